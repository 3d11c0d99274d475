/*
 * Holds one row of an AePS report as text fields that are filled through setters and read back
 * through getters. No value is parsed or checked here, so amounts and balances stay exactly as the
 * setter received them.
 */
package com.quanotec.dashboard;

/** One row of the AePS transaction report. */
public class AepsreportGese {

    /**
     * Every field starts as null and stays null until its setter runs, so a reader must allow for
     * fields the source never set.
     */
    private String trnID;
    private String trnDate;
    private String custMobile;
    private String rrn;
    private String bankname;
    private String aadharNo;
    private String udf1;
    private String udf3;
    /**
     * Amount and balance are kept as strings, so any arithmetic or sorting needs the caller to
     * parse them first.
     */
    private String amount;
    private String acBal;
    private String discount_P;
    private String discount_R;
    private String statusText;

    /**
     * Sets nothing, so the object is built empty and then filled one field at a time.
     */
    public AepsreportGese() {
    }

    public String getTrnID() {
        return trnID;
    }

    public void setTrnID(String trnID) {
        this.trnID = trnID;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAcBal() {
        return acBal;
    }

    public void setAcBal(String acBal) {
        this.acBal = acBal;
    }

    public String getDiscount_P() {
        return discount_P;
    }

    public void setDiscount_P(String discount_P) {
        this.discount_P = discount_P;
    }

    public String getDiscount_R() {
        return discount_R;
    }

    public void setDiscount_R(String discount_R) {
        this.discount_R = discount_R;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
