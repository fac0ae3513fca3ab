package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * The <code>IExpressionFactory</code> class's objects define a standard interface for creating
 * all expressions involved in query.
 * 
 */

public interface IExpressionFactory {
    /**
     * Create an reference expression
     * 
     * @param name
     *      the variable's name
     * 
     * @return the created reference expression
     * 
     * @throws ConditionException
     */
    public IReference createReference(String name) throws ConditionException;

    /**
     * Create an reference expression
     * 
     * @param name
     *      the variable's name
     * @param miniOne
     *      a flag indicates it the reference to rowId.  
     * @return the created reference expression
     * 
     * @throws ConditionException
     */
    public IReference createReference(String name, boolean miniOne) throws ConditionException;
    
    /**
     * Create an constant expression
     * 
     * @param value
     *      the variable's name 
     * @return the created constant expression
     * 
     * @throws ConditionException
     */
    public IConstant createConstant(String value) throws ConditionException;

    /**
     * Create an constant expression
     * 
     * @param value
     *      the variable's name
     * @param fromJson
     *      a flag indicates if this variable comes from client
     * @return the created constant expression
     * 
     * @throws ConditionException
     */
    public IConstant createConstant(String value, boolean fromJson) throws ConditionException;
    
    /**
     * Get the true IConstant
     * 
     * @return the true constant expression
     * @throws ConditionException
     */
    public IConstant getTrue() throws ConditionException;
    
    /**
     * Get the false IConstant
     * 
     * @return the false constant expression
     * @throws ConditionException
     */
    public IConstant getFalse() throws ConditionException;

    /**
     * Create an formula expression
     * 
     * @param formula
     *      the formula's name or expression
     * 
     * @return the created formula expression
     * 
     * @throws ConditionException
     */
    public IFormula createFormula(String formula) throws ConditionException;

    /**
     * Create an variableList expression
     * 
     * @param value
     *      the variable's value
     * 
     * @return the created variableList expression
     * 
     * @throws ConditionException
     */
    public IVariableList createVariableList(String value) throws ConditionException;

    /**
     * Create an parameter expression
     * 
     * @param value
     *      the variable's value
     * @param fromJson
     *      a flag indicates if this variable comes from client
     * @return the created parameter expression
     * 
     * @throws ConditionException
     */
    public IParameter createParameter(String value, boolean fromJson) throws ConditionException;

    /**
     * Create an relationModel expression
     * 
     * @param name
     *      the relationModel name
     * @param alias
     *      the relationModel alias name
     * @param schema
     *      the relationalSchema
     * @param model
     *      the JRelationModel
     * @return the created relationModel expression
     * 
     * @throws ConditionException
     */
    public IRelationModelExpression createRelationModelExp(String name, String alias,
            JRelationalSchema schema, JRelationModel model) throws ConditionException;

    /**
     * Create an singleRelation expression
     * 
     * @param name
     *      the singleRelation name
     * @param op
     *      the operate
     * @param child
     *      the operate's child
     * @return the created singleRelation expression
     * 
     * @throws ConditionException
     */
    public ISingleRelationExpression createSingleRelationExp(String name, ISingleRelationOperator op,
            IRelationExpression child) throws ConditionException;

    /**
     * Create an binaryRelation expression
     * 
     * @param name
     *      the binaryRelation name
     * @param op
     *      the operate
     * @param left
     *      the operate's left child
     * @param right
     *      the operate's right child
     * @return the created binaryRelation expression
     * 
     * @throws ConditionException
     */
    public IBinaryRelationExpression createBinaryRelationExp(String name, IBinaryRelationOperator op,
            IRelationExpression left, IRelationExpression right) throws ConditionException;

    /**
     * Create an sort expression
     * 
     * @param op
     *      the operate
     * @return the created sort expression
     * 
     * @throws ConditionException
     */
    public ISortExpression createSortExp(ISortOperator op) throws ConditionException;

    /**
     * Create an sort expression
     * 
     * @param child
     *      the operate's child(tupleExpression that have't been sorted)
     * @param op
     *      the operate
     * @return the created sort expression
     * 
     * @throws ConditionException
     */
    public ISortExpression createSortExp(ITupleExpression child, ISortOperator op)
            throws ConditionException;

    /**
     * Create an sort expression
     * 
     * @param child
     *      the operate's child(setExpression that have't been sorted)
     * @param op
     *      the operate
     * @return the created sort expression
     * 
     * @throws ConditionException
     */
    public ISortExpression createSortExp(ISetExpression child, ISortOperator op)
            throws ConditionException;

