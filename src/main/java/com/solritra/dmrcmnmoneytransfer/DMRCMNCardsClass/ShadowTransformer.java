package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer for the report cards: the card in the middle is full size and raised, the
 * cards beside it shrink and sink as they move away. With a single card nothing changes.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private static final float SCALE_STEP = 0.1f;
    private static final float BASE_ELEVATION_DP = 2f;

    private final ViewPager viewPager;
    private final PagerAdapter adapter;

    public ShadowTransformer(ViewPager viewPager, PagerAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (adapter.getCount() < 2) {
            return;
        }
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - SCALE_STEP * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        float density = viewPager.getResources().getDisplayMetrics().density;
        page.setElevation(BASE_ELEVATION_DP * density * (2f - distance));
    }
}
