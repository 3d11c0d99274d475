/*
 * Verifies a typed one-time code with the VerifyLoginOTP service from a dialog. The code is sent
 * exactly as typed, with no local check of length or format. ServiceRequest.send hands the reply
 * to a callback, and that callback reads the outcome from the static ResponseString rather than
 * from the JSON it is given.
 */
package com.quanotec.dashboard;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AsyncLib.ServiceRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.quanotec.R;

import org.json.JSONObject;

/**
 * Asks for the OTP that a login from a new device needs. Once the server takes it, the login id
 * is recorded in OTPStatus, so the next login from this device asks none, and the home page opens.
 */
public class LoginOTP extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_otp_layout, container, false);
        final EditText otp = view.findViewById(R.id.otp);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceRequest.send(getActivity(), "VerifyLoginOTP", sRequestClass.request("VerifyLoginOTP", otp.getText().toString()), true, new ServiceRequest.Reply() {
                    @Override
                    public void run(JSONObject mrresp) {
                        // Status code "0" is the only success. Any other code keeps the dialog
                        // open and shows the server's message, so the user can type the code
                        // again.
                        if (ResponseString.getStcode().equals("0")) {
                            // The OTPStatus row is written before the dialog closes, storing "1"
                            // against the login id that ResponseString now holds.
                            new DatabaseHelper(getActivity()).saveOTPStatus(DatabaseHelper.sqtable_OTPStatus, ResponseString.getLoginId(), "1");
                            dismiss();
                            startActivity(new Intent(getActivity(), HomePage.class));
                        } else {
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }
                });
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is stored and no page opens.
                dismiss();
            }
        });
        return view;
    }
}
