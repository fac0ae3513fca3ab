package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaInfo;
import jet.universe.JetUDBField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Finds, for the resources a data container uses by name, what they are in the catalog and what
 * they in turn use: the DB fields, the formulas (and the fields, formulas and parameters these
 * refer to) and the parameters. It is the designer's counterpart of the engine's parse of the
 * mapping fields: a name the catalog does not know is left out rather than failing.
 */
public class ParseResource {
	private JetUUniverse universe;
	private String dataSourceName;
	private String queryName;
	private Vector mappingNames;
	private Vector groupParams;
	private Vector returnValueNames;
	private boolean ignoreParaRefPara;
	private int dataSetType;

	/** the DB fields used, by name, and their entities (JetUDBField), in the order met */
	private Vector dbFieldNames = new Vector();
	private Vector dbFieldEntities = new Vector();
	/** the names of the formulas, as used and as the catalog names them */
	private Vector fmlNames = new Vector();
	private Vector fmlBlNames = new Vector();
	/** upper-case parameter name to its ParamDesc */
	private Hashtable paramsBuff = new Hashtable();

	/** the names of the parameters that take return values of subreports */
	public Vector returnValueParams = new Vector();

	/**
	 * mappingNames are the names the container uses; groupParams the parameters that choose the
	 * group-by field; returnValueNames those that take the return values of subreports.
	 */
	public ParseResource(JetUUniverse universe, String dataSourceName, String queryName,
			Vector mappingNames, Vector groupParams, Vector returnValueNames,
			boolean ignoreParaRefPara, int dataSetType) {
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.mappingNames = mappingNames == null ? new Vector() : mappingNames;
		this.groupParams = groupParams == null ? new Vector() : groupParams;
		this.returnValueNames = returnValueNames == null ? new Vector() : returnValueNames;
		this.ignoreParaRefPara = ignoreParaRefPara;
		this.dataSetType = dataSetType;
	}

	/**
	 * The group parameters are registered first, so their ParamDesc wins if a mapping name or
	 * return-value name reaches the same parameter later. Each mapping name starts its own seen
	 * list. A formula used by two names is walked twice but listed once. A return-value name
	 * becomes a return-value parameter only if the catalog resolves it to a parameter.
	 */
	public void initialize() {
		for (int i = 0; i < groupParams.size(); i++) {
			JetUResourceEntity e = find((String) groupParams.elementAt(i));
			if (e instanceof JetUParameter)
				putParameter((String) groupParams.elementAt(i), (JetUParameter) e);
		}
		for (int i = 0; i < mappingNames.size(); i++)
			put((String) mappingNames.elementAt(i), new Vector());
		for (int i = 0; i < returnValueNames.size(); i++) {
			String name = (String) returnValueNames.elementAt(i);
			JetUResourceEntity e = find(name);
			if (e instanceof JetUParameter) {
				putParameter(name, (JetUParameter) e);
				if (!returnValueParams.contains(name))
					returnValueParams.addElement(name);
			}
		}
	}

	/** Registers name; seen holds the formulas met on the way, against rings. */
	private void put(String name, Vector seen) {
		if (name == null)
			return;
		JetUResourceEntity entity = find(name);
		if (entity instanceof JetUDBField) {
			// Names and entities are added together, so the two vectors stay parallel by index.
			// Names are compared by exact case.
			if (!dbFieldNames.contains(name)) {
				dbFieldNames.addElement(name);
				dbFieldEntities.addElement(entity);
			}
		} else if (entity instanceof JetUFormulaInterface) {
			// Compared in upper case, so a ring such as A to B to a, which differ only in case,
			// still stops at the second visit.
			if (seen.contains(name.toUpperCase()))
				return;
			seen.addElement(name.toUpperCase());
			if (!fmlNames.contains(name))
				fmlNames.addElement(name);
			// The catalog name may differ from the name used, so both lists are kept.
			String blName = entity.getResourceName();
			if (blName != null && !fmlBlNames.contains(blName))
				fmlBlNames.addElement(blName);
			FormulaInfo info = ((JetUFormulaInterface) entity).getFormulaInfo();
			if (info != null) {
				putAll(info.refDBfield, seen);
				putAll(info.refFormula, seen);
				putAll(info.refParameter, seen);
			}
		} else if (entity instanceof JetUParameter) {
			putParameter(name, (JetUParameter) entity);
		}
	}

	private void putAll(Vector names, Vector seen) {
		for (int i = 0; names != null && i < names.size(); i++) {
			if (names.elementAt(i) instanceof String)
				put((String) names.elementAt(i), seen);
		}
	}

	/** The first registration of a parameter wins; the parameters it refers to come with it. */
	private void putParameter(String name, JetUParameter param) {
		// Keyed in upper case, so "Year" and "YEAR" are one parameter. The early return also ends
		// rings of parameters that refer to each other.
		String key = name.toUpperCase();
		if (paramsBuff.containsKey(key))
			return;
		paramsBuff.put(key, param.getParamDesc());
		// With ignoreParaRefPara the parameters this one depends on are left out.
		if (!ignoreParaRefPara && param.isReferPara()) {
			Hashtable refs = new Hashtable();
			param.getAllReferP(universe, dataSourceName, queryName, refs);
			java.util.Enumeration e = refs.keys();
			while (e.hasMoreElements()) {
				String ref = (String) e.nextElement();
				if (refs.get(ref) instanceof JetUParameter)
					putParameter(ref, (JetUParameter) refs.get(ref));
			}
		}
	}

	private JetUResourceEntity find(String name) {
		if (universe == null || name == null)
			return null;
		// Without a data source only the query is searched.
		JetUResourceEntity e = dataSourceName != null
				? universe.getResourceByName(dataSourceName, queryName, name)
				: universe.getResourceByName(queryName, name);
		// The catalog-wide fallback is taken only for parameters, so fields and formulas of other
		// queries are never picked up.
		if (e == null) {
			JetUResourceEntity any = universe.getAnyResourceByName(name);
			if (any instanceof JetUParameter)
				e = any;
		}
		return e;
	}

	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	public Vector getFmlNames() {
		return fmlNames;
	}

	public Vector getFmlBlNames() {
		return fmlBlNames;
	}

	/** The entities (JetUDBField) of the DB fields used. */
	public Vector getHtDbFields() {
		// A copy, so callers may change it without touching the parse.
		return new Vector(dbFieldEntities);
	}

	public Vector getHtDbFieldNames() {
		return new Vector(dbFieldNames);
	}

	/** The names the catalog gives the DB fields. */
	public Vector getHtDbFieldBlNames() {
		// One entry per catalog name; fields without one are left out.
		Vector v = new Vector();
		for (int i = 0; i < dbFieldEntities.size(); i++) {
			String n = ((JetUResourceEntity) dbFieldEntities.elementAt(i)).getResourceName();
			if (n != null && !v.contains(n))
				v.addElement(n);
		}
		return v;
	}

	public int getDataSetType() {
		return dataSetType;
	}
}
