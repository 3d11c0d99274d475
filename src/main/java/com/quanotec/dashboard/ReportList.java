/*
 * Builds a menu of report screens for the signed-in member, shows it in a list, and opens the
 * report whose row is tapped. The rows depend on how the member type parsed from ResponseString
 * compares with the retailer level, and both values are stored in Constants so the options menu
 * can reuse them. A tap is matched by the row's displayed title against string resources. Most
 * rows start their screen and finish this one. Mini statement and outstanding first run a web call
 * and move on only when the response status code is "0". Every branch shares the field i for its
 * intent, and back returns to HomePage.
 */
package com.quanotec.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.Beans.listview_data;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.Interfaces.clearControl;
import com.quanotec.R;
import com.quanotec.adapter.ListviewAdapter;

import java.util.ArrayList;

/**
 * Report menu activity; it also takes wallet choices through the clearControl callbacks selectCall
 * and onClearControl.
 */
public class ReportList extends BaseActivity implements clearControl {
    
    /**
     * Intent reused by every navigation branch and by the async callbacks, so it holds whichever
     * intent was built last.
     */
    Intent i;
    /**
     * Rows for the list, built once in onCreate; the array order is the order on screen.
     */
    listview_data[] Reportlist;
    ListView lv;
    /**
     * Replaced by GetList on a member list tap and used only to check that the list is not null or
     * empty.
     */
    ArrayList<MemebrListGeSe> memberArray;
    AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout and list id come from the com.norvalia R class, not the app's own R.
        setContentView(com.norvalia.R.layout.reportlist);
        
        // Installs the crash handler only when it is not already an ExceptionHandler, so
        // recreating the activity does not wrap a new one each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in a white font tag and parsed with Html.fromHtml so it shows white
        // on the status bar coloured background.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_reports) + "</font>"));

        lv = findViewById(com.norvalia.R.id.list_report);
        memberArray = new ArrayList<>();
        // The same resource strings are used to build the rows and are looked up again in the
        // click handler, so the label text is what joins a row to its screen.
        String strrptLedger = getResources().getString(R.string.lbl_myledger);
        String strMemberLedger = getResources().getString(R.string.lbl_memberledger);
        String strTopupRcv = getResources().getString(R.string.topuprcv);
        String strTopuplist = getResources().getString(R.string.topuplist);
        String strMemberlist = getResources().getString(R.string.lbl_memberlst);
        String strTrnReport = getResources().getString(R.string.trnreport);
        String strMiniStatement = getResources().getString(R.string.ministatement);
        String strOutStanding = getResources().getString(R.string.moutstanding);
        String strDisMatrix = getResources().getString(R.string.discount_matrix);
        String strOfflineService = getResources().getString(R.string.offlineservices);
        String strProdorderstatus = getResources().getString(R.string.prod_ord_status);
        String strMemberdiscLedger = getResources().getString(R.string.lbl_memberdiscledger);
        String strSettlementReport = getResources().getString(R.string.settlement_report);


