/*
 * Checks L's log format: debug lines under tag MyLogs carry a [class:method:line] prefix naming
 * their caller, while error lines hold the bare message.
 */
package com.cyvavex.opedelitel.loging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallerLocationTest {

    @Test
    public void debugLinesNameTheirCallerErrorLinesDoNot() {
        ShadowLog.clear();
        L.d("привет");
        L.e("ошибка");
        // Any digits are accepted for the line number.
        assertTrue(ShadowLog.getLogsForTag("MyLogs").get(0).msg.matches("\\[CallerLocationTest:debugLinesNameTheirCallerErrorLinesDoNot:\\d+\\]: привет"));
        assertEquals("ошибка", ShadowLog.getLogsForTag("MyLogs").get(1).msg);
    }
}
