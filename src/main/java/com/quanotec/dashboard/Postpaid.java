/*
 * Drives a postpaid bill-payment screen. The operator list fills a spinner, and the user enters a
 * customer number (typed or picked from contacts), an amount and, when the account needs one, an
 * SMS PIN. A confirmation dialog then passes the payment to the inherited paymentOption or
 * RechargesWebServiceCall. Choosing an operator in the spinner updates mOpcode, oprName and
 * ServiceID together, and the confirm and bill-lookup paths read those fields. A second button
 * posts a SOAP GetPostpaidBillInfo request and shows the returned bill in a dialog. btnConfirm is
 * unclickable while a confirmation is pending; cancel, selectCall and onClearControl make it
 * clickable again.
 */
package com.quanotec.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.json.JSONObject;

public class Postpaid extends BaseActivity implements clearControl {

    /**
     * Reused for every confirmation, so each confirm tap sets the title, message and both buttons
     * again before show.
     */
    AlertDialog.Builder builder;
    EditText txtCustomerMob, txtAmount, pin;
    Button btnConfirm, btnRoffer;
    SPAdapterRecharge spinnerAdapter;
    Spinner oprlist;
    DatabaseHelper db;
    String oprName;
    /**
     * Starts empty and is then set from the "serid" extra, which is null if that extra is absent.
     * Each spinner selection replaces it, and browseROffer sends it as SERID.
     */
    String ServiceID = "";
    /**
     * Parsed again on each confirm tap, but only when the amount field is non-empty. The
     * empty-field check runs before the amount check, so a value left over from an earlier tap
     * never decides the result.
     */
    double amount;
    LinearLayout linearLayout;
    TextView txtcus_num;
    /**
     * Service type read from resources and passed to the inherited OperatorList to choose which
     * operators load.
     */
    String postpaidServiceType;
    TextInputLayout smspin_textInputLayout;
    AlertDialog.Builder infoBuilder;
    /**
     * Backs the spinner and is reused when onRequestPermissionsResult rebuilds the adapter.
     */
    ArrayList<OperatorListGeSe> PostpaidList;
    /**
     * Used as the log tag, passed to OperatorList, and put in front of the error toast in the
     * permission path.
     */
    String TAG="756";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.postpaid);
        // The instanceof check installs the crash handler only when it is not already the default,
        // so recreating this activity does not replace it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Postpaid.this));
        }


        ActionBar actionBar =getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));

        // The title is wrapped in a font tag so Html.fromHtml renders it in white on the coloured
        // bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_postpaidrecharge) + "</font>"));

        Intent i = getIntent();
        i.getIntExtra("position", 0);
        // These extras set the starting service, operator code and name. The spinner listener
        // overwrites all three when a selection is delivered.
        ServiceID = i.getStringExtra("serid");
        mOpcode = i.getStringExtra("oprCode");
        oprName = i.getStringExtra("serName");
        db = new DatabaseHelper(this);

        postpaidServiceType = getResources().getString(R.string.postpaidserviceid);

        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);

        txtAmount = (EditText) findViewById(R.id.pAmount);
        pin = (EditText) findViewById(R.id.pPin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.pin);

        oprlist = (Spinner) findViewById(R.id.oprList);
        txtcus_num = (TextView) findViewById(R.id.txtcus_num);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        btnRoffer = (Button) findViewById(R.id.btnRoffer);

        if ("https://www.rechargeservice.example/mRechargewsa/".toLowerCase().contains("www.paymentportal.example"))
        {
            oprlist.setVisibility(View.GONE);
        }

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        try {
            // Parses member type and RT level only when both strings are non-empty. If the second
            // parse fails, membertype has already changed while rtlevel keeps its old value. These
            // globals later choose the options menu and the confirm path.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());

            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        PostpaidList = new ArrayList<>();
        // Replaces the empty list created just above with the list returned for the postpaid
        // service type.
        PostpaidList = OperatorList(Postpaid.this, postpaidServiceType, "po",TAG);

        spinnerAdapter = new SPAdapterRecharge(Postpaid.this, R.layout.spinner_item_row, PostpaidList, "po");
        oprlist.setAdapter(spinnerAdapter);

        // Shows the PIN field only when the account requires an SMS PIN. The confirm handler
        // checks the same flag before validating the PIN.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        btnRoffer.setOnClickListener(new BrowsePlanClickListener());

        /*Set Confirm Button*/
        btnConfirm = (Button) findViewById(R.id.button2);
        // Copies the chosen operator's code, name and service id into the shared fields. The
        // customer-care row is shown only when that number is non-null and non-empty.
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 also updates the fields here, but the confirm and browse handlers
                // treat position 0 as no operator chosen.
                OperatorListGeSe items = spinnerAdapter.getItem(position);
                mOpcode = items.getSMSCode();
                oprName = items.getServiceName();
                ServiceID = items.getServiceId();
                if (!(items.getOprcuscarno() == null) && !(items.getOprcuscarno().equals(""))) {
                    linearLayout.setVisibility(View.VISIBLE);
                    txtcus_num.setText(items.getOprcuscarno());
                } else {
                    linearLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap on the right-hand drawable opens the contact picker
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Opens contacts only when the touch falls within the right drawable's width
                    // from the field's right edge. For example, with a right edge at 1000 and a
                    // 60-pixel drawable, releases at x ≥ 940 open the picker. The layout must
                    // supply a right drawable, because index 2 is used without a null check.
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[2].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 is the one onActivityResult matches to fill the number.
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }


                // Returning false leaves every other touch to the EditText's normal handling, such
                // as focus and cursor placement.
                return false;
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: "150.5" gives 150.5 and passes; "abc" throws, becomes 0 and is
                // rejected; "0" is rejected by the amount ≤ 0 check.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Double.parseDouble(txtAmount.getText().toString());
                    } catch (NumberFormatException ex) {
                        amount = 0;
                    }
                }
                // Checks run in this order: operator, number present, amount present, amount
                // positive, then PIN. The first failure shows a toast, moves focus where relevant,
                // and stops the confirm.
                if (oprlist.getSelectedItemPosition() == 0) {
                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);

                } else if (txtCustomerMob.getText().toString().length() == 0) {

                    toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    txtCustomerMob.requestFocus();

                } else if (txtAmount.getText().toString().length() == 0) {

                    toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();

                } else if (amount <= 0) {

                    toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    txtAmount.requestFocus();

                } else {
                    // A failed PIN check returns before the button is disabled, so the user can
                    // correct the PIN and tap again.
                    if (ResponseString.getRequiredSmsPin()) {
                        String sms_pin = pin.getText().toString();
                        if (!checkSMSPin(Postpaid.this, sms_pin)) {
                            toastValidationMessage(Postpaid.this, ErrorSMSPin, com.norvalia.R.drawable.error);
                            pin.requestFocus();
                            return;
                        }
                    }
                    // Disabled so a second tap cannot queue another confirmation while this one is
                    // open.
                    btnConfirm.setClickable(false);
                    try {
                        msg = "Operator : " + oprName + "\n" + "Mobile No : " + txtCustomerMob.getText().toString() + "\n" + "Amount : " + txtAmount.getText().toString();
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                        Crashlytics.logException(ne);
                        toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        btnConfirm.setClickable(true);
                    }

                    builder.setTitle(R.string.app_name);
                    builder.setIcon(com.norvalia.R.drawable.confirmation);
                    builder.setMessage(msg);
                    // The positive path dismisses the dialog but leaves btnConfirm unclickable. In
                    // this class, selectCall and onClearControl are what restore it.
                    builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setClickable(false);
                            dialog.dismiss();

                            // Example: membertype 5, rtlevel 4 with gateway flag "1" opens the
                            // payment options; with any other flag it calls the recharge service
                            // directly. Membertype 4, rtlevel 4 always goes direct.
                            if (Constants.membertype > Constants.rtlevel) {
                                if (ResponseString.getPGAvailable().equals("1")) {
                                    // open payment option
                                    paymentOption(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                                } else {
                                    RechargesWebServiceCall(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                                }
                            } else {
                                RechargesWebServiceCall(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btnConfirm.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    // Not cancelable, so back or an outside touch cannot close the dialog without
                    // going through CANCEL or CONFIRM, which decide the button's state.
                    builder.setCancelable(false);
                    builder.show();

                }

            }
        });

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the contact-pick request code 3 is handled. A non-OK result leaves the number field
        // unchanged.
        switch (reqCode) {
            case (3):
                if (resultCode == Activity.RESULT_OK) {
                    String number = getContactData(data);
                    txtCustomerMob.setText(number);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        // Uses >=, while the confirm path uses >. Equal member type and RT level therefore get the
        // RT menu but the direct recharge call.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // Unmatched item ids are ignored, but the method still returns true.
        if (id == R.id.action_signout) {
            logout(this);
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }

        return true;
    }

    /**
     * Requires a customer number and a chosen operator, then internet, before fetching the bill.
     * browseROffer repeats the number check and adds a format check.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (txtCustomerMob.getText().toString().length() == 0) {
                toastValidationMessage(Postpaid.this, "Please Enter Customer Number", com.norvalia.R.drawable.error);
            } else if (oprlist.getSelectedItemPosition() == 0) {
                toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
            } else {
                if (isInternetConnected(Postpaid.this)) {
                    browseROffer();
                }
            }
        }
    }

    private void browseROffer() {

        try {
            if (txtCustomerMob.getText().toString().length() == 0) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
            } else {
                // Requires exactly ten digits starting with 6–9. For example, 9876543210 passes;
                // 5876543210 and 98765 fail and show the enter-mobile message.
                if (txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")) {
                    if (isInternetConnected(Postpaid.this)) {
                        showProgressDialog(Postpaid.this);

                        // The request carries type GPBI, the logged-in account's trimmed mobile
                        // number and SMS password, the selected ServiceID and the customer number.
                        String myData = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>";

                        // The inherited soapRequestdata wraps the XML for the named operation
                        // before it is posted as a SOAP body.
                        String requestBody = soapRequestdata(myData, "GetPostpaidBillInfo");

                        // Posted to OtherService.asmx under the configured base URL. The tag names
                        // the request so the networking library can cancel it.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestBody.getBytes())
                                .setTag("GetPostpaidBillInfo")
                                .setPriority(Priority.HIGH)
                                .build().getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {

                                        // Takes the text from the first '{' to the last '}' to
                                        // pull the JSON out of the SOAP reply. With no brace,
                                        // indexOf gives -1, the substring throws, and the catch
                                        // shows the generic error.
                                        JSONObject xmlToJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        if (xmlToJson != null) {

                                            JSONObject mrrespObj = xmlToJson.getJSONObject("MRRESP");
                                            // STCODE 0 means STMSG is an object of bill fields.
                                            // Any other code reads STMSG as a plain error string.
                                            if (mrrespObj.getInt("STCODE") == 0) {
                                                JSONObject stmsgObj = mrrespObj.getJSONObject("STMSG");
                                                String bill = stmsgObj.getString("BILLNO") + "\n" + stmsgObj.getString("CNM") + "\n" + stmsgObj.getString("BILLDATE") +
                                                        "\n" + stmsgObj.getString("DUEDATE") + "\n" + "Bill Amount : " + stmsgObj.getString("AMT");

                                                // The dialog lists bill number, name, bill date, due
                                                // date and amount. Its OK closure does nothing more.
                                                new AwesomeInfoDialog(Postpaid.this)
                                                        .setTitle(com.norvalia.R.string.app_name)
                                                        .setMessage(bill)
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
                                            } else {
                                                toastValidationMessage(Postpaid.this, mrrespObj.getString("STMSG"), com.norvalia.R.drawable.error);
                                            }
                                        }

                                        // The progress dialog is closed on success, exception,
                                        // empty reply and network error alike.
                                        closeProgressDialog();
                                    } catch (Exception ex) {
                                        closeProgressDialog();
                                        ex.printStackTrace();
                                        toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A non-zero code comes with a response body, so the code, body
                                // and detail are logged; otherwise only the detail is logged.
                                if (error.getErrorCode() != 0) {
                                    Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, error.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });
                    } else {
                        toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    }

                } else {
                    txtCustomerMob.requestFocus();
                    toastValidationMessage(Postpaid.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes an open navigation drawer. Otherwise it returns to HomePage
        // with CLEAR_TOP so activities above it are cleared, then finishes this one.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
            fullLayout.closeDrawer(Gravity.START);
        else {
            Intent at = new Intent(this, HomePage.class);
            at.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(at);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog when the screen stops being in front.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int position) {
        // The position is ignored; this only makes btnConfirm clickable again.
        btnConfirm.setClickable(true);
    }

    @Override
    public void onClearControl() {

        btnConfirm.setClickable(true);
        updateHomeUI(Postpaid.this);
        // Setting the same adapter again resets the spinner to its first entry, which is the "no
        // operator" position that the validations reject.
        oprlist.setAdapter(spinnerAdapter);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        if (ResponseString.getRequiredSmsPin()) {
            pin.setText("");
        }
        txtCustomerMob.requestFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled. On a grant the adapter is rebuilt with the "pr" tag; on
        // a denial a toast is shown. An empty result array counts as a denial.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        spinnerAdapter = new SPAdapterRecharge(Postpaid.this, R.layout.spinner_item_row, PostpaidList, "pr");
                        oprlist.setAdapter(spinnerAdapter);

                    } catch (Exception ex) {
                        toastValidationMessage(Postpaid.this, TAG + " - " + getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        ex.printStackTrace();
                    }

                } else {

                    toastValidationMessage(Postpaid.this, "Permission Compulsary for Image Save", com.norvalia.R.drawable.error);

                }
                return;
            }


        }
    }


}
