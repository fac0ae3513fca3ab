/*
 * Builds the text of chart hint labels: a category line, a series line and, for most charts, a
 * value line, for the data point picked by a series index and a category index. Instance methods
 * fill a shared three-slot array from a 2D or 3D paper's model, while static methods take the
 * model directly and join their lines with "\n" into one string. Each line pairs a title from the
 * model with a value the data set formats. Flags on the data set model (one group, swap group, one
 * group for bar) choose whether series names, category names or value names feed each line.
 */
package chart.util;

import chart.ChartDataObject;
import chart.chart2d.Chart2DPaper;
import chart.chart2d.Graph2DBarP;
import chart.chart2d.Graph2DBarSt;
import chart.chart3d.Chart3DPaper;
import chart.chart3d.Graph3DBarP;
import chart.chart3d.Graph3DBarSt;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

public class ChartHintLabel {
	ChartDataObject dataObject;
	ChartDataSet dataSet;
	Chart3DPaper dataPaper3d;
	Chart2DPaper dataPaper2d;
	/**
	 * Owned by the instance and rewritten on every call, so the array returned by one call changes
	 * under the caller at the next call.
	 */
	String[] hintLines;

	/**
	 * Sets only the 3D paper, so only hintLabelShowCategoryAndSeries may be called on an instance
	 * built this way.
	 */
	public ChartHintLabel(ChartDataObject dataObject, ChartDataSet dataSet,
			Chart3DPaper dataPaper3d, int lineLabelOut) {
		this.dataObject = dataObject;
		this.dataSet = dataSet;
		this.dataPaper3d = dataPaper3d;
		// The instance methods write slots 0 to 2, so lineLabelOut must be at least 3 or the third
		// line throws ArrayIndexOutOfBoundsException.
		hintLines = new String[lineLabelOut];
	}

	/**
	 * Sets only the 2D paper, so only hintLabelShowCategoryAndSeriesFor2d may be called on an
	 * instance built this way.
	 */
	public ChartHintLabel(ChartDataObject dataObject, ChartDataSet dataSet,
			Chart2DPaper dataPaper2d, int lineLabelOut) {
		this.dataObject = dataObject;
		this.dataSet = dataSet;
		this.dataPaper2d = dataPaper2d;
		hintLines = new String[lineLabelOut];
	}

	/**
	 * paper is 3D. return a String Array contains 'Category Name','Series
	 * Name','Value Info'
	 * 
	 * @return String[]
	 */
	public String[] hintLabelShowCategoryAndSeries(int SeriesIdx,
			int CategoryIdx) {
		StringBuffer sbcs = new StringBuffer();
		// First line
		if (dataPaper3d.model.getCategoryNmae() == null) {
			hintLines[0] = "";
			sbcs.setLength(0);
		} else {
			sbcs.append(dataPaper3d.model.getCategoryNmae() + ": ");
			// For a 3D bar object whose data is one group for bar, the category line shows the
			// series name at SeriesIdx in place of a category name.
			if (dataSet.getChartDataSetModel().isOneGroupForBar()
					&& (dataObject instanceof Graph3DBarP || dataObject instanceof Graph3DBarSt)) {
				sbcs.append(dataSet
						.getFormatedHintCategoryValue(
								dataPaper3d.model.getSeriesName(SeriesIdx),
								SeriesIdx));
			} else {
				sbcs.append(dataSet
						.getFormatedHintCategoryValue(
								dataPaper3d.model.getCategoryName(CategoryIdx),
								CategoryIdx));
			}
			hintLines[0] = sbcs.toString();
			sbcs.setLength(0);
		}
		// Second line
		if (dataPaper3d.model.getSeriesN() == null) {
			hintLines[1] = "";
			sbcs.setLength(0);
		} else {
			sbcs.append(dataPaper3d.model.getSeriesN() + ": ");
			// SeriesIdx wraps around the series list: with 3 series, index 4 reads series 1; an
			// empty list makes the modulo throw ArithmeticException.
			sbcs.append(dataSet
					.getFormatedHintSeriesValue(
							dataPaper3d.model
									.getSeriesName(SeriesIdx
											% dataPaper3d.model
													.getSeriesNames().size()),
							SeriesIdx
									% dataPaper3d.model.getSeriesNames()
											.size()));
			hintLines[1] = sbcs.toString();
			sbcs.setLength(0);
		}
		// Third line
		if (dataPaper3d.model.isSwapGroup()) {
			sbcs.append(dataPaper3d.model.getValuesName(CategoryIdx) + ": ");
		} else {
			sbcs.append(((Chart1DDataSet) dataSet)
					.getValuesName(SeriesIdx) + ": ");
		}
		// Formats the raw value from getOriginValue, unlike the static method, which has the data
		// set format by index.
		sbcs.append(dataSet.getFormatedHintValue(
				((Chart1DDataSet) dataSet).getOriginValue(SeriesIdx,
						CategoryIdx)));
		hintLines[2] = sbcs.toString();
		sbcs.setLength(0);
		// Returns the shared field itself, not a copy.
		return hintLines;
	}

