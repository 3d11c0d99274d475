/*
 * Collects the filter for the utility service report: a from date and a to date, a status chosen
 * from a resource list mapped to ids, and a service taken from getUtilityServices. Both dates
 * start at today and change through date pickers, which update the shown text and the static
 * day/month/year fields; those numeric fields, not the text, are what validateDate checks. On
 * submit the inputs are checked in order, the status label is mapped to its id and the spinner
 * position to a service id, and, when online, AsyncOfflineReport is run. Its callback opens
 * OSerReport only when the response status code is "0", and otherwise shows the response message.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.offlinerptCallback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class OSerRptInput extends BaseActivity {

    Button trnreport_btn;


    /**
     * Runs in parallel with the operator spinner: spinner position i is oprArray.get(i), which is
     * how the submit handler finds the service id.
     */
    private ArrayList<OperatorListGeSe> oprArray = null;
    TextView dateFromEdit;

    TextView dateToEdit;


    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * These fields are static, so all instances of this screen share them; onCreate resets them to
     * today each time. Months are stored 1-based.
     */
    static int fromday;
    static int frommonth;
    static int fromyear;

    /**
     * frmdate and todate are read from the text views at submit time. They therefore have the
     * d/M/yyyy form, with a trailing space once a picker has set them.
     */
    String frmdate;
    static int today;
    static int tomonth;
    static int toyear;

    String todate, currentdate, stusId, opertorID;

    Spinner spinnerStatus, spinnerOperator;

    /**
     * Maps each status label to its id. A repeated label keeps only the id of its last occurrence.
     */
    HashMap<String, String> detailStatus;

    Calendar c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(OSerRptInput.this));
        }

        ActionBar actionBar = getSupportActionBar();

        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.utility_service_report) + "</font>"));

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);

        oprArray = new ArrayList<>();
        detailStatus = new HashMap<String, String>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);
        String[] item = getResources().getStringArray(R.array.statusOption);
        String[] itemId = getResources().getStringArray(R.array.statusID);

        ArrayList<String> arrayspin = new ArrayList<>(Arrays.asList(item));

        // Pairs item[i] with itemId[i], so statusID must be at least as long as statusOption or
        // this loop throws.
        for (int i = 0; i < item.length; i++) {
            detailStatus.put(item[i], itemId[i]);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(OSerRptInput.this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, arrayspin);
        spinnerStatus.setAdapter(adapter);

        try {

            // The order of the returned list fixes the spinner order, and the same list is kept
            // for looking up ids on submit.
            oprArray = getUtilityServices(OSerRptInput.this, true);
            String[] item1 = new String[oprArray.size()];

            for (int i = 0; i < oprArray.size(); i++) {
                item1[i] = oprArray.get(i).getServiceName();
            }
            ArrayList<String> arraySpin = new ArrayList<>(Arrays.asList(item1));

            SpinnerAdapter serviceAdapter = new SpinnerAdapter(OSerRptInput.this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, arraySpin);

            spinnerOperator.setAdapter(serviceAdapter);

        } catch (IndexOutOfBoundsException |NullPointerException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            BasePage.toastValidationMessage(OSerRptInput.this, OSerRptInput.this.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added; March comes back as 2 and is stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // No zero padding is added: day 5 of March becomes "5/3/" followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);



        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picker opens on the last chosen from date; frommonth - 1 turns the stored
                // month back into the 0-based month the dialog expects.
                fromDatePickerDialog = new DatePickerDialog(OSerRptInput.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // The dialog gives a 0-based month, and storing it 1-based keeps it in
                        // line with onCreate and with the values passed to validateDate.
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        // Show selected date
                        dateFromEdit.setText(new StringBuilder().append(fromday)
                                .append("/").append(frommonth).append("/").append(fromyear)
                                .append(" "));


                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Works like the from picker but for the end date, writing today, tomonth and
                // toyear.
                toDatePickerDialog = new DatePickerDialog(OSerRptInput.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;

                        // Show selected date
                        dateToEdit.setText(new StringBuilder().append(today)
                                .append("/").append(tomonth).append("/").append(toyear)
                                .append(" "));


                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });


        trnreport_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order. The first failure shows a toast, moves focus and
                // returns, so a later check runs only when all earlier ones pass.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateFromEdit.requestFocus();
                    return;
                } else if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateToEdit.requestFocus();
                    return;
                } else if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.plsselectstatusoption), com.norvalia.R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                } else if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                    spinnerOperator.requestFocus();
                    return;
                } else {
                    String selectedStatusOption = spinnerStatus.getSelectedItem().toString();

                    // Looks up the id by the displayed label, which depends on the label-to-id map
                    // built in onCreate.
                    stusId = detailStatus.get(selectedStatusOption);

                    // The spinner position indexes oprArray directly, which depends on both being
                    // built from the same list in the same order.
                    OperatorListGeSe selectedArray = oprArray.get(spinnerOperator.getSelectedItemPosition());
                    opertorID = selectedArray.getServiceId();


                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();

                    // Validation uses the stored numeric day, month and year rather than the text;
                    // the last argument selects which check validateDate performs.
                    boolean blnvalidate = validateDate(OSerRptInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");

                    if (blnvalidate) {
                        try {


                            if (isInternetConnected(OSerRptInput.this)) {
                                offlinerptCallback callback = new offlinerptCallback() {
                                    @Override
                                    public void run(ArrayList<OfflineReportGeSe> offlineArray) {

                                        // The callback does not read the list it is given. Success
                                        // is judged from the static ResponseString status code,
                                        // and OSerReport then shows
                                        // AsyncOfflineReport.trnreportArray.
                                        String st = ResponseString.getStcode();
                                        if (st.equals("0")) {

                                            Intent intentLogin = new Intent(OSerRptInput.this, OSerReport.class);
                                            // Opens OSerReport for a result with request code 50
                                            // and a slide-in transition.
                                            startActivityForResult(intentLogin, 50);
                                            overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                        } else {
                                            toastValidationMessage(OSerRptInput.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                        }
                                    }
                                };

                                // Sends the dates as they appear in the text views, together with
                                // the mapped service id and status id.
                                new AsyncOfflineReport(OSerRptInput.this, callback, frmdate, todate, opertorID, stusId).onPreExecute("GetOfflineTransactionReport");

                            } else {
                                // When offline, no request is sent and only a toast is shown.
                                toastValidationMessage(OSerRptInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        }
                    }
                }

            }


        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater menuInflater = getMenuInflater();
            if (Constants.membertype >= Constants.rtlevel) {
                menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else {
                menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {

            lastRechargeStatus(this);

        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Back leads to ReportList rather than HomePage, and CLEAR_TOP removes the activities
            // above it.
            finish();
            Intent intentLogout = new Intent(OSerRptInput.this, ReportList.class);
            intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogout);

        }
    }
}
