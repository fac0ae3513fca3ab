package jet.rptengine.creator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.rptengine.JReportEngine;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.util.EngineErrorListener;

/**
 * The state that the creators of one layout run share: the engine whose results they make, the
 * report creator, the error listener, the stop flag, the page being asked for on demand, and
 * the stack of page panels whose headers and footers go on each page. A section object makes an
 * env of its own from its parent's (its own engine, the same stop and listener).
 *
 * The env also keeps the page level values of the page being laid out (the values of the
 * formulas and columns that results on the page are bound to, which page header and footer
 * sections read through JRObjectResult.getPagelevel) and the table of contents nodes of the
 * section objects that are TOC anchors.
 */
public class ExecuteEnv {
	/** The engine whose results the creators make. */
	public JReportEngine engine;

	/**
	 * The report creator and the stop flag are looked up through the parent. The other settings
	 * are copied once, at construction.
	 */
	private ExecuteEnv parent = null;
	private ReportCreator reportCreator = null;
	private AbstractCreator rootCreator = null;
	private EngineErrorListener rptListener = null;

	private boolean stopFlag = false;
	private boolean onDemand = false;
	private boolean dhtmlPipeLine = false;
	private boolean highPrecision = false;
	private boolean logicPage = false;
	private boolean needNLS = false;
	private boolean noRecord = false;
	/** The page asked for on demand, -1 for all. */
	private int demandPageNum = -1;

	/** The page panels of the section objects being laid out, innermost last. */
	protected Vector pagePanels = new Vector();

	/** TOC nodes made by all envs of the process (see getGTNum). */
	static int tocNodeCounter = 0;

	/** Page level values of the current page: cell name (upper case) -> DbValue. */
	private Hashtable pageValues = new Hashtable();
	/** creator -> the cell names (Vector) whose values its results keep for the page. */
	private Hashtable formulaStorage = new Hashtable();
	/** The root of the table of contents, shared with the parent env. */
	private TOCNode tocRoot = null;
	/** layout manager of a section object -> its TOC node, shared with the parent env. */
	private Hashtable tocNodes = null;

	public ExecuteEnv() {
	}

	/**
	 * An env for a section object inside the layout of parent: same engine until the section
	 * object sets its own, same report creator, listener and page settings.
	 */
	public ExecuteEnv(ExecuteEnv parent) {
		// pageValues and tocNodes are shared by reference with the parent, so page values and TOC
		// nodes made in either env are seen by both. stopFlag, needNLS and noRecord are not copied
		// and start false.
		this.parent = parent;
		if (parent != null) {
			engine = parent.engine;
			reportCreator = parent.reportCreator;
			rootCreator = parent.rootCreator;
			rptListener = parent.rptListener;
			onDemand = parent.onDemand;
			dhtmlPipeLine = parent.dhtmlPipeLine;
			highPrecision = parent.highPrecision;
			logicPage = parent.logicPage;
			demandPageNum = parent.demandPageNum;
			pageValues = parent.pageValues;
			// This must come before tocNodes is read, because getTOCRoot may make the parent's
			// root and node table first.
			tocRoot = parent.getTOCRoot();
			tocNodes = parent.tocNodes;
		}
	}

	public void setRptEngine(JReportEngine engine) {
		this.engine = engine;
	}

	public void setReportCreator(ReportCreator reportCreator) {
		this.reportCreator = reportCreator;
	}

	public ReportCreator getReportCreator() {
		// Only the report creator falls back to the parent when unset. The root creator and
		// listener keep what was copied.
		if (reportCreator == null && parent != null)
			return parent.getReportCreator();
		return reportCreator;
	}

	public void setRootCreator(AbstractCreator rootCreator) {
		this.rootCreator = rootCreator;
	}

	public AbstractCreator getRootCreator() {
		return rootCreator;
	}

	public void setRptListener(EngineErrorListener rptListener) {
		this.rptListener = rptListener;
	}

	public EngineErrorListener getRptListener() {
		return rptListener;
	}

	public void removeRptListener() {
		rptListener = null;
	}

	public void setStopFlag(boolean stop) {
		stopFlag = stop;
	}

	/**
	 * Stops this env; an env stops with its parent too.
	 */
	public void stop() {
		// This sets only this env's flag. Child envs see it through beSotpping, but the parent
		// does not.
		stopFlag = true;
	}

	public boolean beSotpping() {
		// A stop anywhere up the parent chain stops this env.
		return stopFlag || (parent != null && parent.beSotpping());
	}

	public void setOnDemand(boolean onDemand) {
		this.onDemand = onDemand;
	}

	public boolean isOnDemand() {
		return onDemand;
	}

	public void setDemandPageNum(int pageNum) {
		demandPageNum = pageNum;
	}

	public int getDemandPageNumber() {
		return demandPageNum;
	}

	public void setDhtmlPipeLine(boolean dhtmlPipeLine) {
		this.dhtmlPipeLine = dhtmlPipeLine;
	}

