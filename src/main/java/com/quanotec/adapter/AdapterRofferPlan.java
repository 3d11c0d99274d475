package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.RofferGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists recharge offers: the amount and the offer's description.
 */
public class AdapterRofferPlan extends ArrayAdapter<RofferGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<RofferGeSe> data = null;

    public AdapterRofferPlan(Context context, int layoutResourceId, ArrayList<RofferGeSe> data) {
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
            holder.txtAmount = (TextView) row.findViewById(R.id.txt_amount);
            holder.txtDescription = (TextView) row.findViewById(R.id.description);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        RofferGeSe objBean = data.get(position);
        holder.txtAmount.setText(objBean.getAmount());
        holder.txtDescription.setText(objBean.getDescription());
        return row;
    }

    static class listHolder {
        TextView txtAmount;
        TextView txtDescription;
    }
}
