/*
 * Dimension key description built with 0 as its first parent argument and a mapping name, which
 * dump writes to the debug log.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public class NormalKey extends ADimensionKeyDescription {

	private static String logTag = "NormalKey";

	public NormalKey(String mappingName) throws DSException {
		super(0, mappingName);
	}

	public void dump() {
		if (!log.isDebugEnabled())
			return;
		log.debug("Dimension key description(Normal)");
		log.indent(logTag);
		log.debug("mappingName = " + mappingName);
		log.deIndent(logTag);
		log.debug("End Dimension key description(Normal)");
	}
}
