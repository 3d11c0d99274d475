/*
 * Requests the utility transaction report filtered by from date, to date, service id and status,
 * sent in that order, and turns each returned item into an OfflineReportGeSe. On STCODE "0" the
 * rows go to the callback and also replace the static trnreportArray; on any other code the
 * callback gets an empty list and trnreportArray is left as it was.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.offlinerptCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Utility (offline) transaction report for a date range, service and status. */
public class AsyncOfflineReport {

    public static ArrayList<OfflineReportGeSe> trnreportArray = new ArrayList<>();
    private final Context context;
    private final offlinerptCallback callback;
    private final String fromDate, toDate, serviceId, status;

    /**
     * Values are passed through as given; no date format is checked here.
     */
    public AsyncOfflineReport(Context context, offlinerptCallback callback, String fromDate, String toDate, String serviceId, String status) {
        this.context = context;
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serviceId = serviceId;
        this.status = status;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, fromDate, toDate, serviceId, status), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<OfflineReportGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        OfflineReportGeSe row = new OfflineReportGeSe();
                        // Each field comes from a fixed key through optString, so a missing key
                        // leaves that field empty instead of failing the row.
                        row.setTrnNo(item.optString("TRNNO"));
                        row.setTrnDate(item.optString("TRNDATE"));
                        row.setServiceName(item.optString("SERVICENAME"));
                        row.setCustomerNo(item.optString("CUSTOMERNO"));
                        row.setAmount(item.optString("AMOUNT"));
                        row.setStatusText(item.optString("STATUSTEXT"));
                        list.add(row);
                    }
                    // Set only after every item has parsed, so a throw in the loop keeps the
                    // previous report.
                    trnreportArray = list;
                }
                callback.run(list);
            }
        });
    }
}
