/*
 * Interface for producing a SecurityContext from a parent JFrame and a Vector of parameters, with
 * failures reported as JRSecurityContextException.
 */
package jet.acl.api;

import java.util.Vector;

import javax.swing.JFrame;

import jet.server.api.SecurityContext;

public interface JRSecurityContextFactory {

	public abstract SecurityContext getSecurityContext(JFrame parent, Vector params) throws JRSecurityContextException;
		
}
