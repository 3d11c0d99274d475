/*
 * Exercises the report menu and each report screen behind it, for a distributor, a retailer and a
 * super distributor logged in against the fake server state. Tests first seed that state with
 * recharges, top-ups, vouchers or ledger posts. They then open reports from the home tile, click a
 * row by its title, fill the input screen and wait for the report screen that a reply opens.
 * Helpers click rows and list items through their adapters, drive date pickers and member
 * suggestion boxes, and read lists back as beans, so the expected figures can be traced from the
 * seeded amounts.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.quanotec.AppTest;
import com.quanotec.Beans.listview_data;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import standin.State;

public class ReportsTest extends AppTest {


    /** Clicks the home tile of this title and opens the screen it starts. */
    private <T extends Activity> T tile(HomePage home, int title, Class<T> type) {
        tile(home, title);
        return follow(home, type);
    }

    /**
     * Logs in as the given user and opens the report menu from its home tile.
     */
    private ReportList reports(String user, String password) {
        return tile(home(user, password), R.string.txt_reports, ReportList.class);
    }

    /**
     * Reads the menu row titles from the adapter in their shown order, for comparison with the
     * lists built by titles().
     */
    private static List<String> rows(ReportList list) {
        ListView lv = list.findViewById(com.norvalia.R.id.list_report);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            titles.add(((listview_data) lv.getAdapter().getItem(i)).name);
        }
        return titles;
    }

    /** Clicks the report row of this title. */
    private static void row(ReportList list, int title) {
        ListView lv = list.findViewById(com.norvalia.R.id.list_report);
        // A title that is not in this member's menu gives index -1.
        int i = rows(list).indexOf(list.getString(title));
        // The row view is built from the adapter and handed to performItemClick, so the listener
        // receives a view as it would from a real tap.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /**
     * Resolves the string ids to text in the given order, matching what rows() returns.
     */
    private List<String> titles(Activity a, int... ids) {
        List<String> list = new ArrayList<>();
        for (int id : ids) list.add(a.getString(id));
        return list;
    }

    /** The message a reply or a check shows, closed after reading. */
    private static String said() {
        // Reads the message first, then dismisses its dialog so it is not left open over later
        // steps.
        String text = message();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return text;
    }

    /** Opens the date picker of this field and sets the date. */
    private static void pick(TextView field, LocalDate date) {
        field.performClick();
        // The field's click opens a DatePickerDialog, which is then the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1, hence the minus one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper delivers the date-set callback before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a member box and taps the one suggestion it gives. */
    private static void pickMember(AutoCompleteTextView box, String typed) {
        box.setText(typed);
        // The suggestions are filtered from the typed text, so the helper waits until exactly one
        // is left.
        waitFor(() -> box.getAdapter().getCount() == 1);
        // The suggestions open as they do on a focused window.
        box.showDropDown();
        ListView suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Clicking position 0 selects that single suggestion as a user tap would.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
    }

    /** Waits for the screen that a reply makes this activity open, and opens it. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // peekNextStartedActivity leaves the started Intent in place, so follow can still open it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    /**
     * Collects every adapter item cast to the caller's element type. The cast is unchecked, so a
     * wrong type only shows up when an item is used.
     */
    private static <T> List<T> items(ListView lv) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked") T item = (T) lv.getAdapter().getItem(i);
            list.add(item);
        }
        return list;
    }

    @Test
    public void reportMenuRowsByMemberTypeOpenTheirScreens() {
        ReportList list = reports("dist01", "dist123");
        // A distributor's menu has these nine rows in this order.
        assertEquals(titles(list, R.string.trnreport, R.string.lbl_myledger, R.string.topuprcv, R.string.lbl_memberledger,
                R.string.lbl_memberlst, R.string.moutstanding, R.string.topuplist, R.string.discount_matrix,
                R.string.lbl_memberdiscledger), rows(list));
        Object[][] opens = {{R.string.trnreport, TransactionReportInput.class}, {R.string.lbl_myledger, MyLedger.class},
                {R.string.topuprcv, TopupReceiveList.class}, {R.string.lbl_memberledger, MemberLedger.class},
                {R.string.lbl_memberlst, MemberList.class}, {R.string.topuplist, TopupList.class},
                {R.string.discount_matrix, DiscountMatrix.class},
                {R.string.lbl_memberdiscledger, MemberDiscLedgerReportInput.class}};
        // Each of these rows starts its screen at once when clicked.
        for (Object[] o : opens) {
            row(list, (Integer) o[0]);
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(((Class<?>) o[1]).getName(), next.getComponent().getClassName());
        }
        // The outstanding row starts its screen only after a server reply, so the test waits for
        // it.
        row(list, R.string.moutstanding);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(MemberOutstanding.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        ReportList retailer = reports("ret01", "ret123");
        // A retailer gets a different set and order of rows, including mini statement, offline
        // services and settlement.
        assertEquals(titles(retailer, R.string.trnreport, R.string.ministatement, R.string.topuprcv, R.string.lbl_myledger,
                R.string.offlineservices, R.string.prod_ord_status, R.string.discount_matrix, R.string.lbl_memberdiscledger,
                R.string.settlement_report), rows(retailer));
        Object[][] retailerOpens = {{R.string.offlineservices, OSerRptInput.class},
                {R.string.settlement_report, AEPSSettlementReport.class}};
        for (Object[] o : retailerOpens) {
            row(retailer, (Integer) o[0]);
            assertEquals(((Class<?>) o[1]).getName(), shadowOf(retailer).getNextStartedActivity().getComponent().getClassName());
        }
        // The product order status row starts no screen.
        row(retailer, R.string.prod_ord_status);
        assertNull(shadowOf(retailer).getNextStartedActivity());

        ReportList superDistributor = reports("sdist01", "sd123");
        // A super distributor's menu has no transaction report row.
        assertEquals(titles(superDistributor, R.string.lbl_myledger, R.string.topuprcv, R.string.lbl_memberledger,
                R.string.lbl_memberlst, R.string.moutstanding, R.string.topuplist, R.string.discount_matrix,
                R.string.lbl_memberdiscledger), rows(superDistributor));
    }

    @Test
    public void memberListRowWithoutMembersSaysSo() {
        State s = server.state();
        // Adds a new distributor under sdist01 that has no members of its own.
        s.addMember(s.member("sdist01"), State.DISTRIBUTOR, "dist02", "dist234", "1234", "9800000012",
                "New Town Distributors", "Amit", "Shah");
        LoginActivity login = startLogin();
        login(login, "dist02", "dist234");
        HomePage home = follow(login, HomePage.class);
        // Right after login, this distributor is told it has no members.
        assertEquals("No member found", said());
        ReportList list = tile(home, R.string.txt_reports, ReportList.class);
        row(list, R.string.lbl_memberlst);
        // The member list row shows the not-found message instead of opening the list.
        assertEquals(list.getString(R.string.membernotfound), said());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void transactionReportListsRangeStatusAndOperatorWithTotal() {
        State s = server.state();
        State.Member rt = s.member("ret01");
        // Seeds four recharges on service 1: a 100 success and a 50 failure three days back, a 70
        // success ten days back, and a 25 success today.
        State.Transaction inRange = s.recharge(rt, s.service("1"), "9876500001", 100, "Success", "Recharge successful", "AT1");
        inRange.date = LocalDateTime.now().minusDays(3);
        s.recharge(rt, s.service("1"), "9876500002", 50, "Failure", "Operator down", "").date = LocalDateTime.now().minusDays(3);
        s.recharge(rt, s.service("1"), "9876500003", 70, "Success", "Recharge successful", "AT3").date = LocalDateTime.now().minusDays(10);
        State.Transaction today = s.recharge(rt, s.service("1"), "9876500004", 25, "Success", "Recharge successful", "AT4");

        ReportList list = reports("ret01", "ret123");
        row(list, R.string.trnreport);
        TransactionReportInput input = follow(list, TransactionReportInput.class);
        // A from date three days back keeps the 100, 50 and 25 rows and leaves out the 70.
        pick(input.findViewById(R.id.setTrnFromdate), LocalDate.now().minusDays(3));
        ((Spinner) input.findViewById(R.id.trn_status)).setSelection(1);
        Spinner operator = input.findViewById(R.id.trn_operator);
        List<OperatorListGeSe> operators = new ArrayList<>();
        for (int i = 0; i < operator.getAdapter().getCount(); i++) operators.add((OperatorListGeSe) operator.getAdapter().getItem(i));
        // The operator list starts with an All entry.
        assertEquals("All", operators.get(0).getServiceName());
        // Selects the operator by name rather than by position.
        for (int i = 0; i < operators.size(); i++) if (operators.get(i).getServiceName().equals("AIRTEL")) operator.setSelection(i);
        input.findViewById(R.id.btn_trnreport).performClick();

        TransactionReport report = next(input, TransactionReport.class);
        List<String> trnNos = new ArrayList<>();
        for (Object row : items(report.findViewById(R.id.listTrnReport))) trnNos.add(((TrnReportStatusGeSe) row).getTrnNo());
        // Rows come newest first: today's 25, then the 100. The 50 failure is left out by status
        // entry 1.
        assertEquals(List.of(today.trnNo, inRange.trnNo), trnNos);
        // The total is 100 plus 25, shown with the rupee sign.
        assertEquals("\u20B9125.0", ((TextView) report.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void transactionReportChecksTheDatesAndSaysWhenNothingIsFound() {
        ReportList list = reports("ret01", "ret123");
        row(list, R.string.trnreport);
        TransactionReportInput input = follow(list, TransactionReportInput.class);
        // A from date after today is refused on the screen, and no request is sent.
        pick(input.findViewById(R.id.setTrnFromdate), LocalDate.now().plusDays(1));
        input.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("Please enter proper date", said());
        assertFalse(server.received.contains("GetTransactionReport"));

        pick(input.findViewById(R.id.setTrnFromdate), LocalDate.now());
        ((Spinner) input.findViewById(R.id.trn_status)).setSelection(3);
        input.findViewById(R.id.btn_trnreport).performClick();
        assertEquals(input.getString(R.string.trnnotfound), said());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void transactionStatusByCustomerMobile() {
        State s = server.state();
        // Adds a pending recharge on service 3 for this mobile.
        State.Transaction again = s.recharge(s.member("ret01"), s.service("3"), "9812345678", 299, "Pending", "Under process", "");
        TransactionStatus status = tile(home("ret01", "ret123"), com.norvalia.R.string.trnstatus, TransactionStatus.class);
        ((EditText) status.findViewById(R.id.trn_custMob)).setText("9812345678");
        status.findViewById(R.id.btn_trnstatus).performClick();

        TransactionStatusReport report = next(status, TransactionStatusReport.class);
        List<Object> rows = items(report.findViewById(R.id.listTrnReport));
        // This mobile has two transactions, and the one added here comes first.
        assertEquals(2, rows.size());
        TrnReportStatusGeSe newest = (TrnReportStatusGeSe) rows.get(0);
        assertEquals(again.trnNo, newest.getTrnNo());
        assertEquals("Pending", newest.getStatusText());
        assertEquals("299.00", newest.getAmount());
    }

    @Test
    public void transactionStatusTakesExactlyOneOfNumberAndMobile() {
        TransactionStatus status = tile(home("ret01", "ret123"), com.norvalia.R.string.trnstatus, TransactionStatus.class);
        EditText trnNo = status.findViewById(R.id.trnno), mobile = status.findViewById(R.id.trn_custMob);
        trnNo.setText("1");
        mobile.setText("9812345678");
        status.findViewById(R.id.btn_trnstatus).performClick();
        // Filling both the number and the mobile gives one message, and filling neither gives
        // another.
        assertEquals(status.getString(R.string.plsenterone), said());
        trnNo.setText("");
        mobile.setText("");
        status.findViewById(R.id.btn_trnstatus).performClick();
        assertEquals(status.getString(R.string.plsenteranyone), said());
        // Neither case sends a status request.
        assertFalse(server.received.contains("GetTransactionStatus"));

        trnNo.setText("99999");
        status.findViewById(R.id.btn_trnstatus).performClick();
        // The server refuses an unknown transaction number.
        assertEquals(status.getString(R.string.trnnotfound), said());
    }

    @Test
    public void myLedgerListsTheChosenWallet() {
        State s = server.state();
        State.Member rt = s.member("ret01");
        // A dmr value of 2 and a 500 post on the DMR wallet give ret01 a DMR ledger to choose.
        rt.dmr = 2;
        s.post(rt, State.DMR_WALLET, 500, "DMR wallet load");
        ReportList list = reports("ret01", "ret123");
        row(list, R.string.lbl_myledger);
        MyLedger ledger = follow(list, MyLedger.class);
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        // Submitting opens a wallet chooser, and item 1 picks the DMR wallet that the checks below
        // compare against.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        MyLedgerReport report = next(ledger, MyLedgerReport.class);
        List<LedgerGeSe> rows = items(report.findViewById(R.id.listLedger));
        // The row count matches the server's DMR ledger for ret01, and the last row is the 500
        // credit whose balance equals dmrBalance.
        assertEquals(s.ledgerOf(rt, State.DMR_WALLET).size(), rows.size());
        LedgerGeSe last = rows.get(rows.size() - 1);
        assertEquals("DMR wallet load", last.getParticulars());
        assertEquals("500.00", last.getCredit());
        assertEquals(State.money(rt.dmrBalance), last.getBalance());
    }

    @Test
    public void memberLedgerOfAPickedMember() {
        State s = server.state();
        State.Member dt = s.member("dist01"), ret02 = s.member("ret02");
        // dist01 tops up ret02 by 300 on the regular wallet, and the top-up is accepted in full.
        s.accept(s.topup(dt, ret02, State.REGULAR_WALLET, 300, "Transfer"), 300);
        ReportList list = reports("dist01", "dist123");
        row(list, R.string.lbl_memberledger);
        MemberLedger input = follow(list, MemberLedger.class);
        // Typing City leaves exactly one suggestion, which becomes the picked member.
        pickMember(input.findViewById(R.id.autoCompleteTextView1), "City");
        input.findViewById(R.id.btn).performClick();

        MemberLedgerReport report = next(input, MemberLedgerReport.class);
        List<LedgerGeSe> rows = items(report.findViewById(R.id.listmLedger));
        assertEquals(1, rows.size());
        assertEquals("Topup from Ganesh Telecom Distributors (DT1002)", rows.get(0).getParticulars());
        assertEquals("300.00", rows.get(0).getCredit());
        // 1800.00 is the balance after the 300 credit, so the member held 1500.00 before it.
        assertEquals("1800.00", rows.get(0).getBalance());
    }

    @Test
    public void memberLedgerNeedsAPickedMemberAndShowsTheServersAnswer() {
        ReportList list = reports("dist01", "dist123");
        row(list, R.string.lbl_memberledger);
        MemberLedger input = follow(list, MemberLedger.class);
        AutoCompleteTextView member = input.findViewById(R.id.autoCompleteTextView1);
        input.findViewById(R.id.btn).performClick();
        // With no member picked, the form asks for a firm name.
        assertEquals(input.getString(R.string.plsenterfirm), said());
        member.setText("Nobody Traders");
        input.findViewById(R.id.btn).performClick();
        // A typed name that matches no suggestion is refused, and neither case sends a ledger
        // request.
        assertEquals("Firm name is not Valid", said());
        assertFalse(server.received.contains("GetMemberLedger"));

        pickMember(member, "City");
        input.findViewById(R.id.btn).performClick();
        // A valid member with no ledger entries gets the server's empty answer.
        assertEquals("No ledger entry found", said());
    }

    @Test
    public void memberDiscountLedgerOfAPickedMember() {
        ReportList list = reports("dist01", "dist123");
        row(list, R.string.lbl_memberdiscledger);
        MemberDiscLedgerReportInput input = follow(list, MemberDiscLedgerReportInput.class);
        pickMember(input.findViewById(R.id.autoCompleteTextView1), "City");
        input.findViewById(R.id.btn).performClick();

        MemberLedgerReport report = next(input, MemberLedgerReport.class);
        List<LedgerGeSe> rows = items(report.findViewById(R.id.listmLedger));
        assertEquals(1, rows.size());
        // The picked member's discount ledger holds only its opening row.
        assertEquals("Opening discount balance", rows.get(0).getParticulars());
        assertEquals("12.00", rows.get(0).getBalance());
    }

    @Test
    public void miniStatementListsTheLastRecharges() {
        State s = server.state();
        // A pending recharge added now comes first in the mini statement.
        State.Transaction newest = s.recharge(s.member("ret01"), s.service("1"), "9876500009", 10, "Pending", "Under process", "");
        ReportList list = reports("ret01", "ret123");
        row(list, R.string.ministatement);

        LastRecharge last = next(list, LastRecharge.class);
        List<LastRechargeGeSe> rows = items(last.findViewById(R.id.listLastRecharge));
        // The statement lists three recent recharges, newest first.
        assertEquals(3, rows.size());
        assertEquals(newest.trnNo, rows.get(0).getTrnNo());
        assertEquals("Pending", rows.get(0).getStatus());
        assertEquals("AIRTEL", rows.get(0).getSerName());
    }

    @Test
    public void discountMatrixPerPatternOrOwn() {
        ReportList list = reports("dist01", "dist123");
        row(list, R.string.discount_matrix);
        DiscountMatrix matrix = follow(list, DiscountMatrix.class);
        ListView rows = matrix.findViewById(com.norvalia.R.id.list_report);
        // The matrix loads after a reply, so the test waits for rows.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals("2.00", ((DiscountMatrix.discountMatrixGeSe) rows.getAdapter().getItem(0)).getDiscount());
        Spinner patterns = matrix.findViewById(com.norvalia.R.id.patternList);
        // A distributor sees the pattern spinner, and its entry 2 is Gold.
        assertEquals("Gold", ((PatternGroupGeSe) patterns.getAdapter().getItem(2)).getPatternName());
        patterns.setSelection(2);
        // Choosing that pattern reloads the matrix with its rates, so the first row's discount
        // changes from 2.00 to 3.00.
        waitFor(() -> "3.00".equals(((DiscountMatrix.discountMatrixGeSe) rows.getAdapter().getItem(0)).getDiscount()));
        assertEquals("AIRTEL", ((DiscountMatrix.discountMatrixGeSe) rows.getAdapter().getItem(0)).getServiceName());

        // Giving ret01 pattern 2 makes its own matrix show that pattern's rate of 2.50.
        server.state().member("ret01").patternId = 2;
        ReportList retailer = reports("ret01", "ret123");
        row(retailer, R.string.discount_matrix);
        DiscountMatrix own = follow(retailer, DiscountMatrix.class);
        ListView ownRows = own.findViewById(com.norvalia.R.id.list_report);
        waitFor(() -> ownRows.getAdapter() != null && ownRows.getAdapter().getCount() > 0);
        assertEquals("2.50", ((DiscountMatrix.discountMatrixGeSe) ownRows.getAdapter().getItem(0)).getDiscount());
        // A retailer sees only its own matrix, so the pattern spinner is hidden.
        assertEquals(View.GONE, own.findViewById(com.norvalia.R.id.patternList).getVisibility());
    }

    @Test
    public void memberOutstandingRowsAndTotal() {
        State s = server.state();
        State.Member dt = s.member("dist01"), rt = s.member("ret01");
        // dist01 tops ret01 up by 400 and records 150 received from it.
        s.accept(s.topup(dt, rt, State.REGULAR_WALLET, 400, "Transfer"), 400);
        s.voucher(rt, dt, State.REGULAR_WALLET, 150, "R1", "Cash received", LocalDate.now());
        ReportList list = reports("dist01", "dist123");
        row(list, R.string.moutstanding);

        MemberOutstanding outstanding = next(list, MemberOutstanding.class);
        // The total outstanding is 400 less 150.
        assertEquals("250.00", ((TextView) outstanding.findViewById(R.id.txt_ttloutstanding)).getText().toString());
        List<MOutstandingGeSe> rows = items(outstanding.findViewById(R.id.listMoutstanding));
        // Three members are listed, with ret01 (RT1003) first, showing its refill, received and
        // outstanding figures.
        assertEquals(3, rows.size());
        MOutstandingGeSe first = rows.get(0);
        assertEquals("RT1003", first.getMemberCode());
        assertEquals("400.00", first.getRefill());
        assertEquals("150.00", first.getReceived());
        assertEquals("250.00", first.getOutstanding());
    }

    @Test
    public void memberListSearchesAndTopsUpAMember() {
        ReportList list = reports("dist01", "dist123");
        row(list, R.string.lbl_memberlst);
        MemberList members = follow(list, MemberList.class);
        RecyclerView rows = members.findViewById(R.id.listMemberlist);
        assertEquals(3, rows.getAdapter().getItemCount());
        EditText search = members.findViewById(R.id.membercode);
        search.setText("Su");
        // Su matches all three members, Sun matches one, Sunx matches none, and clearing the box
        // restores all three.
        assertEquals(3, rows.getAdapter().getItemCount());
        search.setText("Sun");
        assertEquals(1, rows.getAdapter().getItemCount());
        search.setText("Sunx");
        assertEquals(0, rows.getAdapter().getItemCount());
        search.setText("");
        assertEquals(3, rows.getAdapter().getItemCount());

        search.setText("Sun");
        // Idling lays out the RecyclerView so that its view holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals("City Recharge Point", ((TextView) row.itemView.findViewById(R.id.firmname)).getText().toString());
        ((Button) row.itemView.findViewById(R.id.topup_btn)).performClick();
        Intent topup = shadowOf(members).getNextStartedActivity();
        assertEquals(TopupTransfer.class.getName(), topup.getComponent().getClassName());
        assertEquals("RT1004", topup.getStringExtra("membercode"));
        assertEquals("City Recharge Point", topup.getStringExtra("memberfname"));
        assertEquals("9800000004", topup.getStringExtra("membermob"));
    }
}
