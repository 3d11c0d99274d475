package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateData;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of states, showing each state's name.
 */
public class SPStateAdapter extends ArrayAdapter<StateData> {
    Context context;
    int layoutResourceId;
    ArrayList<StateData> data = null;

    public SPStateAdapter(Context context, int layoutResourceId, ArrayList<StateData> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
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
            holder.txtTitle = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        holder.txtTitle.setText(data.get(position).getStateName());
        return row;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
