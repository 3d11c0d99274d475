/*
 * Lets the user send a top-up amount to a chosen member, optionally drawing from a second wallet
 * and asking for a voucher. A member is picked from an autocomplete list or passed in through the
 * launching intent. Either way selectCall sets the balance label and runs an outstanding lookup
 * (webServiceCalling) for the shared selectedWallet. A successful lookup fills the info panel and
 * sets isSelectWallet, which is the gate the submit handler checks before showing the confirmation
 * dialog. Confirming runs AsynctaskgetBalance; on a "0" status the form is reset for the next
 * transfer.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also implements clearControl, whose selectCall is the entry point for running a lookup once a
 * wallet number is known.
 */
public class TopupTransfer extends BaseActivity implements clearControl {
    AlertDialog.Builder builder, infoBuilder;
    EditText amnt,smspin;
    // SMS PIN input layout
    TextInputLayout smspin_textInputLayout;
    /**
     * Amount parsed on each submit; an unparseable entry becomes 0 so the positive-amount check
     * rejects it.
     */
    double amont;
    /**
     * The selected member's firm, mobile and code, filled either from the dropdown item or from
     * the intent extras; isVoucherGenerate is the string "1" or "0" taken from the checkbox on
     * submit.
     */
    String selectedFirm, selectedMcode, selectedMob,isVoucherGenerate;
    /**
     * Balance label chosen in selectCall (DMR or regular) and reused both in the info panel and in
     * the confirmation message.
     */
    String txtBal;
    /**
     * True only after the last outstanding lookup returned status "0"; submit refuses to continue
     * while it is false.
     */
    boolean isSelectWallet;
    Button btnSubmit;
    TextView tvName, tvMob, tvBal, tvOutstanding, tvMcode,txt_bal;
    LinearLayout infoLayout;
    CheckBox chkVoucher;
    AutoCompleteAdapter2 adapter;
    HashMap<String, String> memberDetail;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    AutoCompleteTextView memberView;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);
        /*-- Exception Handler --*/
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    TopupTransfer.this));
        }
        // Starts false so a transfer can't be confirmed before member details have been fetched.
        isSelectWallet = false;
        /* -- Action Bar Title & Color -- */
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(
                new ColorDrawable( getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"
                + getResources().getString(R.string.txt_topup) + "</font>"));

        db = new DatabaseHelper(TopupTransfer.this);

        // Wallet 1 is the default and is restored after a success, after a cancel, and whenever
        // the DMR setting isn't 2.
        selectedWallet = 1;

        infoLayout = findViewById(R.id.topup_layout2);
        // INVISIBLE keeps the panel's space in the layout until webServiceCalling shows it; after
        // a completed transfer it is set to GONE instead.
        infoLayout.setVisibility(View.INVISIBLE); // shown only after the member details are loaded

        memberView = findViewById(R.id.autoCompleteTextView1);
        memberView.requestFocus();
        name1 = new ArrayList<>();
        memberDetail = new HashMap<>();
        amnt = findViewById(R.id.topup_amnt);
        btnSubmit = findViewById(R.id.button);
        smspin =  findViewById(R.id.smspin);
        smspin_textInputLayout = findViewById(R.id.topuptransfer_smspin);
        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        tvName = findViewById(R.id.topup_name);
        tvMob = findViewById(R.id.topup_mob);
        tvBal = findViewById(R.id.topup_bal);
        tvMcode = findViewById(R.id.topup_mcode);
        tvOutstanding = findViewById(R.id.topup_outstanding);
        txt_bal = findViewById(R.id.txt_bal);

        chkVoucher = findViewById(R.id.generate_voucher);


        // The PIN field is shown only when the server requires an SMS PIN; submit applies the same
        // flag before it checks the PIN.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }

        // The adapter is attached only when GetList returns a list; with a null list the field has
        // no dropdown to pick from.
        name1 = GetList(TopupTransfer.this, "");
        if (name1 != null) {

            adapter = new AutoCompleteAdapter2(TopupTransfer.this, R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only after three characters are typed.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);

        }

        // A caller such as a member list can preselect the member; when membercode is present the
        // lookup below starts without any user pick.
        Intent i = getIntent();
        selectedMcode = i.getStringExtra("membercode");
        selectedMob = i.getStringExtra("membermob");
        selectedFirm = i.getStringExtra("memberfname");

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            // runs when a member is chosen from the autocomplete dropdown list
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click arriving while the filtered adapter is empty, before
                // getItem is called.
                if (adapter.getCount() > 0) {
                    closeKeyboard(TopupTransfer.this);

                    AutocompletetextviewGeSe getSe = adapter.getItem(position);

                    selectedFirm = getSe.getAfirm();
                    selectedMob = getSe.getAmob();
                    selectedMcode = getSe.getAmcode();

                    try {
                        // A DMR value of 2 means the user chooses between two wallets; otherwise
                        // wallet 1 is used and the lookup runs straight away.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(TopupTransfer.this, items);
                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception ex) {
                        Thread.setDefaultUncaughtExceptionHandler(
                                new ExceptionHandler(
                                        TopupTransfer.this));
                    }
                }
            }
        });

        // Prefills the field with the passed firm name and starts the same wallet choice or lookup
        // as a dropdown pick.
        if (selectedMcode != null) {
            try {
                memberView.setText(selectedFirm);
                if (ResponseString.getDMR() == 2) {
                    CharSequence[] items = {"Reguler Wallet", "DMR WAllet"};
                    walletSelection(TopupTransfer.this, items);
                } else {
                    selectedWallet = 1;
                    selectCall(selectedWallet);
                }

            } catch (Exception ex) {
                Thread.setDefaultUncaughtExceptionHandler(
                        new ExceptionHandler(
                                TopupTransfer.this));
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: "150.5" gives 150.5, "abc" throws and gives 0. An empty field leaves
                // amont unchanged, but the empty check below returns first.
                if (!amnt.getText().toString().isEmpty()) {
                    try {
                        amont = Double.parseDouble(amnt.getText().toString());
                    } catch (NumberFormatException ex) {
                        amont = 0;
                    }
                }

                // The checks run in a fixed order (member text, amount present, amount above zero,
                // member code, SMS PIN), and each one stops at the first failure and focuses the
                // field concerned.
                if (memberView.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.plsenterfirm), com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                    return;
                }

                if (amnt.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    amnt.requestFocus();
                    return;
                } else if (amont <= 0) {
                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    amnt.requestFocus();
                    return;
                }

                // Typing a name by hand doesn't set selectedMcode; only a dropdown pick or the
                // launching intent does.
                if (selectedMcode == null || selectedMcode.isEmpty()) {
                    BasePage.toastValidationMessage(TopupTransfer.this, "Firm Name Not Valid", com.norvalia.R.drawable.error);
                    memberView.requestFocus();
                    return;
                }

                if (ResponseString.getRequiredSmsPin()) {
                    String pin = smspin.getText().toString();
                    if (!checkSMSPin(TopupTransfer.this, pin)) {
                        BasePage.toastValidationMessage(TopupTransfer.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                        smspin.requestFocus();
                        return;
                    }
                }

                // voucher generation flag
                if (chkVoucher.isChecked())
                    isVoucherGenerate = "1";
                else
                    isVoucherGenerate = "0";

                // Without a successful lookup, the user is asked to select a wallet instead.
                if (isSelectWallet) {

                    // Example message: MCode M1, Firm ABC, Amount 500.0, then the balance label
                    // and the balance shown in the panel.
                    String msg2 = "Are you sure you want to transfer money? " + "\nMCode : " + selectedMcode + "\nFirm : " + selectedFirm + "" +
                            "\nAmount : " + amont + "\n" + txtBal + " : " + tvBal.getText();

                    builder.setTitle(R.string.app_name);
                    builder.setIcon(com.norvalia.R.drawable.confirmation);
                    builder.setMessage(msg2);
                    builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (BasePage.isInternetConnected(TopupTransfer.this)) {
                                    // Sends the member code, amount, wallet number and voucher
                                    // flag; the outcome is read from ResponseString's status code
                                    // and message, not from the result string.
                                    new AsynctaskgetBalance(TopupTransfer.this, new callback() {
                                        @Override
                                        public void run(String result) {
                                            // The callback's view changes and dialogs are posted
                                            // to the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Status "0" means success. Any other code only
                                                    // shows the server message and keeps the form filled
                                                    // so the user can retry.
                                                    if ("0".equals(ResponseString.getStcode())) {

                                                        infoBuilder.setTitle(R.string.app_name);
                                                        infoBuilder.setMessage(ResponseString.getStmsg());
                                                        infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                // On OK the form is cleared for a new transfer: the
                                                                // stored message is emptied, the wallet goes back to
                                                                // 1, the voucher box is unchecked, the panel hides
                                                                // and isSelectWallet drops to false, so a new lookup
                                                                // is needed.
                                                                ResponseString.setStmsg("");
                                                                memberView.setText("");
                                                                amnt.setText("");
                                                                if (ResponseString.getRequiredSmsPin())
                                                                    smspin.setText("");
                                                                selectedWallet = 1;
                                                                chkVoucher.setChecked(false);

                                                                infoLayout.setVisibility(View.GONE);
                                                                memberView.requestFocus();
                                                                isSelectWallet = false;
                                                            }
                                                        });
                                                        // Refreshes the home screen's displayed data before
                                                        // the success dialog appears.
                                                        BasePage.updateHomeUI(TopupTransfer.this);
                                                        infoBuilder.setCancelable(false);
                                                        infoBuilder.show();
                                                    } else {
                                                        BasePage.toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                                    }

                                                }
                                            });
                                        }
                                    }
                                            , selectedMcode, amont, selectedWallet, isVoucherGenerate
                                            , "", "BALANCE", "DISCOUNT", true).onPreExecute("TopupTransfer");
                                } else {
                                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                                }
                            } catch (Exception ex) {
                                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                                ex.printStackTrace();
                            }
                        }
                    });

                    // Cancel resets selectedWallet to 1 but leaves isSelectWallet true and the
                    // panel as it was, so a second submit goes straight back to confirmation.
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            memberView.requestFocus();
                            selectedWallet = 1;
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.selectWallet), com.norvalia.R.drawable.error);
                }
            }
        });

    }

    /**
     * Fetches the member's balance and outstanding for the given wallet. Only a "0" status enables
     * submitting, and lacking a connection just shows a toast and leaves isSelectWallet unchanged.
     */
    private void webServiceCalling(final Context context, final int selected_wallet) throws Exception {

        if (isInternetConnected(TopupTransfer.this)) {

            new AsynctaskMemberOutstanding(TopupTransfer.this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed lookup clears the gate, so a member whose details didn't
                            // load can't be confirmed.
                            if (ResponseString.getStcode().equals("0")) {
                                isSelectWallet = true;
                                txt_bal.setText(txtBal);
                                tvName.setText(selectedFirm);
                                tvMob.setText(selectedMob);
                                // Balance and outstanding are taken from the first entry of the
                                // result list.
                                tvBal.setText(result.get(0).getBalance());
                                tvMcode.setText(selectedMcode);
                                tvOutstanding.setText(result.get(0).getOutstanding());
                                infoLayout.setVisibility(View.VISIBLE);
                            } else {
                                isSelectWallet = false;
                                BasePage.toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                            }

                        }
                    });
                }
            }, selectedMcode, selected_wallet, "MEMBERID", "MEMBERCODE",
                    "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Members whose type is at or above rtlevel get the retailer menu; all others get only
     * sign-out.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else {
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }
        return true;
    }

    /**
     * Both handled items and any other item return true, so selection never falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_signout) {
            logout(TopupTransfer.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(TopupTransfer.this);
        }
        return true;
    }

    /**
     * Closes an open drawer first. Without a "memberlist" extra it returns to HomePage and
     * finishes; with one it brings MemberList forward with clear-top and doesn't call finish.
     */
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else if (getIntent().getStringExtra("memberlist") == null) {
            Intent intent = new Intent(TopupTransfer.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(TopupTransfer.this, MemberList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Sets the balance label and runs the lookup from the shared selectedWallet field; the wallet
     * argument itself isn't read, so callers set selectedWallet first.
     */
    @Override
    public void selectCall(int wallet) {
        try {
            Log.d("Selected Wallet", selectedWallet + "");
            if (selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
            } else {
                txtBal = getResources().getString(com.norvalia.R.string.balance);
            }
            webServiceCalling(TopupTransfer.this, selectedWallet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Required by clearControl; nothing here needs clearing.
     */
    @Override
    public void onClearControl() {

    }


}