        try {
            // Parses only when both strings are non-empty; for "3" and "2" it sets membertype 3
            // and rtlevel 2. A parse failure is logged, and the Constants keep their earlier
            // values for the branch below.
            if(!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                    Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                    Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

            // With rtlevel 3, membertype 3 or more gets the first list, membertype 2 gets the
            // second, and 1 or lower gets the third. The third is the second list without the
            // transaction report.
            if (Constants.membertype >= Constants.rtlevel) {
                // Nine rows, including mini statement, offline services, product order status and
                // settlement report, but no member ledger, member list, outstanding or topup list.
                Reportlist = new listview_data[]{
                    new listview_data(R.drawable.trnreport, strTrnReport),
                    new listview_data(R.drawable.ministatement, strMiniStatement),
                    new listview_data(R.drawable.mlist, strTopupRcv),
                    new listview_data(R.drawable.myledger, strrptLedger),
                    new listview_data(com.norvalia.R.drawable.offlineservices, strOfflineService),
                    new listview_data(R.drawable.ecommerce_report, strProdorderstatus),
                    new listview_data(R.drawable.discount, strDisMatrix),
                    new listview_data(R.drawable.myledger, strMemberdiscLedger),
                    new listview_data(com.norvalia.R.drawable.reports, strSettlementReport)
            };
        } else if (Constants.membertype == Constants.rtlevel-1 ) {
            // One level below rtlevel: nine rows covering member ledger, member list, outstanding
            // and topup list.
            Reportlist = new listview_data[]{
                    new listview_data(R.drawable.trnreport, strTrnReport),
                    new listview_data(R.drawable.myledger, strrptLedger),
                    new listview_data(R.drawable.topuprecive, strTopupRcv),
                    new listview_data(R.drawable.myledger, strMemberLedger),
                    new listview_data(R.drawable.mlist, strMemberlist),
                    new listview_data(R.drawable.moutstanding, strOutStanding),
                    new listview_data(R.drawable.topuprecive, strTopuplist),
                    new listview_data(R.drawable.discount, strDisMatrix),
                    new listview_data(R.drawable.myledger, strMemberdiscLedger)
            };
        } else {
            Reportlist = new listview_data[]{
                    new listview_data(R.drawable.myledger, strrptLedger),
                    new listview_data(R.drawable.topuprecive, strTopupRcv),
                    new listview_data(R.drawable.myledger, strMemberLedger),
                    new listview_data(R.drawable.mlist, strMemberlist),
                    new listview_data(R.drawable.moutstanding, strOutStanding),
                    new listview_data(R.drawable.topuprecive, strTopuplist),
                    new listview_data(R.drawable.discount, strDisMatrix),
                    new listview_data(R.drawable.myledger, strMemberdiscLedger)
            };
        }



        // Each listview_data pairs a drawable id with a label, and the adapter renders them with
        // listview_item_row.
        ListviewAdapter adapter = new ListviewAdapter(this, R.layout.listview_item_row, Reportlist);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get selected item text
                LinearLayout Itemclick = (LinearLayout) view;
                // Reads the title from the tapped row, so the row layout must be a LinearLayout
                // with txtTitle. Its text must equal the resource string exactly for any branch
                // below to match.
                TextView txtTitle = (TextView) Itemclick
                        .findViewById(R.id.txtTitle);
                String itemname = txtTitle.getText().toString();

                // The checks are separate ifs, not else-ifs, and each compares against a different
                // resource string, so a tap opens the screen whose label matches.
                if (itemname.equals(getResources().getString(R.string.lbl_myledger))) {
                    Log.d("in ledger ", "" + itemname);
                    i = new Intent(ReportList.this, MyLedger.class);
                    // Sets the slide animation, starts the screen, then finishes this activity so
                    // the list leaves the back stack.
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (itemname.equals(getResources().getString(R.string.lbl_memberledger))) {
                    i = new Intent(ReportList.this, MemberLedger.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (itemname.equals(getResources().getString(R.string.lbl_memberdiscledger))) {
                    i = new Intent(ReportList.this, MemberDiscLedgerReportInput.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (itemname.equals(getResources().getString(R.string.ministatement))) {
                    try {
                        // Checks connectivity before the request and shows the checkinternet
                        // message when offline.
                        if (BasePage.isInternetConnected(ReportList.this)) {
                            // Passes the column names the task reads from the response and starts
                            // it by calling onPreExecute with the method name "GetLastRecharge".
                            // The callback reads the status code from ResponseString rather than
                            // from the list it receives.
                            new AsynctaskLastRecharge(ReportList.this, new LastRechargeCallback() {
                                @Override
                                public void run(ArrayList<LastRechargeGeSe> lastRechargeGeSeArrayList) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        i = new Intent(ReportList.this, LastRecharge.class);
                                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                        // Tells LastRecharge that it was opened from the report
                                        // menu.
                                        i.putExtra("returnPage", "report");
                                        startActivity(i);
                                        finish();
                                    } else {
                                        // Any status code other than "0" shows the server's
                                        // message and keeps this list open.
                                        BasePage.toastValidationMessage(ReportList.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
                        } else {
                            toastValidationMessage(ReportList.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // Installs a fresh ExceptionHandler after a failure in the mini statement
                        // call.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ReportList.this));
                    }

                }

                if (itemname.equals(getResources().getString(R.string.trnreport))) {
                    i = new Intent(ReportList.this, TransactionReportInput.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (itemname.equals(getResources().getString(R.string.lbl_memberlst))) {
                    // MemberList
                    memberArray = GetList();
                    if (memberArray != null && memberArray.size() > 0) {
                        i = new Intent(ReportList.this, MemberList.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        startActivity(i);
                        finish();
                    } else {
                        toastValidationMessage(ReportList.this, getResources().getString(R.string.membernotfound), com.norvalia.R.drawable.error);
                    }

                }

                if (itemname.equals(getResources().getString(R.string.discount_matrix))) {
                    // A mobile number equal to this fixed value gets a "Discount Not Found"
                    // message and DiscountMatrix is not opened.
                    if (ResponseString.getMobno().equals("9000000001")) {
                        toastValidationMessage(ReportList.this, "Discount Not Found", com.norvalia.R.drawable.error);
                    }else {
                        i = new Intent(ReportList.this, DiscountMatrix.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        // Started for a result with request code 20 and without finish, so this
                        // activity stays alive for onActivityResult.
                        startActivityForResult(i, 20);
                    }
                }

                if (itemname.equals(getResources().getString(R.string.topuprcv))) {
                    i = new Intent(ReportList.this, TopupReceiveList.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (itemname.equals(getResources().getString(R.string.settlement_report))) {
                    i = new Intent(ReportList.this, AEPSSettlementReport.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();
                }

                if (itemname.equals(getResources().getString(R.string.topuplist))) {
                    // Topup List
                    i = new Intent(ReportList.this, TopupList.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(i);
                    finish();

                }


                if (itemname.equals(getResources().getString(R.string.moutstanding))) {
                    try {
                        // DMR value 2 asks the user to choose between the regular and DMR wallets;
                        // any other value requests wallet 1 directly.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence sequence[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                            walletSelection(ReportList.this, sequence);
                        } else {
                            webServiceCalling(ReportList.this, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                if (itemname.equals(getResources().getString(R.string.offlineservices))) {
                    try {
                        // Only this navigation is guarded for ActivityNotFoundException, which
                        // shows the error_occured message instead of crashing.
                        i = new Intent(ReportList.this, OSerRptInput.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        startActivity(i);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(ReportList.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    }
                }

                if (itemname.equals(getResources().getString(R.string.prod_ord_status))) {
                    // Reacts only when the mobile number equals the same fixed value used for the
                    // discount matrix.
                    if (ResponseString.getMobno().equals("9000000001")) {
                        toastValidationMessage(ReportList.this, "No Products Found", com.norvalia.R.drawable.error);
                    }
                }

            }
        });
    }

    /**
     * Requests the member outstanding report for the given wallet number, 1 by default or the one
     * passed through selectCall. It opens MemberOutstanding only when the response status code is
     * "0".
     */
    private void webServiceCalling(ReportList reportList, int wallet) {
        if (isInternetConnected(reportList)) {
            // The empty string and wallet come before the column names, and the task is started by
            // calling onPreExecute with "GetMemberOutstanding".
            new AsynctaskMemberOutstanding(reportList, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> mOutstandingGeSeArrayList) {
                    if (ResponseString.getStcode().equals("0")) {
                        i = new Intent(reportList, MemberOutstanding.class);
                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        startActivity(i);
                        finish();
                    } else {
                        toastValidationMessage(reportList, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                    }
                }
            }, "", wallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");

        } else {
            // The offline message uses this activity's resources even though reportList is the
            // context passed in.
            toastValidationMessage(reportList, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }

    /**
     * fullLayout comes from BaseActivity; an open drawer is closed and the activity stays.
     */
    @Override
    public void onBackPressed() {
        // close drawer if open if not close current activity

        if ((fullLayout != null) && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // super finishes this activity, and then HomePage is started.
            super.onBackPressed();
            Intent upIntent = new Intent(ReportList.this, HomePage.class);
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing HomePage instead of
            // stacking another one.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu with given menu file
        MenuInflater inflater = getMenuInflater();
        // Uses the same comparison as onCreate and depends on the Constants values set there;
        // members at or above rtlevel get menu_rt, all others get menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // user selected a menu item
        if (item.getItemId() == R.id.action_signout) {
            // Perform logout action here
            logout(this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        // Returns true for every item, including those that neither branch handles.
        return true;
    }

    @Override
    public void onClearControl() {

    }

    /**
     * Forwards the chosen wallet number to the outstanding request and logs any exception.
     */
    @Override
    public void selectCall(int wallet) {
        try {
            webServiceCalling(ReportList.this, wallet);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 20 is the DiscountMatrix launch, and result code 0 is RESULT_CANCELED; the
        // message shown is whatever ResponseString currently holds.
        if (requestCode == 20 && resultCode == 0) {
            toastValidationMessage(ReportList.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
        }
    }

}
