/*
 * Lets the user enter up to five proof numbers and pick up to six pictures, then submits them
 * together. Each picture view launches ImagePicker with its own request code, and onActivityResult
 * uses that code to store the Base64 string in the matching field and show the bitmap. On submit
 * the numbers are trimmed and checked pair by pair against the stored strings. The numbers and
 * strings then go in a fixed order to sendForm, along with a Runnable that returns home. The image
 * fields start empty, and an empty string is what marks a picture as not picked.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.norvalia.ImagePicker.ImagePicker;
import com.quanotec.CrashingReport.ExceptionHandler;
import com.quanotec.R;

/**
 * KYC documents: for each proof (PAN card, Aadhaar card front and back, election card, driving
 * licence, GST) its number and a picture from the gallery. The numbers and the pictures, as Base64
 * JPEG, go to the KYCUpload service, whose message is shown.
 */
public class New_KYCUpload extends BaseActivity {

    /**
     * The six request codes are distinct, so a picker result can be matched to the view that asked
     * for it.
     */
    private static final int PICK_PANCARD = 101;
    private static final int PICK_AADHAARCARD = 102;
    private static final int PICK_AADHAARCARDBACK = 103;
    private static final int PICK_ELECTION = 104;
    private static final int PICK_DRIVING = 105;
    private static final int PICK_GST = 106;

