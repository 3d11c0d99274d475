/*
 * Adapts a list of ActivationDetails to a spinner by each item's language name. The caller picks
 * the row layout, and the text is always written to the view with id R.id.desc.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextSpinnerAdapter;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of DTH languages, showing each language's name.
 */
public class SpinnerAdapterDTHLanguange extends TextSpinnerAdapter<ActivationDetails> {

    public SpinnerAdapterDTHLanguange(Context context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String text(ActivationDetails item) {
        // The row's text is getLanguangeName's value unchanged, with no formatting here.
        return item.getLanguangeName();
    }
}
