package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

/**
 * This class implements a part of metadata of PDS query for Detail item
 */
public class Detail extends ACubeMetaData {
	private static String logLabel = "Detail";
	private final DSLog log = DSLog.getDSLog(getClass().getName());

	private final String mappingName;

	/**
	 * This method is a constructor and sets the detail name and its mapping
	 * name.
	 * 
	 * @param name
	 *            name of the detail
	 * @param mappingName
	 *            mapping name of the detail
	 * @exception jet.dataengine.api.DSException
	 */
	public Detail(String name, String mappingName) throws DSException {
		super(name);
		// A name or mapping name that is null, empty or only whitespace is rejected with error
		// 1121; the superclass has already been given the name by then.
		if (StringTools.isEmptyStringWithTrim(name)
				|| StringTools.isEmptyStringWithTrim(mappingName)) {
			throw new DSException(1121);
		}
		this.mappingName = mappingName;
	}

	/**
	 * The method gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * The method gets the mapping name.
	 * 
	 * @return the mapping name.
	 */
	public String getMappingName() {
		return mappingName;
	}

	/**
	 * The method dumps message.
	 */
	public void dump() {
		if (!log.isDebugEnabled())
			return;
		// The labels say "Measure" although this object is a Detail; anything parsing the debug
		// log sees those words.
		log.debug("Measure:"); //$NON-NLS-1$
		log.indent(logLabel);
		log.debug("Measure name: " + this.name); //$NON-NLS-1$
		log.debug("mapping name: " + this.mappingName); //$NON-NLS-1$
		log.deIndent(logLabel);
		log.debug("End Measure."); //$NON-NLS-1$
	}
}
