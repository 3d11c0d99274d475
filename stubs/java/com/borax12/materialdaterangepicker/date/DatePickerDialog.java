/*
 * Stand-in for MaterialDateRangePicker's DatePickerDialog (com.borax12.materialdaterangepicker),
 * because Maven Central does not serve that library. Written from this app's callers: an
 * android.app.DialogFragment that asks for a date range with two android.widget.DatePickers
 * ("From" and "To", both starting on the given date) and hands the range to OnDateSetListener
 * when OK is pressed. Months are 0-based, as in java.util.Calendar.
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {

    /** Told the chosen range: start year, month, day, then end year, month, day. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    private OnDateSetListener onDateSetListener;

    /** Public no-arg constructor, for the framework to re-create the fragment. */
    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        dialog.onDateSetListener = callback;
        return dialog;
    }

    /** Re-attaches the listener, e.g. after the fragment was re-created. */
    public void setOnDateSetListener(OnDateSetListener listener) {
        this.onDateSetListener = listener;
    }

    /**
     * Accepted and not needed: the android DatePicker always highlights its selected day, so
     * the starting day shows highlighted either way.
     */
    public void setAutoHighlight(boolean autoHighlight) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        int year = args.getInt(KEY_YEAR);
        int month = args.getInt(KEY_MONTH);
        int day = args.getInt(KEY_DAY);

        final DatePicker start = picker(context, year, month, day);
        final DatePicker end = picker(context, year, month, day);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(label(context, "From"));
        column.addView(start);
        column.addView(label(context, "To"));
        column.addView(end);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);

        return new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start.clearFocus();
                        end.clearFocus();
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(DatePickerDialog.this,
                                    start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                    end.getYear(), end.getMonth(), end.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static DatePicker picker(Context context, int year, int month, int day) {
        DatePicker picker = new DatePicker(context);
        picker.init(year, month, day, null);
        return picker;
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, 0);
        view.setText(text);
        return view;
    }
}
