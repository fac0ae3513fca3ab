/*
 * Builds sort expressions from a chain of GroupModels linked through nextGroupModel. The first
 * convert gathers sort information only for the leading groups whose column matches one of the
 * given database column names, and stops at the first group that cannot be sorted that way; it
 * then wraps the collected information into a sort operator and a sort expression. The second
 * convert builds one sort operator from the first leaf's sort group and one from the whole chain,
 * and wraps the given expression in each, leaf first. Expression, operator and sort information
 * objects come from factories that are created on first use and kept in static fields.
 */
package jet.dataengine8.core;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.util.DSLog;

public class SortConverter
{

  /**
   * Each factory is fetched from ExpressionFactoryCreator on the first request and reused after
   * that.
   */
  private static IExpressionFactory expressionFactory;
  private static IOperatorFactory operatorFactory;
  private static IOperatorInforFactory operatorInforFactory;
  private static final DSLog log = DSLog.getDSLog( SortConverter.class.getName( ) );


  public static IExpressionFactory getIExpressionFactory( ) throws ConditionException
  {
    if ( expressionFactory != null )
      return expressionFactory;

    expressionFactory = ExpressionFactoryCreator.getIExpressionFactory( );

    return expressionFactory;
  }
  
  public static IOperatorFactory getIOperatorFactory( ) throws ConditionException
  {
    if ( operatorFactory != null )
      return operatorFactory;

    operatorFactory = ExpressionFactoryCreator.getIOperatorFactory( );

    return operatorFactory;
  }

  public static IOperatorInforFactory getIOperatorInforFactory( ) throws ConditionException
  {
    if ( operatorInforFactory != null )
      return operatorInforFactory;

    operatorInforFactory = ExpressionFactoryCreator.getIOperatorInforFactory( );

    return operatorInforFactory;
  }
  /**
   * create sort expression according to given group model.
   * @param groupModel
   * @param sortByDbs
   * @return sort expression
   * @throws ConditionException 
   */
  public static ISortExpression convert(GroupModel groupModel,String [] sortByDbs) throws ConditionException
  {
    log.debug( "create a sort expression from groupmodel" );
    
    // A null model yields no sort expression rather than an error.
    if( groupModel == null )
      return null;
    
    ISortInformationCollector infoCo = getIOperatorInforFactory().createSortInfoCollector( );
    GroupModel gmodel = groupModel;
    gmodel.sortByServer( );
    List sortRefNames =new ArrayList();
    // When the chain after the first model runs to its end without a stopping group, the sort
    // group of the last leaf is examined as well; any stop inside the chain skips it.
    if(! collectSortInfo( infoCo,gmodel.nextGroupModel( ), sortByDbs,sortRefNames ))
    {
      collectSortInfo( infoCo,((LeafGroupModel)groupModel.getLastLeaf( )).getSortGroupInLeaf( ),sortByDbs,sortRefNames );
    }
    // A sort expression is built only when at least one group supplied a sort column.
    if( infoCo.size( )>0 )
    {
      gmodel.sortByServer( );
      ISortOperator op = getIOperatorFactory().createSortOp( infoCo );
      ISortExpression sortExp = getIExpressionFactory().createSortExp( op );
      log.debug( "SortExp: " + sortExp );
      return sortExp;
    }
    return null;
  }
  
  private static boolean collectSortInfo( ISortInformationCollector infoCo,GroupModel gmodel ,String[] dbColNames, List sortRefNames ) throws ConditionException
  {
    if( gmodel == null )
      return false;

    for( GroupModel cmodel = gmodel; cmodel != null; cmodel = cmodel.nextGroupModel( ) )
    {
      // Each visited group is first marked as not sorted by the server; only groups that reach a
      // sortByServer call below are changed again.
      cmodel.setSortByServer( false );
      if ( cmodel.getSpecFunc( ) != null || cmodel.isSpecifiedOrder())
      {//If specified group aggr is set or sort funtion is set,nothing can be sorted on the server
        return true;
      }
      
      DbColDesc col = cmodel.getPreprocess( );
      // A group without a preprocess column ends the collection, so the later groups add no sort
      // information.
      if( col == null)
      {
        cmodel.sortByServer( );
        return true;
      }

      int sortByDb = cmodel.getOrderBeforeGrouping( );
        
      // Order value 3 also ends the collection here, so toSortType is never called with 3 from
      // this method.
      if( sortByDb == 3)
      {
        cmodel.sortByServer( );
        return true;
      }
      boolean foundDbCol = false;
      String datasetCol = null;
      // The match ignores case, and the reference is built from the spelling in dbColNames: a
      // group column "NAME" with the entry "name" yields a reference to "name".
      for( int i = 0, len = dbColNames.length; i < len; i++  )
      {
        datasetCol = dbColNames[i];
        if(!foundDbCol && col.colName.equalsIgnoreCase( datasetCol ))
        {
          foundDbCol = true;
          break;
        }
      }
      
      if( foundDbCol )
      {
        IReference ref = getIExpressionFactory().createReference( datasetCol );
        int order = toSortType( sortByDb );
        infoCo.addSortInformation( getIOperatorInforFactory().createSortInfo( ref, order, false ) );
        cmodel.sortByServer( );
        sortRefNames.add(datasetCol);
      }
      else
      {
        // A group column missing from dbColNames stops the collection, so sorting covers only an
        // unbroken leading run of groups.
        return true;
      }
    }
    // Reaching the end of the chain returns false, which lets the first convert go on to the last
    // leaf's sort group.
    return false;
  }
  
