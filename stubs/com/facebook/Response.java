// Stand-in for the social network's Android SDK 3.x: the answer of a Graph request. The graph
// object is null when the server answered an error or could not be reached.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
    private final JSONObject json;

    Response(JSONObject json) {
        this.json = json;
    }

    public final GraphObject getGraphObject() {
        if (json == null) {
            return null;
        }
        return new GraphObject() {
            @Override
            public JSONObject getInnerJSONObject() {
                return json;
            }
        };
    }
}
