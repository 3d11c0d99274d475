package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.SelfBankGese;
import com.norvalia.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Bank suggestions for the bank search box. The typed text is matched, ignoring case, against the
 * bank names; getCount and getItem work on the matches, so a picked position gives the bank shown
 * at it.
 */
public class SelfBankAdapter_Aeps extends ArrayAdapter<SelfBankGese> {
    Context context;
    int layoutResourceId;
    ArrayList<SelfBankGese> data = null;
    ArrayList<SelfBankGese> filtered;
    private Filter bankFilter;

    public SelfBankAdapter_Aeps(Context context, int layoutResourceId, ArrayList<SelfBankGese> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.filtered = data;
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public SelfBankGese getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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

        holder.txtTitle.setText(getItem(position).getBankName());
        return row;
    }

    @Override
    public Filter getFilter() {
        if (bankFilter == null) {
            bankFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<SelfBankGese> matches = new ArrayList<>();
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                    for (SelfBankGese bank : data) {
                        if (bank.getBankName() != null && bank.getBankName().toLowerCase(Locale.ROOT).contains(typed)) {
                            matches.add(bank);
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
                    filtered = (ArrayList<SelfBankGese>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return ((SelfBankGese) resultValue).getBankName();
                }
            };
        }
        return bankFilter;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
