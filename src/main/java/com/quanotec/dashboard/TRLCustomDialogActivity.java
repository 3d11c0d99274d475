/*
 * Shows a topup's amount and order id with a remarks field, and sends an approve or reject request
 * for it. The amount, order id and wallet travel in the "topup" string array in the arguments and
 * are read back in onActivityCreated before the buttons are wired. Accept sends status "1" and
 * Reject sends "9", both through callWebService, which posts "TopupRequestAction" with
 * AsyncTaskCommon. On status code "0" from the shared ResponseString it toasts, dismisses and
 * calls the host activity's onFinishEditDialog; on any other code it dismisses and shows an error
 * toast.
 */
package com.quanotec.dashboard;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.R;

/*
 * Dialog used to call the web service that finally approves or rejects a topup request.
 */

public class TRLCustomDialogActivity extends DialogFragment {
    EditText editRemarks;
    TextView tamnt,txtoid;
    /**
     * remarks is overwritten on every button click; the other three start from the constructor and
     * are then replaced from the arguments.
     */
    String remarks,trl_amount,orid,wallet;
    Button btnAccept,btnReject;
    Context context;
    TextInputLayout inputlayoutId;
    BaseActivity ba;
    /** The system re-creates the dialog (after a rotation or a restore) through this one. */
    public TRLCustomDialogActivity() {
    }

    /**
     * Keeps the context, amount, order id and wallet in fields, and the last three in the
     * arguments too; onActivityCreated takes them back from there and callWebService reads them.
     */
    public TRLCustomDialogActivity(Context mcContext, String amount,String oid, String mwallet) {
        context = mcContext;
        trl_amount=amount;
        orid=oid;
        wallet=mwallet;
        Bundle args = new Bundle();
        args.putStringArray("topup", new String[]{amount, oid, mwallet});
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The views are looked up here, so the fields stay null until this runs, and
        // onActivityCreated depends on them being set.
        View view= inflater.inflate(R.layout.trl_customdialoglayout, null, false);

        /*Create Required obejects*/
        editRemarks =  view.findViewById(R.id.remarks);
        inputlayoutId =  view.findViewById(R.id.inputlayoutId);
        txtoid =  view.findViewById(R.id.dialog_oid);
        tamnt =  view.findViewById(R.id.topup_amnt);
        btnAccept =  view.findViewById(R.id.btnAccept);
        btnReject =  view.findViewById(R.id.btnReject);
        ba=new BaseActivity();
        inputlayoutId.setHint("Remarks");
        getDialog().setTitle("Topup");
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A re-created dialog has only its arguments, and the new screen as its context.
        String[] topup = getArguments().getStringArray("topup");
        // Indices 0, 1 and 2 follow the order used in the constructor: amount, order id, wallet.
        trl_amount=topup[0];
        orid=topup[1];
        wallet=topup[2];
        context = getActivity();
        tamnt.setText(trl_amount);
        txtoid.setText(orid);
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarks=editRemarks.getText().toString();
                // Reject sends status "9" with whatever remarks text is present, which may be
                // empty.
                callWebService(trl_amount,orid,remarks,"9");
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept reads the remarks text at click time and sends status "1".
                remarks=editRemarks.getText().toString();
                callWebService(trl_amount,orid,remarks,"1");
            }
        });
    }
    public void callWebService(String amount,String oid,String remark,String status){
        try {
            // Without a connection no request is built and only the error toast is shown.
            if (BaseActivity.isInternetConnected(getActivity())) {

                // The callback takes success or failure from the static ResponseString fields, not
                // from its result argument.
                AsyncTaskCommon onlineRequest = new AsyncTaskCommon(getActivity(), new callback() {
                    @Override
                    public void run(final String result) {
                        if (ResponseString.getStcode().equals("0")) {
                            Toast.makeText(context, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                            getDialog().dismiss();
                            // The hosting activity has to implement DialogClickListener, or this
                            // cast fails.
                            DialogClickListener activity = (DialogClickListener) getActivity();
                            activity.onFinishEditDialog();

                        } else {
                            getDialog().dismiss();
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }

                },oid,amount, status, wallet, remark,"","","");
                // Hands the action name "TopupRequestAction" to onPreExecute; the constructor
                // above receives order id, amount, status, wallet and remark, followed by three
                // empty strings.
                onlineRequest.onPreExecute("TopupRequestAction");

            } else {
                BasePage.toastValidationMessage(getActivity(), getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }

        }catch (Exception e){
            // Any exception while building or starting the request is printed and logged to
            // Crashlytics, and the dialog stays open.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
