/*
 * Holds app-wide constants: the logging switch and tag read by the logger, plus publicly mutable
 * static configuration strings.
 */
package com.cyvavex.opedelitel;

public class Define
{
    public static final boolean LOG_ENABLE = true;
    public static final String TAG = "MyLogs";

    public static String SCOPE = "friends";
    public static String APP_KEY = "YOUR_LICENSE_PUBLIC_KEY";
    public static String PRODUCT_ID = "paid_version";
    public static String AppID = "YOUR_PARSE_APP_ID";
    public static String ClientKey = "YOUR_PARSE_CLIENT_KEY";
}
