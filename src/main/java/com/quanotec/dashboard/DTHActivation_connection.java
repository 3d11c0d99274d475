/*
 * Drives a DTH activation form in which choosing an operator requests box-type, connection-type
 * and language lists from a web service, and choosing from those three requests offer packs. The
 * Next button then opens the customer screen. Each choice is written into static fields of
 * Constants rather than into fields of the activity, and the async callbacks, spinner listeners
 * and click handler all read and write those fields. The expected order is operator, then the
 * three detail spinners, then the offer pack and connection count. clearAllVariable and
 * refereshAllSpinner reset that shared state after the customer step succeeds or a list fetch
 * fails; clearAllVariable also runs when leaving by back.
 */
package com.quanotec.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AsyncLib.AsyncDTHActivationConnection;
import com.norvalia.AsyncLib.AsyncDTHOfferList;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DTHConnectionCallback;
import com.norvalia.InterfaceLib.DTHofferCallback;
import com.quanotec.adapter.SPAdapterRecharge;
import com.quanotec.adapter.SpinnerAdapterDTHBox_Type;
import com.quanotec.adapter.SpinnerAdapterDTHConnection_Type;
import com.quanotec.adapter.SpinnerAdapterDTHLanguange;
import com.quanotec.adapter.SpinnerAdapterDTHOffer;

import java.util.ArrayList;

public class DTHActivation_connection extends BaseActivity {

    /**
     * Operator spinner, filled by refereshOPRSpinner through spinnerAdapter; its selection sets
     * the service id that every later request uses.
     */
    Spinner oprlist;

    Spinner spinnerboxType, spinnerconnectionType, spinnerlanguange, spinnerofferPack;

    RadioGroup radionoofconnection;
    Button btn_next;
    TextView offer, oamount, odisc;
    LinearLayout offer_layout;

    SPAdapterRecharge spinnerAdapter;

    SpinnerAdapterDTHBox_Type btl;
    SpinnerAdapterDTHConnection_Type ctl;
    SpinnerAdapterDTHLanguange lgl;
    SpinnerAdapterDTHOffer offerAdapter;

    /**
     * Rows last picked in the three detail spinners; each one is kept only long enough to copy its
     * id into Constants.
     */
    ActivationDetails bglDetail, ctlDetail, lglDetail;

    DTHOffer offerDetail;

