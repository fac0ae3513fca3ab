package chart.data;

/**
 * One series of a data set: the values of one series name over the categories. The subclasses
 * hold one (Chart1DDataSeries) or two (Chart2DDataSeries) values a category.
 */
public abstract class ChartDataSeries {
}
