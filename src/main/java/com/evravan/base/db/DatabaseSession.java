package com.evravan.base.db;

import org.hibernate.Session;

/**
 * A Hibernate Session of the platform that can be registered under a
 * transaction id in DatabaseUtilities' transaction map. DynamicSession is its
 * implementation.
 */
public interface DatabaseSession extends Session {
}
