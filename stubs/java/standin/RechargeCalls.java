// Stand-in server for the app's recharge web service, which can't be had here: the recharge calls
// (prepaid, postpaid, DTH), R-offers and plans, operator checks, DTH info, refresh and new
// connections, utility bill forms and payments, offline bill payments with their report and
// receipts, the receipts members attach to top-up requests, and the operator logos the recharge
// screens fetch.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.State.money;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class RechargeCalls {
    /** Dates as the report screen sends them: "5/3/2024", a picked one with a trailing space. */
    private static final DateTimeFormatter REPORT_DATE = DateTimeFormatter.ofPattern("d/M/yyyy");

    public static void register(StandInServer server) {
        server.on("MobileRecharge", r -> recharge(r, State.PREPAID, "CMOBNO"));
        server.on("PostPaidBillPay", r -> recharge(r, State.POSTPAID, "CMOBNO"));
        server.on("DTHRecharge", r -> recharge(r, State.DTH, "CID"));
        server.on("GetPrepaidROffer_Dynamic", RechargeCalls::rOffers);
        server.on("GetMplanCircleList", RechargeCalls::circleList);
        server.on("GetSimplePlan", RechargeCalls::simplePlan);
        server.on("MobileOperatorCheck", r -> operatorCheck(r, State.PREPAID));
        server.on("DTHOperatorCheck", r -> operatorCheck(r, State.DTH));
        server.on("GetPostpaidBillInfo", RechargeCalls::postpaidBillInfo);
        server.on("GetDTHInfo_Dynamic", RechargeCalls::dthInfo);
        server.on("GetDTHRefresh", RechargeCalls::dthRefresh);
        server.on("DA_GetBCLList", RechargeCalls::dthActivationLists);
        server.on("DA_GetOfferList", RechargeCalls::dthActivationOffers);
        server.on("DA_TransactionRequest", RechargeCalls::dthActivation);
        server.on("UB_GetFieldList", RechargeCalls::billFields);
        server.on("UB_GetMasterList", RechargeCalls::masterList);
        server.on("UB_VerifyBill", RechargeCalls::verifyBill);
        server.on("UB_BillPayment", RechargeCalls::payBill);
        server.on("OfflineBillPay", RechargeCalls::offlineBillPay);
        server.on("GetOfflineTransactionReport", RechargeCalls::offlineReport);
        server.on("GetOfflineTransactionReceipt", RechargeCalls::offlineReceipt);
        server.on("GetTopupRequestReceipt", RechargeCalls::topupReceipt);
        server.on("GetServiceLogo", RechargeCalls::serviceLogo);
    }

    /** The member of the SOAP header, whose SMS PIN the request's SMSPWD must be. */
    static State.Member member(Request r) {
        State.Member m = r.member();
        if (!m.smsPin.equals(r.tag("SMSPWD").trim())) throw new StandInServer.Failure("Invalid SMS PIN");
        return m;
    }

    /** The tag the first commit's screens send, else ARGn as BaseActivity.RechargesWebServiceCall sends it. */
    private static String value(Request r, String tag, int arg) {
        return (r.tags().containsKey(tag) ? r.tag(tag) : r.arg(arg)).trim();
    }

    private static double amount(String text) {
        try {
            double amount = Double.parseDouble(text.trim());
            if (amount > 0) return amount;
        } catch (NumberFormatException e) {
            // falls through to the message
        }
        throw new StandInServer.Failure("Invalid amount");
    }

    private static void checkBalance(State.Member m, double amount) {
        if (amount > m.balance + 0.001) {
            throw new StandInServer.Failure("Insufficient balance. Your balance is Rs " + money(m.balance));
        }
    }

    /** "149" for a whole amount, else "149.50": what the screens put in their amount field. */
    private static String amountText(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : money(amount);
    }

    /**
     * OPCODE (operator SMS code), CMOBNO or CID (customer number), AMT, STV from PendingTranscation;
     * ARG1 opcode, ARG2 customer number, ARG3 amount, ARG4 recharge type from RechargesWebServiceCall.
     * Debits the member; a DTH recharge adds to the subscriber's balance, a bill payment settles the bill.
     */
    static Object recharge(Request r, String type, String customerTag) throws Exception {
        State s = r.state();
        State.Member m = member(r);
        State.Service sv = s.serviceByCode(value(r, "OPCODE", 1), type);
        if (sv == null) return fail("Invalid operator");
        String customerNo = value(r, customerTag, 2);
        double amount = amount(value(r, "AMT", 3));
        if (!customerNo.matches(type.equals(State.PREPAID) ? "[0-9]{10}" : "[0-9]+")) {
            return fail("Invalid customer number " + customerNo);
        }
        checkBalance(m, amount);
        State.Subscriber sub = s.subscriber(sv.id, customerNo);
        String what = type.equals(State.POSTPAID) ? "Bill payment" : type.equals(State.DTH) ? "DTH recharge" : "Recharge";
        State.Transaction t = s.recharge(m, sv, customerNo, amount, "Success", what + " successful", "");
        t.operatorRef = sv.smsCode + t.trnNo;
        String extra = "";
        if (sub != null && type.equals(State.DTH)) {
            sub.balance += amount;
            extra = " Next recharge due on " + LocalDate.now().plusDays(State.dthDaysLeft(sub)).format(State.DATE) + ".";
        } else if (sub != null && sub.bill != null && type.equals(State.POSTPAID)) {
            sub.bill.due = Math.max(0, sub.bill.due - amount);
            extra = " Bill due now Rs " + money(sub.bill.due) + ".";
        }
        return ok(what + " of Rs " + money(amount) + " for " + customerNo + " (" + sv.name + ") is successful. Trn No: "
                + t.trnNo + ", Operator Ref: " + t.operatorRef + "." + extra);
    }

    /** GPROD: SERID, MOBILE; the number's R-offers [{RS, DESC}]. */
    static Object rOffers(Request r) throws Exception {
        member(r);
        String mobile = r.tag("MOBILE").trim();
        State.Subscriber sub = r.state().subscriber(r.tag("SERID").trim(), mobile);
        if (sub == null || sub.offers.isEmpty()) return fail("No offer found for " + mobile);
        JSONArray a = new JSONArray();
        for (State.Plan p : sub.offers) {
            a.put(new JSONObject().put("RS", amountText(p.amount)).put("DESC", p.description + ", " + p.validity));
        }
        return ok(a);
    }

    /** GCRL: [{CIRNM}]. */
    static Object circleList(Request r) throws Exception {
        member(r);
        JSONArray a = new JSONArray();
        for (String c : r.state().circles) a.put(new JSONObject().put("CIRNM", c));
        return ok(a);
    }

    /** GSPLAN: SERID, CIRCLE; the operator's plans as base64 of an UTF-8 HTML page. */
    static Object simplePlan(Request r) {
        member(r);
        State.Service sv = r.state().service(r.tag("SERID").trim());
        String circle = r.tag("CIRCLE").trim();
        if (sv == null || !r.state().plans.containsKey(sv.id)) return fail("No plan found for this operator");
        if (!r.state().circles.contains(circle)) return fail("Invalid circle " + circle);
        return ok(Base64.getEncoder().encodeToString(r.state().planPage(sv, circle).getBytes(StandardCharsets.UTF_8)));
    }

    /** MOPRCH / DOPRCH: MOBNO; {OPER} = the name of the number's operator, as the lookup knows it. */
    static Object operatorCheck(Request r, String type) throws Exception {
        member(r);
        String number = r.tag("MOBNO").trim();
        State.Service sv = r.state().operatorOf(number, type);
        if (sv == null) return fail("Operator not found for " + number);
        return ok(new JSONObject().put("OPER", sv.lookupName != null ? sv.lookupName : sv.name));
    }

    /** GPBI: SERID, MOBILE; {BILLNO, CNM, BILLDATE, DUEDATE, AMT} of the number's unpaid bill. */
    static Object postpaidBillInfo(Request r) throws Exception {
        member(r);
        String mobile = r.tag("MOBILE").trim();
        State.Subscriber sub = r.state().subscriber(r.tag("SERID").trim(), mobile);
        if (sub == null || sub.bill == null || sub.bill.due <= 0) return fail("No bill due for " + mobile);
        JSONObject o = new JSONObject();
        o.put("BILLNO", sub.bill.billNo);
        o.put("CNM", sub.name);
        o.put("BILLDATE", sub.bill.billDate.format(State.DATE));
        o.put("DUEDATE", sub.bill.dueDate.format(State.DATE));
        o.put("AMT", money(sub.bill.due));
        return ok(o);
    }

    private static State.Subscriber dthSubscriber(Request r) {
        State.Service sv = r.state().service(r.tag("SERID").trim());
        String id = r.tag("MOBILE").trim();
        State.Subscriber sub = sv == null ? null : r.state().subscriber(sv.id, id);
        if (sub == null || !sv.type.equals(State.DTH)) {
            throw new StandInServer.Failure("Customer id " + id + " not found" + (sv == null ? "" : " for " + sv.name));
        }
        return sub;
    }

    private static String dthStatus(State.Subscriber sub) {
        return State.dthDaysLeft(sub) > 0 ? "Active" : "Inactive";
    }

    /** GDID: SERID, MOBILE (customer id); {AMT = the monthly price, F1..F6 = lines about the account}. */
    static Object dthInfo(Request r) throws Exception {
        member(r);
        State.Subscriber sub = dthSubscriber(r);
        JSONObject o = new JSONObject();
        o.put("AMT", amountText(sub.monthly));
        o.put("F1", "Customer Name : " + sub.name);
        o.put("F2", "Customer Id : " + sub.number);
        o.put("F3", "Pack : " + sub.pack);
        o.put("F4", "Monthly Recharge : Rs " + money(sub.monthly));
        o.put("F5", "Balance : Rs " + money(sub.balance));
        o.put("F6", "Status : " + dthStatus(sub) + ", next recharge on "
                + LocalDate.now().plusDays(State.dthDaysLeft(sub)).format(State.DATE));
        return ok(o);
    }

    /** GDREF: SERID, MOBILE (customer id); sends the refresh, {CSTNO, OPR, DESC}. */
    static Object dthRefresh(Request r) throws Exception {
        member(r);
        State.Subscriber sub = dthSubscriber(r);
        String status = dthStatus(sub);
        String desc = status.equals("Active")
                ? "Refresh sent for pack " + sub.pack + ". Channels return within 10 minutes."
                : "Account inactive (balance Rs " + money(sub.balance) + "). Recharge before refreshing.";
        if (status.equals("Active")) sub.lastRefresh = LocalDateTime.now();
        return ok(new JSONObject().put("CSTNO", sub.number).put("OPR", r.state().service(sub.serviceId).name)
                .put("DESC", desc));
    }

    private static List<State.DthOffer> dthOffers(State s, String serviceId) {
        List<State.DthOffer> list = new ArrayList<>();
        for (State.DthOffer o : s.dthOffers) {
            if (o.serviceId.equals(serviceId)) list.add(o);
        }
        return list;
    }

    private static JSONArray idNames(Map<String, String> names, Set<String> ids, String idKey, String nameKey)
            throws Exception {
        JSONArray a = new JSONArray();
        for (String id : ids) a.put(new JSONObject().put(idKey, id).put(nameKey, names.get(id)));
        return a;
    }

    /** ARG1 service id; {BTL [{BTID, BTNAME}], CTL [{CTID, CTNAME}], LGL [{LGID, LGNAME}]} its offers use. */
    static Object dthActivationLists(Request r) throws Exception {
        member(r);
        State s = r.state();
        List<State.DthOffer> offers = dthOffers(s, r.arg(1).trim());
        if (offers.isEmpty()) return fail("New connection is not available for this operator");
        Set<String> boxes = new LinkedHashSet<>(), connections = new LinkedHashSet<>();
        for (State.DthOffer o : offers) {
            boxes.add(o.boxTypeId);
            connections.add(o.connectionId);
        }
        JSONObject lists = new JSONObject();
        lists.put("BTL", idNames(s.dthBoxTypes, boxes, "BTID", "BTNAME"));
        lists.put("CTL", idNames(s.dthConnectionTypes, connections, "CTID", "CTNAME"));
        lists.put("LGL", idNames(s.dthLanguages, s.dthLanguages.keySet(), "LGID", "LGNAME"));
        return ok(lists);
    }

    /** ARG1 service id, ARG2 box type id, ARG3 connection type id; [{OFFERID, OFFERNAME, OFFERAMT, OFFERDISC}]. */
    static Object dthActivationOffers(Request r) throws Exception {
        member(r);
        JSONArray a = new JSONArray();
        for (State.DthOffer o : dthOffers(r.state(), r.arg(1).trim())) {
            if (o.boxTypeId.equals(r.arg(2).trim()) && o.connectionId.equals(r.arg(3).trim())) {
                a.put(new JSONObject().put("OFFERID", o.id).put("OFFERNAME", o.name)
                        .put("OFFERAMT", money(o.amount)).put("OFFERDISC", money(o.discount)));
            }
        }
        if (a.length() == 0) return fail("No offer for this box and connection type");
        return ok(a);
    }

    /**
     * ARG1 service id, ARG2 box type, ARG3 connection type, ARG4 offer, ARG5 language, ARG6 connections,
     * ARG7 first name, ARG8 last name, ARG9 address, ARG10 pincode, ARG11 city, ARG12 state id,
     * ARG13 mobile, ARG14 email. Debits the offer price per connection and records a pending request.
     */
    static Object dthActivation(Request r) {
        State s = r.state();
        State.Member m = member(r);
        State.DthOffer offer = null;
        for (State.DthOffer o : dthOffers(s, r.arg(1).trim())) {
            if (o.id.equals(r.arg(4).trim())) offer = o;
        }
        if (offer == null || !offer.boxTypeId.equals(r.arg(2).trim()) || !offer.connectionId.equals(r.arg(3).trim())) {
            return fail("Select an offer for this box and connection type");
        }
        if (!s.dthLanguages.containsKey(r.arg(5).trim())) return fail("Select a language");
        int connections;
        try {
            connections = Integer.parseInt(r.arg(6).trim());
        } catch (NumberFormatException e) {
            connections = 0;
        }
        if (connections < 1 || connections > 5) return fail("Select the number of connections");
        for (int i = 7; i <= 11; i++) {
            if (r.arg(i).trim().isEmpty()) return fail("Enter the customer's name, address, pincode and city");
        }
        if (!r.arg(10).trim().matches("[0-9]{6}")) return fail("Invalid pincode");
        int stateId;
        try {
            stateId = Integer.parseInt(r.arg(12).trim());
        } catch (NumberFormatException e) {
            stateId = 0;
        }
        if (!s.states.containsKey(stateId)) return fail("Select a state");
        String mobile = r.arg(13).trim();
        if (!mobile.matches("[0-9]{10}")) return fail("Invalid mobile number");
        double amount = offer.amount * connections;
        checkBalance(m, amount);
        State.Service sv = s.service(offer.serviceId);
        State.DthActivation a = new State.DthActivation();
        a.transaction = s.recharge(m, sv, mobile, amount, "Pending", "New connection request registered", "");
        a.offer = offer;
        a.languageId = r.arg(5).trim();
        a.connections = connections;
        a.firstName = r.arg(7).trim();
        a.lastName = r.arg(8).trim();
        a.address = r.arg(9).trim();
        a.pincode = r.arg(10).trim();
        a.city = r.arg(11).trim();
        a.stateId = stateId;
        a.mobile = mobile;
        a.email = r.arg(14).trim();
        s.dthActivations.add(a);
        return ok("New " + sv.name + " connection request " + a.transaction.trnNo + " registered for " + a.firstName
                + " " + a.lastName + ": " + offer.name + " x " + connections + ", Rs " + money(amount)
                + " debited. Our installer will call " + mobile + ".");
    }

    private static State.BillForm billForm(Request r) {
        State.BillForm form = r.state().billForms.get(r.arg(1).trim());
        if (form == null) throw new StandInServer.Failure("Service not available");
        return form;
    }

    /** ARG1 service id; [{FLDID, FLDNAME, FLDTYPE, MAXLEN, ISPF, ISAF, ISMND}], ISVBE beside STMSG. */
    static Object billFields(Request r) throws Exception {
        member(r);
        State.BillForm form = billForm(r);
        JSONArray a = new JSONArray();
        for (State.BillField f : form.fields) {
            JSONObject o = new JSONObject();
            o.put("FLDID", f.id);
            o.put("FLDNAME", f.name);
            o.put("FLDTYPE", f.type);
            o.put("MAXLEN", f.maxLength);
            o.put("ISPF", f.primary ? 1 : 0);
            o.put("ISAF", f.amount ? 1 : 0);
            o.put("ISMND", f.mandatory ? 1 : 0);
            a.put(o);
        }
        JSONObject reply = ok(a);
        reply.getJSONObject("MRRESP").put("ISVBE", form.verify ? 1 : 0);
        return reply;
    }

    /** ARG1 field id; the field's choices [{DF, VF}]. */
    static Object masterList(Request r) throws Exception {
        member(r);
        for (State.BillForm form : r.state().billForms.values()) {
            for (State.BillField f : form.fields) {
                if (f.id.equals(r.arg(1).trim()) && !f.master.isEmpty()) {
                    JSONArray a = new JSONArray();
                    for (Map.Entry<String, String> e : f.master.entrySet()) {
                        a.put(new JSONObject().put("DF", e.getKey()).put("VF", e.getValue()));
                    }
                    return ok(a);
                }
            }
        }
        return fail("No list for this field");
    }

    /** "id|value$id|value" as the bill form sends it; checks the choices and, when asked, the mandatory fields. */
    private static Map<String, String> formValues(State.BillForm form, String data, boolean mandatory) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : data.split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) values.put(pair.substring(0, bar), pair.substring(bar + 1).trim());
        }
        for (State.BillField f : form.fields) {
            String v = values.getOrDefault(f.id, "");
            if (v.isEmpty() && (f.primary || mandatory && f.mandatory)) {
                throw new StandInServer.Failure("Enter " + f.name);
            }
            if (!v.isEmpty() && !f.master.isEmpty() && !f.master.containsValue(v)) {
                throw new StandInServer.Failure("Invalid " + f.name);
            }
        }
        return values;
    }

    /** The account the form's primary field names, with a bill. */
    private static State.Subscriber account(Request r, State.BillForm form, Map<String, String> values) {
        for (State.BillField f : form.fields) {
            if (f.primary) {
                String number = values.get(f.id);
                State.Subscriber sub = r.state().subscriber(r.arg(1).trim(), number);
                if (sub == null || sub.bill == null) throw new StandInServer.Failure("No bill found for " + f.name + " " + number);
                return sub;
            }
        }
        throw new StandInServer.Failure("Service not available");
    }

    /** UBVB: ARG1 service id, ARG2 field data, ARG3..5 location; the bill's lines, BAMT beside STMSG. */
    static Object verifyBill(Request r) throws Exception {
        member(r);
        State.BillForm form = billForm(r);
        if (!form.verify) return fail("Bill fetch is not available for this service");
        State.Subscriber sub = account(r, form, formValues(form, r.arg(2), false));
        if (sub.bill.due <= 0) return fail("No bill due for " + sub.number);
        JSONObject o = new JSONObject();
        o.put("Customer-Name", sub.name);
        o.put("Bill-Number", sub.bill.billNo);
        o.put("Bill-Date", sub.bill.billDate.format(State.DATE));
        o.put("Due-Date", sub.bill.dueDate.format(State.DATE));
        o.put("Due-Amount", money(sub.bill.due));
        JSONObject reply = ok(o);
        reply.getJSONObject("MRRESP").put("BAMT", money(sub.bill.due));
        return reply;
    }

    /** ARG1 service id, ARG2 field data, ARG3..5 location, ARG6..8 empty; pays the amount field towards the bill. */
    static Object payBill(Request r) {
        State s = r.state();
        State.Member m = member(r);
        State.BillForm form = billForm(r);
        Map<String, String> values = formValues(form, r.arg(2), true);
        State.Subscriber sub = account(r, form, values);
        double amount = 0;
        for (State.BillField f : form.fields) {
            if (f.amount) amount = amount(values.getOrDefault(f.id, ""));
        }
        checkBalance(m, amount);
        State.Service sv = s.service(sub.serviceId);
        State.OfflinePayment p = s.offlinePayment(m, sv, sub.number, amount, "Success", "Bill paid");
        State.Transaction t = p.transaction;
        t.operatorRef = sv.smsCode + t.trnNo;
        sub.bill.due = Math.max(0, sub.bill.due - amount);
        p.billNo = sub.bill.billNo;
        p.name = sub.name;
        p.fields = r.arg(2);
        p.location = r.arg(4).trim() + "," + r.arg(3).trim();
        return ok("Bill payment of Rs " + money(amount) + " for " + sub.number + " (" + sv.name + ") is successful. Trn No: "
                + t.trnNo + ". Due now Rs " + money(sub.bill.due) + ".");
    }

    /**
     * ARG1 operator SMS code, ARG2 customer id, ARG3 bill no, ARG4 name, ARG5 mobile, ARG6 email, ARG7 amount.
     * Debits the member and records a pending payment the back office settles.
     */
    static Object offlineBillPay(Request r) {
        State s = r.state();
        State.Member m = member(r);
        State.Service sv = null;
        for (State.Service candidate : s.services) {
            if (candidate.mode.equals("0") && candidate.smsCode.equalsIgnoreCase(r.arg(1).trim())) sv = candidate;
        }
        if (sv == null) return fail("Invalid service");
        String customerId = r.arg(2).trim(), billNo = r.arg(3).trim(), mobile = r.arg(5).trim();
        if (customerId.isEmpty()) return fail("Enter the customer id");
        if (billNo.isEmpty()) return fail("Enter the bill number");
        if (!mobile.matches("[0-9]{10}")) return fail("Invalid mobile number");
        double amount = amount(r.arg(7));
        checkBalance(m, amount);
        State.OfflinePayment p = s.offlinePayment(m, sv, customerId, amount, "Pending", "Bill payment request received");
        p.billNo = billNo;
        p.name = r.arg(4).trim();
        p.mobile = mobile;
        p.email = r.arg(6).trim();
        return ok("Bill payment request " + p.transaction.trnNo + " of Rs " + money(amount) + " for " + sv.name
                + " customer " + customerId + " is received. It will be processed shortly.");
    }

    private static LocalDate reportDate(String text) {
        try {
            return LocalDate.parse(text.trim(), REPORT_DATE);
        } catch (DateTimeParseException e) {
            throw new StandInServer.Failure("Invalid date " + text.trim());
        }
    }

    /**
     * ARG1 from, ARG2 to (d/M/yyyy), ARG3 service id ("0" all), ARG4 status id (read as
     * AccountCalls.statusMatches reads it); newest first.
     */
    static Object offlineReport(Request r) throws Exception {
        State.Member m = member(r);
        LocalDate from = reportDate(r.arg(1)), to = reportDate(r.arg(2));
        String serviceId = r.arg(3).trim(), statusId = r.arg(4).trim();
        JSONArray a = new JSONArray();
        List<State.OfflinePayment> payments = r.state().offlinePayments;
        for (int i = payments.size() - 1; i >= 0; i--) {
            State.Transaction t = payments.get(i).transaction;
            LocalDate day = t.date.toLocalDate();
            if (t.memberId != m.id || day.isBefore(from) || day.isAfter(to)) continue;
            if (!serviceId.isEmpty() && !serviceId.equals("0") && !serviceId.equals(t.service.id)) continue;
            if (!AccountCalls.statusMatches(t.status, statusId)) continue;
            JSONObject o = new JSONObject();
            o.put("TRNNO", t.trnNo);
            o.put("TRNDATE", t.date.format(State.DATE_TIME));
            o.put("SERVICENAME", t.service.name);
            o.put("CUSTOMERNO", t.customerNo);
            o.put("AMOUNT", money(t.amount));
            o.put("STATUSTEXT", t.status);
            a.put(o);
        }
        if (a.length() == 0) return fail("No transaction found");
        return ok(a);
    }

    /** OFFTRNREC: ARG1 transaction no; {FN, FT ".pdf", FI base64} = a PDF receipt of the member's payment. */
    static Object offlineReceipt(Request r) throws Exception {
        State.Member m = member(r);
        for (State.OfflinePayment p : r.state().offlinePayments) {
            State.Transaction t = p.transaction;
            if (t.memberId == m.id && t.trnNo.equals(r.arg(1).trim())) {
                List<String> lines = new ArrayList<>(Arrays.asList("Payment Receipt", m.firm,
                        "Transaction No : " + t.trnNo, "Date : " + t.date.format(State.DATE_TIME),
                        "Service : " + t.service.name, "Customer No : " + t.customerNo));
                if (!p.billNo.isEmpty()) lines.add("Bill No : " + p.billNo);
                if (!p.name.isEmpty()) lines.add("Name : " + p.name);
                lines.add("Amount : Rs " + money(t.amount));
                lines.add("Status : " + t.status);
                return ok(new JSONObject().put("FN", "Receipt_" + t.trnNo + ".pdf").put("FT", ".pdf")
                        .put("FI", Base64.getEncoder().encodeToString(pdf(lines))));
            }
        }
        return fail("Transaction not found");
    }

    /**
     * GTRR: ARG1 order id; {FN, FT, FI base64} = the receipt the requesting member attached, for the
     * member the request went to or the one who sent it. FT carries the dot; an image's FN has no
     * extension (the app adds FT), a PDF's has it (the app saves it under FN).
     */
    static Object topupReceipt(Request r) throws Exception {
        State.Member m = member(r);
        for (State.Topup t : r.state().topups) {
            if (String.valueOf(t.id).equals(r.arg(1).trim()) && (t.fromId == m.id || t.toId == m.id)) {
                if (t.receipt == null) return fail("No receipt attached to this request");
                int dot = t.receiptName.lastIndexOf('.');
                String type = dot < 0 ? "" : t.receiptName.substring(dot).toLowerCase();
                String name = "TopupReceipt_" + t.id + (type.equals(".pdf") ? type : "");
                return ok(new JSONObject().put("FN", name).put("FT", type)
                        .put("FI", Base64.getEncoder().encodeToString(t.receipt)));
            }
        }
        return fail("Topup request not found");
    }

    /** GSLOGO: SID (service id); {LOGO} = base64 of a 48x48 image in a colour of the service's own. */
    static Object serviceLogo(Request r) throws Exception {
        member(r);
        State.Service sv = r.state().service(r.tag("SID").trim());
        if (sv == null) return fail("Logo not found");
        int rgb = 0x404040 | (sv.name.hashCode() & 0xBFBFBF);
        return ok(new JSONObject().put("LOGO", Base64.getEncoder().encodeToString(png(48, 48, rgb))));
    }

    /** A one-page PDF with these lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 30 380 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 320 420] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
