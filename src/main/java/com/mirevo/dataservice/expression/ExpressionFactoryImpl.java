/*
 * Builds the nodes of a query-condition expression tree: constants, references, formulas,
 * parameters, sort and top-N set nodes, condition, logic, relation and unchecked nodes. A factory
 * may carry a universe, an expression type and a business-logic object, and those three fields
 * decide whether a node is validated against metadata through ExpressionToolKit before it is
 * returned. Without a universe every node is built with no checks, so the same factory class
 * serves both validated and free-form construction. The true and false constants and the matching
 * boolean expressions are built once per class load and shared by every instance. Every overload
 * that takes an ICalculateExpression builds its node unchecked, and every calculate-expression
 * factory method throws UnsupportedOperationException.
 */
package com.mirevo.dataservice.expression;

import java.sql.Types;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.expression.relational.BinaryRelationExpressionImpl;
import com.mirevo.dataservice.expression.relational.SingleRelationExpressionImpl;
import com.mirevo.dataservice.expression.set.SortExpressionImpl;
import com.mirevo.dataservice.expression.set.TopNExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedBinaryExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedMultiExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedSingleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedTripleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedVariableExpressionImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.expression.variable.VariableListImpl;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.IUnCheckedExpression;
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
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Stateless apart from three optional fields set only by the constructors, so an instance can be
 * shared as long as nobody swaps its universe or business logic out from under it.
 */
public final class ExpressionFactoryImpl implements IExpressionFactory {
   /**
    * Metadata source for name and type checks; when null, every check in this class is skipped,
    * including the type-compatibility checks that test only this field.
    */
   private JetUUniverse universe = null;
   /**
    * Passed to ExpressionToolKit with the universe; the name checks in createReference,
    * createFormula and createParameter also require it to be non-null, while the type checks pass
    * it on even when it is null.
    */
   private String expressionType = null;
   /**
    * Optional lookup of named values; createReference uses it either as the only check or as a
    * fallback when the universe check fails, and the type checks receive it as context.
    */
   private JBusinessLogic businessLogic = null;
   /**
    * Shared across all factory instances: getTrue, getFalse, getBooleanTrue and getBooleanFalse
    * hand out these same objects, so a setter called on one by any caller changes what every later
    * caller receives.
    */
   private final static IConstant trueConstant;
   private final static IConstant falseConstant;
   private final static ISingleLogicExpression trueExpression;
   private final static ISingleLogicExpression falseExpression;

   static {
      // The constructors and setters declare ConditionException, which a static initializer cannot
      // throw as a checked exception, so it is caught and rethrown unchecked; the JVM then wraps
      // it in ExceptionInInitializerError and the class cannot be loaded.
      try {
         trueConstant = new ConstantImpl("true"); //$NON-NLS-1$
         trueConstant.setValue("true"); //$NON-NLS-1$
         // Both constants are typed as java.sql.Types.BIT so the type checks treat them as
         // booleans rather than as strings named "true" and "false".
         trueConstant.setDataType(Types.BIT);
         falseConstant = new ConstantImpl("false"); //$NON-NLS-1$
         falseConstant.setValue("false"); //$NON-NLS-1$
         falseConstant.setDataType(Types.BIT);
         // The boolean true is expressed as NOT applied to the false constant, and false as NOT
         // applied to the true constant, which gives each one the ISingleLogicExpression shape
         // that getBooleanTrue and getBooleanFalse must return; these must be built after both
         // constants exist.
         trueExpression = new SingleLogicExpressionImpl(new NotImpl(), falseConstant);
         falseExpression = new SingleLogicExpressionImpl(new NotImpl(), trueConstant);
      } catch (ConditionException e) {
         // The cause is folded into the message text only, so the stack of the original
         // ConditionException is not kept.
         throw new RuntimeException("can't init constant true or false" + e.getMessage()); //$NON-NLS-1$
      }
   }

   /**
    * Leaves universe, expressionType and businessLogic null, so every create method returns its
    * node without any validation.
    */
   public ExpressionFactoryImpl() {

   }

   /**
    * With no business logic, a reference that fails the universe check in createReference(String,
    * boolean) cannot fall back, and fromBusinessLogic references skip checking entirely.
    */
   public ExpressionFactoryImpl(JetUUniverse universe, String expressionType) {
      this.universe = universe;
      this.expressionType = expressionType;
   }

