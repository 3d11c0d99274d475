/*
 * Fetches a transaction receipt file from a SOAP web service, saves it to device storage and hands
 * the saved File to a caller's callback. onPreExecute shows a progress dialog and calls
 * doInBackground, which builds the envelope and queues a Volley POST. The response listener pulls
 * the JSON out of the reply, checks STCODE, then saves an image (and shows it in a dialog) or a
 * PDF once the storage permission is granted. If the permission must first be asked for, the
 * caller's screen later forwards the result to onRequestPermissionsResult on the static pending
 * instance, which repeats the save. Much state is kept in static fields, so only one download can
 * be in flight at a time.
 */
package com.norvalia.AsyncLib;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.fileCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context passed in must be an Activity, because permission requests cast it to one; the
 * dialog and toasts also draw on it.
 */
public class ImageDownload extends AppCompatActivity {

    /**
     * Used as the log tag and put in front of every generic error toast.
     */
    final String TAG = "252";
    private Context context;
    private String base64String;

    JSONObject jsonObject, object;
    fileCallback replyBack;
    BasePage baseP;

    /**
     * Static, so every instance shares these values and a new download overwrites those of an
     * earlier one. The constructor's this.Trnid also writes to the shared field.
     */
    public static String resString = "", Trnid, resStr, fileName, fileType, stcode, envelope, methodName;
    /**
     * Stays null until a save succeeds; this value is what replyBack.run receives.
     */
    File finalFile = null;
    /** The latest download: its screen hands it the result of the storage permission it asks for. */
    public static ImageDownload pending;

    /**
     * Registers itself as pending so the caller's permission result reaches the download that
     * asked for it.
     */
    public ImageDownload(Context context, fileCallback reply, String Trnid) {
        this.context = context;
        this.replyBack = reply;
        this.Trnid = Trnid;
        pending = this;
    }

