/*
 * Runs a sender-to-beneficiary money transfer screen: it looks up a sender by mobile number,
 * registers or verifies them with an OTP or a biometric KYC capture, lists their recipients,
 * prices a transfer and submits it. Each server call follows the same pattern: build an MRREQ XML
 * string, wrap it with basePage.soapRequestdata, post it to AppService.asmx, cut out the JSON
 * between the first "{" and the last "}", and branch on MRRESP.STCODE. The flow is held together
 * by shared fields rather than parameters: stage drives the main button, OTPType drives the shared
 * OTP dialog, selectedRecp and OtpRefID carry a transfer from pricing to submission, and
 * DMRCMNRDCI carries captured biometric data from onActivityResult to the KYC request. Device
 * location is written into ResponseString before requests so they can send LT, LG and GAC. The
 * chosen bank gateway lives in two static fields and is sent as BNKPP in every request.
 */
package com.solritra.dmrcmnmoneytransfer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DBHelper.DMRCMNDatabaseHelper;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNAdapterBANK;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.solritra.dmrcmnmoneytransfer.utils.XmlUtils;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that owns the whole transfer flow; it receives recipient actions through the three
 * onSendListener callbacks (selectRecepient, verifyRecepient, deleteRecepient) and runtime
 * location permission results through PermissionListener.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener, PermissionListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private DMRCMNRecyclerViewAdapter adapter;
    /**
     * Sender summary labels filled by CustomerLogin, the recipient summary shown in the send
     * dialog, the empty-list label and the resend-OTP link under the OTP field.
     */
    private TextView txtSenderName,txtSenderMob,txtSenderLimit,summaryRecpName,summaryRecpAcNo,txtNoRecp,
    txtSenderResendOTP;
    private LinearLayout senderInputLayout,senderDetailLayout;
    private EasyLocationUtility locationUtility;
    /**
     * True only while an EasyLocationUtility update subscription is open, so
     * stopLocationSubscription calls stopLocationUpdates only when something is running.
     */
    private boolean isLocationUpdating = false;
    private DMRCMNBSessionManager session;
    private EditText  editSenderMobile,editSenderOTP;
    private RadioButton rb_imps,rb_neft;
    private LoadingButton btnSubmit;
    /**
     * The three bottom dialogs are rebuilt each time they open, but they reuse views inflated once
     * (customView, registrationCustomView, otpCustomView), so text typed into those views stays
     * until code clears it.
     */
    private BottomDialog bottomDialog, bdRegistration, btmOTPDialog;
    private EditText bd_amount, bd_smspin,bd_sendMob, bd_sendFName,
            bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity, bd_db_sendOTP;
    private Spinner bd_sendState,spbanklink;
    /**
     * Recipients shown by the adapter. CustomerLogin adds to this list rather than replacing it;
     * the add-recipient result path in onActivityResult clears it before logging in again.
     */
    private ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList;
    /**
     * Set by selectRecepient and read by GetTransactionCharge and FinalPayTMBPMTSend for the RNO
     * and the summary text; the send dialog's cancel button sets it back to null.
     */
    private DMRCMNRecepientDetailGeSe selectedRecp;

    private BasePage basePage;
    private DMRCMNBasePage nBasePage;
    private View customView, registrationCustomView, otpCustomView;
    private ArrayList<StateData> stateArray;
    private ArrayList<DMRCMNBankGatewayGeSe> bankGatewayArray ;
    DMRCMNAdapterBANK spinnerAdapter;
    private TextView bd_db_txtResendOTP;
    /**
     * deleteRecpNo holds the recipient number from deleteRecepient so the delete-OTP submit and
     * resend can send it as RNO; TrnCharge holds the charge text returned by the DMRGTC request.
     */
    private String deleteRecpNo,TrnCharge="";
    Button btnsubmit;

    private EditText bd_aadhaar;
    /**
     * Colour index for the recycler adapter, cycled on pull-to-refresh through 1 to 5: at 5 it is
     * reset to 0 and then pre-incremented to 1.
     */
    private int color_2 = 0;
    private int CAMERA_REQUEST = 102;
    /**
     * Keeps every options menu item hidden until a successful customer login sets it to false and
     * rebuilds the menu.
     */
    private boolean isHideMenu = true;
    EditText  edtadharno;
    TextView edtcusno;
    /**
     * Selects what the shared OTP dialog submits and resends: 1 means the customer-enrolment OTP,
     * 2 means the delete-beneficiary OTP, 0 means no OTP is pending.
     */
    private int OTPType = 0;
    private static final int STORAGE_REQ = 100, CAMERA_REQ = 101;
    private Calendar cal;
    Spinner spinnerfingerStatus, spinnerkycStatus;
    LinearLayout  lycapture,llCaptureFace, llCaptureFingerprint;
    ImageView  ivDoneFinger, ivDoneFace;
    HashMap<String, String> detailStatus;
    HashMap<String, String> detailservice;
    TextView txtkyctype,tvTxtService;
    /**
     * Permission set last requested; onCreate and getlocation reassign it, and
     * onPermissionsGranted and onRequestPermissionsResult compare results against it.
     */
    String[] PERMISSIONS;
    int PERMISSION_ALL = 1 ;
    Dialog dialog_kyc, dialog_main_trn_kyc;
    /**
     * Request codes that onActivityResult uses to route results: device info, fingerprint capture,
     * and (CAPTURE_REQ_CODE) face capture.
     */
    int DMRCMNRD_SERVICE_INFO = 7006;
    int DMRCMNRD_SERVICE_CAPTURE = 7000;
    int CAPTURE_REQ_CODE = 100;
    /**
     * DMRCMNRDCI holds the captured biometric data, Base64-encoded after a capture passes its
     * checks and empty otherwise; kycId defaults to "2"; DMRCMNRD_SERVICE_PACKAGE is the capture
     * app package chosen in the KYC dialog; OtpRefID is the OTP reference returned with a charge
     * or a new OTP and sent with the transfer.
     */
    String stmsg="", DMRCMNRDCI = "", kycId = "2", DMRCMNRD_SERVICE_PACKAGE = "", OtpRefID="";
    private String TAG = "DMRCMNBMTSend";

    /**
     * Main-button state: 0 means no sender is loaded and a click calls CustomerLogin, 1 is set
     * after a successful login, and 2 means the server asked for a customer OTP that the button
     * submits.
     */
    private int stage =0;
    /**
     * Static, so every instance shares the chosen gateway. sAPIbankname goes out as BNKPP in every
     * request, and selectAPIGId picks the wadh values and what happens after a successful KYC.
     */
    public static String sAPIbankname="";
    public static int selectAPIGId;
    private static int birthMonth, birthDay,birthYear;
    /**
     * wadh values placed in the face and fingerprint PID options; the gateway spinner listener
     * replaces them according to the selected gateway id.
     */
    String Facewadhvalue= "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
    String  Fingerwadhvalue  =  "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";

    /**
     * Inflates the screen, loads the state list and optionally the gateway list, starts a location
     * lookup when no cached fix exists, and wires the main button, the send dialog, the
     * registration form and the OTP dialog, whose views are inflated once here and reused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dmrcmn_mt_sendmoney);

        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout =(LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout =(LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        spbanklink = (Spinner) findViewById(R.id.Sp_Banklist);


        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        editSenderOTP =(EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);
        basePage = new BasePage();
        session =new DMRCMNBSessionManager(this);
        RecpArrayList = new ArrayList<>();
        nBasePage =new DMRCMNBasePage();
        stateArray = new ArrayList<StateData>();
        bankGatewayArray =new ArrayList<DMRCMNBankGatewayGeSe>();

        // With SPTP "2" the gateway spinner is shown and filled from the server; otherwise no list
        // is requested and sAPIbankname keeps its current static value, empty at first.
        if(Constants.SPTP.equals("2")){
            spbanklink.setVisibility(View.VISIBLE);
            GetBankGatewayList();
        }
        // The state list must be loaded before GetCustEnroll runs further down, because that
        // method builds the registration state spinner from stateArray.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        // Location is looked up only when one of the three cached values is empty. Without
        // permission the system request is made and its result comes back through
        // onRequestPermissionsResult, which calls getlocation.
        if(ResponseString.getLongitude().isEmpty() || ResponseString.getLattitude().isEmpty() || ResponseString.getAccurncy().isEmpty()){
            if (!BasePage.hasPermissions(this, PERMISSIONS = new String[]{ACCESS_FINE_LOCATION , ACCESS_COARSE_LOCATION })) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }else{
                getlocation();
            }
        }
        // Runs whenever a gateway row is chosen, including the first row the spinner selects when
        // GetBankGatewayList sets a non-empty adapter, so the static gateway fields are set before
        // any later request.
        spbanklink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                DMRCMNBankGatewayGeSe dmrbk = spinnerAdapter.getItem(position);

                sAPIbankname = dmrbk.getAPIGatewayName();
               selectAPIGId =dmrbk.getGatewayId();
                // Gateway 1 restores both starting wadh values, gateway 3 replaces only the
                // fingerprint value and keeps the current face value, and any other id replaces
                // both.
                if(selectAPIGId == 1 ){
                    Facewadhvalue= "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
                    Fingerwadhvalue  =  "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
                }else if(selectAPIGId==3){
                    Fingerwadhvalue  =  "TF/lfPuh1n4ZY1xizYpqikIBm+gv65r51MFNek4uwNw=";
                }else
                {
                    Facewadhvalue =  "sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=";
                    Fingerwadhvalue  =  "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Main button: an empty mobile number is rejected first; otherwise the button starts its
        // spinner and the action depends on stage (0 logs in, 2 submits the customer OTP).
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sSenderMob = editSenderMobile.getText().toString();
                if(sSenderMob.isEmpty()){
                    nBasePage.showErrorDialog(DMRCMNBMTSend.this,"Kindly Provide Sender Mobile No.");

                }else{
                    btnSubmit.startLoading();
                    if(stage==0){
                        CustomerLogin(sSenderMob);
                    }else{
                        if(stage==2){
                            // The spinner was already started above, so the empty-OTP path has to
                            // mark loading as failed before returning.
                            if(editSenderOTP.getText().toString().isEmpty()){
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this,"Kindly Provide OTP");
                                btnSubmit.loadingFailed();

                                return;
                            }
                            // DMRSCO request that submits the customer OTP typed in the main OTP
                            // field for the sender number in the mobile field.
                            String encodeData = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+editSenderMobile.getText().toString()+"</CM><OTP>"+editSenderOTP.getText().toString()+"</OTP><SPTP>"+ Constants.SPTP+"</SPTP><LT>"+ResponseString.getLattitude()+"</LT><LG>"+ResponseString.getLongitude()+"</LG><GAC>"+ResponseString.getAccurncy()+"</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
                            String strrequest = basePage.soapRequestdata(encodeData,"DMRCMN_SubmitCOTP");

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(strrequest.getBytes())
                                    .setTag("DMRCMN_SubmitCOTP")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                                     @Override
                                                     public void onResponse(String response) {
                                                         Log.d(TAG, response);

                                                         if (!response.isEmpty()) {
                                                             try {

                                                                 BasePage.closeProgressDialog();


                                                                 // The reply is a SOAP envelope with JSON inside.
                                                                 // This takes everything from the first "{" to the
                                                                 // last "}"; with no brace in the text, substring
                                                                 // throws and the catch shows the common error.
                                                                 String ss = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                                 JSONObject jsonObjhead = new JSONObject(ss);
                                                                 JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                                                 int STCode = jObj.getInt("STCODE");
                                                                 // STCODE 0 accepts the OTP: the OTP field and resend
                                                                 // link are hidden and CustomerLogin reloads the
                                                                 // sender. STCODE 4 opens the KYC dialog, and any
                                                                 // other code shows the server's STMSG.
                                                                 if (STCode == 0) {
                                                                     btnSubmit.loadingSuccessful();
                                                                     // The reset waits 2000 ms so the button's success
                                                                     // state is visible before it returns to idle.
                                                                     btnSubmit.postDelayed(new Runnable() {
                                                                         @Override
                                                                         public void run() {
                                                                             btnSubmit.reset();
                                                                         }
                                                                     }, 2000);
                                                                     if(btmOTPDialog!=null) {
                                                                         btmOTPDialog.dismiss();
                                                                     }
                                                                     nBasePage.showSuccessDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                                                     editSenderOTP.setVisibility(View.GONE);
                                                                     txtSenderResendOTP.setVisibility(View.GONE);
                                                                     CustomerLogin(editSenderMobile.getText().toString());
                                                                 }else if(STCode ==4){
                                                                     btnSubmit.loadingFailed();
                                                                     Getcustkycdialog(editSenderMobile.getText().toString());
                                                                 }
                                                                 else {
                                                                     btnSubmit.loadingFailed();
                                                                     nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                                                 }

                                                             } catch (Exception e) {
                                                                 btnSubmit.loadingFailed();
                                                                 e.printStackTrace();
                                                                 nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                                                 BasePage.closeProgressDialog();
                                                             }
                                                         }
                                                     }

                                                     @Override
                                                     public void onError(ANError error) {


                                                         // Error code and body are logged only when the error
                                                         // carries a non-zero code; otherwise only the detail
                                                         // text is logged.
                                                         if (error.getErrorCode() != 0) {
                                                             Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                             Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                                         } else {
                                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                         }
                                                         BasePage.closeProgressDialog();
                                                         btnSubmit.loadingFailed();
                                                         nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                                     }
                                                 }
                                    );
                        }
                    }
                }
            }
        });

        // Asks the server to resend the customer OTP (DMRCO) for the number in the mobile field,
        // through ResendOTP.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String encodeData = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+editSenderMobile.getText().toString()+"</CM><SPTP>"+Constants.SPTP+"</SPTP><LT>"+ResponseString.getLattitude()+"</LT><LG>"+ResponseString.getLongitude()+"</LG><GAC>"+ResponseString.getAccurncy()+"</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
                String strrequest = basePage.soapRequestdata(encodeData,"DMRCMN_ResendCOTP");
                ResendOTP(strrequest,"DMRCMN_ResendCOTP");
            }
        });

        // Builds the send-money dialog content once; selectRecepient later fills its summary and
        // shows it in a new BottomDialog.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.dmrcmn_send_detail_custom_view,null);
            Button bd_cancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button bd_send = (Button) customView.findViewById(R.id.bottomDialog_send);
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);

            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);

            bd_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both transfer modes switched off in the session means no transfer can be
                    // priced, so the request is refused before any input check.
                    if(session.getInt(session.PREFS_NEFT_Status_KEY,0)==0 && session.getInt(session.PREFS_IMPS_Status_KEY,0)==0){
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,"Temporary Services Not Available");
                        return;
                    }
                    String sAmount = bd_amount.getText().toString();
                    String smsPin = bd_smspin.getText().toString();
                    if(sAmount.length()<=0){
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,"Kindly Enter Amount");
                    }else{
                        // The SMS pin is checked on the device against the stored password; only a
                        // match continues to the charge request.
                        if(!smsPin.equals(ResponseString.getSmspwd())){
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this,"Kindly Check SMS Pin");
                        }else{
                            // Mode code sent to the server: 1 when IMPS is checked, 2 otherwise
                            // (NEFT); GetTransactionCharge and FinalPayTMBPMTSend pass the same
                            // value on.
                            int trnModeSelected =0;
                                if(rb_imps.isChecked()){
                                trnModeSelected =1;
                            }else{
                                trnModeSelected =2;
                            }
                            GetTransactionCharge(sAmount,trnModeSelected);
                        }
                    }
                }
            });

            // Cancel drops the selected recipient and clears the form so the next selection starts
            // empty, with IMPS checked again.
            bd_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedRecp =null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this,getResources().getString(R.string.common_error));
        }

        // Builds the registration form; it must run after stateArray is loaded, as noted above.
        GetCustEnroll();
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A single OTP view serves both the enrolment OTP and the delete-beneficiary OTP;
            // OTPType decides which request its buttons send.
            otpCustomView = inflater.inflate(R.layout.dmrcmn_db_otp_custom_layout,null);

            Button bd_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);

            Button bd_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);

            bd_db_sendOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);

            bd_db_txtResendOTP = (TextView) otpCustomView.findViewById(R.id.resendDBOTPTxt);


            bd_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bd_db_sendOTP.setText("");
                    // The resend link is disabled after a successful resend (in ResendOTP), so
                    // cancelling turns it back on for the next time the dialog opens.
                    bd_db_txtResendOTP.setEnabled(true);
                        btmOTPDialog.dismiss();
                }
            });

            bd_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sOTP = bd_db_sendOTP.getText().toString();
                    if(sOTP.isEmpty() || sOTP.equals("")){
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this,"Kindly Enter OTP");
                    }else{
                        BasePage.showProgressDialog(DMRCMNBMTSend.this);
                        String encodeData, strMethodName;
                        // OTPType 1 submits the enrolment OTP for the number in the mobile field.
                        // Every other value submits a delete OTP (DMRSDBO) that uses the session's
                        // sender mobile and deleteRecpNo.
                        if(OTPType==1){
                            encodeData = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+editSenderMobile.getText().toString()+"</CM><OTP>"+sOTP+"</OTP><LT>"+ResponseString.getLattitude()+"</LT><LG>"+ResponseString.getLongitude()+"</LG><GAC>"+ResponseString.getAccurncy()+"</GAC><SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
                            strMethodName ="DMRCMN_SubmitCOTP";
                        }else{
                            encodeData = "<MRREQ><REQTYPE>DMRSDBO</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+session.getString(session.PREFS_Sender_Mob_No_KEY,"")+"</CM><RNO>"+deleteRecpNo+"</RNO><OTP>"+sOTP+"</OTP><SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
                            strMethodName = "DMRCMN_SubmitDBOTP";
                        }
                        String strrequest = basePage.soapRequestdata(encodeData,strMethodName);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(strrequest.getBytes())
                                .setTag(strMethodName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                                 @Override
                                                 public void onResponse(String response) {
                                                     Log.d(TAG, response);

                                                     if (!response.isEmpty()) {
                                                         try {
                                                             BasePage.closeProgressDialog();
                                                             String xmlRecords = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                             JSONObject jsonObjhead = new JSONObject(xmlRecords);
                                                             Log.d(TAG, "" + jsonObjhead);
                                                             JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                                             int STCode = jObj.getInt("STCODE");
                                                             // On success the OTP dialog closes. An enrolment OTP
                                                             // reloads the sender through CustomerLogin; a delete
                                                             // OTP rebuilds the recipient list from the reply.
                                                             if (STCode == 0) {
                                                                 btmOTPDialog.dismiss();
                                                                 if (OTPType == 1) {
                                                                     nBasePage.showSuccessDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                                                     CustomerLogin(editSenderMobile.getText().toString());
                                                                 } else {
                                                                     RecpArrayList.clear();

                                                                     // STMSG holds the remaining recipients either as an
                                                                     // array or as a single object. A single object is
                                                                     // used only if it has RNO, so an empty object leaves
                                                                     // the list empty.
                                                                     if (jObj.get("STMSG") instanceof JSONArray) {
                                                                         JSONArray jRecipArray = jObj.getJSONArray("STMSG");

                                                                         for (int j = 0; j < jRecipArray.length(); j++) {
                                                                             JSONObject jRecip = jRecipArray.getJSONObject(j);
                                                                             DMRCMNRecepientDetailGeSe addObj = new DMRCMNRecepientDetailGeSe();
                                                                             addObj.setRecepientNo(jRecip.getString("RNO"));
                                                                             addObj.setRecepientId(jRecip.getString("RID"));
                                                                             addObj.setRecepientName(jRecip.getString("RNM"));
                                                                             addObj.setRecepientMob(jRecip.getString("RMNO"));
                                                                             addObj.setRecepientBank(jRecip.getString("RBNM"));
                                                                             addObj.setRecepientIFSC(jRecip.getString("RIFSC"));
                                                                             addObj.setRecepientAcNo(jRecip.getString("RACNO"));
                                                                             addObj.setAPIStatus(jRecip.getInt("ASTATUS"));
                                                                             RecpArrayList.add(addObj);
                                                                         }
                                                                     } else if (jObj.get("STMSG") instanceof JSONObject) {
                                                                         JSONObject jRecip = jObj.getJSONObject("STMSG");
                                                                         if (jRecip.has("RNO")) {
                                                                             DMRCMNRecepientDetailGeSe addObj = new DMRCMNRecepientDetailGeSe();
                                                                             addObj.setRecepientNo(jRecip.getString("RNO"));
                                                                             addObj.setRecepientId(jRecip.getString("RID"));
                                                                             addObj.setRecepientName(jRecip.getString("RNM"));
                                                                             addObj.setRecepientMob(jRecip.getString("RMNO"));
                                                                             addObj.setRecepientBank(jRecip.getString("RBNM"));
                                                                             addObj.setRecepientIFSC(jRecip.getString("RIFSC"));
                                                                             addObj.setRecepientAcNo(jRecip.getString("RACNO"));
                                                                             addObj.setAPIStatus(jRecip.getInt("ASTATUS"));
                                                                             RecpArrayList.add(addObj);
                                                                         }
                                                                     }

                                                                     bd_db_sendOTP.setText("");
                                                                     nBasePage.showSuccessDialog(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");
                                                                     // With recipients left the adapter is refilled; with
                                                                     // none the empty label replaces the list.
                                                                     if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                                         adapter.removeItems();
                                                                         adapter.setItems(RecpArrayList);
                                                                         adapter.notifyDataSetChanged();
                                                                     } else {
                                                                         txtNoRecp.setVisibility(View.VISIBLE);
                                                                         swipeRefreshLayout.setVisibility(View.GONE);
                                                                     }
                                                                 }
                                                             }else if(STCode ==4){
                                                                 btnSubmit.loadingFailed();
                                                                 Getcustkycdialog(editSenderMobile.getText().toString());
                                                             }
                                                             else {
                                                                 nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                                             }
                                                         } catch (Exception e) {
                                                             e.printStackTrace();
                                                             nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                                             BasePage.closeProgressDialog();
                                                         }
                                                     }
                                                 }

                                                 @Override
                                                 public void onError(ANError error) {


                                                     if (error.getErrorCode() != 0) {
                                                         Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                         Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                         Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                     } else {
                                                         Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                     }
                                                     BasePage.closeProgressDialog();
                                                     nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                                 }
                                             }
                                );
                    }
                }
            });

            // Resends whichever OTP the dialog is waiting for: DMRCO for enrolment (OTPType 1),
            // otherwise DMRDBO with the session mobile and deleteRecpNo.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String encodeData, strMethodName;
                    BasePage.showProgressDialog(DMRCMNBMTSend.this);
                    if (OTPType == 1) {
                        encodeData = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + editSenderMobile.getText().toString() + "</CM><SPTP>" + Constants.SPTP + "</SPTP><LT>" + ResponseString.getLattitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurncy() + "</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
                        strMethodName = "DMRCMN_ResendCOTP";
                    }else{
                        encodeData = "<MRREQ><REQTYPE>DMRDBO</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+session.getString(session.PREFS_Sender_Mob_No_KEY,"")+"</CM><RNO>"+deleteRecpNo+"</RNO><SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
                        strMethodName = "DMRCMN_ResendDBOTP";
                    }
                    String strrequest = basePage.soapRequestdata(encodeData,strMethodName);
                    ResendOTP(strrequest,strMethodName);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this,getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates the registration form once, prefills it from the logged-in retailer's details and
     * wires its buttons. Register validates the fields and posts a customer enrolment (DMRCE); the
     * reply either opens the OTP dialog or logs the new sender in.
     */
    private void GetCustEnroll(){
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(R.layout.dmrcmn_registration_custom_layout,null);
            Button bd_cancel = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bd_register = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_aadhaar = (EditText) registrationCustomView.findViewById(R.id.edt_aadhaarcard_no);
            // The Aadhaar number field appears only for SPTP "2"; its text is still sent as CANO
            // either way and is empty unless something was typed.
            if(Constants.SPTP.equals("2")){
                bd_aadhaar.setVisibility(View.VISIBLE);
            }else {
                bd_aadhaar.setVisibility(View.GONE);
            }

            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);

            bd_sendState =(Spinner) registrationCustomView.findViewById(R.id.senderState);
            SPStateAdapter spStateAdapter = new SPStateAdapter(this,R.layout.listview_raw,stateArray);
            spStateAdapter.notifyDataSetChanged();
            bd_sendState.setAdapter(spStateAdapter);

            // Selects the first state whose id matches the retailer's state id and writes its name
            // into the third address line; the flag stops the loop at that first match.
            boolean bCityFound = false;
            for (int i=0; i<stateArray.size();i=i+1) {
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    bCityFound = true;
                }
                if(bCityFound==true){
                    break;
                }
            }
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            bd_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        
                    String sendMobile = bd_sendMob.getText().toString();
                    String fName = bd_sendFName.getText().toString();
                    String lName = bd_sendLName.getText().toString();
                    String addres1 = bd_sendAddress1.getText().toString();
                    String addres2 = bd_sendAddress2.getText().toString();
                    String addres3 = bd_sendAddress3.getText().toString();
                    String pincode = bd_sendPincode.getText().toString();
                    String city = bd_sendCity.getText().toString();
                    // Checks run in order and stop at the first failure, which shows a message and
                    // moves focus to that field. The mobile number must be exactly 10 characters;
                    // only its length is checked.
                    if (sendMobile.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();

                    }
                    else if(sendMobile.length()!=10){
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();

                    } else if (fName.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (lName.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (addres1.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (addres2.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (addres3.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (pincode.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (city.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();

                    } else {
                        // Adapter rows follow stateArray order, so the selected position indexes
                        // stateArray directly; the state is sent by name, not id.
                        StateData sdata = stateArray.get(bd_sendState.getSelectedItemPosition());
                        String sSendState = sdata.getStateName();
                        String strrequest = "<MRREQ><REQTYPE>DMRCE</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CUSTOMERNO>" + sendMobile + "</CUSTOMERNO><FNAME>" + fName + "</FNAME><LNAME>" + lName + "</LNAME><AD1>" + addres1 + "</AD1><AD2>" + addres2 + "</AD2><AD3>" + addres3 + "</AD3><PC>" + pincode + "</PC><CITY>" + city + "</CITY><STATE>" + sSendState + "</STATE><SPTP>" + Constants.SPTP + "</SPTP><LT>" + ResponseString.getLattitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurncy() + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP><CANO>"+bd_aadhaar.getText().toString().trim()+"</CANO></MRREQ>";
                        String encodeData = basePage.soapRequestdata(strrequest, "DMRCMN_CustomerEnroll");
                        BasePage.showProgressDialog(DMRCMNBMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(encodeData.getBytes())
                                .setTag("DMRCMN_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);

                                        if (!response.isEmpty()) {
                                            try {

                                                String ss = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObjhead = new JSONObject(ss);
                                                Log.d(TAG, "" + jsonObjhead);
                                                JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                                int STCode = jObj.getInt("STCODE");

                                                BasePage.closeProgressDialog();
                                                if (STCode == 0) {
                                                    // OTPREQ decides the next step: 1 keeps OTPType at 1
                                                    // and opens the OTP dialog; anything else sets
                                                    // OTPType to 0 and shows a success dialog whose OK
                                                    // button logs in the new sender.
                                                    int OTPReq = jObj.getInt("OTPREQ");
                                                    OTPType = 1;
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();

                                                    if (OTPReq == 1) {
                                                        OTPType = 1;
                                                        btmOTPDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();

                                                    } else {
                                                        OTPType = 0;
                                                        new AwesomeSuccessDialog(DMRCMNBMTSend.this)
                                                                .setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage(jObj.getString("STMSG"))
                                                                .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_success, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        btnSubmit.startLoading();
                                                                        // Copying the enrolled number into the main mobile
                                                                        // field matters because the later OTP, KYC and
                                                                        // add-recipient steps read that field.
                                                                        editSenderMobile.setText(sendMobile);
                                                                        CustomerLogin(sendMobile);
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        BasePage.closeProgressDialog();

                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }

                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            bd_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bd_sendMob.setText("");
                    bd_sendFName.setText("");
                    bd_sendLName.setText("");
                    bd_sendAddress1.setText("");
                    bd_sendAddress2.setText("");
                    bd_sendAddress3.setText("");
                    bd_sendPincode.setText("");
                    bd_sendCity.setText("");
                    bd_sendState.setSelection(0);
                    bdRegistration.dismiss();
                    OTPType=0;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts an already-built OTP request. On STCODE 0 it disables the dialog's resend link and
     * enables the main one. Whatever the code, it writes the reply's OTP field (empty when absent)
     * into the main OTP field and shows STMSG in a toast.
     */
    private void ResendOTP(String encodeData,String strMethodName){
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(encodeData.getBytes())
                    .setTag(strMethodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                                     @Override
                                     public void onResponse(String response) {
                                         // the response carries the OTP, so it is not logged

                                         if (!response.isEmpty()) {
                                             try {
                                                 BasePage.closeProgressDialog();
                                                 String ss = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                 JSONObject jsonObjhead = new JSONObject(ss);
                                                 JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                                 int STCode = jObj.getInt("STCODE");

                                                 if(STCode==0){
                                                     // The dialog link is assigned in onCreate's second
                                                     // try block, so it can be null if that inflation
                                                     // failed.
                                                     if(bd_db_txtResendOTP!=null) {
                                                         bd_db_txtResendOTP.setEnabled(false);
                                                     }
                                                     txtSenderResendOTP.setEnabled(true);
                                                 }
                                                 // This also runs for non-zero codes, so a failed
                                                 // resend clears the main OTP field when no OTP comes
                                                 // back.
                                                 String strOTP = jObj.has("OTP")?jObj.getString("OTP"):"";
                                                 editSenderOTP.setText(strOTP);
                                                 Toast.makeText(DMRCMNBMTSend.this,jObj.getString("STMSG"),Toast.LENGTH_LONG).show();

                                             } catch (Exception ex) {
                                                 ex.printStackTrace();
                                                 BasePage.closeProgressDialog();
                                                 nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                             }
                                         }
                                     }

                                     @Override
                                     public void onError(ANError error) {


                                         if (error.getErrorCode() != 0) {
                                             Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                             Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                         } else {
                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                         }
                                         BasePage.closeProgressDialog();
                                         nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                     }
                                 }
                    );
        }catch (Exception e){
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this,getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks up the sender (DMRCL). STCODE 0 loads the sender and recipients and moves to stage 1;
     * 2 offers registration; 3 asks for an OTP and moves to stage 2; 4 opens KYC; anything else
     * shows the error and the input layout. A parse failure or network error puts stage back to 0.
     */
    private void CustomerLogin(String strSenderMob){
        String encodeData = "<MRREQ><REQTYPE>DMRCL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + strSenderMob + "</CM><SPTP>" + Constants.SPTP + "</SPTP><LT>" + ResponseString.getLattitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurncy() + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
        String strrequest = basePage.soapRequestdata(encodeData,"DMRCMN_CustomerLogin");

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strrequest.getBytes())
                .setTag("DMRCMN_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                                 @Override
                                 public void onResponse(String response) {

                                     if (!response.isEmpty()) {
                                         try {
                                             String xmlRecords = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                             JSONObject jsonObjhead = new JSONObject(xmlRecords);
                                             Log.d(TAG, "" + jsonObjhead);
                                             JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                             int STCode = jObj.getInt("STCODE");

                                             if (STCode == 0) {
                                                 btnSubmit.loadingSuccessful();
                                                 btnSubmit.postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         btnSubmit.reset();
                                                     }
                                                 }, 2000);

                                                 // Stage 1 means a sender is loaded; the main button
                                                 // then sends no further request.
                                                 stage = 1;
                                                 // Hides the keyboard left open from typing the
                                                 // mobile number before the detail layout replaces
                                                 // the input.
                                                 View view = getCurrentFocus();
                                                 if (view != null) {
                                                     InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                     imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                 }

                                                 JSONObject jCustObj = jObj.getJSONObject("STMSG");

                                                 // Stores the sender's number, mobile, name, limit,
                                                 // RVC, IMPS and NEFT flags and location flag in the
                                                 // session; selectRecepient and the send button later
                                                 // check IMPS and NEFT status keys in the session.
                                                 session.setSenderDetail(jCustObj.getInt("CNO"),
                                                         jCustObj.getString("CMNO"), jCustObj.getString("CNM"),
                                                         jCustObj.getString("LIMIT"), jCustObj.getString("RVC"),
                                                         jCustObj.getInt("IMPS"),jCustObj.getInt("NEFT"),jCustObj.getInt("LOCATION"));

                                                 txtSenderName.setText(jCustObj.getString("CNM"));
                                                 txtSenderMob.setText(jCustObj.getString("CMNO"));
                                                 txtSenderLimit.setText(jCustObj.getString("LIMIT"));

                                                 // RECP may be an array or a single object. When RECP
                                                 // is missing the list views are left as they are.
                                                 if (jCustObj.has("RECP")) {
                                                     if (jCustObj.get("RECP") instanceof JSONArray) {
                                                         JSONArray jRecipArray = jCustObj.getJSONArray("RECP");

                                                         for (int i = 0; i < jRecipArray.length(); i++) {
                                                             JSONObject jRecip = jRecipArray.getJSONObject(i);
                                                             DMRCMNRecepientDetailGeSe addObj = new DMRCMNRecepientDetailGeSe();
                                                             addObj.setRecepientNo(jRecip.getString("RNO"));
                                                             addObj.setRecepientId(jRecip.getString("RID"));
                                                             addObj.setRecepientName(jRecip.getString("RNM"));
                                                             addObj.setRecepientMob(jRecip.getString("RMNO"));
                                                             addObj.setRecepientBank(jRecip.getString("RBNM"));
                                                             addObj.setRecepientIFSC(jRecip.getString("RIFSC"));
                                                             addObj.setRecepientAcNo(jRecip.getString("RACNO"));
                                                             addObj.setAPIStatus(jRecip.getInt("ASTATUS"));
                                                             RecpArrayList.add(addObj);
                                                         }
                                                     } else if (jCustObj.get("RECP") instanceof JSONObject) {
                                                         JSONObject jRecip = jCustObj.getJSONObject("RECP");
                                                         DMRCMNRecepientDetailGeSe addObj = new DMRCMNRecepientDetailGeSe();
                                                         addObj.setRecepientNo(jRecip.getString("RNO"));
                                                         addObj.setRecepientId(jRecip.getString("RID"));
                                                         addObj.setRecepientName(jRecip.getString("RNM"));
                                                         addObj.setRecepientMob(jRecip.getString("RMNO"));
                                                         addObj.setRecepientBank(jRecip.getString("RBNM"));
                                                         addObj.setRecepientIFSC(jRecip.getString("RIFSC"));
                                                         addObj.setRecepientAcNo(jRecip.getString("RACNO"));
                                                         addObj.setAPIStatus(jRecip.getInt("ASTATUS"));

                                                         RecpArrayList.add(addObj);
                                                     }
                                                     // The list itself is never null here; an empty list
                                                     // shows the empty label, otherwise initView builds
                                                     // the recycler and its adapter.
                                                     if (RecpArrayList == null || RecpArrayList.size() == 0) {
                                                         txtNoRecp.setVisibility(View.VISIBLE);
                                                         swipeRefreshLayout.setVisibility(View.GONE);
                                                     } else {
                                                         initView();
                                                     }
                                                 }
                                                 // Turns the menu on (add beneficiary) and asks the
                                                 // system to rebuild it so onCreateOptionsMenu runs
                                                 // again.
                                                 isHideMenu =false;
                                                 invalidateOptionsMenu();
                                                 senderInputLayout.setVisibility(View.GONE);
                                                 senderDetailLayout.setVisibility(View.VISIBLE);
                                             } else if (STCode == 2) {
                                                 btnSubmit.loadingFailed();
                                                 new AwesomeErrorDialog(DMRCMNBMTSend.this)
                                                         .setTitle(CommonSettingGeSe.getAppName())
                                                         .setMessage(jObj.getString("STMSG"))
                                                         .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                                         .setDialogIconAndColor(R.drawable.ic_dialog_error, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                         .setCancelable(true)

                                                         .setButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                         .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                                         .setButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                         .setErrorButtonClick(new Closure() {
                                                             @Override
                                                             public void exec() {
                                                                 bd_sendMob.setText(strSenderMob);

                                                                 bdRegistration = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                                         .setTitle(getResources().getString(R.string.ntd_registration))
                                                                         .setIcon(CommonSettingGeSe.getAppIcon())
                                                                         .setCancelable(false)
                                                                         .setCustomView(registrationCustomView)
                                                                         .build();
                                                                 bdRegistration.show();
                                                             }
                                                         }).show();

                                             } else if (STCode == 3) {

                                                 // STCODE 3: the OTP field and resend link appear,
                                                 // stage 2 makes the main button submit the OTP, and
                                                 // an OTP request is sent straight away through
                                                 // ResendOTP.
                                                 editSenderOTP.setVisibility(View.VISIBLE);
                                                 txtSenderResendOTP.setVisibility(View.VISIBLE);
                                                 stage = 2;
                                                 nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                                 String reqotp = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + editSenderMobile.getText().toString() + "</CM><SPTP>" + Constants.SPTP + "</SPTP><LT>" + ResponseString.getLattitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccurncy() + "</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
                                                 reqotp = basePage.soapRequestdata(reqotp,"DMRCMN_ResendCOTP");
                                                 ResendOTP(reqotp,"DMRCMN_ResendCOTP");
                                                 btnSubmit.loadingFailed();
                                             } else if(STCode ==4){
                                                 btnSubmit.loadingFailed();
                                                 Getcustkycdialog(strSenderMob);
                                             }
                                             else {
                                                 btnSubmit.loadingFailed();
                                                 nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                                 senderInputLayout.setVisibility(View.VISIBLE);
                                                 senderDetailLayout.setVisibility(View.GONE);
                                             }
                                         } catch (Exception e) {
                                             btnSubmit.loadingFailed();
                                             e.printStackTrace();
                                             nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                             stage = 0;
                                         }

                                     }
                                 }

                                 @Override
                                 public void onError(ANError error) {


                                     if (error.getErrorCode() != 0) {
                                         Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                         Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                         Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                     } else {
                                         Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                     }
                                     btnSubmit.loadingFailed();
                                     nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                     stage = 0;
                                 }
                             }
                );

    }

    /**
     * Prices a transfer to selectedRecp (DMRGTC). On success it keeps the charge and OTPREF and
     * shows a summary: with SPTP "2" an OTP confirmation dialog, otherwise a yes/no dialog whose
     * yes sends the transfer with no OTP and KYC type 0. selectedRecp must be set; a null throws
     * inside the try and the outer catch only closes the progress dialog.
     */
    private void GetTransactionCharge(String strAmount,int trnMode){
        try{
            BasePage.showProgressDialog(DMRCMNBMTSend.this);
            String ssSenderCustNo =session.getString(session.PREFS_Sender_Mob_No_KEY,"");
            String encodeData = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+ssSenderCustNo+"</CM><RNO>"+selectedRecp.getRecepientNo()+"</RNO><AMT>"+strAmount+"</AMT><MODE>"+trnMode+"</MODE><SPTP>"+Constants.SPTP+"</SPTP><LT>"+ResponseString.getLattitude()+"</LT><LG>"+ResponseString.getLongitude()+"</LG><GAC>"+ResponseString.getAccurncy()+"</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
            String strrequest = basePage.soapRequestdata(encodeData,"DMRCMN_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strrequest.getBytes())
                    .setTag("DMRCMN_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                                     @Override
                                     public void onResponse(String response) {

                                         if (!response.isEmpty()) {
                                             try {
                                                 String xmlRecords = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                 JSONObject jsonObjhead = new JSONObject(xmlRecords);
                                                 Log.d(TAG, "" + jsonObjhead);
                                                 JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                                 int STCode = jObj.getInt("STCODE");
                                                 BasePage.closeProgressDialog();
                                                 if (STCode == 0) {
                                                     // The name shown mirrors the mode code: 1 is IMPS,
                                                     // anything else NEFT.
                                                     String trnModeNM = trnMode ==1?"IMPS":"NEFT";
                                                     TrnCharge =jObj.getString("STMSG");
                                                     // OTPREF is kept in a field because
                                                     // FinalPayTMBPMTSend sends it later, after the user
                                                     // confirms.
                                                     OtpRefID = jObj.getString("OTPREF");
                                                     String msgBody = "Recpient Name : "+selectedRecp.getRecepientName()+"\nBank Name : "+selectedRecp.getRecepientBank()+"\nA/c no : "+selectedRecp.getRecepientAcNo()+"\nMobile No : "+selectedRecp.getRecepientMob()+"\nAmount : "+strAmount+"\nTrnMode : "+trnModeNM+"\nCharge : "+TrnCharge;
                                                     if(Constants.SPTP.equals("2")){
                                                         GetTranactionKycdialog(msgBody,strAmount,trnMode);
                                                     }else{
                                                         new AwesomeInfoDialog(DMRCMNBMTSend.this)
                                                                 .setTitle(CommonSettingGeSe.getAppName())
                                                                 .setMessage(msgBody)
                                                                 .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                                 .setDialogIconAndColor(R.drawable.ic_dialog_info, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                                 .setCancelable(true)
                                                                 .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                                 .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                                 .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                                 .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                                 .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                                 .setNegativeButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                                 .setPositiveButtonClick(new Closure() {
                                                                     @Override
                                                                     public void exec() {
                                                                         FinalPayTMBPMTSend(strAmount,trnMode,"",0,"");
                                                                     }
                                                                 })
                                                                 .setNegativeButtonClick(new Closure() {
                                                                     @Override
                                                                     public void exec() {

                                                                     }
                                                                 })
                                                                 .show();
                                                     }
                                                 }else {
                                                     nBasePage.showErrorDialog(DMRCMNBMTSend.this,jObj.getString("STMSG"));
                                                     TrnCharge="";
                                                 }
                                             } catch (Exception ex) {
                                                 ex.printStackTrace();
                                                 BasePage.closeProgressDialog();
                                                 nBasePage.showErrorDialog(DMRCMNBMTSend.this,getResources().getString(R.string.common_error));
                                             }
                                         }
                                     }

                                     @Override
                                     public void onError(ANError error) {


                                         if (error.getErrorCode() != 0) {
                                             Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                             Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                         } else {
                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                         }
                                         BasePage.closeProgressDialog();
                                         nBasePage.showErrorDialog(DMRCMNBMTSend.this,getResources().getString(R.string.common_error));
                                     }
                                 }
                    );
        }catch (Exception e){
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Shows the list and attaches a new adapter to the recycler view with a layout chosen by
     * screen width. Pull-to-refresh only cycles the adapter colour after two seconds; it requests
     * no data.
     */
    private void initView() {

        txtNoRecp.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);

        RecyclerView.LayoutManager lm =null;
        // Width in dp: 1200 or more gives three columns, 800 to 1199 two, below 800 a single list.
        // A 1080 px screen at density 2.625 is 411 dp, so it gets the list.
        if(getScreenWidthDp()>=1200){
            lm = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(lm);
        }else if(getScreenWidthDp()>=800){
            lm = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(lm);
        }else{
            lm = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(lm);
        }
        adapter = new DMRCMNRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the colour index in 1 to 5, as described on color_2.
                        if (color_2 > 4) {
                            color_2 = 0;
                        }

                        adapter.setColor(++color_2);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

            }
        });
    }

    /**
     * Sends the transfer (DMRTR) for selectedRecp with the amount, mode, OTP, OTPREF and KYC type.
     * On success it closes the send dialog, clears OtpRefID and the form, and updates balance,
     * commission, outstanding and limit from the reply.
     */
    private void FinalPayTMBPMTSend(String strAmount,int trnMode,String sOTP,int KycType,String DMRCMNRD_SERVICE_PACKAGE){
        try{

            BasePage.showProgressDialog(DMRCMNBMTSend.this);
            String ssSenderCustNo =session.getString(session.PREFS_Sender_Mob_No_KEY,"");
            // GI and PID go out empty; this request carries the OTP and the OtpRefID from the
            // charge or regenerate step.
            String encodeData = "<MRREQ><REQTYPE>DMRTR</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><CM>"+ssSenderCustNo+"</CM><RNO>"+selectedRecp.getRecepientNo()+"</RNO><AMT>"+strAmount+"</AMT><TTYP>"+trnMode+"</TTYP><LG>"+ResponseString.getLongitude()+"</LG><LT>"+ResponseString.getLattitude()+"</LT><GAC>"+ResponseString.getAccurncy()+"</GAC><GI></GI><TMOD>APP</TMOD><SPTP>"+Constants.SPTP+"</SPTP><OTP>"+sOTP+"</OTP><OTPREF>"+OtpRefID+"</OTPREF><PID></PID><KYCTYPE>"+KycType+"</KYCTYPE><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
            String strrequest = basePage.soapRequestdata(encodeData,"DMRCMN_TransactionRequest");

            // A client with 3-minute connect, read and write timeouts is built for each transfer
            // and attached to the request.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strrequest.getBytes())
                    .setTag("DMRCMN_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(client)
                    .build()
                    .getAsString(new StringRequestListener() {
                                     @Override
                                     public void onResponse(String response) {

                                         if (!response.isEmpty()) {
                                             try {
                                                 String xmlRecords = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                 JSONObject jsonObjhead = new JSONObject(xmlRecords);
                                                 Log.d(TAG, "" + jsonObjhead);
                                                 JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                                 int STCode = jObj.getInt("STCODE");
                                                 BasePage.closeProgressDialog();
                                                 if (STCode == 0) {
                                                     if(bottomDialog!=null) {
                                                         bottomDialog.dismiss();
                                                     }
                                                     OtpRefID ="";
                                                     nBasePage.showSuccessDialog(DMRCMNBMTSend.this,jObj.getString("STMSG"));
                                                     // The new balance, discount and outstanding values
                                                     // are written into the shared ResponseString before
                                                     // updateHomeUI refreshes the home display.
                                                     ResponseString.setBal(jObj.getString("BALANCE"));
                                                     ResponseString.setCommision(jObj.getString("DISCOUNT"));
                                                     ResponseString.setOutstanding(jObj.getString("OS"));
                                                     txtSenderLimit.setText(jObj.getString("LIMIT"));
                                                     summaryRecpName.setText("");
                                                     summaryRecpAcNo.setText("");
                                                     rb_imps.setChecked(true);
                                                     bd_amount.setText("");
                                                     bd_smspin.setText("");
                                                     BasePage.updateHomeUI(DMRCMNBMTSend.this);
                                                 }
                                                 else {
                                                     nBasePage.showErrorDialog(DMRCMNBMTSend.this,jObj.getString("STMSG"));
                                                 }
                                             } catch (Exception ex) {
                                                 ex.printStackTrace();
                                                 BasePage.closeProgressDialog();
                                                 nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                             }
                                         }
                                     }

                                     @Override
                                     public void onError(ANError error) {


                                         if (error.getErrorCode() != 0) {
                                             Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                             Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                         } else {
                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                         }
                                         BasePage.closeProgressDialog();
                                         nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                     }
                                 }
                    );
        }catch (Exception e){
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this,getResources().getString(R.string.common_error));
        }
    }

    /**
     * The menu is inflated every time, but while isHideMenu is true every item is hidden, so
     * add-beneficiary appears only after a login.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_add_beneficiary) {
            // The add-recipient screen's result returns to onActivityResult with
            // Constants.add_recepient_code.
            startActivityForResult(new Intent(this, DMRCMNAddRecipient.class), Constants.add_recepient_code);
        }
        return true;
    }

    /**
     * Routes results by request code. A successful add-recipient reloads the sender and list.
     * Device info, fingerprint capture and face capture results go to their handlers. A failed
     * info or fingerprint capture shows a message, and a failed face capture shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode==Constants.add_recepient_code){
                // Cleared first because CustomerLogin adds recipients to the existing list.
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            } else if(requestCode ==   DMRCMNRD_SERVICE_INFO)
            {
                if (data != null) {
                    onRDServiceInfoResponse(data);
                }

            }
            else if(requestCode ==   DMRCMNRD_SERVICE_CAPTURE)
            {
                if (data != null) {
                    onRDServiceCaptureResponse(data);
                }
            }
            else if(requestCode ==   CAPTURE_REQ_CODE )
            {
                if (data != null) {

                    onRDServicefaceInfoResponse(data);

                }
            }
        } else {
            if(requestCode ==   DMRCMNRD_SERVICE_INFO)
            {
                showErrorDialog(DMRCMNBMTSend.this,"Service Discovery Failed! , please try again");
            }
            else if(requestCode ==   DMRCMNRD_SERVICE_CAPTURE)
            {
                showErrorDialog(DMRCMNBMTSend.this,"Data capture failed! , please try again");
            }

        }
    }


    /**
     * For a content URI it returns the display-name column of the first row. Otherwise, or when
     * that gives null, it returns the path's last segment, so "/a/b/c.pdf" gives "c.pdf". A URI
     * with no scheme throws a NullPointerException at the equals call.
     */
    public String getFileName(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Opens the send dialog for the tapped recipient. Each mode radio button is shown only when
     * its session status is non-zero, and one is checked by default; if both modes are off,
     * nothing is opened.
     */
    @Override
    public void selectRecepient(int bposition) {
        if(session.getInt(session.PREFS_NEFT_Status_KEY,0)==0 && session.getInt(session.PREFS_IMPS_Status_KEY,0)==0){
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(DMRCMNBMTSend.this,"Temporary Services Not Available");
            return;
        }
        //IMPS
        if(session.getInt(session.PREFS_IMPS_Status_KEY,0)==0){
            rb_imps.setVisibility(View.GONE);
        }else{
            rb_imps.setVisibility(View.VISIBLE);
        }
        //NEFT
        if(session.getInt(session.PREFS_NEFT_Status_KEY,0)==0){
            rb_neft.setVisibility(View.GONE);
        }else{
            rb_neft.setVisibility(View.VISIBLE);
        }
        // With NEFT off IMPS is checked, with IMPS off NEFT is checked, and with both on IMPS is
        // the default.
        if(session.getInt(session.PREFS_NEFT_Status_KEY,0)==0) {
            rb_imps.setChecked(true);
        }else if(session.getInt(session.PREFS_IMPS_Status_KEY,0)==0){
            rb_neft.setChecked(true);
        }else{
            rb_imps.setChecked(true);
        }
        // The position given by the adapter is used as an index into RecpArrayList, so both must
        // hold the same order.
        selectedRecp = RecpArrayList.get(bposition);
        summaryRecpName.setText(selectedRecp.getRecepientName()+" - "+selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank()+" - "+selectedRecp.getRecepientAcNo());
        bottomDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();


    }

    /**
     * Shows the success message and replaces the list with the given recipients, or shows the
     * empty label when none are given.
     */
    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recepientlist) {
        nBasePage.showSuccessDialog(DMRCMNBMTSend.this,"Beneficiary Added Successfully");
        if(recepientlist!=null && recepientlist.size()>0) {

            RecpArrayList.clear();
            RecpArrayList.addAll(recepientlist);
            // adapter is created in initView, which runs only after a login that returned
            // recipients.
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        }else{
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With OTPRequired 1 it remembers the recipient, sets OTPType 2 and opens the OTP dialog
     * prefilled with the given OTP; the list is then rebuilt when that OTP is accepted. Otherwise
     * the deletion is already done and the given list is shown at once.
     */
    @Override
    public void deleteRecepient(String strRecpNo, int OTPRequired, String OTP, ArrayList<DMRCMNRecepientDetailGeSe> recepientlist) {
        try{
            deleteRecpNo =strRecpNo;
            if (OTPRequired == 1) {
                OTPType=2;
                bd_db_sendOTP.setText(OTP);
                btmOTPDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            }else{
                OTPType=0;
                nBasePage.showSuccessDialog(DMRCMNBMTSend.this,"Beneficiary Deleted Successfully");

                if(recepientlist!=null && recepientlist.size()>0) {

                    RecpArrayList.clear();
                    RecpArrayList.addAll(recepientlist);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                }else{
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Pixels divided by density, truncated: 1080 px at 2.625 gives 411 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * With both location permissions granted it takes the last known fix from the best provider
     * under coarse, no-cost criteria. Without such a fix it starts EasyLocationUtility and asks
     * for fine location so live updates can fill the position.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this,ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // Passing false to getBestProvider allows a provider that is currently disabled, so
            // the last fix may come from any provider.
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));

            if (location != null) {
                ResponseString.setLongitude(location.getLongitude()+"");
                ResponseString.setLattitude(location.getLatitude()+"");
                ResponseString.setAccurncy(location.getAccuracy()+"");
            } else {
                stopLocationSubscription();
                locationUtility = new EasyLocationUtility(this);
                // PERMISSIONS becomes fine-location only here, and onPermissionsGranted compares
                // the granted count against this array.
                requestPermission(PERMISSIONS= new String[]{ACCESS_FINE_LOCATION});
            }
        }

    }

    /**
     * Once every permission in PERMISSIONS is granted (same count), requestPermission runs again
     * and this time starts location updates.
     */
    @Override
    public void onPermissionsGranted(int i, ArrayList<String> arrayList) {
        if(PERMISSIONS.length==arrayList.size()){
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int i, ArrayList<String> arrayList) {

    }

    private PermissionHelper permissionHelper;
    /**
     * Missing permission starts the helper's LOCATION request (code 5000), which answers through
     * onPermissionsGranted. Otherwise it checks device location settings, closes any open
     * subscription and listens for one fix, which is stored in ResponseString before updates stop.
     */
    private void requestPermission(String[] permission) {
        if(!BasePage.hasPermissions(this,permission)){
            permissionHelper =PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }else{
            // locationUtility is created in getlocation just before this method is first called
            // from there.
            if(locationUtility.permissionIsGranted()){
                locationUtility.checkDeviceSettings(1);

                stopLocationSubscription();
                isLocationUpdating = true;
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        ResponseString.setLongitude(location.getLongitude()+"");
                        ResponseString.setLattitude(location.getLatitude()+"");
                        ResponseString.setAccurncy(location.getAccuracy()+"");
                        locationUtility.stopLocationUpdates();
                        isLocationUpdating = false;
                    }

                    @Override
                    public void onFailedRequest(String s) {
                        stopLocationSubscription();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ends any open location subscription before the activity goes away.
        stopLocationSubscription();
        super.onDestroy();
    }

    private void stopLocationSubscription() {
        if (locationUtility != null && isLocationUpdating) {
            locationUtility.stopLocationUpdates();
            isLocationUpdating = false;
        }
    }

    /**
     * Runs for any request code; when everything in PERMISSIONS is now granted, the location
     * lookup is retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
    }

    //BENDetail KYC
    private void Getcustkycdialog(String strSenderNo) {
        // Cleared at the start so a capture from an earlier dialog cannot be submitted for this
        // sender.
        DMRCMNRDCI = "";
        dialog_kyc = new Dialog(this, R.style.DialogSlideAnim);
        dialog_kyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_kyc.setContentView(R.layout.dmrcmn_kyc_dialog_layout);
        dialog_kyc.setCancelable(true);
        // Activity-private preferences where the chosen capture-app package is saved.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        edtcusno = dialog_kyc.findViewById(R.id.edt_cus_no);
        edtadharno = dialog_kyc.findViewById(R.id.edt_aadhaarcard_no);
        btnsubmit = dialog_kyc.findViewById(R.id.submitBtn);
        spinnerkycStatus = dialog_kyc.findViewById(R.id.kyc_status);
        txtkyctype = dialog_kyc.findViewById(R.id.txt_kyxtype);
        lycapture = dialog_kyc.findViewById(R.id.layout_caputre);
        spinnerfingerStatus = dialog_kyc.findViewById(R.id.dmrcmn_serviceOption);
        ivDoneFinger = dialog_kyc.findViewById(R.id.iv_done_finger);
        ivDoneFace = dialog_kyc.findViewById(R.id.iv_done_face);
        tvTxtService = dialog_kyc.findViewById(R.id.tv_txt_service);
        llCaptureFace = dialog_kyc.findViewById(R.id.ll_capture_face);
        llCaptureFingerprint = dialog_kyc.findViewById(R.id.ll_capture_finger);

        detailStatus = new HashMap<>();

        edtcusno.setText(strSenderNo);

        String[] strkycStatus = getResources()
                .getStringArray(R.array.kyctypeoption);

        String[] strKycId = getResources().getStringArray(R.array.kyctypeid);
        // The option and id arrays are paired by index; an id array shorter than the option array
        // throws ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < strkycStatus.length; i++) {
            detailStatus.put(strkycStatus[i], strKycId[i]);
        }

        detailservice = new HashMap<>();

        String[] strService = getResources()
                .getStringArray(R.array.RDserviceType);

        String[] strServiceType = getResources()
                .getStringArray(R.array.RDservicePackage);
        // Service names map to capture-app package names by index, the same pairing rule as above.
        for (int j = 0; j < strService.length; j++) {
            detailservice.put(strService[j], strServiceType[j]);
        }

        ArrayAdapter<String> fingerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                strService);
        spinnerfingerStatus.setAdapter(fingerAdapter);
        spinnerfingerStatus.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        ivDoneFinger.setVisibility(View.GONE);
                        ivDoneFace.setVisibility(View.GONE);
                        String selectedDetail = spinnerfingerStatus
                                .getSelectedItem().toString();
                        // The chosen package is kept both in the field used to launch capture and
                        // in the saved preference.
                        DMRCMNRD_SERVICE_PACKAGE = detailservice.get(selectedDetail);
                        if (getPreferences(MODE_PRIVATE) != null) {
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString(getString(R.string.selectedservies), DMRCMNRD_SERVICE_PACKAGE);
                            editor.apply();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                strkycStatus);
        spinnerkycStatus.setAdapter(adapter1);
        // Index 2 is preselected, so the first selection callback shows the fingerprint row and
        // service picker.
        spinnerkycStatus.setSelection(2);


        spinnerkycStatus.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {


                        // Changing KYC type discards any capture and hides both done ticks.
                        DMRCMNRDCI = "";
                        ivDoneFinger.setVisibility(View.GONE);
                        ivDoneFace.setVisibility(View.GONE);
                        tvTxtService.setVisibility(View.GONE);
                        spinnerfingerStatus.setVisibility(View.GONE);

                        // Index 3 shows face capture and index 2 fingerprint capture with the
                        // service picker; other indices only hide the ticks and picker and leave
                        // the capture rows as they were.
                        if (arg2 == 3) {
                            llCaptureFingerprint.setVisibility(View.GONE);
                            tvTxtService.setVisibility(View.VISIBLE);
                            spinnerfingerStatus.setVisibility(View.GONE);
                            llCaptureFace.setVisibility(View.VISIBLE);
                        } else if (arg2 == 2) {
                            llCaptureFingerprint.setVisibility(View.VISIBLE);
                            tvTxtService.setVisibility(View.VISIBLE);
                            spinnerfingerStatus.setVisibility(View.VISIBLE);
                            llCaptureFace.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });


        llCaptureFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Face capture is refused when gateway 3 is selected.
                if(selectAPIGId==3){
                    Toast.makeText(DMRCMNBMTSend.this, "Face KYC not supported in NSDL", Toast.LENGTH_SHORT).show();
                    return;
                }
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                DMRCMNRDCI = "";
                // Face capture goes through a chooser with PID options from
                // createPidOptionForAuth, a random 8-digit transaction id and env "P"; the result
                // arrives with CAPTURE_REQ_CODE.
                Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                intent.setPackage("in.gov.uidai.facerd");
                intent.putExtra("request", createPidOptionForAuth(getRandomNumber(),"P")); // random number txnid
                Intent chooser = Intent.createChooser(intent,"Select app for fingerprint capture");
                startActivityForResult(chooser, CAPTURE_REQ_CODE);
            }
        });

        llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                DMRCMNRDCI = "";
                // Position 0 of the service list counts as no device chosen.
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                    showErrorDialog(DMRCMNBMTSend.this,"Please Select Device Type");
                    spinnerfingerStatus.requestFocus();

                } else {
                    try {

                        // Fingerprint capture takes two steps: this INFO call checks the device,
                        // and onRDServiceInfoResponse launches the capture only when the device
                        // reports ready.
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        intent.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                        Intent chooser = Intent.createChooser(intent,"Select app for fingerprint capture");
                        startActivityForResult(chooser, DMRCMNRD_SERVICE_INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String aadharNo = edtadharno.getText().toString();
                String cusNo = edtcusno.getText().toString();
                // Only emptiness of the Aadhaar number is checked, then that a capture exists; the
                // KYC id comes from the chosen type's label through detailStatus.
                if (edtadharno.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, "Please Enter Valid Aadhaar No.");
                    edtadharno.requestFocus();
                } else if (DMRCMNRDCI.isEmpty()){
                    showErrorDialog(DMRCMNBMTSend.this, "Invalid Captured Data, Please Try Again");
                } else {
                    String selectedDetail = spinnerkycStatus.getSelectedItem().toString();
                    kycId = detailStatus.get(selectedDetail);
                    CustomerKycRegistraion(aadharNo, cusNo,kycId);

                }
            }
        });
        dialog_kyc.show();
    }

    /**
     * Checks a face capture reply and keeps it. An empty reply, unparseable XML or an error code
     * other than "0" clears DMRCMNRDCI and shows a message, so submit will refuse it. A good reply
     * is Base64-encoded into DMRCMNRDCI and the face tick is shown.
     */
    private void onRDServicefaceInfoResponse(Intent data)
    {
        Bundle extras = data.getExtras();
        if (extras != null) {
            DMRCMNRDCI ="";

            DMRCMNRDCI = extras.getString("response", "");
            if (DMRCMNRDCI.isEmpty()) {

                showErrorDialog(this, "Empty data capture , please try again");

                return;
            }
            // getErrorDetails returns the reply's error code and message as a pair, or null when
            // the XML cannot be parsed.
            Pair<String,String> valuePair = XmlUtils.getErrorDetails(DMRCMNRDCI);
            if (valuePair == null) {

                DMRCMNRDCI = "";
                showErrorDialog(this, "Failed to parse XML Data");

                return;
            }

            String vErrorCode = valuePair.first;
            String vErrorMsg = valuePair.second;
            if (!"0".equals(vErrorCode)) {
                DMRCMNRDCI = "";
                showErrorDialog(this, vErrorMsg);


                return;
            }

            // getlocation fills the position at once only when a last known fix exists; otherwise
            // updates arrive later and may miss this KYC request.
            if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
                getlocation();

            }
            byte[] encodedBytes = null;
            try {
                encodedBytes = DMRCMNRDCI.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The UTF-8 bytes of the XML are encoded without line breaks, so the capture sits
            // inside the PID element of the MRREQ string without adding tags of its own.
            DMRCMNRDCI = Base64.encodeToString(encodedBytes, Base64.NO_WRAP);

            ivDoneFace.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Sends the Aadhaar number, customer number, Base64 capture and KYC type (DMRKYC) with
     * 3-minute timeouts. On success it closes any open OTP dialog, the keyboard and the KYC
     * dialog. Gateways 1 and 3 then open registration for the customer; other gateways log the
     * customer in.
     */
    private void CustomerKycRegistraion(String aadharNo,String cusNo,String KycType) {

        String encodeData = "<MRREQ><REQTYPE>DMRKYC</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD><CUSTOMERNO>"+cusNo+"</CUSTOMERNO><ADRNO>"+aadharNo+"</ADRNO><PID>"+DMRCMNRDCI+"</PID><KYCTYP>"+KycType+"</KYCTYP><LT>"+ResponseString.getLattitude()+"</LT><LG>"+ResponseString.getLongitude()+"</LG><GAC>"+ResponseString.getAccurncy()+"</GAC><SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
        String strrequest = basePage.soapRequestdata(encodeData,"DMRCMN_CustomerEKYC");
        BasePage.showProgressDialog(DMRCMNBMTSend.this);
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .build();

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strrequest.getBytes())
                .setTag("DMRCMN_CustomerEKYC")
                .setOkHttpClient(client)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                                 @Override
                                 public void onResponse(String response) {
                                         BasePage.closeProgressDialog();
                                     if (!response.isEmpty()) {
                                         try {
                                             String ss= response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                             JSONObject jsonObjhead = new JSONObject(ss);
                                             Log.d(TAG, "" + jsonObjhead);
                                             JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                             int STCode = jObj.getInt("STCODE");
                                             if (STCode == 0) {
                                                 // The OTP dialog is closed only when its view is on
                                                 // screen, which tells whether btmOTPDialog is
                                                 // showing.
                                                 if (otpCustomView != null && otpCustomView.isShown()) {
                                                     btmOTPDialog.dismiss();
                                                 }
                                                     View view1 = DMRCMNBMTSend.this.getCurrentFocus();
                                                     if (view1 != null) {
                                                         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                         imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                                                     }
                                                     dialog_kyc.dismiss();
                                                 // The registration mobile is prefilled for both
                                                 // outcomes, because gateways 1 and 3 continue to the
                                                 // registration form.
                                                 bd_sendMob.setText(cusNo);
                                                 if(selectAPIGId==1 || selectAPIGId==3)
                                                 {
                                                     try {
                                                         bdRegistration = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                                 .setTitle(getResources().getString(R.string.ntd_registration))
                                                                 .setIcon(CommonSettingGeSe.getAppIcon())
                                                                 .setCancelable(false)
                                                                 .setCustomView(registrationCustomView)
                                                                 .build();
                                                         bdRegistration.show();
                                                     } catch (ClassCastException e) {
                                                         e.printStackTrace();
                                                         showErrorDialog(DMRCMNBMTSend.this,getString(R.string.error_occured));
                                                     }
                                                 }
                                                 else {
                                                     CustomerLogin(edtcusno.getText().toString());
                                                 }

                                             } else {
                                                 showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));

                                             }
                                         } catch (Exception e) {
                                             e.printStackTrace();

                                             showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                             stage = 0;
                                         }
                                     }

                                 }


                             @Override
                             public void onError (ANError error){

                                 BasePage.closeProgressDialog();
                                 if (error.getErrorCode() != 0) {
                                     Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                     Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                     Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                 } else {
                                     Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                 }


                                 showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                 stage = 0;
                             }
                         }
                        );

    }

    //Transaction with KYC
    private void GetTranactionKycdialog(String msgBody,String strAmount, int trnMode) {
        try {

            dialog_main_trn_kyc = new Dialog(DMRCMNBMTSend.this);
            dialog_main_trn_kyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_trn_kyc.setContentView(R.layout.dmrcmn_trnconf_dialog);
            Button btn_submit = dialog_main_trn_kyc.findViewById(R.id.btn_submit);
            Button btn_cancel = dialog_main_trn_kyc.findViewById(R.id.btn_cancel);
            EditText edt_otp = dialog_main_trn_kyc.findViewById(R.id.edit_otp);
            TextView txt_msg = dialog_main_trn_kyc.findViewById(R.id.txt_msg);
            TextView txt_resendotp = dialog_main_trn_kyc.findViewById(R.id.txt_resendotp);
            txt_msg.setText(msgBody);

            //resend otp
            txt_resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetGenerate_Restotp();
                }
            });


            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (edt_otp.getText().toString().isEmpty()) {

                        showErrorDialog(DMRCMNBMTSend.this, "Please Enter Otp");
                    } else {
                        // The dialog closes before the transfer is sent, so a failed transfer
                        // needs a new charge request to try again.
                        dialog_main_trn_kyc.dismiss();
                        FinalPayTMBPMTSend(strAmount,trnMode,edt_otp.getText().toString().trim(),2,"");
                    }
                }
            });

                btn_cancel.setVisibility(View.VISIBLE);


            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelling also discards any stored biometric capture.
                    DMRCMNRDCI = "";
                    dialog_main_trn_kyc.dismiss();
                }
            });
            dialog_main_trn_kyc.setCancelable(true);
            dialog_main_trn_kyc.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            showErrorDialog(DMRCMNBMTSend.this,
                    getResources().getString(R.string.error_occured));

        }
    }

    /**
     * Requests a fresh transaction OTP for the session's sender (DMRGO). On success the new OTPREF
     * replaces OtpRefID, so the next transfer sends the reference that matches the new OTP.
     */
    private void GetGenerate_Restotp() {

        String encodeData = "<MRREQ><REQTYPE>DMRGO</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD><CUSTOMERNO>"+session.getString(session.PREFS_Sender_Mob_No_KEY,"")+"</CUSTOMERNO><LT>"+ResponseString.getLattitude()+"</LT><LG>"+ResponseString.getLongitude()+"</LG><GAC>"+ResponseString.getAccurncy()+"</GAC><SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
        String strrequest = basePage.soapRequestdata(encodeData,"DMRCMN_GenerateOTP");
        BasePage.showProgressDialog(DMRCMNBMTSend.this);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strrequest.getBytes())
                .setTag("DMRCMN_GenerateOTP")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                                 @Override
                                 public void onResponse(String response) {
                                     BasePage.closeProgressDialog();
                                     if (!response.isEmpty()) {
                                         try {

                                             String ss= response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                             JSONObject jsonObjhead = new JSONObject(ss);
                                             Log.d(TAG, "" + jsonObjhead);
                                             JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                             int STCode = jObj.getInt("STCODE");

                                             if (STCode == 0) {
                                                 stmsg = jObj.getString("STMSG");
                                                 OtpRefID = jObj.getString("OTPREF");
                                                 showSuccessDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                             } else {
                                                 showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                             }
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                             showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                             stage = 0;
                                         }
                                     }
                                 }

                                 @Override
                                 public void onError(ANError error) {

                                     BasePage.closeProgressDialog();
                                     if (error.getErrorCode() != 0) {
                                         Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                         Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                         Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                     } else {
                                         Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                     }


                                     showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                     stage = 0;
                                 }
                             }
                        );

    }

    /**
     * Handles the device-info reply. A service reporting NOTREADY or giving empty info shows an
     * error. Otherwise it launches fingerprint capture in the chosen package with PID options
     * built from Fingerwadhvalue and the reported service info, and the result comes back as
     * DMRCMNRD_SERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {

            String DEVICE_INFO = extras.getString("DEVICE_INFO","");

            String RD_SERVICE_INFO = extras.getString("RD_SERVICE_INFO","");

            Log.i("",
                    "onRDServiceInfoResponse: Device Info: \n" +
                            "Device = " + DEVICE_INFO +
                            "\nRDService = " + RD_SERVICE_INFO);

            // Readiness is judged only by whether the info text contains "NOTREADY".
            if (RD_SERVICE_INFO != null && RD_SERVICE_INFO.contains("NOTREADY")) {
                showErrorDialog(DMRCMNBMTSend.this, getString(R.string.rdservicestatus));
            } else {

                // RD Service is READY
                String rdInfo = extras.getString("RD_SERVICE_INFO","");
                if (rdInfo == null || rdInfo.isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, getString(R.string.rdservicestatusother));
                    return;


                }

                try {

                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");

                    intent.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                    getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    try {
                        String deviceInfo = extras.getString("DEVICE_INFO","");
                        if (deviceInfo.contains("<additional_info>")) {
                            int startIndexOfInfo = deviceInfo.indexOf("<additional_info>");
                            String additionalInfo = deviceInfo.substring(startIndexOfInfo + 17);
                            int endIndexOfInfo = additionalInfo.indexOf("</additional_info>");
                            additionalInfo.substring(0, endIndexOfInfo);
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                    // One finger (fCount 1) in fType 2 with a 10000 timeout and env "P"; the
                    // service info string is inserted as-is inside CustOpts.
                    String pidOption = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\""+Fingerwadhvalue+"\"  posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" +
                            rdInfo +
                            "</CustOpts></PidOptions>";
                    try {
                        intent.putExtra("PID_OPTIONS", pidOption);
                        intent.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                        startActivityForResult(intent, DMRCMNRD_SERVICE_CAPTURE);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showErrorDialog(DMRCMNBMTSend.this, "Device not found");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Same checks as the face handler but reads PID_DATA: an empty, unparseable or non-"0" reply
     * clears DMRCMNRDCI and shows the reason; a good reply is Base64-encoded and shows the
     * fingerprint tick.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            DMRCMNRDCI = extras.getString("PID_DATA","");
            if (DMRCMNRDCI.isEmpty()) {

                showErrorDialog(this, "Empty data capture , please try again");

                return;
            }
            Pair<String,String> valuePair = XmlUtils.getErrorDetails(DMRCMNRDCI);
            if (valuePair == null) {
                DMRCMNRDCI = "";
                showErrorDialog(this, "Failed to parse XML Data");

                return;
            }

            String vErrorCode = valuePair.first;
            String vErrorMsg = valuePair.second;
            if (!"0".equals(vErrorCode)) {
                DMRCMNRDCI = "";
                showErrorDialog(this, vErrorMsg);

                return;
            }

            // Same location refresh as for face capture, so the KYC request can carry a position.
            if (ResponseString.getLattitude().equals("") || ResponseString.getLongitude().equals("")) {
                getlocation();

            }
            byte[] encodedBytes = null;
            try {
                encodedBytes = DMRCMNRDCI.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            DMRCMNRDCI = Base64.encodeToString(encodedBytes, Base64.NO_WRAP);
            if (!DMRCMNRDCI.isEmpty()) {
                ivDoneFinger.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Loads the bank gateway list (DMRBGL) when online and fills the gateway spinner; offline
     * nothing is requested and the spinner stays empty. Setting a non-empty adapter selects row 0,
     * which sets the static gateway fields through the listener in onCreate.
     */
    private void GetBankGatewayList() {
        DMRCMNDatabaseHelper db1 = new DMRCMNDatabaseHelper(this);
        if (BasePage.isInternetConnected(this)) {
            BasePage.showProgressDialog(DMRCMNBMTSend.this);
            String s1 =
                    "<MRREQ><REQTYPE>DMRBGL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"+"<SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";
            String strrequest = basePage.soapRequestdata(s1,"DMRCMN_BankGatewayList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strrequest.getBytes())
                    .setTag("DMRCMN_BankGatewayList")
                    .setPriority( Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                                     @Override
                                     public void onResponse(String response) {

                                         if (!response.isEmpty()) {
                                             try {
                                                 BasePage.closeProgressDialog();
                                                 response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                 JSONObject jsonObjhead = new JSONObject(response);
                                                 Log.d(TAG, "" + jsonObjhead);
                                                 JSONObject jObj = jsonObjhead.getJSONObject("MRRESP");
                                                 int STCode = jObj.getInt("STCODE");
                                                 if (STCode == 0) {
                                                     // The list is cleared before filling, so a repeat
                                                     // call does not duplicate rows; STMSG may be an
                                                     // array or a single object.
                                                     bankGatewayArray.clear();
                                                     if(jObj.get("STMSG") instanceof JSONArray) {
                                                         JSONArray jRecipArray = jObj.getJSONArray("STMSG");

                                                         for (int i = 0; i < jRecipArray.length(); i++) {
                                                             JSONObject jData = jRecipArray.getJSONObject(i);
                                                             DMRCMNBankGatewayGeSe addObj = new DMRCMNBankGatewayGeSe();
                                                             addObj.setGatewayId(jData.getInt("GTID"));
                                                             addObj.setGatewayName(jData.getString("GTNAME"));
                                                             addObj.setAPIGatewayName(jData.getString("APIGN"));
                                                             bankGatewayArray.add(addObj);
                                                         }
                                                     }else if(jObj.get("STMSG") instanceof JSONObject) {
                                                         JSONObject jData = jObj.getJSONObject("STMSG");
                                                             DMRCMNBankGatewayGeSe addObj = new DMRCMNBankGatewayGeSe();
                                                             addObj.setGatewayId(jData.getInt("GTID"));
                                                             addObj.setGatewayName(jData.getString("GTNAME"));
                                                             addObj.setAPIGatewayName(jData.getString("APIGN"));
                                                             bankGatewayArray.add(addObj);

                                                     }

                                                     spinnerAdapter = new DMRCMNAdapterBANK(DMRCMNBMTSend.this,R.layout.bank_spinner_item_row,bankGatewayArray);
                                                     spbanklink.setAdapter(spinnerAdapter);
                                                 } else {

                                                     showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                                 }
                                             } catch (Exception e) {
                                                 e.printStackTrace();

                                                 showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                             } finally {
                                                 db1.close();
                                             }
                                         }
                                     }

                                     @Override
                                     public void onError(ANError error) {
                                         if (error.getErrorCode() != 0) {
                                             Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                             Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                         } else {
                                             Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                         }
                                         BasePage.closeProgressDialog();

                                         showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                     }
                                 }
                    );
        }
    }



    /**
     * PID options for face capture, with purpose "auth" and the current face wadh value.
     */
    public String createPidOptionForAuth(String txnId,  String env) {
        return createPidOptions(txnId, "auth", Facewadhvalue, env);

    }

    /**
     * Builds a PidOptions XML string: version 1.0 with the given env, mostly empty Opts attributes
     * apart from pidVer 2.0 and wadh, and CustOpts parameters txnId, purpose and language "en".
     */
    private String createPidOptions(String txnId,  String purpose, String wadh, String env) {
        return "<PidOptions " +
                "ver=\"1.0\" " +
                "env=\"" + env + "\">" +
                "<Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\"" + wadh + "\" posh=\"\" />" +
                "<CustOpts><Param\n" +
                "name=\"txnId\" value=\"" + txnId + "\"/><Param name=\"purpose\" value=\"" + purpose + "\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts>" +
                "</PidOptions>";
    }

    /**
     * Returns the Base64 of a SHA-256 digest of a fixed string; the checked exception for a
     * missing algorithm is rethrown unchecked.
     */
    public String getWADH() {
        try {
            return getWADHValue("1000PYNNN");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);

        }
    }

    /**
     * A 32-byte digest is encoded without line breaks, giving 44 characters (ending in one "=").
     */
    private String getWADHValue(String singleShot) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] hash = digest.digest(singleShot.getBytes());
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Opens the store page for a package through a market URI; if that start throws, it opens the
     * same listing through the store's web address.
     */
    public void redirectToPlayStore(Context context, String packName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packName)));
        }

    }

    /**
     * 10000000 plus a value from 0 to 89999999 gives a number from 10000000 to 99999999, so the
     * string always has 8 digits; the generator is seeded with the current nanoTime.
     */
    public static String getRandomNumber() {
        Random rnd = new Random(System.nanoTime());
        int n = 10000000 + rnd.nextInt(90000000);
        return Integer.toString(n);
    }
}
