/*
 * Named expression that also records a data type code plus an error flag and description, all set
 * and read through plain accessors. setDataType keeps the wider of two numeric types and otherwise
 * overwrites.
 */
package com.mirevo.dataservice.expression.impl;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class AVariableExpression extends AExpression implements IVariableExpression {

	protected int dataType = 0;
	
	public boolean isError;
	
	public String errorDescription;

	public AVariableExpression(String name) throws ConditionException {
		super(name);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public abstract String toString() ;

	public void setDataType(int dataType) throws ConditionException {

		// keep the wider numeric type
		if(Types.isNumeric(dataType) && Types.isNumeric(this.dataType) ){
			// When both codes are numeric, a new code that is smaller or equal is dropped; e.g.
			// stored 8 and new 4 leaves 8, while new 12 replaces it. A non-numeric code on either
			// side always overwrites.
			if(this.dataType >= dataType){
				return;
			}
		} 
		
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}
	
	public void setIsError(boolean isError) {
		this.isError = isError;
	}
	
	public boolean isError() {
		return isError;
	}
	
	public void setErrorDescription(String description) {
		this.errorDescription = description;
	}	    
	
	public String getErrorDescription() {
		return this.errorDescription;
	}	
}
