/*
 * Holds shared static values: a timestamp format down to milliseconds and mutable network status
 * fields.
 */
package app.config;

import java.text.SimpleDateFormat;

public class AppConstants {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

    public static volatile boolean networkChanged = false;
    public static String networkType = "wifi";

}
