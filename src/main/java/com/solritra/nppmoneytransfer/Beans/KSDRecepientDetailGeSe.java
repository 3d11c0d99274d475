package com.solritra.nppmoneytransfer.Beans;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;

/**
 * One beneficiary of the KSD module's current sender, as listed in RECP: the same fields as a
 * DMRCMN beneficiary. Serializable, since KSDAddRecipient hands the list back in an Intent extra.
 */
public class KSDRecepientDetailGeSe extends DMRCMNRecepientDetailGeSe {
}
