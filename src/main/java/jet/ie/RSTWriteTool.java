package jet.ie;

import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferCursor;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.DataStream;
import jet.datastream.TOCNode;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;

/**
 * Writes the parts of a result file (RST) in the layout RSTLoadControler reads.
 */
public class RSTWriteTool {

	public RSTWriteTool() {
	}

	/**
	 * The report infos: their count, then for each report the number of its infos, its id, and
	 * each info as a count of strings followed by the strings.
	 */
	public static void writeMapInfo(Map infos, DataOutput out) throws IOException {
		// For each report, the count of its infos comes before its id, and the reader must read
		// them in that order.
		out.writeInt(infos.size());
		for (Iterator it = infos.keySet().iterator(); it.hasNext();) {
			String rid = (String) it.next();
			Vector v = (Vector) infos.get(rid);
			// A report with no vector is written with zero infos.
			int n = v == null ? 0 : v.size();
			out.writeInt(n);
			out.writeUTF(rid);
			for (int i = 0; i < n; i++) {
				String[] strs = (String[]) v.elementAt(i);
				out.writeInt(strs.length);
				for (int k = 0; k < strs.length; k++)
					out.writeUTF(strs[k]);
			}
		}
	}

	/**
	 * The NLS managers, keyed by the report's cursor: the length and bytes of the managers as
	 * JFieldValueNLSManager writes them, then the keys in the same order.
	 */
	public static void writeNLSManagers(DataOutput out, Hashtable nlsManagers) throws IOException {
		Vector names = new Vector();
		JFieldValueNLSManager[] managers = new JFieldValueNLSManager[nlsManagers.size()];
		int i = 0;
		// Keys and managers are taken in the same pass, so the key order written last matches the
		// managers' order.
		for (Enumeration e = nlsManagers.keys(); e.hasMoreElements(); i++) {
			Object key = e.nextElement();
			names.addElement(key);
			managers[i] = (JFieldValueNLSManager) nlsManagers.get(key);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JFieldValueNLSManager.writeFieldValueNLSManager(managers, bytes);
		out.writeInt(bytes.size());
		out.write(bytes.toByteArray());
		out.writeInt(names.size());
		for (int k = 0; k < names.size(); k++)
			out.writeUTF((String) names.elementAt(k));
	}

	/**
	 * The header of a report's block: the time stamps, the precision and encodings, the
	 * language of the report (two letters) and its table of contents.
	 */
	public static RSTBlockHeader creatHeader(JCommunicator communicator) {
		RSTBlockHeader header = new RSTBlockHeader();
		header.isHighPrecision = communicator.isHighPrecision();
		header.fromEncoding = communicator.getFromEncoding();
		header.toEncoding = communicator.getToEncoding();
		Locale locale = communicator.getLocale();
		String lang = locale == null ? "" : locale.getLanguage();
		// Bytes past the array's size are cut off; shorter codes are padded with spaces. With no
		// locale, the field is all spaces.
		byte[] b = lang.getBytes();
		for (int i = 0; i < header.language.length; i++)
			header.language[i] = i < b.length ? b[i] : (byte) ' ';
		// Without a table of contents from the communicator, the header keeps the one it was
		// created with.
		if (communicator.getDSTOC() != null)
			header.toc = communicator.getDSTOC();
		header.rootLabel = "";
		return header;
	}

	public static void writeBlockHeader(RSTBlockHeader header, PJFDataOutput out) throws IOException {
		// The fields are written in the order readBlockHeader reads them.
		out.write(header.tag);
		out.writeInt(header.version);
		out.writeLong(header.magic);
		out.writeInt(header.blockId);
		out.writeLong(header.createTime);
		out.writeLong(header.saveTime);
		out.writeBoolean(header.compressed);
		out.writeBoolean(header.transparent);
		out.writeInt(header.background);
		out.writeInt(header.excelBufSize);
		out.writeInt(header.rowsPerSheet);
		// writeUTF takes no null, so null texts are written as "" and read back as "", not null.
		out.writeUTF(text(header.colWidthList));
		out.writeBoolean(header.bPreDefineCo);
		out.writeUTF(text(header.rootLabel));
		out.writeUTF(text(header.embFonts));
		out.writeBoolean(header.isHighPrecision);
		out.writeInt(header.fromEncoding);
		out.writeInt(header.toEncoding);
		out.write(header.language);
		out.write(header.pad1);
		out.write(header.uuid);
		out.write(header.reserved);
		writeStringMap(header.reportNamesMap, out);
		writeStringMap(header.imagesMap, out);
		writeStringMap(header.nlsMap, out);
		writeStringMap(header.changeByFmlMap, out);
		writeTOCNode(header.toc == null ? null : header.toc.getTOCNode(), out);
	}

	/**
	 * A count, then each name and text.
	 */
	static void writeStringMap(Hashtable map, DataOutput out) throws IOException {
		// A null map is written as an empty one.
		out.writeInt(map == null ? 0 : map.size());
		if (map == null)
			return;
		for (Enumeration e = map.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			out.writeUTF(key.toString());
			out.writeUTF(String.valueOf(map.get(key)));
		}
	}

	/**
	 * A node as a present flag, its text, page, place, anchor, type and its nodes.
	 */
	static void writeTOCNode(TOCNode node, DataOutput out) throws IOException {
		// The present flag lets a null child come back as null.
		out.writeBoolean(node != null);
		if (node == null)
			return;
		out.writeUTF(text(node.getNodeDisplayValue()));
		out.writeInt(node.getPage());
		out.writeInt(node.getX());
		out.writeInt(node.getY());
		out.writeBoolean(node.getAnchor() != null);
		if (node.getAnchor() != null)
			out.writeUTF(node.getAnchor());
		out.writeInt(node.getObjType());
		out.writeInt(node.getNodeCount());
		for (int i = 0; i < node.getNodeCount(); i++)
			writeTOCNode(node.getNode(i), out);
	}

	public static ParallelInfo creatParallelInfo(JCommunicator communicator) {
		ParallelInfo info = new ParallelInfo();
		info.setParaSize(communicator.getParallelBufSize());
		int[] len = communicator.getParallelLength();
		int[] pos = communicator.getParallelPos();
		for (int i = 0; i < info.size; i++) {
			// Missing or short arrays are filled with zeros up to the size.
			info.paraLen[i] = len != null && i < len.length ? len[i] : 0;
			info.paraPos[i] = pos != null && i < pos.length ? pos[i] : 0;
		}
		Hashtable names = communicator.getSubNameIndex();
		if (names != null)
			info.nameIndex = (Hashtable) names.clone();
		return info;
	}

	/**
	 * The size, each length and position, then the sub report names with their indexes.
	 */
	public static void writeParallelInfo(ParallelInfo info, PJFDataOutput out) throws IOException {
		out.writeInt(info.size);
		for (int i = 0; i < info.size; i++) {
			out.writeInt(info.paraLen[i]);
			out.writeInt(info.paraPos[i]);
		}
		out.writeInt(info.nameIndex.size());
		for (Enumeration e = info.nameIndex.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			out.writeUTF(key.toString());
			// Every index must be an Integer.
			out.writeInt(((Integer) info.nameIndex.get(key)).intValue());
		}
	}

	/**
	 * The page size and margins of the first page in the report's resolution, and the count of
	 * pages.
	 */
	public static PageDecl createPageDecl(JCommunicator communicator) {
		PageDecl decl = new PageDecl();
		PageFormat pf = communicator.getPageFormat(0);
		// PageFormat measures in points (1/72 inch). At a resolution of 96, a 612-point width
		// becomes 816.
		double scale = communicator.getResolution() / 72.0;
		if (pf != null) {
			decl.width = (int) Math.round(pf.getWidth() * scale);
			decl.height = (int) Math.round(pf.getHeight() * scale);
			decl.pageOrient = pf.getOrientation();
			decl.leftmargin = (int) Math.round(pf.getImageableX() * scale);
			decl.topmargin = (int) Math.round(pf.getImageableY() * scale);
			// The right margin is what lies past the printable area: 612 − 72 − 468 = 72 points,
			// or 96 at a resolution of 96.
			decl.rightmargin = (int) Math.round((pf.getWidth() - pf.getImageableX() - pf.getImageableWidth()) * scale);
			decl.bottommargin = (int) Math.round((pf.getHeight() - pf.getImageableY() - pf.getImageableHeight()) * scale);
		}
		decl.pageCount = communicator.getPageNum();
		return decl;
	}

	/**
	 * As PageDeclReader reads it (the current layout: int margins).
	 */
	public static void writePageDecl(PageDecl decl, PJFDataOutput out) throws IOException {
		out.writeInt(decl.width);
		out.writeInt(decl.height);
		out.writeInt(decl.pageOrient);
		out.writeInt(decl.leftmargin);
		out.writeInt(decl.rightmargin);
		out.writeInt(decl.topmargin);
		out.writeInt(decl.bottommargin);
		out.writeInt(decl.pageCount);
	}

	/**
	 * The templates of a report: their count, then each key, object type, whether it links, and
	 * its properties as DSTemplate.readProperties reads them (names written out). The font faces
	 * the templates use are added to fonts.
	 */
	public static void writeTemplate(Hashtable templates, PJFDataOutput out, Vector fonts) throws IOException {
		out.writeInt(templates == null ? 0 : templates.size());
		if (templates == null)
			return;
		for (Enumeration e = templates.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			DSTemplatible t = (DSTemplatible) templates.get(key);
			// Keys must be Numbers and are narrowed to short, so keys over 32767 wrap around.
			out.writeShort(((Number) key).shortValue());
			out.writeInt(t.getObjectType());
			out.writeBoolean(t.isLinkable());
			Hashtable props = t.getProperties();
			if (props == null)
				props = new Hashtable();
			// The count covers every property, including those written only as a 0 tag, so the
			// reader must count a 0 tag as an entry with nothing after it.
			out.writeShort(props.size());
			for (Enumeration pe = props.keys(); pe.hasMoreElements();) {
				String name = pe.nextElement().toString();
				Object o = props.get(name);
				if (!(o instanceof Propertiable)) {
					// A non-Propertiable value still takes its place in the count, as a 0 tag.
					out.writeShort(0);
					continue;
				}
				Propertiable p = (Propertiable) o;
				writeProperty(name, p, out);
				// Each font face is collected once, however many templates use it.
				if ("FontFace".equals(name) && p.getObject() instanceof String && !fonts.contains(p.getObject()))
					fonts.addElement(p.getObject());
			}
		}
	}

	private static void writeProperty(String name, Propertiable p, DataOutput out) throws IOException {
		Object value = p.getObject();
		int tag = p.getPropType();
		if (tag == 7)
			tag = 6;
		else if (tag == 2 || tag == 0)
			tag = value == null || value instanceof Serializable ? 14 : 0;
		else if (tag == 10 || tag == 12 || tag > 14 || tag == 13 && value != null && !(value instanceof String))
			tag = 0; // object references and image lists: DSTemplate.readProperties reads no value for them
		out.writeShort(tag);
		if (tag == 0)
			return;
		out.writeUTF(name);
		boolean byOther = p.isChangeByOther();
		out.writeBoolean(byOther);
		// The null flag is set only for values that are not changed by another property; those
		// always carry their serialized value, even a null one.
		out.writeBoolean(value == null && !byOther);
		if (byOther) {
			out.writeUTF(p.saveFullChangeBy());
			// Values changed by another property are serialized without the name mark.
			byte[] b = serialize(value, false);
			out.writeInt(b.length);
			out.write(b);
			return;
		}
		if (value == null)
			return;
		switch (tag) {
		case 1:
			// Anything but Boolean.TRUE is written as false.
			out.writeBoolean(Boolean.TRUE.equals(value));
			break;
		case 3:
		case 4:
		case 5:
			// Values that are not Numbers are written as 0.
			out.writeInt(value instanceof Number ? ((Number) value).intValue() : 0);
			break;
		case 6:
			out.writeUTF(value.toString());
			break;
		case 9: {
			Vector v = value instanceof Vector ? (Vector) value : new Vector();
			out.writeInt(v.size());
			for (int i = 0; i < v.size(); i++)
				out.writeUTF(String.valueOf(v.elementAt(i)));
			break;
		}
		case 11:
			out.writeDouble(value instanceof Number ? ((Number) value).doubleValue() : 0);
			break;
		case 13: {
			// The text is encoded in the platform's default charset.
			byte[] b = ((String) value).getBytes();
			out.writeInt(b.length);
			out.write(b);
			break;
		}
		default: {
			byte[] b = serialize(value, true);
			out.writeInt(b.length);
			out.write(b);
		}
		}
	}

	/**
	 * The value as DSTemplate reads serialized values: (the name mark,) a null flag, the object.
	 */
	private static byte[] serialize(Object value, boolean withMark) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		// The mark is an empty UTF string.
		if (withMark)
			oos.writeUTF("");
		// A value that is not Serializable is written as null and read back as null.
		boolean isNull = !(value instanceof Serializable);
		oos.writeBoolean(isNull);
		if (!isNull)
			oos.writeObject(value);
		oos.close();
		return bytes.toByteArray();
	}

