package com.quanotec.members;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.AppTest;
import com.quanotec.R;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.LoginActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The member and top-up screens, reached from the home tiles of a logged-in member: picks a member
 * from the suggestions as a tap would, and reads and answers the dialogs (the app's own and AndroidX
 * ones).
 */
public abstract class MemberScreens extends AppTest {

    /** Logs in and opens the home screen, once the member list it asks for is kept (distributors). */
    protected HomePage home(String user, String password) {
        LoginActivity login = startLogin();
        login(login, user, password);
        HomePage home = follow(login, HomePage.class);
        waitFor(() -> server.received.contains("GetNewsList")
                && !home.GetStateList(home, DatabaseHelper.sqtable_StateInfo).isEmpty());
        if (!server.state().children(server.state().member(user)).isEmpty()) {
            waitFor(() -> !home.GetList(home, "").isEmpty());
        }
        return home;
    }

    /** Clicks the home tile of this title and opens the screen it starts. */
    protected <T extends Activity> T tile(HomePage home, int title, Class<T> type) {
        tile(home, title);
        return waitAndFollow(home, type);
    }

    /** Waits for the screen that a reply makes this one start, and opens it. */
    protected <T extends Activity> T waitAndFollow(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || messageShown());
        return follow(from, type);
    }

    /** Types into a member box and taps the first suggestion that the typed text brings. */
    protected static void pick(AutoCompleteTextView box, String typed) {
        box.setText(typed);
        String text = typed.toLowerCase(Locale.ROOT);
        waitFor(() -> {
            ListAdapter a = box.getAdapter();
            if (a.getCount() == 0) return false;
            for (int i = 0; i < a.getCount(); i++) {
                AutocompletetextviewGeSe m = (AutocompletetextviewGeSe) a.getItem(i);
                if (!(m.getAfirm() + " " + m.getAmcode() + " " + m.getAmob()).toLowerCase(Locale.ROOT).contains(text)) {
                    return false;
                }
            }
            return true;
        });
        box.setText(((AutocompletetextviewGeSe) box.getAdapter().getItem(0)).getAfirm(), false);
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** The text of the dialog shown last. */
    protected static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is up", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the message a reply brings, and gives its text. */
    protected static String reply() {
        waitFor(AppTest::messageShown);
        return shown();
    }

    /** Presses a button (Dialog.BUTTON_POSITIVE ...) of the dialog shown last. */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        waitFor(() -> !dialog.isShowing());
    }
}
