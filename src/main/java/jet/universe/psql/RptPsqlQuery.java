package jet.universe.psql;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.SQLSearchConditionParser;

/**
 * 
 * This class defines a RptPsqlQuery that extends PsqlQuery class.
 *
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
	private static JRLogger logger = JRLogger.getLogger( RptPsqlQuery.class.getName() );
	/**
	 * Indexes into the three-element vector returned by parseWhereClause: the parsed node, the
	 * parameter object pairs and the parameter positions.
	 */
	private final int NODE = 0, PO_PAIRS = 1, V_POS = 2;
	private transient boolean resolved = false;
	private transient JetUUniverse universe = null;
	private transient JetUConnection connection = null;
	private transient String tableOrViewName = null;
	private transient String logTag = "";
	private transient String tableToPsqlTable = "";
	private transient boolean sysUserName = false;

	private transient boolean getLogic=false;
	private transient boolean makeAndLine = false;
	private transient boolean prepared    = false;

	private transient boolean psqlColumnAdded = false;
	private transient Vector psqlJoins = new Vector(2);
	private transient Hashtable fieldEntities = new Hashtable( 5 );
	private transient Hashtable fldQueryFieldEntities = new Hashtable( 5 );
	private transient Hashtable fmlQueryFieldEntities = new Hashtable( 5 );
	private transient Hashtable formulas = new Hashtable( 5 );
	private transient Hashtable formulasByName = new Hashtable( 5 );
	
	private transient Hashtable formulaEntity=null; 
	private transient Hashtable allSpacesTable=null; 
	private transient Hashtable appendTable=null; 
	private transient Hashtable arrayTable=null; 
	private transient Hashtable nullTable=null; 
	private transient Hashtable unionAllTable=null; 
	private transient Hashtable charAtTable=null; 
	
  	private transient Vector classVector=null;
  	private transient Vector clearVector=null; 
  	private transient Vector cloneVector=null; 
  	private transient Vector cloneExpressionVector=null; 
  	private transient Vector closeVector=null; 
  	private transient Vector colVector=null; 
  	private transient Vector compressVector=null; 

	private transient CritNode concatNode=null; 
	private transient CritNode connectNode=null; 
	private transient CritNode connectionNode=null; 
	private transient CritNode containsNode=null; 
	private transient CritNode containsKeyNode=null; 
	private transient CritNode convertNode=null; 
	private transient CritNode astNode=null; 
	private transient String dateString=null; 
	private transient String expressionString=null; 
	private transient String errorString=null; 

	private transient Vector andExpressions= null;
	private transient JetRptPsqlQuery rptFormula = null;
	private String strExtraNameChar = DbTools.sExtraNameChar, strQuoteChar = DbTools.sQuoteChar,
				   strExtraKeywords = DbTools.strExtraKeywords;
	private transient Hashtable statements = new Hashtable();
	private transient Hashtable defaultValues = new Hashtable();
	private boolean bGotSTW = false;
	String dataSourceName = "";
	private transient String deleteChars = "";
	protected JetUJdbcSupportInfo userSupportInfo = null;
	private String rptUserName;
	private String joinCnd = null;
	private String whereCnd = null;
	private transient Vector pendingVector = null;
	private transient Vector workVector = null;
	private transient Vector tempVector = null;
	private transient Vector resultVector = null;
	private transient boolean done = false;
	private transient Hashtable lookupTable = null;
	private transient HashVector hashVector = null;
	private transient Hashtable mappingTable = null;
	private transient int errorCode = 0;
	private transient JetUConnection execConnection = null;
	private Vector mDim4 = null;
	private String strFormula;

	static {
		try {
			// Make sure at least one instance of 'generated' parser gets loaded
			new SQLSearchConditionParser( new ByteArrayInputStream(" ".getBytes()) );

			// The warm-up parse of "1=1" below runs only when os.name contains none of these
			// OS/400 or AS/400 spellings, compared in lower case.
			String systemType = System.getProperties().getProperty( "os.name" );
			boolean ble = true;

			if ( systemType != null ) {
			  systemType = systemType.toLowerCase();
			  if ( systemType.indexOf("os400") >= 0 ||
					 systemType.indexOf("os 400") >= 0 ||
					 systemType.indexOf("os/400") >= 0 ||
					 systemType.indexOf("as/400") >= 0 ||
					 systemType.indexOf("as400")  >= 0 ||
					 systemType.indexOf("os 400") >= 0 )
				  ble = false;
			}
			if ( ble ) {
				new WhereClauseParser(0).
					parse( (RptPsqlQuery)null, "1=1" );
			}
        }
        catch(Throwable e) {
            // Any Throwable from the warm-up is printed and swallowed, so a failure here never
            // stops the class from loading.
            e.printStackTrace();
        }
	}

	/**
	 * Constructor of the Query.
	 */
	public RptPsqlQuery() {
		super();
		resolved = true;
	}

	/**
	 * Constructor of the Query. It sets the <code>Universe</code> associated 
	 * with the <code>Query</code> to <code>uniUniverse</code>.
	 * 
	 * @param uniUniverse The <code>Universe</code> associated with the 
	 * <code>Query</code>.
	 */
	public RptPsqlQuery(JetUUniverse uniUniverse) {
		this();
		universe = uniUniverse;
	}

	/**
	 * Constructor of the Query.
	 * 
	 * @param qualifiedName The mapping name of the query.
	 */
	public RptPsqlQuery(String qualifiedName) {
		this();
		mappingName = qualifiedName;
	}

	/**
	 * Constructor of the Query.
	 * 
	 * @param jetPQuery The query object to read from.
	 */
	public RptPsqlQuery(JetRptPsqlQuery jetPQuery) {
		// This constructor does not chain to this(), so resolved is not set to true here.
		getFromJetObject(jetPQuery);
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * Sets the universe reference of the query.
	 * 
	 * @param uniUniverse The <code>Universe</code> reference of the query.
	 */
	public void setUniverse(JetUUniverse uniUniverse) {
		universe = uniUniverse;
		// A null universe also clears the connection; otherwise the connection comes from the
		// universe's database.
		connection = (uniUniverse == null) ? null : universe.getDatabase().getConnection();
	}

	/**
	 * Sets the universe reference of the query.
	 * 
	 * @param uniUniverse The <code>Universe</code> reference of the query.
	 * 
	 * @param dsName The data source name of the query.
	 */
	public void setUniverse(JetUUniverse uniUniverse, String dsName) {
		universe = uniUniverse;
		dataSourceName = dsName;
		if (universe != null) {
			connection = getDatabase().getConnection();
		} else {
			connection = null;
		}
	}

	/**
	 * Sets the connection reference of the query.
	 * 
	 * @param uniConnection The <code>JetUConnection</code> reference of the query.
	 */
	public void setUConnection(JetUConnection uniConnection) {
		connection = uniConnection;
	}

	public boolean isResolved() {
		return resolved;
	}

	public void setResolved(boolean uniResolved) {
		resolved = uniResolved;
	}

	public void setRptUserName( String rptUserName )
	{
		this.rptUserName = rptUserName;
	}

	public String getRptUserName()
	{
		return rptUserName;
	}

	/**
	 * Joins the n-th condition of every selected column with AND, and the
	 * resulting groups with OR.
	 */
	private String buildOrConditions(Vector vPs, boolean addNewLines) {
		int i, x, nColCount;
		String strCond;
		PsqlSelColumn psqlSelCol;

		// Refreshes the connection and its name and quote characters on every call; without a
		// connection, the values from the previous call or the DbTools defaults stay in use.
		connection = getUConnection();
		if ( connection != null ) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		StringBuffer sb = new StringBuffer(""), newSb = new StringBuffer("");

		boolean isFirst = true, gotStw = false;
		boolean b = false;
		
		// Predicates whose parameter has a null value are dropped only when all four conditions
		// hold.
		if ( ( makeAndLine == true ) && ( bIgnorePredicateIfParamIsNull == true ) && 
			( psqlColumnAdded == true ) && ( vPs != null ) && ( vPs.size() != 0 ) )
			b = true;

		nColCount = vSelCols.size();
		// With no selected columns there is nothing to combine, so the result is empty.
		if ( nColCount <= 0 )
			return "";
		
		// Only the first 30 conditions of each column are used; conditions at index 30 or beyond
		// are ignored. For example, column A with [a0, a1] and column B with [b0] yield "(A a0)
		// AND (B b0) OR (A a1)".
		for (x = 0; x < 30; x++) {
			isFirst = true;
			newSb.setLength(0);
			for (i = 0; i < nColCount; i++) {
				psqlSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
				Vector conds = psqlSelCol.getConditionsVector();
				if ( conds != null && conds.size() > x ) {
					strCond = (String)conds.elementAt(x);
					
					if ( ( strCond != null ) && ( !StringTools.nullOrAllSpaces(strCond)) && 
						( b == false || !hasNullValueParamInThisPredicate(new String[]{strCond}, vPs) ) ) {
						if ( isFirst == false ) {
							if ( addNewLines )
								newSb.append("\n");
							newSb.append(" AND ");
						}
						else
							isFirst = false;

						newSb.append("(");
						PsqlTable pt = psqlSelCol.getPsqlTable();
						// The table qualifier is written only when both the table and a connection
						// exist; otherwise the column name stands alone.
						if ( pt != null && connection != null ) {
							newSb.append( pt.getQaulifiedNameCorr(connection.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords, sqlMapInfo));
							newSb.append(".");
						}

						// Formula columns are written with an "@" prefix instead of a table
						// qualifier.
						if ( psqlSelCol instanceof RptPsqlFormulaColumn ) {
							newSb.append("@");
							newSb.append(DbTools.quotedWhenNeed(psqlSelCol.getName(),
								strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
						} else {
							if ( psqlSelCol.getExpressionOfCompCol() == null )
								newSb.append(DbTools.quotedWhenNeed(psqlSelCol.getName(sqlMapInfo),
									strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
							else {
								String str = psqlSelCol.getExpressionOfCompCol();
								newSb.append(resolveMappingNames(str) + " ");
							}
						}
						newSb.append(strCond);
						newSb.append(")");
					}
				}
			}
			// A group in which every condition was skipped adds nothing, so no empty group or
			// dangling OR is emitted.
			if ( newSb.length() != 0) {
				if (gotStw) {
					if ( addNewLines )
						sb.append("\n");
					sb.append(" OR ");
				}
				else
				  gotStw = true;
				sb.append(newSb.toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Builds the string that contains the where clause.
	 * 
	 * @param addNewLines Specifies whether new line characters should be added to the return value.
	 */
	public void prepareWhereClauseString(boolean addNewLines) {
		prepareWhereClauseString(null, addNewLines );
	}

	/**
	 * Builds the string that contains the where clause according to parameter 
	 * value pairs if any exists.
	 * 
	 * @param pvInfo The parameter value pairs.
	 * 
	 * @param addNewLines Specifies whether new line characters should be added 
	 * to the return value.
	 */
	public void prepareWhereClauseString(Hashtable pvInfo, boolean addNewLines) {
		concatVectors(pvInfo);
		
		// After the first full preparation sets makeAndLine, later calls only run concatVectors
		// and return, unless null-parameter predicates are being ignored and a column was added.
		if ( ( makeAndLine == true ) && ( ( bIgnorePredicateIfParamIsNull == false ) || 
			( psqlColumnAdded == false ) ) ) {
			return;
		}

		// Cleared so that errors collected by parseWhereClause come from this pass only.
		errorString = null;
		
		// Precedence: a user-defined statement, then altWhereClause, then sReplWhere; only when
		// all three are absent are the AND expression, condition groups, column conditions and
		// sExtWhere each parsed.
		if ( !StringTools.nullOrAllSpaces(userDefinedQueryStmt) ) {
			Hashtable u = new Hashtable( 5 );
			Vector v = new Vector( 5 );
			if ( FileQuery.parseStatement( userDefinedQueryStmt, fieldEntities, u, formulasByName, v,
				universe, dataSourceName, connection, getSupportInfo(), sqlMapInfo ) ) {
				unionAllTable = u;
				colVector = v;
			}
		} else 
			if ( altWhereClause != null ) {
				// A non-null altWhereClause made only of spaces parses nothing, yet still prevents
				// every later branch from running.
				if ( !StringTools.allSpaces(altWhereClause) ) {
					Vector v = parseWhereClause(altWhereClause, addNewLines);
					convertNode = (CritNode)v.elementAt(NODE);
					// The parameter tables from the fallback parse are kept only when no node
					// could be built.
					if ( convertNode == null ) {
						unionAllTable = (Hashtable) v.elementAt(PO_PAIRS);
						colVector = (Vector) v.elementAt(V_POS);
					}
				}
			} else
				if ( sReplWhere != null ) { 
					if ( !StringTools.allSpaces(sReplWhere) ) {
						Vector v = parseWhereClause(sReplWhere, addNewLines);
						containsKeyNode = (CritNode)v.elementAt(NODE);
						if ( containsKeyNode == null ) {
							nullTable = (Hashtable) v.elementAt(PO_PAIRS);
							closeVector = (Vector) v.elementAt(V_POS);
						}
					}
				} else {
					if ( !StringTools.nullOrAllSpaces(sAndExpression) ) {
						Vector v = parseWhereClause(sAndExpression, addNewLines);
						concatNode = (CritNode)v.elementAt(NODE);
						if ( concatNode == null ) {
							formulaEntity = (Hashtable) v.elementAt(PO_PAIRS);
							classVector = (Vector) v.elementAt(V_POS);
						}
					}

					dateString = getStringOfSearchConditionGroups(andExpressions);
					if ( !StringTools.nullOrAllSpaces(dateString) ) {
						Vector v = parseWhereClause(dateString, addNewLines);
						connectionNode = (CritNode)v.elementAt(NODE);
						if ( connectionNode == null ) {
							appendTable = (Hashtable) v.elementAt(PO_PAIRS);
							cloneVector = (Vector) v.elementAt(V_POS);
						}
					}
					
					expressionString = buildOrConditions(andExpressions, addNewLines);
					if ( !StringTools.nullOrAllSpaces(expressionString) ) {
						Vector v = parseWhereClause(expressionString, addNewLines);
						connectNode = (CritNode)v.elementAt(NODE);
						if ( connectNode == null ) {
							allSpacesTable = (Hashtable) v.elementAt(PO_PAIRS);
							clearVector = (Vector) v.elementAt(V_POS);
						}
					}

					if ( !StringTools.nullOrAllSpaces(sExtWhere) ) {
						Vector v = parseWhereClause(sExtWhere, addNewLines);
						containsNode = (CritNode)v.elementAt(NODE);
						if ( containsNode == null ) {
							arrayTable = (Hashtable) v.elementAt(PO_PAIRS);
							cloneExpressionVector = (Vector) v.elementAt(V_POS);
						}
					}
				}
		clear();
		if ( isMirevoObjProtocal() )
			cloneExpression();
		// Set before union queries are prepared, so a repeat call on this query returns early as
		// described above.
		makeAndLine = true;		
		if ( hasUnion() ) {
			int unionSize = vUnion.size();
			if ( unionSize > 0 ) {
				PsqlUnion psqlUnion;
				JetUQuery uniQuery = null;
				for ( int i = 0; i < unionSize; ++i ) {
					psqlUnion = (PsqlUnion) vUnion.elementAt(i);
					// Each union query is prepared without newlines. Its parameter value pairs and
					// parameter object pairs are then merged into this query's tables, and on
					// equal keys the union's entries overwrite existing ones.
					uniQuery = universe.GetQueryByResourceName( dataSourceName,
						psqlUnion.getUnionQuery() );

					RptPsqlQuery rptPsqlQuery = uniQuery.getPsqlQuery();
					rptPsqlQuery.prepareWhereClauseString(pvInfo, false);
					if ( uniQuery != null ) {
						Hashtable fe = rptPsqlQuery.getParameterValuePairs();
						Enumeration keys = fe.keys();
						while ( keys.hasMoreElements() ) {
							Object key = keys.nextElement();
							fieldEntities.put(key, fe.get(key));
						}
						fe = rptPsqlQuery.getParameterObjectPairs();
						keys = fe.keys();
						while ( keys.hasMoreElements() ) {
							Object key = keys.nextElement();
							fldQueryFieldEntities.put(key, fe.get(key));
						}
					}
				}
			}
		}
		prepared = true;
	
		// Now resolve primitive features (parameter)
        if ( pvInfo != null ) {
			Enumeration enumResCodes = fieldEntities.keys();
			while ( enumResCodes.hasMoreElements() ) {
				 Object objKey = enumResCodes.nextElement();
				 if ( objKey instanceof JetUParameter ) {
					 Object o = fieldEntities.get(objKey);
					 Object o2 = pvInfo.get(((JetUParameter)objKey).getResourceNameInUpperCase());
					 if( ( !( o instanceof ParamDesc ) ) &&
						 ( o2 != null ) )
						fieldEntities.put(objKey,o2);
                  }       
			 }
        }
    }
    
	public boolean getRepreparedStatus() {
		return prepared;
	}

	/**
	 * Parses the given condition. Parser errors are collected in the error
	 * string of the query.
	 * 
	 * @param s The condition to parse.
	 * 
	 * @param addNewLines Specifies whether new line characters were added to the condition.
	 * 
	 * @return A vector holding the parsed node; when the condition could not be
	 * parsed into a node, the node is null and the vector holds the parameter
	 * object pairs and positions found by the statement parser instead (or nulls).
	 */
	private Vector parseWhereClause(String s, boolean addNewLines) {
		Vector v = new Vector(3);
		String whereClause = s;

		WhereClauseParser parser = new WhereClauseParser(
			universe.getSingleThread() ? 0 : 10000 );			
		CritNode critNode = parser.parse(this, whereClause);
		String sError = parser.getErrors();
		// Errors from several parses in one pass are joined with newlines.
		if(sError != null)
			errorString = (errorString == null) ? sError : errorString + "\n" + sError;

		// The result always has three elements: [node, null, null], [null, pairs, positions], or
		// [null, null, null] when both parsers fail.
		if ( critNode != null ) {
			v.addElement(critNode);
			v.addElement(null);
			v.addElement(null);
		} else {
			v.addElement(null);
			Hashtable ht = new Hashtable( 5 );
			Vector vec = new Vector( 5 );
			// Unlike the user-defined statement parse in prepareWhereClauseString, this fallback
			// also passes the report user name.
			if ( FileQuery.parseStatement( whereClause, fieldEntities, ht, formulasByName, vec,
				universe, dataSourceName, connection, getSupportInfo(), sqlMapInfo, rptUserName ) ) { 
				v.addElement(ht);
				v.addElement(vec);
			} else {
				v.addElement(null);
				v.addElement(null);
			}
		}

		return v;
	}

}
