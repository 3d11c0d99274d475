/*
 * Lists recent recharges from the static AsynctaskLastRecharge.lastrechargeArray, which this
 * screen reads but never fills. The list therefore shows whatever that array holds when the screen
 * opens. The "returnPage" extra decides where back leads: "home" opens HomePage, "report" opens
 * ReportList, and any other value just finishes.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AdapterLib.AdapterLastRecharge;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.Constants;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

public class LastRecharge extends BaseActivity{
	/**
	 * Destination read from the "returnPage" extra. Callers must supply it, because onBackPressed
	 * calls equals on it and a missing extra makes that throw a NullPointerException.
	 */
	String retunPage;
	AdapterLastRecharge madapter;
	ListView lv;
	LinearLayout btnLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lastrecharge_report);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler( LastRecharge.this));
		}

		ActionBar abar = getSupportActionBar();
		abar .setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
		android.text.Spanned title = Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.ministatement)+"</font>");
		abar.setTitle(title);

		retunPage = getIntent().getStringExtra("returnPage");

		lv = (ListView) findViewById(R.id.listLastRecharge);

		btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
		// The button row from the shared report layout is hidden, since this screen only displays
		// the list.
		btnLayout.setVisibility(View.GONE);
		// The adapter takes the activity, the row layout and the last recharge list
		madapter = new AdapterLastRecharge(LastRecharge.this,
				com.norvalia.R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);

		// The adapter is bound once to the static array, so the rows reflect that array as it
		// stands when the screen is created.
		lv.setAdapter(madapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Members at or above rtlevel get the menu with the recharge-status item. Others get only
		// sign-out.
		if (Constants.membertype >= Constants.rtlevel)
			inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		else
			inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_signout) {
			logout(LastRecharge.this);

		} else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
			lastRechargeStatus(LastRecharge.this);
		}
		// Returns true for every item, so unmatched items are also treated as handled.
		return true;
	}


	@Override
	public void onBackPressed() {
		if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
			fullLayout.closeDrawer(GravityCompat.START);
		} else {
			// finish runs first and the matching screen is started afterward, with CLEAR_TOP
			// removing activities above an existing copy of it.
			this.finish();
			if(retunPage.equals("home")){
				Intent in = new Intent(LastRecharge.this, HomePage.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}else if(retunPage.equals("report")){
				Intent in = new Intent(LastRecharge.this, ReportList.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}
	}
}
