/*
 * Works out, for one action, which business-layer names it adds or reads, their mapping names, and
 * the data set behind its component. Each public getter builds this context lazily through
 * genActionContext on first use and then reads from it. The switch on the op code decides which
 * property keys supply the names. Mapping names are resolved through the universe from the data
 * set's data source and query, and components are looked up in the report, so handled ops need the
 * three-argument constructor.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

public class ActionParser {

	/**
	 * Holds the result of one genActionContext run; its arrays are built from lists with every
	 * null removed.
	 */
	private class ActionContext {
		public String toString() {
			StringBuffer s = new StringBuffer();
			s.append("inductiveDataSet: " + (inductiveDataSet == null ? "null" : inductiveDataSet.getName()));
			s.append("\naddedMappingNames: " + Tools.toString(addedMappingNames));
			s.append("\naddedBlNames: " + Tools.toString(addedBlNames));
			s.append("\naccessBlNames: " + Tools.toString(accessBlNames));
			return s.toString();
		}

		// the dataSet from inductive datasource
		DataSet inductiveDataSet = null;

		// mapping names resolved from the added bl names
		String[] addedMappingNames = null;

		// blName
		String[] addedBlNames = null;

		// bl names accessed by the action
		String[] accessBlNames = null;
	}

	private ActionParameter parameter;

	private JetUUniverse universe;
	private JetRptReport report;

	private ActionContext actionContext = null;

	public ActionParser(ActionParameter parameter) {
		this.parameter = parameter;
	}

	public ActionParser(ActionParameter parameter, JetUUniverse universe, JetRptReport report) {
		this(parameter);
		this.universe = universe;
		this.report = report;
	}

	public String[] getAddedResourceNames(boolean isMappingNames) {
		JRLog.trace(6, "ActionParser.getAddedResourceNames()..., isMappingName: " + isMappingNames);
		// genActionContext leaves the context null for an op code it does not handle, so such a
		// parser returns null here and tries again on every later call.
		if (this.actionContext == null) {
			genActionContext();
		}
		if (this.actionContext == null) {
			JRLog.trace(6, "End of ActionParser.getAddedResourceNames(), don't generate ActionContext, return: null.");
			return null;
		}
		// True selects the mapping names, false the bl names that the action adds.
		String[] result = isMappingNames ? this.actionContext.addedMappingNames : this.actionContext.addedBlNames;
		JRLog.trace(6, "End of ActionParser.getAddedResourceNames(), return: " + Tools.toString(result));
		return result;
	}

	public String[] getAccessBlName() {
		JRLog.trace(6, "ActionParser.getAccessBlName()...");
		if (this.actionContext == null) {
			genActionContext();
		}
		String[] result = this.actionContext == null ? null : this.actionContext.accessBlNames;
		JRLog.trace(6, "End of ActionParser.getAccessBlName(), return: " + Tools.toString(result));
		return result;
	}

	public DataSet getInductiveDataSet() {
		JRLog.trace(6, "ActionParser.getInductiveDataSet()...");
		if (this.actionContext == null) {
			genActionContext();
		}
		DataSet result = this.actionContext == null ? null : this.actionContext.inductiveDataSet;
		JRLog.trace(6, "End of ActionParser.getInductiveDataSet(), return: " + result);
		return result;
	}

	private void genActionContext() {
		JRLog.trace(6, "ActionParser.genActionContext()...");
		List tmpAddedMappingNames = new ArrayList();
		List tmpAddedBlNames = new ArrayList();
		List tmpAccessBlNames = new ArrayList();

		Hashtable properties = this.parameter.getProperties();
		String compName = null;
		// Each case names the property keys to read. Cases 24, 25, 73 and 75 fill both the added
		// and the accessed list, cases 26 to 39 only the added list, cases 64, 74 and 76 only the
		// accessed list, and cases 61 to 63 add no names.
		switch (parameter.getOp()) {
			case 24 :
				// bl name
				compName = (String) properties.get("comp_name");
				String[] fieldNames = (String[]) properties.get("measure_name");
				Tools.addDistinct(tmpAddedBlNames, fieldNames);
				Tools.addDistinct(tmpAccessBlNames, fieldNames);
				break;

			case 25 :
				compName = (String) properties.get("comp_name");
				String[] dimNames = (String[]) properties.get("dimension_names");
				Tools.addDistinct(tmpAddedBlNames, dimNames);
				Tools.addDistinct(tmpAccessBlNames, dimNames);
				break;
			case 26 :
			case 27 :
				compName = (String) properties.get("comp_name");
				String groupName = (String) properties.get("group_name");
				Tools.addDistinct(tmpAddedBlNames, new String[] { groupName });
				break;
			case 31 :
			case 32 :
			case 33 :
				compName = (String) properties.get("comp_name");
				String valueExpressionName = (String) properties.get("drill_destination");
				Tools.addDistinct(tmpAddedBlNames, new String[] { valueExpressionName });
				break;
			case 34 :
			case 35 :
			case 36 :
				compName = (String) properties.get("drill_source");
				String groupPanel = (String) properties.get("drill_destination");
				Tools.addDistinct(tmpAddedBlNames, new String[] { groupPanel });
				break;
			case 37 :
			case 38 :
			case 39 :
				compName = (String) properties.get("drill_source");
				valueExpressionName = (String) properties.get("drill_destination");
				Tools.addDistinct(tmpAddedBlNames, new String[] { valueExpressionName });
				break;
			case 61 :
				compName = (String) properties.get("comp_name");
				String[] measureNames = (String[]) properties.get("measure_name");
				break;
			case 62 :
				compName = (String) properties.get("comp_name");
				String[] dimensionNames = (String[]) properties.get("dimension_names");
				break;
			case 63 :
				compName = (String) properties.get("comp_name");
				break;

			case 64 :
				compName = (String) properties.get("comp_name");
				// Children are scanned only when the flag parses as true; a missing value defaults
				// to false.
				boolean ifRemoveChildren = Tools.parseBoolean((String) properties.get("if_remove_children"), false);
				if (ifRemoveChildren == true) {
					JetRptObject comp = (JetRptObject) report.nameToObject(compName);
					Vector allChild = comp.getChildren();
					for (int k = 0; k < allChild.size(); k++) {
						Object object = allChild.elementAt(k);
						if (object instanceof JetRptDBField) {
							// Only the bl column name list is passed, so just the field's bl
							// column name, upper-cased, reaches the access list.
							addDistinct((JetRptDBField) object, null, new List[] { tmpAccessBlNames });
						}
					}
				}
				break;
			case 73 :
			case 75 :
				compName = (String) properties.get("comp_name");
				String[] sortFields = (String[]) properties.get("field_names");
				Tools.addDistinct(tmpAddedBlNames, sortFields);
				Tools.addDistinct(tmpAccessBlNames, sortFields);
				break;
			case 74 :
				compName = (String) properties.get("comp_name");
				String[] colItems = (String[]) properties.get("field_names");
				// Each name is looked up in the report. A null field array throws
				// NullPointerException, and a found object that is not a JetRptField throws
				// ClassCastException.
				for (int i = 0; i < colItems.length; i++) {
					JetRptField obj = (JetRptField) this.report.nameToObject(colItems[i]);
					if (obj instanceof JetRptDBField) {
						addDistinct((JetRptDBField) obj, null, new List[] { tmpAccessBlNames });
					}
				}
				break;

			case 76 :
				compName = (String) properties.get("comp_name");
				add(tmpAccessBlNames, compName, properties);
				break;
			default :
				return;
		}

		// A collection holding one null makes removeAll drop every null entry, so [A, null, B,
		// null] becomes [A, B].
		Collection nullSet = new ArrayList();
		nullSet.add(null);
		tmpAddedMappingNames.removeAll(nullSet);
		tmpAddedBlNames.removeAll(nullSet);
		tmpAccessBlNames.removeAll(nullSet);

		this.actionContext = new ActionContext();
		// The context exists before this lookup, so a component with no data set still yields a
		// context whose data set is null.
		DataSet dataSet = ReportTools.getDataSet((JetRptObject) this.report.nameToObject(compName));
		if (dataSet != null) {
			this.actionContext.inductiveDataSet = dataSet;
		}

		if (!tmpAddedMappingNames.isEmpty() || !tmpAddedBlNames.isEmpty()) {
			if (tmpAddedMappingNames == null) {
				tmpAddedMappingNames = new ArrayList();
			}

			if (tmpAddedBlNames != null && !tmpAddedBlNames.isEmpty()) {
				if (dataSet != null) {
					// Mapping names are resolved only when there is a data set; without one the
					// added mapping names stay empty.
					append(tmpAddedMappingNames, tmpAddedBlNames, dataSet.getDataSourceName(), dataSet.getQueryName());
				}
			}
		}

		this.actionContext.addedMappingNames = tmpAddedMappingNames == null ? null : (String[]) tmpAddedMappingNames.toArray(new String[tmpAddedMappingNames.size()]);
		this.actionContext.addedBlNames = tmpAddedBlNames == null ? null : (String[]) tmpAddedBlNames.toArray(new String[tmpAddedBlNames.size()]);
		this.actionContext.accessBlNames = tmpAccessBlNames == null ? null : (String[]) tmpAccessBlNames.toArray(new String[tmpAccessBlNames.size()]);

		JRLog.trace(6, "End of ActionParser.genActionContext(), context: " + this.actionContext);
	}

	private void add(List colList, String compName, Map properties) {
		// The column index is parsed before the table check, so a missing or non-numeric value
		// throws NumberFormatException even when the component is not a table.
		final int columnIndex = Integer.parseInt((String) properties.get("column_index"));
		// only a table has columns
		if (!(report.nameToObject(compName) instanceof JetRptNewTable))
			return;
		JetRptNewTable table = (JetRptNewTable) report.nameToObject(compName);
		JetRptTableColumn column = table.getTableColumn(columnIndex);

		Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(column);
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			Vector dbfields = new Vector();
			// Collects every JetRptDBField nested at any depth under the cell. The class object is
			// looked up on first use and then cached in the static field.
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
			cell,
			jetRptDBFieldClass == null ? (jetRptDBFieldClass = classForName("jet.report.JetRptDBField")) : jetRptDBFieldClass,
			dbfields);
			for (int j = 0; j < dbfields.size(); j++) {
				JetRptDBField dbField = (JetRptDBField) dbfields.elementAt(j);
				String blColumnName = dbField.blColumnName.get();
				// Names here are kept as stored, not upper-cased as in addDistinct, and a name
				// already found in an earlier cell is skipped.
				if (blColumnName != null && !colList.contains(blColumnName)) {
					colList.add(blColumnName);
				}
			}
		}
	}

	/**
	 * Pairs the column name with the first group of lists and the bl column name with the second.
	 * Each non-null value is upper-cased and added to every list in its group that lacks it, so
	 * blColumnName "Sales" with one access list adds "SALES" once.
	 */
	private void addDistinct(JetRptDBField dbField, List[] paraNameLists, List[] blColumnNameLists) {
		String columnName = (String) dbField.columnName.get();
		String blColName = (String) dbField.blColumnName.get();

		String[] values = new String[] { columnName, blColName };
		List[][] lists = new List[][] { paraNameLists, blColumnNameLists };

		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && lists[i] != null) {
				String value = values[i].toUpperCase();
				for (int j = 0; j < lists[i].length; j++) {
					if (!lists[i][j].contains(value)) {
						lists[i][j].add(value);
					}
				}
			}
		}
	}

	// Adds the mapping names of the given bl names; returns whether any name was added
	private boolean append(List columnNames, List blColumnNames, String oldDataSourceName, String oldQueryName) {
		if (blColumnNames == null) {
			return false;
		}

		// Comparing the sizes tells whether anything new was added. Two bl names that resolve to
		// one mapping name M, added to an empty list, add only M and return true.
		final int initSize = columnNames.size();
		for (int i = 0; i < blColumnNames.size(); i++) {
			String blColumnName = (String) blColumnNames.get(i);
			String columnName = ResourceTool.getRefMappingName(universe, oldDataSourceName, oldQueryName, blColumnName);
			if (!columnNames.contains(columnName)) {
				columnNames.add(columnName);
			}
		}

		final int currentSize = columnNames.size();
		return initSize != currentSize;
	}
	
	/**
	 * Filled lazily by add and stays null until a table column is processed.
	 */
	static Class jetRptDBFieldClass;

	/**
	 * Turns a missing class into NoClassDefFoundError carrying the same message.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
