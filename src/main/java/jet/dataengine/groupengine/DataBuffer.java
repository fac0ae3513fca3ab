/*
 * Groups records from either one source cursor or a multi-branch parallel buffer into a tree of
 * groups built from a group model. A constructor sets up formulas, cursors and record slots, or,
 * for a group query, defers that to start(). start() then creates the root group, assigns refresh
 * formulas to branches and runs either the single-source loop or the parallel loop on the calling
 * thread. Each loop skips discarded records, caps the count at maxRecords, applies an after-max
 * filter, runs formulas and adds records to the group; if nothing was added, one fake record is
 * inserted instead. Consumer threads wait on this object's monitor in getRoot, waitForCompletion
 * and getSpecFldCount, and the fetch side wakes them with notify calls. An optional shared CPU
 * token brackets setup and is re-checked every 50 added records.
 */
package jet.dataengine.groupengine;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JGroupListener;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataEmpty;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataRefImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.ParallelDbBuffer;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.log.JRLoggingUtil;
import jet.util.CPUToken;
import jet.util.IntKeyHashtable;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Implements Runnable so run() can serve as a thread body, tokenChecker so a CPUToken can query
 * and set tokenState, and JCancelListener so a cancel event can set the stop flag that both fetch
 * loops check.
 */
public class DataBuffer implements Runnable, tokenChecker, JCancelListener {
    public static final boolean bMultiThread = true;
    GroupImpl group;
    /**
     * Supplies by-record queue 0 (formulas run on each record in applyRecordFormulas), by-record
     * queue 1 (refresh formulas) and the constant formulas copied in start().
     */
    FormulaQueue formulaQueue = null;
    /**
     * Per-branch formula lists. Only slot 0 is ever filled, by init(), and applyBranchFormulas
     * maps branch index -1 to that slot.
     */
    Vector[] branchFormulas = null;
    /**
     * Per-branch refresh formula lists. In parallel mode start() makes one slot per branch record
     * model; otherwise there is a single slot holding queue 1.
     */
    Vector[] refreshVectors = null;
    boolean ready = true;
    JavaFormula javaFormula;
    /**
     * One record per buffer cursor: length 1 for a single source, one per branch for a parallel
     * buffer. start() writes constant formula values into currentRecords[0].
     */
    JRecord[] currentRecords, nextRecords, tempRecords;
    int[] bufferPositions;
    boolean singleBranch = true;
    GroupModel groupModel;
    /**
     * Parallel arrays filled by registerGroupables: recordIndexes[i] is the group index of a
     * groupable's leaf model, and siblingIndexes[i] is that field's branch index in a parallel
     * buffer, or just i otherwise.
     */
    int[] recordIndexes, siblingIndexes;
    /**
     * Set when the group cursor reports no records, when refreshGroups finds every branch empty,
     * or when a fetch loop added nothing; waitForCompletion may recompute it from the root group.
     */
    boolean noRecord = false;
    private Thread worker = null;
    /**
     * -1 means no cap; otherwise the number of records the fetch loops may count toward the cap.
     */
    private long maxRecords = -1;
    boolean tokenChecked = false;
    private boolean stopped = false;
    boolean singleThread;
    int modelId;
    long initTime, startTime;
    /**
     * Static, so one token is shared by every instance, and the latest setToken call on any
     * instance replaces it.
     */
    static CPUToken cpuToken;
    private boolean tokenFree = true;
    /**
     * -1 when idle and 1 while the fetch or setup is between checkToken calls; hasToken and inWait
     * read it, and setHasToken lets the token set it.
     */
    private int tokenState = -1;
    private long tokenTime = 0;
    private String logContext;
    private static DSLog log = DSLog.getDSLog(DataBuffer.class.getName());
    /**
     * groupData is the source the group cursor reads; dbBufferData is the buffer that init()
     * builds from it, with a kind that depends on debug, no-record and fast-pass settings.
     */
    JDbBufferData groupData, dbBufferData;
    /**
     * subCursor is a second cursor over groupData that backs the reference buffer when fast pass
     * is off, leaving groupCursor free for the fetch loop.
     */
    JDbBufferCursor dbBufferCursor, groupCursor, subCursor;
    static GroupEnd GROUP_END = new GroupEnd();
    JDbBufferCursor debugCursor;
    boolean dump, useDebugCursor;
    CubeInfo cubeInfo;
    boolean valueChange;
    JParallelDbBuffer parallelBuffer;
    ParallelRecordModel parallelRecordModel;
    boolean pending;
    private boolean leafPending = false;
    private JQueryListener queryListener = null;
    boolean gtReuse;
    boolean initialized = false;
    /**
     * Set true only in the catch blocks of start, run and runParallel, each time together with
     * fetchError. Volatile, so waiting threads see the value set by the fetch thread.
     */
    volatile boolean fetchEnded;
    private DSException fetchError;
    /**
     * Set by cancel() when the event source is a Throwable; getRoot throws it before any stop or
     * fetch error.
     */
    private DSException error;
    boolean fastPass;
    public static final int TR_IDX = 0;
    public static final int TFR_IDX = 1;
    private boolean needCountTotal = false;
    /**
     * Counted only when needCountTotal is set: filteredCount counts records that pass the discard
     * check, and finishedCount counts those that were also added to the group. Both are reset to 0
     * when only the fake record is used.
     */
    private int filteredCount = 0, finishedCount = 0;
    private JGroupListener[] groupListeners = null;
    /**
     * Set at the end of each fetch loop. getSpecFldCount polls it every 200 ms, since no notify
     * accompanies it.
     */
    private boolean fetchDone = false;
    /**
     * Indexed by branch. A null array lets every record through in run(); a null slot lets every
     * record of that branch through in runParallel().
     */
    private DetailTupleFilter[] afterMaxFilters = null;
    /**
     * Set only by the group-query constructor; start() then runs init(groupQuery, false) so setup
     * happens on the thread that fetches.
     */
    private JGroupQuery groupQuery = null;

    /**
     * Number of records added so far. When it is 1, multi-thread waiters are woken early, and when
     * it is still 0 at the end, a fake record is inserted.
     */
    int branchCount;
    Clocker clocker;
    /**
     * Position of the group cursor's current row in run(); it is used to load the matching source
     * record.
     */
    int position = 0;

    /**
     * Debug setup: run() reads the given debug cursor directly, and init(query, true) builds a
     * reference buffer over the group cursor with the option's paging limits.
     */
    public DataBuffer(JDbBufferCursor debugCursor, boolean dump, JGroupQuery query, JavaFormula javaFormula, JDbBufferData groupData) {
        this.fastPass = false;
        this.clocker = new Clocker();
        this.position = 0;
        this.javaFormula = javaFormula;
        this.groupData = groupData;
        this.debugCursor = debugCursor;
        this.dump = dump;
        this.useDebugCursor = true;
        this.cubeInfo = new CubeInfo();
        this.init(query, true);
    }

