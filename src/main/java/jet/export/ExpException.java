/*
 * Export failure type: each constructor hands its error key, message arguments or cause unchanged
 * to JRException.
 */
package jet.export;

import jet.JRException;

public class ExpException extends JRException {
	private static final long serialVersionUID = 1L;

	public ExpException(){}
	public ExpException(int errorKey)
	{
	    super(errorKey);
	}
	public ExpException(int errorKey,Throwable e)
	{
	    super(errorKey,e);
	}
	
	public ExpException(int errorKey,Object[] objs,Throwable e)
	{
	    super(errorKey,objs,e);
		
	}

	public ExpException(Throwable e)
	{
	    super(e);
	}
	


}
