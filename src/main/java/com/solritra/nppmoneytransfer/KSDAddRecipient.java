/*
 * A screen where a sender registers a money-transfer beneficiary. The bank list comes from a local
 * SQLite table, or from the server when that table is empty or the user taps update; a server list
 * is written back to the table. Picking a bank sets selectedbankID, fills the IFSC and turns the
 * verify button on or off. Verify sends a KVB request that may fill in the account holder's name.
 * Submit sends KAB; if the reply asks for an OTP, a bottom sheet built on the shared otpCustomView
 * sends KSABOTP or KRCO with newRecpNo. Every call wraps its request with
 * basePage.soapRequestdata, posts it to DMRService.asmx, and reads the JSON between the first "{"
 * and the last "}", where MRRESP.STCODE 0 takes the success path.
 */
package com.solritra.nppmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.Beans.KSDBankGeSe;
import com.solritra.nppmoneytransfer.Beans.KSDOLDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Beans.KSDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.DBHelper.KSDDatabaseHelper;
import com.solritra.nppmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.nppmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the AddBeneficiaryInf listener for the old-beneficiary list, so a row chosen there
 * comes back through bankdetails and fills this form.
 */
public class KSDAddRecipient extends KSDBasePage implements AddBeneficiaryInf {

    /**
     * Bank picker. Its suggestions are bankNameList, passed in through setDatas. Its popup
     * callback maps the chosen name back to a bankArray entry to find the bank id.
     */
    private KMPAutoComplTextView autoCompleteBank;
    /**
     * editOTP is not part of the activity layout. It is found inside otpCustomView, so it exists
     * only after onCreate has inflated that view.
     */
    private EditText editAcNo, editIFSC, editRecName, editRecMobno, editOTP;
    private Button btnVerify, btnSubmit, btnoldbeneficiary;
    private TextView txtupdateBank, txt_verifycharge;
    /**
     * Resend link on the OTP sheet. After one successful resend it is disabled, and nothing in
     * this class enables it again.
     */
    private TextView resendOTPtxt;

    private String TAG = "KSDAddRecipient";
    /**
     * Inflated once in onCreate with its button listeners attached. Every OTP bottom sheet built
     * in addbeneficiary reuses this same view.
     */
    private View otpCustomView;
    /**
     * Built only when a KAB reply carries OTPREQ 1. The cancel and verify handlers dismiss it, and
     * they can only be clicked while the sheet is showing.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Recipient number (RNO) taken from the KAB reply that asked for an OTP. KSABOTP and KRCO both
     * send it; it is set to "0" when no OTP was needed.
     */
    private String newRecpNo;
    /**
     * Used only for soapRequestdata. The progress-dialog and connectivity helpers are called
     * statically on BasePage instead.
     */
    private BasePage basePage;
    KSDRecepientDetailGeSe recpGeSe;
    /**
     * Kept index-aligned with bankNameList: entry i in both lists is the same bank. Both lists are
     * filled in the same loop and cleared together.
     */
    private ArrayList<KSDBankGeSe> bankArray;
    /**
     * Beneficiaries returned by the last successful KAB (no OTP) or KSABOTP reply. onBackPressed
     * hands them to the caller when the list is not empty.
     */
    private ArrayList<KSDRecepientDetailGeSe> RecpArrayList;
    /**
     * Results of the last old-beneficiary search. A new list replaces it on every successful
     * search.
     */
    private ArrayList<KSDOLDRecepientDetailGeSe> OLDRecpArrayList;
    private ArrayList<String> bankNameList;

    /**
     * Source of the sender mobile number and the verify charge. Every request here sends that
     * mobile number read from this session.
     */
    KSDSessionManager session;

