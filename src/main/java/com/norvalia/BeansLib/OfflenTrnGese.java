/*
 * Mutable holder for one offline transaction record: an int id plus twelve strings, each with a
 * matching getter and setter and no checks on what is stored. amount, cash, charge and totalamt
 * are all text, and this class never works out totalamt from the others, so whatever fills the
 * record must supply each value.
 */
package com.norvalia.BeansLib;

/** One offline transaction kept in the OfflinTRN table. */
public class OfflenTrnGese {

    /**
     * The int id reads 0 until setId runs, so a fresh object and a record with id 0 look the same.
     */
    private int id;
    private String servicetype;
    private String name;
    private String custid;
    /**
     * date is a plain string kept in whatever format it was set; comparing two dates as strings
     * compares text, not time.
     */
    private String date;
    private String regno;
    private String altno;
    private String amount;
    private String cash;
    private String opername;
    private String oprsmscode;
    private String charge;
    /**
     * totalamt is stored independently, so changing amount or charge afterwards leaves it as it
     * was.
     */
    private String totalamt;

    public OfflenTrnGese() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRegno() {
        return regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public String getAltno() {
        return altno;
    }

    public void setAltno(String altno) {
        this.altno = altno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getOpername() {
        return opername;
    }

    public void setOpername(String opername) {
        this.opername = opername;
    }

    public String getOprsmscode() {
        return oprsmscode;
    }

    public void setOprsmscode(String oprsmscode) {
        this.oprsmscode = oprsmscode;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }
}
