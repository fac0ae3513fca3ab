package jet.export.rtf.api;

import java.awt.Color;

/**
 * A run of text of one font and colour.
 */
public interface ParagraphText extends BaseObj
{
	public void setBackColor(Color color);

	public void setForeColor(Color color);

	/**
	 * The text of the run; its font, colours, border and shading apply to all of it.
	 */
	public void setValue(String value);

	public void setFont(FontInfo font);

	public void setBoder(BorderInfo border);

	public void setShading(ShadeInfo shading);

}
