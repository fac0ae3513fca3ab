/*
 * Base for relational expressions built from a required operator, with a metaData field that
 * subclasses use to cache the result schema. The helpers copy attributes from relation metadata,
 * whose columns are numbered from 1, into 0-based arrays. They reject any attribute that is not an
 * Attribute with IllegalArgumentException and wrap DSException as ConditionException 8410. String
 * values are not supported.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.impl.AExpression;
import com.mirevo.dataservice.relational.Attribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;

public abstract class ARelationExpression extends AExpression implements IRelationExpression {

	/**
	 * Final and checked non-null in the constructor, so subclasses may dereference it without a
	 * null test.
	 */
	protected final IRelationOperator operator;

	/**
	 * Null until a subclass computes and stores its result schema, as
	 * BinaryRelationExpressionImpl.getResultMetaData does.
	 */
	protected JRelationMetaData metaData;

	/**
	 * @param name
	 * @param operator
	 * @throws ConditionException
	 */
	public ARelationExpression(String name, IRelationOperator operator) throws ConditionException {
		super(name);
		if(operator == null) {
			throw new ConditionException(8400, new Object[]{"operator was null"});
		}
		this.operator = operator;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IRelationExpression#getOperator()
	 */
	public IRelationOperator getOperator() {
		return operator;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public abstract String toString();

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public abstract int hashCode();

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public abstract boolean equals(Object obj) ;

	protected JAttribute[] getAllSingleAtts(JRelationMetaData metaData1) throws ConditionException {
		JAttribute[] attributes = null;
		try {
			attributes = new JAttribute[metaData1.getColumnCount()];
			for(int i = 0; i < metaData1.getColumnCount(); i++) {
				// Columns are 1-based in the metadata but 0-based in the array, so column i + 1
				// lands in slot i; a zero-column relation yields an empty array.
				if(!(metaData1.getAttribute(i + 1 ) instanceof Attribute)) {
					throw new IllegalArgumentException("input relation metadata attribute is not Attribute");
				}
				attributes[i] = metaData1.getAttribute(i + 1 );
			}
			return attributes;
		} catch (DSException e) {
			throw new ConditionException(8410, e);
		}
	}

	protected JAttribute[] getAllBinaryAtts(JRelationMetaData metaData1, JRelationMetaData metaData2) throws ConditionException {
		JAttribute[] attributes = null;
		try {
			attributes = new JAttribute[metaData1.getColumnCount() + metaData2.getColumnCount()];
			// Shared write position across both loops, so with 3 left and 2 right columns the left
			// ones fill slots 0 to 2 and the right ones slots 3 and 4, keeping left-then-right
			// order.
			int i = 0;

			for(int t = 0; t < metaData1.getColumnCount(); t++) {
				if(!(metaData1.getAttribute(t + 1 ) instanceof Attribute)) {
					throw new IllegalArgumentException("input relation metadata 1 attribute is not Attribute " + metaData1.getAttribute(t + 1).toString());
				}
				attributes[i++] = metaData1.getAttribute(t + 1 );
			}

			for(int t = 0; t < metaData2.getColumnCount(); t++) {
				if(!(metaData2.getAttribute(t+1) instanceof Attribute)) {
					throw new IllegalArgumentException("input relation metadata 2 attribute is not Attribute " + metaData2.getAttribute(t + 1 ).toString());
				}
				attributes[i++] = metaData2.getAttribute( t + 1);
			}
			return attributes;
		} catch (DSException e) {
			throw new ConditionException(8410, e);
		}
	}

	protected JAttribute[] createAllAtts(JAttribute[] atts) {
		JAttribute[] atts0 = new JAttribute[atts.length];
		for(int i = 0; i <atts.length; i++ ) {
			// Each slot receives a new Attribute built from the input one, so the returned array
			// never holds the input objects themselves.
			atts0[i] = new Attribute(atts[i]);
		}
		return atts0;
	}

	public String getStringValue(boolean exp) {
		// AExpression's two-argument getStringValue delegates here, so both forms throw for
		// relation expressions unless a subclass overrides this.
		throw new UnsupportedOperationException();
	}
	
}
