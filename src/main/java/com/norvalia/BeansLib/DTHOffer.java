/*
 * Mutable holder of an offer's id, name, amount and offerDisc value, all strings that stay null
 * until their setters run.
 */
package com.norvalia.BeansLib;

/** One DTH activation offer. */
public class DTHOffer {

    private String offerId;
    private String offerName;
    /**
     * Amount kept as text, so a caller that sums or compares offers must parse it first.
     */
    private String offerAmount;
    private String offerDisc;

    public DTHOffer() {
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getOfferAmount() {
        return offerAmount;
    }

    public String getOfferDisc() {
        return offerDisc;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public void setOfferAmount(String offerAmount) {
        this.offerAmount = offerAmount;
    }

    public void setOfferDisc(String offerDisc) {
        this.offerDisc = offerDisc;
    }
}
