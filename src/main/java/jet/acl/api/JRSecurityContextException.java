/*
 * Checked exception carrying only a message; JRSecurityContextFactory declares it as its failure
 * signal.
 */
package jet.acl.api;

public class JRSecurityContextException extends Exception  {

	public JRSecurityContextException(String msg)	{
		super(msg);
	}

}
