package com.mirevo.jdbc.obj;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.mirevo.jdbc.join.JoinTableResultSet;
import jet.Env;
import jet.log.JRLogger;

/**
 * JDBC driver for URLs of the form jdbc:mirevo:object:<name>, where <name> picks an .odf file.
 * The tables read from that file back each connection.
 */
public class ObjectDriver implements Driver {
  public static final boolean isNewJoin = true;
  private static JRLogger logger = JRLogger.getLogger(ObjectDriver.class.getName());

  /**
   * Overwritten on each successful parseUrl and handed to every new connection. connect and
   * parseUrl are synchronized, so a connection gets the tables read for its own URL.
   */
  Vector tables;

  static {
    try {
      // Registering in a static block means loading this class, for example with Class.forName, is
      // enough to make it known to DriverManager.
      DriverManager.registerDriver(new ObjectDriver());
    }catch(Exception e){ e.printStackTrace(); }
  }

  public static final String PROTOCAL = "jdbc:mirevo:object";
  private static final String libPath = Env.libPath;
  // store the mapping from jdbc url to odf directory
  private Hashtable odfPaths = new Hashtable(1);

  public ObjectDriver(){
  }

  public boolean acceptsURL(String url) throws SQLException {    
    // The check ignores case, so JDBC:MIREVO:OBJECT:x is accepted.
    return (url!=null && url.toLowerCase().startsWith(PROTOCAL)) ? true : false;
  }

  public synchronized Connection connect(String url, Properties info) throws SQLException {
    try{
      if(!acceptsURL(url))
        return null;

      // The +1 skips the separator after the protocol, so "jdbc:mirevo:object:sales" passes
      // "sales" on. A model without a file is not connected (tables still hold the last model).
      if (parseUrl(url.substring(PROTOCAL.length()+1)) == null)
        throw new SQLException("no odf file for " + url);
    }catch(Exception e){
      throw new SQLException(e.getMessage());
    }
    return new ObjectConnection(tables, JoinTableResultSet.class);
  }

  public int getMajorVersion(){ return 1; }
  public int getMinorVersion(){ return 0; }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException { return null; }
  public boolean jdbcCompliant(){ return true; }

  /**
   * Get the odf(Object Def File) file for locating the target
   * database model.
   * @param url the URL String
   * @return the filename of the odf
   */
  public String getOdfFile(String url){
    // Takes the full URL. Like connect, it also loads the tables into this driver as a side
    // effect.
    return parseUrl(url.substring(PROTOCAL.length()+1));
  }

  private boolean fileExists(String fileName){
    return new File(fileName).exists();
  }

  /**
   * Looks for the file in this order: <registered dir><name>.odf, then .odf.xml, then the same two
   * under libPath. Returns the first path that exists, or null.
   */
  public final synchronized String parseUrl(String url){
    // strip the protocol part if present
    if (url.startsWith(PROTOCAL)) {
      url = url.substring(PROTOCAL.length() + 1);
    }

    StringTokenizer st = new StringTokenizer(url, "@");
    String odf = null;
    if(st.hasMoreTokens()){
      String os = st.nextToken();
      // The key is the URL after the protocol. It matches what setOdfPath stores only if the
      // caller passes that same form. If no directory is registered, this is null and the first
      // two candidates become "null<name>.odf", which normally do not exist.
      String pathFromProp = (String)odfPaths.get(url);
      // try the registered directory first, then the library path
      odf = pathFromProp + os +".odf";
      if(!fileExists(odf)){
        odf = pathFromProp + os +".odf.xml";
        if(!fileExists(odf)){
          odf = libPath + os +".odf";
          if(!fileExists(odf)){
            odf = libPath + os +".odf.xml";
            // no candidate found, return null
            if (!fileExists(odf)) {
              odf = null;
            }
          }
        }
      } 
      if(odf!=null){
        try{
          ObjModelFileReader objModelFileReader = new ObjModelFileReader(odf);
          tables = objModelFileReader.readTables();
        }catch(Exception e){
          if(logger.isErrorEnabled())
            logger.error("", e);
          // Rethrown unchecked; connect turns it into a SQLException that carries only the
          // message.
          throw new RuntimeException(e);
        }
      }else{
        // A missing file is logged only when a directory was registered. Without one, the only
        // sign is the null return.
        if(pathFromProp!=null && logger.isErrorEnabled()){
          logger.error(
              "Search odf file \n" +
              "Fail to load odf [" + os + "], at " +
              pathFromProp + " if you use *.xml as " +
              "odf file, pls change to *.odf.xml."
              );
        }
      }
    }
    return odf;
  }

  // store the url-[directory of odf] mapping
  public void setOdfPath(String path, String url){
    // only accept once
    if(path!=null && path.length()>0 &&
        odfPaths.get(url.substring(PROTOCAL.length() + 1))==null){
      // A trailing separator is added so the file name can be appended directly: "/data" becomes
      // "/data/", giving "/data/sales.odf".
      if(!path.endsWith(File.separator))
        path+=File.separator;

      odfPaths.put(url.substring(PROTOCAL.length() + 1), path);
    }
  }
  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
    throw new java.sql.SQLFeatureNotSupportedException();
  }
}
