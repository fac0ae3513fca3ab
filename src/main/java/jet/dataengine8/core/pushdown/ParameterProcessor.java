package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

import java.text.SimpleDateFormat;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.util.CharBinaryFormat;

/**
 * Replaces parameter nodes in a condition with a field reference, a formula or a typed constant,
 * according to the supplied parameter values and the resource container.
 */
class ParameterProcessor {
	private ResourceContainer resourceContainer;

	private ParameterValueList parameterValues;

	public ParameterProcessor(ResourceContainer resourceContainer,
			ParameterValueList parameters) {
		this.resourceContainer = resourceContainer;
		this.parameterValues = parameters;
	}

	public void processParameters(IExpression condition) throws DSException {
		// The root has no parent, so it is given the index -1.
		walkParameters(null, condition, -1);
	}

	/**
	 * 
	 * @param parent
	 *            parent exp node
	 * @param child
	 *            current exp node
	 * @param subIndex
	 *            sub index of its parent node
	 * 
	 * @throws DSException
	 */
	private void walkParameters(IExpression parent, IExpression child,
			int subIndex) throws DSException {
		if (child == null)
			return;
		else if (ExpressionToolKit.isSetExp(child.expressionType())) {
			handleSetExpression((ISetExpression) child);

			// A set node has exactly one child, at index 1.
			walkParameters(child, ((ISetExpression) child).getExpression(), 1);

		} else if (ExpressionToolKit.isVariableExp(child.expressionType())) {
			bindVariable(parent, (IVariableExpression) child, subIndex);
		} else if (ExpressionToolKit.isSingleExp(child.expressionType())) {
			walkParameters(child, ((ISingle) child).getExpression(), 1);
		} else if (ExpressionToolKit.isBinaryExp(child.expressionType())) {
			walkParameters(child, ((IBinary) child).getExpression1(), 1);
			walkParameters(child, ((IBinary) child).getExpression2(), 2);
		} else if (ExpressionToolKit.isTripleExp(child.expressionType())) {
			walkParameters(child, ((ITriple) child).getExpression1(), 1);
			walkParameters(child, ((ITriple) child).getExpression2(), 2);
			walkParameters(child, ((ITriple) child).getExpression3(), 3);
		} else if (ExpressionToolKit.isMultiExp(child.expressionType())) {
			IExpression[] exprs = ((IMulti) child).getExpressions();
			for (int i = 0; i < exprs.length; i++) {
				walkParameters(child, exprs[i], i);
			}
		} else {
			// other expression types need no processing
		}
	}

	/**
	 * Hook for set expressions; nothing needs to be done for them here.
	 * 
	 * @param setExpression
	 *            current set expression
	 * @throws DSException
	 */
	private void handleSetExpression(ISetExpression setExpression)
			throws DSException {
	}

	/**
	 * bind variable expression.
	 * 
	 * @param parentExp
	 *            parent exp node
	 * @param variableExp
	 *            current variable expression
	 * @param subIndex
	 *            sub index of its parent node
	 * 
	 * @throws DSException
	 */
	private void bindVariable(IExpression parentExp,
			IVariableExpression variableExp, int subIndex) 
	throws DSException {
		try {
			if (ExpressionToolKit.isParameter(variableExp.expressionType())) {
				IParameter pars = (IParameter) variableExp; // single parameter
															// node
				append(parentExp, pars, subIndex);
			} else if (ExpressionToolKit.isVariableList(variableExp
					.expressionType())) {
				// multi parameters node
				IVariableList pars = (IVariableList) variableExp;
				for (int i = 0; i < pars.size(); i++) {
					// List entries are bound with zero-based indexes, and the list itself acts as
					// the parent. This makes append store each replacement back into its slot.
					bindVariable(pars, pars.getVariableExp(i), i);
				}
			}
		} catch (ConditionException e) {
			throw new DSException(2540, new Object[]{"Condition Exception"}, e);
		}
	}

