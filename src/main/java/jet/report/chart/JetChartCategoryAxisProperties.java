/*
 * Keeps one chart axis's settings as named properties on an owner object: pens, grid and tick-mark
 * options, label style and layout, and placement. The constructor creates each property with its
 * default value. addToGroup lists every property under a property group. getChartAxisProperties
 * and setChartAxisProperties copy values to or from a ChartAxisProperties. The copies go through
 * protected methods, which a subclass can override.
 */
package jet.report.chart;

import chart.properties.ChartAxisProperties;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

public class JetChartCategoryAxisProperties extends JetChartGroupedProperties
{
	public JetChartPenStyle axisPen;
	public JetBoolean showGrid;
	public JetChartPenStyle gridPen;
	public JetBoolean showTickMarkLabels;
	public JetChartPenStyle tickMarkPen;
	public JetEnumeration tickMarkType;
	public JetUnitNumber tickMarkLength;
	public JetEnumeration minorTickMarkType;
	public JetUnitNumber minorTickMarkLength;
	public JetChartTextStyle labelTextStyle;
	public JetNumber labelEveryNTickMarks;
	public JetNumber numOfLabels;
	public JetBoolean isBestEffort;
	public JetUnitNumber labelAxisGap;
	public JetEnumeration placement;
	public JetBoolean labelFontAutomaticOrientation;
	public JetBoolean showLabelTips;
	public JetEnumeration labelPosition;
	
	/**
	 * The prompt is placed after "Axis", so the prompts for two axes give two different name
	 * prefixes.
	 */
	JetChartCategoryAxisProperties(JetObject _owner, String _prompt)
	{
		super(_owner, "Axis" + _prompt);
		
		// The axis pen takes the bare prefix, while the grid and tick-mark pens add their own
		// suffixes to keep their names apart.
		axisPen = new JetChartPenStyle(_owner, prefix); 
		showGrid = new JetBoolean(_owner, prefix + "ShowGrid", false);
		gridPen = new JetChartPenStyle(_owner, prefix + "Grid");
		showTickMarkLabels = new JetBoolean(_owner, prefix + "ShowTickMarkLabels", true);
		tickMarkPen = new JetChartPenStyle(_owner, prefix + "TickMark");
		// The numeric argument comes from the enumeration's constructor, and the default choice is
		// set by name further down.
		tickMarkType = new JetEnumeration(_owner ,prefix + "TickMarkType", 
				97);
		tickMarkLength = new JetUnitNumber(_owner, prefix + "TickMarkLength", 
				JRObjectTemplate.convertSize(5));
		minorTickMarkType = new JetEnumeration(_owner ,prefix + "MinorTickMarkType", 
				97);
		minorTickMarkLength= new JetUnitNumber(_owner, prefix + "MinorTickMarkLength", 
				JRObjectTemplate.convertSize(3));
		labelTextStyle = new JetChartTextStyle(_owner, prefix + "Label");
		labelEveryNTickMarks = new JetNumber(_owner, prefix + "LabelEveryNTickMarks", 1);
		// The default of -1 is passed through unchanged to setNumOfLabels.
		numOfLabels = new JetNumber(_owner, prefix + "NumOfLabels", -1);
		isBestEffort = new JetBoolean(_owner, prefix + "IsBestEffort", true);
		labelAxisGap = new JetUnitNumber(_owner, prefix + "LabelAxisGap", 
				JRObjectTemplate.convertSize(5));
		placement = new JetEnumeration(_owner, prefix + "Placement", 
				19);
		// These defaults are set by name after all three enumerations exist, so each name must be
		// one those enumerations accept.
		tickMarkType.set("Outside");
		minorTickMarkType.set("None");
		placement.set("Bottom");
		
		labelFontAutomaticOrientation = new JetBoolean(_owner,
				prefix + "LabelFontAutomaticOrientation", true);
		showLabelTips = new JetBoolean(_owner,
				prefix + "ShowLabelTips", true);
		// Unlike the other enumerations, this one is built empty and gets its two choices here.
		// The choices must be added before set("outside") picks one.
		labelPosition = new JetEnumeration(_owner, prefix + "LabelPosition");
		labelPosition.add("outside", new Integer(0));
		labelPosition.add("inside", new Integer(1));
		labelPosition.set("outside");
	}
	
	public String getGroupName()
	{
		return "Axis";
	}
	
