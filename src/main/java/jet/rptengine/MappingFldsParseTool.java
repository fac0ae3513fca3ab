package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.universe.exception.ParameterNotResolved;
import jet.exception.ParseFormulaFailedException;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

/**
 * Resolves the mapping fields of a data container against its catalog query, without running the
 * query: the db fields to fetch (htDbFields), the formulas (a RptFormulaContainer), the parameters
 * (paramsBuff, ParamDesc by upper-case name), the summaries, and the where formulas of the
 * branches of an HDS data set (the local where).
 */
public class MappingFldsParseTool {
	protected JetUUniverse unvs;
	protected String dataSourceName;
	protected String strQueryName;
	protected Vector mappingFlds;
	protected Vector groupParams;
	protected Vector addMappingFlds;
	protected int dataSetType;
	protected Hashtable rptUFmls;

	protected Vector allGroupParams = null;
	protected Hashtable htDynamicSummary = null;
	protected Hashtable htOnTheFlyFlms = null;
	protected Vector usedDefinedFormula = null;
	protected boolean ignoreParaRefPara = false;

	protected Hashtable htDbFields = new Hashtable();
	protected RptFormulaContainer fmlsContainer = null;
	public Hashtable paramsBuff = new Hashtable();
	protected Hashtable summaryInfo = new Hashtable();

	protected Hashtable formulaWhere = null;
	protected Hashtable rptFormulaWheres_h = null;
	protected Hashtable htDbFieldsInLocalWhere = null;
	protected RptFormulaContainer fmlsInLocalWhere = null;
	protected Vector breakBranch = null;

	public MappingFldsParseTool(JetUUniverse unvs, String dataSourceName, String queryName,
			Vector mappingFlds, Vector groupParams, Vector addMappingFlds, int dataSetType, Hashtable rptUFmls) {
		this.unvs = unvs;
		this.dataSourceName = dataSourceName;
		this.strQueryName = queryName;
		this.mappingFlds = mappingFlds == null ? new Vector() : mappingFlds;
		this.groupParams = groupParams;
		this.addMappingFlds = addMappingFlds == null ? new Vector() : addMappingFlds;
		this.dataSetType = dataSetType;
		this.rptUFmls = rptUFmls;
	}

	public void setAllGroupParams(Vector allGroupParams) {
		this.allGroupParams = allGroupParams;
	}

	/**
	 * Runtime names of dynamic summaries (field, delimiter, band key) to their entities.
	 */
	public void setDynamicSummary(Hashtable htDynamicSummary) {
		this.htDynamicSummary = htDynamicSummary;
	}

	/**
	 * On-the-fly formulas of the report, by upper-case mapping name.
	 */
	public void setHtOnTheFlyFlms(Hashtable htOnTheFlyFlms) {
		this.htOnTheFlyFlms = htOnTheFlyFlms;
	}

	/**
	 * The user defined summaries of a chart.
	 */
	public void setUsedDefinedFormula(Vector formulas) {
		this.usedDefinedFormula = formulas;
	}

	/**
	 * When set, the parameters that a parameter refers to are not added with it.
	 */
	public void setIgnoreParaRefPara(boolean ignore) {
		this.ignoreParaRefPara = ignore;
	}

	/**
	 * The where formulas of the branches of an HDS data set, by branch.
	 */
	public void setFormulaWhere(Hashtable formulaWhere) {
		this.formulaWhere = formulaWhere;
	}

	public Hashtable getFormulaWhere() {
		return formulaWhere;
	}

