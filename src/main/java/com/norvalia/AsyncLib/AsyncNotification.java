package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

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
        ServiceRequest.send(context, method, sRequestClass.request(method), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                if (!ResponseString.getStcode().equals("0")) {
                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                    return;
                }
                JSONArray items = ServiceRequest.items(mrresp);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    list.add(items.getJSONObject(i).getString("NOTIFICATION"));
                }
                callback.run(list);
            }
        });
    }
}
