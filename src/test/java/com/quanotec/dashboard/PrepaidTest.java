/*
 * Covers the prepaid recharge screen end to end: picking an operator, filling mobile, amount and
 * PIN, confirming, and reading the server reply and the balance it leaves. Form checks run as a
 * table and are shown to send nothing, and a recharge above the balance is refused. Two pickers
 * that open after a server reply are also driven: the offer list, whose tapped entry fills the
 * amount, and the circle list, whose entry opens a plan page. A payment-gateway member whose
 * online payment fails is shown to be left uncharged.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BeansLib.RofferGeSe;
import com.quanotec.AppTest;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import standin.State;

public class PrepaidTest extends AppTest {

    /** Logs in and opens the prepaid tile. */
    private Prepaid openPrepaid(String user, String password) {
        HomePage home = home(user, password);
        tile(home, R.string.lbl_prepaid);
        return follow(home, Prepaid.class);
    }

    /** Fills the form and presses Recharge. */
    private static void fill(Prepaid prepaid, String mobile, String amount, String pin) {
        ((EditText) prepaid.findViewById(R.id.pCustomermobile)).setText(mobile);
        ((EditText) prepaid.findViewById(R.id.pAmount)).setText(amount);
        ((EditText) prepaid.findViewById(R.id.pPin)).setText(pin);
        prepaid.findViewById(R.id.button4).performClick();
    }

    /** The list of the picker dialog that a reply opens. */
    private static ListView pickerList() {
        // Replies arrive asynchronously, so the helper waits until the latest dialog is showing
        // and holds the product list view before returning that list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.norvalia.R.id.product_listview) != null);
        return ShadowDialog.getLatestDialog().findViewById(com.norvalia.R.id.product_listview);
    }

    @Test
    public void rechargeIsSentAndTheNewBalanceShown() {
        Prepaid prepaid = openPrepaid("ret01", "ret123");
        pickOperator(prepaid.findViewById(R.id.oprList), "JIO");
        // Picking the operator fills the operator's number label on the form.
        assertEquals("1800100103", ((TextView) prepaid.findViewById(R.id.txtcus_num)).getText().toString());
        fill(prepaid, "9812345678", "239", "1234");

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog repeats operator, type, mobile and amount before anything is
        // sent.
        assertEquals("Operator : JIO\nType : Topup\nMobile No : 9812345678\nAmount : 239",
                shadowOf(confirm).getMessage().toString());
        // Only the positive button sends the recharge.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String shown = message();
        // The newest transaction in the server state is this recharge, and its number builds both
        // Trn No and the operator reference.
        State.Transaction t = server.state().transactions.get(server.state().transactions.size() - 1);
        assertEquals("Recharge of Rs 239.00 for 9812345678 (JIO) is successful. Trn No: " + t.trnNo
                + ", Operator Ref: JO" + t.trnNo + ".", shown);
        // 5000.00 less 239.00 gives 4761.00.
        assertEquals(4761.00, server.state().member("ret01").balance, 0.001);
        assertEquals("9812345678", t.customerNo);

        TextView header = prepaid.findViewById(com.norvalia.R.id.userBal);
        // The header balance refreshes after its own reply, so the test waits for the new figure.
        waitFor(() -> header.getText().toString().contains("4761.00"));
        // A successful recharge clears the mobile field.
        assertEquals("", ((EditText) prepaid.findViewById(R.id.pCustomermobile)).getText().toString());
    }

    @Test
    public void theFormsChecksAndARefusalGiveTheirMessages() {
        Prepaid prepaid = openPrepaid("ret01", "ret123");
        // Each row is operator, mobile, amount, PIN and the expected string resource name. A
        // nine-digit mobile, an amount of 0 or of a lone dot, and PIN 4321 instead of 1234 each
        // fail their own check.
        String[][] cases = {{"", "9812345678", "10", "1234", "plsselectoperatoroption"},
                {"JIO", "", "10", "1234", "plsentermobileno"}, {"JIO", "981234567", "10", "1234", "plsenterdigitmobno"},
                {"JIO", "9812345678", "", "1234", "plsenteramnt"}, {"JIO", "9812345678", "0", "1234", "plsentercrectamnt"},
                {"JIO", "9812345678", ".", "1234", "plsentercrectamnt"},
                {"JIO", "9812345678", "10", "4321", "pinentercorrect"}};
        for (String[] c : cases) {
            if (!c[0].isEmpty()) {
                pickOperator(prepaid.findViewById(R.id.oprList), c[0]);
            }
            fill(prepaid, c[1], c[2], c[3]);
            assertEquals(prepaid.getString(prepaid.getResources().getIdentifier(c[4], "string", "com.quanotec")), message());
        }
        // None of these cases reaches the recharge request.
        assertFalse(server.received.contains("MobileRecharge"));

        // 6000 is above the 5000.00 balance, so the server refuses it after confirmation.
        fill(prepaid, "9812345678", "6000", "1234");
        confirm();
        assertEquals("Insufficient balance. Your balance is Rs 5000.00", message());
        // The recharge button is usable again after a refusal, and the balance is untouched.
        assertTrue(prepaid.findViewById(R.id.button4).isClickable());
        assertEquals(5000.00, server.state().member("ret01").balance, 0.001);
    }

    @Test
    public void anROfferTappedFillsTheAmount() {
        Prepaid prepaid = openPrepaid("ret01", "ret123");
        pickOperator(prepaid.findViewById(R.id.oprList), "AIRTEL");
        ((EditText) prepaid.findViewById(R.id.pCustomermobile)).setText("9876543210");
        // Fetching offers uses the chosen operator and the typed mobile.
        prepaid.findViewById(R.id.btnRoffer).performClick();

        ListView offers = pickerList();
        assertEquals(2, offers.getCount());
        assertEquals("Talktime Rs 99, for this number only, 28 days",
                ((RofferGeSe) offers.getItemAtPosition(1)).getDescription());
        // Tapping entry 1, the 99 talktime offer, copies its amount into the form.
        offers.performItemClick(null, 1, 1);
        assertEquals("99", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());
    }

    @Test
    public void aCirclePickedShowsItsPlanPage() {
        Prepaid prepaid = openPrepaid("ret01", "ret123");
        pickOperator(prepaid.findViewById(R.id.oprList), "JIO");
        prepaid.findViewById(R.id.btnsimpleplan).performClick();

        ListView circles = pickerList();
        // The circle picker lists every circle in the server state.
        assertEquals(server.state().circles.size(), circles.getCount());
        // Entry 6 picks the circle whose plan page is checked below.
        circles.performItemClick(null, 6, 6);

        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The page arrives as base64 load data, so it is decoded before the HTML is read.
        String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT),
                StandardCharsets.UTF_8);
        assertTrue(html, html.contains("JIO plans - Maharashtra") && html.contains("<td>239.00</td>"));
    }

    @Test
    public void aPaymentGatewayMemberIsNotChargedWhenTheOnlinePaymentFails() {
        // cust01 pays through the online gateway, so confirming opens a payment options dialog
        // instead of recharging at once.
        Prepaid prepaid = openPrepaid("cust01", "cust123");
        pickOperator(prepaid.findViewById(R.id.oprList), "AIRTEL");
        fill(prepaid, "9876543210", "179", "1234");
        confirm();

        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing option 1 leads to the failed online payment.
        shadowOf(options).clickOnItem(1);
        assertEquals("The online payment was not completed, so no recharge was made.", message());
        assertFalse(server.received.contains("MobileRecharge"));
        // cust01 keeps its 800.00 balance, and no recharge request was sent.
        assertEquals(800.00, server.state().member("cust01").balance, 0.001);
        assertTrue(prepaid.findViewById(R.id.button4).isClickable());
    }
}
