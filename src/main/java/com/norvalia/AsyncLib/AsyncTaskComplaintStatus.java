/*
 * Looks up complaints by id and date and builds ComplaintStatusGeSe rows, reading each field under
 * a JSON key the caller supplies. On STCODE "0" the rows reach the callback and replace the static
 * mlistArray; otherwise the callback gets an empty list and mlistArray keeps its rows.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.CStatusCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Complaint status by complaint id and date. */
public class AsyncTaskComplaintStatus {

    public static ArrayList<ComplaintStatusGeSe> mlistArray = new ArrayList<>();
    private final Context context;
    private final CStatusCallback callback;
    private final String complaintId, complaintDate;
    /**
     * Five keys in the order id, date, type, description, status; fewer makes keys[n] throw as
     * soon as one item is read, while an empty item array never touches them.
     */
    private final String[] keys;

    /**
     * The callback comes after the id and date here, unlike most of these classes.
     */
    public AsyncTaskComplaintStatus(Context context, String complaintId, String complaintDate, CStatusCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.complaintId = complaintId;
        this.complaintDate = complaintDate;
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, complaintId, complaintDate), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<ComplaintStatusGeSe> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        ComplaintStatusGeSe row = new ComplaintStatusGeSe();
                        row.setComplaintId(item.optString(keys[0]));
                        row.setComplaintDate(item.optString(keys[1]));
                        row.setComplaintType(item.optString(keys[2]));
                        row.setDescription(item.optString(keys[3]));
                        row.setStatus(item.optString(keys[4]));
                        list.add(row);
                    }
                    // Replaced only after the whole array parses.
                    mlistArray = list;
                }
                callback.run(list);
            }
        });
    }
}
