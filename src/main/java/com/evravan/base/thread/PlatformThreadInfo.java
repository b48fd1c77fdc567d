package com.evravan.base.thread;

import java.io.Serializable;

/**
 * {@link PlatformThreadInfo} wraps the Thread Information and implements
 * Serializable class
 */
public final class PlatformThreadInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4894442070344964789L;
	/*
	 * Fields to hold ThreadInfo
	 */
	private String threadId;
	private String threadInfo;
	private long startTime;
	private String threadClass;
	private int orgId;

	/*
	 * Getter & Setter for ThreadId
	 */
	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	/*
	 * Getter & Setter for ThreadInfo
	 */
	public String getThreadInfo() {
		return threadInfo;
	}

	public void setThreadInfo(String threadInfo) {
		this.threadInfo = threadInfo;
	}

	/*
	 * Getter & Setter for StartTime
	 */
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/*
	 * Getter & Setter for ThreadClass
	 */
	public String getThreadClass() {
		return threadClass;
	}

	public void setThreadClass(String threadClass) {
		this.threadClass = threadClass;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PlatformThreadInfo) {
			// Equality uses threadId alone; threadId must be set before comparing, or this line
			// throws NullPointerException.
			return threadId.equals(((PlatformThreadInfo) obj).getThreadId());
		}
		return false;
	}

	/**
	 * orgId is copied from the PlatformThread that created this entry.
	 */
	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
}
