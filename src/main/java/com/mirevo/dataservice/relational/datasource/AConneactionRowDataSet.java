/*
 * Abstract base row data set that adds one behavior over BaseRowDataSet: getType always reports
 * the fixed code 512.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.relational.BaseRowDataSet;

import jet.dataengine.api.DSException;

public abstract class AConneactionRowDataSet extends BaseRowDataSet {	 	
	public AConneactionRowDataSet() {
		super();
	}

	public int getType() throws DSException {
		return 512;
	}
	
}
