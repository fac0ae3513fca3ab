/*
 * Helper routines that build a DataDescription from a dynamic query, bind result-set columns to
 * universe field names, join where fragments, format date and time values as text, collect join
 * paths and walk a group chain upward. genDataDescription picks a branch by query type. For the
 * result-set type it first calls getMappingNameBindInfos, which relies on mapColumnsToIndexes to
 * match each select-as name against the result set's metadata. The class keeps no state beyond its
 * constants, so the methods can be called in any order.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.util.IntVector;

/**
 * <p>Title: 数据处理工具</p>
 *****************************************************************************/
public class DataTools
{
	/**
	 * Public sort-direction codes; NOTSORTED is 3, not 2.
	 */
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	public static final int NOTSORTED = 3;

  // mapping the objects of resultSet to the DB fields which are editted in the JetUniverse.
  private static int[] mapColumnsToIndexes(ResultSet rs, 
  									String[] selectAsNames,
  									JetUUniverse jetUni, 
  									String dbName, 
  									String dbOwner) throws SQLException
  {
      // resultSet column index starts from 1.
      ResultSetMetaData rsm = rs.getMetaData();
      // map from field index to outer resultSet column index
      int map[] = new int[rsm.getColumnCount() + 1];
      // initialize to -1;
      for (int i = 0; i < map.length; i++)
      {
         // -1 marks a result-set column no select-as name has claimed yet; slot 0 always stays -1
         // because result-set columns are numbered from 1.
         map[i] = -1;
      }
      // The named database's connection is read first because its qualified-name pattern decides
      // how strictly table, schema and catalog are compared below.
      JetUConnection uConn = (JetUConnection)jetUni.getDatabase(dbName).getConnection();
      JetUJDBCConnection jCnnt = null;
      if (uConn != null && uConn instanceof JetUJDBCConnection)
      {
         jCnnt = (JetUJDBCConnection)uConn;
      }
      // A connection that is not a JetUJDBCConnection, or no connection, gives null, which
      // getMappingNameBindInfos turns into an SQLException.
      if (jCnnt == null)
      {
      	JRLog.trace(6, "jCnnt is null.");
         return null;
      }
      // At 0 only the column and table are compared, at 1 or more the schema is compared too, and
      // at exactly 2 the catalog as well.
      int namePattern = jCnnt.getQualifiedNamePattern();
      for (int i = 0; i < selectAsNames.length; i++)
      {
         String selectAsName = selectAsNames[i];
         JetUResourceEntity resourcePObj = null;
         String tName = null;
         String tOwner = null;
         String tQualifier = null;
         String colName = null;
         JetUResourceEntity re=null;
         if (dbName != null)
         {
            re=jetUni.getResourceByName(dbName,dbOwner,selectAsName);
         }
         else // no database name: look up by owner only
         {
            re=jetUni.getResourceByName(dbOwner,selectAsName);
         }
         // A name missing from the database may still be a universe parameter; any other kind of
         // resource found by this broader lookup is ignored.
         if (re == null) {
				// get parameter
				JetUResourceEntity re1 = jetUni.getAnyResourceByName(selectAsName);
				if (re1 != null && (re1 instanceof JetUParameter)) {
					re = re1;
				}
         }
         // One unresolved name aborts the whole mapping, so every select-as name must resolve to
         // some resource.
         if (re==null) {
            JRLog.trace(6,"can't find mapping field: "+selectAsName);
            return null;
         }
         // A resource that is not a JetUQueryField claims no column and leaves the map unchanged.
         if (re instanceof JetUQueryField)
         {
             JetUQueryField fld = (JetUQueryField) re;
             boolean compared_by_col_only = false;
             // For a JetUCompColQueryField only its column name is known, so it is matched by
             // column name alone.
             if (fld instanceof JetUCompColQueryField) {
             	compared_by_col_only = true;
             	colName = ((JetUCompColQueryField)fld).colName.get();
             } else {
	             // A lookup with a null owner is cast to JetUField; its table's name, owner and
	             // qualifier feed the stricter comparison below.
	             JetUResourceEntity fre = jetUni.getResourceByName(dbName, null, selectAsName);
	             if (fre != null) {
	            	  	JetUField fromSObj = (JetUField)fre;
	            	  	colName = fromSObj.colName.get();
	            	  	JetUTableView tbl = fromSObj.getTable();
	            	  	tName = tbl.tableName.get();
	            	  	tOwner = tbl.owner.get();
	            	  	tQualifier = tbl.qualifier.get();
	             } else {
	            	  	// it's composite column
	            	  	compared_by_col_only = true;
	            	  	// The field is fetched again with the owner given and cast to
	            	  	// JetUFldQueryField; only its column name takes part in the match.
	            	  	fld = (JetUFldQueryField)jetUni.getResourceByName(dbName, dbOwner, selectAsName);
	            	  	colName = fld.colName.get();
	             }
             }
             // match with resultset Column
             for (int j = 1; j < map.length; j++)
             {
	              // Claimed columns are skipped and the first free match wins, so duplicate
	              // select-as names claim successive matching columns from left to right.
	              if (map[j] == -1)
	              {
	            	  if (compared_by_col_only) {
	            	  	String rs_colname = rsm.getColumnName(j);
	            	  	// The comparison ignores case, e.g. a field with column name ID claims a
	            	  	// result-set column reported as id.
	            	  	if (colName.equalsIgnoreCase(rs_colname)) {
	            	  		map[j] = i;
	            	  		break;
	            	  	}
	            	  }
	            	  else {
						JRLog.trace(6, "pppppp,j="+j);
						// A null or blank table, schema or catalog name from the metadata counts
						// as a match; only a non-blank name must equal the field's.
						String rs_tbname = rsm.getTableName(j);
						boolean matched = false;
						matched = colName.equalsIgnoreCase(rsm.getColumnName(j));
						matched = matched && ( (rs_tbname == null)
							     || (rs_tbname.trim().length() < 1)
								 || tName.equalsIgnoreCase(rs_tbname) );
		                  if (matched) {
		                  	// name pattern 1 and above: also compare the schema (owner)
		                  	if ( (namePattern >= 1)) {
		                  		// Example: with pattern 1, a column whose metadata schema is SALES
		                  		// matches only a field whose table owner is sales in any letter
		                  		// case.
		                  		String rs_sm_name = rsm.getSchemaName(j);
		                  		matched = ( (rs_sm_name == null)
		                      	   || (rs_sm_name.trim().length() < 1)
		                           || tOwner.equalsIgnoreCase(rs_sm_name));
							}
	                  	}
	                  	if (matched) {
		                  	// name pattern 2: also compare the catalog (qualifier)
		                  	if ( (namePattern == 2)) {
		                  		String rs_cnt_name = rsm.getCatalogName(j);
		                  		matched = ( (rs_cnt_name == null)
		                      	  || (rs_cnt_name.trim().length() < 1)
		                          || tQualifier.equalsIgnoreCase(rs_cnt_name));
							}
	                  	}
	                  	// The stored value is the position in selectAsNames, so the map is keyed
	                  	// by result-set column and holds a select-as index.
	                  	if (matched) {
	                  		map[j] = i;
	                  		break;
						}
					}
				  }
              }
           }
       }
       // The array has one slot more than the column count; entry j is the selectAsNames index for
       // column j, or -1 when unclaimed.
       return map;
  }
  
