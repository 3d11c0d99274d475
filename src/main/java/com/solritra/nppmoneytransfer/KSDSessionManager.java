/*
 * Stores the current sender's details in a private SharedPreferences file and reads them back by
 * key. setSenderDetail writes all eight values in one edit, and the getters look up any key with a
 * caller-supplied default. Both the file name and every key begin with the configured app name.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class KSDSessionManager {

    /**
     * Prefixing the file name with the app name gives each app built from this code its own
     * preferences file.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName()+"_isSendToken";

    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName()+"_Sender_No_KEY";
     /**
      * Public so code outside this package can pass this key to getString to read the stored
      * mobile number.
      */
     public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName()+"_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY =  CommonSettingGeSe.getAppName()+"_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY =  CommonSettingGeSe.getAppName()+"_Sender_Limit_KEY";
    /**
     * Package-private keys are for classes in this package, which read them back through getString
     * and getInt.
     */
    static final String PREFS_Verify_Charge_KEY =  CommonSettingGeSe.getAppName()+"_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY =  CommonSettingGeSe.getAppName()+"_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY =  CommonSettingGeSe.getAppName()+"_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY =  CommonSettingGeSe.getAppName()+"_LOCATION_Enable_KEY";

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Leaves settings null; every other method uses settings, so they need an instance created
     * with a Context.
     */
    public KSDSessionManager() {
    }

    public KSDSessionManager(Context context) {
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(int Sender_No_KEY,String Sender_Mob_No_KEY,String Sender_Name_KEY,
                                   String Sender_Limit_KEY,String Verify_Charge_KEY,
                                   int IMPS_Status_KEY,int NEFT_Status_KEY,int Location_enable){
        // Each call starts a new edit, and the previous editor is replaced.
        editor = settings.edit();

        editor.putInt(PREFS_Sender_No_KEY, Sender_No_KEY);
        editor.putString(PREFS_Sender_Mob_No_KEY, Sender_Mob_No_KEY);
        editor.putString(PREFS_Sender_Name_KEY, Sender_Name_KEY);
        editor.putString(PREFS_Sender_Limit_KEY, Sender_Limit_KEY);
        editor.putString(PREFS_Verify_Charge_KEY, Verify_Charge_KEY);
        editor.putInt(PREFS_IMPS_Status_KEY, IMPS_Status_KEY);
        editor.putInt(PREFS_NEFT_Status_KEY, NEFT_Status_KEY);
        editor.putInt(PREFS_LOCATION_Enable_KEY, Location_enable);

        // apply updates the in-memory values immediately and writes them to disk in the
        // background. Getters called right after this already see the new values.
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.settings.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue){
        return this.settings.getString(key, defaultValue);
    }

    /**
     * Package-private; code outside this package can read only boolean and string values.
     */
    int getInt(String key, int defaultValue){
        return this.settings.getInt(key, defaultValue);
    }
}
