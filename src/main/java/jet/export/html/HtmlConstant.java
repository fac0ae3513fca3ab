/*
 * Holds the constants shared by the HTML exporter: file extensions, border sides with their names,
 * alignment codes with their CSS words, image format codes, link targets, border styles, image-map
 * shapes, browser and overflow codes, and CSS class ids. Many int constants are indexes into
 * string arrays of this class, so both must keep the same order. For example, TOP, LEFT, BOTTOM
 * and RIGHT index BORDERLINENAME and HtmlBorderName, ALIGNLEFT to ALIGNJUSTIFY index alignments,
 * IE to MOZILLA index BROWSER, and VISIBLE and HIDDEN index OVERFLOW.
 */
package jet.export.html;

import guitools.toolkit.Unit;

/**
 * 
 * This is class is define the constants that are used in Html Exporter.
 *  
 * 
 */
public class HtmlConstant {

	//html file extension name
	public static final String HTMLEXP = ".html";
	/**
	 * HTMLEXP and EXP hold the same extension, so either gives the same file name.
	 */
	public static final String HTMEXP = ".htm";
	
	/**
	 * Equals the length of BORDERLINENAME and HtmlBorderName, one entry per side.
	 */
	public static final int BORDERLINECOUNT = 4;
	public static final int TOP = 0;
	public static final int LEFT = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;
	public static final int ALIGNLEFT = 0;
	public static final int ALIGNCENTER = 1;
	public static final int ALIGNRIGHT = 2;
	public static final int ALIGNJUSTIFY = 3;

    /**
     * FORMAT_DEFAULT and FORMAT_JPEG are both 0, so a stored 0 matches either constant.
     */
    public static final int FORMAT_DEFAULT = 0;
	public static final int FORMAT_GIF  = 4;
	public static final int FORMAT_JPEG = 0;
	public static final int FORMAT_PNG  = 3;
		
	public static final String TEMP = ".tmp";
	public static final String EXP = ".html";
	public static final String CSSEXP = ".css";

	public static final String GIFEXP = ".gif";
	public static final String JPEGEXP = ".jpg";	
	public static final String DATAEXP = ".dat";
	
	//alignments
	public static final String[] alignments = 
	{
		"left", 
		"center", 
		"right", 
		"justify"
	};
	public static final String[] BORDERLINENAME = {
		"TopLine",
		"LeftLine",
		"BottomLine",
		"RightLine",
	};
	public static final String[] LINKTAGET ={
		"_default",
		"_customer",
		"_blank",
		"_media",
		"_parent",
		"_search",
		"_self",
		"_top",
	};
	/**
	 * Indexed by a border style code; indexes 3 and 4 both yield "dotted".
	 */
	public static final String[] borderStyle ={
		"none",
		"solid",
		"dashed",
		"dotted",
		"dotted",
		"double",
		
	};
	public static final String[] shapeType =
	{
		"default",
		"rect",
		"circle",
        "poly"
		
	}; 
	public static final String IDSEPARATOR = "\n\t";
	public static final String STYLESEPARATOR = " ";
	
	public static final int NOJFONT = -1;
	public static final int BASEFONTSIZE = 12;
	
	
	//browser info
	public static final int IE = 0;
	public static final int NETSCAPE = 1;
	public static final int MOZILLA = 2;
	public static final int BROWSERCOUNT = 3;
	public static final String[] BROWSER = {
		"IE",
		"Netscape",
		"Mozilla"
	};

	public static final int VISIBLE = 0;
	public static final int HIDDEN = 1;
	public static final int OVERFLOWCOUNT = 2;

	public static final String[] OVERFLOW = {
		"VISIBLE",
		"HIDDEN"
	};
	
	public static final boolean ISCLIP = true;
	
	/**
	 * Computed once at class load by converting a quarter inch to pixels with Unit.
	 */
	public static final int NavigatorBarHeight = Unit.convertInchToPixel(0.25);

	public static final String PageNumID = "pagenum";
	/**
	 * Unlike the other ids this field is not final, so assigning it changes the class name that
	 * every later navigator writes.
	 */
	public static String hyperlinkID = "hyperlink";

	//css border name
	public static final String BORDER_RIGHT = "border-right";
	public static final String BORDER_LEFT = "border-left";
	public static final String BORDER_BOTTOM = "border-bottom";
	public static final String BORDER_TOP = "border-top";
	
	/**
	 * Ordered top, left, bottom, right so that TOP, LEFT, BOTTOM and RIGHT index it directly.
	 */
	public static final String[] HtmlBorderName = 
		{BORDER_TOP,BORDER_LEFT,BORDER_BOTTOM,BORDER_RIGHT};
	
	/**
	 * These codes do not match ALIGNLEFT and its set: 0 means right here but left there, so the
	 * two sets must not be mixed.
	 */
	public static final int H_ALIGN_RIGHT = 0;
	public static final int H_ALIGN_LEFT = 1;
	public static final int H_ALIGN_CENTER = 2;
	public static final int H_ALIGN_JUSTIFY = 3;
	public static final int V_ALIGN_TOP = 0;
	public static final int V_ALIGN_CENTER = 1;
	public static final int V_ALIGN_BOTTOM = 2;

	/**
	 * Codes run horizontal first within each row: 1 to 3 are top, 4 to 6 are center, 7 to 9 are
	 * bottom, and 10 to 12 are justify from top to bottom.
	 */
	public static final int ALIGN_LEFTTOP = 1;
	public static final int ALIGN_CENTERTOP = 2;
	public static final int ALIGN_RIGHTTOP = 3;
	public static final int ALIGN_LEFTCENTER = 4;
	public static final int ALIGN_CENTERCENTER = 5;
	public static final int ALIGN_RIGHTCENTER = 6;
	public static final int ALIGN_LEFTBOTTOM = 7;
	public static final int ALIGN_CENTERBOTTOM = 8;
	public static final int ALIGN_RIGHTBOTTOM = 9;
	public static final int ALIGN_JUSTIFYTOP = 10;
	public static final int ALIGN_JUSTIFYCENTER = 11;
	public static final int ALIGN_JUSTIFYBOTTOM = 12;
		
}
