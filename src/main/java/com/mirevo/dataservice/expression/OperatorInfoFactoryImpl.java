/*
 * Builds the information objects that configure operators: sort keys and their collectors, top-N
 * settings, select conditions, extend and project fields, and join conditions. Each method
 * forwards its arguments unchanged to a new instance and keeps no state. The returned types match
 * the parameters of OperatorFactoryImpl's create methods, for example the ISelectInformation from
 * createSelectInfo feeds createSelectOp.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.relational.ExtendInformationImpl;
import com.mirevo.dataservice.expression.relational.LocalJoinInformation;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.relational.SelectInformationImpl;
import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.expression.set.TopNInformationImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;

public class OperatorInfoFactoryImpl implements IOperatorInforFactory {
  @Override
  public ISortInformation createSortInfo(IReference reference, int dataType, boolean sortOrder) throws ConditionException {
    return new SortInformationImpl(reference, dataType, sortOrder);
  }

  /**
   * The no-argument form relies on SortInformationImpl's default constructor, unlike the
   * three-argument form that fixes reference, data type and sort order at creation.
   */
  @Override
  public ISortInformation createSortInfo() throws ConditionException {
    return new SortInformationImpl();
  }

  @Override
  public ISortInformationCollector createSortInfoCollector() throws ConditionException {
    return new SortInformationCollectorImpl();
  }

  /**
   * nTopN is an int and applyTopN a double, both forwarded with no range check here, so zero or
   * negative values reach TopNInformationImpl as given.
   */
  @Override
  public ITopNInformation createTopNInfo(int nTopN, double applyTopN) throws ConditionException {
    return new TopNInformationImpl(nTopN, applyTopN);
  }

  @Override
  public ISelectInformation createSelectInfo(ITupleExpression whereExpr) throws ConditionException {
    return new SelectInformationImpl(whereExpr);
  }

  /**
   * The name and type arrays go to the constructor as passed; this method neither copies them nor
   * checks that their lengths agree.
   */
  @Override
  public IExtendInformation createExtendInfo(String[] sFieldName, JAttribute[] jFieldType) throws ConditionException {
    return new ExtendInformationImpl(sFieldName, jFieldType);
  }

  /**
   * The two-dimensional projectField array is forwarded without any check on its shape or
   * contents.
   */
  @Override
  public IProjectInformation createProjectInfo(String[][] projectField) throws ConditionException {
    return new ProjectInformationImpl(projectField);
  }

  // All join infos are built with kind 1; the passed int is not used.
  @Override
  public IJoinInformation createThetaJoinInfo(ITupleExpression tuple, int joinType) throws ConditionException {
    return new LocalJoinInformation(tuple, 1);
  }

  @Override
  public IJoinInformation createLeftOuterJoinInfo(ITupleExpression tuple, int joinType) throws ConditionException {
    return new LocalJoinInformation(tuple, 1);
  }

  @Override
  public IJoinInformation createRightOuterJoinInfo(ITupleExpression tuple, int joinType) throws ConditionException {
    return new LocalJoinInformation(tuple, 1);
  }

  @Override
  public IJoinInformation createFullOuterJoinInfo(ITupleExpression tuple, int joinType) throws ConditionException {
    return new LocalJoinInformation(tuple, 1);
  }
}
