/*
 * Runs the complaint filing screen. The user picks a complaint type from a spinner filled from the
 * complaintType string array, enters details and, when ResponseString reports that an SMS PIN is
 * required, a PIN. Pressing the button validates the fields in order: type, details, then PIN. It
 * then hands the type's array index and the details to AsyncTaskCommon under the
 * "ComplaintRegister" operation. The callback reads the outcome from ResponseString, not from its
 * own argument. A "0" status shows a dialog whose OK resets the form; any other status shows the
 * server message as an error toast.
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
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintRegister extends BaseActivity {

    // complaint type label -> its index in the complaintType array
    private HashMap<String, String> compType = new HashMap<String, String>();

    /**
     * Holds the labels in resource order and backs the spinner adapter, so spinner position and
     * map index line up.
     */
    ArrayList<String> compTypeArray = new ArrayList<String>();

    SpinnerAdapter spinnerAdapter;

    /**
     * complaintData and mcompType hold the details text and type index captured on the latest
     * valid submit.
     */
    String complaintData, mcompType,smspin=null;

    /**
     * Wraps the PIN field and is shown or hidden together with it.
     */
    TextInputLayout smspin_textInputLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.complaintregister);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));

        // The title is wrapped in a font tag and parsed by Html.fromHtml so the action bar text
        // renders white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ getResources().getString(R.string.txt_complaint) +"</font>"));

        // Installs the app crash handler only if it is not already the default, so recreating the
        // screen does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        compType.clear();

        final Spinner sp1 = (Spinner) findViewById(R.id.compspinner);
        final EditText tx1 = (EditText) findViewById(R.id.compdtls);
        final EditText pin = (EditText) findViewById(R.id.ePin);

        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.complaintregstr_smspin);

        // Hides both the wrapper and the field so a hidden PIN leaves no gap; the same flag later
        // decides whether the click handler checks the PIN.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        String[] values = getResources().getStringArray(R.array.complaintType);

        // Fills the lookup map and the spinner list in the same pass, so a label's index equals
        // its spinner position.
        for (int i = 0; i < values.length; i++) {
            compType.put(values[i], String.valueOf(i));
            compTypeArray.add(values[i]);
        }

        spinnerAdapter = new SpinnerAdapter(this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, compTypeArray);
        sp1.setAdapter(spinnerAdapter);
        sp1.setClickable(true);

        Button fc = (Button) findViewById(R.id.button1);
        fc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A selection whose text equals "Select" in any letter case counts as no type
                // chosen.
                if (sp1.getSelectedItem().toString().equalsIgnoreCase("Select")) {

                    BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnttype), com.norvalia.R.drawable.error);

                    sp1.requestFocus(0);
                } else if (tx1.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnt), com.norvalia.R.drawable.error);
                    tx1.requestFocus();
                } else if(ResponseString.getRequiredSmsPin()){
                    String enteredPin=pin.getText().toString();
                    // On a PIN mismatch, the handler returns before any field is captured or any
                    // request is sent.
                    if (!checkSMSPin(ComplaintRegister.this, enteredPin)) {
                        BasePage.toastValidationMessage(ComplaintRegister.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        pin.requestFocus();
                        return;
                    }else {

                        complaintData = tx1.getText().toString();
                        String compSpin = sp1.getSelectedItem().toString();
                        // Converts the visible label back to its index string through compType.
                        mcompType = compType.get(compSpin);
                        try {
                            // Checks connectivity first; when offline, only a toast appears and
                            // nothing is sent.
                            if (BasePage.isInternetConnected(ComplaintRegister.this)) {
                                callback cb = new callback() {

                                    @Override
                                    public void run(String result) {
                                        // The callback ignores result and treats ResponseString
                                        // status code "0" as success.
                                        if (ResponseString.getStcode().equals("0")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintRegister.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setMessage(ResponseString.getStmsg());
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Setting the same adapter again moves the spinner
                                                    // back to its first item, which clears the form
                                                    // together with the details and PIN resets below.
                                                    sp1.setAdapter(spinnerAdapter);
                                                    tx1.setText("");
                                                    if(ResponseString.getRequiredSmsPin()){
                                                        pin.setText("");
                                                    }
                                                    tx1.requestFocus();
                                                }
                                            });
                                            builder.show();

                                        } else {
                                            BasePage.toastValidationMessage(ComplaintRegister.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                        }
                                    }
                                };
                                // Starts the request by calling onPreExecute directly with the
                                // operation name; the type index and details are the payload.
                                new AsyncTaskCommon(ComplaintRegister.this, cb, mcompType, complaintData).onPreExecute("ComplaintRegister");

                            } else {
                                BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                            }
                        } catch (Exception ex) {
                            // Failures here are only logged to Crashlytics and give the user no
                            // message.
                            Crashlytics.logException(ex);
                        }
                    }
                }else {

                    // This path matches the PIN branch, without a PIN check because none is
                    // required.
                    complaintData = tx1.getText().toString();

                    String compSpin = sp1.getSelectedItem().toString();

                    mcompType = compType.get(compSpin);

                    try {
                        if (BasePage.isInternetConnected(ComplaintRegister.this)) {
                            callback cb = new callback() {

                                @Override
                                public void run(String result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintRegister.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage(ResponseString.getStmsg());
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                sp1.setAdapter(spinnerAdapter);
                                                tx1.setText("");
                                                if(ResponseString.getRequiredSmsPin()){
                                                    pin.setText("");
                                                }
                                                tx1.requestFocus();
                                            }
                                        });
                                        builder.show();

                                    } else {
                                        BasePage.toastValidationMessage(ComplaintRegister.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }
                                }
                            };
                            new AsyncTaskCommon(ComplaintRegister.this, cb, mcompType, complaintData).onPreExecute("ComplaintRegister");

                        } else {
                            BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }
                }


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Users whose member type is at least the rt level get menu_rt; all others get
        // menu_signout.
        if (Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sign-out and recharge status go to BaseActivity helpers; true is returned for every
        // item, so none falls through to the default handling.
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        } else if(item.getItemId() == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // close navigation drawer if open on back press
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            // The first back press only closes an open drawer.
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing HomePage in the task is brought forward
            // and the activities above it are removed, rather than another copy being stacked.
            Intent i = new Intent(ComplaintRegister.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any open progress dialog when the screen leaves the foreground.
        closeProgressDialog();
    }

}
