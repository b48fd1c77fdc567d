/*
 * Stand-in for the aredis client (org.aredis), which no registry serves: a
 * pool that lends each of its objects to one borrower at a time. Written for
 * this project from its callers.
 */
package org.aredis.util.pool;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.function.Supplier;

/**
 * Lends up to poolSize objects, made on demand. A borrower waits on its Future
 * until an object is free. The object returned last is lent first. Returning an
 * object that is not lent does nothing.
 */
public class AsyncObjectPool<E> {

	private final Supplier<E> factory;
	private final ArrayDeque<E> idle = new ArrayDeque<E>();
	private final ArrayDeque<CompletableFuture<E>> waiting = new ArrayDeque<CompletableFuture<E>>();
	private final Set<E> lent = Collections.newSetFromMap(new IdentityHashMap<E, Boolean>());
	private int poolSize;
	private int created;

	public AsyncObjectPool(int poolSize, Supplier<E> factory) {
		this.poolSize = poolSize;
		this.factory = factory;
	}

	public synchronized int getPoolSize() {
		return poolSize;
	}

	public synchronized void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * Lends a free object. The index only spreads borrowers over the pool; any
	 * free object is given.
	 */
	public synchronized Future<E> borrow(long index) {
		CompletableFuture<E> future = new CompletableFuture<E>();
		E object = idle.poll();
		if (object == null && created < poolSize) {
			object = factory.get();
			created++;
		}
		if (object != null) {
			lent.add(object);
			future.complete(object);
		} else {
			waiting.add(future);
		}
		return future;
	}

	public synchronized void returnToPool(E object) {
		if (!lent.remove(object))
			return;
		CompletableFuture<E> next;
		while ((next = waiting.poll()) != null) {
			if (next.complete(object)) {
				lent.add(object);
				return;
			}
		}
		idle.push(object);
	}
}
