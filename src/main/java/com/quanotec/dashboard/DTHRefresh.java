/*
 * Lets the user request a DTH account refresh for one operator service, using extras from the
 * launching Intent. On submit it checks that a service id and customer id are present. It then
 * builds an MRREQ XML request from the stored login mobile and SMS password, wraps it with
 * soapRequestdata and posts it with AndroidNetworking. The SOAP reply is reduced to the JSON
 * between its outer braces. STCODE 0 shows a dialog with customer number, operator and
 * description; any other code shows the server's STMSG as a toast. The operator logo is resolved
 * from a drawable named after the operator id, and back navigation returns to the DTH screen.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class DTHRefresh extends BaseActivity implements clearControl {
    TextView operatorName;
    ImageView oprImage;
    ScrollView rootLayout;
    Button btn_submit;
    /**
     * ServiceID, Operatorid and OperrName come from the launching Intent; customerid is read once
     * at creation, before the user types anything.
     */
    String customerid,ServiceID="",Operatorid;
    EditText txtCustomerMob;
    String OperrName;
    JSONObject object;
    JSONObject jsonObject;
    TextView note;
    /**
     * Fields from a successful reply's STMSG object, kept after the dialog is built.
     */
    String oper,descfetch,customernofetch,stmsgfetch;
    Object objectType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth_refresh);
        // Installs the crash reporter as the default handler only if one is not already set, so
        // recreating the activity does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.dthheavyrefresh) + "</font>"));
        Intent intent = getIntent();
        // The extras "serid", "oprCode", "serName" and "oprid" set the service, operator code,
        // label and logo; ServiceID is used directly below, so the caller must supply "serid".
        ServiceID = intent.getStringExtra("serid");
        mOpcode =intent.getStringExtra("oprCode");
        OperrName  =intent.getStringExtra("serName");
        Operatorid     =intent.getStringExtra("oprid");

        // The database helper is assigned to a field of the base activity, so inherited helpers
        // can use it.
        db = new DatabaseHelper(this);

        oprImage = (ImageView) findViewById(R.id.oprImage);
        operatorName = (TextView) findViewById(R.id.oprName);
        rootLayout = (ScrollView) findViewById(R.id.rootLayout);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        note = (TextView)findViewById(R.id.note);
        txtCustomerMob = (EditText) findViewById(R.id.txtcustomerid);
        // A single dialog builder is created here and reused for every reply, so title, icon and
        // button set by one reply carry over to the next.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        note.setText("Note: Please ensure to keep your product switched on.\n Post successful recharge wait for 10 minutes  before refreshing your account ");

        // These four service ids cap the customer id at 11 characters and the next two at 10; any
        // other service id gets no length limit.
        if(ServiceID.equals("1000036") || ServiceID.equals("1000034") || ServiceID.equals("1000086") || ServiceID.equals("1000033")) {
            txtCustomerMob.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if(ServiceID.equals("1000031") || ServiceID.equals("1000035")){
            txtCustomerMob.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }

        customerid = txtCustomerMob.getText().toString();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // ServiceID is compared with "" because the field starts empty and a blank "serid"
                // extra means no service was chosen.
                if(ServiceID.equals("")){
                    BasePage.toastValidationMessage(DTHRefresh.this, "Please Select Service", com.norvalia.R.drawable.error);
                }
                else if(txtCustomerMob.length()==0){
                    BasePage.toastValidationMessage(DTHRefresh.this,getResources().getString( R.string.plsselctid), com.norvalia.R.drawable.error);
                }
                else{

                    try {
                        boolean internetConnected = BasePage.isInternetConnected(DTHRefresh.this);
                        // The progress dialog is shown before the online check, and is closed from
                        // the reply handlers or the success dialog's OK button.
                        showProgressDialog(DTHRefresh.this);
                        if (internetConnected) {

                            final String method = "GetDTHRefresh";
                            // The login mobile and SMS password are trimmed before insertion; the
                            // entered customer id goes into the MOBILE element exactly as typed.
                            String request_xml = "<MRREQ><REQTYPE>GDREF</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD><SERID>"+ServiceID+"</SERID><MOBILE>"+txtCustomerMob.getText().toString()+"</MOBILE></MRREQ>";
                            // soapRequestdata wraps the XML for the named method, and the result
                            // is posted as a SOAP 1.2 body to OtherService.asmx under the
                            // configured base URL.
                            String soapstr = soapRequestdata(request_xml,method);

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapstr.getBytes())
                                .setTag(method)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            // An empty reply only closes the progress dialog and
                                            // shows nothing.
                                            if (!s.isEmpty()) {
                                                // The JSON sits inside the SOAP envelope, so the
                                                // text from the first "{" to the last "}" is cut
                                                // out. For example, "<r>{"MRRESP":{"STCODE":0}}</r>"
                                                // becomes {"MRRESP":{"STCODE":0}}.
                                                int start = s.indexOf("{");
                                                int end = s.lastIndexOf("}");

                                                String json = s.substring(start, end + 1);
                                                JSONObject jsonObject = new JSONObject(json);
                                                JSONObject objectInfo = jsonObject.getJSONObject("MRRESP");

                                                // STCODE selects the branch: at 0, STMSG is parsed
                                                // as an object with CSTNO, OPR and DESC; otherwise
                                                // it is read as a plain message string.
                                                int status = objectInfo.getInt("STCODE");

                                                builder.setTitle(R.string.app_name);
                                                builder.setIcon(com.norvalia.R.drawable.confirmation);
                                                builder.setMessage(msg);
                                                if (status == 0) {

                                                    JSONObject stmsgObject = objectInfo.getJSONObject("STMSG");
                                                    customernofetch = stmsgObject.getString("CSTNO");
                                                    oper = stmsgObject.getString("OPR");
                                                    descfetch = stmsgObject.getString("DESC");

                                                    // This replaces the message set just above with the
                                                    // three fetched values, one per line.
                                                    builder.setMessage("Customer No. :\t" + customernofetch + "\nOperator :\t" + oper + "\nDescription :\t" + descfetch);
                                                    builder.setNegativeButton(
                                                            "OK",
                                                            new DialogInterface.OnClickListener() {
                                                                // Pressing OK clears the customer id, re-enables the
                                                                // button and closes the progress dialog, readying
                                                                // the screen for another refresh.
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    txtCustomerMob.setText("");
                                                                    btn_submit.setClickable(true);
                                                                    closeProgressDialog();
                                                                }
                                                            });

                                                    builder.setCancelable(false);
                                                    builder.show();
                                                } else {

                                                    // For a non-zero status the server text is shown as
                                                    // an error toast, and the entered customer id is
                                                    // kept.
                                                    BasePage.toastValidationMessage(DTHRefresh.this, objectInfo.getString("STMSG"), com.norvalia.R.drawable.error);
                                                }
                                            } else {
                                                closeProgressDialog();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            closeProgressDialog();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A network or HTTP error only closes the progress dialog
                                        // and shows no message.
                                        closeProgressDialog();
                                    }
                                });

                            } else {
                                BasePage.toastValidationMessage(DTHRefresh.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                            }
                        }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The logo drawable name is "d" followed by the operator id, so id "12" looks up "d12";
        // getIdentifier returns 0 when no such drawable exists.
        String firstletter = "d"+Operatorid;
       int resID = getResources().getIdentifier(firstletter, "drawable", getPackageName());
        // Picasso scales the logo to fit the image view and uses the not-available drawable both
        // while loading and on error.
        Picasso.get().load(resID).placeholder(com.norvalia.R.drawable.imagenotavailable).fit()
                .error(com.norvalia.R.drawable.imagenotavailable).into(oprImage);
        operatorName.setText(OperrName);
    }

    @Override
    public void onClearControl() {
        // Called through the clearControl interface: it refreshes the home UI through the base
        // activity and empties the customer id field.
        updateHomeUI(this) ;
        txtCustomerMob.setText("");
    }
    @Override
    public void onBackPressed() {
        // Back always reopens DTH with CLEAR_TOP and TAG "dthref" instead of simply popping this
        // screen, so DTH can tell it came from a refresh.
        Intent returnIntent = new Intent(DTHRefresh.this, DTH.class);
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        returnIntent.putExtra("TAG", "dthref");
        startActivity(returnIntent);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
        finish();
    }
    @Override
    public void selectCall(int pos) {

    }
}
