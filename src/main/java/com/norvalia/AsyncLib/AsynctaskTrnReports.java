/*
 * Requests a transaction report filtered by from date, to date, operator and status, and turns
 * each item into a TrnReportStatusGeSe through the static row helper, which AsynctaskTrnStatus
 * also uses. On status "0", the list replaces the static trnreportArray. Otherwise the array keeps
 * its earlier rows and the callback gets an empty list. The request flag is true.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Transaction report for a date range, operator and status. */
public class AsynctaskTrnReports {

    /**
     * Separate from AsynctaskTrnStatus.trnreportArray despite the same name; each class updates
     * only its own.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray = new ArrayList<>();
    private final Context context;
    private final TrnReportCallback callback;
    private final String fromDate, toDate, operator, status;
    /**
     * Passed to row as they are, so they must follow row's order.
     */
    private final String[] keys;

    public AsynctaskTrnReports(Context context, TrnReportCallback callback, String fromDate, String toDate,
                               String operator, String status, String... keys) {
        this.context = context;
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.operator = operator;
        this.status = status;
        this.keys = keys;
    }

    /**
     * A transaction read under the keys, in this order: number, date, customer mobile, amount,
     * status, service name, service id, service type, operator id and, when a tenth key is given,
     * status message.
     */
    static TrnReportStatusGeSe row(JSONObject item, String[] keys) {
        TrnReportStatusGeSe row = new TrnReportStatusGeSe();
        // optString returns "" for absent fields, so a row always builds as long as there are
        // enough keys.
        row.setTrnNo(item.optString(keys[0]));
        row.setTrnDate(item.optString(keys[1]));
        row.setCustomerMobile(item.optString(keys[2]));
        row.setAmount(item.optString(keys[3]));
        row.setStatusText(item.optString(keys[4]));
        row.setServiceName(item.optString(keys[5]));
        row.setServiceId(item.optString(keys[6]));
        row.setServiceType(item.optString(keys[7]));
        row.setOprId(item.optString(keys[8]));
        // The status-message key is optional. With exactly nine keys the message stays unset, and
        // keys past the tenth are ignored. Fewer than nine throws ArrayIndexOutOfBoundsException.
        if (keys.length > 9) {
            row.setStatusMsg(item.optString(keys[9]));
        }
        return row;
    }

    public void onPreExecute(String method) {
        // Four string arguments in the order fromDate, toDate, operator, status.
        ServiceRequest.send(context, method, sRequestClass.request(method, fromDate, toDate, operator, status), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<TrnReportStatusGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        // row keeps no state, so it is called fresh for each item with the same
                        // keys.
                        list.add(row(items.getJSONObject(i), keys));
                    }
                    trnreportArray = list;
                }
                // Runs on every status; a non-zero code gives an empty list.
                callback.run(list);
            }
        });
    }
}
