/*
 * Turns the filter and sort expressions pushed down to a relational source into SQL-92 text for a
 * WHERE condition and an ORDER BY list. getSQLConditionString renders each pushed filter through
 * toSQL, which dispatches on the expression type to the variable, logic and condition renderers.
 * These renderers recurse through toOperandSQL, so nested sub-expressions come out parenthesized
 * while plain variables stay bare. Column, formula and parameter names are resolved through the
 * inherited resource container and connection in nameToSQL, which the sort path shares. Both
 * public getters cache their result in inherited fields, so repeated calls return the same string.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.JetUSupportInfo;

class SQL92PushDownParser extends ExpPushDownParser {

	protected SQL92PushDownParser(ResourceContainer resource,
			JDSConnection connection, JetUSupportInfo supportInfo)
			throws DSException {
		super(resource, connection, supportInfo);
	}

	/**
	 * Several pushed filters are rendered one by one and joined with AND, while a single filter is
	 * used as is. The result is cached only when at least one filter exists, so an empty list
	 * returns null on every call.
	 */
	public String getSQLConditionString() throws DSException{
		if(filterString == null){
			if(pushFilterExps.size() < 1){
				return null;
			}else if(pushFilterExps.size() == 1){
				filterString = toSQL((IExpression)pushFilterExps.get(0));
				return filterString;
			}else{
				String[] conditionSQLS = new String[pushFilterExps.size()];
				for(int i = 0; i < conditionSQLS.length; i++){
					conditionSQLS[i] = toSQL((IExpression)pushFilterExps.get(i));
				}	
				filterString = joinConditions(conditionSQLS);
				return filterString;
			}
		}else
			return filterString;
	}
	
	/**
	 * Each condition is wrapped in parentheses so that an OR inside one cannot bind across the
	 * AND. For example {"a = 1", "b IS NULL"} becomes "(a = 1) AND (b IS NULL)".
	 */
	private String joinConditions(String[] conditionSQLs) {
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < conditionSQLs.length; i++){
			buffer.append("(");
			buffer.append(conditionSQLs[i]);
			buffer.append(")");
			if(i < conditionSQLs.length - 1){
				buffer.append(" ");
				buffer.append("AND");
				buffer.append(" ");
			}
		}
		return buffer.toString().trim();
	}

	/**
	 * Central dispatcher that every renderer recurses into. The type is tested as variable, then
	 * logic, then condition, and any other type fails with code 2520.
	 */
	private String toSQL(IExpression exp) throws DSException {
		if(ExpressionToolKit.isVariableExp(exp.expressionType())){
			return variableToSQL(exp);
		}else if(ExpressionToolKit.isLogicExp(exp.expressionType())){
			return logicToSQL((ILogicExpression)exp);
		}else if(ExpressionToolKit.isConditionExp(exp.expressionType())){	
			return conditionToSQL((IConditionExpression)exp);
		}else{
			throw new DSException(2520,
					new Object[]{"local condition exp type error : " + exp.expressionType() });
		}
	}
	
	/**
	 * Chooses the renderer by operand count: one operand for null tests, two for comparisons, IN
	 * and LIKE, three for range tests. Other condition types fail with 2521.
	 */
	private String conditionToSQL(IConditionExpression exp) throws DSException {
		if(ExpressionToolKit.isSingleConditionExp(exp.expressionType())){
			return singleConditionToSQL((ISingleConditionExpression)exp);
		}else if(ExpressionToolKit.isBinaryConditionExp(exp.expressionType())){
			return binaryConditionToSQL((IBinaryConditionExpression)exp);
		}else if(ExpressionToolKit.isTripleConditonExp(exp.expressionType())){
			return tripleConditionToSQL((ITripleConditionExpression)exp);	
		}else{
			throw new DSException(2521,
					new Object[]{"condition exp type error : " + exp.expressionType() });
		}
	}

	/**
	 * Builds "x BETWEEN lo AND hi" or "x NOT BETWEEN lo AND hi", and any other three-operand
	 * operator fails with 2522. For example, a reference and the numeric constants 1 and 5 give
	 * "<col> BETWEEN 1 AND 5".
	 */
	private String tripleConditionToSQL(ITripleConditionExpression exp) throws DSException {
		IOperator op = exp.getOperator();
		StringBuffer buffer = new StringBuffer();
		buffer.append(toOperandSQL(exp.getExpression1()));
		buffer.append(" ");
		if(OperatorToolKit.isBetween(op.operatorType())){
			buffer.append("BETWEEN");
		}else if(OperatorToolKit.isNotBetween(op.operatorType())){
			buffer.append("NOT");
			buffer.append(" ");
			buffer.append("BETWEEN");
		}else{
			throw new DSException(2522,
					new Object[]{"triple condition op type error : " + op.operatorType() });
		}
		buffer.append(" ");
		buffer.append(toOperandSQL(exp.getExpression2()));
		buffer.append(" ");
		buffer.append("AND");
		buffer.append(" ");
		buffer.append(toOperandSQL(exp.getExpression3()));
		return buffer.toString();
	}

	/**
	 * The operand goes through toSQL directly rather than toOperandSQL, so a non-variable operand
	 * is not parenthesized here. Only null and not-null tests are accepted; others fail with 2523.
	 */
	private String singleConditionToSQL(ISingleConditionExpression exp) throws DSException {
		IOperator op = exp.getOperator();
		String conditionSQL = null;
		if(OperatorToolKit.isNull(op.operatorType())){
			conditionSQL = new StringBuffer()
				.append(toSQL(exp.getExpression()))
				.append(" ")
				.append("IS NULL").toString();			
		}else if(OperatorToolKit.isNotNull(op.operatorType())){
			conditionSQL = new StringBuffer()
				.append(toSQL(exp.getExpression()))
				.append(" ")
				.append("IS NOT NULL").toString();			
		}else{
			throw new DSException(2523,
					new Object[]{"single condition op type error : " + op.operatorType() });
		}
		return conditionSQL;
	}
	
	private String binaryConditionToSQL(IBinaryConditionExpression exp) throws DSException {
		IOperator op = exp.getOperator();
		StringBuffer buffer = new StringBuffer();
		buffer.append(toOperandSQL(exp.getExpression1()));
		buffer.append(" ");
		// operator type codes of the binary comparison operators
		switch(op.operatorType()){
		case 556793872:
			buffer.append("=");
			break;
		case 556793888:
			buffer.append("<>");
			break;
		case 556793920:
			buffer.append(">");
			break;
		case 556793984:
			buffer.append(">=");
			break;
		case 556794112:
			buffer.append("<");
			break;
		case 556794368:
			buffer.append("<=");
			break;
		case 556793857:
			buffer.append("IN");
			break;
		case 556793858:
			buffer.append("NOT");
			buffer.append(" ");
			buffer.append("IN");
			break;
		case 556793860:
			buffer.append("LIKE");
			break;
		case 556793864:
			buffer.append("NOT");
			buffer.append(" ");
			buffer.append("LIKE");
			break;			
		// Any code not listed fails with 2524 instead of emitting an operator.
		default:
			throw new DSException(2524,
					new Object[]{"binary condition op type error : " + op.operatorType() });
		}
		// A variable-list right operand is already parenthesized by variableListToSQL and is not
		// wrapped again, so an IN test reads "col IN (1, 2)".
		buffer.append(" ");
		buffer.append(toOperandSQL(exp.getExpression2()));
		return buffer.toString();
	}
	
	/**
	 * Logic expressions split on operator arity: a single-operand one becomes NOT, and a
	 * multi-operand one becomes AND or OR. Others fail with 2525.
	 */
	private String logicToSQL(ILogicExpression exp) throws DSException {
		if(OperatorToolKit.isSingleLogicOperator(exp.getOperator().operatorType())){
			return singleLogicToSQL((ISingleLogicExpression)exp);
		}else if(OperatorToolKit.isMultiLogicOperator(exp.getOperator().operatorType())){
			return multiLogicToSQL((IMultiTupleExpression)exp);
		}else{
			throw new DSException(2525,
					new Object[]{"logic exp type error : " + exp.expressionType() });
		}
	}

	private String multiLogicToSQL(IMultiTupleExpression exp) throws DSException {
		IExpression[] expArray = exp.getExpressions();
		StringBuffer buffer = new StringBuffer();
		String operator = null;
		if(OperatorToolKit.isOr(exp.getOperator().operatorType())){
			operator = "OR";
		}else if(OperatorToolKit.isAnd(exp.getOperator().operatorType())){
			operator = "AND";
		}else{
			throw new DSException(2526,
					new Object[]{"multiple logic exp type error : " + exp.expressionType() });
		}
		// The first operand is read before the loop, so the array must hold at least one element.
		// Condition operands are parenthesized by toOperandSQL, so two equality tests joined by OR
		// read "(a = 1) OR (b = 2)".
		buffer.append(toOperandSQL(expArray[0]));
		for(int i = 1; i < expArray.length; i++){
			buffer.append(" ");
			buffer.append(operator);
			buffer.append(" ");
			buffer.append(toOperandSQL(expArray[i]));
		}
		return buffer.toString();
	}

	private String singleLogicToSQL(ISingleLogicExpression exp) throws DSException{
		
		StringBuffer buffer = new StringBuffer();
		IExpression sub = exp.getExpression();
		// The constant's value is compared case-insensitively. Reading it can throw
		// ConditionException, which is reported as 2527 with the sub-expression type.
		try {
			// NOT of a boolean constant is folded into an always-false or always-true predicate
			if (sub instanceof IConstant && (((IConstant)sub).getValue().equalsIgnoreCase("true") ||
					((IConstant)sub).getValue().equalsIgnoreCase("false")) ) {
				
				if (((IConstant)sub).getValue().equalsIgnoreCase("true")) {
					// The leading and trailing spaces are part of the returned text, so NOT of
					// "TRUE" yields " 1<>1 ".
					buffer.append(" 1<>1 ");
				}
				else {
					buffer.append(" 1=1 ");
				}
			}
			else {
				// Any other operand is negated as a unit, for example "NOT (a = 1)".
				buffer.append("NOT");
				buffer.append(" ");
				buffer.append(toOperandSQL(exp.getExpression()));
			}
		} catch (ConditionException e) {
			throw new DSException(2527,
					new Object[]{"sub exp type error : " + sub.expressionType() });
		}
	
		return buffer.toString();
	}
	
	// non-variable operands are wrapped in parentheses
	private String toOperandSQL(IExpression exp) throws DSException{
		StringBuffer buffer = new StringBuffer();
		// The same variable test guards both the opening and the closing parenthesis, so they
		// always pair.
		if(!ExpressionToolKit.isVariableExp(exp.expressionType())){
			buffer.append("(");			
		}
		buffer.append(toSQL(exp));
		if(!ExpressionToolKit.isVariableExp(exp.expressionType())){
			buffer.append(")");			
		}
		return buffer.toString();
	}
	
	/**
	 * References, formulas and parameters all resolve through nameToSQL, constants through
	 * constantToSQL, and lists through variableListToSQL. Other variable kinds fail with 2527.
	 */
	private String variableToSQL(IExpression exp) throws DSException {
		
		if(ExpressionToolKit.isReference(exp.expressionType())
					|| ExpressionToolKit.isFormula(exp.expressionType())){
			return nameToSQL(exp);
		}else if(ExpressionToolKit.isConstant(exp.expressionType())){
			return constantToSQL((IConstant)exp);
		}else if(ExpressionToolKit.isVariableList(exp.expressionType())){
			return variableListToSQL((IVariableList)exp);
		}else if(ExpressionToolKit.isParameter(exp.expressionType())){
			return nameToSQL(exp);
		}else{	
			throw new DSException(2527,
					new Object[]{"sub exp type error : " + exp.expressionType() });
		}	
	}

	/**
	 * Time constants are converted by QueryTransform from their Date object using supportInfo, and
	 * string constants are quoted by StringTools. All other constants go through
	 * getFormulaPushDownString.
	 */
	private String constantToSQL(IConstant exp) throws DSException {
		try {
			if(Types.isTimeType(exp.getDataType())){
				
				// Only the time branch rejects a null value, raising 2528 before the object value
				// is cast to Date.
				if (exp.getValue() == null) {
					throw new DSException(2528,
						new Object[]{"constant date value was null" });						
				} 				
					
				return QueryTransform.convertDateString(
						(Date)exp.getObjectValue(), exp.getDataType(), supportInfo);
			}else if(Types.isStringType(exp.getDataType())){
				return StringTools.getSQLString4pushdownParser(exp.getValue());
			}
			else{
				return getFormulaPushDownString(exp.getValue());
			}
		} catch (ConditionException e) {
			throw new DSException(2529,
					new Object[]{"ConditionException"}, e);
		}
	}
	
	/**
	 * Wraps the value in single quotes when it is not a plain number or word.
	 */
	private String getFormulaPushDownString(String originalString){
		// Scans for any character other than a letter, digit, underscore or dot; finding one marks
		// the value for quoting. An empty value has nothing to scan and is returned empty.
		char[] letters = originalString.toCharArray();
		boolean separation = false;
		for(int i = 0; i < letters.length; i++) {
			if(!Character.isLetterOrDigit(letters[i]) && letters[i] != '_' && letters[i] != '.') {
				separation = true;
				break;
			}
		}
		// Values that still parse as a signed decimal or exponent number stay bare. For example
		// "-3.5e2" contains '-' but matches the pattern, while "a b" does not.
		if(separation && originalString.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")) {
			separation = false;
		}
		if(separation) {
			// Embedded single quotes are doubled, so it's becomes 'it''s'.
			return new StringBuffer().append("'").append(originalString.replace("'", "''")).append("'").toString();
		} else {
			return originalString;
		}
	}

	/**
	 * Renders the list as a parenthesized, comma-separated sequence: the constants 1, 2 and 3 give
	 * "(1, 2, 3)", and an empty list gives "()".
	 */
	private String variableListToSQL(IVariableList exp) throws DSException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		IExpression expression = null;
		try {
			for(int i = 0; i < exp.size(); i++){
				expression = exp.getVariableExp(i);
				buffer.append(toSQL(expression));
				if(i < exp.size() - 1){
					buffer.append(",");
					buffer.append(" ");
				}
			}		
		} catch (ConditionException e) {
			throw new DSException(2530,
					new Object[]{"ConditionException"}, e);
		}
		buffer.append(")");
		return buffer.toString();
	}

	private String nameToSQL(IExpression exp) throws DSException {
		String nameString = null;
		try {
			// The name must be known to the resource container, ignoring case, or 2534 is raised
			// before any type-specific lookup.
			if(!resource.containsIgnoreCase(exp.getName())){
				throw new DSException(2534,
						new Object[]{"internal error, can not found " + exp.getName() + " in resource container"});
			}
			
			// A reference must resolve to a database field whose attribute is a JRdbDataField, or
			// it fails with 2531 or 2532. Its SQL name comes from NamingTools, with the connection
			// cast to RdbConnection.
			if(ExpressionToolKit.isReference(exp.expressionType())){
				resource.getStringValue();
				if(!resource.wasField()){
					throw new DSException(2531, new Object[]{exp.getName() + " is not db field" });
				}
				JAttribute attribute = resource.getJAttribute();
				if(!(attribute instanceof JRdbDataField)){
					throw new DSException(2532,
							new Object[]{exp.getName() + " not rdb data field" });
				}
				JRdbDataField dataField = (JRdbDataField)attribute;
				nameString = NamingTools.getDSName((RdbConnection)connection, dataField);
			}else if(ExpressionToolKit.isFormula(exp.expressionType())){
				// The formula text is fetched before the wasFormula check, so the fetched text
				// appears in the 2533 message.
				nameString = resource.getFormulaPushDownString();
				if(!resource.wasFormula()){
					throw new DSException(2533,
							new Object[]{nameString + " is not formula" });
				}
			}else if(ExpressionToolKit.isParameter(exp.expressionType())){
				nameString = ((ParameterImpl)exp).getStringValue(true);
			}
		} catch (ConditionException e) {
			throw new DSException(2535,
					new Object[]{"ConditionException"}, e);
		}
		// Any expression type other than reference, formula or parameter leaves this null.
		return nameString;
	}

	/**
	 * The sort operator's information is either a single sort entry or a collector of entries.
	 * Both forms become an array handed to sortInfosToSQL.
	 */
	public String getSQLSortString() throws DSException{
		if(sortString == null){
			if(pushSortExp == null){
				return null;
			}
			ISortInformation[] sortInfos = null;
			ISortOperator op = (ISortOperator)pushSortExp.getOperator();
			IOperatorInformation sortInformation = op.getOperatorInformation();
			
			if(OperatorInfoToolkit.isSortInformation(sortInformation.informationType())){
				ISortInformation sInfo = (ISortInformation)sortInformation;
				sortInfos = new ISortInformation[]{sInfo};
			}else if(OperatorInfoToolkit.isSortInformationCollector(sortInformation.informationType())){
				ISortInformationCollector infoCollector = (ISortInformationCollector)sortInformation;
				sortInfos = new ISortInformation[infoCollector.size()];
				for(int i = 0; i < sortInfos.length; i++){
					sortInfos[i] = infoCollector.getSortInformation(i);
				}
			}
			// sortInfosToSQL returns null when every entry is unsorted, which leaves the cache
			// empty so the work repeats on the next call.
			sortString = sortInfosToSQL(sortInfos);
		}
		return sortString;
	}

	// sort type 0 means unsorted, 1 ascending, 2 descending
	private String sortInfosToSQL(ISortInformation[] infos) throws DSException{
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < infos.length; i++){
			// Unsorted entries are skipped, and a separator is added only once the buffer already
			// holds an entry. For example, entries (a,1), (b,0), (c,2) give "a ASC, c DESC".
			if(infos[i].getSortType() != 0){
				if(buffer.length() > 0){
					buffer.append(",");
					buffer.append(" ");
				}
				buffer.append(nameToSQL(infos[i].getReference()));
				buffer.append(" ");
				buffer.append(sortTypeToSQL(infos[i]));
			}
		}
		// If no entry is sorted, the result is null rather than an empty ORDER BY list.
		return buffer.length() < 1 ? null : buffer.toString().trim();
	}
	
	private String sortTypeToSQL(ISortInformation info) throws DSException {
		if(info.getSortType() == 1){
			return "ASC";
		}else if(info.getSortType() == 2){
			return "DESC";
		}else{
			// Callers pass only entries whose type is not 0, so this is reached for any type other
			// than 0, 1 or 2 and fails with 2536.
			throw new DSException(2536,
					new Object[]{"sort type error : " + info.getSortType() });
		}
	}

	/**
	 * Top-N limits are not rendered by this parser; the method always throws
	 * UnsupportedOperationException.
	 */
	public String getSQLTopNString() throws DSException {
		throw new UnsupportedOperationException();
	}
	
}
