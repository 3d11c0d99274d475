/*
 * Checks the login screen against the server: a good login opens HomePage with the firm name,
 * balance and tiles, and a wrong password keeps the user on the login screen with the server's
 * message. Bad input is refused on the device before any request is sent. The remember-me box
 * carries the user id and password into the next LoginActivity, and a new device must enter an OTP
 * once. Each test starts its own LoginActivity with startLogin and drives it by clicks.
 * server.received holds the names of the requests the server saw, so tests can assert what was
 * sent and what was not.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.norvalia.BeansLib.HomepageGeSe;
import com.quanotec.AppTest;
import com.quanotec.R;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginOpensHomeWithFirmBalanceAndTiles() {
        LoginActivity login = startLogin();
        login(login, "ret01", "ret123");
        // follow returns the activity the login started, so the assertions below run on the real
        // HomePage.
        HomePage home = follow(login, HomePage.class);

        assertEquals("Shree Mobile Shop", home.getSupportActionBar().getTitle().toString());
        // The subtitle carries the balance; contains lets other label text sit around "5000.00".
        assertTrue(home.getSupportActionBar().getSubtitle().toString().contains("5000.00"));
        GridView grid = home.findViewById(R.id.gridView1);
        // The first grid tile must be the prepaid tile, compared through the string resource so
        // the check follows the resource text.
        assertEquals(home.getString(R.string.lbl_prepaid), ((HomepageGeSe) grid.getAdapter().getItem(0)).getName());
        // A successful login also sends a MapDeviceID request.
        assertTrue(server.received.contains("MapDeviceID"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = startLogin();
        login(login, "ret01", "wrong");
        assertEquals("Invalid User ID or Password", message());
        // No started activity means the screen stayed on the login form.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void inputChecksSendNothing() {
        LoginActivity login = startLogin();
        // Each row holds a user id, a password and the name of the string resource the message
        // must match: an empty user, an empty password, a password with a space, and a user id
        // with a hyphen.
        String[][] cases = {{"", "ret123", "plsenteruseid"}, {"ret01", "", "plsenterpassword"},
                {"ret01", "ret 123", "pwd_errormsg"}, {"ret-01", "ret123", "uid_error"}};
        for (String[] c : cases) {
            ((EditText) login.findViewById(R.id.username)).setText(c[0]);
            ((EditText) login.findViewById(R.id.password)).setText(c[1]);
            login.findViewById(R.id.btn).performClick();
            // getIdentifier resolves the resource name at run time, so the table can hold names
            // instead of R ids.
            int id = login.getResources().getIdentifier(c[2], "string", "com.quanotec");
            assertEquals(login.getString(id), message());
        }
        // Checked after all four cases: none of them may reach the server.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void rememberMeFillsTheNextStart() {
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        login(login, "ret01", "ret123");
        // A fresh LoginActivity must show what the checked box saved on the previous login.
        LoginActivity next = startLogin();
        assertEquals("ret01", ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertEquals("ret123", ((EditText) next.findViewById(R.id.password)).getText().toString());

        ((CheckBox) next.findViewById(R.id.chkRem)).setChecked(false);
        // Logging in with the box unchecked must clear the saved values, so the third start shows
        // an empty user id.
        login(next, "ret01", "ret123");
        assertEquals("", ((EditText) startLogin().findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void newDeviceAsksForTheOtpOnce() {
        LoginActivity login = startLogin();
        login(login, "newdev01", "new123");
        // The OTP dialog is found by its "dialog" tag, and the same instance is reused for both
        // attempts.
        DialogFragment otp = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog");
        ((EditText) otp.getDialog().findViewById(R.id.otp)).setText("000000");
        otp.getDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("Invalid OTP", message());

        ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(server.state().member("newdev01").pendingOtp);
        otp.getDialog().findViewById(R.id.btnConfirm).performClick();
        // Confirming runs asynchronously; peek leaves the recorded start in place for the get on
        // the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomePage.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        LoginActivity again = startLogin();
        login(again, "newdev01", "new123");
        // Once the OTP has been accepted, the same member goes straight to HomePage without a
        // dialog.
        assertEquals(HomePage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
