package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.LedgerGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Shows ledger entries as table rows: date, particulars, credit, debit and balance.
 */
public class AdapterLedger extends ArrayAdapter<LedgerGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<LedgerGeSe> data = null;

    public AdapterLedger(Context context, int layoutResourceId, ArrayList<LedgerGeSe> data) {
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
            holder.txtDate = (TextView) row.findViewById(R.id.trndate);
            holder.txtParticulars = (TextView) row.findViewById(R.id.particulars);
            holder.txtCredit = (TextView) row.findViewById(R.id.credit);
            holder.txtDebit = (TextView) row.findViewById(R.id.debit);
            holder.txtBalance = (TextView) row.findViewById(R.id.bal);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        LedgerGeSe objBean = data.get(position);
        holder.txtDate.setText(objBean.getTrnDate());
        holder.txtParticulars.setText(objBean.getParticulars());
        holder.txtCredit.setText(objBean.getCredit());
        holder.txtDebit.setText(objBean.getDebit());
        holder.txtBalance.setText(objBean.getBalance());
        return row;
    }

    static class listHolder {
        TextView txtDate;
        TextView txtParticulars;
        TextView txtCredit;
        TextView txtDebit;
        TextView txtBalance;
    }
}
