/*
 * Mutable holder for one report row, with every field kept as a string, amounts and percentage
 * included, so values stay in whatever form they were set. Each field has a setter, and all but
 * statusCode also have a getter; the utr pair is reached as setutr and getutr.
 */
package com.norvalia.BeansLib;

/** One row of the AePS settlement report. */
public class AePSSettlementReportGeSe {

    /**
     * Transaction id of the row; like every field here it stays null until its setter runs,
     * because the constructor sets nothing.
     */
    private String trnId;
    private String trnDate;
    private String trnType;
    private String bankname;
    private String accountNo;
    private String remarks;
    private String actionDate;
    private String actionRem;
    /**
     * discPer and discRs are both kept as text, so any arithmetic on them needs parsing by the
     * caller first.
     */
    private String discPer;
    private String discRs;
    /**
     * Transaction amount as text, returned unchanged by getTrnsAmount.
     */
    private String trnsAmount;
    private String statusText;
    /**
     * Has a setter only; no method of this class returns it.
     */
    private String statusCode;
    private String utr;

    public AePSSettlementReportGeSe() {
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public void setTrnType(String trnType) {
        this.trnType = trnType;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public void setActionRem(String actionRem) {
        this.actionRem = actionRem;
    }

    public void setDiscPer(String discPer) {
        this.discPer = discPer;
    }

    public void setDiscRs(String discRs) {
        this.discRs = discRs;
    }

    public void setTrnsAmount(String trnsAmount) {
        this.trnsAmount = trnsAmount;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The lowercase utr in setutr and getutr is the accessor spelling callers must use.
     */
    public void setutr(String utr) {
        this.utr = utr;
    }

    public String getTrnId() {
        return trnId;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getTrnType() {
        return trnType;
    }

    public String getBankname() {
        return bankname;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getActionDate() {
        return actionDate;
    }

    public String getActionRem() {
        return actionRem;
    }

    public String getDiscPer() {
        return discPer;
    }

    public String getDiscRs() {
        return discRs;
    }

    public String getTrnsAmount() {
        return trnsAmount;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getutr() {
        return utr;
    }
}
