/*
 * Builds, configures and starts UQueryEngine instances from dynamic query info, and either returns
 * the started engine or wraps its result set together with the engine in a DynamicQueryResultSet.
 * Catalog query info (UDCatQueryInfo) gets a where portion, a policy and an additional where
 * clause, while ResultSetQueryInfo gets an explicit SQL statement instead. Every entry point
 * follows one order: create the engine with mapping names and upper-cased parameter names, set the
 * driver config, the where portion for catalog queries, the report user name and the order by,
 * then initialize, then parameters, additional where, connection or SQL statement, then start.
 * Before each cast, the concrete query info class is picked by comparing queryInfoType against
 * fixed codes.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatJNDIQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDJNDIBuildQueryInfo;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUProcField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;

import toolkit.db.gui.ConnectionsBroker;

class UQueryEngineToolkit
{

	/**
	 * Used here only to write the resolved resource names at debug level.
	 */
	private static DSLog log = DSLog.getDSLog( UQueryEngineToolkit.class.getName( ) );

	/**
	 * Unlike the catalog getQueryEngine, this first resolves mapping names to resource names
	 * through the catalog, so names it cannot resolve are never passed to createEngine.
	 */
	public static ResultSet getResultSet( UDCatQueryInfo queryInfo,
			Vector[] orderByInfo ) throws DSException
	{
		UQueryEngine engine;

		try
		{
			engine = ( UQueryEngine ) UQueryEngine.createEngine( queryInfo.getCatlogObj( ),
					queryInfo.getDataSourceName( ),
					queryInfo.getQueryName( ),
					resolveResourceNames( queryInfo.getCatlogObj( ),
							queryInfo.getDataSourceName( ),
							queryInfo.getQueryName( ),
							queryInfo.getMappingNames( ) ),
					getParameterNames( queryInfo.getParValueList( ) ),
					null,
					false );
			engine.setJdbcDriversConfig( queryInfo.getjdbcDriversConfig( ) );

			String policy = getPolicy( queryInfo );
			applyWherePortion( queryInfo, engine, policy );

			applyUserName( engine, queryInfo );

			// Order by is skipped when orderByInfo is null or its first vector is empty;
			// orderByInfo[1] is read only otherwise. It is set before initialize and again after
			// start.
			if ( ( orderByInfo != null ) && ( orderByInfo[0].size( ) != 0 ) )
				engine.setOrderBy( orderByInfo[0], orderByInfo[1] );

			engine.initialize( );

			applyParameters( engine, queryInfo );
			applyAdditionalWhere( queryInfo, engine );
			applyConnection( engine, queryInfo );

			engine.start( );

			if ( ( orderByInfo != null ) && ( orderByInfo[0].size( ) != 0 ) )
				engine.setOrderBy( orderByInfo[0], orderByInfo[1] );

			return new DynamicQueryResultSet( engine.getResultSet( ), engine );

		}
		catch ( DSException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			// Any other exception, including the IllegalArgumentException that applyConnection
			// throws for an unknown query info type, is wrapped as DSException 2136; DSExceptions
			// pass through unchanged.
			throw new DSException( 2136, e );
		}
	}

	/**
	 * Same steps as the catalog getResultSet, except that mapping names go to createEngine
	 * unresolved, order by is set only before initialize, and the started engine itself is
	 * returned.
	 */
	public static UQueryEngine getQueryEngine( UDCatQueryInfo queryInfo,
			Vector[] orderByInfo ) throws DSException
	{
		UQueryEngine engine;

		try
		{
			engine = ( UQueryEngine ) UQueryEngine.createEngine( queryInfo.getCatlogObj( ),
					queryInfo.getDataSourceName( ),
					queryInfo.getQueryName( ),
					toVector( queryInfo.getMappingNames( ) ),
					getParameterNames( queryInfo.getParValueList( ) ),
					null,
					false );
			engine.setJdbcDriversConfig( queryInfo.getjdbcDriversConfig( ) );

			String policy = getPolicy( queryInfo );
			applyWherePortion( queryInfo, engine, policy );

			applyUserName( engine, queryInfo );

			if ( ( orderByInfo != null ) && ( orderByInfo[0].size( ) != 0 ) )
				engine.setOrderBy( orderByInfo[0], orderByInfo[1] );

			engine.initialize( );

			applyParameters( engine, queryInfo );
			applyAdditionalWhere( queryInfo, engine );
			applyConnection( engine, queryInfo );

			engine.start( );

			return engine;
		}
		catch ( DSException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new DSException( 2136, e );
		}
	}

	/**
	 * Maps each query field name to the resource name of the catalog entity found under dsName and
	 * queryName. A name with no entity, or with an entity of an unlisted type, adds nothing, so
	 * the result can be shorter than qFieldNames and positions stop lining up; for example, three
	 * names with the middle one unresolved give two entries.
	 */
	private static Vector resolveResourceNames( JetUUniverse universe,
			String dsName, String queryName, String[] qFieldNames )
	{
		Vector resNames = new Vector( );

		JetUResourceEntity resource = null;

		String resourceName = null;

		for ( int i = 0; i < qFieldNames.length; i++ )
		{
			// Reset on every pass so that a miss never reuses the previous field's resource name.
			resourceName = null;

			resource = universe.getResourceByName( dsName,
					queryName,
					qFieldNames[i] );
			if ( resource != null )
			{
				// Query-field subtypes are tested first; every other resource falls into the
				// second branch, where only the listed types yield a name.
				if ( resource instanceof JetUQueryField )
				{
					if ( resource instanceof JetUFldQueryField )
					{
						resourceName = ( ( JetUFldQueryField ) resource ).getResourceName( );
					}
					else if ( resource instanceof JetUCompColQueryField )
					{
						resourceName = ( ( JetUCompColQueryField ) resource ).getResourceName( );

					}
					else if ( resource instanceof JetUFmlQueryField )
					{
						resourceName = ( ( JetUFmlQueryField ) resource ).getResourceName( );
					}
				}
				else if ( resource instanceof JetUResourceEntity )
				{
					if ( resource instanceof JetUField )
					{
						resourceName = ( ( JetUField ) resource ).getResourceName( );
					}
					else if ( resource instanceof JetUUDSField )
					{
						resourceName = ( ( JetUUDSField ) resource ).getResourceName( );
					}
					else if ( resource instanceof JetUFileQueryField )
					{
						resourceName = ( ( JetUFileQueryField ) resource ).getResourceName( );
					}
					else if ( resource instanceof JetUProcField )
					{
						resourceName = ( ( JetUProcField ) resource ).getResourceName( );
					}
					else if ( resource instanceof JetUFormula )
					{
						resourceName = ( ( JetUFormula ) resource ).getResourceName( );
					}
				}
			}

			if ( resourceName != null )
			{
				resNames.add( resourceName );
			}
		}

		if ( log.isDebugEnabled( ) )
		{
			// log for debug
			for ( int i = 0; i < resNames.size( ); i++ )
			{
				log.debug( "BBB " + i + "  " + resNames.get( i ) );//$NON-NLS-1$//$NON-NLS-2$
			}
		}

		return resNames;
	}

	/**
	 * Result-set variant: there is no where portion, policy or additional where, and the SQL
	 * statement is set after the connection and before start.
	 */
	public static ResultSet getResultSet( ResultSetQueryInfo queryInfo,
			Vector[] orderByInfo ) throws DSException
	{
		UQueryEngine engine;

		try
		{
			engine = ( UQueryEngine ) UQueryEngine.createEngine( queryInfo.getCatlogObj( ),
					queryInfo.getDataSourceName( ),
					queryInfo.getQueryName( ),
					toVector( queryInfo.getMappingNames( ) ),
					getParameterNames( queryInfo.getParValueList( ) ),
					null,
					false );
			engine.setJdbcDriversConfig( queryInfo.getjdbcDriversConfig( ) );

			applyUserName( engine, queryInfo );

			if ( ( orderByInfo != null ) && ( orderByInfo[0].size( ) != 0 ) )
				engine.setOrderBy( orderByInfo[0], orderByInfo[1] );

			engine.initialize( );

			applyParameters( engine, queryInfo );
			applyConnection( engine, queryInfo );

			applySqlStatement( engine, queryInfo );

			engine.start( );

			if ( ( orderByInfo != null ) && ( orderByInfo[0].size( ) != 0 ) )
				engine.setOrderBy( orderByInfo[0], orderByInfo[1] );

			return new DynamicQueryResultSet( engine.getResultSet( ), engine );

		}
		catch ( DSException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new DSException( 2136, e );
		}
	}

	/**
	 * Same steps as the result-set getResultSet, but it returns the started engine and sets order
	 * by only before initialize.
	 */
	public static UQueryEngine getQueryEngine( ResultSetQueryInfo queryInfo,
			Vector[] orderByInfo ) throws DSException
	{
		UQueryEngine engine;

		try
		{
			engine = ( UQueryEngine ) UQueryEngine.createEngine( queryInfo.getCatlogObj( ),
					queryInfo.getDataSourceName( ),
					queryInfo.getQueryName( ),
					toVector( queryInfo.getMappingNames( ) ),
					getParameterNames( queryInfo.getParValueList( ) ),
					null,
					false );
			engine.setJdbcDriversConfig( queryInfo.getjdbcDriversConfig( ) );
			applyUserName( engine, queryInfo );
			if ( ( orderByInfo != null ) && ( orderByInfo[0].size( ) != 0 ) )
				engine.setOrderBy( orderByInfo[0], orderByInfo[1] );

			engine.initialize( );
			applyParameters( engine, queryInfo );

			applyConnection( engine, queryInfo );
			applySqlStatement( engine, queryInfo );

			engine.start( );

			return engine;

		}
		catch ( DSException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new DSException( 2136, e );
		}
	}

	/**
	 * Holds only static members, so no instances are made.
	 */
	private UQueryEngineToolkit( )
	{
	}

	/**
	 * Puts the policy into the additional where only when the where portion is blank, because
	 * applyWherePortion already merged it into a non-blank portion. Example: a blank portion with
	 * where string a=1 and policy b=2 gives (a=1) AND (b=2); a blank where string gives just b=2;
	 * a portion of x>0 leaves a=1 alone.
	 */
	private static void applyAdditionalWhere( UDCatQueryInfo queryInfo,
			UQueryEngine engine )
	{
		String whereString = getWhereString( queryInfo );

		if ( StringTools.isEmptyStringWithTrim( getWherePortion( queryInfo ) ) )
		{
			if ( !StringTools.isEmptyStringWithTrim( whereString ) )
			{
				whereString = combineWhere( whereString,
						getPolicy( queryInfo ) );
			}
			else
				whereString = getPolicy( queryInfo );
		}

		if ( !StringTools.isEmptyStringWithTrim( whereString ) )
			setAdditionalWhere( engine, whereString );
	}

	private static void applyWherePortion( UDCatQueryInfo queryInfo,
			UQueryEngine engine, String policy )
	{
		String wherePortionString = getWherePortion( queryInfo );

		// The policy is combined only with a non-empty where portion.
		if ( !StringTools.isEmptyStringWithTrim( wherePortionString ) )
			wherePortionString = combineWhere( wherePortionString, policy );

		// Checked again because a blank portion skips the merge above and must not be set on the
		// engine.
		if ( !StringTools.isEmptyStringWithTrim( wherePortionString ) )
			engine.setWherePortionString( wherePortionString );
	}

	/**
	 * Each side is put in parentheses so an OR inside one side cannot bind across the AND. An
	 * empty condB leaves condA as it is.
	 */
	private static String combineWhere( String condA, String condB )
	{
		if ( StringTools.isEmptyStringWithTrim( condB ) )
			return condA;
		// Example: condA a=1 OR a=2 with condB b=3 gives (a=1 OR a=2) AND (b=3).
		return new StringBuffer( ).append( "(" ).append( condA ) //$NON-NLS-1$
				.append( ") AND (" ) //$NON-NLS-1$
				.append( condB )
				.append( ")" ) //$NON-NLS-1$
				.toString( );
	}

	/**
	 * Only UDCatConnectionBuildQueryInfo, UDCatConnectionQueryInfo and UDCatJNDIQueryInfo, matched
	 * by their type codes, carry a policy; any other type yields the empty string, which callers
	 * treat as no policy.
	 */
	private static String getPolicy( UDCatQueryInfo queryInfo )
	{
		if ( queryInfo.queryInfoType( ) == 2244608 )
			return ( (UDCatConnectionBuildQueryInfo) queryInfo ).getPolicyString( );

		if ( queryInfo.queryInfoType( ) == 4341760 )
			return ( (UDCatConnectionQueryInfo) queryInfo ).getPolicyString( );

		if ( queryInfo.queryInfoType( ) == 67256320 )
			return ( (UDCatJNDIQueryInfo) queryInfo ).getPolicyString( );

		return "";//$NON-NLS-1$
	}

	/**
	 * Same dispatch as getPolicy; other types give an empty where string, so no additional where
	 * is built from it.
	 */
	private static String getWhereString( UDCatQueryInfo queryInfo )
	{
		if ( queryInfo.queryInfoType( ) == 2244608 )
			return ( (UDCatConnectionBuildQueryInfo) queryInfo ).getWhereString( );

		if ( queryInfo.queryInfoType( ) == 4341760 )
			return ( (UDCatConnectionQueryInfo) queryInfo ).getWhereString( );

		if ( queryInfo.queryInfoType( ) == 67256320 )
			return ( (UDCatJNDIQueryInfo) queryInfo ).getWhereString( );

		return "";//$NON-NLS-1$
	}

	/**
	 * Only UDConnectionBuildQueryInfo, UDConnectionQueryInfo and UDJNDIBuildQueryInfo, by their
	 * codes, carry SQL; any other type throws IllegalArgumentException, which callers wrap as
	 * DSException 2136.
	 */
	private static void applySqlStatement( UQueryEngine engine,
			DynamicQueryInfo queryInfo )
	{
		if ( queryInfo.queryInfoType( ) == 1130496
				|| queryInfo.queryInfoType( ) == 2179072
				|| queryInfo.queryInfoType( ) == 134299648 )
			engine.setSQLStatement( queryInfo.getSqlStatement( ) );
		else
			throw new IllegalArgumentException( "DynamicQueryInfo type error: " + queryInfo.getClass( ).getName( ) ); //$NON-NLS-1$
	}

	/**
	 * Where the engine is given URL, user, password and driver, or a connection built here from
	 * JNDI properties, it is told to close that connection. Where the query info hands over an
	 * open Connection, the close flag is false, so the caller keeps ownership. An unknown type
	 * throws IllegalArgumentException.
	 */
	private static void applyConnection( UQueryEngine engine,
			DynamicQueryInfo queryInfo )
	{
		if ( queryInfo.queryInfoType( ) == 2244608 )
		{
			UDCatConnectionBuildQueryInfo q = (UDCatConnectionBuildQueryInfo) queryInfo;

			engine.setConnection( q.getURL( ),
					q.getUser( ),
					q.getPasswd( ),
					q.getDriver( ) );
			engine.setNeedCloseSettingConnection( true );

			return;
		}

		if ( queryInfo.queryInfoType( ) == 4341760 )
		{
			engine.setConnection( ( (UDCatConnectionQueryInfo) queryInfo ).getConnection( ) );
			engine.setNeedCloseSettingConnection( false );

			return;
		}

		if ( queryInfo.queryInfoType( ) == 1130496 )
		{
			UDConnectionBuildQueryInfo q = (UDConnectionBuildQueryInfo) queryInfo;
			engine.setConnection( q.getURL( ),
					q.getUser( ),
					q.getPasswd( ),
					q.getDriver( ) );
			engine.setNeedCloseSettingConnection( true );

			return;
		}

		if ( queryInfo.queryInfoType( ) == 2179072 )
		{
			engine.setConnection( ( (UDConnectionQueryInfo) queryInfo ).getConnection( ) );
			engine.setNeedCloseSettingConnection( false );

			return;
		}

		if ( queryInfo.queryInfoType( ) == 67256320 )
		{
			java.util.Properties catJndiInfo = ( (UDCatJNDIQueryInfo) queryInfo ).getJNDI( );
			Connection cConnection = null;
			try
			{
				// The connection type property, compared case-insensitively, picks plain JDBC
				// settings or a JNDI data source; any other value leaves cConnection null.
				if ( catJndiInfo.getProperty( "jrs.catalog_connection_type" ).equalsIgnoreCase( "JDBC" ) ) //$NON-NLS-1$ //$NON-NLS-2$
				{
					cConnection = ( Connection ) ConnectionsBroker.getConnection( ( String ) catJndiInfo.get( "jrs.jdbc_url" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.ds_user" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.ds_pswd" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.jdbc_driver" ) ); //$NON-NLS-1$
				}
				else if ( catJndiInfo.getProperty( "jrs.catalog_connection_type" ).equalsIgnoreCase( "JNDI" ) ) //$NON-NLS-1$ //$NON-NLS-2$
				{
					cConnection = ( Connection ) ConnectionsBroker.getJNDIConnection( ( String ) catJndiInfo.get( "jrs.jndi_datasource" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.ds_user" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.ds_pswd" ) ); //$NON-NLS-1$
				}
			}
			catch ( NamingException ex )
			{
				// Naming, SQL and driver-loading failures are traced and not rethrown; cConnection
				// then stays null when it is handed to the engine.
				JRLog.trace( 5, ex );
			}
			catch ( SQLException ex1 )
			{
				JRLog.trace( 5, ex1 );
			}
			catch ( ClassNotFoundException ex2 )
			{
				JRLog.trace( 5, ex2 );
			}
			engine.setConnection( cConnection );
			engine.setNeedCloseSettingConnection( true );

			return;
		}

		// Same JDBC or JNDI lookup as the catalog JNDI case above, with the properties read from
		// UDJNDIBuildQueryInfo.
		if ( queryInfo.queryInfoType( ) == 134299648 )
		{
			java.util.Properties catJndiInfo = ( (UDJNDIBuildQueryInfo) queryInfo ).getJNDI( );
			Connection cConnection = null;
			try
			{
				if ( catJndiInfo.getProperty( "jrs.catalog_connection_type" ).equalsIgnoreCase( "JDBC" ) ) //$NON-NLS-1$ //$NON-NLS-2$
				{
					cConnection = ( Connection ) ConnectionsBroker.getConnection( ( String ) catJndiInfo.get( "jrs.jdbc_url" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.ds_user" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.ds_pswd" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.jdbc_driver" ) ); //$NON-NLS-1$
				}
				else if ( catJndiInfo.getProperty( "jrs.catalog_connection_type" ).equalsIgnoreCase( "JNDI" ) ) //$NON-NLS-1$ //$NON-NLS-2$
				{
					cConnection = ( Connection ) ConnectionsBroker.getJNDIConnection( ( String ) catJndiInfo.get( "jrs.jndi_datasource" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.ds_user" ), //$NON-NLS-1$
							( String ) catJndiInfo.get( "jrs.ds_pswd" ) ); //$NON-NLS-1$
				}
			}
			catch ( NamingException ex )
			{
				JRLog.trace( 5, ex );
			}
			catch ( SQLException ex1 )
			{
				JRLog.trace( 5, ex1 );
			}
			catch ( ClassNotFoundException ex2 )
			{
				JRLog.trace( 5, ex2 );
			}
			engine.setConnection( cConnection );
			engine.setNeedCloseSettingConnection( true );

			return;
		}

		throw new IllegalArgumentException( "DynamicQueryInfo type error: " + queryInfo.getClass( ).getName( ) ); //$NON-NLS-1$
	}

	/**
	 * Blank filters are never passed to the engine.
	 */
	private static void setAdditionalWhere( UQueryEngine engine, String filter )
	{
		if ( !StringTools.isEmptyStringWithTrim( filter ) )
			engine.setAddtionWhereString( filter );
	}

	/**
	 * Sets each described parameter under its upper-cased name, matching the upper-cased names
	 * that getParameterNames gave to createEngine; a rejected value becomes DSException 2137.
	 */
	private static void applyParameters( UQueryEngine engine,
			DynamicQueryInfo queryInfo ) throws DSException
	{
		ParameterValueList parList = queryInfo.getParValueList( );
		ParamDesc[] parDescs = parList.getParameterDescriptions( );

		try
		{
			for ( int i = 0, n = parDescs.length; i < n; i++ )
				engine.setParameterValue( parDescs[i].getName( ).toUpperCase( ),
						parList.getValue( parDescs[i] ) );
		}
		catch ( InvalidParameterException e )
		{
			throw new DSException( 2137, e );
		}
	}

	/**
	 * The report user name from the special fields is set only when it is not blank.
	 */
	private static void applyUserName( UQueryEngine engine,
			DynamicQueryInfo queryInfo )
	{
		if ( !StringTools.isEmptyStringWithTrim( queryInfo.getSpecialFields( )
				.getUserName( )
				.get( ) ) )
			engine.setRptUserName( queryInfo.getSpecialFields( )
					.getUserName( )
					.get( ) );
	}

	/**
	 * Copies the array in order into a new Vector.
	 */
	private static Vector toVector( String[] from ) throws DSException
	{
		Vector ret = new Vector( );

		for ( int i = 0; i < from.length; i++ )
			ret.add( from[i] );

		return ret;
	}

	private static String getWherePortion( UDCatQueryInfo queryInfo )
	{
		if ( queryInfo.queryInfoType( ) == 2244608 )
			return ( (UDCatConnectionBuildQueryInfo) queryInfo ).getWherePortionString( );

		if ( queryInfo.queryInfoType( ) == 4341760 )
			return ( (UDCatConnectionQueryInfo) queryInfo ).getWherePortionString( );

		if ( queryInfo.queryInfoType( ) == 67256320 )
			return ( (UDCatJNDIQueryInfo) queryInfo ).getWherePortionString( );

		return "";//$NON-NLS-1$
	}

	/**
	 * Loops size() times over the descriptor array, so size() must not exceed its length; names
	 * are upper-cased to match applyParameters.
	 */
	private static Vector getParameterNames( ParameterValueList parList )
			throws DSException
	{
		Vector ret = new Vector( );

		int c = parList.size( );

		for ( int i = 0; i < c; i++ )
			ret.add( parList.getParameterDescriptions( )[i].getName( )
					.toUpperCase( ) );

		return ret;
	}

}
