package com.evravan.base.db;

import java.sql.SQLException;

import org.hibernate.Session;
import org.springframework.transaction.TransactionSystemException;

/**
 * Performs the transactional operations on the registered session or connection
 * 
 */
public class DistributedTransactionImpl implements DistributedTransaction {

	/**
	 * This method commits a database transaction.
	 *
	 * @param transactionId pass the transaction Id
	 */
	@Override
	public void commit(String transactionId) {
		// An unknown id gives null, which matches neither type, so the call does nothing.
		Object dbSession = DatabaseUtilities.getTransactionConnectionMap().get(transactionId);
		if (dbSession instanceof DatabaseSession) {
			((DatabaseSession) dbSession).getTransaction().commit();
		} else if (dbSession instanceof MetadataConnection) {
			try {
				((MetadataConnection) dbSession).commit();
			} catch (SQLException e) {
				// A failed connection commit is passed on to the caller.
				throw new TransactionSystemException("Commit failed for transaction " + transactionId, e);
			}
		}
	}

	/**
	 * This method rollback a database transaction.
	 *
	 * @param transactionId pass the transaction Id
	 */
	@Override
	public void rollback(String transactionId) {
		Object dbSession = DatabaseUtilities.getTransactionConnectionMap().get(transactionId);
		if (dbSession instanceof DatabaseSession) {
			((DatabaseSession) dbSession).getTransaction().rollback();
		} else if (dbSession instanceof MetadataConnection) {
			try {
				((MetadataConnection) dbSession).rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method commit and close a database transaction.
	 *
	 * @param transactionId pass the transaction Id
	 */
	@Override
	public void commitAndClose(String transactionId) {
		// In both branches the close runs even when commit fails, and the failure is passed on.
		// The pool rolls back the uncommitted work of a connection it takes back.
		Object dbSession = DatabaseUtilities.getTransactionConnectionMap().get(transactionId);
		if (dbSession instanceof DatabaseSession) {
			Session session = null;
			try {
				// DatabaseSession is used as a Hibernate Session here.
				session = (DatabaseSession) dbSession;
				session.getTransaction().commit();
			} finally {
				if (session != null) {
					session.close();
				}
			}
		} else if (dbSession instanceof MetadataConnection) {
			try {
				((MetadataConnection) dbSession).commit();
			} catch (SQLException e) {
				throw new TransactionSystemException("Commit failed for transaction " + transactionId, e);
			} finally {
				try {
					// The entry stays in the transaction map after closing.
					DatabaseUtilities.close(((MetadataConnection) dbSession), null, null);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This method rollback and close a database transaction.
	 *
	 * @param transactionId pass the transaction Id
	 */
	@Override
	public void rollbackAndClose(String transactionId) {
		// The resource is closed even when rollback fails.
		Object dbSession = DatabaseUtilities.getTransactionConnectionMap().get(transactionId);
		if (dbSession instanceof DatabaseSession) {
			Session session = null;
			try {
				session = (DatabaseSession) dbSession;
				session.getTransaction().rollback();
			} finally {
				if (session != null) {
					session.close();
				}
			}
		} else if (dbSession instanceof MetadataConnection) {
			try {
				((MetadataConnection) dbSession).rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					DatabaseUtilities.close(((MetadataConnection) dbSession), null, null);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * This method close a database transaction session.
	 *
	 * @param transactionId pass the transaction Id
	 */
	@Override
	public void close(String transactionId) {
		// Closes without committing or rolling back; the map entry is not removed.
		Object dbSession = DatabaseUtilities.getTransactionConnectionMap().get(transactionId);
		if (dbSession instanceof DatabaseSession) {
			Session session = (DatabaseSession) dbSession;
			session.close();
		} else if (dbSession instanceof MetadataConnection) {
			try {
				DatabaseUtilities.close(((MetadataConnection) dbSession), null, null);
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
	}
}
