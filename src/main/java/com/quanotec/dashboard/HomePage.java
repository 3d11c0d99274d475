/*
 * Home dashboard screen that shows the firm name and balance in the action bar, a grid of menu
 * entries built from Constants.finalArray, and a scrolling news ticker. On creation it installs
 * the crash handler, asks for media or storage, notification and location permissions, and reads
 * member type and RT level from ResponseString to pick between loading the operator list or the
 * member list, each behind a one-time flag. The location path runs from onCreate or
 * onRequestPermissionsResult into getlocation, which stores a cached fix in ResponseString. With
 * no cached fix it goes through requestPermission and PermissionHelper to onPermissionsGranted,
 * which calls requestPermission again to start live updates. A receiver registered in onResume and
 * unregistered in onPause refreshes the ticker text and balance subtitle from broadcasts.
 */
package com.quanotec.dashboard;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.LoginLib;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.GridviewAdapter;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;

/**
 * DialogClickListener supplies onFinishEditDialog and selectCall, clearControl supplies
 * onClearControl, and PermissionListener receives the grant and deny results that PermissionHelper
 * raises from requestPermission.
 */
public class HomePage extends BaseActivity implements DialogClickListener, clearControl, PermissionListener {
    public static final int MG_Intent_Code = 1236;
    GridView gridView;
    Integer colorcode;
    GridviewAdapter mAdapter;
    String sessionid, accesskey, accesstimeout;
    /**
     * Static and assigned in onCreate, then passed to checkUpdates on whichever branch runs the
     * one-time startup work.
     */
    static int versionCode;
    DatabaseHelper db;
    String[] PERMISSIONS;
    /**
     * Request code handed to PermissionHelper; onPermissionsGranted does not compare it, so any
     * grant result is handled the same way.
     */
    private int PERMISSIONS_REQUEST = 5000;
    private PermissionHelper permissionHelper;
    /**
     * Created only in getlocation when no last known location exists, and used by
     * requestPermission to start live updates once permission is held.
     */
    private EasyLocationUtility locationUtility;
    private String imei = "";
    RelativeLayout rootlayout;

