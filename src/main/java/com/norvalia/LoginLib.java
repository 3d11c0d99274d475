package com.norvalia;

import android.app.Activity;

import com.norvalia.AsyncLib.ServiceRequest;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Logs the member in and builds the home tiles that the member's rights give.
 */
public class LoginLib {
    private static Activity activity;
    private static HashMap<String, HomepageGeSe> tiles;

    public LoginLib(Activity activity) {
        LoginLib.activity = activity;
    }

    /**
     * Sends the login request. On STCODE 0 every STMSG key that names a ResponseString field
     * (FIRM for setFirm, RIGHTS for setRights, ...) is stored there, with the login id and
     * password for the later requests' header. The callback gets the STCODE.
     */
    public void callData(String tag, String method, final String user, final String pwd, String request, String longitude, String latitude, final callback callback) {
        ServiceRequest.send(activity, method, request, true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                if (ResponseString.getStcode().equals("0")) {
                    JSONObject member = mrresp.getJSONObject("STMSG");
                    for (Method setter : ResponseString.class.getMethods()) {
                        String key = setter.getName().substring(3).toUpperCase();
                        if (!setter.getName().startsWith("set") || !member.has(key)) {
                            continue;
                        }
                        Class<?> type = setter.getParameterTypes()[0];
                        if (type == int.class) {
                            setter.invoke(null, member.getInt(key));
                        } else if (type == boolean.class) {
                            setter.invoke(null, member.getString(key).equals("1") || member.getString(key).equalsIgnoreCase("true"));
                        } else if (type == String[].class) {
                            setter.invoke(null, (Object) member.getString(key).split(","));
                        } else {
                            setter.invoke(null, member.getString(key));
                        }
                    }
                    ResponseString.setLoginId(user);
                    ResponseString.setLoginPassword(pwd);
                    Constants.finalArray = null;
                }
                callback.run(ResponseString.getStcode());
            }
        });
    }

    /**
     * Maps each menu code of the member's level to its tile: super distributor (type 1),
     * distributor (type 2), else retailer, whose icons follow the chosen theme.
     */
    public static void setHashMap() {
        String[] titles, codes;
        int[] icons;
        if (ResponseString.getMemberType().equals("1")) {
            titles = BasePage.addedSDHomeList(activity);
            codes = BasePage.SDMenuCode();
            icons = BasePage.SDDTDrwableList();
        } else if (ResponseString.getMemberType().equals("2")) {
            titles = BasePage.addedDTHomeList(activity);
            codes = BasePage.DTMenuCode();
            icons = BasePage.SDDTDrwableList();
        } else {
            titles = BasePage.addedRTHomeList(activity);
            codes = BasePage.RTMenuCode();
            if ("Theme Red".equals(Constants.themeDetail)) {
                icons = BasePage.RTDrwableListThemeRed();
            } else if ("Theme Blue".equals(Constants.themeDetail)) {
                icons = BasePage.RTDrwableListThemeBlue();
            } else if ("Theme Yellow".equals(Constants.themeDetail)) {
                icons = BasePage.RTDrwableListThemeYellow();
            } else {
                icons = BasePage.RTDrwableListThemeDefault();
            }
        }
        tiles = new HashMap<>();
        for (int i = 0; i < codes.length; i++) {
            tiles.put(codes[i], new HomepageGeSe(titles[i], icons[i]));
        }
    }

    /**
     * The home grid: a tile for each of the member's rights, in the order the server gives them.
     */
    public static void setFunctions() {
        Constants.finalArray = new ArrayList<>();
        for (String right : ResponseString.getRights()) {
            if (tiles.containsKey(right.trim())) {
                Constants.finalArray.add(tiles.get(right.trim()));
            }
        }
    }
}
