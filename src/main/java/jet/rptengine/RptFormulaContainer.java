package jet.rptengine;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

/**
 * The formulas that one query of a catalog hands to a data container: the formulas by name (a
 * HashVector of names, each giving its JetRptFormula), the db fields and parameters they refer to,
 * and, once checkDAG has ordered them by dependency, the FormulaQueue that tells when each runs.
 */
public class RptFormulaContainer implements FormulaContainer {
	protected JetUUniverse unvs;
	protected String dataSourceName;
	protected String queryName;

	protected HashVector formulas = new HashVector();
	protected Hashtable refDbFlds = new Hashtable();
	protected Hashtable refParameters = new Hashtable();
	protected Hashtable formulaWhere = new Hashtable();
	protected VarsTable gVarTable = new VarsTable();
	protected ParserOption parserOption = null;

	protected Hashtable formulaToSection = new Hashtable();
	protected Hashtable formulaToBranch = new Hashtable();
	protected Hashtable fldToBranch = null;
	protected Hashtable branchToGroupIdx = null;
	protected Hashtable fmlWithoutSec = null;
	protected Vector dynamicSummary = null;
	protected Vector cfFmlsForIgnore = null;
	protected GroupModel groupModel = null;
	protected int rootGMIdx = 0;
	protected FormulaQueue formulaQueue = null;

	public RptFormulaContainer(JetUUniverse unvs, String queryName) {
		this(unvs, null, queryName);
	}

