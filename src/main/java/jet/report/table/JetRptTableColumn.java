/*
 * Models one column of a table grid as a report object with a width and a hidden flag, each a
 * named property.
 */
package jet.report.table;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.report.JetRptObject;

/**
 * A column of a table's grid: its width, and whether it is hidden.
 */
public class JetRptTableColumn extends JetRptObject {
	public JetUnitNumber colWidth;
	public JetBoolean hide;

	public JetRptTableColumn() {
		super();
		colWidth = new JetUnitNumber(this, "ColWidth");
		// A new column is shown until Hide is set.
		hide = new JetBoolean(this, "Hide", false);
	}

	public String getInstancePrefix() {
		return "TableColumn";
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// Indices continue after the parent's: with 10 inherited entries, ColWidth gets 10 and
		// Hide 11.
		int i = parent.size();
		map.put("ColWidth", new Integer(i++));
		map.put("Hide", new Integer(i++));
		// The map sits in a static field, so every column shares the map built on the first call.
		indecialMap = map;
		return indecialMap;
	}
}
