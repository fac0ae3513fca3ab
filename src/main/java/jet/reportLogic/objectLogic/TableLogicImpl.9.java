package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 * This returns the first sort container child, or null when there is none or the table has no
	 * children vector.
	 */
	public JetRptSortContainer getSortContainer(JetRptNewTable table) {
		Vector vec = table.getChildren();
		for (int i = 0; vec != null && i < vec.size(); i++) {
			Object child = vec.elementAt(i);
			if (child instanceof JetRptSortContainer) {
				return (JetRptSortContainer) child;
			}
		}
		return null;
	}

	/**
	 * Only the first sort container is removed. The result is null when there is none or the table
	 * has no children vector.
	 */
	public JetRptSortContainer removeSortContainer(JetRptNewTable table) {
		Vector vec = table.getChildren();
		for (int i = 0; vec != null && i < vec.size(); i++) {
			Object child = vec.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) basicComponentLogic
						.remove((JetObject) child);
		}
		return null;
	}

	public void setBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		// scale ratio of the inner area with the new border width
		int data = newTable.width.getUnit() - newTable.borderWidth.getUnit()
				* 2;
		// Both this ratio and data use the current borderWidth, so they must be worked out before
		// line 96 overwrites it. Example: width 200, old border 2 and new border 5 give (200 - 10)
		// / 196, about 0.969.
		float sqlType = ((float) (newTable.width.getUnit() - 2 * width))
				/ ((float) data);
		tabular.setTopBorder(width);
		newTable.topBorderWidth.setUnitValue(tabular.getTopBorder());
		viewLogic.setProperty(newTable, newTable.topBorderWidth);
		tabular.setBottomBorder(width);
		newTable.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		viewLogic.setProperty(newTable, newTable.bottomBorderWidth);
		tabular.setLeftBorder(width);
		newTable.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		viewLogic.setProperty(newTable, newTable.leftBorderWidth);
		tabular.setRightBorder(width);
		newTable.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		viewLogic.setProperty(newTable, newTable.rightBorderWidth);
		newTable.borderWidth.setUnitValue(width);
		viewLogic.setProperty(newTable, newTable.borderWidth);
		// This runs last so that sizes are scaled by the ratio taken before the change, and so
		// that the new border values set above are added to the table width or height.
		getSqlType(newTable, sqlType);
	}
	
	public void setTopBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(width);
		newTable.topBorderWidth.setUnitValue(tabular.getTopBorder());
		viewLogic.setProperty(newTable, newTable.topBorderWidth);
	}
	
	public void setBottomBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		tabular.setBottomBorder(width);
		newTable.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		viewLogic.setProperty(newTable, newTable.bottomBorderWidth);
	}
	
	public void setLeftBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		tabular.setLeftBorder(width);
		newTable.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		viewLogic.setProperty(newTable, newTable.leftBorderWidth);
	}
	
	public void setRightBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		tabular.setRightBorder(width);
		newTable.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		viewLogic.setProperty(newTable, newTable.rightBorderWidth);
	}

	/**
	 * Each row height (horizontal table) or column width is multiplied by the ratio and truncated
	 * to int, so 50 * 0.969 = 48.45 becomes 48. Every cell is then passed on only after all sizes
	 * have changed. Last, the left and right (or top and bottom) border widths are added to the
	 * table width (or height).
	 */
	private void getSqlType(JetRptNewTable newTable, float sqlType) {
		if (newTable.horizontal.get()) {
			int innerCellNum = newTable.getRowNum();
			for (int i = 0; i < innerCellNum; i++) {
				JetRptTableRowObject obj = getTableRow(newTable, i);
				setProperty(obj.height, String.valueOf((int) (obj.height
						.getUnit() * sqlType)), true);
			}
			for (int j = 0; j < innerCellNum; j++) {
				Vector v = booleanValue(getTableRow(newTable, j));
				for (int i = 0; i < v.size(); i++) {
					getMinX(newTable, (JetRptTableCell) v.elementAt(i), true);
				}
			}
			setProperty(newTable.width, String.valueOf(newTable.width.getUnit()
					+ newTable.leftBorderWidth.getUnit()
					+ newTable.rightBorderWidth.getUnit()), true);
		} else {
			int innerCellNum = newTable.getColumNum();
			for (int i = 0; i < innerCellNum; i++) {
				JetRptTableColumn obj = newTable.getTableColumn(i);
				setProperty(obj.colWidth, String.valueOf((int) (obj.colWidth
						.getUnit() * sqlType)), true);
			}
			
			for (int j = 0; j < innerCellNum; j++) {
				Vector v = getHeight(newTable.getTableColumn(j));
				for (int i = 0; i < v.size(); i++) {
						getInspValue(newTable, (JetRptTableCell) v.elementAt(i), true);
				}
			}
			setProperty(newTable.height,
					String.valueOf(newTable.height.getUnit()
							+ newTable.topBorderWidth.getUnit()
							+ newTable.bottomBorderWidth.getUnit()), true);
		}
	}

	/**
	 * 获得表报所有Group的Panel节点名
	 */
	public Vector getGroupPanelInstNames(JetRptNewTable table) {
		// Names come in the nesting order built by getStringForOrder, outermost group first.
		Vector names = getStringForOrder(table);
		Vector instNameV = new Vector();
		for (int i = 0; i < names.size(); i++) {
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) names.elementAt(i);
			instNameV.add(groupPanel.getInstName());
		}
		return instNameV;
	}

	private Vector getStringForOrder(JetRptObject table) {
		// This follows a single chain of nested group panels. On finding a group panel, the
		// enumeration switches to that panel's children, so later siblings at the outer level are
		// never visited. The result runs from the outermost panel to the innermost, and a table
		// with no group panel gives an empty vector.
		Vector names = new Vector();
		Vector children = table.getChildren();
		Enumeration en = children.elements();
		Object child;
		while (en.hasMoreElements()) {
			child = en.nextElement();
			if (child instanceof JetRptGroupPanel) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) child;
				names.addElement(groupPanel);
				JetRptObject tmpTable = groupPanel;
				Vector tableChildren = tmpTable.getChildren();
				en = tableChildren.elements();
			}
		}
		return names;
	}

	public String getGroupByName(JetRptNewTable table, String instName) {
		JetObject panel = table.nameToObject(instName);
		// A report panel is rejected even though it passes the group panel check. Both rejections
		// log a trace and return null.
		if (!(panel instanceof JetRptGroupPanel)
				|| (panel instanceof JetRptReportPanel)) {
			JRLog.trace(6, "get groupBy's value.");
			JRLog.trace(6, 3215010, new String[] { instName });
			return null;
		}
		int model = ObjectLogicFactory.getDataContainerLogic()
				.getDataContainerType(table);
		// Container type 2 reads the group column from blColumnName; any other type reads it from
		// groupBy.
		boolean tabularMode = (model == 2) ? true
				: false;
		Object panelValue = null;
		JetRptGroupPanel grpPanel = (JetRptGroupPanel) panel;
		if (tabularMode)
			panelValue = grpPanel.blColumnName.get();
		else
			panelValue = grpPanel.groupBy.get();
		return (String) panelValue;

	}

	public GroupInfo getGroupInfo(JetRptTableGroup tableGroup) {
		return getTitle(tableGroup, null);
	}

	public TableInfo getTableInfo(JetRptNewTable table) {
		DataContainerLogic dataLogic = ObjectLogicFactory
				.getDataContainerLogic();
		Vector childgroup = new Vector();
		IExpression tabExp = null;
		// If the expression fails to build, the failure is logged and the table info is built with
		// a null expression.
		try {
			tabExp = dataLogic.getIExpression(dataLogic
					.getDataContainer(table, true));
		} catch (ConditionException e) {
			JRLog.error(3, e);
		}
		TableInfo tab = new TableInfo((JetRptDataSet) getUsedDataSet(table),
				tabExp, childgroup, table.horizontal.get());
		tab.setInheritDataSet(table.dataInherit.get());
		tab.setWidth(table.width.getUnit());
		tab.setHeight(table.height.getUnit());
		tab.setAdvOption(getTableCells(table));
		tab.setSortInfos(getTableColGroup(table));
		Vector children = table.getChildren();
		JetRptObject obj;
		// Headers and footers go into their own lists. Groups and details become children in the
		// order they appear in the table.
		for (int i = 0; i < children.size(); i++) {
			obj = (JetRptObject) children.elementAt(i);
			if (obj instanceof JetRptTableHeader) {
				tab.addHeaderInfo(getStyle((JetRptTableRowObject) obj));
			} else if (obj instanceof JetRptTableFooter) {
				tab.addFooterInfo(getTableBorderWidth((JetRptTableRowObject) obj));
			} else if (obj instanceof JetRptTableGroup) {
				tab.addChild(getTitle((JetRptTableGroup) obj, tab));
			} else if (obj instanceof JetRptTableDetail) {
				tab.addChild(getTableCell((JetRptTableRowObject) obj));
			}
		}
		tab.setStyle(table.styleFile.get());
		tab.setStyleInherit(table.styleInherit.get());
		return tab;
	}

	private HeaderInfo getStyle(JetRptTableRowObject header) {
		Vector s = new Vector();
		HeaderInfo headerInfo = new HeaderInfo(s, header.width.getUnit(),
				header.height.getUnit());
		getTableGrid(s, header);
		headerInfo.setDisplayInfos(s);
		getSumOnFieldName(headerInfo, header);
		headerInfo.setVerticalToDetail(header.isInline());
		return headerInfo;
	}

	private void getSumOnFieldName(HeaderInfo headerInfo,
			JetRptTableRowObject footer) {
		// Every property whose unit string is non-null is copied into the header info.
		// getSystemFieldType and getTable do the same for footers and details.
		Hashtable h = footer.getProperties();
		String name, value;
		for (Enumeration enu = h.keys(); enu.hasMoreElements();) {
			name = (String) enu.nextElement();
			value = ((JetProperty) h.get(name)).toUnitString();
			if (value != null)
				headerInfo.setProperty(name, value);
		}
	}

	private void getSystemFieldType(FooterInfo footerInfo,
			JetRptTableRowObject footer) {
		Hashtable h = footer.getProperties();
		String name, value;
		for (Enumeration enu = h.keys(); enu.hasMoreElements();) {
			name = (String) enu.nextElement();
			value = ((JetProperty) h.get(name)).toUnitString();
			if (value != null)
				footerInfo.setProperty(name, value);
		}
	}

	private void getTable(DetailInfo detailInfo, JetRptTableRowObject detail) {
		Hashtable h = detail.getProperties();
		String name, value;
		for (Enumeration enu = h.keys(); enu.hasMoreElements();) {
			name = (String) enu.nextElement();
			value = ((JetProperty) h.get(name)).toUnitString();
			if (value != null)
				detailInfo.setProperty(name, value);
		}
	}

	private FooterInfo getTableBorderWidth(JetRptTableRowObject footer) {
		Vector s = new Vector();
		FooterInfo footerInfo = new FooterInfo(s, footer.width.getUnit(),
				footer.height.getUnit());
		getTableGrid(s, footer);
		footerInfo.setDisplayInfos(s);
		getSystemFieldType(footerInfo, footer);// 获取footer的属性
		return footerInfo;
	}

	private DetailInfo getTableCell(JetRptTableRowObject detail) {
		Vector s = new Vector();
		DetailInfo detailInfo = new DetailInfo(s, detail.width.getUnit(),
				detail.height.getUnit(), false, false, false);
		getTableGrid(s, detail);
		detailInfo.setDisplayInfos(s);
		getTable(detailInfo, detail);// 获取detail的属性
		return detailInfo;
	}

	private AdvanceOption getTableCells(JetRptNewTable table) {
		AdvanceOption rowAdv = new AdvanceOption();
		rowAdv.setSelectType(table.selectType.getCurKey());
		rowAdv.setSelectStartPosition(table.selectStartPosition.get());
		// When selectN is bound to a parameter, the parameter name is stored instead of the fixed
		// count. Only one of the two is ever set.
		String paramName = (String) table.selectN.getChangeByObject();
		if (paramName != null)
			rowAdv.setParameterNameForSelectN(paramName);
		else
			rowAdv.setSelectN(table.selectN.get());
		return rowAdv;
	}

	private Vector getTableColGroup(JetRptNewTable table) {
		Vector sortBy = table.sortBy.get();
		Vector sortOrder = table.sortOrder.get();
		Vector groupV = new Vector();
		// sortBy and sortOrder are parallel lists, so sortOrder needs at least as many entries as
		// sortBy.
		for (int i = 0; i < sortBy.size(); i++) {
			groupV
					.add(new SortInfo((String) sortBy.get(i), GroupConstant
							.getOrderForString((String) sortOrder.get(i))));
		}
		return groupV;
	}

	private Vector getTableColumn(JetRptTableGroup tabularColumn) {
		Vector sortBy = tabularColumn.sortBy.get();
		Vector sortOrder = tabularColumn.sortOrder.get();
		Vector groupV = new Vector();
		for (int i = 0; i < sortBy.size(); i++) {
			groupV.add(new SortInfo((String) sortBy.get(i), GroupConstant
					.getOrderForString((String) sortOrder.get(i))));
		}
		return groupV;
	}

	private AdvanceOption getTableColumnNum(JetRptTableGroup tabularColumn) {
		AdvanceOption rowAdv = new AdvanceOption();
		if (tabularColumn.keepOthers.get()) {
			rowAdv.setKeepOthers(true);
		} else {
			rowAdv.setKeepOthers(false);
		}
		rowAdv.setOtherName(tabularColumn.othersName.get());
		rowAdv.setSelectType(tabularColumn.selectType.getCurKey());
		rowAdv.setSelectStartPosition(tabularColumn.selectStartPosition
				.get());
		String paramName = (String) tabularColumn.selectN.getChangeByObject();
		if (paramName != null) {
			rowAdv.setParameterNameForSelectN(paramName);
		} else {
			rowAdv.setSelectN(tabularColumn.selectN.get());
		}
		return rowAdv;
	}

	private SpecifieldOption getTableFooter(JetRptTableGroup tabularFooter,
			TableInfo table) {
		String footerOtherName = tabularFooter.othersName.get();
		SpecifieldOption footerOtherOption = new SpecifieldOption(
				footerOtherName);
		// When a TableInfo is passed, its advance option gets the same keepOthers flag. With null,
		// only the returned option is set.
		if (tabularFooter.keepOthers.get()) {
			footerOtherOption.setKeepOthers(true);
			if (table != null) {
				table.getAdvOption().setKeepOthers(true);
			}
		} else {
			footerOtherOption.setKeepOthers(false);
			if (table != null) {
				table.getAdvOption().setKeepOthers(false);
			}
		}
		Vector specV = new Vector();
		Vector specNames = tabularFooter.specNames.get();
		Vector specOperators = tabularFooter.specOperators.get();
		Vector specNums = tabularFooter.specOpNum.get();
		Vector specSrcs = tabularFooter.specOprands.get();
		// specNames, specOperators and specOpNum are parallel lists. specOpNum[i] says how many
		// entries spec i takes, in order, from the flat specOprands list through offset. Example:
		// counts "2","1" with operands a, b, c give the first spec a, b and the second spec c. A
		// non-numeric count throws NumberFormatException.
		for (int i = 0, offset = 0; i < specNames.size(); i++) {
			String specName = (String) specNames.elementAt(i);
			String oper = (String) specOperators.elementAt(i);
			int num = Integer.parseInt((String) specNums.get(i));
			Vector tmpSrcV = new Vector();
			for (int j = 0; j < num; j++) {
				tmpSrcV.add(specSrcs.get(offset++));
			}
			specV.add(new SpecifieldDesc(specName, RangGroupBreaker
					.getOperatorByName(oper), tmpSrcV));
		}
		footerOtherOption.setSpecifieldDescs(specV);
		return footerOtherOption;
	}

	private void getTableGrid(Vector name, JetRptTableRowObject header) {
		DataSet unit = ReportTools.getDataSet(header);
		Vector temp1 = booleanValue(header);
		JetRptTableCell t1;
		for (int i = 0; i < temp1.size(); i++) {
			t1 = (JetRptTableCell) temp1.elementAt(i);
			Vector mylist = t1.getChildren();
			for (int l = 0; l < mylist.size(); l++) {
				Object test = mylist.get(l);
				// Paragraphs are flattened: each object that addChild returns for them is checked
				// in place of the paragraph itself.
				if (test instanceof JetRptParagraph) {
					Vector tro = addChild((JetRptParagraph) test);
					for (int k = 0; k < tro.size(); k++) {
						JetRptObject temp = (JetRptObject) tro.get(k);
						getTableGroup(name, unit, temp);
					}
				} else if (test instanceof JetRptObject) {
					getTableGroup(name, unit, (JetRptObject) test);
				}
			}
		}
	}

	private void getTableGroup(Vector s, DataSet unit, JetRptObject temp) {
		// Fields of object type 4096 are skipped entirely. Objects that are not fields never
		// produce an entry.
		if (temp instanceof JetRptField
				&& ((JetRptField) temp).getObjectType() == 4096) {
			return;
		}
		DisplayFieldInfo info;
		if (temp instanceof JetRptField) {
			info = getTableHeader(unit, temp);
			if (info != null) {
				s.add(info);
			}
		}
	}

	private DisplayFieldInfo getTableHeader(DataSet unit, JetRptObject temp) {
		DisplayFieldInfo info = null;
		if (temp instanceof JetRptTextField) {
			info = new DisplayFieldInfo(null, null,
					((JetRptTextField) temp).text.get(), null);
			info.setFieldType(9);
		} else if (temp instanceof JetRptDBField) {
			info = new DisplayFieldInfo(((JetRptDBField) temp).blColumnName
					.get(), ((JetRptDBField) temp).columnName.getDispName(),
					((JetRptDBField) temp).getDisplayName(), null);
			info.setFieldType(10);
			// This must run before the isSummary check below, because it is the step that marks
			// the info as a summary and records its aggregate function.
			getTableRow(info, (JetRptDBField) temp, unit);
			// Without a data set the SQL type is left unset.
			if (unit != null) {
				int returnIndex = ObjectLogicFactory.getDataSetLogic()
						.getDataSqlType(unit.getCurrentUniverse(),
								unit.getDataSourceName(), unit.getQueryName(),
								false, ((JetRptDBField) temp).columnName.get());
				// A summary's type is derived from its aggregate function applied to the column
				// type.
				if (info.isSummary()) {
					returnIndex = ObjectLogicFactory.getDataSetLogic()
							.getFuncSqlType(info.getAggFunc(), returnIndex);
				}
				info.setSqlType(returnIndex);
			}
		} else if (temp instanceof JetRptParameterField) {
			info = new DisplayFieldInfo(null, ((JetRptParameterField) temp).param
					.getDispName(), ((JetRptParameterField) temp)
					.getDisplayName(), null);
			info.setFieldType(45);
		} else if (temp instanceof JetRptSystemField) {
			info = new DisplayFieldInfo(null, null, null, null);
			info.setFieldType(37);
			info.setSystemFieldType(((JetRptSystemField) temp).getFieldType());
		}

		if (info != null) {
			getTableRowObj(info, temp);
			info.setInstName(temp.getInstName());
			// This stays 0 when the component has no current renderer.
			int renderType = 0;
			RptRenderer treeRender = ObjectLogicFactory.getModeRendererLogic()
					.getComponentCurrentRenderer(temp);

			if (treeRender != null) {
				renderType = treeRender.getRenderType();
			}
			info.setRenderType(renderType);
			// The action status is always stored as 0.
			int value = 0;
			info.setActionStatus(value);
		}
		return info;
	}

	private int getTableLogic(DataSet unit, JetRptField temp) {
		// This value is returned unchanged when the field is neither a DB field nor a parameter
		// field. For those two kinds, unit must be non-null.
		int returnIndex = -26803;
		Object parentKey = null;
		if (temp instanceof JetRptDBField) {
			returnIndex = ObjectLogicFactory.getDataSetLogic().getDataSqlType(
					unit.getCurrentUniverse(), unit.getDataSourceName(), unit
							.getQueryName(), false,
					((JetRptDBField) temp).columnName.get());
			parentKey = unit.getResourceByName(((JetRptDBField) temp).columnName
					.get());
		} else if (temp instanceof JetRptParameterField) {
			returnIndex = ObjectLogicFactory.getDataSetLogic().getDataSqlType(
					unit.getCurrentUniverse(), unit.getDataSourceName(), unit
							.getQueryName(), false,
					((JetRptParameterField) temp).param.get());
			parentKey = unit.getResourceByName(((JetRptParameterField) temp).param
					.get());
		}
		// The type of a summary resource is derived through its aggregate function.
		if (parentKey instanceof JetUSummary) {
			JetUSummary summary = (JetUSummary) parentKey;
			returnIndex = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(
					summary.getFunction(), returnIndex);
		}
		return returnIndex;
	}

	private void getTableRow(DisplayFieldInfo info, JetRptDBField temp,
			DataSet unit) {
		if (unit == null)
			return;
		Object parentKey = unit.getResourceByName(temp.columnName.get());
		if (parentKey instanceof JetUSummary) {
			JetUSummary summary = (JetUSummary) parentKey;
			info.setSummaryInfo(true, summary.getFunction(), summary
					.getGroupByFld());
			info.setSumOnFieldName(summary.getFieldName());
		}
		if (parentKey instanceof JetUFormula) {
			info.setFormula(true);
		}
	}

	private void getTableRowObj(DisplayFieldInfo info, JetRptObject temp) {
		Hashtable h = temp.getProperties();
		Enumeration enu = h.keys();
		String name, value;
		JetProperty prop;
		while (enu.hasMoreElements()) {
			name = (String) enu.nextElement();
			prop = (JetProperty) h.get(name);
			value = prop.toUnitString();
			// A property bound to another object is marked, and the binding object's name is
			// stored in place of its own value. Entries with a null name or value are dropped.
			if (prop.isChangeByOther()) {
				info.setMark(name, true);
				value = prop.getChangeByObjectName();
			}
			if (name != null && value != null)
				info.setProperty(name, value);
		}
	}

	private FilterInfo getTabular(JetRptGroupFilter settings) {
		FilterInfo filter = new FilterInfo(settings.not.get(), settings.func
				.get(), settings.dbField.get(), settings.exp1.get(),
				settings.oper.get(), settings.exp2.get(), settings.more.get());
		return filter;
	}
}
