package jet.report;

import java.awt.Color;
import java.util.Enumeration;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetProperty;
import jet.datastream.JRObjectResult;

/**
 * A box shape drawn between its two attach points (box, arc, oval, round box).
 */
public class JetRptGTBox extends JetRptGeometryObject {
	public JetRptBorderStyle borderStyle;
	public JetRptLineWidth borderWidth;
	public JetColor borderColor;

	/**
	 * Primitive copies kept by toPrimitive. The width and colour start at the same one pixel and
	 * black that the properties default to.
	 */
	public int iNBorderStyle = 1;
	public int iNBorderWidth = guitools.toolkit.Unit.convertPixelToUnit(1);
	public Color cNBorderColor = Color.black;

	public JetRptGTBox() {
		super();
		setObjectType(23);
		style.setDefault(JRObjectTemplate.BOX_STL);
		// A style list already present is kept; only a missing one is made, holding the box style
		// alone.
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.BOX_STL);
			style.setList(v);
		}
		borderStyle = new JetRptBorderStyle(this, "BorderStyle");
		borderWidth = new JetRptLineWidth(this, "BorderWidth");
		borderColor = new JetColor(this, "BorderColor", Color.black);
	}

	public String getInstancePrefix() {
		return "Box";
	}

	/**
	 * Shapes take no values from other objects: every property is closed to change by others,
	 * by formats and by business logic.
	 */
	public void closeAllPropertyChangeByOfGeometryObject() {
		Enumeration e = getProperties().elements();
		while (e.hasMoreElements()) {
			JetProperty p = (JetProperty) e.nextElement();
			p.setCanChangeByOthers(false);
			p.setCanChangeByFmtt(false);
			p.setCanChangeByBL(false);
		}
	}

	public void toPrimitive(String propName) {
		// the constructor makes the properties one by one: one not yet made keeps its default
		if ("BorderStyle".equals(propName))
			iNBorderStyle = borderStyle == null ? iNBorderStyle : borderStyle.intValue();
		else if ("BorderWidth".equals(propName))
			iNBorderWidth = borderWidth == null ? iNBorderWidth : borderWidth.getUnit();
		else if ("BorderColor".equals(propName))
			cNBorderColor = borderColor == null ? cNBorderColor : borderColor.get();
		else
			super.toPrimitive(propName);
	}

	/**
	 * The result is not read: the border is the same on every record.
	 */
	public int getBorderWidth(JRObjectResult res) {
		return iNBorderWidth;
	}

	public Color getBorderColor(JRObjectResult res) {
		return cNBorderColor;
	}

	public int getBorderStyle(JRObjectResult res) {
		return iNBorderStyle;
	}

	/**
	 * Indices continue after the parent's in the order of the puts, so reordering them shifts
	 * every index read by position.
	 */
	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		map.put("BorderStyle", new Integer(i++));
		map.put("BorderWidth", new Integer(i++));
		map.put("BorderColor", new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
