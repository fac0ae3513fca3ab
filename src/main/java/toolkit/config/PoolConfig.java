package toolkit.config;

public class PoolConfig {

	/**
	 * the default expire time is 0
	 */
	public static final int EXPIRE = 0;
	/**
	 * the default idle expire time is 1 sec
	 * 
	 */
	public static final int IDLE_EXPIRE = 1;
	/**
	 * the lower bound of the maximum count of connections
	 */
	public static final int MAX_COUNT = 0;
	/**
	 * the lower bound of the maximum share count
	 */
	public static final int MAX_SHARE = 0;
	
	/**
	 * the default attempt count is 1
	 */
	public static final int ATTEMPT = 1;
	/**
	 * the default interval is 0
	 */
	public static final int INTERVAL = 0;
   
   
   int expire = EXPIRE;
   
   int idleExpire = IDLE_EXPIRE;

   /**
    * Default maximum of 50; unlike the other defaults it has no constant.
    */
   int maxCount = 50;
   
   int maxShare = MAX_SHARE + 1;
   
   int attempt = ATTEMPT;
   
   int interval = INTERVAL;
   
   String url;
   
   /**
    * Running the setters converts the default seconds to milliseconds, so idleExpire becomes 1000
    * and expire stays 0.
    */
   PoolConfig(String url) {
	   this.url = url;
	   setExpire(expire);
	   setIdleExpire(idleExpire);
   }

   public String getURL() {
   	return url;
   }	
   
	public int getExpire() {
		return expire;
	}

	public int getIdleExpire() {
		return idleExpire;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getShare() {
		return maxShare;
	}

	public int getAttempt() {
		return attempt;
	}

	public int getInterval() {
		return interval;
	}

	/**
	 * Input is in seconds and stored in milliseconds: 30 becomes 30000. A negative value falls
	 * back to 0.
	 */
	void setExpire(int expire) {
		this.expire = (expire < 0)? EXPIRE: expire * 1000;
	}

	void setIdleExpire(int idleExpire) {
		this.idleExpire = (idleExpire < 0)? 0: idleExpire * 1000;
	}

	void setMaxCount(int maxCount) {
		this.maxCount = (maxCount < 0)? MAX_COUNT: maxCount;
	}

	void setMaxShare(int maxShare) {
		this.maxShare = (maxShare < 0)? MAX_SHARE: maxShare;
	}

	void setAttempt(int attempt) {
		// Values below 1, including 0, become 1.
		this.attempt = (attempt < 1)? ATTEMPT : attempt;
	}

	void setInterval(int interval) {
		this.interval = (interval < 0)? INTERVAL : interval;
	}

}
