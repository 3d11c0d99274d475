package com.quanotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.fileCallback;
import com.quanotec.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists utility (offline) service transactions: number, date, service, customer number, amount
 * and status, each with a button that downloads its receipt (ImageDownload).
 */
public class AdapterOfflineReport extends ArrayAdapter<OfflineReportGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<OfflineReportGeSe> data = null;

    public AdapterOfflineReport(Context context, int layoutResourceId, ArrayList<OfflineReportGeSe> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trn_id);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trn_date);
            holder.txtService = (TextView) row.findViewById(R.id.service_name);
            holder.txtCustomerNo = (TextView) row.findViewById(R.id.cust_no);
            holder.txtAmount = (TextView) row.findViewById(R.id.txt_amount);
            holder.txtStatus = (TextView) row.findViewById(R.id.tstatus);
            holder.btnReceipt = (Button) row.findViewById(R.id.download_receipt);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        final OfflineReportGeSe objBean = data.get(position);
        holder.txtTrnNo.setText(objBean.getTrnNo());
        holder.txtTrnDate.setText(objBean.getTrnDate());
        holder.txtService.setText(objBean.getServiceName());
        holder.txtCustomerNo.setText(objBean.getCustomerNo());
        holder.txtAmount.setText(objBean.getAmount());
        holder.txtStatus.setText(objBean.getStatusText());
        holder.btnReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageDownload(context, new fileCallback() {
                    @Override
                    public void run(File file) {
                        // An image receipt is shown by ImageDownload itself; a PDF is only saved,
                        // so where it went is told.
                        if (file != null && file.getName().endsWith(".pdf")) {
                            BasePage.toastValidationMessage(context, "Receipt saved to " + file.getAbsolutePath(), com.norvalia.R.drawable.success);
                        } else if (!ResponseString.getStcode().equals("0")) {
                            BasePage.toastValidationMessage(context, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }
                }, objBean.getTrnNo()).onPreExecute("GetOfflineTransactionReceipt");
            }
        });
        return row;
    }

    static class listHolder {
        TextView txtTrnNo;
        TextView txtTrnDate;
        TextView txtService;
        TextView txtCustomerNo;
        TextView txtAmount;
        TextView txtStatus;
        Button btnReceipt;
    }
}
