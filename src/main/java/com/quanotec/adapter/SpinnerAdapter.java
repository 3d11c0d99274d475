package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextSpinnerAdapter;

import java.util.ArrayList;

/**
 * Spinner of plain strings, each written into the given TextView of the given row layout.
 */
public class SpinnerAdapter extends TextSpinnerAdapter<String> {

    public SpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, textViewResourceId, data);
    }

    @Override
    protected String text(String item) {
        return item;
    }
}
