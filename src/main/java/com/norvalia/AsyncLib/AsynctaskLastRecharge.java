/*
 * Fetches the member's last recharges and maps each item to a LastRechargeGeSe through ten
 * caller-supplied keys. On STCODE "0" the rows go to the callback and replace the static
 * lastrechargeArray; otherwise the callback gets an empty list and the static keeps its earlier
 * rows.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The member's last recharges. */
public class AsynctaskLastRecharge {

    public static ArrayList<LastRechargeGeSe> lastrechargeArray = new ArrayList<>();
    private final Context context;
    private final LastRechargeCallback callback;
    /**
     * Ten keys in the order transaction number, service name, customer number, amount, status,
     * date, operator id, status message, service id, service type. This differs from
     * AdapterLastRecharge's columns, where the date comes second.
     */
    private final String[] keys;

    public AsynctaskLastRecharge(Context context, LastRechargeCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<LastRechargeGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        LastRechargeGeSe row = new LastRechargeGeSe();
                        row.setTrnNo(item.optString(keys[0]));
                        row.setSerName(item.optString(keys[1]));
                        row.setCustNo(item.optString(keys[2]));
                        row.setAmt(item.optString(keys[3]));
                        row.setStatus(item.optString(keys[4]));
                        row.setTrnDate(item.optString(keys[5]));
                        row.setOprId(item.optString(keys[6]));
                        row.setStatusMsg(item.optString(keys[7]));
                        row.setSerId(item.optString(keys[8]));
                        row.setSerType(item.optString(keys[9]));
                        list.add(row);
                    }
                    // Assigned after the loop, so a throw on a bad entry keeps the previous list.
                    lastrechargeArray = list;
                }
                callback.run(list);
            }
        });
    }
}
