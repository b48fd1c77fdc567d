package com.evravan.base.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * This class contains string utilities
 */
public final class StringUtils {

	/**
	 * Read by replace(String, Map) on every call. These fields are public and not final, so
	 * reassigning one changes the placeholder syntax for every caller.
	 */
	public static String TOKEN_NAME = "[PARAM_VALUE_";
    public static String TOKEN_END_CHARACTER = "]";
    public static String NO_VALUE = "--";
	/**
	 * Returns true if the string is null or contains only white space
	 *
	 * @param s
	 * @return
	 */
	public static boolean isEmpty(String s) {
		// Whitespace-only input counts as empty here.
		if(s==null || s.trim().equals(""))
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the string contain only letters (either case), false
	 * otherwise
	 *
	 * @param str
	 * @return
	 */
	public final static boolean isAllChar(String str) {

		if (isNullOrEmpty(str)){
			return false;
		}


		// Surrounding whitespace is trimmed first, so " abc " counts as all letters.
		str = str.trim();
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isLetter(str.charAt(i))
					|| Character.isSpaceChar(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if the string contain only letters (either case) and new-line
	 * false otherwise
	 *
	 * @param str
	 * @return
	 */
	public final static boolean isAllCharWithNewLine(String str) {
		str = str.trim();
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isLetter(str.charAt(i)) && str.charAt(i) != '\n') {
				return false;

			}
		}
		return true;
	}

	/**
	 * Returns true if the string contain only letters (either case) or spaces,
	 * false otherwise
	 *
	 * @param str
	 * @return
	 */
	public final static boolean isAllCharWithSpace(String str) {
		if (isNullOrEmpty(str)){
			return false;
		}
		str = str.trim();

		for (int i = 0; i < str.length(); i++) {
			// Inner spaces are allowed: "ab cd" passes.
			if (!Character.isLetter(str.charAt(i))
					&& (!Character.isSpaceChar(str.charAt(i)))) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Returns true if the string contain only letters (either case) or hypen,
	 * false otherwise
	 *
	 * @param str
	 * @return
	 */
	public final static boolean isAllCharWithHypen(String str) {

		if (isNullOrEmpty(str)){
			return false;
		}
		str = str.trim();
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isLetter(str.charAt(i))
					&& (!Character.isSpaceChar(str.charAt(i)))
					&& str.charAt(i) != '-') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if the string contain only digits (0-9), false otherwise
	 *
	 * @param str
	 * @return
	 */
	public final static boolean isAllDigit(String str) {
		if (isNullOrEmpty(str)){
			return false;
		}
		str = str.trim();
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII Unicode digits, such as Arabic-Indic ones.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if the string contain only digits (0-9) or new-line false
	 * otherwise
	 *
	 * @param str
	 * @return
	 */
	public final static boolean isAllDigitWithNewLine(String str) {
		str = str.trim();
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)) && str.charAt(i) != '\n') {
				return false;
			}
		}
		return true;
	}


