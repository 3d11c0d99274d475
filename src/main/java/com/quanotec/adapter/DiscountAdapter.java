/*
 * Binds each discountMatrixGeSe entry to a list row showing a service name and its discount,
 * coloured by the discount's sign. getView inflates layoutResourceId only when no recycled row is
 * given, and caches both TextViews in a listHolder kept as the row's tag. It then fills them from
 * the entry at the given position.
 */
package com.quanotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.dashboard.DiscountMatrix.discountMatrixGeSe;

import java.util.ArrayList;

public class DiscountAdapter extends ArrayAdapter<discountMatrixGeSe> {
    Context context;
    /**
     * Scratch value overwritten on every getView call; it only holds the current row's parsed
     * discount while its colour is chosen.
     */
    double discount;
    int layoutResourceId;
    ArrayList<discountMatrixGeSe> data=null;

    String  url;

    public DiscountAdapter(Context context, int layoutResourceId, ArrayList<discountMatrixGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;

        if(row == null)
        {
            // The cast requires the adapter's context to be an Activity, or this throws
            // ClassCastException on the first inflation.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtService = (TextView)row.findViewById(R.id.service_name);
            holder.txtDiscount = (TextView)row.findViewById(R.id.discount);



            row.setTag(holder);
        }
        else
        {
            holder = (listHolder)row.getTag();
        }

        discountMatrixGeSe objBean = data.get(position);
        holder.txtService.setText(objBean.getServiceName());
        // The discount text must parse as a double, or Double.parseDouble throws
        // NumberFormatException, which this method doesn't catch. All three branches set a colour,
        // so a recycled row never keeps the previous row's colour; for example "5" shows green and
        // "-2" red, each followed by a space and the discount type.
        discount = Double.parseDouble(objBean.getDiscount());
        if(discount > 0) {
            holder.txtDiscount.setTextColor(Color.GREEN);
            holder.txtDiscount.setText(objBean.getDiscount() + " " + objBean.getDiscountType());
        }
        else if(discount < 0) {
            holder.txtDiscount.setTextColor(Color.RED);
            holder.txtDiscount.setText(objBean.getDiscount() + " " + objBean.getDiscountType());
        }
        else
        {
            holder.txtDiscount.setTextColor(Color.BLACK);
            holder.txtDiscount.setText(objBean.getDiscount() + " " +objBean.getDiscountType());
        }


        return row;
    }

    static class listHolder
    {

        TextView txtService;
        TextView txtDiscount;
    }

}
