/*
 * Shows a member-type picker for the MemberRegistration screen and stores the choice in that
 * screen's static fields. onCreateView inflates the shared dialog layout and finds the list.
 * onActivityCreated binds listContent3 and registers this fragment as click listener. onItemClick
 * turns the tapped name into a code, updates MemberRegistration.mtypeNo and txtMtype, and
 * dismisses the dialog.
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

public class CustomDialogRegistrationActivity extends DialogFragment implements AdapterView.OnItemClickListener {
    ListView dialog_ListView;

    String[] listContent4={
            "Master Distributor",
            "Super Distributor",
            "Distributor",
            "Retailer",
            "End User"
    };

    String[] listContent3={
            "Super Distributor",
            "Distributor",
            "Retailer",
            "End User"
    };

    String[] listContent2={
            "Distributor",
            "Retailer"
    };

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View v = paramLayoutInflater.inflate(R.layout.customdialoglayout, null, false);

        this.dialog_ListView = (ListView)v.findViewById(R.id.dialoglist);

        getDialog().setTitle("Memebr Type");

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter shows listContent3, the same array onItemClick indexes, so a tapped position
        // always resolves to the name the user saw.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listContent3);
        this.dialog_ListView.setAdapter(adapter);
        this.dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View paramView, int position, long paramLong) {
     // Codes run from "1" for Super Distributor to "4" for End User. For example, tapping position
     // 0 sets mtypeNo to "1".
     switch (listContent3[position])
        {
            case "Super Distributor":
                MemberRegistration.mtypeNo="1";
                break;
            case "Distributor":
                MemberRegistration.mtypeNo="2";
                break;
            case "Retailer":
                MemberRegistration.mtypeNo="3";
                break;
            case "End User":
                MemberRegistration.mtypeNo="4";
                break;
        }
        // MemberRegistration.txtMtype is a static view, so the registration screen must have set
        // it before this dialog opens.
        MemberRegistration.txtMtype.setText(listContent3[position]);

        getDialog().dismiss();
    }
}
