package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list whose rows are the given layout with a TextView for each id given, each showing the text
 * that texts(item) gives at the same place. A row's TextViews are looked up once and kept as its
 * tag, so a reused row is only filled again.
 */
public abstract class TextRowAdapter<T> extends ArrayAdapter<T> {
    private final int layoutResourceId;
    private final int[] textViewIds;

    protected TextRowAdapter(Context context, int layoutResourceId, ArrayList<T> data, int... textViewIds) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.textViewIds = textViewIds;
    }

    /** The item's texts, one for each TextView id, in the same order. */
    protected abstract String[] texts(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextView[] views;

        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
            views = new TextView[textViewIds.length];
            for (int i = 0; i < views.length; i++) {
                views[i] = (TextView) row.findViewById(textViewIds[i]);
            }
            row.setTag(views);
        } else {
            views = (TextView[]) row.getTag();
        }

        String[] texts = texts(getItem(position));
        for (int i = 0; i < views.length; i++) {
            views[i].setText(texts[i]);
        }
        return row;
    }
}
