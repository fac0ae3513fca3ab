package toolkit.db.version2;

import com.mirevo.jdbc.obj.ObjectConnection;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import jet.dataengine.util.DSLog;
import jet.log.JRLogger;
import jet.universe.JetUJdbcSupportInfo;

import toolkit.config.PoolConfig;

/**
   Connection pools are used to store database connections and retrieve a connection from the pool if it meets the criteria
   which are passwd in from the caller.
*/

public class JdbcPool{
    
  int size;   ///The number of connection in the pool
  ConnectionInfo[] connections;   //Array storing all connections in the pool
  PoolConfig config;  ///Connection pool configuration object
  private JetUJdbcSupportInfo supportInfo = null;

  private static transient JRLogger log = JRLogger.getLogger(JdbcPool.class.getName());
  private static transient DSLog dsLog = DSLog.getDSLog(JdbcPool.class.getName());
  
  /**
   * Array capacity is maxCount, or 10 when maxCount is zero or negative; add() doubles it when
   * full, so maxCount does not bound the array itself.
   */
  JdbcPool(PoolConfig config){
    this.config = config;
    int maxCount = config.getMaxCount();
    connections = new ConnectionInfo[( (maxCount<= 0) ? 10:maxCount ) ];
  }
  
  
  /**
     <p> This method validates if a connection from the connection pool is valid
     <p> if invalid, close the connection and return false
     <p> return true if the connection is valid
     <p> @param   connection The connection to be tested.
     <p> @return  True if the connection is valid. False if the connection is invalid.
  */
  public synchronized boolean checkValidity(Connection connection){
    // Calls connection.hashCode() before the cast, so a null connection fails here rather than
    // being caught below.
    if (dsLog.isDebugEnabled())
      dsLog.debug("Validity connection H:["+connection.hashCode()+"] T:["+Thread.currentThread().hashCode()+"]", new CallTrace());
    boolean ret = true;
    ConnectionInfo c = null;
    try {
      // Callers must pass a connection handed out by this pool; anything else raises
      // ClassCastException, which the generic handler catches with c still null.
      c = (ConnectionInfo)connection;
      // Databases whose product name starts with "ACCESS" are treated as valid without running the
      // schema probe.
      if ((c.getMetaData().getDatabaseProductName()).startsWith("ACCESS"))
        return true;
      // Fetching and closing the schemas result set is the liveness probe; any SQLException marks
      // the connection dead.
      c.getMetaData().getSchemas().close();
    }catch (SQLException e){
      //if exception occurs, close the connection.
      if (log.isErrorEnabled())
        log.error("check connection validity: invalid");
      try{
        // Removed from the array before disconnecting, so the slot is freed even if disconnect
        // throws.
        remove(c);
        c.disconnect();
      }
      catch (SQLException e1){
        if (log.isErrorEnabled())
          log.error("close connection failed");
      }
      ret = false;
    }
    catch (Exception e){
      try{
        ///Any other failure also removes and closes a pooled connection.
        if (c != null){
          remove(c);
          c.disconnect();
        }
      }
      catch (SQLException e1){
        if (log.isErrorEnabled())
          log.error("close connection failed");
      }

      if (log.isErrorEnabled())
        log.error("check connection validity: invalid");
      ret = false;
    }
    return ret;
  }


