package com.evravan.base.type;

import java.io.Serializable;
import java.util.Objects;

/**
 * {@link AppTimestamp} holds a timestamp, as epoch milliseconds. It is stored by AppTimestampType and compared by
 * value.
 */
public class AppTimestamp implements Serializable {

	private static final long serialVersionUID = 7883821595549105760L;

	private final Long time;

	public AppTimestamp(AppTimestamp appTimestamp) {
		this.time = appTimestamp.time;
	}

	public AppTimestamp(long time) {
		this.time = time;
	}

	public Long getTime() {
		return time;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AppTimestamp && Objects.equals(time, ((AppTimestamp) obj).time);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(time);
	}
}
