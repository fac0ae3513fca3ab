/*
 * Converts a data-engine IExpression tree into the condition executor's IFilterExpression tree by
 * recursive descent. getFilterExpression is the entry point: it logs the input, calls
 * toFilterExpression and logs the result. toFilterExpression first checks whether the expression
 * is a variable or a tuple. It then checks arity and operator code and builds the matching Impl
 * node from the recursively converted children, while addNode turns constants into typed value
 * nodes. Unknown kinds or operators raise SyntaxError, read and parse failures are wrapped in
 * DSException with a code per site, and the only shared state is the static logger.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.SyntaxError;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.AndImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.BetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.EqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.InImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNotNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotBetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotInImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotLikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.OrImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.RefImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarListImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarNodeImpl;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;

/**
 * 条件表达式对象适配器
 */

public final class ConditionAdapter {
    /**
     * Static, so one logger is shared by every instance; it is assigned only in the constructor.
     */
    private static DSLog logger;

    public ConditionAdapter() {// 构造函数
        // Each construction reassigns the shared logger, named from the fixed prefix plus the
        // runtime class name.
        logger = DSLog.getDSLog("DSCN_CA: " + getClass().getName());
    }

    /**
     * Returns null for null input, otherwise the converted tree. Failures while rendering the
     * input or output as text are only logged at debug level and never stop the conversion;
     * conversion errors from toFilterExpression propagate as DSException or SyntaxError.
     */
    public IFilterExpression getFilterExpression(IExpression exp) throws DSException {
        if (exp == null) {
            logger.debug("DSEX_CA: error, input IExpression is null");
            return null;
        }
        // Rendering the input as text serves the debug log only.
        try {
            logger.debug("DSRC_CA: " + exp.toExpString());
        } catch (ConditionException e) {
            logger.debug("DSEX_CA: DSE75001: input IExpression to string create error");
        }

        IFilterExpression filterExp = toFilterExpression(exp);

        try {
            logger.debug("Filter exp: " + filterExp.toExpString());
        } catch (ConditionException e) {
            logger.debug("DSEX_CA: DSE75001: input IExpression to string create error");
        }
        return filterExp;
    }


