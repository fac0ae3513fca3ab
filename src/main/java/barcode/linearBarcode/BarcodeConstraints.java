package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * 定义组件约束属性的对象。<br>
 */
public class BarcodeConstraints extends JComponent{
	private int symbology;		// 条形码类型
	private String widthData = new String();		//存放宽度信息
	private String barcodeData = new String();	//存放输入的数据

	protected BarcodeObject[] barcodes;

	public boolean runtime = true;	// 设计状态或运行期状态
	public short barHeight = 72;		// 条形码的高度
	private int narrowWidth = 1;	// 窄模块宽度
	private String supplement;	// 补充条形码数据
	private Color background;		// 背景色
	private Color foreground;		// 前景色
	private boolean checkEnabled = true;		//	是否带校验码
	private Font hrFont;			// 底下的HR字体
	private short quietZoneLeft;		// 空白区域的大小
	private short quietZoneRight;		// 空白区域的大小
	private int ratio = 2;				// 窄宽比率
	private boolean hrDisplay = true;		// 宽条码是否显示HR
	private int centerX;				// 条码的中心横坐标
	private int centerY;				// 条码的中心纵坐标
	private int bar128Type = 3;// 条码设计风格
	private int scaleMode = 2;		//	比例模式
	private boolean transparent;		//	是否背景透明
	private int barOrientation;		//旋转角度
	private double rotationAngle;	//旋转弧度

	private Dimension barDimension = new Dimension();
	private float unit= 1.0f;	// 缩放大小
	private boolean exportToPDF;	//	是否导出到pdf
	/**
	 * 用缺省组件约束参数初始化 BarcodeConstraints 对象。<br>
	 */
	public BarcodeConstraints(){
	}

	/**
	 * 用指定的组件类型和组件数据初始化 BarcodeConstraints 对象。<br>
	 */
	public BarcodeConstraints(int symbology,String barcodeData){
		// The constructor calls init, so the barcode object is built and centred here. The default
		// constructor does not do this, so barcodes stays null until init is called.
		this.symbology = symbology;
		this.barcodeData = barcodeData;
		this.init();
	}

	/**
	 * 计算边界中心。<br>
	 */
	public void locate(){
		// This is integer division, so a width of 101 gives a centre of 50.
		this.centerX = this.getBounds().width / 2;
		this.centerY = this.getBounds().height / 2;
	}

	/**
	 * 初始化对象信息。<br>
	 */
	public void init(){
		// Converts the orientation in degrees to radians for Graphics2D.rotate. For example, 90
		// becomes PI/2 (about 1.571). It is recomputed on every init, so a new setBarOrientation
		// value takes effect at the next paint.
		this.rotationAngle = this.barOrientation * Math.PI / 180;

		// Each init builds a fresh one-element array and a new barcode object. Any setter called
		// since the last init therefore takes effect on the next paint or calculateWidth.
		this.barcodes = new BarcodeObject[1];
		this.createBarcode(this.symbology,this.barcodeData);
		this.locate();
	}

	/*
	 * 创建组件。<br>
	 */
	private void createBarcode(int symbology,String barcodeData){
		switch(symbology){
		case 0://UPCA
			this.barcodes[0] = new BarcodeUPCA(this);
			break;
		case 1://UPCE
			this.barcodes[0] = new BarcodeUPCE(this);
			break;
		case 2://EAN13
			this.barcodes[0] = new BarcodeEAN13(this);
			break;
		case 3://EAN8
			this.barcodes[0] = new BarcodeEAN8(this);
			break;
		case 4://Code39
			this.barcodes[0] = new Barcode39(this);
			break;
		case 5://Code128
			this.barcodes[0] = new Barcode128(this);
			break;
		case 6://Codabar
			this.barcodes[0] = new BarcodeCodabar(this);
			break;
		case 7://Code128A
			this.barcodes[0] = new Barcode128(this);
			// Code128A, B and C all reuse Barcode128 and only set bar128Type to 0, 1 or 2. The
			// type must be set before barcodes[0].init() runs below. Case 5 keeps the current
			// bar128Type, which defaults to 3.
			this.setBar128Type(0);
			break;
		case 8://Code128B
			this.barcodes[0] = new Barcode128(this);
			this.setBar128Type(1);
			break;
		case 9://Code128C
			this.barcodes[0] = new Barcode128(this);
			this.setBar128Type(2);
			break;
		default:
			break;
		}
		// The barcode copies its settings from this object only in init, so this call must come
		// after the type-specific setup above.
		this.barcodes[0].init();
	}

	/*
	 * 根据条码对象的数据成员画条码。<br>
	 * @param g Graphics2D对象。<br>
	 */
	public void paint(Graphics2D g){
		// Calling init on every paint rebuilds the barcode from the current properties. It also
		// recomputes the centre from the bounds, which replaces any value set through setCenterXY.
		this.init();

		// The rotation is about the current origin. It is undone after drawing so that later
		// drawing on the same Graphics is not left rotated.
		g.rotate(this.rotationAngle);
		this.barcodes[0].paint(g);
		g.rotate(-this.rotationAngle);
	}

