/*
 * Declares one callback that fills a polygon from double arrays and a point count.
 */
package com.mirevo.awt;

public interface Rasterable {

	public void fillPolygon(double[] midPoint, double[] scanLineX, int np);
}
