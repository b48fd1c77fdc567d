/*
 * Drives DistributedTransactionImpl through the shared transaction map in DatabaseUtilities. A
 * test registers a plain JDBC connection or a DynamicSession under a transaction id, then commits,
 * rolls back or closes it by that id alone. Row counts over the MariaDB table one_off_record show
 * which writes survived. Commits on a closed connection must surface as
 * TransactionSystemException, and a failed flush must still close the session and its factory. An
 * indexed session's commit must also reach the search core, which is read back through the
 * searcher bean.
 */
package com.evravan.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.TransactionSystemException;

import com.evravan.base.TestDatabase;
import com.evravan.base.index.IndexersTest;
import com.evravan.base.index.SolrItem;
import com.evravan.base.index.search.SearchIndexer;
import com.evravan.base.util.SpringBeanUtils;

public class DistributedTransactionTest {

	@BeforeClass
	public static void createNode() throws Exception {
		// The node, the organization's Redis cache with the user's profile and the table solr_item
		IndexersTest.createNode();
		// The table is dropped and recreated so that rows left by earlier runs cannot collide with
		// the fixed ids used below.
		TestDatabase.mariadb("DROP TABLE IF EXISTS one_off_record", OneOffRecord.CREATE_TABLE);
	}

	/**
	 * Autocommit is turned off before the connection goes into the map, so each insert stays
	 * pending until the transaction is finished by its id.
	 */
	private static Connection register(String transactionId) throws Exception {
		Connection con = DatabaseUtilities.getDBConnection(TestDatabase.MARIADB_ORG);
		con.setAutoCommit(false);
		DatabaseUtilities.getTransactionConnectionMap().put(transactionId, con);
		return con;
	}

	/**
	 * Counts only ids below 10, so rows 10 and 11, written by the session tests, do not disturb
	 * the counts here.
	 */
	private static int count() {
		return new SpringUtils(TestDatabase.MARIADB_ORG).queryForInt("SELECT COUNT(*) FROM one_off_record WHERE id < 10");
	}

	@Test
	public void commitsRollsBackAndClosesByTransactionId() throws Exception {
		DistributedTransaction transaction = new DistributedTransactionImpl();
		Connection con = register("tx-commit");
		con.createStatement().executeUpdate("INSERT INTO one_off_record VALUES (1, 'kept')");
		// After the commit, row 1 is counted. The later rollbackAndClose undoes only row 2 and
		// closes the connection, so the count stays at 1.
		transaction.commit("tx-commit");
		assertEquals(1, count());
		con.createStatement().executeUpdate("INSERT INTO one_off_record VALUES (2, 'dropped')");
		transaction.rollbackAndClose("tx-commit");
		assertTrue(con.isClosed());
		assertEquals(1, count());

		con = register("tx-rollback");
		con.createStatement().executeUpdate("INSERT INTO one_off_record VALUES (3, 'dropped')");
		// rollback alone leaves the connection open, so close is a separate call. Row 3 is gone
		// and the count is still 1.
		transaction.rollback("tx-rollback");
		assertFalse(con.isClosed());
		transaction.close("tx-rollback");
		assertTrue(con.isClosed());
		assertEquals(1, count());

		con = register("tx-close");
		con.createStatement().executeUpdate("INSERT INTO one_off_record VALUES (4, 'kept')");
		// commitAndClose keeps row 4, which raises the count to 2, and it closes the connection.
		transaction.commitAndClose("tx-close");
		assertTrue(con.isClosed());
		assertEquals(2, count());
	}

	@Test
	public void aFailedCommitReachesTheCaller() throws Exception {
		DistributedTransaction transaction = new DistributedTransactionImpl();
		for (String transactionId : new String[] { "tx-lost", "tx-lost-close" }) {
			// The connection is closed right after registration, so the map holds a dead
			// connection. Both commit and commitAndClose must then throw instead of returning.
			register(transactionId).close();
			try {
				if (transactionId.equals("tx-lost"))
					transaction.commit(transactionId);
				else
					transaction.commitAndClose(transactionId);
				fail("a commit on a lost connection passed as done");
			} catch (TransactionSystemException expected) {
				// the connection is gone
			}
		}
	}

	@Test
	public void aFailedFlushStillClosesTheSession() throws Exception {
		// Row 11 exists beforehand, so saving id 11 again is a duplicate key. The failure only
		// shows when close flushes the session.
		TestDatabase.mariadb("INSERT INTO one_off_record VALUES (11, 'first')");
		SessionFactory factory = HibernateSessionFactory.buildMetaDbSessionFactory(new Class<?>[] { OneOffRecord.class });
		DynamicSession session = new DynamicSession(factory.openSession(), false);
		session.beginTransaction();
		session.save(new OneOffRecord(11, "again"));
		try {
			session.close();
			fail("a duplicate key was flushed");
		} catch (HibernateException expected) {
			// the row is there already
		}
		// Even though the flush threw, the session is closed, and so is the factory built for this
		// one class.
		assertFalse(session.isOpen());
		assertTrue(factory.isClosed());
	}

	@Test
	public void commitsADynamicSession() {
		// The false second argument marks a session that is not indexed, unlike the indexed test
		// below, which passes true. Committing by id writes row 10 to the database that a
		// no-argument SpringUtils reads.
		DynamicSession session = new DynamicSession(
				HibernateSessionFactory.buildMetaDbSessionFactory(new Class<?>[] { OneOffRecord.class }).openSession(), false);
		DatabaseUtilities.getTransactionConnectionMap().put("tx-session", session);
		session.beginTransaction();
		session.save(new OneOffRecord(10, "session"));
		new DistributedTransactionImpl().commitAndClose("tx-session");
		assertFalse(session.isOpen());
		assertEquals(1, new SpringUtils().queryForInt("SELECT COUNT(*) FROM one_off_record WHERE id = 10"));
	}

	@Test
	public void commitsAnIndexedDynamicSessionIntoTheSearchCore() throws Exception {
		// A random guid keeps this run's search document apart from documents left by any earlier
		// run.
		String guid = "tx-" + UUID.randomUUID();
		DynamicSession session = new DynamicSession(
				HibernateSessionFactory.buildMetaDbSessionFactory(new Class<?>[] { SolrItem.class }).openSession(), true);
		DatabaseUtilities.getTransactionConnectionMap().put("tx-indexed", session);
		session.beginTransaction();
		// merge is used rather than save, so a solr_item row with the fixed id 21 left by an
		// earlier run is updated instead of failing on the key.
		session.merge(new SolrItem(21, "Grey Bolt", guid, TestDatabase.MARIADB_ORG, IndexersTest.USER));
		new DistributedTransactionImpl().commitAndClose("tx-indexed");
		// The searcher bean reads the document by guid, and its name_s field carries the entity's
		// name once the indexed commit has gone through.
		SearchIndexer searcher = (SearchIndexer) SpringBeanUtils.getInstance("base-beans-config.xml", "searcher");
		assertEquals("Grey Bolt", searcher.queryDataAsMap(guid).get("name_s"));
	}
}
