/*
 * Lets the user pick a date range and a status, then asks for the top-ups received in that range
 * and opens TopupReceiveListReport when the reply code is "0". The six static date fields hold the
 * chosen range. onCreate sets both ends to today, onDateSet overwrites them from the range picker,
 * and the submit handler turns them into the two date strings sent with the request. Results reach
 * the report screen through shared state in AsynctaskTopupReceiveList and ResponseString, not
 * through the Intent, and this screen finishes itself after launching the report.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupReceiveList extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    AutoCompleteTextView memberView;
    TextView dateFromEdit;
    Button btn_ledgersubmit;
    Boolean alertdialog = false;
    Calendar cal;
    Spinner sp_status;
    /**
     * Static, so they outlive any one instance, but onCreate resets them to today, so a new screen
     * starts from today's date. Months are stored 1-based, unlike Calendar.
     */
    private static int fromday;
    private static int frommonth;
    private static int fromyear;
    private static int today;
    private static int tomonth;
    private static int toyear;
    String date1;
    String date, currentdate;
    static int i;
    /**
     * Order matters: the submit handler maps spinner positions 0 to 3 onto status codes by
     * position, not by text.
     */
    String[] mtStatus = {"All Status", "Accepted", "Rejected", "Pending"};
    ArrayList<TopupReceiveListGeSe> ledger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        // Installs the crash handler only when the default is not already an ExceptionHandler, so
        // reopening the screen keeps the one already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupReceiveList.this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        this.getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprcv) + "</font>"));

        sp_status = (Spinner) findViewById(R.id.trStatus);
        dateFromEdit = (TextView) findViewById(R.id.FromToDate);
        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);

        // The member field stays hidden here, and the request below takes only dates and status.
        memberView.setVisibility(View.GONE);
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 turns index 2 into month 3 for the label and the
        // request.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Both ends start at today and are shown as day/month/year without zero padding, so day 7
        // of month 3 reads 7/3 before the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateFromEdit.setText(currentdate);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(TopupReceiveList.this,
                com.norvalia.R.layout.report_status_row, mtStatus);
        sp_status.setAdapter(adapter);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date cal took in onCreate, not on the range chosen
                // earlier. The chosen range comes back through onDateSet.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(TopupReceiveList.this, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);
                datePickerDialog.setAllowEnterTransitionOverlap(true);
                datePickerDialog.setAllowReturnTransitionOverlap(true);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

            }
        });


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both strings use the same unpadded day/month/year form as the label and are
                // built from the static fields at tap time.
                date = fromday + "/" + frommonth + "/" + fromyear;
                date1 = today + "/" + tomonth + "/" + toyear;
                int STID = -1;


                // Position to code: 0 (All Status) sends -1, 1 (Accepted) sends 1, 2 (Rejected)
                // sends 9 and 3 (Pending) sends 0. Any other position keeps the default -1.
                int selectedId = sp_status.getSelectedItemPosition();
                switch (selectedId) {
                    case 0:
                        STID = -1;
                        break;
                    case 1:
                        STID = 1;
                        break;
                    case 2:
                        STID = 9;
                        break;
                    case 3:
                        STID = 0;
                        break;
                    default:
                        break;
                }
                // Nothing is sent unless validateDate accepts both ends, which it receives with
                // months 1-based as stored.
                if (TopupReceiveList.this.validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth,
                        toyear, today, "validatebothFromToDate")) {


                    try {


                        if (BasePage.isInternetConnected(TopupReceiveList.this)) {
                            final AsynctaskTopupReceiveList rptOrderRpt = new AsynctaskTopupReceiveList(
                                    TopupReceiveList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {
                                    String Stcode;

                                    Stcode = ResponseString.getStcode();

                                    // Code "0" opens the report and finishes this screen, so going
                                    // back from the report creates a new one with today's dates.
                                    // Any other code shows the server message as an error toast.
                                    if (Stcode.equals("0")) {
                                        Intent i = new Intent(TopupReceiveList.this, TopupReceiveListReport.class);
                                        i.putExtra("topupreport", "trlist");
                                        startActivity(i);
                                        TopupReceiveList.this.finish();
                                    } else {
                                        BasePage.toastValidationMessage(TopupReceiveList.this,
                                                ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }
                                }
                            }, date, date1, STID, "ORDERDATE", "ORDERAMT", "PAYMENTMODE",
                                    "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS");

                            // The request is started by calling onPreExecute directly with the
                            // method name, not through execute.
                            rptOrderRpt.onPreExecute("GetTopupReceiveList");


                        } else {
                            BasePage.toastValidationMessage(TopupReceiveList.this, TopupReceiveList.this.getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // Failures while building or starting the request are logged to
                        // Crashlytics and swallowed, leaving the user on this screen with no
                        // message.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }


            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater menuInflater = getMenuInflater();
            // Members at or above rtlevel get menu_rt and others get menu_signout. A
            // NumberFormatException is only logged.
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
        // Returns true for every item, including ones neither branch handles.
        if (item.getItemId() == R.id.action_signout) {

            logout(this);

        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {

            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {

            super.onBackPressed();
            // After the default back handling, ReportList is started with CLEAR_TOP, so screens
            // above an existing ReportList in the task are cleared.
            Intent intent = new Intent(TopupReceiveList.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearFrom, int monthFrom, int dayFrom, int yearTo, int monthTo, int dayTo) {
        fromday = dayFrom;
        // The range picker also reports months 0-based. Adding 1 keeps both ends in the same
        // 1-based form onCreate uses, and the label is rebuilt the same way.
        frommonth = monthFrom + 1;
        fromyear = yearFrom;
        today = dayTo;
        tomonth = monthTo + 1;
        toyear = yearTo;
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateFromEdit.setText(currentdate);
    }


}
