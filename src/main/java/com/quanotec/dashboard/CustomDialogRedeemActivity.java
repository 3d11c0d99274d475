/*
 * Shows a dialog for redeeming discount commission. The amount field is prefilled with the current
 * commission from ResponseString, and the submit button checks the entered amount against that
 * commission before a valid amount is sent through AsynctaskgetBalance. onCreateView hides the
 * transaction views and the accept button and relabels the reject button as submit.
 * onActivityCreated fills the fields and wires that button to validation, which calls
 * callWebService. On a success status the dialog closes and the host activity is told through
 * DialogClickListener.
 */
package com.quanotec.dashboard;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotec.R;

public class CustomDialogRedeemActivity extends DialogFragment {
    EditText editAmount;
    TextView txtoid, try_id, try_amnt;
    Button btnAccept, btnReject;
    String orid;
    String trl_amount;
    TextInputLayout til;
    BaseActivity baseActivity;


    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        View v = paramLayoutInflater.inflate(R.layout.trl_customdialoglayout, null, false);

        editAmount = (EditText) v.findViewById(R.id.remarks);
        txtoid = (TextView) v.findViewById(R.id.dialog_oid);
        try_id = (TextView) v.findViewById(R.id.try_id);
        try_amnt = (TextView) v.findViewById(R.id.try_amnt);
        btnReject = (Button) v.findViewById(R.id.btnReject);
        btnAccept = (Button) v.findViewById(R.id.btnAccept);
        til = (TextInputLayout) v.findViewById(R.id.inputlayoutId);
        baseActivity = new BaseActivity();
        getDialog().setTitle("Redeem Discount");
        // Only the amount field, the order text and btnReject stay visible, so btnReject is the
        // single action.
        try_id.setVisibility(View.GONE);
        try_amnt.setVisibility(View.GONE);
        btnAccept.setVisibility(View.GONE);
        btnReject.setText(getResources().getString(com.norvalia.R.string.btn_submit));
        til.setHint("Amount");
        // The layout's remarks field takes text; here it holds the amount that submit parses.
        editAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the amount field and the order text show the commission, so by default the full
        // commission is offered.
        editAmount.setText(ResponseString.getCommision());
        txtoid.setText(ResponseString.getCommision());

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit the redeem amount

                String amountText = editAmount.getText().toString();
                // Empty or unparseable input becomes 0 and fails the positive check below. The
                // field takes only a decimal number.
                double amount;
                try {
                    amount = amountText.isEmpty() ? 0 : Double.parseDouble(amountText);
                } catch (NumberFormatException e) {
                    amount = 0;
                }

                // The commission string is read again on each tap and serves as the inclusive
                // upper bound. Example: with commission "150.00", input "200" shows "Amount not
                // more than 150.0", input "" or "0" shows the enter-amount error, and "150"
                // passes.
                double maxamount = Double.parseDouble(ResponseString.getCommision());

                if (amount <= 0) {
                    til.setErrorEnabled(true);
                    til.setError(getResources().getString(com.norvalia.R.string.plsenteramnt));
                    editAmount.requestFocus();
                } else if (amount > maxamount) {
                    til.setErrorEnabled(true);
                    til.setError("Amount not more than " + maxamount);
                    editAmount.requestFocus();
                } else {
                    callWebService(amount);
                }
            }
        });
    }

    public void callWebService(double amount) {
        try {
            if (BaseActivity.isInternetConnected(getActivity())) {
                callback myCallBack = new callback() {
                    @Override
                    public void run(String result) {
                        // Success is judged by the shared status code, not by result. "0" closes
                        // the dialog, and any other code shows the server message as an error
                        // toast.
                        if (ResponseString.getStcode().equals("0")) {

                            getDialog().dismiss();
                            // The host activity is cast to DialogClickListener here, so it must
                            // implement that interface to receive completion.
                            DialogClickListener md = (DialogClickListener) getActivity();
                            md.onFinishEditDialog();

                        } else {
                            BasePage.toastValidationMessage(getActivity() , ResponseString.getStmsg(),com.norvalia.R.drawable.error);
                        }

                    }
                };

                String DISCOUNT_USER = "";
                // The amount goes to the task together with the "BALANCE" and "DISCOUNT" markers,
                // and the request starts with the "RedeemDiscount" label.
                AsynctaskgetBalance asynctaskgetBalance = new AsynctaskgetBalance(getActivity(), myCallBack, DISCOUNT_USER, amount, 0, "", "", "BALANCE", "DISCOUNT", true);
                asynctaskgetBalance.onPreExecute("RedeemDiscount");
            } else {
                BasePage.toastValidationMessage(getActivity(), getResources().getString(com.norvalia.R.string.checkinternet),com.norvalia.R.drawable.error);
            }
        } catch (Exception ex) {
            // An exception while setting up the request is printed and logged to Crashlytics, and
            // the dialog stays open.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }


}
