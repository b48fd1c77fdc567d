package com.evravan.base.type;

import java.io.Serializable;
import java.util.Objects;

/**
 * {@link AppNumber} holds a whole number. It is stored by AppNumberType and compared by
 * value.
 */
public class AppNumber implements Serializable {

	private static final long serialVersionUID = 1186175810423064283L;

	private final Long number;

	public AppNumber(AppNumber appNumber) {
		this.number = appNumber.number;
	}

	public AppNumber(Long number) {
		this.number = number;
	}

	public Long getNumber() {
		return number;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AppNumber && Objects.equals(number, ((AppNumber) obj).number);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(number);
	}
}
