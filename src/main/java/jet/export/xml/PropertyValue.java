/*
 * Holds a static table, enumPropNames, that ties each enumerated property name to an enumeration
 * type name and to the ordered array of value names that property accepts, plus helpers that read
 * it and helpers that describe report objects by their numeric type code. Every table lookup goes
 * through findEnumIndex, which scans rows in order and, for the shared names Type and BorderStyle,
 * moves to a neighbouring row chosen by the object type code. getInterValue turns a value name
 * into an internal value, usually the name's position in its array but remapped for several
 * properties, while getEnumNames and getEnumTypeName return a row's array or type name.
 * getCatalogName, getTypeName and hasCatalog classify type codes by their bits or exact value.
 * getProperties, checkProperties and getPrimProperties strip keys from property tables.
 */
package jet.export.xml;

import chart.data.ChartTypeInfo;
import chart.data.ChartTypeInfoVersion2;

import guitools.toolkit.Unit;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;

/**
 *  This class maintains a reference table and has some getter method to return the value according to the given name, which is all the enumeration object needed.
 */
public class PropertyValue
{
	/**
	 * Horizontal and vertical alignment share this one seven-entry array, built from horizontal
	 * names 2, 0, 1, 3 and then vertical names 2, 0, 1 of EnumerationConstant. Both the
	 * HorizontalAlignment and VerticalAlignment rows point here, so getInterValue returns the
	 * position in this combined array: a horizontal value yields 0 to 3 and a vertical value 4 to
	 * 6, not its index in the EnumerationConstant arrays.
	 */
	private static final String[] ALIGNMENT_HOR_STR_NAMES = new String[]{ 
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2],
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0],
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1],
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[3],
		EnumerationConstant.ALIGNMENT_VER_STR_NAMES[2],
		EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0],
		EnumerationConstant.ALIGNMENT_VER_STR_NAMES[1]
		};
	/**
	 * The fields that alias EnumerationConstant arrays hold the same array objects, so their order
	 * is set by EnumerationConstant and a value converts to its index there.
	 */
	private static final String[] scalingModeNames = EnumerationConstant.SCALING_MODE_STRNAME;
	private static final String[] imageButtonTypeNames = EnumerationConstant.BUTTON_TYPE_NAME;
	private static final String[] pageModeNames = EnumerationConstant.PAGEMODE;
	private static final String[] popUpWindowNames = EnumerationConstant.POPUP_WINDOW;
	private static final String[] selectTypeNames = EnumerationConstant.SELECTTYPE_STR_NAMES;
	private static final String[] formMethodNames = EnumerationConstant.FORM_METHOD;
	private static final String[] formTargetNames = EnumerationConstant.FORM_TARGET;
	private static final String[] flowPositionNames = EnumerationConstant.FLOW_POSITION;
	private static final String[] displayNames = EnumerationConstant.FLOW_DISPLAY;
	private static final String[] floatNames = EnumerationConstant.FLOW_FLOAT;
	private static final String[] clearNames = EnumerationConstant.FLOW_CLEAR;
	private static final String[] directionNames = EnumerationConstant.FLOW_DIRECTION;
	private static final String[] tabAlignNames = EnumerationConstant.TAB_ALIGN_NAME;
	private static final String[] tabLeaderNames = EnumerationConstant.TAB_LEADER_NAME;
	private static final String[] underlineStyleNames = EnumerationConstant.UNDERLINE_STYLE_NAME;
	private static final String[] strikeoutStyleNames = EnumerationConstant.STRIKETHROUGH_NAME;
	private static final String[] textFieldTypeNames = EnumerationConstant.TEXTFIELD_TYPE_NAME;
	private static final String[] supersubScriptNames = EnumerationConstant.SUPERSUBSCRIPT_NAME;
	private static final String[] chartDisplayNames = new String[]{"Clustered Bar 2-D","Stacked Bar 2-D","100% Stacked Bar 2-D","Clustered Bar 3-D","Stacked Bar 3-D","100% Stacked Bar 3-D","Bar 3-D","Clustered Bench 2-D","Stacked Bench 2-D","100% Stacked Bench 2-D","Clustered Bench 3-D","Stacked Bench 3-D","100% Stacked Bench 3-D","Bench 3-D","Line 2-D","Stacked Line 2-D","100% Stacked Line 2-D","Line 3-D","Area 2-D","Stacked Area 2-D","100% Stacked Area 2-D","Area 3-D","Stacked Area 3-D","100% Stacked Area 3-D","Clustered Pie","Radar 2-D","Gauge Dial 2-D","Gauge Bar 2-D","Gauge Bubble 2-D","Surface 3-D","Scatter 2-D", "Scatter Straight Line 2-D", "Scatter Curved Line 2-D", "Bubble 2-D", "High-Low 2-D", "High-Low-Close 2-D", "Open-High-Low-Close 2-D"};
	private static final String[] systemFieldTypeNames = new String[]{"Value","CategoryName","SeriesName"};	
	/**
	 * Positions are the converted values, so None becomes 0, Bar_InSideCenter 4 and Pie_BestFit
	 * 14.
	 */
	private static final String[] valueLabelPositionNames = new String[]{"None","All_AutoFit","Bar_OutSideTop","Bar_InSideTop","Bar_InSideCenter","Bar_InSideBottom","Line_TopCenter","Line_TopLeft","Line_TopRight","Line_BottomLeft","Line_BottomCenter","Line_BottomRight","Pie_Sticker","Pie_SlimLeg","Pie_BestFit"};
	private static final String[] fitCenterNames = new String[]{"FitSize","Center"};
	/**
	 * The leading empty entry shifts real names up by one, so FirstLine converts to 1 and
	 * NonSelected to 4; layoutPolicyNames, spacingNames and rankTypeNames below use the same
	 * offset.
	 */
	private static final String[] selectedLineNames = new String[]{"","FirstLine","LastLine","MiddleLine","NonSelected"};
	private static final String[] layoutPolicyNames = new String[]{"","cutRedundant","putRedundantNewLine","newLineAndCutRedundant","newLineAndPutRedundantNextLine"};
	/**
	 * Padding keeps each name at a fixed number because getInterValue returns the array index for
	 * this property: Left is 1, Centered 2, Right 3 and Justified 10.
	 */
	private static final String[] paraAlignmentNames = new String[]{"","Left","Centered","Right","","","","","","","Justified"};
	private static final String[] spacingNames = new String[]{"","Single","Double","Multiple"};
	/**
	 * With an empty array, as here and in rankPatternNames and radioBtnStyleNames, getInterValue
	 * has nothing to match, so every value of chkboxStyle, PatternType or radioBtnStyle converts
	 * to null.
	 */
	private static final String[] chkboxStyleNames = new String[0];
	private static final String[] rankTypeNames = new String[]{"","pentacle","rotundity","square"};
	private static final String[] rankPatternNames = new String[0];
	private static final String[] radioBtnStyleNames = new String[0];
	/**
	 * Values convert to their positions, so Code 128A is 0 and Code 128Auto is 3.
	 */
	private static final String[] bar128TypeNames = new String[]{"Code 128A","Code 128B","Code 128C","Code 128Auto"};
	private static final String[] symbologyNames = new String[]{"UPC A","UPC E","EAN 13","EAN 8","Code 39","Code 128","Codabar","Code 128A","Code 128B","Code 128C"};
	private static final String[] scaleModeNames = new String[]{"Mils(0.001 inch)","Metric(0.01 millimeter)","Points(1/72 inch)"};
	/**
	 * Because of the empty first entry LeftTop sits at 1 and JustifyBottom at 12; getAlignmentName
	 * reads the same positions.
	 */
	private static final String[] alignmentNames = new String[]{"","LeftTop","CenterTop","RightTop","LeftCenter","CenterCenter","RightCenter","LeftBottom","CenterBottom","RightBottom","JustifyTop","JustifyCenter","JustifyBottom"};
	private static final String[] charBorderNames = new String[]{"None","Lined","Raised","Recess","Shadow"};
	/**
	 * Positions here are tied to the PrimaryType switch in getInterValue, 38 names for cases 0 to
	 * 37, so inserting or reordering a name shifts which ChartTypeInfo.BUILTINTYPES cell every
	 * later name maps to.
	 */
	private static final String[] primaryChartTypeNames = new String[]{"2DBarSideBySide","2DBarStack","2DBarPercent","3DBarSideBySide","3DBarStack","3DBarPercent","3DBarArray","2DBenchSideBySide","2DBenchStack","2DBenchPercent","3DBenchSideBySide","3DBenchStack","3DBenchPercent","3DBenchArray","2DLineArray","2DLineStack","2DLinePercent","3DLineArray","2DAreaArray","2DAreaStack","2DAreaPercent","3DAreaArray","3DAreaStack","3DAreaPercent","2DPieSideBySide","3DPieSideBySide","2DRadar","2DGaugeDial","2DGaugeBar","2DGaugeBall","3DSurface", "2DScatterArray", "2DScatterStack", "2DScatterSideBySide", "2DBubble", "2DHigh_LowStock", "2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock"};				
	/**
	 * The Type row chosen for chart objects points here; its 43 names line up with cases 0 to 42
	 * of the Type switch in getInterValue, which reads ChartTypeInfoVersion2.BUILTINTYPES, so the
	 * two must change together.
	 */
	private static final String[] oldChartTypeNames = new String[]{"2DBarSideBySide","2DBarStack","2DBarPercent","3DBarSideBySide","3DBarStack","3DBarPercent","3DBarArray","2DBenchSideBySide","2DBenchStack","2DBenchPercent","3DBenchSideBySide","3DBenchStack","3DBenchPercent","3DBenchArray","2DLineArray","2DLineStack","2DLinePercent","3DLineArray","2DAreaArray","2DAreaStack","2DAreaPercent","3DAreaArray","3DAreaStack","3DAreaPercent","2DPieSideBySide","3DPieSideBySide", "2DBarSideBySide-LineArray2Y","2DBarStack-LineArray2Y","2DBarPercent-LineArray2Y","2DBarSideBySide-LineStack2Y","2DBarStack-LineStack2Y","2DBarPercent-LineStack2Y","2DLineArray-LineArray2Y","2DBarSideBySide-AreaStack2Y","2DBarStack-AreaStack2Y","2DBarPercent-AreaStack2Y","2DHigh_Low_CloseStock","2DOpen_High_Low_CloseStock","2DRadar", "2DScatterArray", "2DScatterStack", "2DScatterSideBySide", "2DBubble"};				
	/**
	 * These 24 names repeat the first 24 of primaryChartTypeNames, and the SecondType switch maps
	 * them to the same ChartTypeInfo.BUILTINTYPES cells as PrimaryType does.
	 */
	private static final String[] secondChartTypeNames = new String[]{"2DBarSideBySide","2DBarStack","2DBarPercent","3DBarSideBySide","3DBarStack","3DBarPercent","3DBarArray","2DBenchSideBySide","2DBenchStack","2DBenchPercent","3DBenchSideBySide","3DBenchStack","3DBenchPercent","3DBenchArray","2DLineArray","2DLineStack","2DLinePercent","3DLineArray","2DAreaArray","2DAreaStack","2DAreaPercent","3DAreaArray","3DAreaStack","3DAreaPercent"};
	/**
	 * Position here picks the direction string returned by getInterValue: HeadNote gives North,
	 * FootNote South and LeftNote West.
	 */
	private static final String[] labelLocationNames = new String[]{"HeadNote","FootNote","LeftNote"};
	private static final String[] chartLabelNames = new String[]{"Intact","Percent","None"};
	
	/**
	 * Package-visible rather than private; getFieldTypeName reads it by index and blanks out
	 * separator entries.
	 */
	static final String[] fieldTypeNames = EnumerationConstant.SYSTEM_FIELD_TYPE;
	/**
	 * One order serves the border-*-style, BorderStyle, TopLine to RightLine and BoundaryStyle
	 * rows and also getBorderStyleName, so None is 0 and Double 5 everywhere.
	 */
	private static final String[] borderStyleNames = new String[]{"None","Solid","Dashed","Dotted","Dashdot","Double"};		
	/**
	 * Read by the PatternStyle row and getPatternStyleName; the FillPattern rows use fillTypeNames
	 * instead.
	 */
	private static final String[] fillPatternNames = new String[]{"None","Percent50","Horizontal","Vertical","Hatch","Slash"};
	private static final String[] recordLocationNames = new String[]{"Default","Page Header","Page Footer"};
	/**
	 * SolidLine is at 1 after the empty entry, the same index getLineStyleName expects.
	 */
	private static final String[] lineStyleNames = new String[]{"","SolidLine","DashLine","DotLine","DashDotLine"};
	private static final String[] mediaTypeNames =EnumerationConstant.MEDIA_TYPE_NAME;
	private static final String[] styleStatusNames = new String[]{"Fixed","Increasable"};
	private static final String[] attachedBorderNames = new String[]{"Top","Bottom","Left","Right"};
	/**
	 * Order must match the legendAnchor switch in getInterValue, which swaps each position for a
	 * fixed code, for example South at 6 becomes 32.
	 */
	private static final String[] legendAnchorNames = new String[]{"Northeast", "North", "Northwest", "East", "West", "Southeast",  "South", "Southwest"};
	private static final String[] encodingNames = new String[]{"Auto","Yes","No"};
	/**
	 * getInterValue converts Default to 0, Read Only to 1 and Read Write to 0 as well.
	 */
	private static final String[] readOnlyNames = new String[]{ "Default", "Read Only", "Read Write"};
	private static final String[] extraNamePatternNames = new String[]{ "Default(JDBC)", "User Defined" };
	/**
	 * Each name converts to its own position, 0 to 5, through the TransactionIsolation switch.
	 */
	private static final String[] transactionIsolationNames = new String[]{ "Default", "None", "Read uncommitted", "Read committed", "Repeatable read", "Serializable"};
	private static final String[] qualifiedNamePatternNames = new String[]{"Unqualified", "2Part", "3Part"};
	/**
	 * getInterValue converts these to 1, 2, 4 and 8, one bit per position, so Synonym becomes 8.
	 */
	private static final String[] tableTypeNames = new String[]{"Table", "View", "Alias", "Synonym"};	
	private static final String[] increaseOrientationNames = new String[]{"Vertical", "Horizontal"};
	private static final String[] labelPositionNames = new String[]{"Sticker", "SlimLeg", "BestFit"};
	private static final String[] sortNames = new String[]{"None", "Ascent", "Descent"};
	private static final String[] penStyleNames = new String[]{"Solid Line", "Dotted", "Dashed", "Long Dashed", "Dash-Dotted", "2Dots,3Dashes", "Fine Dotted", "Line Dots", "2Dots,2Dashes", "Invisible"};
	private static final String[] endCapsNames = new String[]{"Butt", "Round", "Square"};
	/**
	 * Shared by every FillPattern row; None converts to 0 and Image to 4.
	 */
	private static final String[] fillTypeNames = new String[]{"None","Color","Texture","Gradient","Image"};
	/**
	 * None is the last entry, at 11, so it does not convert to 0 like most None names.
	 */
	private static final String[] textureStyleNames = new String[]{"Small Dot", "Big Dot", "Horizontal Line", "Vertical Line", "Grid",  "Diagonal Up", "Diagonal Down", "Diamond Grid", "Triangle", "Raised Rectangle", "Blurred Diamond", "None"};
	private static final String[] gradientStyleNames = new String[]{"Linear", "Cyclic Linear", "Square Radial", "Round Radial"};
	private static final String[] floorGradientStyleNames = new String[]{"Linear", "Cyclic Linear"};
	private static final String[] imageLayoutNames = new String[]{"Tile", "Center", "Scaled"};
	private static final String[] modeNames = new String[]{"Rotation", "Resizing"};
	private static final String[] jointNames = new String[]{ "Miter", "Round", "Bevel"};
	/**
	 * Outside appears at positions 1 and 4; the scan in getInterValue stops at the first
	 * case-insensitive match, so an Outside value converts to 1.
	 */
	private static final String[] tickMarkNames = new String[]{"None", "Outside", "Inside", "Cross", "Outside"};
	private static final String[] underlineNames = new String[]{ "None", "Single", "Single Lower", "Bold Line", "Bold Lower", "Double Lines", "Bold Double", "Patterned Line", "Bold patterned"};
	private static final String[] strikeThroughNames = new String[]{ "None", "Thin Line", "Bold Line", "Double Lines"};
	private static final String[] specialEffect1Names = new String[]{ "None", "Embossed", "Engraved", "Shadowed", "Outlined", "Shadowed & Outlined"};
	private static final String[] specialEffect2Names = new String[]{ "None", "Superscript", "Subscript"};
	private static final String[] layoutNames = new String[]{"Auto", "Top", "Right", "Bottom", "Left"};
	private static final String[] textAlignmentNames = EnumerationConstant.TEXT_ALIGNMENT;
	private static final String[] iconAlignmentNames = new String[]{"Left-Top","Left-Center","Left-Bottom","Bottom-Center","Bottom-Right","Right-Center","Right-Top","Top-Center"}; 
	private static final String[] iconStyleNames = new String[]{"Rectangle", "Diamond", "TriangleUp", "TriangleDown", "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2", "No Icon"};
	private static final String[] seriesIconStyleNames = new String[]{"Rectangle", "Diamond", "TriangleUp", "TriangleDown", "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2"};
	/**
	 * Order must match the FontStyle switch, which keeps positions 0 to 3 unchanged for FontStyle
	 * and the Axis font style properties.
	 */
	private static final String[] fontStyleNames = new String[]{ "Plain","Bold","Italic","Bold Italic"};
	private static final String[] lineNodeStyleNames = new String[]{ "Rectangle", "Diamond", "TriangleUp", "TriangleDown","TriangleLeft","TriangleRight","Circle","Cross1","Cross2", "None", "Star1", "Star2"};
	private static final String[] axisPlacementNames = new String[]{"Origin","Bottom"};
	private static final String[] dataFilterNames = new String[]{"AxisDataFilter","LegendDataFilter"};
	private static final String[] iconImageLayoutNames = new String[]{"Tile"};
	private static final String[] radarArrowStyleNames = new String[]{"Arrow1","Arrow2","Arrow3"};
	private static final String[] gaugeDialLineArrowStyleNames = new String[]{"Arrow1","Arrow2","Arrow3"};
	private static final String[] meanLineTypeNames = new String[]{"None","Line","Curve1","Curve2"};
	private static final String[] thresholdLineStyleNames = new String[]{"Style1","Style2"};
	private static final String[] altContentTypeNames = new String[]{"Name", "Value", "Customized"};
	private static final String[] areaTypeNames = new String[]{ "Default", "Rectangle", "Circle", "Polygon" };
	private static final String[] inputTypeNames = new String[]{ "Text", "Password", "CheckBox", "Radio", "Hidden", "Button" };
	/**
	 * Gaps keep IN at 1, INOUT at 2 and OUT at 4, the numbers getInterValue returns for the
	 * ProcedureParameterType row.
	 */
	private static final String[] procedureParameterTypeNames = new String[]{ "", "IN", "INOUT", "", "OUT"};
	private static final String[] folderTypeNames = new String[]{ "Table", "View" };
	private static final String[] gaugeDialCurveStyleNames = new String[]{ "OutIn", "Middle", "None" };
	private static final String[] gaugeDialLineStyleNames = new String[]{ "Triangle", "Diamond", "Arrow" };
	private static final String[] staticHintTypeNames = new String[]{ "Value", "CategoryName", "SeriesName" };
	/**
	 * Operators convert to their positions, so = is 0 and != is 5.
	 */
	private static final String[] operatorNames = new String[]{ "=", ">=", ">", "<", "<=", "!=" };
	private static final String[] logicNames = new String[]{ "AND", "OR", "END" };
	private static final String[] orderNames = new String[]{ "Ascending", "Descending" };
	/**
	 * Each row is {property name, enumeration type name, value names}; findEnumIndex searches
	 * column 0 for property names or column 1 for type names, ignoring case and stopping at the
	 * first row. A property name may repeat only as a consecutive group: Type has four rows in the
	 * order AreaType, oldChartType, ProcedureParameterType, InputType and BorderStyle two,
	 * BorderType then CharBorderType, because findEnumIndex reaches the later ones by adding 1, 2
	 * or 3 to the first match. Many type names repeat, and a type lookup takes the array of the
	 * first row holding it. The PageType and Orientation arrays come from Unit once, when the
	 * class is initialised.
	 */
	public static final Object[][] enumPropNames = 
	{
		{"HorizontalAlignment","AlignmentHorVerType",PropertyValue.ALIGNMENT_HOR_STR_NAMES},
		{"VerticalAlignment","AlignmentHorVerType",PropertyValue.ALIGNMENT_HOR_STR_NAMES},
		{"ScalingMode","ScalingModeType",PropertyValue.scalingModeNames},
		{"ImgBtnType","ImgBtnTypeType",PropertyValue.imageButtonTypeNames},
		{"pageMode","PageModeType",PropertyValue.pageModeNames},
		{"PopUpNewWindow","PopUpWindowType",PropertyValue.popUpWindowNames},
		{"SelectType","SelectTypeType",PropertyValue.selectTypeNames},
		
		{"LinkURLTargetFrame","FormTargetType",PropertyValue.formTargetNames},
		{"FormMethod","FormMethodType",PropertyValue.formMethodNames},
		{"FormTarget","FormTargetType",PropertyValue.formTargetNames},
		
		{"valuelabelposition","ValueLabelPositionType",PropertyValue.valueLabelPositionNames},
		{"SelectedLine","SelectedLineType",PropertyValue.selectedLineNames},
		{"TextFieldType","TextFieldTypeType",PropertyValue.textFieldTypeNames},
		{"SupersubScript","SupersubScriptType",PropertyValue.supersubScriptNames},
		{"LayoutPolicy","LayoutPolicyType",PropertyValue.layoutPolicyNames},
		{"direction","DirectionType",PropertyValue.directionNames},
		{"paraAlignment","ParaAlignmentType",PropertyValue.paraAlignmentNames},
		{"Spacing_line","Spacing_lineType",PropertyValue.spacingNames},
		{"TAB_Alignment","TAB_AlignmentType",PropertyValue.tabAlignNames},
		{"TAB_Leader","TAB_LeaderType",PropertyValue.tabLeaderNames},
		{"UnderlineStyle","UnderlineStyleType",PropertyValue.underlineStyleNames},
		{"StrikeoutStyle","StrikeoutStyleType",PropertyValue.strikeoutStyleNames},
		{"chkboxStyle","ChkboxStyleType",PropertyValue.chkboxStyleNames},
		{"rankType","RankType",PropertyValue.rankTypeNames},
		{"PatternType","RankPatternType",PropertyValue.rankPatternNames},
		{"radioBtnStyle","RadioBtnStyleType",PropertyValue.radioBtnStyleNames},
		{"Bar128Type","Bar128Type",PropertyValue.bar128TypeNames},
		{"Symbology","SymbologyType",PropertyValue.symbologyNames},
		{"ScaleMode","ScaleModeType",PropertyValue.scaleModeNames},
		{"border-top-style","BorderType",PropertyValue.borderStyleNames},
		{"border-bottom-style","BorderType",PropertyValue.borderStyleNames},
		{"border-left-style","BorderType",PropertyValue.borderStyleNames},
		{"border-right-style","BorderType",PropertyValue.borderStyleNames},

		{"position","PositionType",PropertyValue.flowPositionNames},
		{"display","DisplayType",PropertyValue.displayNames},
		{"float","FloatType",PropertyValue.floatNames},
		{"clear","ClearType",PropertyValue.clearNames},

		{"BorderStyle","BorderType",PropertyValue.borderStyleNames},
		{"BorderStyle","CharBorderType",PropertyValue.charBorderNames},
		{"Type","AreaType",PropertyValue.areaTypeNames},
		{"Type","oldChartType",PropertyValue.oldChartTypeNames},
		{"Type","ProcedureParameterType",PropertyValue.procedureParameterTypeNames},
		{"Type","InputType",PropertyValue.inputTypeNames},
		{"PrimaryType","ChartType",PropertyValue.primaryChartTypeNames},
		{"SecondType","ChartComboType",PropertyValue.secondChartTypeNames},
		{"LabelValue","ChartLabelType",PropertyValue.chartLabelNames},
		{"LabelPosition","ChartLabelPositionType",PropertyValue.labelPositionNames},
		{"LabelLocation","LabelLocationType",PropertyValue.labelLocationNames},
		{"SortX","ChartSortType",PropertyValue.sortNames},
		{"SortZ","ChartSortType",PropertyValue.sortNames},
		{"Alignment","AlignmentType",PropertyValue.alignmentNames},
		{"PageType","PageType",Unit.getPaperNames()},
		{"Orientation","OrientationType",Unit.getOrientNames()}, 		
		{"FieldType","FieldType",PropertyValue.fieldTypeNames},
		{"RecordLocation","RecordLocationType",PropertyValue.recordLocationNames},
		{"LineStyle","LineType",PropertyValue.lineStyleNames},
		{"PatternStyle","PatternType",PropertyValue.fillPatternNames},
		{"MediaType","MediaType",PropertyValue.mediaTypeNames},
		{"styleStatues","StyleStatusType",PropertyValue.styleStatusNames},
		{"attachedBorder","AttachedBorderType",PropertyValue.attachedBorderNames},
		{"IncreaseOrientation","IncreaseOrientationType",PropertyValue.increaseOrientationNames},
		
		{"TopLine","BorderType",PropertyValue.borderStyleNames},
		{"BottomLine","BorderType",PropertyValue.borderStyleNames},
		{"LeftLine","BorderType",PropertyValue.borderStyleNames},
		{"RightLine","BorderType",PropertyValue.borderStyleNames},
		{"EncodingPattern","EncodingType",PropertyValue.encodingNames},
		{"ReadOnly","ReadOnlyType", PropertyValue.readOnlyNames },
		{"ExtraNamePattern","ExtraNamePatternType", PropertyValue.extraNamePatternNames },
		{"TransactionIsolation","TransactionIsolationType", PropertyValue.transactionIsolationNames },
		{"QualifiedNamePattern","QualifiedNamePatternType", PropertyValue.qualifiedNamePatternNames },
		{"TableType","TableType", PropertyValue.tableTypeNames },
		{"legendAnchor","LegendAnchorType", PropertyValue.legendAnchorNames },
		{"PenStyle","PenStyleType", PropertyValue.penStyleNames },			
		{"EndCaps","EndCapsType", PropertyValue.endCapsNames },
		{"FillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"TextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"GradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		{"ImageLayout","ImageLayoutType", PropertyValue.imageLayoutNames },
		{"Mode","ModeType", PropertyValue.modeNames },
		{"LineJoint","JointType", PropertyValue.jointNames },
		{"GridXLineJoint","JointType", PropertyValue.jointNames },
		{"GridYLineJoint","JointType", PropertyValue.jointNames },
		{"GridZLineJoint","JointType", PropertyValue.jointNames },	
		{"XYWallFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"XYWallTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"XYWallGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		{"YZWallFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"YZWallTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"YZWallGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		{"FloorFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"FloorTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },	
		{"TickMarkTypeX","TickMarkType", PropertyValue.tickMarkNames },	
		{"TickMarkTypeY","TickMarkType", PropertyValue.tickMarkNames },	
		{"TickMarkTypeZ","TickMarkType", PropertyValue.tickMarkNames },	
		{"AxisXPenLineJoint","JointType", PropertyValue.jointNames },
		{"TickMarkXPenLineJoint","JointType", PropertyValue.jointNames },
		{"AxisXFontUnderline","FontUnderLineType", PropertyValue.underlineNames },
		{"AxisYFontUnderline","FontUnderLineType", PropertyValue.underlineNames },
		{"AxisZFontUnderline","FontUnderLineType", PropertyValue.underlineNames },
		{"AxisXFontStrikeThrough","StrikeThroughType", PropertyValue.strikeThroughNames },
		{"AxisYFontStrikeThrough","StrikeThroughType", PropertyValue.strikeThroughNames },
		{"AxisZFontStrikeThrough","StrikeThroughType", PropertyValue.strikeThroughNames },
		{"AxisXFontSpecialEffect1","SpecialEffect1Type", PropertyValue.specialEffect1Names },
		{"AxisYFontSpecialEffect1","SpecialEffect1Type", PropertyValue.specialEffect1Names },
		{"AxisZFontSpecialEffect1","SpecialEffect1Type", PropertyValue.specialEffect1Names },
		{"AxisXFontSpecialEffect2","SpecialEffect2Type", PropertyValue.specialEffect2Names },
		{"AxisYFontSpecialEffect2","SpecialEffect2Type", PropertyValue.specialEffect2Names },
		{"AxisZFontSpecialEffect2","SpecialEffect2Type", PropertyValue.specialEffect2Names },
		{"FloorGradientStyle","FloorGradientStyleType", PropertyValue.floorGradientStyleNames },	
		{"AxisXGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },	
		{"AxisYGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },	
		{"AxisZGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },	
		{"GridXPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"GridYPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"GridZPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisXPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"TickMarkXPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisXFontPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisYPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"TickMarkYPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisYFontPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisZPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"TickMarkZPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisZFontPenStyle","PenStyleType", PropertyValue.penStyleNames },
		
		{"AxisXFontPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"AxisXPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"AxisYFontPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"AxisYPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"AxisZFontPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"AxisZPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"GridXEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"GridYEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"GridZEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"TickMarkXPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"TickMarkYPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"TickMarkZPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	

		{"AxisXFontPenLineJoint","JointType", PropertyValue.jointNames },	
		{"AxisYPenLineJoint","JointType", PropertyValue.jointNames },	
		{"TickMarkYPenLineJoint","JointType", PropertyValue.jointNames },	
		{"AxisYFontPenLineJoint","JointType", PropertyValue.jointNames },	
		{"AxisZPenLineJoint","JointType", PropertyValue.jointNames },	
		{"TickMarkZPenLineJoint","JointType", PropertyValue.jointNames },	
		{"AxisZFontPenLineJoint","JointType", PropertyValue.jointNames },	
		{"AxisXFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"AxisYFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"AxisZFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"AxisXTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"AxisYTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"AxisZTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"Layout","LayoutType", PropertyValue.layoutNames },
		{"TextAlignment","TextAlignmentType", PropertyValue.textAlignmentNames },
		{"Grp2IconStyle","IconStyleType", PropertyValue.iconStyleNames },
		{"IconStyle","IconStyleType", PropertyValue.iconStyleNames },
		{"SeriesIconStyle","SeriesIconStyleType", PropertyValue.seriesIconStyleNames },
		{"IconPenStyle","PenStyleType", PropertyValue.penStyleNames },
		{"FontPenStyle","PenStyleType", PropertyValue.penStyleNames },
		{"IconEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"FontPenEndCaps","EndCapsType", PropertyValue.endCapsNames },
		{"IconLineJoint","JointType", PropertyValue.jointNames },
		{"FontPenLineJoint","JointType", PropertyValue.jointNames },		
		{"IconFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"FontFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"IconTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"FontTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"IconGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		{"FontGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		{"IconAlignment","IconAlignmentType", PropertyValue.iconAlignmentNames },
		{"FontUnderline","FontUnderLineType", PropertyValue.underlineNames },
		{"FontStrikeThrough","StrikeThroughType", PropertyValue.strikeThroughNames },
		{"FontSpecialEffect1","SpecialEffect1Type", PropertyValue.specialEffect1Names },
		{"FontSpecialEffect2","SpecialEffect2Type", PropertyValue.specialEffect2Names },
		
		{"AxisY2PenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisY2PenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"AxisY2PenLineJoint","JointType", PropertyValue.jointNames },	
		{"TickMarkY2PenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"TickMarkY2PenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"TickMarkY2PenLineJoint","JointType", PropertyValue.jointNames },	
		{"FontStyle","fontStyleType", PropertyValue.fontStyleNames },	
		{"AxisY2FontUnderline","FontUnderLineType", PropertyValue.underlineNames },
		{"AxisY1FontSpecialEffect1","SpecialEffect1Type", PropertyValue.specialEffect1Names },
		{"AxisY2FontStrikeThrough","StrikeThroughType", PropertyValue.strikeThroughNames },
		{"AxisY2FontSpecialEffect1","SpecialEffect1Type", PropertyValue.specialEffect1Names },
		{"AxisY1FontSpecialEffect2","SpecialEffect2Type", PropertyValue.specialEffect2Names },
		{"AxisY2FontSpecialEffect2","SpecialEffect2Type", PropertyValue.specialEffect2Names },
		{"AxisY2FontPenStyle","PenStyleType", PropertyValue.penStyleNames },
		{"AxisY2FontPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"AxisY2FontPenLineJoint","JointType", PropertyValue.jointNames },	
		{"AxisY2FillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"AxisY2TextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"AxisY2GradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		
		{"AxisXFontStyle","fontStyleType", PropertyValue.fontStyleNames },
		{"AxisY1FontStyle","fontStyleType", PropertyValue.fontStyleNames },
		{"AxisY2FontStyle","fontStyleType", PropertyValue.fontStyleNames },
		{"AxisY1FillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"AxisY1FontPenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"AxisY1FontPenLineJoint","JointType", PropertyValue.jointNames },	
		{"AxisY1FontPenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisY1FontStrikeThrough","StrikeThroughType", PropertyValue.strikeThroughNames },	
		{"AxisYFontStyle","fontStyleType", PropertyValue.fontStyleNames },
		{"AxisZFontStyle","fontStyleType", PropertyValue.fontStyleNames },
		{"AxisY1FontUnderline","FontUnderLineType", PropertyValue.underlineNames },
		{"AxisY1GradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		{"AxisY1PenEndCaps","EndCapsType", PropertyValue.endCapsNames },
		{"AxisY1PenLineJoint","JointType", PropertyValue.jointNames },
		{"AxisY1PenStyle","PenStyleType", PropertyValue.penStyleNames },
		{"AxisY1TextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		
		{"GridY1EndCaps","EndCapsType", PropertyValue.endCapsNames },
		{"GridY1LineJoint","JointType", PropertyValue.jointNames },	
		{"GridY1PenStyle","PenStyleType", PropertyValue.penStyleNames },
		{"GridY2EndCaps","EndCapsType", PropertyValue.endCapsNames },
		{"GridY2LineJoint","JointType", PropertyValue.jointNames },	
		{"GridY2PenStyle","PenStyleType", PropertyValue.penStyleNames },
		
		{"LineNodeStyle","LineNodeStyleType", PropertyValue.lineNodeStyleNames },
		{"TickMarkTypeY1","TickMarkType", PropertyValue.tickMarkNames },	
		{"TickMarkTypeY2","TickMarkType", PropertyValue.tickMarkNames },	
		
		{"TickMarkY1PenEndCaps","EndCapsType", PropertyValue.endCapsNames },	
		{"TickMarkY1PenLineJoint","JointType", PropertyValue.jointNames },	
		{"TickMarkY1PenStyle","PenStyleType", PropertyValue.penStyleNames },	
		{"AxisXPlacement","AxisXPlacementType", PropertyValue.axisPlacementNames },
		{"LabelFilterSource","LabelFilterSourceType", PropertyValue.dataFilterNames },
		{"IconImageLayout","IconImageLayoutType", PropertyValue.iconImageLayoutNames },
		
		{"RadarArrowStyle","RadarArrowStyleType", PropertyValue.radarArrowStyleNames },
		{"MeanLineType","MeanLineTypeType", PropertyValue.meanLineTypeNames },
		{"ThresholdLineStyle","ThresholdLineStyleType", PropertyValue.thresholdLineStyleNames },
		{"MeanLineNodeStyle","LineNodeStyleType", PropertyValue.lineNodeStyleNames },
		
		{"AxisYPlacement","AxisYPlacementType", PropertyValue.axisPlacementNames },
		{"AxisY1Placement","AxisY1PlacementType", PropertyValue.axisPlacementNames },
		{"StaticHintType","StaticHintType", PropertyValue.staticHintTypeNames },
		
		{"AltContentType","AltContentType",PropertyValue.altContentTypeNames },
		{"BoundaryStyle","BorderType",PropertyValue.borderStyleNames},
		{"FolderType","FolderType",PropertyValue.folderTypeNames},
		{"GaugeDialCurveStyle","GaugeDialCurveStyle", PropertyValue.gaugeDialCurveStyleNames },
		{"GaugeDialLineStyle","GaugeDialLineStyle", PropertyValue.gaugeDialLineStyleNames },
		{"GaugeDialLineArrowStyle","GaugeDialLineArrowStyle", PropertyValue.gaugeDialLineArrowStyleNames },
		
		{"WallBoundFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"HintFontPenLineJoint","JointType", PropertyValue.jointNames },	
		{"HintFontPenEndCaps","EndCapsType", PropertyValue.endCapsNames },
		{"HintFontPenStyle","PenStyleType", PropertyValue.penStyleNames },
		{"ContourPenEndCaps","EndCapsType", PropertyValue.endCapsNames },
		{"HintFontStyle","fontStyleType", PropertyValue.fontStyleNames },	
		
		{"HintFontTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"HintFontFillPattern","FillPatternType", PropertyValue.fillTypeNames },
		{"HintFontGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		{"HintFontSpecialEffect1","SpecialEffect1Type", PropertyValue.specialEffect1Names },
		{"HintFontSpecialEffect2","SpecialEffect2Type", PropertyValue.specialEffect2Names },
		{"HintFontStrikeThrough","StrikeThroughType", PropertyValue.strikeThroughNames },
		{"ContourPenStyle","PenStyleType", PropertyValue.penStyleNames },
		
		{"ContourPenLineJoint","JointType", PropertyValue.jointNames },
		{"WallBoundFillTextureStyle","TextureStyleType", PropertyValue.textureStyleNames },
		{"HintFontUnderline","FontUnderLineType", PropertyValue.underlineNames },
		{"WallBoundFillGradientStyle","GradientStyleType", PropertyValue.gradientStyleNames },
		
		{"Operator","OperatorType", PropertyValue.operatorNames },
		{"Logic","LogicType", PropertyValue.logicNames },
		{"Order","OrderType", PropertyValue.orderNames }
		
		};
	
	/**
	 * Shared by every static method; failed lookups are written at debug level, and only when
	 * isErrorEnabled reports true.
	 */
	private static JRLogger logger = JRLogger.getLogger( PropertyValue.class.getName() );

	// property names dropped by checkProperties
	private static String[] excludedPropertyNames = {"QualifyName", "Name_"};

	/**
	 * Looks up by enumeration type name in column 1 rather than by property name; findEnumIndex
	 * offsets only apply to column 0, so the first row with that type wins. Returns that row's
	 * value array, or null when no row has the type; for example BorderType first appears on the
	 * border-top-style row and yields borderStyleNames.
	 */
	static String[] getEnumNames(String propName)
	{
		String[] ret = null;
		int index = findEnumIndex(propName,-1,1);
		if(index>-1)
		{
			ret = (String[])enumPropNames[index][2];
		}
		return ret;
	} 
	
	/**
	 * Resolves a property name in column 0 to its enumeration type name, letting objType choose
	 * among the rows shared by Type and BorderStyle. For Type, objType 0 gives
	 * ProcedureParameterType, -2 gives InputType, a positive code with bit 0x40 gives oldChartType
	 * and any other value AreaType. Returns null when nothing matches, logging the object type and
	 * name.
	 */
	static String getEnumTypeName(int objType, String pName)
	{
		String ret = null;
		int index = findEnumIndex(pName, objType,  0);
		if(index>-1)
		{
			ret = (String)enumPropNames[index][1];
		}
		if( ret == null && logger.isErrorEnabled() )
  			logger.debug("GetEnumerationType\nFail to find ["+objType
  								+"] value in propName: "+pName);
		return ret;
	}
	
	/**
	 * Converts value name pValue of property pValueName into its internal value: findEnumIndex
	 * picks the row, with objType steering the Type and BorderStyle choice, then the value's
	 * position in that row's names is found. The position is returned as an Integer unless a
	 * branch below remaps it, and LabelLocation yields a String instead. A value absent from the
	 * names yields null after logging. The property must exist in enumPropNames, since an index of
	 * -1 is used directly on the table and throws ArrayIndexOutOfBoundsException.
	 */
	public static Object getInterValue(String pValueName, String pValue, int objType)
	{
		int index = -1;
		
		index = findEnumIndex(pValueName, objType, 0);
		String[] names = (String[])enumPropNames[index][2];
		
		int ind = -1;
		// Linear scan ignoring case and keeping the first match, so both solid and Solid find
		// position 1 in borderStyleNames; a null pValue throws NullPointerException unless names
		// is empty.
		for(int i=0;i<names.length;i++)
		{
			if(pValue.equalsIgnoreCase(names[i]))
			{
				ind = i;
				break;
			}
		}
		Object intValue = null;
		
		if(ind>-1)
		{
			// The branch tests compare pValueName exactly, case included, so a remapping applies
			// only to the spelling written here and any other spelling takes the plain position at
			// the end.
			if(pValueName.equals("LabelLocation"))
			{
				switch(ind)
				{
					case 0:
						intValue = "North";
						break;
					case 1:
						intValue = "South";
						break;
					case 2:
						intValue = "West";
						break;
				}
			}
			else if(pValueName.equals("Type") && objType>0  && (objType&0x40) == 64)
			{
				// Reached only for positive codes with bit 0x40 set, for which findEnumIndex chose
				// the oldChartType row; each position in oldChartTypeNames becomes a
				// ChartTypeInfoVersion2.BUILTINTYPES cell, walking rows 0 to 11 in order. For
				// instance 2DBarStack-LineArray2Y at position 27 becomes BUILTINTYPES[5][1], and
				// 2DBubble at 42 becomes BUILTINTYPES[11][0].
				switch(ind)
				{
					case 0:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[0][0] );
						break;
					case 1:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[0][1] );
						break;
					case 2:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[0][2] );
						break;
					case 3:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[0][3] );
						break;
					case 4:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[0][4] );
						break;
					case 5:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[0][5] );
						break;
					case 6:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[0][6] );
						break;
					case 7:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[1][0] );
						break;
					case 8:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[1][1] );
						break;
					case 9:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[1][2] );
						break;
					case 10:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[1][3] );
						break;
					case 11:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[1][4] );
						break;
					case 12:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[1][5] );
						break;
					case 13:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[1][6] );
						break;
					case 14:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[2][0] );
						break;
					case 15:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[2][1] );
						break;
					case 16:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[2][2] );
						break;
					case 17:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[2][3] );
						break;
					case 18:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[3][0] );
						break;
					case 19:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[3][1] );
						break;
					case 20:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[3][2] );
						break;
					case 21:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[3][3] );
						break;
					case 22:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[3][4] );
						break;
					case 23:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[3][5] );
						break;
					case 24:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[4][0] );
						break;
					case 25:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[4][1] );
						break;
					case 26:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[5][0] );
						break;
					case 27:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[5][1] );
						break;
					case 28:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[5][2] );
						break;
					case 29:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[5][3] );
						break;
					case 30:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[5][4] );
						break;
					case 31:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[5][5] );
						break;
					case 32:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[6][0] );
						break;
						
					case 33:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[7][0] ); 
						break;
					case 34:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[7][1] ); 
						break;
					case 35:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[7][2] );
						break;
					case 36:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[8][0] );
						break;
					case 37:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[8][1] );
						break;
						
					case 38:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[9][0] ); 
						break;
						
					case 39:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[10][0] ); 
					 	break;
					case 40:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[10][1] ); 
					 	break;
					case 41:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[10][2] ); 
				 		break;
				 	case 42:
						intValue = new Integer( ChartTypeInfoVersion2.BUILTINTYPES[11][0] ); 
						break;
				}
			}
			else if(pValueName.equals("PrimaryType") && objType>0  && (objType&0x40) == 64)
			{
				// Same scheme for PrimaryType, reading ChartTypeInfo.BUILTINTYPES: positions 0 to
				// 25 follow rows 0 to 4 as in the Type branch, then 2DRadar at 26 takes [5][0] and
				// the gauge names 27 to 29 take row 6, so 2DGaugeBar at 28 becomes [6][1];
				// 2DOpen_High_Low_CloseStock at 37 ends on [10][2].
				switch(ind)
				{
					case 0:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][0] );
						break;
					case 1:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][1] );
						break;
					case 2:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][2] );
						break;
					case 3:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][3] );
						break;
					case 4:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][4] );
						break;
					case 5:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][5] );
						break;
					case 6:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][6] );
						break;
					case 7:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][0] );
						break;
					case 8:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][1] );
						break;
					case 9:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][2] );
						break;
					case 10:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][3] );
						break;
					case 11:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][4] );
						break;
					case 12:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][5] );
						break;
					case 13:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][6] );
						break;
					case 14:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[2][0] );
						break;
					case 15:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[2][1] );
						break;
					case 16:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[2][2] );
						break;
					case 17:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[2][3] );
						break;
					case 18:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][0] );
						break;
					case 19:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][1] );
						break;
					case 20:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][2] );
						break;
					case 21:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][3] );
						break;
					case 22:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][4] );
						break;
					case 23:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][5] );
						break;
					case 24:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[4][0] );
						break;
					case 25:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[4][1] );
						break;
					case 26:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[5][0] );
						break;
					case 27:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[6][0] );
						break;
					case 28:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[6][1] );
						break;
						
					case 29:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[6][2] ); 
						break;
					case 30:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[7][0] ); 
						break;
					case 31:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[8][0] ); 
						break;
					case 32:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[8][1] ); 
					 	break;
					case 33:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[8][2] ); 
					 	break;
					case 34:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[9][0] ); 
					 	break;
					case 35:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[10][0] ); 
				 		break;
				 	case 36:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[10][1] ); 
				 		break;
				 	case 37:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[10][2] ); 
						break;
				}
			}
			else if(pValueName.equals("SecondType") && objType>0  && (objType&0x40) == 64)
			{
				// SecondType covers only the 24 bar, bench, line and area names, mapping each to
				// the same ChartTypeInfo.BUILTINTYPES cell as the PrimaryType branch, for example
				// 2DLineStack at 15 to [2][1].
				switch(ind)
				{
					case 0:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][0] );
						break;
					case 1:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][1] );
						break;
					case 2:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][2] );
						break;
					case 3:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][3] );
						break;
					case 4:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][4] );
						break;
					case 5:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][5] );
						break;
					case 6:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[0][6] );
						break;
					case 7:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][0] );
						break;
					case 8:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][1] );
						break;
					case 9:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][2] );
						break;
					case 10:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][3] );
						break;
					case 11:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][4] );
						break;
					case 12:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][5] );
						break;
					case 13:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[1][6] );
						break;
					case 14:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[2][0] );
						break;
					case 15:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[2][1] );
						break;
					case 16:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[2][2] );
						break;
					case 17:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[2][3] );
						break;
					case 18:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][0] );
						break;
					case 19:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][1] );
						break;
					case 20:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][2] );
						break;
					case 21:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][3] );
						break;
					case 22:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][4] );
						break;
					case 23:
						intValue = new Integer( ChartTypeInfo.BUILTINTYPES[3][5] );
						break;
				}
			}
			else
			if(pValueName.equals("legendAnchor"))
			{
				// Swaps each anchor position for a fixed integer: Northeast 17, North 16,
				// Northwest 18, East 1, West 2, Southeast 33, South 32, Southwest 34.
				switch(ind)
				{
					case 0:
						intValue = new Integer( 17 );
						break;
					case 1:
						intValue = new Integer( 16 );
						break;
					case 2:
						intValue = new Integer( 18 );
						break;
					case 3:
						intValue = new Integer( 1 );
						break;
					case 4:
						intValue = new Integer( 2 );
						break;
					case 5:
						intValue = new Integer( 33 );
						break;
					case 6:
						intValue = new Integer( 32 );
						break;
					case 7:
						intValue = new Integer( 34 );
						break;
				}
			}
			else
			if(pValueName.equals("ReadOnly"))
			{
				// Only Read Write is remapped, to 0, so it converts to the same value as Default
				// while Read Only stays 1.
				if(ind == 2)
				{
					intValue = new Integer( 0 );
				}
				else
				{
					intValue = new Integer( ind );
				}
			}
			else
			if(pValueName.equals("TransactionIsolation"))
			{
				// Each position 0 to 5 maps to the same number, which holds the values to the
				// names in transactionIsolationNames even if the fallback below changed.
				switch(ind)
				{
					case 0:
						intValue = new Integer( 0 );
						break;
					case 1:
						intValue = new Integer( 1 );
						break;
					case 2:
						intValue = new Integer( 2 );
						break;
					case 3:
						intValue = new Integer( 3 );
						break;
					case 4:
						intValue = new Integer( 4 );
						break;
					case 5:
						intValue = new Integer( 5 );
						break;
				}
				
			}
			else
			if(pValueName.equals("FontStyle")||pValueName.equals("AxisXFontStyle")||pValueName.equals("AxisYFontStyle")||pValueName.equals("AxisZFontStyle")||pValueName.equals("AxisY1FontStyle")||pValueName.equals("AxisY2FontStyle"))
			{
				// Same identity mapping, 0 to 3, for the six font style properties named in the
				// test above.
				switch(ind)
				{
					case 0:
						intValue = new Integer( 0 );
						break;
					case 1:
						intValue = new Integer( 1 );
						break;
					case 2:
						intValue = new Integer( 2 );
						break;
					case 3:
						intValue = new Integer( 3 );
						break;
				}
				
			}
			else if(pValueName.equals("TableType"))
			{
				// Table, View, Alias and Synonym become 1, 2, 4 and 8, doubling per position.
				switch(ind)
				{
					case 0:
						intValue = new Integer( 1 );
						break;
					case 1:
						intValue = new Integer( 2 );
						break;
					case 2:
						intValue = new Integer( 4 );
						break;
					case 3:
						intValue = new Integer( 8 );
						break;
				}
			}
			else
			{
				// Every other property converts to the value's plain position, so Dashed for the
				// BorderStyle of a non-chart object becomes 2.
				if( ind>-1 && ind<names.length )
				{
					intValue = new Integer(ind);
				}
			}
		}
 		// Reached only when the value name was not found in the row's names; the message lists
 		// those names through JRLogger.ary.
 		if( intValue == null )
 		{
  			if( logger.isErrorEnabled() )
  			{
   				String msg = "Get Enumeration Internal Value\nFail to get the enumeration value of ["+pValueName+"] : ["+pValue+"] in "
   											+JRLogger.ary("type:",names);
   				logger.debug(msg);
  			}
 		}
		return intValue;
	}
	
	/**
	 * Scans enumPropNames in row order, comparing column index2 (0 for property names, 1 for type
	 * names) with pValueName ignoring case, and stops at the first matching row; returns -1 when
	 * none matches, including for a null name. The offsets below apply only to column-0 lookups of
	 * Type or BorderStyle and rely on those rows staying consecutive.
	 */
	private static int findEnumIndex( String pValueName, int objType, int index2 )
	{
		int ret = -1;
		for( int i=0;i<enumPropNames.length;i++ )
		{
			if( ((String)enumPropNames[i][index2]).equalsIgnoreCase(pValueName) )
			{
				// A positive code with bit 0x40 set, which getCatalogName reports as CHART, takes
				// the second row: oldChartType for Type and CharBorderType for BorderStyle.
				// objType must be above zero here, so -1 and -2 never qualify.
				if( index2 == 0 && (pValueName.equalsIgnoreCase("Type") || pValueName.equalsIgnoreCase("BorderStyle"))
						&& objType>0 && ( (objType)&0x40 ) == 64 )
				{
					ret = i+1;
				}
				else if( index2 == 0 && objType == 0 && pValueName.equalsIgnoreCase("Type") )
				{
					// objType 0 selects the third Type row, ProcedureParameterType; this and the
					// next case test only Type, so BorderStyle stays on its first row.
					ret = i+2;
				}
				else if( index2 == 0 && objType == -2 && pValueName.equalsIgnoreCase("Type") )
				{
					// objType -2 selects the fourth Type row, InputType.
					ret = i+3;
				}
				else
				{
					// Any other match, including Type with -1 or with a positive code lacking bit
					// 0x40, keeps the row found, which is AreaType for Type.
					ret = i;
				}
				break;
			}
		}
		return ret;
	}
	
	
	/**
	 * True when pValueName is a property name in column 0, case ignored; objType -1 applies no
	 * offset, and an offset could not change the outcome since only a match is tested.
	 */
	public static boolean isEnumeration(String pValueName)
	{
		return findEnumIndex(pValueName,-1,0)>-1;
	}
	
	
	/**
	 * True when the java.version system property starts with 1.1, for example 1.1.8.
	 */
	static boolean hideTimeZone()
	{
		boolean ret = System.getProperty("java.version").startsWith("1.1");
		return ret;
	}

	/**
	 * Classifies a type code by testing bits in a fixed order: 0x10 gives SHAPE, 0x40 CHART and
	 * 0x80 PICTURE, 0x100, 0x200 or 0x20 defer to getTypeName, bit 1 gives REPORT_OBJECT, and
	 * codes with none of these go to getTypeName. The order decides overlapping codes: 66 has bit
	 * 0x40 and returns CHART rather than PIECHART, 22 has bit 0x10 and returns SHAPE, and 513 has
	 * bits 0x200 and 1 but returns REPORT_HEADER_PANEL because 0x200 is tested first.
	 */
	static String getCatalogName( int type )
	{
		String name = "";
		if( ( type & 0x10 ) == 16 )		
		{
			name = "SHAPE";
		}
		else
		if( ( type & 0x40 ) == 64 )
		{
			name = "CHART";
		}
		else
		if( ( type & 0x80 ) == 128 )
		{
			name = "PICTURE";
		}
		else
		if( ( type & 0x100 ) == 256 )
		{
			// 0x100 is tested before 0x200 and 0x20, so 258 (0x102) reaches getTypeName and
			// returns DBFIELD.
			name = getTypeName( type );
		}
		else
		if( ( type & 0x200 ) == 512 )
		{
			name = getTypeName( type );
		}
		else
		if( ( type & 0x20 ) == 32 )
		{
			name = getTypeName( type );
		}
		else 
		if( ( type & 1 ) == 1 )
		{
			// Bit 1 only counts once every bit tested above is clear, so 1 gives REPORT_OBJECT
			// while 65 gives CHART and 16385 gives REPORT_OBJECT rather than TABLE.
			name = "REPORT_OBJECT";
		}
		else
		{
			// Codes with none of the tested bits, such as 2, 4096 or 16384, get their exact names
			// ERROR, UDO and GRID.
			name = getTypeName( type );
		}
		return name;
	}	
		
	/**
	 * True for exactly the codes 257, 258, 260 and 261 and for any code with bit 0x200 set, such
	 * as 519; false for 256 and 259.
	 */
	static boolean hasCatalog( int type )
	{
		boolean ret = type == 258 || type == 257
							|| type == 260 || type == 261
							 || ( type&0x200 )==512;
		return ret;
	}
	
	/**
	 * Maps an exact type code to its name through a switch and returns UNKNOW, after logging the
	 * code in hex, for codes without a case. Unlike getCatalogName it looks at the whole code, so
	 * 66 gives PIECHART here.
	 */
	static String getTypeName(int pType)
	{
		String	retStr;
		String	objType = "";
		switch ( pType )
		{ 
			case 1: 
				retStr = "REPORT_OBJECT";
				break;
			case 2: 
				retStr = "ERROR";
				break;
			case 16:
				retStr = "SHAPE";
				break;
			case 18:
				retStr = "ARCSHAPE";
				break;
			case 19:
				retStr = "OVALSHAPE";
				break;
			case 20:
				retStr = "ROUNDBOXSHAPE";
				break;
			case 22:
				retStr = "LINE";
				break;
			case 23:
				retStr = "BOX";
				break;
			// map, area and TOC objects fall through and are reported as containers
			case 40:
 				String mapStr = "MAP";
			case 265:
 				String mapLableStr = "MAPLABEL";
			case 266:
 				String mapDBStr = "MAPDBFIELD";
			case 41:
 				String aStr1 = "AREA";
			case 42:
 				String tocStr1 = "TOC";
			case 43:
 				String tocnodeStr1 = "TOCNODE";
			case 44:
 				String tocgrpStr1 = "TOCGRP";
			case 32: 
				retStr="CONTAINER";
				break;
			// Codes 33 and 37 share the SUB_REPORT name.
			case 33:
			case 37:
				retStr ="SUB_REPORT";
				break;
			case 34:
				retStr = "CROSS_TAB";
				break;
			case 36:
				retStr = "TEXTOBJECT";
				break;
			case 64:
				retStr = "CHART";
				break;
			case 65:
				retStr = "BARCHART";
				break;
			case 66:
				retStr = "PIECHART";
				break;
			case 67:
				retStr = "LINECHART";
				break;
			case 68:
				retStr = "AREACHART";
				break;
			case 69:
				retStr = "CHARTLABEL";
				break;
			case 70:
				retStr = "CHARTLEGEND";
				break;
			case 71:
				retStr = "CHARTPLATFORM";
				break;
			case 72:
				retStr = "CHARTCOORDINATEPAPER";
				 break;
			case 73:
				retStr = "CHARTDATASOURCE";
				break;
			case 74:
				retStr = "CHART2DCOORDINATEPAPER";
				 break;
			case 75:
				retStr = "CHART3DCOORDINATEPAPER";
				break;
			case 128:
				retStr = "PICTURE";
				break;
			case 129:
				retStr = "MEDIAFIELD";
				break;
			case 256:
				retStr = "FIELD";
				break;
			case 257:
				retStr = "TEXTFIELD";
				break;
			case 258:
				retStr = "DBFIELD";				
				break;
			case 259: //means the field is used for grouping
				retStr = "GROUPFIELD";
				break;
			case 260:
				retStr = "SYSTEMFIELD";				
				break;	
			case 261:
				retStr = "PARAMETERFIELD";				
				break;	
			case 262:
				retStr = "OTHERFIELD";				
				break;
			case 263:
				retStr = "JETRPTCTFIELD";
				break;
			case 512:
				retStr = "SECTION";				
				break;
			case 513:
				retStr = "REPORT_HEADER_PANEL";
				break;
			case 514:
				retStr = "PAGE_HEADER_PANEL";
				break;
			case 515:
				retStr = "GROUP_HEADER_PANEL";
				break;
			case 516:
				retStr = "REPORT_FOOTER_PANEL";
				break;
			case 517:
				retStr = "PAGE_FOOTER_PANEL";
				break;
			case 518:
				retStr = "GROUP_FOOTER_PANEL";
				break;
			case 519:
				retStr = "DETAIL_PANEL";
				break;
			case 520:
				retStr = "SMART_HEADER";
				break;
			case 521:
				retStr = "SMART_FOOTER";
				break;
			case 1024:
				// Case 1024 has no break and continues into default, so it returns UNKNOW and logs
				// just like an unlisted code.
				String groupFilterStr = "GROUPFILTER";
			// default sits before the last five cases; Java matches cases by value, not by
			// position, so 4096 to 16386 still reach their own names.
			default:
				if( logger.isErrorEnabled() )
  					logger.debug("getParticularType\nFail to Get the Type of ["
  								+Integer.toHexString(pType)+"].");
				retStr = "UNKNOW";
				break;
			case 4096:
				retStr = "UDO";
				break;
			case 8192:
				retStr ="REFERENCE";
				break;
			case 16384:
				retStr ="GRID";
				break;
			case 16385:
				retStr ="TABLE";
				break;
			case 16386:
				retStr ="COLUMN";
				break;
		 }
		return retStr;
	}
	
	/**
	 * Returns a copy of the table without the keys in excludedPropertyNames, so the caller's table
	 * keeps every entry; keys that are absent are skipped, since Hashtable.remove just returns
	 * null for them.
	 */
	public static Hashtable checkProperties(Hashtable jetPropTable) {
        // Hashtable.clone copies the mappings but not the keys or values, so removals here leave
        // jetPropTable intact while value objects stay shared.
        Hashtable table = (Hashtable) jetPropTable.clone();

        for (int j = 0; j < excludedPropertyNames.length; j++) {
            table.remove(excludedPropertyNames[j]);
        }

        return table;
    }

	/**
	 * Gets the editable property table from the object and trims it in one of two ways: a
	 * JetRptField whose parent is a JetRptTextObject loses its layout and border keys straight
	 * from the table returned by getEditalbeJetProp, while every other object gets the
	 * checkProperties copy without QualifyName and Name_.
	 */
	static Hashtable getProperties(JetObject jetobject) {
        Hashtable table = jetobject.getEditalbeJetProp();
        // The branches are exclusive, so fields inside text objects keep QualifyName and Name_,
        // and other objects keep their position and border keys.
        if ((jetobject instanceof JetRptField)
            && (jetobject.getParent() instanceof JetRptTextObject)) {
            table.remove("AutoFit");
            table.remove("WordWrap");
            table.remove("BorderWidth");
            table.remove("TopLine");
            table.remove("BottomLine");
            table.remove("Shadow");
            table.remove("BorderColor");
            table.remove("ShadowColor");
            table.remove("LeftLine");
            table.remove("RightLine");
            table.remove("X");
            table.remove("Y");
            table.remove("Width");
            table.remove("Height");
        } else
            table = checkProperties(table);
        return table;
    }

	//对某些对象，去除一些属性
	static Hashtable getPrimProperties(JetObject jetobject,
			Hashtable table) {
		// Removes object-specific keys from the given table in place and returns that same table.
		// A JRObjectTemplate passes two independent filters, first one picked by its Java class
		// and then one picked by getObjectType, so both can remove keys; other objects are
		// filtered only by class, tested as JetRptSubLink, JetRptCTAggInfo, then JetRptGroupPanel.
		if (jetobject instanceof JRObjectTemplate) {
			// The class tests form an else-if chain in the order JetRptSection,
			// JetRptQueryComponent, JetRptGeometryObject, field in a text object, so an object
			// matching several gets only the first set of removals.
			if (jetobject instanceof JetRptSection) {
				table.remove("X");
				table.remove("Y");
			} else if (jetobject instanceof JetRptQueryComponent) {
				table.remove("QueryName");
				table.remove("Report");
				table.remove("SQLStatement");
			} else if (jetobject instanceof JetRptGeometryObject) {
				table.remove("TopAttach");
				table.remove("BottomAttach");
				table.remove("X");
				table.remove("Y");
				table.remove("Width");
				table.remove("Height");
				table.remove("Suppressed");
			} else if ((jetobject instanceof JetRptField)
					&& (jetobject.getParent() instanceof JetRptTextObject)) {
				table.remove("AutoFit");
				table.remove("WordWrap");
				table.remove("BorderWidth");
				table.remove("TopLine");
				table.remove("BottomLine");
				table.remove("Shadow");
				table.remove("BorderColor");
				table.remove("ShadowColor");
				table.remove("LeftLine");
				table.remove("RightLine");
				table.remove("X");
				table.remove("Y");
				table.remove("Width");
				table.remove("Height");
			}

			// This switch runs for every template whatever class branch matched; a JetRptSection
			// reporting code 515 loses X and Y above and Group and GroupNumber here.
			switch (((JRObjectTemplate) jetobject).getObjectType()) {
			case 22:
				table.remove("Background");
				table.remove("Foreground");
				break;

			// Code 33 drops Report; 37, also named SUB_REPORT by getTypeName, has no case here and
			// keeps it.
			case 33:
				table.remove("Report");
				break;

			case 36:
				table.remove("RTFFile");
				break;

			case 128:
				table.remove("Background");
				table.remove("Foreground");
				break;

			// Code 16385 removes border, attachment, geometry and visibility keys; 16386 below
			// keeps one of Width and Height.
			case 16385:
				table.remove("BorderWidth");
				table.remove("BorderColor");
				table.remove("TopAttach");
				table.remove("BottomAttach");
				table.remove("X");
				table.remove("Y");
				table.remove("Width");
				table.remove("Height");
				table.remove("Suppressed");
				table.remove("Invisible");
				break;

			case 16386:
				table.remove("BorderWidth");
				table.remove("BorderColor");
				table.remove("Invisible");
				table.remove("X");
				table.remove("Y");
				// For code 16386 the dropped size key depends on the root object: when it is a
				// JetRptReportPanel with bNHorizontal true, Width is removed, otherwise Height,
				// including when the root is of some other class.
				JetObject jetobject1 = JetObject.getRoot(jetobject);
				if ((jetobject1 instanceof JetRptReportPanel)
						&& ((JetRptReportPanel) jetobject1).bNHorizontal)
					table.remove("Width");
				else
					table.remove("Height");
				break;

			// Code 257 loses only Format.
			case 257:
				table.remove("Format");
				break;

			case 515:
				table.remove("Group");
				table.remove("GroupNumber");
				break;

			case 514:
				table.remove("OnNewPage");
				table.remove("CanCrossPage");
				table.remove("FillWholePage");
				break;

			case 517:
				table.remove("OnNewPage");
				table.remove("CanCrossPage");
				table.remove("FillWholePage");
				break;

			case 518:
				table.remove("Group");
				table.remove("GroupNumber");
				break;

			case 4096:
				// Background stays only when the object's Color property group lists it; if
				// getPropertyGroup or getProperties yields null, the resulting
				// NullPointerException is caught and Background is removed as if not listed.
				try {
					if (!jetobject.getPropertyGroup("Color").getProperties()
							.contains("Background"))
						table.remove("Background");
				} catch (NullPointerException nullpointerexception) {
					table.remove("Background");
				}
				break;

			// Code 129, named MEDIAFIELD by getTypeName, loses its colour, font, alignment, format
			// and text-layout keys.
			case 129:
				table.remove("Background");
				table.remove("Foreground");
				table.remove("FontFace");
				table.remove("FontSize");
				table.remove("Bold");
				table.remove("Italic");
				table.remove("StrikeOut");
				table.remove("Underline");
				table.remove("Alignment");
				table.remove("Format");
				table.remove("AutoFit");
				table.remove("MaxWidth");
				table.remove("WordWrap");
				table.remove("TransWhileToHtml");
				table.remove("DispalyNull");
				break;

			case 263:
				// Code 263 drops AutoFit first, then trims by class: a JetRptCTHdTextField loses
				// header and geometry keys, and a JetRptCTDBField loses Invisible and ColumnName,
				// plus further keys when it is also a JetRptCTHdDBField or a JetRptCTAggField.
				table.remove("AutoFit");
				if (jetobject instanceof JetRptCTHdTextField) {
					table.remove("IsXHeader");
					table.remove("Depth");
					table.remove("X");
					table.remove("Y");
					table.remove("Width");
					table.remove("Height");
				} else if (jetobject instanceof JetRptCTDBField) {
					table.remove("Invisible");
					table.remove("ColumnName");
					if (jetobject instanceof JetRptCTHdDBField) {
						table.remove("IsXHeader");
						table.remove("Depth");
						table.remove("SortOrder");
						table.remove("FillColor");
						table.remove("X");
						table.remove("Y");
						table.remove("Width");
						table.remove("Height");
					} else if (jetobject instanceof JetRptCTAggField) {
						table.remove("XDepth");
						table.remove("YDepth");
						table.remove("Index");
					}
				}
				break;

			case 18:
				// Codes 18, 19 and 20 lose BorderStyle only when java.version sorts before 1.2 as
				// a string, for example 1.1.8; a version such as 1.8.0 keeps the key.
				if (System.getProperty("java.version").compareTo("1.2") < 0)
					table.remove("BorderStyle");
				break;

			case 19:
				if (System.getProperty("java.version").compareTo("1.2") < 0)
					table.remove("BorderStyle");
				break;

			case 20:
				if (System.getProperty("java.version").compareTo("1.2") < 0)
					table.remove("BorderStyle");
				break;

			// Codes 69, 70 and 72 drop Suppressed and the four geometry keys, in three identical
			// cases.
			case 69:
				table.remove("Suppressed");
				table.remove("X");
				table.remove("Y");
				table.remove("Width");
				table.remove("Height");
				break;

			case 70:
				table.remove("Suppressed");
				table.remove("X");
				table.remove("Y");
				table.remove("Width");
				table.remove("Height");
				break;

			case 72:
				table.remove("Suppressed");
				table.remove("X");
				table.remove("Y");
				table.remove("Width");
				table.remove("Height");
				break;

			default:
				break;
			}
		} else if (jetobject instanceof JetRptSubLink) {
			// JetRptSubLink objects lose their column and operator keys, and a JetRptParamLink
			// also loses IsColumn.
			table.remove("MainColumn");
			table.remove("SubColumn");
			table.remove("Operator");
			if (jetobject instanceof JetRptParamLink)
				table.remove("IsColumn");
		} else if (jetobject instanceof JetRptCTAggInfo) {
			table.remove("Function");
			table.remove("RelativeField");
			table.remove("Index");
		} else if (jetobject instanceof JetRptGroupPanel) {
			// Group panels lose their grouping keys; a panel that is also a JetRptReportPanel
			// loses a further set of report-level keys.
			table.remove("GroupType");
			table.remove("GroupBy");
			table.remove("GroupOrder");
			table.remove("SpecialFunc");
			table.remove("NeedTopN");
			table.remove("KeepOthers");
			table.remove("OthersName");
			table.remove("TopN");
			if (jetobject instanceof JetRptReportPanel) {
				table.remove("CatalogName");
				table.remove("Template");
				table.remove("tplName");
				table.remove("groupID");
				table.remove("itemID");
				table.remove("CompressIfNoRecord");
				table.remove("ZipResult");
				table.remove("Horizontal");
				table.remove("ShowSubHeaderFooter");
				table.remove("key");
				table.remove("restrict");
				table.remove("KeepGroupTogether");
				table.remove("RepeatWhileGF");
				table.remove("Grant");
				table.remove("Cascade");
			}
		}
		// The same table object the caller passed in, now trimmed.
		return table;
	}

	/**
	 * Returns the border style name at the index, which must be 0 to 5 or
	 * ArrayIndexOutOfBoundsException is thrown; the getters below follow the same rule with their
	 * own array lengths.
	 */
	static String getBorderStyleName(int anInt) {
		return borderStyleNames[anInt];
	}

	/**
	 * Index 0 is the padding entry, so real line styles are 1 to 4, for example 1 returns
	 * SolidLine.
	 */
	static String getLineStyleName(int anInt) {
		return lineStyleNames[anInt];
	}

	/**
	 * Real alignment names sit at 1 to 12 of the padded alignmentNames.
	 */
	static String getAlignmentName(int anInt) {
		return alignmentNames[anInt];
	}

	/**
	 * Reads fillPatternNames, the six-name list of the PatternStyle property, not fillTypeNames
	 * used by the FillPattern properties.
	 */
	static String getPatternStyleName(int anInt) {
		return fillPatternNames[anInt];
	}

	/**
	 * Returns the field type name at index i, but turns the EnumerationConstant.BLANK_SEPARATOR
	 * entry into an empty string; the identity test runs before equals, and either one matching
	 * gives the blank result.
	 */
	static String getFieldTypeName(int i) {
    String s = fieldTypeNames[i];
		return (s == EnumerationConstant.BLANK_SEPARATOR || s.equals(EnumerationConstant.BLANK_SEPARATOR) ? "" : s);
	}

	/**
	 * Indices 0 to 2 give Default, Page Header and Page Footer.
	 */
	static String getRecordLocationName(int i) {
		return recordLocationNames[i];
	}

}
