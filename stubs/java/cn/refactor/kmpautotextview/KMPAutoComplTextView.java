/*
 * Stand-in for KMPAutoComplTextView (cn.refactor.kmpautotextview), because Maven Central does not
 * serve that library. Written from this app's callers: an AutoCompleteTextView fed with
 * setDatas(list), whose popup offers every entry that contains the typed text anywhere (ignoring
 * case), and which reports the picked entry to an OnPopupItemClickListener.
 */
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class KMPAutoComplTextView extends AutoCompleteTextView {

    /** Told which entry of the data list was picked from the popup. */
    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence charSequence, int i);
    }

    /** Read by the filter on its worker thread, so copy-on-write. */
    private final List<String> datas = new CopyOnWriteArrayList<>();
    private final MatchAdapter adapter = new MatchAdapter();
    private OnPopupItemClickListener popupItemClickListener;

    public KMPAutoComplTextView(Context context) {
        this(context, null);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
        setAdapter(adapter);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String picked = adapter.getItem(position);
                if (popupItemClickListener != null) {
                    popupItemClickListener.onPopupItemClick(picked, datas.indexOf(picked));
                }
            }
        });
    }

    /** The entries the popup chooses from; replaces any given before. */
    public void setDatas(List<String> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        adapter.show(new ArrayList<String>());
    }

    /** The listener gets the picked entry (the String from the data list) and its index there. */
    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        this.popupItemClickListener = listener;
    }

    /** Lists the data entries that contain the typed text. */
    private class MatchAdapter extends BaseAdapter implements Filterable {

        private List<String> shown = new ArrayList<>();

        void show(List<String> matches) {
            shown = matches;
            if (matches.isEmpty()) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public String getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            ((TextView) row).setText(getItem(position));
            return row;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> matches = new ArrayList<>();
                    if (constraint != null && constraint.length() > 0) {
                        String typed = constraint.toString().toLowerCase(Locale.ROOT);
                        for (String entry : datas) {
                            if (entry != null && entry.toLowerCase(Locale.ROOT).contains(typed)) {
                                matches.add(entry);
                            }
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
                    show(results.values != null ? (List<String>) results.values : new ArrayList<String>());
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return (String) resultValue;
                }
            };
        }
    }
}
