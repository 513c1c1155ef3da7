package com.nordevo.booster.antivirus.phone.lock.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * @return today's date as an int in the form yyyyMMdd, or 0 if it cannot be parsed
     */
    public static int getTodayAsInt() {
        Date today = new Date(System.currentTimeMillis());
        // Eight digits always fit in an int, since the largest, 99991231, is below 2147483647.
        String todayText = new SimpleDateFormat("yyyyMMdd").format(today);
        int result = 0;
        try {
            result = Integer.parseInt(todayText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

}
