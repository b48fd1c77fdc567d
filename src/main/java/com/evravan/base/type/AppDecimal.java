package com.evravan.base.type;

import java.io.Serializable;
import java.util.Objects;

/**
 * {@link AppDecimal} holds a decimal number. It is stored by AppDecimalType and compared by
 * value.
 */
public class AppDecimal implements Serializable {

	private static final long serialVersionUID = 6936593250658742850L;

	private final Double value;

	public AppDecimal(AppDecimal appDecimal) {
		this.value = appDecimal.value;
	}

	public AppDecimal(double value) {
		this.value = value;
	}

	public Double getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AppDecimal && Objects.equals(value, ((AppDecimal) obj).value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}
}
