/*
 * Holds a logger named after the runtime class, so each subclass logs under its own name.
 */
package jet.dataengine8.core.queryengine.querybuilder;

import jet.dataengine.util.DSLog;

public class AQueryBubiler {
	protected DSLog log = DSLog.getDSLog(getClass().getName());
}
