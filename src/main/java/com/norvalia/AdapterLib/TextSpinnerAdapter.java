package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A spinner whose rows, shown and dropped down alike, are the given layout with one TextView
 * showing text(item).
 */
public abstract class TextSpinnerAdapter<T> extends TextRowAdapter<T> {

    protected TextSpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList<T> data) {
        super(context, layoutResourceId, data, textViewResourceId);
    }

    /** The text the item's row shows. */
    protected abstract String text(T item);

    @Override
    protected final String[] texts(T item) {
        return new String[]{text(item)};
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
