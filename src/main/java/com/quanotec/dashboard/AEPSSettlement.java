/*
 * Screen for settling the available balance, either with radioWallet checked (STYPE 1) or to a
 * chosen bank account (STYPE 2). onCreate pre-fills the amounts from the cached balance string and
 * loads the bank list into the spinner through a Volley SOAP call. Submit validates the form, then
 * GetAEPSCommission posts an ASR request for the charges and shows a confirmation dialog. CONFIRM
 * calls SendAEPSRequest, which posts ASCR and on success resets the form and refreshes the balance
 * through getBalance. bankArray and bankSelectedId are shared between the spinner listener,
 * validation and both requests, and spinner positions index bankArray directly.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.quanotec.R;
import com.quanotec.adapter.BankAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AEPSSettlement extends BaseActivity {

    /**
     * editAvAmount shows the available amount and is read-only, editSAmount holds the amount to
     * settle, and editAcNo gets the account number of the chosen bank entry.
     */
    private EditText editAvAmount, editSAmount, editRemarks, editAcNo;
    private RadioButton radioWallet;
    /**
     * Bank id sent as BID in both requests; it stays 0 until a spinner item above position 0 is
     * picked, and the listener leaves it unchanged when the spinner goes back to position 0.
     */
    private int bankSelectedId = 0;
    private LinearLayout bankLayout;
    private Spinner spinnerBank;
    /**
     * Backs the spinner adapter, so spinner position i is bankArray.get(i); the listener,
     * validation and the confirmation text all rely on this.
     */
    private ArrayList<EKOBankGeSe> bankArray;
    private HashMap<String, String> paymodhm = new HashMap<String, String>();
    ArrayList<String> paymentmpdearray = new ArrayList<String>();
    TextView tv_selfbank;
    private Button btnSubmit;
    /**
     * Rebuilt for each successful charge quote to show the confirmation dialog.
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settlement);

        ActionBar ab = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        ab.setBackgroundDrawable(colorDrawable);
        // The title is wrapped in a font tag so Html.fromHtml draws it in white on the
        // statusBarColor background set just above.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.aepsetlemnt) + "</font>"));

        tv_selfbank = findViewById(R.id.tv_selfbank);

        editAvAmount = (EditText) findViewById(R.id.avamount);
        editSAmount = (EditText) findViewById(R.id.samount);
        editRemarks = (EditText) findViewById(R.id.remarks);
        editAcNo = (EditText) findViewById(R.id.acno);
        radioWallet = (RadioButton) findViewById(R.id.rd_wallet);
        spinnerBank = (Spinner) findViewById(R.id.bankOption);
        bankLayout = (LinearLayout) findViewById(R.id.bankLayout);
        btnSubmit = (Button) findViewById(R.id.buttonSubmit);

        // The bank section stays hidden until the checked-change listener reports that radioWallet
        // is unchecked.
        bankLayout.setVisibility(View.GONE);

        bankArray = new ArrayList<>();

        // The cached balance string carries the amount after its first '|', so everything after it
        // is taken. Example: "A|350.50" gives "350.50"; with no '|', indexOf returns -1, +1 makes
        // it 0 and the whole string is used.
        editAvAmount.setText(ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1));
        // Disabled so the amount that submit checks against can't be edited by the user.
        editAvAmount.setEnabled(false);

        // The settlement amount starts at the full available amount; the user may lower it.
        editSAmount.setText(ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1));


        // Unchecking radioWallet shows the bank section. Checking it hides the section and puts
        // the spinner back to position 0, which submit validation treats as no bank chosen.
        // editAcNo keeps whatever value it held before.
        radioWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    bankLayout.setVisibility(View.VISIBLE);
                } else {
                    bankLayout.setVisibility(View.GONE);
                    spinnerBank.setSelection(0);
                }
            }
        });

        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is ignored here and counts as "no bank" in submit validation. For any
                // other position, the entry's id becomes bankSelectedId and its ACNO value, stored
                // via setBankcode, fills and locks the account field.
                if (i > 0) {
                    EKOBankGeSe ekoBankGeSe = bankArray.get(i);
                    // Integer.parseInt throws NumberFormatException on a non-numeric BANKID, and
                    // nothing in this listener catches it.
                    bankSelectedId = Integer.parseInt(ekoBankGeSe.getBankId());
                    editAcNo.setText(ekoBankGeSe.getBankcode());
                    editAcNo.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Flag 11 is passed to sRequestClass.getbanklist. The spinner has no adapter until this
        // request's response arrives.
        getBankList(11);


        // Opens SelfBankMaster with the extra pagetype = "aepssettlement".
        tv_selfbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_selfbank = new Intent(AEPSSettlement.this, SelfBankMaster.class);
                it_selfbank.putExtra("pagetype", "aepssettlement");
                startActivity(it_selfbank);
                overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
            }
        });

        // Checks run in order: empty fields, numeric parsing, minimum amount, amount not above
        // available, then bank and account number when radioWallet is unchecked. The first failing
        // check shows its message and returns, so only one error appears at a time.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String AvAmount = editAvAmount.getText().toString();
                String SAmount = editSAmount.getText().toString();
                String AcNo = editAcNo.getText().toString();
                String Remarks = editRemarks.getText().toString();

                if (AvAmount.isEmpty()) {
                    editAvAmount.setError("Current Available Amount Not Found");
                    editAvAmount.requestFocus();
                    return;
                } else if (SAmount.isEmpty()) {
                    editSAmount.setError("Please Enter Settlement Amount");
                    editSAmount.requestFocus();
                    return;
                }

                double sAmt;
                double avAmt;
                // Both values are parsed in one try block, so a non-numeric available amount is
                // also reported on the settlement field.
                try {
                    sAmt = Double.parseDouble(SAmount);
                    avAmt = Double.parseDouble(AvAmount);
                } catch (NumberFormatException e) {
                    editSAmount.setError("Please Enter Valid Settlement Amount");
                    editSAmount.requestFocus();
                    return;
                }

                // Example: 0.5 is rejected as invalid; with 100 available, 150 fails as
                // insufficient while 100 passes.
                if (sAmt < 1) {
                    editSAmount.setError("Please Enter Valid Settlement Amount");
                    editSAmount.requestFocus();
                    return;
                } else if (avAmt < sAmt) {
                    editSAmount.setError("Insufficient Available Amount for Settlement");
                    editSAmount.requestFocus();
                    return;
                } else if (!radioWallet.isChecked() && spinnerBank.getSelectedItemPosition() == 0) {
                    toastValidationMessage(AEPSSettlement.this, "Please Select Bank", com.norvalia.R.drawable.error);
                    spinnerBank.requestFocus();
                    return;
                }else if (!radioWallet.isChecked() && spinnerBank.getSelectedItemPosition() == 0) {
                    toastValidationMessage(AEPSSettlement.this, "Please Select Bank", com.norvalia.R.drawable.error);
                    spinnerBank.requestFocus();
                    return;
                } else if (!radioWallet.isChecked() &&  (AcNo.isEmpty())) {
                    toastValidationMessage(AEPSSettlement.this, "Please Enter Account No", com.norvalia.R.drawable.error);
                    spinnerBank.requestFocus();
                    return;
                }

                // Only asks for the charges here; the settlement itself is sent after the user
                // confirms in the dialog.
                GetAEPSCommission(sAmt, AcNo);
            }
        });
    }

    /**
     * Requests a charge quote (REQTYPE ASR) for the amount and target. On STCODE 0 it builds a
     * summary and asks for confirmation; any other outcome ends in an error toast.
     */
    private void GetAEPSCommission(double sAmt, String AcNo) {
        try {
            if (isInternetConnected(AEPSSettlement.this)) {
                // The request XML is built by string concatenation, and only the account number
                // goes through htmlEncode. sAmt is appended as a double, so 100 becomes "100.0".
                // The body is passed to soapRequestdata with the operation name
                // AEPSSettlementRequest.
                final String request = soapRequestdata("<MRREQ><REQTYPE>ASR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><STYPE>" + (radioWallet.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" +
                        sAmt + "</SAMOUNT><BID>" + bankSelectedId + "</BID><ACNO>" + TextUtils.htmlEncode(AcNo) + "</ACNO></MRREQ>", "AEPSSettlementRequest");

                // Every path through onResponse and onError below closes this progress dialog; the
                // no-internet branch never opens it.
                showProgressDialog(AEPSSettlement.this);

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag("AEPSSettlementRequest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {

                                    try {

                                        // The JSON is cut out of the SOAP reply from the first '{'
                                        // to the last '}'. With no braces, substring gets -1 and
                                        // throws, and the catch below shows the common error.
                                        JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject mrobject = object.getJSONObject("MRRESP");

                                        // getInt throws if STCODE is missing or not numeric, which
                                        // also lands in the catch.
                                        int strCode = mrobject.getInt("STCODE");

                                        closeProgressDialog();
                                        Log.d("DevLog", mrobject.toString());

                                        // On STCODE 0, STMSG is an object with the charge
                                        // breakdown; otherwise STMSG is a plain message shown as
                                        // an error.
                                        if (strCode == 0) {
                                            JSONObject jsonObject = mrobject.getJSONObject("STMSG");
                                            String StType = jsonObject.getString("STYPE");
                                            String Chg = jsonObject.getString("CHG");
                                            String DPer = jsonObject.getString("DPER");
                                            String DRs = jsonObject.getString("DRS");
                                            String TAmt = jsonObject.getString("TAMT");

                                            // Shows the locally parsed amount, for example "Amount
                                            // : 100.0", next to the server's charge, discount and
                                            // transfer figures.
                                            String information = "Type : " + StType + "\nAmount : " + sAmt + "\nCharge : " + Chg + "\nDisc(%) : " + DPer + "\nDisc(Rs) : " + DRs + "\nTransfer Amount : " + TAmt + "\n";

                                            if (!radioWallet.isChecked()) {
                                                // The bank name comes from bankArray at the current
                                                // spinner position, the same index the submit
                                                // validation checked.
                                                EKOBankGeSe ekoBankGeSe = bankArray.get(spinnerBank.getSelectedItemPosition());

                                                information += "Bank Name : " + ekoBankGeSe.getBankName() + "\nAccount No : " + AcNo;
                                            } else {
                                                information += "Bank Name : N/A " + "\nAccount No : N/A";
                                            }

                                            Closure okClosure = new Closure() {
                                                @Override
                                                public void exec() {
                                                    SendAEPSRequest(sAmt, AcNo);
                                                }
                                            };

                                            // The dialog is not cancelable, so only CONFIRM or
                                            // CANCEL closes it.
                                            builder = new AlertDialog.Builder(AEPSSettlement.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setIcon(com.norvalia.R.drawable.confirmation);
                                            builder.setMessage(information);

                                            // CONFIRM makes its button unclickable before
                                            // dismissing so a second tap does not send the
                                            // settlement twice, then sends it with the same amount
                                            // and account.
                                            builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                                    dialog.dismiss();
                                                    SendAEPSRequest(sAmt, AcNo);
                                                }

                                            });

                                            // CANCEL only closes the dialog; no request is sent.
                                            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setCancelable(false);
                                            builder.show();

                                        } else {
                                            toastValidationMessage(AEPSSettlement.this, mrobject.getString("STMSG"), com.norvalia.R.drawable.error);
                                            return;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        closeProgressDialog();
                                        toastValidationMessage(AEPSSettlement.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(AEPSSettlement.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A non-zero code means the server answered, so its code and body
                                // are logged; otherwise only the error detail is logged.
                                if (error.getErrorCode() != 0) {
                                    Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());

                                } else {
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(AEPSSettlement.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                            }
                        });
            } else {
                // No progress dialog was opened on this path, so only the connectivity message is
                // shown.
                toastValidationMessage(AEPSSettlement.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception ex) {
            // Catches exceptions thrown while building or queuing the request; they are only
            // printed and no message reaches the user.
            ex.printStackTrace();
        }
    }

    /**
     * Sends the confirmed settlement (REQTYPE ASCR) with the same STYPE, amount, BID and account
     * as the quote, plus remarks. On STCODE 0 it shows the server message and resets the form.
     */
    private void SendAEPSRequest(double sAmt, String AcNo) {
        try {
            if (isInternetConnected(AEPSSettlement.this)) {

                // Remarks are read from the field at send time and htmlEncoded like the account
                // number.
                final String request = soapRequestdata("<MRREQ><REQTYPE>ASCR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><STYPE>" + (radioWallet.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" +
                        sAmt + "</SAMOUNT><BID>" + bankSelectedId + "</BID><ACNO>" + TextUtils.htmlEncode(AcNo) + "</ACNO><REMARKS>" + TextUtils.htmlEncode(editRemarks.getText().toString()) + "</REMARKS></MRREQ>", "AEPSSettlementConfirmRequest");

                showProgressDialog(AEPSSettlement.this);

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag("AEPSSettlementConfirmRequest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {

                                    try {

                                        JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject mrobject = object.getJSONObject("MRRESP");

                                        int strCode = mrobject.getInt("STCODE");

                                        closeProgressDialog();
                                        Log.d("DevLog", mrobject.toString());

                                        // Success resets the form. Checking radioWallet lets its
                                        // listener hide the bank section and reset the spinner.
                                        // Both amounts take BAL as returned, without the '|' split
                                        // used in onCreate. getBalance then reloads the cached
                                        // balance and overwrites both amounts again.
                                        if (strCode == 0) {

                                            toastValidationMessage(AEPSSettlement.this, mrobject.getString("STMSG"), com.norvalia.R.drawable.success);
                                            radioWallet.setChecked(true);
                                            editAvAmount.setText(mrobject.getString("BAL"));
                                            editSAmount.setText(mrobject.getString("BAL"));
                                            spinnerBank.setSelection(0);
                                            editAcNo.setText("");
                                            editRemarks.setText("");
                                            getBalance();

                                        } else {
                                            // A non-zero STCODE shows the server's STMSG and
                                            // leaves the form as it was, so the user can retry.
                                            toastValidationMessage(AEPSSettlement.this, mrobject.getString("STMSG"), com.norvalia.R.drawable.error);
                                            return;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        closeProgressDialog();
                                        toastValidationMessage(AEPSSettlement.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(AEPSSettlement.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());

                                } else {
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(AEPSSettlement.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                            }
                        });
            } else {
                toastValidationMessage(AEPSSettlement.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads banks over Volley into bankArray and sets the spinner adapter. STMSG may be an array
     * with several banks, a single object with one bank, or something else, which is stored as a
     * message.
     */
    private void getBankList(int flag) {

        try {

            showProgressDialog(this);

            String request = soapRequestdata(sRequestClass.getbanklist("GBL", flag),
                    "GetBankList");

            StringRequest sr = new StringRequest(Request.Method.POST,
                    CommonSettingGeSe.getURL() + "service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("AEPSSettlement", response);
                    // Cancels any other queued requests tagged BankList_Req; this request was
                    // queued under that tag below.
                    AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
                    try {

                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1); // extracts the JSON part of the response

                        JSONObject jsonObject = new JSONObject(jsonText);
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject MRREQObject = jsonObject.getJSONObject("MRRESP");

                        // STCODE is stored in the shared ResponseString and compared as the string
                        // "0".
                        ResponseString.setStcode(MRREQObject.getString("STCODE"));

                        if (ResponseString.getStcode().equals("0")) {

                            Object json = MRREQObject.get("STMSG");

                            // The array and single-object forms are mapped the same way, so one
                            // bank and many banks both end up in bankArray.
                            if (json instanceof JSONArray) {

                                JSONArray STMSGArray = MRREQObject.getJSONArray("STMSG");

                                for (int i = 0; i < STMSGArray.length(); i++) {
                                    JSONObject explrObject = STMSGArray.getJSONObject(i);
                                    EKOBankGeSe objEkoBankGE = new EKOBankGeSe();
                                    objEkoBankGE.setBankId(explrObject.getString("BANKID"));
                                    objEkoBankGE.setBankName(explrObject.getString("BANKNAME"));
                                    // ACNO is stored through setBankcode; the spinner listener
                                    // later reads it back into editAcNo.
                                    objEkoBankGE.setBankcode(explrObject.getString("ACNO"));
                                    bankArray.add(objEkoBankGE);
                                }

                            } else if (json instanceof JSONObject) {
                                JSONObject explrObject = MRREQObject.getJSONObject("STMSG");
                                EKOBankGeSe objEkoBankGE = new EKOBankGeSe();
                                objEkoBankGE.setBankId(explrObject.getString("BANKID"));
                                objEkoBankGE.setBankName(explrObject.getString("BANKNAME"));
                                objEkoBankGE.setBankcode(explrObject.getString("ACNO"));
                                bankArray.add(objEkoBankGE);
                            } else {
                                // A success with a non-object STMSG adds no bank and only stores
                                // the message; the adapter below is still set.
                                ResponseString.setStmsg(MRREQObject.getString("STMSG"));
                            }

                            // The adapter is built on bankArray itself, which keeps spinner
                            // positions and bankArray indices the same.
                            if (bankArray != null) {
                                BankAdapter dataAdapter = new BankAdapter(AEPSSettlement.this, com.norvalia.R.layout.listview_raw,
                                        bankArray);
                                spinnerBank.setAdapter(dataAdapter);
                            }

                            closeProgressDialog();

                        } else {
                            ResponseString.setStmsg(MRREQObject.getString("STMSG"));
                            closeProgressDialog();
                            toastValidationMessage(AEPSSettlement.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }

                    } catch (JSONException e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        toastValidationMessage(AEPSSettlement.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(AEPSSettlement.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("AEPSSettlement", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    // The toast text comes from ErrorChecking, which receives the VolleyError and
                    // this screen's name.
                    toastValidationMessage(AEPSSettlement.this, ErrorChecking(
                            AEPSSettlement.this, "AEPSSettlement", error), com.norvalia.R.drawable.error);

                }
            }) {

                // Overrides the Volley content type so the body is sent as SOAP XML.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return request.getBytes();
                }

            };
            // Uses connectTimeout from the parent class for the timeout, with Volley's default
            // retry count and backoff.
            sr.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The BankList_Req tag is what onResponse uses with cancelAll.
            AppController.getInstance().addToRequestQueue(sr, "BankList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Reloads the balance through AsynctaskgetBalance, started by calling onPreExecute with
     * "GetBalance". Its callback refreshes the home UI and refills both amounts from the text
     * after '|' in ResponseString.getBal().
     */
    private void getBalance() {
        try {
            AsynctaskgetBalance asb = new AsynctaskgetBalance(this, new callback() {
                @Override
                public void run(String result) {
                    BasePage.updateHomeUI(AEPSSettlement.this);
                    editAvAmount.setText(ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1));
                    editSAmount.setText(ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1));
                }
            }, "", 0.00, 0, "", "", "BALANCE", "DISCOUNT", false);
            asb.onPreExecute("GetBalance");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above Constants.rtlevel get menu_rt; all others get only the sign-out
        // menu.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only sign-out and recharge status are handled; every item is reported as consumed by
        // returning true.
        if (item.getItemId() == R.id.action_signout) {
            logout(AEPSSettlement.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes to HomePage with FLAG_ACTIVITY_CLEAR_TOP and backpage = "home", then finishes
        // this screen so it is not kept in the stack.
        Intent i = new Intent(AEPSSettlement.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
        finish();
    }

    /**
     * Shows a cancelable AwesomeInfoDialog with two message lines and yes/no buttons; the given
     * closures run on the positive and negative clicks.
     */
    public void ShowConfirmationDialog(Context context, String message, String message2, Closure okClosure, Closure cancelClosure) {
        new AwesomeInfoDialog(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setMessage2(message2)
                .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_dialog_info, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_yes_button))
                .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                .setNegativeButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_no_button))
                .setNegativeButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                .setPositiveButtonClick(okClosure)
                .setNegativeButtonClick(cancelClosure)
                .show();
    }
}
