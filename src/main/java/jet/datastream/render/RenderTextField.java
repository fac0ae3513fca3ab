/*
 * Paints a single-line text field or password field through the graphics toolkit, reading colours,
 * pattern, wrap and text decoration from the field's properties on every paint. The TextFieldType
 * property decides which painter is used, and the disabled flag set from outside is passed through
 * to both.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

public class RenderTextField extends Render {
	private boolean password = false;
	private boolean disabled;

	public RenderTextField(DSField field) {
		dsField = field;
		this.resolution = field.getResolution();
	}

	protected void paintConcreteRender(Graphics g, int minx, int miny, int width, int height) {
		Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
		Color foreground = RenderUtil.getColorPropertyByName(dsField, "Foreground");
		Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
		int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
		// A missing Background property falls back to white.
		if (background == null)
			background = Color.white;

		boolean isWordWrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
		boolean isUnderline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
		boolean isStrikeOut = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");
		// TextFieldType 1 selects password painting. It is re-read on every paint, so a value from
		// setPassword lasts only until the next paint.
		password = ((Number) dsField.getPropertyByName("TextFieldType").
				getObject()).intValue() == 1;
		if (password)
			RenderGraphicsToolkit.paintPassword(g, text, font, minx, miny, width, height, disabled,
					background, foreground, isWordWrap, isUnderline, isStrikeOut, patternColor,
					patternStyle, layout);
		else
			RenderGraphicsToolkit.paintTextField(g, text, font, minx, miny, width, height, disabled,
					background, foreground, isWordWrap, isUnderline, isStrikeOut, patternColor,
					patternStyle, layout);
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean b) {
		disabled = b;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean b) {
		password = b;
	}

	public String getAlt() {
		return RenderUtil.getStringPropertyByName(dsField, "Alt");
	}

}
