/*
 * Drives a money-transfer screen in stages. The operator enters a sender mobile number and the
 * sender is looked up on the DMRService SOAP endpoint. The reply either shows the sender with
 * their recipient list, offers a registration form, or asks for an OTP. Every server call posts a
 * SOAP body through AndroidNetworking, cuts the JSON object out of the reply, and reads
 * MRRESP.STCODE as the outcome and STMSG as the message or payload. Three bottom-sheet views are
 * inflated once in onCreate and reused by each dialog built later: send money, registration, and
 * an OTP form whose action depends on OTPType. Coordinates kept in ResponseString go with the
 * login and transaction requests, and the stage field and recipient list are shared state that the
 * network callbacks update.
 */
package com.solritra.nppmoneytransfer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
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
import com.norvalia.sRequestClass;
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
import com.solritra.nppmoneytransfer.Beans.KSDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.adapter.KSDRecyclerViewAdapter;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements onSendListener so recipient actions (select, verify, delete) report back here with
 * positions or updated lists. Implements PermissionListener to receive the result of the
 * PermissionHelper location request raised in requestPermission.
 */
public class KSDMTSend extends KSDBasePage implements onSendListener, PermissionListener {

    /**
     * Submit control for the sender lookup and the on-screen OTP. Success paths call
     * loadingSuccessful and then reset it two seconds later; error paths call loadingFailed, which
     * stops the spinner.
     */
    private LoadingButton btnSubmit;
    /**
     * Fields prefixed bd_ belong to the inflated bottom-sheet views, not the activity layout.
     * Those views are reused, so each field keeps its text between openings until a handler clears
     * it.
     */
    private EditText editSenderMobile, bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity, bd_amount, bd_smspin, editSenderOTP, bd_db_sendOTP;
    /**
     * A new BottomDialog is built each time a sheet is shown, around the same inflated view. These
     * fields hold the latest instance so the cancel and success handlers can dismiss it.
     */
    private BottomDialog bottomDialog, bdRegistration, btmOTPDialog;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, txtSenderResendOTP, txtcpin, summaryRecpName, summaryRecpAcNo, bd_db_txtResendOTP;
    private Spinner bd_sendState;
    /**
     * Transfer-mode radios in the send sheet. When send is pressed, IMPS checked maps to mode 1
     * and anything else maps to mode 2.
     */
    private RadioButton rb_neft, rb_imps;
    /**
     * Lookup stage read by the submit button. At 0 the button sends a customer login; at 2 the OTP
     * field is showing and the button submits it. A successful login sets 1, OTP-pending sets 2,
     * and login failures or parse errors put it back to 0.
     */
    private int stage = 0;
    /**
     * TrnCharge holds STMSG from the last successful charge lookup and is emptied when a lookup
     * fails. deleteRecpNo remembers which recipient a delete OTP belongs to, for both the OTP
     * submit and resend requests.
     */
    private String TAG = "KSDMTSend", TrnCharge = "", deleteRecpNo;
    private KSDSessionManager session;
    /**
     * Recipient chosen in selectRecepient. The charge lookup sends its number and the transaction
     * request sends its id. Cancelling the send sheet sets it back to null.
     */
    private KSDRecepientDetailGeSe selectedRecp;
    private SwipeRefreshLayout swipeRefreshLayout;
    private KSDRecyclerViewAdapter adapter;
    /**
     * Recipients shown by the adapter. CustomerLogin appends to this list without clearing it, so
     * a reload must clear it first, as the add-recipient result and the customer OTP success path
     * do.
     */
    private ArrayList<KSDRecepientDetailGeSe> RecpArrayList;
    /**
     * Colour index for the swipe-refresh handler, which keeps the value passed to the adapter
     * between 1 and 5.
     */
    private int color_2 = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item. A successful login sets it false and
     * calls invalidateOptionsMenu, so the add-recipient action appears only once a sender is
     * loaded.
     */
    private boolean isHideMenu = true;
    /**
     * CPIN from the last successful login. The value "0" makes the login open the customer OTP
     * sheet, and the value is passed to the add-recipient screen as the extra "cpin".
     */
    private String Cuspin = "";
    private ArrayList<StateData> stateArray;
    private static int birthDay, birthMonth, birthYear;
    private Calendar cal;
    /**
     * basePage builds SOAP bodies and reads the state list; nBasePage shows the error and success
     * dialogs. Static helpers such as the progress dialog are called on the BasePage class
     * directly.
     */
    private BasePage basePage;
    private KSDBasePage nBasePage;
    /**
     * Location permission pair checked in onRequestPermissionsResult and onResume. It is
     * reassigned to the same two permissions before each request.
     */
    String[] PERMISSIONS;
    private LocationManager locationManager;
    private Criteria criteria;
    /**
     * Views inflated once in onCreate and passed to each new BottomDialog through setCustomView.
     * Their child widgets are cached in the bd_ and summary fields.
     */
    private View customView, registrationCustomView, otpCustomView;
    private EasyLocationUtility locationUtility;
    /**
     * True only while an EasyLocationUtility update request is running. stopLocationSubscription
     * checks it, so stopLocationUpdates runs only when updates are active, and the first location
     * result clears it.
     */
    private boolean isLocationUpdating = false;
    private Location location;
    private String provider;
    /**
     * Permissions asked through PermissionHelper. onPermissionsGranted compares its length with
     * the granted list before retrying the location request.
     */
    String[] mStringArray;
    /**
     * Chooses what the shared OTP sheet does. 1 means customer verification; 2 means deleting a
     * recipient; 0 is set when no OTP sheet is expected. The submit and resend handlers test only
     * for 1, so 0 and 2 both take the delete branch.
     */
    private int OTPType = 0;
    private PermissionHelper permissionHelper;

