package com.evravan.base.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Each method builds its own SimpleDateFormat, because a shared SimpleDateFormat is not
 * thread-safe.
 */
public final class DateUtilities {
	public static final String DD_MON_YYYY = "dd-MMM-yyyy";
	public static final String DD_MM_YYYY = "dd-MM-yyyy";
	public static final String DD_MON_YY = "dd-MMM-yy";
	public static final String DD_MM_YY = "dd-MM-yy";
	public static final String DD_MMMMM_YY = "d MMMMM yy";
	public static final String MMMMM_DD_YY = "MMMMM d yy";
	public static final String DD_MON_YYYY_24HH_MM_SS = "dd-MMM-yyyy HH:mm:ss";
	public static final String DD_MON_YYYY_HH_MM_SS = "dd-MMM-yyyy hh:mm:ss";
	public static final String DD_MON_YYYY_HH_MM_SS_SSS = "dd-MMM-yyyy hh:mm:ss:SSS";

	/**
	 * This method converts util date to String
	 *
	 * @param date
	 * @param dateFormat
	 * @return
	 */
	public static String utilDateToString(Date date, String dateFormat) {
		// date must not be null.
		java.sql.Date sqlDate = new java.sql.Date(date.getTime());
		return convertSqlDateToString(sqlDate, dateFormat);
	}

	/**
	 * This method converts Sql date to String
	 *
	 * @param date
	 * @param dateFormat
	 * @return
	 */
	public static String convertSqlDateToString(java.sql.Date date, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setLenient(false);
		return sdf.format(date);
	}

	/**
	 * This method convert String to java.sql.Date
	 *
	 * @param sdate
	 * @param format
	 * @return
	 */
	public static java.sql.Date convertStringDateToSql(String sdate, String format) {
		java.sql.Date sql_sdate = null;
		// A null or empty string gives null without parsing.
		if ((sdate != null) && !sdate.equals("")) {
			sql_sdate = convertUtilDateToSql(convertStringDateToUtil(sdate, format));
		}
		return sql_sdate;
	}

	/**
	 * This method convert java.util.Date to java.sql.Date
	 *
	 * @param utilDate
	 * @return
	 */
	public static java.sql.Date convertUtilDateToSql(Date utilDate) {
		if (utilDate == null) {
			return null;
		}
		return new java.sql.Date(utilDate.getTime());
	}