    /**
     * Leaves all other setup to start(). afterMaxFilters is built only when both metadata and an
     * after-max filter exist, and otherwise stays null, which run() treats as pass-all.
     */
    public DataBuffer(JGroupQuery groupQuery, JavaFormula javaFormula, JDbBufferData groupData, JRelationMetaData metaData) throws DSException {
        this.fastPass = false;
        this.clocker = new Clocker();
        this.position = 0;
        this.groupData = groupData;
        this.groupQuery = groupQuery;
        IExpression afterMaxRecordFilter = groupQuery.getAfterMaxRecordFilter();
        if (metaData == null || afterMaxRecordFilter == null) {
            return;
        }
        this.afterMaxFilters = new DetailTupleFilter[1];
        this.afterMaxFilters[0] = TupleFilterFactory.getFilter(afterMaxRecordFilter, metaData, groupQuery.getParameterValues());
    }

    /**
     * Parallel setup. A DSException is only logged, so a failure part-way leaves the remaining
     * fields at their defaults.
     */
    public DataBuffer(JParallelDbBuffer parallelBuffer, JHDSQuery query) {
        this.fastPass = false;
        this.clocker = new Clocker();
        this.position = 0;
        try {
            this.javaFormula = query.getJavaFormula();
            this.formulaQueue = query.getFormulaQueue();
            HDSQueryOption option = query.getOption();
            this.singleThread = option.isSingleThread();
            this.maxRecords = option.getMaxRecords();
            this.logContext = JRLoggingUtil.getNDC();
            if (log.isDebugEnabled()) {
                this.initTime = System.currentTimeMillis();
                log.debug("Trace info\nsingle-thread is " + this.singleThread);
            }

            this.parallelBuffer = parallelBuffer;
            this.groupModel = query.getGroupModel();
            this.modelId = this.groupModel.id;
            this.parallelRecordModel = this.parallelBuffer.getRecordModel();
            JDbBufferCursor[] $cursors = this.parallelBuffer.getBuffers();
            int len = $cursors.length;
            this.bufferPositions = new int[len];
            this.currentRecords = new JRecord[len];
            this.nextRecords = new JRecord[len];
            this.tempRecords = new JRecord[len];

            // Every buffer position starts at 0, and each branch gets its own current, next and
            // temp record from its own cursor.
            for (int i = 0; i < len; ++i) {
                this.bufferPositions[i] = 0;
                JDbBufferCursor cursor = $cursors[i];
                this.currentRecords[i] = cursor.createRecord();
                this.nextRecords[i] = cursor.createRecord();
                this.tempRecords[i] = cursor.createRecord();
            }

            // Groupables are registered before the model gets this buffer and refreshGroups(true)
            // prepares the models.
            this.registerGroupables(this.parallelRecordModel.getGroupables());
            this.groupModel.setDataBuffer(this);
            this.refreshGroups(true);
            this.needCountTotal = option.getNeedCountTotalRecord();
            this.groupListeners = option.getGroupListeners();
            this.afterMaxFilters = this.buildBranchFilters(query);
        } catch (DSException e) {
            log.error(4069, e);
        }

    }

    /**
     * Builds one filter per branch name. Descriptions are first placed by their own branch index,
     * so a branch without a description leaves a null slot in newDes, and reading that slot in the
     * second loop throws a NullPointerException. A branch whose description has no after-max
     * filter gets a null slot, which runParallel reads as pass-all.
     */
    private DetailTupleFilter[] buildBranchFilters(JHDSQuery query) throws DSException {
        HDSBranchDescription[] des = query.getBranchDescriptions();
        ParallelRecordModel recordModel = query.getRecordModel();
        Vector branches = recordModel.getBranchNames();
        DetailTupleFilter[] filters = new DetailTupleFilter[branches.size()];
        RecordModelInfo[] infos = recordModel.getSubRecordModels();
        HDSBranchDescription[] newDes = new HDSBranchDescription[branches.size()];

        for (int j = 0; j < des.length; ++j) {
            newDes[des[j].getBranchIndex()] = des[j];
        }

        for (int i = 0; i < filters.length; ++i) {
            if (newDes[i].getAfterMaxRecordFilter() == null) {
                filters[i] = null;
            } else {
                // The filter is built on a clone of the branch's record model info, with column
                // 0's name set to empty, and that clone is converted to relation metadata.
                RecordModelInfo mdInfo = (RecordModelInfo) infos[i].clone();
                mdInfo.getColDesc(0).setColName("");
                filters[i] = TupleFilterFactory.getFilter(newDes[i].getAfterMaxRecordFilter(), MetaDataTool.convert2RelationMetaData(mdInfo), query.getParameterValues());
            }
        }

        return filters;
    }

    /**
     * Reads the options, gathers special formulas, prepares columns and creates the group cursor.
     * It then picks the buffer: in debug mode, a reference buffer over groupCursor; with no
     * records, an empty buffer holding one template record; with fast pass, a plain buffer;
     * otherwise, a reference buffer over a separate subCursor. Errors are logged, and
     * refreshGroups(false) runs regardless.
     */
    private void init(JGroupQuery query, boolean isDebug) {
        try {
            this.javaFormula = query.getJavaFormula();
            GroupQueryOption option = query.getOption();
            this.valueChange = option.isValueChange();
            this.singleThread = option.isSingleThread();
            this.maxRecords = option.getMaxRecords();
            this.logContext = JRLoggingUtil.getNDC();
            if (log.isDebugEnabled()) {
                this.initTime = System.currentTimeMillis();
                log.debug("Trace info\nsingle-thread is " + this.singleThread);
            }

            this.formulaQueue = query.getFormulaQueue();
            SpecFormula[] specials = query.getSpecialGroupFormulas();
            int len;
            // Special group formulas go into the single slot branchFormulas[0], which is created
            // only when there is at least one.
            if (specials != null && specials.length > 0) {
                if (this.branchFormulas == null) {
                    this.branchFormulas = new Vector[1];
                    this.branchFormulas[0] = new Vector();
                }

                for (len = 0; len < specials.length; ++len) {
                    this.branchFormulas[0].addElement(specials[len]);
                }
            }

            SpecFormulaGroupName[] gns = query.getSpecGroupNames();
            int i;
            // Group names are appended only when special formulas already created branchFormulas;
            // without special formulas they are not stored.
            if (gns != null && gns.length > 0 && this.branchFormulas != null) {
                for (i = 0; i < gns.length; ++i) {
                    this.branchFormulas[0].addElement(gns[i]);
                }
            }

            this.groupModel = query.getGroupModel();
            this.modelId = this.groupModel.id;
            RecordModelInfo $beforeInfo = this.groupModel.getRecordModelInfo();
            this.prepareColumns($beforeInfo.getColDescs());
            this.groupCursor = this.groupData.createCursor();
            this.noRecord = this.groupCursor.isNoRecord() == 2;
            if (this.javaFormula != null) {
                this.javaFormula.setNoRecord(this.noRecord);
            }

            DbBufferDataFactory factory = new DbBufferDataFactory();
            if (!isDebug) {
                if (!this.noRecord) {
                    // Fast pass needs both the option and a model sorted entirely by the server.
                    this.fastPass = option.isFastPass() && this.groupModel.isAllSortByServer();
                    if (this.fastPass) {
                        this.dbBufferData = factory.createDbBufferData($beforeInfo, option, this.fastPass);
                    } else {
                        this.subCursor = this.groupData.createCursor();
                        this.dbBufferData = factory.createDbBufferDataRef(this.subCursor, $beforeInfo, option);
                    }
                } else {
                    this.dbBufferData = factory.createDbBufferDataEmpty(this.groupCursor.createRecord(), $beforeInfo);
                }
            } else {
                this.dbBufferData = factory.createDbBufferDataRef(this.groupCursor, $beforeInfo, option.getRecordsPerPage(), option.getMaxPageNumber());
            }

            this.dbBufferCursor = this.dbBufferData.createCursor();
            this.groupModel.setDataBuffer(this);
            this.bufferPositions = new int[1];
            this.currentRecords = new JRecord[1];
            this.nextRecords = new JRecord[1];
            this.bufferPositions[0] = 0;
            this.currentRecords[0] = this.dbBufferCursor.createRecord();
            this.nextRecords[0] = this.dbBufferCursor.createRecord();
            this.tempRecords = new JRecord[1];
            this.tempRecords[0] = this.dbBufferCursor.createRecord();
            this.registerGroupables($beforeInfo.getGroupables());
            this.needCountTotal = option.getNeedCountTotalRecord();
            this.groupListeners = option.getGroupListeners();
        } catch (SQLException e) {
            log.error(4000, e);
        } catch (DSException e) {
            log.error(4001, e);
        }

        this.refreshGroups(false);
    }

