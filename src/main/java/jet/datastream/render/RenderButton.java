/*
 * Paints a push button: a 3D rectangle in the field's background (light gray when none), raised
 * unless disabled, with the text centred in it.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * A push button that shows the field's text.
 */
public class RenderButton extends Render {

	private boolean disabled = false;

	public RenderButton(DSField dsField) {
		this.dsField = dsField;
		this.resolution = dsField.getResolution();
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int w, int h) {
		Color bg = RenderUtil.getColorPropertyByName(dsField, "Background");
		Color fg = RenderUtil.getColorPropertyByName(dsField, "Foreground");
		g.setColor(bg == null ? Color.lightGray : bg);
		// Passing true draws the rectangle raised, so a disabled button looks pressed in.
		g.fill3DRect(x, y, w, h, !disabled);
		if (text != null && font != null) {
			g.setFont(font);
			java.awt.FontMetrics fm = g.getFontMetrics(font);
			g.setColor(disabled ? Color.gray : (fg == null ? Color.black : fg));
			// This baseline puts the line's full height in the vertical middle of the box.
			g.drawString(text, x + (w - fm.stringWidth(text)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
		}
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
