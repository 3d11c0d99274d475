/*
 * Tests the offline bill payment form OServicesInput. openService logs ret01 in, builds
 * OfflineServicesOption directly, clicks a list position and follows into the form. One test pays
 * a gas bill, then checks the payment in the server state, the deducted balance and the
 * confirmation text, and that OK resets every field. The other feeds a table of inputs through
 * each local refusal in turn, and then reaches the server's insufficient-balance refusal.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

public class OServicesInputTest extends OfflineServiceScreens {

    /** The offline services list (nothing in the app opens it but this form's back), then one service. */
    private OServicesInput openService(int position) {
        HomePage home = home("ret01", "ret123");
        OfflineServicesOption services = Robolectric.buildActivity(OfflineServicesOption.class,
                new Intent(home, OfflineServicesOption.class)).setup().get();
        ListView list = services.findViewById(com.norvalia.R.id.list_report);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(services, OServicesInput.class);
    }

    private static void type(OServicesInput form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }


    @Test
    public void gasBillIsPaidAndTheFormResets() {
        OServicesInput form = openService(1);
        Spinner service = form.findViewById(R.id.oService);
        // Service group 1 offers two entries: position 0 and the one picked below.
        assertEquals(2, service.getAdapter().getCount());
        pick(service, 1);
        type(form, R.id.cust_id_no, "MGL-204517");
        type(form, R.id.bill_no, "B-88120");
        type(form, R.id.name, "Anita Desai");
        type(form, R.id.mobile, "9820011223");
        // The amount field takes digits only, as the form parses a whole number.
        ((EditText) form.findViewById(R.id.amnt)).append("7.40");
        type(form, R.id.smspin, "1234");
        form.findViewById(R.id.btnoservices).performClick();

        // The payment request runs asynchronously; the dialog is read only after a message shows.
        waitFor(OfflineServiceScreens::messageShown);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        State.OfflinePayment paid = server.state().offlinePayments.get(0);
        assertEquals("Mahanagar Gas", paid.transaction.service.name);
        assertEquals("MGL-204517", paid.transaction.customerNo);
        assertEquals("B-88120", paid.billNo);
        assertEquals("Pending", paid.transaction.status);
        // The digits of "7.40" make an amount of 740, so the balance goes from 5000.00 to 4260.00.
        assertEquals(5000.00 - 740, server.state().member("ret01").balance, 0.001);
        // trnNo is read from the stored payment, so the text check does not depend on how numbers
        // are given out.
        assertEquals("Bill payment request " + paid.transaction.trnNo + " of Rs 740.00 for Mahanagar Gas customer"
                + " MGL-204517 is received. It will be processed shortly.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK the service spinner is back at position 0, and every text field below is empty.
        assertEquals(0, service.getSelectedItemPosition());
        for (int id : new int[]{R.id.cust_id_no, R.id.bill_no, R.id.name, R.id.mobile, R.id.amnt, R.id.smspin}) {
            assertEquals("", ((EditText) form.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void eachMissingOrWrongInputIsNamedAndTheServersRefusalShown() {
        OServicesInput form = openService(2);
        Spinner service = form.findViewById(R.id.oService);
        // Each step is an input to apply and the string resource name the refusal must match.
        // "service" picks spinner entry 1, and other inputs are a field id and a value. Inputs
        // pile up, so each refusal names the next thing still missing or wrong. After mobile
        // "98200" the amount is refused first, and the short mobile is refused only once amount
        // 99999 is set.
        String[][] steps = {
                {"", "plsselectservice"}, {"service", "plsentercustid_no"}, {"cust_id_no HWB-7781", "plsenterbillno"},
                {"bill_no INV-5521", "plsentermobileno"}, {"mobile 98200", "plsentercrectamnt"},
                {"amnt 99999", "plsenterdigitmobno"}, {"mobile 9820011223", "plsentersmspin"},
                {"email anita@", "plsenteremailformat"}, {"email anita@example.com", "plsentersmspin"},
                {"smspin 1243", "pinentercorrect"}};
        for (String[] step : steps) {
            if (step[0].equals("service")) {
                pick(service, 1);
            } else if (!step[0].isEmpty()) {
                String[] input = step[0].split(" ");
                // The step splits at every space, so these values hold none.
                type(form, form.getResources().getIdentifier(input[0], "id", "com.quanotec"), input[1]);
            }
            form.findViewById(R.id.btnoservices).performClick();
            // The resource name is the assertion message, showing which step failed.
            assertEquals(step[1], form.getString(form.getResources().getIdentifier(step[1], "string", "com.quanotec")), refusal());
        }
        // The refused attempts so far must not have sent any OfflineBillPay request.
        assertEquals(0, server.received.stream().filter("OfflineBillPay"::equals).count());

        type(form, R.id.smspin, "1234");
        form.findViewById(R.id.btnoservices).performClick();
        waitFor(() -> server.received.contains("OfflineBillPay"));
        // With the right PIN the request is sent, and the server refuses 99999 against a 5000.00
        // balance.
        assertEquals("Insufficient balance. Your balance is Rs 5000.00", refusal());
        // After the server's refusal the form keeps what was typed.
        assertEquals("HWB-7781", ((EditText) form.findViewById(R.id.cust_id_no)).getText().toString());
    }
}
