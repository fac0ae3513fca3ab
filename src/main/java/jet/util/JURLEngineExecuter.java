/*
 * Executor that JURL.exec also hands its EngineExecuter to.
 */
package jet.util;

import jet.exception.JURLExecuterException;

public interface JURLEngineExecuter extends JURLExecuter {
	public boolean exec(String[] args, EngineExecuter ee) throws JURLExecuterException;
}
