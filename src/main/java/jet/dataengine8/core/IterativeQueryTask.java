/*
 * Runs a second query pass over the relation produced by a dependent task. The constructor wraps
 * that relation as a JDBC ResultSet and describes it as a DynamicQuery bound to the iterative
 * query's catalog, data source and input mapping names. It then obtains a JQueryEngine for that
 * query. doTask executes the dependency followed by the engine, whose relation and query info are
 * what this task returns. The engine is built from the dependency's result before doTask executes
 * the dependency.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.QueryEngineFactory;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.query.QueryManager;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class IterativeQueryTask extends ADependentQueryTask {
    private final JIterativeQuery query;

    /**
     * Created once in the constructor and dropped by onClose.
     */
    private JQueryEngine engine;

    public IterativeQueryTask(JIterativeQuery query, DataEngineOption option, AQueryTask dependTask)
            throws DSException {
        super("IterativeQueryEngine" + query.getQueryId(), query, option, dependTask);
        this.query = query;
        buildQueryEngine();
    }

    private void buildQueryEngine() throws DSException {
        try {
            // A JRStopEngineException from here or from the engine factory ends up as DSException
            // 1146.
            IRelationData dependRelationData = (IRelationData) this.dependTask.getResult();
            ResultSet resultSet = new ResultSetAdapterRelationData(dependRelationData);

            QueryManager queryManager = new QueryManager(engineOption);
            DynamicQuery query2 = new DynamicQuery(queryManager, this.query.getQueryId());
            JetUUniverse universe = this.query.getCatalog();
            String dataSourceName = this.query.getDataSourceName();
            String queryName = this.query.getQueryName();
            String[] inputFieldNames = this.query.getInputMappingNames();
            // One entry per input mapping name, in the same order; names with no matching column
            // stay null.
            MappingNameBindInfo[] bindInfos = new MappingNameBindInfo[inputFieldNames.length];
            try {
                ResultSetMetaData metaData = null;
                metaData = resultSet.getMetaData();

                // Column indexes are 1-based as in JDBC, matching ignores case, and if several
                // columns match, the last one wins; input "ID" against columns (name, id) binds ID
                // to column 2.
                for (int i = 0; i < bindInfos.length; i++) {
                    int count = metaData.getColumnCount();
                    for (int c = 1; c < count + 1; c++) {
                        if (inputFieldNames[i].equalsIgnoreCase(metaData.getColumnName(c))) {
                            bindInfos[i] = new MappingNameBindInfo(inputFieldNames[i], c);
                        }
                    }
                }
            } catch (SQLException e) {// ignore
                // The exception is only logged, so whatever bindInfos were filled before it are
                // still used.
                log.debug("ResultSetAdapterRelationData's metaData throw SqlException", e);
            }
            query2.setDataDescription(DataDescription.create(resultSet, universe, dataSourceName, queryName,
                    bindInfos));

            // The inner query always runs fast-pass and single-threaded, whatever the outer
            // query's option says.
            RawDataQueryOption option = new RawDataQueryOption();
            option.setFastPass(true);
            option.setSingleThread(true);
            
            query2.setOption(option);
            
            // GroupQuery 中，只有 inputFieldNames 内的 indict 不进入第二层，而是进入第一层的 indict
            // 所以需要过滤出来
            String[] indicts = this.query.getMappingNames();
            // Keeps the mapping names that are not input names, compared case-insensitively;
            // mapping names {A, B, C} with inputs {b} leave {A, C}.
            List indictList = new ArrayList();
            for (int i = 0; i < indicts.length; i++) {
                boolean find = false;
                for (int j = 0; j < inputFieldNames.length; j++) {
                    if (indicts[i].equalsIgnoreCase(inputFieldNames[j])) {
                        find = true;
                        break;
                    }
                }
                if (!find)
                    indictList.add(indicts[i]);
            }
            String[] filterIndicts = new String[indictList.size()];
            indictList.toArray(filterIndicts);
            JetRptFormula[] formulas = new JetRptFormula[indictList.size()];
            // Each kept name must resolve in the data source to a JetUFormula, whose report
            // formula becomes a pass-1 formula in the same order.
            for (int i = 0; i < formulas.length; i++) {
                JetUResourceEntity resource = this.query.getCatalog().getResourceByName(
                        dataSourceName, null, filterIndicts[i]);
                assert resource instanceof JetUFormula;
                formulas[i] = ((JetUFormula) resource).getRptFormula();
            }
            query2.setPass1Formulas(formulas);
            query2.setParameterValues(this.query.getParameterValues());
            // All mapping names, input ones included, are still set on the inner query.
            query2.setMappingNames(this.query.getMappingNames());

            query2.setJavaFormula(this.query.getJavaFormula());
            query2.setSpecialFields(this.query.getSpecialFields());

            // The query is frozen and checked before the engine is requested from the factory.
            query2.setCannotBeChange();
            query2.check();
            this.engine = QueryEngineFactory.getInstance(query2, null, null, true, dependTask.getFetchMessage());
        } catch (JRStopEngineException e) {
            throw new DSException(1146);
        }
    }

    protected void doTask() throws DSException, JRStopEngineException {
        long startTime = System.currentTimeMillis();
        String queryId = String.valueOf(this.query.getQueryId());
        try {
            this.log.outline(1018, new Object[] { "IterativeQueryTask", queryId });
            // The dependency runs first; a cancel between the two steps skips the engine.
            this.dependTask.execute();
            if (isCanceled()) {
                return;
            }
            this.engine.execute();
            if (isCanceled()) {
                return;
            }
        } finally {
            // Logged in finally, so the elapsed time is reported even on cancel or exception.
            this.log.outline(1019, new Object[] { "IterativeQueryTask", queryId,
                    String.valueOf(System.currentTimeMillis() - startTime) });
        }
    }

    protected int getQueryId() throws DSException {
        return query.getQueryId();
    }

    public synchronized Object getCrroectResult() throws DSException {
        return engine.getRelation();
    }

    public AQueryInfo getQueryinfo() throws DSException {
        return engine.getQueryInfo();
    }

    protected void onCancel(CancelEvent cancelEvent) throws DSException {
        super.onCancel(cancelEvent);
        if (this.engine != null) {
            this.engine.cancel(this.cancelEvent);
        }
    }

    protected void onClose() throws DSException {
        super.onClose();
        if (engine != null) {
            engine = null;
        }
    }
}
