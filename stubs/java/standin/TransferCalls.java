// Stand-in server for the app's recharge web service, which can't be had here: the money-transfer
// calls of the dmrcmnmoneytransfer module (DMRCMN_*, on AppService.asmx; its SPTP picks the service,
// 2 with bank gateways and eKYC, 5 without) and of the nppmoneytransfer module (KSD_*, on
// DMRService.asmx): senders with OTP sign-up and a monthly limit, beneficiaries, transfers that debit
// the member, reports and refunds of failed transfers.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;

import static standin.AepsCalls.member;
import static standin.AepsCalls.with;
import static standin.State.money;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class TransferCalls {
    /** What the bank takes to verify an account (RVC), and the largest single transfer. */
    static final double VERIFY_CHARGE = 3.00, TRANSFER_MAX = 25000;
    static final String KSD = "KSD";

    public static void register(StandInServer server) {
        server.on("DMRCMN_BankGatewayList", TransferCalls::gatewayList);
        server.on("DMRCMN_CustomerLogin", r -> login(r, dmr(r.tag("SPTP")), r.tag("CM")));
        server.on("DMRCMN_SubmitCOTP", r -> submitSenderOtp(r, dmr(r.tag("SPTP")), r.tag("CM"), r.tag("OTP")));
        server.on("DMRCMN_ResendCOTP", r -> resendSenderOtp(r, dmr(r.tag("SPTP")), r.tag("CM")));
        server.on("DMRCMN_CustomerEnroll", r -> enroll(r, dmr(r.tag("SPTP")), r.tag("CUSTOMERNO"), r.tag("FNAME"),
                r.tag("LNAME"), r.tag("AD1"), r.tag("AD2"), r.tag("AD3"), r.tag("PC"), r.tag("CITY"), r.tag("STATE"),
                r.tag("CANO")));
        server.on("DMRCMN_CustomerEKYC", TransferCalls::ekyc);
        server.on("DMRCMN_AddBeneficiary", TransferCalls::dmrAddBeneficiary);
        server.on("DMRCMN_DeleteBeneficiary", r -> deleteBeneficiary(r, dmr(r.arg(3)), r.arg(1), r.arg(2)));
        server.on("DMRCMN_SubmitDBOTP", r -> submitDeleteOtp(r, dmr(r.tag("SPTP")), r.tag("CM"), r.tag("RNO"),
                r.tag("OTP")));
        server.on("DMRCMN_ResendDBOTP", r -> resendDeleteOtp(r, dmr(r.tag("SPTP")), r.tag("CM"), r.tag("RNO")));
        server.on("DMRCMN_GetTransactionCharge", TransferCalls::dmrCharge);
        server.on("DMRCMN_GenerateOTP", TransferCalls::dmrGenerateOtp);
        server.on("DMRCMN_TransactionRequest", TransferCalls::dmrTransaction);
        server.on("DMRCMN_TransactionReport", r -> report(r, dmr(r.tag("SPTP")), r.tag("FDT"), r.tag("TDT"),
                r.tag("ST"), r.tag("SMN"), r.tag("RMN"), r.tag("TRNID")));
        server.on("DMRCMN_TransactionRefund", r -> refund(r, dmr(r.arg(2)), r.arg(1)));

        server.on("KSD_CustomerLogin", r -> login(r, KSD, r.arg(1)));
        server.on("KSD_SubmitCustOTP", r -> submitSenderOtp(r, KSD, r.arg(1), r.arg(2)));
        server.on("KSD_ResendCOTP", r -> resendSenderOtp(r, KSD, r.arg(1)));
        server.on("KSD_CustomerEnroll", r -> enroll(r, KSD, r.arg(1), r.arg(2), r.arg(3), r.arg(4), r.arg(5),
                r.arg(6), r.arg(7), r.arg(8), r.arg(9), ""));
        server.on("KSD_GetBankList", TransferCalls::ksdBankList);
        server.on("KSD_VerifyBeneficiary", TransferCalls::ksdVerify);
        server.on("DMR_SearchBeneficiary", TransferCalls::searchBeneficiary);
        server.on("KSD_AddBeneficiary", TransferCalls::ksdAddBeneficiary);
        server.on("KSD_SubmitABOTP", TransferCalls::ksdSubmitAddOtp);
        server.on("KSD_ResendROTP", TransferCalls::ksdResendAddOtp);
        server.on("KSD_DeleteBeneficiary", r -> deleteBeneficiary(r, KSD, r.arg(1), r.arg(2)));
        server.on("KSD_SubmitDBOTP", r -> submitDeleteOtp(r, KSD, r.arg(1), r.arg(2), r.arg(3)));
        server.on("KSD_ResendDBOTP", r -> resendDeleteOtp(r, KSD, r.arg(1), r.arg(2)));
        server.on("KSD_GetTransactionCharge", r -> ok(money(quote(r, KSD, r.arg(3), r.arg(4), r.arg(1),
                r.arg(2)).charge)));
        server.on("KSD_TransactionRequest", r -> pay(r, quote(r, KSD, r.arg(3), r.arg(4), r.arg(1), r.arg(2))));
        server.on("KSD_TransactionReport", r -> report(r, KSD, r.arg(1), r.arg(2), r.arg(3), r.arg(5), r.arg(4),
                r.arg(6)));
        server.on("KSD_TransactionRefund", r -> refund(r, KSD, r.arg(1)));
    }

    /** The DMRCMN service of this SPTP. */
    static String dmr(String sptp) {
        return "DMR" + sptp.trim();
    }

    private static StandInServer.Failure failure(String message) {
        return new StandInServer.Failure(message);
    }

    /** A reply with another STCODE (2 unregistered, 3 OTP pending, 4 eKYC needed). */
    private static JSONObject code(int stcode, String message) throws Exception {
        return with(ok(message), "STCODE", stcode);
    }

    private static String otpKey(State.Sender s, String purpose) {
        return s.module + ":" + s.mobile + ":" + purpose;
    }

    /** eKYC is asked of DMRCMN SPTP 2 senders. */
    private static boolean kycNeeded(State st, String module, String mobile) {
        return module.equals("DMR2") && !st.kycDone.contains(module + ":" + mobile);
    }

    private static String mobile(String text, String what) {
        String mobile = text.trim();
        if (!mobile.matches("\\d{10}")) throw failure("Invalid " + what + " mobile number");
        return mobile;
    }

    private static State.Sender sender(State st, String module, String mobile) {
        State.Sender s = st.sender(module, mobile);
        if (s == null) throw failure("Sender " + mobile.trim() + " is not registered");
        return s;
    }

    private static State.Sender verifiedSender(State st, String module, String mobile) {
        State.Sender s = sender(st, module, mobile);
        if (!s.verified) throw failure("Sender " + s.mobile + " is not verified");
        if (kycNeeded(st, module, s.mobile)) throw failure("eKYC of sender " + s.mobile + " is pending");
        return s;
    }

    /** The sender's beneficiary of this number (RNO) or id (RID). */
    private static State.Beneficiary beneficiary(State.Sender s, String noOrId) {
        for (State.Beneficiary b : s.beneficiaries) {
            if (String.valueOf(b.no).equals(noOrId.trim()) || b.id.equals(noOrId.trim())) return b;
        }
        throw failure("Beneficiary not found");
    }

    private static JSONArray recipients(State.Sender s) throws Exception {
        JSONArray a = new JSONArray();
        for (State.Beneficiary b : s.beneficiaries) {
            if (!b.active) continue;
            JSONObject o = new JSONObject();
            o.put("RNO", String.valueOf(b.no));
            o.put("RID", b.id);
            o.put("RNM", b.name);
            o.put("RMNO", b.mobile);
            o.put("RBNM", b.bank.name);
            o.put("RIFSC", b.ifsc);
            o.put("RACNO", b.acNo);
            o.put("ASTATUS", b.verified ? 1 : 0);
            a.put(o);
        }
        return a;
    }

    static Object gatewayList(Request r) throws Exception {
        member(r);
        JSONArray a = new JSONArray();
        for (State.Gateway g : r.state().gateways) {
            a.put(new JSONObject().put("GTID", g.id).put("GTNAME", g.name).put("APIGN", g.apiName));
        }
        return ok(a);
    }

    /** STCODE 0 {CNO, CMNO, CNM, LIMIT, RVC, IMPS, NEFT, LOCATION, RECP, CPIN}; 2 not registered; 3 OTP
     *  pending; 4 eKYC needed (SPTP 2; before registering with a kycFirst gateway, BNKPP). */
    static Object login(Request r, String module, String mobileText) throws Exception {
        State st = r.state();
        member(r);
        String mobile = mobile(mobileText, "sender");
        State.Gateway gateway = null;
        if (module.equals("DMR2")) {
            for (State.Gateway g : st.gateways) {
                if (g.apiName.equals(r.tag("BNKPP").trim())) gateway = g;
            }
            if (gateway == null) return fail("Please select a bank gateway");
        }
        State.Sender s = st.sender(module, mobile);
        if (s == null) {
            if (gateway != null && gateway.kycFirst && kycNeeded(st, module, mobile)) {
                return code(4, "Please complete eKYC of sender " + mobile + " before registering");
            }
            return code(2, "Sender " + mobile + " is not registered. Please register the sender.");
        }
        if (!s.verified) return code(3, "Sender " + mobile + " is not verified. Please enter the OTP sent to it.");
        if (kycNeeded(st, module, mobile)) return code(4, "eKYC of sender " + mobile + " is pending");
        JSONObject o = new JSONObject();
        o.put("CNO", s.no);
        o.put("CMNO", s.mobile);
        o.put("CNM", s.name());
        o.put("LIMIT", money(s.limit));
        o.put("RVC", money(VERIFY_CHARGE));
        o.put("IMPS", 1);
        o.put("NEFT", 1);
        o.put("LOCATION", 0);
        o.put("RECP", recipients(s));
        if (module.equals(KSD)) o.put("CPIN", s.cpin);
        return ok(o);
    }

    /** A new, unverified sender; the OTP to verify it goes to its mobile (OTPREQ 1). */
    static Object enroll(Request r, String module, String mobileText, String first, String last, String ad1,
                         String ad2, String ad3, String pincode, String city, String state, String aadhaar)
            throws Exception {
        State st = r.state();
        member(r);
        String mobile = mobile(mobileText, "sender");
        if (first.trim().isEmpty() || last.trim().isEmpty()) return fail("Please enter the sender's name");
        if (st.sender(module, mobile) != null) return fail("Sender " + mobile + " is already registered");
        State.Sender s = st.addSender(module, mobile, first.trim(), last.trim());
        s.address1 = ad1.trim();
        s.address2 = ad2.trim();
        s.address3 = ad3.trim();
        s.pincode = pincode.trim();
        s.city = city.trim();
        s.state = state.trim();
        s.aadhaar = aadhaar.trim();
        st.sendOtp(otpKey(s, "sender"), mobile, "sender registration");
        return with(ok("Sender registered. Please enter the OTP sent to " + mobile), "OTPREQ", 1);
    }

    /** Verifies the sender (KSD: and gives it a customer PIN by SMS); 4 when eKYC is still due. */
    static Object submitSenderOtp(Request r, String module, String mobile, String otp) throws Exception {
        State st = r.state();
        member(r);
        State.Sender s = sender(st, module, mobile);
        if (s.verified && !pinDue(s)) return fail("Sender " + s.mobile + " is already verified");
        if (!st.checkOtp(otpKey(s, "sender"), otp)) return fail("Invalid OTP");
        s.verified = true;
        if (module.equals(KSD)) {
            s.cpin = st.digits(4);
            st.sendSms(s.mobile, "Your customer PIN is " + s.cpin);
        }
        if (kycNeeded(st, module, s.mobile)) return code(4, "Sender verified. Please complete the sender's eKYC.");
        return ok("Sender " + s.mobile + " verified successfully");
    }

    static Object resendSenderOtp(Request r, String module, String mobile) throws Exception {
        State st = r.state();
        member(r);
        State.Sender s = sender(st, module, mobile);
        if (s.verified && !pinDue(s)) return fail("Sender " + s.mobile + " is already verified");
        st.sendOtp(otpKey(s, "sender"), s.mobile, s.verified ? "customer PIN" : "sender registration");
        return ok("OTP sent to " + s.mobile);
    }

    /** A verified KSD sender without a customer PIN (CPIN "0", e.g. after a reset) gets one by the sender OTP. */
    private static boolean pinDue(State.Sender s) {
        return s.module.equals(KSD) && s.cpin.equals("0");
    }

    /** CUSTOMERNO, ADRNO (12 digits), PID (base64 of the device's PidData XML), SPTP. */
    static Object ekyc(Request r) {
        State st = r.state();
        member(r);
        String module = dmr(r.tag("SPTP")), mobile = mobile(r.tag("CUSTOMERNO"), "sender");
        String aadhaar = r.tag("ADRNO").trim();
        if (!aadhaar.matches("\\d{12}")) return fail("Invalid Aadhaar number");
        String pid;
        try {
            pid = new String(Base64.getDecoder().decode(r.tag("PID").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            pid = "";
        }
        if (!pid.contains("PidData")) return fail("Invalid biometric data, please capture again");
        st.kycDone.add(module + ":" + mobile);
        State.Sender s = st.sender(module, mobile);
        if (s != null) s.aadhaar = aadhaar;
        return ok("eKYC of sender " + mobile + " completed");
    }

    /** ARG1 sender, ARG2 name, ARG3 mobile, ARG4 account, ARG5 IFSC, ARG6 bank name, ARG7 SPTP: added at once. */
    static Object dmrAddBeneficiary(Request r) throws Exception {
        State st = r.state();
        member(r);
        State.Sender s = verifiedSender(st, dmr(r.arg(7)), r.arg(1));
        String name = r.arg(2).trim(), acNo = r.arg(4).trim(), ifsc = r.arg(5).trim().toUpperCase();
        checkBeneficiary(s, name, r.arg(3), acNo, ifsc);
        State.Bank bank = null;
        for (State.Bank b : st.banks) {
            if (b.name.equalsIgnoreCase(r.arg(6).trim())) bank = b;
        }
        if (bank == null) {
            bank = new State.Bank();
            bank.name = r.arg(6).trim();
            bank.ifsc = ifsc;
        }
        State.Beneficiary b = st.addBeneficiary(s, name, r.arg(3).trim(), bank, acNo, ifsc);
        b.active = true;
        return ok("Beneficiary " + b.name + " added successfully");
    }

    private static void checkBeneficiary(State.Sender s, String name, String mobile, String acNo, String ifsc) {
        if (name.isEmpty()) throw failure("Please enter the beneficiary name");
        mobile(mobile, "beneficiary");
        if (!acNo.matches("\\d{6,20}")) throw failure("Invalid account number");
        if (ifsc.length() != 11) throw failure("Invalid IFSC code");
        for (State.Beneficiary b : s.beneficiaries) {
            if (b.active && b.acNo.equals(acNo)) throw failure("Beneficiary with A/c " + acNo + " already exists");
        }
    }

    /** Asks for the OTP sent to the sender to delete the beneficiary (OTPREQ 1). */
    static Object deleteBeneficiary(Request r, String module, String mobile, String recpNo) throws Exception {
        State st = r.state();
        member(r);
        State.Sender s = verifiedSender(st, module, mobile);
        State.Beneficiary b = beneficiary(s, recpNo);
        if (!b.active) return fail("Beneficiary not found");
        st.sendOtp(otpKey(s, "delete:" + b.no), s.mobile, "deleting beneficiary " + b.name);
        return with(ok("OTP sent to " + s.mobile), "OTPREQ", 1);
    }

    /** Deletes the beneficiary; STMSG is the sender's beneficiaries left. */
    static Object submitDeleteOtp(Request r, String module, String mobile, String recpNo, String otp)
            throws Exception {
        State st = r.state();
        member(r);
        State.Sender s = verifiedSender(st, module, mobile);
        State.Beneficiary b = beneficiary(s, recpNo);
        if (!st.checkOtp(otpKey(s, "delete:" + b.no), otp)) return fail("Invalid OTP");
        b.active = false;
        return ok(recipients(s));
    }

    static Object resendDeleteOtp(Request r, String module, String mobile, String recpNo) {
        State st = r.state();
        member(r);
        State.Sender s = verifiedSender(st, module, mobile);
        State.Beneficiary b = beneficiary(s, recpNo);
        if (!st.otps.containsKey(otpKey(s, "delete:" + b.no))) return fail("No delete request for this beneficiary");
        st.sendOtp(otpKey(s, "delete:" + b.no), s.mobile, "deleting beneficiary " + b.name);
        return ok("OTP sent to " + s.mobile);
    }

    /** A transfer asked for, checked: sender, beneficiary, amount, mode, sender's limit. */
    private static class Quote {
        State.Member member;
        State.Sender sender;
        State.Beneficiary beneficiary;
        double amount, charge;
        int mode;
    }

    /** 1% of the amount, at least 10. */
    static double charge(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    private static Quote quote(Request r, String module, String mobile, String recp, String amount, String mode) {
        State st = r.state();
        Quote q = new Quote();
        q.member = member(r);
        q.sender = verifiedSender(st, module, mobile);
        q.beneficiary = beneficiary(q.sender, recp);
        if (!q.beneficiary.active) throw failure("Beneficiary not found");
        q.amount = AepsCalls.amount(amount, "Invalid amount");
        if (q.amount < 1) throw failure("Invalid amount");
        if (q.amount > TRANSFER_MAX) throw failure("Amount is more than the limit of Rs " + money(TRANSFER_MAX));
        if (q.amount > q.sender.limit + 0.001) {
            throw failure("Sender's remaining monthly limit is Rs " + money(q.sender.limit));
        }
        q.mode = mode.trim().equals("1") ? 1 : mode.trim().equals("2") ? 2 : 0;
        if (q.mode == 0) throw failure("Invalid transfer mode");
        q.charge = charge(q.amount);
        return q;
    }

    /** CM, RNO, AMT, MODE, SPTP: STMSG the charge, OTPREF the reference the transaction gives back
     *  (SPTP 2: with an OTP sent to the sender). */
    static Object dmrCharge(Request r) throws Exception {
        String module = dmr(r.tag("SPTP"));
        Quote q = quote(r, module, r.tag("CM"), r.tag("RNO"), r.tag("AMT"), r.tag("MODE"));
        return with(ok(money(q.charge)), "OTPREF", transferRef(r.state(), q.sender, "Rs " + money(q.amount)));
    }

    private static String transferRef(State st, State.Sender s, String what) {
        String ref = st.newRef();
        if (s.module.equals("DMR2")) {
            st.sendOtp(otpKey(s, "transfer:" + ref), s.mobile, "money transfer of " + what);
        } else {
            st.otps.put(otpKey(s, "transfer:" + ref), "");
        }
        return ref;
    }

    /** CUSTOMERNO, SPTP: a new OTP and OTPREF for the sender's transfer. */
    static Object dmrGenerateOtp(Request r) throws Exception {
        State st = r.state();
        member(r);
        State.Sender s = verifiedSender(st, dmr(r.tag("SPTP")), r.tag("CUSTOMERNO"));
        String ref = st.newRef();
        st.sendOtp(otpKey(s, "transfer:" + ref), s.mobile, "money transfer");
        return with(ok("OTP sent to " + s.mobile), "OTPREF", ref);
    }

    /** CM, RNO, AMT, TTYP, SPTP, OTPREF (and OTP for SPTP 2). */
    static Object dmrTransaction(Request r) throws Exception {
        Quote q = quote(r, dmr(r.tag("SPTP")), r.tag("CM"), r.tag("RNO"), r.tag("AMT"), r.tag("TTYP"));
        String key = otpKey(q.sender, "transfer:" + r.tag("OTPREF").trim());
        if (!r.state().otps.containsKey(key)) return fail("Please get the transaction charge again");
        checkBalance(q);
        if (!r.state().checkOtp(key, r.tag("OTP"))) return fail("Invalid OTP");
        return pay(r, q);
    }

    private static void checkBalance(Quote q) {
        if (q.member.balance < q.amount + q.charge) {
            throw failure("Insufficient balance. Rs " + money(q.amount + q.charge) + " is needed.");
        }
    }

    /** Makes the transfer; BALANCE, DISCOUNT, OS, LIMIT beside STMSG. */
    private static Object pay(Request r, Quote q) throws Exception {
        checkBalance(q);
        State st = r.state();
        State.Transfer t = st.transfer(q.member, q.sender, q.beneficiary, q.amount, q.charge, q.mode);
        String msg = "Rs " + money(t.amount) + " sent to " + q.beneficiary.name + " A/c " + q.beneficiary.acNo
                + ". Trn ID " + t.trnNo + ", UTR " + t.utr;
        return with(ok(msg), "BALANCE", st.walletText(q.member), "DISCOUNT", money(q.member.discount),
                "OS", money(q.member.outstanding), "LIMIT", money(q.sender.limit));
    }

    /** The member's transfers of the module, newest first. Status -1 all, -2 refundable (failed), else a
     *  TRANSFER_STATUS index; empty filters match all. */
    static Object report(Request r, String module, String fdt, String tdt, String status, String senderMob,
                         String recipientMob, String trnId) throws Exception {
        State.Member m = member(r);
        LocalDate from = AepsCalls.day(fdt), to = AepsCalls.day(tdt);
        String st = status.trim().equals("-2") ? "2" : status.trim();
        JSONArray a = new JSONArray();
        List<State.Transfer> list = r.state().transfers;
        for (int i = list.size() - 1; i >= 0; i--) {
            State.Transfer t = list.get(i);
            LocalDate d = t.date.toLocalDate();
            if (t.memberId != m.id || !t.module.equals(module) || d.isBefore(from) || d.isAfter(to)) continue;
            if (!st.isEmpty() && !st.equals("-1") && !st.equals(String.valueOf(t.statusCode))) continue;
            if (!senderMob.trim().isEmpty() && !senderMob.trim().equals(t.sender.mobile)) continue;
            if (!recipientMob.trim().isEmpty() && !recipientMob.trim().equals(t.beneficiary.mobile)) continue;
            if (!trnId.trim().isEmpty() && !trnId.trim().equals(t.trnNo)) continue;
            JSONObject o = new JSONObject();
            o.put("TID", t.trnNo);
            o.put("TD", t.date.format(State.DATE_TIME));
            o.put("CN", t.sender.name());
            o.put("CM", t.sender.mobile);
            o.put("RN", t.beneficiary.name);
            o.put("RM", t.beneficiary.mobile);
            o.put("BN", t.beneficiary.bank.name);
            o.put("AC", t.beneficiary.acNo);
            o.put("AMT", money(t.amount));
            o.put("UTR", t.utr);
            o.put("FEE", money(t.fee));
            o.put("CH", t.mode == 2 ? "NEFT" : "IMPS");
            o.put("ST", State.TRANSFER_STATUS.get(t.statusCode));
            o.put("REM", t.remarks);
            o.put("RNO", t.beneficiary.no);
            a.put(o);
        }
        if (a.length() == 0) return fail(status.trim().equals("-2") ? "No refundable transaction found"
                : "No transaction found");
        return ok(a);
    }

    /** A failed transfer of the member: amount and fee back to its balance. */
    static Object refund(Request r, String module, String trnId) {
        State.Member m = member(r);
        State.Transfer t = r.state().transfer(trnId);
        if (t == null || t.memberId != m.id || !t.module.equals(module)) return fail("Transaction not found");
        if (t.statusCode == 3) return fail("Transaction " + t.trnNo + " is already refunded");
        if (t.statusCode != 2) return fail("Only a failed transaction can be refunded");
        r.state().refund(t);
        return ok("Rs " + money(t.amount + t.fee) + " of transaction " + t.trnNo + " refunded to your balance");
    }

    static Object ksdBankList(Request r) throws Exception {
        member(r);
        JSONArray a = new JSONArray();
        for (State.Bank b : r.state().banks) {
            a.put(new JSONObject().put("BANKID", b.id).put("BANKNAME", b.name).put("MASTERIFSC", b.ifsc)
                    .put("ACCVERIFY", b.accountVerify));
        }
        return ok(a);
    }

    /** ARG1 sender, ARG2 name, ARG3 bank id, ARG4 account, ARG5 IFSC, ARG6 mobile: the bank's name for the
     *  account (RNM), for RVC from the member's balance. */
    static Object ksdVerify(Request r) throws Exception {
        State st = r.state();
        State.Member m = member(r);
        State.Sender s = verifiedSender(st, KSD, r.arg(1));
        State.Bank bank = st.bank((int) AepsCalls.amount(r.arg(3), "Please select the bank"));
        if (bank == null) return fail("Please select the bank");
        if (bank.accountVerify != 1) return fail("Account verification is not available for " + bank.name);
        String acNo = r.arg(4).trim(), holder = st.networkAccounts.get(acNo);
        if (holder == null) return fail("Account " + acNo + " not found at " + bank.name);
        if (m.balance < VERIFY_CHARGE) return fail("Insufficient balance for account verification");
        st.debit(m, VERIFY_CHARGE, "Account verification A/c " + acNo);
        s.verifiedAccounts.add(acNo);
        return with(ok("Account " + acNo + " verified: " + holder), "RNM", holder);
    }

    /** CM, AN (account), CTN: beneficiaries with that account among the module's senders {BN, BKN, IFS, ACN,
     *  VER, LTD (last transfer to it)}. */
    static Object searchBeneficiary(Request r) throws Exception {
        State st = r.state();
        member(r);
        String acNo = r.tag("AN").trim();
        JSONArray a = new JSONArray();
        for (State.Sender s : st.senders.values()) {
            if (!s.module.equals(KSD)) continue;
            for (State.Beneficiary b : s.beneficiaries) {
                if (!b.acNo.equals(acNo)) continue;
                String last = "";
                for (State.Transfer t : st.transfers) {
                    if (t.beneficiary == b) last = t.date.format(State.DATE_TIME);
                }
                a.put(new JSONObject().put("BN", b.name).put("BKN", b.bank.name).put("IFS", b.ifsc)
                        .put("ACN", b.acNo).put("VER", b.verified ? "1" : "0").put("LTD", last));
            }
        }
        if (a.length() == 0) return fail("No beneficiary found with A/c " + acNo);
        return ok(a);
    }

    /** ARG1 sender, ARG2 name, ARG3 mobile, ARG4 account, ARG5 IFSC, ARG6 bank id, ARG7 the sender's customer
     *  PIN: a pending beneficiary (OTPREQ 1, RNO) that the OTP sent to the sender adds. */
    static Object ksdAddBeneficiary(Request r) throws Exception {
        State st = r.state();
        member(r);
        State.Sender s = verifiedSender(st, KSD, r.arg(1));
        if (!r.arg(7).trim().equals(s.cpin)) return fail("Invalid customer PIN");
        State.Bank bank = st.bank((int) AepsCalls.amount(r.arg(6), "Please select the bank"));
        if (bank == null) return fail("Please select the bank");
        String name = r.arg(2).trim(), acNo = r.arg(4).trim(), ifsc = r.arg(5).trim().toUpperCase();
        checkBeneficiary(s, name, r.arg(3), acNo, ifsc);
        State.Beneficiary b = st.addBeneficiary(s, name, r.arg(3).trim(), bank, acNo, ifsc);
        b.verified = s.verifiedAccounts.contains(acNo);
        st.sendOtp(otpKey(s, "add:" + b.no), s.mobile, "adding beneficiary " + b.name);
        return with(ok("OTP sent to " + s.mobile), "OTPREQ", 1, "RNO", String.valueOf(b.no));
    }

    /** ARG1 sender, ARG2 RNO, ARG3 OTP: the beneficiary is added; STMSG the sender's beneficiaries. */
    static Object ksdSubmitAddOtp(Request r) throws Exception {
        State st = r.state();
        member(r);
        State.Sender s = verifiedSender(st, KSD, r.arg(1));
        State.Beneficiary b = beneficiary(s, r.arg(2));
        if (!st.checkOtp(otpKey(s, "add:" + b.no), r.arg(3))) return fail("Invalid OTP");
        b.active = true;
        return ok(recipients(s));
    }

    static Object ksdResendAddOtp(Request r) {
        State st = r.state();
        member(r);
        State.Sender s = verifiedSender(st, KSD, r.arg(1));
        State.Beneficiary b = beneficiary(s, r.arg(2));
        if (!st.otps.containsKey(otpKey(s, "add:" + b.no))) return fail("No pending beneficiary of this number");
        st.sendOtp(otpKey(s, "add:" + b.no), s.mobile, "adding beneficiary " + b.name);
        return ok("OTP sent to " + s.mobile);
    }
}
