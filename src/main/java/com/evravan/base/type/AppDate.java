package com.evravan.base.type;

import java.io.Serializable;
import java.util.Objects;

/**
 * {@link AppDate} holds a date, as epoch milliseconds. It is stored by AppDateType and compared by
 * value.
 */
public class AppDate implements Serializable {

	private static final long serialVersionUID = 5888962137527522198L;

	private final Long time;

	public AppDate(AppDate appDate) {
		this.time = appDate.time;
	}

	public AppDate(long time) {
		this.time = time;
	}

	public Long getTime() {
		return time;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AppDate && Objects.equals(time, ((AppDate) obj).time);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(time);
	}
}
