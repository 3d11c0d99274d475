/*
 * Tests the DMRCMN report screen, reached through openModule and openCard. One test picks a date
 * range and a status, submits from the menu and reads the cards and total off the view pager. The
 * other drives the input checks through answer, which returns the message of the dialog each
 * Submit brings up and closes it.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.R.string;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

public class DMRCMNMTReportTest extends MoneyTransferScreens {

    @Test
    public void reportListsTheTransfersOfARangeAndStatusAsCards() {
        DMRCMNMTReport report = openCard(openModule(string.mtransfer3), "Reports", DMRCMNMTReport.class);
        LocalDate today = LocalDate.now();
        // pickRange sets the dialog's two date pickers to yesterday and today, confirms, and idles
        // the looper so the field shows the new range.
        pickRange(report.findViewById(R.id.fromDate), today.minusDays(1), today);
        // Parts are joined without zero padding, so the 5th of the 3rd month is written 5/3 and
        // not 05/03, to match the field's text.
        String range = today.minusDays(1).getDayOfMonth() + "/" + today.minusDays(1).getMonthValue() + "/"
                + today.minusDays(1).getYear() + " - " + today.getDayOfMonth() + "/" + today.getMonthValue() + "/"
                + today.getYear();
        assertEquals(range, text(report.getWindow().getDecorView(), R.id.fromDate));
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(3);
        ViewPager pager = report.findViewById(R.id.viewPager);
        menuItem(report, "Submit").performClick();
        // The pager has no adapter until the reply has been shown, so reading cards earlier would
        // give an empty list.
        waitFor(() -> pager.getAdapter() != null);
        List<String> failed = cards(pager);
        assertEquals(1, failed.size());
        // The card shows the amount with two decimals, while the total below shows it with one.
        assertTrue(failed.get(0).startsWith("Trn ID : 8000002\n\u20B91500.00\nDate : "));
        assertTrue(failed.get(0).contains("Beneficiary : Ramesh Kumar - 9822200002\n"));
        assertTrue(failed.get(0).contains("Status : Failed\n"));
        assertEquals("\u20B91500.0", text(report.getWindow().getDecorView(), R.id.tv_total));

        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(0);
        menuItem(report, "Submit").performClick();
        // The adapter is already set from the first Submit, so this waits on its count reaching
        // both transfers instead.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(2, cards(pager).size());
        assertEquals("\u20B93500.0", text(report.getWindow().getDecorView(), R.id.tv_total));
    }

    @Test
    public void reportInputChecksAndAnEmptyResult() {
        DMRCMNMTReport report = openCard(openModule(string.mtransfer3), "Reports", DMRCMNMTReport.class);
        View submit = menuItem(report, "Submit");
        // With every field as the screen opened, Submit still passes the checks and gives the
        // empty-result message.
        assertEquals("No transaction found", answer(submit));

        type(report.getWindow().getDecorView(), R.id.senderMob, "98111");
        assertEquals("Please Enter 10 Digit Sender Mobile No", answer(submit));
        type(report.getWindow().getDecorView(), R.id.senderMob, "9811100001");
        type(report.getWindow().getDecorView(), R.id.recepientMob, "9822200");
        assertEquals("Please Enter 10 Digit Recepient Mobile No", answer(submit));
        // An empty recipient field is accepted, so clearing it lets the date checks below be
        // reached.
        type(report.getWindow().getDecorView(), R.id.recepientMob, "");

        LocalDate today = LocalDate.now();
        // A range whose start is after its end is refused.
        pickRange(report.findViewById(R.id.fromDate), today, today.minusDays(1));
        assertEquals("Please enter proper date", answer(submit));
        // A range ending after today is refused too.
        pickRange(report.findViewById(R.id.fromDate), today.minusDays(1), today.plusDays(1));
        assertEquals("Please enter proper date", answer(submit));
    }
}
