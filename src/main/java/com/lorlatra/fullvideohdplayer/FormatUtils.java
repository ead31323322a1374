package com.lorlatra.fullvideohdplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Text formatting for file sizes, durations and dates shown in lists.
 */
public final class FormatUtils {
    /**
     * Pads to two digits only for values below 10; negative values are returned without padding.
     */
    private static String padTwoDigits(int i) {
        if (i < 10) {
            return "0" + String.valueOf(i);
        }
        return String.valueOf(i);
    }

    public static String formatFileSize(long j) {
        if (j < 1024) {
            return j + " B";
        }
        // Unit index from the base-1024 logarithm, e.g. 1536 bytes gives 1 and "1.5 kB"; values
        // near a power of 1024 may fall one unit low because of floating-point rounding.
        int log = (int) (Math.log((double) j) / Math.log(1024.0d));
        return String.format(Locale.US, "%.1f %sB", new Object[]{Double.valueOf(((double) j) / Math.pow(1024.0d, (double) log)), "kMGTPE".charAt(log - 1) + ""});
    }

    /**
     * Input is milliseconds as text; e.g. "3725000" gives 3725 s and "01:02:05", while "45000"
     * gives "45s".
     */
    static String formatDuration(String str) {
        if (str == null) {
            return "";
        }
        // Surrounding whitespace is trimmed; anything non-numeric throws NumberFormatException.
        long parseLong = Long.parseLong(str.trim()) / 1000;
        if (parseLong <= 59) {
            return padTwoDigits((int) parseLong) + "s";
        }
        long j = parseLong / 60;
        parseLong %= 60;
        if (j <= 59) {
            return padTwoDigits((int) j) + ":" + padTwoDigits((int) parseLong);
        }
        long j2 = j / 60;
        return padTwoDigits((int) j2) + ":" + padTwoDigits((int) (j % 60)) + ":" + padTwoDigits((int) parseLong);
    }

    public static String formatDate(long j) {
        // The hour uses 24-hour "HH"; time zone is the device default.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy HH:mm:ss", Locale.US);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        return simpleDateFormat.format(instance.getTime());
    }
}
