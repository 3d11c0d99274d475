package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.quanotec.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Member suggestions for the member search box. The typed text is matched, ignoring case, against
 * each member's firm, member code and mobile number; getCount and getItem work on the matches,
 * so a picked position gives the member shown at it.
 */
public class AutoCompleteAdapter2 extends ArrayAdapter<AutocompletetextviewGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<AutocompletetextviewGeSe> data = null;
    ArrayList<AutocompletetextviewGeSe> filtered;
    private Filter memberFilter;

    public AutoCompleteAdapter2(Context context, int layoutResourceId, ArrayList<AutocompletetextviewGeSe> data) {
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
    public AutocompletetextviewGeSe getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtFirm = (TextView) row.findViewById(R.id.a_firm);
            holder.txtMcode = (TextView) row.findViewById(R.id.a_mcode);
            holder.txtMobile = (TextView) row.findViewById(R.id.a_mobno);
            holder.txtBal = (TextView) row.findViewById(R.id.bal);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        AutocompletetextviewGeSe objBean = getItem(position);
        holder.txtFirm.setText(objBean.getAfirm());
        holder.txtMcode.setText(objBean.getAmcode());
        holder.txtMobile.setText(objBean.getAmob());
        holder.txtBal.setText(objBean.getBal());
        return row;
    }

    @Override
    public Filter getFilter() {
        if (memberFilter == null) {
            memberFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<AutocompletetextviewGeSe> matches = new ArrayList<>();
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                    for (AutocompletetextviewGeSe member : data) {
                        if (contains(member.getAfirm(), typed) || contains(member.getAmcode(), typed)
                                || contains(member.getAmob(), typed)) {
                            matches.add(member);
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
                    filtered = (ArrayList<AutocompletetextviewGeSe>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return ((AutocompletetextviewGeSe) resultValue).getAfirm();
                }
            };
        }
        return memberFilter;
    }

    private static boolean contains(String value, String typed) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(typed);
    }

    static class listHolder {
        TextView txtFirm;
        TextView txtMcode;
        TextView txtMobile;
        TextView txtBal;
    }
}
