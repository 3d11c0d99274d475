package com.solritra.dmrcmnmoneytransfer.utils;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.R;

import org.json.JSONObject;

/**
 * Posts one request of the money-transfer modules (MRREQ wrapped by BasePage.soapRequestdata) to
 * the service given, with the wait dialog shown. A reply with STCODE 0 goes to the Reply; any
 * other code shows its STMSG in the error dialog, and a failed request or an unreadable reply
 * (or a Reply that throws) shows common_error.
 */
public final class MTRequest {

    public interface Reply {
        void run(JSONObject mrresp) throws Exception;
    }

    private MTRequest() {
    }

    public static void post(final Context context, String service, String method, String mrreq, final Reply reply) {
        String body = new BasePage().soapRequestdata(mrreq, method);
        BasePage.showProgressDialog(context);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + service)
                .setContentType("application/soap+xml")
                .addByteBody(body.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            if (jObj.getInt("STCODE") != 0) {
                                new DMRCMNBasePage().showErrorDialog(context, jObj.getString("STMSG"));
                                return;
                            }
                            reply.run(jObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                    }
                });
    }
}
