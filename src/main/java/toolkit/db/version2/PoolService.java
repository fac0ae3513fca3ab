/*
 * Hands out database connections by driver name. The constructor loads pool settings from a
 * properties file under the report bin path and starts one JdbcDataSource, which serves every
 * driver except the one named by BEAPOOLDRIVER. Requests for that driver go to a BeaDataSource
 * that is created on first use, once the JVM version check passes. The disconnect, release,
 * dispose and destroy methods act only on the JDBC data source and the configuration, never on the
 * BEA data source.
 */
package toolkit.db.version2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.ReportEnv;
import jet.log.JRLogger;

import toolkit.config.ConnectionPoolConfig;
import toolkit.config.PoolConfig;

public class PoolService  {

  ConnectionPoolConfig poolConfig;
  JdbcDataSource dataSource;
  BeaDataSource beaDataSource;
  
  public static final String BEAURLPREFIX = "jdbc:weblogic:mirevo:";
  public static final String BEAPOOLDRIVER = "weblogic.mirevo.pool.Driver";

  private static transient JRLogger  log = JRLogger.getLogger(PoolService.class.getName());

  public PoolService() {
    String name = ReportEnv.binPath + "ConnectionPoolConfig.properties";
    poolConfig = new ConnectionPoolConfig();
    // If the file cannot be read, the IOException is dropped and createConfig is skipped, so
    // poolConfig stays as freshly constructed.
    try {
      FileInputStream fis = new FileInputStream(name);
      Properties prop = new Properties();
      prop.load(fis);
      fis.close();
      poolConfig.createConfig(prop);
    } catch (IOException ex) {

    }
    dataSource = new JdbcDataSource(this);    
    dataSource.start();
  }

  public Connection getConnection(String driverName, String url,
                                  String userName, String password, String catalog) throws SQLException,
      ClassNotFoundException {
    if (log.isDebugEnabled())
      log.debug("get connection\ndriver name: " + driverName + ", url: " + url + ", use name: " + userName);

    if (isBeaDriver(driverName)) {
      if (!isVersionSupported())
        throw new SQLException("this version of JVM doesn't support the access to weblogic's DataSource, try jdk1.3.1 or higher verion");

      // The BEA data source is created lazily. When the weblogic classes are absent, its
      // constructor throws NoClassDefFoundError, which is turned into an SQLException and leaves
      // beaDataSource null, so a later call tries again.
      if (beaDataSource == null) {
        try {
          beaDataSource = new BeaDataSource();
        } catch (NoClassDefFoundError er) {
          if (log.isErrorEnabled())
            log.error("Connection Pool message\n", er);
          throw new SQLException("can't get connection: please add weblogic.jar to classpath");
        }
      }

      return beaDataSource.getConnection(url, userName, password);
    } else
      return dataSource.getConnection(driverName, url, userName, password,
                                      catalog);
  }

  public void disconnect(String driverName, String userName) throws SQLException {
    dataSource.disconnect(driverName, userName);
  }

  public void disconnect(String driverName) throws SQLException {
    dataSource.disconnect(driverName);
  }

  public void disconnect(int hct) throws SQLException {
    dataSource.disconnect(hct);
  }

  public ConnectionPoolConfig getConnectionPoolConfig() {
    return  poolConfig;
  }

  public PoolConfig getPoolConfig(String driverName) {
    return poolConfig.getConfig(driverName);
  }

  public JdbcDataSource getJdbcDataSource() {
    return dataSource;
  }

  public BeaDataSource getBeaDataSource() {
    return beaDataSource;
  }

  public void dump(Writer writer) throws IOException {
    writer.write("dump connection pool:\r\n");
    dataSource.dump(writer);
    writer.write("end dump\r\n");
  }

  private boolean isBeaDriver(String driverName) {
    if (driverName == null)
      return  false;

    return driverName.equals(BEAPOOLDRIVER);
  }

  /**
   * Access to weblogic's DataSource needs at least JDK1.3.1;
   * checks the minor digit of a "1.x" specification version (later versions have no "1.").
   * @return boolean
   */
  private boolean isVersionSupported() {
    String version = System.getProperty("java.specification.version");
    // For example, "1.3" gives '3' > '2' and is accepted, while "1.2" is rejected. "11" has no
    // "1." prefix, so it is accepted.
    return !version.startsWith("1.") || version.charAt(2) > '2';
  }

  /**
   * Any SQLException from the data source is caught and dropped here and in release, so callers
   * see no failure.
   */
  public void dispose() {
    try {
      dataSource.shutdown();
    } catch (SQLException ex) {
    }
  }

  public void release() {
    try {
      dataSource.releaseIdle();
    } catch (SQLException ex) {
    }
  }

  /**
   * Shuts down the connection pools first, then the configuration.
   */
  public void destroy() {
    dispose();
    poolConfig.dispose();
  }
}
