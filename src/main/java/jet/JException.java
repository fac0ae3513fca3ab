package jet;

import com.mirevo.util.BLogger;
import com.mirevo.util.JRLoggerReg;

import java.util.ArrayList;

/**
 * The checked exception of the engine: an exception with a chain of causes, which it can log
 * together.
 */
public class JException extends Exception {
	
	/**
	 * The logger is created per instance, and the JRLog class is resolved lazily and cached in the
	 * static field on first use; if it cannot be loaded, construction fails with
	 * NoClassDefFoundError.
	 */
	BLogger logger = JRLoggerReg.getLogger((jrLogClass == null ? (jrLogClass = 
			classForName("com.mirevo.util.JRLog")) : jrLogClass) .getName());
	
    /**
     * Filled by the first instance that is built; later instances reuse the loaded class.
     */
    static Class jrLogClass;

	/**
	 * Creates a JException object.
	 */
	public JException() {
		super();
	}

	/**
	 * Creates a JException object that wraps a specified exception with a detail message.
	 * @param message The detail message of the resulting JException
	 * @param cause The exception to be wrapped by the resulting JException
	 */
	public JException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Creates a JException object with a detail message.
	 * @param message The detail message of the resulting JException
	 */
	public JException(String message) {
		super(message);
	}

	/**
	 * Creates a JException object that wraps a specified exception.
	 * @param cause The exception to be wrapped by the resulting JException
	 */
	public JException(Throwable cause) {
		super(cause);
	}
	
	public void logTrace(int level, BLogger logger, boolean compact) {
		// A null logger falls back to the instance default, so callers may pass null.
		if(logger == null)
			logger = this.logger; //default
		
		Object throwables[] = this.getThrowables();
		
		String prevMsg = null;
		Throwable exp;
		for(int i = 0; i < throwables.length; i++) {
			exp = (Throwable) throwables[i];
			// In compact mode only the outermost exception is logged, with its stack trace, and
			// the loop stops.
			if(compact) {
				// The level given is passed on to the log with every entry.
				logger.getLog().error(exp.getMessage(), exp, level);
				break;
			}
			else {
				// Without compact mode each message in the chain is logged without a stack trace;
				// a message equal to the one just before it, as when a wrapper copies its cause's
				// message, is logged once. Null messages are never treated as repeats.
				String msg = exp.getMessage();
				//do not print duplicate messages
				if(prevMsg == null || !prevMsg.equals(msg))
					logger.getLog().error(msg, null, level);
				prevMsg = msg;
			}
		}
	}
	
	public Object[] getThrowables() {
		ArrayList list = new ArrayList();
		Throwable t = this;
		// The list always holds at least this exception, ordered outermost first down the cause
		// chain.
		do {
			list.add(t);
			t = t.getCause();
		} while(t != null);
		// Never empty: this exception comes first, then its causes outermost to innermost.
		return list.toArray();
	}

	public String[] getMessages() {
		Object[] throwables = this.getThrowables();
		// The messages follow the order of getThrowables; an entry is null where an exception has
		// no message.
		String[] messages = new String[throwables.length];
		for(int i = 0; i < throwables.length; i++)
			messages[i] = ((Throwable) throwables[i]).getMessage();
		return messages;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so it escapes catch blocks that handle only
			// Exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
