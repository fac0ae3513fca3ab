/*
 * Wraps a pooled JDBC Connection for JdbcPool, forwarding the core JDBC calls to delegate. It
 * counts current holders in shareCount and stamps timestamp whenever the connection is created,
 * shared, or drops to zero holders. share and release change the count under this object's lock.
 * close only releases, plus an immediate pool disconnect when idle-expire is 0. disconnect is the
 * path that really commits, closes the delegate and detaches the pool. JDBC 3.0 methods throw, and
 * later JDBC methods return fixed null, false or 0 values or do nothing instead of forwarding.
 */
package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jet.dataengine.util.DSLog;
import jet.log.JRLogger;
import jet.universe.JetUJdbcSupportInfo;

import toolkit.config.PoolConfig;

public class ConnectionInfo implements Connection {
  /**
   * Number of current holders; 0 means the connection is idle in the pool. It starts at 1 because
   * the creator holds it.
   */
  int shareCount;
  /**
   * While held, this is the time of the last share; while idle, it is the time the count reached
   * zero. The dump and timing methods read it that way.
   */
  long timestamp;
  String user;
  /**
   * May be replaced by a fresh connection in share and is set to null by disconnect.
   */
  Connection delegate;
  JdbcPool pool;
  private String password;
  private static JRLogger logger = JRLogger.getLogger(ConnectionInfo.class.getName());
  private static DSLog dsLog = DSLog.getDSLog(ConnectionInfo.class.getName());

  /**
   * Follows nested wrappers down to the first delegate that is not a ConnectionInfo. For example,
   * A wrapping B wrapping a driver connection returns the driver connection. A delegate equal to
   * this stops the loop and returns this.
   */
  public Connection getRealConn() {
    Connection con = delegate;
    while (con != this && con instanceof ConnectionInfo) {
      con = ( (ConnectionInfo) con).getRealConn();
    }
    return con;
  }

  ConnectionInfo(JdbcPool pool, Connection conn, String user, String password) {
    this.pool = pool;
    this.delegate = conn;
    this.user = user;
    this.password = password;
    shareCount++;
    timestamp = System.currentTimeMillis();
    if (logger.isDebugEnabled()) {
      logger.debug("create connection\nshare count is " + shareCount);
    }
  }

  public String getUser() {
    return user;
  }
  /**
   * Milliseconds since the last share while held, or -1 when idle. The int cast wraps after about
   * 24.8 days (2^31 ms).
   */
  public synchronized int getStartTime() {
    return shareCount > 0 ? (int) (System.currentTimeMillis() - timestamp) : -1;
  }
  /**
   * Mirror of getStartTime: milliseconds idle when no one holds it, -1 otherwise.
   */
  public synchronized int getIdleTime() {
    return shareCount == 0 ? (int) (System.currentTimeMillis() - timestamp) : -1;
  }
  public synchronized int getLockNumber() {
    return shareCount;
  }
  public synchronized boolean isLock() {
    return shareCount > 0;
  }
  public JdbcPool getJdbcPool() {
    return pool;
  }

  /**
   * Because canShare returns true in this class, the call normally just increments the count. The
   * reconnect branch runs only when canShare answers false.
   */
  synchronized void share() throws SQLException {
    SQLException tmpSQLE = null;
    if (logger.isDebugEnabled()) {
      logger.debug("share connection\nshare count is " + shareCount);
    }
    if (!canShare()) {
      // 原来的连接必须断掉
      if (this.delegate != null) {
        // Pending work is committed before closing so it is not lost; any SQLException here is
        // swallowed and the reconnect goes ahead.
        try {
          if (!this.delegate.getAutoCommit())
            this.delegate.commit();
          this.delegate.close();
        }
        catch (SQLException ex) {

        }
      }
      PoolConfig config = pool.getConfig();
      config.getMaxCount();
      config.getShare();
      int attempt = config.getAttempt();
      int interval = config.getInterval();

      // Waits shrink by interval each round and also follow the last try. With attempt 3 and
      // interval 1000, the waits are 3000, 2000 and 1000 ms. wait(long) gives up this object's
      // lock, so release and share from other threads can run meanwhile.
      int waitTime = interval * attempt;
      for (int i = attempt; --i >= 0; ) {
        try {
          delegate = DriverManager.getConnection(config.getURL(), user,
              password);
          if (canShare()) {
            shareCount++;
            tmpSQLE = null;
            break;
          }
        }
        catch (SQLException ex) {
          // Only the latest failure is kept. It is thrown after the loop unless a later attempt
          // succeeded, which resets it to null.
          tmpSQLE = ex;
        }
        if (interval > 0) {
          try {
            wait(waitTime);
            waitTime -= interval;
          }
          catch (InterruptedException e) {}
        }
      }
    }
    else {
      shareCount++;
    }
    // Stamped even when reconnecting failed, before the stored exception is thrown.
    timestamp = System.currentTimeMillis();
    if (tmpSQLE != null) {
      throw tmpSQLE;
    }
  }