    /**
     * Stays 0 until a bank is matched, either from the popup or through bankdetails. Both
     * validation paths treat 0 as "no bank chosen", even when the bank text box holds text.
     */
    private int selectedbankID;
    /**
     * Comes from the launching intent's "cpin" extra and is sent with KAB. The value "0" makes
     * addbeneficiary stop with a message asking the user to verify the sender pin.
     */
    String cpin = "";
    /**
     * Dialog that lists old-beneficiary search results. bankdetails dismisses it when a row is
     * chosen.
     */
    Dialog oldbeneficiarydilog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_addrecepients);

        autoCompleteBank = (KMPAutoComplTextView) findViewById(R.id.autoCompleteBank);
        // Puts the cursor on the bank field first, since the bank choice decides the IFSC and
        // whether verify is allowed.
        autoCompleteBank.requestFocus();
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editRecMobno = (EditText) findViewById(R.id.rec_mobno);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnoldbeneficiary = (Button) findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);

        recpGeSe = new KSDRecepientDetailGeSe();
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();

        // Read once at startup. addbeneficiary compares it and sends it later.
        cpin = getIntent().getStringExtra("cpin");

        session = new KSDSessionManager(this);
        // The charge is whatever string the session holds; an empty string when none is stored,
        // which leaves the label ending in "Rs. ".
        txt_verifycharge.setText("A/c Verify Charge Rs. " +
                session.getString(KSDSessionManager.PREFS_Verify_Charge_KEY, ""));

        // Opened only for the local bank read below and closed in its finally.
        // GetNTDBankListServer opens its own helper.
        KSDDatabaseHelper db = new KSDDatabaseHelper(this);


        // Prefills the recipient mobile with the sender's own number; the user can change it.
        editRecMobno.setText(session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""));


        try {
            // These column names are the ones read back by getColumnIndex in the loop below.
            String[] colms = { "BankID", "BankName", "IFSCStatus", "ACC_VER" };

            Cursor c1;
            // Rows come ordered by BankID ascending, so bankArray and the suggestion list follow
            // bank id order.
            c1 = db.GetDetail(DatabaseHelper.sqtable_KSDBank, colms, null, null, "BankID ASC");

            // A null or empty cursor means nothing is cached. In that case the list is fetched
            // from the server, which also refills the table.
            if (!(c1 == null) && c1.getCount() > 0) {
                if (c1.moveToFirst()) {
                    // do-while because moveToFirst has already placed the cursor on row one. A
                    // while(moveToNext) loop would skip that row.
                    do {
                        KSDBankGeSe bankGeSe = new KSDBankGeSe();
                        bankGeSe.setBankId(c1.getInt(c1.getColumnIndex("BankID")));
                        bankGeSe.setBankName(c1.getString(c1.getColumnIndex("BankName")));
                        bankGeSe.setIFSCCode(c1.getString(c1.getColumnIndex("IFSCStatus")));
                        bankGeSe.setAccountVerification(c1.getInt(c1.getColumnIndex("ACC_VER")));

                        bankArray.add(bankGeSe);
                        // The name is added at the same index as its bankArray entry, which keeps
                        // the two lists aligned.
                        bankNameList.add(c1.getString(c1.getColumnIndex("BankName")));
                    } while (c1.moveToNext());
                }

                // Suggestions are set only when local rows exist. Otherwise the server response
                // sets them.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                GetNTDBankListServer();
            }
            c1.close();
        } catch (Exception e) {
            // A failed local read is only logged; the picker then keeps whatever suggestions it
            // already had.
            e.printStackTrace();
        } finally {
            db.close();
        }

        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int i) {
                // Scans the whole list and keeps the last entry whose name matches the chosen
                // text, so with duplicate names the later bank id wins.
                if(bankArray.size() > 0) {
                    for(int bankPos = 0; bankPos < bankArray.size(); bankPos++) {
                        if(bankArray.get(bankPos).getBankName().equals(charSequence)) {
                            selectedbankID = bankArray.get(bankPos).getBankId();
                            // The bank's stored IFSC value fills the IFSC field; the user can
                            // still edit it before verify or submit.
                            editIFSC.setText(bankArray.get(bankPos).getIFSCCode());

                            // A verification flag of 0 disables the verify button, and any other
                            // value enables it. For example, ACC_VER 1 enables verify and 0
                            // disables it.
                            if(bankArray.get(bankPos).getAccountVerification() == 0) {
                                btnVerify.setEnabled(false);
                            } else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        try {
            // The OTP sheet's content is built here, before any OTP is requested, so its listeners
            // are attached exactly once for the activity's life.
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = factory.inflate(R.layout.ksd_otp_custom_layout, null);

            Button cancel_btn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button verify_btn = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the typed OTP so the next time the sheet opens it starts empty.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            verify_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otpNo = editOTP.getText().toString();
                    // Nothing is sent without an OTP; the sheet stays open for another try.
                    if(otpNo.isEmpty() || otpNo.equals("")) {
                        showErrorDialog(KSDAddRecipient.this, "Kindly Enter OTP");
                        return;
                    }

                    BasePage.showProgressDialog(KSDAddRecipient.this);
                    // KSABOTP pairs the sender mobile with the pending recipient number from the
                    // KAB reply and the typed OTP.
                    String reqString = sRequestClass.getNTDDetail("KSABOTP",
                            session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                            newRecpNo, otpNo);
                    // soapRequestdata wraps the request string under the given method name, which
                    // also serves as the network tag.
                    String reqData = basePage.soapRequestdata(reqString, "KSD_SubmitABOTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(reqData.getBytes())
                            .setTag("KSD_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            // Keeps only the JSON between the first "{" and the
                                            // last "}". For a reply like
                                            // <r>{"MRRESP":{"STCODE":0}}</r> that is
                                            // {"MRRESP":{"STCODE":0}}. With no "{" the substring
                                            // call throws, and the catch shows the common error.
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jsonObject);
                                            JSONObject msg = jsonObject.getJSONObject("MRRESP");
                                            int code = msg.getInt("STCODE");

                                            // Any nonzero STCODE skips to the else branch, which
                                            // shows STMSG as the error text.
                                            if (code == 0) {
                                                JSONObject pdObj = null;
                                                JSONArray pdArray = null;
                                                // Cleared first so the list holds only the
                                                // recipients in this reply.
                                                RecpArrayList.clear();
                                                // STMSG may be an array of recipients or a single
                                                // object. Both shapes use the same field mapping;
                                                // any other type leaves the list empty.
                                                Object checkRec = msg.get("STMSG");
                                                if (checkRec instanceof JSONArray) {
                                                    pdArray = msg.getJSONArray("STMSG");
                                                    for (int j = 0; j < pdArray.length(); j++) {
                                                        pdObj = pdArray.getJSONObject(j);

                                                        KSDRecepientDetailGeSe recpGeSe = new KSDRecepientDetailGeSe();
                                                        recpGeSe.setRecepientNo(pdObj.getString("RNO"));
                                                        recpGeSe.setRecepientId(pdObj.getString("RID"));
                                                        recpGeSe.setRecepientName(pdObj.getString("RNM"));
                                                        recpGeSe.setRecepientMob(pdObj.getString("RMNO"));
                                                        recpGeSe.setRecepientBank(pdObj.getString("RBNM"));
                                                        recpGeSe.setRecepientIFSC(pdObj.getString("RIFSC"));
                                                        recpGeSe.setRecepientAcNo(pdObj.getString("RACNO"));
                                                        // ASTATUS is read as an int here, while the
                                                        // old-beneficiary search reads its VER status as a
                                                        // string.
                                                        recpGeSe.setAPIStatus(pdObj.getInt("ASTATUS"));

                                                        RecpArrayList.add(recpGeSe);
                                                    }
                                                } else if (checkRec instanceof JSONObject) {
                                                    pdObj = msg.getJSONObject("STMSG");

                                                    KSDRecepientDetailGeSe recpGeSe = new KSDRecepientDetailGeSe();
                                                    recpGeSe.setRecepientNo(pdObj.getString("RNO"));
                                                    recpGeSe.setRecepientId(pdObj.getString("RID"));
                                                    recpGeSe.setRecepientName(pdObj.getString("RNM"));
                                                    recpGeSe.setRecepientMob(pdObj.getString("RMNO"));
                                                    recpGeSe.setRecepientBank(pdObj.getString("RBNM"));
                                                    recpGeSe.setRecepientIFSC(pdObj.getString("RIFSC"));
                                                    recpGeSe.setRecepientAcNo(pdObj.getString("RACNO"));
                                                    recpGeSe.setAPIStatus(pdObj.getInt("ASTATUS"));

                                                    RecpArrayList.add(recpGeSe);
                                                }
                                                // Clears the form so a second beneficiary can be
                                                // entered from scratch if the user stays.
                                                autoCompleteBank.setText("");
                                                editAcNo.setText("");
                                                editIFSC.setText("");
                                                editRecMobno.setText("");
                                                editRecName.setText("");
                                                editOTP.setText("");
                                                // The OTP sheet closes before the success dialog
                                                // opens, so the two never stack.
                                                btmOTPDialog.dismiss();

                                                new AwesomeSuccessDialog(KSDAddRecipient.this)
                                                        .setTitle(CommonSettingGeSe.getAppName())
                                                        .setMessage("Beneficiary added successfully")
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
                                                                // Returns RESULT_OK without an intent. Only
                                                                // onBackPressed attaches RecpArrayList as data.
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                        })
                                                        .show();

                                            } else {
                                                // On failure STMSG holds a plain message string
                                                // rather than recipient data.
                                                showErrorDialog(KSDAddRecipient.this, msg.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // connection error
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    // Both error kinds end the same way: the spinner closes and
                                    // the generic error is shown.
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(KSDAddRecipient.this);
                    // KRCO sends the same sender mobile and pending recipient number as KSABOTP,
                    // with an empty OTP slot.
                    String reqString = sRequestClass.getNTDDetail("KRCO",
                            session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                            newRecpNo, "");
                    String reqData = basePage.soapRequestdata(reqString, "KSD_ResendROTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(reqData.getBytes())
                            .setTag("KSD_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jsonObject);
                                            JSONObject msg = jsonObject.getJSONObject("MRRESP");
                                            int code = msg.getInt("STCODE");

                                            if (code == 0) {
                                                // A successful resend disables the link, so only one
                                                // resend per screen is possible.
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // The server's STMSG is shown as a toast whether or
                                            // not the resend succeeded.
                                            Toast.makeText(KSDAddRecipient.this, msg.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // connection error
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If building the OTP sheet fails, the screen still opens, but editOTP and
            // otpCustomView may be left unset for the OTP flow.
            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
        }

        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account-number prompt. The search runs only after its submit button is
                // tapped.
                Getoldbeneficiarydialog();
            }
        });

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forces a fresh bank list from the server even when the local table has rows.
                GetNTDBankListServer();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accNo = editAcNo.getText().toString();
                String ifscCode = editIFSC.getText().toString();
                String recName = editRecName.getText().toString();
                String recMob = editRecMobno.getText().toString();

                // Two separate bank checks: the text must be non-empty, and a bank id must have
                // been matched. A bank name typed by hand without choosing from the popup fails
                // the second check.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(KSDAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if (selectedbankID == 0) {
                    showErrorDialog(KSDAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                if(accNo.length() <= 0){
                    showErrorDialog(KSDAddRecipient.this,"Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }


                // For verify the mobile is optional. An empty value or a single character skips
                // the check, and anything else must be exactly 10 characters. For example, ""
                // passes, "98765" fails and "9876543210" passes.
                if(recMob.length() > 1) {
                    if(recMob.length() != 10) {
                        showErrorDialog(KSDAddRecipient.this, "Please Enter Recepient Mobile No");
                        editRecMobno.requestFocus();
                        return;
                    }
                }

                if(ifscCode.length() <= 0){
                    showErrorDialog(KSDAddRecipient.this,"Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                try {
                    // When the device is offline no request is sent and the button does nothing
                    // visible.
                    if (BasePage.isInternetConnected(KSDAddRecipient.this)) {
                        BasePage.showProgressDialog(KSDAddRecipient.this);
                        // KVB sends the typed name (possibly empty), the matched bank id, the
                        // account, the IFSC and the optional mobile.
                        String reqString = sRequestClass.getNPPVerifyDetail("KVB",
                                session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                recName,
                                selectedbankID,
                                accNo,
                                ifscCode,
                                recMob);
                        String reqData = basePage.soapRequestdata(reqString, "KSD_VerifyBeneficiary");

                        // This client gives the verify call 3-minute connect, read and write
                        // timeouts. The other requests here do not set their own client.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build();
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(reqData.getBytes())
                                .setTag("KSD_VerifyBeneficiary")
                                .setOkHttpClient(okHttpClient)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);

                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                        response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonObject);

                                                JSONObject msg = jsonObject.getJSONObject("MRRESP");
                                                int code = msg.getInt("STCODE");

                                                if (code == 0) {
                                                    // The success message shows first. If RNM is
                                                    // missing, getString throws and the catch then also
                                                    // shows the common error.
                                                    showSuccessDialog(KSDAddRecipient.this, msg.getString("STMSG"));

                                                    // A non-empty RNM becomes the recipient name and
                                                    // hides the verify button. Nothing in this class
                                                    // shows that button again.
                                                    if(!msg.getString("RNM").equals("")) {
                                                        editRecName.setText(msg.getString("RNM"));
                                                        btnVerify.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    showErrorDialog(KSDAddRecipient.this, msg.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                // Closing the spinner again in the catch covers
                                                // failures that happen before the close call at the
                                                // top of the try.
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            // connection error
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }

                                        BasePage.closeProgressDialog();
                                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Exceptions are only logged here. If one is thrown after showProgressDialog,
                    // the spinner can stay open.
                    e.printStackTrace();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation and the KAB request happen in addbeneficiary.
                addbeneficiary();

            }
        });

    }


    /**
     * First step of the old-beneficiary lookup. It shows the oldbenlist layout with its account
     * field and submit button made visible. Submit closes this dialog and searches with the
     * trimmed account number; an empty value is sent as is. viewbeneficiarylist reuses the same
     * layout with these two views hidden.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog ldbeneficiarydialog = new Dialog(this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno = ldbeneficiarydialog.findViewById(R.id.acno);
        final Button btnSubmit = ldbeneficiarydialog.findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ldbeneficiarydialog.dismiss();
                getoldbeneficiary(etaccountno.getText().toString().trim());
            }
        });

        ldbeneficiarydialog.show();
    }

    /**
     * Fetches the bank list with a KGBL request. On success it replaces bankArray and
     * bankNameList, rewrites the local bank table and refreshes the picker's suggestions. On
     * failure it shows STMSG or the common error and leaves the lists as they were. It does
     * nothing when the device is offline.
     */
    private void GetNTDBankListServer() {
        // Created before the asynchronous post and closed in the response handler's finally, so
        // the helper stays open across the network call.
        KSDDatabaseHelper db = new KSDDatabaseHelper(this);

        if (BasePage.isInternetConnected(KSDAddRecipient.this)) {
            BasePage.showProgressDialog(KSDAddRecipient.this);
            // getProof builds the request from the KGBL type code alone; this call needs no user
            // input.
            String reqString = sRequestClass.getProof("KGBL");
            String reqData = basePage.soapRequestdata(reqString, "KSD_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqData.getBytes())
                    .setTag("KSD_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jsonObject);
                                    JSONObject msg = jsonObject.getJSONObject("MRRESP");
                                    int code = msg.getInt("STCODE");

                                    if (code == 0) {
                                        // Both lists are cleared together to keep their indexes
                                        // aligned before refilling.
                                        bankNameList.clear();
                                        bankArray.clear();

                                        JSONObject bankList = null;
                                        JSONArray jsonArray = null;


                                        // As with recipients, STMSG may be an array of banks or a
                                        // single bank object. Each shape adds entries to both
                                        // lists in step.
                                        Object checkBank = msg.get("STMSG");
                                        if (checkBank instanceof JSONArray) {
                                            jsonArray = msg.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                bankList = jsonArray.getJSONObject(i);

                                                KSDBankGeSe bankInfo = new KSDBankGeSe();
                                                // The server keys BANKID, BANKNAME, MASTERIFSC and
                                                // ACCVERIFY feed the same setters that the local
                                                // columns BankID, BankName, IFSCStatus and ACC_VER
                                                // feed in onCreate.
                                                bankInfo.setBankId(bankList.getInt("BANKID"));
                                                bankInfo.setBankName(bankList.getString("BANKNAME"));
                                                bankInfo.setIFSCCode(bankList.getString("MASTERIFSC"));
                                                bankInfo.setAccountVerification(bankList.getInt("ACCVERIFY"));

                                                bankArray.add(bankInfo);
                                                bankNameList.add(bankList.getString("BANKNAME"));
                                            }
                                        } else if(checkBank instanceof JSONObject) {
                                            bankList = msg.getJSONObject("STMSG");

                                            KSDBankGeSe bankInfo = new KSDBankGeSe();
                                            bankInfo.setBankId(bankList.getInt("BANKID"));
                                            bankInfo.setBankName(bankList.getString("BANKNAME"));
                                            bankInfo.setIFSCCode(bankList.getString("MASTERIFSC"));
                                            bankInfo.setAccountVerification(bankList.getInt("ACCVERIFY"));

                                            bankArray.add(bankInfo);
                                            bankNameList.add(bankList.getString("BANKNAME"));
                                        }

                                        // Deleting all rows before the insert makes the table an
                                        // exact copy of this reply. A later onCreate then reads it
                                        // instead of calling the server.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_KSDBank);
                                        db.insertNPPBank(DatabaseHelper.sqtable_KSDBank, bankArray);

                                        // Refreshes the picker with the new names. A
                                        // selectedbankID chosen earlier is kept as it was.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(KSDAddRecipient.this, msg.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    db.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // connection error
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }
    /**
     * Searches earlier beneficiaries by account number with a hand-built MRREQ request (type DSB).
     * The request carries the login mobile and SMS password from ResponseString, the sender mobile
     * and the account. On success it opens the result list only when at least one match came back.
     */
    private void getoldbeneficiary(final String acno) {
        try {
            if (BasePage.isInternetConnected(KSDAddRecipient.this)) {
                BasePage.showProgressDialog(KSDAddRecipient.this);
                StringBuilder sb = new StringBuilder();

                sb.append("<MRREQ>");
                sb.append("<REQTYPE>DSB</REQTYPE>");
                // The login mobile and SMS password are trimmed before they go into the request.
                sb.append("<MOBILENO>").append(ResponseString.getMobno().trim()).append("</MOBILENO>");
                sb.append("<SMSPWD>").append(ResponseString.getSmspwd().trim()).append("</SMSPWD>");
                sb.append("<CM>").append(session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, "").trim()).append("</CM>");
                sb.append("<AN>").append(acno).append("</AN>");
                sb.append("<CTN>KSD_Beneficiary</CTN>");
                sb.append("</MRREQ>");

                String reqString = sb.toString();
                // The method name DMR_SearchBeneficiary goes into the SOAP wrapper and is also
                // used as the network tag.
                String reqData = basePage.soapRequestdata(reqString, "DMR_SearchBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqData.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                response.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + jsonObject);
                                        JSONObject msg = jsonObject.getJSONObject("MRRESP");
                                        int code = msg.getInt("STCODE");
                                        if (code == 0) {
                                            JSONObject pdObj = null;
                                            JSONArray pdArray = null;
                                            // A fresh list per search, so earlier results are
                                            // dropped rather than merged.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object checkRec = msg.get("STMSG");
                                            if (checkRec instanceof JSONArray) {
                                                pdArray = msg.getJSONArray("STMSG");
                                                for (int j = 0; j < pdArray.length(); j++) {
                                                    pdObj = pdArray.getJSONObject(j);
                                                    KSDOLDRecepientDetailGeSe recpGeSe = new KSDOLDRecepientDetailGeSe();
                                                    // This reply uses its own short keys: BN for name,
                                                    // BKN for bank, IFS, ACN, VER for status and LTD for
                                                    // last transaction date.
                                                    recpGeSe.setRecepientName(pdObj.getString("BN"));
                                                    recpGeSe.setRecepientBank(pdObj.getString("BKN"));
                                                    recpGeSe.setRecepientIFSC(pdObj.getString("IFS"));
                                                    recpGeSe.setRecepientAcNo(pdObj.getString("ACN"));
                                                    recpGeSe.setAPIStatus(pdObj.getString("VER"));
                                                    recpGeSe.setLsttrndate(pdObj.getString("LTD"));
                                                    OLDRecpArrayList.add(recpGeSe);


                                                }
                                            } else if (checkRec instanceof JSONObject) {
                                                pdObj = msg.getJSONObject("STMSG");

                                                KSDOLDRecepientDetailGeSe recpGeSe = new KSDOLDRecepientDetailGeSe();
                                                recpGeSe.setRecepientName(pdObj.getString("BN"));
                                                recpGeSe.setRecepientBank(pdObj.getString("BKN"));
                                                recpGeSe.setRecepientIFSC(pdObj.getString("IFS"));
                                                recpGeSe.setRecepientAcNo(pdObj.getString("ACN"));
                                                recpGeSe.setAPIStatus(pdObj.getString("VER"));
                                                recpGeSe.setLsttrndate(pdObj.getString("LTD"));
                                                OLDRecpArrayList.add(recpGeSe);

                                            }
                                            // An empty result array opens no dialog and shows no
                                            // message.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        } else {
                                            showErrorDialog(KSDAddRecipient.this, msg.getString("STMSG"));

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // connection error
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }

                                BasePage.closeProgressDialog();
                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });

            }
        } catch (Exception ex) {
            // Errors while building or sending the request are only logged; no message reaches the
            // user.
            ex.printStackTrace();

        }
    }

    /**
     * Shows the search results in a RecyclerView inside the same oldbenlist layout, with the
     * account field and its submit button hidden. The adapter receives this activity as its
     * AddBeneficiaryInf listener. The dialog is stored in oldbeneficiarydilog so that bankdetails
     * can dismiss it.
     */
    private void viewbeneficiarylist(ArrayList<KSDOLDRecepientDetailGeSe> recpArrayList) {
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        RecyclerView rc_catgory = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btnSubmit = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText acno = oldbeneficiarydilog.findViewById(R.id.acno);

        // Passing this activity as the last argument is what connects row choices back to
        // bankdetails.
        OldBeneficiaryAdapter adapter = new OldBeneficiaryAdapter(KSDAddRecipient.this, recpArrayList, R.layout.oldbeneficiary_list, this);
        rc_catgory.setLayoutManager(new LinearLayoutManager(KSDAddRecipient.this));
        rc_catgory.setItemAnimator(new DefaultItemAnimator());
        rc_catgory.setAdapter(adapter);
        // Hides the search input, which only the first-step dialog in Getoldbeneficiarydialog
        // uses.
        btnSubmit.setVisibility(View.GONE);
        acno.setVisibility(View.GONE);

        oldbeneficiarydilog.show();
    }

    /**
     * Returns the recipients collected on this screen. A non-empty RecpArrayList goes back under
     * the "Beneficiary" extra with RESULT_OK; otherwise the result is RESULT_CANCELED. The result
     * is set before finish so the caller receives it.
     */
    @Override
    public void onBackPressed() {
        if(RecpArrayList.size() > 0) {
            Intent intent = new Intent();
            // The list is passed as one serializable extra; the caller reads it back under the key
            // "Beneficiary".
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Fills the form from a chosen old beneficiary. It dismisses the list dialog, then looks up
     * the bank name in bankArray ignoring case, so "state bank" matches "STATE BANK". Only a match
     * sets selectedbankID and fills the fields, using the beneficiary's own IFSC rather than the
     * bank's master one. When no name matches, the form and selectedbankID stay unchanged. Unlike
     * a popup pick, this path leaves the verify button's enabled state as it was.
     */
    @Override
    public void bankdetails(String bankname, String bankID, String accno, String recname, String ifsccode) {
        // Dismisses before matching, so the dialog closes even when no bank matches.
        oldbeneficiarydilog.dismiss();
        if(bankArray.size() > 0) {
            for(int bankPos = 0; bankPos < bankArray.size(); bankPos++) {
                if(bankname.toLowerCase().equals(bankArray.get(bankPos).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(bankPos).getBankId();
                    editIFSC.setText(ifsccode);
                    editAcNo.setText(accno);
                    editRecName.setText(recname);
                    autoCompleteBank.setText(bankname);
                }
            }
        }
    }

    /**
     * Checks the form more strictly than verify and sends the KAB add request. The name is
     * required, the mobile must be exactly 10 characters, and cpin must not be "0". Depending on
     * the reply it either opens the OTP sheet or records the new recipients at once.
     */
    private void addbeneficiary() {
        String accNo = editAcNo.getText().toString();
        String ifscCode = editIFSC.getText().toString();
        String recName = editRecName.getText().toString();
        String recMob = editRecMobno.getText().toString();

        if (autoCompleteBank.getText().toString().isEmpty()) {
            showErrorDialog(KSDAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
            autoCompleteBank.requestFocus();
            return;
        }

        if (selectedbankID == 0) {
            showErrorDialog(KSDAddRecipient.this, getResources().getString(com.norvalia.R.string.plsselectbank));
            autoCompleteBank.requestFocus();
            return;
        }

        if(accNo.length() <= 0){
            showErrorDialog(KSDAddRecipient.this,"Please Enter Account No");
            editAcNo.requestFocus();
            return;
        }

        if(recName.length() <= 0){
            showErrorDialog(KSDAddRecipient.this,"Please Enter Recepient Name");
            editRecName.requestFocus();
            return;
        }

        // Unlike verify, an empty mobile fails here: "" has length 0, not 10.
        if(recMob.length() != 10){
            showErrorDialog(KSDAddRecipient.this,"Please Enter Recepient Mobile No");
            editRecMobno.requestFocus();
            return;
        }

        if(ifscCode.length() <= 0){
            showErrorDialog(KSDAddRecipient.this,"Please Enter IFSC Code");
            editIFSC.requestFocus();
            return;
        }

        // cpin "0" blocks the add; no request is sent.
        if(cpin.equals("0")){
            showErrorDialog(KSDAddRecipient.this,"Please Verify Sender Pin No");
            return;
        }

        try {
            if (BasePage.isInternetConnected(KSDAddRecipient.this)) {
                BasePage.showProgressDialog(KSDAddRecipient.this);
                // KAB carries the sender pin from the intent along with the form values and the
                // matched bank id.
                String reqString = sRequestClass.getKSDBeneficiaryDetail("KAB",
                        session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                        recName,
                        recMob,
                        accNo,
                        ifscCode,
                        selectedbankID,
                        cpin);
                String reqData = basePage.soapRequestdata(reqString, "KSD_AddBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqData.getBytes())
                        .setTag("KSD_AddBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                response.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + jsonObject);
                                        JSONObject msg = jsonObject.getJSONObject("MRRESP");
                                        int code = msg.getInt("STCODE");
                                        if (code == 0) {
                                            // When the server asks for an OTP, the beneficiary is confirmed from the OTP sheet
                                            if(msg.has("OTPREQ")) {
                                                if(msg.getInt("OTPREQ") == 1) {
                                                    newRecpNo = msg.getString("RNO");
                                                    editOTP.setText("");
                                                    // A new sheet is built each time around the shared
                                                    // otpCustomView, which onCreate already wired to
                                                    // KSABOTP and KRCO.
                                                    btmOTPDialog = new BottomDialog.Builder(KSDAddRecipient.this)
                                                            .setTitle("Add Beneficiary OTP")
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(otpCustomView)
                                                            .build();
                                                    btmOTPDialog.show();
                                                }
                                                return;
                                            } else {
                                                // No OTP step, so no recipient is pending, and the
                                                // list is reset before this reply's recipients are
                                                // added.
                                                newRecpNo = "0";
                                                RecpArrayList.clear();
                                            }

                                            JSONObject pdObj = null;
                                            JSONArray pdArray = null;

                                            msg.getString("STMSG");
                                            // In this reply the recipients are under RECP, while
                                            // the KSABOTP reply carries them under STMSG. Both are
                                            // accepted either as an array or as a single object.
                                            Object checkRec = msg.get("RECP");
                                            if (checkRec instanceof JSONArray) {
                                                pdArray = msg.getJSONArray("RECP");
                                                for (int j = 0; j < pdArray.length(); j++) {
                                                    pdObj = pdArray.getJSONObject(j);

                                                    KSDRecepientDetailGeSe recpGeSe = new KSDRecepientDetailGeSe();
                                                    recpGeSe.setRecepientNo(pdObj.getString("RNO"));
                                                    recpGeSe.setRecepientId(pdObj.getString("RID"));
                                                    recpGeSe.setRecepientName(pdObj.getString("RNM"));
                                                    recpGeSe.setRecepientMob(pdObj.getString("RMNO"));
                                                    recpGeSe.setRecepientBank(pdObj.getString("RBNM"));
                                                    recpGeSe.setRecepientIFSC(pdObj.getString("RIFSC"));
                                                    recpGeSe.setRecepientAcNo(pdObj.getString("RACNO"));
                                                    recpGeSe.setAPIStatus(pdObj.getInt("ASTATUS"));

                                                    RecpArrayList.add(recpGeSe);
                                                }
                                            } else if (checkRec instanceof JSONObject) {
                                                pdObj = msg.getJSONObject("RECP");

                                                KSDRecepientDetailGeSe recpGeSe = new KSDRecepientDetailGeSe();
                                                recpGeSe.setRecepientNo(pdObj.getString("RNO"));
                                                recpGeSe.setRecepientId(pdObj.getString("RID"));
                                                recpGeSe.setRecepientName(pdObj.getString("RNM"));
                                                recpGeSe.setRecepientMob(pdObj.getString("RMNO"));
                                                recpGeSe.setRecepientBank(pdObj.getString("RBNM"));
                                                recpGeSe.setRecepientIFSC(pdObj.getString("RIFSC"));
                                                recpGeSe.setRecepientAcNo(pdObj.getString("RACNO"));
                                                recpGeSe.setAPIStatus(pdObj.getInt("ASTATUS"));

                                                RecpArrayList.add(recpGeSe);
                                            }
                                            // Same reset as the OTP path: the form is cleared,
                                            // then the blocking success dialog is shown.
                                            autoCompleteBank.setText("");
                                            editAcNo.setText("");
                                            editIFSC.setText("");
                                            editRecMobno.setText("");
                                            editRecName.setText("");
                                            editOTP.setText("");

                                            new AwesomeSuccessDialog(KSDAddRecipient.this)
                                                    .setTitle(CommonSettingGeSe.getAppName())
                                                    .setMessage("Beneficiary added successfully")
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
                                                            // RESULT_OK with no data. The recipients in
                                                            // RecpArrayList travel back only through
                                                            // onBackPressed.
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // A nonzero STCODE shows the server's STMSG and leaves
                                            // the form filled in so the user can correct it.
                                            showErrorDialog(KSDAddRecipient.this, msg.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // connection error
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            // Exceptions are only logged here. If one is thrown after showProgressDialog, the
            // spinner can stay open.
            e.printStackTrace();
        }
    }
}
