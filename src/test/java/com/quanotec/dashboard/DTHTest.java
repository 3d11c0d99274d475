/*
 * Robolectric tests of the DTH recharge screens, run as member ret01 against the server state the
 * tests can read and change. Each test drives the widgets, then checks the message or dialog shown
 * and what the server recorded: its transactions, balance, subscriber records and received request
 * names. The customer-info test chains two steps. The info lookup fills the amount, and that
 * amount is then the one recharged and debited.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.quanotec.AppTest;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.State;

public class DTHTest extends AppTest {

    /**
     * Logs in as retailer ret01, clicks the DTH tile and returns the DTH activity that the click
     * started.
     */
    private DTH openDth() {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.lbl_dth);
        return follow(home, DTH.class);
    }

    /**
     * Empty strings are allowed, so the form-check cases can leave any field blank. The last step
     * is the click on the submit button, so the screen's checks run on exactly these three values.
     */
    private static void fill(DTH screen, String id, String amount, String pin) {
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText(id);
        ((EditText) screen.findViewById(R.id.pAmount)).setText(amount);
        ((EditText) screen.findViewById(R.id.pPin)).setText(pin);
        screen.findViewById(R.id.button4).performClick();
    }

    @Test
    public void customerInfoFillsTheAmountAndTheRechargeIsMade() {
        DTH screen = openDth();
        // An operator must be picked before the info lookup. The lookup is made for the chosen
        // operator.
        pickOperator(screen.findViewById(R.id.oprList), "TATA PLAY");
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("1023456789");
        // The info lookup both shows the customer details and copies the pack's price, 350, into
        // the amount field. The next assertion checks that copy.
        screen.findViewById(R.id.info_btn).performClick();
        String info = dialogText();
        assertTrue(info, info.contains("Customer Name : Meera Nair\nCustomer Id : 1023456789\nPack : Hindi Basic HD\n"));
        assertEquals("350", ((EditText) screen.findViewById(R.id.pAmount)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) screen.findViewById(R.id.pPin)).setText("1234");
        screen.findViewById(R.id.button4).performClick();
        confirm();
        String shown = message();
        // The last transaction in the server state is the one this recharge created. Its trnNo is
        // generated, so the expected message is built from it rather than written out.
        State.Transaction t = server.state().transactions.get(server.state().transactions.size() - 1);
        // The due date is today plus 60 days, formatted with the server's own State.DATE pattern,
        // so the text matches on any day the test runs.
        assertEquals("DTH recharge of Rs 350.00 for 1023456789 (TATA PLAY) is successful. Trn No: " + t.trnNo
                + ", Operator Ref: TP" + t.trnNo + ". Next recharge due on " + LocalDate.now().plusDays(60).format(State.DATE)
                + ".", shown);
        // The 350 recharge is debited from ret01, which leaves 4650.00.
        assertEquals(4650.00, server.state().member("ret01").balance, 0.001);
    }

    @Test
    public void theFormsChecksAndAnUnknownIdGiveTheirMessages() {
        DTH screen = openDth();
        // Each row holds the operator to pick (empty means pick none), the customer id, the
        // amount, the pin and the name of the expected string resource. The first row must stay
        // first: once an operator is picked the spinner keeps it, so later rows cannot test a
        // missing operator.
        String[][] cases = {{"", "1023456789", "10", "1234", "plsselectoperatoroption"},
                {"TATA PLAY", "", "10", "1234", "plsentercustid"}, {"TATA PLAY", "1023456789", "", "1234", "plsenteramnt"},
                {"TATA PLAY", "1023456789", "0", "1234", "plsentercrectamnt"}, {"TATA PLAY", "1023456789", "10", "12", "plsdigitsmspin"}};
        for (String[] c : cases) {
            if (!c[0].isEmpty()) {
                pickOperator(screen.findViewById(R.id.oprList), c[0]);
            }
            fill(screen, c[1], c[2], c[3]);
            // The resource name from the row is turned into its id in package com.quanotec, and
            // its text is compared with the shown message.
            assertEquals(screen.getString(screen.getResources().getIdentifier(c[4], "string", "com.quanotec")), message());
        }
        // No case passed the local checks, so no recharge request reached the server.
        assertFalse(server.received.contains("DTHRecharge"));

        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("3012345678");
        screen.findViewById(R.id.info_btn).performClick();
        assertEquals("Customer id 3012345678 not found for TATA PLAY", message());
    }

    @Test
    public void aTypedIdSelectsItsOperator() {
        // The login sets up the session. DTHOperatorCheck is then built directly rather than
        // reached through a tile.
        home("ret01", "ret123");
        DTHOperatorCheck screen = Robolectric.buildActivity(DTHOperatorCheck.class).setup().get();
        EditText id = screen.findViewById(R.id.pCustomermobile);
        // Characters are appended one at a time, as typing would, so the screen reacts to each
        // change of the text.
        for (char c : "3012345678".toCharArray()) {
            id.append(String.valueOf(c));
        }
        Spinner operators = screen.findViewById(R.id.oprList);
        // The test waits until the spinner moves off position 0, meaning the typed id has selected
        // an operator.
        waitFor(() -> operators.getSelectedItemPosition() > 0);
        assertEquals("AIRTEL DIGITAL TV", ((OperatorListGeSe) operators.getSelectedItem()).getServiceName());
    }

    @Test
    public void aHeavyRefreshShowsTheServersAnswer() {
        DTH dth = openDth();
        // The heavy-refresh control has no id lookup here. It is taken as the second child of the
        // info button's parent, so a change in that layout's order breaks this line.
        View heavyRefresh = ((ViewGroup) dth.findViewById(R.id.info_btn).getParent()).getChildAt(1);
        heavyRefresh.performClick();
        // Without an operator the control only shows the pick-an-operator message and starts
        // nothing.
        assertEquals(dth.getString(R.string.plsselectoperatoroption), message());
        pickOperator(dth.findViewById(R.id.oprList), "TATA PLAY");
        heavyRefresh.performClick();
        // The picked operator's name is carried over to the refresh screen.
        DTHRefresh screen = follow(dth, DTHRefresh.class);
        assertEquals("TATA PLAY", ((TextView) screen.findViewById(R.id.oprName)).getText().toString());
        ((EditText) screen.findViewById(R.id.txtcustomerid)).setText("1023456789");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Customer No. :\t1023456789\nOperator :\tTATA PLAY\nDescription :\tRefresh sent for pack Hindi Basic HD."
                + " Channels return within 10 minutes.", message());
        // The server sets lastRefresh on the subscriber record keyed by "11" and this customer id.
        assertNotNull(server.state().subscriber("11", "1023456789").lastRefresh);
    }
}
