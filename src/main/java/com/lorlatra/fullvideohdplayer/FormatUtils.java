/*
 * Static helpers that turn byte counts, millisecond durations and epoch-millisecond times into
 * display strings for the video rows.
 */
package com.lorlatra.fullvideohdplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class FormatUtils {
    private static String padTwoDigits(int i) {
        if (i < 10) {
            return "0" + String.valueOf(i);
        }
        return String.valueOf(i);
    }

    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // Picks the power of 1024: for 1536 bytes the log ratio is about 1.06, truncated to 1,
        // giving 1536/1024 = 1.5 and prefix charAt(0), so "1.5 kB".
        int log = (int) (Math.log(bytes) / Math.log(1024.0d));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024.0d, log), "kMGTPE".charAt(log - 1));
    }

    static String formatDuration(String millis) {
        if (millis == null) {
            return "";
        }
        // The input must be a decimal millisecond count or parseLong throws; "3725000" gives 3725
        // s, then 62 min and 5 s, then 1 h, returned as "01:02:05", while "45000" gives "45s".
        long seconds = Long.parseLong(millis.trim()) / 1000;
        if (seconds <= 59) {
            return padTwoDigits((int) seconds) + "s";
        }
        long minutes = seconds / 60;
        seconds %= 60;
        if (minutes <= 59) {
            return padTwoDigits((int) minutes) + ":" + padTwoDigits((int) seconds);
        }
        long hours = minutes / 60;
        return padTwoDigits((int) hours) + ":" + padTwoDigits((int) (minutes % 60)) + ":" + padTwoDigits((int) seconds);
    }

    public static String formatDate(long millis) {
        // The hour uses 24-hour "HH"; time zone is the device default.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return simpleDateFormat.format(calendar.getTime());
    }
}
