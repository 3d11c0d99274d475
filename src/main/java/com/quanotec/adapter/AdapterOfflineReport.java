/*
 * Binds six text views per offline transaction through TextRowAdapter, then adds a receipt button
 * handler to each row in getView. The handler passes the row's transaction number and the
 * GetOfflineTransactionReceipt method to Receipts.download, which does the request and the
 * messages.
 */
package com.quanotec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists utility (offline) service transactions: number, date, service, customer number, amount
 * and status, each with a button that downloads its receipt (ImageDownload).
 */
public class AdapterOfflineReport extends TextRowAdapter<OfflineReportGeSe> {

    public AdapterOfflineReport(Context context, int layoutResourceId, ArrayList<OfflineReportGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.trn_id, R.id.trn_date, R.id.service_name, R.id.cust_no, R.id.txt_amount, R.id.tstatus);
    }

    @Override
    protected String[] texts(OfflineReportGeSe item) {
        return new String[]{item.getTrnNo(), item.getTrnDate(), item.getServiceName(), item.getCustomerNo(),
                item.getAmount(), item.getStatusText()};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super binds the six texts first. The listener is then set again on every call, so a
        // recycled row's button gets the current row's item instead of the one it was bound to
        // before.
        View row = super.getView(position, convertView, parent);
        final OfflineReportGeSe item = getItem(position);
        row.findViewById(R.id.download_receipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Receipts.download(getContext(), "GetOfflineTransactionReceipt", item.getTrnNo());
            }
        });
        return row;
    }
}
