/*
 * Shows a fixed list of three offline services (electricity, gas and internet), each with an icon,
 * and opens the bill payment screen for the one tapped. The tapped row's title text is compared
 * with the same string resources used to build the list. The matching service id resource is sent
 * as the "ServiceId" extra, and then this screen finishes. The menu works as on the payment
 * screen, but the back button leads to HomePage.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.Constants;
import com.quanotec.Beans.listview_data;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.ListviewAdapter;

public class OfflineServicesOption extends BaseActivity {
    /**
     * Localised labels read once in onCreate and shown as the row titles.
     */
    String electricity,gas,internet;
    ListView lv;
    listview_data[] offlineList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvalia.R.layout.reportlist);

        // A new ExceptionHandler is installed only when the current default handler is not already
        // one, so opening this screen again does not replace it.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.offlineservices) + "</font>"));

        gas=getResources().getString(R.string.gas);
        electricity=getResources().getString(R.string.electricity);
        internet=getResources().getString(R.string.internet);

        lv = (ListView) findViewById(com.norvalia.R.id.list_report);

        final ListviewAdapter adapter;
        // Row order here sets the display order; selection below depends on titles, not positions,
        // so reordering rows needs no other change.
        offlineList = new listview_data[]{
                new listview_data(R.drawable.electricity, electricity),
                new listview_data(R.drawable.gas, gas),
                new listview_data(R.drawable.internet, internet)
        };

        adapter = new ListviewAdapter(this, R.layout.listview_item_row, offlineList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The cast and lookup need each row to be a LinearLayout that holds a txtTitle
                // view.
                LinearLayout Itemclick = (LinearLayout) view;
                TextView txtTitle = (TextView) Itemclick.findViewById(R.id.txtTitle);
                String item = txtTitle.getText().toString();
                // The branches differ only in their service id resource; a title that matches none
                // of the three does nothing.
                if (item.equals(getResources().getString(R.string.gas))) {
                    Intent intent = new Intent(OfflineServicesOption.this, OServicesInput.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    intent.putExtra("ServiceId", getResources().getString(R.string.gasserviceid));
                    startActivity(intent);
                    finish();
                } else if (item.equals(getResources().getString(R.string.electricity))) {
                    Intent intent = new Intent(OfflineServicesOption.this, OServicesInput.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    intent.putExtra("ServiceId", getResources().getString(R.string.electricityserviceid));
                    startActivity(intent);
                    finish();
                }
                else if (item.equals(getResources().getString(R.string.internet))) {
                    Intent intent = new Intent(OfflineServicesOption.this, OServicesInput.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    intent.putExtra("ServiceId", getResources().getString(R.string.internetserviceid));
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The rtlevel threshold picks menu_rt, and lower member types get the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, whether handled or not.
        if (item.getItemId() == R.id.action_signout){
            logout(OfflineServicesOption.this);
        }
        else if (item.getItemId() == com.norvalia.R.id.action_recharge_status){
            lastRechargeStatus(OfflineServicesOption.this);
        }

        return  true;
    }
    @Override
    public void onBackPressed()
    {
        // An open drawer is closed, and that ends the back press.
        if(fullLayout!=null){
            if (fullLayout.isDrawerOpen(Gravity.START)) {
                fullLayout.closeDrawer(Gravity.START);
                return;
            }
        }

        // Otherwise goes to HomePage with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        Intent intent = new Intent(OfflineServicesOption.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
