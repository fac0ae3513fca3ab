/*
 * Base-10 logarithm and power helpers: log10 divides the natural log by the stored ln(10), and the
 * Number overload returns null for null or non-positive input.
 */
package chart.util;

public class ChartMath {
	public static double log10 = Math.log(10.0);

	public static Number log10(Number num) {
		Double res = null;
		if (num != null && num.doubleValue() > 0)
			res = new Double(log10(num.doubleValue()));
		return res;
	}

	/**
	 * return log10(numble).
	 * @param numble double value
	 * @return log10 result
	 */
	public static double log10(double numble) {
		return Math.log(numble) / log10;
	}

	public static double power10(double x) {
		return Math.pow(10.0, x);
	}
}
