package jet.report.chart;

import java.util.Enumeration;

import jet.controls.JetEnumeration;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptDataContainer;

/**
 * Common type for chart components, letting ToolForXML treat each one the same way.
 */
public class JetRptChartComponent extends JetRptDataContainer {

	/**
	 * The default choices the chart property groups (pens, fills, texts, axes) set by name, by the
	 * end of the property name: {end, the chart's list of choice names (null: the choice "None" is
	 * code 0, as JetChartPropertyValues.setFontSpecialEffect1/2 read it), default name}. Longer
	 * ends first where one ends with another.
	 */
	private static final Object[][] DEFAULT_CHOICES = {
		{"PenStyle", JetChartPropertyValues.PEN_STYLE_NAMES, "Solid Line"},
		{"PenEndCaps", JetChartPropertyValues.PEN_ENDCAPS_NAMES, "Square"},
		{"PenLineJoint", JetChartPropertyValues.PEN_LINEJOINT_NAMES, "Miter"},
		{"PatternType", JetChartPropertyValues.PATTERN_TYPE_NAMES, "None"},
		{"PatternTextureStyle", JetChartPropertyValues.PATTERN_TEXTURESTYLE_NAMES, "Small Dot"},
		{"PatternGradientStyle", JetChartPropertyValues.PATTERN_GRADIENTSTYLE_NAMES, "Linear"},
		{"PatternImageLayout", JetChartPropertyValues.PATTERN_IMAGELAYOUT_NAMES, "Tile"},
		{"TextUnderline", JetChartPropertyValues.TEXT_UNDERLINE_NAMES, "None"},
		{"TextStrikethrough", JetChartPropertyValues.TEXT_STRIKETHROUGH_NAMES, "None"},
		{"TextSpecialEffect1", null, "None"},
		{"TextSpecialEffect2", null, "None"},
		{"MinorTickMarkType", JetChartPropertyValues.AXIS_TICKMARKTYPE_NAMES, "None"},
		{"TickMarkType", JetChartPropertyValues.AXIS_TICKMARKTYPE_NAMES, "Outside"},
		{"Placement", JetChartPropertyValues.AXIS_PLACEMENT_NAMES, "Bottom"}
	};

	/**
	 * The property groups set their enumerations to a default choice by its name; where the
	 * choices of the enumeration are not known by name the property stays without a value, and
	 * the chart (DSChartPropertiesLoader) reads a number from each. Such a property gets the code
	 * of its default choice: the place of the name in the chart's list of choices, as the chart
	 * reads the code.
	 */
	protected void setDefaultChoiceCodes() {
		Enumeration e = getProperties().elements();
		while (e.hasMoreElements()) {
			Object p = e.nextElement();
			if (!(p instanceof JetEnumeration) || ((JetEnumeration) p).getObject() != null)
				continue;
			String name = ((JetEnumeration) p).getName();
			for (int i = 0; name != null && i < DEFAULT_CHOICES.length; i++) {
				if (!name.endsWith((String) DEFAULT_CHOICES[i][0]))
					continue;
				String[] names = (String[]) DEFAULT_CHOICES[i][1];
				int code = names == null ? 0 : java.util.Arrays.asList(names).indexOf(DEFAULT_CHOICES[i][2]);
				((JetEnumeration) p).set(new Integer(code));
				break;
			}
		}
	}
}
