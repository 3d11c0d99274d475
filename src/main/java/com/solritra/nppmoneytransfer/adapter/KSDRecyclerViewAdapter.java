package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;

import com.solritra.dmrcmnmoneytransfer.adapter.RecepientListAdapter;
import com.solritra.nppmoneytransfer.Beans.KSDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.KSDSessionManager;

import java.util.ArrayList;

/**
 * The KSD sender's beneficiaries, one card each. Send (or a tap on the card) hands the position to
 * the screen; Delete asks the server to delete the beneficiary (KSD_DeleteBeneficiary) and hands
 * the answer to the screen through onSendListener.deleteRecepient. The context must be an
 * onSendListener.
 */
public class KSDRecyclerViewAdapter extends RecepientListAdapter<KSDRecepientDetailGeSe> {

    private final Context context;
    private final onSendListener listener;

    public KSDRecyclerViewAdapter(Context context) {
        super(context, "KSD_DeleteBeneficiary", "DMRService.asmx");
        this.context = context;
        this.listener = (onSendListener) context;
    }

    @Override
    protected Object[] deleteArgs(String recpNo) {
        KSDSessionManager session = new KSDSessionManager(context);
        return new Object[]{session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""), recpNo};
    }

    @Override
    protected KSDRecepientDetailGeSe newRecepient() {
        return new KSDRecepientDetailGeSe();
    }

    @Override
    protected void selected(int position) {
        listener.selectRecepient(position);
    }

    @Override
    protected void deleted(String recpNo, int otpRequired, String otp, ArrayList<KSDRecepientDetailGeSe> list) {
        listener.deleteRecepient(recpNo, otpRequired, otp, list);
    }
}
