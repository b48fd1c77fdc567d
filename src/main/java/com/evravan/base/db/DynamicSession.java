/*
 * Wraps a Hibernate Session and passes almost every call straight to it, adding three behaviours.
 * When index is true, beginTransaction wraps the real transaction in an IndexerTransaction, and
 * the one-argument merge copies the logged user id onto the merged result and hands that result to
 * the wrapper. close flushes and clears, then closes the session, its factory and the factory's
 * connection provider. The constructor and close log the session's hash with the calling frame
 * found by logMethod, so "get" and "close" lines can be paired. With index true, beginTransaction
 * must run before merge, because merge uses the stored transaction wrapper.
 */
package com.evravan.base.db;

import com.evravan.base.logs.BaseLogger;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang.reflect.MethodUtils;
import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.Filter;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.IdentifierLoadAccess;
import org.hibernate.LobHelper;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.NaturalIdLoadAccess;
import org.hibernate.Query;
import org.hibernate.ReplicationMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionEventListener;
import org.hibernate.SessionFactory;
import org.hibernate.SharedSessionBuilder;
import org.hibernate.SimpleNaturalIdLoadAccess;
import org.hibernate.Transaction;
import org.hibernate.TypeHelper;
import org.hibernate.UnknownProfileException;
import org.hibernate.c3p0.internal.C3P0ConnectionProvider;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.internal.SessionFactoryImpl;
import org.hibernate.jdbc.ReturningWork;
import org.hibernate.jdbc.Work;
import org.hibernate.procedure.ProcedureCall;
import org.hibernate.stat.SessionStatistics;

/**
 * This class is responsible for creating a custom session. It maintain
 * a session with transaction and close the session.
 * 
 * 
 */
public final class DynamicSession implements DatabaseSession {
  private static final long serialVersionUID = -2970297249904642681L;
  /**
   * Static and shared by every instance; only the constructor and close write to it, at debug
   * level.
   */
  private static final BaseLogger logger = BaseLogger
      .getLogger(DynamicSession.class
          .getName());
  /**
   * Set once by the constructor and never replaced; every delegating method and close work on this
   * instance.
   */
  private Session session = null;
  /**
   * Assigned only by beginTransaction when index is true, and replaced on each such call. With
   * index false it stays null, so getTransaction falls back to the session's own transaction.
   */
  private IndexerTransaction databaseTransaction = null;
  /**
   * Fixed at construction; it decides both the transaction wrapping and the extra step in
   * merge(Object).
   */
  private boolean index = true;

  public DynamicSession(Session session) {
    // Indexing is on by default for callers that pass only a session.
    this(session, true);
  }

  public DynamicSession(Session session, boolean index) {
    this.session = session;
    // The hex form of this hash is the key that links this "get" line with the later "close" line;
    // for example, a hash of 255 prints as "@ff".
    int hash = session.hashCode();
    this.index = index;
    logger.debug("\"Connection- get @"
        + Integer.toHexString(hash)
        + "\" for " + logMethod());
  }

  @Override
  public Transaction beginTransaction() throws HibernateException {
    // The wrapper is kept in a field so that getTransaction and merge reach the same
    // IndexerTransaction that was handed to the caller.
    if (index) {
      databaseTransaction = new IndexerTransaction(
          session.beginTransaction());
      return databaseTransaction;
    }
    // Without indexing, the raw transaction is returned and nothing is stored, so merge never
    // reaches a wrapper.
    return session.beginTransaction();
  }

  public org.hibernate.Session.LockRequest buildLockRequest(LockOptions lockOptions) {
    return this.session.buildLockRequest(lockOptions);
  }

  @Override
  public void cancelQuery() throws HibernateException {
    this.session.cancelQuery();
  }

  @Override
  public void clear() {
    this.session.clear();
  }

