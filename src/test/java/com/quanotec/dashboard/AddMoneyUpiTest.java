/*
 * Runs the two UPI add-money screens for a logged-in ret01 and checks what each hands to a payment
 * app. Each test gets its screen from openLoggedIn, which builds it from an Intent. It then reads
 * the chooser Intent the screen starts, the server's recorded UPI orders and request names, and
 * the dialogs through reply. The Paytm link carries a formatted amount and the id of a server
 * order, while the ICICI screen shows a QR code, sends a link without a transaction reference and
 * saves the code under DCIM.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanotec.AppTest;
import com.quanotec.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.State;

/** Adding money by UPI: nothing in the app starts these screens, so they run from their Intents. */
public class AddMoneyUpiTest extends AppTest {

    /**
     * Goes through the real login so the screen opens with ret01 logged in, then builds the screen
     * from an Intent on the home screen.
     */
    private <T extends Activity> T openLoggedIn(Class<T> type) {
        LoginActivity login = startLogin();
        login(login, "ret01", "ret123");
        HomePage home = follow(login, HomePage.class);
        return Robolectric.buildActivity(type, new Intent(home, type)).setup().get();
    }

    /** The message shown, closed with its button. */
    private static String reply() {
        // The text is taken before the positive button closes the dialog, so the next message the
        // test reads is a new one.
        String text = message();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text;
    }

    @Test
    public void upiLinkForTheAmountOpensInAChooser() {
        PaytmUPI screen = openLoggedIn(PaytmUPI.class);
        ((EditText) screen.findViewById(R.id.et_amount)).setText("250");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The link comes only after a server reply, so the test waits for a started activity; peek
        // leaves it for getNextStartedActivity below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The payment Intent travels inside the chooser as its EXTRA_INTENT.
        Intent pay = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        State.UpiOrder order = server.state().upiOrders.get(0);
        // The typed 250 appears as am=250.00, and tr carries the id of the first UPI order the
        // server recorded, so that order exists before the link is built.
        assertEquals("upi://pay?pa=addmoney.rt1003@upi.example&pn=Shree%20Mobile%20Shop&am=250.00&cu=INR&tr="
                + order.orderId + "&tn=Add%20money%20RT1003", pay.getDataString());
        // Paying is the payment app's part, which is not here: nothing is paid yet.
        assertEquals(5000.00, server.state().member("ret01").balance, 0.001);
    }

    @Test
    public void upiLinkNeedsAnAmount() {
        // Opening the screen picks the wallet only; the link is asked for with an amount.
        PaytmUPI screen = openLoggedIn(PaytmUPI.class);
        settle();
        // An empty amount and a zero amount give the same message, and each is closed so the next
        // round shows its own.
        for (String amount : new String[]{"", "0"}) {
            ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
            screen.findViewById(R.id.btnSubmit).performClick();
            assertEquals(screen.getString(com.norvalia.R.string.plsenteramnt), reply());
        }
        // Neither attempt sent the UPI request or started any app.
        assertFalse(server.received.contains("PU_UPIRequest"));
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void qrCodeIsShownPaidByAUpiAppAndSaved() {
        // External storage is marked mounted before the screen opens, since the download step
        // later writes into the public DCIM directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IcIcIUPI screen = openLoggedIn(IcIcIUPI.class);
        ImageView qr = screen.findViewById(R.id.iv_qrcode);
        waitFor(() -> qr.getDrawable() != null);
        assertEquals(264, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        EditText amount = screen.findViewById(R.id.et_amount);
        amount.setText("300");
        screen.findViewById(R.id.btnupipayment).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 123, and receiveResult below
        // answers that request.
        assertEquals(123, chooser.requestCode);
        // Unlike the Paytm link, this one keeps the amount as typed (am=300) and has no tr part.
        assertEquals("upi://pay?pa=addmoney.rt1003@upi.example&pn=Shree%20Mobile%20Shop&am=300&cu=INR&tn=Add%20money%20RT1003",
                chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getDataString());
        // The UPI app's answer, which the test gives in its place, clears the amount.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("", amount.getText().toString());

        screen.findViewById(R.id.btndownload).performClick();
        assertEquals("Download Completed Please Check IN Filemeanger", reply());
        // The file lands in a folder named after the app name followed by QRCODE, inside DCIM.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                screen.getString(R.string.app_name) + "QRCODE/QRCode.jpeg");
        // The decoded JPEG has the width of the displayed bitmap, which shows that the bitmap
        // itself was written.
        assertEquals(264, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
