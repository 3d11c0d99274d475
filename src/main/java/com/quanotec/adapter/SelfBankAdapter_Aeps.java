package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.SuggestionAdapter;
import com.norvalia.BeansLib.SelfBankGese;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Bank suggestions for the bank search box. The typed text is matched, ignoring case, against the
 * bank names; a picked bank shows as its name.
 */
public class SelfBankAdapter_Aeps extends SuggestionAdapter<SelfBankGese> {

    public SelfBankAdapter_Aeps(Context context, int layoutResourceId, ArrayList<SelfBankGese> data) {
        super(context, layoutResourceId, data, R.id.desc);
    }

    @Override
    protected String[] texts(SelfBankGese bank) {
        return new String[]{bank.getBankName()};
    }

    @Override
    protected boolean matches(SelfBankGese bank, String typed) {
        return contains(bank.getBankName(), typed);
    }

    @Override
    protected String name(SelfBankGese bank) {
        return bank.getBankName();
    }
}
