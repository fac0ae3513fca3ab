/*
 * Lays out and paints a radio-button field. calculateAutoSize derives a preferred size from the
 * icon, the gap and the measured text. calculateCoordinate places the icon and text inside a box
 * by layout code. paintConcreteRender turns those positions into pixels and passes them, with
 * colours and font flags read from the DSField, to RenderGraphicsToolkit.paintRadio. Icon size and
 * gap are held in pixels but positions are held in units, so positions stay 0 until
 * calculateCoordinate has run.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import jet.datastream.DSField;

public class RenderRadioButton extends Render {
	
	/**
	 * Icon and text origins in units, set by calculateCoordinate and converted back to pixels at
	 * paint time.
	 */
	private int iconX = 0;
	private int iconY = 0;
	/**
	 * Icon size and the icon-to-text gap are in pixels and are converted to units whenever size or
	 * layout is computed.
	 */
	private int iconWidth = 10;
	private int iconHeight = 10;
	private int iconTextGap = 0; //间隙
	private int textX = 0;
	private int textY = 0;
	private int textWidth = 0;
	private int textHeight = 0;
	private boolean checked;
	private Color defaultColor = Color.white;
	private boolean disabled = false; //是否有效
	
	public RenderRadioButton(DSField dsField){
		this.dsField = dsField;
		this.resolution = dsField.getResolution();
	}
	
	/**
	 * 计算getAutoWidth,getAutoHeight属性
	 */
	@Override
	protected void calculateAutoSize() {
		// Width is icon width plus gap plus text width plus 4 pixels; height stacks icon height
		// and text height plus 4. For example, a 10 px icon, no gap and 50 px of text give 64 px
		// before conversion to units.
		Rectangle2D r = RenderGraphicsToolkit.getBounds(this.text,this.font);
		this.width = Unit.convertPixelToUnit(this.iconWidth + this.iconTextGap + (int)(r.getWidth() + 4),this.resolution);
		this.height = Unit.convertPixelToUnit(this.iconHeight + (int)(r.getHeight() + 4),this.resolution);
	}
	
	/**
	 * 计算icon和text坐标
	 */
	@Override
	protected void calculateCoordinate(Box b){
		int iw = Unit.convertPixelToUnit(this.iconWidth,this.resolution);
		int ih = Unit.convertPixelToUnit(this.iconHeight,this.resolution);
		int itg = Unit.convertPixelToUnit(this.iconTextGap,this.resolution);
		// tw and th come from an empty rectangle, so both are 0, and only the icon, the gap and
		// the inset reduce the free space below.
		Rectangle2D r2d = new Rectangle2D.Float(0,0,0,0);
		int tw = (int)Unit.convertPixelToUnit(r2d.getWidth(),this.resolution);
		int th = (int)Unit.convertPixelToUnit(r2d.getHeight(),this.resolution);
		this.x = b.x;
		this.y = b.y;
		// A 3 pixel inset, in units, kept around the icon.
		int offset = Unit.convertPixelToUnit(3,this.resolution);

		this.iconX = this.x + offset;
		this.iconY = this.y + offset;
		this.textX = this.iconX + iw + itg;
		this.textY = this.iconY;
		//这里应该减去边框
		int tempHeight = Math.max(ih,th) + 2 * offset;
		int tempWidth = iw + itg + tw + 2 * offset;
		// Leftover space in the box is clamped at 0, so an oversized icon never moves coordinates
		// above or left of the box origin. For example, boxHeight 40 with 16 used leaves 24.
		tempHeight = b.boxHeight - tempHeight < 0 ? 0 : b.boxHeight - tempHeight;
		tempWidth = b.boxWidth - tempWidth < 0 ? 0 : b.boxWidth - tempWidth;
		//按图标对齐
		switch(this.layout){
			case 4:
			case 5:
			case 6:
			case 11:
				this.textY = this.iconY = b.y + tempHeight / 2 + offset;
				break;
			case 7:
			case 8:
			case 9:
			case 12:
				this.textY = this.iconY = b.y + tempHeight + offset;
				break;
			default:
					;
		}
		//按文字对齐
		switch(this.layout){
			case 2:
			case 5:
			case 8:
				this.iconX = b.x + tempWidth / 2 + offset;
				this.textX = this.iconX + iw + itg;
				break;
			case 3:
			case 6:
			case 9:
				this.iconX = b.x + tempWidth + offset;
				this.textX =this.iconX + iw + itg;
				break;
		}

	}
	
	/**
	 * 绘制Render
	 */
	@Override
	protected void paintConcreteRender(Graphics g, 
						  int offsetX, int offsetY, 
						  int clipWidth, int clipHeight) {
		Color backColor = RenderUtil.getColorPropertyByName(this.dsField,"Background");
		Color foreColor = RenderUtil.getColorPropertyByName(this.dsField,"Foreground");
		Color patternColor = RenderUtil.getColorPropertyByName(this.dsField,"PatternColor");		
		int patternStyle = RenderUtil.getIntPropertyByName(this.dsField,"PatternStyle");
		boolean wordWrap = RenderUtil.getBooleanPropertyByName(dsField,"WordWrap");
		boolean underLine = RenderUtil.getBooleanPropertyByName(dsField,"Underline");
		boolean strikeOut = RenderUtil.getBooleanPropertyByName(dsField,"StrikeOut");
		// Only Background has a fallback; the other properties pass through as read.
		if(backColor == null){
			backColor = Color.white;
		}
		int iconX = Unit.convertUnitToPixel(this.iconX,this.resolution);
		int iconY = Unit.convertUnitToPixel(this.iconY,this.resolution);
		int textX = Unit.convertUnitToPixel(this.textX,this.resolution);
		int textY = Unit.convertUnitToPixel(this.textY,this.resolution);	
		// The label is emptied before painting, so paintRadio draws no text and later size
		// calculations see an empty label.
		this.text = "";		
		RenderGraphicsToolkit.paintRadio(g, 
								this.text, 
								this.font, 
								offsetX, 
								offsetY, 
								clipWidth, 
								clipHeight, 
								iconX,
								iconY,
								textX,
								textY,
								this.disabled, 
								backColor, 
								foreColor,
								wordWrap,
								underLine,
								strikeOut,
								this.checked,
								patternColor,
								patternStyle);
	}



	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public int getIconTextGap() {
		return iconTextGap;
	}

	public void setIconTextGap(int iconTextGap) {
		this.iconTextGap = iconTextGap;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public int getIconX() {
		return iconX;
	}

	public void setIconX(int iconX) {
		this.iconX = iconX;
	}

	public int getIconY() {
		return iconY;
	}

	public void setIconY(int iconY) {
		this.iconY = iconY;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getTextHeight() {
		return textHeight;
	}

	public void setTextHeight(int textHeight) {
		this.textHeight = textHeight;
	}

	public int getTextWidth() {
		return textWidth;
	}

	public void setTextWidth(int textWidth) {
		this.textWidth = textWidth;
	}

	public int getTextX() {
		return textX;
	}

	public void setTextX(int textX) {
		this.textX = textX;
	}

	public int getTextY() {
		return textY;
	}

	public void setTextY(int textY) {
		this.textY = textY;
	}
	
	/**
	 * Read from the DSField on each call, not cached.
	 */
	public String getAlt(){
		return RenderUtil.getStringPropertyByName(dsField,"Alt");
	}

	 
}