    /**
     * Walks the model chain through nextToMe, preparing each model and grouping models by branch
     * index: -1 until a type 5 ParaGroupModel is met, then that model's branch, which later models
     * inherit. Per branch, flag 0 marks an empty model (zero records or values) and flag 1 marks a
     * wait condition on a non-empty branch. Example: branch A is empty and branch B has records
     * and a wait condition; noRecorded is false because of B, and noLeafPending is false because
     * of A.
     */
    private void refreshGroups(boolean setCell) {
        GroupModel current = this.groupModel;
        int i = 0;
        int j = 1;
        int hasSubID = -1;
        IntKeyHashtable table = new IntKeyHashtable();

        while (current != null) {
            current.prepare(setCell);
            if (current.getType() == 5) {
                hasSubID = ((ParaGroupModel) current).branchIdx;
            }

            if (!table.containsKey(hasSubID)) {
                table.put(hasSubID, new boolean[]{false, false});
            }

            boolean[] noRecordAndPending = (boolean[]) table.get(hasSubID);
            if (current.recordCount == 0 || current.valueCount == 0) {
                noRecordAndPending[i] = true;
            }

            if (current.waitCondition != null && !noRecordAndPending[i]) {
                noRecordAndPending[j] = true;
            }

            current.afterPrepare();
            current = current.nextToMe();
        }

        Vector value = table.elements();
        boolean noLeafPending = true;
        boolean noRecorded = true;

        for (int k = 0; k < value.size(); ++k) {
            boolean[] noRecordAndPending = (boolean[]) value.elementAt(k);
            noRecorded = noRecorded && noRecordAndPending[i];
            noLeafPending = noLeafPending && noRecordAndPending[j];
        }

        // noRecord is combined with OR here, so this method can set it but never clear it.
        // leafPending is true only when every branch is pending and some records exist.
        this.noRecord = this.noRecord || noRecorded;
        this.leafPending = this.noRecord ? false : noLeafPending;
    }

    /**
     * Fills both arrays in the hashtable's key order. The loop's update clause stores
     * recordIndexes[i] after the body has set siblingIndexes[i]. With a null or empty table both
     * arrays stay null, and addRecordToGroup and addRecordToBranch index into them.
     */
    private void registerGroupables(Hashtable $groupables) {
        int count = $groupables == null ? 0 : $groupables.size();
        if (count > 0) {
            this.siblingIndexes = new int[count];
            this.recordIndexes = new int[count];
            int i = 0;

            String fieldName;
            for (Enumeration keys = $groupables.keys(); keys.hasMoreElements(); this.recordIndexes[i++] = ((LeafGroupList) $groupables.get(fieldName)).getLeafModel().getGroupIndex()) {
                fieldName = (String) keys.nextElement();
                if (this.parallelBuffer != null && this.parallelRecordModel.isParallel()) {
                    this.siblingIndexes[i] = this.parallelBuffer.getIndexByName(fieldName);
                } else {
                    this.siblingIndexes[i] = i;
                }
            }
        }

    }

    public void setQueryListener(JQueryListener $queryListener) {
        this.queryListener = $queryListener;
    }

    public void setGTResuse(boolean $gtReuse) {
        this.gtReuse = $gtReuse;
    }

    /**
     * Lazily creates a one-slot array whose slot stays null until something fills it.
     */
    Vector[] getRefreshVectors() {
        if (this.refreshVectors == null) {
            this.refreshVectors = new Vector[1];
        }

        return this.refreshVectors;
    }

