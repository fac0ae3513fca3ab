package jet.dataengine.api;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Locale;

import jet.dataengine.api.query.ACanBeChange;

/**
 * <p>
 * <code>DataEngineFactory</code>的创建参数。
 * </p>
 */

public class DataEngineOption extends ACanBeChange
{
	/**
	 * 缺省的<code>DataEngineOption</code>对象
	 */
	public final static DataEngineOption DefaultOption;
	/**
	 * 基本地区信息
	 */
	public static final Locale Default_Local;
	/**
	 * 缺省的数据引擎是单线程的
	 */
	public static final boolean Default_IsSingleThread = true;
	/**
	 * 最高并发执行线程数的缺省值
	 */
	public static final int Default_MaxThreads = Integer.MAX_VALUE;

	/**
	 * The order matters. Default_Local must be set before the constructor runs, or DefaultOption
	 * would get a null locale.
	 */
	static
	{
		// the default locale must be set before the default option copies it
		Default_Local = Locale.getDefault();
		DefaultOption = new DataEngineOption();
		// DefaultOption is frozen after it is built, so shared callers cannot change it. The
		// setters that call checkCanBeChange throw on it.
		DefaultOption.setCannotBeChange();
	}

	/**
	 * 地区信息
	 */
	private Locale local;
	/**
	 * 是否以单线程方式执行数据引擎
	 */
	private boolean singleThread;
	/**
	 * 所有数据引擎最高并发数
	 */
	private int maxThreads;
	/**
	 * jdbc驱动的配置来源类
	 */
	private JdbcDriversConfig jdbcDriversConfig;
	private boolean cacheZip;



	/**
	 * 构造函数。创建DataEngineOption对象，并设置为默认值。
	 */
	public DataEngineOption()
	{
		this.local = Default_Local;
		this.singleThread = Default_IsSingleThread;
		this.maxThreads = Default_MaxThreads;
	}

	/**
	 * <p>
	 * 该<code>DataEngineOption</code>方式下的数据引擎是否以单线程方式执行。
	 * </p>
	 * 
	 * @return 如果该<code>DataEngineOption</code>对象的设置为或缺省为单线程，则返回
	 *         <code>true</code>否则返回<code>false</code>。
	 */
	public boolean isSingleThread()
	{
		return singleThread;
	}

	/**
	 * <p>
	 * 将该<code>DataEngineOption</code>对象设置为单线程方式执行。
	 * </p>
	 * 
	 * @param aBool
	 *            <code>true</code>表示单线程方式,否则为<code>false</code>。
	 */
	public void setSingleThread(boolean aBool) throws DSException
	{
		this.checkCanBeChange();
		this.singleThread = aBool;
	}

	/**
	 * @return Returns the maxThreads.
	 */
	public int getMaxThreads()
	{
		return maxThreads;
	}

	/**
	 * @param threads
	 *            The maxThreads to set.
	 * @throws DSException
	 */
	public void setMaxThreads(int threads) throws DSException
	{
		this.checkCanBeChange();
		this.maxThreads = threads;
	}

	/**
	 * <p>
	 * 返回当前<code>DataEngine</code>设置的区域。
	 * </p>
	 * 
	 * @return <code>Locale</code>对象。
	 */
	public Locale getLocal()
	{
		return this.local;
	}

	/**
	 * <p>
	 * 设置当前<code>DataEngine</code>的区域。
	 * </p>
	 * 
	 * @param aLocale
	 *            <code>Locale</code>对象。
	 */
	public void setLocal(Locale aLocale) throws DSException
	{
		this.checkCanBeChange();
		this.local = aLocale;
	}



	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig)
			throws DSException
	{
		this.checkCanBeChange();
		this.jdbcDriversConfig = jdbcDriversConfig;
	}

	public JdbcDriversConfig getjdbcDriversConfig()
	{
		return this.jdbcDriversConfig;
	}

	public boolean isCacheZip()
	{
		return cacheZip;
	}

	/**
	 * This setter skips checkCanBeChange, so it also changes a frozen option such as
	 * DefaultOption.
	 */
	public void setCacheZip(boolean cacheZip)
	{
		this.cacheZip = cacheZip;
	}


}
