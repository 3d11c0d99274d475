package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * One card per top-up given: member firm and code, order date and amount, payment mode, top-up
 * date and amount.
 */
public class AdapterTopupList extends ArrayAdapter<TopupReceiveListGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<TopupReceiveListGeSe> data = null;

    public AdapterTopupList(Context context, int layoutResourceId, ArrayList<TopupReceiveListGeSe> data) {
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
            holder.txtFirm = (TextView) row.findViewById(R.id.firmname);
            holder.txtMcode = (TextView) row.findViewById(R.id.mcode);
            holder.txtOrderDate = (TextView) row.findViewById(R.id.o_date);
            holder.txtOrderAmt = (TextView) row.findViewById(R.id.o_amount);
            holder.txtPaymentMode = (TextView) row.findViewById(R.id.pmode);
            holder.txtTopupDate = (TextView) row.findViewById(R.id.tdate);
            holder.txtTopupAmt = (TextView) row.findViewById(R.id.tamount);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        TopupReceiveListGeSe objBean = data.get(position);
        holder.txtFirm.setText(objBean.getFirmName());
        holder.txtMcode.setText(objBean.getMemberCode());
        holder.txtOrderDate.setText(objBean.getOrderDate());
        holder.txtOrderAmt.setText(objBean.getOrderAmt());
        holder.txtPaymentMode.setText(objBean.getPaymentMode());
        holder.txtTopupDate.setText(objBean.getTopupDate());
        holder.txtTopupAmt.setText(objBean.getTopupAmt());
        return row;
    }

    static class listHolder {
        TextView txtFirm;
        TextView txtMcode;
        TextView txtOrderDate;
        TextView txtOrderAmt;
        TextView txtPaymentMode;
        TextView txtTopupDate;
        TextView txtTopupAmt;
    }
}
