/*
 * Binds a list of earlier beneficiaries to rows inflated from a caller-given layout, which must
 * contain the recepient_name and recepient_detail TextViews. Each holder's click listener reads
 * the list at its current adapter position and forwards that row through AddBeneficiaryInf. The
 * constructor keeps the list by reference, so later changes to it show only after the owner
 * notifies the adapter.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.nppmoneytransfer.Beans.KSDOLDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;

/**
 * The earlier beneficiaries found by account number, one row each in the layout given. A tap on a
 * row hands its bank, account, name and IFSC to the add-beneficiary form (the search gives no bank
 * id, so "0" goes as bankID).
 */
public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.Holder> {

    private final Context context;
    private final ArrayList<KSDOLDRecepientDetailGeSe> list;
    /**
     * Layout resource inflated for every row, whatever the view type.
     */
    private final int layout;
    private final AddBeneficiaryInf addBeneficiaryInf;

    public OldBeneficiaryAdapter(Context context, ArrayList<KSDOLDRecepientDetailGeSe> list, int layout, AddBeneficiaryInf addBeneficiaryInf) {
        this.context = context;
        this.list = list;
        this.layout = layout;
        this.addBeneficiaryInf = addBeneficiaryInf;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        KSDOLDRecepientDetailGeSe recp = list.get(position);
        holder.name.setText(recp.getRecepientName());
        // Builds the detail as five lines; a null field prints as "null", since string
        // concatenation renders it that way.
        holder.detail.setText(recp.getRecepientBank() + "\nA/c No : " + recp.getRecepientAcNo()
                + "\nIFSC : " + recp.getRecepientIFSC() + "\nVerified : " + recp.getAPIStatus()
                + "\nLast Transaction : " + recp.getLsttrndate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.recepient_name);
            detail = view.findViewById(R.id.recepient_detail);
            // The listener is set once per holder, not on each bind, so it looks up the row at
            // click time instead of capturing one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes while a row is being removed or the data changed before
                    // layout; such a click is ignored rather than indexing the list with -1.
                    if (position != RecyclerView.NO_POSITION) {
                        KSDOLDRecepientDetailGeSe recp = list.get(position);
                        addBeneficiaryInf.bankdetails(recp.getRecepientBank(), "0", recp.getRecepientAcNo(),
                                recp.getRecepientName(), recp.getRecepientIFSC());
                    }
                }
            });
        }
    }
}
