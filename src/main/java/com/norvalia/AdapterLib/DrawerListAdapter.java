/*
 * Builds the navigation drawer's rows from drawer_listview_item beans, inflating the row layout
 * only when the ListView offers no view to reuse, then setting the row's title text and icon
 * resource.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * The navigation drawer's rows: each one's icon and title.
 */
public class DrawerListAdapter extends ArrayAdapter<drawer_listview_item> {
    private final int layoutResourceId;

    public DrawerListAdapter(Context context, int layoutResourceId, ArrayList<drawer_listview_item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot false lets the ListView add the row itself while the
            // parent's layout params still apply.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        // Both views are looked up on every call, reused row or not, since no holder is kept as
        // the row's tag.
        drawer_listview_item item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getDrawerMenuTitle());
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getDrawerMenuIcon());
        return convertView;
    }
}