	/**
	 * Add parameter expression to parent node
	 * 
	 * @param parent
	 *            parent node
	 * @param par
	 *            current variable expression node
	 * @param subIndex
	 *            sub index of its parent node
	 * 
	 * @throws DSException
	 */
	private void append(IExpression parent, IParameter par, int subIndex)
			throws DSException 
	{
		try {
			// The replacement is resolved before the parent type is checked. An unknown parameter
			// therefore throws even when the parent kind has no branch below.
			IVariableExpression formulaRef = containsIgnoreCase(par);

			if (ExpressionToolKit.isSingleExp(parent.expressionType())) {
				if (subIndex == 1)
					((ISingle) parent).setExpression(formulaRef);
				else
					throw new DSException(2541, new Object[]{
							"set par index error" + subIndex});
			} else if (ExpressionToolKit.isBinaryExp(parent.expressionType())) {

				if (subIndex == 1)
					((IBinary) parent).setExpression1(formulaRef);
				else if (subIndex == 2)
					((IBinary) parent).setExpression2(formulaRef);
				else
					throw new DSException(2542, new Object[]{
							"set par index error" + subIndex});
			} else if (ExpressionToolKit.isTripleExp(parent.expressionType())) {
				if (subIndex == 1)
					((ITriple) parent).setExpression1(formulaRef);
				else if (subIndex == 2)
					((ITriple) parent).setExpression2(formulaRef);
				else if (subIndex == 3)
					((ITriple) parent).setExpression3(formulaRef);
				else
					throw new DSException(2543, new Object[]{
							"set par index error" + subIndex});
			} else if (ExpressionToolKit.isMultiExp(parent.expressionType())) {
				// Operands of a multi expression are bound with zero-based indexes.
				IExpression[] exprs = ((IMulti) parent).getExpressions();
				exprs[subIndex] = formulaRef;
				((IMulti) parent).setExpressions(exprs);
			} else if (ExpressionToolKit.isVariableList(parent
					.expressionType())) {
				IVariableList parList = (IVariableList) parent;
				// Inside a variable list, a replacement that is a formula is stored as a formula,
				// and one that is a constant is stored as a constant.
				if (formulaRef instanceof IFormula) {
					parList.setFormula((IFormula) formulaRef, subIndex);
				} else if (formulaRef instanceof IConstant) {
					parList.setConstant((IConstant) formulaRef, subIndex);
				} else {
					throw new DSException(2544, new Object[]{"set par type error"});
				}
			}
		} catch (ConditionException e) {
			throw new DSException(2545, new Object[]{"Condition Exception"}, e);
		}
	}

	/**
	 * check parameter variable expression is a formula.
	 * 
	 * @param par
	 *            parameter variable expression
	 * @return result
	 * @throws DSException
	 */
	private boolean isFormula(IVariableExpression par) throws DSException {
		try {
			if (this.resourceContainer.containsIgnoreCase(par.getName())) {
				// wasFormula describes the entry located by the preceding containsIgnoreCase
				// lookup, so these calls must stay in this order.
				this.resourceContainer.getStringValue();
				if (this.resourceContainer.wasFormula())
					return true;
			}
		} catch (ConditionException e) {
			throw new DSException(2546, new Object[]{"condition exception"}, e);
		}
		return false;
	}

	/**
	 * check parameter variable expression contains.
	 * 
	 * @param par
	 *            parameter variable expression
	 * @return result
	 * @throws DSException
	 */
	private boolean contains(IVariableExpression par) throws DSException {
		try {
			if (this.resourceContainer.containsIgnoreCase(par.getName())) {
				return true;
			}
		} catch (ConditionException e) {
			throw new DSException(2547, new Object[]{"condition exception"}, e);
		}
		return false;
	}

