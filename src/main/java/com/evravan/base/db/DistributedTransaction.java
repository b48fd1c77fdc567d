package com.evravan.base.db;

/**
 * Transactional operations on the session or connection registered under a
 * transaction identifier.
 */
public interface DistributedTransaction {
	/**
	 * transactionId is the key under which the session or connection was registered.
	 */
	void commit(String transactionId);

	void rollback(String transactionId);

	void commitAndClose(String transactionId);

	void rollbackAndClose(String transactionId);

	void close(String transactionId);
}
