/*
 * Holds one row of the received top-up list as nine string fields behind plain accessors. With no
 * constructor declared, a new row starts with every field null. Dates, amounts and status stay as
 * text, so comparing or adding them is left to the caller.
 */
package com.norvalia.BeansLib;

/** One row of the top-up received list. */
public class TopupReceiveListGeSe {

    private String firmName;
    private String memberCode;
    /**
     * Kept apart from topupDate, and no order between the two is checked.
     */
    private String orderDate;
    /**
     * Held separately from topupAmt, and the two may differ.
     */
    private String orderAmt;
    private String paymentMode;
    private String topupDate;
    private String topupAmt;
    private String topupBy;
    /**
     * Stored exactly as set, with no fixed set of values checked here.
     */
    private String status;

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setTopupDate(String topupDate) {
        this.topupDate = topupDate;
    }

    public void setTopupAmt(String topupAmt) {
        this.topupAmt = topupAmt;
    }

    public void setTopupBy(String topupBy) {
        this.topupBy = topupBy;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getTopupDate() {
        return topupDate;
    }

    public String getTopupAmt() {
        return topupAmt;
    }

    public String getTopupBy() {
        return topupBy;
    }

    public String getStatus() {
        return status;
    }
}
