/*
 * Runs the DTH recharge screen. onCreate fills an operator spinner from OperatorList for the DTH
 * service id and shows or hides the PIN field and recharge-type radios. It also wires three
 * actions: recharge, customer info and heavy refresh. The spinner listener caches the chosen
 * operator's code, name, service id and operator id in fields, and all three actions read those
 * fields. Recharge checks the inputs, disables its button and asks for confirmation, then hands
 * off to paymentOption or RechargesWebServiceCall. Customer info posts a SOAP request and fills
 * the amount from the JSON reply. Cancel, selectCall and onClearControl make the recharge button
 * clickable again.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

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
import java.util.List;

import org.json.JSONObject;

public class DTH extends BaseActivity implements clearControl {

    /**
     * Used as the log tag in browseROffer, passed to OperatorList, and put in front of the error
     * toast in onRequestPermissionsResult.
     */
    String TAG = "656";

    EditText txtCustomerMob,txtAmount,pin;
    Button rechargeButton, btnCustomerInfo;
    TextInputLayout smspin_textInputLayout;
    AlertDialog.Builder builder;

    /**
     * Loaded once in onCreate; both the initial adapter and the one rebuilt after a permission
     * grant wrap this same list.
     */
    ArrayList<OperatorListGeSe> DTHList;
    SPAdapterRecharge spinnerAdapter;

    /**
     * ServiceID and OperID start empty and, like oprName, are filled only by the spinner listener;
     * msgtype is set on each recharge tap.
     */
    String oprName,ServiceID = "",OperID = "",msgtype;
    String descfetch, customernofetch, dthServiceType;
    String oper, tempmob = "";

    int length = 0;
    /**
     * Parsed again on every recharge tap, but only when the amount field is non-empty; a failed
     * parse stores 0.
     */
    double amount;
    DatabaseHelper db;
    RadioButton topupRadio,schemeRadio;
    LinearLayout rtypeLayout,linearLayout;
    Spinner oprlist;
    TextView txtcus_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so creating the activity again keeps the existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }


        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(
                com.norvalia.R.color.statusBarColor)));

        // The title is wrapped in a font tag so Html.fromHtml renders it in white on the
        // status-bar-coloured action bar.
        actionBar.setTitle(Html.fromHtml(
                "<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_dthrecharge) + "</font>"));

        db = new DatabaseHelper(this);

        dthServiceType = getResources().getString(R.string.dthserviceid);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);

        txtCustomerMob = findViewById(R.id.pCustomermobile);
        txtAmount = findViewById(R.id.pAmount);
        pin = findViewById(R.id.pPin);
        smspin_textInputLayout = findViewById(R.id.pin);
        oprlist = findViewById(R.id.oprList);
        builder = new AlertDialog.Builder(this);
        btnCustomerInfo = findViewById(R.id.info_btn);
        rtypeLayout = findViewById(R.id.rtypeRadio);
        txtcus_num = findViewById(R.id.txtcus_num);

        // The same "d" flag goes to OperatorList here and to the spinner adapter below.
        DTHList = OperatorList(this,dthServiceType,"d",TAG);

        linearLayout = findViewById(R.id.linearLayout);

        spinnerAdapter = new SPAdapterRecharge(DTH.this, R.layout.spinner_item_row,DTHList,"d");

        // Every check on this screen treats spinner position 0 as "no operator chosen", so the
        // first row acts as a placeholder.
        oprlist.setAdapter(spinnerAdapter);

        try{
            // Constants.membertype and rtlevel are static and shared. They are updated only when
            // both strings are non-empty. If membertype parses but rtlevel does not, membertype is
            // replaced while rtlevel keeps its earlier value, and the exception is logged to
            // Crashlytics.
            if(!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase(""))
            {
                //User Type
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The same flag is checked again on submit, to validate the PIN, and in onClearControl, to
        // clear it.
        if(ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        // When this row is hidden, the recharge tap always sends msgtype "0" (Topup).
        if(isDTHDisplayrtype) {
            rtypeLayout.setVisibility(View.VISIBLE);
        }
        else {
            rtypeLayout.setVisibility(View.GONE);
        }

        rechargeButton = findViewById(R.id.button4);

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Caches the selection in fields; mOpcode, the SMS code, is what the recharge call
                // and the refresh screen receive as the operator code.
                OperatorListGeSe operatorListGeSe = spinnerAdapter.getItem(position);
                mOpcode = operatorListGeSe.getSMSCode();
                oprName = operatorListGeSe.getServiceName();
                ServiceID = operatorListGeSe.getServiceId();
                OperID = operatorListGeSe.getOprID();

                // The customer-care row is shown only when the operator has a non-null, non-empty
                // number; otherwise it is hidden, so a stale number never stays on screen.
                if(operatorListGeSe.getOprcuscarno() != null && !operatorListGeSe.getOprcuscarno().equals("")){
                    linearLayout.setVisibility(View.VISIBLE);
                    txtcus_num.setText(operatorListGeSe.getOprcuscarno());
                }
                else linearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnCustomerInfo.setOnClickListener(new CustomerInfoClickListener());

        rechargeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // For example, "abc" gives amount 0, which the amount <= 0 check below rejects. An
                // empty field leaves amount as it was, but the empty-field check returns before
                // amount is used.
                if (txtAmount.getText().toString().length() != 0)
                {
                    try {
                        amount = Double.parseDouble(txtAmount.getText().toString());
                    } catch (NumberFormatException ex) {
                        amount = 0;
                    }
                }

                // Checks run in this order: operator, customer id, amount, PIN. The first failure
                // shows a toast and returns before the button is disabled, so a failed check never
                // locks the button.
                if(oprlist.getSelectedItemPosition() == 0)
                {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                    return;
                }

                if(txtCustomerMob.getText().toString().length() == 0)
                {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsentercustid), com.norvalia.R.drawable.error);
                    txtCustomerMob.requestFocus();
                    return;
                }

                if(txtAmount.getText().toString().length() == 0)
                {
                    toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                }
                else if(amount <= 0)
                {
                    toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                }

                if(ResponseString.getRequiredSmsPin()) {
                    String sms_pin = pin.getText().toString();
                    if(!checkSMSPin(DTH.this,sms_pin)) {
                        toastValidationMessage(DTH.this, ErrorSMSPin, com.norvalia.R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }

                // Blocks double submission. Only the dialog's CANCEL, selectCall or onClearControl
                // make the button clickable again; CONFIRM does not.
                rechargeButton.setClickable(false);
                String rType = null;
                // msgtype "0" pairs with the label Topup and "1" with Scheme. Scheme is tested
                // second, so its values are the ones kept when its radio is checked.
                if (!isDTHDisplayrtype) {msgtype = "0"; rType = "Topup";}
                else
                {
                    if (topupRadio.isChecked()) {
                        msgtype = "0";
                        rType = "Topup";
                    }
                    if (schemeRadio.isChecked()) {
                        msgtype = "1";
                        rType = "Scheme";
                    }
                }
                try
                {
                    // Builds the confirmation text, for example "Operator : X\nType :
                    // Topup\nCustomer ID : 123\nAmount : 250".
                    msg = "Operator : "+ oprName + "\n"
                            + "Type : "+ rType + "\n"
                            + "Customer ID : " + txtCustomerMob.getText().toString() + "\n"
                            + "Amount : " + txtAmount.getText().toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(DTH.this,getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    rechargeButton.setClickable(true);
                }

                // The builder is one field created in onCreate. Each tap resets its title, message
                // and both buttons, then show() creates a new dialog from it.
                builder.setTitle(R.string.app_name);
                builder.setIcon(com.norvalia.R.drawable.confirmation);
                builder.setMessage(msg);
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The positive button is disabled before the dismiss so that a quick
                        // second tap cannot start another recharge.
                        Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setClickable(false);
                        dialog.dismiss();
                        // The payment option runs only when membertype is strictly greater than
                        // rtlevel and PG availability is exactly "1". For example, with membertype
                        // 3, rtlevel 2 and "1" it goes to paymentOption, while with membertype 2
                        // and rtlevel 2 it goes straight to the web service. The amount is parsed
                        // again from the text, which already passed the amount > 0 check.
                        if(Constants.membertype>Constants.rtlevel) {
                            if (ResponseString.getPGAvailable().equals("1")) {
                                paymentOption(DTH.this, txtCustomerMob.getText().toString(),Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                            } else
                                RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(),
                                        Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                        }
                        else
                            RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rechargeButton.setClickable(true);
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so only CONFIRM or CANCEL can close the dialog, and only CANCEL
                // makes the recharge button clickable again.
                builder.setCancelable(false);
                builder.show();
            }
        });

    }

    /** The layout's heavy refresh button: opens DTHRefresh for the operator picked. */
    public void heavyRefresh(View view) {
        // Needs an operator chosen so the four cached selection fields hold real values before
        // they are sent as extras to DTHRefresh.
        if(oprlist.getSelectedItemPosition() == 0)
        {
            toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
            return;
        }
        startActivity(new Intent(this, DTHRefresh.class).putExtra("serid", ServiceID).putExtra("oprCode", mOpcode)
                .putExtra("serName", oprName).putExtra("oprid", OperID));
    }

    /**
     * Checks the operator and customer number, then calls browseROffer only while connected; when
     * offline this listener shows nothing.
     */
    class CustomerInfoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if(oprlist.getSelectedItemPosition() == 0)
            {
                toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                return;
            }

            if(txtCustomerMob.getText().toString().length() == 0)
            {
                toastValidationMessage(DTH.this, "Please Enter Customer Number", com.norvalia.R.drawable.error);
                txtCustomerMob.requestFocus();
                return;
            }
            else if(isInternetConnected(DTH.this)) browseROffer();
        }
    }

    private void browseROffer() {
        try {
            // These checks repeat the listener's own; on the listener's path they already pass, so
            // the request is built.
            if (txtCustomerMob.getText().toString().length() == 0) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                return;
            }

            if (oprlist.getSelectedItemPosition() == 0) {
                toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                return;
            }

            if (!isInternetConnected(DTH.this)) {
                toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            } else {
                showProgressDialog(DTH.this);
                // The login mobile number and SMS password are trimmed; the service id and the
                // customer number are put into the XML exactly as typed.
                String strRequest="<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>"
                        + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                        .trim() + "</SMSPWD><SERID>"+ServiceID+"</SERID><MOBILE>"+txtCustomerMob.getText().toString()+"</MOBILE></MRREQ>";
                // soapRequestdata wraps the XML for the GetDTHInfo_Dynamic method. The result is
                // posted as raw bytes with a SOAP content type to OtherService.asmx under the
                // configured base URL.
                String X = soapRequestdata(strRequest,"GetDTHInfo_Dynamic");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(X.getBytes())
                        .setTag("GetDTHInfo_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    if (!response.isEmpty()) {
                                        // Takes the text from the first "{" to the last "}" so the
                                        // JSON can be read out of the SOAP envelope. If no brace
                                        // is present, substring throws and the catch below shows
                                        // the generic error.
                                        int first = response.indexOf("{");
                                        int last = response.lastIndexOf("}");

                                        String jOBJ = response.substring(first, last+1);
                                        JSONObject mObject = new JSONObject(jOBJ);
                                        JSONObject mRespObj = mObject.getJSONObject("MRRESP");

                                        // STCODE 0 means success, and STMSG is then an object
                                        // holding AMT and F1 to F6. Any other code makes STMSG a
                                        // plain string, which is shown as a toast.
                                        int stCode = mRespObj.getInt("STCODE");

                                        if (stCode == 0)
                                        {
                                            JSONObject mStMsg = mRespObj.getJSONObject("STMSG");
                                            // Puts the amount from the reply into the amount
                                            // field, ready for the recharge flow.
                                            txtAmount.setText(mStMsg.getString("AMT"));

                                            // Joins the six detail fields line by line into the
                                            // body of the info dialog.
                                            final String msg = mStMsg.getString("F1") + "\n" + mStMsg.getString("F2") + "\n"
                                                    + mStMsg.getString("F3")  + "\n" + mStMsg.getString("F4")  + "\n"
                                                    + mStMsg.getString("F5")   + "\n" + mStMsg.getString("F6");

                                            new AwesomeInfoDialog (DTH.this)
                                                    .setTitle(com.norvalia.R.string.app_name)
                                                    .setMessage(msg)
                                                    .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_dialog_info, com.norvalia.R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        // The OK button only closes the dialog; nothing else
                                                        // happens.
                                                        @Override
                                                        public void exec() {
                                                        }
                                                    })
                                                    .show();
                                        }
                                        else
                                        {
                                            toastValidationMessage(DTH.this, mRespObj.getString("STMSG"), com.norvalia.R.drawable.error);
                                        }

                                        // Each path closes the progress dialog: here, the
                                        // empty-response branch, the catch and onError. onPause
                                        // closes it as well.
                                        closeProgressDialog();
                                    } else {
                                        closeProgressDialog();
                                        toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            }
                            @Override
                            public void onError(ANError anError) {
                                String errormessage;
                                // A non-zero code means the server answered, so code, body and
                                // detail are logged together. Zero means no server reply and only
                                // the detail is logged. The user sees the same generic message in
                                // both cases.
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    errormessage = anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail();
                                    Log.d(TAG, errormessage);
                                } else {
                                    errormessage = anError.getErrorDetail();
                                    Log.d(TAG, errormessage);
                                }
                                closeProgressDialog();
                                toastValidationMessage(DTH.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });
            }
        }catch (Exception e) {
            // This only catches exceptions thrown while the request is being built and queued;
            // errors in the reply are handled inside the listener callbacks.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The test here is >=, while the confirm dialog uses >. So with membertype 2 and rtlevel 2
        // the screen shows the rt menu, yet the recharge goes straight to the web service.
        if (Constants.membertype>=Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        }else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so even ids not matched here are reported as handled.
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        else if (item.getItemId() == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(this);
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // fullLayout is the inherited drawer. Back closes the drawer first if it is open.
        // Otherwise it finishes and opens HomePage with CLEAR_TOP, which removes activities
        // stacked above an existing HomePage.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent en = new Intent(this, HomePage.class);
            en.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(en);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog so it is not left attached when the screen goes to the
        // background mid-request.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int position) {
        rechargeButton.setClickable(true);
    }

    @Override
    public void onClearControl() {
        rechargeButton.setClickable(true);
        updateHomeUI(this);
        oprlist.setAdapter(spinnerAdapter);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        // The PIN is cleared only when it is required, matching when the field is visible.
        if(ResponseString.getRequiredSmsPin()) pin.setText("");
        txtCustomerMob.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public static boolean checkArray(String[] a,String n) {
        // Checks membership with equals, one element at a time. For example, {"a","b"} with "b"
        // gives true, and "c" gives false.
        List<String> asList = Arrays.asList(a);
        return asList.contains(n);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code returns without doing anything.
        switch (requestCode) {

            case 1: {
                // An empty result array counts as a denial. When access is granted, the adapter is
                // rebuilt from the same DTHList and set on the spinner again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        spinnerAdapter = new SPAdapterRecharge(DTH.this, R.layout.spinner_item_row,DTHList,"d");
                        oprlist.setAdapter(spinnerAdapter);
                    } catch (Exception e) {
                        toastValidationMessage(DTH.this, TAG + " - " + getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        e.printStackTrace();
                    }

                } else {

                    toastValidationMessage(DTH.this, "Permission Compulsary for Image Save", com.norvalia.R.drawable.error);

                }
                return;
            }
        }
    }
}
