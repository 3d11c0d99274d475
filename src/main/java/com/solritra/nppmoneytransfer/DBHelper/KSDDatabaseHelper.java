package com.solritra.nppmoneytransfer.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.nppmoneytransfer.Beans.KSDBankGeSe;

import java.util.ArrayList;

/**
 * The KSD module's access to the app database: reads a table and replaces the cached bank list
 * (the KSDBank table that DatabaseHelper creates: BankID, BankName, IFSCStatus, ACC_VER).
 */
public class KSDDatabaseHelper extends DatabaseHelper {

    public KSDDatabaseHelper(Context context) {
        super(context);
    }

    /** The rows of table matching selection (null for all), ordered by orderBy. */
    public Cursor GetDetail(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void DeleteAllRows(String table) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, null, null);
    }

    /** Adds one row per bank; the master IFSC goes into IFSCStatus, where KSDAddRecipient reads it. */
    public void insertNPPBank(String table, ArrayList<KSDBankGeSe> banks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (KSDBankGeSe bank : banks) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_BANKID, bank.getBankId());
                values.put(COLUMN_BANKNAME, bank.getBankName());
                values.put(COLUMN_IFSC, bank.getIFSCCode());
                values.put(COLUMN_ACC_VER, bank.getAccountVerification());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
