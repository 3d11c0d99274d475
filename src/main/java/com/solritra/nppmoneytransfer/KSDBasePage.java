package com.solritra.nppmoneytransfer;

import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;

/**
 * Base activity of the KSD money-transfer screens. The error and success dialogs they show are
 * DMRCMNBasePage's, shared by both money-transfer modules.
 */
public class KSDBasePage extends DMRCMNBasePage {
}
