package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

/**
 * How the members of a cube dimension are keyed: the mapping name of the column the key comes
 * from, and the kind of key (0 the column's own values, 1 specified ranges of them).
 */
public abstract class ADimensionKeyDescription
{
	public static final int NORMAL = 0;
	public static final int SPECIAL_ORDER = 1;

	/**
	 * Named by getClass(), so each subclass logs under its own name.
	 */
	protected final DSLog log = DSLog.getDSLog(getClass().getName());
	protected final int kind;
	protected final String mappingName;

	public ADimensionKeyDescription(int kind, String mappingName) throws DSException
	{
		// A mapping name that StringTools finds empty after trimming fails with error 1121. kind
		// is taken as given, unchecked.
		if (StringTools.isEmptyStringWithTrim(mappingName))
			throw new DSException(1121);
		this.kind = kind;
		this.mappingName = mappingName;
	}

	public int getKind()
	{
		return kind;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public abstract void dump();
}
