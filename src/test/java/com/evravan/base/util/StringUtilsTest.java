/*
 * Pins StringUtils behaviour by example: character checks, lenient parsing, splitting, padding,
 * trimming, replacing, and the tag, pattern and name helpers. Many assertions record edge cases
 * such as blank input, empty pieces, defaults on bad input and missing parameters.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void checks() {
		assertTrue(StringUtils.isEmpty(null));
		// Whitespace alone counts as empty.
		assertTrue(StringUtils.isEmpty("  "));
		assertTrue(StringUtils.isNullOrEmpty(""));
		assertFalse(StringUtils.isNullOrEmpty("x"));
		assertTrue(StringUtils.isAllChar("abc"));
		assertFalse(StringUtils.isAllChar("ab1"));
		assertTrue(StringUtils.isAllCharWithNewLine("ab\ncd"));
		assertFalse(StringUtils.isAllCharWithNewLine("ab\nc1"));
		assertTrue(StringUtils.isAllCharWithSpace("ab cd"));
		assertTrue(StringUtils.isAllCharWithHypen("ab-cd"));
		assertFalse(StringUtils.isAllCharWithHypen("ab-c1"));
		assertTrue(StringUtils.isAllDigit("123"));
		assertTrue(StringUtils.isAllDigitWithNewLine("12\n34"));
		assertFalse(StringUtils.isAllDigitWithNewLine("12\nx4"));
		assertTrue(StringUtils.isAllDigitAndHypen("12-34"));
		// Hyphens are allowed here, but letters are not.
		assertFalse(StringUtils.isAllDigitAndHypen("ab-"));
		assertTrue(StringUtils.containsOnlyAlphaNumeric("ab12"));
		assertTrue(StringUtils.containsDigit("a1"));
		assertTrue(StringUtils.containsChar("1a"));
		assertTrue(StringUtils.contains("abc", "b"));
	}

	@Test
	public void safeParsing() {
		// Unparsable text gives 0 or the default passed in.
		assertEquals(0, StringUtils.parseIntHandleInvalid("x"));
		assertEquals(7, StringUtils.parseIntHandleInvalid("x", 7));
		// Surrounding spaces are trimmed before parsing.
		assertEquals(12L, StringUtils.parseLongHandleInvalid(" 12 ", 0));
		assertEquals(1.5, StringUtils.parseDoubleHandleInvalid("1.5"), 0);
		assertEquals(2.0, StringUtils.parseDoubleHandleInvalid("?", 2.0), 0);
		assertEquals(1234L, StringUtils.generateNumber("1,234", "#,##0"));
		// A failed parse gives null instead of throwing.
		assertNull(StringUtils.generateNumber("abc", "#,##0"));
		assertTrue(StringUtils.isParsable("12", "#"));
		assertFalse(StringUtils.isParsable("x", "#"));
	}

	@Test
	public void splitting() {
		// splitString drops empty pieces, and returns null when every piece is empty.
		assertArrayEquals(new String[] { "a", "b" }, StringUtils.splitString("a,,b", ","));
		assertNull(StringUtils.splitString(",,", ","));
		// splitStringSingle returns ",," whole rather than splitting it.
		assertArrayEquals(new String[] { ",," }, StringUtils.splitStringSingle(",,", ","));
		assertEquals(Arrays.asList("a", "b"), StringUtils.splitStringExplicit("a::b", "::"));
		// splitStringExplicit keeps empty pieces.
		assertEquals(Arrays.asList("a", "", "b"), StringUtils.splitStringExplicit("a,,b", ","));
		// A piece that is not a number becomes 0.
		assertEquals(Arrays.asList(1, 0, 4), StringUtils.splitStringInteger("1::x::4", "::"));
		assertEquals(Arrays.asList("a", "", "b"), StringUtils.getSplitList("a,,b", ","));
		// Only the given delimiter splits; commas inside a piece stay.
		assertEquals(Arrays.asList("k1=a,b", "", "k2=c"), StringUtils.getSplitList("k1=a,b;;k2=c", ";"));
	}

	@Test
	public void paddingTrimmingAndReplacing() {
		assertEquals("007", StringUtils.lpad("7", "0", 3));
		assertEquals("7  ", StringUtils.rpad("7", " ", 3));
		assertEquals("ababab", StringUtils.repeat("ab", 3));
		StringBuilder sb = new StringBuilder("abc");
		// appendAt pads with spaces up to index 5 before appending. Once the text is longer than
		// the index, as with 2, it just appends.
		StringUtils.appendAt(sb, "X", 5);
		assertEquals("abc  X", sb.toString());
		StringUtils.appendAt(sb, "Y", 2);
		assertEquals("abc  XY", sb.toString());
		assertEquals("xx", StringUtils.leftTrim("00xx", '0'));
		assertEquals("xx", StringUtils.rightTrim("xx00", '0'));
		assertEquals("xx", StringUtils.trim("0xx0", '0'));
		assertEquals("120", StringUtils.trimLeadingZeroes("00120"));
		assertEquals("a b", StringUtils.zapExtraSpaces("a    b"));
		assertEquals("a-c-", StringUtils.replace("abcb", "b", "-"));
		// Replacements run in order: a→b gives "bb", then b→c gives "cc".
		assertEquals("cc", StringUtils.replace("ab", new String[] { "a", "b" }, new String[] { "b", "c" }));
		Map<String, Object> params = new HashMap<>();
		params.put("n", "Bo");
		// A parameter missing from the map is replaced by "--".
		assertEquals("Hi Bo, --!", StringUtils.replace("Hi [PARAM_VALUE_n], [PARAM_VALUE_m]!", params));
		assertEquals("a<br>b", StringUtils.replaceWith("a\nb", "\n", "<br>"));
	}

	@Test
	public void matchingTagsAndNames() {
		// The match ignores case, and "*" stands for a character. "AB*" fails against "ABX" when 3
		// is the end argument but passes when it is 2.
		assertTrue(StringUtils.matchPattern("AB*D", "abxd", 0, 3));
		assertFalse(StringUtils.matchPattern("AB*", "ABX", 0, 3));
		assertTrue(StringUtils.matchPattern("AB*", "ABX", 0, 2));
		assertEquals("Hello World", StringUtils.toTitleCase("hello world"));
		assertEquals("ac", StringUtils.stripHTMLTags("a<b>c</b>"));
		// Spaces inside the tag are kept.
		assertEquals(" HTML ", StringUtils.getTagText("<H1> HTML </H1>", "H1"));
		// The text is taken from the first opening tag to the next closing tag, so a stray closing
		// tag in front is skipped.
		assertEquals("b", StringUtils.getTagText("</x>a<x>b</x>", "<x>", "</x>"));
		assertEquals("setName", StringUtils.getSetter("getName"));
		assertEquals("getName", StringUtils.getGetter("setName"));
		// The generated id is 15 characters long.
		assertEquals(15, StringUtils.generateUUID().length());
		assertTrue(StringUtils.toStringOnGet(Arrays.asList("one")).contains("one"));
		// The text includes values reached through getters, such as the reason key of a
		// TransactionMessage.
		assertTrue(StringUtils.toStringOnGet(new TransactionMessage("key.ok", "m")).contains("key.ok_Reason"));
	}
}
