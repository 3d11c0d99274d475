/*
 * Registers a complaint through its home tile, finds it again on the status screens by number and
 * by date, and checks the field rules of both screens. The tests drive the real screens of a
 * logged-in ret01 and read replies with message and ok. Report rows are read through rowOf, which
 * returns the ComplaintStatusGeSe held by the report list's adapter at a position. Server effects
 * are checked in its stored complaints and in its list of received request names.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** Complaints: registered from their tile, then found by their number or date. */
public class ComplaintTest extends AccountScreens {

    /**
     * Takes the adapter's item rather than a row view, so no layout or binding is needed to read a
     * row.
     */
    private static ComplaintStatusGeSe rowOf(ComplaintStatusReport report, int position) {
        return (ComplaintStatusGeSe) ((ListView) report.findViewById(R.id.listComplaintStatus)).getAdapter().getItem(position);
    }

    @Test
    public void registeredComplaintIsFoundByNumberAndByDate() {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.txt_complaint);
        ComplaintRegister register = follow(home, ComplaintRegister.class);
        ((Spinner) register.findViewById(R.id.compspinner)).setSelection(2);
        type(register, R.id.compdtls, "Airtel recharge of 9822000000 went to another number");
        type(register, R.id.ePin, "1234");
        register.findViewById(R.id.button1).performClick();

        // The new complaint gets ID 302, while 301 is used by the other test as a number already
        // on the server.
        assertEquals("Your complaint is registered. Complaint ID: 302", message());
        State.Complaint stored = server.state().complaints.get(server.state().complaints.size() - 1);
        assertEquals("Wrong Recharge", stored.type);
        ok();
        // Closing the reply with ok leaves the details field cleared.
        assertEquals("", text(register, R.id.compdtls));

        register.onBackPressed();
        HomePage back = follow(register, HomePage.class);
        tile(back, R.string.txt_complaint_status);
        ComplaintStatus status = follow(back, ComplaintStatus.class);
        type(status, R.id.complaint_id, "302");
        status.findViewById(R.id.btn_cstatus).performClick();
        // The status search goes to the server before the report opens, so the test waits for the
        // started activity.
        waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        ComplaintStatusReport byNumber = follow(status, ComplaintStatusReport.class);
        assertEquals(1, ((ListView) byNumber.findViewById(R.id.listComplaintStatus)).getAdapter().getCount());
        assertEquals("Wrong Recharge", rowOf(byNumber, 0).getComplaintType());
        assertEquals("Pending", rowOf(byNumber, 0).getStatus());

        byNumber.onBackPressed();
        ComplaintStatus again = follow(byNumber, ComplaintStatus.class);
        // Opening the date picker and pressing OK without a change searches by the picker's preset
        // date, which finds complaint 302 alone.
        again.findViewById(R.id.setstatusdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.btn_cstatus).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        ComplaintStatusReport byDate = follow(again, ComplaintStatusReport.class);
        assertEquals(1, ((ListView) byDate.findViewById(R.id.listComplaintStatus)).getAdapter().getCount());
        assertEquals("302", rowOf(byDate, 0).getComplaintId());
    }

    @Test
    public void complaintScreensCheckTheirFields() {
        home("ret01", "ret123");
        // Clearing the received names after login lets the check below show that the field checks
        // sent nothing.
        server.received.clear();
        // Both screens are built directly rather than from tiles, since only their checks are
        // under test here.
        ComplaintRegister register = Robolectric.buildActivity(ComplaintRegister.class).setup().get();
        type(register, R.id.compdtls, "Recharge failed");
        register.findViewById(R.id.button1).performClick();
        assertEquals(register.getString(R.string.plsslctcmplnttype), message());
        ((Spinner) register.findViewById(R.id.compspinner)).setSelection(1);
        type(register, R.id.compdtls, "");
        register.findViewById(R.id.button1).performClick();
        assertEquals(register.getString(R.string.plsslctcmplnt), message());

        ComplaintStatus status = Robolectric.buildActivity(ComplaintStatus.class).setup().get();
        status.findViewById(R.id.btn_cstatus).performClick();
        assertEquals("Please fill any one from Complaint ID  OR Complaint Date ", message());
        type(status, R.id.complaint_id, "301");
        ((CheckBox) status.findViewById(R.id.chknotRem)).setChecked(true);
        status.findViewById(R.id.btn_cstatus).performClick();
        assertEquals("Please Remove the value of Complaint ID OR Complaint Date", message());
        assertTrue(server.received.isEmpty());

        ((CheckBox) status.findViewById(R.id.chknotRem)).setChecked(false);
        type(status, R.id.complaint_id, "999");
        status.findViewById(R.id.btn_cstatus).performClick();
        // An unknown number passes the screen's checks, and the server answers that the complaint
        // was not found.
        assertEquals("Complaint not found", message());

        type(status, R.id.complaint_id, "");
        ((CheckBox) status.findViewById(R.id.chknotRem)).setChecked(true);
        status.findViewById(R.id.btn_cstatus).performClick();
        waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        ComplaintStatusReport all = follow(status, ComplaintStatusReport.class);
        assertEquals("Resolved", rowOf(all, 0).getStatus());
    }
}
