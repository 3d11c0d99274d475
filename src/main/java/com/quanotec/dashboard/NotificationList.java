/*
 * Requests the notification list from the server when the device is online and shows each returned
 * string in a list. It uses the same adapter and row layout as the news screen. AsyncNotification
 * is started with the "GetNotificationsList" method name, and its callback fills the ListView when
 * results arrive. When offline, no request is made and no message is shown, so the list stays
 * empty. Menu choice, drawer closing and the return to HomePage on back follow the same pattern as
 * the news screen.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsyncNotification;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.NewsTickerAdapter;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {
    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(com.norvalia.R.layout.reportlist);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(NotificationList.this));
        }
        ActionBar actionBar = getSupportActionBar();

        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.norvalia.R.string.notification_txt) + "</font>"));

        lv1 = (ListView) findViewById(com.norvalia.R.id.list_report);

        try {

            // When offline, the request is skipped without any toast, and lv1 keeps no adapter.
            if (isInternetConnected(NotificationList.this)) {
                // The list is filled only inside this callback, so nothing is shown until the
                // request completes and the callback runs.
                NotificationCallback callback = new NotificationCallback() {
                    @Override
                    public void run(ArrayList<String> notificationArray) {
                        NewsTickerAdapter newsTickerAdapter = new NewsTickerAdapter(NotificationList.this, R.layout.newsticker_list_item, notificationArray);
                        lv1.setAdapter(newsTickerAdapter);
                    }
                };

                // Starts the request by calling onPreExecute directly with the service method
                // name; the callback above receives the resulting strings.
                new AsyncNotification(NotificationList.this, callback).onPreExecute("GetNotificationsList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Unlike the news screen, this path runs the default back handling first and then
            // starts HomePage with CLEAR_TOP.
            super.onBackPressed();
            Intent intentLogout = new Intent(NotificationList.this, HomePage.class);
            intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(NotificationList.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {

            lastRechargeStatus(this);
        }
        return true;
    }
}
