// Stand-in for the host browser's add-on SDK: the browser an extension is invoked from.
package com.uc.addon.sdk.remote;

public class Browser {
    public Stat stat;
}
