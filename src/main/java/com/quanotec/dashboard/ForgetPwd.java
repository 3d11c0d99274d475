/*
 * Sends a forgotten-password request built from the typed mobile number, e-mail and SMS PIN
 * through BaseActivity.sendForm. The fields are checked in order, and the first failure shows its
 * message, focuses that field and stops the request. On success, OK in the server's message dialog
 * returns to login, and the back key does too.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.quanotec.R;

/**
 * Asks the server for a forgotten password with the member's mobile number, e-mail and SMS PIN,
 * shows its message, and on success goes back to the login screen.
 */
public class ForgetPwd extends AppCompatActivity {

    EditText editMobile, editEmail, editSmspin;
    Button btnForgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpwd);

        editMobile = (EditText) findViewById(R.id.forgot_mobileno);
        editEmail = (EditText) findViewById(R.id.forgot_email);
        editSmspin = (EditText) findViewById(R.id.forgot_smspin);
        btnForgot = (Button) findViewById(R.id.btn_forgot);

        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = editMobile.getText().toString();
                String email = editEmail.getText().toString();
                String smspin = editSmspin.getText().toString();

                // The mobile number is checked first: an empty field asks for a number, and any
                // length other than 10 (for example 9 digits) gives the mobilelength message.
                if (mobile.length() == 0) {
                    BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                if (mobile.length() != 10) {
                    BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                // E-mail may be left empty. Only text that is actually typed must pass
                // isValidEmail.
                if (email.length() > 0 && !BaseActivity.isValidEmail(email)) {
                    BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                    editEmail.requestFocus();
                    return;
                }
                // The SMS PIN is required but its length is not checked, so any non-empty value is
                // sent.
                if (smspin.length() == 0) {
                    BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsentersmspin), com.norvalia.R.drawable.error);
                    editSmspin.requestFocus();
                    return;
                }

                // The values are sent in the order mobile, e-mail, SMS PIN, and an empty e-mail is
                // sent as an empty string.
                BaseActivity.sendForm(ForgetPwd.this, "ForgotPassword", new Runnable() {
                    @Override
                    public void run() {
                        backToLogin();
                    }
                }, mobile, email, smspin);
            }
        });
    }

    /**
     * LoginActivity finished itself before opening this screen, so it is started again.
     */
    private void backToLogin() {
        // Finishing first keeps this screen off the back stack once login is shown again.
        finish();
        Intent in = new Intent(ForgetPwd.this, LoginActivity.class);
        startActivity(in);
    }

    /**
     * Back reopens login rather than leaving the app.
     */
    @Override
    public void onBackPressed() {
        backToLogin();
    }
}
