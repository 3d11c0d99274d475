package com.solritra.dmrcmnmoneytransfer.utils;

import android.util.Xml;

import androidx.core.util.Pair;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/** Reads the result of an Aadhaar RD service capture (PidData XML). */
public class XmlUtils {

    /**
     * The errCode and errInfo attributes of the PidData's Resp element, or null when the text is
     * not XML or has no Resp element.
     */
    public static Pair<String, String> getErrorDetails(String pidXml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(pidXml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "Resp".equals(parser.getName())) {
                    String errCode = parser.getAttributeValue(null, "errCode");
                    String errInfo = parser.getAttributeValue(null, "errInfo");
                    return new Pair<>(errCode, errInfo == null ? "" : errInfo);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
