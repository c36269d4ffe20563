// Stand-in for the social network's Android SDK 3.x: a Graph answer's JSON object.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}
