package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * This class implements a bind information, according to this information, a
 * dimension can be join to a special position of parent group.
 */
public class DimensionNameBindInfo {

	private String dimensionName;

	private String mappingName;

	/**
	 * This method is a dimensionNameBindInfo constructor and sets the dimension
	 * name and its mapping name.
	 * 
	 * @param dimensionName
	 *            dimension name
	 * @param mappingType
	 *            mapping name
	 * @exception jet.dataengine.api.DSException
	 */

	public DimensionNameBindInfo(String dimensionName, String mappingType)
			throws DSException {
		// Only null is rejected with error 1024; empty strings are accepted.
		if (dimensionName == null || mappingType == null) {
			throw new DSException(1024);
		}
		this.dimensionName = dimensionName;
		this.mappingName = mappingType;
	}

	/**
	 * The method gets the dimension name.
	 * 
	 * @return the dimension name.
	 */

	public String getDimensionName() {
		return this.dimensionName;
	}

	/**
	 * The method gets the dimension's mapping name.
	 * 
	 * @return the dimension's mapping name.
	 */

	public String getMappingName() {
		return this.mappingName;
	}

	/**
	 * The method gets the dimension name and the mapping name which are
	 * enclosed by ()
	 * 
	 * @return the dimension name and the mapping name which are enclosed by
	 *         ()
	 */

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Example: dimension "Region" with mapping "m1" gives "(Region : m1)".
		sb.append("(").append(this.dimensionName) //$NON-NLS-1$
				.append(" : ").append(this.mappingName).append(")"); //$NON-NLS-1$ //$NON-NLS-2$;
		return sb.toString();
	}
}
