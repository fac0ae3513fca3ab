/*
 * Builds the cartesian-product relation data in the constructor, so input and metadata checks fail
 * at construction time. It registers that data as the cancel target, and execute returns the same
 * instance on every call.
 */
package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.cartesian.CartesianRelationData;

import jet.dataengine.api.DSException;

public class CartesianManager extends LocalRelationManager {
    private CartesianRelationData cartesianData;


    public CartesianManager(String id,
                            IRelationData data1,
                            IRelationData data2,
                            JRelationMetaData metadata,
                            IExpressionExecutorEnv env) throws DSException {
        cartesianData = new CartesianRelationData(id, data1, data2, metadata, env);
        // Cancel events sent to this manager now reach the product data, which then rejects
        // further reads.
        registerCancelListener(cartesianData);
    }

    public IRelationData execute() throws DSException {
        return cartesianData;
    }
}
