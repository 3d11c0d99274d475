/*
 * Checks the distributor's member debit screen. A member is picked from suggestions, and an
 * amount, reason and SMS PIN are entered and confirmed in a dialog. The test then checks the
 * server's reply, the balances of both members and the stored reason. A second case shows the
 * screen asking for a missing reason, and a refusal when the amount exceeds the member's balance.
 */
package com.quanotec.members;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.memberdebit;

import org.junit.Test;

import standin.State;

public class MemberDebitTest extends MemberScreens {

    @Test
    public void takesTheAmountBackFromThePickedMemberWithAReason() {
        HomePage home = home("dist01", "dist123");
        memberdebit debit = tile(home, com.norvalia.R.string.txt_mdebit, memberdebit.class);
        pick(debit.findViewById(R.id.autoCompleteTextView1), "shree");
        waitFor(() -> debit.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        // The picked member's balance panel appears only after selection, showing Shree Mobile
        // Shop's 5000.00.
        assertEquals("5000.00", ((TextView) debit.findViewById(R.id.topup_bal)).getText().toString());

        ((EditText) debit.findViewById(R.id.topup_amnt)).setText("250.50");
        ((EditText) debit.findViewById(R.id.reason)).setText("Wrong topup");
        ((EditText) debit.findViewById(R.id.smspin)).setText("1234");
        debit.findViewById(R.id.button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rs 250.50 debited from Shree Mobile Shop (RT1003) successfully. Your balance is Rs 5250.50.",
                reply());
        State s = server.state();
        // The member loses exactly the debited amount: 5000.00 − 250.50 = 4749.50.
        assertEquals(4749.50, s.member("ret01").balance, 0.001);
        assertEquals(5250.50, s.member("dist01").balance, 0.001);
        assertEquals("Wrong topup", s.memberDebits.get(0).reason);
        // The distributor's balance shown on the screen is updated to the reply's value.
        assertEquals("5250.50", ((TextView) debit.findViewById(com.norvalia.R.id.userBal)).getText().toString());
    }

    @Test
    public void asksForTheReasonAndShowsARefusal() {
        HomePage home = home("dist01", "dist123");
        memberdebit debit = tile(home, com.norvalia.R.string.txt_mdebit, memberdebit.class);
        pick(debit.findViewById(R.id.autoCompleteTextView1), "city");
        waitFor(() -> debit.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        ((EditText) debit.findViewById(R.id.topup_amnt)).setText("2000");
        ((EditText) debit.findViewById(R.id.smspin)).setText("1234");
        debit.findViewById(R.id.button).performClick();
        // Without a reason, the screen stops with its own dialog before anything is sent.
        assertEquals(debit.getString(R.string.plsenterreason), shown());
        press(DialogInterface.BUTTON_POSITIVE);

        ((EditText) debit.findViewById(R.id.reason)).setText("Excess topup");
        debit.findViewById(R.id.button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // 2000 exceeds ret02's 1500.00, so the server refuses and neither balance moves.
        assertEquals("City Recharge Point has only Rs 1500.00 in its Regular Wallet", reply());
        assertEquals(1500.00, server.state().member("ret02").balance, 0.001);
    }
}
