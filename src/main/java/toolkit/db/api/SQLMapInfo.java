package toolkit.db.api;

import java.util.Hashtable;

/**
 * This class holds SQL name mapping info.
 */
public class SQLMapInfo 
{
	/** 1 part name */
	public static final int PATTERN_1PART_NAME = 0;
	/** 2 parts name */
	public static final int PATTERN_2PART_NAME = 1;
	/** 3 parts name */
	public static final int PATTERN_3PART_NAME = 2;

	/**
	 * Table name mapping.
	 */
	private Hashtable tabMap = new Hashtable(5);

	/**
	 * Column name mapping.
	 */
	private Hashtable colMap = new Hashtable(10);
	
	/** Qualify column name in which pattern? <br>{@link #PATTERN_1PART_NAME PATTERN_1PART_NAME}, 
	 * {@link #PATTERN_2PART_NAME PATTERN_2PART_NAME}, or {@link #PATTERN_3PART_NAME PATTERN_3PART_NAME}?
	 */
	private int qlfOpt;

	/**
	 * Creates a <code>SQLMapInfo</code> instance.
	 */
	public SQLMapInfo()
	{
		// The default is the one-part pattern.
		this(PATTERN_1PART_NAME);
	}

	/**
	 * Create a <code>SQLMapInfo</code> instance.
	 *
	 * @param qlfOpt qualify pattern:
	 * {@link #PATTERN_1PART_NAME PATTERN_1PART_NAME}, 
	 * {@link #PATTERN_2PART_NAME PATTERN_2PART_NAME}, 
	 * {@link #PATTERN_3PART_NAME PATTERN_3PART_NAME}.
	 */
	public SQLMapInfo(int qlfOpt)
	{
		// The value is not checked against the three PATTERN constants.
		this.qlfOpt = qlfOpt;
	}

	/**
	 * Gets table name mapping table.
	 *
	 * @return table name mapping table.
	 */
	public Hashtable getTabMap() 
	{
		// Returns the live map. Analysers fill it in place through SQLNameAnalyser.getSQLMapInfo.
		return this.tabMap;
	}

	/**
	 * Gets column name mapping table.
	 *
	 * @return column name mapping table.
	 */
	public Hashtable getColMap() 
	{
		// Returns the live map for the same reason, so callers see every entry added after this
		// call.
		return this.colMap;
	}

	/**
	 * Gets qualify pattern:
	 * {@link #PATTERN_1PART_NAME PATTERN_1PART_NAME}, 
	 * {@link #PATTERN_2PART_NAME PATTERN_2PART_NAME}, 
	 * {@link #PATTERN_3PART_NAME PATTERN_3PART_NAME}.
	 *
	 * @return qualify pattern.
	 */
	public int getQlfOpt() 
	{
		return this.qlfOpt;
	}

	/**
	 * Sets qualify pattern:
	 * {@link #PATTERN_1PART_NAME PATTERN_1PART_NAME}, 
	 * {@link #PATTERN_2PART_NAME PATTERN_2PART_NAME}, 
	 * {@link #PATTERN_3PART_NAME PATTERN_3PART_NAME}.
	 *
	 * @param qlfOpt qualify pattern.
	 */
	public void setQlfOpt(int qlfOpt) 
	{
		this.qlfOpt = qlfOpt;
	}

}
