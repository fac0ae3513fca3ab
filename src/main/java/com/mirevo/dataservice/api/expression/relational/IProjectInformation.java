package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

public interface IProjectInformation extends IOperatorInformation {
	/**
	 * first element is the column name for reference column,
	 * second element is the column name for user to reference
	 * notice: some according element will be the same. but it will be a problem if something wrong in meta data.
	 * 
	 * getting the key array for mapping between naming space.
	 */
	String[][] getProjectNameMappings();
	
}
