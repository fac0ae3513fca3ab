/*
 * Describes a cube measure as a name, a mapping name and an AggregationType, all final and checked
 * when the object is built.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

public class MeasureMember extends ACubeMetaData {

	private final DSLog log;
	private final String mappingName;
	private final AggregationType aggregationType;

	/**
	 * super(name) must run first, as Java requires, so the check follows it; error 1120 is thrown
	 * when name or mappingName is empty after trimming (as StringTools.isEmptyStringWithTrim
	 * judges) or aggregationType is null.
	 */
	public MeasureMember(String name, String mappingName, AggregationType aggregationType) throws DSException {
		super(name);
		this.log = DSLog.getDSLog(this.getClass().getName());
		if (   StringTools.isEmptyStringWithTrim(name) 
		    || StringTools.isEmptyStringWithTrim(mappingName)
		    || null == aggregationType) {
			throw new DSException(1120);
		}
		this.mappingName = mappingName;
		this.aggregationType = aggregationType;
	}

	public String getName() {
		return name;
	}

	public String getMappingName() {
		return mappingName;
	}

	public AggregationType getAggregationType() {
		return aggregationType;
	}

	/**
	 * Logs only when DSLog.isAdhoc() and debug logging are both true; aggregationType cannot be
	 * null here because the constructor refused null.
	 */
	public void dump() {
		if (DSLog.isAdhoc() && log.isDebugEnabled()) {
			log.debug("Measure:");
			log.indent("Measure");
			log.debug("Measure name: " + name);
			log.debug("mapping name: " + mappingName);
			log.debug("Aggregation Type" + aggregationType.toString());
			log.deIndent("Measure");
			log.debug("End Measure.");
		}
	}
}
