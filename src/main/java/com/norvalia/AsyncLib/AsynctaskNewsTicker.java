/*
 * Fetches news lines and closes the shared progress dialog as soon as any reply arrives. The
 * callback then gets either the service's error message or every NEWS value joined with "  |  ".
 * Only on success do the lines also replace the static newsArray.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** News items for the ticker; its reply also ends the wait dialog of the sync and the ticker tap. */
public class AsynctaskNewsTicker {

    public static ArrayList<String> newsArray = new ArrayList<>();
    private final Context context;
    private final callback callback;

    public AsynctaskNewsTicker(Context context, callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), false, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                // Closed before the status check, so the dialog is also dismissed on error
                // replies.
                BasePage.closeProgressDialog();
                if (!ResponseString.getStcode().equals("0")) {
                    // The same callback carries both the error text and the joined news, so the
                    // caller receives a single string either way.
                    callback.run(ResponseString.getStmsg());
                    return;
                }
                JSONArray items = ServiceRequest.items(mrresp);
                ArrayList<String> news = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // getString, not optString: an item without NEWS throws JSONException, and the
                    // callback is then never reached.
                    news.add(items.getJSONObject(i).getString("NEWS"));
                }
                newsArray = news;
                // Example: items "A" and "B" give "A  |  B"; an empty items array gives an empty
                // string.
                callback.run(TextUtils.join("  |  ", news));
            }
        });
    }
}
