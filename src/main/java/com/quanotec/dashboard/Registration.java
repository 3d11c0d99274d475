/*
 * Runs a form screen that signs up a new member, filling its choice lists from the local database
 * and from server requests, then sending the entered details in one "MemberRegistration" request.
 * onCreate loads the state list, then chains two requests: the pattern list first, then the group
 * list. When the group list arrives, both lists are read back from database tables and their
 * spinners are filled. For members one level below Constants.rtlevel, a scheme request follows.
 * The register button checks each field in a fixed order before sending. After a successful reply,
 * the form is reset and a member list request is fired. Request outcomes are read through the
 * static ResponseString getters, and the member level lives in the static Constants fields.
 */
package com.quanotec.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import androidx.appcompat.app.AlertDialog;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskSchemeList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.adapter.SPPatternGroupAdapter;
import com.quanotec.adapter.SpinnerSchemeAdapter;

import java.util.ArrayList;

/**
 * Screen flow depends on the shared progress dialog opened in onCreate. Whichever request ends the
 * loading chain must close it.
 */
public class Registration extends BaseActivity {

    private EditText editMobile, editEmail, editFname, editLname, editFirm, editAadharno, editPanno, editPincode;
    Button rgstrButton;

    DatabaseHelper db;
    String fname, lname, firm, mobile, email;
    AsynctaskPatternList myPattern;
    AsynctaskGroupList myGroup;
    AsynctaskSchemeList myScheme;

    /**
     * Each list's index order matches its spinner's positions, because every adapter is built from
     * the same list. A selected position is therefore used directly with get() when registering.
     */
    ArrayList<PatternGroupGeSe> patternArray, groupArray, schemeArray;
    ArrayList<StateData> stateArray;

