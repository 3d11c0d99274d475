/*
 * Lists circle entries, showing each entry's circle name. A row is inflated from the caller's
 * layout only when no recycled view is given, and its text view is cached in a holder kept as the
 * view's tag. When a view is reused, the holder is read back from the tag, so only the name text
 * is rewritten for the new position.
 */
package com.quanotec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows each circle's name in the desc view of the given layout. That layout must contain
 * R.id.desc from com.norvalia.R.
 */
public class MplanCircleAdapter extends ArrayAdapter<CircleListGeSe> {
	private Activity context;
	int layoutResourceId;
	private BasePage baseP;
	ArrayList<CircleListGeSe> data = null;
	/**
	 * holder and list are shared fields overwritten on each getView call; they only hold the row
	 * bound most recently.
	 */
	listHolder holder = null;
	CircleListGeSe list;
	private File extBaseDir;

	public MplanCircleAdapter(Activity context, int layoutResourceId,
			ArrayList<CircleListGeSe> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Passing parent with attachToRoot false keeps the layout's parameters without adding
			// the row to the parent itself.
			view = inflater.inflate(layoutResourceId, parent, false);
			holder = new listHolder();
			holder.CircleName = (TextView) view.findViewById(R.id.desc);

			view.setTag(holder);
		} else {
			holder = (listHolder) view.getTag();
		}

		list = data.get(position);
		holder.CircleName.setText(list.getCircleName());

		return view;
	}

	static class listHolder {
		TextView CircleId;
		TextView CircleName;

	}

}
