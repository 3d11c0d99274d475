/*
 * Tests PendingTranscation, which lists records saved on the device by the offline form and sends
 * them as recharges. openPending logs in, writes the given records into the offline table through
 * DatabaseHelper, and then builds the screen. recharges() lists the transactions the server state
 * gained since openPending counted them. The tests send all records, check that a refused record
 * stays listed, and send one row with its own button.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OfflenTrnGese;
import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.State;

public class PendingTranscationTest extends OfflineServiceScreens {
    /** How many transactions the stand-in held before this test's. */
    private int before;

    /** The records OfflineTranscation left on the device: type, operator, its SMS code, customer, amount. */
    private PendingTranscation openPending(String[]... records) {
        HomePage home = home("ret01", "ret123");
        // The count is taken after the login, so recharges() sees only what this test's sends add.
        before = server.state().transactions.size();
        ArrayList<OfflenTrnGese> rows = new ArrayList<>();
        for (String[] record : records) {
            OfflenTrnGese row = new OfflenTrnGese();
            // Ids follow the list order: 1, 2, 3.
            row.setId(rows.size() + 1);
            row.setServicetype(record[0]);
            row.setOpername(record[1]);
            row.setOprsmscode(record[2]);
            row.setCustid(record[3]);
            row.setAmount(record[4]);
            row.setName("Walk-in customer");
            row.setDate("1/6/2024 10:15:00");
            row.setRegno("");
            row.setAltno("");
            row.setCash("1");
            row.setCharge("0");
            // The charge is "0", so each record's total equals its amount.
            row.setTotalamt(record[4]);
            rows.add(row);
        }
        new DatabaseHelper(home).insertofflinetrn(DatabaseHelper.sqtable_OfflinTRN, rows);
        return Robolectric.buildActivity(PendingTranscation.class, new Intent(home, PendingTranscation.class)).setup().get();
    }


    /** The recharges the member made in this run, sorted: service name, customer number and amount. */
    private List<String> recharges() {
        // The list is read under the state's lock so a request adding a transaction cannot change
        // it mid-read.
        synchronized (server.state()) {
            // skip drops earlier transactions, and sorting makes the result independent of send
            // order.
            return server.state().transactions.stream().skip(before)
                    .map(t -> t.service.name + " " + t.customerNo + " " + State.money(t.amount)).sorted()
                    .collect(Collectors.toList());
        }
    }

    @Test
    public void sendAllSendsEachRecordByItsServiceType() {
        PendingTranscation pending = openPending(new String[]{"Prepaid", "Jio", "JO", "9812345678", "149"},
                new String[]{"Dth", "Tata Play", "TP", "1023456789", "350"},
                new String[]{"Postpaid", "Airtel Postpaid", "ATP", "9822001122", "649"});
        assertEquals(3, ((RecyclerView) pending.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        pending.findViewById(R.id.btn_alltrn).performClick();
        confirm();

        // Waits until all three recharges have reached the server and the empty-list notice is
        // showing.
        waitFor(() -> recharges().size() == 3 && pending.findViewById(R.id.tv_trnnotfound).getVisibility() == View.VISIBLE);
        // Service names come back in capitals, and State.money gives two decimals, so 149 becomes
        // "149.00".
        assertEquals(List.of("AIRTEL POSTPAID 9822001122 649.00", "JIO 9812345678 149.00", "TATA PLAY 1023456789 350.00"),
                recharges());
        // 5000 - 149 - 350 - 649 leaves 3852.00.
        assertEquals(5000.00 - 149 - 350 - 649, server.state().member("ret01").balance, 0.001);
        // Once nothing is left to send, the send-all button is hidden.
        assertEquals(View.GONE, pending.findViewById(R.id.btn_alltrn).getVisibility());
    }

    @Test
    public void aRefusedRecordStaysSavedWhenTheOthersAreSent() {
        // The Prepaid record's 5-digit customer number "12345" is expected to be refused, so only
        // the Dth record is sent.
        PendingTranscation pending = openPending(new String[]{"Prepaid", "Jio", "JO", "12345", "149"},
                new String[]{"Dth", "Tata Play", "TP", "1023456789", "350"});
        pending.findViewById(R.id.btn_alltrn).performClick();
        confirm();

        waitFor(() -> recharges().size() == 1 && messageShown());
        // settle lets the remaining UI updates finish before the list is read.
        settle();
        RecyclerView list = pending.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        // The refused Prepaid record is the one left on screen.
        assertEquals("Prepaid", ((TextView) list.getChildAt(0).findViewById(R.id.tv_servicetype)).getText().toString());
    }

    @Test
    public void aRowsButtonSendsThatRowAsItsOwnService() {
        PendingTranscation pending = openPending(new String[]{"Prepaid", "Jio", "JO", "9812345678", "239"},
                new String[]{"Dth", "Dish TV", "DT", "01512345678", "300"});
        RecyclerView list = pending.findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.btn_transaction).performClick();
        // A row's own button shows a summary ordered operator, type, mobile, amount, unlike the
        // record form's dialog.
        assertEquals("Operator : Jio\nType : Prepaid\nMobile No : 9812345678\nAmount : 239",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();

        // The Prepaid row is sent as a MobileRecharge request.
        waitFor(() -> server.received.contains("MobileRecharge") && messageShown());
        assertEquals(List.of("JIO 9812345678 239.00"), recharges());
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the Dth row remains after its neighbour was sent.
        assertEquals("Dth", ((TextView) list.getChildAt(0).findViewById(R.id.tv_servicetype)).getText().toString());
    }
}
