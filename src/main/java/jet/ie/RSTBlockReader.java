/*
 * Opens one report block held in a random-access input and reads its structure up front in the
 * constructor: headers, address tables, the page declaration, page offsets, templates, record
 * declarations, group models, data buffer cursors, fonts and link targets. Pages, group data and
 * linked reports are then read on demand. Each read seeks the shared randomInput to an offset
 * taken from the address tables and then decodes through dataInput, which wraps that same input.
 * For this reason most readers synchronize on randomInput, so that each seek and its read stay
 * together. The per-group arrays are sized by groupCount, which is the sub-report count plus one,
 * and a group may share another group's templates or reader. Read failures are logged and rethrown
 * as VersionException.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.ie.io.PJFDataInput;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFInputStream;
import jet.util.RandomInputable;

public class RSTBlockReader {

    /**
     * Format version given by the caller; many branches compare it against fixed thresholds, and
     * several of those checks treat 0 like the newest layout.
     */
    private final int version;
    /**
     * When true, page bytes are gunzipped before decoding; the flag is also passed to
     * linked-report readers and to readDbBuffer.
     */
    private final boolean compressed;
    /**
     * Decoder over randomInput. The code seeks randomInput and then reads through this decoder, so
     * it relies on both sharing one position.
     */
    private PJFDataInput dataInput;
    private RandomInputable randomInput;
    private RSTBlockHeader[] headers;
    private RSTBlockAddressTable[] addressTables;
    private ParallelInfo parallelInfo;
    private PageDecl pageDecl;
    /**
     * Start offsets of pages. Page n, counted from 1, starts at pageOffsets[n-1] and ends at the
     * next entry, or at datasetEntry for the last page.
     */
    private long[] pageOffsets;
    private RecordDecl[] recordDecls;
    private GroupReader[] groupReaders;
    /**
     * One template table per group; several slots can hold the same Hashtable when a group refers
     * to another group's templates.
     */
    private Hashtable[] templates;
    /**
     * One cursor per group, filled in readStructure; an empty group gets a fake cursor rather than
     * null.
     */
    private JDbBufferCursor[] cursors;
    private final RSTReadTool readTool;
    private Locale locale;
    private TimeZone timeZone;
    private String encoding;
    private String mappingName;
    private String[] linkedTargets;
    /**
     * Stays 0 until setBlockStartPoint is called, and is only added in getLinkKey.
     */
    private long blockStart;
    private int groupCount;
    /**
     * Built only for versions below 262145. It receives each page as readDSPage decodes it.
     */
    private TOCConverter tocConverter;
    private static JRLogger logger;
    /**
     * Cached Class object, used only to name the logger in the static initializer.
     */
    static Class rstLoadControlerClass;

    /**
     * Reads the whole block structure before returning. An IOException from wrapping the input, or
     * any Exception from readStructure, becomes a VersionException, so a reader that was built has
     * its headers, tables and per-group arrays filled.
     */
    public RSTBlockReader(final RandomInputable randomInput, final int version, final boolean compressed, final String mappingName) throws VersionException {
        this.version = version;
        this.compressed = compressed;
        this.mappingName = mappingName;
        this.readTool = new RSTReadTool();
        this.randomInput = randomInput;
        try {
            this.dataInput = new PJFDataInput(new RAFInputStream(this.randomInput));
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407119, e);
            }
            throw new VersionException(407119, e);
        }
        // The version is set before readStructure so that every decode through dataInput follows
        // this format.
        this.dataInput.setVersion(version);
        // The locale is not set here; readHeaders fills it from the header's language bytes.
        this.timeZone = TimeZone.getDefault();
        this.encoding = "UTF-8";
        try {
            this.readStructure();
            // Older formats have no stored TOC, so one is rebuilt from group 0's leaf groups.
            // getGroupTool(0) reads that group's data on first use.
            if (this.version < 262145) {
                final DSLeafGroup[][] lgss = this.getGroupTool(0).groupModel.leafGroups;
                final String root = this.headers[0].rootLabel;
                this.tocConverter = new TOCConverter(lgss, root, this.encoding);
            }
        }
        catch (Exception e2) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407117, e2);
            }
            throw new VersionException(407117, e2);
        }
    }

    /**
     * Only affects the keys returned by getLinkKey.
     */
    public void setBlockStartPoint(final long blockStart) {
        this.blockStart = blockStart;
    }

    public int getVersionNumber() {
        return this.version;
    }

    /**
     * Index 0 is the main report and indices 1 to subReportCount are sub-reports.
     */
    public RSTBlockHeader getRSTBlockHeader(final int blockIndex) throws VersionException {
        if (this.headers == null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407109);
            }
            throw new VersionException(407109);
        }
        return this.headers[blockIndex];
    }

    public PageDecl getPageDecl() {
        return this.pageDecl;
    }

    public Hashtable getTemplates(final int groupId) {
        return this.templates[groupId];
    }

    public Locale getLocale() {
        return this.locale;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public TimeZone getTimezone() {
        return this.timeZone;
    }

    /**
     * Counts the main report plus its sub-reports; for example, subReportCount 2 gives 3.
     */
    public int getReportCount() {
        return this.addressTables[0].subReportCount + 1;
    }

    public int getLinkReortCount() {
        return this.addressTables[0].linkReportCount;
    }

    public long getLinkKey(final int i) {
        // The key is the ancestor offset shifted by blockStart, whereas getLinkReportsEntry
        // returns the raw offset.
        return this.addressTables[0].linkAncestorsEntry[i] + this.blockStart;
    }

    public long getLinkReportsEntry(final int i) {
        return this.addressTables[0].linkReportsEntry[i];
    }

    public String[] getLinkedTargets() {
        return this.linkedTargets;
    }

    public ParallelInfo getParallelInfo() {
        return this.parallelInfo;
    }

    public DSTOC getDSTOC() {
        // Older versions return the converted TOC, which holds only the pages passed to readDSPage
        // so far; newer versions return the TOC stored in the main header.
        if (this.version < 262145) {
            return this.tocConverter.getTOC();
        }
        return this.headers[0].toc;
    }

    public boolean isHighPrecision() {
        // These header fields exist only from version 262176. Older blocks report false here, and
        // -1 from the two encoding getters.
        if (this.version < 262176) {
            return false;
        }
        return this.headers[0].isHighPrecision;
    }

    public int getFromEncoding() {
        if (this.version < 262176) {
            return -1;
        }
        return this.headers[0].fromEncoding;
    }

    public int getToEncoding() {
        if (this.version < 262176) {
            return -1;
        }
        return this.headers[0].toEncoding;
    }

    public JDbBufferCursor getDBBuffer(final int groupId) {
        return this.cursors[groupId];
    }

    /**
     * Pages are numbered from 1. For example, with pageCount 3, page 2 spans pageOffsets[2] minus
     * pageOffsets[1], and page 3 spans datasetEntry minus pageOffsets[2].
     */
    public DSPage readDSPage(final DataStream ds, final int pageIndex) throws VersionException, JRStopEngineException {
        try {
            synchronized (this.randomInput) {
                int length = 0;
                long span = 0L;
                if (this.pageDecl.pageCount > pageIndex) {
                    span = this.pageOffsets[pageIndex] - this.pageOffsets[pageIndex - 1];
                }
                else {
                    span = this.addressTables[0].datasetEntry - this.pageOffsets[pageIndex - 1];
                }
                // A span that is negative or does not fit an int is rejected before the buffer is
                // allocated, so bad offsets surface as VersionException.
                if (span < 0L || span > Integer.MAX_VALUE) {
                    throw new IOException("Invalid page length: " + span);
                }
                length = (int)span;
                byte[] buffer = new byte[length];
                this.randomInput.seek(this.pageOffsets[pageIndex - 1]);
                this.randomInput.readFully(buffer);
                // The page is stored as one gzip unit, so the whole span is inflated before any
                // field is decoded.
                buffer = (this.compressed ? ZipToolkit.UnGZip(buffer) : buffer);
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                // A separate decoder over the page bytes, so decoding the page no longer touches
                // the shared stream position.
                final PJFDataInput input = new PJFDataInput(bais);
                input.setVersion(this.version);
                final DSPage page = new DSPage(ds, pageIndex);
                page.setLocale(this.locale);
                page.setTimeZone(this.timeZone);
                page.read(input);
                // Older versions also attach the page declaration and feed the page to
                // tocConverter, which keeps getDSTOC in step with the pages read.
                if (this.version < 262145) {
                    page.setPageDescription(this.pageDecl);
                    this.tocConverter.addPage(page);
                }
                return page;
            }
        }
        catch (IOException e2) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407112, e2);
            }
            throw new VersionException(407112, e2);
        }
    }

    /**
     * Builds a new reader positioned at the linked report's entry; every call constructs and fully
     * reads a fresh reader.
     */
    public PJFCommunicator getLinkCommunicator(final int linkIndex) throws VersionException {
        final long communicatorOffset = this.addressTables[0].linkReportsEntry[linkIndex];
        synchronized (this.randomInput) {
            try {
                // The nested constructor starts decoding at the current position, so this seek
                // decides where the linked report is read from.
                this.randomInput.seek(communicatorOffset);
                RSTBlockReader subQueriesReader = null;
                if (this.version < 262176) {
                    // Older versions wrap the input so that the linked block is read relative to
                    // its own start offset. Newer versions reuse the input directly, because their
                    // offsets need no block shift.
                    final BlockRAInput blockInput = new BlockRAInput(this.randomInput, communicatorOffset);
                    subQueriesReader = new RSTBlockReader(blockInput, this.version, this.compressed, this.mappingName);
                }
                else {
                    subQueriesReader = new RSTBlockReader(this.randomInput, this.version, this.compressed, this.mappingName);
                }
                final PJFCommunicator comm = new PJFCommunicator(subQueriesReader);
                if (this.version >= 262160) {
                    // From version 262160, the field NLS manager is loaded after the sub-reader is
                    // built, because loading it moves the shared position again.
                    comm.setFieldNLSManager(this.loadFieldNLSManager(linkIndex));
                }
                return comm;
            }
            catch (IOException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2407108, e);
                }
                throw new VersionException(407108, e);
            }
        }
    }

    /**
     * The entry holds a boolean presence flag, then an int byte count, then that many bytes of
     * serialized managers; only the first manager is returned.
     */
    private JFieldValueNLSManager loadFieldNLSManager(final int linkIndex) throws VersionException {
        JFieldValueNLSManager[] mgrs = null;
        final long commNLSManagerOffset = this.addressTables[0].linkCommNLSEntry[linkIndex];
        try {
            this.randomInput.seek(commNLSManagerOffset);
            final boolean hasFieldNLSManager = this.randomInput.readBoolean();
            if (!hasFieldNLSManager) {
                return null;
            }
            final int size = this.randomInput.readInt();
            // A negative size is rejected before allocation; both IOException and
            // ClassNotFoundException map to the same VersionException code.
            if (size < 0) {
                throw new IOException("Invalid size: " + size);
            }
            final byte[] bytes = new byte[size];
            this.randomInput.readFully(bytes);
            mgrs = JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(bytes));
            return mgrs[0];
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407107, e);
            }
            throw new VersionException(407107, e);
        }
        catch (ClassNotFoundException e2) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407107, e2);
            }
            throw new VersionException(407107, e2);
        }
    }

    /**
     * Always returns null.
     */
    public JFieldValueNLSManager readResourceManager() throws VersionException {
        return null;
    }

    public Hashtable getSubNameIndex() {
        return RSTReadTool.getSubNameIndex();
    }

    public void saveTo(final String filePath) throws VersionException {
        try {
            this.randomInput.saveTo(filePath);
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407116, e);
            }
            throw new VersionException(407116, e);
        }
    }

    /**
     * Adds this block's page count to the total that each linked report's communicator reports.
     * For example, 10 pages plus linked reports of 4 and 3 pages gives 17.
     */
    public int getPhysicalTotalPageNum() throws VersionException {
        int count = this.pageDecl.pageCount;
        final int lrc = this.getLinkReortCount();
        if (lrc == 0) {
            return count;
        }
        for (int i = 0; i < lrc; ++i) {
            final PJFCommunicator comm = this.getLinkCommunicator(i);
            final int cur = comm.getPhysicalTotalPageNum();
            count += cur;
        }
        return count;
    }

    /**
     * The order matters: the address tables come first because every later offset comes from them,
     * and cursors come after record declarations because readCursor needs them.
     */
    private void readStructure() throws VersionException, JRStopEngineException {
        try {
            this.groupCount = this.readHeaders();
            this.randomInput.seek(this.addressTables[0].declEntry);
            this.pageDecl = RSTReadTool.readPageDecl(this.dataInput);
            final int pageCount = this.pageDecl.pageCount;
            // A negative count is rejected before the offsets array is allocated; a count of 0
            // leaves it empty.
            if (pageCount < 0) {
                throw new IOException("Invalid page count: " + pageCount);
            }
            this.pageOffsets = new long[pageCount];
            this.randomInput.seek(this.addressTables[0].pagesetEntry);
            for (int i = 0; i < pageCount; ++i) {
                this.pageOffsets[i] = this.randomInput.readLong();
            }
            this.templates = new Hashtable[this.groupCount];
            for (int i = 0; i < this.groupCount; ++i) {
                // readTemplates may already have filled this slot while reading a template that an
                // earlier group refers to, so filled slots are skipped.
                if (this.templates[i] == null) {
                    this.readTemplates(i);
                }
            }
            this.recordDecls = new RecordDecl[this.groupCount];
            this.groupReaders = new GroupReader[this.groupCount];
            // group index -> index of the group whose reader it shares
            final Hashtable sameHash = new Hashtable();
            for (int j = 0; j < this.groupCount; ++j) {
                final long blockPtr = this.blockOffset(this.addressTables[0], j);
                final long dataEntry = this.addressTables[j].dataDeclEntry + blockPtr;
                this.randomInput.seek(dataEntry);
                // From version 262145, a leading boolean marks an empty group. Its recordDecls and
                // groupReaders slots stay null, and getGroupTool returns null for it.
                final boolean isNull = (this.version >= 262145) ? this.randomInput.readBoolean() : false;
                if (!isNull) {
                    final RecordDecl recordDecl = RSTReadTool.readRecordDecl(this.dataInput);
                    this.recordDecls[j] = recordDecl;
                    int referGroup = -1;
                    // The refer index exists from version 131095 or at version 0. A value of 0 or
                    // more means the group reuses that group's reader, so no model is read for it.
                    if ((this.version >= 131095) || this.version == 0) {
                        referGroup = this.randomInput.readInt();
                    }
                    if (referGroup > -1) {
                        sameHash.put(new Integer(j), new Integer(referGroup));
                    }
                    else {
                        final GroupReader groupReader = new GroupReader();
                        groupReader.readModel(this.dataInput);
                        this.groupReaders[j] = groupReader;
                    }
                }
                // Copies each referenced group's reader into the referring slot, so both indices
                // hold the same GroupReader instance.
                final Enumeration keys = sameHash.keys();
                while (keys.hasMoreElements()) {
                    final Object key = keys.nextElement();
                    int gid = (int)key;
                    final int refGid = (int)sameHash.get(key);
                    this.groupReaders[gid] = this.groupReaders[refGid];
                }
            }
            this.cursors = new JDbBufferCursor[this.groupCount];
            for (int k = 0; k < this.groupCount; ++k) {
                this.cursors[k] = this.readCursor(k);
            }
            // Fonts and link targets come from the main address table only.
            this.readFonts(this.addressTables[0]);
            this.readLinkedTargets();
            if (this.version >= 262176) {
                this.readChangeByFMLImgList();
            }
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407118, e);
            }
            throw new VersionException(407118, e);
        }
    }

    /**
     * Reads the main header, the parallel info and the main address table from the current
     * position. It then seeks to each sub-report entry and reads that sub-report's header and
     * table, and returns the total block count.
     */
    private int readHeaders() throws VersionException, JRStopEngineException {
        try {
            final RSTBlockHeader header = RSTReadTool.readBlockHeader(this.dataInput);
            final String langStr = new String(header.language);
            this.locale = new Locale(langStr);
            this.parallelInfo = RSTReadTool.readParallelInfo(this.dataInput);
            final RSTBlockAddressTableReader at = new RSTBlockAddressTableReader();
            at.read(this.dataInput);
            // For example, with subReportCount 2, slots 0 to 2 are filled, and sub-report i is
            // read at subReportsEntry[i-1].
            final int count = at.subReportCount + 1;
            this.headers = new RSTBlockHeader[count];
            this.headers[0] = header;
            this.addressTables = new RSTBlockAddressTable[count];
            this.addressTables[0] = at;
            if (count > 1) {
                for (int i = 1; i < count; ++i) {
                    final long blockPtr = this.blockOffset(at, i);
                    this.randomInput.seek(at.subReportsEntry[i - 1]);
                    final RSTBlockHeader sheader = RSTReadTool.readBlockHeader(this.dataInput);
                    this.headers[i] = sheader;
                    final RSTBlockAddressTableReader subTable = new RSTBlockAddressTableReader();
                    subTable.read(this.dataInput);
                    this.addressTables[i] = subTable;
                }
            }
            return count;
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407109, e);
            }
            throw new VersionException(407109, e);
        }
    }

    /**
     * Restores the position it had on entry, so a caller part-way through a read keeps its place.
     */
    public void readTemplates(final int groupId) throws VersionException {
        try {
            final long cursor = this.randomInput.getPosition();
            int referGroup = -1;
            synchronized (this.randomInput) {
                final long blockPtr = this.blockOffset(this.addressTables[0], groupId);
                this.randomInput.seek(blockPtr + this.addressTables[groupId].tmplEntry);
                final int ver = this.dataInput.getVersion();
                // The refer index exists from version 131081 or at version 0. A shared template is
                // read once, into the referenced slot, and then reused.
                if (ver >= 131081 || ver == 0) {
                    referGroup = this.dataInput.readInt();
                }
                if (referGroup > -1) {
                    if (this.templates[referGroup] == null) {
                        this.templates[referGroup] = RSTReadTool.readTemplate(this, this.dataInput);
                    }
                    this.templates[groupId] = this.templates[referGroup];
                }
                else {
                    this.templates[groupId] = RSTReadTool.readTemplate(this, this.dataInput);
                }
            }
            this.randomInput.seek(cursor);
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407114, e);
            }
            throw new VersionException(407114, e);
        }
    }

    /**
     * Reads a group's data lazily. The dataset entry gives an optional empty flag, a short, and
     * the data offset. At that offset, a refer index either borrows another group's reader or
     * starts this group's own data.
     */
    private GroupReader readGroup(final int groupId) throws VersionException {
        try {
            synchronized (this.randomInput) {
                final long blockPtr = this.blockOffset(this.addressTables[0], groupId);
                this.randomInput.seek(blockPtr + this.addressTables[groupId].datasetEntry);
                final boolean isNull = (this.version >= 262145) ? this.randomInput.readBoolean() : false;
                if (!isNull) {
                    final short idc = this.randomInput.readShort();
                    final long dataOffset = this.randomInput.readLong();
                    this.randomInput.seek(blockPtr + dataOffset);
                    int referGroup = -1;
                    if ((this.version >= 131095) || this.version == 0) {
                        referGroup = this.randomInput.readInt();
                    }
                    if (referGroup > -1) {
                        // The referenced group is read through getGroupTool, which loads its data
                        // if needed.
                        this.groupReaders[groupId] = this.getGroupTool(referGroup);
                    }
                    else {
                        long cursor = -1L;
                        // When the model has several parallel groups, the cursors of the following
                        // groups are handed over; for example, size 3 uses the cursors of groupId,
                        // groupId+1 and groupId+2.
                        final int comSize = this.groupReaders[groupId].parallelGroups.size();
                        if (comSize > 1) {
                            // The position is saved and restored around the buffer setup, so
                            // readData starts right after the refer index.
                            cursor = this.randomInput.getPosition();
                            final JDbBufferCursor[] comCursors = new JDbBufferCursor[comSize];
                            for (int l = 0; l < comSize; ++l) {
                                comCursors[l] = this.getDBBuffer(groupId + l);
                            }
                            this.groupReaders[groupId].setParallelBuffers(comCursors);
                        }
                        if (cursor != -1L) {
                            this.randomInput.seek(cursor);
                        }
                        this.groupReaders[groupId].readData(this.dataInput, this.cursors[groupId]);
                    }
                }
                return this.groupReaders[groupId];
            }
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407113, e);
            }
            throw new VersionException(407113, e);
        }
    }

    /**
     * At the dataset entry, the layout is: an optional empty flag, a short, a skipped long, the
     * data offset, then a count of pointers that are rebased by blockPtr. One extra end pointer is
     * appended, which is the table's first sub-report entry or blockPtr.
     */
    private JDbBufferCursor readCursor(final int groupId) throws VersionException {
        synchronized (this.randomInput) {
            try {
                final long blockPtr = this.blockOffset(this.addressTables[0], groupId);
                this.randomInput.seek(blockPtr + this.addressTables[groupId].datasetEntry);
                final boolean isNull = (this.version >= 262145) ? this.randomInput.readBoolean() : false;
                // An empty group gets a cursor over an empty fake record model, so callers still
                // receive a non-null cursor.
                if (isNull) {
                    final FakeRecordModel model = new FakeRecordModel();
                    return new FakeDbBufferCursor(model);
                }
                final short idc = this.randomInput.readShort();
                this.randomInput.readLong();
                final long dataOffset = this.randomInput.readLong();
                final short cc = this.randomInput.readShort();
                long[] ptrs = null;
                if (cc > 0) {
                    ptrs = new long[cc + 1];
                    for (int k = 0; k < cc; ++k) {
                        ptrs[k] = blockPtr + this.randomInput.readLong();
                    }
                    if (this.addressTables[groupId].subReportsEntry != null) {
                        ptrs[cc] = blockPtr + this.addressTables[groupId].subReportsEntry[0];
                    }
                    else {
                        ptrs[cc] = blockPtr;
                    }
                }
                DBBufferConstantValues racs = null;
                // Before version 262145, constant values follow the pointer list and are read
                // before the seek to the data.
                if (this.version < 262145) {
                    racs = RSTReadTool.readDBBufferConstantValues(this.dataInput, this.recordDecls[groupId]);
                }
                this.randomInput.seek(blockPtr + dataOffset);
                final JDbBufferCursor cursor = RSTReadTool.readDbBuffer(this.recordDecls[groupId], racs, ptrs, this.randomInput, this.dataInput.getVersion(), this.compressed);
                return cursor;
            }
            catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2407110, e);
                }
                throw new VersionException(407110, e);
            }
        }
    }

    // Before version 262176, entries of a sub-report are relative to the start of its block.
    private long blockOffset(final RSTBlockAddressTable at, final int i) {
        // For example, below version 262176, i = 2 returns subReportsEntry[1]; group 0, and every
        // group in newer versions, gets 0.
        long blockStart = 0L;
        if (this.version < 262176) {
            blockStart = ((i == 0) ? 0L : at.subReportsEntry[i - 1]);
        }
        return blockStart;
    }

    private void readFonts(final RSTBlockAddressTable at) throws VersionException {
        // An entry of -1 means the block stores no fonts.
        if (at.fontsEntry == -1L) {
            return;
        }
        long offset = at.fontsEntry;
        try {
            // fonts are stored as a chain; each entry holds the offset of the next one
            do {
                this.randomInput.seek(offset);
                // Each entry holds a UTF name and then the offset of the next entry, with the font
                // data starting right after them; the loop ends when that offset is -1.
                final String fontName = this.randomInput.readUTF();
                offset = this.randomInput.readLong();
                final long pos = this.randomInput.getPosition();
                int ver = this.dataInput.getVersion();
                // Versions below 131096, other than 0, load the font from the data position
                // through JMFont.
                if (ver < 131096 && ver != 0) {
                    final BlockRAInput blockInput = new BlockRAInput(this.randomInput, pos);
                    JMFont.loadFont(fontName, blockInput);
                }
                else {
                    try {
                        // Newer versions create a TrueType font, type 0, only when no font of that
                        // name is registered yet, so a name already present is not read again.
                        if (!FontSets.exists(fontName)) {
                            FontSets.putFont(fontName, Font.createFont(0, new FontInputStream(this.randomInput, (int)offset)));
                        }
                    }
                    catch (FontFormatException e2) {
                        if (RSTBlockReader.logger.isErrorEnabled()) {
                            RSTBlockReader.logger.error("", e2);
                        }
                        // A malformed font stops the whole read with the same code as an I/O
                        // failure.
                        throw new VersionException(407115, e2);
                    }
                }
                // Every font is also registered under its name without the first character.
                FontSets.addFont(fontName.substring(1), fontName);
            } while (offset != -1L);
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407115, e);
            }
            throw new VersionException(407115, e);
        }
    }

    /**
     * Ids at or past groupCount fall back to group 0. Empty groups yield null, and data is read
     * only on the first request, tracked by hasRead.
     */
    public GroupReader getGroupTool(final int groupId) throws VersionException {
        int groupId2 = groupId;
        if (groupId2 >= this.groupCount) {
            groupId2 = 0;
        }
        if (this.groupReaders[groupId2] == null) {
            return null;
        }
        if (!this.groupReaders[groupId2].hasRead()) {
            this.readGroup(groupId2);
        }
        return this.groupReaders[groupId2];
    }

    public void readLinkedTargets() throws VersionException {
        try {
            final int targetCount = this.addressTables[0].linkTargetCount;
            // A negative count is rejected; a count of 0 yields an empty array. The targets are
            // consecutive UTF strings at linkTargetsEntry.
            if (targetCount < 0) {
                throw new IOException("Invalid link target count: " + targetCount);
            }
            this.linkedTargets = new String[targetCount];
            final long targetEntry = this.addressTables[0].linkTargetsEntry;
            synchronized (this.randomInput) {
                this.randomInput.seek(targetEntry);
                for (int m = 0; m < this.linkedTargets.length; ++m) {
                    this.linkedTargets[m] = this.randomInput.readUTF();
                }
            }
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407111, e);
            }
            throw new VersionException(407111, e);
        }
    }

    public Hashtable getFldSummaryInfoTable() {
        // This getter and the next three return main-header maps only from version 262176, and
        // null for older blocks.
        if (this.version >= 262176) {
            return this.headers[0].reportNamesMap;
        }
        return null;
    }

    public Hashtable getChartSummaryInfoTable() {
        if (this.version >= 262176) {
            return this.headers[0].imagesMap;
        }
        return null;
    }

    public Hashtable getAntithesesTable() {
        if (this.version >= 262176) {
            return this.headers[0].nlsMap;
        }
        return null;
    }

    public Hashtable getParamsSting() {
        if (this.version >= 262176) {
            return this.headers[0].changeByFmlMap;
        }
        return null;
    }

    /**
     * readStructure calls this only for version 262176 and newer. It hands the decoder, positioned
     * at the entry, to ImageLoader together with mappingName.
     */
    public void readChangeByFMLImgList() throws VersionException {
        final long imgEntry = this.addressTables[0].changByFLMImgEntry;
        try {
            this.randomInput.seek(imgEntry);
            ImageLoader.loadChgByMapping(this.dataInput, this.mappingName);
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407318, e);
            }
            throw new VersionException(407318, e);
        }
    }

    /**
     * Close failures are logged and not rethrown.
     */
    public void close() {
        try {
            this.randomInput.close();
        }
        catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407125, e);
            }
        }
    }

    /**
     * A missing class becomes NoClassDefFoundError, so this never returns null.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // The logger is named after the jet.ie.RSTLoadControler class. If that class cannot be
        // loaded, initializing this class fails.
        RSTBlockReader.logger = JRLogger.getLogger(((RSTBlockReader.rstLoadControlerClass == null) ? (RSTBlockReader.rstLoadControlerClass = loadClass("jet.ie.RSTLoadControler")) : RSTBlockReader.rstLoadControlerClass).getName());
    }
}
