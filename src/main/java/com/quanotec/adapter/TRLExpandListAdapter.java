/*
 * Feeds an expandable list with pending top-up requests held in a static list. getGroupView binds
 * each request's summary row, and getChildView binds its single detail row with two buttons. Both
 * reuse recycled rows through a holder kept in the row's tag. The static context must be an
 * Activity, because the accept / reject button casts it to reach its fragment manager. onReferesh
 * reloads with that same context, so the two-argument constructor must have run before any method
 * here is used.
 */
package com.quanotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.quanotec.R;
import com.quanotec.dashboard.TRLCustomDialogActivity;
import com.quanotec.dashboard.TopupRequestList;

import java.util.ArrayList;

/**
 * Pending top-up requests. Each group row shows the requesting firm, member code, order amount
 * and date; its one child row shows the order's details, a button that opens the accept /
 * reject dialog for it and one that downloads the receipt the member attached (ImageDownload).
 * The context and the list are static, so an instance made with the no-argument constructor can
 * still refresh the list shown (onReferesh).
 */
public class TRLExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * These are shared by every instance and replaced by each call to the two-argument
     * constructor, so the last caller decides which context inflates rows and shows dialogs.
     */
    private static Context context;
    private static ArrayList<TRLDefaultGeSe> groupArray;

    /**
     * Leaves both static fields as they are, so this instance works only after a two-argument
     * constructor has set them; until then context and groupArray are null.
     */
    public TRLExpandListAdapter() {
    }

    public TRLExpandListAdapter(Context context, ArrayList<TRLDefaultGeSe> groupArray) {
        TRLExpandListAdapter.context = context;
        TRLExpandListAdapter.groupArray = groupArray;
    }

    /**
     * Fetches the pending requests again. The task refills the shared list in place, and the
     * screen's adapter is then told the data changed.
     */
    public void onReferesh() {
        // The callback ignores the list it is handed and only asks the screen to refresh itself.
        // The request is started by calling onPreExecute with the method name GetTopupRequestList.
        new AsynctaskTopupRequestList(context, new trlCallback() {
            @Override
            public void run(ArrayList<TRLDefaultGeSe> result) {
                TopupRequestList.refereshActivity();
            }
        }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").onPreExecute("GetTopupRequestList");
    }

    @Override
    public int getGroupCount() {
        // An empty list gives no groups. A null list fails here, which is why the two-argument
        // constructor must come first.
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every request has exactly one detail row, so childPosition is always 0 and getChild can
        // ignore it.
        return 1;
    }

    @Override
    public TRLDefaultGeSe getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public TRLDefaultGeSe getChild(int groupPosition, int childPosition) {
        // The child is the group's own bean. The detail row shows more fields of the same request,
        // not a separate record.
        return groupArray.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and shift when the list changes; hasStableIds returns false so
        // the list view does not rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0, so a child id is unique only together with
        // its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already carries its groupHolder in its tag, so the four findViewById
        // lookups run only when a row is first inflated.
        View row = convertView;
        groupHolder holder;

        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.trl_default_item, parent, false);
            holder = new groupHolder();
            holder.txtFirm = (TextView) row.findViewById(R.id.trl_firm);
            holder.txtMcode = (TextView) row.findViewById(R.id.trl_mcode);
            holder.txtAmount = (TextView) row.findViewById(R.id.trl_amount);
            holder.txtDate = (TextView) row.findViewById(R.id.trl_date);
            row.setTag(holder);
        } else {
            holder = (groupHolder) row.getTag();
        }

        // Binding runs for new and recycled rows alike, so a reused row shows this position's
        // request, not the one it held before.
        TRLDefaultGeSe objBean = getGroup(groupPosition);
        holder.txtFirm.setText(objBean.getFirmName());
        holder.txtMcode.setText(objBean.getMemberCode());
        holder.txtAmount.setText(objBean.getOrderAmt());
        holder.txtDate.setText(objBean.getOrderDate());
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        childHolder holder;

        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.trl_child_item, parent, false);
            holder = new childHolder();
            holder.txtOid = (TextView) row.findViewById(R.id.trl_oid);
            holder.txtTopup = (TextView) row.findViewById(R.id.trl_topup);
            holder.txtBank = (TextView) row.findViewById(R.id.trl_bankValue);
            holder.txtPmode = (TextView) row.findViewById(R.id.trl_pmode);
            holder.txtDiscPer = (TextView) row.findViewById(R.id.trl_discper);
            holder.txtDiscRs = (TextView) row.findViewById(R.id.trl_discrs);
            holder.txtWallet = (TextView) row.findViewById(R.id.trl_wallet);
            holder.btnTopup = (Button) row.findViewById(R.id.btntopup);
            // The receipt button's id comes from com.norvalia.R, while every other id in this row
            // comes from the app's own R.
            holder.btnReceipt = (Button) row.findViewById(com.norvalia.R.id.downloadrecip);
            row.setTag(holder);
        } else {
            holder = (childHolder) row.getTag();
        }

        // Final so both click listeners can capture it. Listeners are set again on every bind, so
        // a recycled row's buttons act on the request it now shows.
        final TRLDefaultGeSe objBean = getChild(groupPosition, childPosition);
        holder.txtOid.setText(objBean.getOrderId());
        holder.txtTopup.setText(objBean.getTopupAmt());
        holder.txtBank.setText(objBean.getBankName());
        holder.txtPmode.setText(objBean.getPaymentMode());
        holder.txtDiscPer.setText(objBean.getDiscPer());
        holder.txtDiscRs.setText(objBean.getDiscRs());
        holder.txtWallet.setText(objBean.getWalletName());
        holder.btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog sends the accept or reject for this order and reports back to the
                // screen through onFinishEditDialog.
                TRLCustomDialogActivity dialog = new TRLCustomDialogActivity(context,
                        objBean.getTopupAmt(), objBean.getOrderId(), objBean.getWallet());
                // The cast requires context to be an Activity. TopupRequestAction is the tag the
                // dialog is added under.
                dialog.show(((Activity) context).getFragmentManager(), "TopupRequestAction");
            }
        });
        holder.btnReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is the only key sent with the GetTopupRequestReceipt request.
                Receipts.download(context, "GetTopupRequestReceipt", objBean.getOrderId());
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as selectable, so the list view treats them as clickable
        // items.
        return true;
    }

    /**
     * Caches a summary row's four text views, so recycling skips the lookups.
     */
    static class groupHolder {
        TextView txtFirm;
        TextView txtMcode;
        TextView txtAmount;
        TextView txtDate;
    }

    /**
     * Caches the detail row's seven text views and two buttons, filled once per inflated row.
     */
    static class childHolder {
        TextView txtOid;
        TextView txtTopup;
        TextView txtBank;
        TextView txtPmode;
        TextView txtDiscPer;
        TextView txtDiscRs;
        TextView txtWallet;
        Button btnTopup;
        Button btnReceipt;
    }
}
