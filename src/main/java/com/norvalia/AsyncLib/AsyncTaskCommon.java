package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/** Sends one request with the caller's values; the callback gets STCODE, STMSG stays in ResponseString. */
public class AsyncTaskCommon {

    private final Context context;
    private final callback callback;
    private final String[] args;

    public AsyncTaskCommon(Context context, callback callback, String... args) {
        this.context = context;
        this.callback = callback;
        this.args = args;
    }

    /**
     * Sends a request built from the method name and whatever string values the caller gave, shows
     * the wait dialog, and passes the callback the status code whatever it is.
     */
    public void onPreExecute(String method) {
        // The cast makes args the varargs array itself, so each value becomes its own request
        // argument.
        ServiceRequest.send(context, method, sRequestClass.request(method, (Object[]) args), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) {
                callback.run(ResponseString.getStcode());
            }
        });
    }
}
