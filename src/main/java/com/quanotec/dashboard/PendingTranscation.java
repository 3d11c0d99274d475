/*
 * Shows transactions saved on the device for later sending and lets the user send them all at
 * once. offlinetrn() supplies the rows; an empty result shows a not-found message and hides the
 * list and the send-all button. On confirmation, each Prepaid, Dth or Postpaid row becomes an XML
 * request posted by webservicecall, and the row's id is parked in ResponseString so the reply
 * handler knows which database row to delete on success. Each reply, and each onClearControl call,
 * reloads the rows and redraws the screen the same way.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflenTrnGese;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.OfflineTrnAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class PendingTranscation extends BaseActivity implements clearControl {

    RecyclerView recyclerview;
    ArrayList<OfflenTrnGese> offlenTrn;
    OfflineTrnAdapter adapter;

    TextView tv_trnnotfound;
    Button btn_alltrn;
    AlertDialog.Builder builder;
    String resStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pending_transcation);

        // The crash handler is installed only when the current default is not already an
        // ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(PendingTranscation.this));
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));

        String title = getResources().getString(com.norvalia.R.string.pendingtrn);
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tv_trnnotfound = (TextView) findViewById(R.id.tv_trnnotfound);


        btn_alltrn = (Button) findViewById(R.id.btn_alltrn);

        /*------get all saved Transaction data------ */
        offlenTrn = new ArrayList<OfflenTrnGese>();

        // The empty list created just above is replaced by the database result.
        offlenTrn = offlinetrn();

        // Only the not-found text is visible when there are no saved rows; the button and list are
        // hidden.
        if (offlenTrn.size() == 0)
        {
            tv_trnnotfound.setVisibility(View.VISIBLE);
            btn_alltrn.setVisibility(View.GONE);
            recyclerview.setVisibility(View.GONE);
        } else {
            btn_alltrn.setVisibility(View.VISIBLE);
            adapter = new OfflineTrnAdapter(offlenTrn, PendingTranscation.this);
            recyclerview.setVisibility(View.VISIBLE);
            recyclerview.setHasFixedSize(true);
            recyclerview.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
            recyclerview.setAdapter(adapter);
        }

        btn_alltrn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog cannot be dismissed by back or an outside tap (setCancelable false),
                // so the user must pick OK or CANCEL.
                builder = new AlertDialog.Builder(PendingTranscation.this);
                builder.setTitle(R.string.app_name);
                builder.setIcon(com.norvalia.R.drawable.confirmation);
                builder.setMessage("Do you want to executed all transactions in online?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are sent in list order; requests are asynchronous, so the loop ends
                        // before any reply arrives and replies may come back in any order.
                        for (int i = 0; i < offlenTrn.size(); i++) {
                            String servicetype = "";
                            String custid = "";
                            String amount = "";
                            String oprsmscode = "";
                            String trnId = "";

                            // servicetype is matched case-sensitively against exactly "Prepaid",
                            // "Dth" and "Postpaid"; any other value sends nothing for that row.
                            servicetype = offlenTrn.get(i).getServicetype();
                            custid = offlenTrn.get(i).getCustid();
                            amount = offlenTrn.get(i).getAmount();
                            oprsmscode = offlenTrn.get(i).getOprsmscode();
                            trnId = String.valueOf(offlenTrn.get(i).getId());

                            if (servicetype.equals("Prepaid")) {
                                // The amount goes through Double.parseDouble, so "10" is sent as
                                // "10.0"; a non-numeric amount throws NumberFormatException here
                                // before this row's request is built. Postpaid sends STV 0 where
                                // the other two send 1.
                                resStr =
                                        "<MRREQ>" +
                                                "<REQTYPE>MRCH</REQTYPE>" +
                                                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                                "<OPCODE>" + oprsmscode.trim() + "</OPCODE><CMOBNO>" + custid.trim() + "</CMOBNO><AMT>" + Double.parseDouble(amount) + "</AMT>" +
                                                "<STV>1</STV>" +
                                                "</MRREQ>";
                                // The id goes into shared ResponseString state just before the
                                // call; webservicecall copies it into trnNo at once, so the next
                                // iteration overwriting it does not change which row this reply
                                // deletes.
                                ResponseString.setOfflinedeletetrno(trnId);
                                webservicecall("MobileRecharge", resStr);
                            }
                            if (servicetype.equals("Dth")) {
                                resStr =
                                        "<MRREQ>" +
                                                "<REQTYPE>DRCH</REQTYPE>" +
                                                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                                "<OPCODE>" + oprsmscode.trim() + "</OPCODE><CID>" + custid.trim() + "</CID><AMT>" + Double.parseDouble(amount) + "</AMT>" +
                                                "<STV>1</STV>" +
                                                "</MRREQ>";
                                ResponseString.setOfflinedeletetrno(trnId);
                                webservicecall("DTHRecharge", resStr);

                            }
                            if (servicetype.equals("Postpaid")) {
                                resStr =
                                        "<MRREQ>" +
                                                "<REQTYPE>PPB</REQTYPE>" +
                                                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                                "<OPCODE>" + oprsmscode.trim() + "</OPCODE><CMOBNO>" + custid.trim() + "</CMOBNO><AMT>" + Double.parseDouble(amount) + "</AMT>" +
                                                "<STV>0</STV>" +
                                                "</MRREQ>";

                                ResponseString.setOfflinedeletetrno(trnId);
                                webservicecall("PostPaidBillPay", resStr);
                            }

                            // The toast appears on the last index straight after the requests are
                            // sent, before any reply and whatever the replies say.
                            if (i == (offlenTrn.size() - 1)) {
                                BasePage.toastValidationMessage(PendingTranscation.this, "All transactions are executed succcessfully ", com.norvalia.R.drawable.success);
                            }
                        }
                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.setCancelable(false);
                builder.show();
            }

        });

    }

    private void webservicecall(String servicetype, String resstr) {
        try {
            // The XML is wrapped under the given service name and posted to Service.asmx; the same
            // name tags the request.
            String reqstr = soapRequestdata(resstr, servicetype);
            // Copied synchronously, before the next loop iteration can replace the shared id.
            final String trnNo = ResponseString.getOfflinedeletetrno();
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqstr.getBytes())

                    .setTag(servicetype)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response1) {

                            // An empty reply is ignored: no toast, no deletion, no redraw.
                            if (!response1.isEmpty()) {
                                try {
                                    // Same cut from first "{" to last "}" of the SOAP reply; if
                                    // the braces are missing the exception lands in the catch
                                    // below with a generic error toast and no redraw.
                                    JSONObject parentObj = new JSONObject(response1.substring(response1.indexOf("{"), response1.lastIndexOf("}") + 1));
                                    parentObj = parentObj.getJSONObject("MRRESP");
                                    int statusCode = parentObj.getInt("STCODE");

                                    // On success the message is read but not shown; on failure
                                    // STMSG is shown as an error toast and the row stays saved.
                                    if (statusCode == 0) {
                                        String message = parentObj.getString("STMSG");
                                    } else {
                                        String message = parentObj.getString("STMSG");
                                        BasePage.toastValidationMessage(PendingTranscation.this, message, com.norvalia.R.drawable.error);
                                    }
                                    // On a success code only the row that was sent is deleted.
                                    // The list is rebuilt from what remains, once for every reply
                                    // received.
                                    if (statusCode == 0) {
                                        // trnNo is the row id as text, for example "7", parsed
                                        // back to 7 for the delete.
                                        db = new DatabaseHelper(PendingTranscation.this);
                                        db.deleteTitle(Integer.parseInt(trnNo));
                                    }
                                    // The list is reloaded after each reply, so sending three rows
                                    // redraws the screen three times, each time with whatever rows
                                    // remain.
                                    offlenTrn = offlinetrn();
                                    if (offlenTrn.size() == 0) {
                                        recyclerview.setVisibility(View.GONE);
                                        tv_trnnotfound.setVisibility(View.VISIBLE);
                                        btn_alltrn.setVisibility(View.GONE);
                                    } else {

                                        btn_alltrn.setVisibility(View.VISIBLE);

                                        adapter = new OfflineTrnAdapter(offlenTrn, PendingTranscation.this);

                                        recyclerview.setHasFixedSize(true);

                                        recyclerview.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
                                        recyclerview.setAdapter(adapter);
                                        recyclerview.setVisibility(View.VISIBLE);

                                    }

                                    BasePage.closeProgressDialog();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.toastValidationMessage(PendingTranscation.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                            // A non-zero code means the server answered with an error status; zero
                            // means no usable answer, and the detail names the kind.
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                            } else {
                                // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                            }
                            // Both error kinds show the same toast; nothing is deleted, so the row
                            // stays for a later try.
                            BasePage.toastValidationMessage(PendingTranscation.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open start-edge drawer first, otherwise returns to HomePage with
        // CLEAR_TOP and finishes.
        if ((fullLayout != null) && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {

            final Intent in = new Intent(PendingTranscation.this, HomePage.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        }
    }

    @Override
    public void onClearControl() {
        // Deletes the row whose id is currently stored in ResponseString, so the caller must set
        // it first; a non-numeric value makes parseInt throw. The redraw then matches the reply
        // handler's.
        db = new DatabaseHelper(PendingTranscation.this);
        db.deleteTitle(Integer.parseInt(ResponseString.getOfflinedeletetrno()));
        offlenTrn = offlinetrn();
        if (offlenTrn.size() == 0) {
            recyclerview.setVisibility(View.GONE);
            tv_trnnotfound.setVisibility(View.VISIBLE);
            btn_alltrn.setVisibility(View.GONE);
        } else {

            btn_alltrn.setVisibility(View.VISIBLE);

            adapter = new OfflineTrnAdapter(offlenTrn, PendingTranscation.this);

            recyclerview.setHasFixedSize(true);

            recyclerview.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
            recyclerview.setAdapter(adapter);
            recyclerview.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void selectCall(int wallet) {

    }
}
