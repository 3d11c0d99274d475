/*
 * Shows a money-transfer transaction report. The user picks a date range, a status and optional
 * sender and recipient mobile numbers, and the submit menu action posts a SOAP request and renders
 * each returned transaction as a card in a ViewPager with a total amount below. onCreate seeds the
 * shared from/to date fields with today's date and wires up the range picker. onDateSet overwrites
 * those same fields, and getReports reads them when it builds the request. The response handler
 * pulls the JSON out of the reply, accepts STMSG as either a list of rows or a single row, and
 * builds a new card adapter on each successful call.
 */
package com.solritra.nppmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.nppmoneytransfer.Beans.KSDMTReportGeSe;
import com.solritra.nppmoneytransfer.KSDMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.KSDMTCardsClass.ShadowTransformer;
import com.solritra.nppmoneytransfer.adapter.KSDMTReportAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the range picker's listener, so the dialog opened from the date text reports
 * the chosen range back through onDateSet on this activity.
 */
public class KSDMTReport extends KSDBasePage implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

  /**
   * The six date parts are static, so every instance of this screen shares them and they persist
   * as long as the process does. Months are stored one-based (January is 1), unlike Calendar's
   * zero-based months.
   */
  private static int fromday;
    private static int frommonth;
    private static int fromyear;
    private static int today;
    private static int tomonth;
    private static int toyear;
    /**
     * Captured once in onCreate; the picker always opens on this date, not on the range chosen
     * last time.
     */
    Calendar cal;

    TextView txtFromDate;
    Spinner sp_status;
    String currentdate;
    /**
     * Spinner labels. getReports sends the selected position minus one as the status code, so "All
     * Status" becomes -1, "Pending" 0 and "Hold" 4.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    String prefix = "";
    private ViewPager mViewPager;
    private KSDMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private EditText editSenderMob,editRecepientMob;
    TextView tvTotal;
    /**
     * Sum of the AMT values from the last successful report. It is reset to zero before each
     * successful parse, and tvTotal displays it.
     */
    private double totalAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mtreportinput);

        Intent i = getIntent();
        if (i.hasExtra("home")) {
            prefix = i.getStringExtra("home");
        }

        txtFromDate = findViewById(R.id.fromDate);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        tvTotal = findViewById(R.id.tv_total);

        mViewPager = findViewById(R.id.viewPager);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3 to match the
        // day/month/year text sent to the server.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Both ends of the initial range are today, formatted the same way onDateSet formats a
        // picked range.
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;

        txtFromDate.setText(currentdate);

        ArrayAdapter<String> aa = new ArrayAdapter<>(this, R.layout.ksd_report_status_row, mtStatus);
        sp_status.setAdapter(aa);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given Calendar's zero-based month directly. Its callback also
                // reports zero-based months, which onDateSet then shifts.
                com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(KSDMTReport.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                dpd.setAllowEnterTransitionOverlap(true);
                dpd.setAllowReturnTransitionOverlap(true);
                // onResume looks the dialog up by this same tag, so the two strings must stay
                // identical.
                dpd.show(KSDMTReport.this.getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item reports the selection as handled by returning true, but only the submit
        // action starts a request.
        int id = item.getItemId();

        if(id== R.id.action_submit){
            getReports();
        }
        return true;
    }


    /**
     * Checks the filters and dates, then posts the report request asynchronously. The callback
     * fills the ViewPager and the total, or shows an error dialog. Nothing is sent if a mobile
     * number has the wrong length, the date check fails or the device is offline.
     */
    private void getReports() {
        String fdate = fromday + "/" + frommonth + "/" + fromyear;
        String tdate = today + "/" + tomonth + "/" + toyear;
        // Example: spinner position 2 ("Success") gives "1", and position 0 ("All Status") gives
        // "-1".
        String status = String.valueOf(sp_status.getSelectedItemPosition() - 1);
        String senderMob = editSenderMob.getText().toString();
        String recepennt = editRecepientMob.getText().toString();

        // An empty field means no filter. Any other input must be exactly 10 characters, so
        // "98765" (5 characters) stops the request with an error dialog.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(KSDMTReport.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recepennt.isEmpty() && recepennt.length() != 10) {
            showErrorDialog(KSDMTReport.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        BasePage basePage = new BasePage();
        // The library check compares both ends of the range. When it returns false, the method
        // returns before any network call.
        if (!basePage.validateDate(KSDMTReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            return;
        }

        try {
            if (BasePage.isInternetConnected(KSDMTReport.this)) {

                // Created before the request and captured by the callback, so each submit starts
                // from an empty list.
                ArrayList<KSDMTReportGeSe> reportArray = new ArrayList<KSDMTReportGeSe>();

                String requestpacket = sRequestClass.getMTReport("KTRP", fdate, tdate, Integer.parseInt(status), recepennt, senderMob,"");
                // Wraps the request packet in a SOAP envelope for the KSD_TransactionReport
                // operation. The resulting string is posted as the body below.
                final String x = new BasePage().soapRequestdata(requestpacket, "KSD_TransactionReport");

                // Closed in onError, or in onResponse once STCODE has been read or the response
                // proves empty or unreadable.
                BasePage.showProgressDialog(KSDMTReport.this);

                // The endpoint is the configured base URL plus the service file. getBytes() with
                // no argument encodes the envelope in the platform default charset.
                AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(x.getBytes())
                        .setTag("KSD_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                                         @Override
                                         public void onResponse(final String response) {
                                             if (!response.isEmpty()) {
                                                 try {
                                                     // Takes everything from the first "{" to the last
                                                     // "}", which strips the SOAP wrapper around the JSON
                                                     // payload. If the reply has no "{", indexOf returns
                                                     // -1, substring throws, and the catch below shows
                                                     // the common error.
                                                     String jsonData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                     JSONObject youridobj = new JSONObject(jsonData);
                                                     JSONObject object = youridobj.getJSONObject("MRRESP");
                                                     // getJSONObject and getInt throw when MRRESP or
                                                     // STCODE is missing. That failure lands in the
                                                     // catch, which also closes the progress dialog.
                                                     int stcode = object.getInt("STCODE");

                                                     BasePage.closeProgressDialog();
                                                     Log.d("Aldwin",object.toString());
                                                     if (stcode == 0) {

                                                         // Cleared before any rows are summed, so totals from
                                                         // an earlier submit never carry over.
                                                         totalAmount = 0;
                                                         Object stmsg = object.get("STMSG");
                                                         // The server sends STMSG as an array when there are
                                                         // several rows and as a plain object when there is
                                                         // one, so both shapes are handled.
                                                         if (stmsg instanceof JSONArray) {
                                                             JSONArray jsonArray = object.getJSONArray("STMSG");
                                                             for (int i=0;i<jsonArray.length();i++) {
                                                                 JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                                 // Each getString or getLong throws if its field is
                                                                 // absent. One incomplete row therefore aborts the
                                                                 // whole report and shows the common error instead of
                                                                 // a partial list.
                                                                 KSDMTReportGeSe reportObj = new KSDMTReportGeSe();
                                                                 reportObj.setTransactionID(jsonObject.getString("TID"));
                                                                 reportObj.setTransactionDate(jsonObject.getString("TD"));
                                                                 reportObj.setCustomerName(jsonObject.getString("CN"));
                                                                 reportObj.setCustomerMobileNo(jsonObject.getString("CM"));
                                                                 reportObj.setRecipientName(jsonObject.getString("RN"));
                                                                 reportObj.setRecipientMobileNo(jsonObject.getString("RM"));
                                                                 reportObj.setBankName(jsonObject.getString("BN"));
                                                                 reportObj.setAccountNo(jsonObject.getString("AC"));
                                                                 String amount = jsonObject.getString("AMT");
                                                                 reportObj.setAmount(amount);
                                                                 reportObj.setBankRefNo(jsonObject.getString("UTR"));
                                                                 reportObj.setTransactionFee(jsonObject.getString("FEE"));
                                                                 reportObj.setChannel(jsonObject.getString("CH"));
                                                                 reportObj.setStatus(jsonObject.getString("ST"));
                                                                 reportObj.setRemarks(jsonObject.getString("REM"));
                                                                 reportObj.setRecipientNo(jsonObject.getLong("RNO"));

                                                                 reportArray.add(reportObj);
                                                                 // A row with an empty AMT is still listed but adds
                                                                 // nothing to the total. An unparsable amount is
                                                                 // logged and skipped the same way.
                                                                 if (!amount.isEmpty()) {
                                                                     try {
                                                                         double amtDouble = Double.parseDouble(amount);
                                                                         // Adding through BigDecimal.valueOf uses each
                                                                         // double's shortest decimal text. For example, 0.1
                                                                         // plus 0.2 gives 0.3 instead of 0.30000000000000004
                                                                         // before the result is turned back into a double.
                                                                         totalAmount = BigDecimal.valueOf(totalAmount).add(BigDecimal.valueOf(amtDouble)).doubleValue();
                                                                     } catch (NumberFormatException e) {
                                                                         e.printStackTrace();
                                                                     }
                                                                 }
                                                             }
                                                         } else if (stmsg instanceof JSONObject) {
                                                             // Single-row response; the fields map exactly as in
                                                             // the array branch.
                                                             JSONObject jsonObject = object.getJSONObject("STMSG");
                                                             KSDMTReportGeSe reportObj = new KSDMTReportGeSe();
                                                             reportObj.setTransactionID(jsonObject.getString("TID"));
                                                             reportObj.setTransactionDate(jsonObject.getString("TD"));
                                                             reportObj.setCustomerName(jsonObject.getString("CN"));
                                                             reportObj.setCustomerMobileNo(jsonObject.getString("CM"));
                                                             reportObj.setRecipientName(jsonObject.getString("RN"));
                                                             reportObj.setRecipientMobileNo(jsonObject.getString("RM"));
                                                             reportObj.setBankName(jsonObject.getString("BN"));
                                                             reportObj.setAccountNo(jsonObject.getString("AC"));
                                                             String amount = jsonObject.getString("AMT");
                                                             reportObj.setAmount(amount);
                                                             reportObj.setBankRefNo(jsonObject.getString("UTR"));
                                                             reportObj.setTransactionFee(jsonObject.getString("FEE"));
                                                             reportObj.setChannel(jsonObject.getString("CH"));
                                                             reportObj.setStatus(jsonObject.getString("ST"));
                                                             reportObj.setRemarks(jsonObject.getString("REM"));
                                                             reportObj.setRecipientNo(jsonObject.getLong("RNO"));
                                                             if (!amount.isEmpty()) {
                                                                 try {
                                                                     // Assigned rather than added, because this row is
                                                                     // the only one and the total was just reset to zero.
                                                                     totalAmount = Double.parseDouble(amount);
                                                                 } catch (NumberFormatException e) {
                                                                     e.printStackTrace();
                                                                 }
                                                             }
                                                             reportArray.add(reportObj);
                                                         }

                                                         // The pager becomes visible on the first successful
                                                         // response and stays visible for later ones.
                                                         mViewPager.setVisibility(View.VISIBLE);

                                                         // A fresh adapter on every successful call replaces
                                                         // the cards from any previous report instead of
                                                         // appending to them.
                                                         mCardAdapter = new KSDMTReportAdapter(KSDMTReport.this);

                                                         for (int i = 0; i < reportArray.size(); i++) {
                                                             // CardItem takes its values in a fixed positional
                                                             // order that differs from the order the setters
                                                             // above use, so the arguments must follow the
                                                             // constructor's parameter order.
                                                             mCardAdapter.addCardItem(new CardItem(reportArray.get(i).getTransactionID(),
                                                                     reportArray.get(i).getTransactionDate(),
                                                                     reportArray.get(i).getCustomerName(),
                                                                     reportArray.get(i).getRecipientName(),
                                                                     reportArray.get(i).getBankName(),
                                                                     reportArray.get(i).getAccountNo(),
                                                                     reportArray.get(i).getTransactionFee(),
                                                                     reportArray.get(i).getChannel(),
                                                                     reportArray.get(i).getStatus(),
                                                                     reportArray.get(i).getRemarks(),
                                                                     reportArray.get(i).getAmount(),
                                                                     reportArray.get(i).getBankRefNo(),
                                                                     reportArray.get(i).getCustomerMobileNo(),
                                                                     reportArray.get(i).getRecipientMobileNo(),
                                                                     reportArray.get(i).getRecipientNo()
                                                                    ));

                                                         }

                                                         // Built from the pager and the new adapter, so it
                                                         // has to be created after all cards are added and
                                                         // before it is attached below.
                                                         mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                                         mViewPager.setAdapter(mCardAdapter);
                                                         mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                         // Keeps up to three pages on each side of the
                                                         // current card alive, so neighbouring cards and
                                                         // their shadows stay rendered while swiping.
                                                         mViewPager.setOffscreenPageLimit(3);

                                                         // With no rows the label shows "₹0.00". Otherwise it
                                                         // shows the double's own text, so 150.5 appears as
                                                         // "₹150.5" with one decimal place.
                                                         if(reportArray.isEmpty()){
                                                             totalAmount = 0;
                                                             tvTotal.setText("₹"+"0.00");
                                                         }else{
                                                             tvTotal.setText("₹"+totalAmount);
                                                         }

                                                     } else {
                                                         // A non-zero STCODE means the server refused the
                                                         // request; its STMSG text is shown as the message
                                                         // and the existing cards stay as they were.
                                                         new KSDBasePage().showErrorDialog(KSDMTReport.this,object.getString("STMSG")+"");
                                                     }

                                                 } catch (Exception e) {
                                                     e.printStackTrace();
                                                     // Also reached when parsing fails after the dialog
                                                     // was already closed, such as on a malformed row, so
                                                     // the close call runs for both cases.
                                                     BasePage.closeProgressDialog();
                                                     new KSDBasePage().showErrorDialog(KSDMTReport.this, getResources().getString(R.string.common_error));
                                                 }
                                             } else {
                                                 // An empty body has nothing to parse, so the
                                                 // progress dialog is closed here and the common
                                                 // error is shown.
                                                 BasePage.closeProgressDialog();
                                                 new KSDBasePage().showErrorDialog(KSDMTReport.this, getResources().getString(R.string.common_error));
                                             }
                                         }

                                         @Override
                                         public void onError(ANError error) {

                                             BasePage.closeProgressDialog();

                                             // A non-zero code means the server answered with an
                                             // error status. Zero means the request failed
                                             // locally, and the three log lines only differ in how
                                             // much detail they record.
                                             if (error.getErrorCode() != 0) {
                                                 // received ANError from server
                                                 // error.getErrorCode() - the ANError code from server
                                                 // error.getErrorBody() - the ANError body from server
                                                 // error.getErrorDetail() - just an ANError detail
                                                 Log.d("Aldwin", "onError errorCode : " + error.getErrorCode());
                                                 Log.d("Aldwin", "onError errorBody : " + error.getErrorBody());
                                                 Log.d("Aldwin", "onError errorDetail : " + error.getErrorDetail());
                                             } else {
                                                 // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                 Log.d("Aldwin", "onError errorDetail : " + error.getErrorDetail());
                                             }

                                             // The user sees the same generic message whatever the
                                             // error code, and the details go only to the log.
                                             new KSDBasePage().showErrorDialog(KSDMTReport.this, getResources().getString(R.string.common_error)+"");
                                         }
                                     }
                        );

            } else {
                // When there is no connection, no progress dialog is opened and no request is
                // built.
                new KSDBasePage().showErrorDialog(KSDMTReport.this, getResources().getString(com.norvalia.R.string.checkinternet)+"");
            }
        } catch (Exception e) {
            // Only catches failures while building or posting the request. Errors inside the
            // callbacks are handled there, because they run later.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the activity is recreated, the fragment manager restores the open picker but its
        // listener still points to the old instance. Re-registering here sends the chosen range to
        // the current screen.
        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = (com.borax12.materialdaterangepicker.date.DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        fromday = dayStart;
        // Example: a start month of 0 from the picker is stored as 1, which keeps the
        // day/month/year text one-based like the values set in onCreate.
        frommonth = monthStart + 1;
        fromyear = yearStart;
        today = dayEnd;
        tomonth = monthEnd + 1;
        toyear = yearEnd;
        String DateofBirth = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        // The label shows both dates in the same "d/m/y - d/m/y" form that onCreate sets up.
        txtFromDate.setText(DateofBirth);
    }


}
