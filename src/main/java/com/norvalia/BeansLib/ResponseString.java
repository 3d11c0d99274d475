/*
 * Process-wide static store: each value sits in a class field, so setting it once makes it visible
 * to every later reader until the next set. ServiceRequest.send writes stcode from every parsed
 * reply and writes stmsg only when STMSG is text, and ServiceRequest.ItemsReply then reads both to
 * decide whether to go on or show an error. The remaining fields hold the member's details, rights
 * and flags, behind plain getters and setters that store and return values unchanged. Strings
 * start null except lattitude, longitude and accurncy, which start empty; ints start at 0 and
 * booleans at false.
 */
package com.norvalia.BeansLib;

/** Values of the logged-in member and of the last server reply. */
public class ResponseString {

    /**
     * Holds the STCODE of the reply most recently parsed by ServiceRequest.send, which sets it
     * before calling the task; ItemsReply goes on only when it equals "0", so a code of "1" makes
     * it show stmsg as an error instead.
     */
    private static String stcode;
    /**
     * Written only when STMSG is text; when STMSG is an array or object, send leaves this field
     * untouched, so it still holds the message of an earlier reply when ItemsReply shows it.
     */
    private static String stmsg;
    /**
     * Login id and password are stored as given and returned unchanged; nothing in this class
     * clears them, so they stay until set again.
     */
    private static String loginId;
    private static String loginPassword;
    private static String mobno;
    private static String smspwd;
    private static String memberType;
    private static String RTLevel;
    private static String memberId;
    private static String memberCode;
    private static String firm;
    /**
     * First and last name are kept as separate parts; nothing here joins them.
     */
    private static String firstName;
    private static String lastName;
    /**
     * Birth date as text, in whatever format it was set.
     */
    private static String birthDate;
    private static String firmAddress;
    private static String firmCity;
    private static String firmEmail;
    private static String pincode;
    /**
     * stateID is an int and reads 0 until set, unlike the string fields, which read null.
     */
    private static int stateID;
    private static String aadharNo;
    private static String panCardNo;
    private static String pattern;
    private static String parentFirm;
    /**
     * Balance, commission and outstanding as text; setting one leaves the others unchanged, so
     * nothing here keeps them in step.
     */
    private static String bal;
    private static String commision;
    private static String outstanding;
    /**
     * setRights keeps the caller's array itself, not a copy, and getRights returns that same
     * array, so changing an element through either reference changes it for all readers; null
     * until set.
     */
    private static String[] rights;
    /**
     * These booleans read false until their setters run, so each flag counts as off until set.
     */
    private static boolean CTCStatus;
    private static boolean requiredSmsPin;
    private static boolean ATSStatus;
    /**
     * OTPStatus, DMR and channelID are ints that read 0 until set; the class gives no meaning to
     * particular values.
     */
    private static int OTPStatus;
    private static int DMR;
    private static int channelID;
    /**
     * PGAvailable is a string, not a boolean, so callers compare its text.
     */
    private static String PGAvailable;
    /**
     * version and MVersion are separate strings, and neither is tied to CommonSettingGeSe's
     * version; nothing here compares them.
     */
    private static String version;
    private static String MVersion;
    private static String path;
    private static String notifyKey;
    /**
     * themeRequired is a string, not a boolean, so callers test its text.
     */
    private static String themeRequired;
    private static String chatTitle;
    /**
     * Interval kept as text, so callers parse it for a number; its accessors use the lowercase
     * getchatTimeInterval and setchatTimeInterval.
     */
    private static String chatTimeInterval;
    /**
     * The eight CU fields are independent strings, each with its own accessor pair and no
     * validation.
     */
    private static String CUmobile;
    private static String CUemail;
    private static String CUsite;
    private static String CUadd1;
    private static String CUadd2;
    private static String CUadd3;
    private static String CUcity;
    private static String CUstate;
    /**
     * A single string, so setting it replaces any earlier value instead of adding to a list.
     */
    private static String offlinedeletetrno;
    /**
     * Starts as an empty string rather than null, so getLattitude can be read and concatenated
     * before any location is set; the lattitude spelling is used by both accessors.
     */
    private static String lattitude = "";
    private static String longitude = "";
    /**
     * accurncy also starts empty and is text, so callers parse it for a number.
     */
    private static String accurncy = "";