	/*
	 * 根据条码对象的数据成员画条码。<br>
	 * @param g Graphics对象。<br>
	 */
	public void paint(Graphics g){
		this.paint((Graphics2D)g);
	}

	/** 
	 * 计算条码矩阵的像宽度。<br> 
	 */
	public void calculateWidth(){
		// Without Graphics, the barcode measures its label through its own font bounds rather than
		// the FontMetrics of a device.
		this.init();

		this.barcodes[0].calculateWidth();
	}

	/** 
	 * 计算条码矩阵的像宽度。<br> 
	 * @param g Graphics对象。<br>
	 */
	public void calculateWidth(Graphics g){
		this.init();

		this.barcodes[0].calculateWidth((Graphics2D)g);
	}

	/**
	 * 设置条码类型。<br>
	 * @param type 条码类型。<br>
	 */
	public void setType(int type){
		this.symbology = type;
	}

	/**
	 * 获取条码类型。<br>
	 * @return 条码的类型值。<br>
	 */
	public int getType(){
		return symbology;
	}

	/**
	 * 设置条码数据。<br>
	 * @param data 组件数据。<br>
	 */
	public void setBodeCodeData(String data){
		// This writes the same field as setBarMessage, so the two setters are interchangeable.
		this.barcodeData = data;
	}

	/**
	 * 获取组件数据。<br>
	 * @return 条码数据<br>
	 */
	public String getBodeCodeData(){
		return barcodeData;
	}

	/**
	 * 此方法被重写的方法。<br>
	 */
	public Object clone(){
		return null;
	}

	/**
	 * 此方法被重写的方法。<br>
	 */
	public void updateProperties(){
	}

	/**
	 * 此方法被重写的方法。<br>
	 */
	public void updateBounds(){
	}

	/**
	 * 设置旋转角度。<br>
	 * @param orientation 旋转角度<br>
	 */
	public void setBarOrientation(int orientation){
		this.barOrientation = orientation;
	}

	/**
	 * 获取旋转角度。<br>
	 * @return 旋转角度<br>
	 */
	public int getBarOrientation(){
		return barOrientation;
	}

	/**
	 * 设置条码的文字部分显示的字体。<br>
	 * @param font 指定的Font对象。<br>
	 */
	public void setBarHRFont(Font font){
		this.hrFont = font;
	}

	/**
	 * 获取条码的文字部分显示的字体。<br>
	 * @return 条码文字字体。<br>
	 */
	public Font getBarHRFont(){
		return hrFont;
	}

	/**
	 * 设置Code128条码的类型。<br>
	 * @param type Code128类型。<br>
	 */
	public void setBar128Type(int type){
		this.bar128Type = type;
	}

	/**
	 * 获取Code128条码的类型。<br>
	 * @return Code128类型。<br>
	 */
	public int getBar128Type(){
		return bar128Type;
	}

	
	/**
	 * 设置是否需要检验位。<br>
	 * @param enabled false为无效，true为有效。<br>
	 */
	public void setBarCheckEnable(boolean enabled){
		this.checkEnabled = enabled;
	}

	/**
	 * 获取是否需要检验位。<br>
	 * @return ture为需要检验位，false为不需要检验位。<br>
	 */
	public boolean getBarCheckEnable(){
		return checkEnabled;
	}

	/**
	 * 设置窄条宽度。<br>
	 * @param narrowWidth 窄条宽度。<br>
	 */
	public void setBarNarrowWidth(short narrowWidth){
		this.narrowWidth = narrowWidth;
	}

	/**
	 * 获取窄条宽度。<br>
	 * @return 窄条宽度。<br>
	 */
	public short getBarNarrowWidth(){
		// The width is stored as an int and narrowed back to short here.
		return (short) narrowWidth;
	}

	/**
	 * 设置条码数据。<br>
	 * @param data 条码数据<br>
	 */
	public void setBarMessage(String data){
		this.barcodeData = data;
	}

	/**
	 * 获取条码数据。<br>
	 * @return 条码数据<br>
	 */
	public String getBarMessage(){
		return barcodeData;
	}

	/**
	 * 设置空白区域宽度值。<br>
	 * @param quietZone 空白区域宽度值<br>
	 */
	public void setBarQuietZone(short quietZone){
		// A single value sets both the left and right quiet zones. The getter reports only the
		// left one.
		this.quietZoneLeft = quietZone;
		this.quietZoneRight = quietZone;
	}

	/**
	 * 获取空白区域宽度值。<br>
	 * @return 空白区域宽度值<br>
	 */
	public short getBarQuietZone(){
		return quietZoneLeft;
	}

	/**
	 * 设置比率。<br>
	 * @param ratio 比率值。<br>
	 */
	public void setBarRatio(float ratio){
		// The cast truncates the value. For example, 2.7 is stored as 2 and getBarRatio then
		// returns 2.0.
		this.ratio = (int) ratio;
	}

