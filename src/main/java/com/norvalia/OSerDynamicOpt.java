/*
 * Shows the utility services that getUtilityServices returns as a plain list of names, or a
 * not-found message when there are none. The services and names lists are built in the same order,
 * so a tapped row's position picks its service. That service's id and name go to
 * OSerDynamicDetail, and this screen then finishes. The options menu depends on the member's
 * level, and back either closes the drawer or reopens the home screen.
 */
package com.norvalia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/**
 * Lists the utility (bill payment) services of the stored operator list, those with UBServices
 * 1. A tap opens OSerDynamicDetail for that service.
 */
public class OSerDynamicOpt extends BasePage {

    ListView serviceList;
    TextView serviceNotFound;
    /**
     * Kept as a field because the click listener reads it by row position long after onCreate
     * returns.
     */
    ArrayList<OperatorListGeSe> services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilityservices);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(this.getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.offlineservices) + "</font>"));

        serviceList = findViewById(R.id.utilityservice_list);
        serviceNotFound = findViewById(R.id.service_not_found);

        services = getUtilityServices(OSerDynamicOpt.this, false);
        // With no services the method returns before any adapter or click listener is set, so the
        // hidden list stays empty.
        if (services.size() == 0) {
            serviceList.setVisibility(View.GONE);
            serviceNotFound.setVisibility(View.VISIBLE);
            return;
        }
        serviceNotFound.setVisibility(View.GONE);
        serviceList.setVisibility(View.VISIBLE);

        // Names are added in the order of services, so row n of the list is services.get(n);
        // sorting or filtering one list without the other would open the wrong service.
        ArrayList<String> names = new ArrayList<>();
        for (OperatorListGeSe service : services) {
            names.add(service.getServiceName());
        }
        serviceList.setAdapter(new ArrayAdapter<>(OSerDynamicOpt.this, android.R.layout.simple_list_item_1, names));
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OperatorListGeSe service = services.get(position);
                Intent intent = new Intent(OSerDynamicOpt.this, OSerDynamicDetail.class);
                intent.putExtra("ServiceId", service.getServiceId());
                intent.putExtra("ServiceName", service.getServiceName());
                startActivity(intent);
                // The list finishes once the detail screen is started, so it is not left beneath
                // it in the back stack.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Members at or above the retailer level get menu_rt, and lower levels get the sign-out
        // menu; onOptionsItemSelected handles the ids of both.
        if (Constants.membertype >= Constants.rtlevel) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    /**
     * Sign-out goes out as the "drawer_menu" broadcast, as on the service's detail screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(OSerDynamicOpt.this).sendBroadcast(intent);
        } else if (id == R.id.action_recharge_status) {
            lastRechargeStatus(OSerDynamicOpt.this);
        }
        // True is returned for every item, handled or not.
        return true;
    }

    /**
     * The home screen finished itself before opening this one, so it is started again.
     */
    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(OSerDynamicOpt.this, "com.quanotec.dashboard.HomePage");
        // CLEAR_TOP clears any screens above an existing HomePage in the task rather than stacking
        // another one over them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