  synchronized boolean canShare() {
    return true;
  }

  /**
   * The count never goes below zero. timestamp is reset only at the moment it reaches zero, so
   * getIdleTime counts from the last return.
   */
  synchronized void release() {
    if (shareCount > 0 && --shareCount == 0) {
      timestamp = System.currentTimeMillis();
    }
    if (logger.isDebugEnabled()) {
      logger.debug("reduce share connection\nshare count is " + shareCount);
    }
  }

  /**
   * Walks the warning chain without using it, then clears the warnings on the delegate.
   */
  public void clearWarnings() throws SQLException {
    SQLWarning w = delegate.getWarnings();
    SQLWarning w2;
    while (w != null) {
      w2 = w.getNextWarning();
      w = w2;
    }
    delegate.clearWarnings();
  }

  /**
   * Two wrappers are equal when they hold an equal delegate for the same user. hashCode is not
   * overridden, so it stays Object's identity hash, which close passes to the pool.
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConnectionInfo) {
      ConnectionInfo c = (ConnectionInfo) o;
      return c.delegate.equals(this.delegate) && c.user.equals(this.user);
    }
    return false;
  }

  /**
   * Runs disconnect when the wrapper is garbage collected, so an abandoned wrapper still commits
   * and closes its delegate.
   */
  protected void finalize() {
    try {
      disconnect();
    }
    catch (SQLException ex1) {
      if (logger.isErrorEnabled()) {
        logger.error("", ex1);
      }
    }
  }

  /**
   * pool and shareCount are cleared only when a delegate existed; delegate is nulled either way,
   * so a second call only logs. A commit or close failure is rethrown after this state is cleared.
   */
  void disconnect() throws SQLException {
    SQLException tmpSQLE = null;
    if (delegate != null) {
      try {
        if (!delegate.getAutoCommit())
          delegate.commit();
        delegate.close();
      }
      catch (SQLException ex) {
        tmpSQLE = ex;
      }
      pool = null;
      shareCount = 0;
    }
    delegate = null;
    if (dsLog.isDebugEnabled()) {
      dsLog.debug("disconnect connection H:[" + this.hashCode() + "] T:[" +
                  Thread.currentThread().hashCode() + "] ShareCount[" +
                  getLockNumber() + "]", new CallTrace());
      dsLog.debug("disconnect connection\nshare count is " + shareCount);
    }
    if (tmpSQLE != null) {
      throw tmpSQLE;
    }
  }
  public void commit() throws SQLException {
    delegate.commit();
  }
  public java.sql.Statement createStatement() throws SQLException {
    return delegate.createStatement();
  }

  public java.sql.PreparedStatement prepareStatement(String sql) throws
      SQLException {
    return delegate.prepareStatement(sql);
  }

  public java.sql.CallableStatement prepareCall(String sql) throws SQLException {
    return delegate.prepareCall(sql);
  }

