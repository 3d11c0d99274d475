/*
 * Every named builder is a thin front for request and differs only in the request type it fixes or
 * passes on and in how many values it forwards; none adds elements of its own. The mobile number
 * and SMS PIN are read from ResponseString on each call, so a request carries whatever
 * ResponseString holds at that moment.
 */
package com.norvalia;

import com.norvalia.BeansLib.ResponseString;

/**
 * Builds the MRREQ request that BasePage.soapRequestdata() wraps: the request type, the member's
 * mobile number and SMS PIN, then the caller's values as ARG1, ARG2, ... in the order given.
 */
public class sRequestClass {

    public static String request(String reqType, Object... args) {
        StringBuilder req = new StringBuilder("<MRREQ><REQTYPE>").append(reqType).append("</REQTYPE>")
                .append("<MOBILENO>").append(text(ResponseString.getMobno())).append("</MOBILENO>")
                .append("<SMSPWD>").append(text(ResponseString.getSmspwd())).append("</SMSPWD>");
        // Values are numbered from 1 by position: request("UBGML", "42") ends with
        // <ARG1>42</ARG1></MRREQ>. A null value still yields an empty ARG element, so the values
        // after it keep their numbers.
        for (int i = 0; i < args.length; i++) {
            req.append("<ARG").append(i + 1).append(">").append(text(args[i])).append("</ARG").append(i + 1).append(">");
        }
        return req.append("</MRREQ>").toString();
    }

    private static String text(Object value) {
        // & is replaced first so that the &lt; and &gt; added next are not escaped again: "A<B&C"
        // becomes "A&lt;B&amp;C". Non-string values go through toString, so the int login flag 1
        // is sent as the text 1.
        return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String getLoginRequest(String user, String pwd, String device, String androidVersion, String appVersion, int flag, String longitude, String latitude) {
        // The eight values go out as ARG1 to ARG8 in the order of the parameters.
        return request("LOGIN", user, pwd, device, androidVersion, appVersion, flag, longitude, latitude);
    }

    public static String getProof(String reqType) {
        // With no values the request holds only the type, the mobile number and the SMS PIN.
        return request(reqType);
    }

    public static String getReceipt(String reqType, String trnId) {
        return request(reqType, trnId);
    }

    public static String getServiceField(String reqType, String serviceId) {
        return request(reqType, serviceId);
    }

    public static String UB_GetMasterList(String fieldId) {
        return request("UBGML", fieldId);
    }

    public static String getUtilityBillPay(String reqType, Object... args) {
        // args is an Object[] handed straight to request's varargs, so each element becomes its
        // own ARG rather than one ARG holding the array.
        return request(reqType, args);
    }

    public static String getbanklist(String reqType, Object type) {
        return request(reqType, type);
    }

    public static String getmledger(Object... args) {
        return request("MLEDGER", args);
    }

    public static String getsignup(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getDiscMatrix(String reqType, Object patternId) {
        return request(reqType, patternId);
    }

    public static String getCRegOTP(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getNTDCustLogin(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getKSDCustLoginone(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getNTDDetail(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getNTDRegDetail(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getNTDBenDelete(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getNTDTrnCharge(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getMTReport(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getNPPVerifyDetail(String reqType, Object... args) {
        return request(reqType, args);
    }

    public static String getKSDBeneficiaryDetail(String reqType, Object... args) {
        return request(reqType, args);
    }
}
