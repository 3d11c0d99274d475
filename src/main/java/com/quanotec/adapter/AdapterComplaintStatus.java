package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists complaints with their id, date, type, description and status.
 */
public class AdapterComplaintStatus extends ArrayAdapter<ComplaintStatusGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<ComplaintStatusGeSe> data = null;

    public AdapterComplaintStatus(Context context, int layoutResourceId, ArrayList<ComplaintStatusGeSe> data) {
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
            holder.txtId = (TextView) row.findViewById(R.id.c_id);
            holder.txtDate = (TextView) row.findViewById(R.id.cdate);
            holder.txtType = (TextView) row.findViewById(R.id.c_type);
            holder.txtDescription = (TextView) row.findViewById(R.id.description);
            holder.txtStatus = (TextView) row.findViewById(R.id.status);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        ComplaintStatusGeSe objBean = data.get(position);
        holder.txtId.setText(objBean.getComplaintId());
        holder.txtDate.setText(objBean.getComplaintDate());
        holder.txtType.setText(objBean.getComplaintType());
        holder.txtDescription.setText(objBean.getDescription());
        holder.txtStatus.setText(objBean.getStatus());
        return row;
    }

    static class listHolder {
        TextView txtId;
        TextView txtDate;
        TextView txtType;
        TextView txtDescription;
        TextView txtStatus;
    }
}
