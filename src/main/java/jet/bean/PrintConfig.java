/*
 * Names printer settings as string keys in groups: tray, page orientation, chromaticity, quality,
 * sides and sheet collation. Fields in an interface are implicitly public static final, so any
 * implementing class can use these names without qualification. Each value is a lowercase string
 * that starts with its group prefix, which lets callers compare keys by string equality.
 */
package jet.bean;

/**
 *
 * described the tray information of the printer
 */
public interface PrintConfig
{
	//	Tray information
	public static final String TRAY_BOTTOM  			= "tray_bottom";
    /**
     * Tray keys select which paper source a printer draws from.
     */
    public static final String TRAY_ENVELOPE 			= "tray_envelope";
    public static final String TRAY_LARGE_CAPACITY 		= "tray_large_capacity ";
    public static final String TRAY_MANUAL  			= "tray_manual";
    public static final String TRAY_MAIN  				= "tray_main";
    public static final String TRAY_SIDE 				= "tray_side";
    public static final String TRAY_TOP  				= "tray_top";
    public static final String TRAY_MIDDLE            	= "tray_middle";

	//	Page Orientation page_orientation;
    public static final String ORIENTATION_LANDSCAPE  			= "orientation_landscape";
    /**
     * The reverse orientations turn the page a further half turn from plain landscape or portrait.
     */
    public static final String ORIENTATION_PORTRAIT  			= "orientation_portrait";
    public static final String ORIENTATION_REVERSE_LANDSCAPE 	= "orientation_reverse_landscape";
    public static final String ORIENTATION_REVERSE_PORTRAIT  	= "orientation_reverse_portrait";

	//	Chromaticity page_chromaticity;
    public static final String CHROMATICITY_MONOCHROME 		= "chromaticity_monochrome";
    public static final String CHROMATICITY_COLOR  			= "chromaticity_color";


// page_quality
	public static final String QUALITY_DRAFT  				= "quality_draft";
	/**
	 * Quality keys run from draft, through normal, to high.
	 */
	public static final String QUALITY_NORMAL  				= "quality_normal";
	public static final String QUALITY_HIGH 				= "quality_high";

//page_sides = Duplex : the method of print the text on the heals and tails of paper
	public static final String SIDES_DUPLEX 				= "sides_duplex";
	public static final String SIDES_ONE_SIDED 				= "sides_one_sided";
	public static final String SIDES_TUMBLE 				= "sides_tumble";
	
    /**
     * Collation keys choose between printing multiple copies as complete sets and printing each
     * page's copies together.
     */
    public static final String SHEETCOLLATE_COLLATED  		= "sheetcollate_collated";
    public static final String SHEETCOLLATE_UNCOLLATED      = "sheetcollate_uncollated";
    
}
