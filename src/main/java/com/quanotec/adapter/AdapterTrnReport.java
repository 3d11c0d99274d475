package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Lists transactions of the transaction report or status: number, date, service, customer
 * mobile, amount, status and status message.
 */
public class AdapterTrnReport extends ArrayAdapter<TrnReportStatusGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<TrnReportStatusGeSe> data = null;

    public AdapterTrnReport(Context context, int layoutResourceId, ArrayList<TrnReportStatusGeSe> data) {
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

        TrnReportStatusGeSe objBean = data.get(position);
        holder.txtTrnNo.setText(objBean.getTrnNo());
        holder.txtTrnDate.setText(objBean.getTrnDate());
        holder.txtOperator.setText(objBean.getServiceName());
        holder.txtMobile.setText(objBean.getCustomerMobile());
        holder.txtAmount.setText(objBean.getAmount());
        holder.txtStatus.setText(objBean.getStatusText());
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