    EditText pancardNo, aadhaarcardNo, electionNo, drivingNo, gstNo;
    ImageView pancardImage, aadhaarcardImage, aadhaarcardbackImage, electionImage, drivingImage, gstImage;
    Button btnSubmit;
    /**
     * One Base64 string per picture view; a picture left out is passed to sendForm as the empty
     * string.
     */
    String pancardImg = "", aadhaarcardImg = "", aadhaarcardbackImg = "", electionImg = "", drivingImg = "", gstImg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_kycupload);

        // Sets the crash handler only when the current default is not already one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.kyc_upload) + "</font>"));

        pancardNo = (EditText) findViewById(R.id.proof_pancard_no);
        aadhaarcardNo = (EditText) findViewById(R.id.proof_aadhaarcard_no);
        electionNo = (EditText) findViewById(R.id.proof_election_no);
        drivingNo = (EditText) findViewById(R.id.proof_driving_no);
        gstNo = (EditText) findViewById(R.id.proof_gst_no);

        pancardImage = (ImageView) findViewById(R.id.proof_pancard_image);
        aadhaarcardImage = (ImageView) findViewById(R.id.proof_aadhaarcard_image);
        aadhaarcardbackImage = (ImageView) findViewById(R.id.proof_aadhaarcardback_image);
        electionImage = (ImageView) findViewById(R.id.proof_election_image);
        drivingImage = (ImageView) findViewById(R.id.proof_driving_image);
        gstImage = (ImageView) findViewById(R.id.proof_gst_image);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        pickOnClick(pancardImage, PICK_PANCARD);
        pickOnClick(aadhaarcardImage, PICK_AADHAARCARD);
        pickOnClick(aadhaarcardbackImage, PICK_AADHAARCARDBACK);
        pickOnClick(electionImage, PICK_ELECTION);
        pickOnClick(drivingImage, PICK_DRIVING);
        pickOnClick(gstImage, PICK_GST);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard(New_KYCUpload.this);
                String pancard = pancardNo.getText().toString().trim();
                String aadhaarcard = aadhaarcardNo.getText().toString().trim();
                String election = electionNo.getText().toString().trim();
                String driving = drivingNo.getText().toString().trim();
                String gst = gstNo.getText().toString().trim();

                // A proof is its number with its picture; at least one is needed. The Aadhaar back
                // picture may be left out, but goes with the Aadhaar number.
                if (pancard.length() + aadhaarcard.length() + election.length() + driving.length() + gst.length() == 0) {
                    // Reached whenever every number is empty, even if pictures were picked, since
                    // only the number lengths are summed.
                    BasePage.toastValidationMessage(New_KYCUpload.this, getResources().getString(R.string.plsenteridno), com.norvalia.R.drawable.error);
                    pancardNo.requestFocus();
                    return;
                }
                // Checks stop at the first failing proof, so only one message shows at a time. The
                // back-picture check runs only when a back picture exists, and it then needs the
                // Aadhaar number. A back picture with an empty number fails there even when no
                // front picture was picked.
                if (!checkProof(pancardNo, pancard, pancardImg)
                        || !checkProof(aadhaarcardNo, aadhaarcard, aadhaarcardImg)
                        || (aadhaarcardbackImg.length() > 0 && !checkProof(aadhaarcardNo, aadhaarcard, aadhaarcardbackImg))
                        || !checkProof(electionNo, election, electionImg)
                        || !checkProof(drivingNo, driving, drivingImg)
                        || !checkProof(gstNo, gst, gstImg)) {
                    return;
                }

                // sendForm receives the values by position, as number and picture pairs, with the
                // Aadhaar back picture placed right after the front one. Reordering them changes
                // which value goes where.
                sendForm(New_KYCUpload.this, "KYCUpload", new Runnable() {
                    @Override
                    public void run() {
                        backToHome();
                    }
                }, pancard, pancardImg, aadhaarcard, aadhaarcardImg, aadhaarcardbackImg,
                        election, electionImg, driving, drivingImg, gst, gstImg);
            }
        });
    }

    /**
     * Binds a picture view to a picker launch tagged with the given request code.
     */
    private void pickOnClick(ImageView imageView, final int requestCode) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.pickImage(New_KYCUpload.this, requestCode);
            }
        });
    }

    /**
     * A number needs its picture and a picture its number; the message names what is missing.
     */
    private boolean checkProof(EditText numberView, String number, String image) {
        // A number with no picture gets plsselid and no focus change. A picture with no number
        // gets plsenteridno and focuses that number field. Both empty, or both filled, pass.
        if (number.length() > 0 && image.length() == 0) {
            BasePage.toastValidationMessage(New_KYCUpload.this, getResources().getString(R.string.plsselid), com.norvalia.R.drawable.error);
            return false;
        }
        if (number.length() == 0 && image.length() > 0) {
            BasePage.toastValidationMessage(New_KYCUpload.this, getResources().getString(R.string.plsenteridno), com.norvalia.R.drawable.error);
            numberView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The picked picture is shown in its place and kept as Base64 JPEG at quality 40.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves any earlier picture and its string as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
        // A null bitmap from ImagePicker gets an error toast and, like a cancel, changes nothing.
        if (bitmap == null) {
            BasePage.toastValidationMessage(New_KYCUpload.this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
            return;
        }
        // Encoding happens before the switch, so each result is compressed once. A request code
        // outside the six cases is encoded and then dropped.
        String image = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
        switch (requestCode) {
            case PICK_PANCARD:
                pancardImg = image;
                // The view shows the picked bitmap, not the compressed JPEG, so what is shown can
                // look sharper than what is sent.
                pancardImage.setImageBitmap(bitmap);
                break;
            case PICK_AADHAARCARD:
                aadhaarcardImg = image;
                aadhaarcardImage.setImageBitmap(bitmap);
                break;
            case PICK_AADHAARCARDBACK:
                aadhaarcardbackImg = image;
                aadhaarcardbackImage.setImageBitmap(bitmap);
                break;
            case PICK_ELECTION:
                electionImg = image;
                electionImage.setImageBitmap(bitmap);
                break;
            case PICK_DRIVING:
                drivingImg = image;
                drivingImage.setImageBitmap(bitmap);
                break;
            case PICK_GST:
                gstImg = image;
                gstImage.setImageBitmap(bitmap);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // At or above Constants.rtlevel the menu_rt menu is used; below it, menu_signout.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(New_KYCUpload.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(New_KYCUpload.this);
        }
        // true is returned for every item.
        return true;
    }

    /**
     * Starts HomePage with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. An existing HomePage
     * in the task is reused, and the screens above it are closed.
     */
    private void backToHome() {
        Intent intent = new Intent(New_KYCUpload.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
            return;
        }
        // Back never returns to the previous screen; once the drawer is closed it always goes
        // home.
        backToHome();
    }
}
