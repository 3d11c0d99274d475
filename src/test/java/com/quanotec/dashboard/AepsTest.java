/*
 * Exercises the AEPS jobs of ret01: settling the AEPS balance to the wallet or to an own bank
 * account, adding own bank accounts, and reading the settlement and transaction reports. Tests
 * reach each screen from loginRetailer through a home tile, a link or an Intent built on the
 * stored home screen. Results come back through dialogs read with message, confirm and reply, and
 * through the server's state and its list of received request names. They also come through
 * rowsText, which flattens a RecyclerView into one pipe-separated line per row. Spinners and lists
 * that load from server replies are awaited through their adapters before use.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.quanotec.AppTest;
import com.quanotec.R;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The AEPS jobs of ret01, whose AEPS wallet holds 1500.00 and who has one own bank account. */
public class AepsTest extends AppTest {

    /**
     * Set by each loginRetailer call; openAepsReport builds its Intent on it, so it holds a value
     * only after a login in the same test.
     */
    private HomePage home;

    /** Logs ret01 in; the home screen it opens. */
    private HomePage loginRetailer() {
        LoginActivity login = startLogin();
        login(login, "ret01", "ret123");
        return home = follow(login, HomePage.class);
    }

    /** Logs ret01 in and clicks the home tile of the given title. */
    private <T extends Activity> T tile(int titleId, Class<T> type) {
        loginRetailer();
        tile(home, titleId);
        return follow(home, type);
    }

    /**
     * Returns only once the bank spinner has an adapter, since the tests read or select its rows
     * right away.
     */
    private AEPSSettlement openSettlement() {
        AEPSSettlement screen = tile(com.norvalia.R.string.aepsetlemnt, AEPSSettlement.class);
        Spinner banks = screen.findViewById(R.id.bankOption);
        waitFor(() -> banks.getAdapter() != null);
        return screen;
    }


    /** The message a reply or a check brings, closed with its button as the user would. */
    private static String reply() {
        // Reads the text before confirm closes the dialog, so no dialog stays open to hide the
        // next one.
        String text = message();
        confirm();
        return text;
    }

