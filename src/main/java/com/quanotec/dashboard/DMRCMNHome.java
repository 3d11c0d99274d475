/*
 * Hosts the money transfer screen. It copies launch extras into shared state and the action bar,
 * then places DMRCMNHorizontalPagerFragment in the frame container. Back navigation returns to
 * HomePage instead of the previous screen.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.Constants;
import com.quanotec.R;
import com.solritra.dmrcmnmoneytransfer.DMRCMNHorizontalPagerFragment;

public class DMRCMNHome extends BaseActivity {

    String title="DMT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrcmn_mtransfer_home);

        Intent ite= getIntent();
        // SPTP is stored in Constants, where other code reads it. The "type" extra always replaces
        // the "DMT" default.
        Constants.SPTP=ite.getStringExtra("SPTP");
        title=ite.getStringExtra("type");


        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The title is wrapped in a white font tag and rendered through Html.fromHtml so it shows
        // on the status-bar-coloured background.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        FragmentManager fm =  getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, new DMRCMNHorizontalPagerFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed()
    {

        Intent intent = new Intent(this, HomePage.class);

        // CLEAR_TOP closes any activities above an existing HomePage, and the intent carries
        // backpage set to "home".
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        finish();
    }
}
