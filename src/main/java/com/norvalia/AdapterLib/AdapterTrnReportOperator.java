package com.norvalia.AdapterLib;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner of operators for the transaction report, showing each operator's service name.
 */
public class AdapterTrnReportOperator extends TextSpinnerAdapter<OperatorListGeSe> {

    public AdapterTrnReportOperator(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String text(OperatorListGeSe item) {
        return item.getServiceName();
    }
}
