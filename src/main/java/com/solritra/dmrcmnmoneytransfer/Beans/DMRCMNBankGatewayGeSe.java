/*
 * Plain holder for one gateway entry, with a no-argument constructor and a getter and setter per
 * field; the id is an int and both names are strings.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

/** One bank gateway offered for the money transfer (GTID, GTNAME, APIGN of DMRCMN_BankGatewayList). */
public class DMRCMNBankGatewayGeSe {

    /**
     * Stays 0 until setGatewayId is called.
     */
    private int gatewayId;
    private String gatewayName;
    private String APIGatewayName;

    public DMRCMNBankGatewayGeSe() {
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getAPIGatewayName() {
        return APIGatewayName;
    }

    public void setAPIGatewayName(String APIGatewayName) {
        this.APIGatewayName = APIGatewayName;
    }
}
