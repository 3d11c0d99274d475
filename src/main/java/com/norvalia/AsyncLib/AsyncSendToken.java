/*
 * Posts the device's push token to the given method and hands the callback the status code from
 * ResponseString, whether it is "0" or not; unlike most requests here, the caller chooses whether
 * the wait dialog shows.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/** Sends the device's push token; the callback gets STCODE. */
public class AsyncSendToken {

    private final Context context;
    private final callback callback;
    private final String token;

    public AsyncSendToken(Context context, callback callback, String token) {
        this.context = context;
        this.callback = callback;
        this.token = token;
    }

    /** progress: show the wait dialog while the request runs. */
    public void onPreExecute(String method, boolean progress) {
        ServiceRequest.send(context, method, sRequestClass.request(method, token), progress, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) {
                callback.run(ResponseString.getStcode());
            }
        });
    }
}
