/*
 * Builds a snapshot of a crosstab report object for the report logic. getCrosstableInfo walks the
 * crosstab's children once to split header DB fields into row and column lists and to collect
 * aggregate infos. It wraps each header in a CTHdFldInfo and each aggregate in a summary info,
 * handing every summary the finished header lists. It then copies the layout flags and walks the
 * children again to read total settings from header text fields. The setters swap whole lists or
 * values in place.
 */
package jet.reportLogic.objectInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

/**
 * The description of a crosstab: its data, filter, row and column headers (CTHdFldInfo, outer
 * level first), summaries (CTSumFldInfo, by index), layout and totals.
 */
public class CrosstableInfo {
	private JetRptDataSet dataSet;
	private IExpression filter;
	/**
	 * Row headers as CTHdFldInfo, sorted by depth so the outer level comes first.
	 */
	private Vector rowFldInfos;
	private Vector columnFldInfos;
	/**
	 * Summary infos in ascending aggregate index order; each is a CTSumFldInfo or a
	 * CTSpecialFldInfo, as isSpecial chooses.
	 */
	private Vector summaryFldInfos;

	/**
	 * True unless getCrosstableInfo finds the crosstab's vertical layout set.
	 */
	private boolean horizontal = true;
	private int boundary;
	private int hGap;
	private int vGap;
	private String style;
	private boolean styleInherit = true;
	private boolean inheritDataSet;
	private boolean tableStyle;
	private boolean columnTotalOnLeft;
	private boolean outSetTitle;
	private boolean repeatColumnHeader;
	private boolean rowTotalOnTop;
	private boolean repeatAgg;
	/**
	 * Set from header text fields: a field of depth 0 sets the grand-total flag of its axis, and
	 * any other depth sets the sub-total flag.
	 */
	private boolean suppressXHeaderSubTotal;
	private boolean suppressYHeaderSubTotal;
	private boolean suppressXHeaderGroundTotal;
	private boolean suppressYHeaderGroundTotal;
	/**
	 * Properties of depth-0 row header text fields, merged with putAll so a later field overwrites
	 * matching keys.
	 */
	private Hashtable rowSingleTotalProperties = new Hashtable();
	private Hashtable columnSingleTotalProperties = new Hashtable();

	public CrosstableInfo(JetRptDataSet dataSet, IExpression filter, Vector rowFldInfos,
			Vector columnFldInfos, Vector summaryFldInfos) {
		this.dataSet = dataSet;
		this.filter = filter;
		// Null lists become empty, so the getters return a list right after construction; the
		// setters below do no such replacement.
		this.rowFldInfos = rowFldInfos == null ? new Vector() : rowFldInfos;
		this.columnFldInfos = columnFldInfos == null ? new Vector() : columnFldInfos;
		this.summaryFldInfos = summaryFldInfos == null ? new Vector() : summaryFldInfos;
	}

	/**
	 * Ascending depth, so headers with depths 2, 0, 1 come out 0, 1, 2, which gives the
	 * outer-level-first order the lists keep.
	 */
	private static final Comparator BY_DEPTH = new Comparator() {
		public int compare(Object a, Object b) {
			return ((JetRptCTHdDBField) a).depth.get() - ((JetRptCTHdDBField) b).depth.get();
		}
	};

	/**
	 * Ascending aggregate index, so list position i holds the i-th smallest index.
	 */
	private static final Comparator BY_INDEX = new Comparator() {
		public int compare(Object a, Object b) {
			return ((JetRptCTAggInfo) a).getIndex() - ((JetRptCTAggInfo) b).getIndex();
		}
	};

