package com.mirevo.dataservice.enviroment;

import java.util.Properties;

/**
 * Process-wide engine settings kept in a Properties map, shared through one eagerly created
 * instance.
 */
public class DSConfig {

    /**
     * Created when the class loads, so instance() never returns null.
     */
    static private DSConfig singleton = new DSConfig();

    private Properties properties;

    public static DSConfig instance() {
        return singleton;
    }

    private DSConfig() {
        properties = new Properties();
        setDefaults();
    }

    /**
     * Only the connection and thread limits get defaults (5 each), so they are the only int
     * getters that work before a setter has run.
     */
    private void setDefaults() {
        setMaxNumOfConnections(5);
        setMaxNumOfThreads(5);
    }

    public void read() {
    }

    public void write() {
    }

    /**
     * Get what level of messages should be logged.
     */
    public int getLogType() {
        // Throws NullPointerException if LogType was never set, because unboxing a missing key
        // fails; the other int getters without defaults behave the same way.
        return ((Integer)properties.get("LogType")).intValue();
    }

    /**
     * Set what level of messages should be logged.
     */
    public void setLogType(int value) {
        properties.put("LogType", new Integer(value));
    }

    /**
     * Get log level.
     */
    public int getLogLevel() {
        return ((Integer)properties.get("LogLevel")).intValue();
    }

    /**
     * Set log level.
     */
    public void setLogLevel(int value) {
        properties.put("LogLevel", new Integer(value));
    }

    /**
     * Get where log should be placed.
     */
    public String getLogPath() {
        return (String)properties.get("LogPath");
    }

    /**
     * Set where log should be placed.
     */
    public void setLogPath(String value) {
        properties.put("LogPath", value);
    }

    /**
     * Get default working path of current engine.
     */
    public String getWorkPath() {
        return (String)properties.get("WorkPath");
    }

    /**
     * Set default working path of current engine.
     */
    public void setWorkPath(String value) {
        properties.put("WorkPath", value);
    }

    /**
     * Get max amount of memory for current engine.
     */
    public int getMaxMemory() {
        return ((Integer)properties.get("MaxMemory")).intValue();
    }

    /**
     * Set max amount of memory for current engine.
     */
    public void setMaxMemory(int value) {
        properties.put("MaxMemory", new Integer(value));
    }

    /**
     * Get max disk size that current engine can use.
     */
    public int getMaxDisk() {
        return ((Integer)properties.get("MaxDisk")).intValue();
    }

    /**
     * Set max disk size that current engine can use.
     */
    public void setMaxDisk(int value) {
        properties.put("MaxDisk", new Integer(value));
    }

    /**
     * Get max number of threads that engine can support
     */
    public int getMaxNumOfThreads() {
        // Stored under the key "NumOfThreads", not "MaxNumOfThreads".
        return ((Integer)properties.get("NumOfThreads")).intValue();
    }

    /**
     * Set max number of threads that engine can support
     */
    public void setMaxNumOfThreads(int value) {
        properties.put("NumOfThreads", new Integer(value));
    }

    public int getMaxNumOfConnections() {
        return ((Integer)properties.get("MaxNumOfConnections")).intValue();
    }

    public void setMaxNumOfConnections(int value) {
        properties.put("MaxNumOfConnections", new Integer(value));
    }

    /**
     * The value is in milliseconds, as the setter's parameter says.
     */
    public int getConnectionTimeOut() {
        return ((Integer)properties.get("ConnectionTimeOut")).intValue();
    }

    public void setConnectionTimeOut(int milliseconds) {
        properties.put("ConnectionTimeOut", new Integer(milliseconds));
    }

    public String getMailList(){
      return (String)properties.get("MailList");

    }

    public void setMailList(String mailList){
      properties.put("MailList",mailList);
    }

    public String getMailSmtpServer(){
      return (String)properties.get("MailSmtpServer");

    }

    public void setMailSmtpServer(String mailSmtpServer){
      properties.put("MailSmtpServer",mailSmtpServer);
    }

    public String getTempPath() {
       return (String)properties.get("TempPath");
    }

    public void setTempPath(String value) {
       properties.put("TempPath", value);
    }

    public String getDumpPath() {
       return (String)properties.get("DumpPath");
    }

    public void setDumpPath(String value) {
       properties.put("DumpPath", value);
    }
}
