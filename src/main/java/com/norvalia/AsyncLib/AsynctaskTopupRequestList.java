/*
 * Fetches pending top-up requests and maps each item to a TRLDefaultGeSe through twelve keys named
 * by the caller. Unlike the other report fetchers here, it updates the shared groupArray on every
 * reply: the array is cleared, then filled with this reply's rows, which are none when the status
 * code is not "0". The callback then gets the same rows in a separate list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Pending top-up requests; groupArray is refilled in place, as its adapter holds it (emptied when the
 *  service has none). */
public class AsynctaskTopupRequestList {

    /**
     * Changed with clear and addAll instead of being reassigned, so a reference taken earlier sees
     * each new result.
     */
    public static ArrayList<TRLDefaultGeSe> groupArray = new ArrayList<>();
    private final Context context;
    private final trlCallback callback;
    /**
     * Key order: firm name, order id, order amount, member code, top-up amount, bank name, payment
     * mode, discount percent, discount amount, order date, wallet, wallet name. With fewer than
     * twelve, the first item throws ArrayIndexOutOfBoundsException.
     */
    private final String[] keys;

    public AsynctaskTopupRequestList(Context context, trlCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<TRLDefaultGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        TRLDefaultGeSe row = new TRLDefaultGeSe();
                        row.setFirmName(item.optString(keys[0]));
                        row.setOrderId(item.optString(keys[1]));
                        row.setOrderAmt(item.optString(keys[2]));
                        row.setMemberCode(item.optString(keys[3]));
                        row.setTopupAmt(item.optString(keys[4]));
                        row.setBankName(item.optString(keys[5]));
                        row.setPaymentMode(item.optString(keys[6]));
                        row.setDiscPer(item.optString(keys[7]));
                        row.setDiscRs(item.optString(keys[8]));
                        row.setOrderDate(item.optString(keys[9]));
                        row.setWallet(item.optString(keys[10]));
                        row.setWalletName(item.optString(keys[11]));
                        list.add(row);
                    }
                }
                // Runs whatever the status, so an error reply leaves groupArray empty instead of
                // showing old requests.
                groupArray.clear();
                groupArray.addAll(list);
                // list and groupArray are different ArrayList objects that hold the same row
                // objects, so editing a row through one shows through the other.
                callback.run(list);
            }
        });
    }
}
