/*
 * Lets the user record a voucher against a member: the member is picked from an autocomplete list,
 * a wallet is chosen, the member's balance and outstanding are fetched, and then the form is
 * checked and sent. Picking a member leads to selectCall, which runs webServiceCalling; its
 * callback sets isSelectWallet and fills the info panel, and the submit handler will not send
 * until that flag is true. Any edit to the member text clears the flag again, so the order must be
 * pick a member, wait for the lookup, then submit. The date parts are static fields used by date
 * validation, and a success dialog resets the form.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherEntry extends BaseActivity implements clearControl {
    AutoCompleteAdapter2 adapter;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    String amnt = "", ref = "", remrks = "", vdate = "";
    EditText refno, amount, remarks;
    TextView voucherdate;
    TextView removeVoucher, txt_bal;
    private DatePickerDialog toDatePickerDialog;
    LinearLayout infoLayout;
    TextView tvName, tvOutstanding, tvMob, tvBal, tvMcode;
    Button voucher_button;
    /**
     * Set together from the chosen suggestion; selectedMcode starts as an empty string so the
     * submit check on it works before any pick, while the other two start null.
     */
    String selectedFirm, selectedMob, selectedMcode = "";
    /**
     * Static, so these date parts are shared by every instance of the class; from* holds the
     * picked voucher date and to* the date taken when onCreate ran, with months stored 1-based.
     */
    static int fromday, frommonth, fromyear, today, tomonth, toyear;
    Calendar c;
    String currentdate;
    AutoCompleteTextView memberView;
    /**
     * Parsed amount; it only changes when the amount field is non-empty, so between submits it can
     * still hold an earlier value.
     */
    int amont;
    /**
     * True only after an outstanding lookup succeeded for the member now shown; submit is blocked
     * while it is false.
     */
    boolean isSelectWallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voucherentry);

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.txt_voucher)+"</font>"));

        // Wallet 1 is the regular wallet and 2 is the DMR wallet (see the label switch on result).
        // Each accepted voucher sets it back to 1.
        selectedWallet = 1;
        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        refno = (EditText) findViewById(R.id.refno);
        amount = (EditText) findViewById(R.id.voucher_amount);
        remarks=(EditText)findViewById(R.id.voucher_remarks);
        voucherdate=(TextView)findViewById(R.id.setVoucherdate);
        voucher_button=(Button)findViewById(R.id.voucher_button);
        removeVoucher=(TextView)findViewById(R.id.removeVoucher);
        txt_bal=(TextView)findViewById(R.id.txt_bal);
        infoLayout = findViewById(R.id.topup_layout2);
        infoLayout.setVisibility(View.GONE);
        tvName = findViewById(R.id.topup_name);
        tvOutstanding = findViewById(R.id.topup_outstanding);
        tvMob = findViewById(R.id.topup_mob);
        tvBal = findViewById(R.id.topup_bal);
        tvMcode = findViewById(R.id.topup_mcode);

        memberView.requestFocus();
        memberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the clearing done after a success, drops the wallet
                // confirmation, so a member confirmed earlier cannot be submitted under changed
                // text.
                isSelectWallet = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        name1 = new ArrayList<AutocompletetextviewGeSe>();

        c=Calendar.getInstance();
        // Current Date
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to store a 1-based month.
        frommonth = (c.get(Calendar.MONTH) + 1);
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear =fromyear;
        tomonth=frommonth;
        today=fromday;
        // Built as day/month/year without zero padding, so day 5 of month 3 shows as 5/3; the date
        // picker writes the same shape.
        currentdate = today + "/" + tomonth + "/" + toyear;
        voucherdate.setText(currentdate);

        // Loads the member suggestions; when the list is null no adapter is set and the field
        // offers no suggestions.
        name1 = GetList(this,"");
        if(name1 != null){
            adapter = new AutoCompleteAdapter2(this,R.layout.autocompletetextview_layout,name1);
            // Suggestions appear only once three characters have been typed.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);
        }

        removeVoucher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in=new Intent(VoucherEntry.this,VoucherReportsInput.class);
                // VoucherReports keeps this extra and hands it back when the user leaves, so the
                // report screens can tell which screen opened them.
                in.putExtra("activity_name","VoucherEntry");
                startActivity(in);
            }
        });

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the click when the adapter holds no items to read.
                if(adapter.getCount()>0) {
                    closeKeyboard(VoucherEntry.this);
                    AutocompletetextviewGeSe item=adapter.getItem(position);
                    // A new pick needs its own lookup, so the flag stays false until the lookup
                    // callback sets it.
                    isSelectWallet = false;
                    selectedFirm=item.getAfirm();
                    selectedMob=item.getAmob();
                    selectedMcode=item.getAmcode();
                    try {
                        // When getDMR returns 2 the user chooses one of two wallets through a
                        // dialog; selectCall ignores its argument and reads selectedWallet, so
                        // that path needs selectedWallet set before it runs.
                        if (ResponseString.getDMR() == 2) {
                            final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(VoucherEntry.this, items);
                        }
                        else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    }catch (Exception ignored){
                        // A failure here only installs ExceptionHandler as the default handler for
                        // later uncaught crashes; the caught error itself is dropped.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                                VoucherEntry.this));
                    }

                }

            }});

        voucherdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toDatePickerDialog = new DatePickerDialog(VoucherEntry.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // DatePicker months are zero-based, hence +1 when storing and -1 when
                        // opening the dialog on the stored date.
                        frommonth = month + 1;
                        fromyear = year;
                        // The trailing space stays in the label and so reaches vdate on submit.
                        voucherdate.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth-1, fromday);
                toDatePickerDialog.show();
            }});

        voucher_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amnt=amount.getText().toString();
                if(amnt.length() != 0){
                    // parseInt accepts only an integer string, for example "250" gives 250.
                    amont=Integer.parseInt(amnt);
                }

                vdate=voucherdate.getText().toString();
                ref=refno.getText().toString();
                remrks=remarks.getText().toString();
                // The checks run in this order and only the first failing one shows a toast and
                // moves focus; nothing is sent until every check passes.
                if (memberView.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                }else if (ref.length() == 0) {
                    BasePage.toastValidationMessage(VoucherEntry.this, "Please Enter Ref No", com.norvalia.R.drawable.error);
                    refno.requestFocus();
                }
                else if (amnt.length() == 0) {
                    BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    amount.requestFocus();
                }
                else if (vdate.length() == 0) {
                    BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenterdate), com.norvalia.R.drawable.error);
                    voucherdate.requestFocus();
                }
                else if (remrks.length() == 0) {
                    BasePage.toastValidationMessage(VoucherEntry.this, "Please Enter Remarks", com.norvalia.R.drawable.error);
                    remarks.requestFocus();
                }
                else if (amont <= 0) {
                    BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    amount.requestFocus();
                }
                else if (selectedMcode.isEmpty() || selectedMcode == null) {
                    BasePage.toastValidationMessage(VoucherEntry.this, "Firm name is not Valid", com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                }else {
                    try {
                        // Set only by a successful outstanding lookup for the current member text.
                        if (!isSelectWallet) {
                            BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.selectWallet), com.norvalia.R.drawable.error);
                        } else {
                            if (isInternetConnected(VoucherEntry.this)) {
                                // Passes the picked date as the from date and the onCreate date as
                                // the to date, with the mode string telling validateDate to check
                                // both.
                                if (validateDate(VoucherEntry.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                                    callback co = new callback() {
                                        @Override
                                        public void run(String result) {
                                            // Status code "0" means success; both the code and the
                                            // message are read from the shared ResponseString
                                            // fields after the task completes.
                                            if (ResponseString.getStcode().equals("0")) {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VoucherEntry.this);
                                                alertDialog.setTitle(R.string.app_name);
                                                alertDialog.setMessage(ResponseString.getStmsg());
                                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ResponseString.setStmsg("");
                                                        memberView.setText("");
                                                        // The date label is emptied and not refilled, so the
                                                        // next submit stops at the empty-date check until a
                                                        // date is picked again.
                                                        voucherdate.setText("");
                                                        amount.setText("");
                                                        remarks.setText("");
                                                        refno.setText("");
                                                        infoLayout.setVisibility(View.GONE);
                                                        // Back to the regular wallet and unconfirmed, ready
                                                        // for the next member.
                                                        selectedWallet = 1;
                                                        isSelectWallet = false;
                                                        // c is the Calendar captured in onCreate, so the
                                                        // date parts return to that date rather than to the
                                                        // current moment.
                                                        fromyear = c.get(Calendar.YEAR);
                                                        frommonth = (c.get(Calendar.MONTH) + 1);
                                                        fromday = c.get(Calendar.DAY_OF_MONTH);

                                                        toyear = fromyear;
                                                        tomonth = frommonth;
                                                        today = fromday;
                                                        memberView.requestFocus();
                                                    }
                                                });
                                                alertDialog.show();
                                            } else {
                                                BasePage.toastValidationMessage(VoucherEntry.this
                                                        , ResponseString.getStmsg()
                                                        , com.norvalia.R.drawable.error);
                                            }
                                        }
                                    };
                                    // The wallet number is sent as text and the last two arguments
                                    // are empty; onPreExecute is called directly with the
                                    // operation name as its argument.
                                    new AsyncTaskCommon(VoucherEntry.this, co, selectedMcode, ref, amnt, vdate, remrks, selectedWallet + "", "", "").onPreExecute("MemberVoucherEntry");
                                }
                            } else {
                                BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                            }
                        }
                    }catch (Exception ignored){
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                                VoucherEntry.this));
                    }
                }
            }
        });
    }

    /**
     * Requests the outstanding for selectedMcode in the given wallet; on status "0" the callback
     * confirms the wallet, labels the balance row by wallet and fills the info panel, otherwise it
     * shows the server message.
     */
    private void webServiceCalling(Context context, int wallet) {
        if (isInternetConnected(VoucherEntry.this)) {
            MOutstandingCallback mco = new MOutstandingCallback() {

                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {
                    if (ResponseString.getStcode().equals("0")) {
                        isSelectWallet = true;
                        // Wallet 2 gets the "DMR Bal" label, any other wallet the standard balance
                        // label.
                        if(selectedWallet==2){
                            txt_bal.setText("DMR Bal");
                        } else {
                            txt_bal.setText(com.norvalia.R.string.balance);
                        }
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Only the first row of the result is shown, for both balance and
                        // outstanding.
                        tvBal.setText(result.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(result.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        BasePage.toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                }

            };
            new AsynctaskMemberOutstanding(VoucherEntry.this, mco, selectedMcode, wallet,"MEMBERID","MEMBERCODE","FIRMNAME","REFILL","RECEIVED","DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(VoucherEntry.this,
                    getResources().getString(com.norvalia.R.string.checkinternet),com.norvalia.R.drawable.error);
        }
    }

    @Override
    public void selectCall(int pos) {
        try {
            webServiceCalling(VoucherEntry.this, selectedWallet);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // Members whose type is at or above rtlevel get the menu that includes recharge status;
        // others get only sign out.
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
            logout(this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(VoucherEntry.this);
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    public void onClearControl() {

    }

    @Override
    public void onBackPressed() {

        // A back press first closes an open drawer; only when none is open does it go to HomePage,
        // where CLEAR_TOP removes activities above an existing HomePage and finish drops this
        // screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent _o = new Intent(VoucherEntry.this, HomePage.class);
            _o.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(_o);
            finish();
        }

    }
}
