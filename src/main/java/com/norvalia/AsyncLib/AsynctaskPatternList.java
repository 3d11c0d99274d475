/*
 * Fetches the member's discount patterns and reads each pattern's id and name under keys given by
 * the caller. The type passed to onPreExecute decides whether the list also replaces the
 * PatternListInfo table, saved under ResponseString.getMobno(). The callback gets the list in both
 * cases.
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

/** Discount patterns of the member, kept in PatternListInfo for type 0. */
public class AsynctaskPatternList {

    private final Context context;
    private final PGinterface callback;
    /**
     * JSON field names for pattern id and name.
     */
    private final String idKey, nameKey;

    public AsynctaskPatternList(Context context, PGinterface callback, String idKey, String nameKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    /** type 0: save the list in PatternListInfo (read back by the registration form); 1: only hand it on. */
    public void onPreExecute(String method, final int type) {
        ServiceRequest.send(context, method, sRequestClass.request(method), false, new ServiceRequest.ItemsReply(context) {
            @Override
            public void run(JSONArray items) throws Exception {
                ArrayList<PatternGroupGeSe> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    PatternGroupGeSe pattern = new PatternGroupGeSe();
                    // items.getJSONObject(i) is called twice per pattern; both calls return the
                    // same item.
                    pattern.setPatternId(items.getJSONObject(i).optString(idKey));
                    pattern.setPatternName(items.getJSONObject(i).optString(nameKey));
                    list.add(pattern);
                }
                // Any type other than 0, not only 1, skips the database write.
                if (type == 0) {
                    DatabaseHelper db = new DatabaseHelper(context);
                    db.deleteData(DatabaseHelper.sqtable_PatternListInfo);
                    // getMobno() is read when the reply arrives, so the rows are stored under the
                    // value held at that moment, not the one held when the request was sent.
                    db.savePatternListInfo(DatabaseHelper.sqtable_PatternListInfo, ResponseString.getMobno(), list);
                }
                callback.run(list);
            }
        });
    }
}
