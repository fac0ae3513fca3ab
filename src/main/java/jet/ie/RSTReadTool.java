/*
 * Reads the parts of a report's block from a PJF stream, in the order RSTWriteTool writes them:
 * the header with its four string maps and table-of-contents tree, the parallel info, the page and
 * record declarations, the templates, then the constant values and a cursor over the records. Each
 * method reads from the stream's current position and leaves it just after its part, so callers
 * must call them in the written order. Counts read from the stream pass through
 * RSDTools.checkCount, so a negative count raises IOException instead of sizing a table. The only
 * shared state is subNameIndex, which each readParallelInfo call replaces.
 */
package jet.ie;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplate;
import jet.datastream.TOCNode;
import jet.ie.io.PJFDataInput;
import jet.util.RandomInputable;

/**
 * Reads the parts of a report's block in a result file (RST), as RSTWriteTool writes them.
 */
public class RSTReadTool {

	/**
	 * The sub report names with their indexes, of the parallel info read last.
	 */
	private static Hashtable subNameIndex = new Hashtable();

	public RSTReadTool() {
	}

	public static Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	public static RSTBlockHeader readBlockHeader(PJFDataInput in) throws IOException {
		RSTBlockHeader header = new RSTBlockHeader();
		// The tag's length comes from a new header's default tag, so exactly as many bytes are
		// read as writeBlockHeader wrote.
		byte[] tag = new byte[header.tag.length];
		in.readFully(tag);
		header.tag = tag;
		header.version = in.readInt();
		header.magic = in.readLong();
		header.blockId = in.readInt();
		header.createTime = in.readLong();
		header.saveTime = in.readLong();
		header.compressed = in.readBoolean();
		header.transparent = in.readBoolean();
		header.background = in.readInt();
		header.excelBufSize = in.readInt();
		header.rowsPerSheet = in.readInt();
		header.colWidthList = in.readUTF();
		header.bPreDefineCo = in.readBoolean();
		header.rootLabel = in.readUTF();
		header.embFonts = in.readUTF();
		header.isHighPrecision = in.readBoolean();
		header.fromEncoding = in.readInt();
		header.toEncoding = in.readInt();
		// These four fields are fixed-width arrays already allocated in the header; each is filled
		// in place, in the writer's order.
		in.readFully(header.language);
		in.readFully(header.pad1);
		in.readFully(header.uuid);
		in.readFully(header.reserved);
		header.reportNamesMap = readStringMap(in);
		header.imagesMap = readStringMap(in);
		header.nlsMap = readStringMap(in);
		header.changeByFmlMap = readStringMap(in);
		DSTOC toc = new DSTOC();
		// When the tree's present flag is false, readTOCNode gives null and the DSTOC holds no
		// root node.
		toc.setTOCNode(readTOCNode(in));
		header.toc = toc;
		return header;
	}

	static Hashtable readStringMap(PJFDataInput in) throws IOException {
		int count = RSDTools.checkCount(in.readInt());
		Hashtable map = new Hashtable();
		for (int i = 0; i < count; i++) {
			String key = in.readUTF();
			map.put(key, in.readUTF());
		}
		return map;
	}

	/**
	 * Recursive: each node is a present flag, its text, page, x, y, an optional anchor behind its
	 * own flag, its type, then its child count and children.
	 */
	static TOCNode readTOCNode(PJFDataInput in) throws IOException {
		if (!in.readBoolean())
			return null;
		TOCNode node = new TOCNode();
		node.setNodeDisplayValue(in.readUTF());
		node.setPage(in.readInt());
		// x is read into a local so it is taken before y, matching the writer's order.
		int x = in.readInt();
		node.setXY(x, in.readInt());
		if (in.readBoolean())
			node.setAnchor(in.readUTF());
		node.setObjType(in.readInt());
		int count = RSDTools.checkCount(in.readInt());
		// A child whose present flag is false is still added, as null.
		for (int i = 0; i < count; i++)
			node.add(readTOCNode(in));
		return node;
	}

