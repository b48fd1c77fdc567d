package com.evravan.base.db;

import org.hibernate.Transaction;

/**
 * Opens DynamicSessions for tests outside this package, on factories HibernateSessionFactory
 * builds for given annotated classes.
 */
public final class DynamicSessionFactory {

	/**
	 * Merges the entity in an indexed transaction and commits it, as the platform does.
	 */
	public static void commitIndexed(Object entity) {
		DynamicSession session = new DynamicSession(
				HibernateSessionFactory.buildMetaDbSessionFactory(new Class<?>[] { entity.getClass() }).openSession(), true);
		Transaction transaction = session.beginTransaction();
		session.merge(entity);
		transaction.commit();
		session.close();
	}
}
