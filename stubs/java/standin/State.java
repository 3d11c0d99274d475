// Stand-in server for the app's recharge web service, which can't be had here: the data it keeps in
// memory (members, services, transactions, lists), seeded when a server starts.
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class State {

    /** Member types as the app reads them: MEMBERTYPE >= RTLEVEL is a retailer-level member. */
    public static final int SUPER_DISTRIBUTOR = 1, DISTRIBUTOR = 2, RETAILER = 3;
    public static final int RT_LEVEL = RETAILER;
    /** Above the retailer level: an end user, who pays through the payment gateway where it has one. */
    public static final int CUSTOMER = 4;

    /** Service types as the app's screens filter them (OperatorList.ServiceType). */
    public static final String PREPAID = "1", DTH = "2", POSTPAID = "3", GAS = "4", ELECTRICITY = "5",
            INTERNET = "6", UTILITY_BILL = "7";

    /** The app's own date-time pattern (BasePage.getDateTime / convertDateTime). */
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    /** Home tile codes (BasePage.SDMenuCode, DTMenuCode, RTMenuCode). */
    static final List<String> SD_RIGHTS = Arrays.asList("201", "202", "203", "204", "205", "206", "207", "208",
            "209", "217", "210", "211", "212", "213", "214", "215");
    static final List<String> DT_RIGHTS = Arrays.asList("301", "302", "303", "304", "305", "306", "307", "308",
            "309", "317", "310", "311", "312", "313", "314", "315");
    static final List<String> RT_RIGHTS = Arrays.asList("401", "402", "403", "466", "418", "404", "405", "406",
            "407", "408", "438", "409", "410", "415", "431", "462", "427", "411", "412", "413", "414", "419",
            "420", "421", "416", "417", "423", "435");

    public static class Member {
        public int id;
        public String code, loginId, password, smsPin, mobile, firm, firstName, lastName, email, address,
                city, pincode, birthDate = "01/01/1990", panNo = "", aadharNo = "";
        public int type, parentId, stateId, patternId = 1, dmr = 1, channelId = 1;
        public double balance, discount, outstanding, dmrBalance;
        public List<String> rights = new ArrayList<>();
        /** Asks for an OTP when it logs in from a device it has not verified. */
        public boolean otpOnNewDevice;
        /** The login reports a payment gateway for this member (PGAVAILABLE "1"). */
        public boolean paymentGateway;
        public Set<String> verifiedDevices = new HashSet<>();
        public String lastDevice = "", pendingOtp, notifyKey = "";
        /** Click-to-call: offered to the member; requests made; one waiting for the desk's call. */
        public boolean clickToCall = true, callOpen;
        public int callRequests;
    }

    public static class Service {
        public String id, name, smsCode, type, mode, operatorId, customerCare = "";
        /** The name an operator check answers with, when it is not the listed name. */
        public String lookupName;
        public int ubService;
    }

    public static class Transaction {
        public String trnNo, customerNo, status, statusMsg, operatorRef;
        public int memberId;
        public Service service;
        public double amount;
        public LocalDateTime date = LocalDateTime.now();
    }

    /** A line of a member's account: credit or debit and the balance after it. */
    public static class Ledger {
        public int memberId;
        public String particulars;
        public double credit, debit, balance;
        public LocalDateTime date = LocalDateTime.now();
    }

    public static class Sms {
        public final String mobile, text;
        Sms(String mobile, String text) { this.mobile = mobile; this.text = text; }
    }

    public final Map<Integer, Member> members = new LinkedHashMap<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public final List<Ledger> ledger = new ArrayList<>();
    public final List<String> news = new ArrayList<>();
    public final Map<Integer, List<String>> notifications = new LinkedHashMap<>();
    public final Map<Integer, String> states = new LinkedHashMap<>();
    public final Map<Integer, String> patterns = new LinkedHashMap<>();
    public final Map<Integer, String> groups = new LinkedHashMap<>();
    public final Map<Integer, String> paymentModes = new LinkedHashMap<>();
    /** Messages the service "sent" by SMS (an OTP, for one); a test reads them here. */
    public final List<Sms> smsSent = new ArrayList<>();

    /** Company details the login reply carries (CU* keys). */
    public String companyMobile = "9800000000", companyEmail = "support@recharge.example",
            companySite = "www.recharge.example", companyAdd1 = "12, Market Road", companyAdd2 = "Second Floor",
            companyAdd3 = "Near Bus Stand", companyCity = "Pune", companyState = "Maharashtra";
    /** App version the service expects (HomePage checks against 17) and where an update is got. */
    public String appVersion = "17", mandatoryVersion = "17", updatePath = "https://www.recharge.example/app";
    public String chatNumber = "9800000000", chatInterval = "30000";

    private long nextTrnNo = 7000001;

    public static State seeded() {
        State s = new State();
        s.states.put(1, "Andhra Pradesh");
        s.states.put(2, "Bihar");
        s.states.put(3, "Delhi");
        s.states.put(4, "Gujarat");
        s.states.put(5, "Karnataka");
        s.states.put(6, "Kerala");
        s.states.put(7, "Maharashtra");
        s.states.put(8, "Rajasthan");
        s.states.put(9, "Tamil Nadu");
        s.states.put(10, "Uttar Pradesh");
        s.states.put(11, "West Bengal");

        s.patterns.put(1, "Default");
        s.patterns.put(2, "Silver");
        s.patterns.put(3, "Gold");
        s.groups.put(1, "Retail Shops");
        s.groups.put(2, "Mobile Stores");
        s.paymentModes.put(1, "Cash");
        s.paymentModes.put(2, "NEFT");
        s.paymentModes.put(3, "IMPS");
        s.paymentModes.put(4, "Cheque");

        // Recharge operators are named in upper case: the operator-check screens select the row whose
        // name contains the looked-up name upper-cased ("Vodafone" is looked up as "VI").
        s.service("1", "AIRTEL", "AT", PREPAID, "1", "1", "1800100101");
        s.service("2", "VI", "VI", PREPAID, "1", "2", "1800100102").lookupName = "Vodafone";
        s.service("3", "JIO", "JO", PREPAID, "1", "3", "1800100103");
        s.service("4", "BSNL", "BS", PREPAID, "1", "4", "1800100104");
        s.service("11", "TATA PLAY", "TP", DTH, "1", "31", "1800100111");
        s.service("12", "DISH TV", "DT", DTH, "1", "33", "1800100112");
        s.service("13", "AIRTEL DIGITAL TV", "AD", DTH, "1", "35", "1800100113");
        s.service("21", "AIRTEL POSTPAID", "ATP", POSTPAID, "1", "21", "1800100101");
        s.service("22", "JIO POSTPAID", "JOP", POSTPAID, "1", "22", "1800100103");
        s.service("31", "Mahanagar Gas", "MGL", GAS, "0", "31", "");
        s.service("41", "MSEDCL", "MSEB", ELECTRICITY, "0", "41", "");
        s.service("51", "Hathway Broadband", "HWB", INTERNET, "0", "51", "");
        s.service("61", "BESCOM Electricity Bill", "BESC", UTILITY_BILL, "1", "61", "").ubService = 1;
        s.service("62", "Delhi Jal Board", "DJB", UTILITY_BILL, "1", "62", "").ubService = 1;

        Member sd = s.member(1001, "SD", "sdist01", "sd123", "9800000001", "Sunrise Super Distributors",
                "Anil", "Mehta", SUPER_DISTRIBUTOR, 0, 50000.00, 250.00);
        Member dt = s.member(1002, "DT", "dist01", "dist123", "9800000002", "Ganesh Telecom Distributors",
                "Ganesh", "Patil", DISTRIBUTOR, sd.id, 5000.00, 120.50);
        Member rt = s.member(1003, "RT", "ret01", "ret123", "9800000003", "Shree Mobile Shop",
                "Ravi", "Kumar", RETAILER, dt.id, 5549.00, 45.75);
        s.member(1004, "RT", "ret02", "ret234", "9800000004", "City Recharge Point",
                "Sunita", "Joshi", RETAILER, dt.id, 1500.00, 12.00);
        Member nd = s.member(1005, "RT", "newdev01", "new123", "9800000005", "New Device Mobiles",
                "Kiran", "Rao", RETAILER, dt.id, 2500.00, 20.00);
        nd.otpOnNewDevice = true;
        s.member(1006, "CU", "cust01", "cust123", "9800000006", "Asha Sharma", "Asha", "Sharma", CUSTOMER, 0,
                800.00, 0).paymentGateway = true;

        s.news.add("Welcome to the recharge service. Recharges for all operators are live.");
        s.news.add("DTH recharges earn 3% discount this month.");
        for (Member m : s.members.values()) {
            s.notify(m, "Your account " + m.code + " is active.");
        }

        // Two earlier recharges of ret01, which leave its balance at 5000.00.
        s.recharge(rt, s.service("3"), "9812345678", 199, "Success", "Recharge successful", "JO8842117");
        s.recharge(rt, s.service("11"), "1023456789", 350, "Success", "Recharge successful", "TP5521903");
        s.seedAeps(rt);
        s.seedTransfers(rt);
        s.seedRecharges();
        return s;
    }

    private Service service(String id, String name, String smsCode, String type, String mode, String operatorId,
                            String customerCare) {
        Service sv = new Service();
        sv.id = id;
        sv.name = name;
        sv.smsCode = smsCode;
        sv.type = type;
        sv.mode = mode;
        sv.operatorId = operatorId;
        sv.customerCare = customerCare;
        services.add(sv);
        return sv;
    }

    private Member member(int id, String codePrefix, String loginId, String password, String mobile, String firm,
                          String firstName, String lastName, int type, int parentId, double balance,
                          double discount) {
        Member m = new Member();
        m.id = id;
        m.code = codePrefix + id;
        m.loginId = loginId;
        m.password = password;
        m.smsPin = "1234";
        m.mobile = mobile;
        m.firm = firm;
        m.firstName = firstName;
        m.lastName = lastName;
        m.email = loginId + "@mail.example";
        m.address = id + ", Station Road";
        m.city = "Pune";
        m.stateId = 7;
        m.pincode = "411001";
        m.type = type;
        m.parentId = parentId;
        m.balance = balance;
        m.discount = discount;
        m.rights.addAll(type == SUPER_DISTRIBUTOR ? SD_RIGHTS : type == DISTRIBUTOR ? DT_RIGHTS : RT_RIGHTS);
        members.put(id, m);
        return m;
    }

    public Member member(String loginId) {
        for (Member m : members.values()) {
            if (m.loginId.equalsIgnoreCase(loginId)) return m;
        }
        return null;
    }

    /** The member whose login id and password these are, or null. */
    public Member login(String loginId, String password) {
        Member m = member(loginId);
        return m != null && m.password.equals(password) ? m : null;
    }

    public List<Member> children(Member parent) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) {
            if (m.parentId == parent.id) list.add(m);
        }
        return list;
    }

    public Service service(String id) {
        for (Service sv : services) {
            if (sv.id.equals(id)) return sv;
        }
        return null;
    }

    /** Newest first. */
    public List<Transaction> transactionsOf(Member m) {
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : transactions) {
            if (t.memberId == m.id) list.add(0, t);
        }
        return list;
    }

    public void credit(Member m, double amount, String particulars) {
        m.balance += amount;
        addLine(ledger, m, particulars, amount, 0, m.balance);
    }

    public void debit(Member m, double amount, String particulars) {
        m.balance -= amount;
        addLine(ledger, m, particulars, 0, amount, m.balance);
    }

    /** Records a line of one of the member's accounts: what came in or went out and the balance after it. */
    private static void addLine(List<Ledger> account, Member m, String particulars, double credit, double debit,
                                double balance) {
        Ledger l = new Ledger();
        l.memberId = m.id;
        l.particulars = particulars;
        l.credit = credit;
        l.debit = debit;
        l.balance = balance;
        account.add(l);
    }

    /** Debits the member and records the transaction. */
    public Transaction recharge(Member m, Service sv, String customerNo, double amount, String status,
                                String statusMsg, String operatorRef) {
        Transaction t = new Transaction();
        t.trnNo = String.valueOf(nextTrnNo++);
        t.memberId = m.id;
        t.service = sv;
        t.customerNo = customerNo;
        t.amount = amount;
        t.status = status;
        t.statusMsg = statusMsg;
        t.operatorRef = operatorRef;
        transactions.add(t);
        debit(m, amount, sv.name + " recharge " + customerNo + " (" + t.trnNo + ")");
        return t;
    }

    public void notify(Member m, String text) {
        notifications.computeIfAbsent(m.id, k -> new ArrayList<>()).add(0, text);
    }

    public void sendSms(String mobile, String text) {
        smsSent.add(new Sms(mobile, text));
    }

    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    // ---- Recharges, DTH, plans, operator checks, utility bills and offline services (RechargeCalls) ----

    /** A customer number an operator knows: a prepaid or postpaid mobile, a DTH id or a utility account. */
    public static class Subscriber {
        public String number, serviceId, name, circle = "";
        /** Prepaid: the R-offers made to this number. */
        public final List<Plan> offers = new ArrayList<>();
        /** Postpaid and utility accounts: the latest bill, null when none. */
        public Bill bill;
        /** DTH: the pack, its monthly price, the account balance and the last heavy refresh. */
        public String pack = "";
        public double monthly, balance;
        public LocalDateTime lastRefresh;
    }

    public static class Bill {
        public String billNo;
        public java.time.LocalDate billDate, dueDate;
        public double amount, due;
    }

    public static class Plan {
        public double amount;
        public String validity, description;

        Plan(double amount, String validity, String description) {
            this.amount = amount;
            this.validity = validity;
            this.description = description;
        }
    }

    /** A field of a utility bill form; master and choice fields pick from master (display, value) pairs. */
    public static class BillField {
        public String id, name, type;
        public int maxLength;
        public boolean primary, amount, mandatory;
        public final Map<String, String> master = new LinkedHashMap<>();
    }

    /** The bill form of a utility service and whether its bills can be fetched before paying. */
    public static class BillForm {
        public boolean verify;
        public final List<BillField> fields = new ArrayList<>();
    }

    /** A DTH new-connection offer of an operator for a box type and connection type. */
    public static class DthOffer {
        public String id, serviceId, name, boxTypeId, connectionId;
        public double amount, discount;
    }

    /** A DTH new-connection request. */
    public static class DthActivation {
        public Transaction transaction;
        public DthOffer offer;
        public String languageId, firstName, lastName, address, pincode, city, mobile, email;
        public int connections, stateId;
    }

    /**
     * A bill paid through the offline and utility services, with what the form carried besides the
     * number and, for a utility bill, where it was paid ("latitude,longitude").
     */
    public static class OfflinePayment {
        public Transaction transaction;
        public String billNo = "", name = "", mobile = "", email = "", fields = "", location = "";
    }

    public static final java.time.format.DateTimeFormatter DATE = java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy");

    public final List<Subscriber> subscribers = new ArrayList<>();
    /** Number series (leading digits) to service id, for numbers no subscriber holds. */
    public final Map<String, String> numberSeries = new LinkedHashMap<>();
    public final List<String> circles = new ArrayList<>();
    /** Prepaid plans by service id, the same in every circle. */
    public final Map<String, List<Plan>> plans = new LinkedHashMap<>();
    /** Utility bill forms by service id. */
    public final Map<String, BillForm> billForms = new LinkedHashMap<>();
    public final Map<String, String> dthBoxTypes = new LinkedHashMap<>(), dthConnectionTypes = new LinkedHashMap<>(),
            dthLanguages = new LinkedHashMap<>();
    public final List<DthOffer> dthOffers = new ArrayList<>();
    public final List<DthActivation> dthActivations = new ArrayList<>();
    public final List<OfflinePayment> offlinePayments = new ArrayList<>();

    /** A bill paid through the offline or utility services: debited like a recharge, listed in their report. */
    public OfflinePayment offlinePayment(Member m, Service sv, String customerNo, double amount, String status,
                                         String statusMsg) {
        OfflinePayment p = new OfflinePayment();
        p.transaction = recharge(m, sv, customerNo, amount, status, statusMsg, "");
        offlinePayments.add(p);
        return p;
    }

    private void seedRecharges() {
        java.time.LocalDate today = java.time.LocalDate.now();
        circles.addAll(Arrays.asList("Andhra Pradesh", "Delhi NCR", "Gujarat", "Karnataka", "Kerala", "Kolkata",
                "Maharashtra", "Mumbai", "Tamil Nadu", "UP East"));
        plans.put("1", new ArrayList<>(Arrays.asList(new Plan(179, "28 days", "2 GB total, unlimited calls, 300 SMS"),
                new Plan(299, "28 days", "1.5 GB/day, unlimited calls, 100 SMS/day"),
                new Plan(719, "84 days", "1.5 GB/day, unlimited calls, 100 SMS/day"))));
        plans.put("2", new ArrayList<>(Arrays.asList(new Plan(199, "28 days", "1 GB/day, unlimited calls"),
                new Plan(319, "30 days", "2 GB/day, unlimited calls, 100 SMS/day"))));
        plans.put("3", new ArrayList<>(Arrays.asList(new Plan(149, "20 days", "1 GB/day, unlimited calls, 100 SMS/day"),
                new Plan(239, "28 days", "1.5 GB/day, unlimited calls, 100 SMS/day"),
                new Plan(666, "84 days", "1.5 GB/day, unlimited calls, 100 SMS/day"))));
        plans.put("4", new ArrayList<>(Arrays.asList(new Plan(107, "35 days", "3 GB total, 200 minutes"),
                new Plan(397, "150 days", "2 GB/day for 30 days, unlimited calls"))));

        Subscriber s = subscriber("9812345678", "3", "Rohit Deshmukh", "Maharashtra");
        s.offers.add(new Plan(149, "20 days", "Special offer: 1 GB/day, unlimited calls"));
        s.offers.add(new Plan(239, "28 days", "Special offer: 1.5 GB/day + 2 GB extra"));
        s = subscriber("9876543210", "1", "Kavita Menon", "Karnataka");
        s.offers.add(new Plan(179, "28 days", "Special offer: 2 GB total, unlimited calls"));
        s.offers.add(new Plan(99, "28 days", "Talktime Rs 99, for this number only"));
        s = subscriber("9898989898", "2", "Jignesh Patel", "Gujarat");
        s.offers.add(new Plan(199, "28 days", "Special offer: 1 GB/day, unlimited calls"));
        subscriber("9444444444", "4", "Senthil Kumar", "Tamil Nadu");
        numberSeries.put("70", "3");
        numberSeries.put("99", "1");
        numberSeries.put("96", "2");
        numberSeries.put("94", "4");

        subscriber("9822001122", "21", "Neha Kulkarni", "Maharashtra").bill =
                bill("ATP-558201", today.minusDays(12), today.plusDays(6), 649.00);
        subscriber("9833003344", "22", "Farhan Ali", "Mumbai").bill =
                bill("JOP-771204", today.minusDays(8), today.plusDays(10), 399.00);

        dth("1023456789", "11", "Meera Nair", "Hindi Basic HD", 350, 350);
        dth("3012345678", "13", "Suresh Iyer", "Value Lite", 280, 40);
        dth("01512345678", "12", "Pooja Singh", "Super Family", 300, 0);
        numberSeries.put("10", "11");
        numberSeries.put("11", "11");
        numberSeries.put("30", "13");
        numberSeries.put("015", "12");
        numberSeries.put("025", "12");

        dthBoxTypes.put("1", "SD Box");
        dthBoxTypes.put("2", "HD Box");
        dthBoxTypes.put("3", "4K Box");
        dthConnectionTypes.put("1", "New Connection");
        dthConnectionTypes.put("2", "Multi Room");
        dthLanguages.put("1", "Hindi");
        dthLanguages.put("2", "Marathi");
        dthLanguages.put("3", "Tamil");
        dthLanguages.put("4", "English");
        dthOffer("101", "11", "SD Box + 1 month Hindi Basic", "1", "1", 1499, 50);
        dthOffer("102", "11", "HD Box + 1 month HD Basic", "2", "1", 1999, 75);
        dthOffer("103", "11", "Multi Room SD Box", "1", "2", 999, 30);
        dthOffer("201", "12", "SD Box + 1 month Super Family", "1", "1", 1399, 40);
        dthOffer("202", "12", "HD Box + 1 month Super Family HD", "2", "1", 1799, 60);
        dthOffer("301", "13", "SD Box + 1 month Value Lite", "1", "1", 1450, 50);
        dthOffer("302", "13", "HD Box + 1 month Value Lite HD", "2", "1", 1850, 70);
        dthOffer("303", "13", "4K Box + 1 month Entertainment 4K", "3", "1", 2999, 120);

        BillForm f = billForm("61", true);
        billField(f, "611", "Account ID", "Numeric", 10, true, false, true);
        BillField division = billField(f, "612", "Sub Division", "master", 0, false, false, true);
        division.master.put("Jayanagar", "S1");
        division.master.put("Koramangala", "S2");
        division.master.put("Whitefield", "E3");
        billField(f, "613", "Customer Name", "Text", 40, false, false, false);
        billField(f, "614", "Amount", "Numeric", 7, false, true, true);
        subscriber("1234567890", "61", "Lakshmi Rao", "Karnataka").bill =
                bill("BESC-0424-118", today.minusDays(15), today.plusDays(5), 1245.50);
        subscriber("1234500001", "61", "Prakash Hegde", "Karnataka").bill =
                bill("BESC-0424-131", today.minusDays(15), today.plusDays(5), 312.00);

        f = billForm("62", false);
        billField(f, "621", "K Number", "Numeric", 10, true, false, true);
        BillField connection = billField(f, "622", "Connection Type", "choice", 0, false, false, true);
        connection.master.put("Domestic", "D");
        connection.master.put("Commercial", "C");
        billField(f, "623", "Amount", "Numeric", 7, false, true, true);
        subscriber("2100112233", "62", "Harish Gupta", "Delhi NCR").bill =
                bill("DJB-3390017", today.minusDays(20), today.plusDays(2), 560.00);
    }

    private Subscriber subscriber(String number, String serviceId, String name, String circle) {
        Subscriber s = new Subscriber();
        s.number = number;
        s.serviceId = serviceId;
        s.name = name;
        s.circle = circle;
        subscribers.add(s);
        return s;
    }

    private static Bill bill(String billNo, java.time.LocalDate billDate, java.time.LocalDate dueDate, double amount) {
        Bill b = new Bill();
        b.billNo = billNo;
        b.billDate = billDate;
        b.dueDate = dueDate;
        b.amount = amount;
        b.due = amount;
        return b;
    }

    private void dth(String number, String serviceId, String name, String pack, double monthly, double balance) {
        Subscriber s = subscriber(number, serviceId, name, "");
        s.pack = pack;
        s.monthly = monthly;
        s.balance = balance;
    }

    private void dthOffer(String id, String serviceId, String name, String boxTypeId, String connectionId, double amount,
                          double discount) {
        DthOffer o = new DthOffer();
        o.id = id;
        o.serviceId = serviceId;
        o.name = name;
        o.boxTypeId = boxTypeId;
        o.connectionId = connectionId;
        o.amount = amount;
        o.discount = discount;
        dthOffers.add(o);
    }

    private BillForm billForm(String serviceId, boolean verify) {
        BillForm f = new BillForm();
        f.verify = verify;
        billForms.put(serviceId, f);
        return f;
    }

    private static BillField billField(BillForm form, String id, String name, String type, int maxLength, boolean primary,
                                       boolean amount, boolean mandatory) {
        BillField b = new BillField();
        b.id = id;
        b.name = name;
        b.type = type;
        b.maxLength = maxLength;
        b.primary = primary;
        b.amount = amount;
        b.mandatory = mandatory;
        form.fields.add(b);
        return b;
    }

    /** The subscriber holding this number, of this service when serviceId is not null; else null. */
    public Subscriber subscriber(String serviceId, String number) {
        for (Subscriber s : subscribers) {
            if (s.number.equals(number) && (serviceId == null || s.serviceId.equals(serviceId))) return s;
        }
        return null;
    }

    /** The service of this type whose SMS code this is, or null. */
    public Service serviceByCode(String smsCode, String type) {
        for (Service sv : services) {
            if (sv.smsCode.equalsIgnoreCase(smsCode) && sv.type.equals(type)) return sv;
        }
        return null;
    }

    /** The operator of a number of this service type: its subscriber's, else that of its longest listed series. */
    public Service operatorOf(String number, String type) {
        Subscriber s = subscriber(null, number);
        Service sv = s == null ? null : service(s.serviceId);
        if (sv != null && sv.type.equals(type)) return sv;
        Service best = null;
        int bestLength = 0;
        for (Map.Entry<String, String> e : numberSeries.entrySet()) {
            Service candidate = service(e.getValue());
            if (number.startsWith(e.getKey()) && e.getKey().length() > bestLength && candidate != null
                    && candidate.type.equals(type)) {
                best = candidate;
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    /** The prepaid plans of an operator in a circle, as an HTML page. */
    public String planPage(Service sv, String circle) {
        StringBuilder html = new StringBuilder("<html><body><h3>").append(sv.name).append(" plans - ").append(circle)
                .append("</h3><table border=\"1\"><tr><th>Amount (Rs)</th><th>Validity</th><th>Benefits</th></tr>");
        for (Plan p : plans.getOrDefault(sv.id, new ArrayList<>())) {
            html.append("<tr><td>").append(money(p.amount)).append("</td><td>").append(p.validity).append("</td><td>")
                    .append(p.description).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** Where the app's plans screen finds an operator's plans: the plan page itself as a data URL; "" for none. */
    public String plansLink(Service sv) {
        if (!plans.containsKey(sv.id)) return "";
        return "data:text/html;base64," + java.util.Base64.getEncoder().encodeToString(
                planPage(sv, "All circles").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Days a DTH balance lasts at the pack's price. */
    public static int dthDaysLeft(Subscriber s) {
        return s.monthly <= 0 ? 0 : (int) Math.floor(s.balance / (s.monthly / 30));
    }

    // ---- Reports, members and account self-service (AccountCalls) ----------------------------

    /** Wallets as the app numbers them: 2 is the DMR wallet, anything else the regular one. */
    public static final int REGULAR_WALLET = 1, DMR_WALLET = 2;
    /** Top-up states as the app numbers them (TopupReceiveList, TopupRequestAction). */
    public static final int TOPUP_PENDING = 0, TOPUP_ACCEPTED = 1, TOPUP_REJECTED = 9;

    /** Balance given by one member (0: the company) to another, at once or asked for first. */
    public static class Topup {
        public int id, fromId, toId, wallet = REGULAR_WALLET, status = TOPUP_PENDING;
        public double orderAmount, topupAmount;
        public String paymentMode = "", bankName = "", bankAccount = "", remarks = "", actionRemarks = "",
                receiptName = "";
        public byte[] receipt;
        public LocalDateTime orderDate = LocalDateTime.now(), topupDate;
    }

    /** A payment a member made to its parent (entered by the parent, or made with a top-up). */
    public static class Voucher {
        public int no, memberId, parentId, wallet = REGULAR_WALLET;
        public String refNo, remarks;
        public double amount;
        public java.time.LocalDate date;
    }

    /** Balance taken back from a member by its parent. */
    public static class MemberDebit {
        public int parentId, memberId, wallet = REGULAR_WALLET;
        public String reason;
        public double amount;
        public LocalDateTime date = LocalDateTime.now();
    }

    public static class Complaint {
        public int id, memberId;
        public String type, description, status = "Pending";
        public LocalDateTime date = LocalDateTime.now();
    }

    public static class BankAccount {
        public int id;
        public String bankName, accountNo;
    }

    /** A chat message: from the member to the desk, or from the desk until the app has fetched it. */
    public static class ChatMessage {
        public int id, memberId;
        public boolean fromMember, fetched;
        public String text;
        public LocalDateTime date = LocalDateTime.now();
    }

    /** A member's discount on a service: percent ("%") or rupees ("Rs"); below 0 a surcharge. */
    public static class Rate {
        public double value;
        public String type;
    }

    public final List<Topup> topups = new ArrayList<>();
    public final List<Voucher> vouchers = new ArrayList<>();
    public final List<MemberDebit> memberDebits = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    /** Lines of the DMR wallets; the regular wallet's lines are in ledger. */
    public final List<Ledger> dmrLedger = new ArrayList<>();
    /** Bank accounts a member (0: the company) takes deposits in, by member id. */
    public final Map<Integer, List<BankAccount>> bankAccounts = new LinkedHashMap<>();
    public final Map<Integer, String> schemes = new LinkedHashMap<>();
    public final Map<Integer, Integer> memberGroup = new LinkedHashMap<>(), memberScheme = new LinkedHashMap<>();
    /** Complaint types by the index the app sends (the order of its complaintType list). */
    public final List<String> complaintTypes = new ArrayList<>(Arrays.asList("Select", "Recharge Not Done",
            "Wrong Recharge", "Balance Not Received", "Refund Not Received", "Other"));
    /** Discount by pattern id, then service type. */
    public final Map<Integer, Map<String, Rate>> discounts = new LinkedHashMap<>();
    public final List<ChatMessage> chat = new ArrayList<>();
    /** Lines of the members' discount (commission) accounts; post with postDiscount. */
    public final List<Ledger> discountLedger = new ArrayList<>();
    public final List<Enquiry> enquiries = new ArrayList<>();
    public final List<KycDocument> kycDocuments = new ArrayList<>();

    /** Someone who asked, before having an account, to become a member. */
    public static class Enquiry {
        public int no, memberType;
        public String firstName, lastName, firm, mobile, email, address, city, pincode;
        public LocalDateTime date = LocalDateTime.now();
    }

    /** A proof of identity a member sent: its number and pictures (the Aadhaar card has a back). */
    public static class KycDocument {
        public int memberId;
        public String proof, number, status = "Pending";
        public byte[] image, backImage;
        public LocalDateTime date = LocalDateTime.now();
    }

    private int nextTopupId = 5001, nextVoucherNo = 9001, nextComplaintId = 301, nextBankId = 1,
            nextChatId = 1, nextEnquiryNo = 101;

    /** Credits (amount > 0) or debits (amount < 0) the member's discount and records the line. */
    public void postDiscount(Member m, double amount, String particulars) {
        m.discount += amount;
        addLine(discountLedger, m, particulars, Math.max(amount, 0), Math.max(-amount, 0), m.discount);
    }

    public Enquiry enquiry(int memberType, String firstName, String lastName, String firm, String mobile) {
        Enquiry e = new Enquiry();
        e.no = nextEnquiryNo++;
        e.memberType = memberType;
        e.firstName = firstName;
        e.lastName = lastName;
        e.firm = firm;
        e.mobile = mobile;
        enquiries.add(e);
        return e;
    }

    public Member memberByCode(String code) {
        for (Member m : members.values()) {
            if (m.code.equalsIgnoreCase(code.trim())) return m;
        }
        return null;
    }

    public Member memberByMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile.trim())) return m;
        }
        return null;
    }

    /** True when m is below ancestor in the member tree. */
    public boolean isBelow(Member m, Member ancestor) {
        for (Member p = members.get(m.parentId); p != null; p = members.get(p.parentId)) {
            if (p.id == ancestor.id) return true;
        }
        return false;
    }

    public double balance(Member m, int wallet) {
        return wallet == DMR_WALLET ? m.dmrBalance : m.balance;
    }

    /** Credits (amount > 0) or debits (amount < 0) a wallet and records the ledger line. */
    public void post(Member m, int wallet, double amount, String particulars) {
        if (wallet != DMR_WALLET) {
            if (amount >= 0) credit(m, amount, particulars);
            else debit(m, -amount, particulars);
            return;
        }
        m.dmrBalance += amount;
        addLine(dmrLedger, m, particulars, Math.max(amount, 0), Math.max(-amount, 0), m.dmrBalance);
    }

    /** The member's ledger lines of a wallet, oldest first. */
    public List<Ledger> ledgerOf(Member m, int wallet) {
        List<Ledger> list = new ArrayList<>();
        for (Ledger l : wallet == DMR_WALLET ? dmrLedger : ledger) {
            if (l.memberId == m.id) list.add(l);
        }
        return list;
    }

    public Topup topup(Member from, Member to, int wallet, double amount, String paymentMode) {
        Topup t = new Topup();
        t.id = nextTopupId++;
        t.fromId = from == null ? 0 : from.id;
        t.toId = to.id;
        t.wallet = wallet;
        t.orderAmount = amount;
        t.paymentMode = paymentMode;
        topups.add(t);
        return t;
    }

    /** Gives an asked-for (or direct) top-up: moves the balance and marks it accepted. */
    public void accept(Topup t, double amount) {
        Member from = members.get(t.fromId), to = members.get(t.toId);
        if (from != null) post(from, t.wallet, -amount, "Topup to " + to.firm + " (" + to.code + ")");
        post(to, t.wallet, amount, "Topup from " + (from == null ? "Admin" : from.firm + " (" + from.code + ")"));
        t.status = TOPUP_ACCEPTED;
        t.topupAmount = amount;
        t.topupDate = LocalDateTime.now();
        updateOutstanding(to);
    }

    public Voucher voucher(Member member, Member parent, int wallet, double amount, String refNo, String remarks,
                           java.time.LocalDate date) {
        Voucher v = new Voucher();
        v.no = nextVoucherNo++;
        v.memberId = member.id;
        v.parentId = parent.id;
        v.wallet = wallet;
        v.amount = amount;
        v.refNo = refNo;
        v.remarks = remarks;
        v.date = date;
        vouchers.add(v);
        updateOutstanding(member);
        return v;
    }

    /** Takes balance back from a member to its parent. */
    public void debitMember(Member parent, Member member, int wallet, double amount, String reason) {
        MemberDebit d = new MemberDebit();
        d.parentId = parent.id;
        d.memberId = member.id;
        d.wallet = wallet;
        d.amount = amount;
        d.reason = reason;
        memberDebits.add(d);
        post(member, wallet, -amount, "Debited by " + parent.firm + " (" + parent.code + "): " + reason);
        post(parent, wallet, amount, "Debit from " + member.firm + " (" + member.code + "): " + reason);
        updateOutstanding(member);
    }

    /** Top-ups the parent gave the member in a wallet. */
    public double refill(Member parent, Member member, int wallet) {
        double sum = 0;
        for (Topup t : topups) {
            if (t.fromId == parent.id && t.toId == member.id && t.wallet == wallet && t.status == TOPUP_ACCEPTED) {
                sum += t.topupAmount;
            }
        }
        return sum;
    }

    public double received(Member parent, Member member, int wallet) {
        double sum = 0;
        for (Voucher v : vouchers) {
            if (v.parentId == parent.id && v.memberId == member.id && v.wallet == wallet) sum += v.amount;
        }
        return sum;
    }

    public double debited(Member parent, Member member, int wallet) {
        double sum = 0;
        for (MemberDebit d : memberDebits) {
            if (d.parentId == parent.id && d.memberId == member.id && d.wallet == wallet) sum += d.amount;
        }
        return sum;
    }

    /** What the member owes its parent for a wallet: top-ups less payments and debits. */
    public double outstanding(Member parent, Member member, int wallet) {
        return refill(parent, member, wallet) - received(parent, member, wallet) - debited(parent, member, wallet);
    }

    private void updateOutstanding(Member m) {
        Member parent = members.get(m.parentId);
        if (parent != null) m.outstanding = outstanding(parent, m, REGULAR_WALLET);
    }

    public Complaint complaint(Member m, String type, String description) {
        Complaint c = new Complaint();
        c.id = nextComplaintId++;
        c.memberId = m.id;
        c.type = type;
        c.description = description;
        complaints.add(c);
        return c;
    }

    public BankAccount bankAccount(int memberId, String bankName, String accountNo) {
        BankAccount b = new BankAccount();
        b.id = nextBankId++;
        b.bankName = bankName;
        b.accountNo = accountNo;
        bankAccounts.computeIfAbsent(memberId, k -> new ArrayList<>()).add(b);
        return b;
    }

    public BankAccount bankAccount(int id) {
        for (List<BankAccount> list : bankAccounts.values()) {
            for (BankAccount b : list) {
                if (b.id == id) return b;
            }
        }
        return null;
    }

    public Rate rate(int patternId, String serviceType) {
        Map<String, Rate> byType = discounts.get(patternId);
        return byType == null ? null : byType.get(serviceType);
    }

    public void setRate(int patternId, String serviceType, double value, String type) {
        Rate r = new Rate();
        r.value = value;
        r.type = type;
        discounts.computeIfAbsent(patternId, k -> new LinkedHashMap<>()).put(serviceType, r);
    }

    /** A new member below parent (null: directly below the company), with the next free id. */
    public Member addMember(Member parent, int type, String loginId, String password, String smsPin, String mobile,
                            String firm, String firstName, String lastName) {
        int id = 1;
        for (int key : members.keySet()) id = Math.max(id, key + 1);
        String prefix = type == SUPER_DISTRIBUTOR ? "SD" : type == DISTRIBUTOR ? "DT" : "RT";
        Member m = member(id, prefix, loginId, password, mobile, firm, firstName, lastName, type,
                parent == null ? 0 : parent.id, 0, 0);
        m.smsPin = smsPin;
        if (parent != null) m.patternId = parent.patternId;
        return m;
    }

    public ChatMessage chatMessage(Member m, boolean fromMember, String text) {
        ChatMessage c = new ChatMessage();
        c.id = nextChatId++;
        c.memberId = m.id;
        c.fromMember = fromMember;
        c.text = text;
        chat.add(c);
        return c;
    }

    /** A desk answer the member's app gets at its next chat poll. */
    public void chatReply(Member m, String text) {
        chatMessage(m, false, text);
    }

    /** Account data that needs the seeded members: banks, schemes, discounts, a request, a complaint. */
    public void seedAccounts() {
        schemes.put(1, "Basic Retailer");
        schemes.put(2, "Premium Retailer");
        for (int pattern : patterns.keySet()) {
            double step = 0.5 * (pattern - 1);
            setRate(pattern, PREPAID, 2.0 + step, "%");
            setRate(pattern, DTH, 3.0 + step, "%");
            setRate(pattern, POSTPAID, 1.0 + step, "%");
            setRate(pattern, GAS, -5, "Rs");
            setRate(pattern, ELECTRICITY, -5, "Rs");
            setRate(pattern, INTERNET, 0.5 + step, "%");
            setRate(pattern, UTILITY_BILL, -3, "Rs");
        }
        bankAccount(0, "State Bank of India", "30012345678");
        bankAccount(0, "HDFC Bank", "50100012345678");
        bankAccount(0, "ICICI Bank", "000105012345");
        bankAccount(1001, "Axis Bank", "917020012345678");
        bankAccount(1001, "Bank of Baroda", "29150100012345");
        bankAccount(1002, "Punjab National Bank", "0123000100012345");
        bankAccount(1002, "Kotak Mahindra Bank", "0412345678");
        bankAccount(1002, "Canara Bank", "2750101012345");

        // Each member's discount so far, as one opening line of its discount account.
        for (Member m : members.values()) {
            double opening = m.discount;
            m.discount = 0;
            postDiscount(m, opening, "Opening discount balance");
        }
        // ret02 has asked dist01 for a top-up paid by NEFT into dist01's Kotak account.
        Member ret02 = members.get(1004), dist01 = members.get(1002);
        Topup t = topup(dist01, ret02, REGULAR_WALLET, 1000, paymentModes.get(2));
        t.bankName = "Kotak Mahindra Bank";
        t.bankAccount = "0412345678";
        t.remarks = "NEFT deposit UTR N123456789";
        // A complaint of ret01 that the desk has resolved.
        Complaint c = complaint(members.get(1003), complaintTypes.get(1), "Jio recharge of 9812345678 not received");
        c.date = LocalDateTime.now().minusDays(1);
        c.status = "Resolved";
    }

    // ---- AEPS wallet, own bank accounts, settlements, UPI add-money (AepsCalls) ----

    /** A bank the service knows: bank lists, beneficiaries and own accounts name one. */
    public static class Bank {
        public int id, accountVerify;
        public String name, ifsc;
    }

    /** A member's own bank account (SelfBankMaster), where AEPS money can be settled. */
    public static class SelfBank {
        public int id, memberId;
        public Bank bank;
        public String branch, acNo, ifsc, accType, holder;
    }

    /** An AEPS transaction at a member's outlet; no screen makes one, so they are seeded. */
    public static class AepsTrn {
        public String trnNo, serviceType = AEPS_SERVICE, kind, customerMobile, rrn, aadhaar;
        public int memberId, statusCode;
        public Bank bank;
        public double amount, bankBalance, discPer, discRs;
        public LocalDateTime date = LocalDateTime.now();
    }

    /** AEPS money moved to the member's wallet (type 1) or own bank account (type 2). */
    public static class Settlement {
        public String trnId, bankName = "", acNo = "", remarks = "", actionRemarks = "", utr = "";
        public int memberId, type, statusCode;
        public double amount, charge, discPer, discRs, transferAmount;
        public LocalDateTime date = LocalDateTime.now(), actionDate;
    }

    /** A UPI add-money link; the payer's UPI app, which is not here, would pay it. */
    public static class UpiOrder {
        public String orderId;
        public int memberId, wallet;
        public double amount;
        public LocalDateTime date = LocalDateTime.now();
    }

    /** CommonTrnReport service type of AEPS rows. */
    public static final String AEPS_SERVICE = "25";
    /** Settlement status codes as AEPSSettlementReport sends them (ST). */
    public static final List<String> SETTLEMENT_STATUS = Arrays.asList("Pending", "Success", "Reversed", "Failed",
            "Hold");

    public final List<Bank> banks = new ArrayList<>();
    /** AEPS wallet balance by member id; only members with an AEPS wallet have an entry. */
    public final Map<Integer, Double> aepsBalance = new LinkedHashMap<>();
    public final List<SelfBank> selfBanks = new ArrayList<>();
    public final List<AepsTrn> aepsTrns = new ArrayList<>();
    public final List<Settlement> settlements = new ArrayList<>();
    public final List<UpiOrder> upiOrders = new ArrayList<>();
    /** Account number -> holder name: the accounts the stand-in bank network can verify. */
    public final Map<String, String> networkAccounts = new LinkedHashMap<>();
    private final java.util.Random random = new java.util.Random();
    private int nextSelfBankId = 1, nextSettlementNo = 1, nextUpiNo = 1;

    public Bank bank(int id) {
        for (Bank b : banks) {
            if (b.id == id) return b;
        }
        return null;
    }

    /** The balance text the app reads (BAL, BALANCE): main balance, then "|" and the AEPS balance when
     *  the member has an AEPS wallet (AEPSSettlement reads the part after "|"). */
    public String walletText(Member m) {
        Double aeps = aepsBalance.get(m.id);
        return aeps == null ? money(m.balance) : money(m.balance) + "|" + money(aeps);
    }

    public List<SelfBank> selfBanksOf(int memberId) {
        List<SelfBank> list = new ArrayList<>();
        for (SelfBank b : selfBanks) {
            if (b.memberId == memberId) list.add(b);
        }
        return list;
    }

    public SelfBank addSelfBank(int memberId, Bank bank, String branch, String acNo, String ifsc, String accType,
                                String holder) {
        SelfBank b = new SelfBank();
        b.id = nextSelfBankId++;
        b.memberId = memberId;
        b.bank = bank;
        b.branch = branch;
        b.acNo = acNo;
        b.ifsc = ifsc;
        b.accType = accType;
        b.holder = holder;
        selfBanks.add(b);
        networkAccounts.putIfAbsent(acNo, holder);
        return b;
    }

    /** Takes the amount from the AEPS wallet and records the settlement (Success; a bank one gets a UTR);
     *  a wallet settlement credits the transfer amount to the main balance. */
    public Settlement settle(Member m, int type, double amount, double charge, double discPer, SelfBank to,
                             String remarks) {
        Settlement st = new Settlement();
        st.trnId = "AS" + (100000 + nextSettlementNo++);
        st.memberId = m.id;
        st.type = type;
        st.amount = amount;
        st.charge = charge;
        st.discPer = discPer;
        st.discRs = Math.round(amount * discPer) / 100.0;
        st.transferAmount = amount - charge + st.discRs;
        st.remarks = remarks;
        st.statusCode = 1;
        st.actionDate = st.date;
        aepsBalance.put(m.id, aepsBalance.getOrDefault(m.id, 0.0) - amount);
        if (to != null) {
            st.bankName = to.bank.name;
            st.acNo = to.acNo;
            st.utr = digits(12);
            st.actionRemarks = "Paid to bank";
        } else {
            st.actionRemarks = "Credited to wallet";
            credit(m, st.transferAmount, "AEPS settlement to wallet (" + st.trnId + ")");
        }
        settlements.add(st);
        return st;
    }

    public UpiOrder upiOrder(Member m, double amount, int wallet) {
        UpiOrder o = new UpiOrder();
        o.orderId = "UPI" + (500000 + nextUpiNo++);
        o.memberId = m.id;
        o.amount = amount;
        o.wallet = wallet;
        upiOrders.add(o);
        return o;
    }

    /** A random number of n digits, as text. */
    public String digits(int n) {
        StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
        while (sb.length() < n) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private Bank addBank(int id, String name, String ifsc, int accountVerify) {
        Bank b = new Bank();
        b.id = id;
        b.name = name;
        b.ifsc = ifsc;
        b.accountVerify = accountVerify;
        banks.add(b);
        return b;
    }

    private void aepsTrn(Member m, String kind, Bank bank, double amount, int statusCode, String customerMobile,
                         String aadhaar, double bankBalance, int daysAgo) {
        AepsTrn t = new AepsTrn();
        t.trnNo = String.valueOf(nextTrnNo++);
        t.memberId = m.id;
        t.kind = kind;
        t.bank = bank;
        t.amount = amount;
        t.statusCode = statusCode;
        t.customerMobile = customerMobile;
        t.aadhaar = "XXXXXXXX" + aadhaar.substring(aadhaar.length() - 4);
        t.rrn = digits(12);
        t.bankBalance = bankBalance;
        t.discPer = amount > 0 ? 0.25 : 0;
        t.discRs = Math.round(amount * t.discPer) / 100.0;
        t.date = LocalDateTime.now().minusDays(daysAgo);
        aepsTrns.add(t);
    }

    /** Banks; ret01's AEPS wallet (1500.00 from today's two withdrawals), own SBI account, one
     *  settlement. */
    private void seedAeps(Member rt) {
        Bank sbi = addBank(1, "State Bank of India", "SBIN0000001", 1);
        Bank hdfc = addBank(2, "HDFC Bank", "HDFC0000001", 1);
        addBank(3, "ICICI Bank", "ICIC0000001", 1);
        Bank pnb = addBank(4, "Punjab National Bank", "PUNB0000001", 1);
        addBank(5, "Bank of Baroda", "BARB0000001", 0);
        addBank(6, "Axis Bank", "UTIB0000001", 1);

        aepsTrn(rt, "Cash Withdrawal", sbi, 1000, 1, "9833300001", "123456781234", 8450.25, 0);
        aepsTrn(rt, "Cash Withdrawal", hdfc, 500, 1, "9833300002", "234567892345", 12040.00, 0);
        aepsTrn(rt, "Balance Enquiry", sbi, 0, 1, "9833300001", "123456781234", 9450.25, 1);
        aepsTrn(rt, "Cash Withdrawal", pnb, 2000, 2, "9833300003", "345678903456", 3100.00, 1);
        aepsBalance.put(rt.id, 1500.00);

        SelfBank own = addSelfBank(rt.id, sbi, "Pune Camp", "30987654321", "SBIN0001234", "Current", "Ravi Kumar");
        Settlement st = new Settlement();
        st.trnId = "AS" + (100000 + nextSettlementNo++);
        st.memberId = rt.id;
        st.type = 2;
        st.amount = 700;
        st.charge = 5;
        st.transferAmount = 695;
        st.bankName = own.bank.name;
        st.acNo = own.acNo;
        st.remarks = "Weekly settlement";
        st.statusCode = 1;
        st.utr = digits(12);
        st.actionRemarks = "Paid to bank";
        st.date = LocalDateTime.now().minusDays(2);
        st.actionDate = st.date;
        settlements.add(st);

    }

    // ---- Money transfer: the dmrcmnmoneytransfer and nppmoneytransfer modules (TransferCalls) ----

    /** Transfer status codes as the report screens send them (spinner position - 1). */
    public static final List<String> TRANSFER_STATUS = Arrays.asList("Pending", "Success", "Failed", "Refunded",
            "Hold");
    /** What a sender may send a month. */
    public static final double SENDER_LIMIT = 25000;

    /** A money-transfer customer of one module ("DMR2", "DMR5": DMRCMN by SPTP; "KSD"). */
    public static class Sender {
        public String module, mobile, firstName, lastName, address1 = "", address2 = "", address3 = "",
                pincode = "", city = "", state = "", aadhaar = "";
        /** The sender's customer PIN (KSD), "0" until the sender's OTP gives one (on sign-up, or after a reset). */
        public String cpin = "0";
        public int no;
        public boolean verified;
        public double limit = SENDER_LIMIT;
        public final List<Beneficiary> beneficiaries = new ArrayList<>();
        /** Account numbers the sender had the bank verify (KSD_VerifyBeneficiary). */
        public final Set<String> verifiedAccounts = new HashSet<>();

        public String name() { return (firstName + " " + lastName).trim(); }
    }

    /** A sender's beneficiary; inactive until its add-OTP is given, and again once deleted. */
    public static class Beneficiary {
        public long no;
        public String id, name, mobile, acNo, ifsc;
        public Bank bank;
        public boolean active, verified;
    }

    public static class Transfer {
        public String trnNo, module, utr = "", remarks = "";
        public int memberId, mode, statusCode;
        public Sender sender;
        public Beneficiary beneficiary;
        public double amount, fee;
        public LocalDateTime date = LocalDateTime.now();
    }

    /** A DMRCMN bank gateway (SPTP 2); with kycFirst a new sender gives eKYC before registering. */
    public static class Gateway {
        public int id;
        public String name, apiName;
        public boolean kycFirst;
    }

    public final Map<String, Sender> senders = new LinkedHashMap<>();
    public final List<Transfer> transfers = new ArrayList<>();
    public final List<Gateway> gateways = new ArrayList<>();
    /** "module:mobile" of the senders that gave eKYC. */
    public final Set<String> kycDone = new HashSet<>();
    /** Pending OTPs by purpose key ("" = the step needs no OTP); sendOtp records each in smsSent too. */
    public final Map<String, String> otps = new LinkedHashMap<>();
    private int nextSenderNo = 1001, nextRef = 1;
    private long nextBeneficiaryNo = 50001, nextTransferNo = 8000001;

    public Sender sender(String module, String mobile) {
        return senders.get(module + ":" + mobile.trim());
    }

    public Sender addSender(String module, String mobile, String firstName, String lastName) {
        Sender s = new Sender();
        s.no = nextSenderNo++;
        s.module = module;
        s.mobile = mobile;
        s.firstName = firstName;
        s.lastName = lastName;
        senders.put(module + ":" + mobile, s);
        return s;
    }

    /** A new, inactive beneficiary; activate it (active = true) once added. */
    public Beneficiary addBeneficiary(Sender s, String name, String mobile, Bank bank, String acNo, String ifsc) {
        Beneficiary b = new Beneficiary();
        b.no = nextBeneficiaryNo++;
        b.id = "BN" + b.no;
        b.name = name;
        b.mobile = mobile;
        b.bank = bank;
        b.acNo = acNo;
        b.ifsc = ifsc;
        s.beneficiaries.add(b);
        return b;
    }

    public String newRef() {
        return "REF" + (700000 + nextRef++);
    }

    /** A random 6-digit OTP for this purpose key, sent to the mobile by SMS. */
    public String sendOtp(String key, String mobile, String purpose) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(key, otp);
        sendSms(mobile, "Your OTP for " + purpose + " is " + otp);
        return otp;
    }

    /** True (and the OTP used up) when an OTP is pending for the key and matches, or none is needed. */
    public boolean checkOtp(String key, String otp) {
        String want = otps.get(key);
        if (want == null || !(want.isEmpty() || want.equals(otp.trim()))) return false;
        otps.remove(key);
        return true;
    }

    /** Debits the member amount + fee and the sender's limit by the amount; records it as Success. */
    public Transfer transfer(Member m, Sender s, Beneficiary b, double amount, double fee, int mode) {
        Transfer t = addTransfer(m, s, b, amount, fee, mode);
        t.statusCode = 1;
        t.utr = digits(12);
        t.remarks = "Transferred to A/c " + b.acNo;
        debit(m, amount + fee, "Money transfer to " + b.name + " A/c " + b.acNo + " (" + t.trnNo + ")");
        return t;
    }

    /** Records a transfer of the member's for the sender to the beneficiary, under the next number; the
     *  sender's limit goes down by the amount. */
    private Transfer addTransfer(Member m, Sender s, Beneficiary b, double amount, double fee, int mode) {
        Transfer t = new Transfer();
        t.trnNo = String.valueOf(nextTransferNo++);
        t.module = s.module;
        t.memberId = m.id;
        t.sender = s;
        t.beneficiary = b;
        t.amount = amount;
        t.fee = fee;
        t.mode = mode;
        transfers.add(t);
        s.limit -= amount;
        return t;
    }

    public Transfer transfer(String trnNo) {
        for (Transfer t : transfers) {
            if (t.trnNo.equals(trnNo.trim())) return t;
        }
        return null;
    }

    /** The bank returned a transfer (a test calls this): it turns Failed and can be refunded. */
    public boolean failTransfer(String trnNo) {
        Transfer t = transfer(trnNo);
        if (t == null || t.statusCode != 1) return false;
        t.statusCode = 2;
        t.utr = "";
        t.remarks = "Returned by beneficiary bank";
        return true;
    }

    /** Gives a failed transfer's amount and fee back to the member and the amount to the sender's limit. */
    public void refund(Transfer t) {
        t.statusCode = 3;
        t.remarks = "Refunded to member";
        t.sender.limit += t.amount;
        credit(members.get(t.memberId), t.amount + t.fee, "Refund of money transfer " + t.trnNo);
    }

    private Gateway gateway(int id, String name, String apiName, boolean kycFirst) {
        Gateway g = new Gateway();
        g.id = id;
        g.name = name;
        g.apiName = apiName;
        g.kycFirst = kycFirst;
        gateways.add(g);
        return g;
    }

    private Sender seedSender(String module, String mobile, String firstName, String lastName) {
        Sender s = addSender(module, mobile, firstName, lastName);
        s.verified = true;
        s.address1 = "14, Gandhi Road";
        s.city = "Pune";
        s.pincode = "411002";
        s.state = "Maharashtra";
        return s;
    }

    private Beneficiary seedBeneficiary(Sender s, String name, String mobile, Bank bank, String acNo, String ifsc) {
        Beneficiary b = addBeneficiary(s, name, mobile, bank, acNo, ifsc);
        b.active = true;
        b.verified = true;
        networkAccounts.put(acNo, name);
        return b;
    }

    /** Record of a transfer made before the server started (ret01's balance already counts it). */
    private void seedTransfer(Member m, Sender s, Beneficiary b, double amount, double fee, int statusCode,
                              int daysAgo) {
        Transfer t = addTransfer(m, s, b, amount, fee, 1);
        t.statusCode = statusCode;
        t.utr = statusCode == 1 ? digits(12) : "";
        t.remarks = statusCode == 1 ? "Transferred to A/c " + b.acNo : "Returned by beneficiary bank";
        t.date = LocalDateTime.now().minusDays(daysAgo);
    }

    /** Gateways; verified senders with beneficiaries in each module, each with one success and one failed
     *  (refundable) transfer of ret01; accounts the bank network can verify. */
    private void seedTransfers(Member rt) {
        gateway(1, "Bank Link One", "BANKLINK1", true);
        gateway(2, "Bank Link Two", "BANKLINK2", false);
        gateway(3, "Bank Link Three", "BANKLINK3", true);
        Bank sbi = bank(1), hdfc = bank(2), icici = bank(3);

        Sender d5 = seedSender("DMR5", "9811100001", "Mohan", "Lal");
        Beneficiary sita = seedBeneficiary(d5, "Sita Devi", "9822200001", sbi, "30123456789", "SBIN0005678");
        Beneficiary ramesh = seedBeneficiary(d5, "Ramesh Kumar", "9822200002", hdfc, "50100234567890",
                "HDFC0000123");
        seedTransfer(rt, d5, sita, 2000, 20, 1, 1);
        seedTransfer(rt, d5, ramesh, 1500, 15, 2, 1);

        Sender d2 = seedSender("DMR2", "9811100001", "Mohan", "Lal");
        kycDone.add("DMR2:9811100001");
        Beneficiary sita2 = seedBeneficiary(d2, "Sita Devi", "9822200001", sbi, "30123456789", "SBIN0005678");
        seedTransfer(rt, d2, sita2, 1000, 10, 1, 1);
        seedTransfer(rt, d2, sita2, 1200, 12, 2, 1);

        Sender k = seedSender("KSD", "9811100002", "Asha", "Verma");
        k.cpin = "4321";
        Beneficiary arun = seedBeneficiary(k, "Arun Verma", "9822200003", icici, "000401234567", "ICIC0000004");
        Beneficiary kavita = seedBeneficiary(k, "Kavita Singh", "9822200004", sbi, "30234567890", "SBIN0004321");
        seedTransfer(rt, k, arun, 3000, 30, 1, 1);
        seedTransfer(rt, k, kavita, 2500, 25, 2, 1);

        networkAccounts.put("31234567890", "Prakash Jain");
        networkAccounts.put("50100987654321", "Meena Iyer");
    }
}
