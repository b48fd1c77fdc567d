package com.evravan.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestDatabase;

public class DistributedTransactionTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
		TestDatabase.mariadb("DROP TABLE IF EXISTS one_off_record", OneOffRecord.CREATE_TABLE);
	}

	private static Connection register(String transactionId) throws Exception {
		Connection con = DatabaseUtilities.getDBConnection(TestDatabase.MARIADB_ORG);
		con.setAutoCommit(false);
		DatabaseUtilities.getTransactionConnectionMap().put(transactionId, con);
		return con;
	}

	private static int count() {
		return new SpringUtils(TestDatabase.MARIADB_ORG).queryForInt("SELECT COUNT(*) FROM one_off_record WHERE id < 10");
	}

	@Test
	public void commitsRollsBackAndClosesByTransactionId() throws Exception {
		DistributedTransaction transaction = new DistributedTransactionImpl();
		Connection con = register("tx-commit");
		con.createStatement().executeUpdate("INSERT INTO one_off_record VALUES (1, 'kept')");
		transaction.commit("tx-commit");
		assertEquals(1, count());
		con.createStatement().executeUpdate("INSERT INTO one_off_record VALUES (2, 'dropped')");
		transaction.rollbackAndClose("tx-commit");
		assertTrue(con.isClosed());
		assertEquals(1, count());

		con = register("tx-rollback");
		con.createStatement().executeUpdate("INSERT INTO one_off_record VALUES (3, 'dropped')");
		transaction.rollback("tx-rollback");
		assertFalse(con.isClosed());
		transaction.close("tx-rollback");
		assertTrue(con.isClosed());
		assertEquals(1, count());

		con = register("tx-close");
		con.createStatement().executeUpdate("INSERT INTO one_off_record VALUES (4, 'kept')");
		transaction.commitAndClose("tx-close");
		assertTrue(con.isClosed());
		assertEquals(2, count());
	}

	@Test
	public void commitsADynamicSession() {
		DynamicSession session = new DynamicSession(
				HibernateSessionFactory.buildMetaDbSessionFactory(new Class<?>[] { OneOffRecord.class }).openSession(), false);
		DatabaseUtilities.getTransactionConnectionMap().put("tx-session", session);
		session.beginTransaction();
		session.save(new OneOffRecord(10, "session"));
		new DistributedTransactionImpl().commitAndClose("tx-session");
		assertFalse(session.isOpen());
		assertEquals(1, new SpringUtils().queryForInt("SELECT COUNT(*) FROM one_off_record WHERE id = 10"));
	}
}
