/*
 * Two-input relation expression whose result schema is the left input's columns followed by the
 * right input's. The constructor requires an operator, both sub-expressions and both of their
 * result schemas. getResultMetaData merges the schemas once, rejects aliases present in both
 * inputs and caches the result in the inherited metaData field. Equality and hashing rest on the
 * two sub-expressions and the operator only, not on the name.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;

/**
 * binary relation expression, e.g. join or cartesian.
 */
public final class BinaryRelationExpressionImpl extends ARelationExpression implements IBinaryRelationExpression {

	/**
	 * Order matters: equality compares expression1 with the other's expression1, so A joined with
	 * B does not equal B joined with A.
	 */
	private IRelationExpression expression1, expression2;

	
	/**
	 * Returned by indexOfAlias when no column matches; real positions start at 1.
	 */
	private static int NOT_FOUND = -1;
	/**
	 * @param name
	 * @param operator
	 * @param expression1
	 * @param expression2
	 * @throws ConditionException
	 */
	public BinaryRelationExpressionImpl(String name, IBinaryRelationOperator operator, IRelationExpression expression1, IRelationExpression expression2) throws ConditionException {
		super(name, operator);
		if(expression1 == null) {
			throw new ConditionException(8401, new Object[]{"sub exp1 was null"});
		}

		if(expression2 == null) {
			throw new ConditionException(8402, new Object[]{"sub exp2 was null"});
		}

		this.expression1 = expression1;
		this.expression2 = expression2;

		// Runs after the fields are set and calls each child's getResultMetaData, so a child that
		// cannot produce its schema fails this constructor.
		if(expression1.getResultMetaData() == null) {
			throw new ConditionException(8403, new Object[]{"sub exp1 metadata was null"});
		}

		if(expression2.getResultMetaData() == null) {
			throw new ConditionException(8404, new Object[]{"sub exp2 metadata was null"});
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression#getExpression1()
	 */
	public IRelationExpression getExpression1() {
		return expression1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression#getExpression2()
	 */
	public IRelationExpression getExpression2() {
		return expression2;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IRelationExpression#getResultMetaData()
	 */
	public JRelationMetaData getResultMetaData() throws ConditionException {
		if(metaData == null) {

			// Only join and cartesian operators are handled; any other type throws
			// UnsupportedOperationException on every call, since nothing is cached.
			if(OperatorToolKit.isJoin(operator.operatorType()) || OperatorToolKit.isCartesian(operator.operatorType())) {
				JAttribute[] joinAtts = getAllBinaryAtts(expression1.getResultMetaData(), expression2.getResultMetaData());
				RelationMetaData merged = new RelationMetaData(createAllAtts(joinAtts));
				// Runs before the merged metadata is assigned, so a conflict leaves nothing
				// cached for later calls.
				checkAttributeConflicts(merged, expression1.getResultMetaData(), expression2.getResultMetaData());
				metaData = merged;
			}  else {
				throw new UnsupportedOperationException("operator type not support yet : " + operator.toString());
			}
		}
		return metaData;
	}

	private void checkAttributeConflicts(JRelationMetaData metaData, JRelationMetaData metaData1, JRelationMetaData metaData2) throws ConditionException {

		String name;
		try {

			for(int i = 1; i <= metaData.getColumnCount(); i++) {
				name = metaData.getAttribute(i).getAliasName();
				// An alias is a conflict only when it occurs in both inputs; e.g. left (ID, NAME)
				// and right (ID, AGE) throw IllegalStateException for ID, while left (ID) and
				// right (AGE) pass.
				if(indexOfAlias(name, metaData1) != NOT_FOUND && indexOfAlias(name, metaData2 ) != NOT_FOUND) {
					throw new IllegalStateException("attribute : " + name + " exits both in input meta1 and meta2");
				}
			}
		} catch (DSException e) {
			// The DSException's own error key is kept rather than a fixed code.
			throw new ConditionException(e.getErrorKey(), e);
		}	
	}

	private int indexOfAlias(String name, JRelationMetaData metaData) throws DSException {
		JAttribute[] atts = new JAttribute[metaData.getColumnCount()];
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			atts[i - 1] =  metaData.getAttribute(i);
		}

		// Alias matching is exact and case-sensitive, so ID and id count as different columns; the
		// result is the 1-based column position.
		for(int i = 0; i < atts.length; i++) {
			if(name.equals(atts[i].getAliasName())) {
				return i + 1;
			}
		}
		return NOT_FOUND;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.IBaseExpression#check()
	 */
	public void check() throws ConditionException {

	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.IBaseExpression#expressionType()
	 */
	public int expressionType() {
		// Fixed type code for this expression kind.
		return 327680;
	}


	/**
	 * Unlike toString, this uses the children's toExpString and adds the information part only
	 * when the operator has one, producing "( left ) op ( right )" and then " infor: " with the
	 * information text when present.
	 */
	public String toExpString() throws ConditionException{
		StringBuffer buffer = new StringBuffer();
		buffer.append("( ");
		buffer.append(getExpression1().toExpString());
		buffer.append(" ) ");
		buffer.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
		buffer.append(" ( ");
		buffer.append(getExpression2().toExpString());
		buffer.append(" )");
		if(this.operator.getOperatorInformation() != null) {
			buffer.append(" infor: ");
			buffer.append(this.operator.getOperatorInformation().toString());
		}
		return buffer.toString();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("( ");
		buffer.append(getExpression1().toString());
		buffer.append(" ) ");
		// toString cannot throw checked exceptions, so a ConditionException from looking up the
		// operator name is rethrown unchecked.
		try {
			buffer.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
		} catch (ConditionException e) {
			throw new RuntimeException(e);
		}
		buffer.append(" ( ");
		buffer.append(getExpression2().toString());
		buffer.append(" )");
		// The information label is always written, followed by NULL when the operator carries no
		// information.
		buffer.append(" infor: ");
		if(this.operator.getOperatorInformation() != null) {
			buffer.append(this.operator.getOperatorInformation().toString());
		} else {
			buffer.append("NULL");
		}
		return buffer.toString();		
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.IBaseExpression#hashCode()
	 */
	public int hashCode() {
		// Computed once and cached; e.g. child hashes a and b and operator hash c give ((17 * 37 +
		// a) * 37 + b) * 37 + c. A result of exactly 0 is recomputed on each call.
		if (hashCode == 0) {
			hashCode = 17;
			hashCode = hashCode * 37 + this.expression1.hashCode();
			hashCode = hashCode * 37 + this.expression2.hashCode();
			hashCode = hashCode * 37 + this.operator.hashCode();
		}
		return hashCode;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.IBaseExpression#equals(com.mirevo.dataservice.api.expression.IBaseExpression)
	 */
	public boolean equals(Object e) {
		if(e instanceof IBinaryRelationExpression) {
			IBinaryRelationExpression exp = (IBinaryRelationExpression) e;
			// Accepts any IBinaryRelationExpression implementation and returns false unless both
			// children and the operator are non-null on both sides and equal pairwise.
			return this.expression1 != null && exp.getExpression1() != null && expression1.equals(exp.getExpression1()) &&
			this.expression2 != null && exp.getExpression2() != null && expression2.equals(exp.getExpression2()) &&
			this.operator != null && exp.getOperator() != null && operator.equals(exp.getOperator());
		} else {
			return false;
		}
	}

}
