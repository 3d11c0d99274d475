/*
 * Adapts a list of ActivationDetails to a spinner by each item's connection name. The caller
 * chooses the row layout, while the text always lands in the view with id R.id.desc.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextSpinnerAdapter;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of DTH connection types, showing each connection type's name.
 */
public class SpinnerAdapterDTHConnection_Type extends TextSpinnerAdapter<ActivationDetails> {

    public SpinnerAdapterDTHConnection_Type(Context context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String text(ActivationDetails item) {
        // The row's text is getConnectionName's value as returned, so a blank name gives a blank
        // row.
        return item.getConnectionName();
    }
}
