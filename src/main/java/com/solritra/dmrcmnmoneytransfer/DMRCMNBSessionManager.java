/*
 * Keeps one sender's details in a private SharedPreferences file: setSenderDetail writes them all
 * through one editor, and callers read single values back through getString and getInt with the
 * public key constants. The file name and every key are built once, when the class is first
 * loaded, so the app name must already be set by then.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

/**
 * Stores the DMRCMN module's current sender in a private SharedPreferences file of its own, so that
 * it is kept apart from the KSD module's sender (KSDSessionManager). Names and keys are prefixed
 * with the app name.
 */
public class DMRCMNBSessionManager {

    /**
     * Each instance opens the same file by this name, so a value written through one instance is
     * read by any other.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_DMRCMN_isSendToken";

    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";
    /**
     * Public so other classes can read the sender's mobile number with getString; the IMPS and
     * NEFT keys are public so they can be read with getInt.
     */
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    private static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    public static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    public static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
    private static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";

    private SharedPreferences settings;

    public DMRCMNBSessionManager(Context context) {
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Writes the sender that DMRCMN_CustomerLogin returned, all values in one commit. */
    public void setSenderDetail(int Sender_No_KEY, String Sender_Mob_No_KEY, String Sender_Name_KEY,
                                String Sender_Limit_KEY, String Verify_Charge_KEY,
                                int IMPS_Status_KEY, int NEFT_Status_KEY, int Location_enable) {
        // Sender number, IMPS, NEFT and location are stored as ints and the rest as strings, so
        // reading an int key with getString, or the reverse, throws ClassCastException.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, Sender_No_KEY);
        editor.putString(PREFS_Sender_Mob_No_KEY, Sender_Mob_No_KEY);
        editor.putString(PREFS_Sender_Name_KEY, Sender_Name_KEY);
        editor.putString(PREFS_Sender_Limit_KEY, Sender_Limit_KEY);
        editor.putString(PREFS_Verify_Charge_KEY, Verify_Charge_KEY);
        editor.putInt(PREFS_IMPS_Status_KEY, IMPS_Status_KEY);
        editor.putInt(PREFS_NEFT_Status_KEY, NEFT_Status_KEY);
        editor.putInt(PREFS_LOCATION_Enable_KEY, Location_enable);
        // apply makes the values visible to reads at once and writes the file in the background.
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return this.settings.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.settings.getInt(key, defaultValue);
    }
}
