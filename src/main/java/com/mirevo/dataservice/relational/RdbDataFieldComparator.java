/*
 * Compares objects for sorting by RdbDataField field index, through the raw Comparator interface.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.util.Comparator;

/**
 * <code>RdbDataFieldComparator</code> orders <code>RdbDataField</code>s
 * by their field index; other objects are placed after them.
 */
class RdbDataFieldComparator implements Comparator{
    public int compare(Object objA, Object objB){
	if(objA instanceof RdbDataField && objB instanceof RdbDataField){
	    int indexA=((RdbDataField)objA).getFieldIndex();
	    int indexB=((RdbDataField)objB).getFieldIndex();
	    // Explicit comparisons give -1, 0 or 1 without the int overflow that indexA - indexB could
	    // hit for far-apart values.
	    return (indexA==indexB? 0 : (indexA<indexB? -1 : 1) );
	} else if(objA instanceof RdbDataField){
	    return -1;
	} else{
	    return 1;
	}		
    }
}
