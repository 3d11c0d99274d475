/*
 * Shows the received top-ups as a list built from AsynctaskTopupReceiveList.listArray, the shared
 * list read once when the screen is created, so it displays whatever that list holds at that
 * moment. TopupReceiveList opens this screen after a reply code of "0" and finishes itself, and
 * back here starts a new TopupReceiveList.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterTopupReceiveList;

public class TopupReceiveListReport extends BaseActivity {

    ListView lv;
    AdapterTopupReceiveList adapter;
LinearLayout ll;
  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupReceiveListReport.this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        this.getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprcv) + "</font>"));
        ll=(LinearLayout)findViewById(R.id.outstandinglayout);
        // The outstanding summary layout is hidden on this screen.
        ll.setVisibility(View.GONE);
        lv = (ListView) findViewById(R.id.listTopupReceiveReport);
        // The adapter is handed the shared static list directly. The "topupreport" extra set by
        // the caller is not read here.
        adapter = new AdapterTopupReceiveList(TopupReceiveListReport.this, R.layout.card_item_topupreceivelist, AsynctaskTopupReceiveList.listArray);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater menuInflater = getMenuInflater();
            // Same rule as the search screen: menu_rt at or above rtlevel, menu_signout otherwise,
            // and a NumberFormatException is only logged.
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

            logout(this);

        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {

            lastRechargeStatus(this);
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {

            // finish comes first, then TopupReceiveList is started. That screen finished itself,
            // so a new one is created with its dates reset to today.
            finish();
            Intent intent = new Intent(TopupReceiveListReport.this, TopupReceiveList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
