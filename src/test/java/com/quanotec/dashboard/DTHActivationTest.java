/*
 * Books a new DTH connection through the two activation screens and checks the rules of the
 * customer form. The connection screen's spinners fill from server replies, so pickListed waits
 * for each list before picking. The customer screen, filled and submitted by fill, sends the
 * booking, and its confirmation returns RESULT_OK, which resets the connection screen. Outcomes
 * are read from the dialog text, the server's stored activations, ret01's balance and the received
 * request names.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanotec.AppTest;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

public class DTHActivationTest extends AppTest {

    /**
     * Sets every field, picks the state by spinner position and submits, so each call makes
     * exactly one attempt.
     */
    private static void fill(DTHActivation_customer screen, String first, String last, String mobile, String email,
                             String pincode, String address, String city, int state) {
        ((EditText) screen.findViewById(R.id.fname)).setText(first);
        ((EditText) screen.findViewById(R.id.lname)).setText(last);
        ((EditText) screen.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.pincode)).setText(pincode);
        ((EditText) screen.findViewById(R.id.address)).setText(address);
        ((EditText) screen.findViewById(R.id.city)).setText(city);
        ((Spinner) screen.findViewById(R.id.state)).setSelection(state);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    /** Picks a row once the spinner shows its list. */
    private static void pickListed(Spinner spinner, int position) {
        // Waits until the adapter exists and has more than position rows, since a row not loaded
        // yet cannot be picked.
        waitFor(() -> spinner.getAdapter() != null && spinner.getCount() > position);
        pick(spinner, position);
    }

    @Test
    public void aNewConnectionIsBookedAndPaid() {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.dth_activation);
        DTHActivation_connection connection = follow(home, DTHActivation_connection.class);

        pickOperator(connection.findViewById(R.id.oprList), "TATA PLAY");
        pickListed(connection.findViewById(R.id.boxType), 2);
        pickListed(connection.findViewById(R.id.connectionType), 1);
        pickListed(connection.findViewById(R.id.languange), 2);
        Spinner offers = connection.findViewById(R.id.offerPack);
        pickListed(offers, 1);
        // Each list was fetched exactly once, with no repeat after later picks.
        assertEquals(1, server.received.stream().filter("DA_GetBCLList"::equals).count());
        assertEquals(1, server.received.stream().filter("DA_GetOfferList"::equals).count());
        // Picking offer 1 shows the offer panel with its text and amount.
        assertEquals(View.VISIBLE, connection.findViewById(R.id.offer_layout).getVisibility());
        assertEquals("HD Box + 1 month HD Basic", ((TextView) connection.findViewById(R.id.offer)).getText().toString());
        assertEquals("1999.00", ((TextView) connection.findViewById(R.id.oamount)).getText().toString());
        ((RadioGroup) connection.findViewById(R.id.noofconnection)).check(R.id.two);
        connection.findViewById(R.id.btn_next).performClick();

        DTHActivation_customer customer = follow(connection, DTHActivation_customer.class);
        fill(customer, "Vikas", "Jadhav", "9822334455", "vikas@mail.example", "411014", "7, Lane 3, Viman Nagar",
                "Pune", 7);
        String shown = dialogText();
        State.DthActivation booked = server.state().dthActivations.get(0);
        assertTrue(shown, shown.contains("New TATA PLAY connection request " + booked.transaction.trnNo
                + " registered for Vikas Jadhav: HD Box + 1 month HD Basic x 2, Rs 3998.00 debited."));
        // The language and state picks reach the booking as ids 2 and 7, the same as their spinner
        // positions.
        assertEquals("2", booked.languageId);
        assertEquals(7, booked.stateId);
        // ret01's balance goes from 5000.00 to 5000.00 − 3998.00 = 1002.00.
        assertEquals(1002.00, server.state().member("ret01").balance, 0.001);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK finishes the customer screen with RESULT_OK, and the test then delivers that result
        // to the connection screen by hand.
        waitFor(customer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(customer).getResultCode());
        shadowOf(connection).receiveResult(customer.getIntent(), Activity.RESULT_OK, null);
        assertEquals(View.GONE, connection.findViewById(R.id.offer_layout).getVisibility());
        // The result hides the offer panel and drops the box-type list so a new booking starts
        // from the operator.
        assertNull(((Spinner) connection.findViewById(R.id.boxType)).getAdapter());
    }

    @Test
    public void theCustomerFormsChecksGiveTheirMessages() {
        LoginActivity login = startLogin();
        login(login, "ret01", "ret123");
        DTHActivation_customer screen = Robolectric.buildActivity(DTHActivation_customer.class).setup().get();
        // Each case breaks one rule and names the string resource of the expected message: an
        // empty first name, a 5-digit mobile, state position 0, and an email with nothing after
        // the at sign.
        Object[][] cases = {{"", "9822334455", "", 7, "plsenterfname"}, {"Vikas", "98223", "", 7, "mobilelength"},
                {"Vikas", "9822334455", "", 0, "plsselectstate"}, {"Vikas", "9822334455", "vikas@", 7, "plsenteremailformat"}};
        for (Object[] c : cases) {
            fill(screen, (String) c[0], "Jadhav", (String) c[1], (String) c[2], "411014", "Viman Nagar", "Pune", (int) c[3]);
            assertEquals(screen.getString(screen.getResources().getIdentifier((String) c[4], "string", "com.quanotec")),
                    message());
        }
        // None of the refused cases sent the booking request.
        assertFalse(server.received.contains("DA_TransactionRequest"));
    }
}
