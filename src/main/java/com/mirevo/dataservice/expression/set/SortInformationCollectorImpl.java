/*
 * Ordered collection of sort informations, one per attribute name compared case-insensitively, in
 * the order they were added. check fails on an empty collection and then checks each entry.
 * Equality is order-sensitive, while the hash ignores order.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

public final class SortInformationCollectorImpl extends AOperatorInformation
        implements ISortInformationCollector {
    List sortInformations = new ArrayList();

    public SortInformationCollectorImpl() throws ConditionException {
    }

    /**
     * An empty collector is invalid; otherwise the first failing entry's exception propagates.
     */
    public void check() throws ConditionException {
        if( sortInformations.size() < 1 )
            throw new ConditionException( 8234,
                    						new Object[]{ "sort information collector is empty" } );
        for( Iterator i = sortInformations.iterator(); i.hasNext(); )
        	((IOperatorInformation)i.next()).check();
    }

    /**
     * An index outside 0 to size() - 1 throws from the underlying list.
     */
    public ISortInformation getSortInformation(int index) {
        return (ISortInformation) sortInformations.get( index );
    }

    // an information whose attribute name is already present (ignoring case) is skipped
    public void addSortInformation(ISortInformation si) {
    	// The first entry for a name wins: adding "Name" ascending and then "NAME" descending
    	// keeps only the ascending entry and leaves size at 1.
    	for( int i = 0, n = sortInformations.size(); i < n; i++ )
    		if( ((ISortInformation)sortInformations.get( i ) ).getReference().getAttributeName().equalsIgnoreCase( si.getReference().getAttributeName() ) )
    			return;
        sortInformations.add( si );
    }

    public int size() {
        return sortInformations.size();
    }

    public int informationType() {
        return 8192;
    }
    
    public String toString(){
        StringBuffer s = new StringBuffer();
        s.append( "coll : " );
        for( Iterator i = sortInformations.iterator(); i.hasNext(); )
            s.append( ((ISortInformation)i.next()).toString()+" " );
        return s.toString().trim();
    }
    
	/**
	 * Entries are compared position by position, so the same sorts in a different order are not
	 * equal.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof ISortInformationCollector ){
			ISortInformationCollector that = (ISortInformationCollector)obj;
			if( size() != that.size() )
				return false;
			else
				for( int i = 0; i < size(); i++ )
					if( !getSortInformation( i ).equals( that.getSortInformation( i ) ) )
						return false;
		}
		else
			return false;
		return true;
	}

	/**
	 * The hash is a plain sum of the entry hashes, so it stays the same under reordering; that is
	 * still consistent with equals.
	 */
	public int hashCode() {
		int v = 0;
		for( int i = 0; i < size(); i++ )
			v += getSortInformation( i ).hashCode();
		return v;
	}
}