	/**
	 * Returns true if the string contain only digits or hyphen,
	 * false otherwise
	 *
	 * @param str
	 * @return
	 */
	public final static boolean isAllDigitAndHypen(String str) {
		str = str.trim();
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)) && str.charAt(i) != '-') {
				return false;
			}
		}
		return true;
	}

	/**
	 *
	 * Returns true if the given string contains no special characters.
	 *
	 * @param str
	 * @return
	 */
	public static boolean containsOnlyAlphaNumeric(String str) {
		/* All Special Characters are considered INVALID */
		if (str.indexOf("~") > -1) {
			return false;
		}
		if (str.indexOf("$") > -1) {
			return false;
		}
		if (str.indexOf("@") > -1) {
			return false;
		}
		if (str.indexOf("!") > -1) {
			return false;
		}
		if (str.indexOf("?") > -1) {
			return false;
		}
		if (str.indexOf("[") > -1) {
			return false;
		}
		if (str.indexOf("]") > -1) {
			return false;
		}
		if (str.indexOf("+") > -1) {
			return false;
		}
		if (str.indexOf("&") > -1) {
			return false;
		}
		if (str.indexOf("{") > -1) {
			return false;
		}
		if (str.indexOf("}") > -1) {
			return false;
		}
		if (str.indexOf("#") > -1) {
			return false;
		}

		if (str.indexOf("(") > -1) {
			return false;
		}
		if (str.indexOf(")") > -1) {
			return false;
		}
		if (str.indexOf("*") > -1) {
			return false;
		}
		if (str.indexOf("=") > -1) {
			return false;
		}
		if (str.indexOf(":") > -1) {
			return false;
		}
		if (str.indexOf("/") > -1) {
			return false;
		}
		if (str.indexOf("%") > -1) {
			return false;
		}
		if (str.indexOf("^") > -1) {
			return false;
		}

		if (str.indexOf("`") > -1) {
			return false;
		}
		if (str.indexOf("-") > -1) {
			return false;
		}

		if (str.indexOf("_") > -1) {
			return false;
		}

		if (str.indexOf("\"") > -1) {
			return false;
		}

		if (str.indexOf("|") > -1) {
			return false;
		}

		if (str.indexOf(";") > -1) {
			return false;
		}

		if (str.indexOf("'") > -1) {
			return false;
		}

		if (str.indexOf("<") > -1) {
			return false;
		}

		if (str.indexOf(">") > -1) {
			return false;
		}

		if (str.indexOf(".") > -1) {
			return false;
		}

		if (str.indexOf(",") > -1) {
			return false;
		}

		if (str.indexOf("\\") > -1) {
			return false;
		}

		else {
			// Only the listed characters fail. Spaces, letters in any script and other unlisted
			// characters pass. str must not be null.
			return true;
		}

	}

	/**
	 *
	 * According to this method if the passed value to this method is null then
	 * the other specified value is sent back.
	 *
	 * @param strTestValue
	 *            Value to test for null.
	 * @param strReturnValue
	 *            What is going to get returned if the input is null.
	 * @return Returns either input if not null or returns the second
	 *         parameter passed in.
	 */
	public static String nvl(String strTestValue, String strReturnValue) {
		if (strTestValue == null) {
			return strReturnValue;
		}
		return strTestValue;
	}

	/**
	 * Returns a nonnull, trimmed string.
	 *
	 * @param strValue
	 * @return
	 */
	public static String nvlTrim(String strValue) {
		return nvl(strValue, "").trim();
	}

	/**
	 *
	 * If the passed object is null the other specified value is returned,
	 * otherwise the string form of the object.
	 *
	 * @param objTestValue
	 *            Value to test for null.
	 * @param strReturnValue
	 *            What is going to get returned if the input is null.
	 * @return the string form of the input, or the second parameter if the
	 *         input is null.
	 */
	public static String nvl(Object objTestValue, String strReturnValue) {
		if (objTestValue == null) {
			return strReturnValue;
		}
		return objTestValue.toString();
	}

	/**
	 *
	 * this method will check wether the passed string value is null or empty
	 * string
	 *
	 * @param strValue
	 *            Value to check for null or empty string.
	 * @return true if the value is null or an empty string, false otherwise.
	 */
	public static boolean isNullOrEmpty(String strValue) {
		if (strValue == null) {
			return true;
		}
		// Only the exact "" counts. A whitespace-only string is not empty here, unlike in
		// isEmpty().
		if ("".trim().equals(strValue)) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * If the passed object is null or empty String it will return the passed
	 * result object.
	 *
	 * @param objValue
	 *            Value to check for null or empty string.
	 * @return Returns either input if a valid string or returns the second
	 *         parameter passed in.
	 */

	public static Object isNullOrEmpty(Object objValue, Object objResult) {
		if (objValue == null) {
			return objResult;
		}
		// A non-String value is returned as is, whatever its toString gives.
		if (!(objValue instanceof String)) {
			return objValue;
		} else {
			if (isNullOrEmpty(objValue + "")) {
				return objResult;
			} else {
				return objValue;
			}
		}
	}

	/**
	 *
	 * Parses an integer safely; invalid, null or empty input gives 0.
	 *
	 * @param strValue
	 *            (possibly) a numeric value or null.
	 *
	 * @return a numeric value or 0 if invalid, null or an empty string.
	 */
	public static int parseIntHandleInvalid(String strValue) {
		try {
			// The value is trimmed first, so " 12 " gives 12. Out-of-range text such as
			// "3000000000" fails to parse and gives 0.
			return Integer.parseInt(nvlTrim(strValue));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 *
	 * Parses an integer safely; invalid, null or empty input gives the
	 * supplied default.
	 *
	 * @param strValue
	 *            (possibly) a numeric value or null.
	 * @return a numeric value or defaultIfInvalid if invalid, null or an empty string.
	 */
	public static int parseIntHandleInvalid(String strValue,int defaultIfInvalid) {
		try {
			return Integer.parseInt(nvlTrim(strValue));
		} catch (Exception e) {
			return defaultIfInvalid;
		}
	}

    public static long parseLongHandleInvalid(String strValue,long defaultIfInvalid) {
        try {
            return Long.parseLong(nvlTrim(strValue));
        } catch (Exception e) {
            return defaultIfInvalid;
        }
    }


	/**
	 *
	 * Returns a parsing safe form or a double. . This method of a double value
	 * or string is empty.
	 *
	 * @param strValue
	 *            (possibly) a double value or null.
	 * @return a double value or 0.0 if null or an empty string.
	 */
	public static double parseDoubleHandleInvalid(String strValue) {
		try {
			return Double.parseDouble(nvlTrim(strValue));
		} catch (Exception e) {
			return 0d;
		}
	}
	/**
	 *
	 * Returns a parsing safe form or a double. . This method of a double value
	 * or string is empty.
	 *
	 * @param strValue
	 *            (possibly) a double value or null.
	 * @return a double value or defaultIfInvalid if invalid, null or an empty string.
	 */
	public static double parseDoubleHandleInvalid(String strValue,double defaultIfInvalid) {
		try {
			return Double.parseDouble(nvlTrim(strValue));
		} catch (Exception e) {
			return defaultIfInvalid;
		}
	}

	public static String[] splitString(String strValues, String strDelimiter) {

		StringTokenizer st = new StringTokenizer(strValues, strDelimiter);
		String[] strReturn = null;
		int i = 0;
		// StringTokenizer skips empty tokens, so "a,,b" gives {"a","b"}. Input with no tokens
		// gives null rather than an empty array.
		if (st.countTokens() < 1) {
			return null;
		}
		strReturn = new String[st.countTokens()];

		while (st.hasMoreTokens()) {
			strReturn[i++] = st.nextToken();
		}
		return strReturn;
	}



	/**
	 *
	 * Tokenizes the string with the given delimiters and returns the tokens.
	 * If there are no tokens, an array of length 1 holding the trimmed input
	 * is returned.
	 *
	 * @param strValues
	 *            string value
	 * @param strDelimiter
	 *            delimiters to tokenize the string with
	 * @return the tokens, or an array of length 1 with the trimmed input
	 */
    public static String[] splitStringSingle(String strValues,
            String strDelimiter) {
        StringTokenizer st = new StringTokenizer(strValues, strDelimiter);
        String[] strReturn = null;
        int i = 0;
        // With no tokens the whole input comes back trimmed: ",," with "," gives {",,"}, and ""
        // gives {""}.
        if (st.countTokens() < 1) {
            strReturn = new String[1];
            strReturn[0] = nvlTrim(strValues);
            return strReturn;
        }
        strReturn = new String[st.countTokens()];

        while (st.hasMoreTokens()) {
            strReturn[i++] = st.nextToken();
        }
        return strReturn;
    }

	/**
	 * Left pad given string with the padder string up to pad_length
	 *
	 * @param strOriginalString
	 *            String which needs to be padded with custom characters
	 * @param length
	 *            The total number of characters the column should contain
	 * @return returns the padded string
	 */
	public static String lpad(String strOriginalString, String strPadString,
			int length) {
		int iPadLength = 0;
		StringBuffer sbTemp = new StringBuffer();

		if (strOriginalString == null) {
			return null;
		}
		if (strPadString == null) {
			// A null pad defaults to a space here, whereas rpad returns the original unpadded.
			strPadString = " ";
		}
		// The pad must be at most one character. An empty pad appends nothing and returns the
		// original. Example: lpad("7", "0", 3) gives "007".
		if (strPadString.length() > 1) {
			return null;
		}
		if (length < 1) {
			return null;
		}
		if (length <= strOriginalString.length()) {
			return strOriginalString;
		} else {
			iPadLength = length - strOriginalString.length();
			for (int i = 0; i < iPadLength; i++) {
				sbTemp.append(strPadString);
			}

			return sbTemp.toString() + strOriginalString;
		}
	}

	/**
	 * Right pad given string with the padder string up to pad_length
	 *
	 * @param strOriginalString
	 *            String which needs to be padded with custom characters
	 * @param length
	 *            The total number of characters the column should contain
	 * @return returns the padded string
	 */
	public static String rpad(String strOriginalString, String strPadString,
			int length) {
		int iPadLength = 0;
		StringBuffer sbTemp = new StringBuffer("");

		if (strOriginalString == null) {
			return null;
		}
		if (strPadString == null) {
			return strOriginalString;
		}
		if (strPadString.length() > 1) {
			return null;
		}
		if (length < 1) {
			return null;
		}
		if (length <= strOriginalString.length()) {
			return strOriginalString;
		} else {
			iPadLength = length - strOriginalString.length();
			for (int i = 0; i < iPadLength; i++) {
				sbTemp.append(strPadString);
			}

			return strOriginalString + sbTemp.toString();
		}
	}

	/**
	 *
	 * This method will repeat the given string that many number of times
	 * specified.
	 *
	 * @param string
	 *            given string to be repeated
	 * @param noOfTimes
	 *            no of times the given string should be repeated
	 * @return repeated string
	 */
	public static String repeat(String string, int noOfTimes) {

		StringBuffer sbTemp = new StringBuffer();

		if (string == null) {
			return string;
		}

		if ("".equals(string)) {
			return string;
		}

		// A count below 1 returns the string once, not an empty string. Example: repeat("ab", 3)
		// gives "ababab".
		if (noOfTimes < 1) {
			return string;
		}

		for (int i = 0; i < noOfTimes; i++) {
			sbTemp.append(string);
		}
		return sbTemp.toString();
	}

	/**
	 * First replaces all special new lines and tab characters with spaces.
	 * Suppress repeated spaces from the string, returning only a single space
	 *
	 * @param strFlat
	 *            in string
	 * @return returns string with new lines and tab characters replaced by
	 *         spaces and suppressed repeating spaces to a single space
	 */
	public static String stripNewLinesAndTabs(String strFlat) {
		char[] c = null;
		char[] ca = null;
		int j = 0;
		boolean suppress = false;
		if (strFlat == null) {
			return strFlat;
		}
		strFlat = strFlat.trim();
		if ("".equals(strFlat)) {
			return strFlat;
		}
		c = strFlat.toCharArray();
		// The output can never be longer than the input, so ca is sized to the input and j counts
		// the characters written.
		ca = new char[strFlat.length()];
		for (int i = 0; i < c.length; i++) {
			switch (c[i]) {
			case ' ':
			case '\t':
			case '\n':
				// A run of spaces, tabs and newlines becomes one space. '\r' is not in the set and
				// is copied as is. Example: "a \t\n b" becomes "a b".
				if (!suppress) {
					ca[j++] = ' ';
					suppress = true;
				}
				break;
			default:
				ca[j++] = c[i];
				suppress = false;
				break;
			}
		}
		strFlat = new String(ca);
		return strFlat.trim(); // also removes the unused '\0' slots at the end
	}

	/**
	 *
	 * This method replaces all '\n' and '\r' with blank spaces.
	 *
	 * @param strNewline
	 *            string containing new lines
	 * @return string with new lines replaced by spaces
	 */
	public static String replaceNewlinesWithSpaces(String strNewline) {
		// Null input becomes "null" by concatenation.
		strNewline = strNewline + "";
		strNewline = strNewline.replace('\r', ' ');
		strNewline = strNewline.replace('\n', ' ');

		return strNewline;
	}

	/**
	 *
	 * This method will replace all '\n' with a string '<BR>'.
	 *
	 * @param strNewline
	 *            string containing new lines
	 * @return if strNewLine = "a\nb\nc\n" then returns "a<BR>b<BR>c<BR>"
	 */
	public static String replaceNewlinesWithBRs(String strNewline) {
		// StringTokenizer skips empty lines, and every line, the last included, gets "<BR>":
		// "a\n\nb" gives "a<BR>b<BR>". A null input becomes "null<BR>".
		StringTokenizer st = new StringTokenizer(strNewline + "", "\n");
		StringBuffer sb = new StringBuffer();
		while (st.hasMoreTokens()) {
			sb.append(st.nextToken() + "<BR>");
		}
		return sb.toString();
	}

	/**
	 *
	 * this method will replace all occurrences (if any) of a given string with
	 * another string specified
	 *
	 * @param strOriginal
	 *            String which will be getting replaced
	 * @param strToBeReplaced
	 *            String which needs to replaced
	 * @param strReplacement
	 *            String which which needs replace with
	 * @return
	 */
	public static String replaceIgnoreEmpty(String strOriginal,
			String strToBeReplaced, String strReplacement) {
		if (strOriginal == null) {
			strOriginal = "";
		}

		if (isNullOrEmpty(strToBeReplaced)) {
			return strOriginal;
		}

		// Unlike replace(), a null or empty replacement leaves the string unchanged instead of
		// deleting the matches.
		if (isNullOrEmpty(strReplacement)) {
			return strOriginal;
		}

		int iStart = 0;
		int iPos = strOriginal.indexOf(strToBeReplaced, iStart);
		while (iPos > -1) {
			strOriginal = strOriginal.substring(0, iPos) + strReplacement
					+ strOriginal.substring(iPos + strToBeReplaced.length());
			// continue after the inserted text so it is not matched again
			iStart = iPos + strReplacement.length();
			iPos = strOriginal.indexOf(strToBeReplaced, iStart);
		}
		return strOriginal;
	}

	/**
	 *
	 * this method will replace all occurrences (if any) of a given string with
	 * another string specified
	 *
	 * @param strOriginal
	 *            String which will be getting replaced
	 * @param strToBeReplaced
	 *            String which needs to replaced
	 * @param strReplacement
	 *            String which which needs replace with
	 * @return
	 */
	public static String replace(String strOriginal, String strToBeReplaced,
			String strReplacement) {
		if (strOriginal == null) {
			strOriginal = "";
		}

		if (isNullOrEmpty(strToBeReplaced)) {
			return strOriginal;
		}

		// A null replacement means matches are deleted: replace("a-b-c", "-", null) gives "abc".
		if (strReplacement == null) {
			strReplacement = "";
		}

		int iStart = 0;
		int iPos = strOriginal.indexOf(strToBeReplaced, iStart);
		while (iPos > -1) {
			strOriginal = strOriginal.substring(0, iPos) + strReplacement
					+ strOriginal.substring(iPos + strToBeReplaced.length());
			// continue after the inserted text so it is not matched again
			iStart = iPos + strReplacement.length();
			iPos = strOriginal.indexOf(strToBeReplaced, iStart);
		}
		return strOriginal;
	}

	/**
	 *
	 * Converts the first letter of each word to upper case and other letters to
	 * lower case in a supplied string
	 *
	 * @param s
	 *            given string
	 * @return Title caseized string for a supplied string
	 */
	public static final String toTitleCase(String s) {

		// s must not be null.
		char[] ca = s.toCharArray();
		boolean changed = false;
		boolean capitalise = true;
		boolean firstCap = true;

		for (int i = 0; i < ca.length; i++) {
			char oldLetter = ca[i];

			// Word characters are those above '/' other than ':' to '?' and ']' to '`'. That
			// covers digits, '@', 'A' to 'Z', '[', '\' and everything from 'a' upward. Any other
			// character ends the word, and the next word character is capitalised.
			if (oldLetter > '/'
					&& (':' > oldLetter || oldLetter > '?')
					&& (']' > oldLetter || oldLetter > '`')) {

				if (capitalise && !firstCap) {
					// After the first word, "the", "of" and "to" stay lower case. The trailing
					// space in the match keeps words such as "theory" or "tone" capitalised, so a
					// final "of" with nothing after it is capitalised too. Example: "the end of
					// it" becomes "The End of It".
					capitalise = !s.substring(i, Math.min(i + 4, s.length()))
							.equalsIgnoreCase("the ")
							&& !s.substring(i, Math.min(i + 3, s.length()))
									.equalsIgnoreCase("of ")
							&& !s.substring(i, Math.min(i + 3, s.length()))
									.equalsIgnoreCase("to ");
				}
				char newLetter = capitalise ? Character.toUpperCase(oldLetter)
						: Character.toLowerCase(oldLetter);

				ca[i] = newLetter;
				changed |= newLetter != oldLetter;
				capitalise = false;
				firstCap = false;
			} else {
				capitalise = true;
			}

		}

		// When no letter changed, the same instance is returned.
		if (changed) {
			s = new String(ca);
		}
		return s;
	}

	/**
	 * formats number into a string
	 *
	 * @param iValue
	 * @param strFormat
	 * @return
	 */
	public static String formatToString(int iValue, String strFormat) {
		// Uses the default locale's symbols. Example: formatToString(5, "000") gives "005".
		DecimalFormat df = new DecimalFormat(strFormat);
		return df.format(iValue);
	}

	/**
	 * formats number into a string
	 *
	 * @param value
	 * @param strFormat
	 * @return
	 */
	public static String formatToString(long value, String strFormat) {
		DecimalFormat df = new DecimalFormat(strFormat);
		return df.format(value);
	}

	/**
	 * formats number into a string
	 *
	 * @param value
	 * @param strFormat
	 * @return
	 */
	public static String formatToString(double value, String strFormat) {
		DecimalFormat df = new DecimalFormat(strFormat);
		return df.format(value);
	}

	/**
	 * this method performs case insensitive match of the given string and
	 * returns the result of match
	 *
	 * @param arg1
	 * @param arg2
	 * @return
	 */
	public static boolean areEqualsIgnoreCase(String arg1, String arg2) {
		// Both sides are null-safe and trimmed, so areEqualsIgnoreCase(null, "  ") is true.
		return (nvlTrim(arg1).equalsIgnoreCase(nvlTrim(arg2)));
	}

	/**
	 * this method peforms case sensitive match of the given string and returns
	 * result of match
	 *
	 * @param arg1
	 * @param arg2
	 * @return
	 */
	public static boolean areEquals(String arg1, String arg2) {
		// null, "" and whitespace-only strings all compare equal.
		return nvlTrim(arg1).equals(nvlTrim(arg2));
	}

	/**
	 * this method returns the state of does given strings do not match. This
	 * returns the ! of areEquals()
	 *
	 * @param arg1
	 * @param arg2
	 * @return
	 */
	public static boolean notEquals(String arg1, String arg2) {
		return !nvlTrim(arg1).equals(nvlTrim(arg2));
	}

	/**
	 *
	 * this method will return null if the a string is null else it will check
	 * if a string is not null it will trim and return that string
	 *
	 * @param string
	 *            string to be checked
	 * @return if string null than returns null else trimmed string
	 */
	public static String checkNullAndTrim(String string) {
		if (string == null) {
			return string;
		}
		return string.trim();
	}

	/**
	 *
	 * this method will trim the given string from left if any character
	 * matching replaceChar is encountered
	 *
	 * @param string
	 *            string to be trimmed from left
	 * @param replaceChar
	 *            the character to be eliminated
	 * @return string trimmed from left
	 */
	public static String leftTrim(String string, char replaceChar) {
		if (string == null) {
			return string;
		}
		int length = string.length();
		int index = 0;
		for (int i = 0; i <= length - 1; i++) {
			if (string.charAt(i) == replaceChar) {
				index++;
			} else {
				break;
			}
		}

		// If every character matches, the result is "".
		return string.substring(index);
	}

	/**
	 *
	 * this method will trim the given string from left if any character in the
	 * given replaceChars array is encountered
	 *
	 * @param string
	 *            string to be trimmed from left
	 * @param replaceChar
	 *            the character to be eliminated
	 * @return string trimmed from left
	 */
	public static String leftTrim(String string, char[] replaceChar) {
		if (string == null) {
			return string;
		}
		int length = string.length();
		int index = 0;
		for (int i = 0; i <= length - 1; i++) {
			if (isCharPresent(string.charAt(i), replaceChar)) {
				index++;
			} else {
				break;
			}
		}

		return string.substring(index);
	}

	/**
	 *
	 * this method will trim the given string from right if any character
	 * matching replaceChar is encountered
	 *
	 * @param string
	 *            string to be trimmed from right
	 * @param replaceChar
	 *            the character to be eliminated
	 * @return string trimmed from right
	 */
	public static String rightTrim(String string, char replaceChar) {
		if (string == null) {
			return string;
		}
		int length = string.length();
		int index = length;
		for (int i = length - 1; i >= 0; i--) {
			if (string.charAt(i) == replaceChar) {
				index--;
			} else {
				break;
			}
		}
		return string.substring(0, index);
	}

	/**
	 *
	 * this method will trim the given string from right if any character in the
	 * given replaceChars array is encountered
	 *
	 * @param string
	 *            string to be trimmed from right
	 * @param replaceChar
	 *            the character to be eliminated
	 * @return string trimmed from right
	 */
	public static String rightTrim(String string, char[] replaceChar) {
		if (string == null) {
			return string;
		}
		int length = string.length();
		int index = length;
		for (int i = length - 1; i >= 0; i--) {
			if (isCharPresent(string.charAt(i), replaceChar)) {
				index--;
			} else {
				break;
			}
		}
		return string.substring(0, index);
	}

	/**
	 * this method finds if the given character is present in the character
	 * array
	 *
	 * @param c
	 * @param replaceChar
	 * @return
	 */
	private static boolean isCharPresent(char c, char[] replaceChar) {
		// An empty array matches nothing, so nothing is trimmed; a null array throws.
		for (int i = 0; i < replaceChar.length; i++) {
			if (c == replaceChar[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * this method will trim the given character from both ends of the string
	 *
	 * @param string
	 *            string that needs to be trimmed
	 * @param replaceChar
	 *            the character to be eliminated
	 * @return returns the leftTrimmed as well as rightTrimmed string
	 */
	public static String trim(String string, char replaceChar) {
		return rightTrim(leftTrim(string, replaceChar), replaceChar);
	}

	/**
	 *
	 * this method will trim the given characters from both ends of the string
	 *
	 * @param string
	 *            string that needs to be trimmed
	 * @param replaceChar
	 *            the characters to be eliminated
	 * @return returns the leftTrimmed as well as rightTrimmed string
	 */
	public static String trim(String string, char[] replaceChar) {
		return rightTrim(leftTrim(string, replaceChar), replaceChar);
	}

	/**
	 * trims the given string of any new lines and spaces
	 *
	 * @param string
	 * @return
	 */
	public static String trimNewLinesAndSpaces(String string) {
		char[] replaceChar = new char[3];
		replaceChar[0] = '\n';
		replaceChar[1] = '\r';
		replaceChar[2] = ' ';
		// Only '\n', '\r' and ' ' are removed; tabs stay.
		return rightTrim(leftTrim(string, replaceChar), replaceChar);
	}

	/**
	 * Trims the leading replaceChar characters from a string; if nothing is
	 * left, the replaceChar itself is returned
	 *
	 * @param string
	 * @return
	 */
	public static String trimLeadingChars(String string, char replaceChar) {
		String strReturn = leftTrim(string, replaceChar);
		// When nothing is left, for example "000" with '0' or a null string, the result is
		// replaceChar itself.
		if (isNullOrEmpty(strReturn)) {
			strReturn = replaceChar + "";
		}
		return strReturn;
	}

	/**
	 * Trims the leading zeroes from a string
	 *
	 * @param string
	 * @return
	 */
	public static String trimLeadingZeroes(String string) {
		if (isNullOrEmpty(string)) {
			return string;
		}
		String strLT = leftTrim(string, '0');
		// Input made only of zeros keeps one: "000" gives "0", while "0042" gives "42".
		if (string.charAt(string.length() - 1) == '0') {
			if ("".equals(strLT)) {
				return "0";
			} else {
				return strLT;
			}
		} else {
			return strLT;
		}
	}

	/**
	 * converts the given string to upper case
	 *
	 * @param string
	 * @return
	 */
	public static String toUpperCase(String string) {
		// Trimmed, with null giving "", then upper-cased in the default locale.
		return nvlTrim(string).toUpperCase();
	}

	/**
	 * Returns true if the string is not empty
	 *
	 * @param string
	 * @return
	 */
	public static boolean isNotEmpty(String string) {
		return !isNullOrEmpty(string);

	}

	/**
	 * checks if any single character of the given string equals the
	 * specified subString
	 *
	 * @param string
	 * @param subString
	 * @return
	 */
	public static boolean contains(String string, String subString) {
		int iSize = string.length();
		for (int iCtr = 0; iCtr < iSize; iCtr++) {
			// areEquals trims both sides, so a space in string matches an empty or null subString.
			// A subString whose trimmed length exceeds one never matches.
			if (areEquals(string.substring(iCtr, iCtr + 1), subString)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * returns the position of the first single character of the given string
	 * that equals the subString, or -1
	 *
	 * @param string
	 * @param subString
	 * @return
	 */
	public static int positionOf(String string, String subString) {
		int iSize = string.length();
		for (int iCtr = 0; iCtr < iSize; iCtr++) {
			if (areEquals(string.substring(iCtr, iCtr + 1), subString)) {
				return iCtr;
			}
		}
		return -1;
	}

	/**
	 * converts multiple spaces into a single space
	 *
	 * @param strWithSpaces
	 * @return
	 */
	public static String zapExtraSpaces(String strWithSpaces) {
		strWithSpaces = nvl(strWithSpaces, "");
		StringTokenizer st = new StringTokenizer(strWithSpaces, " ");
		StringBuffer sb = new StringBuffer();
		while (st.hasMoreTokens()) {
			sb.append(trim(st.nextToken(), ' ') + " ");
		}
		// Tokens are rejoined with one space each, and the final trim drops the trailing space and
		// any '\0'. Example: "  a   b " gives "a b"; null gives "".
		return trim(sb.toString(), new char[] { '\0', ' ' });
	}

	/**
	 * Returns true if the string contains at least one digit.
	 *
	 * @param strValue
	 * @return
	 */
	public static boolean containsDigit(String strValue) {

		if (isNullOrEmpty(strValue)){
			return false;
		}
		int iSize = strValue.length();
		char ch = ' ';
		for (int iCount = 0; iCount < iSize; iCount++) {
			ch = strValue.charAt(iCount);
			if (Character.isDigit(ch)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the two strings; when they differ and either one is empty,
	 * the sign of the result is reversed.
	 *
	 * @param strSource
	 * @param strDest
	 * @return
	 */
	public static int compareIgnoreBlank(String strSource, String strDest) {
		// Example: compareIgnoreBlank("", "a") gets -1 from compareTo, flipped to 1, so an empty
		// string sorts after non-empty ones. Only the exact "" counts as empty here, and null
		// arguments throw.
		int iComp = strSource.toString().compareTo(strDest.toString());
		if (iComp == 0) {
			return iComp;
		}
		if (isNullOrEmpty(strSource.toString())) {
			iComp = -iComp;
			return iComp;
		}
		if (isNullOrEmpty(strDest.toString())) {
			iComp = -iComp;
			return iComp;
		}
		return iComp;
	}

	/**
	 *
	 * checks if given string contains a non-digit character
	 */
	public static boolean containsChar(String strValue) {

		if (isNullOrEmpty(strValue)){
			return false;
		}
		int iSize = strValue.length();
		char ch = ' ';
		for (int iCount = 0; iCount < iSize; iCount++) {
			ch = strValue.charAt(iCount);
			if (!Character.isDigit(ch)) {
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * this method will convert a string into a number using the format
	 * specified in the method parameters of decimalFormat constructor
	 *
	 * @param strText
	 * @param strFormat
	 * @return
	 */
	public static Number generateNumber(String strText, String strFormat) {

		DecimalFormat df = new DecimalFormat(strFormat);
		try {
			// DecimalFormat.parse reads as much of the text as it can and ignores the rest, so
			// "12abc" gives 12. The result is a Long when the value fits, else a Double. Null or
			// unparseable text gives null.
			return df.parse(strText);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 *
	 * this method will try to parse a string based on the format defined in the
	 * decimalFormat constructor parameters
	 *
	 * @param strText
	 * @param strFormat
	 * @return
	 */
	public static boolean isParsable(String strText, String strFormat) {
		DecimalFormat df = new DecimalFormat(strFormat);
		try {
			// Because of the same partial parse, "12abc" counts as parsable.
			df.parse(strText);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Strips the HTML Tags.
	 *
	 * @param strHTML
	 * @return
	 */
	public static String stripHTMLTags(String strHTML) {

		int iIndex = 0;
		String strTemp = "";
		StringBuffer strResult = null;
		StringTokenizer tok = null;

		strResult = new StringBuffer(strHTML.length());
		// The text is split at '<', and each piece loses everything up to its first '>'. Example:
		// "a<b>c</b>" gives the pieces "a", "b>c" and "/b>", leaving "ac".
		tok = new StringTokenizer(strHTML, "<");
		while (tok.hasMoreTokens()) {
			strTemp = tok.nextToken();

			iIndex = strTemp.indexOf(">");
			if (iIndex != -1) {
				strResult.append(strTemp.substring(iIndex + 1, strTemp.length()));
			} else {
				strResult.append(strTemp);
			}
		}
		return strResult.toString();
	}

	/**
	 * from a given text, find the content between a start and end tag. Makes it
	 * easy to find say some text within some HTML tags. Ex: getTagText("<H1>
	 * HTML Examples </H1>", "<H1>", "</H1>") would return "HTML Examples".
	 *
	 * @param strText
	 * @param strStartTag
	 * @param strEndTag
	 * @return
	 */
	public static String getTagText(String strText, String strStartTag,
			String strEndTag) {
		strText = strText + "";
		int iStartPos = strText.indexOf(strStartTag);
		if (iStartPos < 0) {
			return "";
		}

		int iEndPos = strText.indexOf(strEndTag, iStartPos + strStartTag.length());
		if (iEndPos < 0) {
			return "";
		}
		return strText.substring(iStartPos + strStartTag.length(), iEndPos);
	}

	/**
	 * get the text between the tags &lt;strTag&gt; and &lt;/strTag&gt;,
	 * say between &lt;ABC&gt; and &lt;/ABC&gt;
	 *
	 * @param strText
	 * @param strTag
	 * @return
	 */
	public static String getTagText(String strText, String strTag) {
		return getTagText(strText, "<" + strTag + ">", "</" + strTag + ">");
	}

	/**
	 * Based on a Java Bean naming convention, given a getter it tries
	 * invert to obtain the setter.
	 *
	 * @param strGetter
	 * @return
	 */
	public static String getSetter(String strGetter) {
		if (strGetter == null || strGetter.trim().length() < 1) {
			return "";
		} else if (strGetter.length() < 3) {
			return "set" + strGetter.substring(0, 1).toUpperCase()
					+ strGetter.substring(1);
		} else if ("get".equals(strGetter.substring(0, 3))) {
			// Example: "getName" gives "setName". Names under three characters, such as "id", just
			// get "set" and a capital: "setId".
			return "set" + strGetter.substring(3, 4).toUpperCase()
					+ strGetter.substring(4);
		} else {
			return "set" + strGetter.substring(0, 1).toUpperCase()
					+ strGetter.substring(1);
		}
	}

	/**
	 * Based on a java bean naming convention, given a setter it tries to obtain
	 * the getter
	 *
	 * @param strGetter
	 * @return
	 */
	public static String getGetter(String strGetter) {

		if (strGetter == null || strGetter.trim().length() < 1) {
			return "";
		} else if (strGetter.length() < 3) {
			return "get" + strGetter.substring(0, 1).toUpperCase()
					+ strGetter.substring(1);
		} else if ("get".equals(strGetter.substring(0, 3))) {
			// A name that already starts with "get" is returned unchanged.
			return strGetter;
		} else if ("set".equals(strGetter.substring(0, 3))) {
			return "get" + strGetter.substring(3, 4).toUpperCase()
					+ strGetter.substring(4);
		} else {
			return "get" + strGetter.substring(0, 1).toUpperCase()
					+ strGetter.substring(1);
		}
	}

	/**
	 *
	 * Splits the string at each occurrence of the delimiter, keeping empty
	 * pieces, and returns the pieces as a List. After each piece the search
	 * continues past the delimiter.
	 *
	 * @param strUnformatted
	 * @param strDelimiter
	 * @return
	 */
	public static List<String> splitStringExplicit(String strUnformatted,
			String strDelimiter) {
		// Concatenation turns a null input into the text "null".
		strUnformatted = strUnformatted + "";
		List<String> lstResult = new ArrayList<String>();

		int iStart = 0;
		int iPos = strUnformatted.indexOf(strDelimiter, iStart);
		String strPiece = "";
		// Empty pieces are kept: "a,,b" with "," gives "a", "" and "b".
		while (iPos > -1) {
			strPiece = strUnformatted.substring(iStart, iPos);
			lstResult.add(strPiece);

			iStart = iPos + strDelimiter.length();
			iPos = strUnformatted.indexOf(strDelimiter, iStart);
		}
		// A trailing delimiter adds no final empty piece: "a," gives only "a".
		if (iStart < strUnformatted.length()) {
			lstResult.add(strUnformatted.substring(iStart));
		}

		return lstResult;
	}

	public static List<Integer> splitStringInteger(String strUnformatted,
			String strDelimiter) {
		strUnformatted = strUnformatted + "";
		List<Integer> lstResult = new ArrayList<Integer>();

		int iStart = 0;
		int iPos = strUnformatted.indexOf(strDelimiter, iStart);
		String strPiece = "";
		while (iPos > -1) {
			strPiece = strUnformatted.substring(iStart, iPos);
			// Each piece goes through parseIntHandleInvalid, so empty or non-numeric pieces become
			// 0: "1,,x,4" gives 1, 0, 0, 4.
			lstResult.add(new Integer(
					StringUtils.parseIntHandleInvalid(strPiece)));

			iStart = iPos + strDelimiter.length();
			iPos = strUnformatted.indexOf(strDelimiter, iStart);
		}
		if (iStart < strUnformatted.length()) {

			lstResult.add(new Integer(StringUtils.parseIntHandleInvalid(strUnformatted
					.substring(iStart))));
		}

		return lstResult;
	}

	/**
	 *
	 * Remove a String from the end of a StringBuffer. This updates the
	 * StringBuffer directly instead of requiring the caller to use
	 * subString().<br>
	 * <br>
	 * Typical use case where this is helpful is when building up a comma
	 * delimited list of stuff.
	 * <p>
	 * For example:
	 * <p>
	 * StringBuffer sb2 = new StringBuffer();<br>
	 * for(int i=0;i&lt;3;i++){<br>
	 * sb2.append(i);<br>
	 * sb2.append(", ");<br>
	 * }<br>
	 * StringUtils.removeFromEnd( sb2, ", " );<br>
	 * System.out.println( sb2 );
	 * <p>
	 * Outputs: 0, 1, 2
	 * <p>
	 *
	 * @param sb
	 * @param strEndText
	 */
	public static void removeFromEnd(StringBuffer sb, String strEndText) {
		// The strict > leaves a buffer that equals strEndText untouched: ", " stays ", ".
		if ((sb.length() > strEndText.length())
				&& (strEndText.equals(sb.substring(sb.length()
						- strEndText.length())))) {
			sb.delete(sb.length() - strEndText.length(), sb.length());
		}
	}

	/**
	 *
	 * common algorithm to match pattern of trainId.<br>
	 * <b> accepts following wild characters</b><br>
	 * <ul>
	 * <li>* - any character on that position</li>
	 * </ul>
	 *
	 * @param strPattern
	 * @param strText
	 * @param startChar
	 * @param endChar
	 * @return
	 */
	public static boolean matchPattern(String strPattern, String strText,
			int startChar, int endChar) {
		if (strPattern == null || strPattern.length() < endChar + 1) {
			return false;
		}
		if (strText == null || strText.length() < endChar + 1) {
			return false;
		}
		if (endChar < 0) {
			return false;
		}
		/* there is an exact match with the pattern */ if (strText.equals(strPattern)) {
			return true;
		}
		/* char array of the strPattern */ char[] cPattern = strPattern.toUpperCase().toCharArray();
		/* char array of the strText */ char[] cTrainId = strText.toUpperCase().toCharArray();

		/* gives true when character matches */ boolean isMatch;

		// Positions startChar to endChar are compared inclusively after upper-casing, and '*' in
		// the pattern accepts any character at that position. Example: pattern "AB*D" and text
		// "abxd" over 0 to 3 match.
		for (int i = startChar; i <= endChar; i++) {
			/* checks the wildcard case */ if (cPattern[i] == '*') {
				isMatch = true;
			} else if (cPattern[i] == cTrainId[i]) {
				/* checks the exact character match */ isMatch = true;
			} else {
				isMatch = false;
			}
			/* based on the earlier step we decide to fail or proceed */ if (!isMatch) {
				return false;
			}
		}
		return true;
	}

	/**
	 *
	 * this method will append text based on the position specified
	 *
	 * @param sb
	 * @param text
	 * @param position
	 */
	public static void appendAt(StringBuilder sb, String text, int position) {
		int currentTextLength = sb.length();
		if (currentTextLength > position) {
			position = currentTextLength;
		}
		// Example: with a builder of length 3 and position 10, seven spaces go in before the text.
		int spaces = position - currentTextLength;
		// repeat gives the string once for a count below 1, so no spaces go in then.
		if (spaces > 0) {
			sb.append(repeat(" ", spaces));
		}
		sb.append(text);
	}

	/**
	 * This method will replace all occurrences of a given string
	 * pattern.
	 *
	 * @param sourceStr
	 * @param oldStr
	 * @param newStr
	 * @return
	 */
	public static String replaceWith(String sourceStr, String oldStr,
			String newStr) {
		String returnValue;
		if (newStr == null){
			newStr = "";
		}
		StringBuffer sb = new StringBuffer();
		// Recurses once per occurrence, so the stack depth grows with the number of matches.
		// oldStr must be non-empty: an empty one matches at 0 and recurses on the same string
		// without end. Example: replaceWith("a.b.c", ".", "-") gives "a-b-c".
		int startSub = sourceStr.indexOf(oldStr);
		if (startSub >= 0) {
			String rtStr = replaceWith(sourceStr.substring(startSub
					+ oldStr.length(), sourceStr.length()), oldStr, newStr);
			sb.append(sourceStr.substring(0, startSub));
			sb.append(newStr);
			sb.append(rtStr);
			returnValue = sb.toString();
		} else {
			returnValue = sourceStr;
		}
		return returnValue;
	}

	public static String generateUUID(){
	  	// Gives 15 characters drawn from letters and digits using SecureRandom; the result is not
	  	// in UUID format.
	  	return RandomStringUtils.random(15, 0, 0, true, true, null, new SecureRandom());
	}


	/**
	 * Lists, maps, arrays and strings are printed directly. Any other object has each public
	 * no-argument get or is method called, including getClass from Object, in the order getMethods
	 * returns, which is unspecified. Only the top object's getters are read; nested values that
	 * are not lists, maps or arrays print through toString.
	 */
	public static final String toStringOnGet(Object obj) {
		StringBuffer sb = new StringBuffer(500);

        if (obj == null) {
            sb.append(" value is null.\n");
            return (sb.toString());
        }

        if (obj instanceof java.util.List) {
        	sb.append(" (list)\n");
        	handleList(obj, sb);
        	return (sb.toString());

        }

        if (obj instanceof java.util.Map) {
            sb.append(" (map)\n");
            handleMap(obj, sb);
            return (sb.toString());
        }

        if (obj instanceof java.lang.String) {
            handleString((String) obj, sb);
            return (sb.toString());
        }

        Class objClass = obj.getClass();
        if (objClass.isArray()) {
            sb.append(" (array)\n");
            handleArray(obj, sb);
            return (sb.toString());
        }

        sb.append(" (");
        sb.append(objClass.getName());
        sb.append(") \n");
        Method[] methods = objClass.getMethods();

        for (int i = 0; i < methods.length; i++) {
        	String methodName = methods[i].getName();
            boolean getMethod =  methodName.startsWith("get");
            boolean isMethod = methodName.startsWith("is");

            if ( getMethod || isMethod) {
    			/* Skip if this method has any parameters. */
                if (methods[i].getParameterTypes().length != 0){
                	continue;
                }

                if (getMethod) {
    				/* Remove 'get' string.*/
                    sb.append(StringUtils.lowerCaseFirst(methodName.substring(3)));
                }
                else if (isMethod) {
    				/* Remove 'is' string.*/
                    sb.append(StringUtils.lowerCaseFirst(methodName.substring(2)));
                }

                Object value = null;
                try {
                    value = methods[i].invoke( obj );
                    handleObject(value, sb);
                }
                catch (Exception e) {
                    // A getter that throws writes the exception into the output, and the remaining
                    // getters are still read.
                    sb.append(e);
                    sb.append("\n");
                }
            }
        }
        return (sb.toString());
    }

	/**
	 * Handles arrays, lists, maps, strings, everything else.
	 *
	 * @param value The object from which information is needed.
	 * @param sb
	 */
    private static void handleObject(Object value, StringBuffer sb){
    	if (value == null) {
            sb.append(" value is null.\n");
            return;
    	}

        if (value instanceof java.util.List) {
            sb.append(" (list)\n");
            handleList(value, sb);
            return;
        }

        if (value instanceof java.util.Map) {
        	sb.append(" (map)\n");
        	handleMap(value, sb);
            return;
        }

        if (value instanceof java.lang.String) {
            //"=" done in handleString()
            handleString((String) value, sb);
            return;
        }

        Class thisClass = value.getClass();
        if (thisClass.isArray()) {
            sb.append(" (array)\n");
            handleArray(value, sb);
        }
        else {
            sb.append(" = ");
            sb.append(value.toString());
            sb.append("\n");
        }
	}


    /**
     * This method prints all values that are contained within an array.
     *
     * @param obj The object from which information is needed.
     * @param sb
     */
    private final static void handleArray(Object obj, StringBuffer sb){
        // Array.get boxes primitive elements, so int[] and arrays of arrays are walked too.
        for (int j = 0; j < Array.getLength(obj); j++) {
            Object value = null;
            value = Array.get(obj, j);
            /* Handles the case of walking arrays of arrays. */
            handleObject(value, sb);
        }
    }

    /**
     * Handles the case of a list object.
     * This method prints all members of the given list.
     *
     * @param obj
     * @param sb
     */
	private final static void handleList(Object obj, StringBuffer sb){
		List<Object> list = (List) obj;
		Iterator it = list.iterator();
	    while (it.hasNext()) {
	        handleObject(it.next(), sb);
	    }
	}

    /**
     * Handles the case of a map object.<br>
     * This method prints all keys and values of the given map.
     *
     * @param obj
     * @param sb
     */
    private final static void handleMap(Object obj, StringBuffer sb){
    	Map map = (Map) obj;
        Set keys = map.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            /* fetch the key */
            Object key = it.next();
            sb.append("Key: \n");
            handleObject(key, sb);
            /* fetch the value */
            Object value = map.get(key);
            sb.append("Value: \n");
            handleObject(value, sb);
         }
    }

    /**
     * This method prints the given string, noting empty and white space only
     * values.
     * @param value The string from which information is needed.
     * @param sb
     */
    private static final void handleString (String value, StringBuffer sb){
    	//Output exactly what is inside the string, empty spaces and the like.
        sb.append(" = ");

    	if( value.equals("") == true){
    		sb.append(" (empty string)\n");
    	}
    	else if( value.trim().length() == 0){
    		// Example: "   " prints as " =  (3 white space characters)".
    		sb.append(" (" + value.length()+ " white space characters)\n");
    	}
    	else{
    		sb.append(value);
    		sb.append("\n");
    	}
    }

    private static String lowerCaseFirst(String original) {
		// An empty name yields null, which StringBuffer.append writes as "null".
		if (original == null || original.length() == 0) {
			return null;
		}

		return original.substring(0, 1).toLowerCase() + original.substring(1);
	}

    /**
     * Splits the string on the given delimiter after replacing each "," with
     * ", ", and returns the trimmed tokens.
     *
     * @param splitString
     * @param delimiter
     * @return
     */
    public static List<String> getSplitList(String splitString, String delimiter) {
        List<String> stringList = new ArrayList();
        // A null string or delimiter gives an empty list, never null.
        if (splitString == null) {
            return stringList;
        }
        if (delimiter == null) {
            return stringList;
        }
        // Adding a space after each delimiter before tokenizing keeps a field that sits between two
        // adjacent delimiters. With delimiter ",", "a,,b" becomes "a, , b" and yields "a", "" and "b"
        // after trimming; StringTokenizer alone would skip the empty field.
        splitString = replaceWith(splitString, delimiter, delimiter + " ");
        StringTokenizer tokenizer = new StringTokenizer(splitString, delimiter);
        String s = new String();
        while (tokenizer.hasMoreTokens()) {
            s = tokenizer.nextToken();
            s = s.trim();
            stringList.add(s);
        }
        return stringList;
    }

    /**
     * It cannot replace an empty string
     *
     * @param in
     * @param replaceWhat
     * @param replaceWith
     * @return
     */
    public static String replace(String in, String[] replaceWhat, String[] replaceWith) {
        StringBuffer sb = null;
        int idxStart = 0;
        int idxEnd = -1;

        // Pairs are applied in order, each to the output of the one before. Example: "ab" with
        // replaceWhat {"a","b"} and replaceWith {"b","c"} becomes "bb" and then "cc".
        for (int i = 0; i < replaceWhat.length; i++) {
                sb = new StringBuffer();
                // An empty entry in replaceWhat matches at idxStart every time without advancing
                // it, so the loop never ends. Entries must be non-empty, and replaceWith must be
                // at least as long as replaceWhat.
                while ((idxEnd = in.indexOf(replaceWhat[i], idxStart)) != -1) {
                        sb.append(in.substring(idxStart, idxEnd));
                        sb.append(replaceWith[i]);
                        idxStart = idxEnd + replaceWhat[i].length();
                }
                sb.append(in.substring(idxStart));
                in =  sb.toString();
                // Reset so that the next pair scans the rebuilt string from its start.
                idxStart = 0;
                idxEnd = -1;
        }
        return in;
    }


    /**
     * Replaces every TOKEN_NAME ... TOKEN_END_CHARACTER placeholder with the value mapped to its
     * name in params. A key that is absent or maps to null gives NO_VALUE. Example: "Hi
     * [PARAM_VALUE_n]!" with n mapped to "Bo" gives "Hi Bo!". Values are appended through their
     * string form.
     */
    public static String replace(String in, Map params){

        StringBuffer sb = new StringBuffer();
        int tokenLength = TOKEN_NAME.length();
        int startTokenIdx =0;
        int endTokenIdx = 0;
        String token = null;
        boolean canContinue = true;
        while(canContinue){
            // Each pass cuts the consumed text off the front, so the search always starts at 0. A
            // value that itself contains the prefix goes to sb, not to in, so it is never expanded
            // again.
            startTokenIdx = in.indexOf(TOKEN_NAME);
            if(startTokenIdx == -1){
                sb.append(in);
                canContinue = false;
                continue;
            }
            // The +1 moves past TOKEN_END_CHARACTER, so the token is the text between the prefix
            // and the bracket, and the rest resumes after the bracket. Example: in
            // "a[PARAM_VALUE_x]b" the prefix starts at 1 and "]" is at 15, so endTokenIdx is 16
            // and token is "x". A prefix with no closing bracket gives endTokenIdx 0, and the
            // substring below throws.
            endTokenIdx = in.indexOf(TOKEN_END_CHARACTER, startTokenIdx + tokenLength) + 1;
            token = in.substring(startTokenIdx + tokenLength, endTokenIdx - 1);

            sb.append(in.substring(0, startTokenIdx));

            Object value = params.get(token);
            if(value != null){
                sb.append(value);
            }else{
                sb.append(NO_VALUE);
            }
            in = in.substring(endTokenIdx);
        }
        return sb.toString();
    }


}
