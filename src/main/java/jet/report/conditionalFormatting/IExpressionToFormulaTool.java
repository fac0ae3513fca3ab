/*
 * Turns a condition expression tree into formula-language text. Expression2String switches on the
 * expression kind. Variables go through variableToString. Multi-logic groups are joined with
 * operator tokens and wrapped in parentheses. Single boolean expressions become !, isnull or
 * notnull calls, binary comparisons become infix text, and triple expressions become between
 * calls. Before a binary comparison is rendered, the data type of its constant operand is changed
 * in place, from the SQL type the universe reports for the field or from crosstab aggregate info,
 * so the constant prints as the matching literal. Unsupported kinds and operators are logged and
 * return placeholder text rather than throwing.
 */
package jet.report.conditionalFormatting;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.Functions;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;

/**
 * Holds only static helpers and has no state; the one side effect is the data type it writes onto
 * constants inside the expression passed in.
 */
public class IExpressionToFormulaTool {

	/**
	 * References, formulas and parameters all render as @"name", with the name inserted as given.
	 * Constants render by data type, variable lists render as a bracketed comma list, and any
	 * other kind returns null.
	 */
	private static String variableToString(IVariableExpression variableExpression)
				throws ConditionException {

		if (ExpressionToolKit.isReference(variableExpression.expressionType())) {
			return "@\"" + variableExpression.getName() + "\"";
		} else if (ExpressionToolKit.isFormula(variableExpression.expressionType())) {
			return "@\"" + variableExpression.getName() + "\"";
		} else if (ExpressionToolKit.isParameter(variableExpression.expressionType())) {
			return "@\"" + variableExpression.getName() + "\"";
		} else if(ExpressionToolKit.isConstant(variableExpression.expressionType())) {
			IConstant constant = (IConstant) variableExpression;
			// Special fields print as their bare name before the data type is looked at, so they
			// never get quoted or converted.
			if(constant.isSpecialField()) return constant.getName();
			// The data type seen here may have been set just before by the binary branch of
			// Expression2String, which is what picks the literal form below.
			switch(variableExpression.getDataType())
			{
				case 12: // character
					// Character constants go through quoteString, so embedded quotes still give a
					// valid literal.
					return quoteString( ((IConstant) variableExpression).getValue());
				case 91: // date
					// The stored string is parsed with Functions.ToDate and split into year, month
					// and day, giving todate(y,m,d).
					Functions func = new Functions();
					DbDate dd = func.ToDate(new DbChar(((IConstant) variableExpression).getValue()));
					long yy = func.Year(dd).value;
					long mm = func.Month(dd).value;
					long dd1 = func.Day(dd).value;
					return "todate(" + yy + "," + mm + "," + dd1 + ")";
				case 92: // time
					func = new Functions();
					DbTime time = func.ToTime(new DbChar(((IConstant) variableExpression).getValue()));
					long hour = func.Hour(time).value;
					long minute = func.Minute(time).value;
					long second = func.Second(time).value;
					return "totime(" + hour + "," + minute + "," + second + ")";
				case 93: // date and time
					func = new Functions();
					DbDateTime tt = func.ToDateTime(new DbChar(((IConstant) variableExpression).getValue()));
					tt.toString();
					// The parsed value is cast to DbTimestamp so the same Year through Second
					// calls give all six parts of todatetime(y,m,d,h,mi,s).
					yy = func.Year((DbTimestamp) tt).value;
					mm = func.Month((DbTimestamp) tt).value;
					dd1 = func.Day((DbTimestamp) tt).value;
					long hh = func.Hour((DbTimestamp) tt).value;
					long MM = func.Minute((DbTimestamp) tt).value;
					long SS = func.Second((DbTimestamp) tt).value;
					return "todatetime(" + yy + "," + mm + "," + dd1 + "," + hh + "," + MM + "," + SS + ")";

				default:
					// Any other type, numbers for example, is emitted as the raw value text with
					// no quoting.
					return ((IConstant) variableExpression).getValue();
			}
		} else if (ExpressionToolKit.isVariableList(variableExpression.expressionType())) {
			IVariableList list = (IVariableList) variableExpression;
			String content = "";
			// Each element is rendered recursively, so nested lists work: numeric constants 1 and
			// 2 give [1,2].
			for (int k = 0; k < list.size(); k++) {
				content += variableToString(list.getVariableExp(k)) + ",";
			}
			// Strips the trailing comma. An empty list has none and renders as [].
			if (content.length() > 0) {
				content = content.substring(0, (content.length() - 1));
			}
			return "[" + content + "]";
		} else {
			return null;
		}
	}

