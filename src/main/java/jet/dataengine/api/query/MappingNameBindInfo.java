/*
 * Immutable pairing of a mapping name with a field index, validated when built and printed through
 * dump or toString.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class MappingNameBindInfo {

	/**
	 * The same tag is passed to indent and deIndent, so the nested debug lines are bracketed as
	 * one block.
	 */
	private static String logTag = "MappingNameBindInfo";

	private final DSLog log;
	private final String mappingName;
	private final int fieldIndex;

	/**
	 * Rejects a null name with error 1006 and an index below 1 with error 1007: an index of 0
	 * fails while 1 is accepted.
	 */
	public MappingNameBindInfo(String mappingName, int fieldIndex) throws DSException {
		this.log = DSLog.getDSLog(this.getClass().getName());

		if (null == mappingName) {
			throw new DSException(1006);
		}

		if (fieldIndex < 1) {
			throw new DSException(1007);
		}

		this.mappingName = mappingName;
		this.fieldIndex = fieldIndex;
	}

	public String getMappingName() {
		return mappingName;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	/**
	 * Writes only to the debug log and returns at once when debug is off.
	 */
	public void dump(int flags) {
		if (!log.isDebugEnabled())
			return;
		log.debug("Mapping Name Bind info");
		log.indent(logTag);
		log.debug("MappingName: " + mappingName);
		log.debug("FieldIndex: " + fieldIndex);
		log.deIndent(logTag);
		log.debug("End Mapping Name Bind info");
	}

	public String toString() {
		return "MappingName: " + mappingName + " FieldIndex: " + fieldIndex;
	}

}
