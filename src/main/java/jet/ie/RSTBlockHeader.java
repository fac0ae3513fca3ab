package jet.ie;

import java.util.Hashtable;

import jet.datastream.DSTOC;

/**
 * RSTBlockHeader describes an RSD file's header section definition. 
 */
public class RSTBlockHeader {
	
	/**
	 * the tagging part
	 */
	byte[] tag = PJFAux.PJF_TAG;
	
	/**
	 * the version part
	 */
	int version = 262416;
	
	/**
	 * the magic part
	 */
	long magic = 1311768467294899695L;
	
	/**
	 * the BlockID part
	 */
	int blockId = 4386;
	
	/**
	 * the creation time
	 */
	long createTime = System.currentTimeMillis();
	
	/**
	 * the last save time
	 */
	long saveTime = System.currentTimeMillis();
	
	/**
	 * the compress tag
	 */
	boolean compressed;
	
	/**
     * the transparent tag.
     */
    protected boolean transparent = true;
    
    /**
     * color component
     */
    protected int background;
    
    /**
     * the excel output buffer size.
     */
    protected int excelBufSize;
    
    /**
     * the max rows of each sheet.
     */
    protected int rowsPerSheet;
    
    /**
     * the width of each cell.
     */
    protected String colWidthList;
    
    /**
     * predefine column width.
     */
    protected boolean bPreDefineCo;
    
    /**
     * the root label.
     */
    protected String rootLabel;
    
    /**
     * the embedded fonts.
     */
    protected String embFonts = "";
    
    /**
     * the toc
     */
    protected DSTOC toc = new DSTOC();
    
    /**isHighPrecision states whether current template supports high precise mode calculation.
     * true,use BigDecimal to calculate
     * false，use double to calculate
     */
    protected boolean isHighPrecision;
    
    /**
     * the fromEncoding
     */
    protected int fromEncoding = -1;
    
    /**
     * the toEncoding
     */
    protected int toEncoding = -1;

	/**
	 * These byte arrays are fixed-size fields of the header; their lengths are part of the layout.
	 */
	byte[] language = new byte[2];
	
	byte[] pad1 = new byte[2];
	
	byte[] uuid = new byte[16];
	
	byte[] reserved = new byte[25];
	
	/**
	 * The maps start empty and are filled per file.
	 */
	Hashtable reportNamesMap = new Hashtable();
	
	Hashtable imagesMap = new Hashtable();
	
	Hashtable nlsMap = new Hashtable();
	
	Hashtable changeByFmlMap = new Hashtable();
}
