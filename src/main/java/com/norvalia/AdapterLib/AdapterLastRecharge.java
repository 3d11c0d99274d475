package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Lists the last recharges: number, date, service, customer number, amount, status and status
 * message.
 */
public class AdapterLastRecharge extends ArrayAdapter<LastRechargeGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<LastRechargeGeSe> data = null;

    public AdapterLastRecharge(Context context, int layoutResourceId, ArrayList<LastRechargeGeSe> data) {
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
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trnNo);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trndate);
            holder.txtOperator = (TextView) row.findViewById(R.id.oprname);
            holder.txtMobile = (TextView) row.findViewById(R.id.mobileno);
            holder.txtAmount = (TextView) row.findViewById(R.id.trnamount);
            holder.txtStatus = (TextView) row.findViewById(R.id.trnstatus);
            holder.txtStatusMsg = (TextView) row.findViewById(R.id.statusmsg);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        LastRechargeGeSe objBean = data.get(position);
        holder.txtTrnNo.setText(objBean.getTrnNo());
        holder.txtTrnDate.setText(objBean.getTrnDate());
        holder.txtOperator.setText(objBean.getSerName());
        holder.txtMobile.setText(objBean.getCustNo());
        holder.txtAmount.setText(objBean.getAmt());
        holder.txtStatus.setText(objBean.getStatus());
        holder.txtStatusMsg.setText(objBean.getStatusMsg());
        return row;
    }

    static class listHolder {
        TextView txtTrnNo;
        TextView txtTrnDate;
        TextView txtOperator;
        TextView txtMobile;
        TextView txtAmount;
        TextView txtStatus;
        TextView txtStatusMsg;
    }
}
