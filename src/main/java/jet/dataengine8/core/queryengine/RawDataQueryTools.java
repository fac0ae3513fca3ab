/*
 * Turns report raw-data queries into relational expression trees for the data engine, and checks
 * whether a query can be handled. The query-type dispatch helpers read the catalog, data-source
 * name and query name from a DataSourceQuery, DemandQuery or DynamicQuery. getJetUQueriable
 * combines them to find the catalog queriable that checkQuery and getConnection inspect.
 * getRelationExpression is the main path: it merges the where, extra and caller conditions, fills
 * the AttributeContainer with the fields they reference, projects each relation and joins the
 * projections through parseJoins and JoinArithmetic. It then stacks EXTEND, SELECT, SORT and a
 * final PROJECT on top. The expression and operator factories are static state loaded once by
 * init, which getRelationExpression, parseJoins and createOP call before using them.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.relational.BinaryRelationExpressionImpl;
import com.mirevo.dataservice.expression.relational.LocalJoinInformation;
import com.mirevo.dataservice.expression.relational.localrelation.ThetaJoinImpl;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlRelationModel;
import jet.dataengine8.util.SFT;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.JoinArithmetic;
import jet.dataengine8.core.queryengine.transform.JoinObject;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.UMapTable;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;

/**
 * 包含了一些处理Query的操作方法,如构造条件表达式等操作
 */
public class RawDataQueryTools {
  
  /**
   * Shared logger; getRelationExpression writes the built join expression and the finished
   * relation expression to it at debug level.
   */
  private static DSLog log = DSLog.getDSLog(RawDataQueryTools.class.getName());
  
  /**
   * Set by init once the three factories below are loaded, so later calls to init return at once.
   */
  private static boolean initialized = false;
  
  /**
   * Creates references, condition expressions and relation expressions; null until init has run.
   */
  private static IExpressionFactory expressionFactory = null;
  
  /**
   * Creates the join, project, extend, select, sort and cartesian operators; null until init has
   * run.
   */
  private static IOperatorFactory operatorFactory = null;
  
  /**
   * Builds the information objects (pick lists, join conditions, select and extend info) that
   * operatorFactory needs; null until init has run.
   */
  private static IOperatorInforFactory operatorInfoFactory = null;
  
  /**
   * Loads the three factories on the first call. It is synchronized so that concurrent first
   * callers load them only once. If a factory lookup throws ConditionException, initialized stays
   * false and the next call tries again.
   */
  private synchronized static void init() throws ConditionException {
    if(initialized) return;
    
    expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
    
    operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
    
    operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
    
    initialized = true;
  }  

  /**
   * Returns the reasons a query cannot be handled, as DSException objects collected in a list
   * rather than thrown. DataSourceQuery and DemandQuery are checked by checkQuery. Any query type
   * other than these and DynamicQuery is rejected with a RuntimeException.
   */
  public static List queryValidata(JRawDataQuery query, MetadataContainer container)
    throws DSException
  {
    List list = new ArrayList();
    if((query instanceof DataSourceQuery) || (query instanceof DemandQuery)) {
      list.addAll(checkByCase(query, 0));
    } else if(query instanceof DynamicQuery) {
      // A DynamicQuery is not checked; it gets the shared static SFT.ZERO_ARRAY_LIST rather than a
      // new list.
      list = SFT.ZERO_ARRAY_LIST; 
    } else throw new RuntimeException();

    return list;
  }

  /**
   * Selects the checks by caseIndex; only case 0 exists, and it runs checkQuery. Any other index
   * yields the shared empty list. In case 0, a query of another type leaves the result null, so
   * callers pass only the two supported types.
   */
  private static List checkByCase(JRawDataQuery query, int caseIndex)
    throws DSException
  {
    List list = null;
    switch (caseIndex) { 
    case 0:
      if(((query instanceof DataSourceQuery)) || ((query instanceof DemandQuery)))
        list = checkQuery(query); 
      break;
    default:
      if (list == null) list = SFT.ZERO_ARRAY_LIST; 
    }
    return list;
  }

  /**
   * Collects one DSException per unsupported feature: a JDBC connection, a queriable that is not a
   * JetUQuery, a union, DISTINCT, hidden mapping names, and each selected column that resolves to
   * a computed-column query field. A queriable that is not a JetUQuery ends the checks early,
   * since the later checks need its psql query. An empty list means none of these were found.
   */
  private static List checkQuery(JRawDataQuery query)
    throws DSException
  {
    List list = new ArrayList();
    // May be null when the catalog, data-source name or query name is missing; a null then fails
    // the instanceof test below and is reported as the non-query error.
    JetUQueriable queriable = getJetUQueriable(query);
    // getConnection looks up the queriable a second time through the same dispatch.
    if((getConnection(query) instanceof JetUJDBCConnection)) {
      list.add(new DSException(11402));
    }
    JetUQuery jUQuery = null;
    if((queriable instanceof JetUQuery)) jUQuery = (JetUQuery)queriable;
    else { list.add(new DSException(11403)); return list; }
    // The catalog and data-source name are needed below to resolve each selected column's mapping
    // name.
    JetUUniverse jUUniverse = null;
    String dsName = null;
    if((query instanceof DataSourceQuery)) {
      DataSourceQuery dQuery = (DataSourceQuery)query;
      jUUniverse = dQuery.getCatalog();
      dsName = dQuery.getDataSourceName();
    } else if((query instanceof DemandQuery)) {
      DemandQuery dQuery = (DemandQuery)query;
      dsName = dQuery.getDataSourceName();
      jUUniverse = dQuery.getCatalog();
    }
    // The union, distinct and mapping-name settings are all read from the query's psql definition.
    RptPsqlQuery psqlQuery = jUQuery.getPsqlQuery();
    List list1 = psqlQuery.getUnionVector();
    if((list1 != null) && (list1.size() > 0)) {
      list.add(new DSException(11404));
    }
    if(psqlQuery.isDistinct())
      list.add(new DSException(11405));
    if(!psqlQuery.isShowMappingName())
      list.add(new DSException(11406));
    List list2 = psqlQuery.getSelColsVector();
    JetUResourceEntity re = null;
    PsqlSelColumn psc = null;
    int n = list2.size();
    // A query with three selected computed columns yields three separate errors, one per column.
    for(int i=0; i<n; i++) {
      if(jUUniverse.getResourceByName(dsName, null, ((PsqlSelColumn)list2.get(i)).getMappingName()) instanceof JetUCompColQueryField)
        list.add(new DSException(11407));
    }
    return list;
  }

