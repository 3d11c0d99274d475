/*
 * Records an offline recharge transaction in the local database from a form on screen. onCreate
 * binds the views, builds label-to-ID maps from paired resource arrays and stamps today's date.
 * Changing the service type reloads the operator spinner, and edits to amount or charge recompute
 * the total. Submit checks the fields in a fixed order, copies them into fields and shows a
 * confirmation dialog. Its OK button reads those fields later, gives the record the next id from
 * the stored table, inserts it and clears the form only if the insert succeeds.
 */
package com.quanotec.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflenTrnGese;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.R;
import com.quanotec.adapter.SPAdapterRecharge;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OfflineTranscation extends AppCompatActivity {
    /**
     * Static, so these date parts are shared by every instance of the screen; they are only used
     * to build currentdate in onCreate.
     */
    private static int fromyear, frommonth, fromday;
    String scustidno;
    String[] servicetypeArray, cashArray;
    String[] servicetypeArrayID, cashArrayID;
    ArrayAdapter<String> servicetypeAdapter, paymentmodeAdapter;
    SPAdapterRecharge spinnerAdapter;
    Spinner spinnerservicetype, spinnerpaymentmode, oprlist;
    /**
     * Map a spinner label to its ID from the parallel resource arrays, so the service-type ID and
     * payment-mode code come from the selected text.
     */
    HashMap<String, String> servicetypeMap, PaymentmodeMap;
    EditText et_name, et_custidno, et_regdno, et_alternativeno, et_amount, et_charge;
    TextView et_totalamt;
    Button btn_submit;
    String sname;
    String sregno = "", saltno = "";
    String samount;
    String scharge, stotalamt, smscode;
    String servicetypenm = "", txt_opr;
    Calendar calendar;
    AlertDialog.Builder builder;
    TextView tv_selectdate;
    String currentdate;
    BaseActivity baseActivity;
    ArrayList<OperatorListGeSe> operlistArray;
    String prepaidServiceType, dthServiceType, postpaidServiceType;
    Cursor cursor;
    /**
     * Rebuilt on each confirmed submit; it holds the single record passed to insertofflinetrn.
     */
    public ArrayList<OfflenTrnGese> listArray = null;
    public OfflenTrnGese offlenTrnGese;
    DatabaseHelper db;
    String TAG = "555";
    String OPerSelectedname = "", txt_paymentmode;
    /**
     * counter becomes the id of the new record; id_2 is the KeyID read from the stored table when
     * the table is not empty.
     */
    int counter = 0, id_2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_transcation);
        spinnerservicetype = findViewById(R.id.sertype);
        spinnerpaymentmode = findViewById(R.id.scash);
        oprlist = findViewById(R.id.soperatorlist);
        tv_selectdate = findViewById(R.id.tv_selectdate);
        et_name = findViewById(R.id.et_name);
        et_custidno = findViewById(R.id.et_custidno);
        et_regdno = findViewById(R.id.et_regdno);
        et_alternativeno = findViewById(R.id.et_alternativeno);
        et_amount = findViewById(R.id.et_amount);
        et_charge = findViewById(R.id.et_charge);
        et_totalamt = findViewById(R.id.et_totalamt);
        btn_submit = findViewById(R.id.btnsubmit);
        servicetypeArray = getResources().getStringArray(R.array.servicetypeoption);
        servicetypeArrayID = getResources().getStringArray(R.array.servicetypeID);
        cashArray = getResources().getStringArray(R.array.cashoption);
        cashArrayID = getResources().getStringArray(R.array.cashID);
        baseActivity = new BaseActivity();
        prepaidServiceType = getResources().getString(R.string.prepaidserviceid);
        dthServiceType = getResources().getString(R.string.dthserviceid);
        postpaidServiceType = getResources().getString(R.string.postpaidserviceid);
        operlistArray = new ArrayList<>();
        servicetypeMap = new HashMap<>();
        PaymentmodeMap = new HashMap<>();
        // The maps are filled only when label and ID arrays have the same length; on a mismatch a
        // toast is shown and the map stays empty.
        if (servicetypeArray.length == servicetypeArrayID.length) {
            for (int i = 0; i < servicetypeArray.length; i++) {
                servicetypeMap.put(servicetypeArray[i], servicetypeArrayID[i]);
            }
        } else {
            BasePage.toastValidationMessage(OfflineTranscation.this, "Error in Recharge List", com.norvalia.R.drawable.error);
        }
        if (cashArray.length == cashArrayID.length) {
            for (int i = 0; i < cashArray.length; i++) {
                PaymentmodeMap.put(cashArray[i], cashArrayID[i]);
            }
        } else {
            BasePage.toastValidationMessage(this, "Error in Recharge List", com.norvalia.R.drawable.error);
        }
        // The spinners show the label arrays, so a selected item's text is the key used in the
        // maps above.
        servicetypeAdapter = new ArrayAdapter<>(OfflineTranscation.this, android.R.layout.simple_list_item_1, servicetypeArray);
        spinnerservicetype.setAdapter(servicetypeAdapter);
        paymentmodeAdapter = new ArrayAdapter<>(OfflineTranscation.this, android.R.layout.simple_list_item_1, cashArray);
        spinnerpaymentmode.setAdapter(paymentmodeAdapter);
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        frommonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so one is added: an index of 2 becomes month 3.
        frommonth = frommonth + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        // Built once when the screen is created, as day/month/year without zero padding; every
        // record saved from this screen uses this date, even if the screen stays open past
        // midnight.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        tv_selectdate.setText(currentdate);
        spinnerservicetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                servicetypenm = spinnerservicetype.getSelectedItem().toString();
                // Looks up the ID of the chosen label; IDs "0", "1" and "2" load prepaid, DTH and
                // postpaid operators with codes "pr", "d" and "po". For any other ID the operator
                // spinner keeps its current list.
                txt_opr = servicetypeMap.get(servicetypenm);
                if (txt_opr.equals("0")) {
                    // operlistArray is replaced here and later indexed by the operator spinner's
                    // position on submit, so the adapter must be built from this same list.
                    operlistArray = baseActivity.OperatorList(OfflineTranscation.this, prepaidServiceType, "pr", TAG);
                    spinnerAdapter = new SPAdapterRecharge(OfflineTranscation.this, R.layout.spinner_item_row, operlistArray, "pr");
                    oprlist.setAdapter(spinnerAdapter);
                }

                if (txt_opr.equals("1")) {
                    operlistArray = baseActivity.OperatorList(OfflineTranscation.this, dthServiceType, "d", TAG);
                    spinnerAdapter = new SPAdapterRecharge(OfflineTranscation.this, R.layout.spinner_item_row, operlistArray, "d");
                    oprlist.setAdapter(spinnerAdapter);
                }
                if (txt_opr.equals("2")) {
                    operlistArray = baseActivity.OperatorList(OfflineTranscation.this, postpaidServiceType, "po", TAG);
                    spinnerAdapter = new SPAdapterRecharge(OfflineTranscation.this, R.layout.spinner_item_row, operlistArray, "po");
                    oprlist.setAdapter(spinnerAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        et_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Total is amount plus charge, with an empty charge counted as 0: amount "100"
                    // and charge "" give 100.0, charge "20" gives 120.0.
                    double amount = Double.parseDouble(et_amount.getText().toString());
                    // If amount is empty or not a number, parsing throws NumberFormatException,
                    // which is caught, so the total keeps its last value.
                    double charge = (et_charge.getText().toString().length() > 0) ? Double.parseDouble(et_charge.getText().toString()) : 0;
                    double totalamount = amount + charge;
                    et_totalamt.setText(String.valueOf(totalamount));
                } catch (NumberFormatException ex) {

                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_charge.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Same sum as the amount watcher, so editing either field refreshes the total;
                    // an empty amount again leaves the total unchanged.
                    double amount = Double.parseDouble(et_amount.getText().toString());
                    double charge = (et_charge.getText().toString().length() > 0) ? Double.parseDouble(et_charge.getText().toString()) : 0;
                    double totalamount = amount + charge;
                    et_totalamt.setText(String.valueOf(totalamount));
                } catch (NumberFormatException ex) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Checks run in order and stop at the first failure, showing one message and
                // focusing the field; operator position 0 counts as no operator chosen.
                if (oprlist.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(OfflineTranscation.this, getResources().getString(R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                } else if (et_name.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(OfflineTranscation.this, getResources().getString(R.string.plsentername), com.norvalia.R.drawable.error);
                    et_name.requestFocus();
                } else if (et_custidno.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(OfflineTranscation.this, getResources().getString(R.string.plsentercustid_no), com.norvalia.R.drawable.error);
                    et_custidno.requestFocus();
                } else if ((spinnerservicetype.getSelectedItemPosition() == 0 || spinnerservicetype.getSelectedItemPosition() == 2) && (et_custidno.getText().toString().length() != 10)) {
                    BasePage.toastValidationMessage(OfflineTranscation.this, getResources().getString(R.string.custvalidno), com.norvalia.R.drawable.error);
                    et_custidno.requestFocus();
                } else if (et_amount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(OfflineTranscation.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    et_amount.requestFocus();
                } else {
                    // The operator object is taken from operlistArray at the spinner's position,
                    // which relies on the list and adapter having the same order.
                    OperatorListGeSe operator = operlistArray.get(oprlist.getSelectedItemPosition());
                    OPerSelectedname = operator.getServiceName();
                    smscode = operator.getSMSCode();
                    servicetypenm = spinnerservicetype.getSelectedItem().toString();
                    // Re-reads the service type at submit time so the saved type matches what is
                    // on screen, not the last listener call.
                    txt_opr = servicetypeMap.get(servicetypenm);
                    listArray = new ArrayList<OfflenTrnGese>();
                    offlenTrnGese = new OfflenTrnGese();

                    db = new DatabaseHelper(OfflineTranscation.this);
                    // The payment-mode code comes from the map; the label itself is not saved.
                    String selectedpayment = spinnerpaymentmode.getSelectedItem().toString();
                    txt_paymentmode = PaymentmodeMap.get(selectedpayment);
                    sname = et_name.getText().toString();
                    scustidno = et_custidno.getText().toString();
                    sregno = et_regdno.getText().toString();
                    saltno = et_alternativeno.getText().toString();
                    samount = et_amount.getText().toString();
                    scharge = et_charge.getText().toString();
                    // The values are copied into fields now; the OK callback reads these copies,
                    // not the live views.
                    stotalamt = et_totalamt.getText().toString();

                    String msg = "";
                    // Summary for the user to confirm; it shows the customer ID labelled as mobile
                    // number, plus service type, operator and amount.
                    msg = "Service Type : " + servicetypenm + "\nOperator : " + OPerSelectedname + "\nMobile No : " + scustidno + "\nAmount : " + samount;
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss",
                            Locale.getDefault());
                    Date date = new Date();
                    // The time is taken when submit is pressed, not when OK is pressed, and joined
                    // with currentdate to form the stored date.
                    final String currentTime = dateFormat.format(date);
                    builder = new AlertDialog.Builder(OfflineTranscation.this);
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(com.norvalia.R.drawable.confirmation);
                    builder.setMessage(msg);
                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            // Cursor over the offline transaction table, read only to work out the
                            // next id.
                            cursor = db.getOfflineTrn(DatabaseHelper.sqtable_OfflinTRN);
                            offlenTrnGese.setServicetype(servicetypenm);
                            offlenTrnGese.setName(sname);
                            offlenTrnGese.setCustid(scustidno);
                            // Stored date combines the screen's start date with the submit time,
                            // e.g. "5/3/..." followed by "14:02:09".
                            offlenTrnGese.setDate(currentdate + " " + currentTime);
                            offlenTrnGese.setRegno(sregno);
                            offlenTrnGese.setAltno(saltno);
                            offlenTrnGese.setAmount(samount);
                            offlenTrnGese.setCash(txt_paymentmode);
                            offlenTrnGese.setOprsmscode(smscode);
                            offlenTrnGese.setCharge(scharge);
                            offlenTrnGese.setTotalamt(stotalamt);
                            // Next id follows the stored KeyID, or starts at 1 for an empty table
                            try {
                                if (cursor.getCount() == 0) {
                                    counter = cursor.getCount() + 1;
                                } else {
                                    id_2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("KeyID")));
                                    counter = id_2 + 1;
                                }
                            } finally {
                                cursor.close();
                            }
                            // The id is the computed counter: 1 for an empty table, otherwise the
                            // KeyID read plus one.
                            offlenTrnGese.setId(counter);
                            offlenTrnGese.setOpername(OPerSelectedname);
                            listArray.add(offlenTrnGese);
                            // Inserts the one-record list; the returned flag decides whether the
                            // form is cleared or kept for another try.
                            boolean flag = db.insertofflinetrn(DatabaseHelper.sqtable_OfflinTRN, listArray);
                            if (flag) {
                                BaseActivity.toastValidationMessage(OfflineTranscation.this, "Transaction accept successfully", com.norvalia.R.drawable.success);
                                // On success every input is reset so the next entry starts fresh;
                                // charge is reset to "0" rather than empty.
                                spinnerpaymentmode.setSelection(0);
                                spinnerservicetype.setSelection(0);
                                et_name.setText("");
                                et_custidno.setText("");
                                et_regdno.setText("");
                                et_alternativeno.setText("");
                                et_amount.setText("");
                                et_charge.setText("0");
                                et_totalamt.setText("");
                                oprlist.setSelection(0);
                                if (cursor != null) {
                                    cursor.close();
                                }
                            } else {
                                BaseActivity.toastValidationMessage(OfflineTranscation.this, "Transaction entry not completed", com.norvalia.R.drawable.error);
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; nothing is written and the typed
                            // values stay in the form.
                            btn_submit.setClickable(true);
                            dialog.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog closes only through OK or CANCEL.
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });
    }
}
