/*
 * Displays the transaction report rows held in AsyncOfflineReport.trnreportArray, and OSerRptInput
 * opens this screen only after its request reports status "0". It extends AppCompatActivity rather
 * than BaseActivity, so it does not inherit the shared helpers. For that reason, sign-out is done
 * by sending a "drawer_menu" local broadcast with the logout label, and recharge status goes
 * through a new BasePage instance. Permission results are passed on to ImageDownload.pending
 * whenever a download has registered there.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterOfflineReport;

public class OSerReport extends AppCompatActivity {

    AdapterOfflineReport adapter;

    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(OSerReport.this));
        }

        ActionBar actionBar = getSupportActionBar();

        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.utility_service_report) + "</font>"));
        lv = (ListView) findViewById(R.id.listTrnReport);

        // The list is bound once in onCreate. Returning to this screen does not reread the static
        // array.
        adapter = new AdapterOfflineReport(OSerReport.this, R.layout.offline_report_row, AsyncOfflineReport.trnreportArray);
        lv.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A NumberFormatException while picking the menu is only reported, and true is still
        // returned so that whatever was inflated is shown.
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater menuInflater = getMenuInflater();
            if (Constants.membertype >= Constants.rtlevel) {
                menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else {
                menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }

        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_signout) {
            // Logout is handled by the "drawer_menu" local broadcast receiver
            Intent intent = new Intent("drawer_menu");
            // The menu_name extra carries the logout label read from resources, so its text
            // follows the current locale.
            intent.putExtra("menu_name", getResources().getString(com.norvalia.R.string.btn_logout));
            LocalBroadcastManager.getInstance(OSerReport.this).sendBroadcast(intent);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {

            // A new BasePage is created here because this activity does not inherit
            // lastRechargeStatus.
            BasePage currentClass = new BasePage();
            currentClass.lastRechargeStatus(OSerReport.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** A receipt download's storage permission comes back to this screen; the download saves it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When no download is registered in ImageDownload.pending, the result goes only to the
        // superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ImageDownload.pending != null) {
            ImageDownload.pending.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
