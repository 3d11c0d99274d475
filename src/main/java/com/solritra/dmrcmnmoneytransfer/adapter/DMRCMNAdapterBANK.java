package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.TextSpinnerAdapter;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;

/** Spinner of the bank gateways: each row is the layout given, its bankName text showing the gateway's name. */
public class DMRCMNAdapterBANK extends TextSpinnerAdapter<DMRCMNBankGatewayGeSe> {

    public DMRCMNAdapterBANK(Context context, int layout, ArrayList<DMRCMNBankGatewayGeSe> gateways) {
        super(context, layout, R.id.bankName, gateways);
    }

    @Override
    protected String text(DMRCMNBankGatewayGeSe gateway) {
        return gateway.getGatewayName();
    }
}