	/**
	 * The declaration of the records of a cursor.
	 */
	public RecordDeclWriter createRecordDecl(JDbBufferCursor cursor) {
		return new RecordDeclWriter(cursor);
	}

	public static void writeRecordDecl(RecordDeclWriter decl, PJFDataOutput out) throws IOException {
		decl.write(out);
	}

	/**
	 * Numbers the templates of the results of every page in the template table of the report
	 * (sub index) whose stream reads them back: the children of a subreport read from its sub
	 * index, those of a section with a branch from the branch's. A result that already stands
	 * under its index keeps it.
	 */
	public static void indexTemplates(JCommunicator communicator) throws JRStopEngineException {
		Hashtable known = new Hashtable();
		for (int p = 1; p <= communicator.getPageNum(); p++)
			indexTemplates(communicator, communicator.getPage(p), 0, known);
	}

	private static void indexTemplates(JCommunicator communicator, JRObjectResult r, int sub, Hashtable known) {
		DSTemplatible t = r.getTemplate();
		Hashtable table = communicator.getTemplates(sub);
		// The lookup is by identity, so a result whose index already holds its own template keeps
		// that index.
		if (t != null && table.get(new Short(r.getTemplateIndex())) != t) {
			// The reverse map of each sub table is built only once and then kept in step with it.
			// It is keyed by identity, so equal but separate templates get separate keys.
			IdentityHashMap keys = (IdentityHashMap) known.get(new Integer(sub));
			if (keys == null) {
				keys = new IdentityHashMap();
				for (Enumeration e = table.keys(); e.hasMoreElements();) {
					Object k = e.nextElement();
					keys.put(table.get(k), k);
				}
				known.put(new Integer(sub), keys);
			}
			Short key = (Short) keys.get(t);
			if (key == null) {
				// New keys start at the table's size and move past the keys already taken: with
				// keys 0, 1 and 3, key 3 is taken, so the new key is 4.
				short k = (short) table.size();
				while (table.containsKey(new Short(k)))
					k++;
				key = new Short(k);
				table.put(key, t);
				keys.put(t, key);
			}
			r.setTemplateIndex(key.shortValue());
		}
		int childSub = sub;
		if (r instanceof DSSubReport && ((DSSubReport) r).getSubIdx() > 0)
			childSub = ((DSSubReport) r).getSubIdx();
		else if (r instanceof DSSection && t != null && t.getPropertyByName("BranchIdx") != null) {
			// The branch is an offset from the current sub; -1 keeps the current one. The property
			// must hold an Integer.
			int branch = ((Integer) t.getPropertyByName("BranchIdx").getNormalObject()).intValue();
			if (branch > -1)
				childSub = sub + branch;
		}
		Vector ch = r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
			indexTemplates(communicator, (JRObjectResult) ch.elementAt(i), childSub, known);
	}

