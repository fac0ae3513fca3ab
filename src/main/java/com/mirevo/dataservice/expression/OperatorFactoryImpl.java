/*
 * Builds the operator objects of the expression engine behind IOperatorFactory, with each method
 * returning a new instance and the class holding no state, so calls can come in any order. Methods
 * that take an int nOpType choose the class through a switch on fixed codes. When no case matches,
 * they raise ConditionException with an error code specific to that switch. Methods that take an
 * information object pass it straight into the new operator's constructor, with no null or content
 * check here.
 */
package com.mirevo.dataservice.expression;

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
import com.mirevo.dataservice.expression.relational.localrelation.CartesianImpl;
import com.mirevo.dataservice.expression.relational.localrelation.FullOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.LeftOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.RightOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.ThetaJoinImpl;
import com.mirevo.dataservice.expression.relational.op.ExtendImpl;
import com.mirevo.dataservice.expression.relational.op.ProjectImpl;
import com.mirevo.dataservice.expression.relational.op.RelationSortImpl;
import com.mirevo.dataservice.expression.relational.op.SelectImpl;
import com.mirevo.dataservice.expression.set.op.SortOperatorImpl;
import com.mirevo.dataservice.expression.set.op.TopNOperatorImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.dataservice.expression.tuple.op.BetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.InImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNotNullImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNullImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanImpl;
import com.mirevo.dataservice.expression.tuple.op.LikeImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanImpl;
import com.mirevo.dataservice.expression.tuple.op.NotBetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.NotEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.tuple.op.NotInImpl;
import com.mirevo.dataservice.expression.tuple.op.NotLikeImpl;
import com.mirevo.dataservice.expression.tuple.op.OrImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorFactory;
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
 * Final and without fields, so the mapping from codes to classes below cannot be changed by
 * subclassing.
 */
public final class OperatorFactoryImpl implements IOperatorFactory {
  @Override
  public ISingleCalculateOperator createSingleCalculateOp(int nOpType) throws ConditionException {
    throw new UnsupportedOperationException();
  }

  @Override
  public IBinaryCalculateOperator createBinaryCalculateOp(int nOpType) throws ConditionException {
    throw new UnsupportedOperationException();
  }

  @Override
  public ITripleCalculateOperator createTripleCalculateOp(int nOpType) throws ConditionException {
    throw new UnsupportedOperationException();
  }

  /**
   * Both createSortOp overloads build SortOperatorImpl and differ only in whether a single
   * ISortInformation or an ISortInformationCollector reaches its constructor.
   */
  @Override
  public ISortOperator createSortOp(ISortInformation sortInformation) throws ConditionException {
    return new SortOperatorImpl(sortInformation);
  }

  @Override
  public ISortOperator createSortOp(ISortInformationCollector sortInformationCollector) throws ConditionException {
    return new SortOperatorImpl(sortInformationCollector);
  }

  @Override
  public ITopNOperator createTopNOp(ITopNInformation topNInformation) throws ConditionException {
    return new TopNOperatorImpl(topNInformation);
  }

  /**
   * Needs no type code, unlike the other logic methods, so there is no switch and no error path
   * here.
   */
  @Override
  public ISingleLogicOperator createNotOp() throws ConditionException {
    return new NotImpl();
  }

  @Override
  public ISingleConditionOperator createSingleConsitionOp(int nOpType) throws ConditionException {
    // Only two codes are accepted: for example, 288358402 yields IsNotNullImpl, while any other
    // value, including 0, raises ConditionException with error code 8268 and a fixed message
    // argument.
    switch(nOpType) {

      case 288358401:
        return new IsNullImpl();

      case 288358402:
        return new IsNotNullImpl();

      default:
        throw new ConditionException(8268, new Object[] {"condition operator type error"});
    }
  }

  @Override
  public IBinaryLogicOperator createBinaryLogicOp(int nOpType) throws ConditionException {
    // Accepts the same two codes as createMultiLogicOp and returns the same classes, so AndImpl
    // and OrImpl serve as both IBinaryLogicOperator and IMultiLogicOperator; adding a logic
    // operator means keeping both switches in step.
    switch(nOpType) {

      case -2125463550:
        return new AndImpl();

      case -2125463548:
        return new OrImpl();

      default:
        throw new ConditionException(8269, new Object[] {"logic operator type error"});

    }
  }

