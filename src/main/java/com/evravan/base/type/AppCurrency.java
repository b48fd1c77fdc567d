package com.evravan.base.type;

import java.io.Serializable;
import java.util.Objects;

/**
 * {@link AppCurrency} holds a currency amount. It is stored by AppCurrencyType and compared by
 * value.
 */
public class AppCurrency implements Serializable {

	private static final long serialVersionUID = 7162970829095833206L;

	private final Double value;

	public AppCurrency(AppCurrency appCurrency) {
		this.value = appCurrency.value;
	}

	public AppCurrency(double value) {
		this.value = value;
	}

	public Double getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AppCurrency && Objects.equals(value, ((AppCurrency) obj).value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}
}
