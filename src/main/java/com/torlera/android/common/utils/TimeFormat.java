/*
 * Provides static date helpers built on SimpleDateFormat and Calendar: formatting Dates or epoch
 * milliseconds with a pattern, parsing strings back, shifting by months or days, and rendering
 * durations as text. Each call creates its own SimpleDateFormat, so no formatter is shared between
 * calls. ParseException is caught and printed; the parse method then returns null, and the
 * two-pattern format returns an empty string.
 */
package com.torlera.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormat {

    public static boolean equleDay(Date d1,Date d2){
        // Compares calendar days by formatting both dates as yyyyMMdd in the default time zone, so
        // the time of day is ignored.
        return format(d1, "yyyyMMdd").equals(format(d2, "yyyyMMdd"));
    }

	/**
	 * 根据传入的格式化类型改变格式
	 * 
	 * @param date
	 * @param outputFormat yyyy年MM月dd日 HH时mm分ss秒
	 * @return
	 */
	public static String format(Date date, String outputFormat) {
		SimpleDateFormat format = new SimpleDateFormat(outputFormat);
		return format.format(date);
	}

	public static String format(long date, String outputFormat) {
		// An epoch value of exactly 0 is treated as absent and yields an empty string.
		if (date == 0) {
			return "";
		} else {
			SimpleDateFormat format = new SimpleDateFormat(outputFormat);
			return format.format(new Date(date));
		}
	}

	public static Date format(String date, String inputFormat) {
		Date date1 = null;
		SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
		try {
			// On ParseException date1 stays null, and the three-argument format turns that into an
			// empty string.
			date1 = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;
	}

	/**
	 * 增加(或减少)月
	 * 
	 * @param mm
	 *            要增加的月数
	 * @return
	 */
	public static String monthCount( int mm, String outputFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(outputFormat);
		String time = sdf.format(new Date());
		Calendar cd = Calendar.getInstance();
		try {
			// Round-trips the current time through outputFormat, so fields the pattern lacks are
			// dropped before the months are added. For example, with yyyy-MM the calculation
			// starts from day 1 of the current month.
			cd.setTime(sdf.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.add clamps the day when the target month is shorter; for example, the 31st plus
		// one month lands on the 30th of a 30-day month.
		cd.add(Calendar.MONTH, mm);
		Date date = cd.getTime();
		return sdf.format(date);
	}

	/**
	 * 增加(或减少)天
	 * 
	 * @param date
	 *            输入的时间
	 * @param hh
	 *            要增加的天数
	 * @return
	 */
	public static String dayCount(Date date, int hh, String outputFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(outputFormat);
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		cd.add(Calendar.DAY_OF_MONTH, hh);
		Date dateTime = cd.getTime();
		return sdf.format(dateTime);
	}

	/**
	 * 增加(或减少)天
	 * 
	 * @param date
	 *            输入的时间
	 * @param hh
	 *            要增加的天数
	 * @return
	 */
	public static Date dayCount(Date date, int hh) {
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		cd.add(Calendar.DAY_OF_MONTH, hh);
		return cd.getTime();
	}

	/**
	 * 根据传入的格式化类型改变格式
	 * 
	 * @param date
	 * @param inputFormat
	 *            输入格式
	 * @param outputFormat
	 *            输出格式
	 * @return
	 */
	public static String format(String date, String inputFormat,
			String outputFormat) {
		Date d = format(date, inputFormat);
		if (d != null) {
			return format(d, outputFormat);
		} else
			return "";
	}

	private static void formatDuring(int i, boolean[] isbool, long[] time,
			StringBuilder builder, String[] output, int outI) {

		// Walks the four units in order; each present unit is followed by the label text after
		// its pattern (output[0] is the text before the first unit).
		if (i >= isbool.length) {
			return;
		}
		if (isbool[i]) {
			builder.append(time[i]);
			// outI counts only the units emitted so far, so each label stays paired with the unit
			// before it even when a unit is skipped.
			if (outI + 1 < output.length) {
				builder.append(output[outI + 1]);
			}
			formatDuring(i + 1, isbool, time, builder, output, outI + 1);
		} else {
			formatDuring(i + 1, isbool, time, builder, output, outI);
		}
	}

	public static String formatDuring(long mss, String outputFormat) {
		boolean[] isbool = { outputFormat.contains("d"),
				outputFormat.contains("h"), outputFormat.contains("m"),
				outputFormat.contains("s") };

		// Each unit is the remainder below the next larger unit. For example, 90061000 ms gives 1
		// day, 1 hour, 1 minute and 1 second.
		long days = mss / (1000 * 24 * 3600);
		long hours = (mss % (3600 * 24 * 1000)) / (1000 * 60 * 60);
		long minutes = (mss % (3600 * 1000)) / (1000 * 60);
		long seconds = (mss % (60 * 1000)) / (1000);
		long[] time = { days, hours, minutes, seconds };
		// Splitting on the two-letter tokens leaves the literal text around them. "dd天hh时" gives
		// "", "天" and "时", so 90061000 ms renders as "1天1时".
		String[] output = outputFormat.split("dd|hh|mm|ss");
		StringBuilder stringBuilder = new StringBuilder();
		formatDuring(0, isbool, time, stringBuilder, output, 0);
		return stringBuilder.toString();

	}

	public static String formatDuring(long mss, String fhour, String fMinutes) {

		// Hours are not capped at one day; 90061000 ms gives 25 hours and 1 minute. Zero parts are
		// left out, so a duration under one minute yields an empty string.
		long hour = mss / (1000 * 60 * 60);
		long mintues = (mss % (3600 * 1000)) / (1000 * 60);

		StringBuilder stringBuilder = new StringBuilder();
		if (hour > 0) {
			stringBuilder.append(hour).append(fhour);
		}
		if (mintues > 0) {
			stringBuilder.append(mintues).append(fMinutes);
		}

		return stringBuilder.toString();

	}

}
