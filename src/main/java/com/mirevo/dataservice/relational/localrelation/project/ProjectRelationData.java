/*
 * Wraps an input relation and exposes a renamed, possibly reordered or narrowed set of its
 * columns. Construction checks the project information and takes original names from row 0 and
 * output names from row 1 of the name mappings. It validates both sets against the input and
 * output metadata, then builds columnIndexes, which maps each 1-based output column to the 1-based
 * input column whose alias matches ignoring case. Tuples from createTupleReal wrap an input tuple
 * and forward every getter through columnIndexes. Closing clears all state and closes the input
 * relation if still open.
 */
package com.mirevo.dataservice.relational.localrelation.project;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.localrelation.util.LocalToolkit;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;

/**
 * a relation data wrapper, only  implementation partial method of IRelation Data.
 * add logic for project
 */
public final class ProjectRelationData extends ARelationData implements JCancelListener {
    /**
     * Source of tuples, row ids and emptiness; set to null in onClose, so those calls must come
     * before close.
     */
    private IRelationData inputRelation;
    /**
     * Output metadata; its column i+1 must carry the alias projectNames[i].
     */
    private JRelationMetaData metaData;
    private JRelationMetaData inputMetaData;
    /**
     * Row 0 of the mappings; each entry must equal, ignoring case, an alias in the input metadata.
     */
    private String[] originalNames;
    /**
     * Row 1 of the mappings; entry i names output column i+1.
     */
    private String[] projectNames;
    /**
     * Entry 0 is unused and stays 0; entry k holds the input column for output column k. Example:
     * originals {"b","a"} over input aliases a,b give {0,2,1}.
     */
    private int[] columnIndexes;
    /**
     * Set by cancel and read only by getIOTime; it does not stop tuple reads.
     */
    private boolean cancelled = false;
    /**
     * Reported by getIOTime while not cancelled.
     */
    private long ioTime;
    private DSLog logger = DSLog.getDSLog(ProjectRelationData.class.getName());
    private final int invalidColumn = -1;

    /**
     * create relation data for project name mapping
     */
    public ProjectRelationData(String name, IProjectInformation projectInformation,
                               IRelationData relation, JRelationMetaData metaData,
                               IExpressionExecutorEnv env) throws DSException {
        super(name);
        this.initialize(projectInformation, relation, metaData, env);
    }

    private void initialize(IProjectInformation projectInformation,
                            IRelationData relation, JRelationMetaData metaData,
                            IExpressionExecutorEnv env) throws DSException {
        logger.debug("Project data init start");
        // Project information is checked before the relation and metadata, so with several null
        // arguments the earliest check decides the error code.
        if (projectInformation == null) {
            throw new DSException(8680, new Object[]{"input project information was null"});
        }

        // copyOriginalNames and copyProjectNames index rows 0 and 1, so the mappings need at least
        // two rows.
        if (projectInformation.getProjectNameMappings() == null) {
            throw new DSException(8681, new Object[]{"project name mapping was null"});
        }

        // copy the column names out of the mappings
        this.originalNames = this.copyOriginalNames(projectInformation.getProjectNameMappings());
        this.projectNames = this.copyProjectNames(projectInformation.getProjectNameMappings());

        if (relation == null) {
            throw new DSException(8682, new Object[]{"input relation data was null"});
        }
        this.inputRelation = relation;
        // Input metadata is read here, before the output metadata null check, because validation
        // and the index loop below need both.
        this.inputMetaData = relation.getMetaData();

        if (metaData == null) {
            throw new DSException(8683, new Object[]{"input relation metadata was null"});
        }
        this.metaData = metaData;

        // Validation throws before any index is stored, so a half-built columnIndexes is never
        // kept.
        this.validateNames(metaData, this.originalNames, this.projectNames, this.inputMetaData);
        // One extra slot so that 1-based output column numbers index the array directly.
        this.columnIndexes = new int[this.originalNames.length + 1];
        boolean find;
        for (int i = 0; i < this.originalNames.length; i++) {
            find = false;
            // When input aliases repeat, the first matching column wins because of the break.
            for (int j = 1; j <= this.inputMetaData.getColumnCount(); j++) {
                if (this.originalNames[i].equalsIgnoreCase(this.inputMetaData.getAttribute(j).getAliasName())) {
                    this.columnIndexes[i + 1] = j;
                    find = true;
                    break;
                }
            }
            if (!find) {
                throw new DSException(8686, new Object[]{new StringBuffer().append("can not found col : ").append(this.originalNames[i]).append(" in input relation metadata").toString()});
            }
        }

        logger.debug("Project data init end");

    }

