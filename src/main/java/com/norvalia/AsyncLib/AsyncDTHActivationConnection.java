/*
 * Asks the server for a service's DTH box types, connection types and languages, and on STCODE "0"
 * rebuilds the three public static lists from the BTL, CTL and LGL arrays under STMSG, each led by
 * a "Select" row with a blank id. The callback is then given bglArray whether or not the code was
 * "0", so the caller reads connection types and languages from ctlArray and lglArray. On any other
 * code the lists from the last success, or the empty starting lists, stay.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DTHConnectionCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** DTH activation box types, connection types and languages of a service, each list led by a "Select" row. */
public class AsyncDTHActivationConnection {

    /**
     * Shared by every instance and replaced, never cleared, by a successful reply.
     */
    public static ArrayList<ActivationDetails> bglArray = new ArrayList<>();
    public static ArrayList<ActivationDetails> ctlArray = new ArrayList<>();
    public static ArrayList<ActivationDetails> lglArray = new ArrayList<>();
    private final Context context;
    private final DTHConnectionCallback callback;
    private final String serviceId;

    public AsyncDTHActivationConnection(Context context, DTHConnectionCallback callback, String serviceId) {
        this.context = context;
        this.callback = callback;
        this.serviceId = serviceId;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, serviceId), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                if (ResponseString.getStcode().equals("0")) {
                    JSONObject lists = mrresp.getJSONObject("STMSG");
                    // Rows go into new lists and the statics are assigned only after all three
                    // arrays parse, so a missing key throws out of run with the old lists intact
                    // and the callback not called.
                    ArrayList<ActivationDetails> box = new ArrayList<>(), connection = new ArrayList<>(), language = new ArrayList<>();
                    // In each list, i = -1 makes the "Select" row.
                    JSONArray items = lists.getJSONArray("BTL");
                    // The ternaries keep getJSONObject from being called with -1. For example a
                    // BTL of two entries gives three rows: Select with id "", then the two box
                    // types.
                    for (int i = -1; i < items.length(); i++) {
                        ActivationDetails row = new ActivationDetails();
                        row.setBoxTypeId(i < 0 ? "" : items.getJSONObject(i).optString("BTID"));
                        row.setBoxTypeName(i < 0 ? "Select" : items.getJSONObject(i).optString("BTNAME"));
                        box.add(row);
                    }
                    items = lists.getJSONArray("CTL");
                    for (int i = -1; i < items.length(); i++) {
                        ActivationDetails row = new ActivationDetails();
                        row.setConnectionId(i < 0 ? "" : items.getJSONObject(i).optString("CTID"));
                        row.setConnectionName(i < 0 ? "Select" : items.getJSONObject(i).optString("CTNAME"));
                        connection.add(row);
                    }
                    items = lists.getJSONArray("LGL");
                    for (int i = -1; i < items.length(); i++) {
                        ActivationDetails row = new ActivationDetails();
                        row.setLanguangeId(i < 0 ? "" : items.getJSONObject(i).optString("LGID"));
                        row.setLanguangeName(i < 0 ? "Select" : items.getJSONObject(i).optString("LGNAME"));
                        language.add(row);
                    }
                    bglArray = box;
                    ctlArray = connection;
                    lglArray = language;
                }
                // On a non-zero code this passes the earlier box list, not an empty one.
                callback.run(bglArray);
            }
        });
    }
}
