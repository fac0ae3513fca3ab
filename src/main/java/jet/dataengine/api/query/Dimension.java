package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * This class implements a part of metadata of PDS query for dimension
 */
public class Dimension extends ACubeMetaData {
	private static String logLabel = "Dimension"; //$NON-NLS-1$
	private final String[] emptyDetailMappingNames = new String[0];
	private final DSLog log = DSLog.getDSLog(getClass().getName());

	private final ADimensionKeyDescription keyDescription;
	private final String[] detailMappingNames;

	/**
	 * This method is a constructor and sets the dimension name, its key
	 * description and mapping name.
	 * 
	 * @param name
	 *            dimension name
	 * @param keyDescription
	 *            dimension key description
	 * @param detailMappingNames
	 *            mapping name of the detail belonging to the dimension
	 * @exception jet.dataengine.api.DSException
	 */
	public Dimension(String name, ADimensionKeyDescription keyDescription,
			String[] detailMappingNames) throws DSException {
		super(name);
		if (keyDescription == null)
			throw new DSException(1119);
		// The name "Measure" is reserved and rejected with error 1133; this call throws
		// NullPointerException when name is null, since no null check comes first.
		if (name.equals("Measure"))
			throw new DSException(1133);
		this.keyDescription = keyDescription;
		// A null array becomes a shared zero-length array, so getDetailMappingNames and dump never
		// meet null.
		this.detailMappingNames = detailMappingNames == null ? emptyDetailMappingNames
				: detailMappingNames;
	}

	/**
	 * The method get the name.
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * The method get key description.
	 * 
	 * @return key description
	 */
	public ADimensionKeyDescription getKeyDescription() {
		return keyDescription;
	}

	/**
	 * The method get mapping name.
	 * 
	 * @return the mapping name
	 */
	public String[] getDetailMappingNames() {
		// A clone is returned so callers cannot change this dimension's array, though the array
		// passed to the constructor is kept without copying.
		return (String[]) detailMappingNames.clone();
	}

	/**
	 * The method dumps message.
	 */
	public void dump() {
		if (!log.isDebugEnabled())
			return;
		log.debug("Dimension:"); //$NON-NLS-1$
		log.indent(logLabel);
		log.debug("Dimension name: " + this.name); //$NON-NLS-1$
		this.keyDescription.dump();
		log.debug("detail mapping name: " + this.detailMappingNames.length); //$NON-NLS-1$
		// This second indent is undone by the deIndent before "End detail mapping name.", and the
		// outer one only after "End Dimension.", so that line prints at the inner level.
		log.indent(logLabel);
		for (String detailMappingName : this.detailMappingNames)
			log.debug("detail mapping name: " + detailMappingName); //$NON-NLS-1$
		log.deIndent(logLabel);
		log.debug("End detail mapping name."); //$NON-NLS-1$
		log.debug("End Dimension."); //$NON-NLS-1$
		log.deIndent(logLabel);
	}
}
