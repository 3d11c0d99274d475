/*
 * Shows the vouchers that AsynctaskVoucher keeps in its static voucherArray, through
 * AdapterVoucherReport. It keeps the activity_name extra it was opened with so the back path can
 * hand it on to VoucherReportsInput, and its menu follows the same member-type rule as the entry
 * screen.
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
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.Constants;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterVoucherReport;

public class VoucherReports extends BaseActivity {
    ListView lv;
    AdapterVoucherReport madapter;
    String activity_name=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voucherreports);

        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so reopening the screen does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    VoucherReports.this));
        }

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.txt_vouchersummary)+"</font>"));

        activity_name = getIntent().getStringExtra("activity_name");

        lv = (ListView)findViewById(R.id.listVoucher);
        // The list shows the static array as it is when the screen is created; nothing is fetched
        // here.
        madapter = new AdapterVoucherReport(this,R.layout.voucher_custom_row,AsynctaskVoucher.voucherArray);
        lv.setAdapter(madapter);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        if (Constants.membertype >= Constants.rtlevel){
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        }
        else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(VoucherReports.this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            // Reopens the input screen with the same activity_name this screen received, which is
            // null if the opener set none.
            Intent _o = new Intent(VoucherReports.this, VoucherReportsInput.class);
            _o.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            _o.putExtra("activity_name",activity_name);
            startActivity(_o);
            finish();
        }

    }
}
