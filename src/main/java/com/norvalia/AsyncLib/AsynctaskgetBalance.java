/*
 * Sends a balance-related request built from member code, amount, wallet and two more strings. On
 * status "0", it copies the balance, discount and outstanding figures it finds into the shared
 * ResponseString. The figures are read from STMSG when STMSG is a JSON object, and from the top
 * level of the reply otherwise. The callback always gets the status code string, never the figures
 * themselves.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/** Balance request, or one that moves balance (top-up, debit, redeem); keeps the new balance and discount. */
public class AsynctaskgetBalance {

    private final Context context;
    private final callback callback;
    private final Object[] args;
    /**
     * Caller-supplied JSON keys for the balance and discount figures.
     */
    private final String balKey, discKey;
    private final boolean progress;

    public AsynctaskgetBalance(Context context, callback callback, String mcode, double amount, int wallet,
                               String arg4, String arg5, String balKey, String discKey, boolean progress) {
        this.context = context;
        this.callback = callback;
        // amount and wallet are boxed into Double and Integer here; arg4 and arg5 are passed
        // through as given.
        this.args = new Object[]{mcode, amount, wallet, arg4, arg5};
        this.balKey = balKey;
        this.discKey = discKey;
        this.progress = progress;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, args), progress, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                if (ResponseString.getStcode().equals("0")) {
                    // GetBalance sends them in STMSG; a top-up, debit or redeem sends its text in
                    // STMSG and the new figures beside it.
                    JSONObject bal = mrresp.optJSONObject("STMSG");
                    // optJSONObject returns null when STMSG is missing or is a plain string, which
                    // is the case in which the top-level reply is used.
                    if (bal == null) {
                        bal = mrresp;
                    }
                    // Each figure is optional, and a missing key leaves the earlier ResponseString
                    // value in place. Example: a reply with only balKey updates the balance and
                    // keeps the old discount and outstanding.
                    if (bal.has(balKey)) {
                        ResponseString.setBal(bal.getString(balKey));
                    }
                    if (bal.has(discKey)) {
                        ResponseString.setCommision(bal.getString(discKey));
                    }
                    // OS is a fixed key, unlike the balance and discount keys, which come from the
                    // caller.
                    if (bal.has("OS")) {
                        ResponseString.setOutstanding(bal.getString("OS"));
                    }
                }
                // Only the code is passed, so callers read the updated figures from
                // ResponseString.
                callback.run(ResponseString.getStcode());
            }
        });
    }
}
