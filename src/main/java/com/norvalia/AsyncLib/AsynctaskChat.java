/*
 * Sends one chat message and, on STCODE "0", stores the server's reply text as a SELF entry for
 * the current mobile number, stamped with BasePage.getDateTime(), before the callback receives the
 * status code.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.model.UserType;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/** Sends a chat message; the reply (STMSG) is kept in OldChat. */
public class AsynctaskChat {

    private final Context context;
    private final callback callback;
    private final String msg;

    public AsynctaskChat(Context context, callback callback, String msg) {
        this.context = context;
        this.callback = callback;
        this.msg = msg;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, msg), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) {
                if (ResponseString.getStcode().equals("0")) {
                    // The text stored is ResponseString's STMSG, not msg; the row is written
                    // before callback.run, so a caller that rereads the table on the callback sees
                    // it.
                    new DatabaseHelper(context).saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(),
                            UserType.SELF.toString(), ResponseString.getStmsg(), BasePage.getDateTime());
                }
                callback.run(ResponseString.getStcode());
            }
        });
    }
}
