/*
 * Lets the user pick a date range and, optionally, a member through autocomplete, then asks for
 * the topup list. Pressing submit validates the range, sends "GetTopupList" through
 * AsynctaskTopupList, and on status "0" opens TopupListReport and closes this screen. The range is
 * held in static day, month and year ints with 1-based months. onCreate resets them to today at
 * both ends, and onDateSet replaces them. Picking a suggestion sets selectedMcode, which otherwise
 * stays empty and is sent that way. Back leads to ReportList.
 */
package com.quanotec.dashboard;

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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupList extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    TextView dateFromEdit;
    Button btn_ledgersubmit;
    Spinner sp_status;
    Boolean alertdialog = false;
    /**
     * Static, so every instance shares them; months are kept 1-based, while Calendar and the
     * picker use 0-based months.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    static int index;
    Calendar cal;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    AutoCompleteTextView memberView;
    AutoCompleteAdapter2 adapter;
    private AutoCompleteAdapter2 mAdapter;
    ArrayList<TopupReceiveListGeSe> ledger;
    /**
     * Starts empty and is sent unchanged when no suggestion has been picked.
     */
    String selectedMcode ="";
    String date,date1,selectedFirm, selectedMob,currentdate,selectedbal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);

        // The instanceof check installs the handler only once, even when the activity is created
        // again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ getResources().getString(R.string.topuplist) + "</font>"));

        dateFromEdit = (TextView) findViewById(R.id.FromToDate);

        sp_status=(Spinner)findViewById(R.id.trStatus);
        // The status filter is not used on this screen, so it is hidden.
        sp_status.setVisibility(View.GONE);

        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        memberView.requestFocus();
        name1 = new ArrayList<AutocompletetextviewGeSe>();

        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the third month comes back as 2 and is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The label has the form day/month/year - day/month/year with no zero padding, so a
        // one-digit day shows a single digit.
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateFromEdit.setText(currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on the time captured in onCreate, not on the stored range, and
                // it takes Calendar's 0-based month directly.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(TopupList.this, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);
                datePickerDialog.setAllowEnterTransitionOverlap(true);
                datePickerDialog.setAllowReturnTransitionOverlap(true);

                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

            }
        });

        name1 = GetList(TopupList.this, "");

        // The adapter is attached only when GetList returns a list; suggestions then appear after
        // three typed characters.
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(TopupList.this, R.layout.autocompletetextview_layout,
                    name1);
            memberView.setThreshold(3);//suggestions start after three characters
            memberView.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        }

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> widget, View v, int position, long id) {
                // Firm, mobile and member code all come from the clicked suggestion and are kept
                // until another one is picked.
                if (adapter.getCount() > 0) {

                    closeKeyboard(TopupList.this);
                    AutocompletetextviewGeSe str = adapter.getItem(position);
                    selectedFirm = str.getAfirm();
                    selectedMob = str.getAmob();
                    selectedMcode = str.getAmcode();

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both strings are built at click time from the static fields, so the latest range
                // picked is the one sent.
                date = fromday + "/" + frommonth + "/" + fromyear;
                date1 = today + "/" + tomonth + "/" + toyear;

                // The request is sent only if validateDate accepts both ends of the range in
                // "validatebothFromToDate" mode.
                if (validateDate(TopupList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isInternetConnected(TopupList.this)) {

                            // Sends the member code, the from and to dates, and eight column
                            // names.
                            AsynctaskTopupList onlineRequest = new AsynctaskTopupList(TopupList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(final ArrayList<TopupReceiveListGeSe> arraylist) {
                                        // Status "0" counts as success; the list passed to the
                                        // callback is not read here.
                                        if (ResponseString.getStcode().equals("0")) {

                                            // The report screen reads its rows from
                                            // AsynctaskTopupList's static fields, so it does not
                                            // need them in the intent; finish drops this screen
                                            // from the back stack.
                                            Intent intent = new Intent(TopupList.this, TopupListReport.class);
                                            intent.putExtra("topupreport", "tlist");
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            BasePage.toastValidationMessage(TopupList.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                        }
                                }
                            }, selectedMcode, date, date1,"FIRMNAME","MEMBERCODE","ORDERDATE","ORDERAMT","PAYMENTMODE","TOPUPDATE","TOPUPAMT");
                            onlineRequest.onPreExecute("GetTopupList");
                        } else {
                            BasePage.toastValidationMessage(TopupList.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);

                        // After a failure, the crash handler is set again for this activity.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupList.this));
                    }

                }

            }
        });

    }

    // to create Menu
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater inflater = getMenuInflater();
            // Members whose type is at or above rtlevel get the menu_rt menu, and everyone else
            // gets the sign-out menu; the method always returns true so the menu is shown.
            if(Constants.membertype >= Constants.rtlevel)
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            else
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }catch (NumberFormatException e){
            Crashlytics.logException(e);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Any other item is ignored, but it still reports the selection as handled.
        if (menuItem.getItemId() == R.id.action_signout) {
            logout(this);
        } else if (menuItem.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;

    }

    @Override
    public void onBackPressed() {

        // An open navigation drawer is closed first; only a second back press leaves the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent intent;
            intent = new Intent(this, ReportList.class);
            // CLEAR_TOP removes any activities above an existing ReportList instead of stacking a
            // new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the base activity's progress dialog whenever the screen is paused.
        closeProgressDialog();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday=dayOfMonth;
        // The picker reports 0-based months for both ends, so 1 is added to match the values
        // onCreate stores.
        frommonth=monthOfYear+1;
        fromyear=year;
        today=dayOfMonthEnd;
        tomonth=monthOfYearEnd+1;
        toyear=yearEnd;

        String date = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateFromEdit.setText(date);
    }

}
