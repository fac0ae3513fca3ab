package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

/**
 * The filters of one data container, by filter type: for each type the mapping names the filter
 * uses, and the filter itself, as an expression (relational data) or as the group branches it
 * keeps (hierarchical data).
 */
public class RptFilterInfoContainer {

	/** the report's filter (or a subreport's link) */
	public static final int TYPE_REPORT_FILTER = 0;
	/** the filter expression of the container */
	public static final int TYPE_CONTAINER_FILTER_IEXPRESSION = 1;
	/** the filter of a data drill */
	public static final int TYPE_CONTAINER_FILTER_DRILL = 2;
	/** the filter of a sublink */
	public static final int TYPE_CONTAINER_FILTER_SUBLINK = 3;
	/** the browse filter of an interactive view */
	public static final int TYPE_CONTAINER_FILTER_BROWSER = 4;

	/**
	 * One FilterInfo is kept for each filter type, keyed by the type as an Integer. It is made on
	 * the first set or create and is never removed.
	 */
	private Hashtable filterInfos = new Hashtable();

	public RptFilterInfoContainer() {
	}

	/** makes the entry of a filter type; an existing entry keeps its values */
	public void createFilterInfo(int type) {
		getFilterInfo(type, true);
	}

	/**
	 * With create false, a type that was never set gives null. Every getter then answers null
	 * instead of making an empty entry.
	 */
	private FilterInfo getFilterInfo(int type, boolean create) {
		Integer key = new Integer(type);
		FilterInfo info = (FilterInfo) filterInfos.get(key);
		if (info == null && create) {
			info = new FilterInfo();
			filterInfos.put(key, info);
		}
		return info;
	}

	public void setMappingNames(int type, String[] names) {
		getFilterInfo(type, true).mappingNames = names;
	}

	public String[] getMappingNames(int type) {
		FilterInfo info = getFilterInfo(type, false);
		return info == null ? null : info.mappingNames;
	}

	/** the mapping names of all filter types, each once; null when no filter uses any */
	public Vector getAllMappingNames() {
		Vector all = null;
		// Only types 0 through 4 are walked. Names set under any other type number are kept but
		// left out of this list.
		for (int type = TYPE_REPORT_FILTER; type <= TYPE_CONTAINER_FILTER_BROWSER; type++) {
			String[] names = getMappingNames(type);
			for (int i = 0; names != null && i < names.length; i++) {
				if (all == null)
					all = new Vector();
				// A name that several filters use is listed once, at the place where it first
				// turns up.
				if (!all.contains(names[i]))
					all.addElement(names[i]);
			}
		}
		return all;
	}

	public IExpression getExpression(int type) {
		FilterInfo info = getFilterInfo(type, false);
		return info == null ? null : info.expression;
	}

	public void setExpression(int type, IExpression expression) {
		getFilterInfo(type, true).expression = expression;
	}

	public Hashtable getBranchToFilter(int type) {
		FilterInfo info = getFilterInfo(type, false);
		return info == null ? null : info.branchToFilter;
	}

	public void setBranchToFilter(int type, Hashtable branches) {
		getFilterInfo(type, true).branchToFilter = branches;
	}

	private static class FilterInfo {
		String[] mappingNames;
		IExpression expression;
		Hashtable branchToFilter;
	}
}