   public ExpressionFactoryImpl(JetUUniverse universe, String expressionType, JBusinessLogic businessLogic) {
      this.universe = universe;
      this.expressionType = expressionType;
      this.businessLogic = businessLogic;
   }

   /**
    * Two paths: a business-logic reference is checked only against businessLogic, and a universe
    * reference is checked against the universe with businessLogic as a fallback. Example: with
    * both set, name "Total" missing from the universe but present in businessLogic passes; missing
    * from both rethrows the universe error.
    */
   @Override
   public IReference createReference(String expressionName, boolean fromBusinessLogic) throws ConditionException {
      ReferenceImpl reference = new ReferenceImpl(expressionName, fromBusinessLogic);
      // When fromBusinessLogic is true but no business logic was supplied, no check runs at all
      // and the reference is returned as built.
      if (fromBusinessLogic) {
         if (businessLogic != null) {
            // The error key and message array form the ConditionException the caller sees; the
            // name is embedded in the message so the caller can tell which value was missing.
            if (businessLogic.get(expressionName) == null)
               throw new ConditionException(8494,
                     new String[] { "Can not find specified value name: " + expressionName + " in BusinessCube" }); //$NON-NLS-1$
         }
      } else {
         // Both the universe and the expression type must be present; if either is null the
         // universe check is skipped and the reference is returned unvalidated.
         if (universe != null && expressionType != null) {
            try {
               ExpressionToolKit.checkExpAllName(universe, expressionType, reference);
            } catch (ConditionException e) {
               // The universe failure is swallowed only when businessLogic exists and knows the
               // name; in every other case the original exception from checkExpAllName propagates
               // unchanged.
               if (businessLogic != null) {
                  if (businessLogic.get(expressionName) == null) {
                     throw e;
                  }
               } else {
                  throw e;
               }
            }
         }
      }
      return reference;
   }

   /**
    * Unlike the two-argument form there is no business-logic fallback, so a name absent from the
    * universe always fails here when universe and expressionType are set.
    */
   @Override
   public IReference createReference(String expressionName) throws ConditionException {
      ReferenceImpl reference = new ReferenceImpl(expressionName);
      if (universe != null && expressionType != null)
         ExpressionToolKit.checkExpAllName(universe, expressionType, reference);
      return reference;
   }

   /**
    * The string is both the constant's constructor argument and its stored value, so a constant
    * made here has its value set immediately.
    */
   @Override
   public IConstant createConstant(String value) throws ConditionException {
      IConstant constant = new ConstantImpl(value);
      constant.setValue(value);
      return constant;
   }

   /**
    * Does not call setValue, so the value depends only on what ConstantImpl does with the string
    * and the format flag.
    */
   @Override
   public IConstant createConstant(String value, boolean isFormat) throws ConditionException {
      return new ConstantImpl(value, isFormat);
   }

   /**
    * Returns the shared static instance, not a new constant, so callers never pay for allocation
    * but also never get a private copy.
    */
   @Override
   public IConstant getTrue() throws ConditionException {
      return trueConstant;
   }

   @Override
   public IConstant getFalse() throws ConditionException {
      return falseConstant;
   }

   /**
    * Built first and then checked, so a failing name check throws and the formula object is simply
    * dropped; the check runs only when universe and expressionType are both non-null.
    */
   @Override
   public IFormula createFormula(String formula) throws ConditionException {
      FormulaImpl formulaEleExp = new FormulaImpl(formula);
      if (universe != null && expressionType != null)
         ExpressionToolKit.checkExpAllName(universe, expressionType, formulaEleExp);
      return formulaEleExp;
   }

   /**
    * No metadata check is made on a variable list here; its types are checked only later, when it
    * is used in createBinaryInExp with an IVariableExpression left side.
    */
   @Override
   public IVariableList createVariableList(String formula) throws ConditionException {
      return new VariableListImpl(formula);
   }

   /**
    * Same validate-after-build pattern as createFormula, with the same two-field gate.
    */
   @Override
   public IParameter createParameter(String name, boolean type) throws ConditionException {
      ParameterImpl para = new ParameterImpl(name, type);
      if (universe != null && expressionType != null)
         ExpressionToolKit.checkExpAllName(universe, expressionType, para);
      return para;
   }

