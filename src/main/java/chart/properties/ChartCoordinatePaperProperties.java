/*
 * Holds the view and layout settings of the coordinate paper, adding to the inherited margins,
 * background and instance name. It owns one property object per axis, one for the graphs and one
 * each for wall and floor, all created along with the paper, so their getters return non-null
 * objects until a setter puts null in. The X and Z axes use the plain axis properties, Y and Y2
 * the numeric kind. Each value is stored as given; no method here checks a range or derives one
 * field from another.
 */
package chart.properties;

import chart.graphics.ChartTextStyle;

/**
 * Properties of the coordinate paper: the 3-D view (scales as fractions, angles in degrees and
 * the rotation matrix built from them, perspective), where the graph sits, the painting order,
 * the hint text and which parts are shown.
 * The X and Z axes are category/series axes, Y and Y2 value axes.
 */
public class ChartCoordinatePaperProperties extends ChartComponentProperties
{
	/**
	 * All three scales start at 1, leaving every direction at its unscaled size.
	 */
	private float scaleX = 1f;
	private float scaleY = 1f;
	private float scaleZ = 1f;
	/**
	 * The angles are ints starting at 0, so only whole degrees can be held.
	 */
	private int angleX;
	private int angleY;
	private int angleZ;
	/**
	 * Not derived from the angles here: it starts null and is replaced only through
	 * setRotationMatrix, so after an angle changes the caller must store a matching matrix as
	 * well.
	 */
	private float[] rotationMatrix;
	private int graphPosition;
	private boolean reversePaintingOrder;
	/**
	 * An int starting at 0, stored without a check.
	 */
	private int perspective;
	private boolean interactive;
	/**
	 * Starts null; the array is kept by reference, so changes made to the array a caller passed in
	 * or got back are seen here.
	 */
	private int[] valueLabelPositionList;
	/**
	 * Each paper gets its own hint style, non-null until replaced.
	 */
	private ChartTextStyle hintTextStyle = new ChartTextStyle();
	private boolean showTips;
	private boolean shadowContents;
	private boolean showWall;
	/**
	 * Wall and floor both start hidden, while their property objects exist from the start.
	 */
	private boolean showFloor;
	/**
	 * X and Y start shown; Y2 and Z start hidden, so a fresh paper draws two axes.
	 */
	private boolean showAxisX = true;
	private boolean showAxisY = true;
	private boolean showAxisY2;
	private boolean showAxisZ;
	private boolean showCategoryAndSeries;
	private ChartAxisProperties axisXProperties = new ChartAxisProperties();
	private ChartNumericAxisProperties axisYProperties = new ChartNumericAxisProperties();
	/**
	 * Y and Y2 get separate instances, so settings made on one do not carry over to the other.
	 */
	private ChartNumericAxisProperties axisY2Properties = new ChartNumericAxisProperties();
	/**
	 * X and Z use separate plain-axis instances.
	 */
	private ChartAxisProperties axisZProperties = new ChartAxisProperties();
	private ChartGraphProperties graphProperties = new ChartGraphProperties();
	private ChartWallProperties wallProperties = new ChartWallProperties();
	/**
	 * Wall and floor share a class but not an instance.
	 */
	private ChartWallProperties floorProperties = new ChartWallProperties();

