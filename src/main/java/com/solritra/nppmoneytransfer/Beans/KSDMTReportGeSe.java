package com.solritra.nppmoneytransfer.Beans;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNReportGeSe;

/** One row of KSD_TransactionReport: a DMRCMN report row whose batch fields stay null. */
public class KSDMTReportGeSe extends DMRCMNReportGeSe {
}