    private void validateNames(JRelationMetaData metaData, String[] originalNames,
                               String[] projectNames, JRelationMetaData inputRelationMetaData) throws DSException {
        // check input metadata and original names
        this.checkOriginalNames(originalNames, inputRelationMetaData);

        // check project names and output metadata
        this.checkProjectNames(metaData, projectNames);

    }

    /**
     * Copies the 1-based metadata attributes into a 0-based array, logs them with the names, then
     * requires each original name to match some input alias ignoring case, else DSException 6885.
     */
    private void checkOriginalNames(String[] originalNames,
                                    JRelationMetaData metaData) throws DSException {

        JAttribute[] inputAttributes = new JAttribute[metaData.getColumnCount()];
        for (int i = 0; i < metaData.getColumnCount(); i++) {
            inputAttributes[i] = metaData.getAttribute(i + 1);
        }

        // debug info
        LocalToolkit.logMetaData(this.logger, 8682, "project base input relation metadata : ", inputAttributes);
        LocalToolkit.logMappingNames(this.logger, 8683, "project original mapping names : ", originalNames);

        // originalNames must be match with metadata name 
        boolean find;
        for (int i = 0; i < originalNames.length; i++) {
            find = false;
            for (int j = 0; j < metaData.getColumnCount(); j++) {
                if (originalNames[i].equalsIgnoreCase(inputAttributes[j].getAliasName())) {

                    find = true;
                    break;
                }
            }
            if (!find) {
                throw new DSException(6885, new Object[]{new StringBuffer().append("not found original name : ").append(originalNames[i]).append("in input relation matadata").toString()});
            }
        }
    }

    /**
     * Compares by position: projectNames[i] against output column i+1, ignoring case. Only
     * projectNames.length columns are checked, so projectNames must not outnumber the output
     * columns, and extra output columns are never compared.
     */
    private void checkProjectNames(JRelationMetaData metaData,
                                   String[] projectNames) throws DSException {
        JAttribute[] outputAttributes = new JAttribute[metaData.getColumnCount()];
        for (int i = 0; i < metaData.getColumnCount(); i++) {
            outputAttributes[i] = metaData.getAttribute(i + 1);
        }

        // project names must match with metadata name
        for (int i = 0; i < projectNames.length; i++) {
            if (!projectNames[i].equalsIgnoreCase(outputAttributes[i].getAliasName())) {
                // Both sides are logged only on a mismatch, just before the exception, to show
                // what differed.
                LocalToolkit.logMetaData(this.logger, 8680, "endMetaData : ", outputAttributes);
                LocalToolkit.logMappingNames(this.logger, 8681, "project mapping names : ", projectNames);
                throw new DSException(8684, new Object[]{new StringBuffer().append("project nanme : ").append(projectNames[i]).append(" not match with output metadata").toString()});
            }
        }
    }

    /**
     * Copies row 1 element by element into a new array, so later changes to the caller's row do
     * not reach this object.
     */
    private String[] copyProjectNames(String[][] mappingNames) {
        String[] projectNames = new String[mappingNames[1].length];
        for (int i = 0; i < projectNames.length; i++) {
            projectNames[i] = mappingNames[1][i];
        }
        return projectNames;
    }

    /**
     * Copies row 0 element by element into a new array, so later changes to the caller's row do
     * not reach this object.
     */
    private String[] copyOriginalNames(String[][] mappingNames) {
        String[] originalNames = new String[mappingNames[0].length];
        for (int i = 0; i < originalNames.length; i++) {
            originalNames[i] = mappingNames[0][i];
        }
        return originalNames;
    }

    /**
     * Each call creates a fresh input tuple through the ProjectTuple constructor, so the input
     * relation must still be open.
     */
    protected ITuple createTupleReal() throws DSException {
        return new ProjectTuple();
    }

    protected void onClose() throws DSException {
        this.metaData = null;
        this.inputMetaData = null;
        if (this.inputRelation != null) {
            // The isClosed check and the close run under the input relation's monitor, so closers
            // that lock the same object do not both call close.
            synchronized (this.inputRelation) {
                if (!this.inputRelation.isClosed()) {
                    this.inputRelation.close();
                }
                this.inputRelation = null;
            }
        }

        this.originalNames = null;
        this.projectNames = null;
        this.columnIndexes = null;
    }

