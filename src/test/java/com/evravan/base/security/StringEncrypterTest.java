/*
 * Round-trips one text through StringEncrypter for every EncryptionType, first with an explicit
 * key and then with the default key. A different key must make decryption throw BaseException. The
 * default key is shown to be TestNode.SERIAL, because text encrypted without a key decrypts under
 * that serial. createNode runs once before every test so that the node exists.
 */
package com.evravan.base.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;
import com.evravan.base.exception.BaseException;

public class StringEncrypterTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestNode.create();
	}

	/**
	 * A 24-character key; aWrongKeyFails uses the same characters in reverse order.
	 */
	private static final String KEY = "0123456789abcdefghijklmn";

	@Test
	public void encryptsAndDecryptsWithAGivenKey() throws BaseException {
		for (EncryptionType type : EncryptionType.values()) {
			String encrypted = StringEncrypter.encrypt("db-secret", KEY, type);
			assertNotEquals("db-secret", encrypted);
			assertEquals("db-secret", StringEncrypter.decrypt(encrypted, KEY, type));
		}
		// The overloads without an EncryptionType also round-trip.
		assertEquals("db-secret", StringEncrypter.decrypt(StringEncrypter.encrypt("db-secret", KEY), KEY));
	}

	@Test
	public void theDefaultKeyIsTheNodesSerialNumber() throws BaseException {
		for (EncryptionType type : EncryptionType.values())
			assertEquals("db-secret", StringEncrypter.decrypt(StringEncrypter.encrypt("db-secret", type), TestNode.SERIAL, type));
		// The single-argument decrypt finds the default key itself, so no key has to be passed
		// back in.
		assertEquals("db-secret", StringEncrypter.decrypt(StringEncrypter.encrypt("db-secret", TestNode.SERIAL)));
	}

	@Test(expected = BaseException.class)
	public void aWrongKeyFails() throws BaseException {
		// The reversed key must raise BaseException, not return other text.
		StringEncrypter.decrypt(StringEncrypter.encrypt("db-secret", KEY), "nmlkjihgfedcba9876543210");
	}
}
