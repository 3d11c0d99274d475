/*
 * Collects a bill payment for one offline service. It fills a spinner with operators for the
 * service id passed in the launching intent, then validates the customer id, bill number, mobile,
 * email and amount fields and may check an SMS PIN before sending the values through
 * AsyncTaskCommon. The spinner listener stores the chosen operator's SMS code in mOpcode, and the
 * submit handler later passes it as the first request value, so an operator has to be chosen
 * before submit. The result comes back in a callback that reads the shared ResponseString state;
 * on success it shows a dialog whose OK button resets the form.
 */
package com.quanotec.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.R;
import com.quanotec.adapter.SPOfflineAdapter;

import java.util.ArrayList;

public class OServicesInput extends BaseActivity {
    Spinner sp1;
    EditText cust_id_no,cust_bill_no, amountEdit,mobileEdit,emailEdit,smspinEdit,nameEdit;
    /**
     * Parsed amount, set at submit; it changes only when the amount field has text, and
     * non-numeric text becomes 0.
     */
    int amnt;
    /**
     * Service id read from the "ServiceId" intent extra and used to build the operator list.
     */
    String offlineServiceid;
    ArrayList<OperatorListGeSe> oservices;
    /**
     * Kept as a field so the success dialog can set it on the spinner again, which puts the
     * spinner back on its first row.
     */
    SPOfflineAdapter adapter;
    Button btn_submit;
    TextInputLayout smspin_textInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oservicesinput);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.offlineservices) + "</font>"));
        Intent intent = getIntent();
        offlineServiceid = intent.getStringExtra("ServiceId");
        sp1 = findViewById(R.id.oService);
        cust_id_no = (EditText) findViewById(R.id.cust_id_no);
        cust_bill_no = (EditText) findViewById(R.id.bill_no);
        nameEdit=(EditText) findViewById(R.id.name);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        emailEdit = (EditText) findViewById(R.id.email);
        amountEdit = (EditText) findViewById(R.id.amnt);
        smspinEdit = (EditText) findViewById(R.id.smspin);
        smspin_textInputLayout=(TextInputLayout)findViewById(R.id.topuptransfer_smspin);
        btn_submit=(Button)findViewById(R.id.btnoservices);
        oservices=new ArrayList<>();

        // The PIN field is shown only when the shared ResponseString flag requires a PIN; the same
        // flag decides at submit whether the PIN is checked and on reset whether it is cleared.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspinEdit.setVisibility(View.VISIBLE);
        }
        else
        {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspinEdit.setVisibility(View.GONE);
        }

        // Replaces the empty list created above with the operators for this service id.
        oservices=OperatorList(offlineServiceid,0);
        adapter = new SPOfflineAdapter(this, com.norvalia.R.layout.listview_raw, oservices);
        sp1.setAdapter(adapter);

        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 counts as no choice: it clears mOpcode, and submit rejects that position
                // as well.
                if (position > 0) {
                    mOpcode = adapter.getItem(position).getSMSCode();
                } else {
                    mOpcode = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Field values are read fresh on each press; only amnt is kept in a field.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String cust_id_string = cust_id_no.getText().toString();
                final String cust_bill_string = cust_bill_no.getText().toString();
                final String name_string = nameEdit.getText().toString();
                final String mobile_string = mobileEdit.getText().toString();
                String email_string=emailEdit.getText().toString();
                final String amnt_string = amountEdit.getText().toString();
                sp1.getSelectedItem().toString();
                // An empty amount leaves amnt as it was; text such as "12a" throws
                // NumberFormatException and sets amnt to 0, which the amount check below then
                // rejects.
                if(amnt_string.length()!=0) {
                    try {
                        amnt = Integer.parseInt(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        amnt = 0;
                    }
                }

                // Checks run in a fixed order and only the first failure is shown, with focus
                // moved to that field; for example, an empty customer id is reported even when the
                // mobile is also empty.
                if(sp1.getSelectedItemPosition()<=0){
                    BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsselectservice), com.norvalia.R.drawable.error);
                }
                else if(cust_id_string.length()==0) {
                    BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsentercustid_no), com.norvalia.R.drawable.error);
                    cust_id_no.requestFocus();
                }  else if(cust_bill_string.length()==0) {
                    BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsenterbillno), com.norvalia.R.drawable.error);
                    cust_bill_no.requestFocus();
                } else if(mobile_string.length()==0) {
                    BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    mobileEdit.requestFocus();
                } else if (amnt <= 0) {
                    BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    amountEdit.requestFocus();
                } else if(amnt_string.length()==0) {
                    BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    amountEdit.requestFocus();
                } else if (mobile_string.length() != 10) {
                    BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsenterdigitmobno), com.norvalia.R.drawable.error);
                    mobileEdit.requestFocus();
                } else if (!(email_string.length()==0) && !BasePage.isValidEmail(email_string)) {
                    BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                    emailEdit.requestFocus();
                } else {
                    if (ResponseString.getRequiredSmsPin()) {
                        String smsPin = smspinEdit.getText().toString();
                        // A wrong PIN returns before the internet check, so no request is sent.
                        if (!checkSMSPin(OServicesInput.this, smsPin)) {
                            BasePage.toastValidationMessage(OServicesInput.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                            smspinEdit.requestFocus();
                            return;
                        }
                    }
                    try {
                        if (BasePage.isInternetConnected(OServicesInput.this)) {

                            // The callback ignores its result argument and reads the status from
                            // ResponseString: code "0" means success, and any other code shows the
                            // server message as an error toast.
                            callback call = new callback() {
                                @Override
                                public void run(String result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(OServicesInput.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage(ResponseString.getStmsg());
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Setting the same adapter again returns the spinner
                                                // to its first row before the text fields are
                                                // cleared.
                                                sp1.setAdapter(adapter);
                                                cust_id_no.setText("");
                                                amountEdit.setText("");
                                                mobileEdit.setText("");
                                                cust_bill_no.setText("");
                                                emailEdit.setText("");
                                                nameEdit.setText("");
                                                // The PIN field is cleared only when a PIN is in
                                                // use.
                                                if (ResponseString.getRequiredSmsPin()) {
                                                    smspinEdit.setText("");
                                                }
                                                cust_id_no.requestFocus();
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                    } else {
                                        BasePage.toastValidationMessage(OServicesInput.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }
                                }
                            };

                            // The amount goes out as the typed text, not the parsed amnt, and the
                            // last argument is an empty string; the request is started by passing
                            // the operation name "OfflineBillPay" to onPreExecute.
                            AsyncTaskCommon asynTaskCommon = new AsyncTaskCommon(OServicesInput.this, call, mOpcode, cust_id_string, cust_bill_string, name_string, mobile_string, email_string, amnt_string,"");
                            asynTaskCommon.onPreExecute("OfflineBillPay");
                        } else {
                            BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above the rtlevel threshold get the menu_rt menu; everyone else gets only
        // the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions call inherited helpers, and the method returns true for every item,
        // including ones it does not handle.
        if (item.getItemId() == R.id.action_signout){
            logout(OServicesInput.this);
        }
        else if (item.getItemId() == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(OServicesInput.this);
        }

        return  true;
    }

    @Override
    public void onBackPressed()
    {
        // An open navigation drawer is closed first, and that ends the back press.
        if(fullLayout!=null){
            if (fullLayout.isDrawerOpen(Gravity.START)) {
                fullLayout.closeDrawer(Gravity.START);
                return;
            }
        }

        // Otherwise the screen returns to the service list, clears the activities above it and
        // finishes itself.
        Intent homeIntent = new Intent(OServicesInput.this, OfflineServicesOption.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }
}
