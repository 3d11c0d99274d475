/*
 * Shows a member-type picker for the Enquiry screen and writes the choice back into Enquiry's
 * static fields. onActivityCreated binds listContent3 to the list view that onCreateView found.
 * onItemClick maps the tapped name to a numeric code, sets Enquiry.mtypeNo and the
 * Enquiry.txtMtype text, then dismisses the dialog.
 */
package com.quanotec.dashboard;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanotec.R;

public class CustomDialogEnquiryActivity extends DialogFragment implements AdapterView.OnItemClickListener {
    ListView dialog_ListView;
    String[] listContent4 = {
            "Master Distributor",
            "Super Distributor",
            "Distributor",
            "Retailer",
            "End User"
    };

    String[] listContent3 = {
            "Super Distributor",
            "Distributor",
            "Retailer",
            "End User"
    };

    String[] listContent2 = {
            "Distributor",
            "Retailer"
    };

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View v = paramLayoutInflater.inflate(R.layout.customdialoglayout, null, false);

        dialog_ListView = (ListView)v.findViewById(R.id.dialoglist);

        getDialog().setTitle("Memebr Type");

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only listContent3 feeds the adapter, and onItemClick indexes that same array, so every
        // name shown has a matching case in the switch.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listContent3);
        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View paramView, int position, long paramLong) {
        // Names map to codes by level, and the string switch compares with equals. For example,
        // position 2 is "Retailer", so mtypeNo becomes "3".
        switch (listContent3[position])
        {
            case "Super Distributor":
                Enquiry.mtypeNo="1";
                break;
            case "Distributor":
                Enquiry.mtypeNo="2";
                break;
            case "Retailer":
                Enquiry.mtypeNo="3";
                break;
            case "End User":
                Enquiry.mtypeNo="4";
                break;
        }
        // txtMtype is static on Enquiry, so that screen must already have set the view before an
        // item is tapped.
        Enquiry.txtMtype.setText(listContent3[position]);

        getDialog().dismiss();
    }
}
