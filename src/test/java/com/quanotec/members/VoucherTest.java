/*
 * Tests the voucher screen, where a distributor records a payment against a member's outstanding.
 * open seeds an accepted 700 top-up to ret01 so that member owes something, then logs in and opens
 * the screen from its tile. The first test saves a voucher and follows the screen's report link to
 * the voucher list. The second walks the local checks for reference, amount and a future date,
 * then saves one voucher. It then makes sure a name typed without a pick does not reuse the member
 * picked before.
 */
package com.quanotec.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.VoucherEntry;
import com.quanotec.dashboard.VoucherReports;
import com.quanotec.dashboard.VoucherReportsInput;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.State;

public class VoucherTest extends MemberScreens {

    private VoucherEntry open() {
        State s = server.state();
        // Accepting the 700 top-up gives ret01 the 700 outstanding that the screen shows.
        s.accept(s.topup(s.member("dist01"), s.member("ret01"), State.REGULAR_WALLET, 700, "Transfer"), 700);
        HomePage home = home("dist01", "dist123");
        return tile(home, com.norvalia.R.string.txt_voucher, VoucherEntry.class);
    }

    private static void fill(VoucherEntry entry, String ref, String amount, String remarks) {
        ((EditText) entry.findViewById(R.id.refno)).setText(ref);
        ((EditText) entry.findViewById(R.id.voucher_amount)).setText(amount);
        ((EditText) entry.findViewById(R.id.voucher_remarks)).setText(remarks);
    }

    /**
     * Choosing the suggestion loads the member from the server; the details layout turns visible
     * only once that is done.
     */
    private static void pickMember(VoucherEntry entry, String typed) {
        pick(entry.findViewById(R.id.autoCompleteTextView1), typed);
        waitFor(() -> entry.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
    }

    @Test
    public void entersAVoucherThatTheSummaryThenLists() {
        VoucherEntry entry = open();
        pickMember(entry, "shree");
        assertEquals("700.00", ((TextView) entry.findViewById(R.id.topup_outstanding)).getText().toString());
        fill(entry, "CASH-17", "400", "Cash paid at the counter");
        entry.findViewById(R.id.voucher_button).performClick();
        // 400 paid against 700 leaves the 300 outstanding in the reply; 9001 is the voucher number
        // the server gives.
        assertEquals("Voucher no. 9001 of Rs 400.00 saved for Shree Mobile Shop. Outstanding: Rs 300.00", reply());
        press(DialogInterface.BUTTON_POSITIVE);

        // The removeVoucher view opens the voucher report input; its button, with the filters left
        // as they are, lists the saved voucher.
        entry.findViewById(R.id.removeVoucher).performClick();
        VoucherReportsInput input = follow(entry, VoucherReportsInput.class);
        input.findViewById(R.id.btn).performClick();
        VoucherReports report = waitAndFollow(input, VoucherReports.class);
        ListView list = report.findViewById(R.id.listVoucher);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's member code is ret01's, the member the top-up went to.
        assertEquals("RT1003", ((TextView) row.findViewById(R.id.mcode)).getText().toString());
        assertEquals("CASH-17", ((TextView) row.findViewById(R.id.refNo)).getText().toString());
        assertEquals("400.00", ((TextView) row.findViewById(R.id.txt_amount)).getText().toString());
    }

    @Test
    public void checksTheVoucherAndForgetsTheMemberAfterASuccess() {
        VoucherEntry entry = open();
        pickMember(entry, "shree");
        fill(entry, "", "400", "Cash");
        entry.findViewById(R.id.voucher_button).performClick();
        assertEquals("Please Enter Ref No", shown());
        press(DialogInterface.BUTTON_POSITIVE);
        fill(entry, "CASH-18", "0", "Cash");
        entry.findViewById(R.id.voucher_button).performClick();
        assertEquals(entry.getString(com.norvalia.R.string.plsentercrectamnt), shown());
        press(DialogInterface.BUTTON_POSITIVE);

        // A date after today must be refused without storing a voucher.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        entry.findViewById(R.id.setVoucherdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so the LocalDate month is lowered by one.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        press(DialogInterface.BUTTON_POSITIVE);
        fill(entry, "CASH-18", "400", "Cash");
        entry.findViewById(R.id.voucher_button).performClick();
        assertEquals("Please enter proper date", shown());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(server.state().vouchers.isEmpty());

        LocalDate today = LocalDate.now();
        entry.findViewById(R.id.setVoucherdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(today.getYear(), today.getMonthValue() - 1,
                today.getDayOfMonth());
        press(DialogInterface.BUTTON_POSITIVE);
        entry.findViewById(R.id.voucher_button).performClick();
        // The save's reply is read only to clear it; this voucher is the one counted at the end.
        reply();
        press(DialogInterface.BUTTON_POSITIVE);

        // Another member's name typed but not picked: the voucher must not go to the one before.
        ((android.widget.AutoCompleteTextView) entry.findViewById(R.id.autoCompleteTextView1))
                .setText("City Recharge Point", false);
        entry.findViewById(R.id.setVoucherdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(today.getYear(), today.getMonthValue() - 1,
                today.getDayOfMonth());
        press(DialogInterface.BUTTON_POSITIVE);
        fill(entry, "CASH-19", "100", "Cash");
        entry.findViewById(R.id.voucher_button).performClick();
        // The wallet message means no member is selected, and the voucher count stays at the one
        // saved above.
        assertEquals(entry.getString(R.string.selectWallet), shown());
        assertEquals(1, server.state().vouchers.size());
    }
}
