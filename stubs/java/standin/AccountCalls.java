// Stand-in server for the app's recharge web service, which can't be had here: the report, member
// and account calls (transaction report and status, ledgers, discount matrix, outstanding, top-ups,
// top-up requests, member debit, vouchers, complaints, member registration, sign-up and enquiry,
// KYC, profile, password, SMS PIN and mobile changes, forgotten password, chat). GetBankList, whose
// types 2 and 3 list State.bankAccounts, is AepsCalls'.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.State.money;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

/**
 * Each handler reads its numbered arguments from the Request and answers through ok(...) or
 * fail(...). Bad input found inside a helper is thrown as StandInServer.Failure instead, which
 * ends the handler on the spot. Handlers that move money, register members or change the caller's
 * details first pass withPin. memberSignup, memberEnquiry and forgotPassword never look up a
 * logged-in caller.
 */
public class AccountCalls {
    private static final Random RANDOM = new Random();
    /** Dates as the app's pickers write them, "5/3/2024" (a trailing space is trimmed). */
    private static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("d/M/uuuu");
    /**
     * Used only for VOUCHERDATE in the voucher report: the day parsed from "5/3/2024" is written
     * back as "05-03-2024".
     */
    private static final DateTimeFormatter DAY_OUT = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** Transaction states by the report's status id (R.array.statusID, as RechargeCalls reads it). */
    private static final Map<String, String> TRN_STATUS = Map.of("1", "Success", "2", "Pending", "3", "Failure");

    /**
     * The accounts are seeded before any handler is registered. Each handler is keyed by the
     * request name the app sends, so renaming one of these strings detaches that call.
     */
    public static void register(StandInServer server) {
        server.state().seedAccounts();
        server.on("GetTransactionReport", AccountCalls::transactionReport);
        server.on("GetTransactionStatus", AccountCalls::transactionStatus);
        server.on("GetMemberLedger", AccountCalls::memberLedger);
        server.on("GetMemberDiscLedger", AccountCalls::memberDiscLedger);
        server.on("GetDiscountMatrix", AccountCalls::discountMatrix);
        server.on("GetMemberOutstanding", AccountCalls::memberOutstanding);
        server.on("TopupTransfer", AccountCalls::topupTransfer);
        server.on("MemberDebit", AccountCalls::memberDebit);
        server.on("GetTopupList", AccountCalls::topupList);
        server.on("GetTopupReceiveList", AccountCalls::topupReceiveList);
        server.on("TopupRequest", AccountCalls::topupRequest);
        server.on("GetTopupRequestList", AccountCalls::topupRequestList);
        server.on("TopupRequestAction", AccountCalls::topupRequestAction);
        server.on("MemberVoucherEntry", AccountCalls::voucherEntry);
        server.on("GetVoucherReport", AccountCalls::voucherReport);
        server.on("ComplaintRegister", AccountCalls::complaintRegister);
        server.on("GetComplaintStatus", AccountCalls::complaintStatus);
        server.on("GetMembershipSchemeList", AccountCalls::schemeList);
        server.on("MemberRegistration", AccountCalls::memberRegistration);
        server.on("MemberSignup", AccountCalls::memberSignup);
        server.on("MemberEnquiry", AccountCalls::memberEnquiry);
        server.on("KYCUpload", AccountCalls::kycUpload);
        server.on("EditMyProfile", AccountCalls::editProfile);
        server.on("ChangePassword", AccountCalls::changePassword);
        server.on("ChangeSMSPin", AccountCalls::changeSmsPin);
        server.on("ChangeMobileNo", AccountCalls::changeMobileNo);
        server.on("ForgotPassword", AccountCalls::forgotPassword);
        server.on("WhatsAppRequest", AccountCalls::chatRequest);
        server.on("GetWhatsAppMessages", AccountCalls::chatMessages);
    }

    // ---- helpers ----

    /** The member of the SOAP header, whose SMS PIN the request must carry (SMSPWD). */
    static State.Member withPin(Request r) {
        State.Member m = r.member();
        // The PIN is compared exactly, with no trim, so " 1234" does not match "1234". Throwing
        // here stops every PIN-guarded handler before it changes anything.
        if (!r.tag("SMSPWD").equals(m.smsPin)) throw new StandInServer.Failure("Invalid SMS PIN");
        return m;
    }

    static LocalDate day(String text) {
        try {
            // Trimming lets "5/3/2024 " parse as 5 March 2024. Single- and double-digit days and
            // months are both accepted, since the pattern is "d/M".
            return LocalDate.parse(text.trim(), DAY_IN);
        } catch (DateTimeParseException e) {
            throw new StandInServer.Failure("Invalid date " + text.trim());
        }
    }