    Spinner spinnerDiscount, spinnerGroup, spinnerScheme, spinnerState;
    SPPatternGroupAdapter adapter, dadapter;
    SpinnerSchemeAdapter schemeAdapter;
    SPStateAdapter stateAdapter;
    TextView txtScheme;
    /**
     * Stays empty unless a scheme was picked while the scheme spinner is in use. An empty value is
     * what gets sent otherwise.
     */
    String schemeId = "";
    PatternGroupGeSe pggse;
    String discountId, groupId;
    /**
     * Set only by the scheme request callback. It decides whether the scheme choice is validated,
     * read and reset.
     */
    boolean isScheme = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.quanotec.R.layout.registration);
        // Installs the crash handler only when a different one is in place, so recreating the
        // screen does not replace an existing ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Registration.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag so it renders in white on the
        // status-bar-coloured background.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.quanotec.R.string.txt_Registration) + "</font>"));

        db = new DatabaseHelper(this);
        editFname = (EditText) findViewById(com.quanotec.R.id.fname);
        editLname = (EditText) findViewById(com.quanotec.R.id.lname);
        editFirm = (EditText) findViewById(com.quanotec.R.id.firm);
        editEmail = (EditText) findViewById(com.quanotec.R.id.email);
        editMobile = (EditText) findViewById(com.quanotec.R.id.mobile);
        editPanno = (EditText) findViewById(com.quanotec.R.id.pancard);
        editAadharno = (EditText) findViewById(com.quanotec.R.id.aadharno);
        editPincode = (EditText) findViewById(com.quanotec.R.id.pincode);

        rgstrButton = (Button) findViewById(com.quanotec.R.id.btnRegister);
        spinnerDiscount = (Spinner) findViewById(com.quanotec.R.id.sDiscount);
        spinnerGroup = (Spinner) findViewById(com.quanotec.R.id.sGroup);
        spinnerScheme = (Spinner) findViewById(com.quanotec.R.id.sScheme);
        txtScheme = (TextView) findViewById(com.quanotec.R.id.txtScheme);
        spinnerState = (Spinner) findViewById(com.quanotec.R.id.sState);

        try {
            // Both values are parsed only when both strings are non-empty. If the first parses but
            // the second throws, membertype is updated while rtlevel keeps its earlier value. Both
            // values feed the scheme decision below and the menu choice.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        }catch (NumberFormatException nfe)
        {
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
        }

        patternArray = new ArrayList<PatternGroupGeSe>();
        groupArray = new ArrayList<PatternGroupGeSe>();
        schemeArray = new ArrayList<PatternGroupGeSe>();
        stateArray = new ArrayList<StateData>();


        // The state list comes from the local state table, not from the server, so the state
        // spinner is filled before any network work starts.
        stateArray = GetStateList(this,DatabaseHelper.sqtable_StateInfo);
        refreshStateSpinner();

        // The dialog opened here is closed by one of the branches below or by the request
        // callbacks, depending on the path taken.
        showProgressDialog(this);
        // When either list is empty they are fetched over the network. Otherwise the spinners are
        // filled from the lists already held.
        if (patternArray.isEmpty() || groupArray.isEmpty()) {
            if (isInternetConnected(this)) {
                try {

                    // Pattern list is loaded first, then the group list
                    myPattern = new AsynctaskPatternList(this, new PGinterface() {
                        @Override
                        public void run(ArrayList<PatternGroupGeSe> patternGroup) {
                            // The pattern result passed in is ignored. Its only job here is to
                            // start the group request, so both requests run one after the other.
                            myGroup.onPreExecute("GetGroupList");
                        }
                    }, "PATTERNID", "PATTERNNAME");

                    // myGroup must be assigned before myPattern.onPreExecute runs below, because
                    // the pattern callback calls it. Moving the start call above this line would
                    // hit a null field.
                    myGroup = new AsynctaskGroupList(this, new PGinterface() {
                        @Override
                        public void run(ArrayList<PatternGroupGeSe> patternGroup) {

                            // Both lists are read from their database tables rather than taken
                            // from the callback argument. The column names given here select the
                            // id and name columns of each table.
                            patternArray = GetPatternList(Registration.this,DatabaseHelper.sqtable_PatternListInfo, "PatternID", "PatternName");
                            groupArray = GetGroupList(Registration.this, DatabaseHelper.sqtable_GroupListInfo, "GroupID", "GroupName");

                            refreshPatternSpinner();
                            refreshGroupSpinner();
                            // Only members exactly one level below rtlevel get the scheme choice.
                            // For example, with rtlevel 4, a membertype of 3 triggers getScheme,
                            // while 2 or 4 closes the dialog at once.
                            if (Constants.membertype == Constants.rtlevel-1)
                            {
                                getScheme();
                            }else
                                closeProgressDialog();

                        }
                    }, "GROUPID", "GROUPNAME");

                    // Starting the pattern request is the single entry point of the chain:
                    // pattern, then group, then optionally scheme.
                    myPattern.onPreExecute("GetPatternList", 0);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            } else {
                // Without a connection no list is fetched, so the discount and group spinners stay
                // empty and later validation will stop on them.
                toastValidationMessage(this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                closeProgressDialog();
            }

        } else {
            refreshPatternSpinner();
            refreshGroupSpinner();
            if (Constants.membertype == Constants.rtlevel-1)
            {
                getScheme();
            }else
                closeProgressDialog();

        }



        rgstrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while a request is pending. Each early return below
                // re-enables it, as does the reply callback.
                rgstrButton.setEnabled(false);

                // Checks run in this order, and only the first failing one is reported: firm,
                // first name, last name, mobile, discount, group, scheme, state, then email.
                if (editFirm.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(com.quanotec.R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    editFirm.requestFocus();
                    return;
                }

                if (editFname.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(com.quanotec.R.string.plsenterfname), com.norvalia.R.drawable.error);
                    editFname.requestFocus();
                    return;
                }
                if (editLname.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(com.quanotec.R.string.plsenterlname), com.norvalia.R.drawable.error);
                    editLname.requestFocus();
                    return;
                }
                if (editMobile.getText().toString().isEmpty()) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                    editMobile.requestFocus();
                    return;
                } else if (editMobile.getText().toString().length() != 10) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
                    return;
                }

                // A position below zero means nothing is selected, which happens when the
                // spinner's list is empty.
                if (spinnerDiscount.getSelectedItemPosition() < 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(com.quanotec.R.string.plsenterdiscount), com.norvalia.R.drawable.error);
                    spinnerDiscount.requestFocus();
                    return;
                }
                if (spinnerGroup.getSelectedItemPosition() < 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(com.quanotec.R.string.plsentergroup), com.norvalia.R.drawable.error);
                    spinnerGroup.requestFocus();
                    return;
                }
                // The scheme choice is required only when the scheme list loaded with status "0".
                // The state choice is always checked.
                if (isScheme) {
                    if (spinnerScheme.getSelectedItemPosition() < 0) {
                        rgstrButton.setEnabled(true);
                        toastValidationMessage(Registration.this, "Please Select Scheme", com.norvalia.R.drawable.error);
                        spinnerScheme.requestFocus();
                        return;
                    }
                }
                if (spinnerState.getSelectedItemPosition() < 0) {
                    spinnerState.requestFocus();
                    toastValidationMessage(Registration.this, "Please Select State", com.norvalia.R.drawable.error);
                    rgstrButton.setEnabled(true);
                    return;
                }

                // Email is optional; its format is checked only when something was typed.
                email = editEmail.getText().toString();
                if (email.length() > 0) {
                    Boolean result = isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (!result) {
                        rgstrButton.setEnabled(true);
                        toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }

                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                mobile = editMobile.getText().toString();


                // These get() calls rely on the validation above, which guarantees each position
                // is at least zero.
                PatternGroupGeSe discount = patternArray.get(spinnerDiscount.getSelectedItemPosition());
                discountId = discount.getPatternId();
                PatternGroupGeSe group = groupArray.get(spinnerGroup.getSelectedItemPosition());
                groupId = group.getGroupId();
                // The state code is an int and is later sent as its decimal text; for example, 27
                // becomes "27".
                int stateCode = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
                if (isScheme) {
                    pggse = schemeArray.get(spinnerScheme.getSelectedItemPosition());
                    schemeId = pggse.getSchemeId();
                }
                try {
                    if (isInternetConnected(Registration.this)) {

                            // Arguments are positional and must stay in the order the task
                            // expects. Two empty strings fill slots this screen does not collect,
                            // and the identity and pincode fields are sent as typed, even if
                            // empty.
                            new AsyncTaskCommon(Registration.this, new callback() {
                                @Override
                                public void run(String result) {
                                    rgstrButton.setEnabled(true);
                                    // Status "0" counts as success. Any other code shows the
                                    // server's message as an error toast and leaves the form
                                    // filled.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                Registration.this);

                                        alertDialogBuilder.setTitle(com.quanotec.R.string.app_name);

                                        alertDialogBuilder
                                                .setMessage(ResponseString.getStmsg());

                                        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,int id) {

                                                        // Clearing happens only after the user confirms the
                                                        // dialog, so the entered values stay visible while
                                                        // the success message is shown.
                                                        editEmail.setText("");
                                                        editFirm.setText("");
                                                        editFname.setText("");
                                                        editLname.setText("");
                                                        editMobile.setText("");
                                                        editPanno.setText("");
                                                        editPincode.setText("");
                                                        editAadharno.setText("");
                                                        // Each spinner goes back to its first item. This
                                                        // does not clear them, so the next registration
                                                        // starts with the first discount, group and state
                                                        // preselected.
                                                        spinnerGroup.setSelection(0);
                                                        spinnerDiscount.setSelection(0);
                                                        spinnerState.setSelection(0);
                                                        editFirm.requestFocus();
                                                        // Setting the adapter again resets the scheme
                                                        // spinner's selection. This is done only when the
                                                        // scheme choice is in use.
                                                        if(isScheme)
                                                        {
                                                            spinnerScheme.setAdapter(schemeAdapter);
                                                        }
                                                        dialog.dismiss();
                                                        closeProgressDialog();
                                                        // The member list request fires after every
                                                        // successful registration.
                                                        GetmemberList();
                                                    }
                                                });

                                        AlertDialog alertDialog = alertDialogBuilder.create();

                                        alertDialog.show();
                                    }else {
                                        toastValidationMessage(Registration.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }

                                }
                            }, fname, firm, lname, mobile, email,groupId,discountId,schemeId,editPanno.getText().toString(),editAadharno.getText().toString(),"",""+stateCode,editPincode.getText().toString(),"").onPreExecute("MemberRegistration");


                    }else {
                        // The button is re-enabled so the user can retry once a connection is
                        // available.
                        toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        rgstrButton.setEnabled(true);
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

            }



        });



    }

    /**
     * Fetches the scheme list and shows or hides the scheme spinner and its label based on the
     * reply status. It always ends by closing the progress dialog opened in onCreate, whether the
     * reply arrives or there is no connection.
     */
    void getScheme() {
        if (isInternetConnected(this)) {

            try {
                myScheme = new AsynctaskSchemeList(this, new PGinterface() {
                    @Override
                    public void run(ArrayList<PatternGroupGeSe> schemeArray) {

                        // The callback parameter shadows the field of the same name, so the field
                        // is assigned through Registration.this below.
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            Registration.this.schemeArray = schemeArray;
                            schemeAdapter = new SpinnerSchemeAdapter(Registration.this, com.norvalia.R.layout.listview_raw, Registration.this.schemeArray);
                            spinnerScheme.setAdapter(schemeAdapter);
                            spinnerScheme.setVisibility(View.VISIBLE);
                            txtScheme.setVisibility(View.VISIBLE);
                            isScheme = true;
                        } else {
                            // On any non-"0" status, the scheme row is removed from the layout and
                            // isScheme turns false. Registration then skips the scheme check and
                            // leaves schemeId as it was.
                            spinnerScheme.setVisibility(View.GONE);
                            txtScheme.setVisibility(View.GONE);
                            isScheme = false;
                        }
                        closeProgressDialog();
                    }
                }, "SCMID", "SCMNAME");



                myScheme.onPreExecute("GetMembershipSchemeList");
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }

        } else {
            toastValidationMessage(Registration.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            closeProgressDialog();
        }

    }
    /**
     * The same level fields used for the scheme decision choose the menu. Members at or above
     * rtlevel get menu_rt, and all others get menu_signout.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // retailer-level members get the retailer menu, others the sign-out menu
        MenuInflater inflater = getMenuInflater();
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    //menu item selected on action bar

        // Only sign-out and recharge status are handled. Any other item is still reported as
        // consumed by returning true.
        if (item.getItemId() == com.quanotec.R.id.action_signout) {
            logout(Registration.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(Registration.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // An open side drawer takes the back press first; only a second press leaves the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
            fullLayout.closeDrawer(Gravity.START);
        else {
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage instance to the front and
            // removes activities above it, instead of stacking another copy.
            finish();
            Intent intent = new Intent(Registration.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }



    /**
     * Builds a fresh adapter over groupArray on every call, so a reassigned list is picked up.
     * Exceptions are logged and leave the spinner unchanged.
     */
    public void refreshGroupSpinner() {
        try {

            if (groupArray != null) {
                // The final false marks this as the group list; the pattern spinner passes true,
                // and the effect of that flag lies in the adapter.
                dadapter = new SPPatternGroupAdapter(this, com.norvalia.R.layout.listview_raw, groupArray, false);
                dadapter.notifyDataSetChanged();
                spinnerGroup.setAdapter(dadapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Same approach as the group spinner but over patternArray for the discount spinner. A null
     * list leaves the current adapter in place.
     */
    public void refreshPatternSpinner() {
        try {

            if (patternArray != null) {
                adapter = new SPPatternGroupAdapter(this, com.norvalia.R.layout.listview_raw, patternArray, true);
                adapter.notifyDataSetChanged();
                spinnerDiscount.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    /**
     * Fills the state spinner from stateArray, which onCreate loads from the database before any
     * request starts. A null list leaves the spinner without an adapter.
     */
    public void refreshStateSpinner() {
        try {

            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(this, com.norvalia.R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }



    /**
     * Fires the member list request with the column keys to read. Its callback is empty, so this
     * screen does nothing with the returned list.
     */
    private void GetmemberList()
    {
        try {
            AsynctaskMemberList myMem = new AsynctaskMemberList(Registration.this, new MemberListCallback() {
                @Override
                public void run(ArrayList<MemebrListGeSe> memberList) {
                }
            }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE","DMRBAL");
            myMem.onPreExecute("GetMemberList");


        }catch (Exception e)
        {
            // Unlike the other handlers in this class, a failure here is only printed and not sent
            // to Crashlytics.
            e.printStackTrace();
        }
    }


}
