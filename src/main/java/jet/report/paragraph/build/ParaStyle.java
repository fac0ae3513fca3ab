/*
 * Models one paragraph style as a style type index into StyleTypeDef.TYPE_NAME paired with an
 * NStyleValue. Constructors take the type as an index or as a name resolved by nameToType. Two
 * styles are equal when their types match and their values compare equal.
 */
package jet.report.paragraph.build;

import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;

public class ParaStyle implements NStyle {
	private int styleType = 4;
	/**
	 * Default value: the three-argument ParaStyleValue constructor runs styleValueType on its last
	 * argument, so 4 becomes value type 9000, and "Transparent" passes the colour check unchanged.
	 */
	private NStyleValue styleValue = new ParaStyleValue("Transparent", 0, 4);

	public ParaStyle(int styleType) {
		this.styleType = styleType;
	}

	public ParaStyle(String styleName) {
		this.styleType = nameToType(styleName);
	}

	public ParaStyle(int styleType, NStyleValue styleValue) {
		this.styleType = styleType;
		this.styleValue = styleValue;
	}

	public ParaStyle(String styleName, NStyleValue styleValue) {
		this.styleType = nameToType(styleName);
		this.styleValue = styleValue;
	}

	public ParaStyle(String styleName, String styleValue, int valueType) {
		this.styleType = nameToType(styleName);
		// Changes the default value object in place. Only the resolved style type sets the value
		// type: an unknown name gives -1, which maps to 9001, so the string is stored as "true" or
		// "false".
		this.styleValue.setValue(styleType, styleValue, valueType);
	}

	public int getStyleType() {
		return styleType;
	}

	public String getStyleName() {
		return StyleTypeDef.TYPE_NAME[styleType];
	}

	public NStyleValue getValue() {
		return styleValue;
	}

	public void setValue(NStyleValue styleValue) {
		this.styleValue = styleValue;
	}

	public boolean equal(NStyle otherStyle) {
		if (otherStyle == null) {
			return false;
		}
		if (otherStyle.getStyleType() != getStyleType()) {
			return false;
		}
		if (styleValue.equal(otherStyle.getValue())) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer rtn = new StringBuffer();
		rtn.append("(").append(StyleTypeDef.TYPE_NAME[styleType]).append(":").append(styleValue)
				.append(")");
		return rtn.toString();
	}

	/**
	 * Case-insensitive linear search that returns the first matching index, or -1 when no name
	 * matches.
	 */
	public int nameToType(String s) {
		s = s.toLowerCase();
		for (int i = 0; i < StyleTypeDef.TYPE_NAME.length; i++) {
			if (s.compareTo((StyleTypeDef.TYPE_NAME[i]).toLowerCase()) == 0) {
				return i;
			}
		}
		return -1;
	}
}
