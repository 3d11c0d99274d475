/*
 * Keeps the app's local data in one SQLite database: login details, member lists, operator lists,
 * bank lists, cities, states, chat messages, theme and queued offline transactions. The table
 * names and CREATE statements are built as static strings, onCreate runs all of them, and
 * onUpgrade drops every table and rebuilds it. Batch savers take a bean list and insert it in one
 * transaction with a reused compiled statement, while single-row savers use ContentValues. Most
 * methods share the one `database` field: write methods open it and close it again, read methods
 * leave it open and hand back a Cursor that the caller must close. isTableExists guards the
 * delete, drop and search helpers and returns the shared field to a readable connection.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CityGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OfflenTrnGese;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.StateData;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The database file name and schema version come from CommonSettingGeSe, so a version change there
 * starts the drop-and-rebuild in onUpgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * MemberId is reused as the id column of StateInfo, so the member and state tables share this
     * column name.
     */
    public static final String COLUMN_ID = "MemberId";
    public static final String COLUMN_MCODE = "MemberCode";
    public static final String COLUMN_MNAME = "MemberName";
    public static final String COLUMN_FIRM_NAME = "FirmName";
    public static final String COLUMN_MOBILE = "MobileNumber";
    public static final String COLUMN_COMMISION = "Commision";
    public static final String COLUMN_BALANCE = "Balance";
    public static final String COLUMN_DMR_BALANCE = "DMRBal";
    public static final String COLUMN_ServiceId = "ServiceID";
    public static final String COLUMN_ServiceName = "ServiceName";
    public static final String COLUMN_SMSCode = "SMSCode";
    public static final String COLUMN_Servicetype = "ServiceType";
    public static final String COLUMN_OperatorId = "OperatorID";
    public static final String COLUMN_PATTERNAME = "PatternName";
    public static final String COLUMN_PATTERNID = "PatternID";
    public static final String COLUMN_GROUPNAME = "GroupName";
    public static final String COLUMN_GROUPID = "GroupID";
    public static final String COLUMN_PLANS_LINK = "PLANS_LINK";
    public static final String COLUMN_UB = "UBServices";
    public static final String COLUMN_MsgID = "MsgID";
    public static final String COLUMN_Usertype = "UserType";
    public static final String COLUMN_MSG = "Message";
    public static final String COLUMN_MSGTime = "MsgTime";
    public static final String COLUMN_Themename = "Themename";
    public static final String COLUMN_STATE_NAME = "STATE_NAME";
    public static final String COLUMN_cellno = "CellNo";
    public static final String COLUMN_isFavourite = "isFavourite";
    public static final String COLUMN_PROOFNAME = "ProofName";
    public static final String COLUMN_PID = "ID";
    public static final String COLUMN_PAYMENTMODE = "PaymentMode";
    public static final String COLUMN_OperName = "Opernamelist";
    public static final String COLUMN_Oprsmscode = "Opesmscode";
    public static final String COLUMN_OpeCuCare = "OpeCuCare";
    public static final String Column_Name = "Name";
    public static final String Column_Date = "Date";
    public static final String Column_CustID = "CustomerID";
    public static final String COLUMN_AlternativeNo = "AlternativeNo";
    public static final String COLUMN_Cashtype = "CashType";
    public static final String COLUMN_Amount = "Amount";
    public static final String COLUMN_KeyID = "KeyID";
    public static final String COLUMN_RegNO = "RegistrationNo";
    public static final String COLUMN_CITYID = "CityID";
    public static final String COLUMN_CITYNAME = "CityName";
    public static final String COLUMN_UserID = "UserID";
    public static final String COLUMN_Password = "Password";
    public static final String COLUMN_ACC_VER = "ACC_VER";
    /**
     * These table names are mutable statics, but each CREATE statement below is joined from them
     * once at class initialisation, so reassigning a name later changes the tables that queries
     * target but not the tables onCreate builds.
     */
    public static String sqtable_UserInfo = "UserInfo";
    public static String sqtable_ChildUserInfo = "ChildUserInfo";
    public static String sqtable_OperatorList = "OperatorList";
    public static String sqtable_GroupListInfo = "GroupListInfo";
    public static String sqtable_PatternListInfo = "PatternListInfo";
    public static String sqtable_OldChat = "OldChat";
    public static String sqtable_ThemeInfo = "ThemeInfo";
    public static String sqtable_StateInfo = "StateInfo";
    public static String sqtable_SMSCenter = "SMSCenter";
    public static String sqtable_ProofDetails = "ProofDetails";
    public static String sqtable_PaymentMode = "PaymentMode";
    public static String sqtable_ST_City = "ST_City";
    public static String sqtable_Private_City = "Private_City";
    public static final String COLUMN_MASTERIFSC = "MasterIFSC";
    public static String sqtable_EKOBank = "EKOBank";
    public static String sqtable_ASDBank = "ASDBank";

    public static String sqtable_NPPBank = "NPPBank";

    public static String sqtable_TSDBank = "TSDBank";
    public static String sqtable_NTDBank = "NTDBank";
    public static String sqtable_OfflinTRN = "OfflinTRN";
    public static String sqtable_Pay2UBank = "PayuBank";
    public static  String sqtable_rpaBank="rpaBank";
    public static  String sqtable_KSDBank="KSDBank";
    public static  String sqtable_DMRCMNBank="dmrcmnBank";

    public static final String COLUMN_Servicemode = "ServiceMode";
    public static final String COLUMN_Charge = "Charge";
    public static final String COLUMN_Channels = "Channels";
    public static final String COLUMN_TotalAMT = "TotalAmt";
    public static final String COLUMN_Verification = "Verifications";
    public static final String COLUMN_BANKID = "BankID";
    public static final String COLUMN_BANKNAME = "BankName";
    public static final String COLUMN_BANKCODE = "BankCode";
    public static final String COLUMN_IFSC = "IFSCStatus";
    public static String sqtable_OTPStatus="OTPStatus";

    /**
     * Private, and read only by saveOTPStatus and the OTPStatus CREATE statement; other classes
     * reach this column through its literal name.
     */
    private static final String COLUMN_OTPSTATUS = "OtpStatus";




    /**
     * UserInfo has no key, so every insertLoginDetail call adds a row instead of replacing the
     * earlier one.
     */
    private static final String CREATE_TABLE_UserInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_UserInfo
            + " (" +  COLUMN_UserID + " TEXT," + COLUMN_Password + " TEXT" + ");";

    private static final String CREATE_TABLE_MemberInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_ChildUserInfo
            + " (" + COLUMN_ID + " TEXT," + COLUMN_MCODE + " TEXT," + COLUMN_MNAME + " TEXT," + COLUMN_FIRM_NAME + " TEXT," + COLUMN_MOBILE
            + " TEXT," + COLUMN_COMMISION + " TEXT," + COLUMN_BALANCE + " TEXT," + COLUMN_DMR_BALANCE + " TEXT" + ");";

    /**
     * The customer-care column is written as the literal "OpeCuCare", which matches
     * COLUMN_OpeCuCare; saveRecord writes the same literal, so all three must change together.
     */
    private static final String CREATE_TABLE_OperatorInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_OperatorList
            + " (" + COLUMN_ServiceId + " TEXT," + COLUMN_ServiceName + " TEXT," + COLUMN_SMSCode + " TEXT," + COLUMN_Servicetype
            + " TEXT," + COLUMN_OperatorId + " TEXT," + COLUMN_Servicemode + " TEXT," + COLUMN_PLANS_LINK + " TEXT," + COLUMN_UB + " Integer," + "OpeCuCare TEXT" + ");";

    private static final String CREATE_TABLE_GroupListInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_GroupListInfo
            + " (" + COLUMN_MOBILE + " TEXT," + COLUMN_GROUPID + " TEXT," + COLUMN_GROUPNAME + " TEXT" + ");";

    private static final String CREATE_TABLE_PatternListInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_PatternListInfo
            + " (" + COLUMN_MOBILE + " TEXT," + COLUMN_PATTERNID + " TEXT," + COLUMN_PATTERNAME + " TEXT" + ");";

    /**
     * MsgTime is compared as text in deleteChatRecords, so rows must hold it in the same
     * "yyyy-MM-dd HH:mm:ss" form for the age cutoff to order correctly.
     */
    private static final String CREATE_TABLE_OldChat = "CREATE TABLE IF NOT EXISTS " + sqtable_OldChat
            + " (" + COLUMN_MOBILE + " TEXT," + COLUMN_Usertype + " TEXT," + COLUMN_MSG + " TEXT," +
            COLUMN_MSGTime + " DATETIME" + ");";
    private static final String CREATE_TABLE_ThemeInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_ThemeInfo
            + " (" + COLUMN_Themename + " TEXT" + ");";

    private static final String CREATE_TABLE_StateInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_StateInfo
            + " (" + COLUMN_ID + " TEXT," + COLUMN_STATE_NAME + " TEXT" + ");";

    /**
     * ID is a plain Integer here, not a key, so savePaymentMode can store the same ID more than
     * once.
     */
    private static final String CREATE_TABLE_PaymentMode = "CREATE TABLE IF NOT EXISTS " + sqtable_PaymentMode
            + " (" + COLUMN_PID + " Integer," + COLUMN_PAYMENTMODE + " TEXT" + "   " + ");";

    /**
     * CityID is INTEGER PRIMARY KEY, which makes it the SQLite rowid: a duplicate id in saveCity
     * raises a constraint error, and getLastCity orders by it.
     */
    private static final String CREATE_TABLE_ST_City = "CREATE TABLE IF NOT EXISTS " + sqtable_ST_City
            + " (" + COLUMN_CITYID + " Integer primary key," + COLUMN_CITYNAME + " TEXT," + COLUMN_isFavourite + " Integer " + ");";

    private static final String CREATE_TABLE_Private_City = "CREATE TABLE IF NOT EXISTS " + sqtable_Private_City
            + " (" + COLUMN_CITYID + " Integer primary key," + COLUMN_CITYNAME + " TEXT," + COLUMN_isFavourite + " Integer " + ");";

    private static final String CREATE_TABLE_ProofDetails = "CREATE TABLE IF NOT EXISTS " + sqtable_ProofDetails
            + " (" + COLUMN_PID + " Integer primary key," + COLUMN_PROOFNAME + " TEXT " + ");";

    private static final String CREATE_TABLE_SMSCenter = "CREATE TABLE IF NOT EXISTS " + sqtable_SMSCenter
            + "(" + COLUMN_cellno + " TEXT" + ");";
    private static final String CREATE_TABLE_ASDBank = "CREATE TABLE IF NOT EXISTS " + sqtable_ASDBank
            + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT" + ");";

    private static final String CREATE_TABLE_TSDBank = "CREATE TABLE IF NOT EXISTS " + sqtable_TSDBank
            + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT" + ");";

    /**
     * EKOBank is the only bank table with BankCode, MasterIFSC, Channels and Verifications, which
     * are the columns insertBank writes; the other bank tables have only id, name, IFSC status and
     * ACC_VER.
     */
    private static final String CREATE_TABLE_EKOBank = "CREATE TABLE IF NOT EXISTS " + sqtable_EKOBank
            + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_BANKCODE + " TEXT," + COLUMN_MASTERIFSC +
            " TEXT," + COLUMN_IFSC + " Integer," + COLUMN_Channels +
            " Integer" + "," + COLUMN_Verification +
            " Integer" + ");";

    private static final String CREATE_TABLE_OtpStatusInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_OTPStatus
            + " (" + COLUMN_MOBILE + " TEXT," + COLUMN_OTPSTATUS + " TEXT" + ");";

    private static final String CREATE_TABLE_NTDBank = "CREATE TABLE IF NOT EXISTS " + sqtable_NTDBank
                + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT" + "," + COLUMN_ACC_VER +
                " Integer" + ");";

    private static final String CREATE_TABLE_NPPBank = "CREATE TABLE IF NOT EXISTS " + sqtable_NPPBank
                    + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT" + "," + COLUMN_ACC_VER +
                    " Integer" + ");";

    /**
     * KeyID is INTEGER PRIMARY KEY (the rowid), and insertofflinetrn supplies it explicitly from
     * the bean's id, so two records with the same id cannot both be stored.
     */
    private static final String CREATE_TABLE_OfflinTRN = "CREATE TABLE IF NOT EXISTS " + sqtable_OfflinTRN
                    + " (  " + COLUMN_KeyID + " INTEGER PRIMARY KEY," + COLUMN_Servicetype + " TEXT," + Column_Name + " TEXT," + Column_CustID + " TEXT,"
                    + Column_Date + " TEXT," + COLUMN_RegNO + " TEXT," + COLUMN_AlternativeNo + " TEXT," + COLUMN_Amount + " TEXT,"
                    + COLUMN_Cashtype + " TEXT," + COLUMN_OperName + " TEXT," + COLUMN_Oprsmscode + " TEXT" + "," + COLUMN_Charge + " TEXT" + "," +
                    COLUMN_TotalAMT + " TEXT" + ");";
   private static final String CREATE_TABLE_Pay2UBank = "CREATE TABLE IF NOT EXISTS " + sqtable_Pay2UBank
                        + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT" + "," + COLUMN_ACC_VER +
                        " Integer" + ");";

    private static final String CREATE_TABLE_rpaBank = "CREATE TABLE IF NOT EXISTS " + sqtable_rpaBank
            + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT" + "," + COLUMN_ACC_VER +
            " Integer" + ");";

    private static final String CREATE_TABLE_KSDBank = "CREATE TABLE IF NOT EXISTS " + sqtable_KSDBank
                        + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT" + "," + COLUMN_ACC_VER +
                        " Integer" + ");";

    private static final String CREATE_TABLE_DMRCMNBank = "CREATE TABLE IF NOT EXISTS " + sqtable_DMRCMNBank
                        + " (" + COLUMN_BANKID + " TEXT," + COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT" + "," + COLUMN_ACC_VER +
                        " Integer" + ");";

    /**
     * Connection shared by most methods; write methods close it after use, and read methods and
     * isTableExists leave it open so the Cursors they return stay usable.
     */
    private SQLiteDatabase database;


    /**
     * Only the file name and version are passed here; the helper does not open the database until
     * a method first asks for a connection.
     */
    public DatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    /**
     * Each table uses CREATE TABLE IF NOT EXISTS, so running this again on an existing file, as
     * onUpgrade does after its drops, leaves any surviving table untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_UserInfo);
        db.execSQL(CREATE_TABLE_MemberInfo);
        db.execSQL(CREATE_TABLE_OperatorInfo);
        db.execSQL(CREATE_TABLE_GroupListInfo);
        db.execSQL(CREATE_TABLE_PatternListInfo);
        db.execSQL(CREATE_TABLE_OldChat);
        db.execSQL(CREATE_TABLE_ThemeInfo);
        db.execSQL(CREATE_TABLE_PaymentMode);
        db.execSQL(CREATE_TABLE_ST_City);
        db.execSQL(CREATE_TABLE_Private_City);
        db.execSQL(CREATE_TABLE_ProofDetails);
        db.execSQL(CREATE_TABLE_SMSCenter);
        db.execSQL(CREATE_TABLE_EKOBank);
        db.execSQL(CREATE_TABLE_OtpStatusInfo);
        db.execSQL(CREATE_TABLE_ASDBank);
        db.execSQL(CREATE_TABLE_TSDBank);
        db.execSQL(CREATE_TABLE_StateInfo);
        db.execSQL(CREATE_TABLE_NTDBank);
        db.execSQL(CREATE_TABLE_NPPBank);
        db.execSQL(CREATE_TABLE_OfflinTRN);
        db.execSQL(CREATE_TABLE_Pay2UBank);
        db.execSQL(CREATE_TABLE_rpaBank);
        db.execSQL(CREATE_TABLE_KSDBank);
        db.execSQL(CREATE_TABLE_DMRCMNBank);

    }

    /**
     * Every table created in onCreate is dropped here, so all local data, including queued offline
     * transactions and the saved login, is lost on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the new one,
        // so this check passes on every such call.
        if (newVersion != oldVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ChildUserInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_GroupListInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ThemeInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_PatternListInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_OperatorList);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_OldChat);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_SMSCenter);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_UserInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_PaymentMode);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ST_City);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ProofDetails);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_Private_City);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_OTPStatus);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_EKOBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ASDBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_TSDBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_StateInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_NTDBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPPBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_OfflinTRN);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_Pay2UBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_rpaBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_KSDBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_DMRCMNBank);

            onCreate(db);

        }
    }


    /**
     * The first argument is the table name; it writes one row of mobile number and OTP status,
     * expected to go to the OTPStatus table.
     */
    public void saveOTPStatus(String flagcol, String cons, String otp) {

        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_MOBILE, cons);
        values.put(COLUMN_OTPSTATUS, otp);
        database.insert(flagcol, null, values);

        database.close();
    }

    /**
     * Inserts the whole list in one transaction and reports the outcome: true when every row was
     * written, false when any row failed, in which case no rows are kept.
     */
    public boolean insertofflinetrn(String tablename, ArrayList<OfflenTrnGese> trnrecord)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        String sql = "INSERT INTO " + tablename + " ( " + COLUMN_Servicetype + "," + Column_Name + "," + Column_CustID + "," + Column_Date + ","
                + COLUMN_RegNO + "," + COLUMN_AlternativeNo + "," + COLUMN_Amount + "," + COLUMN_Cashtype + "," + COLUMN_OperName + "," + COLUMN_Oprsmscode
                + " ," + COLUMN_KeyID + "," + COLUMN_Charge + "," + COLUMN_TotalAMT + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";


        try {
            // Non-exclusive mode lets readers on other connections keep reading while this batch
            // is written.
            database.beginTransactionNonExclusive();
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i = 0; i < trnrecord.size(); i++) {
                // bindString throws IllegalArgumentException on a null value, so one null bean
                // field sends control to the catch below and the whole batch is rolled back.
                statement.bindString(1, trnrecord.get(i).getServicetype());
                statement.bindString(2, trnrecord.get(i).getName());
                statement.bindString(3, trnrecord.get(i).getCustid());
                statement.bindString(4, trnrecord.get(i).getDate());
                statement.bindString(5, trnrecord.get(i).getRegno());
                statement.bindString(6, trnrecord.get(i).getAltno());
                statement.bindString(7, trnrecord.get(i).getAmount());
                statement.bindString(8, trnrecord.get(i).getCash());
                statement.bindString(9, trnrecord.get(i).getOpername());
                statement.bindString(10, trnrecord.get(i).getOprsmscode());
                // The numeric id is bound as text into KeyID; an id already present makes execute
                // fail on the primary key and rolls back the batch.
                statement.bindString(11, "" + trnrecord.get(i).getId());
                statement.bindString(12, trnrecord.get(i).getCharge());
                statement.bindString(13, trnrecord.get(i).getTotalamt());
                statement.execute();
                statement.clearBindings();
            }
            // Without this call endTransaction in the finally block rolls the batch back, which is
            // how a failed row undoes the rows already inserted.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the transaction is ended (rolled
            // back) and the connection closed before false reaches the caller.
            return false;
        } finally {
            database.endTransaction();
            database.close();
        }
        return true;

    }

    /**
     * Returns every row of the named table with the cursor already placed on the last row, or null
     * when the query fails, for example because the table is missing.
     */
    public Cursor getOfflineTrn(String tblname) {
        Cursor cursor = null;

        try {
            database = getReadableDatabase();
            cursor = database.rawQuery("select * from " + tblname, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            // moveToLast leaves the cursor on the newest rowid-ordered row; on an empty table it
            // returns false and the caller sees no current row.
            cursor.moveToLast();
        }
        return cursor;

    }


    /**
     * Deletes the offline transaction whose KeyID equals rowId and reports whether any row was
     * removed; the connection is left open.
     */
    public boolean deleteTitle(int rowId) {

        SQLiteDatabase database = this.getWritableDatabase();
        // rowId is an int, so joining it into the where clause yields a plain number such as
        // "KeyID=42".
        int result = database.delete(sqtable_OfflinTRN, COLUMN_KeyID + "=" + rowId, null);
        return result > 0;
    }

    /**
     * Same deletion as deleteTitle but with a bound argument and no result, so the caller cannot
     * tell whether a row existed.
     */
    public void deleteNote(int _id) {

        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(sqtable_OfflinTRN, COLUMN_KeyID + " = ?", new String[]{String.valueOf(_id)});
    }

    /**
     * Batch-inserts bank beans into the given table; errors are only printed and not returned, so
     * a caller cannot tell a partial failure from success.
     */
    public void insertBank(String tablename, ArrayList<EKOBankGeSe> bankGeSes) {

        SQLiteDatabase database = this.getWritableDatabase();

        // The column list requires the EKOBank layout; given a table without BankCode, Channels,
        // Verifications or MasterIFSC, compileStatement throws and nothing is inserted.
        String sql = "INSERT INTO " + tablename + " ( " + COLUMN_BANKID + "," + COLUMN_BANKNAME + "," + COLUMN_BANKCODE +
                "," + COLUMN_IFSC + "," + COLUMN_Channels + "," + COLUMN_Verification + "," + COLUMN_MASTERIFSC + " ) VALUES ( ?, ?, ?, ?, ?, ?,?)";


        try {
            database.beginTransactionNonExclusive();
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i = 0; i < bankGeSes.size(); i++) {
                statement.bindString(1, bankGeSes.get(i).getBankId());
                statement.bindString(2, bankGeSes.get(i).getBankName());
                statement.bindString(3, bankGeSes.get(i).getBankcode());
                statement.bindString(4, bankGeSes.get(i).getIFSCStatus() + "");
                statement.bindString(5, bankGeSes.get(i).getChannels() + "");
                // The boolean verification flag is stored as "1" or "0" in the Integer-typed
                // Verifications column.
                statement.bindString(6, bankGeSes.get(i).isVerifyNeed() ? "1" : "0");
                statement.bindString(7, bankGeSes.get(i).getMasterIFSC());

                statement.execute();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure lands here without setTransactionSuccessful, so the finally block rolls
            // back every row of this call.
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }

    }

    /**
     * Batch-inserts member beans with the ChildUserInfo columns; each bean field is bound as text,
     * and a null field aborts and rolls back the batch.
     */
    public void saveCategoryRecord(String tablename, ArrayList<MemebrListGeSe> trnrecord) {

        database = getWritableDatabase();

        String sql = "INSERT INTO " + tablename + " ( " + COLUMN_ID + "," + COLUMN_MCODE + "," + COLUMN_MNAME + "," + COLUMN_FIRM_NAME + "," + COLUMN_MOBILE + "," +
                COLUMN_COMMISION + "," + COLUMN_BALANCE + "," + COLUMN_DMR_BALANCE + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
        try {

            database.beginTransactionNonExclusive();
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i = 0; i < trnrecord.size(); i++) {
                statement.bindString(1, trnrecord.get(i).getMemberId());
                statement.bindString(2, trnrecord.get(i).getMemberCode());
                statement.bindString(3, trnrecord.get(i).getMemberName());
                statement.bindString(4, trnrecord.get(i).getFirmName());
                statement.bindString(5, trnrecord.get(i).getMobileNo());
                statement.bindString(6, trnrecord.get(i).getCommision());
                statement.bindString(7, trnrecord.get(i).getBalance());
                statement.bindString(8, trnrecord.get(i).getDMRBal());

                statement.execute();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * The first argument is the table name; state ids are turned into text with "" + so they fit
     * the TEXT MemberId column.
     */
    public void saveState(String flagcol, ArrayList<StateData> trnrecord) {

        database = getWritableDatabase();

        String sql = "INSERT INTO " + flagcol + " ( " + COLUMN_ID + "," + COLUMN_STATE_NAME + ") VALUES ( ?, ?)";
        try {

            database.beginTransactionNonExclusive();
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i = 0; i < trnrecord.size(); i++) {
                // Concatenating with "" turns the id into a string, which bindString needs, and
                // keeps it from being null.
                statement.bindString(1, "" + trnrecord.get(i).getStateID());
                statement.bindString(2, trnrecord.get(i).getStateName());
                statement.execute();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Batch-inserts operator beans into the OperatorList layout; the last column is named by the
     * literal "OpeCuCare", which must match the CREATE statement.
     */
    public void saveRecord(String tablename, ArrayList<OperatorListGeSe> trnrecord) {

        database = getWritableDatabase();

        String sql = "INSERT INTO " + tablename + " ( " + COLUMN_ServiceId + "," + COLUMN_ServiceName + "," + COLUMN_SMSCode + "," + COLUMN_Servicetype + "," + COLUMN_OperatorId + "," + COLUMN_Servicemode + "," + COLUMN_PLANS_LINK + "," + COLUMN_UB + "," + "OpeCuCare) VALUES ( ?, ?, ?, ?, ?, ?,?,?,?)";
        try {

            database.beginTransactionNonExclusive();
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i = 0; i < trnrecord.size(); i++) {
                statement.bindString(1, trnrecord.get(i).getServiceId());
                statement.bindString(2, trnrecord.get(i).getServiceName());
                statement.bindString(3, trnrecord.get(i).getSMSCode());
                statement.bindString(4, trnrecord.get(i).getServicetype());
                statement.bindString(5, trnrecord.get(i).getOprID());
                statement.bindString(6, trnrecord.get(i).getServicemode());
                statement.bindString(7, trnrecord.get(i).getPlansLink());
                // The UB flag is bound as text; the column's Integer affinity makes SQLite store
                // numeric text as an integer.
                statement.bindString(8, trnrecord.get(i).getUBFlag() + "");
                statement.bindString(9, trnrecord.get(i).getOprcuscarno());

                statement.execute();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Adds one proof row; because ID is the ProofDetails primary key, inserting an existing ID
     * fails, and insert reports that by returning -1, which is ignored here.
     */
    public void saveProof(String flagcol, int ID, String Proof) {

        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_PID, ID);
        values.put(COLUMN_PROOFNAME, Proof);
        database.insert(flagcol, null, values);
        database.close();
    }

    /**
     * Sets the column named by cols to ParentID on the city row whose CityID equals ID, for
     * example cols = isFavourite and ParentID = 1 to mark a favourite.
     */
    public void updateCity(String flagcol, String cols, int ID, int ParentID) {

        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(cols, ParentID);
        database.update(flagcol, values, COLUMN_CITYID + "=" + ID, null);

        database.close();
    }


    /**
     * Saves groups for one mobile number: MobNo is bound into every row next to each group's id
     * and name.
     */
    public void saveGroupListInfo(String flagcol, String MobNo, ArrayList<PatternGroupGeSe> GroupList) {

        database = getWritableDatabase();

        String sql = "INSERT INTO " + flagcol + " ( " + COLUMN_MOBILE + "," + COLUMN_GROUPID + "," + COLUMN_GROUPNAME + ")" + " VALUES ( ?, ?, ?)";
        // The transaction starts outside the try, and there is no catch, so any insert error
        // propagates to the caller after the finally block rolls back and closes.
        database.beginTransactionNonExclusive();
        try {

        SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < GroupList.size(); i++) {
            statement.bindString(1, MobNo);
            statement.bindString(2, GroupList.get(i).getGroupId());
            statement.bindString(3, GroupList.get(i).getGroupName());
            statement.execute();
            statement.clearBindings();
        }
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Same flow as saveGroupListInfo for patterns: MobNo repeats on every row, and errors reach
     * the caller after rollback.
     */
    public void savePatternListInfo(String flagcol, String MobNo, ArrayList<PatternGroupGeSe> PatternList) {

        database = getWritableDatabase();

        String sql = "INSERT INTO " + flagcol + " ( " + COLUMN_MOBILE + "," + COLUMN_PATTERNID + "," + COLUMN_PATTERNAME + ")" + " VALUES ( ?, ?, ?)";
        database.beginTransactionNonExclusive();
        try {

        SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < PatternList.size(); i++) {
            statement.bindString(1, MobNo);
            statement.bindString(2, PatternList.get(i).getPatternId());
            statement.bindString(3, PatternList.get(i).getPatternName());
            statement.execute();
            statement.clearBindings();
        }

        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }


    /**
     * Batch-inserts cities with bindLong for the numeric id and favourite flag; a repeated CityID
     * violates the primary key and the exception reaches the caller.
     */
    public void saveCity(String flagcol, ArrayList<CityGeSe> Citylist) {

        database = getWritableDatabase();

        String sql = "INSERT INTO " + flagcol + " ( " + COLUMN_CITYID + "," + COLUMN_CITYNAME + "," + COLUMN_isFavourite + ")" + " VALUES ( ?, ?, ?)";
        database.beginTransactionNonExclusive();
        try {

        SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < Citylist.size(); i++) {
            // Binding as long keeps CityID an integer so it acts as the rowid that getLastCity
            // sorts on.
            statement.bindLong(1, Citylist.get(i).getCityid());
            statement.bindString(2, Citylist.get(i).getCityname());
            statement.bindLong(3, Citylist.get(i).getFavourite());
            statement.execute();
            statement.clearBindings();
        }
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }


    /**
     * Changes the stored theme name in place; if ThemeInfo has no row yet nothing changes, so
     * insertTheme has to run first.
     */
    public void updateTheme(String theme) {
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_Themename, theme);
            // An empty where clause adds no WHERE to the statement, so every row in ThemeInfo gets
            // the new name.
            database.update(sqtable_ThemeInfo, values, "", null);
            database.close();
        } catch (Exception ex) {
            database.close();
            ex.printStackTrace();
        }

    }

    /**
     * Appends a theme row; calling it again leaves several rows, all of which updateTheme then
     * rewrites.
     */
    public void insertTheme(String theme) {

        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_Themename, theme);
        database.insert(sqtable_ThemeInfo, null, values);

        database.close();
    }


    /**
     * Stores the two values in the UserID and Password columns of UserInfo, adding a row on each
     * call.
     */
    public void insertLoginDetail(String cons, String regid) {

        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_UserID, cons);
        values.put(COLUMN_Password, regid);
        database.insert(sqtable_UserInfo, null, values);

        database.close();
    }


    /**
     * Adds one message row to the given table; MsgTime should follow the format deleteChatRecords
     * compares against.
     */
    public void saveChat(String tblname, String MobileNo, String UserType, String Msg, String MsgTime) {

        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_MOBILE, MobileNo);
        values.put(COLUMN_Usertype, UserType);
        values.put(COLUMN_MSG, Msg);
        values.put(COLUMN_MSGTime, MsgTime);
        database.insert(tblname, null, values);

        database.close();
    }

    /**
     * Adds one payment-mode row; ID is not unique, so repeated calls can store duplicates.
     */
    public void savePaymentMode(String flagcol, int ID, String Mode) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_PID, ID);
        values.put(COLUMN_PAYMENTMODE, Mode);
        database.insert(flagcol, null, values);
        database.close();
    }

    /**
     * Inserts a single-column row, leaving every other column of the table null.
     */
    public void saveData(String flagcol, String columnName, String value) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        database.insert(flagcol, null, values);

        database.close();
    }


    // Removes chat messages older than the current time shifted by the given number of hours.
    public void deleteChatRecords(String flagtblname, int hours) {
        if (isTableExists(flagtblname)) {
            database = getWritableDatabase();
            // This pattern sorts as text in time order, which is what lets the string comparison
            // below act as a date comparison.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // hours is added to the current time, so a negative value moves the cutoff into the
            // past: at 10:00 with hours = -24, messages before 10:00 of the previous day are
            // removed.
            calendar.add(Calendar.HOUR_OF_DAY, hours);
            // The cutoff is inserted as a quoted literal and compared as text against MsgTime.
            String query = "DELETE from " + flagtblname + " WHERE " + COLUMN_MSGTime + " < '" + dateFormat.format(calendar.getTime()) + "'";
            database.execSQL(query);
            database.close();
        }
    }

    /**
     * Removes the table entirely; if it does not exist nothing happens and no connection is opened
     * for writing.
     */
    public void dropTable(String flagcol) {
        if (isTableExists(flagcol)) {
            database = getWritableDatabase();
            String query = "DROP TABLE IF EXISTS " + flagcol;
            database.execSQL(query);
            database.close();
        }
    }

    /**
     * Empties the table but keeps its structure, so the batch savers can refill it; a missing
     * table is skipped.
     */
    public void deleteData(String flagcol) {
        if (isTableExists(flagcol)) {
            database = getWritableDatabase();
            String query = "DELETE FROM  " + flagcol;
            database.execSQL(query);
            database.close();
        }

    }

    /**
     * Returns members whose mobile, member code, firm name or member name contains text, or null
     * when the table does not exist.
     */
    public Cursor getmemberList(String flagcol, String text) {

        Cursor cursor = null;
        String query = null;

        if (isTableExists(flagcol)) {
            database = getReadableDatabase();
            query = "select * from " + flagcol + " where " + COLUMN_MOBILE + " like ? " +
                    "OR " + COLUMN_MCODE + " like ? OR " + COLUMN_FIRM_NAME + " like ? OR " + COLUMN_MNAME + " like ?";
            // Wrapping in % makes each LIKE a substring match, e.g. text "98" becomes "%98%"; any
            // % or _ in text also act as wildcards.
            String pattern = "%" + text + "%";
            cursor = database.rawQuery(query, new String[]{pattern, pattern, pattern, pattern});
        }
        return cursor;
    }


    /**
     * Returns CityName, CityID and isFavourite, in that order, for cities whose name starts with
     * text; null when the table is missing.
     */
    public Cursor getcityList(String flagcol, String text) {

        Cursor cursor = null;
        String query = null;

        if (isTableExists(flagcol)) {
            database = getReadableDatabase();
            query = "select " + COLUMN_CITYNAME + "," + COLUMN_CITYID + "," + COLUMN_isFavourite + " from " + flagcol + " where " + COLUMN_CITYNAME + " like ?";
            // Only a trailing % is added, so this is a prefix match, case-insensitive for ASCII
            // letters under SQLite LIKE.
            cursor = database.rawQuery(query, new String[]{text + "%"});
        }
        return cursor;
    }

    // Searches by mobile number, member code or firm name depending on the first three characters.
    public Cursor getTimeRecordList(String text, String flagcol) {
        Cursor cursor = null;
        String query = null;
        String prefix = null;

        if (isTableExists(flagcol)) {
            database = getReadableDatabase();
            // text must be at least three characters long, or substring throws
            // StringIndexOutOfBoundsException.
            prefix = text.substring(0, 3);
            // Three digits choose the mobile-number search: text "98765" has prefix "987" and
            // matches rows whose MobileNumber starts with "98765".
            if (prefix.matches("[0-9]{3}")) {
                query = "select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + flagcol + " where " + COLUMN_MOBILE + " like ?";
                cursor = database.rawQuery(query, new String[]{text + "%"});
            } else if (prefix.matches("^[a-zA-Z]{1,2}[0-9]{1,5}")) {
                query = "select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + flagcol + " where " + COLUMN_MCODE + " like ?";
                cursor = database.rawQuery(query, new String[]{text + "%"});
            } else {
                query = "select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + flagcol + " where " + COLUMN_FIRM_NAME + " like ?";
                cursor = database.rawQuery(query, new String[]{text + "%"});
            }

        }

        return cursor;

    }

    /**
     * Prefix search on bank names in the given table; the connection comes straight from the
     * helper instead of the shared field, and the result is null when the table is missing.
     */
    public Cursor getBankList(String text, String flagcol) {
        Cursor cursor = null;
        String query = null;

        if (isTableExists(flagcol)) {
            query = "select * from " + flagcol + " where " + COLUMN_BANKNAME + " like ?";
            cursor = getReadableDatabase().rawQuery(query, new String[]{text + "%"});
        }

        return cursor;
    }

    /**
     * Returns every row of the table, or null if the query throws, for example because the table
     * does not exist.
     */
    public Cursor getRecordList(String flagcol) {
        Cursor cursor = null;
        String query = null;
        try {
            database = getReadableDatabase();
            query = "select * from " + flagcol;
            cursor = database.rawQuery(query, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Selects rows where the named column equals value; the column name is inserted as is, while
     * value is bound.
     */
    public Cursor getParticularRecord(String flagcol, String column, String value) {
        Cursor cursor = null;
        String query = null;
        try {
            database = getReadableDatabase();
            query = "select * from " + flagcol + " where " + column + " = ?";
            // String.valueOf turns a null value into the text "null", so a null value matches only
            // rows holding that literal text.
            cursor = database.rawQuery(query, new String[]{String.valueOf(value)});

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return cursor;
    }


    /**
     * Returns at most one row, the one with the highest CityID, or an empty cursor when the table
     * has no rows.
     */
    public Cursor getLastCity(String flagcol) {
        Cursor cursor = null;
        String query = null;
        try {
            database = getReadableDatabase();
            query = "SELECT * FROM " + flagcol + " ORDER BY " + COLUMN_CITYID + " DESC LIMIT 1";
            cursor = database.rawQuery(query, null);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * There is no try here, so a missing table raises SQLiteException to the caller instead of
     * returning null.
     */
    public Cursor getOperatorList(String flagcol, String type) {

        Cursor cursor = null;
        String query = null;
        database = getReadableDatabase();
        // type is placed inside IN (...) verbatim, so the caller must pass a ready list with its
        // own quoting, such as "'A','B'".
        query = "select * from " + flagcol + " where " + COLUMN_Servicetype + " IN (" + type + ")";
        cursor = database.rawQuery(query, null);

        return cursor;

    }

    /**
     * Both filters are bound; mode is turned into text to compare against the TEXT ServiceMode
     * column, so mode 1 matches the stored value "1".
     */
    public Cursor getOperatorList(String flagcol, String type, int mode) {

        Cursor cursor = null;
        String query = null;
        database = getReadableDatabase();
        query = "select * from " + flagcol + " where " + COLUMN_Servicetype + " = ? and "
                + COLUMN_Servicemode + " = ?";
        cursor = database.rawQuery(query, new String[]{type, String.valueOf(mode)});

        return cursor;

    }


    /**
     * mode is written into the query inside quotes, so it is compared as text, the same way as in
     * the three-argument overload.
     */
    public Cursor getOperatorList(String flagcol, int mode) {

        Cursor cursor = null;
        String query = null;
        database = getReadableDatabase();
        query = "select * from " + flagcol + " where " + COLUMN_Servicemode + " = '" + mode + "'";
        cursor = database.rawQuery(query, null);

        return cursor;

    }


    /**
     * Rewrites the mobile number on every row holding oldMobNo; errors are printed and sent to
     * Crashlytics, not thrown.
     */
    public void updateMobno(String flagcol, String newMobNo, String oldMobNo) {
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_MOBILE, newMobNo);
            // String.valueOf on a null oldMobNo gives "null", so only rows storing that literal
            // text would change.
            database.update(flagcol, values, COLUMN_MOBILE + " = ?", new String[]{String.valueOf(oldMobNo)});
            database.close();
        } catch (Exception ex) {
            database.close();
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }


    }


    /**
     * Sets column1 to value2 on rows where column equals value1.
     */
    public void update1Column(String flagcol, String column, String value1, String column1, String value2) {
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(column1, value2);
            // An empty filter column updates every row and ignores value1, e.g. update1Column(t,
            // "", null, "Balance", "0") sets Balance to "0" everywhere.
            if (!column.isEmpty()) {
                database.update(flagcol, values, column + " = ?", new String[]{String.valueOf(value1)});
            } else {
                database.update(flagcol, values, null, null);
            }
            database.close();
        } catch (Exception ex) {
            database.close();
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }


    }

    /**
     * Sets two columns at once on rows where column equals value1; errors are printed only, not
     * passed to Crashlytics.
     */
    public void update2Column(String flagcol, String column, String value1, String column1, String value2, String column2, int value3) {
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(column1, value2);
            values.put(column2, value3);
            database.update(flagcol, values, column + " = ?", new String[]{String.valueOf(value1)});
            database.close();
        } catch (Exception ex) {
            database.close();
            ex.printStackTrace();
        }


    }


    // Checks sqlite_master through a read-only connection, reopening it if needed.
    private boolean isTableExists(String tablename) {
        // Reuses the shared connection when it is still open, so a Cursor obtained earlier from
        // the same field is not closed here.
        if (this.database == null || !this.database.isOpen()) {
            this.database = getReadableDatabase();
        }

        // A writable connection is closed and replaced by getReadableDatabase, which also closes
        // any Cursor still tied to the old connection.
        if (!this.database.isReadOnly()) {
            this.database.close();
            this.database = getReadableDatabase();
        }
        // sqlite_master also lists indexes and triggers under their table's name, so DISTINCT
        // gives one row per table; the name match is exact and case-sensitive.
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tablename});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;

            } else {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Closes the shared connection first, then lets SQLiteOpenHelper close its own cached one;
     * synchronized matches the helper's own close.
     */
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

}
