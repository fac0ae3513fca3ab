/*
 * Holds one timing record, made of a start, an end, a row count and a report name. parse rebuilds
 * such a record from the slash-separated line that DM.appendToDMT writes.
 */
package toolkit.db;

import java.util.StringTokenizer;

import jet.log.JRLogger;

public class DMTRecord {

	private long start;
	private long end;
	private int rows;
	private String reportName;

	private static JRLogger logger = JRLogger.getLogger(DMTRecord.class.getName());	
	
	public DMTRecord(long start, long end, int rows, String reportName) {
		this.start = start;
		this.end = end;
		this.rows = rows;
		this.reportName = reportName;
	}

	public long getStart() {
		return start;
	}
	
	public long getEnd() {
		return end;
	}

	public int getRows() {
		return rows;
	}
	
	public String getReportName() {
		return reportName;
	}
	
	/**
	 * parse a string-based dmt-record to a DMTRecord
	 * @return a DMTRecord, null if parse failure 
	 */
	public static DMTRecord parse(String dmtRecord) {
		DMTRecord record = null;
		try {
		 	String s = dmtRecord.trim();
		 	// A trimmed line of 20 characters or fewer yields null without any parsing.
		 	if (s.length() > 20) {
			 	StringTokenizer st = new StringTokenizer(s,"/");
				String paras[] = {null,null,null,null};
			 	int index = 0;
				int n = paras.length;
			 	// Reads at most four tokens, so a report name that itself contains "/" is cut at
			 	// its first slash.
			 	while (index < n && st.hasMoreElements()) {
					paras[index++] = (String)st.nextElement();
				}
			 	if (index >= 2) {

					record = new DMTRecord(Long.parseLong(paras[0]),Long.parseLong(paras[1]),Integer.parseInt(paras[2]),paras[3]);
				}
			}
		} catch (Throwable e) {
			// Any failure, such as a non-numeric field, is logged and null is returned.
			if (logger.isErrorEnabled()) logger.error("",e); 
		}
		return record; 
	}




}
