/*
 * Defines a line object whose colour, style and width properties are copied into primitive fields.
 * The drawing getters return those fields whatever result they are given. Names that toPrimitive
 * does not handle go to JetRptGeometryObject, which keeps the attach points.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.datastream.JRObjectResult;

/**
 * A straight line between its two attach points.
 */
public class JetRptLine extends JetRptGeometryObject {
	public JetColor lineColor;
	public JetRptLineStyle lineStyle;
	public JetRptLineWidth lineWidth;

	/**
	 * These defaults (style 1, one pixel converted to units, black) hold until toPrimitive copies
	 * in each property.
	 */
	public int iNLineStyle = 1;
	public int iNLineWidth = guitools.toolkit.Unit.convertPixelToUnit(1);
	public Color cNLineColor = Color.black;

	public JetRptLine() {
		super();
		setObjectType(22);
		style.setDefault(JRObjectTemplate.LINE_STL);
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.LINE_STL);
			style.setList(v);
		}
		lineColor = new JetColor(this, "LineColor", Color.black);
		lineStyle = new JetRptLineStyle(this, "LineStyle");
		lineWidth = new JetRptLineWidth(this, "LineWidth");
	}

	public String getInstancePrefix() {
		return "Line";
	}

	public void toPrimitive(String propName) {
		// the constructor makes the properties one by one: one not yet made keeps its default
		if ("LineStyle".equals(propName))
			iNLineStyle = lineStyle == null ? iNLineStyle : lineStyle.intValue();
		else if ("LineWidth".equals(propName))
			iNLineWidth = lineWidth == null ? iNLineWidth : lineWidth.getUnit();
		else if ("LineColor".equals(propName))
			cNLineColor = lineColor == null ? cNLineColor : lineColor.get();
		else
			super.toPrimitive(propName);
	}

	/**
	 * res is not read; every result gets the same width, and the colour and style getters below
	 * work the same way.
	 */
	public int getLineWidth(JRObjectResult res) {
		return iNLineWidth;
	}

	public Color getLineColor(JRObjectResult res) {
		return cNLineColor;
	}

	public int getLineStyle(JRObjectResult res) {
		return iNLineStyle;
	}

	private static HashMap indecialMap = null;

	/**
	 * Adds LineColor, LineStyle and LineWidth after the geometry object's entries, giving indices
	 * n, n+1 and n+2 for a parent map of n names.
	 */
	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		map.put("LineColor", new Integer(i++));
		map.put("LineStyle", new Integer(i++));
		map.put("LineWidth", new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
