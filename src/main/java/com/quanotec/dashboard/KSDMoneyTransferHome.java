/*
 * Shows the money-transfer screen by setting a white title on the primary-coloured action bar and
 * placing a KSDHorizontalPagerFragment into frame_container. Back closes an open side drawer, and
 * otherwise leaves for HomePage.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.quanotec.R;
import com.solritra.nppmoneytransfer.KSDHorizontalPagerFragment;

public class KSDMoneyTransferHome extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksdmoney_transfer_home);

        ActionBar abar = getSupportActionBar();
        abar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.norvalia.R.color.colorPrimary)));
        Spanned title = Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.mtransfer) + "</font>");
        abar.setTitle(title);

        // replace discards whatever fragment is in the container. Because this runs on every
        // creation, a recreated activity gets a fresh pager fragment rather than the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new KSDHorizontalPagerFragment()).commit();

    }


    @Override
    public void onBackPressed() {

        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            // finish only marks this activity to end, so the HomePage intent below still launches.
            // CLEAR_TOP removes activities above an existing HomePage.
            finish();
            Intent in = new Intent(KSDMoneyTransferHome.this, HomePage.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }
}
