/*
 * Pins the output of the FormatUtils formatters on fixed inputs: sizes scaled in steps of 1024
 * with one decimal above bytes, millisecond durations whose hour and minute fields appear only
 * when needed, and dates in day/month/year order.
 */
package com.lorlatra.fullvideohdplayer;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void sizesAcrossUnits() {
        assertEquals("500 B", FormatUtils.formatFileSize(500));
        assertEquals("1.5 kB", FormatUtils.formatFileSize(1536));
        assertEquals("5.0 MB", FormatUtils.formatFileSize(5L * 1024 * 1024));
        assertEquals("3.0 GB", FormatUtils.formatFileSize(3L * 1024 * 1024 * 1024));
    }

    @Test
    public void durationsInTheirThreeForms() {
        assertEquals("45s", FormatUtils.formatDuration("45000"));
        // Whitespace around the number is ignored, and null gives an empty string.
        assertEquals("01:05", FormatUtils.formatDuration(" 65000 "));
        assertEquals("01:02:05", FormatUtils.formatDuration("3725000"));
        assertEquals("", FormatUtils.formatDuration(null));
    }

    @Test
    public void dateIsDayMonthYearAndTwentyFourHourTime() {
        Calendar time = Calendar.getInstance();
        // Calendar.set leaves the current milliseconds in place, which cannot change a text that
        // stops at seconds.
        time.set(2020, Calendar.MARCH, 5, 14, 7, 9);
        assertEquals("05/03/2020 14:07:09", FormatUtils.formatDate(time.getTimeInMillis()));
    }
}