    /**
     * Makes column 0 writable. Any later column whose name equals a queue 1 formula name, compared
     * case-sensitively, is made writable and non-groupable. Runs only while refreshVectors is
     * null, so refreshVectors[0] is filled at most once here.
     */
    private void prepareColumns(DbColDesc[] afterColDesc) {
        afterColDesc[0].setReadOnly(false);
        if (this.formulaQueue != null && this.refreshVectors == null) {
            this.refreshVectors = new Vector[1];
            this.refreshVectors[0] = this.formulaQueue.getByRecordQueue(1);
            int size = this.refreshVectors[0] != null ? this.refreshVectors[0].size() : 0;
            if (size > 0) {
                for (int j = 1; j < afterColDesc.length; ++j) {
                    String name = afterColDesc[j].getColName();

                    for (int jj = 0; jj < size; ++jj) {
                        if (name.equals(((JetRptFormula) this.refreshVectors[0].elementAt(jj)).getName())) {
                            afterColDesc[j].setGroupable(false);
                            afterColDesc[j].setReadOnly(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Steps, in order: a token check, deferred init, the root group, refresh vectors for each
     * branch, the constant formulas, then the fetch loop on this thread. A parallel model that is
     * really parallel gets no root here; addRecordToBranch creates it from the first record's
     * branch. In the finally block a stop outranks a fetch error, and a throw there replaces any
     * result.
     */
    public void start(String queryIDName) throws DSException, JRStopEngineException {
        try {
            // With a token, setup is bracketed by checkToken(…, true) here and checkToken(…,
            // false) after the refresh vectors are built; tokenState is 1 between the two and -1
            // afterward.
            if (!this.tokenFree) {
                cpuToken.checkToken(this, 0L, true);
                this.tokenState = 1;
                this.tokenTime = System.currentTimeMillis();
            }

            if (log.isDebugEnabled()) {
                this.startTime = System.currentTimeMillis();
                Timestamp $startTime = new Timestamp(this.startTime);
                String msg = this.toString();
                log.debug("Trace info\n" + msg + "@start at@" + $startTime + "@initiate time@" + (this.startTime - this.initTime) + "ms");
                log.debug("Trace info\nsingle-thread is " + this.singleThread);
            }

            if (this.groupQuery != null) {
                this.init(this.groupQuery, false);
            }

            int i;
            if (!this.useDebugCursor) {
                if (this.parallelBuffer != null) {
                    if (!this.parallelRecordModel.isParallel()) {
                        this.group = this.groupModel.createRootGroup(null, null, true);
                    }
                } else {
                    this.group = this.groupModel.createGroup(null, null);
                }
            } else {
                this.group = this.groupModel.createDebugGroup(null, null, false, this.debugCursor.getRecordModel());
            }

            if (this.formulaQueue != null) {
                JRecordModel[] $recordModels;
                // Each queue 1 formula goes to the first branch whose record model has a cell with
                // its upper-cased name, and the formula's column index is set to that cell.
                // Example: a formula named "total" found at cell 4 of branch 1 joins
                // refreshVectors[1] with column index 4. A formula matched by no branch is not
                // assigned.
                if (this.parallelBuffer != null && this.parallelRecordModel.isParallel()) {
                    $recordModels = this.parallelBuffer.getRecordModels();
                    int branCount = $recordModels.length;
                    this.refreshVectors = new Vector[branCount];
                    Vector vector = this.formulaQueue.getByRecordQueue(1);
                    int size = vector == null ? 0 : vector.size();
                    String $formulaName = null;
                    JetRptFormula $formula = null;

                    for (i = 0; i < size; ++i) {
                        $formula = (JetRptFormula) vector.elementAt(i);
                        $formulaName = $formula.name.get().toUpperCase();

                        for (int j = 0; j < branCount; ++j) {
                            int $index = $recordModels[j].indexOfCell($formulaName);
                            if ($index != -1) {
                                if (this.refreshVectors[j] == null) {
                                    this.refreshVectors[j] = new Vector();
                                }

                                this.refreshVectors[j].addElement($formula);
                                $formula.getColDesc().setColIndex($index);
                                break;
                            }
                        }
                    }
                } else if (this.refreshVectors == null) {
                    this.refreshVectors = new Vector[1];
                    this.refreshVectors[0] = this.formulaQueue.getByRecordQueue(1);
                }
            } else {
                this.refreshVectors = new Vector[1];
                this.refreshVectors[0] = null;
            }

            if (!this.tokenFree) {
                long $delayTime = System.currentTimeMillis() - this.tokenTime;
                cpuToken.checkToken(this, $delayTime, false);
                this.tokenState = -1;
            }

            // Constant formula values are read by name from record 1 of the group cursor and
            // copied into currentRecords[0] at position 1. A failure here is logged, and the fetch
            // still runs.
            if (this.parallelBuffer == null) {
                try {
                    JRecord $constRecord = this.groupCursor.createRecord();
                    $constRecord.setPosition(1);
                    $constRecord.refresh();
                    if (this.formulaQueue != null) {
                        Vector $constFormulas = this.formulaQueue.getConstFmlQueue();
                        if ($constFormulas != null) {
                            this.currentRecords[0].setPosition(1);

                            for (i = 0; i < $constFormulas.size(); ++i) {
                                JetRptFormula $const = (JetRptFormula) $constFormulas.elementAt(i);
                                this.currentRecords[0].getCell($const.getName()).setValue($constRecord.getCell($const.getName()));
                            }
                        }
                    }
                } catch (DSException e) {
                    log.error(4077, e);
                }

                // run() catches its own failures and records them in fetchEnded and fetchError,
                // which the finally block below then throws.
                this.run();
            } else {
                this.runParallel();
            }
        } catch (Throwable e) {
            // Catches a Throwable that leaves setup or runParallel, whose own catch covers only
            // DSException.
            this.fetchEnded = true;
            this.fetchError = new DSException(4007, e);
        } finally {
            // Wakes every waiter whatever the outcome, so getRoot does not block forever after a
            // failed start.
            synchronized (this) {
                this.notifyAll();
            }

            if (this.stopped) {
                throw new JRStopEngineException();
            }

            if (this.fetchEnded) {
                throw this.fetchError;
            }

        }
    }

    public synchronized boolean isStop() {
        return this.stopped;
    }

    /**
     * Does not interrupt the fetch thread: it sets stopped under the lock and wakes waiters, and
     * each fetch loop checks the flag when it next handles a record.
     */
    public void cancel(CancelEvent ev) throws DSException {
        if (ev != null) {
            Object obj = ev.getSource();
            if (obj != null && obj instanceof Throwable) {
                this.error = new DSException(4030, (Throwable) obj);
            }
        }

        synchronized (this) {
            this.stopped = true;
            this.notifyAll();
        }

        if (log.isDebugEnabled()) {
            long currentTime = System.currentTimeMillis();
            Timestamp $stopTime = new Timestamp(currentTime);
            String id = this.toString() + '@';
            log.debug("Trace info\n" + id + "stop at@" + $stopTime + "@spend time@" + (currentTime - this.startTime) + "ms");
        }

    }

    /**
     * Runs queue 0 formulas on p in order. javaFormula is shared, so it is locked while its
     * environment points at p. After each formula runs, p.update writes its result through the
     * formula's column descriptor before the next one runs. Expects formulaQueue to be non-null.
     */
    private void applyRecordFormulas(Record p) {
        Vector vector = this.formulaQueue.getByRecordQueue(0);
        if (vector != null) {
            int size = vector.size();
            synchronized (this.javaFormula) {
                for (int k = 0; k < size; ++k) {
                    this.javaFormula.setEnvironment(p);
                    this.javaFormula.setAggObject(null);
                    JetRptFormula x = (JetRptFormula) vector.elementAt(k);
                    x.exec(this.javaFormula);
                    p.update(x.getColDesc());
                }

            }
        }
    }

    /**
     * A negative branch index maps to slot 0. Unlike applyRecordFormulas, no result is written
     * back with p.update. Expects branchFormulas to be non-null.
     */
    private void applyBranchFormulas(Record p, int branchIdx) {
        int index = branchIdx < 0 ? 0 : branchIdx;
        if (this.branchFormulas[index] != null) {
            int size = this.branchFormulas[index].size();
            synchronized (this.javaFormula) {
                for (int k = 0; k < size; ++k) {
                    this.javaFormula.setEnvironment(p);
                    this.javaFormula.setAggObject(null);
                    JetRptFormula outFormula = (JetRptFormula) this.branchFormulas[index].elementAt(k);
                    outFormula.exec(this.javaFormula);
                }

            }
        }
    }

    /**
     * Fetch loop for a single source: each row of the group cursor, or of the debug cursor, is
     * loaded, converted to the buffer layout, checked against the group, capped and filtered, then
     * added. The finally block inserts a fake record if nothing was added, reports counts,
     * finishes the buffer and wakes waiters or marks the tree broken.
     */
    public void run() {
        // On a worker thread the logging context may differ, so the one captured at construction
        // is restored.
        if (this.logContext != null && !this.logContext.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(this.logContext);
        }

        if (!this.tokenFree) {
            cpuToken.checkToken(this, 0L, true);
            this.tokenState = 1;
            this.tokenTime = System.currentTimeMillis();
        }

        this.clocker.reset();
        this.branchCount = 0;
        int total = 0;
        JRecord sourceRecord = null;
        JRecord sourceGroup = null;
        RecordConvertor convertor = null;

        try {
            boolean overflowed = false;
            JDbBufferCursor $cursor = null;
            if (this.useDebugCursor) {
                sourceRecord = this.debugCursor.createRecord();
                $cursor = this.debugCursor;
            } else {
                sourceRecord = this.dbBufferCursor.createRecord();
                sourceGroup = this.groupCursor.createRecord();
                // Maps a row from the group data's layout into the buffer's layout.
                convertor = new RecordConvertor(this.groupData.getRecordModel(), this.dbBufferData.getRecordModel());
                $cursor = this.groupCursor;
            }

            while ($cursor.next()) {
                if (this.stopped) {
                    throw new JRStopEngineException();
                }

                overflowed = false;
                if (!this.useDebugCursor) {
                    // The source row is read at the cursor's own position, converted, and then
                    // checked for discard by the group.
                    this.position = $cursor.getPosition();
                    sourceGroup.setPosition(this.position);
                    sourceGroup.refresh();
                    convertor.Refresh(sourceGroup, sourceRecord);
                    overflowed = this.group.isDiscarded((Record) sourceRecord);
                } else {
                    sourceRecord.refresh();
                }

                // Once the first record has been added, waiting threads are woken so getRoot and
                // waitForCompletion can proceed before the fetch ends. While branchCount stays at
                // 1, this repeats for each further row.
                if (!this.singleThread && this.branchCount == 1) {
                    synchronized (this) {
                        this.notifyAll();
                    }
                }

                // With noRecord set, discarded rows are still added.
                if (!this.useDebugCursor && (!overflowed || this.noRecord)) {
                    if (this.needCountTotal && !this.noRecord) {
                        ++this.filteredCount;
                    }

                    // total counts rows before the after-max filter, so rows the filter rejects
                    // still use up the cap. Example: maxRecords 10, and 3 of the first 10 eligible
                    // rows are rejected: 7 are added and the loop stops.
                    if (this.maxRecords == -1L || this.maxRecords > (long) total) {
                        ++total;
                        // A null array lets every row through; a non-null array needs slot 0 to be
                        // set and to accept the row.
                        if (this.afterMaxFilters == null || this.afterMaxFilters[0] != null && this.afterMaxFilters[0].filterTuple(new TupleAdapterRecord(sourceGroup))) {
                            ++this.branchCount;
                            // Added rows are renumbered from 1 in the order they are added, not by
                            // their cursor position.
                            sourceRecord.setPosition(this.branchCount);
                            if (this.branchFormulas != null) {
                                this.applyBranchFormulas(sourceRecord, -1);
                            }

                            if (this.noRecord) {
                                this.applyRecordFormulas(sourceRecord);
                            }

                            this.group.addRecord(sourceRecord, true);
                            if (this.needCountTotal && !this.noRecord) {
                                ++this.finishedCount;
                            }
                        }
                    }
                }

                // Re-checks the token each time branchCount is a multiple of 50. This includes 0,
                // so the check runs on every row until the first one is added, and on every row
                // while the count stays at a multiple of 50.
                if (!this.tokenFree && this.branchCount % 50 == 0) {
                    long $delayTime = System.currentTimeMillis() - this.tokenTime;
                    cpuToken.checkToken(this, $delayTime, true);
                    this.tokenState = 1;
                    this.tokenTime = System.currentTimeMillis();
                }

                // With needCountTotal set the loop reads to the end so filteredCount covers all
                // rows, though no more are added past the cap.
                if (this.maxRecords != -1L && (long) total >= this.maxRecords && !this.needCountTotal) {
                    break;
                }

                if (this.stopped) {
                    throw new JRStopEngineException();
                }
            }
        } catch (Throwable e) {
            this.fetchEnded = true;
            this.fetchError = new DSException(4007, e);
            if (!this.tokenFree) {
                long $delayTime = System.currentTimeMillis() - this.tokenTime;
                cpuToken.checkToken(this, $delayTime, false);
                this.tokenState = -1;
            }

            if (e instanceof DSException && ((DSException) e).getPartMessKey() == 4002) {
                log.warn(4002, e);
            } else {
                log.error(4003, e);
            }

            this.clocker.output("Grouping");
            if (this.queryListener != null) {
                QueryEvent ev = null;
                if (this.worker != null) {
                    ev = new QueryEvent(this.worker, e);
                } else {
                    ev = new QueryEvent(this, e);
                }

                this.queryListener.error(ev);
            }
        } finally {
            // Nothing was grouped: add a fake record so the group tree still gets a row.
            if (this.branchCount == 0) {
                // The counts are reset because the row added below is a fake, not a source record.
                if (this.needCountTotal) {
                    this.filteredCount = 0;
                    this.finishedCount = 0;
                }

                this.noRecord = true;
                if (this.javaFormula != null) {
                    this.javaFormula.setNoRecord(this.noRecord);
                }

                // The two buffer implementations take a fake record built from the group data; it
                // is copied cell by cell into a buffer record, added to the buffer and run through
                // the record formulas. The empty buffer instead converts row branchCount (then 1)
                // of the group cursor and adds it to the group.
                if (this.dbBufferData instanceof DbBufferDataImpl) {
                    try {
                        ((DbBufferDataImpl) this.dbBufferData).setFakeRecord((DbBufferDataAdapterRelation) this.groupData);
                        JRecord $fake = ((DbBufferDataImpl) this.dbBufferData).getFakeRecord();
                        JRecord realRecord = sourceRecord != null ? sourceRecord : this.dbBufferCursor.createRecord();
                        realRecord.setPosition($fake.getPosition());

                        for (int k = 0; k < $fake.columnCount(); ++k) {
                            realRecord.getCell(k).set($fake.getCell(k));
                        }

                        this.dbBufferData.addRecord(realRecord);
                        this.applyRecordFormulas(realRecord);
                        ++this.branchCount;
                        this.group.isDiscarded($fake);
                        if (!this.singleThread) {
                            synchronized (this) {
                                this.notifyAll();
                            }
                        }
                    } catch (DSException e) {
                        log.error(4003, e);
                    }
                } else if (this.dbBufferData instanceof DbBufferDataRefImpl) {
                    try {
                        ((DbBufferDataRefImpl) this.dbBufferData).setFakeRecord((DbBufferDataAdapterRelation) this.groupData);
                        JRecord $fake = ((DbBufferDataRefImpl) this.dbBufferData).getFakeRecord();
                        JRecord realRecord = sourceRecord != null ? sourceRecord : this.dbBufferCursor.createRecord();
                        realRecord.setPosition($fake.getPosition());

                        for (int k = 0; k < $fake.columnCount(); ++k) {
                            realRecord.getCell(k).set($fake.getCell(k));
                        }

                        ((DbBufferDataRefImpl) this.dbBufferData).addRecord(realRecord, -1);
                        this.applyRecordFormulas(realRecord);
                        ++this.branchCount;
                        this.group.isDiscarded($fake);
                        if (!this.singleThread) {
                            synchronized (this) {
                                this.notifyAll();
                            }
                        }
                    } catch (DSException e) {
                        log.error(4003, e);
                    }
                } else if (this.dbBufferData instanceof DbBufferDataEmpty) {
                    try {
                        ++this.branchCount;
                        JRecord realRecord = sourceRecord == null ? this.dbBufferCursor.createRecord() : sourceRecord;
                        JRecord groupRecord = sourceGroup == null ? this.groupCursor.createRecord() : sourceGroup;
                        RecordConvertor convert = convertor == null ? new RecordConvertor(this.groupData.getRecordModel(), this.dbBufferData.getRecordModel()) : convertor;
                        groupRecord.setPosition(this.branchCount);
                        groupRecord.refresh();
                        convert.Refresh(groupRecord, realRecord);
                        realRecord.setPosition(this.branchCount);
                        this.applyRecordFormulas(realRecord);
                        this.group.addRecord(realRecord, true);
                        if (!this.singleThread) {
                            synchronized (this) {
                                this.notifyAll();
                            }
                        }
                    } catch (DSException e) {
                        log.error(4003, e);
                    }
                }
            }

            // Set before the listeners run and before the buffer is finished.
            this.fetchDone = true;
            if (this.needCountTotal) {
                for (int j = 0; this.groupListeners != null && j < this.groupListeners.length; ++j) {
                    if (this.groupListeners[j] != null) {
                        this.groupListeners[j].endFectchingRecords(this.filteredCount, this.finishedCount);
                    }
                }
            }

            // The buffer is finished before waiters are woken, so consumers see a complete buffer.
            this.dbBufferData.finish();

            // After a stop every group is marked broken. Otherwise wakeWaiters marks the root as
            // breaking; if that fails, the error is reported and the tree is marked broken too.
            if (this.stopped) {
                log.warn(4002, new JRStopEngineException());
                synchronized (this) {
                    this.notifyAll();
                }

                this.group.markAllBroken();
            } else {
                try {
                    this.wakeWaiters();
                } catch (Throwable e) {
                    if (this.stopped) {
                        log.warn(4002, new JRStopEngineException());
                    } else {
                        log.error(4003, e);
                    }

                    if (this.queryListener != null) {
                        QueryEvent ev = null;
                        if (this.worker != null) {
                            ev = new QueryEvent(this.worker, e);
                        } else {
                            ev = new QueryEvent(this, e);
                        }

                        this.queryListener.error(ev);
                    }

                    synchronized (this) {
                        this.notifyAll();
                    }

                    this.group.markAllBroken();
                }
            }
        }

        // The token is released only after the finally block, so a waiter may wake before it is
        // released.
        if (!this.tokenFree) {
            cpuToken.release(this);
        }

        if (log.isDebugEnabled()) {
            long endTime = System.currentTimeMillis();
            Timestamp $endTime = new Timestamp(endTime);
            String id = this.toString() + '@';
            log.debug("Trace info\n" + id + "end run at@" + $endTime + "@elapsed time@" + (endTime - this.startTime) + "ms");
        }

    }

    /**
     * Fetch loop for a parallel buffer: each merged record is routed to its branch's group in
     * parallel mode, or to the single root otherwise. Unlike run(), the group is woken before
     * fetchDone is set.
     */
    private void runParallel() {
        int createdRecord = 0;

        try {
            while (this.parallelBuffer.next()) {
                JRecord record = this.parallelBuffer.getCurrentRecord();
                // While the buffer reports empty, or no root exists yet, the discard check is
                // skipped and the record is not counted in filteredCount.
                boolean empty = ((ParallelDbBuffer) this.parallelBuffer).isEmpty();
                if (this.group != null && !empty && this.group.isDiscarded((Record) record)) {
                    continue;
                }

                if (this.needCountTotal && !empty) {
                    ++this.filteredCount;
                }

                // createdRecord counts before the branch filter, as total does in run(), so
                // filtered-out records still use up the cap.
                if (this.maxRecords == -1L || this.maxRecords > (long) createdRecord) {
                    ++createdRecord;
                    if (this.parallelRecordModel.isParallel()) {
                        int branchIdx = this.parallelBuffer.getCurrentBranceIndex();
                        // The filter is looked up by the current branch index, and a null slot
                        // lets the record through.
                        if (this.afterMaxFilters[branchIdx] == null || this.afterMaxFilters[branchIdx].filterTuple(new TupleAdapterRecord(record))) {
                            ++this.branchCount;
                            this.addRecordToBranch(record, this.parallelBuffer.getReadGroup(), this.parallelBuffer.getCurrentBranceIndex(), this.parallelBuffer.getCurrentBranceName());
                            if (this.needCountTotal && !empty) {
                                ++this.finishedCount;
                            }
                        }
                    } else if (this.afterMaxFilters[0] == null || this.afterMaxFilters[0].filterTuple(new TupleAdapterRecord(record))) {
                        ++this.branchCount;
                        this.addRecordToGroup(record, this.parallelBuffer.getReadGroup());
                        if (this.needCountTotal && !empty) {
                            ++this.finishedCount;
                        }
                    }
                }

                if (this.maxRecords != -1L && (long) createdRecord >= this.maxRecords && !this.needCountTotal) {
                    break;
                }
            }
        } catch (DSException e) {
            // Only DSException is caught here; anything else passes through the finally block and
            // reaches the catch in start().
            this.fetchEnded = true;
            this.fetchError = e;
            log.error(4004, e);
        } finally {
            // Nothing was grouped: add a fake record so the group tree still gets a row.
            if (this.branchCount == 0) {
                if (this.needCountTotal) {
                    this.filteredCount = 0;
                    this.finishedCount = 0;
                }

                this.noRecord = true;
                if (this.javaFormula != null) {
                    this.javaFormula.setNoRecord(this.noRecord);
                }

                // The fake record is sent to branch 0, using the name of branch 0, or to the root
                // group when the model is not parallel.
                try {
                    JRecord fakeRecord = ((ParallelDbBuffer) this.parallelBuffer).getFakeRecord();
                    JRecord $dest = ((ParallelDbBuffer) this.parallelBuffer).getBuffers()[0].createRecord();
                    $dest.setPosition(fakeRecord.getPosition());

                    for (int i = 0; i < fakeRecord.columnCount(); ++i) {
                        $dest.getCell(i).set(fakeRecord.getCell(i));
                    }

                    ++this.branchCount;
                    int branchIndex = 0;
                    String $branchName = this.parallelBuffer.getBranch(0);
                    if (this.parallelRecordModel.isParallel()) {
                        this.addRecordToBranch(fakeRecord, this.parallelBuffer.getReadGroup(), branchIndex, $branchName);
                    } else {
                        this.addRecordToGroup(fakeRecord, this.parallelBuffer.getReadGroup());
                    }
                } catch (DSException e) {
                    log.error(4004, e);
                }
            }

            // The buffer is finished before waking waiters or marking the tree broken.
            this.parallelBuffer.finish();
            if (this.stopped) {
                log.warn(4002, new JRStopEngineException());
                synchronized (this) {
                    this.notifyAll();
                }

                this.group.markAllBroken();
            } else {
                try {
                    this.wakeWaiters();
                } catch (Throwable e) {
                    if (this.stopped) {
                        log.warn(4002, new JRStopEngineException());
                    } else {
                        log.error(4003, e);
                    }

                    if (this.queryListener != null) {
                        QueryEvent ev = null;
                        if (this.worker != null) {
                            ev = new QueryEvent(this.worker, e);
                        } else {
                            ev = new QueryEvent(this, e);
                        }

                        this.queryListener.error(ev);
                    }

                    synchronized (this) {
                        this.notifyAll();
                    }

                    this.group.markAllBroken();
                }
            }

            this.fetchDone = true;
            if (this.needCountTotal) {
                for (int i = 0; this.groupListeners != null && i < this.groupListeners.length; ++i) {
                    if (this.groupListeners[i] != null) {
                        this.groupListeners[i].endFectchingRecords(this.filteredCount, this.finishedCount);
                    }
                }
            }
        }

        if (log.isDebugEnabled()) {
            long endTime = System.currentTimeMillis();
            Timestamp $endTime = new Timestamp(endTime);
            String id = this.toString() + '@';
            log.debug("Trace info\n" + id + "end run at@" + $endTime + "@elapsed time@" + (endTime - this.startTime) + "ms");
        }

    }

    /**
     * Adds at offset recordIndexes[0] minus the read group; for example, group index 3 and read
     * group 1 give addRecordAt(record, 2). A DSException with key 4005 is rethrown as a new one
     * with no cause. Other failures are logged, passed to the query listener and not rethrown, so
     * the loop goes on.
     */
    private void addRecordToGroup(JRecord $record, int branchIndex) throws DSException {
        try {
            if (!this.singleThread && this.branchCount == 1) {
                synchronized (this) {
                    this.notifyAll();
                }
            }

            this.group.addRecordAt($record, this.recordIndexes[0] - branchIndex);
            if (this.stopped) {
                throw new JRStopEngineException();
            }
        } catch (Throwable e) {
            if (e instanceof DSException && ((DSException) e).getPartMessKey() == 4005) {
                throw new DSException(4005);
            }

            log.error(4006, e);
            if (this.queryListener != null) {
                QueryEvent ev = null;
                if (this.worker != null) {
                    ev = new QueryEvent(this.worker, e);
                } else {
                    ev = new QueryEvent(this, e);
                }

                this.queryListener.error(ev);
            }
        }

    }

    /**
     * Chooses the groupable slot whose sibling index equals the branch, or 0 if none does. The
     * first record creates the root from that branch's model. Later records go to the root if they
     * come from its branch. A record from another branch that is not a child branch, when sibling
     * names exist, goes to a sibling group, created and linked to the root on first use.
     * Everything else also goes to the root. Key 4007 is rethrown; other errors are logged and
     * reported.
     */
    private void addRecordToBranch(JRecord $record, int readGroup, int branchIndex, String branchName) throws DSException {
        try {
            if (!this.singleThread && this.branchCount == 1) {
                synchronized (this) {
                    this.notifyAll();
                }
            }

            int i = 0;
            int count = this.siblingIndexes.length;

            GroupImpl thatGroup;
            for (int j = 0; j < count; ++j) {
                if (this.siblingIndexes[j] == branchIndex) {
                    i = j;
                    break;
                }
            }

            if (this.group == null) {
                // The root is created only here in parallel mode, so waiters blocked in getRoot
                // are woken right after.
                this.group = ((ParaGroupModel) this.groupModel).get(branchName).createRootGroup(null, null, true);
                this.group.branchIdx = branchIndex;
                if (!this.singleThread) {
                    synchronized (this) {
                        this.notifyAll();
                    }
                }

                thatGroup = this.group;
            } else if (this.group.branchIdx == branchIndex) {
                thatGroup = this.group;
            } else if (branchIndex != -1 && !((ParaGroupModel) this.group.getGroupModel()).isChildBranch(branchIndex) && ((ParaGroupModel) this.groupModel).siblingNames != null) {
                thatGroup = this.group.getSibling(branchIndex);
                if (thatGroup == null) {
                    thatGroup = ((ParaGroupModel) this.groupModel).get(branchName).createRootGroup(null, null, true);
                    thatGroup.branchIdx = branchIndex;
                    this.group.addSibling(branchIndex, thatGroup);
                    thatGroup.brother = this.group;
                }
            } else {
                thatGroup = this.group;
            }

            thatGroup.addRecordIn($record, this.recordIndexes[i] - readGroup, branchIndex, branchName);
            if (this.stopped) {
                throw new JRStopEngineException();
            }
        } catch (Throwable e) {
            if (e instanceof DSException && ((DSException) e).getPartMessKey() == 4007) {
                throw new DSException(4007);
            }

            log.error(4008, e);
            if (this.queryListener != null) {
                QueryEvent ev = null;
                if (this.worker != null) {
                    ev = new QueryEvent(this.worker, e);
                } else {
                    ev = new QueryEvent(this, e);
                }

                this.queryListener.error(ev);
            }
        }

    }

    /**
     * In multi-thread mode this blocks until the root group exists, a stop occurs, or the fetch
     * fails. The wait has no timeout, so it depends on `notifyAll` calls from the fetch thread. A
     * cancel error takes precedence over a stop, and a stop over a fetch that failed after the
     * root was made, whose error is thrown too.
     */
    public final GroupImpl getRoot() throws DSException, JRStopEngineException {
        if (!this.singleThread) {
            synchronized (this) {
                // After each wake-up a failed fetch ends the wait with its error. An interrupt is
                // only logged, and the wait continues.
                while (this.group == null && !this.stopped) {
                    if (this.fetchEnded) {
                        throw this.fetchError;
                    }

                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        log.error(4009, e);
                    } catch (IllegalArgumentException e) {
                        log.error(4010, e);
                    } catch (IllegalMonitorStateException e) {
                        log.error(4011, e);
                    }
                }
            }
        }

        // In single-thread mode there is no wait, so this returns whatever group exists, null if
        // start() has not yet made one.
        synchronized (this) {
            if (this.error != null) {
                throw this.error;
            } else if (this.stopped) {
                throw new JRStopEngineException();
            } else if (this.fetchEnded) {
                throw this.fetchError;
            } else {
                return this.group;
            }
        }
    }

    /**
     * Marks the root as breaking and wakes only one thread waiting on this monitor, unlike the
     * notifyAll calls used elsewhere.
     */
    void wakeWaiters() {
        if (this.group != null) {
            this.group.breaking();
        }

        synchronized (this) {
            try {
                this.notify();
            } catch (IllegalMonitorStateException e) {
                log.error(4012, e);
            }

        }
    }

    /**
     * Expects the root group to exist.
     */
    public synchronized void dump(PrintWriter $printer) {
        this.group.dump($printer);
    }

    /**
     * Blocks until notified, then passes the wake-up on to one more waiting thread.
     */
    public synchronized void waiting() {
        try {
            this.wait();
            this.notify();
        } catch (InterruptedException e) {
            log.error(4013, e);
        } catch (IllegalArgumentException e) {
            log.error(4014, e);
        } catch (IllegalMonitorStateException e) {
            log.error(4015, e);
        }

    }

    boolean isEnded() {
        return this.noRecord;
    }

    /**
     * In multi-thread mode, first polls every 200 ms while nothing has been added and noRecord is
     * unset, and either the model is parallel or the group cursor's current end is 0. It then
     * polls while leaves are pending, the root is not broken and no stop has occurred. If leaves
     * were pending, noRecord is recomputed from the root: for type 0 from its available subgroups,
     * for type 1 from its leaf record indexes.
     */
    boolean waitForCompletion() {
        if (!this.singleThread) {
            synchronized (this) {
                try {
                    while (!this.noRecord && this.branchCount == 0 && (this.parallelRecordModel != null && this.parallelRecordModel.isParallel() || this.groupCursor.getCurrentEnd() == 0)) {
                        this.wait(200L);
                    }
                } catch (InterruptedException e) {
                    log.error(4016, e);
                } catch (IllegalArgumentException e) {
                    log.error(4017, e);
                } catch (IllegalMonitorStateException e) {
                    log.error(4018, e);
                }
            }
        }

        synchronized (this) {
            try {
                // Polling with a timeout means this wait ends even if no notify arrives; it
                // expects the root group to exist.
                while (this.leafPending && !this.group.isBreak() && !this.stopped) {
                    this.wait(200L);
                }
            } catch (InterruptedException e) {
                log.error(4016, e);
            } catch (IllegalArgumentException e) {
                log.error(4017, e);
            } catch (IllegalMonitorStateException e) {
                log.error(4018, e);
            }
        }

        if (this.leafPending) {
            int type = this.group.getGroupType();
            if (type == 0) {
                this.noRecord = this.group.getAvailSubgroups().size() == 0;
            } else if (type == 1) {
                this.noRecord = ((LeafGroup) this.group).getRecordIndexs().size() == 0;
            }
        }

        return this.noRecord;
    }

    /**
     * Returns {filteredCount, finishedCount} once fetching is done. Both are 0 when needCountTotal
     * is off, or when only the fake record was used.
     */
    public int[] getSpecFldCount() {
        synchronized (this) {
            while (!this.fetchDone) {
                try {
                    this.wait(200L);
                } catch (InterruptedException e) {
                    log.error(4009, e);
                } catch (IllegalArgumentException e) {
                    log.error(4010, e);
                } catch (IllegalMonitorStateException e) {
                    log.error(4011, e);
                }
            }
        }

        return new int[]{this.filteredCount, this.finishedCount};
    }

    /**
     * Releases the shared token if one is set and closes each resource with its own try, so one
     * failure does not stop the rest; within a pair, a failing cursor close skips the data close.
     * Drops the root group reference without clearing it.
     */
    public void clearMem() {
        if (cpuToken != null) {
            cpuToken.release(this);
        }

        if (this.dbBufferData != null) {
            try {
                this.dbBufferCursor.close();
                this.dbBufferData.close();
            } catch (DSException e) {
                log.error(4019, e);
            }
        }

        if (this.groupData != null) {
            try {
                if (this.groupCursor != null) {
                    this.groupCursor.close();
                }

                this.groupData.close();
            } catch (DSException e) {
                log.error(4083, e);
            }
        }

        if (this.parallelBuffer != null) {
            try {
                this.parallelBuffer.close();
            } catch (DSException e) {
                log.error(4020, e);
            }
        }

        if (this.subCursor != null) {
            try {
                this.subCursor.close();
            } catch (DSException e) {
                log.error(4021, e);
            }
        }

        this.group = null;
        this.formulaQueue = null;
        this.branchFormulas = null;
        this.refreshVectors = null;
        this.dbBufferData = null;
        this.dbBufferCursor = null;
        this.groupCursor = null;
        this.groupData = null;
        this.subCursor = null;
        this.javaFormula = null;
        this.currentRecords = null;
        this.nextRecords = null;
        this.tempRecords = null;
    }

    /**
     * Unlike clearMem, this does not release the token, and it keeps the root group reference. It
     * calls the group's clearMem and clear and drops the query listener.
     */
    public void clear() {
        if (this.dbBufferData != null) {
            try {
                this.dbBufferCursor.close();
                this.dbBufferData.close();
            } catch (DSException e) {
                log.error(4021, e);
            }
        }

        if (this.groupData != null) {
            try {
                if (this.groupCursor != null) {
                    this.groupCursor.close();
                }

                this.groupData.close();
            } catch (DSException e) {
                log.error(4082, e);
            }
        }

        if (this.parallelBuffer != null) {
            try {
                this.parallelBuffer.close();
            } catch (DSException e) {
                log.error(4021, e);
            }
        }

        if (this.subCursor != null) {
            try {
                this.subCursor.close();
            } catch (DSException e) {
                log.error(4021, e);
            }
        }

        this.formulaQueue = null;
        this.branchFormulas = null;
        this.refreshVectors = null;
        this.dbBufferData = null;
        this.dbBufferCursor = null;
        this.groupCursor = null;
        this.groupData = null;
        this.subCursor = null;
        this.javaFormula = null;
        this.currentRecords = null;
        this.nextRecords = null;
        this.tempRecords = null;
        if (this.group != null) {
            this.group.clearMem();
        }

        if (this.group != null) {
            this.group.clear();
        }

        this.queryListener = null;
    }

    /**
     * Adds the model id to the identity string, so debug log lines can be matched to their model.
     */
    public String toString() {
        return super.toString() + '@' + this.modelId;
    }

    /**
     * Replaces the shared static token. A non-null token makes this instance check the token in
     * start() and run() and registers it with the token; a null token leaves tokenFree unchanged.
     */
    public void setToken(CPUToken $token) {
        cpuToken = $token;
        if ($token != null) {
            this.tokenFree = false;
            $token.register(this);
        }

    }

    public void setHasToken(int $state) {
        this.tokenState = $state;
    }

    /**
     * True for any positive state, such as the 1 set during setup and fetch.
     */
    public boolean hasToken() {
        return this.tokenState > 0;
    }

    /**
     * True only for state 0, which this class never sets itself; it can arrive only through
     * setHasToken.
     */
    public boolean inWait() {
        return this.tokenState == 0;
    }
}
