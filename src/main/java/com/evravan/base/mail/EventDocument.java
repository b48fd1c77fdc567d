package com.evravan.base.mail;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.model.WeekDay;

/**
 * {@link EventDocument} holds a calendar event: its start and end, title, UID,
 * summary and recurrence (type such as "WEEKLY", week days, interval, week
 * start day and the date it ends). An interval of -1 means it is not set.
 */
public class EventDocument {

	private Date date;
	private Date endDate;
	private Calendar untilCalendar;
	private String title;
	private String canonicalUID;
	private String summary;
	private String recurrenceType;
	private List<WeekDay> weekDayList;
	private int interval = -1;
	private WeekDay weekStartDay;

	/*
	 * Getter & Setter for Date
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/*
	 * Getter & Setter for EndDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/*
	 * Getter & Setter for UntilCalendar
	 */
	public Calendar getUntilCalendar() {
		return untilCalendar;
	}

	public void setUntilCalendar(Calendar untilCalendar) {
		this.untilCalendar = untilCalendar;
	}

	/*
	 * Getter & Setter for Title
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/*
	 * Getter & Setter for CanonicalUID
	 */
	public String getCanonicalUID() {
		return canonicalUID;
	}

	public void setCanonicalUID(String canonicalUID) {
		this.canonicalUID = canonicalUID;
	}

	/*
	 * Getter & Setter for Summary
	 */
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/*
	 * Getter & Setter for RecurrenceType
	 */
	public String getRecurrenceType() {
		return recurrenceType;
	}

	public void setRecurrenceType(String recurrenceType) {
		this.recurrenceType = recurrenceType;
	}

	/*
	 * Getter & Setter for WeekDayList
	 */
	public List<WeekDay> getWeekDayList() {
		return weekDayList;
	}

	public void setWeekDayList(List<WeekDay> weekDayList) {
		this.weekDayList = weekDayList;
	}

	/*
	 * Getter & Setter for Interval
	 */
	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/*
	 * Getter & Setter for WeekStartDay
	 */
	public WeekDay getWeekStartDay() {
		return weekStartDay;
	}

	public void setWeekStartDay(WeekDay weekStartDay) {
		this.weekStartDay = weekStartDay;
	}
}
