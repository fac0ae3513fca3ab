/*
 * Lays out and paints a text area: locate() empties the line list, computes the padded box, fills
 * the lines by wrapping the text or by taking it whole, and then positions and optionally rotates
 * the result. With auto-fit, the wrapped text's size plus a 3-pixel margin on each side becomes
 * the new field size. Painting hands the text, the lines and the colour and pattern properties to
 * the graphics toolkit.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSField;

public class RenderTextArea extends Render {

	private boolean wordWrap = true;

	private Vector lines;

	public RenderTextArea(DSField field) {
		dsField = field;
		this.resolution = field.getResolution();
	}

	public void locate() {
		// The vector is replaced before the empty check, so empty text leaves an empty list rather
		// than null.
		lines = new Vector();

		if (text == null || text.length() == 0)
			return;

		Box box = new Box();
		calculatePadding(box);
		x = box.x;
		y = box.y;
		width = box.boxWidth;
		height = box.boxHeight;

		if (wordWrap)
			autoWrap(box);
		else {
			lines.add(text);
			if (isAutoFit)
				super.autoFit(box);
		}

		calculateCoordinate(box);

		// Rotation is derived from the angle on each locate(), so a zero angle turns it off again.
		this.isRotation = getRotation() == 0.0 ? false : true;
		if (isRotation)
			rotation();

	}

	protected void autoWrap(Box box) {
		int totalHeight = 0;
		int totalWidth = 0;
		int currentHeight;
		int currentWidth;

		// Wraps at the box's pixel width minus 6, leaving room for the 3-pixel margins that
		// auto-fit adds back below.
		Painter.layoutText(lines, text, Unit.convertUnitToPixel(width, resolution)-6, font);

		for (int i = 0; i < lines.size(); i++) {
			currentHeight =
					(int) Unit.convertPixelToUnit(
							RenderGraphicsToolkit.getBounds((String) lines.get(i), font).getHeight(), resolution);
			currentWidth =
					(int) Unit.convertPixelToUnit(
							RenderGraphicsToolkit.getBounds((String) lines.get(i), font).getWidth(), resolution);

			totalHeight += currentHeight;
			if (totalWidth < currentWidth)
				totalWidth = currentWidth;
		}

		if (isAutoFit) {
			// Auto-fit size is the widest line and the summed line heights, each plus 3 pixels per
			// side in units, and it is pushed back to the field.
			width = (totalWidth + 2 * Unit.convertPixelToUnit(3, resolution)); 
			height = (totalHeight + 2 * Unit.convertPixelToUnit(3, resolution)); 
			box.boxWidth = width;
			box.boxHeight = height;
			super.afterAutoFitResetFieldSize(box.boxWidth, box.boxHeight);
		}
	}

	protected void paintConcreteRender(Graphics g, int minx, int miny, int width, int height) {

		Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
		Color foreground = RenderUtil.getColorPropertyByName(dsField, "Foreground");
		Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
		int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
		// A missing Background property falls back to white.
		if (background == null)
			background = Color.white;
		RenderGraphicsToolkit.paintTextArea(
				g,
				text,
				lines,
				font,
				foreground,
				minx,
				miny,
				width,
				height,
				background,
				patternColor,
				patternStyle);

	}

	public Vector getLines() {
		return lines;
	}

	public String getAlt() {
		return RenderUtil.getStringPropertyByName(dsField, "Alt");
	}

}
