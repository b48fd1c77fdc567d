package com.evravan.appplatform.exception;

/**
 * {@link AppException} is the checked exception of the application layer. It
 * wraps the cause and, where given, the class and method in which it occurred.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = -3419021740538651240L;

	public AppException(Exception cause) {
		super(cause);
	}

	/**
	 * The cause may be null.
	 */
	public AppException(String className, String methodName, String message, Exception cause) {
		super(className + "." + methodName + ": " + message, cause);
	}
}
