/*
 * Drives the postpaid bill screen through a retailer logged in against the fake server state.
 * Fetching a bill opens a dialog with the bill's details; filling mobile, amount and PIN and then
 * confirming pays it and lowers the balance. The second test runs each form check in turn and
 * shows that none of them sends a payment. It then shows two fetch outcomes: a number the screen
 * rejects, and a number with nothing due.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.quanotec.AppTest;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.State;

public class PostpaidTest extends AppTest {

    /**
     * Logs in as ret01, taps the postpaid tile and returns the screen that tap starts.
     */
    private Postpaid openPostpaid() {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.lbl_postpaid);
        return follow(home, Postpaid.class);
    }

    /**
     * Sets all three fields before pressing pay, so each call replaces whatever an earlier case
     * left in the form.
     */
    private static void fill(Postpaid screen, String mobile, String amount, String pin) {
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.pAmount)).setText(amount);
        ((EditText) screen.findViewById(R.id.pPin)).setText(pin);
        screen.findViewById(R.id.button2).performClick();
    }

    @Test
    public void theFetchedBillIsShownAndPaid() {
        Postpaid screen = openPostpaid();
        pickOperator(screen.findViewById(R.id.oprList), "AIRTEL POSTPAID");
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("9822001122");
        screen.findViewById(R.id.btnRoffer).performClick();
        LocalDate today = LocalDate.now();
        // The regex drops the dialog's first line and the replace drops its OK line, leaving only
        // the bill fields. The bill date is 12 days back and the due date 6 days ahead, both in
        // State.DATE format.
        assertEquals("ATP-558201\nNeha Kulkarni\n" + today.minusDays(12).format(State.DATE) + "\n"
                + today.plusDays(6).format(State.DATE) + "\nBill Amount : 649.00\n", dialogText().replaceFirst("^[^\n]*\n", "")
                .replace("OK\n", ""));
        // Closes the bill dialog before the payment form is used.
        ShadowDialog.getLatestDialog().dismiss();

        fill(screen, "9822001122", "649", "1234");
        confirm();
        String shown = message();
        // The last transaction in the server state is the one just made, so its number builds both
        // the expected Trn No and the operator reference.
        State.Transaction t = server.state().transactions.get(server.state().transactions.size() - 1);
        assertEquals("Bill payment of Rs 649.00 for 9822001122 (AIRTEL POSTPAID) is successful. Trn No: " + t.trnNo
                + ", Operator Ref: ATP" + t.trnNo + ". Bill due now Rs 0.00.", shown);
        // ret01 holds 5000.00 beforehand, the figure PrepaidTest's refused recharge reports, so
        // paying 649.00 leaves 4351.00.
        assertEquals(4351.00, server.state().member("ret01").balance, 0.001);
    }

    @Test
    public void theFormsChecksAndARefusedFetchGiveTheirMessages() {
        Postpaid screen = openPostpaid();
        // Each row is operator, mobile, amount and the name of the expected string resource. An
        // empty operator leaves the spinner unpicked, and an amount of 0 fails a different check
        // from an empty amount.
        String[][] cases = {{"", "9822001122", "10", "plsselectoperatoroption"},
                {"AIRTEL POSTPAID", "", "10", "plsentermobileno"}, {"AIRTEL POSTPAID", "9822001122", "", "plsenteramnt"},
                {"AIRTEL POSTPAID", "9822001122", "0", "plsentercrectamnt"}};
        for (String[] c : cases) {
            if (!c[0].isEmpty()) {
                pickOperator(screen.findViewById(R.id.oprList), c[0]);
            }
            fill(screen, c[1], c[2], "1234");
            // Resolves the expected text by resource name, so each case names its message rather
            // than an id.
            assertEquals(screen.getString(screen.getResources().getIdentifier(c[3], "string", "com.quanotec")), message());
        }
        // None of the cases above may reach the bill payment request.
        assertFalse(server.received.contains("PostPaidBillPay"));

        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("5822001122");
        // A number starting with 5 is refused with the mobile-number message.
        screen.findViewById(R.id.btnRoffer).performClick();
        assertEquals(screen.getString(com.norvalia.R.string.plsentermobileno), message());
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("9833003344");
        screen.findViewById(R.id.btnRoffer).performClick();
        // This number has no bill on the server, and the server's refusal text is shown unchanged.
        assertEquals("No bill due for 9833003344", message());
    }
}