  /**
   * Flush runs before clear because clear drops the pending changes that flush writes to the
   * database. The method returns null in every case.
   */
  public Connection close() throws HibernateException {
    try {
      this.flush();
      this.clear();
    } finally {
      // The session and its factory are closed also when the flush fails.
      final int hash = this.session.hashCode();
      logger.debug("\"Connection- close @"
          + Integer.toHexString(hash)
          + "\" for " + logMethod());
      // The session is closed before its factory, but the factory is still looked up from this
      // session afterwards, so its close runs even when flush threw.
      this.session.close();
      // The factory is closed together with this session, so no other session can use that factory
      // once this wrapper has closed.
      closeSessionFactory(session.getSessionFactory());
    }
    return null;
  }

  /**
   * For a SessionFactoryImpl, the connection provider is released first, chosen by its concrete
   * type: a C3P0 pool is closed, and the custom provider has its connection closed. Any other
   * provider is left to the factory's own close.
   */
  private void closeSessionFactory(org.hibernate.SessionFactory sessionFactory) {
    if (sessionFactory instanceof SessionFactoryImpl) {
      SessionFactoryImpl sf = (SessionFactoryImpl) sessionFactory;
      ConnectionProvider conn = sf.getConnectionProvider();
      if (conn instanceof C3P0ConnectionProvider) {
        ((C3P0ConnectionProvider) conn).close();
      } else if (conn instanceof CustomDatasourceConnectionProvider) {
        try {
          ((CustomDatasourceConnectionProvider) conn).closeConnection();
        } catch (SQLException e) {
          // A failure to close the custom connection is only printed, so the factory is still
          // closed on the next step.
          e.printStackTrace();
        }
      }
    }
    // Reached for every factory type, including those that are not SessionFactoryImpl.
    sessionFactory.close();
  }

  @Override
  public boolean contains(Object object) {
    return this.session.contains(object);
  }

  @Override
  public Criteria createCriteria(Class entityClass) {
    return this.session.createCriteria(entityClass);
  }

  @Override
  public Criteria createCriteria(String entityName) {
    return this.session.createCriteria(entityName);
  }

  @Override
  public Criteria createCriteria(Class entityClass, String alias) {
    return this.session.createCriteria(entityClass, alias);
  }

  @Override
  public Criteria createCriteria(String entityName, String alias) {
    return this.session.createCriteria(entityName, alias);
  }

  @Override
  public Query createFilter(Object collection, String queryString)
      throws HibernateException {
    return this.session.createFilter(collection, queryString);
  }

  @Override
  public Query createQuery(String queryString) throws HibernateException {
    return this.session.createQuery(queryString);
  }

  @Override
  public SQLQuery createSQLQuery(String queryString)
      throws HibernateException {
    return this.session.createSQLQuery(queryString);
  }

  @Override
  public void delete(Object object) throws HibernateException {
    this.session.delete(object);
  }

  @Override
  public void delete(String entityName, Object object)
      throws HibernateException {
    this.session.delete(entityName, object);
  }

  @Override
  public void disableFetchProfile(String name)
      throws UnknownProfileException {
    this.session.disableFetchProfile(name);
  }

  @Override
  public void disableFilter(String filterName) {
    this.session.disableFilter(filterName);
  }

  @Override
  public Connection disconnect() throws HibernateException {
    // Unlike close, this returns whatever connection the wrapped session gives back.
    return this.session.disconnect();
  }

  @Override
  public void doWork(Work work) throws HibernateException {
    // The work runs on the wrapped session's JDBC connection, inside whatever transaction is
    // active there.
    this.session.doWork(work);
  }

  @Override
  public void enableFetchProfile(String name)
      throws UnknownProfileException {
    this.session.enableFetchProfile(name);
  }

  @Override
  public Filter enableFilter(String filterName) {
    return this.session.enableFilter(filterName);
  }

  @Override
  public void evict(Object object) throws HibernateException {
    this.session.evict(object);
  }

  @Override
  public void flush() throws HibernateException {
    this.session.flush();
  }

  public Object get(Class entityClass, Serializable id)
      throws HibernateException {
    return this.session.get(entityClass, id);
  }

  @Override
  public Object get(String entityName, Serializable id)
      throws HibernateException {
    return this.session.get(entityName, id);
  }

