/*
 * Requests a member's ledger for a date range and wallet and maps each entry to a LedgerGeSe
 * through five caller-supplied keys. On STCODE "0" the rows reach the callback and replace the
 * static ledgerArray; otherwise the callback gets an empty list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A member's ledger for a date range and wallet. */
public class AsynctaskLedger {

    public static ArrayList<LedgerGeSe> ledgerArray = new ArrayList<>();
    private final Context context;
    private final LedgerCallback callback;
    private final Object[] args;
    private final String[] keys;

    public AsynctaskLedger(Context context, String fromDate, String toDate, LedgerCallback callback, String mcode, int wallet, String... keys) {
        this.context = context;
        this.callback = callback;
        // Request arguments are fixed here in the order from date, to date, member code, wallet,
        // unlike the constructor's parameter order; wallet is boxed to an Integer.
        this.args = new Object[]{fromDate, toDate, mcode, wallet};
        // Five keys: date, particulars, credit, debit, balance.
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, args), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<LedgerGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        LedgerGeSe row = new LedgerGeSe();
                        row.setTrnDate(item.optString(keys[0]));
                        row.setParticulars(item.optString(keys[1]));
                        row.setCredit(item.optString(keys[2]));
                        row.setDebit(item.optString(keys[3]));
                        row.setBalance(item.optString(keys[4]));
                        list.add(row);
                    }
                    // Set only once every entry has parsed.
                    ledgerArray = list;
                }
                callback.run(list);
            }
        });
    }
}
