package com.solritra.nppmoneytransfer.KSDMTCardsClass;

import android.content.Context;

import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.RefundCardPagerAdapter;
import com.solritra.nppmoneytransfer.Interface.onSendListener;

/**
 * The transactions found on the KSD refund screen as swipeable cards, each with a Refund button
 * (KSD_TransactionRefund on DMRService.asmx). After a refund the screen is told through
 * onSendListener.selectRecepient, so that it searches again. The context must be an
 * onSendListener.
 */
public class CardPagerAdapter extends RefundCardPagerAdapter {

    private final onSendListener listener;

    public CardPagerAdapter(Context context) {
        super(context, "KSD_TransactionRefund", "DMRService.asmx");
        this.listener = (onSendListener) context;
    }

    @Override
    protected Object[] refundArgs(String trnId) {
        return new Object[]{trnId};
    }

    @Override
    protected void refunded(int position) {
        listener.selectRecepient(position);
    }
}
