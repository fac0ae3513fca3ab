package jet.rptengine;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetProperty;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTHdrDef;
import jet.crosstab.CTNode;
import jet.crosstab.CrosstabData;
import jet.crosstab.CrosstabDataAdapter;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTCrossTab;
import jet.report.conditionalFormatting.JetRptConditionalFormat;

/**
 * The result of a crosstab while the engine lays it out: a grid of fields, the column headers
 * (the keys of the x nodes) across the top, the row headers (the keys of the y nodes) down the
 * left, with their totals, and in each cell the measures of the cell of the crosstab.
 */
public class JDSCrossTab extends DSCrossTab {
	/** the height of a line of the grid, in report units (1/5 inch) */
	static final int LINE_HEIGHT = 1152;

	private JReportEngine engine;
	private CTCrossTab crossTab;
	private JCrossTabCreater creater;
	private JetRptCTCrossTab reportCrossTab;
	private boolean needNewSpace = false;
	private boolean logicMode = false;
	private boolean empty = false;
	private int useableWidth = -1;
	private int useableHeight = -1;
	private int layoutWidth = -1;
	/** the formulas of the conditional formats of the crosstab's fields, by field; the formulas they run in */
	private Hashtable formulas;
	private JavaFormulaContainer javaFormula;

	public void init(JReportEngine engine, CTCrossTab crossTab, JCrossTabCreater creater) {
		this.engine = engine;
		this.crossTab = crossTab;
		this.creater = creater;
	}

	public void setReportCrossTab(JetRptCTCrossTab t) {
		reportCrossTab = t;
	}

	public void setNeedNewSpace(boolean b) {
		needNewSpace = b;
	}

	public boolean isNeedNewSpace() {
		return needNewSpace;
	}

	public void setUseableWidth(int w) {
		useableWidth = w;
	}

	public void setUseableHeight(int h) {
		useableHeight = h;
	}

	public void setLayoutWidth(int w) {
		layoutWidth = w;
	}

	public void setLogicMode(boolean b) {
		logicMode = b;
	}

	public void setEmpty(boolean b) {
		empty = b;
	}

