/*
 * Tests the offline service report screen. paidBills seeds four offline payments into the server
 * state, and openReport logs ret01 in and reaches OSerRptInput through the reports tile and
 * ReportList. Tests pick dates and a status with the date dialogs and spinners, run the report,
 * and then check the rows OSerReport lists or the refusal shown. The last test writes a row's
 * receipt to a PDF and reads the file back.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.BeansLib.OfflineReportGeSe;
import com.quanotec.Beans.listview_data;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import standin.State;

public class OSerRptInputTest extends OfflineServiceScreens {

    /** Bills paid before this run: three of ret01's over the last days and one of ret02's. */
    private void paidBills() {
        State s = server.state();
        State.Member ret01 = s.member("ret01");
        // Only this payment is back-dated: its transaction date becomes three days ago at 11:05.
        // The others keep the date offlinePayment gives them.
        s.offlinePayment(ret01, s.service("41"), "170012345", 1180, "Success", "Bill paid").transaction.date =
                LocalDate.now().minusDays(3).atTime(11, 5);
        s.offlinePayment(ret01, s.service("61"), "1234500001", 312, "Success", "Bill paid");
        s.offlinePayment(ret01, s.service("51"), "HWB-7781", 589, "Pending", "Bill payment request received");
        // ret02's bill must never show up in ret01's report.
        s.offlinePayment(s.member("ret02"), s.service("61"), "1234567890", 500, "Success", "Bill paid");
    }

    /** The reports tile, then the utility service report's entry. */
    private OSerRptInput openReport() {
        // Bills are seeded before the login, so they exist when the report is requested.
        paidBills();
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.txt_reports);
        ReportList reports = follow(home, ReportList.class);
        ListView list = reports.findViewById(com.norvalia.R.id.list_report);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the entry by its string resource rather than its position. performItemClick
            // gets a real row view from getView.
            if (reports.getString(R.string.offlineservices).equals(((listview_data) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // follow takes the activity the matched entry's click started.
        return follow(reports, OSerRptInput.class);
    }

    /** Picks a date in the picker the date field opens. */
    private static void pickDate(OSerRptInput input, int field, LocalDate date) {
        input.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, hence getMonthValue() - 1; for example, 14 March
        // becomes updateDate(year, 2, 14).
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive-button callback, so the date field is set before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successfulBillsOfTheLastDaysAreListed() {
        OSerRptInput input = openReport();
        // A from-date five days back covers both the three-day-old bill and today's bills.
        pickDate(input, R.id.setTrnFromdate, LocalDate.now().minusDays(5));
        ((Spinner) input.findViewById(R.id.trn_status)).setSelection(1);
        input.findViewById(R.id.btn_trnreport).performClick();
        // The report request runs asynchronously, so the test waits for the next activity to
        // start.
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);

        OSerReport report = follow(input, OSerReport.class);
        ListAdapter rows = ((ListView) report.findViewById(R.id.listTrnReport)).getAdapter();
        assertEquals(2, rows.getCount());
        // Row 0 holds today's bill, which puts the back-dated MSEDCL bill after it: newest first.
        OfflineReportGeSe newest = (OfflineReportGeSe) rows.getItem(0);
        assertEquals("BESCOM Electricity Bill", newest.getServiceName());
        assertEquals("1234500001", newest.getCustomerNo());
        // The amount is shown with two decimals, so 312 becomes "312.00".
        assertEquals("312.00", newest.getAmount());
        assertEquals("Success", newest.getStatusText());
        assertEquals("MSEDCL", ((OfflineReportGeSe) rows.getItem(1)).getServiceName());
    }

    @Test
    public void aWrongDateRangeIsRefusedHereAndAnEmptyReportByTheServer() {
        OSerRptInput input = openReport();
        pickDate(input, R.id.setTrnFromdate, LocalDate.now().minusDays(1));
        // A to-date earlier than the from-date is refused on the device.
        pickDate(input, R.id.setTrnTodate, LocalDate.now().minusDays(2));
        input.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("Please enter proper date", refusal());
        // A to-date of tomorrow is refused the same way.
        pickDate(input, R.id.setTrnTodate, LocalDate.now().plusDays(1));
        input.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("Please enter proper date", refusal());
        // Neither refusal sent a report request.
        assertFalse(server.received.contains("GetOfflineTransactionReport"));

        pickDate(input, R.id.setTrnTodate, LocalDate.now());
        Spinner service = input.findViewById(R.id.trn_operator);
        // Delhi Jal Board matches none of the seeded bills, so the server answers that no
        // transaction was found.
        assertEquals("Delhi Jal Board", service.getAdapter().getItem(2));
        service.setSelection(2);
        input.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("No transaction found", refusal());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void aReportRowsReceiptIsSavedAsAPdf() throws Exception {
        OSerRptInput input = openReport();
        // With the default inputs the report runs straight away, and row 0 is expected to be the
        // pending Hathway bill.
        input.findViewById(R.id.btn_trnreport).performClick();
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        OSerReport report = follow(input, OSerReport.class);
        ListView rows = report.findViewById(R.id.listTrnReport);
        OfflineReportGeSe pending = (OfflineReportGeSe) rows.getAdapter().getItem(0);
        assertEquals("Hathway Broadband", pending.getServiceName());

        // getView builds the row's view, so its download button can be clicked without scrolling
        // the list.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_receipt).performClick();
        String saved = message();
        // The file name carries the row's transaction number; passing saved as the assertion
        // message shows the whole text on failure.
        assertTrue(saved, saved.startsWith("Receipt saved to ") && saved.endsWith("/Receipt_" + pending.getTrnNo() + ".pdf"));
        // The path is taken from after the fixed prefix. ISO-8859-1 maps each byte to one char, so
        // the PDF's bytes can be searched as text.
        String pdf = new String(Files.readAllBytes(Paths.get(saved.substring("Receipt saved to ".length()))), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        // PDF text strings sit in parentheses, which is why the expected fields include them.
        assertTrue(pdf.contains("(Customer No : HWB-7781)") && pdf.contains("(Status : Pending)"));
    }
}
