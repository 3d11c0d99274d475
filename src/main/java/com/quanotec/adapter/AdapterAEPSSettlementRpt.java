package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.AePSSettlementReportGeSe;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Binds the AePS settlement report rows to the given row layout, one settlement per row.
 */
public class AdapterAEPSSettlementRpt extends RecyclerView.Adapter<AdapterAEPSSettlementRpt.MyViewHolder> {

    private Context context;
    private ArrayList<AePSSettlementReportGeSe> data;
    private int layoutResourceId;

    public AdapterAEPSSettlementRpt(Context context, ArrayList<AePSSettlementReportGeSe> data, int layoutResourceId) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AePSSettlementReportGeSe objBean = data.get(position);
        holder.txtTrnId.setText(objBean.getTrnId());
        holder.txtTrnDate.setText(objBean.getTrnDate());
        holder.txtTrnType.setText(objBean.getTrnType());
        holder.txtBankName.setText(objBean.getBankname());
        holder.txtAccountNo.setText(objBean.getAccountNo());
        holder.txtRemarks.setText(objBean.getRemarks());
        holder.txtActionDate.setText(objBean.getActionDate());
        holder.txtActionRemarks.setText(objBean.getActionRem());
        holder.txtDiscPer.setText(objBean.getDiscPer());
        holder.txtDiscRs.setText(objBean.getDiscRs());
        holder.txtAmount.setText(objBean.getTrnsAmount());
        holder.txtStatus.setText(objBean.getStatusText());
        holder.txtUtr.setText(objBean.getutr());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnId, txtTrnDate, txtTrnType, txtBankName, txtAccountNo, txtRemarks, txtActionDate,
                txtActionRemarks, txtDiscPer, txtDiscRs, txtAmount, txtStatus, txtUtr;

        MyViewHolder(View view) {
            super(view);
            txtTrnId = (TextView) view.findViewById(R.id.trnID);
            txtTrnDate = (TextView) view.findViewById(R.id.trn_date);
            txtTrnType = (TextView) view.findViewById(R.id.trn_type);
            txtBankName = (TextView) view.findViewById(R.id.bankName);
            txtAccountNo = (TextView) view.findViewById(R.id.accountNo);
            txtRemarks = (TextView) view.findViewById(R.id.remarks);
            txtActionDate = (TextView) view.findViewById(R.id.actionDate);
            txtActionRemarks = (TextView) view.findViewById(R.id.actionRemarks);
            txtDiscPer = (TextView) view.findViewById(R.id.discPer);
            txtDiscRs = (TextView) view.findViewById(R.id.discRs);
            txtAmount = (TextView) view.findViewById(R.id.trnsAmount);
            txtStatus = (TextView) view.findViewById(R.id.status);
            txtUtr = (TextView) view.findViewById(R.id.utr);
        }
    }
}
