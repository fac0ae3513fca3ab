package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.RAFile;

/**
 * What the writers of result files (RSD) share: the parts to save, set by report index before
 * write(), and the writing of the parts that every RSD file holds. Each saveXxx writes its part
 * at the current position and answers that position, which write() keeps in the file's address
 * table under the part's name.
 */
public abstract class AbstractRSDExporter
{
	protected String _fileName;
	protected int bufferSize = 4096;
	protected RSDTools _rsdTools;
	protected boolean _isZip = false;
	protected String _id = "";

	protected String[] _reportNames;
	protected JetUUniverse _universe;
	/** report index to its report infos (Map) */
	protected Hashtable _rptInfos;
	/** report index to the names of its data sets (Vector) */
	protected Hashtable _dataSetInfos;
	/** report index to its report set */
	protected Hashtable _rptReportSet;
	/** key of report index and data set to its result set */
	protected Hashtable _resultSets;
	/** key of report index and data set to its binding (String[][]) */
	protected Hashtable _bindInfo;
	protected Map _parameter;
	/** permission type to the denied names (String[]) */
	protected Hashtable _permissions;
	/** key of report and view to whether it computes in high precision */
	protected Hashtable _precisions;
	/** key of report index and report to its CLS info */
	protected Hashtable _CLSInfos;

	protected RAFile rafFile;
	protected PJFDataOutput raf;

	public abstract void write() throws VersionException, JRStopEngineException;

	public abstract void clear() throws IOException;

	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public void hasToZip(boolean zip)
	{
		_isZip = zip;
	}

	public void setUserID(String id)
	{
		_id = id == null ? "" : id;
	}

	public void setReportNames(String[] names)
	{
		_reportNames = names;
	}

	public void setUniverse(JetUUniverse universe)
	{
		_universe = universe;
	}

	/**
	 * Each table is made on the first set. Null values are not stored, so the index reads as
	 * absent when the part is written.
	 */
	public void setRptInfos(int index, Map infos)
	{
		if (_rptInfos == null)
			_rptInfos = new Hashtable();
		if (infos != null)
			_rptInfos.put(new Integer(index), infos);
	}

	public void setRptSet(int index, JetRptReportSet set)
	{
		if (_rptReportSet == null)
			_rptReportSet = new Hashtable();
		if (set != null)
			_rptReportSet.put(new Integer(index), set);
	}

	public void setDataSetinfos(int index, Vector names)
	{
		if (_dataSetInfos == null)
			_dataSetInfos = new Hashtable();
		if (names != null)
			_dataSetInfos.put(new Integer(index), names);
	}

	public void setBindInfo(int index, String dataSetName, String[][] mapping)
	{
		if (_bindInfo == null)
			_bindInfo = new Hashtable();
		if (mapping != null)
			_bindInfo.put(RSDTools.getKey(index, dataSetName), mapping);
	}

	public void setResultSet(int index, String dataSetName, ResultSet rs)
	{
		if (_resultSets == null)
			_resultSets = new Hashtable();
		if (rs != null)
			_resultSets.put(RSDTools.getKey(index, dataSetName), rs);
	}

	public void setParameter(Map parameter)
	{
		_parameter = parameter;
	}

	public void setBCRCPermissions(int type, String[] deniedNames)
	{
		if (_permissions == null)
			_permissions = new Hashtable();
		if (deniedNames != null)
			_permissions.put(new Integer(type), deniedNames);
	}

	public void setPrecision(String rptName, String viewName, boolean high)
	{
		if (_precisions == null)
			_precisions = new Hashtable();
		// Unlike the other setters, a false value is stored too.
		_precisions.put(RSDTools.getViewKey(rptName, viewName), Boolean.valueOf(high));
	}

	public void setCLSInfos(int index, String rptName, CLSInfo info)
	{
		if (_CLSInfos == null)
			_CLSInfos = new Hashtable();
		if (info != null)
			_CLSInfos.put(RSDTools.getKey(index, rptName), info);
	}

	/**
	 * Writes the table (count, then each key and position) at the current position and answers
	 * where it starts.
	 */
	protected long writeAddressTableH(Hashtable table) throws IOException
	{
		long pos = raf.getPosition();
		raf.writeInt(table.size());
		// Entries follow the Hashtable's order, not insertion order, so readers look values up by
		// key. Each value must be a Long.
		for (Enumeration e = table.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			raf.writeUTF(key.toString());
			raf.writeLong(((Long) table.get(key)).longValue());
		}
		return pos;
	}

