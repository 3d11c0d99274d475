package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * One card per top-up received: order date and amount, payment mode, top-up date, amount, who
 * gave it and its status.
 */
public class AdapterTopupReceiveList extends TextRowAdapter<TopupReceiveListGeSe> {

    public AdapterTopupReceiveList(Context context, int layoutResourceId, ArrayList<TopupReceiveListGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.o_date, R.id.o_amount, R.id.pmode, R.id.tdate, R.id.tamount, R.id.tby, R.id.tstatus);
    }

    @Override
    protected String[] texts(TopupReceiveListGeSe item) {
        return new String[]{item.getOrderDate(), item.getOrderAmt(), item.getPaymentMode(), item.getTopupDate(),
                item.getTopupAmt(), item.getTopupBy(), item.getStatus()};
    }
}