  private static int toSortType( int order )
  {
    // The order value is mapped as 0 to 1, 1 to 2 and 3 to 0; any other value trips the assertion
    // and returns -1.
    switch( order )
    {
      case 0 :
        return 1;
      case 1 :
        return 2;
      case 3 :
        return 0;
    }
    
    assert false: "unknown sort type: " + order;
    return -1;
  }
  /**
   * combine sort infor in leaf group and GroupModel that belong to branches.
   * @param exp
   * @param groupModel
   * @return the expression with the sort operators applied
   * @throws DSException
   */
  public static IExpression convert(IExpression exp, GroupModel groupModel) throws DSException
  {
    log.debug( "create a sort expression from groupmodel" );

    GroupModel gmodel = groupModel;

    // Finds the first LeafGroupModel in the chain; its sort group, if there is one, supplies the
    // inner sort.
    while (gmodel != null && !(gmodel instanceof LeafGroupModel))
    {
      gmodel = gmodel.nextGroupModel( );
    }
    LeafGroupModel leafGroupModel = null;
    GroupModel leafGroupModel2=null;
    if( gmodel == null )
    {
      leafGroupModel = null;
    }
    else
    {
      leafGroupModel = (LeafGroupModel) gmodel;
      leafGroupModel2=leafGroupModel.getSortGroupInLeaf( );
    }


    try
    {
    	// The leaf's sort is applied first, so the sort built from the whole chain below wraps it
    	// as the outer operation.
    	ISortOperator opLeaf = createSortOperator( leafGroupModel2 );
      if(opLeaf != null)
      {
        if(exp == null)
        {
          exp = getIExpressionFactory().createSortExp( opLeaf );
        }
        else
        {
          if(exp instanceof ITupleExpression)
          {
            exp = getIExpressionFactory().createSortExp((ITupleExpression)exp,opLeaf );
          }
          else if(exp instanceof ISetExpression)
          {
            exp = getIExpressionFactory().createSortExp((ISetExpression)exp,opLeaf);
          }
        }
      }
      
      // The chain is walked from groupModel itself, so it takes in the groups before the leaf and
      // the leaf model too.
      ISortOperator op = createSortOperator( groupModel );

      if( op == null )
        return exp;

      if(exp == null)
      {
          return getIExpressionFactory().createSortExp( op );
      }
      else
      {
        // Only tuple and set expressions are wrapped; an expression of any other type is returned
        // without the chain's sort.
        if(exp instanceof ITupleExpression)
        {
          exp = getIExpressionFactory().createSortExp((ITupleExpression)exp, op );
        }
        else if(exp instanceof ISetExpression)
        {
          exp = getIExpressionFactory().createSortExp((ISetExpression)exp, op );
        }
      }
    }
    catch(ConditionException e)
    {
      // Any ConditionException from the factories is reported as DSException "01081", without the
      // original exception.
      throw new DSException( "01081" );
    }

    return exp;
  }
  
  private static ISortOperator createSortOperator(GroupModel gmodel) throws ConditionException
  {
    if( gmodel == null )
      return null;

    ISortInformationCollector infoCo = getIOperatorInforFactory().createSortInfoCollector( );

    for( GroupModel cmodel = gmodel; cmodel != null; cmodel = cmodel.nextGroupModel( ) )
    {
      DbColDesc col = cmodel.getPreprocess( );
      // Unlike collectSortInfo, groups without a column or with order 3 are skipped rather than
      // ending the loop, and column names are not checked against a list.
      if( col == null )
      {
        cmodel.sortByServer( );
        continue;
      }

      int sortByDb = cmodel.getOrderBeforeGrouping( );
      if( sortByDb == 3)
      {
        cmodel.sortByServer( );
        continue;
      }

      IReference ref = getIExpressionFactory().createReference( col.colName );
      int order = toSortType( sortByDb );
      infoCo.addSortInformation( getIOperatorInforFactory().createSortInfo( ref, order, false ) );
      cmodel.sortByServer( );
    }

    // Returning null when no group added information lets convert leave the expression unchanged.
    if( infoCo.size( ) < 1 )
      return null;

    return getIOperatorFactory().createSortOp( infoCo );
  }
  
}
