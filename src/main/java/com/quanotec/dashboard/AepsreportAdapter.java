/*
 * Binds each transaction record to one row of the aeps_report_row layout, turning the stored
 * strings into display text and colouring the status. The view holder looks up the row's views
 * once per inflated row and saves the status view's original colours, which onBindViewHolder
 * restores for statuses that have no colour of their own. The service type given to the
 * constructor picks the label shown before the card number.
 */
package com.quanotec.dashboard;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.R;

import java.util.ArrayList;
import java.util.List;

public class AepsreportAdapter extends RecyclerView.Adapter<AepsreportAdapter.ReportViewHolder> {

    /**
     * Holds the list passed to the constructor itself, so getItemCount follows that list's current
     * size.
     */
    private List<AepsreportGese> mList;
    private Activity _activity;
    private String sertype;

    public AepsreportAdapter(ArrayList<AepsreportGese> mList, Activity activity, String sertype) {
        super();
        this.mList = mList;
        this._activity = activity;
        this.sertype = sertype;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aeps_report_row, parent, false);
        return new ReportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {

        final AepsreportGese repbean = mList.get(position);
        holder.Tv_TrnID.setText(repbean.getTrnID());
        holder.Tv_TrnDate.setText(repbean.getTrnDate());
        holder.Tv_CustMobile.setText(repbean.getCustMobile());
        holder.Tv_Rrn.setText(repbean.getRrn());
        holder.Tv_Bankname.setText(repbean.getBankname());
        holder.Tv_Aadharno.setText(repbean.getAadharNo());
        holder.Tv_Cardtype.setText(repbean.getUdf1());
        holder.Tv_Amount.setText(repbean.getAmount());

        // The balance text carries an ACC Bal: prefix that is removed, so ACC Bal:1500.00 is shown
        // as 1500.00; text without the prefix is shown unchanged.
        String acbal = repbean.getAcBal();
        String ACC_bal = acbal.replace("ACC Bal:","");
        holder.Tv_ACbal.setText(ACC_bal);

        // DP is shown as a percentage and DR as a rupee amount, so 2.5 becomes 2.5% and 10 becomes
        // Rs : 10.
        holder.Tv_Discount_P.setText(repbean.getDiscount_P()+"%");
        holder.Tv_Discount_R.setText("Rs : "+repbean.getDiscount_R());

        // Service type 97 labels the number as a credit card and 25 as an Aadhaar card; any other
        // type keeps the layout's own label. sertype is fixed for the adapter, so recycled rows
        // get the same label.
        if(sertype.equals("97")){
          holder.txtaadharno.setText("Credit Card No :");
        }
        if(sertype.equals("25")){
            holder.txtaadharno.setText("Aadhaar Card No :");
        }

        // Status is matched ignoring case. Any status not listed here is shown in the layout's
        // default colour.
        if (repbean.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.Tv_StatusText.setTextColor(Color.BLUE);
            holder.Tv_StatusText.setText(repbean.getStatusText());
        } else if (repbean.getStatusText().equalsIgnoreCase("Success")) {
            holder.Tv_StatusText.setTextColor(Color.rgb(0, 100, 0));
            holder.Tv_StatusText.setText(repbean.getStatusText());
        } else if (repbean.getStatusText().equalsIgnoreCase("Failed")) {
            holder.Tv_StatusText.setTextColor(Color.RED);
            holder.Tv_StatusText.setText(repbean.getStatusText());
        } else if (repbean.getStatusText().equalsIgnoreCase("Hold")) {

            holder.Tv_StatusText.setTextColor(Color.parseColor("#CA9400"));
            holder.Tv_StatusText.setText(repbean.getStatusText());
        } else if (repbean.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.Tv_StatusText.setTextColor(Color.MAGENTA);
            holder.Tv_StatusText.setText(repbean.getStatusText());
        } else if (repbean.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.Tv_StatusText.setTextColor(Color.CYAN);
            holder.Tv_StatusText.setText(repbean.getStatusText());
        } else {
            // Restoring the saved colours matters because rows are recycled; without it, a reused
            // row would keep the colour of the status it showed before.
            holder.Tv_StatusText.setTextColor(holder.statusDefaultColors);
            holder.Tv_StatusText.setText(repbean.getStatusText());
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's view lookups so that each bind only sets text and colours.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView Tv_TrnID, Tv_TrnDate, Tv_CustMobile, Tv_Rrn,Tv_Bankname, Tv_Aadharno, Tv_Cardtype, Tv_Amount,Tv_ACbal,Tv_Discount_P,Tv_Discount_R,Tv_StatusText,txtaadharno;
        private ColorStateList statusDefaultColors;


        ReportViewHolder(View view) {
            super(view);

            Tv_TrnID = (TextView) view.findViewById(R.id.trnid);
            Tv_TrnDate = (TextView) view.findViewById(R.id.TrnDate);
            Tv_CustMobile = (TextView) view.findViewById(R.id.CustMobile);
            Tv_Rrn = (TextView) view.findViewById(R.id.Rrn);
            Tv_Bankname = (TextView) view.findViewById(R.id.bankname);
            Tv_Aadharno = (TextView) view.findViewById(R.id.aadharno);
            Tv_Cardtype = (TextView) view.findViewById(R.id.cardtype);
            Tv_Amount = (TextView) view.findViewById(R.id.Amount);
            Tv_ACbal = (TextView) view.findViewById(R.id.abbal);
            Tv_Discount_P = (TextView) view.findViewById(R.id.Discount_P);
            Tv_Discount_R = (TextView) view.findViewById(R.id.Discount_R);
            Tv_StatusText = (TextView) view.findViewById(R.id.trnstatus);
            txtaadharno = (TextView) view.findViewById(R.id.txtaadharno);
            // Read before any bind changes the colour, so it holds the colours from the layout
            // itself.
            statusDefaultColors = Tv_StatusText.getTextColors();

        }
    }

}
