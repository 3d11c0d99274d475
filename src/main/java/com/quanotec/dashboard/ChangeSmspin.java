/*
 * Lets a user replace a four-digit SMS PIN. The click handler reads the old and new PIN fields and
 * validates them in a fixed order, against each other and against the PIN held in ResponseString.
 * Only when every check passes and a connection is available does it start an AsyncTaskCommon
 * request named "ChangeSMSPin". The request's callback reads the outcome from ResponseString's
 * status code and message, stores the new PIN on success, and shows a dialog whose OK button
 * clears both fields. The options menu depends on the member level, and Back returns to the
 * settings list.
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

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;

public class ChangeSmspin extends BaseActivity {
    Button changeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.quanotec.R.layout.changesmspin);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.quanotec.R.string.txt_changesmspin) + "</font>"));

        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so reopening the screen keeps the existing one instead of creating
        // another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        changeButton = (Button) findViewById(com.quanotec.R.id.btn_smspin);

        changeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final EditText smspin = (EditText) findViewById(com.quanotec.R.id.oldsmspin);
                final EditText newsmspin = (EditText) findViewById(com.quanotec.R.id.newsmspin);

                String osmspin = smspin.getText().toString();
                final String nsmspin = newsmspin.getText().toString();
                // The current PIN is read from shared ResponseString state, not fetched from the
                // server at click time, and the old-PIN check below compares against it.
                String actsmspin = ResponseString.getSmspwd();

                // The checks run in order, and the first one that fails shows a toast and moves
                // focus. For example, old "12" and new "5678" pass both empty checks and stop at
                // the length check, with focus on the old field. Old "1234" and new "1234", with
                // "1234" stored, pass the length and match checks and stop at the same-PIN check.
                if (osmspin.length() == 0) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(com.norvalia.R.string.plsentersmspin), com.norvalia.R.drawable.error);
                    smspin.requestFocus();

                } else if (nsmspin.length() == 0) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(com.norvalia.R.string.plsentersmspin), com.norvalia.R.drawable.error);
                    newsmspin.requestFocus();

                } else if (osmspin.length() != 4 || nsmspin.length() != 4) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(com.norvalia.R.string.plsdigitsmspin), com.norvalia.R.drawable.error);
                    smspin.requestFocus();

                } else if (!osmspin.equals(actsmspin)) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, "Please check your Old SMS Pin", com.norvalia.R.drawable.error);
                    smspin.requestFocus();

                } else if (nsmspin.equals(osmspin)) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, "New SMS Pin must not same as Old SMS Pin", com.norvalia.R.drawable.error);
                    newsmspin.requestFocus();

                } else {
                    try {
                        if (BasePage.isInternetConnected(ChangeSmspin.this)) {

                            final callback objcallback = new callback() {
                                @Override
                                public void run(String result) {
                                    // A status code of "0" is treated as success. Any other code
                                    // shows the server's message as an error toast and leaves both
                                    // fields as typed.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(ChangeSmspin.this);
                                        alert.setTitle(com.quanotec.R.string.app_name);
                                        alert.setMessage(ResponseString.getStmsg());
                                        alert.setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        smspin.setText("");
                                                        newsmspin.setText("");
                                                        smspin.requestFocus();
                                                    }
                                                });
                                        // Runs before the dialog is shown, and so before the OK
                                        // button clears the fields. The new PIN that was sent is
                                        // stored here, and later changes are checked against it.
                                        ResponseString.setSmspwd(nsmspin);
                                        alert.show();
                                    } else {
                                        BasePage.toastValidationMessage(ChangeSmspin.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }

                                }
                            };

                            // The old and new PIN go to the request as its two parameters, read
                            // from the fields at this point.
                            String oldpin = smspin.getText().toString();
                            String gsmspin = newsmspin.getText().toString();
                            new AsyncTaskCommon(ChangeSmspin.this, objcallback, oldpin, gsmspin).onPreExecute("ChangeSMSPin");
                        } else {
                            BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);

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
        // Members at or above rtlevel get menu_rt. Everyone else gets the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection, including unknown items, returns true, so none of them reach the
        // superclass handler.
        if (item.getItemId() == com.quanotec.R.id.action_signout) {
            logout(this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer, from BaseActivity's fullLayout, is closed first. Only a
        // second Back leaves the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            // With CLEAR_TOP, an existing settingList instance in the task is brought forward and
            // the activities above it are removed.
            Intent next = new Intent(this, settingList.class);
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(next);
        }

    }
}
