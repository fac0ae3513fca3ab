/*
 * Reads a result file (RSD) through one random-access file whose position every read moves, which
 * is why the public getters are synchronized. Subclasses open the file and fill the header fields
 * and the tables that map part names, report panels or report sets to positions. Each part getter
 * seeks to its part by name and decodes it. Report sets, report infos, data set infos and bind
 * info are kept once read. Files below version 0x20001 take report infos, data set infos and bind
 * info from the upgrade tool, and their report sets from report panels.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.ie.io.PJFDataInput;
import jet.jetc.ReadFailureException;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.RAFile;

/**
 * What the readers of result files (RSD) share: the open file, its header, its address table
 * (part name to position) and the parts that every RSD file holds, read as AbstractRSDExporter
 * writes them. Parts are read when first asked for and then kept.
 */
public abstract class AbstractRSDLoader
{
	protected String _fileName;
	protected int bufferSize = 4096;
	protected RSDTools _rsdTools;
	protected boolean _isZip = false;
	protected String _flag;
	protected String _id;
	protected int _versionNumber;

	protected RAFile _raf;
	protected PJFDataInput _in;

	/**
	 * Part name to start position (Long), in the shape readAddressTable builds.
	 */
	protected Hashtable addressTable;
	/**
	 * Keyed by the report index as an Integer, and used only for legacy files.
	 */
	protected Hashtable reportPanelAddressTable;
	/**
	 * Keyed by the report index as a String, the key form saveReportSets writes, unlike the
	 * Integer keys of reportPanelAddressTable.
	 */
	protected Hashtable reportSetAddressTable;

	protected String[] _reportNames;
	protected JetUUniverse _universe;
	/** report index to its loaded report set */
	protected Hashtable _reportSet;
	/**
	 * When set, getReportSet also stores each set it loads here, if the index fits the array.
	 */
	protected JetRptReportSet[] jrReportSet;
	/** report infos (Map) by report index */
	protected Vector _rptInfos;
	/** data set names (Vector) by report index */
	protected Vector _dataSetInfo;
	protected Map _bindInfo;
	protected Map _parameter;
	protected Hashtable _precisions;
	protected RSDCLSInfos _clsInfos;
	protected RSDPermissions _permissions;

	protected IV7ResultSetReader rstReader;
	protected UpgradeToV8RsdUtil _upgradeTool;
	protected RSTLoadControler _rstLoader;

	public abstract void openFile() throws VersionException;

	public abstract void clear() throws IOException;

	public String getFileName()
	{
		return _fileName;
	}

	public int getVersion()
	{
		return _versionNumber;
	}

	public String getUserID()
	{
		return _id;
	}

	public String[] getRptSetNames()
	{
		return _reportNames;
	}

	/**
	 * The table (count, then each name and position) at the current position.
	 */
	protected Hashtable readAddressTable() throws IOException
	{
		int count = _raf.readInt();
		// A negative count is raised as an IOException, so callers turn it into a
		// VersionException.
		if (count < 0)
			throw new IOException("Invalid address table size: " + count);
		Hashtable table = new Hashtable();
		for (int i = 0; i < count; i++) {
			String key = _raf.readUTF();
			table.put(key, new Long(_raf.readLong()));
		}
		return table;
	}

