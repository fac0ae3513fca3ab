package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Sorts the resource names of a query by kind (fields, parameters, formulas) and formulas by
 * level, and finds the parameters that resources need.
 */
public class ResourceTool {
	/** keys of classfyResourceNames: the ReportTools.MAPPING_TYPE_ of each kind */
	public static final Integer DBFIELD = new Integer(ReportTools.MAPPING_TYPE_DBFIELD);
	public static final Integer PARAMETER = new Integer(ReportTools.MAPPING_TYPE_PARAMETER);
	public static final Integer FORMULA = new Integer(ReportTools.MAPPING_TYPE_FORMULA);

	/**
	 * Only static methods; no instances.
	 */
	private ResourceTool() {
	}

	/**
	 * The mapping name a business logic element of the query stands for; the name itself when
	 * the query has no such element.
	 */
	public static String getRefMappingName(JetUUniverse universe, String dataSourceName, String queryName,
			String blColumnName) {
		// Without business logic, or when the name is not a data element, the name comes back
		// unchanged, null included.
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(universe, dataSourceName, queryName);
		BLNode node = bl == null || blColumnName == null ? null : bl.get(blColumnName);
		if (node instanceof DataElementInfo)
			return ((DataElementInfo) node).getRefMappingName();
		return blColumnName;
	}

	private static JetUResourceEntity getResource(JetUUniverse universe, String dataSourceName, String queryName,
			boolean fromBl, String name) {
		if (universe == null || name == null)
			return null;
		if (fromBl)
			name = getRefMappingName(universe, dataSourceName, queryName, name);
		return universe.getResourceByName(dataSourceName, queryName, name);
	}

	/**
	 * The vector of a key is made on first use; duplicates are dropped and the first order is
	 * kept.
	 */
	private static void add(Hashtable table, Object key, Object name) {
		Vector v = (Vector) table.get(key);
		if (v == null) {
			v = new Vector();
			table.put(key, v);
		}
		if (!v.contains(name))
			v.addElement(name);
	}

	/**
	 * The names given, sorted into fields (DBFIELD), parameters (PARAMETER) and formulas
	 * (FORMULA) of the query's data source; names of no resource are left out. With fromBl the
	 * names are business logic elements, sorted by the resources they map.
	 */
	public static Hashtable classfyResourceNames(JetUUniverse universe, String dataSourceName, String queryName,
			boolean fromBl, List names) {
		Hashtable table = new Hashtable();
		// Every element must be a String, or the cast fails.
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.get(i);
			JetUResourceEntity res = getResource(universe, dataSourceName, queryName, fromBl, name);
			// Tested in this order, so a resource that is more than one of these kinds counts only
			// under the first.
			if (res instanceof JetUParameter)
				add(table, PARAMETER, name);
			else if (res instanceof JetUFormula)
				add(table, FORMULA, name);
			else if (res instanceof JetUResourceField)
				add(table, DBFIELD, name);
		}
		return table;
	}

	/**
	 * The formula names given, sorted by level: the keys are the ReportTools.FORMULA_TYPE_
	 * codes (100 constant ... 104 record pass 1, 105 record pass 2). Names of no formula, and
	 * formulas that do not parse, are left out.
	 */
	public static Hashtable classfyFmlNames(JetUUniverse universe, String dataSourceName, String queryName,
			boolean fromBl, List names) {
		Hashtable table = new Hashtable();
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.get(i);
			JetUResourceEntity res = getResource(universe, dataSourceName, queryName, fromBl, name);
			if (!(res instanceof JetUFormula))
				continue;
			int type = ReportTools.getFormulaType(universe, dataSourceName, (JetUFormula) res);
			// -1 is the level of a formula that does not parse; such names are left out.
			if (type != -1)
				add(table, new Integer(type), name);
		}
		return table;
	}

	/**
	 * The parameters the named resources need: a parameter itself, and the parameters a formula
	 * refers to (through the formulas it calls), in the order of the names.
	 */
	public static Vector getParameterNames(JetUUniverse universe, String dataSourceName, String queryName,
			boolean fromBl, Vector names) {
		Vector v = new Vector();
		for (int i = 0; names != null && i < names.size(); i++) {
			// Unlike the classfy methods, entries that are not Strings are skipped here.
			if (!(names.elementAt(i) instanceof String))
				continue;
			String name = (String) names.elementAt(i);
			JetUResourceEntity res = getResource(universe, dataSourceName, queryName, fromBl, name);
			// The catalog name of the parameter is added, not the name given, which may be a
			// business logic element.
			if (res instanceof JetUParameter)
				ReportTools.addMappingNames(v, res.getResourceName());
			else if (res instanceof JetUFormula) {
				List params = ReportTools.getParamNameList(universe, dataSourceName, (JetUFormula) res);
				for (int j = 0; params != null && j < params.size(); j++)
					ReportTools.addMappingNames(v, (String) params.get(j));
			}
		}
		return v;
	}

	/**
	 * The parameters the query itself takes: those its where formula refers to, or the
	 * parameters of a stored procedure.
	 */
	public static String[] getQueryParamNames(JetUUniverse universe, String dataSourceName, String queryName) {
		Vector v = new Vector();
		// Without a universe, or when no such query is found, the result is an empty array.
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q instanceof JetUQuery && ((JetUQuery) q).getWhereFormula() != null) {
			List params = ReportTools.getParamNameList(universe, dataSourceName, ((JetUQuery) q).getWhereFormula());
			for (int j = 0; params != null && j < params.size(); j++)
				ReportTools.addMappingNames(v, (String) params.get(j));
		}
		if (q instanceof JetUProcedure) {
			Vector params = ((JetUProcedure) q).getParameters();
			for (int j = 0; j < params.size(); j++)
				ReportTools.addMappingNames(v, ((JetUResourceEntity) params.elementAt(j)).getResourceName());
		}
		return (String[]) v.toArray(new String[v.size()]);
	}
}
