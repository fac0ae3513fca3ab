package jet.rptservice.engine.accessor.cube;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.MDimensionDesc;

/**
 * The names of the dimensions (dim0, dim1 ...) and measures (measure0 ...) of the cubes of a data
 * set, so that cubes on the same field share one dimension. A descriptor is the key (equal on its
 * field), the name the value.
 */
public class DimensionNameManager {

	/**
	 * Dimension and measure descriptors share this one table. The keys' equals and hashCode decide
	 * when two cubes share a name.
	 */
	private Hashtable names = new Hashtable();
	/**
	 * Both start at 0 and only grow, by one for each addDimIndex or addMdimIndex call.
	 */
	private int dimIndex = 0;
	private int mdimIndex = 0;

	public DimensionNameManager() {
	}

	public int getCurDimIndex() {
		return dimIndex;
	}

	public void addDimIndex() {
		dimIndex++;
	}

	public int getCurMdimIndex() {
		return mdimIndex;
	}

	public void addMdimIndex() {
		mdimIndex++;
	}

	public boolean containsKey(DimensionDesc dd) {
		return names.containsKey(dd);
	}

	public boolean containsKey(MDimensionDesc mdd) {
		return names.containsKey(mdd);
	}

	public Object getDimName(DimensionDesc dd) {
		return names.get(dd);
	}

	public Object getDimName(MDimensionDesc mdd) {
		return names.get(mdd);
	}

	public void put(DimensionDesc dd, String name) {
		names.put(dd, name);
	}

	public void put(MDimensionDesc mdd, String name) {
		names.put(mdd, name);
	}

	/** the field of a dimension or measure by its name; null for an unknown name */
	public String getMappingNameByDimName(String dimName) {
		for (Enumeration e = names.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// Hashtable values are never null, so a null name matches nothing. When two keys share
			// a name, enumeration order decides which field is given.
			if (names.get(key).equals(dimName))
				return key instanceof DimensionDesc ? ((DimensionDesc) key).getBasedFieldName()
						: ((MDimensionDesc) key).getBasedFieldName();
		}
		return null;
	}

	/** the name of the dimension on a field; null when no cube has one */
	public String getDimNameByMappingName(String fieldName) {
		for (Enumeration e = names.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// Only dimension keys are searched, and the field name is compared ignoring case.
			if (key instanceof DimensionDesc && fieldName != null
					&& fieldName.equalsIgnoreCase(((DimensionDesc) key).getBasedFieldName()))
				return (String) names.get(key);
		}
		return null;
	}
}
