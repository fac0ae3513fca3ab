/*
 * Sends engine log calls to one logger taken from a registry, using a single instance whose class
 * name is the source of each entry. Each level adds its own base to the message number and passes
 * a level code: 1 for fatal, 2 for error, 3 for warn, 4 for outline, 5 for info, 6 for
 * externalDebug and 7 for debug. Warn, error and fatal go to the logger's error method, and the
 * rest go to trace.
 */
package jet.dataengine.util;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLogger;
import com.mirevo.util.JRLoggerReg;

public class DSLog
{

	public static final boolean isExternal = false;
	private static final DSLog instance = new DSLog();
	private static final String className;
	private static final JRLogger logger;
	public static final int INFO_1020 = 1020;
	/**
	 * Adding 6209 to the error base of 2100000 gives 2106209, the number in this constant's name.
	 */
	public static final int ERROR_2106209 = 6209;

	private DSLog()
	{
	}

	/**
	 * Each call sets the title on the one shared logger and returns the same instance for any
	 * group name.
	 */
	public static DSLog getDSLog( String groupName )
	{
		logger.setTitle("DSLOG");
		return instance;
	}

	public void debug(Object obj)
	{
		logger.trace(className, obj, null, 7);
	}

	public void debug(Object obj, Throwable t)
	{
		logger.trace(className, obj, t, 7);
	}

	public void externalDebug(int m)
	{
		externalDebug(m, null);
	}

	public void externalDebug(int name, Object args[])
	{
		// Adds the base 6100000, so message 1001 is logged as 6101001 at level 6.
		logger.trace(className, 6100000 + name, args, null, 6);
	}

	public void info(int m)
	{
		info(m, null);
	}

	public void info(int name, Object args[])
	{
		logger.trace(className, 5100000 + name, args, null, 5);
	}

	public void outline(int name, Object args[])
	{
		logger.trace(className, 4100000 + name, args, null, 4);
	}

	public void warn(int m)
	{
		warn(m, null, null);
	}

	public void warn(int m, Object args[])
	{
		warn(m, args, null);
	}

	public void warn(int m, Throwable t)
	{
		warn(m, null, t);
	}

	public void warn(int name, Object args[], Throwable t)
	{
		logger.error(className, 3100000 + name, args, t, 3);
	}

	public void error(int m)
	{
		error(m, null, null);
	}

	public void error(int m, Object args[])
	{
		error(m, args, null);
	}

	public void error(int m, Throwable t)
	{
		error(m, null, t);
	}

	public void error(int name, Object args[], Throwable t)
	{
		logger.error(className, 2100000 + name, args, t, 2);
	}

	public void fatal(int m)
	{
		fatal(m, null, null);
	}

	public void fatal(int m, Object args[])
	{
		fatal(m, args, null);
	}

	public void fatal(int m, Throwable t)
	{
		fatal(m, null, t);
	}

	public void fatal(int name, Object args[], Throwable t)
	{
		logger.error(className, 1100000 + name, args, t, 1);
	}

	public boolean isOutlineEnabled()
	{
		return logger.isTraceFor(4);
	}

	/**
	 * Checks level 6, the code that externalDebug uses, not the 7 that debug passes.
	 */
	public boolean isDebugEnabled()
	{
		return logger.isTraceFor(6);
	}

	public boolean isInfoEnabled()
	{
		return logger.isTraceFor(5);
	}

	public boolean isWarnEnabled()
	{
		return logger.isErrorFor(3);
	}

	public boolean isErrorEnabled()
	{
		return logger.isErrorFor(2);
	}

	public boolean isFatelEnabled()
	{
		return logger.isErrorFor(1);
	}

	public void indent(String group)
	{
		logger.indent(group);
	}

	public void deIndent(String group)
	{
		logger.deIndent(group);
	}

	public static boolean isAdhoc()
	{
		return JRLog.isAd();
	}
	private static Class dsLogClass;
	private static Class jrLogClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class makes class setup
	 * fail with an Error instead of a checked exception.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Static blocks run in order. The instance is built before this block, but its constructor
	 * reads neither className nor logger.
	 */
	static
	{
		Class ds = dsLogClass == null ? (dsLogClass = loadClass("jet.dataengine.util.DSLog")) : dsLogClass;
		className = ds.getName();
	}

	/**
	 * Looks the logger up by the JRLog class name, so DSLog writes through that shared logger and
	 * has none of its own.
	 */
	static
	{
		logger = JRLoggerReg.getLogger((jrLogClass == null ? (jrLogClass = loadClass("com.mirevo.util.JRLog")) : jrLogClass).getName()).getLog();
	}
}
