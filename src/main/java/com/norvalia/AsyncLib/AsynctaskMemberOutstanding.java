/*
 * Requests members' outstanding amounts for one wallet, sending the member code and wallet number
 * as request arguments, and builds one MOutstandingGeSe per returned item. When the shared status
 * code is "0", the built list replaces the static outstandingArray and the reply's TOTALOS becomes
 * totalOutStanding. On any other code, both statics keep their earlier values and the callback
 * gets an empty list. The whole reply object is handled here, not just the items, and the request
 * flag is true.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Members' outstanding for a wallet (one member, or all for an empty code). */
public class AsynctaskMemberOutstanding {

    /**
     * Holds the last successful result for other screens to read. It is reassigned, not refilled,
     * so code holding an older reference keeps the old rows.
     */
    public static ArrayList<MOutstandingGeSe> outstandingArray = new ArrayList<>();
    public static String totalOutStanding = "";
    private final Context context;
    private final MOutstandingCallback callback;
    /**
     * Packed as member code, then wallet as a boxed Integer.
     */
    private final Object[] args;
    /**
     * Seven keys: member id, member code, firm name, refill, received, debit, outstanding. Balance
     * is read under the fixed BALANCE key instead.
     */
    private final String[] keys;

    public AsynctaskMemberOutstanding(Context context, MOutstandingCallback callback, String mcode, int wallet, String... keys) {
        this.context = context;
        this.callback = callback;
        this.args = new Object[]{mcode, wallet};
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, args), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<MOutstandingGeSe> list = new ArrayList<>();
                // The status is read from the shared ResponseString holder, not from mrresp.
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        MOutstandingGeSe row = new MOutstandingGeSe();
                        row.setMemberId(item.optString(keys[0]));
                        row.setMemberCode(item.optString(keys[1]));
                        row.setFirmName(item.optString(keys[2]));
                        row.setRefill(item.optString(keys[3]));
                        row.setReceived(item.optString(keys[4]));
                        row.setDebit(item.optString(keys[5]));
                        row.setOutstanding(item.optString(keys[6]));
                        row.setBalance(item.optString("BALANCE"));
                        list.add(row);
                    }
                    outstandingArray = list;
                    // optString makes the total "" when TOTALOS is absent, even though the rows
                    // were parsed.
                    totalOutStanding = mrresp.optString("TOTALOS");
                }
                // Runs on every status. A non-zero code gives an empty list, which the caller
                // cannot tell apart from a successful empty reply using the list alone.
                callback.run(list);
            }
        });
    }
}
