/*
 * Collects a new member's signup details, validates them in a fixed order and posts them to the
 * MemberSignup web service with Volley. Once the server answers with status code 0, it sends the
 * user to LoginActivity. States for the spinner come from the local StateInfo table when it has
 * rows, otherwise from two parallel string-array resources mapped name to ID in detailState.
 * Whether stateArray is empty decides which path both onCreate and the submit handler take. Form
 * text is copied into the String fields on each submit, and a progress dialog is shown for the
 * network call.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.quanotec.R;
import com.quanotec.adapter.SpinnerAdapterRegister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class MemberRegistration extends AppCompatActivity {

    /**
     * Static, so it points at the label of the most recently created registration screen; onCreate
     * reassigns it each time.
     */
    public static TextView txtMtype;

    EditText editFname, editLname, editMobile, editEmail, editFirm, editCity, editPincode, editPassword, editRefmob;

    /**
     * Snapshots of the form taken on each submit tap; lname is not read from editLname here but
     * filled from the second word of the full name field.
     */
    String fname = "";
    String lname = "";
    String mobile = "";
    String email = "";
    String firm = "";
    String mtype = "";
    String city = "";
    String refmob = "";
    String pincode = "";
    String password = "";
    public static String mtypeNo = "";
    Spinner spinnerState;
    Button btnSubmit;
    /**
     * Non-empty only when the database holds states; its order must match the spinner positions,
     * because submit indexes it by selected position.
     */
    ArrayList<StateData> stateArray;
    SPStateAdapter stateAdapter;
    /**
     * Only built on the resource fallback path, mapping each displayed state name to its ID
     * string.
     */
    HashMap<String, String> detailState;
    BaseActivity ba;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberregistration);
        txtMtype = (TextView)findViewById(R.id.enquiry_mtype);
        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editFirm = (EditText) findViewById(R.id.firm);
        editEmail = (EditText) findViewById(R.id.email);
        editMobile = (EditText) findViewById(R.id.mobile);
        editRefmob = (EditText) findViewById(R.id.ref_mobile);
        editCity = (EditText) findViewById(R.id.city);
        editPincode = (EditText) findViewById(R.id.pincode);
        editPassword = (EditText)findViewById(R.id.password);
        spinnerState=(Spinner)findViewById(R.id.sState);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);

        ba=new BaseActivity();

        stateArray = new ArrayList<>();
        // GetStateList reads the state rows from the table named by
        // DatabaseHelper.sqtable_StateInfo; its result replaces the list created just above.
        stateArray = ba.GetStateList(MemberRegistration.this, DatabaseHelper.sqtable_StateInfo);

        // With stored states refreshStateSpinner shows them. Otherwise the stateOption and stateID
        // arrays are used, and they must share order because element i of one is paired with
        // element i of the other.
        if (stateArray.size() > 0) {
            refreshStateSpinner();
        } else {

            detailState =  new HashMap<>();

            String[] stateOption = getResources().getStringArray(R.array.stateOption);
            String[] stateID = getResources().getStringArray(R.array.stateID);

            ArrayList<String> stateList = new ArrayList<>(Arrays.asList(stateOption));
            SpinnerAdapterRegister adapter = new SpinnerAdapterRegister(MemberRegistration.this,
                    com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc,stateList);
            spinnerState.setAdapter(adapter);
            // The fallback path preselects position 2, while the database path in
            // refreshStateSpinner preselects position 1.
            spinnerState.setSelection(2);

            // stateID must be at least as long as stateOption, since it is indexed with every
            // stateOption position; extra stateID entries are ignored.
            for (int i=0;i<stateOption.length;i++) {
                detailState.put(stateOption[i], stateID[i]);
            }
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays 0 when the fallback map has no usable ID for the chosen name.
                int stateID = 0;

                fname = editFname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob = editRefmob.getText().toString();
                city = editCity.getText().toString();
                pincode = editPincode.getText().toString();
                password = editPassword.getText().toString();

                // The full name must split on single spaces into exactly two parts. "Jane Doe"
                // gives fname Jane and lname Doe, and a trailing space still gives two parts.
                // "Jane", "Jane A Doe" or "Jane  Doe" (three parts, one empty) are rejected. This
                // check runs before every other rule, so an empty name field also gets the
                // plsenterspacename message.
                String[] name = fname.split(" ");
                if (name.length == 2) {
                    fname = name[0];
                    lname = name[1];
                }else {
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(R.string.plsenterspacename),com.norvalia.R.drawable.error);
                    editFname.requestFocus();
                    return;
                }

                // Each failed rule shows its message, focuses the field and returns, so only the
                // first failure is reported, in this order: firm, name, mobile present, mobile
                // exactly 10 characters, city, pincode, password of at least 6 characters,
                // referral mobile, email format.
                if(editFirm.getText().toString().length() == 0){
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(R.string.plsenterfirm),com.norvalia.R.drawable.error);
                    editFirm.requestFocus();
                    return;
                }
                else if(editFname.getText().toString().length() == 0){
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(R.string.plsenterfullname),com.norvalia.R.drawable.error);
                    editFname.requestFocus();
                    return;
                }
                else if(editMobile.getText().toString().length() == 0){
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(com.norvalia.R.string.plsentermobileno),com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                else if(editMobile.getText().toString().length() != 10){
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(com.norvalia.R.string.mobilelength),com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                else if(editCity.getText().toString().length() == 0){
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(R.string.plsentercitynm),com.norvalia.R.drawable.error);
                    editCity.requestFocus();
                    return;
                }
                else if(editPincode.getText().toString().length() == 0){
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(R.string.plsenterpincode),com.norvalia.R.drawable.error);
                    editPincode.requestFocus();
                    return;
                }
                else if(editPassword.getText().toString().length() < 6){
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(R.string.plsenterpassword),com.norvalia.R.drawable.error);
                    editPassword.requestFocus();
                    return;
                }
                else if(editRefmob.getText().toString().length() > 0 && editRefmob.getText().toString().length() != 10){
                    BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(com.norvalia.R.string.mobilelength),com.norvalia.R.drawable.error);
                    editRefmob.requestFocus();
                    return;
                }
                else if(editEmail.getText().toString().length() > 0)
                {
                    Boolean result;
                    result = BaseActivity.isValidEmail(email);
                    Log.d("reesult",result.toString());
                    if(result == false)
                    {
                        BasePage.toastValidationMessage(MemberRegistration.this,getResources().getString(com.norvalia.R.string.plsenteremailformat),com.norvalia.R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }

                // A position below zero means the spinner has no selection at all, for instance
                // when its adapter is empty.
                if(spinnerState.getSelectedItemPosition() < 0)
                {
                    spinnerState.requestFocus();
                    BasePage.toastValidationMessage(MemberRegistration.this, "Please Select State",com.norvalia.R.drawable.error);
                    return;
                }

                // The branch mirrors onCreate. With no stored states, the selected text is looked
                // up in detailState, and a missing or empty ID leaves stateID at 0.
                if(stateArray.size() == 0) {
                    String namestate = spinnerState.getSelectedItem().toString();
                    String getid = detailState.get(namestate);

                    if(getid == null || getid.equals(""))
                    {
                        stateID = 0;
                    }
                    else {
                        stateID = Integer.parseInt(getid);
                    }
                }else {
                    // With stored states, the spinner position indexes stateArray directly:
                    // position 1 yields stateArray.get(1).getStateID(). This lines up because
                    // SPStateAdapter was built from this same list.
                    stateID = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
                }



                try {
                    // The progress dialog is closed on a code 0 response, on a parse failure and
                    // in the error listener.
                    BasePage.showProgressDialog(MemberRegistration.this);
                    String actionUrl = CommonSettingGeSe.getURL() + "service.asmx"+ "/" + "MemberSignup";
                    // The request string is built once here from the snapshotted fields and the
                    // resolved stateID, then captured by getParams below.
                    String Streq = sRequestClass.getsignup("MSUP", fname, firm, lname, mobile, email, refmob, city, "3", stateID, pincode, password);

                    StringRequest stringReq = new StringRequest(Request.Method.POST, actionUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    Log.d("MemberRegistration", s);
                                    // Drops any other request still pending under the tag this one
                                    // was queued with, so earlier or repeated submits still in
                                    // flight are discarded.
                                    AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");

                                    try {
                                        //Extracting only Json Data from response
                                        String trimmedResponse = s.substring(s.indexOf("{"),s.lastIndexOf("}") + 1);

                                        JSONObject jsonObject = new JSONObject(trimmedResponse);
                                        Log.d("jsonObject", "" + jsonObject);
                                        // The status is read from the nested MRRESP object and
                                        // stored in ResponseString before being compared.
                                        jsonObject = jsonObject.getJSONObject("MRRESP");
                                        ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                        ResponseString.setStcode(jsonObject.getString("STCODE"));
                                        // Only STCODE "0" counts as success; any other code shows
                                        // the server's STMSG as an error toast.
                                        if (ResponseString.getStcode().equals("0")) {
                                            BasePage.closeProgressDialog();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MemberRegistration.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setMessage(jsonObject.getString("STMSG"));
                                            // The OK handler resets every field and the spinner,
                                            // then finishes this screen and opens LoginActivity
                                            // with the slide animation.
                                            builder.setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            editEmail.setText("");
                                                            editFirm.setText("");
                                                            editFname.setText("");
                                                            editLname.setText("");
                                                            editMobile.setText("");
                                                            editRefmob.setText("");
                                                            editCity.setText("");
                                                            editPincode.setText("");
                                                            editPassword.setText("");
                                                            editFirm.requestFocus();
                                                            spinnerState.setSelection(0);
                                                            finish();
                                                            Intent in = new Intent(MemberRegistration.this, LoginActivity.class);
                                                            startActivity(in);
                                                            overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.show();
                                        }
                                        else{
                                            BasePage.toastValidationMessage(MemberRegistration.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        BasePage.closeProgressDialog();
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d("MemberRegistration", "Error: " + error.getMessage());
                                    Crashlytics.logException(error);
                                    BasePage.closeProgressDialog();
                                    // Branch order matters. Volley's NoConnectionError is a
                                    // subclass of NetworkError, so it must be tested first to get
                                    // the check-internet message. Errors matching no branch get
                                    // the generic error text.
                                    if(error instanceof TimeoutError)
                                    {
                                        BasePage.toastValidationMessage(MemberRegistration.this,"MemberRegistration " + " " + getResources().getString(com.norvalia.R.string.timeout) + " " + getResources().getString(com.norvalia.R.string.tryAgain),com.norvalia.R.drawable.error);
                                    }
                                    else if(error instanceof NoConnectionError)
                                    {
                                        BasePage.toastValidationMessage(MemberRegistration.this,"MemberRegistration " + " " + getResources().getString(com.norvalia.R.string.checkinternet),com.norvalia.R.drawable.error);
                                    }
                                    else if(error instanceof AuthFailureError)
                                    {
                                        BasePage.toastValidationMessage(MemberRegistration.this,"MemberRegistration " + " " + getResources().getString(com.norvalia.R.string.networkAuth) +  " " + getResources().getString(com.norvalia.R.string.tryAgain),com.norvalia.R.drawable.error);
                                    }
                                    else if(error instanceof ServerError)
                                    {
                                        BasePage.toastValidationMessage(MemberRegistration.this,"MemberRegistration " + " " + getResources().getString(com.norvalia.R.string.serverError) + " " + getResources().getString(com.norvalia.R.string.tryAgain),com.norvalia.R.drawable.error);
                                    }
                                    else if(error instanceof NetworkError)
                                    {
                                        BasePage.toastValidationMessage(MemberRegistration.this,"MemberRegistration " + " " + getResources().getString(com.norvalia.R.string.networkError) + " " + getResources().getString(com.norvalia.R.string.tryAgain),com.norvalia.R.drawable.error);
                                    }
                                    else
                                    {
                                        BasePage.toastValidationMessage(MemberRegistration.this,"MemberRegistration " + " " + getResources().getString(com.norvalia.R.string.error_occured) + " " + getResources().getString(com.norvalia.R.string.tryAgain),com.norvalia.R.drawable.error);
                                    }
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("sRequest", Streq);
                            return params;
                        }
                    };

                    // Uses BaseActivity.connectTimeout as the per-attempt timeout, with Volley's
                    // default retry count and backoff multiplier.
                    stringReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // This tag is what cancelAll in the response listener targets.
                    AppController.getInstance().addToRequestQueue(stringReq,"Enquiry_Req");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });

    }

    /**
     * Shows a success dialog on a transparent window; its OK button does the same reset and move
     * to LoginActivity as the server success dialog. Only a ClassCastException, such as btn_ok not
     * being a Button, is caught and turned into an error toast. requireNonNull throws
     * NullPointerException if the dialog has no window.
     */
    public void toastdialog(final Context context) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucees_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            Button btnOk = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    editEmail.setText("");
                    editFirm.setText("");
                    editFname.setText("");
                    editLname.setText("");
                    editMobile.setText("");
                    editRefmob.setText("");
                    editCity.setText("");
                    editPincode.setText("");
                    editPassword.setText("");
                    editFirm.requestFocus();
                    spinnerState.setSelection(0);
                    finish();
                    Intent in = new Intent(MemberRegistration.this, LoginActivity.class);
                    startActivity(in);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);

                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancelable, so Back or an outside tap cannot dismiss it and the user must press
            // OK.
            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();
        }
        catch (ClassCastException e){
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }


    /**
     * Back always leaves registration for LoginActivity, with the same slide animation used after
     * a successful signup.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent in = new Intent(this, LoginActivity.class);
        startActivity(in);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
    }


    /**
     * Builds an SPStateAdapter over stateArray and preselects position 1. A null list leaves the
     * spinner untouched, and any exception is logged and reported to Crashlytics.
     */
    public void refreshStateSpinner() {
        try {
            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(MemberRegistration.this,
                        com.norvalia.R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
                spinnerState.setSelection(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
