/*
 * Shows saved offline transactions in a RecyclerView and lets the user submit each one again. Each
 * bind copies the record's fields into the row and maps its service type to a method name, prefix
 * and service id. It then searches the operator list for an icon, trying a bundled drawable, then
 * a cached file under external storage, then a download request. Confirming the row's dialog
 * starts the transaction through BaseActivity and passes the row's id to
 * ResponseString.setOfflinedeletetrno. The fields methodname, prefix, servicetype,
 * edited_serviceid and tempfile are shared by all rows and rewritten on each bind.
 */
package com.quanotec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OfflenTrnGese;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.R;
import com.quanotec.dashboard.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class OfflineTrnAdapter extends RecyclerView.Adapter<OfflineTrnAdapter.ViewHolder> {

    ArrayList<OfflenTrnGese> offlenTrnGese;
    Context context;
    DatabaseHelper db;
    AlertDialog.Builder builder;
    BaseActivity baseActivity;
    String methodname="",prefix="",servicetype="", edited_serviceid;
    private BasePage baseP;
    private File extBaseDir;
    File tempfile;

    public OfflineTrnAdapter(ArrayList<OfflenTrnGese> offlenTrnGese, Context context) {
        this.offlenTrnGese = offlenTrnGese;
        this.context = context;
        baseP = new BasePage();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offline_trn_list, parent, false);

        return new ViewHolder(view);
    }

    /**
     * methodname, prefix and servicetype are adapter fields, cleared at the start of each bind. Only
     * "Prepaid", "Dth" and "Postpaid" assign them, so any other service type leaves them empty.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OfflenTrnGese offlenTrn = offlenTrnGese.get(position);

        // getServicetype must not return null, since equals is called on it below.
        String strservicetype = offlenTrn.getServicetype();

        // The id is turned into text first, because an int passed straight to setText would be
        // read as a string resource id.
        holder.tv_id.setText(String.valueOf(offlenTrn.getId()));
        holder.tv_servicetype.setText(offlenTrn.getServicetype());
        holder.tv_name.setText(offlenTrn.getName());
        holder.tv_custid.setText(offlenTrn.getCustid());
        holder.tv_date.setText(offlenTrn.getDate());
        holder.tv_amount.setText(offlenTrn.getAmount());
        holder.tv_opername.setText(offlenTrn.getOpername());
        holder.tv_smscode.setText(offlenTrn.getOprsmscode());
        holder.tv_charge.setText(offlenTrn.getCharge());
        holder.tv_totalamt.setText(offlenTrn.getTotalamt());

        // A new BaseActivity is built on each bind and used only as a helper for OperatorList,
        // paymentOption and RechargesWebServiceCall; it is never launched here.
        baseActivity = new BaseActivity();
        ArrayList<OperatorListGeSe> operList;
        methodname = "";
        prefix = "";
        servicetype = "";
        // For example, "Dth" gives methodname DTHRecharge, prefix d and the DTH service id string.
        // Any other value keeps all three empty, so OperatorList gets empty arguments and the
        // confirm button sends an empty method name.
        if (strservicetype.equals("Prepaid")) {
            methodname = "MobileRecharge";
            prefix = "pr";
            servicetype = context.getResources().getString(com.norvalia.R.string.prepaidserviceid);
        } else if (strservicetype.equals("Dth")) {
            methodname = "DTHRecharge";
            prefix = "d";
            servicetype = context.getResources().getString(com.norvalia.R.string.dthserviceid);
        } else if (strservicetype.equals("Postpaid")) {
            methodname = "PostPaidBillPay";
            prefix = "po";
            servicetype = context.getResources().getString(com.norvalia.R.string.postpaidserviceid);
        }

        extBaseDir = baseP.GetExternalStorage();
        // The row's icon comes from the operator whose service name equals the stored operator
        // name. When no entry matches, the image view shows the not-available image.
        Picasso.get().cancelRequest(holder.oprimage);
        // Cancelling any pending Picasso load and resetting the image first stops a recycled row
        // from keeping the previous transaction's icon or getting a late image meant for it.
        holder.oprimage.setImageResource(com.norvalia.R.drawable.imagenotavailable);
        operList = baseActivity.OperatorList(context, servicetype, prefix, "");
        if (operList.size() > 0){

            // Every operator whose name matches is handled, not only the first one; if several
            // match, the last request made on the image view decides what it shows.
            for (int j=0; j<operList.size(); j++) {
                if ((operList.get(j).getServiceName().equals(offlenTrn.getOpername()))){
                    String operatorType = operList.get(j).getServicetype();
                    // The file prefix comes from the operator's own type code, not from the
                    // transaction's service type: "1" gives pr, "3" gives po and "2" gives d. For
                    // example, OprID 12 with type "2" gives d12 and the file d12.jpg in the
                    // app-name folder under external storage.
                    switch (operatorType) {
                        case "1":
                            edited_serviceid = "pr" + operList.get(j).getOprID();
                            tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                            break;
                        case "3":
                            edited_serviceid = "po" + operList.get(j).getOprID();
                            tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                            break;
                        case "2":
                            edited_serviceid = "d" + operList.get(j).getOprID();
                            tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                            break;
                        default:
                            // Any other code sets edited_serviceid to "0", and the file is named
                            // by the bare OprID, for example 12.jpg.
                            edited_serviceid = "0";
                            tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + operList.get(j).getOprID() + ".jpg");
                            break;
                    }

                    // getIdentifier returns 0 when the app package has no drawable with that name,
                    // which sends control to the cached-file or download branch.
                    int resID = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());

                    if (resID != 0) {
                        Picasso.get().load(resID).fit().placeholder(com.norvalia.R.drawable.imagenotavailable)
                                .error(com.norvalia.R.drawable.imagenotavailable).into(holder.oprimage);
                    } else {
                        if (tempfile.exists())
                        {
                            Picasso.get().load(tempfile).fit().placeholder(com.norvalia.R.drawable.imagenotavailable)
                                    .error(com.norvalia.R.drawable.imagenotavailable).into(holder.oprimage);

                        }else{

                            try {
                                // With neither a bundled drawable nor a cached file, an image
                                // download is requested through BasePage and the row shows the
                                // not-available image. If an exception is thrown, it is printed
                                // and the row keeps the image set before the search.
                                baseP.requestForImageDownload(context,String.valueOf(operList.get(j).getOprID()),edited_serviceid,"269");
                                Picasso.get().load(com.norvalia.R.drawable.imagenotavailable).fit().placeholder(com.norvalia.R.drawable.imagenotavailable)
                                        .error(com.norvalia.R.drawable.imagenotavailable).into(holder.oprimage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }

        // The method name is copied into a final local so the click uses this bind's value; the
        // shared field is overwritten when another row is bound later.
        final String finalMethodname = methodname;
        holder.btn_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  db = new DatabaseHelper(context);

                String strtrnconfirmation = "Operator : " + offlenTrn.getOpername()
                        + "\nType : " + offlenTrn.getServicetype()
                        + "\nMobile No : " + offlenTrn.getCustid()
                        + "\nAmount : " + offlenTrn.getAmount();

                builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.app_name);
                builder.setIcon(com.norvalia.R.drawable.confirmation);
                builder.setMessage(strtrnconfirmation);
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button is made unclickable before the dialog closes, so a
                        // second tap cannot start the same transaction again.
                        final AlertDialog alertDialog = (AlertDialog) dialog;
                        Button alertDialogbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        alertDialogbutton.setClickable(false);
                        dialog.dismiss();

                        // Members whose type value is above Constants.rtlevel go through
                        // paymentOption when ResponseString reports "1" for payment gateway
                        // availability. Everyone else, including those members when the value is
                        // not "1", goes straight to RechargesWebServiceCall. Double.parseDouble
                        // throws NumberFormatException if the stored amount is not numeric.
                        if (Constants.membertype > Constants.rtlevel) {
                            if (ResponseString.getPGAvailable().equals("1")) {
                                baseActivity.paymentOption(context, offlenTrn.getCustid(), Double.parseDouble(offlenTrn.getAmount()), "1", finalMethodname, offlenTrn.getOprsmscode());
                            } else {
                                baseActivity.RechargesWebServiceCall(context, offlenTrn.getCustid(), Double.parseDouble(offlenTrn.getAmount()), "1", finalMethodname, offlenTrn.getOprsmscode());
                            }
                        }else {
                            baseActivity.RechargesWebServiceCall(context, offlenTrn.getCustid(), Double.parseDouble(offlenTrn.getAmount()), "1", finalMethodname, offlenTrn.getOprsmscode());
                        }
                        // This records the confirmed row's id whichever branch above was taken.
                        ResponseString.setOfflinedeletetrno(String.valueOf(offlenTrn.getId()));

                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                // With cancelling turned off, the back key and outside touches do not close the
                // dialog, so the user must choose CONFIRM or CANCEL.
                builder.setCancelable(false);
                builder.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return offlenTrnGese.size();
    }

    /**
     * Each row view is looked up once when the holder is created, so binding only has to set
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_servicetype, tv_name, tv_custid,
                tv_date, tv_amount, tv_id, tv_opername, tv_smscode, tv_refno, tv_trnno, tv_charge, tv_totalamt;
        Button btn_transaction;
        ImageView oprimage;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_servicetype = itemView.findViewById(R.id.tv_servicetype);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_custid = itemView.findViewById(R.id.tv_custid);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_opername = itemView.findViewById(R.id.tv_opername);
            tv_smscode = itemView.findViewById(R.id.tv_smscode);
            tv_id = itemView.findViewById(R.id.tv_id);
            tv_charge = itemView.findViewById(R.id.tv_charge);
            tv_totalamt = itemView.findViewById(R.id.tv_totalamt);
            oprimage = itemView.findViewById(R.id.image);
            btn_transaction = itemView.findViewById(R.id.btn_transaction);
        }
    }
}
