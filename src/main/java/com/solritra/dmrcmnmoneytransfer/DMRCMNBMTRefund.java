/*
 * Screen that looks up money-transfer report entries by sender mobile, recipient mobile or
 * transaction ID over a date range, then shows each entry as a swipeable card. The date range is
 * chosen in a range picker and held in static day/month/year fields; onDateSet rewrites them and
 * getReports reads them. Pressing the submit menu item or calling selectRecepient runs getReports,
 * which checks the inputs and posts an XML request wrapped by soapRequestdata. The JSON is pulled
 * out of the reply, turned into DMRCMNReportGeSe objects, mapped to CardItem objects and loaded
 * into a fresh CardPagerAdapter on the ViewPager.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNReportGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardPagerAdapter;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.ShadowTransformer;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the range picker's OnDateSetListener so chosen dates come back through onDateSet. It
 * implements onSendListener so card actions can trigger a new query.
 */
public class DMRCMNBMTRefund extends DMRCMNBasePage implements DatePickerDialog.OnDateSetListener, onSendListener {

    /**
     * Holds the time at onCreate and seeds the picker's initial date. The picker is not moved to a
     * range chosen later.
     */
    Calendar cal;
    private TextView selectedDate;
    /**
     * Static, so these values belong to the class rather than to one screen instance. They hold
     * 1-based months, unlike Calendar, and getReports reads them whenever it builds the request.
     */
    private static int fromyear, tomonth, toyear, fromday, frommonth, today;

