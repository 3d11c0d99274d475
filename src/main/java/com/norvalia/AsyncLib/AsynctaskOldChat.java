/*
 * Polls the chat service for messages. When the shared status is "0", each returned message is
 * saved in the OldChat table under ResponseString.getMobno() with the SELF user type, and the
 * parsed messages then go to the callback. The id, text and date keys come from the caller.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.model.UserType;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Polls for new chat messages and keeps them in OldChat. */
public class AsynctaskOldChat {

    private final Context context;
    private final TrnChatCallback callback;
    /**
     * JSON field names for message id, text and date, read for each item.
     */
    private final String idKey, textKey, dateKey;

    public AsynctaskOldChat(Context context, TrnChatCallback callback, String idKey, String textKey, String dateKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.textKey = textKey;
        this.dateKey = dateKey;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method), false, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                if (!ResponseString.getStcode().equals("0")) {
                    // On a non-zero status the method returns without calling the callback, so a
                    // poller gets no signal of failure.
                    return;
                }
                JSONArray items = ServiceRequest.items(mrresp);
                DatabaseHelper db = new DatabaseHelper(context);
                ArrayList<TrnChatGeSe> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    TrnChatGeSe chat = new TrnChatGeSe();
                    chat.setMsgId(item.optString(idKey));
                    chat.setMsg(item.optString(textKey));
                    chat.setMsgDate(item.optString(dateKey));
                    // Saved row by row as items are parsed, without clearing OldChat first. A
                    // JSONException on a later item leaves the earlier rows saved and skips the
                    // callback. saveChat gets the text and date but not the parsed id.
                    db.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.SELF.toString(), chat.getMsg(), chat.getMsgDate());
                    list.add(chat);
                }
                // Receives only the messages from this poll, not the whole stored history.
                callback.run(list);
            }
        });
    }
}
