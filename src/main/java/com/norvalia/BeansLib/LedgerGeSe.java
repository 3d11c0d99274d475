/*
 * Ledger entry holder plus one shared static list. setLedgerArray stores the list reference itself
 * and getLedgerArray hands that same list back, so a caller that adds or removes entries changes
 * what every later reader sees. Before the first setLedgerArray call the list is null.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

/** One ledger entry; the static list holds the entries of the last ledger fetched. */
public class LedgerGeSe {

    private static ArrayList<LedgerGeSe> ledgerArray;

    private String trnDate;
    private String particulars;
    /**
     * credit, debit and balance are text, so totals or running balances need parsing by the
     * caller.
     */
    private String credit;
    private String debit;
    private String balance;

    public LedgerGeSe() {
    }

    public static ArrayList<LedgerGeSe> getLedgerArray() {
        return ledgerArray;
    }

    public static void setLedgerArray(ArrayList<LedgerGeSe> ledgerArray) {
        LedgerGeSe.ledgerArray = ledgerArray;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getParticulars() {
        return particulars;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getBalance() {
        return balance;
    }
}
