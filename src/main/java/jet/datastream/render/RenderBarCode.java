/*
 * Draws a field's text as a bar code. The settings are read from the field's properties once, on
 * the first paint, and kept until updateRender clears them. Each paint then sets the bounds, runs
 * init and locate, and paints into a child graphics clipped to the box.
 */
package jet.datastream.render;

import java.awt.Graphics;
import java.awt.Graphics2D;

import jet.datastream.DSField;
import jet.datastream.render.barcode.linearBarcode.BarcodeConstraints;
import jet.naming.PropertyNameConstant;

/**
 * A bar code of the field's text, in the symbology, bar height, narrow bar width and ratio that
 * the field's bar code render gives.
 */
public class RenderBarCode extends Render {

	private BarcodeConstraints constraints;

	public RenderBarCode(DSField dsField) {
		this.dsField = dsField;
		this.resolution = dsField.getResolution();
	}

	/**
	 * Falls back to def when the property is missing or is not a Number; a Double value is cut to
	 * its whole part by intValue.
	 */
	private int intProp(int id, int def) {
		Object o = RenderUtil.getPropertyByName(dsField, PropertyNameConstant.getNameByID(id));
		return o instanceof Number ? ((Number) o).intValue() : def;
	}

	private boolean boolProp(int id, boolean def) {
		Object o = RenderUtil.getPropertyByName(dsField, PropertyNameConstant.getNameByID(id));
		return o instanceof Boolean ? ((Boolean) o).booleanValue() : def;
	}

	/**
	 * The settings of the field's bar code, for its text.
	 */
	public BarcodeConstraints getConstraints() {
		BarcodeConstraints c = new BarcodeConstraints();
		c.setBarSymbology(intProp(1632, 91));
		c.setBarHeight((short) intProp(511, 50));
		c.setBarNarrowWidth((short) intProp(1280, 1));
		c.setBarRatio(intProp(1423, 2));
		c.setBarHRDisplay(boolProp(906, true));
		c.setBarCheckEnable(boolProp(575, true));
		c.setBarOrientation(intProp(1306, 0));
		c.setBarMessage(text == null ? "" : text);
		return c;
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int w, int h) {
		// Built lazily, so the field's properties are read only once per field.
		if (constraints == null)
			constraints = getConstraints();
		constraints.setBounds(x, y, w, h);
		constraints.init();
		constraints.locate();
		Graphics c = g.create(x, y, w, h);
		try {
			if (c instanceof Graphics2D)
				constraints.paint((Graphics2D) c);
			else
				constraints.paint(c);
		} finally {
			c.dispose();
		}
	}

	public void updateRender(DSField field) {
		super.updateRender(field);
		this.dsField = field;
		// Cleared so that the next paint rebuilds the settings from the new field.
		constraints = null;
	}
}
