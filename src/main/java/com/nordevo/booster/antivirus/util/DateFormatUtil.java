/*
 * Formats millisecond timestamps into short time, date and weekday strings using the default time
 * zone, and takes weekday names from string resources. getWeekdayName turns the date into a
 * "yyyy-MM-dd" string and passes it to getDayOfWeek, which numbers days from Monday=1 to Sunday=7.
 * formatDateWithWeekday puts that name in front of a "MM/dd" date.
 */
package com.nordevo.booster.antivirus.util;

import android.content.Context;

import com.nordevo.booster.antivirus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil {

	public static String formatDateTime(long date) {
		// Example: 14:05 on 3 March renders as "14:05 03/03"; the pattern has no year.
		return new SimpleDateFormat("HH:mm MM/dd").format(date);
	}

	public static String formatTime(long date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}

	/** "AM" before noon, else "PM"; lower case unless upperCase. */
	public static String getTimeSuffix(boolean upperCase) {
		// Formats the current moment, since no date is passed; Locale.US keeps the marker in
		// English letters whatever the device language.
		String suffix = new SimpleDateFormat("a", Locale.US).format(System.currentTimeMillis());
		return upperCase ? suffix : suffix.toLowerCase();
	}

	public static String formatDateWithWeekday(Context context, long date,
			boolean useShortWeekday) {
		StringBuilder result = new StringBuilder();
		result.append(getWeekdayName(date, context, useShortWeekday));
		result.append(" ");
		result.append(new SimpleDateFormat("MM/dd").format(date));
		return result.toString();
	}

	public static String getWeekdayName(long date, Context context,
			boolean useShortWeekday) {
		StringBuilder dateText = new StringBuilder();
		int dayOfWeek = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateText.append(dateFormat.format(new Date(date)));
		try {
			dayOfWeek = getDayOfWeek(dateText.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure falls back to 1, the index getDayOfWeek uses for Monday.
			dayOfWeek = 1;
		}
		String returnDay = null;
		switch (dayOfWeek) {
		case 1:
			returnDay = context.getString(R.string.week_1);
			break;
		case 2:
			returnDay = context.getString(R.string.week_2);
			break;
		case 3:
			returnDay = context.getString(R.string.week_3);
			break;
		case 4:
			returnDay = context.getString(R.string.week_4);
			break;
		case 5:
			returnDay = context.getString(R.string.week_5);
			break;
		case 6:
			returnDay = context.getString(R.string.week_6);
			break;
		case 7:
			returnDay = context.getString(R.string.week_7);
			break;
		}

		if (useShortWeekday) {
			// The short form keeps the first three characters; a name shorter than three is
			// returned whole.
			if (returnDay.length() >= 3) {
				returnDay = returnDay.substring(0, 3);
			}
		}
		return returnDay;
	}

	/**
	 * 
	 * @param date
	 *            yyyy-MM-dd格式
	 * @return 1～7分别是周1~周7
	 * @throws ParseException
	 */
	public static int getDayOfWeek(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getDefault());
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(date));

		int returnInt = 0;
		// Calendar numbers Sunday as 1 and Saturday as 7, so subtracting one gives Monday 1
		// through Saturday 6, and Sunday is set to 7 separately; a Wednesday (Calendar value 4)
		// returns 3.
		if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			returnInt = cal.get(Calendar.DAY_OF_WEEK) - 1;
		else
			returnInt = 7;
		return returnInt;
	}

}
