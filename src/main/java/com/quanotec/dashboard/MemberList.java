/*
 * Lists child members from the local database in a RecyclerView and filters them as the user types
 * in the member-code box. The first load and the reset on empty text both come from GetListData.
 * Typing three or more characters queries the child-user table through fetchmlist. Every refresh
 * builds a new adapter and layout manager rather than updating the existing adapter.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

import java.util.ArrayList;

public class MemberList extends BaseActivity {
    ArrayList<MemebrListGeSe> mlistArray;
    EditText membercode;
    RecyclerView memeberList;
    DatabaseHelper dh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberlist);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(this.getColor(com.norvalia.R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        String text = "<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberlst) + "</font>";
        actionBar.setTitle(Html.fromHtml(text));

        mlistArray = new ArrayList<>();
        memeberList = (RecyclerView) findViewById(R.id.listMemberlist);
        membercode = (EditText) findViewById(R.id.membercode);

        // If the first load throws, the error goes to Crashlytics and the list stays empty until
        // the user types.
        try {
            mlistArray = GetListData(MemberList.this);
            AdapterMemberListdata mlistAdapter = new AdapterMemberListdata(MemberList.this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MemberList.this);
            memeberList.setLayoutManager(mLayoutManager);

            memeberList.setItemAnimator(new DefaultItemAnimator());
            memeberList.setAdapter(mlistAdapter);


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // adding text change listener
        membercode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String text = s.toString();
                Log.d("text", "" + text);
                int textlength = text.length();

                if (membercode != null) {
                    // Searches start at three characters; one or two do nothing. Example: deleting
                    // "abcd" down to "ab" keeps the rows found for "abc" on screen until the box
                    // is empty.
                    if (textlength >= 3) {
                        // Each filter step replaces mlistArray, so the rows shown are always the
                        // latest query result.
                        mlistArray = fetchmlist(text, DatabaseHelper.sqtable_ChildUserInfo);
                        // No matches shows an empty list.
                        AdapterMemberListdata mlistAdapter = new AdapterMemberListdata(MemberList.this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MemberList.this);
                        memeberList.setLayoutManager(mLayoutManager);

                        memeberList.setItemAnimator(new DefaultItemAnimator());
                        memeberList.setAdapter(mlistAdapter);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a completely empty box brings back the full list; shortening the text below
                // three characters does not.
                if (membercode.getText().toString().equals("")) {
                    try {
                        mlistArray = GetListData(MemberList.this);
                        AdapterMemberListdata mlistAdapter = new AdapterMemberListdata(MemberList.this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MemberList.this);
                        memeberList.setLayoutManager(mLayoutManager);

                        memeberList.setItemAnimator(new DefaultItemAnimator());
                        memeberList.setAdapter(mlistAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_signout) {
            logout(MemberList.this);
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(MemberList.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // The screen finishes before ReportList starts, and CLEAR_TOP reuses an existing
            // ReportList in the stack.
            MemberList.this.finish();
            Intent in = new Intent(MemberList.this, ReportList.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);

        }
    }

    /**
     * Opens a new DatabaseHelper on each call and reads every matching row into a new list. Both
     * the cursor and the helper are closed in finally. The result is empty when nothing matches.
     * If reading fails part way, the rows read so far are returned and the error text is shown in
     * a toast.
     */
    protected ArrayList<MemebrListGeSe> fetchmlist(String qstr, String Mtable_Name) {
        ArrayList<MemebrListGeSe> mList = null;
        dh = new DatabaseHelper(MemberList.this);
        String mname, mcode, mremai, mcomm, mbal, mobno, firm, dmrbal;
        Cursor c = null;
        try {
            mList = new ArrayList<MemebrListGeSe>();
            c = dh.getmemberList(Mtable_Name, qstr);

            // moveToFirst runs before the do-while so that the first pass reads row one. An empty
            // or null cursor skips the loop.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {

                    // Columns are looked up by name on every row, so these names must match the
                    // table's columns exactly.
                    mname = c.getString(c.getColumnIndex("MemberName"));
                    mcode = c.getString(c.getColumnIndex("MemberCode"));
                    mremai = c.getString(c.getColumnIndex("MemberId"));
                    firm = c.getString(c.getColumnIndex("FirmName"));
                    mobno = c.getString(c.getColumnIndex("MobileNumber"));
                    mcomm = c.getString(c.getColumnIndex("Commision"));
                    mbal = c.getString(c.getColumnIndex("Balance"));
                    dmrbal = c.getString(c.getColumnIndex("DMRBal"));

                    MemebrListGeSe mlistgs = new MemebrListGeSe();

                    mlistgs.setMemebrName(mname);
                    mlistgs.setMemberCode(mcode);
                    mlistgs.setFirmName(firm);
                    mlistgs.setMobileNo(mobno);
                    mlistgs.setCommision(mcomm);
                    mlistgs.setBalance(mbal);
                    mlistgs.setDMRBal(dmrbal);

                    mList.add(mlistgs);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Toast.makeText(MemberList.this, "Bus_City_search - 3" + ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            // The cursor may still be null if getmemberList threw before returning, hence the
            // check; dh is always set by this point.
            if (c != null) {
                c.close();
            }
            dh.close();
        }
        return mList;
    }
}
