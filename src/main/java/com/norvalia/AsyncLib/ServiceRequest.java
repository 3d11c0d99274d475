package com.norvalia.AsyncLib;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one MRREQ request, wrapped by BasePage.soapRequestdata(), to the web service through the
 * Volley queue, with the wait dialog shown while it runs when asked. A reply's STCODE (and its
 * STMSG when that is text) goes to ResponseString, then the MRRESP object goes to the task. A
 * failed request shows its error and reaches no task.
 */
public class ServiceRequest {

    public interface Reply {
        void run(JSONObject mrresp) throws Exception;
    }

    /**
     * A Reply that goes on only when STCODE is 0, with STMSG as a list (items); any other code shows
     * STMSG as an error and ends there.
     */
    public abstract static class ItemsReply implements Reply {
        private final Context context;

        public ItemsReply(Context context) {
            this.context = context;
        }

        public abstract void run(JSONArray items) throws Exception;

        @Override
        public final void run(JSONObject mrresp) throws Exception {
            if (!ResponseString.getStcode().equals("0")) {
                BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                return;
            }
            run(items(mrresp));
        }
    }

    public static void send(final Context context, final String method, String mrreq, final boolean progress, final Reply reply) {
        final BasePage basePage = new BasePage();
        final String body = basePage.soapRequestdata(mrreq, method);
        if (progress) {
            BasePage.showProgressDialog(context);
        }
        StringRequest request = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progress) {
                            BasePage.closeProgressDialog();
                        }
                        try {
                            JSONObject parentObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            ResponseString.setStcode(parentObj.getString("STCODE"));
                            if (parentObj.get("STMSG") instanceof String) {
                                ResponseString.setStmsg(parentObj.getString("STMSG"));
                            }
                            reply.run(parentObj);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progress) {
                            BasePage.closeProgressDialog();
                        }
                        Crashlytics.logException(error);
                        BasePage.toastValidationMessage(context, basePage.ErrorChecking(context, method, error), R.drawable.error);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, method);
    }

    /** STMSG as a list: an array as it is, one object as a list of one, text as an empty list. */
    public static JSONArray items(JSONObject mrresp) throws JSONException {
        Object msg = mrresp.get("STMSG");
        JSONArray items = msg instanceof JSONArray ? (JSONArray) msg : new JSONArray();
        if (msg instanceof JSONObject) {
            items.put(msg);
        }
        return items;
    }
}