    /**
     * 把IExpression对象转换为IFilterExpression对象
     *
     * @param exp : 条件表达式(IExpression类)
     * @return 条件表达式(IFilterExpression类)
     * @throws DSException
     */
    private IFilterExpression toFilterExpression(IExpression exp) throws DSException {
        // The variable branch handles leaves and lists; the tuple branch handles operator nodes of
        // one, two, three or many operands.
        int expType = exp.expressionType();
        IVarList expList;
        IVarNode varNode;
        IFilterExpression ifex;

        if (ExpressionToolKit.isVariableExp(expType)) {
            // References and formulas both become RefImpl nodes keyed by name, so a formula is
            // handled as a named reference from here on; a ConditionException from getName becomes
            // DSException 5800 or 5801.
            if (ExpressionToolKit.isReference(expType)) {
                IReference reference = (IReference) exp;
                try {
                    return new RefImpl(reference.getName());
                } catch (ConditionException e) {
                    throw new DSException(5800, e);
                }
            } else if (ExpressionToolKit.isParameter(expType)) {
                return null;
            } else if (ExpressionToolKit.isFormula(expType)) {
                IFormula formula = (IFormula) exp;
                try {
                    return new RefImpl(formula.getName());
                } catch (ConditionException e) {
                    throw new DSException(5801, e);
                }

            } else if (ExpressionToolKit.isConstant(expType)) {
                // A null constant becomes an empty VarNodeImpl marked with putNull; otherwise
                // addNode builds a fresh typed node that replaces the one created here.
                IConstant cons = (IConstant) exp;
                varNode = new VarNodeImpl();
                try {
                    if (cons.isNull()) {
                        varNode.putNull();
                    } else {
                        varNode = (IVarNode) addNode(cons);
                    }
                    return varNode;
                } catch (NumberFormatException nfe) {
                    throw new DSException(5802, nfe);
                } catch (ConditionException ce) {
                    throw new DSException(5803, ce);
                }
            } else if (ExpressionToolKit.isVariableList(expType)) {
                // Each element is converted recursively and cast to IVar, so every element must
                // convert to a variable node; for example a list of constants 1, 2, 3 becomes a
                // VarListImpl named after the list expression holding three value nodes in input
                // order.
                IVariableList variableList = (IVariableList) exp;
                try {
                    expList = new VarListImpl(exp.getName());
                    for (int j = 0; j < variableList.size(); j++) {
                        Object fc = null;
                        ifex = toFilterExpression(variableList.getVariableExp(j));
                        (expList).addNode((IVar) ifex);
                    }
                    return expList;
                } catch (ConditionException cex) {
                    throw new DSException(5804, cex);
                }
            }
        } else if (ExpressionToolKit.isTupleExp(expType)) {
            // Logic NOT wraps the converted child as is, while IS NULL, IS NOT NULL and the
            // condition-operator NOT cast the child to IVar first.
            if (ExpressionToolKit.isSingleExp(expType)) {
                ISingleBooleanExpression sbole = (ISingleBooleanExpression) exp;
                int operator = sbole.getOperator().operatorType();
                if (OperatorToolKit.isLogicOperator(operator)) {
                    if (operator == 290455553) { // NOT
                        return new NotImpl(toFilterExpression(sbole.getExpression()));
                    } else {
                        // Any other operator in each category raises SyntaxError, with codes 5805
                        // to 5807 separating the three checks.
                        throw new SyntaxError(5805, new String[]{"Unknow Operator Type !"});
                    }
                } else if (OperatorToolKit.isConditionOperator(operator)) {
                    if (operator == 288358401) { // IS NULL
                        return new IsNullImpl((IVar) toFilterExpression(sbole.getExpression()));
                    } else if (operator == 288358402) { // IS NOT NULL
                        return new IsNotNullImpl((IVar) toFilterExpression(sbole.getExpression()));
                    } else if (operator == 290455553) { // NOT
                        return new NotImpl((IVar) toFilterExpression(sbole.getExpression()));
                    } else {
                        throw new SyntaxError(5806, new String[]{"Unknow Operator Type!"});
                    }
                } else {
                    throw new SyntaxError(5807, new String[]{"Unknow Operator Type!"});
                }
            } else if (ExpressionToolKit.isBinaryExp(expType)) {
                // For the six comparisons both sides are converted recursively and passed in
                // order, so a < b keeps a on the left; every comparison except < casts each side
                // to IVar.
                IBinaryBooleanExpression bbole = (IBinaryBooleanExpression) exp;
                int operator = bbole.getOperator().operatorType();
                if (OperatorToolKit.isBinaryConditionOperator(operator)) {
                    if (operator == 556794112) { // <
                        return new LessThanImpl(toFilterExpression(bbole.getExpression1()),
                                toFilterExpression(bbole.getExpression2()));
                    } else if (operator == 556794368) { // <=
                        return new LessThanEqualsImpl((IVar) toFilterExpression(bbole.getExpression1()),
                                (IVar) toFilterExpression(bbole.getExpression2()));
                    } else if (operator == 556793872) { // =
                        return new EqualsImpl((IVar) toFilterExpression(bbole.getExpression1()),
                                (IVar) toFilterExpression(bbole.getExpression2()));
                    } else if (operator == 556793888) { // <>
                        return new NotEqualsImpl((IVar) toFilterExpression(bbole.getExpression1()),
                                (IVar) toFilterExpression(bbole.getExpression2()));
                    } else if (operator == 556793984) { // >=
                        return new MoreThanEqualsImpl((IVar) toFilterExpression(bbole.getExpression1()),
                                (IVar) toFilterExpression(bbole.getExpression2()));
                    } else if (operator == 556793920) { // >
                        return new MoreThanImpl((IVar) toFilterExpression(bbole.getExpression1()),
                                (IVar) toFilterExpression(bbole.getExpression2()));
                    } else if (operator == 556793860) { // LIKE
                        // A constant pattern is taken as its raw text from getValue and bypasses
                        // addNode, so it stays a string whatever data type the constant declares;
                        // a pattern constant A% yields a value node holding the string A%. A
                        // non-constant pattern is converted recursively and used directly.
                        IVarNode var = new VarNodeImpl();
                        String value = null;
                        try {
                            int type = bbole.getExpression2().expressionType();
                            if (!ExpressionToolKit.isConstant(type)) {
                                IFilterExpression ife = toFilterExpression(bbole.getExpression2());
                                return new LikeImpl((IVar) toFilterExpression(bbole.getExpression1()), (IVar) ife);
                            }
                            // Reading the constant text may throw ConditionException, which
                            // becomes 5808.
                            value = ((IConstant) bbole.getExpression2()).getValue();
                        } catch (ConditionException e) {
                            throw new DSException(5808, e);
                        }
                        var.putValue(value);
                        return new LikeImpl((IVar) toFilterExpression(bbole.getExpression1()), var);

                    } else if (operator == 556793864) { // NOT LIKE
                        // Same handling as LIKE, building NotLikeImpl and mapping read failures to
                        // 5809.
                        IVarNode var = new VarNodeImpl();
                        String value = null;
                        try {
                            int type = bbole.getExpression2().expressionType();
                            if (!ExpressionToolKit.isConstant(type)) {
                                IFilterExpression ife = toFilterExpression(bbole.getExpression2());
                                return new NotLikeImpl((IVar) toFilterExpression(bbole.getExpression1()), (IVar) ife);
                            }
                            value = ((IConstant) bbole.getExpression2()).getValue();
                        } catch (ConditionException e) {
                            throw new DSException(5809, e);
                        }

                        var.putValue(value);
                        return new NotLikeImpl((IVar) toFilterExpression(bbole.getExpression1()), var);
                    } else if (operator == 556793857) { // IN
                        // Both sides are converted recursively and cast to IVar, so the right side
                        // must convert to a variable node such as a list.
                        return new InImpl(
                                (IVar) toFilterExpression(bbole.getExpression1()), (IVar) toFilterExpression(bbole.getExpression2()));
                    } else if (operator == 556793858) { // NOT IN
                        return new NotInImpl((IVar) toFilterExpression(bbole.getExpression1()), (IVar) toFilterExpression(bbole.getExpression2()));
                    } else {
                        throw new SyntaxError(5810, new String[]{"Unknow Operator Type!"});
                    }
                } else if (OperatorToolKit.isMultiLogicOperator(operator)) {
                    // A binary AND or OR becomes a two-element AndImpl or OrImpl, the same node
                    // types the multi-operand branch builds; a AND b gives an array of the two
                    // converted children, left first.
                    if (operator == -2125463550) { // AND
                        return new AndImpl(new IFilterExpression[]{toFilterExpression(bbole.getExpression1()),
                                toFilterExpression(bbole.getExpression2())});
                    } else if (operator == -2125463548) { // OR
                        return new OrImpl(new IFilterExpression[]{toFilterExpression(bbole.getExpression1()),
                                toFilterExpression(bbole.getExpression2())});
                    } else {
                        throw new SyntaxError(5811, new String[]{"Unknow Operator Type!"});
                    }
                } else {
                    throw new SyntaxError(5812, new String[]{"Unknow Operator Type!"});
                }
            } else if (ExpressionToolKit.isTripleExp(expType)) {
                ITripleTupleExpression texpr = (ITripleTupleExpression) exp;
                int operator = texpr.getOperator().operatorType();
                if (OperatorToolKit.isTernaryConditonOperator(operator)) {
                    if (operator == 1093664769) { // BETWEEN
                        // The first operand is cast to IRef and the bounds to IVar; for x BETWEEN
                        // 1 AND 10 the node receives x, then lower bound 1, then upper bound 10.
                        return new BetweenImpl((IRef) toFilterExpression(texpr.getExpression1()),
                                (IVar) toFilterExpression(texpr.getExpression2()),
                                (IVar) toFilterExpression(texpr.getExpression3()));
                    } else if (operator == 1093664770) { // NOT BETWEEN
                        return new NotBetweenImpl((IRef) toFilterExpression(texpr.getExpression1()),
                                (IVar) toFilterExpression(texpr.getExpression2()),
                                (IVar) toFilterExpression(texpr.getExpression3()));
                    } else {
                        throw new SyntaxError(5813, new String[]{"Unknow Operator Type!"});
                    }
                } else {
                    throw new SyntaxError(5814, new String[]{"Unknow Operator Type!"});
                }
            } else if (ExpressionToolKit.isMultiExp(expType)) {
                // All operands are converted before the operator is checked, so an error in a
                // child surfaces ahead of the operator check; for AND over three conditions
                // leftExp holds three converted nodes in input order.
                IMultiBooleanExpression mbexp = (IMultiBooleanExpression) exp;
                int operator = mbexp.getOperator().operatorType();
                if (OperatorToolKit.isMultiLogicOperator(operator)) {
                    IExpression[] singleExp = mbexp.getExpressions();
                    IFilterExpression[] leftExp = new IFilterExpression[singleExp.length];
                    for (int i = 0; i < leftExp.length; i++) {
                        leftExp[i] = (IFilterExpression) toFilterExpression(singleExp[i]);
                    }
                    if (operator == -2125463550) { // AND
                        return new AndImpl(leftExp);
                    } else if (operator == -2125463548) { // OR
                        return new OrImpl(leftExp);
                    }
                }
                // Reached for non-logic operators and for logic operators other than AND and OR;
                // it reuses code 5812.
                throw new SyntaxError(5812, new String[]{"Unknow Operator Type!"});
            }
        } else {
            // Anything that is neither a variable nor a tuple is rejected.
            throw new SyntaxError(5815, new String[]{"Unknow Expression Type!"});
        }
        // Reached when a variable expression matched none of the variable kinds, or a tuple
        // matched none of the arities; the caller then gets null.
        return null;
    }