  @Override
  public Object get(Class entityClass, Serializable id,
      LockMode lockMode) throws HibernateException {
    return this.session.get(entityClass, id, lockMode);
  }

  @Override
  public Object get(Class entityClass, Serializable id,
      LockOptions lockOptions) throws HibernateException {
    return this.session.get(entityClass, id, lockOptions);
  }

  @Override
  public Object get(String entityName, Serializable id,
      LockMode lockMode) throws HibernateException {
    return this.session.get(entityName, id, lockMode);
  }

  @Override
  public Object get(String entityName, Serializable id,
      LockOptions lockOptions) throws HibernateException {
    return this.session.get(entityName, id, lockOptions);
  }

  @Override
  public CacheMode getCacheMode() {
    return this.session.getCacheMode();
  }

  @Override
  public LockMode getCurrentLockMode(Object object)
      throws HibernateException {
    return this.session.getCurrentLockMode(object);
  }

  @Override
  public Filter getEnabledFilter(String filterName) {
    return this.session.getEnabledFilter(filterName);
  }

  @Override
  public String getEntityName(Object object) throws HibernateException {
    return this.session.getEntityName(object);
  }

  @Override
  public FlushMode getFlushMode() {
    return this.session.getFlushMode();
  }

  @Override
  public Serializable getIdentifier(Object object)
      throws HibernateException {
    return this.session.getIdentifier(object);
  }

  @Override
  public LobHelper getLobHelper() {
    return this.session.getLobHelper();
  }

  @Override
  public Query getNamedQuery(String queryName) throws HibernateException {
    return this.session.getNamedQuery(queryName);
  }

  @Override
  public SessionFactory getSessionFactory() {
    return this.session.getSessionFactory();
  }

  @Override
  public SessionStatistics getStatistics() {
    return this.session.getStatistics();
  }

  @Override
  public Transaction getTransaction() {
    // A stored wrapper takes priority, so callers see the same IndexerTransaction that
    // beginTransaction returned, not the raw one beneath it.
    if (databaseTransaction != null) {
      return databaseTransaction;
    }
    return this.session.getTransaction();
  }

  @Override
  public TypeHelper getTypeHelper() {
    return this.session.getTypeHelper();
  }

  @Override
  public boolean isConnected() {
    return this.session.isConnected();
  }

  @Override
  public boolean isDefaultReadOnly() {
    return this.session.isDefaultReadOnly();
  }

  @Override
  public boolean isDirty() throws HibernateException {
    return this.session.isDirty();
  }

  @Override
  public boolean isFetchProfileEnabled(String name)
      throws UnknownProfileException {
    return this.session.isFetchProfileEnabled(name);
  }

  @Override
  public boolean isOpen() {
    return this.session.isOpen();
  }

  @Override
  public boolean isReadOnly(Object object) {
    return this.session.isReadOnly(object);
  }

  @Override
  public Object load(Class entityClass, Serializable id)
      throws HibernateException {
    return this.session.load(entityClass, id);
  }

  @Override
  public Object load(String entityName, Serializable id)
      throws HibernateException {
    return this.session.load(entityName, id);
  }

  @Override
  public void load(Object object, Serializable id)
      throws HibernateException {
    this.session.load(object, id);
  }

  @Override
  public Object load(Class entityClass, Serializable id,
      LockMode lockMode) throws HibernateException {
    return this.session.load(entityClass, id, lockMode);
  }

  @Override
  public Object load(Class entityClass, Serializable id,
      LockOptions lockOptions) throws HibernateException {
    return this.session.load(entityClass, id, lockOptions);
  }

  @Override
  public Object load(String entityName, Serializable id,
      LockMode lockMode) throws HibernateException {
    return this.session.load(entityName, id, lockMode);
  }

  @Override
  public Object load(String entityName, Serializable id,
      LockOptions lockOptions) throws HibernateException {
    return this.session.load(entityName, id, lockOptions);
  }

  @Override
  public void lock(Object object, LockMode lockMode)
      throws HibernateException {
    this.session.lock(object, lockMode);
  }

