package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The transactions found on the refund screen as swipeable cards, each with a Refund button that
 * asks the server to refund it (DMRCMN_TransactionRefund). After a refund the screen is told
 * through onSendListener.selectRecepient, so that it searches again. The context must be an
 * onSendListener.
 */
public class CardPagerAdapter extends PagerAdapter {

    private final Context context;
    private final onSendListener listener;
    private final ArrayList<CardItem> cards = new ArrayList<>();

    public CardPagerAdapter(Context context) {
        this.context = context;
        this.listener = (onSendListener) context;
    }

    public void addCardItem(CardItem item) {
        cards.add(item);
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
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.mt_card_item, container, false);
        final CardItem item = cards.get(position);
        ((TextView) view.findViewById(R.id.txt_card_title)).setText("Trn ID : " + item.getTransactionID());
        ((TextView) view.findViewById(R.id.txt_card_amount)).setText("\u20B9" + item.getAmount());
        ((TextView) view.findViewById(R.id.txt_card_details)).setText(item.getDetails());
        Button refund = view.findViewById(R.id.btn_refund);
        refund.setVisibility(View.VISIBLE);
        refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refund(item.getTransactionID(), position);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void refund(String trnId, final int position) {
        String request = sRequestClass.request("DMRCMN_TransactionRefund", trnId, Constants.SPTP);
        String body = new BasePage().soapRequestdata(request, "DMRCMN_TransactionRefund");
        BasePage.showProgressDialog(context);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(body.getBytes())
                .setTag("DMRCMN_TransactionRefund")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            if (jObj.getInt("STCODE") == 0) {
                                new DMRCMNBasePage().showSuccessDialog(context, jObj.getString("STMSG"));
                                listener.selectRecepient(position);
                            } else {
                                new DMRCMNBasePage().showErrorDialog(context, jObj.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                    }
                });
    }
}
