/*
 * Shows one image chosen by where a numeric value falls among ranked ranges. updateScope scans
 * parallel minimum and maximum arrays and copies the matching image, type, alt text, title and
 * rotation into the current fields. When nothing matches, it falls back to whichever defaults are
 * set. locate runs that selection, scales the image by the resolution ratio, fits it to the padded
 * box and positions it. paintConcreteRender then draws through the inherited image engine, or
 * draws a red cross when no image was chosen.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.datastream.DSField;
import jet.export.util.ImageTool;

/**
 *显示评级图片的Render
 */
public class RenderRank extends Render {

	//被比较值
	private double value = Double.MAX_VALUE;
	
	//最大值数组
	private double[] maxValues = null;
	
	//最小值数组
	private double[] minValues = null;
	
	//转小图片数组
	private Image[] scopeImages = null;
	/**
	 * Image types, one per range, parallel to scopeImages.
	 */
	private int[] scopeImagesType = null;
	
	//缺省图片转换
	private Image defImg = null;
	
	//当前选中的图片
	private Image image = null;
	//当前图片类型
	private int imageType;
	//图片的替换文本
	private String[] imageAlts;
	private String alt;
	//缺省图片的替换文本
	private String defImageAlt;
	
	/**
	 * Resolution scale factor applied to the image's pixel size in locate.
	 */
	protected float ratio;
	
	/**
	 * Rotation per range, applied only when that range matches, so a default fallback keeps
	 * whatever rotation was set last.
	 */
	private double[] imageRankRotate = null;
	
	/**
	 * Scaled image size in units before clipping to the box; null until locate finds an image.
	 */
	protected Dimension drawSize;
	
	//缺省图片类型
	private int defImgType;
	
	private String[] imageRankTitles;
	//图片的title
	private String imageRankTitle;
	
	//缺省图片的title
	private String defImageTitle;
	
	public RenderRank(DSField dsField){
		this.dsField = dsField;
		this.resolution = dsField.getResolution();
	}
	
	/**
	 * 预计算，计算比例后的实际宽度和高度 ,初始化值到render里
	 */
	public void locate(){
		// Selection runs first because sizing reads the chosen image; with no image, the previous
		// size and position are left as they were.
		updateScope();
		if(this.image == null){
			return;
		}
		Box b = new Box();
		calculatePadding(b);
		this.x = b.x;
		this.y = b.y;
		ratio = ImageTool.getResolutionRatio(resolution);
		// For example, a 100 px wide image at ratio 1.5 becomes 150 px converted to units, and
		// drawSize keeps that value even when width is clipped below.
		this.width = Unit.convertPixelToUnit((int)(this.image.getWidth(null) * ratio),this.resolution);
		this.height = Unit.convertPixelToUnit((int)(this.image.getHeight(null) * ratio),this.resolution);
		this.drawSize = new Dimension(width, height);
		// Unrotated images are clipped to the box, while rotated ones take the whole box whatever
		// the image size.
		if (this.getRotation() == 0){
			this.width = this.width > b.boxWidth ? b.boxWidth : this.width;
			this.height = this.height > b.boxHeight ? b.boxHeight : this.height;
		}else{
			this.width = b.boxWidth;
			this.height = b.boxHeight;
		}
		super.calculateCoordinate(b);
	}
	
	/**
	 * Does nothing; size is set in locate from the chosen image.
	 */
	protected void calculateAutoSize() {
	}
	
	/**
	 * 更新image对象
	 */
	private void updateScope(){
		//判别值有效性
		int length = maxValues == null ? 0 : maxValues.length;
		boolean  isRight = false;
		// Ranges are half-open, with min inclusive and max exclusive, and the first match wins.
		// minValues, scopeImagesType, imageAlts, imageRankTitles and imageRankRotate must each be
		// at least as long as maxValues.
		for(int i = 0; i < length; i++){
			//范围值判断
			if(value >= minValues[i] && value < maxValues[i]){
				isRight = true;
				this.image = scopeImages[i];
				this.imageType = scopeImagesType[i];
				this.alt = imageAlts[i];
				this.imageRankTitle = imageRankTitles[i];
				this.setRotation(imageRankRotate[i]);
				break;
			}
		}
		//缺省值处理
		if(!isRight){
			// Each default applies only when set, so a null default keeps the value from an
			// earlier selection; a null defImg, for example, keeps the last matched image.
			if(this.defImg != null){
				this.image = this.defImg;
				this.imageType = defImgType;
			}	
			if(this.defImageAlt != null){
				this.alt = this.defImageAlt;
			}
			if(this.defImageTitle != null){
				this.imageRankTitle = this.defImageTitle;
			}
		}
	}