    /**
     * Operators returned by OperatorList; the same list backs spinnerAdapter, so spinner positions
     * index into it.
     */
    ArrayList<OperatorListGeSe> DTHList;
    String dthServiceType;
    String[] conections = { "Select", "1", "2","3","4","5"};
    /**
     * Passed to OperatorList and used as the prefix of the error toast in
     * onRequestPermissionsResult.
     */
    String TAG="855";
    /**
     * Request code for the customer screen; onActivityResult resets the form only for this code
     * with RESULT_OK.
     */
    int dthactivation_cutomer_code = 89;
    BaseActivity ba;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.quanotec.R.layout.dthactivation_connection);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.quanotec.R.string.dth_activation) + "</font>"));


        spinnerboxType = (Spinner) findViewById(com.quanotec.R.id.boxType);
        spinnerconnectionType = (Spinner) findViewById(com.quanotec.R.id.connectionType);
        spinnerofferPack = (Spinner) findViewById(com.quanotec.R.id.offerPack);
        spinnerlanguange = (Spinner) findViewById(com.quanotec.R.id.languange);
        radionoofconnection = (RadioGroup) findViewById(com.quanotec.R.id.noofconnection);

        btn_next = (Button) findViewById(com.quanotec.R.id.btn_next);
        offer_layout = (LinearLayout) findViewById(com.quanotec.R.id.offer_layout);
        offer = (TextView) findViewById(com.quanotec.R.id.offer);
        oamount = (TextView) findViewById(com.quanotec.R.id.oamount);
        odisc = (TextView) findViewById(com.quanotec.R.id.odisc);
        oprlist = (Spinner) findViewById(com.quanotec.R.id.oprList);
        ba=new BaseActivity();

        // Offer details stay hidden until a real offer row is chosen in the offer spinner.
        offer_layout.setVisibility(View.GONE);
        // Service-type id from resources, handed to OperatorList so it loads the DTH operators.
        dthServiceType = getResources().getString(com.quanotec.R.string.dthserviceid);
        refereshOPRSpinner();
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int postion, long arg3) {


                // spinnerAdapter is built in refereshOPRSpinner above, so the row at this position
                // comes from DTHList; mOpcode is an inherited field.
                OperatorListGeSe row = spinnerAdapter.getItem(postion);
                mOpcode = row.getSMSCode();
                Constants.dthactivation_serviceid=row.getServiceId();

                // The box, connection and language lists are requested only when the chosen
                // operator row carries a service id.
                if (Constants.dthactivation_serviceid != null && Constants.dthactivation_serviceid != "") {
                    callConnectionWebService();
                }


            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinnerboxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Positions match Constants.bglArray because refereshBTLSpinner built this
                // spinner's adapter from that same list.
                bglDetail = Constants.bglArray.get(position);
                if (bglDetail != null) {

                    Constants.dthactivation_boxtypeId = bglDetail.getBoxTypeId();
                }

                // The same three-id check appears in all three detail listeners, so changing any
                // of box type, connection type or language requests the offer list again.
                if (Constants.dthactivation_boxtypeId != "" && Constants.dthactivation_connectionId != "" && Constants.dthactivation_languangeId != "") {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerconnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Indexes Constants.ctlArray, the list behind the connection-type adapter.
                ctlDetail = Constants.ctlArray.get(position);
                if (ctlDetail != null) {

                    Constants.dthactivation_connectionId = ctlDetail.getConnectionId();
                }

                if (Constants.dthactivation_boxtypeId != "" && Constants.dthactivation_connectionId != "" && Constants.dthactivation_languangeId != "") {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerlanguange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Indexes Constants.lglArray, the list behind the language adapter.
                lglDetail = Constants.lglArray.get(position);
                if (lglDetail != null) {

                    Constants.dthactivation_languangeId = lglDetail.getLanguangeId();
                }

                if (Constants.dthactivation_boxtypeId != "" && Constants.dthactivation_connectionId != "" && Constants.dthactivation_languangeId != "") {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerofferPack.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Indexes Constants.offerArray, the list refereshOfferSpinner built the offer
                // adapter from.
                offerDetail = Constants.offerArray.get(position);
                // A row named "Select" (case ignored) acts as a placeholder. For it the details
                // panel is hidden; any other row fills the three text views and shows the panel.
                if (offerDetail != null && !offerDetail.getOfferName().equalsIgnoreCase("Select")) {


                    Constants.dthactivation_offerId = offerDetail.getOfferId();
                    offer.setText(offerDetail.getOfferName());
                    oamount.setText(offerDetail.getOfferAmount());
                    odisc.setText(offerDetail.getOfferDisc());
                    offer_layout.setVisibility(View.VISIBLE);
                } else {

                    offer_layout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the five radio buttons to the count strings "1" to "5". Any other id, such as the
        // -1 sent by clearCheck, leaves the count unchanged.
        radionoofconnection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == com.quanotec.R.id.one) {
                    Constants.dthactivation_totalConnection = "1";
                } else if (checkedId == com.quanotec.R.id.two) {
                    Constants.dthactivation_totalConnection = "2";

                } else if (checkedId == com.quanotec.R.id.three) {
                    Constants.dthactivation_totalConnection = "3";
                } else if (checkedId == com.quanotec.R.id.four) {
                    Constants.dthactivation_totalConnection = "4";

                } else if (checkedId == com.quanotec.R.id.five) {
                    Constants.dthactivation_totalConnection = "5";
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Next goes ahead only when the shared fields pass this check. The customer screen
                // is started for a result so that onActivityResult can reset the form afterwards.
                if (Constants.dthactivation_serviceid != "" && Constants.dthactivation_offerId != "" && Constants.dthactivation_boxtypeId != "" && Constants.dthactivation_connectionId != null && Constants.dthactivation_languangeId != "" && Constants.dthactivation_totalConnection != "") {

                    Intent it = new Intent(DTHActivation_connection.this, DTHActivation_customer.class);
                    startActivityForResult(it, dthactivation_cutomer_code);

                } else {
                    toastValidationMessage(DTHActivation_connection.this, "Please Select All Details", com.norvalia.R.drawable.error);

                }
            }

        });


    }


    /**
     * Requests the offer list for the current service, box type and connection ids. Without a
     * connection nothing is sent, and exceptions are only printed. The callback treats a status
     * code of "0" as success.
     */
    private void callOfferService() {

        try {
            if (isInternetConnected(this))
            {
                AsyncDTHOfferList asyncTaskRunner = new AsyncDTHOfferList(this, new DTHofferCallback() {

                    @Override
                    public void run(ArrayList<DTHOffer> result) {

                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            // The offers are read from the static activationArray of
                            // AsyncDTHOfferList, not from the result argument. They are stored in
                            // Constants because refereshOfferSpinner and the offer listener read
                            // them there.
                            Constants.offerArray = AsyncDTHOfferList.activationArray;
                            refereshOfferSpinner();


                        } else {
                            // On a non-zero status the offer list and the offer id are dropped and
                            // the offer spinner is emptied, so the Next check rejects a stale
                            // offer.
                            Constants.offerArray = null;
                            Constants.dthactivation_offerId = "";
                            spinnerofferPack.setAdapter(null);
                        }
                    }

                }, Constants.dthactivation_serviceid, Constants.dthactivation_boxtypeId, Constants.dthactivation_connectionId);
                // The request is started by calling onPreExecute with the service method name.
                asyncTaskRunner.onPreExecute("DA_GetOfferList");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }


    /**
     * Requests the box-type, connection-type and language lists for the chosen operator's service
     * id. As with the offer request, nothing is sent without a connection and exceptions are only
     * printed.
     */
    private void callConnectionWebService() {

        try {
            if (isInternetConnected(this)) {
                AsyncDTHActivationConnection asyncTaskRunner = new AsyncDTHActivationConnection(this, new DTHConnectionCallback() {

                    @Override
                    public void run(ArrayList<ActivationDetails> result) {

                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            // The three lists are copied into Constants before the refresh calls,
                            // because each refresh method builds its adapter from Constants and
                            // skips a null list.
                            Constants.bglArray = AsyncDTHActivationConnection.bglArray;
                            Constants.ctlArray = AsyncDTHActivationConnection.ctlArray;
                            Constants.lglArray = AsyncDTHActivationConnection.lglArray;
                            refereshBTLSpinner();
                            refereshCTLSpinner();
                            refereshLGLSpinner();
                        } else {
                            // On failure all shared selections are cleared, the spinners are
                            // reset, and the server's status message is shown as an error toast.
                            clearAllVariable();
                            refereshAllSpinner();
                            toastValidationMessage(DTHActivation_connection.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }

                }, Constants.dthactivation_serviceid);
                asyncTaskRunner.onPreExecute("DA_GetBCLList");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Resets every shared field. The four lists become null and the six ids become "". The offer
     * panel is hidden.
     */
    private void clearAllVariable() {
        Constants.bglArray = null;
        Constants.lglArray = null;
        Constants.ctlArray = null;
        Constants.offerArray = null;
        // clearCheck reports id -1 to the radio listener, which matches no branch; the count is
        // blanked two lines below.
        radionoofconnection.clearCheck();
        Constants.dthactivation_serviceid = "";
        Constants.dthactivation_boxtypeId = "";
        Constants.dthactivation_connectionId = "";
        Constants.dthactivation_languangeId = "";
        Constants.dthactivation_offerId = "";
        Constants.dthactivation_totalConnection = "";

        offer_layout.setVisibility(View.GONE);
    }

    /**
     * Moves the operator spinner back to its first row and detaches the adapters of the four
     * dependent spinners. If the operator spinner was on another row, this selection change runs
     * its listener again for row 0.
     */
    private void refereshAllSpinner() {
        oprlist.setSelection(0);
        spinnerboxType.setAdapter(null);
        spinnerconnectionType.setAdapter(null);
        spinnerlanguange.setAdapter(null);
        spinnerofferPack.setAdapter(null);
    }



    /**
     * Reloads the operator list through the inherited OperatorList and attaches a new adapter. Any
     * earlier list is cleared first, and the field is then pointed at the returned list.
     */
    private void refereshOPRSpinner()
    {
        if (DTHList != null && DTHList.size() > 0) {

            DTHList.clear();

        }

        DTHList = OperatorList(this, dthServiceType,"d",TAG);

        spinnerAdapter = new SPAdapterRecharge(this, com.quanotec.R.layout.spinner_item_row,
                DTHList,"d");
        oprlist.setAdapter(spinnerAdapter);


    }

    /**
     * Builds a new box-type adapter from Constants.bglArray. When the list is null, the spinner
     * keeps whatever adapter it had, or none after refereshAllSpinner.
     */
    private void refereshBTLSpinner() {
        if (Constants.bglArray != null) {

            btl = new SpinnerAdapterDTHBox_Type(this,
                    com.norvalia.R.layout.listview_raw, Constants.bglArray);

            btl.notifyDataSetChanged();
            spinnerboxType.setAdapter(btl);


        }

    }

    /**
     * Same pattern as refereshBTLSpinner, for connection types from Constants.ctlArray.
     */
    private void refereshCTLSpinner() {
        if (Constants.ctlArray != null) {

            ctl = new SpinnerAdapterDTHConnection_Type(this,
                    com.norvalia.R.layout.listview_raw, Constants.ctlArray);
            ctl.notifyDataSetChanged();
            spinnerconnectionType.setAdapter(ctl);

        }

    }

    /**
     * Same pattern, for offer packs from Constants.offerArray. It runs only after a successful
     * offer request.
     */
    private void refereshOfferSpinner() {
        if (Constants.offerArray != null) {

            offerAdapter = new SpinnerAdapterDTHOffer(this,
                    com.norvalia.R.layout.listview_raw, Constants.offerArray);
            offerAdapter.notifyDataSetChanged();
            spinnerofferPack.setAdapter(offerAdapter);

        }

    }

    /**
     * Same pattern, for languages from Constants.lglArray.
     */
    private void refereshLGLSpinner() {
        if (Constants.lglArray != null) {

            lgl = new SpinnerAdapterDTHLanguange(this,
                    com.norvalia.R.layout.listview_raw, Constants.lglArray);
            lgl.notifyDataSetChanged();
            spinnerlanguange.setAdapter(lgl);


        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The form is reset only when the customer screen started with this request code returns
        // RESULT_OK. A cancel or other result keeps the current selections.
        if (requestCode == dthactivation_cutomer_code && resultCode == Activity.RESULT_OK) {

            clearAllVariable();
            refereshAllSpinner();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer. Otherwise it clears the shared state and
        // returns to HomePage with CLEAR_TOP, then finishes this activity.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            clearAllVariable();
            Intent it = new Intent(DTHActivation_connection.this, HomePage.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Members whose type is at or above the rt level get the larger menu; all others get the
        // sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sign-out and recharge-status actions are delegated to inherited helpers. Every item
        // reports as handled.
        if (item.getItemId() == com.quanotec.R.id.action_signout) {
            logout(DTHActivation_connection.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(DTHActivation_connection.this);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the inherited progress dialog when the screen leaves the foreground.
        closeProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only request code 1 is handled. When the first permission is granted the operator list
        // is reloaded, and a failed reload shows an error toast prefixed with TAG. When it is
        // denied, a permission message is shown.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    try
                    {
                        refereshOPRSpinner();

                    } catch (Exception e)
                    {
                        toastValidationMessage(this,TAG+ " - " +getResources().getString(com.norvalia.R.string.error_occured),com.norvalia.R.drawable.error);
                        e.printStackTrace();
                    }


                } else {
                    toastValidationMessage(this, "Permission Compulsary for Image Save", com.norvalia.R.drawable.error);

                }
                break;
        }
    }
}
