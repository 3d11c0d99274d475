/*
 * Requests the top-ups received between two dates, filtered by a status number, and maps each item
 * to a TopupReceiveListGeSe through seven keys named by the caller. On status "0", the list
 * replaces the static listArray. Otherwise listArray keeps its earlier rows and the callback gets
 * an empty list. The request flag is true.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Top-ups received in a date range, by status. */
public class AsynctaskTopupReceiveList {

    /**
     * Reassigned on each success, so an adapter built on an earlier list does not see the new
     * rows.
     */
    public static ArrayList<TopupReceiveListGeSe> listArray = new ArrayList<>();
    private final Context context;
    private final TopupReceiveCallback callback;
    /**
     * Packed at construction as from date, to date, then status as a boxed Integer.
     */
    private final Object[] args;
    /**
     * Key order: order date, order amount, payment mode, top-up date, top-up amount, topped-up by,
     * status. With fewer than seven, the first item throws ArrayIndexOutOfBoundsException.
     */
    private final String[] keys;

    public AsynctaskTopupReceiveList(Context context, TopupReceiveCallback callback, String fromDate, String toDate, int status, String... keys) {
        this.context = context;
        this.callback = callback;
        this.args = new Object[]{fromDate, toDate, status};
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, args), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<TopupReceiveListGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        TopupReceiveListGeSe row = new TopupReceiveListGeSe();
                        row.setOrderDate(item.optString(keys[0]));
                        row.setOrderAmt(item.optString(keys[1]));
                        row.setPaymentMode(item.optString(keys[2]));
                        row.setTopupDate(item.optString(keys[3]));
                        row.setTopupAmt(item.optString(keys[4]));
                        row.setTopupBy(item.optString(keys[5]));
                        // Stored as text: optString turns a numeric status field into its string
                        // form, even though the filter was sent as an int.
                        row.setStatus(item.optString(keys[6]));
                        list.add(row);
                    }
                    listArray = list;
                }
                // Runs on every status; a non-zero code gives an empty list.
                callback.run(list);
            }
        });
    }
}