    /**
     * Binds views, asks for location, loads the state list and wires the submit button, the resend
     * link and the three bottom-sheet views. No network request starts until the operator presses
     * submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_sendmoney);
        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtcpin = findViewById(R.id.Cut_Pin);
        txtNoRecp = findViewById(R.id.nofound);
        editSenderOTP = findViewById(R.id.senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);

        // Location permission is requested when the screen starts, and the answer arrives in
        // onRequestPermissionsResult. When permission is already granted, a fix is fetched only if
        // no coordinates are stored yet, so an earlier fix is reused.
        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!BasePage.hasPermissions(KSDMTSend.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(KSDMTSend.this, PERMISSIONS, 1);
        } else {
            if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
                getlocation();
            }
        }

        basePage = new BasePage();
        session = new KSDSessionManager(KSDMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new KSDBasePage();
        stateArray = new ArrayList<>();
        // State list from the local database table. It fills the registration spinner, and its
        // indexes map the chosen spinner position back to a state name.
        stateArray = basePage.GetStateList(KSDMTSend.this, DatabaseHelper.sqtable_StateInfo);

        /************** Submit button click *************************/
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String strSenderMob = editSenderMobile.getText().toString();

                // An empty number stops here without starting the spinner. Otherwise the spinner
                // starts before the branch on stage.
                if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                    nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    final String strStage;
                    btnSubmit.startLoading();
                    // Stage 0 looks the sender up. Stage 2 sends the OTP typed into the screen's
                    // own OTP field with stage code KVC, for the number in the lookup field.
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    } else if (stage == 2) {
                        // An empty OTP ends the spinner with loadingFailed and returns, so no
                        // request is sent.
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                            return;
                        }
                        strStage = "KVC";
                        String strOTP = sRequestClass.getCRegOTP(strStage, editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                        String requestData = basePage.soapRequestdata(strOTP, "KSD_SubmitCustOTP");
                        // The action name is both wrapped into the body by soapRequestdata and set
                        // as the AndroidNetworking tag that identifies this request.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestData.getBytes())
                                .setTag("KSD_SubmitCustOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // The reply is parsed from the first '{' to the last
                                                // '}' inclusive, which drops any text wrapped around
                                                // the JSON. For example,
                                                // "<r>{\"MRRESP\":{\"STCODE\":0}}</r>" yields
                                                // {"MRRESP":{"STCODE":0}}. If there is no brace,
                                                // substring throws and the catch shows the common
                                                // error.
                                                JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                JSONObject jobjMRRESP = jObj.getJSONObject("MRRESP");
                                                int flag = jobjMRRESP.getInt("STCODE");
                                                // STCODE 0 means the OTP was accepted. The OTP field
                                                // and resend link are hidden, and the login is
                                                // repeated so the sender and recipients load.
                                                if (flag == 0) {
                                                    btnSubmit.loadingSuccessful();
                                                    // The two-second delay lets the success state show
                                                    // before the button returns to its normal state.
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);
                                                    nBasePage.showSuccessDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                                    editSenderOTP.setVisibility(View.GONE);
                                                    txtSenderResendOTP.setVisibility(View.GONE);
                                                    CustomerLogin(editSenderMobile.getText().toString());
                                                } else {
                                                    btnSubmit.loadingFailed();
                                                    nBasePage.showErrorDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                btnSubmit.loadingFailed();
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A zero error code means no server reply came back, so
                                        // only the detail is logged. Otherwise the code, body and
                                        // detail are all logged. Every request's onError below
                                        // logs the same way.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        btnSubmit.loadingFailed();
                                        nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                    }
                                });

                    }


                }

            }
        });

        //Resend OTP user
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the customer OTP again with stage code NRCOTP for the number in the
                // lookup field. The reply is handled by ResendOTP.
                String strNTDCustLogin = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                String requestData = basePage.soapRequestdata(strNTDCustLogin, "KSD_ResendCOTP");
                ResendOTP(requestData, "KSD_ResendCOTP");
            }
        });

        /************** Send money popup ********************/
        try {
            // Send-money sheet. It is inflated with no parent because BottomDialog hosts it, and
            // it is kept in customView so selectRecepient can attach it to a new dialog.
            LayoutInflater bottomDialoIflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = bottomDialoIflater.inflate(R.layout.ksd_send_detail_custom_view, null);
            final Button cancelButton = customView.findViewById(R.id.bottomDialog_cancel);
            final Button okButton = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If both IMPS and NEFT are switched off in the session, the send stops before
                    // any input is checked.
                    if (session.getInt(KSDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(KSDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String strSendAmount = bd_amount.getText().toString();
                    String strSmsPin = bd_smspin.getText().toString();

                    int trnType;
                    if (strSendAmount.length() <= 0) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Enter Amount");
                    } else if (!strSmsPin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        // IMPS checked gives mode 1. Anything else gives 2, which the confirmation
                        // text labels NEFT.
                        if (rb_imps.isChecked()) {
                            trnType = 1;
                        } else {
                            trnType = 2;
                        }

                        // When the session requires location, a permission request or a fresh fix
                        // starts here so coordinates may be ready before FinalNTDMTSend checks
                        // them. The charge lookup below does not wait for this.
                        if (session.getInt(KSDSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                            if (!BasePage.hasPermissions(KSDMTSend.this, PERMISSIONS)) {
                                ActivityCompat.requestPermissions(KSDMTSend.this, PERMISSIONS, 1);
                            } else {
                                if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
                                    getlocation();
                                }
                            }
                        }

                        GetTransactionCharge(strSendAmount, trnType);
                    }


                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel clears the chosen recipient and every send field, and makes IMPS the
                    // checked mode again. The same view is reused for the next recipient, so stale
                    // values would otherwise carry over.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
        }

        /************** Registration popup ********************/
        try {
            // Registration sheet, inflated once. It is shown by the flag 2 path of CustomerLogin,
            // with the looked-up number written into bd_sendMob first.
            LayoutInflater bottomDialoIflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationCustomView = bottomDialoIflater.inflate(R.layout.ksd_registration_custom_layout, null);
            final Button cancelButton = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            final Button okButton = registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);
            SPStateAdapter state = new SPStateAdapter(KSDMTSend.this, com.norvalia.R.layout.listview_raw, stateArray);
            state.notifyDataSetChanged();
            bd_sendState.setAdapter(state);

            // Preselects the state whose id equals the state id in ResponseString and copies its
            // name into the third address line. The loop stops at the first match; if nothing
            // matches, the spinner keeps its default position.
            boolean isBreak = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    isBreak = true;
                }
                if (isBreak) {
                    break;
                }
            }

            // Defaults from ResponseString: the first two address lines and the city start as the
            // firm city, and the pincode starts as the stored pincode. The operator can overwrite
            // all of them.
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String strSenderMob = bd_sendMob.getText().toString();
                    String strFName = bd_sendFName.getText().toString();
                    String strLName = bd_sendLName.getText().toString();
                    String strAddress1 = bd_sendAddress1.getText().toString();
                    String strAddress2 = bd_sendAddress2.getText().toString();
                    String strAddress3 = bd_sendAddress3.getText().toString();
                    String strPincode = bd_sendPincode.getText().toString();
                    String strCity = bd_sendCity.getText().toString();

                    // Checks run in field order, stop at the first failure and focus that field.
                    // Only the mobile number is length-checked: it must be exactly 10 characters,
                    // so 9 or 11 characters fail the second check.
                    if (strSenderMob.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSenderMob.length() != 10) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strFName.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (strLName.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (strAddress1.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (strAddress2.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (strAddress3.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (strPincode.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (strCity.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else {

                        // The state is sent by name, taken from stateArray at the spinner
                        // position. The spinner adapter and this list must therefore stay in the
                        // same order.
                        String regCustomer = sRequestClass.getNTDRegDetail("KCENR", strSenderMob,
                                strFName, strLName, strAddress1, strAddress2, strAddress3,
                                strPincode, strCity, stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                        String requestData = basePage.soapRequestdata(regCustomer, "KSD_CustomerEnroll");

                        // The progress dialog is closed on every reply that has a body and in
                        // onError.
                        BasePage.showProgressDialog(KSDMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestData.getBytes())
                                .setTag("KSD_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jObj);
                                                JSONObject jobjMRRESP = jObj.getJSONObject("MRRESP");
                                                int flag = jobjMRRESP.getInt("STCODE");
                                                BasePage.closeProgressDialog();
                                                // On success the registration sheet closes and the
                                                // mobile field is cleared. If OTPREQ is 1, the
                                                // shared OTP sheet opens in customer mode. Any other
                                                // value shows a success dialog, and its OK button
                                                // fills the lookup field with the registered number
                                                // and logs that sender in.
                                                if (flag == 0) {
                                                    int otpRequire = jobjMRRESP.getInt("OTPREQ");
                                                    OTPType = 1;
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();

                                                    if (otpRequire == 1) {
                                                        OTPType = 1;
                                                        // The dialog is not cancelable, so only its own
                                                        // cancel button or a successful submit closes it.
                                                        btmOTPDialog = new BottomDialog.Builder(KSDMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        OTPType = 0;
                                                        new AwesomeSuccessDialog(KSDMTSend.this)
                                                                .setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage(jobjMRRESP.getString("STMSG"))
                                                                .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_success, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        // The spinner is started here because CustomerLogin
                                                                        // ends it with loadingSuccessful or loadingFailed.
                                                                        btnSubmit.startLoading();
                                                                        editSenderMobile.setText(strSenderMob);
                                                                        CustomerLogin(strSenderMob);
                                                                    }
                                                                })
                                                                .show();
                                                    }


                                                } else {
                                                    nBasePage.showErrorDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                    }
                                });
                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every field, resets the spinner to its first item and sets OTPType
                    // back to 0, so the next opening starts blank. The flag 2 path refills the
                    // mobile field when it reopens the sheet.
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
                    OTPType = 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        /************** OTP popup ********************/
        try {
            LayoutInflater bottomDialoIflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // OTP sheet shared by customer verification and recipient deletion. Its handlers read
            // OTPType when clicked, so whoever opens the sheet must set OTPType first.
            otpCustomView = bottomDialoIflater.inflate(R.layout.ksd_db_otp_custom_layout, null);
            final Button cancelButton = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            final Button submitButton = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-enables the sheet's resend link, which a successful resend disables, so
                    // the next opening can ask for a new OTP.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strSenderOTP = bd_db_sendOTP.getText().toString();
                    if (strSenderOTP.isEmpty() || strSenderOTP.equals("")) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Enter OTP");
                    } else {

                        final String strSenderMobile = editSenderMobile.getText().toString();
                        String strAction;
                        String strXmldata;
                        // OTPType 1 verifies the sender in the lookup field with KVC. Any other
                        // value submits the delete OTP with KSDBOTP, using the sender mobile
                        // stored in the session and deleteRecpNo.
                        if (OTPType == 1) {
                            strAction = "KSD_SubmitCustOTP";
                            strXmldata = sRequestClass.getCRegOTP("KVC", strSenderMobile, strSenderOTP);
                        } else {
                            strAction = "KSD_SubmitDBOTP";
                            strXmldata = sRequestClass.getNTDDetail("KSDBOTP", session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, strSenderOTP);
                        }

                        BasePage.showProgressDialog(KSDMTSend.this);
                        String requestData = basePage.soapRequestdata(strXmldata, strAction);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestData.getBytes())
                                .setTag(strAction)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jObj);
                                                JSONObject jobjMRRESP = jObj.getJSONObject("MRRESP");
                                                int flag = jobjMRRESP.getInt("STCODE");
                                                if (flag == 0) {
                                                    btmOTPDialog.dismiss();

                                                    // After customer verification the list is cleared
                                                    // before CustomerLogin, because the login appends
                                                    // recipients and would otherwise duplicate them.
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                                        RecpArrayList.clear();
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {

                                                        // After a delete, STMSG carries the remaining
                                                        // recipients. It may be an array, a single object,
                                                        // or another value such as a text message, in which
                                                        // case the list stays empty. A single object is used
                                                        // only when it has RNO.
                                                        RecpArrayList.clear();
                                                        Object object = jobjMRRESP.get("STMSG");
                                                        if (object instanceof JSONArray) {
                                                            JSONArray jArrayRecepient = jobjMRRESP.getJSONArray("STMSG");
                                                            for (int pos = 0; pos < jArrayRecepient.length(); pos++) {
                                                                JSONObject jObjRecepient = jArrayRecepient.getJSONObject(pos);
                                                                KSDRecepientDetailGeSe recepientDetail = new KSDRecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(jObjRecepient.getString("RNO"));
                                                                recepientDetail.setRecepientId(jObjRecepient.getString("RID"));
                                                                recepientDetail.setRecepientName(jObjRecepient.getString("RNM"));
                                                                recepientDetail.setRecepientMob(jObjRecepient.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(jObjRecepient.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(jObjRecepient.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(jObjRecepient.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(jObjRecepient.getInt("ASTATUS"));

                                                                RecpArrayList.add(recepientDetail);
                                                            }
                                                        } else if (object instanceof JSONObject) {
                                                            JSONObject jObjRecepient = jobjMRRESP.getJSONObject("STMSG");
                                                            if (jObjRecepient.has("RNO")) {
                                                                KSDRecepientDetailGeSe recepientDetail = new KSDRecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(jObjRecepient.getString("RNO"));
                                                                recepientDetail.setRecepientId(jObjRecepient.getString("RID"));
                                                                recepientDetail.setRecepientName(jObjRecepient.getString("RNM"));
                                                                recepientDetail.setRecepientMob(jObjRecepient.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(jObjRecepient.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(jObjRecepient.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(jObjRecepient.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(jObjRecepient.getInt("ASTATUS"));

                                                                RecpArrayList.add(recepientDetail);
                                                            }
                                                        }

                                                        // Clears the OTP so the next delete starts blank.
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(KSDMTSend.this, "Beneficiary Deleted Successfully");

                                                        // An empty remaining list switches the screen to the
                                                        // no-recipient text. Otherwise the adapter is
                                                        // refilled from the new list.
                                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the progress dialog that ResendOTP closes when the reply or an error
                    // arrives.
                    BasePage.showProgressDialog(KSDMTSend.this);
                    String strAction, strXmldata;
                    // Customer mode resends with KRCO for the lookup number. Delete mode resends
                    // with KRDBO for the session sender number and deleteRecpNo.
                    if (OTPType == 1) {
                        strAction = "KSD_ResendCOTP";
                        strXmldata = sRequestClass.getNTDCustLogin("KRCO", editSenderMobile.getText().toString());
                    } else {
                        strAction = "KSD_ResendDBOTP";
                        strXmldata = sRequestClass.getNTDBenDelete("KRDBO", session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                    }
                    String requestData = basePage.soapRequestdata(strXmldata, strAction);
                    ResendOTP(requestData, strAction);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts a prepared SOAP body under the given action, then shows STMSG in a toast whatever
     * STCODE is. Any exception while starting the request closes the progress dialog and shows the
     * common error.
     */
    private void ResendOTP(String strXmldata, final String strAction) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strXmldata.getBytes())
                    .setTag(strAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jObj);
                                    JSONObject jobjMRRESP = jObj.getJSONObject("MRRESP");
                                    int flag = jobjMRRESP.getInt("STCODE");
                                    if (flag == 0) {
                                       // The null check covers an OTP sheet that failed to inflate
                                       // in onCreate, whose exception is caught there.
                                       if (bd_db_txtResendOTP != null){
                                           bd_db_txtResendOTP.setEnabled(false);
                                       }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // Writes the reply's OTP into the main screen's OTP field when
                                    // present and empties it otherwise, on both success and
                                    // failure codes.
                                    editSenderOTP.setText(jobjMRRESP.has("OTP") ? jobjMRRESP.getString("OTP") : "");

                                    Toast.makeText(KSDMTSend.this, jobjMRRESP.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks up a sender with stage KGC and sends the stored longitude and latitude. STCODE chooses
     * the outcome: 0 loads the sender, 2 offers registration, 3 asks for an OTP, and any other
     * code shows the message and returns to the input layout.
     */
    private void CustomerLogin(final String strSenderMob) {
        final String strStage = "KGC";
        String strLogin = sRequestClass.getKSDCustLoginone(strStage, strSenderMob, ResponseString.getLongitude(), ResponseString.getLattitude());
        String requestData = basePage.soapRequestdata(strLogin, "KSD_CustomerLogin");

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(requestData.getBytes())
                .setTag("KSD_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d(TAG, "" + jObj);
                                JSONObject jobjMRRESP = jObj.getJSONObject("MRRESP");
                                int flag = jobjMRRESP.getInt("STCODE");
                                if (flag == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // Stage 1 marks a loaded sender. The keyboard is hidden
                                    // because the input layout is about to be replaced by the
                                    // sender details.
                                    stage = 1;
                                    View view = KSDMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    JSONObject jobjMRSpread = jobjMRRESP.getJSONObject("STMSG");
                                    // Stores the customer number, mobile, name, limit, RVC, the
                                    // IMPS and NEFT flags and the location flag in the session.
                                    // The send checks and selectRecepient later read the mode and
                                    // location status from session keys.
                                    session.setSenderDetail(jobjMRSpread.getInt("CNO"), jobjMRSpread.getString("CMNO"),
                                            jobjMRSpread.getString("CNM"), jobjMRSpread.getString("LIMIT"),
                                            jobjMRSpread.getString("RVC"), jobjMRSpread.getInt("IMPS"),
                                            jobjMRSpread.getInt("NEFT"), jobjMRSpread.getInt("LOCATION"));

                                    txtSenderName.setText(jobjMRSpread.getString("CNM"));
                                    txtSenderMob.setText(jobjMRSpread.getString("CMNO"));
                                    txtSenderLimit.setText(jobjMRSpread.getString("LIMIT"));
                                    txtcpin.setText(jobjMRSpread.getString("CPIN"));
                                    Cuspin = jobjMRSpread.getString("CPIN");

                                    // A CPIN of "0" opens the customer OTP sheet and requests an
                                    // OTP with KRCO straight away, while the rest of the result
                                    // continues loading below.
                                    if (Cuspin.equals("0")) {
                                        OTPType = 1;
                                        btmOTPDialog = new BottomDialog.Builder(KSDMTSend.this)
                                                .setTitle("Add Customer OTP")
                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                .setCancelable(false)
                                                .setCustomView(otpCustomView)
                                                .build();
                                        btmOTPDialog.show();

                                        String strAction = "KSD_ResendCOTP";
                                        String strXmldata = sRequestClass.getNTDCustLogin("KRCO", editSenderMobile.getText().toString());
                                        String requestData = basePage.soapRequestdata(strXmldata, strAction);
                                        ResendOTP(requestData, strAction);
                                    }

                                    // RECP may be an array or a single object, and each entry
                                    // becomes one recipient appended to the list. When RECP is
                                    // absent, the list views keep their previous state. A missing
                                    // recipient key throws and lands in the catch, which resets
                                    // the stage.
                                    if (jobjMRSpread.has("RECP")) {
                                        Object object = jobjMRSpread.get("RECP");
                                        JSONObject jObjRecepient;
                                        if (object instanceof JSONArray) {
                                            JSONArray jArrayRecepient = jobjMRSpread.getJSONArray("RECP");
                                            for (int pos = 0; pos < jArrayRecepient.length(); pos++) {
                                                jObjRecepient = jArrayRecepient.getJSONObject(pos);
                                                KSDRecepientDetailGeSe recepientDetail = new KSDRecepientDetailGeSe();
                                                recepientDetail.setRecepientNo(jObjRecepient.getString("RNO"));
                                                recepientDetail.setRecepientId(jObjRecepient.getString("RID"));
                                                recepientDetail.setRecepientName(jObjRecepient.getString("RNM"));
                                                recepientDetail.setRecepientMob(jObjRecepient.getString("RMNO"));
                                                recepientDetail.setRecepientBank(jObjRecepient.getString("RBNM"));
                                                recepientDetail.setRecepientIFSC(jObjRecepient.getString("RIFSC"));
                                                recepientDetail.setRecepientAcNo(jObjRecepient.getString("RACNO"));
                                                recepientDetail.setAPIStatus(jObjRecepient.getInt("ASTATUS"));

                                                RecpArrayList.add(recepientDetail);
                                            }
                                        } else if (object instanceof JSONObject) {
                                            jObjRecepient = jobjMRSpread.getJSONObject("RECP");
                                            KSDRecepientDetailGeSe recepientDetail = new KSDRecepientDetailGeSe();
                                            recepientDetail.setRecepientNo(jObjRecepient.getString("RNO"));
                                            recepientDetail.setRecepientId(jObjRecepient.getString("RID"));
                                            recepientDetail.setRecepientName(jObjRecepient.getString("RNM"));
                                            recepientDetail.setRecepientMob(jObjRecepient.getString("RMNO"));
                                            recepientDetail.setRecepientBank(jObjRecepient.getString("RBNM"));
                                            recepientDetail.setRecepientIFSC(jObjRecepient.getString("RIFSC"));
                                            recepientDetail.setRecepientAcNo(jObjRecepient.getString("RACNO"));
                                            recepientDetail.setAPIStatus(jObjRecepient.getInt("ASTATUS"));

                                            RecpArrayList.add(recepientDetail);
                                        }

                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            // initView creates a new adapter every time it runs.
                                            // It also assigns the adapter field that the delete
                                            // and verify handlers use.
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Setting isHideMenu false and invalidating the menu makes
                                    // onCreateOptionsMenu run again with its items visible.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                    // When the session requires location, a missing permission is
                                    // requested; otherwise a new fix is fetched even if
                                    // coordinates are already stored.
                                    if (session.getInt(KSDSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                                        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                        if (!BasePage.hasPermissions(KSDMTSend.this, PERMISSIONS)) {
                                            ActivityCompat.requestPermissions(KSDMTSend.this, PERMISSIONS, 1);
                                        } else {
                                            getlocation();
                                        }
                                    }


                                } else if (flag == 2) {
                                    // Flag 2: the number has no registration. Pressing the error
                                    // dialog's button opens the registration sheet with the number
                                    // prefilled.
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(KSDMTSend.this)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setMessage(jobjMRRESP.getString("STMSG"))
                                            .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_dialog_error, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    bd_sendMob.setText(strSenderMob);
                                                    bdRegistration = new BottomDialog.Builder(KSDMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();

                                } else if (flag == 3) {
                                    // Flag 3: the OTP field and resend link appear, stage 2 sends
                                    // the next submit to the OTP request, and a new OTP is
                                    // requested with NRCOTP.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;

                                    nBasePage.showErrorDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                    String strNTDCustLogin = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                                    String requestData = basePage.soapRequestdata(strNTDCustLogin, "KSD_ResendCOTP");
                                    ResendOTP(requestData, "KSD_ResendCOTP");

                                    btnSubmit.loadingFailed();
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                    // Any other code returns to the input layout so a different
                                    // number can be tried.
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // A parse error or missing key also resets stage to 0, even if the
                                // success branch had already set 1. The next submit therefore
                                // starts a fresh lookup.
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                        // A network failure resets stage to 0 as well, so retrying submit repeats
                        // the lookup.
                        stage = 0;
                    }
                });
    }

    /**
     * Asks for the charge on this amount and mode to the selected recipient, with stage KGTC and
     * the IFSC, account and holder arguments sent empty. A yes/no summary follows, and only Yes
     * calls FinalNTDMTSend. An exception before the request is sent closes the progress dialog
     * without a message.
     */
    private void GetTransactionCharge(final String strAmount, final int trnType) {
        try {
            String strStage = "KGTC", strIFSCCode = "", strCANo = "", strCAHName = "";
            BasePage.showProgressDialog(KSDMTSend.this);
            String strXMLRequest = sRequestClass.getNTDTrnCharge(strStage, strAmount, trnType, session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), strIFSCCode, strCANo, strCAHName);
            String requestData = basePage.soapRequestdata(strXMLRequest, "KSD_GetTransactionCharge");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestData.getBytes())
                    .setTag("KSD_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jObj);
                                    JSONObject jobjMRRESP = jObj.getJSONObject("MRRESP");
                                    int flag = jobjMRRESP.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (flag == 0) {
                                        String strTransType;
                                        // Example: amount "500" with mode 1 produces "Amount :
                                        // 500", "TrnMode : IMPS" and "Charge : " followed by
                                        // STMSG. Mode 2 shows NEFT.
                                        if (trnType == 1) {
                                            strTransType = "IMPS";
                                        } else {
                                            strTransType = "NEFT";
                                        }
                                        TrnCharge = jobjMRRESP.getString("STMSG");
                                        String txtMsg = "Recpient Name : " + selectedRecp.getRecepientName() + "\nBank Name : " + selectedRecp.getRecepientBank() + "\nA/c no : " + selectedRecp.getRecepientAcNo() + "\nMobile No : " + selectedRecp.getRecepientMob() + "\nAmount : " + strAmount + "\nTrnMode : " + strTransType + "\nCharge : " + TrnCharge;
                                        new AwesomeInfoDialog(KSDMTSend.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(txtMsg)
                                                .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_dialog_info, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_yes_button))
                                                .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                .setNegativeButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_no_button))
                                                .setNegativeButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                .setNegativeButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        FinalNTDMTSend(strAmount, trnType);
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();
                                    } else {
                                        nBasePage.showErrorDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Makes the list visible and attaches a new adapter over RecpArrayList. The layout depends on
     * screen width in dp: 1200 and above gives three grid columns, 800 to 1199 gives two, and
     * anything narrower gives a single vertical list.
     */
    private void initView() {

        txtNoRecp.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view_recycler_view);
        if (getScreenWidthDp() >= 1200) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(KSDMTSend.this, 3));
        } else if (getScreenWidthDp() >= 800) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(KSDMTSend.this, 2));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(KSDMTSend.this));
        }
        // The adapter field is assigned here, and the delete, verify and OTP-delete handlers use
        // it afterwards. Those handlers therefore rely on initView having run at least once.
        mRecyclerView.setAdapter(adapter = new KSDRecyclerViewAdapter(KSDMTSend.this));
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();


        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing does not reload recipients. After two seconds it advances the adapter
                // colour and stops the spinner. Example: with color_2 at 4 the adapter gets 5; on
                // the next refresh 5 is above 4, resets to 0, and the adapter gets 1.
                new Handler().postDelayed(() -> {


                    if (color_2 > 4) {
                        color_2 = 0;
                    }
                    adapter.setColor(++color_2);
                    swipeRefreshLayout.setRefreshing(false);
                }, 2000);
            }
        });

    }

    /**
     * Sends the transfer with stage KTR, the amount, the mode, the session sender mobile, the
     * recipient id, and the stored longitude, latitude and accuracy.
     */
    private void FinalNTDMTSend(final String strAmount, final int strTransMode) {
        try {

            // When the session requires location and any of the three values is empty, nothing is
            // sent and no progress dialog is opened.
            if (session.getInt(KSDSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitude().isEmpty() || ResponseString.getAccurncy().isEmpty()) {
                    nBasePage.showErrorDialog(KSDMTSend.this, "Location detail not found");
                    return;
                }
            }

            String strStage = "KTR";
            BasePage.showProgressDialog(KSDMTSend.this);
            String strXMLRequest = sRequestClass.getNTDTrnCharge(strStage, strAmount, strTransMode, session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientId(), ResponseString.getLongitude(), ResponseString.getLattitude(), ResponseString.getAccurncy());
            String requestData = basePage.soapRequestdata(strXMLRequest, "KSD_TransactionRequest");

            // This client is used only for the transaction request, so it waits up to three
            // minutes each to connect, read and write, instead of using the shared client's
            // timeouts.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestData.getBytes())
                    .setTag("KSD_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(client)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jObj);
                                    JSONObject jobjMRRESP = jObj.getJSONObject("MRRESP");
                                    int flag = jobjMRRESP.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // On success the send sheet closes, and ResponseString
                                    // receives the new balance, discount and outstanding before
                                    // updateHomeUI runs. The form is reset to blank with IMPS
                                    // checked, and the shown limit is updated from the reply.
                                    if (flag == 0) {
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                        ResponseString.setBal(jobjMRRESP.getString("BALANCE"));
                                        ResponseString.setCommision(jobjMRRESP.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(jobjMRRESP.getString("OS"));
                                        txtSenderLimit.setText(jobjMRRESP.getString("LIMIT"));
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        BasePage.updateHomeUI(KSDMTSend.this);
                                    } else {
                                        nBasePage.showErrorDialog(KSDMTSend.this, jobjMRRESP.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }

                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates the add menu and hides every item while no sender is loaded. Returning true keeps
     * the menu displayed, even when all items are hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);

        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the add-recipient screen with the CPIN. Only a RESULT_OK reply under the same
        // request code triggers a reload in onActivityResult.
        if (id == R.id.action_add_beneficiary) {
            Intent i = new Intent(KSDMTSend.this, KSDAddRecipient.class);
            i.putExtra("cpin", Cuspin);
            startActivityForResult(i, Constants.add_recepient_code);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is cleared before CustomerLogin because the login appends recipients. The
        // lookup field still holds the current sender's number.
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == Activity.RESULT_OK) {
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            }
        }
    }

    /**
     * If both modes are off, the send sheet does not open. Otherwise each radio is shown only when
     * its mode is on, and the default choice prefers IMPS. Example: with NEFT 1 and IMPS 0, the
     * IMPS radio is hidden and NEFT is checked; with both on, IMPS is checked.
     */
    @Override
    public void selectRecepient(int position) {
        if (session.getInt(KSDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(KSDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(KSDMTSend.this, "Temporary Services Not Available");
            return;
        }

        if (session.getInt(KSDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setVisibility(View.GONE);
        } else {
            rb_imps.setVisibility(View.VISIBLE);
        }

        if (session.getInt(KSDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_neft.setVisibility(View.GONE);
        } else {
            rb_neft.setVisibility(View.VISIBLE);
        }

        if (session.getInt(KSDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_imps.setChecked(true);
        } else if (session.getInt(KSDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_neft.setChecked(true);
        } else {
            rb_imps.setChecked(true);
        }

        // position is used directly as an index into RecpArrayList. The summary lines show name
        // with mobile, and bank with account number.
        selectedRecp = RecpArrayList.get(position);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        bottomDialog = new BottomDialog.Builder(KSDMTSend.this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Replaces the current list with the supplied one and refills the adapter. A null or empty
     * list shows the no-recipient text instead and leaves the adapter as it was.
     */
    @Override
    public void verifyRecepient(ArrayList<KSDRecepientDetailGeSe> recepientList) {
        nBasePage.showSuccessDialog(KSDMTSend.this, "Beneficiary Added Successfully");
        if (recepientList != null && recepientList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recepientList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When an OTP is required, the recipient number is stored and the shared sheet switches to
     * delete mode, prefilled with strTestOTP and shown; the delete request is sent on submit.
     * Otherwise success is shown and the supplied list replaces the current one.
     */
    @Override
    public void deleteRecepient(String recepientNo, int isOTPRequired, String strTestOTP, ArrayList<KSDRecepientDetailGeSe> recepientList) {
        try {
            this.deleteRecpNo = recepientNo;
            if (isOTPRequired == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(strTestOTP);
                btmOTPDialog = new BottomDialog.Builder(KSDMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                nBasePage.showSuccessDialog(KSDMTSend.this, "Beneficiary Deleted Successfully");

                if (recepientList != null && recepientList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(recepientList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            nBasePage.showErrorDialog(KSDMTSend.this, KSDMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Same list replacement as verifyRecepient, with a different success message.
     */
    @Override
    public void verifybenRecepient(ArrayList<KSDRecepientDetailGeSe> recepientList) {
        nBasePage.showSuccessDialog(KSDMTSend.this, "Verify Beneficiary Successfully");
        if (recepientList != null && recepientList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recepientList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Screen width in density-independent pixels, truncated. Example: 1080 pixels at density 2.625
     * gives 411, so a single list column is used; 2560 pixels at density 2 gives 1280, so three
     * grid columns are used.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Treats every request code alike. If both location permissions are now granted, a fix is
     * fetched; otherwise the settings dialog is shown, including after a single denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(KSDMTSend.this, PERMISSIONS)) {
            getlocation();
        }else {
            displayNeverAskAgainDialog();
        }
    }

    /**
     * Reads a fix only when both location permissions are granted. A cached fix is stored straight
     * into ResponseString as text; without one, live updates are requested through
     * EasyLocationUtility.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);

            // With enabledOnly set to false, getBestProvider may name a provider that is switched
            // off. getLastKnownLocation then returns whatever fix that provider cached, which may
            // be null.
            provider = locationManager.getBestProvider(criteria, false);

            location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                ResponseString.setLattitude("" + location.getLatitude());
                ResponseString.setLongitude("" + location.getLongitude());
                ResponseString.setAccurncy("" + location.getAccuracy());
            }else {
                // Any running update request is stopped before a new utility object replaces the
                // old one. Its updates could not be stopped after the reference is lost.
                stopLocationSubscription();
                locationUtility = new EasyLocationUtility(KSDMTSend.this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }
    }

    /**
     * If the permission is missing, PermissionHelper asks with code 5000 and the answer comes back
     * through onPermissionsGranted. If it is present, updates start, and the first location is
     * stored and stops them, so each call yields at most one fix.
     */
    private void requestPermission(String[] permissions) {
        if (!BasePage.hasPermissions(KSDMTSend.this, permissions)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(KSDMTSend.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(KSDMTSend.this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();

            permissionHelper.requestPermissions();
        }else {
            if (locationUtility.permissionIsGranted()) {
                // Asks EasyLocationUtility to check the device location settings, passing 1 as the
                // request code, before the update request starts.
                locationUtility.checkDeviceSettings(1);

                stopLocationSubscription();
                isLocationUpdating = true;
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback(){
                    @Override
                    public void onLocationResult(Location location) {
                        ResponseString.setLattitude("" + location.getLatitude());
                        ResponseString.setLongitude("" + location.getLongitude());
                        ResponseString.setAccurncy("" + location.getAccuracy());
                        locationUtility.stopLocationUpdates();
                        isLocationUpdating = false;
                    }

                    @Override
                    public void onFailedRequest(String result) {
                        stopLocationSubscription();
                    }
                });
            }
        }
    }

    /**
     * The dialog is not cancelable, so its only way out is the button that opens this app's
     * details page in system settings. onActivityResult here does not act on the result code 100.
     */
    private void displayNeverAskAgainDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(KSDMTSend.this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }

    /**
     * Fetches location each time the screen returns, once the permissions are granted. onPause
     * stops any live updates started here.
     */
    @Override
    protected void onResume() {

        if (BasePage.hasPermissions(KSDMTSend.this, PERMISSIONS)) {
            getlocation();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationSubscription();
    }

    /**
     * Both checks matter: locationUtility is null until the first missing cached fix, and the flag
     * is false once a result has already stopped the updates.
     */
    private void stopLocationSubscription() {
        if (locationUtility != null && isLocationUpdating) {
            locationUtility.stopLocationUpdates();
            isLocationUpdating = false;
        }
    }

    /**
     * Retries requestPermission only when every permission asked came back granted, so the update
     * branch can now run. Example: one permission asked and one granted gives 1 == 1.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        if (mStringArray.length== acceptedPermissionList.size()){
            requestPermission(mStringArray);
        }
    }

    /**
     * A denial is ignored, and the stored coordinates stay as they were.
     */
    @Override
    public void onPermissionsDenied(int i, ArrayList<String> arrayList) {

    }
}
