/*
 * Shows a member's outstanding balance: the total text and the list rows come straight from static
 * fields on AsynctaskMemberOutstanding, so the screen only displays whatever those fields hold
 * when it is created and loads nothing itself. The options menu depends on the member level in
 * Constants. Back either closes the inherited navigation drawer or returns to ReportList.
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

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterMOutstanding;

public class MemberOutstanding extends BaseActivity {
    TextView moutstanding;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memberoutstanding);

        // Installs the crash handler only when a different handler is active, so recreating this
        // activity does not replace an ExceptionHandler already in place.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberOutstanding.this));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.moutstanding) + "</font>"));

        moutstanding = (TextView) findViewById(R.id.txt_ttloutstanding);
        moutstanding.setText(AsynctaskMemberOutstanding.totalOutStanding);

        lv = (ListView) findViewById(R.id.listMoutstanding);
        try {
            // Any exception while building or attaching the adapter is logged and reported to
            // Crashlytics, leaving the list without rows instead of ending onCreate abruptly.
            AdapterMOutstanding adp = new AdapterMOutstanding(MemberOutstanding.this, R.layout.moutstanding_custom_layout, AsynctaskMemberOutstanding.outstandingArray);

            lv.setAdapter(adp);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above Constants.rtlevel get menu_rt and lower levels get menu_signout; the
        // handler below checks both item ids whichever menu is shown.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // close navigation drawer, if it is open else activity
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        }else {
            finish();
            Intent intent = new Intent(MemberOutstanding.this,ReportList.class);
            // CLEAR_TOP removes activities above an existing ReportList in the task instead of
            // stacking another copy on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

}
