/*
 * Looks up transactions by transaction number and customer mobile, both sent as request arguments.
 * It reuses AsynctaskTrnReports.row, so its keys follow the same order, including the optional
 * tenth status-message key. On status "0", the rows replace this class's own static
 * trnreportArray. The callback always runs, with an empty list on any other status.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Transaction status by transaction number or customer mobile. */
public class AsynctaskTrnStatus {

    /**
     * Separate from AsynctaskTrnReports.trnreportArray despite the same name; it is reassigned on
     * each success.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray = new ArrayList<>();
    private final Context context;
    private final TrnStatusCallback callback;
    private final String trnNo, customerMobile;
    private final String[] keys;

    public AsynctaskTrnStatus(Context context, TrnStatusCallback callback, String trnNo, String customerMobile, String... keys) {
        this.context = context;
        this.callback = callback;
        this.trnNo = trnNo;
        this.customerMobile = customerMobile;
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        // Both lookup values are always sent, in the order trnNo then customerMobile.
        ServiceRequest.send(context, method, sRequestClass.request(method, trnNo, customerMobile), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<TrnReportStatusGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        // The keys must follow the order documented on AsynctaskTrnReports.row.
                        list.add(AsynctaskTrnReports.row(items.getJSONObject(i), keys));
                    }
                    trnreportArray = list;
                }
                callback.run(list);
            }
        });
    }
}
