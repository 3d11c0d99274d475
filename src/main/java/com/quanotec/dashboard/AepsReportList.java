/*
 * Lists the records that AepsReport left in the static mData in a vertical RecyclerView, titled
 * with the page name passed in. Because it extends AepsReport, super.onCreate first runs the whole
 * report form setup, and then setContentView swaps in the list layout. The menu inflated depends
 * on whether Constants.membertype reaches Constants.rtlevel, and its items lead to logout or
 * lastRechargeStatus.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Constants;
import com.quanotec.R;

public class AepsReportList extends AepsReport {
    RecyclerView recyclerview;
    String sertype,pagenm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_reportlist);

        Intent i = getIntent();
        sertype = i.getStringExtra("sertype");
        pagenm = i.getStringExtra("pagenm");

        final ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);

        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + pagenm + "</font>"));

        /*FIND ID FROM XML*/

        recyclerview = (RecyclerView) findViewById(R.id.aepsrecyclerview);

        // mData is AepsReport's static list, handed over as is, so it has to be filled before this
        // screen starts.
        AepsreportAdapter adapter = new AepsreportAdapter(mData, AepsReportList.this,sertype);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Constants.membertype >= Constants.rtlevel) {
            getMenuInflater().inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {

            getMenuInflater().inflate(com.norvalia.R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            logout(this);
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }

        // Every item is reported as handled, including ones that match neither id.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The form is restarted with the same extras. super.onBackPressed here is AepsReport's,
        // which finishes this screen and then also starts HomePage with FLAG_ACTIVITY_CLEAR_TOP.
        Intent myIntent = new Intent(AepsReportList.this, AepsReport.class);
        myIntent.putExtra("sertype", sertype);
        myIntent.putExtra("pagenm", pagenm);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
