package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IUnionInformation;

import jet.dataengine.api.expression.ConditionException;

/**
 * 
 * local union information in relation or join or other, can support nullStrategy, distinct, compatibleLevel
 *
 */
public final class LocalUnionInformation extends LocalRelationInformation implements IUnionInformation {

	private int compatibleLevel;
	private int distinctType;
	
	
	/**
	 * distinctType is stored and returned by getDistinctType.
	 */
	public LocalUnionInformation(int nullStrategy, int compatibleLevel, int distinctType) throws ConditionException {
		super(nullStrategy);
		this.compatibleLevel = compatibleLevel;
		this.distinctType = distinctType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IUnionInformation#getCompatibleLevel()
	 */
	public int getCompatibleLevel() {
		return this.compatibleLevel;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IUnionInformation#getDistinctType()
	 */
	public int getDistinctType() {
		return this.distinctType;
	}

	public int informationType() {
		return 0;
	}

	/**
	 * Never equal, even to itself; hashCode is constantly 0.
	 */
	@Override
	public boolean equals(Object obj) {
		return false;
	}

	@Override
	public int hashCode() {
		return 0;
	}

}
