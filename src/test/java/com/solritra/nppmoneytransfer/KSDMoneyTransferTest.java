/*
 * End-to-end tests of the KSD money-transfer module under Robolectric, run against a test server
 * whose state the tests seed and check through server.state(). Each test logs in and reaches a
 * screen through moduleHome, open and lookUp, then drives the views directly. Results are read
 * through the dialog helpers: texts and said read the latest message, sheet returns the latest
 * bottom sheet, and press clicks a button by its label. OTPs and PINs come from sms, the last word
 * of the newest text the server recorded, and server.received shows whether a request was sent at
 * all. Most helpers idle the main looper or call waitFor, because replies arrive asynchronously
 * and posted UI work runs only when the looper is drained.
 */
package com.solritra.nppmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.BeansLib.ResponseString;
import com.quanotec.AppTest;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.KSDMoneyTransferHome;
import com.quanotec.dashboard.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.State;

public class KSDMoneyTransferTest extends AppTest {

    /**
     * A registered sender with two beneficiaries, a PIN and a 19500.00 monthly limit left, as the
     * lookup test asserts.
     */
    private static final String ASHA = "9811100002";

    /** Logs in as ret01 and opens the money-transfer tile. */
    private KSDMoneyTransferHome moduleHome() {
        LoginActivity login = startLogin();
        login(login, "ret01", "ret123");
        HomePage home = follow(login, HomePage.class);
        // The tile label comes from the com.norvalia string resources, not from this module's R.
        tile(home, com.norvalia.R.string.mtransfer);
        return follow(home, KSDMoneyTransferHome.class);
    }

