package jet.universe.psql;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbTableLink;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.SQLTraveler;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
	{
        /*当前查询分析器使用的支持信息*/
        protected JetUJdbcSupportInfo     userSupportInfo              = null;
		private static JRLogger logger;
			
		private transient JetUUniverse           universe  = null;
        private transient JetUConnection         currentConnection             = null;

        String dataSourceName = "";
        private transient String    pathName               =               "";
	    public String getDataSourceName() 
	    {
	         return dataSourceName; 
	    }
	    
        public void setPathName(String pathName)
	    {
	        this.pathName = pathName;
	    } 
	    public String getPathName(){ return pathName;}   

		/**
		 * Appends each union member to this query's own statement. Members whose resource name
		 * finds no query are skipped silently. Each member adds only its own resolved statement,
		 * so unions declared on a member are not followed.
		 */
		public String getSQL()
		{
			StringBuffer sql = new StringBuffer(getResolvedStatement());
			int unionCnt = vUnion.size();
			if (unionCnt > 0)
			{
				String statement = null;
				JetUQuery query = null;
				PsqlUnion union = null;
				RptPsqlQuery psqQuery = null;
				for (int i = 0; i < unionCnt; i++)
				{
					union = (PsqlUnion) vUnion.elementAt(i);
					query = universe.GetQueryByResourceName(
						dataSourceName, union.getUnionQuery());
					if (query == null)
					{
						continue;
					}
					psqQuery = query.getPsqlQuery();
					statement = psqQuery.getResolvedStatement();

					// With statement "S1" and a union-all member "S2" this yields "S1 UNION ALL
					// S2"; without the all flag it yields "S1 UNION S2".
					sql.append(" UNION ").append(
						union.isUnionAll() ? "ALL " : "").append(statement);
				}
			}
			return sql.toString();
		}

		/**
		 * 拼接并返回完整的SQL语句
		 */
        public String getResolvedStatement() 
	    {
	        // Refreshes the cached connection. Quoting settings change only when one exists, so
	        // otherwise the previous values or the DbTools defaults stay in force.
	        currentConnection = getUConnection();
	        if (currentConnection != null)
	        {
    	        strExtraNameChar = getSupportInfo().getExtraNameChar();
    	        strQuoteChar = getSupportInfo().getQuoteChar();
    	        strExtraKeywords = getSupportInfo()
    	            .getExtraKeywords();
	        }
	 
            String statement = getServerSideCondition();
	        int countTables = vSelCols.size();
	        JoinsImpl j = new JoinsImpl(universe,dataSourceName, mappingName);
            j.setDbQuery(this);
            j.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);
	        
	        Vector psqlJoins = getPsqlJoinsVector();
	        int countJoins = psqlJoins.size();
	        // Only outer and self joins are handed to JoinsImpl. Every other join leaves the FROM
	        // list built here unchanged.
	        for (int i = 0; i < countJoins; i++)
	        {
	            PsqlJoin join = (PsqlJoin)psqlJoins.elementAt(i);
	            if (join.isOuterJoin() || join.isSelfJoin())
	            {
                    j.addPsqlJoin(join);
	            }
	        }
	        String tables = j.getJoinedTables();
            String noJoinTables = j.getNon_JoinedTables();
	        
	        StringBuffer stmt = new StringBuffer();
	        stmt.append("SELECT ");
	        if (isDistinct())
	        {
	            stmt.append("DISTINCT ");
	        }
	        stmt.append(getSelectList(false));
	        stmt.append(" FROM ");
	        stmt.append(noJoinTables);
	        // Plain tables come first, then joined tables, separated by a comma only when both
	        // parts are non-empty.
	        if (tables.length() > 0)
	        {
	            if (noJoinTables.length() > 0)
	            {
	                stmt.append(",");
	            }
	            stmt.append(tables);
	        }
	        // WHERE is added only for a non-empty condition, so a null or "" condition gives a
	        // statement without one.
	        if (statement != null && statement.length() > 0) 
            {
                stmt.append(" WHERE ");
                stmt.append(statement);
            }
            
	        return stmt.toString();
	    }
		
		/**
		 * 替换映射名称
		 * 
		 * @param statement 包含映射名的SQL语句
		 * @return 解析后的SQL语句
		 */
		public String resolveMappingNames(String statement)
		{
			// Uses whatever connection was last cached by another call; it does not refresh it.
			return FileQuery.getResolvedStatement(statement, parameterValuePairs,
				universe, dataSourceName,
				currentConnection, getSupportInfo(), sqlMapInfo);
		}

		/**
		 * Collections are emptied before being dropped, so a table shared through
		 * setParameterValuePairs is emptied for its other holders too. Afterwards universe, the
		 * parameter pairs and the table parameters are null until set again.
		 */
		public void clearMem()
		{
			universe = null;
            currentConnection = null;

			jetQuery = null;
			criteriaRoot = null;
			criteriaCache = null;
			serverCriteria = null;
			clientCriteria = null;
			extraCriteria = null;
			if ( joinCache != null )
				{
					joinCache.removeAllElements();
					joinCache = null;
				}
			if ( parameterValuePairs != null )
				{
					parameterValuePairs.clear();
					parameterValuePairs = null;
				}
			if ( fieldQueryCache != null )
				{
					fieldQueryCache.clear();
					fieldQueryCache = null;
				}
			if ( formulaQueryCache != null )
				{
					formulaQueryCache.clear();
					formulaQueryCache = null;
				}
			if ( formulaCache != null )
				{
					formulaCache.clear();
					formulaCache = null;
				}
			if ( tableParameters != null )
				{
					tableParameters.clear();
					tableParameters = null;
				}
			if ( defaultValues != null )
				{
					defaultValues.clear();
					defaultValues = null;
				}
		}

		/**
		 * 判断当前查询依赖的数据库是否是提供对象协议的Jinfonet JDBC数据库
		 * 
		 * @return TRUE | FALSE
		 */
		public boolean isMirevoObjProtocal()
		{
			// Side effect: refreshes the cached connection.
			currentConnection = getUConnection();
			if ( currentConnection != null
				&& currentConnection instanceof JetUJDBCConnection )
				{
					JetUJDBCConnection conn = (JetUJDBCConnection) currentConnection;
					String url = conn.getURL();
					return DbTools.isMirevoObjProtocal(url);
				}
			return false;
		}

		private transient boolean supportInfoApplied = false;

		private void initObjectParameters()
		{
			currentConnection = getUConnection();
			if ( currentConnection instanceof JetUJDBCConnection )
				{
					loadObjectParameters();
				}
			else {
				// For non-JDBC connections this does nothing when assertions are disabled.
				assert false;
			}
		}

		// 表名 -> {参数, 参数名} 数组
		private transient Hashtable tableParameters = new Hashtable();

		private void loadObjectParameters()
		{
			JetUJDBCConnection conn = (JetUJDBCConnection) getUConnection();
			if ( conn == null )
				{
					return;
				}
			try
				{
					com.mirevo.jdbc.obj.ObjectConnection oconn = null;
					Connection _conn = null;
					// Remembers whether a driver connection already existed, so that only a
					// connection opened here is closed at the end.
					Connection driver = conn.getConnection();
					if ( !(conn.isConnecting()))
						{
							conn.connect();
						}
					_conn = conn.getConnection();
					if ( _conn instanceof com.mirevo.jdbc.obj.ObjectConnection )
						{
							oconn = (com.mirevo.jdbc.obj.ObjectConnection) _conn;
						}
					JetUParameter par = null;
					String tp = null;
					String pn = null;
					Vector parameters = conn.getDatabase().getParameters();
					com.mirevo.jdbc.model.ParameterDesc parameter = null;
					Hashtable defaultParams = new Hashtable();
					int counts = parameters.size();
					for ( int i = 0; i < counts; i++ )
						{
							par = (JetUParameter) parameters.elementAt(i);
							tp = par.objName.get();
							pn = par.objParamName.get();
							if ( tp == null
								|| tp.length() <= 0
								|| pn == null
								|| pn.length() <= 0 )
								{
									continue;
								}
							// Key is "objName.objParamName"; e.g. object "T" and parameter "P"
							// give "T.P". Entries missing either part are never matched.
							defaultParams.put(new StringBuffer().append(tp)
								.append(".").append(pn).toString(), par);
						}
					JetUTableView table = null;
					Vector resourceNameVector = null;
					int set = vTables.size();
					// Table parameters are rebuilt from scratch on every load.
					tableParameters.clear();
					resourceNameVector = new Vector();
					for ( int i = 0; i < set; i++ )
						{
							PsqlTable psqTable = (PsqlTable) vTables
								.elementAt(i);
							table = conn
								.GetTableByResourceName(
									psqTable.getMappingName());
							parameters = oconn.getTableParameters(psqTable
								.getName());
							int num = parameters == null ? 0 : parameters
								.size();
							for ( int k = 0; k < num; k++ )
								{
									parameter = (com.mirevo.jdbc.model.ParameterDesc) parameters
										.elementAt(k);
									// A table without links takes its parameter from the
									// "tableName.paramName" defaults; a linked table uses its own
									// bound parameter.
									par = table.isEmptyLinks()
										? (JetUParameter) defaultParams
											.get(new StringBuffer()
												.append(psqTable.getName())
												.append(".").append(
													parameter.name).toString())
										: table
											.getBindParameter(parameter.name);
									// A default is filled in only when no value is present, so
									// values already set are kept. A null driver default becomes
									// "".
									if ( par != null
										&& parameterValuePairs.get(par) == null )
										{
											String strV = parameter.defaultValue == null
												? ""
												: parameter.defaultValue
													.toString();
											parameterValuePairs.put(par,
												strV == null ? "" : strV);
										}
									if ( par != null )
										{
											resourceNameVector
												.addElement(new Object[] {
													par, parameter.name });
										}
								}
							// toArray copies the entries, so the scratch vector can be cleared and
							// reused for the next table. Each element is {JetUParameter, driver
							// parameter name}.
							tableParameters.put(psqTable.getName(), toArray(resourceNameVector));
							resourceNameVector.removeAllElements();
						}
					if ( driver == null )
						{
							conn.disconnect();
						}
				}
			catch ( Throwable th )
				{
					// Failures are only logged, not rethrown; entries added before the failure
					// stay in tableParameters.
					if ( logger.isErrorEnabled() )
						{
							logger.error("", th);
						}
				}
		}

		private static Object[] toArray(Vector vs)
		{
			int size = vs.size();
			Object[] objects = new Object[size];
			for ( int i = 0; i < size; i++ )
				{
					objects[i] = vs.elementAt(i);
				}
			return objects;
		}

		/**
		 * Returns table name -> Vector of driver ParameterDesc.
		 */
		public Hashtable getObjDrvParams()
		{
			Hashtable params = new Hashtable();

			Enumeration enumer = null;
			String key = null;
			Object[] pars = null;
			JetUParameter par = null;
			Object value = null;
			Vector vs = null;
			enumer = tableParameters.keys();
			while ( enumer.hasMoreElements() )
				{
					key = (String) enumer.nextElement();
					pars = (Object[]) tableParameters.get(key);
					vs = new Vector(3);
					for ( int i = 0; i < pars.length; i++ )
						{
							par = (JetUParameter) ((Object[]) pars[i])[0];
							value = parameterValuePairs.get(par);
							// Only ParamDesc values are passed on; the String defaults put in by
							// loadObjectParameters are skipped until replaced.
							if (!(value instanceof ParamDesc))
								continue;
							vs.addElement(new com.mirevo.jdbc.model.ParameterDesc(
								(String) ((Object[]) pars[i])[1],
								-1,
								((ParamDesc) value).getValue()));
						}
					// Tables with no passable values are left out of the result.
					if ( vs.size() > 0 )
						{
							params.put(key, vs);
						}
				}
			return params;
		}

		public int getQlfOpt()
		{
			// Uses the cached connection without refreshing it; 0 before any connection has been
			// resolved.
			return currentConnection == null
				? 0
				: currentConnection.getQualifiedNamePattern();
		}

		public Vector getTableLinksVector()
		{
			Vector psqlTablesVector = getPsqlTablesVector();
			int maxPsqlTables = psqlTablesVector.size();
			PsqlTable psqlTable = null;
			Vector tldTableLinks = new Vector();
			currentConnection = getUConnection();
			// Same quoting refresh as getResolvedStatement, so table links and statements quote
			// names alike.
			if ( currentConnection  != null )
				{
					strExtraNameChar = getSupportInfo().getExtraNameChar();
					strQuoteChar = getSupportInfo().getQuoteChar();
					strExtraKeywords = getSupportInfo()
						.getExtraKeywords();
				}

			for ( int i = 0; i < maxPsqlTables; i++ )
				{
					psqlTable = (PsqlTable) psqlTablesVector.elementAt(i);
					tldTableLinks.addElement(new DbTableLink(psqlTable
						.getQualifier(), psqlTable.getOwner(), psqlTable
						.getName(), psqlTable.getCorrelationName(), psqlTable
						.getMappingName(), strExtraNameChar,
						strQuoteChar, strExtraKeywords));
				}
			return tldTableLinks;
		}

		/**
		 * @param userSupportInfo The userSupportInfo to set.
		 */
		public void setUserSupportInfo(JetUJdbcSupportInfo userSupportInfo)
		{
			this.userSupportInfo = userSupportInfo;
			// A user-set support info overrides the connection's and marks it as not yet applied.
			userSupportInfoSet = true;
			supportInfoApplied = false;
		}

		
		/**
		 * 返回用户设置的支持信息，未设置时返回当前连接的支持信息
		 * 
		 * @return 支持信息
		 */
		public JetUSupportInfo getSupportInfo()
		{
		    // When no user support info is set, a connection must have been resolved, or this
		    // dereferences null.
		    return (userSupportInfo == null ? currentConnection.getSupportInfo() : userSupportInfo);
		}
		
		private transient boolean userSupportInfoSet = false;
		private transient boolean emptyParamsChanged = false;

		private String strExtraNameChar = DbTools.sExtraNameChar;

		private String strQuoteChar = DbTools.sQuoteChar;

		private String strExtraKeywords = DbTools.strExtraKeywords;

		// Replaces each reference to a dependent query in the statement with that query's SQL text.
		private String parseWhereClause(String where, boolean is_declaration)
		{
			String source = where;
			Vector positions = SQLTraveler.find(source);
			String token = null;
			SQLTraveler.Position loc = null;
			JetUQueriable view = null;
			String sql = null;
			for ( Enumeration e = positions.elements(); e.hasMoreElements(); )
				{
					loc = (SQLTraveler.Position) e.nextElement();
					token = source.substring(loc.start, loc.end);
					view = universe.getQueriableByResourceName(
						dataSourceName, token);
					// Only references that resolve to a JetUQuery are replaced; other names stay
					// as written.
					if (!(view instanceof JetUQuery))
						continue;
					sql = ((JetUQuery) view).getSQLString();
					// The replaced span starts at the last leader at or before the token and ends
					// after the token, plus one more character when a closing double quote
					// follows.
					int index = source.lastIndexOf(loc.leader, loc.start);
					source = replaceWithSubquery(source,
						index,
						source.charAt(loc.end) == '"' ? loc.end + 1 : loc.end,
						sql);
				}
			return source;
		}

		// replaces the text between startIndex and endIndex with the given sql in parentheses
		private String replaceWithSubquery(String source, int startIndex, int endIndex, String sql)
		{
			// E.g. source "a X b", start 2, end 3, sql "S" gives "a ( S ) b".
			StringBuffer target = new StringBuffer();
			target.append(source.substring(0, startIndex));
			target.append("( " + sql + " )");
			target.append(source.substring(endIndex));
			return target.toString();
		}

		public SQLMapInfo createSQLMapInfo()
		{
			SQLMapInfo info = new SQLMapInfo();
			info.setQlfOpt(getQlfOpt());
			Hashtable tables = info.getTabMap();
			Object obj = null;
			for (Enumeration e = vTables.elements(); e.hasMoreElements();)
				{
					obj = e.nextElement();
					// Keys are upper-cased so lookups ignore case. "" only marks presence, as
					// Hashtable rejects null values.
					tables.put(((PsqlTable) obj).getMappingName().toUpperCase(), "");
				}
			Hashtable columns = info.getColMap();
			PsqlJoin join = null;
			for (Enumeration e = vSelCols.elements(); e.hasMoreElements();)
				{
					obj = e.nextElement();
					if (obj instanceof PsqlSelColumn)
						columns.put(((PsqlColumn) obj).getMappingName().toUpperCase(), "");
				}
			// Both ends of every join are recorded, whether or not they are selected.
			for (Enumeration e = vPsqlJoin.elements(); e.hasMoreElements();)
				{
					join = (PsqlJoin) e.nextElement();
					columns.put(join.getColumnFrom().getMappingName().toUpperCase(), "");
					columns.put(join.getColumnTo().getMappingName().toUpperCase(), "");
				}
			return info;
		}

		// collects the names of parameters whose values are empty and records whether that set changed
		private final void updateEmptyParams(Hashtable curUFieldEntity)
		{
			// A null or empty map leaves both the flag and the list unchanged.
			if (curUFieldEntity == null || curUFieldEntity.size() == 0) return;

			DbValue value = null;
			Vector vector = new Vector(5);
			for (Enumeration e = parameterValuePairs.keys(); e.hasMoreElements();)
				{
					String resourceName = ((JetUParameter) e.nextElement()).getResourceNameInUpperCase();
					ParamDesc parameter = (ParamDesc) curUFieldEntity.get(resourceName);
					if (parameter == null) continue;
					value = parameter.getValue();
					// Empty means a null value or a zero-length character value.
					if (value.isNull() || (value instanceof DbChar && ((DbChar) value).get().length() == 0))
						{
							vector.addElement(resourceName);
						}
				}
			emptyParamsChanged = !sameElements(emptyParamNames, vector);
			// No empty parameters are stored as null, which sameElements treats as equal to an
			// empty list.
			emptyParamNames = vector.size() == 0 ? null : vector;
		}

		/**
		 * Compares as sets: order and repeats are ignored, so [A, A, B] equals [B, A].
		 */
		private final boolean sameElements(Vector first, Vector next)
		{
			if (first == null || first.size() == 0)
				return (next == null || next.size() == 0);
			if (next == null || next.size() == 0)
				return false;

			for (Enumeration e = next.elements(); e.hasMoreElements();)
				{
					if (!first.contains(e.nextElement())) return false;
				}
			for (Enumeration e = first.elements(); e.hasMoreElements();)
				{
					if (!next.contains(e.nextElement())) return false;
				}
			return true;
		}

		private transient CritNode clientCriteria = null;

		private transient CritNode extraCriteria = null;

		private transient Vector cachedSelections = null;

		private transient Vector cachedColumns = null;

		public JetUDatabase getDatabase()
		{
			// Only a null name selects the universe's default database; "" is passed on as a name.
			return dataSourceName == null ? universe
				.getDatabase() : universe.getDatabase(dataSourceName);
		}

		private transient Vector cachedGroups = null;

		private transient Vector cachedConditions = null;

		private transient Vector cachedExpressions = null;

		public Vector getSearchConditionGroupsAsQuaternion()
		{
			return searchConditionQuaternion;
		}

		private transient Hashtable fieldQueryCache = new Hashtable(5);

		private transient Hashtable formulaQueryCache = new Hashtable(5);

		private transient Hashtable formulaCache = new Hashtable(5);

		private transient Hashtable defaultValues = new Hashtable();

		public void setSearchConditionGroups(IExpression scGroups)
		{
			convertFromOldSCGroup = false;
			try
				{
					vSCGrps = PsqlQuery.convertExpression2Vector(scGroups);
				}
			catch (Throwable ed)
				{
					// A failed conversion is recorded as the error message and the groups are
					// still passed to the superclass.
					this.errors = ed.getMessage();
				}
			super.setSearchConditionGroups(scGroups);
		}

		private transient Vector searchConditionQuaternion = null;

		public boolean isConvertFromOldSCGroup()
		{
			return convertFromOldSCGroup;
		}

		private transient CritNode criteriaCache = null;

		private transient CritNode serverCriteria = null;

		private transient CritNode criteriaRoot = null;

		private transient Hashtable parameterValuePairs = new Hashtable(5);

		private transient Vector joinCache = new Vector(2);

		private transient JetRptPsqlQuery jetQuery = null;

		// names of the parameters whose current values are empty
		private transient Vector emptyParamNames = null;

		public void setParameterValuePairs(Hashtable pairs)
		{
			// Keeps the given table itself, not a copy; clearMem empties it.
			this.parameterValuePairs = pairs;
		}

	}
