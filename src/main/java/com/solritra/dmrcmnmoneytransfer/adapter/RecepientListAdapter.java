/*
 * Shows a list of beneficiaries, optionally followed by one progress row, and leaves the module
 * specifics to subclass hooks. The row count and view type both come from items and the footer
 * flag, so positions below items.size() are beneficiaries and the position just after them is the
 * footer. Tapping a row or its Send button calls selected with the current adapter position;
 * Delete posts a request through MTRequest built from deleteArgs, parses the reply into new
 * beneficiaries made by newRecepient, and passes them to deleted.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.sRequestClass;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.R;
import com.solritra.dmrcmnmoneytransfer.utils.MTRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A sender's beneficiaries, one card each. Send (or a tap on the card) hands the position to
 * selected(); Delete asks the server to delete the beneficiary (the method given, on the service
 * given) and hands the answer to deleted().
 */
public abstract class RecepientListAdapter<B extends DMRCMNRecepientDetailGeSe> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int[] COLORS = {R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow};

    private final Context context;
    private final String deleteMethod;
    private final String service;
    private final ArrayList<B> items = new ArrayList<>();
    /**
     * True while the progress row is shown; it adds one row at position items.size().
     */
    private boolean footer;
    /**
     * Zero leaves the names in the layout's own colour.
     */
    private int color;

    protected RecepientListAdapter(Context context, String deleteMethod, String service) {
        this.context = context;
        this.deleteMethod = deleteMethod;
        this.service = service;
    }

    /** The delete request's arguments for this beneficiary number. */
    protected abstract Object[] deleteArgs(String recpNo);

    /** An empty beneficiary of the module's own type. */
    protected abstract B newRecepient();

    /** The beneficiary at this position was picked (its card or its Send button). */
    protected abstract void selected(int position);

    /** The delete request was answered: see onSendListener.deleteRecepient. */
    protected abstract void deleted(String recpNo, int otpRequired, String otp, ArrayList<B> list);

    /** Adds the beneficiaries to the ones shown; the adapter keeps its own copy of the list. */
    public void setItems(ArrayList<B> list) {
        // Appends to the rows already shown, so replacing the list takes removeItems first.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Shows a progress row below the beneficiaries. */
    public void addFooter() {
        if (!footer) {
            footer = true;
            // The footer sits after the last beneficiary, at index items.size(); the flag check
            // keeps a second call from announcing a row that is not added.
            notifyItemInserted(items.size());
        }
    }

    public void removeFooter() {
        if (footer) {
            footer = false;
            // As in addFooter, a repeated call does nothing; the row removed is the one at index
            // items.size().
            notifyItemRemoved(items.size());
        }
    }

    /** Colours the beneficiary names: 1 to 4 (and on, cyclically) pick blue, green, red, yellow. */
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return items.size() + (footer ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(progressBar) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mt_recepient_row, parent, false);
        return new RecepientHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer's holder is a bare ProgressBar holder with nothing to bind, so it is skipped
        // here.
        if (!(holder instanceof RecepientListAdapter<?>.RecepientHolder)) {
            return;
        }
        RecepientHolder row = (RecepientHolder) holder;
        B recp = items.get(position);
        row.name.setText(recp.getRecepientName() + " - " + recp.getRecepientMob());
        row.detail.setText(recp.getRecepientBank() + "\nA/c No : " + recp.getRecepientAcNo() + "\nIFSC : " + recp.getRecepientIFSC());
        // With color 5, (5 - 1) % 4 is 0 and the name is blue; with color 3 it is red.
        if (color > 0) {
            row.name.setTextColor(ContextCompat.getColor(context, COLORS[(color - 1) % COLORS.length]));
        }
    }

    private void deleteRecepient(final String recpNo) {
        MTRequest.post(context, service, deleteMethod, sRequestClass.request(deleteMethod, deleteArgs(recpNo)), new MTRequest.Reply() {
            @Override
            public void run(JSONObject jObj) throws Exception {
                // A missing OTPREQ counts as 0, meaning no OTP is needed, and a missing OTP counts
                // as an empty string.
                int otpRequired = jObj.optInt("OTPREQ", 0);
                String otp = jObj.optString("OTP", "");
                ArrayList<B> list = new ArrayList<>();
                // When the OTP is needed, the list handed on stays empty because the delete has
                // not happened yet.
                if (otpRequired != 1) {
                    // get throws when STMSG is absent; MTRequest catches that and shows its common
                    // error dialog, so deleted is not called.
                    Object msg = jObj.get("STMSG");
                    JSONArray rows = new JSONArray();
                    // STMSG may be an array of beneficiaries or a single beneficiary object,
                    // recognised by its RNO key; anything else, such as a plain message, leaves
                    // the list empty.
                    if (msg instanceof JSONArray) {
                        rows = (JSONArray) msg;
                    } else if (msg instanceof JSONObject && ((JSONObject) msg).has("RNO")) {
                        rows.put(msg);
                    }
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject jRecip = rows.getJSONObject(i);
                        B recp = newRecepient();
                        // Every key from RNO to ASTATUS must be present; one missing key throws,
                        // drops the whole list and ends in MTRequest's error dialog.
                        recp.setRecepientNo(jRecip.getString("RNO"));
                        recp.setRecepientId(jRecip.getString("RID"));
                        recp.setRecepientName(jRecip.getString("RNM"));
                        recp.setRecepientMob(jRecip.getString("RMNO"));
                        recp.setRecepientBank(jRecip.getString("RBNM"));
                        recp.setRecepientIFSC(jRecip.getString("RIFSC"));
                        recp.setRecepientAcNo(jRecip.getString("RACNO"));
                        recp.setAPIStatus(jRecip.getInt("ASTATUS"));
                        list.add(recp);
                    }
                }
                // Called for both outcomes, with the number that was asked to be deleted.
                deleted(recpNo, otpRequired, otp, list);
            }
        });
    }

    private class RecepientHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        RecepientHolder(View view) {
            super(view);
            name = view.findViewById(R.id.recepient_name);
            detail = view.findViewById(R.id.recepient_detail);
            Button send = view.findViewById(R.id.btn_send);
            Button delete = view.findViewById(R.id.btn_delete);
            View.OnClickListener select = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is no longer bound to an item, for example while a
                    // change is still pending, so the click is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selected(position);
                    }
                }
            };
            view.setOnClickListener(select);
            send.setOnClickListener(select);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The position is read at click time, not at bind time, so the number sent
                        // matches the row as it stands now.
                        deleteRecepient(items.get(position).getRecepientNo());
                    }
                }
            });
        }
    }
}
