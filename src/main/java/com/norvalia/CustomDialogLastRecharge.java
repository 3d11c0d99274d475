/*
 * Shows a list of last recharges in a dialog, built from the static list that
 * AsynctaskLastRecharge holds. The view is built once in onCreateView and the cancel button closes
 * the dialog.
 */
package com.norvalia;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.norvalia.AdapterLib.AdapterLastRecharge;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;

/**
 * Shows the last recharges that AsynctaskLastRecharge fetched, with a button that closes it.
 */
public class CustomDialogLastRecharge extends DialogFragment {

    ListView lv;
    Button btnCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lastrecharge_report, container, false);
        // getDialog() is non-null only when the fragment is shown as a dialog, so embedding it as
        // a plain fragment would fail here.
        getDialog().setTitle(R.string.ministatement);

        lv = (ListView) v.findViewById(R.id.listLastRecharge);
        // Reads the shared static list when the view is built, so the list must be filled before
        // the dialog is shown.
        lv.setAdapter(new AdapterLastRecharge(getActivity(), R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray));

        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the fragment and its dialog.
                dismiss();
            }
        });
        return v;
    }
}
