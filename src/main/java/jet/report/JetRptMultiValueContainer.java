package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;

/**
 * A container that shows the values of its fields together (as a list or a group of check
 * boxes) in the web control render modes.
 */
public class JetRptMultiValueContainer extends JetRptQueryComponent {
	public JetBoolean exportToPDF;

	public JetRptMultiValueContainer() {
		super();
		// The container is exported to PDF unless this is turned off.
		exportToPDF = new JetBoolean(this, "ExportToPDF", true);
	}

	public String getInstancePrefix() {
		return "MultiValueContainer";
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// The one new index is the parent's size, the next free position.
		map.put("ExportToPDF", new Integer(parent.size()));
		indecialMap = map;
		return indecialMap;
	}
}