    /**
     * Create an topN expression
     * 
     * @param op
     *      the operate
     * @return the created topN expression
     * 
     * @throws ConditionException
     */
    public ITopNExpression createTopNExp(ITopNOperator op) throws ConditionException;

    /**
     * Create an topN expression
     * 
     * @param child
     *      the operate's child(tupleExpression that have't been sorted)
     * @param op
     *      the operate
     * @return the created topN expression
     * 
     * @throws ConditionException
     */
    public ITopNExpression createTopNExp(ITupleExpression child, ITopNOperator op)
            throws ConditionException;

    /**
     * Create an topN expression
     * 
     * @param child
     *      the operate's child(setExpression that have't been sorted)
     * @param op
     *      the operate
     * @return the created topN expression
     * 
     * @throws ConditionException
     */
    public ITopNExpression createTopNExp(ISetExpression child, ITopNOperator op)
            throws ConditionException;

    /**
     * Create an single calculate expression
     * 
     * @param op
     *      the operate
     * @param child
     *      the operate's child(variableExpression)
     * @return the created single calculate expression
     * 
     * @throws ConditionException
     */
    public ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator op,
            IVariableExpression child) throws ConditionException;

    /**
     * Create an single calculate expression
     * 
     * @param op
     *      the operate
     * @param child
     *      the operate's child(calculateExpression)
     * @return the created single calculate expression
     * 
     * @throws ConditionException
     */
    public ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator op,
            ICalculateExpression child) throws ConditionException;

    /**
     * Create an binary calculate expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild variableExpression
     * @param r_child
     *      rchild variableExpression
     * @return
     *      the created binary calculate expression
     * @throws ConditionException
     */
    public IBinaryCalculateExpression createBinaryCalculateExp(IBinaryCalculateOperator op,
            IVariableExpression l_child, IVariableExpression r_child) throws ConditionException;

    /**
     * Create an binary calculate expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild variableExpression
     * @param r_child
     *      rchild calculateExpression
     * @return the created binary calculate expression
     * 
     * @throws ConditionException
     */
    public IBinaryCalculateExpression createBinaryCalculateExp(IBinaryCalculateOperator op,
            IVariableExpression l_child, ICalculateExpression r_child) throws ConditionException;

    /**
     * Create an binary calculate expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild calculateExpression
     * @param r_child
     *      rchild variableExpression
     * @return the created binary calculate expression
     * 
     * @throws ConditionException
     */
    public IBinaryCalculateExpression createBinaryCalculateExp(IBinaryCalculateOperator op,
            ICalculateExpression l_child, IVariableExpression r_child) throws ConditionException;

    /**
     * Create an binary calculate expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild calculateExpression
     * @param r_child
     *      rchild calculateExpression
     * @return the created binary calculate expression
     * 
     * @throws ConditionException
     */
    public IBinaryCalculateExpression createBinaryCalculateExp(IBinaryCalculateOperator op,
            ICalculateExpression l_child, ICalculateExpression r_child) throws ConditionException;

    /**
     * Create an triple calculate expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the  1st variableExpression
     * @param e2
     *      the  2st variableExpression
     * @param e3
     *      the  3st variableExpression
     * @return the created triple calculate expression
     * 
     * @throws ConditionException
     */
    public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator op,
            IVariableExpression e1, IVariableExpression e2, IVariableExpression e3)
            throws ConditionException;

    /**
     * Create an triple calculate expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st variableExpression
     * @param e2
     *      the 2st variableExpression
     * @param e3
     *      the 3st calculateExpression
     * @return the created triple calculate expression
     * 
     * @throws ConditionException
     */
    public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator op,
            IVariableExpression e1, IVariableExpression e2, ICalculateExpression e3)
            throws ConditionException;

    /**
     * Create an triple calculate expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st variableExpression
     * @param e2
     *      the 2st calculateExpression
     * @param e3
     *      the 3st variableExpression
     * @return the created triple calculate expression
     * 
     * @throws ConditionException
     */
    public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator op,
            IVariableExpression e1, ICalculateExpression e2, IVariableExpression e3)
            throws ConditionException;

    /**
     * Create an triple calculate expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st variableExpression
     * @param e2
     *      the 2st calculateExpression
     * @param e3
     *      the 3st calculateExpression
     * @return the created triple calculate expression
     * 
     * @throws ConditionException
     */
    public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator op,
            IVariableExpression e1, ICalculateExpression e2, ICalculateExpression e3)
            throws ConditionException;

    /**
     * Create an triple calculate expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st calculateExpression
     * @param e2
     *      the 2st variableExpression
     * @param e3
     *      the 3st variableExpression
     * @return the created triple calculate expression
     * 
     * @throws ConditionException
     */
    public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator op,
            ICalculateExpression e1, IVariableExpression e2, IVariableExpression e3)
            throws ConditionException;

    /**
     * Create an triple calculate expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st calculateExpression
     * @param e2
     *      the 2st variableExpression
     * @param e3
     *      the 3st calculateExpression
     * @return the created triple calculate expression
     * 
     * @throws ConditionException
     */
    public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator op,
            ICalculateExpression e1, IVariableExpression e2, ICalculateExpression e3)
            throws ConditionException;

    /**
     * Create an triple calculate expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st calculateExpression
     * @param e2
     *      the 2st calculateExpression
     * @param e3
     *      the 3st variableExpression
     * @return the created triple calculate expression
     * 
     * @throws ConditionException
     */
    public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator op,
            ICalculateExpression e1, ICalculateExpression e2, IVariableExpression e3)
            throws ConditionException;

    /**
     * Create an triple calculate expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st calculateExpression
     * @param e2
     *      the 2st calculateExpression
     * @param e3
     *      the 3st calculateExpression
     * @return the created triple calculate expression
     * 
     * @throws ConditionException
     */
    public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator op,
            ICalculateExpression e1, ICalculateExpression e2, ICalculateExpression e3)
            throws ConditionException;

    /**
     * Create an single condition expression
     * 
     * @param op
     *      the operate
     * @param child
     *      the operate's child(variableExpression)
     * @return the created single condition expression
     * 
     * @throws ConditionException
     */
    public ISingleConditionExpression createSingleConditionExp(ISingleConditionOperator op,
            IVariableExpression child) throws ConditionException;

    /**
     * Create an single condition expression
     * 
     * @param op
     *      the operate
     * @param child
     *      the operate's child(calculateExpression)
     * @return the created single condition expression
     * 
     * @throws ConditionException
     */
    public ISingleConditionExpression createSingleConditionExp(ISingleConditionOperator op,
            ICalculateExpression child) throws ConditionException;

    /**
     * Create an binary condition expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild variableExpression
     * @param r_child
     *      rchild variableExpression
     * @return
     *      the created binary condition expression
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator op,
            IVariableExpression l_child, IVariableExpression r_child) throws ConditionException;

    /**
     * Create an binary condition expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild variableExpression
     * @param r_child
     *      rchild calculateExpression
     * @return the created binary condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator op,
            IVariableExpression l_child, ICalculateExpression r_child) throws ConditionException;

    /**
     * Create an binary condition expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild calculateExpression
     * @param r_child
     *      rchild variableExpression
     * @return the created binary condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator op,
            ICalculateExpression l_child, IVariableExpression r_child) throws ConditionException;

    /**
     * Create an binary condition expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild calculateExpression
     * @param r_child
     *      rchild calculateExpression
     * @return the created binary condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator op,
            ICalculateExpression l_child, ICalculateExpression r_child) throws ConditionException;

    /**
     * Create an binary in condition expression
     * 
     * @param op
     *      the operate
     * @param left
     *      lchild variableExpression
     * @param right
     *      rchild list ref variable
     * @return the created binary in condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryInExp(IIn op, IVariableExpression left,
            IReference right) throws ConditionException;

    /**
     * Create an binary in condition expression
     * 
     * @param op
     *      the operate
     * @param left
     *      lchild calculateExpression
     * @param right
     *      rchild list ref variable
     * @return the created binary in condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryInExp(IIn op, ICalculateExpression left,
            IReference right) throws ConditionException;

    /**
     * Create an binary notin condition expression
     * 
     * @param op
     *      the operate
     * @param left
     *      lchild variableExpression
     * @param right
     *      rchild list ref variable
     * @return the created binary notin condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryInExp(INotIn op, IVariableExpression left,
            IReference right) throws ConditionException;

    /**
     * Create an binary notin condition expression
     * 
     * @param op
     *      the operate
     * @param left
     *      lchild calculateExpression
     * @param right
     *      rchild list ref variable
     * @return the created binary notin condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryInExp(INotIn op, ICalculateExpression left,
            IReference right) throws ConditionException;

    /**
     * Create an binary in condition expression
     * 
     * @param op
     *      the operate
     * @param left
     *      lchild variableExpression
     * @param right
     *      rchild variableList
     * @return the created binary in condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryInExp(IIn op, IVariableExpression left,
            IVariableList right) throws ConditionException;

    /**
     * Create an binary in condition expression
     * 
     * @param op
     *      the operate
     * @param left
     *      lchild calculateExpression
     * @param right
     *      rchild variableList
     * @return the created binary in condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryInExp(IIn op, ICalculateExpression left,
            IVariableList right) throws ConditionException;

    /**
     * Create an binary notin condition expression
     * 
     * @param op
     *      the operate
     * @param left
     *      lchild variableExpression
     * @param right
     *      rchild variableList
     * @return the created binary notin condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryInExp(INotIn op, IVariableExpression left,
            IVariableList right) throws ConditionException;

    /**
     * Create an binary notin condition expression
     * 
     * @param op
     *      the operate
     * @param left
     *      lchild calculateExpression
     * @param right
     *      rchild variableList
     * @return the created binary notin condition expression
     * 
     * @throws ConditionException
     */
    public IBinaryConditionExpression createBinaryInExp(INotIn op, ICalculateExpression left,
            IVariableList right) throws ConditionException;

    /**
     * Create an triple condition expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the  1st calculateExpression
     * @param e2
     *      the  2st variableExpression
     * @param e3
     *      the  3st variableExpression
     * @return the created triple condition expression
     * 
     * @throws ConditionException
     */
    public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op,
            ICalculateExpression e1, IVariableExpression e2, IVariableExpression e3)
            throws ConditionException;

    /**
     * Create an triple condition expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st variableExpression
     * @param e2
     *      the 2st calculateExpression
     * @param e3
     *      the 3st variableExpression
     * @return the created triple condition expression
     * 
     * @throws ConditionException
     */
    public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op,
            IVariableExpression e1, ICalculateExpression e2, IVariableExpression e3)
            throws ConditionException;

    /**
     * Create an triple condition expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st variableExpression
     * @param e2
     *      the 2st variableExpression
     * @param e3
     *      the 3st calculateExpression
     * @return the created triple condition expression
     * 
     * @throws ConditionException
     */
    public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op,
            IVariableExpression e1, IVariableExpression e2, ICalculateExpression e3)
            throws ConditionException;

    /**
     * Create an triple condition expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st variableExpression
     * @param e2
     *      the 2st calculateExpression
     * @param e3
     *      the 3st calculateExpression
     * @return the created triple condition expression
     * 
     * @throws ConditionException
     */
    public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op,
            IVariableExpression e1, ICalculateExpression e2, ICalculateExpression e3)
            throws ConditionException;

    /**
     * Create an triple condition expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st calculateExpression
     * @param e2
     *      the 2st calculateExpression
     * @param e3
     *      the 3st variableExpression
     * @return the created triple condition expression
     * 
     * @throws ConditionException
     */
    public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op,
            ICalculateExpression e1, ICalculateExpression e2, IVariableExpression e3)
            throws ConditionException;

    /**
     * Create an triple condition expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st calculateExpression
     * @param e2
     *      the 2st variableExpression
     * @param e3
     *      the 3st calculateExpression
     * @return the created triple condition expression
     * 
     * @throws ConditionException
     */
    public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op,
            ICalculateExpression e1, IVariableExpression e2, ICalculateExpression e3)
            throws ConditionException;

    /**
     * Create an triple condition expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st variableExpression
     * @param e2
     *      the 2st variableExpression
     * @param e3
     *      the 3st variableExpression
     * @return the created triple condition expression
     * 
     * @throws ConditionException
     */
    public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op,
            IVariableExpression e1, IVariableExpression e2, IVariableExpression e3)
            throws ConditionException;

    /**
     * Create an triple condition expression
     * 
     * @param op
     *      the operate
     * @param e1
     *      the 1st calculateExpression
     * @param e2
     *      the 2st calculateExpression
     * @param e3
     *      the 3st calculateExpression
     * @return the created triple condition expression
     * 
     * @throws ConditionException
     */
    public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op,
            ICalculateExpression e1, ICalculateExpression e2, ICalculateExpression e3)
            throws ConditionException;

    /**
     * Create an single logic expression
     * 
     * @param op
     *      the operate
     * @param child
     *      the operate's child(variableExpression)
     * @return the created single logic expression
     * 
     * @throws ConditionException
     */
    public ISingleLogicExpression createSingleLogicExp(ISingleLogicOperator op,
            IVariableExpression child) throws ConditionException;

    /**
     * Create an single logic expression
     * 
     * @param op
     *      the operate
     * @param child
     *      the operate's child(booleanExpression)
     * @return the created single logic expression
     * 
     * @throws ConditionException
     */
    public IExpression createSingleLogicExp(ISingleLogicOperator op, IBooleanExpression child) throws ConditionException;

    /**
     * Get boolean expression about true
     * 
     * @return the boolean expression about true
     * 
     * @throws ConditionException
     */
    public ISingleLogicExpression getBooleanTrue() throws ConditionException;

    /**
     * Get boolean expression about false
     * 
     * @return the boolean expression about false
     * 
     * @throws ConditionException
     */
    public ISingleLogicExpression getBooleanFalse() throws ConditionException;

    /**
     * Create an binary logic expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild variableExpression
     * @param r_child
     *      rchild variableExpression
     * @return
     *      the created binary logic expression
     * @throws ConditionException
     */
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator op,
            IVariableExpression l_child, IVariableExpression r_child) throws ConditionException;

    /**
     * Create an binary logic expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild booleanExpression
     * @param r_child
     *      rchild variableExpression
     * @return the created binary logic expression
     * 
     * @throws ConditionException
     */
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator op,
            IBooleanExpression l_child, IVariableExpression r_child) throws ConditionException;

    /**
     * Create an binary logic expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild variableExpression
     * @param r_child
     *      rchild booleanExpression
     * @return the created binary logic expression
     * 
     * @throws ConditionException
     */
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator op,
            IVariableExpression l_child, IBooleanExpression r_child) throws ConditionException;

    /**
     * Create an binary logic expression
     * 
     * @param op
     *      the operate
     * @param l_child
     *      lchild booleanExpression
     * @param r_child
     *      rchild booleanExpression
     * @return the created binary logic expression
     * 
     * @throws ConditionException
     */
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator op,
            IBooleanExpression l_child, IBooleanExpression r_child) throws ConditionException;

    /**
     * Create an multi logic expression
     * 
     * @param op
     *      the operate
     * @param children
     *      the operate's children(BooleanExpression[] for IExpression[])
     * @return the created multi logic expression
     * 
     * @throws ConditionException
     */
    public IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator op,
            IExpression[] children) throws ConditionException;
    
    /**
     * Create an unchecked expression
     * 
     * @param op
     * 
     * @param children
     * @return
     *      the created unchecked multi expression
     * @throws ConditionException
     */
    public IUnCheckedMultiExpression createUnCheckedMultiExpression (IUnCheckedOperator op, IUnCheckedExpression[] children)
        throws ConditionException;
    
    /**
     * Create an unchecked expression
     * 
     * @param op
     * 
     * @param left
     * 
     * @param right
     * @return
     *      the created unchecked binary expression
     * @throws ConditionException
     */
    public IUnCheckedBinaryExpression createUnCheckedBinaryExpression (IUnCheckedOperator op, IUnCheckedExpression left, IUnCheckedExpression right)
    throws ConditionException;
    
    /**
     * Create an unchecked expression
     * 
     * @param op
     * 
     * @param child
     * @return
     *      the created unchecked single expression
     * @throws ConditionException
     */
    public IUnCheckedSingleExpression createUnCheckedSingleExpression(IUnCheckedOperator op, IUnCheckedExpression child)
    throws ConditionException;
    
    /**
     * Create an unchecked expression
     * 
     * @param op
     * 
     * @param e1
     * 
     * @param e2
     * 
     * @param e3
     * @return
     *      the created unchecked triple expression
     * @throws ConditionException
     */
    public IUnCheckedTripleExpression createUnCheckedTripleExpression(IUnCheckedOperator op, IUnCheckedExpression e1, IUnCheckedExpression e2, IUnCheckedExpression e3)
    throws ConditionException;



    /**
     * Create an unchecked variable expression
     * 
     * @param variableName
     *      the reference variable's name
     * @return
     *      the created unchecked variable expression
     * @throws ConditionException
     */
    public IUnCheckedVariableExpression createUnCheckedVariableExpression(String variableName) 
    throws ConditionException;
    
    /**
     * Create an unchecked variable expression
     * 
     * @param variableName
     *      the reference variable's name
     * @param fromJson
     *      a flag indicates if this variable comes from client
     * @return
     *      the created unchecked variable expression
     * @throws ConditionException
     */
    public IUnCheckedVariableExpression createUnCheckedVariableExpression(String variableName, boolean fromJson) 
    throws ConditionException;
    
    /**
     * Create an unchecked constant variable expression
     * 
     * @param variableValue
     *      the constant variable's value
     * @return
     *      the created unchecked constant variable expression
     * @throws ConditionException
     */
    public IUnCheckedVariableExpression createUnCheckedConstantVariableExpression(String variableValue)
    throws ConditionException;
    

}
