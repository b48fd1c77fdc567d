/*
 * Formats and parses numbers according to a ProfileVO's locale, separators, fraction digits and
 * currency symbol. Separators set on the profile override the US locale's own.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

import com.evravan.appplatform.vo.ProfileVO;

public class NumberUtilsTest {

	@Test
	public void numbersFollowTheProfile() {
		ProfileVO profile = new ProfileVO();
		profile.setUserLocale(Locale.US);
		// Swaps the US separators, so grouping uses "." and decimals use ",".
		profile.setGroupingSeparator(".");
		profile.setDecimalSeparator(",");
		profile.setMinFractionDigit(2);
		profile.setMaxFractionDigit(2);
		profile.setCurrencySymbol("EUR ");
		assertEquals("1.234.567", NumberUtils.intNumberToString(profile, 1234567));
		assertEquals("9.876.543.210", NumberUtils.longNumberToString(profile, 9876543210L));
		assertEquals("1.234,50", NumberUtils.doubleNumberToString(profile, 1234.5));
		profile.setMonetaryDecimalSeparator(",");
		assertEquals("EUR 234,50", NumberUtils.doubleCurrencyToString(profile, 234.5));
		// With two fraction digits, 1234567.891 rounds to ",89".
		assertEquals("EUR 1.234.567,89", NumberUtils.doubleCurrencyToString(profile, 1234567.891));
		profile.setGroupingUsed(false);
		profile.setMaxFractionDigit(3);
		// With grouping off and three digits, 1234.5678 rounds up to 1234,568.
		assertEquals("1234,568", NumberUtils.doubleNumberToString(profile, 1234.5678));

		ProfileVO us = new ProfileVO();
		us.setUserLocale(Locale.US);
		// A profile with only the US locale parses the grouping comma.
		assertEquals(1234L, NumberUtils.stringToNumber(us, "1,234"));
		assertEquals(1234.5, NumberUtils.stringToDecimalNumber(us, "1,234.5").doubleValue(), 0);
		assertEquals(1234.5, NumberUtils.stringToCurrency(us, "1,234.50"), 0);
		// the symbol stands after the amount in Germany
		ProfileVO german = new ProfileVO();
		german.setUserLocale(Locale.GERMANY);
		assertEquals(1234.5, NumberUtils.stringToCurrency(german, "1.234,50"), 0);
	}
}
