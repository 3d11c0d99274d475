/*
 * Drives the two top-up report flows through their input screens and checks the report screens
 * they lead to. The first test seeds two accepted top-ups from one distributor and logs in. It
 * picks a date range through the range picker, then a member, and reads the outstanding figure and
 * the one row listed. The second test checks the received list filtered by status: first a status
 * with nothing to find, then the one that finds a pending request. Both rely on the inherited
 * server state and on the login that home performs before each input screen is built.
 */
package com.quanotec.members;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.quanotec.R;
import com.quanotec.dashboard.TopupList;
import com.quanotec.dashboard.TopupListReport;
import com.quanotec.dashboard.TopupReceiveList;
import com.quanotec.dashboard.TopupReceiveListReport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * The top-up lists of the report menu. ReportList starts each input screen with no extras; here the
 * input screens are started the same way after logging in.
 */
public class TopupListTest extends MemberScreens {

    /**
     * Walks the view tree depth first and collects every DatePicker into found, in tree order;
     * range only sets the first one found.
     */
    private static void pickers(View view, List<DatePicker> found) {
        if (view instanceof DatePicker) {
            found.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Picks the range from that day to today in the range picker that the date text opens. */
    private static void range(Activity screen, LocalDate from) {
        // The click adds the range picker as a fragment; executing pending transactions makes it
        // findable by its tag straight away, before the fragment manager would otherwise run them.
        screen.findViewById(R.id.FromToDate).performClick();
        screen.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((DatePickerDialog) screen.getFragmentManager()
                .findFragmentByTag("Datepickerdialog")).getDialog();
        List<DatePicker> found = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), found);
        // DatePicker months are zero-based while LocalDate's run 1 to 12, hence the minus one:
        // month 3 is set as 2. Only the start is changed, and the assertion in the test expects
        // the end to read as today.
        found.get(0).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        // Confirming the dialog writes the chosen range back into the date text.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Formats without zero padding, so day 5 of month 3 gives "5/3/" followed by the year, as the
     * screen shows it.
     */
    private static String day(LocalDate d) {
        return d.getDayOfMonth() + "/" + d.getMonthValue() + "/" + d.getYear();
    }

    /**
     * Builds the adapter's view for that position afresh, with no view to reuse, and reads one
     * TextView from it, so the check sees the adapter's data whatever the ListView has laid out.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTopupsGivenInTheRangeWithTheOutstanding() {
        // Two accepted top-ups from dist01, 700 to ret01 and 300 to ret02; only the one to the
        // member picked below should appear.
        State s = server.state();
        s.accept(s.topup(s.member("dist01"), s.member("ret01"), State.REGULAR_WALLET, 700, "Transfer"), 700);
        s.accept(s.topup(s.member("dist01"), s.member("ret02"), State.REGULAR_WALLET, 300, "Transfer"), 300);
        home("dist01", "dist123");
        TopupList input = Robolectric.buildActivity(TopupList.class).setup().get();
        LocalDate from = LocalDate.now().minusDays(7), to = LocalDate.now();
        range(input, from);
        assertEquals(day(from) + " - " + day(to), ((TextView) input.findViewById(R.id.FromToDate)).getText().toString());
        // Picking the member matched by "city" narrows the report to that member, so the 700
        // top-up drops out.
        pick(input.findViewById(R.id.autoCompleteTextView2), "city");
        input.findViewById(R.id.btn_ledgerSubmit).performClick();

        TopupListReport report = waitAndFollow(input, TopupListReport.class);
        // 300.00 is the outstanding of the picked member alone, from its single accepted top-up.
        assertEquals("300.00", ((TextView) report.findViewById(R.id.txt_outstanding)).getText().toString());
        ListView list = report.findViewById(R.id.listTopupReceiveReport);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("City Recharge Point", row(list, 0, R.id.firmname));
        assertEquals("300.00", row(list, 0, R.id.tamount));
    }

    @Test
    public void listsTheTopupsReceivedByStatus() {
        home("ret02", "ret234");
        TopupReceiveList input = Robolectric.buildActivity(TopupReceiveList.class).setup().get();
        // A retailer sees only what it received, so the member field is hidden.
        assertEquals(View.GONE, input.findViewById(R.id.autoCompleteTextView2).getVisibility());
        ((Spinner) input.findViewById(R.id.trStatus)).setSelection(1);
        // With status position 1 the server finds nothing, and the screen shows a dialog instead
        // of opening the report; that dialog must be dismissed before the next submit.
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        assertEquals("No topup found", reply());
        press(DialogInterface.BUTTON_POSITIVE);

        ((Spinner) input.findViewById(R.id.trStatus)).setSelection(3);
        // Position 3 is the status under which the one pending 1000 request from the parent
        // distributor is found.
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        TopupReceiveListReport report = waitAndFollow(input, TopupReceiveListReport.class);
        ListView list = report.findViewById(R.id.listTopupReceiveReport);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1000.00", row(list, 0, R.id.o_amount));
        assertEquals("Ganesh Telecom Distributors", row(list, 0, R.id.tby));
        assertEquals("Pending", row(list, 0, R.id.tstatus));
    }
}
