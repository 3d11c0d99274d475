/*
 * Keeps the cards in a list and builds each page from CardItem's id, amount and details; the page
 * view itself is the key returned to the ViewPager. Subclasses add to each page and reach the rows
 * through getCardItem.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;

/** The report rows as swipeable cards: transaction id, amount and the row's details on each. */
public class DMRCMNReportAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<CardItem> cards = new ArrayList<>();

    public DMRCMNReportAdapter(Context context) {
        this.context = context;
    }

    /**
     * Cards are appended in call order and the pager is not notified here, so a caller adding
     * cards to a pager already showing this adapter calls notifyDataSetChanged afterwards.
     */
    public void addCardItem(CardItem item) {
        cards.add(item);
    }

    protected CardItem getCardItem(int position) {
        return cards.get(position);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.mt_card_item, container, false);
        CardItem item = getCardItem(position);
        ((TextView) view.findViewById(R.id.txt_card_title)).setText("Trn ID : " + item.getTransactionID());
        ((TextView) view.findViewById(R.id.txt_card_amount)).setText("\u20B9" + item.getAmount());
        ((TextView) view.findViewById(R.id.txt_card_details)).setText(item.getDetails());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
