package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;

import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * The <code>IOperatorFactory</code> class's objects define a standard interface for 
 * creating all operators involved in query.
 * 
 */

public interface IOperatorFactory {
    //about reation expression operate
    /**
     * Create an select operate
     * 
     * @param si
     *              the selectInformation
     * @return
     *              the created select operate
     * @throws ConditionException
     */
    public ISelect createSelectOp(ISelectInformation si) throws ConditionException;
    
    
    /**
     * Creates a relation sort operator from a collector that holds several sort informations, one
     * for each sort key. The single-information overload below covers the one-key case. A
     * collector built by IOperatorInforFactory.createSortInfoCollector() reports
     * SORT_INFO_COLLECTOR from informationType(). That constant has the same value as
     * RELATION_SORT_INFO, so any code that dispatches on informationType() cannot tell a collector
     * from a relation sort information by type alone. It has to rely on the static type of the
     * argument, which this overload pair provides. The ordering of sort keys is whatever the
     * collector holds, and this method declares no reordering. Construction and validation
     * failures surface as ConditionException, matching every other factory method in this
     * interface.
     */
    public IRelationSort createRelationSortOp(ISortInformationCollector sic) throws ConditionException;
    
    /**
     * Create an sort operate
     * 
     * @param si
     *              the sortInformation
     * @return
     *              the created sort operate 
     * @throws ConditionException
     */
    public IRelationSort createRelationSortOp(ISortInformation si) throws ConditionException;
    
    /**
     * Create an extend operate
     * @param ei
     * @return
     * @throws ConditionException
     */
    public IExtend createExtendOp(IExtendInformation ei) throws ConditionException;
    
    /**
     * Create an project operate
     * 
     * @param pi
     *           the projectInformation
     * @return
     *          the created project operate
     * @throws ConditionException
     */
    public IProject createProjectOp(IProjectInformation pi) throws ConditionException;
    /**
     * Create an thetaJoin operate
     * @param ji
     * @return
     * @throws ConditionException
     */
    public IJoinOperator createThetaJoinOp(IJoinInformation ji) throws ConditionException;
    /**
     * Create an leftOuterJoin operate
     * @param ji
     * @return
     * @throws ConditionException
     */
    public IJoinOperator createLeftOuterJoinOp(IJoinInformation ji) throws ConditionException;
    /**
     * Create an rightOuterJoin operate
     * @param ji
     * @return
     * @throws ConditionException
     */
    public IJoinOperator createRightOuterJoinOp(IJoinInformation ji) throws ConditionException;
    /**
     * Create an fullOuterJoin operate
     * @param ji
     * @return
     * @throws ConditionException
     */
    public IJoinOperator createFullOuterJoinOp(IJoinInformation ji) throws ConditionException;
    /**
     * Create an cartesian operate
     * @return
     * @throws ConditionException
     */
    public ICartesian createCartesianOp() throws ConditionException;
    
    
    //about relationExpression operator end
    
    //about calculate expressions
    /**
     * Create an single calculate operate
     * 
     * @param operatorType
     *                      the calculateOperator type
     * @return
     *                      the created single calculate operate
     * @throws ConditionException
     */
    public ISingleCalculateOperator createSingleCalculateOp (int operatorType) throws ConditionException;
    
    /**
     * Create an binary calculate operate
     * 
     * @param operatorType
     *                      the calculateOperator type
     * @return
     *                      the created binary calculate operate
     * @throws ConditionException
     */
    public IBinaryCalculateOperator createBinaryCalculateOp(int operatorType)  throws ConditionException;
    
    /**
     * Create an triple calculate operate
     * 
     * @param operatorType
     *                      the calculateOperator type
     * @return
     *                      the created triple calculate operate
     * @throws ConditionException
     */
    public ITripleCalculateOperator createTripleCalculateOp (int operatorType) throws ConditionException;
    
    //about sortExpression 
    /**
     * Create an sort operate
     * 
     * @param si
     *            the sortInformation
     * @return
     *          the created sort operate
     * @throws ConditionException
     */
    public ISortOperator createSortOp(ISortInformation si) throws ConditionException;
    
    /**
     * Create a multi sort(with index) operate
     * @param collector
     * @return
     *          the created sort operate
     * @throws ConditionException
     */
    public ISortOperator createSortOp(ISortInformationCollector collector) throws ConditionException;
    
    /**
     * Create an topN operate
     * 
     * @param ti
     *            the topNInformation
     * @return
     *          the created topN operate
     * @throws ConditionException
     */
    public ITopNOperator createTopNOp(ITopNInformation ti) throws ConditionException;
    
    //about logic expressions
    /**
     * Create an single logic operate
     * 
     * @return
     *          the created single logic operate
     * @throws ConditionException
     */
    public ISingleLogicOperator createNotOp() throws ConditionException;
    
    /**
     * Create an single condition operate
     * 
     * @param operatorType
     *               the conditionOperator type
     * @return
     *               the  created single condition operate
     * @throws ConditionException
     */
    public ISingleConditionOperator createSingleConsitionOp(int operatorType)
    throws ConditionException;
    
    /**
     * Create an binary logic operate
     * 
     * @param operatorType
     *                  the logicOperator type
     * @return
     *                  the created binary logic operate
     * @throws ConditionException
     */
    public IBinaryLogicOperator createBinaryLogicOp (int operatorType) throws ConditionException;
    
    /**
     * Create an multi logic operate
     * 
     * @param operatorType
     *                      the logicOperator type
     * @return
     *                      the created multi logic operate
     * @throws ConditionException
     */
    public IMultiLogicOperator createMultiLogicOp (int operatorType) throws ConditionException;
    
    /**
     * Create an binary condition operate
     * 
     * @param operatorType
     *                       the conditionOperator type
     * @return
     *                       the created binary condition operate
     * @throws ConditionException
     */
    public IBinaryConditionOperator createBinaryConditionOp (int operatorType) throws ConditionException;
    
    /**
     * Create an in operator
     * @return
     * @throws ConditionException
     */
    public IIn createInOp() throws ConditionException;
    
    /**
     * create an not in operator
     * @return
     * @throws ConditionException
     */
    public INotIn createNotInOp() throws ConditionException;
    
    /**
     * Create an triple condition operate
     * 
     * @param operatorType
     *                 the conditionOperator type
     * @return
     *         the created triple condition operate
     * @throws ConditionException
     */
    public ITripleConditionOperator createTripleConditionOp(int operatorType) 
    throws ConditionException;
    
    /**
     * Create an unchecked operate
     * 
     * @param name
     *            the operator's name
     * @return
     *            the created unchecked operate
     * @throws ConditionException
     */
    public IUnCheckedOperator createUnCheckedOperator(String name) 
    throws ConditionException;
    
    
    }
