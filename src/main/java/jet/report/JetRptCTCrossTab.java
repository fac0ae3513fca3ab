package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;

/**
 * A crosstab: row and column headers grouped from the data, with aggregates in the cells.
 * Its children are the header fields, the aggregate fields and their aggregate infos.
 */
public class JetRptCTCrossTab extends JetRptQueryComponent {
	public JetBoolean verticalLayout;
	public JetBoolean repeatAgg;
	public JetBoolean styleInherit;
	public JetString styleFile;
	public JetVector styleList;
	public JetNumber boundaryValue;
	public JetUnitNumber hGap;
	public JetUnitNumber vGap;
	public JetBoolean isTableStyle;
	public JetBoolean columnTotalOnLeft;
	public JetBoolean isOutSideAggTitle;
	public JetBoolean repeatRowHeader;
	public JetBoolean rowTotalOnTop;
	public JetBoolean cache;

	/**
	 * Primitive copies of the properties, filled by toPrimitive once the properties exist. The
	 * layout getters below read these, so they hold the defaults until toPrimitive runs.
	 */
	public boolean bNVerticalLayout = false;
	public boolean bNRowTotalOnTop = false;
	public boolean bNColumnTotalOnLeft = false;
	public int iNBoundaryValue = 0;
	public int iNHGap = 0;
	public int iNVGap = 0;

	public JetRptCTCrossTab() {
		super();
		setObjectType(34); // the crosstab type (DSPage.newResult: DSCrossTab); 0x203 (515) is a group header
		style.setDefault(JRObjectTemplate.CTCROSSTAB_STL);
		// Fills a list only when none is set, so a list already present is kept.
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.CTCROSSTAB_STL);
			style.setList(v);
		}
		verticalLayout = new JetBoolean(this, "VerticalLayout", false);
		repeatAgg = new JetBoolean(this, "RepeatAgg", false);
		styleInherit = new JetBoolean(this, "StyleInherit", true);
		styleFile = new JetString(this, "StyleFile", "");
		styleList = new JetVector(this, "StyleList");
		boundaryValue = new JetNumber(this, "BoundaryValue", 0);
		hGap = new JetUnitNumber(this, "HorizontalGap");
		vGap = new JetUnitNumber(this, "VerticalGap");
		isTableStyle = new JetBoolean(this, "TableStyle", false);
		columnTotalOnLeft = new JetBoolean(this, "ColumnTotalOnLeft", false);
		isOutSideAggTitle = new JetBoolean(this, "OutSideAggTitle", false);
		repeatRowHeader = new JetBoolean(this, "RepeatRowHeader", false);
		rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop", false);
		cache = new JetBoolean(this, "Cache", false);
	}

	public String getInstancePrefix() {
		return "CrossTab";
	}

	public void toPrimitive(String propName) {
		// the constructor makes the properties one by one (cache last): till then the fields keep their defaults
		if (cache == null)
			super.toPrimitive(propName);
		else if ("VerticalLayout".equals(propName))
			bNVerticalLayout = verticalLayout.get();
		else if ("RowTotalOnTop".equals(propName))
			bNRowTotalOnTop = rowTotalOnTop.get();
		else if ("ColumnTotalOnLeft".equals(propName))
			bNColumnTotalOnLeft = columnTotalOnLeft.get();
		else if ("BoundaryValue".equals(propName))
			iNBoundaryValue = boundaryValue.get();
		else if ("HorizontalGap".equals(propName))
			iNHGap = hGap.getUnit();
		else if ("VerticalGap".equals(propName))
			iNVGap = vGap.getUnit();
		else
			super.toPrimitive(propName);
	}

	/**
	 * The result is not used, so the value is the same for every run.
	 */
	public int getBoundaryValue(JRObjectResult res) {
		return iNBoundaryValue;
	}

	public int getHorizontalGap(JRObjectResult res) {
		return iNHGap;
	}

	public int getVerticalGap(JRObjectResult res) {
		return iNVGap;
	}

	private static HashMap indecialMap = null;

	/**
	 * Built once and shared by all crosstabs. Indices go on from the parent's map: with a parent
	 * of n entries, VerticalLayout is n and Cache is n+13. The order of names fixes the indices,
	 * so a new name belongs at the end.
	 */
	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		String[] names = { "VerticalLayout", "RepeatAgg", "StyleInherit", "StyleFile", "StyleList",
				"BoundaryValue", "HorizontalGap", "VerticalGap", "TableStyle", "ColumnTotalOnLeft",
				"OutSideAggTitle", "RepeatRowHeader", "RowTotalOnTop", "Cache" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}

	/**
	 * Whether the aggregations are laid out down (vertical) for the run whose result is dsResult,
	 * at the record given (null before the records): the crosstab's setting.
	 */
	public boolean getVerticalLayout(jet.datastream.JRObjectResult dsResult, jet.connect.Record record) {
		// Reads the property itself, not bNVerticalLayout, and ignores both arguments.
		return verticalLayout.get();
	}
}