    @Test
    public void settlesTheAepsBalanceToTheWalletThenToOwnBank() {
        AEPSSettlement screen = openSettlement();
        EditText available = screen.findViewById(R.id.avamount), amount = screen.findViewById(R.id.samount);
        // The available field starts at the 1500.00 AEPS balance ret01 holds.
        assertEquals("1500.00", available.getText().toString());

        amount.setText("500");
        screen.findViewById(R.id.buttonSubmit).performClick();
        // A wallet transfer is quoted before it is sent: the typed 500 shows as 500.0, with charge
        // 0.00 and no bank.
        String quote = message();
        assertTrue(quote, quote.contains("Type : Wallet\nAmount : 500.0\nCharge : 0.00")
                && quote.contains("Transfer Amount : 500.00") && quote.contains("Bank Name : N/A"));
        // Confirming sends the settlement, and the server's answer is the next message.
        confirm();
        assertTrue(reply().endsWith("of Rs 500.00 credited to your wallet"));
        // The balance pair reads wallet|AEPS: the wallet goes from 5000.00 to 5500.00, AEPS goes
        // from 1500.00 to 1000.00, and the available field then shows 1000.00.
        waitFor(() -> ResponseString.getBal().equals("5500.00|1000.00"));
        assertEquals("1000.00", available.getText().toString());

        ((RadioButton) screen.findViewById(R.id.rd_bank)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.bankOption)).setSelection(1);
        // The selection is delivered on the main looper, so idling it lets the screen fill the
        // account number of the chosen bank.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30987654321", ((EditText) screen.findViewById(R.id.acno)).getText().toString());
        amount.setText("200");
        screen.findViewById(R.id.buttonSubmit).performClick();
        // A bank transfer of 200 carries a 5.00 charge, so 195.00 is sent, and the quote ends with
        // the bank name and the account number.
        quote = message();
        assertTrue(quote, quote.contains("Type : Bank") && quote.contains("Charge : 5.00")
                && quote.contains("Transfer Amount : 195.00")
                && quote.endsWith("Bank Name : State Bank of India\nAccount No : 30987654321"));
        confirm();
        assertTrue(message().contains("of Rs 195.00 sent to A/c 30987654321, UTR "));
        // AEPS drops by the full 200, from 1000.00 to 800.00, while the wallet stays at 5500.00.
        waitFor(() -> ResponseString.getBal().equals("5500.00|800.00"));
        assertEquals("800.00", available.getText().toString());
        // Three settlements: the two made here plus the one the server already held, which the
        // report test lists as AS100001.
        assertEquals(3, server.state().settlements.size());
    }

    @Test
    public void settlementChecksAndRefusal() {
        AEPSSettlement screen = openSettlement();
        EditText amount = screen.findViewById(R.id.samount);
        // 1600 exceeds the 1500.00 available, so the screen puts an error on the field; 0 is
        // refused the same way below.
        amount.setText("1600");
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Insufficient Available Amount for Settlement", amount.getError().toString());
        amount.setText("0");
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Enter Valid Settlement Amount", amount.getError().toString());
        amount.setText("100");
        ((RadioButton) screen.findViewById(R.id.rd_bank)).setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();
        // Choosing bank without picking one stops at a dialog, and none of the three refused
        // attempts reached the server.
        assertEquals("Please Select Bank", reply());
        assertFalse(server.received.contains("AEPSSettlementRequest"));

        // Money settled meanwhile elsewhere: the server refuses what the screen still shows.
        server.state().aepsBalance.put(server.state().member("ret01").id, 50.0);
        ((RadioButton) screen.findViewById(R.id.rd_wallet)).setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Insufficient AEPS balance 50.00", message());
    }

    private SelfBankMaster openOwnBanks(AEPSSettlement settlement) {
        // The saved-account list and the bank-name suggestions both arrive later, so both adapters
        // are awaited.
        settlement.findViewById(R.id.tv_selfbank).performClick();
        SelfBankMaster screen = follow(settlement, SelfBankMaster.class);
        RecyclerView saved = screen.findViewById(R.id.bankList_lv);
        AutoCompleteTextView bank = screen.findViewById(R.id.bankList);
        waitFor(() -> saved.getAdapter() != null && bank.getAdapter() != null);
        return screen;
    }

    /** Types part of a bank's name and picks the one suggestion. */
    private static void pickBank(SelfBankMaster screen, String typed) {
        // Typing filters the suggestions; the test waits for exactly one match, advances the main
        // looper 100 ms after showing the drop-down, then clicks the first row of the latest
        // popup.
        AutoCompleteTextView bank = screen.findViewById(R.id.bankList);
        bank.setText(typed);
        waitFor(() -> bank.getAdapter().getCount() == 1);
        bank.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
    }

    private static String savedList(SelfBankMaster screen) {
        // Each row becomes its texts joined by pipes, for example State Bank of India|Pune
        // Camp|30987654321|Ravi Kumar|SBIN0001234|Current| followed by a newline.
        return rowsText(screen.findViewById(R.id.bankList_lv));
    }

    private static void type(SelfBankMaster screen, String branch, String acNo, String holder, String ifsc) {
        ((EditText) screen.findViewById(R.id.branchName)).setText(branch);
        ((EditText) screen.findViewById(R.id.AccountNo)).setText(acNo);
        ((EditText) screen.findViewById(R.id.AccountName)).setText(holder);
        ((EditText) screen.findViewById(R.id.ifscCode)).setText(ifsc);
        ((EditText) screen.findViewById(R.id.accType)).setText("Savings");
    }

    @Test
    public void addsAnOwnBankAccountThatTheListAndTheSettlementThenShow() {
        AEPSSettlement settlement = openSettlement();
        SelfBankMaster screen = openOwnBanks(settlement);
        assertEquals("State Bank of India|Pune Camp|30987654321|Ravi Kumar|SBIN0001234|Current|\n", savedList(screen));

        pickBank(screen, "hdfc");
        assertEquals("HDFC Bank", ((TextView) screen.findViewById(R.id.bankList)).getText().toString());
        type(screen, "Kothrud", "50100200300", "Ravi Kumar", "HDFC0000123");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Bank account 50100200300 of HDFC Bank added successfully", reply());
        // The new account appears after the existing one once the list reloads.
        waitFor(() -> savedList(screen).endsWith("\nHDFC Bank|Kothrud|50100200300|Ravi Kumar|HDFC0000123|Savings|\n"));
        // After a successful add the bank choice no longer counts, so a second account entered
        // without picking a bank again is refused.
        type(screen, "Baner", "50100200399", "Ravi Kumar", "HDFC0000123");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Bank", reply());

        // Back leads to a new settlement screen whose spinner now has 3 entries; the new account
        // is at position 2, and getBankcode returns its account number.
        screen.onBackPressed();
        AEPSSettlement again = follow(screen, AEPSSettlement.class);
        Spinner banks = again.findViewById(R.id.bankOption);
        waitFor(() -> banks.getAdapter() != null);
        assertEquals(3, banks.getAdapter().getCount());
        assertEquals("50100200300", ((EKOBankGeSe) banks.getAdapter().getItem(2)).getBankcode());
    }

    @Test
    public void ownBankChecksAndRefusal() {
        SelfBankMaster screen = openOwnBanks(openSettlement());
        // HDFC123 is not a valid IFSC, yet the first refusal is for the missing bank.
        type(screen, "Kothrud", "50100200300", "Ravi Kumar", "HDFC123");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Bank", reply());
        pickBank(screen, "axis");
        ((EditText) screen.findViewById(R.id.branchName)).setText("");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Branch Name", reply());
        // The local checks sent no add request.
        assertFalse(server.received.contains("AddMemberSelfBank"));

        ((EditText) screen.findViewById(R.id.branchName)).setText("Kothrud");
        screen.findViewById(R.id.btnSubmit).performClick();
        // With the branch filled, the IFSC reaches the server, which refuses it, so only the one
        // saved account remains.
        assertEquals("Invalid IFSC code", message());
        assertEquals(1, server.state().selfBanks.size());
    }

    /** Sets a date the way the picker does: tap the date, choose the day, OK. */
    private static void pickDate(TextView field, LocalDate day) {
        // DatePicker months run from 0, hence getMonthValue minus 1.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of a list's rows as its adapter binds them, a line each. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String rowsText(RecyclerView list) {
        // Each position gets a fresh holder that the adapter itself creates and binds, so rows the
        // RecyclerView has not laid out are read too.
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            appendTexts((ViewGroup) row.itemView, text);
            text.append("\n");
        }
        return text.toString();
    }

    /**
     * Walks nested groups depth first and appends the text of each TextView, subclasses such as
     * buttons included, followed by a pipe, even when the text is empty.
     */
    private static void appendTexts(ViewGroup group, StringBuilder text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                appendTexts((ViewGroup) group.getChildAt(i), text);
            } else if (group.getChildAt(i) instanceof TextView) {
                text.append(((TextView) group.getChildAt(i)).getText()).append("|");
            }
        }
    }

    @Test
    public void settlementReportListsSettlementsByDateAndStatus() {
        ReportList reports = tile(R.string.txt_reports, ReportList.class);
        ListView rows = reports.findViewById(com.norvalia.R.id.list_report);
        String title = reports.getString(R.string.settlement_report);
        // Builds each row view from the adapter to find the one whose title matches, then clicks
        // it.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (title.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
                rows.performItemClick(row, i, i);
            }
        }
        AEPSSettlementReport screen = follow(reports, AEPSSettlementReport.class);
        // The first load on opening finds nothing and leaves the not-found view visible.
        assertEquals("No settlement found", reply());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.trnnotfound).getVisibility());

        // A from date three days back with status position 2 finds the one held settlement, with
        // two timestamps and a 12-digit reference.
        pickDate(screen.findViewById(R.id.setLedgerFromdate), LocalDate.now().minusDays(3));
        ((Spinner) screen.findViewById(R.id.trn_status)).setSelection(2);
        screen.findViewById(R.id.btn_trnreport).performClick();
        RecyclerView list = screen.findViewById(R.id.listTrnReport);
        waitFor(() -> list.getAdapter() != null);
        String shown = rowsText(list);
        String when = "\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d";
        assertTrue(shown, shown.matches("AS100001\\|" + when + "\\|Bank\\|State Bank of India\\|30987654321\\|695.00\\|0.00\\|"
                + "0.00\\|Success\\|\\d{12}\\|Weekly settlement\\|" + when + "\\|Paid to bank\\|\n"));
        // Once rows show, the filter layout is gone, and the filter icon is clicked before the
        // next search.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_aepssettelmentreport).getVisibility());

        screen.findViewById(R.id.imagefiltter).performClick();
        ((Spinner) screen.findViewById(R.id.trn_status)).setSelection(1);
        screen.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("No settlement found", reply());
        // Status position 1 matches nothing, so the list is hidden again.
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(server.received.lastIndexOf("AEPSSettlementReport") > 1);
    }

    private AepsReport openAepsReport() {
        loginRetailer();
        // The extras give service type 25 and the page name, which becomes the list screen's
        // action-bar title.
        Intent intent = new Intent(home, AepsReport.class).putExtra("sertype", "25").putExtra("pagenm", "AEPS Report");
        return Robolectric.buildActivity(AepsReport.class, intent).setup().get();
    }

    @Test
    public void aepsReportListsTodaysTransactions() {
        AepsReport report = openAepsReport();
        report.findViewById(R.id.btn_trnreport).performClick();
        // The list opens only after the server reply, so the test waits for the started activity
        // before following it.
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        AepsReportList list = follow(report, AepsReportList.class);
        assertEquals("AEPS Report", list.getSupportActionBar().getTitle().toString());
        String shown = rowsText(list.findViewById(R.id.aepsrecyclerview));
        String[] rows = shown.split("\n");
        // Today has two rows: a 500.00 cash withdrawal at HDFC Bank whose 0.25% discount is Rs
        // 1.25 (500 × 0.0025), and a 1000.00 one at State Bank of India.
        assertEquals(shown, 2, rows.length);
        assertTrue(rows[0], rows[0].matches("Trn ID :\\|\\d+\\|Date :\\|.*\\|Customer Mobile :\\|9833300002\\|RRN :\\|\\d{12}\\|"
                + "Bank :\\|HDFC Bank\\|Aadhaar Card No :\\|XXXXXXXX2345\\|Type :\\|Cash Withdrawal\\|Amount :\\|500.00\\|"
                + "A/c Balance :\\|12040.00\\|Disc \\(%\\) :\\|0.25%\\|Disc \\(Rs\\) :\\|Rs : 1.25\\|Status :\\|Success\\|"));
        assertTrue(rows[1], rows[1].contains("|State Bank of India|") && rows[1].contains("|1000.00|"));
    }
}
