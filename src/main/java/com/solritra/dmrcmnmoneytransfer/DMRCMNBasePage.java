/*
 * Base activity that shows modal error and success dialogs and prints a payment receipt through
 * the Android print framework. doWebViewPrint builds the receipt as an HTML string, loads it into
 * a WebView created off-screen, and keeps that WebView in the mWebView field. When the page
 * finishes loading, the WebViewClient callback passes the WebView to createWebPrintJob, which
 * hands it to the system PrintManager, and then clears the field. Printing must wait for that
 * callback, because a print adapter made from a half-loaded WebView would print an incomplete
 * page.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Activities extend this class to share its dialog and receipt-printing helpers. The class holds
 * no state other than the WebView used for a pending print.
 */
public class DMRCMNBasePage extends AppCompatActivity {
    /**
     * Holds the WebView from doWebViewPrint while its page is still loading. Nothing else refers
     * to that WebView, since it is never attached to a layout. The field is reset to null in
     * onPageFinished once the print job has been created.
     */
    private WebView mWebView;

    /**
     * Shows a non-cancelable error dialog titled with the app name. The only way to dismiss it is
     * the OK button, because setCancelable(false) blocks back-press and outside taps.
     */
    public void showErrorDialog(Context context, String msg) {
        AwesomeErrorDialog awesomeErrorDialog=new AwesomeErrorDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                .setCancelable(false);
        // The button text is set here and again in the chain below with the same string, so the
        // label is OK in both cases.
        awesomeErrorDialog.setButtonText(context.getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button));
        awesomeErrorDialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
        awesomeErrorDialog
                .setButtonText(context.getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                .setErrorButtonClick(new Closure() {
                    // The click handler does nothing; the dialog library closes the dialog itself,
                    // so the caller gets no callback when the user acknowledges.
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }
    /**
     * Same pattern as showErrorDialog, but all colors and the icon come from the dialog library's
     * own success resources instead of this app's resources.
     */
    public void showSuccessDialog(Context context, String msg) {
        AwesomeSuccessDialog awesomeSuccessDialog=new AwesomeSuccessDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_success, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                .setCancelable(false);
        awesomeSuccessDialog
                .setPositiveButtonText(context.getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                .setPositiveButtonClick(new Closure() {
                    // Empty handler, so pressing OK only closes the dialog and does not notify the
                    // caller.
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }

    /**
     * Every argument is placed into the HTML exactly as given, so a null argument shows up in its
     * table cell as the text "null". Because of the argument order, trnTxID fills the Bank Ref No
     * row and trnId fills the Trn ID row. benMobile fills the Account row, and benNo is not used
     * in the page. The call returns before anything prints; printing starts later from the
     * page-load callback.
     */
    public void doWebViewPrint(Context context, String trnTxID, String trnId, String sendername, String senderNo, String beneName, String benNo, String benMobile, String amount, String transactionDate, String responCode, String transType) {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(context);
        // A custom client is required because onPageFinished is the only signal that the HTML has
        // been laid out and can be printed.
        webView.setWebViewClient(new WebViewClient() {

			// Returning false lets this WebView handle any navigation itself instead of passing
			// the URL to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            // Runs on the main thread after loadDataWithBaseURL finishes. By then mWebView has
            // already been set, because that assignment happens in the same call as the load.
            public void onPageFinished(WebView webView, String url) {
                createWebPrintJob(context, webView);
                // The print dialog has been requested at this point, so the shared progress dialog
                // from BasePage is closed here rather than in doWebViewPrint.
                BasePage.closeProgressDialog();
                // The identity check matters when doWebViewPrint runs again before this page
                // finishes. In that case mWebView points at the newer WebView, which must stay
                // referenced until its own load completes.
                if (mWebView == webView) {
                    mWebView = null;
                }
            }
        });

        // The timestamp is the time the receipt is printed, not transactionDate. The date and time
        // are read in the India time zone whatever the device's own zone is.
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int year2 = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March is stored as 2 and appears as 3 after adding
        // one.
        int month2 = now.get(Calendar.MONTH) + 1;
        int day2 = now.get(Calendar.DAY_OF_MONTH);

        // Fields are joined with colons and no zero padding. For example, day 5 of month 3 at
        // 14:07:09 gives "5:3:<year>:14:7:9" after the firm name and a line break.
        String footer = ResponseString.getFirm() + "<br/> at " + String.valueOf(day2) + ":" + String.valueOf(month2) + ":" + String.valueOf(year2) + ":" + now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ":" + now.get(Calendar.SECOND);

        // The print-media style sets the page margin to zero so the receipt fills the paper. The
        // receipt table is 250px wide, holds one row per argument, and the footer sits in the last
        // row. The logo is loaded from the app's assets folder.
        String pageContent = "<!DOCTYPE html>" + "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head>" + "<title></title>"
                +"<style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n"
                + "    <style type=\"text/css\">\n"
                + "        .auto-style2 {\n" + "            text-align: justify;\n" + "        }\n" + "\n"
                + "        .auto-style4 {\n" + "            text-align: right;\n" + "            height: 2px;\n"
                + "            margin-top: 0px;\n" + "        }\n" + "\n" + "        tr {\n" + "            border-bottom: 1px solid black;\n"
                + "            border-collapse: collapse;\n" + "        }\n" + "\n" + "        \u200b.newStyle1 {\n"
                + "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" + "        }\n" + "\n"
                + "        .newStyle2 {\n" + "            border-collapse: collapse;\n" + "        }\n" + "    </style>\n"
                + "</head>\n"
                + "<body onload=\"gotoHtml()\">\n"
                + "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n"
                + "        <tr style=\"border: none;\">\n"
                + "            <td class=\"auto-style2\" style=\"text-align:center;\">\n"
                + "                <img alt=\"logo\" longdesc=\"logo comp\""
                + " src=\"file:///android_asset/images/icon.png\""
                + " style=\"width:100px; height:34px;\" />\n            </td>\n"
                + "        </tr>\n"
                + "        <tr style=\"border: none;\">\n"
                + "            <td class=\"auto-style2\" style=\"text-align:center;\">\n"
                + "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n"
                + "                <div style=\"height: 15px; width:100%;\">\n"
                + "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n"
                + "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n"
                + "                    </h4>\n"
                + "                </div>\n"
                + "            </td>\n"
                + "        </tr>\n"
                + "        <tr>\n"
                + "            <td>\n"
                + "                <table"
                + " style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n"

                + "                   <tr style=\"border: 0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">"
                + trnId
                + "</td>\n                    </tr>\n"

                + "                    <tr style=\"border: none;padding:0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtSN\" style=\"font-size: 14px;\">"
                + sendername
                + "</td>\n                    </tr>\n"
                + "                    <tr style=\"border: 0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">"
                + senderNo
                + "</td>\n                    </tr>\n"
                + "                    <tr style=\"border: 0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">"
                + beneName
                + "</td>\n                    </tr>\n"
                + "                    </tr>\n"
                + "                       <tr style=\"border: 0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"
                + benMobile
                + "</td>\n                    </tr>\n"
                + "                    </tr>\n"
                + "                       <tr style=\"border: 0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"
                + amount
                + "</td>\n                    </tr>\n"

                + "                    </tr>\n"
                + "                       <tr style=\"border: 0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"
                + transactionDate
                + "</td>\n                    </tr>\n"


                + "                    <tr style=\"border: none;padding:0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"
                + trnTxID
                + "</td>\n                    </tr>\n"

                + "                    <tr style=\"border: none;padding:0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"
                + responCode
                + "</td>\n                    </tr>\n"

                + "                   <tr style=\"border: none;padding:0px;\">\n"
                + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n"
                + "                        <td class=\"auto-style2\">:</td>\n"
                + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"
                + transType
                + "</td>\n                    </tr>\n"
                + "                </table>\n"
                + "            </td>\n"
                + "        </tr>\n"
                + "        <tr>\n"
                + "            <td style=\"text-align: center\" id=\"txtFooter\">\n"
                + "                " + "<font name=\"Times new Roman\">"
                + " <span class=\"newStyle1\">"
                + footer
                + "</span>"
                + " </font>\n" + "            </td>\n" + "        </tr>\n" + "    </table>\n" + "</body>\n"
                + "</html>";

        // The page is loaded from a string with no base URL. The load runs asynchronously, so this
        // line returns before onPageFinished fires.
        webView.loadDataWithBaseURL(null, pageContent, "text/HTML", "UTF-8", null);

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;
    }

    /**
     * Must only be called after the WebView's page has finished loading, which onPageFinished
     * guarantees. It opens the system print dialog for the WebView's current content.
     */
    private void createWebPrintJob(Context context, WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) context
                .getSystemService(Context.PRINT_SERVICE);

        // The same name is used for the print adapter and the print job, so every receipt appears
        // in the print queue as "Document".
        String jobName = "Document";

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView
                .createPrintDocumentAdapter(jobName);

        // Create a print job with name and adapter instance
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }
}
