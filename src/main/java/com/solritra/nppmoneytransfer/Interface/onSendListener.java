package com.solritra.nppmoneytransfer.Interface;

import com.solritra.nppmoneytransfer.Beans.KSDRecepientDetailGeSe;

import java.util.ArrayList;

/** Callbacks from the beneficiary and card adapters to the screen that shows them. */
public interface onSendListener {

    /** The beneficiary or card at this position was picked. */
    void selectRecepient(int position);

    /**
     * A delete request was answered: OTPRequired 1 means the delete waits for the OTP (OTP may
     * carry it); otherwise the list is the sender's beneficiaries after the delete.
     */
    void deleteRecepient(String recepientNo, int OTPRequired, String OTP, ArrayList<KSDRecepientDetailGeSe> recepientList);

    /** A beneficiary was added; the list is the sender's beneficiaries after it. */
    void verifyRecepient(ArrayList<KSDRecepientDetailGeSe> recepientList);

    /** A beneficiary was verified; the list is the sender's beneficiaries after it. */
    void verifybenRecepient(ArrayList<KSDRecepientDetailGeSe> recepientList);
}