  @Override
  public void lock(String entityName, Object object,
      LockMode lockMode) throws HibernateException {
    this.session.lock(entityName, object, lockMode);
  }

  /**
   * session.merge may return a different, managed instance than the argument. The logged user id
   * held on the argument is therefore copied onto the result by reflection before the result goes
   * to the transaction wrapper.
   */
  public Object merge(Object object) throws HibernateException {
    Object dataObject = this.session.merge(object);
    if (index) {
      try {
        // invokeExactMethod needs a public no-argument getLoggedUserId on the passed object. The
        // result is cast to Integer and unboxed into an int, so a null id throws
        // NullPointerException, which the catch below does not handle.
        int loggedUserId = (Integer) MethodUtils.invokeExactMethod(object,
            "getLoggedUserId", null);
        // invokeMethod accepts a setter whose parameter is compatible with Integer, so both int
        // and Integer setters are found.
        MethodUtils.invokeMethod(dataObject, "setLoggedUserId", new Integer[] { loggedUserId });
        // Skipped when a reflective call fails. The catch only prints the error, and the merged
        // object is still returned without reaching the wrapper.
        databaseTransaction.setDataObject(dataObject);
      } catch (SecurityException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    return dataObject;
  }

  @Override
  public Object merge(String entityName, Object object)
      throws HibernateException {
    // This overload skips the user id copy and the wrapper, even when index is true.
    return this.session.merge(entityName, object);
  }

  @Override
  public void persist(Object object) throws HibernateException {
    this.session.persist(object);
  }

  @Override
  public void persist(String entityName, Object object)
      throws HibernateException {
    this.session.persist(entityName, object);
  }

  @Override
  public void reconnect(Connection connection) throws HibernateException {
    this.session.reconnect(connection);
  }

  @Override
  public void refresh(Object object) throws HibernateException {
    this.session.refresh(object);
  }

  public void refresh(Object object, LockMode lockMode)
      throws HibernateException {
    this.session.refresh(object, lockMode);
  }

  @Override
  public void refresh(Object object, LockOptions lockOptions)
      throws HibernateException {
    this.session.refresh(object, lockOptions);
  }

  @Override
  public void replicate(Object object, ReplicationMode replicationMode)
      throws HibernateException {
    this.session.replicate(object, replicationMode);
  }

  @Override
  public void replicate(String entityName, Object object,
      ReplicationMode replicationMode) throws HibernateException {
    this.session.replicate(entityName, object, replicationMode);
  }

  @Override
  public Serializable save(Object object) throws HibernateException {
    return this.session.save(object);
  }

  @Override
  public Serializable save(String entityName, Object object)
      throws HibernateException {
    return this.session.save(entityName, object);
  }

  @Override
  public void saveOrUpdate(Object object) throws HibernateException {
    this.session.saveOrUpdate(object);
  }

  @Override
  public void saveOrUpdate(String entityName, Object object)
      throws HibernateException {
    this.session.saveOrUpdate(entityName, object);
  }

  @Override
  public void setCacheMode(CacheMode cacheMode) {
    this.session.setCacheMode(cacheMode);
  }

  @Override
  public void setDefaultReadOnly(boolean readOnly) {
    this.session.setDefaultReadOnly(readOnly);
  }

  @Override
  public void setFlushMode(FlushMode flushMode) {
    this.session.setFlushMode(flushMode);
  }

  @Override
  public void setReadOnly(Object object, boolean readOnly) {
    this.session.setReadOnly(object, readOnly);
  }

  @Override
  public void update(Object object) throws HibernateException {
    this.session.update(object);
  }

  @Override
  public void update(String entityName, Object object)
      throws HibernateException {
    this.session.update(entityName, object);
  }

  /**
   * Builds the caller description for the log lines: the first frame inside com.evravan that is
   * outside com.evravan.jsqltrace and com.evravan.base.db, so that frames of this package are
   * skipped.
   */
  private static String logMethod() {
    String callFrom = "";
    // The trace comes from a fresh Throwable, so frame 0 is logMethod itself and frame 1 is the
    // constructor or close that called it.
    StackTraceElement[] callStack = new Throwable().getStackTrace();
    // A stack shorter than five frames returns its last, outermost frame. For example, with three
    // frames the result is the element at index 2.
    if (callStack == null || callStack.length < 5) {
      if (callStack == null)
        return callFrom;
      callFrom = callStack[(callStack.length - 1)].toString();
      return callFrom;
    }

    for (int i = 0; i < callStack.length; i++) {
      // toString includes the fully qualified class name, so these substring tests act as package
      // filters. Frames from this package and from jsqltrace are skipped, leaving the first
      // application frame.
      if ((callStack[i].toString().indexOf("com.evravan") != -1)
          && (callStack[i].toString().indexOf("com.evravan.jsqltrace") == -1)
          && (callStack[i].toString().indexOf("com.evravan.base.db") == -1)) {
        callFrom = callStack[i].toString();
        break;
      }
    }
    // No application frame was found, so a fixed depth is used: index 5 when there are more than
    // five frames, and index 4 when there are exactly five.
    if (callFrom.equals("")) {
      if (callStack.length > 5) {
        callFrom = callStack[5].toString();
        return callFrom;
      }
      callFrom = callStack[4].toString();
    }

    return callFrom;
  }

  @Override
  public String getTenantIdentifier() {
    return this.session.getTenantIdentifier();
  }

  @Override
  public IdentifierLoadAccess byId(String entityName) {
    // Loads through these accessors go straight to the session and never reach the transaction
    // wrapper.
    return this.session.byId(entityName);
  }

  @Override
  public IdentifierLoadAccess byId(Class entityClass) {
    return this.session.byId(entityClass);
  }

  @Override
  public NaturalIdLoadAccess byNaturalId(String entityName) {
    return this.session.byNaturalId(entityName);
  }

  @Override
  public NaturalIdLoadAccess byNaturalId(Class entityClass) {
    return this.session.byNaturalId(entityClass);
  }

  @Override
  public SimpleNaturalIdLoadAccess bySimpleNaturalId(String entityName) {
    return this.session.bySimpleNaturalId(entityName);
  }

  @Override
  public SimpleNaturalIdLoadAccess bySimpleNaturalId(Class entityClass) {
    return this.session.bySimpleNaturalId(entityClass);
  }

  @Override
  public <T> T doReturningWork(ReturningWork<T> work)
      throws HibernateException {
    return this.session.doReturningWork(work);
  }

  @Override
  public void refresh(String entityName, Object object) {
    // These refresh overloads add nothing, so the lock options, if given, reach the session as
    // passed.
    this.session.refresh(entityName, object);
  }

  @Override
  public void refresh(String entityName, Object object,
      LockOptions lockOptions) {
    this.session.refresh(entityName, object, lockOptions);
  }

  @Override
  public SharedSessionBuilder sessionWithOptions() {
    return this.session.sessionWithOptions();
  }

  @Override
  public ProcedureCall createStoredProcedureCall(String procedureName) {
    return this.session.createStoredProcedureCall(procedureName);
  }

  @Override
  public ProcedureCall createStoredProcedureCall(String procedureName, Class... resultClasses) {
    // The varargs array is forwarded as one argument, so an empty array reaches the session as an
    // empty array.
    return this.session.createStoredProcedureCall(procedureName, resultClasses);
  }

  @Override
  public ProcedureCall createStoredProcedureCall(String procedureName, String... resultSetMappings) {
    return this.session.createStoredProcedureCall(procedureName, resultSetMappings);
  }

  @Override
  public ProcedureCall getNamedProcedureCall(String procedureName) {
    return this.session.getNamedProcedureCall(procedureName);
  }

  @Override
  public void addEventListeners(SessionEventListener... listeners) {
    // The listeners are registered on the wrapped session directly. The wrapper keeps no copy of
    // them, and closing it ends them along with the session.
    this.session.addEventListeners(listeners);
  }
}
