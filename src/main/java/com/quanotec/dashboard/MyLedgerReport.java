/*
 * Lists the ledger rows that MyLedger parsed, using AdapterLedger with one ledger_custom_row per
 * LedgerGeSe entry. onCreate reads the static list from LedgerGeSe.getLedgerArray, so that list
 * must be set before this activity starts. Back closes an open drawer first, otherwise it returns
 * RESULT_OK to the caller.
 */
package com.quanotec.dashboard;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.Constants;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterLedger;

public class MyLedgerReport extends BaseActivity {

    ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger_report);

        // Sets ExceptionHandler as the default handler only if it is not already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar ab = getSupportActionBar();
        int color = getColor(com.norvalia.R.color.statusBarColor);
        ColorDrawable newColor = new ColorDrawable(color);
        ab.setBackgroundDrawable(newColor);
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.lbl_myledger)+"</font>"));

        lv = (ListView) findViewById(R.id.listLedger);

        // The list is read once, at creation; later changes to the static holder are not shown
        // until the screen is recreated.
        AdapterLedger adb = new AdapterLedger(MyLedgerReport.this, R.layout.ledger_custom_row, LedgerGeSe.getLedgerArray());
        lv.setAdapter(adb);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();

        // Menu choice depends on membertype reaching rtlevel, the same as on the ledger screen.
        if(Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_signout) {
            logout(MyLedgerReport.this);
        } else if(id == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(MyLedgerReport.this);
        }

        return true;
    }
    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            // RESULT_OK is set before super.onBackPressed finishes the activity, so the result
            // reaches MyLedger's request code 23.
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }
}
