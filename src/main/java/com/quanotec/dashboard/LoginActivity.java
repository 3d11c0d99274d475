/*
 * Runs the login screen: it checks the user ID and password, can remember them in a local table,
 * and sends a login request through LoginLib with device details and coordinates. onCreate sets up
 * shared settings, asks for storage or media, notification and location permissions, restores
 * saved credentials and theme, and wires the controls. Location is read in getlocation from the
 * last known fix; if there is none, requestPermission asks EasyLocationUtility for a live update.
 * Coordinates sit in ResponseString statics and are read when the request is built, so a login
 * sent before a fix arrives carries the values already stored. The LoginRequest callback refreshes
 * the push token when needed, then opens an OTP dialog or the home page.
 */
package com.quanotec.dashboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.norvalia.sRequestClass;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements PermissionListener so the PermissionHelper built in requestPermission can report back
 * through onPermissionsGranted and onPermissionsDenied.
 */
public class LoginActivity extends AppCompatActivity implements PermissionListener {
    AlertDialog.Builder builder;
    Button loginButton;
    Button SMSButton, btn_signup;
    EditText txtUserId;
    EditText txtPassword;
    BaseActivity ba;
    TextView forgot_pwd, footer;

    File extBaseDir;
    File tempFile;
    String user;
    String pwd;
    String PhoneModel;
    String AndroidVersion;
    String AppVersion;
    String stcode;
    /**
     * Passed as the first argument to LoginLib.callData for every login request.
     */
    private static final String TAG = "121";
    Button btnenquiry;
    View login_view, enquiry_view;
    LinearLayout login_layout, enquiry_layout;
    /**
     * Holds the set chosen by SDK level in onCreate, until getlocation narrows it to fine location
     * alone. After that, onRequestPermissionsResult and onPermissionsGranted check the narrower
     * set.
     */
    String[] PERMISSIONS;


    /**
     * Cursors over the user-info and theme tables, opened and closed within onCreate.
     */
    public static Cursor c;
    public static Cursor c2;
    /**
     * Characters a password may not contain: single quote, double quote and space. Both the typing
     * watcher and the login click check them.
     */
    char[] chars = new char[]{'\'', '"', ' '};

    CheckBox chkRem;

    DatabaseHelper db = null;
    SessionManage session;
    private PermissionHelper permissionHelper;


    private EasyLocationUtility locationUtility;

