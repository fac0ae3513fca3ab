package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * The <code>IOperatorInforFactory</code> class's objects define a standard interface for creating
 * all operatorInformation involved in operating.
 * 
 */

public interface IOperatorInforFactory {
    /**
     * Create an select information
     * 
     * @param ti
     *          the tupleExpression
     * @throws ConditionException
     */
    public ISelectInformation createSelectInfo(ITupleExpression ti) 
    throws ConditionException;
   
    /**
     * Create an extend information
     * @param extNames
     * @param attributes
     * @return
     * @throws ConditionException
     */
    public IExtendInformation createExtendInfo(String[] extNames, JAttribute[] attributes) throws ConditionException;
    
    /**
     * Create an project information
     * @param projArray
     * @return
     * @throws ConditionException
     */
    public IProjectInformation createProjectInfo(String [][] projArray) throws ConditionException;
    /**
     * Create an thetajoin information
     * 
     * @param ti
     *          the tuplExpression
     * @param op
     *          the operator unit(AND/OR)
     * @return
     * @throws ConditionException
     */
    public IJoinInformation createThetaJoinInfo(ITupleExpression ti, int op) 
    throws ConditionException;
    /**
     * Create an leftOuterJoin information
     * @param ti
     * @param op
     * @return
     * @throws ConditionException
     */
    public IJoinInformation createLeftOuterJoinInfo(ITupleExpression ti, int op) 
    throws ConditionException;
    /**
     * Create an rightOuterJoin information
     * 
     * @param ti
     * @param op
     * @return
     * @throws ConditionException
     */
    public IJoinInformation createRightOuterJoinInfo(ITupleExpression ti, int op) 
    throws ConditionException;
    /**
     * Create an fullOuterJoin information
     * 
     * @param ti
     * @param op
     * @return
     * @throws ConditionException
     */
    public IJoinInformation createFullOuterJoinInfo(ITupleExpression ti, int op) 
    throws ConditionException;
    
    
    
    /**
     * Create an sort information
     * 
     * @param ref
     *          the referencedExpression
     * @param type
     *          the sortInformationType
     * @param isOutput
     *          true if the col direction is output
     * @throws ConditionException
     */
    public ISortInformation createSortInfo(IReference ref, int type, boolean isOutput) 
    throws ConditionException;
    
    /**
     * Create an sort information
     * 
     * @throws ConditionException
     */
    public ISortInformation createSortInfo() throws ConditionException;
    
    /**
     * Create an topN information
     * 
     * @param count
     *          the count number that need topN
     * @param percent
     *          the percent of the count number that need topN
     * @throws ConditionException
     */
    public ITopNInformation createTopNInfo(int count, double percent) 
    throws ConditionException;
    
    /**
     * Create a sort information collector
     * 
     * @throws ConditionException
     */
    
    public ISortInformationCollector createSortInfoCollector() throws ConditionException;
}
