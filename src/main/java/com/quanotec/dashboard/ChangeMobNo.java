/*
 * Lets a signed-in user replace their mobile number. onCreate binds the layout, shows the SMS PIN
 * field only when ResponseString requires a PIN, and wires the button. The click handler checks
 * the two numbers and the PIN locally, then starts an AsyncTaskCommon request tagged
 * "ChangeMobileNo". That request's callback reads the outcome from ResponseString: on status "0"
 * the new number goes into ResponseString and the local database and a dialog shows the server
 * message, otherwise the message is toasted. The menu and back handling match the password screen,
 * and back returns to settingList.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

public class ChangeMobNo extends BaseActivity {
    /**
     * Used only after a successful change, to bring the stored chat table in line with the new
     * number.
     */
    DatabaseHelper umobno;
    EditText oldmobno, newmobno, smspin;
    Button changeButton;
    /**
     * Wrapper around the SMS PIN field; it is shown or hidden together with that field.
     */
    TextInputLayout  smspin_textInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.changemobno);

        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so reopening the screen keeps the existing one.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this,"ChangeMobileNo"));
        }

        ActionBar bar_changeMobNo = getSupportActionBar();
        bar_changeMobNo.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in a font tag and passed through Html.fromHtml so it renders in
        // white on the coloured bar.
        bar_changeMobNo.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.changemobileno) + "</font>"));

        changeButton = (Button) findViewById(R.id.btn_changemobno);
        smspin = (EditText) findViewById(R.id.smspin);
        oldmobno = (EditText) findViewById(R.id.oldmobno);
        newmobno = (EditText) findViewById(R.id.newmobno);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.changemob_smspin);
        umobno = new DatabaseHelper(this);

        // The click handler checks the same flag, so the PIN is validated only when its field is
        // visible.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);

        }

        // Change Mobile No
        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Inputs are read as typed, with no trimming, so a stray space changes both the
                // equality and the length checks below.
                String Cur_MobNo = oldmobno.getText().toString();
                String New_MobNo = newmobno.getText().toString();
                String sms_pin = smspin.getText().toString();
                ResponseString.getSmspwd();
                // Mobno is the number the session currently holds; the typed old number must match
                // it exactly.
                String Mobno = ResponseString.getMobno();

                // Checks run in a fixed order and stop at the first failure, each showing a toast
                // and usually moving focus to the field at fault.
                if (Cur_MobNo.length() == 0) {
                    BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.plsentermobno), com.norvalia.R.drawable.error);

                    oldmobno.requestFocus();
                    return;
                }
                if (New_MobNo.length() == 0) {
                    BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.plsentermobno), com.norvalia.R.drawable.error);
                    newmobno.requestFocus();
                    return;
                }

                // Exact string comparison, so "0987654321" and "987654321" count as different
                // numbers here.
                if (New_MobNo.equals(Cur_MobNo)) {
                    BasePage.toastValidationMessage(ChangeMobNo.this, "New Mobile No must not same as Old Mobile No", com.norvalia.R.drawable.error);
                    return;
                }

                // Only the length is tested: "9876543210" has 10 characters and passes, while
                // "987654321" has 9 and falls to the else branch at the end.
                if (New_MobNo.length() == 10 && Cur_MobNo.length() == 10) {
                    // Reached only with two different 10-character numbers.
                    if (!Cur_MobNo.equals(Mobno)) {
                        BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsenteroldmobcorrect), com.norvalia.R.drawable.error);
                        oldmobno.requestFocus();
                        return;

                    } else {
                        // checkSMSPin decides validity; a failure returns before anything is sent.
                        if (ResponseString.getRequiredSmsPin()) {
                            if (!checkSMSPin(ChangeMobNo.this, sms_pin)) {
                                BasePage.toastValidationMessage(ChangeMobNo.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                                smspin.requestFocus();
                                return;
                            }

                        }
                        try {
                            // With no connection nothing is sent, and a toast tells the user to
                            // check the internet.
                            if (BasePage.isInternetConnected(ChangeMobNo.this)) {

                                // Runs when the request completes; it ignores its result argument
                                // and reads the status code and message from ResponseString, so
                                // the request must store them there first.
                                callback objcallback = new callback() {

                                    @Override
                                    public void run(String result) {
                                        if (ResponseString.getStcode().equals("0")) {
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(ChangeMobNo.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setMessage(ResponseString.getStmsg());

                                            // OK clears the form so another change starts from
                                            // empty fields; the PIN is cleared only when its field
                                            // is in use.
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    oldmobno.setText("");
                                                    newmobno.setText("");
                                                    if (ResponseString.getRequiredSmsPin()) {
                                                        smspin.setText("");
                                                    }

                                                    oldmobno.requestFocus();

                                                }
                                            });
                                            // This and the local database update store the numbers
                                            // that were sent, not what the fields hold now.
                                            ResponseString.setMobno(New_MobNo);

                                            // The table, the new number and the old number are
                                            // passed in that order.
                                            umobno.updateMobno(DatabaseHelper.sqtable_OldChat, New_MobNo, Cur_MobNo);

                                            // The session number and the database are already
                                            // updated when the dialog appears, whatever the user
                                            // does with it.
                                            builder.show();

                                        } else {
                                            // On failure the fields keep their text so the user
                                            // can correct them and retry.
                                            BasePage.toastValidationMessage(ChangeMobNo.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);

                                        }

                                    }
                                };
                                // Sends the old number first and the new one second, launching the
                                // work by calling onPreExecute with the operation tag.
                                new AsyncTaskCommon(ChangeMobNo.this, objcallback, oldmobno.getText().toString(),
                                        newmobno.getText().toString()).onPreExecute("ChangeMobileNo");

                            } else {
                                BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                            }
                        } catch (Exception e) {
                            // Errors while starting the request are printed and sent to
                            // Crashlytics; the user sees no message.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        return;

                    }
                } else {
                    // Reached when either number is not 10 characters long; focus moves to the
                    // new-number field even if the old one was the short one.
                    BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.plsenterdigitmobno), com.norvalia.R.drawable.error);
                    newmobno.requestFocus();
                    return;
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try
        {
            MenuInflater inflater = getMenuInflater();
            // Members at or above rtlevel get the menu_rt menu, and everyone else gets the
            // sign-out menu.
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);

            } else {
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        }catch (NumberFormatException e)
        {
            // A NumberFormatException here only produces a toast and a Crashlytics report; the
            // method still returns true.
            Toast.makeText(ChangeMobNo.this, getResources().getString(com.norvalia.R.string.numberformaterror), Toast.LENGTH_LONG).show();
            Crashlytics.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only sign-out and recharge status are handled; any other item is still reported as
        // consumed.
        int id=item.getItemId();
        if (id==R.id.action_signout) {
            logout(ChangeMobNo.this);
        }else if(id==com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(ChangeMobNo.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; otherwise it opens settingList and lets the default
        // handling finish this screen.
        if (fullLayout == null || !fullLayout.isDrawerOpen(Gravity.START)) {
            Intent ret_support = new Intent(ChangeMobNo.this, settingList.class);
            startActivity(ret_support);
            super.onBackPressed();
        } else {
            fullLayout.closeDrawer(Gravity.START);
        }
    }



}
