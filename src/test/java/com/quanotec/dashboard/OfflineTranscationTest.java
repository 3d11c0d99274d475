/*
 * Tests the offline record form OfflineTranscation, which stores a transaction in the device
 * database rather than sending it. The form is built directly after a retailer login has stored
 * the operator list. Spinners pick a service type and an operator, a confirm dialog summarises the
 * entry, and a success message follows. The saved rows are then read back through
 * DatabaseHelper.getOfflineTrn, including the key each record gets.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OfflineTranscationTest extends OfflineServiceScreens {

    /** The record form (nothing in the app opens it), after a login has stored the operators. */
    private OfflineTranscation openForm() {
        HomePage home = home("ret01", "ret123");
        return Robolectric.buildActivity(OfflineTranscation.class, new Intent(home, OfflineTranscation.class)).setup().get();
    }

    private static void pick(OfflineTranscation form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // Idling after a selection lets the spinner listeners run before the next step, such as a
        // service type refilling the operator list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(OfflineTranscation form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }


    @Test
    public void aDthRechargeIsStoredWithItsTotal() {
        OfflineTranscation form = openForm();
        // Service type 1 is Dth, whose operator list has four entries.
        pick(form, R.id.sertype, 1);
        Spinner operator = form.findViewById(R.id.soperatorlist);
        assertEquals(4, operator.getAdapter().getCount());
        pick(form, R.id.soperatorlist, 1);
        type(form, R.id.et_name, "Meera Nair");
        type(form, R.id.et_custidno, "1023456789");
        type(form, R.id.et_amount, "350");
        type(form, R.id.et_charge, "10");
        // The total is computed while typing as amount plus charge in double form: 350 + 10 gives
        // "360.0".
        assertEquals("360.0", ((TextView) form.findViewById(R.id.et_totalamt)).getText().toString());
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Service Type : Dth\nOperator : TATA PLAY\nMobile No : 1023456789\nAmount : 350",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // confirm accepts the summary dialog; refusal then reads and closes the success message.
        confirm();
        assertEquals("Transaction accept successfully", refusal());

        // try-with-resources closes the cursor after the checks.
        try (Cursor row = new DatabaseHelper(form).getOfflineTrn(DatabaseHelper.sqtable_OfflinTRN)) {
            assertEquals(1, row.getCount());
            assertEquals("Dth", row.getString(row.getColumnIndexOrThrow("ServiceType")));
            // The operator's SMS code "TP" is stored, not its display name.
            assertEquals("TP", row.getString(row.getColumnIndexOrThrow("Opesmscode")));
            assertEquals("350", row.getString(row.getColumnIndexOrThrow("Amount")));
            assertEquals("360.0", row.getString(row.getColumnIndexOrThrow("TotalAmt")));
            // The first record saved gets key 1.
            assertEquals(1, row.getInt(row.getColumnIndexOrThrow("KeyID")));
        }
        // The form clears itself after a record is saved.
        assertEquals("", ((TextView) form.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void eachMissingInputIsNamedAndTheNextRecordTakesTheNextKey() {
        OfflineTranscation form = openForm();
        // Steps are built like the payment form's table, but split(" ", 2) splits only at the
        // first space, so "Rohit Deshmukh" stays one value. The 5-digit customer number is refused
        // with custvalidno, and a 10-digit one moves on to the amount check.
        String[][] steps = {{"", "plsselectoperatoroption"}, {"operator", "plsentername"},
                {"et_name Rohit Deshmukh", "plsentercustid_no"}, {"et_custidno 98123", "custvalidno"},
                {"et_custidno 9812345678", "plsenteramnt"}};
        for (String[] step : steps) {
            if (step[0].equals("operator")) {
                // Operator position 3 is picked with the service type left at its default.
                pick(form, R.id.soperatorlist, 3);
            } else if (!step[0].isEmpty()) {
                String[] input = step[0].split(" ", 2);
                type(form, form.getResources().getIdentifier(input[0], "id", "com.quanotec"), input[1]);
            }
            form.findViewById(R.id.btnsubmit).performClick();
            assertEquals(step[1], form.getString(form.getResources().getIdentifier(step[1], "string", "com.quanotec")), refusal());
        }
        type(form, R.id.et_amount, "149");
        form.findViewById(R.id.btnsubmit).performClick();
        confirm();
        // The first record's success message is read only to close it.
        refusal();

        pick(form, R.id.sertype, 2);
        // Service type 2 is Postpaid, and its operator 1 carries the code ATP.
        pick(form, R.id.soperatorlist, 1);
        type(form, R.id.et_name, "Neha Kulkarni");
        type(form, R.id.et_custidno, "9822001122");
        type(form, R.id.et_amount, "649");
        form.findViewById(R.id.btnsubmit).performClick();
        confirm();
        assertEquals("Transaction accept successfully", refusal());
        try (Cursor last = new DatabaseHelper(form).getOfflineTrn(DatabaseHelper.sqtable_OfflinTRN)) {
            assertEquals(2, last.getCount());
            assertEquals("Postpaid", last.getString(last.getColumnIndexOrThrow("ServiceType")));
            assertEquals("ATP", last.getString(last.getColumnIndexOrThrow("Opesmscode")));
            // The second record gets the next key, 2.
            assertEquals(2, last.getInt(last.getColumnIndexOrThrow("KeyID")));
        }
    }
}
