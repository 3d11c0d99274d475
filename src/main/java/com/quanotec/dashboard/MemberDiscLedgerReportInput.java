/*
 * Collects a member and a from/to date range, checks them, and requests the discount ledger
 * through AsynctaskLedger. The dates live in six int fields that both the pickers and the submit
 * check read, and the shown text is rebuilt from them each time a date is set. That shown text is
 * what gets sent. The member choice is tracked by selectedMcode and selectedText, written on a
 * suggestion click and compared on submit, so a request carries only a code that matches the text
 * still in the box.
 */
package com.quanotec.dashboard;

import android.app.DatePickerDialog;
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Inputs of the member discount ledger: a member picked from the member list (none: the member's
 * own) and a date range.
 * The GetMemberDiscLedger request fills AsynctaskLedger.ledgerArray, which MemberLedgerReport
 * lists, as for the member ledger.
 */
public class MemberDiscLedgerReportInput extends BaseActivity {

    /**
     * Read only once, in onCreate, to seed both dates with today.
     */
    Calendar c;
    Button btnSubmit;
    TextView dateFromEdit, dateToEdit;
    /**
     * Hold the from and to texts as shown, day/month/year with no zero padding, copied just before
     * the request; day 5 of month 3 becomes "5/3/" followed by the year.
     */
    String date, date1;
    /**
     * Months are kept 1-based (1-12); the pickers take and give them 0-based.
     */
    int fromyear, frommonth, fromday, toyear, tomonth, today;
    AutoCompleteTextView memberView;
    AutoCompleteAdapter2 adapter;
    ArrayList<AutocompletetextviewGeSe> memberList;
    /**
     * selectedMcode and selectedText come from the last suggestion click; mcode is what the
     * request sends, and it is set only on submit.
     */
    String selectedMcode = "", mcode = "", selectedText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        // The default handler is process-wide, so it is installed once; a later onCreate finds it
        // already in place and leaves it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(this.getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberdiscledger) + "</font>"));

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        btnSubmit = (Button) findViewById(R.id.btn);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Both dates start as today, so submitting them unchanged asks for a single day.
        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // The picker's monthOfYear 11 is stored as 12, and reopening passes
                        // frommonth - 1 back, so the picker opens on the last chosen date.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
                    }
                }, fromyear, frommonth - 1, fromday).show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                    }
                }, toyear, tomonth - 1, today).show();
            }
        });

        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        memberView.requestFocus();

        // The full member list is loaded once with an empty filter. When it is null no adapter is
        // set and the box offers no suggestions.
        memberList = GetList(MemberDiscLedgerReportInput.this, "");
        if (memberList != null) {
            adapter = new AutoCompleteAdapter2(MemberDiscLedgerReportInput.this, R.layout.autocompletetextview_layout, memberList);
            // Suggestions appear only after three typed characters.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);
        }

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View itemView, int itemIndex, long id) {
                // The count check guards against a click arriving while the filtered adapter holds
                // no rows.
                if (adapter.getCount() > 0) {
                    closeKeyboard(MemberDiscLedgerReportInput.this);
                    selectedMcode = adapter.getItem(itemIndex).getAmcode();
                    // The text is captured after the pick so submit can tell whether it was edited
                    // since. Picking one member and then adding a letter makes the two texts
                    // differ, and submit rejects it.
                    selectedText = memberView.getText().toString();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no member typed the ledger is the member's own; typed text must be a
                // picked suggestion.
                if (memberView.getText().toString().length() == 0) {
                    mcode = "";
                } else if (selectedMcode.isEmpty() || !memberView.getText().toString().equals(selectedText)) {
                    BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, "Firm name is not Valid", com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                    return;
                } else {
                    mcode = selectedMcode;
                }
                date = dateFromEdit.getText().toString();
                date1 = dateToEdit.getText().toString();
                // validateDate checks the six int date fields, not the shown strings; the request
                // is sent only when it passes.
                if (validateDate(MemberDiscLedgerReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    webServiceCalling();
                }
            }
        });
    }

    /**
     * Sends the discount ledger request for the member and dates; on success the report
     * screen opens.
     */
    private void webServiceCalling() {
        // With no connection a toast is shown and nothing is sent.
        if (isInternetConnected(MemberDiscLedgerReportInput.this)) {
            // AsynctaskLedger is driven by a direct onPreExecute call carrying the service method
            // name. The 1 and the column keys TRNDATE to BALANCE are handed over as they stand.
            new AsynctaskLedger(MemberDiscLedgerReportInput.this, date, date1, new LedgerCallback() {
                @Override
                public void run(ArrayList<LedgerGeSe> ledgerArray) {
                    // The callback tests the shared ResponseString status, not the list it
                    // receives. On success, finish() drops this input screen from the back stack.
                    if (ResponseString.getStcode().equals("0")) {
                        Intent in = new Intent(MemberDiscLedgerReportInput.this, MemberLedgerReport.class);
                        startActivity(in);
                        finish();
                    } else {
                        BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                }
            }, mcode, 1, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE").onPreExecute("GetMemberDiscLedger");
        } else {
            BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members whose type is at or above Constants.rtlevel get menu_rt; all others get
        // menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(MemberDiscLedgerReportInput.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(MemberDiscLedgerReportInput.this);
        }
        // Every item is reported as handled, including items that match neither branch.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. fullLayout may be null, so it is checked before use.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // After the default back handling, ReportList starts with FLAG_ACTIVITY_CLEAR_TOP. An
            // existing ReportList in the task is brought forward and the activities above it are
            // closed.
            super.onBackPressed();
            Intent in = new Intent(MemberDiscLedgerReportInput.this, ReportList.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }
}
