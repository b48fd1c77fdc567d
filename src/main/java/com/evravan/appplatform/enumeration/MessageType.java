package com.evravan.appplatform.enumeration;

/**
 * Type of a message shown to the user
 */
public enum MessageType {
	ERROR, WARNING
}