    /**
     * Picks a delimiter the value does not contain. With no quotes or only single quotes it uses
     * double quotes, and with only double quotes it uses single quotes. With both, it
     * double-quotes and splices each " in as a concatenated '"'. For a'b"c the result is "a'b" +
     * '"' + "c". A null value gives an empty "" literal.
     */
    private static String quoteString(String value)
    {
        if (value == null) {
			return "\"\"";
        }
		int idx1 = value.indexOf("'");
        int idx2 = value.indexOf("\"");

        if ((idx1 < 0) && (idx2 < 0)) // const value not include any "'" and '"'
        {
            return "\"" + value + "\"";
        } else if (idx1 < 0) // only exists '"'
        {
            return "'" + value + "'";
        } else if (idx2 < 0) // only exists '''
        {
            return "\"" + value + "\"";
        } else {
			String result = "\"";
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                if (ch != '"') {
					result += ch;
                } else {
					result += "\" + '\"' + \"";
                }
            }
			return result + "\"";
        }
    }

	/**
	 * universe, dataSource and queryName are used only to look up a field's SQL type. formatable
	 * is used only when a field name starts with [, and it must then be a JetRptObject whose
	 * parent is a JetRptCTCrossTab.
	 */
	public static String Expression2String(IExpression expression, JetUUniverse universe, String dataSource, String queryName, ConditionalFormatable formatable) throws ConditionException {
		String leftValue = "";
		String rightValue = "";

		if (ExpressionToolKit.isVariableExp(expression.expressionType())) {
			return variableToString((IVariableExpression) expression);
		} else if (ExpressionToolKit.isMultiLogicExp(expression.expressionType())) {
			// operands joined by OR(||) or AND(&&), wrapped in ()
			IMultiLogicExpression mlExpression = (IMultiLogicExpression) expression;
			ITupleOperator operator = mlExpression.getOperator();
			IExpression[] set = mlExpression.getExpressions();

			// The group must have at least one operand, because set[0] is read directly.
			String result = "( " + Expression2String(set[0], universe, dataSource, queryName, formatable);

			for (int i = 1; i < set.length; i++) {
				// One operator joins every pair. Operands A, B and C with the operator that
				// renders as " && " give "( A && B && C)".
				result += operatorToString(operator.operatorType());

				// NOT
				if (((ITupleExpression) set[i]).getOperator().operatorType() == 290455553) {
					result += " !(" + Expression2String(((ISingleLogicExpression) set[i]).getExpression(), universe, dataSource, queryName, formatable) + ")";
				}
				else {
					result += Expression2String(set[i], universe, dataSource, queryName, formatable);
				}
			}

			return result + ")";
		} else if (ExpressionToolKit.isSingleExp(expression.expressionType())) {
			ISingleBooleanExpression singleExp = (ISingleBooleanExpression)expression;
			String result = Expression2String(singleExp.getExpression(), universe, dataSource, queryName, formatable);

			// Operator codes other than these three leave the switch and fall through to the
			// unsupported-expression log at the end.
			switch (singleExp.getOperator().operatorType()) {
				case 290455553: return "!(" + result + ")";
				case 288358401: return "isnull(" + result + ")";
				case 288358402: return "notnull(" + result + ")";
				default: break;
			}
		} else if (ExpressionToolKit.isBinaryExp(expression.expressionType())) {
			IBinaryBooleanExpression binaryExp = (IBinaryBooleanExpression) expression;
			int type = binaryExp.getExpression1().expressionType();

			// Type inference runs only when the right side is a constant and the left side is a
			// reference, formula or parameter.
			if(ExpressionToolKit.isConstant(binaryExp.getExpression2().expressionType())){
				if(ExpressionToolKit.isReference(type) || ExpressionToolKit.isFormula(type) || ExpressionToolKit.isParameter(type)){
					String fieldName = ((IVariableExpression)binaryExp.getExpression1()).getName();
					int sqlType = 0;
					boolean fromCrossTab = false;
					// A name starting with [ is split into up to three bracketed groups: s,
					// aggIndex and groupFullName. For "[a.b][][2]" the lazy regex yields "a.b", ""
					// and "2". Any matches after the third are ignored.
					if(fieldName.startsWith("[")){
						JetRptObject aggObject = (JetRptObject)formatable;
						JetRptCTCrossTab crossTab = (JetRptCTCrossTab)aggObject.getParent();
						Pattern pattern = Pattern.compile("\\[(.*?)\\]");
						Matcher matcher = pattern.matcher(fieldName);
						String s = null;
						String aggIndex = null;
						String groupFullName = null;

						int i = 0;
						while (matcher.find()) {
							if(i == 0){
								s = matcher.group(1);
							}else if(i == 1){
								aggIndex = matcher.group(1);
							}else if(i == 2){
								groupFullName = matcher.group(1);
							}
							i++;
						}
						// A blank third group is treated as absent, which sends the name into the
						// path-segment branch below.
						if(groupFullName.trim().length() == 0){
							groupFullName = null;
						}
						if(groupFullName != null){
							// The third group must parse as an integer, since it is compared with
							// each JetRptCTAggInfo child's index.
							int idx = Integer.parseInt(groupFullName);
							Vector children = crossTab.getChildren();
							for(int ii = 0; ii < children.size(); ii ++){
								Object o = children.get(ii);
								if(o instanceof JetRptCTAggInfo ){
									JetRptCTAggInfo info = (JetRptCTAggInfo)o;
									int aggStat = info.index.get();
									if(aggStat == idx){
										// For a special aggregate field, or for any aggregate
										// function other than Maximum or Minimum, the constant
										// gets type 3 and the universe lookup is skipped. Maximum
										// and Minimum keep the source field's type, so the name is
										// swapped for the aggregate's relative field and the
										// lookup continues.
										if( aggObject instanceof JetRptCTAggSpecialField){
											((IConstant)binaryExp.getExpression2()).setDataType(3);
											fromCrossTab = true;
										}
										else{
											String funcName = info.aggFunc.get();
											if(funcName.equals("Maximum")
													|| funcName.equals("Minimum")){

												fieldName = info.getRelativeField();
												// The loop stops at the first matching Maximum or
												// Minimum; other matches let it keep scanning.
												break;
											}
											else{
												((IConstant)binaryExp.getExpression2()).setDataType(3);
												fromCrossTab = true;
											}
										}
									}
								}
							}
						}
						else{
							// With no group index, the last dot segment is used. "[q.cust.name][]"
							// gives name, and "[x][t.amount ]" gives amount, trimmed only in this
							// second case.
							if(aggIndex.trim().length() == 0){
								String[] temp = s.split("\\.");
								fieldName = temp[temp.length - 1];
							}
							else{
								String[] temp = aggIndex.split("\\.");
								fieldName = temp[temp.length - 1].trim();
							}
						}
					}
					if(!fromCrossTab){
						// If the lookup returns null, the constant keeps its current data type.
						JetUResourceEntity e = universe.getResourceByName(dataSource, queryName, fieldName);
						// Each resource kind supplies its SQL type; a parameter supplies it
						// through its column descriptor. A kind not listed leaves sqlType at 0,
						// which is still passed to Types.sqlTypeToType.
						if(e != null){
							if(e instanceof JetUFormula){
								sqlType = ((JetUFormula)e).getSqlType();
							}
							else if(e instanceof JetUField){
								sqlType = ((JetUField)e).getSqlType();
							}else if(e instanceof JetUCompColQueryField){
								sqlType = ((JetUCompColQueryField)e).getSqlType();
							}else if(e instanceof JetUFldQueryField){
								sqlType = ((JetUFldQueryField)e).getSqlType();
							}else if(e instanceof JetUFmlQueryField){
								sqlType = ((JetUFmlQueryField)e).getSqlType();
							}else if(e instanceof JetUFileQueryField){
								sqlType = ((JetUFileQueryField)e).getSqlType();
							}else if(e instanceof JetUHDSField){
								sqlType = ((JetUHDSField)e).getSqlType();
							}else if(e instanceof JetUParameter){
								sqlType = ((JetUParameter)e).getColDesc().getSqlType();
							} else if (e instanceof JetUProcField) {
								sqlType = ((JetUProcField) e).getSqlType();
							}
							else if(e instanceof JetUUDSField){
								sqlType = ((JetUUDSField)e).getSqlType();
							}

							((IConstant)binaryExp.getExpression2()).setDataType(Types.sqlTypeToType(sqlType));
						}
					}
				}
				else {
					// Without a constant right side, both sides must be variable expressions, or a
					// RuntimeException carrying the expression text is thrown.
					if(!ExpressionToolKit.isVariableExp(binaryExp.getExpression1().expressionType()) ||
							!ExpressionToolKit.isVariableExp(binaryExp.getExpression2().expressionType()) ){
						throw new RuntimeException("Expression error : " + binaryExp.toExpString());
					}
					if (ExpressionToolKit.isConstant(binaryExp.getExpression1().expressionType()))
					{
						IConstant f = (IConstant) binaryExp.getExpression1();
						// When the left side is the pagenumber special field, the right side's
						// type is set to 4; for username it is set to 12, the code
						// variableToString quotes as character.
						if (f.isSpecialField())
						{
							int idx = binaryExp.getOperator().operatorType();
							// not for IN / NOT IN
							if (idx != 556793857 && idx != 556793858)
							{
								String fname = f.getName();
								if (fname.equalsIgnoreCase("pagenumber"))
								{
									((IVariableExpression)binaryExp.getExpression2()).setDataType(4);
								}
								else if (fname.equalsIgnoreCase("username"))
								{
									((IVariableExpression) binaryExp.getExpression2()).setDataType(12);
								}
							}
						}
					}
				}
			}

			// Both sides are rendered only after the type changes above, so constants print with
			// the inferred type. Those changes stay on the caller's expression objects.
			leftValue = Expression2String(binaryExp.getExpression1(), universe, dataSource, queryName, formatable);
			rightValue = Expression2String(binaryExp.getExpression2(), universe, dataSource, queryName, formatable);


			String operator = operatorToString(binaryExp.getOperator().operatorType());
			// No parentheses are added here; grouping comes from the multi-logic wrapper.
			return leftValue + operator + rightValue;
		} else if (ExpressionToolKit.isTripleExp(expression.expressionType())) {
			ITripleTupleExpression tripleExp = (ITripleTupleExpression) expression;
			leftValue = Expression2String(tripleExp.getExpression1(), universe, dataSource, queryName, formatable);
			rightValue = Expression2String(tripleExp.getExpression2(), universe, dataSource, queryName, formatable);
			String rightValue2 = Expression2String(tripleExp.getExpression3(), universe, dataSource, queryName, formatable);

			// All three operands are rendered before the operator is checked. Operands x, 1 and 5
			// give "x between(1,5)", and the negated form is "!(x between(1,5))".
			rightValue = leftValue + " between(" + rightValue + "," + rightValue2 + ")";

			switch (tripleExp.getOperator().operatorType()) {
				case 1093664769: // between
					return rightValue;
				case 1093664770: // not between
					return "!(" + rightValue + ")";
				default: return "<triple not implemented>";
			}
		}

        // Reached by unsupported kinds and by single expressions with unlisted operators. Callers
        // get placeholder text in the formula, not an exception.
        JRLog.error(2, "[ConditionalFormatting] Find not supported IExpression :" + expression.expressionType());
        return "<unspported expression type>";
	}

	/**
	 * Maps each operator code to a formula token padded with spaces. Unknown codes are logged and
	 * return a placeholder.
	 */
	private static String operatorToString(int operator) {
		switch (operator) {
			case 556793872: return " == ";
			case 556794368: return " <= ";
			case 556794112: return " < ";
			case 556793984: return " >= ";
			case 556793920: return " > ";
			case 556793860:
				return " like "; 
			case 556793888:
				return " != "; 
			case -2125463550:
                return " && ";
			case -2125463548: return " || ";
			case 556793857:
				return " in "; 
			case 556793858:
				return " notin "; 
			case 556793864:
				return " notlike "; 
			default: 
				break;
		}
        JRLog.error(2, "[ConditionalFormatting] Find not supported Operator :" + operator);
        return "<unspported operator type>";
	}
}
