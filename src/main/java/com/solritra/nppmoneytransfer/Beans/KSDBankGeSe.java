package com.solritra.nppmoneytransfer.Beans;

/**
 * One bank of the KSD bank list (KSD_GetBankList, cached in the KSDBank table): id, name, master
 * IFSC and whether its accounts can be verified (1) or not (0).
 */
public class KSDBankGeSe {

    private int bankId;
    private String bankName;
    private String IFSCCode;
    private int accountVerification;

    public KSDBankGeSe() {
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }

    public int getAccountVerification() {
        return accountVerification;
    }

    public void setAccountVerification(int accountVerification) {
        this.accountVerification = accountVerification;
    }
}
