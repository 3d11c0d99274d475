/*
 * Mutable holder for one transaction report row, set field by field through the no-argument
 * constructor and setters and read back through matching getters.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

/** One row of DMRCMN_TransactionReport; the B-prefixed batch fields stay null when the row has none. */
public class DMRCMNReportGeSe {

    /**
     * Dates, amounts, fees and references are kept as String with no parsing or formatting, so a
     * value reaches the screen in the form it was stored.
     */
    private String transactionID;
    private String transactionDate;
    private String customerName;
    private String customerMobileNo;
    private String recipientName;
    private String recipientMobileNo;
    private String bankName;
    private String accountNo;
    /**
     * amount, transactionFee and batchAmount are text, not numbers; anything that totals them must
     * parse them itself.
     */
    private String amount;
    private String bankRefNo;
    private String transactionFee;
    private String channel;
    /**
     * status and channel are free strings, and no set of allowed values is enforced here.
     */
    private String status;
    private String remarks;
    /**
     * recipientNo is the only numeric field. It is a long that stays 0 when never set, while the
     * String fields stay null.
     */
    private long recipientNo;
    /**
     * The batch fields come after recipientNo. Code that shows them has to handle null, since
     * nothing here turns null into an empty string.
     */
    private String bTrnID;
    private String bBankRefNo;
    private String batchAmount;
    private String batchNo;

    /**
     * The constructor sets nothing, so every field starts at its Java default.
     */
    public DMRCMNReportGeSe() {
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientMobileNo() {
        return recipientMobileNo;
    }

    public void setRecipientMobileNo(String recipientMobileNo) {
        this.recipientMobileNo = recipientMobileNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankRefNo() {
        return bankRefNo;
    }

    public void setBankRefNo(String bankRefNo) {
        this.bankRefNo = bankRefNo;
    }

    public String getTransactionFee() {
        return transactionFee;
    }

    public void setTransactionFee(String transactionFee) {
        this.transactionFee = transactionFee;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getRecipientNo() {
        return recipientNo;
    }

    /**
     * The value is stored with no check, so zero or a negative number is accepted.
     */
    public void setRecipientNo(long recipientNo) {
        this.recipientNo = recipientNo;
    }

    /**
     * The accessor names capitalise the b prefix: bTrnID is read by getBTrnID and set by
     * setBTrnID, and bBankRefNo follows the same pattern.
     */
    public String getBTrnID() {
        return bTrnID;
    }

    public void setBTrnID(String bTrnID) {
        this.bTrnID = bTrnID;
    }

    public String getBBankRefNo() {
        return bBankRefNo;
    }

    public void setBBankRefNo(String bBankRefNo) {
        this.bBankRefNo = bBankRefNo;
    }

    public String getBatchAmount() {
        return batchAmount;
    }

    public void setBatchAmount(String batchAmount) {
        this.batchAmount = batchAmount;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
