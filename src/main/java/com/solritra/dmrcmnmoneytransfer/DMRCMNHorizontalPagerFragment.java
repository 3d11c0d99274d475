/*
 * Builds the module's home as a ViewPager whose pages are made from three parallel arrays: titles
 * and icons are fixed, and the screen classes come from the constructor. Subclasses pass their own
 * screens, and a tap on page n starts the activity of screens[n].
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The DMRCMN money-transfer home: its screens (send money, report, refund) as cards in a
 * horizontal pager; a tap on a card opens its screen.
 */
public class DMRCMNHorizontalPagerFragment extends Fragment {

    /**
     * Titles, icons and screens are matched by index, so screens may hold at most three classes; a
     * fourth would read past these arrays.
     */
    private static final int[] TITLES = {R.string.ntd_send_money, R.string.txt_reports, R.string.mt_refund};
    private static final int[] ICONS = {R.drawable.send_money, R.drawable.report, R.drawable.refund};
    private final Class<?>[] screens;

    public DMRCMNHorizontalPagerFragment() {
        // The no-argument constructor is the one the system uses when it recreates the fragment,
        // so it fixes this module's three screens.
        this(DMRCMNBMTSend.class, DMRCMNMTReport.class, DMRCMNBMTRefund.class);
    }

    /** A module home whose cards open these screens: send money, report, refund. */
    protected DMRCMNHorizontalPagerFragment(Class<?>... screens) {
        this.screens = screens;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_pager_fragment, container, false);
        ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the screens given, so passing fewer than three screens
                // shows fewer cards.
                return screens.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View page, @NonNull Object object) {
                return page == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pages, final int position) {
                // Inflated without attaching, then added to the pager below and returned as the
                // page's key; isViewFromObject relies on that key being the view itself.
                View page = LayoutInflater.from(pages.getContext()).inflate(R.layout.mt_pager_page, pages, false);
                ((ImageView) page.findViewById(R.id.gridview_image)).setImageResource(ICONS[position]);
                ((TextView) page.findViewById(R.id.gridview_text)).setText(TITLES[position]);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), screens[position]));
                    }
                });
                pages.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pages, int position, @NonNull Object object) {
                pages.removeView((View) object);
            }
        });
        return view;
    }
}
