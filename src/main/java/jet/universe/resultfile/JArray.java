/*
 * A minimal java.sql.Array that wraps an array object already loaded, together with an int SQL
 * type code. Only getArray(), getBaseType, getBaseTypeName and free do any work; every other
 * getArray or getResultSet overload returns null.
 */
package jet.universe.resultfile;

import java.sql.Array;
import java.sql.ResultSet;
import java.util.Map;

import toolkit.db.gui.MappingSQLType;

public class JArray implements Array{

	Object array = null;

	/**
	 * The SQL type code returned by getBaseType; MappingSQLType turns it into the name returned by
	 * getBaseTypeName.
	 */
	int mappingIntToSQLType = 0;

	public JArray(){
	}

	public JArray(Object array, int mappingIntToSQLType){
		this.array = array;
		this.mappingIntToSQLType = mappingIntToSQLType;
	}

	public Object getArray(){
		return array;
	}

	/** Releases the values held. */
	public void free(){
		// After free, getArray returns null.
		array = null;
	}

	public Object getArray(long index,int count){return null;}

	public Object getArray(long index, int count, java.util.Map map) {return null;}

	public Object getArray(java.util.Map map) { return null;}

	public int getBaseType(){
		return mappingIntToSQLType;
	}

	public String getBaseTypeName() {
		return MappingSQLType.mappingIntToSQLType(mappingIntToSQLType);
	}

	public ResultSet getResultSet() { return null; }

	public ResultSet getResultSet(long index, int count) { return null; }

	public ResultSet getResultSet(long index, int count, java.util.Map map){ return null;}

	public ResultSet getResultSet(java.util.Map map){ return null;}

}
