package jet.export.rtf.api;

import java.awt.Color;

/**
 * What the parts of one RTF document share: its font and colour tables, the ids of its drawing
 * shapes and their stacking order.
 */
public interface GlobalDoc
{
	/**
	 * Each call gives a new id; RtfShape writes one as \shplid of every shape it opens.
	 */
	public long getNewShapeId();

	public long getNextSid();

	/**
	 * The index of the font in the font table, added when new.
	 */
	public int getFontId(String fontName);

	/**
	 * RtfShape writes this as \shpz, the shape's place in the stacking order.
	 */
	public int getZorder();

	public void reserZorder();

	public int getHeadZorder();

	public int getShapeLid();

	/**
	 * The index of the colour in the colour table, added when new.
	 */
	public int getColorIndex(Color color);
}