	/**
	 * Lays the grid out; false (and needNewSpace) when it is higher than the space it has and it
	 * was not given a new space already. A column header row a column level, a row header column
	 * a row level; a total (a node with children, the root for the grand total) comes after its
	 * nodes, or before them when the totals stand on top (rows) or on the left (columns). Each
	 * column node has a column a measure, as wide as its aggregate field.
	 */
	public boolean build(JRecord record) {
		// Clears the fields of an earlier build first, because cell() adds each field to this
		// result again and a rebuild after asking for new space would otherwise keep both sets.
		removeAll();
		Vector gridRows = new Vector();
		// With no crosstab, or when marked empty, the grid has no rows; this returns true so the
		// caller does not ask for more space.
		if (crossTab == null || empty) {
			setGridInfos(gridRows);
			return true;
		}
		CTBuilder builder = crossTab.getBuilder();
		// Conditional formats run only when the engine, the report crosstab and a formula queue
		// are all there; otherwise javaFormula stays null and format() does nothing.
		formulas = engine == null || reportCrossTab == null ? null : engine.getCtFormulaQueue(reportCrossTab);
		ContainerInfo ci = formulas == null ? null : engine.getContainerInfo(reportCrossTab.getInstName());
		javaFormula = ci == null ? null : ci.getJavaFormula();
		Vector xs = crossTab.getXRoot().getNodeList(builder.isColumnTotalOnLeft());
		Vector ys = crossTab.getYRoot().getNodeList(builder.isRowTotalOnTop());
		CTHdrDef[] rowDefs = crossTab.getDef().getRowDefs();
		// Each depth and the measure count are at least 1, so there is always a header row, a
		// header column and a column per x node. With no column defs, xDepth is 1.
		int xDepth = Math.max(1, crossTab.getDef().getColDefs().length);
		int yDepth = Math.max(1, rowDefs.length);
		int aggNum = Math.max(1, builder.getAggNum());
		// The width is the layout width if set, else the usable width, else the result's own
		// width.
		int width = layoutWidth > 0 ? layoutWidth : useableWidth > 0 ? useableWidth : getWidth();
		// For example, width 6000, yDepth 2, 3 x nodes and 2 measures give 8 columns of 750. The
		// floor of 1 keeps columns from being zero wide when the width is narrow.
		int colWidth = Math.max(1, width / (yDepth + xs.size() * aggNum));
		// Holds one more entry than there are columns: lefts[c] is the left edge of column c, and
		// the last entry is the width of the whole grid.
		int[] lefts = new int[yDepth + xs.size() * aggNum + 1];
		for (int c = 0; c < lefts.length - 1; c++) {
			int w = colWidth;
			// A row header column takes the width of its row def if the def is a template. The
			// check against rowDefs.length covers yDepth being raised to 1 when there are no row
			// defs.
			if (c < yDepth && c < rowDefs.length && rowDefs[c] instanceof JRObjectTemplate)
				w = ((JRObjectTemplate) rowDefs[c]).iNWidth;
			else if (c >= yDepth) {
				// Data column c belongs to x node (c - yDepth) / aggNum and measure (c - yDepth) %
				// aggNum. For example, yDepth 2, aggNum 2 and c = 5 give node 1, measure 1. Its
				// width is read from the node's first bind value when that array is long enough.
				Object[] bind = ((CTNode) xs.elementAt((c - yDepth) / aggNum)).getColBindValues();
				int[] widths = bind == null ? null : (int[]) bind[0];
				if (widths != null && widths.length > (c - yDepth) % aggNum)
					w = widths[(c - yDepth) % aggNum];
			}
			// A width of zero or less falls back to colWidth, so each left edge is greater than
			// the one before it.
			lefts[c + 1] = lefts[c] + (w > 0 ? w : colWidth);
		}
		for (int l = 0; l < xDepth; l++) {
			Vector header = new Vector();
			for (int d = 0; d < yDepth; d++)
				header.addElement(cell(1, l * LINE_HEIGHT, lefts[d], lefts[d + 1] - lefts[d], null, null));
			for (int c = yDepth; c < lefts.length - 1; c++)
				header.addElement(header(true, (CTNode) xs.elementAt((c - yDepth) / aggNum), l, l * LINE_HEIGHT, lefts[c], lefts[c + 1] - lefts[c]));
			gridRows.addElement(header);
		}
		for (int j = 0; j < ys.size(); j++) {
			CTNode y = (CTNode) ys.elementAt(j);
			Vector row = new Vector();
			// Data rows start under the xDepth header rows.
			int top = (xDepth + j) * LINE_HEIGHT;
			for (int d = 0; d < yDepth; d++)
				row.addElement(header(false, y, d, top, lefts[d], lefts[d + 1] - lefts[d]));
			for (int c = yDepth; c < lefts.length - 1; c++) {
				CTNode x = (CTNode) xs.elementAt((c - yDepth) / aggNum);
				int k = (c - yDepth) % aggNum;
				Object v = crossTab.getValue(x, y, k);
				CrosstabData data = new CrosstabData();
				data.setCtGroup(crossTab.getGroup(x, y));
				data.setXNode(x);
				data.setYNode(y);
				// the cell's keys and measures, for formats that name them; its own measure last
				keys(data, x, crossTab.getDef().getColDefs());
				keys(data, y, rowDefs);
				for (int a = 0; a < aggNum; a++)
					data.setFormulaValue(crossTab.getDef().getAggDefs()[a].getAggField(), crossTab.getValue(x, y, a) instanceof DbValue ? (DbValue) crossTab.getValue(x, y, a) : null);
				data.setFormulaValue(crossTab.getDef().getAggDefs()[k].getAggField(), v instanceof DbValue ? (DbValue) v : null);
				row.addElement(cell(3, top, lefts[c], lefts[c + 1] - lefts[c], v, aggField(x.getLayer(), y.getLayer(), k), data));
			}
			gridRows.addElement(row);
		}
		setGridInfos(gridRows);
		setRowDepth(yDepth);
		// For example, xDepth 2 and 10 y nodes give 12 * LINE_HEIGHT.
		int height = (xDepth + ys.size()) * LINE_HEIGHT;
		// Asks for new space only once and never in logic mode. A call made with needNewSpace
		// already set lays the grid out at full height. On false the grid infos are already set,
		// but height and width are not.
		if (useableHeight > 0 && height > useableHeight && !needNewSpace && !logicMode) {
			needNewSpace = true;
			return false;
		}
		setHeight(height);
		setWidth(lefts[lefts.length - 1]);
		return true;
	}

