/*
 * Mutable holder for one member row with eight string fields, each reachable through a getter and
 * a setter. Values are stored exactly as passed and start null, because the no-argument
 * constructor sets nothing.
 */
package com.norvalia.BeansLib;

/** One child member of the member list; the name is set by setMemebrName and read by getMemberName. */
public class MemebrListGeSe {

    private String memberId;
    private String memberCode;
    private String memberName;
    private String firmName;
    private String mobileNo;
    /**
     * The commision spelling is shared by the field, getCommision and setCommision.
     */
    private String commision;
    /**
     * DMRBal is a second field beside balance, both kept as text; neither is derived from the
     * other here, so each must be set on its own.
     */
    private String balance;
    private String DMRBal;

    public MemebrListGeSe() {
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemebrName(String memberName) {
        this.memberName = memberName;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDMRBal() {
        return DMRBal;
    }

    public void setDMRBal(String DMRBal) {
        this.DMRBal = DMRBal;
    }
}