  /**
   * Direct catalog lookup for callers that already hold the catalog and both names.
   */
  public static JetUQueriable getJetUQueriable(JetUUniverse universe, String dataSourceName, String queryName)
    throws DSException
  {
    return universe.getQueriableByResourceName(dataSourceName, queryName);
  }

  /**
   * Reads the data-source name from the query; a DynamicQuery only gives one for the listed
   * DataDescription type codes. For any other description type or query class, the assert fires
   * when assertions are enabled; otherwise the method returns null.
   */
  public static String getDataSourceName(JRawDataQuery query) throws DSException {
    String dataSourceName = null;
    if((query instanceof DataSourceQuery)) {
      dataSourceName = ((DataSourceQuery)query).getDataSourceName();
    } else if((query instanceof DemandQuery)) {
      dataSourceName = ((DemandQuery)query).getDataSourceName();
    } else if((query instanceof DynamicQuery)) {
      DataDescription dataDescription = ((DynamicQuery)query).getDataDescription();
      // getUniverse, getQueryName and getJetUQueriable accept this same set of type codes, so a
      // code accepted here must be added in all four methods.
      switch (dataDescription.getType()) {
      case 1: 
      case 6: 
      case 139011: 
      case 1840903: 
      case 257796: 
      case 2818: 
      case 132864: 
      case 1797: 
      case 1959688: 
        dataSourceName = dataDescription.getDataSourceName();
        break;
      default:
        assert false : new StringBuffer().append("Unknow DataDescription Type ").append(dataDescription.getType()).toString(); 
      }
    }
    else
    {
      assert false : new StringBuffer().append("Unknow QueryType Type ").append(query.getClass().getName()).toString();
    }return dataSourceName;
  }

  /**
   * Same dispatch as getDataSourceName, returning the catalog instead; gives null for unsupported
   * types when assertions are disabled.
   */
  public static JetUUniverse getUniverse(JRawDataQuery query) throws DSException {
    JetUUniverse universe = null;
    if((query instanceof DataSourceQuery))
      universe = ((DataSourceQuery)query).getCatalog();
    else if((query instanceof DemandQuery)) {
      universe = ((DemandQuery)query).getCatalog();
    } else if((query instanceof DynamicQuery)) {
      DataDescription dataDescription = ((DynamicQuery)query).getDataDescription();
      switch (dataDescription.getType()) {
      case 1: 
      case 6: 
      case 139011: 
      case 1840903: 
      case 257796: 
      case 2818: 
      case 132864: 
      case 1797: 
      case 1959688: 
        universe = dataDescription.getCatalog();
        break;
      default:
        assert false : new StringBuffer().append("Unknow DataDescription Type ").append(dataDescription.getType()).toString(); 
      }
    }
    else
    {
      assert false : new StringBuffer().append("Unknow QueryType Type ").append(query.getClass().getName()).toString();
    }return universe;
  }

  /**
   * Same dispatch as getDataSourceName, returning the query name instead.
   */
  public static String getQueryName(JRawDataQuery query) throws DSException {
    String queryName = null;
    if((query instanceof DataSourceQuery)) {
      queryName = ((DataSourceQuery)query).getQueryName();
    } else if((query instanceof DemandQuery)) {
      queryName = ((DemandQuery)query).getQueryName();
    } else if((query instanceof DynamicQuery)) {
      DataDescription dataDescription = ((DynamicQuery)query).getDataDescription();
      switch (dataDescription.getType()) {
      case 1: 
      case 6: 
      case 139011: 
      case 1840903: 
      case 257796: 
      case 2818: 
      case 132864: 
      case 1797: 
      case 1959688: 
        queryName = dataDescription.getQueryName();
        break;
      default:
        assert false : new StringBuffer().append("Unknow DataDescription Type ").append(dataDescription.getType()).toString(); 
      }
    }
    else
    {
      assert false : new StringBuffer().append("Unknow QueryType Type ").append(query.getClass().getName()).toString();
    }return queryName;
  }

  /**
   * Gathers the catalog, data-source name and query name in one pass with the same dispatch, then
   * resolves the queriable from them.
   */
  public static JetUQueriable getJetUQueriable(JRawDataQuery query) throws DSException {
    JetUUniverse universe = null;
    String dataSourceName = null;
    String queryName = null;
    if((query instanceof DataSourceQuery)) {
      DataSourceQuery dataSourceQuery = (DataSourceQuery)query;
      universe = dataSourceQuery.getCatalog();
      dataSourceName = dataSourceQuery.getDataSourceName();
      queryName = dataSourceQuery.getQueryName();
    } else if((query instanceof DemandQuery)) {
      DemandQuery demandQuery = (DemandQuery)query;
      universe = demandQuery.getCatalog();
      dataSourceName = demandQuery.getDataSourceName();
      queryName = demandQuery.getQueryName();
    } else if((query instanceof DynamicQuery)) {
      DataDescription dataDescription = ((DynamicQuery)query).getDataDescription();
      switch (dataDescription.getType()) {
      case 1: 
      case 6: 
      case 139011: 
      case 1840903: 
      case 257796: 
      case 2818: 
      case 132864: 
      case 1797: 
      case 1959688: 
        universe = dataDescription.getCatalog();
        dataSourceName = dataDescription.getDataSourceName();
        queryName = dataDescription.getQueryName();
        break;
      default:
        assert false : new StringBuffer().append("Unknow DataDescription Type ").append(dataDescription.getType()).toString(); 
      }
    }
    else
    {
      assert false : new StringBuffer().append("Unknow QueryType Type ").append(query.getClass().getName()).toString();
    }if((universe == null) || (dataSourceName == null) || (StringTools.isEmptyStringWithTrim(queryName))) return null;
    return universe.getQueriableByResourceName(dataSourceName, queryName);
  }

  /**
   * Returns the connection of the database behind the query's queriable, or null when no queriable
   * is found.
   */
  public static JetUConnection getConnection(JRawDataQuery query) throws DSException {
    JetUQueriable queriable = getJetUQueriable(query);
    if(queriable != null) {
      return queriable.getDatabase().getConnection();
    }
    return null;
  }

