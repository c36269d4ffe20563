// Stand-in for the social network's Android SDK 3.x: the HTTP methods of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
