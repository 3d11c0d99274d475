/*
 * Shows a money-transfer transaction report: the user picks a date range, a status and optional
 * sender or recipient mobile numbers, and the submit menu item sends these as an XML request
 * wrapped by BasePage.soapRequestdata and posted with AndroidNetworking. The reply is cut down to
 * the JSON it carries. Each record in its MRRESP.STMSG part becomes a DMRCMNReportGeSe and then a
 * CardItem, and the cards are paged in a ViewPager with a ShadowTransformer while tvTotal shows
 * the summed amounts. The six static date fields are the shared state: onCreate sets them to
 * today, onDateSet overwrites them, and getReports reads them to build the request. onResume
 * reconnects a date dialog restored after a recreation so that its result still reaches onDateSet.
 */
package com.solritra.dmrcmnmoneytransfer;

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
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNReportGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.ShadowTransformer;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNReportAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the range picker's OnDateSetListener itself, so the dialog opened from txtFromDate
 * and the one found again in onResume both report to onDateSet on this activity.
 */
public class DMRCMNMTReport extends DMRCMNBasePage implements DatePickerDialog.OnDateSetListener

{
    TextView txtFromDate, tvTotal;
    /**
     * Spinner labels in display order; getReports sends the selected position minus one, so "All
     * Status" goes out as -1, "Pending" as 0 and "Hold" as 4.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    /**
     * Selected range with one-based months, e.g. 5 for May. Being static, these are shared by
     * every instance of this activity, and onCreate resets them to the current day each time it
     * runs.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * Captured once in onCreate; the date dialog always opens on this day, not on the range
     * already chosen.
     */
    Calendar cal;
    String currentdate;
    Spinner sp_status;
    private EditText editRecepientMob, editSenderMob;
    private DMRCMNReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    /**
     * Running total of the parsed AMT values from the latest successful response; it is reset to
     * zero before each list is summed.
     */
    private double totalSum=0.0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mtreportinput);
        txtFromDate = (TextView) findViewById(R.id.fromDate);
        sp_status = (Spinner) findViewById(R.id.mtStatus);

        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        tvTotal=findViewById(R.id.tv_total);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);


        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so January comes back as 0 and is stored as 1 to match the
        // day/month/year text sent to the server.
        frommonth += 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        // The default range is a single day, with both ends equal to the current date, shown as
        // d/m/yyyy - d/m/yyyy.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);


        // Each label is drawn with the dmrcmn_report_status_row layout; the request uses the
        // spinner's position, not its text.
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, R.layout.dmrcmn_report_status_row, mtStatus);
        sp_status.setAdapter(adp);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The range picker starts on the date held in cal and reports both ends to
                // onDateSet, which converts its zero-based months.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        DMRCMNMTReport.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );

                dpd.setAutoHighlight(true);
                dpd.setAllowEnterTransitionOverlap(true);
                dpd.setAllowReturnTransitionOverlap(true);
                // The tag must stay "Datepickerdialog" because onResume looks the fragment up by
                // this exact string.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ntdmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true, but only action_submit triggers a
        // request.
        int id = item.getItemId();

        if (id == R.id.action_submit) {
            getReports();
        }

        return true;
    }

    /**
     * Validates the filters, builds the report request and sends it asynchronously; the callback
     * fills the views on success and shows an error dialog otherwise. It returns without sending
     * anything when a mobile number has the wrong length, the dates fail validation or there is no
     * connection.
     */
    private void getReports() {
        // Fixed request type placed in the REQTYPE element.
        String reportType = "DMRTRP";
        String fromDate, toDate, trnid, mobno;
        int statusPos;
        String senderMobNo, recipientMobNo;
        // Dates are sent unpadded as day/month/year, so the third of May goes out as 3/5 followed
        // by the year.
        fromDate = fromday + "/" + frommonth + "/" + fromyear;
        toDate = today + "/" + tomonth + "/" + toyear;
        statusPos = sp_status.getSelectedItemPosition();
        // Skips past the "All Status" entry: position 0 becomes -1 and position 2 ("Success")
        // becomes 1.
        statusPos = statusPos - 1;
        // The transaction id and account filters are always sent empty.
        trnid = "";
        mobno = "";
        senderMobNo = editSenderMob.getText().toString();
        recipientMobNo = editRecepientMob.getText().toString();
        // An empty field means no filter. A non-empty one must be exactly ten characters long, and
        // only its length is checked; the first bad field shows a dialog and stops the request.
        if (!senderMobNo.isEmpty()) {
            if (senderMobNo.length() != 10) {
                showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }
        if (!recipientMobNo.isEmpty()) {
            if (recipientMobNo.length() != 10) {
                showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }
        boolean validate;
        BasePage bp = new BasePage();
        // validateDate receives both ends with one-based months and the mode string; the request
        // goes ahead only when it returns true, and nothing else happens here when it returns
        // false.
        validate = bp.validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");

        if (validate) {
            try {
                // Checked before the progress dialog appears, so returning here leaves no dialog
                // open.
                if (!BasePage.isInternetConnected(this)) {
                    new DMRCMNBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));
                    return;
                }

                // Filled inside the callback, and final so the anonymous listener can use it; a
                // new list per request keeps earlier results out.
                final ArrayList<DMRCMNReportGeSe> arrayList = new ArrayList<DMRCMNReportGeSe>();
                // Elements are concatenated in a fixed order; SMN and RMN are sent even when
                // empty, which the checks above allow.
                String requestXML = "<MRREQ>" +
                        "<REQTYPE>" + reportType + "</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<FDT>" + fromDate + "</FDT>" +
                        "<TDT>" + toDate + "</TDT>" +
                        "<ST>" + statusPos + "</ST>" +
                        "<SMN>" + senderMobNo + "</SMN>" +
                        "<RMN>" + recipientMobNo + "</RMN>" +
                        "<TRNID>" + trnid + "</TRNID>" +
                        "<ACNO>" + mobno + "</ACNO>" +
                        "<SPTP>" + Constants.SPTP + "</SPTP>" +
                        "</MRREQ>";

                BasePage bs = new BasePage();
                // Wraps the XML in a SOAP body for the DMRCMN_TransactionReport operation, the
                // same name used below as the request tag.
                String SOAPREQUEST = bs.soapRequestdata(requestXML, "DMRCMN_TransactionReport");

                // The dialog is closed as soon as the request finishes, in either callback.
                BasePage.showProgressDialog(this);

                // Posted as raw bytes to AppService.asmx under the configured base URL; getBytes
                // uses the platform default charset.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(SOAPREQUEST.getBytes())
                        .setTag("DMRCMN_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                BasePage.closeProgressDialog();
                                // An empty body is treated the same as a failed call.
                                if (!response.isEmpty()) {
                                    try {

                                        // The JSON is embedded in the SOAP envelope, so everything
                                        // from the first { to the last } is parsed. If either
                                        // brace is missing, substring throws and the catch below
                                        // shows the common error.
                                        int startdata = response.indexOf("{");
                                        int lastdata = response.lastIndexOf("}");

                                        JSONObject jsonObject = new JSONObject(response.substring(startdata, lastdata + 1));
                                        JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                        // STCODE 0 means success with records in STMSG; any other
                                        // code means STMSG holds a message, which is shown as it
                                        // is.
                                        int stcode = jObj.getInt("STCODE");
                                        Log.d("ReportDebug",jObj.toString());
                                        if (stcode == 0) {
                                            // Reset here so that repeated submits don't add to the
                                            // previous total.
                                            totalSum=0.0d;
                                            Object objresponse;
                                            objresponse = jObj.get("STMSG");
                                            // STMSG comes as an array for several records and as a
                                            // single object for one, and both branches read the
                                            // same keys. Any other type adds no records, which
                                            // ends in an empty pager and ₹0.00.
                                            if (objresponse instanceof JSONArray) {
                                                JSONArray jsonArray = jObj.getJSONArray("STMSG");

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                                    DMRCMNReportGeSe reportBean = new DMRCMNReportGeSe();
                                                    // Every key up to RNO is required. A missing one, or
                                                    // an RNO that is not a number, throws JSONException,
                                                    // and the whole response then falls into the common
                                                    // error dialog.
                                                    reportBean.setTransactionID(jsonObject1.getString("TID"));
                                                    reportBean.setTransactionDate(jsonObject1.getString("TD"));
                                                    reportBean.setCustomerName(jsonObject1.getString("CN"));
                                                    reportBean.setCustomerMobileNo(jsonObject1.getString("CM"));
                                                    reportBean.setRecipientName(jsonObject1.getString("RN"));
                                                    reportBean.setRecipientMobileNo(jsonObject1.getString("RM"));
                                                    reportBean.setBankName(jsonObject1.getString("BN"));
                                                    reportBean.setAccountNo(jsonObject1.getString("AC"));
                                                    String amount = jsonObject1.getString("AMT");
                                                    reportBean.setAmount(amount);
                                                    reportBean.setBankRefNo(jsonObject1.getString("UTR"));
                                                    reportBean.setTransactionFee(jsonObject1.getString("FEE"));
                                                    reportBean.setChannel(jsonObject1.getString("CH"));
                                                    reportBean.setStatus(jsonObject1.getString("ST"));
                                                    reportBean.setRemarks(jsonObject1.getString("REM"));
                                                    reportBean.setRecipientNo(jsonObject1.getLong("RNO"));

                                                    // The B-prefixed fields are optional and stay unset
                                                    // on the bean when they are absent.
                                                    if (jsonObject1.has("BTID"))
                                                        reportBean.setBTrnID(jsonObject1.getString("BTID"));
                                                    if (jsonObject1.has("BUTR"))
                                                        reportBean.setBBankRefNo(jsonObject1.getString("BUTR"));
                                                    if (jsonObject1.has("BAMT"))
                                                        reportBean.setBatchAmount(jsonObject1.getString("BAMT"));
                                                    if (jsonObject1.has("BNO"))
                                                        reportBean.setBatchNo(jsonObject1.getString("BNO"));

                                                    arrayList.add(reportBean);
                                                    // An empty or unparseable amount still produces a
                                                    // card but adds nothing to the total. Adding through
                                                    // BigDecimal.valueOf uses each double's shortest
                                                    // decimal form, so 0.1 plus 0.2 sums to 0.3 rather
                                                    // than 0.30000000000000004.
                                                    if (!amount.isEmpty()) {
                                                        try {
                                                            double doubleValue=Double.parseDouble(amount);
                                                            totalSum = BigDecimal.valueOf(totalSum).add(BigDecimal.valueOf(doubleValue)).doubleValue();
                                                        }catch (NumberFormatException nfe){
                                                            nfe.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else if (objresponse instanceof JSONObject) {
                                                // Same mapping as the array branch, for a single
                                                // record; a change to one branch must be copied to
                                                // the other.
                                                JSONObject jsonObject1 = jObj.getJSONObject("STMSG");

                                                DMRCMNReportGeSe reportBean = new DMRCMNReportGeSe();

                                                reportBean.setTransactionID(jsonObject1.getString("TID"));
                                                reportBean.setTransactionDate(jsonObject1.getString("TD"));
                                                reportBean.setCustomerName(jsonObject1.getString("CN"));
                                                reportBean.setCustomerMobileNo(jsonObject1.getString("CM"));
                                                reportBean.setRecipientName(jsonObject1.getString("RN"));
                                                reportBean.setRecipientMobileNo(jsonObject1.getString("RM"));
                                                reportBean.setBankName(jsonObject1.getString("BN"));
                                                reportBean.setAccountNo(jsonObject1.getString("AC"));
                                                String amount = jsonObject1.getString("AMT");
                                                reportBean.setAmount(amount);
                                                reportBean.setBankRefNo(jsonObject1.getString("UTR"));
                                                reportBean.setTransactionFee(jsonObject1.getString("FEE"));
                                                reportBean.setChannel(jsonObject1.getString("CH"));
                                                reportBean.setStatus(jsonObject1.getString("ST"));
                                                reportBean.setRemarks(jsonObject1.getString("REM"));
                                                reportBean.setRecipientNo(jsonObject1.getLong("RNO"));

                                                if (jsonObject1.has("BTID"))
                                                    reportBean.setBTrnID(jsonObject1.getString("BTID"));
                                                if (jsonObject1.has("BUTR"))
                                                    reportBean.setBBankRefNo(jsonObject1.getString("BUTR"));
                                                if (jsonObject1.has("BAMT"))
                                                    reportBean.setBatchAmount(jsonObject1.getString("BAMT"));
                                                if (jsonObject1.has("BNO"))
                                                    reportBean.setBatchNo(jsonObject1.getString("BNO"));

                                                arrayList.add(reportBean);
                                                if (!amount.isEmpty()) {
                                                    try {
                                                        double doubleValue=Double.parseDouble(amount);
                                                        totalSum = BigDecimal.valueOf(totalSum).add(BigDecimal.valueOf(doubleValue)).doubleValue();
                                                    }catch (NumberFormatException nfe){
                                                        nfe.printStackTrace();
                                                    }
                                                }
                                            }

                                            mViewPager.setVisibility(View.VISIBLE);

                                            // A new adapter on every successful response replaces
                                            // the previous cards instead of appending to them.
                                            mCardAdapter = new DMRCMNReportAdapter(DMRCMNMTReport.this);

                                            for (int i = 0; i < arrayList.size(); i++) {
                                                mCardAdapter.addCardItem(new CardItem(
                                                        arrayList.get(i).getTransactionID(),
                                                        arrayList.get(i).getTransactionDate(),
                                                        arrayList.get(i).getCustomerName(),
                                                        arrayList.get(i).getRecipientName(),
                                                        arrayList.get(i).getBankName(),
                                                        arrayList.get(i).getAccountNo(),
                                                        arrayList.get(i).getTransactionFee(),
                                                        arrayList.get(i).getChannel(),
                                                        arrayList.get(i).getStatus(),
                                                        arrayList.get(i).getRemarks(),
                                                        arrayList.get(i).getAmount(),
                                                        arrayList.get(i).getBankRefNo(),
                                                        arrayList.get(i).getCustomerMobileNo(),
                                                        arrayList.get(i).getRecipientMobileNo(),
                                                        arrayList.get(i).getRecipientNo(),
                                                        arrayList.get(i).getBBankRefNo(),
                                                        arrayList.get(i).getBTrnID(),
                                                        arrayList.get(i).getBatchAmount(),
                                                        arrayList.get(i).getBatchNo()
                                                ));
                                            }

                                            // The transformer is given the same adapter that is
                                            // set on the pager. The pager keeps up to three pages
                                            // on each side of the current one alive.
                                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                            mViewPager.setAdapter(mCardAdapter);
                                            mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                            mViewPager.setOffscreenPageLimit(3);

                                            // The empty case prints a fixed two-decimal string,
                                            // while a non-empty total uses Double's own text, so
                                            // 150 shows as ₹150.0 and 300.75 as ₹300.75.
                                            if (arrayList.isEmpty()){
                                                totalSum=0.0d;
                                                tvTotal.setText("₹0.00");
                                            }
                                            else {
                                                tvTotal.setText("₹"+totalSum);
                                            }

                                        } else {
                                            // tvTotal and the pager keep whatever the previous
                                            // successful request showed.
                                            new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, jObj.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        // Any parse or mapping failure ends up here, after the
                                        // progress dialog has already been closed.
                                        e.printStackTrace();
                                        new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Network and HTTP failures show the same common error as bad
                                // replies.
                                BasePage.closeProgressDialog();
                                new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));
                            }
                        });

            } catch (Exception ex) {
                // Failures while building or sending the request are only logged, and no dialog is
                // shown to the user.
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog restored by the fragment manager after a recreation is found by its tag and
        // given this activity as its listener again, so its result reaches onDateSet here; when no
        // dialog is showing, the lookup is null and nothing happens.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    /**
     * Receives both ends of the range with zero-based months and stores them one-based in the
     * static fields that getReports reads. No order between start and end is enforced here; that
     * check is left to validateDate.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {

        fromday = dayStart;
        frommonth = monthStart;
        frommonth += 1;
        fromyear = yearStart;
        today = dayEnd;
        tomonth = monthEnd;
        tomonth += 1;
        toyear = yearEnd;

        String dateRange = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(dateRange);
    }
}
