/*
 * Runs the top-up request screen. The user picks a payment mode, an amount, remarks and whether
 * the request goes to the parent or to the admin. The payment modes come from a local table, or
 * from a service when that table is empty. Modes past the second spinner row also ask for a bank,
 * loaded from a SOAP service, and a proof file (an image or a PDF) that is stored as Base64.
 * Submitting validates the form, maps the chosen mode text to its ID, shows a confirmation dialog
 * through selectCall and, on confirm, webServiceCalling passes every field to AsyncTaskCommon. The
 * static selectedFN/selectedF/selectedFT trio holds the proof: the picker results fill it, and
 * changing to a mode without a bank or a successful submit empties it.
 */
package com.quanotec.dashboard;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.ImagePicker.ImagePicker;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.BankAdapter;
import com.quanotec.adapter.SpinnerAdapter;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Through MTCallbackint, callMethod chooses between the PDF chooser and the image picker, and
 * selectCall shows the confirmation dialog before sending.
 */
public class TopupRequest extends BaseActivity implements clearControl, MTCallbackint {

    /**
     * Static, so the payment-mode adapter outlives any one instance; the success dialog reattaches
     * it, which puts the spinner back on its first row.
     */
    static SpinnerAdapter adapter;
    static BankAdapter dadapter;
    RadioButton rd_admin, rd_parent;
    LinearLayout upload_layout,radioGroup_layout;
    Spinner pOption, bOption;
    EditText amount;
    /**
     * amnt holds the parsed amount from the last submit; pid is only scratch for the cursor loop
     * in onCreate.
     */
    int amnt, pid;
    TextView txt_proof1;
    String pmode;
    ArrayList<String> paymentArray;
    ArrayList<EKOBankGeSe> bankArray;
    Button submit;
    DatabaseHelper dbh;
    TextView banktxt;
    ImageView receipt_image;
    EditText remarks;
    /**
     * Proof attachment state: the file name without extension, the Base64 content and the type
     * string ("jpg", "jpeg" or "pdf"), passed in that role to the submit task.
     */
    static String selectedFN,selectedF,selectedFT;

    /**
     * Keeps the PDF chooser result, because onRequestPermissionsResult receives no Intent and
     * displayimgPDF must still read the chosen URI after the permission grant.
     */
    Intent pdfData;
    /**
     * The bank account number and ID are reset on every submit, so a request without a bank
     * spinner sends "" and 0.
     */
    String bankSelectedAcNo = "";
    Cursor c = null;
    int bankSelectedId = 0;
    boolean isBankneed;
    /**
     * Replaced at submit with the ID looked up from PaymentModeList; 1 is only the starting value.
     */
    int pmodeId = 1;
    String txtBal;
    /**
     * Also the permission request code for the PDF flow.
     */
    final int FILE_SELECT_PDF = 632;
    /**
     * Request code for the gallery chooser opened from the receipt image; it differs from
     * FILE_SELECT_PDF and Constants.imagelist_reqcode, so onActivityResult can tell the three
     * flows apart.
     */
    int FILE_SELECT_IMAGE = 236;
    /**
     * "1" with "Parent" and "2" with "Admin" are always set as pairs by the radio listeners: the
     * code goes to the service and the label goes into the confirmation text.
     */
    String rdSelectedReq = "1",rsSlctText = "Parent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);

        // Installs the crash handler only when it is not already the default, so recreating the
        // activity does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupRequest.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in a font tag so the action bar shows it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprequest) + "</font>"));
        selectedWallet = 1;
        dbh = new DatabaseHelper(this);

        paymentArray = new ArrayList<>();
        bankArray = new ArrayList<>();

        pOption = findViewById(R.id.paymentOption);
        bOption = findViewById(R.id.bankOption);
        amount = findViewById(R.id.amount);
        remarks = findViewById(R.id.remarks);

        submit = findViewById(R.id.buttonSubmit);
        banktxt = findViewById(R.id.txtbankOption);
        rd_parent = findViewById(R.id.rd_parent);
        rd_admin = findViewById(R.id.rd_admin);
        upload_layout = findViewById(R.id.upload_layout);
        radioGroup_layout = findViewById(R.id.radioGroup);
        receipt_image = findViewById(R.id.receipt_image);
        txt_proof1 = findViewById(R.id.txt_proof1);