	/**
	 * paper is 2D. return a String Array contains 'Category Name','Series
	 * Name','Value Info'
	 * 
	 * @return String[]
	 */
	public String[] hintLabelShowCategoryAndSeriesFor2d(int SeriesIdx,
			int CategoryIdx) {
		StringBuffer sbcs = new StringBuffer();
		// First line
		if (dataPaper2d.model.getCategoryNmae() == null) {
			hintLines[0] = "";
			sbcs.setLength(0);
		} else {
			sbcs.append(dataPaper2d.model.getCategoryNmae() + ": ");
			// Same bar test as the 3D method, checked against the 2D bar classes.
			if (dataSet.getChartDataSetModel().isOneGroupForBar()
					&& (dataObject instanceof Graph2DBarP || dataObject instanceof Graph2DBarSt)) {
				sbcs.append(dataSet
						.getFormatedHintCategoryValue(
								dataPaper2d.model.getSeriesName(SeriesIdx),
								SeriesIdx));
			} else if (dataSet.getChartDataSetModel().isSwapGroup()
					&& dataPaper2d.model.isDetail()) {
				sbcs.append(dataSet
						.getFormatedHintCategoryValue(
								dataPaper2d.model.getSeriesName(SeriesIdx),
								SeriesIdx));
			} else {
				sbcs.append(dataSet
						.getFormatedHintCategoryValue(
								dataPaper2d.model.getCategoryName(CategoryIdx),
								CategoryIdx));
			}
			hintLines[0] = sbcs.toString();
			sbcs.setLength(0);
		}
		// Second line
		if (dataPaper2d.model.getSeriesN() == null) {
			hintLines[1] = "";
			sbcs.setLength(0);
		} else {
			sbcs.append(dataPaper2d.model.getSeriesN() + ": ");
			// One group with swap puts the category name on the series line, giving SeriesName:
			// <category> as in the note below.
			if (dataSet.getChartDataSetModel().isOneGroup()
					&& dataSet.getChartDataSetModel().isSwapGroup()) {
				// when show=series;group=one;orient=swap;hint=SeriesName:<oneSeriesName>\Value:<value>
				sbcs.append(dataSet
						.getFormatedHintCategoryValue(
								dataPaper2d.model.getCategoryName(CategoryIdx),
								CategoryIdx));
			} else {
				sbcs.append(dataSet
						.getFormatedHintSeriesValue(
								dataPaper2d.model
										.getSeriesName(SeriesIdx
												% dataPaper2d.model
														.getSeriesNames()
														.size()),
								SeriesIdx
										% dataPaper2d.model.getSeriesNames()
												.size()));
			}
			hintLines[1] = sbcs.toString();
			sbcs.setLength(0);
		}
		// Third line
		if (dataSet.getChartDataSetModel().isOneGroup()) {
			sbcs.append(((Chart1DDataSet) dataSet)
					.getValuesName(SeriesIdx) + ": ");
		} else if (dataPaper2d.model.getCategoryNmae() == null
				&& dataPaper2d.model.getSeriesN() == null) {
			sbcs.append(dataPaper2d.model.getSingleValuesName(CategoryIdx)
					+ ": ");
		} else if (dataSet.getChartDataSetModel().isSwapGroup()) {
			if (dataPaper2d.model.getValuesName().length > 1) {
				// With both titles present the single per-category name is used, otherwise
				// getValuesName by category.
				if (dataPaper2d.model.getCategoryNmae() != null
						&& dataPaper2d.model.getSeriesN() != null) {
					// if add category axis title & series title,then displays
					// categorys' value names on hint line.
					sbcs.append(dataPaper2d.model
							.getSingleValuesName(CategoryIdx)
							+ ": ");
				} else {
					sbcs.append(dataPaper2d.model.getValuesName(CategoryIdx)
							+ ": ");
				}
			} else {
				// Swap with at most one value name falls back to the series-indexed name.
				sbcs.append(((Chart1DDataSet) dataSet)
						.getValuesName(SeriesIdx) + ": ");
			}
		} else {
			sbcs.append(((Chart1DDataSet) dataSet)
					.getValuesName(SeriesIdx) + ": ");
		}
		sbcs.append(dataSet.getFormatedHintValue(
				((Chart1DDataSet) dataSet).getOriginValue(SeriesIdx,
						CategoryIdx)));
		hintLines[2] = sbcs.toString();
		sbcs.setLength(0);
		return hintLines;
	}

