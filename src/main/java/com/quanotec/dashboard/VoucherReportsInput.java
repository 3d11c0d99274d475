/*
 * Collects a date range and an optional member from an autocomplete list, validates the range,
 * then requests a voucher report and opens the report screen when the server reports success.
 * onCreate fills both date labels with today's date, loads the member suggestions and wires the
 * listeners. The submit button checks both labels are non-empty and that validateDate accepts the
 * range. It then either offers a wallet choice, after which selectCall runs the same request, or
 * calls webServiceCalling directly with wallet 1. The date fields, selectedMcode and the inherited
 * selectedWallet are the state these steps share.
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

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherReportsInput extends BaseActivity implements clearControl {


    Boolean alertdialog=false;

    Button btn_ledgersubmit;

    TextView dateFromEdit, dateToEdit;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * Static, so the last picked dates are shared by every instance of this screen until onCreate
     * resets them; months are stored one-based here and turned back to zero-based when a picker is
     * opened.
     */
    private static int fromyear, frommonth, fromday,toyear, tomonth, today;

    Calendar calendar;

    String  fromDate, toDate;

    AutoCompleteTextView ledgerMmemberView;

    String currentdate;

    AutoCompleteAdapter2 adapter;
    String activity_name=null;

    ArrayList<AutocompletetextviewGeSe> name1  = null;

    String selectedMob;
    String selectedFirm;
    /**
     * Starts empty so the request still carries a member code when nothing was picked from the
     * suggestions.
     */
    String selectedMcode = "";
    static int counter;

    @Override
   public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        // Installs the crash handler only when it is not already the default, so repeated launches
        // do not wrap it again.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
        { Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        // Set Actionbar colour and title
        ActionBar objActionBar= getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(com.norvalia.R.color.statusBarColor));
        objActionBar.setBackgroundDrawable(colorDrawable);
        objActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.txt_vouchersummary)+"</font>"));

        // Resets the inherited wallet to the regular wallet (1) for each new screen.
        selectedWallet = 1;
       name1 = new ArrayList<>();
       activity_name = getIntent().getStringExtra("activity_name");

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        btn_ledgersubmit= (Button) findViewById(R.id.btn);
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so adding 1 gives the usual month number, e.g. March is
        // read as 2 and stored as 3.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);

        // The to-date starts equal to the from-date, so the initial range covers a single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // The label has no zero padding: day 5 of month 3 shows as 5/3/ followed by the year.
        currentdate = fromday + "/" + frommonth + "/"
                + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);


        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

        // The adapter is attached only when GetList returns a list; otherwise the field offers no
        // suggestions.
        name1=GetList(VoucherReportsInput.this,"");
        if(name1!=null)
        {
            adapter = new AutoCompleteAdapter2(this,R.layout.autocompletetextview_layout,name1);

            // Suggestions appear only after three characters have been typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);
        }

        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                // Guards the getItem call so a click on an empty adapter does nothing.
                if(adapter.getCount() > 0)
                {
                    closeKeyboard(VoucherReportsInput.this);
                    AutocompletetextviewGeSe profileModel = adapter.getItem(position);

                    // Only selectedMcode is sent with the report request in this class; firm and
                    // mobile are just kept.
                    selectedFirm = profileModel.getAfirm();
                    selectedMob = profileModel.getAmob();
                    selectedMcode = profileModel.getAmcode();

                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });



        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new dialog is built on each click, seeded from the stored fields with the
                // month reduced by one because DatePickerDialog expects zero-based months.
                fromDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                // The label ends with a trailing space, and that text, space
                                // included, becomes fromDate on submit.
                                dateFromEdit.setText(new StringBuilder().append(fromday)
                                        .append("/").append(frommonth)
                                        .append("/").append(fromyear).append(" "));

                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();

            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Mirrors the from-date handler: the picked month is turned
                                // one-based before it is stored and shown.
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;

                                toyear = year;


                                dateToEdit.setText(new StringBuilder().append(today)
                                        .append("/").append(tomonth)
                                        .append("/").append(toyear).append(" "));

                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();

            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {

                // Both labels are filled in onCreate and by the pickers, so these checks fail only
                // if a label was cleared.
                if(dateFromEdit.getText().toString().length()==0)
                {
                    BasePage.toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), com.norvalia.R.drawable.error);
                    return;
                }
                if(dateToEdit.getText().toString().length()==0)
                {
                    BasePage.toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), com.norvalia.R.drawable.error);
                    return;
                }

                // The request sends the label strings, while validation below uses the integer
                // fields; the pickers keep both in step.
                fromDate=dateFromEdit.getText().toString();
                toDate=dateToEdit.getText().toString();

                // The request goes ahead only when validateDate accepts the range in its
                // both-dates mode.
                if(validateDate(VoucherReportsInput.this,frommonth, fromyear, fromday, tomonth, toyear, today,"validatebothFromToDate"))
                {
                    try {
                        // A DMR value of 2 means the user must choose between two wallets; any
                        // other value sends the request with the regular wallet.
                        if(ResponseString.getDMR()==2) {
                            CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(VoucherReportsInput.this, items);
                        } else {
                            selectedWallet= 1;
                            webServiceCalling(VoucherReportsInput.this, selectedWallet);
                        }

                    }
                    catch (Exception e)
                    {
                        // A failure here only reinstalls the crash handler; no message is shown.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherReportsInput.this));
                    }


                }

            }

        });

    }


    /**
     * Checks connectivity, then builds AsynctaskVoucher with the date strings, member code, wallet
     * and the report column names, and starts it through onPreExecute with the method name.
     * Without a connection it shows a toast and sends nothing.
     */
    private void webServiceCalling(VoucherReportsInput voucherReportsInput, int selectedWallet)  throws Exception{

        boolean isConnected = isInternetConnected(voucherReportsInput);

        if (isConnected) {

            new AsynctaskVoucher(voucherReportsInput, fromDate, toDate, new VoucherReportCallback() {
                @Override
                public void run(ArrayList<VoucherGeSe> rptList) {

                    // The callback does not use rptList; success is judged solely by the status
                    // code in ResponseString, where "0" opens VoucherReports.
                    String stscode = ResponseString.getStcode();
                    if(stscode.equals("0"))
                    {
                        Intent intent = new Intent(voucherReportsInput, VoucherReports.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        // Passes the caller name on so the report screen can route its own back
                        // navigation.
                        intent.putExtra("activity_name",activity_name);
                        startActivity(intent);
                        finish();

                    }
                    else
                    {
                        // Any non-zero status shows the server message and keeps this screen open
                        // for another try.
                        BasePage.toastValidationMessage(voucherReportsInput, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                    // Runs after every response, success or not, so the next submit starts from
                    // the regular wallet again.
                    BaseActivity.selectedWallet = 1;
                }
            },selectedMcode,selectedWallet,"VOUCHERNO","MEMBERCODE","FIRMNAME","VOUCHERDATE","REFNO","AMOUNT","REMARKS").onPreExecute("GetVoucherReport");

        } else {
           BasePage.toastValidationMessage(voucherReportsInput, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }


    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();


        // Members at or above the retailer level get the retailer menu; others get the sign-out
        // menu.
        if(Constants.membertype>=Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }



        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Handles sign-out and recharge status; onOptionsItemSelected returns true for every item,
        // so unmatched items are consumed too.
        if (menuItem.getItemId() == R.id.action_signout) {
            logout(VoucherReportsInput.this);
        } else if(menuItem.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(VoucherReportsInput.this);
        }
        return true;

    }

    @Override
  public void onBackPressed()
    {
        // An open drawer is closed first, so the back press does not leave the screen.
        if ( fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
        {
           fullLayout.closeDrawer(Gravity.START);
        }
        else
        {
            // The target comes from the activity_name extra; for any other value the back press
            // does nothing, since super is never called.
            if(activity_name.equals("Homepage"))
            {
                // Finishes this screen, then reopens the caller with CLEAR_TOP so screens above it
                // are removed from the stack.
                finish();
                Intent intent = new Intent(VoucherReportsInput.this, HomePage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
            else if(activity_name.equals("VoucherEntry"))
            {
                finish();
                Intent intent = new Intent(VoucherReportsInput.this, VoucherEntry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }

        }
    }

    @Override
    protected void onPause(){

        super.onPause();
        // Dismisses any progress dialog when the activity leaves the foreground, for example after
        // finish() on a successful report.
        closeProgressDialog();
        }

    /**
     * Reruns the report request with the current selectedWallet; exceptions are only printed.
     */
    @Override
    public void selectCall(int id) {
        try {
            webServiceCalling(VoucherReportsInput.this ,selectedWallet);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No controls are cleared on this screen.
     */
    @Override
    public void onClearControl() {}

}
