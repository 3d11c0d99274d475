/*
 * Builds a bill-payment form at runtime from a field list the server returns, then verifies and
 * submits the values entered. getFieldDetails posts a SOAP envelope and parses the JSON inside the
 * reply. It creates one labelled spinner for each master or choice field, each filled by its own
 * second request, and one text input for every other field. Each view is tagged with its field id
 * so the verify, confirm and submit handlers can find it again. Values are joined as id|value
 * pairs separated by '$' and sent with the device location, which getlocation and
 * requestPermission keep in static strings. Submitting needs that location first, and the user
 * confirms a name:value summary before the payment call is made.
 */
package com.norvalia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.UBSerFieldGeSe;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind one service's dynamic form; it is also the PermissionHelper callback, so
 * location permission results come back to onPermissionsGranted.
 */
public class OSerDynamicDetail extends BasePage implements PermissionListener {

    /**
     * Set from the ISVBE flag of the field-list reply, where 1 means true; when true the verify
     * button is shown and wired beside submit.
     */
    private boolean IsVerifyButtonEnable = false;

    /* GeoLocation*/
    static String longitude = "", latitude = "", accuracy = "";
    /**
     * Created only when no last known location exists; requestPermission then uses it to ask for a
     * fresh fix.
     */
    private EasyLocationUtility locationUtility;
    /**
     * Built each time requestPermission finds location permission missing; its results arrive in
     * onPermissionsGranted under request code 5000.
     */
    private PermissionHelper permissionHelper;
    /**
     * Permission list last passed to requestPermission from getlocation; onPermissionsGranted
     * compares its length with the granted list before trying again.
     */
    String[] mStringArray;
    /**
     * serviceId and title come from the launching intent; resStr holds the latest request payload
     * before it is wrapped in a SOAP envelope; fieldData holds the name:value summary that
     * utilityconfirm builds for the confirm dialog.
     */
    String title, serviceId, resStr, fieldData;
    /**
     * Fine and coarse location; both must be held before getlocation reads a position.
     */
    String[] PERMISSIONS;
    /**
     * Separate BasePage instance used for helpers such as soapRequestdata, ErrorChecking,
     * checkSMSPin and lastRechargeStatus.
     */
    BasePage base;
    /**
     * Last SOAP envelope built; each master request and verify overwrite it, so a request that
     * needs its own copy captures it in a final local.
     */
    String envelope;
    /**
     * Receives the generated form once the field list is parsed; verify, submit and utilityconfirm
     * search it by tag.
     */
    FrameLayout container;
    /**
     * Field definitions in server order; the view-building loop and all three readers walk it in
     * the same order, so the joined values keep that order.
     */
    ArrayList<UBSerFieldGeSe> fieldArray;
    Button btnverify, btnsubmit;
    LinearLayout btn_layout;
    /**
     * Holds the raw STMSG value so the parser can tell a list of entries from a single object.
     */
    public Object objectType;
    /**
     * Confirm dialog builder, rebuilt on every submit tap that passes validation.
     */
    AlertDialog.Builder builder;

