// Stand-in for the social network's Android SDK 3.x: a Graph request made as a real HTTP call to
// the Graph base URL (the system property graph.url), with the session's access_token added.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this(session, graphPath, parameters, httpMethod, null);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Response executeAndWait(Request request) {
        try {
            StringBuilder query = new StringBuilder();
            Bundle params = new Bundle(request.parameters);
            if (request.session != null && request.session.getAccessToken() != null) {
                params.putString("access_token", request.session.getAccessToken());
            }
            for (String key : params.keySet()) {
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            String url = System.getProperty("graph.url", "https://graph.facebook.com/")
                    + request.graphPath.replaceFirst("^/", "");
            boolean post = request.httpMethod == HttpMethod.POST;
            HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query)
                    .openConnection();
            conn.setRequestMethod(request.httpMethod.name());
            if (post) {
                conn.setDoOutput(true);
                // Unlike the SDK, which posts requests as multipart/form-data, this stub sends a
                // url-encoded form, and String.valueOf in the query loop turns any non-string
                // parameter into text.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            boolean ok = conn.getResponseCode() < 400;
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            conn.disconnect();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            return new Response(ok && !json.has("error") ? json : null);
        } catch (Exception e) {
            return new Response(null);
        }
    }

    /** Runs on the SDK executor; the callback gets the answer on the main thread. */
    public final void executeAsync() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Unlike the SDK, whose executeAsync returns a RequestAsyncTask, this one returns nothing.
        Settings.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Response response = executeAndWait(Request.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        });
    }
}
