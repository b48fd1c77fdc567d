package com.evravan.base.util;

import com.evravan.appplatform.vo.ProfileVO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * This class provides the methods to format the numbers
 */
public final class NumberUtils {

	/**
	 * Converts represented string number to number
	 * 
	 * @param userProfile
	 * @param number
	 * @return
	 */
	public static Number stringToNumber(ProfileVO userProfile, String number) {
		return stringToDecimalNumber(userProfile, number);
	}

	/**
	 * Converts represented string number to number
	 * 
	 * @param userProfile
	 * @param number
	 * @return
	 */
	public static Number stringToDecimalNumber(ProfileVO userProfile, String number) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance(userProfile.getUserLocale());

		try {
			return numberFormat.parse(number);
		} catch (ParseException pe) {
			pe.printStackTrace();
			return null;
		}
	}

	/**
	 * Converts represented string currency value to number format
	 * 
	 * @param userProfile
	 * @param number
	 * @return
	 */
	public static Double stringToCurrency(ProfileVO userProfile, String number) {
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(userProfile.getUserLocale());
		try {
			if (number != null) {
				// The locale's prefix and suffix put the currency symbol before or after the amount.
				return decimalFormat.parse(decimalFormat.getPositivePrefix() + number + decimalFormat.getPositiveSuffix()).doubleValue();
			}
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return null;
	}

	/**
	 * Converts integer number to string without decimal representation.
	 * 
	 * @param userProfile
	 * @param number
	 * @return
	 */
	public static String intNumberToString(ProfileVO userProfile, int number) {
		return longNumberToString(userProfile, number);
	}

	/**
	 * Converts long number to string without decimal representation.
	 * 
	 * @param userProfile
	 * @param number
	 * @return
	 */
	public static String longNumberToString(ProfileVO userProfile, long number) {
		NumberFormat numberFormat = getLongNumberFormat(userProfile);
		return numberFormat.format(number);
	}

	/**
	 * Converts double number to string, It represent by decimal number.
	 * 
	 * @param userProfile
	 * @param number
	 * @return
	 */
	public static String doubleNumberToString(ProfileVO userProfile, double number) {
		NumberFormat numberFormat = getDoubleNumberFormat(userProfile);
		return numberFormat.format(number);
	}

	/**
	 * Converts currency value into string
	 * 
	 * @param userProfile
	 * @param currencyValue
	 * @return
	 */
	public static String doubleCurrencyToString(ProfileVO userProfile, double currencyValue) {
		NumberFormat numberFormat = getDoubleCurrencyFormat(userProfile);
		return numberFormat.format(currencyValue);
	}

	/**
	 * Gets the long number format
	 * 
	 * @return
	 */
	private static NumberFormat getLongNumberFormat(ProfileVO userProfile) {
		// A long has no fraction digits, whatever the profile holds; the profile is left unchanged.
		NumberFormat numberFormat = NumberFormat.getNumberInstance(userProfile.getUserLocale());
		DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
		DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

		if (userProfile.getGroupingSeparator() != null)
			decimalFormatSymbols.setGroupingSeparator(userProfile.getGroupingSeparator().charAt(0));

		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

		if (!userProfile.isGroupingUsed())
			decimalFormat.setGroupingUsed(false);

		if (userProfile.getGroupingSize() > 0)
			decimalFormat.setGroupingSize(userProfile.getGroupingSize());
		return decimalFormat;
	}

	/**
	 * Gets the double number format
	 * 
	 * @return
	 */
	private static NumberFormat getDoubleNumberFormat(ProfileVO userProfile) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance(userProfile.getUserLocale());
		DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
		DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

		if (userProfile.getDecimalSeparator() != null)
			decimalFormatSymbols.setDecimalSeparator(userProfile.getDecimalSeparator().charAt(0));
		if (userProfile.getGroupingSeparator() != null)
			decimalFormatSymbols.setGroupingSeparator(userProfile.getGroupingSeparator().charAt(0));

		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

		if (!userProfile.isGroupingUsed())
			decimalFormat.setGroupingUsed(false);

		if (userProfile.getGroupingSize() > 0)
			decimalFormat.setGroupingSize(userProfile.getGroupingSize());
		if (userProfile.getMaxFractionDigit() > 0)
			decimalFormat.setMaximumFractionDigits(userProfile.getMaxFractionDigit());
		if (userProfile.getMinFractionDigit() > 0)
			decimalFormat.setMinimumFractionDigits(userProfile.getMinFractionDigit());
		return decimalFormat;
	}

	/**
	 * Gets the double currency format
	 * 
	 * @return
	 */
	private static NumberFormat getDoubleCurrencyFormat(ProfileVO userProfile) {
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(userProfile.getUserLocale());
		DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
		DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
		decimalFormatSymbols.setCurrencySymbol(userProfile.getCurrencySymbol());

		if (userProfile.getMonetaryDecimalSeparator() != null)
			decimalFormatSymbols.setMonetaryDecimalSeparator(userProfile.getMonetaryDecimalSeparator().charAt(0));
		if (userProfile.getDecimalSeparator() != null)
			decimalFormatSymbols.setDecimalSeparator(userProfile.getDecimalSeparator().charAt(0));
		if (userProfile.getGroupingSeparator() != null) {
			decimalFormatSymbols.setGroupingSeparator(userProfile.getGroupingSeparator().charAt(0));
			// Since Java 15 a currency is grouped by the monetary grouping separator. It is set by
			// name, so this still compiles and loads on Java 8, where the line above serves.
			try {
				DecimalFormatSymbols.class.getMethod("setMonetaryGroupingSeparator", char.class)
						.invoke(decimalFormatSymbols, userProfile.getGroupingSeparator().charAt(0));
			} catch (ReflectiveOperationException e) {
				// Java 8 to 14
			}
		}

		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

		if (!userProfile.isGroupingUsed())
			decimalFormat.setGroupingUsed(false);

		if (userProfile.getGroupingSize() > 0)
			decimalFormat.setGroupingSize(userProfile.getGroupingSize());
		if (userProfile.getMaxFractionDigit() > 0)
			decimalFormat.setMaximumFractionDigits(userProfile.getMaxFractionDigit());
		if (userProfile.getMinFractionDigit() > 0)
			decimalFormat.setMinimumFractionDigits(userProfile.getMinFractionDigit());
		return decimalFormat;
	}
}