  /**
   * Resolves a catalog resource name into a relational attribute. A plain table field becomes a
   * data field aliased to the resource name. A query field becomes an AliasFieldMapping that
   * carries its correlation name. Any other resource, or a name the catalog does not know, gives
   * null. When relations is not null, it collects the relation models the fields come from.
   */
  public static JAttribute getDataField(JTransformRelationSchema tSchema, JetUUniverse universe, String dataSourceName, String name, Hashtable relations)
    throws DSException
  {
    JetUResourceEntity re = universe.getResourceByName(dataSourceName, null, name);
    if(re == null) return null;
    JDataField dataField = null;
    if((re instanceof JetUField)) {
      JetUField field = (JetUField)re;
      String fieldName = field.getFldName();
      String tableName = field.getTable().getTableName();
      JRelationModel relation = null;
      // Without a transform schema, a stand-alone relational table model is built around the
      // single field.
      if(tSchema == null)
      {
        // Filled by the create call; indices 2 and 3 are then used as the catalog name and schema
        // name of the new table model.
        String[] out = new String[4];
        dataField = QueryTransform.createRdbDataFiledWithoutRebRelationModel(re, out);
        relation = new RdbRelationModel(tableName);
        // The new model is registered under the table's resource name as its alias. When relations
        // is null, the model is still built and linked to the field.
        if((relations != null) && (relations.get(tableName) == null)) {
          ((RdbRelationModel)relation).setAliasName(field.getTable().getResourceName());
          relations.put(((RdbRelationModel)relation).getAliasName(), relation);
        }
        ((RdbRelationModel)relation).setCatalogName(out[2]);
        ((RdbRelationModel)relation).setSchemaName(out[3]);
        // Field and model are linked both ways, so the field knows which table it belongs to.
        relation.addContentElement(dataField);
        ((RdbDataField)dataField).setRelationModel((RelationModel)relation);
      } else {
        // With a transform schema, the existing model and its field are reused instead of being
        // created.
        relation = tSchema.getRelationModel(tableName);
        if(relations != null) {
          relations.put(tableName, relation);
        }
        dataField = (JDataField)relation.getDataField(fieldName);
      }
      // The alias is the catalog resource name, which is the name expressions use to refer to the
      // field.
      dataField.setAliasName(name);
    } else if((re instanceof JetUFldQueryField)) {
      JetUFldQueryField firldQueryField = (JetUFldQueryField)re;
      String fieldName = firldQueryField.getFldName();
      String correlationName = firldQueryField.getCorrName();
      String tableName = firldQueryField.getTableName();
      String fieldMappingName = firldQueryField.getResourceName();
      // This branch dereferences tSchema, so a query field can only be resolved when a transform
      // schema is given.
      JDataField dSDataField = (JDataField)tSchema.getRelationModel(tableName).getDataField(fieldName);
      
      // Wraps the schema field so it appears under its mapping name, tied to its correlation name.
      JAttribute alias = new AliasFieldMapping(fieldName, (ADataField)dSDataField, fieldMappingName, correlationName); 
      return alias;
    } else { return null; 
    }return dataField;
  }