	/**
	 * The pages of the report, each as DSPage writes it (gzipped when zip); gives where each
	 * starts.
	 */
	public static long[] writePageset(DataStream ds, PJFDataOutput out, JCommunicator communicator, boolean zip)
			throws IOException, JRStopEngineException {
		return ds.saveTo(out, communicator, zip);
	}

	/**
	 * The records of a cursor, as RSTReadTool.readDbBuffer reads them: the constant columns'
	 * values (one record of the layout of VersionRecord, with its length), then an index of an
	 * offset and a stored length per record, then the records, each its length and bytes
	 * (gzipped into the stored length when zip).
	 */
	public static void writeRecordset(JDbBufferCursor cursor, PJFDataOutput out, boolean zip) throws DSException, IOException {
		DbColDesc[] descs = cursor.getRecordModel().getColDescs();
		DbColDesc[] copies = new DbColDesc[descs.length];
		for (int i = 0; i < descs.length; i++)
			copies[i] = (DbColDesc) descs[i].clone();
		RecordDataTool data = new RecordDataTool(new RecordModelInfo(copies));
		int count = cursor.size();
		// An empty cursor writes a constants record of nulls and an empty index.
		JRecord record = count > 0 ? cursor.createRecord() : null;
		// the constants: their values are the same in every record, so the first gives them
		if (record != null) {
			cursor.beforeFirst();
			nextRecord(cursor, record);
		}
		data.reset();
		for (int i = 0; i < descs.length; i++)
			putValue(data, descs[i], descs[i].isConstant() && record != null ? record.getCell(i) : null);
		out.writeInt(data.getRecordSize());
		out.write(data.getRecordData(), 0, data.getRecordSize());

		// Each index entry (a long and an int, 12 bytes; 3 records take 36) is reserved now and
		// filled once the offsets are known. This needs a stream that can seek back.
		long indexStart = out.getPosition();
		for (int i = 0; i < count; i++) {
			out.writeLong(0);
			out.writeInt(0);
		}
		long[] offsets = new long[count];
		int[] stored = new int[count];
		if (record != null)
			cursor.beforeFirst();
		for (int r = 0; r < count; r++) {
			nextRecord(cursor, record);
			data.reset();
			for (int i = 0; i < descs.length; i++)
				putValue(data, descs[i], descs[i].isConstant() ? null : record.getCell(i));
			int length = data.getRecordSize();
			offsets[r] = out.getPosition();
			// The length written is that of the unzipped record. The stored length, which stays 0
			// when not zipped, appears only in the index.
			out.writeInt(length);
			if (zip) {
				byte[] b = new byte[length];
				System.arraycopy(data.getRecordData(), 0, b, 0, length);
				b = ZipToolkit.GZip(b);
				stored[r] = b.length;
				out.write(b);
			}
			else
				out.write(data.getRecordData(), 0, length);
		}
		long end = out.getPosition();
		out.seek(indexStart);
		for (int r = 0; r < count; r++) {
			out.writeLong(offsets[r]);
			out.writeInt(stored[r]);
		}
		// Returns to the end, so what is written next follows the records.
		out.seek(end);
	}