	/** true when the cells of the aggregate are special fields (a running or percent value) */
	private static boolean isSpecial(JetRptCTCrossTab ct, JetRptCTAggInfo aggInfo) {
		Vector children = ct.getChildren();
		// Scans every child; the first special field whose index equals the aggregate's index
		// decides. For example, an aggregate with index 2 and a special field with index 2 gives
		// true.
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptCTAggSpecialField
					&& ((JetRptCTAggSpecialField) children.elementAt(i)).index.get() == aggInfo.index.get())
				return true;
		return false;
	}

	/**
	 * The description of a crosstab as it stands.
	 */
	public static CrosstableInfo getCrosstableInfo(JetRptCTCrossTab ct) {
		Vector rowFields = new Vector();
		Vector columnFields = new Vector();
		Vector aggInfos = new Vector();
		Vector children = ct.getChildren();
		// Header DB fields go to the columns when isXheader is set and to the rows otherwise;
		// aggregate infos are collected; other children are ignored in this pass.
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptCTHdDBField) {
				if (((JetRptCTHdDBField) child).isXheader.get())
					columnFields.add(child);
				else
					rowFields.add(child);
			} else if (child instanceof JetRptCTAggInfo) {
				aggInfos.add(child);
			}
		}
		// Sorting before wrapping makes list positions follow levels, and the summaries built
		// below receive these finished lists.
		Collections.sort(rowFields, BY_DEPTH);
		Collections.sort(columnFields, BY_DEPTH);
		Collections.sort(aggInfos, BY_INDEX);

		Vector rows = new Vector();
		for (int i = 0; i < rowFields.size(); i++)
			rows.add(new CTHdFldInfo(ct, (JetRptCTHdDBField) rowFields.elementAt(i)));
		Vector columns = new Vector();
		for (int i = 0; i < columnFields.size(); i++)
			columns.add(new CTHdFldInfo(ct, (JetRptCTHdDBField) columnFields.elementAt(i)));
		Vector summaries = new Vector();
		// The header lists must be complete before this loop, because each summary is built with
		// them.
		for (int i = 0; i < aggInfos.size(); i++) {
			JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) aggInfos.elementAt(i);
			summaries.add(isSpecial(ct, aggInfo) ? new CTSpecialFldInfo(ct, aggInfo, rows, columns)
					: new CTSumFldInfo(ct, aggInfo, rows, columns));
		}

		IExpression filter = null;
		// Any exception while reading the filter leaves it null, so the description is still
		// built.
		try {
			filter = ObjectLogicFactory.getDataContainerLogic().getIExpression(ct);
		} catch (Exception e) {
			// a filter that can not be read is left out
		}
		CrosstableInfo info = new CrosstableInfo((JetRptDataSet) ct.dataSet.getObject(), filter,
				rows, columns, summaries);
		// Horizontal is the inverse of the crosstab's vertical layout flag.
		info.horizontal = !ct.verticalLayout.get();
		info.boundary = ct.boundaryValue.get();
		// Gaps are stored as the unit values returned by getUnit.
		info.hGap = ct.hGap.getUnit();
		info.vGap = ct.vGap.getUnit();
		info.style = ct.styleFile.get();
		info.styleInherit = ct.styleInherit.get();
		info.inheritDataSet = ct.dataInherit.get();
		info.tableStyle = ct.isTableStyle.get();
		info.columnTotalOnLeft = ct.columnTotalOnLeft.get();
		info.outSetTitle = ct.isOutSideAggTitle.get();
		// repeatColumnHeader takes its value from the crosstab's repeatRowHeader property.
		info.repeatColumnHeader = ct.repeatRowHeader.get();
		info.rowTotalOnTop = ct.rowTotalOnTop.get();
		info.repeatAgg = ct.repeatAgg.get();

		// totals: the header text fields (not their subclasses), depth 0 being the grand total
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			// An exact class check rather than instanceof, so subclasses of the header text field
			// are skipped, and so are null children.
			if (child == null || child.getClass() != JetRptCTHdTextField.class)
				continue;
			JetRptCTHdTextField f = (JetRptCTHdTextField) child;
			boolean x = f.isXheader.get();
			boolean suppressed = f.suppressAggreate.get();
			// When several fields fall on the same axis and level kind, the last one in child
			// order sets the flag.
			if (f.depth.get() == 0) {
				if (x) {
					info.suppressXHeaderGroundTotal = suppressed;
					info.columnSingleTotalProperties.putAll(f.getProperties());
				} else {
					info.suppressYHeaderGroundTotal = suppressed;
					info.rowSingleTotalProperties.putAll(f.getProperties());
				}
			} else if (x) {
				info.suppressXHeaderSubTotal = suppressed;
			} else {
				info.suppressYHeaderSubTotal = suppressed;
			}
		}
		return info;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public IExpression getFilter() {
		return filter;
	}

	public Vector getRowFldInfos() {
		return rowFldInfos;
	}

	public void setRowFldInfos(Vector infos) {
		rowFldInfos = infos;
	}

	public Vector getColumnFldInfos() {
		return columnFldInfos;
	}

	public void setColumnFldInfos(Vector infos) {
		columnFldInfos = infos;
	}

	public Vector getSummaryFldInfos() {
		return summaryFldInfos;
	}

	public void setsmrFldInfos(Vector infos) {
		summaryFldInfos = infos;
	}

	public CTHdFldInfo getRowFldInfo(int index) {
		return (CTHdFldInfo) rowFldInfos.get(index);
	}

	public CTHdFldInfo getColumnFldInfo(int index) {
		return (CTHdFldInfo) columnFldInfos.get(index);
	}

	/**
	 * The index is a position in the list, which after getCrosstableInfo follows ascending
	 * aggregate index rather than the aggregate's own index value.
	 */
	public CTSumFldInfo getSummaryFldInfo(int index) {
		return (CTSumFldInfo) summaryFldInfos.get(index);
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public int getBoundary() {
		return boundary;
	}

	public void setBoundary(int boundary) {
		this.boundary = boundary;
	}

	public int getHGap() {
		return hGap;
	}

	public int getVGap() {
		return vGap;
	}

	public String getStyle() {
		return style;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public boolean isTableStyle() {
		return tableStyle;
	}

	public boolean isColumnTotalOnLeft() {
		return columnTotalOnLeft;
	}

	public boolean isOutSetTitle() {
		return outSetTitle;
	}

	public boolean isRepeatColumnHeader() {
		return repeatColumnHeader;
	}

	public boolean isRowTotalOnTop() {
		return rowTotalOnTop;
	}

	public boolean isRepeatAgg() {
		return repeatAgg;
	}

	public boolean isSuppressXHeaderSubTotal() {
		return suppressXHeaderSubTotal;
	}

	public boolean isSuppressYHeaderSubTotal() {
		return suppressYHeaderSubTotal;
	}

	public boolean isSuppressXHeaderGroundTotal() {
		return suppressXHeaderGroundTotal;
	}

	public boolean isSuppressYHeaderGroundTotal() {
		return suppressYHeaderGroundTotal;
	}

	public Hashtable getRowSingleTotalProperties() {
		return rowSingleTotalProperties;
	}

	public Hashtable getColumnSingleTotalProperties() {
		return columnSingleTotalProperties;
	}
}
