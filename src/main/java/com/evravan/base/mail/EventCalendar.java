/*
 * Builds an iCalendar with a single event from an EventDocument and writes it out as ICS bytes
 * with ical4j. createCalendarAsByteArray calls createCalendar, which adds the product, version and
 * calendar-scale properties and then the event from createVEvent. createVEvent sets start, end,
 * title, UID, an optional recurrence rule, an optional description and the organizer.
 */
package com.evravan.base.mail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.ParseException;
import java.util.List;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.ValidationException;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

import org.apache.commons.lang.StringUtils;

/**
 * Provides methods to create calendar events as ICS format data.
 */
public final class EventCalendar {

	/**
	 * Creates a simple calendar file as Byte array
	 */
	public byte[] createCalendarAsByteArray(EventDocument eventDocument, String recurrence, String invitee)
			throws IOException, ValidationException, ParseException {
		return createCalendarAsByteArray(createCalendar(eventDocument, recurrence, invitee));
	}

	public byte[] createCalendarAsByteArray(Calendar iCalendar) throws IOException, ValidationException {
		byte[] bytes = null;
		// try-with-resources closes the stream, and the bytes are copied out before it closes.
		try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
			CalendarOutputter outputter = new CalendarOutputter();
			// The outputter writes the calendar as ICS text; this call is where a
			// ValidationException can come from.
			outputter.output(iCalendar, output);
			bytes = output.toByteArray();
		}
		return bytes;
	}

	public Calendar createCalendar(EventDocument eventDocument, String recurrence, String invitee)
			throws ParseException {
		// Create a calendar
		Calendar icsCalendar = new Calendar();
		icsCalendar.getProperties().add(new ProdId("-//Ben Fortuna//iCal4j 1.0//EN"));
		icsCalendar.getProperties().add(Version.VERSION_2_0);
		icsCalendar.getProperties().add(CalScale.GREGORIAN);

		// Add the event
		VEvent vEvent = createVEvent(eventDocument, recurrence, invitee);
		icsCalendar.getComponents().add(vEvent);
		return icsCalendar;
	}

	private VEvent createVEvent(EventDocument eventDocument, String recurrence, String invitee) throws ParseException {
		// Create the event
		net.fortuna.ical4j.model.Date start = new DateTime(eventDocument.getDate().getTime());
		net.fortuna.ical4j.model.Date end = new DateTime(eventDocument.getEndDate().getTime());
		// Start and end come from the document's dates as millisecond timestamps, and the title
		// becomes the event summary.
		VEvent event = new VEvent(start, end, eventDocument.getTitle());
		// Create UID
		Uid uid = new Uid(eventDocument.getCanonicalUID());
		// RRule recurrence
		RRule recurrenceRule = getRecurrenceRule(eventDocument);
		// Only documents with a week-day list get a recurrence rule.
		if (recurrenceRule != null) {
			event.getProperties().add(recurrenceRule);
		}
		// Add UID to an event
		event.getProperties().add(uid);
		// Set description
		if (StringUtils.isNotBlank(eventDocument.getSummary())) {
			event.getProperties().add(new Description(eventDocument.getSummary()));
		}
		// The invitee address becomes the organizer; a value that is not valid URI syntax makes
		// URI.create throw IllegalArgumentException.
		Organizer organizer = new Organizer(URI.create("mailto:" + invitee));
		event.getProperties().add(organizer);
		return event;
	}

	private RRule getRecurrenceRule(EventDocument eventDocument) {
		RRule rrule = null;
		// A null week-day list means a one-off event, and no rule is built.
		if (eventDocument.getWeekDayList() != null) {
			// UNTIL is a DATE-TIME, as DTSTART is
			Recur recur = new Recur(eventDocument.getRecurrenceType(),
					new DateTime(eventDocument.getUntilCalendar().getTime()));
			List<WeekDay> weekDayList = eventDocument.getWeekDayList();
			for (WeekDay weekDay : weekDayList) {
				recur.getDayList().add(weekDay);
			}
			// -1 means no interval was chosen, so the rule has no INTERVAL and repeats every
			// period. For example, a weekly rule with interval 2 on Monday and Wednesday recurs
			// every second week on those days until the until date.
			if (eventDocument.getInterval() != -1) {
				recur.setInterval(eventDocument.getInterval());
			}
			// The week start is taken as the week day's two-letter code from WeekDay.getDay.
			recur.setWeekStartDay(eventDocument.getWeekStartDay().getDay());
			rrule = new RRule(recur);
		}
		return rrule;
	}
}