	/**
	 * The header cell of node n at level of the column (x) or row header: its key there, in the
	 * level's header field; on the level under the last key of a total the total's name (the grand
	 * total's for the root), in the total's text field; else an empty cell.
	 */
	private CTGridInfo header(boolean x, CTNode n, int level, int top, int left, int w) {
		Object[] keys = n.getKeys();
		CTHdrDef[] defs = x ? crossTab.getDef().getColDefs() : crossTab.getDef().getRowDefs();
		// the node's keys, for the formats of the level's field (the other header's none)
		CrosstabData data = new CrosstabData();
		keys(data, n, defs);
		keys(data, x ? crossTab.getYRoot() : crossTab.getXRoot(), x ? crossTab.getDef().getRowDefs() : crossTab.getDef().getColDefs());
		// Below the node's key count, the cell shows the key for that level. defs may be shorter
		// than the keys, and then the cell has no field.
		if (level < keys.length)
			return cell(x ? 1 : 2, top, left, w, keys[level], level < defs.length ? defs[level] : null, data);
		// Only the level right under the last key of a node with children shows a total. Deeper
		// levels, and every level past a leaf's keys, stay empty.
		if (level > keys.length || n.isLeaf())
			return cell(x ? 1 : 2, top, left, w, null, null);
		// and its totals, for the formats of the total's field that name a measure
		for (int a = 0; a < crossTab.getDef().getAggDefs().length; a++) {
			// A column total is read against the root of the rows, and a row total against the
			// root of the columns.
			Object v = x ? crossTab.getValue(n, crossTab.getYRoot(), a) : crossTab.getValue(crossTab.getXRoot(), n, a);
			data.setFormulaValue(crossTab.getDef().getAggDefs()[a].getAggField(), v instanceof DbValue ? (DbValue) v : null);
		}
		Object total = !n.isRoot() ? n.getTotalDesc() : x ? crossTab.getDef().getXTotalDesc() : crossTab.getDef().getYTotalDesc();
		return cell(x ? 1 : 2, top, left, w, total, totalField(x, level), data);
	}

	/**
	 * The keys of node n into data by the fields of the levels defs, for the formats that name one; a
	 * key the node lacks (a total's) is a null value of the key's type, as its first node with the key has it.
	 */
	private static void keys(CrosstabData data, CTNode n, CTHdrDef[] defs) {
		CTNode c = n;
		for (int d = 0; d < defs.length; d++) {
			// Goes down through first children until a node has the key of level d. This way a
			// total, which lacks the key, still finds the key's column type.
			while (c.getLayer() <= d && c.getChildrenSize() > 0)
				c = c.childAt(0);
			Object key = d < c.getLayer() ? c.getKeys()[d] : null;
			// A key that is not a DbValue gives null. A node's own key is passed as is; for a
			// level past the node's own, the value is an empty value of the key's column.
			data.setFormulaValue(defs[d].getFldName(), !(key instanceof DbValue) ? null : d < n.getLayer() ? (DbValue) key : DbValue.makeDbValue(((DbValue) key).getColDesc()));
		}
	}

