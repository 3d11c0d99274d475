/*
 * Shows homepage tiles built from HomepageGeSe entries and sends a tap on a tile to the matching
 * screen by comparing the tile's name with string resources. getView reuses rows through a
 * RecordHolder tag, loads the tile's drawable with Picasso or hides the tile when its drawable id
 * is 0, and attaches a click listener bound to the row's position. Many matches start an activity
 * and finish the host Activity, and several only show a "Coming Soon" snackbar on rootlayout. One
 * opens a dialog and one opens an external link, while the top-up request list first fetches data
 * through TRLcallwebService and navigates only when that succeeds.
 */
package com.quanotec.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.OSerDynamicOpt;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.quanotec.R;
import com.quanotec.dashboard.AEPSSettlement;
import com.quanotec.dashboard.ComplaintRegister;
import com.quanotec.dashboard.ComplaintStatus;
import com.quanotec.dashboard.CustomDialogRedeemActivity;
import com.quanotec.dashboard.DMRCMNHome;
import com.quanotec.dashboard.DTH;
import com.quanotec.dashboard.DTHActivation_connection;
import com.quanotec.dashboard.KSDMoneyTransferHome;
import com.quanotec.dashboard.New_KYCUpload;
import com.quanotec.dashboard.Postpaid;
import com.quanotec.dashboard.Prepaid;
import com.quanotec.dashboard.Registration;
import com.quanotec.dashboard.ReportList;
import com.quanotec.dashboard.TopupRequest;
import com.quanotec.dashboard.TopupRequestList;
import com.quanotec.dashboard.TopupTransfer;
import com.quanotec.dashboard.TransactionStatus;
import com.quanotec.dashboard.VoucherEntry;
import com.quanotec.dashboard.VoucherReportsInput;
import com.quanotec.dashboard.memberdebit;
import com.quanotec.dashboard.settingList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridviewAdapter extends ArrayAdapter<HomepageGeSe> {
    Context context;
    int layoutResourceId;
    /**
     * The same list handed to ArrayAdapter; getView and the click listeners read entries from it
     * by position.
     */
    ArrayList<HomepageGeSe> data = null;
    /**
     * Overwritten on every getView call with the current row's RecordHolder, so it only holds the
     * last bound row.
     */
    GridviewAdapter.RecordHolder holder = null;
    /**
     * Parent view for every "Coming Soon" snackbar; it must be attached to the layout on screen
     * for the snackbar to appear.
     */
    private RelativeLayout rootlayout;

    public GridviewAdapter(Context context, int layoutResourceId, ArrayList<HomepageGeSe> data, RelativeLayout rootlayout) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.rootlayout = rootlayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // Gets the inflater from the system service, so inflation itself doesn't need an
            // Activity, although the click handlers below cast context to Activity.
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new GridviewAdapter.RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
            row.setTag(holder);
        } else {
            // A recycled row already carries the RecordHolder set when it was first inflated, so
            // no findViewById lookups are repeated.
            holder = (GridviewAdapter.RecordHolder) row.getTag();
        }


        HomepageGeSe objBean = data.get(position);
        holder.txtTitle.setText(objBean.getName());
        // A drawable id of 0 is treated as no tile, so text and image are hidden and the cell
        // shows blank. Both views are set back to VISIBLE in the other branch because a recycled
        // row may have been hidden earlier.
        if (objBean.getDrawableId() != 0) {
            holder.txtTitle.setVisibility(View.VISIBLE);
            holder.imageItem.setVisibility(View.VISIBLE);

            // Loads the drawable resource scaled to 100 by 100 pixels without the fade-in, showing
            // imagenotavailable while loading and if the load fails.
            Picasso.get()
                    .load(objBean.getDrawableId())
                    .resize(100, 100)
                    .noFade()
                    .placeholder(com.norvalia.R.drawable.imagenotavailable)
                    .error(com.norvalia.R.drawable.imagenotavailable)
                    .into(holder.imageItem);
        } else {
            holder.txtTitle.setVisibility(View.GONE);
            holder.imageItem.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind, so a recycled row always acts on its
        // current position rather than the one it first showed.
        row.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // The name is read from data when the tap happens and matched against each label
                // in turn with exact, case-sensitive equals, except the top-up request list, which
                // uses equalsIgnoreCase. The first match wins, and a name matching no label does
                // nothing.
                String Name = data.get(position).getName();
                if (Name.equals(context.getResources().getString(com.norvalia.R.string.lbl_postpaid))) {
                    Intent intent = new Intent(context, Postpaid.class);
                    // Finishing the host Activity after starting the target removes it from the
                    // back stack, so Back from the target doesn't return to this grid.
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.lbl_prepaid))) {
                    Intent intent = new Intent(context, Prepaid.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.lbl_dth))) {
                    Intent intent = new Intent(context, DTH.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(R.string.txt_reports))) {
                    Intent intent = new Intent(context, ReportList.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.txt_complaint))) {
                    Intent intent = new Intent(context, ComplaintRegister.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.txt_mdebit))) {
                    Intent intent = new Intent(context, memberdebit.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.txt_complaint_status))) {
                    Intent intent = new Intent(context, ComplaintStatus.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.txt_Registration))) {
                    Intent intent = new Intent(context, Registration.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.txt_topup))) {
                    Intent intent = new Intent(context, TopupTransfer.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.txt_voucher))) {
                    Intent intent = new Intent(context, VoucherEntry.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.trnstatus))) {
                    Intent intent = new Intent(context, TransactionStatus.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.txt_vouchersummary))) {
                    Intent intent = new Intent(context, VoucherReportsInput.class);
                    // Tells VoucherReportsInput which screen opened it, by the fixed value
                    // "Homepage".
                    intent.putExtra("activity_name", "Homepage");
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.offlineservices))) {
                    Intent intent = new Intent(context, OSerDynamicOpt.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }else if (Name.equals(context.getResources().getString(com.norvalia.R.string.setting))) {
                    Intent intent = new Intent(context, settingList.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }else if (Name.equals(context.getResources().getString(com.norvalia.R.string.topuprequest))) {
                    Intent intent = new Intent(context, TopupRequest.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                }else if (Name.equals(context.getResources().getString(com.norvalia.R.string.whatsapp))) {
                    // Builds a view URI from a fixed prefix plus ResponseString.getChatTitle(),
                    // and opens it with ACTION_VIEW while the host stays open. startActivity
                    // throws ActivityNotFoundException if nothing on the device handles that URI.
                    String toNumber = "https://wa.me/91" + ResponseString.getChatTitle();
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                    whatsappIntent.setData(Uri.parse(toNumber));
                    ((Activity) context).startActivity(whatsappIntent);
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.aepsetlemnt))) {

                    Intent intent = new Intent(context, AEPSSettlement.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.redeem))) {

                    // Shows CustomDialogRedeemActivity through the Activity's framework
                    // FragmentManager with the tag "dialog"; the grid stays open underneath.
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    CustomDialogRedeemActivity alert = new CustomDialogRedeemActivity();
                    alert.show(fm, "dialog");

                } else if (Name.equalsIgnoreCase(context.getResources().getString(com.norvalia.R.string.topuprequestlist))) {
                    // No navigation happens here; TRLcallwebService opens the list screen only
                    // after its fetch reports success.
                    TRLcallwebService(context);

                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.bus_st))) {
                    // Placeholder tiles only give feedback in a short snackbar and leave the
                    // current screen as it is.
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.bus_private))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }else if (Name.equals(context.getResources().getString(R.string.dth_activation))) {

                    // Opens DTHActivation_connection; the label comes from this app's own R, like
                    // the reports and live services tiles, while most other labels come from
                    // com.norvalia.R.
                    Intent intent = new Intent(context, DTHActivation_connection.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                }

                else if (Name.equals(context.getResources().getString(com.norvalia.R.string.flightbooking))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.hotelbooking))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.irctc_booking))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.movie_booking))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.ecommerce))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.kyc_upload))) {

                    Intent intent = new Intent(context, New_KYCUpload.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();


                } else if (Name.equals(context.getResources().getString(R.string.liveservieces))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.mtransfer))) {
                    Intent intent = new Intent(context, KSDMoneyTransferHome.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.mtransfer3))) {
                    // Both mtransfer3 and mtransfer2 open DMRCMNHome. They differ only in the
                    // "SPTP" extra, "5" here and "2" below, and in "type", which carries the
                    // tile's own label.
                    Intent intent = new Intent(context, DMRCMNHome.class);
                    intent.putExtra("SPTP","5");
                    intent.putExtra("type",context.getResources().getString(com.norvalia.R.string.mtransfer3));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }else if (Name.equals(context.getResources().getString(com.norvalia.R.string.mtransfer2))) {
                    Intent intent = new Intent(context, DMRCMNHome.class);
                    intent.putExtra("SPTP","2");
                    intent.putExtra("type",context.getResources().getString(com.norvalia.R.string.mtransfer2));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.mtransfer2))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.addmoney))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Name.equals(context.getResources().getString(com.norvalia.R.string.onlinetopup))) {
                    Snackbar snackbar = Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }

            }
        });

        return row;
    }

    /**
     * Checks connectivity first; offline, it shows the checkinternet message as an error toast and
     * starts nothing. Online, it builds AsynctaskTopupRequestList with a callback and the list of
     * field names, and starts it by calling onPreExecute with "GetTopupRequestList".
     */
    private void TRLcallwebService(final Context HP) {
        try {
            if (BasePage.isInternetConnected(HP)) {
                new AsynctaskTopupRequestList(HP, new
                        trlCallback() {

                            @Override
                            public void run(ArrayList<TRLDefaultGeSe> imageGeSes) {
                                // The outcome is read from ResponseString rather than the
                                // callback's list. Status code "0" opens TopupRequestList and
                                // finishes the host, and any other code shows getStmsg() as an
                                // error toast.
                                if (ResponseString.getStcode().equals("0")) {
                                    Intent intent = new Intent(HP, TopupRequestList.class);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();

                                } else {
                                    BasePage.toastValidationMessage(HP, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                }
                            }

                        }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").onPreExecute("GetTopupRequestList");
            } else {
                BasePage.toastValidationMessage(HP, HP.getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            // An exception thrown while checking connectivity or setting up the task is printed
            // and reported to Crashlytics, so the tap doesn't crash the app.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Static, so a holder kept in a row's tag holds no reference to the adapter.
     */
    private static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
    }


}
