/*
 * Keeps one JdbcPool per lowercased URL, created lazily by the first getConnection for that URL. A
 * daemon thread asks every pool to release idle connections every sleepMillis ms. stop and
 * shutdown only set a flag, and the thread ends at its next check. While stopped is set, each
 * getConnection performs the idle sweep itself. The methods that walk all pools try every pool
 * even after a failure and then rethrow the last SQLException.
 */
package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.log.JRLogger;

public class JdbcDataSource implements Runnable {
  boolean stopped;
  long sleepMillis = 1000;
  PoolService poolService;
  Hashtable pools = new Hashtable();
  Thread thread;
  private static JRLogger logger = JRLogger.getLogger(JdbcDataSource.class.getName());

  JdbcDataSource(PoolService service) {
    poolService = service;
  }

  synchronized Connection getConnection(String className, String url, String user,
                                        String password, String initailSQL) throws SQLException, ClassNotFoundException {
    // Pools are keyed by the lowercased URL, so URLs differing only in case share a pool. The
    // disconnect methods lowercase the same way to find it.
    String key = url.toLowerCase();
    JdbcPool pool = (JdbcPool)pools.get(key);
    if (pool == null) {
      // 如果没有默认的该链接池，则新建一个Pool，并加到pools里面
      if (className != null && className.length() > 0) {
        // The driver class is loaded only when a new pool is made, so its static initializer can
        // register it with DriverManager before the first connection.
        Class.forName(className);
      }
      // The config is looked up with the URL as given, not the lowercased key.
      pool = new JdbcPool(poolService.getPoolConfig(url));
      pools.put(key, pool);
    }
    // With the background thread stopped, idle connections are swept on each request instead.
    if (this.stopped) {
      releaseIdle();
    }
    return pool.getConnection(user, password, initailSQL);
  }

  /**
   * 释放链接
   */
  void disconnect(String url, String user) throws SQLException {
    url = url.toLowerCase();
    JdbcPool pool = (JdbcPool)pools.get(url);
    if (pool != null) {
      pool.disconnect(user);
    }
  }
  /**
   * 释放链接
   */
  void disconnect(String url) throws SQLException {
    url = url.toLowerCase();
    JdbcPool pool = (JdbcPool)pools.get(url);
    if (pool != null) {
      pool.disconnect();
    }
  }
  /**
   * Asks every pool to drop the connection with this hash; a failure in one pool does not stop the
   * rest.
   */
  void disconnect(int hash) throws SQLException {
    Enumeration enume = pools.elements();
    SQLException tmpSQLE = null;
    while (enume.hasMoreElements()) {
      try {
        ( (JdbcPool) enume.nextElement()).disconnect(hash);
      }
      catch (SQLException ex) {
        tmpSQLE = ex;
      }
    }
    if (tmpSQLE != null) {
      throw tmpSQLE;
    }
  }
  /**
   * Shallow copy: callers can iterate it safely, but the JdbcPool objects are the same ones in
   * use.
   */
  public Hashtable getPools() {
    return (Hashtable) pools.clone();
  }

  /**
   * 开始连接池执行线程
   */
  synchronized void start() {
    if (thread == null) {
      stopped = false;
      thread = new Thread(this);
      thread.setDaemon(true);
      thread.start();
    }
  }

  /**
   * The thread sees the flag only after its current sleep, up to sleepMillis later.
   */
  void stop() {
    stopped = true;
  }

  /**
   * 过期连接，简单的通过扫描连接上次释放时间释放连接
   */
  public void run() {
    for (; ; ) {
      if (stopped) {
        break;
      }
      try {
        // Sleeps before sweeping, so the first sweep happens one interval after start. An
        // interrupt only skips that round's sweep.
        Thread.sleep(sleepMillis);
        releaseIdle();
      }
      catch (InterruptedException ex) {

      }
      catch (SQLException ex1) {
        if (logger.isErrorEnabled()) {
          logger.error("", ex1);
        }
      }
    }
    // Resetting thread lets start() launch a new thread later; until then stopped stays set, so
    // getConnection releases idle connections.
    thread = null;
  }

  /**
   * Synchronized with getConnection, so a sweep never runs while a pool is being added.
   */
  synchronized void releaseIdle() throws SQLException {
    Enumeration enume = pools.elements();
    SQLException tmpSQLE = null;
    while (enume.hasMoreElements()) {
      JdbcPool pool = (JdbcPool) enume.nextElement();
      try {
        pool.release();
      }
      catch (SQLException ex) {
        tmpSQLE = ex;
      }
    }
    if (tmpSQLE != null) {
      throw tmpSQLE;
    }
  }

  /**
   * 关闭
   */
  synchronized void shutdown() throws SQLException {
    Enumeration enume = pools.elements();
    SQLException tmpSQLE = null;
    while (enume.hasMoreElements()) {
      JdbcPool pool = (JdbcPool) enume.nextElement();
      try {
        pool.dispose();
      }
      catch (SQLException ex) {
        tmpSQLE = ex;
      }
    }
    stopped = true;
    if (tmpSQLE != null) {
      throw tmpSQLE;
    }
  }

  void dump(Writer out) throws IOException {
    Enumeration enume = pools.elements();
    while (enume.hasMoreElements()) {
      JdbcPool pool = (JdbcPool) enume.nextElement();
      pool.dump(out);

    }
  }
}
