/*
 * Shows the member's profile details, all read from static ResponseString getters, and opens
 * EditProfile from the edit button. onCreate copies each getter into a String field and then into
 * its TextView, so the screen shows the values held when it was created. The floating action
 * button is hidden, the options menu depends on the member type, and back returns to settingList.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quanotec.R;

/**
 * Display my profile info
 */
public class MyProfile extends BaseActivity {
    /**
     * Each TextView is paired by name with one String field below, e.g. promobile shows
     * pro_mobile.
     */
    TextView promid, promcode, profirm, proname, probdate, promobile, proemail;
    TextView proaddress, procity, probal, procommision, prodpattern,proparent;
    String pro_mid, pro_mcode, pro_firm, pro_name, pro_bdate, pro_mobile, pro_email;
    String pro_firmaddress, pro_city, pro_bal, pro_commision, pro_dpattern,pro_parent;

    Button edit_btn;

    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        ActionBar ab = getSupportActionBar();
        int color = getColor(com.norvalia.R.color.statusBarColor);
        ColorDrawable newColor = new ColorDrawable(color);
        ab.setBackgroundDrawable(newColor);
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(com.norvalia.R.string.mydetails)+"</font>"));

        promid = (TextView) findViewById(R.id.pro_mid);
        promcode = (TextView) findViewById(R.id.pro_mcode);
        profirm = (TextView) findViewById(R.id.pro_firm);
        proname = (TextView) findViewById(R.id.pro_name);
        probdate = (TextView) findViewById(R.id.pro_bdate);
        promobile = (TextView) findViewById(R.id.pro_mobile);
        proemail = (TextView) findViewById(R.id.pro_email);

        proaddress = (TextView) findViewById(R.id.pro_address);
        procity = (TextView) findViewById(R.id.pro_city);
        probal = (TextView) findViewById(R.id.pro_bal);
        procommision = (TextView) findViewById(R.id.pro_commision);
        prodpattern = (TextView) findViewById(R.id.pro_dpattern);
        proparent =(TextView) findViewById(R.id.pro_parent);

        edit_btn = (Button) findViewById(R.id.btn_myprofile);
        pro_mid = ResponseString.getMemberId();
        pro_mcode = ResponseString.getMemberCode();
        pro_firm = ResponseString.getFirm();
        // Joined with one space; since string concatenation renders null as "null", a null last
        // name after first name "A" gives "A null".
        pro_name = ResponseString.getFirstName() + " " + ResponseString.getLastName();
        pro_bdate = ResponseString.getBirthDate();
        pro_mobile = ResponseString.getMobno();
        pro_email = ResponseString.getFirmEmail();

        pro_firmaddress = ResponseString.getFirmAddress();
        pro_city = ResponseString.getFirmCity();
        pro_bal = ResponseString.getBal();
        pro_dpattern = ResponseString.getPattern();
        pro_commision = ResponseString.getCommision();
        pro_parent = ResponseString.getParentFirm();


        // The order of these setText calls is free; each label depends only on its own field.
        promid.setText(pro_mid);
        promcode.setText(pro_mcode);
        profirm.setText(pro_firm);
        proname.setText(pro_name);
        promobile.setText(pro_mobile);
        proemail.setText(pro_email);
        probal.setText(pro_bal);
        procommision.setText(pro_commision);
        prodpattern.setText(pro_dpattern);
        probdate.setText(pro_bdate);
        proaddress.setText(pro_firmaddress);
        procity.setText(pro_city);
        proparent.setText(pro_parent);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating action button is hidden on this screen; only the edit button is wired up.
        fab.setVisibility(View.GONE);
        edit_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // EditProfile opens above this screen without finishing it; returning shows the
                // values read in onCreate, not any edited ones.
                Intent nEditProfile = new Intent(MyProfile.this, EditProfile.class);
                startActivity(nEditProfile);
            }
        });
    }
    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            // Finishes and reopens settingList with CLEAR_TOP, removing any activities stacked
            // above it.
            finish();
            Intent nSettingList = new Intent(MyProfile.this, settingList.class);
            nSettingList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nSettingList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();

        // membertype at or above rtlevel selects menu_rt; otherwise only the sign-out menu is
        // shown.
        if(Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returns true for every item; only sign-out and recharge status perform an action.
        if (id == R.id.action_signout) {
            logout(MyProfile.this);
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(MyProfile.this);
        }

        return true;
    }
}
