package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.SelfBankGese;
import com.quanotec.R;

import java.util.ArrayList;

/**
 * Lists the member's own bank accounts: bank, branch, account number, holder name, IFSC code and
 * account type.
 */
public class SelfMemberBankAdapter extends RecyclerView.Adapter<SelfMemberBankAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<SelfBankGese> data;
    private int layoutResourceId;

    public SelfMemberBankAdapter(Context context, ArrayList<SelfBankGese> data, int layoutResourceId) {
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
        SelfBankGese objBean = data.get(position);
        holder.txtBankName.setText(objBean.getBankName());
        holder.txtBranchName.setText(objBean.getBranchName());
        holder.txtAccNo.setText(objBean.getAccountNo());
        holder.txtAccountHolderName.setText(objBean.getAccoutHoldName());
        holder.txtIFSCCode.setText(objBean.getIFSCode());
        holder.txtAccType.setText(objBean.getAccoutType());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName, txtBranchName, txtAccNo, txtAccountHolderName, txtIFSCCode, txtAccType;

        MyViewHolder(View view) {
            super(view);
            txtBankName = (TextView) view.findViewById(R.id.txtBankName);
            txtBranchName = (TextView) view.findViewById(R.id.txtBranchName);
            txtAccNo = (TextView) view.findViewById(R.id.txtAccNo);
            txtAccountHolderName = (TextView) view.findViewById(R.id.txtAccountHolderName);
            txtIFSCCode = (TextView) view.findViewById(R.id.txtIFSCCode);
            txtAccType = (TextView) view.findViewById(R.id.txtAccType);
        }
    }
}