   /**
    * Sort and top-N nodes take an optional operand that is either a tuple expression or a set
    * expression; overload resolution on the operand's static type picks the constructor, and none
    * of these are validated.
    */
   @Override
   public ISortExpression createSortExp(ISortOperator operator) throws ConditionException {
      return new SortExpressionImpl(operator);
   }

   @Override
   public ISortExpression createSortExp(ITupleExpression parameter, ISortOperator operator) throws ConditionException {
      return new SortExpressionImpl(operator, parameter);
   }

   @Override
   public ISortExpression createSortExp(ISetExpression table, ISortOperator operator) throws ConditionException {
      return new SortExpressionImpl(operator, table);
   }

   /**
    * Mirrors the three createSortExp overloads with the operand placed after the operator in the
    * constructor call.
    */
   @Override
   public ITopNExpression createTopNExp(ITopNOperator operator) throws ConditionException {
      return new TopNExpressionImpl(operator);
   }

   @Override
   public ITopNExpression createTopNExp(ITupleExpression parameter, ITopNOperator operator) throws ConditionException {
      return new TopNExpressionImpl(operator, parameter);
   }

   @Override
   public ITopNExpression createTopNExp(ISetExpression table, ITopNOperator operator) throws ConditionException {
      return new TopNExpressionImpl(operator, table);
   }