	public float getScaleX() {
		return scaleX; }

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX; }

	public float getScaleY() {
		return scaleY; }

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY; }

	public float getScaleZ() {
		return scaleZ; }

	public void setScaleZ(float scaleZ) {
		this.scaleZ = scaleZ; }

	public int getAngleX() {
		return angleX; }

	public void setAngleX(int angleX) {
		this.angleX = angleX; }

	public int getAngleY() {
		return angleY; }

	public void setAngleY(int angleY) {
		this.angleY = angleY; }

	public int getAngleZ() {
		return angleZ; }

	public void setAngleZ(int angleZ) {
		this.angleZ = angleZ; }

	/**
	 * Returns the stored array itself, not a copy, so editing its elements changes this paper's
	 * matrix.
	 */
	public float[] getRotationMatrix() {
		return rotationMatrix; }

	public void setRotationMatrix(float[] rotationMatrix) {
		this.rotationMatrix = rotationMatrix; }

	public int getGraphPosition() {
		return graphPosition; }

	public void setGraphPosition(int graphPosition) {
		this.graphPosition = graphPosition; }

	public boolean isReversePaintingOrder() {
		return reversePaintingOrder; }

	public void setReversePaintingOrder(boolean reversePaintingOrder) {
		this.reversePaintingOrder = reversePaintingOrder; }

	public int getPerspective() {
		return perspective; }

	public void setPerspective(int perspective) {
		this.perspective = perspective; }

	/**
	 * Same sharing as the rotation matrix: the caller receives this paper's own array.
	 */
	public int[] getValueLabelPositionList() {
		return valueLabelPositionList; }

	public void setValueLabelPositionList(int[] valueLabelPositionList) {
		this.valueLabelPositionList = valueLabelPositionList; }

	public ChartTextStyle getHintTextStyle() {
		return hintTextStyle; }

	public void setHintTextStyle(ChartTextStyle hintTextStyle) {
		this.hintTextStyle = hintTextStyle; }

	public boolean isShowTips() {
		return showTips; }

	public void setShowTips(boolean showTips) {
		this.showTips = showTips; }

	public boolean isShadowContents() {
		return shadowContents; }

	public void setShadowContents(boolean shadowContents) {
		this.shadowContents = shadowContents; }

	public boolean isShowWall() {
		return showWall; }

	public void setShowWall(boolean showWall) {
		this.showWall = showWall; }

	public boolean isShowFloor() {
		return showFloor; }

	public void setShowFloor(boolean showFloor) {
		this.showFloor = showFloor; }

	public boolean isShowAxisX() {
		return showAxisX; }

	public void setShowAxisX(boolean showAxisX) {
		this.showAxisX = showAxisX; }

	public boolean isShowAxisY() {
		return showAxisY; }

	public void setShowAxisY(boolean showAxisY) {
		this.showAxisY = showAxisY; }

	public boolean isShowAxisY2() {
		return showAxisY2; }

	public void setShowAxisY2(boolean showAxisY2) {
		this.showAxisY2 = showAxisY2; }

	public boolean isShowAxisZ() {
		return showAxisZ; }

	public void setShowAxisZ(boolean showAxisZ) {
		this.showAxisZ = showAxisZ; }

	public boolean isShowCategoryAndSeries() {
		return showCategoryAndSeries; }

	public void setShowCategoryAndSeries(boolean showCategoryAndSeries) {
		this.showCategoryAndSeries = showCategoryAndSeries; }

	public ChartWallProperties getWallProperties() {
		return wallProperties; }

	public void setWallProperties(ChartWallProperties wallProperties) {
		this.wallProperties = wallProperties; }

	public ChartWallProperties getFloorProperties() {
		return floorProperties; }

	public void setFloorProperties(ChartWallProperties floorProperties) {
		this.floorProperties = floorProperties; }

	public ChartAxisProperties getAxisXProperties() {
		return axisXProperties; }

	public void setAxisXProperties(ChartAxisProperties axisXProperties) {
		this.axisXProperties = axisXProperties; }

	public ChartNumericAxisProperties getAxisYProperties() {
		return axisYProperties; }

	public void setAxisYProperties(ChartNumericAxisProperties axisYProperties) {
		this.axisYProperties = axisYProperties; }

	public ChartNumericAxisProperties getAxisY2Properties() {
		return axisY2Properties; }

	public void setAxisY2Properties(ChartNumericAxisProperties axisY2Properties) {
		this.axisY2Properties = axisY2Properties; }

	public ChartAxisProperties getAxisZProperties() {
		return axisZProperties; }

	public void setAxisZProperties(ChartAxisProperties axisZProperties) {
		this.axisZProperties = axisZProperties; }

	public ChartGraphProperties getGraphProperties() {
		return graphProperties; }

	public void setGraphProperties(ChartGraphProperties graphProperties) {
		this.graphProperties = graphProperties; }

	/**
	 * The interactive flag is independent of showTips; each is set and read on its own.
	 */
	public boolean isInteractive() {
		return interactive; }

	public void setInteractive(boolean interactive) {
		this.interactive = interactive; }
}
