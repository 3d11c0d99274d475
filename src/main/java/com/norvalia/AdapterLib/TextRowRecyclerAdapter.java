package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView list whose rows are the given layout with a TextView for each id given, each
 * showing the text that texts(item) gives at the same place.
 */
public abstract class TextRowRecyclerAdapter<T> extends RecyclerView.Adapter<TextRowRecyclerAdapter.Row> {

    private final Context context;
    private final ArrayList<T> data;
    private final int layoutResourceId;
    private final int[] textViewIds;

    protected TextRowRecyclerAdapter(Context context, ArrayList<T> data, int layoutResourceId, int... textViewIds) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.textViewIds = textViewIds;
    }

    /** The item's texts, one for each TextView id, in the same order. */
    protected abstract String[] texts(T item);

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        return new Row(itemView, textViewIds);
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        String[] texts = texts(data.get(position));
        for (int i = 0; i < holder.views.length; i++) {
            holder.views[i].setText(texts[i]);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Row extends RecyclerView.ViewHolder {
        final TextView[] views;

        Row(View view, int[] textViewIds) {
            super(view);
            views = new TextView[textViewIds.length];
            for (int i = 0; i < views.length; i++) {
                views[i] = (TextView) view.findViewById(textViewIds[i]);
            }
        }
    }
}
