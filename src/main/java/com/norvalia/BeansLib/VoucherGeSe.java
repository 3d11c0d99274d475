/*
 * Holds one voucher report row as seven string fields. There is no constructor, so a new row
 * starts with all fields null until the setters run.
 */
package com.norvalia.BeansLib;

/** One row of the voucher report. */
public class VoucherGeSe {

    private String voucherNo;
    private String memberCode;
    private String firmName;
    /**
     * Stored as given, with no date format checked.
     */
    private String voucherDate;
    /**
     * Kept apart from voucherNo, and both are plain text.
     */
    private String refNo;
    /**
     * Text, so summing vouchers needs parsing by the caller.
     */
    private String amount;
    private String remarks;

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setVoucherDate(String voucherDate) {
        this.voucherDate = voucherDate;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getVoucherDate() {
        return voucherDate;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemarks() {
        return remarks;
    }
}
