/*
 * Wraps a Hibernate Transaction, passing every call straight through. The one change is commit:
 * after the inner commit returns, it sends any attached data object to the "searcher" Indexer bean
 * for indexing.
 */
package com.evravan.base.db;

import com.evravan.base.exception.BaseException;
import com.evravan.base.index.Indexer;
import com.evravan.base.util.SpringBeanUtils;

import javax.transaction.Synchronization;

import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.hibernate.engine.transaction.spi.LocalStatus;

public final class IndexerTransaction implements Transaction {
	/**
	 * The wrapped transaction, which does all of the actual work.
	 */
	private Transaction transaction = null;
	/**
	 * Set through setDataObject before commit. While it is null, commit only commits.
	 */
	private Object dataObject;
	public IndexerTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	@Override
	public void begin() {
		transaction.begin();
	}

	@Override
	public void commit() {
		// The inner commit runs first, so if it throws, no indexing happens.
		transaction.commit();
		if(dataObject != null) {
			// The indexer is fetched on each commit that has a data object.
			Indexer indexer = (Indexer) SpringBeanUtils.getInstance("base-beans-config.xml","searcher");
			try {
				indexer.indexData(dataObject);
			} catch (BaseException e) {
				// An indexing failure is only printed, so commit still returns normally with the
				// data already committed.
				e.printStackTrace();
			}
		}
	}

	@Override
	public LocalStatus getLocalStatus() {
		return transaction.getLocalStatus();
	}

	@Override
	public int getTimeout() {
		return transaction.getTimeout();
	}

	@Override
	public boolean isActive() {
		return transaction.isActive();
	}

	@Override
	public boolean isInitiator() {
		return transaction.isInitiator();
	}

	@Override
	public boolean isParticipating() {
		return transaction.isParticipating();
	}

	@Override
	public void registerSynchronization(Synchronization synchronization) throws HibernateException {
		transaction.registerSynchronization(synchronization);
	}

	@Override
	public void rollback() {
		transaction.rollback();
	}

	@Override
	public void setTimeout(int timeout) {
		transaction.setTimeout(timeout);
	}

	@Override
	public boolean wasCommitted() {
		return transaction.wasCommitted();
	}

	@Override
	public boolean wasRolledBack() {
		return transaction.wasRolledBack();
	}

	/**
	 * @return the dataObject
	 */
	public Object getDataObject() {
		return dataObject;
	}

	/**
	 * @param dataObject the dataObject to set
	 */
	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}
}
