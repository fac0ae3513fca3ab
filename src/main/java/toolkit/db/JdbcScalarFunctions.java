package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.dataengine.util.DSLog;

/**
 *  Helper class for handling database scalar functions. 
 * The caller would call getSupported with a proper connection to get a list of
 * supported scalar functions by the database. 
 */
public class JdbcScalarFunctions
{

	/**
	 *  Method getSupported get a list of supported scalar functions by the database
	 * with the connection passed in by caller.
	 * 
	 */
	public static String[] getSupported( Connection conn )
	{
		Vector vec = new Vector(  );
		DatabaseMetaData meta;

		try
		{
			// Callers get null, never an empty array, both when meta data is unavailable and when
			// no function is reported.
			meta = conn.getMetaData(  );
		}
		catch( SQLException ex )
		{
			// no metadata, so no scalar functions can be listed
			return null;
		}

		// now parse the string constants
		try
		{
			// Each category fails on its own: the error is logged and the others are still read.
			// Order is string, numeric, then time/date, with duplicates kept.
			convertFuncsStringToVector( meta.getStringFunctions(  ), vec );
		}
		catch( SQLException e )
		{
		    DSLog.getDSLog(JdbcScalarFunctions.class.getName()).debug(e.getMessage());
		}

		try
		{
			convertFuncsStringToVector( meta.getNumericFunctions(  ), vec );
		}
		catch( SQLException exc )
		{
		    DSLog.getDSLog(JdbcScalarFunctions.class.getName()).debug(exc.getMessage());
		}

		try
		{
			convertFuncsStringToVector( meta.getTimeDateFunctions(  ), vec );
		}
		catch( SQLException excp )
		{
		    DSLog.getDSLog(JdbcScalarFunctions.class.getName()).debug(excp.getMessage());
	    }
		
		int len = vec.size();
		
		if( len == 0 )
		{
			return null;
		}

		String[] retval = new String[ len ];
		vec.copyInto( retval );

		return retval;
	}

	/**
	 * parse all scalar functions inside one of the JDBC scalar functions string,
	 * they'll be returned in the last parameter. The scalar functions must 
	 * be comma separated, and each scalar function doesn't contain extra 
	 * parenthesis, they all look the same like ABS. Each function gets
	 * a pair of parenthesis appended, e.g. ABS()
	 */
	public static void convertFuncsStringToVector( String strFunctions,
		Vector retVec )
	{
		// A null target vector is ignored without any error.
		if ( strFunctions == null || strFunctions.trim(  ).length(  ) == 0 ||
			 retVec == null )
		{
			return;
		}

		// we'll use comma as the token
		StringTokenizer strTok =
			new StringTokenizer( strFunctions, ",", false );

		// Tokens are not trimmed and empty ones are skipped, so "ABS, ACOS,,PI" gives ABS(), "
		// ACOS()" and PI().
		while( strTok.hasMoreTokens(  ) )
		{
			// add a pair of parenthesis
			retVec.addElement( strTok.nextToken(  ) + "()" );
		}
	}


	/**
	 * parse all scalar functions inside one of the JDBC scalar functions string,
	 * they'll be returned as an array. The scalar functions must 
	 * be comma separated, and each scalar function doesn't contain extra 
	 * parenthesis, they all look the same like CURDATE. Each function gets
	 * a pair of parenthesis appended, e.g. CURDATE() 
	 * This is just a helper function of convertFuncsStringToVector
	 */
	public static String[] convertFuncsStringToArray( String strFunctions )
	{
		// Blank input gives null rather than an empty array.
		if ( strFunctions == null || strFunctions.trim(  ).length(  ) == 0 )
		{
			return null;
		}

		Vector vec = new Vector(  );
		
		convertFuncsStringToVector( strFunctions, vec );
		String[] retval = new String[ vec.size(  ) ];
		vec.copyInto( retval );
		
		return retval;
	}
}
