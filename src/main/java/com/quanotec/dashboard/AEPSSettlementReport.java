/*
 * Shows the user's AePS settlement transactions for a chosen date range and status, fetched from a
 * SOAP service whose reply carries JSON. onCreate wires the views and fills the status spinner and
 * its label-to-code map. It then sets both dates to today and requests an all-status report for
 * today straight away. The date pickers write into static day, month and year fields that also
 * seed the next picker, and the report button reads the spinner and the two date labels before
 * calling aepssettlmetRpt. That method posts the request and, on success, rebuilds the static
 * reportArray and hands it to a new AdapterAEPSSettlementRpt, or shows the not-found label.
 */
package com.quanotec.dashboard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AePSSettlementReportGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.quanotec.R;
import com.quanotec.adapter.AdapterAEPSSettlementRpt;
import com.quanotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AEPSSettlementReport extends BaseActivity {

    RecyclerView rechargelist;
    /**
     * Replaced by a new list on every successful reply and passed straight to the adapter; being
     * static and public, it is held by the class rather than by this activity instance.
     */
    public static ArrayList<AePSSettlementReportGeSe> reportArray;
    /**
     * Maps each spinner label to the status code sent in the ST element, for example "Reversed" to
     * "2" and "All Status" to "-1".
     */
    HashMap<String, String> detailStatus;
    Spinner spinnerStatus;
    Spinner spinnerOperator;
    /**
     * Holds the status code of the last report-button request; frmdate and todate below hold the
     * date texts sent with it.
     */
    String stusId;
    TextView dateFromEdit;
    TextView dateToEdit;
    Button trnreport_btn;
    TextView trnnotfound;
    String frmdate;
    String todate;
    Calendar calendar;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    String currentdate;
    /**
     * The month fields hold 1-based months for display. Being static, these fields are shared by
     * all instances of the activity, and onCreate resets them to today each time.
     */
    static int fromyear, frommonth, fromday;
    static int toyear, tomonth, today;
    /**
     * Filter icon that reopens the filter panel layout_aepssettelmentreport, which is hidden again
     * once a reply has rows.
     */
    ImageView imagefiltter;
    LinearLayout layout_aepssettelmentreport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settelmentreport);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.settlement_report) + "</font>"));
        detailStatus = new HashMap<String, String>();

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);
        // The operator spinner is never filled in this activity and stays hidden for the whole
        // screen.
        spinnerOperator.setVisibility(View.GONE);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        rechargelist = (RecyclerView) findViewById(R.id.listTrnReport);
        trnnotfound = (TextView) findViewById(R.id.trnnotfound);
        imagefiltter = (ImageView) findViewById(R.id.imagefiltter);
        layout_aepssettelmentreport = (LinearLayout) findViewById(R.id.layout_aepssettelmentreport);
        imagefiltter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_aepssettelmentreport.setVisibility(View.VISIBLE);
            }
        });

        // The label and code arrays are parallel: index i of one pairs with index i of the other.
        // The loop below runs over exactly six entries, so both arrays must keep six items in the
        // same order.
        String[] statuslong = new String[]{"All Status",
                "Pending", "Success", "Reversed", "Failed", "Hold"};

        String[] statusshort = new String[]{"-1", "0", "1", "2", "3","4"};

        ArrayList<String> statuslonglist = new ArrayList<String>(Arrays.asList(statuslong));

        for (int i = 0; i < 6; i++) {
            detailStatus.put(statuslong[i],statusshort[i]);
        }

        // The spinner shows only the labels; the button handler turns the chosen label back into a
        // code through detailStatus.
        SpinnerAdapter statusSpinner = new SpinnerAdapter(AEPSSettlementReport.this, com.norvalia.R.layout.listview_raw, com.norvalia.R.id.desc, statuslonglist);
        spinnerStatus.setAdapter(statusSpinner);

        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        frommonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so one is added for the displayed day/month/year text, and
        // the pickers subtract it again. Example: day 5 of Calendar month 2 shows as 5/3/ followed
        // by the year. Day and month are not zero-padded.
        frommonth = frommonth + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        this.currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        // The first request runs before any listener is set: status -1 (all) with today as both
        // the from and the to date.
        aepssettlmetRpt("-1",this.currentdate,this.currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog opened at the last chosen from date, turning the
                // stored 1-based month back into the picker's 0-based month.
                fromDatePickerDialog = new DatePickerDialog(AEPSSettlementReport.this, new DatePickerDialog.OnDateSetListener() {


                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // The label text ends with a space, and the button handler sends this text
                        // as it is, so the FDT value carries the space too.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" +
                                fromyear + " ");

                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();

            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the from picker, but reads and writes the to-date fields
                // and label.
                toDatePickerDialog = new DatePickerDialog(AEPSSettlementReport.this, new DatePickerDialog.OnDateSetListener() {


                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" +
                                toyear + " ");

                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });
        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItemPosition returns a negative position only when nothing is
                // selected, and the toast and early return cover that case.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(AEPSSettlementReport.this, getResources().getString(R.string.plsselectstatusoption), com.norvalia.R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }

                // The label text is the key into detailStatus. A label missing from the map would
                // give a null code, and sttId.trim() in aepssettlmetRpt would then throw into its
                // outer catch.
                String status=spinnerStatus.getSelectedItem().toString();
                stusId = detailStatus.get(status);

                // The dates are read from the labels rather than from the static fields, so the
                // request sends exactly the displayed text.
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();
                aepssettlmetRpt(stusId,frmdate,todate);
            }
        });
    }

    /**
     * Posts one report request and renders its result asynchronously; with no connection it only
     * shows a toast and sends nothing. Any exception raised while building or sending the request
     * is logged to Crashlytics and goes no further.
     */
    private void aepssettlmetRpt(String sttId, String fromDate, String toDate) {
        try {
            if (!isInternetConnected(AEPSSettlementReport.this)) {
                BasePage.toastValidationMessage(AEPSSettlementReport.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            } else {
                showProgressDialog(AEPSSettlementReport.this);

                // Request XML: type ASRR, the credentials from ResponseString, the from and to
                // dates, and the trimmed status code.
                String Input = "<MRREQ><REQTYPE>ASRR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><FDT>" +
                        fromDate + "</FDT><TDT>" + toDate + "</TDT><ST>" + sttId.trim() + "</ST></MRREQ>";

                String finalUrl = CommonSettingGeSe.getURL();

                // soapRequestdata wraps the XML for the AEPSSettlementReport operation, and the
                // result is posted as raw bytes to OtherService.asmx under the base URL from
                // CommonSettingGeSe.
                String envelope = soapRequestdata(Input, "AEPSSettlementReport");

                AndroidNetworking.post(finalUrl + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("AEPSSettlementReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                                         @Override
                                         public void onResponse(String response) {
                                             // An empty body only closes the progress dialog and
                                             // leaves the list and labels as they were.
                                             if (!response.isEmpty()) {
                                                 try {
                                                     String xmlstr;
                                                     // The reply is SOAP XML with JSON inside, and
                                                     // everything from the first opening brace to the
                                                     // last closing brace is taken as the JSON text.
                                                     // Example: a body such as <r>{"MRRESP":{...}}</r>
                                                     // yields {"MRRESP":{...}}. With no braces at all,
                                                     // the substring call throws and the catch below
                                                     // shows the generic error toast.
                                                     int startIndex = response.indexOf("{");
                                                     int lastIndex = response.lastIndexOf("}");
                                                     xmlstr = response.substring(startIndex, lastIndex + 1);

                                                     JSONObject mainObject = new JSONObject(xmlstr);
                                                     final JSONObject res = mainObject.getJSONObject("MRRESP");

                                                     int statuscode = res.getInt("STCODE");
                                                     BasePage.closeProgressDialog();
                                                     Log.d("", res.toString());
                                                     // STCODE 0 means success. Any other code hides the
                                                     // list and shows STMSG as the error text.
                                                     if (statuscode == 0) {

                                                         reportArray = new ArrayList<>();

                                                         // STMSG holds either a list of rows or a single row
                                                         Object check = res.get("STMSG");
                                                         // A JSON array gives one row per element and a lone
                                                         // object gives one row. Any other STMSG value leaves
                                                         // reportArray empty, so the not-found label is
                                                         // shown.
                                                         if (check instanceof JSONArray) {

                                                             JSONArray jsonArray = res.getJSONArray("STMSG");


                                                             for (int i = 0; i < jsonArray.length(); i++) {
                                                                 JSONObject reportObject = jsonArray.getJSONObject(i);
                                                                 AePSSettlementReportGeSe obd = new AePSSettlementReportGeSe();
                                                                 // Every key from TID to UTR is read with getString,
                                                                 // which throws if a key is missing, so one
                                                                 // incomplete row sends the whole reply to the
                                                                 // generic error toast.
                                                                 obd.setTrnId(reportObject.getString("TID"));
                                                                 obd.setTrnDate(reportObject.getString("TD"));
                                                                 obd.setTrnType(reportObject.getString("TT"));
                                                                 obd.setBankname(reportObject.getString("BN"));
                                                                 obd.setAccountNo(reportObject.getString("ACNO"));
                                                                 obd.setRemarks(reportObject.getString("REM"));
                                                                 obd.setActionDate(reportObject.getString("ACD"));
                                                                 obd.setActionRem(reportObject.getString("ACR"));
                                                                 obd.setDiscPer(reportObject.getString("DPER"));
                                                                 obd.setDiscRs(reportObject.getString("DRS"));
                                                                 obd.setTrnsAmount(reportObject.getString("TAMT"));
                                                                 obd.setStatusText(reportObject.getString("STT"));
                                                                 obd.setStatusCode(reportObject.getString("STC"));
                                                                 obd.setutr(reportObject.getString("UTR"));

                                                                 reportArray.add(obd);
                                                             }

                                                         } else if (check instanceof JSONObject) {
                                                             // Applies the same field mapping as the array branch
                                                             // to the single object.
                                                             JSONObject reportObject = res.getJSONObject("STMSG");
                                                             AePSSettlementReportGeSe obd = new AePSSettlementReportGeSe();
                                                             obd.setTrnId(reportObject.getString("TID"));
                                                             obd.setTrnDate(reportObject.getString("TD"));
                                                             obd.setTrnType(reportObject.getString("TT"));
                                                             obd.setBankname(reportObject.getString("BN"));
                                                             obd.setAccountNo(reportObject.getString("ACNO"));
                                                             obd.setRemarks(reportObject.getString("REM"));
                                                             obd.setActionDate(reportObject.getString("ACD"));
                                                             obd.setActionRem(reportObject.getString("ACR"));
                                                             obd.setDiscPer(reportObject.getString("DPER"));
                                                             obd.setDiscRs(reportObject.getString("DRS"));
                                                             obd.setTrnsAmount(reportObject.getString("TAMT"));
                                                             obd.setStatusText(reportObject.getString("STT"));
                                                             obd.setStatusCode(reportObject.getString("STC"));
                                                             obd.setutr(reportObject.getString("UTR"));
                                                             reportArray.add(obd);
                                                         }

                                                         int rowcount = reportArray.size();
                                                         if (rowcount > 0) {
                                                             // When there are rows, the filter panel and the
                                                             // not-found label are hidden, and a fresh adapter
                                                             // and layout manager are attached on every reply.
                                                             layout_aepssettelmentreport.setVisibility(View.GONE);
                                                             trnnotfound.setVisibility(View.GONE);
                                                             rechargelist.setVisibility(View.VISIBLE);
                                                             AdapterAEPSSettlementRpt adapter = new AdapterAEPSSettlementRpt(AEPSSettlementReport.this, reportArray, R.layout.aepssettlment_listview_row);
                                                             RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AEPSSettlementReport.this);
                                                             rechargelist.setLayoutManager(mLayoutManager);
                                                             rechargelist.setItemAnimator(new DefaultItemAnimator());
                                                             rechargelist.setAdapter(adapter);

                                                         } else {

                                                             rechargelist.setVisibility(View.GONE);
                                                             trnnotfound.setVisibility(View.VISIBLE);
                                                         }

                                                     } else {
                                                         rechargelist.setVisibility(View.GONE);
                                                         trnnotfound.setVisibility(View.VISIBLE);
                                                         BasePage.toastValidationMessage(AEPSSettlementReport.this, res.getString("STMSG"), com.norvalia.R.drawable.error);

                                                     }

                                                 } catch (Exception e) {
                                                     // Failures in parsing or mapping land here and show
                                                     // the generic error toast.
                                                     e.printStackTrace();
                                                     BasePage.toastValidationMessage(AEPSSettlementReport.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                                 }
                                             } else {
                                                 BasePage.closeProgressDialog();
                                             }
                                         }

                                         @Override
                                         public void onError(ANError error) {
                                             BasePage.closeProgressDialog();
                                             // The code and body are logged only for a nonzero
                                             // error code; otherwise only the detail is logged.
                                             // Either way the generic error toast follows.
                                             if (error.getErrorCode() != 0) {
                                                 Log.d("NetDebug", "onError errorCode : " + error.getErrorCode());
                                                 Log.d("NetDebug", "onError errorBody : " + error.getErrorBody());
                                                 Log.d("NetDebug", "onError errorDetail : " + error.getErrorDetail());
                                             } else {
                                                 Log.d("NetDebug", "onError errorDetail : " + error.getErrorDetail());
                                             }
                                             BasePage.toastValidationMessage(AEPSSettlementReport.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                         }
                                     }
                        );
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {

        // Back navigation opens HomePage with CLEAR_TOP and the extra backpage=report, plays the
        // slide transition, and then super.onBackPressed finishes this activity.
        Intent i = new Intent(AEPSSettlementReport.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
        super.onBackPressed();
    }
}
