/*
 * Holds plain int codes in three families: placement values, action IDs and object type codes.
 * There are no methods, so callers compare the ints directly. The families never share a value:
 * placements are -1 and 96–99, action IDs are 1–5 and 101–508, and object types are 10–70. An int
 * taken from one family therefore cannot equal a code from another, although nothing in the type
 * system keeps them apart.
 */
package jet.reportLogic.action;

public class ActionConstant {
	/**
	 * The only negative code in the class, so it can never match any other constant here.
	 */
	public static final int INSERT_BEHIND = -1;

	/**
	 * FORESIDE, BACKSIDE, UPSIDE and UNDERSIDE count down from 99 to 96. That range sits above the
	 * highest object type (70) and below the first edit ID (101).
	 */
	public static final int FORESIDE = 99;

	public static final int BACKSIDE = 98;

	public static final int UPSIDE = 97;

	public static final int UNDERSIDE = 96;

	/*****************************************************************
	 ******************	ActionID for Object Action	****************
	 ****************************************************************/
	public static final int CREATEOBJECT = 1;

	public static final int INSERTOBJECT = 2;

	public static final int REMOVEOBJECT = 3;

	public static final int EDITOBJECT = 4;

	public static final int EDITPROPERTIES = 5;

	/**
	 * The general edit IDs run without a gap from 101 to 131, 31 codes in all.
	 */
	public static final int EDIT_VIEW_CSS_FILENAME = 101;

	public static final int EDIT_ADD_FOOTER_PANEL = 102;

	public static final int EDIT_ADD_HEADER_PANEL = 103;

	public static final int EDIT_REMOVE_FOOTER_PANEL = 104;

	public static final int EDIT_REMOVE_HEADER_PANEL = 105;

	public static final int EDIT_FILTER = 106;

	public static final int EDIT_BROWSER_FILTER = 107;

	public static final int EDIT_BROWSER_SORT = 108;

	public static final int EDIT_DRILL = 109;

	public static final int EDIT_PIVOT = 110;

	public static final int EDIT_CHANGE_RENDERER = 111;

	public static final int EDIT_FORM_ADD_OBJECT = 112;

	public static final int EDIT_FORM_DEL_OBJECT = 113;

	public static final int EDIT_SUBREPORT_FORMAT = 114;

	public static final int EDIT_CHART_FORMAT = 115;

	public static final int EDIT_CHART_RESIZE = 116;

	public static final int EDIT_CHART_ADD_LABEL=117;

	public static final int EDIT_CHART_DEL_LABEL=118;

	public static final int EDIT_COLUMN_ADD_FIELD = 119;

	public static final int EDIT_COLUMN_DEL_FIELD = 120;

	public static final int EDIT_COLUMN_ALTER_WIDTH = 121;

	public static final int EDIT_COLUMN_ADD_COLUMN = 122;

	public static final int EDIT_COLUMN_DEL_COLUMN = 123;

	public static final int EDIT_DATACONTAINER_LINK_FORMAT = 124;

	/**
	 * AreaObjectAction declares its own constant with this name and the value 125. They are
	 * separate fields, so changing the value here does not change that one.
	 */
	public static final int EDIT_SECTIONOBJECT_FORMAT = 125;

	public static final int EDIT_GODOWN = 126;

	public static final int EDIT_GOUP = 127;

	public static final int EDIT_GOTO = 128;

	public static final int EDIT_GOTODETAIL = 129;

	public static final int EDIT_LINKTODETAIL = 130;

	public static final int EDIT_PRE_FILTER = 131;

	/**
	 * The crosstab edit IDs start at 200 but skip 201, 204 and 213. Their 28 codes spread over the
	 * 31 values from 200 to 230, so a code minus 200 is not its position in the block. For
	 * example, EDIT_CROSSTAB_SUPPRESS_SUBTOTAL is 230 but is the 28th constant.
	 */
	public static final int EDIT_CROSSTAB_INSERT_AGGREGATION = 200;

	public static final int EDIT_CROSSTAB_INSERT_COLUMN = 202;

	public static final int EDIT_CROSSTAB_INSERT_ROW = 203;

	public static final int EDIT_CROSSTAB_MOVE_AGGREGATION = 205;

	public static final int EDIT_CROSSTAB_MOVE_COLUMN = 206;

	public static final int EDIT_CROSSTAB_MOVE_ROW = 207;

	public static final int EDIT_CROSSTAB_PIVOT_HEADER = 208;

	public static final int EDIT_CROSSTAB_REMOVE_AGGREGATION = 209;

	public static final int EDIT_CROSSTAB_REMOVE_COLUMN = 210;

	public static final int EDIT_CROSSTAB_REMOVE_ROW = 211;

	public static final int EDIT_CROSSTAB_RESET_AGGREGATION = 212;

	public static final int EDIT_CROSSTAB_RESET_COLUMN = 214;

	public static final int EDIT_CROSSTAB_RESET_ROW = 215;

	public static final int EDIT_CROSSTAB_RESET_SPECIALAGG = 216;

	public static final int EDIT_CROSSTAB_ROTATE = 217;

