/*
 * Checks member registration from the home tile. A distributor registers a retailer with a
 * discount and scheme, and the new member then appears in the member list. The screen's field
 * checks, and a duplicate-mobile refusal, leave the form filled. A super distributor registers a
 * distributor with a state and no scheme. open() logs in as dist01 and waits for the scheme
 * spinner to be filled. fill() sets the five text fields that every case uses.
 */
package com.quanotec.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.quanotec.R;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.Registration;

import org.junit.Test;

import standin.State;

public class RegistrationTest extends MemberScreens {

    /**
     * Sets an EditText by id; fill() uses it for its five fields.
     */
    private static void type(Registration reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    private Registration open() {
        HomePage home = home("dist01", "dist123");
        Registration reg = tile(home, com.norvalia.R.string.txt_Registration, Registration.class);
        // Waits until the scheme spinner has an adapter, which arrives only after the scheme list
        // is loaded.
        waitFor(() -> ((Spinner) reg.findViewById(R.id.sScheme)).getAdapter() != null);
        return reg;
    }

    private static void fill(Registration reg, String firm, String first, String last, String mobile, String email) {
        type(reg, R.id.firm, firm);
        type(reg, R.id.fname, first);
        type(reg, R.id.lname, last);
        type(reg, R.id.mobile, mobile);
        type(reg, R.id.email, email);
    }

    @Test
    public void registersAMemberThatTheMemberListThenHolds() {
        Registration reg = open();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.sScheme).getVisibility());
        fill(reg, "Laxmi Mobiles", "Laxmi", "Nair", "9876543210", "laxmi@mail.example");
        type(reg, R.id.pincode, "411014");
        ((Spinner) reg.findViewById(R.id.sDiscount)).setSelection(2);
        ((Spinner) reg.findViewById(R.id.sScheme)).setSelection(1);
        reg.findViewById(R.id.btnRegister).performClick();

        assertTrue(reply().startsWith("Member Laxmi Mobiles is registered with code "));
        State.Member added = server.state().memberByMobile("9876543210");
        assertEquals(server.state().member("dist01").id, added.parentId);
        // The test expects discount position 2 to be stored as pattern 3, and scheme position 1 as
        // scheme 2.
        assertEquals(3, added.patternId);
        assertEquals(Integer.valueOf(2), server.state().memberScheme.get(added.id));
        press(DialogInterface.BUTTON_POSITIVE);
        // After the success dialog is closed, the form is cleared.
        assertEquals("", ((EditText) reg.findViewById(R.id.firm)).getText().toString());
        // The member list reloads until it holds the new member's code.
        waitFor(() -> reg.GetList(reg, "").stream().anyMatch(m -> m.getAmcode().equals(added.code)));
    }

    @Test
    public void checksTheFormAndShowsARefusal() {
        Registration reg = open();
        // Each row leaves exactly one field wrong. The last column names the string resource the
        // screen should show.
        String[][] cases = {
                {"", "Laxmi", "Nair", "9876543210", "", "plsenterfirm"},
                {"Laxmi Mobiles", "", "Nair", "9876543210", "", "plsenterfname"},
                {"Laxmi Mobiles", "Laxmi", "", "9876543210", "", "plsenterlname"},
                {"Laxmi Mobiles", "Laxmi", "Nair", "", "", "plsentermobileno"},
                {"Laxmi Mobiles", "Laxmi", "Nair", "987654321", "", "mobilelength"},
                {"Laxmi Mobiles", "Laxmi", "Nair", "9876543210", "laxmi@", "plsenteremailformat"}};
        for (String[] c : cases) {
            fill(reg, c[0], c[1], c[2], c[3], c[4]);
            reg.findViewById(R.id.btnRegister).performClick();
            // The resource is looked up by its name, and that name is the assertion message when a
            // case fails.
            assertEquals(c[5], reg.getString(reg.getResources().getIdentifier(c[5], "string", "com.quanotec")), shown());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // Every case was rejected on the device, so no registration request was sent.
        assertFalse(server.received.contains("MemberRegistration"));

        // The last case left a bad email, so email is cleared (empty is accepted) and the mobile
        // set to a taken number. The form now passes and the server refuses it.
        type(reg, R.id.mobile, "9800000004");
        type(reg, R.id.email, "");
        reg.findViewById(R.id.btnRegister).performClick();
        assertEquals("Mobile number 9800000004 is already registered", reply());
        // A refused registration keeps the entered values so they can be corrected.
        assertEquals("Laxmi Mobiles", ((EditText) reg.findViewById(R.id.firm)).getText().toString());
    }

    @Test
    public void aSuperDistributorRegistersADistributorWithItsStateAndNoScheme() {
        HomePage home = home("sdist01", "sd123");
        Registration reg = tile(home, com.norvalia.R.string.txt_Registration, Registration.class);
        waitFor(() -> ((Spinner) reg.findViewById(R.id.sGroup)).getAdapter() != null);
        // For a super distributor the scheme spinner is hidden, and the scheme list is never
        // requested.
        assertEquals(View.GONE, reg.findViewById(R.id.sScheme).getVisibility());
        fill(reg, "Metro Telecom", "Arjun", "Das", "9876500001", "");
        ((Spinner) reg.findViewById(R.id.sState)).setSelection(4);
        reg.findViewById(R.id.btnRegister).performClick();
        assertTrue(reply().startsWith("Member Metro Telecom is registered"));
        State.Member added = server.state().memberByMobile("9876500001");
        assertEquals(State.DISTRIBUTOR, added.type);
        // State spinner position 4 is expected to be stored as state id 5.
        assertEquals(5, added.stateId);
        assertFalse(server.received.contains("GetMembershipSchemeList"));
    }
}
