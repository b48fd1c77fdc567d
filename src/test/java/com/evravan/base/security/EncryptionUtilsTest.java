/*
 * Round-trips a list through serialization, with and without a pass key, in EncryptionUtils and
 * ObjectUtils. It checks that a wrong key is refused with BaseException, and that deepClone
 * returns an equal but separate list.
 */
package com.evravan.base.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;
import com.evravan.base.exception.BaseException;

public class EncryptionUtilsTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestNode.create();
	}

	@Test
	public void serializedObjectsComeBackWithTheirKey() throws Exception {
		ArrayList<String> value = new ArrayList<>(Arrays.asList("a", "b"));
		EncryptionUtils encryption = new EncryptionUtils();
		ObjectUtils objects = new ObjectUtils();
		assertEquals(value, encryption.deserializeObjectFromArray(encryption.serializedObjectToArray(value, "pass-key"), "pass-key"));
		// EncryptionUtils bytes made without a key are read back with TestNode.SERIAL, so the node
		// serial acts as the default key.
		assertEquals(value, encryption.deserializeObjectFromArray(encryption.serializedObjectToArray(value), TestNode.SERIAL));
		assertEquals(value, objects.deserializeObjectFromArray(objects.serializedObjectToArray(value, "pass-key"), "pass-key"));
		// ObjectUtils reads unkeyed bytes without any key.
		assertEquals(value, objects.deserializeObjectFromArray(objects.serializedObjectToArray(value)));
		try {
			// Bytes serialized under one key and read with another must throw instead of returning
			// an object.
			encryption.deserializeObjectFromArray(encryption.serializedObjectToArray(value, "pass-key"), "other-key");
			fail("a wrong key gave the object back");
		} catch (BaseException expected) {
			// the padding or the stream is wrong
		}
		Object copy = objects.deepClone(value);
		assertEquals(value, copy);
		// Equal but not the same reference, which shows deepClone builds a new object.
		assertNotSame(value, copy);
	}
}
