/*
 * Binds each ledger entry to a row through TextRowAdapter, with texts supplying the values for the
 * five view ids.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.LedgerGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Shows ledger entries as table rows: date, particulars, credit, debit and balance.
 */
public class AdapterLedger extends TextRowAdapter<LedgerGeSe> {

    public AdapterLedger(Context context, int layoutResourceId, ArrayList<LedgerGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.trndate, R.id.particulars, R.id.credit, R.id.debit, R.id.bal);
    }

    @Override
    protected String[] texts(LedgerGeSe item) {
        // Credit, debit and balance are passed on as the entry's own strings, with no formatting
        // or arithmetic here.
        return new String[]{item.getTrnDate(), item.getParticulars(), item.getCredit(),
                item.getDebit(), item.getBalance()};
    }
}