  /**
     <p> Return a database connection from or to the pool, which follows the given configuration criteria.
     If a connection with the specified criteria is not available, create a new connection or
     wait for one if the pool size is over the threshold
     <p> This is where the connection pool finds a connection object in the array of connections

     <p> @param   userName The username of the connection object
     <p> @param   password The password of the connection object
     <p> @param   catalog The catalog of the connection object
     <p> @return  A valid database connection
     <p> @exception  SQLException if the connection can not be established or exception occurs
  */
  public synchronized Connection getConnection(String userName, String password, String catalog)
    throws SQLException{
    // Pooled connections store "" for a missing user, so null is mapped to "" to let equals()
    // match.
    if (null == userName)
      userName = "";

    int maxCount = config.getMaxCount();
    int idleExpire = config.getIdleExpire();
    int i;
    String s;

    int share = config.getShare();
    int attempt = config.getAttempt();
    int interval = config.getInterval();
    // Wait budget in milliseconds; each wait uses the remaining budget and then shrinks it by
    // interval. With attempt 3 and interval 1000, the waits are 3000 then 2000.
    int t0 = interval*attempt; //the max wait time
    int try_ = attempt;
    for (;;){
      // Gives up after attempt passes through the loop. notifyAll wakes other waiters so they can
      // retry before this throws.
      if (--try_ < 0){
        notifyAll();
        throw new SQLException("JReport connection pool: Can not establish more than " +" "+size+" connections with URL "+config.getURL());
      }

      // A connection matches on user, password and catalog. With share 0 it is shared without
      // limit; otherwise it must be less idle than idleExpire and locked fewer than share times. A
      // null catalog matches any connection.
      for (i = size; --i >= 0;){
        ConnectionInfo c = connections[i];
        s = c.getCatalog();
        if (c.user.equals(userName) && 
            (c.getPassword() == null?password == null:c.getPassword().equals(password)) && 
            (share == 0 ||
             (c.getIdleTime() < idleExpire) && 
             (c.getLockNumber() < share)) && 
            ((catalog == null) ||
             (s != null && s.length() > 0 && catalog.equals(s))))
          break;

      }

      // A pooled connection meets the criteria: share it with the caller.
      if (i >= 0){
        ConnectionInfo c = connections[i];
        if (dsLog.isDebugEnabled()) {
          dsLog.debug("Befor get connection H:["+c.hashCode()+"] T:["+Thread.currentThread().hashCode()+"] Pool H:["+hashCode()+"]");
          for (int k=0; k<connections.length; k++) {
            if (connections[k]!=null)
              dsLog.debug("\tJDBC POOL ["+k+"] connection H:["+connections[k].hashCode()+"] ShareCount:["+connections[k].getLockNumber()+"] T:["+Thread.currentThread().hashCode()+"] Pool H:["+hashCode()+"]");
          }
        }

        // Increments the share count that the match test and release() read.
        c.share();

        if (dsLog.isDebugEnabled()) {
          dsLog.debug("End get connection H:["+c.hashCode()+"] T:["+Thread.currentThread().hashCode()+"] ShareCount:["+c.getLockNumber()+"] Pool H:["+hashCode()+"]", new CallTrace());
          for (int k=0; k<connections.length; k++) {
            if (connections[k]!=null)
              dsLog.debug("\tJDBC POOL ["+k+"] connection H:["+connections[k].hashCode()+"] ShareCount:["+connections[k].getLockNumber()+"] T:["+Thread.currentThread().hashCode()+"] Pool H:["+hashCode()+"]");
          }
        }
        return c;
      }

      /**
         <p> The connections array is empty or no proper connection is found. Go ahead and
         create a new connection
      */
      //close closable connections
      if ((maxCount != 0) && (size == maxCount)) {
        // When the pool is full, unlocked connections of other users are closed to make room.
        // Connections of the same user are kept even when unlocked.
        for (i = size; --i >= 0;){
          ConnectionInfo c = connections[i];
          if (!c.isLock() && !c.user.equals(userName)) { 
            c.disconnect();
            remove(c);
          }
        }
      }
      
      // maxCount 0 means no limit on the number of connections.
      if (maxCount == 0 || (maxCount != 0 && size < maxCount)) {
        try{
          Connection conn =
            DriverManager.getConnection(config.getURL(), userName, password);
          // ObjectConnection instances are returned directly and never enter the pool.
          if (conn instanceof ObjectConnection)  {
            return conn;
          } else {
            ConnectionInfo c = new ConnectionInfo(this, conn, userName, password);
            // Support info is fetched once per pool, from the first connection created.
            if (supportInfo == null && conn != null) {
              if (log.isDebugEnabled())
                log.debug("Fetch Support info from Connection url:[" + config.getURL() + "]");
              JetUJdbcSupportInfo jinfo = new JetUJdbcSupportInfo();
              jinfo.fetchJDBCSupportInfo(conn);
              supportInfo = jinfo;
            }

            if (catalog != null){
              try {
                // Failing to set the catalog is only logged; the connection is still pooled and
                // returned.
                conn.setCatalog(catalog);
              }
              catch (SQLException se) {
                DSLog.getDSLog(this.getClass().getName()).debug(se.getMessage());
              }
            }

            if (dsLog.isDebugEnabled()) {
              dsLog.debug("Befor create connection H:["+c.hashCode()+"] T:["+Thread.currentThread().hashCode()+"] Pool H:["+hashCode()+"]");
              for (int k=0; k<connections.length; k++) {
                if (connections[k]!=null)
                  dsLog.debug("\tBefor create connection JDBC POOL ["+k+"] connection H:["+connections[k].hashCode()+"] ShareCount:["+connections[k].getLockNumber()+"] T:["+Thread.currentThread().hashCode()+"] Pool H:["+hashCode()+"]");
              }
            }
            
            // //add the new connection to the pool
            add(c);
            
            if (dsLog.isDebugEnabled()) {
              dsLog.debug("End create connection H:["+c.hashCode()+"] T:["+Thread.currentThread().hashCode()+"] Pool H:["+hashCode()+"]", new CallTrace());
              for (int k=0; k<connections.length; k++) {
                if (connections[k]!=null)
                  dsLog.debug("\tEnd create connection JDBC POOL ["+k+"] connection H:["+connections[k].hashCode()+"] ShareCount:["+connections[k].getLockNumber()+"] T:["+Thread.currentThread().hashCode()+"] Pool H:["+hashCode()+"]");
              }
            }

            if (dsLog.isDebugEnabled()) {
              dsLog.debug("Get create connection H:["+c.hashCode()+"] ShareCount:["+c.getLockNumber()+"] T:["+Thread.currentThread().hashCode()+"]");
            }
            // //return the connection to the caller.
            return c;
          }
        }
        catch (SQLException e){
          // Driver errors are rethrown on the last try or when the pool is empty; otherwise the
          // loop waits and tries again.
          if (try_ == 0 || size == 0)
            throw e;
        }
        catch (Throwable tx) { //just like java.lang.ClassNotFoundException
          if (try_ == 0  || size == 0) {
            // Non-SQL failures such as a missing driver class are wrapped in an SQLException that
            // keeps the original stack trace.
            SQLException se = new SQLException(tx.getMessage());
            se.setStackTrace(tx.getStackTrace());
            throw se;
          }
        }
      }

      /**
         <p> The connection cannot be establish because the number of connection to
         establish is over the threshold. Wait for a connection is freed up and try again.
      */
      if (interval > 0){
        try{
          // Woken early by notifyAll from release(), or from getConnection when it gives up. With
          // interval 0 the loop retries immediately until the tries run out.
          wait(t0);
          t0 -= interval;
        }
        catch (InterruptedException e){
          DSLog.getDSLog(this.getClass().getName()).debug(e.getMessage());
        }
      }
    }
  }

  
  synchronized void disconnect(String userName) throws SQLException{
    SQLException t = null;
    if (null == userName)
      userName = "";

    // Iterating from the end keeps indexes below i valid while entries are shifted down. The last
    // SQLException is thrown only after every matching connection has been processed.
    for (int i = size; --i >= 0;){
      ConnectionInfo c = connections[i];
      if (c.user.equals(userName)){
        try{
          c.disconnect();
        }
        catch (SQLException e){
          t = e;
        }
        if (i < size - 1)
          System.arraycopy(connections, i + 1, connections, i, (size - i) - 1);

        size--;
      }
    }

    if (t != null){
      throw t;
    }else{
      return;
    }
  }

