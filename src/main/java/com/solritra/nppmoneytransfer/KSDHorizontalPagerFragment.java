package com.solritra.nppmoneytransfer;

import com.solritra.dmrcmnmoneytransfer.DMRCMNHorizontalPagerFragment;

/**
 * The KSD money-transfer home: its screens (send money, report, refund) as cards in a
 * horizontal pager; a tap on a card opens its screen.
 */
public class KSDHorizontalPagerFragment extends DMRCMNHorizontalPagerFragment {

    public KSDHorizontalPagerFragment() {
        super(KSDMTSend.class, KSDMTReport.class, KSDMTRefund.class);
    }
}
