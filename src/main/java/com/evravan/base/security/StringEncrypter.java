/*
 * Static facade for string encryption and decryption that fills in defaults and delegates to
 * CipherUtils. The overloads default the algorithm to DESede and the key to
 * BaseConstants.SERIAL_NUMBER, and each funnels into the three-argument form. That form passes the
 * enum name as the algorithm string. Checked crypto and encoding exceptions thrown by CipherUtils
 * are wrapped in BaseException.
 */
package com.evravan.base.security;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.exception.BaseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class StringEncrypter {

	public static String encrypt(final String plainString)
			throws BaseException {
		return encrypt(plainString,EncryptionType.DESede);
	}
	
	public static String encrypt(final String plainString, final String encKey)
			throws BaseException {
		return encrypt(plainString,encKey,EncryptionType.DESede);
	}
	
	public static String encrypt(final String plainString, final EncryptionType encType)
			throws BaseException {
		return encrypt(plainString,BaseConstants.SERIAL_NUMBER,encType);
	}
	
	/**
	 * Encryption and decryption must use the same key and type. For example, encrypt(s,
	 * EncryptionType.DES) pairs only with decrypt(result, EncryptionType.DES), because the
	 * overloads without a type assume DESede.
	 */
	public static String encrypt(final String plainString, final String encKey, final EncryptionType encType)
			throws BaseException {
		String encStr = null;
		try {
			encStr = CipherUtils.encrypt(plainString, encKey, encType.name());
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | InvalidKeySpecException
				| UnsupportedEncodingException | IllegalBlockSizeException
				| BadPaddingException e) {
			throw new BaseException(e);
		}
		return encStr;
	}
	
	public static String decrypt(final String encryptedString)
			throws BaseException {
		return decrypt(encryptedString,EncryptionType.DESede);
	}
	
	public static String decrypt(final String encryptedString, final String decKey)
			throws BaseException {
		return decrypt(encryptedString,decKey,EncryptionType.DESede);
	}
	
	public static String decrypt(final String encryptedString, final EncryptionType encType)
			throws BaseException {
		return decrypt(encryptedString,BaseConstants.SERIAL_NUMBER,encType);
	}
	
	public static String decrypt(final String encryptedString, final String decKey, final EncryptionType encType)
			throws BaseException {
		String decryptString = null;
		try {
			// The decrypt side catches IOException, which also covers the
			// UnsupportedEncodingException that the encrypt side catches by name.
			decryptString = CipherUtils.decrypt(encryptedString, decKey, encType.name());
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | InvalidKeySpecException
				| IllegalBlockSizeException | BadPaddingException
				| IOException e) {
			throw new BaseException(e);
		}
		return decryptString;
	}
}
