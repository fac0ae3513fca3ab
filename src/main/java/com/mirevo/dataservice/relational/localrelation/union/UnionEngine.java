/*
 * Combines two relations into one named result. The constructor builds a result pool from the
 * first relation and records the union options. runEngine picks a union strategy, appends the
 * second relation's rows and marks the pool finished. getResult hands back the pool, so it should
 * be read only after runEngine. Engine failures surface as LocalUnionExcepion with code DSLR012.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.union.core.Unioner;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

/**
 * @description 本地Union的封装引擎,获得本地union的结果
 */
public class UnionEngine {

	private Unioner unioner;
	private int distinctType;
	private int nullStrategy;
	private RelationPool result;
	private IRelationData otherData;

	public UnionEngine(IRelationData data, IRelationData data2,
			IUnionInformation unionInfo, String alias)
		throws LocalUnionExcepion {
        try {
            result = new RelationPool(data.createRelation());
            result.setName(alias);

            otherData = data2;

            // Without union information the distinct type becomes Integer.MIN_VALUE, which
            // Unioner.getInstance maps to its default union-all strategy, and the null strategy
            // keeps its default of 0.
            if (unionInfo != null) {
            	nullStrategy = unionInfo.getNullStrategy();
            	distinctType = unionInfo.getDistinctType();
            } else {
            	distinctType = Integer.MIN_VALUE;
            }
        } catch (DSException e) {
            throw new LocalUnionExcepion("DSLR012", e.getDetailMsg(), e.getMessageStack());
        }
	}

	public void runEngine() throws LocalUnionExcepion {
        try {
            unioner = Unioner.getInstance(distinctType, nullStrategy);

            unioner.doUnion(result, otherData);
            // Readers of the result wait for the end of its rows, so it is finished here.
            result.appendFinished();
        } catch (DSException e) {
            throw new LocalUnionExcepion("DSLR012", e.getDetailMsg(), e.getMessageStack());
        }
	}

	public IRelationData getResult() throws LocalUnionExcepion {
		return result;
	}

}