        // Reads the payment modes from the local table. Each row adds its name to the spinner list
        // and its name-to-ID pair to PaymentModeList, so submit can turn the selected text back
        // into an ID.
        c = dbh.getRecordList(DatabaseHelper.sqtable_PaymentMode);

        if ((c != null) && (c.getCount() > 0)) {
            PaymentModeList = new HashMap<>();
            // moveToFirst is needed before the do-while because the loop body reads the current
            // row before advancing, and the count check above guarantees at least one row.
            c.moveToFirst();
            do {
                pid = c.getInt(c.getColumnIndex("ID"));
                pmode = c.getString(c.getColumnIndex("PaymentMode"));
                paymentArray.add(pmode);
                PaymentModeList.put(pmode, pid);
            } while (c.moveToNext());
        } else {
            // With a missing or empty table, the modes come from the service instead, and its
            // callback replaces the list and the adapter.
            paymentmodeWebServiceCall();
        }
        // The cursor is closed on both branches, after its rows have been copied out.
        if (c != null) c.close();
        // The adapter is attached at once, even over an empty list, so the spinner has an adapter
        // before any asynchronous result arrives.
        adapter = new SpinnerAdapter(this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, paymentArray);
        pOption.setAdapter(adapter);

        // The bank row stays hidden until a payment mode past the second row is selected.
        banktxt.setVisibility(View.GONE);
        bOption.setVisibility(View.GONE);

