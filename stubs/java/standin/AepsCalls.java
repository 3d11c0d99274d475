// Stand-in server for the app's recharge web service, which can't be had here: the AEPS calls (bank
// lists, own bank accounts, AEPS settlement and its report, the AEPS transaction report) and UPI
// add-money (payment link, QR code).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static standin.State.money;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class AepsCalls {
    /** Charge on an AEPS settlement to a bank account; one to the wallet is free. */
    static final double BANK_SETTLEMENT_CHARGE = 5.00;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    public static void register(StandInServer server) {
        server.on("GetBankList", AepsCalls::bankList);
        server.on("GetMemberSelfBank", AepsCalls::selfBankList);
        server.on("AddMemberSelfBank", AepsCalls::addSelfBank);
        server.on("AEPSSettlementRequest", AepsCalls::settlementQuote);
        server.on("AEPSSettlementConfirmRequest", AepsCalls::settlementConfirm);
        server.on("AEPSSettlementReport", AepsCalls::settlementReport);
        server.on("CommonTrnReport", AepsCalls::aepsReport);
        server.on("PU_UPIRequest", AepsCalls::upiLink);
        server.on("GetQRCode", AepsCalls::qrCode);
    }

    /** The member of the SOAP header, whose SMS PIN the request's SMSPWD must be. */
    static State.Member member(Request r) {
        State.Member m = r.member();
        if (!r.tag("SMSPWD").trim().equals(m.smsPin)) throw new StandInServer.Failure("Invalid SMS PIN");
        return m;
    }

    /** A day as the app sends it, d/M/yyyy (a trailing space is allowed). */
    static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (Exception e) {
            throw new StandInServer.Failure("Invalid date " + text.trim());
        }
    }

    static double amount(String text, String message) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.Failure(message);
        }
    }

    /** The reply with more keys beside STMSG. */
    static JSONObject with(JSONObject reply, Object... keysAndValues) throws Exception {
        JSONObject resp = reply.getJSONObject("MRRESP");
        for (int i = 0; i < keysAndValues.length; i += 2) resp.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return reply;
    }

    /** TYPE (SelfBankMaster) or ARG1 (sRequestClass.getbanklist): 12 all banks {BANKID, BANKNAME}; 11 the
     *  member's own accounts, 2 its parent's and 3 the company's deposit accounts {BANKID, BANKNAME, ACNO},
     *  after a "Select Bank" row, as the screens take position 0 for "no bank". */
    static Object bankList(Request r) throws Exception {
        State s = r.state();
        State.Member m = member(r);
        String type = r.tag("TYPE").trim().isEmpty() ? r.arg(1).trim() : r.tag("TYPE").trim();
        JSONArray a = new JSONArray();
        if (type.equals("12")) {
            for (State.Bank b : s.banks) a.put(new JSONObject().put("BANKID", b.id).put("BANKNAME", b.name));
            return ok(a);
        }
        a.put(new JSONObject().put("BANKID", "0").put("BANKNAME", "Select Bank").put("ACNO", ""));
        if (type.equals("11")) {
            for (State.SelfBank b : s.selfBanksOf(m.id)) {
                a.put(new JSONObject().put("BANKID", String.valueOf(b.id)).put("BANKNAME", b.bank.name)
                        .put("ACNO", b.acNo));
            }
        } else if (type.equals("2") || type.equals("3")) {
            List<State.BankAccount> accounts = s.bankAccounts.get(type.equals("2") ? m.parentId : 0);
            if (accounts != null) {
                for (State.BankAccount b : accounts) {
                    a.put(new JSONObject().put("BANKID", String.valueOf(b.id)).put("BANKNAME", b.bankName)
                            .put("ACNO", b.accountNo));
                }
            }
        } else {
            return fail("Invalid bank list type");
        }
        return ok(a);
    }

    static Object selfBankList(Request r) throws Exception {
        List<State.SelfBank> list = r.state().selfBanksOf(member(r).id);
        if (list.isEmpty()) return fail("No bank account added yet");
        JSONArray a = new JSONArray();
        for (State.SelfBank b : list) {
            a.put(new JSONObject().put("BNM", b.bank.name).put("BRNM", b.branch).put("ACNO", b.acNo)
                    .put("ACNM", b.holder).put("IFSC", b.ifsc).put("ACTY", b.accType));
        }
        return ok(a);
    }

    /** BKID, BRNM, ACNO, IFSC, ACTP, ACNM: a new own account. */
    static Object addSelfBank(Request r) {
        State s = r.state();
        State.Member m = member(r);
        State.Bank bank;
        try {
            bank = s.bank(Integer.parseInt(r.tag("BKID").trim()));
        } catch (NumberFormatException e) {
            bank = null;
        }
        String acNo = r.tag("ACNO").trim(), ifsc = r.tag("IFSC").trim().toUpperCase(), holder = r.tag("ACNM").trim();
        if (bank == null) return fail("Please select a valid bank");
        if (acNo.isEmpty() || !acNo.matches("\\d+")) return fail("Invalid account number");
        if (holder.isEmpty()) return fail("Please enter the account holder name");
        if (ifsc.length() != 11) return fail("Invalid IFSC code");
        for (State.SelfBank b : s.selfBanksOf(m.id)) {
            if (b.acNo.equals(acNo)) return fail("Account " + acNo + " is already added");
        }
        s.addSelfBank(m.id, bank, r.tag("BRNM").trim(), acNo, ifsc, r.tag("ACTP").trim(), holder);
        return ok("Bank account " + acNo + " of " + bank.name + " added successfully");
    }

    /** What a settlement request asks for, checked against the AEPS wallet and own accounts. */
    private static class Quote {
        State.Member member;
        int type;
        double amount, charge, discPer;
        State.SelfBank to;

        double discRs() { return Math.round(amount * discPer) / 100.0; }

        double transferAmount() { return amount - charge + discRs(); }
    }

    /** STYPE 1 wallet / 2 bank, SAMOUNT, BID (own account id of GetBankList 11), ACNO. */
    private static Quote quote(Request r) {
        State s = r.state();
        Quote q = new Quote();
        q.member = member(r);
        q.type = r.tag("STYPE").trim().equals("2") ? 2 : r.tag("STYPE").trim().equals("1") ? 1 : 0;
        if (q.type == 0) throw new StandInServer.Failure("Invalid settlement type");
        q.amount = amount(r.tag("SAMOUNT"), "Invalid settlement amount");
        if (q.amount < 1) throw new StandInServer.Failure("Invalid settlement amount");
        Double available = s.aepsBalance.get(q.member.id);
        if (available == null) throw new StandInServer.Failure("No AEPS wallet found");
        if (q.amount > available + 0.001) {
            throw new StandInServer.Failure("Insufficient AEPS balance " + money(available));
        }
        if (q.type == 2) {
            for (State.SelfBank b : s.selfBanksOf(q.member.id)) {
                if (String.valueOf(b.id).equals(r.tag("BID").trim())) q.to = b;
            }
            if (q.to == null) throw new StandInServer.Failure("Please select bank");
            if (!q.to.acNo.equals(r.tag("ACNO").trim())) {
                throw new StandInServer.Failure("Account number does not match the selected bank");
            }
            q.charge = BANK_SETTLEMENT_CHARGE;
        }
        return q;
    }

    static Object settlementQuote(Request r) throws Exception {
        Quote q = quote(r);
        JSONObject o = new JSONObject();
        o.put("STYPE", q.type == 2 ? "Bank" : "Wallet");
        o.put("CHG", money(q.charge));
        o.put("DPER", money(q.discPer));
        o.put("DRS", money(q.discRs()));
        o.put("TAMT", money(q.transferAmount()));
        return ok(o);
    }

    /** As the quote, plus REMARKS: moves the money; BAL beside STMSG is the AEPS balance left. */
    static Object settlementConfirm(Request r) throws Exception {
        Quote q = quote(r);
        State.Settlement st = r.state().settle(q.member, q.type, q.amount, q.charge, q.discPer, q.to,
                r.tag("REMARKS").trim());
        String msg = q.type == 2
                ? "Settlement " + st.trnId + " of Rs " + money(st.transferAmount) + " sent to A/c " + st.acNo
                + ", UTR " + st.utr
                : "Settlement " + st.trnId + " of Rs " + money(st.transferAmount) + " credited to your wallet";
        return with(ok(msg), "BAL", money(r.state().aepsBalance.get(q.member.id)));
    }

    /** FDT, TDT, ST (-1 all, else a SETTLEMENT_STATUS index): the member's settlements, newest first. */
    static Object settlementReport(Request r) throws Exception {
        State.Member m = member(r);
        LocalDate from = day(r.tag("FDT")), to = day(r.tag("TDT"));
        String status = r.tag("ST").trim();
        JSONArray a = new JSONArray();
        List<State.Settlement> list = r.state().settlements;
        for (int i = list.size() - 1; i >= 0; i--) {
            State.Settlement st = list.get(i);
            LocalDate d = st.date.toLocalDate();
            if (st.memberId != m.id || d.isBefore(from) || d.isAfter(to)) continue;
            if (!status.equals("-1") && !status.isEmpty() && !status.equals(String.valueOf(st.statusCode))) continue;
            JSONObject o = new JSONObject();
            o.put("TID", st.trnId);
            o.put("TD", st.date.format(State.DATE_TIME));
            o.put("TT", st.type == 2 ? "Bank" : "Wallet");
            o.put("BN", st.type == 2 ? st.bankName : "N/A");
            o.put("ACNO", st.type == 2 ? st.acNo : "N/A");
            o.put("REM", st.remarks);
            o.put("ACD", st.actionDate == null ? "" : st.actionDate.format(State.DATE_TIME));
            o.put("ACR", st.actionRemarks);
            o.put("DPER", money(st.discPer));
            o.put("DRS", money(st.discRs));
            o.put("TAMT", money(st.transferAmount));
            o.put("STT", State.SETTLEMENT_STATUS.get(st.statusCode));
            o.put("STC", String.valueOf(st.statusCode));
            o.put("UTR", st.utr);
            a.put(o);
        }
        if (a.length() == 0) return fail("No settlement found");
        return ok(a);
    }

    /** STATUS ids of the app's statusOption/statusID lists, read as AccountCalls reads them. */
    private static final Map<String, String> CTR_STATUS = Map.of("1", "Success", "2", "Pending", "3", "Failed");

    /** FDT, TDT, STATUS ("", "0", "-1", "All..." all; else a CTR_STATUS id or the status text), CN customer
     *  mobile, SERTYP (25 AEPS; empty or "null": all): the member's AEPS transactions, newest first. */
    static Object aepsReport(Request r) throws Exception {
        State.Member m = member(r);
        LocalDate from = day(r.tag("FDT")), to = day(r.tag("TDT"));
        String status = r.tag("STATUS").trim(), customer = r.tag("CN").trim(), type = r.tag("SERTYP").trim();
        JSONArray a = new JSONArray();
        List<State.AepsTrn> list = r.state().aepsTrns;
        for (int i = list.size() - 1; i >= 0; i--) {
            State.AepsTrn t = list.get(i);
            LocalDate d = t.date.toLocalDate();
            String statusText = State.TRANSFER_STATUS.get(t.statusCode);
            if (t.memberId != m.id || d.isBefore(from) || d.isAfter(to)) continue;
            if (!type.isEmpty() && !type.equals("null") && !type.equals(t.serviceType)) continue;
            if (!customer.isEmpty() && !customer.equals(t.customerMobile)) continue;
            boolean all = status.isEmpty() || status.equals("0") || status.equals("-1")
                    || status.toLowerCase().startsWith("all");
            if (!all && !CTR_STATUS.getOrDefault(status, status).equalsIgnoreCase(statusText)) continue;
            JSONObject o = new JSONObject();
            o.put("TRNNO", t.trnNo);
            o.put("TRNDATE", t.date.format(State.DATE_TIME));
            o.put("CMN", t.customerMobile);
            o.put("RRN", t.rrn);
            o.put("BKNM", t.bank.name);
            o.put("UDF1", t.kind);
            o.put("UDF2", t.aadhaar);
            o.put("UDF3", "AEPS");
            o.put("UDF4", "ACC Bal:" + money(t.bankBalance));
            o.put("AMT", money(t.amount));
            o.put("DP", money(t.discPer));
            o.put("DR", money(t.discRs));
            o.put("STATUSTEXT", statusText);
            a.put(o);
        }
        if (a.length() == 0) return fail("No transaction found");
        return ok(a);
    }

    /** The member's UPI address for adding money. */
    static String vpa(State.Member m) {
        return "addmoney." + m.code.toLowerCase() + "@upi.example";
    }

    private static String uri(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** AMT, WT (2 the DMR wallet, else the regular one): a UPI payment link {DLU}, "&" sent as "$$". */
    static Object upiLink(Request r) throws Exception {
        State.Member m = member(r);
        double amount;
        try {
            amount = Double.parseDouble(r.tag("AMT").trim());
        } catch (NumberFormatException e) {
            return fail("Please enter the amount to add");
        }
        if (amount <= 0) return fail("Please enter the amount to add");
        State.UpiOrder o = r.state().upiOrder(m, amount, r.tag("WT").trim().equals("2") ? 2 : 1);
        String link = "upi://pay?pa=" + vpa(m) + "$$pn=" + uri(m.firm) + "$$am=" + money(amount) + "$$cu=INR$$tr="
                + o.orderId + "$$tn=" + uri("Add money " + m.code);
        return ok(new JSONObject().put("DLU", link));
    }

    /** The member's add-money UPI string {UPI} with an empty amount ("&am=", which the app fills in), and
     *  {QRC} a base64 PNG standing for its QR code: a plain square, as no job reads what it draws. */
    static Object qrCode(Request r) throws Exception {
        State.Member m = member(r);
        String upi = "upi://pay?pa=" + vpa(m) + "&pn=" + uri(m.firm) + "&am=&cu=INR&tn=" + uri("Add money " + m.code);
        return ok(new JSONObject().put("UPI", upi.replace("&", "$$"))
                .put("QRC", Base64.getEncoder().encodeToString(RechargeCalls.png(264, 264, 0x000000))));
    }
}