    /** The card of the module's home pager that carries this title. */
    private static View card(KSDMoneyTransferHome home, int title) {
        ViewPager pager = home.findViewById(R.id.pager);
        // The pager holds views only for the current page and its neighbours. Each page is
        // therefore made current without a smooth scroll, and the looper is idled so its cards
        // exist before the children are searched.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View card = pager.getChildAt(i);
                // The title id is resolved through the home screen, so the match is against the
                // label text as shown.
                if (((TextView) card.findViewById(R.id.gridview_text)).getText().toString().equals(home.getString(title))) {
                    return card;
                }
            }
        }
        // Fails the test when no page carries the card.
        throw new AssertionError("no card " + home.getString(title));
    }

    private <T extends Activity> T open(KSDMoneyTransferHome home, int title, Class<T> type) {
        card(home, title).performClick();
        // follow returns the screen the click started from this home, cast to the given type.
        return follow(home, type);
    }

    /** Types the sender's mobile on the send screen and presses Submit. */
    private KSDMTSend lookUp(String mobile) {
        // Every call builds a new login and module home, so each lookup starts from a fresh send
        // screen.
        KSDMTSend send = open(moduleHome(), R.string.ntd_send_money, KSDMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(mobile);
        // Returns without waiting for the reply; callers wait through shown, said or sheet.
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    /** The beneficiaries' names as the list shows them, once the sender is shown. */
    private static List<String> shown(KSDMTSend send) {
        // The detail layout is made visible only once the lookup reply has been handled, so
        // waiting on it orders this after the reply.
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // No adapter, or the no-beneficiary view showing, both count as an empty list.
        if (list.getAdapter() == null || send.findViewById(R.id.nofound).getVisibility() == View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows come from row, which lays the list out, because unlaid-out rows have no view
            // holder.
            names.add(((TextView) row(list, i).findViewById(R.id.recepient_name)).getText().toString());
        }
        return names;
    }

    /** The row view of this position, laid out. */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the list has no size of its own. Measuring and laying it out at 1080
        // by 4000 pixels creates the holders for every row that fits in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The holder is null for a position that was not laid out, so this needs the row to fall
        // inside the 4000-pixel height.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the latest dialog, title and message first; it must be showing. */
    private static List<String> texts() {
        waitFor(AppTest::messageShown);
        List<String> texts = new ArrayList<>();
        // collect walks the view tree depth-first in layout order, so a dialog's title lands at
        // index 0 and its message at index 1.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Unlike the shared helper, this keeps edit fields and drops only buttons and hidden text
        // views. Hidden groups are still descended into, since visibility is checked only on text
        // views.
        if (view instanceof TextView && !(view instanceof Button) && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The message of the dialog a reply or a check shows (after its title), closed with its button. */
    private static String said() {
        // Index 1 holds the message only when the dialog has a title above it.
        String message = texts().get(1);
        // A null label presses the last button found, such as OK on a single-button message.
        press(null);
        return message;
    }

    /** Presses the latest dialog's button of this label (null: its only or last button). */
    private static void press(String label) {
        Button found = null;
        List<View> views = new ArrayList<>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // A breadth-first walk of the dialog's views; found is overwritten on each match, so the
        // last matching button in that order wins, for example Yes after No.
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof Button && (label == null || label.equals(((Button) v).getText().toString()))) {
                found = (Button) v;
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        // With no matching button, found stays null and this line fails the test.
        found.performClick();
        // Idling lets the click's dismissal and any request it posts run before the caller reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last word of the latest SMS to this mobile (an OTP or the customer PIN). */
    private String sms(String mobile) {
        List<State.Sms> sent = server.state().smsSent;
        // Scans from the newest text backwards and splits on single spaces, so for a text ending
        // "is 482913" this returns "482913".
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).mobile.equals(mobile)) {
                String[] words = sent.get(i).text.split(" ");
                return words[words.length - 1];
            }
        }
        throw new AssertionError("no SMS to " + mobile);
    }

    /** Opens the date-range picker of this field and picks from the given day to today. */
    private static void range(Activity screen, TextView field, LocalDate from) {
        field.performClick();
        // The click shows a DialogFragment through the framework fragment manager; idling is
        // needed before it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ((android.app.DialogFragment) screen.getFragmentManager()
                .findFragmentByTag("Datepickerdialog")).getDialog();
        List<View> views = new ArrayList<>();
        List<DatePicker> pickers = new ArrayList<>();
        views.add(picker.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.remove(0);
            // Collects the dialog's date pickers in breadth-first order; the first one found is
            // the range's start.
            if (v instanceof DatePicker) pickers.add((DatePicker) v);
            else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        // DatePicker months count from 0, so month 3 goes in as 2. Only the start is set; the
        // second picker is left as the dialog opened it.
        pickers.get(0).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Waits until no wait dialog is up. */
    private static void settled() {
        // Waits while the most recent dialog is a progress dialog that is still showing.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The messages of all the dialogs shown so far (each after its title). */
    private static List<String> messages() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = new ArrayList<>();
        // getShownDialogs keeps every dialog shown so far, so a message already covered by a later
        // dialog is still found.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            // Progress dialogs and dialogs without a window carry no message and are skipped.
            if (d instanceof ProgressDialog || d.getWindow() == null) continue;
            collect(d.getWindow().getDecorView(), texts);
            // Dialogs with fewer than two texts have no message after a title and add nothing.
            if (texts.size() > 1) all.add(texts.get(1));
        }
        return all;
    }

    /** The bottom sheet (or other dialog) shown last. */
    private static Dialog sheet() {
        // This is simply the latest dialog once one shows, so any earlier message must already be
        // closed by the caller.
        waitFor(AppTest::messageShown);
        return ShadowDialog.getLatestDialog();
    }

    /** Types part of a bank's name once the bank list is there, and picks the one bank offered. */
    private static void pickBank(AutoCompleteTextView box, String typed) {
        // Each attempt clears and retypes the text so the adapter filters again. It retries until
        // the bank list has loaded and the filter leaves exactly one bank, so the caller's text
        // must match a single bank.
        waitFor(() -> {
            box.setText("");
            box.setText(typed);
            shadowOf(Looper.getMainLooper()).idle();
            return box.getAdapter().getCount() == 1;
        });
        box.showDropDown();
        // Robolectric records the dropdown's popup window; its list is clicked at position 0 with
        // a row view built from the adapter, as a tap would be.
        ListView offered = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add-beneficiary screen from the send screen's menu. */
    private KSDAddRecipient addScreen(KSDMTSend send) {
        // The menu item is found by its label; follow returns the add screen it starts.
        menuItem(send, "Add Beneficiary").performClick();
        return follow(send, KSDAddRecipient.class);
    }

    /** The cards a report pager shows: their titles. */
    private static List<String> cards(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        // Keeping ten pages on either side alive makes every card of a short report a pager child;
        // the measure and layout below create them.
        pager.setOffscreenPageLimit(10);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1600);
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.txt_card_title)).getText().toString());
        }
        // Child order need not be page order, so titles are sorted in natural order, putting
        // 8000005 before 8000006.
        titles.sort(null);
        return titles;
    }

    /**
     * Two overloads read an edit field by id from a screen's view or from a dialog.
     */
    private static EditText field(View parent, int id) {
        return parent.findViewById(id);
    }

    private static EditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void moduleHomeOpensSendReportAndRefund() {
        KSDMoneyTransferHome home = moduleHome();
        // The action bar title is the home tile's label from the com.quanotec resources.
        assertEquals(home.getString(com.quanotec.R.string.mtransfer), home.getSupportActionBar().getTitle().toString());
        int[] titles = {R.string.ntd_send_money, R.string.txt_reports, R.string.mt_refund};
        Class<?>[] screens = {KSDMTSend.class, KSDMTReport.class, KSDMTRefund.class};
        for (int i = 0; i < titles.length; i++) {
            // getNextStartedActivity takes each started activity off the queue, so every pass of
            // the loop checks only the screen its own card started.
            card(home, titles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void senderLookupShowsTheSenderItsPinAndBeneficiaries() {
        KSDMTSend send = lookUp(ASHA);
        // Beneficiaries are shown as name and mobile, in the order the lookup returned them.
        assertEquals(List.of("Arun Verma - 9822200003", "Kavita Singh - 9822200004"), shown(send));
        assertEquals("Asha Verma", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertEquals(ASHA, ((TextView) send.findViewById(R.id.sender_mobile)).getText().toString());
        assertEquals("19500.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        // Cut_Pin shows the sender's customer PIN.
        assertEquals("4321", ((TextView) send.findViewById(R.id.Cut_Pin)).getText().toString());
    }

    @Test
    public void newSenderRegistersAndGetsItsPinByTheOtp() {
        KSDMTSend send = lookUp("9811100077");
        // An unregistered mobile brings this message first; closing it leaves the registration
        // sheet as the latest dialog.
        assertEquals("Sender 9811100077 is not registered. Please register the sender.", said());
        Dialog form = sheet();
        // The sheet is filled with the mobile that was looked up.
        assertEquals("9811100077", field(form, R.id.SenderMob).getText().toString());
        field(form, R.id.SenderFName).setText("Nikhil");
        field(form, R.id.SenderLName).setText("Rao");
        field(form, R.id.SenderAddr1).setText("7, Lake View");
        field(form, R.id.SenderAddr2).setText("Kothrud");
        field(form, R.id.SenderAddr3).setText("Near Park");
        field(form, R.id.SenderPincode).setText("411038");
        field(form, R.id.SenderCity).setText("Pune");
        form.findViewById(R.id.bottomDialog_register).performClick();

        Dialog otp = sheet();
        // The OTP is the last word of the newest text sent to the new mobile.
        field(otp, R.id.benOTP).setText(sms("9811100077"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Sender 9811100077 verified successfully", said());
        assertEquals(List.of(), shown(send));
        assertEquals("Nikhil Rao", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        // After the OTP check, the newest text to this mobile ends with the customer PIN the
        // screen shows.
        assertEquals(sms("9811100077"), ((TextView) send.findViewById(R.id.Cut_Pin)).getText().toString());
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
        // The city typed on the sheet reached the server and was stored with the sender.
        assertEquals("Pune", server.state().sender("KSD", "9811100077").city);
    }

    @Test
    public void unverifiedSenderGivesTheOtpOnTheSendScreen() {
        // Seeds a sender that exists on the server but is unverified.
        server.state().addSender("KSD", "9811100088", "Ravi", "Kumar");
        KSDMTSend send = lookUp("9811100088");
        assertEquals("Sender 9811100088 is not verified. Please enter the OTP sent to it.", said());
        waitFor(() -> "OTP sent to 9811100088".equals(ShadowToast.getTextOfLatestToast()));
        EditText otp = send.findViewById(R.id.senderOTP);
        assertEquals(View.VISIBLE, otp.getVisibility());

        String first = sms("9811100088");
        send.findViewById(R.id.resendOTPTxt).performClick();
        waitFor(() -> !sms("9811100088").equals(first));
        otp.setText(first);
        send.findViewById(R.id.btnSubmit).performClick();
        // Once a new OTP has been sent, the earlier one is refused.
        assertEquals("Invalid OTP", said());
        otp.setText(sms("9811100088"));
        send.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Sender 9811100088 verified successfully", said());
        assertEquals(List.of(), shown(send));
        assertEquals("Ravi Kumar", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
    }

    @Test
    public void senderWithoutPinGetsItOnTheOtpSheetAndKeepsItsBeneficiaries() {
        // A PIN of "0" makes the lookup open the OTP sheet rather than list the sender at once.
        server.state().sender("KSD", ASHA).cpin = "0";
        KSDMTSend send = lookUp(ASHA);
        Dialog otp = sheet();
        waitFor(() -> "OTP sent to 9811100002".equals(ShadowToast.getTextOfLatestToast()));
        field(otp, R.id.benOTP).setText(sms(ASHA));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Sender 9811100002 verified successfully", said());
        // Waits for the PIN from the newest text to reach the screen, as it comes from a later
        // reply.
        waitFor(() -> sms(ASHA).equals(((TextView) send.findViewById(R.id.Cut_Pin)).getText().toString()));
        assertEquals(List.of("Arun Verma - 9822200003", "Kavita Singh - 9822200004"), shown(send));
    }

    @Test
    public void firstBeneficiaryAddedIsVerifiedConfirmedByOtpAndListed() {
        // With no beneficiaries, the list starts empty and the no-beneficiary view is shown.
        server.state().sender("KSD", ASHA).beneficiaries.clear();
        KSDMTSend send = lookUp(ASHA);
        assertEquals(List.of(), shown(send));
        KSDAddRecipient add = addScreen(send);
        // The add screen starts with the sender's mobile in the recipient mobile field.
        assertEquals(ASHA, ((EditText) add.findViewById(R.id.rec_mobno)).getText().toString());
        pickBank(add.findViewById(R.id.autoCompleteBank), "ICICI");
        // Picking the bank fills its IFSC.
        assertEquals("ICIC0000001", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        ((EditText) add.findViewById(R.id.acno)).setText("31234567890");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9822200009");
        add.findViewById(R.id.btnVerify).performClick();
        // Verifying the account fills the recipient name from the server's reply.
        assertEquals("Account 31234567890 verified: Prakash Jain", said());
        assertEquals("Prakash Jain", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());

        add.findViewById(R.id.btnSubmit).performClick();
        Dialog otp = sheet();
        String first = sms(ASHA);
        otp.findViewById(R.id.resendOTPTxt).performClick();
        // Waits for both the toast and a newer text, so the OTP typed next is the resent one.
        waitFor(() -> "OTP sent to 9811100002".equals(ShadowToast.getTextOfLatestToast()) && !sms(ASHA).equals(first));
        field(otp, R.id.benOTP).setText(sms(ASHA));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Beneficiary added successfully", said());
        assertTrue(add.isFinishing());
        // Robolectric does not hand a finished activity's result back, so the add screen's result
        // code and intent are passed to the send screen by hand, which then reloads its list.
        shadowOf(send).receiveResult(new Intent(send, KSDAddRecipient.class), shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
        waitFor(() -> shown(send).size() == 1);
        assertEquals(List.of("Prakash Jain - 9822200009"), shown(send));
    }

    @Test
    public void oldBeneficiarySearchFillsTheFormFromTheCachedBanks() {
        KSDMTSend send = lookUp(ASHA);
        // Called only to wait until the lookup has been shown.
        shown(send);
        KSDAddRecipient add = addScreen(send);
        // Waits until the bank list's progress dialog has closed before tapping.
        settled();
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        Dialog search = sheet();
        field(search, R.id.acno).setText("30234567890");
        search.findViewById(R.id.btnSubmit).performClick();
        // Waits for a new dialog other than the search sheet, which holds the search results.
        waitFor(() -> ShadowDialog.getLatestDialog() != search && messageShown());
        RecyclerView found = ShadowDialog.getLatestDialog().findViewById(R.id.benlist_lv);
        row(found, 0).performClick();
        assertEquals("State Bank of India", ((TextView) add.findViewById(R.id.autoCompleteBank)).getText().toString());
        assertEquals("SBIN0004321", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        assertEquals("Kavita Singh", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());

        // The sender has it already: the server says so. The bank list came once, then from the table.
        add.findViewById(R.id.btnSubmit).performClick();
        // The server refuses an account the sender already has, even though the form was filled.
        assertEquals("Beneficiary with A/c 30234567890 already exists", said());
        KSDAddRecipient again = addScreen(send);
        pickBank(again.findViewById(R.id.autoCompleteBank), "Axis");
        assertEquals("UTIB0000001", ((EditText) again.findViewById(R.id.ifsc)).getText().toString());
        // Only one bank-list request was sent though two add screens were opened, so the second
        // list came from local storage.
        assertEquals(1, server.received.stream().filter("KSD_GetBankList"::equals).count());
    }

    @Test
    public void beneficiaryIsDeletedWithTheOtpSentToTheSender() {
        KSDMTSend send = lookUp(ASHA);
        shown(send);
        row(send.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.btn_delete).performClick();
        Dialog otp = sheet();
        String first = sms(ASHA);
        // The delete sheet has its own resend control, distinct from the one on the add sheet.
        otp.findViewById(R.id.resendDBOTPTxt).performClick();
        waitFor(() -> "OTP sent to 9811100002".equals(ShadowToast.getTextOfLatestToast()) && !sms(ASHA).equals(first));
        // The OTP from before the resend is refused.
        field(otp, R.id.benOTP).setText(first);
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Invalid OTP", said());
        field(otp, R.id.benOTP).setText(sms(ASHA));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Beneficiary Deleted Successfully", said());
        assertEquals(List.of("Kavita Singh - 9822200004"), shown(send));
    }

    @Test
    public void sendMoneyShowsTheChargeThenDebitsBalanceAndLimit() {
        KSDMTSend send = lookUp(ASHA);
        shown(send);
        row(send.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.btn_send).performClick();
        Dialog sheet = sheet();
        field(sheet, R.id.send_amount).setText("1000");
        field(sheet, R.id.smsPin).setText("1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // The confirmation message ends with the amount, the transfer mode and the charge.
        assertTrue(texts().get(1).endsWith("Amount : 1000\nTrnMode : IMPS\nCharge : 10.00"));
        press("Yes");
        String done = said();
        // The newest transfer on the server supplies the transaction number and UTR that the
        // success message must carry.
        State.Transfer t = server.state().transfers.get(server.state().transfers.size() - 1);
        assertEquals("Rs 1000.00 sent to Arun Verma A/c 000401234567. Trn ID " + t.trnNo + ", UTR " + t.utr, done);
        // The balance the app holds matches the server's wallet text for the retailer after the
        // debit.
        assertEquals(server.state().walletText(server.state().member("ret01")), ResponseString.getBal());
        // 19500.00 minus the 1000 sent gives 18500.00; the 10.00 charge is not taken from the
        // sender's limit.
        assertEquals("18500.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
    }

    @Test
    public void sendMoneyChecksAmountAndPinAndShowsTheServersRefusal() {
        KSDMTSend send = lookUp(ASHA);
        shown(send);
        row(send.findViewById(R.id.recycler_view_recycler_view), 1).findViewById(R.id.btn_send).performClick();
        Dialog sheet = sheet();
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // An empty amount is refused before anything is sent.
        assertEquals("Kindly Enter Amount", said());
        field(sheet, R.id.send_amount).setText("500");
        field(sheet, R.id.smsPin).setText("9999");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        assertEquals("Kindly Check SMS Pin", said());
        // The wrong SMS PIN is refused locally, so no charge request reaches the server.
        assertFalse(server.received.contains("KSD_GetTransactionCharge"));
        field(sheet, R.id.send_amount).setText("20000");
        field(sheet, R.id.smsPin).setText("1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // 20000 passes the local checks but exceeds the 19500.00 left, and the server's refusal is
        // shown.
        assertEquals("Sender's remaining monthly limit is Rs 19500.00", said());
    }

    @Test
    public void reportListsTheTransfersOfTheRangeAsCardsWithTheirTotal() {
        KSDMTReport report = open(moduleHome(), R.string.txt_reports, KSDMTReport.class);
        // The range runs from yesterday to the end the picker opened with.
        range(report, report.findViewById(R.id.fromDate), LocalDate.now().minusDays(1));
        menuItem(report, "Submit").performClick();
        ViewPager pager = report.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(List.of("Trn ID : 8000005", "Trn ID : 8000006"), cards(pager));
        // The total for the range is shown with one decimal.
        assertEquals("\u20B95500.0", ((TextView) report.findViewById(R.id.tv_total)).getText().toString());

        ((EditText) report.findViewById(R.id.senderMob)).setText("98111");
        menuItem(report, "Submit").performClick();
        // A five-digit sender mobile is refused before any request.
        assertEquals("Please Enter 10 Digit Sender Mobile No", said());
        ((EditText) report.findViewById(R.id.senderMob)).setText("9811100001");
        menuItem(report, "Submit").performClick();
        // A sender with no transfers in the range gives the empty-result message.
        assertEquals("No transaction found", said());
    }

    @Test
    public void refundSearchFindsTheFailedTransferAndRefundsIt() {
        KSDMTRefund refund = open(moduleHome(), R.string.mt_refund, KSDMTRefund.class);
        menuItem(refund, "Submit").performClick();
        // Submit needs a sender mobile or a transaction id.
        assertEquals("Please Enter Sender Mobile No OR Trn ID", said());

        ((EditText) refund.findViewById(R.id.senderMob)).setText(ASHA);
        range(refund, refund.findViewById(R.id.selectDate), LocalDate.now().minusDays(1));
        menuItem(refund, "Submit").performClick();
        ViewPager pager = refund.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(List.of("Trn ID : 8000006"), cards(pager));
        // Balance read before the refund, to compare with the balance afterwards.
        double before = server.state().member("ret01").balance;
        pager.getChildAt(0).findViewById(R.id.btn_refund).performClick();
        // Waits on the last message of the refund flow; messages also keeps the earlier refund
        // message, checked next.
        waitFor(() -> messages().contains("No refundable transaction found"));
        assertTrue(messages().contains("Rs 2525.00 of transaction 8000006 refunded to your balance"));
        // The balance grows by exactly the 2525 refunded; the delta allows for double rounding.
        assertEquals(before + 2525, server.state().member("ret01").balance, 0.001);
    }

    @Test
    public void registrationFormChecksMobileAndNameBeforeSending() {
        KSDMTSend send = lookUp("9811100077");
        // Closes the not-registered message so that sheet returns the registration form.
        said();
        Dialog form = sheet();
        // Nine digits are refused by the form itself.
        field(form, R.id.SenderMob).setText("981110007");
        form.findViewById(R.id.bottomDialog_register).performClick();
        assertEquals("Kindly Provide 10 Digit Sender Mobile No.", said());
        field(form, R.id.SenderMob).setText("9811100077");
        form.findViewById(R.id.bottomDialog_register).performClick();
        // The form was left without names, so the name check fails next.
        assertEquals("Kindly Provide Sender Name", said());
        // Neither check let an enrol request reach the server.
        assertFalse(server.received.contains("KSD_CustomerEnroll"));
        assertTrue(send.findViewById(R.id.senderInputLayout).isShown());
    }

    @Test
    public void addBeneficiaryFormChecksAndTheBanksAnswers() {
        KSDMTSend send = lookUp(ASHA);
        shown(send);
        KSDAddRecipient add = addScreen(send);
        settled();
        String selectBank = add.getString(com.norvalia.R.string.plsselectbank);
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals(selectBank, said());
        AutoCompleteTextView bank = add.findViewById(R.id.autoCompleteBank);
        // Typed text that was not picked from the list is refused by Verify as well as by Submit.
        bank.setText("ICICI Bank");
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals(selectBank, said());

        pickBank(bank, "Baroda");
        // Verify is disabled for this bank and enabled again for the next one.
        assertFalse(add.findViewById(R.id.btnVerify).isEnabled());
        pickBank(bank, "ICICI");
        assertTrue(add.findViewById(R.id.btnVerify).isEnabled());
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Account No", said());
        ((EditText) add.findViewById(R.id.acno)).setText("31299999999");
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Recepient Name", said());
        ((EditText) add.findViewById(R.id.rec_name)).setText("Prakash Jain");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("98222");
        add.findViewById(R.id.btnSubmit).performClick();
        // A five-digit recipient mobile is refused by Submit.
        assertEquals("Please Enter Recepient Mobile No", said());
        // None of the failed checks let an add request reach the server.
        assertFalse(server.received.contains("KSD_AddBeneficiary"));

        ((EditText) add.findViewById(R.id.rec_mobno)).setText("");
        // An empty recipient mobile does not block Verify, so the server's not-found reply is
        // shown.
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Account 31299999999 not found at ICICI Bank", said());
    }

    @Test
    public void senderLookupNeedsAMobileAndShowsTheServersRefusal() {
        KSDMTSend send = lookUp("");
        assertEquals("Kindly Provide Sender Mobile No.", said());
        // The empty mobile is refused before any login request.
        assertFalse(server.received.contains("KSD_CustomerLogin"));
        ((EditText) send.findViewById(R.id.senderMob)).setText("98111");
        send.findViewById(R.id.btnSubmit).performClick();
        // Five digits pass the screen's own check, and the server's refusal is shown.
        assertEquals("Invalid sender mobile number", said());
        assertTrue(send.findViewById(R.id.senderInputLayout).isShown());
        // After the refusal the input stays up and no sender details are shown.
        assertFalse(send.findViewById(R.id.senderDetailLayout).isShown());
    }
}