  /**
   * Builds the full relational expression for a query. Conditions are merged first, and the fields
   * and formulas they reference are added to the container. Each relation then gets a PROJECT of
   * the fields it uses, and the projections are combined by the query's joins and by cartesian
   * products. EXTEND, SELECT, SORT and a final PROJECT are wrapped around the result, each layer
   * taking the previous one as input. function is an extra condition string; joinNames selects the
   * joins of a demand query.
   */
  public static IRelationExpression getRelationExpression(JTransformRelationSchema tSchema, JetUQuery query, AttributeContainer container, ResourceContainer rContainer, ITupleExpression sourceTupleExpression, ISortExpression sortExpression, ParameterValueList values, String queryName, String dataSourceName, JetUUniverse universe, String function, boolean isTServer, String[] joinNames)
    throws ConditionException, DSException
  {
    init();

    ITupleExpression allExpression = null;
    // On the TServer path only the caller's tuple expression is used; the where string and the
    // extra function are not parsed.
    if(isTServer) {
      if(sourceTupleExpression != null) allExpression = sourceTupleExpression;
    } else {
      // Parameter and map-table conditions come first; the result is null when none apply.
      allExpression = (ITupleExpression)buildWhereExpression(query, dataSourceName, queryName, universe, values, container);

      ITupleExpression extraExpression = (ITupleExpression)buildExtraExpression(function, container, query.getPsqlQuery());

      // Combines the conditions with AND, skipping null parts. For example, when where and extra
      // are both null and a source condition is present, the source condition alone remains.
      if(allExpression != null) {
        if(extraExpression != null) allExpression = ExpressionToolKit.buildAndExpression(allExpression, extraExpression); 
      }
      else if(extraExpression != null) allExpression = extraExpression;

      if(allExpression != null) {
        if(sourceTupleExpression != null) allExpression = ExpressionToolKit.buildAndExpression(allExpression, sourceTupleExpression); 
      }
      else if(sourceTupleExpression != null) allExpression = sourceTupleExpression;
    }
    JAttribute dField;
    if(allExpression != null) {
      // Every name the condition refers to must be in the container before SELECT can be checked
      // against it, so names not yet present are resolved from the catalog here.
      String[] referenceNames = ExpressionToolKit.getDependentRefNames(allExpression);
      if(referenceNames != null) {
        RdbRelationModel[] relations = container.getAllRelationModelsFromQuery();
        Hashtable fromRelations = new Hashtable();
        for(int i=0, n=relations.length; i<n; i++) {
          // Keyed by upper-cased alias; the map is built from the relation models already parsed
          // from the query.
          fromRelations.put(relations[i].getAliasName().toUpperCase(), relations[i]);
        }
        for(int i=0, n=referenceNames.length; i<n; i++) {
          // Names already present, in any letter case, are not added a second time.
          if(!(container.isContainsIgnoreCase(referenceNames[i]))) {
            dField = getDataField(tSchema, universe, dataSourceName, referenceNames[i], fromRelations);
            if(dField != null) container.add(dField);
          }
        }
      }
      String[] formulaNames = ExpressionToolKit.getDependentForNames(allExpression);
      if(formulaNames != null) {
        for(int i=0, n=formulaNames.length; i<n; i++) {
          // Only names that rContainer matches and reports as formulas contribute; their
          // FormulaMapping is added so a later EXTEND layer can compute it.
          if((rContainer.containsIgnoreCase(formulaNames[i])) && (rContainer.wasFormula())) {
            FormulaMapping formulaMapping = (FormulaMapping)rContainer.getJAttribute();
            if(formulaMapping != null) container.add(formulaMapping); 
          }
        }
      }
    }

    IRelationModelExpression relationModelExpression = null;
    RelationModel[] relations = container.getAllRelationModelsFromParse();
    Hashtable relationsExpressionHashtable = new Hashtable();
    List<String> relationsList = new ArrayList<String>();
    // Only transform models are supported; a relational or XML model stops the build with
    // UnsupportedOperationException. Each model expression is stored by name for the projections
    // below.
    for(int i=0, n=relations.length; i<n; i++) {
      if((relations[i] instanceof TransformRelationModel)) {
        relationModelExpression = expressionFactory.createRelationModelExp(relations[i].getName(), relations[i].getName(), tSchema, relations[i]);
        relationsList.add(relationModelExpression.getName());
        relationsExpressionHashtable.put(relations[i].getName(), relationModelExpression);
      }
      else if((relations[i] instanceof RdbRelationModel)) {
        throw new UnsupportedOperationException();
      } else if((relations[i] instanceof XmlRelationModel)) {
        throw new UnsupportedOperationException();
      }
    }
    ISingleRelationExpression singleRe = null;

    Hashtable singleREsHashtable = new Hashtable();
    List itemX = new ArrayList();
    List itemY = new ArrayList();
    List singleRelationExpressionsList = new ArrayList();
    // For each model, keeps only the fields the container uses: picks[0] holds the source names
    // and picks[1] the aliases they are output under. A field named CUST_ID with alias CustomerId
    // gives picks[0][j] = CUST_ID and picks[1][j] = CustomerId.
    for(int i=0, n=relationsList.size(); i<n; i++) {
      JDataField[] dFields = relations[i].getDataFields();
      for(int j=0, m=dFields.length; j<m; j++) {
        if(container.getElementByNameInDsName(((DSDataField)dFields[j]).getNameInDs()) != null)
        {
          itemX.add(dFields[j].getAliasName());
          itemY.add(((JDSDataField)dFields[j]).getName());
        }
      }
      String[][] picks = new String[2][itemX.size()];
      for(int j=0, m=itemX.size(); j<m; j++) {
        picks[0][j] = ((String)itemY.get(j));
        picks[1][j] = ((String)itemX.get(j));
      }
      // The projection is stored under the key PROJECT(name), the same key the join loop below
      // builds from a join's relation names.
      singleRe = expressionFactory.createSingleRelationExp(new StringBuffer().append("PROJECT(").append((String)relationsList.get(i)).append(")").toString(), operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(picks)), (IRelationExpression)relationsExpressionHashtable.get((String)relationsList.get(i)));

      singleRelationExpressionsList.add(new StringBuffer().append("PROJECT(").append((String)relationsList.get(i)).append(")").toString());
      singleREsHashtable.put(new StringBuffer().append("PROJECT(").append((String)relationsList.get(i)).append(")").toString(), singleRe);

      // The scratch lists are shared across iterations and must be emptied before the next model.
      itemX.clear();
      itemY.clear();
    }

    // Alias relation models get their own model expressions, keyed by alias name so the alias
    // projections below can find them.
    RelationModel[] aliasDsRelationArray = container.getAllAliasRelationModels();
    String[] aliasModelNames = container.getAllAliasRelationModelNames();
    for(int i=0, n=aliasDsRelationArray.length; i<n; i++) {
      if((aliasDsRelationArray[i] instanceof TransformRelationModel)) {
        relationModelExpression = expressionFactory.createRelationModelExp(aliasModelNames[i], aliasModelNames[i], tSchema, aliasDsRelationArray[i]);
        relationsList.add(relationModelExpression.getName());
        relationsExpressionHashtable.put(aliasModelNames[i], relationModelExpression);
      }
      else if((aliasDsRelationArray[i] instanceof RdbRelationModel)) {
        throw new UnsupportedOperationException();
      } else if((aliasDsRelationArray[i] instanceof XmlRelationModel)) {
        throw new UnsupportedOperationException();
      }
    }
    // Each row groups the AliasFieldMappings of one alias model. The model name is read from the
    // row's first mapping and used as the key for both the base expression and the new projection.
    AliasFieldMapping[][] aliasRelations = container.getAllAliasFieldMappingDispenseRelationModels();
    AliasFieldMapping[][] itemsArray = null;
    for(int i=0, n=aliasRelations.length; i<n; i++) {
      for(int j=0, m=aliasRelations[i].length; j<m; j++) {
        itemY.add(aliasRelations[i][j].getName());
        itemX.add(aliasRelations[i][j].getAliasName());
      }
      String tableAlisName = aliasRelations[i][0].getRelationModelName();
      String[][] picks = new String[2][itemX.size()];
      for(int j=0, m=itemX.size(); j<m; j++) {
        picks[0][j] = ((String)itemY.get(j));
        picks[1][j] = ((String)itemX.get(j));
      }
      singleRe = expressionFactory.createSingleRelationExp(new StringBuffer().append("PROJECT(").append(tableAlisName).append(")").toString(), operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(picks)), (IRelationExpression)relationsExpressionHashtable.get(tableAlisName));

      singleRelationExpressionsList.add(new StringBuffer().append("PROJECT(").append(tableAlisName).append(")").toString());
      singleREsHashtable.put(new StringBuffer().append("PROJECT(").append(tableAlisName).append(")").toString(), singleRe);

