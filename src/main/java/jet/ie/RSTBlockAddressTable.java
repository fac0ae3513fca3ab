package jet.ie;

/**
 * RSTBlockAddressTable describes an RSD file's Block Address Table definition.
 */
public class RSTBlockAddressTable {
	protected long declEntry;
	protected long tmplEntry;
	protected long dataDeclEntry;
	protected long pagesetEntry;
	protected long datasetEntry;
	
	/*
	 * version >= 0x00040020
	 */
	protected long changByFLMImgEntry;
	
	protected int subReportCount;
	protected long[] subReportsEntry;
	
	/*
	 * version >= 0x00020000
	 */
	protected long fontsEntry = -1;
	
	/*
	 * version >= 0x00020001
	 */
	protected int linkReportCount; //The number of link reports in the current RSD file.
	protected long[] linkReportsEntry;
	
	/*
	 * version >= 0x00040010
	 */
	protected long[] linkCommNLSEntry;
	
	/*
	 * version >= 0x0002000C
	 */
	protected int linkAncestorCount;
	/**
	 * Only allocated when the count is positive, so it stays null when the count is zero.
	 */
	protected long[] linkAncestorsEntry;
	
	/*
	 * version >= 0x0002000C
	 */
	protected int linkTargetCount;
	protected long linkTargetsEntry;
}
