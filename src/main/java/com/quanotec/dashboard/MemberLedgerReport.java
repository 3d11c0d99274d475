/*
 * Shows the member ledger rows that MemberLedger's request placed in the static
 * AsynctaskLedger.ledgerArray. It fetches nothing itself, so it must be opened after a successful
 * ledger request. The menu and drawer handling match the other dashboard screens. Back reopens
 * MemberLedger with CLEAR_TOP and finishes this screen, because MemberLedger finished itself when
 * it opened the report.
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

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.Constants;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterLedger;

public class MemberLedgerReport extends BaseActivity {

    ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(this.getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        String text = "<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberledger) + "</font>";
        actionBar.setTitle(Html.fromHtml(text));

        lv = (ListView) findViewById(R.id.listmLedger);

        // The adapter is given the static list as it stands when the screen is created, so it
        // shows the result of the latest ledger request.
        AdapterLedger adapter = new AdapterLedger(MemberLedgerReport.this, R.layout.ledger_custom_row, AsynctaskLedger.ledgerArray);
        lv.setAdapter(adapter);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // As on the ledger screen, members at or above rtlevel get the menu that includes recharge
        // status.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_signout) {
            logout(MemberLedgerReport.this);
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(MemberLedgerReport.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // MemberLedger finished itself before this screen opened, so it is started again here
        // rather than reached by popping the back stack.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            Intent in = new Intent(MemberLedgerReport.this, MemberLedger.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            MemberLedgerReport.this.finish();
        }
    }

}