	protected long saveReportNames() throws VersionException
	{
		try {
			long pos = raf.getPosition();
			raf.writeInt(_reportNames.length);
			for (int i = 0; i < _reportNames.length; i++)
				raf.writeUTF(_reportNames[i] == null ? "" : _reportNames[i]);
			return pos;
		}
		catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407203, e);
			throw new VersionException(407203, e);
		}
	}

	protected long saveRptInfos() throws VersionException
	{
		return saveIndexed(_rptInfos, 407205);
	}

	protected long saveDataSetInfos() throws VersionException
	{
		return saveIndexed(_dataSetInfos, 407206);
	}

	protected long saveBindInfo() throws VersionException
	{
		return saveValue(_bindInfo, 407207);
	}

	protected long saveParameter() throws VersionException
	{
		return saveValue(_parameter, 407212);
	}

	protected long savePrecision() throws VersionException
	{
		return saveValue(_precisions, 407213);
	}

	protected long savePermisions() throws VersionException
	{
		return saveObject(new RSDPermissions(), _permissions);
	}

	protected long saveCLSInfos() throws VersionException
	{
		return saveObject(new RSDCLSInfos(), _CLSInfos);
	}

	/**
	 * Saves the object over the table (an empty one when null) at the current position and
	 * answers where it starts.
	 */
	private long saveObject(RSDObject object, Hashtable src) throws VersionException
	{
		try {
			long pos = raf.getPosition();
			// A table that was never set is saved as an empty one.
			object.setSrc(src == null ? new Hashtable() : src);
			object.save(raf);
			return pos;
		}
		catch (IOException e) {
			throw new VersionException(407213, e);
		}
	}

	/**
	 * Each report set as a JetC block, then the table of their positions by report index; the
	 * part starts with the position of that table.
	 */
	protected long saveReportSets() throws VersionException
	{
		try {
			long pos = raf.getPosition();
			// This long is filled with the position of the table after the sets. For example, a
			// part starting at 100 has its first set at 108.
			raf.writeLong(0);
			Hashtable entries = new Hashtable();
			// With no report set given, _rptReportSet is null. The failure then surfaces as
			// VersionException 407208.
			for (Enumeration e = _rptReportSet.keys(); e.hasMoreElements();) {
				Integer index = (Integer) e.nextElement();
				// Keys are the index as text; AbstractRSDLoader looks them up with
				// String.valueOf(index).
				entries.put(index.toString(), new Long(raf.getPosition()));
				_rsdTools.writeReportSet(raf, (JetRptReportSet) _rptReportSet.get(index));
			}
			long table = writeAddressTableH(entries);
			long end = raf.getPosition();
			raf.seek(pos);
			raf.writeLong(table);
			// Seeking back to the end leaves the position after the table, where the next part is
			// written.
			raf.seek(end);
			return pos;
		}
		catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
		}
	}

	private long saveIndexed(Hashtable byIndex, int errorKey) throws VersionException
	{
		try {
			long pos = raf.getPosition();
			// Writes one value per report name, for indexes 0 to count-1. An index with no entry
			// is written as null, so the reader's Vector lines up with the report indexes. Entries
			// at or past count are not written.
			int count = _reportNames == null ? 0 : _reportNames.length;
			raf.writeInt(count);
			for (int i = 0; i < count; i++)
				RSDTools.writeValue(raf, byIndex == null ? null : byIndex.get(new Integer(i)));
			return pos;
		}
		catch (IOException e) {
			// The log key is the error key plus 2000000; for example, 407205 logs as 2407205.
			if (JRLog.isError(2))
				JRLog.error(2, 2000000 + errorKey, e);
			throw new VersionException(errorKey, e);
		}
	}

	private long saveValue(Object value, int errorKey) throws VersionException
	{
		try {
			long pos = raf.getPosition();
			RSDTools.writeValue(raf, value);
			return pos;
		}
		catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2000000 + errorKey, e);
			throw new VersionException(errorKey, e);
		}
	}
}
