/*
 * Shows the contact details held by ResponseString. onCreate copies the mobile, email, site, three
 * address lines, city and state into text views, joining the address lines into one block. The
 * menu, back button and pause handling follow the other dashboard screens: the menu depends on
 * member type, back goes to HomePage, and pause dismisses the progress dialog.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

public class ContactUs extends BaseActivity {

    /**
     * Cached copies of the ResponseString values, plus the joined address.
     */
    String cumobile, cuemail, cusite, cuadd1, cuadd2, cuadd3, cucity, custate, mergeAddress;
    TextView cum, cue, cuw, cua, cuc, cus;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.contactus);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ContactUs.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.contactus) + "</font>"));
        cum = (TextView) findViewById(R.id.cumobile);
        cue = (TextView) findViewById(R.id.cuemail);
        cuw = (TextView) findViewById(R.id.cusite);
        cua = (TextView) findViewById(R.id.cuaddress);
        cuc = (TextView) findViewById(R.id.cucity);
        cus = (TextView) findViewById(R.id.custate);

        // The values are read once in onCreate; later changes in ResponseString show only when the
        // screen is created again.
        cumobile = ResponseString.getCUmobile();
        cuemail = ResponseString.getCUemail();
        cusite = ResponseString.getCUsite();
        cuadd1 = ResponseString.getCUadd1();
        cuadd2 = ResponseString.getCUadd2();
        cuadd3 = ResponseString.getCUadd3();
        cucity = ResponseString.getCUcity();
        custate = ResponseString.getCUstate();

        cum.setText(cumobile);
        cue.setText(cuemail);
        cuw.setText(cusite);
        // Joins the three lines with newlines, so "A", "B" and "C" display on three lines; string
        // concatenation turns a null part into the text "null".
        mergeAddress = cuadd1 + "\n" + cuadd2 + "\n" + cuadd3;
        cua.setText(mergeAddress);
        cuc.setText(cucity);
        cus.setText(custate);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();

        // Users whose member type is at least the rt level get menu_rt; all others get
        // menu_signout.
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

    @Override
    public void onBackPressed() {

        // close navigation drawer if open on back press
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            // The first back press only closes an open drawer.
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            // CLEAR_TOP brings an existing HomePage forward and removes the activities above it.
            Intent i = new Intent(ContactUs.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any open progress dialog when the screen leaves the foreground.
        closeProgressDialog();
    }
}
