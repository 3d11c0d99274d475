// Stand-in server for the app's recharge web service, which can't be had here: the login and home
// screen calls (login, OTP, device token, balance, the lists the home screen and drawer sync fetch,
// last recharges, discount redeem, click-to-call, notifications).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.State.money;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class LoginCalls {
    private static final Random RANDOM = new Random();

    public static void register(StandInServer server) {
        server.on("DoLogin", LoginCalls::doLogin);
        server.on("VerifyLoginOTP", LoginCalls::verifyLoginOtp);
        server.on("MapDeviceID", LoginCalls::mapDeviceId);
        server.on("GetBalance", r -> ok(balance(r.state(), r.member())));
        server.on("RedeemDiscount", LoginCalls::redeemDiscount);
        server.on("GetServiceList", LoginCalls::serviceList);
        server.on("GetMemberList", LoginCalls::memberList);
        server.on("GetNewsList", LoginCalls::newsList);
        server.on("GetNotificationsList", LoginCalls::notificationsList);
        server.on("GetStateList", LoginCalls::stateList);
        server.on("GetPatternList", r -> idNameList(r, r.state().patterns, "PATTERNID", "PATTERNNAME"));
        server.on("GetGroupList", r -> idNameList(r, r.state().groups, "GROUPID", "GROUPNAME"));
        server.on("GetPaymentMode", LoginCalls::paymentModeList);
        server.on("GetClickToCallCounter", LoginCalls::clickToCall);
        server.on("GetLastRecharge", LoginCalls::lastRecharge);
    }

    /** ARG1 user id, ARG2 password, ARG3 device, ARG4 Android version, ARG5 app version, ARG6 OTP flag. */
    static Object doLogin(Request r) throws Exception {
        State s = r.state();
        State.Member m = s.login(r.arg(1), r.arg(2));
        if (m == null) return fail("Invalid User ID or Password");
        String device = r.arg(3);
        m.lastDevice = device;
        int otpStatus = 0;
        // Flag 1: the app has no OTP record for this user on this device.
        if (m.otpOnNewDevice && r.arg(6).equals("1") && !m.verifiedDevices.contains(device)) {
            m.pendingOtp = String.format("%06d", RANDOM.nextInt(1000000));
            s.sendSms(m.mobile, "Your login OTP is " + m.pendingOtp);
            otpStatus = 1;
        }
        State.Member parent = s.members.get(m.parentId);
        JSONObject o = new JSONObject();
        o.put("MEMBERID", String.valueOf(m.id));
        o.put("MEMBERCODE", m.code);
        o.put("FIRM", m.firm);
        o.put("FIRSTNAME", m.firstName);
        o.put("LASTNAME", m.lastName);
        o.put("MOBNO", m.mobile);
        o.put("SMSPWD", m.smsPin);
        o.put("BAL", r.state().walletText(m));
        o.put("COMMISION", money(m.discount));
        o.put("OUTSTANDING", money(m.outstanding));
        o.put("MEMBERTYPE", String.valueOf(m.type));
        o.put("RTLEVEL", String.valueOf(State.RT_LEVEL));
        o.put("RIGHTS", String.join(",", m.rights));
        o.put("CTCSTATUS", m.clickToCall ? 1 : 0);
        o.put("REQUIREDSMSPIN", 1);
        o.put("OTPSTATUS", otpStatus);
        o.put("NOTIFYKEY", m.notifyKey);
        o.put("DMR", m.dmr);
        o.put("CHANNELID", m.channelId);
        o.put("PGAVAILABLE", m.paymentGateway ? "1" : "0");
        o.put("ATSSTATUS", 0);
        o.put("BIRTHDATE", m.birthDate);
        o.put("FIRMEMAIL", m.email);
        o.put("FIRMADDRESS", m.address);
        o.put("FIRMCITY", m.city);
        o.put("PINCODE", m.pincode);
        o.put("STATEID", m.stateId);
        o.put("PANCARDNO", m.panNo);
        o.put("AADHARNO", m.aadharNo);
        o.put("PATTERN", s.patterns.get(m.patternId));
        o.put("PARENTFIRM", parent == null ? "" : parent.firm);
        o.put("CHATTITLE", s.chatNumber);
        o.put("CHATTIMEINTERVAL", s.chatInterval);
        o.put("THEMEREQUIRED", "1");
        o.put("VERSION", s.appVersion);
        o.put("MVERSION", s.mandatoryVersion);
        o.put("PATH", s.updatePath);
        o.put("CUMOBILE", s.companyMobile);
        o.put("CUEMAIL", s.companyEmail);
        o.put("CUSITE", s.companySite);
        o.put("CUADD1", s.companyAdd1);
        o.put("CUADD2", s.companyAdd2);
        o.put("CUADD3", s.companyAdd3);
        o.put("CUCITY", s.companyCity);
        o.put("CUSTATE", s.companyState);
        return ok(o);
    }

    /** ARG1 the OTP sent at login; the device it was sent for is then verified. */
    static Object verifyLoginOtp(Request r) {
        State.Member m = r.member();
        if (m.pendingOtp == null) return fail("No OTP is pending");
        if (!m.pendingOtp.equals(r.arg(1).trim())) return fail("Invalid OTP");
        m.pendingOtp = null;
        m.verifiedDevices.add(m.lastDevice);
        return ok("OTP verified successfully");
    }

    /** ARG1 the device's notification token, returned as NOTIFYKEY at the next login. */
    static Object mapDeviceId(Request r) {
        State.Member m = r.member();
        m.notifyKey = r.arg(1);
        return ok("Device mapped successfully");
    }

    static JSONObject balance(State state, State.Member m) throws Exception {
        JSONObject o = new JSONObject();
        o.put("BALANCE", state.walletText(m));
        o.put("DISCOUNT", money(m.discount));
        o.put("OS", money(m.outstanding));
        return o;
    }

    /** ARG2 the amount (AsynctaskgetBalance: ARG1 user, ARG2 amount, ARG3..ARG5): discount to balance. */
    static Object redeemDiscount(Request r) throws Exception {
        State.Member m = r.member();
        double amount;
        try {
            amount = Double.parseDouble(r.arg(2).trim());
        } catch (NumberFormatException e) {
            return fail("Invalid amount");
        }
        if (amount <= 0) return fail("Invalid amount");
        if (amount > m.discount + 0.001) return fail("Amount is more than your discount " + money(m.discount));
        r.state().postDiscount(m, -amount, "Discount redeemed");
        r.state().credit(m, amount, "Discount redeemed");
        r.state().notify(m, "Discount of Rs " + money(amount) + " redeemed to your balance.");
        // The message in STMSG, the new figures beside it.
        JSONObject reply = ok("Rs " + money(amount) + " of your discount is redeemed. Your balance is Rs "
                + money(m.balance) + ".");
        JSONObject figures = balance(r.state(), m);
        for (String key : new String[]{"BALANCE", "DISCOUNT", "OS"}) {
            reply.getJSONObject("MRRESP").put(key, figures.getString(key));
        }
        return reply;
    }

    static Object serviceList(Request r) throws Exception {
        r.member();
        JSONArray a = new JSONArray();
        for (State.Service sv : r.state().services) {
            JSONObject o = new JSONObject();
            o.put("SERVICEID", sv.id);
            o.put("SERVICENAME", sv.name);
            o.put("SMSCODE", sv.smsCode);
            o.put("SERVICETYPE", sv.type);
            o.put("SERVICEMODE", sv.mode);
            o.put("OPERATORID", sv.operatorId);
            o.put("PLANSLINK", r.state().plansLink(sv));
            o.put("UBFLAG", sv.ubService);
            o.put("CUSCARENO", sv.customerCare);
            a.put(o);
        }
        return ok(a);
    }

    /** The caller's own members. */
    static Object memberList(Request r) throws Exception {
        List<State.Member> children = r.state().children(r.member());
        if (children.isEmpty()) return fail("No member found");
        JSONArray a = new JSONArray();
        for (State.Member c : children) {
            JSONObject o = new JSONObject();
            o.put("FIRMNAME", c.firm);
            o.put("MEMBERNAME", c.firstName + " " + c.lastName);
            o.put("MOBILENO", c.mobile);
            o.put("COMMISSION", money(c.discount));
            o.put("BALANCE", money(c.balance));
            o.put("MEMBERID", String.valueOf(c.id));
            o.put("MEMBERCODE", c.code);
            o.put("DMRBAL", money(c.dmrBalance));
            a.put(o);
        }
        return ok(a);
    }

    static Object newsList(Request r) throws Exception {
        r.member();
        if (r.state().news.isEmpty()) return fail("No news");
        JSONArray a = new JSONArray();
        for (String n : r.state().news) a.put(new JSONObject().put("NEWS", n));
        return ok(a);
    }

    static Object notificationsList(Request r) throws Exception {
        List<String> list = r.state().notifications.get(r.member().id);
        if (list == null || list.isEmpty()) return fail("No notification");
        JSONArray a = new JSONArray();
        for (String n : list) a.put(new JSONObject().put("NOTIFICATION", n));
        return ok(a);
    }

    /** {STID (number), STNM}; asked before login too, so no member is needed. */
    static Object stateList(Request r) throws Exception {
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, String> e : r.state().states.entrySet()) {
            a.put(new JSONObject().put("STID", (int) e.getKey()).put("STNM", e.getValue()));
        }
        return ok(a);
    }

    /** {ID, NAME} after a "Select Payment Mode" row (ID 0), as TopupRequest takes position 0 for "no mode". */
    static Object paymentModeList(Request r) throws Exception {
        Map<Integer, String> items = new LinkedHashMap<>();
        items.put(0, "Select Payment Mode");
        items.putAll(r.state().paymentModes);
        return idNameList(r, items, "ID", "NAME");
    }

    static Object idNameList(Request r, Map<Integer, String> items, String idKey, String nameKey) throws Exception {
        r.member();
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, String> e : items.entrySet()) {
            a.put(new JSONObject().put(idKey, String.valueOf(e.getKey())).put(nameKey, e.getValue()));
        }
        return ok(a);
    }

    /** A call-back request: the service's desk will ring the member; one request is open at a time. */
    static Object clickToCall(Request r) {
        State.Member m = r.member();
        if (m.callOpen) {
            return fail("Your call request no. " + m.callRequests + " is already registered. We will call you on "
                    + m.mobile + " shortly.");
        }
        m.callRequests++;
        m.callOpen = true;
        return ok("Your call request no. " + m.callRequests + " is registered. We will call you on " + m.mobile
                + " shortly.");
    }

    /** The caller's ten latest transactions, newest first. */
    static Object lastRecharge(Request r) throws Exception {
        List<State.Transaction> list = r.state().transactionsOf(r.member());
        if (list.isEmpty()) return fail("No recharge found");
        JSONArray a = new JSONArray();
        for (State.Transaction t : list.subList(0, Math.min(10, list.size()))) {
            JSONObject o = new JSONObject();
            o.put("TRNNO", t.trnNo);
            o.put("SERNAME", t.service.name);
            o.put("CUSTNO", t.customerNo);
            o.put("AMT", money(t.amount));
            o.put("STATUS", t.status);
            o.put("TRNDATE", t.date.format(State.DATE_TIME));
            o.put("OPRID", t.operatorRef);
            o.put("STATUSMSG", t.statusMsg);
            o.put("SERID", t.service.id);
            o.put("SERTYPE", t.service.type);
            a.put(o);
        }
        return ok(a);
    }
}
