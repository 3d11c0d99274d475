/*
 * Carries one earlier beneficiary from an account-number search as plain strings with getters and
 * setters; OldBeneficiaryAdapter shows each field in a row and passes bank, account, name and IFSC
 * on when the row is tapped.
 */
package com.solritra.nppmoneytransfer.Beans;

/** One earlier beneficiary found by account number (DMR_SearchBeneficiary: BN, BKN, IFS, ACN, VER, LTD). */
public class KSDOLDRecepientDetailGeSe {

    private String recepientName;
    private String recepientBank;
    private String recepientIFSC;
    private String recepientAcNo;
    /**
     * Shown after "Verified : " exactly as set; nothing here turns it into a flag.
     */
    private String APIStatus;
    /**
     * Last transaction date kept as a string and shown without parsing.
     */
    private String lsttrndate;

    public KSDOLDRecepientDetailGeSe() {
    }

    public String getRecepientName() {
        return recepientName;
    }

    public void setRecepientName(String recepientName) {
        this.recepientName = recepientName;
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

    public String getAPIStatus() {
        return APIStatus;
    }

    public void setAPIStatus(String APIStatus) {
        this.APIStatus = APIStatus;
    }

    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }
}
