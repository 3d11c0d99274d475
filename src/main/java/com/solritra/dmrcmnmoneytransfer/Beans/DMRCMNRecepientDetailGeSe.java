/*
 * Mutable holder for one beneficiary row, filled through the no-argument constructor and one
 * setter per field. Its fields are all Serializable types, so an instance can be written out
 * whole.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

import java.io.Serializable;

/**
 * One beneficiary of the current sender, as listed in RECP: number, id, name, mobile, bank, IFSC,
 * account and API status. Serializable, since KSDAddRecipient hands a list of them (as
 * KSDRecepientDetailGeSe) back in an Intent extra.
 */
public class DMRCMNRecepientDetailGeSe implements Serializable {

    /**
     * Every field except APIStatus is a String, so the number, id, mobile and account number keep
     * their text exactly as given, leading zeros included.
     */
    private String recepientNo;
    private String recepientId;
    private String recepientName;
    private String recepientMob;
    private String recepientBank;
    private String recepientIFSC;
    private String recepientAcNo;
    /**
     * APIStatus is the only int field and stays 0 until setAPIStatus is called.
     */
    private int APIStatus;

    /**
     * After construction all String fields are null, so a caller that reads a field before setting
     * it gets null back.
     */
    public DMRCMNRecepientDetailGeSe() {
    }

    public String getRecepientNo() {
        return recepientNo;
    }

    public void setRecepientNo(String recepientNo) {
        this.recepientNo = recepientNo;
    }

    public String getRecepientId() {
        return recepientId;
    }

    public void setRecepientId(String recepientId) {
        this.recepientId = recepientId;
    }

    public String getRecepientName() {
        return recepientName;
    }

    public void setRecepientName(String recepientName) {
        this.recepientName = recepientName;
    }

    public String getRecepientMob() {
        return recepientMob;
    }

    public void setRecepientMob(String recepientMob) {
        this.recepientMob = recepientMob;
    }

    public String getRecepientBank() {
        return recepientBank;
    }

    public void setRecepientBank(String recepientBank) {
        this.recepientBank = recepientBank;
    }

    public String getRecepientIFSC() {
        return recepientIFSC;
    }

    public void setRecepientIFSC(String recepientIFSC) {
        this.recepientIFSC = recepientIFSC;
    }

    public String getRecepientAcNo() {
        return recepientAcNo;
    }

    public void setRecepientAcNo(String recepientAcNo) {
        this.recepientAcNo = recepientAcNo;
    }

    public void setAPIStatus(int APIStatus) {
        this.APIStatus = APIStatus;
    }
}