    /**
     * Static so setHomeBal can update the subtitle of the action bar captured in onCreate;
     * setHomeBal skips the update while it is null.
     */
    static ActionBar actionBar;
    static String bal;
    TextView textViewMarqToLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // The instanceof check installs ExceptionHandler only once per process, so a recreated
        // activity does not wrap the existing handler in another one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(HomePage.this));
        }

        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);

        String firm = ResponseString.getFirm();
        String balance = ResponseString.getBal();

        bal = balance;
        // The font tag renders the firm name in white on the coloured action bar background.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + firm + "</font>"));
        setHomeBal(HomePage.this);

        enabledReceiver(HomePage.this);

        db = new DatabaseHelper(this);
        registerBroadCast(HomePage.this, update_broadcast, "home_bal_update");

        // Passed to checkUpdates inside the one-time branches below.
        versionCode = 17;

        gridView = findViewById(R.id.gridView1);
        rootlayout = findViewById(R.id.rootLayout);

        textViewMarqToLeft = findViewById(R.id.home_foter);
        // A marquee TextView scrolls only while selected and single-line, so both calls are needed
        // for the ticker to move.
        textViewMarqToLeft.setSelected(true);
        textViewMarqToLeft.setSingleLine(true);
        textViewMarqToLeft.setText(newsInfo);

        // From API 33 the broad storage permissions are replaced by READ_MEDIA_IMAGES, and
        // POST_NOTIFICATIONS becomes a runtime permission, so the requested set differs by SDK
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }
        // If any permission is missing, the system dialog opens with request code 1, and
        // getlocation then runs from onRequestPermissionsResult once all are granted.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        try {
            String sMemberType = ResponseString.getMemberType();
            String sRTType = ResponseString.getRTLevel();

            // Parses only when both strings are non-empty; otherwise Constants keep their earlier
            // values. For example, "3" and "2" give membertype 3 and rtlevel 2, and 3 >= 2 selects
            // the operator-list branch below.
            if (!sMemberType.equalsIgnoreCase("") && !sRTType.equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);

            // On a non-numeric value, Constants stay unchanged, the error is logged to Crashlytics
            // and a toast is shown.
            Toast.makeText(HomePage.this, getResources().getString(com.norvalia.R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }

        try {
            // The same comparison decides the options menu in onCreateOptionsMenu, so screen setup
            // and menu stay consistent.
            if (Constants.membertype >= Constants.rtlevel) {


                // required1 is set to false once this block finishes, so a recreated HomePage
                // skips news, operator loading and the update check while it stays false.
                if (required1) {
                    NewsWebServiceCall(HomePage.this);

                    // The cached operator table is cleared before the count check, so the service
                    // list is requested again when the table is then empty.
                    db.deleteData(DatabaseHelper.sqtable_OperatorList);
                    Cursor res = db.getRecordList(DatabaseHelper.sqtable_OperatorList);

                    // A null cursor counts as empty, and the cursor is closed before the async
                    // task starts so it is not leaked.
                    boolean noOperators = res == null || res.getCount() <= 0;
                    if (res != null) {
                        res.close();
                    }
                    if (noOperators) {
                        // The callback ignores the list; the task is started through onPreExecute
                        // with the service method name and the column keys it reads.
                        new AsynctaskOperatorList(HomePage.this, new operatorListCallback() {
                            @Override
                            public void run(ArrayList<OperatorListGeSe> itemList) {

                            }
                        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true).onPreExecute("GetServiceList");
                    }
                    checkUpdates(HomePage.this, versionCode);

                    required1 = false;
                }
                // The menu array is built only when still null, so the static functions list is
                // kept between activity instances.
                if (Constants.finalArray == null) {

                    LoginLib.setHashMap();
                    LoginLib.setFunctions();
                }

            } else {

                // Counterpart of required1 for the member-list branch, cleared after the first run
                // in the same way.
                if (required) {
                    NewsWebServiceCall(HomePage.this);

                    try {
                        // Wrapped in its own try so a failure starting the member list still lets
                        // checkUpdates run and required be cleared.
                        new AsynctaskMemberList(HomePage.this, new MemberListCallback() {
                            @Override
                            public void run(ArrayList<MemebrListGeSe> itemList) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                    checkUpdates(HomePage.this, versionCode);

                    required = false;
                }
                if (Constants.finalArray == null) {
                    LoginLib.setHashMap();
                    LoginLib.setFunctions();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        /*This adapter is used to store the array of menu and assing it to the view*/
        mAdapter = new GridviewAdapter(HomePage.this, R.layout.gridview_row, Constants.finalArray, rootlayout);
        mAdapter.notifyDataSetChanged();
        gridView.setAdapter(mAdapter);

        try {
            // A failure here is only printed, not reported to Crashlytics, and the listener below
            // is still attached.
            GetStateList(HomePage.this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        /*News click */
        textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // When offline the tap does nothing and no message is shown.
                    if (BasePage.isInternetConnected(HomePage.this)) {
                        AsynctaskNewsTicker wst = new AsynctaskNewsTicker(HomePage.this, new callback() {
                            @Override
                            public void run(String result) {

                                // The progress dialog opened just before the request is closed in
                                // the callback for both success and failure.
                                BasePage.closeProgressDialog();

                                // Status code "0" is treated as success: the result becomes
                                // newsInfo and NewsTickerActivity opens with a slide animation.
                                if (ResponseString.getStcode().equals("0")) {
                                    newsInfo = result;

                                    Intent intent = new Intent(HomePage.this, NewsTickerActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                    // HomePage is finished, so it is removed from the back stack
                                    // after the news screen opens.
                                    finish();
                                } else {
                                    try {
                                        BasePage.toastValidationMessage(HomePage.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        BasePage.showProgressDialog(HomePage.this);
                        wst.onPreExecute("GetNewsList");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
        /*End News Click*/
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer; the exit prompt appears only when no drawer
        // is open.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage("Do you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
                            // Confirming exit calls logout rather than only finishing the
                            // activity.
                            logout(HomePage.this);
                        }
                    }).create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The sign-out id comes from this app's resources and the recharge-status id from the
        // norvalia resources, matching the two menus inflated above.
        if (item.getItemId() == R.id.action_signout) {
            logout(HomePage.this);

        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(HomePage.this);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Registered on each resume to pair with the unregister in onPause, so the receiver is
        // active only while the screen is in the foreground.
        registerBroadCast(HomePage.this, update_broadcast, "home_bal_update");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        unregisterBroadCast(HomePage.this, update_broadcast);
        // Closing the shared progress dialog here keeps it from being left attached to a paused
        // activity.
        closeProgressDialog();
        super.onPause();

    }

    public void onFinishEditDialog() {

        // Reads the status code and message left in ResponseString; "0" shows the message in an
        // alert dialog, anything else shows an error toast.
        if (ResponseString.getStcode().equals("0")) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(R.string.app_name);
            builder2.setMessage(ResponseString.getStmsg());
            builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog1,
                                    int which) {
                    dialog1.dismiss();
                }
            });

            // The home UI is refreshed before the dialog is shown, so the new values are already
            // visible behind it.
            updateHomeUI(HomePage.this);

            builder2.show();

        } else {
            BasePage.toastValidationMessage(HomePage.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reads the balance again from ResponseString on every call, so a balance broadcast shows the
     * latest value; any exception is only printed.
     */
    public void setHomeBal(Context context) {
        try {
            if (actionBar != null) {
                bal = ResponseString.getBal();
                actionBar.setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + context.getResources().getString(com.norvalia.R.string.bal) + ": " + bal + "</font>"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two extras are checked independently, so one intent can update both the ticker text and
     * the balance.
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean isNews = intent.getBooleanExtra("isNews", false);
            if (isNews) {
                // Only the ticker view changes here; this local variable is separate from the
                // newsInfo field that onCreate reads.
                String newsInfo = intent.getStringExtra("news");
                textViewMarqToLeft.setText(newsInfo);
            }
            Boolean isBal = intent.getBooleanExtra("isBal", false);
            if (isBal) {
                setHomeBal(context);
            }
        }
    };


    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions) {
        // Proceeds only when every requested permission was granted, which is when the counts
        // match. For example, after getlocation narrows PERMISSIONS to fine location only, one
        // grant gives 1 == 1 and requestPermission takes its update branch.
        if (PERMISSIONS.length == grantedPermissions.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    /**
     * Denials are not acted on, so no live location request starts.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The whole PERMISSIONS array is checked regardless of requestCode, and getlocation may
        // already have narrowed that array to fine location only.
        if (hasPermissions(HomePage.this, PERMISSIONS)) {
            getlocation();
        }

    }


    private void getlocation() {

        // Both fine and coarse location must be granted; otherwise no location is read and
        // ResponseString keeps its old coordinates.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Coarse accuracy with no cost; passing false to getBestProvider lets it pick a
            // provider even if that provider is disabled.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (location != null) {
                // Coordinates and accuracy are stored as strings by concatenation with an empty
                // string.
                ResponseString.setLattitude(location.getLatitude() + "");
                ResponseString.setLongitude(location.getLongitude() + "");
                ResponseString.setAccurncy(location.getAccuracy() + "");

            }else{

                // No cached fix: fall back to live location updates
                locationUtility = new EasyLocationUtility(this);
                // PERMISSIONS is replaced here, so later hasPermissions checks in
                // onRequestPermissionsResult and onPermissionsGranted test only fine location.
                PERMISSIONS = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);

            }

        }
    }


    /**
     * Opens this app's details page in system settings with request code 100; onActivityResult
     * takes no action for it.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
     * Without the permissions it asks through PermissionHelper, whose result comes back to
     * onPermissionsGranted; with them it starts live updates through locationUtility.
     */
    private void requestPermission(String[] permission) {
        if (!hasPermissions(this, permission)) {
            // Asks for the library's LOCATION permission group with PERMISSIONS_REQUEST and shows
            // the rationale text when the helper needs to explain it.
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(PERMISSIONS_REQUEST)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        ResponseString.setLattitude(location.getLatitude() + "");
                        ResponseString.setLongitude(location.getLongitude() + "");
                        ResponseString.setAccurncy(location.getAccuracy() + "");

                        // Updates stop after the first result, so a single fresh fix is stored in
                        // ResponseString.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String result) {

                    }
                });

            }

        }
    }

    @Override
    public void selectCall(int position) {
        // The position argument is not used; the call only stores the primary colour in colorcode.
        colorcode = getColor(com.norvalia.R.color.colorPrimary);
    }

    @Override
    public void onClearControl() {

    }
}
