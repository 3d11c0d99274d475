package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * One card per top-up given: member firm and code, order date and amount, payment mode, top-up
 * date and amount.
 */
public class AdapterTopupList extends TextRowAdapter<TopupReceiveListGeSe> {

    public AdapterTopupList(Context context, int layoutResourceId, ArrayList<TopupReceiveListGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.firmname, R.id.mcode, R.id.o_date, R.id.o_amount, R.id.pmode, R.id.tdate, R.id.tamount);
    }

    @Override
    protected String[] texts(TopupReceiveListGeSe item) {
        return new String[]{item.getFirmName(), item.getMemberCode(), item.getOrderDate(), item.getOrderAmt(),
                item.getPaymentMode(), item.getTopupDate(), item.getTopupAmt()};
    }
}
