package jet.dataengine.api;

import jet.dataengine.util.DSLog;

/**
 * <p>
 * 该类主要用其创建数据引擎。通过不同的 <code>DataEngineOption</code>
 * 参数，返回不同的<code>JDataEngine</code>的实现。
 * </p>
 * 
 */
public abstract class DataEngineFactory
{
	/**
	 * <p>
	 * 构造函数。
	 * </p>
	 * 
	 */
	protected DataEngineFactory()
	{}

	/**
	 * log file.
	 */
	private final static DSLog log = DSLog
			.getDSLog(DataEngineFactory.class.getName());
	/**
	 * 缓存的Factory。
	 */
	private static DataEngineFactory cachedFactory = null;

	/**
	 * <p>
	 * 创建一个缺省的<code>JDataEngine</code>实例。
	 * </p>
	 * 
	 * @return 符合条件的<code>JDataEngine</code>对象。
	 * @throws DSException
	 *             产生异常的原因：<code>DataEngineFactory</code>实现类没有找到或无法创建。
	 */
	public static synchronized JDataEngine createDataEngine() throws DSException
	{
		// A new default option is built on each call, not the shared DefaultOption, so the callee
		// receives a mutable copy.
		return createDataEngine(new DataEngineOption());
	}

	/**
	 * <p>
	 * 根据传入的<code>DataEngineOption</code>参数实例化<code>JDataEngine</code>
	 * 对象。
	 * </p>
	 * 
	 * @param parameter
	 *            <code>DataEngineOption</code>对象，用以指定<code>JDataEngine</code>
	 *            的执行特征。
	 * @return 符合条件的<code>JDataEngine</code>实例。
	 * @throws DSException
	 *             产生异常的原因：<code>DataEngineFactory</code>实现类没有找到或无法创建。
	 */
	public static synchronized JDataEngine createDataEngine(
			DataEngineOption parameter) throws DSException
	{
		DataEngineFactory factory = getFactory();
		if (log.isInfoEnabled())
		{
			log.info(1012);
		}
		return factory.create(parameter);
	}

	/**
	 * <p>
	 * 在<code>createDataEngine</code>中调用，主要功能是将参数传递给实际的<code>JDataEngine</code>消费者。
	 * </p>
	 * 
	 * @param parameter
	 *            <code>DataEngineOption</code>对象，用以指定<code>JDataEngine</code>
	 *            的执行特征。
	 * @return 符合条件的<code>JDataEngine</code>实例。
	 * @throws DSException
	 *             由有效的<code>JDataEngine</code>实现类决定。
	 */
	protected abstract JDataEngine create(DataEngineOption parameter)
			throws DSException;

	/**
	 * <p>
	 * 获取<code>DataEngineFactory</code>实现类。
	 * </p>
	 * 
	 * @return <code>DataEngineFactory</code>对象。
	 * @throws DSException
	 *             产生异常的原因是没有找到有效的<code>DataEngineFactory</code>
	 *             实现类。
	 */
	private static synchronized DataEngineFactory getFactory()
			throws DSException
	{
		try
		{
			// cachedFactory is never assigned in this class, so a new factory is created by
			// reflection on every call. The class-name string has to match the implementation's
			// package.
			if (cachedFactory == null)
			{
				return (DataEngineFactory) Class.forName(
						"jet.dataengine8.core.DataEngineConcreteFactory")
						.newInstance();
			}
			else
			{
				return cachedFactory;
			}
		} catch (InstantiationException ie)
		{
			// Each reflection failure maps to a distinct error code, so the code identifies the
			// cause.
			throw new DSException(1001, ie);
		} catch (IllegalAccessException iae)
		{
			throw new DSException(1002, iae);
		} catch (ClassNotFoundException cnfe)
		{
			throw new DSException(1003, cnfe);
		}
	}
}
