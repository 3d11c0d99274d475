/*
 * Mutable holder of four strings for one member entry, each with a getter and setter, all null
 * until set.
 */
package com.norvalia.BeansLib;

/** One member offered by the member search box. */
public class AutocompletetextviewGeSe {

    private String afirm;
    private String amob;
    private String amcode;
    /**
     * Balance kept as text, so it is shown or parsed exactly as given.
     */
    private String bal;

    public AutocompletetextviewGeSe() {
    }

    public String getAfirm() {
        return afirm;
    }

    public void setAfirm(String afirm) {
        this.afirm = afirm;
    }

    public String getAmob() {
        return amob;
    }

    public void setAmob(String amob) {
        this.amob = amob;
    }

    public String getAmcode() {
        return amcode;
    }

    public void setAmcode(String amcode) {
        this.amcode = amcode;
    }

    public void setBal(String bal) {
        this.bal = bal;
    }

    public String getBal() {
        return bal;
    }
}
