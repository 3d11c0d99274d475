/*
 * Keeps a static reference to the running Application, set in onCreate, and lazily builds one
 * Volley RequestQueue backed by HurlStack that requests are added to with a tag.
 */
package com.norvalia;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application class: it holds the one Volley queue every screen posts its requests to.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on first use with the application context, so the queue does not hold on to an
            // Activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets Volley's cancelAll(tag) drop one caller's pending requests.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
