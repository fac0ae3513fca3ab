package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.filter.JetFilterExpression;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Builds the tree of DataContainerInfo for a data container: for it, and for each data
 * container inside it, the data set it uses and the resources (fields, formulas, parameters) its
 * objects use, parsed against the catalog with ParseResource.
 */
public class ResourceUtil {
	private DataContainerInfo rootInfo;

	/**
	 * Handed to ParseResource negated, as ignoreParaRefPara.
	 */
	private boolean includeDependedParam;

	public void initialize() {
		rootInfo = null;
	}

	/** Drops what the last parse kept besides its result. */
	public void clear() {
		// rootInfo is left as it is; only initialize drops it.
		includeDependedParam = false;
	}

	public DataContainerInfo getRootInfo() {
		return rootInfo;
	}

	/**
	 * The info of dataContainer (and, with includeSubDC, of the data containers inside it);
	 * wpDataContainer is the container around it, null for none.
	 */
	public void parseContainer(JetRptDataContainer wpDataContainer, JetRptDataContainer dataContainer,
			boolean includeSubDC, boolean includeDependedParam) {
		parseContainer(wpDataContainer, dataContainer, dataContainer, includeSubDC, includeDependedParam, true);
	}

	/**
	 * As above; with startWithDC false only the objects in start (a cell of dataContainer) count
	 * for dataContainer's own resources.
	 */
	public void parseContainer(JetRptDataContainer wpDataContainer, JetRptDataContainer dataContainer,
			JetRptObject start, boolean includeSubDC, boolean includeDependedParam, boolean startWithDC) {
		this.includeDependedParam = includeDependedParam;
		if (dataContainer == null) {
			rootInfo = null;
			return;
		}
		DataContainerInfo parentInfo = null;
		// The outer container is only described, not parsed. It gives the root a parent to reach
		// the outer data set. When it is the same container, the root has no parent.
		if (wpDataContainer != null && wpDataContainer != dataContainer) {
			parentInfo = new DataContainerInfo(wpDataContainer);
			describe(parentInfo, wpDataContainer);
		}
		rootInfo = new DataContainerInfo(dataContainer);
		if (parentInfo != null) {
			rootInfo.setParent(parentInfo);
			parentInfo.addChild(rootInfo);
		}
		describe(rootInfo, dataContainer);
		Vector subs = new Vector();
		// When the walk begins at start, it is not treated as the container itself. If start is a
		// data container, it goes to subs and none of its own names are taken.
		JetRptObject from = startWithDC || start == null ? dataContainer : start;
		// mappingFlds must be filled before parse, since ParseResource reads the list when it is
		// built.
		collect(from, rootInfo.mappingFlds, subs, from == dataContainer);
		parse(rootInfo);
		// includeSubDC is checked only here; below it, parseSub descends to every depth, parent
		// info before child.
		if (includeSubDC) {
			for (int i = 0; i < subs.size(); i++)
				parseSub(rootInfo, (JetRptDataContainer) subs.elementAt(i));
		}
	}

	private void parseSub(DataContainerInfo parent, JetRptDataContainer dc) {
		DataContainerInfo info = new DataContainerInfo(dc);
		info.setParent(parent);
		parent.addChild(info);
		describe(info, dc);
		Vector subs = new Vector();
		collect(dc, info.mappingFlds, subs, true);
		parse(info);
		for (int i = 0; i < subs.size(); i++)
			parseSub(info, (JetRptDataContainer) subs.elementAt(i));
	}

	/** The data set of dc and where it comes from. */
	private void describe(DataContainerInfo info, JetRptDataContainer dc) {
		// When the data set is not a JetRptDataSet, the data source, query and type are left
		// unset.
		info.inherit = dc.dataInherit.get();
		DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
		if (ds instanceof JetRptDataSet) {
			JetRptDataSet set = (JetRptDataSet) ds;
			info.setDataSet(set);
			info.datasetType = set.getDatasetType();
			info.dataSourceName = set.getDataSourceName();
			info.uQueryName = set.getQueryName();
		}
	}

	private void parse(DataContainerInfo info) {
		JetUUniverse universe = null;
		// With no report or report set, the universe stays null, so ParseResource resolves no name
		// and every list stays empty.
		JetRptReport report = JetRptReport.getReport(info.getDataContainer());
		if (report != null && report.getReportset() != null)
			universe = report.getReportset().getUniverse();
		info.parseEngine = new ParseResource(universe, info.dataSourceName, info.uQueryName,
				info.mappingFlds, info.groupParams, info.namesInReturnValue, !includeDependedParam,
				info.datasetType);
		info.parseEngine.initialize();
	}

	/**
	 * The resource names obj and the objects in it use, each once; the data containers met on the
	 * way (panels and cells aside) go to subs and are not looked into.
	 */
	private void collect(JetRptObject obj, Vector names, Vector subs, boolean isContainerItself) {
		// A nested data container's names belong to its own info, so the walk stops there.
		if (!isContainerItself && isDataContainer(obj)) {
			subs.addElement(obj);
			return;
		}
		// A filter expression gives its names through the toolkit; its children are not walked.
		if (obj instanceof JetFilterExpression) {
			JetFilterExpressionToolKit.addResourceList(names, (JetFilterExpression) obj);
			return;
		}
		Hashtable properties = obj.getProperties();
		for (Enumeration e = properties.keys(); properties != null && e.hasMoreElements();) {
			Object p = properties.get(e.nextElement());
			if (!(p instanceof JetProperty))
				continue;
			JetProperty property = (JetProperty) p;
			// A property set by another object contributes that object's name, not its own value.
			if (property.isChangeByOther() && property.getChangeByObject() instanceof String)
				add(names, (String) property.getChangeByObject());
			else if (property instanceof JetColumnName) {
				String name = property.toString();
				if (name != null && name.length() > 0)
					add(names, name);
			} else if (property instanceof JetColumnable && property instanceof JetVector) {
				Vector v = ((JetVector) property).get();
				for (int i = 0; v != null && i < v.size(); i++)
					add(names, String.valueOf(v.elementAt(i)));
			}
		}
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptObject)
				collect((JetRptObject) children.elementAt(i), names, subs, false);
		}
	}

	/**
	 * Sections and tabular cells are data containers but are walked as part of the container
	 * around them.
	 */
	private static boolean isDataContainer(JetObject obj) {
		return obj instanceof JetRptDataContainer && !(obj instanceof JetRptSection)
				&& !(obj instanceof JetRptTabularCell);
	}

	/**
	 * Null and empty names are skipped; each name is kept once.
	 */
	private static void add(Vector names, String name) {
		if (name != null && name.length() > 0 && !names.contains(name))
			names.addElement(name);
	}
}