	/**
	 * Resolves the group parameters, the mapping fields, the chart's summaries and the where
	 * formulas, then parses the formulas.
	 */
	public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError, FormulaSyntaxErrorException {
		// Each call gets a new formula container, but htDbFields, paramsBuff and summaryInfo are
		// not cleared and keep earlier entries.
		fmlsContainer = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
		// Group parameters go first so they are registered with column mode 1. The first
		// registration of a name wins, so a later plain reference keeps that mode.
		initGroupParameters(groupParams);
		initGroupParameters(allGroupParams);
		initMappingFields(mappingFlds);
		initMappingFields(addMappingFlds);
		if (usedDefinedFormula != null) {
			for (int i = 0; i < usedDefinedFormula.size(); i++) {
				Object o = usedDefinedFormula.elementAt(i);
				if (o instanceof String)
					putMappingField((String) o);
				else if (o instanceof JetUFormulaInterface && o instanceof JetUResourceEntity)
					putEntity(((JetUResourceEntity) o).getResourceName(), (JetUResourceEntity) o);
			}
		}
		// Referred fields and parameters are collected only after every formula is in the
		// container.
		putRefFldsToBuf(fmlsContainer, htDbFields);
		putRefParamToBuf(fmlsContainer);
		initLocalWhere();
	}

	protected void initGroupParameters(Vector params) {
		if (params == null || unvs == null)
			return;
		for (int idx = 0; idx < params.size(); idx++) {
			String name = (String) params.elementAt(idx);
			JetUResourceEntity entry = findResource(name);
			if (entry instanceof JetUParameter)
				putParameter(name.toUpperCase(), (JetUParameter) entry, 1);
		}
	}

	protected void initMappingFields(Vector names) throws CannotFindEntity, FormulaHasGrammarError {
		for (int idx = 0; idx < names.size(); idx++)
			putMappingField((String) names.elementAt(idx));
	}

	/**
	 * A mapping name is looked up as a dynamic summary, an on-the-fly formula, a report formula,
	 * a resource of the query, and last as a parameter anywhere in the catalog.
	 */
	protected void putMappingField(String name) throws CannotFindEntity, FormulaHasGrammarError {
		Object entity = null;
		if (htDynamicSummary != null && htDynamicSummary.containsKey(name)) {
			entity = htDynamicSummary.get(name);
			// a summary built on a business logic node is computed by the cube, not here
			if (!(entity instanceof JetUResourceEntity))
				return;
		}
		// On-the-fly and report formulas are keyed by upper-case name; the query lookup uses the
		// name as given.
		if (entity == null && htOnTheFlyFlms != null)
			entity = htOnTheFlyFlms.get(name.toUpperCase());
		if (entity == null && rptUFmls != null)
			entity = rptUFmls.get(name.toUpperCase());
		if (entity == null)
			entity = findResource(name);
		if (entity == null && unvs != null) {
			JetUResourceEntity tmp = unvs.getAnyResourceByName(name);
			if (tmp instanceof JetUParameter)
				entity = tmp;
		}
		// A name found nowhere fails the whole initialize.
		if (entity == null)
			throw new CannotFindEntity(name);
		putEntity(name, (JetUResourceEntity) entity);
	}

	protected void putEntity(String name, JetUResourceEntity entity) throws FormulaHasGrammarError {
		if (entity instanceof JetUDBField) {
			// A field is added only if no key equals its name ignoring case, so the first spelling
			// is kept.
			if (keyOf(htDbFields, name) == null)
				htDbFields.put(name, entity);
		} else if (entity instanceof JetUFormulaInterface) {
			if (entity instanceof JetUSummary)
				summaryInfo.put(name, entity);
			putFormula(fmlsContainer, name, (JetUFormulaInterface) entity);
		} else if (entity instanceof JetUParameter) {
			putParameter(name.toUpperCase(), (JetUParameter) entity, 0);
		}
	}

	protected void putFormula(RptFormulaContainer con, String name, JetUFormulaInterface entity) throws FormulaHasGrammarError {
		// A formula with no formula info is accepted; only a failed parse is rejected.
		if (entity.getFormulaInfo() != null && !entity.getFormulaInfo().parseOK)
			throw new FormulaHasGrammarError(name);
		con.putFormula(name, entity);
	}

