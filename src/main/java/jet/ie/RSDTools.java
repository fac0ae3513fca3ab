package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.ie.io.PJFDataOutput;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.resultfile.ResultSetTool;
import jet.util.RAFInputStream;
import jet.util.RandomInputable;
import jet.util.TempFile;

/**
 * The pieces of a result file (RSD) below its parts: object trees (the catalog, the report sets)
 * as length-prefixed JetC blocks, result sets in the form of ResultSetTool (gzipped when the
 * file is zipped), maps of names, the keys that name a data set of a report, and the working
 * files beside the RSD file.
 */
public class RSDTools
{
	/**
	 * These tags are stored in files; changing a value makes files written before read wrongly.
	 */
	private static final byte T_NULL = 0;
	private static final byte T_STRING = 1;
	private static final byte T_INT = 2;
	private static final byte T_LONG = 3;
	private static final byte T_BOOLEAN = 4;
	private static final byte T_DOUBLE = 5;
	private static final byte T_ARRAY = 6;
	private static final byte T_VECTOR = 7;
	private static final byte T_MAP = 8;
	private static final byte T_TEXT = 9;

	private String workPath;
	private boolean zip = false;
	private int bufferSize = 4096;

	/**
	 * @param workPath the folder of the RSD file; its working files go there
	 */
	public RSDTools(String workPath)
	{
		// A null path means the current folder.
		this.workPath = workPath == null ? "." : workPath;
	}

	public void setCompression(boolean zip, int bufferSize)
	{
		this.zip = zip;
		// A size of zero or less keeps the one before (4096 at first).
		if (bufferSize > 0)
			this.bufferSize = bufferSize;
	}

	/**
	 * The key of a data set (or report) of the report of that index: the index, the name and
	 * the name's length, so no two pairs meet.
	 */
	public static String getKey(int index, String name)
	{
		return new StringBuffer().append(index).append(name).append(name.length()).toString();
	}

	/**
	 * The key of a view of a report: each name after its length.
	 */
	public static String getViewKey(String rptName, String viewName)
	{
		// E.g. ("ab", "c") gives "2ab1c".
		return new StringBuffer().append(rptName.length()).append(rptName).append(viewName.length())
			.append(viewName).toString();
	}

	public void writeUniverse(DataOutput out, JetUUniverse universe) throws IOException, WriteFailureException
	{
		writeTree(out, universe);
	}

	public JetUUniverse loadUniverse(DataInput in) throws IOException, ReadFailureException
	{
		return (JetUUniverse) readTree(in);
	}

	public void writeReportSet(DataOutput out, JetRptReportSet set) throws IOException, WriteFailureException
	{
		writeTree(out, set);
	}

	public JetRptReportSet loadReportSet(DataInput in) throws IOException, ReadFailureException
	{
		return (JetRptReportSet) readTree(in);
	}

	/**
	 * The objects of a report panel: a count, then each tree as a JetC block.
	 */
	public Vector loadSelfContainPanelToReportSet(DataInput in) throws IOException, ReadFailureException
	{
		// A zero count gives an empty vector.
		int count = in.readInt();
		if (count < 0)
			throw new IOException("Invalid object count: " + count);
		Vector v = new Vector();
		for (int i = 0; i < count; i++)
			v.addElement(readTree(in));
		return v;
	}

