package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner of plain strings, each written into the given TextView of the given row layout.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    Context context;
    int layoutResourceId;
    int textViewResourceId;
    ArrayList<String> data = null;

    public SpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, textViewResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.textViewResourceId = textViewResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTitle = (TextView) row.findViewById(textViewResourceId);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        holder.txtTitle.setText(data.get(position));
        return row;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
