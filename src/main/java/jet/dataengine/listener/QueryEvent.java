/*
 * An event that may carry an error; the one-argument constructor leaves the error null, so
 * getError then returns null.
 */
package jet.dataengine.listener;

public class QueryEvent extends Event
{
	private final Throwable  mError;
	
	public QueryEvent( Object source, Throwable error )
	{
		super(source);
		mError = error;		
	}

	public QueryEvent( java.lang.Object source )
	{
		super(source);
		mError = null;
	}
	
	public Throwable getError()
	{
		return mError;
	}
}
