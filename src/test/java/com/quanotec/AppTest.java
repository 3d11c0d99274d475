package com.quanotec;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.Constants;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.squareup.picasso.PicassoProvider;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app's screens against a fresh stand-in server: start at LoginActivity, log in, follow
 * the screens the app opens, and wait on the main looper for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // A device where the app's permissions are granted; the host starts no content providers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A new start holds no wait dialog; one that an earlier test left up belongs to a gone window.
        Constants.pleaseWaitDialog = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher, its service setting pointed at the stand-in. */
    protected LoginActivity startLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CommonSettingGeSe.setURL(server.url());
        return login;
    }

    /** Types the id and password and presses Login, then waits for the reply. */
    protected void login(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || messageShown());
    }

    /** Taps the home tile of this title, once no wait dialog covers the grid. */
    protected static void tile(Activity home, int title) {
        waitWhileBusy();
        GridView grid = home.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (home.getString(title).equals(((HomepageGeSe) grid.getAdapter().getItem(i)).getName())) {
                grid.getAdapter().getView(i, null, grid).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + home.getString(title));
    }

    /** Whether a dialog other than the wait dialog is up. */
    protected static boolean messageShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
    }

    /** Waits for the message dialog that a reply brings (framework or AppCompat), and gives its text. */
    protected static String message() {
        waitFor(AppTest::messageShown);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the positive button of the latest alert dialog and lets its click run. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the given activity started last. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Lets the requests a screen sends on opening reach the server and their replies land. */
    protected void settle() {
        int seen;
        do {
            seen = server.received.size();
            long end = System.currentTimeMillis() + 300;
            waitFor(() -> System.currentTimeMillis() > end);
        } while (seen != server.received.size());
    }

    /** Logs in and opens the home screen, once its start requests are answered. */
    protected HomePage home(String user, String password) {
        LoginActivity login = startLogin();
        login(login, user, password);
        HomePage home = follow(login, HomePage.class);
        waitWhileBusy();
        return home;
    }

    /** Waits until no wait dialog is up, as a user waits before the next tap. */
    protected static void waitWhileBusy() {
        waitFor(() -> Constants.pleaseWaitDialog == null || !Constants.pleaseWaitDialog.isShowing());
    }

    /**
     * Picks a row of a spinner as a tap does: the screen hears of it once, after the next layout
     * (Robolectric's own spinner selection would also tell it at once, so twice).
     */
    protected static void pick(Spinner spinner, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks the operator of this name in a recharge screen's operator list. */
    protected static void pickOperator(Spinner operators, String name) {
        for (int i = 0; i < operators.getCount(); i++) {
            if (((OperatorListGeSe) operators.getItemAtPosition(i)).getServiceName().equals(name)) {
                pick(operators, i);
                return;
            }
        }
        throw new AssertionError("no operator " + name);
    }

    /** Waits for a dialog other than the wait dialog, and gives the text of all its views, a line each. */
    protected static String dialogText() {
        waitFor(AppTest::messageShown);
        StringBuilder text = new StringBuilder();
        collectText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The action bar's item of this title, as shown. */
    protected static View menuItem(Activity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof ActionMenuItemView && v.isShown()) return v;
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }
}
