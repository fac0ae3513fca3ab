/*
 * Keeps a chart's numeric-axis settings (range, tick marks, increment, label start and label
 * position) as named properties of the owner object, each name built from the axis prefix. The
 * constructor creates and registers the properties, and addToGroup or addToGroup2 places them into
 * a property group. getChartAxisProperties copies their values into a new
 * ChartNumericAxisProperties, and setChartAxisProperties copies the values back. In both
 * directions the category-axis settings inherited from the superclass are handled first.
 */
package jet.report.chart;

import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetChartNumericAxisProperties extends JetChartCategoryAxisProperties{
	public JetDoubleNumber maxValue, minValue;
	public JetNumber numOfTickMarks;
	public JetDoubleNumber increment;
	public JetDoubleNumber labelStartValue;
	public JetBoolean useLabelStartValue;
	public JetEnumeration labelPosition;
	
	JetChartNumericAxisProperties(JetObject owner, String prefix){
		super(owner, prefix);
		// The property names below are built from the prefix as the superclass stored it, not from
		// the raw argument.
		prefix = this.prefix;
		
		maxValue = new JetDoubleNumber(owner, prefix+"MaxValue", 0);
		minValue = new JetDoubleNumber(owner, prefix+"MinValue", 0);
		numOfTickMarks = new JetNumber(owner, prefix+"NumOfTickMarks", -1);
		increment = new JetDoubleNumber(owner, prefix+"Increment", -1);
		labelStartValue = new JetDoubleNumber(owner, prefix+"LabelStartValue", 0);
		useLabelStartValue = new JetBoolean(owner, prefix+"UseLabelStartValue", false);
		labelPosition = new JetEnumeration(owner, prefix+"LabelPosition");
		// The label position stores the name "outside" as code 0 and "inside" as code 1; that code
		// is what intValue hands to the chart and what setChartAxisProperties passes back as an
		// Integer.
		labelPosition.add("outside", new Integer(0));
		labelPosition.add("inside",new Integer(1));
		labelPosition.set("outside");
	}
	
	public void addToGroup(String group){
		super.addToGroup(group);
		// A null group still reaches the superclass call above, but none of this axis's own
		// properties are grouped.
		if(group != null){
			owner.addPropertyToGroup(prefix+"MaxValue", group);
			owner.addPropertyToGroup(prefix+"MinValue", group);
			owner.addPropertyToGroup(prefix+"NumOfTickMarks", group);
			owner.addPropertyToGroup(prefix+"Increment", group);
			// Only the axis whose prefix is exactly "AxisX" leaves the label start pair out of its
			// group; addToGroup2 groups all seven properties for every prefix.
			if(!prefix.equals("AxisX"))
			{
				owner.addPropertyToGroup(prefix+"UseLabelStartValue", group);
				owner.addPropertyToGroup(prefix+"LabelStartValue", group);
			}
			owner.addPropertyToGroup(prefix+"LabelPosition", group);
		}
	}
	
	public void addToGroup2(String group){
		super.addToGroup(group);
		if(group != null){
			owner.addPropertyToGroup(prefix+"MaxValue", group);
			owner.addPropertyToGroup(prefix+"MinValue", group);
			owner.addPropertyToGroup(prefix+"NumOfTickMarks", group);
			owner.addPropertyToGroup(prefix+"Increment", group);
			owner.addPropertyToGroup(prefix+"UseLabelStartValue", group);
			owner.addPropertyToGroup(prefix+"LabelStartValue", group);
			owner.addPropertyToGroup(prefix+"LabelPosition", group);
		}
	}
	
	public ChartAxisProperties getChartAxisProperties(){
		ChartNumericAxisProperties axisProperties = new ChartNumericAxisProperties();
		// Fills the inherited category-axis fields on the same object before the numeric fields
		// are set.
		super.toChartAxisProperties(axisProperties);
		
		axisProperties.setMaxValue(maxValue.doubleValue());
		axisProperties.setMinValue(minValue.doubleValue());
		axisProperties.setNumOfTickMarks(numOfTickMarks.intValue());
		axisProperties.setAxisIncrement(increment.doubleValue());
		axisProperties.setLabelStartValue(labelStartValue.doubleValue());
		axisProperties.setUseLabelStartValue(useLabelStartValue.booleanValue());
		axisProperties.setLabelPosition(labelPosition.intValue());
		return axisProperties;
	}
	
	public void setChartAxisProperties(ChartAxisProperties pros){
		super.fromChartAxisProperties(pros);
		// For any other ChartAxisProperties subtype, only the inherited fields are copied, and the
		// numeric properties keep their current values.
		if(pros instanceof ChartNumericAxisProperties){
			ChartNumericAxisProperties axisProps = (ChartNumericAxisProperties)pros;
			maxValue.set(axisProps.getMaxValue());
			minValue.set(axisProps.getMinValue());
			numOfTickMarks.set(axisProps.getNumOfTickMarks());
			increment.set(axisProps.getAxisIncrement());
			labelStartValue.set(axisProps.getLabelStartValue());
			useLabelStartValue.set(axisProps.isUseLabelStartValue());
			labelPosition.set(new Integer(axisProps.getLabelPosition()));
		}
	}
}
