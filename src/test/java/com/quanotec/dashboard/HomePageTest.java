/*
 * Robolectric tests of the home page and of the drawer, toolbar menu, dialogs and screens reached
 * from it, run as retailer ret01 or distributor dist01. Tests change server.state() before acting,
 * then check the intents started, dialogs shown, rows stored in the app's SQLite tables and the
 * request names in server.received. Where the exact order of requests matters, a test first waits
 * for the startup requests to arrive. Only then does it clear server.received, so that startup
 * traffic does not mix with the requests under test. The helpers at the end find drawer entries
 * and menu items by id or title, read tables and search view trees. The click helpers idle the
 * main looper so that posted work finishes before the assertions.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.Constants;
import com.norvalia.CustomDialogLastRecharge;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.OSerDynamicOpt;
import com.norvalia.model.ChatMessage;
import com.quanotec.AppTest;
import com.quanotec.R;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/** The home screen, its drawer and the menus every screen shares, and the screens only they reach. */
public class HomePageTest extends AppTest {


    /**
     * Each map goes from a tile's title resource to what clicking the tile must give. A Class
     * means that activity is started, and a URL string means an ACTION_VIEW intent for it. "Coming
     * Soon" means a brief message, and CustomDialogRedeemActivity means that dialog fragment. The
     * retailer map has 18 entries plus 10 coming-soon titles, giving 28. The distributor map has
     * 16, and each count equals the grid's expected size.
     */
    @Test
    public void tilesReachTheirScreens() {
        Map<Integer, Object> rt = new HashMap<>();
        rt.put(R.string.lbl_prepaid, Prepaid.class);
        rt.put(R.string.lbl_dth, DTH.class);
        rt.put(R.string.lbl_postpaid, Postpaid.class);
        rt.put(R.string.dth_activation, DTHActivation_connection.class);
        rt.put(R.string.offlineservices, OSerDynamicOpt.class);
        rt.put(R.string.txt_complaint, ComplaintRegister.class);
        rt.put(R.string.txt_complaint_status, ComplaintStatus.class);
        rt.put(R.string.trnstatus, TransactionStatus.class);
        rt.put(R.string.whatsapp, "https://wa.me/919800000000");
        rt.put(R.string.topuprequest, TopupRequest.class);
        rt.put(R.string.redeem, CustomDialogRedeemActivity.class);
        rt.put(R.string.mtransfer, KSDMoneyTransferHome.class);
        rt.put(R.string.mtransfer2, DMRCMNHome.class);
        // This title comes from the library's resources (com.norvalia.R), not the app's.
        rt.put(com.norvalia.R.string.mtransfer3, DMRCMNHome.class);
        rt.put(R.string.aepsetlemnt, AEPSSettlement.class);
        rt.put(R.string.setting, settingList.class);
        rt.put(R.string.txt_reports, ReportList.class);
        rt.put(R.string.kyc_upload, New_KYCUpload.class);
        for (int soon : new int[]{R.string.liveservices, R.string.addmoney, R.string.bus_private, R.string.bus_st,
                R.string.hotelbooking, R.string.flightbooking, R.string.irctc_booking, R.string.movie_booking,
                R.string.ecommerce, R.string.onlinetopup}) {
            rt.put(soon, "Coming Soon");
        }
        // 28 is the exact tile count expected for the retailer.
        assertTilesReach(home("ret01", "ret123"), rt, 28);

        Map<Integer, Object> dt = new HashMap<>();
        dt.put(R.string.txt_Registration, Registration.class);
        dt.put(R.string.txt_topup, TopupTransfer.class);
        dt.put(R.string.txt_mdebit, memberdebit.class);
        dt.put(R.string.txt_voucher, VoucherEntry.class);
        dt.put(R.string.txt_vouchersummary, VoucherReportsInput.class);
        dt.put(R.string.txt_complaint, ComplaintRegister.class);
        dt.put(R.string.txt_complaint_status, ComplaintStatus.class);
        dt.put(R.string.trnstatus, TransactionStatus.class);
        dt.put(R.string.whatsapp, "https://wa.me/919800000000");
        dt.put(R.string.addmoney, "Coming Soon");
        dt.put(R.string.topuprequest, TopupRequest.class);
        dt.put(R.string.topuprequestlist, TopupRequestList.class);
        dt.put(R.string.redeem, CustomDialogRedeemActivity.class);
        dt.put(R.string.setting, settingList.class);
        dt.put(R.string.txt_reports, ReportList.class);
        dt.put(R.string.kyc_upload, New_KYCUpload.class);
        assertTilesReach(home("dist01", "dist123"), dt, 16);
    }

