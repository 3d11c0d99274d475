/*
 * Requests the top-ups given to one member between two dates, sending member code, from date and
 * to date as request arguments. Each item becomes a TopupReceiveListGeSe through seven keys named
 * by the caller. On status "0", the list replaces the static listArray and the reply's TOTALOS
 * replaces totaloutstanding. On any other status, both keep their earlier values and the callback
 * gets an empty list. The request flag is true.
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

/** Top-ups given to a member in a date range. */
public class AsynctaskTopupList {

    /**
     * Separate from AsynctaskTopupReceiveList.listArray, though both hold TopupReceiveListGeSe
     * rows. It is reassigned on each success, not refilled.
     */
    public static ArrayList<TopupReceiveListGeSe> listArray = new ArrayList<>();
    /**
     * Stays "" until the first successful reply. optString also makes it "" when a successful
     * reply has no TOTALOS.
     */
    public static String totaloutstanding = "";
    private final Context context;
    private final TopupReceiveCallback callback;
    private final String mcode, fromDate, toDate;
    /**
     * Key order: firm name, member code, order date, order amount, payment mode, top-up date,
     * top-up amount. With fewer than seven, the first item throws ArrayIndexOutOfBoundsException.
     */
    private final String[] keys;

    public AsynctaskTopupList(Context context, TopupReceiveCallback callback, String mcode, String fromDate, String toDate, String... keys) {
        this.context = context;
        this.callback = callback;
        this.mcode = mcode;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        // The dates are sent as the strings the caller gave; nothing here formats or checks them.
        ServiceRequest.send(context, method, sRequestClass.request(method, mcode, fromDate, toDate), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<TopupReceiveListGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        TopupReceiveListGeSe row = new TopupReceiveListGeSe();
                        row.setFirmName(item.optString(keys[0]));
                        row.setMemberCode(item.optString(keys[1]));
                        row.setOrderDate(item.optString(keys[2]));
                        row.setOrderAmt(item.optString(keys[3]));
                        row.setPaymentMode(item.optString(keys[4]));
                        row.setTopupDate(item.optString(keys[5]));
                        row.setTopupAmt(item.optString(keys[6]));
                        list.add(row);
                    }
                    listArray = list;
                    totaloutstanding = mrresp.optString("TOTALOS");
                }
                // Runs on every status; an empty list can mean either an error or no top-ups.
                callback.run(list);
            }
        });
    }
}
