package jet.viewerchart1;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartPropertyValues;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.chart3d.ChartMatrix;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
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
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ChartAppletPropertiesLoader 
{
    public ChartPlatformProperties platformP;
    public ChartCoordinatePaperProperties paperP;
    public ChartLegendProperties legendP;
    private List labelProperties;
    
    private Rectangle platformBounds;
    private Rectangle paperBounds;
    private Rectangle legendBounds;
    private List labelBounds;
    
    protected HashMap appletProperties;
    private boolean initialized = false;
    
    
    protected final String NO_COLOR = "No_Color"; 
    protected final String AXIS_PREFIX = "Axis";
    protected final String WALL_PREFIX = "Wall";
    protected final String BACKGROUND_PREFIX = "Background";	
    protected final String TEXTSTYLE_PREFIX = "Text";
    protected final String PENSTYLE_PREFIX = "Pen";
    protected final String FILLPATTERN_PREFIX = "Pattern";
    boolean xRotated = false;
    
    protected ChartDefinition def;

    public ChartAppletPropertiesLoader(Map param) 
    {
    	appletProperties = (HashMap) param;
    	def = new ChartDefinition();
    }

    public void init() 
    {
        HashMap platformM;
        ArrayList labels;
        HashMap legendM;
        HashMap paperM;
        
        platformM = (HashMap)appletProperties.get(ChartRenderTools.platformKey);
        Object objBounds = appletProperties.get(ChartRenderTools.labelKey);
        labels = (objBounds == null) ? null : (ArrayList)objBounds;
        legendM = (HashMap)appletProperties.get(ChartRenderTools.legendKey);
        paperM = (HashMap)appletProperties.get(ChartRenderTools.paperKey);

        platformBounds = getObjectBounds(appletProperties, null);
        platformP = getChartPlatformProperties(appletProperties);

        if (labels != null) 
        {
            labelProperties = new ArrayList();
            labelBounds = new ArrayList();
            HashMap labelM;
            for (int i = 0; i < labels.size(); i ++) 
            {
                labelM = (HashMap)labels.get(i); 
                labelBounds.add(getObjectBounds(labelM, ChartRenderTools.labelKey));
                labelProperties.add(getChartLabelProperties(labelM));
            }
        }

        else 
        {
            labelBounds = null;
            labelProperties = null;
        }

        legendBounds = getObjectBounds(appletProperties, ChartRenderTools.legendKey);
        legendP = getChartLegendProperties(legendM);

        paperBounds = getObjectBounds(appletProperties, ChartRenderTools.paperKey);
        paperP = getChartPaperProperties(paperM);
        
        
        initialized = true;
    }

    protected Rectangle getObjectBounds(HashMap platformM, String compKey) 
    {
        HashMap rectM;
        if (compKey == null) 
        {
            rectM = platformM;
        }
        else if (compKey == ChartRenderTools.labelKey) 
        {
            rectM = platformM;
        }
        else 
        {
            rectM = (HashMap) platformM.get(compKey);
        }
        
        int x = ((Number)rectM.get("X")).intValue();
        int y = ((Number)rectM.get("Y")).intValue();
        int w = ((Number)rectM.get("Width")).intValue();
        int h = ((Number)rectM.get("Height")).intValue();

        return new Rectangle(x, y, w, h);
    }

    protected ChartPlatformProperties getChartPlatformProperties(HashMap platformM) 
    {
        ChartPlatformProperties pP = new ChartPlatformProperties();

        pP.setTopMargin(((Number)platformM.get("TopMargin")).intValue());
        pP.setLeftMargin(((Number)platformM.get("LeftMargin")).intValue());
        pP.setRightMargin(((Number)platformM.get("RightMargin")).intValue());
        pP.setBottomMargin(((Number)platformM.get("BottomMargin")).intValue());

        pP.setBackground(getBackground("Platform", platformM));

        pP.setAutoLayout((Boolean)platformM.get("AutoLayout"));
        pP.setShowLegend((Boolean)platformM.get("ShowLegend"));

        String patterns = (String)platformM.get("PatternList");
        pP.setPatterns(ChartRenderTools.mapPatterns(patterns));
        pP.setAntiAliasing((Boolean)platformM.get("AntiAliasing"));

        pP.setBindedPatterns(bindedPatterns(platformM));

        return pP;
    }

    private Map bindedPatterns(HashMap platformM) 
    {
        Map bPMap = new Hashtable();
        StringTokenizer bindedValues = new StringTokenizer((String)platformM.get("BindedValues"), "\u0007");
        ChartFillPattern[] fillPatterns = ChartRenderTools.mapPatterns((String)platformM.get("BindedPatterns"));
        int i = 0;
        while (bindedValues.hasMoreElements()) 
        {
            bPMap.put(bindedValues.nextElement(), fillPatterns[i++]);
        }
        
        return bPMap;
    }

    protected ChartCoordinatePaperProperties getChartPaperProperties(HashMap paperM) 
    {
        ChartCoordinatePaperProperties cdpP = new ChartCoordinatePaperProperties();

        cdpP.setTopMargin(((Number)paperM.get("TopMargin")).intValue());
        cdpP.setLeftMargin(((Number)paperM.get("LeftMargin")).intValue());
        cdpP.setRightMargin(((Number)paperM.get("RightMargin")).intValue());
        cdpP.setBottomMargin(((Number)paperM.get("BottomMargin")).intValue());
        cdpP.setBackground(getBackground("Paper", paperM));

        cdpP.setScaleX(((Number)paperM.get("ScaleX")).intValue() / 100.0f);
        cdpP.setScaleY(((Number)paperM.get("ScaleY")).intValue() / 100.0f);
        cdpP.setScaleZ(((Number)paperM.get("ScaleZ")).intValue() / 100.0f);

        cdpP.setAngleX(((Number)paperM.get("AngleX")).intValue());
        cdpP.setAngleY(((Number)paperM.get("AngleY")).intValue());
        cdpP.setAngleZ(((Number)paperM.get("AngleZ")).intValue());
        ChartMatrix matrix = new ChartMatrix();
        matrix._xrot(cdpP.getAngleX());
        matrix.yrot(cdpP.getAngleY());
        matrix.zrot(cdpP.getAngleZ());
        cdpP.setRotationMatrix(matrix.getMatrix());
        
        cdpP.setGraphPosition(((Number)paperM.get("GraphPosition")).intValue());
        cdpP.setReversePaintingOrder((Boolean) paperM.get("ReversePaintingOrder"));
        cdpP.setPerspective(((Number)paperM.get("Perspective")).intValue());

        cdpP.setValueLabelPositionList(mapValueLabelPositions((String)paperM.get("ValueLabelPositionList")));

        cdpP.setHintTextStyle(getTextStyle("Hint", paperM));
        cdpP.setShowTips(((Boolean)paperM.get("ShowTips")));

        cdpP.setShadowContents(((Boolean)paperM.get("ShadowContents")));

        cdpP.setShowWall(((Boolean)paperM.get("ShowWall")));
        cdpP.setWallProperties(getWallProperties(WALL_PREFIX, paperM));

        cdpP.setShowFloor(((Boolean)paperM.get("ShowFloor")));
        cdpP.setFloorProperties(getWallProperties("Floor", paperM));

        cdpP.setShowAxisX(((Boolean)paperM.get("ShowAxisX")));
        cdpP.setAxisXProperties(getChartAxisProperties(paperM, "X", true));

        cdpP.setShowAxisY(((Boolean)paperM.get("ShowAxisY")));
        cdpP.setAxisYProperties((ChartNumericAxisProperties)getChartAxisProperties(paperM, "Y", true));

        cdpP.setShowAxisY2(((Boolean)paperM.get("ShowAxisY2")));
        cdpP.setAxisY2Properties((ChartNumericAxisProperties)getChartAxisProperties(paperM, "Y2", true));

        cdpP.setShowAxisZ(((Boolean)paperM.get("ShowAxisZ")));
        cdpP.setAxisZProperties(getChartAxisProperties(paperM, "Z", false));

        cdpP.setShowCategoryAndSeries(((Boolean)paperM.get("ShowCategoryAndSeries")));

        // Graph related properties
        ChartGraphProperties gP = cdpP.getGraphProperties();
        gP.setContour(((Boolean)paperM.get("Contour")));
        gP.setContourPen(getPen("Contour", paperM));
        gP.setBarWidth(((Number)paperM.get("BarWidth")).intValue()/ 100.0f);
        gP.setDepth(((Number)paperM.get("BarDepth")).intValue());
        gP.setUseDepth(((Boolean)paperM.get("UseDepth")));
        gP.setDepthDirection(((Number)paperM.get("BarDepthDirection")).intValue());
        gP.setVaryColorbyValues(((Boolean)paperM.get("VaryColorByValues")));
        gP.setBarGap(((Number)paperM.get("BarGap")).intValue()/ 100.0f);
        gP.setUseDropline(((Boolean)paperM.get("UseDropline")));
        gP.setLineThickness(((Number)paperM.get("LineThickness")).intValue());
        gP.setLineNodeStyle(((Number)paperM.get("LineNodeStyle")).intValue());
        gP.setLineNodeWidth(((Number)paperM.get("LineNodeWidth")).intValue());
        gP.setLineNodeHeight(((Number)paperM.get("LineNodeHeight")).intValue());
        gP.setRadarIsFill(((Boolean)paperM.get("RadarIsFill")));
        gP.setRadarFillTransparence(((Number)paperM.get("RadarFillTransparence")).intValue() / 100.0f);
        gP.setRadarIsShowColumnName(((Boolean)paperM.get("RadarIsShowColumnName")));
        gP.setRadarArrowStyle(((Number)paperM.get("RadarArrowStyle")).intValue());
        gP.setValueLabelType(((Number)paperM.get("ValueLabelType")).intValue());
        gP.setPieGap(((Number)paperM.get("PieGap")).intValue());
        gP.setPieExplodeDistance(((Number)paperM.get("SectionExplodeGap")).intValue());
        gP.setShowPieName(((Boolean)paperM.get("ShowPieName")));

        gP.setSuppressZeroLabel(((Boolean)paperM.get("SuppressZeroLabel")));

        gP.setStockUpBarColor(mapStringToColor((String)paperM.get("StockUpBarColor")));
        gP.setStockDownBarColor(mapStringToColor((String)paperM.get("StockDownBarColor")));
        gP.setStockLineColor(mapStringToColor((String)paperM.get("StockLineColor")));

        gP.setGaugeNormalValueMin(((Number)paperM.get("GaugeNormalValueMin")).doubleValue());
        gP.setGaugeNormalValueMax(((Number)paperM.get("GaugeNormalValueMax")).doubleValue());
        gP.setGaugeAlertValueMin(((Number)paperM.get("GaugeAlertValueMin")).doubleValue());
        gP.setGaugeAlertValueMax(((Number)paperM.get("GaugeAlertValueMax")).doubleValue());
        gP.setGaugeErrorValueMin(((Number)paperM.get("GaugeErrorValueMin")).doubleValue());
        gP.setGaugeErrorValueMax(((Number)paperM.get("GaugeErrorValueMax")).doubleValue());
        gP.setGaugeNormalColor(mapStringToColor((String)paperM.get("GaugeNormalColor")));
        gP.setGaugeAlertColor(mapStringToColor((String)paperM.get("GaugeAlertColor")));
        gP.setGaugeErrorColor(mapStringToColor((String)paperM.get("GaugeErrorColor")));

        gP.setGaugeDialStartAngle(((Number)paperM.get("GaugeDialStartAngle")).intValue());
        gP.setGaugeDialStopAngle(((Number)paperM.get("GaugeDialStopAngle")).intValue());
        gP.setGaugeDialLineStyle(((Number)paperM.get("GaugeDialLineStyle")).intValue());
        gP.setGaugeDialLineArrowStyle(((Number)paperM.get("GaugeDialLineArrowStyle")).intValue());
        gP.setGaugeDialCurveIsFill(((Boolean)paperM.get("GaugeDialCurveIsFill")));
        gP.setGaugeDialOuterInnerGap(((Number)paperM.get("GaugeDialOuterInnerGap")).intValue());
        gP.setGaugeDialCurveStyle(((Number)paperM.get("GaugeDialCurveStyle")).intValue());
        

        gP.setRadiusRange(((Number)paperM.get("RadiusRange")).floatValue()/100f);
        gP.setHorizonalMargin(((Number)paperM.get("HorizontalMargin")).intValue());
        gP.setVerticalMargin(((Number)paperM.get("VerticalMargin")).intValue());
        gP.setGaugeBarLayout(((Number)paperM.get("GaugeBarLayout")).intValue());
        gP.setGaugeBarPen(getPen("GaugeBar", paperM));
        
        gP.setShowThresholdLine(((Boolean)paperM.get("ShowThresholdLine")));
        gP.setThresholdValue(((Number)paperM.get("ThresholdValue")).doubleValue());
        gP.setThresholdLineColor(mapStringToColor((String)paperM.get("ThresholdLineColor")));
        gP.setFillThreshold(((Boolean)paperM.get("FillThreshold")));
        
        gP.setShowThresholdLine2(((Boolean)paperM.get("ShowThresholdLine2")));
        gP.setThresholdValue2(((Number)paperM.get("ThresholdValue2")).doubleValue());
        gP.setThresholdLineColor2(mapStringToColor((String)paperM.get("ThresholdLineColor2")));
        gP.setFillThreshold2(((Boolean)paperM.get("FillThreshold2")));
        gP.setThresholdLineStyle(((Number)paperM.get("ThresholdLineStyle")).intValue());
        gP.setThresholdFillTransparency(((Number)paperM.get("FillTransparent")).intValue()/100f);
                
        gP.setShowMeanLine(((Boolean)paperM.get("ShowMeanLine")));
        gP.setMeanLineColor(mapStringToColor((String)paperM.get("MeanLineColor")));
        gP.setMeanLineNodeStyle(((Number)paperM.get("MeanLineNodeStyle")).intValue());
        gP.setMeanLineType(((Number)paperM.get("MeanLineType")).intValue());
        gP.setUse3DEffect(((Boolean)paperM.get("Use3DEffect")));
        gP.setAreaPatternList(ChartRenderTools.mapPatterns((String)paperM.get("AreaPatternList")));
        return cdpP;
    }

    protected ChartLegendProperties getChartLegendProperties(HashMap legM) 
    {
        ChartLegendProperties leP = new ChartLegendProperties();
        leP.setTopMargin(((Number)legM.get("TopMargin")).intValue());
        leP.setLeftMargin(((Number)legM.get("LeftMargin")).intValue());
        leP.setRightMargin(((Number)legM.get("RightMargin")).intValue());
        leP.setBottomMargin(((Number)legM.get("BottomMargin")).intValue());
        leP.setBackground(getBackground("Legend", legM));

        leP.setAutoSize(((Boolean)legM.get("AutoSize")));
        leP.setPlacement(((Number)legM.get("Placement")).intValue());
        leP.setLabelFilterSource(((Number)legM.get("LabelFilterSource")).intValue());
        leP.setLegendFilter(ChartRenderTools.mapChartDataFilter((String)legM.get("LegendFilter")));
        leP.setLabelVSpacing(((Number)legM.get("LabelVSpacing")).intValue());
        leP.setLabelHSpacing(((Number)legM.get("LabelHSpacing")).intValue());
        leP.setSubPlacement(((Number)legM.get("SubPlacement")).intValue());
        leP.setIconStyleList(mapIconStyles((String)legM.get("IconStyleList")));
        leP.setReverseLabels(((Boolean)legM.get("ReverseLabels")));
        leP.setShowTips(((Boolean)legM.get("ShowTips")));
        leP.setShowValues(((Boolean)legM.get("ShowValues")));
        leP.setValueFormat(ChartRenderTools.mapChartDataFilter((String)legM.get("ValueFormat")));
        leP.setShowPercent(((Boolean)legM.get("ShowPercent")));
        leP.setPercentFormat(ChartRenderTools.mapChartDataFilter((String)legM.get("PercentFormat")));

        ChartLabelProperties lp = leP.getLabelStyle();
        lp.setTextStyle(getTextStyle("Label", legM));
        lp.setTextAlignment(((Number)legM.get("TextAlignment")).intValue());
        lp.setIconAlignment(((Number)legM.get("IconAlignment")).intValue());
        lp.setIconTextGap(((Number)legM.get("IconTextGap")).intValue());
        ChartIcon icon = new ChartIcon();
        icon.setIconWidth(((Number)legM.get("IconWidth")).intValue());
        icon.setIconHeight(((Number)legM.get("IconHeight")).intValue());
        icon.setPen(getPen("IconBorder", legM));
        icon.setColor(getFillPattern("IconFill", legM));
        lp.setIcon(icon);
        
        return (leP);
    }


    protected ChartLabelProperties getChartLabelProperties(HashMap labelM) 
    {
        ChartLabelProperties lp = new ChartLabelProperties();
        lp.setTopMargin(((Number)labelM.get("TopMargin")).intValue());
        lp.setLeftMargin(((Number)labelM.get("LeftMargin")).intValue());
        lp.setRightMargin(((Number)labelM.get("RightMargin")).intValue());
        lp.setBottomMargin(((Number)labelM.get("BottomMargin")).intValue());
        lp.setBackground(getBackground("Label", labelM));
        lp.setText((String)labelM.get("Text"));
        lp.setTextStyle(getTextStyle("Label", labelM));
        lp.setTextAlignment(((Number)labelM.get("TextAlignment")).intValue());
        lp.setIconAlignment(((Number)labelM.get("IconAlignment")).intValue());
        lp.setIconTextGap(((Number)labelM.get("IconTextGap")).intValue());

        ChartIcon icon = new ChartIcon();
        int styleID =  ((Number) labelM.get("IconStyle")).intValue();
        int style = (styleID == 0) ? ChartIcon.BUILTINICON.length : styleID - 1;
        icon.setIconStyle(style);
        icon.setIconWidth(((Number)labelM.get("IconWidth")).intValue());
        icon.setIconHeight(((Number)labelM.get("IconHeight")).intValue());
        icon.setPen(getPen("IconBorder", labelM));
        icon.setColor(getFillPattern("IconFill", labelM));
        lp.setIcon(icon);
        
        lp.setTitleType(((Number)labelM.get("TitleType")).intValue());
        
        return lp;
    }

    protected ChartAxisProperties getChartAxisProperties(HashMap axisM, String axisNum, boolean isNum) 
    {
        String prefix = new StringBuffer().append(AXIS_PREFIX).append(axisNum).toString();
        ChartAxisProperties axP = (isNum) ? (ChartAxisProperties)new ChartNumericAxisProperties() : new ChartAxisProperties();
        axP.setAxisPen(getPen(prefix, axisM));
        axP.setShowGrid(((Boolean)axisM.get(new StringBuffer().append(prefix).append("ShowGrid").toString())));
        axP.setGridPen(getPen(new StringBuffer().append(prefix).append("Grid").toString(), axisM));
        axP.setShowTickMarkLabels(((Boolean)axisM.get(new StringBuffer().append(prefix).append("ShowTickMarkLabels").toString())));
        axP.setTickMarkPen(getPen(new StringBuffer().append(prefix).append("TickMark").toString(), axisM));
        axP.setTickMarkType(((Number)axisM.get(new StringBuffer().append(prefix).append("TickMarkType").toString())).intValue());
        axP.setTickMarkLength(((Number)axisM.get(new StringBuffer().append(prefix).append("TickMarkLength").toString())).intValue());
        axP.setMinorTickMarkType(((Number)axisM.get(new StringBuffer().append(prefix).append("MinorTickMarkType").toString())).intValue());
        axP.setMinorTickMarkLength(((Number)axisM.get(new StringBuffer().append(prefix).append("MinorTickMarkLength").toString())).intValue());
        axP.setLabelTextStyle(getTextStyle(new StringBuffer().append(prefix).append("Label").toString(), axisM));
        axP.setLabelEveryNTickMarks(((Number)axisM.get(new StringBuffer().append(prefix).append("LabelEveryNTickMarks").toString())).intValue());
        axP.setNumOfLabels(((Number)axisM.get(new StringBuffer().append(prefix).append("NumOfLabels").toString())).intValue());
        axP.setBestEffort(((Boolean)axisM.get(new StringBuffer().append(prefix).append("IsBestEffort").toString())));
        axP.setLabelAxisGap(((Number)axisM.get(new StringBuffer().append(prefix).append("LabelAxisGap").toString())).intValue());
        axP.setPlacement(((Number)axisM.get(new StringBuffer().append(prefix).append("Placement").toString())).intValue());
        axP.setLabelPosition(((Number)axisM.get(new StringBuffer().append(prefix).append("LabelPosition").toString())).intValue());
        axP.setLabelFontAutomaticOrientation(((Boolean)axisM.get(new StringBuffer().append(prefix).append("LabelFontAutomaticOrientation").toString())));
        axP.setShowLabelTips(((Boolean)axisM.get(new StringBuffer().append(prefix).append("ShowLabelTips").toString())));

        // Set Numeric axis properties
        if (isNum) 
        {
            ((ChartNumericAxisProperties)axP).setMaxValue(((Number)axisM.get(new StringBuffer().append(prefix).append("MaxValue").toString())).doubleValue());
            ((ChartNumericAxisProperties)axP).setMinValue(((Number)axisM.get(new StringBuffer().append(prefix).append("MinValue").toString())).doubleValue());
            ((ChartNumericAxisProperties)axP).setNumOfTickMarks(((Number)axisM.get(new StringBuffer().append(prefix).append("NumOfTickMarks").toString())).intValue());
            ((ChartNumericAxisProperties)axP).setAxisIncrement(((Number)axisM.get(new StringBuffer().append(prefix).append("Increment").toString())).doubleValue());
            ((ChartNumericAxisProperties)axP).setLabelStartValue(((Number)axisM.get(new StringBuffer().append(prefix).append("LabelStartValue").toString())).doubleValue());
            ((ChartNumericAxisProperties)axP).setUseLabelStartValue(((Boolean)axisM.get(new StringBuffer().append(prefix).append("UseLabelStartValue").toString())));
        }
    
        return axP;
    }

    protected ChartWallProperties getWallProperties(String wallPrefix, HashMap paperM) 
    {
        String prefix = wallPrefix;
        ChartWallProperties wP = new ChartWallProperties();
        wP.setBorder(getPen(new StringBuffer().append(prefix).append("Border").toString(), paperM));
        wP.setPattern1(getFillPattern(new StringBuffer().append(prefix).append("Fill").toString(), paperM));
        wP.setPattern2(getFillPattern(new StringBuffer().append(prefix).append("BoundFill").toString(), paperM));

        return wP;
    }

    protected ChartFillPattern getFillPattern(String patternPrefix, HashMap paperM) 
    {
        ChartFillPattern fillP = null;
        String prefix = new StringBuffer().append(patternPrefix).append(FILLPATTERN_PREFIX).toString();
        int type = ((Number)paperM.get(new StringBuffer().append(prefix).append("Type").toString())).intValue();
        switch (type) 
        {
        	case 0:
        		 break;
        	case 1:
        		fillP = new ChartColorPattern(mapStringToColor((String)paperM.get(new StringBuffer().append(prefix).append("Color").toString())));
        		((ChartColorPattern)fillP).setAlpha(((Number)paperM.get(new StringBuffer().append(prefix).append("Transparency").toString())).intValue()/100f);
        		break;
        	case 2:
        		fillP = new ChartTexturePattern(((Number)paperM.get(new StringBuffer().append(prefix).append("TextureStyle").toString())).intValue(),
        		                               new ChartColorPattern(mapStringToColor((String)paperM.get(new StringBuffer().append(prefix).append("TextureForeColor").toString()))),
        		                               new ChartColorPattern(mapStringToColor((String)paperM.get(new StringBuffer().append(prefix).append("TextureBackColor").toString()))));
        		((ChartTexturePattern)fillP).setAlpha(((Number)paperM.get(new StringBuffer().append(prefix).append("Transparency").toString())).intValue()/100f);
                break;
            case 3: 
        		fillP = new ChartGradientPattern(((Number)paperM.get(new StringBuffer().append(prefix).append("GradientStyle").toString())).intValue());
        		((ChartGradientPattern) fillP).setStartColor(new ChartColorPattern(mapStringToColor((String)paperM.get(new StringBuffer().append(prefix).append("GradientStartColor").toString()))));
        		((ChartGradientPattern) fillP).setEndColor(new ChartColorPattern(mapStringToColor((String)paperM.get(new StringBuffer().append(prefix).append("GradientEndColor").toString()))));
    			((ChartGradientPattern) fillP).setStartPoint(new Point2D.Float(((Number)paperM.get(new StringBuffer().append(prefix).append("GradientStartX").toString())).intValue()/100f,
    					   																				1.0f - ((Number)paperM.get(new StringBuffer().append(prefix).append("GradientStartY").toString())).intValue()/100f));
    			((ChartGradientPattern) fillP).setEndPoint(new Point2D.Float(((Number)paperM.get(new StringBuffer().append(prefix).append("GradientEndX").toString())).intValue()/100f, 
    					   																			         1.0f - ((Number)paperM.get(new StringBuffer().append(prefix).append("GradientEndY").toString())).intValue()/100f));
                ((ChartGradientPattern)fillP).setAlpha(((Number)paperM.get(new StringBuffer().append(prefix).append("Transparency").toString())).intValue()/100f);
                break;
            case 4: 
        		String path = (String)paperM.get(new StringBuffer().append(prefix).append("ImageFile").toString());
        		if (path != null && path.length() > 0) 
        		{
        			fillP = new ChartCustomizedPattern(path);
            	}
            	break;
        }
    
        return fillP;
    }

    protected ChartPenStyle getPen(String penPrefix, HashMap paperM) 
    {
        String prefix = new StringBuffer().append(penPrefix).append(PENSTYLE_PREFIX).toString();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(((Number)paperM.get(new StringBuffer().append(prefix).append("Style").toString())).intValue());
        penStyle.setPenWidth(((Number)paperM.get(new StringBuffer().append(prefix).append("Thickness").toString())).intValue());
        penStyle.setEndCaps(((Number)paperM.get(new StringBuffer().append(prefix).append("EndCaps").toString())).intValue());
        penStyle.setLineJoints(((Number)paperM.get(new StringBuffer().append(prefix).append("LineJoint").toString())).intValue());
        penStyle.setOutlined(((Boolean)paperM.get(new StringBuffer().append(prefix).append("Outlined").toString())));
        penStyle.setVariabledDash(((Boolean)paperM.get(new StringBuffer().append(prefix).append("VariabledDash").toString())));
        ChartColorPattern colorP = new ChartColorPattern();
        colorP.setColor(mapStringToColor((String)paperM.get(new StringBuffer().append(prefix).append("Color").toString())));
        colorP.setAlpha(((Number)paperM.get(new StringBuffer().append(prefix).append("Transparency").toString())).intValue()/100f);
        penStyle.setPenColor(colorP);
    
        return penStyle;
    }

    protected ChartTextStyle getTextStyle(String textPrefix, HashMap paperM) 
    {
        String prefix = new StringBuffer().append(textPrefix).append(TEXTSTYLE_PREFIX).toString();
        ChartTextStyle textStyle = new ChartTextStyle();

        textStyle.setFontName((String)paperM.get(new StringBuffer().append(prefix).append("FontName").toString()));
        textStyle.setFontSize(((Number)paperM.get(new StringBuffer().append(prefix).append("FontSize").toString())).intValue());
        textStyle.setFontStyle(((Number)paperM.get(new StringBuffer().append(prefix).append("FontStyle").toString())).intValue());
    
        textStyle.setUnderline(((Number)paperM.get(new StringBuffer().append(prefix).append("Underline").toString())).intValue());
        textStyle.setStrikethrough(((Number)paperM.get(new StringBuffer().append(prefix).append("Strikethrough").toString())).intValue());
        textStyle.setShearing(((Number)paperM.get(new StringBuffer().append(prefix).append("Shearing").toString())).intValue()/100f);

        textStyle.setRotation(((Number)paperM.get(new StringBuffer().append(prefix).append("Rotation").toString())).doubleValue() * Math.PI / 180.0);

        textStyle.setFontPen(getPen(prefix, paperM));
        textStyle.setFontColor(getFillPattern(prefix, paperM));
        ChartRenderTools.setFontSpecialEffect1(textStyle, ((Number)paperM.get(new StringBuffer().append(prefix).append("SpecialEffect1").toString())).intValue());
        ChartRenderTools.setFontSpecialEffect2(textStyle, ((Number)paperM.get(new StringBuffer().append(prefix).append("SpecialEffect2").toString())).intValue());
        textStyle.setWordWrapper(((Boolean)paperM.get(new StringBuffer().append(prefix).append("WordWrap").toString())));

        return textStyle;
    }

    protected ChartBackground getBackground(String bgPrefix, HashMap paperM) 
    {
        ChartBackground background;
        String prefix = new StringBuffer().append(bgPrefix).append(BACKGROUND_PREFIX).toString();
        background = new ChartBackground();
        background.setBorderStyle(((Number)paperM.get(new StringBuffer().append(prefix).append("BorderStyle").toString())).intValue());
        background.setPen(getPen(new StringBuffer().append(prefix).append("Border").toString(), paperM));
        background.setPattern(getFillPattern(new StringBuffer().append(prefix).append("Fill").toString(), paperM));
        background.setTop(((Number)paperM.get(new StringBuffer().append(prefix).append("Top").toString())).intValue()/100f);
        background.setLeft(((Number)paperM.get(new StringBuffer().append(prefix).append("Left").toString())).intValue()/100f);
        background.setRight(((Number)paperM.get(new StringBuffer().append(prefix).append("Right").toString())).intValue()/100f);
        background.setBottom(((Number)paperM.get(new StringBuffer().append(prefix).append("Bottom").toString())).intValue()/100f);
        
        return background;
    }
        
    public ChartPlatform getChartPlatform() 
    {
    	if (!initialized) 
    	{
    		init();
    	}
    	
    	if (appletProperties.get("Version") == null)
    	{
    		def.readFromString((String)appletProperties.get("ChartDefinition"));
    	}

    	// no legend when every data set is of primary type 10
    	if (allChartsOfPrimType10(def))
    	{
    		platformP.setShowLegend(false);
    	}
    	
    	ChartDataSetModel setModel = createChartDataSetModel(def, appletProperties);
    	ChartPlatform plat = new ChartPlatform(def, setModel, platformP);
        plat.setBounds(platformBounds);

        ChartCoordinatePaper paper;
        if (def.is3DEffect()) 
        {
            paper = new Chart3DPaper(plat, (ChartCoordinatePaperProperties)paperP);
        }
        else 
        {
            paper = new Chart2DPaper(plat, (ChartCoordinatePaperProperties)paperP);
        }
        paper.setBounds(paperBounds);
        
        if (legendP != null) 
        {
            ChartLegend legend = new ChartLegend(plat, (ChartLegendProperties)legendP);
            legend.setBounds(legendBounds);
            plat.add(legend);
        }
        
        plat.add(paper);
    
        if (labelProperties != null) 
        {
            for (int i = 0; i < labelProperties.size(); i ++) 
            {
                ChartLabel label = new ChartLabel((ChartLabelProperties)labelProperties.get(i));
                label.setBounds((Rectangle)labelBounds.get(i));
                plat.add(label, 1); 
            }
        }


        initialized = false;
        return plat;
    }
    

    protected ChartDataSetModel createChartDataSetModel(ChartDefinition chartModel, HashMap paramMap) 
    {
        ArrayList catModel = (ArrayList) paramMap.get(ChartRenderTools.CategoryKey);
        ArrayList seriesModel = (ArrayList) paramMap.get(ChartRenderTools.SeriesKey);
        ArrayList valuesModel = (ArrayList) paramMap.get(ChartRenderTools.ValueKey);
        ChartDefaultValueMap defaultValues = new ChartDefaultValueMap();
        ChartDataSetModel model = new ChartDataSetModel(catModel, seriesModel, valuesModel, defaultValues,
                                                        chartModel.getChartDataSetInfos(), chartModel.getSeparatingIndex());

        int seriesStart = -1, seriesEnd = -1, categoryStart = -1, categoryEnd = -1;
            categoryStart = ((Number)paramMap.get("CategoryStartOffset")).intValue();
            categoryEnd = ((Number)paramMap.get("CategoryEndOffset")).intValue();
            seriesStart = ((Number)paramMap.get("SeriesStartOffset")).intValue();
            seriesEnd = ((Number)paramMap.get("SeriesEndOffset")).intValue();

        model.setDataWindow(categoryStart, seriesStart, categoryEnd, seriesEnd);
        
        if (((Boolean)paramMap.get("IsBVData")).booleanValue()) 
        {
            List dynamicValueNames = (List) paramMap.get("ValueName");
            int count = dynamicValueNames.size();
            String[] vNames = new String[count];

            for (int i = 0; i < count; i ++) 
            {
                vNames[i] = (String) dynamicValueNames.get(i);
            }
            model.setValuesName(vNames);
        }
        
        else 
        {
        	String[] indexedValueNames = chartModel.getIndexedValueNames();
            model.setValuesName(indexedValueNames);
        }
		    
        model.setReverseSeries(((Boolean)paramMap.get("ReverseSeries")).booleanValue());
        model.setReverseCategory(((Boolean)paramMap.get("ReverseCategory")).booleanValue());

        try 
        {
            model.setCategoryFilter(ChartRenderTools.mapChartDataFilter((String)paramMap.get("CategoryFilter")));
            model.setSeriesFilter(ChartRenderTools.mapChartDataFilter((String)paramMap.get("SeriesFilter")));
            model.setPrimFilter(ChartRenderTools.mapChartDataFilter((String)paramMap.get("PrimaryDataFilter")));
            model.setSecFilter(ChartRenderTools.mapChartDataFilter((String)paramMap.get("SecondaryDataFilter")));
            model.setHintFilter(ChartRenderTools.mapChartDataFilter((String)paramMap.get("HintFilter")));
            model.setHintPercentFilter(ChartRenderTools.mapChartDataFilter((String)paramMap.get("HintPercentFilter")));
        }
        catch (Exception e) 
        {
            
        }

        model.setSwapGroup((Boolean)paramMap.get("SwapGroup"));
        if (model.isSwapGroup() && !chartModel.isDetail())
        {
            model.setCategoryNmae(chartModel.getSeries());
            model.setSeriesN(chartModel.getCategory());
        }
        else 
        {
            model.setCategoryNmae(chartModel.getCategory());
            model.setSeriesN(chartModel.getSeries());
        }

        model.init();
        return model;
    }


    protected Color mapStringToColor(String value) 
    {
        String colorValue = value;
        if (colorValue == null) 
        {
            return null;
        }
        
       	if (colorValue.length() > 2 && colorValue.substring(0, 2).equals("0x")) 
       	{
            	return new Color(Integer.parseInt(colorValue.substring(2), 16));
        }
        else 
        {
            	return new Color(Integer.parseInt(colorValue));
        }
    }

    protected int[] mapValueLabelPositions(String positionList) 
    {
        if (positionList == null) 
        {
            return new int[0];
        }
        StringTokenizer primPosList = new StringTokenizer(positionList, "\u0007");
        int positionCount = primPosList.countTokens();
        int[] primPos = new int[positionCount];
        if (positionList != null && positionCount > 0) 
        {
            for (int i = 0; i < positionCount; i ++) 
            {
            	primPos[i] = ((Integer)ChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get(primPosList.nextToken())).intValue();
            }    
        }
        else 
        {
        	primPos = new int[positionCount];
        }
    
        return primPos;
    }

    protected int[] mapIconStyles(String s) 
    {
        int count = s.length() / 2;
        int iStyles[] = null;
        
        if (count > 0) 
        {
            iStyles = new int[count];
        }
        
        for (int i = 0; i < count; i ++) 
        {
            iStyles[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2)).intValue();
        }

        return iStyles;
    }

	public String getHyperLink()
	{
		return (String)appletProperties.get("HyperLink");
	}

	public String getXHyperLink()
	{
		return (String)appletProperties.get("XHyperLink");
	}

	public String getZHyperLink()
	{
		return (String)appletProperties.get("ZHyperLink");
	}
	
	private boolean allChartsOfPrimType10(ChartDefinition chartDef)
	{
		ChartDataSetInfo[] dataSetInfos = chartDef.getChartDataSetInfos();
		for (ChartDataSetInfo info : dataSetInfos)
		{
			if (ChartTypeInfo.getPrimType(info.getChartType()) != 10)
			{
				return false;
			}
		}
		return true;
	}
}
