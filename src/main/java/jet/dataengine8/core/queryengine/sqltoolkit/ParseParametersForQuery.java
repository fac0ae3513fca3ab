/*
 * Finds the parameter names a universe query depends on, and expands the @name and :name
 * references in its SQL text. A parser is bound to one query in one of two ways: the
 * three-argument constructor, or the no-argument constructor followed by init. Both resolve the
 * queriable, set one type flag and, for SQL queries, store the fully expanded SQL in sqlString.
 * getReferenceName finds the next reference in a text, and the expand methods substitute mapped
 * queries, formulas, where portions and fields through resourceContainer. collectParameters walks
 * the text and recurses into mapped definitions, and getAllUsedParameters merges its names with
 * those from file statements, statement creators, connections, URIs and business-logic filters.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.SFT;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.psql.FileQuery;
import jet.util.URIParameterResolver;

/**
 * Tool for parse parameters in the query's sql statement string.
 *
 */
public class ParseParametersForQuery implements IParseParametersForQuery {

	DSLog logger = DSLog.getDSLog(getClass().getName());

	// Universe object
	private JetUUniverse universe;

	/**
	 * Resolves mapped names. Every caller runs containsIgnoreCase first and then reads
	 * getStringValue and the was... checks for the entry it matched, so those calls must stay in
	 * that order.
	 */
	private ResourceContainer resourceContainer = null;

	// 判断是否为SQL Query
	private boolean sqlQuery = false;

	// 判断是否为File Query
	private boolean fileQuery = false;

	// 判断是否为Procedure Query
	private boolean procedureQuery = false;

	/**
	 * Set for user data sources. getParameterNamesInUDSQuery casts queriable to
	 * JetUUserDataSource, so it needs this flag to be true.
	 */
	private boolean udsQuery = false;
	
	//MetaObject实例
	private JetUQueriable queriable;

	//DataSource名称与Query名
	private String dataSourceName, queryName;

	//SQL语句
	private String sqlString = "";

	/**
	 * Set whenever a query reference is expanded and never cleared, so it covers every expansion
	 * this instance has done, including later getFullString calls.
	 */
	private boolean containsSubQuery ;		//如果包含子查询,该项值为true,否则为false
	
	/**
	 * True only for a JetUHierDataSource. Other JetUHDSTable queriables set no flag and keep an
	 * empty sqlString.
	 */
	private boolean hdsQuery;
	/**
	 * Creates an uninitialized parser.
	 * Please invoke "init(JetUUniverse universe, String dataSourceName, String queryName)" after invoke it.
	 */
	public ParseParametersForQuery(){
	}

