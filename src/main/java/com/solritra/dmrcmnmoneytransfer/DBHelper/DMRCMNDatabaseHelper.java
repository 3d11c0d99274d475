package com.solritra.dmrcmnmoneytransfer.DBHelper;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;

/**
 * The DMRCMN module's handle on the app database, whose tables (dmrcmnBank among them) DatabaseHelper
 * creates.
 */
public class DMRCMNDatabaseHelper extends DatabaseHelper {

    public DMRCMNDatabaseHelper(Context context) {
        super(context);
    }
}
