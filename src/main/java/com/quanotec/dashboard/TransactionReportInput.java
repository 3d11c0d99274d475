/*
 * Collects a date range, a transaction status and an operator, then requests a transaction report
 * and opens the report screen when the server answers with status code "0". onCreate fills the
 * status spinner from two paired string arrays and fills the operator spinner from a cached list
 * or, when that list is empty, from an asynchronous fetch whose callback replaces the adapter; it
 * then sets both dates to today. Each date label opens a DatePickerDialog that writes the chosen
 * day, month and year back into static fields and into the label. The report button checks the
 * inputs, maps the selections to IDs and starts the report request, whose callback either
 * navigates or shows an error toast.
 */
package com.quanotec.dashboard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class TransactionReportInput extends BaseActivity {


    /**
     * These fields belong to this activity instance and hold its date views.
     */
    TextView dateFromEdit, dateToEdit;
    private DatePickerDialog toDatePickerDialog, fromDatePickerDialog;
    /**
     * These are static, so every instance of this class shares them; onCreate resets them to today
     * each time. Months here are 1-based, unlike Calendar and DatePickerDialog, which count from
     * 0.
     */
    static int fromyear, frommonth, fromday, toyear, tomonth, today;
	Calendar c;
	/**
	 * Maps each status label shown in the spinner to the ID sent with the request; filled in
	 * onCreate.
	 */
	HashMap<String, String> detailStatus;
	Spinner spinnerStatus, spinnerOperator;
	Button trnreport_btn;
	/**
	 * Taken from the inputs when the report button is pressed and passed to the report request.
	 */
	String currentdate, stusId, opertorID, frmdate, todate;
	/**
	 * Backs the operator spinner. Spinner positions index this list directly, so it must be the
	 * same list the current adapter shows.
	 */
	ArrayList<OperatorListGeSe> operatorOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionreportinput);

		// Installs the crash handler only when the default handler is not already an
		// ExceptionHandler, so it is set once rather than on every screen.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TransactionReportInput.this));
		}

		ActionBar actBar = getSupportActionBar();
		actBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in a font tag so that it renders in white on the coloured bar.
        actBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.trnreport)+"</font>"));

		trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<String, String>();



        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit=(TextView)findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
		spinnerOperator = (Spinner) findViewById(R.id.trn_operator);

        final String[] strStausID = getResources().getStringArray(R.array.statusID);
        final String[] stsStatus_spin = getResources().getStringArray(R.array.statusOption);

        ArrayList<String> list = new ArrayList<String>(Arrays.asList(stsStatus_spin));

        // Pairs label i with ID i, so statusID needs at least as many entries as statusOption or
        // this loop throws. A repeated label keeps the ID of its last occurrence.
        for (int i = 0; i < stsStatus_spin.length; i++) {
            detailStatus.put(stsStatus_spin[i], strStausID[i]);
		}


        SpinnerAdapter statusAdapter = new SpinnerAdapter(this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, list);
        spinnerStatus.setAdapter(statusAdapter);
		
		// to get operator list
			operatorOption = new ArrayList<OperatorListGeSe>();

			// Uses the operator list BaseActivity returns; a network fetch starts only when that
			// list is empty.
			operatorOption = getAllOPeratorList(TransactionReportInput.this);
			
			if (operatorOption.size() == 0) {
			// The string literals after the callback are field names passed through to the task,
			// followed by a boolean flag; the request begins when onPreExecute below receives the
			// action name.
			AsynctaskOperatorList operator =new AsynctaskOperatorList(TransactionReportInput.this, // context
					new operatorListCallback() {
						@Override
						public void run(ArrayList<OperatorListGeSe> output) {
							// Reassigning the field keeps the button handler, which indexes
							// operatorOption by spinner position, in step with the adapter built
							// here.
							operatorOption = output;
							AdapterTrnReportOperator operatorAdapter = new AdapterTrnReportOperator(TransactionReportInput.this,com.norvalia.R.layout.listview_raw, operatorOption);
		                    spinnerOperator.setAdapter(operatorAdapter);
						}
					}, "SERVICEID", "SERVICENAME", "SMSCODE",
					"SERVICETYPE", "SERVICEMODE", "OPERATORID",
					true);
			// pass action code
			operator.onPreExecute("GetServiceList");
			}

        // Runs at once in both cases, so while a fetch is pending the spinner shows an empty list
        // and has no selection; the callback later swaps in a filled adapter.
        AdapterTrnReportOperator operatorAdapter = new AdapterTrnReportOperator(TransactionReportInput.this,com.norvalia.R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(operatorAdapter);

        c = Calendar.getInstance();

        // use the current date as the default from/to date

            fromyear = c.get(Calendar.YEAR);
            // Example: with Calendar.MONTH at 2 and day 5, frommonth is 3 and the label reads 5/3/
            // followed by the year, with no zero padding.
            frommonth = c.get(Calendar.MONTH) + 1;
            fromday = c.get(Calendar.DAY_OF_MONTH);
            toyear = fromyear;
            tomonth = frommonth;
            today = fromday;
            currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last chosen from-date; frommonth - 1 turns the stored
                // month back into the 0-based month the dialog expects.
                fromDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // Stores the month 1-based to match onCreate. The label text written here
                        // ends with a space, and the button later sends that text as the date.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the from-date picker and is independent of it; no range rule applies
                // at pick time, and the range is checked only on submit.
                toDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });


        trnreport_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // onCreate fills both labels, so these empty checks fail only if the text is later
                // cleared.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateFromEdit.requestFocus();
                    return;
                }
                if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate), com.norvalia.R.drawable.error);
                    dateToEdit.requestFocus();
                    return;
                }

				// getSelectedItemPosition returns -1 only when the spinner has no selection, for
				// example the operator spinner while its list is still empty.
				if (spinnerStatus.getSelectedItemPosition() < 0) {
					BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), com.norvalia.R.drawable.error);
					spinnerStatus.requestFocus();
					return;
				}

				if (spinnerOperator.getSelectedItemPosition() < 0) {
					BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
					spinnerOperator.requestFocus();
					return;
				}
				
				String statusName = spinnerStatus.getSelectedItem().toString();
                // Finds the ID by the displayed label through the map built in onCreate; a label
                // missing from the map gives null.
                stusId = detailStatus.get(statusName);

                int j = spinnerOperator.getSelectedItemPosition();
                OperatorListGeSe pr = operatorOption.get(j);
                // The value sent as the operator is the item's SMS code, not its position.
                opertorID = pr.getSMSCode();

                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();

                // validateDate gets the numeric date parts and a mode string rather than the label
                // text; the request is made only when it returns true.
                if (validateDate(TransactionReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isInternetConnected(TransactionReportInput.this)) {

                            // The callback does not read output. Success depends only on the
                            // shared status code in ResponseString, where "0" opens the report
                            // screen and anything else shows the not-found toast.
                            AsynctaskTrnReports trnRep = new AsynctaskTrnReports(TransactionReportInput.this,
                                        new TrnReportCallback() {
                                            @Override
                                            public void run(ArrayList<TrnReportStatusGeSe> output) {
                                            if (ResponseString.getStcode().equals("0"))
                                            {
                                                Intent i = new Intent(TransactionReportInput.this, TransactionReport.class);
                                                i.putExtra("tag", getResources().getString(R.string.trnreport));
                                                startActivity(i);
                                                overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                                // finish removes this input screen from the back
                                                // stack once the report screen has started.
                                                finish();
                                            }
                                            else
                                            {
                                                BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), com.norvalia.R.drawable.error);
                                            }

                                            }
                                        },
                                        frmdate,
                                        todate,
                                        opertorID,
                                        stusId,
                                        "TRNNO",
                                        "TRNDATE",
                                        "CUSTOMERMOBILE",
                                        "AMOUNT",
                                        "STATUSTEXT",
                                        "SERVICENAME",
                                        "SERVICEID",
                                        "SERVICETYPE",
                                        "OPRID",
                                        "STATUSMSG");

                            /// pass action code
                                trnRep.onPreExecute("GetTransactionReport");
                        } else {
                            BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }
                    } catch (Exception e) {
                        // An exception while building or starting the request is printed and
                        // logged to Crashlytics, and the user sees no message.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

            }
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			// Compares membertype and rtlevel as already stored in Constants, without parsing them
			// here. Members at or above the level get menu_rt; others get only the sign-out menu.
			if (Constants.membertype >= Constants.rtlevel) {
				inflater.inflate(com.norvalia.R.menu.menu_rt,menu);
			} else {
				inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
			}
		} catch (NumberFormatException e) {
			Crashlytics.logException(e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_signout) {
			logout(this);
		}  else if(item.getItemId() == com.norvalia.R.id.action_recharge_status){
			lastRechargeStatus(this);
		}
		// Returns true for every item, so items that match neither branch are also reported as
		// handled.
		return true;
	}

	@Override
	public void onBackPressed() {
        // An open navigation drawer is closed first and the screen stays.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
			// Goes to ReportList with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
			// existing ReportList in the task; finish drops this screen.
			Intent i = new Intent(TransactionReportInput.this, ReportList.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
        }
    }


}
