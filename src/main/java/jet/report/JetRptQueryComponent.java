/*
 * Holds a report data object whose ordered children are its data source, sub-report links and
 * parameter links. It keeps both plain field values and editable property wrappers for
 * suppress-empty, paging, query name, report and SQL settings. The ids in primIds route
 * toPrimitive, setInt, setPrimUnit and setChangeBy to those plain fields, and writePrim serializes
 * them using indexes shared through a HashVector. prepareResources walks the object tree to gather
 * referenced field names, sort and group settings and formula-to-section uses. It then drives a
 * UQueryEngine through initialize, parameter setup and start, and stores the resulting SQL, column
 * descriptors and back indexes in derived vector properties. The editable wrappers are created
 * only by setEditable, so toPrimitive does nothing before that call.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.JRObjectResult;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 * Children follow a positional convention: a JetRptDataSource, when present, sits at index 0, and
 * links are inserted right after it at index 1.
 */
public abstract class JetRptQueryComponent extends JetRptDataContainer implements JetContainable {
	/**
	 * Ordered child list; getDataSource inspects only index 0, while setSubLinks and addParamLinks
	 * insert at index 1.
	 */
	protected Vector children = new Vector();

	public Vector getChildren() {
		return children;
	}

	/**
	 * The child is first detached from any previous parent, so it is never listed under two
	 * containers. An index that is negative or not less than the size appends. For example, with 3
	 * children, index 3 or -1 appends, while index 1 inserts before the current second child.
	 */
	public JetObject add(JetObject child, int index) {
		if (child.getParent() != null)
			child.getParent().remove(child);
		if (index < 0 || index >= children.size())
			children.addElement(child);
		else
			children.insertElementAt(child, index);
		child.setParent(this);
		return child;
	}

	public JetObject add(JetObject child) {
		return add(child, -1);
	}

