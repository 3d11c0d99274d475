/*
 * Runs the prepaid mobile recharge screen: the user enters a 10-digit customer number, picks an
 * operator and an amount, and confirms in a dialog before a recharge or payment call is made
 * through inherited helpers. Typing a full number triggers a SOAP operator lookup that rebuilds
 * the operator spinner and preselects the matching entry. That spinner's selection handler copies
 * the operator code, name, plan link and service ID into fields that later requests read. Extra
 * buttons fetch a circle list, offers for the number, or an HTML plan page shown in a WebView
 * dialog. Each request wraps an XML MRREQ body in a SOAP envelope and parses the JSON embedded in
 * the reply. The recharge button stays unclickable from confirmation until the cancel handler,
 * selectCall or onClearControl re-enables it.
 */
package com.quanotec.dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.RofferGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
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
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.MplanCircleAdapter;
import com.quanotec.adapter.SPAdapterRecharge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements clearControl so code outside this screen can reset the form through onClearControl,
 * or re-enable the recharge button through selectCall, once a recharge call has finished.
 */
public class PrepaidOperatorCheck extends BaseActivity implements clearControl {

    /**
     * builder is reused for every recharge confirmation, so each click overwrites its message and
     * button listeners before show().
     */
    AlertDialog.Builder builder, infoBuilder;
    EditText txtCustomerMob, txtAmount,pin;
    Spinner oprlist;
    Button rechargeButton,boroffer,btnsimpleplan;
    DatabaseHelper db;
    LinearLayout rtypeLayout,linearLayout;
    RadioButton topupRadio, schemeRadio;
    SPAdapterRecharge spinnerAdapter;
    TextInputLayout smspin_textInputLayout;
    /**
     * Last parsed amount from the amount field. It is set to 0 when parsing fails, so the amount
     * <= 0 check rejects text such as "12a".
     */
    double amount;
    ArrayList<OperatorListGeSe> PrepaidList;
    /**
     * msgtype is the recharge type sent with the request: "0" for top-up and "1" for scheme. It is
     * chosen on each confirmation from the ATS flag, tSelect and the radio buttons.
     */
    String msgtype,prepaidServiceType;
    String oprName;
    /**
     * URL for the plan viewer of the selected operator. An empty value makes the amount field's
     * right icon show an error toast instead of opening ViewPlans.
     */
    String oprPlanLink = "";
    /**
     * Service ID of the selected operator. It is copied in onItemSelected and sent as SERID in the
     * offer and simple-plan requests.
     */
    String ServiceID ="";
    /**
     * True when the selected operator's ID is in restrictedOprId, which hides the type radios and
     * forces a top-up on confirmation.
     */
    boolean tSelect;
    /**
     * Used as the log tag in the network error handlers and as a prefix in the permission error
     * toast.
     */
    String TAG="555";
    /**
     * Last number sent for operator lookup. The text watcher compares against it, so the same 10
     * digits typed again do not trigger a second lookup.
     */
    String tempmob = "";
    /**
     * Operator IDs matched by checkArray in onItemSelected; an operator listed here is offered
     * only as top-up when ATS status is on.
     */
    public static String[] restrictedOprId={"1","4","3","5","6","9","17","18"};
    TextView txtcus_num;
    MplanCircleAdapter MPSAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.prepaid_operatorcheck);
        //set custom crash report handler
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is passed through Html.fromHtml so the font tag renders the label in white on
        // the status-bar-coloured action bar.
        actionBar.setTitle(Html.
                fromHtml("<font color='#FFFFFF'>"+getResources().
                        getString(R.string.lbl_prepaidrecharge)
                        +"</font>"));

        db = new DatabaseHelper(this);

        prepaidServiceType=getResources().getString(R.string.prepaidserviceid);

        topupRadio = (RadioButton) findViewById(R.id.radio0);
        schemeRadio = (RadioButton) findViewById(R.id.radio1);
        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);
        pin = (EditText) findViewById(R.id.pPin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.pin);

        oprlist = (Spinner) findViewById(R.id.oprList);

        rtypeLayout = (LinearLayout) findViewById(R.id.rtypeRadio);
        boroffer = (Button) findViewById(R.id.btnRoffer);
        btnsimpleplan = (Button) findViewById(R.id.btnsimpleplan);

        txtcus_num = (TextView) findViewById(R.id.txtcus_num);
        linearLayout = (LinearLayout)findViewById(R.id.linearLayout);

        if("https://www.rechargeservice.example/mRechargewsa/".toLowerCase().contains("www.partnerportal.example"))
        {
            oprlist.setVisibility(View.GONE);
        }

        PrepaidList=new ArrayList<>();
        // The operator list is loaded up front through the inherited OperatorList using the
        // prepaid service ID. The spinner adapter is attached later, either here or after the
        // permission result.
        PrepaidList = OperatorList(this,prepaidServiceType,"pr",TAG);

        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The spinner adapter is attached only when storage permission is already granted;
        // otherwise onRequestPermissionsResult attaches it after the user grants request code 1.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            spinnerAdapter = new SPAdapterRecharge(PrepaidOperatorCheck.this, R.layout.spinner_item_row, PrepaidList,"pr");
            oprlist.setAdapter(spinnerAdapter);
        }


        try {
            // Both values must be non-empty before parsing, so the global member type and RT level
            // keep their previous values when the session has none. A non-numeric value is logged
            // to Crashlytics and also leaves them unchanged.
            if (!(ResponseString.getMemberType().equalsIgnoreCase("")) &&
                    !(ResponseString.getRTLevel().equalsIgnoreCase(""))) {

                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);
        // The top-up/scheme radio group is shown only when ATS status is on. onItemSelected may
        // hide it again for operators in restrictedOprId.
        if (ResponseString.getATSStatus() ) {
            rtypeLayout.setVisibility(View.VISIBLE);
        } else {
            rtypeLayout.setVisibility(View.GONE);
        }

        txtCustomerMob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Fires once the field holds exactly 10 characters that differ from tempmob.
                // Typing "98765432101" passes through "9876543210" and triggers one lookup; the
                // 11th character does not trigger another.
                if (txtCustomerMob.getText().toString().length() == 10 && !tempmob.equals(txtCustomerMob.getText().toString())) {
                    tempmob = txtCustomerMob.getText().toString();
                    OperatorCheck(txtCustomerMob.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int i, long l) {
                // state comes from spinnerAdapter, so this listener relies on the adapter being
                // the one currently attached. OperatorCheck and onRequestPermissionsResult keep
                // them in step by assigning both together.
                OperatorListGeSe state = spinnerAdapter.getItem(i);
                // mOpcode, oprName, oprPlanLink and ServiceID are the values read later by the
                // confirmation dialog, the plan viewer and the offer and plan requests. Changing
                // the selection is what refreshes them.
                mOpcode = state.getSMSCode();
                oprName = state.getServiceName();
                oprPlanLink = state.getPlansLink();
                ServiceID = state.getServiceId();
                if (ResponseString.getATSStatus()) {
                    // When ATS status is on, tSelect records whether this operator is restricted
                    // to top-up, and the radios are hidden or shown to match.
                    if(checkArray(restrictedOprId,state.getOprID())) {
                        tSelect = true;
                        rtypeLayout.setVisibility(View.GONE);
                    }
                    else {
                        tSelect = false;
                        rtypeLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The customer-care number row appears only when the operator has a non-empty
                // value. Null and "" both hide it.
                if(state.getOprcuscarno() == null || state.getOprcuscarno().equals(""))
                {
                    linearLayout.setVisibility(View.GONE);
                }
                else {
                    linearLayout.setVisibility(View.VISIBLE);
                    txtcus_num.setText(state.getOprcuscarno());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable, since the array is
                // ordered left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch release whose X position lies within the right icon's width from the
                    // field's right edge is treated as a tap on the contact icon.
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 is matched in onActivityResult, which writes the picked
                        // contact number into this field and so may trigger the operator lookup.
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                return false;
            }
        });


        txtAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // The same right-icon hit test as the mobile field, used here to open the plan
                    // viewer for the selected operator.
                    if (event.getRawX() >= (txtAmount.getRight() - txtAmount.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (oprPlanLink != null && !oprPlanLink.isEmpty()) {
                            Intent intent = new Intent(PrepaidOperatorCheck.this, ViewPlans.class);
                            intent.putExtra("link", oprPlanLink);
                            startActivity(intent);
                        } else if (oprlist.getSelectedItemPosition() > 0) {
                            toastValidationMessage(PrepaidOperatorCheck.this, "URL Not Available", com.norvalia.R.drawable.error);
                        } else
                            toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                        // Returning true consumes the touch, so a tap on the icon does not also
                        // place the cursor in the field.
                        return true;
                    }
                }
                return false;
            }
        });

        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        rechargeButton = (Button) findViewById(R.id.button4);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field skips parsing here. The empty-amount branch below rejects it
                // before amount is checked.
                if (txtAmount.getText().toString().length() == 0) {
                } else {
                    try {
                        amount = Double.parseDouble(txtAmount.getText().toString());
                    } catch (NumberFormatException ex) {
                        amount = 0;
                    }
                }

                // Checks run in a fixed order and the first failure stops the flow: operator,
                // non-empty number, exactly 10 digits, non-empty amount, then positive amount.
                if (oprlist.getSelectedItemPosition() <= 0) {

                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);

                } else if (txtCustomerMob.getText().toString().length() == 0) {

                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);

                    txtCustomerMob.requestFocus(0);

                } else if (txtCustomerMob.getText().toString().length() != 10) {

                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.plsenterdigitmobno), com.norvalia.R.drawable.error);

                } else if (txtAmount.getText().toString().length() == 0) {

                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);

                } else if (amount <= 0) {

                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);

                } else {


                    // The SMS PIN is verified before the button is disabled, so a wrong PIN
                    // returns with the button still clickable for another try.
                    if (ResponseString.getRequiredSmsPin()) {
                        if (!(checkSMSPin(PrepaidOperatorCheck.this, pin.getText().toString()))) {
                            toastValidationMessage(PrepaidOperatorCheck.this, ErrorSMSPin, com.norvalia.R.drawable.error);
                            pin.requestFocus();
                            return;
                        }
                    }

                    // Blocks a second submission while the dialog or request is pending. The
                    // cancel handler, selectCall and onClearControl make it clickable again.
                    rechargeButton.setClickable(false);
                    String msg_msg = null;
                    if (ResponseString.getATSStatus() ) {
                        // A restricted operator always sends type "0". Otherwise the checked radio
                        // decides, with scheme ("1") taking effect if its radio is the checked
                        // one.
                        if(tSelect){
                            msgtype = "0";
                            msg_msg = getResources().getString(R.string.lbl_topup);
                        }
                        else {
                            if (topupRadio.isChecked()) {
                                msgtype = "0";
                                msg_msg = getResources().getString(R.string.lbl_topup);
                            }
                            if (schemeRadio.isChecked()) {
                                msgtype = "1";
                                msg_msg = getResources().getString(R.string.lbl_scheme);
                            }
                        }


                    } else {
                        // Without ATS status the type is always top-up ("0").
                        msgtype = "0";
                        msg_msg = getResources().getString(R.string.lbl_topup);
                    }

                    try {
                        // msg is inherited state holding the confirmation text, for example
                        // "Operator : X\nType : Topup\nMobile No : 9876543210\nAmount : 10" built
                        // from the fields above.
                        msg = "Operator :" + " " + oprName + "\nType : " + msg_msg + "\nMobile No : " + txtCustomerMob.getText().toString()+ "\nAmount : "+txtAmount.getText().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        rechargeButton.setClickable(true);
                    }
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(com.norvalia.R.drawable.confirmation);
                    builder.setMessage(msg);

                    builder.setPositiveButton("CONFIRM",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface arg0, int arg1) {
                                                                ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                                                arg0.dismiss();

                                                                // Uses the member type and RT level parsed in
                                                                // onCreate. For example, with member type 5, RT
                                                                // level 3 and payment gateway "1", the payment
                                                                // option flow runs; with member type 3 and RT level
                                                                // 3, the direct recharge call runs.
                                                                if(Constants.membertype > Constants.rtlevel) {
                                                                    if(ResponseString.getPGAvailable().equals("1")) {

                                                                        // The amount is re-parsed from the text field rather
                                                                        // than taken from the amount field, so it reflects
                                                                        // the text present when Confirm is pressed.
                                                                        paymentOption(PrepaidOperatorCheck.this, txtCustomerMob.getText().toString(),
                                                                                Double.parseDouble(txtAmount.getText().toString()), msgtype,
                                                                                "MobileRecharge", mOpcode);
                                                                    }
                                                                    else
                                                                    {
                                                                        RechargesWebServiceCall(PrepaidOperatorCheck.this, txtCustomerMob.getText().toString(),
                                                                                Double.parseDouble(txtAmount.getText().toString()), msgtype,
                                                                                "MobileRecharge", mOpcode);
                                                                    }
                                                                }
                                                                else {
                                                                    RechargesWebServiceCall(PrepaidOperatorCheck.this, txtCustomerMob.getText().toString(),
                                                                            Double.parseDouble(txtAmount.getText().toString()), msgtype,
                                                                            "MobileRecharge", mOpcode);
                                                                }
                                                            }
                                                        });
                            builder.setNegativeButton("CANCEL",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface arg0, int arg1) {
                                                                // Cancelling gives the button back, because the
                                                                // confirmation never reached a request that would
                                                                // later re-enable it.
                                                                rechargeButton.setClickable(true);
                                                                arg0.dismiss();
                                                            }
                                                        });
                    // A non-cancelable dialog forces Confirm or Cancel, so the button cannot be
                    // left disabled by dismissing the dialog with back or an outside touch.
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });


        boroffer.setOnClickListener(new BrowsePlanClickListener());

        btnsimpleplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtAmount.requestFocus();
                // Position 0 means no operator, so the circle list is requested only after a real
                // selection.
                if (oprlist.getSelectedItemPosition() == 0) {
                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                }
                else
                {
                    GetMplanCircleList();
                }
            }
        });


        // Returning false lets the spinner still open; the listener only moves focus to the amount
        // field first.
        oprlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txtAmount.requestFocus();
                return false;
            }
        });
    }

    /**
     * Posts a GCRL SOAP request to OtherService.asmx through Volley and parses the returned
     * circles. STMSG may be an array or a single object, and both shapes are turned into a list of
     * circle names.
     */
    public void GetMplanCircleList() {

        try {
            // The request body is built from the proof string for "GCRL" and wrapped in a SOAP
            // envelope for the GetMplanCircleList action.
            String envelope = soapRequestdata(sRequestClass.getProof("GCRL"), "GetMplanCircleList");
            String mURL = CommonSettingGeSe.getURL()+"OtherService.asmx";

            StringRequest stringRequest = new StringRequest(Request.Method.POST,mURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (response != null) {
                        String value;

                        if (!(response.isEmpty())) {
                            try {
                                // The reply wraps JSON in SOAP XML, so only the text from the
                                // first "{" to the last "}" is kept. A reply with no braces makes
                                // substring throw, which the catch below turns into an error
                                // toast.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                //using jsonObject
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("jsonObject  group2",jsonObject+"");

                                JSONObject jsonObjectDATA = jsonObject.getJSONObject("MRRESP");

                                value = jsonObjectDATA.getString("STCODE");
                                // The status code is stored in shared ResponseString state before
                                // it is checked, so other code reading it sees this reply's
                                // result.
                                ResponseString.setStcode(value);
                                Object check = jsonObjectDATA.get("STMSG");
                                // STCODE "0" means success. Any other code carries an error text
                                // in STMSG, which is stored and shown as a toast.
                                if (value.equals("0")) {

                                    ArrayList<CircleListGeSe> circleGeSeArrayList = new ArrayList<>();
                                    // A list of circles arrives as an array and a single circle as
                                    // a plain object. Any other value type adds nothing.
                                    if(check instanceof JSONArray) {
                                        JSONArray jsonArray = jsonObjectDATA.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject innerJSON = jsonArray.getJSONObject(i);
                                            CircleListGeSe circleGeSe = new CircleListGeSe();

                                            circleGeSe.setCircleName(innerJSON.getString("CIRNM"));
                                            circleGeSeArrayList.add(circleGeSe);
                                        }
                                    }
                                    else if(check instanceof JSONObject)
                                    {
                                        JSONObject innerJSON = jsonObjectDATA.getJSONObject("STMSG");
                                        CircleListGeSe circleGeSe = new CircleListGeSe();
                                        circleGeSe.setCircleName(innerJSON.getString("CIRNM"));
                                        circleGeSeArrayList.add(circleGeSe);

                                    }

                                } else {

                                    ResponseString.setStmsg(jsonObjectDATA.getString("STMSG"));

                                    Toast.makeText(PrepaidOperatorCheck.this, "571 "+ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    Toast.makeText(PrepaidOperatorCheck.this, "571 " + ErrorChecking(PrepaidOperatorCheck.this, "571", error), Toast.LENGTH_LONG).show();
                }
            }
            ) {

                // Declares the body as SOAP 1.2 XML; getBody sends the envelope built above
                // instead of Volley's default form parameters.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }
            };
            // connectTimeout is inherited state; this policy allows one retry with the default
            // backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued with the tag "CircleList_Req" on the app-wide Volley queue, so the reply
            // arrives later on the listeners above.
            AppController.getInstance().addToRequestQueue(stringRequest, "CircleList_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches offers for the entered number and selected operator through a GPROD request, with a
     * progress dialog closed on every outcome. It does nothing beyond a toast when offline or when
     * the number is invalid.
     */
    private void browseROffer() {
        try {
            // The number must be 10 digits starting with 6 to 9: "9876543210" passes and
            // "5876543210" falls to the else branch, which asks for a mobile number.
            if (!(txtCustomerMob.getText().toString().length() == 0) && txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")) {
                if (!isInternetConnected(PrepaidOperatorCheck.this)) {
                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    return;
                }


                showProgressDialog(this);

                String mname = "GPROD";

                // The MRREQ body carries the logged-in user's number and SMS password from the
                // session, the selected operator's ServiceID and the customer number.
                String mString = "<MRREQ><REQTYPE>" + mname + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID+ "</SERID><MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>";
                String mJSON = soapRequestdata(mString, "GetPrepaidROffer_Dynamic");

                // Posted through Fast Android Networking, with the SOAP envelope sent as a raw
                // byte body and high priority.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(mJSON.getBytes())  // posting byte body
                        .setTag("GetPrepaidROffer_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!(response.isEmpty())) {
                                    try {
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        //using jsonObject
                                        JSONObject jsonObject = new JSONObject(response);
                                        final JSONObject jsonObjectDATA = jsonObject.getJSONObject("MRRESP");
                                        // STCODE is read as an int here, so a non-numeric code
                                        // throws and ends in the generic error toast with the
                                        // dialog closed.
                                        int mArraySTCODE = jsonObjectDATA.getInt("STCODE");
                                        String mArraySTMSG = jsonObjectDATA.getString("STMSG");
                                        if (mArraySTCODE == 0) {
                                            Object check = jsonObjectDATA.get("STMSG");

                                            ArrayList<RofferGeSe> ROList = new ArrayList<>();
                                            // Offers come as an array of RS/DESC objects or as a
                                            // single object, and both are collected into ROList.
                                            if (check instanceof JSONArray) {
                                                JSONArray jsonArray = jsonObjectDATA.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject innerJSON = jsonArray.getJSONObject(i);
                                                    RofferGeSe oRoffer = new RofferGeSe();
                                                    oRoffer.setAmount(innerJSON.getString("RS"));
                                                    oRoffer.setDescription(innerJSON.getString("DESC"));

                                                    ROList.add(oRoffer);
                                                }//end for

                                            } else {
                                                JSONObject innerJSON = jsonObjectDATA.getJSONObject("STMSG");
                                                RofferGeSe oRoffer = new RofferGeSe();
                                                oRoffer.setAmount(innerJSON.getString("RS"));
                                                oRoffer.setDescription(innerJSON.getString("DESC"));

                                                ROList.add(oRoffer);
                                            }

                                        } else {
                                            toastValidationMessage(PrepaidOperatorCheck.this, mArraySTMSG, com.norvalia.R.drawable.error);
                                        }
                                        // The progress dialog is closed after both the success and
                                        // the error-code branches. The catch and empty-reply
                                        // branches close it separately.
                                        closeProgressDialog();

                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    // received ANError from server
                                    // error.getErrorCode() - the ANError code from server
                                    // error.getErrorBody() - the ANError body from server
                                    // error.getErrorDetail() - just a ANError detail
                                    Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());

                                } else {
                                    // error.getErrorDetail() : connection ANError, parsing ANError etc.
                                    Log.d(TAG, error.getErrorDetail());
                                }
                                // Closing the dialog here, after the logging above, means a failed
                                // request never leaves the progress dialog on screen.
                                closeProgressDialog();
                                toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });
            } else {
                txtCustomerMob.requestFocus();
                toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Members whose type is at least the RT level get the menu with the recharge-status item;
        // others get the sign-out menu. The confirmation flow uses a strict greater-than
        // comparison instead.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        }
        else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles both menus: sign-out logs out, and recharge-status opens the last recharge
        // status. Any item returns true, marking it as handled here.
        if ((item.getItemId() == R.id.action_signout)) {
            logout(PrepaidOperatorCheck.this);
        }

        else if ((item.getItemId() == com.norvalia.R.id.action_recharge_status)) {
            lastRechargeStatus(PrepaidOperatorCheck.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // fullLayout is inherited drawer state; an open drawer is closed first, and only a second
        // back press leaves the screen.
        if (((fullLayout != null) && (fullLayout.isDrawerOpen(GravityCompat.START)))) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(this, HomePage.class);
            // CLEAR_TOP returns to an existing HomePage and removes screens above it, and finish()
            // removes this one even if it was not above HomePage.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left by a pending request, so it does not outlive the visible
        // screen.
        closeProgressDialog();
    }

    /**
     * Validates the customer number and operator before asking for offers. browseROffer then
     * checks the number pattern and connectivity again.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            txtAmount.requestFocus();
            if (txtCustomerMob.getText().toString().length() == 0) {
                toastValidationMessage(PrepaidOperatorCheck.this, "Please Enter Customer Number", com.norvalia.R.drawable.error);
            } else if (oprlist.getSelectedItemPosition() == 0) {
                toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
            } else {
                // When offline, this listener does nothing further and shows no message of its
                // own.
                if (isInternetConnected(PrepaidOperatorCheck.this)) {
                    browseROffer();

                }
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            // Matches the contact picker started from the mobile field's right icon; a cancelled
            // pick leaves the field unchanged.
            case (3):
                if (resultCode == Activity.RESULT_OK) {
                    String number = getContactData(data);
                    txtCustomerMob.setText(number);
                }
                break;
        }
    }

    /**
     * Looks up the operator of a 10-digit number through an MOPRCH request and preselects it in
     * the spinner. It is started from the mobile field's text watcher.
     */
    public void OperatorCheck(String number) {
        try {
            // The progress dialog is shown before the request and closed in every response, error
            // and exception path below.
            showProgressDialog(this);


            String mString = "<MRREQ><REQTYPE>MOPRCH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MOBNO>" + number + "</MOBNO></MRREQ>";
            String mJSON = soapRequestdata(mString, "MobileOperatorCheck");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(mJSON.getBytes())  // posting byte body
                    .setTag("MobileOperatorCheck")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!(response.isEmpty())) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    //using jsonObject
                                    JSONObject jsonObject = new JSONObject(response);
                                    final JSONObject jsonObjectDATA = jsonObject.getJSONObject("MRRESP");
                                    int mArraySTCODE = jsonObjectDATA.getInt("STCODE");
                                    String mArraySTMSG = jsonObjectDATA.getString("STMSG");
                                    if (mArraySTCODE == 0) {
                                        final JSONObject jsonObjectDATA1 = jsonObjectDATA.getJSONObject("STMSG");
                                        String operator = jsonObjectDATA1.getString("OPER");
                                        // One operator name returned by the server is rewritten to
                                        // the short label used in the spinner's service names, so
                                        // the match below can find it.
                                        if (operator.equals("Vodafone")
                                                ) {
                                            operator = "VI";
                                        }

                                        // The adapter is rebuilt and reattached so the spinner
                                        // starts from position 0 again; without a match it stays
                                        // on the no-operator entry.
                                        spinnerAdapter = new SPAdapterRecharge(PrepaidOperatorCheck.this, R.layout.spinner_item_row, PrepaidList, "pr");
                                        oprlist.setAdapter(spinnerAdapter);


                                        for (int i = 0; i < oprlist.getCount(); i++) {
                                            spinnerAdapter.getItem(1);
                                            // Matching is a substring test against the uppercased
                                            // operator name, so service names must be uppercase.
                                            // For example, "Abc" becomes "ABC" and selects "ABC
                                            // PREPAID"; setSelection then fires onItemSelected,
                                            // which refreshes mOpcode and ServiceID.
                                            if (spinnerAdapter.getItem(i).getServiceName().toString().contains(operator.toUpperCase())) {
                                                oprlist.setSelection(i);
                                                txtAmount.requestFocus();
                                                break;
                                            }
                                        }

                                    } else {
                                        // On a lookup failure the server message is shown and the
                                        // spinner is reset, so an operator from an earlier number
                                        // is not left selected.
                                        toastValidationMessage(PrepaidOperatorCheck.this, mArraySTMSG, com.norvalia.R.drawable.error);
                                        spinnerAdapter = new SPAdapterRecharge(PrepaidOperatorCheck.this, R.layout.spinner_item_row, PrepaidList, "pr");
                                        oprlist.setAdapter(spinnerAdapter);
                                    }
                                    closeProgressDialog();

                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            } else {
                                closeProgressDialog();
                                toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received ANError from server
                                // error.getErrorCode() - the ANError code from server
                                // error.getErrorBody() - the ANError body from server
                                // error.getErrorDetail() - just a ANError detail
                                Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connection ANError, parsing ANError etc.
                                Log.d(TAG, error.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            closeProgressDialog();
            e.printStackTrace();
            toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    @Override
    public void selectCall(int pos) {
        rechargeButton.setClickable(true);
    }

    @Override
    public void onClearControl() {

        rechargeButton.setClickable(true);
        updateHomeUI(this);
        oprlist.setAdapter(spinnerAdapter);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        oprPlanLink = "";
        pin.setText("");
        txtCustomerMob.requestFocus();
    }



    /**
     * Wraps the array in a fixed-size list view and tests membership with equals, so
     * checkArray(restrictedOprId, "4") is true and checkArray(restrictedOprId, "2") is false.
     */
    public static boolean checkArray(String array[], String number) {
        List<String> list = Arrays.asList(array);
        return list.contains(number);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the storage permission request made in onCreate. The spinner
            // adapter is attached only when the first permission is granted.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {

                        spinnerAdapter = new SPAdapterRecharge(PrepaidOperatorCheck.this, R.layout.spinner_item_row, PrepaidList, "pr");
                        oprlist.setAdapter(spinnerAdapter);
                    } catch (Exception e) {
                        toastValidationMessage(PrepaidOperatorCheck.this, TAG + " - " + getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        e.printStackTrace();
                    }

                } else {

                    toastValidationMessage(PrepaidOperatorCheck.this, "Permission Compulsary for Image Save", com.norvalia.R.drawable.error);
                }
                return;
            }

        }
    }

    /**
     * Requests a plan page for the selected operator and a given circle with GSPLAN. A success
     * reply carries base64 HTML in STMSG, which is decoded and shown in the WebView dialog.
     */
    public void getSimplePlan(String circle) {
        try {
            showProgressDialog(this);

            String mname = "GSPLAN";

            // Uses the same session credentials and ServiceID as the offer request, plus the
            // circle name passed in.
            String mString = "<MRREQ><REQTYPE>" + mname + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID+ "</SERID><CIRCLE>" + circle + "</CIRCLE></MRREQ>";
            String mJSON = soapRequestdata(mString, "GetSimplePlan");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(mJSON.getBytes())  // posting byte body
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!(response.isEmpty())) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    //using jsonObject
                                    JSONObject jsonObject = new JSONObject(response);
                                    final JSONObject jsonObjectDATA = jsonObject.getJSONObject("MRRESP");
                                    int mArraySTCODE = jsonObjectDATA.getInt("STCODE");
                                    if (mArraySTCODE == 0) {

                                        //Decode base64 response which contains mobile plan template from server
                                        byte[] decodedData = Base64.decode(jsonObjectDATA.getString("STMSG"), Base64.DEFAULT);
                                        // Decoded as UTF-8, so the HTML text is rebuilt from the
                                        // server's bytes before display.
                                        String decodedString = new String(decodedData, "UTF-8");

                                        //load mobile plan on webviewer
                                        viewplanwaeb_dialog(decodedString);

                                    } else {
                                        // STMSG is read only on failure, because on success it
                                        // holds the encoded page rather than a message.
                                        String mArraySTMSG = jsonObjectDATA.getString("STMSG");
                                        toastValidationMessage(PrepaidOperatorCheck.this, mArraySTMSG, com.norvalia.R.drawable.error);
                                    }
                                    closeProgressDialog();

                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            } else {
                                closeProgressDialog();
                                toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received ANError from server
                                // error.getErrorCode() - the ANError code from server
                                // error.getErrorBody() - the ANError body from server
                                // error.getErrorDetail() - just a ANError detail
                                Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connection ANError, parsing ANError etc.
                                Log.d(TAG, error.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(PrepaidOperatorCheck.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the HTML in a cancelable, untitled dialog that uses the slide animation style, with
     * the page loaded into the dialog's WebView.
     */
    void viewplanwaeb_dialog(String Str) {

        final Dialog dialog = new Dialog(PrepaidOperatorCheck.this,R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_plans_layout);

        dialog.setCancelable(true);
        WebView webview = (WebView) dialog.findViewById(R.id.webview);
        // The HTML is re-encoded as base64 and loaded with the "base64" encoding, because loadData
        // treats plain content as a data URL, where characters such as "#" and "%" would cut off
        // or corrupt the page.
        webview.loadData (android.util.Base64.encodeToString (Str.getBytes (), android.util.Base64.NO_PADDING),
                "text/html", "base64");
        dialog.show();
    }
}
