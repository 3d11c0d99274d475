/*
 * Mutable holder for one recent transaction, ten strings each filled by its setter. Getters exist
 * for seven of them; oprId, serId and serType can be set, but this class has no method that
 * returns them. No constructor is declared, so all fields start null.
 */
package com.norvalia.BeansLib;

/** One row of the last recharge list. */
public class LastRechargeGeSe {

    private String trnNo;
    private String serName;
    private String custNo;
    /**
     * Amount as text, returned unchanged by getAmt.
     */
    private String amt;
    /**
     * status and statusMsg are separate fields, each returned exactly as set, with no mapping
     * between them here.
     */
    private String status;
    private String trnDate;
    private String oprId;
    private String statusMsg;
    private String serId;
    private String serType;

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public void setOprId(String oprId) {
        this.oprId = oprId;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setSerId(String serId) {
        this.serId = serId;
    }

    public void setSerType(String serType) {
        this.serType = serType;
    }

    public String getTrnNo() {
        return trnNo;
    }

    public String getSerName() {
        return serName;
    }

    public String getCustNo() {
        return custNo;
    }

    public String getAmt() {
        return amt;
    }

    public String getStatus() {
        return status;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getStatusMsg() {
        return statusMsg;
    }
}
