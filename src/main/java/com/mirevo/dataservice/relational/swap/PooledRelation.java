/*
 * Relation over a RelationPool in which every cursor move points the shared tuple at the row ID
 * for the new position; reading values and closing need no extra work, and canClose always allows
 * closing.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.relational.AGeneralRelation;

import jet.dataengine.api.DSException;

public class PooledRelation extends AGeneralRelation {

	public PooledRelation(final String name, final RelationPool relationPool) throws DSException {
		super(name, relationPool);
	}
	protected void onGetValueBefore() throws DSException {
	}
	
	protected void onChangePosition() throws DSException {
		if (rowID.currentRowIDIsAvailable()) {
			tuple.init(rowID.getCurrentRowID());
		}
	}
	
	protected void onClose() throws DSException {
	}

	protected boolean canClose() throws DSException {
		return true;
	}
}
