/*
 * One sort key: a referenced attribute, a sort type and a case-sensitivity flag. All are settable
 * after construction. check requires a reference and a sort type accepted by OperatorInfoToolkit,
 * and toString, equals and hashCode all dereference the reference.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.variable.IReference;

public final class SortInformationImpl extends AOperatorInformation implements ISortInformation{
    private IReference reference;
    private int sortType;
    private boolean ignoreCase;
    
    public SortInformationImpl( IReference reference, int sortType, boolean ignoreCase ) throws ConditionException{
        super();
        this.reference = reference;
        this.sortType = sortType;
        this.ignoreCase = ignoreCase;
    }
    
    /**
     * Leaves every field at its default: no reference, sort type 0 and case-sensitive; the setters
     * must fill it before check passes.
     */
    public SortInformationImpl() throws ConditionException{
    }

    /**
     * A missing reference is reported with no arguments, and an invalid sort type with the type
     * value as text.
     */
    public void check() throws ConditionException {
        if( reference == null )
            throw new ConditionException( 8235 );
        if( !OperatorInfoToolkit.isSortType( sortType ) )
            throw new ConditionException( 8236,
                    						new Object[]{ String.valueOf(sortType) } );
    }

    public IReference getReference() {
        return reference;
    }

    public int getSortType() {
        return sortType;
    }
    
    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase( boolean ignoreCase ){
        this.ignoreCase = ignoreCase;
    }
    
    public void setSortType( int sortType ){
        this.sortType = sortType;
    }

    public void setReference( IReference r ){
        reference = r;
    }
    
    public int informationType() {
        return 4096;
    }

    /**
     * Sort types 0, 1 and 2 print as NORMAL, ASC and DESC; any other value trips the assertion
     * when assertions are on and otherwise prints no type name.
     */
    public String toString(){
        StringBuffer exp = new StringBuffer();
        exp.append( "<" );
        exp.append( reference.toString() + " | ");
        switch( sortType ){
            case 0         : exp.append( "NORMAL" );               break;
            case 1         : exp.append( "ASC" );                  break;
            case 2         : exp.append( "DESC" );                 break;
            default		   :	assert false : sortType;
        }
        exp.append( " | " );
        exp.append( ignoreCase ? "ignore" : "unignore" );
        exp.append( " >" );
        return exp.toString();
    }

	/**
	 * All three fields must match; the reference is compared with its own equals.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof ISortInformation ){
			ISortInformation i = (ISortInformation)obj;
			return reference.equals( i.getReference() ) &&
					sortType == i.getSortType() &&
					ignoreCase == i.isIgnoreCase();
		}
		return false;
	}

	/**
	 * A sum of the reference hash, the sort type and the Boolean hash (1231 for true, 1237 for
	 * false), so the same reference ascending with ignoreCase false hashes to its reference hash
	 * plus 1238.
	 */
	public int hashCode() {
		return reference.hashCode() + sortType + new Boolean( ignoreCase ).hashCode();
	}
}