   /**
    * Every calculate-expression factory method in this class throws UnsupportedOperationException,
    * an unchecked exception, so callers get a runtime failure rather than a ConditionException and
    * must not rely on this factory to build calculate nodes.
    */
   @Override
   public ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator operator,
         IVariableExpression exp) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator operator, ICalculateExpression exp)
         throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public IBinaryCalculateExpression createBinaryCalculateExp(IBinaryCalculateOperator operator,
         IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public IBinaryCalculateExpression createBinaryCalculateExp(IBinaryCalculateOperator operator,
         IVariableExpression exp1, ICalculateExpression exp2) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public IBinaryCalculateExpression createBinaryCalculateExp(IBinaryCalculateOperator operator,
         ICalculateExpression exp1, IVariableExpression exp2) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public IBinaryCalculateExpression createBinaryCalculateExp(IBinaryCalculateOperator operator,
         ICalculateExpression exp1, ICalculateExpression exp2) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator operator,
         IVariableExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator operator,
         IVariableExpression exp1, IVariableExpression exp2, ICalculateExpression exp3) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator operator,
         IVariableExpression exp1, ICalculateExpression exp2, IVariableExpression exp3) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator operator,
         IVariableExpression exp1, ICalculateExpression exp2, ICalculateExpression exp3) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator operator,
         ICalculateExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator operator,
         ICalculateExpression exp1, IVariableExpression exp2, ICalculateExpression exp3) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator operator,
         ICalculateExpression exp1, ICalculateExpression exp2, IVariableExpression exp3) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   @Override
   public ITripleCalculateExpression createTripleCalculateExp(ITripleCalculateOperator operator,
         ICalculateExpression exp1, ICalculateExpression exp2, ICalculateExpression exp3) throws ConditionException {
      throw new UnsupportedOperationException();
   }

   /**
    * No validation for single conditions, with either operand kind, even when a universe is set.
    */
   @Override
   public ISingleConditionExpression createSingleConditionExp(ISingleConditionOperator operator,
         IVariableExpression exp) throws ConditionException {
      return new com.mirevo.dataservice.expression.tuple.SingleConditionExpressionImpl(operator, exp);
   }

   @Override
   public ISingleConditionExpression createSingleConditionExp(ISingleConditionOperator operator,
         ICalculateExpression exp) throws ConditionException {
      return new com.mirevo.dataservice.expression.tuple.SingleConditionExpressionImpl(operator, exp);
   }

   /**
    * The only binary-condition overload that validates: with a universe, the LIKE/NOT LIKE check
    * and then the type-compatibility check run before construction, so a failing check means no
    * node is created.
    */
   @Override
   public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator operator,
         IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
      if (universe != null) {
         // Both checks are gated only on universe, so expressionType and businessLogic are
         // forwarded even when null.
         ExpressionToolKit.checkLikeOrNotLikeExp(universe, expressionType, businessLogic, operator, exp1, exp2);
         ExpressionToolKit.checkIVarExpTypeCompatible(universe, expressionType, businessLogic, exp1, exp2);
      }
      return new BinaryConditionExpressionImpl(operator, exp1, exp2);
   }

   /**
    * Any side that is a calculate expression turns off validation for the whole binary condition.
    */
   @Override
   public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator operator,
         IVariableExpression exp1, ICalculateExpression exp2) throws ConditionException {
      return new BinaryConditionExpressionImpl(operator, exp1, exp2);
   }

   @Override
   public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator operator,
         ICalculateExpression exp1, IVariableExpression exp2) throws ConditionException {
      return new BinaryConditionExpressionImpl(operator, exp1, exp2);
   }

   @Override
   public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator operator,
         ICalculateExpression exp1, ICalculateExpression exp2) throws ConditionException {
      return new BinaryConditionExpressionImpl(operator, exp1, exp2);
   }

   /**
    * IN against a reference: the node is constructed first, then the operand and reference types
    * are compared; on failure the exception propagates and the node is discarded.
    */
   @Override
   public IBinaryConditionExpression createBinaryInExp(IIn inOperator, IVariableExpression exp, IReference ref)
         throws ConditionException {
      BinaryConditionExpressionImpl bExp = new BinaryConditionExpressionImpl(inOperator, exp, ref);
      if (universe != null)
         ExpressionToolKit.checkIVarExpTypeCompatible(universe, expressionType, businessLogic, exp, ref);
      return bExp;
   }

   /**
    * With a calculate expression on the left, IN and NOT IN nodes are built without any type
    * check.
    */
   @Override
   public IBinaryConditionExpression createBinaryInExp(IIn inOperator, ICalculateExpression exp, IReference ref)
         throws ConditionException {
      return new BinaryConditionExpressionImpl(inOperator, exp, ref);
   }

   /**
    * Same as the IIn overload; separate methods exist because IIn and INotIn are distinct operator
    * types.
    */
   @Override
   public IBinaryConditionExpression createBinaryInExp(INotIn inOperator, IVariableExpression exp, IReference ref)
         throws ConditionException {
      BinaryConditionExpressionImpl bExp = new BinaryConditionExpressionImpl(inOperator, exp, ref);
      if (universe != null)
         ExpressionToolKit.checkIVarExpTypeCompatible(universe, expressionType, businessLogic, exp, ref);
      return bExp;
   }

   @Override
   public IBinaryConditionExpression createBinaryInExp(INotIn inOperator, ICalculateExpression exp, IReference ref)
         throws ConditionException {
      return new BinaryConditionExpressionImpl(inOperator, exp, ref);
   }

   /**
    * IN against a literal variable list follows the same construct-then-check order, comparing the
    * operand's type against the list.
    */
   @Override
   public IBinaryConditionExpression createBinaryInExp(IIn inOperator, IVariableExpression exp, IVariableList varList)
         throws ConditionException {
      BinaryConditionExpressionImpl bExp = new BinaryConditionExpressionImpl(inOperator, exp, varList);
      if (universe != null)
         ExpressionToolKit.checkIVarExpTypeCompatible(universe, expressionType, businessLogic, exp, varList);
      return bExp;
   }

   @Override
   public IBinaryConditionExpression createBinaryInExp(IIn inOperator, ICalculateExpression exp, IVariableList varList)
         throws ConditionException {
      return new BinaryConditionExpressionImpl(inOperator, exp, varList);
   }

   /**
    * NOT IN against a variable list repeats the IN check exactly, with the same universe gate.
    */
   @Override
   public IBinaryConditionExpression createBinaryInExp(INotIn inOperator, IVariableExpression exp, IVariableList varList)
         throws ConditionException {
      BinaryConditionExpressionImpl bExp = new BinaryConditionExpressionImpl(inOperator, exp, varList);
      if (universe != null)
         ExpressionToolKit.checkIVarExpTypeCompatible(universe, expressionType, businessLogic, exp, varList);
      return bExp;
   }

   @Override
   public IBinaryConditionExpression createBinaryInExp(INotIn inOperator, ICalculateExpression exp, IVariableList varList)
         throws ConditionException {
      return new BinaryConditionExpressionImpl(inOperator, exp, varList);
   }

   /**
    * Each overload with at least one calculate operand builds the triple node with no checks.
    */
   @Override
   public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator,
         ICalculateExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException {
      return new TripleConditionExpressionImpl(operator, exp1, exp2, exp3);
   }

   @Override
   public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator,
         IVariableExpression exp1, ICalculateExpression exp2, IVariableExpression exp3) throws ConditionException {
      return new TripleConditionExpressionImpl(operator, exp1, exp2, exp3);
   }

   @Override
   public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator,
         IVariableExpression exp1, IVariableExpression exp2, ICalculateExpression exp3) throws ConditionException {
      return new TripleConditionExpressionImpl(operator, exp1, exp2, exp3);
   }

   @Override
   public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator,
         ICalculateExpression exp1, ICalculateExpression exp2, IVariableExpression exp3) throws ConditionException {
      return new TripleConditionExpressionImpl(operator, exp1, exp2, exp3);
   }

   @Override
   public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator,
         IVariableExpression exp1, ICalculateExpression exp2, ICalculateExpression exp3) throws ConditionException {
      return new TripleConditionExpressionImpl(operator, exp1, exp2, exp3);
   }

   @Override
   public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator,
         ICalculateExpression exp1, IVariableExpression exp2, ICalculateExpression exp3) throws ConditionException {
      return new TripleConditionExpressionImpl(operator, exp1, exp2, exp3);
   }

   /**
    * Only the all-variable triple form is validated, and only pairwise against the first operand:
    * exp1 with exp2, then exp1 with exp3. Exp2 and exp3 are never compared with each other
    * directly.
    */
   @Override
   public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator,
         IVariableExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException {
      TripleConditionExpressionImpl tExp = new TripleConditionExpressionImpl(operator, exp1, exp2, exp3);
      if (universe != null) {
         ExpressionToolKit.checkIVarExpTypeCompatible(universe, expressionType, businessLogic, exp1, exp2);
         ExpressionToolKit.checkIVarExpTypeCompatible(universe, expressionType, businessLogic, exp1, exp3);
      }
      return tExp;
   }

   @Override
   public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator,
         ICalculateExpression exp1, ICalculateExpression exp2, ICalculateExpression exp3) throws ConditionException {
      return new TripleConditionExpressionImpl(operator, exp1, exp2, exp3);
   }

   /**
    * No unwrapping or validation when the operand is a plain variable expression.
    */
   @Override
   public ISingleLogicExpression createSingleLogicExp(ISingleLogicOperator operator, IVariableExpression exp)
         throws ConditionException {
      return new SingleLogicExpressionImpl(operator, exp);
   }

   /**
    * Returns IExpression rather than ISingleLogicExpression because one branch may hand back an
    * inner node of some other type.
    */
   @Override
   public IExpression createSingleLogicExp(ISingleLogicOperator operator, IBooleanExpression exp)
         throws ConditionException {
      // When the operand is itself a single logic node, its inner expression is returned and the
      // operator argument is not used, so no new node is created. Example: passing an operator
      // with NOT(x) yields x.
      if (ExpressionToolKit.isSingleLogicExp(exp.expressionType()))
         return ((ISingle) exp).getExpression();
      else {
         // Any other boolean expression is wrapped in a new single logic node with the given
         // operator.
         return new SingleLogicExpressionImpl(operator, exp);
      }
   }

   /**
    * Shared static instances as with getTrue: the NOT(false) and NOT(true) nodes built in the
    * static block.
    */
   @Override
   public ISingleLogicExpression getBooleanTrue() throws ConditionException {
      return trueExpression;
   }

   @Override
   public ISingleLogicExpression getBooleanFalse() throws ConditionException {
      return falseExpression;
   }

   /**
    * The all-variable binary logic form is the only one with a type check, run after construction
    * and gated on universe alone.
    */
   @Override
   public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator operator, IVariableExpression exp1,
         IVariableExpression exp2) throws ConditionException {
      BinaryLogicExpressionImpl bExp = new BinaryLogicExpressionImpl(operator, exp1, exp2);
      if (universe != null)
         ExpressionToolKit.checkIVarExpTypeCompatible(universe, expressionType, businessLogic, exp1, exp2);
      return bExp;
   }

   /**
    * Once either side is a boolean expression, no type check is made.
    */
   @Override
   public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator operator, IBooleanExpression exp1,
         IVariableExpression exp2) throws ConditionException {
      return new BinaryLogicExpressionImpl(operator, exp1, exp2);
   }

   @Override
   public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator operator, IVariableExpression exp1,
         IBooleanExpression exp2) throws ConditionException {
      return new BinaryLogicExpressionImpl(operator, exp1, exp2);
   }

   @Override
   public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator operator, IBooleanExpression exp1,
         IBooleanExpression exp2) throws ConditionException {
      return new BinaryLogicExpressionImpl(operator, exp1, exp2);
   }

   /**
    * The operand array is handed straight to the constructor; no check is made on its length, its
    * elements or nulls in it.
    */
   @Override
   public IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator operator, IExpression[] exps)
         throws ConditionException {
      return new MultiLogicExpressionImpl(operator, exps);
   }

   /**
    * Wraps construction so that a DSException from the schema or model becomes a
    * ConditionException, the only checked exception the factory interface declares.
    */
   @Override
   public IRelationModelExpression createRelationModelExp(String theTableName, String expressionName,
         JRelationalSchema schema, JRelationModel model) throws ConditionException {
      try {
         return new XMLRelationModelExpressionImpl(theTableName, expressionName, schema, model);
      } catch (DSException e) {
         // Keeps the DSException's error key and passes the exception itself as the cause, so the
         // original error stays visible to callers.
         throw new ConditionException(e.getErrorKey(), e);
      }
   }

   /**
    * Relation nodes carry their own expression name and are built without any universe or
    * business-logic check.
    */
   @Override
   public ISingleRelationExpression createSingleRelationExp(String expressionName, ISingleRelationOperator operator,
         IRelationExpression exp) throws ConditionException {
      return new SingleRelationExpressionImpl(expressionName, operator, exp);
   }

   @Override
   public IBinaryRelationExpression createBinaryRelationExp(String expressionName, IBinaryRelationOperator operator,
         IRelationExpression exp1, IRelationExpression exp2) throws ConditionException {
      return new BinaryRelationExpressionImpl(expressionName, operator, exp1, exp2);
   }

   /**
    * Unchecked expressions skip every metadata check by design of this group: each method only
    * forwards its arguments to the matching constructor.
    */
   @Override
   public IUnCheckedMultiExpression createUnCheckedMultiExpression(IUnCheckedOperator operator,
         IUnCheckedExpression[] expressions) throws ConditionException {
      return new UnCheckedMultiExpressionImpl(operator, expressions);
   }

   @Override
   public IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IUnCheckedOperator operator,
         IUnCheckedExpression left, IUnCheckedExpression right) throws ConditionException {
      return new UnCheckedBinaryExpressionImpl(operator, left, right);
   }

   @Override
   public IUnCheckedSingleExpression createUnCheckedSingleExpression(IUnCheckedOperator operator,
         IUnCheckedExpression exp) throws ConditionException {
      return new UnCheckedSingleExpressionImpl(operator, exp);
   }

   @Override
   public IUnCheckedTripleExpression createUnCheckedTripleExpression(IUnCheckedOperator operator,
         IUnCheckedExpression first, IUnCheckedExpression second, IUnCheckedExpression third)
         throws ConditionException {
      return new UnCheckedTripleExpressionImpl(operator, first, second, third);
   }

   /**
    * Builds an unchecked variable without stating whether it is a constant; the one-argument
    * constructor decides that.
    */
   @Override
   public IUnCheckedVariableExpression createUnCheckedVariableExpression(String name) throws ConditionException {
      return new UnCheckedVariableExpressionImpl(name);
   }

   @Override
   public IUnCheckedVariableExpression createUnCheckedVariableExpression(String name, boolean constant)
         throws ConditionException {
      return new UnCheckedVariableExpressionImpl(name, constant);
   }

   /**
    * Same as createUnCheckedVariableExpression(name, true); it exists so callers can ask for a
    * constant without passing the flag.
    */
   @Override
   public IUnCheckedVariableExpression createUnCheckedConstantVariableExpression(String name) throws ConditionException {
      return new UnCheckedVariableExpressionImpl(name, true);
   }
}
