/*
 * Collects a member and a from/to date range, asks the server for that member's ledger and opens
 * the report screen when the reply succeeds. onCreate seeds both date labels and the static date
 * fields with today, and wires the date pickers, the member suggestion list and the submit button.
 * Picking a suggestion records the member code and the exact text shown. Submit checks the inputs
 * and the date range, then either shows the wallet choice or goes straight to webServiceCalling.
 * The ledger callback opens MemberLedgerReport on status "0" and shows the server message
 * otherwise.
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
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberLedger extends BaseActivity implements clearControl{

    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    Calendar c;
    Button btn_ledgersubmit;
    TextView dateFromEdit, dateToEdit;
    String currentdate, date, date1;
    /**
     * Static, so these values are shared by every instance of this screen; onCreate resets them to
     * today each time. Months are kept 1-based here and converted back to 0-based when a picker is
     * opened.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    static int index;
    AutoCompleteTextView ledgerMmemberView;
    AutoCompleteAdapter2 adapter;
    Boolean alertdialog = false;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    /**
     * selectedMcode starts empty, so submit is rejected until a suggestion has been picked from
     * the list.
     */
    String selectedMcode = "", selectedFirm, selectedMob, selectedText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        // The handler is installed only if it is not already the default, so creating this screen
        // again does not wrap the handler a second time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(this.getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        String text = "<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberledger) + "</font>";
        actionBar.setTitle(Html.fromHtml(text));

        // selectedWallet is shared with the base activity; 1 is the regular wallet, used whenever
        // no wallet choice is shown.
        selectedWallet = 1;

        name1 = new ArrayList<AutocompletetextviewGeSe>();

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);

        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);

        // Button for submit to result
        btn_ledgersubmit = (Button) findViewById(R.id.btn);
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to get the month the user sees; for example,
        // January gives 0 + 1 = 1.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Built as day/month/year with no trailing space, unlike the text the pickers write later.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        // Set up Current Date Into dateFromEdit
        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the stored date; 1 is subtracted from the month because
                // DatePickerDialog expects a 0-based month.
                fromDatePickerDialog = new DatePickerDialog(MemberLedger.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                // Set up Selected Date Into
                                // dateFromEdit
                                dateFromEdit.setText(new StringBuilder()
                                        .append(fromday).append("/")
                                        .append(frommonth).append("/")
                                        .append(fromyear).append(" "));

                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        // Set up Current Date Into dateToEdit
        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toDatePickerDialog = new DatePickerDialog(MemberLedger.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int monthOfYear, int dayOfMonth) {

                                // Same conversion as for the from-date: picker month 11 is stored
                                // as 12, and the label again ends with a space.
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;
                                // Set up Selected Date Into
                                // dateToEdit
                                dateToEdit.setText(new StringBuilder()
                                        .append(today).append("/")
                                        .append(tomonth).append("/")
                                        .append(toyear).append(" "));

                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        ledgerMmemberView.requestFocus();

        // If GetList returns null, no adapter is set and no suggestions ever appear. selectedMcode
        // then stays empty and every submit fails the firm check.
        name1 = GetList(MemberLedger.this, "");
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(MemberLedger.this, R.layout.autocompletetextview_layout, name1);
            ledgerMmemberView.setThreshold(3);//suggestions start after three characters
            ledgerMmemberView.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        }

        //Remember the selected member's firm, mobile and code
        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // selectedMcode is only set by picking a suggestion. Text edited afterwards no longer
            // matches selectedText and is rejected on submit.
            public void onItemClick(AdapterView<?> av, final View itemView, final int itemIndex, long id) {
                // The suggestion is read back from the adapter by its position, and only when the
                // adapter has rows.
                if (adapter.getCount() > 0) {
                    closeKeyboard(MemberLedger.this);
                    AutocompletetextviewGeSe theCustomer = adapter.getItem(itemIndex);

                    selectedFirm = theCustomer.getAfirm();
                    selectedMob = theCustomer.getAmob();
                    selectedMcode = theCustomer.getAmcode();
                    // The text is taken after the pick has filled the box, so the submit check
                    // compares against exactly what the pick produced.
                    selectedText = ledgerMmemberView.getText().toString();
                }
            }
        });


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: member text, from-date, to-date, then the picked member,
                // then the date range. Only the first failure is reported.
                if (ledgerMmemberView.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    ledgerMmemberView.requestFocus();
                } else if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(com.norvalia.R.string.plsenterdate), com.norvalia.R.drawable.error);
                } else {
                    // Example: the user picks a suggestion and then types one more character. The
                    // box no longer equals selectedText, so the request is refused even though
                    // selectedMcode is set.
                    if (selectedMcode.isEmpty() || !ledgerMmemberView.getText().toString().equals(selectedText)) {
                        BasePage.toastValidationMessage(MemberLedger.this, "Firm name is not Valid", com.norvalia.R.drawable.error);
                        ledgerMmemberView.requestFocus();
                        return;
                    }

                    // The label texts are copied into fields because webServiceCalling reads date
                    // and date1 directly rather than taking them as arguments.
                    date = dateFromEdit.getText().toString() + "";
                    date1 = dateToEdit.getText().toString() + "";


                    // The range is checked from the numeric fields, not from the label text.
                    if (validateDate(MemberLedger.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                        try {
                            // Only when getDMR() returns 2 are both wallets offered. In every
                            // other case the regular wallet is used at once.
                            if (ResponseString.getDMR() == 2) {
                                CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                                // Let the user pick the wallet
                                walletSelection(MemberLedger.this, items);
                            } else {
                                selectedWallet = 1;
                                webServiceCalling(MemberLedger.this, selectedWallet);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds the ledger request from the date fields, the picked member code, the wallet type and
     * the five column names, and starts it only when there is a connection. Without a connection
     * it only shows a message.
     */
    private void webServiceCalling(MemberLedger cntx, int WalletType) throws Exception {
        if (isInternetConnected(cntx)) {
            AsynctaskLedger sttmt = new AsynctaskLedger(MemberLedger.this, date, date1, new LedgerCallback() {
                @Override
                public void run(ArrayList<LedgerGeSe> ledgerArray) {
                    // The status is read from the static ResponseString after the task returns,
                    // not from ledgerArray. On "0" this screen finishes, so Back from the report
                    // has to start it again.
                    if (ResponseString.getStcode().equals("0")) {
                        selectedWallet = 1;
                        Intent in = new Intent(MemberLedger.this, MemberLedgerReport.class);
                        startActivity(in);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        MemberLedger.this.finish();
                    } else {
                        BasePage.toastValidationMessage(MemberLedger.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);

                    }

                    // Resets the wallet to regular after every reply, success or not, so the next
                    // submit starts from the default.
                    selectedWallet = 1;

                }
            }, selectedMcode, WalletType, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            // The task is started by calling onPreExecute with the service method name
            // "GetMemberLedger".
            sttmt.onPreExecute("GetMemberLedger");
        } else {
            BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Members at or above rtlevel get the menu with the recharge-status item; others get only
        // sign-out.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Returns true for every item id, including ones it does not handle, so no item selection
        // is passed on.
        if (id == R.id.action_signout) {
            logout(MemberLedger.this);
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(MemberLedger.this);
        }

        return true;

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the default back handling runs and ReportList
        // is started with CLEAR_TOP, so an existing ReportList higher in the stack is reused.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            Intent in = new Intent(MemberLedger.this, ReportList.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }

    @Override
    public void onClearControl() {

    }

    @Override
    public void selectCall(int walletId) {
        try {
            // Passes the shared selectedWallet field rather than the walletId argument, so the
            // field must already hold the chosen wallet when this is called.
            webServiceCalling(MemberLedger.this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
