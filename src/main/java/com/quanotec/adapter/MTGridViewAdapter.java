/*
 * Binds two parallel arrays, labels and drawable resource ids, to the cells of a grid. When no
 * recycled view is passed in, getView inflates mt_gridview_row and then fills its text and image
 * for the given position. The cell count comes from the label array alone, so the image array must
 * be at least as long, or the last positions throw.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.R;

public class MTGridViewAdapter extends BaseAdapter {
	/**
	 * These two fields are overwritten on every getView call, so they only ever refer to the cell
	 * bound most recently.
	 */
	TextView textView;
	ImageView imageView;
	private final String[] texts;
	private final int[] imageIds;
	private Context mContext;

	public MTGridViewAdapter(Context mContext, String[] texts, int[] imageIds) {
		this.mContext = mContext;
		this.imageIds = imageIds;
		this.texts = texts;
	}

	public int getCount() {
		return texts.length;
	}

	/**
	 * Cells expose no item object: every position gives null here and id 0 below.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			View grid = new View(mContext);
			grid = inflater.inflate(R.layout.mt_gridview_row, null);
			convertView = grid;
		}
		textView = (TextView) convertView.findViewById(R.id.gridview_text);
		imageView = (ImageView) convertView.findViewById(R.id.gridview_image);
		
		textView.setText(texts[position]);

		imageView.setImageResource(imageIds[position]);

		return convertView;
	}
}
