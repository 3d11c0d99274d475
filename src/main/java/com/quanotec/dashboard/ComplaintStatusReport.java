/*
 * Shows the complaint status rows fetched by ComplaintStatus. The list adapter is given
 * AsyncTaskComplaintStatus.mlistArray, the static list that task fills, so the rows are only those
 * of the last query. Before choosing a menu, it reloads member type and rt level from
 * ResponseString into Constants. Back returns to a new query screen.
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

import com.norvalia.AsyncLib.AsyncTaskComplaintStatus;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterComplaintStatus;

public class ComplaintStatusReport extends BaseActivity {

	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_statusreport);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					ComplaintStatusReport.this));
		}

		ActionBar actionBar = getSupportActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));

		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"
				+ getResources().getString(com.norvalia.R.string.txt_complaint_status)
				+ "</font>"));
		
		lv = (ListView) findViewById(R.id.listComplaintStatus);
		// Binds the shared static list directly into the custom row layout.
		AdapterComplaintStatus adapter = new AdapterComplaintStatus(this,
				R.layout.complaint_status_custom_row,
				AsyncTaskComplaintStatus.mlistArray);
		lv.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
		// Both values are parsed from ResponseString strings, and parseInt throws on non-numeric
		// text. With "5" and "3", 5 >= 3 selects menu_rt.
		Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
		MenuInflater menuInflater = getMenuInflater();

		if (Constants.membertype >= Constants.rtlevel)
			menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		else
			menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item returns true, so none reaches the default menu handling.
		if (item.getItemId() == R.id.action_signout) {
			logout(this);
		} else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
			lastRechargeStatus(this);
		}
		return true;
	}

	// When back button press call ComplaintStatus class
	@Override
	public void onBackPressed() {

		// close navigation drawer if open on back press
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
			// The first back press only closes an open drawer.
			fullLayout.closeDrawer(Gravity.START);
		} else {
			// ComplaintStatus finished itself before this screen opened, so this starts a new
			// query screen.
			Intent i = new Intent(ComplaintStatusReport.this,ComplaintStatus.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}

	}
}
