package com.solritra.nppmoneytransfer.KSDMTCardsClass;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** The KSD screens' card transformer: the DMRCMN one, which works on any card pager. */
public class ShadowTransformer extends com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.ShadowTransformer {

    public ShadowTransformer(ViewPager viewPager, PagerAdapter adapter) {
        super(viewPager, adapter);
    }
}