	/**
	 * Initializes the parser.
	 * @param universe
	 * @param dataSourceName
	 * @param queryName
	 * @throws DSException
	 */
	public void init(JetUUniverse universe, String dataSourceName, String queryName)throws DSException{
		if(logger.isDebugEnabled()){
			logger.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
			logger.debug("Data Source Name :" + dataSourceName);
			logger.debug("QueryName :" + queryName);
		}
	    // These fields and resourceContainer must be set before getFullString runs below, because
	    // the expansion reads universe, dataSourceName and resourceContainer.
	    this.universe = universe;
	    this.dataSourceName = dataSourceName;
	    this.queryName = queryName;
		resourceContainer = new ResourceContainer(universe, dataSourceName, null);
		// 通过Query名称得到内部业务对象
		queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable == null) {
			// A name that does not resolve fails here with the query name as the only argument,
			// before any type flag is set.
			throw new DSException(2138, new Object[]{queryName});
		}
		if (queriable instanceof JetUQuery) {
			// For an SQL query, sqlString ends up holding the text with every mapped reference
			// expanded, not the stored SQL.
			sqlString = ((JetUQuery) queriable).getSQLString();
			// Query是否从其他Query或Formula或Where字句继承
			sqlString = getFullString(sqlString);
			// 是SQL Query
			sqlQuery = true;
		} else if (queriable instanceof JetUHDSTable) {
		    if(queriable instanceof JetUHierDataSource){
		        hdsQuery = true;    //不处理query
		    }
        } else if (queriable instanceof JetUProcedure) {
			// 是Procedure Query
			procedureQuery = true;
		} else if (queriable instanceof JetUFileQuery) {
		    // File queries keep their raw statement. Only this branch sets fileQuery, which makes
		    // getAllUsedParameters read fileParameterNames instead of scanning text.
		    sqlString = ((JetUFileQuery) queriable).getSQLString();
			// 是FILE Query
			sqlQuery = true;
			fileQuery = true;
			//FileName的参数化解析支持				
			Hashtable params = new Hashtable();
			// parseStatement is used here only to fill params, whose keys are JetUParameter
			// objects. The other new tables and the vector passed to it are not kept.
			FileQuery.parseStatement(sqlString, params, new Hashtable(), new Hashtable(), new Hashtable(), new Vector(), universe, dataSourceName, queriable.getDatabase().getConnection(), queriable.getDatabase().getConnection().getSupportInfo(), null, "");
			List temp = new ArrayList();
			for(Enumeration keys = params.keys(); keys.hasMoreElements();	){
				JetUParameter tempObj = (JetUParameter)keys.nextElement();
				temp.add(tempObj.getResourceName());
			}
			// Converted once here, so later calls to getAllUsedParameters do not parse the file
			// statement again.
			fileParameterNames = (String[])temp.toArray(SFT.ZERO_STRING_ARRAY);
		} else if (queriable instanceof JetUUserDataSource) {
		    udsQuery=true;
		} else {
			// Unknow Query Type,	
			throw new RuntimeException("Unknow the query type or the query is null :" +
				(queriable == null ? queryName : queriable.getClass().getName()));
		}
	}
	
	/**
	 * Create a Parser.<BR>
	 * @param universe Universe Object
	 * @param dataSourceName Data Source Name
	 * @param queryName Query Name
	 * @throws DSException 
	 */
	public ParseParametersForQuery(JetUUniverse universe, String dataSourceName, String queryName)throws DSException {
		if(logger.isDebugEnabled()){
			logger.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
			logger.debug("Data Source Name :" + dataSourceName);
			logger.debug("QueryName :" + queryName);
		}
	    // Same resolution as init, but a missing query passes a different code and a String array
	    // to the DSException.
	    this.universe = universe;
	    this.dataSourceName = dataSourceName;
	    this.queryName = queryName;
		resourceContainer = new ResourceContainer(universe, dataSourceName, null);
		// 通过Query名称得到内部业务对象
		queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable == null) {
			throw new DSException(2051, new String[]{queryName});
		}
		if (queriable instanceof JetUQuery) {
			sqlString = ((JetUQuery) queriable).getSQLString();
			// Query是否从其他Query或Formula或Where字句继承
			sqlString = getFullString(sqlString);
			// 是SQL Query
			sqlQuery = true;
		} else if (queriable instanceof JetUHDSTable) {
		    if(queriable instanceof JetUHierDataSource){
		        hdsQuery = true;    //不处理query
		    }
		} else if (queriable instanceof JetUProcedure) {
			// 是Procedure Query
			procedureQuery = true;
		} else if (queriable instanceof JetUFileQuery) {
			// Unlike init, only sqlQuery is set for a file query. fileQuery stays false and
			// fileParameterNames stays null, so getAllUsedParameters scans the file statement as
			// SQL text.
			sqlString = ((JetUFileQuery) queriable).getSQLString();
			// 是FILE Query
			sqlQuery = true;
		} else if (queriable instanceof JetUUserDataSource) {
			udsQuery=true;
		} else {
			// Unknow Query Type,	
			throw new RuntimeException("Unknow the query type or the query is null :" +
				(queriable == null ? queryName : queriable.getClass().getName()));
		}
	}

	public ParseParametersForQuery(ResourceContainer container) {
		// universe and queriable stay null and every type flag stays false. Only the static
		// helpers and the container are set up.
		resourceContainer = container;
		universe = null;
	}

	/**
	 * Get All Parameter Names use in Query sql String and the Condition in where Portion.<BR>
	 * @param wherePortionName Where Portion Name, 
	 * @param otherWherePortion Where String, 
	 * @return All Parameter Names
	 * @throws DSException
	 */
	public String[] getParameterNamesInSqlQueryByWherePortionName(String wherePortionName, String otherWherePortion)
		throws DSException {
		String wherePortion = null;
		// An empty name leaves wherePortion null, so the otherWherePortion branch below is used
		// instead.
		if (StringTools.isEmptyString(wherePortionName) == false) {
			wherePortion = universe.getWherePortion(wherePortionName);
		}
		return getParameterNamesInSqlQueryByWherePortionString(wherePortion, otherWherePortion);
	}
	
	/**
	 * Get All Parameter Names use in Query sql String and the Condition in where Portion.<BR>
	 * @param wherePortion Where Portion String, 
	 * @param otherWherePortion Where String, 
	 * @return All Parameter Names
	 * @throws DSException
	 */
	public String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String otherWherePortion)
		throws DSException {
		// Only one extra condition is used: wherePortion wins over otherWherePortion, and either
		// one is joined to sqlString with " and ". Example: wherePortion "a = @P1" and sqlString
		// "b = :P2" give "a = @P1 and b = :P2". The result is only scanned for references, so the
		// join need not be valid SQL.
		String fullQueryString = "";
		// Where Portion的内容
		if (StringTools.isEmptyString(wherePortion) == false) {
			fullQueryString = wherePortion;
			if (StringTools.isEmptyStringWithTrim(sqlString) == false) {
				fullQueryString += " and " + sqlString;
			}
		} else if (StringTools.isEmptyString(otherWherePortion) == false) {
			fullQueryString = otherWherePortion;
			if (StringTools.isEmptyStringWithTrim(sqlString) == false) {
				fullQueryString += " and " + sqlString;
			}
		} else if (StringTools.isEmptyStringWithTrim(sqlString) == false) {
			fullQueryString += sqlString;
		}
		return getAllUsedParameters(fullQueryString);
	}

	/**
	 * Get reference name in string.<BR>
	 * @param commandString The string wait for parse.<BR>
	 * @param ptrStart The point from that to parse<BR>
	 * @return The parse result.<BR>
	 */
	public static String getReferenceName(String commandString, int ptrStart) {
		int cmdLen = commandString.length();
		// A start past the end returns an empty string. A start equal to the length returns null,
		// because the loop below does not run.
		if (cmdLen < ptrStart) {
			return "";
		}

		// 是否在双引号之间
		boolean blnInOut = false;
		// 查找到END为止
		StringBuffer sbResult = new StringBuffer();
	
		// Returns the first name after an '@' or ':' that lies outside double quotes. Example:
		// from "x = @P1 and y = :P2" at 0 it returns "P1", and "@"My Param"" returns "My Param".
		for (int i = ptrStart; i < cmdLen; i++) {
	
			switch (commandString.charAt(i)) {
				// 双引号
				case '"' :
					// Toggles the quoted state so that prefixes inside quoted text are skipped. A
					// quote that closes a quoted name after a prefix is consumed by the inner loop
					// and does not toggle.
					blnInOut = (blnInOut == false);
					break;
	
				// 名称符号
				case '@' :
				case ':' :
					// 不在双引号内时
					if (blnInOut == false) {
						// 取下一个Char
						//判断是否超过Buffer的长度
						if((i+1)<cmdLen){
						    i++;
                        }else{
                            // A prefix as the last character leaves the switch, and the outer loop
                            // then ends with null.
                            break;
                        }
						char cDot = commandString.charAt(i);
						// 双引号
						sbResult.setLength(0);
						if (cDot == '"') {
							// Collects everything up to the closing quote, spaces included. With
							// no closing quote the loop runs to the end, nothing is returned for
							// this prefix, and the scan finishes with null.
							for (; (i + 1) < cmdLen; i++) {
								cDot = commandString.charAt(i + 1);
								// 两个双引号之间的为Name
								if (cDot == '"') {
									return sbResult.toString();
								} else {
									// 否则为Name
									sbResult.append(cDot);
								}
							}
						} else {
							// Pointer of the first char of the word
							int ptrFirstChar = i;
							for (; i < cmdLen; i++) {
								char charForWord = commandString.charAt(i);
								
								// A name may not start with a digit, so ":30" in "10:30" is not a
								// reference. The empty buffer skips the return, and scanning
								// resumes after the digit.
								if (i == ptrFirstChar && charForWord >= '0' && charForWord <= '9') {
									break;
								}
								
								// Only ASCII letters, digits and underscore form an unquoted name,
								// and the first other character ends it.
								if ((charForWord >= 'a' && charForWord <= 'z') || (charForWord >= 'A' && charForWord <= 'Z') || charForWord == '_' || (charForWord >= '0' && charForWord <= '9')) {
									sbResult.append(charForWord);
								} else {
									break;
								}
							}
							if (sbResult.length() > 0) {
								return sbResult.toString();
							}
						}
					}
					break;
			}
		}
	
		return null;
	}

	private JBusinessLogic getBusinessLogic(JetUQueriable queriable){
		// Only the four types checked below carry business logic here; every other queriable gives
		// null.
		if(queriable == null){
			return null;
		}
		if(queriable instanceof JetUQuery){
			return ((JetUQuery)queriable).getBL();
		}else if(queriable instanceof JetUProcedure){
			return ((JetUProcedure)queriable).getBL();
		}else if(queriable instanceof JetUFileQuery){
			return ((JetUFileQuery)queriable).getBL();
		}else if(queriable instanceof JetUUserDataSource){
			return ((JetUUserDataSource)queriable).getBL();
		}
		return null;
	}
	
	/**
	 * Adds the names the business-logic filter depends on: parameter names directly, plus the
	 * referenced parameter fields of each formula it uses. A ConditionException is rethrown as a
	 * DSException that keeps only its message.
	 */
	private void addBusinessLogicParameters(JetUDemandQuery leafQueriable, Set nameSet) throws DSException{
		JBusinessLogic bl = getBusinessLogic(leafQueriable);
		if(bl != null){
			FilterInfo filterInfo = bl.getBCFilterInfo();
			if(filterInfo != null){
				try{
					IExpression expression = filterInfo.getFilter();
					String[] pars = ExpressionToolKit.getDependentParNames(expression);
					if(pars != null){
						for (int i = 0; i < pars.length; i++) {
							nameSet.add(pars[i]);
						}
					}
					String[] fors = ExpressionToolKit.getDependentForNames(expression);
					if(fors != null){
						for (int i = 0; i < fors.length; i++) {
							// Formula names are looked up across the whole universe, not per data
							// source. Names that resolve to anything other than a JetUFormula are
							// skipped.
							JetUResourceEntity meta = universe.getResourceByName(fors[i]);
							if(meta instanceof JetUFormula){
								Vector names= ((JetUFormula)meta).getRefParamFld();
								if(names != null){
									int size = names.size();
									if(size > 0){
										nameSet.addAll(names);
									}
								}
							}
						}						
					}
				}catch(ConditionException ce){
					throw new DSException(ce.getMessage());
				}
			}
		}
	}
	/**
	 * Get all used parameter names in the query's sql statement string.<BR>
	 * @return All used parameters names
	 * @throws DSException
	 */
	public String[] getAllUsedParameters(String fullQueryString)
		throws DSException {
		// The HashSet removes exact duplicates only. Some sources below are upper-cased and others
		// are not, so "p1" and "P1" can both be returned, and the array order is unspecified.
		Set nameSet = new HashSet();
		// 处理SQL语句和Where字句中的参数，包括在Query、Expression或Formula Query中
		if (fileQuery){
			// fileQuery is set only by init, which also fills fileParameterNames, so the
			// fullQueryString argument is ignored for file queries.
			int len = fileParameterNames.length;
			for (int i = 0; i < len; i++) {
					nameSet.add(fileParameterNames[i]);
			}
		} else {
			// Scans the text and recurses into mapped queries, formulas and where portions.
			collectParameters(fullQueryString, nameSet);

			if (queriable instanceof JetUQuery) {
				if(((JetUQuery) queriable).enableSQLStmtCreator.get()) {
					assert (universe != null) : "JetUUniverse is null";
					// When the creator is enabled, its parameters count as used whether or not the
					// SQL mentions them. They are upper-cased.
					JetUParameter[] creatorParams = universe.getSQLStmtCreatorParams(dataSourceName);
					if (creatorParams != null) {
						for(JetUParameter param : creatorParams) {
							nameSet.add(param.name.get().toUpperCase());
						}
					}
				}
				if (queriable instanceof JetUQuery) {
					JetUQuery query=(JetUQuery)queriable;
					if(query.getDatabase().getConnection() instanceof JetUXMLConnection){
						//处理XML参数化连接的URL参数
						String[] params = ((JetUXMLConnection)((JetUQuery)queriable).getDatabase().getConnection()).getXMLMetadata().getInstSource().getParamNames();
						for(String param:params)
							nameSet.add(param.toUpperCase());
					}
					if(query.getDatabase().getConnection() instanceof JetUJDBCConnection){
						JetUJDBCConnection jcn=(JetUJDBCConnection)((JetUQuery)queriable).getDatabase().getConnection();
						// Only for the object JDBC driver: parameters bound to the query's tables
						// are resolved to universe parameters.
						if(((JetUJDBCConnection)jcn).getConnectionInfo().getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")){
							try{
								// A failure to connect is not reported here. A table whose
								// connection cannot be obtained is skipped in the loop below.
								if(!jcn.isConnecting())
									jcn.connect();
							}catch(Exception e){}
							List flds = query.getDBFields();
							// Distinct table names of the query's fields, in the order they are
							// first seen.
							List tableName = new ArrayList();
							for(int i=0;i<flds.size();i++){
								JetUFldQueryField f = (JetUFldQueryField) flds.get(i);
								if(!tableName.contains(((JetUFldQueryField)f).getTable().getResourceName()))
									tableName.add(((JetUFldQueryField)f).getTable().getResourceName());
							}
							JetUParameter pt=null;
							Vector allParam = universe.getDatabase(dataSourceName).getParameters();		
							// Maps "objName.objParamName" to the data source parameter. Example:
							// object ORDERS with object parameter region gives the key
							// "ORDERS.region". Entries missing either part are left out.
							Hashtable allParamMap = new Hashtable();
							int size = allParam.size();
							for(int i=0;i<size;i++){
								pt = ((JetUParameter)allParam.elementAt(i));
								String tableName1=pt.objName.get();
								String objParamName = pt.objParamName.get();
								if(tableName1!=null&&tableName1.length()>0&&objParamName!=null&&objParamName.length()>0){
									allParamMap.put(tableName1+"."+objParamName,pt);
								}
							}
							size = tableName.size();
							for(int i=0;i<size;i++){
								String tbName = (String)(tableName.get(i));
								JetUTableView jtv = jcn.GetTableByResourceName(tbName);
								ObjectConnection con;
								try{
									con = (ObjectConnection)jcn.getConnection();
								}catch(Exception e){
									continue;
								}
								// Parameters the object connection declares for the table. A null
								// result counts as none.
								Vector bindParams = con.getTableParameters(tbName);
								JetUParameter bindPt=null;
								int size2 = bindParams==null?0:bindParams.size();		
								for(int i2=0;i2<size2;i2++){
									ParameterDesc bindPrm = ((ParameterDesc)bindParams.elementAt(i2));
									// A table view without links resolves through the map built
									// above, keyed by "table.parameter"; otherwise the view's own
									// binding is used. Unbound parameters add nothing.
									if(jtv.isEmptyLinks()){
										bindPt = (JetUParameter)allParamMap.get(tbName+"."+bindPrm.name);
									}else
										bindPt = jtv.getBindParameter(bindPrm.name);
									if(bindPt!=null)
										nameSet.add(bindPt.getResourceName());
								}
							}
						}
					}
				}
			}
				
			//url参数化
			else if(queriable instanceof JetUHierDataSource){
			    JetUHierDataSource uds = (JetUHierDataSource)queriable;
			    String uri=uds.getURI();
			    // For a hierarchical data source, the parameter names in its URI count as used.
			    URIParameterResolver ur = new URIParameterResolver(uri);
			    Vector params = ur.getParameterNames();
			    if(params!=null){
			        nameSet.addAll(params);
			    }
			}	
		}
			
		// Business-logic filter names are added for any demand query, whichever branch ran above.
		if(queriable instanceof JetUDemandQuery){
			addBusinessLogicParameters((JetUDemandQuery) queriable,nameSet);
		}
		return (String[]) nameSet.toArray(SFT.ZERO_STRING_ARRAY);
	}

	/**
	 * Get the full query sql statement string.<BR>
	 * Parameter string and functions in the sql statement will be replaced. <BR>
	 * @return Full sql statement string.<BR>
	 * @throws DSException
	 */
	public String getFullString(String sqlString)throws DSException {
		// Expands every mapped reference, formulas included, starting with a fresh formula cycle
		// set.
		return expandFully(sqlString);
	}

	private String expandFully(String sqlString)throws DSException {
		return expandReferences(sqlString, null);
	}

	public String getFullStringExceptFormula(String sqlString)throws DSException {
		// Same walk as getFullString, but formula references are left as written; see
		// expandParameterReference.
		return expandExceptFormula(sqlString);
	}

	private int findReferenceKind(String commandString, String name) {
		// Returns 0 for @name, 1 for @"name", 2 for :name and 3 for :"name", checked in that order
		// with a case-sensitive search, or -1 when none is found. Plain forms are tried first, so
		// "@P1" also matches the start of "@P10".
		if (commandString.indexOf("@" + name) != -1) {
			return 0;
		}
		if (commandString.indexOf("@\"" + name + "\"") != -1) {
			return 1;
		}
		if (commandString.indexOf(":" + name) != -1) {
			return 2;
		}
		if (commandString.indexOf(":\"" + name + "\"") != -1) {
			return 3;
		}
		return -1;
	}

	private void collectParameters(String fullString, Set nameSet) {
		// fullString2 keeps the whole text and is scanned from start. commandString is the
		// unscanned remainder and is used only to pick the reference kind.
		String fullString2 = fullString;
		String name, commandString;
		commandString = fullString;
	
		int start = 0;
		name = getReferenceName(commandString, start);
		while (StringTools.isEmptyString(name) == false && commandString.length() >= commandString.indexOf(name) + name.length()) {

			// Universe中对应的Mapping Field
			JetUResourceEntity mapValue = universe.getResourceByName(dataSourceName, null, name);

			//analyse one reference
			if (mapValue != null) {
				// A parameter adds its name; queries, formulas and where portions have their own
				// text scanned recursively into the same set.
				collectMappedParameter(name, nameSet);
			}
	
			// match every reference kind to the reference name
			switch (findReferenceKind(commandString, name)) {
				case 0 :
					commandString = commandString.substring(commandString.indexOf("@" + name) + name.length() + 1);
					// start moves to the last character of "@name", not past it, which is enough
					// for the next scan. Example: in "a = @P1 and b = :P2", "@P1" is at 4, so
					// start becomes 6 and the next scan finds "P2".
					start = StringTools.indexOf4IngnoreCase(fullString2, "@" + name, start) + name.length();
					break;
				case 1 :
					commandString = commandString.substring(commandString.indexOf("@\"" + name + "\"") + name.length() + 3);
					// Quoted forms skip the prefix, both quotes and the name, landing just after
					// the closing quote. Example: "@"P1"" at 4 gives start 9.
					start = StringTools.indexOf4IngnoreCase(fullString2, "@\"" + name + "\"", start) + name.length() + 3;
					break;
				case 2 :
					commandString = commandString.substring(commandString.indexOf(":" + name) + name.length() + 1);
					start = StringTools.indexOf4IngnoreCase(fullString2, ":" + name, start) + name.length();
					break;
				case 3 :
					commandString = commandString.substring(commandString.indexOf(":\"" + name + "\"") + name.length() + 3);
					start = StringTools.indexOf4IngnoreCase(fullString2, ":\"" + name + "\"", start) + name.length() + 3;
					break;
				default :
					break;
			}
			name = getReferenceName(fullString2, start);
		}
	}

	/**
	 * Every mapped name is replaced in the text built so far.
	 */
	private String expandReferences(String fullString, HashSet expandedFormulas)throws DSException {
		// fullString2 receives the substitutions, while commandString is the original text still
		// to scan. Names brought in by a substitution are not seen by this loop; the recursive
		// expandReferences calls in replaceMapping handle them.
		String fullString2, name, commandString;
		// do until no reference in SQL statement
		fullString2 = fullString;
		commandString = fullString;
		name = getReferenceName(commandString, 0);

		// A null set starts a fresh cycle guard. Recursive calls pass the same set, so formulas
		// still being expanded are visible at every level.
		if(expandedFormulas == null){
			expandedFormulas = new HashSet();
		}
		while (name != null) {
			// analyse one reference
			// Universe中对应的Mapping Field
			JetUResourceEntity mapValue = universe.getResourceByName(dataSourceName, null, name);
			if (mapValue != null) {
				fullString2 = replaceMapping(fullString2, name, expandedFormulas);
			}
			// A name that is a queriable of the data source is expanded too, even when the
			// resource lookup above found nothing.
			JetUQueriable meta = universe.getQueriableByResourceName(dataSourceName, name);
			if(meta != null){
				fullString2 = replaceMapping(fullString2, name, expandedFormulas);
			}
			// Cuts the remainder after the first occurrence of the name text and scans again from
			// its start.
			commandString = commandString.substring(commandString.indexOf(name) + name.length());
			name = getReferenceName(commandString, 0);
		}
		return fullString2;
	}

	private String expandExceptFormula(String fullString)throws DSException {
		String fullString2, name, commandString;
		// do until no reference in SQL statement
		fullString2 = fullString;
		commandString = fullString;
		name = getReferenceName(commandString, 0);
		// Same scan as expandReferences, but only names found by the resource lookup are handled,
		// through expandParameterReference.
		while (name != null) {
			// analyse one reference
			// Universe中对应的Mapping Field
			JetUResourceEntity mapValue = universe.getResourceByName(dataSourceName, null, name);
			if (mapValue != null) {
				fullString2 = expandParameterReference(fullString2, name);
			}
			commandString = commandString.substring(commandString.indexOf(name) + name.length());
			name = getReferenceName(commandString, 0);
		}
		return fullString2;
	}

	// 替换对应名称的字符串

	private String replaceReference(String source, char type, String reference, String replacement, boolean usePar){
		// Replaces both the plain form (quoted when the name has an inner space) and the quoted
		// form of the reference. Example: type '@', reference "Q1" and replacement "select id from
		// t" with usePar turn "x in @Q1" into "x in  ( select id from t ) ".
		String replaced ;
			if(usePar)
				replaced   = StringTools.replaceAllIngnoreCase(
							StringTools.replaceAllIngnoreCase(source, type + quoteIfSpaced(reference), " ( " + replacement + " ) "),
				                        type + "\"" + reference + "\"", " ( " + replacement + " ) ");
			else 
				replaced   = StringTools.replaceAllIngnoreCase(
							StringTools.replaceAllIngnoreCase(source, type + quoteIfSpaced(reference), replacement),
                        type + "\"" + reference + "\"", replacement);
		return replaced ;
	}

	// 替换对应名称的字符串

	private String replaceMapping(String source, String reference, HashSet expandedFormulas)throws DSException {
		String targetValue = null;
		// Surrounding quotes and one leading prefix are stripped only for the lookup. The
		// unstripped reference is what gets replaced.
		String replaceRef = StringTools.removeChar4BeginAndEnd(reference, '"');
		if (replaceRef.startsWith(String.valueOf(':')) || replaceRef.startsWith(String.valueOf('@'))) {
			replaceRef = replaceRef.substring(1);
		}
		//查找mapping
		boolean found = resourceContainer.containsIgnoreCase(replaceRef.trim());
		// Parameter references are left in the text unchanged.
		if (found) {
			targetValue = resourceContainer.getStringValue();
			//忽略参数
			if (resourceContainer.wasParameter()) {

			} else if (resourceContainer.wasQuery()) {
				containsSubQuery = true;
				// 如果是Query，将其SqlString当做Expression处理
				source = replaceReference(source, '@', reference, targetValue, true);
				source = expandReferences(source, expandedFormulas);
			} else if (resourceContainer.wasFormula()) {
				if (expandedFormulas.contains(reference)) {
					// A formula already being expanded higher up is replaced by an empty string in
					// both forms, which ends a cycle such as F1 -> F2 -> F1.
					source = replaceReference(source, '@', reference, "", false);
					source = replaceReference(source, ':', reference, "", false);
				} else {
					// The body is expanded on its own while this formula is in the set, so a formula
					// that refers back to it stops there; other formulas may use it again.
					expandedFormulas.add(reference);
					targetValue = expandReferences(targetValue, expandedFormulas);
					expandedFormulas.remove(reference);
					source = replaceReference(source, '@', reference, targetValue, false);
					source = replaceReference(source, ':', reference, targetValue, false);
				}
			} else if (resourceContainer.wasWherePortion()) {
				// Where portions are inserted without parentheses and then rescanned, as queries
				// are.
				source = replaceReference(source, '@', reference, targetValue, false);
				source = expandReferences(source, expandedFormulas);
			} else if (resourceContainer.wasField()) {
				// Fields are substituted once, only in their '@' form, with no rescan.
				source = replaceReference(source, '@', reference, targetValue, false);
			} else {
				throw new RuntimeException("Unknow the mapping name type, mapping name is :" + targetValue.trim());
			}
		}
		return source;
	}

	// 替换对应名称的字符串

	private String expandParameterReference(String source, String reference)throws DSException {
		// Expands like replaceMapping, but formula references are never expanded at this level and
		// field references are removed rather than substituted.
		String targetValue = null;
		String replaceRef = StringTools.removeChar4BeginAndEnd(reference, '"');
		if (replaceRef.startsWith(String.valueOf(':')) || replaceRef.startsWith(String.valueOf('@'))) {
			replaceRef = replaceRef.substring(1);
		}
		//查找mapping
		boolean found = resourceContainer.containsIgnoreCase(replaceRef.trim());
		if (found) {
			targetValue = resourceContainer.getStringValue();
			if (resourceContainer.wasParameter()) {
				// A parameter's value is looked up again as a name, and that second match decides
				// the replacement. replaceRef then holds the second entry's value for the
				// recursive call.
				found = resourceContainer.containsIgnoreCase(targetValue.trim());
				if (found) {
					replaceRef = resourceContainer.getStringValue();
					if (resourceContainer.wasQuery()) {
						containsSubQuery = true;
						// 如果是Query，将其SqlString当做Expression处理
						source = replaceReference(source, '@', reference, targetValue, false);
						source = expandParameterReference(source, replaceRef);
					} else if (resourceContainer.wasFormula()) {
					} else if(resourceContainer.wasParameter()){
						// A parameter that points to another parameter is replaced in both prefix
						// forms by its value, in parentheses.
						source = replaceReference(source, ':', reference, targetValue, true);
						source = replaceReference(source, '@', reference, targetValue, true);
						source = expandParameterReference(source, replaceRef);
					} else if (resourceContainer.wasWherePortion()) {
						source = replaceReference(source, '@', reference, targetValue, false);
						source = expandParameterReference(source, replaceRef);
					} else if (resourceContainer.wasField()) {
						// Field references reached through a parameter are removed from the text.
						source = replaceReference(source, '@', reference, "", false);
						source = expandParameterReference(source, replaceRef);
					} else {
						throw new RuntimeException("Unknow the mapping name type, mapping name is :" + targetValue.trim());
					}
				}
			} else if (resourceContainer.wasQuery()) {
				containsSubQuery = true;
				// 如果是Query，将其SqlString当做Expression处理
				source = replaceReference(source, '@', reference, targetValue, false);
				// Unlike the branches above, the source is rescanned with the full expansion, so
				// formulas reached through a query, where portion or field are expanded.
				source = expandFully(source);
			} else if (resourceContainer.wasFormula()) {
			} else if (resourceContainer.wasWherePortion()) {
				source = replaceReference(source, '@', reference, targetValue, false);
				source = expandFully(source);
			} else if (resourceContainer.wasField()) {
				source = replaceReference(source, '@', reference, "", false);
				source = expandFully(source);
			} else {
				throw new RuntimeException("Unknow the mapping name type, mapping name is :" + targetValue.trim());
			}
		}
		return source;
	}

	private void collectMappedParameter(String reference, Set nameSet) {
		// Only surrounding quotes are stripped here; names from getReferenceName carry no prefix.
		String replaceRef = StringTools.removeChar4BeginAndEnd(reference, '"');
		//查找mapping
		boolean found = resourceContainer.containsIgnoreCase(replaceRef.trim());
		if (found) {
			// Fields add nothing, and a parameter adds its own stripped name rather than its
			// mapped value.
			if (resourceContainer.wasField()) {
						
			} else if (resourceContainer.wasParameter()) {
				nameSet.add(replaceRef.trim());
			} else if (resourceContainer.wasQuery()) {
				collectParameters(resourceContainer.getStringValue(), nameSet);
			} else if (resourceContainer.wasFormula()) {
				collectParameters(resourceContainer.getStringValue(), nameSet);
			} else if (resourceContainer.wasWherePortion()) {
				collectParameters(resourceContainer.getStringValue(), nameSet);
			} else {
				throw new RuntimeException("Unknow the mapping name type, mapping name is :" + replaceRef.trim());
			}
		}
	}
	private String quoteIfSpaced(String s) {
		// Only a space after the first character triggers quoting. "My Param" becomes ""My
		// Param"", while " x" with a leading space stays as it is.
		if (s.indexOf(" ") > 0) {
			return '\"' + s + '\"';
		} else {
			return s;
		}
	}

	/**
	 * Is SQL Query ?<BR>
	 * @return True is SQL Query, False is not.
	 */
	public boolean isSQLQuery() {
		return sqlQuery;
	}

	/**
	 * Is Procedure Query ?<BR>
	 * @return True is Procedure Query, False is not.
	 */
	public boolean isProcedureQuery() {
		return procedureQuery;
	}

	/**
	 * Get all parameter names of the Procedure Query(Results Set Parameters).<BR>
	 * @return Parameter names.
 	 */
	public String[] getParameterNamesInProcedureQuery() {
		// Procedure parameters come from the container's static lookup and are not scanned from
		// text.
		return ResourceContainer.getProcedureParameterNames(universe, dataSourceName, queryName);
	}

	/**
	 * Filled only by init, for file queries; null otherwise.
	 */
	private String[] fileParameterNames;

	/**
	 * Is UDS Query ?<BR>
	 * @return True is UDS Query, False is not.
	 */
	public boolean isUDSQuery() {
		return udsQuery;
	}


	/**
	 * Get all parameter names of the Uds Query(Results Set Parameters).<BR>
	 * @return Parameter names.
 	 */
	public String[] getParameterNamesInUDSQuery()throws DSException {
		// Valid only when isUDSQuery is true. The data source's parameter text is scanned like
		// SQL.
		return getAllUsedParameters(((JetUUserDataSource)queriable).getParameter());
	}
	public String[] getParameterNamesInHDSQuery()throws DSException{
	    // Scans an empty text, so any names come only from the type-specific sources in
	    // getAllUsedParameters, such as URI parameters.
	    return getAllUsedParameters("");
	}
	
	public boolean isHDSQuery(){
	    return hdsQuery;
	}

	// Quotes the name when it contains ':' or '@'
	public static String quatoWhenNeeded(String s) {
		// Example: "a:b" becomes ""a:b"", so getReferenceName returns the whole name "a:b" instead
		// of stopping at ':'.
		if (s.indexOf(':') != -1 || s.indexOf('@') != -1) {
			return '\"' + s + '\"';
		} else {
			return s;
		}
	}

    public boolean isContainsSubQuery() {
        return containsSubQuery;
    }
}
