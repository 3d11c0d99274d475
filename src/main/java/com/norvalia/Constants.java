/*
 * Shares values between screens through public static fields that any class can read or write. The
 * fields live as long as the process does. Reference fields stay null and ints stay 0 until some
 * code assigns them, and nothing here guards concurrent access.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.HomepageGeSe;

import java.util.ArrayList;

/** App-wide values shared between screens. */
public class Constants {

    /**
     * Both ints read 0 until assigned.
     */
    public static int membertype;
    public static int rtlevel;
    /**
     * The only field given a starting value, 60000.
     */
    public static int connectTimeout = 60000;

    /**
     * One shared slot each, so a second dialog stored here replaces the first reference.
     */
    public static ProgressDialog pleaseWaitDialog;
    public static AlertDialog toastDialog;

    public static String themeDetail;
    /**
     * Null until assigned, so readers must run after whatever code fills it.
     */
    public static ArrayList<HomepageGeSe> finalArray;

    /**
     * Each string from here down stays null until some screen assigns it.
     */
    public static String register;
    public static String topup;
    public static String mdebit;
    public static String voucher;
    public static String voucher_summary;
    public static String complaint;
    public static String complaint_status;
    public static String reports;
    public static String setting;
    public static String topuprequest;
    public static String topuprequestlist;
    public static String redeem;
    public static String chat;
    public static String dth_activation;
    public static String trnstatus;
    public static String kyc_upload;
    public static String addmoney;
    public static String postpaid;
    public static String prepaid;
    public static String dth;
    public static String liveservices;
    public static String bus_private;
    public static String bus_st;
    public static String flight;
    public static String hotel;
    public static String moneytransfer;
    public static String moneytransfer2;
    public static String moneytransfer3;
    public static String offlineservices;
    public static String irctc;
    public static String movie_booking;
    public static String ecommerce;
    public static String onlinetopup;
    public static String pendingtrn;
    public static String aepssettlemnt;

    public static String SPTP;
    public static int add_recepient_code;
    public static int imagelist_reqcode;

    /**
     * Four shared lists, each null until assigned, so one screen can fill a list and another read
     * it.
     */
    public static ArrayList<ActivationDetails> bglArray;
    public static ArrayList<ActivationDetails> ctlArray;
    public static ArrayList<ActivationDetails> lglArray;
    public static ArrayList<DTHOffer> offerArray;

    /**
     * Six strings kept statically so one screen can store a choice and a later screen read it
     * back.
     */
    public static String dthactivation_serviceid;
    public static String dthactivation_boxtypeId;
    public static String dthactivation_connectionId;
    public static String dthactivation_languangeId;
    public static String dthactivation_offerId;
    public static String dthactivation_totalConnection;
}
