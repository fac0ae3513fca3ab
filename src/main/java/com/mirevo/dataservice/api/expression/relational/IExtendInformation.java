/*
 * Operator information for extend, giving extend names and their JAttribute metadata as two
 * arrays.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.IOperatorInformation;

public interface IExtendInformation extends IOperatorInformation{
	
	String[] getExtendNames();	
    JAttribute[] getExtendMetas();

}