	/**
	 * This method converts String to util date
	 *
	 * @param sdate
	 * @param format
	 * @return
	 */
	public static Date convertStringDateToUtil(String sdate, String format) {
		Date util_sdate = null;
		try {
			// Parsing is strict, so "31-Feb-2015" is rejected. A parse failure is printed and null
			// is returned.
			if ((sdate != null) && !sdate.equals("")) {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				sdf.setLenient(false);
				util_sdate = sdf.parse(sdate);
			}
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return util_sdate;
	}

	/**
	 * This method convert java.util.Date to String
	 *
	 * @param udate
	 * @param format
	 * @return
	 */
	public static String convertUtilDateToString(Date udate, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		return sdf.format(udate);
	}

	/**
	 * This method convert java.util.Date to java.sql.Timestamp
	 *
	 * @param udate
	 * @return
	 */
	public static Timestamp convertDateToTimestamp(Date udate) {
		if (udate == null) {
			return null;
		}
		return new Timestamp(udate.getTime());
	}

	/**
	 * This method returns current date as java.sql.Date
	 *
	 * @return
	 */
	public static java.sql.Date getCurrentDateAsSql() {
		return (new java.sql.Date(System.currentTimeMillis()));
	}

	/**
	 * This method increments X no. of days to the date
	 *
	 * @param currExpDate
	 * @param noOfDays
	 * @return
	 */
	public static Date incrementDate(Date currExpDate, int noOfDays) {
		// Calendar carries overflow into the next month, so 30-Jan plus 2 gives 1-Feb. A negative
		// noOfDays moves back. The result is a java.sql.Date.
		Calendar cal = Calendar.getInstance();
		cal.setTime(currExpDate);
		cal.add(Calendar.DAY_OF_MONTH, noOfDays);
		return new java.sql.Date(cal.getTime().getTime());

	}

	/**
	 * This method returns no. of days between two java.util.Date
	 *
	 * @param currentDate
	 * @param actualExpDate
	 * @return
	 */
	public static long noOfDaysBetween(java.util.Date currentDate, java.util.Date actualExpDate) {
		// Counts both ends and truncates toward zero. The same instant gives 1, 60 hours ahead
		// gives 2+1=3, and 36 hours behind gives -1+1=0.
		long d1 = currentDate.getTime();
		long d2 = actualExpDate.getTime();
		long difMil = d2 - d1;
		// 86,400,000 fits in an int, so the int product does not overflow.
		long milPerDay = (1000 * 60 * 60 * 24);
		long days = (difMil / milPerDay) + 1;
		return days;
	}

	/**
	 * This method returns current date as String
	 *
	 * @param dateFormat
	 * @return
	 */
	public static String getCurrentDateAsString(String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setLenient(false);
		return sdf.format(new java.util.Date());
	}

	/**
	 * This method converts string date dd-MMM-yyyy HH:mm to java.sql.Timestamp
	 * @param dateString
	 * @return
	 */
	public static Timestamp convertStringDateToTimestamp(String dateString) {
		// dateString must be non-empty and match "dd-MMM-yyyy HH:mm". Otherwise the null from the
		// parse reaches getTime.
		return new Timestamp(convertStringDateToSql(dateString, "dd-MMM-yyyy HH:mm").getTime());
	}

	/**
	 * This method converts string date in the given format to java.sql.Timestamp
	 * @param dateString
	 * @param timeFormat
	 * @return
	 */
	public static Timestamp convertStringTimestampToTimestamp(String dateString, String timeFormat) {
		return new Timestamp(convertStringDateToSql(dateString, timeFormat).getTime());
	}

	/**
	 * This method converts from java.sql.Timestamp to String
	 *
	 * @param timestamp
	 * @param format
	 * @return
	 */
	public static String convertTimestampToString(Timestamp timestamp, String format) {
		String strDate = "";
		if ((timestamp != null) && !timestamp.equals("")) {
			try {
				// Uses a 12-hour clock with no AM/PM marker and keeps the trailing space. 21:30 on
				// 22-Aug-2015 with "dd-MMM-yyyy" gives "22-AUG-2015 09:30:00 ".
				format += " hh:mm:ss ";
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				sdf.setLenient(false);
				strDate = sdf.format(timestamp);
			} catch (Exception pe) {
				pe.printStackTrace();
			}
		}
		// Upper-casing turns month names such as "Aug" into "AUG".
		return strDate.toUpperCase();
	}

	/**
	 * This method converts java.sql.Timestamp to date time picker format.
	 *
	 * @param timestamp
	 *            java.sql.Timestamp
	 * @param format
	 *            date format, followed by " HH:mm"
	 * @return upper-cased formatted date
	 */
	public static String convertTimestampToDateTimePicker(Timestamp timestamp, String format) {
		String strDate = "";
		if ((timestamp != null) && !timestamp.equals("")) {
			try {
				// Uses a 24-hour clock. 21:30 on 22-Aug-2015 with "dd-MMM-yyyy" gives "22-AUG-2015
				// 21:30".
				format += " HH:mm";
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				sdf.setLenient(false);
				strDate = sdf.format(timestamp);
			} catch (Exception pe) {
				pe.printStackTrace();
			}
		}
		return strDate.toUpperCase();
	}

	/**
	 * This method converts java.sql.Timestamp to Format give in format param.
	 *
	 * @param timestamp
	 *            java.sql.Timestamp
	 * @param format
	 *            format to convert
	 * @return upper-cased formatted date
	 */
	public static String convertSqlTimestampToStringTimestamp(Timestamp timestamp, String format) {
		String strDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			strDate = sdf.format(timestamp);
		} catch (Exception pe) {
			pe.printStackTrace();
		}
		return strDate.toUpperCase();
	}

	/**
	 * This method returns list of available time zone id
	 *
	 * @return String
	 */
	public static String[] getTimeZoneIds() {
		return TimeZone.getAvailableIDs();
	}

	/**
	 * This method converts to UTC time from user timezone and date format.
	 *
	 * @param date
	 * @param timeZoneId
	 * @return
	 */
	public static long getTimeAsUTC(String date, String timeZoneId) {
		return getTimeAsUTC(date, timeZoneId, null);
	}

