/*
 * Resolves relation-model expressions against an XML data source by parsing the XML with
 * SaxParseProcess and caching the resulting relations on the schema. execute hands the expression
 * to getResultRelation, which records the schema, connection and model in fields and either
 * returns a cached open result or calls getResult. getResult picks which models to parse,
 * parseToGetResult parses them from the connection URL, and the pools are stored back on the
 * schema. getResult and parseToGetResult read the fields that getResultRelation sets, so they must
 * run after it. getAllResultSets is a separate entry that parses a given XML instance into a map,
 * keeping its parser so cancel can stop it.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlSchema;
import com.mirevo.dataservice.expression.context.IContextable;
import com.mirevo.dataservice.expression.context.implement.VRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.datasource.xml.SaxParseProcess;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.XMLDSTool;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.datasource.InputStreamFactory;

public class XMLQueryExecutor implements IRelationExpressionExecutor {

    private String relationName = "";
    private JXmlSchema schema;
    private JXmlConnection connection;
    private JXmlRelationModel relationModel;
    private IRelationModelExpression relationExpression;
    /**
     * Parser created by getAllResultSets, kept in a field so cancel can reach it; null before the
     * first such call.
     */
    private SaxParseProcess parseProcess;
    /**
     * Models parsed by the latest getResult call, in the order their result pools are paired with
     * them; null until then.
     */
    JXmlRelationModel[] models = null;
    private DSLog log = DSLog.getDSLog(getClass().getName());

    public XMLQueryExecutor() {
    }

    public VRelation execute(IContextable contextable,
            IExpression expression) throws DSException {

        // 229440 is the relation model expression type
        if (expression.expressionType() == 229440) {
            relationExpression = (IRelationModelExpression) expression;

            try {
                relationName = relationExpression.getName();
            } catch (ConditionException e) {
                // Only the message is carried over; the ConditionException itself is not attached
                // as a cause.
                throw new DSException(e.getMessage());
            }

            IRelationData result = getResultRelation(relationExpression);
            // The result is stored as a context variable and read back, so the caller gets
            // whatever the context holds under that name, cast to VRelation.
            contextable.setVariable(relationName, result);
            return (VRelation) contextable.getVariable(relationName);
        }

        // Other expression types are not handled here and yield null, in line with
        // canResolveExpression.
        return null;
    }

    public InstructionSet getInstructionSet() {
        return null;
    }

    public boolean canResolveExpression(IContextable contextable,
            IExpression expression) {

        if (expression.expressionType() == 229440)
            return true;

        return false;
    }

    public IRelationData getResultRelation(IRelationModelExpression relationExpression)
            throws DSException {

        this.schema = (JXmlSchema) relationExpression.getRelationalSchema();
        this.connection = (JXmlConnection) schema.getDSConnection();
        this.relationModel = (JXmlRelationModel) relationExpression.getRecordModel();
        // Results are cached on the schema by the model's qualified name; an open one is reused,
        // while a closed one is removed so the model is parsed again.
        Object obj = (Object) schema.getResult(relationModel.getQualifyName());

        if (obj != null && obj instanceof IRelationData) {
            if (!((IRelationData) obj).isClosed()) {
                return (IRelationData) obj;
            } else {
                schema.removeResult(relationModel.getQualifyName());
            }
        }
        return getResult();
    }

    public JXmlRelationModel[] getModels() {
        return models;
    }

    public RelationPool getResult() throws DSException {
        Object obj = null;
        // Level 0 parses every model of the schema in one pass, so a single read fills the cache
        // for all of them; level 1 parses only the requested model.
        if (schema.getExecuteLevel() == 0) {
            // parse all models of the schema.
            JRelationModel[] allModels = schema.getRelationModels();
            models = new JXmlRelationModel[allModels.length];
            int size = allModels.length;
            for (int i = 0; i < size; i++) {
                models[i] = (JXmlRelationModel) allModels[i];
            }
        } else if (schema.getExecuteLevel() == 1) {
            // parse only the current model
            models = new JXmlRelationModel[1];
            models[0] = this.relationModel;
        }
        RelationPool[] resultSets = parseToGetResult(models);
        if (schema.getExecuteLevel() == 0) {

        }
        // resultSets[i] is stored under the name of models[i], so the parse must return one pool
        // per model in the same order.
        for (int i = 0;i < this.models.length; i++) {
            schema.holdResult(models[i].getQualifyName(), resultSets[i]);
        }
        // The pool for the requested model is read back from the schema cache rather than taken
        // from the array.
        obj = (Object) schema.getResult(relationModel.getQualifyName());
        return (RelationPool) obj;
    }

    public RelationPool[] parseToGetResult(JXmlRelationModel[] models) {
        // get parse data
        String xmlURI = connection.getUrl();
        // The models are copied into a Vector in array order, the form the static
        // SaxParseProcess.getAllResult takes along with the XML location.
        Vector v = new Vector();
        for (int i = 0; i < models.length; i++) {
            v.add(models[i]);
        }
        return SaxParseProcess.getAllResult(xmlURI,v);
    }

    public Map getAllResultSets(TransformRelationModel[] modelSources,
            XMLInstanceSource xmlSource) throws DSException {

        long start = System.currentTimeMillis();
        TimeZone timeZone = TimeZone.getTimeZone(xmlSource.getTimeZone());
        Locale locale = xmlSource.getLocale();

        // Assigned before parsing starts so cancel, called from elsewhere, can flag this parser
        // while it runs.
        parseProcess = new SaxParseProcess(modelSources, timeZone, locale);

        // The instance is read either from a stream factory or from a URI; both branches validate
        // first when asked, then parse all models into one map.
        if (xmlSource.wasStreaminfo()) {

            InputStreamFactory factory = xmlSource.getStreamInfo()
                    .getStreamFactory();

            // These checks run only when assertions are enabled.
            assert (timeZone != null) : "the timezone is null";
            assert (locale != null) : "the locale is null";

            // record log
            log.debug(" *** xmlinstance is input stream factory.");
            log.debug(" *** [input stream factory]:'" + factory + "' .***");
            log.debug(" *** [timeZone]:'" + timeZone + "' .***");

            // whether validate the xmlInstance.
            if(xmlSource.needValidate()){
                xmlSource.getXMLModelSource();
                XMLDSTool.isValidate(xmlSource.getXMLModelSource(),
                        xmlSource);
            }
            Map result = parseProcess.getAllRelationData(factory);

            // Elapsed time is logged in seconds; for example 1500 ms is logged as 1.5.
            long end = System.currentTimeMillis();
            // test special use time
            log.debug(" *** complete xml data fetch. use time:"
                    + ((double) (end - start) / (double) 1000) + " seconds");

            return result;
        } else {

            String xmlUri = xmlSource.getInstURI();
            assert (timeZone != null) : "the timezone is null";
            assert (locale != null) : "the locale is null";
            // record log
            log.debug(" *** xmlinstance is uri.");
            log.debug(" *** [xmlUri]:'" + xmlUri + "' .***");
            log.debug(" *** [timeZone]:'" + timeZone + "' .***");

            // whether validate the xmlInstance.
            if (xmlSource.needValidate()) {
                XMLDSTool.isValidate(xmlSource.getXMLModelSource(),
                        xmlSource);
            }
            Map result = parseProcess.getAllRelationData(xmlUri);

            long end = System.currentTimeMillis();
            // test special use time
            log.debug(" *** complete xml data fetch. use time:"
                    + ((double) (end - start) / (double) 1000) + " seconds");

            return result;
        }
    }

    public void cancel() {
        // Only a parser made by getAllResultSets is flagged; before that call this does nothing.
        if (parseProcess != null)
            parseProcess.setCancel(true);
    }
}
