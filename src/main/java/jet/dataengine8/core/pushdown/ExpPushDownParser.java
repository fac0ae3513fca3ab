/*
 * Splits a query expression tree into parts that a data source can run and parts that must be
 * evaluated locally. The static factories clone the input, run ExpPreProcess over the clone (one
 * overload also calculates constant formulas), and hand the result to a SQL92PushDownParser. Its
 * parse walks the tree: AND nodes are flattened, a sort node is detached from its child, and each
 * remaining piece is placed in the push or local filter list, or the push or local sort field,
 * according to the recursive isPushable checks. Subclasses supply the SQL strings through the
 * abstract getters. getLocalConditionExpression and getLocalSetExpression rebuild what stays
 * local.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.util.LinkedList;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUSupportInfo;

public abstract class ExpPushDownParser {
	
	//top exp,may be set exp, may be condtion exp, may be all null
	protected static IExpression root;
	//first tuple exp = leaf set exp's tuple exp
	protected static IExpression leafSet;
	//leaf set exp's parent set
	protected static IExpression parentSet;
	//first tuple exp; this exp may be inner set's tuple exp or set's tuple exp or only tuple exp;
	protected static IExpression leafFilter;
	//root and leaf set exp's parent set recorded for this parser by getSQL92Instance
	private IExpression setRoot;
	private IExpression setParent;

    //1 input parameter
	protected JDSConnection connection;
	/**
	 * Used by isPushableVariable to look up a variable's name and classify it as a field,
	 * parameter or formula.
	 */
	protected ResourceContainer resource;
	protected JetUSupportInfo supportInfo;
    /**
     * Holds the conjuncts from parse that isPushable accepts; a raw List whose elements are
     * IExpression.
     */
    protected List pushFilterExps;
    /**
     * Holds the conjuncts that are not pushable; getLocalConditionExpression removes them as it
     * combines them.
     */
    protected List localExps;
    /**
     * parse keeps at most one sort in each of these fields, so a later sort overwrites an earlier
     * one.
     */
    protected ISortExpression localSortExp;
    protected ISortExpression pushSortExp;
    protected String sortString;
    protected String topNString;
    protected String filterString;

    /**
     * The null checks act only when the JVM runs with assertions enabled; otherwise the values are
     * stored as given.
     */
    protected ExpPushDownParser(ResourceContainer resource,JDSConnection connection,JetUSupportInfo info) throws DSException{
        //1 check input parameter
    	if( resource == null ) assert false : "ResourceContainer was null";
    	this.resource = resource;
    	if( connection == null ) assert false : "JDSConnection was null";
    	this.connection = connection;
    	if( info == null ) assert false : "JetUJdbcSupportInfo was null";
    	this.supportInfo = info;
    		
        //2 local exp and push down exp
    	pushFilterExps = new LinkedList();
    	localExps = new LinkedList();
    	localSortExp = null;
    	pushSortExp = null;
    	
        //3 output
    	sortString = null;
    	topNString = null;
    	filterString = null;    	
    
    }

	/**
	 * The caller's tree is left untouched because preprocessing and parse, which detaches sort
	 * children, work only on the clone; a clone failure surfaces as DSException 2509.
	 */
	public static ExpPushDownParser getInstance(IExpression exp, ResourceContainer resource, JDSConnection connection, JetUSupportInfo info) throws DSException{
		
		IExpression cloneExp = null;
		try {
			cloneExp =  (IExpression) ExpressionToolKit.cloneExpression(exp);
		} catch (ConditionException e) {
			throw new DSException(2509,new Object[] {"Condition Exception"},e);
		}
		if( cloneExp == null ) assert false : "uncheck exp was null";
		if( resource == null ) assert false : "resource containter was null";
		if( connection == null ) assert false : "JDSConnection was null";
		if( info == null ) assert false : "JDSConnection was null";
		
		// Preprocessing comes first, so the parser only ever sees the processed tree.
		IExpression root = preProcessExpression(cloneExp,resource);
		ExpPushDownParser parser = createParser(resource,connection,info);
		parser.parse(root);

		return parser;
	}

    /**
     * Same flow as the overload above, except that the preprocessing step also passes pushDismiss
     * to the constant formula processor.
     */
    public static ExpPushDownParser getInstance(IExpression exp, ResourceContainer resource, JDSConnection connection, JetUSupportInfo info, DbValue[] pushDismiss) throws DSException{

        IExpression cloneExp = null;
        try {
            cloneExp =  (IExpression) ExpressionToolKit.cloneExpression(exp);
        } catch (ConditionException e) {
            throw new DSException(2509,new Object[] {"Condition Exception"},e);
        }
        if( cloneExp == null ) assert false : "uncheck exp was null";
        if( resource == null ) assert false : "resource containter was null";
        if( connection == null ) assert false : "JDSConnection was null";
        if( info == null ) assert false : "JDSConnection was null";

        IExpression root = preProcessExpressionWithValues(cloneExp,resource,pushDismiss);
        ExpPushDownParser parser = createParser(resource,connection,info);
        parser.parse(root);

        return parser;
    }


    /**
     * Both getInstance overloads go through here, so each returns a SQL92PushDownParser.
     */
    private static ExpPushDownParser createParser(ResourceContainer resource, JDSConnection connection, JetUSupportInfo info) throws DSException{

    	ExpPushDownParser parser = new SQL92PushDownParser(resource,connection,info);
		return parser;
    }
	
    
	private static DSLog logger =  DSLog.getDSLog(ExpPushDownParser.class.getName());
	
	/**
	 * Logs the tree before and after ExpPreProcess so that the debug log shows its effect; returns
	 * the same reference it received.
	 */
	private static IExpression preProcessExpression(IExpression root,ResourceContainer resource) throws DSException {
		
		logExpression(root);

		//support formula and parameter, but no constant formula
		ExpPreProcess preProcess = new ExpPreProcess(resource);
		preProcess.process(root);

		logExpression(root);
		
		return root;
	}

    /**
     * ConstatntFormulaProcessor runs only after ExpPreProcess has handled the tree, and it is
     * given the pushDismiss values.
     */
    private static IExpression preProcessExpressionWithValues(IExpression root, ResourceContainer resource, DbValue[] pushDismiss) throws DSException {

        logExpression(root);

        //support formula and parameter, but constant formula pushed
        ExpPreProcess preProcess = new ExpPreProcess(resource);
        preProcess.process(root);

        // calculate constant formula
        ConstatntFormulaProcessor processor = new ConstatntFormulaProcessor(resource, pushDismiss);
        processor.processConstantFormulas(root);

        logExpression(root);

        return root;
    }

	/**
	 * The message is the int 2500 joined to the text, so an expression string "a>1" logs as
	 * "2500a>1"; toExpString runs even when debug is off, so its ConditionException becomes
	 * DSException 2500.
	 */
	private static void logExpression(IExpression exp) throws DSException {
		try {
			logger.debug( 2500 + exp.toExpString() );
		} catch (ConditionException e) {
			throw new DSException(2500,new Object[]{"exp to string error"}, e);
		}
	}

	/**
	 * Parses only the innermost set expression, or the first tuple expression if there is no set,
	 * and records root, leaf and parent in the shared static fields. The root and parent that
	 * getLocalSetExpression reads are also kept in the returned parser itself.
	 */
	public static ExpPushDownParser getSQL92Instance(IExpression exp, ResourceContainer resource, JDSConnection connection, JetUSupportInfo info) throws DSException{
		
		IExpression cloneExp = null;
		try {
			cloneExp =  (IExpression) ExpressionToolKit.cloneExpression(exp);
		} catch (ConditionException e) {
			throw new DSException(2509,new Object[] {"Condition Exception"},e);
		}
		if( cloneExp == null ) assert false : "uncheck exp was null";
		if( resource == null ) assert false : "resource containter was null";
		if( connection == null ) assert false : "JDSConnection was null";

		// The leaf set, its parent set and the first tuple expression are all looked up on the
		// preprocessed root before any parsing.
		IExpression queryRoot = preProcessExpression(cloneExp,resource);
		IExpression queryLeafSet = NotProcessor.getLeafSetExp(queryRoot);
		IExpression queryParentSet = NotProcessor.getLastSecondLeafSetExp(queryRoot);
		IExpression queryLeafFilter = NotProcessor.getLeafTupleExp(queryRoot);
		root = queryRoot;
		leafSet = queryLeafSet;
		parentSet = queryParentSet;
		leafFilter = queryLeafFilter;
		ExpPushDownParser parser = new SQL92PushDownParser(resource,connection,info);
		parser.setRoot = queryRoot;
		parser.setParent = queryParentSet;
		// Only one subtree is parsed: the innermost set if there is one, otherwise the first tuple
		// expression.
		if( queryLeafSet == null ){
			parser.parse(queryLeafFilter);
		}else{
			parser.parse(queryLeafSet);
		}
		return parser;
	}

	//expression has not been check correction
	protected void parse(IExpression exp) throws DSException{
		
		try {
			if( isSortExpression(exp) ){
                ISortExpression sortExp = (ISortExpression)exp;
                IExpression childExp = sortExp.getExpression();
                if( childExp != null ){
                    // Detaching the child leaves the stored sort node holding only its keys,
                    // because the filters below it are split into the lists; getLocalSetExpression
                    // later attaches the local sort to the parent set.
                    sortExp.setExpression(null);
                    parse(childExp);
                }
				if( isPushable(sortExp) ){
					pushSortExp = sortExp;
				}else{
					localSortExp = sortExp;
				}
			}
			else if( isAndLogicExpression(exp) ){
				IExpression[] expArray = ((IMultiLogicExpression)exp).getExpressions();
				for( int i=0;i<expArray.length;i++){
					parse(expArray[i]);
				}
				return;
	
			}else{
				// An expression rejected here goes into neither list, so it is dropped from both
				// the pushed and the local results.
				if( !isFilterCandidate(exp) ){
					//sort function
				}
				else if( isPushable(exp) ){
					pushFilterExps.add(exp);
				}else{
					localExps.add(exp);			
				}
			}
		} catch (ConditionException e) {
			throw new DSException(2502, new Object[]{"Condition Exception"}, e);
		}
		
	}

	private boolean isSortExpression(IExpression exp) {
		if( ExpressionToolKit.isSortExp(exp.expressionType()) ){
			return true;
		}
		return false;
	}
	
	/**
	 * Covers both multi-way and two-operand logic nodes; in both cases the operator is read
	 * through IMultiLogicExpression.
	 */
	private boolean isAndLogicExpression(IExpression exp){
		if( ExpressionToolKit.isMultiLogicExp(exp.expressionType())
				||
		    ExpressionToolKit.isBinaryLogicExp(exp.expressionType())
		){
			if( OperatorToolKit.isAnd(((IMultiLogicExpression)exp).getOperator().operatorType())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Dispatches on the expression kind; any kind not listed returns false, so that expression
	 * stays local.
	 */
	private boolean isPushable(IExpression exp) throws DSException {
		if( ExpressionToolKit.isVariableExp(exp.expressionType()) ){
			return isPushableVariable((IVariableExpression)exp);
		}
		else if( ExpressionToolKit.isLogicExp(exp.expressionType()) ){
			return isPushableLogic((ILogicExpression)exp);
		}
		else if( ExpressionToolKit.isConditionExp(exp.expressionType()) ){
			return isPushableCondition((IConditionExpression)exp);
		}
		else if( ExpressionToolKit.isSortExp(exp.expressionType()) ){
			return isPushableSort((ISortExpression)exp);
		}
		
		return false;
	}
	
	/**
	 * A sort is pushable only when every key's reference is pushable. With three keys where the
	 * second is not pushable, the loop returns false at i=1. An unknown information type throws
	 * 2503.
	 */
	private boolean isPushableSort(ISortExpression exp) throws DSException {
		
		IOperatorInformation operatorInfo = ((ISortOperator)exp.getOperator()).getOperatorInformation();
		
		if( OperatorInfoToolkit.isSortInformation(operatorInfo.informationType()) ){
			//simple sort
			ISortInformation sortInfo = (ISortInformation) operatorInfo;
			return isPushable(sortInfo.getReference());
		}
		else if( OperatorInfoToolkit.isSortInformationCollector(operatorInfo.informationType()) ){
			//multi sort
			ISortInformationCollector  multiSortInfo = (ISortInformationCollector)operatorInfo;
			for( int i=0;i<multiSortInfo.size();i++){
				if( !isPushable(multiSortInfo.getSortInformation(i).getReference()) ){
					return false;
				}
			}
			return true;
		}else{
			throw new DSException(2503,new Object[]{"sort infor type error : "+ operatorInfo.informationType()});
		}
	}

	/**
	 * A condition is pushable only when all of its one, two or three operands are; any other shape
	 * returns false. For example, a binary condition comparing a field with a null constant is
	 * local, because null constants are not pushable.
	 */
	private boolean isPushableCondition(IConditionExpression exp) throws DSException {
		if( ExpressionToolKit.isSingleExp(exp.expressionType()) ){
			if( isPushable(((ISingle)exp).getExpression()) ){
				return true;
			}
		}
		else if( ExpressionToolKit.isBinaryExp(exp.expressionType()) ){
			IBinary bExp = (IBinary)exp;
			if( isPushable(bExp.getExpression1()) 
					&& 
				isPushable(bExp.getExpression2())	){
				return true;
			}
		}
		else if( ExpressionToolKit.isTripleExp(exp.expressionType()) ){
			ITriple tExp = (ITriple)exp;
			if( isPushable(tExp.getExpression1()) 
					&& 
				isPushable(tExp.getExpression2())
					&&
				isPushable(tExp.getExpression3())){
				return true;
			}
		}
		return false;
	}

	/**
	 * NOT takes the result of its single child. OR and AND need every child to be pushable, and an
	 * empty child array makes them pushable because the loop never runs. Any other operator throws
	 * 2504.
	 */
	private boolean isPushableLogic(ILogicExpression exp) throws DSException {
		
		if( OperatorToolKit.isNot(exp.getOperator().operatorType()) ){
			IExpression childExp = ((ISingle)exp).getExpression();
			if( isPushable(childExp) ){
				return true;
			}
			return false;
		}
		else if( OperatorToolKit.isOr(exp.getOperator().operatorType()) ){
			// OR is pushable when every child is pushable
			IExpression[] childExpArray = ((IMulti)exp).getExpressions();
			for( int i=0;i<childExpArray.length;i++){
				if( !isPushable(childExpArray[i]) ){
					return false;
				}
			}
			return true;
		}
		else if( OperatorToolKit.isAnd(exp.getOperator().operatorType()) ){
				// AND is pushable when every child is pushable, like conditions, which
				// need every operand to be pushable.
				IExpression[] childExpArray = ((IMulti)exp).getExpressions();
				for( int i=0;i<childExpArray.length;i++){
					if( !isPushable(childExpArray[i]) ){
						return false;
					};
				}
				return true;
		}else{
			throw new DSException(2504,new Object[]{"logic exp type error : "+ exp.expressionType()});
		}
	}

	
	/**
	 * Names missing from resource give false. A formula is pushable only as a constant formula
	 * with a non-empty push-down string. A list needs every member pushable, and an empty list is
	 * pushable. A constant needs a non-null value. A reference must be a field and a parameter
	 * must be a parameter. Any other variable type throws 2505.
	 */
	private boolean isPushableVariable(IVariableExpression exp) throws DSException {
		try {
			if( ExpressionToolKit.isFormula(exp.expressionType()) ){
				if( resource.containsIgnoreCase(exp.getName()) ){
					// Each branch calls getStringValue before reading the was... checks; the
					// returned string is discarded, and only the checks decide the result.
					resource.getStringValue();
					if( resource.wasFormula() && resource.wasConstantFornula() ){
						String formulaString = resource.getFormulaPushDownString();
						if( formulaString!=null && !formulaString.equals("") ){
							 return true;
						}
					}
				}
			}
			else if( ExpressionToolKit.isVariableList(exp.expressionType()) ){
				IVariableList list = (IVariableList) exp;
				for( int i=0;i<list.size();i++ ){
					if( isPushable(list.getVariableExp(i)) == false ){
						return false;
					}
				}
				return true;
			}
	        else if( ExpressionToolKit.isConstant(exp.expressionType())){
	            IConstant constExp = (IConstant) exp;
	            if( !constExp.isNull() ){
	                return true;
	            }
	            return false;
	        }
			else if( ExpressionToolKit.isReference(exp.expressionType()) ){
				if( resource.containsIgnoreCase(exp.getName()) ){
					resource.getStringValue();
					if (resource.wasField()){
						return true;
					}
				}
			}
			else if( ExpressionToolKit.isParameter(exp.expressionType()) ){
				if( resource.containsIgnoreCase(exp.getName()) ){
					resource.getStringValue();
					if (resource.wasParameter()){
						return true;
					}
				}
			}else{
				throw new DSException(2505,new Object[]{"variable expression type error"});
			}
		} catch (ConditionException e) {
			throw new DSException(2506,new Object[]{"Condition Exception"},e);
		}

		return false;
		
	}

	/**
	 * Top-N is tested first, so it counts as a candidate. Sorts and boolean ANDs are not
	 * candidates, and everything else is.
	 */
	private boolean isFilterCandidate(IExpression exp){
        if( ExpressionToolKit.isTopNExp(exp.expressionType()) ){
            return true;
        }
		if( ExpressionToolKit.isSortExp(exp.expressionType()) ){
			return false;
		}
		else if( ExpressionToolKit.isBooleanExp(exp.expressionType()) ){
			if( OperatorToolKit.isAnd(((ITupleExpression)exp).getOperator().operatorType()) ){
				return false;
			}
		}
		return true;
	}

	public IExpression  getLocalSetExpression() throws DSException {
		
		// The root and parent set of this parser are set only by getSQL92Instance.
		// If the parent set is set, the local sort is attached to that node and the whole root is
		// returned; otherwise only the local sort is returned, which may be null.
		if( this.setParent == null ){
			return this.localSortExp;
		}else{
			// Changes the stored tree in place: the parent's current child is replaced by the
			// local sort, or by null when there is none.
			try {
				((ISetExpression)this.setParent).setExpression(localSortExp);
			} catch (ConditionException e) {
				throw new DSException(2509,new Object[] {"Condition Exception"},e);
			}
			return this.setRoot;
		}
		
	}
	
	public abstract String getSQLTopNString() throws DSException;
	
	public abstract String getSQLSortString() throws DSException;
	
	public  abstract String getSQLConditionString() throws DSException;

	/**
	 * Folds the local conjuncts left to right: [a, b, c] becomes AND(AND(a, b), c). With two or
	 * more entries the list is emptied, so a second call returns null; a single entry is returned
	 * without being removed.
	 */
	public IExpression getLocalConditionExpression() throws DSException {
		
		IExpression localExp = null;
		IExpression temp1 = null;
		IExpression temp2 = null;
		if( localExps.size() > 0 ){
			
			if( localExps.size() != 1 ){
				//build new exp ;
				temp1 = (IBooleanExpression)localExps.get(0);
				localExps.remove(0);
				temp2 = (IBooleanExpression)localExps.get(0);
				localExps.remove(0);
				try {
					localExp = ExpressionToolKit.buildAndExpression(
							(IBooleanExpression)temp1, 
							(IBooleanExpression)temp2
							);
					while( localExps.size() > 0 ){
						temp1 = (IBooleanExpression)localExps.get(0);
						localExps.remove(0);
						localExp = ExpressionToolKit.buildAndExpression(
								(IBooleanExpression)localExp, 
								(IBooleanExpression)temp1
								);
					}
				} catch (ConditionException e) {
					throw new DSException(2507,new Object[]{"can not build and logic exp"},e);
				}

			}else{
				localExp = (IExpression)localExps.get(0);
			}
		}
		
		if( localExp!=null ){
			localExp = passThrough(localExp);
		}
		
		return localExp;
	}

	
	/**
	 * Returns its argument unchanged, so the result is exactly the expression built above.
	 */
	private IExpression passThrough(IExpression origin) {
		return origin;
	}
    
}
