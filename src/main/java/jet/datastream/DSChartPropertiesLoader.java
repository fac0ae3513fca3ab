/*
 * Turns the stored properties of a chart platform and its child objects into the chart library's
 * property objects, converting lengths with each object's resolution and percentages to fractions.
 * The constructor only stores the platform, so init must run before any result field is read. init
 * reads the platform, then walks its children and sends each one by object type to a static
 * factory for labels, the legend or the coordinate paper, recording its pixel bounds as well. The
 * factories share builders for pens, fills, text styles, backgrounds, walls and axes. Each builder
 * finds its values by joining a prefix from its caller with fixed suffixes. The results are kept
 * in package-visible fields, which stay null until init has run.
 */
package jet.datastream;

import chart.chart3d.ChartMatrix;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.CharBinaryFormat;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * One loader serves the single platform given at construction. Each call to init rebuilds the
 * platform fields and replaces the two label lists with new ones.
 */
public class DSChartPropertiesLoader
{

    /**
     * Only stores the platform. res stays 0 and every result field stays null until init runs.
     */
    DSChartPropertiesLoader(DSChartPlatform platform)
    {
        this.platform = platform;
    }

    /**
     * res is taken from the platform here, so this overwrites any value set earlier through
     * setResolution. The platform's own bounds and properties are built before any child is looked
     * at.
     */
    void init()
    {
        res = platform.getResolution();
        platformBounds = getObjectBounds(platform);
        platformProperties = createPlatformProperties((PropertySetable)platform);
        Vector children = platform.getChildren();
        // labelList and labelBounds are filled side by side, one entry each per label child, so
        // index i in one matches index i in the other.
        labelList = new ArrayList();
        labelBounds = new ArrayList();
        for(int i = 0; i < children.size(); i++)
        {
            JRObjectResult childResult = (JRObjectResult)children.elementAt(i);
            // Children of type 69 are collected as labels, so there may be any number of them.
            // Types 70 and 72 each fill a single pair of fields, so a later child of the same type
            // replaces an earlier one. If no such child appears, the fields keep their previous
            // value, which is null on a first call. Every other type is skipped.
            switch(childResult.getObjectType())
            {
            case 69:
                labelBounds.add(getObjectBounds(childResult));
                labelList.add(createLabelProperties((PropertySetable)childResult));
                break;

            case 70:
                legendBounds = getObjectBounds(childResult);
                legendProperties = createLegendProperties((PropertySetable)childResult);
                break;

            case 72:
                coordinatePaperBounds = getObjectBounds(childResult);
                coordinatePaperProperties = createCoordinatePaperProperties((PropertySetable)childResult);
                break;

            default:
                break;
            }
        }

    }

    /**
     * Each of the four values comes from the object's template for this result and is converted
     * with the result's own resolution, not the loader's res field. Because of that, setResolution
     * has no effect on bounds.
     */
    protected static Rectangle getObjectBounds(JRObjectResult result)
    {
        int x = Unit.convertUnitToPixel(result.getTemplate().getX(result), result.getResolution());
        int y = Unit.convertUnitToPixel(result.getTemplate().getY(result), result.getResolution());
        int width = Unit.convertUnitToPixel(result.getTemplate().getWidth(result), result.getResolution());
        int height = Unit.convertUnitToPixel(result.getTemplate().getHeight(result), result.getResolution());
        return new Rectangle(x, y, width, height);
    }

