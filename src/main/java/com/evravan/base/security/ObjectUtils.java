/*
 * Encrypts serialized objects into byte arrays and decrypts them back with PBEWithMD5AndDES, and
 * deep-copies objects through a serialization round trip. Each cipher comes from createCipher,
 * which doubles the passkey and uses the salt field with one iteration. The one-argument overloads
 * use BaseConstants.SERIAL_NUMBER, so bytes written with one of them read back only with the same
 * passkey. deepClone uses no key and no cipher.
 */
package com.evravan.base.security;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.exception.BaseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class ObjectUtils {
	// placeholder salt (8 bytes)
	private final byte[] salt = { (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

	public byte[] serializedObjectToArray(Serializable serializableObj)
			throws BaseException {
		return serializedObjectToArray(serializableObj, BaseConstants.SERIAL_NUMBER);
	}
	
	public byte[] serializedObjectToArray(Serializable serializableObj, String passKey)
			throws BaseException {
		Cipher cipher = null;
		byte[] buff = null;
		try {
			cipher = createCipher(Cipher.ENCRYPT_MODE,passKey);
			try (final ByteArrayOutputStream baos = new ByteArrayOutputStream();  CipherOutputStream cos = new CipherOutputStream(baos, cipher); ObjectOutputStream oos = new ObjectOutputStream(cos)) {
				oos.writeObject(serializableObj);
				oos.flush();
				// Closing the object stream closes the CipherOutputStream, which flushes the final
				// padded block into baos. Calling toByteArray before this close would return
				// incomplete ciphertext.
				oos.close();
				buff = baos.toByteArray();
			} catch (IOException ioe) {
				throw new BaseException(ioe);
			}
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | InvalidKeySpecException
				| InvalidAlgorithmParameterException ex) {
			ex.printStackTrace();
			throw new BaseException(ex);
		}
		return buff;
	}

	public Object deserializeObjectFromArray(byte[] buff)
			throws BaseException {
		return deserializeObjectFromArray(buff,BaseConstants.SERIAL_NUMBER);
	}
	
	public Object deserializeObjectFromArray(byte[] buff, String passKey)
			throws BaseException {
		Object object = null;
		Cipher cipher = null;
		try {
			cipher = createCipher(Cipher.DECRYPT_MODE,passKey);
			// The whole array is decrypted in one call. A truncated or altered array fails here
			// with IllegalBlockSizeException or BadPaddingException, which is rethrown as
			// BaseException.
			byte[] decBuff = cipher.doFinal(buff);
			try( final ByteArrayInputStream bais = new ByteArrayInputStream(
					decBuff); final ObjectInputStream ois = new ObjectInputStream(
					bais)) {
				object = ois.readObject();
			}
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | InvalidKeySpecException
				| InvalidAlgorithmParameterException
				| IllegalBlockSizeException | BadPaddingException
				| IOException | ClassNotFoundException ex) {
			ex.printStackTrace();
			throw new BaseException(ex);
		}
		return object;
	}
	
	private Cipher createCipher(int mode, String passKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeySpecException,
			InvalidAlgorithmParameterException {
		// The passkey is appended to itself, so "key" becomes "keykey". Both encrypt and decrypt
		// go through this step, which keeps their keys identical.
		passKey += passKey;
		// Create PBE parameter set
		final PBEParameterSpec spec = new PBEParameterSpec(salt, 1);
		final Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
		cipher.init(mode, getSecretKey(passKey, salt), spec);
		return cipher;
	}

	private SecretKey getSecretKey(String passKey, final byte[] salt)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException {

		// The password, salt and iteration count 1 define the derived key. The iteration count
		// matches the PBEParameterSpec used when the cipher is initialised.
		final PBEKeySpec keySpec = new PBEKeySpec(passKey.toCharArray(), salt,
				1, 24);
		return SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
	}
	
	/**
	 * Writes the object graph to memory and reads it back, giving a copy that shares no mutable
	 * state with the input. Every reachable object must be Serializable, or writeObject throws
	 * NotSerializableException. A null input returns null.
	 */
	public Object deepClone(final Object object) throws IOException,
			ClassNotFoundException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		final ByteArrayInputStream bais = new ByteArrayInputStream(
				baos.toByteArray());
		final ObjectInputStream ois = new ObjectInputStream(bais);
		return ois.readObject();
	}

}
