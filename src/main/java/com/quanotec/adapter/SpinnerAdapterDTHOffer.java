/*
 * Adapts a list of DTHOffer items to a spinner by each offer's name. The caller picks the row
 * layout, and the text always goes into the view R.id.desc.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextSpinnerAdapter;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of DTH offers, showing each offer's name.
 */
public class SpinnerAdapterDTHOffer extends TextSpinnerAdapter<DTHOffer> {

    public SpinnerAdapterDTHOffer(Context context, int layoutResourceId, ArrayList<DTHOffer> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String text(DTHOffer item) {
        // The row's text is getOfferName's value as returned, unchanged.
        return item.getOfferName();
    }
}
