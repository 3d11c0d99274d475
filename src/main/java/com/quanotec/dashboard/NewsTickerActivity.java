/*
 * Shows the news items already held in AsynctaskNewsTicker.newsArray as a list. It fetches nothing
 * itself, so that static array must be filled before this screen opens. It installs the app's
 * crash handler if none is set, paints the action bar, and picks the options menu by comparing
 * Constants.membertype with Constants.rtlevel. Back closes an open navigation drawer first;
 * otherwise it finishes and opens HomePage with CLEAR_TOP, which removes the activities above
 * HomePage.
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

import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.Constants;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.NewsTickerAdapter;

public class NewsTickerActivity extends BaseActivity {

    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.norvalia.R.layout.reportlist);
        // The instanceof check leaves an ExceptionHandler in place when another screen has already
        // installed one, so creating this screen again does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(NewsTickerActivity.this));
        }

        ActionBar actionBar = getSupportActionBar();

        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        // The title is wrapped in a font tag and parsed by Html.fromHtml so that it is drawn in
        // white on the coloured bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.news) + "</font>"));

        lv1 = (ListView) findViewById(com.norvalia.R.id.list_report);
        // Binds the static array filled by AsynctaskNewsTicker; this screen never reloads it, so
        // it shows whatever that array holds at creation time.
        NewsTickerAdapter newsTickerAdapter = new NewsTickerAdapter(NewsTickerActivity.this, R.layout.newsticker_list_item, AsynctaskNewsTicker.newsArray);
        lv1.setAdapter(newsTickerAdapter);

    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent intentLogout = new Intent(NewsTickerActivity.this, HomePage.class);
            intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // The test is >=, so a membertype equal to rtlevel still gets menu_rt; any lower value
        // gets menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, including ones matched by neither branch, so no selection falls
        // through to the superclass handler.
        if (item.getItemId() == R.id.action_signout) {
            logout(NewsTickerActivity.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {

            lastRechargeStatus(this);

        }
        return true;
    }
}
