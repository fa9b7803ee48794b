/*
 * Reads and writes single values in the app's default shared preferences, each through a static
 * getter and setter pair keyed by a string constant. Every setter uses commit(), which writes
 * synchronously, so the value is stored when the call returns. Values never set read as "-1" for
 * the user id and false for each flag. The launch and rules flags can only be set to true here;
 * nothing in this class clears them.
 */
package com.cyvavex.opedelitel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * These strings are the stored keys; changing one leaves any value already saved under the old
     * key unread.
     */
    public static final String VK_USER_ID = "VK_USER_ID";
    public static final String ENABLE_INCOME_WIDGET = "ENABLE_INCOME_WIDGET";
    public static final String ENABLE_PAID_VERSION = "ENABLE_PAID_VERSION";
    private static final String IS_LAUNCH = "IS_LAUNCH";
    private static final String IS_ARGREE_RULES = "IS_ARGREE_RULES";

    public static String getVkId(Context _context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        // "-1" comes back until setVkId has stored an id, so callers can treat it as the unset
        // marker.
        return prefs.getString(VK_USER_ID, "-1");
    }

    public static void setVkId(Context context, String id) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(VK_USER_ID, id);
        ed.commit();
    }

    /**
     * The call receiver checks this before showing its caller toast and again before opening the
     * caller dialog.
     */
    public static boolean getEnableIncomeWidget(Context _context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        boolean value = prefs.getBoolean(ENABLE_INCOME_WIDGET, false);
        return value;
    }

    public static void setEnableIncomeWidget(Context context, boolean value) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(ENABLE_INCOME_WIDGET, value);
        ed.commit();
    }

    /**
     * Reads false until setPaidVersion(context, true) has run, so a fresh install counts as
     * unpaid.
     */
    public static boolean isPaidVersion(Context _context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        boolean value = prefs.getBoolean(ENABLE_PAID_VERSION, false);
        return value;
    }

    public static void setPaidVersion(Context context, boolean value) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(ENABLE_PAID_VERSION, value);
        ed.commit();
    }

    /**
     * False on the first run, until setLaunch has been called once.
     */
    public static boolean isLaunch(Context _context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        boolean value = prefs.getBoolean(IS_LAUNCH, false);
        return value;
    }

    public static void setLaunch(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_LAUNCH, true);
        ed.commit();
    }

    public static boolean isAgreeRules(Context _context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        boolean value = prefs.getBoolean(IS_ARGREE_RULES, false);
        return value;
    }

    public static void setAgreeRules(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_ARGREE_RULES, true);
        ed.commit();
    }
}
