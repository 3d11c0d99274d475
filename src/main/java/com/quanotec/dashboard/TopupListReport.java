/*
 * Displays the last topup list fetched by TopupList, taking the total outstanding and the rows
 * from the static fields totaloutstanding and listArray on AsynctaskTopupList. It sends no request
 * of its own, so it shows whatever those fields held when it opened. Its menu and drawer handling
 * match TopupList, and back returns to TopupList.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterTopupList;

public class TopupListReport extends BaseActivity{

    AdapterTopupList mAdapter;
    TextView moutstanding;
    ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);

        // Installs the crash handler only if it is not already the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ getResources().getString(R.string.topuplist) + "</font>"));

        moutstanding = (TextView)findViewById(R.id.txt_outstanding);
        // This is a static value set by the last GetTopupList request.
        moutstanding.setText(AsynctaskTopupList.totaloutstanding);


        lv = (ListView)findViewById(R.id.listTopupReceiveReport);

        // Each entry of the shared listArray is drawn with the card_item_topuplist layout.
        mAdapter = new AdapterTopupList(this,R.layout.card_item_topuplist, AsynctaskTopupList.listArray);
        lv.setAdapter(mAdapter);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        try{
            MenuInflater inflater = getMenuInflater();
            // Same menu rule as TopupList: menu_rt when membertype is at or above rtlevel,
            // otherwise the sign-out menu.
            if(Constants.membertype >= Constants.rtlevel)
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            else
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }catch (NumberFormatException e){
            Crashlytics.logException(e);
        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Items other than sign-out and recharge status are ignored, but are still reported as
        // handled.
        if (menuItem.getItemId() == R.id.action_signout) {
            logout(this);
        } else if (menuItem.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;

    }

    @Override
    public void onBackPressed() {

        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Back goes to TopupList with CLEAR_TOP, where onCreate resets the date range to
            // today.
            finish();
            Intent intent;
            intent = new Intent(this, TopupList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


}
