/*
 * Runs the complaint status query screen. The user enters a complaint ID, or picks a date in a
 * dialog, or ticks the "not remember" box. Unticked, exactly one of ID and date must be filled;
 * ticked, both must be empty. A passing query goes to AsyncTaskComplaintStatus with both values
 * and five column keys. On status "0", ComplaintStatusReport opens and reads the rows from that
 * task's static list, and this screen finishes. The picked date is kept in static ints shared by
 * every instance.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsyncTaskComplaintStatus;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.CStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ComplaintStatus extends BaseActivity {

    /**
     * Created again on each tap of the date field.
     */
    private DatePickerDialog toDatePickerDialog;
    Button submitButton;
    Calendar c;
    EditText cid;
    TextView statusdate;
    /**
     * Switches the validation between "one of ID or date" and "neither".
     */
    CheckBox not_remeber;
    /**
     * Static fields survive across instances of this screen. The from* fields hold the picked date
     * with a 1-based month, and the to* fields copy the date at creation. selectDay, selectMonth,
     * selectYear, day, month and year are the values passed to validateDate.
     */
    static int today, selectDay, fromday, day;
    static int month, tomonth, selectMonth, frommonth;
    static int year, toyear, selectYear, fromyear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_status);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ComplaintStatus.this));
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.norvalia.R.string.txt_complaint_status) +"</font>"));
        submitButton = (Button) findViewById(R.id.btn_cstatus);
        cid = (EditText) findViewById(R.id.complaint_id);
        statusdate = (TextView) findViewById(R.id.setstatusdate);
        not_remeber = (CheckBox) findViewById(R.id.chknotRem);
        not_remeber.setChecked(false);

        // Calendar.MONTH is 0-based, so 1 is added; month index 2 becomes 3.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // Snapshots the starting date before any pick changes the from* fields.
        toyear= fromyear;
        tomonth= frommonth;
        today= fromday;


        statusdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens at the last picked date; frommonth - 1 converts back to the picker's
                // 0-based month, and onDateSet adds 1 again.
                toDatePickerDialog = new DatePickerDialog(ComplaintStatus.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // Writes day/month/year without zero padding and with a trailing space,
                        // for example day 5 and month index 2 give "5/3/" followed by the year.
                        // This exact text, space included, is what gets sent as complaint_date.
                        statusdate.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                toDatePickerDialog.show();
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both values are read at click time; an unpicked date is an empty string.
                String complaint_id=cid.getText().toString();
                String complaint_date=statusdate.getText().toString();


                // Unticked: both empty or both filled is rejected. Ticked: any filled field is
                // rejected. Every rejection toasts, focuses the ID field and returns before the
                // request.
                if (!not_remeber.isChecked()) {

                    if (complaint_id.length() == 0 && complaint_date.length()==0) {

                        BasePage.toastValidationMessage(ComplaintStatus.this, "Please fill any one from Complaint ID  OR Complaint Date ", com.norvalia.R.drawable.error);
                        cid.requestFocus();
                        return;
                    } else if (complaint_id.length() != 0 && complaint_date.length()!=0) {
                        BasePage.toastValidationMessage(ComplaintStatus.this, "Please fill only one from Complaint ID  OR Complaint Date ", com.norvalia.R.drawable.error);
                        cid.requestFocus();
                        return;
                    }
                } else {

                    if (complaint_id.length() > 0 && complaint_date.length() > 0) {

                        BasePage.toastValidationMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID AND Complaint Date", com.norvalia.R.drawable.error);
                        cid.requestFocus();
                        return;
                    } else if (complaint_id.length() > 0 || complaint_date.length() > 0) {
                        BasePage.toastValidationMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID OR Complaint Date", com.norvalia.R.drawable.error);
                        cid.requestFocus();
                        return;
                    }
                }

                // validateDate runs only when a date was entered, in its "validatebothFromToDate"
                // mode.
                if(complaint_date.length()>0) {

                    validateDate(ComplaintStatus.this,selectMonth, selectYear, selectDay, month, year, day, "validatebothFromToDate");

                }
                try {
                    // When offline, only a toast appears and no request is made.
                    if (BasePage.isInternetConnected(ComplaintStatus.this)) {

                        CStatusCallback cb=new CStatusCallback() {

                            @Override
                            public void run(ArrayList<ComplaintStatusGeSe> result) {

                                // Success opens the report screen, which reads the rows through
                                // AsyncTaskComplaintStatus.mlistArray and not through this
                                // callback's result list.
                                if (ResponseString.getStcode().equals("0")) {

                                    Intent cStatusReport = new Intent(ComplaintStatus.this, ComplaintStatusReport.class);
                                    startActivity(cStatusReport);
                                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                    // Finishing here means the report's back button starts a fresh
                                    // query screen with empty fields.
                                    finish();

                                } else {
                                    BasePage.toastValidationMessage(ComplaintStatus.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }
                            }
                        };
                            // Sends the ID and date (one of them may be empty) with the five
                            // column keys under the "GetComplaintStatus" operation.
                            new AsyncTaskComplaintStatus(ComplaintStatus.this,complaint_id,complaint_date, cb, "COMPLAINTID", "COMPLAINTDATE", "COMPLAINTTYPE","DESCRIPTION","STATUS").onPreExecute("GetComplaintStatus");

                    } else {
                        BasePage.toastValidationMessage(ComplaintStatus.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Errors are printed and logged to Crashlytics, with no message to the user.
                    Crashlytics.logException(ex);
                }


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Users whose member type is at least the rt level get menu_rt; all others get
        // menu_signout.
        if (Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, so none reaches the default menu handling.
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        } else if(item.getItemId() == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // close navigation drawer if open on back press
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            // The first back press only closes an open drawer.
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            // CLEAR_TOP brings an existing HomePage forward and removes the activities above it.
            Intent i = new Intent(ComplaintStatus.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

}
