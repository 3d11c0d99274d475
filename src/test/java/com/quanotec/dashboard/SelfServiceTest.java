/*
 * Drives the member's own account screens against the test server: KYC upload with gallery
 * pictures, profile view and edit, and password, SMS PIN and mobile number changes, plus the field
 * checks these screens make before sending. Every test logs in as ret01. Most then reach a screen
 * from a home tile or a settings row, type into its fields and click its button. They then compare
 * the shown message with the server's stored state and with what later screens display. The
 * private helpers pickPicture, settings and check cover the gallery round trip, the way to the
 * settings list and a click followed by a message assertion.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.quanotec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.State;

/** The member's own account: KYC documents, profile, password, SMS PIN and mobile number. */
public class SelfServiceTest extends AccountScreens {

    /** What the gallery gives back for a picked picture: a content uri the resolver can read. */
    private static void pickPicture(Activity screen, int imageView, String name) {
        // Clicking the image view must start a chooser for a result; the assertion fails if the
        // screen started anything else.
        screen.findViewById(imageView).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The name is appended to a media content uri, so each picked picture gets its own uri and
        // byte stream.
        Uri picture = Uri.parse("content://media/external/images/media/" + name);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Builds a real 40×30 JPEG, so the screen reading the uri gets decodable image bytes
        // rather than an empty stream.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The stream is registered before the result is delivered because the screen opens the uri
        // while handling that result.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        // Answers the chooser request with RESULT_OK and the picture uri as data, as a gallery
        // would.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Opens the settings list from its home tile; the password, PIN, mobile and profile tests all
     * start from here.
     */
    private settingList settings(HomePage home) {
        tile(home, R.string.setting);
        return follow(home, settingList.class);
    }

    @Test
    public void kycDocumentsPickedAreStored() {
        HomePage home = home("ret01", "ret123");
        tile(home, R.string.kyc_upload);
        New_KYCUpload kyc = follow(home, New_KYCUpload.class);
        type(kyc, R.id.proof_pancard_no, "ABCDE1234F");
        pickPicture(kyc, R.id.proof_pancard_image, "11");
        type(kyc, R.id.proof_aadhaarcard_no, "123412341234");
        pickPicture(kyc, R.id.proof_aadhaarcard_image, "12");
        pickPicture(kyc, R.id.proof_aadhaarcardback_image, "13");
        kyc.findViewById(R.id.btnSubmit).performClick();

        // One document is counted for PAN and one for Aadhaar, although Aadhaar carries both a
        // front and a back image.
        assertEquals("2 KYC document(s) received; they will be verified shortly.", message());
        // The stored documents are read by position: the PAN entry first, then the Aadhaar entry.
        State.KycDocument pan = server.state().kycDocuments.get(0), aadhaar = server.state().kycDocuments.get(1);
        assertEquals("ABCDE1234F", pan.number);
        assertTrue(pan.image.length > 0);
        assertEquals("Aadhaar Card", aadhaar.proof);
        assertTrue(aadhaar.image.length > 0 && aadhaar.backImage.length > 0);
        ok();
        // After the message is confirmed, the KYC screen returns to the home screen.
        started(kyc, HomePage.class);
    }

    @Test
    public void profileShowsTheLoginAndEditingChangesIt() {
        HomePage home = home("ret01", "ret123");
        // Waits until the locally stored state table has rows before opening the profile, because
        // the edit later saves a state id that is asserted as 7.
        waitFor(() -> new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_StateInfo).getCount() > 0);
        settingList settings = settings(home);
        row(settings, R.string.mydetails);
        MyProfile profile = follow(settings, MyProfile.class);
        assertEquals("Shree Mobile Shop", text(profile, R.id.pro_firm));
        assertEquals("RT1003", text(profile, R.id.pro_mcode));
        assertEquals("Ravi Kumar", text(profile, R.id.pro_name));
        assertEquals("9800000003", text(profile, R.id.pro_mobile));
        assertEquals("Pune", text(profile, R.id.pro_city));
        assertEquals("Ganesh Telecom Distributors", text(profile, R.id.pro_parent));

        profile.findViewById(R.id.btn_myprofile).performClick();
        EditProfile edit = follow(profile, EditProfile.class);
        // The edit form is prefilled with the stored email before any field is changed.
        assertEquals("ret01@mail.example", text(edit, R.id.email));
        type(edit, R.id.editpro_fname, "Ravindra");
        type(edit, R.id.editpro_address1, "7, Mall Road");
        type(edit, R.id.city, "Nagpur");
        type(edit, R.id.email, "ravi@mail.example");
        edit.findViewById(R.id.btn_editpro).performClick();

        assertEquals("Profile updated successfully", message());
        State.Member m = server.state().member("ret01");
        assertEquals("Nagpur", m.city);
        assertEquals("7, Mall Road", m.address);
        assertEquals(7, m.stateId);
        ok();
        MyProfile updated = follow(edit, MyProfile.class);
        // Only the first name was edited, so "Ravi Kumar" becomes "Ravindra Kumar" with the last
        // name kept.
        assertEquals("Ravindra Kumar", text(updated, R.id.pro_name));
        assertEquals("Nagpur", text(updated, R.id.pro_city));
        assertEquals("ravi@mail.example", text(updated, R.id.pro_email));
        assertEquals("7, Mall Road", text(updated, R.id.pro_address));
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() {
        settingList settings = settings(home("ret01", "ret123"));
        row(settings, R.string.txt_changepwd);
        ChangePwd change = follow(settings, ChangePwd.class);
        type(change, R.id.oldpwd, "ret123");
        type(change, R.id.newpwd, "ret999");
        type(change, R.id.smspin, "1234");
        change.findViewById(R.id.btn_pwd).performClick();

        // A password change ends the session, and confirming it leads back to the login screen.
        assertEquals("Password changed successfully. Login again with the new password.", message());
        ok();
        started(change, LoginActivity.class);
        LoginActivity login = startLogin();
        // The old password is refused on a fresh login, and only the new one reaches the home
        // screen.
        login(login, "ret01", "ret123");
        assertEquals("Invalid User ID or Password", message());
        login(login, "ret01", "ret999");
        started(login, HomePage.class);
    }

    @Test
    public void changedSmsPinIsTheOneTheNextCheckTakes() {
        settingList settings = settings(home("ret01", "ret123"));
        row(settings, R.string.txt_changesmspin);
        ChangeSmspin change = follow(settings, ChangeSmspin.class);
        type(change, R.id.oldsmspin, "1234");
        type(change, R.id.newsmspin, "4321");
        change.findViewById(R.id.btn_smspin).performClick();

        assertEquals("SMS PIN changed successfully", message());
        assertEquals("4321", server.state().member("ret01").smsPin);
        ok();
        // Goes back through the settings list to the home screen to reach the complaint form,
        // which asks for the SMS PIN.
        change.onBackPressed();
        settingList back = follow(change, settingList.class);
        back.onBackPressed();
        HomePage home = follow(back, HomePage.class);
        tile(home, R.string.txt_complaint);
        ComplaintRegister complaint = follow(home, ComplaintRegister.class);
        ((android.widget.Spinner) complaint.findViewById(R.id.compspinner)).setSelection(1);
        type(complaint, R.id.compdtls, "Airtel recharge of 9822000000 failed");
        type(complaint, R.id.ePin, "1234");
        complaint.findViewById(R.id.button1).performClick();
        // The old PIN 1234 is now refused by the complaint form, and the new PIN 4321 is accepted
        // on the second try.
        assertEquals(complaint.getString(R.string.pinentercorrect), message());
        ok();
        type(complaint, R.id.ePin, "4321");
        complaint.findViewById(R.id.button1).performClick();
        assertTrue(message().startsWith("Your complaint is registered."));
    }

    @Test
    public void changedMobileNumberIsKept() {
        settingList settings = settings(home("ret01", "ret123"));
        row(settings, R.string.changemobileno);
        ChangeMobNo change = follow(settings, ChangeMobNo.class);
        type(change, R.id.oldmobno, "9800000003");
        type(change, R.id.newmobno, "9811111111");
        type(change, R.id.smspin, "1234");
        change.findViewById(R.id.btn_changemobno).performClick();

        assertEquals("Mobile number changed to 9811111111", message());
        assertEquals("9811111111", server.state().member("ret01").mobile);
        // Besides the server record, the app's own cached mobile number is updated.
        assertEquals("9811111111", ResponseString.getMobno());
        ok();
        // Once the success message is confirmed, the new number field is emptied.
        assertEquals("", text(change, R.id.newmobno));
    }

    /**
     * Clicks the button and asserts the message that follows, for validation cases that stop
     * before a request is sent.
     */
    private static void check(Activity screen, int button, String expected) {
        screen.findViewById(button).performClick();
        assertEquals(expected, message());
    }

    @Test
    public void kycAndProfileCheckTheirFields() {
        HomePage home = home("ret01", "ret123");
        waitFor(() -> new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_StateInfo).getCount() > 0);
        // Clears what the login sent, so the final isEmpty check covers only the clicks below.
        server.received.clear();
        // The screen is built directly instead of through the home tile, so only its own
        // validation runs.
        New_KYCUpload kyc = Robolectric.buildActivity(New_KYCUpload.class).setup().get();
        check(kyc, R.id.btnSubmit, kyc.getString(R.string.plsenteridno));
        type(kyc, R.id.proof_pancard_no, "ABCDE1234F");
        check(kyc, R.id.btnSubmit, kyc.getString(R.string.plsselid));
        // With the PAN number cleared and only a GST picture picked, the number is still reported
        // as missing; a picture alone is not enough.
        type(kyc, R.id.proof_pancard_no, "");
        pickPicture(kyc, R.id.proof_gst_image, "21");
        check(kyc, R.id.btnSubmit, kyc.getString(R.string.plsenteridno));

        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        type(edit, R.id.editpro_fname, "");
        check(edit, R.id.btn_editpro, edit.getString(R.string.plsenterfname));
        type(edit, R.id.editpro_fname, "Ravi");
        type(edit, R.id.email, "");
        check(edit, R.id.btn_editpro, edit.getString(R.string.plsenteremail));
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void passwordPinAndMobileChangesCheckTheirFields() {
        HomePage home = home("ret01", "ret123");
        server.received.clear();
        // Each case below changes one field so that the next check in order fails: empty form, new
        // password equal to old, wrong old password, then wrong SMS PIN 4444.
        ChangePwd pwd = Robolectric.buildActivity(ChangePwd.class).setup().get();
        check(pwd, R.id.btn_pwd, pwd.getString(R.string.entrPassword));
        type(pwd, R.id.oldpwd, "ret123");
        type(pwd, R.id.newpwd, "ret123");
        check(pwd, R.id.btn_pwd, "New Password must not same as Old Password");
        type(pwd, R.id.oldpwd, "ret12");
        type(pwd, R.id.newpwd, "ret999");
        check(pwd, R.id.btn_pwd, "Please Enter Correct Old Password");
        type(pwd, R.id.oldpwd, "ret123");
        type(pwd, R.id.smspin, "4444");
        check(pwd, R.id.btn_pwd, pwd.getString(R.string.pinentercorrect));

        ChangeSmspin pin = Robolectric.buildActivity(ChangeSmspin.class).setup().get();
        type(pin, R.id.oldsmspin, "1234");
        // "43" is too short for a PIN. The next two cases are a wrong old PIN, and a new PIN equal
        // to the correct old one.
        type(pin, R.id.newsmspin, "43");
        check(pin, R.id.btn_smspin, pin.getString(R.string.plsdigitsmspin));
        type(pin, R.id.oldsmspin, "4321");
        type(pin, R.id.newsmspin, "5678");
        check(pin, R.id.btn_smspin, "Please check your Old SMS Pin");
        type(pin, R.id.oldsmspin, "1234");
        type(pin, R.id.newsmspin, "1234");
        check(pin, R.id.btn_smspin, "New SMS Pin must not same as Old SMS Pin");

        settingList settings = settings(home);
        row(settings, R.string.changemobileno);
        ChangeMobNo mob = follow(settings, ChangeMobNo.class);
        type(mob, R.id.oldmobno, "9800000003");
        type(mob, R.id.newmobno, "9800000003");
        // The mobile checks run in order: same number, a five-digit number, then an old number
        // that does not match the member's.
        check(mob, R.id.btn_changemobno, "New Mobile No must not same as Old Mobile No");
        type(mob, R.id.newmobno, "98111");
        check(mob, R.id.btn_changemobno, mob.getString(R.string.plsenterdigitmobno));
        type(mob, R.id.oldmobno, "9800000009");
        type(mob, R.id.newmobno, "9811111111");
        check(mob, R.id.btn_changemobno, mob.getString(R.string.plsenteroldmobcorrect));
        // No case so far reached the server: all of them were rejected by the screens themselves.
        assertTrue(server.received.isEmpty());

        type(mob, R.id.oldmobno, "9800000003");
        type(mob, R.id.newmobno, "9800000004");
        type(mob, R.id.smspin, "1234");
        // This refusal comes from the server, because 9800000004 already belongs to another
        // member; the cached mobile number stays unchanged.
        check(mob, R.id.btn_changemobno, "Mobile number 9800000004 is already registered");
        assertEquals("9800000003", ResponseString.getMobno());
    }
}
