/*
 * Supplies spinner rows for operators, building both the closed view and the dropdown rows in
 * getCustomView. Position 0 serves as a heading with the operator label, and each later row shows
 * the operator's name with an icon. The icon is a bundled drawable named prefix plus operator id
 * if one exists, otherwise a cached JPEG under external storage. If neither exists, the row shows
 * the not-available image and a download is requested through BasePage. The prefix and storage
 * directory are fixed when the adapter is built.
 */
package com.quanotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.quanotec.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SPAdapterRecharge extends ArrayAdapter<OperatorListGeSe> {
	private Activity context;
	int layoutResourceId;
	private BasePage baseP;
	ArrayList<OperatorListGeSe> data = null;
	private String prefix;
	private File extBaseDir;
	
	public SPAdapterRecharge(Activity context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String prefix) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.data = data;
		this.layoutResourceId = layoutResourceId;
		baseP = new BasePage();
		this.prefix = prefix;
		extBaseDir = baseP.GetExternalStorage();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
	@Override
	public OperatorListGeSe getItem(int position) {
		// This reads from the same list given to the superclass, so positions match the base
		// count.
		return data.get(position);
	}
	
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is ignored.
		View row = context.getLayoutInflater().inflate(layoutResourceId, parent,false);
		listHolder holder;
				
		holder = new listHolder();
		holder.imgIcon = (ImageView) row.findViewById(R.id.spinnerimageIcon);
		holder.txtTitle = (TextView) row.findViewById(R.id.spinnerOperator);
		OperatorListGeSe temp = data.get(position);
				
		if (position==0){
			holder.imgIcon.setVisibility(View.GONE);
			holder.txtTitle.setText(context.getResources().getString(com.norvalia.R.string.lbl_operator));
		}else{
			holder.txtTitle.setText(temp.getServiceName());
			
			// For example, prefix pr and OprID 7 give the drawable name pr7 and the file pr7.jpg
			// in the app-name folder under external storage.
			File tempfile = new File(extBaseDir.getAbsoluteFile() + "/"+CommonSettingGeSe.getAppName()+"/" + prefix + temp.getOprID() + ".jpg");
			String edited_serviceid = prefix + temp.getOprID() ;
			int resID = context.getResources().getIdentifier(edited_serviceid , "drawable", context.getPackageName());
			
			if (resID != 0) {
				Picasso.get().load(resID).fit().placeholder(com.norvalia.R.drawable.imagenotavailable)
                        .error(com.norvalia.R.drawable.imagenotavailable).into(holder.imgIcon);
            }
            else if (tempfile.exists()) {

				Picasso.get().load(tempfile).fit().placeholder(com.norvalia.R.drawable.imagenotavailable)
                        .error(com.norvalia.R.drawable.imagenotavailable).into(holder.imgIcon);
            }
            else{
				
				try {
					Picasso.get().load(com.norvalia.R.drawable.imagenotavailable).fit().placeholder(com.norvalia.R.drawable.imagenotavailable)
                            .error(com.norvalia.R.drawable.imagenotavailable).into(holder.imgIcon);
					// The download request passes the operator's service id and the same
					// prefix-plus-id name that the lookups above use. Any exception is printed,
					// and the row keeps the not-available image.
					baseP.requestForImageDownload(context,temp.getServiceId(), prefix + temp.getOprID(),"959");
				} catch (Exception e) {	e.printStackTrace();}
			}
		}
		return row;
	}
	
	static class listHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}
}