  public String nativeSQL(String sql) throws SQLException {
    return delegate.nativeSQL(sql);
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException {
    delegate.setAutoCommit(autoCommit);
  }

  public boolean getAutoCommit() throws SQLException {
    return delegate.getAutoCommit();
  }

  public void rollback() throws SQLException {
    delegate.rollback();
  }

  /**
   * Does not close the physical connection: it only drops one holder so the pool can reuse it.
   */
  public void close() throws SQLException {
    if (dsLog.isDebugEnabled()) {
      dsLog.debug("close connection H:[" + this.hashCode() + "] T:[" +
                  Thread.currentThread().hashCode() + "]", new CallTrace());
    }
    // 减少链接ConnectionInfo的管理，但不释放连接操作;
    release();
    // After disconnect, both delegate and pool are null; returning here keeps pool.config from
    // being read on a null pool.
    if (delegate == null) {
      return;
    }
    // 如果配置了idle-expire==0，则直接关闭连接Connection，不释放
    if (pool.config.getIdleExpire() == 0) {
      pool.disconnect(this.hashCode());
    }
  }

  public boolean isClosed() throws SQLException {
    return delegate.isClosed();
  }

  public java.sql.DatabaseMetaData getMetaData() throws SQLException {
    return delegate.getMetaData();
  }

  public void setReadOnly(boolean readOnly) throws SQLException {
    delegate.setReadOnly(readOnly);
  }

  public boolean isReadOnly() throws SQLException {
    return delegate.isReadOnly();
  }

  public String getCatalog() throws SQLException {
    return delegate.getCatalog();
  }

  public void setCatalog(String catalog) throws SQLException {
    delegate.setCatalog(catalog);
  }

  public void setTransactionIsolation(int level) throws SQLException {
    delegate.setTransactionIsolation(level);
  }

  public int getTransactionIsolation() throws SQLException {
    return delegate.getTransactionIsolation();
  }

  public SQLWarning getWarnings() throws SQLException {
    return delegate.getWarnings();
  }

  public Statement createStatement(int param, int param1) throws SQLException {
    return delegate.createStatement(param, param1);
  }

  public PreparedStatement prepareStatement(String param, int param1, int param2) throws
      SQLException {
    return delegate.prepareStatement(param, param1, param2);
  }

  public CallableStatement prepareCall(String param, int param1, int param2) throws
      SQLException {
    return delegate.prepareCall(param, param1, param2);
  }

  public Map getTypeMap() throws SQLException {
    return delegate.getTypeMap();
  }

  public void setTypeMap(Map map) throws SQLException {
    delegate.setTypeMap(map);
  }

// JDBC 3.0 methods are not supported

  public void setHoldability(int holdability) throws SQLException {
    // Every JDBC 3.0 overload below fails the same way instead of forwarding to delegate.
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }

  public int getHoldability() throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }


  public Savepoint setSavepoint() throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }

  public Savepoint setSavepoint(String name) throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }

  public void rollback(Savepoint savepoint ) throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }

  public void releaseSavepoint( Savepoint savepoint ) throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }


  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }

  public PreparedStatement prepareStatement(String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability) throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }

  public PreparedStatement prepareStatement(String sql,int autoGeneratedKeys) throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }
  public PreparedStatement prepareStatement(String sql,int[] columnIndexes) throws SQLException{
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }
  public PreparedStatement prepareStatement(String sql , String[] columnNames) throws SQLException {
    throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
  }

  /**
   * Writes the count, then either the idle time or the time since last taken depending on the
   * count, then the delegate's text.
   */
  void dump(Writer out) throws IOException {
    out.write("\t\tshare count is " + shareCount + "\r\n");
    out.write("\t\t" + (shareCount == 0 ? "idle time is " : "last get time is ") +
              (System.currentTimeMillis() - timestamp) + "ms\r\n");
    out.write("\t\tconnection: " + this.delegate + "\r\n");
  }
  /**
   * These later JDBC methods do not reach delegate. isValid always reports false and unwrap always
   * returns null.
   */
  public Blob createBlob() throws SQLException {
    return null;
  }
  public Clob createClob() throws SQLException {
    return null;
  }
  public NClob createNClob() throws SQLException {
    return null;
  }
  public SQLXML createSQLXML() throws SQLException {
    return null;
  }
  public boolean isValid(int timeout) throws SQLException {
    return false;
  }
  public String getClientInfo(String name) throws SQLException {
    return null;
  }
  public Properties getClientInfo() throws SQLException {
    return null;
  }
  public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    return null;
  }
  public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    return null;
  }

  public int getNetworkTimeout() throws SQLException {
    return 0;
  }

  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
  }

  public void abort(Executor executor) throws SQLException {
  }

  public String getSchema() throws SQLException {
    return null;
  }

  public void setSchema(String schema) throws SQLException {
  }

  public boolean isWrapperFor(Class iface) throws SQLException {
    return false;
  }

  public Object unwrap(Class iface) throws SQLException {
    return null;
  }

  /**
   * The password is kept so share can reconnect through DriverManager with the same credentials.
   */
  public String getPassword() {
    return password;
  }

  public void setClientInfo(String name, String value)
      throws SQLClientInfoException {
  }

  public void setClientInfo(Properties properties)
      throws SQLClientInfoException {
  }
  
  public JetUJdbcSupportInfo getSupportInfo() {
    return pool.getSupportInfo();
  }
}
