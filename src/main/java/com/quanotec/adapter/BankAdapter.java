/*
 * Supplies TextSpinnerAdapter with one text per bank, which goes into the desc view of the given
 * layout.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextSpinnerAdapter;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of banks, showing each bank's name.
 */
public class BankAdapter extends TextSpinnerAdapter<EKOBankGeSe> {

    public BankAdapter(Context context, int layoutResourceId, ArrayList<EKOBankGeSe> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String text(EKOBankGeSe item) {
        // Only the bank name is shown; the other fields of the item play no part in the spinner's
        // display.
        return item.getBankName();
    }
}
