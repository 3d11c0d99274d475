/*
 * Requests a voucher report for a date range, member and wallet, and maps each item to a
 * VoucherGeSe through seven keys named by the caller. On status "0", the list replaces the static
 * voucherArray. Otherwise the array keeps its earlier rows and the callback gets an empty list.
 * The request flag is true.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Voucher report for a date range, member and wallet. */
public class AsynctaskVoucher {

    /**
     * Reassigned on each success, so a reference taken earlier keeps the old rows.
     */
    public static ArrayList<VoucherGeSe> voucherArray = new ArrayList<>();
    private final Context context;
    private final VoucherReportCallback callback;
    /**
     * Packed as from date, to date, member code, then wallet as a boxed Integer. The constructor
     * takes the dates before the callback.
     */
    private final Object[] args;
    /**
     * Key order: voucher number, member code, firm name, voucher date, reference number, amount,
     * remarks. With fewer than seven, the first item throws ArrayIndexOutOfBoundsException.
     */
    private final String[] keys;

    public AsynctaskVoucher(Context context, String fromDate, String toDate, VoucherReportCallback callback, String mcode, int wallet, String... keys) {
        this.context = context;
        this.callback = callback;
        this.args = new Object[]{fromDate, toDate, mcode, wallet};
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, args), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<VoucherGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        VoucherGeSe row = new VoucherGeSe();
                        row.setVoucherNo(item.optString(keys[0]));
                        row.setMemberCode(item.optString(keys[1]));
                        row.setFirmName(item.optString(keys[2]));
                        row.setVoucherDate(item.optString(keys[3]));
                        row.setRefNo(item.optString(keys[4]));
                        row.setAmount(item.optString(keys[5]));
                        row.setRemarks(item.optString(keys[6]));
                        list.add(row);
                    }
                    voucherArray = list;
                }
                // Runs on every status; an empty list can mean either an error or no vouchers.
                callback.run(list);
            }
        });
    }
}
