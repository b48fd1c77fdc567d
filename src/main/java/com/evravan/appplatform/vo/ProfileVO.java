package com.evravan.appplatform.vo;

import java.io.Serializable;
import java.util.Locale;

/**
 * {@link ProfileVO} holds the user's number and currency preferences. It is
 * kept in the organization's cache as "PROFILE-" + userId.
 */
public class ProfileVO implements Serializable {

	private static final long serialVersionUID = 1780512298146069913L;

	private Locale userLocale;
	private String groupingSeparator;
	private String decimalSeparator;
	private String monetaryDecimalSeparator;
	private String currencySymbol;
	private int groupingSize;
	private boolean groupingUsed = true;
	private int minFractionDigit;
	private int maxFractionDigit;

	/*
	 * Getter & Setter for UserLocale
	 */
	public Locale getUserLocale() {
		return userLocale;
	}

	public void setUserLocale(Locale userLocale) {
		this.userLocale = userLocale;
	}

	/*
	 * Getter & Setter for GroupingSeparator
	 */
	public String getGroupingSeparator() {
		return groupingSeparator;
	}

	public void setGroupingSeparator(String groupingSeparator) {
		this.groupingSeparator = groupingSeparator;
	}

	/*
	 * Getter & Setter for DecimalSeparator
	 */
	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	/*
	 * Getter & Setter for MonetaryDecimalSeparator
	 */
	public String getMonetaryDecimalSeparator() {
		return monetaryDecimalSeparator;
	}

	public void setMonetaryDecimalSeparator(String monetaryDecimalSeparator) {
		this.monetaryDecimalSeparator = monetaryDecimalSeparator;
	}

	/*
	 * Getter & Setter for CurrencySymbol
	 */
	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	/*
	 * Getter & Setter for GroupingSize
	 */
	public int getGroupingSize() {
		return groupingSize;
	}

	public void setGroupingSize(int groupingSize) {
		this.groupingSize = groupingSize;
	}

	/*
	 * Getter & Setter for GroupingUsed
	 */
	public boolean isGroupingUsed() {
		return groupingUsed;
	}

	public void setGroupingUsed(boolean groupingUsed) {
		this.groupingUsed = groupingUsed;
	}

	/*
	 * Getter & Setter for MinFractionDigit
	 */
	public int getMinFractionDigit() {
		return minFractionDigit;
	}

	public void setMinFractionDigit(int minFractionDigit) {
		this.minFractionDigit = minFractionDigit;
	}

	/*
	 * Getter & Setter for MaxFractionDigit
	 */
	public int getMaxFractionDigit() {
		return maxFractionDigit;
	}

	public void setMaxFractionDigit(int maxFractionDigit) {
		this.maxFractionDigit = maxFractionDigit;
	}
}
