/*
 * Plain holder of render settings: the x range, 3D and legend flags and a legend icon list, plus a
 * primary and a secondary layer record. The layers are null until createPrimaryLayer or
 * createSecondLayer is called. Each layer holds its own coordinate type, wall flag, y range and
 * data flags.
 */
package chart;

import java.util.List;

public class ChartRenderInfo
{
	/**
	 * These constants are the values meant for a layer's coordinateType, whose default of 0 equals
	 * COORDINATE_PIE.
	 */
	public static final int COORDINATE_PIE = 0;
	public static final int COORDINATE_BAR = 1;
	public static final int COORDINATE_BENCH = 2;
	public static final int COORDINATE_SCATTER = 3;
	public static final int COORDINATE_RADAR = 4;
	public static final int COORDINATE_GAUGE = 5;
	public ChartLayerRenderInfo primLayer;
	public ChartLayerRenderInfo secLayer;
	public double xMin;
	public double xMax;
	public boolean xAxisLineUnit;
	public boolean is3DEffect;
	public boolean hasLegend;
	public List legendIconStyleList;

	/**
	 * Each call replaces the primary layer with a fresh one holding default values.
	 */
	public void createPrimaryLayer()
	{
		this.primLayer = new ChartLayerRenderInfo();
	}

	public void createSecondLayer() {
		this.secLayer = new ChartLayerRenderInfo();
	}

	/**
	 * An inner, non-static class, so each layer belongs to an enclosing ChartRenderInfo; its
	 * private constructor leaves the create methods as the way to build one.
	 */
	public class ChartLayerRenderInfo
	{
		private int coordinateType;
		private boolean hasWall;
		public boolean depthEnable;
		public boolean allLineArea;
		public boolean hasBubble;
		public boolean hasPercent;
		public boolean allIsIntegerData;
		public double yMin;
		public double yMax;

		private ChartLayerRenderInfo()
		{
			this.coordinateType = 0;
			this.hasWall = false;
			this.depthEnable = false;
			this.allLineArea = false;
			this.hasBubble = false;
			this.hasPercent = false;
			this.allIsIntegerData = false;
		}

		public int getCoordinateType() {
			return this.coordinateType; }

		/**
		 * Coordinate type and wall flag can only be set from the chart package, unlike the public
		 * fields.
		 */
		void setCoordinateType(int type) {
			this.coordinateType = type;
		}

		public boolean isHasWall() {
			return this.hasWall; }

		void setHasWall(boolean b) {
			this.hasWall = b;
		}
	}

	public void setHasLegend(boolean b) {
		this.hasLegend = b; }

	public boolean isHasLegend() {
		return this.hasLegend; }

	public void setLegendIconStyleList(List l) {
		this.legendIconStyleList = l; }

	public List getLegendIconStyleList() {
		return this.legendIconStyleList;
	}
}
