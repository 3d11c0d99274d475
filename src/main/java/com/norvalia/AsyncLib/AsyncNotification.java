/*
 * Fetches the member's notifications with the wait dialog shown and passes the callback their
 * texts, in the order of the item array that ServiceRequest.ItemsReply hands to run.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.NotificationCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;

import java.util.ArrayList;

/** The member's notifications. */
public class AsyncNotification {

    private final Context context;
    private final NotificationCallback callback;

    public AsyncNotification(Context context, NotificationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), true, new ServiceRequest.ItemsReply(context) {
            @Override
            public void run(JSONArray items) throws Exception {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // getString, unlike optString elsewhere, throws when an item lacks
                    // NOTIFICATION, so run ends without calling the callback.
                    list.add(items.getJSONObject(i).getString("NOTIFICATION"));
                }
                callback.run(list);
            }
        });
    }
}
