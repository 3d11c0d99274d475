package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherGeSe;

import java.util.ArrayList;

/** Voucher report from the server. */
public interface VoucherReportCallback {

    void run(ArrayList<VoucherGeSe> rptList);
}