	/**
	 * The where formulas of the branches: their db fields go to the local where fields, their
	 * formulas to a container of their own; each branch with a where formula breaks.
	 */
	protected void initLocalWhere() throws CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, FormulaHasGrammarError {
		if (!haveLocalWhere())
			return;
		htDbFieldsInLocalWhere = new Hashtable();
		fmlsInLocalWhere = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
		rptFormulaWheres_h = new Hashtable();
		breakBranch = new Vector();
		// Each branch's where formula is stored under its resource name, so branches whose
		// formulas share a name share one entry in the container.
		for (Enumeration e = formulaWhere.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			JetUFormula where = (JetUFormula) formulaWhere.get(key);
			String name = where.getResourceName();
			putFormula(fmlsInLocalWhere, name, where);
			rptFormulaWheres_h.put(key, fmlsInLocalWhere.getFormula(name));
			if (!breakBranch.contains(key))
				breakBranch.addElement(key);
		}
		// Where formulas may use only the user name as a global variable; any other global is
		// rejected below.
		VarsTable paramTable = new VarsTable();
		paramTable.addOnlyUserName();
		fmlsInLocalWhere.parseFormulas(true, paramTable);
		VarsTable global = (VarsTable) fmlsInLocalWhere.getGVarTable().clone();
		global.remove(VarsTable.USERNAME);
		if (global.size() != 0)
			throw new CannotUseGlobalVarInFrmlWhere();
		Hashtable refs = fmlsInLocalWhere.getRefDbFlds();
		for (Enumeration e = refs.keys(); e.hasMoreElements();) {
			String fld = (String) e.nextElement();
			JetUResourceEntity entity = (JetUResourceEntity) refs.get(fld);
			// Fields the main query already fetches are left out. This check compares the name
			// with exact case.
			if (!htDbFields.containsKey(fld))
				htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
		}
		putRefParamToBuf(fmlsInLocalWhere);
	}

	public boolean haveLocalWhere() {
		return formulaWhere != null && formulaWhere.size() > 0;
	}

	/**
	 * Resolves the group parameters whose value names a column: the named field, formula or
	 * parameter is added. params are the parameters of the run by name.
	 */
	public void prepareStart(Hashtable params) throws ParameterNotResolved, CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError {
		if (groupParams == null)
			return;
		if (params != null) {
			for (Enumeration e = paramsBuff.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				Object value = params.get(name);
				// The run's value is copied into the buffered description, unless it is that same
				// object.
				if (value instanceof ParamDesc && value != paramsBuff.get(name))
					((ParamDesc) paramsBuff.get(name)).inValue = ((ParamDesc) value).inValue;
			}
		}
		RptFormulaContainer specialFmls = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
		Vector descs = new Vector(paramsBuff.values());
		for (int i = 0; i < descs.size(); i++) {
			ParamDesc paramDesc = (ParamDesc) descs.elementAt(i);
			// groupParams is searched with the upper-case name, so its entries must be upper-case
			// to match.
			if (!groupParams.contains(paramDesc.name.toUpperCase()) || !paramDesc.isColumnCal())
				continue;
			// The parameter's value names the column; without a value the parameter cannot be
			// resolved.
			String fldName = paramDesc.inValue == null ? null : paramDesc.inValue.toUpperCase();
			if (fldName == null)
				throw new ParameterNotResolved(paramDesc.name);
			JetUResourceEntity entity = findResource(fldName);
			if (entity == null)
				throw new CannotFindEntity(fldName);
			if (entity instanceof JetUDBField) {
				// Unlike putEntity, this overwrites any entry under the same key.
				htDbFields.put(fldName, entity);
			} else if (entity instanceof JetUFormulaInterface) {
				putFormula(fmlsContainer, fldName, (JetUFormulaInterface) entity);
				// The formula also goes into specialFmls, so that only these formulas' references
				// are collected below.
				putFormula(specialFmls, fldName, (JetUFormulaInterface) entity);
			} else if (entity instanceof JetUParameter) {
				putParameter(fldName, (JetUParameter) entity, 0);
			}
		}
		putRefFldsToBuf(specialFmls, htDbFields);
		putRefParamToBuf(specialFmls);
	}

