/*
 * Collects engine errors reported through noteError, keeping the newest first in both the error
 * list and the status text, until clear restores the initial state.
 */
package jet.bean;

import java.util.Vector;

import jet.util.EngineErrorListener;

class EngineErrorImpl implements EngineErrorListener
{
	Vector errors = new Vector();
	int errorType = -1;
	Throwable error;
	String status = "";
	
	/**
	 * Example: noting "a" then "b" gives status "b\na\n", while error and errorType hold only the
	 * values from the latest call.
	 */
	public void noteError(Thread t, Throwable ex, int category, String message)
	{
		errors.insertElementAt(ex, 0);
		this.error = ex;
		this.errorType = category;
		this.status = message + "\n" + status;
	}

	public void notifyReceiver(EngineErrorListener target)
	{
	}

	public void ThreadException(Thread thread, Throwable thrown)
	{
	}

	public void clear()
	{
		errors.clear();
		error = null;
		errorType = -1;
		status = "";
	}

	public Vector getErrors()
	{
		return errors;
	}

	public String getStatus()
	{
		return status;
	}

	public int getErrorType()
	{
		return errorType;
	}

	public Throwable getError()
	{
		return error;
	}
}
