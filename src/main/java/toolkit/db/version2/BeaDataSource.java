package toolkit.db.version2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.log.JRLogger;

/**
 * 功能：代理WEBLOGIC的链接池执行数据库的连接
 * url: jdbc:weblogic:mirevo:  - 必须
 * @host                - 数据库主机,含@，不填则使用localhost
 * :port                - 端口，必填
 * :datasourcename      - 数据源名，必填
 */
public class BeaDataSource {
  String host;
  String port;
  String dataSourceName;
  Connection pooled;
  private static JRLogger debug = JRLogger.getLogger(BeaDataSource.class.getName());

  /**
   * url: jdbc:weblogic:mirevo:  - 必须
   * @host                - 数据库主机,含@
   * :port                - 端口
   * :datasourcename      - 数据源名
   */
  private void parseUrl(String url) throws SQLException {
    // Caller has already checked the prefix. For "jdbc:weblogic:mirevo:@dbhost:7001:ds1" the
    // rest gives host dbhost, port 7001 and data source ds1; "jdbc:weblogic:mirevo:7001:ds1"
    // gives host localhost.
    url = url. substring("jdbc:weblogic:mirevo:".length());
    StringTokenizer st = new StringTokenizer(url, ":");
    /** 检查HOST,没有则填localhost */
    host = url.startsWith("@") ? st.nextToken().substring(1): "localhost";
    if (st.hasMoreTokens()) {
      port = st.nextToken();
    }
    else {
      throw new SQLException("no port info");
    }
    if (st.hasMoreTokens()) {
      dataSourceName = st.nextToken();
    }
    else {
      throw new SQLException("no DataSourceName info");
    }
  }

  /**
   * Returns null rather than throwing when the URL has another prefix; a malformed mirevo URL
   * throws SQLException from parseUrl.
   */
  public Connection getConnection(String str, String user, String password) throws SQLException, ClassNotFoundException {
    if (!str.startsWith("jdbc:weblogic:mirevo:")) {
      if (debug.isDebugEnabled()) {
        debug.debug("Connection Pool message\nurl should start with jdbc:weblogic:mirevo:");
      }
      return null;
    }
    parseUrl(str);
    Context ctx = null;
    // Set up the appropriate environment and properties
    // for the JNDI initial context
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY,
            "weblogic.jndi.WLInitialContextFactory");
    // Connects to the server by the t3 protocol at host:port.
    env.put(Context.PROVIDER_URL, "t3://" + host + ':' + port);
    // Try to get the initial context
    try {
      ctx = new InitialContext(env);
      // Get the data source from JNDI
      DataSource ds = (DataSource) ctx.lookup(dataSourceName);
      // Get a connection from the data source
      pooled = ds.getConnection();
    }
    catch (NamingException e) {
      pooled = null;
      if (debug.isErrorEnabled()) {
        debug.error("Connection Pool message\n", e);
      }
    }
    finally {
      // Release the Context object
      try {
        // If the InitialContext constructor failed, ctx is null; the resulting
        // NullPointerException is caught and logged below.
        ctx.close();
      }
      catch (Exception e) {
        if (debug.isErrorEnabled()) {
          debug.error("Connection Pool message\n", e);
        }
      }
    }
    if (pooled == null) {
      throw new SQLException("can't get connection from weblogic Pool");
    }
    return pooled;
  }

  /**
   * 释放链接
   */
  public void releaseConnection(Connection conn) throws SQLException {
    conn.close();
  }

  /**
   * 关闭控制链接
   */
  public void dispose() throws SQLException {
    // Only the connection stored by the last getConnection call is closed here.
    if (pooled != null) {
      pooled.close();
    }
  }
}