	/**
	 * Does nothing for an object that is not a child. Otherwise beforeRemoved runs while the child
	 * still has its parent, and only then is the parent cleared and the entry dropped. The child
	 * is returned in both cases.
	 */
	public JetObject remove(JetObject child) {
		if (children.contains(child)) {
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	/**
	 * Broadcast events are ignored by this container.
	 */
	public void broadcast(JetObject caller, int id) {
	}

	/**
	 * Plain SuppressEmpty value, used alone whenever bFSuppressEmpty is false.
	 */
	public boolean bNSuppressEmpty = true;

	/**
	 * -1 is the default, matching the RecordsPerPage wrapper default set in initJetProperties.
	 */
	public int iNRecordsPerPage = -1;

	/**
	 * -1 is the default, matching the MaxPageNumber wrapper default.
	 */
	public int iNMaxPageNumber = -1;

	public String sNQueryName = "";

	public String sNReport = "";

	/**
	 * True when SuppressEmpty is driven by a formula; cFSuppressEmpty then holds that formula's
	 * name for getSuppressEmpty.
	 */
	public boolean bFSuppressEmpty = false;

	public String cFSuppressEmpty;

	/**
	 * Set by setEditable; setSqlStatement ignores calls while this is false.
	 */
	public boolean bEditable = false;
	
	/**
	 * When the flag is set, afterInit runs prepareResources once and then clears it.
	 */
	public boolean getNeedPrepare() {
		return needPrepare;
	}
	
	public void setNeedPrepare(boolean n) {
		needPrepare = n;
	}

	/**
	 * Editable wrappers from here to sqlStatement; each stays null until setEditable runs
	 * initJetProperties.
	 */
	public JetBoolean suppressEmpty;

	public JetNumber recordsPerPage;

	public JetNumber maxPageNumber;

	public JetString queryName;

	public JetString report;

	public JetString sqlStatement;

	/**
	 * 1 after the no-arg constructor, 2 after the query-name constructor; in mode 2, setEditable
	 * copies sNQueryName into the queryName wrapper.
	 */
	private short initMode;

	public String sNSqlStatement;

	/**
	 * Guards cachedProps, which getPrimProp fills on its first call.
	 */
	private boolean propsCached = false;

	private Hashtable cachedProps = new Hashtable();

	/**
	 * Maps property names to the numeric ids used by the switch statements below; getPrimProp adds
	 * the same six ids to the instance table.
	 */
	private static Hashtable primIds = new Hashtable();

	/**
	 * sortBy and sortOrder are read in parallel by buildSortOrder, so entry i of sortOrder gives
	 * the direction of field i, with ASCENDING or anything else meaning descending.
	 */
	public JetVector sortBy;

	public JetVector sortOrder;

	/**
	 * The fld vectors are parallel: entry i of each describes the same database column, and every
	 * value is stored as a string by addColumnDescs.
	 */
	public JetVector fldColNames;

	public JetVector fldSqlTypes;

	public JetVector fldPrecisions;

	public JetVector fldScales;

	public JetVector fldNullables;

	public JetVector fldFlags;

	/**
	 * String forms of the engine's database-field back indexes, filled by addBackIndexes.
	 */
	public JetVector fieldsBackIndex;

	/**
	 * Parallel column descriptors for formula columns, laid out like the fld vectors.
	 */
	public JetVector fmlColNames;

	public JetVector fmlSqlTypes;

	public JetVector fmlPrecisions;

	public JetVector fmlScales;

	public JetVector fmlNullables;

	public JetVector fmlFlags;

	/**
	 * Parallel pairs: entry i of f2sFmlNames is a formula used in the section whose instance name
	 * is entry i of f2sSecNames. A formula used in several sections repeats once per section.
	 */
	public JetVector f2sFmlNames;

	public JetVector f2sSecNames;

	/**
	 * Count of group fields that buildSortOrder pushed to the front of the engine's sort list.
	 */
	public JetNumber sortBySvr;

	/**
	 * Group field names in tree order, with REPORT added for each query component met.
	 */
	public JetVector groupOrder;

	static {
		primIds.put("SuppressEmpty", new Integer(9));
		primIds.put("RecordsPerPage", new Integer(79));
		primIds.put("MaxPageNumber", new Integer(80));
		primIds.put("QueryName", new Integer(81));
		primIds.put("Report", new Integer(8));
		primIds.put("SQLStatement", new Integer(82));
	}

	/**
	 * Working state for prepareResources, replaced by resetState or set at the start of each run.
	 */
	protected JetRptDataSource dataSource;

	protected JetUUniverse universe;

	protected String strQueryName;

	protected String strSqlStmt;

	protected UQueryEngine engine;

	private JetRptSystemVariable systemVariable = new JetRptSystemVariable();

	/**
	 * Field names referenced under this component, each added once; handed to the engine and to
	 * the universe mapping check.
	 */
	private Vector referencedNames;

	private Vector mappingFields;

	private Vector subLinks;

	private Vector paramLinks;

	private Vector sortFields;

	private Vector sortDirections;

	private Vector groupFields;

	/**
	 * Maps a formula name to the section that references it, or to a Vector of sections after the
	 * second reference (see addElement).
	 */
	private Hashtable formulaSections;

	/**
	 * Engine parameters keyed by name; each key becomes a JetRptParamLink child.
	 */
	private Hashtable paramsBuff;

	/**
	 * Passed to the engine before initialize.
	 */
	private boolean fetchSupportInfo = false;

	private boolean needPrepare = false;

	/**
	 * The vector properties are created now, but the editable wrappers wait for setEditable.
	 * primProSize grows by 7, matching the seven entries writePrim adds after the superclass's.
	 */
	public JetRptQueryComponent() {
		this.initVectorProperties();
		this.primProSize += 7;
		this.initMode = 1;
		this.iNWidth = JRObjectTemplate.convertSize(600);
		this.iNHeight = JRObjectTemplate.convertSize(80);
	}

	/**
	 * Sub-links and parameter links become children immediately; the query name reaches the
	 * queryName wrapper only when setEditable runs.
	 */
	public JetRptQueryComponent(String sNQueryName, Vector subLinks, Vector paramLinks) {
		this();
		this.sNQueryName = sNQueryName;
		this.initMode = 2;
		this.setSubLinks(subLinks, paramLinks);
	}

	/**
	 * The first call copies the superclass table and adds the six ids. Later calls return the
	 * cached table without asking the superclass again.
	 */
	public Hashtable getPrimProp() {
		if (!this.propsCached) {
			this.propsCached = true;
			this.cachedProps = super.getPrimProp();
			this.cachedProps.put("SuppressEmpty", new Integer(9));
			this.cachedProps.put("RecordsPerPage", new Integer(79));
			this.cachedProps.put("MaxPageNumber", new Integer(80));
			this.cachedProps.put("QueryName", new Integer(81));
			this.cachedProps.put("Report", new Integer(8));
			this.cachedProps.put("SQLStatement", new Integer(82));
		}
		return this.cachedProps;
	}

	/**
	 * The wrappers must exist before queryName.set, so initJetProperties runs first.
	 */
	public void setEditable() {
		super.setEditable();
		this.initJetProperties();
		this.bEditable = true;
		if (this.initMode == 2) {
			this.queryName.set(this.sNQueryName);
		}
	}

	/**
	 * Copies one wrapper value back into its plain field, chosen by id; names not in primIds go to
	 * the superclass. For SuppressEmpty, a formula name from getChangeByObject also sets
	 * bFSuppressEmpty and is registered through addPrimByF.
	 */
	public void toPrimitive(String sPropName) {
		if (this.sqlStatement != null) {
			int refresh = -1;
			String changeByFName = null;
			Integer propertyID = (Integer) primIds.get(sPropName);
			if (propertyID == null) {
				super.toPrimitive(sPropName);
				return;
			}
			switch (propertyID.intValue()) {
			case 8:
				this.sNReport = this.report.get();
				refresh = 1;
				break;
			case 9:
				this.bNSuppressEmpty = this.suppressEmpty.get();
				this.cFSuppressEmpty = (String) this.suppressEmpty.getChangeByObject();
				this.bFSuppressEmpty = this.cFSuppressEmpty != null;
				if (this.bFSuppressEmpty) {
					changeByFName = this.cFSuppressEmpty;
				}
				refresh = 1;
				break;
			case 79:
				this.iNRecordsPerPage = this.recordsPerPage.get();
				refresh = 1;
				break;
			case 80:
				this.iNMaxPageNumber = this.maxPageNumber.get();
				refresh = 1;
				break;
			case 81:
				this.sNQueryName = this.queryName.get();
				refresh = 1;
				break;
			case 82:
				this.sNSqlStatement = this.sqlStatement.get();
				refresh = 1;
				break;
			}
			if (changeByFName != null) {
				addPrimByF(changeByFName, propertyID.intValue());
			}
		}
	}

	public void setSubLinks(Vector subs, Vector params) {
		Vector children = getChildren();
		Object oneChild;
		// Iterates backwards so that removals do not shift indexes not yet visited.
		for (int i = children.size() - 1; i >= 0; i--) {
			oneChild = children.elementAt(i);
			if (oneChild instanceof JetRptSubLink) {
				remove((JetObject) oneChild);
			}

		}

		// Each insert at index 1 pushes earlier ones down, so links end up reversed. For example,
		// with data source D and subs [A, B], the children become [D, B, A], and params added
		// afterward sit ahead of them.
		if (subs != null) {
			for (int i = 0; i < subs.size(); i++) {
				add((JetRptSubLink) subs.elementAt(i), 1);
			}

		}
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				add((JetRptSubLink) params.elementAt(i), 1);
			}

		}
	}

