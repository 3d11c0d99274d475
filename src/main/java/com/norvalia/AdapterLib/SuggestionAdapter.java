package com.norvalia.AdapterLib;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions for a search box, shown as TextRowAdapter rows: the items that matches() accepts
 * for the typed text. getCount and getItem work on the matches, so a picked position gives the
 * item shown at it; the box then shows the item's name().
 */
public abstract class SuggestionAdapter<T> extends TextRowAdapter<T> {
    private final ArrayList<T> data;
    private ArrayList<T> filtered;
    private Filter filter;

    protected SuggestionAdapter(Context context, int layoutResourceId, ArrayList<T> data, int... textViewIds) {
        super(context, layoutResourceId, data, textViewIds);
        this.data = data;
        this.filtered = data;
    }

    /** Whether the item is suggested for the typed text, which is in lower case. */
    protected abstract boolean matches(T item, String typed);

    /** The text the box shows once the item is picked. */
    protected abstract String name(T item);

    /** Whether the value holds the typed text, ignoring case. */
    protected static boolean contains(String value, String typed) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(typed);
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public T getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<T> matches = new ArrayList<>();
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                    for (T item : data) {
                        if (matches(item, typed)) {
                            matches.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filtered = (ArrayList<T>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                @SuppressWarnings("unchecked")
                public CharSequence convertResultToString(Object resultValue) {
                    return name((T) resultValue);
                }
            };
        }
        return filter;
    }
}
