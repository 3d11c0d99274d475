package com.solritra.nppmoneytransfer.KSDMTCardsClass;

/**
 * One KSD report row shown as a card, in the order the report screens pass it: TID, TD, CN, RN, BN,
 * AC, FEE, CH, ST, REM, AMT, UTR, CM, RM, RNO. KSD rows have no batch fields, so the DMRCMN card's
 * stay null.
 */
public class CardItem extends com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem {

    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                    String bankName, String accountNo, String transactionFee, String channel,
                    String status, String remarks, String amount, String bankRefNo,
                    String customerMobileNo, String recipientMobileNo, long recipientNo) {
        super(transactionID, transactionDate, customerName, recipientName, bankName, accountNo, transactionFee,
                channel, status, remarks, amount, bankRefNo, customerMobileNo, recipientMobileNo, recipientNo,
                null, null, null, null);
    }
}
