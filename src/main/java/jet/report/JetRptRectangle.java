/*
 * Gives a box thirteen editable properties, each created against this object under its own name: a
 * width and a color for each of the four border sides, four margins and an alignment. It also
 * extends the inherited name-to-index map so that these names follow on from the parent's indices.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;

/**
 * A box with the CSS box model: a width and color for each border side, the margins and the
 * alignment of its content. Base of containers, forms and embedded objects.
 */
public class JetRptRectangle extends JetRptBox {
	public JetUnitNumber topBorderWidth;
	public JetUnitNumber bottomBorderWidth;
	public JetUnitNumber leftBorderWidth;
	public JetUnitNumber rightBorderWidth;
	public JetColor topBorderColor;
	public JetColor bottomBorderColor;
	public JetColor leftBorderColor;
	public JetColor rightBorderColor;
	public JetUnitNumber marginTop;
	public JetUnitNumber marginBottom;
	public JetUnitNumber marginLeft;
	public JetUnitNumber marginRight;
	public JetEnumeration alignment;

	public JetRptRectangle() {
		super();
		initRectProperties();
	}

	private void initRectProperties() {
		topBorderWidth = new JetUnitNumber(this, "border-top-width");
		bottomBorderWidth = new JetUnitNumber(this, "border-bottom-width");
		leftBorderWidth = new JetUnitNumber(this, "border-left-width");
		rightBorderWidth = new JetUnitNumber(this, "border-right-width");
		// Border colors start as black, while the border widths and margins are built without a
		// default value.
		topBorderColor = new JetColor(this, "border-top-color", Color.black);
		bottomBorderColor = new JetColor(this, "border-bottom-color", Color.black);
		leftBorderColor = new JetColor(this, "border-left-color", Color.black);
		rightBorderColor = new JetColor(this, "border-right-color", Color.black);
		marginTop = new JetUnitNumber(this, "margin-top");
		marginBottom = new JetUnitNumber(this, "margin-bottom");
		marginLeft = new JetUnitNumber(this, "margin-left");
		marginRight = new JetUnitNumber(this, "margin-right");
		// Alignment starts at its first choice, index 0.
		alignment = new JetEnumeration(this, "Alignment");
		alignment.set(new Integer(0));
	}

	/**
	 * One map is shared by every instance of this class; it is built on the first call and reused
	 * after that.
	 */
	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		// The parent's entries are copied first so that every inherited name keeps its index.
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// New indices start right after the parent's. With 20 parent entries, border-top-width
		// gets 20 and Alignment gets 32, so reordering these puts would change each property's
		// index.
		int i = parent.size();
		map.put("border-top-width", new Integer(i++));
		map.put("border-bottom-width", new Integer(i++));
		map.put("border-left-width", new Integer(i++));
		map.put("border-right-width", new Integer(i++));
		map.put("border-top-color", new Integer(i++));
		map.put("border-bottom-color", new Integer(i++));
		map.put("border-left-color", new Integer(i++));
		map.put("border-right-color", new Integer(i++));
		map.put("margin-top", new Integer(i++));
		map.put("margin-bottom", new Integer(i++));
		map.put("margin-left", new Integer(i++));
		map.put("margin-right", new Integer(i++));
		map.put("Alignment", new Integer(i++));
		// The map is cached only after it is complete, so later calls return the same finished
		// map.
		indecialMap = map;
		return indecialMap;
	}
}
