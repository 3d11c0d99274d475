/*
 * Binds each transaction of the report or status list to a row through TextRowAdapter, with texts
 * supplying seven values for the seven view ids in the same order.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Lists transactions of the transaction report or status: number, date, service, customer
 * mobile, amount, status and status message.
 */
public class AdapterTrnReport extends TextRowAdapter<TrnReportStatusGeSe> {

    public AdapterTrnReport(Context context, int layoutResourceId, ArrayList<TrnReportStatusGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.trnNo, R.id.trndate, R.id.oprname, R.id.mobileno,
                R.id.trnamount, R.id.trnstatus, R.id.statusmsg);
    }

    @Override
    protected String[] texts(TrnReportStatusGeSe item) {
        // The status column uses getStatusText, and the separate status message goes to statusmsg;
        // swapping the two getters would swap what the two views show.
        return new String[]{item.getTrnNo(), item.getTrnDate(), item.getServiceName(), item.getCustomerMobile(),
                item.getAmount(), item.getStatusText(), item.getStatusMsg()};
    }
}