    /**
     * Returns null before the first parsed reply, since the field has no initial value.
     */
    public static String getStcode() {
        return stcode;
    }

    public static void setStcode(String stcode) {
        ResponseString.stcode = stcode;
    }

    public static String getStmsg() {
        return stmsg;
    }

    /**
     * ServiceRequest.send calls this only for text STMSG, so array or object messages never reach
     * it from that path.
     */
    public static void setStmsg(String stmsg) {
        ResponseString.stmsg = stmsg;
    }

    public static String getLoginId() {
        return loginId;
    }

    public static void setLoginId(String loginId) {
        ResponseString.loginId = loginId;
    }

    public static String getLoginPassword() {
        return loginPassword;
    }

    public static void setLoginPassword(String loginPassword) {
        ResponseString.loginPassword = loginPassword;
    }

    public static String getMobno() {
        return mobno;
    }

    public static void setMobno(String mobno) {
        ResponseString.mobno = mobno;
    }

    public static String getSmspwd() {
        return smspwd;
    }

    public static void setSmspwd(String smspwd) {
        ResponseString.smspwd = smspwd;
    }

    public static String getMemberType() {
        return memberType;
    }

    public static void setMemberType(String memberType) {
        ResponseString.memberType = memberType;
    }

    public static String getRTLevel() {
        return RTLevel;
    }

    public static void setRTLevel(String RTLevel) {
        ResponseString.RTLevel = RTLevel;
    }

    public static String getMemberId() {
        return memberId;
    }

    public static void setMemberId(String memberId) {
        ResponseString.memberId = memberId;
    }

    public static String getMemberCode() {
        return memberCode;
    }

    public static void setMemberCode(String memberCode) {
        ResponseString.memberCode = memberCode;
    }

    public static String getFirm() {
        return firm;
    }

    public static void setFirm(String firm) {
        ResponseString.firm = firm;
    }

    public static String getFirstName() {
        return firstName;
    }

    public static void setFirstName(String firstName) {
        ResponseString.firstName = firstName;
    }

    public static String getLastName() {
        return lastName;
    }

    public static void setLastName(String lastName) {
        ResponseString.lastName = lastName;
    }

    public static String getBirthDate() {
        return birthDate;
    }

    public static void setBirthDate(String birthDate) {
        ResponseString.birthDate = birthDate;
    }

    public static String getFirmAddress() {
        return firmAddress;
    }

    public static void setFirmAddress(String firmAddress) {
        ResponseString.firmAddress = firmAddress;
    }

    public static String getFirmCity() {
        return firmCity;
    }

    public static void setFirmCity(String firmCity) {
        ResponseString.firmCity = firmCity;
    }

    public static String getFirmEmail() {
        return firmEmail;
    }

    public static void setFirmEmail(String firmEmail) {
        ResponseString.firmEmail = firmEmail;
    }

    public static String getPincode() {
        return pincode;
    }

    public static void setPincode(String pincode) {
        ResponseString.pincode = pincode;
    }

    public static int getStateID() {
        return stateID;
    }

    public static void setStateID(int stateID) {
        ResponseString.stateID = stateID;
    }

    public static String getAadharNo() {
        return aadharNo;
    }

    public static void setAadharNo(String aadharNo) {
        ResponseString.aadharNo = aadharNo;
    }

    public static String getPanCardNo() {
        return panCardNo;
    }

    public static void setPanCardNo(String panCardNo) {
        ResponseString.panCardNo = panCardNo;
    }

    public static String getPattern() {
        return pattern;
    }

    public static void setPattern(String pattern) {
        ResponseString.pattern = pattern;
    }

    public static String getParentFirm() {
        return parentFirm;
    }

    public static void setParentFirm(String parentFirm) {
        ResponseString.parentFirm = parentFirm;
    }

    public static String getBal() {
        return bal;
    }

    public static void setBal(String bal) {
        ResponseString.bal = bal;
    }

    public static String getCommision() {
        return commision;
    }

    public static void setCommision(String commision) {
        ResponseString.commision = commision;
    }

    public static String getOutstanding() {
        return outstanding;
    }

    public static void setOutstanding(String outstanding) {
        ResponseString.outstanding = outstanding;
    }

    public static String[] getRights() {
        return rights;
    }

