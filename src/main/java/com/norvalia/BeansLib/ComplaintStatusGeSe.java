/*
 * Mutable holder for one complaint record, five strings each with a setter and getter; no
 * constructor is declared, so Java's default one leaves every field null until set.
 */
package com.norvalia.BeansLib;

/** One complaint of the complaint status list. */
public class ComplaintStatusGeSe {

    private String complaintId;
    private String complaintDate;
    private String complaintType;
    private String description;
    /**
     * Status kept as text exactly as set; nothing here maps it to codes.
     */
    private String status;

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public void setComplaintDate(String complaintDate) {
        this.complaintDate = complaintDate;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public String getComplaintDate() {
        return complaintDate;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
