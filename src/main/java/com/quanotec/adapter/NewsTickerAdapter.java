package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists news or notification texts, one per row.
 */
public class NewsTickerAdapter extends ArrayAdapter<String> {
    Context context;
    int layoutResourceId;
    ArrayList<String> data = null;

    public NewsTickerAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtNews = (TextView) row.findViewById(R.id.textone);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        holder.txtNews.setText(data.get(position));
        return row;
    }

    static class listHolder {
        TextView txtNews;
    }
}
