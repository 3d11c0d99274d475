/*
 * Lets the member view and edit profile details held in static ResponseString getters and setters,
 * then submits the edits. onCreate fills the text fields from ResponseString, builds a disabled
 * state spinner from a local state table and preselects the stored state ID. The button handler
 * checks the required fields in a fixed order, then passes every value to AsyncTaskCommon under
 * the "EditMyProfile" action name along with a callback. That callback reads the status code from
 * ResponseString. On "0" it copies the edited values back into ResponseString and shows a dialog
 * whose OK button opens MyProfile; on any other code it shows the returned message as a toast.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

import java.util.ArrayList;

public class EditProfile extends BaseActivity {

    /**
     * The edit_ strings first hold the ResponseString values used to fill the fields. Each button
     * press overwrites them with the typed text, and the success callback reads them from there to
     * write back.
     */
    private TextView editfirm, editfname, editlname, editfirmaddress, editAadharno, editPanno, editPincode, editCity;
    private String edit_firm, edit_fname, edit_lname, edit_firmadres, edit_aadharno, edit_panno, edit_pincode, edit_city, edit_email;

    /**
     * The spinner is disabled at setup, so the submitted state ID is always the preselected one,
     * or position 0 when no state matched.
     */
    private Spinner spinnerState;
    private EditText edtemail;

    SPStateAdapter stateAdapter;

    /**
     * The adapter is built from this same list, so a spinner position is also an index into
     * stateArray; the lookup before submitting relies on that match.
     */
    ArrayList<StateData> stateArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag so it renders in white over the status-bar
        // colour.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.editprofile) + "</font>"));

        editfirm = findViewById(R.id.editpro_firm);
        editfname = findViewById(R.id.editpro_fname);
        editlname = findViewById(R.id.editpro_lname);
        editfirmaddress = findViewById(R.id.editpro_address1);
        editPanno = findViewById(R.id.pancard);
        editAadharno = findViewById(R.id.aadharno);
        editPincode = findViewById(R.id.pincode);
        editCity = findViewById(R.id.city);
        edtemail = findViewById(R.id.email);

        spinnerState = findViewById(R.id.sState);

        Button btn = findViewById(R.id.btn_editpro);

        // The starting values come from static ResponseString state, so they reflect whatever
        // profile was last stored there.
        edit_firm = ResponseString.getFirm();
        edit_fname = ResponseString.getFirstName();
        edit_lname = ResponseString.getLastName();
        edit_firmadres = ResponseString.getFirmAddress();
        edit_aadharno = ResponseString.getAadharNo();
        edit_panno = ResponseString.getPanCardNo();
        edit_pincode = ResponseString.getPincode();
        edit_city = ResponseString.getFirmCity();
        edit_email = ResponseString.getFirmEmail();

        spinnerState.setEnabled(false);

        editfirm.setText(edit_firm);
        editfname.setText(edit_fname);
        editlname.setText(edit_lname);
        editfirmaddress.setText(edit_firmadres);
        editAadharno.setText(edit_aadharno);
        editPanno.setText(edit_panno);
        editPincode.setText(edit_pincode);
        editCity.setText(edit_city);
        edtemail.setText(edit_email);

        stateArray = new ArrayList<>();
        // The list is read from the local state table through GetStateList.
        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);

        refreshStateSpinner();

        // Preselect the member's current state in the spinner
        boolean setCurrentstate = false;
        // The first state whose ID equals the stored one wins and ends the loop. Example: with IDs
        // [3, 7, 9] and a stored ID of 7, stateposition becomes 1. With no match it stays 0,
        // selecting the first state.
        int stateposition = 0;
        for (int pos = 0; pos < stateArray.size(); pos++) {
            if (stateArray.get(pos).getStateID() == ResponseString.getStateID()) {
                setCurrentstate = true;
                stateposition = pos;

            }
            if (setCurrentstate)
                break;
        }
        spinnerState.setSelection(stateposition);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                edit_firm = editfirm.getText().toString();
                edit_fname = editfname.getText().toString();
                edit_lname = editlname.getText().toString();
                edit_firmadres = editfirmaddress.getText().toString();
                edit_aadharno = editAadharno.getText().toString();
                edit_panno = editPanno.getText().toString();
                edit_pincode = editPincode.getText().toString();
                edit_city = editCity.getText().toString();
                edit_email = edtemail.getText().toString();

                // Checks stop at the first empty field, which gets a toast and focus. The order is
                // first name, last name, address, city, then email. The firm name, Aadhaar, PAN
                // and pincode are not checked and may be sent empty.
                if (edit_fname.length() == 0) {
                    BasePage.toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterfname), com.norvalia.R.drawable.error);
                    editfname.requestFocus();
                    return;
                } else if (edit_lname.length() == 0) {
                    BasePage.toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterlname), com.norvalia.R.drawable.error);
                    editlname.requestFocus();
                    return;
                } else if (edit_firmadres.length() == 0) {
                    BasePage.toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenteradres), com.norvalia.R.drawable.error);
                    editfirmaddress.requestFocus();
                    return;
                } else if (edit_city.length() == 0) {
                    BasePage.toastValidationMessage(EditProfile.this, getResources().getString(com.norvalia.R.string.plsentercity), com.norvalia.R.drawable.error);
                    editCity.requestFocus();
                    return;
                } else if (edit_email.length() == 0) {
                    BasePage.toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenteremail), com.norvalia.R.drawable.error);
                    edtemail.requestFocus();
                    return;
                } else {
                    // The ID is made final so the callback can capture it and store it in
                    // ResponseString on success.
                    final int stateID = stateArray.get(spinnerState
                            .getSelectedItemPosition()).getStateID();

                    try {

                        // Without a connection no request is built, and only a toast is shown.
                        if (BasePage.isInternetConnected(EditProfile.this)) {
                            callback obj = new callback() {

                                @Override
                                public void run(String result) {
                                    // The callback ignores its result argument and decides purely
                                    // on the status code in ResponseString.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditProfile.this);
                                        alertDialog.setTitle(R.string.app_name);
                                        alertDialog.setMessage(ResponseString.getStmsg());
                                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // OK closes this screen and opens MyProfile with a
                                                // slide transition.
                                                finish();
                                                Intent i = new Intent(EditProfile.this, MyProfile.class);
                                                overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                                startActivity(i);
                                            }
                                        });
                                        // ResponseString is updated only after a "0" status, so a
                                        // rejected edit leaves the stored profile as it was.
                                        ResponseString.setFirstName(edit_fname);
                                        ResponseString.setLastName(edit_lname);
                                        ResponseString.setFirmAddress(edit_firmadres);
                                        ResponseString.setAadharNo(edit_aadharno);
                                        ResponseString.setPanCardNo(edit_panno);
                                        ResponseString.setStateID(stateID);
                                        ResponseString.setPincode(edit_pincode);
                                        ResponseString.setFirmCity(edit_city);
                                        ResponseString.setFirmEmail(edit_email);

                                        alertDialog.show();
                                    } else {
                                        BasePage.toastValidationMessage(EditProfile.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }
                                }
                            };
                            // The order of the arguments is what AsyncTaskCommon receives. The
                            // state ID is turned into a string by concatenating it with an empty
                            // string.
                            new AsyncTaskCommon(EditProfile.this, obj, edit_firm, edit_fname, edit_lname, edit_firmadres, edit_aadharno, edit_panno,
                                    edit_pincode, ""
                                    + stateID, edit_city, edit_email).onPreExecute("EditMyProfile");
                        } else {
                            BasePage.toastValidationMessage(EditProfile.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }
                    } catch (Exception e) {

                        // A failure here is not logged. Instead, ExceptionHandler is installed as
                        // the default handler for later uncaught exceptions.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(EditProfile.this));
                    }


                }
            }
        });
    }

    /**
     * Builds a new adapter over stateArray on each call and is skipped when the list is null. Any
     * exception is printed and sent to Crashlytics rather than thrown.
     */
    public void refreshStateSpinner() {
        try {

            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(this, com.norvalia.R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Back first closes an open navigation drawer. Otherwise it finishes this screen and opens
     * MyProfile with FLAG_ACTIVITY_CLEAR_TOP. If MyProfile is already in the task, the activities
     * above it are cleared instead of stacking a new copy.
     */
    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent i = new Intent(EditProfile.this, MyProfile.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members whose type is at least the level in Constants get the menu_rt menu. All others
        // get only the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sign-out and recharge status are the handled items; logout and lastRechargeStatus run
        // with this activity.
        if (item.getItemId() == R.id.action_signout) {
            logout(this);

        }
        else if (item.getItemId() == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(this);
        }
        // Returns true for every item, including unhandled ones, so no item selection reaches the
        // superclass.
        return true;
    }
}
