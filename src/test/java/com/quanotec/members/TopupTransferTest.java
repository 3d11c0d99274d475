/*
 * Tests the distributor's top-up transfer screen. A member is picked from an auto-complete list,
 * the firm and its figures load, and an amount with the SMS PIN moves balance from the logged-in
 * member to the picked one after a confirmation. The tests cover a pick from the search, an open
 * from a member list row whose extras prefill the member, and the choice of the DMR wallet for a
 * member that has one. They also cover a failed second lookup that must clear the first member,
 * and the form's local checks ahead of a server refusal. Balances are read back from the inherited
 * server state.
 */
package com.quanotec.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.TopupTransfer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.State;

public class TopupTransferTest extends MemberScreens {

    private static String text(TopupTransfer screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void movesTheAmountToThePickedMember() {
        HomePage home = home("dist01", "dist123");
        TopupTransfer topup = tile(home, com.norvalia.R.string.txt_topup, TopupTransfer.class);
        pick(topup.findViewById(R.id.autoCompleteTextView1), "city");
        // The member's details load from the server after the pick; the second layout turns
        // visible only once they arrive.
        waitFor(() -> topup.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals("City Recharge Point", text(topup, R.id.topup_name));
        assertEquals("1500.00", text(topup, R.id.topup_bal));
        // The picked retailer starts with 1500 and nothing outstanding.
        assertEquals("0.00", text(topup, R.id.topup_outstanding));

        ((EditText) topup.findViewById(R.id.topup_amnt)).setText("500");
        ((EditText) topup.findViewById(R.id.smspin)).setText("1234");
        topup.findViewById(R.id.button).performClick();
        // The confirmation lists the firm; the transfer is only sent on its positive button.
        assertTrue(shown().contains("Firm : City Recharge Point"));
        press(DialogInterface.BUTTON_POSITIVE);
        // 5000 less 500 gives the 4500 in the message, and the retailer's 1500 plus 500 gives
        // 2000.
        assertEquals("Topup of Rs 500.00 to City Recharge Point (RT1004) done successfully. Your balance is Rs 4500.00.",
                reply());
        State s = server.state();
        assertEquals(4500.00, s.member("dist01").balance, 0.001);
        assertEquals(2000.00, s.member("ret02").balance, 0.001);
        // The balance in the screen's header is refreshed to match the reply.
        assertEquals("4500.00", ((TextView) topup.findViewById(com.norvalia.R.id.userBal)).getText().toString());
    }

    @Test
    public void aMemberListRowOpensItWithTheFirmAndItsFigures() {
        home("dist01", "dist123");
        // The extras that a member list row's top-up button puts (AdapterMemberListdata).
        Intent row = new Intent(RuntimeEnvironment.getApplication(), TopupTransfer.class)
                .putExtra("membercode", "RT1004").putExtra("membername", "Sunita Joshi")
                .putExtra("memberfname", "City Recharge Point").putExtra("membermob", "9800000004")
                .putExtra("memberdiscount", "12.00").putExtra("memberbalance", "1500.00")
                .putExtra("pagetype", "topuptransfer");
        // The extras fill the member field and the figures, so the details layout shows without
        // any pick.
        TopupTransfer topup = Robolectric.buildActivity(TopupTransfer.class, row).setup().get();
        waitFor(() -> topup.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals("City Recharge Point", text(topup, R.id.autoCompleteTextView1));
        assertEquals("City Recharge Point", text(topup, R.id.topup_name));
        assertEquals("1500.00", text(topup, R.id.topup_bal));
        ((EditText) topup.findViewById(R.id.topup_amnt)).setText("100");
        ((EditText) topup.findViewById(R.id.smspin)).setText("1234");
        topup.findViewById(R.id.button).performClick();
        // The confirmation's MCode comes from the membercode extra.
        assertTrue(shown().contains("MCode : RT1004\nFirm : City Recharge Point"));
    }

    @Test
    public void theDmrWalletIsChosenAfterThePick() {
        State s = server.state();
        // With dmr set to 2, the screen asks which wallet to use after the pick, as the item click
        // below shows.
        s.member("dist01").dmr = 2;
        s.member("dist01").dmrBalance = 2000;
        s.member("ret02").dmrBalance = 150;
        HomePage home = home("dist01", "dist123");
        TopupTransfer topup = tile(home, com.norvalia.R.string.txt_topup, TopupTransfer.class);
        pick(topup.findViewById(R.id.autoCompleteTextView1), "city");
        // Item 1 of the wallet choice is the DMR wallet, whose label and the retailer's DMR
        // balance of 150 then show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> topup.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals(topup.getString(R.string.dmr_bal), text(topup, R.id.txt_bal));
        assertEquals("150.00", text(topup, R.id.topup_bal));

        ((EditText) topup.findViewById(R.id.topup_amnt)).setText("600");
        ((EditText) topup.findViewById(R.id.smspin)).setText("1234");
        topup.findViewById(R.id.button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reply().startsWith("Topup of Rs 600.00 to City Recharge Point (RT1004) done successfully."));
        // 600 moves between DMR balances: 2000 less 600 is 1400 and 150 plus 600 is 750, while the
        // regular balance stays at 5000.
        assertEquals(1400.00, s.member("dist01").dmrBalance, 0.001);
        assertEquals(750.00, s.member("ret02").dmrBalance, 0.001);
        assertEquals(5000.00, s.member("dist01").balance, 0.001);
    }

    @Test
    public void aMemberWhoseLookupFailsGetsNoTransfer() {
        HomePage home = home("dist01", "dist123");
        TopupTransfer topup = tile(home, com.norvalia.R.string.txt_topup, TopupTransfer.class);
        AutoCompleteTextView member = topup.findViewById(R.id.autoCompleteTextView1);
        pick(member, "city");
        waitFor(() -> topup.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        // Breaking this member's parent link makes the server's lookup of the next pick fail.
        server.state().member("ret01").parentId = 0;
        pick(member, "shree");
        // A failed lookup must also forget the member picked before it.
        assertEquals("Member not found", reply());
        press(DialogInterface.BUTTON_POSITIVE);

        ((EditText) topup.findViewById(R.id.topup_amnt)).setText("100");
        ((EditText) topup.findViewById(R.id.smspin)).setText("1234");
        topup.findViewById(R.id.button).performClick();
        // With no member loaded, the submit stops at the wallet message before amount or PIN
        // matter.
        assertEquals(topup.getString(R.string.selectWallet), shown());
    }

    @Test
    public void checksTheFormAndShowsARefusal() {
        HomePage home = home("dist01", "dist123");
        TopupTransfer topup = tile(home, com.norvalia.R.string.txt_topup, TopupTransfer.class);
        AutoCompleteTextView member = topup.findViewById(R.id.autoCompleteTextView1);
        EditText amount = topup.findViewById(R.id.topup_amnt);
        EditText pin = topup.findViewById(R.id.smspin);

        // setText with filtering off puts a name in the field without choosing a list item, so no
        // member is loaded and the firm check fails.
        member.setText("City Recharge Point", false);
        amount.setText("100");
        topup.findViewById(R.id.button).performClick();
        assertEquals("Firm Name Not Valid", shown());
        press(DialogInterface.BUTTON_POSITIVE);

        pick(member, "city");
        waitFor(() -> topup.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        // Cases are an empty amount, a zero amount and a wrong PIN; none of them reaches the
        // server, as the check after the loop shows.
        String[][] cases = {{"", "1234", topup.getString(com.norvalia.R.string.plsenteramnt)},
                {"0", "1234", topup.getString(com.norvalia.R.string.plsentercrectamnt)},
                {"100", "4321", topup.getString(com.norvalia.R.string.pinentercorrect)}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            pin.setText(c[1]);
            topup.findViewById(R.id.button).performClick();
            assertEquals(c[2], shown());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        assertFalse(server.received.contains("TopupTransfer"));

        // 9000 passes the local checks but exceeds the distributor's 5000, so the server refuses
        // it and the retailer keeps 1500.
        amount.setText("9000");
        pin.setText("1234");
        topup.findViewById(R.id.button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Insufficient balance", reply());
        assertEquals(1500.00, server.state().member("ret02").balance, 0.001);
    }
}