	/**
	 * check whether parameter expression equal one of condition, if containes,
	 * build condition according to found condition, if not contains, build
	 * parameter according to value and type
	 * 
	 * @param par
	 *            parameter expression
	 * @return variable expression
	 * @throws DSException
	 */
	private IVariableExpression containsIgnoreCase(IVariableExpression par)
			throws DSException {
		try {
			IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();

			if (this.parameterValues.contains(par.getName())) {
				DbValue value = this.parameterValues.getValue(par.getName());
				IVariableExpression vExp = null;
				// The parameter's value is looked up case-insensitively as a name in the resource
				// container. If it names a field, the value becomes a reference carrying that
				// field's metadata. If it names a formula, the value becomes a formula built from
				// the value text. If it names neither, vExp stays null.
				if (this.resourceContainer.containsIgnoreCase(value.toString()))
				{
					String formulaRef = this.resourceContainer.getStringValue();
					if (this.resourceContainer.wasField())
					{
						IReference ref = factory.createReference(formulaRef);
						JDSDataField attribute = (JDSDataField) this.resourceContainer.getJAttribute();
						
						createConstant(attribute, ref);
						vExp = ref;
					} else if (this.resourceContainer.wasFormula()) {
						IFormula formula = factory
								.createFormula(this.parameterValues.getValue(
										par.getName()).toString());
						vExp = formula;
					}
				}
				else
				{
					DbValue dbValue = this.parameterValues.getValue(par.getName());
					IConstant con = factory.createConstant(formatValue(dbValue));
					// The null flag and the SQL type are copied so that a null parameter and its
					// data type survive into the constant.
					con.setNull(dbValue.bNull);
					con.setDataType(Types.sqlTypeToType(dbValue.getSqlType()));
					vExp =con;
				}
				return vExp;
			} else
				throw new DSException(2548, new Object[]{"can not found parameter : " + par.getName()
						+ " in resource container"});

		} catch (ConditionException e) {
			throw new DSException(2549, new Object[]{"condition exception"}, e);
		}
	}

	/**
	 * 
	 * @param attribute
	 *            attribute for current reference expression
	 * @param ref
	 *            current reference expression
	 * @throws DSException
	 */
	private void createConstant(JDSDataField attribute, IReference ref)
			throws DSException {
		try {
			// The reference takes on the field's type, length, case sensitivity, currency flag,
			// nullability, precision and scale. This lets later steps treat it like the field
			// itself.
			ref.setDataType(attribute.getDataType());
			ref.setLength(attribute.getLength());
			ref.setCaseSensitive(attribute.isCaseSensitive());
			ref.setCurrency(attribute.isCurrency());

			ref.setNullable(attribute.isNullable());
			ref.setPrecision(attribute.getPrecision());
			ref.setScale(attribute.getScale());
		} catch (ConditionException e) {
			throw new DSException(2550, new Object[]{"Condition Exception"}, e);
		}
	}

	/**
	 * Renders a value as literal text chosen by its SQL type. DATE gives year-month-day, TIME
	 * gives hour:minute:second, and TIMESTAMP gives both joined by a space. A new SimpleDateFormat
	 * is created on each call because instances of that class keep mutable state.
	 */
	static String formatValue(DbValue v) {
		SimpleDateFormat sdf = null;
		CharBinaryFormat cbf = null;

		// The casts rely on DATE, TIME and TIMESTAMP values being DbDate, DbTime and DbTimestamp
		// respectively.
		if (v.getSqlType() == java.sql.Types.DATE) {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(((DbDate) v).getDate());
		} else if (v.getSqlType() == java.sql.Types.TIME) {
			sdf = new SimpleDateFormat("HH:mm:ss");
			return sdf.format(((DbTime) v).getTime());
		} else if (v.getSqlType() == java.sql.Types.TIMESTAMP) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(((DbTimestamp) v).getTimestamp());
		} else if (v.desc.sqlType == java.sql.Types.VARCHAR) {

			return (cbf = new CharBinaryFormat("XX")).format(v);
		} else {
			return v.toString();
		}
	}
}
