/*
 * Keeps a chart pen (dash style, color, transparency, width, end caps, line joints, outline and
 * variable dash) as owner properties named under prefix+"Pen". getChartPenStyle converts these
 * values into a ChartPenStyle. setChartPenStyle reads one back, turning the chart's integer codes
 * into choice names through the lookup tables in JetChartPropertyValues. Transparency is kept as a
 * percentage on this side and as a 0 to 1 alpha value on the chart side.
 */
package jet.report.chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

public class JetChartPenStyle extends JetChartElement{
	public JetEnumeration style;
	public JetColor color;
	public JetUnitNumber thickness;
	public JetEnumeration endCaps;
	public JetEnumeration lineJoint;
	public JetBoolean outlined;
	public JetBoolean variabledDash;
	public JetNumber transparency;
	
	public JetChartPenStyle(JetObject owner, String prefix){
		super(owner, prefix+"Pen");
		prefix = this.prefix;
		
		style = new JetEnumeration(owner, prefix+"Style",18);
		color = new JetColor(owner, prefix+"Color", Color.black, true);
		thickness = new JetUnitNumber(owner,prefix+"Thickness", JRObjectTemplate.convertSize(1));
		endCaps = new JetEnumeration(owner, prefix+"EndCaps", 14);
		lineJoint = new JetEnumeration(owner, prefix+"LineJoint", 57);
		outlined = new JetBoolean(owner, prefix+"Outlined", false);
		variabledDash = new JetBoolean(owner, prefix+"VariabledDash", false);
		transparency = new JetNumber(owner, prefix+"Transparency", 0);
		
		// The enumerations take their defaults by choice name, so each name must be one of that
		// enumeration's choices.
		style.set("Solid Line");
		endCaps.set("Square");
		lineJoint.set("Miter");
	}
	
	public String getGroupName(){
		return "Pen";
	}
	
	public void addToGroup(String group){
		owner.addPropertyToGroup(style.getName(), group);
		owner.addPropertyToGroup(color.getName(), group);
		owner.addPropertyToGroup(transparency.getName(), group);
		owner.addPropertyToGroup(thickness.getName(), group);
		owner.addPropertyToGroup(endCaps.getName(), group);
		owner.addPropertyToGroup(lineJoint.getName(), group);
		owner.addPropertyToGroup(outlined.getName(), group);
		owner.addPropertyToGroup(variabledDash.getName(), group);
	}
	
	public ChartPenStyle getChartPenStyle(){
		ChartPenStyle penStyle = new ChartPenStyle();
		penStyle.setPenWidth(thickness.intValue());
		penStyle.setEndCaps(endCaps.intValue());
		penStyle.setLineJoints(lineJoint.intValue());
		penStyle.setDashPattern(style.intValue());
		penStyle.setOutlined(outlined.booleanValue());
		penStyle.setVariabledDash(variabledDash.booleanValue());
		ChartColorPattern pattern = new ChartColorPattern();
		pattern.setColor(color.get());
		// Turns the percentage into an alpha fraction; for example, 40 becomes 0.4f.
		pattern.setAlpha((float)(transparency.intValue() / 100.0f));
		penStyle.setPenColor(pattern);
		return penStyle;
	}
	
	public void setChartPenStyle(ChartPenStyle penStyle){
		// The cast drops any fractional width; for example, 1.5 is stored as 1.
		thickness.set((int)penStyle.getPenWidth());
		// The chart gives an integer code, but the enumeration is set by name, so the code is
		// first looked up in the matching table.
		endCaps.set((String)JetChartPropertyValues.PEN_ENDCAPS_INTEGERS.get(new Integer(penStyle.getEndCaps())));
		lineJoint.set((String)JetChartPropertyValues.PEN_LINEJOINT_INTEGERS.get(new Integer(penStyle.getLineJoints())));
		style.set((String)JetChartPropertyValues.PEN_STYLE_INTEGERS.get(new Integer(penStyle.getDashPattern())));
		outlined.set(penStyle.isOutlined());
		variabledDash.set(penStyle.isVariabledDash());
		color.set(penStyle.getPenColor().getColor());
		// This is the reverse of the alpha conversion in getChartPenStyle; an alpha of 0.4 is
		// stored as 40.
		transparency.set((float)(penStyle.getPenColor().getAlpha() * 100));
	}
	
	
}
