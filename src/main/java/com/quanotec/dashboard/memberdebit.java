/*
 * Lets a user pick a member from an autocomplete list, loads that member's balance and outstanding
 * amount, and then debits an entered amount with a reason. Choosing a suggestion records the firm,
 * mobile and member code, then selectCall sets the balance label and webServiceCalling fetches the
 * figures. Only a successful fetch sets isSelectWallet, and the submit button needs that flag
 * before it shows the confirmation dialog. Confirming sends the debit through AsynctaskgetBalance.
 * Both tasks report success through the shared ResponseString status code and message. The wallet
 * in use is the inherited BaseActivity.selectedWallet, which is put back to 1 after a successful
 * debit.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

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
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;

public class memberdebit extends BaseActivity implements clearControl
{

    Button submitButton;
    AutoCompleteTextView member;
    EditText smspin, amount, reason;
    AlertDialog.Builder builder, infoBuilder;
    DatabaseHelper db;
    AutoCompleteAdapter2 adapter;
    TextView tvName, tvMob, tvBal, tvOutstanding, tvMcode, txt_bal;
    /**
     * Amount parsed on the last submit. It is reparsed only when the field is non-empty, and an
     * unparsable entry such as "12a" becomes 0, so the amont <= 0 check rejects it.
     */
    double amont;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    LinearLayout infoLayout;
    /**
     * Only selectedMcode gets the empty-string initializer; stcode, selectedFirm and selectedMob
     * start null until a suggestion is picked.
     */
    String stcode, selectedFirm, selectedMob, selectedMcode = "";
    TextInputLayout smspin_textInputLayout;
    /**
     * True only after the outstanding fetch for the current selection succeeds. It is cleared on
     * each new selection and after a successful debit, and submit refuses to debit while it is
     * false.
     */
    boolean isSelectWallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdebit);
        // Installs ExceptionHandler only when the current default handler is not already one, so
        // recreating the activity does not replace it each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_mdebit) + "</font>"));
        infoLayout = (LinearLayout) findViewById(R.id.topup_layout2);
        // The member details panel stays hidden until webServiceCalling fills it for a selected
        // member.
        infoLayout.setVisibility(View.INVISIBLE);
        submitButton = (Button) findViewById(R.id.button);
        member = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        smspin = (EditText) findViewById(R.id.smspin);
        amount = (EditText) findViewById(R.id.topup_amnt);
        reason = (EditText) findViewById(R.id.reason);
        smspin_textInputLayout = findViewById(R.id.memberdebit_smspin);
        name1 = new ArrayList<AutocompletetextviewGeSe>();
        db = new DatabaseHelper(this);
        tvName = (TextView) findViewById(R.id.topup_name);
        tvMob = (TextView) findViewById(R.id.topup_mob);
        tvBal = (TextView) findViewById(R.id.topup_bal);
        tvOutstanding = (TextView) findViewById(R.id.topup_outstanding);
        tvMcode = (TextView) findViewById(R.id.topup_mcode);
        txt_bal = (TextView) findViewById(R.id.txt_bal);

        member.requestFocus();
        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        // The PIN field is shown only when ResponseString requires a PIN; submit checks the same
        // flag, so a hidden field is never validated.
        if (ResponseString.getRequiredSmsPin())
        {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else
        {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }

        // An empty filter loads the whole member list. With a threshold of 3, suggestions appear
        // after three typed characters; if the list is null no adapter is attached and no
        // suggestions can be picked.
        name1 = GetList(this, "");
        if (name1 != null)
        {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1);
            member.setThreshold(3);
            member.setAdapter(adapter);
        }

        member.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Guards against a click arriving when the filtered adapter holds no rows, since
                // getItem(position) would then fail.
                if (adapter.getCount() > 0)
                {
                    closeKeyboard(memberdebit.this);
                    AutocompletetextviewGeSe gesetget = adapter.getItem(position);
                    selectedFirm = gesetget.getAfirm();
                    selectedMob = gesetget.getAmob();
                    selectedMcode = gesetget.getAmcode();
                    // Cleared so the previous member's details cannot be submitted until the fetch
                    // for this member succeeds.
                    isSelectWallet = false;

                    try
                    {
                        // A DMR setting of 2 lets the user choose between the regular and DMR
                        // wallet through walletSelection. Otherwise the inherited selectedWallet
                        // is forced to 1 and the fetch starts at once.
                        if (ResponseString.getDMR() == 2)
                        {
                            CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(memberdebit.this, items);
                        } else
                        {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception ex)
                    {
                        // Any exception here is swallowed and the crash handler is installed
                        // again; the selection fields may already be set.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (amount.getText().toString().length() != 0)
                {
                    try
                    {
                        amont = Double.parseDouble(amount.getText().toString());
                    } catch (NumberFormatException e)
                    {
                        amont = 0;
                    }
                }

                // Checks run in order and stop at the first failure, which shows a toast and
                // focuses the field. For example, member "A", amount "0" and reason "x" pass the
                // first three checks and fail on amont <= 0.
                if (member.getText().toString().length() == 0)
                {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    member.requestFocus();
                } else if (amount.getText().toString().length() == 0)
                {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                } else if (reason.getText().toString().length() == 0)
                {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterreason), R.drawable.error);
                    reason.requestFocus();
                } else if (amont <= 0)
                {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                } else if (selectedMcode.isEmpty() || selectedMcode == null)
                {
                    BasePage.toastValidationMessage(memberdebit.this, "Firm name is not Valid", R.drawable.error);
                    member.requestFocus();
                } else
                {
                    // A wrong PIN returns before any dialog is built, so nothing is sent.
                    if (ResponseString.getRequiredSmsPin())
                    {
                        if (!checkSMSPin(memberdebit.this, smspin.getText().toString()))
                        {
                            BasePage.toastValidationMessage(memberdebit.this, BasePage.ErrorSMSPin, R.drawable.error);
                            smspin.requestFocus();
                            return;
                        }
                    }

                    final String resn = reason.getText().toString();

                    // Without a successful outstanding fetch the user is told to select a wallet
                    // instead of being asked to confirm.
                    if (isSelectWallet)
                    {
                        // txtBal and tvBal were both filled for the current member by selectCall
                        // and the fetch, e.g. "Balance : 500".
                        final String confirmmsg = "Are you sure you want transfer money? \nMCode : " + selectedMcode
                                + "\nFirm : " + member.getText() + "\nAmount : " + amont + "\n" + txtBal + " : " + tvBal.getText();
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.confirmation);
                        builder.setMessage(confirmmsg)
                                .setPositiveButton("CONFIRM",
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                try
                                                {
                                                    // Connectivity is checked at confirm time, not when
                                                    // the form was filled.
                                                    if (BasePage.isInternetConnected(memberdebit.this))
                                                    {
                                                        // The debit carries the member code, parsed amount,
                                                        // wallet and reason. The callback ignores its result
                                                        // string and reads the outcome from ResponseString.
                                                        AsynctaskgetBalance serviceDebit = new AsynctaskgetBalance(memberdebit.this, new callback()
                                                        {
                                                            @Override
                                                            public void run(String result)
                                                            {
                                                                // A status code of "0" means success; any other code
                                                                // shows the returned message as an error toast.
                                                                if (ResponseString.getStcode().equals("0"))
                                                                {
                                                                    infoBuilder.setTitle(R.string.app_name);
                                                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                                                    // Pressing OK resets the whole form, hides the
                                                                    // details panel and clears isSelectWallet, so the
                                                                    // next debit needs a fresh member selection.
                                                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                                                    {
                                                                        public void onClick(android.content.DialogInterface dialog, int which)
                                                                        {
                                                                            ResponseString.setStmsg("");
                                                                            member.setText("");
                                                                            amount.setText("");
                                                                            reason.setText("");
                                                                            if (ResponseString.getRequiredSmsPin())
                                                                                smspin.setText("");
                                                                            infoLayout.setVisibility(View.GONE);
                                                                            selectedWallet = 1;
                                                                            member.requestFocus();
                                                                            isSelectWallet = false;
                                                                        }
                                                                    });
                                                                    BasePage.updateHomeUI(memberdebit.this);
                                                                    // Not cancelable, so the dialog can only close
                                                                    // through OK, and the reset in that handler always
                                                                    // runs.
                                                                    infoBuilder.setCancelable(false);
                                                                    infoBuilder.show();
                                                                } else
                                                                {
                                                                    // On failure the form, selection and isSelectWallet
                                                                    // are left as they are, so the user can retry
                                                                    // without selecting again.
                                                                    BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                                                                }

                                                                // The wallet goes back to 1 only after a successful
                                                                // response.
                                                                if (ResponseString.getStcode().equals("0"))
                                                                    selectedWallet = 1;
                                                            }
                                                        }, selectedMcode, amont, selectedWallet, resn, "", "BALANCE", "DISCOUNT", true);
                                                        // The task is started with the operation name
                                                        // "MemberDebit".
                                                        serviceDebit.onPreExecute("MemberDebit");
                                                    } else
                                                    {
                                                        BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                    }

                                                } catch (Exception ex)
                                                {
                                                    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                                                }
                                            }
                                        });
                        // Cancel only closes the dialog; all entered values and the selection are
                        // kept.
                        builder.setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int id)
                                    {
                                        member.requestFocus();
                                        dialog.dismiss();
                                    }

                                });
                        builder.show();
                    } else
                    {
                        BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                    }
                }
            }
        });
    }

    /**
     * Fetches the selected member's balance and outstanding amount for the given wallet and fills
     * the details panel. Success is judged by ResponseString's status code, not by the list.
     */
    private void webServiceCalling(Context context, int selectedWallet) throws Exception
    {
        if (isInternetConnected(memberdebit.this))
        {
            AsynctaskMemberOutstanding mOStanding = new AsynctaskMemberOutstanding(memberdebit.this, new MOutstandingCallback()
            {
                @Override
                public void run(ArrayList<MOutstandingGeSe> m_outstanding)
                {
                    if (ResponseString.getStcode().equals("0"))
                    {
                        // Setting this flag is what lets submit proceed to the confirmation
                        // dialog.
                        isSelectWallet = true;
                        txt_bal.setText(txtBal);
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Only the first row of the returned list is used, so a success response
                        // must carry at least one row.
                        tvBal.setText(m_outstanding.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(m_outstanding.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);

                    } else
                    {
                        // On failure isSelectWallet stays false and the panel stays as it was.
                        BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, selectedMcode, selectedWallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");

            // The request is started with the operation name "GetMemberOutstanding".
            mOStanding.onPreExecute("GetMemberOutstanding");
        } else
        {
            BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Members whose type is at or above the RT level get the RT menu; all others get only the
        // sign-out menu.
        if (Constants.membertype >= Constants.rtlevel)
        {
            inflater.inflate(R.menu.menu_rt, menu);
        } else
        {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_signout)
        {
            logout(this);
        } else if (item.getItemId() == R.id.action_recharge_status)
        {
            lastRechargeStatus(this);
        }
        // Returns true for every item, including those not handled above.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open navigation drawer. Otherwise it finishes this screen and
        // returns to HomePage with CLEAR_TOP, so activities above HomePage are removed.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
        {
            fullLayout.closeDrawer(Gravity.START);
        } else
        {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Balance label for the chosen wallet. selectCall sets it before the fetch, and both the
     * details panel and the confirmation message use it.
     */
    String txtBal;

    /**
     * Both the label and the request use the shared BaseActivity.selectedWallet, not the
     * parameter: wallet 2 gets the DMR balance label and any other value gets the regular one.
     * Callers set that field first, as the click listener does with 1.
     */
    @Override
    public void selectCall(int selectedWallet)
    {
        try
        {
            if (BaseActivity.selectedWallet == 2)
            {
                txtBal = getResources().getString(R.string.dmr_bal);
            } else
            {
                txtBal = getResources().getString(R.string.balance);
            }
            webServiceCalling(memberdebit.this, BaseActivity.selectedWallet);
        } catch (Exception ex)
        {
            // Errors from the fetch are only printed, leaving isSelectWallet false so submit stays
            // blocked.
            ex.printStackTrace();
        }
    }

    @Override
    public void onClearControl()
    {

    }

}
