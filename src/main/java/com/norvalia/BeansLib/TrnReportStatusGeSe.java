/*
 * Holds one transaction report or status row as ten string fields, filled by setters after the
 * empty constructor runs. Amount, number, date, mobile, status and service name can be read back
 * as text, unparsed.
 */
package com.norvalia.BeansLib;

/** One row of the transaction report or status. */
public class TrnReportStatusGeSe {

    /**
     * Text, so any total over many rows needs parsing by the caller.
     */
    private String amount;
    private String trnNo;
    /**
     * Stored as given, with no date format enforced.
     */
    private String trnDate;
    private String customerMobile;
    /**
     * Set separately from statusMsg, and each has its own getter.
     */
    private String statusText;
    private String serviceName;
    private String serviceId;
    private String serviceType;
    private String oprId;
    private String statusMsg;

    public TrnReportStatusGeSe() {
    }

    public String getAmount() {
        return amount;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setOprId(String oprId) {
        this.oprId = oprId;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getTrnNo() {
        return trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getStatusMsg() {
        return statusMsg;
    }
}
