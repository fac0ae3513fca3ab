/*
 * Serves as the abstract base for report objects used as templates when a report's layout is
 * computed. It holds each object's editable properties (geometry, visibility, background, export
 * flags, CSS flow settings, conditional formats) and a flat primitive copy of the core ones. The
 * constructor creates the non-geometric properties, and setEditable creates the geometry,
 * visibility, export and location properties. toPrimitive then copies one named property's value
 * into the iN/bN/cN fields, and its ChangeBy formula name into a cF field with a matching bF flag.
 * The DSTemplatible getters read those primitive fields and ask a JRObjectResult to evaluate the
 * formula only when the flag is set, while writePrim serializes the same fields. propIndexMap ties
 * property names to the numeric ids shared by toPrimitive, setInt, setPrimUnit, setChangeBy and
 * addPrimByF.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.PropertyMapTable;
import jet.datastream.RecordLocation;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.Propertiable;

/**
 * 跟Primitive对应的抽象类，实现所有功能块的接口<br>
 * 用作计算报表格式时的模版
 */

public abstract class JRObjectTemplate extends JetRptObject implements DSTemplatible,
		RecordLocation, ConditionalFormatable {
	/**
	 * 模版索引，由setTemplateIndex设置
	 */
	private transient int templateIndex = 0;

	/** 缺省字号，1/8英寸 */
	protected static final int DEFAULT_FONTSIZE = Unit
			.convertInchToUnit(0.125);

	/**
	 * 当前控件的分辨率
	 */
	private static int defaultResolution = 96;

	/**
	 * 定位属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_POSITION_STATIC = 0;

	/**
	 * 定位属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_POSITION_RELATIVE = 1;

	/**
	 * 定位属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_POSITION_ABSOLUTE = 2;

	/**
	 * 显示属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_DISPLAY_BLOCK = 0;

	/**
	 * 显示属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_DISPLAY_INLINE = 1;

	/**
	 * 显示属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_DISPLAY_NONE = 2;

	/**
	 * 浮动属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_FLOAT_LEFT = 0;

	/**
	 * 浮动属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_FLOAT_RIGHT = 1;

	/**
	 * 浮动属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_FLOAT_NONE = 2;

	/**
	 * 清除浮动属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_CLEAR_LEFT = 0;

	/**
	 * 清除浮动属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_CLEAR_RIGHT = 1;

	/**
	 * 清除浮动属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_CLEAR_BOTH = 2;

	/**
	 * 清除浮动属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_CLEAR_NONE = 3;

	/**
	 * 方向属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_DIRECTION_LTR = 0;

	/**
	 * 方向属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_DIRECTION_RTL = 1;

	/**
	 * 方向属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_DIRECTION_TTB = 2;

	/**
	 * 方向属性 <br>
	 * HTML样式表属性常量
	 */
	public static final int FLOW_DIRECTION_BTT = 3;

	/**
	 * 各类报表对象的类型名称
	 */
	public static String CTTEXTFIELD_STL = "CTTextField";

	public static String CTAGGFIELD_STL = "CTAggField";

	public static String CTDBFIELD_STL = "CTDBField";

	public static String DATAOBJHEADERPANEL_STL = "DataObjectHeaderPanel";

	public static String RPTHEADERPANEL_STL = "ReportHeaderPanel";

	public static String DATAOBJFOOTERPANEL_STL = "DataObjectFooterPanel";

	public static String RPTFOOTERPANEL_STL = "ReportFooterPanel";

	public static String DATAOBJGRPHEADERPANEL_STL = "DataObjectGroupHeaderPanel";

	public static String GROUPHEADERPANEL_STL = "GroupHeaderPanel";

	public static String DATAOBJGRPFOOTERPANEL_STL = "DataObjectGroupFooterPanel";

	public static String GROUPFOOTERPANEL_STL = "GroupFooterPanel";

	public static String DATAOBJDETAILPANEL_STL = "DataObjectDetailPanel";

	public static String DETAILPANEL_STL = "DetailPanel";

	public static String ARCSHAPE_STL = "ArcShape";

	public static String BOX_STL = "Box";

	public static String LINE_STL = "Line";

	public static String OVALSHAPE_STL = "OvalShape";

	public static String ROUNDBOXSHAPE_STL = "RoundBoxShape";

	public static String LABEL_STL = "Label";

	public static String DBFIELD_STL = "DBField";

	public static String MEDIAFIELD_STL = "MediaField";

	public static String IMAGE_STL = "Image";

	public static String TEXT_STL = "Text";

	public static String CHARTPLATFORM_STL = "ChartPlatform";

	public static String DATAOBJECT_STL = "DataObject";

	public static String SUBREPORT_STL = "Subreport";

	public static String CTCROSSTAB_STL = "CTCrossTab";

	public static String PARAMETERFIELD_STL = "ParameterField";

	public static String SPECIALFIELD_STL = "SpecialField";

	public static String TABLE_STL = "Table";

	public static String COLUMN_STL = "Column";

	public static String MAP_STL = "Map";

	public static String MAPDBFIELD_STL = "MapDBField";

	public static String MAPLABEL_STL = "MapTextField";

	public static String PAGEHEADERPANEL_STL = "PageHeaderPanel";

	public static String PAGEFOOTERPANEL_STL = "PageFooterPanel";

	public static String SECTIONHEADER_STL = "BandedHeader";

	public static String SECTIONFOOTER_STL = "BandedFooter";

	public static String SECTIONPAGEHEADER_STL = "BandedPageHeader";

	public static String SECTIONPAGEFOOTER_STL = "BandedPageFooter";

	/** 缓存的本类Class对象 */
	static java.lang.Class jrObjectTemplateClass;

	/**
	 * Built during static initialization. jrObjectTemplateClass is declared above this field, so
	 * it is still null here; loadClass fills it and then supplies the class name for the logger. A
	 * missing class surfaces as NoClassDefFoundError from loadClass.
	 */
	private static JRLogger logger = JRLogger
			.getLogger((jrObjectTemplateClass == null ? (jrObjectTemplateClass = loadClass("jet.report.JRObjectTemplate"))
					: jrObjectTemplateClass).getName());

	/**
	 * 当前对象的类型
	 */
	private int objectType = (1 << 12);

	/** 相对于GridPanel的X坐标,单位：Pixel**/
	public JetUnitNumber x;

	/** 相对于GridPanel的Y坐标,单位：Pixel**/
	public JetUnitNumber y;

	/** 相对于GridPanel的宽,单位：pixel**/
	public JetUnitNumber width;

	/** 相对于GridPanel的高,单位：pixel**/
	public JetUnitNumber height;

	/** 报表对象是否可见*/
	public JetBoolean invisible;

	/** 报表对象是否压项*/
	public JetBoolean suppressed;

	/** 没有Record时是否压项*/
	public JetBoolean suppressedIfNoRecords;

	/** 报表对象的背景色*/
	public JetColor backColor;

	/** 本报表对象在导出为CSV是否输出*/
	public JetBoolean exportToCSV;

	/** 本报表对象在导出为XLS是否输出*/
	public JetBoolean exportToXLS;

	/** 报表对象可以存在的Section 类型*/
	public JetEnumeration location;

	/** 相对于的Mode的X坐标,单位：Unit,是对x的解析后的数据 */
	public int iNX;

	/** 相对于的Mode的Y坐标，单位：Unit，是对y的解析后的数据*/
	public int iNY;

	/** 相对于的Mode的宽, 单位:Unit, 是对width的解析后的数据 */
	public int iNWidth;

	/** 相对于的Mode的高, 单位:Unit, 是对height的解析后的数据*/
	public int iNHeight;

	/** 报表对象的存在性,对应RecordLocation*/
	public int iNRecordLocation;

	/* 以下部分是对各属性是否ChangeBy的判别和信息 */
	public boolean bFX = false;

	/**
	 * toPrimitive sets each bF flag from whether the matching cF name is non-null, and setChangeBy
	 * sets it to true. The getX-style getters below test only the flag before evaluating the cF
	 * formula.
	 */
	public boolean bFY = false;

	public boolean bFWidth = false;

	public boolean bFHeight = false;

	/** 存储x字段的For*/
	public String cFX;

	/** 存储y字段的For*/
	public String cFY;

	/** 存储width字段的For*/
	public String cFWidth;

	/** 存储height字段的For*/
	public String cFHeight;

	/**
	 * Primitive copies of the boolean properties. toPrimitive fills them from the JetBoolean
	 * fields, or setInt and set(String,int) write them directly; the DSTemplatible getters return
	 * them when no formula applies.
	 */
	public boolean bNInvisible = false;

	public boolean bNSuppressed = false;

	public boolean bNSuppressedIfNoRecords = false;

	/** 存储ExportToCSV字段的值*/
	public boolean bNExportToCSV = true;

	/** 存储ExportToXLS字段的值*/
	public boolean bNExportToXLS = true;

	/**
	 * Formula flags for visibility and background. getInvisibleChBy and getBackgroundChBy read
	 * them back, as do the per-result getters.
	 */
	public boolean bFInvisible = false;

	public boolean bFSuppressed = false;

	public boolean bFSuppressedIfNoRecords = false;

	public boolean bFBackground = false;

	/** 存储ExportToCSV字段的For*/
	public boolean bFExportToCSV = false;

	/** 存储ExportToXLS字段的For*/
	public boolean bFExportToXLS = false;

	/** 存储invisible字段的For*/
	public String cFInvisible;

	/** 存储suppressed字段的For*/
	public String cFSuppressed;

	/** 存储SuppressedIfNoRecords字段的For*/
	public String cFSuppressedIfNoRecords;

	/** 存储Background字段的For*/
	public String cFBackground;

	/** 存储ExportToCSV字段的For*/
	public String cFExportToCSV;

	/** 存储ExportToXLS字段的For*/
	public String cFExportToXLS;

	/**
	 * Primitive background. The Background JetColor is created with a null default, so this stays
	 * null for an untouched object, and getBackground returns it unchanged when no formula drives
	 * it.
	 */
	public Color cNBackground = null;

	/*------------------------------------------------*/
	/** 原语属性的个数 */
	public short primProSize = 10;

	/** 保存Prop和INDEX的匹配关系 */
	private static Hashtable propIndexMap = new Hashtable();

	static {
		// These ids are the switch keys in toPrimitive, setInt, setPrimUnit and setChangeBy and
		// the keys passed to addPrimByF. A name missing here makes toPrimitive return without
		// effect, and the setters log it as an error.
		propIndexMap.put("X", new Integer(1));
		propIndexMap.put("Y", new Integer(2));
		propIndexMap.put("Width", new Integer(3));
		propIndexMap.put("Height", new Integer(4));
		propIndexMap.put("Invisible", new Integer(5));
		propIndexMap.put("Suppressed", new Integer(6));
		propIndexMap.put("SuppressedIfNoRecords", new Integer(7));
		propIndexMap.put("Background", new Integer(100));
		propIndexMap.put("RecordLocation", new Integer(112));
		propIndexMap.put("ExportToCSV", new Integer(143));
		propIndexMap.put("ExportToXLS", new Integer(144));
	}

	/**
	 * Created in initProperties with "None" as its start value, then made transient and
	 * unchangeable by other objects.
	 */
	public JetStringList style;

	public JetNumber rtfId;

	/**
	 * The three UDO name properties are switched between transient and non-transient by
	 * setObjectType, depending on whether the object type is the default.
	 */
	private JetString udoName;

	private JetString udoResultName;

	private JetString udoRenderName;

	/**
	 * Overwritten with the inherited instance name each time getInstName is called.
	 */
	protected JetString instName;

	/**
	 * ColumnIndex and RowIndex both default to -1 and are created unchangeable by other objects;
	 * they form the Excel property group.
	 */
	public JetNumber columnIndex;

	public JetNumber rowIndex;

	public JetString wstyleGrp;

	public JetString wstyleName;

	/**
	 * Defaults to -1 like the row and column indices.
	 */
	public JetNumber objectIndex;

	/**
	 * Resolved by getJetRptMode, which casts the referenced object to JetRptMode.
	 */
	public JetQualifyReference refMode;

	/**
	 * Flow settings take the FLOW_* constants above. initProperties defaults them to absolute
	 * position, block display, no float and no clear.
	 */
	public JetEnumeration position;

	public JetEnumeration display;

	/**
	 * Named Float since float is a Java keyword; the property itself is registered under the name
	 * "float".
	 */
	public JetEnumeration Float;

	public JetEnumeration clear;

	public JetNumber zOrder;

	public JetString id;

	/**
	 * Named Class since class is a Java keyword; it backs the "class" property listed in the CSS
	 * group.
	 */
	public JetString Class;

	public JetString externalCSSClassValue;

	/**
	 * Created with true as its default and marked unchangeable by other objects.
	 */
	public JetBoolean exportToDHTML;

	/**
	 * Lang, ExternalStyle and ExternalID, together with ExternalCSSClassValue, make up the
	 * Accessibility group.
	 */
	protected JetString lang;

	protected JetString externalStyle;

	protected JetString externalID;

	/** getIndecialMap的缓存结果 */
	private static HashMap indecialMapCache = null;

	/** 公共属性分组描述 */
	private static final HashVector propGroupsDesc = new HashVector(5);

	static {
		// Groups are keyed by heading and list property names in display order. This map is static
		// and shared, and getPropGrpsDesc hands it out only while the object is editable.
		Vector geometry = new Vector(4);
		geometry.add("X");
		geometry.add("Y");
		geometry.add("Width");
		geometry.add("Height");
		propGroupsDesc.put("Geometry", geometry);
		Vector color = new Vector(1);
		color.add("Background");
		propGroupsDesc.put("Color", color);
		// The CSS group mixes "Style" with the lowercase "class", matching the property names
		// created in initProperties.
		Vector css = new Vector(2);
		css.add("Style");
		css.add("class");
		propGroupsDesc.put("CSS", css);
		// position is the only flow property listed in any group; display, float, clear, z-order
		// and id appear in none of these groups.
		Vector others = new Vector(8);
		others.add("position");
		others.add("ExportToDHTML");
		others.add("Invisible");
		others.add("Suppressed");
		others.add("SuppressedIfNoRecords");
		others.add("RecordLocation");
		others.add("ExportToCSV");
		others.add("ExportToXLS");
		propGroupsDesc.put("Others", others);
		// The Excel group lists the row and column index properties.
		Vector excel = new Vector(2);
		excel.add("ColumnIndex");
		excel.add("RowIndex");
		propGroupsDesc.put("Excel", excel);
		Vector accessibility = new Vector(4);
		accessibility.add("ExternalCSSClassValue");
		accessibility.add("ExternalID");
		accessibility.add("ExternalStyle");
		accessibility.add("Lang");
		propGroupsDesc.put("Accessibility", accessibility);
	}

	/** 条件格式列表的引用 */
	private JetQualifyReference conditionalFormatListRef;

	/**
	 * Keeps the instName property in step with the inherited name on every call, so the property
	 * is only as current as the last call here.
	 */
	public String getInstName() {
		String name = super.getInstName();
		this.instName.set(name);
		return name;
	}

	//Constructor
	public JRObjectTemplate() {
		//创建基本属性
		this.initProperties();
		// The editable location property does not exist yet, so the record location is set on the
		// primitive field directly. It stays 0 until toPrimitive or setPrimUnit changes it.
		this.iNRecordLocation = 0;
	}

	/*@H-------------------------------PART:Editable------------------------*/
	/**
	  * 使Object转为可编辑的状态<br>
	  */
	public void setEditable() {
		// The base class switches to editable first. Only then are the geometry, visibility,
		// export and location properties created, so code that touches x, y, width, height or
		// location needs this call beforehand.
		super.setEditable();
		this.initEditableProperties();

	}

	/*@H-------------------------------PART:Primitive------------------------*/

	public void toPrimitive(String sPropName) {

		// location is only created by setEditable. This guard therefore makes the method do
		// nothing on objects never made editable, where x and the other editable fields would
		// still be null.
		if (this.location != null) {
			String For = null;
			int iIndex = 0;

			// An unknown name returns at once with nothing copied.
			Integer iTemp = (Integer) propIndexMap.get(sPropName);

			if (iTemp == null)
				return;
			else
				iIndex = iTemp.intValue();

			switch (iIndex) {
				case 1: //X
					// Each case copies the current value into its primitive field and the ChangeBy
					// formula name into the cF field. A non-null formula sets the bF flag and is
					// kept in For, so it can be registered through addPrimByF after the switch.
					this.iNX = this.x.getUnit();
					this.cFX = (String) x.getChangeByObject();
					this.bFX = (this.cFX != null) ? true : false;
					if (this.bFX) {
						For = this.cFX;
					}
					break;
				case 2: //Y

					this.iNY = this.y.getUnit();
					this.cFY = (String) y.getChangeByObject();
					this.bFY = (this.cFY != null) ? true : false;
					if (this.bFY) {
						For = this.cFY;
					}
					break;
				case 3: //Width

					this.iNWidth = this.width.getUnit();
					this.cFWidth = (String) this.width.getChangeByObject();
					this.bFWidth = (this.cFWidth != null) ? true : false;
					if (this.bFWidth) {
						For = this.cFWidth;
					}
					break;
				case 4: //Height

					this.iNHeight = this.height.getUnit();
					this.cFHeight = (String) this.height.getChangeByObject();
					this.bFHeight = (this.cFHeight != null) ? true : false;
					if (this.bFHeight) {
						For = this.cFHeight;
					}
					break;
				case 5: //Invisible

					this.bNInvisible = this.invisible.get();
					this.cFInvisible = (String) this.invisible
							.getChangeByObject();
					this.bFInvisible = (this.cFInvisible != null) ? true
							: false;
					if (this.bFInvisible) {
						For = this.cFInvisible;
					}
					break;
				case 6: //Suppressed

					this.bNSuppressed = this.suppressed.get();
					this.cFSuppressed = (String) this.suppressed
							.getChangeByObject();
					this.bFSuppressed = (this.cFSuppressed != null) ? true
							: false;
					if (this.bFSuppressed) {
						For = this.cFSuppressed;
					}
					break;
				case 7: //SuppressedIfNoRecords

					this.bNSuppressedIfNoRecords = this.suppressedIfNoRecords
							.get();
					this.cFSuppressedIfNoRecords = (String) this.suppressedIfNoRecords
							.getChangeByObject();
					this.bFSuppressedIfNoRecords = (this.cFSuppressedIfNoRecords != null) ? true
							: false;
					if (this.bFSuppressedIfNoRecords) {
						For = this.cFSuppressedIfNoRecords;
					}
					break;
				case 100: //Background

					// When Background has no formula, the else branch below still replaces an
					// existing ChangeBy entry for id 100 with an empty string, so that entry no
					// longer names the old formula.
					this.cNBackground = this.backColor.get();
					this.cFBackground = (String) this.backColor
							.getChangeByObject();
					this.bFBackground = (this.cFBackground != null) ? true
							: false;
					if (this.bFBackground) {
						For = this.cFBackground;
					}
					else {
						//没有公式但已有ChangeBy记录时，将其置空
						if (this.getChangByF() != null
								&& this.getChangByF().size() > 0
								&& this.getChangByF().get(iIndex) != null)
							this.addPrimByF("", iIndex);
					}
					break;
				case 112: //RecordLocation

					// RecordLocation has no formula support. Only the enumeration's int value is
					// copied, and getRecordLocation returns it as is.
					this.iNRecordLocation = this.location.intValue();
					break;
				case 143: //ExportToCSV

					// The export flags record their formula in cF/bF but leave For unset, so
					// unlike the other cases they are not passed to addPrimByF here; setChangeBy
					// does register them.
					this.bNExportToCSV = this.exportToCSV.get();
					this.cFExportToCSV = (String) this.exportToCSV
							.getChangeByObject();
					this.bFExportToCSV = (this.cFExportToCSV != null) ? true
							: false;
					break;
				case 144: //ExportToXLS

					this.bNExportToXLS = this.exportToXLS.get();
					this.cFExportToXLS = (String) this.exportToXLS
							.getChangeByObject();
					this.bFExportToXLS = (this.cFExportToXLS != null) ? true
							: false;
					break;
			}
			// Example: if X has the formula "f1", For is "f1" and addPrimByF("f1", 1) runs. With
			// no formula, nothing is registered.
			if (For != null)
				this.addPrimByF(For, iIndex);
		}
	}

	/**
	 * 设置UDOName的值
	 * @param aName
	 * java.lang.String
	 */
	public final void setUDOName(String aName) {
		this.udoName.set(aName);
	}

	/**
	 * 获取UDOName的值
	 * @return
	 * java.lang.String
	 */
	public final String getUDOName() {
		return this.udoName.get();
	}

	public boolean isViewableObject() {
		return true;
	}

	/**
	 * 得到当前Object的Bound,以Pixel为单位<br>
	 * @return
	 *  Rectangle
	 */
	public Rectangle getBound() {
		// Converts each unit-based primitive field to pixels separately. The result reflects the
		// last toPrimitive or setInt call, not the editable properties directly.
		return new Rectangle(Unit.convertUnitToPixel(this.iNX), Unit
				.convertUnitToPixel(this.iNY), Unit
				.convertUnitToPixel(this.iNWidth), Unit
				.convertUnitToPixel(this.iNHeight));
	}

	/**
	 * 返回以Unit为单位的Bound值
	 * @return
	 *  Rectangle
	 */
	public Rectangle getUnitBound() {
		// Same fields without conversion, for layout code that works in units.
		return new Rectangle(this.iNX, this.iNY, this.iNWidth, this.iNHeight);
	}

	/**
	 * Width and height only, converted to pixels like getBound.
	 */
	public Dimension size() {
		return new Dimension(Unit.convertUnitToPixel(this.iNWidth), Unit
				.convertUnitToPixel(this.iNHeight));
	}

	/**
	 * 移动对当前象的位置
	 * @param _x       相对于GridPanel的X坐标
	 * @param _y       相对于GridPanel的Y坐标
	 * void
	 */
	public void move(int _x, int _y) {
		// Keeps the current width and height property values. Like reshape, it writes the editable
		// properties rather than iNX and the other primitive fields, so toPrimitive must run again
		// before getBound sees the move.
		this.reshape(_x, _y, this.width.get(), this.height.get());
	}

	/**
	 * 改变对象的大小
	 * @param d        对象新的Dimension
	 * void
	 */
	public void resize(Dimension d) {
		this.resize(d.width, d.height);
	}

	/**
	 * 改变对象的大小    在界面上所见即Pixel宽度
	 * @param width    对象的宽
	 * @param height   对象的高
	 * void
	 */
	public void resize(int width, int height) {
		// Keeps the current x and y property values and replaces only the size.
		this.reshape(this.x.get(), this.y.get(), width, height);
	}

	/**
	 * 设定新的位置和大小
	 * @param _x       相对于GridPanel的X坐标
	 * @param _y       相对于GridPanel的Y坐标
	 * @param width    对象的宽
	 * @param height   对象的高
	 * void
	 */
	public void reshape(int _x, int _y, int width, int height) {
		// Writes only the editable JetUnitNumber properties, which are created by setEditable, so
		// that call must come first. The iN fields are refreshed when toPrimitive is called for
		// each name.
		this.x.set(_x);
		this.y.set(_y);
		this.width.set(width);
		this.height.set(height);
	}

	/**
	 * 设置Primitive的Bound
	 * @param bound(这个Bound是在界面上还原的Pixel值
	 * void
	 */
	public void setBound(Rectangle bound) {
		// A null bound is ignored and leaves position and size as they were.
		if (bound != null)
			this.reshape(bound.x, bound.y, bound.width, bound.height);
	}

	/**
	 * 设置Primitive的背景色<br>
	 * @param color1
	 *  void
	 */
	public void setBackground(Color color1) {
		// Updates only the editable property; cNBackground changes on the next
		// toPrimitive("Background").
		this.backColor.set(color1);
	}

	public JetProperty getProperty(String sPropName) {
		return nameToProperty(sPropName);
	}

	public JRObjectTemplate getOwner() {
		return this;
	}

	public int getObjectType() {
		return objectType;
	}

	/**
	 * 设置当前对象的类型<br>
	 * 类型不是缺省值时，UDO相关属性不再保存
	 * @param type
	 * 类型
	 */
	protected void setObjectType(int type) {
		// Only an actual change of type touches the UDO properties. Returning to the default type
		// 1 << 12 makes UDOName, UDOResultName and UDORenderName non-transient again, and any
		// other type makes them transient.
		if (objectType != type) {
			objectType = type;
			if (objectType != (1 << 12)) {
				udoName.setTransient(true);
				udoResultName.setTransient(true);
				udoRenderName.setTransient(true);
			}
			else {
				udoName.setTransient(false);
				udoResultName.setTransient(false);
				udoRenderName.setTransient(false);
			}
		}
	}

	public Propertiable getProperty(short prop) {
		// Maps a numeric property id to its name through PropertyMapTable and then looks the
		// property up by that name.
		return getPropertyByName(PropertyMapTable.getPropertyName(prop));
	}

	public Propertiable getPropertyByName(String prop) {
		return nameToProperty(prop);
	}

	public boolean isGroupListener() {
		return false; //默认返回false
	}

	public boolean isGetPreferredSizeFromRender() {
		return false;
	}

	public boolean isLinkable() {
		return false;
	}

	public JetProperty getLinkProperty() {
		return null;
	}

	/**
	 * Stored in a transient field, so the index is not kept with the object and must be set again
	 * by the caller.
	 */
	public final void setTemplateIndex(int index) {
		this.templateIndex = index;
	}

	public final int getTemplateIndex() {
		return this.templateIndex;
	}

	public static void setDefaultResolution(int resolution) {
		// Static, so one call changes the resolution that every template uses in convertSize.
		JRObjectTemplate.defaultResolution = resolution;
	}

	public static int convertSize(int size) {
		// Converts pixels to units at the shared resolution, which is 96 unless
		// setDefaultResolution changed it.
		return Unit
				.convertPixelToUnit(size, JRObjectTemplate.defaultResolution);
	}

	/*@B-------------------------Implement DSTemplate----------------*/
	/**
	 * 派生类如无包含则不用override
	 * @return
	 * java.lang.Vector
	 */
	public Vector getChildren() {
		// Returns null rather than an empty Vector, so callers must check for null before
		// iterating.
		return null;
	}

	public int getX(JRObjectResult dsResult) {
		// Without a formula, the stored unit value is returned. Otherwise the result evaluates the
		// formula named by cFX, with iNX passed along as the last argument.
		if (!this.bFX) {
			return this.iNX;
		}
		return dsResult.getInt(this.cFX, true, this.iNX);
	}

	public int getY(JRObjectResult dsResult) {
		if (!this.bFY) {
			return this.iNY;
		}
		return dsResult.getInt(this.cFY, true, this.iNY);
	}

	public int getWidth(JRObjectResult dsResult) {
		if (!this.bFWidth) {
			return this.iNWidth;
		}
		return dsResult.getInt(this.cFWidth, true, this.iNWidth);
	}

	public int getHeight(JRObjectResult dsResult) {
		if (!this.bFHeight) {
			return this.iNHeight;
		}
		return dsResult.getInt(this.cFHeight, true, this.iNHeight);
	}

	/**
	 * The boolean getters follow the same pattern as getX, passing the stored flag as the last
	 * argument of getBoolean.
	 */
	public boolean getInvisible(JRObjectResult dsResult) {
		if (!this.bFInvisible) {
			return this.bNInvisible;
		}

		return dsResult.getBoolean(this.cFInvisible, this.bNInvisible);
	}

	public boolean getSuppressed(JRObjectResult dsResult) {
		if (!this.bFSuppressed) {
			return this.bNSuppressed;
		}
		return dsResult.getBoolean(this.cFSuppressed, this.bNSuppressed);
	}

	public boolean getSuppressedIfNoRecords(JRObjectResult dsResult) {
		if (!this.bFSuppressedIfNoRecords) {
			return this.bNSuppressedIfNoRecords;
		}

		return dsResult.getBoolean(this.cFSuppressedIfNoRecords,
				this.bNSuppressedIfNoRecords);
	}

	/**
	 * Without a formula, this returns cNBackground, which may be null.
	 */
	public Color getBackground(JRObjectResult dsResult) {
		if (!this.bFBackground) {
			return this.cNBackground;
		}
		return dsResult.getColor(this.cFBackground, this.cNBackground);
	}

	/**
	 * Never driven by a formula; dsResult is not consulted.
	 */
	public int getRecordLocation(JRObjectResult dsResult) {
		return this.iNRecordLocation;
	}

	public boolean getExportToCSV(JRObjectResult dsResult) {
		if (!this.bFExportToCSV) {
			return this.bNExportToCSV;
		}
		return dsResult.getBoolean(this.cFExportToCSV, this.bNExportToCSV);
	}

	public boolean getExportToXLS(JRObjectResult dsResult) {
		if (!this.bFExportToXLS) {
			return this.bNExportToXLS;
		}
		return dsResult.getBoolean(this.cFExportToXLS, this.bNExportToXLS);
	}

	/**
	 * Same as getX(dsResult), except the formula is evaluated against the given record.
	 */
	public int getX(JRObjectResult dsResult, Record record) {
		if (!this.bFX) {
			return this.iNX;
		}
		return dsResult.getInt(this.cFX, true, record, this.iNX);
	}

	public int getY(JRObjectResult dsResult, Record record) {
		if (!this.bFY) {
			return this.iNY;
		}
		return dsResult.getInt(this.cFY, true, record, this.iNY);
	}

	public int getWidth(JRObjectResult dsResult, Record record) {
		if (!this.bFWidth) {
			return this.iNWidth;
		}

		return dsResult.getInt(this.cFWidth, true, record, this.iNWidth);
	}

	public int getHeight(JRObjectResult dsResult, Record record) {
		if (!this.bFHeight) {
			return this.iNHeight;
		}
		return dsResult.getInt(this.cFHeight, true, record, this.iNHeight);
	}

	public boolean getInvisible(JRObjectResult dsResult, Record record) {
		if (!this.bFInvisible) {
			return this.bNInvisible;
		}
		return dsResult.getBoolean(this.cFInvisible, record, this.bNInvisible);
	}

	public boolean getSuppressed(JRObjectResult dsResult, Record record) {
		if (!this.bFSuppressed) {
			return this.bNSuppressed;
		}
		return dsResult.getBoolean(this.cFSuppressed, record, this.bNSuppressed);
	}

	public boolean getSuppressedIfNoRecords(JRObjectResult dsResult,
			Record record) {
		if (!this.bFSuppressedIfNoRecords) {
			return this.bNSuppressedIfNoRecords;
		}
		return dsResult.getBoolean(this.cFSuppressedIfNoRecords, record,
				this.bNSuppressedIfNoRecords);
	}

	public Color getBackground(JRObjectResult dsResult, Record record) {
		if (!this.bFBackground) {
			return this.cNBackground;
		}
		return dsResult.getColor(this.cFBackground, record, this.cNBackground);
	}

	public boolean getExportToCSV(JRObjectResult dsResult, Record record) {
		if (!this.bFExportToCSV) {
			return this.bNExportToCSV;
		}
		return dsResult.getBoolean(this.cFExportToCSV, record,
				this.bNExportToCSV);
	}

	public boolean getExportToXLS(JRObjectResult dsResult, Record record) {
		if (!this.bFExportToXLS) {
			return this.bNExportToXLS;
		}
		return dsResult.getBoolean(this.cFExportToXLS, record,
				this.bNExportToXLS);
	}

	//用于Primitive模型的接口
	public void setInt(String sPropName, int nValue, int resolution) {
		// Writes primitive fields directly and bypasses the editable properties. Geometry values
		// are upgraded from the given resolution to units, and flags become true for any non-zero
		// value, so 2 gives true. Background and RecordLocation have ids in propIndexMap but no
		// case here, so they are ignored without a log entry.
		Integer iTemp = (Integer) propIndexMap.get(sPropName);
		if (iTemp == null) {
			if (logger.isErrorEnabled()) {
				logger.error("Missing Property\n"
						+ sPropName + " = " + nValue + ". Parent is "
						+ this.getInstName());
			}
		}
		else {
			switch (iTemp.intValue()) {
				case 1: //X
					this.iNX = Unit.upgrade(nValue, resolution, false);
					break;
				case 2: //Y
					this.iNY = Unit.upgrade(nValue, resolution, false);
					break;
				case 3: //Width
					this.iNWidth = Unit.upgrade(nValue, resolution, false);
					break;
				case 4: //Height
					this.iNHeight = Unit.upgrade(nValue, resolution, false);
					break;
				case 5: //Invisible
					this.bNInvisible = (nValue == 0) ? false : true;
					break;
				case 6: //Suppressed
					this.bNSuppressed = (nValue == 0) ? false : true;
					break;
				case 7: //SuppressedIfNoRecords
					this.bNSuppressedIfNoRecords = ((nValue == 0) ? false
							: true);
					break;
				case 143: //ExportToCSV
					this.bNExportToCSV = (nValue == 0) ? false : true;
					break;
				case 144: //ExportToXLS
					this.bNExportToXLS = (nValue == 0) ? false : true;
					break;
			}
		}
	}

	/**
	* 设置字符串形式的属性值
	* @param propName
	* @param value
	* void
	 */
	public void setPrimUnit(String propName, String value) {
		// Handles only the two string-valued primitives, Background and RecordLocation. Other
		// known names are ignored without a log entry.
		Integer iTemp = (Integer) propIndexMap.get(propName);
		if (iTemp == null) {
			if (logger.isErrorEnabled()) {
				logger.error("Missing Property\n"
						+ propName + " = " + value + ". Parent is "
						+ this.getInstName());
			}
		}
		else {
			switch (iTemp.intValue()) {
				case 100: //Background
					this.cNBackground = MiscTools._mapStringToColor(value);
					break;
				case 112: //RecordLocation
					// Compares the value with RECORDLOCATION_STR_NAMES entries 1, 2 and 0 and
					// stores the matching position. A value that matches none of them leaves
					// iNRecordLocation as it was.
					if (value.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[1]))
						this.iNRecordLocation = 1;
					else if (value
							.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[2]))
						this.iNRecordLocation = 2;
					else if (value
							.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[0]))
						this.iNRecordLocation = 0;
					break;
			}
		}
	}

	public void setChangeBy(String sPropName, String sName) {
		// Marks the property as formula-driven and stores the formula name, without reading or
		// creating the editable property.
		Integer iTemp = (Integer) propIndexMap.get(sPropName);
		if (iTemp == null) {
			if (logger.isErrorEnabled()) {
				logger.error("Missing Property\n"
						+ sPropName + " = " + sName + ". Parent is "
						+ this.getInstName());
			}
		}
		else {
			int xTemp = iTemp.intValue();
			switch (xTemp) {
				case 1: //X
					this.bFX = true;
					this.cFX = sName;
					break;
				case 2: //Y
					this.bFY = true;
					this.cFY = sName;
					break;
				case 3: //Width
					this.bFWidth = true;
					this.cFWidth = sName;
					break;
				case 4: //Height
					this.bFHeight = true;
					this.cFHeight = sName;
					break;
				case 5: //Invisible
					this.bFInvisible = true;
					this.cFInvisible = sName;
					break;
				case 6: //Suppressed
					this.bFSuppressed = true;
					this.cFSuppressed = sName;
					break;
				case 7: //SuppressedIfNoRecords
					this.bFSuppressedIfNoRecords = true;
					this.cFSuppressedIfNoRecords = sName;
					break;
				case 100: //Background
					this.bFBackground = true;
					this.cFBackground = sName;
					break;
				case 143: //ExportToCSV
					this.bFExportToCSV = true;
					this.cFExportToCSV = sName;
					break;
				case 144: //ExportToXLS
					this.bFExportToXLS = true;
					this.cFExportToXLS = sName;
					break;
			}
			// Runs for every mapped id. That includes RecordLocation (112), which has no case
			// above, so for it only this registration happens.
			this.addPrimByF(sName, xTemp);
		}
	}

	/**
	 * Returns primProSize, which is 10 by default and matches the ten properties writePrim emits.
	 */
	public short getPrimPropS() {
		return this.primProSize;
	}

	public Hashtable getPrimProp() {
		// Returns a clone, so callers can change their copy without touching the shared static
		// table.
		return (Hashtable) propIndexMap.clone();
	}

	//立即输出参数
	public short writePrim(short index, HashVector hv, DataOutput dos)
			throws IOException {

		//****************X***********************
		Short tIndex = (Short) hv.get("X");
		// hv is shared across calls. A name already present keeps its index, and a new name takes
		// the next free index. Example: with index 0 and an empty hv, X through
		// SuppressedIfNoRecords get indices 0 to 9 and 10 is returned; a second call with the same
		// hv finds all ten and returns its index unchanged.
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("X", tIndex);
		}
		// Each property is written right after its index is resolved, so the order in the stream
		// follows the order of these blocks.
		WriterTool.writePrimUnit(tIndex, this.bFX, this.iNX, this.cFX,
				dos, 4);

		//****************Y***********************
		tIndex = (Short) hv.get("Y");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("Y", tIndex);
		}
		WriterTool.writePrimUnit(tIndex, this.bFY, this.iNY, this.cFY,
				dos, 4);

		//****************Width***********************
		tIndex = (Short) hv.get("Width");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("Width", tIndex);
		}
		WriterTool.writePrimUnit(tIndex, this.bFWidth, this.iNWidth,
				this.cFWidth, dos, 4);

		//****************Height***********************
		tIndex = (Short) hv.get("Height");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("Height", tIndex);
		}
		WriterTool.writePrimUnit(tIndex, this.bFHeight, this.iNHeight,
				this.cFHeight, dos, 4);

		//****************Invisible***********************
		tIndex = (Short) hv.get("Invisible");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("Invisible", tIndex);
		}
		// Suppressed has an id in propIndexMap but is not among the ten properties written here.
		WriterTool.writePrimBool(tIndex, this.bFInvisible,
				this.bNInvisible, this.cFInvisible, dos);

		//****************Background***********************
		tIndex = (Short) hv.get("Background");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("Background", tIndex);
		}
		WriterTool.writePrimColor(tIndex, this.bFBackground,
				this.cNBackground, this.cFBackground, dos);

		//****************RecordLocation***********************
		tIndex = (Short) hv.get("RecordLocation");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("RecordLocation", tIndex);
		}
		// RecordLocation is always written as a plain value with no formula, in line with
		// toPrimitive.
		WriterTool.writePrimUnit(tIndex, false, this.iNRecordLocation,
				null, dos, 5);

		//****************ExportToCSV***********************
		tIndex = (Short) hv.get("ExportToCSV");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("ExportToCSV", tIndex);
		}
		WriterTool.writePrimBool(tIndex, this.bFExportToCSV,
				this.bNExportToCSV, this.cFExportToCSV, dos);

		//****************ExportToXLS***********************
		tIndex = (Short) hv.get("ExportToXLS");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("ExportToXLS", tIndex);
		}
		WriterTool.writePrimBool(tIndex, this.bFExportToXLS,
				this.bNExportToXLS, this.cFExportToXLS, dos);

		//****************SuppressedIfNoRecords***********************
		tIndex = (Short) hv.get("SuppressedIfNoRecords");
		if (tIndex == null) {
			tIndex = new Short(index++);
			hv.put("SuppressedIfNoRecords", tIndex);
		}
		WriterTool.writePrimBool(tIndex, this.bFSuppressedIfNoRecords,
				this.bNSuppressedIfNoRecords, this.cFSuppressedIfNoRecords,
				dos);

		// The next unassigned index, which the caller passes on to the next writer.
		return index;
	}

	/** Whether a formula drives the primitive property propId (see addPrimByF). */
	private boolean hasPrimByF(int propId) {
		return getChangByF() != null && getChangByF().containsKey(propId);
	}

	/**
	 * Tells whether this object's property byOthersIndex is driven by the object others. Indices
	 * 43, 45, 53, 114, 115 and 159 count only if others also reports a ChangeBy on the matching
	 * property. Any other index counts as soon as a formula drives it (addPrimByF).
	 */
	public boolean isByOther(int byOthersIndex, DSTemplatible others) {
		switch (byOthersIndex) {
			// This class's own getParameterChBy, getColumnNameChBy and the related getters return
			// false. These cases therefore succeed only when others is a subclass that overrides
			// the matching getter.
			case 43:
				if (hasPrimByF(byOthersIndex)
						&& others.getParameterChBy())
					return true;
				return false;
			case 45:
				if (hasPrimByF(byOthersIndex)
						&& others.getColumnNameChBy())
					return true;
				return false;
			case 53:
				if (hasPrimByF(byOthersIndex)
						&& others.getOrderbyChBy())
					return true;
				return false;

			case 114:
				if (hasPrimByF(byOthersIndex)
						&& others.getRelativeFieldChBy())
					return true;
				return false;
			case 115:
				if (hasPrimByF(byOthersIndex)
						&& others.getMainColumnChBy())
					return true;
				return false;

			case 159:
				if (hasPrimByF(byOthersIndex)
						&& others.getGroupByChBy())
					return true;
				return false;
			default:
				if (hasPrimByF(byOthersIndex))
					return true;
		}
		return false;
	}

	public Object nameToObj(String propName) {
		Object retObj = null;
		// Only the part after the last dot is looked up, so "a.b.Total" looks up "Total". A name
		// without a dot is used whole, since lastIndexOf returns -1. The naming table comes from
		// the root of the object tree, and a root that is not JetRootable raises an Error naming
		// its class.
		JetObject root = JetObject.getRoot(this);
		if (root instanceof JetRootable) {
			retObj = ((JetRootable) root).getNamingTable().get(
					propName.substring(propName.lastIndexOf(".") + 1));
		}
		else
			throw new Error(
					JResource.getMessage("ERROR_1")
							+ root.getClass().getName());

		return retObj;
	}

	/**
	 * Defaults for the DSTemplatible getters this base class has no property for: empty strings,
	 * zero, false, null or black. Subclasses that own the matching property override them.
	 */
	public String getFontFace(JRObjectResult dsResult) {
		return "";
	}

	public int getFontSize(JRObjectResult dsResult) {
		return 0;
	}

	public boolean getBold(JRObjectResult dsResult) {
		return false;
	}

	public boolean getItalic(JRObjectResult dsResult) {
		return false;
	}

	public boolean getStrikeOut(JRObjectResult dsResult) {
		return false;
	}

	public boolean getUnderline(JRObjectResult dsResult) {
		return false;
	}

	public boolean getWordWrap(JRObjectResult dsResult) {
		return false;
	}

	public boolean getShadow(JRObjectResult dsResult) {
		return false;
	}

	public boolean getTransWhileToHtml(JRObjectResult dsResult) {
		return false;
	}

	public int getMaxWidth(JRObjectResult dsResult) {
		return 0;
	}

	public int getBorderWidth(JRObjectResult dsResult) {
		return 0;
	}

	public int getTopLine(JRObjectResult dsResult) {
		return 0;
	}

	public int getBottomLine(JRObjectResult dsResult) {
		return 0;
	}

	public int getLeftLine(JRObjectResult dsResult) {
		return 0;
	}

	public int getRightLine(JRObjectResult dsResult) {
		return 0;
	}

	public boolean getSuppressedIfNull(JRObjectResult dsResult) {
		return false;
	}

	public int getAlignment(JRObjectResult dsResult) {
		return 0;
	}

	public boolean getSuppressedIfNull(JRObjectResult dsResult, Record record) {
		return false;
	}

	/**
	 * Pattern and foreground colors default to black rather than null, unlike the border, fill,
	 * shadow and line colors.
	 */
	public java.awt.Color getPatternColor(JRObjectResult dsResult) {
		return java.awt.Color.black;
	}

	public int getPatternStyle(JRObjectResult dsResult) {
		return 0;
	}

	public java.awt.Color getForeground(JRObjectResult dsResult) {
		return java.awt.Color.black;
	}

	/**
	 * Format, null-display, column-name and text getters return null here, so callers must handle
	 * null.
	 */
	public String getFormat(JRObjectResult dsResult, Record record) {
		return null;
	}

	public String getFormat(JRObjectResult dsResult) {
		return null;
	}

	public String getDisplayNull(JRObjectResult dsResult) {
		return null;
	}

	public String getDisplayNull(JRObjectResult dsResult, Record record) {
		return null;
	}

	public String getColumnName(JRObjectResult dsResult) {
		return null;
	}

	public String getText(JRObjectResult dsResult) {
		return null;
	}

	public String getText(JRObjectResult dsResult, Record record) {
		return null;
	}

	public int getFieldType(JRObjectResult dsResult) {
		return 0;
	}

	public java.awt.Color getBorderColor(JRObjectResult dsResult) {
		return null;
	}

	public String getParameter(JRObjectResult dsResult) {
		return null;
	}

	public int getDepth(JRObjectResult dsResult) {
		return 0;
	}

	public java.awt.Color getFillColor(JRObjectResult dsResult) {
		return null;
	}

	public String getOrderby(JRObjectResult dsResult) {
		return null;
	}

	public int getSortOrder(JRObjectResult dsResult) {
		return 0;
	}

	public boolean getIsXHeader(JRObjectResult dsResult) {
		return false;
	}

	public boolean getSuppressAggreate(JRObjectResult dsResult) {
		return false;
	}

	public boolean getAutoFit(JRObjectResult dsResult) {
		return false;
	}

	public int getColumnNumber(JRObjectResult dsResult) {
		return 0;
	}

	public int getRowNumber(JRObjectResult dsResult) {
		return 0;
	}

	public int getTopAttachPosX(JRObjectResult dsResult) {
		return 0;
	}

	public int getTopAttachPosY(JRObjectResult dsResult) {
		return 0;
	}

	public int getBottomAttachPosX(JRObjectResult dsResult) {
		return 0;
	}

	public int getBottomAttachPosY(JRObjectResult dsResult) {
		return 0;
	}

	public Image getImg(JRObjectResult dsResult) {
		return null;
	}

	public boolean getHasBorder(JRObjectResult dsResult) {
		return false;
	}

	public int getHorizontalGap(JRObjectResult dsResult) {
		return 0;
	}

	public int getVerticalGap(JRObjectResult dsResult) {
		return 0;
	}

	public int getBoundaryValue(JRObjectResult dsResult) {
		return 0;
	}

	public boolean getShowBorder(JRObjectResult dsResult) {
		return false;
	}

	public java.awt.Color getShadowColor(JRObjectResult dsResult) {
		return null;
	}

	public String getRtfFile(JRObjectResult dsResult) {
		return "";
	}

	public int getXDepth(JRObjectResult dsResult) {
		return 0;
	}

	public int getYDepth(JRObjectResult dsResult) {
		return 0;
	}

	public int getIndex(JRObjectResult dsResult) {
		return 0;
	}

	public String getGroup(JRObjectResult dsResult) {
		return "";
	}

	public java.awt.Color getLineColor(JRObjectResult dsResult) {
		return null;
	}

	public int getLineStyle(JRObjectResult dsResult) {
		return 0;
	}

	public int getLineWidth(JRObjectResult dsResult) {
		return 0;
	}

	public int getGroupNumber(JRObjectResult dsResult) {
		return 0;
	}

	public int getBorderStyle(JRObjectResult dsResult) {
		return 0;
	}

	public int getStartAngle(JRObjectResult dsResult) {
		return 0;
	}

	public int getArcAngle(JRObjectResult dsResult) {
		return 0;
	}

	public int getCornerFactor(JRObjectResult dsResult) {
		return 0;
	}

	public String getMainColumn(JRObjectResult dsResult) {
		return "";
	}

	public String getSubColumn(JRObjectResult dsResult) {
		return "";
	}

	public String getOperator(JRObjectResult dsResult) {
		return "";
	}

	public int getIsColumn(JRObjectResult dsResult) {
		return 0;
	}

	public int getPageType(JRObjectResult dsResult) {
		return 0;
	}

	public int getOrientation(JRObjectResult dsResult) {
		return 0;
	}

	/**
	 * The page-flow and section flags below all default to false, and no field is read.
	 */
	public boolean getOnNewPage(JRObjectResult dsResult) {
		return false;
	}

	public boolean getCanCrossPage(JRObjectResult dsResult) {
		return false;
	}

	public boolean getSuppressBlankSection(JRObjectResult dsResult) {
		return false;
	}

	public boolean getFillWholePage(JRObjectResult dsResult) {
		return false;
	}

	public boolean getSuppressEmpty(JRObjectResult dsResult) {
		return false;
	}

	public boolean getAutoSize(JRObjectResult dsResult) {
		return false;
	}

	public boolean getVerticalLayout(JRObjectResult dsResult) {
		return false;
	}

	public boolean getRowTotalOnTop(JRObjectResult dsResult) {
		return false;
	}

	public boolean getColumnTotalOnLeft(JRObjectResult dsResult) {
		return false;
	}

	public boolean getRepeatRowHeader(JRObjectResult dsResult) {
		return false;
	}

	public boolean getAvoidOrphanHeader(JRObjectResult dsResult) {
		return false;
	}

	public boolean getRepeat(JRObjectResult dsResult) {
		return false;
	}

	public boolean getSuppressInLastPage(JRObjectResult dsResult) {
		return false;
	}

	public boolean getToBottom(JRObjectResult dsResult) {
		return false;
	}

	public String getAlt(JRObjectResult dsResult, Record record) {
		return "";
	}

	public String getAlt(JRObjectResult dsResult) {
		return "";
	}

	public boolean getCacheSection(JRObjectResult dsResult) {
		return false;
	}

	/**
	 * Among the ChBy getters, only Invisible, Background, ExportToCSV and ExportToXLS report their
	 * real formula flag. The rest return false until a subclass overrides them, which matters for
	 * isByOther.
	 */
	public boolean getInvisibleChBy() {
		return this.bFInvisible;
	}

	public boolean getShadowChBy() {
		return false;
	}

	public boolean getFontFaceChBy() {
		return false;
	}

	public boolean getFontSizeChBy() {
		return false;
	}

	public boolean getBoldChBy() {
		return false;
	}

	public boolean getItalicChBy() {
		return false;
	}

	public boolean getStrikeOutChBy() {
		return false;
	}

	public boolean getUnderlineChBy() {
		return false;
	}

	public boolean getBorderWidthChBy() {
		return false;
	}

	public boolean getTopLineChBy() {
		return false;
	}

	public boolean getBottomLineChBy() {
		return false;
	}

	public boolean getLeftLineChBy() {
		return false;
	}

	public boolean getRightLineChBy() {
		return false;
	}

	public boolean getForegroundChBy() {
		return false;
	}

	public boolean getAlignmentChBy() {
		return false;
	}

	public boolean getBorderColorChBy() {
		return false;
	}

	public boolean getBackgroundChBy() {
		return this.bFBackground;
	}

	public boolean getColumnNameChBy() {
		return false;
	}

	public boolean getOrderbyChBy() {
		return false;
	}

	public boolean getMainColumnChBy() {
		return false;
	}

	public boolean getRelativeFieldChBy() {
		return false;
	}

	public boolean getGroupByChBy() {
		return false;
	}

	public boolean getParameterChBy() {
		return false;
	}

	public boolean getExportToCSVChBy() {
		return this.bFExportToCSV;
	}

	public boolean getExportToXLSChBy() {
		return this.bFExportToXLS;
	}

	public boolean getPictureNameChBy() {
		return false;
	}

	public boolean getShadowColorChBy() {
		return false;
	}

	public boolean getLineColorChBy() {
		return false;
	}

	public boolean getLineStyleChBy() {
		return false;
	}

	public boolean getBorderStyleChBy() {
		return false;
	}

	/**
	 * Defaults for label, subreport, query and group getters follow; none of them reads a field.
	 */
	public String getLabel(JRObjectResult dsResult) {
		return "";
	}

	public boolean getUnderlay(JRObjectResult dsResult) {
		return false;
	}

	public boolean getShowBottomLine(JRObjectResult dsResult) {
		return false;
	}

	public boolean getTileDetailSection(JRObjectResult dsResult) {
		return false;
	}

	public boolean getTileHorizontal(JRObjectResult dsResult) {
		return false;
	}

	public boolean getEmbedded(JRObjectResult dsResult) {
		return false;
	}

	public String getReport(JRObjectResult dsResult) {
		return "";
	}

	public int getRecordsPerPage(JRObjectResult dsResult) {
		return 0;
	}

	public int getMaxPageNumber(JRObjectResult dsResult) {
		return 0;
	}

	public String getQueryName(JRObjectResult dsResult) {
		return "";
	}

	public String getSqlStatement(JRObjectResult dsResult) {
		return "";
	}

	public String getDataSourceName(JRObjectResult dsResult) {
		return "";
	}

	public boolean getKeepGroupTogether(JRObjectResult dsResult) {
		return false;
	}

	public int getTopN(JRObjectResult dsResult) {
		return 0;
	}

	public int getGroupType(JRObjectResult dsResult) {
		return 0;
	}

	public String getOthersName(JRObjectResult dsResult) {
		return "";
	}

	public String getGroupBy(JRObjectResult dsResult) {
		return "";
	}

	public String getGroupOrder(JRObjectResult dsResult) {
		return "";
	}

	public int getSpecialFunc(JRObjectResult dsResult) {
		return 0;
	}

	public boolean getNeedTopN(JRObjectResult dsResult) {
		return false;
	}

	public boolean getKeepOthers(JRObjectResult dsResult) {
		return false;
	}

	public String getGrant(JRObjectResult dsResult) {
		return "";
	}

	public boolean getCascade(JRObjectResult dsResult) {
		return false;
	}

	public boolean getRepeatWhileGF(JRObjectResult dsResult) {
		return false;
	}

	public String getGroupMask(JRObjectResult dsResult) {
		return "";
	}

	//实现Propertiable接口
	/**
	 * 设置int类型的属性的值
	 * @param name
	 * java.lang.String
	 * @param value
	 * int
	 */
	public void set(String name, int value) {
		// Names are matched ignoring case. If setEditable has created the property, the property
		// is updated; otherwise the value is converted from pixels to units and stored in the
		// primitive field. For example, before setEditable, set("X", 96) writes
		// convertPixelToUnit(96) to iNX.
		if (name.equalsIgnoreCase("x")) {
			if (this.x != null)
				this.x.set(value);
			else
				this.iNX = Unit.convertPixelToUnit(value);
		}
		else if (name.equalsIgnoreCase("y")) {
			if (this.y != null)
				this.y.set(value);
			else
				this.iNY = Unit.convertPixelToUnit(value);
		}
		else if (name.equalsIgnoreCase("width")) {
			if (this.width != null)
				this.width.set(value);
			else
				this.iNWidth = Unit.convertPixelToUnit(value);
		}
		else if (name.equalsIgnoreCase("height")) {
			if (this.height != null)
				this.height.set(value);
			else
				this.iNHeight = Unit.convertPixelToUnit(value);
		}
		else if (name.equalsIgnoreCase("invisible")) {
			if (this.invisible != null)
				this.invisible.set(value == 0 ? false : true);
			else
				this.bNInvisible = value == 0 ? false : true;
		}
		else if (name.equalsIgnoreCase("suppressed")) {
			if (this.suppressed != null)
				this.suppressed.set(value == 0 ? false : true);
			else
				this.bNSuppressed = value == 0 ? false : true;
		}
		else if (name.equalsIgnoreCase("suppressedIfNoRecords")) {
			if (this.suppressedIfNoRecords != null)
				this.suppressedIfNoRecords.set(value == 0 ? false : true);
			else
				this.bNSuppressedIfNoRecords = value == 0 ? false : true;
		}
		else if (name.equalsIgnoreCase("exportToCSV")) {
			if (this.exportToCSV != null)
				this.exportToCSV.set(value == 0 ? false : true);
			else
				this.bNExportToCSV = value == 0 ? false : true;
		}
		else if (name.equalsIgnoreCase("exportToXLS")) {
			if (this.exportToXLS != null)
				this.exportToXLS.set(value == 0 ? false : true);
			else
				this.bNExportToXLS = value == 0 ? false : true;
		}
		else {
			// Other names go to the inherited property table. A JetBoolean takes value != 0, and
			// any other property gets the decimal text, so 12 becomes "12". Unknown names are
			// ignored.
			JetProperty temp = (JetProperty) this.getProperties().get(name);
			if (temp != null) {
				if (temp instanceof JetBoolean)
					((JetBoolean) temp).set(value == 0 ? false : true);
				else
					temp.set(value + "");
			}
		}

	}

	/**
	 * 设置String类型的属性的值
	 * @param name
	 * java.lang.String
	 * @param value
	 * java.lang.String
	 */
	public void set(String name, String value) {
		// Only "backColor" (in any case) is special. The property's own name is "Background", so
		// set("Background", ...) takes the table path and setUnitValue instead.
		if (name.equalsIgnoreCase("backColor")) {
			if (this.backColor != null)
				this.backColor.set(value);
			else
				this.cNBackground = MiscTools._mapStringToColor(value);
		}
		else {
			JetProperty temp = (JetProperty) this.getProperties().get(name);
			if (temp != null)
				temp.setUnitValue(value);
		}

	}

	/**
	 * 设置颜色类属性的值
	 * @param name
	 * java.lang.String
	 * @param value
	 * java.awt.Color
	 */
	public void set(String name, Color value) {
		// A name that resolves to a non-color property is ignored.
		if (name.equalsIgnoreCase("backColor")) {
			if (this.backColor != null)
				this.backColor.set(value);
			else
				this.cNBackground = value;
		}
		else {
			JetProperty temp = (JetProperty) this.getProperties().get(name);
			if (temp != null) {
				if (temp instanceof JetColor) {
					((JetColor) temp).set(value);
				}
			}
		}

	}

	public JetRptMode getJetRptMode() {
		// The cast fails with ClassCastException if refMode points at something other than a
		// JetRptMode.
		return (JetRptMode) (this.refMode.getObject());
	}

	/**
	 * 当前控件的分辨率
	 * @return
	 * int
	 */
	public static int getDefaultResolution() {
		return defaultResolution;
	}

	public HashMap getIndecialMap() {
		// The map is a static cache: it is built on the first call and the same object is returned
		// to every later caller, so changes made by one caller are seen by all. Inherited entries
		// keep their indices, and 36 names follow with consecutive indices. If the super map has
		// 20 entries, Style gets 20, ConditionalFormatList 44 and RecordLocation 55.
		if (JRObjectTemplate.indecialMapCache != null)
			return JRObjectTemplate.indecialMapCache;
		JRObjectTemplate.indecialMapCache = new HashMap();
		HashMap hmResult = super.getIndecialMap();

		JRObjectTemplate.indecialMapCache.putAll(hmResult);
		int nSizeStart = hmResult.size();

		// The order of these puts fixes the indices, so inserting a name shifts every later index.
		JRObjectTemplate.indecialMapCache.put("Style", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("RTFID", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("UDOName", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("UDOResultName", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("UDORenderName", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("Name_", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("ColumnIndex", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("RowIndex", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("WebStyleGroup", new Integer(
				nSizeStart++));

		JRObjectTemplate.indecialMapCache.put("WebStyleName", new Integer(
				nSizeStart++));

		JRObjectTemplate.indecialMapCache.put("ObjectIndex", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("refMode", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache
				.put("position", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache
				.put("display", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache
				.put("float", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache
				.put("clear", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache
				.put("z-order", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("id", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("class", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("ExternalCSSClassValue",
				new Integer(nSizeStart++));

		JRObjectTemplate.indecialMapCache.put("ExportToDHTML", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache
				.put("Lang", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("ExternalStyle", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("ExternalID", new Integer(
				nSizeStart++));

		JRObjectTemplate.indecialMapCache.put("ConditionalFormatList",
				new Integer(nSizeStart++));

		JRObjectTemplate.indecialMapCache
				.put("X", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache
				.put("Y", new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("Width", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("Height", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("Invisible", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("Suppressed", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("SuppressedIfNoRecords",
				new Integer(nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("Background", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("ExportToCSV", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("ExportToXLS", new Integer(
				nSizeStart++));
		JRObjectTemplate.indecialMapCache.put("RecordLocation", new Integer(
				nSizeStart++));

		return JRObjectTemplate.indecialMapCache;
	}

	private void initProperties() {
		// Runs in the constructor, before setEditable, so these properties exist on every
		// template. Style and RTFID are made transient, and Style, ColumnIndex, RowIndex and
		// ExportToDHTML are made unchangeable by other objects.
		this.style = new JetStringList(this, "Style", "None");
		this.rtfId = new JetNumber(this, "RTFID");
		this.udoName = new JetString(this, "UDOName");
		this.udoResultName = new JetString(this, "UDOResultName");
		this.udoRenderName = new JetString(this, "UDORenderName");
		this.instName = new JetString(this, "Name_");
		this.columnIndex = new JetNumber(this, "ColumnIndex", -1);
		this.rowIndex = new JetNumber(this, "RowIndex", -1);
		this.wstyleGrp = new JetString(this, "WebStyleGroup");
		this.wstyleName = new JetString(this, "WebStyleName");
		this.style.setCanChangeByOthers(false);
		this.style.setTransient(true);
		this.rtfId.setTransient(true);
		this.objectIndex = new JetNumber(this, "ObjectIndex", -1);
		this.columnIndex.setCanChangeByOthers(false);
		this.rowIndex.setCanChangeByOthers(false);
		this.refMode = new JetQualifyReference(this, "refMode");
		// The third arguments are enumeration ids handed to JetEnumeration; the default values are
		// set a few lines below.
		this.position = new JetEnumeration(this, "position", 80);
		this.display = new JetEnumeration(this, "display", 33);
		this.Float = new JetEnumeration(this, "float", 36);
		this.clear = new JetEnumeration(this, "clear", 30);
		this.zOrder = new JetNumber(this, "z-order");
		this.id = new JetString(this, "id");
		this.Class = new JetString(this, "class");
		this.externalCSSClassValue = new JetString(this,
				"ExternalCSSClassValue");
		this.exportToDHTML = new JetBoolean(this, "ExportToDHTML", true);
		this.lang = new JetString(this, "Lang");
		this.externalStyle = new JetString(this, "ExternalStyle");
		this.externalID = new JetString(this, "ExternalID");
		this.position.set(new Integer(JRObjectTemplate.FLOW_POSITION_ABSOLUTE));
		this.display.set(new Integer(JRObjectTemplate.FLOW_DISPLAY_BLOCK));
		this.Float.set(new Integer(JRObjectTemplate.FLOW_FLOAT_NONE));
		this.clear.set(new Integer(JRObjectTemplate.FLOW_CLEAR_NONE));
		this.exportToDHTML.setCanChangeByOthers(false);
		this.conditionalFormatListRef = new JetQualifyReference(this,
				"ConditionalFormatList");
	}

	private void initEditableProperties() {
		// Geometry, visibility, export and location properties exist only after setEditable.
		// Before that, the primitive iN and bN fields are the only copies of these values.
		this.x = new JetUnitNumber(this, "X");
		this.y = new JetUnitNumber(this, "Y");
		this.width = new JetUnitNumber(this, "Width");
		this.height = new JetUnitNumber(this, "Height");
		this.invisible = new JetBoolean(this, "Invisible", false);
		this.suppressed = new JetBoolean(this, "Suppressed", false);
		this.suppressedIfNoRecords = new JetBoolean(this,
				"SuppressedIfNoRecords", false);
		// Background starts null, so an untouched object has cNBackground null after toPrimitive.
		this.backColor = new JetColor(this, "Background", null, true);
		this.exportToCSV = new JetBoolean(this, "ExportToCSV", true);
		this.exportToXLS = new JetBoolean(this, "ExportToXLS", true);
		// RecordLocation starts at 0, matching the constructor's iNRecordLocation, and is edited
		// through a choice editor.
		this.location = new JetEnumeration(this, "RecordLocation", 85);
		this.location.set(new Integer(0));
		this.location.setEditorType(JetProperty.CHOICE_EDITOR);
		// Geometry cannot be driven by other objects; X and Y also get edit flag 1.
		this.x.setCanChangeByOthers(false);
		this.y.setCanChangeByOthers(false);
		this.width.setCanChangeByOthers(false);
		this.height.setCanChangeByOthers(false);
		this.x.setEditFlag(1);
		this.y.setEditFlag(1);
		this.suppressed.setTransient(true);
	}

	/**
	 * 获取公共属性分组,仅在可编辑状态下返回
	 * @return jet.util.HashVector
	 */
	public HashVector getPropGrpsDesc() {
		// Non-editable objects get null instead of the groups.
		return this.bEditable ? JRObjectTemplate.propGroupsDesc : null;
	}

	public JetRptConditionalFormatList getConditionalFormatList() {
		// Null when no list is referenced, which is exactly what hasConditionalFormat checks.
		return (JetRptConditionalFormatList) (this.conditionalFormatListRef.getValue());
	}

	public boolean hasConditionalFormat() {
		return this.conditionalFormatListRef.getValue() != null;
	}

	public void setConditionalFormatList(
			JetRptConditionalFormatList conditionalFormatList) {
		//需要先清除当前的Conditional Format设置的所有属性
		Map map = JetRptConditionalFormat.getIndecialMapForCF();
		// Every property named in the conditional-format map loses its conditional-format ChangeBy
		// before the new list is applied. getPropertyByCFControlName throws an Error for any name
		// this object cannot resolve, so a subclass missing one of those properties fails here.
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) (it.next());
			getPropertyByCFControlName((String) entry.getKey())
					.setChangeByFmtt((String) null);
		}

		// A null list clears the reference. Otherwise the list's refObjects vector, if present, is
		// emptied before this object references the list.
		if (conditionalFormatList == null)
			conditionalFormatListRef.set((String) null);
		else {
			Vector v = conditionalFormatList.getRefObjects();
			if (v != null)
				v.clear();
			conditionalFormatListRef.setReference(conditionalFormatList);
		}
	}

	/**
	 * 判读控件是否支持条件格式
	 */
	public boolean canDoConditionalFormatting() {
		// Every template reports support for conditional formatting unless a subclass overrides
		// this.
		return true;
	}

	/**
	 * @see jet.report.conditionalFormatting.ConditionalFormatable#getRptReport()
	 */
	public JetRptReport getRptReport() {
		return JetRptReport.getReport(this);
	}

	/**
	 * @see jet.report.conditionalFormatting.ConditionalFormatable#getDataSet()
	 */
	public JetRptDataSet getDataSet() {
		// Finds the data container this object is bound to, then returns the data set that
		// container uses.
		JetRptDataContainer jrc = ObjectLogicFactory.getDataContainerLogic()
				.getBindDataContainer(this);
		return (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic()
				.getUsedDataSet(jrc);
	}

	/**
	 * Holds a list only for the save/get pair below; nothing else in this class reads it.
	 */
	private JetRptConditionalFormatList tempConditionalFormatList;

	/**
	 * 暂存条件格式列表
	 */
	public void saveTemporaryConditionalFormatList(
			JetRptConditionalFormatList jrcfList) {
		this.tempConditionalFormatList = jrcfList;
	}

	/**
	 * 取得暂存的条件格式列表
	 */
	public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList() {
		return this.tempConditionalFormatList;
	}

	public JetProperty getPropertyByCFControlName(String propName) {
		// Resolves the name via nameToProperty. A null result raises an Error whose message tells
		// the subclass to override this method.
		JetProperty property = nameToProperty(propName);
		if (property == null)
			throw new Error(
					this.getClass().getName()
							+ " should override getPropertyByCFControlName method for returning the JetProperty '"
							+ propName + "'");
		return property;
	}

	/**
	 * 顶部线的变向来源描述，由子类实现
	 * getTopLineChangeType()&1 判断是否由其他单元变向
	 * getTopLineChangeType()&2 判断是否由条件格式变向
	 * getTopLineChangeType()&4 判断是否由BL变向
	 *
	 * @return
	 */
	public short getTopLineChangeByType() {
		// -1 means no source description is available; subclasses return the bit set described
		// above.
		return -1;
	}

	/**
	 * 底部线的变向来源描述
	 * @return
	 */
	public short getBottomLineChangeByType() {
		return -1;
	}

	/**
	 * getLeftLineChangeByType
	 * @return short
	 */
	public short getLeftLineChangeByType() {
		return -1;
	}

	/**
	 * getRightLineChangeByType
	 * @return short
	 */
	public short getRightLineChangeByType() {
		return -1;
	}

	/**
	 *  getFontFaceChangeByType
	 * @return short
	 */
	public short getFontFaceChangeByType() {
		return -1;
	}

	/**
	 * The font, style and foreground change types likewise default to -1.
	 */
	public short getFontSizeChangeByType() {
		return -1;
	}

	public short getBoldChangeByType() {
		return -1;
	}

	public short getItalicChangeByType() {
		return -1;
	}

	public short getUnderlineChangeByType() {
		return -1;
	}

	public short getForegroundChangeByType() {
		return -1;
	}

	/**
	 * 背景色的变向来源描述，位含义同getTopLineChangeByType
	 * @return
	 */
	public short getBackgroundByType() {
		// Example: a background changed by another object and by BL gives 1 | 4 = 5. -1 is
		// returned before setEditable, when backColor does not exist yet.
		if (this.backColor == null)
			return -1;
		short result = 0;
		if (this.backColor.isChangeByOther())
			result = 1;
		if (this.backColor.isChagneByFmtt())
			result |= 2;
		if (this.backColor.isChangeByBL())
			result |= 4;
		return result;
	}

	/**
	 * DSTemplate转为Primitive时，如果该DSTemplatible是一个可以产生多个Primitive对象的类，
	 * 用该方法获得其根
	 * @return
	 */
	public DSTemplatible getBasedArea() {
		// A plain template has no root area, so this returns null.
		return null;
	}

	/**
	 * 所属于MapDBField的MapObject
	 * @return
	 */
	public DSTemplatible getBasedMapDBField() {
		return null;
	}

	/**
	 * 所属于MapTextField的MapObject
	 * @return
	 */
	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	/**
	 * 获取默认属性
	 * @return
	 */
	public Hashtable getDefaultProperties() {
		// The base class has no default property table.
		return null;
	}

	/**
	 * 暂存crosstab使用的条件格式信息
	 * @param info
	 */
	public void tempSaveConditionalFormatInfoVectorForCrosstab(
			Vector info) {
		// Replaces the stored vector. The field starts as an empty Vector, so the getter returns
		// non-null until null is passed here.
		this.crosstabConditionalFormatInfo = info;
	}

	private Vector crosstabConditionalFormatInfo = new Vector(0);

	/* (non-Javadoc)
	 * @see jet.report.conditionalFormatting.ConditionalFormatable#getTempSaveConditionalFormatInfoVectorForCrosstab()
	 */
	public Vector getTempSaveConditionalFormatInfoVectorForCrosstab() {
		return crosstabConditionalFormatInfo;
	}

	/**
	 * 按类名加载Class
	 * @param s
	 * @return
	 * java.lang.Class
	 */
	static java.lang.Class loadClass(String s) {
		try {
			// A failed class lookup becomes NoClassDefFoundError, an unchecked error, so the
			// static logger initializer needs no try block.
			return java.lang.Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
