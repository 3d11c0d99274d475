/*
 * Adapts a list of PatternGroupGeSe items to a spinner by each scheme's name. The caller chooses
 * the row layout, and the text is always written into the view with id R.id.desc.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norvalia.AdapterLib.TextSpinnerAdapter;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of membership schemes, showing each scheme's name.
 */
public class SpinnerSchemeAdapter extends TextSpinnerAdapter<PatternGroupGeSe> {

    public SpinnerSchemeAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String text(PatternGroupGeSe item) {
        // The row's text is getSchemeName's value unchanged, so two schemes with the same name
        // look alike in the list.
        return item.getSchemeName();
    }

    /** The row holder SPPatternGroupAdapter fills. */
    static class listHolder {
        TextView txtTitle;
    }
}
