/*
 * Pairs a field name with an int SQL type code and can turn that code into its type name.
 */
package jet.bean;

import toolkit.db.gui.MappingSQLType;

public class DetailsField {

	String fieldName;
	int mapSQLTypeToString;
	
	public DetailsField(String fieldName, int mapSQLTypeToString)	{
	   this.fieldName = fieldName;
	   this.mapSQLTypeToString = mapSQLTypeToString;
	}
	
	public String getFieldName()	{
		return fieldName;
	}
	
	public int getDataType()	{
		return mapSQLTypeToString;
	}
	
	/**
	 * Delegates to the static MappingSQLType.mapSQLTypeToString with the stored code.
	 */
	public String mappingIntToSQLType()	{
		new MappingSQLType();
		return MappingSQLType.mapSQLTypeToString(mapSQLTypeToString);
	}
	
}