    private ShadowTransformer mCardShadowTransformer;
    private CardPagerAdapter mCardAdapter;
    private ViewPager mViewPager;
    private EditText editRecepientMob, editSenderMob, editTrnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_custom_refund);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        selectedDate = (TextView) findViewById(R.id.selectDate);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month that onDateSet
        // stores and the request sends.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Both ends of the range start as today, written day/month/year without zero padding.
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);

        selectedDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calendar's 0-based month is passed unchanged, because the picker takes the same
                // 0-based month it later hands back to onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(DMRCMNBMTRefund.this, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // A picker fragment recreated by the fragment manager, for example after rotation, would
        // lose its listener. It is found by the same tag used in show() and pointed back at this
        // activity.
        DatePickerDialog fragment = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (fragment != null) {
            fragment.setOnDateSetListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ntdmt_report, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true as handled, but only action_submit starts a query.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_submit) {
            getReports();
        }

        return true;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with an error dialog. It
     * then sends one asynchronous request whose listener fills the cards or shows an error.
     * Nothing is returned; the result appears only on screen.
     */
    private void getReports() {

        String senderMob = editSenderMob.getText().toString();
        String receipientMob = editRecepientMob.getText().toString();
        String strTrnId = editTrnId.getText().toString();

        // Built from the static date fields, so the last range picked in onDateSet is sent, for
        // example 9/3/... with no leading zeros.
        final String strFdate = fromday + "/" + frommonth + "/" + fromyear;
        final String strTdate = today + "/" + tomonth + "/" + toyear;

        // At least one of transaction ID or sender mobile must be given. The recipient mobile
        // alone is not enough to search.
        if (strTrnId.isEmpty() && senderMob.isEmpty()) {
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }
        // An empty sender mobile passes this check. A non-empty one must be exactly 10 characters;
        // only its length is tested here, not whether it is all digits.
        if (!(senderMob.isEmpty()) && senderMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!(receipientMob.isEmpty()) && receipientMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;

        } else if ((new BasePage()).validateDate(DMRCMNBMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

            // This block runs only when BasePage.validateDate returns true for the from/to range.
            // When it returns false, getReports ends without sending anything.
            try {
                // Checked before the progress dialog opens, so an offline device shows the
                // connection message without any spinner to close.
                if (!BasePage.isInternetConnected(DMRCMNBMTRefund.this)) {
                    (new DMRCMNBasePage()).showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.checkinternet));
                    return;
                }

                // Final so the response listener can fill it. The same list later feeds the card
                // adapter.
                final ArrayList<DMRCMNReportGeSe> arrayList = new ArrayList<DMRCMNReportGeSe>();

                // User-typed values are HTML-escaped so characters like < or & keep the XML well
                // formed. The ST element is fixed at -2 and ACNO is always sent empty.
                String senderxml = "<MRREQ>"
                        + "<REQTYPE>DMRTRP</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                        + "<FDT>" + strFdate + "</FDT>"
                        + "<TDT>" + strTdate + "</TDT>"
                        + "<ST>-2</ST>"
                        + "<SMN>" + TextUtils.htmlEncode(senderMob) + "</SMN>"
                        + "<RMN>" + TextUtils.htmlEncode(receipientMob) + "</RMN>"
                        + "<TRNID>" + TextUtils.htmlEncode(strTrnId) + "</TRNID>"
                        + "<ACNO></ACNO>"
                        + "<SPTP>" + Constants.SPTP + "</SPTP>"
                        + "</MRREQ>";

                // Wraps the XML for the DMRCMN_TransactionReport operation. The same name is used
                // as the request tag below.
                String postData = (new BasePage()).soapRequestdata(senderxml, "DMRCMN_TransactionReport");
                // Every path through the listener below closes this dialog.
                BasePage.showProgressDialog(this);

                // Posted as a raw byte body with the SOAP 1.2 content type. The tag identifies
                // this request within AndroidNetworking, and the listener runs when the reply or
                // an error arrives.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(postData.getBytes())
                        .setTag("DMRCMN_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty reply skips parsing and goes straight to the generic
                                // error.
                                if (!response.isEmpty()) {

                                    try {

                                        int firstIndex, lastIndex;

                                        // The reply holds JSON inside a wrapper, so the text from
                                        // the first '{' to the last '}' is kept. For
                                        // "<x>{"MRRESP":{...}}</x>" that is the whole inner
                                        // object. If there is no '{', indexOf gives -1, substring
                                        // throws, and the catch below shows the generic error.
                                        firstIndex = response.indexOf("{");
                                        lastIndex = response.lastIndexOf("}");

                                        String strJSONresp = response.substring(firstIndex, lastIndex + 1);

                                        JSONObject jsonObj = new JSONObject(strJSONresp);
                                        JSONObject object = jsonObj.getJSONObject("MRRESP");
                                        // A missing MRRESP or STCODE throws a JSONException, which
                                        // ends up in the catch.
                                        int respStatus = object.getInt("STCODE");

                                        // Closed before the status is checked, so both the success
                                        // and the server-error paths start with the dialog already
                                        // gone.
                                        BasePage.closeProgressDialog();

                                        if (respStatus == 0) {

                                            // STMSG holds an array when several entries match and
                                            // a single object when one does. Each case fills the
                                            // same fields. If STCODE is 0 and STMSG is neither,
                                            // the list stays empty and the pager is shown with no
                                            // cards.
                                            Object checkDT = object.get("STMSG");
                                            if (checkDT instanceof JSONArray) {

                                                JSONArray arr = object.getJSONArray("STMSG");

                                                JSONObject jsonObject;
                                                DMRCMNReportGeSe mrList;

                                                for (int i = 0; i < arr.length(); i++) {

                                                    jsonObject = arr.getJSONObject(i);
                                                    mrList = new DMRCMNReportGeSe();
                                                    //Initializing values
                                                    mrList.setTransactionID(jsonObject.getString("TID"));
                                                    mrList.setTransactionDate(jsonObject.getString("TD"));
                                                    mrList.setCustomerName(jsonObject.getString("CN"));
                                                    mrList.setCustomerMobileNo(jsonObject.getString("CM"));
                                                    mrList.setRecipientName(jsonObject.getString("RN"));
                                                    mrList.setRecipientMobileNo(jsonObject.getString("RM"));
                                                    mrList.setBankName(jsonObject.getString("BN"));
                                                    mrList.setAccountNo(jsonObject.getString("AC"));
                                                    mrList.setAmount(jsonObject.getString("AMT"));
                                                    mrList.setBankRefNo(jsonObject.getString("UTR"));
                                                    mrList.setTransactionFee(jsonObject.getString("FEE"));
                                                    mrList.setChannel(jsonObject.getString("CH"));
                                                    mrList.setStatus(jsonObject.getString("ST"));
                                                    mrList.setRemarks(jsonObject.getString("REM"));
                                                    // RNO is read as a number. A value that cannot be
                                                    // turned into a long throws like a missing key.
                                                    mrList.setRecipientNo(jsonObject.getLong("RNO"));
                                                    // These four keys are optional. When absent, the
                                                    // matching setters are not called and the fields
                                                    // keep their defaults.
                                                    if (jsonObject.has("BTID")) {
                                                        mrList.setBTrnID(jsonObject.getString("BTID"));
                                                    }
                                                    if (jsonObject.has("BUTR")) {
                                                        mrList.setBBankRefNo(jsonObject.getString("BUTR"));
                                                    }
                                                    if (jsonObject.has("BAMT")) {
                                                        mrList.setBatchAmount(jsonObject.getString("BAMT"));
                                                    }
                                                    if (jsonObject.has("BNO")) {
                                                        mrList.setBatchNo(jsonObject.getString("BNO"));
                                                    }
                                                    arrayList.add(mrList);
                                                }

                                            } else if (object.get("STMSG") instanceof JSONObject) {

                                                // Single-entry form of STMSG, parsed with exactly
                                                // the same key rules as each array element above.
                                                JSONObject jsonObject = object.getJSONObject("STMSG");

                                                DMRCMNReportGeSe mrList = new DMRCMNReportGeSe();
                                                //Initializing values
                                                mrList.setTransactionID(jsonObject.getString("TID"));
                                                mrList.setTransactionDate(jsonObject.getString("TD"));
                                                mrList.setCustomerName(jsonObject.getString("CN"));
                                                mrList.setCustomerMobileNo(jsonObject.getString("CM"));
                                                mrList.setRecipientName(jsonObject.getString("RN"));
                                                mrList.setRecipientMobileNo(jsonObject.getString("RM"));
                                                mrList.setBankName(jsonObject.getString("BN"));
                                                mrList.setAccountNo(jsonObject.getString("AC"));
                                                mrList.setAmount(jsonObject.getString("AMT"));
                                                mrList.setBankRefNo(jsonObject.getString("UTR"));
                                                mrList.setTransactionFee(jsonObject.getString("FEE"));
                                                mrList.setChannel(jsonObject.getString("CH"));
                                                mrList.setStatus(jsonObject.getString("ST"));
                                                mrList.setRemarks(jsonObject.getString("REM"));
                                                mrList.setRecipientNo(jsonObject.getLong("RNO"));
                                                if (jsonObject.has("BTID")) {
                                                    mrList.setBTrnID(jsonObject.getString("BTID"));
                                                }
                                                if (jsonObject.has("BUTR")) {
                                                    mrList.setBBankRefNo(jsonObject.getString("BUTR"));
                                                }
                                                if (jsonObject.has("BAMT")) {
                                                    mrList.setBatchAmount(jsonObject.getString("BAMT"));
                                                }
                                                if (jsonObject.has("BNO")) {
                                                    mrList.setBatchNo(jsonObject.getString("BNO"));
                                                }
                                                arrayList.add(mrList);

                                            }
                                        } else {
                                            (new DMRCMNBasePage()).showErrorDialog(DMRCMNBMTRefund.this, object.getString("STMSG"));
                                            return;
                                        }

                                        // A new adapter is made on each successful query, so cards
                                        // from an earlier search are replaced, not appended to.
                                        mViewPager.setVisibility(View.VISIBLE);
                                        mCardAdapter = new CardPagerAdapter(DMRCMNBMTRefund.this);

                                        for (int i = 0; i < arrayList.size(); i++) {

                                            // The card takes the fields in its own constructor
                                            // order, which differs from the setter order above.
                                            // Reordering these arguments would put values on the
                                            // wrong labels.
                                            mCardAdapter.addCardItem(new CardItem(arrayList.get(i).getTransactionID(),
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
                                                    arrayList.get(i).getBatchNo()));
                                        }

                                        // The transformer is given both the pager and the adapter,
                                        // and is installed as the page transformer once the
                                        // adapter is set.
                                        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                        mViewPager.setAdapter(mCardAdapter);
                                        mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                        // Keeps up to three pages on each side of the current card
                                        // built, so nearby cards do not need to be rebuilt while
                                        // swiping.
                                        mViewPager.setOffscreenPageLimit(3);

                                    } catch (Exception e) {
                                        // Catches JSON and parsing failures from any step above.
                                        // It closes the dialog again, which matters if the failure
                                        // came before the first close.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        (new DMRCMNBasePage()).showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    // Empty-reply path: nothing was parsed, so only the dialog and
                                    // the generic error are handled.
                                    BasePage.closeProgressDialog();
                                    (new DMRCMNBasePage()).showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code means the server answered with an error status,
                                // so code, body and detail are logged. Zero means no response was
                                // received, and only the detail is available.
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d("Korvan", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Korvan", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Korvan", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("Korvan", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Whatever the cause, the user sees the same generic error and no
                                // cards.
                                BasePage.closeProgressDialog();
                                (new DMRCMNBasePage()).showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));
                            }
                        });

            } catch (Exception e) {
                // Only errors raised while setting up the request reach this catch. Failures
                // during the request come through onError or the inner catch.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int fromyear, int frommonth, int fromday, int toyear, int tomonth, int today) {
        // The picker reports 0-based months, so 1 is added to both ends to match the fields'
        // 1-based months. Because the fields are static, this.x writes the shared class values
        // that the next getReports sends.
        this.fromday = fromday;
        this.frommonth = frommonth + 1;
        this.fromyear = fromyear;
        this.today = today;
        this.tomonth = tomonth + 1;
        this.toyear = toyear;
        String date = this.fromday + "/" + this.frommonth + "/" + this.fromyear + " - " + this.today
                + "/" + this.tomonth + "/" + this.toyear;
        selectedDate.setText(date);
    }

    @Override
    public void selectRecepient(int position) {
        // Ignores the position and reruns the query with the current inputs and date range,
        // rebuilding every card.
        getReports();
    }

    @Override
    public void deleteRecepient(String mobileNo, int position, String recpNo, ArrayList<DMRCMNRecepientDetailGeSe> recpList) {

    }

    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recpList) {

    }
}
