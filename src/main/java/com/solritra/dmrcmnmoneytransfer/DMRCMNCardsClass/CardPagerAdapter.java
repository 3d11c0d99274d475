package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

import android.content.Context;

import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;

/**
 * The transactions found on the DMRCMN refund screen as swipeable cards, each with a Refund button
 * (DMRCMN_TransactionRefund on AppService.asmx). After a refund the screen is told through
 * onSendListener.selectRecepient, so that it searches again. The context must be an
 * onSendListener.
 */
public class CardPagerAdapter extends RefundCardPagerAdapter {

    private final onSendListener listener;

    public CardPagerAdapter(Context context) {
        super(context, "DMRCMN_TransactionRefund", "AppService.asmx");
        this.listener = (onSendListener) context;
    }

    @Override
    protected Object[] refundArgs(String trnId) {
        return new Object[]{trnId, Constants.SPTP};
    }

    @Override
    protected void refunded(int position) {
        listener.selectRecepient(position);
    }
}
