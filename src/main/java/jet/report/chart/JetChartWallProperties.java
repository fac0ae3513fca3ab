/*
 * Keeps a chart wall's border pen, main fill and bound fill as owner properties under the wall
 * prefix. getWallProperties and setWallProperties copy these to and from a ChartWallProperties,
 * using Pattern1 for the fill and Pattern2 for the bound fill.
 */
package jet.report.chart;

import chart.properties.ChartWallProperties;

import jet.controls.JetObject;

public class JetChartWallProperties extends JetChartGroupedProperties{
	public JetChartPenStyle borderPen;
	public JetChartFillPattern fillPattern;
	public JetChartFillPattern boundFillPattern;
	
	JetChartWallProperties(JetObject owner, String prefix){
		super(owner, prefix);
		prefix = this.prefix;
		borderPen = new JetChartPenStyle(owner, prefix + "Border");
		fillPattern = new JetChartFillPattern(owner, prefix + "Fill");
		boundFillPattern = new JetChartFillPattern(owner, prefix + "BoundFill", false);
	}
	
	public void addToGroup(String group){
		// A null group registers nothing.
		if(group != null){
			borderPen.addToGroup(group);
			fillPattern.addToGroup(group);
			// A group named "Floor", in any letter case, leaves out the bound fill; other groups
			// get the bound fill without its image properties.
			if(!group.equalsIgnoreCase("Floor"))
				boundFillPattern.addToGroupExceptImage(group);
		}
	}
	
	public String getGroupName(){
		return  "Wall";
	}
	
	public ChartWallProperties getWallProperties(){
		ChartWallProperties wallProperties = new ChartWallProperties();
		wallProperties.setBorder(borderPen.getChartPenStyle());
		wallProperties.setPattern1(fillPattern.getChartFillPattern());
		wallProperties.setPattern2(boundFillPattern.getChartFillPattern());
		return wallProperties;
	}
	
	public void setWallProperties(ChartWallProperties wallProperties){
		borderPen.setChartPenStyle(wallProperties.getBorder());
		fillPattern.setChartFillPattern(wallProperties.getPattern1());
		boundFillPattern.setChartFillPattern(wallProperties.getPattern2());
	}
}
