/*
 * Runs the prepaid mobile recharge screen. The user picks an operator from a spinner, types a
 * 10-digit number or picks one from contacts, enters an amount and confirms in a dialog; the
 * request then goes to the inherited RechargesWebServiceCall or paymentOption. Two lookup flows
 * support the form: browseROffer posts a SOAP request and lists offers, and picking one fills the
 * amount, while GetMplanCircleList lists circles, and a chosen circle drives getSimplePlan, which
 * shows Base64-decoded HTML in a WebView. Operator selection stores the SMS code, name, plan link
 * and service id in fields that later requests read, so an operator must be chosen before those
 * flows run. The recharge button stays disabled while a confirmation is pending and is re-enabled
 * by cancel, selectCall or onClearControl.
 */
package com.quanotec.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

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
import com.quanotec.adapter.AdapterRofferPlan;
import com.quanotec.adapter.MplanCircleAdapter;
import com.quanotec.adapter.SPAdapterRecharge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements clearControl; here selectCall only re-enables the recharge button, while
 * onClearControl also resets the form for a new recharge.
 */
public class Prepaid extends BaseActivity implements clearControl {

    Button rechargeButton, btnsimpleplan;
    Button boroffer;
    EditText txtCustomerMob, txtAmount, pin;
    /**
     * Recharge type sent with the request, "0" for top-up and "1" for scheme; it is a field, so it
     * keeps its last value between clicks.
     */
    String msgtype;
    /**
     * Parsed from txtAmount only when the text is non-empty, so it can hold a stale value; the
     * empty-text check runs before the amount check to cover that case.
     */
    double amount;
    Spinner oprlist;
    RadioButton topupRadio, schemeRadio;
    LinearLayout rtypeLayout, linearLayout;
    AlertDialog.Builder builder;
    AlertDialog.Builder infoBuilder;
    String tempmob = "";
    /**
     * Plan link of the selected operator, set on each spinner selection and cleared by
     * onClearControl.
     */
    String oprPlanLink = "";
    /**
     * ServiceID is sent as SERID in the R-offer and simple-plan requests and stays empty until an
     * operator row is selected.
     */
    String oprName, ServiceID = "";
    DatabaseHelper db;
    TextInputLayout smspin_textInputLayout;
    String TAG = "555";
    MplanCircleAdapter MPSAdapter;
    /**
     * True when the selected operator's id is in restrictedOprId; while ATS is on, it forces the
     * type to top-up regardless of the radio buttons.
     */
    boolean tSelect;
    String prepaidServiceType;
    TextView txtcus_num;
    ArrayList<OperatorListGeSe> PrepaidList;
    SPAdapterRecharge spinnerAdapter;
    /**
     * Operator ids checked with checkArray in the spinner listener; a match hides the recharge
     * type radios and forces a top-up.
     */
    public static String[] restrictedOprId = {"1", "4", "3", "5", "6", "9", "17", "18"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);
        // Installs the crash handler only if one is not already set, so recreating the activity
        // does not replace it with a new instance each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // Wraps the title in a font tag so Html.fromHtml renders it in white on the status-bar
        // colored action bar.
        ab.setTitle(Html.fromHtml("<font color='" + "#FFFFFF" + "'>" + getResources().getString(R.string.lbl_prepaidrecharge) + "</font>"));
        db = new DatabaseHelper(this);
        // Prepaid service type id passed to OperatorList so that only prepaid operators are
        // loaded.
        prepaidServiceType = getResources().getString(com.norvalia.R.string.prepaidserviceid);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);

        txtCustomerMob = findViewById(R.id.pCustomermobile);
        txtAmount = findViewById(R.id.pAmount);
        pin = findViewById(R.id.pPin);
        smspin_textInputLayout = findViewById(R.id.pin);

        oprlist = findViewById(R.id.oprList);
        rtypeLayout = findViewById(R.id.rtypeRadio);
        boroffer = findViewById(R.id.btnRoffer);
        btnsimpleplan = findViewById(R.id.btnsimpleplan);
        txtcus_num = findViewById(R.id.txtcus_num);
        linearLayout = findViewById(R.id.linearLayout);
        PrepaidList = new ArrayList<>();
        // Replaces the empty list with the operators from OperatorList; "pr" is passed to both
        // OperatorList and the adapter to mark the prepaid variant.
        PrepaidList = OperatorList(this, prepaidServiceType, "pr", TAG);
        spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, PrepaidList, "pr");
        oprlist.setAdapter(spinnerAdapter);
        try {
            // Updates Constants only when both values are non-empty; if either fails to parse, the
            // catch keeps the previous values, which the confirm handler and the options menu then
            // compare.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException nfe) {

            nfe.printStackTrace();
            Crashlytics.logException(nfe);
        }

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        // Initial visibility of the recharge type radios; the spinner listener changes it again
        // for each selected operator.
        if (ResponseString.getATSStatus()) {
            rtypeLayout.setVisibility(View.VISIBLE);
        } else {
            rtypeLayout.setVisibility(View.GONE);
        }

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Copies the selected row's values into fields, because the recharge confirmation,
                // browseROffer and getSimplePlan read them later rather than reading the spinner.
                OperatorListGeSe rowItem = spinnerAdapter.getItem(position);
                mOpcode = rowItem.getSMSCode();
                oprName = rowItem.getServiceName();
                oprPlanLink = rowItem.getPlansLink();
                ServiceID = rowItem.getServiceId();
                // tSelect is updated only while ATS is on; with ATS off it keeps its old value,
                // but the send path checks ATS first and never reads it.
                if (ResponseString.getATSStatus()) {
                    if (checkArray(restrictedOprId, rowItem.getOprID())) {
                        tSelect = true;
                        rtypeLayout.setVisibility(View.GONE);
                    } else {
                        tSelect = false;
                        rtypeLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Shows the operator's customer care number only when the row has a non-empty one,
                // and hides the row otherwise.
                if (rowItem.getOprcuscarno() != null && !rowItem.getOprcuscarno().equals("")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    txtcus_num.setText(rowItem.getOprcuscarno());
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the touch (returns true) only when the release lands on the right-hand
                // icon; other touches return false, so normal text editing still works.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // index 2 is the right-hand compound drawable (contact picker icon)
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[2].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 is the one onActivityResult handles to put the picked
                        // contact's number into the field.
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        // The PIN field and its wrapper are shown only when the SMS PIN is required, which matches
        // the PIN check in the recharge validation.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        rechargeButton = findViewById(R.id.button4);

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-numeric entry such as "12a" sets amount to 0, so the amount check below
                // rejects it with the correct-amount message.
                if ((txtAmount.getText().toString().length()) != 0) {
                    try {
                        amount = Double.parseDouble(txtAmount.getText().toString());
                    } catch (NumberFormatException ex) {
                        amount = 0;
                    }
                }
                // Checks run in order and the first failing one shows its message and returns:
                // operator, number present, number length, amount present, amount positive, then
                // the SMS PIN when required.
                if (oprlist.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                    return;
                } else if (txtCustomerMob.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    txtCustomerMob.requestFocus(0);
                    return;
                } else if (txtCustomerMob.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsenterdigitmobno), com.norvalia.R.drawable.error);
                    return;
                } else if (txtAmount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    return;
                } else if (amount <= 0) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    return;
                } else if (ResponseString.getRequiredSmsPin()) {
                    if (!checkSMSPin(Prepaid.this, pin.getText().toString())) {
                        BasePage.toastValidationMessage(Prepaid.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }

                // Disabled so that repeated taps cannot open a second confirmation; cancel,
                // selectCall and onClearControl enable it again.
                rechargeButton.setClickable(false);

                String strMsgType = null;
                // With ATS off, or for a restricted operator, the type is always top-up ("0");
                // otherwise the checked radio decides between "0" and "1".
                if (ResponseString.getATSStatus()) {
                    if (tSelect) {
                        msgtype = "0";
                        strMsgType = getResources().getString(R.string.lbl_topup);
                    } else {
                        // If neither radio is checked, msgtype keeps its previous value and
                        // strMsgType stays null, so the summary reads "Type : null".
                        if (topupRadio.isChecked()) {
                            msgtype = "0";
                            strMsgType = getResources().getString(R.string.lbl_topup);
                        }
                        if (schemeRadio.isChecked()) {
                            msgtype = "1";
                            strMsgType = getResources().getString(R.string.lbl_scheme);
                        }
                    }
                } else {
                    msgtype = "0";
                    strMsgType = getResources().getString(R.string.lbl_topup);

                }

                try {
                    // msg is an inherited field that holds the confirmation text shown by the
                    // dialog below.
                    msg = "Operator : " + oprName + "\n" + "Type : " + strMsgType + "\n" + "Mobile No : " + txtCustomerMob.getText().toString() + "\n" + "Amount : " + txtAmount.getText().toString();
                } catch (NullPointerException n) {
                    n.printStackTrace();
                    Crashlytics.logException(n);
                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    rechargeButton.setClickable(true);
                }

                // The same builder field is reused on every click; title, message and both buttons
                // are set again each time before show().
                builder.setTitle(R.string.app_name);
                builder.setIcon(com.norvalia.R.drawable.confirmation);
                builder.setMessage(msg);

                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final AlertDialog alert = (AlertDialog) dialog;
                        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        // Makes the positive button unclickable before dismissing the dialog, so a
                        // second tap cannot start another request.
                        positiveButton.setClickable(false);

                        dialog.dismiss();

                        // The payment-gateway option applies only when membertype is strictly
                        // greater than rtlevel; for example, 5 and 3 with PG "1" go to
                        // paymentOption, while equal values always recharge directly.
                        if (Constants.membertype > Constants.rtlevel) {
                            if (ResponseString.getPGAvailable().equals("1")) {
                                // The amount is parsed again from the text field here, not taken
                                // from the validated amount field.
                                paymentOption(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                            } else {
                                RechargesWebServiceCall(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                            }
                        } else {
                            RechargesWebServiceCall(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                        }

                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is the user's only way to re-enable the recharge button from this
                        // dialog.
                        rechargeButton.setClickable(true);
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so back or an outside tap cannot close the dialog while the
                // recharge button is still disabled.
                builder.setCancelable(false);
                builder.show();

            }
        });

        // Browse plan lists R-offers for the typed number; the simple-plan button lists circles
        // first and then shows the plans for the chosen circle.
        boroffer.setOnClickListener(new BrowsePlanClickListener());
        btnsimpleplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An operator is required here because getSimplePlan sends the ServiceID chosen
                // with it.
                if (oprlist.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                } else {
                    GetMplanCircleList();
                }
            }
        });

    }

    public void GetMplanCircleList() {

        try {

            // The request body comes from sRequestClass.getProof with the GCRL type, and
            // soapRequestdata wraps it as a GetMplanCircleList SOAP call.
            String strrequest = sRequestClass.getProof("GCRL");

            String soapreq = soapRequestdata(strrequest, "GetMplanCircleList");

            String REQUEST_URL = CommonSettingGeSe.getURL() + "OtherService.asmx";

            StringRequest _strReq = new StringRequest(Request.Method.POST, REQUEST_URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // A null or empty response is ignored without any message to the user.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // Takes the JSON between the first "{" and the last "}" out of the
                            // SOAP reply; if there is no brace, indexOf gives -1, substring throws
                            // and the catch shows the generic error.
                            JSONObject jresponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            Log.d("jsonObject  group2", "" + jresponse);

                            JSONObject jobj = jresponse.getJSONObject("MRRESP");
                            String stcode = jobj.getString("STCODE");
                            // The status code is also stored in the shared ResponseString state,
                            // and on failure the message is stored there too.
                            ResponseString.setStcode(stcode);
                            Object resObj = jobj.get("STMSG");
                            if (stcode.equals("0")) {
                                ArrayList<CircleListGeSe> objPlans = new ArrayList<>();
                                CircleListGeSe clistObj;

                                // STMSG can be an array or a single object, and both become a
                                // list; any other type on success leaves the list empty, and an
                                // empty dialog is shown.
                                if (resObj instanceof JSONArray) {

                                    JSONArray Jarray = jobj.getJSONArray("STMSG");

                                    for (int i = 0; i < Jarray.length(); i++) {
                                        JSONObject object = Jarray.getJSONObject(i);
                                        clistObj = new CircleListGeSe();
                                        clistObj.setCircleName(object.getString("CIRNM"));
                                        objPlans.add(clistObj);


                                    }

                                } else if (resObj instanceof JSONObject) {

                                    JSONObject object = jobj.getJSONObject("STMSG");

                                    clistObj = new CircleListGeSe();
                                    clistObj.setCircleName(object.getString("CIRNM"));
                                    objPlans.add(clistObj);
                                }

                                viewplan_dialog(objPlans);
                            } else {
                                String strmessage = jobj.getString("STMSG");
                                ResponseString.setStmsg(strmessage);
                                BasePage.toastValidationMessage(Prepaid.this, jobj.getString("STMSG"), com.norvalia.R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The fixed code is used both as the Volley log tag and as the prefix of the
                    // toast text built by ErrorChecking.
                    String number = "571";
                    VolleyLog.d(number, "Error: " + error.getMessage());

                    Crashlytics.logException(error);

                    BasePage.toastValidationMessage(Prepaid.this, number + " " + ErrorChecking(Prepaid.this, number, error), com.norvalia.R.drawable.error);

                }
            }) {


                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the SOAP envelope as the raw POST body instead of Volley's form
                    // parameters, encoded with the platform default charset.
                    return soapreq.getBytes();

                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };


            // Uses the inherited connectTimeout with one retry and the default backoff multiplier.
            _strReq.setRetryPolicy(new DefaultRetryPolicy(
                    connectTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag identifies this request in the shared AppController queue.
            AppController.getInstance().addToRequestQueue(_strReq, "CircleList_Req");


        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    void viewplan_dialog(ArrayList<CircleListGeSe> objplans) {

        ListView mListView;
        final Dialog dialog_viewplan = new Dialog(this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(com.norvalia.R.layout.product_fragment_layout);
        dialog_viewplan.setCancelable(true);

        // The circle dialog reuses a generic product list layout and fills it through
        // MplanCircleAdapter.
        mListView = (ListView) dialog_viewplan.findViewById(com.norvalia.R.id.product_listview);

        mListView.setDividerHeight(1);
        MPSAdapter = new MplanCircleAdapter(this, com.norvalia.R.layout.listview_raw, objplans);

        mListView.setAdapter(MPSAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg) {
                CircleListGeSe item = MPSAdapter.getItem(position);


                String circle = item.getCircleName();
                // Starts the plan request for the tapped circle and then closes the circle dialog;
                // getSimplePlan shows its own progress dialog.
                getSimplePlan(circle);
                dialog_viewplan.dismiss();


            }
        });

        mListView.setTextFilterEnabled(true);
        dialog_viewplan.show();


    }

    private void browseROffer() {
        try {
            // Requires 10 digits with a first digit from 6 to 9: "9876543210" passes, while
            // "5876543210" fails, which focuses the field and shows the enter-number message.
            if (!txtCustomerMob.getText().toString().isEmpty() && txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")) {
                String URLRequest;
                // Checks the connection before showing the progress dialog, so no dialog is left
                // open when the device is offline.
                if (!isInternetConnected(Prepaid.this)) {
                    toastValidationMessage(this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    return;
                } else {
                    showProgressDialog(Prepaid.this);
                }
                // The XML request is built by concatenation with the trimmed login number and SMS
                // password, the selected ServiceID and the customer number inserted as they are.
                URLRequest = "<MRREQ><REQTYPE>GPROD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>";

                String soapreq = soapRequestdata(URLRequest, "GetPrepaidROffer_Dynamic");

                String REQUEST_URL = CommonSettingGeSe.getURL() + "OtherService.asmx";

                AndroidNetworking.post(REQUEST_URL)
                        .setContentType("application/soap+xml")
                        .addByteBody(soapreq.getBytes())
                        .setTag("GetPrepaidROffer_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String str) {
                                // An empty body closes the progress dialog and shows the generic
                                // error.
                                if (!str.isEmpty()) {
                                    try {
                                        JSONObject jresponse = new JSONObject(str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1));
                                        JSONObject jobj = jresponse.getJSONObject("MRRESP");

                                        // STCODE is read as an int here, while GetMplanCircleList
                                        // reads it as a string; a non-numeric value throws and the
                                        // catch handles it.
                                        int stcode = jobj.getInt("STCODE");
                                        // STMSG is read as text before the branch; on failure it
                                        // is the message to show, and on success it is read again
                                        // as an object.
                                        String strmessage = jobj.getString("STMSG");
                                        if (stcode == 0) {
                                            Object resObj = jobj.get("STMSG");
                                            ArrayList<RofferGeSe> objPlans = new ArrayList<RofferGeSe>();
                                            RofferGeSe pObj;
                                            // Anything that is not an array is read as a single
                                            // offer object; a plain text STMSG makes getJSONObject
                                            // throw, and the catch shows the generic error.
                                            if (resObj instanceof JSONArray) {
                                                JSONArray Jarray = jobj.getJSONArray("STMSG");
                                                for (int i = 0; i < Jarray.length(); i++) {
                                                    JSONObject object = Jarray.getJSONObject(i);
                                                    pObj = new RofferGeSe();
                                                    pObj.setAmount(object.getString("RS"));
                                                    pObj.setDescription(object.getString("DESC"));
                                                    objPlans.add(pObj);
                                                }
                                            } else {
                                                JSONObject object = jobj.getJSONObject("STMSG");
                                                pObj = new RofferGeSe();
                                                pObj.setAmount(object.getString("RS"));
                                                pObj.setDescription(object.getString("DESC"));
                                                objPlans.add(pObj);
                                            }
                                            // The offer dialog opens before the progress dialog is
                                            // closed on the next line.
                                            roofer_dialog(objPlans);
                                        } else {
                                            BasePage.toastValidationMessage(Prepaid.this, strmessage, com.norvalia.R.drawable.error);
                                        }
                                        // Every result path closes the progress dialog: success,
                                        // server error, parse exception, empty body and network
                                        // error.
                                        closeProgressDialog();

                                    } catch (Exception e) {

                                        closeProgressDialog();
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError ANError) {
                                // A non-zero error code comes with a server response, so the code,
                                // body and detail are logged; otherwise only the detail is logged.
                                if (ANError.getErrorCode() != 0) {
                                    Log.d(TAG, ANError.getErrorCode() + "-" + ANError.getErrorBody() + "-" + ANError.getErrorDetail());
                                } else {
                                    Log.d(TAG, ANError.getErrorDetail());
                                }

                                closeProgressDialog();
                                BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        });

            } else {
                txtCustomerMob.requestFocus();
                toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Uses >= while the confirm handler uses >, so for equal values such as 3 and 3 the
        // retailer menu is shown but the recharge always goes direct.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here.
        if (item.getItemId() == R.id.action_signout) {
            logout(Prepaid.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(Prepaid.this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open navigation drawer; only the next one leaves the
        // screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START | Gravity.LEFT))
            fullLayout.closeDrawer(Gravity.START | Gravity.LEFT);
        else {
            Intent intent = new Intent(this, HomePage.class);
            // CLEAR_TOP brings back an existing HomePage and clears the activities above it;
            // super.onBackPressed then finishes this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog when the activity leaves the foreground, so it does not stay
        // open with no request to close it.
        closeProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request code 3 from the contact picker is handled; if the pick is cancelled,
            // the typed number stays as it was.
            case (3):
                if (resultCode == Activity.RESULT_OK) {
                    String mob = getContactData(data);
                    txtCustomerMob.setText(mob);

                }
                break;
        }
    }

    @Override
    public void selectCall(int mobno) {
        // The mobno argument is ignored; the call only re-enables the recharge button.
        rechargeButton.setClickable(true);

    }

    @Override
    public void onClearControl() {
        rechargeButton.setClickable(true);
        updateHomeUI(this);
        // Setting the adapter again moves the spinner back to position 0, which every validator
        // treats as no operator chosen.
        oprlist.setAdapter(spinnerAdapter);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        oprPlanLink = "";
        pin.setText("");
        // Focus returns to the number field so the next recharge can be entered at once.
        txtCustomerMob.requestFocus();
    }

    public static boolean checkArray(String[] Ar, String str) {
        // Exact, case-sensitive linear match: checkArray(restrictedOprId, "4") is true, while "04"
        // or " 4" is false.
        return Arrays.asList(Ar).contains(str);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On request code 1, a granted permission rebuilds the operator adapter from the existing
        // PrepaidList; a denial only shows a toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                try {
                    spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, PrepaidList, "pr");
                    oprlist.setAdapter(spinnerAdapter);

                } catch (Exception e) {
                    BasePage.toastValidationMessage(Prepaid.this, TAG + " - " + Prepaid.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    e.printStackTrace();
                }
            } else {
                BasePage.toastValidationMessage(Prepaid.this, "Permission Compulsary for Image Save", com.norvalia.R.drawable.error);
            }
        }

    }

    public void getSimplePlan(final String circle) {

        try {

            // The progress dialog is shown first, and every response and error path below closes
            // it.
            showProgressDialog(Prepaid.this);
            // The circle chosen in viewplan_dialog is inserted with the selected ServiceID and the
            // login credentials.
            String strrequest = "<MRREQ><REQTYPE>GSPLAN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><CIRCLE>" + circle + "</CIRCLE></MRREQ>";

            String soapreq = soapRequestdata(strrequest, "GetSimplePlan");

            String REQUEST_URL = CommonSettingGeSe.getURL() + "OtherService.asmx";


            AndroidNetworking.post(REQUEST_URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapreq.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String str) {
                            if (!str.isEmpty()) {
                                try {
                                    JSONObject jresponse = new JSONObject(str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1));

                                    JSONObject jobj = jresponse.getJSONObject("MRRESP");

                                    int stcode = jobj.getInt("STCODE");

                                    if (stcode == 0) {

                                        // On success, STMSG is Base64 text that decodes to a UTF-8
                                        // HTML page; invalid Base64 throws
                                        // IllegalArgumentException, and the catch shows the
                                        // generic error.
                                        byte[] data = Base64.decode(jobj.getString("STMSG"), Base64.DEFAULT);
                                        String planurl = new String(data, "UTF-8");
                                        // The plan dialog opens before the progress dialog is
                                        // closed.
                                        viewplanwaeb_dialog(planurl);


                                    } else {
                                        String strmessage = jobj.getString("STMSG");
                                        BasePage.toastValidationMessage(Prepaid.this, strmessage, com.norvalia.R.drawable.error);
                                    }
                                    closeProgressDialog();

                                } catch (Exception e) {

                                    closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            } else {
                                closeProgressDialog();
                                BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError ANError) {
                            if (ANError.getErrorCode() != 0) {
                                Log.d(TAG, ANError.getErrorCode() + "-" + ANError.getErrorBody() + "-" + ANError.getErrorDetail());
                            } else {
                                Log.d(TAG, ANError.getErrorDetail());
                            }

                            closeProgressDialog();
                            BasePage.toastValidationMessage(Prepaid.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    });


        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Validation for browse plan: an empty number or the operator at position 0 is rejected with a
     * toast, and the number format is checked later in browseROffer.
     */
    class BrowsePlanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Focus moves to the amount field before any check, since a chosen offer fills that
            // field.
            txtAmount.requestFocus();
            if (txtCustomerMob.getText().toString().isEmpty()) {
                BasePage.toastValidationMessage(Prepaid.this, "Please Enter Customer Number", com.norvalia.R.drawable.error);
                return;
            } else if (oprlist.getSelectedItemPosition() == 0) {
                BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
            } else if (isInternetConnected(Prepaid.this)) {
                browseROffer();
            }
        }
    }

    void roofer_dialog(final ArrayList<RofferGeSe> strOffer) {
        ListView mListView;
        final Dialog dialog_operator = new Dialog(this, R.style.DialogSlideAnim);
        // A transparent window background lets the layout's own background show; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(com.norvalia.R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);

        mListView = (ListView) dialog_operator.findViewById(com.norvalia.R.id.product_listview);
        mListView.setDividerHeight(1);

        mListView.setAdapter(new AdapterRofferPlan(Prepaid.this, R.layout.roffer_plan_row, strOffer));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg) {
                // Fills only the amount text with the offer's RS value; the recharge still goes
                // through validation and confirmation.
                String amount = strOffer.get(position).getAmount();
                txtAmount.setText(amount);
                dialog_operator.dismiss();
            }
        });

        mListView.setTextFilterEnabled(true);
        dialog_operator.show();

    }

    void viewplanwaeb_dialog(final String planurl) {

        final Dialog dialog_viewplan = new Dialog(this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(R.layout.view_plans_layout);
        dialog_viewplan.setCancelable(true);
        WebView wv = (WebView) dialog_viewplan.findViewById(R.id.webview);
        // Encodes the HTML again as Base64 and loads it with the "base64" encoding, so characters
        // such as '#' and '%' in the page are not read as URL syntax by loadData.
        wv.loadData(android.util.Base64.encodeToString(planurl.getBytes(), android.util.Base64.NO_PADDING), "text/html", "base64");
        dialog_viewplan.show();

    }

}
