/*
 * Runs a relational expression against XML data sources. It gathers the XML-backed relation models
 * at the leaves of the expression tree and loads each one through an XMLQueryExecutor into a map
 * keyed by model. It then evaluates the tree bottom-up with relation-operator executors. The
 * result goes into a LocalConvertRelationData that the constructor creates, and execute fills it
 * either with the real result or, on cancel, timeout or failure, with an empty finished relation.
 * Cancellation sets a volatile flag that execute and the recursive evaluation poll between stages,
 * and it is also passed to whichever executor is currently stored.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.expression.executor.RelationOpExecutorFactory;
import com.mirevo.dataservice.expression.executor.XMLQueryExecutor;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.LocalConvertRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.XMLDataSourceQueryEngine;
import jet.dataengine8.core.queryengine.transform.XMLDataSourceQueryInfo;

public final class XMLDataSourceQueryEngineImpl extends AQueryEngine implements XMLDataSourceQueryEngine {
   private final DSLog logger = DSLog.getDSLog(this.getClass().getName());
   private XMLDataSourceQueryInfo xmlQueryInfo;
   /**
    * Written by cancel and read by execute and executeRelation between stages; volatile so that a
    * write from another thread is seen by the running query.
    */
   private volatile boolean cancelled;
   private IExpressionExecutorEnv executorEnv;
   /**
    * Loaded relation data for each XML relation model, keyed by the model object; executeRelation
    * looks leaves up here and closeResource closes every value.
    */
   private Map resultSets;
   /**
    * Set only for the duration of executeQuery, so that onCancel can reach the loader while it
    * runs.
    */
   private XMLQueryExecutor queryExecutor;
   /**
    * Holds the executor of the most recently started operator node; onCancel cancels only this
    * one.
    */
   private IRelationOperatorExecutor relationOpExecutor;
   /**
    * Set by execute only when a positive maximum duration is configured; together with
    * startTimeMillis it drives isTimedOut.
    */
   private boolean hasDurationLimit;
   private long startTimeMillis;
   /**
    * Holds the failure from reading the expression in the constructor; execute rethrows it before
    * doing any work.
    */
   private DSException initError;
   private Object closeLock;

   /**
    * Copies the query's constant formula values, container, Java formula, options and special
    * fields into the environment shared by every operator executor, then builds the result
    * wrapper. If the expression cannot give its text or result metadata, the error is kept for
    * execute and the wrapper is built with null metadata.
    */
   public XMLDataSourceQueryEngineImpl(XMLDataSourceQueryInfo add) {
      super(add);
      this.cancelled = false;
      this.closeLock = new Object();
      this.xmlQueryInfo = add;
      this.executorEnv = new IExpressionExecutorEnv();
      this.executorEnv.setConstantFormulaValues(add.getConstantFormulaValues());
      this.executorEnv.setContainer(add.getAttributeContainer());
      this.executorEnv.setJavaFormula(add.getJavaFormula());
      this.executorEnv.setOptions(add.getOptions());
      this.executorEnv.setSpecialFields(add.getSpecialFields());
      JRelationMetaData data = null;
      String s = null;

      try {
         IRelationExpression relationExpression = this.queryInfo.getRelationExpression();
         s = relationExpression.toExpString();
         data = relationExpression.getResultMetaData();
      } catch (ConditionException e) {
         isError = true;
         this.initError = new DSException(11314, e);
      }

      this.logger.info(1020, new Object[]{s});
      // Both arguments are the options' maximum record count, so the row limit passed to the
      // wrapper equals that count.
      long l = Math.min((long)this.xmlQueryInfo.getOptions().getMaxRecords(), this.xmlQueryInfo.getOptions().getMaxRecords());
      int i = this.getEncodingPattern2();
      this.relationData = new LocalConvertRelationData(this.xmlQueryInfo.getTimeZone(), data, l, i);
   }

   public void close() throws DSException {
      this.closeResource();
   }

   public int type() {
      return 0;
   }

   /**
    * Loads every leaf, evaluates the tree and stores the result, checking for cancel and timeout
    * after each of the two stages. Every early return and every exception leaves useEmptyResult
    * set, so readers of the wrapper get an empty, finished relation instead of no data.
    */
   public void execute() throws DSException {
      if (this.initError != null) {
         throw this.initError;
      } else {
         this.createRelation();
         this.fetchMessage.setFetchStartTime(System.currentTimeMillis());
         long timeOut = this.xmlQueryInfo.getOptions().getMaxDuration();
         // Only a positive limit counts; for example 5000 starts the clock, and isTimedOut fires
         // once more than 5000 ms have passed, while -1 or 0 leaves hasDurationLimit false.
         if (timeOut != -1L && timeOut > 0L) {
            this.hasDurationLimit = true;
            this.startTimeMillis = System.currentTimeMillis();
         }

         // stays set unless the real result was stored, so the finally block fills in an empty result
         boolean useEmptyResult = true;

         try {
            this.resultSets = this.executeQuery();
            if (this.cancelled) {
               this.appendAndFinish();
               return;
            }

            if (this.isTimedOut()) {
               this.timeOutHandle();
               return;
            }

            // May return null if cancel or timeout struck mid-tree; the checks that follow catch
            // both cases, because the flag and elapsed time never revert.
            IRelationData relationResult = this.executeRelation(this.resultSets, this.queryInfo.getRelationExpression());
            if (this.cancelled) {
               this.appendAndFinish();
               return;
            }

            if (this.isTimedOut()) {
               this.timeOutHandle();
               return;
            }

            ((LocalConvertRelationData)this.relationData).setRealData(relationResult);
            useEmptyResult = false;
         } catch (ConditionException e) {
            // The ConditionException is replaced by a DSException with code 0 and is not attached
            // as its cause.
            throw new DSException(0);
         } finally {
            if (useEmptyResult) {
               this.appendFinished();
            }

            this.fetchMessage.setFetchEndTime(System.currentTimeMillis());
            this.fetchMessage.setIoTime(0L);
            this.fetchMessage.setSqlStatement("XML data source have no sqlStatement");
            // The wrapper is null only if closeResource ran in the meantime; the counts are then
            // zero.
            if (this.relationData == null) {
               this.fetchMessage.setTotalFetchedRecord(0L);
               this.fetchMessage.setTotalRecord(0L);
            } else {
               try {
                  // Counts rows by opening a relation over the stored data and taking its size;
                  // any DSException sets both counts to zero.
                  ARelation relation = this.relationData.createRelation();
                  int iTempTotal = relation.size();
                  relation.close();
                  this.fetchMessage.setTotalFetchedRecord((long)iTempTotal);
                  this.fetchMessage.setTotalRecord((long)iTempTotal);
               } catch (DSException e) {
                  this.fetchMessage.setTotalFetchedRecord(0L);
                  this.fetchMessage.setTotalRecord(0L);
               }
            }

         }

      }
   }

   /**
    * True only when a limit is set and strictly more milliseconds than the limit have passed since
    * execute started; for example, with limit 1000 and start 0, a clock of 1001 gives true and
    * 1000 gives false.
    */
   private boolean isTimedOut() {
      if (this.hasDurationLimit) {
         long timeOut = this.xmlQueryInfo.getOptions().getMaxDuration();
         if (System.currentTimeMillis() - this.startTimeMillis > timeOut) {
            return true;
         }
      }

      return false;
   }

   /**
    * Looks up the database of this query's data source name in the universe and returns its
    * connection's encoding pattern.
    */
   private int getEncodingPattern2() {
      String currentDBConnName = this.xmlQueryInfo.getDataSourceName();
      return this.xmlQueryInfo.getUniverse().getDatabase(currentDBConnName).getConnection().getEncodingPattern();
   }

   private void appendAndFinish() {
      this.appendFinished();
   }

   /**
    * Replaces the wrapper's data with an empty RelationPool that uses the wrapper's metadata and
    * is already marked finished. If building it throws, the exception is swallowed and null is
    * stored instead.
    */
   private void appendFinished() {
      RelationPool emptyRD = null;

      try {
         this.xmlQueryInfo.getRelationExpression().getResultMetaData();
         JRelationMetaData metaData = this.relationData.getMetaData();
         emptyRD = new RelationPool("", metaData);
         emptyRD.appendFinished();
      } catch (ConditionException e) {
      } catch (DSException e) {
      }

      ((LocalConvertRelationData)this.relationData).setRealData(emptyRD);
   }

   /**
    * Called when a duration limit is exceeded; leaves an empty finished result so that readers are
    * not left without data.
    */
   protected void timeOutHandle() {
      this.appendFinished();
   }

   /**
    * Evaluates depth-first. A model leaf is looked up in the loaded map. An operator node
    * evaluates its children first, then runs its operator through a factory executor with the
    * node's result metadata and the shared environment. Once the query is cancelled or timed out,
    * operator nodes return null without running, and the null passes upward.
    */
   private IRelationData executeRelation(Map instanceData, IRelationExpression expression) throws DSException, ConditionException {
      int expId = expression.expressionType();
      IRelationData relationData;
      if (ExpressionToolKit.isRelationModelExp(expId)) {
         XMLRelationModelExpressionImpl r_exp = (XMLRelationModelExpressionImpl)expression;
         relationData = (IRelationData)instanceData.get(r_exp.getRecordModel());
         return relationData;
      } else if (ExpressionToolKit.isBinaryExp(expId)) {
         IBinaryRelationExpression binary_r_exp = (IBinaryRelationExpression)expression;
         IRelationData relData1 = this.executeRelation(instanceData, binary_r_exp.getExpression1());
         IRelationData relData2 = this.executeRelation(instanceData, binary_r_exp.getExpression2());
         if (!this.cancelled && !this.isTimedOut()) {
            // Stored in the field before execute is called so that a concurrent cancel can reach
            // this executor.
            this.relationOpExecutor = RelationOpExecutorFactory.getBinaryRelationOpExecutor((IBinaryRelationOperator)binary_r_exp.getOperator(), "anonymous", relData1, relData2, binary_r_exp.getResultMetaData(), this.executorEnv);
            relationData = this.relationOpExecutor.execute();
            return relationData;
         } else {
            return null;
         }
      } else if (ExpressionToolKit.isSingleExp(expId)) {
         ISingleRelationExpression single_r_exp = (ISingleRelationExpression)expression;
         IRelationData relData = this.executeRelation(instanceData, single_r_exp.getExpression());
         if (!this.cancelled && !this.isTimedOut()) {
            this.relationOpExecutor = RelationOpExecutorFactory.getSingleRelationOpExecutor((ISingleRelationOperator)single_r_exp.getOperator(), "anonymous", relData, single_r_exp.getResultMetaData(), this.executorEnv);
            relData = this.relationOpExecutor.execute();
            return relData;
         } else {
            return null;
         }
      } else {
         // Any other expression type yields null when assertions are disabled.
         assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";

         return null;
      }
   }

   /**
    * Loads every leaf model from the query's instance source in a single call; the result map is
    * keyed by the model objects that executeRelation later looks up.
    */
   private Map executeQuery() throws DSException {
      TransformRelationModel[] rmodels = this.collectModels();
      this.queryExecutor = new XMLQueryExecutor();
      Map map = this.queryExecutor.getAllResultSets(rmodels, this.xmlQueryInfo.getInstanceSource());
      this.queryExecutor = null;
      return map;
   }

   /**
    * Flattens the tree's model leaves in left-to-right order, casts each to a
    * TransformRelationModel and runs checkModel on it.
    */
   private TransformRelationModel[] collectModels() {
      IRelationExpression expression = this.xmlQueryInfo.getRelationExpression();
      List list = new ArrayList();
      this.collectRelationModels(list, expression);
      int size = list.size();
      TransformRelationModel[] rmodels = new TransformRelationModel[size];

      for(int i = 0; i < size; ++i) {
         XMLRelationModelExpressionImpl model_exp = (XMLRelationModelExpressionImpl)list.get(i);
         JRelationModel rmodelTemp = model_exp.getRecordModel();

         assert rmodelTemp instanceof TransformRelationModel;

         rmodels[i] = (TransformRelationModel)rmodelTemp;
         this.checkModel(rmodels[i]);
      }

      return rmodels;
   }

   /**
    * Calls the model's dump, then casts its transform to XmlTransformToRelation; that cast runs
    * even without assertions. With assertions enabled, it also checks that the transform type is
    * 1, that every rule has one mapping per transform field, and that each mapping names a field
    * the model has.
    */
   private void checkModel(TransformRelationModel model) {
      model.dump();
      ITransformToRelation ttr = model.getTransformToRelation();
      TransformDataField[] tdfs = model.getTransformDataFields();

      assert ttr.getType() == 1;

      XmlTransformToRelation xttr = (XmlTransformToRelation)ttr;
      XmlTransformToRelationRule[] xttrules = xttr.getXmlTransformRules();

      for(int i = 0; i < xttrules.length; ++i) {
         IXmlMappingRule[] xmrules = xttrules[i].getXmlMappingRules();

         assert xmrules.length == tdfs.length;

         for(int k = 0; k < xmrules.length; ++k) {
            JDataField tdf = model.getDataField(xmrules[k].getXmlTransformTarget().getTransformDataFieldName());

            assert tdf != null;
         }
      }

   }

   /**
    * Depth-first walk that adds only nodes of expression type 229440; binary nodes visit
    * expression1 before expression2, so leaf order matches executeRelation's evaluation order.
    */
   private final void collectRelationModels(List list, IRelationExpression expression) {
      int expressionID = expression.expressionType();

      assert ExpressionToolKit.isRelationExp(expressionID);

      if (expressionID == 229440) {
         list.add(expression);
      } else if (ExpressionToolKit.isBinaryExp(expressionID)) {
         this.collectRelationModels(list, ((IBinaryRelationExpression)expression).getExpression1());
         this.collectRelationModels(list, ((IBinaryRelationExpression)expression).getExpression2());
      } else if (ExpressionToolKit.isSingleExp(expressionID)) {
         this.collectRelationModels(list, ((ISingleRelationExpression)expression).getExpression());
      } else {
         assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";
      }

   }

   /**
    * Stamps fetchMessage and the special fields with the current clock; each value reads the clock
    * separately, so they can differ slightly.
    */
   private final void createRelation() {
      this.fetchMessage.setFetchDate(System.currentTimeMillis());
      this.fetchMessage.setFetchTime(System.currentTimeMillis());
      this.specialFields.setFetchDate(new DbDate(new Date((new java.util.Date()).getTime())));
      this.specialFields.setFetchTime(new DbTime(new Time((new java.util.Date()).getTime())));
   }

   /**
    * Closes the result wrapper if it is still open and drops it, then closes every loaded leaf
    * relation; closeLock keeps concurrent calls from interleaving.
    */
   public void closeResource() throws DSException {
      synchronized(this.closeLock) {
         if (this.relationData != null && !this.relationData.isClosed()) {
            this.relationData.close();
         }

         this.relationData = null;
         if (this.resultSets != null) {
            Iterator it = this.resultSets.values().iterator();

            while(it.hasNext()) {
               IRelationData explicitData = (IRelationData)it.next();
               explicitData.close();
            }
         }

      }
   }

   /**
    * The event and flag are set before forwarding, so execute's next check sees the cancel even
    * when no executor is active.
    */
   public void cancel(CancelEvent cancelEvent) throws DSException {
      this.cancelEvent = cancelEvent;
      this.cancelled = true;
      this.onCancel(cancelEvent);
   }

   /**
    * Cancels the loader if loading is under way, and the last stored operator executor if there is
    * one.
    */
   private void onCancel(CancelEvent cancelEvent) throws DSException {
      if (this.queryExecutor != null) {
         this.queryExecutor.cancel();
      }

      if (this.relationOpExecutor != null) {
         this.relationOpExecutor.cancel(cancelEvent);
      }

   }
}