	protected void putRefFldsToBuf(RptFormulaContainer con, Hashtable buf) {
		Hashtable refs = con.getRefDbFlds();
		for (Enumeration e = refs.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			if (keyOf(buf, (String) name) == null)
				buf.put(name, refs.get(name));
		}
	}

	/** the key of the table that is the name in any case (a field is one column, whatever the case it is named in); null when none is */
	private static String keyOf(Hashtable t, String name) {
		for (Enumeration e = t.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.equalsIgnoreCase(name))
				return key;
		}
		return null;
	}

	protected void putRefParamToBuf(RptFormulaContainer con) {
		Hashtable refs = con.getRefParameters();
		for (Enumeration e = refs.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			putParameter(name.toUpperCase(), (JetUParameter) refs.get(name), 0);
		}
	}

	/**
	 * The first registration of a name wins. how is the column mode of the parameter (1 for a
	 * group parameter).
	 */
	protected void putParameter(String paramName, JetUParameter param, int how) {
		// A null parameter is ignored. The contains check also ends recursion when parameters
		// refer to each other, because a name is stored before its references are visited.
		if (param == null || paramsBuff.containsKey(paramName))
			return;
		ParamDesc paramDesc = param.getParamDesc();
		paramDesc.setBeColumn(how);
		paramsBuff.put(paramName, paramDesc);
		String binding = paramDesc.getBinding();
		if (binding != null && unvs != null) {
			// A parameter named by the binding is stored with mode 5, replacing any entry of that
			// name.
			Object depend = unvs.getMaterialByName(dataSourceName, binding);
			if (depend instanceof JetUParameter) {
				ParamDesc dependDesc = ((JetUParameter) depend).getParamDesc();
				dependDesc.setBeColumn(5);
				paramsBuff.put(binding.toUpperCase(), dependDesc);
			}
		}
		if (!ignoreParaRefPara && param.isReferPara()) {
			Hashtable ht = new Hashtable();
			param.getAllReferP(unvs, dataSourceName, strQueryName, ht);
			for (Enumeration e = ht.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				// Referenced parameters that are themselves mapping fields are skipped here and
				// keep their own registration.
				if (!mappingFlds.contains(name.toUpperCase()))
					putParameter(name.toUpperCase(), (JetUParameter) ht.get(name), 0);
			}
		}
	}

	private JetUResourceEntity findResource(String name) {
		if (unvs == null)
			return null;
		// Without a data source name the lookup is by query only.
		if (dataSourceName != null)
			return unvs.getResourceByName(dataSourceName, strQueryName, name);
		return unvs.getResourceByName(strQueryName, name);
	}

	public Hashtable getHtDbFields() {
		return htDbFields;
	}

	public RptFormulaContainer getFormulaContainer() {
		return fmlsContainer;
	}

	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	/**
	 * The summaries among the mapping fields, by mapping name.
	 */
	public Hashtable getSummaryInfo() {
		return summaryInfo;
	}

	public void setSummaryInfo(Hashtable summaryInfo) {
		this.summaryInfo = summaryInfo;
	}

	public Hashtable getHtDbFieldsInLocalWhere() {
		return htDbFieldsInLocalWhere;
	}

	public HashVector getFormulasInLocalWhere() {
		return fmlsInLocalWhere == null ? null : fmlsInLocalWhere.getFormulas();
	}

	/**
	 * The where formulas (JetRptFormula) by branch.
	 */
	public Hashtable getRptFormulaWheres_h() {
		return rptFormulaWheres_h;
	}

	/**
	 * The branches that have a where formula.
	 */
	public Vector getBreakBranch() {
		return breakBranch;
	}

	/**
	 * formulaWhere and summaryInfo's owner stay; summaryInfo may be null after
	 * setSummaryInfo(null).
	 */
	public void clearMem() {
		htDbFields.clear();
		paramsBuff.clear();
		if (summaryInfo != null)
			summaryInfo.clear();
		if (htDbFieldsInLocalWhere != null)
			htDbFieldsInLocalWhere.clear();
		fmlsContainer = null;
		fmlsInLocalWhere = null;
		rptFormulaWheres_h = null;
		breakBranch = null;
	}
}