    /**
     * Appended after the phone model and a dash to form the device field of the login request;
     * starts empty.
     */
    String imei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        // Installs the crash handler only if one of this type is not already the default, so
        // recreating the activity does not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this,
                    "LoginActivity"));
        }

        // These shared settings are filled in before the DatabaseHelper is built below, so
        // anything it reads from them sees these values.
        CommonSettingGeSe.setDatabaseVersion(23);
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);

        CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
        CommonSettingGeSe.setURL("https://www.rechargeportal.example/mRechargewsa/");
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        CommonSettingGeSe.setVersion("2.5");
        CommonSettingGeSe.setApplicationID("com.quanotec");

        db = new DatabaseHelper(this);
        // Prunes the old-chat table on every launch, before the user-info and theme cursors are
        // opened.
        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat, -24);

        this.c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        this.c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);

        ba = new BaseActivity();

        ba = new BaseActivity();


        PhoneModel = android.os.Build.MODEL;
        AndroidVersion = android.os.Build.VERSION.RELEASE;
        // Hard-coded to match the version set above. The footer shows that value and the login
        // request sends this one, so keep the two in step.
        AppVersion = "2.5";

        // On API 33 and up, READ_MEDIA_IMAGES takes the place of the storage permissions, and
        // POST_NOTIFICATIONS must be granted at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
        }

        // If any permission is missing, the system dialog is shown and its answer arrives in
        // onRequestPermissionsResult, which reads location once all are granted. Otherwise
        // location is read at once.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }


        loginButton = findViewById(R.id.btn);
        btnenquiry = findViewById(R.id.btnenquiry);
        btn_signup = findViewById(R.id.signup);
        txtUserId = findViewById(R.id.username);
        txtPassword = findViewById(R.id.password);
        forgot_pwd = findViewById(R.id.forgot_password);
        chkRem = findViewById(R.id.chkRem);
        footer = findViewById(R.id.footer_login);
        login_layout = findViewById(R.id.layout_login);
        enquiry_layout = findViewById(R.id.layout_enquiry);

        login_view = findViewById(R.id.view_login);
        enquiry_view = findViewById(R.id.view_enquiry);

        // Opens the enquiry screen and finishes this one, so Back from there does not return to
        // the login form.
        btnenquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent().setClass(LoginActivity.this, Enquiry.class);
                LoginActivity.this.startActivity(i);
                LoginActivity.this.finish();
            }
        });
        // Tapping the login tab shows its indicator view and hides the enquiry one.
        login_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.login_view.setVisibility(View.VISIBLE);
                LoginActivity.this.enquiry_view.setVisibility(View.GONE);
            }
        });
        // Switching to the enquiry tab marks it, then leaves for the Enquiry screen in the same
        // way as the enquiry button.
        enquiry_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.login_view.setVisibility(View.GONE);
                LoginActivity.this.enquiry_view.setVisibility(View.VISIBLE);
                LoginActivity.this.enquiry_view.setBackgroundColor(getColor(com.norvalia.R.color.statusBarColor));
                Intent i = new Intent().setClass(LoginActivity.this, Enquiry.class);
                LoginActivity.this.startActivity(i);
                LoginActivity.this.finish();
            }
        });

        footer.setText("Version : " + CommonSettingGeSe.getVersion());

        if ("https://www.rechargeportal.example/mRechargewsa/".toLowerCase().contains("www.payportal-one.example") || "https://www.rechargeportal.example/mRechargewsa/".toLowerCase().contains("www.payportal-two.example") || "https://www.rechargeportal.example/mRechargewsa/".toLowerCase().contains("www.payportal-three.example")) {
            SMSButton.setVisibility(View.GONE);
        }


        session = new SessionManage(this);
        BaseActivity.required1 = true;
        BaseActivity.required = true;


        // Only warns while typing and never blocks input. The login click repeats the check and
        // stops there.
        txtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Boolean containX = false;
                String strtext = s.toString();
                // Example: typing "ab c" contains a space, so the error toast appears on each
                // change while the space is present.
                for (char c : chars) {
                    if (strtext.contains(Character.toString(c))) {
                        containX = true;
                    }

                }


                if (containX) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), com.norvalia.R.drawable.error);

                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // External Storage
        extBaseDir = ba.GetExternalStorage();
        // Ensures an app-named folder exists under the directory returned by GetExternalStorage;
        // if the first mkdirs fails, it is tried once more.
        File tempPath = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if (!tempPath.exists() && !tempPath.mkdirs()) {
            tempPath.mkdirs();
        }

        // Restores the first remembered row into the fields and ticks Remember. The row exists
        // only if Remember was ticked at the last login.
        if (c != null)
            if (c.getCount() > 0) {
                c.moveToFirst();
                user = c.getString(c.getColumnIndex("UserID"));
                pwd = c.getString(c.getColumnIndex("Password"));

                txtUserId.setText(user);
                txtPassword.setText(pwd);

                chkRem.setChecked(true);

            }

        c.close();

        // The first row's theme name is kept in Constants.themeDetail for other screens to read.
        if (c2 != null)
            if (c2.moveToFirst()) {
                Constants.themeDetail = c2.getString(c2.getColumnIndex("Themename"));
            }
        c2.close();

        // Used to make the password visible while the user holds the
        // eye-icon present
        // at the right corner of the EditText.
        txtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                // Pressing within the icon's width of the field's right edge shows the text
                // plainly, and releasing restores masking, so the password stays visible only
                // while held. Returning true consumes those touches so they do not move the
                // cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (txtPassword.getRight() - txtPassword
                            .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                            .width())) {
                        txtPassword
                                .setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (txtPassword.getRight() - txtPassword
                            .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                            .width())) {
                        txtPassword
                                .setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_NORMAL);
                        return true;
                    }
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order: empty user ID, empty password, forbidden password
                // characters, then non-alphanumeric user ID. The first failure shows its toast and
                // stops the login.
                if (txtUserId.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources()
                            .getString(R.string.plsenteruseid), com.norvalia.R.drawable.error);
                    txtUserId.requestFocus();
                    return;
                }

                if (txtPassword.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources()
                            .getString(R.string.plsenterpassword), com.norvalia.R.drawable.error);
                    txtPassword.requestFocus();
                    return;
                }

                int pwdlength = txtPassword.getText().toString().length();
                if (pwdlength > 0) {
                    for (char c : chars) {
                        if (txtPassword.getText().toString().contains(Character.toString(c))) {
                            BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), com.norvalia.R.drawable.error);
                            return;
                        }

                    }

                }

                // The user ID may hold only letters and digits as Character.isLetterOrDigit
                // defines them, including non-Latin letters. For example, "ab_12" is rejected
                // because of the underscore.
                if (txtUserId.getText().toString().length() != 0) {
                    Boolean containX = false;
                    for (int index = 0; index < txtUserId.getText().toString().length(); index++) {
                        if (!Character.isLetterOrDigit(txtUserId.getText().toString().charAt(index)))
                            containX = true;
                    }

                    if (containX) {
                        BasePage.toastValidationMessage(LoginActivity.this, getResources()
                                .getString(R.string.uid_error), com.norvalia.R.drawable.error);
                        txtUserId.requestFocus();
                        return;
                    }
                }

                // The table is cleared either way, so it holds at most one remembered pair. This
                // runs before the connectivity check, so unticking Remember forgets the
                // credentials even when offline.
                if (chkRem.isChecked()) {
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
                    db.insertLoginDetail(txtUserId.getText().toString(), txtPassword.getText().toString());

                } else {
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
                }
                user = txtUserId.getText().toString();
                pwd = txtPassword.getText().toString();

                if (BasePage.isInternetConnected(LoginActivity.this)) {
                    // Looks up the OTP-status table by MobileNumber equal to the entered user ID.
                    // A match sends 0 in the request's numeric argument, and no match sends 1.
                    Cursor cr = db
                            .getParticularRecord(DatabaseHelper.sqtable_OTPStatus,
                                    "MobileNumber", user);
                    String Request;
                    if (cr != null && cr.getCount() > 0) {
                        Request = sRequestClass.getLoginRequest(user, pwd, PhoneModel + "-" + imei, AndroidVersion, AppVersion, 0,
                                ResponseString.getLongitude(),
                                ResponseString.getLattitude());

                    } else {
                        Request = sRequestClass.getLoginRequest(user, pwd, PhoneModel + "-" + imei, AndroidVersion, AppVersion, 1,
                                ResponseString.getLongitude(), ResponseString.getLattitude());

                    }

                    cr.close();
                    // LoginRequest reads the user and pwd fields set just above, as well as the
                    // Request string.
                    LoginRequest(LoginActivity.this, Request, "DoLogin");

                } else {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources()
                            .getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                }
            }
        });

        btn_signup.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                Intent I = new Intent(LoginActivity.this, MemberRegistration.class);
                startActivity(I);
            }
        });


        forgot_pwd.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the login screen before opening the forgot-password screen.
                finish();
                Intent I = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(I, 1);

            }
        });

        footer.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Opens the URL held in BaseActivity.footer_url in whatever app handles
                // ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(BaseActivity.footer_url));
                startActivity(browserIntent);
            }
        });
    }

    private void getlocation() {
        // Needs both fine and coarse location; if either is missing, nothing is read and
        // ResponseString keeps its current coordinates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            {
                LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                // Asks for a coarse, no-cost provider. Passing false to getBestProvider lets it
                // return a provider that is currently disabled.
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);
                String provider = locationManager.getBestProvider(criteria, false);

                @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
                // Stores latitude, longitude and accuracy as strings by concatenating with "",
                // e.g. 12.97 becomes "12.97".
                if (location != null) {
                    ResponseString.setLattitude(location.getLatitude() + "");
                    ResponseString.setLongitude(location.getLongitude() + "");
                    ResponseString.setAccurncy(location.getAccuracy() + "");
                } else {
                    // With no cached fix, it creates the location utility, narrows PERMISSIONS to
                    // fine location, and goes through requestPermission to get a live update.
                    locationUtility = new EasyLocationUtility(this);
                    PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                    requestPermission(PERMISSIONS);


                }
            }
        }
    }


    /**
     * Hands the prepared request, credentials and current coordinates to LoginLib.callData. The
     * callback gets a status string and reads the rest of the outcome from ResponseString statics
     * such as getOTPStatus and getStmsg.
     */
    public void LoginRequest(final Context mContext, String Request, final String mMethodName) {
        final LoginLib lg = new LoginLib(this);
        lg.callData(TAG, mMethodName, user, pwd, Request, ResponseString.getLongitude(), ResponseString.getLattitude(), new callback() {
            @Override
            public void run(String arrVersionStatus) {
                try {
                    // A status of "0" takes the success path. Any other value closes the progress
                    // dialog and shows the server message from ResponseString.getStmsg.
                    if (arrVersionStatus.equalsIgnoreCase("0")) {

                        // If no token has been recorded, it fetches the Firebase token and sends
                        // it. Otherwise it resends only when the stored token differs from
                        // ResponseString.getNotifyKey. An empty token is never sent.
                        if (!session.getTokenStatus()) {
                            session.setToken(FirebaseInstanceId.getInstance().getToken());
                            if (!session.getToken().isEmpty()) {
                                try {
                                    BasePage bp = new BasePage();
                                    bp.sendTokenToServer(LoginActivity.this, session, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.toastValidationMessage(LoginActivity.this,
                                            getResources().getString(com.norvalia.R.string.error_occured),
                                            com.norvalia.R.drawable.error);
                                }
                            }

                        } else {
                            if (!session.getToken().equals(ResponseString.getNotifyKey())) {
                                session.setToken(FirebaseInstanceId.getInstance().getToken());
                                if (!session.getToken().isEmpty()) {
                                    try {
                                        BasePage bp = new BasePage();
                                        bp.sendTokenToServer(LoginActivity.this, session, false, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.toastValidationMessage(LoginActivity.this,
                                                getResources().getString(com.norvalia.R.string.error_occured),
                                                com.norvalia.R.drawable.error);
                                    }
                                }
                            }
                        }
                        // The progress dialog is closed before the next screen or dialog appears,
                        // on both the OTP and home-page branches.
                        BasePage.closeProgressDialog();
                        // An OTP status of 1 shows a LoginOTP dialog that cannot be cancelled; any
                        // other value opens HomePage. This activity is not finished on either
                        // branch.
                        if (ResponseString.getOTPStatus() == 1) {
                            FragmentManager fm = getFragmentManager();
                            final LoginOTP rd = new LoginOTP();
                            rd.setCancelable(false);
                            rd.show(fm, "dialog");

                        } else {
                            Intent i = new Intent(LoginActivity.this, HomePage.class);
                            LoginActivity.this.overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                            LoginActivity.this.startActivity(i);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }

                } catch (NullPointerException e) {
                    // Each failure inside the callback is logged to Crashlytics, printed, and
                    // reported with the same generic error toast.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                } catch (ArithmeticException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                }

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still showing when the screen loses focus, e.g. while a login
        // request is running.
        BaseActivity.closeProgressDialog();

    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation. Yes sends the user to the home screen and finishes this activity;
        // No just closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(startMain);

                        finish();

                    }
                }).create().show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the whole PERMISSIONS set rather than grantResults, so a partial grant leaves
        // location unread.
        if (BasePage.hasPermissions(this, PERMISSIONS)) {
            getlocation();

        }
    }

    /**
     * Opens this app's page in the system settings, where denied permissions can be granted by
     * hand. It cannot be cancelled, so the user must press the button.
     */
    private void displayNeverAskAgainDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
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

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // When every requested permission is accepted, it calls requestPermission again. Since the
        // permission is now held, that call takes the live-location branch.
        if (PERMISSIONS.length == acceptedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> acceptedPermissionList) {
    }

    /**
     * While location is missing, it asks for the LOCATION permission group through
     * PermissionHelper with code 5000, and the answer comes back through the listener methods.
     * Once granted, it requests a live fix instead.
     */
    private void requestPermission(@NonNull String[] PERMISSIONS) {
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            permissionHelper = PermissionHelper.Builder().with(this)
                    .requestCode(5000) // Unique code to handle permissions

                    .setPermissionResultCallback(this) // To notify permission result
                    .askFor(Permission.LOCATION) // Provide all permissions you want to request explicitly
                    .rationalMessage("Permissions are required for app to work properly") // Message to display when user explicitly denies any permission
                    .build();  // Get instance

            permissionHelper.requestPermissions(); // Request permission
        } else {
            if (locationUtility.permissionIsGranted()) {
                // Asks the utility to check the device's location settings with request code 1
                // before starting updates.
                locationUtility.checkDeviceSettings(1);

                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        ResponseString.setLattitude(location.getLatitude() + "");
                        ResponseString.setLongitude(location.getLongitude() + "");
                        ResponseString.setAccurncy(location.getAccuracy() + "");
                        // Stops updates after the first fix, so each call produces a single
                        // reading.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String s) {
                    }
                });
            }
        }

    }
}
