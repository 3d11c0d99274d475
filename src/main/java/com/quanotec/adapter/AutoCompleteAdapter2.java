package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.SuggestionAdapter;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Member suggestions for the member search box. The typed text is matched, ignoring case, against
 * each member's firm, member code and mobile number; a picked member shows as its firm.
 */
public class AutoCompleteAdapter2 extends SuggestionAdapter<AutocompletetextviewGeSe> {

    public AutoCompleteAdapter2(Context context, int layoutResourceId, ArrayList<AutocompletetextviewGeSe> data) {
        super(context, layoutResourceId, data, R.id.a_firm, R.id.a_mcode, R.id.a_mobno, R.id.bal);
    }

    @Override
    protected String[] texts(AutocompletetextviewGeSe member) {
        return new String[]{member.getAfirm(), member.getAmcode(), member.getAmob(), member.getBal()};
    }

    @Override
    protected boolean matches(AutocompletetextviewGeSe member, String typed) {
        return contains(member.getAfirm(), typed) || contains(member.getAmcode(), typed)
                || contains(member.getAmob(), typed);
    }

    @Override
    protected String name(AutocompletetextviewGeSe member) {
        return member.getAfirm();
    }
}
