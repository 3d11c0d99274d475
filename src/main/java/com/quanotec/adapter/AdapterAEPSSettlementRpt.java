/*
 * Fills a recycler row layout with thirteen text views for each AePS settlement entry, and the
 * superclass does the binding with the values that texts supplies. The values in texts are in the
 * same order as the view ids given to the constructor, so a column that is added or removed must
 * change both lists at the same position. Unlike the list adapters here, the constructor takes the
 * data before the layout id.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowRecyclerAdapter;
import com.norvalia.BeansLib.AePSSettlementReportGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Binds the AePS settlement report rows to the given row layout, one settlement per row.
 */
public class AdapterAEPSSettlementRpt extends TextRowRecyclerAdapter<AePSSettlementReportGeSe> {

    public AdapterAEPSSettlementRpt(Context context, ArrayList<AePSSettlementReportGeSe> data, int layoutResourceId) {
        super(context, data, layoutResourceId,
                R.id.trnID, R.id.trn_date, R.id.trn_type, R.id.bankName, R.id.accountNo, R.id.remarks,
                R.id.actionDate, R.id.actionRemarks, R.id.discPer, R.id.discRs, R.id.trnsAmount, R.id.status,
                R.id.utr);
    }

    @Override
    protected String[] texts(AePSSettlementReportGeSe item) {
        return new String[]{item.getTrnId(), item.getTrnDate(), item.getTrnType(), item.getBankname(),
                item.getAccountNo(), item.getRemarks(), item.getActionDate(), item.getActionRem(),
                item.getDiscPer(), item.getDiscRs(), item.getTrnsAmount(), item.getStatusText(), item.getutr()};
    }
}
