/*
 * Shows top-up requests in an expandable list built from AsynctaskTopupRequestList.groupArray, and
 * keeps the adapter in a static field so refereshActivity can redraw the list from outside an
 * instance. When an edit dialog reports back through onFinishEditDialog, the reply code and
 * message are read from ResponseString. On "0" it shows a dialog whose OK asks a new adapter
 * object to refresh, and on any other code it shows an error toast. Storage permission results are
 * passed on to a waiting ImageDownload.
 */
package com.quanotec.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.crashlytics.android.Crashlytics;
import com.quanotec.R;
import com.quanotec.adapter.TRLExpandListAdapter;

public class TopupRequestList extends BaseActivity implements DialogClickListener {
    /**
     * Static so refereshActivity can reach it without an instance. It holds the adapter from the
     * most recent onCreate, stays null until onCreate has run and is cleared when that screen is
     * destroyed.
     */
    private static TRLExpandListAdapter ExpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.topuprequestlist);

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);

        this.getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.norvalia.R.string.topuprequestlist) + "</font>"));

        ExpandableListView ExpList = (ExpandableListView) findViewById(R.id.exp_list);
        // Each onCreate replaces the static adapter, so refereshActivity targets the screen
        // created last.
        ExpAdapter = new TRLExpandListAdapter(TopupRequestList.this, AsynctaskTopupRequestList.groupArray);
        ExpList.setAdapter(ExpAdapter);

    }

    @Override
    protected void onDestroy() {
        ExpandableListView ExpList = (ExpandableListView) findViewById(R.id.exp_list);
        // Clears the static field only if this screen's list still uses it. If a newer instance
        // has already stored its own adapter, that one is kept.
        if (ExpList != null && ExpList.getExpandableListAdapter() == ExpAdapter) {
            ExpAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater menuInflater = getMenuInflater();
            // menu_rt for members at or above rtlevel and menu_signout otherwise. A
            // NumberFormatException is logged and true is still returned.
            if (Constants.membertype >= Constants.rtlevel) {
                menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else {
                menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {

            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {

            logout(this);

        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {

            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {

            super.onBackPressed();
            // Back after the default handling goes to HomePage with CLEAR_TOP, clearing screens
            // above an existing HomePage in the task.
            Intent intent = new Intent(TopupRequestList.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Does nothing while no screen is showing, because ExpAdapter is null then.
     */
    public static void refereshActivity()
    {
        if (ExpAdapter != null) {
            ExpAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinishEditDialog() {
        String Stcode, StMsg;

        Stcode = ResponseString.getStcode();
        StMsg = ResponseString.getStmsg();

        // Only code "0" counts as success. The text shown in either case is the server's StMsg.
        if (Stcode.equals("0")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TopupRequestList.this);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(StMsg);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // OK builds a fresh adapter with the no-argument constructor and calls
                    // onReferesh on it, not on the static ExpAdapter the list shows.
                    TRLExpandListAdapter objListAdp = new TRLExpandListAdapter();
                    objListAdp.onReferesh();
                }
            });
            alertDialogBuilder.show();
        } else {

            BasePage.toastValidationMessage(TopupRequestList.this,
                    StMsg, com.norvalia.R.drawable.error);

        }
    }

    /** A receipt download's storage permission comes back to this screen; the download saves it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only while a download is pending. With none, the result goes only to the
        // superclass.
        if (ImageDownload.pending != null) {
            ImageDownload.pending.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
