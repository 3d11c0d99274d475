/*
 * Stores the push token and a flag in private SharedPreferences, so both survive restarts. Each
 * instance reads the same file, and reads return defaults until a value is set.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token and whether the server has it (MapDeviceID) across starts.
 */
public class SessionManage {
    private static final String PREF_NAME = "SessionManage";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_STATUS = "tokenStatus";
    /**
     * Opened once in the constructor and reused by every getter and setter.
     */
    private final SharedPreferences pref;

    public SessionManage(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        // Returns "" when no token has been saved yet.
        return pref.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        // apply() writes to disk in the background, while the in-memory value is updated at once.
        pref.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean getTokenStatus() {
        // Returns false until setTokenStatus(true) has been saved.
        return pref.getBoolean(KEY_TOKEN_STATUS, false);
    }

    public void setTokenStatus(boolean status) {
        pref.edit().putBoolean(KEY_TOKEN_STATUS, status).apply();
    }
}