	/**
	 * 绘制图片
	 */
	protected void paintConcreteRender(Graphics g,
									   int offsetX, int offsetY,
									   int clipWidth, int clipHeight){
		paintImage(g,this.image,offsetX, offsetY, clipWidth, clipHeight);
	}

	/**
	 * 绘制图片，没有图片时绘制标记
	 * @param image 缩略图
	 */
	private void paintImage(Graphics g,Image image,int offsetX, int offsetY, int clipWidth, int clipHeight){
		// The parameter is only null-checked; the drawing goes through imageEngine with this
		// field's DSField.
		if(image != null){
			imageEngine.setResolusion(resolution);
			imageEngine.drawImage(g,imageObserver,this.dsField);
		}
		else{
			paintNoImage(g,offsetX,offsetY);
		}
	
	}
	
	public Image getImage() {
		return image;
	}

	public double getValue() {
		return value;
	}

	/**
	 * Until this is called the value stays Double.MAX_VALUE. That fails every value < max test
	 * unless a maximum is positive infinity, so selection falls back to the defaults.
	 */
	public void setValue(double value) {
		this.value = value;
	}

	public Image getDefImg() {
		return defImg;
	}

	public void setDefImg(Image defImg) {
		this.defImg = defImg;
	}

	public Image[] getScopeImages() {
		return scopeImages;
	}

	public void setScopeImages(Image[] scopeImages) {
		this.scopeImages = scopeImages;
	}

	public double[] getMaxValue() {
		return maxValues;
	}

	public void setMaxValue(double[] maxValues) {
		this.maxValues = maxValues;
	}

	public double[] getMinValue() {
		return minValues;
	}

	public void setMinValue(double[] minValues) {
		this.minValues = minValues;
	}
	
	/**
	 * Alt texts parallel to the ranges, copied to alt on a match.
	 */
	public void setImageAlts(String[] alt) {
		this.imageAlts = alt;
	}
	public String getDefImageAlt() {
		return defImageAlt;
	}

	public void setDefImageAlt(String defImageAlt) {
		this.defImageAlt = defImageAlt;
	}
	
	public String getAlt() {
		return this.alt;
	}	
	
	/**
	 * 没有图片时的情况
	 * @param g
	 * @param offsetX
	 * @param offsetY
	 */
	private void paintNoImage(Graphics g,int offsetX,int offsetY){
		// Marks a missing image with a red 10 by 10 pixel cross at the paint offset.
		g.setColor(Color.red);
		g.drawLine(offsetX,offsetY,offsetX + 10,offsetY + 10);
		g.drawLine(offsetX + 10,offsetY,offsetX,offsetY + 10);
	}

	public double[] getImageRankRotate() {
		return imageRankRotate;
	}

	public void setImageRankRotate(double[] imageRankRotate) {
		this.imageRankRotate = imageRankRotate;
	}
	
	public Dimension getdrawSize(){
		return this.drawSize;
	}

	public int getDefImgType() {
		return defImgType;
	}

	public void setDefImgType(int defImgType) {
		this.defImgType = defImgType;
	}

	public int[] getScopeImagesType() {
		return scopeImagesType;
	}

	public void setScopeImagesType(int[] scopeImagesType) {
		this.scopeImagesType = scopeImagesType;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public String[] getImageRankTitles() {
		return imageRankTitles;
	}

	public void setImageRankTitles(String[] imageRankTitles) {
		this.imageRankTitles = imageRankTitles;
	}

	public String getImageRankTitle() {
		return imageRankTitle;
	}

	public void setImageRankTitle(String imageRankTitle) {
		this.imageRankTitle = imageRankTitle;
	}

	public String getDefImageTitle() {
		return defImageTitle;
	}

	public void setDefImageTitle(String defImageTitle) {
		this.defImageTitle = defImageTitle;
	}



}