	public void addToGroup(String _groupName)
	{
		// A null group name registers nothing.
		if(_groupName != null)
		{
			axisPen.addToGroup(_groupName);
			// Names are rebuilt from prefix and suffix here, so each suffix must match the one
			// used in the constructor, or a name with no property behind it is grouped.
			owner.addPropertyToGroup(prefix + "ShowGrid", _groupName);
			gridPen.addToGroup(_groupName);
			owner.addPropertyToGroup(prefix + "ShowTickMarkLabels", _groupName);
			tickMarkPen.addToGroup(_groupName);
			owner.addPropertyToGroup(prefix + "TickMarkType", _groupName);
			owner.addPropertyToGroup(prefix + "TickMarkLength", _groupName);
			owner.addPropertyToGroup(prefix + "MinorTickMarkType", _groupName);
			owner.addPropertyToGroup(prefix + "MinorTickMarkLength", _groupName);
			labelTextStyle.addToGroup(_groupName);
			owner.addPropertyToGroup(prefix + "LabelEveryNTickMarks", _groupName);
			owner.addPropertyToGroup(prefix + "NumOfLabels", _groupName);
			owner.addPropertyToGroup(prefix + "IsBestEffort", _groupName);
			owner.addPropertyToGroup(prefix + "LabelAxisGap", _groupName);
			owner.addPropertyToGroup(prefix + "Placement", _groupName);
			owner.addPropertyToGroup(prefix + "LabelPosition", _groupName);
			owner.addPropertyToGroup(prefix + "LabelFontAutomaticOrientation", _groupName);
			owner.addPropertyToGroup(prefix + "ShowLabelTips", _groupName);
		}
	}

	/**
	 * Each call returns a new ChartAxisProperties that is filled from the current values.
	 */
	public ChartAxisProperties getChartAxisProperties()
	{
		ChartAxisProperties props = new ChartAxisProperties();
		
		toChartAxisProperties(props);
		return props;
	}
	
	protected void toChartAxisProperties(ChartAxisProperties cap)
	{
		cap.setAxisPen(axisPen.getChartPenStyle());
		cap.setShowGrid(showGrid.booleanValue());
		cap.setGridPen(gridPen.getChartPenStyle());
		cap.setShowTickMarkLabels(showTickMarkLabels.booleanValue());
		cap.setTickMarkPen(tickMarkPen.getChartPenStyle());
		// Enumerations are passed as their integer values and lengths as integers, both of the
		// kind ChartAxisProperties expects.
		cap.setTickMarkType(tickMarkType.intValue());
		cap.setTickMarkLength(tickMarkLength.intValue());
		cap.setMinorTickMarkType(minorTickMarkType.intValue());
		cap.setMinorTickMarkLength(minorTickMarkLength.intValue());
		cap.setLabelTextStyle(labelTextStyle.getChartTextStyle());
		cap.setLabelEveryNTickMarks(labelEveryNTickMarks.intValue());
		cap.setNumOfLabels(numOfLabels.intValue());
		cap.setBestEffort(isBestEffort.booleanValue());
		cap.setLabelAxisGap(labelAxisGap.intValue());
		cap.setPlacement(placement.intValue());
		cap.setLabelFontAutomaticOrientation(labelFontAutomaticOrientation.booleanValue());
		cap.setShowLabelTips(showLabelTips.booleanValue());
		cap.setLabelPosition(labelPosition.intValue());
	}
	
	public void setChartAxisProperties(ChartAxisProperties cap)
	{
		fromChartAxisProperties(cap);
	}
	
	protected void fromChartAxisProperties(ChartAxisProperties cap)
	{
		axisPen.setChartPenStyle(cap.getAxisPen());
		showGrid.set(cap.isShowGrid());
		gridPen.setChartPenStyle(cap.getGridPen());
		showTickMarkLabels.set(cap.isShowTickMarkLabels());
		tickMarkPen.setChartPenStyle(cap.getTickMarkPen());
		// The chart's integer tick-mark type is turned back into its name through the lookup
		// table. The minor type and placement work the same way.
		tickMarkType.set((String) JetChartPropertyValues.AXIS_TICKMARKTYPE_INTEGERS.get(new Integer(cap.getTickMarkType())));
		// The cast to int drops any fraction, so a length of 5.7 is stored as 5.
		tickMarkLength.set((int)cap.getTickMarkLength());
		minorTickMarkType.set((String) JetChartPropertyValues.AXIS_TICKMARKTYPE_INTEGERS.get(new Integer(cap.getMinorTickMarkType())));
		minorTickMarkLength.set((int)cap.getMinorTickMarkLength());
		labelTextStyle.setChartTextStyle(cap.getLabelTextStyle());
		labelEveryNTickMarks.set(cap.getLabelEveryNTickMarks());
		numOfLabels.set(cap.getNumOfLabels());
		isBestEffort.set(cap.isBestEffort());
		labelAxisGap.set((int)cap.getLabelAxisGap());
		placement.set((String) JetChartPropertyValues.AXIS_PLACEMENT_INTEGERS.get(new Integer(cap.getPlacement())));
		labelFontAutomaticOrientation.set(cap.IsLabelFontAutomaticOrientation());
		showLabelTips.set(cap.IsShowLabelTips());
		// Label position is set from its Integer value directly, with no name lookup, because its
		// choices were added with Integer values 0 and 1.
		labelPosition.set(new Integer(cap.getLabelPosition()));
	}
}
