/*
 * Collects a From and To date from the user and fetches the member ledger for that range from a
 * SOAP web service, then opens MyLedgerReport to list the rows. onCreate fills both date labels
 * with today's date, and each label opens a DatePickerDialog that writes back to static day, month
 * and year fields. The submit button checks that both labels have text and calls validateDate, and
 * may ask which wallet to use, before webServiceCalling posts the request through the shared
 * Volley queue. The response listener pulls the JSON out of the SOAP reply, turns STMSG into
 * LedgerGeSe rows stored through LedgerGeSe.setLedgerArray, and starts the report screen.
 */
package com.quanotec.dashboard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a date range and fetches the member ledger for it.
 */
public class MyLedger extends BaseActivity implements clearControl {

    Boolean alertdialog = true;
    /**
     * date and date1 hold the trimmed From and To label texts captured at submit;
     * webServiceCalling sends these strings, not the numeric fields, as the range.
     */
    String date, date1;

    Calendar c;
    TextView dateFromEdit;
    TextView dateToEdit;

    /**
     * Each picker dialog is rebuilt on every tap of its label, so it always opens at the currently
     * stored date.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    static int i;
    /**
     * From date as day, one-based month and year; they are static, so all instances of this class
     * share them, and onCreate resets them to today.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;

    /**
     * To date in the same one-based form; validateDate compares these with the From fields.
     */
    private static int toyear;
    private static int tomonth;
    private static int today;
    /**
     * Label text in unpadded day/month/year form, e.g. day 5 of month 3 gives "5/3/" followed by
     * the year.
     */
    String currentdate;
    Button btn_ledgersubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);

        // Installs ExceptionHandler as the process-wide handler just once; the instanceof check
        // stops a new handler being set each time the activity is recreated.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar ab = getSupportActionBar();
        int color = getColor(com.norvalia.R.color.statusBarColor);
        ColorDrawable newColor = new ColorDrawable(color);
        ab.setBackgroundDrawable(newColor);
        // The HTML font tag makes the title text white over the status-bar coloured background set
        // above.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.lbl_myledger)+"</font>"));

        // selectedWallet is inherited from BaseActivity; it starts at 1 here and webServiceCalling
        // resets it to 1 after each response.
        selectedWallet = 1;

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);

        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it is raised by one for display; the pickers subtract
        // one again, e.g. stored 1 opens the dialog at month index 0.
        frommonth = c.get(Calendar.MONTH);
        frommonth = frommonth + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // To starts equal to From, so submitting without picking asks for a single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate =  fromday+ "/"+frommonth+"/"+fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Opens at the stored From date with the month converted back to the zero-based
                // index the dialog expects.
                fromDatePickerDialog = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // The label gets a trailing space, which the trim at submit removes before
                        // the text is sent.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth-1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Mirrors the From picker, but reads and writes the To fields and label.
                toDatePickerDialog = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth-1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Either empty label shows the same toast and stops before any validation or
                // request.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MyLedger.this, getResources().getString(R.string.plsenterdate), com.norvalia.R.drawable.error);
                    return;
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MyLedger.this, getResources().getString(R.string.plsenterdate), com.norvalia.R.drawable.error);
                    return;
                } else {

                    date = dateFromEdit.getText().toString().trim();
                    date1 = dateToEdit.getText().toString().trim();

                    // validateDate, from BaseActivity, gets the numeric static fields rather than
                    // the label text; only a true result goes on to the request.
                    boolean validateMsg = validateDate(MyLedger.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                    if (validateMsg) {
                        try {
                            // When getDMR returns 2 the user picks between two wallets through
                            // walletSelection; otherwise the request goes out at once for wallet
                            // 1.
                            if (ResponseString.getDMR() == 2){
                                CharSequence[] wallet = {"Regular Wallet","DMR Wallet"};
                                walletSelection(MyLedger.this,wallet);
                            } else {
                                selectedWallet = 1;
                                webServiceCalling(selectedWallet);
                            }
                        } catch (Exception e) {
                            // Exceptions here are only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * clearControl callback; it sends the ledger request for the current selectedWallet field, and
     * the wallet argument itself is not read.
     */
    @Override
    public void selectCall(int wallet){
        try{
            webServiceCalling(selectedWallet);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, builds the SOAP body from date, date1 and the wallet, and queues
     * a POST to the service.asmx endpoint under CommonSettingGeSe.getURL(); each path inside both
     * listeners closes the progress dialog.
     */
    private void webServiceCalling(int wallet) throws Exception {
        try {
            showProgressDialog(MyLedger.this);
            String sMethodName = "GetMemberLedger";
            // The third argument to getmledger is passed as an empty string.
            String sRequest = sRequestClass.getmledger(date, date1, "", wallet);

            String soapRequestdata = soapRequestdata(sRequest, sMethodName);

            // Tag used to cancel the request
            String cancel_req_tag = "MyLedger_Req";
            StringRequest strReq = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("MyLedger", response);
                    // Cancels any other still-pending request carrying the same tag, such as one
                    // queued by a repeated submit.
                    AppController.getInstance().getRequestQueue().cancelAll(cancel_req_tag);
                    try {

                        // Strip the SOAP envelope around the JSON payload
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                        // If the reply holds no braces, indexOf gives -1 and the substring above
                        // throws StringIndexOutOfBoundsException, which the generic catch turns
                        // into the apology toast.
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("jsonObject", "" + jsonObject);

                        // MRRESP must be present; a missing key throws JSONException and ends in
                        // the same toast.
                        JSONObject jsonRESOobj = jsonObject.getJSONObject("MRRESP");

                        ResponseString.setStcode(jsonRESOobj.getString("STCODE"));
                        // STCODE "0" is success; any other code shows STMSG as an error toast and
                        // the report is not opened.
                        if (ResponseString.getStcode().equals("0")) {

                            ArrayList<LedgerGeSe> Ledgerarr = new ArrayList<LedgerGeSe>();

                            // STMSG is an array for several entries and a single object for one
                            Object check_stmsg = jsonRESOobj.get("STMSG");
                            if (check_stmsg instanceof JSONArray) {
                                JSONArray jsonArray = jsonRESOobj.getJSONArray("STMSG");

                                int lenArray = jsonArray.length();
                                // An empty array leaves Ledgerarr empty, and the report still
                                // opens with no rows.
                                if (lenArray > 0) {
                                    for (int jIndex = 0; jIndex < lenArray; jIndex++) {
                                        JSONObject jsonSTOobj = jsonArray.getJSONObject(jIndex);

                                        LedgerGeSe ledgergetset = new LedgerGeSe();
                                        // All five keys must exist on every entry; one missing
                                        // getString throws JSONException and drops the whole
                                        // response, including rows already parsed.
                                        ledgergetset.setTrnDate(jsonSTOobj.getString("TRNDATE"));
                                        ledgergetset.setParticulars(jsonSTOobj.getString("PARTICULARS"));
                                        ledgergetset.setCredit(jsonSTOobj.getString("CRAMT"));
                                        ledgergetset.setDebit(jsonSTOobj.getString("DRAMT"));
                                        ledgergetset.setBalance(jsonSTOobj.getString("BALANCE"));

                                        Ledgerarr.add(ledgergetset);
                                    }
                                }
                            } else if (check_stmsg instanceof JSONObject) {
                                JSONObject jsonSTOobj = jsonRESOobj.getJSONObject("STMSG");
                                LedgerGeSe ledgergetset = new LedgerGeSe();
                                ledgergetset.setTrnDate(jsonSTOobj.getString("TRNDATE"));
                                ledgergetset.setParticulars(jsonSTOobj.getString("PARTICULARS"));
                                ledgergetset.setCredit(jsonSTOobj.getString("CRAMT"));
                                ledgergetset.setDebit(jsonSTOobj.getString("DRAMT"));
                                ledgergetset.setBalance(jsonSTOobj.getString("BALANCE"));
                                Ledgerarr.add(ledgergetset);
                            } else {
                                // An STMSG that is neither array nor object, such as a plain text
                                // message, is kept in ResponseString and the report opens with an
                                // empty list.
                                ResponseString.setStmsg(jsonRESOobj.getString("STMSG"));
                            }

                            // Rows are handed over through the static LedgerGeSe holder, which
                            // MyLedgerReport reads in its onCreate, so this must happen before the
                            // report starts.
                            LedgerGeSe.setLedgerArray(Ledgerarr);
                            BasePage.closeProgressDialog();
                            Intent nLedger = new Intent(MyLedger.this, MyLedgerReport.class);
                            // Request code 23; MyLedgerReport sets RESULT_OK when the user backs
                            // out of it.
                            startActivityForResult(nLedger, 23);
                            MyLedger.this.overridePendingTransition(com.norvalia.R.anim.pull_in_right,
                                    com.norvalia.R.anim.push_out_left);
                        } else {
                            BasePage.closeProgressDialog();
                            ResponseString.setStmsg(jsonRESOobj.getString("STMSG"));
                            BasePage.toastValidationMessage(MyLedger.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                        // Reached after both success and error status codes, but not when a catch
                        // block runs.
                        selectedWallet = 1;
                    } catch (JSONException e) {
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                    }

                }
            }, new Response.ErrorListener()

            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("MyLedger", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();

                    // NoConnectionError is a subclass of NetworkError in Volley, so it is tested
                    // first; otherwise the no-internet message would never appear. Anything not
                    // matched gets the generic error text.
                    if (error instanceof com.android.volley.TimeoutError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.timeout) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
                    } else if (error instanceof NoConnectionError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    } else if (error instanceof AuthFailureError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.networkAuth) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
                    } else if (error instanceof ServerError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.serverError) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
                    } else if (error instanceof NetworkError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.networkError) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
                    } else {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  " + getResources().getString(com.norvalia.R.string.error_occured) + " " + getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
                    }
                }
            }) {

                public byte[] getBody() throws AuthFailureError {
                    // The body is the SOAP envelope string encoded with the platform default
                    // charset.
                    return soapRequestdata.getBytes();
                }

                public String getBodyContentType() {
                    // Overrides Volley's form-encoded default so the service reads the body as a
                    // SOAP 1.2 message.
                    return "application/soap+xml";
                }

            };
            // Timeout comes from BaseActivity.connectTimeout, with one retry; the backoff
            // multiplier of 1.0 keeps the same timeout for the retry.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, 1, 1.0f));
            // The tag added here is the one onResponse cancels by.
            AppController.getInstance().addToRequestQueue(strReq, cancel_req_tag);


        } catch (Exception e) {
            // Failures while building or queueing the request are only printed and reported to
            // Crashlytics.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();

        // Members whose membertype is at least rtlevel get menu_rt with its extra items; all
        // others get only the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returns true for every item, matched or not.
        if (id == R.id.action_signout) {
            logout(MyLedger.this);
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(MyLedger.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes the navigation drawer; fullLayout comes from BaseActivity
        // and is checked for null first.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            // Finishes this screen and opens ReportList with CLEAR_TOP, which removes any
            // activities stacked above an existing ReportList.
            finish();
            Intent intForum = new Intent(MyLedger.this,ReportList.class);
            intForum.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intForum);
        }
    }

    /**
     * Empty implementation of the clearControl callback.
     */
    @Override
    public void onClearControl() {
    }
}
