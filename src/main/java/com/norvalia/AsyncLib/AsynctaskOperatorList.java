/*
 * Downloads the service (operator) list and builds one OperatorListGeSe per item from six keys
 * named by the caller plus three fixed keys. It then replaces the OperatorList table with the list
 * and hands the list to the callback. The constructor's progress flag is passed unchanged to
 * ServiceRequest.send, and the reply arrives as the items array through ItemsReply.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Service (operator) list, kept in OperatorList. */
public class AsynctaskOperatorList {

    private final Context context;
    private final operatorListCallback callback;
    private final String[] keys;
    /**
     * Passed straight to ServiceRequest.send as its flag.
     */
    private final boolean progress;

    public AsynctaskOperatorList(Context context, operatorListCallback callback, String serviceId, String serviceName,
                                 String smsCode, String serviceType, String serviceMode, String operatorId, boolean progress) {
        this.context = context;
        this.callback = callback;
        // Packed in the order the loop reads them: service id, name, SMS code, type, mode,
        // operator id.
        this.keys = new String[]{serviceId, serviceName, smsCode, serviceType, serviceMode, operatorId};
        this.progress = progress;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), progress, new ServiceRequest.ItemsReply(context) {
            @Override
            public void run(JSONArray items) throws Exception {
                ArrayList<OperatorListGeSe> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    OperatorListGeSe operator = new OperatorListGeSe();
                    operator.setServiceId(item.optString(keys[0]));
                    operator.setServiceName(item.optString(keys[1]));
                    operator.setSMSCode(item.optString(keys[2]));
                    operator.setServicetype(item.optString(keys[3]));
                    operator.setServicemode(item.optString(keys[4]));
                    operator.setOprID(item.optString(keys[5]));
                    // PLANSLINK, CUSCARENO and UBFLAG are fixed keys, unlike the six supplied
                    // through the constructor.
                    operator.setPlansLink(item.optString("PLANSLINK"));
                    operator.setOprcuscarno(item.optString("CUSCARENO"));
                    // optInt returns 0 when UBFLAG is missing or not numeric, so an absent flag
                    // reads as 0.
                    operator.setUBFlag(item.optInt("UBFLAG"));
                    list.add(operator);
                }
                DatabaseHelper db = new DatabaseHelper(context);
                // Cleared before saving so the table holds only this reply's operators.
                db.deleteData(DatabaseHelper.sqtable_OperatorList);
                db.saveRecord(DatabaseHelper.sqtable_OperatorList, list);
                // Runs after the table has been rewritten, with the same list that was saved.
                callback.run(list);
            }
        });
    }
}
