/*
 * Reads five fields, checks them in screen order, and posts DMRCMN_AddBeneficiary through
 * MTRequest to AppService.asmx. The sender mobile comes from DMRCMNBSessionManager; it prefills
 * the recipient mobile and also serves as the request's sender value. The API bank name is read
 * from the static DMRCMNBMTSend.sAPIbankname as it stands when the button is pressed.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.solritra.dmrcmnmoneytransfer.utils.MTRequest;

import org.json.JSONObject;

/**
 * Adds a beneficiary to the DMRCMN module's current sender (DMRCMN_AddBeneficiary): bank name,
 * account number, IFSC, name and mobile. Once the server has added it, OK on the success dialog
 * closes the screen with RESULT_OK, so that DMRCMNBMTSend lists the sender's beneficiaries again.
 */
public class DMRCMNAddRecipient extends DMRCMNBasePage {

    private EditText editBankName, editAcNo, editIFSC, editRecName, editRecMobno;
    /**
     * Created in onCreate and read again on each submit, so the sender mobile sent is whatever the
     * session holds at that moment.
     */
    private DMRCMNBSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_addrecepients);

        editBankName = findViewById(R.id.bankName);
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        session = new DMRCMNBSessionManager(this);
        // The recipient mobile starts as the sender's own number and stays editable.
        editRecMobno.setText(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, ""));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addbeneficiary();
            }
        });
    }

    /**
     * Stops at the first empty field, in screen order, showing its message and focusing it. Only
     * the mobile is checked for length, and none of the fields is checked for content.
     */
    private void addbeneficiary() {
        String bankName = editBankName.getText().toString().trim();
        String accNo = editAcNo.getText().toString().trim();
        String ifscCode = editIFSC.getText().toString().trim();
        String recName = editRecName.getText().toString().trim();
        String recMob = editRecMobno.getText().toString().trim();

        if (bankName.isEmpty()) {
            showErrorDialog(this, "Please Enter Bank Name");
            editBankName.requestFocus();
            return;
        }
        if (accNo.isEmpty()) {
            showErrorDialog(this, "Please Enter Account No");
            editAcNo.requestFocus();
            return;
        }
        if (ifscCode.isEmpty()) {
            showErrorDialog(this, "Please Enter IFSC Code");
            editIFSC.requestFocus();
            return;
        }
        if (recName.isEmpty()) {
            showErrorDialog(this, "Please Enter Recepient Name");
            editRecName.requestFocus();
            return;
        }
        // The mobile must be exactly 10 characters after trimming. A 9-character entry fails, and
        // any 10 characters pass, digits or not.
        if (recMob.length() != 10) {
            showErrorDialog(this, "Please Enter Recepient Mobile No");
            editRecMobno.requestFocus();
            return;
        }
        // Connectivity is checked only after the fields pass, so field errors still show while
        // offline.
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getResources().getString(R.string.checkinternet));
            return;
        }

        // sRequestClass.request takes its values by position: sender mobile, recipient name,
        // recipient mobile, account number, IFSC, bank name, Constants.SPTP and the API bank name.
        // Swapping two of them changes what the server receives.
        String request = sRequestClass.request("DMRCMN_AddBeneficiary",
                session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                recName, recMob, accNo, ifscCode, bankName, Constants.SPTP, DMRCMNBMTSend.sAPIbankname);
        // jObj.getString throws JSONException when STMSG is absent, and run is declared to pass
        // that on to MTRequest.
        MTRequest.post(this, "AppService.asmx", "DMRCMN_AddBeneficiary", request, new MTRequest.Reply() {
            @Override
            public void run(JSONObject jObj) throws Exception {
                // The dialog shows the server's STMSG under the app name. It is not cancelable, so
                // OK is the only way to close it.
                new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
                        .setTitle(CommonSettingGeSe.getAppName())
                        .setMessage(jObj.getString("STMSG"))
                        .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                        .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_success,
                                com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                        .setCancelable(false)
                        .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                // The result is set before finish so the caller receives
                                // RESULT_OK; leaving by back instead returns no OK result.
                                setResult(RESULT_OK);
                                finish();
                            }
                        })
                        .show();
            }
        });
    }
}