	private void writeTree(DataOutput out, JetObject object) throws IOException, WriteFailureException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new JetCWriter().write(object, bytes, null);
		writeBlock(out, bytes.toByteArray());
	}

	private JetObject readTree(DataInput in) throws IOException, ReadFailureException
	{
		return new JetCReader().read(new ByteArrayInputStream(readBlock(in)));
	}

	private void writeBlock(DataOutput out, byte[] data) throws IOException
	{
		// Whether a block is unzipped is decided by the zip setting, not by the data, so the
		// reader must use the setting the writer had. The length written is that of the stored
		// bytes.
		if (zip)
			data = ZipToolkit.GZip(data);
		out.writeInt(data.length);
		out.write(data);
	}

	private byte[] readBlock(DataInput in) throws IOException
	{
		int length = in.readInt();
		if (length < 0)
			throw new IOException("Invalid block length: " + length);
		byte[] data = new byte[length];
		in.readFully(data);
		return zip ? ZipToolkit.UnGZip(data) : data;
	}

	public void writeResultSet(PJFDataOutput out, ResultSet rs) throws SQLException, DSException, IOException
	{
		// Unzipped, the result set goes straight to the stream with no length before it. Zipped,
		// it goes in a length-prefixed block, so the zip setting must match when loading.
		if (!zip) {
			ResultSetTool.writeResultSet(out, rs);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(bufferSize);
		DataOutputStream dos = new DataOutputStream(bytes);
		ResultSetTool.writeResultSet(dos, rs);
		dos.flush();
		writeBlock(out, bytes.toByteArray());
	}

	/**
	 * The result set at the current position of the file.
	 */
	public ResultSet loadResultSet(RandomInputable in, int version, String flag) throws IOException, DSException
	{
		if (!zip)
			return ResultSetTool.loadResultSet(in);
		// Reads the whole zipped block into memory before unzipping it.
		return ResultSetTool.loadResultSet(new DataInputStream(new ByteArrayInputStream(readBlock(in))));
	}

	/**
	 * The table of cached query results of a legacy file: at the part's position a count, then
	 * each report index with the position of its list of result files.
	 */
	public Hashtable readCQRsAddressTable(Hashtable addressTable, String part, RandomInputable in) throws IOException
	{
		Hashtable table = new Hashtable();
		Long pos = (Long) addressTable.get(part);
		// A file without this part gives an empty table rather than an error.
		if (pos == null)
			return table;
		in.seek(pos.longValue());
		int count = in.readInt();
		// The count is not checked; a negative one gives an empty table.
		for (int i = 0; i < count; i++)
			table.put(new Integer(in.readInt()), new Long(in.readLong()));
		return table;
	}

	/**
	 * Copies the cached query results of that report out of a legacy file into working files:
	 * a count, then each file as its bytes with their length.
	 */
	public String[] loadCQRFiles(Hashtable offsetTable, RandomInputable in, String dataSetId) throws IOException
	{
		Long pos = (Long) offsetTable.get(dataSetId);
		if (pos == null)
			throw new IOException("No result of " + dataSetId);
		in.seek(pos.longValue());
		int count = in.readInt();
		if (count < 0)
			throw new IOException("Invalid file count: " + count);
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			File file = getTempFile("cqr");
			// Each result becomes its own working file, in the order stored.
			OutputStream os = new FileOutputStream(file);
			try {
				long length = in.readLong();
				byte[] buf = new byte[bufferSize];
				while (length > 0) {
					// Reads in pieces of the buffer size, so a long file never needs one buffer
					// its size. The cast stays in int range since n is at most buf.length.
					int n = (int) Math.min(buf.length, length);
					in.readFully(buf, 0, n);
					os.write(buf, 0, n);
					length -= n;
				}
			}
			finally {
				os.close();
			}
			// Working files are removed when the JVM exits, so the returned paths are valid only
			// until then.
			file.deleteOnExit();
			names[i] = file.getPath();
		}
		return names;
	}

	/**
	 * The path of a new working file beside the RSD file.
	 */
	public String getTempFilePath() throws IOException
	{
		return getTempFile("rsd").getPath();
	}

	public File getTempFile(String prefix) throws IOException
	{
		File file = new TempFile(workPath, prefix, "tmp").createTempFile();
		// Falls back to the JDK's temp file when TempFile gives none; both lie in the work folder.
		if (file == null)
			file = File.createTempFile(prefix, ".tmp", new File(workPath));
		return file;
	}

	public void copyFile(String src, String dst) throws IOException
	{
		InputStream is = new FileInputStream(src);
		try {
			OutputStream os = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[bufferSize];
				int n;
				// read gives -1 at the end of the file, which ends the loop.
				while ((n = is.read(buf)) > 0)
					os.write(buf, 0, n);
			}
			finally {
				os.close();
			}
		}
		finally {
			is.close();
		}
	}

	/**
	 * A count, then each name and text.
	 */
	public void saveMapInfoForString(DataOutput out, Hashtable map) throws IOException
	{
		RSTWriteTool.writeStringMap(map, out);
	}

	/**
	 * A count, then each name and number.
	 */
	public void saveMapInfoForInteger(DataOutput out, Hashtable map) throws IOException
	{
		out.writeInt(map.size());
		for (Enumeration e = map.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			out.writeUTF(key.toString());
			// Every value must be an Integer; any other kind throws ClassCastException.
			out.writeInt(((Integer) map.get(key)).intValue());
		}
	}

	/**
	 * The report index entries, as RSDIndexInfo writes them.
	 */
	public void saveIdxInfoForVrctor(DataOutputStream out, Vector infos) throws VersionException
	{
		RSDObject object = new RSDIndexInfo();
		object.setSrc(infos);
		object.save(out);
	}

	/**
	 * A value of the plain kinds the parts hold (text, numbers, flags, arrays, lists, maps) with
	 * a tag of its kind; any other value is written as its text.
	 */
	public static void writeValue(DataOutput out, Object v) throws IOException
	{
		if (v == null) {
			out.writeByte(T_NULL);
		}
		else if (v instanceof String) {
			out.writeByte(T_STRING);
			out.writeUTF((String) v);
		}
		else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
			// Short and Byte are widened and come back as Integer.
			out.writeByte(T_INT);
			out.writeInt(((Number) v).intValue());
		}
		else if (v instanceof Long) {
			out.writeByte(T_LONG);
			out.writeLong(((Long) v).longValue());
		}
		else if (v instanceof Boolean) {
			out.writeByte(T_BOOLEAN);
			out.writeBoolean(((Boolean) v).booleanValue());
		}
		else if (v instanceof Double || v instanceof Float) {
			// Float is widened and comes back as Double.
			out.writeByte(T_DOUBLE);
			out.writeDouble(((Number) v).doubleValue());
		}
		else if (v instanceof Object[]) {
			Object[] a = (Object[]) v;
			out.writeByte(T_ARRAY);
			// The array kind lets readValue rebuild String[][] and String[] as those types, not as
			// Object[]. A String[][] writes each inner array as a nested value.
			out.writeByte(a instanceof String[][] ? 2 : a instanceof String[] ? 1 : 0);
			out.writeInt(a.length);
			for (int i = 0; i < a.length; i++)
				writeValue(out, a[i]);
		}
		else if (v instanceof Vector) {
			Vector l = (Vector) v;
			out.writeByte(T_VECTOR);
			out.writeInt(l.size());
			for (int i = 0; i < l.size(); i++)
				writeValue(out, l.elementAt(i));
		}
		else if (v instanceof Map) {
			Map m = (Map) v;
			out.writeByte(T_MAP);
			out.writeInt(m.size());
			for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				writeValue(out, e.getKey());
				writeValue(out, e.getValue());
			}
		}
		else {
			// Any other value comes back as a String, not as its own type.
			out.writeByte(T_TEXT);
			out.writeUTF(v.toString());
		}
	}

	public static Object readValue(DataInput in) throws IOException
	{
		byte tag = in.readByte();
		switch (tag) {
		case T_NULL:
			return null;
		case T_STRING:
		// Text of other kinds reads back as a plain String.
		case T_TEXT:
			return in.readUTF();
		case T_INT:
			return new Integer(in.readInt());
		case T_LONG:
			return new Long(in.readLong());
		case T_BOOLEAN:
			return Boolean.valueOf(in.readBoolean());
		case T_DOUBLE:
			return new Double(in.readDouble());
		case T_ARRAY: {
			byte kind = in.readByte();
			int n = checkCount(in.readInt());
			// Under kind 2, each element must read back as a String[] or null, or the store into
			// the array fails.
			Object[] a = kind == 2 ? new String[n][] : kind == 1 ? new String[n] : new Object[n];
			for (int i = 0; i < n; i++)
				a[i] = readValue(in);
			return a;
		}
		case T_VECTOR: {
			int n = checkCount(in.readInt());
			Vector v = new Vector();
			for (int i = 0; i < n; i++)
				v.addElement(readValue(in));
			return v;
		}
		case T_MAP: {
			int n = checkCount(in.readInt());
			Hashtable m = new Hashtable();
			for (int i = 0; i < n; i++) {
				Object key = readValue(in);
				Object value = readValue(in);
				// Hashtable takes no null keys or values, so such entries are dropped and the map
				// may come back smaller than written.
				if (key != null && value != null)
					m.put(key, value);
			}
			return m;
		}
		default:
			throw new IOException("Invalid value tag: " + tag);
		}
	}

	/**
	 * The count read from a stream, refused when negative (a damaged stream).
	 */
	static int checkCount(int n) throws IOException
	{
		if (n < 0)
			throw new IOException("Invalid count: " + n);
		return n;
	}
}
