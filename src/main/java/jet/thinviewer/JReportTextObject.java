/*
 * Reads a DSTextObj's border, line and shadow properties into fields in setProperty, then draws a
 * border from those fields in paint before the inherited painting. setProperty must run before
 * paint, since paint reads only these fields.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSTextObj;
import jet.util.PropertySetable;

/**
 * Viewer component for a text object that paints its border, lines and shadow.
 */

public class JReportTextObject extends JReportContainer implements PainterConstants {
	
	Color borderColor;
	int borderWidth;

	/**
	 * Stays 0 unless setProperty sees a start Y position of 0, so only a part that begins at the
	 * top gets a top line style.
	 */
	int topLineStyle = 0;
	/**
	 * Stays 0 unless the text object reports itself finished.
	 */
	int bottomLineStyle = 0;
	int leftLine;
	int rightLine;

	boolean shadow;
	Color shadowColor;
	int shadowWidth;

	boolean drawTopLine;
	boolean finished;
	
	public void setProperty(PropertySetable setable) {
		super.setProperty(setable);
		DSTextObj textObj = (DSTextObj) setable;
		// the top line belongs to the first part of the text, the bottom line to the last one
		drawTopLine = ((DSTextObj) setable).getStartYPos() == 0;
		finished = ((DSTextObj) setable).isFinish();

		borderColor = getColorPropertyByName(textObj, "BorderColor");
		borderWidth = getIntPropertyByName(textObj, "BorderWidth");
		// The stored width is converted to pixels with the container's resolution, so the same
		// setting draws thicker at higher resolutions.
		borderWidth = Unit.convertUnitToPixel(borderWidth, resolution);
		if (drawTopLine) {
			topLineStyle = getIntPropertyByName(textObj, "TopLine");
		}
		if (finished) {
			bottomLineStyle = getIntPropertyByName(textObj, "BottomLine");
		}
		leftLine = getIntPropertyByName(textObj, "LeftLine");
		rightLine = getIntPropertyByName(textObj, "RightLine");
		shadow = getBooleanPropertyByName(textObj, "Shadow");
		shadowColor = getColorPropertyByName(textObj, "ShadowColor");
		// Shadow width comes from DEFAULT_SHADOW_WIDTH rather than from a property, converted with
		// the same resolution as the border.
		shadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH, resolution);
	}

	public void paint(Graphics g) {
		// With an eraser the background color is passed to the painter, otherwise null. Two shadow
		// flags also require the part to be finished. The border is drawn before super.paint so
		// that the inherited painting lands on top of it.
		Painter.drawBorder(g, getSize(), hasEraser() ? getBackground() : null,
				borderColor, borderWidth, topLineStyle, bottomLineStyle,
				leftLine, rightLine, shadow && finished, shadow, shadow
						&& finished, drawTopLine, shadowColor, shadowWidth);

		super.paint(g);
	}
}