	public RptFormulaContainer(JetUUniverse unvs, String dataSourceName, String queryName) {
		this.unvs = unvs;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	/**
	 * Adds a catalog formula (or summary) under its name, then the formulas, db fields and
	 * parameters it refers to, found in the same query.
	 */
	public void putFormula(String fmlName, JetUFormulaInterface entity) {
		// A name already held is left as it is, so a second entity under the same name is ignored.
		// This check, with the one in putReferences, stops the recursion on formulas that refer to
		// each other.
		if (formulas.containsKey(fmlName))
			return;
		JetRptFormula fml = new JetRptFormula(fmlName, entity.getExpression(), this);
		FormulaInfo info = entity.getFormulaInfo();
		if (info != null)
			fml.setFormulaInfo(info);
		fml.setDataSource(this);
		if (entity instanceof JetUFormula)
			fml.setColDesc(((JetUFormula) entity).getColDesc());
		// The formula is put here before its references are followed, so a formula that refers
		// back to it finds it held and is not made again.
		formulas.put(fmlName, fml);
		putReferences(fml);
	}

	/**
	 * Adds a report formula as it is.
	 */
	public void putFormula(JetRptFormula fml) {
		if (fml == null)
			return;
		// Unlike the catalog form, this one takes the formula under its own name even when that
		// name is already held.
		formulas.put(fml.getName(), fml);
		putReferences(fml);
	}

	private void putReferences(JetRptFormula fml) {
		Vector v = fml.getRefDbFld();
		for (int i = 0; v != null && i < v.size(); i++) {
			String name = (String) v.elementAt(i);
			// A db field that the query does not have is left out. The next formula that names it
			// looks it up again.
			if (!refDbFlds.containsKey(name)) {
				JetUResourceEntity e = findResource(name);
				if (e != null)
					refDbFlds.put(name, e);
			}
		}
		v = fml.getRefParamFld();
		for (int i = 0; v != null && i < v.size(); i++) {
			String name = (String) v.elementAt(i);
			if (!refParameters.containsKey(name)) {
				JetUResourceEntity e = findResource(name);
				// A parameter may lie outside the query, so then any catalog resource of that name
				// is tried. Only a JetUParameter is kept.
				if (e == null && unvs != null)
					e = unvs.getAnyResourceByName(name);
				if (e instanceof JetUParameter)
					refParameters.put(name, e);
			}
		}
		v = fml.getRefFormuFld();
		for (int i = 0; v != null && i < v.size(); i++) {
			String name = (String) v.elementAt(i);
			if (!formulas.containsKey(name)) {
				JetUResourceEntity e = findResource(name);
				if (e instanceof JetUFormulaInterface)
					putFormula(name, (JetUFormulaInterface) e);
			}
		}
	}

	private JetUResourceEntity findResource(String name) {
		if (unvs == null)
			return null;
		// With a data source name the lookup goes to that data source's query. Without one it goes
		// to the query alone.
		if (dataSourceName != null)
			return unvs.getResourceByName(dataSourceName, queryName, name);
		return unvs.getResourceByName(queryName, name);
	}

	/**
	 * A formula of the local where portion of a column: it is kept apart from the report's
	 * formulas.
	 */
	public void setFormulaWhere(String columnName, JetUFormulaInterface entity) {
		JetRptFormula fml = new JetRptFormula(columnName, entity.getExpression(), this);
		if (entity.getFormulaInfo() != null)
			fml.setFormulaInfo(entity.getFormulaInfo());
		// This is kept only in formulaWhere, never in formulas, so sorting, the queue and
		// containsReal leave it out.
		formulaWhere.put(columnName, fml);
	}

	public HashVector getFormulas() {
		return formulas;
	}

	/**
	 * The report's formulas by upper-case name.
	 */
	public HashVector getReportFormulas() {
		HashVector result = new HashVector();
		for (int i = 0; i < formulas.size(); i++) {
			String name = (String) formulas.elementAt(i);
			// Two names that differ only in case meet under one key here.
			result.put(name.toUpperCase(), formulas.get(name));
		}
		return result;
	}

	/**
	 * Is the formula held here (not only as a where formula)?
	 */
	public boolean containsReal(String fmlName) {
		return formulas.containsKey(fmlName);
	}

	public void removeFrml(String fmlName) {
		formulas.remove(fmlName);
		formulaToSection.remove(fmlName);
	}

	public Hashtable getRefDbFlds() {
		return refDbFlds;
	}

	public Hashtable getRefParameters() {
		return refParameters;
	}

	public void parseFormulas(boolean syntaxTreeLogOutput) throws FormulaRingException, ParseFormulaFailedException {
		parseFormulas(syntaxTreeLogOutput, null);
	}

	/**
	 * Parses every formula; the given table holds the global variables the formulas may use
	 * (USERNAME for a local where). The syntax errors of all are reported together.
	 */
	public void parseFormulas(boolean syntaxTreeLogOutput, VarsTable paramTable) throws FormulaRingException, ParseFormulaFailedException {
		// A null table keeps the variables already set.
		if (paramTable != null)
			gVarTable = paramTable;
		// One converter serves every formula. A syntax error is collected so the rest still get
		// parsed, and the thrown exception carries them all.
		FormulatoJava converter = new FormulatoJava("", null);
		Vector errors = new Vector();
		for (int i = 0; i < formulas.size(); i++) {
			JetRptFormula fml = (JetRptFormula) formulas.get(formulas.elementAt(i));
			try {
				fml.parseFormula(converter);
			} catch (jet.exception.FormulaSyntaxErrorException e) {
				errors.addElement(e);
			}
		}
		if (errors.size() > 0)
			throw new ParseFormulaFailedException(errors);
	}

	public VarsTable getGVarTable() {
		return gVarTable;
	}

	public JetRptFormula getFormula(String name) {
		return (JetRptFormula) formulas.get(name);
	}

	public SymbolInfo getParameterType(String name) {
		JetUParameter p = (JetUParameter) refParameters.get(name);
		return p == null ? null : p.getParamDesc().getInfo();
	}

	public DbColDesc getDbSQLType(String name) {
		if (unvs == null)
			return null;
		if (dataSourceName != null)
			return unvs.getSQLType(dataSourceName, queryName, name);
		return unvs.getSQLType(queryName, name);
	}

	public ParserOption getParserOption() {
		if (parserOption == null)
			parserOption = new ParserOption();
		return parserOption;
	}

	public void setFldToBranch(Hashtable fldToBranch) {
		this.fldToBranch = fldToBranch;
	}

	public void setBranchToGroupIdx(Hashtable branchToGroupIdx) {
		this.branchToGroupIdx = branchToGroupIdx;
	}

	public void setFmlWithoutSec(Hashtable fmlWithoutSec) {
		this.fmlWithoutSec = fmlWithoutSec;
	}

	public void setDynamicSummary(Vector names) {
		this.dynamicSummary = names;
	}

	/**
	 * Formulas that only cross tab fields use: they run in the cross tab, not in the queue.
	 */
	public void setCFFlmsForIgnore(Vector names) {
		this.cfFmlsForIgnore = names;
	}

	public void setGroupModel(GroupModel groupModel) {
		this.groupModel = groupModel;
	}

	public void setRootGMIdx(int idx) {
		this.rootGMIdx = idx;
	}

	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

	public Hashtable getFormulaToBranch() {
		return formulaToBranch;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	/**
	 * Orders the formulas by dependency (a formula after those it refers to) and returns them in
	 * that order; a ring of formulas is an error. errMsg is not used by this container.
	 */
	public HashVector checkDAG(Frame parent, Hashtable dgrms, Vector errMsg, Hashtable errCons) throws UserException {
		// A null map keeps the sections already set.
		if (dgrms != null)
			formulaToSection = dgrms;
		return sortFormulas();
	}

	/**
	 * Orders the formulas and builds the queue of the container: dgrms maps a formula name to its
	 * section (or a Vector of sections), groupNames are the full group-by names of the group
	 * levels (the first the whole container), params the parameters of the run, formulaWheres the
	 * formulas of the where portion (run by record before grouping).
	 */
	public HashVector checkDAG(Frame parent, Hashtable dgrms, Vector groupNames, Hashtable params, HashVector formulaWheres) throws UserException {
		if (dgrms != null)
			formulaToSection = dgrms;
		HashVector sorted = sortFormulas();
		buildQueue(sorted, groupNames, formulaWheres);
		return sorted;
	}

	public HashVector checkDAG1(Frame parent, Hashtable dgrms, Vector groupNames, Hashtable params) throws UserException {
		return checkDAG(parent, dgrms, groupNames, params, null);
	}

	private HashVector sortFormulas() throws UserException {
		HashVector sorted = new HashVector();
		Hashtable visiting = new Hashtable();
		for (int i = 0; i < formulas.size(); i++)
			visit((String) formulas.elementAt(i), sorted, visiting);
		return sorted;
	}

	private void visit(String name, HashVector sorted, Hashtable visiting) throws UserException {
		// A formula lands in sorted once, after every formula it refers to.
		if (sorted.containsKey(name))
			return;
		JetRptFormula fml = (JetRptFormula) formulas.get(name);
		// A name that is not held here, such as a field or another container's formula, adds no
		// ordering.
		if (fml == null)
			return;
		// Meeting a name again while its own references are still being followed means a ring, for
		// example A refers to B and B refers to A.
		if (visiting.containsKey(name))
			throw new UserException(new FormulaRingException(name));
		visiting.put(name, name);
		Vector refs = fml.getRefFormuFld();
		for (int i = 0; refs != null && i < refs.size(); i++)
			visit((String) refs.elementAt(i), sorted, visiting);
		// The name is removed after its references are done, so a formula reached by two paths (A
		// and B both refer to C) does not count as a ring.
		visiting.remove(name);
		sorted.put(name, fml);
	}

	private void buildQueue(HashVector sorted, Vector groupNames, HashVector formulaWheres) {
		// The queue has at least the container's level, even when there are no group names.
		int groupSize = groupNames == null || groupNames.size() == 0 ? 1 : groupNames.size();
		// a summary placed in a group's section belongs to that group's level: size the queue for it
		for (int i = 0; i < sorted.size(); i++) {
			int level = Math.max(sectionLevel(formulaToSection.get(sorted.elementAt(i))), withoutSecLevel((String) sorted.elementAt(i)));
			// A section inside two nested group panels gives level 2, so the queue needs 3 levels,
			// 0 to 2, even when groupNames has fewer.
			if (level + 1 > groupSize)
				groupSize = level + 1;
		}
		FormulaQueue queue = new FormulaQueue(groupSize);
		// This is made anew for each build. Because setBranch fills it in sorted order, the
		// branches of referenced formulas are already set.
		formulaToBranch = new Hashtable();
		// the formulas that run by record in the second pass, and those computed by group
		Hashtable pass2 = new Hashtable();
		for (int i = 0; i < sorted.size(); i++) {
			String name = (String) sorted.elementAt(i);
			JetRptFormula fml = (JetRptFormula) sorted.get(name);
			// The branch is set even for formulas skipped below, because groupIndex and later
			// formulas read it.
			setBranch(name, fml);
			// The cross-tab names are matched in upper case, the dynamic summaries as given.
			if (cfFmlsForIgnore != null && cfFmlsForIgnore.contains(name.toUpperCase()))
				continue;
			if (dynamicSummary != null && dynamicSummary.contains(name))
				continue;
			boolean where = formulaWheres != null && formulaWheres.containsKey(name);
			Object section = formulaToSection.get(name);
			// Page-variable formulas, and globals that are not summaries, go to the sections they
			// lie in, or to the container when they have no section. A where formula never goes
			// here.
			if (!where && (fml.usePageVars() || (fml.isGlobal() && !fml.isSumFormula()))) {
				if (section instanceof Vector) {
					Vector v = (Vector) section;
					for (int j = 0; j < v.size(); j++)
						queue.addSectionFormula(v.elementAt(j), fml);
				} else if (section != null) {
					queue.addSectionFormula(section, fml);
				} else {
					queue.addContainerFormula(fml);
				}
				// Sorted order puts references first, so pass2 already holds every second-pass
				// formula that a later formula refers to.
				pass2.put(name, name);
			} else if (!where && fml.isSumFormula()) {
				int level = groupIndex(fml, groupNames, groupSize);
				queue.addSumFormula(1, level, fml);
				// the aggregations the group engine computes for it at that level
				for (int j = 0; j < fml.formulainfo.refAggregation.size(); j++)
					queue.addSumFunc(0, level, (jet.formula.Aggregation) fml.formulainfo.refAggregation.elementAt(j));
				pass2.put(name, name);
			} else if (!where && isConstant(fml, sorted)) {
				queue.addConstFormula(fml);
			} else if (!where && (fml.formulainfo.refAggregation.size() > 0 || refersTo(fml, pass2))) {
				queue.addByRecordFormula(1, fml);
				pass2.put(name, name);
			} else {
				// Every where formula lands here, along with the rest.
				queue.addByRecordFormula(0, fml);
			}
		}
		formulaQueue = queue;
	}

	/**
	 * A formula that refers to no db field, summary, page or system variable, and only to
	 * constant formulas, is computed once.
	 */
	private boolean isConstant(JetRptFormula fml, HashVector sorted) {
		if (fml.isConstant())
			return true;
		FormulaInfo info = fml.formulainfo;
		if (info.refDBfield.size() > 0 || info.refAggregation.size() > 0 || info.aggdesc != null
				|| info.isSysVar() || fml.isNextPrev() || fml.usePageVars())
			return false;
		// References come before in sorted order and no ring passed sortFormulas, so the recursion
		// ends. A reference that is not held makes the formula non-constant.
		for (int i = 0; i < info.refFormula.size(); i++) {
			JetRptFormula ref = (JetRptFormula) sorted.get(info.refFormula.elementAt(i));
			if (ref == null || !isConstant(ref, sorted))
				return false;
		}
		return true;
	}

	private boolean refersTo(JetRptFormula fml, Hashtable names) {
		Vector refs = fml.getRefFormuFld();
		for (int i = 0; refs != null && i < refs.size(); i++)
			if (names.containsKey(refs.elementAt(i)))
				return true;
		return false;
	}

	/**
	 * The group level of a summary formula: the level of its last group-by name (or of the branch
	 * of its fields), level 0 (the container) when it names none.
	 */
	private int groupIndex(JetRptFormula fml, Vector groupNames, int groupSize) {
		int idx = 0;
		Vector by = fml.getGroupByVector();
		int secLevel = sectionLevel(formulaToSection.get(fml.getName()));
		// The model level is asked for only when the section gives no level.
		int modelLevel = secLevel > 0 ? -1 : withoutSecLevel(fml.getName());
		if (secLevel > 0) {
			idx = secLevel;
		} else if (modelLevel >= 0) {
			idx = modelLevel;
		} else if (by != null && by.size() > 0 && groupNames != null) {
			// the level's full name ends with the column its group breaks on
			String last = "." + ((String) by.elementAt(by.size() - 1)).toUpperCase();
			// The walk goes from the deepest level and stops before 0, so the shallowest match
			// wins. For example, a group-by ending with CITY and groupNames [Q, Q.REGION, Q.CITY]
			// gives 2.
			for (int i = groupNames.size() - 1; i > 0; i--)
				if (((String) groupNames.elementAt(i)).toUpperCase().endsWith(last))
					idx = i;
		} else if (branchToGroupIdx != null) {
			Object branch = formulaToBranch.get(fml.getName());
			Integer gi = branch == null ? null : (Integer) branchToGroupIdx.get(branch);
			if (gi != null)
				idx = gi.intValue() - rootGMIdx;
		}
		// A level outside the queue falls back to level 0 rather than failing.
		if (idx < 0 || idx >= groupSize)
			idx = 0;
		return idx;
	}

	/**
	 * The group level of a summary that has no section (a chart's or map's, set by the engine
	 * initializer to the group info of its deepest level): the index of the group model made for
	 * that info; -1 when none (also for one keyed to its container: it goes by its group-by).
	 */
	private int withoutSecLevel(String name) {
		Object owner = fmlWithoutSec == null ? null : fmlWithoutSec.get(name);
		// The name is tried as given, then in upper case.
		if (owner == null && fmlWithoutSec != null)
			owner = fmlWithoutSec.get(name.toUpperCase());
		if (owner == null || groupModel == null)
			return -1;
		for (GroupModel gm = groupModel; gm != null; gm = gm.nextToMe())
			if (gm.getModelCreater() == owner)
				return gm.getGroupIndex();
		return -1;
	}

	/**
	 * The group level of a section (or of the first of a Vector of sections): the number of group
	 * panels it lies in, after the levels inherited from outer containers; 0 for a section of the
	 * whole container (report header, footer).
	 */
	private int sectionLevel(Object section) {
		if (section instanceof Vector)
			section = ((Vector) section).size() == 0 ? null : ((Vector) section).elementAt(0);
		int level = 0;
		Object panel = null;
		// up to the data container (not a section) the formula's data come from
		for (Object o = section; o instanceof jet.controls.JetObject && !(o instanceof jet.report.JetRptDataContainer
				&& !(o instanceof jet.report.JetRptSection)); o = ((jet.controls.JetObject) o).getParent())
			if (o instanceof jet.report.JetRptGroupPanel) {
				// Only the innermost group panel is kept, for the parallel-branch check below.
				if (level++ == 0)
					panel = o;
			}
		// a group panel of a parallel branch: the level of the group model made for it (the
		// models of the branches beside it come before it)
		for (GroupModel gm = groupModel; panel != null && gm != null; gm = gm.nextToMe())
			if (gm.getModelCreater() == panel && gm instanceof jet.dataengine.groupengine.ParaGroupModel)
				return gm.getGroupIndex();
		// Inherited levels are added only inside a group panel and only when rootGMIdx is not
		// negative. For example, two panels with rootGMIdx 1 give 3.
		return level == 0 || rootGMIdx < 0 ? level : level + rootGMIdx;
	}

	/**
	 * A formula takes the branch of the first of its db fields that has one (the branch the data
	 * set gives the field, else the level of the hierarchical source the field is of), else of
	 * the first formula it refers to that has one.
	 */
	private void setBranch(String name, JetRptFormula fml) {
		Vector v = fml.getRefDbFld();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object b = fldToBranch == null ? null : fldToBranch.get(v.elementAt(i));
			if (b == null && fldToBranch != null)
				b = fldToBranch.get(((String) v.elementAt(i)).toUpperCase());
			if (b == null && refDbFlds.get(v.elementAt(i)) instanceof jet.universe.JetUHDSField)
				b = ((jet.universe.JetUHDSField) refDbFlds.get(v.elementAt(i))).getTableName();
			if (b != null) {
				formulaToBranch.put(name, b);
				return;
			}
		}
		// Referenced formulas come earlier in sorted order, so their branches are already set.
		v = fml.getRefFormuFld();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object b = formulaToBranch.get(v.elementAt(i));
			if (b != null) {
				formulaToBranch.put(name, b);
				return;
			}
		}
	}
}