	public static final int EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT = 218;

	public static final int EDIT_CROSSTAB_SET_AGGFIELD_WIDTH = 219;

	public static final int EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT = 220;

	public static final int EDIT_CROSSTAB_SET_AGGTITLE_WIDTH = 221;

	public static final int EDIT_CROSSTAB_SET_REPEAT_AGGREGATION = 222;

	public static final int EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT = 223;

	public static final int EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH = 224;

	public static final int EDIT_CROSSTAB_SET_VERTICAL_LAYOUT = 225;

	public static final int EDIT_CROSSTAB_RESET_HEIGHT = 226;

	public static final int EDIT_CROSSTAB_RESET_WIDTH = 227;

	public static final int EDIT_CROSSTAB_FORMAT = 228;

	public static final int EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL = 229;

	public static final int EDIT_CROSSTAB_SUPPRESS_SUBTOTAL = 230;

	/**
	 * The table edit IDs run without a gap from 300 to 325, 26 codes.
	 */
	public static final int EDIT_TABLE_ADD_GROUP = 300;

	public static final int EDIT_TABLE_HIDE_COLUMN = 301;

	public static final int EDIT_TABLE_INSERT_COLUMN = 302;

	public static final int EDIT_TABLE_INSERT_COLUMN_WITH_DATA = 303;

	public static final int EDIT_TABLE_INSERT_GROUP = 304;

	public static final int EDIT_TABLE_INSERT_ROW = 305;

	public static final int EDIT_TABLE_MERGE_CELLS = 306;

	public static final int EDIT_TABLE_MOVE_COLUMN = 307;

	public static final int EDIT_TABLE_PIVOT_COLUMN = 308;

	public static final int EDIT_TABLE_PIVOT_GROUP = 309;

	public static final int EDIT_TABLE_REMOVE_COLUMN = 310;

	public static final int EDIT_TABLE_REMOVE_GROUP = 311;

	public static final int EDIT_TABLE_REMOVE_ROW = 312;

	public static final int EDIT_TABLE_SET_BORDER_WIDTH = 313;

	public static final int EDIT_TABLE_SET_COLUMN_WIDTH = 314;

	public static final int EDIT_TABLE_SET_HORIZONTAL = 315;

	public static final int EDIT_TABLE_SET_ROW_HEIGHT = 316;

	public static final int EDIT_TABLE_SHOW_COLUMN = 317;

	public static final int EDIT_TABLE_UNMERGE = 318;

	public static final int EDIT_TABLE_FORMAT = 319;

	public static final int EDIT_TABLE_DRILL_GROUP = 320;

	public static final int EDIT_TABLE_HIDE_COLUMNS = 321;

	public static final int EDIT_TABLE_SHOW_COLUMNS = 322;

	public static final int EDIT_TABLE_REMOVE_PANEL = 323;

	public static final int EDIT_TABLE_INSERT_PANEL = 324;

	public static final int EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS = 325;

	/**
	 * The tabula edit IDs run without a gap from 400 to 419, 20 codes.
	 */
	public static final int EDIT_TABULA_APPEND_COLUMN = 400;

	public static final int EDIT_TABULA_APPEND_ROW = 401;

	public static final int EDIT_TABULA_CHANGE_CELL_HEIGHT = 402;

	public static final int EDIT_TABULA_CHANGE_CELL_WIDTH = 403;

	public static final int EDIT_TABULA_CHANGE_TOTAL_HEIGHT = 404;

	public static final int EDIT_TABULA_CHANGE_TOTAL_WIDTH = 405;

	public static final int EDIT_TABULA_DELETE_COLUMN = 406;

	public static final int EDIT_TABULA_DELETE_COLUMN_GROUP = 407;

	public static final int EDIT_TABULA_DELETE_ROW = 408;

	public static final int EDIT_TABULA_DELETE_ROW_GROUP = 409;

	public static final int EDIT_TABULA_INSERT_COLUMN = 410;

	public static final int EDIT_TABULA_INSERT_ROW = 411;

	public static final int EDIT_TABULA_MERGE = 412;

	public static final int EDIT_TABULA_MOVE_COLUMN_GROUP = 413;

	public static final int EDIT_TABULA_MOVE_ROW_GROUP = 414;

	public static final int EDIT_TABULA_SET_COLUMN_GRID_WIDTH = 415;

	public static final int EDIT_TABULA_SET_ROW_GRID_HEIGHT = 416;

	public static final int EDIT_TABULA_SET_TABULA_BORDER_SPACING = 417;

	public static final int EDIT_TABULA_SET_TABULA_BORDER_WIDTH = 418;

	public static final int EDIT_TABULA_SPLIT = 419;

	/**
	 * The paragraph edit IDs run without a gap from 500 to 508, 9 codes.
	 */
	public static final int EDIT_PARAGRAPH_APPLY_TEXT_STYLE = 500;
	
	public static final int EDIT_PARAGRAPH_CLEAR_TEXT_STYLE = 501;
	
	public static final int EDIT_PARAGRAPH_COPY_SELECTION = 502;
	