        // Tapping the receipt opens a system chooser for any image type, and the result returns
        // under FILE_SELECT_IMAGE.
        receipt_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                        FILE_SELECT_IMAGE);
            }
        });

        pOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 need no bank or proof, while every higher row shows the bank
                // spinner and the upload area and fetches a bank list. For example, row 2 checks
                // Parent and calls getBankList(2), and row 9 forces Admin, hides Parent and calls
                // getBankList(3).
                if (position > 1) {
                    rd_parent.setVisibility(View.VISIBLE);
                    rd_admin.setChecked(false);
                    rd_parent.setChecked(true);


                    isBankneed = true;
                    banktxt.setVisibility(View.VISIBLE);
                    bOption.setVisibility(View.VISIBLE);
                    upload_layout.setVisibility(View.VISIBLE);
                    // Row 9 is the only row that moves the request to Admin and hides the Parent
                    // option.
                    if(position == 9){
                        rd_admin.setChecked(true);
                        rd_parent.setChecked(false);
                        rd_parent.setVisibility(View.GONE);
                        getBankList(3);
                    }else {
                        rd_parent.setVisibility(View.VISIBLE);
                        rd_admin.setChecked(false);
                        rd_parent.setChecked(true);
                        getBankList(2);
                    }
                } else {
                    // Dropping back to a row without a bank clears the proof fields and the bank
                    // list, so an attachment picked under an earlier mode is not sent with this
                    // one.
                    isBankneed = false;
                    banktxt.setVisibility(View.GONE);
                    bOption.setVisibility(View.GONE);
                    upload_layout.setVisibility(View.GONE);
                    selectedFN = "";
                    selectedF = "";
                    selectedFT = "";
                    bankArray.clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both listeners act only when their button becomes checked, and the unchecked partner
        // fires with false and changes nothing, so the code and label always follow the button
        // checked last.
        rd_admin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rdSelectedReq = "2";
                    rsSlctText = "Admin";
                }

            }
        });
        rd_parent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rdSelectedReq = "1";
                    rsSlctText = "Parent";
                }

            }
        });

        // When the channel ID is above 1, the recipient choice is hidden and the request is fixed
        // to Parent.
        if(ResponseString.getChannelID()> 1)
        {
            radioGroup_layout.setVisibility(View.GONE);
            rdSelectedReq = "1";
            rsSlctText = "Parent";
            rd_parent.setChecked(true);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The amount is parsed only when the field is not empty, and text that is not a
                // whole number becomes 0. For example, "500" gives 500 and passes, while "abc" or
                // "1.5" gives 0 and fails the check for a positive amount.
                if (amount.getText().toString().length() != 0) {
                    try {
                        amnt = Integer.parseInt(amount.getText().toString());
                    } catch (NumberFormatException ex) {
                        amnt = 0;
                    }
                }


                // The checks run in a fixed order: the payment mode (row 0 counts as none), an
                // empty amount, an amount of 0 or less, the remarks, a checked recipient, and then
                // the bank while its spinner is visible. The first failure shows a toast, focuses
                // the field and returns without sending.
                if (pOption.getSelectedItemPosition() <= 0) {
                    toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsselectpaymethod), com.norvalia.R.drawable.error);
                    pOption.requestFocus();
                    return;
                } else if (amount.getText().toString().length() == 0) {
                    toastValidationMessage(TopupRequest.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    amount.requestFocus();
                    return;
                } else if (amnt <= 0) {
                    toastValidationMessage(TopupRequest.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    amount.requestFocus();
                    return;
                } else if (remarks.getText().toString().length() == 0) {
                    toastValidationMessage(TopupRequest.this, "Please Enter Remarks", com.norvalia.R.drawable.error);
                    remarks.requestFocus();
                    return;
                } else if (!rd_admin.isChecked() && !rd_parent.isChecked()) {
                    toastValidationMessage(TopupRequest.this, "Please Select Request Person", com.norvalia.R.drawable.error);
                    return;
                } else {
                    bankSelectedId = 0;
                    bankSelectedAcNo = "";
                    if (bOption.getVisibility() == View.VISIBLE) {
                        // Row 0 of the bank spinner counts as no bank selected.
                        if (bOption.getSelectedItemPosition() <= 0) {
                            toastValidationMessage(TopupRequest.this, "Please Select Bank", com.norvalia.R.drawable.error);
                            bOption.requestFocus();
                            return;
                        } else {
                            // The bank is read from bankArray at the spinner's own position, so
                            // the spinner rows and bankArray entries line up index for index.
                            EKOBankGeSe mRedsp = bankArray.get(bOption.getSelectedItemPosition());

                            // BANKID arrives as text and is parsed to an int, while ACNO is stored
                            // as the account number.
                            bankSelectedId = Integer.parseInt(mRedsp.getBankId());
                            bankSelectedAcNo = mRedsp.getBankcode();
                        }
                    }
                }
                String tempPmode = pOption.getSelectedItem().toString();
                // Turns the displayed mode name back into its ID through the map filled from the
                // local table.
                pmodeId = PaymentModeList.get(tempPmode);

                try {
                    // Both branches select wallet 1 and open the confirmation dialog.
                    if (ResponseString.getDMR() == 2) {
                        selectedWallet = 1;
                        selectCall(selectedWallet);
                    } else {
                        selectedWallet = 1;
                        selectCall(selectedWallet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts a SOAP request built from type to service.asmx, pulls the JSON out of the reply, and
     * refills bankArray and the bank spinner. The tag-based cancel below makes sure only the
     * newest bank list request is still pending.
     */
    private void getBankList(final int type) {
        try {
            showProgressDialog(this);
            String request = soapRequestdata(sRequestClass.getbanklist("GBL", type),
                    "GetBankList");

            StringRequest postRequest = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("TopupRequest", response);
                            closeProgressDialog();
                            try {
                                // The JSON sits inside the SOAP envelope and is cut out from the
                                // first '{' to the last '}'. For example, "<r>{"MRRESP":{..}}</r>"
                                // yields {"MRRESP":{..}}. A reply with no brace makes substring
                                // throw, which the generic catch turns into the error toast.
                                int istart = response.indexOf("{");
                                int ilast = response.lastIndexOf("}");

                                String jsonResponse = response.substring(istart, ilast + 1);
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                Log.d("jsonObject", "" + jsonObject);
                                JSONObject envelope_mrresp = jsonObject.getJSONObject("MRRESP");
                                ResponseString.setStcode(envelope_mrresp.getString("STCODE"));
                                // STCODE "0" means success, and any other code has its STMSG shown
                                // as an error toast.
                                if (ResponseString.getStcode().equals("0")) {
                                    bankArray.clear();
                                    bankArray = new ArrayList<>();
                                    // STMSG can be an array (several banks), a single object (one
                                    // bank) or a plain value (stored as the message, with no banks
                                    // added). Each bank takes BANKID, BANKNAME and ACNO.
                                    Object check_json = envelope_mrresp.get("STMSG");
                                    if (check_json instanceof JSONArray) {
                                        JSONArray array = envelope_mrresp.getJSONArray("STMSG");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject mJsonobject = array.getJSONObject(i);
                                            EKOBankGeSe mRedsp = new EKOBankGeSe();
                                            mRedsp.setBankId(mJsonobject.getString("BANKID"));
                                            mRedsp.setBankName(mJsonobject.getString("BANKNAME"));
                                            mRedsp.setBankcode(mJsonobject.getString("ACNO"));

                                            bankArray.add(mRedsp);
                                        }
                                    } else if (check_json instanceof JSONObject) {
                                        JSONObject mJsonobject = envelope_mrresp.getJSONObject("STMSG");
                                        EKOBankGeSe mRedsp = new EKOBankGeSe();
                                        mRedsp.setBankId(mJsonobject.getString("BANKID"));
                                        mRedsp.setBankName(mJsonobject.getString("BANKNAME"));
                                        mRedsp.setBankcode(mJsonobject.getString("ACNO"));
                                        bankArray.add(mRedsp);
                                    } else {
                                        ResponseString.setStmsg(envelope_mrresp.getString("STMSG"));
                                    }
                                    // A new adapter is built because bankArray was just replaced
                                    // with a new list object, and an older adapter would still
                                    // show the previous list.
                                    if (bankArray != null) {
                                        dadapter = new BankAdapter(TopupRequest.this, com.norvalia.R.layout.listview_raw, bankArray);
                                        bOption.setAdapter(dadapter);
                                    }
                                    closeProgressDialog();
                                } else {
                                    ResponseString.setStmsg(envelope_mrresp.getString("STMSG"));
                                    closeProgressDialog();
                                    toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }
                            } catch (JSONException e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(TopupRequest.this, "TopupRequest  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                                Crashlytics.logException(e);
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(TopupRequest.this, "TopupRequest  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error, the error is logged, the progress dialog is closed and
                    // the message produced by ErrorChecking is shown.
                    VolleyLog.d("TopupRequest", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    toastValidationMessage(TopupRequest.this, ErrorChecking(TopupRequest.this, "TopupRequest", error), com.norvalia.R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the raw SOAP XML, sent with the SOAP 1.2 content type below.
                    return request.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // The timeout comes from BaseActivity.connectTimeout, and the retry count and backoff
            // use Volley's defaults.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Drops any earlier pending request under the same tag, so an older bank list cannot
            // arrive after this one.
            AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
            AppController.getInstance().addToRequestQueue(postRequest, "BankList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }


    /**
     * Sends the request through AsyncTaskCommon only when there is a connection. The arguments are
     * positional: mode ID, amount text, bank ID, remarks, wallet, recipient code, account number,
     * file name, file type, Base64 content, then four empty strings. The callback reads the
     * outcome from ResponseString rather than from its result argument.
     */
    private void webServiceCalling(Context context, int walletId) throws Exception {
        if (isInternetConnected(context)) {
            new AsyncTaskCommon(TopupRequest.this, new callback() {

                @Override
                public void run(String result) {

                    // On success, the service message is shown in a dialog, and its OK button
                    // resets the form for a new request.
                    if (ResponseString.getStcode().equals("0")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(TopupRequest.this);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(ResponseString.getStmsg());
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reattaching the adapter moves the payment spinner back to its
                                // first row. The proof fields are then cleared and the receipt
                                // preview goes back to the gallery icon.
                                pOption.setAdapter(adapter);
                                amount.setText("");
                                remarks.setText("");
                                banktxt.setVisibility(View.VISIBLE);
                                bOption.setVisibility(View.GONE);
                                selectedWallet = 1;
                                rd_parent.setChecked(true);
                                amount.requestFocus();

                                isBankneed = false;
                                selectedFN = "";
                                selectedF = "";
                                selectedFT = "";
                                upload_layout.setVisibility(View.GONE);
                                receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));


                                dialog.dismiss();
                            }
                        });

                        builder.show();


                    } else {
                        toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }

                    // The wallet goes back to 1 after success and after failure alike.
                    selectedWallet = 1;
                }
            }, "" + pmodeId, amount.getText().toString(), "" + bankSelectedId, remarks.getText().toString(), "" + walletId, rdSelectedReq, bankSelectedAcNo, selectedFN, selectedFT, selectedF, "", "", "", "").onPreExecute("TopupRequest");
        } else {
            toastValidationMessage(TopupRequest.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above rtlevel get the menu with recharge status, and everyone else gets
        // the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles sign-out and last recharge status, and reports every item as handled.
        if (item.getItemId() == R.id.action_signout) {
            logout(TopupRequest.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(TopupRequest.this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it finishes this screen and opens HomePage
        // with CLEAR_TOP, which removes activities above an existing HomePage.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent profileIntent = new Intent(TopupRequest.this, HomePage.class);
            profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(profileIntent);
        }
    }

    /**
     * Fetches the payment modes from the service, naming the "ID" and "NAME" fields, and the
     * callback swaps in the returned names and a new adapter.
     */
    void paymentmodeWebServiceCall() {
        try {
            new AsynctaskPaymentMode(TopupRequest.this, new ListCallback() {

                @Override
                public void run(ArrayList<String> sResult) {
                    paymentArray = sResult;
                    adapter = new SpinnerAdapter(TopupRequest.this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, paymentArray);
                    pOption.setAdapter(adapter);
                }
            }, "ID", "NAME", true).onPreExecute("GetPaymentMode");
        } catch (Exception e) {
            e.printStackTrace();

            // A failure to start the fetch reinstalls the crash handler.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
    }

    /**
     * Builds the confirmation text from the form and the current balance; nothing is sent until
     * the user confirms.
     */
    @Override
    public void selectCall(int dmr) {
        try {
            String bal = ResponseString.getBal();

            if (selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
                // The balance string can hold two balances separated by '|'. Wallet 2 takes the
                // part after it and any other wallet takes the part before it. For
                // "1500.00|320.50", wallet 1 shows "1500.00" and wallet 2 shows "320.50". Without
                // a '|', both show the whole string, because indexOf gives -1 and substring then
                // starts at 0.
                bal = bal.substring(bal.indexOf("|") + 1);
            } else {
                txtBal = "Regular";
                if (bal.contains("|"))
                    bal = bal.substring(0, bal.indexOf("|"));
            }

            String body = "Are you sure you want to send topup request? "
                    + "\nTopup Amount : " + amount.getText().toString() + "\nWallet Type : " + txtBal + "\nRequest To : " + rsSlctText + "\nCurrent Bal : " + bal;

            final AlertDialog.Builder dialog = new AlertDialog.Builder(TopupRequest.this);

            dialog.setIcon(com.norvalia.R.drawable.confirmation);

            dialog.setTitle(R.string.app_name);
            dialog.setMessage(body)
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            try {
                                webServiceCalling(TopupRequest.this, selectedWallet);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClearControl() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any open progress dialog is closed whenever the screen pauses.
        closeProgressDialog();
    }


    @Override
    public void callMethod(int methodVal) {
        try {
            // 0 opens a chooser for openable PDFs, and the result returns under FILE_SELECT_PDF. A
            // missing handler app or any other failure ends in an error toast.
            if (methodVal == 0) {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, FILE_SELECT_PDF);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    toastValidationMessage(TopupRequest.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    Crashlytics.logException(ex);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    toastValidationMessage(TopupRequest.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    Crashlytics.logException(e);
                }
            } else {
                // Any value other than 0 opens the image picker, and its result is handled in the
                // last branch of onActivityResult.
                ImagePicker.pickImage(this, Constants.imagelist_reqcode);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent pdfData) {
        super.onActivityResult(requestCode, resultCode, pdfData);
        // For a PDF, the intent is saved first and reading waits on READ_EXTERNAL_STORAGE. When
        // the permission is already granted, the file is read at once; otherwise both branches
        // request it under FILE_SELECT_PDF, and reading continues in onRequestPermissionsResult.
        if (requestCode == FILE_SELECT_PDF && resultCode == RESULT_OK) {
            try {
                this.pdfData = pdfData;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, FILE_SELECT_PDF);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, FILE_SELECT_PDF);
                    }
                } else {
                    displayimgPDF();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                toastValidationMessage(TopupRequest.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
            }
        }
        // For a gallery image, the stream is opened from the URI, decoded and closed. The image is
        // then stored as JPEG at quality 40 in Base64, its name and type come from
        // getImageFilename, and Picasso loads the preview from the same URI.
        if (requestCode == FILE_SELECT_IMAGE && resultCode == RESULT_OK) {
            Uri intentUri = pdfData.getData();

            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(intentUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bm = BitmapFactory.decodeStream(in);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            selectedF = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
            getImageFilename(TopupRequest.this, intentUri);
            Picasso.get().load(intentUri).noPlaceholder().centerCrop().fit().into(receipt_image);
        }
        // For an image-picker result, the PDF label is hidden and the decoded bitmap is shown,
        // stored as JPEG at quality 40 in Base64, and typed "jpeg" whatever its source format,
        // with its name read from the returned URI.
        if (requestCode == Constants.imagelist_reqcode && resultCode == RESULT_OK) {
            txt_proof1.setVisibility(View.GONE);
            receipt_image.setVisibility(View.VISIBLE);

            Bitmap mBitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, pdfData);
            receipt_image.setImageBitmap(mBitmap);
            selectedF = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG,40);
            selectedFN= getFileName(pdfData.getData(), TopupRequest.this);
            selectedFT = "jpeg";

        }
    }

    /**
     * Reads the PDF chosen earlier from the saved intent: it resolves a file path, Base64-encodes
     * the file and shows the file name in place of the image preview. Any failure ends in an error
     * toast.
     */
    private void displayimgPDF() {
        try {
            txt_proof1.setVisibility(View.VISIBLE);
            receipt_image.setVisibility(View.GONE);
            selectedF = convertPDFtoBase64(getPath(this.pdfData.getData(), TopupRequest.this));
            selectedFN = getFileName(this.pdfData.getData(), TopupRequest.this);
            selectedFT = "pdf";
            txt_proof1.setText(selectedFN);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            toastValidationMessage(TopupRequest.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the PDF request code is handled. A grant reads the saved PDF, while a denial or an
        // empty result array shows a toast and leaves the earlier attachment as it was.
        switch (requestCode) {
            case FILE_SELECT_PDF: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        displayimgPDF();
                    } catch (Exception e) {
                        toastValidationMessage(TopupRequest.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    toastValidationMessage(TopupRequest.this, "Permission Compulsary", com.norvalia.R.drawable.error);
                }
                return;
            }

        }
    }

    /**
     * Sets the name and type of a gallery image from its file name, assuming the extension sits at
     * the end. The extension is cut by length: "photo.jpg" gives "photo" with "jpg", and
     * "photo.jpeg" gives "photo" with "jpeg". The checks run in order, so a later match overrides
     * an earlier one. If no extension matches, the whole name is kept with type "jpeg".
     */
    public void getImageFilename(Context context, Uri uri) {
        String filename = getFileName(uri, TopupRequest.this);
        selectedFN = filename;
        selectedFT = "jpeg";
        // The matches use contains, so they look anywhere in the name. For example, "jpg_copy.png"
        // matches "jpg" and then "png", and ends as "jpg_copy" with type "jpeg".
        if (filename.contains("jpg")) {
            selectedFN = filename.substring(0, filename.length() - 4);
            selectedFT = "jpg";
        }
        // A PNG is typed "jpeg", in line with the JPEG bytes that onActivityResult stores in
        // selectedF. For example, "scan.png" gives "scan" with type "jpeg".
        if (filename.contains("png")) {
            selectedFN = filename.substring(0, filename.length() - 4);
            selectedFT = "jpeg";
        }
        if (filename.contains("jpeg")) {
            selectedFN = filename.substring(0, filename.length() - 5);
            selectedFT = "jpeg";
        }
    }
}
