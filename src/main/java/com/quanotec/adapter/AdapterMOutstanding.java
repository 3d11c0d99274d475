package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Shows each member's code, firm, refill, received, debit, outstanding and balance.
 */
public class AdapterMOutstanding extends ArrayAdapter<MOutstandingGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<MOutstandingGeSe> data = null;

    public AdapterMOutstanding(Context context, int layoutResourceId, ArrayList<MOutstandingGeSe> data) {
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
            holder.txtMcode = (TextView) row.findViewById(R.id.mcode);
            holder.txtFirm = (TextView) row.findViewById(R.id.firmname);
            holder.txtRefill = (TextView) row.findViewById(R.id.refillValue);
            holder.txtReceived = (TextView) row.findViewById(R.id.receivedValue);
            holder.txtDebit = (TextView) row.findViewById(R.id.debitvalue);
            holder.txtOutstanding = (TextView) row.findViewById(R.id.outstandingValue);
            holder.txtBalance = (TextView) row.findViewById(R.id.balance);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        MOutstandingGeSe objBean = data.get(position);
        holder.txtMcode.setText(objBean.getMemberCode());
        holder.txtFirm.setText(objBean.getFirmName());
        holder.txtRefill.setText(objBean.getRefill());
        holder.txtReceived.setText(objBean.getReceived());
        holder.txtDebit.setText(objBean.getDebit());
        holder.txtOutstanding.setText(objBean.getOutstanding());
        holder.txtBalance.setText(objBean.getBalance());
        return row;
    }

    static class listHolder {
        TextView txtMcode;
        TextView txtFirm;
        TextView txtRefill;
        TextView txtReceived;
        TextView txtDebit;
        TextView txtOutstanding;
        TextView txtBalance;
    }
}
