/*
 * Draws a check box whose square is a fixed 10 by 10 pixels. The square's place, iconX and iconY,
 * is kept in report units by calculateCoordinate and turned into pixels at paint time, while
 * iconWidth and iconHeight stay in pixels.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import jet.datastream.DSField;

/**
 * A check box: a square, ticked when checked, and the field's text beside it.
 */
public class RenderCheckBox extends Render {

	/**
	 * In pixels; calculateAutoSize and calculateCoordinate convert these sizes to units.
	 */
	private int iconWidth = 10;
	private int iconHeight = 10;
	private int iconX = 0;
	private int iconY = 0;
	private boolean checked = false;
	private boolean disabled = false;

	public RenderCheckBox(DSField dsField) {
		this.dsField = dsField;
		this.resolution = dsField.getResolution();
	}

	protected void calculateAutoSize() {
		Rectangle2D r = RenderGraphicsToolkit.getBounds(this.text, this.font);
		// Example: text 40 pixels wide gives 10 + 44 = 54 pixels, then converted to units; the
		// height is the larger of 10 and the text height, plus 4.
		this.width = Unit.convertPixelToUnit(this.iconWidth + (int) (r.getWidth() + 4), this.resolution);
		this.height = Unit.convertPixelToUnit(Math.max(this.iconHeight, (int) r.getHeight()) + 4, this.resolution);
	}

	/**
	 * The square sits 3 pixels inside the box, at the left; centred across for layouts 4 to 6.
	 */
	protected void calculateCoordinate(Box b) {
		int offset = Unit.convertPixelToUnit(3, this.resolution);
		int ih = Unit.convertPixelToUnit(this.iconHeight, this.resolution);
		this.x = b.x;
		this.y = b.y;
		this.iconX = offset;
		this.iconY = offset;
		// b.boxHeight and ih are both in units, so the centring stays in units; other layouts keep
		// the square at the top offset.
		if (layout >= 4 && layout <= 6)
			this.iconY = Math.max(0, (b.boxHeight - ih) / 2);
	}

	protected void paintConcreteRender(Graphics g, int offsetX, int offsetY, int clipWidth, int clipHeight) {
		Color backColor = RenderUtil.getColorPropertyByName(this.dsField, "Background");
		Color foreColor = RenderUtil.getColorPropertyByName(this.dsField, "Foreground");
		if (backColor != null) {
			g.setColor(backColor);
			g.fillRect(offsetX, offsetY, clipWidth, clipHeight);
		}
		int ix = offsetX + Unit.convertUnitToPixel(this.iconX, this.resolution);
		int iy = offsetY + Unit.convertUnitToPixel(this.iconY, this.resolution);
		g.setColor(disabled ? Color.lightGray : Color.white);
		g.fillRect(ix, iy, iconWidth, iconHeight);
		g.setColor(Color.gray);
		g.drawRect(ix, iy, iconWidth, iconHeight);
		if (checked) {
			g.setColor(foreColor == null ? Color.black : foreColor);
			// The tick is two lines inside the square, from its left middle down to near the
			// bottom, then up to the top right.
			g.drawLine(ix + 2, iy + 5, ix + 4, iy + 8);
			g.drawLine(ix + 4, iy + 8, ix + 8, iy + 2);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
