package com.quanotec.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Spinner of plain strings for the registration form, each written into the given TextView of
 * the given row layout.
 */
public class SpinnerAdapterRegister extends SpinnerAdapter {

    public SpinnerAdapterRegister(Context context, int layoutResourceId, int textViewResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, textViewResourceId, data);
    }
}