    /**
     * Reads the service id and name from the launching intent, starts the location lookup (or
     * first asks for location permission) and requests the field list that builds the form.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail_layout);

        ActionBar actionBar=getSupportActionBar();

        // The action bar takes the status-bar color, and the service name is shown in white
        // through an HTML font tag.
        Drawable colorDrawable = new ColorDrawable(this.getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);

        Intent intent = getIntent();
        serviceId = intent.getStringExtra("ServiceId");
        title = intent.getStringExtra("ServiceName");

        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Results for request code 1 return through onRequestPermissionsResult, which calls
        // getlocation once both permissions are held.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        btn_layout = findViewById(R.id.btn_layout);
        btnverify = findViewById(R.id.btnverify);
        btnsubmit = findViewById(R.id.btnsubmit);
        container = findViewById(R.id.detail_container);
        // base must exist before getFieldDetails, because that method uses it to build the SOAP
        // envelope.
        base=new BasePage();

        // getFieldDetails is asynchronous; the form and its real button listeners appear only
        // after the reply is parsed.
        getFieldDetails();


        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Fetches the field list for serviceId and builds the form from it. Work happens in the
     * response callback: STCODE "0" creates the views and wires the buttons, while any other code
     * shows STMSG in a toast. Every reply path, errors included, closes the progress dialog opened
     * here.
     */
    void getFieldDetails() {

        try {
            showProgressDialog(OSerDynamicDetail.this);
            // UBGFL request payload for this service, then wrapped as the UB_GetFieldList SOAP
            // call.
            resStr = sRequestClass.getServiceField("UBGFL", serviceId);
            envelope = base.soapRequestdata(resStr, "UB_GetFieldList");

            // The same service.asmx endpoint serves the field list, the master lists and bill
            // verify.
            String url = CommonSettingGeSe.getURL() + "service.asmx";

            // Posted through AndroidNetworking at high priority, with the envelope bytes as the
            // raw body.
            AndroidNetworking.post(url)
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("UB_GetFieldList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("581",response);


                            AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");

                            try {
                                // The JSON sits inside the SOAP text, so the span from the first
                                // '{' through the last '}' is parsed; for <r>{"MRRESP":{...}}</r>
                                // only the braces part is kept. A reply with no braces makes
                                // substring throw, and the generic catch below turns that into an
                                // error toast.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject jsonObjectMRResp = jsonObject.getJSONObject("MRRESP");

                                // STCODE is stored in the shared ResponseString holder; "0" is the
                                // success code throughout this activity.
                                ResponseString.setStcode(jsonObjectMRResp.getString("STCODE"));

                                if (ResponseString.getStcode().equals("0")) {

                                    // A new list is made on every successful reply; the button
                                    // listeners read this field, not a copy of it.
                                    fieldArray = new ArrayList<>();
                                    objectType = jsonObjectMRResp.get("STMSG");

                                    // STMSG is a JSON array when the service has several fields
                                    // and a single object when it has one; both branches map the
                                    // same keys.
                                    if (objectType instanceof JSONArray) {
                                        JSONArray jsonArray = jsonObjectMRResp.getJSONArray("STMSG");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject JsonObj = jsonArray.getJSONObject(i);

                                            UBSerFieldGeSe field = new UBSerFieldGeSe();

                                            field.setFieldId(JsonObj.getString("FLDID"));
                                            field.setFieldName(JsonObj.getString("FLDNAME"));
                                            field.setFieldType(JsonObj.getString("FLDTYPE"));
                                            // MAXLEN becomes the length filter on text inputs;
                                            // ISPF marks fields that verify requires; ISAF marks
                                            // the amount field that verify fills in.
                                            field.setMaxlength(JsonObj.getInt("MAXLEN"));
                                            field.setPrimaryField(JsonObj.getInt("ISPF"));
                                            field.setAmountField(JsonObj.getInt("ISAF"));

                                            // ISMND equal to 1 makes the field mandatory for
                                            // submit; any other number leaves it optional.
                                            if (JsonObj.getInt("ISMND") == 1) {
                                                field.setMandatory(true);
                                            } else {
                                                field.setMandatory(false);
                                            }

                                            fieldArray.add(field);
                                        }
                                    } else {
                                        JSONObject JsonObj = jsonObjectMRResp.getJSONObject("STMSG");

                                        UBSerFieldGeSe field = new UBSerFieldGeSe();

                                        field.setFieldId(JsonObj.getString("FLDID"));
                                        field.setFieldName(JsonObj.getString("FLDNAME"));
                                        field.setFieldType(JsonObj.getString("FLDTYPE"));
                                        field.setMaxlength(JsonObj.getInt("MAXLEN"));
                                        field.setPrimaryField(JsonObj.getInt("ISPF"));
                                        field.setAmountField(JsonObj.getInt("ISAF"));

                                        if (JsonObj.getInt("ISMND") == 1) {
                                            field.setMandatory(true);
                                        } else {
                                            field.setMandatory(false);
                                        }

                                        fieldArray.add(field);
                                    }


                                    // getInt throws when ISVBE is absent, which sends the whole
                                    // reply to the error toast, and no form is shown.
                                    IsVerifyButtonEnable = jsonObjectMRResp.getInt("ISVBE") == 1;

                                    // One vertical layout holds every generated row; its padding
                                    // is the horizontal activity margin on all four sides.
                                    int marginSide = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
                                    LinearLayout layoutX = new LinearLayout(OSerDynamicDetail.this);

                                    layoutX.setOrientation(LinearLayout.VERTICAL);

                                    // Views are added in fieldArray order. Master and choice
                                    // fields, matched in any case, get a label and a spinner
                                    // tagged "spinner"+id; every other type gets an EditText
                                    // tagged "txtField"+id inside a TextInputLayout.
                                    for (int i = 0; i < fieldArray.size(); i++) {
                                        if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master") ||
                                                fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {

                                            TextView textView = new TextView(OSerDynamicDetail.this);
                                            textView.setText(fieldArray.get(i).getFieldName());
                                            LinearLayout.LayoutParams layoutParams2 = setLayoutParam(0);

                                            textView.setLayoutParams(layoutParams2);
                                            layoutX.setPadding(marginSide, marginSide, marginSide, marginSide);
                                            layoutX.addView(textView, layoutParams2);

                                            final Spinner spinner = new Spinner(OSerDynamicDetail.this);


                                            // This tag is how verify, submit and utilityconfirm
                                            // find the spinner, so it must match the "spinner"+id
                                            // lookups there.
                                            spinner.setTag("spinner" + fieldArray.get(i).getFieldId());

                                            // Row 0 is the "--- Select ---" placeholder with an
                                            // empty value, so a selected position of 0 counts as
                                            // nothing chosen.
                                            MasterDataGeSe obj = new MasterDataGeSe();
                                            obj.setDisplay_field("--- Select ---");
                                            obj.setValue_field("");
                                            // Each spinner owns its own MasterRows, captured by
                                            // the response listener below, so replies for
                                            // different fields fill different lists.
                                            final MasterRows fieldMaster = new MasterRows();
                                            fieldMaster.addMasterArray(0, obj);
                                            // The adapter starts with an empty internal item list,
                                            // so the spinner shows no rows until the master reply
                                            // calls addAll.
                                            final AdapterOfflineMaster adapter = new AdapterOfflineMaster(OSerDynamicDetail.this,
                                                    R.layout.listview_raw, fieldMaster.getMasterArray());

                                            spinner.setAdapter(adapter);
                                            spinner.setBackground(getDrawable(R.drawable.white_background_border));

                                            // Spinner height is 35dp converted to pixels, for
                                            // example 105 px at density 3.0.
                                            int spinnerHeight = convertDpToPixels(35, OSerDynamicDetail.this);
                                            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT, spinnerHeight);
                                            spinner.setLayoutParams(layoutParams3);
                                            layoutX.setPadding(marginSide, marginSide, marginSide, marginSide);
                                            layoutX.addView(spinner, layoutParams3);

                                            //fetch master data from the api

                                            try {

                                                // One master-list request per spinner field goes
                                                // onto the Volley queue while the loop continues;
                                                // replies arrive later and in any order.
                                                resStr = sRequestClass.UB_GetMasterList(fieldArray.get(i).getFieldId());
                                                envelope = base.soapRequestdata(resStr, "UB_GetMasterList");
                                                // The envelope is copied to a final local because
                                                // the next field's request overwrites the shared
                                                // envelope field before this request's body is read.
                                                final String masterEnvelope = envelope;
                                                // Tag unique to the field, for example field id 12
                                                // gives "master_Req12"; the response cancels only
                                                // queued requests with the same tag.
                                                final String masterTag = "master_Req" + fieldArray.get(i).getFieldId();

                                                String url = CommonSettingGeSe.getURL() + "service.asmx";

                                                StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {

                                                        Log.d("581",response);


                                                        AppController.getInstance().getRequestQueue().cancelAll(masterTag);

                                                        // An empty reply is ignored, and the spinner keeps
                                                        // whatever its own master list already holds.
                                                        if (response == null || response.isEmpty()) {
                                                            return;
                                                        }

                                                        try {
                                                            // Same brace extraction as the field-list reply.
                                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                            Log.d("jsonObject", "" + jsonObject);
                                                            JSONObject jsonObjectMRResp = jsonObject.getJSONObject("MRRESP");
                                                            ResponseString.setStcode(jsonObjectMRResp.getString("STCODE"));

                                                            // A non-zero STCODE leaves this spinner without rows
                                                            // and shows STMSG as an error toast.
                                                            if (!ResponseString.getStcode().equals("0")) {

                                                                ResponseString.setStmsg(jsonObjectMRResp.getString("STMSG"));
                                                                toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                                                return;
                                                            }


                                                            objectType = jsonObjectMRResp.get("STMSG");

                                                            if (objectType instanceof JSONArray) {
                                                                JSONArray jsonArray = jsonObjectMRResp.getJSONArray("STMSG");

                                                                // Rows are inserted from index 1 so the placeholder
                                                                // stays at 0; three rows from the server end up at
                                                                // positions 1, 2 and 3.
                                                                for (int i = 1; i <= jsonArray.length(); i++) {
                                                                    JSONObject jsonObject_display = jsonArray.getJSONObject(i - 1);

                                                                    MasterDataGeSe obj = new MasterDataGeSe();

                                                                    obj.setDisplay_field(jsonObject_display.getString("DF"));
                                                                    obj.setValue_field(jsonObject_display.getString("VF"));

                                                                    fieldMaster.addMasterArray(i, obj);
                                                                }
                                                            } else if (objectType instanceof JSONObject) {
                                                                JSONObject jsonObject_display = jsonObjectMRResp.getJSONObject("STMSG");

                                                                MasterDataGeSe obj = new MasterDataGeSe();

                                                                obj.setDisplay_field(jsonObject_display.getString("DF"));
                                                                obj.setValue_field(jsonObject_display.getString("VF"));

                                                                // A single STMSG object becomes the only real row,
                                                                // after the placeholder.
                                                                fieldMaster.addMasterArray(1, obj);
                                                            }

                                                            // addAll puts the whole list, placeholder included,
                                                            // into the adapter, whose count then sets how many
                                                            // rows the spinner shows; getCustomView reads the
                                                            // same MasterRows list by position.
                                                            adapter.addAll(fieldMaster.getMasterArray());
                                                            adapter.notifyDataSetChanged();

                                                        } catch (Exception e) {
                                                            // A parse failure is logged, closes any progress
                                                            // dialog and shows the generic error prefixed with
                                                            // the same code used as the log tag.
                                                            e.printStackTrace();
                                                            Crashlytics.logException(e);
                                                            closeProgressDialog();
                                                            toastValidationMessage(OSerDynamicDetail.this, "581" + "  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // A network failure for a master list closes the
                                                        // progress dialog and shows the message that
                                                        // base.ErrorChecking builds from the Volley error.
                                                        VolleyLog.d("581", "Error: " + error.getMessage());
                                                        // hide the progress dialog

                                                        Crashlytics.logException(error);
                                                        closeProgressDialog();
                                                        toastValidationMessage(OSerDynamicDetail.this, base.ErrorChecking(OSerDynamicDetail.this,"581",error), R.drawable.error);

                                                    }
                                                }) {
                                                    @Override
                                                    public byte[] getBody() throws AuthFailureError {
                                                        // Always sends the envelope captured for this field.
                                                        return masterEnvelope.getBytes();
                                                    }

                                                    @Override
                                                    public String getBodyContentType() {
                                                        return "application/soap+xml";
                                                    }

                                                };
                                                // The shared connectTimeout is the initial timeout,
                                                // with one retry; a backoff multiplier of 1.0 makes
                                                // Volley double the timeout for that retry.
                                                sr.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
                                                AppController.getInstance().addToRequestQueue(sr, masterTag);


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Crashlytics.logException(e);
                                                toastValidationMessage(OSerDynamicDetail.this, "581" + "  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                // An exception while building a master request ends
                                                // the loop, so fields after this one get no views;
                                                // the SMS PIN field and buttons are still added.
                                                break;

                                            }

                                        } else {

                                            // Text inputs are bold, limited to MAXLEN characters
                                            // and hinted with the field name, which the
                                            // TextInputLayout floats above the input once text is
                                            // entered.
                                            EditText editText = new EditText(OSerDynamicDetail.this);
                                            editText.setTag("txtField" + fieldArray.get(i).getFieldId());
                                            editText.setTypeface(null, Typeface.BOLD);
                                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldArray.get(i).getMaxlength())});
                                            TextInputLayout textInputLayout = new TextInputLayout(OSerDynamicDetail.this);
                                            editText.setHint(fieldArray.get(i).getFieldName());

                                            textInputLayout.setHintAnimationEnabled(true);

                                            LinearLayout.LayoutParams layoutParams = setLayoutParam(0);


                                            layoutX.setPadding(marginSide, marginSide, marginSide, marginSide);

                                            // Only the type "Numeric", in any case, gets the
                                            // number keyboard; every other type takes free text.
                                            if (fieldArray.get(i).getFieldType().equalsIgnoreCase("Numeric"))
                                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                            else
                                                editText.setInputType(InputType.TYPE_CLASS_TEXT);

                                            editText.setLayoutParams(layoutParams);
                                            textInputLayout.setLayoutParams(layoutParams);
                                            textInputLayout.addView(editText, layoutParams);
                                            layoutX.addView(textInputLayout, layoutParams);
                                        }
                                    }

                                    // When the shared settings require an SMS PIN, one extra
                                    // numeric field tagged "txtFieldSMSPin" is added after all
                                    // server fields; submit checks it with base.checkSMSPin.
                                    if (ResponseString.getRequiredSmsPin()) {
                                        EditText editText = new EditText(OSerDynamicDetail.this);
                                        editText.setTag("txtFieldSMSPin");
                                        editText.setTypeface(null, Typeface.BOLD);
                                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.smspin_length))});
                                        TextInputLayout textInputLayout = new TextInputLayout(OSerDynamicDetail.this);
                                        editText.setHint(getResources().getString(R.string.smspin));
                                        textInputLayout.setHintAnimationEnabled(true);

                                        LinearLayout.LayoutParams layoutParams = setLayoutParam(0);


                                        layoutX.setPadding(marginSide, marginSide, marginSide, marginSide);

                                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                                        editText.setLayoutParams(layoutParams);
                                        textInputLayout.setLayoutParams(layoutParams);
                                        textInputLayout.addView(editText, layoutParams);
                                        layoutX.addView(textInputLayout, layoutParams);
                                    }


                                    // The buttons stay hidden until a field list arrives; verify
                                    // appears only when ISVBE was 1.
                                    btn_layout.setVisibility(View.VISIBLE);
                                    if (IsVerifyButtonEnable) {
                                        btnverify.setVisibility(View.VISIBLE);
                                        btnsubmit.setVisibility(View.VISIBLE);
                                        // Verify collects every field as id|value, requiring a
                                        // value only for primary fields (ISPF 1), then asks the
                                        // server for the bill details and fills the amount and
                                        // customer name inputs from the reply.
                                        btnverify.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                final StringBuilder sbField = new StringBuilder();

                                                ViewGroup vgr = findViewById(R.id.detail_container);

                                                for (int i = 0; i < fieldArray.size(); i++) {
                                                    if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master") ||
                                                            fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {

                                                        // Position 0 is the placeholder, and -1 means the
                                                        // spinner has no rows yet, so both count as empty.
                                                        final Spinner spinner = vgr.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());

                                                        if (fieldArray.get(i).getPrimaryField() == 1 && spinner.getSelectedItemPosition() <= 0) {
                                                            toastValidationMessage(OSerDynamicDetail.this, "Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                            return;
                                                        } else {
                                                            // The value of the chosen row is sent, not its
                                                            // display text; for example field 7 with value "B2"
                                                            // appends "7|B2$".
                                                            sbField.append(fieldArray.get(i).getFieldId()).append("|").append(selectedMasterValue(spinner)).append("$");
                                                        }

                                                    } else {
                                                        EditText editText = vgr.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());

                                                        if (fieldArray.get(i).getPrimaryField() == 1 && editText.getText().toString().length() <= 0) {
                                                            toastValidationMessage(OSerDynamicDetail.this, "Enter " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                            return;
                                                        } else {
                                                            sbField.append(fieldArray.get(i).getFieldId()).append("|").append(editText.getText().toString()).append("$");
                                                        }

                                                    }
                                                }

                                                // Each pair ends in '$', so the last one is cut off:
                                                // "7|B2$8|100$" becomes "7|B2$8|100".
                                                if (sbField.toString().length() > 0) {
                                                    try {

                                                        showProgressDialog(OSerDynamicDetail.this);
                                                        String fieldData = sbField.toString().substring(0, sbField.length() - 1);

                                                        if (isInternetConnected(OSerDynamicDetail.this)) {
                                                            // The UBVB payload carries the service id, the
                                                            // joined fields and the current location strings,
                                                            // which may still be empty here because verify does
                                                            // not wait for a fix.
                                                            resStr = sRequestClass.getUtilityBillPay("UBVB", serviceId, fieldData, longitude, latitude, accuracy);
                                                            envelope = base.soapRequestdata(resStr, "UB_VerifyBill");

                                                            String url = CommonSettingGeSe.getURL() + "service.asmx";

                                                            StringRequest sr_Bill = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {
                                                                    try {


                                                                        // Same extraction as above; success needs STCODE "0"
                                                                        // and an STMSG object.
                                                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                                        JSONObject jsonObjectMRResp = jsonObject.getJSONObject("MRRESP");
                                                                        ResponseString.setStcode(jsonObjectMRResp.getString("STCODE"));

                                                                        if (ResponseString.getStcode().equals("0")) {

                                                                            JSONObject jsonObjectMsg = jsonObjectMRResp.getJSONObject("STMSG");
                                                                            final StringBuilder msg = new StringBuilder();
                                                                            // Each key in STMSG becomes one line of the info
                                                                            // dialog with dashes turned into spaces; for example
                                                                            // "Due-Amount":"250.00" gives "Due Amount : 250.00".
                                                                            Iterator<String> iter = jsonObjectMsg.keys();

                                                                            while (iter.hasNext()) {
                                                                                String key = iter.next();
                                                                                String value = jsonObjectMsg.getString(key);

                                                                                msg.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                                                            }

                                                                            // For each amount field (ISAF 1) the BAMT value
                                                                            // wins; if it is empty the "Due-Amount" entry is
                                                                            // used, and if that is absent the input is cleared.
                                                                            for (int i = 0; i < fieldArray.size(); i++) {
                                                                                EditText editText = vgr.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                                                                                if (fieldArray.get(i).getAmountField() == 1) {
                                                                                    if (!jsonObjectMRResp.getString("BAMT").equals("")) {
                                                                                        editText.setText(jsonObjectMRResp.getString("BAMT"));
                                                                                    } else {
                                                                                        if (jsonObjectMsg.has("Due-Amount")) {
                                                                                            editText.setText(jsonObjectMsg.getString("Due-Amount"));
                                                                                        } else {
                                                                                            editText.setText("");
                                                                                        }
                                                                                    }
                                                                                }


                                                                                // Fields whose name contains "Customer Name" take
                                                                                // the "Customer-Name" value when the reply has it
                                                                                // and the input exists.
                                                                                editText = vgr.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                                                                                if (fieldArray.get(i).getFieldName().contains("Customer Name")) {
                                                                                    if (editText != null && jsonObjectMsg.has("Customer-Name"))
                                                                                        editText.setText(jsonObjectMsg.getString("Customer-Name"));
                                                                                }
                                                                            }

                                                                            // The collected lines are shown in a cancelable info
                                                                            // dialog whose OK button only closes it.
                                                                            AwesomeInfoDialog awesomeInfoDialog = new AwesomeInfoDialog(OSerDynamicDetail.this)
                                                                                    .setTitle(R.string.app_name)
                                                                                    .setMessage(msg.toString())
                                                                                    .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                                                    .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_dialog_info, R.color.white)
                                                                                    .setCancelable(true);

                                                                            awesomeInfoDialog.setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                                                    .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                                                    .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                                                    .setPositiveButtonClick(new Closure() {
                                                                                        @Override
                                                                                        public void exec() {

                                                                                        }
                                                                                    })
                                                                                    .show();

                                                                        } else {
                                                                            //Failure Case
                                                                            toastValidationMessage(OSerDynamicDetail.this, jsonObjectMRResp.getString("STMSG"), R.drawable.error);
                                                                        }

                                                                    } catch (Exception e) {
                                                                        // A parse error shows the generic error with its own
                                                                        // code prefix; the progress dialog closes after
                                                                        // either outcome on the line below.
                                                                        e.printStackTrace();
                                                                        toastValidationMessage(OSerDynamicDetail.this, "582" + "  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                                    }
                                                                    closeProgressDialog();
                                                                }
                                                            }, new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    VolleyLog.d("582", "Error: " + error.getMessage());
                                                                    // hide the progress dialog
                                                                    Crashlytics.logException(error);
                                                                    closeProgressDialog();
                                                                    toastValidationMessage(OSerDynamicDetail.this, base.ErrorChecking(OSerDynamicDetail.this,"582",error), R.drawable.error);
                                                                }
                                                            }) {
                                                                @Override
                                                                public byte[] getBody() throws AuthFailureError {
                                                                    return envelope.getBytes();
                                                                }

                                                                @Override
                                                                public String getBodyContentType() {
                                                                    return "application/soap+xml";
                                                                }

                                                            };

                                                            // Same retry policy as the master lists, queued
                                                            // under the fixed tag billVerify_req.
                                                            sr_Bill.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
                                                            AppController.getInstance().addToRequestQueue(sr_Bill, "billVerify_req");

                                                        } else {
                                                            toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Crashlytics.logException(e);

                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Without verify, only submit is shown.
                                        btnverify.setVisibility(View.GONE);
                                        btnsubmit.setVisibility(View.VISIBLE);
                                    }


                                    // setOnClickListener keeps one listener, so this replaces the
                                    // ones set in onCreate. Submit checks mandatory fields, then
                                    // the SMS PIN when needed, then requires a stored location,
                                    // and only then shows the confirm dialog; the payment is sent
                                    // only from CONFIRM.
                                    btnsubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            final StringBuilder sbField = new StringBuilder();

                                            ViewGroup vgr = findViewById(R.id.detail_container);

                                            for (int i = 0; i < fieldArray.size(); i++) {

                                                if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master") ||
                                                        fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {

                                                    final Spinner spinner = vgr.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());

                                                    // Here the mandatory flag (ISMND) decides, not ISPF
                                                    // as in verify; the first empty mandatory field
                                                    // stops submission with a toast naming it.
                                                    if (fieldArray.get(i).isMandatory() && spinner.getSelectedItemPosition() <= 0) {
                                                        toastValidationMessage(OSerDynamicDetail.this, "Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                        return;
                                                    } else {
                                                        sbField.append(fieldArray.get(i).getFieldId()).append("|").append(selectedMasterValue(spinner)).append("$");
                                                    }

                                                } else {

                                                    EditText editText = vgr.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());

                                                    if (fieldArray.get(i).isMandatory() && editText.getText().toString().length() <= 0) {
                                                        toastValidationMessage(OSerDynamicDetail.this, "Enter " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                        return;
                                                    } else {
                                                        sbField.append(fieldArray.get(i).getFieldId()).append("|").append(editText.getText().toString()).append("$");
                                                    }

                                                }
                                            }

                                            // The PIN field exists only when getRequiredSmsPin was
                                            // true while the form was built; a failed check moves
                                            // focus to that field.
                                            if (ResponseString.getRequiredSmsPin()) {
                                                EditText editText = vgr.findViewWithTag("txtFieldSMSPin");
                                                String pinValue = editText.getText().toString();

                                                if (!base.checkSMSPin(OSerDynamicDetail.this, pinValue)) {
                                                    toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);
                                                    editText.requestFocus();
                                                    return;
                                                }
                                            }

                                            // When all three location strings are still empty,
                                            // this tap only starts a location attempt or
                                            // permission request and returns; the user must tap
                                            // submit again once a fix is stored.
                                            if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                                                if (!hasPermissions(OSerDynamicDetail.this, PERMISSIONS)) {
                                                    ActivityCompat.requestPermissions(OSerDynamicDetail.this, PERMISSIONS, 1);
                                                } else {
                                                    getlocation();

                                                }
                                                return;
                                            }
                                            {

                                                // utilityconfirm must run first, because it fills
                                                // the fieldData field with the name:value summary
                                                // used as the dialog message.
                                                utilityconfirm();
                                                builder = new AlertDialog.Builder(OSerDynamicDetail.this);
                                                builder.setTitle(R.string.app_name);
                                                builder.setIcon(R.drawable.confirmation);

                                                builder.setMessage(fieldData);


                                                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // sbField is this tap's id|value string, captured by
                                                        // the dialog listener; the local fieldData below is
                                                        // that string without its trailing '$' and is
                                                        // separate from the summary field of the same name.
                                                        if (sbField.toString().length() > 0) {
                                                            try {
                                                                String fieldData = sbField.toString().substring(0, sbField.length() - 1);

                                                                if (isInternetConnected(OSerDynamicDetail.this)) {
                                                                    // AsyncTaskCommon makes the UB_BillPayment call with
                                                                    // the service id, the fields and the location; its
                                                                    // callback receives the status code and reads the
                                                                    // message from ResponseString.
                                                                    new AsyncTaskCommon(OSerDynamicDetail.this, new callback() {
                                                                        @Override
                                                                        public void run(String result) {

                                                                            // On "0" the success message is shown and the
                                                                            // dashboard home page is opened by explicit class
                                                                            // name with CLEAR_TOP; any other result shows the
                                                                            // stored message as an error.
                                                                            if (result.equals("0")) {
                                                                                Toast.makeText(OSerDynamicDetail.this, ResponseString.getStmsg(), Toast.LENGTH_SHORT).show();
                                                                                Intent intent = new Intent();
                                                                                intent.setClassName("com.quanotec",
                                                                                        "com.quanotec.dashboard.HomePage");
                                                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                                OSerDynamicDetail.this.startActivity(intent);
                                                                                OSerDynamicDetail.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                                                            } else
                                                                                toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                                                        }

                                                                    }, serviceId, fieldData, longitude, latitude, accuracy, "", "", "").onPreExecute("UB_BillPayment");
                                                                } else {
                                                                    toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                Crashlytics.logException(e);

                                                            }
                                                        }
                                                        // The dialog is dismissed whether or not the request
                                                        // was started.
                                                        dialog.dismiss();
                                                    }
                                                });

                                                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                builder.show();
                                            }
                                        }

                                    });
                                    // The form is attached only after every view and listener
                                    // exists; the progress dialog then closes even though master
                                    // lists may still be loading.
                                    container.addView(layoutX);
                                    closeProgressDialog();
                                } else {
                                    // A non-zero STCODE for the field list shows STMSG and leaves
                                    // the form and buttons hidden.
                                    ResponseString.setStmsg(jsonObjectMRResp.getString("STMSG"));
                                    closeProgressDialog();
                                    toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                }

                            } catch (JSONException e) {
                                // Missing keys or malformed JSON close the dialog and show a fixed
                                // apology with the code prefix; other exceptions, such as
                                // substring failing on a reply without braces, are handled the
                                // same way below.
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(OSerDynamicDetail.this, "581" + "  " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(e);
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(OSerDynamicDetail.this, "581" + "  " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }


                        }

                        @Override
                        public void onError(ANError anError) {

                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d("581", "onError errorCode : " + anError.getErrorCode());
                                Log.d("581", "onError errorBody : " + anError.getErrorBody());
                                Log.d("581", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // connection, parse or cancellation error
                                Log.d("581", "onError errorDetail : " + anError.getErrorDetail());
                            }

                            // Either way the error is reported to Crashlytics, the dialog closes
                            // and a common error toast is shown.
                            Crashlytics.logException(anError);
                            closeProgressDialog();
                            toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            // Failures before the request is queued are logged and reported to Crashlytics.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Scales dp by the display density and truncates the result: 35dp at density 1.5 is 52.5,
     * returned as 52.
     */
    public static int convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    /**
     * Like convertDpToPixels but also scaled by the user's font size setting; 14sp at density 2.0
     * and font scale 1.0 gives 28.
     */
    public static int convertSpToPixels(float sp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
        return (int) px;
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permissionName) {

    }

    /**
     * Called by PermissionHelper; when every permission in mStringArray was granted,
     * requestPermission runs again and, now finding permission held, starts the location updates.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissionName) {
        if (mStringArray.length == permissionName.size()) {
            requestPermission(mStringArray);
        }
    }

    /**
     * One spinner row: display_field is the text shown, and value_field is what verify, submit and
     * the confirm summary use.
     */
    class MasterDataGeSe {

        String display_field;
        String value_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field() {
            return display_field;
        }

        void setDisplay_field(String display_field) {
            this.display_field = display_field;
        }
    }

    /**
     * Holds the master rows behind a spinner. getFieldDetails creates one instance per spinner,
     * and the verify, submit and confirm code read the selected row back through the spinner's
     * adapter.
     */
    public class MasterRows {
        /**
         * Index 0 is the placeholder; add(i, ...) throws when i is past the end, so server rows
         * must be inserted in ascending order from 1.
         */
        private ArrayList<MasterDataGeSe> masterArray = new ArrayList<>();

        public void addMasterArray(int i, MasterDataGeSe val) {
            masterArray.add(i, val);
        }

        public ArrayList<MasterDataGeSe> getMasterArray() {
            return masterArray;
        }

        public MasterDataGeSe getMasterArray(int pos) {
            return masterArray.get(pos);
        }
    }

    /**
     * Spinner adapter that draws rows from the MasterRows list it was given, while the
     * ArrayAdapter's own item list, filled by addAll, sets the row count and what getSelectedItem
     * returns.
     */
    public class AdapterOfflineMaster extends ArrayAdapter<MasterDataGeSe> {
        ArrayList<MasterDataGeSe> masterData;
        Context con;
        int resourceId;

        public AdapterOfflineMaster(Context context, int resource, ArrayList<MasterDataGeSe> listViewItems) {
            // super gets no items, so getCount is 0 until addAll.
            super(context, resource);
            this.masterData = listViewItems;
            this.con = context;
            this.resourceId = resource;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // This view starts when we click the spinner.
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call without reusing convertView, and puts the display text
         * into the view with id desc.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("ViewHolder") View row = inflater.inflate(resourceId, parent, false);

            listHolder list = new listHolder();

            list.txtTitle = row.findViewById(R.id.desc);

            // position indexes masterData directly, so that list must be at least as long as the
            // adapter's count; after addAll both hold the same rows.
            MasterDataGeSe temp = masterData.get(position);
            list.txtTitle.setText(temp.getDisplay_field());

            return row;
        }

        class listHolder {
            TextView txtTitle;
        }
    }

    /**
     * 0 gives full width and wrap-content height; any other value gives full width with that value
     * as the height in pixels. Every call in this class passes 0.
     */
    public LinearLayout.LayoutParams setLayoutParam(int fivedp) {
        LinearLayout.LayoutParams layoutParams;
        if (fivedp == 0) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            convertDpToPixels(fivedp, OSerDynamicDetail.this);
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, fivedp);
        }

        return layoutParams;
    }

    /**
     * Builds the confirm dialog text as one "name:value" line per field, in field order, from the
     * current views, and stores it in fieldData without the last newline; two fields give
     * "Account:123\nAmount:50". With no fields, fieldData keeps its previous value.
     */
    public void utilityconfirm() {

        StringBuilder sbField = new StringBuilder();

        ViewGroup vgr = findViewById(R.id.detail_container);

        for (int i = 0; i < fieldArray.size(); i++) {
            if (fieldArray.get(i).getFieldType().equalsIgnoreCase("master") ||
                    fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                Spinner spinner = vgr.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());
                sbField.append(fieldArray.get(i).getFieldName()).append(":").append(selectedMasterValue(spinner)).append("\n");

            } else {
                EditText editText = vgr.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                sbField.append(fieldArray.get(i).getFieldName()).append(":").append(editText.getText().toString()).append("\n");
            }
            // Reassigned on each pass; only the last pass, which covers all fields, is kept.
            fieldData = sbField.toString().substring(0, sbField.length() - 1);
        }


    }

    /**
     * Returns the value of the selected row, or "" when the spinner has no rows, as before its
     * master list loads.
     */
    private String selectedMasterValue(Spinner spinner) {
        MasterDataGeSe item = (MasterDataGeSe) spinner.getSelectedItem();
        return item == null ? "" : item.getValue_field();
    }

    /**
     * Sign out sends a local "drawer_menu" broadcast naming the logout item for a receiver to act
     * on; recharge status is handled by base. Every item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(OSerDynamicDetail.this).sendBroadcast(intent);

        } else if (id == R.id.action_recharge_status) {
            base.lastRechargeStatus(OSerDynamicDetail.this);

        }
        return true;
    }

    /**
     * Leaves this screen and returns to OSerDynamicOpt with CLEAR_TOP, which removes any
     * activities above an existing instance of it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(OSerDynamicDetail.this, OSerDynamicOpt.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return;
    }

    /**
     * Handles request code 1 from onCreate and submit; whatever the code, getlocation runs once
     * both location permissions are held.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
    }

    /**
     * Does nothing without both permissions. Otherwise it takes the last known position from the
     * best provider for coarse accuracy at no cost, including a disabled provider since
     * enabledOnly is false, and with no cached position falls back to requestPermission for a live
     * fix.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(OSerDynamicDetail.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(OSerDynamicDetail.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else {
            LocationManager mLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = mLocManager.getBestProvider(criteria, false);
            Location loca = mLocManager.getLastKnownLocation(provider);
            // Or use LocationManager.GPS_PROVIDER
            if (loca != null) {
                // Stored as strings by concatenation, so 12.5 becomes "12.5"; these three statics
                // are sent with verify and payment.
                latitude = "" + loca.getLatitude();
                longitude = "" + loca.getLongitude();
                accuracy = "" + loca.getAccuracy();
            } else {
                locationUtility = new EasyLocationUtility(this);
                // Kept so onPermissionsGranted can compare counts against it.
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }
    }

    /**
     * Refreshes the location on every resume when permission is held, including the first resume
     * right after onCreate.
     */
    @Override
    protected void onResume() {
        if (hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
        super.onResume();
    }

    private void displayNeverAskAgainDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("All Permissions are required for app to work properly. " +
                "Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);

            }
        });
        builder.show();
    }


    /**
     * Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    /**
     * Has two paths. If any listed permission is missing, PermissionHelper asks for the location
     * group under request code 5000, and the result returns through onPermissionsGranted. If all
     * are held and EasyLocationUtility agrees, it checks the device location settings and
     * subscribes to location updates.
     */
    private void requestPermission(String[] mStringArray2) {
        if (!hasPermissions(OSerDynamicDetail.this, mStringArray2)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(OSerDynamicDetail.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        // The first fix overwrites the three statics and updates stop at once, so
                        // only one result is used.
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String result) {

                    }
                });
            }
        }
    }
}
