package com.nordevo.booster.antivirus.util.apk;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * Sizes of junk: shown as a number with two decimals and a unit ("0.00B", "12.34MB"), measured and
 * deleted whole, folders with everything in them.
 */
public class JunkSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long size) {
        int unit = unitOf(size);
        return String.format(Locale.US, "%.2f%s", size / Math.pow(1024, unit), UNITS[unit]);
    }

    /** The number formatSize shows, e.g. 12.34 for "12.34MB". */
    public static float getSizeValue(long size) {
        int unit = unitOf(size);
        return new BigDecimal(size / Math.pow(1024, unit)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    private static int unitOf(long size) {
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit;
    }

    public static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
