package com.evravan.base.util;

/**
 * This interface identifies properties, methods and classes as
 * non-obfuscatable. The identified items include but not limited to
 * member variables in domain classes, methods which override system
 * defined methods and classes which implement system defined classes.
 */
public interface NonObfuscator {

}
