/*
 * Shows a fixed array of listview_data entries as rows with a title and an optional icon. getView
 * reuses rows through a listHolder kept as the view tag, and inflates layoutResourceId with the
 * host Activity's inflater only when no recycled row is given. It then sets the name and loads
 * photo as a drawable resource with Picasso.
 */
package com.quanotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.Beans.listview_data;
import com.quanotec.R;
import com.squareup.picasso.Picasso;

public class ListviewAdapter extends ArrayAdapter<listview_data> {
    Context context;
    int layoutResourceId;
    listview_data data[] = null;

    String  url;
    /**
     * The array is also passed to ArrayAdapter, which supplies the row count; getView indexes the
     * same array directly by position.
     */
    public ListviewAdapter(Context context, int layoutResourceId, listview_data[] data) {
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
            // Casting context to Activity means this adapter must be built with an Activity, or
            // the first inflation throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.imgIcon = (ImageView)row.findViewById(R.id.imgIcon);
            holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);

            row.setTag(holder);
        }
        else
        {
            holder = (listHolder)row.getTag();
        }

        listview_data objBean = data[position];
        holder.txtTitle.setText(objBean.name);
        // Only positive photo values are loaded as drawable resources. For any other value,
        // any pending load is cancelled and imgIcon is cleared.
        if(objBean.photo > 0) {
            // fit() sizes the image to the ImageView's measured bounds, so the load waits until
            // the row has been laid out.
            Picasso.get()
                    .load(objBean.photo)
                    .fit()
                    .placeholder(com.norvalia.R.drawable.imagenotavailable)
                    .error(com.norvalia.R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        } else {
            // Without cancelling, a load started when this recycled row showed another entry could
            // finish later and put that entry's icon here.
            Picasso.get().cancelRequest(holder.imgIcon);
            holder.imgIcon.setImageDrawable(null);
        }
        return row;
    }

    static class listHolder
    {

        ImageView imgIcon;
        TextView txtTitle;
    }

}
