package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;

/** Spinner of the bank gateways: each row is the layout given, its bankName text showing the gateway's name. */
public class DMRCMNAdapterBANK extends ArrayAdapter<DMRCMNBankGatewayGeSe> {

    private final int layout;

    public DMRCMNAdapterBANK(Context context, int layout, ArrayList<DMRCMNBankGatewayGeSe> gateways) {
        super(context, layout, gateways);
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    private View row(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        TextView name = convertView.findViewById(R.id.bankName);
        name.setText(getItem(position).getGatewayName());
        return convertView;
    }
}
