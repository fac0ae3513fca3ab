/*
 * Builds, when the engine is constructed, a one-row relation whose columns are the formula
 * mappings named in the query info and whose cells hold the supplied constant formula values. The
 * constructor picks the matching mappings, derives metadata and a record from them, copies the
 * values in by position, then wraps the resulting tuple in an inner single-tuple relation data and
 * fills the fetch message. execute only marks the engine finished, which close in the parent
 * requires. The inner relation's accessors, except its type and IO time, throw once the engine is
 * canceled.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.ConstantFormulaQueryEngine;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ConstantformulaQueryInfo;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.formula.JavaFormula;

public class ConstantformulaQueryEngineImpl extends ADynamicQueryEngine
        implements ConstantFormulaQueryEngine {
    private JRelationMetaData relationMetaData;

    private RelationalToolkit toolkit;

    private Record record;

    /**
     * constructor of a local formula query engine
     * 
     * @param queryInfo
     * @throws DSException
     *             if a formula name has no mapping in the attribute container
     */
    public ConstantformulaQueryEngineImpl(ConstantformulaQueryInfo queryInfo)
            throws DSException {
        // Sets queryInfo, specialFields and fetchMessage in the parent, so the later fetch message
        // updates write into the object that the query info supplied.
        super(queryInfo);

        String[] formulaNames = queryInfo.getFormulaNames();
        AttributeContainer container = queryInfo.getAttributeContainer();
        FormulaMapping[] formulas = container.getAllFunctions();
        JavaFormula javaFormula = queryInfo.getJavaFormula();

        assert formulaNames != null && container != null && javaFormula != null
                && formulas != null : "input parameters have null";

        logFormulaNames(formulaNames);
        logMappingNames(formulas);

        // From here on formulas holds only the selected mappings, in the order of formulaNames,
        // and that order fixes the column order of the metadata and the record.
        formulas = filterFormulaMappings(formulaNames, formulas);
        String catalog = "";

        relationMetaData = new RelationMetaData(catalog, formulas);
        record = new RecordImpl(new RecordModel(MetaDataTool.getCols(relationMetaData)));
        DbValue[] constantFormulaValues = queryInfo.getConstantFormulaValues();

        // Values are copied by position: value i goes into cell i, the column of the i-th formula
        // name, so the array must line up with formulaNames and be no longer than the column
        // count. A null array leaves the cells as the record was created.
        if (constantFormulaValues != null) {
            final int L = constantFormulaValues.length;
            for (int i = 0; i < L; i++) {
                record.getCell(i).set(constantFormulaValues[i]);
            }
        }

        toolkit = new RelationalToolkit();
        // The toolkit must exist before this call because createRelationData uses it to copy the
        // record into the tuple; the parent returns relationData from getRelation and closes it in
        // closeResource.
        relationData = createRelationData();

        // Update FetchMessage
        updateFetchMessage(relationData);
    }

    // collect the mappings whose alias matches one of the formula names;
    // every formula name must be matched exactly once
    private FormulaMapping[] filterFormulaMappings(String[] formulaNames,
            FormulaMapping[] formulas) throws DSException {
        // Names are looped outermost and compared case-insensitively with each alias, so results
        // follow the name order. For example, names {"f1","f2"} with aliases {"F2","x","F1"} give
        // [F1, F2], size 2, and pass; with only alias "F1" the list has one entry and the count
        // check throws 2605.
        List rs = new ArrayList();

        for (int i = 0; i < formulaNames.length; i++) {
            for (int j = 0; j < formulas.length; j++) {
                if (formulaNames[i].equalsIgnoreCase(formulas[j].getAliasName())) {
                    rs.add(formulas[j]);
                }
            }
        }

        if (rs.size() != formulaNames.length) {
            throw new DSException(2605, new Object[] { "lost formula in att container" });
        }

        return (FormulaMapping[]) rs.toArray(new FormulaMapping[0]);
    }

    private void logMappingNames(FormulaMapping[] formulas) {
        assert formulas != null : "formula mapping were null";

        // Joins the names with " | " between them, so a, b, c gives "a | b | c"; for an empty
        // array the string stays null and the log line ends in null.
        String mappingNames = null;
        for (int i = 0; i < formulas.length; i++) {
            if (i == 0) {
                mappingNames = formulas[i].getName();
            } else {
                mappingNames = mappingNames + formulas[i].getName();
            }

            if (i < formulas.length - 1) {
                mappingNames = mappingNames + " | ";
            }
        }

        log.debug("all formula mapping names : " + mappingNames);
    }

    private void logFormulaNames(String[] formulaNames) {
        // Same joining applied to the requested names: {"f1","f2"} logs "f1 | f2".
        String mappingNames = null;
        for (int i = 0; i < formulaNames.length; i++) {
            if (i == 0) {
                mappingNames = formulaNames[i];
            } else {
                mappingNames = mappingNames + formulaNames[i];
            }

            if (i < formulaNames.length - 1) {
                mappingNames = mappingNames + " | ";
            }
        }

        log.debug("input formula names : " + mappingNames);
    }

    /**
     * The parent cleanup runs first and closes relationData and clears fetchMessage and queryInfo;
     * the record and metadata are then dropped, so the row can no longer be rebuilt.
     */
    public void closeResource() throws DSException {
        super.closeResource();

        // Free resource
        if (record != null) {
            record = null;
        }

        if (relationMetaData != null) {
            relationMetaData = null;
        }
    }

    public int type() {
        return 262656;
    }

    /**
     * Setting isFinished is what lets close in the parent return without throwing DSException
     * 2602, so execute must run before close.
     */
    @Override
    public void execute() {
        // relation data is already built in the constructor
        this.isFinished = true;
    }

    private IRelationData createRelationData() throws DSException {
        SimpleTuple tuple = new SimpleTuple(relationMetaData);
        toolkit.refreshRecord2Tuple(relationMetaData, record, tuple);
        SingleTupleRelationData data = new SingleTupleRelationData(
                relationMetaData, tuple);

        // Update FetchMessage
        updateFetchMessage(data);

        return data;
    }

    /**
     * Update query engine fetch time and data date
     * 
     * @param relation
     */
    private void updateFetchMessage(IRelationData relation) {
        // Each timestamp takes the current time, so start and end are nearly equal, and both
        // record counts are fixed at one to match the single row. queryInfo must still be set,
        // which holds before closeResource.
        fetchMessage.setFetchDate(System.currentTimeMillis());
        fetchMessage.setFetchTime(System.currentTimeMillis());
        fetchMessage.setIoTime(relation.getIOTime());

        fetchMessage.setFetchStartTime(System.currentTimeMillis());
        fetchMessage.setFetchEndTime(System.currentTimeMillis());
        fetchMessage.setTotalFetchedRecord(1L);
        fetchMessage.setTotalRecord(1L);
        fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
    }

    /**
     * Relation data over one prebuilt tuple; it reads the outer engine's canceled flag on each
     * call instead of keeping its own.
     */
    private class SingleTupleRelationData extends ARelationData {
        private JRelationMetaData metaData;

        private ITuple tuple;

        SingleTupleRelationData(JRelationMetaData metaData, ITuple tuple)
                throws DSException {
            super("");
            this.metaData = metaData;
            this.tuple = tuple;
        }

        /**
         * Returns the same tuple object on every call; code 2606 marks a canceled engine, 2607 a
         * tuple that was never set.
         */
        protected ITuple createTupleReal() throws DSException {
            if (!ConstantformulaQueryEngineImpl.this.isCanceled()) {
                if (tuple != null) {
                    return tuple;
                } else {
                    throw new DSException(2607, new Object[] { "tuple is null, not init yet" });
                }
            } else {
                throw new DSException(2606, new Object[] { "action canceled, calling error" });
            }
        }

        /**
         * Closing while canceled throws 2608 and leaves the tuple open.
         */
        protected void onClose() throws DSException {
            if (!ConstantformulaQueryEngineImpl.this.isCanceled()) {
                if (tuple != null) {
                    tuple.close();
                }
            } else {
                throw new DSException(2608, new Object[] { "action canceled, calling error" });
            }
        }

        public JRelationMetaData getMetaData() throws DSException {
            if (!ConstantformulaQueryEngineImpl.this.isCanceled()) {
                return metaData;
            } else {
                throw new DSException(2609, new Object[] { "action canceled, calling error" });
            }
        }

        public IRowID createRowID() throws DSException {
            if (!ConstantformulaQueryEngineImpl.this.isCanceled()) {
                return BaseRowID.createRowID(-1, 1);
            } else {
                throw new DSException(2610, new Object[] { "action canceled, calling error" });
            }
        }

        public int getType() throws DSException {
            return 0;
        }

        /**
         * Reports a non-empty relation, since there is always one row, unless the engine is
         * canceled.
         */
        public boolean isEmpty() throws DSException {
            if (!ConstantformulaQueryEngineImpl.this.isCanceled()) {
                return false;
            } else {
                throw new DSException(2611, new Object[] { "action canceled, calling error" });
            }
        }

        public long getIOTime() {
            return 0;
        }
    }
}
