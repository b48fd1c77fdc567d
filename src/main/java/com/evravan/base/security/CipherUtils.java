/*
 * Both public methods build a new Cipher through getCipher on every call and run the whole text
 * through one doFinal, so no state is shared between calls. encrypt goes from text to UTF-8 bytes
 * to cipher bytes to Base64. decrypt walks the same path backwards. A key or algorithm other than
 * the one used to encrypt makes doFinal fail or give different text.
 */
package com.evravan.base.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * This class encrypts and decrypts text with DES or DESede. The key is built
 * from the UTF-8 bytes of the key text (at least 8 bytes for DES, 24 for
 * DESede), and the cipher text is Base64.
 */
public final class CipherUtils {

	public static String encrypt(String text, String key, String algorithm)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException,
			UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key, algorithm);
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	public static String decrypt(String text, String key, String algorithm)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException,
			IllegalBlockSizeException, BadPaddingException, IOException {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key, algorithm);
		try {
			// Base64 is decoded before doFinal runs. Malformed Base64 makes the decoder throw
			// IllegalArgumentException, which is caught below.
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
		} catch (IllegalArgumentException e) {
			// Rethrown as the checked IOException, so callers handle bad input along with the
			// other declared exceptions instead of meeting an unchecked one.
			throw new IOException("Not Base64 text", e);
		}
	}

	private static Cipher getCipher(int mode, String key, String algorithm) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		// Checked first because key.getBytes on null would throw NullPointerException instead of a
		// key error.
		if (key == null)
			throw new InvalidKeyException("No key");
		byte[] keyBytes = key.getBytes("UTF-8");
		// Only the exact name "DES" takes DESKeySpec; every other name, including "DESede", takes
		// DESedeKeySpec. Each spec reads only the first 8 or 24 bytes and throws
		// InvalidKeyException when fewer are given, so an 8-byte key text works with "DES" but not
		// with "DESede".
		KeySpec keySpec = "DES".equals(algorithm) ? new DESKeySpec(keyBytes) : new DESedeKeySpec(keyBytes);
		SecretKey secretKey = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
		// The bare algorithm name leaves mode and padding to the provider's defaults, and encrypt
		// and decrypt make the same choice.
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(mode, secretKey);
		return cipher;
	}
}
