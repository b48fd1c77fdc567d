package com.evravan.base.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import com.evravan.base.exception.BaseException;

public class StringEncrypterTest {

	private static final String KEY = "0123456789abcdefghijklmn";

	@Test
	public void encryptsAndDecryptsWithAGivenKey() throws BaseException {
		for (EncryptionType type : EncryptionType.values()) {
			String encrypted = StringEncrypter.encrypt("db-secret", KEY, type);
			assertNotEquals("db-secret", encrypted);
			assertEquals("db-secret", StringEncrypter.decrypt(encrypted, KEY, type));
		}
		assertEquals("db-secret", StringEncrypter.decrypt(StringEncrypter.encrypt("db-secret", KEY), KEY));
	}

	@Test(expected = BaseException.class)
	public void aWrongKeyFails() throws BaseException {
		StringEncrypter.decrypt(StringEncrypter.encrypt("db-secret", KEY), "nmlkjihgfedcba9876543210");
	}
}
