package jet.export.excel.v7x.xlsAffix;

import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.export.excel.ExcelCache;
import jet.export.util.CCUtil;
import jet.report.xls.AreaFormatInfo;
import jet.report.xls.AreaInfo;
import jet.report.xls.AxisInfo;
import jet.report.xls.BarInfo;
import jet.report.xls.Bar_AreaInfo;
import jet.report.xls.Bar_LineInfo;
import jet.report.xls.ChartAreaInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLabelInfo;
import jet.report.xls.ChartPaper2DInfo;
import jet.report.xls.ChartPaper3DInfo;
import jet.report.xls.ColumnInfo;
import jet.report.xls.FontInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.GradientInfo;
import jet.report.xls.Info3D;
import jet.report.xls.LegendInfo;
import jet.report.xls.LineFormatInfo;
import jet.report.xls.LineInfo;
import jet.report.xls.Line_LineInfo;
import jet.report.xls.MarkerFormatInfo;
import jet.report.xls.PatternInfo;
import jet.report.xls.PieInfo;
import jet.report.xls.RadarInfo;
import jet.report.xls.ScatterInfo;
import jet.report.xls.Series2VInfo;
import jet.report.xls.Series3VInfo;
import jet.report.xls.SeriesInfo;
import jet.report.xls.SeriesPattern;
import jet.report.xls.YAxisInfo;
import jet.util.Propertiable;
import jet.util.PropertySetable;

class V8ExcelChart implements ExcelChart {
	private GlobalWorksheet worksheet;
	private String formatCategory;
	private DSChartPlatform platform;
	private int width, height;
	private double cellHeight, cellWidth, areaScale, heightPt, widthPt;
	private ChartInfo chartInfo;
	private Image errorImage;
	private boolean error;
	private ExcelCache cache;

	public V8ExcelChart(GlobalWorksheet worksheet, String formatCategory, ExcelCache cache) {
		super();
		this.worksheet = worksheet;
		this.formatCategory = formatCategory;
		this.cache = cache;
	}
	
	public ChartInfo getChartInfo() {
		free();
		return chartInfo;
	}

	public Image getErrorImage() {
		free();
		return errorImage;
	}

	public boolean isError() {
		free();
		return error;
	}

	private void free() {
		this.platform = null;
	}

	public void createChartInfo(DSChartPlatform platform) {
		this.platform = platform;
		initDimensions();

		ChartDataSetModel model = this.platform.createChartDataSetModel();

		// Determine main dataset if more than one
		ChartDataSetInfo[] infos = model.getDatasetInfos();
		List datasets = model.getChartDataSets();
		int mainIndex = -1;
		if (infos.length == 1)
			mainIndex = 0;
		else if (infos.length == 2) {
			if (datasets.get(0) instanceof Chart1DDataSet
					&& datasets.get(1) instanceof Chart1DDataSet) {
				if ((((Chart1DDataSet) datasets.get(0)).getSeriesSize()) == 0)
					mainIndex = 1;
				else if ((((Chart1DDataSet) datasets.get(1)).getSeriesSize()) == 0)
					mainIndex = 0;

			} else if (datasets.get(0) instanceof Chart2DDataSet
					&& datasets.get(1) instanceof Chart2DDataSet) {
				if ((((Chart2DDataSet) datasets.get(0)).getSeriesSize()) == 0)
					mainIndex = 1;
				else if ((((Chart2DDataSet) datasets.get(1)).getSeriesSize()) == 0)
					mainIndex = 0;

			} else if (datasets.get(0) instanceof Chart3DDataSet
					&& datasets.get(1) instanceof Chart3DDataSet) {
				if ((((Chart3DDataSet) datasets.get(0)).getSeriesSize()) == 0)
					mainIndex = 1;
				else if ((((Chart3DDataSet) datasets.get(1)).getSeriesSize()) == 0)
					mainIndex = 0;
			}
		}

		// Create Xls chart dataset
		boolean isThreeDim = (ChartTypeInfo.getEffect(infos[0].getChartType()) == 4096);
		short primFlag;
		jet.report.xls.ChartTypeInfo chartTypeInfo;
		Info3D info3D = null;
		if (mainIndex != -1) {
			int chartType = infos[mainIndex].getChartType();
			int primType = ChartTypeInfo.getPrimType(chartType);
			int style = ChartTypeInfo.getSubType(chartType);

			if (primType == 7) {
				infos[0]= new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[0][6]);
				model.init();
				datasets = model.getChartDataSets();
				chartType = infos[0].getChartType();
				primType = ChartTypeInfo.getPrimType(chartType);
				style = ChartTypeInfo.getSubType(chartType);
			}
			
			if (primType == 4)
				isThreeDim = true;
			if (isThreeDim) {
				info3D = new Info3D();
				if (style == 512)
					info3D.setCluster(true);
			}
			chartTypeInfo = createChartTypeInfo(primType, style, isThreeDim,
					info3D);
			primFlag = getPrimFlag(primType);
		} else if (infos.length != 2) {
			errorImage = renderImage();
			return;
		} else {
			int chartType1 = infos[0].getChartType();
			int chartType2 = infos[1].getChartType();
			int primType1 = ChartTypeInfo.getPrimType(chartType1);
			int style1 = ChartTypeInfo.getSubType(chartType1);
			int primType2 = ChartTypeInfo.getPrimType(chartType2);
			int style2 = ChartTypeInfo.getSubType(chartType2);
			chartTypeInfo = createCombinedInfo(primType1, primType2, style1,
					style2);
			primFlag = isBarArea(primType1, primType2, style1, style2);
		}
		if (chartTypeInfo == null) {
			errorImage = renderImage();
			return;
		}

		String[] catNames = model.getFilteredCategoryNames();
		if (catNames == null || catNames[0].trim().length() == 0) {
			List list = model.getCategoryNames();
			catNames = new String[list.size()];
			for (int i = 0; i < catNames.length; i++)
				catNames[i] = list.get(i).toString();
		}
		chartTypeInfo.setCatName(catNames);
		
		Vector children = platform.getChildren();
		short[] labelPositions = { 0 };
		for (int i = 0; i < children.size(); i++) {
			boolean gotLabelPos = false;
			JRObjectResult objResult = (JRObjectResult) children.get(i);
			switch (objResult.getObjectType()) {
			case 72:
			case 74:
			case 75:
				String typeList = objResult.getPropertyByName(
						"ValueLabelPositionList")
						.getObject().toString();
				if (typeList != null && !typeList.equals("")) {
					labelPositions = parseLabelPositions(typeList);
					gotLabelPos = true;
				}
				break;
			}
			if (gotLabelPos)
				break;
		}

		Hashtable totalLabels = buildSeries(datasets, infos, chartTypeInfo,
				model, labelPositions, mainIndex);
		ChartAreaInfo areaInfo = createChartArea(platform, "Platform", false);
		ChartInfo chartInfo = new ChartInfo(0, 0, 0, 0, chartTypeInfo, null,
				null, null, null, null, null, areaInfo,
				primFlag, worksheet);

		applyDataFilters(platform, chartInfo);

		int chartSize = chartTypeInfo.getSeriesSize();
		AreaFormatInfo[] areaFormatInfos = null;
		int patternLength = 0;
		ChartFillPattern[] patterns = null;

		Vector patternList = (Vector) platform.getPropertyByName(
				"PatternList").getObject();
		Hashtable bindedFormats = new Hashtable();
		Propertiable property = platform
				.getPropertyByName("BindedValues");
		if (property != null) {
			Vector bindedNames = (Vector) property.getObject();
			Vector bindedPatternList = (Vector) platform
					.getPropertyByName(
							"BindedPatterns")
					.getObject();
			ChartFillPattern[] bindedPatterns = null;
			if (bindedPatternList != null && bindedPatternList.size() != 0)
				bindedPatterns = JetChartPropertyValues
						.mapPatterns(bindedPatternList);
			if (bindedNames != null) {
				int blen = bindedNames.size();
				for (int i = 0; i < blen; i++) {
					bindedFormats.put(bindedNames.get(i), bindedPatterns[i]);
				}
			}

		}

		if (patternList != null && patternList.size() != 0) {
			patterns = JetChartPropertyValues.mapPatterns(patternList);
			patternLength = patterns.length;
			areaFormatInfos = new AreaFormatInfo[patternLength];
		}
		for (int i = 0; i < patternLength; i++) {
			setAreaFormat(areaFormatInfos, patterns[i], i);
		}

		// add the patterns and data labels series by series
		String[] catName = chartTypeInfo.getCatName();
		int catLength = catName.length;

