/*
 * Checks the session factories HibernateSessionFactory hands out: the metadata factory, one per
 * organization for MariaDB and PostgreSQL, a rebuilt metadata factory, and factories built for
 * given annotated classes. It also checks that a pool which cannot be made is reported as
 * BaseException. The app_record table is recreated in both databases before the tests, since every
 * factory under test writes AppRecord rows to it.
 */
package com.evravan.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestDatabase;
import com.evravan.base.exception.BaseException;
import com.evravan.base.util.NodeUtilities;

public class HibernateSessionFactoryTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create(AppRecord.class);
		TestDatabase.mariadb("DROP TABLE IF EXISTS app_record", AppRecord.CREATE_TABLE,
				"DROP TABLE IF EXISTS one_off_record", OneOffRecord.CREATE_TABLE);
		TestDatabase.postgres("DROP TABLE IF EXISTS app_record", AppRecord.CREATE_TABLE);
	}

	/**
	 * Commits the row, then clears the session so that get must read it back from the database
	 * rather than from the session's first-level cache. Each call uses its own id, 1 to 4, so no
	 * save hits a duplicate key.
	 */
	private static String saveAndRead(SessionFactory factory, int id) {
		Session session = factory.openSession();
		try {
			session.beginTransaction();
			session.save(new AppRecord(id, "record " + id));
			session.getTransaction().commit();
			session.clear();
			return ((AppRecord) session.get(AppRecord.class, id)).getName();
		} finally {
			session.close();
		}
	}

	@Test
	public void metadataAndOrganizationFactories() {
		assertEquals("record 1", saveAndRead(HibernateSessionFactory.getMetaDbSessionFactory(), 1));
		assertEquals("record 2", saveAndRead(HibernateSessionFactory.getSessionFactory(TestDatabase.MARIADB_ORG), 2));
		assertEquals("record 3", saveAndRead(HibernateSessionFactory.getSessionFactory(TestDatabase.POSTGRES_ORG), 3));
		SessionFactory before = HibernateSessionFactory.getMetaDbSessionFactory();
		// Rebuilding replaces the metadata factory with a new instance, and the new instance must
		// still save and read.
		HibernateSessionFactory.rebuildMetaDbSessionFactory();
		assertNotSame(before, HibernateSessionFactory.getMetaDbSessionFactory());
		assertEquals("record 4", saveAndRead(HibernateSessionFactory.getMetaDbSessionFactory(), 4));
	}

	@Test(expected = BaseException.class)
	public void aPoolThatCannotBeMadeIsReported() throws Exception {
		Map<String, Object> row = new NodeUtilities().getOrgDbInfo(TestDatabase.POSTGRES_ORG);
		row.put("org_id", 5);
		// A plain password in place of an encrypted one keeps the pool from being made. The test
		// expects that failure to arrive as BaseException.
		row.put("password", "not encrypted");
		HibernateSessionFactory.addConnectionPool(row);
	}

	@Test
	public void dynamicSessionOnAFactoryForGivenClasses() {
		SessionFactory factory = HibernateSessionFactory.buildMetaDbSessionFactory(new Class<?>[] { OneOffRecord.class });
		DynamicSession session = new DynamicSession(factory.openSession(), false);
		session.beginTransaction();
		session.save(new OneOffRecord(7, "seven"));
		session.getTransaction().commit();
		session.clear();
		assertEquals("seven", ((OneOffRecord) session.get(OneOffRecord.class, 7)).getName());
		session.close();
		// Closing the DynamicSession also closes the one-off factory it was opened on.
		assertTrue(factory.isClosed());
	}
}
