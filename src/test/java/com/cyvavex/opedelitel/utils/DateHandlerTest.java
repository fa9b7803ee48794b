/*
 * Checks DateHandler's day count and its hour:minute reading against date strings made by
 * convertDateToString.
 */
package com.cyvavex.opedelitel.utils;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class DateHandlerTest {

    private static String hoursAgo(long hours) {
        return DateHandler.convertDateToString(new Date(System.currentTimeMillis() - hours * DateHandler.HOUR_MILLIS));
    }

    @Test
    public void amountDateCountsWholeDaysAndTimeReadsHoursAndMinutes() {
        // Whole elapsed days are expected, rounded down: 23 hours gives 0, 47 gives 1 and 49 gives
        // 2, while the string -1 gives 0.
        assertEquals(0, DateHandler.getAmountDate("-1"));
        assertEquals(0, DateHandler.getAmountDate(hoursAgo(23)));
        assertEquals(1, DateHandler.getAmountDate(hoursAgo(47)));
        assertEquals(2, DateHandler.getAmountDate(hoursAgo(49)));
        assertEquals("08:45", DateHandler.getDigitHourAndMinute("2015-01-02 08:45:50"));
    }
}
