/*
 * Fills a spinner with operator names only, building both the closed view and the dropdown rows in
 * one method. Unlike the other spinner adapters here, position 0 gets no heading, and every
 * position shows its operator's service name. A new row is inflated only when no recycled view is
 * given.
 */
package com.quanotec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;

import java.util.ArrayList;

public class SPOfflineAdapter extends ArrayAdapter<OperatorListGeSe> {
	private Activity context;
	int layoutResourceId;
	ArrayList<OperatorListGeSe> data = null;
	
	public SPOfflineAdapter(Activity context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {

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
	public OperatorListGeSe getItem(int position) {
		// Items are read from the same list given to the superclass, so getItem and the base count
		// agree.
		return data.get(position);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
	/**
	 * The closed and dropdown views share this path. convertView is reused through the listHolder
	 * tag, and the layout must contain R.id.desc from com.norvalia.R.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		listHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new listHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (listHolder) convertView.getTag();
		}

		// The position must be below the list size, which holds when the base count is taken from
		// this same list.
		OperatorListGeSe temp = data.get(position);
        holder.txtTitle.setText(temp.getServiceName());
		
		return convertView;
	}
	
	static class listHolder {
		TextView txtTitle;
	}
}
