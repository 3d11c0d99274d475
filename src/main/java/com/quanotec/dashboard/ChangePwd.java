/*
 * Lets the user change their login password. TextWatchers on both fields toast a warning whenever
 * the text holds a single quote, double quote or space. The button checks the inputs in a fixed
 * order: empty fields, new equal to old, old not matching ResponseString.getLoginPassword, banned
 * characters, then the SMS PIN when required. Only after those checks does it send an
 * AsyncTaskCommon "ChangePassword" request. On status "0" the dialog's OK closes the screen and
 * logs the user out; on any other status the server message is toasted. onPause closes the
 * progress dialog, and back returns to settingList with CLEAR_TOP.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

public class ChangePwd extends BaseActivity {
    EditText newpwd, oldpwd, smspin;
    /**
     * Refilled from the fields on each button press.
     */
    String oldPassword, newPassword;
    Button changeButton;
    TextInputLayout  smspin_textInputLayout;
    /**
     * Characters a password may not contain: single quote, double quote and space. The
     * new-password watcher and the click checks use this array; the old-password watcher declares
     * an identical local copy.
     */
    char[] chars = {'\'','\"',' '};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar bar_changePwd = getSupportActionBar();
        bar_changePwd.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        bar_changePwd.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.txt_changepwd) + "</font>"));

        oldpwd = (EditText) findViewById(R.id.oldpwd);
        newpwd = (EditText) findViewById(R.id.newpwd);
        changeButton = (Button) findViewById(R.id.btn_pwd);
        smspin = (EditText) findViewById(R.id.smspin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.changepwd_smspin);

        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);

        }

        // The watcher only warns and never edits the text, so the toast repeats on every change
        // while a banned character remains. For example, typing "ab c" and then "ab cd" shows it
        // twice.
        oldpwd.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Once any banned character is found, the flag stays true for the rest of the
                // scan.
                Boolean result = false;
                String regex = s.toString();

                char[] chars = {'\'', '\"', ' '};
                int args = chars.length;

                for (int i = 0; i < args; i++) {
                    if (regex.contains(Character.toString(chars[i])))
                        result = true;
                }

                if (result)
                {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), com.norvalia.R.drawable.error);

                }

            }

            // Required by TextWatcher; only onTextChanged does any work.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Same check as the old-password watcher, here driven by the shared chars field.
        newpwd.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Boolean result = false;
                String regex = s.toString();

                for (char c:chars) {
                    if (regex.contains(Character.toString(c)))
                        result=true;
                }

                if (result)
                {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), com.norvalia.R.drawable.error);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });


        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read as typed, with no trimming, so a typed space is kept and rejected further
                // down.
                oldPassword = oldpwd.getText().toString();
                newPassword = newpwd.getText().toString();

                if (oldPassword.length() == 0) {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.entrPassword), com.norvalia.R.drawable.error);


                    oldpwd.requestFocus();
                    return;
                }
                if (newPassword.length() == 0) {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.entrPassword), com.norvalia.R.drawable.error);
                    newpwd.requestFocus();
                    return;
                }
                // Rejected before the old password is compared with the session, so typing the
                // same text twice never reaches that check.
                if (newPassword.equals(oldPassword)) {
                    BasePage.toastValidationMessage(ChangePwd.this, "New Password must not same as Old Password", com.norvalia.R.drawable.error);
                    newpwd.requestFocus();
                    return;
                }

                // The old password is checked locally against the one held from login; a mismatch
                // stops here and nothing is sent.
                if (!oldPassword.equals(ResponseString.getLoginPassword())) {
                    BasePage.toastValidationMessage(ChangePwd.this, "Please Enter Correct Old Password", com.norvalia.R.drawable.error);

                    oldpwd.requestFocus();
                    return;
                }

                // The new password is non-empty at this point, so this condition always holds and
                // the old password is always scanned; the first banned character found stops with
                // the same message the watchers show.
                if (newPassword.length() > 0) {

                    for (char c : chars) {
                        if (oldPassword.contains(Character.toString(c)))
                        {
                            BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), com.norvalia.R.drawable.error);
                            return;
                        }
                    }
                }
                if (newPassword.length() > 0) {
                    for (char c : chars) {
                        if (newPassword.contains(Character.toString(c)))
                        {
                            BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), com.norvalia.R.drawable.error);
                            return;
                        }
                    }

                }
                // The PIN is read and checked only when the session requires one, matching the
                // field's visibility set in onCreate.
                if(ResponseString.getRequiredSmsPin())
                {
                    String sms_pin = smspin.getText().toString();
                    if (!checkSMSPin(ChangePwd.this, sms_pin)) {
                        BasePage.toastValidationMessage(ChangePwd.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        smspin.requestFocus();
                        return;

                    }
                }

                try {

                    if (BasePage.isInternetConnected(ChangePwd.this)) {
                        // Reads the status code and message from ResponseString rather than from
                        // its result argument, so the request must have stored them there.
                        callback objcallback = new callback() {

                            @Override
                            public void run(String result) {
                                if (ResponseString.getStcode().equals("0")) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ChangePwd.this);
                                    builder.setTitle(R.string.app_name);
                                    builder.setMessage(ResponseString.getStmsg());

                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // After a successful change the screen closes and
                                            // logout ends the session; nothing here updates the
                                            // stored login password.
                                            finish();

                                            logout(ChangePwd.this);

                                        }
                                    });

                                    builder.show();

                                } else {
                                    BasePage.toastValidationMessage(ChangePwd.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);

                                }

                            }
                        };

                        // Reads the fields again, in the same click, so the values equal
                        // oldPassword and newPassword; the old password goes first.
                        new AsyncTaskCommon(ChangePwd.this, objcallback, oldpwd.getText().toString(), newpwd.getText().toString())
                                .onPreExecute("ChangePassword");
                    } else {
                        BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

                    }
                } catch (Exception e) {
                    // Errors while starting the request are printed and sent to Crashlytics; the
                    // user gets no message.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try
        {
            MenuInflater inflater = getMenuInflater();
            // Members at or above rtlevel get the menu_rt menu, and others get the sign-out menu.
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);

            } else {
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        }catch (NumberFormatException e)
        {
            // A NumberFormatException here is reported with a toast and to Crashlytics, and the
            // method still returns true.
            Toast.makeText(ChangePwd.this, getResources().getString(com.norvalia.R.string.numberformaterror), Toast.LENGTH_LONG).show();
            Crashlytics.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only sign-out and recharge status are handled; other items are still reported as
        // consumed.
        int id=item.getItemId();
        if (id==R.id.action_signout) {
            logout(ChangePwd.this);
        }else if(id==com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(ChangePwd.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // With the drawer absent or closed, this screen finishes and settingList opens with
        // CLEAR_TOP, so an existing settingList instance in the stack is brought forward and the
        // activities above it are cleared.
        if (fullLayout == null || !fullLayout.isDrawerOpen(Gravity.START)) {
            finish();
            Intent ret_support = new Intent(ChangePwd.this, settingList.class);
            ret_support.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ret_support);
        } else {
            fullLayout.closeDrawer(Gravity.START);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog whenever the screen leaves the foreground, such as during
        // logout or back navigation while a request is running.
        closeProgressDialog();
    }
}
