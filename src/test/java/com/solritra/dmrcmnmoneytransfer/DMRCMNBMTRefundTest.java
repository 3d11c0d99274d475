/*
 * Tests the refund screen of the money-transfer module. A search needs a sender mobile or a
 * transaction id, needs a 10-digit mobile, and finds only failed transfers in the chosen date
 * range. After one transfer is marked failed, a search by sender over the last day lists two
 * cards. A search by id narrows that to one card, whose refund button credits the member and runs
 * the search again.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.R.string;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import standin.State;

public class DMRCMNBMTRefundTest extends MoneyTransferScreens {

    @Test
    public void refundSearchBySenderOrTrnIdShowsFailedTransfersThatRefund() {
        DMRCMNBMTRefund refund = openCard(openModule(string.mtransfer3), "Refund", DMRCMNBMTRefund.class);
        View screen = refund.getWindow().getDecorView();
        View submit = menuItem(refund, "Submit");
        assertEquals("Please Enter Sender Mobile No OR Trn ID", answer(submit));
        type(screen, R.id.senderMob, "981110000");
        // Nine digits fail the length check.
        assertEquals("Please Enter 10 Digit Sender Mobile No", answer(submit));
        type(screen, R.id.senderMob, "9811100001");
        assertEquals("No refundable transaction found", answer(submit));

        // Marks transfer 8000001 failed, so the search below over yesterday and today finds two
        // refundable cards, the newer one first.
        server.state().failTransfer("8000001");
        LocalDate today = LocalDate.now();
        pickRange(refund.findViewById(R.id.selectDate), today.minusDays(1), today);
        ViewPager pager = refund.findViewById(R.id.viewPager);
        submit.performClick();
        waitFor(() -> pager.getAdapter() != null);
        List<String> found = cards(pager);
        assertEquals(2, found.size());
        assertTrue(found.get(0).startsWith("Trn ID : 8000002\n\u20B91500.00\n"));
        assertTrue(found.get(1).startsWith("Trn ID : 8000001\n\u20B92000.00\n"));

        type(screen, R.id.senderMob, "");
        type(screen, R.id.mtTrnId, "8000001");
        submit.performClick();
        waitFor(() -> pager.getAdapter().getCount() == 1);
        assertTrue(cards(pager).get(0).contains("Status : Failed\n"));

        State.Member member = server.state().member("ret01");
        double before = member.balance;
        // The refund's message, then the search run again, which finds nothing left to refund.
        Dialog searched = clickForDialog(pager.getChildAt(0).findViewById(R.id.btn_refund));
        assertEquals("No refundable transaction found", texts(searched).get(1));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d).contains("Rs 2020.00 of transaction 8000001 refunded to your balance")));
        // The balance rises by 2020 for the transfer shown as 2000.00 on its card.
        assertEquals(before + 2020, member.balance, 0.001);
    }
}
