package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;

import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBSessionManager;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;

import java.util.ArrayList;

/**
 * The DMRCMN sender's beneficiaries, one card each. Send (or a tap on the card) hands the position
 * to the screen; Delete asks the server to delete the beneficiary (DMRCMN_DeleteBeneficiary) and
 * hands the answer to the screen through onSendListener.deleteRecepient. The context must be an
 * onSendListener.
 */
public class DMRCMNRecyclerViewAdapter extends RecepientListAdapter<DMRCMNRecepientDetailGeSe> {

    private final Context context;
    private final onSendListener listener;

    public DMRCMNRecyclerViewAdapter(Context context) {
        super(context, "DMRCMN_DeleteBeneficiary", "AppService.asmx");
        this.context = context;
        this.listener = (onSendListener) context;
    }

    @Override
    protected Object[] deleteArgs(String recpNo) {
        DMRCMNBSessionManager session = new DMRCMNBSessionManager(context);
        return new Object[]{session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, ""), recpNo,
                Constants.SPTP, DMRCMNBMTSend.sAPIbankname};
    }

    @Override
    protected DMRCMNRecepientDetailGeSe newRecepient() {
        return new DMRCMNRecepientDetailGeSe();
    }

    @Override
    protected void selected(int position) {
        listener.selectRecepient(position);
    }

    @Override
    protected void deleted(String recpNo, int otpRequired, String otp, ArrayList<DMRCMNRecepientDetailGeSe> list) {
        listener.deleteRecepient(recpNo, otpRequired, otp, list);
    }
}