	/**
	 * normal chart,paper maybe 2D or 3D. return String contains 'Category
	 * Name','Series Name','Value Info', separated by line breaks
	 */
	public static String hintLbaelForNormalObjectToHtml(
			Chart1DDataSet dataSet1d, ChartDataSetModel model, int SeriesIdx,
			int CategoryIdx) {
		// Splits the chart type into primary and sub type, which pick the bar rule for the first
		// line without the object's class.
		int type = dataSet1d.getChartDataSetInfo().getChartType();
		int prim = ChartTypeInfo.getPrimType(type);
		int sub = ChartTypeInfo.getSubType(type);
		String FirstLine;
		String SecondLine;
		String ThirdLine;
		// First line
		if (model.getCategoryNmae() == null) {
			FirstLine = "";
		} else {
			FirstLine = model.getCategoryNmae() + ": ";
			if (dataSet1d.getChartDataSetModel()
					.isOneGroupForBar()
					&& (prim == 0 && (sub == 256 || sub == 0))) {
				FirstLine += dataSet1d.getFormatedHintCategoryValue(
						model.getSeriesName(SeriesIdx), SeriesIdx);
			} else {
				FirstLine += dataSet1d.getFormatedHintCategoryValue(
						model.getCategoryName(CategoryIdx), CategoryIdx);
			}
		}
		// Second line
		if (model.getSeriesN() == null) {
			SecondLine = "";
		} else {
			SecondLine = " " + model.getSeriesN() + ": ";
			if (dataSet1d.getChartDataSetModel().isOneGroup()
					&& dataSet1d.getChartDataSetModel().isSwapGroup()) {
				SecondLine += dataSet1d.getFormatedHintSeriesValue(
						model.getCategoryName(CategoryIdx), CategoryIdx);
			} else {
				SecondLine += dataSet1d.getFormatedHintSeriesValue(
						model.getSeriesName(SeriesIdx
								% model.getSeriesNames().size()), SeriesIdx
								% model.getSeriesNames().size());
			}
		}
		// Third line
		if (dataSet1d.getChartDataSetModel().isOneGroup()) {
			ThirdLine = " " + dataSet1d.getValuesName(SeriesIdx) + ": ";
		} else if (model.getCategoryNmae() == null
				&& model.getSeriesN() == null) {
			ThirdLine = " " + model.getSingleValuesName(CategoryIdx) + ": ";
		} else if (model.isSwapGroup()) {
			if (model.getValuesName().length > 1) {
				if (model.getCategoryNmae() != null
						&& model.getSeriesN() != null) {
					// if add category axis title & series title,then displays
					// categorys' value names on hint line.
					ThirdLine = " " + model.getSingleValuesName(CategoryIdx)
							+ ": ";
				} else {
					ThirdLine = " " + model.getValuesName(CategoryIdx) + ": ";
				}
			} else {
				ThirdLine = " " + dataSet1d.getValuesName(SeriesIdx) + ": ";
			}
		} else {
			ThirdLine = " " + dataSet1d.getValuesName(SeriesIdx) + ": ";
		}
		// Formatting by index lets the data set look up the value; a caller supplying different
		// indices for series and category must keep their order.
		ThirdLine += dataSet1d.getFormatedHintValue(SeriesIdx, CategoryIdx);
		// Empty first or second lines are still joined, so with no titles the result starts with
		// two "\n" before the value line.
		return FirstLine + "\n" + SecondLine + "\n" + ThirdLine;
	}

	/**
	 * bubble chart. return String contains 'Category Name','Series Name',
	 * separated by a line break
	 */
	public static String hintLabelForbubble(Chart3DDataSet dataSet3d,
			ChartDataSetModel model, int SeriesIdx, int CategoryIdx) {
		String FirstLine;
		String SecondLine;
		// The category title is added without a null check, unlike the series line below.
		FirstLine = model.getCategoryNmae() + ": ";
		FirstLine += dataSet3d.getFormatedHintCategoryValue(model
				.getCategoryName(CategoryIdx), CategoryIdx);
		if (model.getSeriesN() == null) {
			SecondLine = "";
		} else {
			SecondLine = " " + model.getSeriesN() + ": ";
			// Series index wraps by the size of the series list, as in the other methods.
			SecondLine += dataSet3d.getFormatedHintSeriesValue(model
					.getSeriesName(SeriesIdx % model.getSeriesNames().size()),
					SeriesIdx % model.getSeriesNames().size());
		}
		// Bubble hints have no value line, only the category and series lines.
		return FirstLine + "\n" + SecondLine;
	}

	/**
	 * Scatter chart. return String contains 'Category Name','Series Name',
	 * separated by a line break
	 */
	public static String hintLabelForScatter(Chart2DDataSet dataSet2d,
			ChartDataSetModel model, int SeriesIdx, int CategoryIdx) {
		String FirstLine;
		String SecondLine;
		// Same layout as the bubble hint, formatted by the 2D data set.
		FirstLine = model.getCategoryNmae() + ": ";
		FirstLine += dataSet2d.getFormatedHintCategoryValue(model
				.getCategoryName(CategoryIdx), CategoryIdx);
		if (model.getSeriesN() == null) {
			SecondLine = "";
		} else {
			SecondLine = " " + model.getSeriesN() + ": ";
			SecondLine += dataSet2d.getFormatedHintSeriesValue(model
					.getSeriesName(SeriesIdx % model.getSeriesNames().size()),
					SeriesIdx % model.getSeriesNames().size());
		}
		// Scatter hints also return only two lines.
		return FirstLine + "\n" + SecondLine;
	}
}
