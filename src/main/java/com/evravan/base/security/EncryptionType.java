/*
 * Cipher algorithm names; the name() of each constant is passed on as the algorithm string.
 */
package com.evravan.base.security;

public enum EncryptionType {
	DES,
	DESede
}
