/*
 * Reacts to connectivity broadcasts. When the active network reports CONNECTED, and the stored
 * session has a non-empty token whose status flag is false, it sends a local "token_send"
 * broadcast with both of its extras set to false. When the network is not connected, the only
 * effect is a log line in the no-connectivity case. getInstance hands out one shared instance, and
 * any exception during the check is printed and reported to Crashlytics instead of escaping
 * onReceive.
 */
package com.quanotec.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";
    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static NetworkStateReceiver _instance;
    /**
     * Replaced on each connected broadcast by a new SessionManage built from the receiving
     * context.
     */
    SessionManage sessionMng;

    public static NetworkStateReceiver getInstance() {
        if (null == _instance) {
            return _instance = new NetworkStateReceiver();
        } else {
            return _instance;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no extras is ignored, so neither the connected branch nor the logging
        // branch runs.
        if (intent.getExtras() != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) { // Network  is connected  now
                    // Assigns sessionMng inside the condition. The broadcast goes out only when
                    // the token is non-empty and getTokenStatus is false.
                    if (!(sessionMng = new SessionManage(context)).getToken().isEmpty() && !sessionMng.getTokenStatus()) {
                        Intent intent1 = new Intent("token_send");
                        intent1.putExtra("success_dialog",false);
                        intent1.putExtra("progressNeed",false);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                    }

                } else { // Network connection is removed
                    // The extra defaults to false when it is absent, so only broadcasts that mark
                    // a full loss of connectivity are logged.
                    if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) { //There's no network connectivity
                        Log.d(TAG, "There's no network connectivity");
                    }

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

}
