/*
 * Holds one top-up request as twelve string fields, filled through setters and read through
 * getters. There is no constructor, so the default no-argument one builds an empty row whose
 * fields are all null. Amounts, discount values and the date stay as text, so any sum or sort over
 * a list of these needs parsing by the caller.
 */
package com.norvalia.BeansLib;

/** One top-up request of the top-up request list. */
public class TRLDefaultGeSe {

    private String firmName;
    private String orderId;
    /**
     * Kept apart from topupAmt, and nothing here ties the two together.
     */
    private String orderAmt;
    private String memberCode;
    private String topupAmt;
    private String bankName;
    private String paymentMode;
    /**
     * Kept beside discRs as a separate string, and this class never checks one against the other
     * or against orderAmt.
     */
    private String discPer;
    private String discRs;
    /**
     * Stored as given, with no date format enforced.
     */
    private String orderDate;
    /**
     * Paired with walletName, and each is set on its own.
     */
    private String wallet;
    private String walletName;

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setTopupAmt(String topupAmt) {
        this.topupAmt = topupAmt;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setDiscPer(String discPer) {
        this.discPer = discPer;
    }

    public void setDiscRs(String discRs) {
        this.discRs = discRs;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getTopupAmt() {
        return topupAmt;
    }

    public String getBankName() {
        return bankName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getDiscPer() {
        return discPer;
    }

    public String getDiscRs() {
        return discRs;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getWallet() {
        return wallet;
    }

    public String getWalletName() {
        return walletName;
    }
}
