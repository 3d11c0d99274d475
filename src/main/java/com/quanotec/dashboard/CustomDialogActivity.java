/*
 * Shows a theme picker dialog built from a fixed list of four names. Tapping one stores the name
 * in Constants.themeDetail, saves it to the theme table through DatabaseHelper and closes the
 * dialog. onCreateView inflates the layout and finds the list view, onActivityCreated attaches the
 * adapter and this fragment as click listener, and onItemClick does the save, so the list view
 * must exist before the adapter step runs.
 */
package com.quanotec.dashboard;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.R;

public class CustomDialogActivity extends DialogFragment implements AdapterView.OnItemClickListener
{
    ListView dialog_ListView;

    Cursor cursor;

    DatabaseHelper db;

    /**
     * Order matters: the click position indexes this array directly, so position 0 saves "Default
     * Theme" and position 3 saves "Theme Yellow".
     */
    String[] listContent = {
            "Default Theme",
            "Theme Red",
            "Theme Blue",
            "Theme Yellow"
    };

    @Override public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        View v = paramLayoutInflater.inflate(R.layout.customdialoglayout, null, false);

        this.dialog_ListView = (ListView)v.findViewById(R.id.dialoglist);

        getDialog().setTitle("Theme");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listContent);
        this.dialog_ListView.setAdapter(adapter);
        this.dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View paramView, int position, long paramLong)
    {
        {
            Constants.themeDetail = listContent[position];

            this.db = new DatabaseHelper(getActivity());

            this.cursor = this.db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
            // Only a table with exactly one row is updated in place; an empty table (count 0) or
            // one with two or more rows takes the insert branch.
            if (this.cursor.getCount() == 1) {
                if (this.cursor.moveToFirst()) {
                    db.updateTheme(listContent[position]);
                }
            } else {
                db.insertTheme(listContent[position]);
            }
            // A new helper and cursor are opened on each click, so both are closed before the
            // dialog goes away.
            this.cursor.close();
            db.close();

            // The shared finalArray is cleared before dismissing, and the toast then echoes the
            // chosen theme name.
            Constants.finalArray = null;
            dismiss();
            Toast.makeText(getActivity(), listContent[position], Toast.LENGTH_SHORT).show();
        }
    }
}
