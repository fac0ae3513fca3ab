/*
 * Supplies result sets by name from a shared data file: each call either loads CQR files through
 * RSDTools or seeks the file to a stored offset and reads there. Any failure is wrapped in
 * VersionException.
 */
package jet.ie;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.util.RandomInputable;

public class V7ResultSetReader implements IV7ResultSetReader {
	private Hashtable offsetTable;
	private ArrayList names;
	private RandomInputable dataFile;

	private RSDTools rsdTools;
	private int fileCount;
	private String resultSetId;

	public V7ResultSetReader(Hashtable offsetTable, ArrayList names,
			RSDTools rsdTools, RandomInputable dataFile, int fileCount,
			String resultSetId) {
		this.offsetTable = offsetTable;
		this.names = names;
		this.dataFile = dataFile;
		this.rsdTools = rsdTools;
		this.fileCount = fileCount;
		this.resultSetId = resultSetId;
	}

	public ResultSet getResultSet(String dataSetId) throws VersionException {
		try {
			ResultSet rs;
			if (fileCount > 65549) {
				String[] fileName = rsdTools.loadCQRFiles(offsetTable,
						dataFile, dataSetId);
				rs = new LoadCQR2ResultSet().loadCQR(fileName);
			} else {
				// The offset table is keyed by the name's position in names as an Integer; seeking
				// on every call sets the shared file position before reading.
				dataFile.seek(((Long) offsetTable.get(new Integer(names
						.indexOf(dataSetId)))).longValue());
				rs = rsdTools.loadResultSet(dataFile, fileCount, resultSetId);
			}
			return rs;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}
}
