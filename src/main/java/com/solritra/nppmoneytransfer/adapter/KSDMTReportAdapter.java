package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;

import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNReportAdapter;

/** The KSD report rows as swipeable cards, shown as the DMRCMN report shows its own. */
public class KSDMTReportAdapter extends DMRCMNReportAdapter {

    public KSDMTReportAdapter(Context context) {
        super(context);
    }
}
