package com.solritra.nppmoneytransfer.KSDMTCardsClass;

/**
 * One report row shown as a card, in the order the report screens pass it: TID, TD, CN, RN, BN, AC,
 * FEE, CH, ST, REM, AMT, UTR, CM, RM, RNO.
 */
public class CardItem {

    private String transactionID;
    private String transactionDate;
    private String customerName;
    private String recipientName;
    private String bankName;
    private String accountNo;
    private String transactionFee;
    private String channel;
    private String status;
    private String remarks;
    private String amount;
    private String bankRefNo;
    private String customerMobileNo;
    private String recipientMobileNo;
    private long recipientNo;

    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                    String bankName, String accountNo, String transactionFee, String channel,
                    String status, String remarks, String amount, String bankRefNo,
                    String customerMobileNo, String recipientMobileNo, long recipientNo) {
        this.transactionID = transactionID;
        this.transactionDate = transactionDate;
        this.customerName = customerName;
        this.recipientName = recipientName;
        this.bankName = bankName;
        this.accountNo = accountNo;
        this.transactionFee = transactionFee;
        this.channel = channel;
        this.status = status;
        this.remarks = remarks;
        this.amount = amount;
        this.bankRefNo = bankRefNo;
        this.customerMobileNo = customerMobileNo;
        this.recipientMobileNo = recipientMobileNo;
        this.recipientNo = recipientNo;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getAmount() {
        return amount;
    }

    /** The card's lines below its title and amount, one "label : value" per line. */
    public String getDetails() {
        StringBuilder sb = new StringBuilder();
        sb.append("Date : ").append(transactionDate);
        sb.append("\nSender : ").append(customerName).append(" - ").append(customerMobileNo);
        sb.append("\nBeneficiary : ").append(recipientName).append(" - ").append(recipientMobileNo);
        sb.append("\nBank : ").append(bankName);
        sb.append("\nA/c No : ").append(accountNo);
        sb.append("\nCharge : ").append(transactionFee);
        sb.append("\nChannel : ").append(channel);
        sb.append("\nStatus : ").append(status);
        sb.append("\nBank Ref No : ").append(bankRefNo);
        sb.append("\nRemarks : ").append(remarks);
        return sb.toString();
    }
}
