package jet.connect;

import toolkit.db.api.SQLMapInfo;

/**
    The class that is used for establishing link between columns. 
*/

public class DbColumnLink
{
    /**
     * Used only when metadata is given; columnName is used when it is not.
     */
    private String    mappingName = null; // column alias whose mapping is used
    private String    columnName = null;
    
    /**
        Initializes a new instance of the class.
        @param mappingName a mapping name.
        @param columnName a column name.
    */
    public DbColumnLink(String mappingName, String columnName)
    {
        this.mappingName = mappingName;
        this.columnName = columnName;
    }

    /**
        Retrieves a mapping name.
        @return a current mapping name.
    */
    public String getMappingName()
    {
        return mappingName;
    }

    /**
        Sets a new value for mapping name.
        @param mappingName a new mapping name.
    */
    public void setMappingName(String mappingName)
    {
        this.mappingName = mappingName;    
    }
    
    /**
        Retrieves a column name.
        @return a current column name
    */
    public String getColumnName()
    {
        return columnName;
    }

    /**
        Sets a new value for column name.
        @param columnName a new column name.
    */
    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    /**
        Retrieves a database column name from metadata information.
        @param mi metadata information.
        @return the column name if specified metadata info is null, otherwise database column name.
    */
    public String getDbColumnName(SQLMapInfo mi)
    {
        // With metadata the lookup key is the upper-cased mapping name, so mappingName must be
        // non-null; the result is null when the map has no entry.
        return mi == null ? 
            columnName : (String)mi.getColMap().get(mappingName.toUpperCase());
    }
}
