/*
 * Shows a money-transfer report screen in which the user enters a sender mobile number or a
 * transaction ID, an optional recipient mobile number and a date range, then picks the submit menu
 * item. getReports validates the input, wraps a report request in a SOAP envelope and posts it to
 * DMRService.asmx asynchronously. The callback pulls the JSON out of the reply, turns each record
 * into a KSDMTReportGeSe bean and shows them as swipeable cards in a ViewPager. The date range
 * lives in static fields: onCreate sets them to today, onDateSet replaces them, and getReports
 * reads them when it builds the request.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.solritra.nppmoneytransfer.Beans.KSDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.KSDMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.KSDMTCardsClass.CardPagerAdapter;
import com.solritra.nppmoneytransfer.KSDMTCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the chosen range through DatePickerDialog.OnDateSetListener and implements
 * onSendListener, where only selectRecepient does any work.
 */
public class KSDMTRefund extends KSDBasePage implements DatePickerDialog.OnDateSetListener, onSendListener {

    /**
     * Sender mobile or transaction ID must be filled in before a query is sent; the recipient
     * mobile only narrows it.
     */
    private EditText editRecepientMob,editSenderMob,editTrnId;
    /**
     * Months are stored 1-based (1 to 12), unlike Calendar's 0-based months. Because these fields
     * are static, every instance of this activity shares one range, and the range outlives a
     * recreated activity while the process stays alive.
     */
    private static int fromyear,toyear,frommonth,tomonth,fromday,today;
    private TextView selectedDate;
    /**
     * Captured once in onCreate and never updated, so the picker always opens at this date rather
     * than at the last chosen range.
     */
    Calendar cal;
    /**
     * Made visible only once a response with STCODE 0 arrives.
     */
    private ViewPager mViewPager;

