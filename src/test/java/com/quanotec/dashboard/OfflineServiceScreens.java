package com.quanotec.dashboard;

import android.database.Cursor;

import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.AppTest;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the utility bill and offline service tests: the home screen, its tiles, a refusal's message. */
public abstract class OfflineServiceScreens extends AppTest {

    /** Logs in and opens the home screen; a retailer's once the service list it fetches is stored. */
    protected HomePage home(String user, String password) {
        LoginActivity login = startLogin();
        login(login, user, password);
        HomePage home = follow(login, HomePage.class);
        if (Constants.membertype < Constants.rtlevel) {
            return home;
        }
        waitFor(() -> {
            try (Cursor stored = new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_OperatorList)) {
                return stored.getCount() > 0;
            }
        });
        return home;
    }

    /** The message a refusal shows, then closed as the user would, so the next one can be waited for. */
    protected static String refusal() {
        String text = message();
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }
}
