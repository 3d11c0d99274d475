package com.quanotec.dashboard;

import android.database.Cursor;
import android.widget.GridView;

import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.AppTest;
import com.quanotec.R;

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

    /** Taps the home tile with this title. */
    protected static void tile(HomePage home, int title) {
        GridView grid = home.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (home.getString(title).equals(((HomepageGeSe) grid.getAdapter().getItem(i)).getName())) {
                grid.getAdapter().getView(i, null, grid).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + home.getString(title));
    }

    /** The message a refusal shows, then closed as the user would, so the next one can be waited for. */
    protected static String refusal() {
        String text = message();
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }
}
