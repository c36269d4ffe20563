// Stand-in for the host browser's add-on SDK: the browser's stats, counting each key it is given.
package com.uc.addon.sdk.remote;

import java.util.HashMap;
import java.util.Map;

public class Stat {
    /** Counts per "package/key". */
    public final Map<String, Integer> counts = new HashMap<String, Integer>();

    public synchronized void addStat(String packageName, String key) {
        String name = packageName + "/" + key;
        Integer count = counts.get(name);
        counts.put(name, count == null ? 1 : count + 1);
    }
}
