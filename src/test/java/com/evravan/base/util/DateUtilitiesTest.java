/*
 * Checks DateUtilities parsing, formatting, day arithmetic and time-zone conversion. The default
 * zone is set to UTC and the locale to US once beforehand, so the results do not depend on the
 * machine.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

public class DateUtilitiesTest {

	@BeforeClass
	public static void inUtc() {
		// These defaults apply to the whole JVM and stay in place for later tests run in it.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Locale.setDefault(Locale.US);
	}

	@Test
	public void conversionsAndArithmetic() {
		Date date = DateUtilities.convertStringDateToUtil("22-Aug-2015", "dd-MMM-yyyy");
		assertEquals("2015-08-22", DateUtilities.convertUtilDateToSql(date).toString());
		assertEquals("22-Aug-2015", DateUtilities.utilDateToString(date, "dd-MMM-yyyy"));
		assertEquals("2015-08-22", DateUtilities.convertStringDateToSql("22/08/2015", "dd/MM/yyyy").toString());
		// 31 February gives null instead of rolling over into March, so parsing is strict.
		assertNull(DateUtilities.convertStringDateToUtil("31-Feb-2015", "dd-MMM-yyyy"));
		assertEquals(date.getTime(), DateUtilities.convertDateToTimestamp(date).getTime());
		Timestamp stamp = DateUtilities.convertStringDateToTimestamp("22-Aug-2015 21:30");
		// The result carries the time in 12-hour form without an AM/PM marker, an upper-case month
		// and a trailing space: 21:30 becomes "09:30:00 ".
		assertEquals("22-AUG-2015 09:30:00 ", DateUtilities.convertTimestampToString(stamp, "dd-MMM-yyyy"));
		// 22 August plus 10 days is 1 September.
		assertEquals("2015-09-01", DateUtilities.incrementDate(date, 10).toString());
		// The count includes both end days: from 22 August to 1 September, 10 days apart, it gives
		// 11.
		assertEquals(11, DateUtilities.noOfDaysBetween(date, DateUtilities.incrementDate(date, 10)));
	}

	@Test
	public void timeZonesAndLocales() {
		// 09:30 in Singapore (UTC+8) is 01:30 UTC and 07:00 in Calcutta (UTC+5:30).
		long utc = DateUtilities.getTimeAsUTC("22-AUG-2015 09:30", "Asia/Singapore", "dd-MMM-yyyy HH:mm");
		assertEquals("22-AUG-2015 01:30", DateUtilities.getTimeAsUserTimeZone(utc, "UTC", "dd-MMM-yyyy HH:mm"));
		assertEquals("22-AUG-2015 07:00", DateUtilities.getTimeAsUserTimeZone(utc, "Asia/Calcutta", "dd-MMM-yyyy HH:mm"));
		// In August Pacific time is UTC-7, so 09:30 becomes 16:30 UTC.
		long summer = DateUtilities.getTimeAsUTC("22-Aug-2015 09:30", "US/Pacific");
		assertEquals("22-AUG-2015 16:30", DateUtilities.getTimeAsUserTimeZone(summer, "UTC", "dd-MMM-yyyy HH:mm"));
		assertTrue(Arrays.asList(DateUtilities.getTimeZoneIds()).contains("Asia/Singapore"));
		// Display names map to language and country joined by "$".
		assertEquals("en$IN", DateUtilities.getLocale().get("India-en"));
		assertTrue(DateUtilities.getLanguage().toString().contains("\"value\":\"fr\""));
	}
}