    static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        // Both ends are inclusive, so from = to selects one whole day. A from after to matches
        // nothing, and the report then answers with its "not found" failure.
        return !d.isBefore(from) && !d.isAfter(to);
    }

    static double amount(String text) {
        try {
            // Only positive numbers pass. "0", "-5", "abc" and "NaN" (NaN > 0 is false) all end in
            // the same "Invalid amount" failure below.
            double a = Double.parseDouble(text.trim());
            if (a > 0) return a;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new StandInServer.Failure("Invalid amount");
    }

    static int wallet(String text) {
        // Only "2" selects the DMR wallet. Every other value, including an empty argument or "1",
        // falls back to the regular wallet without an error.
        return text.trim().equals("2") ? State.DMR_WALLET : State.REGULAR_WALLET;
    }

    static String walletName(int wallet) {
        return wallet == State.DMR_WALLET ? "DMR Wallet" : "Regular Wallet";
    }

    /** The member of this code below the caller (directOnly: one level below). */
    static State.Member memberBelow(Request r, State.Member caller, String code, boolean directOnly) {
        State.Member m = r.state().memberByCode(code);
        // With directOnly the member's parentId must equal the caller's id. Otherwise
        // State.isBelow decides. An unknown code and a member out of reach give the same "Member
        // not found".
        if (m == null || (directOnly ? m.parentId != caller.id : !r.state().isBelow(m, caller))) {
            throw new StandInServer.Failure("Member not found");
        }
        return m;
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        // Each character is a random digit from 0 to 9, so leading zeros are possible ("048213").
        // That is why passwords and PINs are kept as strings, not numbers.
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    static String firmOf(State s, int memberId) {
        State.Member m = s.members.get(memberId);
        // A null lookup, which includes an id with no member, reads as "Admin".
        return m == null ? "Admin" : m.firm;
    }

    /** The reply with the caller's new balance, discount and outstanding beside STMSG. */
    static JSONObject withBalance(JSONObject reply, State.Member m) throws Exception {
        // Adds its fields to the reply passed in and returns that same object. The reply must
        // already carry an MRRESP object, as ok(...) replies do wherever this class reads MRRESP.
        JSONObject resp = reply.getJSONObject("MRRESP");
        resp.put("BALANCE", money(m.balance));
        resp.put("DISCOUNT", money(m.discount));
        resp.put("OS", money(m.outstanding));
        return reply;
    }

    /** "", "0", "-1" or "All..." match every status; else a status id or the status text. */
    static boolean statusMatches(String status, String wanted) {
        // Trimmed first, so " 0 " also means all.
        wanted = wanted.trim();
        if (wanted.isEmpty() || wanted.equals("0") || wanted.equals("-1") || wanted.toLowerCase().startsWith("all")) {
            return true;
        }
        // A status id is mapped to its text and compared ignoring case. For example, "1" becomes
        // "Success" and matches "SUCCESS". Text that is not an id is compared as it stands, so
        // "pending" matches "Pending".
        return TRN_STATUS.getOrDefault(wanted, wanted).equalsIgnoreCase(status);
    }

    // ---- transactions and ledgers ----

    static JSONObject transaction(State.Transaction t) throws Exception {
        JSONObject o = new JSONObject();
        o.put("TRNNO", t.trnNo);
        // Each transaction row has the same fields in the report and in the status lookup. Only
        // the report adds STATUSMSG afterwards.
        o.put("TRNDATE", t.date.format(State.DATE_TIME));
        o.put("CUSTOMERMOBILE", t.customerNo);
        o.put("AMOUNT", money(t.amount));
        o.put("STATUSTEXT", t.status);
        o.put("SERVICENAME", t.service.name);
        o.put("SERVICEID", t.service.id);
        o.put("SERVICETYPE", t.service.type);
        o.put("OPRID", t.operatorRef);
        return o;
    }

    /** ARG1 from, ARG2 to (d/M/yyyy), ARG3 operator SMS code ("" all), ARG4 status id. */
    static Object transactionReport(Request r) throws Exception {
        State.Member m = r.member();
        // Both dates are parsed before any filtering, so one bad date fails the whole call even
        // when no transaction would have matched.
        LocalDate from = day(r.arg(1)), to = day(r.arg(2));
        String operator = r.arg(3).trim();
        JSONArray a = new JSONArray();
        for (State.Transaction t : r.state().transactionsOf(m)) {
            // An empty operator matches every service. Otherwise the code is compared with the
            // service's SMS code ignoring case. All three conditions must hold.
            if (within(t.date.toLocalDate(), from, to)
                    && (operator.isEmpty() || operator.equalsIgnoreCase(t.service.smsCode))
                    && statusMatches(t.status, r.arg(4))) {
                a.put(transaction(t).put("STATUSMSG", t.statusMsg));
            }
        }
        if (a.length() == 0) return fail("Transaction not found");
        return ok(a);
    }

    /** ARG1 transaction no., ARG2 customer number; one of them is given. */
    static Object transactionStatus(Request r) throws Exception {
        State.Member m = r.member();
        String trnNo = r.arg(1).trim(), customerNo = r.arg(2).trim();
        if (trnNo.isEmpty() && customerNo.isEmpty()) return fail("Enter the transaction no. or customer number");
        JSONArray a = new JSONArray();
        for (State.Transaction t : r.state().transactionsOf(m)) {
            // Either argument may match, so when both are given, a transaction with that number
            // and one for that customer are both listed.
            if ((!trnNo.isEmpty() && t.trnNo.equals(trnNo))
                    || (!customerNo.isEmpty() && t.customerNo.equals(customerNo))) {
                a.put(transaction(t));
            }
        }
        if (a.length() == 0) return fail("Transaction not found");
        return ok(a);
    }

    static Object ledgerReply(Request r, List<State.Ledger> lines) throws Exception {
        // Both ledger handlers put their date range in ARG1 and ARG2. The lines keep the order of
        // the list passed in; only the range filters them.
        LocalDate from = day(r.arg(1)), to = day(r.arg(2));
        JSONArray a = new JSONArray();
        for (State.Ledger l : lines) {
            if (!within(l.date.toLocalDate(), from, to)) continue;
            JSONObject o = new JSONObject();
            o.put("TRNDATE", l.date.format(State.DATE_TIME));
            o.put("PARTICULARS", l.particulars);
            o.put("CRAMT", money(l.credit));
            o.put("DRAMT", money(l.debit));
            o.put("BALANCE", money(l.balance));
            a.put(o);
        }
        if (a.length() == 0) return fail("No ledger entry found");
        return ok(a);
    }

    /** ARG1 from, ARG2 to, ARG3 member code ("" the caller), ARG4 wallet; oldest line first. */
    static Object memberLedger(Request r) throws Exception {
        State.Member m = r.member();
        // An empty ARG3 shows the caller's own ledger. A code may name a member at any depth below
        // the caller, because directOnly is false.
        State.Member of = r.arg(3).trim().isEmpty() ? m : memberBelow(r, m, r.arg(3), false);
        return ledgerReply(r, r.state().ledgerOf(of, wallet(r.arg(4))));
    }

    /** As GetMemberLedger, for the member's discount account. */
    static Object memberDiscLedger(Request r) throws Exception {
        State.Member m = r.member();
        State.Member of = r.arg(3).trim().isEmpty() ? m : memberBelow(r, m, r.arg(3), false);
        List<State.Ledger> lines = new ArrayList<>();
        // The discount ledger is one shared list for all members, filtered here by member id.
        for (State.Ledger l : r.state().discountLedger) {
            if (l.memberId == of.id) lines.add(l);
        }
        return ledgerReply(r, lines);
    }

    /** ARG1 pattern id (0: the caller's own); rows SN service, DP discount, DT "%" or "Rs". */
    static Object discountMatrix(Request r) throws Exception {
        State.Member m = r.member();
        int pattern;
        try {
            // A missing or non-numeric pattern id counts as 0, which then selects the caller's own
            // pattern.
            pattern = Integer.parseInt(r.arg(1).trim());
        } catch (NumberFormatException e) {
            pattern = 0;
        }
        if (pattern == 0) pattern = m.patternId;
        if (!r.state().patterns.containsKey(pattern)) return fail("Pattern not found");
        JSONArray a = new JSONArray();
        for (State.Service sv : r.state().services) {
            State.Rate rate = r.state().rate(pattern, sv.type);
            // Services whose type has no rate in the pattern are left out. If none has one, the
            // reply is "No Discount Found".
            if (rate == null) continue;
            a.put(new JSONObject().put("SN", sv.name).put("DP", money(rate.value)).put("DT", rate.type));
        }
        if (a.length() == 0) return fail("No Discount Found");
        return ok(a);
    }

    // ---- members' balances: outstanding, top-up, debit, vouchers ----

    /** ARG1 member code ("" all the caller's members), ARG2 wallet; TOTALOS beside STMSG. */
    static Object memberOutstanding(Request r) throws Exception {
        State s = r.state();
        State.Member m = r.member();
        int wallet = wallet(r.arg(2));
        List<State.Member> list = new ArrayList<>();
        // An empty code lists all of the caller's direct children. A code must name a direct
        // child, not a deeper member.
        if (r.arg(1).trim().isEmpty()) list.addAll(s.children(m));
        else list.add(memberBelow(r, m, r.arg(1), true));
        if (list.isEmpty()) return fail("No member found");
        JSONArray a = new JSONArray();
        double total = 0;
        for (State.Member c : list) {
            // Every figure in a row is for the one wallet chosen by ARG2, and is taken between the
            // caller and that child.
            double os = s.outstanding(m, c, wallet);
            total += os;
            JSONObject o = new JSONObject();
            o.put("MEMBERID", String.valueOf(c.id));
            o.put("MEMBERCODE", c.code);
            o.put("FIRMNAME", c.firm);
            o.put("REFILL", money(s.refill(m, c, wallet)));
            o.put("RECEIVED", money(s.received(m, c, wallet)));
            o.put("DEBIT", money(s.debited(m, c, wallet)));
            o.put("OUTSTANDING", money(os));
            o.put("BALANCE", money(s.balance(c, wallet)));
            a.put(o);
        }
        JSONObject reply = ok(a);
        // TOTALOS is the sum of the OUTSTANDING values in the rows. For example, rows of 150.00
        // and 50.00 give 200.00.
        reply.getJSONObject("MRRESP").put("TOTALOS", money(total));
        return reply;
    }

    /** ARG1 member code, ARG2 amount, ARG3 wallet, ARG4 "1" to enter a voucher (paid) too. */
    static Object topupTransfer(Request r) throws Exception {
        State s = r.state();
        State.Member m = withPin(r);
        State.Member c = memberBelow(r, m, r.arg(1), true);
        double amount = amount(r.arg(2));
        int wallet = wallet(r.arg(3));
        // The 0.001 margin keeps a transfer of the whole balance from failing on floating-point
        // rounding: 100.0 against a balance of 99.9999 still passes.
        if (amount > s.balance(m, wallet) + 0.001) return fail("Insufficient balance");
        // The top-up is recorded and then accepted at once with the full amount. Only then, if
        // ARG4 is "1", a voucher marks it as already paid by the child.
        State.Topup t = s.topup(m, c, wallet, amount, "Transfer");
        s.accept(t, amount);
        if (r.arg(4).trim().equals("1")) {
            s.voucher(c, m, wallet, amount, "Topup " + t.id, "Paid with topup " + t.id, LocalDate.now());
        }
        s.notify(c, "Your " + walletName(wallet) + " is topped up with Rs " + money(amount) + " by " + m.firm + ".");
        return withBalance(ok("Topup of Rs " + money(amount) + " to " + c.firm + " (" + c.code
                + ") done successfully. Your balance is Rs " + money(s.balance(m, wallet)) + "."), m);
    }

    /** ARG1 member code, ARG2 amount, ARG3 wallet, ARG4 reason: the amount goes back to the caller. */
    static Object memberDebit(Request r) throws Exception {
        State s = r.state();
        State.Member m = withPin(r);
        State.Member c = memberBelow(r, m, r.arg(1), true);
        double amount = amount(r.arg(2));
        int wallet = wallet(r.arg(3));
        // This checks the member's balance in the chosen wallet, not the caller's, because the
        // money is taken from the member.
        if (amount > s.balance(c, wallet) + 0.001) {
            return fail(c.firm + " has only Rs " + money(s.balance(c, wallet)) + " in its " + walletName(wallet));
        }
        s.debitMember(m, c, wallet, amount, r.arg(4).trim());
        s.notify(c, "Rs " + money(amount) + " is debited from your " + walletName(wallet) + " by " + m.firm + ".");
        return withBalance(ok("Rs " + money(amount) + " debited from " + c.firm + " (" + c.code
                + ") successfully. Your balance is Rs " + money(s.balance(m, wallet)) + "."), m);
    }

    /** ARG1 member code ("" all), ARG2 from, ARG3 to: top-ups the caller gave; TOTALOS beside STMSG. */
    static Object topupList(Request r) throws Exception {
        State s = r.state();
        State.Member m = r.member();
        State.Member only = r.arg(1).trim().isEmpty() ? null : memberBelow(r, m, r.arg(1), true);
        LocalDate from = day(r.arg(2)), to = day(r.arg(3));
        JSONArray a = new JSONArray();
        for (State.Topup t : s.topups) {
            // Only accepted top-ups given by the caller count. They are dated by topupDate and,
            // when a code is given, limited to that direct child.
            if (t.fromId != m.id || t.status != State.TOPUP_ACCEPTED || !within(t.topupDate.toLocalDate(), from, to)
                    || (only != null && t.toId != only.id)) {
                continue;
            }
            State.Member c = s.members.get(t.toId);
            JSONObject o = new JSONObject();
            o.put("FIRMNAME", c.firm);
            o.put("MEMBERCODE", c.code);
            o.put("ORDERDATE", t.orderDate.format(State.DATE_TIME));
            o.put("ORDERAMT", money(t.orderAmount));
            o.put("PAYMENTMODE", t.paymentMode);
            o.put("TOPUPDATE", t.topupDate.format(State.DATE_TIME));
            o.put("TOPUPAMT", money(t.topupAmount));
            a.put(o);
        }
        if (a.length() == 0) return fail("No topup found");
        double total = 0;
        // TOTALOS always uses the regular wallet and ignores the date range. It covers all direct
        // children, or only the chosen one.
        for (State.Member c : only == null ? s.children(m) : List.of(only)) {
            total += s.outstanding(m, c, State.REGULAR_WALLET);
        }
        JSONObject reply = ok(a);
        reply.getJSONObject("MRRESP").put("TOTALOS", money(total));
        return reply;
    }

    /** ARG1 from, ARG2 to, ARG3 status (-1 all, 0 pending, 1 accepted, 9 rejected): top-ups to the caller. */
    static Object topupReceiveList(Request r) throws Exception {
        State s = r.state();
        State.Member m = r.member();
        LocalDate from = day(r.arg(1)), to = day(r.arg(2));
        String status = r.arg(3).trim();
        JSONArray a = new JSONArray();
        for (State.Topup t : s.topups) {
            if (t.toId != m.id || !within(t.orderDate.toLocalDate(), from, to)
                    || !(status.isEmpty() || status.equals("-1") || status.equals(String.valueOf(t.status)))) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("ORDERDATE", t.orderDate.format(State.DATE_TIME));
            o.put("ORDERAMT", money(t.orderAmount));
            o.put("PAYMENTMODE", t.paymentMode);
            // A request not yet accepted may have no topupDate, so it is sent as an empty string.
            o.put("TOPUPDATE", t.topupDate == null ? "" : t.topupDate.format(State.DATE_TIME));
            o.put("TOPUPAMT", money(t.topupAmount));
            o.put("TOPUPBY", firmOf(s, t.fromId));
            o.put("STATUS", t.status == State.TOPUP_ACCEPTED ? "Accepted"
                    : t.status == State.TOPUP_REJECTED ? "Rejected" : "Pending");
            a.put(o);
        }
        if (a.length() == 0) return fail("No topup found");
        return ok(a);
    }

    /**
     * ARG1 payment mode id, ARG2 amount, ARG3 bank id (0 none), ARG4 remarks, ARG5 wallet, ARG6 "1" to
     * the parent or "2" to the admin, ARG7 account no., ARG8 receipt file name, ARG9 its type, ARG10 it
     * in Base64.
     */
    static Object topupRequest(Request r) throws Exception {
        State s = r.state();
        State.Member m = withPin(r);
        String mode;
        try {
            // A non-numeric id and an id with no payment mode both leave mode null, which gives
            // "Invalid payment mode".
            mode = s.paymentModes.get(Integer.parseInt(r.arg(1).trim()));
        } catch (NumberFormatException e) {
            mode = null;
        }
        if (mode == null) return fail("Invalid payment mode");
        double amount = amount(r.arg(2));
        // Only "1" sends the request to the caller's parent. Any other value leaves to null,
        // meaning the admin.
        State.Member to = r.arg(6).trim().equals("1") ? s.members.get(m.parentId) : null;
        State.BankAccount bank = null;
        // A bank is optional (empty or "0"). Any given id must be one of the recipient's own
        // accounts; the admin's accounts are those listed under key 0.
        if (!r.arg(3).trim().isEmpty() && !r.arg(3).trim().equals("0")) {
            try {
                bank = s.bankAccount(Integer.parseInt(r.arg(3).trim()));
            } catch (NumberFormatException e) {
                bank = null;
            }
            List<State.BankAccount> owned = s.bankAccounts.get(to == null ? 0 : to.id);
            if (bank == null || owned == null || !owned.contains(bank)) return fail("Invalid bank");
        }
        byte[] receipt = null;
        if (!r.arg(10).trim().isEmpty()) {
            try {
                receipt = Base64.getMimeDecoder().decode(r.arg(10).trim());
            } catch (IllegalArgumentException e) {
                return fail("Invalid receipt");
            }
        }
        // The payer goes first and the requester second, as in topupTransfer's s.topup(m, c, ...).
        // That is why topupRequestList and topupRequestAction find the request through fromId.
        State.Topup t = s.topup(to, m, wallet(r.arg(5)), amount, mode);
        t.bankName = bank == null ? "" : bank.bankName;
        // A typed account number wins. When ARG7 is empty and a bank was chosen, the bank's own
        // account number is used.
        t.bankAccount = r.arg(7).trim().isEmpty() && bank != null ? bank.accountNo : r.arg(7).trim();
        t.remarks = r.arg(4).trim();
        // Name and type are joined with a dot, so "slip" and "jpg" give "slip.jpg". An empty type
        // leaves "slip".
        t.receiptName = r.arg(8).trim() + (r.arg(9).trim().isEmpty() ? "" : "." + r.arg(9).trim());
        t.receipt = receipt;
        if (to != null) s.notify(to, m.firm + " (" + m.code + ") asks for a topup of Rs " + money(amount) + ".");
        return ok("Your topup request of Rs " + money(amount) + " is sent to " + (to == null ? "Admin" : to.firm)
                + ". Order ID: " + t.id);
    }

    /** Requests members have sent to the caller, still pending. */
    static Object topupRequestList(Request r) throws Exception {
        State s = r.state();
        State.Member m = r.member();
        JSONArray a = new JSONArray();
        for (State.Topup t : s.topups) {
            // These are requests the caller is asked to pay that are still pending, whoever sent
            // them.
            if (t.fromId != m.id || t.status != State.TOPUP_PENDING) continue;
            State.Member c = s.members.get(t.toId);
            JSONObject o = new JSONObject();
            o.put("FIRMNAME", c.firm);
            o.put("ORDERID", String.valueOf(t.id));
            o.put("ORDERAMT", money(t.orderAmount));
            o.put("MEMBERCODE", c.code);
            // TOPUPAMT repeats the order amount and both discount fields are 0, since nothing has
            // been paid yet.
            o.put("TOPUPAMT", money(t.orderAmount));
            o.put("BANKNAME", t.bankName);
            o.put("PAYMENTMODE", t.paymentMode);
            o.put("DISCPER", money(0));
            o.put("DISCRS", money(0));
            o.put("ORDERDATE", t.orderDate.format(State.DATE_TIME));
            o.put("WT", String.valueOf(t.wallet));
            o.put("WTN", walletName(t.wallet));
            a.put(o);
        }
        if (a.length() == 0) return fail("No topup request found");
        return ok(a);
    }

    /**
     * ARG1 order id, ARG2 amount, ARG3 "1" accept or "9" reject, ARG4 wallet, ARG5 remarks. Accepting
     * moves the amount to the member and enters its payment as a voucher.
     */
    static Object topupRequestAction(Request r) throws Exception {
        State s = r.state();
        State.Member m = withPin(r);
        State.Topup t = null;
        // The order id is compared as text with the trimmed ARG1. Only pending requests addressed
        // to the caller qualify, so one already handled gives "Topup request not found".
        for (State.Topup each : s.topups) {
            if (String.valueOf(each.id).equals(r.arg(1).trim()) && each.fromId == m.id
                    && each.status == State.TOPUP_PENDING) {
                t = each;
            }
        }
        if (t == null) return fail("Topup request not found");
        State.Member c = s.members.get(t.toId);
        t.actionRemarks = r.arg(5).trim();
        String action = r.arg(3).trim();
        // A rejection needs neither an amount nor a balance. It only changes the status and tells
        // the requester.
        if (action.equals(String.valueOf(State.TOPUP_REJECTED))) {
            t.status = State.TOPUP_REJECTED;
            s.notify(c, "Your topup request " + t.id + " of Rs " + money(t.orderAmount) + " is rejected.");
            return ok("Topup request " + t.id + " rejected");
        }
        if (!action.equals(String.valueOf(State.TOPUP_ACCEPTED))) return fail("Invalid action");
        // An empty ARG2 accepts the full order amount. Otherwise the given amount is used, so 500
        // may be accepted against an order of 1000.
        double amount = r.arg(2).trim().isEmpty() ? t.orderAmount : amount(r.arg(2));
        if (amount > s.balance(m, t.wallet) + 0.001) return fail("Insufficient balance");
        // The request is accepted before the voucher is entered. The voucher records the payment
        // the requester made by the chosen mode.
        s.accept(t, amount);
        s.voucher(c, m, t.wallet, amount, "Order " + t.id, "Paid by " + t.paymentMode + ": " + t.remarks,
                LocalDate.now());
        s.notify(c, "Your topup request " + t.id + " is accepted: Rs " + money(amount) + " added by " + m.firm + ".");
        return ok("Topup request " + t.id + " accepted: Rs " + money(amount) + " sent to " + c.firm);
    }

    /** ARG1 member code, ARG2 ref no., ARG3 amount, ARG4 date (d/M/yyyy), ARG5 remarks, ARG6 wallet. */
    static Object voucherEntry(Request r) throws Exception {
        State s = r.state();
        State.Member m = withPin(r);
        State.Member c = memberBelow(r, m, r.arg(1), true);
        double amount = amount(r.arg(3));
        int wallet = wallet(r.arg(6));
        // The voucher is dated by ARG4, not today. The reply shows the outstanding after the
        // voucher is counted.
        State.Voucher v = s.voucher(c, m, wallet, amount, r.arg(2).trim(), r.arg(5).trim(), day(r.arg(4)));
        return ok("Voucher no. " + v.no + " of Rs " + money(amount) + " saved for " + c.firm + ". Outstanding: Rs "
                + money(s.outstanding(m, c, wallet)));
    }

    /** ARG1 from, ARG2 to, ARG3 member code ("" all), ARG4 wallet: vouchers the caller entered. */
    static Object voucherReport(Request r) throws Exception {
        State s = r.state();
        State.Member m = r.member();
        LocalDate from = day(r.arg(1)), to = day(r.arg(2));
        State.Member only = r.arg(3).trim().isEmpty() ? null : memberBelow(r, m, r.arg(3), true);
        int wallet = wallet(r.arg(4));
        JSONArray a = new JSONArray();
        for (State.Voucher v : s.vouchers) {
            // Only vouchers the caller entered, in the chosen wallet and within the range by
            // voucher date, are listed. A code limits them to that direct child.
            if (v.parentId != m.id || v.wallet != wallet || !within(v.date, from, to)
                    || (only != null && v.memberId != only.id)) {
                continue;
            }
            State.Member c = s.members.get(v.memberId);
            JSONObject o = new JSONObject();
            o.put("VOUCHERNO", String.valueOf(v.no));
            o.put("MEMBERCODE", c.code);
            o.put("FIRMNAME", c.firm);
            o.put("VOUCHERDATE", v.date.format(DAY_OUT));
            o.put("REFNO", v.refNo);
            o.put("AMOUNT", money(v.amount));
            o.put("REMARKS", v.remarks);
            a.put(o);
        }
        if (a.length() == 0) return fail("No voucher found");
        return ok(a);
    }

    // ---- complaints ----

    /** ARG1 the index of the complaint type, ARG2 the details. */
    static Object complaintRegister(Request r) throws Exception {
        State s = r.state();
        State.Member m = withPin(r);
        String type;
        try {
            int index = Integer.parseInt(r.arg(1).trim());
            // Index 0, negative indexes and indexes past the end all count as no type chosen.
            type = index > 0 && index < s.complaintTypes.size() ? s.complaintTypes.get(index) : null;
        } catch (NumberFormatException e) {
            type = null;
        }
        if (type == null) return fail("Select the complaint type");
        if (r.arg(2).trim().isEmpty()) return fail("Enter the complaint details");
        State.Complaint c = s.complaint(m, type, r.arg(2).trim());
        return ok("Your complaint is registered. Complaint ID: " + c.id);
    }

    /** ARG1 complaint id, ARG2 date (d/M/yyyy); both empty: all the caller's complaints, newest first. */
    static Object complaintStatus(Request r) throws Exception {
        State.Member m = r.member();
        String id = r.arg(1).trim();
        LocalDate date = r.arg(2).trim().isEmpty() ? null : day(r.arg(2));
        JSONArray a = new JSONArray();
        List<State.Complaint> all = r.state().complaints;
        // Walking the list from its end lists the latest added complaint first.
        for (int i = all.size() - 1; i >= 0; i--) {
            State.Complaint c = all.get(i);
            if (c.memberId != m.id || (!id.isEmpty() && !String.valueOf(c.id).equals(id))
                    || (date != null && !c.date.toLocalDate().equals(date))) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("COMPLAINTID", String.valueOf(c.id));
            o.put("COMPLAINTDATE", c.date.format(State.DATE_TIME));
            o.put("COMPLAINTTYPE", c.type);
            o.put("DESCRIPTION", c.description);
            o.put("STATUS", c.status);
            a.put(o);
        }
        if (a.length() == 0) return fail("Complaint not found");
        return ok(a);
    }

    // ---- new members ----

    static Object schemeList(Request r) throws Exception {
        r.member();
        if (r.state().schemes.isEmpty()) return fail("No scheme found");
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, String> e : r.state().schemes.entrySet()) {
            a.put(new JSONObject().put("SCMID", String.valueOf(e.getKey())).put("SCMNAME", e.getValue()));
        }
        return ok(a);
    }

    static void checkNewMobile(State s, String mobile) {
        // The number must be exactly ten digits. It is refused if either lookup, memberByMobile or
        // member, already finds it.
        if (!mobile.matches("[0-9]{10}")) throw new StandInServer.Failure("Invalid mobile number");
        if (s.memberByMobile(mobile) != null || s.member(mobile) != null) {
            throw new StandInServer.Failure("Mobile number " + mobile + " is already registered");
        }
    }

    /**
     * Gives null both for a non-number and for an id not in the map. Callers decide whether null
     * is an error (pattern, group) or is skipped (scheme, state).
     */
    static Integer knownId(Map<Integer, String> items, String id) {
        try {
            int key = Integer.parseInt(id.trim());
            return items.containsKey(key) ? key : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * ARG1 first name, ARG2 firm, ARG3 last name, ARG4 mobile, ARG5 e-mail, ARG6 group id, ARG7 pattern
     * id, ARG8 scheme id, ARG9 PAN, ARG10 Aadhaar, ARG12 state id, ARG13 pincode. The new member is one
     * level below the caller; it logs in with its mobile number and the password sent to it by SMS.
     */
    static Object memberRegistration(Request r) throws Exception {
        State s = r.state();
        State.Member m = withPin(r);
        // Members at RT_LEVEL or deeper cannot register anyone. Each new member gets the type one
        // above its registrar's, one level down the tree.
        if (m.type >= State.RT_LEVEL) return fail("You can not register members");
        String firstName = r.arg(1).trim(), firm = r.arg(2).trim(), mobile = r.arg(4).trim();
        if (firstName.isEmpty() || firm.isEmpty()) return fail("Enter the name and firm");
        checkNewMobile(s, mobile);
        // Every check runs before addMember, so a failed registration creates no member. A bad
        // pattern is reported before a bad group.
        Integer pattern = knownId(s.patterns, r.arg(7)), group = knownId(s.groups, r.arg(6));
        if (pattern == null) return fail("Invalid pattern");
        if (group == null) return fail("Invalid group");
        Integer scheme = knownId(s.schemes, r.arg(8));
        // An empty scheme is allowed, but a non-empty one must be known.
        if (!r.arg(8).trim().isEmpty() && scheme == null) return fail("Invalid scheme");
        // A random six-digit password and four-digit PIN are made here and reach the member only
        // through the SMS below.
        String password = digits(6), pin = digits(4);
        State.Member c = s.addMember(m, m.type + 1, mobile, password, pin, mobile, firm, firstName, r.arg(3).trim());
        c.email = r.arg(5).trim();
        c.panNo = r.arg(9).trim();
        c.aadharNo = r.arg(10).trim();
        Integer stateId = knownId(s.states, r.arg(12));
        // An unknown state id is ignored, leaving whatever stateId addMember set.
        if (stateId != null) c.stateId = stateId;
        c.pincode = r.arg(13).trim();
        c.address = "";
        c.city = "";
        c.patternId = pattern;
        // Group and scheme are kept in State maps keyed by the new member's id, not on the member
        // itself.
        s.memberGroup.put(c.id, group);
        if (scheme != null) s.memberScheme.put(c.id, scheme);
        s.sendSms(mobile, "Welcome to the recharge service. Login ID " + mobile + ", password " + password
                + ", SMS PIN " + pin + ".");
        s.notify(m, "New member " + firm + " (" + c.code + ") registered.");
        return ok("Member " + firm + " is registered with code " + c.code + ". The login details are sent by SMS to "
                + mobile + ".");
    }

    /**
     * Form post; MRREQ MSUP with ARG1 first name, ARG2 firm, ARG3 last name, ARG4 mobile, ARG5 e-mail,
     * ARG6 referrer's mobile, ARG7 city, ARG8 member type, ARG9 state id, ARG10 pincode, ARG11 password.
     * The member logs in with its mobile number and that password; its SMS PIN comes by SMS.
     */
    static Object memberSignup(Request r) throws Exception {
        State s = r.state();
        String firstName = r.arg(1).trim(), firm = r.arg(2).trim(), mobile = r.arg(4).trim(),
                password = r.arg(11);
        if (firstName.isEmpty() || firm.isEmpty()) return fail("Enter the name and firm");
        checkNewMobile(s, mobile);
        if (password.length() < 6) return fail("The password needs at least 6 characters");
        int type;
        try {
            type = Integer.parseInt(r.arg(8).trim());
        } catch (NumberFormatException e) {
            type = State.RETAILER;
        }
        // A non-numeric type, or one outside SUPER_DISTRIBUTOR to RETAILER, becomes RETAILER.
        if (type < State.SUPER_DISTRIBUTOR || type > State.RETAILER) type = State.RETAILER;
        State.Member parent = null;
        if (!r.arg(6).trim().isEmpty()) {
            parent = s.memberByMobile(r.arg(6));
            if (parent == null) return fail("Referrer mobile number is not registered");
            while (parent != null && parent.type >= type) parent = s.members.get(parent.parentId);
        }
        String pin = digits(4);
        // With no referrer, or no fitting ancestor, parent is null and the member is added with no
        // parent.
        State.Member c = s.addMember(parent, type, mobile, password, pin, mobile, firm, firstName, r.arg(3).trim());
        c.email = r.arg(5).trim();
        c.address = "";
        c.city = r.arg(7).trim();
        Integer stateId = knownId(s.states, r.arg(9));
        if (stateId != null) c.stateId = stateId;
        c.pincode = r.arg(10).trim();
        s.sendSms(mobile, "Welcome to the recharge service. Your SMS PIN is " + pin + ".");
        if (parent != null) s.notify(parent, "New member " + firm + " (" + c.code + ") signed up.");
        return ok("Registration successful. Login with your mobile number " + mobile
                + " and your password; your SMS PIN is sent by SMS.");
    }

    /** Before login: ARG1 member type (1-4), ARG2 first name, ARG3 last name, ARG4 firm, ARG5 mobile,
     * ARG6 e-mail, ARG7 address, ARG8 city, ARG9 pincode. */
    static Object memberEnquiry(Request r) throws Exception {
        String mobile = r.arg(5).trim();
        if (r.arg(2).trim().isEmpty()) return fail("Enter your name");
        // Only the name and a ten-digit mobile are required. The type must be a number, and is not
        // checked against any range here.
        if (!mobile.matches("[0-9]{10}")) return fail("Invalid mobile number");
        int type;
        try {
            type = Integer.parseInt(r.arg(1).trim());
        } catch (NumberFormatException e) {
            return fail("Select the member type");
        }
        State.Enquiry e = r.state().enquiry(type, r.arg(2).trim(), r.arg(3).trim(), r.arg(4).trim(), mobile);
        e.email = r.arg(6).trim();
        e.address = r.arg(7).trim();
        e.city = r.arg(8).trim();
        e.pincode = r.arg(9).trim();
        return ok("Thank you. Your enquiry no. " + e.no + " is registered; we will call you on " + mobile + ".");
    }

    /**
     * ARG1 PAN no., ARG2 its picture, ARG3 Aadhaar no., ARG4 front, ARG5 back, ARG6 voter id no., ARG7
     * picture, ARG8 driving licence no., ARG9 picture, ARG10 GST no., ARG11 picture; pictures in Base64.
     */
    static Object kycUpload(Request r) throws Exception {
        State.Member m = withPin(r);
        // Each row holds a proof name and the argument numbers of its number, its picture and its
        // back picture ("" when there is none). Only Aadhaar has a back picture, in ARG5.
        String[][] proofs = {{"PAN Card", "1", "2", ""}, {"Aadhaar Card", "3", "4", "5"}, {"Voter ID", "6", "7", ""},
                {"Driving Licence", "8", "9", ""}, {"GST", "10", "11", ""}};
        List<State.KycDocument> docs = new ArrayList<>();
        for (String[] p : proofs) {
            String number = r.arg(Integer.parseInt(p[1])).trim();
            if (number.isEmpty()) continue;
            State.KycDocument d = new State.KycDocument();
            d.memberId = m.id;
            d.proof = p[0];
            d.number = number;
            try {
                // An empty picture argument decodes to zero bytes and is caught by the length
                // check below. Only a missing front picture fails that check.
                d.image = Base64.getMimeDecoder().decode(r.arg(Integer.parseInt(p[2])).trim());
                if (!p[3].isEmpty()) d.backImage = Base64.getMimeDecoder().decode(r.arg(Integer.parseInt(p[3])).trim());
            } catch (IllegalArgumentException e) {
                return fail("Invalid picture of " + p[0]);
            }
            if (d.image.length == 0) return fail("Attach the picture of " + p[0]);
            docs.add(d);
        }
        if (docs.isEmpty()) return fail("Enter at least one proof");
        // Documents are stored only after every given proof passes, so one failure stores none of
        // them.
        r.state().kycDocuments.addAll(docs);
        return ok(docs.size() + " KYC document(s) received; they will be verified shortly.");
    }

    // ---- the member's own account ----

    /** ARG1 firm, ARG2 first name, ARG3 last name, ARG4 address, ARG5 Aadhaar, ARG6 PAN, ARG7 pincode,
     * ARG8 state id, ARG9 city, ARG10 e-mail. */
    static Object editProfile(Request r) throws Exception {
        State.Member m = withPin(r);
        // Names, address, city and e-mail are required. Aadhaar, PAN and pincode are overwritten
        // even when empty.
        if (r.arg(2).trim().isEmpty() || r.arg(3).trim().isEmpty() || r.arg(4).trim().isEmpty()
                || r.arg(9).trim().isEmpty() || r.arg(10).trim().isEmpty()) {
            return fail("Enter the name, address, city and e-mail");
        }
        // An empty firm keeps the current one. Every other field here is always replaced.
        if (!r.arg(1).trim().isEmpty()) m.firm = r.arg(1).trim();
        m.firstName = r.arg(2).trim();
        m.lastName = r.arg(3).trim();
        m.address = r.arg(4).trim();
        m.aadharNo = r.arg(5).trim();
        m.panNo = r.arg(6).trim();
        m.pincode = r.arg(7).trim();
        Integer stateId = knownId(r.state().states, r.arg(8));
        if (stateId != null) m.stateId = stateId;
        m.city = r.arg(9).trim();
        m.email = r.arg(10).trim();
        return ok("Profile updated successfully");
    }

    /** ARG1 old password, ARG2 new password. */
    static Object changePassword(Request r) {
        State.Member m = withPin(r);
        // Both passwords are compared untrimmed. The new one must be non-empty and differ from the
        // old one.
        if (!r.arg(1).equals(m.password)) return fail("Old password is wrong");
        if (r.arg(2).isEmpty() || r.arg(2).equals(m.password)) return fail("Enter a new password");
        m.password = r.arg(2);
        return ok("Password changed successfully. Login again with the new password.");
    }

    /** ARG1 old SMS PIN, ARG2 new SMS PIN (4 digits). */
    static Object changeSmsPin(Request r) {
        State.Member m = withPin(r);
        if (!r.arg(1).equals(m.smsPin)) return fail("Old SMS PIN is wrong");
        // The new PIN must be exactly four digits and differ from the old one.
        if (!r.arg(2).matches("[0-9]{4}") || r.arg(2).equals(m.smsPin)) return fail("Enter a new 4-digit SMS PIN");
        m.smsPin = r.arg(2);
        return ok("SMS PIN changed successfully");
    }

    /** ARG1 current mobile, ARG2 new mobile; the login id stays as it is. */
    static Object changeMobileNo(Request r) {
        State.Member m = withPin(r);
        // The current number must match the stored one exactly. The new one passes the same checks
        // as at registration, so it cannot belong to any member.
        if (!r.arg(1).trim().equals(m.mobile)) return fail("Current mobile number is wrong");
        String mobile = r.arg(2).trim();
        if (mobile.equals(m.mobile)) return fail("Enter a new mobile number");
        checkNewMobile(r.state(), mobile);
        m.mobile = mobile;
        r.state().sendSms(mobile, "Your mobile number for " + m.firm + " is changed to " + mobile + ".");
        return ok("Mobile number changed to " + mobile);
    }

    /** Before login: ARG1 mobile, ARG2 e-mail (may be empty), ARG3 SMS PIN; a new password goes by SMS. */
    static Object forgotPassword(Request r) {
        State s = r.state();
        State.Member m = s.memberByMobile(r.arg(1));
        if (m == null) return fail("Mobile number is not registered");
        // An empty e-mail skips this check. A given one must match the stored e-mail ignoring
        // case.
        if (!r.arg(2).trim().isEmpty() && !r.arg(2).trim().equalsIgnoreCase(m.email)) {
            return fail("E-mail does not match");
        }
        if (!r.arg(3).equals(m.smsPin)) return fail("Invalid SMS PIN");
        // The old password is replaced before the SMS is sent, so it stops working at once.
        m.password = digits(6);
        s.sendSms(m.mobile, "Your new password for login id " + m.loginId + " is " + m.password + ".");
        return ok("A new password is sent by SMS to " + m.mobile + ".");
    }

    // ---- chat ----

    /** ARG1 the member's message to the desk; STMSG is the acknowledgement shown as the reply. */
    static Object chatRequest(Request r) {
        State.Member m = r.member();
        if (r.arg(1).trim().isEmpty()) return fail("Enter a message");
        // The second argument marks the message as coming from the member, so chatMessages never
        // returns it to the app.
        State.ChatMessage c = r.state().chatMessage(m, true, r.arg(1).trim());
        return ok("Message " + c.id + " received. Our support team will reply here.");
    }

    /** The desk's messages the member's app has not fetched yet. */
    static Object chatMessages(Request r) throws Exception {
        State.Member m = r.member();
        JSONArray a = new JSONArray();
        for (State.ChatMessage c : r.state().chat) {
            if (c.memberId != m.id || c.fromMember || c.fetched) continue;
            // Marking each message as fetched means it is returned once only. A second call gets
            // none of it.
            c.fetched = true;
            a.put(new JSONObject().put("MSGID", String.valueOf(c.id)).put("MSGTEXT", c.text)
                    .put("MSGDATE", c.date.format(State.DATE_TIME)));
        }
        // Unlike the reports above, an empty list is still an ok reply, because no new message is
        // not an error.
        return ok(a);
    }
}
