/*
 * Lets the user pick a from date, a to date and a transaction status, sends them with the stored
 * login details as a CommonTrnReport SOAP request, and opens AepsReportList when records come
 * back. onCreate fills the form and wires the date pickers and the button. The button checks the
 * form, copies the dates and the status id into fields, then calls getReport. getReport parses the
 * JSON inside the reply into the static mData list, which the list screen reads after this
 * activity starts it and finishes. The date parts are static, so all instances share them,
 * including the AepsReportList subclass.
 */
package com.quanotec.dashboard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quanotec.R;
import com.quanotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepsReport extends BaseActivity {
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Calendar c;
    TextView dateFromEdit, dateToEdit;
    Spinner spinnerStatus,spinnerOperator;
    /**
     * The date parts are static, so they outlive this instance and are shared with AepsReportList.
     * Months are held as 1 to 12, not in Calendar's 0 to 11 form.
     */
    static int fromday, frommonth, fromyear,toyear,tomonth,today;
    String currentdate, frmdate, todate,sertype,pagename,opertorID;
    /**
     * Replaced with a new list by getReport on each reply with STCODE 0, not appended to, and read
     * by AepsReportList when it builds its adapter.
     */
    public static ArrayList<AepsreportGese> mData;
    Button trnreport_btn;
    RecyclerView recyclerview;
    LinearLayout report_layout;
    /**
     * Maps each spinner label to the id sent in the STATUS tag; onCreate builds it from two
     * parallel resource arrays.
     */
    HashMap<String, String> detailStatus;
    /**
     * Starts as -1; before each request the button handler replaces it with the id mapped to the
     * chosen label.
     */
    String stusId = "-1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_report);

        Intent intent = getIntent();
        // sertype goes into the SERTYP tag of the request and pagenm becomes the list screen's
        // title; both are forwarded unchanged to AepsReportList.
        sertype = intent.getStringExtra("sertype");
        pagename = intent.getStringExtra("pagenm");

        final ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_aepsreport) + "</font>"));

        /** Assign XML Value To JAVA **/
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        report_layout = (LinearLayout) findViewById(R.id.report_layout);

        String[] statusArray = getResources().getStringArray(R.array.statusOption);
        String[] statusIdArray = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusNameList = new ArrayList<String>(Arrays.asList(statusArray));

        // The two arrays are paired by index, so statusID needs at least as many entries as
        // statusOption, in the same order, or the loop throws; a repeated label keeps only the
        // last id.
        for (int i = 0; i <statusArray.length; i++) {
            detailStatus.put(statusArray[i], statusIdArray[i]);
        }

        // The spinner shows the statusOption labels, which are the same keys held in detailStatus,
        // so the selected item's text can be looked up directly.
        SpinnerAdapter statusName_adapter = new SpinnerAdapter(this, com.norvalia.R.layout.listview_raw,com.norvalia.R.id.desc, statusNameList);
        spinnerStatus.setAdapter(statusName_adapter);

        /** Set current date **/
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added for display; for example, index 2 is
        // stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // Both ends of the range start on the current day, so a request sent without opening
        // either picker covers just that day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Dates are written day/month/year without zero padding, for example day 5 of month 3 as
        // 5/3/ followed by the year, and this text is what later goes into FDT and TDT.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        /** Show calendar dialog to select date **/
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last chosen from date; frommonth - 1 turns the stored
                // month back into Calendar's 0-based form.
                fromDatePickerDialog = new DatePickerDialog(AepsReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = month + 1;
                        fromyear = year;

                        // The shown text, trailing space included, is what the button handler
                        // later copies into frmdate.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the from picker, but it reads and updates only the to-date
                // fields, so the two ends are chosen independently.
                toDatePickerDialog = new DatePickerDialog(AepsReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = month + 1;
                        toyear = year;

                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");

                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        /** Set status ID to send to server  **/
        switch (stusId) {
            case "All Status":
                stusId = "-1";
                break;
            case "Accepted":
                stusId = "1";
                break;
            case "Pending":
                stusId = "4";
                break;
            case "Rejected":
                stusId = "9";
                break;
            default:
                stusId = "-1";
                break;
        }


        // Each failed check shows a toast, moves focus to the field and returns before getReport
        // is reached.
        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(AepsReport.this, getResources().getString(R.string.selectdate),com.norvalia.R.drawable.error);
                    dateFromEdit.requestFocus();
                    return;
                }

                if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(AepsReport.this, getResources().getString(R.string.selectdate),com.norvalia.R.drawable.error);
                    dateToEdit.requestFocus();
                    return;
                }

                // getSelectedItemPosition returns -1 when nothing is selected, which is the case
                // this branch catches.
                int indexStatus = spinnerStatus.getSelectedItemPosition();
                if (indexStatus < 0) {
                    toastValidationMessage(AepsReport.this, getResources().getString(R.string.plsselectstatusoption),com.norvalia.R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                } else {
                    String statusname = spinnerStatus.getSelectedItem().toString();
                    // The label is looked up in detailStatus; a label missing from the map sets
                    // stusId to null, which string concatenation later sends as the text null.
                    stusId = detailStatus.get(statusname);
                }

                // The dates are read at click time, so the request uses whatever the pickers last
                // set.
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();


                getReport();

            }
        });

    }


    /**
     * Sends the report request when a connection is present and handles the reply asynchronously.
     * frmdate, todate, stusId and sertype must already be set, which the button handler does.
     */
    public void getReport() {

        try
        {
            // With no connection, only a toast is shown and no progress dialog is opened.
            if (!isInternetConnected(AepsReport.this)) {
                toastValidationMessage(AepsReport.this, getResources().getString(com.norvalia.R.string.checkinternet),com.norvalia.R.drawable.error);

            }
            else
            {
                showProgressDialog(AepsReport.this);

                // The MRREQ string with REQTYPE CTR is built by plain concatenation: the mobile
                // number and password are trimmed, but the dates go in exactly as displayed.
                String strrequest = "<MRREQ><REQTYPE>CTR</REQTYPE><MOBILENO>" +  ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString
                        .getSmspwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + frmdate + "</FDT><TDT>" + todate + "</TDT><STATUS>" + stusId + "</STATUS><CN></CN><SERTYP>" + sertype + "</SERTYP></MRREQ>" ;

                // The MRREQ text and the operation name CommonTrnReport go to soapRequestdata, and
                // its result is what gets posted as raw bytes.
                String finalrequest = soapRequestdata(strrequest,"CommonTrnReport");

                // The base URL is joined to Otherservice.asmx by plain concatenation, so any
                // separator has to be part of the base.
                String url = CommonSettingGeSe.getURL() + "Otherservice.asmx";
                AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(finalrequest.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("CommonTrnReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String responce) {

                                JSONObject jsonObj = null;

                                try {
                                    // The JSON sits inside the reply text, so it is cut from the
                                    // first '{' through the last '}'. A JSONException or a reply
                                    // without braces leaves jsonObj null and leads to the
                                    // not-found message.
                                    jsonObj = new JSONObject(responce.substring(responce.indexOf("{"), responce.lastIndexOf("}") + 1));
                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObj != null) {
                                    try {
                                        // The reply must hold an MRRESP object with an integer
                                        // STCODE; a missing key throws a JSONException, which the
                                        // catch below handles by only closing the dialog, with no
                                        // message.
                                        JSONObject MRRESPObject = jsonObj.getJSONObject("MRRESP");
                                        int statuscode = MRRESPObject.getInt("STCODE");


                                        // Any non-zero STCODE counts as failure, and STMSG then
                                        // carries the text to show.
                                        if (statuscode != 0) {

                                            closeProgressDialog();
                                            toastValidationMessage(AepsReport.this, MRRESPObject.getString("STMSG"),com.norvalia.R.drawable.error);
                                        } else {

                                            mData = new ArrayList<AepsreportGese>();
                                            // On success, STMSG holds the records: a JSONArray
                                            // when there are several and a single JSONObject when
                                            // there is one, so its type is checked before reading.
                                            Object checkSTMSGObject=MRRESPObject.get("STMSG");

                                            // transaction data
                                            if(checkSTMSGObject instanceof  JSONArray) {      // multiple record

                                                // Each record must carry every key read below;
                                                // getString throws on a missing one, which stops the
                                                // loop and leaves mData partly filled.
                                                JSONArray STMSGArray = MRRESPObject.getJSONArray("STMSG");

                                                for (int i = 0; i < STMSGArray.length(); i++) {
                                                    JSONObject explrObject = STMSGArray.getJSONObject(i);
                                                    AepsreportGese adb = new AepsreportGese();
                                                    // UDF2 is stored as the Aadhaar number, UDF1 is
                                                    // shown by the adapter as the card type, and UDF4 is
                                                    // balance text whose ACC Bal: prefix the adapter
                                                    // strips.
                                                    adb.setTrnID(explrObject.getString("TRNNO"));
                                                    adb.setTrnDate(explrObject.getString("TRNDATE"));
                                                    adb.setCustMobile(explrObject.getString("CMN"));
                                                    adb.setRrn(explrObject.getString("RRN"));
                                                    adb.setBankname(explrObject.getString("BKNM"));
                                                    adb.setAadharNo(explrObject.getString("UDF2"));
                                                    adb.setUdf1(explrObject.getString("UDF1"));
                                                    adb.setUdf3(explrObject.getString("UDF3"));
                                                    adb.setAmount(explrObject.getString("AMT"));
                                                    adb.setAcBal(explrObject.getString("UDF4"));
                                                    adb.setDiscount_P(explrObject.getString("DP"));
                                                    adb.setDiscount_R(explrObject.getString("DR"));
                                                    adb.setStatusText(explrObject.getString("STATUSTEXT"));
                                                    mData.add(adb);
                                                }


                                            }else
                                            {   //single record
                                                // Same field mapping as the loop above, for the
                                                // one-record form.
                                                JSONObject explrObject = MRRESPObject.getJSONObject("STMSG");

                                                AepsreportGese adb = new AepsreportGese();
                                                adb.setTrnID(explrObject.getString("TRNNO"));
                                                adb.setTrnDate(explrObject.getString("TRNDATE"));
                                                adb.setCustMobile(explrObject.getString("CMN"));
                                                adb.setRrn(explrObject.getString("RRN"));
                                                adb.setBankname(explrObject.getString("BKNM"));
                                                adb.setAadharNo(explrObject.getString("UDF2"));
                                                adb.setUdf1(explrObject.getString("UDF1"));
                                                adb.setUdf3(explrObject.getString("UDF3"));
                                                adb.setAmount(explrObject.getString("AMT"));
                                                adb.setAcBal(explrObject.getString("UDF4"));
                                                adb.setDiscount_P(explrObject.getString("DP"));
                                                adb.setDiscount_R(explrObject.getString("DR"));
                                                adb.setStatusText(explrObject.getString("STATUSTEXT"));
                                                mData.add(adb);
                                            }


                                            // An empty STMSG array leaves mData empty, so no
                                            // screen opens and no message is shown; only the
                                            // dialog is closed.
                                            if (mData.size() > 0) {
                                                try {
                                                    // The list screen reads mData directly, so mData is
                                                    // filled before this intent starts; sertype and
                                                    // pagenm travel as extras.
                                                    Intent i = new Intent(AepsReport.this, AepsReportList.class);
                                                    i.putExtra("sertype",sertype);
                                                    i.putExtra("pagenm",pagename);
                                                    startActivity(i);
                                                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                                    finish();


                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    closeProgressDialog();

                                                }
                                            }



                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        closeProgressDialog();

                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(AepsReport.this, getResources().getString(R.string.trnnotfound),com.norvalia.R.drawable.error);
                                }
                                // This extra close covers the branches above that leave the dialog
                                // open, such as the hand-off to the list screen and an empty
                                // result.
                                closeProgressDialog();
                            }


                            @Override
                            public void onError(ANError error) {
                                closeProgressDialog();
                                toastValidationMessage(AepsReport.this, getResources().getString(R.string.common_error),com.norvalia.R.drawable.error);
                            }
                        });
            }

        }
        catch (Exception ex) {
            // Exceptions raised while building or sending the request are only printed, with no
            // message shown.
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen. HomePage is then started with backpage set to
        // report, and FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing HomePage in
        // the task.
        super.onBackPressed();
        Intent i = new Intent(this, HomePage.class);
        i.putExtra("backpage","report");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
