/*
 * Tests the retailer's top-up request form, which sends a request to the member's parent with a
 * payment mode, an optional bank and an optional receipt picture. One test fills every field,
 * answers the gallery pick with a generated JPEG and checks what the server stored. The other
 * walks the form's checks in order: mode, then bank for a mode that shows the bank list, then
 * amount and remarks. It ends by sending a cash request with no bank and no picture. Both read the
 * server state held by the inherited helpers.
 */
package com.quanotec.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.quanotec.R;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.TopupRequest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import standin.State;

public class TopupRequestTest extends MemberScreens {

    /** The picture the gallery hands back: a JPEG file. */
    private static Uri receipt(File dir) throws Exception {
        // Writes a solid 40x30 bitmap as a JPEG at quality 90 into the given directory, so the
        // screen reads real image bytes from the returned file URI.
        File file = new File(dir, "receipt.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // try-with-resources closes the stream, so the file is complete before its URI is handed
        // back.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void sendsTheRequestWithTheReceiptToTheParent() throws Exception {
        HomePage home = home("ret01", "ret123");
        TopupRequest request = tile(home, com.norvalia.R.string.topuprequest, TopupRequest.class);
        Spinner modes = request.findViewById(R.id.paymentOption);
        // The mode list is filled from the server, so this waits for its five entries before
        // selecting one.
        waitFor(() -> modes.getAdapter() != null && modes.getAdapter().getCount() == 5);
        // Position 2 is a mode that needs a bank (stored as NEFT below), so the bank spinner turns
        // visible.
        modes.setSelection(2);
        // Spinner selection callbacks are posted, so idling the main looper runs them before the
        // bank spinner is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Spinner banks = request.findViewById(R.id.bankOption);
        assertEquals(View.VISIBLE, banks.getVisibility());
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 4);
        // Position 2 of the four bank entries is the bank that the stored request then names.
        banks.setSelection(2);

        request.findViewById(R.id.receipt_image).performClick();
        // The receipt click starts a gallery pick for result; answering it with a data URI feeds
        // the file written by receipt back into the screen.
        Intent gallery = shadowOf(request).getNextStartedActivityForResult().intent;
        shadowOf(request).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(receipt(request.getCacheDir())));
        ((EditText) request.findViewById(R.id.amount)).setText("1000");
        ((EditText) request.findViewById(R.id.remarks)).setText("NEFT UTR N99");
        request.findViewById(R.id.buttonSubmit).performClick();
        // The confirmation names the parent as the recipient; only its positive button sends the
        // request.
        assertTrue(shown().contains("Request To : Parent"));
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(reply().startsWith("Your topup request of Rs 1000.00 is sent to Ganesh Telecom Distributors."));
        State.Topup t = server.state().topups.get(server.state().topups.size() - 1);
        assertEquals(server.state().member("dist01").id, t.fromId);
        assertEquals("NEFT", t.paymentMode);
        assertEquals("Kotak Mahindra Bank", t.bankName);
        assertEquals("receipt.jpg", t.receiptName);
        // The stored receipt begins with FF D8, the marker every JPEG file starts with, so the
        // file's bytes reached the server.
        assertEquals((byte) 0xFF, t.receipt[0]);
        assertEquals((byte) 0xD8, t.receipt[1]);
    }

    @Test
    public void checksTheRequestAndSendsACashOneWithoutBank() {
        HomePage home = home("ret01", "ret123");
        TopupRequest request = tile(home, com.norvalia.R.string.topuprequest, TopupRequest.class);
        Spinner modes = request.findViewById(R.id.paymentOption);
        waitFor(() -> modes.getAdapter() != null && modes.getAdapter().getCount() == 5);
        EditText amount = request.findViewById(R.id.amount);
        EditText remarks = request.findViewById(R.id.remarks);
        amount.setText("500");
        remarks.setText("Cash given");
        request.findViewById(R.id.buttonSubmit).performClick();
        // With no mode chosen the first check fails, even though amount and remarks are filled.
        assertEquals(request.getString(R.string.plsselectpaymethod), shown());
        press(DialogInterface.BUTTON_POSITIVE);

        // Position 3 is another mode that asks for a bank; leaving the bank unselected gives the
        // bank message.
        modes.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Spinner banks = request.findViewById(R.id.bankOption);
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 4);
        request.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Select Bank", shown());
        press(DialogInterface.BUTTON_POSITIVE);

        // Position 1 is cash: the bank spinner hides and no bank is asked for.
        modes.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banks.getVisibility());
        // Each case breaks one check (empty amount, zero amount, empty remarks) and expects the
        // message in its third column.
        String[][] cases = {{"", "Cash given", request.getString(com.norvalia.R.string.plsenteramnt)},
                {"0", "Cash given", request.getString(com.norvalia.R.string.plsentercrectamnt)},
                {"500", "", "Please Enter Remarks"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            remarks.setText(c[1]);
            request.findViewById(R.id.buttonSubmit).performClick();
            assertEquals(c[2], shown());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // None of the refused submits reached the server.
        assertFalse(server.received.contains("TopupRequest"));

        remarks.setText("Cash given");
        request.findViewById(R.id.buttonSubmit).performClick();
        // The confirmation dialog is accepted without reading it.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reply().startsWith("Your topup request of Rs 500.00 is sent to Ganesh Telecom Distributors."));
        State.Topup t = server.state().topups.get(server.state().topups.size() - 1);
        assertEquals("Cash", t.paymentMode);
        // A cash request stores an empty bank name and no receipt bytes.
        assertEquals("", t.bankName);
        assertEquals(null, t.receipt);
    }
}
