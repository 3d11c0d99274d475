/*
 * Holder for one bank entry: bankId, bankName and bankcode can be set and read, while IFSCStatus,
 * channels, verifyNeed and masterIFSC have getters only.
 */
package com.norvalia.BeansLib;

/** One bank of the bank list. */
public class EKOBankGeSe {

    private String bankId;
    private String bankName;
    private String bankcode;
    /**
     * This class has no setter for this or the next three fields, so through its methods the ints
     * read 0, verifyNeed false and masterIFSC null.
     */
    private int IFSCStatus;
    private int channels;
    private boolean verifyNeed;
    private String masterIFSC;

    public EKOBankGeSe() {
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public int getIFSCStatus() {
        return IFSCStatus;
    }

    public int getChannels() {
        return channels;
    }

    public boolean isVerifyNeed() {
        return verifyNeed;
    }

    public String getMasterIFSC() {
        return masterIFSC;
    }
}
