/*
 * Lets the user add money by opening a UPI payment link. On open it settles the wallet number used
 * in requests: when ResponseString.getDMR() is 2 the user is offered two wallets, otherwise wallet
 * 1 is set directly. On submit, a positive amount triggers getUpiLink, which posts a SOAP-wrapped
 * XML request and, on a zero status code, opens the returned link through an app chooser. The
 * progress dialog that getUpiLink shows is closed on each reply path and on network error.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmUPI extends BaseActivity implements clearControl {

    Button btnsubmit;
    EditText etamount;
    boolean isSelectWallet = false;
    String selectedMcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.paytm_upi);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        String title = getResources().getString(com.norvalia.R.string.addmoney);
        // The title is wrapped in an HTML font tag so that Html.fromHtml renders it in white on
        // the status-bar-coloured action bar.
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        btnsubmit = (Button) findViewById(R.id.btnSubmit);
        etamount = (EditText) findViewById(R.id.et_amount);

        if (selectedMcode != null) {
            try {
                // When getDMR() is 2 the user picks between two wallets; otherwise wallet 1 is
                // used. The link is requested on submit, once an amount is typed.
                if (ResponseString.getDMR()==2) {
                    CharSequence colors[] = new CharSequence[]{"Reguler Wallet", "DMR WAllet"};
                    walletSelection(this, colors);
                }else {
                    selectedWallet = 1;
                    // selectedWallet is inherited rather than declared here, and getUpiLink reads
                    // it when building the WT element.
                    selectCall(selectedWallet);
                }
            } catch (Exception ex) {
                // re-set the current exception handler with ExceptionHandler
                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(PaytmUPI.this));
            }
        }


        btnsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                double amt=0.0;
                // Empty or unparsable text leaves amt at 0.0, so both "" and "abc" end in the
                // error toast below.
                if(Objects.requireNonNull(etamount.getText()).toString().length()!=0) {
                    try {
                        amt = Double.parseDouble(etamount.getText().toString());
                    } catch (NumberFormatException e) {
                        amt = 0.0;
                    }
                }

                // Amounts such as "0" or "-5" are refused and "12.5" passes; the request still
                // carries the text as typed, not the parsed double.
                if (amt <= 0) {
                    toastValidationMessage(PaytmUPI.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                } else {
                    getUpiLink();
                }
            }

        });
    }

    private void getUpiLink(){
        // The dialog is shown before the request; every branch of both callbacks closes it again.
        showProgressDialog(this);
        // Mobile number and SMS password are trimmed, the amount goes in exactly as typed, and WT
        // holds the chosen wallet number.
        String mreqest = "<MRREQ><REQTYPE>PU</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><AMT>" + etamount.getText().toString() + "</AMT><WT>" + selectedWallet + "</WT></MRREQ>";
        // soapRequestdata wraps the XML under the name PU_UPIRequest, which is also used as the
        // request tag below.
        String reqstr = soapRequestdata(mreqest,"PU_UPIRequest");

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "Otherservice.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(reqstr.getBytes())
                .setPriority(Priority.HIGH)
                .setTag("PU_UPIRequest")
                .build()
                .getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String response1) {
                        JSONObject jobj = null;
                        try {
                            // The JSON is cut from the first "{" to the last "}" of the SOAP
                            // reply; with no braces, indexOf gives -1, substring throws, the error
                            // toast shows and jobj stays null, so the block below is skipped.
                            jobj = new JSONObject(response1.substring(response1.indexOf("{"), response1.lastIndexOf("}") + 1));
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            closeProgressDialog();
                            toastValidationMessage(PaytmUPI.this, getResources().getString(R.string.api_default_error), com.norvalia.R.drawable.error);
                            e.printStackTrace();
                        }
                        if (jobj != null) {
                            try {
                                // Expected shape is MRRESP with STCODE; on 0, STMSG is an object
                                // holding DLU, otherwise STMSG is a plain string shown as the
                                // error.
                                jobj = jobj.getJSONObject("MRRESP");
                                int statecode = jobj.getInt("STCODE");
                                closeProgressDialog();
                                if (statecode == 0) {
                                    JSONObject jobj1 = jobj.getJSONObject("STMSG");

                                    final String upiLink=jobj1.getString("DLU");

                                    // An empty link opens nothing; the dialog is still closed.
                                    if(!upiLink.equals("")) {
                                        // the link comes with "&" encoded as "$$"
                                        String upiStringLink = upiLink.replace("$$", "&");
                                        Intent browserIntent = new Intent();
                                        browserIntent.setAction(Intent.ACTION_VIEW);
                                        browserIntent.setData(Uri.parse(upiStringLink));

                                        // The chooser asks each time which installed app should
                                        // handle the link.
                                        Intent chooser = Intent.createChooser(browserIntent, "Pay with...");
                                        startActivity(chooser);
                                    }

                            } else {
                                BasePage.toastValidationMessage(PaytmUPI.this, jobj.getString("STMSG"), com.norvalia.R.drawable.error);
                            }
                                closeProgressDialog();
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        closeProgressDialog();
                        toastValidationMessage(PaytmUPI.this, getResources().getString(R.string.api_default_error), com.norvalia.R.drawable.error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start-edge drawer; otherwise it returns to HomePage with
        // CLEAR_TOP and finishes this screen.
        if ((fullLayout != null) && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            final Intent mtopupdmr = new Intent(PaytmUPI.this, HomePage.class);
            mtopupdmr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mtopupdmr);
            finish();
        }
    }


    /**
     * checkwallet is not used; getUpiLink reads selectedWallet instead. Picking the wallet as the
     * screen opens comes before any amount, so the link waits for submit then.
     */
    @Override
    public void selectCall(int checkwallet) {
        try{
            if (etamount.getText().length() != 0)
                getUpiLink();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClearControl() {

    }
}
