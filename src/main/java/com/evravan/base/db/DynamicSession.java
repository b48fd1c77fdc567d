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
  private static final BaseLogger logger = BaseLogger
      .getLogger(DynamicSession.class
          .getName());
  private Session session = null;
  /**
   * Set only by beginTransaction when index is true; merge hands merged objects to it, so with
   * index on a transaction must be begun before merge is called.
   */
  private IndexerTransaction databaseTransaction = null;
  /**
   * When false, the wrapper acts as a plain pass-through apart from close, which still shuts the
   * session factory.
   */
  private boolean index = true;

  public DynamicSession(Session session) {
    // Indexing is on by default.
    this(session, true);
  }

  public DynamicSession(Session session, boolean index) {
    this.session = session;
    // The hash is logged at both get and close so that the two log lines for one session can be
    // matched.
    int hash = session.hashCode();
    this.index = index;
    logger.debug("\"Connection- get @"
        + Integer.toHexString(hash)
        + "\" for " + logMethod());
  }

  @Override
  public Transaction beginTransaction() throws HibernateException {
    // Only the indexed path keeps a reference to the transaction; the plain path leaves
    // databaseTransaction untouched.
    if (index) {
      databaseTransaction = new IndexerTransaction(
          session.beginTransaction());
      return databaseTransaction;
    }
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
   * Flush runs before close so that pending changes are written while the session is still open,
   * and clear drops the first-level cache after that.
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
      this.session.close();
      // The factory is read from the session after it is closed and shut down here, so each
      // DynamicSession owns its factory and closing it ends any other session built from the same
      // factory. The method always returns null instead of a Connection.
      closeSessionFactory(session.getSessionFactory());
    }
    return null;
  }

  /**
   * The provider is closed before the factory itself. Providers of any other type are left to
   * sessionFactory.close().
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
          // The failure is only printed, so the factory is still closed below and close()
          // completes without an exception.
          e.printStackTrace();
        }
      }
    }
    sessionFactory.close();
  }

  @Override
  public boolean contains(Object object) {
    return this.session.contains(object);
  }

  @Override
  public Criteria createCriteria(Class paramClass) {
    return this.session.createCriteria(paramClass);
  }

  @Override
  public Criteria createCriteria(String paramString) {
    return this.session.createCriteria(paramString);
  }

  @Override
  public Criteria createCriteria(Class paramClass, String paramString) {
    return this.session.createCriteria(paramClass, paramString);
  }

  @Override
  public Criteria createCriteria(String paramString1, String paramString2) {
    return this.session.createCriteria(paramString1, paramString2);
  }

  @Override
  public Query createFilter(Object paramObject, String paramString)
      throws HibernateException {
    return this.session.createFilter(paramObject, paramString);
  }

  @Override
  public Query createQuery(String paramString) throws HibernateException {
    return this.session.createQuery(paramString);
  }

  @Override
  public SQLQuery createSQLQuery(String paramString)
      throws HibernateException {
    return this.session.createSQLQuery(paramString);
  }

  @Override
  public void delete(Object paramObject) throws HibernateException {
    this.session.delete(paramObject);
  }

  @Override
  public void delete(String paramString, Object paramObject)
      throws HibernateException {
    this.session.delete(paramString, paramObject);
  }

  @Override
  public void disableFetchProfile(String paramString)
      throws UnknownProfileException {
    this.session.disableFetchProfile(paramString);
  }

  @Override
  public void disableFilter(String paramString) {
    this.session.disableFilter(paramString);
  }

  @Override
  public Connection disconnect() throws HibernateException {
    return this.session.disconnect();
  }

  @Override
  public void doWork(Work paramWork) throws HibernateException {
    this.session.doWork(paramWork);
  }

  @Override
  public void enableFetchProfile(String paramString)
      throws UnknownProfileException {
    this.session.enableFetchProfile(paramString);
  }

  @Override
  public Filter enableFilter(String paramString) {
    return this.session.enableFilter(paramString);
  }

  @Override
  public void evict(Object paramObject) throws HibernateException {
    this.session.evict(paramObject);
  }

  @Override
  public void flush() throws HibernateException {
    this.session.flush();
  }

  public Object get(Class paramClass, Serializable paramSerializable)
      throws HibernateException {
    return this.session.get(paramClass, paramSerializable);
  }

  @Override
  public Object get(String paramString, Serializable paramSerializable)
      throws HibernateException {
    return this.session.get(paramString, paramSerializable);
  }

  @Override
  public Object get(Class paramClass, Serializable paramSerializable,
      LockMode paramLockMode) throws HibernateException {
    return this.session.get(paramClass, paramSerializable, paramLockMode);
  }

  @Override
  public Object get(Class paramClass, Serializable paramSerializable,
      LockOptions paramLockOptions) throws HibernateException {
    return this.session.get(paramClass, paramSerializable, paramLockOptions);
  }

  @Override
  public Object get(String paramString, Serializable paramSerializable,
      LockMode paramLockMode) throws HibernateException {
    return this.session.get(paramString, paramSerializable, paramLockMode);
  }

  @Override
  public Object get(String paramString, Serializable paramSerializable,
      LockOptions paramLockOptions) throws HibernateException {
    return this.session.get(paramString, paramSerializable, paramLockOptions);
  }

  @Override
  public CacheMode getCacheMode() {
    return this.session.getCacheMode();
  }

  @Override
  public LockMode getCurrentLockMode(Object paramObject)
      throws HibernateException {
    return this.session.getCurrentLockMode(paramObject);
  }

  @Override
  public Filter getEnabledFilter(String paramString) {
    return this.session.getEnabledFilter(paramString);
  }

  @Override
  public String getEntityName(Object paramObject) throws HibernateException {
    return this.session.getEntityName(paramObject);
  }

  @Override
  public FlushMode getFlushMode() {
    return this.session.getFlushMode();
  }

  @Override
  public Serializable getIdentifier(Object paramObject)
      throws HibernateException {
    return this.session.getIdentifier(paramObject);
  }

  @Override
  public LobHelper getLobHelper() {
    return this.session.getLobHelper();
  }

  @Override
  public Query getNamedQuery(String paramString) throws HibernateException {
    return this.session.getNamedQuery(paramString);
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
  public boolean isFetchProfileEnabled(String paramString)
      throws UnknownProfileException {
    return this.session.isFetchProfileEnabled(paramString);
  }

  @Override
  public boolean isOpen() {
    return this.session.isOpen();
  }

  @Override
  public boolean isReadOnly(Object paramObject) {
    return this.session.isReadOnly(paramObject);
  }

  @Override
  public Object load(Class paramClass, Serializable paramSerializable)
      throws HibernateException {
    return this.session.load(paramClass, paramSerializable);
  }

  @Override
  public Object load(String paramString, Serializable paramSerializable)
      throws HibernateException {
    return this.session.load(paramString, paramSerializable);
  }

  @Override
  public void load(Object paramObject, Serializable paramSerializable)
      throws HibernateException {
    this.session.load(paramObject, paramSerializable);
  }

  @Override
  public Object load(Class paramClass, Serializable paramSerializable,
      LockMode paramLockMode) throws HibernateException {
    return this.session.load(paramClass, paramSerializable, paramLockMode);
  }

  @Override
  public Object load(Class paramClass, Serializable paramSerializable,
      LockOptions paramLockOptions) throws HibernateException {
    return this.session.load(paramClass, paramSerializable, paramLockOptions);
  }

  @Override
  public Object load(String paramString, Serializable paramSerializable,
      LockMode paramLockMode) throws HibernateException {
    return this.session.load(paramString, paramSerializable, paramLockMode);
  }

  @Override
  public Object load(String paramString, Serializable paramSerializable,
      LockOptions paramLockOptions) throws HibernateException {
    return this.session.load(paramString, paramSerializable, paramLockOptions);
  }

  @Override
  public void lock(Object paramObject, LockMode paramLockMode)
      throws HibernateException {
    this.session.lock(paramObject, paramLockMode);
  }

  @Override
  public void lock(String paramString, Object paramObject,
      LockMode paramLockMode) throws HibernateException {
    this.session.lock(paramString, paramObject, paramLockMode);
  }

  /**
   * The merge itself always runs first; indexing only adds to its result. The reflective calls
   * require the argument to expose a no-argument getLoggedUserId returning an Integer, and the
   * merged result to expose setLoggedUserId.
   */
  public Object merge(Object paramObject) throws HibernateException {
    Object dataObject = this.session.merge(paramObject);
    if (index) {
      try {
        // The cast unboxes to int, so getLoggedUserId must not return null; a NullPointerException
        // from that is not among the exceptions caught below.
        int loggedUserId = (Integer) MethodUtils.invokeExactMethod(paramObject,
            "getLoggedUserId", null);
        // The user id is copied onto the merged object because merge returns a different managed
        // instance, not the argument passed in.
        MethodUtils.invokeMethod(dataObject, "setLoggedUserId", new Integer[] { loggedUserId });
        // Skipped if either reflective call fails, in which case the merged object is returned
        // without being passed to the transaction.
        databaseTransaction.setDataObject(dataObject);
      } catch (SecurityException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        // Reflection failures are printed and swallowed; the caller still receives the merged
        // object.
        e.printStackTrace();
      }
    }
    return dataObject;
  }

  /**
   * Unlike merge(Object), this overload never copies the user id and never notifies the
   * transaction.
   */
  @Override
  public Object merge(String paramString, Object paramObject)
      throws HibernateException {
    return this.session.merge(paramString, paramObject);
  }

  @Override
  public void persist(Object paramObject) throws HibernateException {
    this.session.persist(paramObject);
  }

  @Override
  public void persist(String paramString, Object paramObject)
      throws HibernateException {
    this.session.persist(paramString, paramObject);
  }

  @Override
  public void reconnect(Connection paramConnection) throws HibernateException {
    this.session.reconnect(paramConnection);
  }

  @Override
  public void refresh(Object paramObject) throws HibernateException {
    this.session.refresh(paramObject);
  }

  public void refresh(Object paramObject, LockMode paramLockMode)
      throws HibernateException {
    this.session.refresh(paramObject, paramLockMode);
  }

  @Override
  public void refresh(Object paramObject, LockOptions paramLockOptions)
      throws HibernateException {
    this.session.refresh(paramObject, paramLockOptions);
  }

  @Override
  public void replicate(Object paramObject, ReplicationMode paramReplicationMode)
      throws HibernateException {
    this.session.replicate(paramObject, paramReplicationMode);
  }

  @Override
  public void replicate(String paramString, Object paramObject,
      ReplicationMode paramReplicationMode) throws HibernateException {
    this.session.replicate(paramString, paramObject, paramReplicationMode);
  }

  @Override
  public Serializable save(Object paramObject) throws HibernateException {
    return this.session.save(paramObject);
  }

  @Override
  public Serializable save(String paramString, Object paramObject)
      throws HibernateException {
    return this.session.save(paramString, paramObject);
  }

  @Override
  public void saveOrUpdate(Object paramObject) throws HibernateException {
    this.session.saveOrUpdate(paramObject);
  }

  @Override
  public void saveOrUpdate(String paramString, Object paramObject)
      throws HibernateException {
    this.session.saveOrUpdate(paramString, paramObject);
  }

  @Override
  public void setCacheMode(CacheMode paramCacheMode) {
    this.session.setCacheMode(paramCacheMode);
  }

  @Override
  public void setDefaultReadOnly(boolean paramBoolean) {
    this.session.setDefaultReadOnly(paramBoolean);
  }

  @Override
  public void setFlushMode(FlushMode paramFlushMode) {
    this.session.setFlushMode(paramFlushMode);
  }

  @Override
  public void setReadOnly(Object paramObject, boolean paramBoolean) {
    this.session.setReadOnly(paramObject, paramBoolean);
  }

  @Override
  public void update(Object paramObject) throws HibernateException {
    this.session.update(paramObject);
  }

  @Override
  public void update(String paramString, Object paramObject)
      throws HibernateException {
    this.session.update(paramString, paramObject);
  }

  /**
   * Builds the caller description for the log lines: the first frame inside com.evravan that is
   * outside com.evravan.jsqltrace and com.evravan.base.db, so that frames of this package are
   * skipped.
   */
  private static String logMethod() {
    String callFrom = "";
    StackTraceElement[] callStack = new Throwable().getStackTrace();
    // With fewer than five frames there is no room for the fixed fallback below, so the outermost
    // frame is used.
    if (callStack == null || callStack.length < 5) {
      if (callStack == null)
        return callFrom;
      callFrom = callStack[(callStack.length - 1)].toString();
      return callFrom;
    }

    // Frames are scanned from the innermost outwards, so the nearest matching caller wins.
    for (int i = 0; i < callStack.length; i++) {
      if ((callStack[i].toString().indexOf("com.evravan") != -1)
          && (callStack[i].toString().indexOf("com.evravan.jsqltrace") == -1)
          && (callStack[i].toString().indexOf("com.evravan.base.db") == -1)) {
        callFrom = callStack[i].toString();
        break;
      }
    }
    // When no frame matches, a fixed depth is used instead: frame 5 when it exists, otherwise
    // frame 4. For example, with exactly five frames (indices 0 to 4) only frame 4 is available.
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
  public IdentifierLoadAccess byId(String paramString) {
    return this.session.byId(paramString);
  }

  @Override
  public IdentifierLoadAccess byId(Class paramClass) {
    return this.session.byId(paramClass);
  }

  @Override
  public NaturalIdLoadAccess byNaturalId(String paramString) {
    return this.session.byNaturalId(paramString);
  }

  @Override
  public NaturalIdLoadAccess byNaturalId(Class paramClass) {
    return this.session.byNaturalId(paramClass);
  }

  @Override
  public SimpleNaturalIdLoadAccess bySimpleNaturalId(String paramString) {
    return this.session.bySimpleNaturalId(paramString);
  }

  @Override
  public SimpleNaturalIdLoadAccess bySimpleNaturalId(Class paramClass) {
    return this.session.bySimpleNaturalId(paramClass);
  }

  @Override
  public <T> T doReturningWork(ReturningWork<T> paramReturningWork)
      throws HibernateException {
    return this.session.doReturningWork(paramReturningWork);
  }

  @Override
  public void refresh(String paramString, Object paramObject) {
    this.session.refresh(paramString, paramObject);
  }

  @Override
  public void refresh(String paramString, Object paramObject,
      LockOptions paramLockOptions) {
    this.session.refresh(paramString, paramObject, paramLockOptions);
  }

  @Override
  public SharedSessionBuilder sessionWithOptions() {
    return this.session.sessionWithOptions();
  }

  @Override
  public ProcedureCall createStoredProcedureCall(String paramString) {
    return this.session.createStoredProcedureCall(paramString);
  }

  @Override
  public ProcedureCall createStoredProcedureCall(String paramString, Class... paramVarArgs) {
    return this.session.createStoredProcedureCall(paramString, paramVarArgs);
  }

  @Override
  public ProcedureCall createStoredProcedureCall(String paramString, String... paramArrayOfString) {
    return this.session.createStoredProcedureCall(paramString, paramArrayOfString);
  }

  @Override
  public ProcedureCall getNamedProcedureCall(String paramString) {
    return this.session.getNamedProcedureCall(paramString);
  }

  @Override
  public void addEventListeners(SessionEventListener... paramVarArgs) {
    this.session.addEventListeners(paramVarArgs);
  }
}
