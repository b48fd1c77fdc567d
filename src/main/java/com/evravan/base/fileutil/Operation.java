package com.evravan.base.fileutil;

/**
 * The Enum Operation.
 */
public enum Operation {

	/**
	 * Declaration order fixes ordinal(): DELETE 0, INSERT 1, EQUAL 2.
	 */
	DELETE,
	INSERT,
	EQUAL;
}
