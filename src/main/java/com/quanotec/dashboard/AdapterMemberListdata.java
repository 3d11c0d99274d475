/*
 * Binds a list of member records to rows of a layout given by the caller, filling the firm, code,
 * name, mobile, commission and balance texts. The DMR balance is filled only when
 * ResponseString.getDMR() returns 2. For the page types "topuptransfer" and "lowebal", the row's
 * button opens TopupTransfer with the member's details and the page type, then finishes the host,
 * so for those pages the context must be an Activity.
 */
package com.quanotec.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.R;

import java.util.List;

public class AdapterMemberListdata extends RecyclerView.Adapter<AdapterMemberListdata.MyViewHolder> {
    private List<MemebrListGeSe> serviceArray;
    private int resourceLay;
    private Context context;
    String pagetypee;


    /**
     * The list is kept by reference, so getItemCount and binding see it as it is at each call.
     * pagetype must be non-null, because onBindViewHolder calls equals on it.
     */
    public AdapterMemberListdata(Context context,
                                 List<MemebrListGeSe> objects,
                                 int resourceLayout,String pagetype) {

        this.serviceArray = objects;
        this.context = context;
        this.resourceLay = resourceLayout;
        this.pagetypee = pagetype;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // resourceLay must contain every view id the holder looks up; otherwise those fields are
        // null and binding throws.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Uses the position parameter supplied for this bind.
        final MemebrListGeSe feedItem = serviceArray.get(position);
        holder.fname.setText(feedItem.getFirmName());
        holder.mcode.setText(feedItem.getMemberCode());
        holder.mname.setText(feedItem.getMemberName());
        holder.mobno.setText(feedItem.getMobileNo());
        holder.discount.setText(feedItem.getCommision());
        // Balance goes through String.valueOf, while the commission and the other texts are set
        // directly from their getters.
        holder.balance.setText(String.valueOf(feedItem.getBalance()));
        if(ResponseString.getDMR()==2)
        {
            holder.dmr.setText(feedItem.getDMRBal());
        }

        // Only "lowebal" forces the button visible. For "topuptransfer" its visibility is left as
        // the layout defines it, and any other page type gets no listener.
        if(pagetypee.equals("topuptransfer")) {

            holder.topuptransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras carry the member's details and the page type. After the activity
                    // starts, the slide transition is applied and the host activity is finished.
                    Intent intent=new Intent(context, TopupTransfer.class);
                    intent.putExtra("membercode",feedItem.getMemberCode());
                    intent.putExtra("membername",feedItem.getMemberName());
                    intent.putExtra("memberfname",feedItem.getFirmName());
                    intent.putExtra("membermob",feedItem.getMobileNo());
                    intent.putExtra("memberdiscount",feedItem.getCommision());
                    intent.putExtra("memberbalance",feedItem.getBalance());
                    intent.putExtra("pagetype","topuptransfer");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                }
            });
        }

        else if(pagetypee.equals("lowebal")){
            holder.topuptransfer.setVisibility(View.VISIBLE);
            holder.topuptransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, TopupTransfer.class);
                    intent.putExtra("membercode",feedItem.getMemberCode());
                    intent.putExtra("membername",feedItem.getMemberName());
                    intent.putExtra("memberfname",feedItem.getFirmName());
                    intent.putExtra("membermob",feedItem.getMobileNo());
                    intent.putExtra("memberdiscount",feedItem.getCommision());
                    intent.putExtra("memberbalance",feedItem.getBalance());
                    intent.putExtra("pagetype","lowebal");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

    /**
     * Looks up all row views once per inflated row, so binding only sets text and listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mname, mcode, fname,mobno,discount,balance,dmr;
        TableRow dmr_row;
        Button topuptransfer;

        MyViewHolder(View view) {
            super(view);

            fname = (TextView) view.findViewById(com.quanotec.R.id.firmname);
            mname = (TextView) view.findViewById(com.quanotec.R.id.membername);
            mcode = (TextView) view.findViewById(com.quanotec.R.id.membercode);
            mobno = (TextView) view.findViewById(com.quanotec.R.id.mobNo);
            discount = (TextView) view.findViewById(com.quanotec.R.id.discount);
            balance = (TextView) view.findViewById(com.quanotec.R.id.balance);
            dmr = (TextView) view.findViewById(com.quanotec.R.id.dmr_bal);
            dmr_row = (TableRow) view.findViewById(com.quanotec.R.id.dmr_row);
            topuptransfer = (Button) view.findViewById(com.quanotec.R.id.topup_btn);

        }
    }

}
