/*
 * Writes debug, verbose and error lines to the Android log under one shared tag, and only while
 * the logging switch is on. Debug and verbose messages get a prefix naming the caller's class,
 * method and line, found by walking the current thread's stack past this class's own frames.
 */
package com.cyvavex.opedelitel.loging;

import android.text.TextUtils;
import android.util.Log;

import com.cyvavex.opedelitel.Define;

public class L {
    public static void d(String info) {
        if (Define.LOG_ENABLE)
            Log.d(Define.TAG, getLocation() + info);
    }

    public static void v(String info) {
        if (Define.LOG_ENABLE)
            Log.v(Define.TAG, getLocation() + info);
    }

    /**
     * Unlike d and v, no caller location is added to the message.
     */
    public static void e(String info) {
        if (Define.LOG_ENABLE)
            Log.e(Define.TAG, info);
    }

    /**
     * Frames before this class are skipped because found is still false, then the first frame
     * whose class name does not start with this class's name is the caller; startsWith also covers
     * nested classes of L. The result looks like "[Caller:method:42]: ", or "[]: " when no such
     * frame is left.
     */
    private static String getLocation() {
        final String className = L.class.getName();
        final StackTraceElement[] traces = Thread.currentThread()
                .getStackTrace();
        boolean found = false;

        for (int i = 0; i < traces.length; i++) {
            StackTraceElement trace = traces[i];

            try {
                if (found) {
                    if (!trace.getClassName().startsWith(className)) {
                        Class<?> clazz = Class.forName(trace.getClassName());
                        return "[" + getClassName(clazz) + ":"
                                + trace.getMethodName() + ":"
                                + trace.getLineNumber() + "]: ";
                    }
                } else if (trace.getClassName().startsWith(className)) {
                    found = true;
                    continue;
                }
            } catch (ClassNotFoundException e) {
                // frame class not loadable, try the next one
            }
        }

        return "[]: ";
    }

    /**
     * Anonymous classes have an empty simple name, so the name of the enclosing class is used
     * instead; a null class gives an empty string.
     */
    private static String getClassName(Class<?> clazz) {
        if (clazz != null) {
            if (!TextUtils.isEmpty(clazz.getSimpleName())) {
                return clazz.getSimpleName();
            }
            return getClassName(clazz.getEnclosingClass());
        }
        return "";
    }
}
