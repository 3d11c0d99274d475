/*
 * Fetches the child member list and maps each returned item to a MemebrListGeSe using eight JSON
 * keys supplied by the caller. It then replaces the ChildUserInfo table with the result and hands
 * the same list to the callback. The reply reaches this code as the items array through
 * ServiceRequest.ItemsReply, and the request is sent with false as its flag.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Child member list, kept in ChildUserInfo. */
public class AsynctaskMemberList {

    private final Context context;
    private final MemberListCallback callback;
    /**
     * JSON field names in fixed order: firm name, member name, mobile, commission, balance, member
     * id, member code, DMR balance. With fewer than eight, the first item throws
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] keys;

    public AsynctaskMemberList(Context context, MemberListCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.keys = keys;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), false, new ServiceRequest.ItemsReply(context) {
            @Override
            public void run(JSONArray items) throws Exception {
                ArrayList<MemebrListGeSe> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    MemebrListGeSe member = new MemebrListGeSe();
                    // optString returns an empty string for a missing key, so an absent field
                    // becomes blank instead of failing the row.
                    member.setFirmName(item.optString(keys[0]));
                    member.setMemebrName(item.optString(keys[1]));
                    member.setMobileNo(item.optString(keys[2]));
                    member.setCommision(item.optString(keys[3]));
                    member.setBalance(item.optString(keys[4]));
                    member.setMemberId(item.optString(keys[5]));
                    member.setMemberCode(item.optString(keys[6]));
                    member.setDMRBal(item.optString(keys[7]));
                    list.add(member);
                }
                DatabaseHelper db = new DatabaseHelper(context);
                // The table is cleared before the save so rows from an earlier fetch do not mix
                // with this reply's rows.
                db.deleteData(DatabaseHelper.sqtable_ChildUserInfo);
                db.saveCategoryRecord(DatabaseHelper.sqtable_ChildUserInfo, list);
                // The callback runs only after both database calls have returned.
                callback.run(list);
            }
        });
    }
}
