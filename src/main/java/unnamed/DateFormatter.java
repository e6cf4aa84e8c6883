/*
 * Turns dates into display text: a weekday name from a Calendar, or the age of a server date
 * string relative to server time.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getWeekday(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting one gives an index from
		// 0 to 6 into the seven names.
		return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** "n分钟前" or "n小时前" within a day of the server time, else the month and day. */
	public static String formatTime(String date, Context context, long serverTime) {
		if (date == null) {
			return "";
		}
		try {
			Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			// A zero or negative serverTime falls back to the device clock.
			long now = serverTime > 0 ? serverTime : System.currentTimeMillis();
			// Dates in the future clamp to zero minutes; e.g. 90 minutes ago gives 1小时前, since 90
			// / 60 is 1.
			long minutes = Math.max(0, (now - time.getTime()) / 60000);
			if (minutes < 60) {
				return minutes + "分钟前";
			}
			if (minutes < 24 * 60) {
				return minutes / 60 + "小时前";
			}
			return new SimpleDateFormat("MM-dd").format(time);
		} catch (Exception e) {
			// Text that does not parse comes back unchanged.
			return date;
		}
	}
}
