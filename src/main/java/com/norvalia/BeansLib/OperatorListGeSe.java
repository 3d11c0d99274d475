/*
 * Mutable holder for one operator entry: eight strings and two ints. Each field has a setter; all
 * but oprImage also have a getter, so an image id can be stored here but not read back through
 * this class. Ints start at 0 and strings at null until set.
 */
package com.norvalia.BeansLib;

/** One operator (service) of the operator list. */
public class OperatorListGeSe {

    private String serviceId;
    private String serviceName;
    /**
     * The field keeps its uppercase start, so its accessors are getSMSCode and setSMSCode.
     */
    private String SMSCode;
    private String servicetype;
    private String oprID;
    private String servicemode;
    /**
     * plansLink is kept as a plain string, with no check on its form.
     */
    private String plansLink;
    private String oprcuscarno;
    /**
     * UBFlag is an int kept as given; the class attaches no meaning to its values, and it reads 0
     * until set.
     */
    private int UBFlag;
    private int oprImage;

    public OperatorListGeSe() {
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSMSCode() {
        return SMSCode;
    }

    public void setSMSCode(String SMSCode) {
        this.SMSCode = SMSCode;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getOprID() {
        return oprID;
    }

    public void setOprID(String oprID) {
        this.oprID = oprID;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getPlansLink() {
        return plansLink;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }

    public String getOprcuscarno() {
        return oprcuscarno;
    }

    public void setOprcuscarno(String oprcuscarno) {
        this.oprcuscarno = oprcuscarno;
    }

    public int getUBFlag() {
        return UBFlag;
    }

    public void setUBFlag(int UBFlag) {
        this.UBFlag = UBFlag;
    }

    public void setOprImage(int oprImage) {
        this.oprImage = oprImage;
    }
}
