/*
 * Uses TextRowAdapter with plain strings, so each string is its own row text and goes into the
 * single textone view.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists news or notification texts, one per row.
 */
public class NewsTickerAdapter extends TextRowAdapter<String> {

    public NewsTickerAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data, R.id.textone);
    }

    @Override
    protected String[] texts(String item) {
        // A one-element array, matching the one view id given to super.
        return new String[]{item};
    }
}