    /**
     * Stores the method name that doInBackground switches on, then shows the progress dialog
     * before the request starts. The request itself is queued without waiting, so this returns
     * before any reply arrives.
     */
    public void onPreExecute(String GetoffRecMethodname) {
        methodName = GetoffRecMethodname;
        baseP = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // Only these two method names build a request body here; each passes a different receipt
        // code with the same transaction id.
        switch (methodName)
        {
            case "GetTopupRequestReceipt":
                resStr = sRequestClass.getReceipt("GTRR", Trnid);
                break;

            case "GetOfflineTransactionReceipt":
                resStr = sRequestClass.getReceipt("OFFTRNREC", Trnid);
                break;
        }
        // The envelope is built before the request object, because getBody below reads it through
        // the shared static field.
        envelope = baseP.soapRequestdata(resStr, methodName);
        try
        {
            String url=CommonSettingGeSe.getURL()+"service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    // Drops any other queued requests under the same tag once a reply arrives,
                    // since all of them use "TrnStatus_Req".
                    AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                    resString=response;
                    if(resString!=null && !resString.isEmpty()){
                        try{

                            // The JSON sits inside the SOAP XML, so the text from the first "{" to
                            // the last "}" is cut out. For example, "<r>{"MRRESP":{}}</r>" gives
                            // {"MRRESP":{}}. If there is no brace, indexOf returns -1, substring
                            // throws, and the generic catch below shows the error toast.
                            int first = resString.indexOf("{");
                            int last = resString.lastIndexOf("}");
                            String jsonResponse = resString.substring(first,last+1);

                            jsonObject = new JSONObject(jsonResponse);
                            Log.d("jsonObject  group2", ""+jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            // This local hides the static stcode, which is therefore not set here.
                            String stcode = object.getString("STCODE");

                            ResponseString.setStcode(stcode);
                            // "0" means success and STMSG holds an object with FN (name), FT
                            // (extension with a leading dot) and FI (Base64 content). Any other
                            // code makes STMSG a plain message, which is stored for the caller.
                            if (stcode.equals("0")) {
                                JSONObject jobj = object.getJSONObject("STMSG");

                                fileName = jobj.getString("FN");
                                fileType = jobj.getString("FT");
                                base64String = jobj.getString("FI");


                                // Checks are case-insensitive. A type that is neither an image nor
                                // ".pdf" is not saved, and the callback still runs.
                                if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".png")) {

                                    try {
                                        // From Android 13 (TIRAMISU) the media-read permission is
                                        // checked; on older versions it is external storage write.
                                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                                            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                                            {
                                                // Request code 1 marks an image save;
                                                // onRequestPermissionsResult finishes this save once
                                                // the user grants the permission.
                                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
                                            } else {
                                                // The saved name joins FN and FT, for example "rcpt"
                                                // + ".png" gives "rcpt.png".
                                                finalFile = baseP.saveToFileAndUri(base64String,fileName +  fileType, fileType);
                                                View_image(base64String);
                                            }
                                        }
                                        else {
                                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                            } else {
                                                finalFile = baseP.saveToFileAndUri(base64String,fileName +  fileType, fileType);
                                                View_image(base64String);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.toastValidationMessage(context, TAG+"  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                                else if (fileType.equalsIgnoreCase(".pdf"))
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        try {
                                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                                // Request code 2 marks a PDF save. The same
                                                // media-images permission is used for PDFs on
                                                // Android 13 and later.
                                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 2);
                                            } else {
                                                finalFile = savePDF(base64String);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            BasePage.toastValidationMessage(context, TAG+"  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    } else {
                                        try {
                                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                            } else {
                                                finalFile = savePDF(base64String);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            BasePage.toastValidationMessage(context, TAG+"  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }

                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // Reached in every branch that does not throw. When a permission was
                            // just requested, the callback runs now with whatever finalFile
                            // already holds (null on a first download), and runs again after the
                            // grant.
                            BasePage.closeProgressDialog();
                            replyBack.run(finalFile);
                        }
                        catch (JSONException je){
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, TAG+"  " +context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                        catch (Exception je){
                            Crashlytics.logException(je);
                            je.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,  TAG+"  " +context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }

                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, TAG+"  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // BasePage turns the Volley error into the text for the toast.
                    String err_msg = baseP.ErrorChecking(context, TAG, error);
                    BasePage.toastValidationMessage(context, err_msg, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the SOAP envelope as the POST body. String.getBytes uses the platform
                    // default charset, which is UTF-8 on Android.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Timeout comes from Constants, with one retry and the default backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, "TrnStatus_Req");
		}
		catch (Exception e)
		{
			e.printStackTrace();
            Crashlytics.logException(e);
		}
    }

    private File savePDF(String base64String) throws Exception {
        // The "FI" field is decoded here with Base64.DEFAULT, which accepts line breaks in the
        // input.
        byte[] pdfAsByte = base64String != null ? Base64.decode(base64String, Base64.DEFAULT): null;

        File externalfilePath = baseP.GetExternalStorage();

        // Files go into a folder named after the app, under the directory BasePage reports as
        // external storage.
        File myDir = new File(externalfilePath.getAbsoluteFile() +"/"+ CommonSettingGeSe.getAppName());
        if (!myDir.exists()){
            // If the first mkdirs returns false it is tried once more, and the result is not
            // checked. A folder that still does not exist makes the FileOutputStream below throw.
            if (!myDir.mkdirs()) {
                myDir.mkdirs();
            }
        }
        // The server's FN is used as given, with no FT appended. resolveInside rejects names that
        // would land outside myDir.
        File finalFile = resolveInside(myDir, fileName);

        // Deletes an earlier file of the same name so the new content replaces it.
        if (finalFile.exists()) {
            finalFile.delete();
        }


        String fileRealPath = finalFile.getAbsolutePath();

        // Closed in finally, so the stream is released even when write fails. The exception still
        // goes up to the caller's catch.
        FileOutputStream out = new FileOutputStream(fileRealPath);
        try {
            out.write(pdfAsByte);
            out.flush();
        } finally {
            out.close();
        }
        return finalFile;
    }

    private File resolveInside(File dir, String name) throws IOException {
        File target = new File(dir, name);
        // The separator is appended so that a sibling folder sharing the prefix does not pass the
        // check. For example, with dir /x/App, the name "../AppOld/f" resolves to /x/AppOld/f,
        // which fails the "/x/App/" prefix test. getCanonicalPath also resolves "..", so
        // "a/../../f" is rejected as well.
        String basePath = dir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /** Not an attached screen: the screen that asked (TopupRequestList, OSerReport) calls this. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The codes match the requests in doInBackground: 1 is an image, 2 is a PDF. Both repeat
        // the save using the static fileName and fileType and the instance's base64String.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try
                    {
                        // Same save and preview as the granted path in the response listener,
                        // followed by the callback with the new file.
                        finalFile = baseP.saveToFileAndUri(base64String,fileName +  fileType, fileType);
                        View_image(base64String);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);
                    }
                    catch (Exception e)
                    {
                        BasePage.toastValidationMessage(context, TAG+"  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {
                    // On denial no file is saved, and the callback is not run again.
                    BasePage.toastValidationMessage(context, "Permission Compulsary for Image Save", R.drawable.error);

                }
                break;
            }
            case 2:
            {

                if(grantResults.length>0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    try
                    {
                        finalFile = savePDF(base64String);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);
                    } catch (Exception e){
                        BasePage.toastValidationMessage(context, TAG+"  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                }
                else
                {
                    BasePage.toastValidationMessage(context, "Permission Compulsary for PDF Save", R.drawable.error);
                }
                break;
            }
        }
    }

    /**
     * Shows the decoded image in a cancelable dialog without a title, laid out by
     * image_view_layout. It must run on the UI thread, which holds here because Volley delivers
     * its listeners there.
     */
    void View_image(String image) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_view_layout);
        dialog.setCancelable(true);

        ImageView img = (ImageView) dialog.findViewById(R.id.imageview);
        // BasePage decodes the same Base64 text that was saved, so the preview matches the file.
        img.setImageBitmap(BasePage.decodeBase64(image));

        dialog.show();
    }
}
