/*
 * Fetches a payment QR code and UPI link from a SOAP service, shows the code, and lets the user
 * pay, save or share it. onCreate requests storage or media permission, wires three buttons and
 * then calls Getqrcode. On a reply with STCODE 0, Getqrcode fills the shared strupi and base64
 * fields. The pay button inserts the typed amount into strupi and opens an app chooser. The
 * download and share buttons write base64 to a file through saveToFileAndUri. Both fields start
 * empty, so the pay and download buttons do nothing until the reply has arrived.
 */
package com.quanotec.dashboard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class IcIcIUPI extends BaseActivity {

    ImageView ivqrcode;
    /**
     * UPI link from the server with "$$" already turned back into "&". It stays empty until a
     * successful reply, and that empty value is what keeps the pay and download buttons inactive.
     */
    String strupi = "";
    /**
     * Base64 text of the QR image from the last reply. The download and share buttons decode it
     * again and rewrite the file on each press.
     */
    String base64 = "";
    /**
     * File most recently written by saveToFileAndUri, whether from download or share.
     */
    File sharefile;
    EditText et_amount;
    /**
     * A separate BaseActivity instance, not this activity, whose only use here is to reach
     * GetExternalStorage in saveToFileAndUri.
     */
    BaseActivity baseActivity = new BaseActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iciciupi);

        // Installs the crash handler only when a different one is in place, so reopening this
        // screen does not replace an ExceptionHandler that is already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler( IcIcIUPI.this));
        }

        ActionBar abar =  getSupportActionBar();
        abar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        // The HTML font tag renders the title text white on the status-bar-coloured action bar.
        android.text.Spanned title = Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(com.norvalia.R.string.addmoney)+"</font>");
        abar.setTitle(title);

        String[] PERMISSIONS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ uses the media permission in place of the storage permissions
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // Permissions are requested only when one is missing, using request code 1. onCreate does
        // not wait for the answer and goes on to fetch the QR code.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        Button btndownload = (Button) findViewById(R.id.btndownload);
        Button btnshare = (Button) findViewById(R.id.btnshare);
        Button btnupi = (Button) findViewById(R.id.btnupipayment);
        et_amount = (EditText) findViewById(R.id.et_amount);
        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);

        btnupi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                // Acts only once Getqrcode has stored a link. String.replace rewrites every
                // "&am=", so a link ending "&am=&cu=INR" with 150 typed becomes "&am=150&cu=INR".
                // A link without "&am=" is opened without the amount.
                if(!strupi.equals("")) {
                    // Insert the entered amount into the UPI link
                    String updatedUpiurl = strupi.replace( "&am=","&am="+ et_amount.getText().toString());

                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(updatedUpiurl));
                    Intent chooser = Intent.createChooser(intent, "Pay with...");
                    // Request code 123 is what onActivityResult matches to clear the amount field
                    // after the chooser returns.
                    startActivityForResult(chooser, 123);
                }

            }

        });

        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // Runs only after a link is loaded. The image is decoded again from base64 and
                    // saved as QRCode.jpeg, replacing any earlier copy.
                    if(!strupi.equals("")) {
                        try{
                            Bitmap bitmap = convertBase64ToBitmap(base64);
                            sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");

                            if (sharefile.exists() || sharefile != null) {
                                toastValidationMessage(IcIcIUPI.this, "Download Completed Please Check IN Filemeanger", com.norvalia.R.drawable.success);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if (base64 != null){

                        Bitmap bitmap = convertBase64ToBitmap(base64);
                        // Uses the same file name as download, so sharing overwrites a previously
                        // downloaded QR image.
                        sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");
                        if (sharefile.exists() || sharefile != null) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/*");
                            i.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharefile.getAbsolutePath()));
                            // setPackage limits the share to the single package named here.
                            // resolveActivity returns null when that app is not installed, which
                            // leads to the "No App Found" toast.
                            i.setPackage("com.whatsapp");
                            if (i.resolveActivity(getPackageManager()) != null) {
                                startActivity(i);
                            } else {
                                toastValidationMessage(IcIcIUPI.this, "No  App Found", com.norvalia.R.drawable.error);
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // The fetch starts only after all listeners are set. A button press before the reply
        // arrives sees the empty initial fields.
        Getqrcode();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the amount after any return from the pay chooser, whatever the resultCode, so a
        // cancelled payment also empties the field.
        if(requestCode == 123){
            et_amount.setText("");

        }

    }

    /**
     * When offline, shows a toast and sends nothing. Otherwise it shows the progress dialog and
     * wraps a GQC request, built from the trimmed mobile number and SMS password, in a SOAP
     * envelope for GetQRCode. It posts that to OtherService.asmx as application/soap+xml and
     * handles the reply asynchronously.
     */
    private void Getqrcode() {
        try {
            if (!isInternetConnected(IcIcIUPI.this)) {
                BasePage.toastValidationMessage(IcIcIUPI.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            } else {
                showProgressDialog(IcIcIUPI.this);
                String soapRequest = soapRequestdata("<MRREQ><REQTYPE>GQC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", "GetQRCode");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx").setContentType("application/soap+xml").addByteBody(soapRequest.getBytes()).setTag("GetQRCode").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.isEmpty()) {

                            try {
                                // The reply is SOAP text with JSON embedded, so the text from the
                                // first "{" to the last "}" is cut out. With no braces,
                                // substring(-1, 0) throws, and the catch below shows the generic
                                // error toast.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                                // STCODE 0 means STMSG is an object holding UPI and QRC. Any other
                                // code means STMSG is a plain message string that is shown as an
                                // error.
                                int stCode = jobj.getInt("STCODE");
                                BasePage.closeProgressDialog();
                                if (stCode == 0) {
                                    JSONObject jo = jobj.getJSONObject("STMSG");
                                    strupi = jo.getString("UPI");
                                    if (!strupi.equals("")) {
                                        // The server sends '&' as "$$" in the UPI link
                                        strupi = strupi.replace("$$", "&");
                                    }
                                    // base64 is stored even when empty. In that case the ImageView
                                    // keeps whatever it showed before.
                                    base64 = jo.getString("QRC");
                                    if (!base64.equals("")) {
                                        Bitmap bitmap = convertBase64ToBitmap(base64);
                                        // decodeByteArray returns null when the bytes are not an
                                        // image, so the placeholder is shown. Text that is not
                                        // valid Base64 throws instead and reaches the catch.
                                        if (bitmap != null) {
                                            ivqrcode.setImageBitmap(bitmap);
                                        } else {
                                            ivqrcode.setImageResource(com.norvalia.R.drawable.imagenotavailable);
                                        }

                                    }

                                } else {
                                    String strMessage = jobj.getString("STMSG");
                                    BasePage.toastValidationMessage(IcIcIUPI.this, strMessage, com.norvalia.R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.toastValidationMessage(IcIcIUPI.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                                BasePage.closeProgressDialog();
                            }
                        } else {
                            // An empty body only closes the dialog, with no message and with the
                            // fields left unchanged.
                            BasePage.closeProgressDialog();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Errors are turned into a user message by ErrorChecking, with "GetQRCode"
                        // as the prefix.
                        String strErrorString = IcIcIUPI.ErrorChecking(IcIcIUPI.this, "GetQRCode", anError);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(IcIcIUPI.this, strErrorString, com.norvalia.R.drawable.error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first cause that matches, in this order: no connection, a timeout in the error
     * detail, HTTP 404, "ServerError" in the detail, and otherwise the error's own message.
     * Because the connection check comes first, a timeout while offline reports the internet
     * message. Example: a 404 while online gives "GetQRCode  <error_occured> <tryAgain>", with two
     * spaces after the title.
     */
    public static String ErrorChecking(Context context, String fileTitle, ANError anError) {
        String strMessage;
        if (!isInternetConnected(context)) {
            strMessage = fileTitle + "  " + context.getResources().getString(com.norvalia.R.string.checkinternet) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (anError.getErrorDetail().contains("TimeoutException")) {
            strMessage = fileTitle + "  " + context.getResources().getString(com.norvalia.R.string.timeout) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (anError.getErrorCode() == 404) {
            strMessage = fileTitle + "  " + context.getResources().getString(com.norvalia.R.string.error_occured) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (anError.getErrorDetail().contains("ServerError")) {
            strMessage = fileTitle + "  " + context.getResources().getString(com.norvalia.R.string.serverError) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        } else {
            strMessage = fileTitle + "  " + anError.getMessage() + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        }

        return strMessage;
    }

    @Override
    public File saveToFileAndUri( String base64, String fileName, String fileType) throws Exception {
        File sharefile = null;
        Bitmap decodedByte = decodeBase64(base64);
        File direct = baseActivity.GetExternalStorage();
        File mFolder = new File(direct.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");
        if (!mFolder.exists()) {
            if (!mFolder.mkdirs()) {
                mFolder.mkdirs();
            }
        }
        File sharePath1 = new File(direct.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE" + "/" + fileName);
        // Deletes any existing file with the same name so the new image is written from scratch.
        if (sharePath1.exists()) {
            sharePath1.delete();
        }
        String path = mFolder.getAbsolutePath();
        sharefile = new File(path + "/" + fileName);
        // The stream is opened before the try, and the finally block closes it even when compress
        // or flush throws. The exception still propagates to the caller.
        FileOutputStream fOut = new FileOutputStream(sharefile.getPath());

        try {
            if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg")) {

                decodedByte.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            } else if (fileType.equalsIgnoreCase(".png")) {
                decodedByte.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            }
            fOut.flush();
        } finally {
            fOut.close();
        }

        return sharefile;
    }

    /**
     * Decodes with Base64.DEFAULT. Returns null when the bytes are not a decodable image, and
     * throws IllegalArgumentException when the text is not valid Base64.
     */
    private Bitmap convertBase64ToBitmap(String qrcode) {
        byte[] imageAsBytes = Base64.decode(qrcode.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Members at or above rtlevel get the menu with the recharge-status item. Everyone else
        // gets only sign-out.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The sign-out id comes from this app's R, while the recharge-status id comes from the
        // norvalia R. Returning true marks every item as handled, including unmatched ones.
        if (item.getItemId() == R.id.action_signout) {
            logout(IcIcIUPI.this);

        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(IcIcIUPI.this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // An open side drawer is closed first. Otherwise HomePage is started with CLEAR_TOP, which
        // removes any activities above an existing HomePage, and super then finishes this screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent in = new Intent(IcIcIUPI.this, HomePage.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            super.onBackPressed();

        }
    }
}
