package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerGeSe;

import java.util.ArrayList;

/** Ledger list from the server. */
public interface LedgerCallback {

    void run(ArrayList<LedgerGeSe> ledgerArray);
}
