/*
 * Group relation operator, which also derives the metadata of its result. getResultMetaData reads
 * the group keys and then the aggregations from the group information. It turns each one into an
 * attribute, checks it against the input metadata and adds it to the result in that order. A
 * nested relation for the detail rows is appended when a detail name is set. Any failed check or
 * missing input is reported as a RuntimeException, not a DSException.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.IGroupInformation;
import com.mirevo.dataservice.api.expression.relational.aggregation.IAggregationInformation;
import com.mirevo.dataservice.api.expression.relational.op.IGroup;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IReference;

public final class GroupImpl extends ASingleRelationOperator implements IGroup{
	private final IGroupInformation groupInformation;

	public GroupImpl( IGroupInformation groupInfo ) throws ConditionException{
		super( groupInfo );
		groupInformation = groupInfo;
		if( groupInfo == null )
			throw new RuntimeException();
		
	}
	
	public int operatorType() {
		return 419431101;
	}

	/**
	 * Result columns keep input order: for example, keys [a, b], one aggregation on x and detail
	 * name "d" give columns a, b, x, then the nested relation d. Having neither keys nor
	 * aggregations fails at once.
	 */
	public JRelationMetaData getResultMetaData( JRelationMetaData metaData ) throws DSException {
		IReference[] refs = groupInformation.getGroupKeys();
		IAggregationInformation[] aggs = groupInformation.getAggregationInformations();
		if( refs == null && aggs == null )
			throw new RuntimeException();
		List attrs = new ArrayList();
		if( refs != null ){
			for( int i = 0, n = refs.length; i < n; i++ ){
				// Each key becomes an attribute with the key's own type details and false as the
				// last flag; the check below needs an equal attribute of the same name in the
				// input.
				Attribute ref = new Attribute( 	refs[i].getAttributeName(),
												refs[i].getDataType(),
												refs[i].getPrecision(),
												refs[i].getScale(),
												refs[i].getLength(),
												refs[i].isNullable(),
												refs[i].isCurrency(),
												false );
				verifyAttribute( metaData, ref );
				attrs.add( new Attribute( ref ) );
			}
		}
		if( aggs != null ){
			for( int i = 0, n = aggs.length; i < n; i++ ){
				// An aggregation's result column is taken from the aggregation's reference and
				// must also match an input attribute exactly before it is added.
				Attribute ref = new Attribute( 	aggs[i].getReference().getAttributeName(),
												aggs[i].getReference().getDataType(),
												aggs[i].getReference().getPrecision(),
												aggs[i].getReference().getScale(),
												aggs[i].getReference().getLength(),
												aggs[i].getReference().isNullable(),
												aggs[i].getReference().isCurrency(),
												false );
				verifyAttribute( metaData, ref );
				attrs.add( ref );
			}
		}
		// The detail relation wraps a copy of the whole input metadata and goes into the same
		// array as the attributes.
		if( groupInformation.getDetailRelationName() != null )
			attrs.add( new RelationMetaData( groupInformation.getDetailRelationName(), new RelationMetaData( metaData ) ) );
		return new RelationMetaData( (JAttribute[])attrs.toArray( new JAttribute[attrs.size()] ) );
	}

	public IGroupInformation getGroupInformation() throws DSException {
		return groupInformation;
	}
	
	// fails unless the table contains an equal attribute with the same name
	private void verifyAttribute( JRelationMetaData table, JAttribute attr ) throws DSException{
		// Column indexes run from 1 to getColumnCount(), not from 0.
		for( int i = 1, n = table.getColumnCount(); i <= n; i++ ){
			if( table.getColumnName( i ).equals( attr.getAttributeName() ) && 
				table.getAttribute( i ).equals( attr ) &&
				true )
				return;
		}
		throw new RuntimeException();
	}

    
}
