/*
 * Drives the login screen's three links: sign-up, enquiry and forgotten password. Each test clicks
 * a link, follows into the started screen, fills its fields and submits it. It then checks both
 * the message shown and what the server state recorded. Successful flows close the message with
 * ok() and expect a return to LoginActivity. Refusal flows check each local message and that
 * server.received stays empty until the form passes its own checks, and then check the server's
 * refusal.
 */
package com.quanotec.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotec.R;

import org.junit.Test;

import standin.State;

/** The login screen's own links: sign-up, enquiry and forgotten password. */
public class LoginLinksTest extends AccountScreens {

    @Test
    public void signUpCreatesAMemberWhoCanLogIn() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.signup).performClick();
        MemberRegistration signup = follow(login, MemberRegistration.class);
        // The full name "Asha Rao" is expected to leave its last word, "Rao", as the member's last
        // name.
        type(signup, R.id.fname, "Asha Rao");
        type(signup, R.id.firm, "Asha Mobiles");
        type(signup, R.id.email, "asha@mail.example");
        type(signup, R.id.mobile, "9876500001");
        type(signup, R.id.city, "Nashik");
        type(signup, R.id.pincode, "422001");
        type(signup, R.id.password, "asha123");
        signup.findViewById(R.id.btnSubmit).performClick();

        assertTrue(message().startsWith("Registration successful."));
        // The new member is looked up by the mobile number typed in the form.
        State.Member m = server.state().memberByMobile("9876500001");
        assertEquals("Asha Mobiles", m.firm);
        assertEquals("Rao", m.lastName);
        assertEquals(2, m.stateId);
        // The return to the login screen is asserted only after ok() closes the success message.
        ok();
        assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        LoginActivity again = startLogin();
        // Logging in with the mobile number as the user id proves the new account works.
        login(again, "9876500001", "asha123");
        assertEquals(HomePage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enquiryWithThePickedMemberTypeIsRecorded() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.btnenquiry).performClick();
        Enquiry enquiry = follow(login, Enquiry.class);
        enquiry.findViewById(R.id.enquiry_mtype).performClick();
        // Idling the main looper lets the member-type dialog fragment attach before
        // findFragmentByTag looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment pick = (DialogFragment) enquiry.getFragmentManager().findFragmentByTag("dialog");
        ListView types = pick.getDialog().findViewById(R.id.dialoglist);
        // Position 1 picks the second entry, which shows as "Distributor" in the field and is
        // recorded as memberType 2.
        types.performItemClick(null, 1, 1);
        assertEquals("Distributor", ((TextView) enquiry.findViewById(R.id.enquiry_mtype)).getText().toString());

        type(enquiry, R.id.fname, "Mohan");
        type(enquiry, R.id.lname, "Das");
        type(enquiry, R.id.firm, "Das Telecom");
        type(enquiry, R.id.mobile, "9876500002");
        type(enquiry, R.id.city, "Indore");
        enquiry.findViewById(R.id.btnSubmit).performClick();

        assertTrue(message().contains("we will call you on 9876500002"));
        // Takes the first recorded enquiry; the assertions expect it to be this one.
        State.Enquiry e = server.state().enquiries.get(0);
        assertEquals(2, e.memberType);
        assertEquals("Das Telecom", e.firm);
        assertEquals("Indore", e.city);
        ok();
        assertEquals(LoginActivity.class.getName(), shadowOf(enquiry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReplacedBySms() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPwd forgot = follow(login, ForgetPwd.class);
        // Mobile, email and SMS PIN together must match member ret01 for a new password to be
        // issued.
        type(forgot, R.id.forgot_mobileno, "9800000003");
        type(forgot, R.id.forgot_email, "ret01@mail.example");
        type(forgot, R.id.forgot_smspin, "1234");
        forgot.findViewById(R.id.btn_forgot).performClick();

        assertEquals("A new password is sent by SMS to 9800000003.", message());
        // The last SMS in the list is the one this request caused, whatever was sent before.
        State.Sms sms = server.state().smsSent.get(server.state().smsSent.size() - 1);
        assertEquals("9800000003", sms.mobile);
        String password = server.state().member("ret01").password;
        // The new password is read from the member and must end the SMS text as " is <password>.".
        assertTrue(sms.text.endsWith(" is " + password + "."));
        ok();
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());

        LoginActivity again = startLogin();
        login(again, "ret01", "ret123");
        // The old password no longer works after the reset.
        assertEquals("Invalid User ID or Password", message());
        login(again, "ret01", password);
        assertEquals(HomePage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpChecksTheFormAndShowsARefusal() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.signup).performClick();
        MemberRegistration signup = follow(login, MemberRegistration.class);
        // Firm, city and pincode are set once; each case then overwrites name, mobile, password,
        // referrer mobile and email.
        type(signup, R.id.firm, "Asha Mobiles");
        type(signup, R.id.city, "Nashik");
        type(signup, R.id.pincode, "422001");
        // Columns: full name, mobile, password, referrer mobile, email, and the expected string
        // resource name. The rows give a name with no space, a 5-digit mobile, the 4-letter
        // password "asha", a 5-digit referrer mobile, and an email with nothing after "@".
        String[][] cases = {{"Asha", "9876500001", "asha123", "", "", "plsenterspacename"},
                {"Asha Rao", "98765", "asha123", "", "", "mobilelength"},
                {"Asha Rao", "9876500001", "asha", "", "", "plsenterpassword"},
                {"Asha Rao", "9876500001", "asha123", "98765", "", "mobilelength"},
                {"Asha Rao", "9876500001", "asha123", "", "asha@", "plsenteremailformat"}};
        for (String[] c : cases) {
            type(signup, R.id.fname, c[0]);
            type(signup, R.id.mobile, c[1]);
            type(signup, R.id.password, c[2]);
            type(signup, R.id.ref_mobile, c[3]);
            type(signup, R.id.email, c[4]);
            signup.findViewById(R.id.btnSubmit).performClick();
            assertEquals(signup.getString(signup.getResources().getIdentifier(c[5], "string", "com.quanotec")), message());
        }
        // None of the five refused forms may reach the server.
        assertTrue(server.received.isEmpty());

        // The form now holds the last row's valid values. An already registered mobile and a
        // cleared email let it pass the local checks, so this time the server does the refusing.
        type(signup, R.id.mobile, "9800000004");
        type(signup, R.id.email, "");
        signup.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Mobile number 9800000004 is already registered", message());
        // After the server's refusal the form stays open.
        assertEquals(null, shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void enquiryAndForgottenPasswordCheckTheirFields() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.btnenquiry).performClick();
        Enquiry enquiry = follow(login, Enquiry.class);
        type(enquiry, R.id.fname, "Mohan");
        type(enquiry, R.id.mobile, "9876500002");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // With no member type picked, the enquiry is refused before any other field is looked at.
        assertEquals(enquiry.getString(R.string.plsselectmtype), message());

        LoginActivity again = startLogin();
        again.findViewById(R.id.forgot_password).performClick();
        ForgetPwd forgot = follow(again, ForgetPwd.class);
        type(forgot, R.id.forgot_mobileno, "98000");
        forgot.findViewById(R.id.btn_forgot).performClick();
        // A 5-digit mobile is refused on the device with the mobilelength message.
        assertEquals(forgot.getString(R.string.mobilelength), message());
        assertTrue(server.received.isEmpty());

        type(forgot, R.id.forgot_mobileno, "9800000003");
        type(forgot, R.id.forgot_smspin, "9999");
        forgot.findViewById(R.id.btn_forgot).performClick();
        // With a valid mobile but a wrong PIN, the server refuses, and the member's password stays
        // "ret123".
        assertEquals("Invalid SMS PIN", message());
        assertEquals("ret123", server.state().member("ret01").password);
    }
}
