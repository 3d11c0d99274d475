/*
 * Lets the member add a bank account and shows the accounts already saved. onCreate queues two
 * Volley SOAP requests: a GBL request whose reply fills the bank auto-complete, and a GSBL request
 * whose reply fills the RecyclerView. Picking a bank sets BankName and BankId. The submit handler
 * checks those fields and the text inputs, then posts an AMSB request through AndroidNetworking.
 * Each reply is cut down to the JSON object inside it and read as MRRESP with STCODE and STMSG,
 * where STCODE 0 means success. A successful add clears the form and reloads the saved list, and
 * back navigation depends on the "pagetype" intent extra.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.SelfBankGese;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.quanotec.R;
import com.quanotec.adapter.SelfBankAdapter_Aeps;
import com.quanotec.adapter.SelfMemberBankAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by the listeners and the three network calls.
 * BankName and BankId carry the chosen bank from the item-click handler to the submit handler.
 */
public class SelfBankMaster extends BaseActivity {
    EditText BranchName, AccountName,AccountNo, IFSCCode,AccType,CustMobno;
    AutoCompleteTextView spinnerBankmaster;
    RecyclerView rvbanklist;
    /**
     * Stays "" until a bank is picked in the auto-complete, and goes back to "" after a successful
     * add, so the first validation step rejects the form until a bank is chosen again.
     */
    String BankName = "";
    /**
     * Filled from the picked adapter item and set back to null after a successful add.
     */
    Long BankId;
    String[] mStringArray;
    Button BtnSubmit;
    TextView txtselfbanklist;
    /**
     * Static, so it outlives this activity instance; onDestroy clears it only while this screen's
     * auto-complete still uses it.
     */
    static SelfBankAdapter_Aeps dadapter;
    SelfMemberBankAdapter selfMemberBankAdapter;
    /**
     * Rebuilt from scratch on each successful GBL reply and handed to dadapter.
     */
    ArrayList<SelfBankGese> bankArray;
    /**
     * Rebuilt from scratch on each successful GSBL reply, so a reload replaces the old rows rather
     * than adding to them.
     */
    ArrayList<SelfBankGese> selfbankArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfbankmaster);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_selfbankmaster) + "</font>"));
        txtselfbanklist = (TextView) findViewById(R.id.selfbanklist);
        spinnerBankmaster = (AutoCompleteTextView) findViewById(R.id.bankList);
        BranchName = (EditText) findViewById(R.id.branchName);
        rvbanklist = (RecyclerView) findViewById(R.id.bankList_lv);
        CustMobno = (EditText) findViewById(R.id.cumobile);
        AccountNo = (EditText) findViewById(R.id.AccountNo);
        AccountName = (EditText) findViewById(R.id.AccountName);
        IFSCCode = (EditText) findViewById(R.id.ifscCode);
        AccType=(EditText)findViewById(R.id.accType);
        BtnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Both requests are only queued here, and their replies arrive later on the main thread in
        // either order. The bank adapter and the saved-account list are attached only when those
        // replies come in.
        getBankList();
        getSelfBankList();

        spinnerBankmaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

                // Reads the bank from the adapter at the clicked position and writes its name back
                // into the field, so the text shown matches the stored BankName and BankId.
                if(dadapter.getCount()>0){
                    SelfBankGese bgese=dadapter.getItem(position);
                    BankName = bgese.getBankName();
                    BankId = bgese.getBankId();
                    spinnerBankmaster.setText(BankName);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: bank name, bank id, branch, account number, holder
                // name, IFSC. The first failing check shows a toast, moves focus to its field and
                // stops. Only an exactly empty string fails, so text made only of spaces passes.
                if(BankName.equals("")){
                    BasePage.toastValidationMessage(SelfBankMaster.this,
                            "Please Select Bank",
                            com.norvalia.R.drawable.error);
                    spinnerBankmaster.requestFocus();
                }else if(BankId==0){
                    BasePage.toastValidationMessage(SelfBankMaster.this,
                            "Please Select Bank",
                            com.norvalia.R.drawable.error);
                    spinnerBankmaster.requestFocus();
                }else if (BranchName.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Enter Branch Name", com.norvalia.R.drawable.error);
                    BranchName.requestFocus();
                }
                else if (AccountNo.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this,
                            "Please Enter Account Number", com.norvalia.R.drawable.error);
                    AccountNo.requestFocus();
                } else if (AccountName.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this,
                                "Please Enter Account Holder Name", com.norvalia.R.drawable.error);
                    AccountName.requestFocus();
                }else if (IFSCCode.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this,
                            "Please Enter IFSC Code", com.norvalia.R.drawable.error);
                    IFSCCode.requestFocus();
                } else {
                    // The dialog opened here is closed on every path of the listener below:
                    // success, non-zero STCODE, parse failure, empty body and network error.
                    BasePage.showProgressDialog(SelfBankMaster.this);

                    // AccType is not validated, so ACTP may be sent empty. Field values are
                    // XML-escaped before they go into the XML.
                    String str = "<MRREQ><REQTYPE>AMSB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                            + ResponseString.getSmspwd() + "</SMSPWD><BKID>" + BankId + "</BKID>" + "<BRNM>" + TextUtils.htmlEncode(BranchName.getText().toString()) +
                            "</BRNM><ACNO>" + TextUtils.htmlEncode(AccountNo.getText().toString()) + "</ACNO><IFSC>" + TextUtils.htmlEncode(IFSCCode.getText().toString()) +
                            "</IFSC><ACTP>" + TextUtils.htmlEncode(AccType.getText().toString()) + "</ACTP><ACNM>" + TextUtils.htmlEncode(AccountName.getText().toString()) + "</ACNM></MRREQ>";

                    // The MRREQ XML is passed with the SOAP method name AddMemberSelfBank to
                    // soapRequestdata, and its result is what gets posted.
                    String newString = soapRequestdata(str,"AddMemberSelfBank");
                    // Posts to OtherService.asmx as application/soap+xml. The body is the string's
                    // bytes in the platform default charset, and the request is tagged
                    // AddMemberSelfBank.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(newString.getBytes())
                            .setTag("AddMemberSelfBank")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body gets no parsing and is treated like a failure:
                                    // the dialog closes and a generic error toast is shown.
                                    if (!response.isEmpty()) {
                                        try {
                                            // Keeps everything from the first "{" through the last
                                            // "}". For example,
                                            // <x>{"MRRESP":{"STCODE":0,"STMSG":"Added"}}</x>
                                            // becomes {"MRRESP":{"STCODE":0,"STMSG":"Added"}}. If
                                            // there is no "{", indexOf gives -1, substring throws,
                                            // and the catch below shows the generic error.
                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONObject jsonObjectmrresp = jsonObject.getJSONObject("MRRESP");
                                            // STCODE is read as an int here, while the two list
                                            // loaders read it as a string and compare it with "0".
                                            // A non-numeric STCODE throws and ends in the catch.
                                            int stcode=jsonObjectmrresp.getInt("STCODE");
                                            String stmsg=jsonObjectmrresp.getString("STMSG");
                                            // On success the inputs and the picked bank are emptied
                                            // so the next account starts from a blank form, and the
                                            // saved list is loaded again.
                                            if (stcode == 0) {
                                                stmsg = jsonObjectmrresp.get("STMSG").toString();
                                                BasePage.toastValidationMessage(SelfBankMaster.this,stmsg,com.norvalia.R.drawable.success);
                                                spinnerBankmaster.setText("");
                                                BranchName.setText("");
                                                AccountNo.setText("");
                                                AccountName.setText("");
                                                IFSCCode.setText("");
                                                AccType.setText("");
                                                BankName = "";
                                                BankId = null;
                                                getSelfBankList();
                                            } else {
                                                // A non-zero STCODE leaves the form filled in, so
                                                // the user can correct it and submit again.
                                                BasePage.toastValidationMessage(SelfBankMaster.this, stmsg,com.norvalia.R.drawable.error);
                                            }
                                            BasePage.closeProgressDialog();
                                        } catch (Exception ex) {
                                            BasePage.closeProgressDialog();
                                            ex.printStackTrace();
                                            BasePage.toastValidationMessage(SelfBankMaster.this,
                                                    getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(SelfBankMaster.this,
                                                getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // Both branches only log. The user sees the same generic toast
                                    // whether the server answered with an error code or the
                                    // request never got a reply.
                                    if (error.getErrorCode() != 0) {
                                        // received ANError from server
                                        Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                        // error.getErrorCode() - the error code from server
                                        // error.getErrorBody() - the error body from server
                                        // error.getErrorDetail() - just an error detail
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(SelfBankMaster.this,
                                            getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The constant is compared first, so a missing extra gives false and falls to the HomePage
        // branch. That branch passes backpage=profile. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
        // instance of the target screen and drops any activities above it.
        if("aepssettlement".equals(getIntent().getStringExtra("pagetype"))){
            Intent intent = new Intent(this, AEPSSettlement.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Sets the slide animation for the switch, and finish() removes this screen so it is
            // not left on the back stack.
            overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
            finish();
        }else{
            Intent intent = new Intent(SelfBankMaster.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage","profile");
            startActivity(intent);
            overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Does nothing beyond the superclass call.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The static adapter is cleared only when this screen's own view still holds it. A newer
        // instance that has already set its own adapter keeps it.
        if (spinnerBankmaster != null && spinnerBankmaster.getAdapter() == dadapter) {
            dadapter = null;
        }
        super.onDestroy();
    }

    private void getSelfBankList(){
        try{

            // The GSBL request carries ResponseString.getMobno and getSmspwd and is wrapped for
            // the SOAP method GetMemberSelfBank.
            String str = soapRequestdata("<MRREQ><REQTYPE>GSBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>","GetMemberSelfBank");

            String tag_json_array = "getMemberSelfBank";

            // A Volley POST to OtherService.asmx. The anonymous subclass at the end supplies the
            // SOAP body and content type.
            StringRequest strReq_getMemberSelfBank = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "OtherService.asmx",new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("GetMemberSelfBank",response);

                    // Cancels any other queued request with the same tag, so repeated loads such
                    // as the one after a successful add don't deliver stale results.
                    AppController.getInstance().getRequestQueue().cancelAll(tag_json_array);

                    try {
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("jsonObject",""+jsonObject);

                        JSONObject jsonObjectmrresp = jsonObject.getJSONObject("MRRESP");
                        // The code is stored in the shared ResponseString, so anything that reads
                        // getStcode afterwards sees this reply's value.
                        ResponseString.setStcode(jsonObjectmrresp.getString("STCODE"));

                        if ((ResponseString.getStcode()).equals("0")) {
                            selfbankArray = new ArrayList<>();
                            Object json = jsonObjectmrresp.get("STMSG");
                            // STMSG comes in three shapes: an array means several accounts, one
                            // object means a single account, and anything else is taken as a
                            // message string. In the message case, for instance when there are no
                            // accounts, the list stays empty. An empty adapter is still attached,
                            // which clears rows left from an earlier load.
                            if (json instanceof JSONArray) {

                                JSONArray jsonArraystmsg = jsonObjectmrresp.getJSONArray("STMSG");

                                for (int i = 0; i < jsonArraystmsg.length(); i++) {

                                    JSONObject jObject = jsonArraystmsg.getJSONObject(i);
                                    SelfBankGese sgese = new SelfBankGese();

                                    // Fields are copied from the keys BNM, BRNM, ACNO, ACNM, IFSC
                                    // and ACTY. A missing key makes getString throw, so the whole
                                    // load fails into the catch and no rows are shown.
                                    sgese.setBankName(jObject.getString("BNM"));
                                    sgese.setBranchName(jObject.getString("BRNM"));
                                    sgese.setAccountNo(jObject.getString("ACNO"));
                                    sgese.setAccoutHoldName(jObject.getString("ACNM"));
                                    sgese.setIFSCode(jObject.getString("IFSC"));
                                    sgese.setAccoutType(jObject.getString("ACTY"));
                                    selfbankArray.add(sgese);
                                    BasePage.closeProgressDialog();
                                }
                            } else if (json instanceof JSONObject) {
                                JSONObject jObjectsingle = jsonObjectmrresp.getJSONObject("STMSG");
                                SelfBankGese sgese = new SelfBankGese();

                                sgese.setBankName(jObjectsingle.getString("BNM"));
                                sgese.setBranchName(jObjectsingle.getString("BRNM"));
                                sgese.setAccoutHoldName(jObjectsingle.getString("ACNM"));
                                sgese.setAccountNo(jObjectsingle.getString("ACNO"));
                                sgese.setIFSCode(jObjectsingle.getString("IFSC"));
                                sgese.setAccoutType(jObjectsingle.getString("ACTY"));
                                selfbankArray.add(sgese);

                            } else {
                                ResponseString.setStmsg(jsonObjectmrresp.getString("STMSG"));
                            }
                            // selfbankArray was assigned just above in this branch, so this check
                            // always passes here.
                            if (selfbankArray != null) {

                                // Each reload builds a new adapter and layout manager with the
                                // selfbank_list row layout rather than updating the old adapter.
                                selfMemberBankAdapter = new SelfMemberBankAdapter(SelfBankMaster.this,
                                        selfbankArray,R.layout.selfbank_list);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(SelfBankMaster.this);
                                rvbanklist.setLayoutManager(mLayoutManager);
                                rvbanklist.setItemAnimator(new DefaultItemAnimator());
                                rvbanklist.setAdapter(selfMemberBankAdapter);

                            }
                        } else {
                            // For a non-zero STCODE the server's STMSG is stored in ResponseString
                            // and shown as the error toast.
                            ResponseString.setStmsg(jsonObjectmrresp.getString("STMSG"));
                            BasePage.toastValidationMessage(SelfBankMaster.this, ResponseString.getStmsg(),com.norvalia.R.drawable.error);
                        }

                    } catch (JSONException e) {
                        // Any failure in parsing or in binding the rows closes the dialog, logs
                        // the exception to Crashlytics and shows a message prefixed with the
                        // method name.
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                        BasePage.toastValidationMessage(SelfBankMaster.this, "GetMemberSelfBank" + "  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception exception) {
                        BasePage.closeProgressDialog();
                        exception.printStackTrace();
                        Crashlytics.logException(exception);
                        BasePage.toastValidationMessage(SelfBankMaster.this, "GetMemberSelfBank" + "  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("GetMemberSelfBank", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // The text shown comes from ErrorChecking, which receives the method name and
                    // the Volley error.
                    BasePage.toastValidationMessage(SelfBankMaster.this, ErrorChecking(SelfBankMaster.this, "GetMemberSelfBank", error), com.norvalia.R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the wrapped SOAP string in the platform default charset. The
                    // content type below replaces Volley's default form encoding.
                    return str.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry with backoff multiplier 1.0. Volley adds timeout times multiplier
            // on a retry, so a connectTimeout of 30000 ms gives 30000 ms for the first try and
            // 60000 ms for the retry.
            strReq_getMemberSelfBank.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                    1,
                    1.0f));

            AppController.getInstance().addToRequestQueue(strReq_getMemberSelfBank,
                    tag_json_array);

        }catch (Exception ex){
            // Only failures while building or queuing the request land here. Failures in the reply
            // are handled by the listeners.
            ex.printStackTrace();
            Crashlytics.logException(ex);
            closeProgressDialog();
        }
    }

    private void getBankList() {
        try {
            // GBL goes to service.asmx rather than OtherService.asmx, and carries a TYPE element
            // along with the same credentials.
            String str = soapRequestdata("<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd() + "</SMSPWD><TYPE>12</TYPE></MRREQ>","GetBankList");

            String tag_get_bankname = "GetBankList";

            StringRequest strReq_getBankName = new StringRequest(Request.Method.POST,CommonSettingGeSe.getURL() + "service.asmx",new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("GetBankList",response);

                    // Same tag cancellation as the saved-list load, here under the GetBankList
                    // tag.
                    AppController.getInstance().getRequestQueue().cancelAll(tag_get_bankname);

                    try {
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("jsonObject",""+jsonObject);

                        JSONObject jsonObjectmrresp = jsonObject.getJSONObject("MRRESP");
                        ResponseString.setStcode(jsonObjectmrresp.getString("STCODE"));

                        // Only STCODE "0" builds the bank list. Any other code shows STMSG, and
                        // the auto-complete keeps whatever adapter it had.
                        if ((ResponseString.getStcode()).equals("0")) {

                            bankArray = new ArrayList<>();
                            Object json = jsonObjectmrresp.get("STMSG");

                            if (json instanceof JSONArray) {
                                JSONArray jsonArraystmsg = jsonObjectmrresp.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArraystmsg.length(); i++) {

                                    JSONObject jObject = jsonArraystmsg.getJSONObject(i);
                                    SelfBankGese gese = new SelfBankGese();
                                    // BANKID is read as a long into the bean's bank id, which the
                                    // picker later copies into BankId. BANKNAME is what the
                                    // auto-complete shows.
                                    gese.setBankId(jObject.getLong("BANKID"));
                                    gese.setBankName(jObject.getString("BANKNAME"));
                                    bankArray.add(gese);

                                    BasePage.closeProgressDialog();
                                }

                            } else if (json instanceof JSONObject) {

                                JSONObject jObjectsingle = jsonObjectmrresp.getJSONObject("STMSG");

                                SelfBankGese sgese = new SelfBankGese();
                                sgese.setBankId(jObjectsingle.getLong("BANKID"));
                                sgese.setBankName(jObjectsingle.getString("BANKNAME"));
                                bankArray.add(sgese);
                                BasePage.closeProgressDialog();
                            } else {
                                // When STMSG is a plain string there are no banks. An empty
                                // adapter is still attached below, so the picker then offers
                                // nothing.
                                ResponseString.setStmsg(jsonObjectmrresp.getString("STMSG"));
                                BasePage.closeProgressDialog();
                            }
                            BasePage.closeProgressDialog();
                            if (bankArray != null) {

                                // The adapter goes into the static field as well as the view,
                                // because the item-click handler reads the picked bank back
                                // through dadapter.
                                dadapter = new SelfBankAdapter_Aeps (SelfBankMaster.this, com.norvalia.R.layout.listview_raw, bankArray);
                                spinnerBankmaster.setAdapter(dadapter);

                                BasePage.closeProgressDialog();
                            }
                        }
                        else {
                            ResponseString.setStmsg(jsonObjectmrresp.getString("STMSG"));
                            BasePage.toastValidationMessage(SelfBankMaster.this, ResponseString.getStmsg(),com.norvalia.R.drawable.error);
                            BasePage.closeProgressDialog();
                        }
                        BasePage.closeProgressDialog();
                    } catch (JSONException e) {
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                        BasePage.toastValidationMessage(SelfBankMaster.this, "GetBankList" + "  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception exception) {
                        BasePage.closeProgressDialog();
                        exception.printStackTrace();
                        Crashlytics.logException(exception);
                        BasePage.toastValidationMessage(SelfBankMaster.this, "GetBankList" + "  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("GetBankList", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.closeProgressDialog();
                    // The progress dialog is closed before the toast built by ErrorChecking is
                    // shown.
                    BasePage.toastValidationMessage(SelfBankMaster.this, ErrorChecking(SelfBankMaster.this, "GetBankList", error), com.norvalia.R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Same SOAP body handling as the saved-list request: the wrapped string's
                    // bytes, sent as application/soap+xml.
                    return str.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Same retry policy as the saved-list request: one retry with the timeout doubled.
            strReq_getBankName.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                    1,
                    1.0f));

            AppController.getInstance().addToRequestQueue(strReq_getBankName,
                    tag_get_bankname);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
