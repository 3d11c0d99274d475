/*
 * Base activity that wraps every subclass layout in a drawer shell with a member header, a
 * title-driven navigation list and swipe-to-refresh. It also supplies shared helpers for dialogs,
 * SOAP requests, SQLite list reading, dates, files, Base64 images and receipt printing. A
 * subclass's setContentView(int) inflates the shell, nests the subclass layout and then runs the
 * no-argument onCreate, which reads ResponseString to fill the header and build the drawer. Drawer
 * taps either run network tasks here or are forwarded as local broadcasts. Header views, the wait
 * dialog and the alert dialog live in static fields, so static helpers act on the most recently
 * built screen.
 */
package com.norvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.DrawerListAdapter;
import com.norvalia.AsyncLib.AsyncSendToken;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OfflenTrnGese;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the navigation-view listener so setUpNavView can register the activity itself.
 * Subclasses change the shell only through the protected hooks useToolbar and useDrawerToggle, and
 * by overriding onOptionsItemSelected.
 */
public class BasePage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Root of the shell, inflated in setContentView and null until then; every drawer branch
     * closes the start-side drawer through it.
     */
    public DrawerLayout fullLayout;
    /**
     * Rebuilt from scratch on each setmDrawerList call, so an adapter made earlier still points at
     * the old list. The refresh path therefore builds a new DrawerListAdapter after rebuilding.
     */
    ArrayList<drawer_listview_item> drawerArray;
    /**
     * Scratch holder that is reassigned for each entry while the drawer list is built; it carries
     * no state between calls.
     */
    drawer_listview_item drawerlist;
    DrawerListAdapter adapter;
    public ListView mDrawerList;
    View mHeader;
    /**
     * Drawer titles read from string resources in onCreate. The item click handler matches on the
     * visible title text, so these strings act as the identifiers of the menu entries. Two entries
     * with the same text would take the same branch.
     */
    String home, trnstatus, balance, contactus, ctc, chat, logout, syncUser, lastrecharge, comingsoon, notification;
    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * Static so that static helpers such as updateHomeUI and setOnlyBalance can reach them without
     * an activity reference. Each onCreate overwrites them with the header of the newest screen,
     * and before the first onCreate they are null.
     */
    static TextView name,userOutstanding;
    static TextView userbal;
    static TextView userdisc;
    static TextView footer;
    public static String footer_url = "https://www.vendor.example/";
    static String tcLink="";
    /**
     * Holds the message for the last rule that checkSMSPin rejected. Callers read it after a false
     * result, and it keeps its old text after a successful check.
     */
    public static String ErrorSMSPin="";
    /**
     * Initial Volley timeout in milliseconds (60 s) for the logo and state-list requests. With
     * Volley's default retry count of one and backoff multiplier of one, the retry waits 60000 +
     * 60000 × 1 = 120000 ms.
     */
    public static int connectTimeout  =  60000;
    /**
     * Written by the setBalance callback with the latest balance sentence.
     */
    protected String msg;
    /**
     * The sync chain keeps its tasks in fields because each task's callback starts the next one
     * through its field. All of them must be assigned before the first task is started.
     */
    AsynctaskMemberList memberListTask;
    AsynctaskNewsTicker newsTickerTask;
    AsynctaskPaymentMode payAsynctask;
    AsynctaskPatternList myTask;
    AsynctaskGroupList myTask2;
    SessionManage session;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared database handle. Many methods replace it with a new DatabaseHelper for the context
     * they receive, while OperatorList(String,int), offlinetrn and GetList() use whatever it
     * holds, which onCreate sets.
     */
    protected DatabaseHelper db;
    public static HashMap<String,Integer> PaymentModeList;

    /**
     * Replaces the normal content setup. The base layout is inflated as the root, and the
     * navigation header is inflated on its own so it can later be added as a list header. The
     * subclass layout is then inflated straight into the activity_content frame. The shell is
     * attached before onCreate() runs because the findViewById calls there only find views once
     * the activity has its content.
     */
    @Override
    public void setContentView(int layoutResID) {
        fullLayout = (DrawerLayout)getLayoutInflater().inflate(R.layout.basexml,null);
        mHeader = getLayoutInflater().inflate(R.layout.nav_header,null,false);
        FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID,activityContainer,true);
        super.setContentView(fullLayout);
        // Runs the no-argument wiring on every setContentView(int) call. Calling it twice
        // re-creates the helper, re-reads the header and registers all listeners again.
        onCreate();
    }

    /**
     * Not the framework lifecycle method, since it takes no Bundle. It is called only from
     * setContentView(int) and expects fullLayout and mHeader to be inflated already.
     */
    protected void onCreate() {

        home=this.getResources().getString(R.string.home_page);
        trnstatus=this.getResources().getString(R.string.trnstatus);
        balance=this.getResources().getString(R.string.balance);
        contactus=this.getResources().getString(R.string.contactus);
        logout=this.getResources().getString(R.string.btn_logout);
        syncUser=this.getResources().getString(R.string.syncuser);
        lastrecharge=this.getResources().getString(R.string.ministatement);
        comingsoon=this.getResources().getString(R.string.comingsoon);
        notification=this.getResources().getString(R.string.notification_txt);
        ctc=this.getResources().getString(R.string.ctc_tequest);
        chat=this.getResources().getString(R.string.whatsapp);
        db = new DatabaseHelper(this);

        mDrawerList = findViewById(R.id.drawer_list);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.navigationView);
        // Header views are looked up in mHeader rather than the activity, because the header is
        // not part of the activity's view tree until it is added to the drawer list below.
        name = (TextView) mHeader.findViewById(R.id.header_userName);
        userbal = (TextView) mHeader.findViewById(R.id.userBal);
        userdisc = (TextView) mHeader.findViewById(R.id.userDisc);
        userOutstanding = (TextView) mHeader.findViewById(R.id.userOutstanding);
        footer = findViewById(R.id.footer);

        // An empty value leaves the previous static Constants value in place. A non-numeric value
        // throws NumberFormatException out of onCreate.
        if(!ResponseString.getMemberType().isEmpty()){
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        }
        if(!ResponseString.getRTLevel().isEmpty()){
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
        }

        // Must run before the adapter is created further down, because that adapter is built over
        // drawerArray.
        setmDrawerList();

        name.setText(ResponseString.getFirm());
        userbal.setText(ResponseString.getBal());
        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());
        footer.setText("Version : " + CommonSettingGeSe.getVersion());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // A very short pull distance of 10 px is enough to trigger a refresh.
        swipeRefreshLayout.setDistanceToTriggerSync(10);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The refresh shows the spinner for a fixed 4000 ms, then starts a background balance
        // request and rebuilds the drawer from the current ResponseString rights. The balance
        // result arrives later through updateHomeUI, not before the spinner stops.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // new Handler() binds to the looper of the calling thread, which here is the UI
                // thread, so the delayed code may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        setBalance();
                        setmDrawerList();
                        adapter = new DrawerListAdapter(BasePage.this, R.layout.drawer_listview_item, drawerArray);
                        mDrawerList.setAdapter(adapter);
                    }
                }, 4000);
            }
        });

        adapter = new DrawerListAdapter(this, R.layout.drawer_listview_item, drawerArray);
        // The header is added as non-selectable before setAdapter, so it cannot fire an item
        // click. List positions shift by one, which does not matter because clicks are resolved by
        // title text, not by index.
        mDrawerList.addHeaderView(mHeader,null,false);
        mDrawerList.setAdapter(adapter);

        // Subclasses override useToolbar to hide the toolbar and run without an action bar.
        if (useToolbar()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        setUpNavView();
        // Swipe-to-refresh is enabled only while the first visible row is position 0 (the header).
        // Pulling down inside a scrolled list therefore scrolls it instead of refreshing.
        mDrawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }

            }
        });

        // Opens footer_url with an ACTION_VIEW intent. If no app on the device handles it,
        // startActivity throws ActivityNotFoundException.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(footer_url));
                startActivity(browserIntent);
            }
        });

        // Each row's root must be a LinearLayout containing R.id.title, since the handler casts
        // the row view and reads that title to pick a branch.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //option list click event.
            @Override
            public void onItemClick(AdapterView<?> arg0, View info, int index, long arg3) {
                //get title from the item's title TextView
                String mtitle = ((TextView) ((LinearLayout) info).findViewById(R.id.title)).getText().toString();
                // Balance entry: closes the drawer and, when a network is connected, fetches the
                // balance and shows it in a blocking dialog. With no connection this branch shows
                // nothing.
                if (mtitle.equals(getResources().getString(R.string.balance))) {
                    fullLayout.closeDrawer(Gravity.START);
                    try {
                        if (isInternetConnected(BasePage.this)) {
                            // Same balance task as in setBalance except for the last constructor
                            // argument (true here, false there). The callback reads the shared
                            // ResponseString values at callback time rather than the result
                            // string.
                            new AsynctaskgetBalance(BasePage.this, new callback() {
                                @Override
                                public void run(String result) {
                                    String msg = "Your Current Balance is " + ResponseString.getBal() + "\n"
                                                + "Your Discount is " + ResponseString.getCommision();
                                    updateHomeUI(BasePage.this);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                                    builder.setMessage(msg)
                                            .setCancelable(false)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setIcon(R.drawable.information)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            },"",0.0,0,"","","BALANCE","DISCOUNT",
                            true).onPreExecute("GetBalance");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                } else if (mtitle.equals(ctc)) {
                    fullLayout.closeDrawer(Gravity.START);
                    try {
                        if (isInternetConnected(BasePage.this)) {
                            new AsyncTaskCommon(BasePage.this, new callback() {
                                @Override
                                public void run(String result) {
                                    if (!ResponseString.getStcode().equals("0")) {
                                        closeProgressDialog();
                                        toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            },"","").onPreExecute("GetClickToCallCounter");
                        } else {
                            toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
                else if (mtitle.equals(getResources().getString(R.string.syncuser))) {
                    fullLayout.closeDrawer(Gravity.START);
                    if(!isFinishing()){
                        showProgressDialog(BasePage.this);
                    }
                    try {
                        if (isInternetConnected(BasePage.this)) {
                            session = new SessionManage(BasePage.this);
                            final LoginLib loginLib = new LoginLib(BasePage.this);
                            // Member types "1" and "2" run the longer chain: pattern list, group
                            // list, member list, payment modes, then news. All other types run
                            // service list, then news. Each step starts the next from its
                            // callback, so the steps run one after another and never in parallel.
                            if(ResponseString.getMemberType().equals("1") || ResponseString.getMemberType().equals("2")){
                                myTask = new AsynctaskPatternList(BasePage.this, new PGinterface() {
                                    @Override
                                    public void run(ArrayList<PatternGroupGeSe> result) {
                                        myTask2.onPreExecute("GetGroupList");
                                    }
                                },"PATTERNID","PATTERNNAME");
                                myTask2 = new AsynctaskGroupList(BasePage.this, new PGinterface() {
                                    @Override
                                    public void run(ArrayList<PatternGroupGeSe> result) {
                                        memberListTask.onPreExecute("GetMemberList");
                                    }
                                },"GROUPID","GROUPNAME");
                                memberListTask = new AsynctaskMemberList(BasePage.this, new MemberListCallback() {
                                    @Override
                                    public void run(ArrayList<MemebrListGeSe> result) {
                                        payAsynctask.onPreExecute("GetPaymentMode");
                                    }
                                },"FIRMNAME","MEMBERNAME","MOBILENO","COMMISSION","BALANCE","MEMBERID","MEMBERCODE","DMRBAL");
                                payAsynctask = new AsynctaskPaymentMode(BasePage.this, new ListCallback() {
                                    @Override
                                    public void run(ArrayList<String> result) {
                                        newsTickerTask.onPreExecute("GetNewsList");
                                    }
                                },"ID","NAME", false);
                                    newsTickerTask = new AsynctaskNewsTicker(BasePage.this, new callback() {
                                        @Override
                                        public void run(String str) {
                                            // The last step posts two local broadcasts. The first,
                                            // "home_bal_update", carries the news text with isNews
                                            // true and isBal false. The second, "token_send",
                                            // carries success_dialog true and progressNeed false.
                                            Intent intent = new Intent("home_bal_update");
                                            intent.putExtra("news",str);
                                            intent.putExtra("isBal",false);
                                            intent.putExtra("isNews",true);
                                            LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                                            Intent intentTokenSend = new Intent("token_send");
                                            intentTokenSend.putExtra("success_dialog", true);
                                            intentTokenSend.putExtra("progressNeed", false);
                                            LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intentTokenSend);
                                        }
                                    });
                                // Starts the first task only after all four follow-up tasks are
                                // assigned, since myTask's callback calls myTask2, and so on down
                                // the chain.
                                myTask.onPreExecute("GetPatternList",0);
                            }else {
                                // Same final news step as the longer chain. It is assigned before
                                // the service-list task starts because that task's callback starts
                                // it.
                                newsTickerTask = new AsynctaskNewsTicker(BasePage.this, new callback() {
                                    @Override
                                    public void run(String str) {
                                        Intent intent = new Intent("home_bal_update");
                                        intent.putExtra("news",str);
                                        intent.putExtra("isBal",false);
                                        intent.putExtra("isNews",true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                                        Intent intentTokenSend = new Intent("token_send");
                                        intentTokenSend.putExtra("success_dialog", true);
                                        intentTokenSend.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intentTokenSend);
                                    }
                                });
                                new AsynctaskOperatorList(BasePage.this, new operatorListCallback() {
                                    @Override
                                    public void run(ArrayList<OperatorListGeSe> result) {
                                        newsTickerTask.onPreExecute("GetNewsList");
                                    }
                                },"SERVICEID","SERVICENAME","SMSCODE","SERVICETYPE","SERVICEMODE","OPERATORID", false).onPreExecute("GetServiceList");
                            }
                        } else {
                            toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                } else {
                    // Every other title is not handled here but forwarded as a "drawer_menu" local
                    // broadcast with the title in menu_name. That covers home, transaction status,
                    // mini statement, chat, notifications, contact us and logout, and whichever
                    // screen registered a receiver handles it.
                    Intent intent = new Intent("drawer_menu");
                    intent.putExtra("menu_name",mtitle);
                    LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * Quiet balance refresh used by swipe-to-refresh. It shows no dialog and only updates the
     * header and sends a "home_bal_update" broadcast through updateHomeUI. It does nothing when no
     * network is connected.
     */
    protected void setBalance() {
        try {
            if (isInternetConnected(this)) {
                 new AsynctaskgetBalance(BasePage.this, new callback() {
                     @Override
                     public void run(String result) {
                         msg = "Your Current Balance is " + ResponseString.getBal();
                         updateHomeUI(BasePage.this);
                     }
                 }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT",
                false).onPreExecute("GetBalance");
             }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Fetches the balance over AndroidNetworking instead of through the task class. The request
     * XML carries the mobile number and SMS password, soapRequestdata wraps it in an envelope, and
     * the body is posted with the SOAP 1.2 content type at high priority.
     */
    public void BalanceFetch() {
        try {

            String getBalReq = "<MRREQ><REQTYPE>BAL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            String envelope = soapRequestdata(getBalReq, "GetBalance");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml").addByteBody(envelope.getBytes())
                    .setTag("GetBalance")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String rs) {
                            // The reply is SOAP XML with a JSON object inside, so the JSON is cut
                            // from the first "{" to the last "}"; for a reply such as
                            // <r>{"MRRESP":{...}}</r> the cut starts at index 3. A reply without
                            // braces makes substring throw, which the catch below absorbs.
                            if (!rs.isEmpty()) {
                                try {
                                    JSONObject response = new JSONObject(rs.substring(rs.indexOf("{"), rs.lastIndexOf("}") + 1));
                                    JSONObject parentObj = response.getJSONObject("MRRESP");
                                    // Only STCODE 0 updates state; getInt also accepts the code
                                    // when it arrives as a numeric string. BALANCE, DISCOUNT and
                                    // OS from STMSG go into ResponseString and then to the header.
                                    // Other codes and transport errors leave everything unchanged.
                                    if (parentObj.getInt("STCODE") == 0) {
                                        JSONObject jsonarray = parentObj.getJSONObject("STMSG");
                                        ResponseString.setBal(jsonarray.getString("BALANCE"));
                                        ResponseString.setCommision(jsonarray.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(jsonarray.getString("OS"));
                                        updateHomeUI(BasePage.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Static entry point that refreshes the header from ResponseString. It then sends a
     * "home_bal_update" broadcast with isBal true so the visible screen refreshes its own balance
     * views. An onCreate must have run first, or the static views are null.
     */
    public static void updateHomeUI(Context context) {
        setOnlyBalance();
        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal",true);
        intent.putExtra("isNews",false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Writes discount, outstanding and balance into the static header views only, with no
     * broadcast.
     */
    public static void setOnlyBalance(){
        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());
        userbal.setText(ResponseString.getBal());
    }

    /**
     * Hook: returning false replaces the drawer toggle with a custom home-as-up indicator when a
     * toolbar is used.
     */
    protected boolean useDrawerToggle() {
        return true;
    }

    /**
     * Rebuilds the drawer entries in a fixed order. Chat, mini statement and click-to-call appear
     * only when their conditions hold. The rights codes 209, 309 and 408 checked here are the
     * codes paired with the chat tile in SDMenuCode, DTMenuCode and RTMenuCode. A null rights
     * array throws NullPointerException.
     */
    protected void setmDrawerList(){
        boolean isSecondRole = false;
        for (int j = 0; j < ResponseString.getRights().length; j++) {
            // Compared case-insensitively; a match on any one rights entry is enough.
            if (ResponseString.getRights()[j].equalsIgnoreCase("209") || ResponseString.getRights()[j].equalsIgnoreCase("309") || ResponseString.getRights()[j].equalsIgnoreCase("408"))
                isSecondRole = true;
        }
        drawerArray = new ArrayList<>();

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(home);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_homepage);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(balance);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_wallet);
        drawerArray.add(drawerlist);

        if(isSecondRole){
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(chat);
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_chat);
            drawerArray.add(drawerlist);
        }

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(trnstatus);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_trnstatus);
        drawerArray.add(drawerlist);

        // Mini statement shows when membertype is at least rtlevel, both parsed in onCreate. For
        // example, membertype 4 with rtlevel 4 shows it, while 3 with 4 hides it.
        if(Constants.membertype >= Constants.rtlevel) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(lastrecharge);
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_ministatement);
            drawerArray.add(drawerlist);
        }

        if(ResponseString.getCTCStatus()) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(ctc);
            drawerlist.setDrawerMenuIcon(R.drawable.ctc);
            drawerArray.add(drawerlist);
        }

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(syncUser);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_synchronize);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(notification);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_notification);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(contactus);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_contactus);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(logout);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_signout);
        drawerArray.add(drawerlist);
    }

    protected boolean useToolbar() {
        return true;
    }

    /**
     * With the toggle, the toolbar's navigation icon opens and closes fullLayout, and syncState
     * draws the icon for the current drawer state. Without the toggle but with a toolbar, a custom
     * home-as-up icon is shown instead. With both hooks false, only the item listener is set.
     */
    protected void setUpNavView() {
        navigationView.setNavigationItemSelectedListener(this);

        if (useDrawerToggle()) {
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, fullLayout, toolbar, R.string.o_drawer, R.string.c_drawer);

            fullLayout.setDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();
        } else if (useToolbar()) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(getDrawable(R.drawable.ic_water));
            }
        }
    }

    /**
     * Closes the drawer and hands the item to onOptionsItemSelected, so subclasses handle
     * navigation-view items and toolbar items in one place.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        fullLayout.closeDrawer(Gravity.START);
        int id = item.getItemId();

        return onOptionsItemSelected(item);
    }

    /**
     * Despite its name this shows a non-cancelable AlertDialog, not a Toast. It closes the wait
     * dialog first so the two never overlap. The new dialog replaces the earlier reference in
     * Constants.toastDialog without dismissing it. A NullPointerException or IllegalStateException
     * is rethrown as a new instance of the same type; any other exception is only printed.
     */
    public static void toastValidationMessage(Context context, String message, int png) {
        try {
            closeProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setIcon(png)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            Constants.toastDialog = builder.create();
            Constants.toastDialog.setCancelable(false);
            Constants.toastDialog.show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Formats day and month with two digits and adds one to the zero-based Calendar month; day 5
     * with MONTH 2 gives "05/03/" followed by the year. Returns null if anything throws, for
     * example on a null date.
     */
    public static String convertDatetoString(Date d) {
        String dateString = null;
        try {
            final SimpleDateFormat sdfr = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DecimalFormat dt = new DecimalFormat("00");
            dt.setRoundingMode(RoundingMode.DOWN);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int month = cal.get(Calendar.MONTH);
            dateString = dt.format(cal.get(Calendar.DATE)) + "/" + dt.format(month + 1) + "/" + cal.get(Calendar.YEAR);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return dateString;
    }

    /**
     * Current device time as "dd-MM-yyyy HH:mm:ss" in the default locale; convertDateTime parses
     * the same pattern back.
     */
    public static String getDateTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date convertDateTime(String s) {
        Date dateString = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.getDefault());
            dateString = formatter.parse(s);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return dateString;
    }

    /**
     * Compares at day precision. Both dates are formatted to dd/MM/yyyy and parsed back, which
     * drops the time of day. A start time later today and the current instant both become midnight
     * of today, so the result is true; any earlier day gives false.
     */
    public static boolean checkDate(Date startDate) throws ParseException {

        SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(dates.parse(convertDatetoString(startDate)));
        cal2.setTime(dates.parse(convertDatetoString(new Date())));
        //true if startDate is today or later
        if (cal1.after(cal2) || cal1.equals(cal2))
            return true;
        else
            return false;
    }

    /**
     * When a network is connected, sends the stored device token and records success when STCODE
     * is "0", failure otherwise. With isDisplay set, the refresh-success dialog follows, and
     * isError is passed through to the task. With no connection nothing is sent and the token
     * status stays as it was.
     */
    public void sendTokenToServer(final Context context, final SessionManage sessionMng,final boolean isDisplay,final boolean isError) throws Exception {
        db = new DatabaseHelper(context);
        try {
            if (isInternetConnected(context)) {
              new AsyncSendToken(context, new callback() {
                  @Override
                  public void run(String result) {
                      if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                          sessionMng.setTokenStatus(true);
                      } else {
                          sessionMng.setTokenStatus(false);
                      }
                      if (isDisplay) {
                          showRefereshSuccess(context);
                      }
                  }
              },sessionMng.getToken()).onPreExecute("MapDeviceID",isError);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Reports true as soon as any network from getAllNetworkInfo is in CONNECTED state, logging
     * each state it visits. A missing connectivity service or no connected network gives false.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMgr == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityMgr.getAllNetworkInfo();
            if (networkInfo != null) {
                for (NetworkInfo aNetworkInfo : networkInfo) {
                    Log.i("Class", aNetworkInfo.getState().toString());
                    if (aNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Keeps at most one wait dialog in Constants.pleaseWaitDialog: a new one is created only when
     * none is showing, so nested calls reuse the one on screen. The context must be an Activity.
     * Otherwise the cast throws ClassCastException, which is logged and turned into an error
     * dialog.
     */
    public static void showProgressDialog(Context context) {
        try {
            if (!showProgressDialogrunng()) {
                Constants.pleaseWaitDialog = new ProgressDialog(context);
                Constants.pleaseWaitDialog.setMessage(context.getResources().getString(R.string.waitMsg));
                Constants.pleaseWaitDialog.setTitle(CommonSettingGeSe.getAppName());
                Constants.pleaseWaitDialog.setIndeterminate(true);
                Constants.pleaseWaitDialog.setIcon(CommonSettingGeSe.getAppIcon());
                Constants.pleaseWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                Constants.pleaseWaitDialog.setCancelable(false);
                if(!Constants.pleaseWaitDialog.isShowing()){
                    // Skips showing when the activity reports being both finishing and destroyed.
                    if (((Activity) context).isFinishing() && ((Activity) context).isDestroyed()) {
                        // if activity is in destroy state, you can't
                        // show dialog
                        return;
                    }
                    Constants.pleaseWaitDialog.show();
                }
            }

        } catch(ClassCastException ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    public static boolean showProgressDialogrunng() {
        if (Constants.pleaseWaitDialog != null) {
            return Constants.pleaseWaitDialog.isShowing();
        }
        return false;
    }

    /**
     * Does nothing when no wait dialog exists or it is already hidden.
     */
    public static void closeProgressDialog() {
        if (Constants.pleaseWaitDialog != null) {
            if (Constants.pleaseWaitDialog.isShowing()) {
                Constants.pleaseWaitDialog.dismiss();
            }
        }
    }

    /**
     * Builds a SOAP 1.2 envelope whose header carries the login id, the password and a fixed
     * version string. The body element is named after method and holds the request XML inside
     * sRequest. The request is URL-encoded first so its tags travel as text; "<MRREQ>" becomes
     * "%3CMRREQ%3E". Returns null if building throws.
     */
    public String soapRequestdata(String methodRequestData, String method) {
        String envelope = null;
        try {
            String requestData = URLEncoder.encode(methodRequestData, "utf-8");
            envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" " +
                    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
                    " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                    "<soap:Header>" +
                    "<NRSoapHeader xmlns=\"http://tempuri.org/\">" +
                    "<UserID>" + ResponseString.getLoginId() + "</UserID>" +
                    "<Password>" + ResponseString.getLoginPassword() + "</Password>" +
                    "<Version>2.2.2-non-native</Version>" +
                    "</NRSoapHeader>" +
                    "</soap:Header>" +
                    "<soap:Body>" +
                    "<" + method + " xmlns=\"http://tempuri.org/\">" +
                    "<sRequest>" +
                    requestData +
                    "</sRequest>" +
                    "</" + method + ">" +
                    "</soap:Body>" +
                    "</soap:Envelope>";
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        return envelope;
    }

    /**
     * Appends a reason for a Volley failure to msg after two spaces, usually followed by the
     * try-again text. NoConnectionError is tested before NetworkError because in Volley it is a
     * subclass of NetworkError, so the later branch would otherwise catch it. isInternetConnected
     * then separates a device with no network from an unreachable server. Example: msg "X" with a
     * TimeoutError gives "X  " + timeout text + " " + try-again text.
     */
    public String ErrorChecking(Context context,String msg,VolleyError error){
        if (error instanceof TimeoutError) {
            msg = msg + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NoConnectionError) {
            if(isInternetConnected(context)) {
                msg = msg + "  " + context.getResources().getString(R.string.connection_error) + " " + context.getResources().getString(R.string.tryAgain);
            }else {
                msg =  msg + "  " + context.getString(R.string.checkinternet);
            }
        } else if (error instanceof AuthFailureError) {
            msg = msg + "  " + context.getResources().getString(R.string.networkAuth) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof ServerError) {
            msg =  msg + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NetworkError) {
            msg =  msg + "  " + context.getResources().getString(R.string.networkError) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            msg = msg + "  " + context.getResources().getString(R.string.error_occured) + " " + context.getResources().getString(R.string.tryAgain);
        }
        return msg;
    }

    /**
     * Loads the SD tile labels into static Constants fields and returns 16 of them in a fixed
     * order. SDMenuCode and SDDTDrwableList also hold 16 entries in matching positions; position
     * 8, for example, is chat, code "209" and the chat icon.
     */
    public static String[] addedSDHomeList(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        Constants.chat = context.getResources().getString(R.string.whatsapp);
        Constants.dth_activation = context.getResources().getString(R.string.dth_activation);
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.kyc_upload = context.getResources().getString(R.string.kyc_upload);
        Constants.addmoney = context.getResources().getString(R.string.addmoney);

        String[] homelist = {Constants.register, Constants.topup, Constants.mdebit, Constants.voucher,
                Constants.voucher_summary,
                Constants.complaint, Constants.complaint_status,Constants.trnstatus, Constants.chat, Constants.addmoney, Constants.topuprequest,
                Constants.topuprequestlist, Constants.redeem,Constants.setting, Constants.reports, Constants.kyc_upload};
        return homelist;
    }

    /**
     * Same labels in the same order as addedSDHomeList. This list pairs position by position with
     * DTMenuCode and the shared SDDTDrwableList.
     */
    public static String[] addedDTHomeList(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        Constants.chat = context.getResources().getString(R.string.whatsapp);
        Constants.dth_activation = context.getResources().getString(R.string.dth_activation);
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.kyc_upload = context.getResources().getString(R.string.kyc_upload);
        Constants.addmoney = context.getResources().getString(R.string.addmoney);

        String[] homelist = {Constants.register, Constants.topup, Constants.mdebit, Constants.voucher, Constants.voucher_summary,
                Constants.complaint, Constants.complaint_status,Constants.trnstatus, Constants.chat, Constants.addmoney, Constants.topuprequest,
                Constants.topuprequestlist, Constants.redeem,Constants.setting, Constants.reports, Constants.kyc_upload};
        return homelist;
    }

    /**
     * Loads the RT tile labels into static Constants fields and returns 28 of them in an order
     * shared with RTMenuCode and each RTDrwableList array. Position 9, for example, is chat, code
     * "408" and a chat icon.
     */
    public static String[] addedRTHomeList(Context context) {
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.postpaid = context.getResources().getString(R.string.lbl_postpaid);
        Constants.prepaid = context.getResources().getString(R.string.lbl_prepaid);
        Constants.dth = context.getResources().getString(R.string.lbl_dth);
        Constants.liveservices = context.getResources().getString(R.string.liveservices);
        Constants.bus_private = context.getResources().getString(R.string.bus_private);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.bus_st = context.getResources().getString(R.string.bus_st);
        Constants.flight = context.getResources().getString(R.string.flightbooking);
        Constants.hotel = context.getResources().getString(R.string.hotelbooking);
        Constants.moneytransfer = context.getResources().getString(R.string.mtransfer);
        Constants.moneytransfer2 = context.getResources().getString(R.string.mtransfer2);
        Constants.offlineservices = context.getResources().getString(R.string.offlineservices);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.chat = context.getResources().getString(R.string.whatsapp);
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.irctc = context.getResources().getString(R.string.irctc_booking);
        Constants.movie_booking = context.getResources().getString(R.string.movie_booking);
        Constants.ecommerce = context.getResources().getString(R.string.ecommerce);
        Constants.kyc_upload = context.getResources().getString(R.string.kyc_upload);
        Constants.onlinetopup = context.getResources().getString(R.string.onlinetopup);
        Constants.pendingtrn = context.getResources().getString(R.string.pendingtrn);
        Constants.aepssettlemnt = context.getResources().getString(R.string.aepsetlemnt);
        Constants.moneytransfer3 = context.getResources().getString(R.string.mtransfer3);
        Constants.dth_activation = context.getResources().getString(R.string.dth_activation);
        Constants.addmoney = context.getResources().getString(R.string.addmoney);
        Constants.redeem = context.getResources().getString(R.string.redeem);

        String[] menulist = {Constants.prepaid, Constants.dth, Constants.postpaid, Constants.liveservices,
                Constants.dth_activation, Constants.offlineservices,Constants.complaint, Constants.complaint_status,
                Constants.trnstatus,Constants.chat, Constants.addmoney, Constants.topuprequest,
                Constants.redeem, Constants.moneytransfer, Constants.moneytransfer2, Constants.moneytransfer3,
                Constants.aepssettlemnt, Constants.bus_private, Constants.bus_st, Constants.hotel,
                Constants.flight, Constants.irctc, Constants.movie_booking,
                Constants.ecommerce, Constants.setting, Constants.reports, Constants.kyc_upload,
                Constants.onlinetopup};
        return menulist;
    }

    /**
     * Codes paired by position with addedSDHomeList; "217" sits at position 9, between "209" and
     * "210". DTMenuCode repeats the same pattern with a leading 3 instead of 2.
     */
    public static String[] SDMenuCode() {
        String[] menulist = {"201","202","203","204","205","206","207","208","209","217","210","211","212","213","214","215"};

        return menulist;
    }

    public static String[] DTMenuCode() {
        String[] menulist = {"301","302","303","304","305","306","307","308","309","317","310","311","312","313","314","315"};

        return menulist;
    }

    /**
     * 28 codes paired by position with addedRTHomeList. They are not in numeric order, so a tile's
     * position, not its code value, decides where it appears.
     */
    public static String[] RTMenuCode() {
        String[] menulist = {"401","402","403","466","418","404","405","406","407","408","438","409","410","415","431","462",
                "427","411","412","413","414","419","420","421","416","417","423", "435"};

        return menulist;
    }

    /**
     * Icons for the SD and DT tiles, 16 in label order. The topup icon appears twice, at positions
     * 1 and 10.
     */
    public static int[] SDDTDrwableList() {
        int[] images = {
                R.drawable.registration,
                R.drawable.topup,
                R.drawable.memberdebit,
                R.drawable.voucher,
                R.drawable.voucher_summary,
                R.drawable.complaint_registration,
                R.drawable.complaint_status,
                R.drawable.trnstatus,
                R.drawable.whatsapp,
                R.drawable.addmoney,
                R.drawable.topup,
                R.drawable.topup_requestlist,
                R.drawable.wallet,
                R.drawable.setting,
                R.drawable.reports,
                R.drawable.upload_kyc
        };
        return images;
    }

    /**
     * One of four themed icon sets for the RT tiles, each 28 long in the order of addedRTHomeList.
     * Some positions use the same unthemed drawable in every set (addmoney, aepsettlement, irctc,
     * among others). Reordering the tiles therefore means editing all four lists and both label
     * and code arrays.
     */
    public static int[] RTDrwableListThemeRed() {
        int[] images = {
                R.drawable.theme1_prepaid_rtlr,
                R.drawable.theme1_dth_rtlr,
                R.drawable.theme1_postpaid_rtlr,
                R.drawable.offlineservices,
                R.drawable.theme1_dth_rtlr,
                R.drawable.theme1_offlineservices_rtlr,
                R.drawable.theme1_complaint_entry_rtlr,
                R.drawable.theme1_complaint_status_rtlr,
                R.drawable.theme1_trnstatus_rtlr,
                R.drawable.theme1_chat,
                R.drawable.addmoney,
                R.drawable.theme1_topuprequest,
                R.drawable.theme1_redeem,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.aepsettlement,
                R.drawable.theme1_bus_rtlr,
                R.drawable.theme1_bus_rtlr,
                R.drawable.theme1_hotel_rtlr,
                R.drawable.theme1_flight_rtlr,
                R.drawable.irctc,
                R.drawable.movie_booking,
                R.drawable.ecommerce,
                R.drawable.theme1_setting_rtlr,
                R.drawable.theme1_report_rtlr,
                R.drawable.upload_kyc,
                R.drawable.ic_onlinetopup
        };
        return images;
    }

    /**
     * Blue variant with the same positions as the red set; position 15 uses the theme1
     * money-transfer icon.
     */
    public static int[] RTDrwableListThemeBlue() {
        int[] images = {
                R.drawable.theme2_prepaid_rtlr,
                R.drawable.theme2_dth_rtlr,
                R.drawable.theme2_postpaid_rtlr,
                R.drawable.offlineservices,
                R.drawable.theme2_dth_rtlr,
                R.drawable.theme2_offlineservices_rtlr,
                R.drawable.theme2_complaint_entry_rtlr,
                R.drawable.theme2_complaint_status_rtlr,
                R.drawable.theme2_trnstatus_rtlr,
                R.drawable.theme2_chat,
                R.drawable.addmoney,
                R.drawable.theme2_topuprequest,
                R.drawable.theme2_redeem,
                R.drawable.theme2_moneytransfer_rtlr,
                R.drawable.theme2_moneytransfer_rtlr,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.aepsettlement,
                R.drawable.theme2_bus_rtlr,
                R.drawable.theme2_bus_rtlr,
                R.drawable.theme2_hotel_rtlr,
                R.drawable.theme2_flight_rtlr,
                R.drawable.irctc,
                R.drawable.movie_booking,
                R.drawable.ecommerce,
                R.drawable.theme2_setting_rtlr,
                R.drawable.theme2_report_rtlr,
                R.drawable.upload_kyc,
                R.drawable.ic_onlinetopup
        };
        return images;
    }

    /**
     * Yellow variant with the same positions as the red set; position 15 also uses the theme1
     * money-transfer icon.
     */
    public static int[] RTDrwableListThemeYellow() {
        int[] images = {
                R.drawable.theme3_prepaid_rtlr,
                R.drawable.theme3_dth_rtlr,
                R.drawable.theme3_postpaid_rtlr,
                R.drawable.offlineservices,
                R.drawable.theme3_dth_rtlr,
                R.drawable.theme3_offlineservices_rtlr,
                R.drawable.theme3_complaint_entry_rtlr,
                R.drawable.theme3_complaint_status_rtlr,
                R.drawable.theme3_trnstatus_rtlr,
                R.drawable.theme3_chat,
                R.drawable.addmoney,
                R.drawable.theme3_topuprequest,
                R.drawable.theme3_redeem,
                R.drawable.theme3_moneytransfer_rtlr,
                R.drawable.theme3_moneytransfer_rtlr,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.aepsettlement,
                R.drawable.theme3_bus_rtlr,
                R.drawable.theme3_bus_rtlr,
                R.drawable.theme3_hotel_rtlr,
                R.drawable.theme3_flight_rtlr,
                R.drawable.irctc,
                R.drawable.movie_booking,
                R.drawable.ecommerce,
                R.drawable.theme3_setting_rtlr,
                R.drawable.theme3_report_rtlr,
                R.drawable.upload_kyc,
                R.drawable.ic_onlinetopup
        };
        return images;
    }

    /**
     * Unthemed set with the same 28 positions, using the plain drawables.
     */
    public static int[] RTDrwableListThemeDefault() {
        int[] images = {
                R.drawable.prepaid,
                R.drawable.dth,
                R.drawable.postpaid,
                R.drawable.offlineservices,
                R.drawable.dth_activation,
                R.drawable.utilityservices,
                R.drawable.complaint_registration,
                R.drawable.complaint_status,
                R.drawable.trnstatus,
                R.drawable.whatsapp,
                R.drawable.addmoney,
                R.drawable.topup,
                R.drawable.wallet,
                R.drawable.moneytransfer,
                R.drawable.moneytransfer,
                R.drawable.moneytransfer,
                R.drawable.aepsettlement,
                R.drawable.bus,
                R.drawable.bus,
                R.drawable.hotel,
                R.drawable.flight,
                R.drawable.irctc,
                R.drawable.movie_booking,
                R.drawable.ecommerce,
                R.drawable.setting,
                R.drawable.reports,
                R.drawable.upload_kyc,
                R.drawable.ic_onlinetopup
        };
        return images;
    }

    /**
     * Shows a non-cancelable success dialog after closing any wait dialog. Its button starts a
     * home-screen activity named by explicit package and class. FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing instance in the task to the front and closes the activities above it, and a slide
     * transition follows. If that activity cannot be found, an error dialog is shown instead. The
     * launch goes through this activity, not ctx.
     */
    public void showRefereshSuccess(final Context ctx) {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(ctx.getResources().getString(R.string.refresh))
                    .setCancelable(false)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setIcon(R.drawable.success)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent();
                                intent.setClassName("com.quanotec", "com.quanotec.dashboard.HomePage");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
                            } catch (ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                                closeProgressDialog();
                                try {
                                    toastValidationMessage(ctx, ctx.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            closeProgressDialog();
            alert.show();

        } catch (Exception ex) {
            ex.printStackTrace();
            closeProgressDialog();
            toastValidationMessage(ctx, ctx.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * A mandatory update takes precedence over an optional one. With current 20, server version
     * "22" and mandatory "21", the blocking dialog appears and its button opens
     * ResponseString.getPath(). With mandatory "19", only the plain "Please Update Application"
     * dialog appears. A non-numeric server version throws NumberFormatException to the caller.
     */
    public void checkUpdates(final Context context,int currVersion){
        Boolean isLiveVersionUpadte = checkVersion(currVersion);
        Boolean isLiveMndUpdate = checkMandatoryVersion(currVersion);
        String packageName = getPackageName();

        if (isLiveMndUpdate) {
            try {
                final Context ctx = context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Please Update Application. It's Mandatory")
                        .setTitle(CommonSettingGeSe.getAppName())
                        .setIcon(R.drawable.error)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(ResponseString.getPath())));

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (isLiveVersionUpadte) {
            toastValidationMessage(context,"Please Update Application",R.drawable.error);
        }
    }


    /**
     * True when the installed version number is below the server version, compared as a double.
     * For example, 21 against "21.5" gives 21 >= 21.5 false, so an update is reported.
     */
    public boolean checkVersion(int cur) {
        int version;
        boolean isLive = false;
        version = cur;

        if(version>=Double.parseDouble(ResponseString.getVersion())){
            isLive=false;
        }else {
            isLive=true;
        }


        return isLive;
    }

    /**
     * Same comparison against the mandatory version string.
     */
    public boolean checkMandatoryVersion(int cur) {
        int version;
        boolean isMandatory = false;
        version = cur;

        if(version>=Double.parseDouble(ResponseString.getMVersion())){
            isMandatory=false;
        }else {
            isMandatory=true;
        }


        return isMandatory;
    }

    /**
     * Reads operator rows whose UBServices column equals "1". The extra "All" entry, with id and
     * code "0", is added only when isDMRDay is set and at least one row exists, so an empty table
     * always gives an empty list.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices(Context context,boolean isDMRDay){
        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> arrayList = new ArrayList<>();
        Cursor cursor1 = db.getParticularRecord(DatabaseHelper.sqtable_OperatorList,"UBServices","1");
        if (null != cursor1 && cursor1.getCount() > 0) {
            if(isDMRDay){
                OperatorListGeSe operatorListGeSe = new OperatorListGeSe();
                operatorListGeSe.setServiceName("All");
                operatorListGeSe.setSMSCode("0");
                operatorListGeSe.setServiceId("0");
                arrayList.add(operatorListGeSe);
            }
            cursor1.moveToFirst();
            do {
                String str_serviceid = cursor1.getString(cursor1.getColumnIndex("ServiceID"));
                String str_servicename = cursor1.getString(cursor1.getColumnIndex("ServiceName"));
                String str_servicecode = cursor1.getString(cursor1.getColumnIndex("SMSCode"));

                OperatorListGeSe operatorListGeSe = new OperatorListGeSe();

                operatorListGeSe.setServiceId(str_serviceid);
                operatorListGeSe.setServiceName(str_servicename);
                operatorListGeSe.setSMSCode(str_servicecode);
                operatorListGeSe.setServicemode(cursor1.getString(cursor1.getColumnIndex("ServiceMode")));
                operatorListGeSe.setUBFlag(cursor1.getInt(cursor1.getColumnIndex("UBServices")));

                arrayList.add(operatorListGeSe);
            }while (cursor1.moveToNext());
        }
        if (null != cursor1) {
            cursor1.close();
        }
        return arrayList;
    }

    /**
     * Passes the three service types as one comma-separated string. The count==0 test puts a
     * single "All" entry with image 0 and blank ids in front of the first row, and every real row
     * gets the placeholder image.
     */
    public ArrayList<OperatorListGeSe> getAllOPeratorList(Context context) {

        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> arrayList = new ArrayList<>();

        String servicetype="1,2,3";

        Cursor cursor1 = db.getOperatorList(DatabaseHelper.sqtable_OperatorList,servicetype);
        if (null != cursor1 && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            int count = 0;
            do {
                OperatorListGeSe operatorListGeSe;
                if(count==0){
                    operatorListGeSe = new OperatorListGeSe();
                    operatorListGeSe.setOprImage(0);
                    operatorListGeSe.setServiceName("All");
                    operatorListGeSe.setSMSCode("");
                    operatorListGeSe.setOprID("");
                    operatorListGeSe.setServiceId("");
                    arrayList.add(operatorListGeSe);
                }

                String str_id = cursor1.getString(cursor1.getColumnIndex("OperatorID"));
                String str_servicename = cursor1.getString(cursor1.getColumnIndex("ServiceName"));
                String str_servicecode = cursor1.getString(cursor1.getColumnIndex("SMSCode"));
                String str_serviceid = cursor1.getString(cursor1.getColumnIndex("ServiceID"));

                operatorListGeSe = new OperatorListGeSe();
                operatorListGeSe.setOprImage(R.drawable.imagenotavailable);
                operatorListGeSe.setServiceName(str_servicename);
                operatorListGeSe.setSMSCode(str_servicecode);
                operatorListGeSe.setOprID(str_id);
                operatorListGeSe.setServiceId(str_serviceid);
                arrayList.add(operatorListGeSe);
                count++;
            }while (cursor1.moveToNext());
        }
        if (null != cursor1) {
            cursor1.close();
        }
        return arrayList;
    }

    /**
     * Requests the logo for one service. On STCODE "0" it decodes the Base64 LOGO and writes it as
     * a JPEG named after opID, or after sid when opID is "0"; sid "12" with opID "0" gives
     * "12.jpg", while opID "7" gives "7.jpg". Other codes store STMSG in ResponseString, and
     * transport errors are only logged.
     */
    public void requestForImageDownload(final Context context,final String sid,final String opID,final String TAG) throws Exception{
        try{
            String soapRequest = soapRequestdata("<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + sid + "</SID></MRREQ>", "GetServiceLogo");
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                public void onResponse(String response) {
                    if (null != response) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonObject);
                                JSONObject parentObj = jsonObject.getJSONObject("MRRESP");
                                String str_Stcode = parentObj.getString("STCODE");
                                ResponseString.setStcode(str_Stcode);
                                if (str_Stcode.equals("0")) {
                                    JSONObject jsonarray = parentObj.getJSONObject("STMSG");
                                    String logo = jsonarray.getString("LOGO");
                                    if(opID.equals("0")) {
                                        saveToFileAndUri(logo,sid+".jpg",".jpg");
                                    }else{
                                        saveToFileAndUri(logo,opID+".jpg",".jpg");
                                    }
                                } else {
                                    ResponseString.setStmsg(parentObj.getString("STMSG"));
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                            } catch(Exception ex){
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                }
            }) {
                // Volley sends whatever getBody returns, so the envelope replaces the usual
                // form-encoded parameters. getBytes uses the platform default charset.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapRequest.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // longer timeout for slow connections
            strReq.setRetryPolicy(new DefaultRetryPolicy( connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "ImgDwnld_Req");
        }catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * The first entry is a prompt labelled with the operator string resource and blank fields. One
     * entry per operator row follows, with plans link, customer-care number and service type. An
     * empty result gives an empty list, without the prompt.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context context,String serviceID,String mPCode, String remove) {

        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> arrayList = new ArrayList<>();
        Cursor cursor1 = db.getOperatorList(DatabaseHelper.sqtable_OperatorList,serviceID);
        if (null != cursor1 && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            int count = 0;
            do {
                OperatorListGeSe operatorListGeSe;
                if(count==0){
                    operatorListGeSe = new OperatorListGeSe();
                    operatorListGeSe.setOprImage(0);
                    operatorListGeSe.setServiceName(context.getResources().getString(R.string.lbl_operator));
                    operatorListGeSe.setSMSCode("");
                    operatorListGeSe.setOprID("");
                    operatorListGeSe.setServiceId("");
                    operatorListGeSe.setServicetype("");
                    operatorListGeSe.setOprcuscarno("");
                    arrayList.add(operatorListGeSe);
                }

                String str_id = cursor1.getString(cursor1.getColumnIndex("OperatorID"));
                String str_servicename = cursor1.getString(cursor1.getColumnIndex("ServiceName"));
                String str_servicecode = cursor1.getString(cursor1.getColumnIndex("SMSCode"));
                String str_serviceid = cursor1.getString(cursor1.getColumnIndex("ServiceID"));
                String str_planlink = cursor1.getString(cursor1.getColumnIndex("PLANS_LINK"));
                String str_customercare = cursor1.getString(cursor1.getColumnIndex("OpeCuCare"));

                operatorListGeSe = new OperatorListGeSe();
                operatorListGeSe.setServiceName(str_servicename);
                operatorListGeSe.setSMSCode(str_servicecode);
                operatorListGeSe.setOprID(str_id);
                operatorListGeSe.setServiceId(str_serviceid);
                operatorListGeSe.setPlansLink(str_planlink);
                operatorListGeSe.setOprcuscarno(str_customercare);
                operatorListGeSe.setServicetype(cursor1.getString(cursor1.getColumnIndex("ServiceType")));
                arrayList.add(operatorListGeSe);
                count++;
            }while (cursor1.moveToNext());
        }
        if (null != cursor1) {
            cursor1.close();
        }

        return arrayList;
    }

    /**
     * Uses the db field as it stands, so onCreate or another helper must have set it. Unlike the
     * other overload it never returns an empty list. Rows get a "Select Service" prompt in front,
     * and no rows give a single "No Service Available" entry with a blank id.
     */
    public ArrayList<OperatorListGeSe> OperatorList(String serviceID, int mPCode) {

        ArrayList<OperatorListGeSe> arrayList = new ArrayList<>();
        Cursor cursor1 = db.getOperatorList(DatabaseHelper.sqtable_OperatorList,serviceID, mPCode);
        if (null != cursor1 && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            int count = 0;
            do {
                OperatorListGeSe operatorListGeSe;
                if(count==0){
                    operatorListGeSe = new OperatorListGeSe();
                    operatorListGeSe.setServiceId("");
                    operatorListGeSe.setServiceName("Select Service");
                    operatorListGeSe.setSMSCode("");
                    arrayList.add(operatorListGeSe);
                }

                String str_serviceid = cursor1.getString(cursor1.getColumnIndex("ServiceID"));
                String str_servicename = cursor1.getString(cursor1.getColumnIndex("ServiceName"));
                String str_servicecode = cursor1.getString(cursor1.getColumnIndex("SMSCode"));

                operatorListGeSe = new OperatorListGeSe();
                operatorListGeSe.setServiceId(str_serviceid);
                operatorListGeSe.setServiceName(str_servicename);
                operatorListGeSe.setSMSCode(str_servicecode);
                arrayList.add(operatorListGeSe);
                count++;
            }while (cursor1.moveToNext());
        }else {
            OperatorListGeSe operatorListGeSe = new OperatorListGeSe();
            operatorListGeSe.setServiceId("");
            operatorListGeSe.setServiceName("No Service Available");
            operatorListGeSe.setSMSCode("");
            arrayList.add(operatorListGeSe);
        }
        if (null != cursor1) {
            cursor1.close();
        }

        return arrayList;
    }

    /**
     * Maps every offline-transaction row to an entry through the db field. KeyID is parsed with
     * Integer.parseInt, so a non-numeric key throws NumberFormatException out of this method.
     */
    public ArrayList<OfflenTrnGese> offlinetrn() {

        ArrayList<OfflenTrnGese> alloffline = new ArrayList<OfflenTrnGese>();
        OfflenTrnGese gneofflinetrn = new OfflenTrnGese();
        Cursor cursor = db.getOfflineTrn(DatabaseHelper.sqtable_OfflinTRN);

        if (cursor != null) {
            // Traversing through all the rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    String stype = cursor.getString(cursor.getColumnIndex("ServiceType"));
                    String name = cursor.getString(cursor.getColumnIndex("Name"));
                    String custid = cursor.getString(cursor.getColumnIndex("CustomerID"));
                    String date = cursor.getString(cursor.getColumnIndex("Date"));
                    String amt = cursor.getString(cursor.getColumnIndex("Amount"));
                    String oprlist = cursor.getString(cursor.getColumnIndex("Opernamelist"));
                    String operid = cursor.getString(cursor.getColumnIndex("Opesmscode"));
                    String trnid = cursor.getString(cursor.getColumnIndex("KeyID"));
                    String chrg = cursor.getString(cursor.getColumnIndex("Charge"));
                    String totalcost = cursor.getString(cursor.getColumnIndex("TotalAmt"));

                    gneofflinetrn = new OfflenTrnGese();
                    gneofflinetrn.setServicetype(stype);
                    gneofflinetrn.setName(name);
                    gneofflinetrn.setCustid(custid);
                    gneofflinetrn.setDate(date);
                    gneofflinetrn.setAmount(amt);
                    gneofflinetrn.setOpername(oprlist);
                    gneofflinetrn.setOprsmscode(operid);
                    gneofflinetrn.setId(Integer.parseInt(trnid));
                    gneofflinetrn.setCharge(chrg);
                    gneofflinetrn.setTotalamt(totalcost);
                    alloffline.add(gneofflinetrn);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else {
            Log.d("Cursor null", "Cursor null");
        }

        return alloffline;
    }

    /**
     * Opens its own DatabaseHelper and leaves the db field untouched; GetList() builds the same
     * list through the db field.
     */
    public ArrayList<MemebrListGeSe> GetListData(Context context) {

        ArrayList<MemebrListGeSe> alloffline = new ArrayList<MemebrListGeSe>();
        Cursor cursor = new DatabaseHelper(context).getRecordList(DatabaseHelper.sqtable_ChildUserInfo);

        if (cursor != null) {
            // Traversing through all the rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    String mebrnme = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String membercode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    String memberid = cursor.getString(cursor.getColumnIndex("MemberId"));
                    String firmname = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String mobile = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String commission = cursor.getString(cursor.getColumnIndex("Commision"));
                    String balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    String DMRbalance = cursor.getString(cursor.getColumnIndex("DMRBal"));

                    MemebrListGeSe gnemember = new MemebrListGeSe();
                    gnemember.setMemebrName(mebrnme);
                    gnemember.setMemberCode(membercode);
                    gnemember.setMemberId(memberid);
                    gnemember.setFirmName(firmname);
                    gnemember.setMobileNo(mobile);
                    gnemember.setCommision(commission);
                    gnemember.setBalance(balance);
                    gnemember.setDMRBal(DMRbalance);

                    alloffline.add(gnemember);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else {
            Log.d("Cursor null", "Cursor null");
        }

        return alloffline;
    }

    /**
     * Same mapping as GetListData, but it reads through the db field, which must already be set.
     */
    public ArrayList<MemebrListGeSe> GetList() {

        ArrayList<MemebrListGeSe> alloffline = new ArrayList<MemebrListGeSe>();
        MemebrListGeSe gnemember = new MemebrListGeSe();

        Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);

        if (cursor != null) {
            // Traversing through all the rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    String mebrnme = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String membercode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    String memberid = cursor.getString(cursor.getColumnIndex("MemberId"));
                    String firmname = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String mobile = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String commission = cursor.getString(cursor.getColumnIndex("Commision"));
                    String balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    String DMRballance = cursor.getString(cursor.getColumnIndex("DMRBal"));

                    gnemember = new MemebrListGeSe();
                    gnemember.setMemebrName(mebrnme);
                    gnemember.setMemberCode(membercode);
                    gnemember.setMemberId(memberid);
                    gnemember.setFirmName(firmname);
                    gnemember.setMobileNo(mobile);
                    gnemember.setCommision(commission);
                    gnemember.setBalance(balance);
                    gnemember.setDMRBal(DMRballance);
                    alloffline.add(gnemember);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else {
            Log.d("Cursor null", "Cursor null");
        }

        return alloffline;
    }

    /**
     * An empty tableName reads the whole child-user table; any other value is handed to
     * getTimeRecordList together with the child-user table name. Only firm, mobile, member code
     * and balance are copied.
     */
    public ArrayList<AutocompletetextviewGeSe> GetList(Context context, String tableName) {
        db = new DatabaseHelper(context);
        ArrayList<AutocompletetextviewGeSe> arrayList = new ArrayList<>();
        Cursor cursor;
        if(tableName.isEmpty()){
            cursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        }else {
            cursor = db.getTimeRecordList(tableName,DatabaseHelper.sqtable_ChildUserInfo);
        }

        if (null != cursor && cursor.moveToFirst()) {
            do {
                AutocompletetextviewGeSe autoCompletetextViewGeSe = new AutocompletetextviewGeSe();
                autoCompletetextViewGeSe.setAfirm(cursor.getString(cursor.getColumnIndex("FirmName")));
                autoCompletetextViewGeSe.setAmob(cursor.getString(cursor.getColumnIndex("MobileNumber")));
                autoCompletetextViewGeSe.setAmcode(cursor.getString(cursor.getColumnIndex("MemberCode")));
                autoCompletetextViewGeSe.setBal(cursor.getString(cursor.getColumnIndex("Balance")));
                arrayList.add(autoCompletetextViewGeSe);
            }while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads rows of the given table whose MobileNumber equals the logged-in mobile number, using
     * the id and name columns the caller names, and fills the group fields.
     */
    public ArrayList<PatternGroupGeSe> GetGroupList(Context context, String tableName, String id, String name) {
        ArrayList<PatternGroupGeSe> arrayList = new ArrayList<>();
        db = new DatabaseHelper(context);
        Cursor cursor = db.getParticularRecord(tableName,"MobileNumber",ResponseString.getMobno());
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String str_id = cursor.getString(cursor.getColumnIndex(id));
                String str_name = cursor.getString(cursor.getColumnIndex(name));
                PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                patternGroupGeSe.setGroupId(str_id);
                patternGroupGeSe.setGroupName(str_name);
                arrayList.add(patternGroupGeSe);
            }while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same query as GetGroupList, but it fills the pattern fields instead of the group fields.
     */
    public ArrayList<PatternGroupGeSe> GetPatternList(Context context, String tableName, String id, String name) {
        ArrayList<PatternGroupGeSe> arrayList = new ArrayList<>();
        db = new DatabaseHelper(context);
        Cursor cursor = db.getParticularRecord(tableName,"MobileNumber",ResponseString.getMobno());
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String str_id = cursor.getString(cursor.getColumnIndex(id));
                String str_name = cursor.getString(cursor.getColumnIndex(name));
                PatternGroupGeSe patternGroupGeSe = new PatternGroupGeSe();
                patternGroupGeSe.setPatternId(str_id);
                patternGroupGeSe.setPatternName(str_name);
                arrayList.add(patternGroupGeSe);
            }while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads the number of a picked contact, joins every run of digits and keeps the last ten. For
     * example, "+1 (555) 010-2030" gives "15550102030", then "5550102030". Numbers of ten digits
     * or fewer are returned whole, and a contact with no number gives "".
     */
    public String getContactData(Intent data) {
        Uri uri = data.getData();
        String num = "";
        Pattern p = Pattern.compile("\\d+");
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};

        Cursor cursor = getContentResolver().query(uri, projection,
                null, null, null);

        cursor.moveToFirst();

        int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        String name = cursor.getString(nameColumn);
        String phoneNumber = cursor.getString(phoneColumn);

        if (phoneNumber != null) {
            Matcher m = p.matcher(phoneNumber);
            while (m.find()) {
                num += m.group(0);
            }
        }

        if (num.length() > 10) {
            num = num.substring(num.length() - 10, num.length());
        }
        cursor.close();
        return num;
    }

    /**
     * Only the "validatebothFromToDate" mode checks anything; any other fun returns true. Months
     * are formatted as given, so callers pass 1 to 12; day 3 with month 4 becomes "03/04/" plus
     * the year. A from-date after the to-date, or either date after now, shows an error dialog and
     * returns false. A parse failure is logged and the result stays true.
     */
    public boolean validateDate(Context ctx, int cMonth, int cYear, int cDate, int tMonth, int tYear, int tDate, String fun)
    {
        boolean validate = true;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat dt = new DecimalFormat("00");
            dt.setRoundingMode(RoundingMode.DOWN);

            String tFromDate,tToDate;

            Calendar cal = Calendar.getInstance();
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();

            if("validatebothFromToDate".equals(fun)){
                //Convert FromDate
                tFromDate = dt.format(cDate) +"/"+ dt.format(Integer.parseInt(dt.format(cMonth))) + "/" + cYear;
                cal1.setTime(sdf.parse(tFromDate));

                //Convert ToDate
                tToDate = dt.format(tDate) +"/"+ dt.format(Integer.parseInt(dt.format(tMonth))) + "/" + tYear;
                cal2.setTime(sdf.parse(tToDate));

            }

            if("validatebothFromToDate".equals(fun)){
                if (cal1.after(cal2) || cal2.before(cal1)) {
                    //Date1 is after date2
                    toastValidationMessage(ctx, "Please enter proper date", R.drawable.error);
                    validate = false;
                }else if(cal1.after(cal) || cal2.after(cal)){
                    toastValidationMessage(ctx, "Please enter proper date", R.drawable.error);
                    validate = false;
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        return validate;
    }

    /**
     * Checks in order: empty, length other than 4, then equality with the stored SMS password. The
     * first failure sets ErrorSMSPin and returns false; "12", for example, fails the length rule
     * before any comparison is made.
     */
    public boolean checkSMSPin(Context ctx,String smspin) {
        boolean isValidate = true;
        String smspwd = ResponseString.getSmspwd();

        if (smspin.isEmpty()) {
            ErrorSMSPin = ctx.getResources().getString(R.string.plsentersmspin);
            return false;
        } else if (smspin.length() != 4) {
            ErrorSMSPin = ctx.getResources().getString(R.string.plsdigitsmspin);
            return false;
        }
        if (!smspin.equals(smspwd)) {
            ErrorSMSPin = ctx.getResources().getString(R.string.pinentercorrect);
            return false;
        }
        return isValidate;
    }

    /**
     * Must receive the same receiver object that was registered, because the local broadcast
     * manager identifies registrations by receiver instance.
     */
    public static void unregisterBroadCast(Context context,BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    /**
     * Registers for one action name, such as "drawer_menu", "home_bal_update" or "token_send" sent
     * from this class. Each registration needs a matching unregisterBroadCast.
     */
    public static void registerBroadCast(Context context, BroadcastReceiver receiver, String name){
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,new IntentFilter(name));
    }

    /**
     * When online, fetches recent recharges and, on STCODE "0", shows CustomDialogLastRecharge
     * through the framework FragmentManager, so context must be an Activity. Other codes show the
     * server message, and offline shows the check-internet dialog. Any exception is logged and
     * rethrown as a new RuntimeException.
     */
    public void lastRechargeStatus(final Context context){
        try{
            if (isInternetConnected(context)) {
                    new AsynctaskLastRecharge(context, new LastRechargeCallback() {
                        @Override
                        public void run(ArrayList<LastRechargeGeSe> result) {
                            if (ResponseString.getStcode().equals("0")) {
                                FragmentManager fm = ((Activity) context).getFragmentManager();
                                CustomDialogLastRecharge dialogFragment = new CustomDialogLastRecharge();
                                dialogFragment.setCancelable(false);
                                dialogFragment.show(fm, "dialog");
                            } else {
                                toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    },"TRNNO","SERNAME","CUSTNO","AMT","STATUS","TRNDATE","OPRID",
                            "STATUSMSG","SERID","SERTYPE").onPreExecute("GetLastRecharge");
            }else{
                toastValidationMessage(context, this.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
            throw new RuntimeException();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * quality runs from 0 to 100 and is ignored for lossless PNG. Base64.DEFAULT inserts line
     * breaks every 76 characters, which decodeBase64 accepts.
     */
    public static String bitmapToBase64(Bitmap bitmap,Bitmap.CompressFormat format,int quality) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, byteStream);
        byte[] bitmapBytes = byteStream.toByteArray();
        return Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
    }

    /**
     * Flag 0 is Base64.DEFAULT. Text that is not valid Base64 throws IllegalArgumentException, and
     * bytes that are not a decodable image give null.
     */
    public static Bitmap decodeBase64(String base64) {
        byte[] decodedBytes = Base64.decode(base64, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0,decodedBytes.length);
    }

    /**
     * Reads the whole file in 8 KB chunks into memory and encodes it, so any file type works, not
     * only PDF. Read or permission failures return "". The stream is closed by try-with-resources.
     */
    public String convertPDFtoBase64(String filePath)
    {
        try (InputStream inputStream = new FileInputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            return Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
        }
        catch (IOException ex){
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
        catch (SecurityException ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * For content URIs, tries the MediaStore DATA column. A missing column gives index -1, so
     * getString throws and an error dialog is shown. The code then falls back to uri.getPath(), as
     * it also does for other schemes or a null value.
     */
    public  String getPath(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            }catch(Exception ex) {
                toastValidationMessage(context,getResources().getString(R.string.error_occured),R.drawable.error);
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        return result;
    }

    /**
     * For content URIs, uses the display-name column. Otherwise it keeps the text after the last
     * slash of the path, so "/storage/docs/bill.pdf" gives "bill.pdf".
     */
    public String getFileName(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
            } finally {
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
     * Decodes the Base64 image and writes it under the app-named folder, deleting any existing
     * file of that name first. .jpg and .jpeg are written as JPEG at quality 90, and .png as PNG;
     * any other extension leaves an empty file. The returned File points at the path that was
     * written.
     */
    public File saveToFileAndUri(final String str_image,final String filename,String extension) throws Exception {
        String SAVED_IMAGE_DIR_PATH;
        Bitmap loadedImage = decodeBase64(str_image);

        File rootDir = GetExternalStorage();
        // folder named after the app, under DCIM or, without mounted external storage, the data directory
        final File dir = new File(rootDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        // If creating the folder fails, it is tried once more. A second failure is not reported,
        // and opening the output stream below then throws FileNotFoundException to the caller.
        if (!dir.exists() && !dir.mkdirs()) {
            dir.mkdirs();
        }

        File sdcardfile = new File(rootDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName()+"/"+filename);
        if(sdcardfile.exists()){
            sdcardfile.delete();
        }

        SAVED_IMAGE_DIR_PATH = dir.getAbsolutePath() + "/" + filename;

        FileOutputStream out = new FileOutputStream(SAVED_IMAGE_DIR_PATH);
        try {
            if (extension.equalsIgnoreCase(".jpeg")| extension.equalsIgnoreCase(".jpg")) {
                loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else if (extension.equalsIgnoreCase(".png")) {
                loadedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
            }

            out.flush();
        } finally {
            out.close();
        }

        return sdcardfile;
    }

    /**
     * DCIM on mounted shared storage, otherwise the system data directory.
     */
    public File GetExternalStorage() {
        File externalStorage = null;
        if (checkExternalStorage()) {
            externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            externalStorage = Environment.getDataDirectory();
        }
        return externalStorage;
    }

    public boolean checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * null, and any text not matching the platform email pattern, give false.
     */
    public static boolean isValidEmail(CharSequence email) {
        return (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Single-choice list with nothing preselected (-1). Tapping an item dismisses the dialog and
     * passes its zero-based index to the context. The context must implement MTCallbackint, or the
     * cast throws ClassCastException.
     */
    public static void sourceSelection(final Context context, CharSequence[] menulist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setSingleChoiceItems(menulist, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MTCallbackint mtCallbackint = (MTCallbackint) context;
                mtCallbackint.callMethod(which);
            }
        });

        AlertDialog dailog = builder.create();
        dailog.show();

    }

    /**
     * True only if every permission is granted. A null context, a null array or an empty list also
     * give true, because nothing is checked.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Downloads the state list only when the local state table exists and is empty. On STCODE "0"
     * it clears the table and saves what it parsed; STMSG may be a JSON array or a single object,
     * and both are handled. Results and errors appear as toasts prefixed with the request tag.
     */
    public void GetStateList(final Context context){
        try {
            db = new DatabaseHelper(context);
            Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_StateInfo);
            if (null != cursor && cursor.getCount() <= 0) {
                String soapRequest1 = soapRequestdata(sRequestClass.getProof("GSTL"), "GetStateList");
                String URL1 = CommonSettingGeSe.getURL() + "service.asmx";
                String TAG1 = "561";
                StringRequest strReq1 = new StringRequest(Request.Method.POST, URL1, new Response.Listener<String>() {
                    public void onResponse(String response) {
                        if (null != response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    JSONObject parentObj = jsonObject.getJSONObject("MRRESP");
                                    String str2_Stcode = parentObj.getString("STCODE");
                                    ResponseString.setStcode(str2_Stcode);
                                    Object check_msg = parentObj.get("STMSG");
                                    JSONArray jsonarray;
                                    JSONObject jsondata;
                                    if (str2_Stcode.equals("0")) {
                                        ArrayList<StateData> arrayList = new ArrayList<>();
                                        // The table is cleared before parsing, so an STMSG that is
                                        // neither an array nor an object leaves it empty.
                                        db.deleteData(DatabaseHelper.sqtable_StateInfo);
                                        if (check_msg instanceof  JSONArray) {
                                            jsonarray = parentObj.getJSONArray("STMSG");
                                            for(int i=0;i<jsonarray.length();i++) {
                                                jsondata = jsonarray.getJSONObject(i);
                                                StateData data = new StateData();
                                                data.setStateID(jsondata.getInt("STID"));
                                                data.setStateName(jsondata.getString("STNM"));
                                                arrayList.add(data);
                                            }
                                        }else if (check_msg instanceof JSONObject) {
                                            jsondata = parentObj.getJSONObject("STMSG");
                                            StateData data = new StateData();
                                            data.setStateID(jsondata.getInt("STID"));
                                            data.setStateName(jsondata.getString("STNM"));
                                            arrayList.add(data);
                                        }
                                        db.saveState(DatabaseHelper.sqtable_StateInfo, arrayList);
                                        Toast.makeText(context,"561"+"State Updated Successfully",Toast.LENGTH_LONG).show();
                                    }else{
                                        ResponseString.setStmsg(parentObj.getString("STMSG"));
                                        Toast.makeText(context,"561 "+ResponseString.getStmsg(),Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG1, "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        Toast.makeText(context,"561 "+ErrorChecking(context,TAG1,error),Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return soapRequest1.getBytes();
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };
                strReq1.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq1, "StateList_Req");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the state id from the MemberId column and the name from STATE_NAME of the given table.
     */
    public ArrayList<StateData> GetStateList(Context context, String tablename) {

        ArrayList<StateData> arrayList = new ArrayList<>();
        StateData data;
        db = new DatabaseHelper(context);
        Cursor cursor = db.getRecordList(tablename);

        if (null != cursor && cursor.moveToFirst()) {
            do {
                int statid = cursor.getInt(cursor.getColumnIndex("MemberId"));
                String name = cursor.getString(cursor.getColumnIndex("STATE_NAME"));

                data = new StateData();
                data.setStateID(statid);
                data.setStateName(name);
                arrayList.add(data);
            }while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Returns null when the stream cannot be opened or the data is not a decodable image; the
     * stream is closed either way.
     */
    public static Bitmap URItoBitmap(Context context,Uri selectedImage) {
        Bitmap image = null;
        try (InputStream inputStream = context.getContentResolver().openInputStream(selectedImage)) {
            image = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Renders a receipt off screen and prints it. A wait dialog is shown and an HTML receipt is
     * built from the six values. When the WebView finishes loading, onPageFinished starts the
     * print job and closes the dialog.
     */
    public void doWebViewPrint(final Context context,final String TxnNumber,final String TxnDate,final String Service,final String CustId,final String Status,final String Amount) {
        showProgressDialog(context);
        // Create a WebView object specifically for printing
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load any navigation.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(context,view);
                closeProgressDialog();
                // Clears the field that kept the WebView referenced while it loaded.
                mWebView = null;
            }
        });

        final Calendar cal = Calendar.getInstance();
        // The footer time uses a fixed time zone regardless of the device setting. Its fields are
        // not zero-padded, so 9 h 5 min 3 s prints as "9:5:3", and the month is shown as MONTH +
        // 1.
        cal.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        String txtFooter = ResponseString.getFirm() + "<br/>" + " at " +
                String.valueOf(mDay) + "/" + String.valueOf(mMonth + 1) + "/" + String.valueOf(mYear)
                + "   " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

        // TxnNumber, TxnDate, Service, CustId, Status and Amount each fill one table row in that
        // order. The logo is loaded from the app's bundled assets, and the footer text closes the
        // page.
        String template =  "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + TxnNumber + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + TxnDate + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + Service + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + CustId + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + Status + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + Amount + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> "+ txtFooter +"</font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        // Generate an HTML document on the fly:

        webView.loadDataWithBaseURL(null, template, "text/HTML", "UTF-8", null);
        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;
    }

    /**
     * Holds the printing WebView between loadDataWithBaseURL and onPageFinished.
     */
    private WebView mWebView;

    /**
     * Needs a fully loaded page, which is why it is only called from onPageFinished. It prints
     * through the system print service under the job name "Document" with default attributes, and
     * the system print dialog takes over from there.
     */
    private void createWebPrintJob(Context ctx,WebView webView){
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) ctx
                .getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");

        // Create a print job with name and adapter instance
        String jobName = "Document";
        printManager.print(
                jobName,
                printAdapter,
                new PrintAttributes.Builder().build());
    }
}
