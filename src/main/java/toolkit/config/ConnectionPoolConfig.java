package toolkit.config;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * data-layer configuration for connection info   
 *    
 */
public class ConnectionPoolConfig {
   /**
    * propertyName name to indicate the db connection url 
    */
   public static final String URL = "URL";
   /**
    * propertyName name to indicate the db connection expire time 
    */
   public static final String EXPIRE = "Expire";
   /**
    * propertyName name to indicate the db connection idle expire time(in second)
    */
   public static final String IDLEEXPIRE = "IdleExpire";
   /**
    * propertyName name to indicate the maximum count of the db connection in the pool
    */
   public static final String MAXCOUNT = "MaxCount";
   /**
    * propertyName name to indicate the count that a connection can be shared(the same connection can be got)
    */
   public static final String MAXSHARE = "MaxShare";
   /**
    * propertyName name to indicate the try to connect to db server, in case that it can't connect to db server successfully in the first time
    */
   public static final String ATTEMPT = "Attempt";
   /**
    * propertyName name to indicate the interval time between tries
    */
   public static final String INTERVAL = "Interval";
   

	/**
	 * Maps a URL value to its PoolConfig; getConfig(String) looks up by the same URL value.
	 */
	Hashtable poolConfigs = new Hashtable();
	
	
	/**
	 * create a pool configuration
	 * @param properties the connection pool configuration 
	 */
	public void createConfig(Properties properties)	{
	
		// A fresh URL-key map per call, so settings can only attach to URL keys given in the same
		// Properties.
		this.parseProperties(properties, true, new Hashtable());
	
	}//createConfig

	/**
	 * Keys starting with "URL" declare a pool. Other keys containing "URL" set a value on the pool
	 * declared by the key suffix from "URL" onward. For example, URL1=x and MaxCountURL1=20 give
	 * pool x a max count of 20. Properties order is unspecified, so a setting may come before its
	 * URL key. Such settings are deferred and parsed once more with isPoolConfig false, and
	 * settings still unmatched after that pass are dropped.
	 */
	void parseProperties(Properties properties, boolean isPoolConfig, Hashtable poolUrls) {
		Enumeration enu = properties.keys();
		Properties otherProps = new Properties();
		while (enu.hasMoreElements()) {
			String key = (String)enu.nextElement();
			String value = ((String)properties.get(key)).trim();
			if (key.startsWith(URL)) {
				//a configuration about a certain URL 
				if (poolConfigs.get(key) == null) {		
					JDebug.OUTMSG("create connection configuration",this.getClass().getName() ,"url is " + value, 1);
		            PoolConfig poolConfig = new PoolConfig(value);
					poolConfigs.put(value, poolConfig);		
					poolUrls.put(key, poolConfig);
				}
			} else {
				// Example: "IdleExpireURL2" yields index 10 and looks up "URL2".
				int index = key.indexOf(URL);
				if (index != -1) {
					PoolConfig poolConfig = (PoolConfig)poolUrls.get(key.substring(index));
					if (poolConfig != null) {
						try {
							// A non-numeric value is logged as a warning and only that setting is
							// skipped.
							int intValue = Integer.parseInt(value);
							if (key.startsWith(EXPIRE)) {
								poolConfig.setExpire(intValue);
								JDebug.OUTMSG("create connection configuration",this.getClass().getName() ,"expire is " + intValue, 1);
							} else if (key.startsWith(IDLEEXPIRE)) {
								poolConfig.setIdleExpire(intValue);
								JDebug.OUTMSG("create connection configuration",this.getClass().getName() ,"idle expire is " + intValue, 1);
							} else if (key.startsWith(MAXCOUNT)) {
								poolConfig.setMaxCount(intValue);
								JDebug.OUTMSG("create connection configuration",this.getClass().getName() ,"max count is " + intValue, 1);					
							} else if (key.startsWith(MAXSHARE)) {
								poolConfig.setMaxShare(intValue);
								JDebug.OUTMSG("create connection configuration",this.getClass().getName() ,"max share is " + intValue, 1);					
							} else if (key.startsWith(ATTEMPT)) {
								poolConfig.setAttempt(intValue);
								JDebug.OUTMSG("create connection configuration",this.getClass().getName() ,"attempt count is " + intValue, 1);					
							} else if (key.startsWith(INTERVAL)) {
								poolConfig.setInterval(intValue);
								JDebug.OUTMSG("create connection configuration",this.getClass().getName() ,"interval is " + intValue, 1);					
							} 
						} catch (NumberFormatException e) {
							JDebug.WARNING(e);
						}
					} else {
						// its URL entry has not been read yet, retry in a second pass
						otherProps.put(key,value);
					}
				}
			}
		}
		// Only the first pass retries, so the recursion is at most one level deep.
		if (isPoolConfig && !otherProps.isEmpty()) {
			parseProperties(otherProps, false, poolUrls);
		} 
		
	}//parseProperties

	public void clearConfig() {
		poolConfigs.clear();
	
	}//clearConfig
	
	public Hashtable getConfig() {
		// A shallow copy: callers can add or remove entries freely, but the PoolConfig objects are
		// shared with this instance.
		return (Hashtable)poolConfigs.clone();
	}
	/**
	 * get the pool config for a certain url
	 * if no pool config is found, a default configuration will be created, stored and returned
	 * the default configuration is created like following-
	 * expire: 0, idle-expire: 1 second, maximum count: 50, maximum share count: 1
	 * @param url 
	 * @return the pool config for a certain url
	 */
	public PoolConfig getConfig(String url)	{
		// The default is stored, so later calls for the same url return the same object, along
		// with any changes made to it.
		PoolConfig poolConfig = (PoolConfig)poolConfigs.get(url);
		if (poolConfig == null) { // create a default configuration for it
			poolConfig = new PoolConfig(url);

			poolConfigs.put(url, poolConfig);
		}
		return poolConfig;
	}//getConfig

	public void dispose() {
		poolConfigs.clear();
	}

}//ConnectionPoolConfig
