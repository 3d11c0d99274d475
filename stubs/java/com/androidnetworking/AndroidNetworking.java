/*
 * Stand-in for Fast Android Networking's entry class (com.androidnetworking.AndroidNetworking),
 * because Maven Central does not serve that library. Written from this app's callers: only
 * post(url) is used; the request runs over OkHttp 3 (see ANRequest).
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Starts building a POST request to the given URL. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
