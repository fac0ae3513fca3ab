/*
 * Builds a render for a field: createRender picks the render class by type code, and setInfo then
 * copies the field's text, layout, word wrap, shadow, borders, value, checked state and font into
 * it and calls locate. Codes 1 to 14 each choose a class.
 */
package jet.datastream.render;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;

/**
 * Makes the render of a field for its render type (the codes of RptRenderFactory) and gives it
 * the field's text, alignment, word wrap, shadow and borders.
 */
public class RenderCreator {

	/** The width of a shadow, in report units. */
	public static final int DEFAULT_SHADOW_WIDTH = 4;

	private RenderCreator() {
	}

	public static Render createRender(DSField field, int renderType) {
		Render render;
		switch (renderType) {
		case 1:
			render = new RenderRank(field);
			break;
		case 2:
			render = new RenderBarCode(field);
			break;
		case 3:
			render = new RenderImage(field);
			break;
		case 4:
			render = new RenderTextField(field);
			break;
		case 5:
			render = new RenderTextArea(field);
			break;
		case 6:
			render = new RenderCheckBox(field);
			break;
		case 7:
			render = new RenderRadioButton(field);
			break;
		case 8:
			render = new RenderList(field);
			break;
		case 9:
			render = new RenderDropDownList(field);
			break;
		case 10:
			render = new RenderImageButton(field);
			break;
		case 11:
			render = new RenderButton(field);
			break;
		case 12:
			render = new RenderSubmitButton(field);
			break;
		case 13:
			render = new RenderResetButton(field);
			break;
		case 14:
			render = new RenderHidden(field);
			break;
		// An unknown or zero type code falls back to plain text, so every field still gets a
		// render.
		default:
			render = new RenderText(field);
		}
		setInfo(render, field);
		return render;
	}

	/**
	 * Gives the render the field's settings, then lays it out.
	 */
	static void setInfo(Render render, DSField field) {
		render.setResolution(field.getResolution());
		// A RenderText, or any subclass of it, gets its text from getFieldRealString; other
		// renders get the field's toString.
		render.setText(render instanceof RenderText ? render.getFieldRealString(field) : field.toString());
		render.setLayout(RenderUtil.getIntPropertyByName(field, "Alignment"));
		render.setWordwrap(RenderUtil.getBooleanPropertyByName(field, "WordWrap"));
		render.setShadow(RenderUtil.getBooleanPropertyByName(field, "Shadow"));
		render.setShadowWidth(DEFAULT_SHADOW_WIDTH);
		render.setBorderWidth(RenderUtil.getIntPropertyByName(field, "BorderWidth"));
		render.setTopStyle(RenderUtil.getIntPropertyByName(field, "TopLine"));
		render.setBottomStyle(RenderUtil.getIntPropertyByName(field, "BottomLine"));
		render.setLeftStyle(RenderUtil.getIntPropertyByName(field, "LeftLine"));
		render.setRightStyle(RenderUtil.getIntPropertyByName(field, "RightLine"));
		// Only a DSDBField has a DbValue to hand on; image renders for other fields get no value
		// here.
		if (field instanceof DSDBField) {
			DbValue value = ((DSDBField) field).getValue();
			if (render instanceof RenderImage)
				((RenderImage) render).setValue(value);
			else if (render instanceof RenderImageButton)
				((RenderImageButton) render).setValue(value);
		}
		// Check boxes and radio buttons take their checked state from the field's text through
		// isTrue.
		if (render instanceof RenderCheckBox)
			((RenderCheckBox) render).setChecked(isTrue(field.toString()));
		else if (render instanceof RenderRadioButton)
			((RenderRadioButton) render).setChecked(isTrue(field.toString()));
		// The style joins the Bold and Italic flags by bitwise or, so both set gives BOLD |
		// ITALIC; FontSize is in report units and is converted to pixels at the field's
		// resolution.
		render.setFont(jet.util.FontSets.getFont(RenderUtil.getStringPropertyByName(field, "FontFace"),
			(RenderUtil.getBooleanPropertyByName(field, "Bold") ? java.awt.Font.BOLD : 0)
				| (RenderUtil.getBooleanPropertyByName(field, "Italic") ? java.awt.Font.ITALIC : 0),
			guitools.toolkit.Unit.convertUnitToPixel(RenderUtil.getIntPropertyByName(field, "FontSize"), field.getResolution())));
		// Called last, once text, layout and font are all set.
		render.locate();
	}

	static boolean isTrue(String s) {
		if (s == null)
			return false;
		s = s.trim();
		// After trimming, "true" or "yes" in any case, or "1", count as checked: " Yes " is true,
		// while "0", "on" and null are false.
		return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");
	}
}
