/*
 * Holder for one report row: six strings, each set and read through its own accessor. No
 * constructor is declared, so Java's default constructor leaves every field null until its setter
 * runs.
 */
package com.norvalia.BeansLib;

/** One row of the offline services report. */
public class OfflineReportGeSe {

    private String trnNo;
    private String trnDate;
    private String serviceName;
    private String customerNo;
    /**
     * Amount as text; getAmount returns it unchanged, so any formatting or arithmetic is up to the
     * caller.
     */
    private String amount;
    private String statusText;

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getTrnNo() {
        return trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatusText() {
        return statusText;
    }
}
