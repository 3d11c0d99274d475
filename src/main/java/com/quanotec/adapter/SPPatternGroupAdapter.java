/*
 * Fills a spinner with pattern groups, showing either each entry's pattern name or its group name
 * according to a flag fixed at construction. The closed view and the dropdown rows share one
 * method. It inflates a new row on every call and writes the chosen name into R.id.desc.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.R;

import java.util.ArrayList;

public class SPPatternGroupAdapter extends ArrayAdapter<PatternGroupGeSe> {

	private Context context;
    int layoutResourceId;
    ArrayList<PatternGroupGeSe> data = null;
    /**
     * When true, rows show getPatternName; when false, they show getGroupName, for the whole life
     * of the adapter.
     */
    boolean isPatten;

    public SPPatternGroupAdapter(Context context, int layoutResourceId,
                                 ArrayList<PatternGroupGeSe> data, boolean isPatten) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.isPatten = isPatten;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView,
                              ViewGroup parent) {
        // getContext returns the context the superclass was given, which is the same object stored
        // in the field above.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutResourceId, parent, false);
        // The holder is SpinnerSchemeAdapter.listHolder. It lives only for this call and is never
        // set as a tag, so it only needs a txtTitle field.
        SpinnerSchemeAdapter.listHolder holder;

        holder = new SpinnerSchemeAdapter.listHolder();
        holder.txtTitle = (TextView) row.findViewById(R.id.desc);
        PatternGroupGeSe temp = data.get(position);

        if (isPatten)
            holder.txtTitle.setText(temp.getPatternName());
        else
            holder.txtTitle.setText(temp.getGroupName());
        return row;
    }

    static class listHolder {
        TextView txtTitle;
    }

}
