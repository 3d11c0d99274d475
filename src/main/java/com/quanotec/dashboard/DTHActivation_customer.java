/*
 * Collects a customer's name, mobile, optional email, address, pincode, city and state for a DTH
 * activation request. It checks each field in order, showing a toast and focusing the first one
 * that fails. It then maps the chosen state name to its numeric id and, when the device is online,
 * starts an AsyncTaskCommon request. That request is tagged "DA_TransactionRequest" and carries
 * fixed Constants values plus the customer fields. The server's outcome is read back through
 * ResponseString: success shows a dialog that finishes the screen with RESULT_OK, and failure
 * shows the server message.
 */
package com.quanotec.dashboard;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.quanotec.R;

import java.util.HashMap;

public class DTHActivation_customer extends BaseActivity {
    /**
     * Input widgets bound once in onCreate; the submit handler reads their text fresh on every
     * click.
     */
    EditText editFname,editLname,editEmail,editMobile,editPincode,editAddress,editCity;
    Spinner spinnerstate;
    /**
     * Parallel arrays from resources: stateArray holds the names shown in the spinner, and stateId
     * holds the id at the same index.
     */
    String[] stateArray,stateId;
    ArrayAdapter<String> stateAdapter;
    Button btn_submit;
    /**
     * Trimmed-free text snapshots taken at each submit; txtStateId is filled only after every
     * validation check passes.
     */
    String txtFname,txtLname,txtMobile,txtEmail,txtPincode,txtAddress,txtCity,txtStateId;
    /**
     * Maps each state display name to its id, so the spinner's selected text can be turned back
     * into an id at submit time.
     */
    HashMap<String, String> stateMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_customer);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.dth_activation)+"</font>"));

        editFname = (EditText)findViewById(R.id.fname);
        editLname = (EditText)findViewById(R.id.lname);
        editEmail = (EditText)findViewById(R.id.email);
        editMobile = (EditText)findViewById(R.id.mobile);
        editPincode = (EditText)findViewById(R.id.pincode);
        editAddress = (EditText)findViewById(R.id.address);
        editCity = (EditText)findViewById(R.id.city);
        spinnerstate = (Spinner) findViewById(R.id.state);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        stateArray = getResources().getStringArray(R.array.stateOption);
        stateId = getResources().getStringArray(R.array.stateID);
        stateMap = new HashMap<String, String>();
        // The pairing is only trusted when both arrays have equal length; with duplicate names the
        // later index overwrites the earlier one.
        if(stateArray.length==stateId.length){
            for(int i=0;i<stateArray.length;i++) {
                stateMap.put(stateArray[i], stateId[i]);
            }
        }
        else{
            // When the lengths differ the map stays empty, so every later submit falls through to
            // the "State ID not Found" toast.
            BasePage.toastValidationMessage(this,"Error in State List", com.norvalia.R.drawable.error);
        }
        // The spinner shows the state names even if the map could not be built.
        stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,stateArray);
        spinnerstate.setAdapter(stateAdapter);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                txtFname = editFname.getText().toString();
                txtLname = editLname.getText().toString();
                txtMobile = editMobile.getText().toString();
                txtEmail = editEmail.getText().toString();
                txtPincode = editPincode.getText().toString();
                txtAddress = editAddress.getText().toString();
                txtCity = editCity.getText().toString();

                // The checks run top to bottom and stop at the first failure: first name, last
                // name, mobile present, mobile length, pincode, address, city, state, then email
                // format.
                if(txtFname.length()<=0){
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsenterfname), com.norvalia.R.drawable.error);
                    editFname.requestFocus();
                }
                else if(txtLname.length()<=0){
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsenterlname), com.norvalia.R.drawable.error);
                    editLname.requestFocus();
                }
                else if(txtMobile.length()<=0){
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                }
                else if(txtMobile.length()< 10){
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                }
                else if(txtPincode.length()<=0){
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsenterpincode), com.norvalia.R.drawable.error);
                    editPincode.requestFocus();
                }
                else if(txtAddress.length()<=0){
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsenteradres), com.norvalia.R.drawable.error);
                    editAddress.requestFocus();
                }
                else if(txtCity.length()<=0){
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(com.norvalia.R.string.plsentercity), com.norvalia.R.drawable.error);
                    editCity.requestFocus();
                }
                else if(spinnerstate.getSelectedItemPosition()<=0){
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsselectstate), com.norvalia.R.drawable.error);
                    spinnerstate.requestFocus();
                }
                else if(txtEmail.length()>0 && !BasePage.isValidEmail(txtEmail)) {
                    BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                    editEmail.requestFocus();
                }else{
                    // Looks up the id by the selected display text rather than by position, which
                    // relies on stateMap having been filled in onCreate.
                    String selectedName = spinnerstate.getSelectedItem().toString();
                    txtStateId = stateMap.get(selectedName);
                    // Only a state id above zero sends the request; a missing, zero or negative id
                    // shows the "State ID not Found" toast instead.
                    if(txtStateId != null && Integer.parseInt(txtStateId)>0){
                        // Any exception from the connectivity check or from starting the request
                        // is only printed; the user sees no message.
                        try {
                            boolean internetConnected = BasePage.isInternetConnected(DTHActivation_customer.this);
                            // When offline, no request is sent and no message is shown.
                            if (internetConnected) {
                                // The callback ignores its result string and reads the outcome
                                // from ResponseString, where STCODE "0" means success. The
                                // arguments are six fixed Constants values for this activation
                                // type, followed by the customer fields in the order the task
                                // expects. onPreExecute with the method name starts the request.
                                new AsyncTaskCommon(DTHActivation_customer.this, new callback() {
                                    @Override
                                    public void run(String result) {
                                        if (ResponseString.getStcode().equals("0")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivation_customer.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setMessage(ResponseString.getStmsg());
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                            // The dialog is non-cancelable, so only OK closes it;
                                            // OK then returns RESULT_OK to the caller and closes
                                            // this screen.
                                            builder.setCancelable(false);
                                            builder.show();
                                        } else {
                                            // On failure the screen stays open with the entered
                                            // data, so the user can correct it and submit again.
                                            BasePage.toastValidationMessage(DTHActivation_customer.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                        }
                                    }
                                }, Constants.dthactivation_serviceid, Constants.dthactivation_boxtypeId, Constants.dthactivation_connectionId, Constants.dthactivation_offerId, Constants.dthactivation_languangeId, Constants.dthactivation_totalConnection, txtFname, txtLname, txtAddress, txtPincode, txtCity, txtStateId, txtMobile, txtEmail).onPreExecute("DA_TransactionRequest");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        BasePage.toastValidationMessage(DTHActivation_customer.this, "State ID not Found", com.norvalia.R.drawable.error);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first, and only a second back press leaves the
        // screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // RESULT_CANCELED lets the caller tell a back-out apart from a completed activation.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Members whose type is at or above Constants.rtlevel get the menu with the recharge
        // status action; everyone else gets the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sign-out and last recharge status are handled here; every item, handled or not, reports
        // the selection as consumed.
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        else if (item.getItemId() ==  com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog when the screen leaves the foreground, so it does not
        // outlive the visible activity.
        closeProgressDialog();
    }
}
