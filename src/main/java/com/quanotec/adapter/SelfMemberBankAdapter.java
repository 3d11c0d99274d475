/*
 * Fills a recycler row layout with six text views for each of the member's bank accounts, and the
 * superclass binds the values that texts supplies. The constructor takes the data before the
 * layout id, and the values in texts follow the same order as the view ids, so a column change
 * must touch both lists at the same position.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowRecyclerAdapter;
import com.norvalia.BeansLib.SelfBankGese;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists the member's own bank accounts: bank, branch, account number, holder name, IFSC code and
 * account type.
 */
public class SelfMemberBankAdapter extends TextRowRecyclerAdapter<SelfBankGese> {

    public SelfMemberBankAdapter(Context context, ArrayList<SelfBankGese> data, int layoutResourceId) {
        super(context, data, layoutResourceId,
                R.id.txtBankName, R.id.txtBranchName, R.id.txtAccNo, R.id.txtAccountHolderName,
                R.id.txtIFSCCode, R.id.txtAccType);
    }

    @Override
    protected String[] texts(SelfBankGese item) {
        return new String[]{item.getBankName(), item.getBranchName(), item.getAccountNo(),
                item.getAccoutHoldName(), item.getIFSCode(), item.getAccoutType()};
    }
}
