package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OfflineReportGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists utility (offline) service transactions: number, date, service, customer number, amount
 * and status.
 */
public class AdapterOfflineReport extends ArrayAdapter<OfflineReportGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<OfflineReportGeSe> data = null;

    public AdapterOfflineReport(Context context, int layoutResourceId, ArrayList<OfflineReportGeSe> data) {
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
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trn_id);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trn_date);
            holder.txtService = (TextView) row.findViewById(R.id.service_name);
            holder.txtCustomerNo = (TextView) row.findViewById(R.id.cust_no);
            holder.txtAmount = (TextView) row.findViewById(R.id.txt_amount);
            holder.txtStatus = (TextView) row.findViewById(R.id.tstatus);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        OfflineReportGeSe objBean = data.get(position);
        holder.txtTrnNo.setText(objBean.getTrnNo());
        holder.txtTrnDate.setText(objBean.getTrnDate());
        holder.txtService.setText(objBean.getServiceName());
        holder.txtCustomerNo.setText(objBean.getCustomerNo());
        holder.txtAmount.setText(objBean.getAmount());
        holder.txtStatus.setText(objBean.getStatusText());
        return row;
    }

    static class listHolder {
        TextView txtTrnNo;
        TextView txtTrnDate;
        TextView txtService;
        TextView txtCustomerNo;
        TextView txtAmount;
        TextView txtStatus;
    }
}
