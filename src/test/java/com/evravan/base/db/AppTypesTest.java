/*
 * createNode builds a node with AppRecord mapped and recreates app_record on both test databases,
 * so every run starts empty. The first test saves a record on PostgreSQL and changes it in a
 * second transaction of the same session. It then reloads the record, compares each value by
 * equals, and checks that an unset property reads back as null. The second test runs on each
 * database, storing zeros and checking that they survive an update of another column.
 */
package com.evravan.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestDatabase;
import com.evravan.base.type.AppCurrency;
import com.evravan.base.type.AppDate;
import com.evravan.base.type.AppDecimal;
import com.evravan.base.type.AppNumber;
import com.evravan.base.type.AppTimestamp;

public class AppTypesTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create(AppRecord.class);
		TestDatabase.postgres("DROP TABLE IF EXISTS app_record", AppRecord.CREATE_TABLE);
		TestDatabase.mariadb("DROP TABLE IF EXISTS app_record", AppRecord.CREATE_TABLE);
	}

	@Test
	public void userTypesStoreAndLoadTheirValues() {
		SessionFactory factory = HibernateSessionFactory.getSessionFactory(TestDatabase.POSTGRES_ORG);
		AppRecord record = new AppRecord(1, "typed");
		record.setPrice(new AppCurrency(12.5));
		record.setRate(new AppDecimal(3.75));
		record.setQuantity(new AppNumber(42L));
		record.setDay(new AppDate(86400000L));
		Session session = factory.openSession();
		session.beginTransaction();
		session.save(record);
		session.getTransaction().commit();
		// The saved record stays attached after commit, so the next commit flushes these changes
		// without another save call.
		session.beginTransaction();
		record.setStamp(new AppTimestamp(1500L));
		record.setPrice(new AppCurrency(13.25));
		session.getTransaction().commit();
		session.close();

		session = factory.openSession();
		AppRecord loaded = (AppRecord) session.get(AppRecord.class, 1);
		session.close();
		// 13.25, not 12.5, proves the second commit wrote the change to price.
		assertEquals(new AppCurrency(13.25), loaded.getPrice());
		assertEquals(new AppDecimal(3.75), loaded.getRate());
		assertEquals(new AppNumber(42L), loaded.getQuantity());
		// 86400000 ms is one day after the epoch.
		assertEquals(new AppDate(86400000L), loaded.getDay());
		assertEquals(new AppTimestamp(1500L), loaded.getStamp());

		session = factory.openSession();
		session.beginTransaction();
		session.save(new AppRecord(2, "untyped"));
		session.getTransaction().commit();
		// Clearing detaches the saved instance. get then reads the row from the database instead
		// of returning the object still held in the session.
		session.clear();
		assertNull(((AppRecord) session.get(AppRecord.class, 2)).getPrice());
		session.close();
	}

	@Test
	public void storedZerosStayZerosOnBothDatabases() {
		// Both databases get a row with id 3; each has its own app_record table.
		for (int orgId : new int[] { TestDatabase.MARIADB_ORG, TestDatabase.POSTGRES_ORG }) {
			SessionFactory factory = HibernateSessionFactory.getSessionFactory(orgId);
			AppRecord record = new AppRecord(3, "zeros");
			record.setPrice(new AppCurrency(0));
			record.setRate(new AppDecimal(0));
			record.setQuantity(new AppNumber(0L));
			Session session = factory.openSession();
			session.beginTransaction();
			session.save(record);
			session.getTransaction().commit();
			session.close();

			session = factory.openSession();
			session.beginTransaction();
			AppRecord loaded = (AppRecord) session.get(AppRecord.class, 3);
			assertEquals(new AppCurrency(0), loaded.getPrice());
			// Only name changes here. The reload below checks that the flush left the zero amount,
			// rate and quantity as zeros.
			loaded.setName("renamed");
			session.getTransaction().commit();
			session.close();

			session = factory.openSession();
			loaded = (AppRecord) session.get(AppRecord.class, 3);
			session.close();
			assertEquals("renamed", loaded.getName());
			assertEquals(new AppCurrency(0), loaded.getPrice());
			assertEquals(new AppDecimal(0), loaded.getRate());
			assertEquals(new AppNumber(0L), loaded.getQuantity());
		}
	}
}