  /**
   * Columns that match no select-as name are left out, so the returned array can be shorter than
   * the result set's column count.
   */
  public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs,
  											    String[] selectAsNames,
                                      	        JetUUniverse jetUni,
  											    String dbName,
  											    String dbOwner)
  				throws SQLException, DSException
  {
      // This can return null, in which case an SQLException is thrown.
      int[] order = mapColumnsToIndexes(rs, selectAsNames, jetUni, dbName, dbOwner);
      if (order == null)
      {
          throw new SQLException("Cannot map result set columns to universe fields.");
      }
      Vector vStartEvents = new Vector();
      // Each claimed column gives one bind info pairing the upper-cased name with its 1-based
      // column, e.g. map {-1, 1, -1, 0} with names {a, b} gives (B, 1) then (A, 3).
      for (int i = 0; i < order.length; i++)
      {
          JRLog.trace(6, "map[" + i + "]=" + order[i]);
          if (order[i] != -1)
          {
	          JRLog.trace(6,
				          "generate bind info, mapping name: "
			                          + selectAsNames[order[i]].toUpperCase()
			                          + " indx: " + i);
              vStartEvents.addElement(new MappingNameBindInfo(
                                       selectAsNames[order[i]].toUpperCase(), i));
          }
       }
       MappingNameBindInfo mnbi[] = (MappingNameBindInfo[])
							             vStartEvents.toArray(new MappingNameBindInfo[0]);
       return mnbi;
 }

 /**
  * Binds each display name in row 0 to the result-set column named at the same position in row 1,
  * so row 1 must be at least as long as row 0; findColumn throws SQLException for an unknown
  * column, and a null description gives null rather than an empty array.
  */
 public static MappingNameBindInfo[] getMappingNameBindInfos(String[][] dataDescript, ResultSet rs)
   	  throws DSException, SQLException
 {
		if (dataDescript == null) {
			return null;
		}
		Vector bindinfos = new Vector();
        for (int i = 0; i < dataDescript[0].length; i++)
        {
            String displayName = dataDescript[0][i];
            String colName = dataDescript[1][i];
            MappingNameBindInfo mnbi = new MappingNameBindInfo(displayName, rs.findColumn(colName));
            bindinfos.addElement(mnbi);
        }
        MappingNameBindInfo mnbi[] = (MappingNameBindInfo[])
			             bindinfos.toArray(new MappingNameBindInfo[0]);
        return mnbi;
  }
  /**
  * at least one of strings of "where" is not null and not blank
  */
  public static boolean hasWhereStr(String where1, String where2, String where3)
  {
  	// Whitespace-only strings count as empty, e.g. arguments of one space, null and an empty
  	// string return false.
  	if (where1 != null && where1.trim().length() > 0)
  		return true;
  	if (where2 != null && where2.trim().length() > 0)
        return true;
    if (where3 != null && where3.trim().length() > 0)
    	   return true;
	   return false;
  }
  
  /**
   * sfq1 to sfq3 are extra where strings; only the driver/URL and connection types pass them on,
   * the SQL, runner and result-set types reject them, and any unhandled type throws
   * JRScheduleException.
   */
  public static DataDescription genDataDescription(DynamicQueryInfo queryInfo,
													JetUUniverse srcUniverse,
  											    	String universeQualifier,
 										         	String universeOwner,
													String[] selectAsNames,
									 	     		String sfq1, String sfq2, String sfq3)
			throws SQLException, DSException, JRScheduleException
	{
		DataDescription dd = null;
		switch (queryInfo.getQueryType()) {
                case 2:
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6,
							"QUERY_TYPE_CONNECTION_SQL");
                    }
					break;
                    case 3:
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6,
							"QUERY_TYPE_SQL, sql: " + queryInfo.getSqlStatment ());
                    }
                    // Extra where strings are checked before any description is built, so a
                    // rejected call leaves nothing half-created.
                    if (hasWhereStr(sfq1, sfq2, sfq3)) {
	                    throw new JRScheduleException(220031);
               		}
					dd = DataDescription.create(srcUniverse,
									 		   universeQualifier,
									 		   queryInfo.getSqlStatment ());
					break;
					case 1:
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6,
							"QUERY_TYPE_RUNNER, runner: " + queryInfo.getExternalQueryRunner());
                    }
                    if (hasWhereStr(sfq1, sfq2, sfq3)) {
	                    throw new JRScheduleException(220031);
               		}
					dd = DataDescription.create (queryInfo.getExternalQueryRunner(),
													  srcUniverse,
									 		   		  universeQualifier,
									 		   		  universeOwner);
					break;
					case 0:
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6,
							"QUERY_TYPE_RESULT_SET, resultSet: " + queryInfo.getResultSet ());
                    }
                    // The result-set type rejects extra where strings with its own error code and
                    // then binds its columns to universe fields by name.
                    if (hasWhereStr(sfq1, sfq2, sfq3)) {
	                    throw new JRScheduleException(220030);
               		}
                   	 // Throws SQLException when a select-as name has no universe resource or the
                   	 // database connection is not JDBC; a name that resolves but matches no column
                   	 // is simply omitted.
                   	 MappingNameBindInfo mnbi[] = getMappingNameBindInfos (queryInfo.getResultSet(),
																		 	selectAsNames,
																			srcUniverse,
																	   		universeQualifier,
																	   		universeOwner);
                   	dd = DataDescription.create(queryInfo.getResultSet (),
									 	  			srcUniverse,
								 		   			universeQualifier,
																		universeOwner,
								 		   			mnbi);
					break;
					case 5:
					if (JRLog.isTrace(6))
					{
					// The password appears only as asterisks, so the trace line never contains it.
					JRLog.trace(6,
							"QUERY_TYPE_DRIVER_URL," +
							" jdbcDriver: " + queryInfo.getJdbcDriver() +
							" url: " + queryInfo.getUrl() +
							" userId: " + queryInfo.getUserId() +
							" passwd: ******");
                    }
					String driver = queryInfo.getJdbcDriver();
					String URL = queryInfo.getUrl();
					JetUJDBCConnection jCnnt = null;
					// Values given in queryInfo take precedence; only a missing driver or URL is
					// taken from the universe database's JDBC connection, e.g. a given URL with no
					// driver keeps that URL and borrows just the driver.
					if (driver == null || URL == null) {
						// fall back to the universe's connection settings
						jCnnt = (JetUJDBCConnection)srcUniverse.getDatabase(universeQualifier).getConnection();
					}
					if (driver == null) {
						driver = jCnnt.getJdbcDriver();
					}
					if (URL == null) {
						URL = jCnnt.getURL();
					}
				    dd = DataDescription.create (driver,
									 	         URL,
								 		         queryInfo.getUserId(),
								 		         queryInfo.getPassword(),
											     srcUniverse,
												 universeQualifier,
								 		         universeOwner, sfq1, sfq2, sfq3);
 					break;
					case 4:
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6,
							"QUERY_TYPE_CONNECTION, connection: " + queryInfo.getConnection ());
                    }
                    Connection conn = queryInfo.getConnection();
					// A live Connection is preferred; without one the stored connection info is
					// passed instead.
					if (conn != null){
						dd = DataDescription.create(conn,
												   srcUniverse,
						 		   		           universeQualifier,
						 		   		           universeOwner, sfq1, sfq2, sfq3);
					} else {
						dd = DataDescription.create(queryInfo.getConnectionInfo(),
												   srcUniverse,
						 		   		           universeQualifier,
						 		   		           universeOwner, sfq1, sfq2, sfq3);
					}
					break;
					default:
					throw  new JRScheduleException();
				}
				return dd;
		}

  /**
	* create datadescription by Connection.
	*/
  public static DataDescription genDataDescription(Connection conn) throws DSException {
  	return DataDescription.create(conn);
  }
  /**
	* create datadescription by JDBCurl info.
	*/
  public static DataDescription genDataDescription(JetUUniverse srcUniverse,
  											    	String universeQualifier,
  											    	String driver,
  											    	String URL,
  											    	String userId,
  											    	String passwd) throws DSException {
	JetUJDBCConnection jCnnt = null;
	// Same fallback as the driver/URL query type: only the missing one of driver and URL comes
	// from the universe connection, while user and password are passed as given.
	if (driver == null || URL == null) {
		// fall back to the universe's connection settings
		jCnnt = (JetUJDBCConnection)srcUniverse.getDatabase(universeQualifier).getConnection();
	}
	if (driver == null) {
		driver = jCnnt.getJdbcDriver();
	}
	if (URL == null) {
		URL = jCnnt.getURL();
	}
	DataDescription dd = DataDescription.create (driver,
									 URL,
								 		 userId,
								 		 passwd);
	return dd;
  }
	
	  /**
	   * Asks a join-path finder built for this universe, database and owner for the candidate join
	   * paths between the source and target names, as qualified names.
	   */
	  public static String[] chkJoinPath(JetUUniverse jetUni,
	                                     String dbName,
	                                     String dbOwner,
	                                     String[] srcNames,
									     String[] tgtNames) throws BLException
	  {
		  return JoinPathFinderFactory.createJoinPathFinder(
		                                       jetUni, dbName, dbOwner)
		                              .getCandidateJoinPathsQualifyName(srcNames, tgtNames);
	  }

	  /**
	   * The finder is called with targets first, then sources, and the joins of all sections are
	   * concatenated in section order with duplicates kept.
	   */
	  public static String[] getJoins(JetUUniverse jetUni,
		                                     String dbName,
		                                     String dbOwner,
		                                     String[] srcNames,
											 String[] tgtNames) throws BLException {

		  	  JoinPathSetAPI joinPathSet = JoinPathFinderFactory.createJoinPathFinder(
			                                       jetUni, dbName, dbOwner)
			                                  .findJoinPaths(tgtNames,srcNames);
			  int numSections = joinPathSet.getSectionCount();
			  ArrayList al = new ArrayList();
			  // Sections are numbered from 1 through the section count inclusive.
			  for (int i=1; i<=numSections; i++){
				  String[] jns = joinPathSet.getSections(i).getJoins();
				  for (String j: jns) {
				  	al.add(j);
				  }
			  }
			  String[] rets = new String[al.size()];
			  al.toArray(rets);
			  return rets;
	  }

	/**
	 * Wraps each side in parentheses so an or inside either keeps its grouping, e.g. a=1 or b=2
	 * with c=3 gives (a=1 or b=2) and (c=3); an empty or null side yields the other unchanged, and
	 * two empty sides return sfq, which may be null.
	 */
	public static String getAndWhereString(String dqWhere, String sfq) {
		if ((dqWhere != null) && (dqWhere.length() != 0)) {
			if ((sfq != null) && (sfq.length() != 0)) {
				StringBuffer andWhere = new StringBuffer();
				andWhere.append("(");
				andWhere.append(dqWhere);
				andWhere.append(")");
				andWhere.append(" and ");
				andWhere.append("(");
				andWhere.append(sfq);
				andWhere.append(")");
				return andWhere.toString();
			}
			return dqWhere;
		}
		return sfq;
	}
	
	/**
	 * DATE, TIME and TIMESTAMP values are formatted with fixed patterns in the JVM's default time
	 * zone, so timestamps keep whole seconds only; any other type uses the value's toString, and a
	 * null value throws NullPointerException.
	 */
	public static String parseValueToString(DbValue value) {
		String ret = null;
		if (value.getSqlType() == Types.DATE) {
			  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			  ret = sdf.format(((DbDate)value).getDate());
        }
        else if (value.getSqlType() == Types.TIME) {
			  SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			  ret = sdf.format(((DbTime)value).getTime());
        }
		else if (value.getSqlType() == Types.TIMESTAMP) {
			  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  ret = sdf.format(((DbTimestamp)value).getTimestamp());
        }
		else ret = value.toString();
		return ret;
    }

	/***
	* @param lowestGroup whether to include the group that has no parent into results.
	* @return two dimension array,
	*         the first position is group branch index, the second is group number.
	*/
	public static final int[][] getGroupNodeIndex(
		Group grp, boolean lowestGroup)
	{
		if (grp == null)
		{
			throw new NullPointerException("null of group.");
		}
		IntVector branchWay = new IntVector();
		IntVector numberWay = new IntVector();
		Group curGrp = null;
		// Walking from grp up through its parents collects the innermost group first.
		for (curGrp = grp; curGrp != null; curGrp = curGrp.getParent())
		{
			if (lowestGroup || (curGrp.getParent() != null))
			{
				branchWay.addElement(curGrp.getBranchIdx());
				numberWay.addElement(curGrp.groupNumber());
			}
		}
		int[][] groupIndex = new int[2][];
		groupIndex[0] = new int[branchWay.size()];
		groupIndex[1] = new int[numberWay.size()];
		// Copying in reverse puts the outermost included group at index 0 and grp itself last,
		// e.g. a chain top, A, B with grp B and lowestGroup false gives A's values then B's.
		for (int i = 0; i < groupIndex[0].length; i++)
		{
			groupIndex[0][i] = branchWay.elementAt(groupIndex[0].length - 1 - i);
			groupIndex[1][i] = numberWay.elementAt(groupIndex[0].length - 1 - i);
		}
		return groupIndex;
	}	
}
