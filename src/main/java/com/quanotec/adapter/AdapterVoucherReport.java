/*
 * Fills one row per voucher through TextRowAdapter, with texts giving seven values in the order of
 * the seven view ids in the constructor.
 */
package com.quanotec.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextRowAdapter;
import com.norvalia.BeansLib.VoucherGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists vouchers: number, member code and firm, date, reference number, amount and remarks.
 */
public class AdapterVoucherReport extends TextRowAdapter<VoucherGeSe> {

    public AdapterVoucherReport(Context context, int layoutResourceId, ArrayList<VoucherGeSe> data) {
        super(context, layoutResourceId, data,
                R.id.voucherNo, R.id.mcode, R.id.firmname, R.id.vdate,
                R.id.refNo, R.id.txt_amount, R.id.remarks);
    }

    @Override
    protected String[] texts(VoucherGeSe item) {
        // Amount and remarks are the last two values, matching txt_amount and remarks; keep both
        // lists aligned when changing a column.
        return new String[]{item.getVoucherNo(), item.getMemberCode(), item.getFirmName(), item.getVoucherDate(),
                item.getRefNo(), item.getAmount(), item.getRemarks()};
    }
}
