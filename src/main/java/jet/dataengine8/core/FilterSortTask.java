/*
 * Applies a record-level filter expression to the relation produced by a dependent raw-data or
 * component-filter task. The real work happens in the constructors. They pick the source database
 * by query kind, re-encode the expression's constants for it and build a RelationConditionTool.
 * They then execute the dependency and run the tool on its relation, storing the outcome in
 * result. doTask afterwards only logs, getCrroectResult hands back the stored relation, and
 * onClose closes it, so the result must be read before the task is closed.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.universe.JetUDatabase;

public class FilterSortTask extends ADependentQueryTask {

    /**
     * Holds the encoding-adjusted copy of the constructor's expression, not the one passed in;
     * cleared by onClose.
     */
    private IExpression filterExpression;

    private RelationConditionTool conditionTool;

    /**
     * Filtered relation computed in the constructor; it stays null if construction returned early
     * on cancel, and onClose closes and nulls it.
     */
    private IRelationData result = null;

    /**
     * query master & details ,if you need correct the result,please set it.
     * @param query original JRawDataQuery
     * @param option JDataEngineOption
     * @param filterExpression sub query filter sort
     * @param dependTask must be RawQueryTask
     * @throws DSException
     */
    public FilterSortTask(JRawDataQuery query, DataEngineOption option, IExpression filterExpression,
            RawDataQueryTask dependTask) throws DSException {
        super("LocalSort" + query.getQueryId(), query, option, dependTask);
        this.isSingleThread = true;
        assert filterExpression != null : "filter sort task, expression is null";

        // check for encoding
        JetUDatabase db = null;
        // db stays null for a dynamic query whose description type lacks the 0x100 bit, and for an
        // unrecognized query kind when assertions are off; null is then what
        // changeConstantEncoding receives.
        if (query instanceof JDataSourceQuery) {
            JDataSourceQuery dataSourceQuery = (JDataSourceQuery) query;
            db = dataSourceQuery.getCatalog().getDatabase(dataSourceQuery.getDataSourceName());
        } else if (query instanceof JDemandQuery) {
            JDemandQuery demandQuery = (JDemandQuery) query;
            db = demandQuery.getCatalog().getDatabase(demandQuery.getDataSourceName());
        } else if (query instanceof JDynamicQuery) {
            JDynamicQuery dynamicQuery = (JDynamicQuery) query;
            DataDescription description = dynamicQuery.getDataDescription();
            if ((description.getType() & 0x100) == 0x100) {
                db = description.getCatalog().getDatabase(description.getDataSourceName());
            }
        } else {
            assert false : "unknow raw data query " + query.getQueryType();
        }

        // The condition tool below is built from this converted expression, so the encoding step
        // has to come first.
        this.filterExpression = ExpressionToolKit.changeConstantEncoding(filterExpression, db);

        // Field references are resolved against the dependency's attribute container, which is
        // read here, before dependTask.execute() has run.
        conditionTool = RelationConditionTool.getInstance(this.filterExpression,
                dependTask.getQueryinfo().getAttributeContainer(), query.getJavaFormula(), query.getSpecialFields());
        // Runs the dependency synchronously inside the constructor; a cancel during it makes the
        // constructor return with result still null.
        dependTask.execute();
        if (isCanceled()) {
            return;
        }

        // compile all filterSort
        IRelationData dependRelation = null;
        try {
            // A JRStopEngineException from getResult is swallowed, leaving dependRelation null
            // when it reaches doAction.
            dependRelation = (IRelationData) dependTask.getResult();
        } catch (JRStopEngineException e) {
            // will not stop, not group or crossgroup;
        }
        if (isCanceled()) {
            return;
        }
        // The filtered relation is computed here, once, at construction time rather than in
        // doTask.
        result = conditionTool.doAction(dependRelation);
    }

    /**
     * Variant for a component-filter dependency: it also accepts JIterativeQuery and takes the
     * attribute container from the supplied info instead of from the dependency.
     */
    public FilterSortTask(JRawDataQuery query, DataEngineOption option, IExpression filterExpression,
            ComponentFilterQueryTask dependTask, AQueryInfo info) throws DSException {
        super("LocalSort" + query.getQueryId(), query, option, dependTask);
        this.isSingleThread = true;
        assert filterExpression != null : "filter sort task, expression is null";

        // check for encoding
        JetUDatabase db = null;
        if (query instanceof JDataSourceQuery) {
            JDataSourceQuery dataSourceQuery = (JDataSourceQuery) query;
            db = dataSourceQuery.getCatalog().getDatabase(dataSourceQuery.getDataSourceName());
        } else if (query instanceof JDemandQuery) {
            JDemandQuery demandQuery = (JDemandQuery) query;
            db = demandQuery.getCatalog().getDatabase(demandQuery.getDataSourceName());
        } else if (query instanceof JDynamicQuery) {
            JDynamicQuery dynamicQuery = (JDynamicQuery) query;
            DataDescription description = dynamicQuery.getDataDescription();
            if ((description.getType() & 0x100) == 0x100) {
                db = description.getCatalog().getDatabase(description.getDataSourceName());
            }
        } else if (query instanceof JIterativeQuery) {
            JIterativeQuery iterativeQuery = (JIterativeQuery) query;
            db = iterativeQuery.getCatalog().getDatabase(iterativeQuery.getDataSourceName());
        } else {
            assert false : "unknow raw data query " + query.getQueryType();
        }

        this.filterExpression = ExpressionToolKit.changeConstantEncoding(filterExpression, db);

        conditionTool = RelationConditionTool.getInstance(this.filterExpression, info.getAttributeContainer(),
                query.getJavaFormula(), query.getSpecialFields());
        dependTask.execute();
        if (isCanceled()) {
            return;
        }

        // compile all filterSort
        IRelationData dependRelation = null;
        try {
            dependRelation = (IRelationData) dependTask.getResult();
        } catch (JRStopEngineException e) {
            // will not stop, not group or crossgroup;
        }
        if (isCanceled()) {
            return;
        }
        result = conditionTool.doAction(dependRelation);
    }

    protected void doTask() throws DSException, JRStopEngineException {
        // startTime is taken just before logging, so the reported duration covers only the
        // logging, not the filtering done in the constructor.
        long startTime = System.currentTimeMillis();
        log.externalDebug(1005, new Object[] { filterExpression.toString() });
        log.info(1006, new Object[] { filterExpression.toString(),
                String.valueOf(System.currentTimeMillis() - startTime) });
    }

    public Object getCrroectResult() throws DSException {
        return result;
    }

    public void onCancel(CancelEvent cancelEvent) throws DSException {
        super.onCancel(cancelEvent);
        // conditionTool is null after onClose, which is why it is checked.
        if (conditionTool != null) {
            conditionTool.cancel(cancelEvent);
        }
    }

    public IExpression getRecordLevelFilterSort() {
        return filterExpression;
    }

    protected void onClose() throws DSException {
        super.onClose();

        // Closes the relation produced by doAction; getCrroectResult returns null after this.
        if (result != null) {
            result.close();
            result = null;
        }

        conditionTool = null;
        filterExpression = null;
    }

    protected int getQueryId() throws DSException {
        // Returns -1 instead of the query's id, unlike the other tasks in this package that return
        // query.getQueryId().
        return -1;
    }
}
