/*
 * Adapts a list of ActivationDetails to a spinner by each item's box type name. The caller picks
 * the row layout, and the text always goes into the view with id R.id.desc.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextSpinnerAdapter;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of DTH box types, showing each box type's name.
 */
public class SpinnerAdapterDTHBox_Type extends TextSpinnerAdapter<ActivationDetails> {

    public SpinnerAdapterDTHBox_Type(Context context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String text(ActivationDetails item) {
        // The row's text is exactly what getBoxTypeName returns, with no trimming or formatting
        // added here.
        return item.getBoxTypeName();
    }
}