	/**
	 * Moves to the next record and reads it into the record, with the values its groups give
	 * (group summaries). The records of a data engine cursor are set to the cursor's position (a
	 * record maps its position to its row; its nextRecord gives it the row id as position).
	 */
	private static void nextRecord(JDbBufferCursor cursor, JRecord record) throws DSException {
		// A cursor past its last record throws DSException 6003 instead of leaving the record
		// stale.
		if (!(cursor instanceof DbBufferCursor))
			cursor.nextRecord(record);
		else if (cursor.next())
			record.setPosition(cursor.getPosition());
		else
			throw new DSException(6003);
		// Group values are filled in only after the record stands at its position.
		record.refresh(false);
	}

	/**
	 * Puts the next column of the record: the value by its column's SQL type, or null.
	 */
	static void putValue(VersionRecord data, DbColDesc desc, DbValue v) throws DSException {
		int type = desc.getSqlType();
		// Array columns are always stored as null.
		if (v == null || v.isNull() || desc.isArray()) {
			data.putNull(type);
			return;
		}
		switch (type) {
		case Types.BIT:
			data.putBoolean(((DbBit) v).value);
			break;
		case Types.TINYINT:
			data.putByte((byte) ((DbTinyInt) v).value);
			break;
		case Types.SMALLINT:
			data.putShort(((DbSmallInt) v).value);
			break;
		case Types.INTEGER:
			data.putInt(((DbInteger) v).value);
			break;
		case Types.BIGINT:
			data.putLong(((DbBigInt) v).value);
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			data.putString(((DbChar) v).value);
			break;
		case Types.FLOAT:
		// FLOAT is stored as a 4-byte float, as PJFAux counts it.
		case Types.REAL:
			data.putFloat(((DbReal) v).value);
			break;
		case Types.DOUBLE:
			data.putDouble(((DbDouble) v).value);
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			data.putBigDecimal(((DbDecimal) v).value);
			break;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			data.putBytes(((DbBinary) v).value);
			break;
		case Types.DATE:
			data.putDate(((DbDateTime) v).value);
			break;
		case Types.TIME:
			data.putTime(((DbDateTime) v).value);
			break;
		case Types.TIMESTAMP:
			data.putTimeStamp(((DbDateTime) v).value);
			break;
		case Types.BLOB:
			data.putBlob(new MirevoBlobBaseBytes(((DbBinary) v).value));
			break;
		case Types.CLOB:
			data.putClob(new MirevoClobBaseString(((DbChar) v).value));
			break;
		default:
			// Types not listed are stored as null.
			data.putNull(type);
		}
	}

	/**
	 * The names of the fonts the report's templates use: a count, then each name. Their files
	 * are not carried (the block's font entry stays unset), so readers take the system's fonts.
	 */
	public void writeFonts(Vector fonts, PJFDataOutput out) throws IOException {
		out.writeInt(fonts.size());
		for (int i = 0; i < fonts.size(); i++)
			out.writeUTF(String.valueOf(fonts.elementAt(i)));
	}

	/** The text, "" for null. */
	static String text(String s) {
		return s == null ? "" : s;
	}
}