	public void setDataSource(JetRptDataSource newSrc) {
		// The old source is the current first child and is removed before the new one is added.
		if (getDataSource() != null) {
			remove(getDataSource());
		}
		// Index 0 is the only position getDataSource looks at.
		add(newSrc, 0);
	}

	/**
	 * Writes only the wrapper; the plain sNSqlStatement changes through toPrimitive, setPrimUnit
	 * or prepareResources.
	 */
	public void setSqlStatement(String sqlStatement) {
		if (!this.bEditable) {
			return;
		}
		this.sqlStatement.set(sqlStatement);
	}

	/**
	 * Precondition: a data source must be the first child, since the result is taken from it.
	 */
	public boolean isBundled() {
		return getDataSource().isBundled();
	}

	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.fetchSupportInfo = fetchSupportInfo;
	}

	/**
	 * Runs the deferred prepare once after the superclass's own initialization.
	 */
	public void afterInit() {
		super.afterInit();
		if (this.needPrepare) {
			prepareResources();
			needPrepare = false;
		}

	}

	public String getInstancePrefix() {
		return "DataObject";
	}

	/**
	 * Localized display prefix, while getInstancePrefix returns the fixed key.
	 */
	public String getPrefix() {
		return JResource.getMessage("DataObject");
	}

	/**
	 * Rebuilds every derived property (column descriptors, formula-to-section pairs, back indexes,
	 * sort and group order) from the current children and the data source. Returns false early
	 * when no field is referenced. Any exception is logged, not rethrown; the method then returns
	 * true and the derived vectors stay as far as they got before the failure.
	 */
	public boolean prepareResources() {
		boolean errorOccur = false;
		// Clears the derived vectors and creates fresh working collections before anything reads
		// them, so results from an earlier run are not mixed into this one.
		resetState();
		try {
			this.dataSource = getDataSource();
			this.universe = this.dataSource.getUniverse();
			this.strQueryName = this.dataSource.sNQueryName;
			// Fills referencedNames, formulaSections, paramLinks and subLinks from the subtree.
			collectQueryItems();
			if (this.referencedNames.size() <= 0) {
				return false;
			}
			// Throws CannotFindQuery for an empty query name; the catch below turns this into a
			// true result.
			checkMappingFields();
			if (this.referencedNames.size() == 0) {
				return errorOccur;
			}
			initUQueryEngine();
			this.paramsBuff = this.engine.getParamsBuff();
			// Replaces the existing parameter-link children with one per engine parameter before
			// the engine's parameters are initialized.
			addParamLinks(this.paramsBuff.keys());
			this.engine.initParameters();
			this.engine.start();
			// Runs after start because buildSortOrder asks the engine supportOrderBy.
			buildSortOrder();
			if ((this.sortFields != null) && (this.sortFields.size() != 0)) {
				this.engine.setOrderBy(this.sortFields, this.sortDirections);
			}
			// Only these two engine kinds supply raw SQL; for other kinds, strSqlStmt is left as
			// it was.
			if ((this.engine instanceof UPsqlQueryEngine) || (this.engine instanceof UFileQueryEngine)) {
				this.strSqlStmt = this.engine.getRawSqlStatement();
			}
			this.sNSqlStatement = this.strSqlStmt;
			// Hands the collected formula uses, group fields and parameters to the engine's
			// dependency check; a failure there lands in the catch below.
			this.engine.checkDAG(null, this.formulaSections, this.groupFields, this.paramsBuff);
			if ((this.formulaSections != null) && (this.formulaSections.size() != 0)) {
				Hashtable f2s = this.engine.getFormulaToSection();
				// Flattens the engine's formula-to-section map. A Vector value yields one pair per
				// section, so F1 mapped to [S1, S2] gives names F1, F1 and sections S1, S2.
				for (Enumeration enume = f2s.keys(); enume.hasMoreElements();) {
					String formulaName = (String) enume.nextElement();
					if ((f2s.get(formulaName) instanceof Vector)) {
						for (Enumeration enumes = ((Vector) f2s.get(formulaName)).elements(); enumes.hasMoreElements(); ) 
						{
							this.f2sFmlNames.add(formulaName);
							this.f2sSecNames.add(((JetRptSection) enumes.nextElement()).getInstName());
						}

					} else {
						this.f2sFmlNames.add(formulaName);
						JetRptSection oneSection = (JetRptSection) f2s.get(formulaName);
						this.f2sSecNames.add(oneSection.getInstName());
					}

				}

			}

			// Database columns and formula columns each fill their own six parallel vectors.
			fillColumnDescs(this.engine.getColumnMap(), this.fldColNames, this.fldSqlTypes, this.fldPrecisions,
					this.fldScales, this.fldNullables, this.fldFlags);
			fillColumnDescs(this.engine.getFmlsColDescs(), this.fmlColNames, this.fmlSqlTypes, this.fmlPrecisions,
					this.fmlScales, this.fmlNullables, this.fmlFlags);

			addBackIndexes(this.engine.getDbFldsBackIndex());
		} catch (Throwable t) {
			errorOccur = true;
			if (logger.isErrorEnabled()) {
				logger.error("", t);
			}
		}
		return errorOccur;
	}

	public JetRptDataSource getDataSource() {
		// Returns null when there are no children or the first child is not a data source.
		if ((getChildren().size() < 1) || (!(getChildren().elementAt(0) instanceof JetRptDataSource))) {
			return null;
		}
		return (JetRptDataSource) getChildren().elementAt(0);
	}

	/**
	 * Walks the subtree and sorts objects into parameter links, sub-links and everything else. A
	 * JetRptSubReturnValue is handled as an ordinary object even if it is also a sub-link. For
	 * ordinary objects, every referenced field is recorded: formulas that drive primitives,
	 * change-by-other sources, non-empty column names and non-empty column-vector entries.
	 */
	private void collectQueryItems() {
		TreeIterater subs = new TreeIterater(this, false, false);
		JetObject oneSub;
		while ((oneSub = (JetObject) subs.next()) != null) {

			if ((oneSub instanceof JetRptParamLink)) {
				this.paramLinks.addElement((JetRptParamLink) oneSub);
			} else if (((oneSub instanceof JetRptSubReturnValue)) || (!(oneSub instanceof JetRptSubLink))) {

				Vector changeByFormulas = oneSub.getPrimByF();
				if (changeByFormulas != null) {
					int numFmls = changeByFormulas.size();
					for (int i = 0; i < numFmls; i++) {
						// Formula names are upper-cased before lookup, as are change-by sources
						// and vector entries.
						add(oneSub, this.strQueryName,
								((String) changeByFormulas.elementAt(i)).toUpperCase());
					}

				}

				Hashtable properties = oneSub.getProperties();
				for (Enumeration props = properties.keys(); props.hasMoreElements();) {
					JetProperty property = (JetProperty) properties.get(props.nextElement());
					String oneFld;
					Vector flds;
					if (property.isChangeByOther()) {

						oneFld = (String) property.getChangeByObject();
						add(oneSub, this.strQueryName, oneFld.toUpperCase());
					} else if ((property instanceof JetColumnable)) {

						if ((property instanceof JetColumnName)) {
							oneFld = property.toString();
							if ((oneFld != null) && (oneFld.length() != 0)) {
								add(oneSub, this.strQueryName, oneFld);
							}

						} else if ((property instanceof JetVector)) {

							flds = ((JetVector) property).get();
							for (int i = 0; i < flds.size(); i++) {
								String fld = flds.elementAt(i).toString().toUpperCase();
								if ((fld != null) && (fld.length() != 0)) {
									// Only a vector property named Value passes its owner as
									// caller, so only those entries can be tied to a formula
									// section; other entries are recorded without a caller.
									if (property.getName().equals("Value")) {
										add(oneSub, this.strQueryName, fld);
									} else {
										add(null, this.strQueryName, fld);
									}
								}
							}
						}

					}
				}
			} else {
				this.subLinks.addElement((JetRptSubLink) oneSub);
			}
		}
	}

	/**
	 * Records fldName once in referencedNames. When the caller is a report object and the name
	 * resolves to a formula in the universe, it also records the section that encloses the caller.
	 */
	private final void add(JetObject caller, String queryName, String fldName) {
		String viewName;
		if (!this.referencedNames.contains(fldName)) {
			this.referencedNames.addElement(fldName);
		}
		if ((caller != null) && ((caller instanceof JRObjectTemplate))) {
			viewName = this.dataSource.sNSourceName;
			JetUResourceEntity entity = this.universe.getResourceByName(viewName, queryName, fldName);

			boolean inFormula = entity instanceof JetUFormula;
			if (inFormula) {
				// walk up to the enclosing section of the referencing object
				JetObject reference = caller;
				while (!(reference instanceof JetRptSection)) {
					reference = (JetObject) reference.getParent();
				}

				JetRptSection referSection = (JetRptSection) reference;

				if (referSection != null) {
					addElement(fldName, referSection);
				}
			}
		}
	}

	/**
	 * A single section is stored directly, and the value becomes a Vector only at the second
	 * reference; for example, F used in S1 and then S2 maps to [S1, S2]. Duplicates are not
	 * filtered, and readers must handle both shapes, as prepareResources does.
	 */
	private final void addElement(String fldName, JetRptSection section) {
		Object oldRef = this.formulaSections.get(fldName);
		if (oldRef == null) {
			this.formulaSections.put(fldName, section);
		} else {
			Vector oldRefs = null;
			if (!(oldRef instanceof Vector)) {

				oldRefs = new Vector();
				this.formulaSections.put(fldName, oldRefs);
				oldRefs.addElement(oldRef);
			} else {
				oldRefs = (Vector) oldRef;
			}
			oldRefs.addElement(section);
		}
	}

	/**
	 * Rejects a null or empty query name, then lets the universe validate the referenced names
	 * against that query, which may throw.
	 */
	private void checkMappingFields() throws CannotFindQuery, InvalidEntityException, MappingFldInvalidToQuery {
		String viewName = this.dataSource.sNSourceName;
		if ((this.strQueryName == null) || (this.strQueryName.equals(""))) {
			throw new CannotFindQuery("");
		}
		this.universe.checkIfMappingFldsValidToQuery(viewName, this.strQueryName, this.referencedNames);
	}

	/**
	 * Builds the engine from the view, query, referenced names, mapping fields and sub-links;
	 * resolve and fetch options must be set before initialize.
	 */
	protected void initUQueryEngine() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError,
			LoadUserDataSourceException {
		String sSourceName = this.dataSource.sNSourceName;
		this.engine = UQueryEngine.createEngine(this.universe, sSourceName, this.strQueryName, this.referencedNames,
				this.mappingFields, null, this.subLinks, false);

		this.engine.setResolveRpt(true);
		this.engine.setFetchSupportInfo(this.fetchSupportInfo);

		this.engine.initialize();
	}

	/**
	 * Builds sortFields, sortDirections and groupFields from a tree walk. Each query component met
	 * appends its own sort fields. Group panels, in order, move their field to the front of the
	 * sort list while the server can sort by it. Sections and their branches are skipped.
	 */
	private void buildSortOrder() {
		int anchor = -1;
		boolean calStart = false;
		String viewName = this.dataSource.sNSourceName;
		this.sortBySvr.set(0);
		TreeIterater subs = new TreeIterater(this, false);
		JetObject oneSub;

		do {
			if ((oneSub = (JetObject) subs.next()) == null) {
				break;
			}
			String field;
			if ((oneSub instanceof JetRptQueryComponent)) {

				Vector sortFields = ((JetRptQueryComponent) oneSub).sortBy.get();
				Vector orders = ((JetRptQueryComponent) oneSub).sortOrder.get();
				for (int i = 0; i < sortFields.size(); i++) {
	
					field = ((String) sortFields.elementAt(i)).toUpperCase();
					String order = (String) orders.elementAt(i);
					
					JetUResourceEntity selectFld = this.universe.getResourceByName(viewName, this.strQueryName, field);

					boolean al = (selectFld != null) && ((selectFld instanceof JetUDBField))
							&& (this.engine.supportOrderBy());
					this.sortFields.add(field);
					if (order.equals("ASCENDING")) {
						this.sortDirections.addElement("ASC");
					} else {
						this.sortDirections.addElement("DESC");
					}

				}

				// Marks this component's level in the group list.
				this.groupFields.addElement("REPORT");
			} else if ((oneSub instanceof JetRptGroupPanel)) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) oneSub;
				String groupByFld = groupPanel.sNGroupBy;
				String groupOrder = groupPanel.sNGroupOrder;
				// Once calStart is set, later groups are still listed but no longer change the
				// sort order.
				if (!calStart) {
					JetUResourceEntity entity = this.universe.getResourceByName(viewName, this.strQueryName,
							groupByFld);

					boolean alStart = ((entity instanceof JetUDBField)) && (this.engine.supportOrderBy())
							&& (groupPanel.iNSpecialFunc == -1) && ((groupPanel.specNames.get() == null)
									|| (groupPanel.specNames.get().size() == 0));

					// A group is pushed to the server only if its field is a database field, the
					// engine supports ORDER BY, and the group has no special function and no
					// special names; ORIGINAL order also stops the pushing.
					if ((!alStart) || (groupOrder.equals("ORIGINAL"))) {

						calStart = true;
					} else {
						// Moves the field rather than duplicating it. For example, sortFields [A,
						// B] with anchor -1 and group field B become [B, A] with anchor 0, and a
						// second group C then gives [B, C, A].
						int oldPos = this.sortFields.indexOf(groupByFld);
						if (oldPos != -1) {
							this.sortFields.removeElementAt(oldPos);
							this.sortDirections.removeElementAt(oldPos);
						}

						anchor++;
						this.sortFields.insertElementAt(groupByFld, anchor);
						if (groupOrder.equals("ASCENDING")) {
							this.sortDirections.insertElementAt("ASC", anchor);
						} else if (groupOrder.equals("DESCENDING")) {
							this.sortDirections.insertElementAt("DESC", anchor);
						}

						this.sortBySvr.set(this.sortBySvr.get() + 1);
					}
				}

				this.groupFields.addElement(groupByFld);
			} else {

				if ((oneSub instanceof JetRptSection)) {
					// Skipping sections means that panels and components nested inside them are
					// not visited.
					subs.skipBranch();
				}
			}
		} while (true);
		// Publishes the collected group list to the GroupOrder property.
		this.groupOrder.set(this.groupFields);
	}

	/**
	 * Clears the six target vectors and then appends one entry per DbColDesc.
	 */
	private void fillColumnDescs(Vector dbFldsInfo, JetVector fldColNames, JetVector fldSqlTypes, JetVector fldPrecision,
			JetVector fldScales, JetVector fldNullables, JetVector fldFlags) {
		clearColumnDescs(fldColNames, fldSqlTypes, fldPrecision, fldScales, fldNullables, fldFlags);
		addColumnDescs(dbFldsInfo, fldColNames, fldSqlTypes, fldPrecision, fldScales, fldNullables, fldFlags);
	}

	private void clearColumnDescs(JetVector fldColNames, JetVector fldSqlTypes, JetVector fldPrecision,
			JetVector fldScales, JetVector fldNullables, JetVector fldFlags) {
		// Clearing is skipped when the name vector is null or empty; the other five vectors are
		// expected to be in step with it.
		if ((fldColNames == null) || (fldColNames.get().size() == 0)) {
			return;
		}
		fldColNames.clear();
		fldSqlTypes.clear();
		fldPrecision.clear();
		fldScales.clear();
		fldNullables.clear();
		fldFlags.clear();
	}

	/**
	 * Numeric attributes are stored as decimal strings; for example, a scale of 2 becomes "2".
	 */
	private void addColumnDescs(Vector tempInfo, JetVector fldColNames, JetVector fldSqlTypes, JetVector fldPrecision,
			JetVector fldScales, JetVector fldNullables, JetVector fldFlags) {
		int i = 0;
		while (i < tempInfo.size()) {
			DbColDesc col = (DbColDesc) tempInfo.elementAt(i);
			fldColNames.add(col.getColName());
			fldSqlTypes.add(Integer.toString(col.getSqlType()));
			fldPrecision.add(Integer.toString(col.getPrecision()));
			fldScales.add(Integer.toString(col.getScale()));
			fldNullables.add(Integer.toString(col.getNullable()));
			fldFlags.add(Integer.toString(col.getFlag()));

			i++;
		}
	}

	/**
	 * Appends rather than replaces; resetState cleared this vector at the start of the run.
	 */
	private void addBackIndexes(int[] backIndexe) {
		for (int i = 0; i < backIndexe.length; i++) {
			this.fieldsBackIndex.add(Integer.toString(backIndexe[i]));
		}
	}

	/**
	 * Leaves strSqlStmt, engine and the sort-related properties untouched; only the listed vectors
	 * and working collections are reset.
	 */
	private void resetState() {
		this.sNSqlStatement = "";
		this.fldColNames.clear();
		this.fldSqlTypes.clear();
		this.fldPrecisions.clear();
		this.fldScales.clear();
		this.fldNullables.clear();
		this.fldFlags.clear();
		this.fieldsBackIndex.clear();
		this.fmlColNames.clear();
		this.fmlSqlTypes.clear();
		this.fmlPrecisions.clear();
		this.fmlScales.clear();
		this.fmlNullables.clear();
		this.fmlFlags.clear();
		this.f2sFmlNames.clear();
		this.f2sSecNames.clear();

		this.referencedNames = new Vector(10);
		this.mappingFields = new Vector(3);
		this.paramLinks = new Vector(3);
		this.subLinks = new Vector(3);
		this.sortFields = new Vector(3);
		this.sortDirections = new Vector(3);
		this.groupFields = new Vector(3);

		this.formulaSections = new Hashtable(10);

		this.paramsBuff = new Hashtable(3);
	}

	/**
	 * Removes the existing parameter-link children from the back, then adds one link per name at
	 * index 1, linking each name to itself with the first operator in DbValueComparer.strOper. The
	 * links end up in reverse enumeration order.
	 */
	private void addParamLinks(Enumeration params) {
		Object object;

		Vector children = getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			object = children.elementAt(i);
			if ((object instanceof JetRptParamLink)) {
				remove((JetRptParamLink) object);
			}

		}
		String param;
		while (params.hasMoreElements()) {

			param = (String) params.nextElement();
			add(new JetRptParamLink(param, DbValueComparer.strOper[0], param), 1);
		}
	}

	/**
	 * With a formula in control, the value is read by formula name from objResult, falling back to
	 * bNSuppressEmpty; otherwise the plain value is returned.
	 */
	public boolean getSuppressEmpty(JRObjectResult objResult) {
		if (!this.bFSuppressEmpty) {
			return this.bNSuppressEmpty;
		}
		return objResult.getBoolean(this.cFSuppressEmpty, this.bNSuppressEmpty);
	}

	/**
	 * The result argument is not consulted; this getter and the ones below return the stored plain
	 * values.
	 */
	public int getRecordsPerPage(JRObjectResult objResult) {
		return this.iNRecordsPerPage;
	}

	public int getMaxPageNumber(JRObjectResult objResult) {
		return this.iNMaxPageNumber;
	}

	public String getQueryName(JRObjectResult objResult) {
		return this.sNQueryName;
	}

	public String getReport(JRObjectResult objResult) {
		return this.sNReport;
	}

	public String getSqlStatement(JRObjectResult objResult) {
		return this.sNSqlStatement;
	}

	/**
	 * Same as the one-argument form, except that the formula is evaluated against the given
	 * record.
	 */
	public boolean getSuppressEmpty(JRObjectResult objResult, Record record) {
		if (!this.bFSuppressEmpty) {
			return this.bNSuppressEmpty;
		}
		return objResult.getBoolean(this.cFSuppressEmpty, record, this.bNSuppressEmpty);
	}

	/**
	 * Only SuppressEmpty, RecordsPerPage and MaxPageNumber are stored here. SuppressEmpty treats
	 * any non-zero value as true, so 2 gives true; other ids reaching the default branch go to the
	 * superclass.
	 */
	public void setInt(String sPropName, int value, int eventOption) {
		boolean updated = false;
		int propertyID = 0;
		Integer propId = (Integer) primIds.get(sPropName);
		if (propId != null) {
			propertyID = propId.intValue();
		} else {
			super.setInt(sPropName, value, eventOption);
		}

		switch (propertyID) {
		case 9:
			this.bNSuppressEmpty = (value != 0);
			updated = true;
			break;
		case 79:
			this.iNRecordsPerPage = value;
			updated = true;
			break;
		case 80:
			this.iNMaxPageNumber = value;
			updated = true;
			break;
		default:
			if (!updated) {
				super.setInt(sPropName, value, eventOption);
			}
		}
	}

	/**
	 * Stores the Report, QueryName and SQLStatement strings; ids that reach the default branch go
	 * to the superclass.
	 */
	public void setPrimUnit(String sPropName, String value) {
		boolean updated = false;
		int propertyID = 0;
		Integer integerPropID = (Integer) primIds.get(sPropName);
		if (integerPropID != null) {
			propertyID = integerPropID.intValue();
		} else {
			super.setPrimUnit(sPropName, value);
		}
		switch (propertyID) {
		case 8:
			this.sNReport = value;
			updated = true;
			break;
		case 81:
			this.sNQueryName = value;
			updated = true;
			break;
		case 82:
			this.sNSqlStatement = value;
			updated = true;
			break;
		default:
			if (!updated) {
				super.setPrimUnit(sPropName, value);
			}
		}
	}

	/**
	 * Only SuppressEmpty can be formula-driven here: the call records the formula name, sets the
	 * flag and registers the dependency through addPrimByF.
	 */
	public void setChangeBy(String propName, String changeByThings) {
		boolean updated = false;
		int propId = 0;
		Integer integerPropID = (Integer) primIds.get(propName);
		if (integerPropID != null) {
			propId = integerPropID.intValue();
		} else {
			super.setChangeBy(propName, changeByThings);
		}
		switch (propId) {
		case 9:
			this.bFSuppressEmpty = true;
			this.cFSuppressEmpty = changeByThings;
			updated = true;
			break;
		default:
			if (!updated) {
				super.setChangeBy(propName, changeByThings);
			}
		}
		if (updated) {
			addPrimByF(changeByThings, propId);
		}
	}

	/**
	 * Writes the superclass's entries first, then seven entries in a fixed order. Each slot index
	 * is looked up by name in idx; if absent, it takes the current index, which then advances. For
	 * example, with index 10 and an empty idx, Suppressed gets 10 and SQLStatement gets 16, and 17
	 * is returned; indexes already in idx are reused without advancing.
	 */
	public short writePrim(short index, HashVector idx, DataOutput out) throws IOException {
		index = super.writePrim(index, idx, out);

		Short i = (Short) idx.get("Suppressed");
		if (i == null) {
			i = new Short(index);
			index = (short) (index + 1);
			idx.put("Suppressed", i);
		}
		WriterTool.writePrimBool(i, this.bFSuppressed, this.bNSuppressed, this.cFSuppressed, out);

		i = (Short) idx.get("SuppressEmpty");
		if (i == null) {
			i = new Short(index);
			index = (short) (index + 1);
			idx.put("SuppressEmpty", i);
		}
		WriterTool.writePrimBool(i, this.bFSuppressEmpty, this.bNSuppressEmpty, this.cFSuppressEmpty, out);

		i = (Short) idx.get("RecordsPerPage");
		if (i == null) {
			i = new Short(index);
			index = (short) (index + 1);
			idx.put("RecordsPerPage", i);
		}
		WriterTool.writePrimUnit(i, false, this.iNRecordsPerPage, null, out, 5);

		i = (Short) idx.get("MaxPageNumber");
		if (i == null) {
			i = new Short(index);
			index = (short) (index + 1);
			idx.put("MaxPageNumber", i);
		}
		WriterTool.writePrimUnit(i, false, this.iNMaxPageNumber, null, out, 5);

		i = (Short) idx.get("QueryName");
		if (i == null) {
			i = new Short(index);
			index = (short) (index + 1);
			idx.put("QueryName", i);
		}
		WriterTool.writePrimString(i, false, this.sNQueryName, null, out);

		i = (Short) idx.get("Report");
		if (i == null) {
			i = new Short(index);
			index = (short) (index + 1);
			idx.put("Report", i);
		}
		WriterTool.writePrimString(i, false, this.sNReport, null, out);

		i = (Short) idx.get("SQLStatement");
		if (i == null) {
			i = new Short(index);
			index = (short) (index + 1);
			idx.put("SQLStatement", i);
		}
		WriterTool.writePrimString(i, false, this.sNSqlStatement, null, out);

		return index;
	}

	/**
	 * Called from the constructor, so these vectors exist before setEditable; prepareResources and
	 * resetState rely on them.
	 */
	private void initVectorProperties() {
		this.sortBy = new JetColumnVector(this, "SortBy");
		this.sortOrder = new JetVector(this, "SortOrder");

		this.fldColNames = new JetVector(this, "FldColNames");
		this.fldSqlTypes = new JetVector(this, "FldSqlTypes");
		this.fldPrecisions = new JetVector(this, "FldPrecisions");
		this.fldScales = new JetVector(this, "FldScales");
		this.fldNullables = new JetVector(this, "FldNullables");
		this.fldFlags = new JetVector(this, "FldFlags");
		this.fieldsBackIndex = new JetVector(this, "FieldsBackIndex");

		this.fmlColNames = new JetVector(this, "FmlColNames");
		this.fmlSqlTypes = new JetVector(this, "FmlSqlTypes");
		this.fmlPrecisions = new JetVector(this, "FmlPrecisions");
		this.fmlScales = new JetVector(this, "FmlScales");
		this.fmlNullables = new JetVector(this, "FmlNullables");
		this.fmlFlags = new JetVector(this, "FmlFlags");

		this.f2sFmlNames = new JetVector(this, "F2SFmlNames");
		this.f2sSecNames = new JetVector(this, "F2SSecNames");

		this.sortBySvr = new JetNumber(this, "SortBySvr");
		this.groupOrder = new JetVector(this, "GroupOrder");

		this.anchor.set(true);
	}

	/**
	 * The defaults mirror the plain fields: SuppressEmpty true, paging -1. RecordsPerPage and
	 * MaxPageNumber cannot be driven by other objects, which is why only SuppressEmpty has formula
	 * handling.
	 */
	private void initJetProperties() {
		this.suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
		this.recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
		this.maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
		this.queryName = new JetString(this, "QueryName");
		this.report = new JetString(this, "Report");
		this.sqlStatement = new JetString(this, "SQLStatement");

		this.width.setUnitValue(JRObjectTemplate.convertSize(600));
		this.height.setUnitValue(JRObjectTemplate.convertSize(80));

		this.suppressed.setTransient(false);

		this.recordsPerPage.setCanChangeByOthers(false);
		this.maxPageNumber.setCanChangeByOthers(false);
	}

	static Class jetRptQueryComponentClass;

	/**
	 * Resolves the class once to name the logger; classForName turns a missing class into
	 * NoClassDefFoundError.
	 */
	private static final JRLogger logger = JRLogger.getLogger((jetRptQueryComponentClass == null
			? (jetRptQueryComponentClass = classForName("jet.report.JetRptQueryComponent"))
			: jetRptQueryComponentClass).getName());

	static Class classForName(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
