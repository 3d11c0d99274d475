/*
 * Holds one recharge offer as two strings that a caller sets and reads back unchanged.
 */
package com.norvalia.BeansLib;

/** One recharge offer: amount and description. */
public class RofferGeSe {

    /**
     * Kept as text, so any sum on it needs parsing by the caller.
     */
    private String amount;
    private String description;

    public RofferGeSe() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
