/*
 * Stand-in for Fast Android Networking's StringRequestListener, because Maven Central does not
 * serve that library. Both methods are called on the Android main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    /** The reply body as text, for an HTTP 2xx reply. */
    void onResponse(String response);

    /** A connection failure, or a reply whose HTTP status is not 2xx. */
    void onError(ANError anError);
}
