/*
 * Supplies spinner rows for an array of listview_data, building both the closed view and the
 * dropdown rows in getCustomView. Position 0 serves as a heading: its icon is hidden and it shows
 * the operator label string instead of the item's name. Every later position shows the item's name
 * and loads its photo through Picasso.
 */
package com.quanotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.Beans.listview_data;
import com.quanotec.R;
import com.squareup.picasso.Picasso;

public class SPAdapter extends ArrayAdapter<listview_data> {
	private Activity context;
	int layoutResourceId;
	listview_data data[] = null;
	
	public SPAdapter(Activity context, int layoutResourceId, listview_data[] data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.data = data;
		this.layoutResourceId = layoutResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between positions; the holder only groups the two views while this call runs.
		View row = context.getLayoutInflater().inflate(layoutResourceId, parent,false);
		listHolder holder;
				
		holder = new listHolder();
		holder.imgIcon = (ImageView) row.findViewById(R.id.spinnerimageIcon);
		holder.txtTitle = (TextView) row.findViewById(R.id.spinnerOperator);
		listview_data temp = data[position];
				
		if (position==0){
			holder.imgIcon.setVisibility(View.GONE);
			holder.txtTitle.setText(context.getResources().getString(com.norvalia.R.string.lbl_operator));
		}else{
			holder.txtTitle.setText(temp.name);
			Picasso.get().load(temp.photo).into(holder.imgIcon);
		}
		
		return row;
	}
	
	static class listHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}

}