		if ((chartTypeInfo.getChartType() != 1)
				&& ((chartTypeInfo.getChartType() != 2 && chartTypeInfo
						.getChartType() != 3) || chartSize != 1)) {
			if (areaFormatInfos != null) {
				boolean noTotalLabels = true;
				for (int i = 0; i < chartSize; i++) {
					SeriesInfo series = chartTypeInfo.getSeries(i);
					String name = series.getText();
					short totalLabelType = ((Short) totalLabels.get(name))
							.shortValue();
					if (totalLabelType != 0)
						noTotalLabels = false;
					Object binedFormats = bindedFormats.get(name);
					SeriesPattern seriesPattern;
					if (binedFormats != null) {
						AreaFormatInfo[] areaFormatInfos2 = new AreaFormatInfo[chartSize];
						setAreaFormat(areaFormatInfos2,
								(ChartFillPattern) binedFormats, i);

						seriesPattern = new SeriesPattern(null,
								areaFormatInfos2[i], null, totalLabelType,
								(short) 0);
					} else {
						seriesPattern = new SeriesPattern(null,
								areaFormatInfos[i % areaFormatInfos.length],
								null, totalLabelType, (short) 0);
					}
					series.setSeriesPatterns(new SeriesPattern[] { seriesPattern });
				}
				if (noTotalLabels)
					chartTypeInfo.setDataLabel((short) 1);
			}
		} else {
			if (areaFormatInfos != null) {
				SeriesInfo series = chartTypeInfo.getSeries(0);
				String name = series.getText();
				int len = series.getValues().length;
				SeriesPattern[] seriesPatterns = new SeriesPattern[len];
				boolean vary = isVaryColorByValues();
				short totalLabelType = ((Short) totalLabels.get(name))
						.shortValue();
				chartTypeInfo.setDataLabel(totalLabelType);
				for (int i = 0; i < len; i++) {
					Object binedFormats = bindedFormats.get(catName[i]);
					SeriesPattern seriesPattern;
					if (binedFormats != null) {
						AreaFormatInfo[] areaFormatInfos2 = new AreaFormatInfo[len];
						setAreaFormat(areaFormatInfos2,
								(ChartFillPattern) binedFormats, i);
						seriesPattern = new SeriesPattern((short) i, null,
								areaFormatInfos2[i], null, totalLabelType,
								(short) 0);
					} else {
						if (vary) {
							seriesPattern = new SeriesPattern((short) i, null,
									areaFormatInfos[i % areaFormatInfos.length],
									null, totalLabelType, (short) 0);
						} else {
							seriesPattern = new SeriesPattern((short) i, null,
									areaFormatInfos[0], null, totalLabelType,
									(short) 0);
						}
					}
					seriesPatterns[i] = seriesPattern;
				}
				series.setSeriesPatterns(seriesPatterns);
			}
		}
		// separate loop to handle labels, legend and paper; collects the marker styles
		int[] pointColors = null;
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult objResult = (JRObjectResult) children.elementAt(i);
			switch (objResult.getObjectType()) {
			case 69:
				applyChartLabel(objResult, chartTypeInfo, chartInfo);
				break;
			case 70:
				if (((Boolean) platform.getPropertyByName(
						"ShowLegend").getObject())
						.booleanValue())
					pointColors = createLegend(objResult, chartTypeInfo,
							chartInfo, pointColors);
				break;
			case 72:
				if (isThreeDim)
					applyPaper3D(chartTypeInfo, objResult, info3D, chartInfo);
				else
					pointColors = applyPaper(chartTypeInfo, objResult,
							chartInfo, pointColors);
				break;
			case 74:
				pointColors = applyPaper(chartTypeInfo, objResult, chartInfo,
						pointColors);
				break;
			case 75:
				applyPaper3D(chartTypeInfo, objResult, info3D, chartInfo);
				break;
			default:
				break;
			}
		}
		int style = chartTypeInfo.getChartType();
		if (style == 4 && !isThreeDim || style == 16 || style == 15
				|| style == 6 || (style == 7 && chartTypeInfo.getStyle() != 1)) {
			applyMarkers(chartTypeInfo, chartSize, pointColors);
		}
		this.chartInfo = chartInfo;
	}
	
	private void setAreaFormat(AreaFormatInfo[] areaFormatInfos, ChartFillPattern pattern, int i) {
		if (pattern == null) {
			areaFormatInfos[i] = new AreaFormatInfo(0, 0, (short) 0, (short) 0, worksheet);
		} else if (pattern instanceof ChartColorPattern) {
			Color color = ((ChartColorPattern)pattern).getColor();
			if (color != null) { 
				int colorInt = toRgb( color );
				areaFormatInfos[i] = new AreaFormatInfo(colorInt, 0, (short) 1, (short) 0, worksheet);
			} else 
				areaFormatInfos[i] = new AreaFormatInfo(0, 0, (short) 0, (short) 0, worksheet);
		} else if (pattern instanceof ChartGradientPattern) {
			ChartGradientPattern gradPattern = (ChartGradientPattern) pattern;
			int fillstyle = gradPattern.getPattern();
			Color startColor = gradPattern.getStartColor().getColor();
			Color endColor = gradPattern.getEndColor().getColor();
			
			int fc = 0;
			int bc = 0;
			if (startColor != null) fc = toRgb(startColor);
			if (endColor != null) bc = toRgb(endColor);
				
			Point2D.Float startPoint = gradPattern.getStartPoint();
			Point2D.Float endPoint = gradPattern.getEndPoint();
			int startX = (int) ((1 - startPoint.getX()) * 100) ;
			int startY = (int) ((1 - startPoint.getY()) * 100) ;
			int endX = (int) ((1 - endPoint.getX()) * 100) ;
			int endY = (int) ((1 - endPoint.getY()) * 100);
			areaFormatInfos[i] = new AreaFormatInfo();
			setGradientFill(areaFormatInfos[i], fillstyle, fc, bc,
					startX, startY, endX, endY);
			
		} else if (pattern instanceof ChartTexturePattern) {
			ChartTexturePattern texPattern = (ChartTexturePattern) pattern;
			int fillstyle = texPattern.getPattern();
			Color foreColor = texPattern.getForeground().getColor();
			Color backColor = texPattern.getBackground().getColor();

			int fc = 0;
			int bc = 0;
			if (foreColor != null) fc = toRgb(foreColor);
			if (backColor != null) bc = toRgb(backColor);
				
			areaFormatInfos[i] = new AreaFormatInfo();
			setTextureFill(areaFormatInfos[i],fc,bc,fillstyle);
		}
	}
	
	private boolean isVaryColorByValues() {
		Vector children = platform.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult objResult = (JRObjectResult) children.elementAt(i);
			switch (objResult.getObjectType()) {
			case 72:
				Propertiable vprop = objResult.getPropertyByName("VaryColorByValues");
				if (vprop != null) 
					return ((Boolean)vprop.getObject()).booleanValue();
			}
		}
		return false;
	}

	private Image renderImage() {
		int res = platform.getResolution();
		int width = Unit.convertUnitToPixel(
				this.width, res);
		int height = Unit.convertUnitToPixel(
				this.height, res);

		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);

		Graphics g = null;
		try {
			g = image.getGraphics();

			Color c = g.getColor();
			g.setColor(Color.white);

			g.setClip(0, 0, width, height);
			g.fillRect(0, 0, width, height);
			g.setColor(c);

			platform.paint(g);

		} finally {
			if (g != null) {
				g.dispose();
				g = null;
			}
		}
		error = true;
		return image;
	}

	private void initDimensions() {
		width = getIntProperty(platform,
				"Width");
		height = getIntProperty(platform,
				"Height");

		heightPt = Unit
				.convertUnitToInch(height) * 72;
		widthPt = Unit.convertUnitToInch(width) * 72;

		areaScale = (heightPt * widthPt) / 4000;

		cellHeight = (int) Math.sqrt(areaScale / (widthPt / heightPt));
		cellWidth = cellHeight * widthPt / heightPt;
	}

	private ChartAreaInfo createChartArea(PropertySetable objResult,
			String property, boolean checkForWall) {
		String objProp = property + "Background";
		AreaFormatInfo areaFormatInfo = new AreaFormatInfo();
		LineFormatInfo borderFormatInfo = new LineFormatInfo();

		if (checkForWall) {
			Propertiable property2 = objResult.getPropertyByName("ShowWall");
			boolean isShowWall = true;
			if (property2 != null)
				isShowWall = ((Boolean) objResult.getPropertyByName("ShowWall")
					.getObject()).booleanValue();
			if (isShowWall) {
				String typeProp = "WallFillPatternType";
				String colorProp = "WallFillPatternColor";
				int type = ((Number) objResult.getPropertyByName(typeProp)
						.getObject()).intValue();
				Color color = (Color) objResult.getPropertyByName(colorProp)
						.getObject();
				if (type == 0 || type == 4 || color == null)
					checkForWall = false;
			} else {
				checkForWall = false;
			}
		}
		if (checkForWall)
			applyFill(objResult, areaFormatInfo, "WallFill");
		else
			applyFill(objResult, areaFormatInfo, objProp + "Fill");
		ChartAreaInfo areaInfo = new ChartAreaInfo(borderFormatInfo,
				areaFormatInfo);
		int borderMode = ((Number) objResult.getPropertyByName(
				objProp + "BorderStyle").getObject()).intValue();
		switch (borderMode) {
		case 1:
		case 2:
		case 3:
			areaInfo.setBorder((short) 4);
			break;
		case 4:
			applyLine(objResult, borderFormatInfo, objProp + "Border");
			areaInfo.setBorderFormat(borderFormatInfo);
			break;
		default:
		}
		return areaInfo;
	}

	private void applyFill(PropertySetable objResult,
			AreaFormatInfo areaFormatInfo, String retProp) {
		String objProp = retProp + "Pattern";
		String pTProp = objProp+"Type";
		int patternType = ((Number) objResult.getPropertyByName(pTProp)
				.getObject()).intValue();
		int foreColor = 16777215;
		int backColor = 0;
		short pattern;
		switch (patternType) {
		case 0:
			pattern = 0;
			areaFormatInfo.setPattern(pattern);
			break;
		case 1:
			Color foreground = (Color) objResult.getPropertyByName(
					objProp + "Color").getObject();
			if (foreground != null)
				foreColor = foreground.getRGB() & 16777215;
			else
				areaFormatInfo.setPattern((short) 0);
			areaFormatInfo.setForeColor(foreColor, worksheet);
			break;
		case 2:
			int textStyle = ((Number) objResult.getPropertyByName(
					objProp + "TextureStyle").getObject()).intValue();

			Color foreColortemp = (Color) objResult.getPropertyByName(
					objProp + "TextureForeColor").getObject();
			Color backColortemp = (Color) objResult.getPropertyByName(
					objProp + "TextureBackColor").getObject();
			if (foreColortemp != null)
				foreColor = foreColortemp.getRGB() & 16777215;
			if (backColortemp != null)
				backColor = backColortemp.getRGB() & 16777215;
			setTextureFill(areaFormatInfo,foreColor,backColor,textStyle);
			break;
		case 3:
			int gradstyle = ((Number) objResult.getPropertyByName(
					objProp + "GradientStyle").getObject()).intValue();
			int startX = ((Number) objResult.getPropertyByName(
					objProp + "GradientStartX").getObject()).intValue();
			int startY = ((Number) objResult.getPropertyByName(
					objProp + "GradientStartY").getObject()).intValue();
			int endX = ((Number) objResult.getPropertyByName(
					objProp + "GradientEndX").getObject()).intValue();
			int endY = ((Number) objResult.getPropertyByName(
					objProp + "GradientEndY").getObject()).intValue();
			Color foreColortemp2 = (Color) objResult.getPropertyByName(
					objProp + "GradientStartColor").getObject();
			Color backColortemp2 = (Color) objResult.getPropertyByName(
					objProp + "GradientEndColor").getObject();
			if (foreColortemp2 != null)
				foreColor = foreColortemp2.getRGB() & 16777215;
			if (backColortemp2 != null)
				backColor = backColortemp2.getRGB() & 16777215;
			setGradientFill(areaFormatInfo, gradstyle, foreColor, backColor,
					startX, startY, endX, endY);
			break;
		case 4:
			pattern = 0;
			areaFormatInfo.setPattern(pattern);
			break;
		default:
		}
	}
	
	
	private void setTextureFill(AreaFormatInfo areaFormatInfo, int foreColor, int backColor, int textStyle) {
		int bPat = 3;
		boolean unsupported = false;
		switch(textStyle) {
		case 0:
			bPat = 3;
			break;
		case 1:
			bPat = 44;
			break;
		case 2:
			bPat = 19;
			break;
		case 3:
			bPat = 18;
			break;
		case 4:
			bPat = 42;
			break;
		case 5:
			bPat = 13;
			break;
		case 6:
			bPat = 12;
			break;
		case 7:
			bPat = 4;
			break;
		case 8:
			bPat = 34;
			break;
		case 9:
			bPat = 45;
			break;
		case 10:
			bPat = 47;
			break;
		case 11:
			unsupported = true;
			break;
		}
		if (!unsupported)
			areaFormatInfo.setPatternInfo(new PatternInfo(foreColor, backColor,
					bPat, worksheet));
		else
			areaFormatInfo.setPattern((short) 0);
	}
	

	private void setGradientFill(AreaFormatInfo areaFormatInfo, int gradstyle,
			int foreColor, int backColor, int startX, int startY, int endX,
			int endY) {
		int gType = 0;
		int convertFactor = 0;
		boolean unsupported = false;
		switch (gradstyle) {
		case 0:
			if (startX < endX) {
				if (startY < endY) {
					gType = 3;
					convertFactor = 100;
				} else if (startY == endY) {
					gType = 1;
					convertFactor = 100;
				} else {
					gType = 2;
					convertFactor = 100;
				}
			} else if (startX > endX) {
				if (startY < endY) {
					gType = 2;
					convertFactor = 0;
				} else if (startY == endY) {
					gType = 1;
					convertFactor = 0;
				} else {
					gType = 3;
					convertFactor = 0;
				}
			} else {
				if (startY < endY) {
					gType = 0;
					convertFactor = 0;
				} else if (startY > endY) {
					gType = 0;
					convertFactor = 100;
				} else {
					unsupported = true;
				}
			}
			break;
		case 1:
			if (startX < endX) {
				if (startY < endY) {
					gType = 3;
					convertFactor = -50;
				} else if (startY == endY) {
					gType = 1;
					convertFactor = -50;
				} else {
					gType = 2;
					convertFactor = -50;
				}
			} else if (startX > endX) {
				if (startY < endY) {
					gType = 2;
					convertFactor = 100;
				} else if (startY == endY) {
					gType = 1;
					convertFactor = 100;
				} else {
					gType = 3;
					convertFactor = 100;
				}
			} else {
				if (startY < endY) {
					gType = 0;
					convertFactor = -50;
				} else if (startY == endY) {
					unsupported = true;
				} else {
					gType = 0;
					convertFactor = 100;
				}
			}
			break;
		case 2:
			gType = 5;
			convertFactor = 0;
			break;
		}
		if (!unsupported)
			areaFormatInfo.setGradientInfo(new GradientInfo(foreColor,
					backColor, gType, convertFactor, worksheet));
		else
			areaFormatInfo.setForeColor(foreColor, worksheet);

	}

	private short getPrimFlag(int primType) {
		int flag;
		switch (primType) {
		case 2:
		case 5:
		case 8:
		case 9:
			flag = 0;
			break;
		default:
			flag = 1;
			break;
		}
		return (short) flag;
	}

	private short isBarArea(int type1, int type2, int style1, int style2) {
		int flag;
		if (type1 == 3 && type2 == 0)
			flag = 1;
		else
			flag = 0;
		return (short) flag;
	}

	private jet.report.xls.ChartTypeInfo createCombinedInfo(int type1,
			int type2, int style1, int style2) {
		jet.report.xls.ChartTypeInfo chartTypeInfo = null;
		int style = 0;
		short set = 0;
		if (type1 == 3 && type2 == 0) {
			switch (style1) {
			case 0:
				style = 2;
				break;
			case 256:
				style = 6;
				break;
			case 512:
			case 768:
				style = 0;
				break;
			}

			chartTypeInfo = new Bar_AreaInfo(set, (short) style);
		} else if (type1 == 2
				&& type2 == 2) {
			switch (style1) {
			case 0:
				style = 1;
				break;
			case 256:
				style = 3;
				break;
			case 512:
			case 768:
				style = 0;
				break;
			}
			chartTypeInfo = new Line_LineInfo(set, (short) style);

			switch (style2) {
			case 0:
				style = 1;
				break;
			case 256:
				style = 3;
				break;
			case 512:
			case 768:
				style = 0;
				break;
			}
			((Line_LineInfo) chartTypeInfo).setLineStyle((short) style);

		} else if (type1 == 0
				&& type2 == 2) {
			switch (style1) {
			case 0:
				style = 2;
				break;
			case 256:
				style = 6;
				break;
			case 512:
			case 768:
				style = 0;
				break;
			}
			chartTypeInfo = new Bar_LineInfo(set, (short) style);

			switch (style2) {
			case 0:
				style = 1;
				break;
			case 256:
				style = 3;
				break;
			case 512:
			case 768:
				style = 0;
				break;
			}
			((Bar_LineInfo) chartTypeInfo).setLineStyle((short) style);

		} else if (type1 == 2
				&& type2 == 0) {
			switch (style2) {
			case 0:
				style = 2;
				break;
			case 256:
				style = 6;
				break;
			case 512:
			case 768:
				style = 0;
				break;
			}
			chartTypeInfo = new Bar_LineInfo(set, (short) style, true);

			switch (style1) {
			case 0:
				style = 1;
				break;
			case 256:
				style = 3;
				break;
			case 512:
			case 768:
				style = 0;
				break;
			}
			((Bar_LineInfo) chartTypeInfo).setLineStyle((short) style);
		}
		return chartTypeInfo;
	}

	private jet.report.xls.ChartTypeInfo createChartTypeInfo(int primType,
			int style, boolean isThreeDim, Info3D info3D) {
		jet.report.xls.ChartTypeInfo chartTypeInfo;
		int type = 0;
		short set = 0;
		switch (primType) {
		case 0:
			switch (style) {
			case 0:
				type = 2;
				break;
			case 256:
				type = 6;
				break;
			case 512:
			case 768:
				type = 0;
				break;
			}
			chartTypeInfo = new ColumnInfo(set, isThreeDim, info3D, (short) type);
			break;
		case 1:
			switch (style) {
			case 0:
				type = 3;
				break;
			case 256:
				type = 7;
				break;
			case 512:
			case 768:
				type = 1;
				break;
			}
			chartTypeInfo = new BarInfo(set, isThreeDim, info3D, (short) type);
			break;
		case 2:
			switch (style) {
			case 0:
				type = 1;
				break;
			case 256:
				type = 3;
				break;
			case 512:
			case 768:
				type = 0;
				break;
			}
			chartTypeInfo = new LineInfo(set, isThreeDim, info3D, (short) type);
			break;
		case 3:
			switch (style) {
			case 0:
				type = 1;
				break;
			case 256:
				type = 3;
				break;
			case 512:
			case 768:
				type = 0;
				break;
			}
			chartTypeInfo = new AreaInfo(set, isThreeDim, info3D, (short) type);
			break;
		case 4:
			chartTypeInfo = new PieInfo(set, isThreeDim, info3D, (short) 0,
					(short) 0);
			break;
		case 5:
			chartTypeInfo = new RadarInfo(set, (short) 0, true);
			break;
		case 8:
			boolean isSmoothLine = false;
			boolean isLine = true;
			switch (style) {
			case 0:
				isLine = false;
				break;
			case 512:
				isSmoothLine = true;
				break;
			}

			chartTypeInfo = new ScatterInfo(set, false, null, (short) 0);
			((ScatterInfo) chartTypeInfo).setSmoothLine(isSmoothLine);
			((ScatterInfo) chartTypeInfo).setHasLine(isLine);

			break;
		case 9:

			chartTypeInfo = new ScatterInfo(set, false, null, (short) 1);
			((ScatterInfo) chartTypeInfo).setBubbleSize((short) 2);

			break;
		default:
			chartTypeInfo = new ColumnInfo((short) 0, false, null, (short) 0);
			break;
		}
		return chartTypeInfo;
	}

	private Hashtable buildSeries(List datasets, ChartDataSetInfo[] infos,
			jet.report.xls.ChartTypeInfo chartTypeInfo, ChartDataSetModel model,
			short[] labelPositions, int mainIndex) {
		Hashtable labelTotals = new Hashtable();
		int labelPosLength = labelPositions.length;
		for (int i = 0; i < infos.length; i++) {
			int chartType;
			if (mainIndex == -1)
				chartType = infos[i].getChartType();
			else
				chartType = infos[mainIndex].getChartType();
			int primType = ChartTypeInfo.getPrimType(chartType);
			int seriesType = ChartTypeInfo.getSeriesType(chartType);
			if (primType == 10) {
				errorImage = renderImage();
				break;
			}
			short labelPosition;
			if (i < labelPosLength)
				labelPosition = labelPositions[i];
			else
				labelPosition = 0;
			switch (seriesType) {
			case 0:
				Chart1DDataSet ds1D = (Chart1DDataSet) datasets.get(i);
				int seriesCount = ds1D.getSeriesSize();
				int num_points = ds1D.getCategorySize();
				List names = ds1D.getFilterLegendSeriesLabels();
				int namesLength = names.size();
				if (primType == 4) {
					for (int j = 0; j < seriesCount; j++) {
						double[] values = new double[num_points];
						Chart1DDataSeries ser = (Chart1DDataSeries) ds1D.getSeries(j);
						for (int k = 0; k < num_points; k++) {
							Number dbl = (Number) ser.getValue(k);
							if (dbl != null)
								values[k] = ((Number) dbl).doubleValue();
						}
						String key;
						if (model.isOneGroup())
							key = model.getValuesName()[j];
						else
							key = model.getSeriesName(j
									% model.getSeriesNames().size()).toString();
						SeriesInfo series = new SeriesInfo(key, values, null);
						labelTotals.put(key, new Short(labelPosition));
						chartTypeInfo.addSeries(series);
					}
				} else {
					for (int j = 0; j < seriesCount; j++) {
						double[] values = new double[num_points];
						Chart1DDataSeries ser = (Chart1DDataSeries) ds1D.getSeries(j);
						for (int k = 0; k < num_points; k++) {
							Number dbl = (Number) ser.getValue(k);
							if (dbl != null)
								values[k] = ((Number) dbl).doubleValue();
						}
						String seriesName;
						if (namesLength != 0)
							seriesName = (String) names.get(j % namesLength);
						else
							seriesName = model.getSeriesName(j).toString();
						SeriesInfo series = new SeriesInfo(seriesName, values,
								null);
						labelTotals.put(seriesName, new Short(labelPosition));
						chartTypeInfo.addSeries(series);
					}
				}
				break;
			case 65536:// scatter Chart
				if (primType == 8) {
					Chart2DDataSet ds2D = (Chart2DDataSet) datasets.get(i);
					seriesCount = ds2D.getSeriesSize();
					num_points = ds2D.getCategorySize();
					names = ds2D.getFilterLegendSeriesLabels();
					for (int j = 0; j < seriesCount; j++) {
						SeriesInfo seriesInfo;
						double[] x = new double[num_points];
						double[] v = new double[num_points];
						Chart2DDataSeries series = (Chart2DDataSeries) ds2D.getSeries(j);
						for (int k = 0; k < num_points; k++) {
							Number xVal = (Number) series.getX(k);
							Number yVal = (Number) series.getY(k);
							if (xVal != null)
								x[k] = ((Number) xVal).doubleValue();
							if (yVal != null)
								v[k] = ((Number) yVal).doubleValue();
						}
						seriesInfo = new Series2VInfo(names.get(j).toString(),
								x, v, null);

						labelTotals.put(names.get(j).toString(), new Short(
								labelPosition));
						((ScatterInfo) chartTypeInfo)
								.addSeries((Series2VInfo) seriesInfo);
					}
				}
				break;
			case 131072:// bubble Chart
				if (primType == 9) {
					Chart3DDataSet ds3D = (Chart3DDataSet) datasets.get(i);
					seriesCount = ds3D.getSeriesSize();
					num_points = ds3D.getCategorySize();
					names = ds3D.getFilterLegendSeriesLabels();
					for (int j = 0; j < seriesCount; j++) {
						double[] x = new double[num_points];
						double[] y = new double[num_points];
						double[] z = new double[num_points];
						Chart3DDataSeries series = (Chart3DDataSeries) ds3D.getSeries(j);
						for (int k = 0; k < num_points; k++) {
							Number xVal = (Number) series.getX(k);
							Number yVal = (Number) series.getY(k);
							Number zVal = (Number) series.getZ(k);
							if (xVal != null)
								x[k] = ((Number) xVal).doubleValue();
							if (yVal != null)
								y[k] = ((Number) yVal).doubleValue();
							if (zVal != null)
								z[k] = ((Number) zVal).doubleValue();
						}
						SeriesInfo seriesInfo = new Series3VInfo(names.get(j).toString(), x, y, z,
								null);

						labelTotals.put(names.get(j).toString(), new Short(
								labelPosition));
						((ScatterInfo) chartTypeInfo)
								.addSeries((Series3VInfo) seriesInfo);
					}
				}
				break;
			case 196608:
				errorImage = renderImage();
				break;
			}
		}
		return labelTotals;
	}

	private void applyPaper3D(jet.report.xls.ChartTypeInfo chartTypeInfo,
			PropertySetable propertySet, Info3D info3D, ChartInfo chartInfo) {
		applyValueLabelType(
				chartTypeInfo,
				((Number) propertySet.getPropertyByName(
						"ValueLabelType")
						.getObject()).intValue());
		ChartPaper3DInfo paper3DInfo = new ChartPaper3DInfo();
		paper3DInfo.setPaperArea(createChartArea(propertySet, "Paper", false));

		short az = (short) (((Number) propertySet.getPropertyByName(
				"AngleX").getObject()).intValue() % 360);
		short el = (short) (((Number) propertySet.getPropertyByName(
				"AngleY").getObject()).intValue() % 360);
		short height = ((Number) propertySet.getPropertyByName(
				"ScaleX").getObject()).shortValue();
		short depth = ((Number) propertySet.getPropertyByName(
				"ScaleY").getObject()).shortValue();
		short gap = ((Number) propertySet.getPropertyByName(
				"ScaleZ").getObject())
				.shortValue();

		boolean isContour = ((Boolean) propertySet.getPropertyByName(
				"Contour").getObject())
				.booleanValue();

		if (chartTypeInfo.getChartType() == 1) {
			info3D.setAnRot(az);
			info3D.setAnElev((short) (90 - el));
			info3D.setPcHeight(depth);
			if (!isContour)
				applyDefaultBorders(chartTypeInfo);
		} else {
			info3D.setAnRot(el);
			info3D.setAnElev((short) -az);
			info3D.setPcHeight(depth);
			info3D.setPcDepth(gap);
			info3D.setPcGap(height);
		}
		chartTypeInfo.setInfo3D(info3D);

		paper3DInfo.setGridX(createGridLine(propertySet, "X"));
		paper3DInfo.setGridY(createGridLine(propertySet, "Y"));
		paper3DInfo.setGridZ(createGridLine(propertySet, "Z"));

		boolean showWall = ((Boolean) propertySet.getPropertyByName(
				"ShowWall").getObject())
				.booleanValue();
		if (showWall) {
			AreaFormatInfo areaFormatInfo = new AreaFormatInfo();
			applyFill(propertySet, areaFormatInfo, "WallFill");
			paper3DInfo.setWall(areaFormatInfo);
			areaFormatInfo = new AreaFormatInfo();
			applyFill(propertySet, areaFormatInfo, "FloorFill");
			paper3DInfo.setFloor(areaFormatInfo);
		}

		boolean showAxis = ((Boolean) propertySet.getPropertyByName(
				"ShowAxisX").getObject())
				.booleanValue();
		if (showAxis) {
			paper3DInfo.setXAxis(createAxis(propertySet, "X", false));
		}else
			chartTypeInfo.setCatName(null);

		showAxis = ((Boolean) propertySet.getPropertyByName(
				"ShowAxisY").getObject())
				.booleanValue();
		if (showAxis) {
			paper3DInfo.setYAxis((YAxisInfo) createAxis(propertySet, "Y", true));
		}

		showAxis = ((Boolean) propertySet.getPropertyByName(
				"ShowAxisZ").getObject())
				.booleanValue();
		if (showAxis) {
			paper3DInfo.setZAxis(createAxis(propertySet, "Z", false));
		}
		chartInfo.setPaperInfo(paper3DInfo);
	}

	private AxisInfo createAxis(PropertySetable objResult, String retProp,
			boolean isYAxis) {
		String objProp = "Axis" + retProp;
		AxisInfo axisInfo;
		if (isYAxis)
			axisInfo = new YAxisInfo();
		else
			axisInfo = new AxisInfo();

		byte tickType = 2;
		int type = ((Number) objResult.getPropertyByName(
				objProp + "TickMarkType").getObject()).intValue();
		boolean showLabel = ((Boolean) objResult.getPropertyByName(
				objProp + "ShowTickMarkLabels").getObject()).booleanValue();
		short nTickLabel = 1;
		if (!isYAxis) {
			nTickLabel = ((Number) objResult.getPropertyByName(
					objProp + "LabelEveryNTickMarks").getObject())
					.shortValue();
		}
		switch (type) {
		case 0:
			tickType = 0;
			break;
		case 2:
			tickType = 1;
			break;
		case 3:
			tickType = 3;
			break;
		}

		axisInfo.setTickType(tickType);
		axisInfo.setShowLabel(showLabel);
		axisInfo.setNTick(nTickLabel);

		LineFormatInfo axisLine = new LineFormatInfo();
		applyLine(objResult, axisLine, objProp);
		axisInfo.setAxisLine(axisLine);

		FontInfo labelInfo = new FontInfo();
		applyFont(objResult, labelInfo, objProp + "Label");// pass in objProp+"Label"
															// which is
															// xxxxxLabelText
		axisInfo.setLabelInfo(labelInfo);

		if (isYAxis) {
			YAxisInfo yAxis = (YAxisInfo) axisInfo;
			double crossValue = 0;
			double maxValue = ((Number) objResult.getPropertyByName(
					objProp + "MaxValue").getObject()).doubleValue();
			double minValue = ((Number) objResult.getPropertyByName(
					objProp + "MinValue").getObject()).doubleValue();
			int numOfTicks = ((Number) objResult.getPropertyByName(
					objProp + "NumOfTickMarks").getObject()).intValue();

			if (maxValue < minValue) {
				double d = maxValue;
				maxValue = minValue;
				minValue = d;
			}

			double increment;
			if (numOfTicks > 0)
				increment = (maxValue - minValue) / numOfTicks;
			else
				increment = ((Number) objResult.getPropertyByName(
						objProp + "Increment").getObject()).doubleValue();

			yAxis.setMaxValue(maxValue);
			yAxis.setMinValue(minValue);
			yAxis.setCrossValue(crossValue);
			yAxis.setIncrement((increment <= 0) ? 0 : increment);
		}
		return axisInfo;
	}

	private int[] applyPaper(jet.report.xls.ChartTypeInfo chartTypeInfo,
			PropertySetable propertySet, ChartInfo chartInfo, int[] pointColors) {
		applyValueLabelType(
				chartTypeInfo,
				((Number) propertySet.getPropertyByName(
						"ValueLabelType")
						.getObject()).intValue());
		boolean isContour = ((Boolean) propertySet.getPropertyByName(
				"Contour").getObject())
				.booleanValue();
		int style = chartTypeInfo.getChartType();
		if (style == 4 || style == 16 || style == 15 || style == 6
				|| (style == 7 && chartTypeInfo.getStyle() != 1)) {
			int lineThickness = ((Number) propertySet.getPropertyByName(
					"LineThickness").getObject())
					.intValue();
			int nodeStyle = ((Number) propertySet.getPropertyByName(
					"LineNodeStyle").getObject())
					.intValue();
			pointColors = applyLineBorders(chartTypeInfo, lineThickness,
					nodeStyle, style, pointColors);
		} else if (chartTypeInfo.getChartType() == 1 || !isContour) {
			applyDefaultBorders(chartTypeInfo);
		}
		ChartPaper2DInfo paper2DInfo = new ChartPaper2DInfo();
		ChartAreaInfo areaInfo = null;
		if (chartTypeInfo instanceof RadarInfo)
			areaInfo = createChartArea(propertySet, "Paper", false);
		else
			areaInfo = createChartArea(propertySet, "Paper", true);
		paper2DInfo.setPaperArea(areaInfo);

		if (chartTypeInfo instanceof RadarInfo) {
			boolean isFill = ((Boolean) propertySet.getPropertyByName(
					"RadarIsFill").getObject())
					.booleanValue();
			((RadarInfo) chartTypeInfo).setFilled(isFill);
			boolean isShowColumnName = ((Boolean) propertySet.getPropertyByName(
					"RadarIsShowColumnName").getObject())
					.booleanValue();
			((RadarInfo) chartTypeInfo).setStyle((isShowColumnName) ? (short) 1
					: (short) 0);
		}
		// gridLine X,Y,Y2
		paper2DInfo.setGridX(createGridLine(propertySet, "X"));
		paper2DInfo.setGridY(createGridLine(propertySet, "Y"));
		paper2DInfo.setGridY2(createGridLine(propertySet, "Y2"));

		if (!(chartTypeInfo instanceof PieInfo)
				&& !(chartTypeInfo instanceof RadarInfo)) {
			boolean showWall = ((Boolean) propertySet.getPropertyByName(
					"ShowWall").getObject())
					.booleanValue();
			if (showWall) {
				AreaFormatInfo areaFormatInfo = new AreaFormatInfo();
				applyFill(propertySet, areaFormatInfo, "WallFill");
				paper2DInfo.setWall(areaFormatInfo);
			}
		}

		boolean isShowAxisX = ((Boolean) propertySet.getPropertyByName(
				"ShowAxisX").getObject())
				.booleanValue();

		if (isShowAxisX) {
			if (style == 7)
				paper2DInfo.setXAxis(createAxis(propertySet, "X", true));// numerical axis
				
			else paper2DInfo.setXAxis(createAxis(propertySet, "X", false));
		} else {
			LineFormatInfo lineFormatInfo = new LineFormatInfo(0,
					(short) 5, (short) -1, (short) 8,
					worksheet);
			paper2DInfo.setXAxis(new AxisInfo(lineFormatInfo, null,
					(byte) 2, (short) 1, true));
		}

		boolean isShowAxisY = ((Boolean) propertySet.getPropertyByName(
				"ShowAxisY").getObject())
				.booleanValue();
		if (isShowAxisY) {
			paper2DInfo.setYAxis((YAxisInfo) createAxis(propertySet, "Y", true));
		}

		boolean isShowAxisY2 = ((Boolean) propertySet.getPropertyByName(
				"ShowAxisY2").getObject())
				.booleanValue();
		if (isShowAxisY2)
			paper2DInfo.setY2Axis((YAxisInfo) createAxis(propertySet, "Y2", true));

		chartInfo.setPaperInfo(paper2DInfo);
		return pointColors;
	}

	private int[] applyMarkers(jet.report.xls.ChartTypeInfo chartTypeInfo,
			int chartSize, int[] pointColors) {
		MarkerFormatInfo markerFormatInfo;
		int markerStyle = 0;
		int markerSize = 0, markerForeColor = 0, markerBackColor = 0;
		int value = 0;
		int max = 0;
		int type = chartTypeInfo.getChartType();
		if (type == 15) {
			((Bar_LineInfo) chartTypeInfo).convert();
			max = chartSize / 2 + chartSize % 2;
		}
		for (int i = max; i < chartSize; i++) {
			int length2 = pointColors.length;
			if (length2 == 1 && pointColors[0] == 9)
				value = 0;
			else if (i < length2)
				value = pointColors[i];
			else
				value = pointColors[pointColors.length - 1];
			switch (value) {
			case 0:
				markerStyle = 1;
				break;
			case 1:
				markerStyle = 2;
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				markerStyle = 3;
				break;
			case 6:
				markerStyle = 8;
				break;
			case 7:
				markerStyle = 9;
				break;
			case 8:
				markerStyle = 4;
				break;
			case 9:
				markerStyle = 0;
				break;
			case 10:
			case 11:
				markerStyle = 5;
				break;
			}

			SeriesPattern[] seriesPatterns = chartTypeInfo.getSeries(i)
					.getSeriesPatterns();
			if (seriesPatterns != null) {
				for (int j = 0; j < seriesPatterns.length; j++) {
					markerForeColor = seriesPatterns[j].getSeriesBorder()
							.getLineColor();
					markerBackColor = markerForeColor;
					markerSize = 0;
					if (markerStyle == 5
							|| markerStyle == 4
							|| markerStyle == 9) {
						markerSize = 16;
						markerBackColor = 16777215;
					}
					markerFormatInfo = new MarkerFormatInfo(markerForeColor,
							markerBackColor, (short) markerStyle,
							(short) markerSize, 7,
							worksheet);
					seriesPatterns[j].setMarkerInfo(markerFormatInfo);
				}
			}
		}
		return pointColors;
	}

	private int[] createLegend(PropertySetable propertySet,
			jet.report.xls.ChartTypeInfo chartTypeInfo, ChartInfo chartInfo,
			int[] pointColors) {
		double x = Unit
				.convertUnitToInch(getIntProperty((JRObjectResult) propertySet,
						"X")) * 72;
		double y = Unit
				.convertUnitToInch(getIntProperty((JRObjectResult) propertySet,
						"Y")) * 72;
		double width = Unit
				.convertUnitToInch(getIntProperty((JRObjectResult) propertySet,
						"Width")) * 72;
		double height = Unit
				.convertUnitToInch(getIntProperty((JRObjectResult) propertySet,
						"Height")) * 72;
		int iX = getIntProperty((JRObjectResult) propertySet,
				"X");
		int iY = getIntProperty((JRObjectResult) propertySet,
				"Y");

		double rX, rY, rWidth, rHeight;
		int newX = 0, newY = 0;
		int newWidth = 0, newHeight = 0;

		rX = x / cellWidth * 256;
		rY = y / cellHeight * 256;

		rWidth = width / cellWidth * 256;
		rHeight = height / cellWidth * 256;
		newX = (int) (rX / 4);
		newY = (int) (rY / 4);
		newWidth = (int) (rWidth / 4);
		newHeight = (int) (rHeight / 4);
		// default legend stuff
		LegendInfo legendInfo = new LegendInfo(newX, newY, newWidth, newHeight,
				(byte) 3, (short) 31);

		int type = ((Number) propertySet.getPropertyByName(
				"Placement").getObject())
				.intValue();
		int pos = 3;
		boolean autoPosition = true;
		boolean autoPosX = true;
		boolean autoPosY = true;
		boolean vert = true;

		switch (type) {
		case 2:
			pos = 3;
			break;
		case 4:
			pos = 4;
			break;
		case 1:
			pos = 2;
			vert = false;
			break;
		case 3:
			pos = 0;
			vert = false;
			break;
		case 0:
			if (iY <= this.height / 2 && iX < this.width * 1 / 2 && rWidth > rHeight) {
				pos = 2;
				vert = false;
			} else if (iY >= this.height * 1 / 2 && iX < this.width * 1 / 2
					&& rWidth > rHeight) {
				pos = 0;
				vert = false;
			} else {
				if (iX <= this.width / 2)
					pos = 4;
				else if (iX >= this.width * 1 / 2)
					pos = 3;
				else {
					pos = 7;
					autoPosition = false;
					autoPosX = false;
					autoPosY = false;
				}
			}
			break;
		}

		legendInfo.setType((byte) pos);
		legendInfo.setAutoPosition(autoPosition);
		legendInfo.setAutoPosX(autoPosX);
		legendInfo.setAutoPosY(autoPosY);
		legendInfo.setVert(vert);

		int type1 = chartTypeInfo.getChartType();
		if (type1 == 4 && !chartTypeInfo.getIs3D() || type1 == 16 || type1 == 15 || type1 == 6 || (type1 == 7 && chartTypeInfo
				.getStyle() != 1)) {
			String iconStyles = (String) propertySet.getPropertyByName(
					"IconStyleList").getObject();
			int length = iconStyles.length() / 2;
			if (pointColors != null) {
				int value = pointColors[0];
				pointColors = new int[length + 1];
				for (int i = 0; i < length; i++) {
					pointColors[i] = Integer.valueOf(
							iconStyles.substring(i * 2, i * 2 + 2)).intValue();
				}
				pointColors[length] = value;
			} else {
				pointColors = new int[length];
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						pointColors[i] = Integer.valueOf(
								iconStyles.substring(i * 2, i * 2 + 2))
								.intValue();
					}
				}
			}
		}
		ChartAreaInfo areaInfo = createChartArea(propertySet, "Legend", false);
		legendInfo.setLegendArea(areaInfo);

		FontInfo fontInfo = new FontInfo();
		applyFont(propertySet, fontInfo, "Label");
		legendInfo.setFontInfo(fontInfo);
		chartInfo.setLegendInfo(legendInfo);
		return pointColors;
	}

	private void applyChartLabel(PropertySetable propertySet,
			jet.report.xls.ChartTypeInfo chartTypeInfo, ChartInfo chartInfo) {
		int type = chartTypeInfo.getChartType();
		String strText = (String) propertySet.getPropertyByName(
				"Text").getObject();
		double rotParm = ((Number) propertySet.getPropertyByName("LabelTextRotation").getObject()).doubleValue();
		if (strText != null) {
			ChartLabelInfo chartLabelInfo = new ChartLabelInfo();
			int int_x = (int) (Unit.convertUnitToInch(getIntProperty(
					(JRObjectResult) propertySet, "X")) * 72);
			int int_y = (int) (Unit.convertUnitToInch(getIntProperty(
					(JRObjectResult) propertySet, "Y")) * 72);
			int width = (int) (Unit.convertUnitToInch(getIntProperty(
					(JRObjectResult) propertySet, "Width")) * 72);
			int height = (int) (Unit.convertUnitToInch(getIntProperty(
					(JRObjectResult) propertySet, "Height")) * 72);

			if (type == 2) {
				if (int_y < heightPt / 4 && chartInfo.getChartTitle() == null) {
					chartInfo.setChartTitle(chartLabelInfo);
				} else if (int_y < heightPt * 3 / 4 && int_x < widthPt / 3
						&& chartInfo.getXAxisName() == null) {
					chartInfo.setXAxisName(chartLabelInfo);
				} else if (int_y < heightPt * 3 / 4 && int_x >= widthPt * 2 / 3
						&& type == 15
						&& ((Bar_LineInfo) chartTypeInfo).getY1AxisName() == null) {
					((Bar_LineInfo) chartTypeInfo).setY1AxisName(chartLabelInfo);
				} else if (int_y < heightPt * 3 / 4 && int_x >= widthPt * 2 / 3
						&& type == 16
						&& ((Line_LineInfo) chartTypeInfo).getY1AxisName() == null) {
					((Line_LineInfo) chartTypeInfo).setY1AxisName(chartLabelInfo);
				} else if (int_y < heightPt * 3 / 4 && int_x >= widthPt * 2 / 3
						&& type == 17
						&& ((Bar_AreaInfo) chartTypeInfo).getY1AxisName() == null) {
					((Bar_AreaInfo) chartTypeInfo).setY1AxisName(chartLabelInfo);
				} else if (int_y >= heightPt * 2 / 3 && int_x >= widthPt * 2 / 3
						&& chartInfo.getZAxisName() == null) {
					chartInfo.setZAxisName(chartLabelInfo);
				} else if (int_y >= heightPt * 3 / 4 && int_x < widthPt * 2 / 3
						&& chartInfo.getYAxisName() == null) {
					chartInfo.setYAxisName(chartLabelInfo);
				} else {
					return;
				}
			} else {
				if (int_y < heightPt / 4 && chartInfo.getChartTitle() == null
						&& Math.abs(rotParm) < 15) {
					chartInfo.setChartTitle(chartLabelInfo);
				} else if (int_y < heightPt * 3 / 4 && int_x < widthPt / 3
						&& chartInfo.getYAxisName() == null) {
					chartInfo.setYAxisName(chartLabelInfo);
				} else if (int_y < heightPt * 3 / 4 && int_x >= widthPt * 2 / 3
						&& type == 15
						&& ((Bar_LineInfo) chartTypeInfo).getY1AxisName() == null) {
					((Bar_LineInfo) chartTypeInfo).setY1AxisName(chartLabelInfo);
				} else if (int_y < heightPt * 3 / 4 && int_x >= widthPt * 2 / 3
						&& type == 16
						&& ((Line_LineInfo) chartTypeInfo).getY1AxisName() == null) {
					((Line_LineInfo) chartTypeInfo).setY1AxisName(chartLabelInfo);
				} else if (int_y < heightPt * 3 / 4 && int_x >= widthPt * 2 / 3
						&& type == 17
						&& ((Bar_AreaInfo) chartTypeInfo).getY1AxisName() == null) {
					((Bar_AreaInfo) chartTypeInfo).setY1AxisName(chartLabelInfo);
				} else if (int_y >= heightPt * 2 / 3 && int_x >= widthPt * 2 / 3
						&& chartInfo.getZAxisName() == null) {
					chartInfo.setZAxisName(chartLabelInfo);
				} else if (int_y >= heightPt * 3 / 4 && int_x < widthPt * 2 / 3
						&& chartInfo.getXAxisName() == null) {
					chartInfo.setXAxisName(chartLabelInfo);
				} else {
					return;
				}
			}
			
			int_x = int_x / (int) areaScale;
			int_y = int_y / (int) areaScale;
			chartLabelInfo.setX(int_x);
			chartLabelInfo.setY(int_y);
			chartLabelInfo.setWidth(width);
			chartLabelInfo.setHeight(height);
			chartLabelInfo.setText(strText);
			ChartAreaInfo textArea = createChartArea(propertySet, "Label", false);
			chartLabelInfo.setLabelAreaInfo(textArea);

			FontInfo fontInfo = new FontInfo();
			applyFont(propertySet, fontInfo, "Label");
			chartLabelInfo.setFontInfo(fontInfo);
			
		}
	}

	private void applyCategoryText(String strText, ChartInfo chartInfo) throws Exception {
		jet.report.xls.ChartTypeInfo tempType = chartInfo.getChartTypeInfo();
		String[] catNames = tempType.getCatName();

		if (strText.matches("4\\{\\d+\\}->.+")) {// "4{int}->text"
			int index = strText.indexOf('}');
			int catIndex = Integer.parseInt(strText.substring(2, index));
			String replacement = strText.substring(index + 3);
			
			if (catIndex >= catNames.length) {
			}
			
			catNames[catIndex] = replacement;
		} else if (strText.matches("4\\{\\d+\\}:\\{\\d+\\}->.+")) {// "4{int}:{int}->text"
			int index = strText.indexOf('}');
			int lowerLimit = Integer.parseInt(strText.substring(2, index));
			String replacement = strText.substring(index + 3);
			index = replacement.indexOf('}');
			int upperLimit = Integer.parseInt(replacement.substring(0, index));
			replacement = replacement.substring(index + 3);

			for (int i = lowerLimit; i <= upperLimit; i++) {
				if (i >= catNames.length) {
				}
				catNames[i] = replacement;
			}
		} else if (strText.matches("4Text:.+->.+")) {// "4Text:text->text" replace
													// string with string
			String prefix = strText.substring((1 + "Text:".length()));
			int index = prefix.indexOf("->");
			String replaceStr = prefix.substring(0, index).trim();
			String replacement = prefix.substring(index + 2).trim();
			for (int i = 0; i < catNames.length; i++) {
				if (catNames[i].equals(replaceStr)) {
					catNames[i] = replacement;

				}
			}
		} else if (strText.matches("4Prefix:.+")) {// "4Prefix:text"
			String prefix = strText.substring(1 + "Prefix:".length());
			for (int i = 0; i < catNames.length; i++) {
				catNames[i] = prefix + catNames[i];
			}
		} else if (strText.matches("4Suffix:.+")) {// "4Suffix:text"
			String suffix = strText.substring(1 + "Suffix:".length());
			for (int i = 0; i < catNames.length; i++) {
				catNames[i] = catNames[i] + suffix;
			}
		}
		tempType.setCatName(catNames);
	}

	private void trimCategoryNames(String strText, ChartInfo chartInfo) {
		int nDigits = strText.length() -1;
		jet.report.xls.ChartTypeInfo tempType = chartInfo.getChartTypeInfo();
		String [] catNames =tempType.getCatName();
		for (int i=0;i< catNames.length;i++) {
			String catName = catNames[i];
			if (nDigits < catName.length()) 
				catNames[i] = catName.substring(0,nDigits);
		}
		tempType.setCatName(catNames);
	}

	private int[] applyLineBorders(jet.report.xls.ChartTypeInfo chartTypeInfo,
			int lineThickness, int nodeStyle, int type, int[] pointColors) {
		LineFormatInfo lineFormatInfo = null;
		int weight = 0;

		if (lineThickness < 3) {
			if (lineThickness < 2) {
				weight = -1;
			} else
				weight = 0;
		} else {
			if (lineThickness > 3)
				weight = 2;
			else
				weight = 1;
		}
		pointColors = appendToArray(nodeStyle, pointColors);

		int chartSize = chartTypeInfo.getSeriesSize();
		int pointLength = ChartPropertyValues.COLORLENGTH;
		int noConvert = chartSize / 2 + chartSize % 2;
		int start = 0;
		int end = chartSize;
		int totalColor = 0;

		if (type == 15) {
			if (((Bar_LineInfo) chartTypeInfo).needConvert())
				end = noConvert;
			else
				start = noConvert;
		}
		for (int i = start; i < end; i++) {
			SeriesInfo seriesInfo = chartTypeInfo.getSeries(i);
			SeriesPattern[] seriesPatterns = seriesInfo.getSeriesPatterns();

			if (seriesPatterns == null) {
				SeriesPattern seriesPattern;
				seriesPatterns = new SeriesPattern[1];
				totalColor = ChartPropertyValues.DEFAULTCOLORS[i
						% pointLength];
				lineFormatInfo = new LineFormatInfo(totalColor, (short) 0,
						(short) weight, (short) 0, worksheet);

				if (type == 7
						&& !((ScatterInfo) chartTypeInfo).hasLine())
					lineFormatInfo.setPattern((short) 5);
				seriesPattern = new SeriesPattern(lineFormatInfo, null, null,
						(short) 0, (type == 7
								&& ((ScatterInfo) chartTypeInfo).isSmoothLine()) ? (short) 1
								: (short) 0);
				seriesPatterns[0] = seriesPattern;
				seriesInfo.setSeriesPatterns(seriesPatterns);
			} else {// replace the border of each existing pattern
				for (int j = 0; j < seriesPatterns.length; j++) {
					AreaFormatInfo areaFormatInfo = seriesPatterns[j]
							.getSeriesArea();
					if (areaFormatInfo != null) {
						totalColor = areaFormatInfo.getForeColor();
					} else {
						totalColor = ChartPropertyValues.DEFAULTCOLORS[i
								% pointLength];
					}
					
					lineFormatInfo = new LineFormatInfo(totalColor,
					
							(short) 0, (short) weight, (short) 0, worksheet);
					if (type == 7
							&& !((ScatterInfo) chartTypeInfo).hasLine())
						lineFormatInfo.setPattern((short) 5);
					seriesPatterns[j].setSeriesBorder(lineFormatInfo);
					
					if (type == 7 && ((ScatterInfo)chartTypeInfo).isSmoothLine()) seriesPatterns[j].setSerFormat((short)1);
				}

			}
		}
		return pointColors;
	}

	private void applyDefaultBorders(jet.report.xls.ChartTypeInfo chartTypeInfo) {
		int chartSize = chartTypeInfo.getSeriesSize();
		SeriesPattern seriesPattern;
		LineFormatInfo lineFormatInfo = new LineFormatInfo(0, (short) 5,
				(short) -1, (short) 0, worksheet);
		for (int i = 0; i < chartSize; i++) {
			SeriesInfo seriesInfoInside = chartTypeInfo.getSeries(i);
			SeriesPattern[] seriesPatterns = seriesInfoInside
					.getSeriesPatterns();
			if (seriesPatterns == null) {
				seriesPatterns = new SeriesPattern[1];
				seriesPattern = new SeriesPattern(lineFormatInfo, null, null,
						chartTypeInfo.getDataLabel(), (short) 0);
				seriesPatterns[0] = seriesPattern;
				seriesInfoInside.setSeriesPatterns(seriesPatterns);
			} else {// replace the border of each existing pattern
				for (int j = 0; j < seriesPatterns.length; j++) {
					seriesPatterns[j].setSeriesBorder(lineFormatInfo);
				}
			}
		}
	}

	private int[] appendToArray(int value, int[] pointColors) {
		int[] newArray;
		if (pointColors == null) {
			newArray = new int[1];
			newArray[0] = value;
		} else {
			int length = pointColors.length;
			int[] tempArray = new int[length + 1];
			System.arraycopy(pointColors, 0, tempArray, 0, length);
			tempArray[length] = value;
			newArray = new int[length + 1];
			System.arraycopy(tempArray, 0, newArray, 0, length + 1);
		}
		return newArray;
	}

	private void applyValueLabelType(
			jet.report.xls.ChartTypeInfo chartTypeInfo, int valueLabelType) {
		if (chartTypeInfo.getChartType() == 1
				&& 1 == chartTypeInfo.getDataLabel()) {
			int typeValue = 0;
			switch (valueLabelType) {
			case 0:
				typeValue = 1;
				break;
			case 1:
				typeValue = 16;
				break;
			case 2:
				typeValue = 2;
				break;
			}
			chartTypeInfo.setDataLabel((short) typeValue);
		}
	}

	private void applyFilter(Vector filterList, String formatCategory,
			int whichAxis, ChartInfo chartInfo) {
		short fT = -1;
		int scaleUnits = -1;
		boolean firstAdd = true;
		for (int i = 0; i < filterList.size(); i++) {
			String strText = filterList.elementAt(i).toString();
			switch (Integer.valueOf(strText.substring(0, 1))) {
			case 0:// scale units only once
				if (!firstAdd)
					scaleUnits = -1;
				else {
					firstAdd = false;
					String units = strText.substring(1);
					if ("Hundreds".equals(units)) {
						scaleUnits = 1;
					} else if ("Thousands".equals(units)) {
						scaleUnits = 2;
					} else if ("Millions".equals(units)) {
						scaleUnits = 3;
					} else if ("Billions".equals(units)) {
						scaleUnits = 4;
					} else if ("Trillions".equals(units)) {
						scaleUnits = 5;
					}
				}
				break;
			case 1:// numerical
				if (fT == -1) {
					String numeric = strText.substring(1).trim();
					if (numeric.length() != 0) {
						fT = worksheet.getFormatIndex(numeric,
								formatCategory);
					}
				}
				break;
			case 2:// date
				if (fT == -1) {
					String date = strText.substring(1);
					if (" a".equalsIgnoreCase(date.substring(date.length() - 2))) 
						date = date.substring(0, date.length() - 2) + "\\ AM/PM";
					fT = worksheet.getFormatIndex( date,
							formatCategory);
				}
				break;
			case 3:// trims category names (changes xls name only)
				if (whichAxis == 3) {
					trimCategoryNames(strText, chartInfo);
				}
				break;
			case 4:
				if (whichAxis == 3) {
					try {
						applyCategoryText(strText, chartInfo);
					} catch (Exception e) {
						// malformed category text is ignored
					}
				}
				break;
			default:
				break;
			}
		}

		switch (whichAxis) {
		case 1:
			chartInfo.setYIfmt(fT);
			chartInfo.setYScaleUnit(scaleUnits);
			break;
		case 2:
			chartInfo.setY2Ifmt(fT);
			chartInfo.setY2ScaleUnit(scaleUnits);
			break;
		case 3:
			chartInfo.setXIfmt(fT);
			break;
		case 4:
			chartInfo.setZIfmt(fT);
			break;
		default:
			break;
		}
	}

	private void applyDataFilters(DSChartPlatform platform, ChartInfo chartInfo) {
		Vector filterListPri = (Vector) platform.getPropertyByName("PrimaryDataFilter")
				.getObject();

		if (filterListPri != null) {
			applyFilter(filterListPri, formatCategory,
					1, chartInfo);
		}

		Vector filterListSec = (Vector) platform.getPropertyByName(
				"SecondaryDataFilter").getObject();
		if (filterListSec != null) {
			applyFilter(filterListSec, formatCategory,
					2, chartInfo);
		}

		Vector filterListCat = (Vector) platform.getPropertyByName("CategoryFilter")
				.getObject();
		if (filterListCat != null) {
			applyFilter(filterListCat, formatCategory,
					3, chartInfo);
		}

		Vector filterListSer = (Vector) platform.getPropertyByName("SeriesFilter")
				.getObject();
		if (filterListSer != null) {
			applyFilter(filterListSer, formatCategory,
					4, chartInfo);
		}
	}

	private void applyFont(PropertySetable propertySet, FontInfo fontInfo,
			String objProp) {
		String retProp = objProp + "Text";
		String fontName = (String) propertySet.getPropertyByName(
				retProp + "FontName").getObject();
		int attribs = ((Number) propertySet.getPropertyByName(
				retProp + "FontStyle").getObject()).intValue();
		short fontSize = (short) (int) (Unit
				.convertUnitToInch(((Number) propertySet.getPropertyByName(
						retProp + "FontSize").getObject()).intValue()) * 1440);
		Color underline = (Color) propertySet.getPropertyByName(
				retProp + "Pattern" + "Color").getObject();
		int style = ((Number) propertySet.getPropertyByName(
				retProp + "Underline").getObject()).intValue();
		int effect2 = ((Number) propertySet.getPropertyByName(
				retProp + "Strikethrough").getObject()).intValue();
		int effect3 = ((Number) propertySet.getPropertyByName(
				retProp + "SpecialEffect1").getObject()).intValue();
		int effect4 = ((Number) propertySet.getPropertyByName(
				retProp + "SpecialEffect2").getObject()).intValue();
		int rotation = ((Number) propertySet.getPropertyByName(
				retProp + "Rotation").getObject()).intValue();
		int alignment = 0;

		int colorNum = 0;

		fontInfo.setFontName(cache.getExcelFontName(fontName));
		boolean temp = false;
		boolean italic = false;
		if (attribs != -1) {
			if ((attribs & 1) == 1)
				temp = true;
			if ((attribs & 2) == 2)
				italic = true;
		}
		fontInfo.setBoldStyle(temp);
		fontInfo.setItalic(italic);
		fontInfo.setFontHeight(fontSize);
		if (underline != null)
			colorNum = toRgb(underline);
		fontInfo.setColor(colorNum, worksheet);

		byte underlineStyle = 0;
		switch (style) {
		case 0:
			underlineStyle = 0x0;
			break;
		case 5:
		case 6:
			underlineStyle = 0x02;
			break;
		default:
			underlineStyle = 0x01;
			break;
		}

		fontInfo.setUnderline(underlineStyle);

		// applied special effects
		boolean strikeout = false, outline = false, shadow = false;
		switch (effect2) {
		case 1:
		case 2:
		case 3:
			strikeout = true;
			break;
		}
		fontInfo.setStrickout(strikeout);

		switch (effect3) {
		case 3:
			shadow = true;
			break;
		case 4:
			outline = true;
			break;
		case 5:
			outline = true;
			shadow = true;
			break;
		}
		fontInfo.setOutline(outline);
		fontInfo.setShadow(shadow);
		
		int special = 0;
		switch (effect4) {
		case 1:
			special = 1;
			break;
		case 2:
			special = 2;
			break;
		}
		fontInfo.setEffect((short) special);

		rotation = rotation % 360;
		if (rotation >= -90 && rotation <= 90) 
			fontInfo.setRotation((short) ((rotation > 0) ? 90 + rotation : - rotation));
		else if (rotation >= 270 && rotation <= 360) 
			fontInfo.setRotation((short)(360 - rotation)); 
		else if (rotation >= -360 && rotation <= -270)
			fontInfo.setRotation((short)(360 + rotation + 90));
		else
			fontInfo.setRotation((short) 0);
		
		byte valignment = 2;
		byte halignment = 1;
		switch (alignment) {
		case 1:
			halignment = 2;
			break;
		case 2:
			halignment = 3;
			break;
		case 3:
			valignment = 1;
			break;
		case 4:
			valignment = 3;
			break;
		}
		fontInfo.setHAlignment(halignment);
		fontInfo.setVAlignment(valignment);
	}

	private LineFormatInfo createGridLine(PropertySetable propertySet,
			String axis) {
		LineFormatInfo lineFormatInfo = null;
		String objProp = "Axis" + axis;
		boolean showGrid = ((Boolean) propertySet.getPropertyByName(
				objProp + "ShowGrid").getObject()).booleanValue();
		if (showGrid) {
			lineFormatInfo = new LineFormatInfo();
			applyLine(propertySet, lineFormatInfo, objProp + "Grid");
		}
		return lineFormatInfo;
	}

	private void applyLine(PropertySetable propertySet,
			LineFormatInfo lineFormatInfo, String retProp) {
		retProp = retProp + "Pen";
		int typeTemp = ((Number) propertySet.getPropertyByName(
				retProp + "Style").getObject()).intValue();
		Color code = (Color) propertySet.getPropertyByName(
				retProp + "Color").getObject();
		int width = (int) (Unit
				.convertUnitToInch(((Number) propertySet.getPropertyByName(
						retProp + "Thickness").getObject()).intValue()) * 1440);
		int colorC = 0, type = 5;
		short w = 0;
		if (width < 20) {
			if (width < 10)
				w = -1;
			else
				w = 0;
		} else {
			if (width > 35)
				w = 2;
			else
				w = 1;
		}

		if (code != null) {
			colorC = code.getRGB() & 16777215;
			switch (typeTemp) {
			case 0:
				type = 0;
				break;
			case 1:
			case 6:
				type = 2;
				break;
			case 2:
			case 3:
				type = 1;
				break;
			case 4:
				type = 3;
				break;
			case 5:
			case 7:
			case 8:
				type = 4;
				break;
			case 9:
				type = 5;
				break;
			}
		}
		lineFormatInfo.setLineColor(colorC, worksheet);
		lineFormatInfo.setPattern((short) type);
		lineFormatInfo.setWeight(w);
	}

	// parses the per-series value label positions; "None" entries map to 0,
	// all others to 1
	private short[] parseLabelPositions(String labelString) {
		String[] numStrings = labelString
				.split("\u0007");
		int numStringsLength = numStrings.length;

		short[] labelPosArray = new short[numStringsLength];
		for (int i = 0; i < numStringsLength; i++) {
			if (numStrings[i].endsWith("None")) {
				labelPosArray[i] = 0;
			} else
				labelPosArray[i] = 1;
		}
		return labelPosArray;
	}

	private int getIntProperty(JRObjectResult objectResult, String propName) {
		return CCUtil.getIntPropertyByName(objectResult, propName);
	}

	private int toRgb(Color value) {
		return value.getRGB() & 0x00FFFFFF;
	}
}
