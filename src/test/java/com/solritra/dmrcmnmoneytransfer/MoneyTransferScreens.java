package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanotec.AppTest;
import com.quanotec.dashboard.DMRCMNHome;
import com.quanotec.dashboard.HomePage;
import com.quanotec.dashboard.LoginActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.State;

/** Ways into the DMRCMN module as a retailer would take them, and the module's dialogs read. */
public abstract class MoneyTransferScreens extends AppTest {

    /** Logs in as ret01 and taps the home tile of this label (mtransfer2: SPTP 2, mtransfer3: SPTP 5). */
    protected DMRCMNHome openModule(int tileLabel) {
        LoginActivity login = startLogin();
        login(login, "ret01", "ret123");
        HomePage home = follow(login, HomePage.class);
        tile(home, tileLabel);
        return follow(home, DMRCMNHome.class);
    }

    /** Taps the module home's card with this title and opens the screen it starts. */
    protected <T extends Activity> T openCard(DMRCMNHome home, String title, Class<T> type) {
        ViewPager pager = home.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (title.contentEquals(((TextView) card.findViewById(R.id.gridview_text)).getText())) {
                card.performClick();
            }
        }
        return follow(home, type);
    }

    /** Opens the send-money screen from the home tile of this label. */
    protected DMRCMNBMTSend sendScreen(int tileLabel) {
        return openCard(openModule(tileLabel), "Send Money", DMRCMNBMTSend.class);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, if it is up and not the wait dialog. */
    protected static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
    }

    /** Clicks the view and waits for a dialog that the click brings up (a message or a sheet). */
    protected static Dialog clickForDialog(View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> shownDialog() != null && shownDialog() != before);
        return shownDialog();
    }

    /** The views of this type in the tree, in order, leaving out what is not visible. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The texts of a dialog's text views (buttons and fields left out), in order: title, message. */
    protected static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (TextView v : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (!(v instanceof Button) && !(v instanceof EditText)) out.add(v.getText().toString());
        }
        return out;
    }

    /** Clicks the view, waits for the message dialog the reply brings, presses its last button (OK or
     *  Yes) and gives the message. */
    protected static String answer(View view) {
        Dialog dialog = clickForDialog(view);
        String message = texts(dialog).get(1);
        press(dialog);
        return message;
    }

    /** Presses the dialog's last button (OK, Yes). */
    protected static void press(Dialog dialog) {
        lastButton(dialog).performClick();
    }

    protected static Button lastButton(Dialog dialog) {
        List<Button> buttons = views(dialog.getWindow().getDecorView(), Button.class);
        assertFalse("no button", buttons.isEmpty());
        return buttons.get(buttons.size() - 1);
    }

    /** The OTP of the last text the stand-in sent to this mobile (its last word). */
    protected String lastOtp(String mobile) {
        List<State.Sms> sms = server.state().smsSent;
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).mobile.equals(mobile)) {
                String[] words = sms.get(i).text.split(" ");
                return words[words.length - 1];
            }
        }
        throw new AssertionError("no SMS to " + mobile);
    }

    /** The list's row at this position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Picks the date range in the picker that a tap on the date field opens. */
    protected static void pickRange(View dateField, LocalDate from, LocalDate to) {
        Dialog picker = clickForDialog(dateField);
        List<DatePicker> pickers = views(picker.getWindow().getDecorView(), DatePicker.class);
        pickers.get(0).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        pickers.get(1).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cards the pager shows, each as its title, amount and details on lines of their own. */
    protected static List<String> cards(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int c = 0; c < pager.getChildCount(); c++) {
            View card = pager.getChildAt(c);
            out.add(text(card, R.id.txt_card_title) + "\n" + text(card, R.id.txt_card_amount) + "\n"
                    + text(card, R.id.txt_card_details));
        }
        return out;
    }
}
