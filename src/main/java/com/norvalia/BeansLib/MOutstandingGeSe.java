/*
 * Mutable holder of eight strings for one member's figures. Every field has a setter; getters
 * exist for all but memberId, so the id can be stored but not read back through this class.
 */
package com.norvalia.BeansLib;

/** Balance and outstanding of a member. */
public class MOutstandingGeSe {

    /**
     * Balance and outstanding are plain text, and nothing here keeps them consistent with refill,
     * received or debit; callers parse before comparing or computing.
     */
    private String balance;
    private String outstanding;
    private String memberId;
    private String memberCode;
    private String firmName;
    private String refill;
    private String received;
    private String debit;

    public MOutstandingGeSe() {
    }

    public String getBalance() {
        return balance;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getRefill() {
        return refill;
    }

    public String getReceived() {
        return received;
    }

    public String getDebit() {
        return debit;
    }
}