    /**
     * A null event is rejected with 8680; otherwise only the flag changes.
     */
    public void cancel(CancelEvent event) throws DSException {
        if (event == null) {
            throw new DSException(8680, new Object[]{"CancelEvent was null"});
        }
        this.cancelled = true;
    }

    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }

    /**
     * Rows are neither added nor dropped and positions pass through unchanged, so the input
     * relation's row ids serve here.
     */
    public IRowID createRowID() throws DSException {
        return this.inputRelation.createRowID();
    }

    /**
     * type code of the project relation data.
     */
    public int getType() throws DSException {
        return 67108881;
    }

    /**
     * check input relation is empty or not
     */
    public boolean isEmpty() throws DSException {
        // Emptiness equals the input's because projection keeps every row.
        return this.inputRelation.isEmpty();
    }

    /**
     * -1 marks a cancelled relation; otherwise the stored time is returned.
     */
    public long getIOTime() {
        if (this.cancelled) {
            return -1;
        }
        return this.ioTime;
    }

    /**
     * Holds one input tuple and translates each output column number through columnIndexes before
     * delegating; row position and wasNull pass through unchanged.
     */
    private class ProjectTuple extends ATuple {
        private ITuple tuple;

        public ProjectTuple() throws DSException {
            this.tuple = ProjectRelationData.this.inputRelation.createTuple();
        }

        /**
         * The position goes unchanged to the input tuple because projection keeps all rows in
         * their order.
         */
        public void init(int position) throws DSException {
            this.tuple.init(position);
        }

        /**
         * Valid columns run from 1 to originalNames.length. Example: with columnIndexes {0,2,1},
         * column 1 reads input column 2. Column 0 would read input column 0, and larger numbers
         * throw ArrayIndexOutOfBoundsException.
         */
        public boolean isNull(int column) throws DSException {
            return this.tuple.isNull(ProjectRelationData.this.columnIndexes[column]);
        }

        /**
         * Reflects the last getter on the input tuple, which already used the mapped column.
         */
        public boolean wasNull() throws DSException {
            return this.tuple.wasNull();
        }

        /**
         * Only drops the reference; the input tuple is not closed here, and getters fail after
         * this call.
         */
        public void close() throws DSException {
            this.tuple = null;
        }

        /**
         * Returns the projection's output metadata, not the input tuple's, so names and order
         * match the projected columns.
         */
        public JRelationMetaData getMetaData() throws DSException {
            return ProjectRelationData.this.metaData;
        }

        /**
         * Reports the data type of the mapped input column.
         */
        public int dataType(int column) throws DSException {
            return this.tuple.dataType(ProjectRelationData.this.columnIndexes[column]);
        }

        public BigDecimal getBigDecimal(int column) throws DSException {
            return this.tuple.getBigDecimal(ProjectRelationData.this.columnIndexes[column]);
        }

        public Blob getBlob(int column) throws DSException {
            return this.tuple.getBlob(ProjectRelationData.this.columnIndexes[column]);
        }

        public boolean getBoolean(int column) throws DSException {
            return this.tuple.getBoolean(ProjectRelationData.this.columnIndexes[column]);
        }

        public byte getByte(int column) throws DSException {
            return this.tuple.getByte(ProjectRelationData.this.columnIndexes[column]);
        }

        public byte[] getBytes(int column) throws DSException {
            return this.tuple.getBytes(ProjectRelationData.this.columnIndexes[column]);
        }

        public Clob getClob(int column) throws DSException {
            return this.tuple.getClob(ProjectRelationData.this.columnIndexes[column]);
        }

        public Date getDate(int column) throws DSException {
            return this.tuple.getDate(ProjectRelationData.this.columnIndexes[column]);

        }

        public double getDouble(int column) throws DSException {
            return this.tuple.getDouble(ProjectRelationData.this.columnIndexes[column]);

        }

        public float getFloat(int column) throws DSException {
            return this.tuple.getFloat(ProjectRelationData.this.columnIndexes[column]);

        }

        public int getInt(int column) throws DSException {
            return this.tuple.getInt(ProjectRelationData.this.columnIndexes[column]);

        }

        public long getLong(int column) throws DSException {
            return this.tuple.getLong(ProjectRelationData.this.columnIndexes[column]);

        }

        public Object getObject(int column) throws DSException {
            return this.tuple.getObject(ProjectRelationData.this.columnIndexes[column]);

        }

        public short getShort(int column) throws DSException {
            return this.tuple.getShort(ProjectRelationData.this.columnIndexes[column]);

        }

        public String getString(int column) throws DSException {
            return this.tuple.getString(ProjectRelationData.this.columnIndexes[column]);
        }

        public Time getTime(int column) throws DSException {
            return this.tuple.getTime(ProjectRelationData.this.columnIndexes[column]);
        }

        public Timestamp getTimeStamp(int column) throws DSException {
            return this.tuple.getTimeStamp(ProjectRelationData.this.columnIndexes[column]);
        }

        /**
         * Same column translation as the other getters, under a different parameter name.
         */
        public com.mirevo.api.datatypes.Array getArray(int columnIndex) throws DSException {
            return this.tuple.getArray(ProjectRelationData.this.columnIndexes[columnIndex]);
        }

        public IRelationData getRelationData(int columnIndex) throws DSException {
            return this.tuple.getRelationData(ProjectRelationData.this.columnIndexes[columnIndex]);
        }

    }
}
