/*
 * Collects a root report set and every report set its subreports name, each paired with the result
 * set the reader gives for that name, then answers queries about them by position. Three vectors
 * are kept in step: one index picks a name, a report set and a result set, and index 0 is the
 * root. Query methods return report and view names, data set ids, result sets and upper-cased
 * column bind info. A separate method parses a key=value parameter file.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;

public class UpgradeToV8RsdUtil {

	/**
	 * Parallel vectors filled only by the constructor; entry i of each belongs to the same report.
	 */
	private Vector reportNames = new Vector();
	private Vector reportSets = new Vector();
	private Vector resultSets = new Vector();

	public UpgradeToV8RsdUtil(String[] v7ReportNames,
			JetRptReportSet[] v7ReportSets, IV7ResultSetReader resultSetReader)
			throws VersionException {
		if (v7ReportNames == null || v7ReportSets == null
				|| resultSetReader == null)
			throw new VersionException(2407003);

		if (v7ReportNames.length != v7ReportSets.length)
			throw new VersionException(2407004);

		// Names of unlinked subreports already added; these are added once, while linked ones are
		// added again on each reference.
		Vector dupReport = new Vector();
		// Entry 0 is the first given report set itself, not a copy, so the arrays need at least
		// one element.
		reportNames.addElement(v7ReportNames[0]);
		reportSets.addElement(v7ReportSets[0]);
		resultSets.addElement(resultSetReader.getResultSet(v7ReportNames[0]));

		int index = 0;
		// reportSets grows inside this loop, so sets added for subreports are scanned in turn,
		// giving a breadth-first walk of nested subreports.
		while (index < reportSets.size()) {
			JetRptSubReport[] allSubReports = getSubReports((JetRptReportSet) reportSets
					.elementAt(index++));
			if (allSubReports != null) {
				String reportName;				
				for (int i = 0; i < allSubReports.length; i++) {
					reportName = allSubReports[i].reportSet.get();
					if (ReportTools.hasSubLink(allSubReports[i])){
						// Each appearance of a linked subreport adds a new deep copy and a new
						// result set, even when the name repeats.
						JetRptReportSet reportSet = (JetRptReportSet) findReportSet(
								reportName, v7ReportNames, v7ReportSets)
								.deepDupWithName();
						reportNames.addElement(reportName);
						reportSets.addElement(reportSet);
						resultSets.addElement(resultSetReader
								.getResultSet(reportName));
					} else {
						if (!dupReport.contains(reportName)) {
							dupReport.addElement(reportName);
							JetRptReportSet reportSet = (JetRptReportSet)findReportSet(reportName, v7ReportNames, v7ReportSets).deepDupWithName();
							// Only unlinked copies get createNamingSystem called before being
							// stored.
							reportSet.createNamingSystem();
							reportNames.addElement(reportName);
							reportSets.addElement(reportSet);
							resultSets.addElement(resultSetReader
									.getResultSet(reportName));
						}
					}
				}
			}
		}
	}

	private JetRptSubReport[] getSubReports(JetRptReportSet reportSet) {
		JetRptReport report = reportSet.getCurReport();
		List subList = ObjectLogicFactory.getReportLogic().getAllSubReport(
				report);
		if (subList == null) {
			// An empty array lets the constructor loop run without a null check when the report
			// has no subreports.
			return new JetRptSubReport[0];
		} else
			return (JetRptSubReport[]) subList.toArray(new JetRptSubReport[0]);
	}

	private JetRptReportSet findReportSet(String name, String[] v7ReportNames,
			JetRptReportSet[] v7ReportSets) {
		for (int i = 0; i < v7ReportNames.length; i++)
			if (name.equals(v7ReportNames[i]))
				return v7ReportSets[i];
		// Returns null when no given name matches.
		return null;
	}

	/**
	 * Maps each report name in the set at index to a Vector of its view names.
	 */
	public Map getReportInfo(int index) {
		HashMap map = new HashMap();
		JetRptReportSet reportSet = getReportSet(index);
		String[] reportNames = reportSet.getAllReportsName();
		for (int i = 0; i < reportNames.length; i++) {
			Vector subReport = new Vector();
			String[] subReportNames = reportSet.getAllRptViewNames(reportNames[i]);
			for (int j = 0; j < subReportNames.length; j++) {
				subReport.addElement(subReportNames[j]);
			}
			map.put(reportNames[i], subReport);
		}
		return map;
	}

	public Vector getDataSetInfo(int index) {
		Vector v = new Vector();
		String[] dataSetIds = getReportSet(index).getDataSetIds();
		for (int i = 0; i < dataSetIds.length; i++) {
			v.addElement(dataSetIds[i]);
		}
		return v;
	}

	public JetRptReportSet getReportSet(int index) {
		return (JetRptReportSet) reportSets.elementAt(index);
	}

	/**
	 * Builds one map per entry, holding only the set's first data set id mapped to that entry's
	 * result set.
	 */
	public Map[] getResultSet() {
		HashMap[] v = new HashMap[reportNames.size()];
		for (int i = 0; i < reportNames.size(); i++) {
			v[i] = new HashMap();
			String[] dataSetIds = ((JetRptReportSet) reportSets.elementAt(i))
					.getDataSetIds();
			v[i].put(dataSetIds[0], resultSets.elementAt(i));
		}
		return v;
	}

	public ResultSet getResultSet(int reportIndex, String dataSetId) {
		String[] dataSetIds = getReportSet(reportIndex).getDataSetIds();
		// Compares case-insensitively with the first data set id only; any other id yields null.
		if (dataSetIds[0].equalsIgnoreCase(dataSetId))
			return (ResultSet)resultSets.elementAt(reportIndex);
		else
			return null;
	}

	/**
	 * get bind info for resultSet, with upper-cased column names.
	 * 
	 * @throws SQLException
	 */

	public String[][] getBindInfo(int reportIndex, String dataSetId)
			throws SQLException {
		ResultSet rs = getResultSet(reportIndex, dataSetId);
		if (rs == null)
			return null;
		ResultSetMetaData rsMetaData = rs.getMetaData();
		int colCount = rsMetaData.getColumnCount();
		// Rows 0 and 1 both hold the same upper-cased names; JDBC columns are 1-based, so column
		// i+1 fills slot i.
		String[][] ret = new String[2][colCount];
		String name;
		for (int i = 0; i < colCount; i++) {
			name = rsMetaData.getColumnName(i + 1).toUpperCase();
			ret[0][i] = name;
			ret[1][i] = name;
		}
		return ret;
	}
	
	/**
	 * get parameters from the specified file.
	 * 
	 * @param fileName
	 * @throws NoSuchElementException
	 * @throws IOException
	 */
	public Map getParameter(String fileName) throws NoSuchElementException, IOException {
	    // Each non-empty line is split on '=': the first part becomes the key and the rest is
	    // joined back with '=' as the value. StringTokenizer skips empty tokens, so a==b reads as
	    // key a and value b, and a line with no '=' maps its trimmed text to an empty value.
	    HashMap map = new HashMap();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
		
			StringBuffer buf = new StringBuffer();
	        // trim holds two backslash characters; a key part ending with them takes a literal '='
	        // in place of the pair, so a\\=b=c gives key a=b and value c.
	        String line, key = "", trim = "\\\\";
	        StringTokenizer st;
	        int start, length;
	        try {
		        while ((line = reader.readLine()) != null) {
		            st = new StringTokenizer(line, "=");
		            while (st.hasMoreTokens()) {
		                start = 0;
		                line = st.nextToken();
		                length = line.length();
		                if (line.endsWith(trim)) {
		                    // escaped '=' inside the key: keep collecting the key
		                    keyappend(line, buf, key, 0, length - start - 2);
		                    key = buf.toString();
		                    continue;
		                }
		                key += line;
		                buf.setLength(0);
		                if (st.hasMoreTokens()) {
		                    buf.append(st.nextToken());
		                    while (st.hasMoreTokens()) {
		                        buf.append('=').append(st.nextToken());
		                    }
		                    length = buf.length();
		                    // A value ending in one backslash continues onto following lines: the
		                    // backslash is dropped and each next line is added after a newline, so
		                    // k=v\ followed by w gives v, newline, w. A trailing double backslash
		                    // is cut to one.
		                    if (buf.charAt(length - 1) == '\\' && buf.charAt(length - 2) != '\\') {
		                        buf.setLength(length - 1);
		                        while ((line = reader.readLine()) != null) {
		                            buf.append('\n').append(line);
		                            length = buf.length();
		                            if (buf.charAt(length - 1) == '\\' && buf.charAt(length - 2) != '\\')
		                                buf.setLength(length - 1);
		                            else {
		                                if (buf.charAt(length - 1) == '\\' && buf.charAt(length - 2) == '\\')
		                                    buf.setLength(length - 1);
		                                break;
		                            }
		                        }
		                    } else if (buf.charAt(length - 1) == '\\' && buf.charAt(length - 2) == '\\') {
		                        buf.setLength(length - 1);
		                    }
		                }
		                // The key is trimmed but the value is kept as read; a repeated key
		                // overwrites the earlier value.
		                map.put(key.trim(), buf.toString());
		                key = "";
		                // The value has already consumed every token on the line, so the token
		                // loop ends here.
		                break;
		            }
		        }
	        } catch (NoSuchElementException nse) {
	            // Closes the file before rethrowing so the reader is not left open on this path.
	            reader.close();
	            throw nse;
	        }
	        reader.close();
			return map;
		} catch (IOException e) {
			// Logs the file name before rethrowing.
			JRLog.trace(6, 6407301, fileName);
			throw e;
		}
	}
	
    /**
     * Resets buf to key plus str's characters from start up to end, then '='; with start 0 the
     * caller's end drops the two trailing backslashes.
     */
    private void keyappend(String str, StringBuffer buf, String key, int start, int end) {
        buf.setLength(0);
        buf.append(key);
        if ((end -= start) > 0) {
            buf.append(str, start, end);
        }
        buf.append('=');
    }
}