    /**
     * A new adapter is built for every successful response, so the cards from an earlier query are
     * replaced rather than added to.
     */
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_custom_refund);


        // These lookups must follow setContentView, or findViewById has no layout to search.
        mViewPager = findViewById(R.id.viewPager);   editRecepientMob = (EditText)findViewById(R.id.recepientMob);
        editSenderMob = (EditText)findViewById(R.id.senderMob);
        editTrnId = (EditText)findViewById(R.id.mtTrnId);
        selectedDate = (TextView) findViewById(R.id.selectDate);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March comes back as 2 and the increment below stores 3,
        // the form shown on screen and sent in the request.
        frommonth = cal.get(Calendar.MONTH);
        frommonth++;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        // The starting range is a single day, with today at both ends.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Dates are shown as day/month/year without zero padding, the same format getReports
        // sends.
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear+" - "+today + "/" + tomonth + "/" + toyear);

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is the date listener, and the tag "Datepickerdialog" must match
                // the lookup in onResume so the listener can be reattached to a restored dialog.
                DatePickerDialog dpd = DatePickerDialog.newInstance(KSDMTRefund.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        /*
          Re-attach the date set listener to the current Activity if the dialog is still shown.
         */

        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The lookup uses the same framework fragment manager that show used in onCreate; with a
        // different manager the dialog would not be found.
        if(dpd !=null) dpd.setOnDateSetListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the submit item starts a query; any other item is also reported as handled, because
        // true is returned for every item.
        if(id==R.id.action_submit)
        {
            getReports();
        }
        return true;
    }

    /**
     * Checks the input, then sends the report request without waiting for it; all results and
     * errors are handled later in the StringRequestListener callbacks.
     */
    private void getReports()
    {
        String mobileNo,custMobno,custTrnId,fromdt,todt;

        mobileNo = editRecepientMob.getText().toString();
        custMobno = editSenderMob.getText().toString();
        custTrnId = editTrnId.getText().toString();
        // Built from the static range fields, so the request uses whatever onCreate or the last
        // onDateSet stored.
        fromdt = fromday + "/" +frommonth + "/" + fromyear;
        todt = today + "/" +tomonth + "/" + toyear;

        // A recipient mobile alone is rejected; at least one of sender mobile or transaction ID is
        // required.
        if(custTrnId.isEmpty() && custMobno.isEmpty()) {
            showErrorDialog(KSDMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }

        // Only the length is checked and an empty field is skipped, so "98765" is rejected while
        // any ten characters pass.
        if(!custMobno.isEmpty() && custMobno.length() != 10) {
            showErrorDialog(KSDMTRefund.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }

        if(!mobileNo.isEmpty() && mobileNo.length() != 10) {
            showErrorDialog(KSDMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }
        // The query goes ahead only when validateDate returns true for the from and to dates under
        // the "validatebothFromToDate" mode.
        if (new BasePage().validateDate(KSDMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                // Connectivity is checked before the progress dialog is shown, so this early
                // return leaves no dialog to close.
                if (!BasePage.isInternetConnected(KSDMTRefund.this)) {
                    new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(com.norvalia.R.string.checkinternet));
                    return;
                }
                int m_iTranStatus = -2;


                // Declared final so the anonymous callback can fill it; each call starts with a
                // new, empty list.
                final ArrayList<KSDMTReportGeSe> m_list_report = new ArrayList<KSDMTReportGeSe>();

                // The request string is wrapped by soapRequestdata into the envelope for the
                // KSD_TransactionReport method, whose name is also used as the network tag.
                String strRequest = sRequestClass.getMTReport("NTRP", fromdt, todt, m_iTranStatus, mobileNo, custMobno,custTrnId);
                String strMethodName = "KSD_TransactionReport";
                String strXmlData = new BasePage().soapRequestdata(strRequest, strMethodName);

                    // Every branch of both callbacks below closes this dialog: the success path
                    // after reading STCODE, the catch, the empty-response branch and onError.
                    BasePage.showProgressDialog(KSDMTRefund.this);

                    // Posted as a SOAP 1.2 body, application/soap+xml, to the service path
                    // appended to the configured base URL.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(strXmlData.getBytes())
                            .setTag(strMethodName)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty())
                                        try {
                                            // Strips the SOAP wrapper by keeping the text from the
                                            // first "{" to the last "}", so
                                            // "<r>{"MRRESP":{...}}</r>" becomes
                                            // "{"MRRESP":{...}}". With no braces, indexOf gives
                                            // -1, substring throws, and the catch shows the common
                                            // error.
                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObjectReport = new JSONObject(response);
                                            JSONObject jsonObject = jsonObjectReport.getJSONObject("MRRESP");

                                            int resStatusCode = jsonObject.getInt("STCODE");
                                            BasePage.closeProgressDialog();

                                            // Only STCODE 0 is treated as data; any other code
                                            // takes STMSG as a text message and shows it in an
                                            // error dialog.
                                            if (resStatusCode == 0) {

                                                Object objRespMSG = jsonObject.get("STMSG");

                                                // STMSG comes as an array when several records match
                                                // and as a single object when one does; both
                                                // branches read the same keys. Any other type leaves
                                                // the list empty, and the pager is still shown, with
                                                // no cards.
                                                if (objRespMSG instanceof JSONArray) {
                                                    JSONArray arrFundReqMSG = jsonObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < arrFundReqMSG.length(); i++) {
                                                        JSONObject jsonObject1 = arrFundReqMSG.getJSONObject(i);
                                                        KSDMTReportGeSe objMTReportGeSe = new KSDMTReportGeSe();
                                                        objMTReportGeSe.setTransactionID(jsonObject1.getString("TID"));
                                                        objMTReportGeSe.setTransactionDate(jsonObject1.getString("TD"));
                                                        objMTReportGeSe.setCustomerName(jsonObject1.getString("CN"));
                                                        objMTReportGeSe.setCustomerMobileNo(jsonObject1.getString("CM"));
                                                        objMTReportGeSe.setRecipientName(jsonObject1.getString("RN"));
                                                        objMTReportGeSe.setRecipientMobileNo(jsonObject1.getString("RM"));
                                                        objMTReportGeSe.setBankName(jsonObject1.getString("BN"));
                                                        objMTReportGeSe.setAccountNo(jsonObject1.getString("AC"));
                                                        objMTReportGeSe.setAmount(jsonObject1.getString("AMT"));
                                                        objMTReportGeSe.setBankRefNo(jsonObject1.getString("UTR"));
                                                        objMTReportGeSe.setTransactionFee(jsonObject1.getString("FEE"));
                                                        objMTReportGeSe.setChannel(jsonObject1.getString("CH"));
                                                        objMTReportGeSe.setStatus(jsonObject1.getString("ST"));
                                                        objMTReportGeSe.setRemarks(jsonObject1.getString("REM"));
                                                        // getLong throws if RNO is not numeric, which sends
                                                        // the whole response to the outer catch and the
                                                        // common error.
                                                        objMTReportGeSe.setRecipientNo(jsonObject1.getLong("RNO"));
                                                        m_list_report.add(objMTReportGeSe);
                                                    }

                                                } else if (objRespMSG instanceof JSONObject) {
                                                    JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                    KSDMTReportGeSe objMTReportGeSe = new KSDMTReportGeSe();
                                                    objMTReportGeSe.setTransactionID(jsonObject1.getString("TID"));
                                                    objMTReportGeSe.setTransactionDate(jsonObject1.getString("TD"));
                                                    objMTReportGeSe.setCustomerName(jsonObject1.getString("CN"));
                                                    objMTReportGeSe.setCustomerMobileNo(jsonObject1.getString("CM"));
                                                    objMTReportGeSe.setRecipientName(jsonObject1.getString("RN"));
                                                    objMTReportGeSe.setRecipientMobileNo(jsonObject1.getString("RM"));
                                                    objMTReportGeSe.setBankName(jsonObject1.getString("BN"));
                                                    objMTReportGeSe.setAccountNo(jsonObject1.getString("AC"));
                                                    objMTReportGeSe.setAmount(jsonObject1.getString("AMT"));
                                                    objMTReportGeSe.setBankRefNo(jsonObject1.getString("UTR"));
                                                    objMTReportGeSe.setTransactionFee(jsonObject1.getString("FEE"));
                                                    objMTReportGeSe.setChannel(jsonObject1.getString("CH"));
                                                    objMTReportGeSe.setStatus(jsonObject1.getString("ST"));
                                                    objMTReportGeSe.setRemarks(jsonObject1.getString("REM"));
                                                    objMTReportGeSe.setRecipientNo(jsonObject1.getLong("RNO"));
                                                    m_list_report.add(objMTReportGeSe);
                                                }
                                                mViewPager.setVisibility(View.VISIBLE);
                                                mCardAdapter = new CardPagerAdapter(KSDMTRefund.this);

                                                // Cards follow the order of the response records. If
                                                // any card fails, the method shows the error and
                                                // returns before the adapter is attached to the
                                                // pager.
                                                for (int i = 0; i < m_list_report.size(); i++) {
                                                    try {

                                                            mCardAdapter.addCardItem(new CardItem(m_list_report.get(i).getTransactionID(), m_list_report.get(i).getTransactionDate(), m_list_report.get(i).getCustomerName(), m_list_report.get(i).getRecipientName(), m_list_report.get(i).getBankName(), m_list_report.get(i).getAccountNo(), m_list_report.get(i).getTransactionFee(), m_list_report.get(i).getChannel(), m_list_report.get(i).getStatus(), m_list_report.get(i).getRemarks(), m_list_report.get(i).getAmount(), m_list_report.get(i).getBankRefNo(),m_list_report.get(i).getCustomerMobileNo(),m_list_report.get(i).getRecipientMobileNo(),m_list_report.get(i).getRecipientNo()));

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                                        return;
                                                    }
                                                }

                                                // The transformer takes the same pager and adapter
                                                // that are attached next; the offscreen limit keeps
                                                // up to three pages on each side of the current one
                                                // alive.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                mViewPager.setOffscreenPageLimit(3);

                                            } else {
                                                // show error
                                                new KSDBasePage().showErrorDialog(KSDMTRefund.this, jsonObject.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.closeProgressDialog();
                                            new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                        }
                                    else {
                                        BasePage.closeProgressDialog();
                                        new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // Both branches only log; the user sees the same common error
                                    // whatever the cause.
                                    if (error.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d("Tobias", "onError errorCode : " + error.getErrorCode());
                                        Log.d("Tobias", "onError errorBody : " + error.getErrorBody());
                                        Log.d("Tobias", "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d("Tobias", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    // Runs for every error kind, so the progress dialog opened
                                    // before the post is always dismissed.
                                    BasePage.closeProgressDialog();
                                    new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                }
                            });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int iFromyear, int monthOfYear, int dayOfMonth, int iToyear, int monthOfYearEnd, int ToDayOfMonth) {
        // The picker reports 0-based months, so monthOfYear 11 is stored as 12. The new range is
        // only stored and shown here; no query runs until submit or selectRecepient.
        fromday = dayOfMonth;
        frommonth = monthOfYear+1;
        fromyear = iFromyear;
        today = ToDayOfMonth;
        tomonth = monthOfYearEnd+1;
        toyear = iToyear;

        String Date = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        selectedDate.setText(Date);
    }

    /**
     * Empty body, present only to satisfy onSendListener.
     */
    @Override
    public void verifyRecepient(ArrayList<KSDRecepientDetailGeSe> recepList) {

    }

    /**
     * Empty body, present only to satisfy onSendListener.
     */
    @Override
    public void verifybenRecepient(ArrayList<KSDRecepientDetailGeSe> beneList) {

    }

    @Override
    public void selectRecepient(int position) {
        // The position is ignored; the report is fetched again with the current field values and
        // date range, replacing the cards shown.
        getReports();
    }

    @Override
    public void deleteRecepient(String task, int index,String customerMobNo, ArrayList<KSDRecepientDetailGeSe> recepList) {

    }
}