	/**
	 * The address table of a part that starts with the position of its own table.
	 */
	protected Hashtable readSubBlockAddressTableH(String part) throws VersionException
	{
		try {
			// A part absent from the address table yields an empty table rather than an error.
			Long pos = (Long) addressTable.get(part);
			if (pos == null)
				return new Hashtable();
			_raf.seek(pos.longValue());
			// The part's first long holds the position of its own table, and this second seek
			// follows it there.
			_raf.seek(_raf.readLong());
			return readAddressTable();
		}
		catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407303, e);
			throw new VersionException(407303, e);
		}
	}

	/**
	 * Unlike readSubBlockAddressTableH, a missing part here is an error, which each caller wraps
	 * in VersionException 407303.
	 */
	private void seekPart(String part) throws IOException
	{
		Long pos = (Long) addressTable.get(part);
		if (pos == null)
			throw new IOException("No part " + part);
		_raf.seek(pos.longValue());
	}

	protected String[] getReportNames() throws VersionException
	{
		try {
			seekPart("ReportNames");
			int count = _raf.readInt();
			if (count < 0)
				throw new IOException("Invalid report count: " + count);
			String[] names = new String[count];
			for (int i = 0; i < count; i++)
				names[i] = _raf.readUTF();
			return names;
		}
		catch (IOException e) {
			throw new VersionException(407303, e);
		}
	}

	protected Map getParameters() throws VersionException
	{
		return (Map) readValuePart("Parameters");
	}

	protected Vector loadRptInfo() throws VersionException
	{
		return readIndexedPart("ReportInfos");
	}

	protected Vector loadDataSetInfo() throws VersionException
	{
		return readIndexedPart("DatasetInfos");
	}

	protected Hashtable getPrecisions() throws VersionException
	{
		Object o = readValuePart("Precision");
		// Anything but a Hashtable, null included, becomes an empty table.
		return o instanceof Hashtable ? (Hashtable) o : new Hashtable();
	}

	protected RSDCLSInfos getClsInfos() throws VersionException
	{
		return (RSDCLSInfos) loadObjectPart("CLSInfo", new RSDCLSInfos());
	}

	protected RSDPermissions getPermissions() throws VersionException
	{
		return (RSDPermissions) loadObjectPart("Permission", new RSDPermissions());
	}

	/**
	 * Reads the part into the object, over a fresh table, and answers the object.
	 */
	private RSDObject loadObjectPart(String part, RSDObject object) throws VersionException
	{
		try {
			seekPart(part);
			// Each call builds a new object over a new table, and nothing here keeps the result.
			object.setSrc(new Hashtable());
			object.load(_raf);
			return object;
		}
		catch (IOException e) {
			throw new VersionException(407303, e);
		}
	}

	private Object readValuePart(String part) throws VersionException
	{
		try {
			seekPart(part);
			return RSDTools.readValue(_raf);
		}
		catch (IOException e) {
			throw new VersionException(407303, e);
		}
	}

	/**
	 * Answers one value per report in index order, so elementAt(i) belongs to report i.
	 */
	private Vector readIndexedPart(String part) throws VersionException
	{
		try {
			seekPart(part);
			int count = _raf.readInt();
			if (count < 0)
				throw new IOException("Invalid report count: " + count);
			Vector v = new Vector();
			for (int i = 0; i < count; i++)
				v.addElement(RSDTools.readValue(_raf));
			return v;
		}
		catch (IOException e) {
			throw new VersionException(407303, e);
		}
	}

	public synchronized JetRptReportSet getReportSet(int index) throws VersionException
	{
		// 0x20001 is the version boundary: older files keep report sets inside report panels.
		return getReportSet(index, _versionNumber < 0x20001);
	}

	/**
	 * The report set of that index; legacy files keep it in their report panels, others in the
	 * part ReportSets.
	 */
	protected synchronized JetRptReportSet getReportSet(int index, boolean legacy) throws VersionException
	{
		// A set loaded before is answered without touching the file.
		JetRptReportSet set = (JetRptReportSet) _reportSet.get(new Integer(index));
		if (set != null)
			return set;
		try {
			if (legacy) {
				Long pos = (Long) reportPanelAddressTable.get(new Integer(index));
				if (pos == null)
					throw new IOException("No report panel " + index);
				_raf.seek(pos.longValue());
				// The int that precedes the panel is read only to move past it.
				_raf.readInt();
				// Only the first report set the panel yields is used.
				set = (JetRptReportSet) _rsdTools.loadSelfContainPanelToReportSet(_in).get(0);
			}
			else {
				Long pos = (Long) reportSetAddressTable.get(String.valueOf(index));
				if (pos == null)
					throw new IOException("No report set " + index);
				_raf.seek(pos.longValue());
				set = _rsdTools.loadReportSet(_in);
			}
		}
		catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407306, e);
			throw new VersionException(407306, e);
		}
		catch (ReadFailureException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407306, e);
			throw new VersionException(407306, e);
		}
		// The set is cached only after a load succeeds, since both failure paths throw before
		// reaching here.
		_reportSet.put(new Integer(index), set);
		if (jrReportSet != null && index < jrReportSet.length)
			jrReportSet[index] = set;
		return set;
	}

	public synchronized Map getRptInfo(int index) throws VersionException
	{
		if (_versionNumber < 0x20001)
			return _upgradeTool.getReportInfo(index);
		if (_rptInfos == null)
			_rptInfos = loadRptInfo();
		// An index past the count answers null rather than failing. With 3 reports, index 3 gives
		// null.
		return index < _rptInfos.size() ? (Map) _rptInfos.elementAt(index) : null;
	}

	public synchronized Vector getDataSetInfo(int index) throws VersionException
	{
		if (_versionNumber < 0x20001)
			return _upgradeTool.getDataSetInfo(index);
		if (_dataSetInfo == null)
			_dataSetInfo = loadDataSetInfo();
		return index < _dataSetInfo.size() ? (Vector) _dataSetInfo.elementAt(index) : null;
	}

	public synchronized String[][] getBindInfo(int index, String dataSetName) throws VersionException
	{
		if (_versionNumber < 0x20001) {
			try {
				return _upgradeTool.getBindInfo(index, dataSetName);
			}
			catch (SQLException e) {
				throw new VersionException(407307, e);
			}
		}
		if (_bindInfo == null) {
			Object o = readValuePart("BindInfo");
			// When the part holds no Map, an empty table is kept, so later calls do not read the
			// part again.
			_bindInfo = o instanceof Map ? (Map) o : new Hashtable();
		}
		return (String[][]) _bindInfo.get(RSDTools.getKey(index, dataSetName));
	}

	public synchronized Map getParameter() throws VersionException
	{
		// Legacy files answer whatever _parameter holds, without reading. If the part reads as
		// null, the next call reads it again.
		if (_parameter == null && _versionNumber >= 0x20001)
			_parameter = getParameters();
		return _parameter;
	}

	public synchronized CLSInfo getCLSInfo(int index, String rptName) throws VersionException
	{
		// Stays null until _clsInfos is set, because this class never loads it.
		if (_clsInfos == null)
			return null;
		return _clsInfos.getClsInfo(index, rptName);
	}

	public synchronized String[] getPermissionNames(int type)
	{
		return _permissions == null ? null : _permissions.getPermissionNames(type);
	}

	public synchronized boolean isHighPrecision(String rptName, String viewName)
	{
		Boolean b = _precisions == null ? null : (Boolean) _precisions.get(RSDTools.getViewKey(rptName, viewName));
		// A null table or a missing key reads as false.
		return b != null && b.booleanValue();
	}
}
