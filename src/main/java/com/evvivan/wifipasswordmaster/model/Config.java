/*
 * Holds shared string constants: two display texts for a network's password, the database name
 * with its table and column keys, and two cloud reference names.
 */
package com.evvivan.wifipasswordmaster.model;

public class Config {
    /**
     * These are public static but not final, so any code can reassign them at run time.
     */
    public static String NONEEDPASSWORD = "No need password";
    public static String UNKNOWPASSWORD = "n/a";

    public static String CLOUDID = "cloudid";
    public static String ID = "_id";
    public static String DATE = "date";
    public static String TABLENETWORK = "network";
    public static String SSID = "ssid";
    public static String PSK = "psk";
    public static String MAC = "mac";
    public static String DBNAME = "wifidb";
    public static String MGMT = "mgmt";
    public static String PRIORITY = "priority";

    //cloud
    public static String CLOUDWIFIREF = "wifi";
    public static String CLOUDPRIVATEWIFIREF = "wifiprivate";
}
