/*
 * Runs a DTH recharge screen. The user picks an operator from a spinner built from the local
 * operator list, enters a customer id and an amount, and may enter an SMS PIN. Submit validates
 * the input, shows a confirmation dialog, and on CONFIRM sends the request either through the
 * payment option or as a direct recharge call. While the customer id is typed or loses focus,
 * OperatorCheckdth asks the server which operator owns it and selects that operator. The info
 * button goes through browseROffer, which fills the amount and shows the returned details. Spinner
 * selection sets mOpcode, oprName and ServiceID, which later requests read; submitButton's
 * clickability acts as the guard against a double submit.
 */
package com.quanotec.dashboard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.SPAdapterRecharge;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Implements clearControl so that onClearControl can reset the form and re-enable submit.
 */
public class DTHOperatorCheck extends BaseActivity implements clearControl {

    /**
     * TAG is the log tag and also prefixes the error toast shown when building the adapter fails.
     * msgtype becomes "0" for topup or "1" for scheme on submit. oprName comes from spinner
     * selection, or from the server's OPER value after an operator check.
     */
    String TAG = "656", msgtype, oprName ;
    Button btnCustomerInfo;
    Button submitButton;
    LinearLayout rtypeLayout;
    RadioButton topupRadio, schemeRadio;
    Spinner oprlist;
    DatabaseHelper db;
    EditText pin, txtCustomerMob, txtAmount;
    /**
     * Parsed from txtAmount on each submit; it is 0 when the text is not a number, which the
     * amount check then rejects.
     */
    double amount;
    TextInputLayout smspin_textInputLayout;
    /**
     * Sent as SERID in browseROffer. It stays empty until an operator is selected in the spinner.
     */
    String ServiceID = "";
    private View customView;
    AlertDialog.Builder builder;
    SPAdapterRecharge spinnerAdapter;
    /**
     * Loaded once in onCreate and reused every time a fresh SPAdapterRecharge is built, which
     * happens in onCreate, after a permission grant and in both branches of OperatorCheckdth.
     */
    ArrayList<OperatorListGeSe> DTHList;
    String dthServiceType;
    LinearLayout linearLayout;
    TextView txtcus_num;
    /**
     * The last customer id sent by the text watcher for an operator check, so the same id typed
     * again is not sent twice.
     */
    String tempmob = "" ;
    /**
     * The expected customer id length, taken from the first three characters: 10 or 11 for known
     * prefixes, 0 otherwise. With 0 the text watcher never fires a check, because it also needs
     * more than 9 characters.
     */
    int length = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth_operatorcheck);

        // Installs the crash handler only when one is not already the default, so recreating the
        // activity does not replace the handler that is already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    DTHOperatorCheck.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_dthrecharge) + "</font>"));
        db = new DatabaseHelper(this);
        // Service id passed with "d" to OperatorList so that only DTH operators fill DTHList.
        dthServiceType = getResources().getString(R.string.dthserviceid).toString();
        topupRadio = (RadioButton) findViewById(R.id.radio0);
        schemeRadio = (RadioButton) findViewById(R.id.radio1);
        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);
        pin = (EditText) findViewById(R.id.pPin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.pin);
        oprlist = (Spinner) findViewById(R.id.oprList);
        builder = new AlertDialog.Builder(this);
        btnCustomerInfo = findViewById(R.id.info_btn);
        rtypeLayout = findViewById(R.id.rtypeRadio);
        txtcus_num = findViewById(R.id.txtcus_num);

        DTHList = OperatorList(this, dthServiceType, "d", TAG);

        linearLayout = findViewById(R.id.linearLayout);

        if ("https://www.rechargehost.example/mRechargewsa/".toLowerCase().contains("www.partnerhost.example")) {
            oprlist.setVisibility(View.GONE);
        }

        // From API 33 (TIRAMISU) only READ_MEDIA_IMAGES is requested; older versions need both
        // storage permissions instead.
        String[] PERMISSIONS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }


        // The spinner gets its adapter here only when the permissions are already granted.
        // Otherwise onRequestPermissionsResult sets it after a grant, and until then the spinner
        // reports position -1.
        if (!hasPermissions(DTHOperatorCheck.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(DTHOperatorCheck.this, PERMISSIONS, 1);
        } else {
            spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, DTHList, "d");
            oprlist.setAdapter(spinnerAdapter);
        }
        try {
            // Both values are parsed only when both strings are non-empty. A non-numeric value is
            // logged to Crashlytics, and the Constants values keep what they held before. Those
            // two values later choose the menu (>=) and the payment route (>).
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase(""))
            {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The same getRequiredSmsPin flag decides whether submit checks the PIN and whether
        // onClearControl clears it.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        // The topup or scheme radio group appears only when isDTHDisplayrtype is set, and submit
        // reads the radios only in that case.
        if (isDTHDisplayrtype) {
            rtypeLayout.setVisibility(View.VISIBLE);
        } else {
            rtypeLayout.setVisibility(View.GONE);
        }


        submitButton = findViewById(R.id.button4);

        // Moving focus to the amount field takes it away from the customer id, which fires that
        // field's focus-loss check. Returning false lets the spinner still handle the touch
        // itself.
        oprlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtAmount.requestFocus();
                return false;
            }
        });

        // Each selection copies the operator's SMS code, name and service id into the shared
        // fields used by submit and browseROffer. The row holding txtcus_num is shown only when
        // getOprcuscarno is non-empty.
        oprlist.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                OperatorListGeSe operator = spinnerAdapter.getItem(pos);
                mOpcode = operator.getSMSCode();
                oprName = operator.getServiceName();
                ServiceID = operator.getServiceId();
                if (operator.getOprcuscarno() != null && !operator.getOprcuscarno().equals("")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    txtcus_num.setText(operator.getOprcuscarno());
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        txtCustomerMob.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSeq, int start,
                                      int before, int count) {

                // The first three digits decide the expected customer id length
                if (txtCustomerMob.getText().toString().length() == 3) {
                    // The contains tests match anywhere within the three characters, and they are
                    // tried in order. For example "130" matches "30" and gets 10, and "110"
                    // matches "11" and also gets 10. "025" and "015" must match exactly to get 11,
                    // and any other prefix gives 0. The length is recomputed only while the text
                    // is exactly three characters long, so text pasted in one step keeps the
                    // previous length.
                    if (txtCustomerMob.getText().toString().contains("30")) {
                        length = 10;
                    }else if (txtCustomerMob.getText().toString().contains("11")){
                        length = 10;
                    }else if (txtCustomerMob.getText().toString().contains("12")){
                        length = 10;
                    }else if (txtCustomerMob.getText().toString().contains("13")){
                        length = 10;
                    }else if (txtCustomerMob.getText().toString().contains("10")){
                        length = 10;
                    }else if (txtCustomerMob.getText().toString().equals("025")){
                        length = 11;
                    }else if (txtCustomerMob.getText().toString().equals("015")){
                        length = 11;
                    } else {
                        length = 0 ;
                    }
                }

                // Fires the operator check when the text reaches exactly the expected length and
                // differs from the last id checked. For example, with prefix "301" the check fires
                // as the 10th character is typed, and it does not fire again at 11 characters.
                if (txtCustomerMob.getText().length()>9 && txtCustomerMob.getText().toString().length() == length   && !tempmob.equals(txtCustomerMob.getText().toString())) {
                    // Recorded before the request so that later edits that return to the same id
                    // do not send it again.
                    tempmob = txtCustomerMob.getText().toString();
                    OperatorCheckdth(txtCustomerMob.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable editable) {
            }
        });


        // On focus loss, an id of at least 8 characters whose prefix is not one the text watcher
        // handles is checked here instead. Known prefixes are left to the watcher. substring(0, 3)
        // cannot go out of range because the length is already at least 8.
        txtCustomerMob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (txtCustomerMob.getText().length() >= 8 && !tempmob.equals(txtCustomerMob.getText().toString())) {
                        String checksubno = txtCustomerMob.getText().toString().substring(0, 3);
                        if (!checksubno.contains("30") && !checksubno.contains("11") && !checksubno.contains("12") && !checksubno.contains("13") && !checksubno.contains("10") && !checksubno.equals("025") && !checksubno.equals("015")) {
                            OperatorCheckdth(txtCustomerMob.getText().toString());
                        }
                    }
                }
            }
        });


        btnCustomerInfo.setOnClickListener(new CustomerInfoClickListener());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // Parsing is skipped for empty text because the empty-amount branch below reports
                // that case before amount is tested.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Double.parseDouble(txtAmount.getText().toString());
                    } catch (NumberFormatException ex) {
                        amount = 0;
                    }
                }

                // Position 0 counts as no operator chosen, here and in the other checks. Here a
                // spinner with no adapter (position -1) counts the same way.
                if (oprlist.getSelectedItemPosition() <= 0) {
                    toastValidationMessage(DTHOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                } else if (txtCustomerMob.getText().toString().length() == 0) {
                    toastValidationMessage(DTHOperatorCheck.this, getResources().getString(R.string.plsentercustid), com.norvalia.R.drawable.error);
                    txtCustomerMob.requestFocus();
                } else if (txtAmount.getText().toString().length() == 0) {
                    toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();
                } else if (amount <= 0) {
                    toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();
                } else {
                    // A wrong PIN returns before the button is disabled, so the user can correct
                    // it and submit again.
                    if (ResponseString.getRequiredSmsPin()) {
                        String strPin = pin.getText().toString();
                        boolean isValidPin = checkSMSPin(DTHOperatorCheck.this, strPin);
                        if (!isValidPin) {
                            toastValidationMessage(DTHOperatorCheck.this, ErrorSMSPin, com.norvalia.R.drawable.error);
                            pin.requestFocus();
                            return;
                        }
                    }

                    // Disabled so a second tap cannot open another confirmation. CANCEL,
                    // selectCall and onClearControl make it clickable again; CONFIRM does not.
                    submitButton.setClickable(false);

                    // With the radio group shown, topup gives msgtype "0" and "Topup", and scheme
                    // gives "1" and "Scheme". If neither radio is checked, transaccode becomes
                    // null and msgtype keeps whatever it held. Without the group the values are
                    // always "0" and "Topup".
                    String transaccode = "Topup";
                    if (isDTHDisplayrtype) {
                        if (topupRadio.isChecked())
                            msgtype = "0";
                        else
                            transaccode = null;
                        if (schemeRadio.isChecked()) {
                            msgtype = "1";
                            transaccode = "Scheme";
                        }

                    } else
                        msgtype = "0";

                    try {
                        msg = "Operator : " + oprName + "\nType : " + transaccode + "\nCustomer ID : " + txtCustomerMob.getText().toString() + "\nAmount : " + txtAmount.getText().toString();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        submitButton.setClickable(true);
                    }


                    // The one builder is reused for every submit, so the title, message and both
                    // buttons are set again each time before show.
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(com.norvalia.R.drawable.confirmation);
                    builder.setMessage(msg);
                    builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);

                            dialog.dismiss();
                            // Only when the member type is above the RT level and getPGAvailable
                            // is "1" does the request go through paymentOption; every other case
                            // calls RechargesWebServiceCall directly. Both parse the amount text
                            // again, and that parse succeeds because text that fails to parse was
                            // already rejected as amount 0.
                            if (Constants.membertype > Constants.rtlevel) {

                                if (ResponseString.getPGAvailable().equals("1")) {
                                    paymentOption(DTHOperatorCheck.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                                } else {
                                    RechargesWebServiceCall(DTHOperatorCheck.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);

                                }
                            } else {
                                RechargesWebServiceCall(DTHOperatorCheck.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);

                            }

                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            submitButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });


                    // Not cancelable, so the dialog can only close through CONFIRM or CANCEL, each
                    // of which handles the button state.
                    builder.setCancelable(false);
                    builder.show();

                }
            }
        });

    }

    /**
     * Fetches customer details for the entered id and selected operator. It validates the input,
     * then posts a GDID request wrapped by soapRequestdata to OtherService.asmx. The request
     * carries the login mobile number, the SMS password, ServiceID and the HTML-encoded customer
     * id. The progress dialog shown here is closed on every response and error path.
     */
    private void browseROffer() {
        try {
            if (txtCustomerMob.getText().toString().length() == 0) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
            } else if (oprlist.getSelectedItemPosition() == 0) {
                // Unlike submit, this test treats only position 0 as no operator, so a spinner
                // without an adapter (-1) passes it.
                toastValidationMessage(DTHOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
            } else if (!isInternetConnected(DTHOperatorCheck.this)) {
                toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            } else {
                showProgressDialog(DTHOperatorCheck.this);

                String strRequest = soapRequestdata("<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + TextUtils.htmlEncode(ServiceID) + "</SERID><MOBILE>" + TextUtils.htmlEncode(txtCustomerMob.getText().toString()) + "</MOBILE></MRREQ>", "GetDTHInfo_Dynamic");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strRequest.getBytes())
                        .setTag("GetDTHInfo_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // Keeps the JSON between the first '{' and the last '}' of
                                        // the SOAP reply. For example, "<r>{"MRRESP":{}}</r>"
                                        // becomes "{"MRRESP":{}}". With no brace, indexOf returns
                                        // -1, substring throws, and the catch shows the generic
                                        // error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject obj = jsonObject.getJSONObject("MRRESP");
                                        int statuscode = obj.getInt("STCODE");
                                        // A STCODE of 0 means STMSG is an object holding AMT and
                                        // F1 to F6. Any other code means STMSG is text, which is
                                        // shown as the error.
                                        if (statuscode == 0) {
                                            JSONObject msgobj = obj.getJSONObject("STMSG");
                                            // Puts AMT straight into the amount field, so a
                                            // following submit uses that value unless the user
                                            // edits it.
                                            txtAmount.setText(msgobj.getString("AMT"));

                                            // All six keys F1 to F6 must be present. getString
                                            // throws for a missing key, and that lands in the
                                            // catch with the generic error.
                                            final String infoText = msgobj.getString("F1") + "\n" + msgobj.getString("F2")+ "\n" + msgobj.getString("F3")
                                                    + "\n" + msgobj.getString("F4") + "\n" + msgobj.getString("F5") + "\n" + msgobj.getString("F6");

                                            new AwesomeInfoDialog(DTHOperatorCheck.this)
                                                    .setTitle(com.norvalia.R.string.app_name)
                                                    .setMessage(infoText)
                                                    .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_dialog_info, com.norvalia.R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                        }
                                                    })
                                                    .show();

                                        } else
                                            toastValidationMessage(DTHOperatorCheck.this, obj.getString("STMSG"), com.norvalia.R.drawable.error);
                                        closeProgressDialog();
                                    } catch (Exception ex) {
                                        closeProgressDialog();
                                        ex.printStackTrace();
                                        toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            }

                            // The networking library reports a non-zero error code when the server
                            // answered with an error status, whose body is logged. Code 0 means
                            // there was no server response, so only the detail is logged. The user
                            // sees the generic error either way.
                            @Override
                            public void onError(ANError error) {
                                // handle error
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, error.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Uses >= where submit's routing uses >, so equal values show menu_rt here but still take
        // the direct recharge path on submit.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items and unknown ones return true, so every menu selection is marked
        // consumed here.
        int itemId = item.getItemId();

        if (itemId == R.id.action_signout) {
            logout(DTHOperatorCheck.this);
        } else if (itemId == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(DTHOperatorCheck.this);
        }

        return true;
    }


    public void onBackPressed() {
        // An open navigation drawer is closed first. Otherwise the activity finishes through
        // super, and HomePage is started with CLEAR_TOP so an existing HomePage instance is reused
        // instead of stacking a new one.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            Intent i = new Intent(DTHOperatorCheck.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open by a pending request so it does not outlive the
        // visible screen.
        closeProgressDialog();
    }

    /**
     * The position argument is not used; calling this only makes submit clickable again.
     */
    public void selectCall(int position) {
        submitButton.setClickable(true);
    }

    /**
     * Moves focus to the amount field first, which also runs the customer id focus-loss check.
     * browseROffer is reached only when the device is online, so offline taps do nothing at this
     * level.
     */
    class CustomerInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            txtAmount.requestFocus();
            if (oprlist.getSelectedItemPosition() == 0) {
                toastValidationMessage(DTHOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
            } else if (txtCustomerMob.getText().toString().length() == 0) {
                toastValidationMessage(DTHOperatorCheck.this, "Please Enter Customer Number", com.norvalia.R.drawable.error);
                txtCustomerMob.requestFocus();
            } else {
                if (isInternetConnected(DTHOperatorCheck.this)) {
                    browseROffer();
                }
            }
        }
    }

    @Override
    public void onClearControl() {
        // Resets the form after a transaction. Setting the same adapter again returns the spinner
        // to position 0. The PIN is cleared only when the PIN field is in use, and focus returns
        // to the customer id for the next entry.
        submitButton.setClickable(true);
        updateHomeUI(this);
        oprlist.setAdapter(spinnerAdapter);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        if (ResponseString.getRequiredSmsPin())
            pin.setText("");
        txtCustomerMob.requestFocus();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Uses Arrays.asList and List.contains, which compares with equals, so the match is exact and
     * case-sensitive. A null value matches only a null element.
     */
    public static boolean checkArray(String array[], String value) {
        return Arrays.asList(array).contains(value);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Request code 1 is the one used in onCreate. Only the first result is checked, and on a
        // grant the spinner gets its adapter.
        switch (requestCode){
            case 1:
                if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    try{
                        spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, DTHList, "d");
                        oprlist.setAdapter(spinnerAdapter);
                    }catch(Exception e){
                        toastValidationMessage(DTHOperatorCheck.this,TAG + " - " + getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);

                        e.printStackTrace();
                    }
                }
                else{
                    // When the permission is denied, the spinner keeps no adapter, so submit's
                    // position check keeps rejecting the form.
                    toastValidationMessage(DTHOperatorCheck.this,"Permission Compulsary for Image Save", com.norvalia.R.drawable.error);
                }
        }
    }

    /**
     * Sends a DOPRCH request with the customer id and selects the operator the server names. On
     * success it rebuilds the adapter, which resets the spinner to position 0. It then selects the
     * first item whose service name contains the upper-cased OPER value. That selection fires
     * onItemSelected, which updates mOpcode, oprName and ServiceID.
     */
    public void OperatorCheckdth(String opcheck) {
        try
        {
            showProgressDialog(DTHOperatorCheck.this);
            String DTHOperatorCheck = soapRequestdata("<MRREQ><REQTYPE>DOPRCH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MOBNO>" + TextUtils.htmlEncode(opcheck) + "</MOBNO></MRREQ>", "DTHOperatorCheck");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(DTHOperatorCheck.getBytes())
                    .setTag("DTHOperatorCheck")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject obj = jsonObject.getJSONObject("MRRESP");
                                    int statuscode = obj.getInt("STCODE");
                                    String statusmessage = obj.getString("STMSG");
                                    if (statuscode == 0) {
                                        JSONObject msgobj = obj.getJSONObject("STMSG");
                                        oprName = msgobj.getString("OPER");
                                        spinnerAdapter = new SPAdapterRecharge(DTHOperatorCheck.this, R.layout.spinner_item_row, DTHList, "d");
                                        oprlist.setAdapter(spinnerAdapter);
                                        // Select the operator whose name matches the detected one
                                        for (int i=0;i<oprlist.getCount();i++){
                                            spinnerAdapter.getItem(1);
                                            String itemName = spinnerAdapter.getItem(i).getServiceName().toString();
                                            // contains is case-sensitive, so service names must
                                            // hold the upper-case text. For example, OPER "abc"
                                            // becomes "ABC" and matches an item named "ABC DTH".
                                            // When nothing matches, the spinner stays at position
                                            // 0 and submit will ask for an operator.
                                            if (itemName.contains(oprName.toUpperCase())){
                                                oprlist.setSelection(i);
                                                txtAmount.requestFocus();
                                                break;
                                            }
                                        }



                                    } else {
                                        // On a non-zero code, the server's STMSG text is shown and
                                        // the adapter is rebuilt, which clears any operator picked
                                        // earlier.
                                        closeProgressDialog();
                                        toastValidationMessage(DTHOperatorCheck.this, statusmessage, com.norvalia.R.drawable.error);
                                        spinnerAdapter = new SPAdapterRecharge(DTHOperatorCheck.this, R.layout.spinner_item_row, DTHList, "d");
                                        oprlist.setAdapter(spinnerAdapter);
                                    }
                                    closeProgressDialog();
                                } catch (Exception ex) {
                                    closeProgressDialog();
                                    ex.printStackTrace();
                                    toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            } else {
                                closeProgressDialog();
                                toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }

                        // Logs as in browseROffer, then closes the progress dialog and shows the
                        // generic error, leaving the spinner as it was.
                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());

                            } else {
                                Log.d(TAG, error.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    });
        }catch (Exception ex) {
            closeProgressDialog();
            ex.printStackTrace();
            toastValidationMessage(DTHOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