	/**
	 * This method converts to UTC time from user timezone and date format.
	 *
	 * @param date
	 * @param timeZoneId
	 * @param format
	 * @return
	 */
	public static long getTimeAsUTC(String date, String timeZoneId, String format) {
		// Reads the text as if it were UTC, then subtracts the zone's raw offset and, when DST
		// applies, its DST saving. "22-AUG-2015 09:30" in Asia/Singapore (+8h, no DST) gives 01:30
		// UTC. An unknown zone id falls back to GMT, so the offset is 0. A parse failure returns
		// 0.
		SimpleDateFormat sdf = null;
		TimeZone utcTZ = TimeZone.getTimeZone("UTC");
		TimeZone userTZ = TimeZone.getTimeZone(timeZoneId);
		Date dayLightDate = null;
		boolean isDayLightSavingEnabled = false;
		if (format != null) {
			sdf = new SimpleDateFormat(format);
			// This parse runs in the JVM default zone. Its result only decides whether DST is in
			// effect.
			dayLightDate = convertStringDateToUtil(date, format);
		} else {
			sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
			dayLightDate = convertStringDateToUtil(date, "dd-MMM-yyyy HH:mm");
		}
		sdf.setLenient(false);
		sdf.setTimeZone(utcTZ);
		long millis = 0;
		try {
			millis = sdf.parse(date).getTime();
			millis += (userTZ.getRawOffset() * -1);
			if (dayLightDate != null) {
				isDayLightSavingEnabled = userTZ.inDaylightTime(dayLightDate);
			}
			if (isDayLightSavingEnabled) {
				millis += (userTZ.getDSTSavings() * -1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * This method returns time as UTC
	 *
	 * @return
	 */
	public static long getCurrentTimeAsUTC() {
		return System.currentTimeMillis();
	}

	/**
	 * This method gets time as user timezone
	 *
	 * @param utcMillis
	 * @param userTimeZoneId
	 * @return
	 */
	public static String getTimeAsUserTimeZone(long utcMillis, String userTimeZoneId) {
		return getTimeAsUserTimeZone(utcMillis, userTimeZoneId, null);
	}

	/**
	 * This method gets time as user timezone
	 *
	 * @param utcMillis
	 * @param userTimeZoneId
	 * @param format
	 * @return
	 */
	public static String getTimeAsUserTimeZone(long utcMillis, String userTimeZoneId, String format) {
		// The zone changes only the output text. Without a format, "dd-MMM-yyyy HH:mm:ss:SSS z" is
		// used.
		SimpleDateFormat sdf = null;
		TimeZone userTZ = TimeZone.getTimeZone(userTimeZoneId);
		if (format != null) {
			sdf = new SimpleDateFormat(format);
		} else {
			sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS z");
		}
		sdf.setLenient(false);
		Date utcDate = new Date(utcMillis);
		sdf.setTimeZone(userTZ);
		return sdf.format(utcDate).toUpperCase();
	}

	/**
	 * This method returns all country list
	 *
	 * @return
	 */
	public static Map<String, String> getLocale() {
		// Locales without a country are skipped. The key is display country plus language, and the
		// value is language, "$" and country, for example "India-en" to "en$IN". A repeated key
		// overwrites the value but keeps its first position.
		Locale[] localeArr = Locale.getAvailableLocales();
		Map<String, String> localeMap = new LinkedHashMap<>();
		for (Locale locale : localeArr) {
			if ((locale.getCountry() != null) && !"".equals(locale.getCountry().trim())) {
				localeMap.put(locale.getDisplayCountry() + "-" + locale.getLanguage(),
						locale.getLanguage() + "$" + locale.getCountry());
			}
		}
		return localeMap;
	}

	/**
	 * This method returns all language list
	 *
	 * @return
	 */
	public static JsonArray getLanguage() {
		// Gives one entry per language code, taken from the first locale with a country. Labels
		// use the JVM default locale.
		Locale[] localeArr = Locale.getAvailableLocales();
		Set<String> languageSet = new LinkedHashSet<>();
		JsonArray languageArr = new JsonArray();
		JsonObject jsonObject = null;
		for (Locale locale : localeArr) {
			if ((locale.getCountry() != null) && !"".equals(locale.getCountry().trim())) {
				if (!languageSet.contains(locale.getLanguage())) {
					languageSet.add(locale.getLanguage());
					jsonObject = new JsonObject();
					jsonObject.addProperty("label", locale.getDisplayLanguage());
					jsonObject.addProperty("value", locale.getLanguage());
					languageArr.add(jsonObject);
				}
			}
		}
		return languageArr;
	}

	/**
	 * Demo: converts a Singapore wall-clock time to UTC, then prints it in several zones.
	 */
	public static void main(String args[]) throws ParseException {
		long millis = getCurrentTimeAsUTC();
		millis = getTimeAsUTC("22-AUG-2015 09:30", "Asia/Singapore", "dd-MMM-yyyy HH:mm");
		System.out.println(new Date(millis));
		System.out.println(getTimeAsUserTimeZone(millis, "Asia/Calcutta"));
		System.out.println(getTimeAsUserTimeZone(millis, "Asia/Dubai"));
		System.out.println(getTimeAsUserTimeZone(millis, "UTC"));
		System.out.println(getTimeAsUserTimeZone(millis, "US/Pacific"));
		getLocale();
	}
}
