/*
 * Shows the settings list and opens the screen for the entry that is tapped. onCreate first
 * refreshes Constants.membertype and Constants.rtlevel from ResponseString, because comparing them
 * decides both whether the theme entry can appear and which options menu is inflated. Taps are
 * dispatched by comparing the tapped row's title text with the same string resources used to build
 * the rows, so rows and branches match only while they share those resources.
 */
package com.quanotec.dashboard;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.quanotec.Beans.listview_data;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.ListviewAdapter;

public class settingList extends BaseActivity
{

	listview_data[] settingList;

	String changepwd,change_mobileno,mydetails,smspin,changetheme;
	ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportlist);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					this));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.statusBarColor)));
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.setting) + "</font>"));
		try
		{
			// Both values must be non-empty before parsing. A parse failure is logged and keeps
			// the earlier Constants, but it can happen partway: "3" and "x" set membertype to 3
			// and leave rtlevel unchanged.
			if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase(""))
			{
				Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
				Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());	
			}
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
			Crashlytics.logException(e);
		}

		smspin=getResources().getString(R.string.txt_changesmspin);
		changepwd=getResources().getString(R.string.txt_changepwd);
		change_mobileno=getResources().getString(R.string.changemobileno);
		changetheme = getResources().getString(R.string.changetheme);
		mydetails=getResources().getString(R.string.mydetails);

		lv = (ListView)findViewById(R.id.list_report);
		// The theme entry appears only when membertype is at least rtlevel and the theme flag is
		// "1". Every other case gets the same four entries.
		if (Constants.membertype >= Constants.rtlevel)
		{
			
			if (ResponseString.getThemeRequired().equals("1"))
			{
				settingList = new listview_data[]
						{
								new listview_data(R.drawable.mydetails, mydetails),
								new listview_data(R.drawable.changepassword, changepwd),
								new listview_data(R.drawable.changesmspin, smspin),
								new listview_data(R.drawable.changemob, change_mobileno),
								new listview_data(R.drawable.chngetheme, changetheme),
						};
			}
			else
			{
				settingList = new listview_data[]
						{
								new listview_data(R.drawable.mydetails, mydetails),
								new listview_data(R.drawable.changepassword, changepwd),
								new listview_data(R.drawable.changesmspin, smspin),
								new listview_data(R.drawable.changemob, change_mobileno)
						};
			}
			

		}
		else
		{
			settingList = new listview_data[]
					{
							new listview_data(R.drawable.mydetails, mydetails),
							new listview_data(R.drawable.changepassword, changepwd),
							new listview_data(R.drawable.changesmspin, smspin),
							new listview_data(R.drawable.changemob, change_mobileno)
					};
		}
		
		ListviewAdapter adapter = new ListviewAdapter(this,
				R.layout.listview_item_row, settingList);  
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row layout's root must be a LinearLayout containing txtTitle, or this cast
				// and lookup fail.
				LinearLayout linearLayout = (LinearLayout) view;

				TextView textView = (TextView) linearLayout.findViewById(R.id.txtTitle);
				String itemText = textView.getText().toString();

				// Matching is by displayed title, so it follows the current locale's strings, not
				// list positions.
				if (itemText.equals(getResources().getString(R.string.txt_changepwd)))
				{
					Log.d("Item3 ", "" + itemText);
					Intent i = new Intent(settingList.this, ChangePwd.class);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					startActivity(i); 
					// Finishing removes the settings screen, so leaving the opened screen does not
					// come back here.
					finish();   

				}
				else if (itemText.equals(getResources().getString(R.string.txt_changesmspin)))
				{
					Log.d("Item2 ", "" + itemText);
					Intent i = new Intent(settingList.this, ChangeSmspin.class);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					startActivity(i); 
					finish(); 

				}

				else if (itemText.equals(getResources().getString(R.string.changemobileno)))
				{
					Intent i = new Intent(settingList.this, ChangeMobNo.class);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					startActivity(i); 
					finish(); 

				}
				else if (itemText.equals(getResources().getString(R.string.changetheme)))
				{

					// The theme choice opens as a dialog fragment over this screen, which stays
					// open.
					FragmentManager fm = getFragmentManager();
					CustomDialogActivity dialogFragment = new  CustomDialogActivity ();
					dialogFragment.show(fm,"dialog");

				}


				else if (itemText.equals(getResources().getString(R.string.mydetails)))
				{
					Intent i = new Intent(settingList.this, MyProfile.class);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					startActivity(i); 
					finish(); 

				}

			} 
		});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// Uses the same membertype and rtlevel comparison as the list, with the values refreshed
		// in onCreate.
		if (Constants.membertype >= Constants.rtlevel)
		{
			inflater.inflate(R.menu.menu_rt, menu);
		}
		else
		{
			inflater.inflate(R.menu.menu_signout, menu);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Sign-out and last recharge status are handled; every item returns true.
		if (item.getItemId() == R.id.action_signout)
		{
			logout(this);
		}
		else if (item.getItemId() == R.id.action_recharge_status)
		{
			lastRechargeStatus(this);
		}
		return true;
	}
	@Override
	public void onBackPressed()
	{
		// Back closes an open drawer first; otherwise it finishes and returns to HomePage with
		// CLEAR_TOP.
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
		{
			fullLayout.closeDrawer(Gravity.START);
		}
		else
		{
			finish();
			Intent intent = new Intent(this, HomePage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

}