  synchronized void disconnect() throws SQLException{
    SQLException t = null;
    for (int i = size; --i >= 0;){
      try{
        connections[i].disconnect();
      }
      catch (SQLException e){
        t = e;
      }
      // Set to 0 inside the loop, but i has already been fixed, so every connection is still
      // disconnected.
      size = 0;
    }

    if (t != null){
      throw t;
    }else{
      return;
    }
  }

  synchronized void disconnect(int hash) throws SQLException{
    SQLException t = null;
    for (int i = size; --i >= 0;){
      ConnectionInfo c = connections[i];
      // Matches on the ConnectionInfo hashCode, the same value written in the debug logs.
      if (c.hashCode() == hash){
        try{
          c.disconnect();
        }
        catch (SQLException e){
          t = e;
        }
        if (i < size - 1)
          System.arraycopy(connections, i + 1, connections, i, (size - i) - 1);

        size--;
      }
    }

    if (t != null){
      throw t;
    }else{
      return;
    }
  }
  
  public ConnectionInfo[] getConnectionInfos(){
    // The snapshot holds only the live entries, 0 to size; later pool changes do not affect it.
    ConnectionInfo[] hs = new ConnectionInfo[size];
    if(connections!= null){
      System.arraycopy(connections, 0, hs, 0, size);
    }
    return hs;
  }

