/*
 * Tests the distributor's list of incoming top-up requests, which holds one pending request. An
 * accept or reject dialog, opened from a row's child view, sends the chosen action with the typed
 * remarks. Accepting moves the balance, and once the reply is dismissed the list reloads empty. An
 * accept refused for low balance leaves the request pending, so the same row can then be rejected.
 * The dialog fragment also survives an activity recreate with its request id. Each test logs in as
 * dist01 through the inherited helpers and reads results back from the server state.
 */
package com.quanotec.members;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quanotec.R;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.TRLCustomDialogActivity;
import com.quanotec.dashboard.TopupRequestList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.State;

public class TopupRequestListTest extends MemberScreens {

    /**
     * Logs in as the distributor and opens the screen from its home tile, returning the started
     * activity.
     */
    private TopupRequestList open() {
        HomePage home = home("dist01", "dist123");
        return tile(home, com.norvalia.R.string.topuprequestlist, TopupRequestList.class);
    }

    /** Opens the accept / reject dialog of the request at this position, with these remarks. */
    private static TRLCustomDialogActivity action(TopupRequestList screen, int position, String remarks) {
        // The accept/reject button lives in the group's first child view; building that child
        // through the adapter gives a view whose click opens the dialog.
        ExpandableListView list = screen.findViewById(R.id.exp_list);
        list.getExpandableListAdapter().getChildView(position, 0, true, null, list)
                .findViewById(R.id.btntopup).performClick();
        // The dialog is shown as a fragment; executing pending transactions lets it be found by
        // its tag at once.
        screen.getFragmentManager().executePendingTransactions();
        TRLCustomDialogActivity dialog = (TRLCustomDialogActivity) screen.getFragmentManager()
                .findFragmentByTag("TopupRequestAction");
        ((EditText) dialog.getDialog().findViewById(R.id.remarks)).setText(remarks);
        return dialog;
    }

    @Test
    public void acceptingARequestMovesTheBalanceAndEmptiesTheList() {
        TopupRequestList screen = open();
        ExpandableListAdapter requests = ((ExpandableListView) screen.findViewById(R.id.exp_list)).getExpandableListAdapter();
        // The server state holds a single pending request, so there is exactly one group.
        assertEquals(1, requests.getGroupCount());
        TextView firm = requests.getGroupView(0, false, null, null).findViewById(R.id.trl_firm);
        assertEquals("City Recharge Point", firm.getText().toString());

        // Remarks are typed before the button is clicked so they go with the action and are stored
        // as its remarks.
        TRLCustomDialogActivity dialog = action(screen, 0, "Received in Kotak");
        dialog.getDialog().findViewById(R.id.btnAccept).performClick();
        assertEquals("Topup request 5001 accepted: Rs 1000.00 sent to City Recharge Point", reply());
        State s = server.state();
        // The 1000 request traced through: the distributor's balance falls to 4000 and the
        // retailer's 1500 rises to 2500.
        assertEquals(4000.00, s.member("dist01").balance, 0.001);
        assertEquals(2500.00, s.member("ret02").balance, 0.001);
        assertEquals("Received in Kotak", s.topups.get(0).actionRemarks);

        // Dismissing the reply leads to the reload; waitFor polls until the adapter has no groups
        // left.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> requests.getGroupCount() == 0);
    }

    @Test
    public void aRefusedAcceptKeepsTheRequestAndARejectClosesIt() {
        // 600 is below the 1000 requested, so the server must refuse the accept.
        server.state().member("dist01").balance = 600;
        TopupRequestList screen = open();
        action(screen, 0, "").getDialog().findViewById(R.id.btnAccept).performClick();
        assertEquals("Insufficient balance", reply());
        // A refused accept changes nothing: the request stays pending and the same row can still
        // be acted on.
        assertEquals(State.TOPUP_PENDING, server.state().topups.get(0).status);
        press(DialogInterface.BUTTON_POSITIVE);

        action(screen, 0, "No deposit seen").getDialog().findViewById(R.id.btnReject).performClick();
        assertEquals("Topup request 5001 rejected", reply());
        State.Topup t = server.state().topups.get(0);
        assertEquals(State.TOPUP_REJECTED, t.status);
        assertEquals("No deposit seen", t.actionRemarks);
        // A reject moves no money, so the retailer keeps 1500.
        assertEquals(1500.00, server.state().member("ret02").balance, 0.001);
    }

    @Test
    public void theDialogComesBackAfterARotationAndStillAccepts() {
        HomePage home = home("dist01", "dist123");
        // Only asks the tile to start the screen; the intent is then taken from the home shadow so
        // the test holds an ActivityController it can recreate.
        tile(home, com.norvalia.R.string.topuprequestlist);
        // The start may come after the tile's own work, so this polls until an activity intent is
        // queued.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<TopupRequestList> screen = Robolectric.buildActivity(TopupRequestList.class,
                shadowOf(home).getNextStartedActivity()).setup();
        settle();
        action(screen.get(), 0, "");
        // recreate destroys and rebuilds the activity as a rotation does; the restored dialog
        // fragment must be looked up again in the new instance.
        screen.recreate();
        settle();
        TRLCustomDialogActivity dialog = (TRLCustomDialogActivity) screen.get().getFragmentManager()
                .findFragmentByTag("TopupRequestAction");
        // The restored dialog still shows request 5001, so its state came through the recreate.
        assertEquals("5001", ((TextView) dialog.getDialog().findViewById(R.id.dialog_oid)).getText().toString());
        dialog.getDialog().findViewById(R.id.btnAccept).performClick();
        assertEquals("Topup request 5001 accepted: Rs 1000.00 sent to City Recharge Point", reply());
    }
}