	public static ParallelInfo readParallelInfo(PJFDataInput in) throws IOException {
		ParallelInfo info = new ParallelInfo();
		// The loop runs to the size setParaSize sets, reading a length then a position per entry.
		info.setParaSize(RSDTools.checkCount(in.readInt()));
		for (int i = 0; i < info.size; i++) {
			info.paraLen[i] = in.readInt();
			info.paraPos[i] = in.readInt();
		}
		int count = RSDTools.checkCount(in.readInt());
		for (int i = 0; i < count; i++) {
			String name = in.readUTF();
			info.nameIndex.put(name, new Integer(in.readInt()));
		}
		// Replaces the static table seen by every caller of getSubNameIndex, so it holds only the
		// names of the last info read.
		subNameIndex = info.nameIndex;
		return info;
	}

	public static PageDecl readPageDecl(PJFDataInput in) throws IOException {
		PageDeclReader decl = new PageDeclReader();
		decl.read(in);
		return decl;
	}

	public static RecordDecl readRecordDecl(PJFDataInput in) throws IOException {
		RecordDeclReader decl = new RecordDeclReader();
		decl.read(in);
		return decl;
	}

	/**
	 * The templates of a report by their keys (Short).
	 */
	public static Hashtable readTemplate(RSTBlockReader reader, PJFDataInput in) throws IOException {
		// Each template entry is a short key, an object type, a linkable flag, then properties
		// that DSTemplate reads itself.
		int count = RSDTools.checkCount(in.readInt());
		Hashtable templates = new Hashtable();
		for (int i = 0; i < count; i++) {
			short key = in.readShort();
			int type = in.readInt();
			boolean linkable = in.readBoolean();
			DSTemplate template = DSTemplate.makeTemplate(type, linkable);
			template.readProperties(in, null);
			templates.put(new Short(key), template);
		}
		return templates;
	}

	/**
	 * The values of the constant columns of a record set of files before 262145: one value for
	 * each column.
	 */
	public static DBBufferConstantValues readDBBufferConstantValues(PJFDataInput in, RecordDecl decl) throws IOException {
		DBBufferConstantValues values = new DBBufferConstantValues(decl.colDescs);
		for (int i = 0; i < decl.colDescs.length; i++) {
			if (decl.colDescs[i].isConstant())
				ReaderTools.readDbValue(values.values[i], in);
		}
		return values;
	}

	/**
	 * The cursor over a record set at the current position: the constants record, then the
	 * record index, which the cursor reads from; the records are read when asked for.
	 */
	public static JDbBufferCursor readDbBuffer(RecordDecl decl, DBBufferConstantValues constants, long[] ptrs,
			RandomInputable in, int version, boolean compressed) throws IOException, DSException {
		RecordModelInfo info = new RecordModelInfo(decl.colDescs);
		HashMap constantMap = new HashMap();
		// The constants record comes first, prefixed by the length writeRecordset wrote.
		int length = in.readInt();
		if (length < 0)
			throw new IOException("Invalid record length: " + length);
		RecordDataTool data = new RecordDataTool(info);
		data.setDataLength(length);
		// The buffer grows only when this record is longer than its default size.
		if (data.getRecordData().length < length)
			data.resetRecordSize(length);
		in.readFully(data.getRecordData(), 0, length);
		for (int i = 0; i < decl.colDescs.length; i++) {
			DbColDesc desc = decl.colDescs[i];
			if (!desc.isConstant())
				continue;
			DbValue v = DbValue.makeDbValue(desc);
			// Separately read constants take priority; otherwise the value is read from the
			// constants record by 1-based column, e.g. the third column (i = 2) at position 3.
			if (constants != null)
				v.set(constants.values[i]);
			else
				RSTRecord.readValue(data, desc.getSqlType(), v, i + 1);
			constantMap.put(desc, v);
		}
		// The stream now stands at the record index just after the constants record, which is
		// where the cursor starts reading.
		RSTDbBufferCursor cursor = new RSTDbBufferCursor(info, in, decl.recCount, constantMap, true);
		cursor.setVersionNum(version);
		return cursor;
	}
}