	/** The text field of the crosstab for the totals of the column (x) or row header at depth. */
	private JRObjectTemplate totalField(boolean x, int depth) {
		Vector children = reportCrossTab == null ? null : reportCrossTab.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object o = children.elementAt(i);
			// The class must match exactly, so subclasses of the header text field are not taken
			// as total fields.
			if (o.getClass() == JetRptCTHdTextField.class && ((JetRptCTHdTextField) o).bNIsXHeader == x
					&& ((JetRptCTHdTextField) o).iNDepth == depth)
				return (JRObjectTemplate) o;
		}
		return null;
	}

	/** The aggregate field of the crosstab for the measure index at the column and row depths. */
	private JRObjectTemplate aggField(int xDepth, int yDepth, int index) {
		Vector children = reportCrossTab == null ? null : reportCrossTab.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Special aggregate fields are skipped. The first field that matches both depths and
			// the index wins.
			if (o instanceof JetRptCTAggField && !(o instanceof JetRptCTAggSpecialField) && ((JetRptCTAggField) o).iNXDepth == xDepth
					&& ((JetRptCTAggField) o).iNYDepth == yDepth && ((JetRptCTAggField) o).iNIndex == index)
				return (JRObjectTemplate) o;
		}
		return null;
	}

	/**
	 * A cell of the grid of the kind (1 column header, 2 row header, 3 data) showing value, with a
	 * field unless it shows nothing.
	 */
	private CTGridInfo cell(int type, int y, int x, int w, Object value, Object template) {
		return cell(type, y, x, w, value, template, null);
	}

	/** a cell whose field takes the conditional formats of its template on the data of the cell */
	private CTGridInfo cell(int type, int y, int x, int w, Object value, Object template, CrosstabData data) {
		CTGridInfo info = new CTGridInfo(type, y);
		info.bgRect.setBounds(x, y, w, LINE_HEIGHT);
		// A cell with no value gets only its background rectangle, and no field is added.
		if (value == null)
			return info;
		DSCTField f = new DSCTField();
		f.setBounds(x, y, w, LINE_HEIGHT);
		if (template instanceof JRObjectTemplate) {
			f.setTemplate((JRObjectTemplate) template);
			f.setTemplateIndex((short) ((JRObjectTemplate) template).getTemplateIndex());
		}
		f.setCommunicator(engine == null ? null : engine.getCommunicator());
		// A DbValue is set as the field's value; any other object is shown as its string.
		if (value instanceof DbValue)
			f.setValue((DbValue) value);
		else
			f.setText(String.valueOf(value));
		if (data != null && template instanceof JRObjectTemplate)
			format(f, (JRObjectTemplate) template, data);
		info.add(f);
		add(f);
		return info;
	}

	/**
	 * The formulas of the template's conditional formats run on the cell (a plain field is the
	 * cell's value); each property they control takes its formula's value: the field's own, and
	 * among the field's values under the formula's name.
	 */
	private void format(DSCTField f, JRObjectTemplate t, CrosstabData data) {
		Vector fmls = formulas == null ? null : (Vector) formulas.get(t);
		if (fmls == null || javaFormula == null)
			return;
		CrosstabDataAdapter record = new CrosstabDataAdapter();
		record.setCrosstabData(data);
		Hashtable values = new Hashtable();
		// Setting the environment and running the formulas happen under one lock on the container,
		// so another user of the same container cannot swap the record between those steps.
		synchronized (javaFormula) {
			javaFormula.setEnvironment(record);
			javaFormula.setAggObject(null);
			for (int i = 0; i < fmls.size(); i++) {
				JetRptFormula fml = (JetRptFormula) fmls.elementAt(i);
				// Names are stored upper case, to match the upper-case lookup below. A copy of
				// each result is kept.
				values.put(fml.getName().toUpperCase(), fml.execConstFML(javaFormula).clone());
			}
		}
		f.setPageLevelValues(values);
		for (Iterator it = JetRptConditionalFormat.getIndecialMapForCF().keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			JetProperty p = t.getPropertyByCFControlName(name);
			// Only properties that a format controls are set; the others keep the template's
			// values.
			if (p.isChagneByFmtt())
				f.setInstanceProperty(name, f.initialProperty(name, null, p, (DbValue) values.get(p.getChangeByFmttName().toUpperCase())));
		}
	}
}
