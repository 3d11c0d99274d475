package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.norvalia.sRequestClass;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.R;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNReportAdapter;
import com.solritra.dmrcmnmoneytransfer.utils.MTRequest;

import org.json.JSONObject;

/**
 * The transactions found on a refund screen as report cards, each with a Refund button that asks
 * the server to refund it (the method given, on the service given). After a refund the screen is
 * told through refunded(), so that it searches again.
 */
public abstract class RefundCardPagerAdapter extends DMRCMNReportAdapter {

    private final Context context;
    private final String method;
    private final String service;

    protected RefundCardPagerAdapter(Context context, String method, String service) {
        super(context);
        this.context = context;
        this.method = method;
        this.service = service;
    }

    /** The refund request's arguments: the transaction id and what the module sends after it. */
    protected abstract Object[] refundArgs(String trnId);

    /** The refund of the card at this position went through. */
    protected abstract void refunded(int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = (View) super.instantiateItem(container, position);
        final CardItem item = getCardItem(position);
        Button refund = view.findViewById(R.id.btn_refund);
        refund.setVisibility(View.VISIBLE);
        refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refund(item.getTransactionID(), position);
            }
        });
        return view;
    }

    private void refund(String trnId, final int position) {
        MTRequest.post(context, service, method, sRequestClass.request(method, refundArgs(trnId)), new MTRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                new DMRCMNBasePage().showSuccessDialog(context, mrresp.getString("STMSG"));
                refunded(position);
            }
        });
    }
}
