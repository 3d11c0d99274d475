/*
 * Fetches membership schemes and stores each item's id and name, read under keys given by the
 * caller, in a PatternGroupGeSe through its scheme setters. Nothing is cached or saved to the
 * database. The callback receives the list, which is empty when the shared status code is not "0".
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Membership schemes; the callback runs on any STCODE. */
public class AsynctaskSchemeList {

    private final Context context;
    private final PGinterface callback;
    /**
     * JSON field names for scheme id and name.
     */
    private final String idKey, nameKey;

    public AsynctaskSchemeList(Context context, PGinterface callback, String idKey, String nameKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), false, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<PatternGroupGeSe> list = new ArrayList<>();
                // The status is read from the shared ResponseString, not from mrresp.
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    for (int i = 0; i < items.length(); i++) {
                        PatternGroupGeSe scheme = new PatternGroupGeSe();
                        // The scheme setters fill the same PatternGroupGeSe type that
                        // AsynctaskPatternList fills through its pattern setters.
                        scheme.setSchemeId(items.getJSONObject(i).optString(idKey));
                        scheme.setSchemeName(items.getJSONObject(i).optString(nameKey));
                        list.add(scheme);
                    }
                }
                // Runs on every status, so an error reaches the caller only as an empty list.
                callback.run(list);
            }
        });
    }
}
