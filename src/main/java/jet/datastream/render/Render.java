/*
 * Abstract base for renderers that draw a report field's content. locate() builds a content box
 * from the owning DSField's size, minus padding, border insets and shadow. It then places x and y
 * in that box by the layout code, and for a nonzero angle enlarges the field to its rotated bounds
 * and records pixel offsets. paint() and getImage() turn the unit-based position and size into
 * pixels at the renderer's resolution and hand them to the subclass's paintConcreteRender.
 * paintFieldBorder and paintFieldBackground read their style from the field's named properties
 * rather than from this object's setters. Callers set the field and style values, call locate,
 * then paint.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.log.JRLogger;

public abstract class Render {
	/**
	 * 渲染器坐标
	 */
	protected int x, y;
	/**
	 * 渲染器大小
	 */
	protected int width, height;
	/*
	 * 当前发现渲染器的大小可能小于他们实际需要的大小,那他们就会被截断.当然也可以指定他们大于其实际需要的大小.
	 */
	protected boolean isCutOff = true;
	/**
	 * 是否自适应
	 */
	protected boolean isAutoFit;
	/**
	 * 旋转角度
	 */
	private double rotationAngle;

	/**
	 * 渲染显示器旋转前x坐标
	 */
	private int beforeRotationX;
	/**
	 * 渲染显示器旋转前y坐标
	 */
	private int beforeRotationY;
	/**
	 * 渲染显示器旋转前宽度
	 */
	private int beforeRotationWidth;
	/**
	 * 渲染显示器旋转前高度
	 */
	private int beforeRotationHeight;

	/**
	 * 旋转后渲染显示器x坐标的偏移值
	 */
	private int rotationOffsetX;
	/**
	 * 旋转后渲染显示器y坐标的偏移值
	 */
	private int rotationOffsetY;
	/**
	 * 旋转后渲染显示器x坐标
	 */
	private int rotationX;
	/**
	 * 旋转后渲染显示器y坐标
	 */
	private int rotationY;
	/**
	 * 此渲染器所在的报表字段
	 */
	protected DSField dsField;
	/**
	 * 区域坐标
	 */
	protected int dsFieldX,dsFieldY;
	/**
	 * 宽,高
	 */
	protected int dsFieldWidth,dsFieldHeight;

	/*
	 * 以下样式的内容为了创建边界盒模型,系统会根据其样式生成边界下的padding.在渲染器生成图形的时候,校正渲染器的大小.
	 * 例如,一个渲染器大小是10,1,那么如果指定了其style等于2,则其真实大小为8,-1
	 */
	private int leftStyleInset = 0;
	/**
	 * Each inset is stored only when its side style is nonzero, so a side with no border keeps its
	 * earlier value (0 at first); afterAutoFitResetFieldSize adds these stored values back.
	 */
	private int rightStyleInset = 0;
	private int topStyleInset = 0;
	private int bottomStyleInset = 0;

	/**
	 * 上边框样式,0表示没有边框
	 */
	private int topStyle;
	/**
	 * 下边框样式,0表示没有边框
	 */
	private int bottomStyle;
	/**
	 * 左边框样式,0表示没有边框
	 */
	private int leftStyle;
	/**
	 * 右边框样式,0表示没有边框
	 */
	private int rightStyle;
	/**
	 * 边框宽度,仅在边框样式不为0时使用,样式为5时占用三倍宽度
	 */
	private int borderWidth;
	/**
	 * 左边padding
	 */
	private int leftPadding;
	/**
	 * 右边padding
	 */
	private int rightPadding;
	/**
	 * 顶部padding
	 */
	private int topPadding;
	/**
	 * 底部padding
	 */
	private int bottomPadding;
	/**
	 * 是否画阴影
	 */
	private boolean shadow;
	/*
	 * 以上样式的内容为了创建边界盒模型,系统会根据其样式生成边界下的padding.在渲染器生成图形的时候,校正渲染器的大小.例如,一个渲染器大小是10,1,那么如果指定了其style等于2,则其真实大小为8,-1
	 */

	/**
	 * 渲染的字符串
	 */
	protected String text;
	/**
	 * 字体
	 */
	protected Font font;
	/**
	 * 分辨率
	 */
	protected int resolution = 96;
	/**
	 * 布局方式,自由,居中
	 */
	protected int layout;
	/**
	 * 是否需要翻转
	 */
	protected boolean isRotation=false;
	/**
	 * 区分paint是单独的渲染器在调用,还是渲染器所在的字段来调用.<br>
	 * 因为字段和渲染器都持有一个自身的位置和大小. 那么这两个大小的联系就是,如果渲染器是由字段渲染器来调用的话,
	 * 那么不管他渲染的字符串的大小实际有多大,都要被填充或者截断,最终的大小,应该和字段的大小一致.
	 */
	private boolean paintCalledByField = false;
	/**
	 * 是否自动换行
	 */
	protected boolean isWordwrap = false;


	/**
	 * Held for subclasses; clearCacheRender sets it back to null.
	 */
	protected ImageObserver imageObserver = null;
	/**
	 * Replaced with a new instance on every paint call, just before paintConcreteRender runs, and
	 * nulled by clearCacheRender.
	 */
	protected ImageEngine imageEngine;
	
	protected int fromEncoding = -1;
	protected int toEncoding = -1;
	

	

	/**
	 * 画阴影的宽度
	 */
	private int shadowWidth;
	/**
	 * Shared by all renderers; getImage logs through it when the pixel size is not positive.
	 */
	public static final JRLogger logger = JRLogger.getLogger(Render.class);

	public void setImageObserver(ImageObserver imageObserver) {
		this.imageObserver = imageObserver;
	}

	/**
	 * 根据其内容格式类型及字段来定位渲染器
	 */
	public void locate() {
		// A fresh Box on each call, so nothing from an earlier locate carries over into the new
		// content box.
		Box box = new Box(); //创建边界盒模型,创造渲染显示器的可用坐标和大小
		calculatePadding(box); //计算字段的style等因素对其内容的影响,例如,假设渲染器大小是10,那么指定style,其真实会变成8.
		// Width and height equal the box size here, so the base calculateCoordinate yields offsets
		// of zero for every layout; an offset arises only when width or height differs from the
		// box.
		x = box.x;
		y = box.y;
		width = box.boxWidth;
		height = box.boxHeight;
		calculateCoordinate(box); //因为渲染类型(居中,右对齐)的不同,来校正字段位置
		// Recomputed on each locate, so a value given through setRotation(boolean) beforehand is
		// overwritten by the angle test.
		isRotation=rotationAngle!=0;
		if(isRotation){
			// rotation writes the rotated size into the DSField itself, so a later locate starts
			// from that enlarged size.
			rotation();
		}
	}

	

	/**
	 * 创建边界盒模型,扣除padding、边框和阴影所占用的空间.
	 */
	protected void calculatePadding(Box box) {
		// The box is relative to the field, starting at (0,0) rather than the field's page
		// position. Example: width 100, padding 4 and 4, left style 5 with borderWidth 2 (inset
		// 6), right style 1 (inset 2), shadow 3 gives x = 10 and boxWidth = 100-8-6-2-3 = 81.
		box.x = box.y = 0;
		// The field size is also cached in dsFieldWidth and dsFieldHeight here.
		box.boxWidth = dsFieldWidth = dsField.getWidth();
		box.boxHeight = dsFieldHeight = dsField.getHeight();

		/**
		 * 系统会根据其样式生成边界下的padding.在渲染器生成图形的时候,校正渲染器的大小.例如,一个渲染器大小是10,1,那么如果指定了其style等于2,则其真实大小为8,-1
		 */
		box.x += leftPadding;
		box.boxWidth = box.boxWidth - leftPadding - rightPadding;
		box.y += topPadding;
		box.boxHeight = box.boxHeight - topPadding - bottomPadding;

		if (leftStyle != 0) {
			// Style 5 takes three times borderWidth; any other nonzero style takes one times.
			leftStyleInset = (leftStyle == 5 ? 3 : 1) * borderWidth;
			box.x += leftStyleInset;
			box.boxWidth -= leftStyleInset;
		}
		if (topStyle != 0) {
			topStyleInset = (topStyle == 5 ? 3 : 1) * borderWidth;
			box.y += topStyleInset;//渲染数据的坐标
			box.boxHeight -= topStyleInset;//高度
		}
		if (rightStyle != 0) {
			rightStyleInset = (rightStyle == 5 ? 3 : 1) * borderWidth;
			// Right and bottom insets only shrink the box; they do not move its origin.
			box.boxWidth -= rightStyleInset;
		}
		if (bottomStyle != 0) {
			bottomStyleInset = (bottomStyle == 5 ? 3 : 1) * borderWidth;
			box.boxHeight -= bottomStyleInset;//高度
		}
		// The shadow is taken only from width and height, leaving it on the right and bottom.
		// Nothing clamps the result, so it can go negative, and getImage then refuses to build an
		// image.
		box.boxWidth -= shadow ? shadowWidth : 0; //如果允许了阴影,那么其坐标和大小会重新平衡阴影所占用的空间
		box.boxHeight -= shadow ? shadowWidth : 0;
	}

	
	/**
	 * AutoFit,计算自动适应渲染器的大小
	 */
	protected void autoFit(Box box) {
		// calculateAutoSize replaces width and height with the measured text size. The field is
		// then resized from that content size.
		calculateAutoSize();
		box.boxWidth = width;
		box.boxHeight = height;
		afterAutoFitResetFieldSize(box.boxWidth, box.boxHeight);
	}
	
	/**
	 * 当设置autofit后,怎样重新校正字段的大小,如果重新设置了DSField的width,那么就不需要再创建边界盒模型了,直接在这里重新设置大小
	 */
	protected void afterAutoFitResetFieldSize(int fieldWidth, int fieldHeight) {
		// Uses the insets stored by the last calculatePadding, so that must have run first. Only
		// border insets and shadow are added back. Example: content 50 wide, insets 2 and 6,
		// shadow 3 gives a field 61 wide.
		if (leftStyle != 0) {
			fieldWidth += leftStyleInset;
		}
		if (topStyle != 0) {
			fieldHeight += topStyleInset;
		}
		if (rightStyle != 0) {
			fieldWidth += rightStyleInset;
		}
		if (bottomStyle != 0) {
			fieldHeight += bottomStyleInset;
		}
		fieldWidth += shadow ? shadowWidth : 0;
		fieldHeight += shadow ? shadowWidth : 0;

		this.dsFieldWidth = fieldWidth;
		this.dsFieldHeight = fieldHeight;

		// The new size is written into the DSField itself, not only into this renderer.
		dsField.setWidth(dsFieldWidth);
		dsField.setHeight(dsFieldHeight);
	}

	/**
	 * 根据渲染器的内容自动适应渲染器的大小
	 */
	protected void calculateAutoSize() {
		// The text bounds are in pixels; 16 pixels of width and 8 of height are added before
		// conversion to units at the current resolution.
		Rectangle2D bounds = RenderGraphicsToolkit.getBounds(text, font);
		width=(int)Unit.convertPixelToUnit(bounds.getWidth()+16, resolution);
		height=(int)Unit.convertPixelToUnit(bounds.getHeight()+8, resolution);
	}

	/**
	 * 根据布局,确定文字的坐标,如果不是上面4中布局的居中布局,那么渲染器在上述函数就定位好了
	 */
	protected void calculateCoordinate(Box box) {
		// Start at the box origin; each switch below may move y or x. Codes 4, 5, 6 and 11 center
		// vertically; 7, 8, 9 and 12 align to the bottom; 2, 5 and 8 center horizontally; 3, 6 and
		// 9 align right. Any other code stays at the origin.
		x = box.x;
		y = box.y;
		switch (layout) {
		//垂直居中
		case 4:
		case 5:
		case 6:
		case 11:
			// Integer division truncates: boxHeight 21 and height 10 give an offset of 5. When the
			// content is taller than the box the offset is negative and the content moves up.
			y = box.y + (box.boxHeight - height) / 2;
			break;
		default:
			break;
		}
		switch (layout) {
		//底部对齐
		case 7:
		case 8:
		case 9:
		case 12:
			y = box.y + (box.boxHeight - height);
			break;
		default:
			break;

		}

		/**
		 * 根据对齐(左,中,有)方式调整其x
		 */
		switch (layout) {
		//水平居中
		case 2:
		case 5:
		case 8:
			x = box.x + (box.boxWidth - width) / 2;
			break;
		//右对齐
		case 3:
		case 6:
		case 9:
			x = box.x + (box.boxWidth - width);
			break;
		}

	}

	/**
	 * 旋转
	 */
	protected void rotation() {
		// The rotation center is the field's page position plus half its size. The returned
		// rectangle's size replaces the field size.
		int curX = dsField.getX();
		int curY = dsField.getY();
		int curWidth = dsField.getWidth();
		int curHeight = dsField.getHeight();
		//旋转后图形的大小
		Rectangle rect=RenderGraphicsToolkit.fieldRotation(rotationAngle
				, curX+ curWidth/ 2, curY+ curHeight/ 2, curWidth, curHeight);
		dsFieldWidth=rect.width;
		dsFieldHeight=rect.height;
		dsField.setWidth(dsFieldWidth);
		dsField.setHeight(dsFieldHeight);
		// The offsets are half the growth, computed in units with integer division and then
		// converted to pixels. Example: a 100 by 40 field that becomes 60 by 100 gives -20 and 30
		// units.
		rotationOffsetX = Unit.convertUnitToPixel((dsFieldWidth - curWidth) / 2, resolution);
		rotationOffsetY = Unit.convertUnitToPixel((dsFieldHeight - curHeight) / 2, resolution);
	}

	/**
	 * 注意,在调用paint之前,必须调用locate(),因为只有locate后,才决定了这个渲染器是在哪里生成图形的
	 */
	public void paint(Graphics g) {
		// Position starts at 0,0, so a standalone render draws at the image origin. Only a
		// field-driven paint uses the x and y from locate.
		int paintPositionX = 0;
		int paintPositionY = 0;
		int paintWidth = Unit.convertUnitToPixel(width, resolution);
		int paintHeight = Unit.convertUnitToPixel(height, resolution);

		/*
		 * 如果是字段渲染器调用的渲染器,那么要重新设置渲染器的大小为字段的大小.如果渲染器是由渲染器Orginazer自己调用的,无需渲染器自己生成所谓的字段,及把字段和渲染器是隔离的.
		 */
		if (paintCalledByField) {
			paintPositionX = Unit.convertUnitToPixel(x, resolution);
			paintPositionY = Unit.convertUnitToPixel(y, resolution);
		}
		/*
		 * 在paintPositionX和paintPositionY的基础上移动空间,移动的大小正其旋转后的图形偏移值.
		 */
		if (isRotation) {
			paintPositionX += rotationOffsetX;
			paintPositionY += rotationOffsetY;
		}
		imageEngine = new ImageEngine();
		paintConcreteRender(g, paintPositionX, paintPositionY, paintWidth, paintHeight);

	}

	/**
	 * 描绘字段边界。<br/>
	 * 根据字段拥有的属性画出字段的边界框图形数据。
	 */
	public void paintFieldBorder(Graphics g) {
		Rectangle border = null;
			
		DSField field = dsField;
		// Uses the field's own resolution, not this renderer's. The local style variables hide the
		// instance fields of the same names, so the setters do not affect the border drawn here.
		int resolution=field.getResolution();
		// A rotated field's border is moved by the same pixel offsets that paint applies to the
		// content.
		if (isRotation) {
			border = new Rectangle(rotationOffsetX,rotationOffsetY,Unit.convertUnitToPixel(field.getWidth(), resolution),Unit.convertUnitToPixel(field.getHeight(), resolution));
		} else {
			border = new Rectangle(0,0,Unit.convertUnitToPixel(field.getWidth(), resolution),Unit.convertUnitToPixel(field.getHeight(), resolution));
		}

		//获取三种颜色
		Color fieldBackColor  = RenderUtil.getColorPropertyByName(dsField,"Background");
		Color fieldBorderColor  = RenderUtil.getColorPropertyByName(dsField,"BorderColor");
		Color shadowColor = RenderUtil.getColorPropertyByName(dsField,"ShadowColor");
					
		//获取边界框style、border_width、ShadowWidth和IsShadow
		int leftStyle=RenderUtil.getIntPropertyByName(dsField, "LeftLine");
		int rightStyle=RenderUtil.getIntPropertyByName(dsField, "RightLine");
		int topStyle=RenderUtil.getIntPropertyByName(dsField, "TopLine");
		int bottomStyle=RenderUtil.getIntPropertyByName(dsField, "BottomLine");
		int borderWidth = RenderUtil.getIntPropertyByName(dsField, "BorderWidth");
		// The shadow width comes from the RenderCreator default, not from shadowWidth.
		int shadowWidth = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
		boolean isShadow=RenderUtil.getBooleanPropertyByName(dsField, "Shadow");
		// The conditional passes fieldBackColor through unchanged in both branches, so a null
		// color reaches drawBorder as null.
		RenderGraphicsToolkit.drawBorder(g, border, (fieldBackColor!=null ? fieldBackColor : null),
				fieldBorderColor
				, Unit.convertUnitToPixel(borderWidth, resolution),topStyle,
				bottomStyle,leftStyle,rightStyle,isShadow, shadowColor, shadowWidth);
		// The field's cached record is cleared after its border is drawn.
		field.clearCacheRecord();	
	}
	
	
	/**
	 * 背景
	 * 
	 */
	public void paintFieldBackground(Graphics g) {
		Rectangle background = null;
			Rectangle field = null;
			// Unlike paintFieldBorder, the pixel conversion here uses this renderer's resolution.
			DSField dsField = this.dsField;
			if (isRotation) {
				field = new Rectangle(rotationOffsetX,rotationOffsetY,Unit.convertUnitToPixel(dsField.getWidth(), resolution),Unit.convertUnitToPixel(dsField.getHeight(), resolution));
			} else {
				field = new Rectangle(0,0,Unit.convertUnitToPixel(dsField.getWidth(), resolution),Unit.convertUnitToPixel(dsField.getHeight(), resolution));
			}
			
			/**
			 * Fill with background color
			 */
			Color fieldBackColor  = RenderUtil.getColorPropertyByName(dsField,"Background");
			if (fieldBackColor!=null) { 
				background = field;
				g.setColor(fieldBackColor);
				
				int shadowWidthPixel = Unit.convertUnitToPixel(shadowWidth, resolution);
				// The fill is shortened by the shadow width on the right and bottom, so the shadow
				// strip is not painted with the background color.
				g.fillRect(background.x, background.y, background.width-shadowWidthPixel, background.height-shadowWidthPixel);
			}

		Color patternColor=RenderUtil.getColorPropertyByName(dsField, "PatternColor");
		int patternStyle=RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
		// The pattern is drawn over the whole field rectangle even when there is no background
		// color.
		RenderGraphicsToolkit.drawPattern(g, field, patternColor, patternStyle);
	
	}
	
	/**
	 * Receives the pixel position and size worked out in paint, including any rotation offset.
	 */
	protected abstract void paintConcreteRender(Graphics g,
			int paintPositionX, int paintPositionY, int paintWidth,
			int paintHeight);

	/**
	 * 
	 * @return 返回生成的BufferedImage对像.需要注意的是,此返回的图片是真实的图片,不会做任何截断和填充等超出图片大小边界的操作.<br>
	 * 如果认为创建了这个图片的大小,那么调用者要自己享受这样做的结果,这个函数不会担负责任.
	 */
	public Image getImage() {
		// Forces a standalone paint at 0,0, so the image holds only the content; an earlier
		// setPaintCalledByField(true) is lost.
		paintCalledByField = false;
		// A width or height that gives no positive pixel size, including a negative one from
		// calculatePadding, is rejected before the BufferedImage constructor.
		if (Unit.convertUnitToPixel(width, resolution) <= 0 || Unit.convertUnitToPixel(height, resolution) <= 0) {
			logger.error("BufferedImage can not be generated for its size is zero.");
			return null;
		}
		BufferedImage ml = new BufferedImage(Unit.convertUnitToPixel(width, resolution), Unit
				.convertUnitToPixel(height, resolution), BufferedImage.TYPE_INT_RGB);
		Graphics g = ml.createGraphics();
		// A new TYPE_INT_RGB image starts black, so it is filled white before the content is
		// painted.
		g.setColor(Color.white);
		g.fillRect(0, 0, Unit.convertUnitToPixel(width, resolution), Unit.convertUnitToPixel(height, resolution));
		paint(g);
		return ml;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * 获得边界框
	 */
	public Rectangle getBounds() {
		// Pixel bounds of the located content; rotation offsets are not included.
		return new Rectangle(Unit.convertUnitToPixel(x, resolution), Unit.convertUnitToPixel(y, resolution), Unit
				.convertUnitToPixel(width, resolution), Unit.convertUnitToPixel(height, resolution));
	}

	public DSField getParent() {
		return dsField;
	}

	public int getBeforeRotaionHeight() {
		return beforeRotationHeight;
	}

	public void setBeforeRotaionHeight(int inBeforeRotaionHeight) {
		beforeRotationHeight = inBeforeRotaionHeight;
	}

	public int getBeforeRotationWidth() {
		return beforeRotationWidth;
	}

	public void setBeforeRotationWidth(int inBeforeRotationWidth) {
		beforeRotationWidth = inBeforeRotationWidth;
	}

	public int getBeforeRotationX() {
		return beforeRotationX;
	}

	public void setBeforeRotationX(int inBeforeRotationX) {
		beforeRotationX = inBeforeRotationX;
	}

	public int getBeforeRotationY() {
		return beforeRotationY;
	}

	public void setBeforeRotationY(int inBeforeRotationY) {
		beforeRotationY = inBeforeRotationY;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setBottomStyle(int bottomStyle) {
		this.bottomStyle = bottomStyle;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public boolean isAutoFit() {
		return isAutoFit;
	}

	public void setAutoFit(boolean inIsAutoFit) {
		isAutoFit = inIsAutoFit;
	}

	public boolean isPaintCalledByField() {
		return paintCalledByField;
	}

	public void setPaintCalledByField(boolean inIsPaintCalledByField) {
		paintCalledByField = inIsPaintCalledByField;
	}

	public boolean isShadow() {
		return shadow;
	}

	public void setShadow(boolean inIsShadow) {
		shadow = inIsShadow;
	}

	public boolean isWordwrap() {
		return isWordwrap;
	}

	public void setWordwrap(boolean inIsWordwrap) {
		isWordwrap = inIsWordwrap;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public void setLeftStyle(int leftStyle) {
		this.leftStyle = leftStyle;
	}

	public void setRightStyle(int rightStyle) {
		this.rightStyle = rightStyle;
	}

	public double getRotation() {
		return rotationAngle;
	}

	public void setRotation(double inRotation) {
		rotationAngle = inRotation;
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public void setShadowWidth(int inShadowWidth) {
		shadowWidth = inShadowWidth;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTopStyle(int topStyle) {
		this.topStyle = topStyle;
	}

	public int getRotationOffsetX() {
		return rotationOffsetX;
	}

	public void setRotationOffsetX(int inRotationOffsetX) {
		rotationOffsetX = inRotationOffsetX;
	}

	public int getRotationOffsetY() {
		return rotationOffsetY;
	}

	public int getRotationX() {
		return rotationX;
	}

	public void setRotationX(int inRotationX) {
		rotationX = inRotationX;
	}

	public int getRotationY() {
		return rotationY;
	}

	public void setRotationY(int inRotationY) {
		rotationY = inRotationY;
	}

	public void setRotationOffsetY(int inRotationOffsetY) {
		rotationOffsetY = inRotationOffsetY;
	}

	public boolean isRotation() {
		return isRotation;
	}

	/**
	 * Overloads the angle setter but only sets the flag, which the next locate recomputes from the
	 * angle.
	 */
	public void setRotation(boolean inIsRotation) {
		isRotation = inIsRotation;
	}
	/**
	 * The base renderer has no alternate text.
	 */
	public String getAlt() {
		return null;
	}
	public void setResolution(int resolution) {
		this.resolution=resolution;
	}

	public int getBottomPadding() {
		return bottomPadding;
	}

	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	public int getLeftPadding() {
		return leftPadding;
	}

	public void setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
	}

	public int getRightPadding() {
		return rightPadding;
	}

	public void setRightPadding(int rightPadding) {
		this.rightPadding = rightPadding;
	}

	public int getTopPadding() {
		return topPadding;
	}

	public void setTopPadding(int topPadding) {
		this.topPadding = topPadding;
	}
	/**
	 * Scratch holder for the content box during locate; its coordinates are relative to the field.
	 */
	class Box {
		int x, y, boxWidth, boxHeight;
	}
	
	/**
	 * The base renderer reports false.
	 */
	public boolean canBeCatch(){
		return false;
	}
	/**
	 * No-op in the base class.
	 */
	public void updateRender(DSField field){
		
	}
	public void setField(DSField field){
		this.dsField=field;
	}
	/**
	 * After this, dsField is null, so locate, paint's helpers and the field painters need setField
	 * again before use.
	 */
	public void clearCacheRender(){
		this.dsField=null;
		this.imageObserver=null;
		this.imageEngine=null;
	}
	/**
	 * Estimates size as a fixed 140 plus the UTF length of the text from JRObjectResult.UTFLength;
	 * a null text adds nothing.
	 */
	public int memoryLength() {
		int length=0+136;
		length+=4;
				
		//1个String
		if(text!=null){
			length+=JRObjectResult.UTFLength(text);
		}
		
		return length;
	}
	public boolean isCutOff(){
		return isCutOff;
	}
	/**
	 * When the field starts partway down (startYPos not 0), returns only the lines from startLine
	 * to endLine. Each lineBreakPos row holds a start offset and a length. A null table, a start
	 * of -1 or an end before the start returns the whole string unchanged.
	 */
	public String getFieldRealString(DSField field) {
		String content = field.toString();
		String orginalString = null;
		if (field.getStartYPos() != 0) {
			int[][] lineBreakPos=field.getLineBreakPos();
			int startLineIndex = field.getStartLine();
			int endLineIndex = field.getEndLine();
			if(lineBreakPos==null ||startLineIndex ==-1 || endLineIndex < startLineIndex){
				return content;
			}
			// The slice is cut from the adjusted string, so the offsets must refer to that form,
			// not to the raw toString result.
			content = Painter.adjustString(content);
			int startIndex= lineBreakPos[startLineIndex][0];
			int endIndex=0;
			
			
			try {
				endIndex=lineBreakPos[endLineIndex][0]+lineBreakPos[endLineIndex][1];
				orginalString= content.substring(startIndex,endIndex);
			} catch (Exception e) {
				if(lineBreakPos.length > (endLineIndex+1)){//防止字段中间部分
					orginalString= content.substring(startIndex,lineBreakPos[endLineIndex+1][0]);
				}else{
					orginalString= content.substring(startIndex);
				}
			}
			return orginalString;
		}else{
			// A field starting at the top gives its full text.
			orginalString=content;
		}
		return orginalString;
	}

	/**
	 * The base renderer supplies no box.
	 */
	public Rectangle getBox() {
		return null;
	}
	
	/**
	 * No-op in the base class.
	 */
	public void clipString(){
		
	}

}
