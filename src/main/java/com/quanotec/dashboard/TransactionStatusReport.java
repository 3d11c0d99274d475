/*
 * Shows the results of the last transaction status lookup in a list. The adapter is built over the
 * static AsynctaskTrnStatus.trnreportArray, so this screen expects TransactionStatus to have
 * completed a successful lookup first. It shows whatever that array holds when onCreate runs.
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

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.Constants;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterTrnReport;

public class TransactionStatusReport extends BaseActivity {
	ListView lv;
	AdapterTrnReport adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionreport);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TransactionStatusReport.this));
		}

		ActionBar actBar = getSupportActionBar();
		actBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(com.norvalia.R.string.trnstatus)+"</font>"));

		
		lv = (ListView) findViewById(R.id.listTrnReport);
		// The adapter uses the shared static array directly; no data arrives through the intent.
		adapter = new AdapterTrnReport(this, com.norvalia.R.layout.trnreport_custom_row, AsynctaskTrnStatus.trnreportArray);
		
		lv.setAdapter(adapter);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Relies on membertype and rtlevel already stored in Constants, which TransactionStatus
		// sets while building its menu.
		if (Constants.membertype >= Constants.rtlevel) {
			inflater.inflate(com.norvalia.R.menu.menu_rt,menu);
		} else {
			inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_signout) {
			logout(this);
		}  else if(item.getItemId() == com.norvalia.R.id.action_recharge_status){
			lastRechargeStatus(this);
		}
		return true;
	}


	@Override
	public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
			// TransactionStatus finished itself before opening this screen, so this starts a new
			// one; super.onBackPressed then finishes this screen.
			Intent i = new Intent(TransactionStatusReport.this, TransactionStatus.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
            super.onBackPressed();
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}
}