  @Override
  public IMultiLogicOperator createMultiLogicOp(int nOpType) throws ConditionException {
    switch(nOpType) {

      case -2125463550:
        return new AndImpl();

      case -2125463548:
        return new OrImpl();

      default:
        // Shares error code 8269 with createBinaryLogicOp, so the code alone does not tell which
        // of the two methods rejected the type.
        throw new ConditionException(8269, new Object[] {"logic operator type error"});

    }
  }


  @Override
  public IBinaryConditionOperator createBinaryConditionOp(int nOpType) throws ConditionException {
    // Ten codes map to comparison, pattern and membership operators, for example 556793920 gives
    // MoreThanImpl; In and NotIn are also reachable without a code through createInOp and
    // createNotInOp; unmatched codes raise error 8270.
    switch (nOpType) {

      case 556793872:
        return new EqualsImpl();

      case 556793888:
        return new NotEqualsImpl();

      case 556793920:
        return new MoreThanImpl();

      case 556793984:
        return new MoreThanEqualsImpl();

      case 556794112:
        return new LessThanImpl();

      case 556794368:
        return new LessThanEqualsImpl();

      case 556793860:
        return new LikeImpl();

      case 556793864:
        return new NotLikeImpl();

      case 556793857:
        return new InImpl();

      case 556793858:
        return new NotInImpl();

      default:
        throw new ConditionException(8270, new Object[] {"condition operator type error"});
    }
  }

  /**
   * Returns the same class that code 556793857 selects in createBinaryConditionOp, without going
   * through the switch.
   */
  @Override
  public IIn createInOp() throws ConditionException {
    return new InImpl();
  }

  @Override
  public INotIn createNotInOp() throws ConditionException {
    return new NotInImpl();
  }

  @Override
  public ITripleConditionOperator createTripleConditionOp(int nOpType) throws ConditionException {
    // Unmatched codes raise 8271, which completes the per-switch error codes of this class: 8268
    // for single conditions, 8269 for both logic methods, 8270 for binary conditions and 8271
    // here.
    switch (nOpType) {

      case 1093664769:
        return new BetweenImpl();

      case 1093664770:
        return new NotBetweenImpl();

      default:
        throw new ConditionException(8271, new Object[] {"condition operator type error"});
    }
  }

  /**
   * The relational methods from here on wrap info objects, such as those OperatorInfoFactoryImpl
   * builds, in the matching operator class and add no logic of their own.
   */
  @Override
  public ISelect createSelectOp(ISelectInformation selectInfor) throws ConditionException {
    return new SelectImpl(selectInfor);
  }

  /**
   * These two overloads mirror the createSortOp pair, feeding either a collector or a single sort
   * information into RelationSortImpl.
   */
  @Override
  public IRelationSort createRelationSortOp(ISortInformationCollector sortInfo) throws ConditionException {
    return new RelationSortImpl(sortInfo);
  }

  @Override
  public IRelationSort createRelationSortOp(ISortInformation sortInformation) throws ConditionException {
    return new RelationSortImpl(sortInformation);
  }

  @Override
  public IExtend createExtendOp(IExtendInformation extendInfo) throws ConditionException {
    return new ExtendImpl(extendInfo);
  }

  @Override
  public IProject createProjectOp(IProjectInformation projectInfo) throws ConditionException {
    return new ProjectImpl(projectInfo);
  }

  /**
   * The join class is fixed by which of these four methods is called, not by the IJoinInformation,
   * because OperatorInfoFactoryImpl builds every join info alike apart from its tuple expression.
   */
  @Override
  public IJoinOperator createThetaJoinOp(IJoinInformation joinInfo) throws ConditionException {
    return new ThetaJoinImpl(joinInfo);
  }

  @Override
  public IJoinOperator createLeftOuterJoinOp(IJoinInformation joinInfo) throws ConditionException {
    return new LeftOuterJoinImpl(joinInfo);
  }

  @Override
  public IJoinOperator createRightOuterJoinOp(IJoinInformation joinInfo) throws ConditionException {
    return new RightOuterJoinImpl(joinInfo);
  }

  @Override
  public IJoinOperator createFullOuterJoinOp(IJoinInformation joinInfo) throws ConditionException {
    return new FullOuterJoinImpl(joinInfo);
  }

  /**
   * Takes no information object, unlike the join methods, so no join condition reaches
   * CartesianImpl.
   */
  @Override
  public ICartesian createCartesianOp() throws ConditionException {
    return new CartesianImpl();
  }

  /**
   * The expression string is forwarded as given; nothing here parses or checks it before the
   * operator is constructed.
   */
  @Override
  public IUnCheckedOperator createUnCheckedOperator(String expression) throws ConditionException {
    return new UnCheckedOperatorImpl(expression);
  }
}
