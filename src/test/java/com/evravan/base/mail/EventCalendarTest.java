/*
 * Builds a weekly recurring EventDocument, renders it with EventCalendar to iCalendar bytes, and
 * parses them back with ical4j. The test checks that title, UID, organizer, start, end, recurrence
 * rule and description survive the round trip, and that the model form holds one event.
 */
package com.evravan.base.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.RRule;

import org.junit.Test;

public class EventCalendarTest {

	@Test
	public void aRecurringEventParsesBack() throws Exception {
		EventDocument event = new EventDocument();
		event.setDate(new Date(1767258000000L));
		// The end is 3600000 ms after the start, one hour. Both must come back to the millisecond.
		event.setEndDate(new Date(1767261600000L));
		Calendar until = Calendar.getInstance();
		until.setTimeInMillis(1769936400000L);
		// The until limit of the recurrence, given as a Calendar rather than a Date.
		event.setUntilCalendar(until);
		event.setTitle("Stand-up");
		event.setCanonicalUID("standup-1@corp.example");
		event.setSummary("Daily stand-up");
		// Together with the interval and the day list, this asks for every second week on Monday
		// and Wednesday, with weeks starting on Monday.
		event.setRecurrenceType("WEEKLY");
		event.setWeekDayList(Arrays.asList(WeekDay.MO, WeekDay.WE));
		event.setInterval(2);
		event.setWeekStartDay(WeekDay.MO);

		EventCalendar calendar = new EventCalendar();
		// The second argument is null here. The third becomes the organizer, written as a mailto:
		// URI.
		byte[] bytes = calendar.createCalendarAsByteArray(event, null, "lead@corp.example");
		net.fortuna.ical4j.model.Calendar parsed = new CalendarBuilder().build(new ByteArrayInputStream(bytes));
		VEvent parsedEvent = (VEvent) parsed.getComponent(Component.VEVENT);
		// The title becomes SUMMARY, while the text given to setSummary ends up in DESCRIPTION.
		assertEquals("Stand-up", parsedEvent.getSummary().getValue());
		assertEquals("standup-1@corp.example", parsedEvent.getUid().getValue());
		assertEquals("mailto:lead@corp.example", parsedEvent.getOrganizer().getValue());
		assertEquals(1767258000000L, parsedEvent.getStartDate().getDate().getTime());
		assertEquals(1767261600000L, parsedEvent.getEndDate().getDate().getTime());
		RRule rule = (RRule) parsedEvent.getProperty(Property.RRULE);
		assertEquals("WEEKLY", rule.getRecur().getFrequency());
		assertEquals(2, rule.getRecur().getInterval());
		assertEquals(Arrays.asList(WeekDay.MO, WeekDay.WE), rule.getRecur().getDayList());
		// The until limit must be written as a date-time, not as a plain date.
		assertTrue(rule.getRecur().getUntil() instanceof DateTime);
		assertEquals("Daily stand-up", parsedEvent.getDescription().getValue());
		// createCalendar returns the ical4j model instead of bytes, and it must hold exactly one
		// VEVENT.
		assertEquals(1, calendar.createCalendar(event, null, "lead@corp.example").getComponents(Component.VEVENT).size());
	}
}
