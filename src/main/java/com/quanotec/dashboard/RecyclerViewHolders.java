/*
 * Holds one RecyclerView row and registers itself as that row's click listener; txtTitle and
 * imageItem are public and are not set within this class.
 */
package com.quanotec.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView txtTitle;
    public ImageView imageItem;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        getPosition();

    }
}
