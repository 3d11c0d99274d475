/*
 * Shows the transaction report rows already held in AsynctaskTrnReports.trnreportArray, with their
 * summed amount below the list. The same static list feeds both the adapter and
 * calculateTotalAmount, so this screen relies on that list being filled before it starts. Back
 * leads to TransactionReportInput.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import java.math.BigDecimal;

import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;
import com.quanotec.adapter.AdapterTrnReport;

public class TransactionReport extends BaseActivity {

    ListView lv;
    AdapterTrnReport adapter;
    TextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        /*-- Exception Handler --*/
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TransactionReport.this));
        }
        /* -- Action Bar Title & Color -- */
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(
                new ColorDrawable( getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"
                + getResources().getString(R.string.trnreport) + "</font>"));

        lv = (ListView) findViewById(R.id.listTrnReport);
        tvTotal = findViewById(R.id.tv_total);
        // The adapter wraps the shared static list directly, without its own copy.
        adapter = new AdapterTrnReport(TransactionReport.this, com.norvalia.R.layout.trnreport_custom_row, AsynctaskTrnReports.trnreportArray);
        lv.setAdapter(adapter);

        // The total is calculated once in onCreate and shown with the rupee sign, e.g. "₹120.5".
        double totalAmount = calculateTotalAmount();
        tvTotal.setText("\u20B9"+totalAmount);
    }


    /**
     * Sums every row's amount in BigDecimal. BigDecimal.valueOf keeps 0.1 + 0.2 at exactly 0.3,
     * where adding the doubles directly would give 0.30000000000000004. Example: "100.5", "",
     * "abc", "20" gives 120.5, because the empty row is skipped and "abc" is logged and skipped.
     */
    public double calculateTotalAmount() {
        BigDecimal totalAmount = BigDecimal.ZERO;

        for (TrnReportStatusGeSe report : AsynctaskTrnReports.trnreportArray) {
            String amountStr = report.getAmount();

            if (amountStr != null && !amountStr.isEmpty()) {
                try {
                    double amount = Double.parseDouble(amountStr);
                    totalAmount = totalAmount.add(BigDecimal.valueOf(amount));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return totalAmount.doubleValue();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
            } else {
                inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_signout) {
            logout(TransactionReport.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(TransactionReport.this);
        }
        return true;
    }

    /**
     * Closes an open drawer first; otherwise returns to the input screen with clear-top and
     * finishes this one.
     */
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent i = new Intent(TransactionReport.this, TransactionReportInput.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

}
