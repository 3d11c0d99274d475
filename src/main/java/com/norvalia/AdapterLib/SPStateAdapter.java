/*
 * Shows each StateData in a state spinner by its state name, using TextSpinnerAdapter's single
 * R.id.desc TextView for both the closed and the dropped-down rows.
 */
package com.norvalia.AdapterLib;

import android.content.Context;

import com.norvalia.BeansLib.StateData;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of states, showing each state's name.
 */
public class SPStateAdapter extends TextSpinnerAdapter<StateData> {

    public SPStateAdapter(Context context, int layoutResourceId, ArrayList<StateData> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String text(StateData item) {
        return item.getStateName();
    }
}
