/*
 * Static store of application settings: each value lives in a class field, so one set call changes
 * it for every reader in the process. ServiceRequest.send reads getURL and appends service.asmx to
 * build the address of each request, so setURL has to run before any request. Most values have
 * both accessors; databasePath and applicationID have setters only.
 */
package com.norvalia.BeansLib;

/** App-wide settings, set once at login. */
public class CommonSettingGeSe {

    /**
     * Joined to service.asmx with no separator added, so a base meant to lead to a path must end
     * with its own slash; if never set, the join yields the text nullservice.asmx.
     */
    private static String URL;
    private static String appName;
    private static String version;
    /**
     * appIcon and databaseVersion are ints and read 0 until their setters run.
     */
    private static int appIcon;
    private static String databaseName;
    private static int databaseVersion;
    private static String databasePath;
    private static String applicationID;

    public static String getURL() {
        return URL;
    }

    public static void setURL(String URL) {
        CommonSettingGeSe.URL = URL;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        CommonSettingGeSe.appName = appName;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        CommonSettingGeSe.version = version;
    }

    public static int getAppIcon() {
        return appIcon;
    }

    public static void setAppIcon(int appIcon) {
        CommonSettingGeSe.appIcon = appIcon;
    }

    public static String getDatabaseName() {
        return databaseName;
    }

    public static void setDatabaseName(String databaseName) {
        CommonSettingGeSe.databaseName = databaseName;
    }

    public static int getDatabaseVersion() {
        return databaseVersion;
    }

    public static void setDatabaseVersion(int databaseVersion) {
        CommonSettingGeSe.databaseVersion = databaseVersion;
    }

    public static void setDatabasePath(String databasePath) {
        CommonSettingGeSe.databasePath = databasePath;
    }

    public static void setApplicationID(String applicationID) {
        CommonSettingGeSe.applicationID = applicationID;
    }
}
