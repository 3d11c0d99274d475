/*
 * Checks the screen that picks a prepaid operator from a typed mobile number. The open helper logs
 * in, grants the storage permissions and builds the activity directly. Typing a number starts a
 * lookup whose answer moves the operator spinner. Touching the right end of the amount field then
 * starts the plans screen with a link extra, and that screen loads the link in its web view.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.quanotec.AppTest;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** PrepaidOperatorCheck: nothing in the app starts it, so it runs from its Intent once logged in. */
public class PrepaidOperatorCheckTest extends AppTest {

    /**
     * Logs in first, then builds the screen from a bare Intent after the permissions are granted.
     */
    private PrepaidOperatorCheck open() {
        home("ret01", "ret123");
        // The screen lists its operators once the storage permissions are held: the user grants them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PrepaidOperatorCheck.class).setup().get();
    }

    /**
     * Spinner items are operator beans, and the name compared is their service name.
     */
    private static String selectedOperator(Spinner operators) {
        return ((OperatorListGeSe) operators.getSelectedItem()).getServiceName();
    }

    @Test
    public void aTypedNumberSelectsItsOperatorAndItsPlansOpen() {
        PrepaidOperatorCheck screen = open();
        Spinner operators = screen.findViewById(R.id.oprList);
        // The lookup answers "Vodafone" for this number; the screen lists that operator as VI.
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("9898989898");
        // The lookup answers asynchronously, so the test waits until the spinner leaves its first
        // entry.
        waitFor(() -> operators.getSelectedItemPosition() > 0);
        assertEquals("VI", selectedOperator(operators));

        EditText amount = screen.findViewById(R.id.pAmount);
        // An ACTION_UP one pixel inside the right edge of the amount field acts as a tap on that
        // end of the field, which opens the plans screen.
        amount.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, amount.getRight() - 1, 1, 0));
        Intent plans = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewPlans.class.getName(), plans.getComponent().getClassName());
        // The expected link is the one the server state builds for service 2, the operator the
        // lookup picked above.
        String link = server.state().plansLink(server.state().service("2"));
        assertEquals(link, plans.getStringExtra("link"));
        ViewPlans page = Robolectric.buildActivity(ViewPlans.class, plans).setup().get();
        // ViewPlans, built from that same Intent, loads the link the Intent carried.
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aNumberOfNoKnownOperatorLeavesNoneChosen() {
        PrepaidOperatorCheck screen = open();
        Spinner operators = screen.findViewById(R.id.oprList);
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("9812345678");
        waitFor(() -> operators.getSelectedItemPosition() > 0);
        // A known number first moves the spinner off entry 0, so the next check shows a reset
        // rather than an untouched default.
        assertEquals("JIO", selectedOperator(operators));

        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("8123456789");
        assertEquals("Operator not found for 8123456789", message());
        // An unknown number puts the spinner back on entry 0.
        assertEquals(0, operators.getSelectedItemPosition());
    }
}
