/*
 * Collects a would-be member's type and contact details and sends them as a MemberEnquiry. The
 * type comes from CustomDialogEnquiryActivity, which fills the static mtypeNo and txtMtype. On
 * submit, the fields are checked in a fixed order and the first failure shows its message and
 * stops the submit. A valid form goes to BaseActivity.sendForm, whose success dialog returns the
 * user to login; the back key returns there too.
 */
package com.quanotec.dashboard;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.quanotec.R;

/**
 * Enquiry form for someone who wants to become a member: the member type (picked in
 * CustomDialogEnquiryActivity) and contact details go to the MemberEnquiry service, whose message
 * is shown; on success the form goes back to the login screen.
 */
public class Enquiry extends AppCompatActivity {

    /**
     * Static, so that CustomDialogEnquiryActivity can set them; they belong to the most recently
     * created instance.
     */
    public static String mtypeNo = "";
    /**
     * The dialog writes the chosen type's name here, so it must point at the view of the screen
     * currently shown.
     */
    public static TextView txtMtype;

    /**
     * Only first name and mobile are required. Last name, firm, address, city and pin code are
     * sent as typed, even when empty.
     */
    EditText editFname, editLname, editFirm, editMobile, editEmail, editAddress, editCity, editPincode;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);

        // Cleared on every create so a type picked on an earlier visit is not sent again without
        // being picked.
        mtypeNo = "";
        txtMtype = (TextView) findViewById(R.id.enquiry_mtype);
        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editFirm = (EditText) findViewById(R.id.firm);
        editMobile = (EditText) findViewById(R.id.mobile);
        editEmail = (EditText) findViewById(R.id.email);
        editAddress = (EditText) findViewById(R.id.address);
        editCity = (EditText) findViewById(R.id.city);
        editPincode = (EditText) findViewById(R.id.pincode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Tapping the type label opens the picker; nothing else sets mtypeNo.
        txtMtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                CustomDialogEnquiryActivity dialog = new CustomDialogEnquiryActivity();
                dialog.show(fm, "dialog");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at submit time, so edits made after an earlier failed submit
                // are used.
                String fname = editFname.getText().toString();
                String lname = editLname.getText().toString();
                String firm = editFirm.getText().toString();
                String mobile = editMobile.getText().toString();
                String email = editEmail.getText().toString();
                String address = editAddress.getText().toString();
                String city = editCity.getText().toString();
                String pincode = editPincode.getText().toString();

                // The type is checked before any text field, so an empty form first asks for the
                // member type.
                if (mtypeNo.length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsselectmtype), com.norvalia.R.drawable.error);
                    return;
                }
                if (fname.length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfullname), com.norvalia.R.drawable.error);
                    editFname.requestFocus();
                    return;
                }
                if (mobile.length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                // The length must be exactly 10: "98765" gives the mobilelength message, and so
                // does an 11-digit number. Digits themselves are not checked here.
                if (mobile.length() != 10) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                // E-mail is optional. An empty value skips the format check, and only a non-empty
                // value must pass isValidEmail.
                if (email.length() > 0 && !BaseActivity.isValidEmail(email)) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                    editEmail.requestFocus();
                    return;
                }

                // The argument order after the Runnable is the order sendForm passes on: type
                // number, first name, last name, firm, mobile, e-mail, address, city, pin code.
                BaseActivity.sendForm(Enquiry.this, "MemberEnquiry", new Runnable() {
                    @Override
                    public void run() {
                        backToLogin();
                    }
                }, mtypeNo, fname, lname, firm, mobile, email, address, city, pincode);
            }
        });
    }

    /**
     * LoginActivity finished itself before opening this screen, so it is started again.
     */
    private void backToLogin() {
        // The screen finishes before starting login, so back from login does not return to this
        // form.
        finish();
        Intent in = new Intent(Enquiry.this, LoginActivity.class);
        startActivity(in);
    }

    /**
     * Back does the same as a successful submit, reopening login instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        backToLogin();
    }
}