    public static void setRights(String[] rights) {
        ResponseString.rights = rights;
    }

    public static boolean getCTCStatus() {
        return CTCStatus;
    }

    public static void setCTCStatus(boolean CTCStatus) {
        ResponseString.CTCStatus = CTCStatus;
    }

    public static boolean getRequiredSmsPin() {
        return requiredSmsPin;
    }

    public static void setRequiredSmsPin(boolean requiredSmsPin) {
        ResponseString.requiredSmsPin = requiredSmsPin;
    }

    public static boolean getATSStatus() {
        return ATSStatus;
    }

    public static void setATSStatus(boolean ATSStatus) {
        ResponseString.ATSStatus = ATSStatus;
    }

    public static int getOTPStatus() {
        return OTPStatus;
    }

    public static void setOTPStatus(int OTPStatus) {
        ResponseString.OTPStatus = OTPStatus;
    }

    public static int getDMR() {
        return DMR;
    }

    public static void setDMR(int DMR) {
        ResponseString.DMR = DMR;
    }

    public static int getChannelID() {
        return channelID;
    }

    public static void setChannelID(int channelID) {
        ResponseString.channelID = channelID;
    }

    public static String getPGAvailable() {
        return PGAvailable;
    }

    public static void setPGAvailable(String PGAvailable) {
        ResponseString.PGAvailable = PGAvailable;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        ResponseString.version = version;
    }

    public static String getMVersion() {
        return MVersion;
    }

    public static void setMVersion(String MVersion) {
        ResponseString.MVersion = MVersion;
    }

    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        ResponseString.path = path;
    }

    public static String getNotifyKey() {
        return notifyKey;
    }

    public static void setNotifyKey(String notifyKey) {
        ResponseString.notifyKey = notifyKey;
    }

    public static String getThemeRequired() {
        return themeRequired;
    }

    public static void setThemeRequired(String themeRequired) {
        ResponseString.themeRequired = themeRequired;
    }

    public static String getChatTitle() {
        return chatTitle;
    }

    public static void setChatTitle(String chatTitle) {
        ResponseString.chatTitle = chatTitle;
    }

    public static String getchatTimeInterval() {
        return chatTimeInterval;
    }

    public static void setchatTimeInterval(String chatTimeInterval) {
        ResponseString.chatTimeInterval = chatTimeInterval;
    }

    public static String getCUmobile() {
        return CUmobile;
    }

    public static void setCUmobile(String CUmobile) {
        ResponseString.CUmobile = CUmobile;
    }

    public static String getCUemail() {
        return CUemail;
    }

    public static void setCUemail(String CUemail) {
        ResponseString.CUemail = CUemail;
    }

    public static String getCUsite() {
        return CUsite;
    }

    public static void setCUsite(String CUsite) {
        ResponseString.CUsite = CUsite;
    }

    public static String getCUadd1() {
        return CUadd1;
    }

    public static void setCUadd1(String CUadd1) {
        ResponseString.CUadd1 = CUadd1;
    }

    public static String getCUadd2() {
        return CUadd2;
    }

    public static void setCUadd2(String CUadd2) {
        ResponseString.CUadd2 = CUadd2;
    }

    public static String getCUadd3() {
        return CUadd3;
    }

    public static void setCUadd3(String CUadd3) {
        ResponseString.CUadd3 = CUadd3;
    }

    public static String getCUcity() {
        return CUcity;
    }

    public static void setCUcity(String CUcity) {
        ResponseString.CUcity = CUcity;
    }

    public static String getCUstate() {
        return CUstate;
    }

    public static void setCUstate(String CUstate) {
        ResponseString.CUstate = CUstate;
    }

    public static String getOfflinedeletetrno() {
        return offlinedeletetrno;
    }

    public static void setOfflinedeletetrno(String offlinedeletetrno) {
        ResponseString.offlinedeletetrno = offlinedeletetrno;
    }

    public static String getLattitude() {
        return lattitude;
    }

    public static void setLattitude(String lattitude) {
        ResponseString.lattitude = lattitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        ResponseString.longitude = longitude;
    }

    public static String getAccurncy() {
        return accurncy;
    }

    public static void setAccurncy(String accurncy) {
        ResponseString.accurncy = accurncy;
    }
}
