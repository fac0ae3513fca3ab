/*
 * Concrete relation over an IRelationData whose only working hook points the inherited tuple at
 * the row under the inherited cursor after each move; the get-value and close hooks do nothing and
 * closing is always allowed.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

public class GeneralRelation extends AGeneralRelation {
    public GeneralRelation(String relationName, IRelationData realRelationData) throws DSException {
        super(relationName, realRelationData);
    }

    @Override
    protected void onGetValueBefore() throws DSException {
        // do nothing
    }

    protected void onChangePosition() throws DSException {
        // When the cursor is off any row, the tuple keeps its previous row.
        if (rowID.currentRowIDIsAvailable()) {
            tuple.init(rowID.getCurrentRowID());
        }
    }

    @Override
    protected void onClose() throws DSException {
        // do nothing
    }

    @Override
    protected boolean canClose() throws DSException {
        return true;
    }
}
