/*
 * Fills one row per recharge offer through TextRowAdapter, with texts giving the amount and the
 * description for the two view ids, in that order.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.RofferGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists recharge offers: the amount and the offer's description.
 */
public class AdapterRofferPlan extends TextRowAdapter<RofferGeSe> {

    public AdapterRofferPlan(Context context, int layoutResourceId, ArrayList<RofferGeSe> data) {
        super(context, layoutResourceId, data, R.id.txt_amount, R.id.description);
    }

    @Override
    protected String[] texts(RofferGeSe item) {
        return new String[]{item.getAmount(), item.getDescription()};
    }
}