  public PoolConfig getConfig(){
    return config;
  }

  
  /**
     <p> Add a connection to the array of Connections.
     <p> @param   c The connection to be added to the array
  */
  void add(ConnectionInfo c){
    // Grows by doubling. Callers hold the pool monitor, since add itself is not synchronized.
    if(size == connections.length){
      ConnectionInfo[] ar = new ConnectionInfo[size + size];
      System.arraycopy(connections, 0, ar, 0, size);
      connections = ar;
    }
    connections[size++] = c;
  }


  ///Remove connection
  boolean remove(ConnectionInfo c){
    return remove(indexOf(c));
  }

  /**
     <p> Removing a connection from the connection array
     <p> @param   i The connection index
  */
  boolean remove(int i){
    if(i >= 0 && i < size){
      if (i < size - 1)
        System.arraycopy(connections, i + 1, connections, i, (size - i) - 1);
      size--;

      // In unlimited mode the array shrinks once it is less than half full, but never below 11
      // slots.
      if (config.getMaxCount() == 0 && connections.length > 10 && (size + size) < connections.length){
        ConnectionInfo ar[] = new ConnectionInfo[size >= 10 ? size + 1 : 11];
        System.arraycopy(connections, 0, ar, 0, size);
        connections = ar;
      }
      return true;
    }
    else{
      return false;
    }
  }
    
  int indexOf(ConnectionInfo c)
  {
    for(int i = size; --i >= 0;)
      if(connections[i] == c)
        return i;

    return -1;
  }

  /**
     <p> Release the idle and expired connections from the pool. A connection is regarded as idle
     if its idle time reached IdleExpire.
     <p> @exception  SQLException if one of the connections was not closed properly.
  */
  public synchronized void release()
    throws SQLException{
    boolean relese = false;
    int idleExpire = config.getIdleExpire();
    int expire = config.getExpire();
    SQLException t = null;
    for (int i = size; --i >= 0;) {
      ConnectionInfo c = connections[i];
      // Idle connections are removed from the pool first. A connection that is still locked is
      // left open for its holder rather than closed.
      if (c.getIdleTime() >= idleExpire) {
        if (remove(i)) {
          relese = true;
          synchronized(c) {
            if (c.getLockNumber() > 0) {
              if (log.isDebugEnabled())
                log.debug("",
                          new Exception("release Connection ["+c.hashCode()+"]  lock["+c.getLockNumber()+"] continue"));
              continue;
            }

            try {
              c.disconnect();
            }
            catch (SQLException e) {
              t = e;
            }
          }
        }
      }
      else if (expire != 0 && c.getStartTime() >= expire){
        if (remove(i)) {
          relese = true;
          synchronized(c) {
            if (c.getLockNumber() > 0) {
              if (log.isDebugEnabled())
                log.debug("",
                          new Exception("release Connection ["+c.hashCode()+"]  lock["+c.getLockNumber()+"] continue"));
              continue;
            }

            try {
              c.disconnect();
            }
            catch (SQLException e) {
              t = e;
            }
          }
        }
      }
    }

    // Wakes threads waiting in getConnection because slots have been freed.
    if (relese)
      notifyAll();

    if (t != null) 
      throw t;
  }

  /**
     <p> Shutting down the database connection by invoking the disconnect method of each connection in the pool.
     <p> After the disconnection, all connections in the array are cleared out and the array is re-created.
  */
  public synchronized void dispose() throws  SQLException{
    int maxCount = config.getMaxCount();
    SQLException t = null;
    for (int i = size; --i >= 0;){
      try {
        connections[i].disconnect();
      }catch (SQLException e){
        t = e;
      }
    }
    /// allocate the connections and size over again
    connections = new ConnectionInfo[(maxCount <= 0) ? 10:maxCount];
    size = 0;
    
    if (t != null)
      throw t;
  }

  /**
     <p>
     Writes the URL of the connection pool and each of its connections to a writer.
     @param writer The writer to write to.
     <p> @throws IOException
  */
  void dump(Writer writer) throws IOException{
    writer.write("\tURL: " + config.getURL() + "\r\n");
    int count = size;
    for(int i = count; --i >= 0;)
      connections[i].dump(writer);

    writer.write("\tend URL: " + config.getURL() + "\r\n");
  }


  JetUJdbcSupportInfo getSupportInfo() {
    return supportInfo;
  }  
}
