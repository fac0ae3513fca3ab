/*
 * Mirrors a chart background as named report properties on an owner object: a border style, a
 * border pen, a fill pattern and four edge values, each named by the inherited prefix plus a
 * suffix. getChartBackground builds a ChartBackground from them, setChartBackground loads one
 * back, and addToGroup lists them under a property group.
 */
package jet.report.chart;

import chart.graphics.ChartBackground;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptChartBorderStyle;

public class JetChartBackground extends JetChartElement
{
	public JetRptChartBorderStyle borderStyle;
	public JetChartPenStyle borderPen;
	public JetChartFillPattern fillPattern;
	public JetNumber top,left,right,bottom;

	public JetChartBackground(JetObject _owner, String _prompt)
	{
		super(_owner, _prompt + "Background");
		// Every sub-property is registered on the owner, not on this object, so its name must stay
		// unique among the owner's properties.
		borderStyle = new JetRptChartBorderStyle(_owner, prefix + "BorderStyle");
		borderPen = new JetChartPenStyle(_owner, prefix + "Border");
		fillPattern = new JetChartFillPattern(_owner, prefix + "Fill", true);
		top = new JetNumber(_owner, prefix + "Top");
		left = new JetNumber(_owner, prefix + "Left");
		right = new JetNumber(_owner, prefix + "Right");
		bottom = new JetNumber(_owner, prefix + "Bottom");
	}

	public String getGroupName()
	{
		return "Background";
	}
	
	public void addToGroup(String _groupName)
	{
		// The pen and the fill pattern register their own properties; the plain controls are added
		// here by name.
		owner.addPropertyToGroup(borderStyle.getName(), _groupName);
		borderPen.addToGroup(_groupName);
		fillPattern.addToGroup(_groupName);
		owner.addPropertyToGroup(top.getName(), _groupName);
		owner.addPropertyToGroup(left.getName(), _groupName);
		owner.addPropertyToGroup(right.getName(), _groupName);
		owner.addPropertyToGroup(bottom.getName(), _groupName);
	}

	public ChartBackground getChartBackground()
	{
		ChartBackground cb = new ChartBackground();
		// Border style is read as an integer to match ChartBackground's setter.
		cb.setBorderStyle(borderStyle.intValue());
		cb.setPen(borderPen.getChartPenStyle());
		cb.setPattern(fillPattern.getChartFillPattern());
		// Edges are stored as whole numbers a hundred times the chart's fraction: a stored 25
		// becomes 0.25f.
		cb.setTop(top.intValue() / 100f);
		cb.setLeft(left.intValue() / 100f);
		cb.setRight(right.intValue() / 100f);
		cb.setBottom(bottom.intValue() / 100f);
		return cb;
	}
	
	public void setChartBackground(ChartBackground cb)
	{
		// The chart's integer border style is turned back into its name through the lookup table
		// before it is stored.
		borderStyle.set((String) JetChartPropertyValues.BACKGROUND_BORDERSTYLE_INTEGERS.get(new Integer(cb.getBorderStyle())));
		borderPen.setChartPenStyle(cb.getPen());
		fillPattern.setChartFillPattern(cb.getPattern());
		// This is the inverse of the division above, so 0.25f is stored as 25.0.
		top.set(cb.getTop() * 100f);
		left.set(cb.getLeft() * 100f);
		right.set(cb.getRight() * 100f);
		bottom.set(cb.getBottom() * 100f);
	}
}
