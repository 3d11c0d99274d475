/*
 * Fills each last-recharge row's seven TextViews from a LastRechargeGeSe through TextRowAdapter,
 * which pairs the ids passed to super with the strings from texts() by position.
 */
package com.norvalia.AdapterLib;

import android.content.Context;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Lists the last recharges: number, date, service, customer number, amount, status and status
 * message.
 */
public class AdapterLastRecharge extends TextRowAdapter<LastRechargeGeSe> {

    public AdapterLastRecharge(Context context, int layoutResourceId, ArrayList<LastRechargeGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.trnNo, R.id.trndate, R.id.oprname, R.id.mobileno,
                R.id.trnamount, R.id.trnstatus, R.id.statusmsg);
    }

    @Override
    protected String[] texts(LastRechargeGeSe item) {
        // Order must match the ids above, so the date goes to trndate in second place;
        // TextRowAdapter reads one string per id, so this array needs at least seven entries.
        return new String[]{item.getTrnNo(), item.getTrnDate(), item.getSerName(), item.getCustNo(),
                item.getAmt(), item.getStatus(), item.getStatusMsg()};
    }
}
