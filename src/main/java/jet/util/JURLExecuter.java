/*
 * Contract for classes that JURL.exec creates by name and runs with arguments.
 */
package jet.util;

import jet.exception.JURLExecuterException;

public interface JURLExecuter {
	public boolean exec(String[] args) throws JURLExecuterException;
}
