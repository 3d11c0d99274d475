/*
 * Fetches payment modes and, in one pass, rewrites the PaymentMode table, rebuilds the static
 * BasePage.PaymentModeList map from mode name to id, and collects the names for the callback. The
 * progress flag is passed straight to ServiceRequest.send.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/** Payment modes, kept in PaymentMode and BasePage.PaymentModeList. */
public class AsynctaskPaymentMode {

    private final Context context;
    private final ListCallback callback;
    private final String idKey, nameKey;
    private final boolean progress;

    public AsynctaskPaymentMode(Context context, ListCallback callback, String idKey, String nameKey, boolean progress) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.progress = progress;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), progress, new ServiceRequest.ItemsReply(context) {
            @Override
            public void run(JSONArray items) throws Exception {
                DatabaseHelper db = new DatabaseHelper(context);
                // The table is cleared before any item is parsed. If parsing fails midway, the
                // table holds only the modes that came before the failing item.
                db.deleteData(DatabaseHelper.sqtable_PaymentMode);
                ArrayList<String> names = new ArrayList<>();
                // A new map is assigned instead of clearing the old one, so code holding the
                // previous map keeps its entries.
                BasePage.PaymentModeList = new HashMap<>();
                for (int i = 0; i < items.length(); i++) {
                    // getInt and getString throw on a missing or wrongly typed field; this ends
                    // the loop and skips the callback.
                    int id = items.getJSONObject(i).getInt(idKey);
                    String name = items.getJSONObject(i).getString(nameKey);
                    db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, id, name);
                    // Keyed by name: if two modes share a name, the map keeps the later id while
                    // the list contains the name twice.
                    BasePage.PaymentModeList.put(name, id);
                    names.add(name);
                }
                callback.run(names);
            }
        });
    }
}
