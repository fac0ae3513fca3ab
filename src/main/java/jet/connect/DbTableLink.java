/*
 * Keeps one table's naming data for building SQL text: catalog, owner, name, alias and correlation
 * name, plus the schema, quote and suffix settings that every name-building call passes on to
 * DbTools.quotedWhenNeed or PsqlTable.getQaulifiedName. Those settings start as empty schema, a
 * double quote and empty suffix, and take new values only through setSupportInfo, so call it
 * before asking for names. Columns are appended as DbColumnLink objects and can be read back as
 * database names, optionally translated through an SQLMapInfo. The static getTableByName picks one
 * table out of a Vector by name and alias.
 */
package jet.connect;

import java.util.List;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

public class DbTableLink implements TableIntf
{
	private String schema = "";
	private String quote = "\"";//default quote
	private String suffix = "";
	private String catalog = null;
	private String owner = null;
	private String tableName = null;
	private String alias = null;
	/**
	 * Set by the first constructor and by setMappingName; it is only handed to PsqlTable when
	 * building qualified names, never returned by getCorrelationName.
	 */
	private String correlationName = null;

	private boolean selfJoined = false;
	private boolean outerJoined = false;
	private Vector columns = new Vector();

	//----------------------------------------------------------------//
	//constructors and basic property
	//
	//----------------------------------------------------------------//
	public DbTableLink(String catalog, String owner, String tableName, String alias, String correlation)
	{
		super();
		this.catalog = catalog;
		this.owner = owner;
		this.tableName = tableName;
		this.alias = alias;
		this.correlationName = correlation;
	}

	public DbTableLink(String catalog, String owner, String tableName, String alias, String oName_Friendly, String schema, String quote, String suffix)
	{
		this( catalog, owner, tableName, alias, oName_Friendly);
		setSupportInfo( schema, quote, suffix);
	}

    public String getTableName( boolean isQualified )
    {
        return isQualified? DbTools.quotedWhenNeed(tableName, schema, quote, suffix):tableName ;
    }

	/**
	 * Returns the alias field, not correlationName.
	 */
	public String getCorrelationName()
    {
		return alias;
    }

	public void setCorrelationName( String al )
    {
		this.alias = al;
    }

	public String getQaulifiedName(int dbID)
	{
		return getQaulifiedName(dbID, null);
	}
	/**
	 * With a non-empty alias the result is just the alias, quoted when needed; given mapInfo, the
	 * alias is first looked up in the table map by its upper-case form, so alias "o" uses key "O".
	 * Without an alias the full qualified table name is built.
	 */
	public String getQaulifiedName(int dbID, SQLMapInfo mapInfo)
	{
		if (alias != null && alias.length() > 0)
			return DbTools.quotedWhenNeed(mapInfo==null? alias:(String)mapInfo.getTabMap().get(alias.toUpperCase()), schema, quote, suffix);
		else
			return PsqlTable.getQaulifiedName(dbID, catalog, owner, tableName, correlationName, schema, quote, suffix, mapInfo);
	}

	public String getTableRef( int dbID )
    {
		return getTableRef(dbID, null);
	}
	
	/**
	 * Builds the reference used where a table is listed: with an alias it is the qualified table
	 * name, one space, then the quoted (and possibly mapped) alias, e.g. qualifiedName + " " +
	 * alias; without an alias it is the qualified name alone.
	 */
	public String getTableRef( int dbID, SQLMapInfo mapInfo)
    {
		if (alias != null && alias.length() > 0)
			return new StringBuffer().append( PsqlTable.getQaulifiedName(dbID, catalog, owner
											,tableName, correlationName, schema, quote, suffix, mapInfo)
										).append(" ").append(DbTools.quotedWhenNeed(mapInfo==null? alias:(String)mapInfo.getTabMap().get(alias.toUpperCase()), schema, quote, suffix)).toString() ;
		else
			return PsqlTable.getQaulifiedName(dbID, catalog, owner, tableName, correlationName, schema, quote, suffix, mapInfo);
    }

	//return all columns of this table.
	public Vector getColumnsVector( )
    {
		return getColumnsVector(null);
    }
	
	/**
	 * Returns a new Vector holding each column's database name in the order the columns were
	 * appended; every element of columns must be a DbColumnLink or the cast fails.
	 */
	public Vector getColumnsVector( SQLMapInfo mapInfo)
    {

        int iSize = columns.size();
        Vector v = new Vector( iSize );
		DbColumnLink dbCol = null;
        for ( int i = 0; i < iSize; i++ )
        {
			dbCol = (DbColumnLink)columns.elementAt( i );
            v.addElement( dbCol.getDbColumnName(mapInfo) );
        }
        return v;
    }

	public boolean isSelfJoined()
    {
		return selfJoined;
    }

	public void setSelfJoined( boolean val )
    {
		this.selfJoined = val;
    }

	public boolean isOuterJoined( )
    {
		return outerJoined;
    }

	public void setOuterJoined( boolean val )
    {
		this.outerJoined = val;
    }

    /**
     * Prefers a non-empty alias, else falls back to the plain or qualified table name.
     */
    public String getTableCorrName( boolean isQualified )
    {
       if( alias != null && alias.length() > 0 )
        return alias;
       return getTableName(isQualified);
    }

	//---------------------------------------------------------------------//
	//static methods
	//
	//---------------------------------------------------------------------//
    public static TableIntf getTableByName( Vector tables, String tabName, String tabAlias )
    {
        // Returns the first table whose unqualified name equals tabName exactly and whose alias
        // agrees: a table without an alias matches only when tabAlias is null or empty, and a
        // table with an alias matches only when it equals tabAlias. With tables t (no alias) and t
        // alias "a", the lookup ("t", "a") skips the first and returns the second; no match gives
        // null.
        int size = tables.size();
        DbTableLink table = null;
        String aTabName = null;

		for ( int i = 0; i<size; i++ )
        {
           //get Table name and its' alias.
            aTabName = ( (DbTableLink)tables.elementAt( i ) ).getTableName( false );
            if ( aTabName.equals( tabName ) )
            {
                aTabName = ( (DbTableLink)tables.elementAt( i ) ).getCorrelationName( );
                if( aTabName == null || aTabName.length() == 0 )
                {
                    if ( tabAlias == null || tabAlias.length() == 0 )
                      return (DbTableLink)tables.elementAt( i );
                    else
                      continue;
                }
                if( aTabName.equals( tabAlias ) )
                   return (DbTableLink)tables.elementAt( i );
            }
        }

        return null;
    }

	public void setSupportInfo( String schema, String quote, String suffix )
	{
		this.schema = schema;
		this.quote = quote;
		this.suffix = suffix;
	}

	/**
	 * Sets correlationName, not the alias.
	 */
	public void setMappingName(String mapName)
	{
		this.correlationName = mapName;
	}

	public void appendColumn(DbColumnLink column)
	{
		columns.addElement(column);
	}

	/**
	 * Returns the internal Vector itself, so changes made through the returned list change this
	 * table's columns.
	 */
	public List getColumns()
	{
		return columns;
	}
}