    /**
     * Every property read here is dereferenced at once, so each named property must exist on the
     * object, or the call ends in a NullPointerException. The setable is also cast to
     * JRObjectResult for its resolution and instance name, which holds for the objects init
     * passes.
     */
    private static ChartPlatformProperties createPlatformProperties(PropertySetable setable)
    {
        ChartPlatformProperties props = new ChartPlatformProperties();
        int resolution = ((JRObjectResult)setable).getResolution();
        props.setTopMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("TopMargin").getObject()).intValue(), resolution));
        props.setLeftMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LeftMargin").getObject()).intValue(), resolution));
        props.setRightMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("RightMargin").getObject()).intValue(), resolution));
        props.setBottomMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("BottomMargin").getObject()).intValue(), resolution));
        // The "Platform" prefix makes createBackground read PlatformBackgroundBorderStyle,
        // PlatformBackgroundBorderPen... and PlatformBackgroundFillPattern....
        props.setBackground(createBackground("Platform", setable));
        props.setAutoLayout(((Boolean)setable.getPropertyByName("AutoLayout").getObject()).booleanValue());
        props.setShowLegend(((Boolean)setable.getPropertyByName("ShowLegend").getObject()).booleanValue());
        // PatternList is a Vector that JetChartPropertyValues.mapPatterns turns into an array of
        // fill patterns.
        props.setPatterns(JetChartPropertyValues.mapPatterns((Vector)setable.getPropertyByName("PatternList").getObject()));
        props.setAntiAliasing(((Boolean)setable.getPropertyByName("AntiAliasing").getObject()).booleanValue());
        props.setInstanceName(((JRObjectResult)setable).getJetObjInstName());
        props.setBindedPatterns(buildBindedPatternMap(setable));
        return props;
    }

    /**
     * Pairs each entry of BindedValues with the mapped pattern at the same index of
     * BindedPatterns. Only BindedValues is checked for presence; when it is missing, both lists
     * start empty and the result is an empty map. For example, values [A, B] with patterns [p, q]
     * give {A=p, B=q}. A repeated value keeps the pattern of its last occurrence, and Hashtable
     * throws NullPointerException for a null key or value.
     */
    private static Map buildBindedPatternMap(PropertySetable setable)
    {
        Map bindedValuesMap = new Hashtable();
        Vector bindedValues = null;
        Vector bindedPatterns = null;
        if(setable.getPropertyByName("BindedValues") == null)
        {
            bindedValues = new Vector();
            bindedPatterns = new Vector();
        } else
        {
            bindedValues = (Vector)setable.getPropertyByName("BindedValues").getObject();
            bindedPatterns = (Vector)setable.getPropertyByName("BindedPatterns").getObject();
        }
        ChartFillPattern bindedPatternArray[] = JetChartPropertyValues.mapPatterns(bindedPatterns);
        // The loop runs over bindedValues.size(), so the mapped pattern array must hold at least
        // that many entries for the indexing to stay in range.
        for(int i = 0; i != bindedValues.size(); i++)
            bindedValuesMap.put(bindedValues.get(i), bindedPatternArray[i]);

        return bindedValuesMap;
    }

    /**
     * Builds the coordinate paper: margins, background, 3D scale and angles, walls, floor, four
     * axes and the graph settings for every chart kind. Percentages stored as whole numbers are
     * divided by 100; for example, ScaleX 150 becomes 1.5F. All the properties read must exist,
     * except the ones checked for null below.
     */
    private static ChartCoordinatePaperProperties createCoordinatePaperProperties(PropertySetable setable)
    {
        ChartCoordinatePaperProperties props = new ChartCoordinatePaperProperties();
        int resolution = ((JRObjectResult)setable).getResolution();
        props.setTopMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("TopMargin").getObject()).intValue(), resolution));
        props.setLeftMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LeftMargin").getObject()).intValue(), resolution));
        props.setRightMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("RightMargin").getObject()).intValue(), resolution));
        props.setBottomMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("BottomMargin").getObject()).intValue(), resolution));
        props.setBackground(createBackground("Paper", setable));
        props.setScaleX((float)((Number)setable.getPropertyByName("ScaleX").getObject()).intValue() / 100F);
        props.setScaleY((float)((Number)setable.getPropertyByName("ScaleY").getObject()).intValue() / 100F);
        props.setScaleZ((float)((Number)setable.getPropertyByName("ScaleZ").getObject()).intValue() / 100F);
        props.setAngleX(((Number)setable.getPropertyByName("AngleX").getObject()).intValue());
        props.setAngleY(((Number)setable.getPropertyByName("AngleY").getObject()).intValue());
        props.setAngleZ(((Number)setable.getPropertyByName("AngleZ").getObject()).intValue());
        // The matrix reads the angles back from props, so the three angle setters must run before
        // it. The rotations are applied in X, Y, Z order.
        ChartMatrix chartmatrix = new ChartMatrix();
        chartmatrix._xrot(props.getAngleX());
        chartmatrix.yrot(props.getAngleY());
        chartmatrix.zrot(props.getAngleZ());
        props.setRotationMatrix(chartmatrix.getMatrix());
        props.setGraphPosition(((Number)setable.getPropertyByName("GraphPosition").getObject()).intValue());
        props.setReversePaintingOrder(((Boolean)setable.getPropertyByName("ReversePaintingOrder").getObject()).booleanValue());
        props.setPerspective(((Number)setable.getPropertyByName("Perspective").getObject()).intValue());
        props.setInteractive(((Boolean)setable.getPropertyByName("Interactive").getObject()).booleanValue());
        // Unlike the pattern lists, ValueLabelPositionList is stored as a String and is mapped by
        // mapValueLabelPositions.
        String valueLabelStr = (String)setable.getPropertyByName("ValueLabelPositionList").getObject();
        props.setValueLabelPositionList(JetChartPropertyValues.mapValueLabelPositions(valueLabelStr));
        props.setHintTextStyle(createTextStyle("Hint", setable));
        props.setShowTips(((Boolean)setable.getPropertyByName("ShowTips").getObject()).booleanValue());
        props.setShadowContents(((Boolean)setable.getPropertyByName("ShadowContents").getObject()).booleanValue());
        props.setShowWall(((Boolean)setable.getPropertyByName("ShowWall").getObject()).booleanValue());
        // Wall and floor share one builder and differ only by prefix. For example, "Wall" reads
        // WallBorderPen..., WallFillPattern... and WallBoundFillPattern....
        props.setWallProperties(createWallProperties("Wall", setable));
        props.setShowFloor(((Boolean)setable.getPropertyByName("ShowFloor").getObject()).booleanValue());
        props.setFloorProperties(createWallProperties("Floor", setable));
        props.setShowAxisX(((Boolean)setable.getPropertyByName("ShowAxisX").getObject()).booleanValue());
        // X, Y and Y2 are built as numeric axes. The casts on the Y and Y2 results hold only
        // because true is passed for them. Z is built as a plain axis, so none of its numeric-only
        // properties are read. For example, "Y" gives the prefix "AxisY" and reads AxisYShowGrid
        // and AxisYMaxValue.
        props.setAxisXProperties(createAxisProperties("X", setable, true));
        props.setShowAxisY(((Boolean)setable.getPropertyByName("ShowAxisY").getObject()).booleanValue());
        props.setAxisYProperties((ChartNumericAxisProperties)createAxisProperties("Y", setable, true));
        props.setShowAxisY2(((Boolean)setable.getPropertyByName("ShowAxisY2").getObject()).booleanValue());
        props.setAxisY2Properties((ChartNumericAxisProperties)createAxisProperties("Y2", setable, true));
        props.setShowAxisZ(((Boolean)setable.getPropertyByName("ShowAxisZ").getObject()).booleanValue());
        props.setAxisZProperties(createAxisProperties("Z", setable, false));
        // The graph settings below are applied to the object that props returns from
        // getGraphProperties.
        ChartGraphProperties graphProp = props.getGraphProperties();
        boolean showCategoryAndSeries = false;
        // When ShowCategoryAndSeries is missing, the flag stays false and the area patterns come
        // from JetChartPropertyValues' default pattern string. AreaPatternList is then never read.
        // When the flag is present, AreaPatternList must exist too.
        if(setable.getPropertyByName("ShowCategoryAndSeries") == null)
        {
            props.setShowCategoryAndSeries(showCategoryAndSeries);
            graphProp.setAreaPatternList(JetChartPropertyValues.mapPatterns(JetChartPropertyValues.getDefaultAreaPatternString()));
        } else
        {
            showCategoryAndSeries = ((Boolean)setable.getPropertyByName("ShowCategoryAndSeries").getObject()).booleanValue();
            props.setShowCategoryAndSeries(showCategoryAndSeries);
            graphProp.setAreaPatternList(JetChartPropertyValues.mapPatterns((Vector)setable.getPropertyByName("AreaPatternList").getObject()));
        }
        graphProp.setContour(((Boolean)setable.getPropertyByName("Contour").getObject()).booleanValue());
        graphProp.setContourPen(createPenStyle("Contour", setable));
        // BarWidth and BarGap are percentages, so BarWidth 80 becomes 0.8F. BarDepth, by contrast,
        // is a length and is converted with the resolution.
        graphProp.setBarWidth((float)((Number)setable.getPropertyByName("BarWidth").getObject()).intValue() / 100F);
        graphProp.setDepth(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("BarDepth").getObject()).intValue(), resolution));
        graphProp.setUseDepth(((Boolean)setable.getPropertyByName("UseDepth").getObject()).booleanValue());
        graphProp.setDepthDirection(((Number)setable.getPropertyByName("BarDepthDirection").getObject()).intValue());
        graphProp.setVaryColorbyValues(((Boolean)setable.getPropertyByName("VaryColorByValues").getObject()).booleanValue());
        graphProp.setBarGap((float)((Number)setable.getPropertyByName("BarGap").getObject()).intValue() / 100F);
        graphProp.setUseDropline(((Boolean)setable.getPropertyByName("UseDropline").getObject()).booleanValue());
        graphProp.setLineThickness(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LineThickness").getObject()).intValue(), resolution));
        graphProp.setLineNodeStyle(((Number)setable.getPropertyByName("LineNodeStyle").getObject()).intValue());
        graphProp.setLineNodeWidth(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LineNodeWidth").getObject()).intValue(), resolution));
        graphProp.setLineNodeHeight(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LineNodeHeight").getObject()).intValue(), resolution));
        graphProp.setRadarIsFill(((Boolean)setable.getPropertyByName("RadarIsFill").getObject()).booleanValue());
        graphProp.setRadarFillTransparence((float)((Number)setable.getPropertyByName("RadarFillTransparence").getObject()).intValue() / 100F);
        graphProp.setRadarIsShowColumnName(((Boolean)setable.getPropertyByName("RadarIsShowColumnName").getObject()).booleanValue());
        graphProp.setRadarArrowStyle(((Number)setable.getPropertyByName("RadarArrowStyle").getObject()).intValue());
        // SectionExplodeGap is passed on as a double. The neighbouring lengths go through intValue
        // first and lose any fraction.
        graphProp.setPieExplodeDistance(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("SectionExplodeGap").getObject()).doubleValue(), resolution));
        graphProp.setPieGap(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("PieGap").getObject()).intValue(), resolution));
        graphProp.setValueLabelType(((Number)setable.getPropertyByName("ValueLabelType").getObject()).intValue());
        graphProp.setShowPieName(((Boolean)setable.getPropertyByName("ShowPieName").getObject()).booleanValue());
        graphProp.setSuppressZeroLabel(((Boolean)setable.getPropertyByName("SuppressZeroLabel").getObject()).booleanValue());
        // Colours are cast straight from the property objects, so a null colour is stored as null.
        graphProp.setStockUpBarColor((Color)setable.getPropertyByName("StockUpBarColor").getObject());
        graphProp.setStockDownBarColor((Color)setable.getPropertyByName("StockDownBarColor").getObject());
        graphProp.setStockLineColor((Color)setable.getPropertyByName("StockLineColor").getObject());
        // The three gauge ranges are stored exactly as read, without reordering min and max.
        graphProp.setGaugeNormalValueMin(((Number)setable.getPropertyByName("GaugeNormalValueMin").getObject()).doubleValue());
        graphProp.setGaugeNormalValueMax(((Number)setable.getPropertyByName("GaugeNormalValueMax").getObject()).doubleValue());
        graphProp.setGaugeAlertValueMin(((Number)setable.getPropertyByName("GaugeAlertValueMin").getObject()).doubleValue());
        graphProp.setGaugeAlertValueMax(((Number)setable.getPropertyByName("GaugeAlertValueMax").getObject()).doubleValue());
        graphProp.setGaugeErrorValueMin(((Number)setable.getPropertyByName("GaugeErrorValueMin").getObject()).doubleValue());
        graphProp.setGaugeErrorValueMax(((Number)setable.getPropertyByName("GaugeErrorValueMax").getObject()).doubleValue());
        graphProp.setGaugeNormalColor((Color)setable.getPropertyByName("GaugeNormalColor").getObject());
        graphProp.setGaugeAlertColor((Color)setable.getPropertyByName("GaugeAlertColor").getObject());
        graphProp.setGaugeErrorColor((Color)setable.getPropertyByName("GaugeErrorColor").getObject());
        graphProp.setGaugeDialStartAngle(((Number)setable.getPropertyByName("GaugeDialStartAngle").getObject()).intValue());
        graphProp.setGaugeDialStopAngle(((Number)setable.getPropertyByName("GaugeDialStopAngle").getObject()).intValue());
        graphProp.setGaugeDialLineStyle(((Number)setable.getPropertyByName("GaugeDialLineStyle").getObject()).intValue());
        graphProp.setGaugeDialLineArrowStyle(((Number)setable.getPropertyByName("GaugeDialLineArrowStyle").getObject()).intValue());
        graphProp.setGaugeDialCurveIsFill(((Boolean)setable.getPropertyByName("GaugeDialCurveIsFill").getObject()).booleanValue());
        graphProp.setGaugeDialOuterInnerGap(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("GaugeDialOuterInnerGap").getObject()).intValue(), resolution));
        graphProp.setGaugeDialCurveStyle(((Number)setable.getPropertyByName("GaugeDialCurveStyle").getObject()).intValue());
        // RadiusRange uses floatValue, so 75.5 becomes 0.755F. The other percentages drop their
        // fraction through intValue before dividing.
        graphProp.setRadiusRange(((Number)setable.getPropertyByName("RadiusRange").getObject()).floatValue() / 100F);
        graphProp.setHorizonalMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("HorizontalMargin").getObject()).intValue(), resolution));
        graphProp.setVerticalMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("VerticalMargin").getObject()).intValue(), resolution));
        graphProp.setGaugeBarLayout(((Number)setable.getPropertyByName("GaugeBarLayout").getObject()).intValue());
        graphProp.setGaugeBarPen(createPenStyle("GaugeBar", setable));
        graphProp.setShowThresholdLine(((Boolean)setable.getPropertyByName("ShowThresholdLine").getObject()).booleanValue());
        graphProp.setThresholdValue(((Number)setable.getPropertyByName("ThresholdValue").getObject()).doubleValue());
        graphProp.setThresholdLineColor((Color)setable.getPropertyByName("ThresholdLineColor").getObject());
        graphProp.setFillThreshold(((Boolean)setable.getPropertyByName("FillThreshold").getObject()).booleanValue());
        graphProp.setShowThresholdLine2(((Boolean)setable.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue());
        graphProp.setThresholdValue2(((Number)setable.getPropertyByName("ThresholdValue2").getObject()).doubleValue());
        graphProp.setThresholdLineColor2((Color)setable.getPropertyByName("ThresholdLineColor2").getObject());
        graphProp.setFillThreshold2(((Boolean)setable.getPropertyByName("FillThreshold2").getObject()).booleanValue());
        graphProp.setThresholdLineStyle(((Number)setable.getPropertyByName("ThresholdLineStyle").getObject()).intValue());
        // The property named FillTransparent supplies the threshold fill transparency; for
        // example, 30 gives 0.3F.
        graphProp.setThresholdFillTransparency((float)((Number)setable.getPropertyByName("FillTransparent").getObject()).intValue() / 100F);
        graphProp.setShowMeanLine(((Boolean)setable.getPropertyByName("ShowMeanLine").getObject()).booleanValue());
        graphProp.setMeanLineColor((Color)setable.getPropertyByName("MeanLineColor").getObject());
        graphProp.setMeanLineNodeStyle(((Number)setable.getPropertyByName("MeanLineNodeStyle").getObject()).intValue());
        graphProp.setMeanLineType(((Number)setable.getPropertyByName("MeanLineType").getObject()).intValue());
        graphProp.setUse3DEffect(((Boolean)setable.getPropertyByName("Use3DEffect").getObject()).booleanValue());
        props.setInstanceName(((JRObjectResult)setable).getJetObjInstName());
        return props;
    }

    /**
     * Builds the legend: margins, background, placement, filters, spacing and reverse order. Its
     * label style and icon are filled from the legend's own properties, and the tip settings are
     * optional. The "Label" text prefix is the same one a standalone label uses, so both read
     * LabelText... names.
     */
    private static ChartLegendProperties createLegendProperties(PropertySetable setable)
    {
        ChartLegendProperties props = new ChartLegendProperties();
        int resolution = ((JRObjectResult)setable).getResolution();
        props.setTopMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("TopMargin").getObject()).intValue(), resolution));
        props.setLeftMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LeftMargin").getObject()).intValue(), resolution));
        props.setRightMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("RightMargin").getObject()).intValue(), resolution));
        props.setBottomMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("BottomMargin").getObject()).intValue(), resolution));
        props.setBackground(createBackground("Legend", setable));
        props.setAutoSize(((Boolean)setable.getPropertyByName("AutoSize").getObject()).booleanValue());
        props.setPlacement(((Number)setable.getPropertyByName("Placement").getObject()).intValue());
        props.setSubPlacement(((Number)setable.getPropertyByName("SubPlacement").getObject()).intValue());
        props.setLabelFilterSource(((Number)setable.getPropertyByName("LabelFilterSource").getObject()).intValue());
        // LegendFilter, and the value and percent formats further down, all go through
        // mapChartDataFilter as Vectors.
        props.setLegendFilter(JetChartPropertyValues.mapChartDataFilter((Vector)setable.getPropertyByName("LegendFilter").getObject()));
        props.setLabelVSpacing(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LabelVSpacing").getObject()).intValue(), resolution));
        props.setLabelHSpacing(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LabelHSpacing").getObject()).intValue(), resolution));
        props.setIconStyleList(JetChartPropertyValues.mapIconStyles((String)setable.getPropertyByName("IconStyleList").getObject()));
        props.setReverseLabels(((Boolean)setable.getPropertyByName("ReverseLabels").getObject()).booleanValue());
        ChartLabelProperties labelProps = props.getLabelStyle();
        labelProps.setTextStyle(createTextStyle("Label", setable));
        labelProps.setTextAlignment(((Number)setable.getPropertyByName("TextAlignment").getObject()).intValue());
        labelProps.setIconAlignment(((Number)setable.getPropertyByName("IconAlignment").getObject()).intValue());
        labelProps.setIconTextGap(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("IconTextGap").getObject()).intValue(), resolution));
        // The legend icon gets size, border and fill but no icon style here. Styles come from the
        // IconStyleList string mapped above.
        ChartIcon icon = new ChartIcon();
        icon.setIconWidth(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("IconWidth").getObject()).intValue(), resolution));
        icon.setIconHeight(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("IconHeight").getObject()).intValue(), resolution));
        icon.setPen(createPenStyle("IconBorder", setable));
        icon.setColor(createFillPattern("IconFill", setable));
        labelProps.setIcon(icon);
        props.setInstanceName(((JRObjectResult)setable).getJetObjInstName());
        boolean showTips = false;
        boolean showValues = false;
        boolean showPercent = false;
        // The presence of ShowTips decides where all five tip settings come from. When it is
        // missing, tips, values and percent are off, and the formats default to "00.00" and
        // "10.00%". Each default is wrapped in a one-item Vector so it passes through
        // mapChartDataFilter like a stored value. When ShowTips is present, ShowValues,
        // ValueFormat, ShowPercent and PercentFormat must all exist as well.
        if(setable.getPropertyByName("ShowTips") == null)
        {
            props.setShowTips(showTips);
            props.setShowValues(showValues);
            Vector valueFormat = new Vector();
            valueFormat.add("00.00");
            props.setValueFormat(JetChartPropertyValues.mapChartDataFilter(valueFormat));
            props.setShowPercent(showPercent);
            Vector percentFormat = new Vector();
            percentFormat.add("10.00%");
            props.setPercentFormat(JetChartPropertyValues.mapChartDataFilter(percentFormat));
        } else
        {
            showTips = ((Boolean)setable.getPropertyByName("ShowTips").getObject()).booleanValue();
            props.setShowTips(showTips);
            showValues = ((Boolean)setable.getPropertyByName("ShowValues").getObject()).booleanValue();
            props.setShowValues(showValues);
            props.setValueFormat(JetChartPropertyValues.mapChartDataFilter((Vector)setable.getPropertyByName("ValueFormat").getObject()));
            showPercent = ((Boolean)setable.getPropertyByName("ShowPercent").getObject()).booleanValue();
            props.setShowPercent(showPercent);
            props.setPercentFormat(JetChartPropertyValues.mapChartDataFilter((Vector)setable.getPropertyByName("PercentFormat").getObject()));
        }
        return props;
    }

    /**
     * Builds one standalone label: margins, background, text and its style, alignment, icon and
     * title type.
     */
    private static ChartLabelProperties createLabelProperties(PropertySetable setable)
    {
        ChartLabelProperties props = new ChartLabelProperties();
        int resolution = ((JRObjectResult)setable).getResolution();
        props.setTopMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("TopMargin").getObject()).intValue(), resolution));
        props.setLeftMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LeftMargin").getObject()).intValue(), resolution));
        props.setRightMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("RightMargin").getObject()).intValue(), resolution));
        props.setBottomMargin(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("BottomMargin").getObject()).intValue(), resolution));
        props.setBackground(createBackground("Label", setable));
        // A null text is stored as null without formatting. Only text that isChangeByOther flags
        // is passed through a CharBinaryFormat built for the current Encoding.getEncoding() value;
        // all other text is used as read.
        Propertiable prop = setable.getPropertyByName("Text");
        String str = (String)prop.getObject();
        if(str != null && prop.isChangeByOther())
        {
            String encoding = Encoding.getEncoding();
            CharBinaryFormat format = new CharBinaryFormat(encoding);
            str = format.format(str);
        }
        props.setText(str);
        props.setTextStyle(createTextStyle("Label", setable));
        props.setTextAlignment(((Number)setable.getPropertyByName("TextAlignment").getObject()).intValue());
        props.setIconAlignment(((Number)setable.getPropertyByName("IconAlignment").getObject()).intValue());
        props.setIconTextGap(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("IconTextGap").getObject()).intValue(), resolution));
        ChartIcon icon = new ChartIcon();
        // For example, IconStyle 3 becomes icon style 2, and IconStyle 0 becomes
        // ChartIcon.BUILTINICON.length.
        int iconStyle = ((Number)setable.getPropertyByName("IconStyle").getObject()).intValue();
        // Style 0 maps past the built-in icons; other styles are shifted down by one
        if(iconStyle == 0)
            icon.setIconStyle(ChartIcon.BUILTINICON.length);
        else
            icon.setIconStyle(iconStyle - 1);
        icon.setIconWidth(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("IconWidth").getObject()).intValue(), resolution));
        icon.setIconHeight(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("IconHeight").getObject()).intValue(), resolution));
        icon.setPen(createPenStyle("IconBorder", setable));
        icon.setColor(createFillPattern("IconFill", setable));
        props.setIcon(icon);
        props.setTitleType(((Number)setable.getPropertyByName("TitleType").getObject()).intValue());
        props.setInstanceName(((JRObjectResult)setable).getJetObjInstName());
        return props;
    }

    /**
     * All property names start with "Axis" plus axisName. isNumericAxis chooses the class that is
     * created, and with it whether the six numeric-only properties are read.
     */
    private static ChartAxisProperties createAxisProperties(String axisName, PropertySetable setable, boolean isNumericAxis)
    {
        String param = "Axis" + axisName;
        int res = ((JRObjectResult)setable).getResolution();
        ChartAxisProperties props;
        if(isNumericAxis)
            props = new ChartNumericAxisProperties();
        else
            props = new ChartAxisProperties();
        props.setAxisPen(createPenStyle(param, setable));
        // Pen prefixes nest under the axis prefix. For axis X they are AxisXPen... for the line,
        // AxisXGridPen... for the grid and AxisXTickMarkPen... for tick marks, and the labels read
        // AxisXLabelText....
        props.setShowGrid(((Boolean)setable.getPropertyByName(param + "ShowGrid").getObject()).booleanValue());
        props.setGridPen(createPenStyle(param + "Grid", setable));
        props.setShowTickMarkLabels(((Boolean)setable.getPropertyByName(param + "ShowTickMarkLabels").getObject()).booleanValue());
        props.setTickMarkPen(createPenStyle(param + "TickMark", setable));
        props.setTickMarkType(((Number)setable.getPropertyByName(param + "TickMarkType").getObject()).intValue());
        props.setTickMarkLength(Unit.convertUnitToPixel(((Number)setable.getPropertyByName(param + "TickMarkLength").getObject()).intValue(), res));
        props.setMinorTickMarkType(((Number)setable.getPropertyByName(param + "MinorTickMarkType").getObject()).intValue());
        props.setMinorTickMarkLength(Unit.convertUnitToPixel(((Number)setable.getPropertyByName(param + "MinorTickMarkLength").getObject()).intValue(), res));
        props.setLabelTextStyle(createTextStyle(param + "Label", setable));
        props.setLabelEveryNTickMarks(((Number)setable.getPropertyByName(param + "LabelEveryNTickMarks").getObject()).intValue());
        props.setNumOfLabels(((Number)setable.getPropertyByName(param + "NumOfLabels").getObject()).intValue());
        props.setBestEffort(((Boolean)setable.getPropertyByName(param + "IsBestEffort").getObject()).booleanValue());
        props.setLabelAxisGap(Unit.convertUnitToPixel(((Number)setable.getPropertyByName(param + "LabelAxisGap").getObject()).intValue(), res));
        props.setPlacement(((Number)setable.getPropertyByName(param + "Placement").getObject()).intValue());
        // Only numeric axes read MaxValue, MinValue, NumOfTickMarks, Increment, LabelStartValue
        // and UseLabelStartValue, so a plain axis may lack them.
        if(isNumericAxis)
        {
            ((ChartNumericAxisProperties)props).setMaxValue(((Number)setable.getPropertyByName(param + "MaxValue").getObject()).doubleValue());
            ((ChartNumericAxisProperties)props).setMinValue(((Number)setable.getPropertyByName(param + "MinValue").getObject()).doubleValue());
            ((ChartNumericAxisProperties)props).setNumOfTickMarks(((Number)setable.getPropertyByName(param + "NumOfTickMarks").getObject()).intValue());
            ((ChartNumericAxisProperties)props).setAxisIncrement(((Number)setable.getPropertyByName(param + "Increment").getObject()).doubleValue());
            ((ChartNumericAxisProperties)props).setLabelStartValue(((Number)setable.getPropertyByName(param + "LabelStartValue").getObject()).doubleValue());
            ((ChartNumericAxisProperties)props).setUseLabelStartValue(((Boolean)setable.getPropertyByName(param + "UseLabelStartValue").getObject()).booleanValue());
        }
        // LabelPosition's presence decides the whole group. When it is missing, position is 0,
        // automatic orientation and label tips are off, and the other two properties are not read.
        // When it is present, both of them must exist.
        if(setable.getPropertyByName(param + "LabelPosition") != null)
        {
            props.setLabelPosition(((Number)setable.getPropertyByName(param + "LabelPosition").getObject()).intValue());
            props.setLabelFontAutomaticOrientation(((Boolean)setable.getPropertyByName(param + "LabelFontAutomaticOrientation").getObject()).booleanValue());
            props.setShowLabelTips(((Boolean)setable.getPropertyByName(param + "ShowLabelTips").getObject()).booleanValue());
        } else
        {
            props.setLabelPosition(0);
            props.setLabelFontAutomaticOrientation(false);
            props.setShowLabelTips(false);
        }
        return props;
    }

    /**
     * A wall is a border pen plus two fills. The prefix is used unchanged, so the names are the
     * wall name followed by Border, Fill or BoundFill.
     */
    private static ChartWallProperties createWallProperties(String wallName, PropertySetable setable)
    {
        String param = wallName;
        ChartWallProperties props = new ChartWallProperties();
        props.setBorder(createPenStyle(param + "Border", setable));
        props.setPattern1(createFillPattern(param + "Fill", setable));
        props.setPattern2(createFillPattern(param + "BoundFill", setable));
        return props;
    }

    /**
     * PatternType chooses the class: 1 gives a colour pattern, 2 a texture with foreground and
     * background colours, 3 a gradient and 4 an image. Any other type returns null, which callers
     * store as it is. Every kind sets alpha to Transparency / 100, so 25 gives 0.25F.
     */
    private static ChartFillPattern createFillPattern(String fillName, PropertySetable setable)
    {
        String param = fillName + "Pattern";
        ChartFillPattern pattern = null;
        switch (((Number)setable.getPropertyByName(param + "Type").getObject()).intValue())
        {
        case 1:
            pattern = new ChartColorPattern((Color)setable.getPropertyByName(param + "Color").getObject());
            ((ChartColorPattern)pattern).setAlpha((float)((Number)setable.getPropertyByName(param + "Transparency").getObject()).intValue() / 100F);
            break;

        case 2:
            pattern = new ChartTexturePattern(((Number)setable.getPropertyByName(param + "TextureStyle").getObject()).intValue(), new ChartColorPattern((Color)setable.getPropertyByName(param + "TextureForeColor").getObject()), new ChartColorPattern((Color)setable.getPropertyByName(param + "TextureBackColor").getObject()));
            ((ChartTexturePattern)pattern).setAlpha((float)((Number)setable.getPropertyByName(param + "Transparency").getObject()).intValue() / 100F);
            break;

        // Gradient points are fractions of the area with Y flipped. For example, GradientStartX 20
        // and GradientStartY 25 give the point (0.2F, 0.75F).
        case 3:
            pattern = new ChartGradientPattern(((Number)setable.getPropertyByName(param + "GradientStyle").getObject()).intValue());
            ((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)setable.getPropertyByName(param + "GradientStartColor").getObject()));
            ((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)setable.getPropertyByName(param + "GradientEndColor").getObject()));
            ((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((float)((Number)setable.getPropertyByName(param + "GradientStartX").getObject()).intValue() / 100F, 1.0F - (float)((Number)setable.getPropertyByName(param + "GradientStartY").getObject()).intValue() / 100F));
            ((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((float)((Number)setable.getPropertyByName(param + "GradientEndX").getObject()).intValue() / 100F, 1.0F - (float)((Number)setable.getPropertyByName(param + "GradientEndY").getObject()).intValue() / 100F));
            ((ChartGradientPattern)pattern).setAlpha((float)((Number)setable.getPropertyByName(param + "Transparency").getObject()).intValue() / 100F);
            break;

        case 4:
            Image image = (Image)setable.getPropertyByName(param + "ImageFile").getObject();
            // A type-4 pattern with no image returns null, and none of the placement properties
            // are read.
            if(image != null)
            {
                float imgX = (float)((Number)setable.getPropertyByName(param + "ImageX").getObject()).intValue() / 100F;
                // Y is flipped the same way as the gradient points: ImageY 30 gives 0.7F.
                float imgY = 1.0F - (float)((Number)setable.getPropertyByName(param + "ImageY").getObject()).intValue() / 100F;
                float imgWidth = (float)((Number)setable.getPropertyByName(param + "ImageWidth").getObject()).intValue() / 100F;
                float imgHeight = (float)((Number)setable.getPropertyByName(param + "ImageHeight").getObject()).intValue() / 100F;
                // Width and height are clipped so the rectangle ends at 1.0. For example, ImageX
                // 60 with ImageWidth 50 gives x 0.6 and width 0.4, and imgY 0.7 with ImageHeight
                // 50 gives height 0.3.
                imgWidth = imgX + imgWidth <= 1.0F ? imgWidth : 1.0F - imgX;
                imgHeight = imgY + imgHeight <= 1.0F ? imgHeight : 1.0F - imgY;
                Rectangle2D.Float rectangle = new Rectangle2D.Float(imgX, imgY, imgWidth, imgHeight);
                int layout = ((Number)setable.getPropertyByName(param + "ImageLayout").getObject()).intValue();
                float transparency = (float)((Number)setable.getPropertyByName(param + "Transparency").getObject()).intValue() / 100F;
                pattern = new ChartCustomizedPattern(image, rectangle, layout, transparency);
            }
            break;

        default:
            break;
        }
        return pattern;
    }

    /**
     * Property names are penName + "Pen" + a suffix; for example, "Contour" reads ContourPenStyle,
     * ContourPenThickness and so on. Only the thickness is converted with the resolution. The
     * colour is wrapped in a ChartColorPattern whose alpha is Transparency / 100.
     */
    private static ChartPenStyle createPenStyle(String penName, PropertySetable setable)
    {
        String param = penName + "Pen";
        int resolution = ((JRObjectResult)setable).getResolution();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(((Number)setable.getPropertyByName(param + "Style").getObject()).intValue());
        penStyle.setPenWidth(Unit.convertUnitToPixel(((Number)setable.getPropertyByName(param + "Thickness").getObject()).intValue(), resolution));
        penStyle.setEndCaps(((Number)setable.getPropertyByName(param + "EndCaps").getObject()).intValue());
        penStyle.setLineJoints(((Number)setable.getPropertyByName(param + "LineJoint").getObject()).intValue());
        penStyle.setOutlined(((Boolean)setable.getPropertyByName(param + "Outlined").getObject()).booleanValue());
        penStyle.setVariabledDash(((Boolean)setable.getPropertyByName(param + "VariabledDash").getObject()).booleanValue());
        ChartColorPattern colorPattern = new ChartColorPattern();
        colorPattern.setColor((Color)setable.getPropertyByName(param + "Color").getObject());
        colorPattern.setAlpha((float)((Number)setable.getPropertyByName(param + "Transparency").getObject()).intValue() / 100F);
        penStyle.setPenColor(colorPattern);
        return penStyle;
    }

    /**
     * Names start with textName + "Text", and the font's outline pen and fill reuse that same
     * prefix. For example, "Label" reads LabelTextPenColor and LabelTextPatternType. Font size is
     * converted with the resolution, and shearing is a percentage. Rotation is read in degrees and
     * stored in radians, so 90 becomes about 1.5708.
     */
    private static ChartTextStyle createTextStyle(String textName, PropertySetable setable)
    {
        String param = textName + "Text";
        int resolution = ((JRObjectResult)setable).getResolution();
        ChartTextStyle textStyle = new ChartTextStyle();
        textStyle.setFontName((String)setable.getPropertyByName(param + "FontName").getObject());
        textStyle.setFontSize(Unit.convertUnitToPixel(((Number)setable.getPropertyByName(param + "FontSize").getObject()).intValue(), resolution));
        textStyle.setFontStyle(((Number)setable.getPropertyByName(param + "FontStyle").getObject()).intValue());
        textStyle.setUnderline(((Number)setable.getPropertyByName(param + "Underline").getObject()).intValue());
        textStyle.setStrikethrough(((Number)setable.getPropertyByName(param + "Strikethrough").getObject()).intValue());
        textStyle.setShearing((float)((Number)setable.getPropertyByName(param + "Shearing").getObject()).intValue() / 100F);
        textStyle.setRotation(((Number)setable.getPropertyByName(param + "Rotation").getObject()).doubleValue() * 3.1415926535897931D / 180D);
        textStyle.setFontPen(createPenStyle(param, setable));
        textStyle.setFontColor(createFillPattern(param, setable));
        // The two special-effect codes are passed, together with the text style, to
        // JetChartPropertyValues helpers rather than set directly.
        JetChartPropertyValues.setFontSpecialEffect1(textStyle, ((Number)setable.getPropertyByName(param + "SpecialEffect1").getObject()).intValue());
        JetChartPropertyValues.setFontSpecialEffect2(textStyle, ((Number)setable.getPropertyByName(param + "SpecialEffect2").getObject()).intValue());
        textStyle.setWordWrapper(((Boolean)setable.getPropertyByName(param + "WordWrap").getObject()).booleanValue());
        return textStyle;
    }

    /**
     * Names start with bgName + "Background". The border pen is read from
     * ...BackgroundBorderPen... and the fill from ...BackgroundFillPattern..., which may be null.
     * Top, Left, Right and Bottom are percentages, so 10 gives 0.1F.
     */
    private static ChartBackground createBackground(String bgName, PropertySetable setable)
    {
        String param = bgName + "Background";
        ChartBackground bg = new ChartBackground();
        bg.setBorderStyle(((Number)setable.getPropertyByName(param + "BorderStyle").getObject()).intValue());
        bg.setPen(createPenStyle(param + "Border", setable));
        bg.setPattern(createFillPattern(param + "Fill", setable));
        bg.setTop((float)((Number)setable.getPropertyByName(param + "Top").getObject()).intValue() / 100F);
        bg.setLeft((float)((Number)setable.getPropertyByName(param + "Left").getObject()).intValue() / 100F);
        bg.setRight((float)((Number)setable.getPropertyByName(param + "Right").getObject()).intValue() / 100F);
        bg.setBottom((float)((Number)setable.getPropertyByName(param + "Bottom").getObject()).intValue() / 100F);
        return bg;
    }

    /**
     * Asks the platform on every call; nothing is cached here.
     */
    public chart.ChartDefinition getChartDefinition()
    {
        return platform.getChartDefinition();
    }

    /**
     * Returns 0 before init, the platform's resolution after init, or whatever setResolution
     * stored last.
     */
    public int getResolution()
    {
        return res;
    }

    /**
     * Only replaces the stored number. Bounds and properties already built are not recomputed, and
     * the next init overwrites this value.
     */
    public void setResolution(int d)
    {
        res = d;
    }

    /**
     * The only field set by the constructor; init reads everything else from it.
     */
    protected final DSChartPlatform platform;
    /**
     * Built by init from the platform itself.
     */
    ChartPlatformProperties platformProperties;
    /**
     * Null until a child of type 72 is seen.
     */
    ChartCoordinatePaperProperties coordinatePaperProperties;
    /**
     * Null until a child of type 70 is seen.
     */
    ChartLegendProperties legendProperties;
    /**
     * One entry per label child, at the same index as its bounds in labelBounds.
     */
    List labelList;
    /**
     * The platform's own pixel bounds, set by init.
     */
    Rectangle platformBounds;
    /**
     * Pixel bounds of the type-72 child, or null if there was none.
     */
    Rectangle coordinatePaperBounds;
    /**
     * Pixel bounds of the type-70 child, or null if there was none.
     */
    Rectangle legendBounds;
    /**
     * Pixel bounds of each label, in the same order as labelList.
     */
    List labelBounds;
    /**
     * Set from the platform by init and exposed through getResolution and setResolution. The
     * builders use each object's own resolution instead.
     */
    protected int res;
}
