/*
 * Looks up a transaction's status by either its transaction number or the customer's mobile
 * number, but not both. The button handler checks that exactly one field is filled, checks
 * connectivity and starts an asynchronous status request. Its callback opens
 * TransactionStatusReport when the shared status code is "0" and shows an error toast otherwise.
 * onCreateOptionsMenu also refreshes the member type and level kept in Constants, which the other
 * screens read when they build their menus.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity{

	EditText trnno, custmob;
	Button trnstatus_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionstatus);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TransactionStatus.this));
		}

		ActionBar actBar = getSupportActionBar();
		actBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(com.norvalia.R.string.trnstatus)+"</font>"));

        trnno = (EditText)findViewById(R.id.trnno);
		custmob = (EditText)findViewById(R.id.trn_custMob);
		trnstatus_btn = (Button)findViewById(R.id.btn_trnstatus);
		
		
		trnstatus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String trnno_text = trnno.getText().toString();
				String custmob_text = custmob.getText().toString();

				// only one of transaction number or customer mobile may be given
				if ((trnno_text.length() > 0) && (custmob_text.length() > 0)) {
					BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenterone), com.norvalia.R.drawable.error);
					return;
				}

				if ((trnno_text.length() == 0) && (custmob_text.length() == 0)) {
					BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), com.norvalia.R.drawable.error);
					return;
				}

                try {
					if (BasePage.isInternetConnected(TransactionStatus.this)) {

                        // Both field texts are passed, so the unused one is sent as an empty
                        // string; the field-name literals follow, and the request starts when
                        // onPreExecute receives the action name.
                        AsynctaskTrnStatus trnStatus = new AsynctaskTrnStatus(TransactionStatus.this, // context
                                new TrnStatusCallback() {
                                    @Override
                                    public void run(ArrayList<TrnReportStatusGeSe> output) {
                                        // Only the shared status code decides the outcome; the
                                        // result list is not read here.
                                        if (ResponseString.getStcode().equals("0")) {
                                            Intent i = new Intent(TransactionStatus.this, TransactionStatusReport.class);
                                            startActivity(i);
                                            overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                            // finish removes this screen, so when the user goes
                                            // back from TransactionStatusReport a new
                                            // TransactionStatus is started.
                                            finish();
                                        } else {
                                            BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.trnnotfound), com.norvalia.R.drawable.error);
                                        }
                                    }
                                },
                                trnno.getText().toString(),
                                custmob.getText().toString(),
                                "TRNNO",
                                "TRNDATE",
                                "CUSTOMERMOBILE",
                                "AMOUNT",
                                "STATUSTEXT",
                                "SERVICENAME",
                                "SERVICEID",
                                "SERVICETYPE",
                                "OPRID"

                        );
                        /// pass action code
                        trnStatus.onPreExecute("GetTransactionStatus");
                    } else {
                        BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are printed and logged to Crashlytics without telling the user.
                    Crashlytics.logException(e);
                }
            }
		});
	}





	@Override
	protected void onPause() {
		super.onPause();
		// Calls BaseActivity's closeProgressDialog each time this screen leaves the foreground,
		// including when the success callback starts the next screen.
		closeProgressDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {

			// Parses the member type and level into Constants, which TransactionReportInput and
			// TransactionStatusReport later compare without parsing. If the first parse succeeds
			// and the second fails, membertype is updated, rtlevel keeps its old value and no menu
			// is inflated.
			Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
			Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());

			MenuInflater inflater = getMenuInflater();
			if (Constants.membertype >= Constants.rtlevel) {
				inflater.inflate(com.norvalia.R.menu.menu_rt,menu);
			} else {
				inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
			}
		} catch (NumberFormatException e) {
			Crashlytics.logException(e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_signout) {
			logout(this);
		}   else if(item.getItemId() == com.norvalia.R.id.action_recharge_status){
			lastRechargeStatus(this);
		}
		// Every item is reported as handled, matched or not.
		return true;
	}

	@Override
	public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
			// Starts HomePage with FLAG_ACTIVITY_CLEAR_TOP, then super.onBackPressed finishes this
			// screen.
			Intent i = new Intent(TransactionStatus.this, HomePage.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
            super.onBackPressed();
        }
    }

}
