/*
 * Tests the send-money screen of the money-transfer modules through the inherited screen helpers
 * and the server state. A sender mobile lookup either shows the sender with a limit and
 * beneficiaries, or leads to registration, OTP verification or a KYC form. From there the tests
 * cover beneficiary add and delete and the send sheet with its checks and confirmation. The
 * mtransfer3 module opens the screen directly, while the mtransfer2 module first takes a bank
 * gateway from a spinner; on that path registration ends in KYC and a send asks for the sender's
 * OTP. Results are checked against reply dialogs and the server's senders, transfers and balances.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.R.string;
import com.quanotec.dashboard.DMRCMNHome;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.State;

public class DMRCMNBMTSendTest extends MoneyTransferScreens {

    @Test
    public void moduleHomeOpensSendReportAndRefund() {
        DMRCMNHome home = openModule(string.mtransfer3);
        // The module's action bar title is the same string resource used to open it.
        assertEquals(home.getString(string.mtransfer3), home.getSupportActionBar().getTitle().toString());
        assertTrue(openCard(home, "Send Money", DMRCMNBMTSend.class) != null);
        assertTrue(openCard(home, "Reports", DMRCMNMTReport.class) != null);
        assertTrue(openCard(home, "Refund", DMRCMNBMTRefund.class) != null);
    }

    @Test
    public void knownSenderShowsNameLimitAndBeneficiaries() {
        DMRCMNBMTSend send = senderShown();
        View screen = send.getWindow().getDecorView();
        assertEquals("Mohan Lal", text(screen, R.id.sender_name));
        assertEquals("9811100001", text(screen, R.id.sender_mobile));
        // 21500.00 is the sender's remaining limit; the send test lowers it by 1000.
        assertEquals("21500.00", text(screen, R.id.sender_limit));
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // The sender has two beneficiaries, listed in order, each with a name and mobile.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sita Devi - 9822200001", text(row(list, 0), R.id.recepient_name));
        assertEquals("Ramesh Kumar - 9822200002", text(row(list, 1), R.id.recepient_name));
    }

    @Test
    public void senderLookupChecksAndOpensTheRegistrationSheet() {
        DMRCMNBMTSend send = sendScreen(string.mtransfer3);
        View submit = send.findViewById(R.id.btnSubmit);
        // An empty mobile is refused on the device.
        assertEquals("Kindly Provide Sender Mobile No.", answer(submit));

        type(send.getWindow().getDecorView(), R.id.senderMob, "9811100077");
        // An unknown mobile gets a dialog whose last button opens the registration sheet,
        // prefilled with the typed mobile.
        Dialog notRegistered = clickForDialog(submit);
        assertEquals("Sender 9811100077 is not registered. Please register the sender.", texts(notRegistered).get(1));
        Dialog sheet = clickForDialog(lastButton(notRegistered));
        assertEquals(send.getString(R.string.ntd_registration), texts(sheet).get(0));
        assertEquals("9811100077", text(sheet.getWindow().getDecorView(), R.id.SenderMob));
    }

    @Test
    public void otpFieldVerifiesAPendingSender() {
        // Adds a registered but unverified sender in module DMR5, so the lookup asks for its OTP.
        server.state().addSender("DMR5", "9811100088", "Gita", "Rao");
        DMRCMNBMTSend send = sendScreen(string.mtransfer3);
        View screen = send.getWindow().getDecorView();
        type(screen, R.id.senderMob, "9811100088");
        assertEquals("Sender 9811100088 is not verified. Please enter the OTP sent to it.",
                answer(send.findViewById(R.id.btnSubmit)));
        assertEquals(View.VISIBLE, send.findViewById(R.id.senderOTP).getVisibility());
        // The OTP toast comes once the request has finished, so this polls for it.
        waitFor(() -> "OTP sent to 9811100088".equals(ShadowToast.getTextOfLatestToast()));
        String first = lastOtp("9811100088");

        // Resend issues a new OTP, after which the first one is refused, so only the latest is
        // valid.
        send.findViewById(R.id.resendOTPTxt).performClick();
        waitFor(() -> !lastOtp("9811100088").equals(first));
        type(screen, R.id.senderOTP, first);
        assertEquals("Invalid OTP", answer(send.findViewById(R.id.btnSubmit)));
        type(screen, R.id.senderOTP, lastOtp("9811100088"));
        assertEquals("Sender 9811100088 verified successfully", answer(send.findViewById(R.id.btnSubmit)));
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Gita Rao", text(screen, R.id.sender_name));
        // A newly verified sender has no beneficiaries, so the nothing-found view shows.
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void registrationSheetEnrollsAndItsOtpVerifies() {
        DMRCMNBMTSend send = sendScreen(string.mtransfer3);
        View screen = send.getWindow().getDecorView();
        type(screen, R.id.senderMob, "9811100077");
        Dialog sheet = clickForDialog(lastButton(clickForDialog(send.findViewById(R.id.btnSubmit))));
        View form = sheet.getWindow().getDecorView();
        View register = form.findViewById(R.id.bottomDialog_register);
        // Checks run in order (mobile length, then name, then city), and each failure is answered
        // before the next field is checked.
        type(form, R.id.SenderMob, "981110007");
        assertEquals("Kindly Provide 10 Digit Sender Mobile No.", answer(register));
        type(form, R.id.SenderMob, "9811100077");
        assertEquals("Kindly Provide Sender Name", answer(register));
        type(form, R.id.SenderFName, "Ravi");
        type(form, R.id.SenderLName, "Shah");
        // City is cleared so that its check is reached with the names filled.
        type(form, R.id.SenderCity, "");
        assertEquals("Kindly Provide Sender City", answer(register));
        type(form, R.id.SenderCity, "Nashik");

        Dialog otpSheet = clickForDialog(register);
        assertEquals("Add Customer OTP", texts(otpSheet).get(0));
        // Registering stores the sender unverified until the OTP sheet is answered.
        State.Sender added = server.state().sender("DMR5", "9811100077");
        assertEquals("Nashik", added.city);
        assertEquals(false, added.verified);
        View otpForm = otpSheet.getWindow().getDecorView();
        // Picks a code that differs from the real OTP, so the wrong-OTP answer is certain whatever
        // the server sent.
        type(otpForm, R.id.benOTP, "000000".equals(lastOtp("9811100077")) ? "111111" : "000000");
        assertEquals("Invalid OTP", answer(otpForm.findViewById(R.id.bottomDialog_submit)));
        type(otpForm, R.id.benOTP, lastOtp("9811100077"));
        assertEquals("Sender 9811100077 verified successfully", answer(otpForm.findViewById(R.id.bottomDialog_submit)));
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Ravi Shah", text(screen, R.id.sender_name));
    }

    /** Opens the SPTP 2 send-money screen with this bank gateway chosen. */
    private DMRCMNBMTSend gatewayScreen(String gateway) {
        DMRCMNBMTSend send = sendScreen(string.mtransfer2);
        Spinner gateways = send.findViewById(R.id.Sp_Banklist);
        waitFor(() -> gateways.getAdapter() != null);
        // Selects the gateway whose name matches; if none matches the spinner keeps its default,
        // and idling the looper runs the selection listener before the screen is used.
        for (int i = 0; i < gateways.getAdapter().getCount(); i++) {
            if (((DMRCMNBankGatewayGeSe) gateways.getAdapter().getItem(i)).getGatewayName().equals(gateway)) {
                gateways.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return send;
    }

    @Test
    public void bankGatewayListFillsTheSpinnerAndPicksTheGateway() {
        DMRCMNBMTSend send = gatewayScreen("Bank Link Two");
        Spinner gateways = send.findViewById(R.id.Sp_Banklist);
        assertEquals(View.VISIBLE, gateways.getVisibility());
        assertEquals(3, gateways.getAdapter().getCount());
        assertEquals("Bank Link Two", text(gateways.getSelectedView(), R.id.bankName));
        // The chosen gateway's API name is kept in a static field of the screen.
        assertEquals("BANKLINK2", DMRCMNBMTSend.sAPIbankname);

        type(send.getWindow().getDecorView(), R.id.senderMob, "9811100001");
        send.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // The same mobile has one beneficiary on this gateway's module, against two on the other.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void ekycWithTheRdServiceCaptureLetsTheSenderRegister() {
        DMRCMNBMTSend send = gatewayScreen("Bank Link One");
        type(send.getWindow().getDecorView(), R.id.senderMob, "9811100099");
        // An unknown sender on this gateway gets the KYC form first, prefilled with the mobile.
        Dialog kyc = clickForDialog(send.findViewById(R.id.btnSubmit));
        View form = kyc.getWindow().getDecorView();
        assertEquals("9811100099", text(form, R.id.edt_cus_no));
        type(form, R.id.edt_aadhaarcard_no, "123412341234");
        // Submitting before any capture is refused for lack of captured data.
        assertEquals("Invalid Captured Data, Please Try Again", answer(form.findViewById(R.id.submitBtn)));

        ((Spinner) form.findViewById(R.id.dmrcmn_serviceOption)).setSelection(2);
        // Idling lets the service option's selection listener run before the capture is started.
        shadowOf(Looper.getMainLooper()).idle();
        // The RD service app and its fingerprint device can't be had here: the run gives their results.
        form.findViewById(R.id.ll_capture_finger).performClick();
        // The capture first starts a chooser wrapping an INFO request to the RD service; a READY
        // reply lets the screen start the CAPTURE request.
        Intent info = shadowOf(send).getNextStartedActivityForResult().intent;
        Intent asked = info.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", asked.getAction());
        assertEquals("com.mantra.rdservice", asked.getPackage());
        shadowOf(send).receiveResult(info, Activity.RESULT_OK, new Intent()
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"MANTRA.MSIPL\"/>"));
        Intent capture = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
        assertTrue(capture.getStringExtra("PID_OPTIONS").startsWith("<PidOptions"));
        shadowOf(send).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("PID_DATA",
                "<PidData><Resp errCode=\"730\" errInfo=\"Capture timed out\"/></PidData>"));
        // A non-zero errCode in the PID data is shown as an error with its errInfo text, and no
        // capture is recorded.
        assertEquals("Capture timed out", texts(shownDialog()).get(1));
        press(shownDialog());
        // A second result for the same capture request, with errCode 0, marks the finger as
        // captured.
        shadowOf(send).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("PID_DATA",
                "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\"/><Data type=\"X\">e1</Data></PidData>"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_done_finger).getVisibility());

        type(form, R.id.edt_aadhaarcard_no, "12341234");
        // An 8-digit Aadhaar number is refused; 12 digits pass.
        assertEquals("Invalid Aadhaar number", answer(form.findViewById(R.id.submitBtn)));
        type(form, R.id.edt_aadhaarcard_no, "123412341234");
        Dialog sheet = clickForDialog(form.findViewById(R.id.submitBtn));
        // KYC is recorded on the server as module:mobile, and the registration sheet opens with
        // the mobile filled.
        assertTrue(server.state().kycDone.contains("DMR2:9811100099"));
        View reg = sheet.getWindow().getDecorView();
        assertEquals("9811100099", text(reg, R.id.SenderMob));
        type(reg, R.id.SenderFName, "Ravi");
        type(reg, R.id.SenderLName, "Shah");
        type(reg, R.id.edt_aadhaarcard_no, "123412341234");
        View otpForm = clickForDialog(reg.findViewById(R.id.bottomDialog_register)).getWindow().getDecorView();
        // Registration on this module stores the Aadhaar number typed in the sheet.
        assertEquals("123412341234", server.state().sender("DMR2", "9811100099").aadhaar);
        type(otpForm, R.id.benOTP, lastOtp("9811100099"));
        assertEquals("Sender 9811100099 verified successfully", answer(otpForm.findViewById(R.id.bottomDialog_submit)));
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Ravi Shah", text(send.getWindow().getDecorView(), R.id.sender_name));
    }

    @Test
    public void senderRegisteredOnAGatewayGivesFaceEkycAfterItsOtp() {
        DMRCMNBMTSend send = gatewayScreen("Bank Link Two");
        type(send.getWindow().getDecorView(), R.id.senderMob, "9811100066");
        // The not-registered dialog's last button opens the registration sheet for this new
        // mobile.
        Dialog sheet = clickForDialog(lastButton(clickForDialog(send.findViewById(R.id.btnSubmit))));
        View reg = sheet.getWindow().getDecorView();
        type(reg, R.id.SenderFName, "Anil");
        type(reg, R.id.SenderLName, "Rao");
        View otpForm = clickForDialog(reg.findViewById(R.id.bottomDialog_register)).getWindow().getDecorView();
        type(otpForm, R.id.benOTP, lastOtp("9811100066"));
        // On this gateway the OTP submit verifies the sender and then opens the KYC form instead
        // of showing the sender.
        View kyc = clickForDialog(otpForm.findViewById(R.id.bottomDialog_submit)).getWindow().getDecorView();
        assertTrue(server.state().sender("DMR2", "9811100066").verified);

        ((Spinner) kyc.findViewById(R.id.kyc_status)).setSelection(3);
        // Idling lets the KYC status listener run before the face capture is started.
        shadowOf(Looper.getMainLooper()).idle();
        // The face RD app can't be had here: the run gives its result.
        kyc.findViewById(R.id.ll_capture_face).performClick();
        // The face capture goes out as a chooser wrapping a face CAPTURE intent, and its result
        // comes back in the response extra.
        Intent chooser = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals("in.gov.uidai.rdservice.face.CAPTURE",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response",
                "<PidData><Resp errCode=\"0\" errInfo=\"Success\"/><Data type=\"X\">f1</Data></PidData>"));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_face).getVisibility());
        type(kyc, R.id.edt_aadhaarcard_no, "567856785678");
        kyc.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Anil Rao", text(send.getWindow().getDecorView(), R.id.sender_name));
        // The Aadhaar number typed in the KYC form is stored on the sender.
        assertEquals("567856785678", server.state().sender("DMR2", "9811100066").aadhaar);
    }

    /** Opens the SPTP 5 send-money screen with sender 9811100001 looked up. */
    private DMRCMNBMTSend senderShown() {
        // Looks up the sender in the mtransfer3 module and waits for the details layout, which
        // shows once the lookup reply is applied.
        DMRCMNBMTSend send = sendScreen(string.mtransfer3);
        type(send.getWindow().getDecorView(), R.id.senderMob, "9811100001");
        send.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return send;
    }

    @Test
    public void addBeneficiaryFromTheMenuIsListed() {
        DMRCMNBMTSend send = senderShown();
        menuItem(send, "Add Beneficiary").performClick();
        // The menu item starts the add screen with the sender's mobile in its intent, and the test
        // builds that activity from the same intent.
        Intent asked = shadowOf(send).getNextStartedActivity();
        DMRCMNAddRecipient add = Robolectric.buildActivity(DMRCMNAddRecipient.class, asked).setup().get();
        View form = add.getWindow().getDecorView();
        assertEquals("9811100001", text(form, R.id.rec_mobno));
        View submit = add.findViewById(R.id.btnSubmit);
        // Checks run in field order, bank name first.
        assertEquals("Please Enter Bank Name", answer(submit));
        type(form, R.id.bankName, "HDFC Bank");
        type(form, R.id.acno, "30123456789");
        type(form, R.id.ifsc, "HDFC0000999");
        type(form, R.id.rec_name, "Prakash Jain");
        type(form, R.id.rec_mobno, "98222");
        // A 5-digit mobile fails the recipient mobile check.
        assertEquals("Please Enter Recepient Mobile No", answer(submit));
        type(form, R.id.rec_mobno, "9822200009");
        // An account number the sender already has is refused by the server; a new one is added
        // and the screen finishes.
        assertEquals("Beneficiary with A/c 30123456789 already exists", answer(submit));
        type(form, R.id.acno, "31234567890");
        assertEquals("Beneficiary Prakash Jain added successfully", answer(submit));
        assertTrue(add.isFinishing());

        // Handing the add screen's result back to the send screen makes it reload the list, which
        // grows to three.
        shadowOf(send).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Prakash Jain - 9822200009", text(row(list, 2), R.id.recepient_name));
    }

    @Test
    public void deleteBeneficiaryWithTheOtpSentToTheSender() {
        DMRCMNBMTSend send = senderShown();
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Row 1's delete opens an OTP sheet, and the OTP goes to the sender's mobile.
        Dialog sheet = clickForDialog(row(list, 1).findViewById(R.id.btn_delete));
        assertEquals("Delete Beneficiary OTP", texts(sheet).get(0));
        View form = sheet.getWindow().getDecorView();
        String first = lastOtp("9811100001");
        form.findViewById(R.id.resendDBOTPTxt).performClick();
        waitFor(() -> !lastOtp("9811100001").equals(first));
        type(form, R.id.benOTP, first);
        // After a resend the first OTP no longer works.
        assertEquals("Invalid OTP", answer(form.findViewById(R.id.bottomDialog_submit)));
        type(form, R.id.benOTP, lastOtp("9811100001"));
        assertEquals("Beneficiary Deleted Successfully", answer(form.findViewById(R.id.bottomDialog_submit)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sita Devi - 9822200001", text(row(list, 0), R.id.recepient_name));
        // The deleted beneficiary leaves the list but stays on the server marked inactive.
        assertEquals(false, server.state().sender("DMR5", "9811100001").beneficiaries.get(1).active);
    }

    @Test
    public void sendMoneyWithChargeDebitsBalanceAndLimit() {
        DMRCMNBMTSend send = senderShown();
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Dialog sheet = clickForDialog(row(list, 0).findViewById(R.id.btn_send));
        assertEquals(send.getString(R.string.ntd_send_money), texts(sheet).get(0));
        View form = sheet.getWindow().getDecorView();
        assertEquals("Sita Devi - 9822200001", text(form, R.id.summary_recepient_name));
        View sendButton = form.findViewById(R.id.bottomDialog_send);
        // Checks run amount, then SMS PIN, then the 25000 limit; 30000 is above that limit.
        assertEquals("Kindly Enter Amount", answer(sendButton));
        type(form, R.id.send_amount, "1000");
        type(form, R.id.smsPin, "9999");
        assertEquals("Kindly Check SMS Pin", answer(sendButton));
        type(form, R.id.smsPin, "1234");
        type(form, R.id.send_amount, "30000");
        assertEquals("Amount is more than the limit of Rs 25000.00", answer(sendButton));

        type(form, R.id.send_amount, "1000");
        ((RadioButton) form.findViewById(R.id.radioNEFT)).setChecked(true);
        State.Member member = server.state().member("ret01");
        double before = member.balance;
        // A balance of 1000 is below the 1010 needed for a 1000 NEFT send with its 10 charge; the
        // refusal must leave it untouched, and the real balance is then put back.
        member.balance = 1000;
        assertEquals("Insufficient balance. Rs 1010.00 is needed.", answer(lastButton(clickForDialog(sendButton))));
        assertEquals(1000, member.balance, 0.001);
        member.balance = before;
        Dialog confirm = clickForDialog(sendButton);
        // The confirmation lists amount, mode and charge, and its last button sends.
        assertTrue(texts(confirm).get(1).endsWith("Amount : 1000\nTrnMode : NEFT\nCharge : 10.00"));
        String done = answer(lastButton(confirm));
        State.Transfer t = server.state().transfers.get(server.state().transfers.size() - 1);
        assertEquals("Rs 1000.00 sent to Sita Devi A/c 30123456789. Trn ID " + t.trnNo + ", UTR " + t.utr, done);
        // NEFT is stored as mode 2.
        assertEquals(2, t.mode);
        // 1000 plus the 10 charge comes off the balance, and the wallet and outstanding texts are
        // refreshed to match the server.
        assertEquals(before - 1010, member.balance, 0.001);
        assertEquals(server.state().walletText(member), ResponseString.getBal());
        assertEquals(State.money(member.outstanding), ResponseString.getOutstanding());
        // The sender's limit falls by the 1000 sent, from 21500 to 20500.
        assertEquals("20500.00", text(send.getWindow().getDecorView(), R.id.sender_limit));
    }

    @Test
    public void sendMoneyOnAGatewayTakesTheSendersOtp() {
        DMRCMNBMTSend send = gatewayScreen("Bank Link Two");
        type(send.getWindow().getDecorView(), R.id.senderMob, "9811100001");
        send.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        View form = clickForDialog(row(list, 0).findViewById(R.id.btn_send)).getWindow().getDecorView();
        type(form, R.id.send_amount, "500");
        type(form, R.id.smsPin, "1234");
        // On this gateway the send first asks for the sender's OTP, on a sheet that repeats the
        // amount, IMPS mode and 10 charge.
        Dialog otp = clickForDialog(form.findViewById(R.id.bottomDialog_send));
        View otpForm = otp.getWindow().getDecorView();
        assertTrue(text(otpForm, R.id.txt_msg).endsWith("Amount : 500\nTrnMode : IMPS\nCharge : 10.00"));
        assertEquals("Please Enter Otp", answer(otpForm.findViewById(R.id.btn_submit)));
        String first = lastOtp("9811100001");
        // Resend answers with a message and issues a new OTP, so the first one is refused next.
        assertEquals("OTP sent to 9811100001", answer(otpForm.findViewById(R.id.txt_resendotp)));
        type(otpForm, R.id.edit_otp, first);
        assertEquals("Invalid OTP", answer(otpForm.findViewById(R.id.btn_submit)));

        // A fresh OTP sheet is opened for the retry and given the latest OTP.
        otpForm = clickForDialog(form.findViewById(R.id.bottomDialog_send)).getWindow().getDecorView();
        type(otpForm, R.id.edit_otp, lastOtp("9811100001"));
        assertTrue(answer(otpForm.findViewById(R.id.btn_submit)).startsWith("Rs 500.00 sent to Sita Devi"));
        // The transfer is recorded under this gateway's module.
        assertEquals("DMR2", server.state().transfers.get(server.state().transfers.size() - 1).module);
        assertEquals("22300.00", text(send.getWindow().getDecorView(), R.id.sender_limit));
    }
}