	public boolean isDhtmlPipeLine() {
		return dhtmlPipeLine;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setIsLogicPage(boolean logicPage) {
		this.logicPage = logicPage;
	}

	public boolean isLogicPage() {
		return logicPage;
	}

	public void setNeedNLS(boolean needNLS) {
		this.needNLS = needNLS;
	}

	public boolean isNeedNLS() {
		return needNLS;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	public boolean isNoRecord() {
		return noRecord;
	}

	/**
	 * The number of the page being laid out, counted over the whole result (the main report's
	 * communicator).
	 */
	public int getGolbalPageNum() {
		// engine must be set, else this throws.
		return engine.communicator.getCurPageNum();
	}

	public void pushPagePanel(JetRptPagePanel panel) {
		pagePanels.addElement(panel);
	}

	public JetRptPagePanel popPagePanel() {
		// Popping an empty stack gives null rather than an exception.
		if (pagePanels.isEmpty())
			return null;
		JetRptPagePanel panel = (JetRptPagePanel) pagePanels.lastElement();
		pagePanels.removeElementAt(pagePanels.size() - 1);
		return panel;
	}

	public int getPageContextSize() {
		return pagePanels.size();
	}

	/**
	 * Is the object suppressed for this record? (its Suppressed property, or the value of the
	 * formula that the property is bound to)
	 */
	public boolean isSuppressed(JetRptObject object, JRecord record) {
		return booleanProperty(object, "Suppressed", record);
	}

	/**
	 * Is the object invisible for this record? (as isSuppressed, for Invisible)
	 */
	public boolean isInvisible(JetRptObject object, JRecord record) {
		return booleanProperty(object, "Invisible", record);
	}

	private boolean booleanProperty(JetRptObject object, String name, JRecord record) {
		JetProperty prop = object.nameToProperty(name);
		// A missing property, or one that is not boolean, counts as false.
		if (!(prop instanceof JetBoolean))
			return false;
		// A bound property reads the record cell named by its bound object in upper case, for
		// example "isRed" reads cell "ISRED". With no record, a null cell, or a non-bit cell, the
		// property's own value is used.
		if (prop.isChangeByOther() && prop.getObject() != null && record != null) {
			DbValue value = record.getCell(prop.getObject().toString().toUpperCase());
			if (value instanceof DbBit && !value.isNull())
				return ((DbBit) value).get();
		}
		return ((JetBoolean) prop).get();
	}

	/**
	 * Is the page being laid out one of the report creator's public pages (pages that no
	 * secured creator has taken)?
	 */
	public boolean isPublicPageForCurrentPage() {
		ReportCreator creator = getReportCreator();
		if (creator == null)
			return false;
		// A null list means no page is public.
		int[] pages = creator.getPublicPages();
		int current = getGolbalPageNum();
		for (int i = 0; pages != null && i < pages.length; i++)
			if (pages[i] == current)
				return true;
		return false;
	}

	/**
	 * The number of TOC nodes that the envs of this process have made; static, for the log line
	 * of ReportCreator that sums the group trees of the creators.
	 */
	public static int getGTNum() {
		// The counter is static and never reset here, so it counts the nodes of every env since
		// the class was loaded.
		return tocNodeCounter;
	}

	/**
	 * A page begins: the page level values of the page before are kept by its results, the new
	 * page collects its own.
	 */
	public void startANewPageContext() {
		// This replaces the table rather than clearing it, so results given the old table keep the
		// old page's values. It replaces only this env's reference, and a parent or child env
		// keeps the table it had.
		pageValues = new Hashtable();
	}

	/**
	 * The key of the parameter values the engine runs the section object with: its instance name
	 * and the parameter name=value pairs, sorted by name. Two runs with the same key give the
	 * same sub report.
	 */
	public String getParameterKey(JetRptSectionObject sectionObject) {
		// Names are sorted so the key does not depend on Hashtable order. For example, instance
		// "SO1" with A=1 and B=2 gives "SO1\007A=1\007B=2".
		StringBuffer key = new StringBuffer(sectionObject.getInstName());
		Hashtable params = engine == null ? null : engine.getParameters();
		if (params != null) {
			Vector names = new Vector();
			for (Enumeration e = params.keys(); e.hasMoreElements();)
				names.addElement(String.valueOf(e.nextElement()));
			java.util.Collections.sort(names);
			for (int i = 0; i < names.size(); i++) {
				Object name = names.elementAt(i);
				key.append('\007').append(name).append('=').append(params.get(name));
			}
		}
		return key.toString();
	}

	/**
	 * The root of the table of contents of the run, made on first use.
	 */
	public TOCNode getTOCRoot() {
		// The parent is asked first, so a child made before its parent had a root still shares the
		// parent's root.
		if (tocRoot == null && parent != null)
			tocRoot = parent.getTOCRoot();
		// The env that makes the root also makes the node table. A child that takes the parent's
		// root has the parent's table from its constructor.
		if (tocRoot == null) {
			tocRoot = new TOCNode();
			tocNodes = new Hashtable();
		}
		return tocRoot;
	}

	/**
	 * Adds the TOC node of a section object that is a TOC anchor, under the node of the section
	 * object that holds it (parentLayout) or under the root. It shows the object's
	 * AnchorDispValue (its instance name when empty) and leads to the current page.
	 */
	public TOCNode createTOCNode(LayoutManager parentLayout, JSectionObjectFLM anchor, JetRptSectionObject sectionObject) {
		TOCNode root = getTOCRoot();
		// A table can still be missing when the root came from the parent after this env was made.
		if (tocNodes == null)
			tocNodes = new Hashtable();
		// Nodes are keyed by the section object's layout manager. No parent layout, or one not yet
		// noted, puts the node under the root.
		TOCNode parentNode = parentLayout == null ? null : (TOCNode) tocNodes.get(parentLayout);
		if (parentNode == null)
			parentNode = root;
		TOCNode node = new TOCNode();
		String display = sectionObject.anchorDispValue == null ? null : sectionObject.anchorDispValue.get();
		node.setNodeDisplayValue(display == null || display.length() == 0 ? sectionObject.getInstName() : display);
		node.setAnchor(sectionObject.getInstName());
		node.setObjType(sectionObject.getObjectType());
		node.setPage(getGolbalPageNum());
		parentNode.add(node);
		// Without an anchor, the node is added to the tree but can never be found as a parent.
		if (anchor != null)
			tocNodes.put(anchor, node);
		tocNodeCounter++;
		return node;
	}

	/**
	 * Adds the TOC node of a group that begins (its panel a TOC anchor), under the node of its
	 * parent group, else of its section object (anchor), else under the root. It shows the group's
	 * value and leads to the current page.
	 */
	public TOCNode createTOCNode(JSectionObjectFLM anchor, JetRptGroupPanel panel, Group group) {
		TOCNode root = getTOCRoot();
		if (tocNodes == null)
			tocNodes = new Hashtable();
		// Group nodes are keyed by the Group itself, so a nested group hangs under its parent
		// group's node.
		TOCNode parentNode = group.getParent() == null ? null : (TOCNode) tocNodes.get(group.getParent());
		if (parentNode == null)
			parentNode = (TOCNode) tocNodes.get(anchor);
		if (parentNode == null)
			parentNode = root;
		TOCNode node = new TOCNode();
		DbValue value = group.getGroupValue();
		// A null group value shows the panel's instance name instead.
		node.setNodeDisplayValue(value == null || value.isNull() ? panel.getInstName() : value.toString());
		node.setAnchor(panel.getInstName());
		node.setObjType(panel.getObjectType());
		node.setPage(getGolbalPageNum());
		parentNode.add(node);
		tocNodes.put(group, node);
		tocNodeCounter++;
		return node;
	}

	/**
	 * Notes the cells the creator's template is bound to: the column it shows
	 * (RuntimeColumnName) and the formulas its properties are changed by.
	 */
	public void initialFormulaValueStorage(SimpleComponentCreator creator, LayoutManager layoutManager) {
		JRObjectTemplate template = creator.getTemplate();
		if (template == null)
			return;
		Vector names = new Vector();
		for (Enumeration e = template.getProperties().elements(); e.hasMoreElements();) {
			JetProperty prop = (JetProperty) e.nextElement();
			Object bound = null;
			// RuntimeColumnName is kept even when it is not changed by another property. Other
			// properties count only when isChangeByOther is set.
			if ("RuntimeColumnName".equals(prop.getName()))
				bound = prop.getObject();
			else if (prop.isChangeByOther())
				bound = prop.getObject();
			// Names are stored in upper case, each only once. Empty names are skipped.
			if (bound != null && bound.toString().length() > 0) {
				String name = bound.toString().toUpperCase();
				if (!names.contains(name))
					names.addElement(name);
			}
		}
		// A template bound to nothing is removed, so prepareFormulaValue does nothing for it.
		if (names.isEmpty())
			formulaStorage.remove(creator);
		else
			formulaStorage.put(creator, names);
	}

	/**
	 * Keeps, as page level values, the values the record has now for the cells the creator's
	 * template is bound to (copies: the record moves on), and gives the result the values of
	 * the page.
	 */
	public void prepareFormulaValue(SimpleComponentCreator creator, JRVisiableResult result, JRecord record) {
		Vector names = (Vector) formulaStorage.get(creator);
		if (names == null || record == null)
			return;
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			// A cell the record lacks is skipped, and the page keeps any earlier value under that
			// name.
			DbValue value = record.indexOfCell(name) < 0 ? null : record.getCell(name);
			if (value != null)
				pageValues.put(name, value.clone());
		}
		if (result != null)
			result.setPageLevelValues(pageValues);
	}
}