	/**
	 * 获取比率。<br>
	 * @return 比率值。<br>
	 */
	public float getBarRatio(){
		return ratio;
	}

	/**
	 * 设置比例模式。<br>
	 * @param mode 比例模式<br>
	 */
	public void setBarScaleMode(int mode){
		this.scaleMode = mode;
	}

	/**
	 * 获取比例模式。<br>
	 * @return 比例模式<br>
	 */
	public int getBarScaleMode(){
		return scaleMode;
	}

	/**
	 * 设置补充条码。<br>
	 * @param supplement 补充条码<br>
	 */
	public void setBarSupplement(String supplement){
		this.supplement = supplement;
	}

	/**
	 * 获取补充条码。<br>
	 * @return 条码字符串。<br>
	 */
	public String getBarSupplement(){
		return supplement;
	}

	/**
	 * 设置条码类型。<br>
	 * @param symbology 条码类型。<br>
	 */
	public void setBarSymbology(int symbology){
		this.symbology = symbology;
	}

	/**
	 * 获取条码类型。<br>
	 * @return 条码类型。<br>
	 */
	public int getBarSymbology(){
		return symbology;
	}
	
	/**
	 * 设置条码高度。<br>
	 * @param barHeight 条码高度。<br>
	 */
	public void setBarHeight(short barHeight){
		this.barHeight = barHeight;
	}

	/**
	 * 获取条码高度。<br>
	 * @return 条码高度。<br>
	 */
	public short getBarHeight(){
		return barHeight;
	}

	/**
	 * 设置是否显示条码的字符。.<br>
	 * @param enabled 是否显示条码的字符。<br>
	 */
	public void setBarHRDisplay(boolean enabled){
		this.hrDisplay = enabled;
	}

	/**
	 * 获取是否显示条码的字符。.<br>
	 * @return (ture为显示文字，false为不显示文字)。<br>
	 */
	public boolean getBarHRDisplay(){
		return hrDisplay;
	}

	/**
	 * 设置背景透明与否。<br>
	 * @param transparent 是否透明。<br>
	 */
	public void setBarTransparent(boolean transparent){
		this.transparent = transparent;
	}

	/**
	 * 获取背景透明与否。<br>
	 * @return 是否透明。<br>
	 */
	public boolean getBarTransparent(){
		return transparent;
	}

	/**
	 * 设置背景颜色。<br>
	 * @param background 背景颜色。<br>
	 */
	public void setBackground(Color background){
		this.background = background;
	}

	/**
	 * 获取背景颜色。<br>
	 * @return 背景颜色。<br>
	 */
	public Color getBackground(){
		return background;
	}

	/**
	 * 设置条码颜色。<br>
	 * @param foreground 条码颜色。<br>
	 */
	public void setForeground(Color foreground){
		this.foreground = foreground;
	}

	/**
	 * 获取条码颜色。<br>
	 * @return 条码颜色。<br>
	 */
	public Color getForeground(){
		return foreground;
	}

	/**
	 * 设置条码的中心。<br>
	 * @param x 条码中心点横坐标。<br>
	 * @param y 条码中心点纵坐标。<br>
	 */
	public void setCenterXY(int x,int y){
		this.centerX = x;
		this.centerY = y;
	}

	/**
	 * 获取条码的中心X值。<br>
	 * @return 条码中心点横坐标。<br>
	 */
	public int getCenterX(){
		return centerX;
	}

	/**
	 * 获取条码的中心Y值。<br>
	 * @return 条码中心点纵坐标。<br>
	 */
	public int getCenterY(){
		return centerY;
	}

	/**
	 * 返回有条码内容的外包矩形的大小。<br>
	 * @return Dimension 条码区域大小。<br>
	 */
	public Dimension getPreferredSize(){
		// This returns the size last stored by the barcode's calculateWidth or paint. Before
		// either has run, the size is 0x0.
		return barDimension;
	}

	/**
	 * 设置条码区域大小。
	 * @param dimension 条码区域大小
	 */
	public void setBarDimension(Dimension dimension){
		this.barDimension = dimension;
	}

	/**
	 * 设置条码的比例大小。<br>
	 * @param unit 比例大小乘以百分之一。<br>
	 */
	public void setUnit(float unit){
		// The argument is a percentage. For example, 150 stores a factor of 1.5, and getUnit
		// returns that factor rather than 150.
		this.unit = unit / 100F;
	}

	/**
	 * 获取条码的比例大小。<br>
	 * @return 条码的比例大小。<br>
	 */
	public float getUnit(){
		return unit;
	}

	/**
	 * 设置是否导出到pdf文件。<br>
	 * @param enabled 否导出到pdf文件。<br>
	 */
	public void setIsExportToPDF(boolean enabled){
		this.exportToPDF = enabled;
	}

	/**
	 * 获取是否导出到pdf文件。<br>
	 * @return 否导出到pdf文件。<br>
	 */
	public boolean getIsExportToPDF(){
		return this.exportToPDF;
	}
}
