/*
 * Drives the offline bill-payment form end to end: log in as ret01, open the offline services
 * tile, pick a utility, feed a location fix, and wait until the form's fields are built from the
 * server's field list. Fields are found by tag ("txtField" or "spinner" plus the field id) inside
 * detail_container. The tests verify a bill, confirm payment and check the server's balance and
 * stored payment; check that two master dropdowns keep separate lists; and check the refusals for
 * missing input, a wrong PIN and an unknown account.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.OfflineServiceScreens;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

public class OSerDynamicDetailTest extends OfflineServiceScreens {

    /** The offline services tile, then the utility service at this position, its form built from the server's fields. */
    private OSerDynamicDetail openBill(int position) {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.offlineservices);
        OSerDynamicOpt services = follow(home, OSerDynamicOpt.class);
        ListView list = services.findViewById(R.id.utilityservice_list);
        // Passing a view built by the adapter to performItemClick acts as a tap on that row, which
        // makes the list screen start the detail screen; the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        // The device's location fix, as the location service would have it.
        LocationManager locations = (LocationManager) services.getSystemService(Context.LOCATION_SERVICE);
        // A fix is fed for both GPS and network providers, so the screen gets one whichever it
        // listens to; the same coordinates come back as paid.location "12.9716,77.5946" in the
        // first test.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(12.9716);
            fix.setLongitude(77.5946);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
        OSerDynamicDetail bill = follow(services, OSerDynamicDetail.class);
        // The form is built from the server's reply, so return only once detail_container has at
        // least one child.
        waitFor(() -> ((ViewGroup) bill.findViewById(R.id.detail_container)).getChildCount() > 0);
        return bill;
    }

    private static EditText field(OSerDynamicDetail bill, String id) {
        return bill.findViewById(R.id.detail_container).findViewWithTag("txtField" + id);
    }

    private static Spinner choice(OSerDynamicDetail bill, String id) {
        // A master spinner holds one leading row before its options arrive, so wait for more than
        // one; for example, Zone with North and South ends with 3 rows.
        Spinner spinner = bill.findViewById(R.id.detail_container).findViewWithTag("spinner" + id);
        waitFor(() -> spinner.getAdapter().getCount() > 1);
        return spinner;
    }


    @Test
    public void billIsFetchedThenPaidFromTheOfflineServicesTile() {
        OSerDynamicDetail bill = openBill(0);
        assertEquals("BESCOM Electricity Bill", bill.getSupportActionBar().getTitle().toString());

        field(bill, "611").setText("1234567890");
        choice(bill, "612").setSelection(1);
        bill.findViewById(R.id.btnverify).performClick();
        // Verify fills the name and due amount fields from the bill reply and shows a dialog; the
        // asserts read the filled fields back.
        waitFor(() -> dialogText().contains("Due Amount : 1245.50"));
        assertEquals("1245.50", field(bill, "614").getText().toString());
        assertEquals("Lakshmi Rao", field(bill, "613").getText().toString());

        ((EditText) bill.findViewById(R.id.detail_container).findViewWithTag("txtFieldSMSPin")).setText("1234");
        bill.findViewById(R.id.btnsubmit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation lists each field as name:value in form order; for master fields the
        // value is the code, such as S1.
        assertEquals("Account ID:1234567890\nSub Division:S1\nCustomer Name:Lakshmi Rao\nAmount:1245.50",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null);
        assertEquals(HomePage.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());

        State.Member member = server.state().member("ret01");
        // Balance drops by exactly the bill, 5000.00 - 1245.50 = 3754.50, compared within 0.001
        // for double rounding.
        assertEquals(5000.00 - 1245.50, member.balance, 0.001);
        State.OfflinePayment paid = server.state().offlinePayments.get(0);
        assertEquals("1234567890", paid.transaction.customerNo);
        // Fields reach the server as id|value pairs joined by $, in form order: 611 account, 612
        // sub-division code, 613 name, 614 amount.
        assertEquals("611|1234567890$612|S1$613|Lakshmi Rao$614|1245.50", paid.fields);
        assertEquals("12.9716,77.5946", paid.location);
        assertTrue(server.received.contains("UB_BillPayment"));
    }

    @Test
    public void twoMasterFieldsEachKeepTheirOwnList() {
        // Adds a third mandatory master field to bill form 61 before the form opens, so the form
        // built from the server includes it.
        State.BillField zone = new State.BillField();
        zone.id = "615";
        zone.name = "Zone";
        zone.type = "master";
        zone.mandatory = true;
        zone.master.put("North", "N");
        zone.master.put("South", "S");
        server.state().billForms.get("61").fields.add(zone);
        OSerDynamicDetail bill = openBill(0);

        field(bill, "611").setText("1234567890");
        choice(bill, "612").setSelection(1);
        choice(bill, "615").setSelection(2);
        // 612 keeps its 4 rows and 615 its 3 (2 entries plus the leading row), so loading one
        // master list did not overwrite the other.
        assertEquals(4, choice(bill, "612").getAdapter().getCount());
        assertEquals(3, choice(bill, "615").getAdapter().getCount());
        bill.findViewById(R.id.btnverify).performClick();
        waitFor(() -> dialogText().contains("Due Amount : 1245.50"));
        ((EditText) bill.findViewById(R.id.detail_container).findViewWithTag("txtFieldSMSPin")).setText("1234");
        bill.findViewById(R.id.btnsubmit).performClick();
        // The new field comes last, and selection 2 is South, the second entry after the leading
        // row, so its code S appears.
        assertEquals("Account ID:1234567890\nSub Division:S1\nCustomer Name:Lakshmi Rao\nAmount:1245.50\nZone:S",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void missingFieldsAWrongPinAndAnUnknownAccountAreRefused() {
        OSerDynamicDetail bill = openBill(0);
        EditText pin = bill.findViewById(R.id.detail_container).findViewWithTag("txtFieldSMSPin");
        // Waits for the sub-division options to load before any press, so the refusals come from
        // validation and not from an empty list.
        choice(bill, "612");

        // Each press follows one more filled field; the refusal names the first missing or wrong
        // input, in the order account, sub division, amount, PIN.
        bill.findViewById(R.id.btnverify).performClick();
        assertEquals("Enter Account ID", refusal());
        field(bill, "611").setText("1234567890");
        bill.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Select Sub Division", refusal());
        choice(bill, "612").setSelection(2);
        bill.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Enter Amount", refusal());
        field(bill, "614").setText("100");
        pin.setText("9999");
        bill.findViewById(R.id.btnsubmit).performClick();
        assertEquals(bill.getString(R.string.pinentercorrect), refusal());
        // None of those refusals may reach the server: neither verify nor payment was sent.
        assertTrue(server.received.stream().noneMatch(m -> m.equals("UB_VerifyBill") || m.equals("UB_BillPayment")));

        // An account the server has no bill for is verified, and the server's not-found text is
        // shown as the refusal.
        field(bill, "611").setText("5555555555");
        bill.findViewById(R.id.btnverify).performClick();
        waitFor(() -> server.received.contains("UB_VerifyBill"));
        assertEquals("No bill found for Account ID 5555555555", refusal());
    }
}