	public static final int EDIT_PARAGRAPH_INSERT_TEXT = 503;
	
	public static final int EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT = 504;
	
	public static final int EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT = 505;
	
	public static final int EDIT_PARAGRAPH_DELETE_ELEMENTS = 506;
	
	public static final int EDIT_PARAGRAPH_MERGE_PARAGRAPH = 507;
	
	public static final int EDIT_PARAGRAPH_SPLIT_PARAGRAPH = 508;

	/*****************************************************************
	 ******************	Object Type Definition	*********************
	 ****************************************************************/
	public static final int OBJECT_TYPE_REPORTSET=10;

	public static final int OBJECT_TYPE_DATASET=11;

	/**
	 * Follows 11 directly; no constant in this class has the value 12.
	 */
	public static final int OBJECT_TYPE_REPORT=13;

	public static final int OBJECT_TYPE_VIEW=14;

	public static final int OBJECT_TYPE_PAGE_PANEL=15;

	public static final int OBJECT_TYPE_PAGE_START=16;

	public static final int OBJECT_TYPE_PAGE_END=17;

	public static final int OBJECT_TYPE_PAGE_BREAKER=18;

	public static final int OBJECT_TYPE_SECTION_OBJECT=19;

	public static final int OBJECT_TYPE_GROUP_PANEL=20;

	public static final int OBJECT_TYPE_DETAIL_PANEL=21;

	public static final int OBJECT_TYPE_CROSSTABLE=22;

	public static final int OBJECT_TYPE_TABLE=23;

	public static final int OBJECT_TYPE_CHART=24;

	public static final int OBJECT_TYPE_TABULA=25;

    /**
     * Some lines in this block are indented with spaces and others with tabs; only the values
     * matter.
     */
    public static final int OBJECT_TYPE_DBFIELD=26;

	public static final int OBJECT_TYPE_FORMULA=27;

	public static final int OBJECT_TYPE_MAPDBFIELD=28;

	public static final int OBJECT_TYPE_MAPTEXTFIELD=29;

    public static final int OBJECT_TYPE_SYSFIELD=30;

    public static final int OBJECT_TYPE_PARAMFIELD=31;

	public static final int OBJECT_TYPE_PAPAMETER=32;

	public static final int OBJECT_TYPE_SORT=33;

	public static final int OBJECT_TYPE_FILTER=34;

	public static final int OBJECT_TYPE_PARAGRAGH=35;

	public static final int OBJECT_TYPE_NAVIGATOR=36;

	public static final int OBJECT_TYPE_LABEL=37;

	public static final int OBJECT_TYPE_CHART_LABEL=38;

	public static final int OBJECT_TYPE_ARCSHAPE=39;

	public static final int OBJECT_TYPE_GTBOXSHAPE=40;

	public static final int OBJECT_TYPE_LINESHAPE=41;

	public static final int OBJECT_TYPE_OVALSHAPE=42;

	public static final int OBJECT_TYPE_ROUNDBOXSHAPE=43;

	public static final int OBJECT_TYPE_GEOMETRY=44;

	public static final int OBJECT_TYPE_PICTURE=45;

	public static final int OBJECT_TYPE_MAP=46;

	public static final int OBJECT_TYPE_UDO=47;

	public static final int OBJECT_TYPE_BARCODE=48;

    public static final int OBJECT_TYPE_GUIDELINE=49;

    public static final int OBJECT_TYPE_TEXTBOX=50;

    public static final int OBJECT_TYPE_FORM=51;

    public static final int OBJECT_TYPE_MUTIVALUECONTAINER=52;

    public static final int OBJECT_TYPE_GROUPCONTROLIMG=53;

    public static final int OBJECT_TYPE_DHTMLVIEW=54;

    public static final int OBJECT_TYPE_CATEGORY_NODE=55;

    public static final int OBJECT_TYPE_BLNAME_NODE=56;

    public static final int OBJECT_TYPE_REPORT_HEADER=57;

    public static final int OBJECT_TYPE_REPORT_FOOTER=58;

    public static final int OBJECT_TYPE_PAGE_HEADER=59;

    public static final int OBJECT_TYPE_PAGE_FOOTER=60;

    public static final int OBJECT_TYPE_SECTION_PAGE_HEADER=61;

    public static final int OBJECT_TYPE_SECTION_PAGE_FOOTER=62;

    public static final int OBJECT_TYPE_SECTION_HEADER=63;

    public static final int OBJECT_TYPE_SECTION_FOOTER=64;

    public static final int OBJECT_TYPE_GEOUP_HEADER=65;

    public static final int OBJECT_TYPE_GEOUP_FOOTER=66;

    /**
     * The values stay consecutive after 67: 68, 69 and 70 follow. A new type code would fit at 71,
     * below the placement values that start at 96.
     */
    public static final int OBJECT_TYPE_JROBJECTTEMPLATE=67;

    public static final int OBJECT_TYPE_OLE_OBJECT = 68;

	public static final int OBJECT_TYPE_POLYLINESHAPE = 69;

	public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 70;
}
