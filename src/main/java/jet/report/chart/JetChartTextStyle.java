/*
 * Keeps a chart text style as owner properties named under prefix+"Text": font, size, style,
 * rotation, shearing, underline, strikethrough, two special effects and word wrap. It also holds a
 * nested pen for the glyph outline and a fill pattern used as the font color. getChartTextStyle
 * builds a ChartTextStyle from these values and converts units on the way. setChartTextStyle does
 * the reverse, mapping the chart's integer codes back to choice names. The pen and the pattern
 * convert themselves through their own get and set methods.
 */
package jet.report.chart;

import chart.graphics.ChartTextStyle;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

public class JetChartTextStyle extends JetChartElement{
	public JetFont fontName;
	public JetUnitNumber fontSize;
	public JetFontStyle fontStyle;
	public JetChartPenStyle pen;
	public JetChartFillPattern pattern;
	public JetNumber rotation;
	public JetNumber shearing;
	public JetEnumeration underline;
	public JetEnumeration strikethrough;
	public JetEnumeration specialEffect1, specialEffect2;
	public JetBoolean wordWrap;
	
	public JetChartTextStyle(JetObject owner, String prefix){
		super(owner,prefix+"Text");
		prefix = this.prefix;
		
		fontName = new JetFont(owner, prefix+"FontName");
		fontSize = new JetUnitNumber(owner, prefix+"FontSize", JRObjectTemplate.convertSize(12));
		fontStyle = new JetFontStyle(owner, prefix+"FontStyle");
		// The nested pen gets the text prefix, so its property names extend the text names with
		// "Pen".
		pen = new JetChartPenStyle(owner, prefix);
		pattern = new JetChartFillPattern(owner, prefix, false);
		rotation = new JetNumber(owner, prefix+"Rotation");
		shearing = new JetNumber(owner, prefix+"Shearing");
		underline = new JetEnumeration(owner, prefix+"Underline", 29);
		strikethrough = new JetEnumeration(owner, prefix+"Strikethrough", 25);
		specialEffect1 = new JetEnumeration(owner, prefix+"SpecialEffect1", 22);
		specialEffect2 = new JetEnumeration(owner, prefix+"SpecialEffect2", 23);
		wordWrap = new JetBoolean(owner, prefix+"WordWrap", false);
		
		underline.set("None");
		strikethrough.set("None");
		specialEffect1.set("None");
		specialEffect2.set("None");
	}
	
	public String getGroupName(){
		return "Text";
	}
	
	public void addToGroup(String group){
		owner.addPropertyToGroup(fontName.getName(), group);
		owner.addPropertyToGroup(fontSize.getName(), group);
		owner.addPropertyToGroup(fontStyle.getName(), group);
		owner.addPropertyToGroup(rotation.getName(), group);
		owner.addPropertyToGroup(shearing.getName(), group);
		owner.addPropertyToGroup(underline.getName(), group);
		owner.addPropertyToGroup(strikethrough.getName(), group);
		owner.addPropertyToGroup(specialEffect1.getName(), group);
		owner.addPropertyToGroup(specialEffect2.getName(), group);
		owner.addPropertyToGroup(wordWrap.getName(), group);
		pen.addToGroup(group);
		// The fill pattern joins the group through addToGroupExceptImage.
		pattern.addToGroupExceptImage(group);
	}
	
	public ChartTextStyle getChartTextStyle(){
		ChartTextStyle textStyle = new ChartTextStyle();
		textStyle.setFontName(fontName.get());
		textStyle.setFontSize(fontSize.intValue());
		textStyle.setFontStyle(fontStyle.intValue());
		textStyle.setUnderline(underline.intValue());
		textStyle.setStrikethrough(strikethrough.intValue());
		// Shearing is kept as a whole percentage; for example, 25 becomes 0.25f, and intValue
		// drops any fraction first.
		textStyle.setShearing((float)(shearing.intValue() / 100.0f));
		// Degrees to radians: a rotation of 90 becomes about 1.5708.
		textStyle.setRotation((double)(rotation.doubleValue()* Math.PI / 180));
		textStyle.setFontPen(pen.getChartPenStyle());
		textStyle.setFontColor(pattern.getChartFillPattern());
		// The special effects go through JetChartPropertyValues helpers that write the code onto
		// textStyle, rather than through a single setter.
		JetChartPropertyValues.setFontSpecialEffect1(textStyle, specialEffect1.intValue());
		JetChartPropertyValues.setFontSpecialEffect2(textStyle, specialEffect2.intValue());
		textStyle.setWordWrapper(wordWrap.booleanValue());
		return textStyle;
	}
	
	public void setChartTextStyle(ChartTextStyle textStyle){
		fontName.set(textStyle.getFontName());
		fontSize.set(textStyle.getFontSize());
		fontStyle.set((String)JetChartPropertyValues.TEXT_STYLE_INTEGERS.get(new Integer(textStyle.getFontStyle())));
		underline.set((String)JetChartPropertyValues.TEXT_UNDERLINE_INTEGERS.get(new Integer(textStyle.getUnderline())));
		strikethrough.set((String)JetChartPropertyValues.TEXT_STRIKETHROUGH_INTEGERS.get(new Integer(textStyle.getStrikethrough())));
		// Reverses the percentage conversion: a shearing of 0.25 is stored as 25.
		shearing.set((float)(textStyle.getShearing() * 100));
		// Radians back to degrees: π/2 is stored as 90.
		rotation.set((double)(textStyle.getRotation() / Math.PI * 180));
		pen.setChartPenStyle(textStyle.getFontPen());
		pattern.setChartFillPattern(textStyle.getFontColor());
		specialEffect1.set(JetChartPropertyValues.getFontSpecialEffect1String(textStyle));
		specialEffect2.set(JetChartPropertyValues.getFontSpecialEffect2String(textStyle));
		wordWrap.set(textStyle.getWordWrapper());
	}
}