    /**
     * Builds a value node from a non-null constant by switching on its data-type code and parsing
     * its text with the matching Java parser; date, time and timestamp read the object value as a
     * java.util.Date instead. Parse failures become DSException naming the type and raw value.
     */
    private IFilterExpression addNode(IConstant cons)
            throws NumberFormatException, ConditionException, DSException {
        IVarNode varNode = new VarNodeImpl();
        switch (cons.getDataType()) {
            // Accepts false, no, 0 and true, yes, 1 ignoring case, so Yes becomes true and FALSE
            // false; any other text such as 2 raises DSException 5816.
            case -7: { // bit
                String bitValue = cons.getValue();
                if (bitValue.equalsIgnoreCase("false") || bitValue.equalsIgnoreCase("no")
                        || bitValue.equalsIgnoreCase("0")) {
                    varNode.putValue(false);
                } else if (bitValue.equalsIgnoreCase("true") || bitValue.equalsIgnoreCase("yes")
                        || bitValue.equalsIgnoreCase("1")) {
                    varNode.putValue(true);
                } else {
                    throw new DSException(5816, new String[]{"fault value -{value}", bitValue});
                }
            }
            break;
            case 12: { // string
                // Kept as the raw text without conversion.
                varNode.putValue(cons.getValue());
            }
            break;
            case -6: { // byte
                try {
                    // Byte.parseByte rejects values outside -128 to 127, so 200 raises DSException
                    // 5860 with the parser's detail appended.
                    varNode.putValue(Byte.parseByte(cons.getValue()));
                } catch (NumberFormatException e) {
                    throw new DSException(5860,
                            new String[]{"The type is byte.The value is " + cons.getValue()
                                    + ". Ensure that the data types of filter columns and values are consistent." +
                                    "Detail:" + e.getMessage()});
                }
            }
            break;
            case 5: { // short
                try {
                    // Out-of-range or non-numeric text such as 40000 fails Short.parseShort and
                    // becomes 5861.
                    varNode.putValue(Short.parseShort(cons.getValue()));
                } catch (NumberFormatException e) {
                    throw new DSException(5861,
                            new String[]{"The type is short.The value is " + cons.getValue()
                                    + ". Ensure that the data types of filter columns and values are consistent." +
                                    "Detail:" + e.getMessage()});
                }
            }
            break;
            case 4: { // integer
                try {
                    // Integer.parseInt accepts an optional sign but no decimal point, so 12.0
                    // becomes DSException 5862.
                    varNode.putValue(Integer.parseInt(cons.getValue()));
                } catch (NumberFormatException e) {
                    throw new DSException(5862,
                            new String[]{"The type is integer.The value is " + cons.getValue()
                                    + ". Ensure that the data types of filter columns and values are consistent." +
                                    "Detail:" + e.getMessage()});
                }
            }
            break;
            case -5: { // long
                try {
                    // Long.parseLong follows the same rules as the integer case; failures map to
                    // 5863.
                    varNode.putValue(Long.parseLong(cons.getValue()));
                } catch (NumberFormatException e) {
                    throw new DSException(5863,
                            new String[]{"The type is long.The value is " + cons.getValue()
                                    + ". Ensure that the data types of filter columns and values are consistent." +
                                    "Detail:" + e.getMessage()});
                }
            }
            break;
            case 6: { // float
                try {
                    // Float.parseFloat also accepts forms such as 1e3 and ignores surrounding
                    // whitespace; failures map to 5864.
                    varNode.putValue(Float.parseFloat(cons.getValue()));
                } catch (NumberFormatException e) {
                    throw new DSException(5864,
                            new String[]{"The type is float.The value is " + cons.getValue()
                                    + ". Ensure that the data types of filter columns and values are consistent." +
                                    "Detail:" + e.getMessage()});
                }
            }
            break;
            case 8: { // double
                try {
                    // Only this case records the constant's data type on the node before storing
                    // the value; parse failures map to 5865.
                    varNode.setDataType(cons.getDataType());
                    varNode.putValue(Double.parseDouble(cons.getValue()));
                } catch (NumberFormatException e) {
                    throw new DSException(5865,
                            new String[]{"The type is double.The value is " + cons.getValue()
                                    + ". Ensure that the data types of filter columns and values are consistent." +
                                    "Detail:" + e.getMessage()});
                }
            }
            break;
            case 3: { // decimal
                try {
                    // BigDecimal keeps the text's exact scale, so 1.50 stays 1.50 rather than
                    // becoming a binary fraction; its NumberFormatException maps to 5866.
                    varNode.putValue(new BigDecimal(cons.getValue()));
                } catch (NumberFormatException e) {
                    throw new DSException(5866,
                            new String[]{"The type is decimal.The value is " + cons.getValue()
                                    + ". Ensure that the data types of filter columns and values are consistent." +
                                    "Detail:" + e.getMessage()});
                }
            }
            break;
            case 93: { // timestamp
                Date tsDate;
                try {
                    // getObjectValue must return a java.util.Date here or the cast fails; a
                    // ConditionException while reading it becomes 5859 carrying only the original
                    // message.
                    tsDate = (Date) cons.getObjectValue();
                    // The millisecond value of the Date is copied into the Mirevo timestamp type
                    // the filter nodes compare against.
                    varNode.putValue(new MirevoTimeStamp(tsDate.getTime()));
                } catch (ConditionException e) {
                    throw new DSException(5859, new String[]{e.getMessage()});
                }
            }
            break;
            case 91: { // date
                Date dateObj;
                try {
                    // Read failures here map to 5858.
                    dateObj = (Date) cons.getObjectValue();
                    // The same millisecond copy as for timestamps, wrapped as a Mirevo date.
                    varNode.putValue(new MirevoDate(dateObj.getTime()));
                } catch (ConditionException e) {
                    throw new DSException(5858, new String[]{e.getMessage()});
                }
            }
            break;
            case 92: { // time
                Date timeObj;
                try {
                    // Read failures here map to 5857.
                    timeObj = (Date) cons.getObjectValue();
                    // The same millisecond copy, wrapped as a Mirevo time.
                    varNode.putValue(new MirevoTime(timeObj.getTime()));
                } catch (ConditionException e) {
                    throw new DSException(5857, new String[]{e.getMessage()});
                }
            }
            break;
            default:
                // Any other type code is rejected, with its name from Types.getDataTypeName placed
                // in the message.
                throw new DSException(5817,
                        new String[]{"UnSupport data type - {0}. ", Types.getDataTypeName(cons.getDataType())});
        }
        // Each supported case either stores exactly one value on this node or throws, so the node
        // returned always holds a value.
        return varNode;


    }

}
