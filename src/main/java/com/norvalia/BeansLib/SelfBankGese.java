/*
 * Holds one bank row as plain fields, filled through setters and read through getters. The id is
 * numeric and every other value is text.
 */
package com.norvalia.BeansLib;

/** One bank of the bank master or of the member's own bank list. */
public class SelfBankGese {

    /**
     * Reads 0 until setBankId is called, because a long field starts at zero.
     */
    private long bankId;
    private String bankName;
    private String branchName;
    /**
     * Held as text, so any leading zeros in an account number stay as they were set.
     */
    private String accountNo;
    private String accoutHoldName;
    /**
     * The getter and setter are getIFSCode and setIFSCode, matching this capitalised field name.
     */
    private String IFSCode;
    private String accoutType;

    public SelfBankGese() {
    }

    public long getBankId() {
        return bankId;
    }

    public void setBankId(long bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccoutHoldName(String accoutHoldName) {
        this.accoutHoldName = accoutHoldName;
    }

    public void setIFSCode(String IFSCode) {
        this.IFSCode = IFSCode;
    }

    public void setAccoutType(String accoutType) {
        this.accoutType = accoutType;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccoutHoldName() {
        return accoutHoldName;
    }

    public String getIFSCode() {
        return IFSCode;
    }

    public String getAccoutType() {
        return accoutType;
    }
}
