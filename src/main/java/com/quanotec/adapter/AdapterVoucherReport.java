package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.VoucherGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists vouchers: number, member code and firm, date, reference number, amount and remarks.
 */
public class AdapterVoucherReport extends ArrayAdapter<VoucherGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<VoucherGeSe> data = null;

    public AdapterVoucherReport(Context context, int layoutResourceId, ArrayList<VoucherGeSe> data) {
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
            holder.txtVoucherNo = (TextView) row.findViewById(R.id.voucherNo);
            holder.txtMcode = (TextView) row.findViewById(R.id.mcode);
            holder.txtFirm = (TextView) row.findViewById(R.id.firmname);
            holder.txtDate = (TextView) row.findViewById(R.id.vdate);
            holder.txtRefNo = (TextView) row.findViewById(R.id.refNo);
            holder.txtAmount = (TextView) row.findViewById(R.id.txt_amount);
            holder.txtRemarks = (TextView) row.findViewById(R.id.remarks);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        VoucherGeSe objBean = data.get(position);
        holder.txtVoucherNo.setText(objBean.getVoucherNo());
        holder.txtMcode.setText(objBean.getMemberCode());
        holder.txtFirm.setText(objBean.getFirmName());
        holder.txtDate.setText(objBean.getVoucherDate());
        holder.txtRefNo.setText(objBean.getRefNo());
        holder.txtAmount.setText(objBean.getAmount());
        holder.txtRemarks.setText(objBean.getRemarks());
        return row;
    }

    static class listHolder {
        TextView txtVoucherNo;
        TextView txtMcode;
        TextView txtFirm;
        TextView txtDate;
        TextView txtRefNo;
        TextView txtAmount;
        TextView txtRemarks;
    }
}