    /** Clicks every tile; each must reach what the map gives for its title. */
    private void assertTilesReach(HomePage home, Map<Integer, Object> targets, int count) {
        GridView grid = home.findViewById(R.id.gridView1);
        assertEquals(count, grid.getAdapter().getCount());
        for (int i = 0; i < count; i++) {
            String title = ((HomepageGeSe) grid.getAdapter().getItem(i)).getName();
            Object target = null;
            for (Map.Entry<Integer, Object> e : targets.entrySet()) {
                if (home.getString(e.getKey()).equals(title)) target = e.getValue();
            }
            assertNotNull("tile " + i + " " + title, target);
            grid.getAdapter().getView(i, null, grid).performClick();
            // The "Coming Soon" branch must come before the String check below. Otherwise, being a
            // String, it would be treated as a URL and an intent would be expected.
            if (target.equals("Coming Soon")) {
                idle();
                assertTrue(title, shows(home.getWindow().getDecorView(), "Coming Soon"));
                // Advancing the clock 5 seconds must remove the message, so it is shown only
                // briefly.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                assertFalse(title, shows(home.getWindow().getDecorView(), "Coming Soon"));
            } else if (target == CustomDialogRedeemActivity.class) {
                idle();
                DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
                assertTrue(dialog instanceof CustomDialogRedeemActivity);
                // The dialog is dismissed so it does not cover the grid for the next tile's click.
                dialog.dismiss();
            } else {
                // The test peeks first to wait without consuming the intent.
                // getNextStartedActivity then consumes it, so the next tile's check sees only its
                // own intent.
                waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
                Intent intent = shadowOf(home).getNextStartedActivity();
                if (target instanceof String) {
                    assertEquals(Intent.ACTION_VIEW, intent.getAction());
                    assertEquals(target, intent.getDataString());
                } else {
                    assertEquals(title, ((Class<?>) target).getName(), intent.getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void balanceEntryShowsTheServersBalanceAndDiscount() {
        HomePage home = home("dist01", "dist123");
        State.Member m = server.state().member("dist01");
        // The balance and discount are changed on the server after login, so the values shown must
        // come from a fresh request made by this drawer entry.
        m.balance = 6200.5;
        m.discount = 80;
        drawer(home, R.string.balance);
        // The app formats both values with two decimals: 6200.5 shows as 6200.50 and 80 as 80.00.
        assertEquals("Your Current Balance is 6200.50\nYour Discount is 80.00", message());
        // Row 0 of the drawer is the header holding the balance and discount fields, which must
        // also be updated.
        View header = home.mDrawerList.getAdapter().getView(0, null, home.mDrawerList);
        assertEquals("6200.50", ((TextView) header.findViewById(com.norvalia.R.id.userBal)).getText().toString());
        assertEquals("80.00", ((TextView) header.findViewById(com.norvalia.R.id.userDisc)).getText().toString());
        assertTrue(home.getSupportActionBar().getSubtitle().toString().endsWith(": 6200.50"));
    }

    @Test
    public void syncUserStoresWhatTheServerHolds() {
        HomePage home = home("dist01", "dist123");
        State s = server.state();
        s.addMember(s.member("dist01"), State.RETAILER, "ret09", "ret999", "1234", "9800000009",
                "Om Sai Telecom", "Om", "Sai");
        s.patterns.put(4, "Platinum");
        s.groups.put(3, "Kirana Stores");
        s.paymentModes.put(5, "UPI");
        s.news.add("Sync news for distributors.");
        // The test waits for the startup's GetStateList before clearing, so that the list then
        // holds only the sync's requests.
        waitFor(() -> server.received.contains("GetStateList"));
        server.received.clear();
        drawer(home, R.string.syncuser);
        assertEquals(home.getString(R.string.refresh), message());
        // A distributor's sync sends these six requests in this order.
        assertEquals(List.of("GetPatternList", "GetGroupList", "GetMemberList", "GetPaymentMode", "GetNewsList",
                "MapDeviceID"), server.received);
        assertTrue(rows(home, DatabaseHelper.sqtable_ChildUserInfo, "FirmName").contains("Om Sai Telecom"));
        assertTrue(rows(home, DatabaseHelper.sqtable_PatternListInfo, "PatternName").contains("Platinum"));
        assertTrue(rows(home, DatabaseHelper.sqtable_GroupListInfo, "GroupName").contains("Kirana Stores"));
        // The payment-mode table is rebuilt as a placeholder row followed by the server's modes in
        // order. The added mode 5, UPI, therefore comes last.
        assertEquals(List.of("Select Payment Mode", "Cash", "NEFT", "IMPS", "Cheque", "UPI"), rows(home, DatabaseHelper.sqtable_PaymentMode, "PaymentMode"));
        assertTrue(((TextView) home.findViewById(R.id.home_foter)).getText().toString().contains("Sync news for distributors."));

        home = home("ret01", "ret123");
        State.Service sv = new State.Service();
        sv.id = "5";
        sv.name = "MTNL";
        sv.smsCode = "MT";
        sv.type = State.PREPAID;
        sv.mode = "1";
        sv.operatorId = "5";
        s.services.add(sv);
        waitFor(() -> server.received.contains("GetServiceList"));
        server.received.clear();
        drawer(home, R.string.syncuser);
        assertEquals(home.getString(R.string.refresh), message());
        // A retailer's sync sends only the service list, the news and the device mapping.
        assertEquals(List.of("GetServiceList", "GetNewsList", "MapDeviceID"), server.received);
        assertTrue(rows(home, DatabaseHelper.sqtable_OperatorList, "ServiceName").contains("MTNL"));
    }

    @Test
    public void clickToCallAsksForACallOnce() {
        HomePage home = home("ret01", "ret123");
        drawer(home, R.string.ctc_tequest);
        // The first request is registered on the server without any message being shown.
        waitFor(() -> server.state().member("ret01").callOpen);
        assertFalse(messageShown());
        drawer(home, R.string.ctc_tequest);
        // A second request is refused with the server's message, and the request count stays 1.
        assertEquals("Your call request no. 1 is already registered. We will call you on 9800000003 shortly.", message());
        assertEquals(1, server.state().member("ret01").callRequests);

        // Without click-to-call for the member, the drawer has no such entry; a distributor has no mini statement.
        server.state().member("dist01").clickToCall = false;
        List<String> entries = drawerEntries(home("dist01", "dist123"));
        assertFalse(entries.contains(home.getString(R.string.ctc_tequest)));
        assertFalse(entries.contains(home.getString(R.string.ministatement)));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        HomePage home = home("ret01", "ret123");
        Map<Integer, Class<?>> targets = new HashMap<>();
        targets.put(R.string.home_page, HomePage.class);
        targets.put(R.string.trnstatus, TransactionStatus.class);
        targets.put(R.string.whatsapp, Chat_main_Activity.class);
        targets.put(R.string.notification_txt, NotificationList.class);
        targets.put(R.string.contactus, ContactUs.class);
        for (Map.Entry<Integer, Class<?>> e : targets.entrySet()) {
            drawer(home, e.getKey());
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(e.getValue().getName(), intent.getComponent().getClassName());
            // Each entry must start exactly one activity, so nothing else may be queued.
            assertNull("opened once", shadowOf(home).getNextStartedActivity());
        }
        drawer(home, R.string.ministatement);
        waitFor(() -> home.getFragmentManager().findFragmentByTag("dialog") instanceof CustomDialogLastRecharge);
        ((DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")).dismiss();

        // From another screen's drawer too: the entry acts there.
        ContactUs contact = follow(drawerTo(home, R.string.contactus), ContactUs.class);
        drawer(contact, R.string.notification_txt);
        assertEquals(NotificationList.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());

        drawer(contact, R.string.btn_logout);
        assertLoggedOut(contact);
    }

    /**
     * Consumes the next started intent, so callers must not have taken it already. Logout must
     * clear the task, finish the current screen, blank the stored login id and null
     * Constants.finalArray.
     */
    private void assertLoggedOut(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(from.isFinishing());
        assertEquals("", com.norvalia.BeansLib.ResponseString.getLoginId());
        assertNull(Constants.finalArray);
    }

    @Test
    public void lastRechargeMenuListsTheRecharges() {
        HomePage home = home("ret01", "ret123");
        menu(home, com.norvalia.R.id.action_recharge_status);
        waitFor(() -> home.getFragmentManager().findFragmentByTag("dialog") instanceof CustomDialogLastRecharge);
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
        ListView list = dialog.getDialog().findViewById(R.id.listLastRecharge);
        List<State.Transaction> trns = server.state().transactionsOf(server.state().member("ret01"));
        // The dialog lists at most 10 recharges, fewer if the member has fewer.
        assertEquals(Math.min(10, trns.size()), list.getAdapter().getCount());
        // shows() needs an exact text match, so a TextView in row 0 holds exactly the trnNo of the
        // first transaction from transactionsOf. The list keeps the server's order.
        assertTrue(shows(list.getAdapter().getView(0, null, list), trns.get(0).trnNo));
        dialog.getDialog().findViewById(R.id.btnCancel).performClick();

        // The same menu on another screen; a member with no recharge gets the server's message.
        server.state().transactions.removeIf(t -> t.memberId == server.state().member("ret01").id);
        NotificationList notes = follow(drawerTo(home, R.string.notification_txt), NotificationList.class);
        // The test waits for the notification screen's own loading before using its menu.
        idle();
        menu(notes, com.norvalia.R.id.action_recharge_status);
        assertEquals("No recharge found", message());

        menu(notes, R.id.action_signout);
        assertLoggedOut(notes);
    }

    @Test
    public void distributorsMenuOnlySignsOut() {
        HomePage home = home("dist01", "dist123");
        Toolbar toolbar = home.findViewById(com.norvalia.R.id.toolbar);
        // A distributor's toolbar menu has no recharge-status item at all.
        assertNull(toolbar.getMenu().findItem(com.norvalia.R.id.action_recharge_status));
        menu(home, R.id.action_signout);
        assertLoggedOut(home);
    }

    @Test
    public void tickerTapListsTheNews() {
        HomePage home = home("ret01", "ret123");
        TextView ticker = home.findViewById(R.id.home_foter);
        assertTrue(ticker.getText().toString().contains(server.state().news.get(0)));
        // The news item is added after login, so the ticker screen must fetch the list anew when
        // it opens.
        server.state().news.add("Electricity bills can be paid from today.");
        ticker.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The ticker click finishes the home page before starting the news screen.
        assertTrue(home.isFinishing());
        NewsTickerActivity news = follow(home, NewsTickerActivity.class);
        ListView list = news.findViewById(R.id.list_report);
        assertEquals(server.state().news.size(), list.getAdapter().getCount());
        // The added item is the last one, so index 2 means the state started with two news items.
        assertEquals("Electricity bills can be paid from today.", list.getAdapter().getItem(2));

        news.onBackPressed();
        // Going back starts a new HomePage, whose ticker must now end with the added item.
        HomePage back = follow(news, HomePage.class);
        assertTrue(((TextView) back.findViewById(R.id.home_foter)).getText().toString()
                .endsWith("Electricity bills can be paid from today."));
    }

    @Test
    public void notificationsListTheMembersNotifications() {
        HomePage home = home("ret01", "ret123");
        server.state().notify(server.state().member("ret01"), "Your complaint 301 is resolved.");
        NotificationList notes = follow(drawerTo(home, R.string.notification_txt), NotificationList.class);
        ListView list = notes.findViewById(R.id.list_report);
        waitFor(() -> list.getAdapter() != null);
        List<String> expected = server.state().notifications.get(server.state().member("ret01").id);
        assertEquals(expected.size(), list.getAdapter().getCount());
        // The newest notification comes first in the list.
        assertEquals("Your complaint 301 is resolved.", list.getAdapter().getItem(0));

        server.state().notifications.clear();
        // The entry is opened again from the notification screen's own drawer, this time with no
        // notifications on the server.
        follow(drawerTo(notes, R.string.notification_txt), NotificationList.class);
        assertEquals("No notification", message());
    }

    @Test
    public void contactUsShowsTheLoginsDetails() {
        HomePage home = home("ret01", "ret123");
        ContactUs contact = follow(drawerTo(home, R.string.contactus), ContactUs.class);
        State s = server.state();
        assertEquals(s.companyMobile, text(contact, R.id.cumobile));
        assertEquals(s.companyEmail, text(contact, R.id.cuemail));
        assertEquals(s.companySite, text(contact, R.id.cusite));
        // The three address lines are joined with newlines into one field.
        assertEquals(s.companyAdd1 + "\n" + s.companyAdd2 + "\n" + s.companyAdd3, text(contact, R.id.cuaddress));
        assertEquals(s.companyCity, text(contact, R.id.cucity));
        assertEquals(s.companyState, text(contact, R.id.custate));
    }

    @Test
    public void chatSendsPollsKeepsAndClears() {
        HomePage home = home("ret01", "ret123");
        Chat_main_Activity chat = follow(drawerTo(home, R.string.whatsapp), Chat_main_Activity.class);
        ((EditText) chat.findViewById(R.id.chat_edit_text1)).setText("Recharge 7001 is pending");
        chat.findViewById(R.id.enter_chat1).performClick();
        State.Member m = server.state().member("ret01");
        // Two items are expected: the sent text and the server's automatic acknowledgement.
        waitFor(() -> chatTexts(chat).size() == 2);
        assertEquals("Recharge 7001 is pending", server.state().chat.get(0).text);
        assertEquals(List.of("Recharge 7001 is pending", "Message 1 received. Our support team will reply here."),
                chatTexts(chat));

        server.state().chatReply(m, "It is successful now.");
        // Advancing the clock 30 seconds lets the screen's periodic poll fetch the support reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> chatTexts(chat).contains("It is successful now."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // At least three GetWhatsAppMessages polls must have run, and the list must still hold
        // three items. Repeated polling must not show a message twice.
        waitFor(() -> server.received.stream().filter("GetWhatsAppMessages"::equals).count() >= 3);
        List<String> shown = chatTexts(chat);
        assertEquals(3, shown.size());

        // A new chat screen shows the same.
        Chat_main_Activity again = follow(drawerTo(home, R.string.whatsapp), Chat_main_Activity.class);
        // The new screen shows the same messages, which are kept in sqtable_OldChat, the table the
        // clear-chat step empties.
        assertEquals(shown, chatTexts(again));

        shadowOf(again).clickMenuItem(R.id.action_clearchat);
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chatTexts(again).isEmpty());
        assertTrue(rows(again, DatabaseHelper.sqtable_OldChat, "Message").isEmpty());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.setting);
        settingList settings = follow(home, settingList.class);
        ListView list = settings.findViewById(R.id.list_report);
        // There are five rows, but only the first four start activities. Row 4 opens the theme
        // dialog, tested separately.
        assertEquals(5, list.getAdapter().getCount());
        Class<?>[] targets = {MyProfile.class, ChangePwd.class, ChangeSmspin.class, ChangeMobNo.class};
        for (int i = 0; i < targets.length; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals(targets[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pickedThemeGivesTheTilesItsIcons() {
        HomePage home = home("ret01", "ret123");
        assertEquals(com.norvalia.R.drawable.prepaid, tileAt(home, 0).getDrawableId());
        tile(home, R.string.setting);
        settingList settings = follow(home, settingList.class);
        ListView rows = settings.findViewById(R.id.list_report);
        // Row 4 opens the theme picker as a dialog fragment tagged "dialog".
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        idle();
        CustomDialogActivity themes = (CustomDialogActivity) settings.getFragmentManager().findFragmentByTag("dialog");
        ListView list = themes.getDialog().findViewById(R.id.dialoglist);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The theme table holds a single row for the picked theme.
        assertEquals(List.of("Theme Red"), rows(settings, DatabaseHelper.sqtable_ThemeInfo, "Themename"));

        settings.onBackPressed();
        assertEquals(com.norvalia.R.drawable.theme1_prepaid_rtlr, tileAt(follow(settings, HomePage.class), 0).getDrawableId());

        // Kept for the next start.
        Constants.themeDetail = null;
        HomePage next = home("ret01", "ret123");
        assertEquals(com.norvalia.R.drawable.theme1_prepaid_rtlr, tileAt(next, 0).getDrawableId());
        // The static field is reset again so the picked theme does not carry into other tests in
        // the same process.
        Constants.themeDetail = null;
    }

    @Test
    public void redeemMovesDiscountToBalance() {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.redeem);
        idle();
        CustomDialogRedeemActivity redeem = (CustomDialogRedeemActivity) home.getFragmentManager().findFragmentByTag("dialog");
        EditText amount = redeem.getDialog().findViewById(R.id.remarks);
        // The field starts filled with the member's whole discount, 45.75.
        assertEquals("45.75", amount.getText().toString());
        amount.setText("");
        // The field is filled with append, as typing would. The dialog reads the result as more
        // than 45.75 and rejects it locally.
        amount.append("1,000 Rs");
        redeem.getDialog().findViewById(R.id.btnReject).performClick();
        assertEquals("Amount not more than 45.75", ((TextInputLayout) redeem.getDialog().findViewById(R.id.inputlayoutId)).getError().toString());
        amount.setText("40");
        redeem.getDialog().findViewById(R.id.btnReject).performClick();
        waitFor(() -> latestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Rs 40.00 of your discount is redeemed. Your balance is Rs 5040.00.", dialogText(latestDialog()));
        State.Member m = server.state().member("ret01");
        // 45.75 less the redeemed 40 leaves 5.75 of discount.
        assertEquals(5.75, m.discount, 0.001);
        // The action bar subtitle is updated with the new balance after the redeem.
        assertTrue(home.getSupportActionBar().getSubtitle().toString().contains("5040.00"));
    }

    @Test
    public void redeemAmountChecks() {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.redeem);
        idle();
        CustomDialogRedeemActivity redeem = (CustomDialogRedeemActivity) home.getFragmentManager().findFragmentByTag("dialog");
        EditText amount = redeem.getDialog().findViewById(R.id.remarks);
        TextInputLayout til = redeem.getDialog().findViewById(R.id.inputlayoutId);
        View submit = redeem.getDialog().findViewById(R.id.btnReject);
        server.received.clear();
        amount.setText("");
        submit.performClick();
        assertEquals(home.getString(com.norvalia.R.string.plsenteramnt), til.getError().toString());
        // 45.76 is one hundredth over the shown discount, which is enough for the local check to
        // reject it.
        amount.setText("45.76");
        submit.performClick();
        assertEquals("Amount not more than 45.75", til.getError().toString());
        // Neither rejected amount caused a request to the server.
        assertTrue(server.received.isEmpty());

        // The server holds less discount than the app showed: its message.
        server.state().member("ret01").discount = 10;
        amount.setText("20");
        submit.performClick();
        assertEquals("Amount is more than your discount 10.00", message());
        assertEquals(10, server.state().member("ret01").discount, 0.001);
    }

    @Test
    public void networkBackSendsTheTokenAgain() {
        HomePage home = home("ret01", "ret123");
        SessionManage session = new SessionManage(home);
        // Marks the token as not yet sent, so a change in connectivity must trigger a send.
        session.setTokenStatus(false);
        waitFor(() -> server.received.contains("GetStateList"));
        server.received.clear();
        Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // EXTRA_NO_CONNECTIVITY false means the network is back.
        back.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        home.sendBroadcast(back);
        waitFor(session::getTokenStatus);
        assertEquals(List.of("MapDeviceID"), server.received);
        // The server stores the app's token as the member's notifyKey.
        assertEquals(session.getToken(), server.state().member("ret01").notifyKey);

        // Once the server has it, a network change sends nothing.
        home.sendBroadcast(back);
        idle();
        // The only request is still the first MapDeviceID.
        assertEquals(1, server.received.size());
    }

    // ---- helpers ----

    private static void idle() {
        // Runs every task queued on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HomepageGeSe tileAt(HomePage home, int i) {
        GridView grid = home.findViewById(R.id.gridView1);
        return (HomepageGeSe) grid.getAdapter().getItem(i);
    }

    /**
     * Skips adapter items that are not drawer entries, such as the header row.
     */
    private static List<String> drawerEntries(BasePage screen) {
        List<String> titles = new ArrayList<>();
        ListAdapter a = screen.mDrawerList.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof drawer_listview_item) {
                titles.add(((drawer_listview_item) a.getItem(i)).getDrawerMenuTitle());
            }
        }
        return titles;
    }

    /** Clicks the drawer entry with this title. */
    private static void drawer(BasePage screen, int titleId) {
        ListView list = screen.mDrawerList;
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof drawer_listview_item
                    && screen.getString(titleId).equals(((drawer_listview_item) item).getDrawerMenuTitle())) {
                list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
                idle();
                return;
            }
        }
        fail("no drawer entry " + screen.getString(titleId));
    }

    private static BasePage drawerTo(BasePage screen, int titleId) {
        drawer(screen, titleId);
        return screen;
    }

    /** Picks an item of the screen's options menu, as the toolbar's overflow would. */
    private static void menu(BasePage screen, int itemId) {
        idle();
        Toolbar toolbar = screen.findViewById(com.norvalia.R.id.toolbar);
        assertNotNull("menu item", toolbar.getMenu().findItem(itemId));
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the standard message view of a platform-style alert dialog.
     */
    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> chatTexts(Chat_main_Activity chat) {
        ListView list = chat.findViewById(R.id.chat_list_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((ChatMessage) list.getAdapter().getItem(i)).getMessageText());
        }
        return texts;
    }

    /**
     * Reads every row of the table through DatabaseHelper.getRecordList, keeps one column's values
     * in cursor order and closes the cursor.
     */
    private static List<String> rows(Activity a, String table, String column) {
        List<String> values = new ArrayList<>();
        Cursor c = new DatabaseHelper(a).getRecordList(table);
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndex(column)));
        }
        c.close();
        return values;
    }

    /** Whether a TextView under this view shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
