/*
 * Shows a list of service discounts that it loads from a SOAP web service. Members whose
 * `Constants.membertype` reaches `Constants.rtlevel` load the list at once with pattern id 0.
 * Other members first see a pattern spinner filled by `AsynctaskPatternList`, and each pick calls
 * `getDiscMatrix` with that pattern's id. `getDiscMatrix` posts a SOAP envelope through the shared
 * Volley queue, cuts the JSON out of the reply and turns `STMSG` into `discountMatrixGeSe` rows
 * for a `DiscountAdapter`. The same membertype check also picks which options menu is inflated.
 */
package com.quanotec.dashboard;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.quanotec.adapter.DiscountAdapter;
import com.quanotec.adapter.SPPatternGroupAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountMatrix extends BaseActivity {

    ListView lv_discount;
    Spinner spinnerPattern;
    TextView txtPattern;
    /**
     * Patterns behind the spinner; spinner positions index straight into this list, and the
     * loader's callback replaces it wholesale.
     */
    ArrayList<PatternGroupGeSe> patternArray;
    AsynctaskPatternList myPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(com.quanotec.R.string.discount_matrix) + "</font>"));

        lv_discount = (ListView) findViewById(R.id.list_report);
        patternArray = new ArrayList<PatternGroupGeSe>();
        spinnerPattern = (Spinner) findViewById(R.id.patternList);
        txtPattern = (TextView) findViewById(R.id.pattern_text);

        // Higher-level members skip the spinner, which stays at its layout visibility, and get the
        // list for pattern id 0.
        if (Constants.membertype >= Constants.rtlevel) {
            getDiscMatrix(0);
        } else {
            showProgressDialog(this);
            spinnerPattern.setVisibility(View.VISIBLE);
            txtPattern.setVisibility(View.VISIBLE);
            if (!patternArray.isEmpty() && patternArray.size() > 0) {
                refreshPatternSpinner();
                closeProgressDialog();
            } else {
                if (isInternetConnected(DiscountMatrix.this)) {
                    try {
                        // The callback swaps in the loaded patterns, rebuilds the spinner adapter,
                        // and only then closes the progress dialog opened above.
                        myPattern = new AsynctaskPatternList(DiscountMatrix.this,
                                new PGinterface() {
                                    @Override
                                    public void run(final ArrayList<PatternGroupGeSe> result) {
                                        patternArray = result;
                                        refreshPatternSpinner();

                                        closeProgressDialog();
                                    }
                                }, "PATTERNID", "PATTERNNAME");
                        myPattern.onPreExecute("GetPatternList", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgressDialog();
                        Crashlytics.logException(e);
                    }

                } else {
                    toastValidationMessage(DiscountMatrix.this, getResources()
                            .getString(R.string.checkinternet), R.drawable.error);
                }

            }

            // The listener is set on every non-higher-level path, even when no patterns could be
            // loaded. Android reports the initial selection once an adapter is attached, so the
            // first pattern's discounts load without a tap.
            spinnerPattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (patternArray != null && (patternArray.size() > 0)) {
                        // `getPatternId` must hold a decimal integer, or `Integer.parseInt` throws
                        // inside this listener, where nothing catches it.
                        getDiscMatrix(Integer.parseInt(patternArray.get(i).getPatternId()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }


    }
    /**
     * Builds a new adapter on each call instead of updating the old one. A null list leaves the
     * current adapter in place. Failures are only printed and sent to Crashlytics.
     */
    private void refreshPatternSpinner() {
        try {
            if (patternArray != null) {
                SPPatternGroupAdapter patternData = new SPPatternGroupAdapter(DiscountMatrix.this,
                        R.layout.listview_raw, patternArray, true);
                patternData.notifyDataSetChanged();
                spinnerPattern.setAdapter(patternData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }


    /**
     * Shows the progress dialog, then queues an asynchronous POST; the list is filled later on the
     * response callback. The body comes from `sRequestClass.getDiscMatrix("GDM", pattern_id)`
     * wrapped by `soapRequestdata` for the GetDiscountMatrix operation, and it is sent to the
     * configured base URL plus service.asmx.
     */
    public void getDiscMatrix(int pattern_id) {
        try {
            showProgressDialog(this);
            String MRcontent = sRequestClass.getDiscMatrix("GDM",pattern_id);

            final String MRrequest = soapRequestdata(MRcontent, "GetDiscountMatrix");

            final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    CommonSettingGeSe.getURL() + "service.asmx", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("DiscountMatrix", response);

                    // The JSON runs from the first `{` to the last `}` inclusive. For
                    // `<r>{"MRRESP":{"STCODE":"0"}}</r>` that is `substring(3, 28)`. A reply with
                    // no `{` makes `indexOf` return -1, so `substring` throws, and the general
                    // catch below handles it.
                    try {
                        // The JSON payload is wrapped inside the SOAP envelope
                        String jsonStr = response.substring(response.indexOf("{"),
                                response.lastIndexOf("}") + 1);
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        Log.d("jsonObject", "" + jsonObj);
                        JSONObject OBJresult = jsonObj.getJSONObject("MRRESP");
                        // The status is kept in the static `ResponseString`, which other screens
                        // can read; "0" is the only code treated as success here.
                        ResponseString.setStcode(OBJresult.getString("STCODE"));

                        if (ResponseString.getStcode().equals("0")) {
                            ArrayList<discountMatrixGeSe> alistDiscount = new ArrayList<discountMatrixGeSe>();
                            // `STMSG` may be an array (one row per element), a single object (one
                            // row), or plain text. Plain text is stored as the message and leaves
                            // the list empty.
                            Object check_json = OBJresult.get("STMSG");

                            if (check_json instanceof JSONArray) {
                                jsonObj = OBJresult;
                                JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                for (int lo = 0; lo < jsonArray.length(); lo++) {
                                    jsonObj = jsonArray.getJSONObject(lo);
                                    discountMatrixGeSe matrixGeSe = new discountMatrixGeSe();
                                    // `SN`, `DP` and `DT` must each be present in every element,
                                    // or `getString` throws `JSONException` and no rows are shown.
                                    matrixGeSe.setServiceName(jsonObj.getString("SN"));
                                    matrixGeSe.setDiscount(jsonObj.getString("DP"));
                                    matrixGeSe.setDiscountType(jsonObj.getString("DT"));
                                    alistDiscount.add(matrixGeSe);
                                }
                            } else if (check_json instanceof JSONObject) {
                                jsonObj = OBJresult.getJSONObject("STMSG");
                                discountMatrixGeSe matrixGeSe = new discountMatrixGeSe();
                                matrixGeSe.setServiceName(jsonObj.getString("SN"));
                                matrixGeSe.setDiscount(jsonObj.getString("DP"));
                                matrixGeSe.setDiscountType(jsonObj.getString("DT"));
                                alistDiscount.add(matrixGeSe);
                            } else {
                                ResponseString.setStmsg(OBJresult.getString("STMSG"));
                            }

                            // An empty result still goes on to set an adapter, so rows from an
                            // earlier pattern are cleared rather than left on screen.
                            if (alistDiscount.isEmpty()) {
                                BasePage.toastValidationMessage(DiscountMatrix.this, "No Discount Found", R.drawable.error);
                            }

                            DiscountAdapter discountAdapter = new DiscountAdapter(DiscountMatrix.this,
                                    com.quanotec.R.layout.discount_matrix_row, alistDiscount);
                            lv_discount.setAdapter(discountAdapter);
                            closeProgressDialog();
                        } else {
                            // On a non-zero status the server's text is shown, and the activity
                            // result becomes 0, Android's `RESULT_CANCELED`. A later `setResult`
                            // call, as in `onBackPressed`, replaces it.
                            ResponseString.setStmsg(OBJresult.getString("STMSG"));
                            closeProgressDialog();
                            BasePage.toastValidationMessage(DiscountMatrix.this, ResponseString.getStmsg(), R.drawable.error);
                            setResult(0);
                        }
                    } catch (JSONException e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                // Each Volley failure closes the dialog and picks a message by error type.
                // `NoConnectionError` is a subclass of `NetworkError` in Volley, so it must be
                // tested first or it would get the generic network text.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("DiscountMatrix", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();

                    if (error instanceof TimeoutError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.timeout) + " " +
                                getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NoConnectionError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else if (error instanceof AuthFailureError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.networkAuth) + " " +
                                getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof ServerError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.serverError) + " " +
                                getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NetworkError) {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.networkError) + " " +
                                getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else {
                        BasePage.toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.error_occured) + " " +
                                getResources().getString(R.string.tryAgain), R.drawable.error);
                    }
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return MRrequest.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Volley's default form content type is replaced so the service parses the
                    // body as a SOAP 1.2 XML message.
                    return "application/soap+xml";
                }
            };
            // The timeout comes from `BaseActivity.connectTimeout`, while the retry count and
            // backoff multiplier are Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Drops any earlier queued request with the same tag, such as one from an earlier
            // spinner pick, so only the latest request fills the list.
            AppController.getInstance().getRequestQueue().cancelAll("DiscountMatrix_Req");
            AppController.getInstance().addToRequestQueue(stringRequest, "DiscountMatrix_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }


    /**
     * One discount row holding the service name, discount and discount type exactly as the strings
     * received. As a non-static inner class, each instance keeps a reference to this activity.
     */
    public class discountMatrixGeSe {
        String service_name, discount, dis_type;

        public void setServiceName(String service_name) {
            this.service_name = service_name;
        }

        public String getServiceName() {
            return service_name;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscountType(String dis_type) {
            this.dis_type = dis_type;
        }

        public String getDiscountType() {
            return dis_type;
        }
    }


    @Override
    public void onBackPressed() {
        setResult(-1);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == com.quanotec.R.id.action_signout) {
            logout(this);
        } else if (id == R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }

        return true;
    }
}
