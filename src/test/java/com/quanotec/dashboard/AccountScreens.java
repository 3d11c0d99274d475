package com.quanotec.dashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.AppTest;
import com.quanotec.R;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the account tests: typing, the reply's OK, the home tiles and the settings rows. */
abstract class AccountScreens extends AppTest {

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses OK on the message shown. */
    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Taps the settings row of this title. */
    static void row(settingList settings, int title) {
        ListView list = settings.findViewById(R.id.list_report);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(settings.getString(title))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + settings.getString(title));
    }

    /** The screen the activity started last is of this class. */
    static void started(Activity from, Class<?> type) {
        assertTrue(type.getName().equals(shadowOf(from).getNextStartedActivity().getComponent().getClassName()));
    }
}
