/*
 * Fills one row per member through TextRowAdapter, with texts giving seven values for the seven
 * view ids.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Shows each member's code, firm, refill, received, debit, outstanding and balance.
 */
public class AdapterMOutstanding extends TextRowAdapter<MOutstandingGeSe> {

    public AdapterMOutstanding(Context context, int layoutResourceId, ArrayList<MOutstandingGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.mcode, R.id.firmname, R.id.refillValue, R.id.receivedValue,
                R.id.debitvalue, R.id.outstandingValue, R.id.balance);
    }

    @Override
    protected String[] texts(MOutstandingGeSe item) {
        // Values follow the order of the ids in the constructor, so refillValue gets getRefill and
        // balance gets getBalance; a reordered list would put amounts under the wrong labels.
        return new String[]{item.getMemberCode(), item.getFirmName(), item.getRefill(), item.getReceived(),
                item.getDebit(), item.getOutstanding(), item.getBalance()};
    }
}
