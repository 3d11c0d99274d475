package com.solritra.nppmoneytransfer.Interface;

/** Hands an earlier beneficiary picked from the search list back to the add-beneficiary form. */
public interface AddBeneficiaryInf {

    void bankdetails(String bankname, String bankID, String accno, String recname, String ifsccode);
}