      itemX.clear();
      itemY.clear();
    }

    IRelationExpression fromExpression = null;
    // parseJoins turns the query's joins into JoinObjects, and JoinArithmetic returns them in
    // rows. Each row is built into one join chain, and the rows are then combined by CARTESIAN.
    JoinObject[] joinObjectArray = parseJoins(query, joinNames);

    JoinObject[][] processedJoin = new JoinArithmetic(joinObjectArray).getSortedJoin();

    IRelationExpression curJoin = null;
    String cartesianName = null;

    for(int i=0, n=processedJoin.length; i<n; i++) {
      for(int j=0, m=processedJoin[i].length; j<m; j++) {
        JoinObject joinObject = processedJoin[i][j];

        // The first join of a row starts the chain from the projection of its first relation,
        // which is removed so it cannot be used again.
        if(j == 0) {
          curJoin = (ISingleRelationExpression)singleREsHashtable.get(new StringBuffer().append("PROJECT(").append(joinObject.getRelationModelName1()).append(")").toString());

          singleREsHashtable.remove(new StringBuffer().append("PROJECT(").append(joinObject.getRelationModelName1()).append(")").toString());
        }
        singleRe = null;
        // If the chain already contains the first relation, the second relation is attached;
        // otherwise the first is. Removing the attached projection from the table marks it as
        // consumed.
        String[] dependentRelationNames = ExpressionToolKit.getDependentRelationModelExpressionNames(curJoin);
        if(StringTools.contains(joinObject.getRelationModelName1(), dependentRelationNames))
        {
          singleRe = (ISingleRelationExpression)singleREsHashtable.get(new StringBuffer().append("PROJECT(").append(joinObject.getRelationModelName2()).append(")").toString());

          singleREsHashtable.remove(new StringBuffer().append("PROJECT(").append(joinObject.getRelationModelName2()).append(")").toString());
        }
        else
        {
          singleRe = (ISingleRelationExpression)singleREsHashtable.get(new StringBuffer().append("PROJECT(").append(joinObject.getRelationModelName1()).append(")").toString());

          singleREsHashtable.remove(new StringBuffer().append("PROJECT(").append(joinObject.getRelationModelName1()).append(")").toString());
        }

        if(singleRe == null)
        {
          // both sides are already joined: merge the condition into the existing theta join
          if((curJoin instanceof BinaryRelationExpressionImpl)) {
            // Only a top-level theta join takes the extra condition. Its LocalJoinInformation is
            // updated in place, so the chain keeps the same node and name.
            IRelationOperator relOP = ((BinaryRelationExpressionImpl)curJoin).getOperator();
            if((relOP instanceof ThetaJoinImpl)) {
              LocalJoinInformation lInfo = (LocalJoinInformation)((ThetaJoinImpl)relOP).getOperatorInformation();

              lInfo.setJoinConditionExpression(ExpressionToolKit.buildAndExpression(lInfo.getJoinConditionExpression(), joinObject.getJoinExp()));
            }

          }

        }
        else
        {
          IJoinOperator relOP = null;
          // Join states as set by parseJoins: 0 (inner) and 4 (self) both use a theta join, 1 is
          // full outer, 2 is left outer and 3 is right outer. Any other state is rejected.
          switch (joinObject.getJoinState()) {
          case 4:
          case 0:
            relOP = operatorFactory.createThetaJoinOp(operatorInfoFactory.createThetaJoinInfo(joinObject.getJoinExp(), 1));

            break;
          case 1:
            relOP = operatorFactory.createFullOuterJoinOp(operatorInfoFactory.createFullOuterJoinInfo(joinObject.getJoinExp(), 1));

            break;
          case 2:
            relOP = operatorFactory.createLeftOuterJoinOp(operatorInfoFactory.createLeftOuterJoinInfo(joinObject.getJoinExp(), 1));

            break;
          case 3:
            relOP = operatorFactory.createRightOuterJoinOp(operatorInfoFactory.createRightOuterJoinInfo(joinObject.getJoinExp(), 1));

            break;
          default:
            throw new UnsupportedOperationException();
          }
          // The name nests the chain: joining PROJECT(B) to PROJECT(A) gives
          // (PROJECT(A)…PROJECT(B)), with the text from JoinObject.getJoinType in the middle.
          // Later layers wrap this name further.
          String name = new StringBuffer().append("(").append(curJoin.getName()).append(JoinObject.getJoinType(joinObject.getJoinState())).append(singleRe.getName()).append(")").toString();

          curJoin = (IRelationExpression)expressionFactory.createBinaryRelationExp(name, relOP, curJoin, singleRe);
        }
      }
      // Each finished row is combined with the earlier rows by CARTESIAN; the first row becomes
      // the starting expression.
      if(fromExpression != null)
      {
        String cartesianNameTmp = new StringBuffer().append("(").append(fromExpression.getName()).append(" CARTESIAN ").append(curJoin.getName()).append(")").toString();

        fromExpression = expressionFactory.createBinaryRelationExp(cartesianNameTmp, operatorFactory.createCartesianOp(), fromExpression, curJoin);
      }
      else {
        fromExpression = curJoin;
      }
    }
    if(fromExpression != null) {
      // Drops every projection the joins used from the ordered list, so only unjoined relations
      // remain in it.
      String[] dependentRelationNames = ExpressionToolKit.getDependentRelationModelExpressionNames(fromExpression);
      for(int i=0, n=dependentRelationNames.length; i<n; i++) {
        singleRelationExpressionsList.remove(new StringBuffer().append("PROJECT(").append(dependentRelationNames[i]).append(")").toString());
      }
    }

    // Relations with no join are added by CARTESIAN in list order; when there are no joins at all,
    // the first of them starts the expression.
    if(singleREsHashtable.size() > 0) {
      if(fromExpression != null) {
        for(int i=0, n=singleRelationExpressionsList.size(); i<n; i++) {
          fromExpression = expressionFactory.createBinaryRelationExp(new StringBuffer().append("(").append(fromExpression.getName()).append(" CARTESIAN ").append(singleRelationExpressionsList.get(i)).append(")").toString(), operatorFactory.createCartesianOp(), fromExpression, (IRelationExpression)singleREsHashtable.get(singleRelationExpressionsList.get(i)));
        }
      }
      else
      {
        for(int i=0, n=singleRelationExpressionsList.size(); i<n; i++) {
          if(i == 0)
          {
            fromExpression = (IRelationExpression)singleREsHashtable.get(singleRelationExpressionsList.get(i));
          }
          else {
            fromExpression = expressionFactory.createBinaryRelationExp(new StringBuffer().append("(").append(fromExpression.getName()).append(" CARTESIAN ").append(singleRelationExpressionsList.get(i)).append(")").toString(), operatorFactory.createCartesianOp(), fromExpression, (IRelationExpression)singleREsHashtable.get(singleRelationExpressionsList.get(i)));
          }
        }

      }

    }

    if(log.isDebugEnabled()) {
      log.debug(new StringBuffer().append("JOIN EXPRESSION:[ ").append(fromExpression.toExpString()).append("]").toString());
    }

    // Computed formulas are added as new columns, named by their aliases, in one EXTEND layer.
    FormulaMapping[] formulaArray = container.getAllFunctions();
    String[] functionNames;
    if(formulaArray.length > 0) {
      functionNames = new String[formulaArray.length];
      for(int i=0, n=formulaArray.length; i<n; i++) {
        functionNames[i] = formulaArray[i].getAliasName();
      }
      fromExpression = (ISingleRelationExpression)expressionFactory.createSingleRelationExp(new StringBuffer().append("EXTEND (").append(fromExpression.getName()).append(")").toString(), operatorFactory.createExtendOp(operatorInfoFactory.createExtendInfo(functionNames, formulaArray)), fromExpression);
    }

    // Constant formulas get a second EXTEND layer on top of the first one.
    formulaArray = container.getConstantFormula();
    if(formulaArray.length > 0) {
      functionNames = new String[formulaArray.length];
      for(int j=0, n=formulaArray.length; j<n; j++)
        functionNames[j] = formulaArray[j].getAliasName();

      fromExpression = (ISingleRelationExpression)expressionFactory.createSingleRelationExp(new StringBuffer().append("EXTEND (").append(fromExpression.getName()).append(")").toString(), operatorFactory.createExtendOp(operatorInfoFactory.createExtendInfo(functionNames, formulaArray)), fromExpression); 
    }
    if(allExpression != null)
    {
      // The condition is checked against the filled container. applyAllConstantTimeZone is then
      // given the JVM default time zone, and changeParam2Constant the parameter descriptions from
      // values, before the SELECT layer is built.
      ITupleExpression checkedExpression = (ITupleExpression)new ExpressionInit(container).check(allExpression);

      ExpressionToolKit.applyAllConstantTimeZone(checkedExpression, TimeZone.getDefault());

      ITupleExpression selectExpression = (ITupleExpression)ExpressionToolKit.changeParam2Constant(checkedExpression, values.getParameterDescriptions());

      fromExpression = (ISingleRelationExpression)expressionFactory.createSingleRelationExp(new StringBuffer().append("SELECT (").append(fromExpression.getName()).append(")").toString(), operatorFactory.createSelectOp(operatorInfoFactory.createSelectInfo(selectExpression)), fromExpression);
    }

    // The sort operator is rebuilt on the relation from whichever kind of sort information the
    // caller's sort expression holds; any other kind only trips the assert.
    if(sortExpression != null) {
      IOperatorInformation oInfo = ((ISortOperator)sortExpression.getOperator()).getOperatorInformation();
      if(OperatorInfoToolkit.isSortInformationCollector(oInfo.informationType())) {
        fromExpression = (ISingleRelationExpression)expressionFactory.createSingleRelationExp(new StringBuffer().append("SORT(").append(fromExpression.getName()).append(")").toString(), operatorFactory.createRelationSortOp((ISortInformationCollector)oInfo), fromExpression);

      }
      else if(OperatorInfoToolkit.isSortInformation(oInfo.informationType())) {
        fromExpression = (ISingleRelationExpression)expressionFactory.createSingleRelationExp(new StringBuffer().append("SORT(").append(fromExpression.getName()).append(")").toString(), operatorFactory.createRelationSortOp((ISortInformation)oInfo), fromExpression);

      }
      else assert false : "Unknow Sort Info"; 
    }
    String[] mappingNames;
    // When the container holds more non-parameter elements than display names, a last PROJECT
    // keeps only the displayed columns and maps each element's alias to its display name.
    // Otherwise the columns pass through unchanged.
    if(container.getAllElementsExceptParameters().length > container.getDisplayMappingNames().length) {
      mappingNames = container.getDisplayMappingNames();

      String[][] picks = new String[2][mappingNames.length];
      for(int item = 0, n=mappingNames.length; item<n; item++) {
        picks[0][item] = container.getElementByAliasName(mappingNames[item]).getAliasName();
        picks[1][item] = mappingNames[item];      	
      }

      fromExpression = (ISingleRelationExpression)expressionFactory.createSingleRelationExp(new StringBuffer().append("PROJECT(").append(fromExpression.getName()).append(")").toString(), operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(picks)), fromExpression);
    }

    if(log.isDebugEnabled())
      log.debug(new StringBuffer().append("Relation exp: ").append(fromExpression.toExpString()).toString());
    return fromExpression;
  }

  /**
   * Converts the query's joins into JoinObjects with binary condition expressions. A demand query
   * uses only the joins named in joinNames, and none when the array is empty; other queries use
   * every join of their psql query. A join equal to an earlier one is merged into a single
   * JoinObject.
   */
  public static JoinObject[] parseJoins(JetUQuery query, String[] joinNames) throws DSException, ConditionException {
    init();
    List objectList = new ArrayList();
    if((query instanceof JetUDemandQuery)) {
      JetUDemandQuery demandQuery = (JetUDemandQuery)query;
      if(StringTools.isEmptyStringArray(joinNames))
      {
        return SFT.ZERO_JOINOBJECT_ARRAY;
      }

      for(int i=0, n=joinNames.length; i<n; i++) { 
        objectList.add(demandQuery.getJoin(joinNames[i])); 
      }
    }
    else {
      objectList = query.getPsqlQuery().getPsqlJoinsVector();
    }if(objectList.size() == 0) {
      return SFT.ZERO_JOINOBJECT_ARRAY;
    }
    IReference left = null; IReference right = null;
    PsqlJoin join = null;
    List newJoinList = new ArrayList();
    JoinObject joinObject = null;
    IBinaryConditionOperator conditionOP = null;
    IBinaryConditionExpression conditionExpression = null;
    for(int i=0, n=objectList.size(); i<n; i++) {
      join = (PsqlJoin)objectList.get(i);
      // A column of a correlated table is referenced as correlation name, underscore, mapping
      // name: correlation C1 with column ID gives C1_ID. Without a correlation name, the mapping
      // name alone is used.
      if(join.getTableFrom().correlationName != null)
        left = expressionFactory.createReference(new StringBuffer().append(join.getTableFrom().correlationName).append("_").append(join.getColumnFrom().getMappingName()).toString());

      else {
        left = expressionFactory.createReference(join.getColumnFrom().getMappingName());
      }
      if(join.getTableTo().correlationName != null)
        right = expressionFactory.createReference(new StringBuffer().append(join.getTableTo().correlationName).append("_").append(join.getColumnTo().getMappingName()).toString());

      else {
        right = expressionFactory.createReference(join.getColumnTo().getMappingName());
      }
      conditionOP = createOP(join.getOperator());
      conditionExpression = expressionFactory.createBinaryConditionExp(conditionOP, left, right);

      // Join state codes: 0 inner, 2 left outer, 3 right outer, 1 full outer, 4 self join.
      // getRelationExpression picks the join operator from these codes.
      if(!(join.isOuterJoin())) {
        joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), conditionExpression, 0);
      }
      else if(join.isLeftOuterJoin()) {
        joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), conditionExpression, 2);
      }
      else if(join.isRightOuterJoin()) {
        joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), conditionExpression, 3);
      }
      else if(join.isFullOuterJoin()) {
        joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), conditionExpression, 1);
      }
      else if(join.isSelfJoin()) {
        joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), conditionExpression, 4);
      }
      // An equal JoinObject already in the list is merged with the new one and removed, so the
      // merged object takes its place at the end of the list.
      if(newJoinList.contains(joinObject)) {
        JoinObject jo = null;
        for(int j=0; j<newJoinList.size(); j++) {
          jo = (JoinObject)newJoinList.get(j);
          if(jo.equals(joinObject)) {
            joinObject = joinObject.merge(jo);
            newJoinList.remove(jo);
          }
        }
      }
      newJoinList.add(joinObject);
    }
    JoinObject[] joins = new JoinObject[newJoinList.size()];
    for(int i=0, n=newJoinList.size(); i<n; i++) {
      joins[i] = ((JoinObject)newJoinList.get(i));
    }
    return joins;
  }

  /**
   * Builds the parameter and map-table condition string and parses it against the catalog. Returns
   * null when the string is blank, so getRelationExpression can skip it.
   */
  private static IExpression buildWhereExpression(JetUQuery query, String dataSourceName, String queryName, JetUUniverse universe, ParameterValueList parameterValues, AttributeContainer container)
    throws DSException
  {
    String sExpression = buildParameterCondition(query, dataSourceName, queryName, universe, parameterValues);

    IExpression exp = null;
    if(StringTools.isEmptyStringWithTrim(sExpression)) return null;
    exp = parseResourceExpression(sExpression, query.getPsqlQuery(), new ResourceContainer(universe, dataSourceName, parameterValues)); 
    return exp;
  }

  /**
   * Keeps the report formulas that are constant or pass-1 formulas. Their order follows the
   * Hashtable's enumeration, which is not defined.
   */
  public static JetUFormula[] getReportDefineJetUFormulas(JRawDataQuery query)
  {
    Hashtable formulas = query.getReportFormulas();
    List list = new ArrayList();
    JetUFormula uFormula = null;
    Enumeration enu = formulas.elements();
    while(enu.hasMoreElements()) {
      uFormula = (JetUFormula)enu.nextElement();

      if((QueryTransform.isConstantFormula(uFormula)) || (QueryTransform.isPass1Formula(uFormula)))
      {
        list.add(uFormula);
      }
    }

    return (JetUFormula[])list.toArray(new JetUFormula[0]);
  }

  /**
   * Same filter as getReportDefineJetUFormulas, but returns a new JetRptFormula created from each
   * formula kept.
   */
  public static JetRptFormula[] getReportDefineJetRptFormulas(JRawDataQuery query) {
    Hashtable formulas = query.getReportFormulas();
    List list = new ArrayList();
    JetUFormula uFormula = null;
    Enumeration enu = formulas.elements();
    while(enu.hasMoreElements()) {
      uFormula = (JetUFormula)enu.nextElement();

      if((QueryTransform.isConstantFormula(uFormula)) || (QueryTransform.isPass1Formula(uFormula)))
      {
        list.add(uFormula.createJetRptFormula());
      }

    }

    return (JetRptFormula[])list.toArray(new JetRptFormula[0]);
  }

  /**
   * Parses the extra condition against the attribute container; a blank string means there is no
   * extra condition.
   */
  private static IExpression buildExtraExpression(String sExpression, AttributeContainer container, RptPsqlQuery query)
    throws DSException
  {
    if(StringTools.isEmptyStringWithTrim(sExpression)) return null;

    return parseExpression(sExpression, query, container);
  }

  /**
   * Names in the string are resolved through the psql query's name finder, and the builder turns
   * the text into one expression over the container.
   */
  private static IExpression parseExpression(String sExpression, RptPsqlQuery query, AttributeContainer container)
    throws DSException
  {
    RptPsqlNameFinder nameFinder = new RptPsqlNameFinder(query);
    DataEngineV8NameFinder finder = new DataEngineV8NameFinder(nameFinder);
    IExpressionBuilder4WhereString builder = new IExpressionBuilder4WhereString(container);

    builder.parser(finder, sExpression);
    return builder.getAllExpression();
  }

  /**
   * Same parse as parseExpression, but names are resolved against a ResourceContainer built from
   * the catalog and the parameter values.
   */
  private static IExpression parseResourceExpression(String sExpression, RptPsqlQuery query, ResourceContainer container) throws DSException
  {
    RptPsqlNameFinder nameFinder = new RptPsqlNameFinder(query);
    DataEngineV8NameFinder finder = new DataEngineV8NameFinder(nameFinder);
    IExpressionBuilder4WhereString builder = new IExpressionBuilder4WhereString(container);

    builder.parser(finder, sExpression);
    return builder.getAllExpression();
  }

  /**
   * Builds a SQL-like condition string from the map-table field conditions and the psql search
   * conditions. When the query ignores predicates on null parameters, conditions that use a blank
   * parameter are left out.
   */
  private static String buildParameterCondition(JetUQuery query, String dataSourceName, String queryName, JetUUniverse universe, ParameterValueList parameterValues)
    throws DSException
  {
    RptPsqlQuery pQuery = query.getPsqlQuery();
    boolean ignoreParameter = pQuery.isIgnorePredicateIfParamIsNull();
    boolean modifyCondition = false;
    Vector blankParameters = new Vector();
    ParamDesc[] paramDescs = parameterValues.getParameterDescriptions();
    DbValue value = null; int flag = 0;
    for(int i=0, n=paramDescs.length; i<n; i++) {
      value = paramDescs[i].getValue();
      // A parameter counts as blank when its value is null or an empty DbChar. Names are
      // upper-cased before being passed to containNullValueParameter and
      // getStringOfSearchConditionGroups.
      flag = (value.isNull()) || (((value instanceof DbChar)) && (((DbChar)value).get().length() == 0)) ? 1 : 0;

      if(flag != 0) blankParameters.addElement(paramDescs[i].getName().toUpperCase()); 
    }
    // Conditions are filtered only when the query asks to ignore such predicates and at least one
    // parameter is blank.
    modifyCondition = (ignoreParameter) && (blankParameters.size() != 0);
    UMapTable mapTable = query.getMapTable();
    PsqlSelColumn column = null;
    List info = new ArrayList();
    Enumeration enu = mapTable.elements();
    JetUFldQueryField fieldQuery = null; Object re = null;
    for(; enu.hasMoreElements(); ) {
      re = enu.nextElement();
      // Only query fields carry per-column conditions. Each field with at least one non-blank
      // condition becomes a pair of its field name and its conditions.
      if((re instanceof JetUFldQueryField)) {
        fieldQuery = (JetUFldQueryField)re;
        String fName = fieldQuery.getFldName();
        List cList = fieldQuery.getPsqlSelColumn().getConditionsVector();
        List tControl = new ArrayList();
        for(int i=0, n=cList.size(); i<n; i++) {
          String condition = (String)cList.get(i);
          if(!(StringTools.isEmptyStringWithTrim(condition)))
          {
            tControl.add(condition);
          }
        }

        if(!(tControl.isEmpty()))
        {
          String[] group = (String[])tControl.toArray(SFT.ZERO_STRING_ARRAY);
          info.add(new String[][] { { fName }, group });
        }
      }
    }
    StringBuffer whereConditions = new StringBuffer();
    for(int i=0, n=info.size(); i<n; i++) {
      String[][] group = (String[][])info.get(i);
      String fieldName = group[0][0];
      // Each condition is appended as "( field cond ) OR", and a group with several conditions is
      // wrapped in " ( ". Field AMT with conditions > 10 and < 100 gives " ( ( AMT > 10 ) OR ( AMT
      // < 100 ) ) AND ".
      int groupStart = whereConditions.length();
      boolean isCNGroup = group[1].length > 1;
      if(isCNGroup) whereConditions.append(" ( ");
      for(int j=0, m=group[1].length; j<m; j++) {
        if((!(modifyCondition)) || (!(QueryTransform.containNullValueParameter(group[1][j], blankParameters)))) {
          whereConditions.append("( ");
          whereConditions.append(fieldName);
          whereConditions.append(" ");
          whereConditions.append(group[1][j]);
          whereConditions.append(" ) OR ");
        }
      }
      // A condition was kept if the buffer grew past the 3-character " ( " opener, or past
      // groupStart for a single condition. The trailing 4-character " OR " is then cut and the
      // group closed with AND. If every condition was dropped, the whole group, opener included,
      // is removed.
      if(whereConditions.length() > groupStart + (isCNGroup ? 3 : 0)) {
        whereConditions = whereConditions.delete(whereConditions.length() - 4, whereConditions.length());

        if(isCNGroup) whereConditions.append(" )");
        whereConditions.append(" AND ");
      } else whereConditions.setLength(groupStart);
    }
    // Cuts the final 5-character " AND ".
    if(whereConditions.length() > 5) whereConditions = whereConditions.delete(whereConditions.length() - 5, whereConditions.length());

    String fromMapTable = whereConditions.toString();
    // getFullStringExceptFormula rewrites the string for this catalog, data source and query. If
    // it reports a sub-query, the whole condition is refused with DSException 11409.
    ParseParametersForQuery parserControl = new ParseParametersForQuery(universe, dataSourceName, queryName);

    String mapTableString = parserControl.getFullStringExceptFormula(fromMapTable);

    if(parserControl.isContainsSubQuery())
    {
      throw new DSException(11409);
    }
    // The buffer is reused and now holds the rewritten map-table part.
    whereConditions.setLength(0);
    whereConditions.append(mapTableString);
    // The search condition groups are built with the blank parameter names, then go through the
    // same rewrite and sub-query check.
    fromMapTable = pQuery.getStringOfSearchConditionGroups(blankParameters);
    fromMapTable = parserControl.getFullStringExceptFormula(fromMapTable);
    if(parserControl.isContainsSubQuery())
    {
      throw new DSException(11409);
    }
    // The search part is ANDed on inside parentheses, or stands alone in parentheses when there
    // was no map-table part.
    if(!(StringTools.isEmptyStringWithTrim(fromMapTable))) {
      if(whereConditions.length() > 0) whereConditions.append(" AND ("); else
        whereConditions.append("(");
      whereConditions.append(fromMapTable);
      whereConditions.append(" )");
    }
    return whereConditions.toString();
  }

  /**
   * Maps a join's comparison text to a binary condition operator. Only =, >, <, >=, <= and <> are
   * accepted, compared exactly; anything else throws UnsupportedOperationException.
   */
  public static IBinaryConditionOperator createOP(String op) throws ConditionException {
    if(!(initialized)) init();
    if(op.equals("=")) return operatorFactory.createBinaryConditionOp(556793872);
    if(op.equals(">")) return operatorFactory.createBinaryConditionOp(556793920);
    if(op.equals("<")) return operatorFactory.createBinaryConditionOp(556794112);
    if(op.equals(">=")) return operatorFactory.createBinaryConditionOp(556793984);
    if(op.equals("<=")) return operatorFactory.createBinaryConditionOp(556794368);
    if(op.equals("<>")) return operatorFactory.createBinaryConditionOp(556793888);
    throw new UnsupportedOperationException(new StringBuffer().append("unsupport join operator: ").append(op).toString());
  }
}
