/*
 * Fetches the member's groups without a wait dialog, maps each item to a PatternGroupGeSe using
 * the caller's id and name keys, and swaps the GroupListInfo table's contents for the new list
 * before handing that list to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;

import org.json.JSONArray;

import java.util.ArrayList;

/** Member groups, kept in GroupListInfo. */
public class AsynctaskGroupList {

    private final Context context;
    private final PGinterface callback;
    private final String idKey, nameKey;

    public AsynctaskGroupList(Context context, PGinterface callback, String idKey, String nameKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), false, new ServiceRequest.ItemsReply(context) {
            @Override
            public void run(JSONArray items) throws Exception {
                ArrayList<PatternGroupGeSe> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    PatternGroupGeSe group = new PatternGroupGeSe();
                    // optString gives an empty string for a missing key, so a group without that
                    // field is still stored.
                    group.setGroupId(items.getJSONObject(i).optString(idKey));
                    group.setGroupName(items.getJSONObject(i).optString(nameKey));
                    list.add(group);
                }
                DatabaseHelper db = new DatabaseHelper(context);
                // All rows are deleted before the save, so the table holds only this reply's
                // groups and an empty reply leaves it empty. Both steps follow the loop, so a
                // parse failure keeps the old rows.
                db.deleteData(DatabaseHelper.sqtable_GroupListInfo);
                db.saveGroupListInfo(DatabaseHelper.sqtable_GroupListInfo, ResponseString.getMobno(), list);
                callback.run(list);
            }
        });
    }
}
