/*
 * Fills one row layout per complaint through TextRowAdapter, from the five getter values that
 * texts returns for the item.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists complaints with their id, date, type, description and status.
 */
public class AdapterComplaintStatus extends TextRowAdapter<ComplaintStatusGeSe> {

    public AdapterComplaintStatus(Context context, int layoutResourceId, ArrayList<ComplaintStatusGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.c_id, R.id.cdate, R.id.c_type, R.id.description, R.id.status);
    }

    @Override
    protected String[] texts(ComplaintStatusGeSe item) {
        // Five values, in the same order as the five view ids passed to super; keep both lists
        // aligned when changing a column.
        return new String[]{item.getComplaintId(), item.getComplaintDate(), item.getComplaintType(),
                item.getDescription(), item.getStatus()};
    }
}
