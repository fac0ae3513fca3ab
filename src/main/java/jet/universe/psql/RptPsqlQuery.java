/*
 * Models a report query over universe metadata (its tables, select columns, joins and conditions)
 * and turns it into SQL text. It resolves these against a universe connection, can rebuild them
 * from a parsed SQL tree, and can merge in other queries. Where text is made in two steps.
 * prepareWhereClauseString parses each condition part once, into a CritNode or, failing that, into
 * FileQuery parameter pairs and positions. getWhereClauseString later joins the parts into
 * server-side SQL plus a local formula string, and the modified and whereResolved flags cache that
 * result. Report parameter values flow through fieldEntities and fldQueryFieldEntities into
 * placeholders, formulas and values become SQL literals through the static conversion helpers, and
 * most builders first refresh the connection field from getUConnection and copy the quoting
 * characters from its support information.
 */
package jet.universe.psql;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import com.mirevo.api.datatypes.Types;
import jet.JResource;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbTableLink;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.formula.DataTypeDef;
import jet.formula.IAllValue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.formula.fArray;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.UniverseUtil;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.CharBinaryFormat;
import jet.util.HashVector;
import jet.util.SQLTraveler;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.SimpleNode;
import toolkit.db.query.parser.QueryParser;
import jet.dataengine8.core.queryengine.sqltoolkit.ColumnReference;
import toolkit.db.sql.CritNode;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import toolkit.db.sql.SQLSearchConditionParser;
import jet.dataengine8.core.queryengine.sqltoolkit.SqlTools;
import toolkit.db.sql.ValueExpressionPrimary;

/**
 * 
 * This class defines a RptPsqlQuery that extends PsqlQuery class.
 *
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

	/**
	 * Static so that the static conversion helpers, such as getSqlStringOfFormula and
	 * getSqlStringOfNode, can log through it as well as instances.
	 */
	private static JRLogger logger = JRLogger.getLogger( RptPsqlQuery.class.getName() );
	/**
	 * Slot indexes into the three-element Vector returned by parseWhereClause(String, boolean):
	 * NODE holds the parsed CritNode, PO_PAIRS the parameter object pairs and V_POS the parameter
	 * positions. The last two are null whenever NODE is set.
	 */
	private final int NODE = 0, PO_PAIRS = 1, V_POS = 2;
	/**
	 * True after the no-argument constructor and after a resolveAll run that records no errors;
	 * getFromJetObject clears it. resolveAll returns at once while it is true unless checkId is
	 * raised.
	 */
	private transient boolean resolved = false;
	private transient JetUUniverse universe = null;
	/**
	 * Cached universe connection. Most builders overwrite it from getUConnection before reading
	 * quoting characters, so it usually reflects the last such call.
	 */
	private transient JetUConnection connection = null;
	private transient String tableOrViewName = null;
	/**
	 * Local filter text assembled by getWhereClauseString from the local halves of parsed
	 * conditions, or from whole parts under the object protocol. Pieces are joined with " && " and
	 * each is wrapped in parentheses.
	 */
	private transient String formulaSelection = "";
	private transient String tableToPsqlTable = "";
	private transient boolean sysUserName = false;

	private transient boolean getLogic=false;
	/**
	 * Guards the parsing step of prepareWhereClauseString: once set, later calls skip parsing
	 * unless null-parameter predicates are ignored and the set of empty parameters changed.
	 * setReparse and resolveCompColsTypes clear it.
	 */
	private transient boolean whereClausePrepared = false;
	private transient boolean prepared    = false;

	/**
	 * Set by updateEmptyParams when the set of empty parameter names differs from the previous
	 * call. It lets prepareWhereClauseString parse again, so that predicates on newly empty
	 * parameters can be dropped.
	 */
	private transient boolean emptyParamsChanged = false;
	/**
	 * Despite its name, holds the RptPsqlQuery objects already merged into this query: mergeQuery
	 * appends to it, isMerged searches it and isMergedQueries reports whether it is non-empty.
	 */
	private transient Vector psqlJoins = new Vector(2);
	/**
	 * Parameter values keyed by resource entity, mostly JetUParameter objects, with ParamDesc or
	 * plain string values. FileQuery.parseStatement fills it during parsing and union queries copy
	 * theirs in; updateEmptyParams casts every key to JetUParameter.
	 */
	private transient Hashtable fieldEntities = new Hashtable( 5 );
	/**
	 * Placeholder-to-parameter map. Keys are the MappingName or ValueExpressionPrimary
	 * placeholders found in parsed conditions, values the JetUParameter each stands for;
	 * applyParameterValues writes values into these keys.
	 */
	private transient Hashtable fldQueryFieldEntities = new Hashtable( 5 );
	private transient Hashtable fmlQueryFieldEntities = new Hashtable( 5 );
	/**
	 * Maps a MappingName placeholder to the JetUFormula it references; resolveFormulaWhere writes
	 * each formula's SQL text back into its placeholder.
	 */
	private transient Hashtable formulas = new Hashtable( 5 );
	/**
	 * Keyed by JetUFormula. The getSqlWhereOfFormula methods overwrite each value with the
	 * formula's SQL text, or with an empty string when none could be made.
	 */
	private transient Hashtable formulasByName = new Hashtable( 5 );
	
	/**
	 * Per condition part, the parameter object pairs that FileQuery.parseStatement found. A part's
	 * pairs are filled only when WhereClauseParser produced no CritNode for it, and are read back
	 * by FileQuery.getResolvedStatement in getWhereClauseString.
	 */
	private transient Hashtable andExpressionParamPairs=null; 
	private transient Hashtable columnConditionsParamPairs=null; 
	private transient Hashtable conditionGroupsParamPairs=null; 
	private transient Hashtable extWhereParamPairs=null; 
	private transient Hashtable replWhereParamPairs=null; 
	private transient Hashtable altWhereParamPairs=null; 
	private transient Hashtable charAtTable=null; 
	
  	/**
  	 * Parameter positions matching the pair tables above, one per condition part. A part is
  	 * resolved through FileQuery only when its node is null and both its pairs and its positions
  	 * are present.
  	 */
  	private transient Vector andExpressionParamPositions=null;
  	private transient Vector columnConditionsParamPositions=null; 
  	private transient Vector conditionGroupsParamPositions=null; 
  	private transient Vector extWhereParamPositions=null; 
  	private transient Vector replWhereParamPositions=null; 
  	private transient Vector altWhereParamPositions=null; 
  	private transient Vector compressVector=null; 

	/**
	 * Parsed condition trees, one per part. When one is set, getWhereClauseString sends the server
	 * node's condition string to SQL and the local node's formula string to formulaSelection.
	 */
	private transient CritNode andExpressionNode=null; 
	private transient CritNode columnConditionsNode=null; 
	private transient CritNode conditionGroupsNode=null; 
	private transient CritNode extWhereNode=null; 
	private transient CritNode replWhereNode=null; 
	private transient CritNode altWhereNode=null; 
	private transient CritNode astNode=null; 
	/**
	 * Text built at preparation time from the search condition groups and from the per-column
	 * conditions, with predicates on empty parameters left out when that option is on.
	 * getWhereClauseString reads these strings instead of rebuilding them.
	 */
	private transient String conditionGroupsString=null; 
	private transient String columnConditionsString=null; 
	/**
	 * Parser messages from the last full preparation, newline-separated across parts; null when no
	 * part reported an error.
	 */
	private transient String errorString=null; 

	/**
	 * Upper-cased names of parameters whose supplied value is null or an empty character value;
	 * null rather than an empty vector when there are none.
	 */
	private transient Vector emptyParamNames= null;
	/**
	 * The object this query was loaded from. createJetObject hands it back unchanged when
	 * resolution fails, and getCopy shares it with the copy.
	 */
	private transient JetRptPsqlQuery loadedJetQuery = null;
	/**
	 * Quoting settings for identifiers. They start from the DbTools defaults and are replaced from
	 * getSupportInfo whenever a connection is available.
	 */
	private String strExtraNameChar = DbTools.sExtraNameChar, strQuoteChar = DbTools.sQuoteChar,
				   strExtraKeywords = DbTools.strExtraKeywords;
	private transient Hashtable statements = new Hashtable();
	private transient Hashtable defaultValues = new Hashtable();
	/**
	 * Whether simpleTableWhere reflects the current condition nodes; cleared each time
	 * getWhereClauseString rebuilds.
	 */
	private boolean bGotSTW = false;
	/**
	 * Selects the universe database through getDatabase. It is stored by setUniverse(JetUUniverse,
	 * String) and passed on to union-query, formula and resource lookups.
	 */
	String dataSourceName = "";
	private transient String deleteChars = "";
	/**
	 * When non-null, getSupportInfo returns this instead of the connection's own support
	 * information.
	 */
	protected JetUJdbcSupportInfo userSupportInfo = null;
	/**
	 * User name passed to constant formula evaluation as the system user name, and to FileQuery
	 * when a condition is parsed.
	 */
	private String rptUserName;
	/**
	 * Cached halves of the raw where text, the join part and the condition part, written by each
	 * getRawWhereClauseString call.
	 */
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
	/**
	 * And-line groups made by splitSearchCondition while reloading from a query tree;
	 * applyParsedQuery turns them into searchConditionExpression.
	 */
	private Vector searchConditionGroups = null;
	private String strFormula;

	static {
		// Loads the generated parser classes when this class is initialised and, except on the
		// operating systems named below, runs one throwaway parse. Any failure is only printed, so
		// class initialisation always completes.
		try {
			// Make sure at least one instance of 'generated' parser gets loaded
			new SQLSearchConditionParser( new ByteArrayInputStream(" ".getBytes()) );

			// os.name may be absent; in that case the warm-up parse still runs.
			String systemType = System.getProperties().getProperty( "os.name" );
			boolean runWarmUp = true;

			if ( systemType != null ) {
			  systemType = systemType.toLowerCase();
			  if ( systemType.indexOf("os400") >= 0 ||
					 systemType.indexOf("os 400") >= 0 ||
					 systemType.indexOf("os/400") >= 0 ||
					 systemType.indexOf("as/400") >= 0 ||
					 systemType.indexOf("as400")  >= 0 ||
					 systemType.indexOf("os 400") >= 0 )
				  runWarmUp = false;
			}
			if ( runWarmUp ) {
				// A null query is passed, so this parse only exercises the parser on a trivial
				// condition.
				new WhereClauseParser(0).
					parse( (RptPsqlQuery)null, "1=1" );
			}
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
	}

	/**
	 * Constructor of the Query.
	 */
	public RptPsqlQuery() {
		// A query built empty has nothing to resolve, so it starts as resolved.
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
		// Does not chain to this(), so resolved keeps its field default and getFromJetObject sets
		// it false. connection is still null here, so no object-driver qualifier or owner is
		// forced onto the loaded tables and columns.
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
		// Takes the connection from the universe's default database, whereas the two-argument
		// overload goes through getDatabase and so uses dataSourceName.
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
			// getDatabase reads dataSourceName, so that field must be assigned first, as it is
			// above.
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
		// vPs holds the names of empty parameters. A condition that mentions one of them is
		// dropped, but only once the where clause was prepared, null-parameter predicates are
		// ignored, the empty set just changed and vPs is non-empty. Example: column A with
		// conditions {"= 1", "= 2"} and column B with {"< 5"} on table T give "(T.A = 1) AND (T.B
		// < 5) OR (T.A = 2)".
		int i, x, nColCount;
		String strCond;
		PsqlSelColumn psqlSelCol;

		// Refreshes the connection so the quoting settings below match the database the text is
		// built for.
		connection = getUConnection();
		if ( connection != null ) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		StringBuffer sb = new StringBuffer(""), newSb = new StringBuffer("");

		boolean isFirst = true, groupWritten = false;
		boolean b = false;
		
		// When b is true, the loop skips conditions that reference empty parameters.
		if ( ( whereClausePrepared == true ) && ( bIgnorePredicateIfParamIsNull == true ) && 
			( emptyParamsChanged == true ) && ( vPs != null ) && ( vPs.size() != 0 ) )
			b = true;

		nColCount = vSelCols.size();
		// With no select columns there are no condition slots, so the result is empty.
		if ( nColCount <= 0 )
			return "";
		
		// Only the first 30 condition slots of each column are read; slot x of every column forms
		// one AND group.
		for (x = 0; x < 30; x++) {
			isFirst = true;
			newSb.setLength(0);
			for (i = 0; i < nColCount; i++) {
				psqlSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
				Vector conds = psqlSelCol.getConditionsVector();
				if ( conds != null && conds.size() > x ) {
					strCond = (String)conds.elementAt(x);
					
					// Null or blank conditions are skipped without consuming an AND separator.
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
						// The table prefix is written only when both a table and a connection are
						// known, because the qualified name depends on the connection's
						// qualified-name pattern.
						if ( pt != null && connection != null ) {
							newSb.append( pt.getQaulifiedNameCorr(connection.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords, sqlMapInfo));
							newSb.append(".");
						}

						// A formula column is written as "@" followed by its quoted name, so the
						// text refers to the formula by name rather than to a database column.
						if ( psqlSelCol instanceof RptPsqlFormulaColumn ) {
							newSb.append("@");
							newSb.append(DbTools.quotedWhenNeed(psqlSelCol.getName(),
								strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
						} else {
							// A computed column contributes its expression after the mapping names
							// in it are resolved through resolveMappingNames; a plain column
							// contributes its name under sqlMapInfo.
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
			// Empty groups add nothing, so OR appears only between groups that actually hold a
			// condition.
			if ( newSb.length() != 0) {
				if (groupWritten) {
					if ( addNewLines )
						sb.append("\n");
					sb.append(" OR ");
				}
				else
				  groupWritten = true;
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
		// Returns early when pvInfo is null or empty, leaving emptyParamNames and
		// emptyParamsChanged as they were.
		updateEmptyParams(pvInfo);
		
		// After the first full preparation sets whereClausePrepared, later calls only run concatVectors
		// and return, unless null-parameter predicates are being ignored and a column was added.
		if ( ( whereClausePrepared == true ) && ( ( bIgnorePredicateIfParamIsNull == false ) || 
			( emptyParamsChanged == false ) ) ) {
			return;
		}

		// Errors are reset only on a full preparation, so getParseErrors reports the last
		// preparation that actually parsed.
		errorString = null;
		
		// The parts are tried in a fixed precedence: a user-defined statement, then the alternate
		// clause, then the replaced where. Only when none of these is present are the
		// and-expression, condition groups, column conditions and extended where parsed. The
		// fields of parts not taken keep their earlier values.
		if ( !StringTools.nullOrAllSpaces(userDefinedQueryStmt) ) {
			Hashtable u = new Hashtable( 5 );
			Vector v = new Vector( 5 );
			// The user-defined statement never gets a CritNode. Its pairs and positions are stored
			// in the alternate-clause fields, and only when FileQuery.parseStatement reports
			// success.
			if ( FileQuery.parseStatement( userDefinedQueryStmt, fieldEntities, u, formulasByName, v,
				universe, dataSourceName, connection, getSupportInfo(), sqlMapInfo ) ) {
				altWhereParamPairs = u;
				altWhereParamPositions = v;
			}
		} else 
			if ( altWhereClause != null ) {
				// A non-null alternate clause made only of spaces still selects this branch, and
				// nothing is parsed for it.
				if ( !StringTools.allSpaces(altWhereClause) ) {
					Vector v = parseWhereClause(altWhereClause, addNewLines);
					altWhereNode = (CritNode)v.elementAt(NODE);
					// Pairs and positions are taken only when the parser produced no node,
					// following the slot layout that parseWhereClause returns.
					if ( altWhereNode == null ) {
						altWhereParamPairs = (Hashtable) v.elementAt(PO_PAIRS);
						altWhereParamPositions = (Vector) v.elementAt(V_POS);
					}
				}
			} else
				if ( sReplWhere != null ) { 
					if ( !StringTools.allSpaces(sReplWhere) ) {
						Vector v = parseWhereClause(sReplWhere, addNewLines);
						replWhereNode = (CritNode)v.elementAt(NODE);
						if ( replWhereNode == null ) {
							replWhereParamPairs = (Hashtable) v.elementAt(PO_PAIRS);
							replWhereParamPositions = (Vector) v.elementAt(V_POS);
						}
					}
				} else {
					if ( !StringTools.nullOrAllSpaces(sAndExpression) ) {
						Vector v = parseWhereClause(sAndExpression, addNewLines);
						andExpressionNode = (CritNode)v.elementAt(NODE);
						if ( andExpressionNode == null ) {
							andExpressionParamPairs = (Hashtable) v.elementAt(PO_PAIRS);
							andExpressionParamPositions = (Vector) v.elementAt(V_POS);
						}
					}

					// Built with emptyParamNames, so the groups can leave out predicates on empty
					// parameters before the text is parsed.
					conditionGroupsString = getStringOfSearchConditionGroups(emptyParamNames);
					if ( !StringTools.nullOrAllSpaces(conditionGroupsString) ) {
						Vector v = parseWhereClause(conditionGroupsString, addNewLines);
						conditionGroupsNode = (CritNode)v.elementAt(NODE);
						if ( conditionGroupsNode == null ) {
							conditionGroupsParamPairs = (Hashtable) v.elementAt(PO_PAIRS);
							conditionGroupsParamPositions = (Vector) v.elementAt(V_POS);
						}
					}
					
					// Column conditions get the same empty-parameter filtering through
					// buildOrConditions.
					columnConditionsString = buildOrConditions(emptyParamNames, addNewLines);
					if ( !StringTools.nullOrAllSpaces(columnConditionsString) ) {
						Vector v = parseWhereClause(columnConditionsString, addNewLines);
						columnConditionsNode = (CritNode)v.elementAt(NODE);
						if ( columnConditionsNode == null ) {
							columnConditionsParamPairs = (Hashtable) v.elementAt(PO_PAIRS);
							columnConditionsParamPositions = (Vector) v.elementAt(V_POS);
						}
					}

					if ( !StringTools.nullOrAllSpaces(sExtWhere) ) {
						Vector v = parseWhereClause(sExtWhere, addNewLines);
						extWhereNode = (CritNode)v.elementAt(NODE);
						if ( extWhereNode == null ) {
							extWhereParamPairs = (Hashtable) v.elementAt(PO_PAIRS);
							extWhereParamPositions = (Vector) v.elementAt(V_POS);
						}
					}
				}
		// Computed-column expressions are parsed as well, so their parameter references land in
		// fieldEntities.
		parseCompColumns();
		// Under the object protocol, per-table object parameters and their default values are
		// loaded here.
		if ( isMirevoObjProtocal() )
			initObjectParameters();
		// Marked before the union queries are visited; each union query keeps its own flag.
		whereClausePrepared = true;		
		// Each union query named in vUnion is looked up in dataSourceName and prepared with the
		// same pvInfo. Its parameter value pairs and parameter object pairs are then copied into
		// this query's maps, replacing entries with equal keys. Names that resolve to no query are
		// skipped.
		if ( hasUnion() ) {
			int unionSize = vUnion.size();
			if ( unionSize > 0 ) {
				PsqlUnion psqlUnion;
				JetUQuery uniQuery = null;
				for ( int i = 0; i < unionSize; ++i ) {
					psqlUnion = (PsqlUnion) vUnion.elementAt(i);
					uniQuery = universe.GetQueryByResourceName( dataSourceName,
						psqlUnion.getUnionQuery() );

					if ( uniQuery != null ) {
						RptPsqlQuery rptPsqlQuery = uniQuery.getPsqlQuery();
						rptPsqlQuery.prepareWhereClauseString(pvInfo, false);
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
			// Values in pvInfo, keyed by upper-cased parameter name, replace the current value of
			// each JetUParameter key. This is skipped when that value is already a ParamDesc or
			// pvInfo has no entry. Example: key P with value "" and pvInfo {"P": d} ends as P
			// mapped to d.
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
    
	/**
	 * True once prepareWhereClauseString has completed a full preparation.
	 */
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
		// universe must be set. The parser gets 0 for a single-threaded universe and 10000
		// otherwise.
		Vector v = new Vector(3);
		String whereClause = s;

		WhereClauseParser parser = new WhereClauseParser(
			universe.getSingleThread() ? 0 : 10000 );			
		CritNode critNode = parser.parse(this, whereClause);
		String sError = parser.getErrors();
		if(sError != null)
			errorString = (errorString == null) ? sError : errorString + "\n" + sError;

		if ( critNode != null ) {
			v.addElement(critNode);
			v.addElement(null);
			v.addElement(null);
		} else {
			v.addElement(null);
			Hashtable ht = new Hashtable( 5 );
			Vector vec = new Vector( 5 );
			// When WhereClauseParser gives no node, the same text is parsed by FileQuery, which
			// also records parameter references into fieldEntities.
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
	/*
	 * Builds WHERE text from joins and condition parts, split into a server-side SQL condition and a
	 * local formula (formulaSelection) that is evaluated outside the database.
	 */
	private transient boolean queryChecked = false;
	private transient String resourceName = null;
	private transient String serverSideCondition = "";
	/**
	 * Only ever set to true in this class. While it is true, every call to getServerSideCondition,
	 * getFormulaSelectionString or getWhereClauseString rebuilds the where text.
	 */
	private transient boolean modified = false;
	/**
	 * Set when getWhereClauseString finishes a build and cleared by the where setters, so a fresh
	 * query builds its where text on first use.
	 */
	private transient boolean whereResolved = false;
	private transient boolean rebuildPending = false;
	/**
	 * Maps table names to condition entries. buildSimpleTableWhere fills it with Vectors, then
	 * swaps in a table whose values are SimpleTableWhereImpl arrays.
	 */
	private transient Hashtable simpleTableWhere = new Hashtable();

	/**
	 * Relies on prepareWhereClauseString having filled the nodes, strings, pairs and positions it
	 * reads; without them each part falls back to replaceParamMarkers or is skipped. Returns the
	 * server-side SQL and, as a side effect, sets formulaSelection.
	 */
	public String getWhereClauseString(boolean join_with_newlines) {
		// The connection and quoting settings are refreshed on every call, even when the cached
		// text is returned.
		connection = this.getUConnection();
		if (this.connection != null) {
			this.strExtraNameChar = this.getSupportInfo().getExtraNameChar();
			this.strQuoteChar = this.getSupportInfo().getQuoteChar();
			this.strExtraKeywords = this.getSupportInfo().getExtraKeywords();
		}
		// The where clause is rebuilt only after one of its parts has changed
		if (this.modified || !this.whereResolved) {
			// A rebuild invalidates the simple table where cache, which getSimpleTableWhere then
			// rebuilds lazily.
			this.bGotSTW = false;
			// Parameter values and formula SQL must reach their placeholders before any node
			// produces condition text, because the nodes read those placeholders.
			this.applyParameterValues();
			this.resolveFormulaWhere();
			Object rslt = null;
			Object tempo = null;
			String joinStr = null;
			StringBuffer buf = new StringBuffer();
			boolean hasCond = false;
			boolean objProtocol = this.isMirevoObjProtocal();
			// Qualified-name pattern 0 is used when there is no connection.
			joinStr = this.getJoinString(join_with_newlines, this.connection == null ? 0
					: this.connection.getQualifiedNamePattern(), this.strExtraNameChar, this.strQuoteChar,
					this.strExtraKeywords, objProtocol, this.sqlMapInfo);
			// Both outputs are rebuilt from scratch on each pass.
			this.formulaSelection = "";
			this.serverSideCondition = "";
			String stringOfClause = null;
			// Without an alternate clause the join conditions come first. Under the object
			// protocol they start formulaSelection instead of the SQL.
			if (this.altWhereClause == null) {
				if (!StringTools.nullOrAllSpaces(joinStr)) {
					if (objProtocol) {
						this.formulaSelection = joinStr;
					} else {
						hasCond = true;
						buf.append(joinStr);
					}
				}
				if (this.sReplWhere == null) {
					if (!StringTools.nullOrAllSpaces(this.sAndExpression)) {
						// Without a node the whole text is resolved into SQL. With a node it is
						// split: the server part goes to SQL and the local part to formulaSelection.
						if (this.andExpressionNode == null) {
							// All three lookup structures must be present to resolve through
							// FileQuery; otherwise it falls back to replaceParamMarkers.
							if (this.fieldEntities != null && this.andExpressionParamPairs != null && this.andExpressionParamPositions != null) {
								// This part has no object-protocol diversion: without a node, its
								// resolved text always goes to the SQL buffer.
								stringOfClause = FileQuery.getResolvedStatement(this.sAndExpression,
										this.fieldEntities, this.andExpressionParamPairs, this.formulasByName,
										this.andExpressionParamPositions, this.universe, this.dataSourceName,
										this.connection, this.getSupportInfo(), this.sqlMapInfo);
							} else {
								stringOfClause = this.replaceParamMarkers(this.sAndExpression);
							}
						} else {
							// With a node, a non-blank local half is appended to formulaSelection,
							// and the server half becomes this part's SQL.
							CritNode server = this.andExpressionNode.getServerNode();
							String logicalExp = this.andExpressionNode.getLocalNode().getFormulaString();
							if (!StringTools.allSpaces(logicalExp)) {
								if (!StringTools.allSpaces(this.formulaSelection)) {
									if (join_with_newlines) {
										this.formulaSelection += "\n";
									}
									this.formulaSelection += " && (" + logicalExp + ")";
								} else {
									this.formulaSelection = "(" + logicalExp + ")";
								}
							}
							stringOfClause = server.getConditionString();
						}
						// Each non-blank part is wrapped in parentheses and joined with AND.
						// Example: joins "(A.ID = B.ID)" and and-expression "T.X > 1" give "(A.ID
						// = B.ID) AND (T.X > 1)".
						if (!StringTools.allSpaces(stringOfClause)) {
							if (hasCond) {
								if (join_with_newlines) {
									buf.append("\n");
								}
								buf.append(" AND ");
							}
							hasCond = true;
							buf.append("(");
							buf.append(stringOfClause);
							buf.append(")");
						}
					}

					// The condition-group text was already filtered for empty parameters when it
					// was built during preparation.
					if (!StringTools.nullOrAllSpaces(this.conditionGroupsString)) {
						if (this.conditionGroupsNode == null) {
							if (this.fieldEntities != null && this.conditionGroupsParamPairs != null && this.conditionGroupsParamPositions != null) {
								stringOfClause = FileQuery.getResolvedStatement(this.conditionGroupsString,
										this.fieldEntities, this.conditionGroupsParamPairs, this.formulasByName, this.conditionGroupsParamPositions,
										this.universe, this.dataSourceName, this.connection,
										this.getSupportInfo(), this.sqlMapInfo);
							} else {
								stringOfClause = this.replaceParamMarkers(this.conditionGroupsString);
							}

							// Under the object protocol the whole resolved text moves to
							// formulaSelection, and the SQL gets nothing from this part.
							if (objProtocol) {
								if (!StringTools.allSpaces(this.formulaSelection)) {
									if (join_with_newlines) {
										this.formulaSelection += "\n";
									}
									this.formulaSelection += " && (" + stringOfClause + ")";
								} else {
									this.formulaSelection = "(" + stringOfClause + ")";
								}

								stringOfClause = "";
							}
						} else {
							CritNode server = this.conditionGroupsNode.getServerNode();
							String logicalExp = this.conditionGroupsNode.getLocalNode().getFormulaString();
							if (!StringTools.allSpaces(logicalExp)) {
								if (!StringTools.allSpaces(this.formulaSelection)) {
									if (join_with_newlines) {
										this.formulaSelection += "\n";
									}
									this.formulaSelection += " && (" + logicalExp + ")";
								} else {
									this.formulaSelection = "(" + logicalExp + ")";
								}
							}

							stringOfClause = server.getConditionString();
						}

						if (!StringTools.allSpaces(stringOfClause)) {
							if (hasCond) {
								if (join_with_newlines) {
									buf.append("\n");
								}
								buf.append(" AND ");
							}

							hasCond = true;
							buf.append("(");
							buf.append(stringOfClause);
							buf.append(")");
						}
					}

					// Column conditions follow the same pattern as the condition groups, including
					// the object-protocol diversion.
					if (!StringTools.nullOrAllSpaces(this.columnConditionsString)) {
						if (this.columnConditionsNode == null) {
							if (this.fieldEntities != null && this.columnConditionsParamPairs != null && this.columnConditionsParamPositions != null) {
								stringOfClause = FileQuery.getResolvedStatement(this.columnConditionsString,
										this.fieldEntities, this.columnConditionsParamPairs, this.formulasByName, this.columnConditionsParamPositions,
										this.universe, this.dataSourceName,
										this.connection, this.getSupportInfo(), this.sqlMapInfo);
							} else {
								stringOfClause = this.replaceParamMarkers(this.columnConditionsString);
							}

							if (objProtocol) {
								if (!StringTools.allSpaces(this.formulaSelection)) {
									if (join_with_newlines) {
										this.formulaSelection += "\n";
									}

									this.formulaSelection = this.formulaSelection + " && (" + stringOfClause + ")";
								} else {
									this.formulaSelection = "(" + stringOfClause + ")";
								}

								stringOfClause = "";
							}
						} else {
							CritNode server = this.columnConditionsNode.getServerNode();
							String logicalExp = this.columnConditionsNode.getLocalNode().getFormulaString();
							if (!StringTools.allSpaces(logicalExp)) {
								if (!StringTools.allSpaces(this.formulaSelection)) {
									if (join_with_newlines) {
										this.formulaSelection += "\n";
									}

									this.formulaSelection = this.formulaSelection + " && (" + logicalExp + ")";
								} else {
									this.formulaSelection = "(" + logicalExp + ")";
								}
							}

							stringOfClause = server.getConditionString();
						}

						if (!StringTools.allSpaces(stringOfClause)) {
							if (hasCond) {
								if (join_with_newlines) {
									buf.append("\n");
								}
								buf.append(" AND ");
							}

							hasCond = true;
							buf.append("(");
							buf.append(stringOfClause);
							buf.append(")");
						}
					}

					// The extended where is the last part, so the helper's return value is not
					// needed to update hasCond.
					if (!StringTools.nullOrAllSpaces(this.sExtWhere)) {
						this.appendExtendedWhere(buf, this.extWhereNode, this.sExtWhere, hasCond, join_with_newlines,
								this.extWhereParamPairs, this.extWhereParamPositions);
					}
				} else if (!StringTools.allSpaces(this.sReplWhere)) {
					if (this.replWhereNode == null) {
						// In this protocol the replaced where goes only to formulaSelection and
						// stringOfClause stays null.
						if (objProtocol) {
							if (!StringTools.allSpaces(this.formulaSelection)) {
								if (join_with_newlines) {
									this.formulaSelection += "\n";
								}
								this.formulaSelection += " && (" + this.sReplWhere + ")";
							} else {
								this.formulaSelection = "(" + this.sReplWhere + ")";
							}
						} else if (this.fieldEntities != null && this.replWhereParamPairs != null && this.replWhereParamPositions != null) {
							stringOfClause = FileQuery.getResolvedStatement(this.sReplWhere, this.fieldEntities,
									this.replWhereParamPairs, this.formulasByName, this.replWhereParamPositions, this.universe,
									this.dataSourceName, this.connection, this.getSupportInfo(),
									this.sqlMapInfo);
						} else {
							stringOfClause = this.replaceParamMarkers(this.sReplWhere);
						}
					} else {
						// With a node, the local formula is appended whether or not it is blank,
						// and only the server half reaches SQL.
						CritNode server = this.replWhereNode.getServerNode();
						CritNode local = this.replWhereNode.getLocalNode();
						if (!StringTools.allSpaces(this.formulaSelection)) {
							if (join_with_newlines) {
								this.formulaSelection += "\n";
							}
							this.formulaSelection += " && (" + local.getFormulaString() + ")";
						} else {
							this.formulaSelection = "(" + local.getFormulaString() + ")";
						}
						stringOfClause = server.getConditionString();
					}

					if (!StringTools.allSpaces(stringOfClause)) {
						if (hasCond) {
							if (join_with_newlines) {
								buf.append("\n");
							}
							buf.append(" AND ");
						}
						hasCond = true;
						buf.append("(");
						buf.append(stringOfClause);
						buf.append(")");
					}
				}
			} else {
				// An alternate clause replaces all other parts. In this branch the join conditions
				// built above are not added to the SQL buffer.
				if (this.altWhereNode == null) {
					if (objProtocol) {
						// Assignment, not append: the alternate clause replaces any join text
						// already in formulaSelection.
						this.formulaSelection = this.altWhereClause;
					} else if (this.fieldEntities != null && this.altWhereParamPairs != null && this.altWhereParamPositions != null) {
						stringOfClause = FileQuery.getResolvedStatement(this.altWhereClause, this.fieldEntities,
								this.altWhereParamPairs, this.formulasByName, this.altWhereParamPositions, this.universe,
								this.dataSourceName, this.connection, this.getSupportInfo(), this.sqlMapInfo);
					} else {
						stringOfClause = this.replaceParamMarkers(this.altWhereClause);
					}
				} else {
					CritNode server = this.altWhereNode.getServerNode();
					// formulaSelection is overwritten, not appended, with the alternate node's
					// local formula.
					this.formulaSelection = this.altWhereNode.getLocalNode().getFormulaString();
					stringOfClause = server.getConditionString();
				}

				if (!StringTools.nullOrAllSpaces(stringOfClause)) {
					buf.append(stringOfClause);
				}
			}

			// This cached text is what getServerSideCondition returns until a setter marks the
			// where clause as changed.
			this.serverSideCondition = buf.toString();
			this.whereResolved = true;
			this.rebuildPending = false;
		}

		return this.serverSideCondition;
	}

	/**
	 * Joins that are both outer and SQL-92 are left out. The rest are rendered through
	 * ExpressionToolKit.getJoinCondition, each in parentheses, separated by "AND " or, under the
	 * object protocol, "&& ". Example: two joins without newlines give "(c1) AND (c2)"; with
	 * newlines the separator becomes a newline, two spaces and "AND ".
	 */
	public String getJoinString(boolean join_with_newlines, int pattern, String ExtraNameChar, String QuoteChar,
			String ExtraKeywords, boolean objProtocol, SQLMapInfo sqlMapInfo) {
		StringBuffer tO_join_string = new StringBuffer("");
		boolean sql92Join = false;
		boolean firstEntry = false;
		PsqlJoin psqlJoin = null;
		int size = vPsqlJoin.size();
		for (int i = 0; i < size; ++i) {
			psqlJoin = (PsqlJoin)vPsqlJoin.elementAt(i);
			if (psqlJoin.isOuterJoin() && psqlJoin.isSql92()) continue;
			if (firstEntry) {
				if (join_with_newlines) {
					tO_join_string.append("\n  ");
				} else {
					tO_join_string.append(" ");
				}
				tO_join_string.append(objProtocol ? "&& " : "AND ");
			} else {
				firstEntry = true;
			}
			String strOperator = psqlJoin.getOperatorString(this.isMirevoObjProtocal());
			tO_join_string.append("(");
			tO_join_string.append(ExpressionToolKit.getJoinCondition(psqlJoin, (IUnCheckedExpression)psqlJoin.getJoinCondition(), this.universe, this.dataSourceName, this.getMappingName()));
			tO_join_string.append(")");
		}
		return tO_join_string.toString();
	}

	/**
	 * Rebuilds on demand, so callers get current text without calling getWhereClauseString
	 * themselves; a build triggered here uses no newlines.
	 */
	public String getServerSideCondition() {
		if (this.modified || !this.whereResolved) {
			this.getWhereClauseString(false);
		}
		return this.serverSideCondition;
	}

	/**
	 * Each where setter invalidates the cached where text before delegating, so the next getter
	 * rebuilds it. The parse results of prepareWhereClauseString are not touched; setReparse
	 * forces that step.
	 */
	public void setExtendedWhere(String extWhereExpr) {
		this.modified = true;
		this.whereResolved = false;
		super.setExtendedWhere(extWhereExpr);
	}

	public void setReplacedWhere(String replWhereExpr) {
		this.modified = true;
		this.whereResolved = false;
		super.setReplacedWhere(replWhereExpr);
	}

	public void setAltWhereClause(String altWhereExpr) {
		this.modified = true;
		this.whereResolved = false;
		super.setAltWhereClause(altWhereExpr);
	}

	/**
	 * formulaSelection is only meaningful after a build, so this triggers one when the cache is
	 * stale.
	 */
	public String getFormulaSelectionString() {
		if (this.modified || !this.whereResolved) {
			this.getWhereClauseString(false);
		}
		return this.formulaSelection;
	}

	/**
	 * Built from the condition nodes of the last preparation; this method does not run
	 * prepareWhereClauseString or getWhereClauseString itself.
	 */
	public Hashtable getSimpleTableWhere() {
		if (!this.bGotSTW) {
			this.buildSimpleTableWhere();
		}
		return this.simpleTableWhere;
	}

	/**
	 * Uses the same precedence as the where text: the alternate clause, else the and-expression,
	 * condition groups and column conditions, else the replaced where. The extended where node is
	 * not scanned. Each entry that getSTW adds is an array of a MappingName and two strings.
	 */
	private void buildSimpleTableWhere() {
		this.bGotSTW = true;
		Vector stwVector = new Vector();
		this.simpleTableWhere.clear();
		if (this.altWhereClause != null) {
			if (this.altWhereNode != null) {
				this.altWhereNode.getSTW(stwVector);
			}
		} else if (this.sReplWhere == null) {
			if (this.andExpressionNode != null) {
				this.andExpressionNode.getSTW(stwVector);
			}
			if (this.conditionGroupsNode != null) {
				this.conditionGroupsNode.getSTW(stwVector);
			}
			if (this.columnConditionsNode != null) {
				this.columnConditionsNode.getSTW(stwVector);
			}
		} else if (this.replWhereNode != null) {
			this.replWhereNode.getSTW(stwVector);
		}
		int size = stwVector.size();
		for (int i = 0; i < size; ++i) {
			MappingName mpn;
			String tab = null;
			String col = null;
			Object[] infoO = (Object[])stwVector.elementAt(i);
			mpn = (MappingName)infoO[0];
			// A column reference gives its table and column with quotes removed. A universe field
			// or field-query field gives the real table and column names from the universe or from
			// its select column.
			if (mpn instanceof ColumnReference) {
				tab = SqlTools.removeQuotes(((ColumnReference)mpn).tab);
				col = SqlTools.removeQuotes(((ColumnReference)mpn).col);
			} else if (mpn.obj != null) {
				if (mpn.obj instanceof JetUField) {
					tab = ((JetUField)mpn.obj).getTableName();
					col = ((JetUField)mpn.obj).getFldName();
				} else if (mpn.obj instanceof JetUFldQueryField) {
					PsqlSelColumn psc = ((JetUFldQueryField)mpn.obj).getPsqlSelColumn();
					if (psc != null) {
						tab = psc.getTableName();
						col = psc.getName();
					}
				}
			}
			// Entries whose table or column cannot be determined are dropped.
			if (tab == null || col == null) continue;
			Vector tableInfos = (Vector)this.simpleTableWhere.get(tab);
			if (tableInfos == null) {
				tableInfos = new Vector();
				this.simpleTableWhere.put(tab, tableInfos);
			}
			SimpleTableWhereImpl stw = new SimpleTableWhereImpl(col, (String)infoO[1], (String)infoO[2]);
			tableInfos.addElement(stw);
		}
		// Converts each table's Vector into an array. Example: two entries on ORDERS and one on
		// CUST end as ORDERS mapped to an array of 2 and CUST to an array of 1.
		Hashtable finalHt = new Hashtable();
		Enumeration keys = this.simpleTableWhere.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Vector tableInfos = (Vector)this.simpleTableWhere.get(key);
			size = tableInfos.size();
			SimpleTableWhereImpl[] swaInfos = new SimpleTableWhereImpl[size];
			for (int i = 0; i < size; ++i) {
				swaInfos[i] = (SimpleTableWhereImpl)tableInfos.elementAt(i);
			}
			finalHt.put(key, swaInfos);
		}
		// The field now holds the array form; the next build clears this table before refilling
		// it.
		this.simpleTableWhere = finalHt;
	}

	/**
	 * Null when the last full preparation reported no parser errors.
	 */
	public String getParseErrors() {
		return this.errorString;
	}

	/**
	 * Resolves the extended where like the other parts and appends it, with " AND " in front when
	 * whereStrNotNull; returns whether anything was appended. FileQuery resolution needs
	 * fieldEntities and both the given pairs and positions; otherwise replaceParamMarkers is used.
	 */
	private boolean appendExtendedWhere(StringBuffer tO_where_string, CritNode crit_node_expression, String sExtWhere,
			boolean whereStrNotNull, boolean join_with_newlines, Hashtable hashtable, Vector vector) {
		String strExtWhere = null;
		boolean appended = false;
		if (!StringTools.nullOrAllSpaces(sExtWhere)) {
			Object trExp = null;
			Object trExp2 = null;
			if (crit_node_expression == null) {
				if (this.fieldEntities != null && hashtable != null && vector != null) {
					strExtWhere = FileQuery.getResolvedStatement(sExtWhere, this.fieldEntities, hashtable,
							this.formulasByName, vector, this.universe, this.dataSourceName,
							this.connection, this.getSupportInfo(), this.sqlMapInfo);
				} else {
					strExtWhere = this.replaceParamMarkers(sExtWhere);
				}
			} else {
				CritNode server = crit_node_expression.getServerNode();
				String logicalExp = crit_node_expression.getLocalNode().getFormulaString();
				if (!StringTools.allSpaces(logicalExp)) {
					if (!StringTools.allSpaces(this.formulaSelection)) {
						if (join_with_newlines) {
							this.formulaSelection += "\n";
						}
						this.formulaSelection = this.formulaSelection + " && (" + logicalExp + ")";
					} else {
						this.formulaSelection = "(" + logicalExp + ")";
					}
				}
				strExtWhere = server.getConditionString();
			}
			if (!StringTools.allSpaces(strExtWhere)) {
				if (whereStrNotNull) {
					if (join_with_newlines) {
						tO_where_string.append("\n");
					}
					tO_where_string.append(" AND ");
				}
				appended = true;
				tO_where_string.append("(");
				tO_where_string.append(strExtWhere);
				tO_where_string.append(")");
			}
		}
		return appended;
	}

	public String getRawWhereClauseString(boolean join_with_newlines) {
		return this.getRawWhereClauseString(join_with_newlines, false);
	}

	/**
	 * Builds the unresolved where text straight from the stored strings, with no parameter values,
	 * formula SQL or parsed nodes. Only joins, the and-expression, condition groups and column
	 * conditions appear; the extended, replaced and alternate clauses do not. The two halves are
	 * cached in joinCnd and whereCnd.
	 */
	public String getRawWhereClauseString(boolean join_with_newlines, boolean replaceQueryRefs) {
		String parensString = "";
		this.connection = this.getUConnection();
		if (this.connection != null) {
			this.strExtraNameChar = this.getSupportInfo().getExtraNameChar();
			this.strQuoteChar = this.getSupportInfo().getQuoteChar();
			this.strExtraKeywords = this.getSupportInfo().getExtraKeywords();
		}
		StringBuffer buf = new StringBuffer("");
		buf.setLength(0);
		boolean hasCond = false;
		boolean objProtocol = this.isMirevoObjProtocal();
		// The join text gets an extra pair of parentheses. Example: one join gives "((A.ID =
		// B.ID))".
		parensString = this.getJoinString(join_with_newlines, this.connection == null ? 0
				: this.connection.getQualifiedNamePattern(), this.strExtraNameChar, this.strQuoteChar,
				this.strExtraKeywords, objProtocol, null);
		if (!StringTools.nullOrAllSpaces(parensString)) {
			hasCond = true;
			buf.append("(");
			buf.append(parensString);
			buf.append(")");
		}
		this.joinCnd = buf.toString().trim();
		buf.setLength(0);
		// hasCond restarts so that the condition half never begins with AND.
		hasCond = false;
		if (!StringTools.nullOrAllSpaces(this.sAndExpression)) {
			if (hasCond) {
				if (join_with_newlines) {
					buf.append("\n");
				}
				buf.append(" AND ");
			}
			hasCond = true;
			buf.append("(");
			buf.append(this.sAndExpression);
			buf.append(")");
		}
		// Condition groups are included only when a search condition expression exists;
		// parensString is reused to hold their text.
		if (this.searchConditionExpression != null && !StringTools.nullOrAllSpaces(parensString = this
				.getStringOfSearchConditionGroups())) {
			if (hasCond) {
				if (join_with_newlines) {
					buf.append("\n");
				}
				buf.append(" AND ");
			}
			hasCond = true;
			buf.append("(");
			buf.append(parensString);
			buf.append(")");
		}
		// buildOrConditions gets no empty-parameter list here, so every column condition is kept.
		if (!StringTools.nullOrAllSpaces(parensString = this.buildOrConditions(null, join_with_newlines))) {
			if (hasCond) {
				if (join_with_newlines) {
					buf.append("\n");
				}
				buf.append(" AND ");
			}
			hasCond = true;
			buf.append("(");
			buf.append(parensString);
			buf.append(")");
		}
		this.whereCnd = buf.toString().trim();
		// Only the where part has its query references replaced; joinCnd stays raw.
		if (replaceQueryRefs && this.whereCnd.length() > 0) {
			this.whereCnd = this.replaceQueryReferences(this.whereCnd, join_with_newlines);
		}
		// Either half alone is returned as it is. Example: joinCnd "((A.ID = B.ID))" and whereCnd
		// "(T.X > 1)" give "((A.ID = B.ID)) AND (T.X > 1)".
		if (this.joinCnd.length() == 0) {
			return this.whereCnd;
		}
		if (this.whereCnd.length() == 0) {
			return this.joinCnd;
		}
		return this.joinCnd + (join_with_newlines ? "\n" : "") + " AND " + this.whereCnd;
	}

	/**
	 * Computed once with newlines and query references replaced. Any later
	 * getRawWhereClauseString call replaces the cached value with its own arguments.
	 */
	public String getInnerJoinCnd() {
		// joinCnd stays null until some getRawWhereClauseString call; after that it holds whatever
		// the latest call produced.
		if (this.joinCnd == null) {
			this.getRawWhereClauseString(true, true);
		}
		return this.joinCnd;
	}

	/**
	 * Same lazy rule as getInnerJoinCnd, for the condition half.
	 */
	public String getWhereCnd() {
		if (this.whereCnd == null) {
			this.getRawWhereClauseString(true, true);
		}
		return this.whereCnd;
	}

	/**
	 * Clears errors and raises checkId only for the duration of these checks. Elsewhere in this
	 * class, checkId stops the resolve steps from removing unresolved tables and columns.
	 */
	public String check() {
		this.checkId = true;
		this.errors = "";
		this.checkUniverse(this.universe);
		this.checkResourceNames();
		this.checkPairs();
		this.checkNodes();
		this.checkId = false;
		return this.getResolveErrors();
	}

	/**
	 * Resolves against the universe already stored on this query.
	 */
	public void resolveAll() {
		this.resolveAll(this.universe);
	}
	/*
	 * Implements a query.
	 */
	private transient String connectionName = null;
	private transient String tableSpec = "";
	private transient boolean selectListFlag = false;
	private transient boolean whereFlag = false;
	
	/**
	 * Working collections of reloadFromQueryTree, created at its start and released at its end,
	 * except groupList, which getFromJetObject also uses for old-style groups.
	 */
	private transient Vector tableList = null;
	private transient Vector parsedSelColumns = null;
	private transient Vector parsedJoins = null;
	private transient Vector groupList = null;
	private transient boolean selectDistinct = false; 
	/**
	 * Select columns keyed by upper-cased mapping name, kept in insertion order while a reload
	 * builds them.
	 */
	private transient HashVector orderedMap = null;
	/**
	 * Next numeric suffix for each duplicated column name during a reload.
	 */
	private transient Hashtable ciLookup = null;
	private transient int fieldAliasCounter = 0;

	/**
	 * Returns at once if already resolved outside check mode, or if universe is null. The
	 * connection is found by connectionName in the dataSourceName database, or from getUConnection
	 * when no name is stored or the name is not found. Tables must resolve before columns, because
	 * columns are matched against the refreshed table list.
	 */
	public void resolveAll(JetUUniverse universe)
	{
		if(resolved && checkId == false) return;
		if(universe == null) return;
		this.universe = universe;
		if( StringTools.nullOrAllSpaces(connectionName) ) {
			// if connection name not specified then get the default connection ... 
			connection = getUConnection();
			// Records the chosen connection's name, so that createJetObject and later lookups use
			// it explicitly.
			if(connection != null) 
				connectionName = connection.getResourceName();
		}else
			connection = universe.getDatabase(dataSourceName).getConnectionByResourceName(connectionName);
		if (connection ==null) connection=getUConnection();
		if(connection != null){
			errors = "";
			// errors is cleared first, so resolved reflects this run only.
			resolveTables(universe);
			resolveColumns();
			resolveJoins();
			resolveComputedColumns();
		}else{
			// Without a connection nothing is resolved; only the message for connectionName is
			// added.
			errors = errors + JResource.getMessage("CAT_PSQL_1",connectionName) + "\n";
			if( logger.isErrorEnabled() )
				logger.error( JResource.getMessage("CAT_PSQL_1",connectionName) );
		}
		if(getResolveErrors() != null){
			resolved = false;
			if( logger.isErrorEnabled() ) logger.error("Resolve PSQL\n" + errors);
		}
		else resolved = true;
	 }
		
		/**
		 * Walks vTables from the end, so removing an entry never shifts one not yet visited. A
		 * null entry, or a table the connection cannot find, is an error; outside check mode it is
		 * removed together with its select columns through removeTableColumns. A found table takes
		 * its real name, qualifier, owner and connection from the universe view.
		 */
		private void resolveTables(JetUUniverse universe)
		{
			if(universe == null) return;
			Vector connections = getDatabase().getConnections();
			// The database's connections only decide whether any work is done; tables are looked
			// up on the connection chosen by resolveAll.
			if(connections == null) return;
			int csize = connections.size();
			if(csize <= 0) return;
			for(int ii = vTables.size() - 1; ii >= 0; ii--){
				PsqlTable table = (PsqlTable)vTables.elementAt(ii);
				if(table == null){
					errors = errors + JResource.getMessage("CAT_PSQL_2",new Object [] { String.valueOf(ii), getMappingName() }) + "\n";
					if(checkId == false){
						vTables.removeElementAt(ii);
						removeTableColumns(ii, null);
					}
					if( logger.isErrorEnabled() )
						logger.error( JResource.getMessage("CAT_PSQL_2",new Object [] { String.valueOf(ii), getMappingName() }) );
					continue;
				}
				JetUTableView tv = connection.GetTableOrViewByResourceName(table.getMappingName());
				if(tv == null){
						errors = errors + JResource.getMessage("CAT_PSQL_3",table.getMappingName()) + "\n";
						if(checkId == false){
							vTables.removeElementAt(ii);
							removeTableColumns(ii, table.getMappingName());
						}
						// Marked unresolved even after removal, so other holders of the object can
						// still tell.
						table.setNotResolved();
					if( logger.isErrorEnabled() )
						logger.error( JResource.getMessage("CAT_PSQL_3",table.getMappingName()) );
				}else{
					table.setName(tv.getTableName());
					table.qualifier = tv.getQualifier();
					table.owner = tv.getOwner();
					table.setShowMappingName(this.isShowMappingName());
					table.setDataObj( tv.getConnection() );
					Vector fields = tv.getFields();
					if(fields == null) continue;
					int fsize = fields.size();
					// Existing columns are dropped, so the table mirrors exactly the view's
					// current fields.
					table.getColumns().removeAllElements();
					for(int jj = 0; jj < fsize; jj++){
						JetUField tc = (JetUField)fields.elementAt(jj);
						PsqlColumn tColumn = new PsqlColumn(tc.getFldName(), tc.getSqlType(), null, tc.getPrecision(), tc.getPrecision(), tc.getScale(), 10, tc.getNullable(), null, tc.getArray() );
						tColumn.setMappingName(tc.getResourceName());
						tColumn.setShowMappingName(this.isShowMappingName());
						table.addPsqlColumn(tColumn);
					}
				}
			}
			if(getResolveErrors() != null) resolved = false;
			else resolved = true;
		}
		
		/**
		 * Walks select columns from the end so they can be removed safely. Computed columns with
		 * an expression are left alone. Other computed columns name a formula and are bound to it;
		 * a plain select column is replaced by a formula column that keeps its mapping name and
		 * conditions. Table columns are tied to a table, then matched to a table column whose type
		 * data is copied in.
		 */
		private void resolveColumns()
		{
			for(int ii = vSelCols.size() - 1; ii >= 0; ii--){
				PsqlSelColumn column = (PsqlSelColumn)vSelCols.elementAt(ii);
				int cindex=0;
				if(column == null) continue;
				if(column.isCompCol() == true){
					if(column.getExpressionOfCompCol() != null) continue;
					JetUFormula formula = getDatabase().getFormulaByResourceName(column.getName());
					if(formula != null){						
						Object obj = null;
						if( column instanceof RptPsqlFormulaColumn ){
							((RptPsqlFormulaColumn)column).setUFormulaEntity(formula);
						}else{
							RptPsqlFormulaColumn nCol = new RptPsqlFormulaColumn(formula);
							nCol.setMappingName(column.getMappingName());
							nCol.vConditions = column.vConditions;
							vSelCols.setElementAt(nCol,ii);
						}
					}else{
						errors = errors + JResource.getMessage("CAT_PSQL_4",column.getName()) + "\n";
						if(checkId == false) vSelCols.removeElementAt(ii);
						column.setNotResolved();
	 					if( logger.isErrorEnabled() )
 						logger.error( JResource.getMessage("CAT_PSQL_4",column.getName()) );
					}
				}else{				
				
					// The stored tableIndex is trusted only if that table's name matches the
					// column's table name, comparing the mapping name for ver 1 and later and the
					// real name for ver 0. Only ver 0 then falls back to searching by name.
					if(column.table == null){
						if(column.tableIndex < vTables.size()){
							column.table = (PsqlTable)vTables.elementAt(column.tableIndex);
							String tmNm = (ver >= 1 ? column.table.getMappingName():column.table.getName());
							if(tmNm.equals(column.getTableName()) == false)
								column.table = null;
						}
						if(ver == 0 && column.table == null)
							column.table = PsqlTable.getTableByName(vTables,column.getQualifier(),column.getOwner(),column.getTableName(),column.getTableCorrName(),false);
					}else{
						// A table reference no longer in vTables is replaced by the table in
						// vTables with the same qualifier, owner, name and correlation name.
						if(vTables.indexOf(column.table) < 0)
							column.table = PsqlTable.getTableByName(vTables,column.table.getQualifier(),column.table.getOwner(),column.table.getName(),column.table.getCorrelationName(),false);
					}
					if(column.table == null){
						errors = errors + JResource.getMessage("CAT_PSQL_5",new Object [] { column.getTableCorrName() == null? column.getTableName() : column.getTableCorrName() , column.getName() }) + "\n";
						if(checkId == false) vSelCols.removeElementAt(ii);
						column.setNotResolved();
						String s = column.getTableCorrName();
						if(s == null || s.length() == 0)
							s = column.getTableName();
					}else{
						PsqlColumn tCol = null;
						// From ver 1 on, the column is matched by its super mapping name and takes
						// the real column name; ver 0 matches by name.
						if(ver > 0)
							tCol = column.table.getColumnByMappingName(column.getSuperMappingName());
						else
							tCol = column.table.getColumnByName(column.getName());
						if(tCol != null){
							if(ver > 0) column.setName(tCol.getName());
							column.type = tCol.type;
							column.precision = tCol.precision;
							column.length = tCol.length;
							column.scale = tCol.scale;
							column.nullable = tCol.nullable;
							column.array = tCol.array ;
							column.setShowMappingName(column.table.isShowMappingName());
							column.setSuperMappingName(tCol.getMappingName());
						}else{ 
							// In check mode a missing column is reported and marked, but kept.
							if( checkId ){
								errors = errors + JResource.getMessage("CAT_PSQL_6",new Object [] {column.getMappingName(), column.table.getMappingName() == null?column.table.getName():column.table.getMappingName()}) + "\n";
								column.setNotResolved();
							}else{
								// Outside check mode, ver 1 and later retry by real column name
								// before reporting the column and removing it.
								if(ver > 0){ // Fallback - search again by column name
									tCol = column.table.getColumnByName( column.getName() );
									if (tCol != null ){
										if(ver > 0) column.setName(tCol.getName());
										column.type = tCol.type;
										column.precision = tCol.precision;
										column.length = tCol.length;
										column.scale = tCol.scale;
										column.nullable = tCol.nullable;
										column.array = tCol.array ;
										column.setShowMappingName(column.table.isShowMappingName());
										column.setSuperMappingName(tCol.getMappingName());
									}else{
										errors = errors + JResource.getMessage("CAT_PSQL_6",new Object [] {column.getMappingName(), column.table.getMappingName() == null?column.table.getName():column.table.getMappingName()}) + "\n";
										vSelCols.removeElementAt(ii);
										column.setNotResolved();
										if( logger.isErrorEnabled() )
											logger.error( JResource.getMessage("CAT_PSQL_6",new Object [] {column.getMappingName(), column.table.getMappingName() == null?column.table.getName():column.table.getMappingName()}) );
									}
								}
							}
						}
					}
				}			
			}
			if(getResolveErrors() != null) resolved = false;
			else resolved = true;
		}
		
		/**
		 * Runs after resolveJoins and only rebinds formula columns to their universe formulas. A
		 * missing formula is an error and, outside check mode, removes the column.
		 */
		private void resolveComputedColumns()
		{
			for(int ii = vSelCols.size() - 1; ii >= 0; ii--){
				PsqlSelColumn column = (PsqlSelColumn)vSelCols.elementAt(ii);
				int cindex=0;
				if(column == null) continue;
				if(column.isCompCol() == false) continue;
				//Just re-solve open formula
				if( column instanceof RptPsqlFormulaColumn){
					JetUFormula formula = getDatabase().getFormulaByResourceName(column.getName());
					if(formula != null){						
						((RptPsqlFormulaColumn)column).setUFormulaEntity(formula);
					}else{
						errors = errors + JResource.getMessage("CAT_PSQL_4",column.getName()) + "\n";
						if(checkId == false) vSelCols.removeElementAt(ii);
						column.setNotResolved();
					}
				}
			}
			if(getResolveErrors() != null) resolved = false;
			else resolved = true;
		}
		
		/**
		 * Join resolution is inherited; resolved is then set from all errors accumulated so far.
		 */
		private void resolveJoins()
		{
			super.updatePsqlJoins();
			if(getResolveErrors() != null) resolved = false;
			else resolved = true;
	}
	
	/**
	 * Keeps tableIndex values consistent after the table at tindex was removed. Example: removing
	 * index 1 of three tables leaves a column on index 0 alone, reports a column on index 1
	 * (removed outside check mode) and moves a column on index 2 to 1. tableName is used only in
	 * the message.
	 */
	private void removeTableColumns(int tindex, String tableName)
	{
		for(int ii = vSelCols.size() - 1; ii >= 0; ii--){
			PsqlSelColumn column = (PsqlSelColumn)vSelCols.elementAt(ii);
			if(column == null) continue;
			if(column.tableIndex > tindex) column.tableIndex--;
			else if(column.tableIndex == tindex){
				errors = errors + JResource.getMessage("CAT_PSQL_5",new Object [] { tableName , column.getMappingName() }) + "\n";
				if(checkId == false) vSelCols.removeElementAt(ii);
				column.setNotResolved();
			}
		}
	}
	
	

	/**
	 * Loads this query from a JetRptPsqlQuery object and the data
	 * contained in its subordinates.
	 */
	public void getFromJetObject(JetObject jObj)
	{
		// Without a connection the object driver cannot be detected below, so no qualifier or
		// owner is forced.
		if(jObj == null) return;
		// Only a JetRptPsqlQuery is read; any other object leaves the query unchanged. Blank
		// extended and replaced where text is normalised to null, because sReplWhere is tested
		// against null to choose a branch when the where clause is built.
		if(jObj instanceof JetRptPsqlQuery){
			resolved = false;
			JetRptPsqlQuery jftop = (JetRptPsqlQuery)jObj;
			loadedJetQuery = jftop;
			ver = jftop.ver.get();
			mappingName = jftop.mappingName.get();
			bDistinct = jftop.bDistinct.get();
			bIgnorePredicateIfParamIsNull = jftop.bIgnorePredicateIfParamIsNull.get();
			bStateOfUnqualifiedName = jftop.bStateOfUnqualifiedName.get();
			bStateOfJoinOnForeignKeys = jftop.bStateOfJoinOnForeignKeys.get();
			bStateOfJoinOnPrimaryKey = jftop.bStateOfJoinOnPrimaryKey.get();
			bStateOfJoinOnLikeName = jftop.bStateOfJoinOnLikeName.get();
			bStateOfProhibitCartesianProducts = jftop.bStateOfProhibitCartesianProducts.get();
			bStateOfShowTableNames = jftop.bStateOfShowTableNames.get();
			bShowMappingName = jftop.bShowMappingName.get();
			connectionName = jftop.connection.get();
			sExtWhere = jftop.extWhere.get();
			if(StringTools.nullOrAllSpaces(sExtWhere)) sExtWhere = null;
			sReplWhere = jftop.replWhere.get() ;
			if(StringTools.nullOrAllSpaces(sReplWhere)) sReplWhere = null;
			username = jftop.username.get();
			password = jftop.password.get();
			share = jftop.share.get();

			boolean objectDriver = false;
			if(connection instanceof JetUJDBCConnection)
				objectDriver = ((JetUJDBCConnection)connection).getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver");
			// traverse all subordinates and construct tables, columns, joins and conditions
			Vector subs = jftop.getChildren();
			int size = subs.size();
			boolean hasGroup = false;
			// Children are appended to the current collections in their stored order; nothing is
			// cleared first.
			for(int k=0; k<size; k++){
				JetObject tmp = (JetObject)subs.elementAt(k);
				if(tmp instanceof JetPsqlTable){
					if(objectDriver == true){
						((JetPsqlTable)tmp).qlf.set("mirevo");
						((JetPsqlTable)tmp).owner.set("object");
					}
					PsqlTable table = ((JetPsqlTable)tmp).makePsqlTable(ver);
					vTables.addElement(table);
				}else if(tmp instanceof JetPsqlSelColumn){
					if(objectDriver == true){
						((JetPsqlSelColumn)tmp).qlf.set("mirevo");
						((JetPsqlSelColumn)tmp).owner.set("object");
					}
					PsqlSelColumn column = ((JetPsqlSelColumn)tmp).makePsqlSelColumn(ver);
					vSelCols.addElement(column); 
				}else if(tmp instanceof JetStmtSelCol){
					if(objectDriver == true){
						((JetStmtSelCol)tmp).qlf.set("mirevo");
						((JetStmtSelCol)tmp).owner.set("object");
					}
					PsqlSelColumn column = ((JetStmtSelCol)tmp).makeCompCol();
					vSelCols.addElement(column);
				}else if(tmp instanceof JetPsqlJoin){
					PsqlJoin join = ((JetPsqlJoin)tmp).makePsqlJoin(ver);
					vPsqlJoin.addElement(join); 
				}else if(tmp instanceof JetPsqlAndCondition){
					// An and-condition is flattened into four consecutive entries (logic, left,
					// operator and right), which convertToAndExpressionString below joins into
					// sAndExpression.
					vAndExpression.addElement( ((JetPsqlAndCondition)tmp).logic.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)tmp).left.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)tmp).operator.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)tmp).right.get());
				}else if (tmp instanceof UFilterExpression){
					UFilterExpression jexpr = (UFilterExpression)tmp;
					Jet2IExpression converter = new Jet2IExpression();
					IExpression iexpr = null;
					try {
						iexpr = converter.convert(jexpr, (PsqlQuery)null, (QueryIntf)null, (Hashtable)null);
					}catch(ConditionException ex){
						// a failed conversion leaves the expression null
					}
					searchConditionExpression = iexpr;
				}else if(tmp instanceof JetSCGroup){
					// Old-style groups are only collected here and are converted after the loop.
					hasGroup = true;
					Vector grouped = ((JetSCGroup)tmp).getGroup();
					if(grouped != null){
						if(groupList == null)
							groupList = new Vector();
						groupList.addElement(grouped);
					}
				}else if(tmp instanceof JetPsqlUnion)
					vUnion.addElement(new PsqlUnion(((JetPsqlUnion)tmp).unionQueryName.get(),((JetPsqlUnion)tmp).bUnionAll.get()));
			}
			// A converted group set replaces any expression taken from a UFilterExpression child,
			// and convertFromOldSCGroup records where the expression came from.
			if(hasGroup){
				searchConditionExpression = PsqlQuery.scGroup2scExpression(groupList); 
				convertFromOldSCGroup = true;
			}
			sAndExpression = DbTools.convertToAndExpressionString(vAndExpression);
			userDefinedQueryStmt = jftop.getUserDefinedQueryStmt();
		}
	}

	/**
	 * Creates and returns object of type JetRptPsqlQuery using PsqlQuery object.
	 */
	public JetObject createJetObject()
	{
		// Resolves first. On failure, the object this query was loaded from is returned unchanged
		// rather than one built from a partly resolved state; otherwise a fresh object is filled
		// from this query.
		this.resolveAll();
		if(isResolved() == false && loadedJetQuery != null) return loadedJetQuery;
		JetRptPsqlQuery jfTop = new JetRptPsqlQuery();
		jfTop.mappingName.set(this.mappingName);
		if(connection!=null)
			jfTop.connection.set(connection.getResourceName());
		jfTop.initFromPsqlQuery(this);
		return jfTop;
	}

	/**
	 * Replaces this query's tables, columns, joins and conditions with those of a parsed SELECT.
	 * FROM clauses are read in a first pass, so the select list and the where clause can match
	 * their column references against tableList. Everything is gathered into working collections
	 * and applied by applyParsedQuery only after every clause has parsed, so a
	 * ReloadQueryException leaves the tables, columns and joins as they were.
	 */
	public void reloadFromQueryTree(ASTQueryStatement stmt) throws ReloadQueryException {
		// Initialize all collections.
		tableList = new Vector();
		parsedSelColumns = new Vector();
		parsedJoins = new Vector();
		groupList = new Vector();
		lookupTable = new Hashtable();
		orderedMap = new HashVector();
		ciLookup = new Hashtable();
		
		int i;
		int num = stmt.jjtGetNumChildren();
		Node child = null;
		for (i=0; i<num; i++) {
			if ((child = stmt.jjtGetChild(i)) instanceof ASTFromClause)
				parseFromClause((ASTFromClause) child);
		}
	
		// Process the remaining clauses; from clauses were handled above.
		num = stmt.jjtGetNumChildren();
		for (i=0; i<num; i++) {
			child = stmt.jjtGetChild(i);
			if (child instanceof ASTSetQuantifier)
				parseSetQuantifier((ASTSetQuantifier) child);
			else if (child instanceof ASTSelectList)
				parseSelectList((ASTSelectList) child);
			else if (child instanceof ASTFromClause)
				continue;
			else if (child instanceof ASTWhereClause) {
				parseWhereClause((ASTWhereClause) child);
				// parseWhereClause removed a where clause that became empty, so the child count
				// and index step back to avoid skipping the next clause. Example: with four
				// children and the WHERE at index 2 removed, num drops to 3 and the former index 3
				// is read at index 2.
				if (child.jjtGetNumChildren() == 0) {
					num--;
					i--;
				}
			}
			else if (child instanceof ASTGroupByClause)
				throw new ReloadQueryException("Do not support GROUP specification!");
			else if (child instanceof ASTHavingClause)
				throw new ReloadQueryException("Do not support HAVING specification!");
			else if (child instanceof ASTOrderByClause)
				throw new ReloadQueryException("Do not support ORDER specification!");
			else
				throw new ReloadQueryException(
					"Unexpected node: '" + child.getClass().getName() + "' in query statement!");
		}
		
		applyParsedQuery();
		
		// The working collections and the parsing connection are released; groupList stays until
		// the next reload replaces it.
		tableList.removeAllElements();
		tableList = null;
		parsedSelColumns.removeAllElements();
		parsedSelColumns = null;
		parsedJoins.removeAllElements();
		parsedJoins = null;
	
		selectDistinct = false;
		
		lookupTable.clear();
		lookupTable = null;
		orderedMap.clear();
		orderedMap = null;
		ciLookup.clear();
		ciLookup = null;
	
		fieldAliasCounter = 0;
		execConnection = null;
	}
	private transient String sqlText = "";
	private transient boolean loaded = false;
	private transient boolean changed = false;
	private transient boolean initialized = false;
	private transient Vector pendingItems = new Vector(2);
	private transient Hashtable fieldEntityCache = new Hashtable(5);
	private transient Hashtable fldQueryFieldCache = new Hashtable(5);
	private transient Hashtable fmlQueryFieldCache = new Hashtable(5);
	private transient Hashtable formulaCache = new Hashtable(5);
	private transient Hashtable formulaNameCache = new Hashtable(5);
	private transient Hashtable entityMap = null;
	private transient Hashtable aliasMap = null;
	private transient Hashtable paramMap = null;
	private transient Hashtable valueMap = null;

	/**
	 * Each plain table reference becomes a table in tableList. lookupTable maps its upper-cased
	 * mapping name to the qualified name as written, which createSelColumn later uses for
	 * duplicate-column expressions.
	 */
	private final void parseFromClause(ASTFromClause node) throws ReloadQueryException
	{

		// toPsqlTable reads this execConnection, so it has to be set before the first table reference
		// is converted.
		execConnection = this.getDatabase().getConnection();


		PsqlTable t = null;
		PsqlColumn lc = null,lc2 = null;

		for (int i=0; i<node.jjtGetNumChildren(); i++)
		{
            Node node1 = node.jjtGetChild(i);
        
            if (node1 instanceof ASTTableReference)
            {
                ASTTableReference tabref = (ASTTableReference)node1;
        
                t = toPsqlTable(tabref);
        
                tableList.addElement(t);
                lookupTable.put(t.getMappingName().toUpperCase(), tabref.getQualifiedName());
            }
            else if (node1 instanceof ASTLocalTableReference)
            {
                throw new ReloadQueryException("Do not support local table reference!");
            }
            else if (node1 instanceof ASTQualifiedJoinClause)
            {
                // A qualified join adds its left table to tableList and one join. Its first column
                // is looked up in t, the most recent plain table reference of this clause, and its
                // second column in the join's left table.
                ASTQualifiedJoinClause join = (ASTQualifiedJoinClause)node1;
                Node child1 = join.jjtGetChild(0);
                PsqlTable fromtable = null;
                if (child1 instanceof ASTTableReference)
                {
                	ASTTableReference tabRef1 = (ASTTableReference)child1;
                
	                fromtable = toPsqlTable(tabRef1);
	                tableList.addElement(fromtable);
	                lookupTable.put(fromtable.getMappingName().toUpperCase(), tabRef1.getQualifiedName());
                }
                else if (child1 instanceof ASTLocalTableReference)
                {
                    throw new ReloadQueryException("Do not support local table reference!");
                }
                else
                    throw new ReloadQueryException("Unexpected node: '"
                    + child1.getClass().getName() + "' in FROM clause! '");

                // The parsed join type is passed to setOuterJoin on the new join.
                int jtype = ((ASTQualifiedJoinClause) node1).getJoinType();

                Node child2 = join.jjtGetChild(1);
                if (child2 instanceof ASTJoinPredicate)
                {
                	ASTJoinPredicate joinSpec = (ASTJoinPredicate)child2;
                	lc = null;
                	lc2 = null;

                	ASTColumnReferenceAbstract tempCol1 = joinSpec.getColumnFrom();
                
                	if (tempCol1 instanceof ASTColumnReference)
                	{
                		lc = findColumn(t, (ASTColumnReference)tempCol1);
                	}
                	else if (tempCol1 instanceof ASTLocalColumnReference)
                	{
                		throw new ReloadQueryException("Do not support local column reference!");
                	}
                	else
                		throw new ReloadQueryException("Unexpected node: '"
                		+ tempCol1.getClass().getName() + "' in join condition! ");

                	String condition = joinSpec.getOperator();

                	ASTColumnReferenceAbstract tempCol2 = joinSpec.getColumnTo();
                
                	if (tempCol2 instanceof ASTColumnReference)
                	{
                		lc2 = findColumn(fromtable, (ASTColumnReference)tempCol2);
                	}
                	else if (tempCol2 instanceof ASTLocalColumnReference)
                	{
                		throw new ReloadQueryException("Do not support local column reference!");
                	}
                	else
                		throw new ReloadQueryException("Unexpected node: '"
                		+ tempCol2.getClass().getName() + "' in join condition! ");
                
                
                	PsqlJoin pjq = new PsqlJoin(tableList, t,fromtable,lc,lc2,condition);
                	pjq.setOuterJoin(jtype);
                	parsedJoins.addElement(pjq);
                }
                else if (child2 instanceof ASTNamedColumnsJoin)
                {
                    throw new ReloadQueryException("Do not support named columns join specification!");
                }
                else
                    throw new ReloadQueryException("Unexpected node: '"
                    + child2.getClass().getName() + "' in join specification! ");

            }
            else if (node1 instanceof ASTCrossJoinClause)
            {
                throw new ReloadQueryException("Do not support cross join specification!");
            }
            else
                throw new ReloadQueryException("Unexpected node: '"
                + node1.getClass().getName() + "' in FROM clause! '");

        }
	}
	
	/**
	 * Only DISTINCT is accepted; it is kept in selectDistinct and becomes bDistinct in
	 * applyParsedQuery. ALL, or any other quantifier, aborts the reload.
	 */
	private final void parseSetQuantifier(ASTSetQuantifier setQuantifier) throws ReloadQueryException
	{
		String quantifier = setQuantifier.getQuantifier();

		if (quantifier.equalsIgnoreCase("DISTINCT"))
		{
			selectDistinct = true;
		}
		else if (quantifier.equalsIgnoreCase("ALL"))
		{
			throw new ReloadQueryException("Do not support ALL quantifier!");
		}
		else
		{
			throw new ReloadQueryException("Unexpected specifier '" + quantifier + "' in SET QUANTIFIER clause!");
		}
	}

	/**
	 * Each item adds entries to orderedMap under upper-cased mapping names. An asterisk adds every
	 * column of every table in tableList order, T.* adds the columns of one table, and a derived
	 * column adds one column.
	 */
	private void parseSelectList(ASTSelectList selectList) throws ReloadQueryException
	{
		int nc = selectList.jjtGetNumChildren();

		for (int i=0; i<nc; i++)
		{
            Node child = selectList.jjtGetChild(i);

            if (child instanceof ASTAsterisk)
            {
            	addAllColumns(tableList);
            }
            else if (child instanceof ASTAllColumnsOfOneTable)
            {
            	Node table = child.jjtGetChild(0);
            
            	if (table instanceof ASTTableReference)
            	{
            		addTableColumns(findTable(tableList, (ASTTableReference)table));
            	}
            	else if (table instanceof ASTLocalTableReference)
            	{
            		throw new ReloadQueryException("Do not support local table reference!");
            	}
            	else
                	throw new ReloadQueryException("Unexpected node '" +
                	child.getClass().getName() +
                	"' in SELECT clause!");
            }

            else if (child instanceof ASTDerivedColumn)
            {
            	addDerivedColumn((ASTDerivedColumn)child);
            }
            else
                throw new ReloadQueryException("Unexpected node '" +
                child.getClass().getName() +
                "' in SELECT clause!");
        }

		// parsedSelColumns gets the entries in the order orderedMap.elements() yields them, after
		// all items are added, so a later item stored under an existing upper-cased name has
		// already replaced the earlier one.
		Enumeration enum1 = orderedMap.elements();
		while (enum1.hasMoreElements())
		{
			parsedSelColumns.addElement(orderedMap.get(enum1.nextElement()));
		}
	}

	/**
	 * Takes the where clause's first child as its search condition. The remaining condition text
	 * is regenerated by rebuildExpression, whose return value is not needed here because it also
	 * stores the text in the node.
	 */
	private final void parseWhereClause(ASTWhereClause whereClause) throws ReloadQueryException
	{

		ASTSearchCondition searchCondition = (ASTSearchCondition)whereClause.jjtGetChild(0);
		processSearchCondition(searchCondition);

		// extractJoins may have moved every predicate into parsedJoins and pruned the tree down to
		// this clause. An empty WHERE clause is then removed from its parent.
		if (whereClause.jjtGetNumChildren() == 0)
		{
			whereClause.jjtGetParent().jjtRemoveChild(whereClause);
		}
		else
			rebuildExpression(searchCondition);
	}

	/**
	 * Looks the reference up by catalog, schema and table name on execConnection and requires
	 * exactly one match: none reports the CAT_PSQL_3 message, several report an ambiguous table.
	 * An alias becomes the table's correlation name.
	 */
	private final PsqlTable toPsqlTable(ASTTableReference tabRef) throws ReloadQueryException
	{

		PsqlTable t = null;

		Vector UTableList = execConnection.getTableViewsBy3PartName(tabRef.getCatalogName(), tabRef.getSchemaName(), tabRef.getTableName(), 15);
		if (UTableList.size() == 0)
		{
			throw new ReloadQueryException (JResource.getMessage("CAT_PSQL_3", new String[]{tabRef.getQualifiedName()}));
		}
		else if (UTableList.size() > 1)
		{
			throw new ReloadQueryException("Ambiguous table defined: '" + tabRef.getQualifiedName() + "'!");
		}

		t = RptPsqlTools.UTableToPsqlTable((JetUTableView)UTableList.elementAt(0),bShowMappingName);

		if (tabRef.getAliasName()!=null)
			t.setCorrelationName(tabRef.getAliasName());

		return t;
	}

	/**
	 * Applies the same exactly-one-match rule as findColumnTable, here for a T.* reference.
	 */
	private final static PsqlTable findTable(Vector tables, ASTTableReference tableRef) throws ReloadQueryException
	{
		Vector _tt = RptPsqlQuery.matchTables(tables, tableRef.getCatalogName(), tableRef.getSchemaName(), tableRef.getTableName());
		if (_tt.size() == 0)
			throw new ReloadQueryException("The table of '" +
			tableRef.getQualifiedName() +
			"' does not match with a table name or alias name used in the query.");
		if (_tt.size() > 1)
			throw new ReloadQueryException("Ambiguous table defined: '" +
			tableRef.getQualifiedName() +
			"'!");
		return (PsqlTable)_tt.elementAt(0);
	}

	private final void addAllColumns(Vector tt) throws ReloadQueryException
	{
		int sz = tt.size();
		for (int i = 0; i < sz; i++)
		{
			addTableColumns((PsqlTable)tt.elementAt(i));
		}
	}

	/**
	 * Every column of the table goes through createSelColumn, so a name already present gets a
	 * numbered computed column instead of overwriting the earlier entry.
	 */
	private final void addTableColumns(PsqlTable table) throws ReloadQueryException
	{
		Vector vColumn = table.getColumns();
		int cSize = vColumn.size();
		PsqlColumn c = null;
		PsqlSelColumn p = null;
		for (int k = 0; k < cSize; k++)
		{
			c = (PsqlColumn)vColumn.elementAt(k);
			p= createSelColumn(table,c);
			orderedMap.put(p.getMappingName().toUpperCase(),p);
		}
	}

	/**
	 * The expression is parsed again to see whether it is a bare column reference. Anything that
	 * is not, such as an arithmetic expression, becomes a computed column.
	 */
	private final void addDerivedColumn(ASTDerivedColumn aDerivedColumn) throws ReloadQueryException
	{
		ASTColumnReferenceAbstract aColumnAbstract;
		String expression = aDerivedColumn.getExpression();
		String aliasName = aDerivedColumn.getAliasName();
		aColumnAbstract = QueryParser.parseColumn(expression);

		if (aColumnAbstract != null)
		{
			if (aColumnAbstract instanceof ASTColumnReference)
			{
				addColumnReference((ASTColumnReference)aColumnAbstract,aliasName);
			}
			else if (aColumnAbstract instanceof ASTLocalColumnReference)
			{
				throw new ReloadQueryException("Do not support local column reference!");
			}
			else if (aColumnAbstract instanceof ASTJRColumnReference)
			{
				addJRColumnReference(aDerivedColumn,(ASTJRColumnReference)aColumnAbstract,aliasName);
			}
			else
			{
				throw new ReloadQueryException("Unexpected node: '"
				+ aColumnAbstract.getClass().getName() + "'! ");
			}
		}
		else
		{
			addComputedColumn(aDerivedColumn);
		}
	}

	/**
	 * Searches every table matching the reference's prefix for a column of that name, ignoring
	 * case; two hits in any of the tables are ambiguous and none is an error. With an alias, the
	 * column becomes a computed column named after the alias whose expression is the reference as
	 * written. Example: "o.ID AS OID" gives computed column OID with expression "o.ID".
	 */
	private final void addColumnReference(ASTColumnReference aColumnRef, String sAliasName) throws ReloadQueryException
	{
		Vector tt = matchTables(this.tableList, aColumnRef.getCatalogName(), aColumnRef.getSchemaName(), aColumnRef.getTableName());
		PsqlTable table = null;
		PsqlTable tempTable = null;
		Vector vColumn = null;
		PsqlColumn c = null;
		PsqlColumn currentColumn = null;
        PsqlSelColumn p = null;
		String cname = aColumnRef.getColumnName();
		for (int i=0; i<tt.size(); i++)
		{
			tempTable = (PsqlTable)tt.elementAt(i);
			vColumn = tempTable.getColumns();
			for (int j=0; j<vColumn.size(); j++)
			{
				c = (PsqlColumn)vColumn.elementAt(j);
				if (cname.equalsIgnoreCase(c.getName()))
				{
					if (currentColumn != null)
						throw new ReloadQueryException("Ambiguous column defined: '" +
						aColumnRef.getQualifiedName() +
						"' in SELECT clause!");
					currentColumn = c;
					table = tempTable;
				}
			}
		}
		if (currentColumn == null)
			throw new ReloadQueryException("Cannot find column '" +
			aColumnRef.getQualifiedName() +
			"' in any table!");


		if (sAliasName != null)
		{
			p= new PsqlSelColumn();
			p.setName(sAliasName);
			p.setMappingName(sAliasName);
			p.setCompCol(true);
			p.setExpressionOfCompCol(aColumnRef.getQualifiedName());
			p.setShowMappingName(table.isShowMappingName());
		}
		else
		{
			p = createSelColumn(table,currentColumn);
		}
		orderedMap.put(p.getMappingName().toUpperCase(),p);
	}

	/**
	 * Becomes a formula column only when there is no alias and the name resolves, within this
	 * query's mapping name, to a formula; otherwise the whole expression is kept as a computed
	 * column.
	 */
	private final void addJRColumnReference(ASTDerivedColumn aDerivedColumn, ASTJRColumnReference anTJRColumnRef, String sAliasName)
	{
		String jrColName = anTJRColumnRef.getColumnName();

		if(sAliasName!=null || !(getDatabase().getResourceByName(mappingName,jrColName) instanceof JetUFormulaInterface))
		{
			addComputedColumn(aDerivedColumn);
		}
		else
		{
			RptPsqlFormulaColumn q= new RptPsqlFormulaColumn();
			q.setName(jrColName);
			q.setMappingName(jrColName);
			q.setCompCol(true);
			orderedMap.put(q.getMappingName().toUpperCase(),q);
		}
	}

	/**
	 * Without an alias, a name made of "Field" and a counter is generated, skipping names already
	 * in orderedMap; the counter only grows during one reload. Example: with FIELD0 taken and the
	 * counter at 0, the column is named Field1 and the counter ends at 2. The aggregate flag is
	 * derived from the expression.
	 */
	private final void addComputedColumn(ASTDerivedColumn aDerivedColumn)
	{
		PsqlSelColumn p = new PsqlSelColumn();
		String sAliasName = aDerivedColumn.getAliasName();
		if (sAliasName == null)
		{
			sAliasName = "Field" + fieldAliasCounter++;
			while (orderedMap.get(sAliasName.toUpperCase()) != null)
			{
				sAliasName = "Field" + fieldAliasCounter++;
			}
		}

		p.setName(sAliasName);
		p.setMappingName(sAliasName);
		p.setExpressionOfCompCol(aDerivedColumn.getExpression());
		p.setCompCol(true);
		boolean isAggrCol = PsqlSelColumn.isAggrExpression(p.getExpressionOfCompCol());
		p.setAggregateColumn(isAggrCol);
		orderedMap.put(p.getMappingName().toUpperCase(), p);
	}

	/**
	 * The alias is the table's correlation name, an underscore and the column's mapping name, or
	 * the mapping name alone for a table without a correlation name. Example: correlation "o" and
	 * column ID give "o_ID".
	 */
	private final PsqlSelColumn createSelColumn(PsqlTable table, PsqlColumn column) throws ReloadQueryException
	{
		String sAliasName,colName;

		PsqlSelColumn p = null;
		String name = table.getCorrelationName(); sAliasName = name;
		  if( sAliasName == null )
			 sAliasName = "";
		  else
			 sAliasName += "_";
		sAliasName += column.getMappingName();


		colName = sAliasName.toUpperCase();

		// The first column under a given name is a plain select column tied to its table.
		if (!orderedMap.containsKey(colName))
		{
			p = new PsqlSelColumn(table,column);
			p.setSuperMappingName(column.getMappingName());
			p.setMappingName(sAliasName);
			p.setShowMappingName(table.isShowMappingName());
		}
		else
		{
			// name already taken: add a numbered computed column instead
			int mapindex = 0;
			// ciLookup holds the next suffix per name. Example: the second O_ID becomes
			// O_ID_0, the third O_ID_1.
			Integer mIndex = (Integer)ciLookup.get(colName);
			if (mIndex == null)
			{
				mapindex = 0;
				ciLookup.put(colName, new Integer(1));
			}
			else
			{
				mapindex = mIndex.intValue();
				ciLookup.put(colName, new Integer(mapindex + 1));
			}
			p = new PsqlSelColumn();		
			p.setName(sAliasName + "_" + mapindex);
			p.setMappingName(sAliasName + "_" + mapindex);
			p.setCompCol(true);
			
			
			// The duplicate's expression uses the table's qualified name as written in the FROM
			// clause, followed by the column's real name.
			p.setExpressionOfCompCol((String)lookupTable.get(table.getMappingName().toUpperCase())+"."+column.getName(null));

			p.setShowMappingName(table.isShowMappingName());
		}
		return p;
	}

	/**
	 * Resolves the prefix of a column reference to exactly one table in the given list; no match
	 * or several matches throw.
	 */
	private static final PsqlTable findColumnTable(Vector tables, ASTColumnReference aColumnRef) throws ReloadQueryException
	{
		Vector tt = matchTables(tables,
		aColumnRef.getCatalogName(),
		aColumnRef.getSchemaName(),
		aColumnRef.getTableName());
		if (tt.size() == 0)
			throw new ReloadQueryException("The column prefix of '" +
			aColumnRef.getQualifiedName() +
			"' does not match with a table name or alias name used in the query.");

		if (tt.size() > 1)
			throw new ReloadQueryException("Ambiguous column defined: '" +
			aColumnRef.getQualifiedName() +
			"'!");

		PsqlTable table = (PsqlTable)tt.elementAt(0);
		return table;
	}

	// tables with a correlation name match only by alias; others by name, owner and qualifier
	private static final Vector matchTables(Vector tables, String catalogName, String schemaName, String tableName)
	{
		// An aliased table matches only an unqualified reference whose table part equals the
		// alias, ignoring case. A table without alias matches a reference with no table part, or
		// one naming it whose schema, if given, equals the owner and whose catalog, if given,
		// equals the qualifier. So a bare column reference never considers aliased tables.
		// Example: "dbo.T" matches an unaliased T owned by DBO, never an aliased one.
		Vector result = new Vector();
		PsqlTable tableView = null;

		for (int i = 0; i < tables.size(); i++)
		{
			tableView = (PsqlTable)tables.elementAt(i);

			if (tableView.getCorrelationName() != null)
			{
				if (catalogName != null || schemaName != null)
				{
					continue;
				}
				else if (tableView.getCorrelationName().equalsIgnoreCase(tableName))
					result.addElement(tableView);
			}
			else if (tableName == null)
				result.addElement(tableView);
			else if (tableName.equalsIgnoreCase(tableView.getName()))
			{
				if (schemaName == null)
					result.addElement(tableView);
				else if (schemaName.equalsIgnoreCase(tableView.getOwner()))
				{
					if (catalogName == null || catalogName.equalsIgnoreCase(tableView.getQualifier()))
						result.addElement(tableView);
				}
			}
		}
		return result;
	}

	/**
	 * For a JR reference, the column name comes from the universe field of that name within this
	 * query's mapping name. The first table column whose real name matches, ignoring case, is
	 * returned; no match throws.
	 */
	private final PsqlColumn findColumn(PsqlTable table, ASTColumnReferenceAbstract aColumnRef) throws ReloadQueryException
	{
		String cname = null;
		if (aColumnRef instanceof ASTColumnReference)
		{
			cname = aColumnRef.getColumnName();
		}
		else if (aColumnRef instanceof ASTJRColumnReference)
		{
			String jrColName = ((ASTJRColumnReference)aColumnRef).getColumnName();
			JetUField uFld=(JetUField)getDatabase().getResourceByName(this.mappingName,jrColName);
			cname = uFld.getFldName();
		}
		else if (aColumnRef instanceof ASTLocalColumnReference)
		{
			throw new ReloadQueryException("Do not support local column reference!");
		}
		else
			throw new ReloadQueryException("Unexpected node: '"
			+ aColumnRef.getClass().getName() + "'! ");

		Vector vColumn = table.getColumns();
		int cSize = vColumn.size();
		PsqlColumn currentColumn = null;
		PsqlColumn tempCol = null;

		for (int k = 0; k < cSize; k++)
		{
			tempCol = (PsqlColumn)vColumn.elementAt(k);
			if (tempCol.getName(null).equalsIgnoreCase(cname))
			{
				currentColumn = tempCol;
				break;
			}
		}

		if (currentColumn == null)
		{
			throw new ReloadQueryException
			("Can not find column '" + aColumnRef.getColumnName() + "' in table '" + table.getName() + "'!");
		}
		return currentColumn;
	}

	/**
	 * Joins are pulled out first, so the split only sees the predicates that remain in the where
	 * clause.
	 */
	private final void processSearchCondition(ASTSearchCondition node) throws ReloadQueryException
	{
		extractJoins(node);

		splitSearchCondition(node);
	}

	// moves join predicates of a single AND term from the WHERE clause into the join list
	private final void extractJoins(ASTSearchCondition node) throws ReloadQueryException
	{
		
		// Only a condition with a single term, that is with no OR at this level, is inspected; a
		// predicate joined by OR cannot become an unconditional join.
		int cb = node.jjtGetNumChildren();
		if ( cb > 1 ) return ;
	
		ASTBooleanTerm booleanTerm= null;
		booleanTerm = (ASTBooleanTerm) node.jjtGetChild(0);
		int nBooleanTerms = booleanTerm.jjtGetNumChildren();

		int n1 = 0;
		n1 = nBooleanTerms-1;
		ASTBooleanFactor booleanFactor = null;

		// Factors are visited from last to first, so removing one does not shift those still to be
		// visited.
		for (int i=n1; i>=0; i--)
		{
            PsqlJoin join;
            booleanFactor = (ASTBooleanFactor) booleanTerm.jjtGetChild(i);
            join = buildJoin(booleanFactor);
				
            if (join!=null)
            {
                parsedJoins.addElement(join);
                booleanTerm.jjtRemoveChild(i);


                // After a removal, ancestors left without children are removed upward. This stops
                // at the where clause itself, which parseWhereClause removes if it ends up empty.
                Node parent = booleanTerm;
                while ( !(parent instanceof ASTWhereClause)
                &&  parent.jjtGetNumChildren()==0 )
                {
                	Node child = parent;
                	parent = parent.jjtGetParent();
                	parent.jjtRemoveChild(child);
                }
            }
			else if (booleanFactor.jjtGetChild(0) instanceof ASTSearchCondition)
			{
				// A parenthesised condition is searched recursively; its joins are extracted only
				// if it is also a single term.
				extractJoins((ASTSearchCondition) booleanFactor.jjtGetChild(0));
			}
        }
	}
 //****************************public method********************//
    public PsqlSelColumn addUFieldByName(JetUResourceEntity entity, String s)
    /*
     * following method add select column to the query
     * return select column added to the query
     */
    {


         // Dispatches on the entity's type in this order; the first matching type wins. Query
         // fields merge their whole query and return null, fields add a select column, formulas
         // add a formula column, and other entities add nothing. For formulas, s is the lookup
         // key.
         if(entity instanceof JetUFldQueryField){
            return addUFldQueryFieldEntity((JetUFldQueryField)entity,s);
         }else if(entity instanceof JetUFmlQueryField){
            return addUFmlQueryFieldEntity((JetUFmlQueryField)entity,s);
         }else if(entity instanceof JetUField){
            return addUFieldEntity((JetUField)entity,s,null);
         }else if( entity instanceof JetUFormula){
            return addUFormulaByName(s);
         }else{
            return null;
         }


    }

    /**
     * Resolves s in the query's database first; a null name, universe, database or entity yields
     * null.
     */
    public PsqlSelColumn addUFieldByName(String s)
    /*
     * following method add an select column or select formula to the query
     * return select column added to the query
     */
    {
      if( s== null )
        return null;
      if( this.universe == null )
        return null;
      JetUDatabase ud = getDatabase();
      if( ud == null )
        return null;
      JetUResourceEntity entity = ud.getResourceByName(s);
      if(entity == null)
        return null;

      if(entity instanceof JetUFldQueryField){
         return this.addUFldQueryFieldEntity((JetUFldQueryField)entity,s);
      }else if(entity instanceof JetUFmlQueryField){
         return this.addUFmlQueryFieldEntity((JetUFmlQueryField)entity,s);
      }else if(entity instanceof JetUField){
         return this.addUFieldEntity((JetUField)entity,s,null);
      }else if( entity instanceof JetUFormula){
         return this.addUFormulaByName(s);
      }else{
         return null;
      }

    }

    /**
     * Only query fields can be removed this way; any other entity type yields null.
     */
    public PsqlSelColumn removeQueryFieldByName(String s)
    /*
     * following method remove the query field from the query
     * if the field does not belong to the query, return null
     * if the field belongs to the query, return removed field
     */
    {
      if( s== null )
        return null;
      if( this.universe == null )
        return null;
      JetUDatabase ud = getDatabase();
      if( ud == null )
        return null;
      JetUResourceEntity entity = ud.getResourceByName(s);
      if(entity == null)
        return null;
      if(entity instanceof JetUQueryField)
         return removeQueryField((JetUQueryField)entity);
      return null;

    }

    /**
     * Matches by mapping name, so an equally named column is removed even if it is a different
     * object; the removed column is returned.
     */
    public PsqlSelColumn removeQueryField(PsqlSelColumn c)
    /*
     * Following function remove a query field from current query
     * if the field does not belong to current query or it is null, return null
     */
    {
      PsqlSelColumn selcol = null;
      if(c != null){
        selcol = PsqlSelColumn.getSelColByMappingName(this.vSelCols,c.getMappingName());
        if(selcol != null)
            vSelCols.removeElement(selcol);
      }
      return selcol;
    }

    public PsqlSelColumn removeQueryField(JetUQueryField c)
    /*
     * Following function remove a query field from current query
     * if the field does not belong to current query or it is null, return null
     */
    {
      if(c == null)
        return null;
      return removeQueryField(c.getPsqlSelColumn());
    }

    /**
     * Delegates to addUFormula, which adds nothing when the formula is missing or already
     * selected.
     */
    public RptPsqlFormulaColumn addUFormulaByName(String s)    /*
     * following method add a formula to the query
     * return formula select column object if the formula is added successfully
     * otherwise return null
     */
    {
      if( s == null )
        return null;
      if( this.universe == null )
        return null;
      JetUDatabase ud = getDatabase();
      if( ud == null )
        return null;
      JetUFormula uf = ud.getFormulaByResourceName(s);
      return addUFormula(uf);
    }


    /**
     * The query is looked up by resource name in this query's database and merged through merge,
     * so an already merged query returns false.
     */
    public boolean mergeWithUQueryByName(String s)
    /*
     * following method merge another query with current query
     * return true if the query was merged
     */
    {
      if( s== null )
        return false;
      if( this.universe == null )
        return false;
      JetUDatabase ud = getDatabase();
      if( ud == null )
        return false;
      JetUQuery uq = ud.GetQueryByResourceName(s);
      if( uq == null )
        return false;
      RptPsqlQuery psqlquery = uq.getPsqlQuery();
      if( psqlquery == null )
        return false;
      return merge(psqlquery);
    }

    /**
     * Returns the live table vector, not a copy.
     */
    public Vector getPsqlTables(){
        return vTables;
    }

    /**
     * Skips a query already merged, and adds only columns whose table and name are not yet
     * selected.
     */
    public boolean merge(RptPsqlQuery q){
        return mergeQuery(q, true, false);
    }

    /**
     * A null table is ignored; no check is made for a table already present.
     */
    public void addPsqlTable(PsqlTable t){
      if( t == null )
        return;
      this.vTables.addElement(t);
    }

    /**
     * Resolves the field's connection and table view; if either is missing nothing is added. As a
     * side effect this query's connection and connectionName switch to the field's connection. A
     * table found by PsqlTable.getTableByName for the view's qualifier, owner, resource name and
     * refname is reused; otherwise a new one is appended. The column is always appended, even when
     * the field is already selected.
     */
    public  PsqlSelColumn addUFieldEntity(JetUField entity,
                                          String aliasname,
                                          String refname)
    /*
     * following method add select column to the query
     * return select column added to the query
     */
    {
        if( entity == null ) return null;
        String connectionname = entity.getConnectionName();
        JetUDatabase ud = getDatabase();
        JetUConnection uc = ud.getConnectionByResourceName(connectionname);
        if( uc == null ) return null;
        JetUTableView  ut = uc.GetTableOrViewByResourceName(entity.getTable().getResourceName());
        if( ut == null ) return null;
        connectionName = uc.getResourceName();
        connection = uc;

        PsqlTable pt = null;
        String qual  = ut.getQualifier();
        String own   = ut.getOwner();
        String tbl   = ut.getResourceName();
        pt = PsqlTable.getTableByName(this.vTables, qual, own, tbl, refname, true);
        if(    pt == null )
        {
           pt =  RptPsqlTools.UTableToPsqlTable(ut, this.isShowMappingName());
           if(pt != null){
             if (refname != null) pt.setCorrelationName(refname);
             this.vTables.addElement(pt);
           }
        }
        PsqlSelColumn sc = new PsqlSelColumn(pt,
                                             entity.getFldName(),
                                             entity.getSqlType(),
                                             null,
                                             entity.getPrecision(),
                                             entity.getPrecision(),
                                             entity.getScale(),
                                             10,
                                             entity.getNullable(),
                                             null,
                                             entity.getArray());
        sc.table = pt;
        sc.setSuperMappingName(entity.getResourceName());
        this.vSelCols.addElement(sc);
        modified=true;
        return sc;
    }

    /**
     * Adds a select column copied from a table column, without checking that the table belongs to
     * this query or that the column is not already selected.
     */
    public PsqlSelColumn addUFieldEntity(PsqlTable table, PsqlColumn column)
    {
        PsqlSelColumn sc;
        sc = new PsqlSelColumn(table,
                               column.getName(),
                               column.getType(),
                               null,
                               column.getPrecision(),
                               column.getPrecision(),
                               column.getScale(),
                               10,
                               column.getNullable(),
                               null,
                               column.getArray());
        sc.setSuperMappingName(column.getMappingName());
        sc.table = table;
        this.vSelCols.addElement(sc);
        modified=true;
        return sc;
    }

    /**
     * Adds the formula only when no formula column for it exists yet, and returns null otherwise.
     */
    public  RptPsqlFormulaColumn addUFormula(JetUFormula ufmla)
    /*
     * following method add select column to the query
     * return select column added to the query
     */
    {
      if(ufmla == null)
        return null;
      JetUFormula uf = ufmla;
      if( uf != null )
        if( RptPsqlTools.getPsqlFmlCol(this.vSelCols,uf) == null )
          return addUFormulaEntity(uf);

      return null;
    }

    /**
     * Adds the tables the formula references, matched by real table name, then the formula column,
     * then what the formula refers to. Database fields not yet selected as table.field are added,
     * query fields merge their query, and referenced formulas are added recursively unless already
     * present.
     */
    public  RptPsqlFormulaColumn addUFormulaEntity(JetUFormula ufmla)
    /*
     * following method add select column to the query
     * return select column added to the query
     */
    {
      if(ufmla == null)
        return null;
      JetUDatabase ud = getDatabase();
      int i;
      JetUFormula uf = ufmla;
      Vector v = RptPsqlTools.getRefTablesOfFormula(this.universe,uf);
      int vsize = v.size();
      PsqlTable pt = null;
      JetUTableView ut;
      String qual,own,tbl,col;
      for(i = 0 ; i < vsize ; i++) {
         ut = (JetUTableView)v.elementAt(i);
         if( ut == null )
             continue;
         qual  = ut.getQualifier();
         own   = ut.getOwner();
         tbl   = ut.getTableName();
         pt = PsqlTable.getTableByName(vTables,qual, own, tbl,false);
         if(  pt == null )
         {
            pt = RptPsqlTools.UTableToPsqlTable(ut, this.isShowMappingName());
            if( pt != null )
               vTables.addElement(pt);
         }
      }
      RptPsqlFormulaColumn sc = null;
      sc = new RptPsqlFormulaColumn(uf);
      vSelCols.addElement(sc);
      // the following codes add all fields in the formula into the query

      String tablename = "";
      JetUResourceEntity re = null;
      // Database field references and formula field references are scanned together.
      Vector vd = DbTools.concatVectors(uf.getRefDbFld(),uf.getRefFormuFld());
      int psize = vd.size();
      for(i = 0;i < psize ; i++) {
        col = (String)vd.elementAt(i);
        if( col == null ) continue;
        re = ud.getResourceByName(col);
        if( re == null ) continue;
        if( re instanceof JetUField ){
          JetUField field = (JetUField)re;
          tablename = field.getTable().getTableName();
          tablename = tablename + "." + field.getFldName();
          if(PsqlSelColumn.getSelColByDBColumnName(vSelCols,tablename) == null)
            addUFieldEntity(field,field.getResourceName(),null);
        }else if( re instanceof JetUQueryField){
          JetUQueryField queryfield = (JetUQueryField)re;
          JetUQuery q = queryfield.getQuery();
          RptPsqlQuery psqlquery = q.getPsqlQuery();
          merge(psqlquery);
        }else if( re instanceof JetUFormula ){
          JetUFormula formula = (JetUFormula)re;
          RptPsqlFormulaColumn psqlformula = RptPsqlTools.getPsqlFmlCol(this.vSelCols,formula);
          if(psqlformula == null){
            addUFormulaEntity(formula);
          }
        }
      }
      modified=true;
      return sc;
    }

    private boolean mergeQuery(RptPsqlQuery query_p, boolean skipIfMerged, boolean boolIncludeAll)
//Merges the tables, select columns, joins and "and expressions" of query_p
//into this query. Returns false if query_p is null or this query, or if it
//was already merged and skipIfMerged is set.
//boolIncludeAll adds every select column, also when a column with the same
//table and name is already selected.
{
    // A null argument or this query itself is never merged. With skipIfMerged set, a query already
    // merged is skipped; otherwise it is merged again, and it is recorded in psqlJoins only
    // the first time.
    if( query_p == null || query_p == this ) return false;
    // This query must be resolved before tables are compared; getCopy in turn resolves query_p.
    if(!resolved)resolveAll();
    //filter those things already involved
    if(isMerged(query_p)){
       if(skipIfMerged) return false;
    }else{
       this.psqlJoins.addElement(query_p);
    }

    int vsize = 0;
//Merging all tables of the copied query into "vTables"
    int i;

    RptPsqlQuery csquery = null;
    // All work below reads from csquery, the result of getCopy, and never from query_p
    // directly.
    csquery = query_p.getCopy();
    Vector v = null;
    v = csquery.getPsqlTablesVector();
    vsize = v.size();
    PsqlTable table_p = null;
    // A table is added, as a copy, only when no equivalent table is present.
    for(i = 0 ; i < vsize ; i++) {
         table_p = (PsqlTable)v.elementAt(i);
         if( PsqlTable.getTableByTable(this.vTables, table_p) == null) {
          vTables.addElement(table_p.getCopy());
         }
   }
//Merging all columns of the copied query into "vSelCols"
    int j = 0;

    v = csquery.getSelColsVector();
    vsize=v.size();
    PsqlSelColumn selCol_p = null;
    for(j = 0 ; j < vsize ; j++) {
     PsqlSelColumn csSelCol = (PsqlSelColumn)v.elementAt(j);
     // With boolIncludeAll false, a column is skipped when a column with the same table name and
     // column name is already selected. Copies are bound to this query's tables and lose their
     // mapping name.
     if (boolIncludeAll || PsqlSelColumn.getSelColByDBColumnName(this.vSelCols, csSelCol.getTableName()+"."+csSelCol.getName()) == null ){
       if(csSelCol instanceof RptPsqlFormulaColumn){
         selCol_p = ((RptPsqlFormulaColumn)csSelCol).getFmlColumnCopy(vTables);
       }else{
         selCol_p = csSelCol.getCopy(vTables);
         selCol_p.table = PsqlTable.getTableByTable(this.vTables,selCol_p.getPsqlTable());
       }
       selCol_p.setMappingName(null);
       vSelCols.addElement(selCol_p);
     }
    }

//Merging all joins of the copied query into "vPsqlJoin"
//and remapping their tables and columns to the tables of this query
    Vector jsQuery = csquery.getPsqlJoinsVector();
    vsize=jsQuery.size();
    PsqlJoin datJoins_p = null;
    PsqlJoin oJoin = null;
    // Each copied join is re-pointed at this query's matching tables, with the stored indexes
    // updated when the table is found, and its columns are looked up again by name in those
    // tables.
    for(i = 0 ; i < vsize ; i++)
         {
            oJoin = (PsqlJoin)jsQuery.elementAt(i);
            datJoins_p = oJoin.getCopy() ;
            vPsqlJoin.addElement(datJoins_p);
            table_p = PsqlTable.getTableByTable(this.vTables,datJoins_p.getTableFrom());
            j = vTables.indexOf(table_p);
            if (j >= 0) datJoins_p.setIndexOfTableFrom(j);
            datJoins_p.setTableFrom(table_p);
            datJoins_p.setColumnFrom(table_p.getColumnByName(datJoins_p.getColumnFrom().getName()));
            table_p = PsqlTable.getTableByTable(this.vTables,datJoins_p.getTableTo());
            j = vTables.indexOf(table_p);
            if (j >= 0) datJoins_p.setIndexOfTableTo(j);
            datJoins_p.setTableTo(table_p);
            datJoins_p.setColumnTo(table_p.getColumnByName(datJoins_p.getColumnTo().getName()));
         }
//Merging all "and expressions" of the copied query into vAndExpression
    v = csquery.getAndExpressionVector();
    int size = v.size();
    String strAnd = null;
    if(vAndExpression.size() > 0 && size > 0){
       strAnd = (String)v.elementAt(0);
       if(strAnd != null) {
            if(strAnd.length() == 0)
               strAnd="and";
            else
             strAnd = "and "+strAnd;
       }else{
         strAnd = "and";
       }
    }
    // Every and-expression token of the merged query is appended as it is.
    for(i = 0; i < size ; i++) {
        this.vAndExpression.addElement(v.elementAt(i));
    }

    // take over the connection of the merged query if this one has none
    if(connectionName == null || connectionName.length()==0)
    {
       connectionName = csquery.getConnectionName();
       connection = csquery.getUConnection();
    }

    modified=true;
    return true;

}
/**
 * A query counts as merged when psqlJoins holds the same object, or one whose mapping name
 * DbTools.isStringSame finds equal.
 */
private boolean isMerged(RptPsqlQuery q ){
   if( q == null )return false;
   RptPsqlQuery tempq;
   int i;
   int size = this.psqlJoins.size();
   for(i = 0 ; i < size ; i ++){
     tempq = (RptPsqlQuery)this.psqlJoins.elementAt(i);
     if(tempq == q)return true;
     if(DbTools.isStringSame(tempq.getMappingName(),q.getMappingName()))
       return true;
   }
   return false;
}
/**
 * Returns null unless the factor has no prefix or postfix, its first child is a predicate of type
 * 3, and both sides parse to plain column references. Tables are resolved against tableList, not
 * vTables.
 */
private final PsqlJoin buildJoin(ASTBooleanFactor bf) throws ReloadQueryException{
    // Both sides are parsed with QueryParser.parseColumn. Their tables are then found by
    // findColumnTable, which throws rather than returning null when a prefix is missing or
    // ambiguous.
    if(bf.getPrefix() != null || bf.getPostfix()!= null )
      return null;

    ASTPredicate pred = null;
    ASTColumnReferenceAbstract ref = null;
    ASTColumnReferenceAbstract ref1 = null;
    ASTColumnReference column1 = null;
    ASTColumnReference column2 = null;

    String operator = null;

    PsqlTable table1 = null;
    PsqlTable table2 = null;
    PsqlColumn c1 = null;
    PsqlColumn c2 = null;

    Node node = bf.jjtGetChild(0);
    if(node instanceof ASTPredicate){
        pred = (ASTPredicate)node;
    }else{
       return null;
    }
    if( pred.getType() != 3) return null;

    ref = QueryParser.parseColumn(pred.getLeftExpression());
    if( ref != null && ref instanceof ASTColumnReference )
      column1 = (ASTColumnReference)(ref);
    else
      return null;
    ref1 = QueryParser.parseColumn(pred.getRightExpression());
    if( ref1 != null && ref1 instanceof ASTColumnReference)
      column2 = (ASTColumnReference)(ref1);
    else
      return null;
    table1 = findColumnTable(tableList,column1);
    c1 = findColumn(table1,ref);

    operator = pred.getOperator();

    table2 = findColumnTable(tableList,column2);
    c2 = findColumn(table2,ref1);

    return new PsqlJoin(tableList,table1,table2,c1,c2,operator);
}
/**
 * Regenerates the condition text from the tree. Factors of a term are joined by AND and terms by
 * OR; a nested condition goes in parentheses, with its own text stored back into the factor, and
 * each factor keeps its prefix and postfix. Example: terms [a = 1, b = 2] and [c = 3] give "a = 1
 * AND b = 2 OR c = 3". An empty result is stored and returned as null.
 */
private final static String rebuildExpression(ASTSearchCondition sc) throws ReloadQueryException{
    StringBuffer buf = new StringBuffer(sc.getExpression().length());
    String prefix = null;
    String postfix = null;
    String body = null;

    int i;
    int j;


    ASTBooleanTerm term = null;
    ASTBooleanFactor item = null;
    int _sc_size = sc.jjtGetNumChildren();
    int _term_size;
    for( i = 0; i< _sc_size; i++){
        term =(ASTBooleanTerm)sc.jjtGetChild(i);
        _term_size = term.jjtGetNumChildren();


        for( j = 0; j < _term_size; j++){
            item = (ASTBooleanFactor)term.jjtGetChild(j);
            prefix = item.getPrefix();
            if(prefix != null){
              buf.append(prefix).append(' ');
            }
            if(item.jjtGetNumChildren()==0){
              buf.append(item.getBody());
            }else{
              Node node = item.jjtGetChild(0);
              if( node instanceof ASTSearchCondition ){
                  body = rebuildExpression((ASTSearchCondition)node);
                  item.setBody(body);
                  buf.append('(').append(body).append(')');
              }else if(node instanceof ASTPredicate){
                buf.append(((ASTPredicate)node).getExpression());
              }else{
                throw new ReloadQueryException("Unexpected node '"
                                         + node.getClass().getName()
                                         + "' encountered in where close"
                                         + " while reseting expression of"
                                         +" search condition!");
              }
            }
            postfix = item.getPostfix();
            if(postfix != null){
              buf.append(' ').append(postfix);
            }
            if(j < _term_size - 1){
              buf.append(" AND ");
            }
        }
        if(i < _sc_size -1){
          buf.append(" OR ");
        }

    }

    body = buf.toString();

    if(body.length() == 0)body = null;

    sc.setExpression(body);
    sc.buildImage();
    return body;
}

// Splits the search condition into groups of and-lines, one group per OR term
// and per nested search condition without postfix.
private final void splitSearchCondition(ASTSearchCondition sc) throws ReloadQueryException{
  // Descends while each level has one term with one factor that is itself a nested condition,
  // peeling off redundant parentheses. Example: "((a = 1 OR b = 2))" is split as "a = 1 OR b = 2".
  // A level without children throws.
  Node node_n = sc;
  while(  node_n.jjtGetNumChildren() <= 1){
    if(node_n.jjtGetNumChildren() == 0) throw new ReloadQueryException("No child in search condition node!");


    node_n = node_n.jjtGetChild(0);
    if( node_n.jjtGetNumChildren() > 1) break;
    if(node_n.jjtGetNumChildren() == 0) throw new ReloadQueryException("No child in boolean term node!");
    node_n = node_n.jjtGetChild(0).jjtGetChild(0);
    if(node_n instanceof ASTSearchCondition){
       sc = (ASTSearchCondition)node_n;
       continue;
    }else{
      break;
    }
  }
  int i;
  int j;
  int _sc_size = sc.jjtGetNumChildren();
  ASTBooleanTerm term = null;
  ASTBooleanFactor item = null;
  Node _item = null;


  int _term_size;
  // Each OR term opens a new group in groupList, so the field must be non-null before this is
  // called. Predicates, explicit booleans and postfixed nested conditions become level 1 and-lines
  // of the current group.
  for( i = 0; i < _sc_size; i++){

    Vector v = new Vector();
    groupList.addElement(v);
    term =(ASTBooleanTerm)sc.jjtGetChild(i);
    _term_size = term.jjtGetNumChildren();
    for(j = 0; j < _term_size; j++){
       item = (ASTBooleanFactor)term.jjtGetChild(j);
       _item = item.jjtGetChild(0);
       if( _item instanceof ASTExplicitBoolean || _item instanceof ASTPredicate
           || (_item instanceof ASTSearchCondition && item.getPostfix()!=null)){
          v.addElement(_makeAndLine(item,
                               _item,
                               _getLogic(item,1)));
       }else if( _item instanceof ASTSearchCondition && item.getPostfix()==null){
          // A nested condition without postfix gets a group of its own, made of level-2 lines, and
          // a new group opens for the factors that follow it.
          Vector elem = new Vector();
          groupList.addElement(elem);
          ASTSearchCondition nested = (ASTSearchCondition)_item;
          for(int k = 0; k < nested.jjtGetNumChildren(); k++){
            ASTBooleanTerm nestedTerm =(ASTBooleanTerm)nested.jjtGetChild(k);
            for(int t = 0 ; t < nestedTerm.jjtGetNumChildren(); t++){
            ASTBooleanFactor nestedItem = (ASTBooleanFactor)nestedTerm.jjtGetChild(t);
            elem.addElement(_makeAndLine(nestedItem,
                                nestedItem.jjtGetChild(0),
                                _getLogic(nestedItem,2)));
            }
          }

          v= new Vector();
          groupList.addElement(v);
       }else{
          throw new ReloadQueryException("Unexpected node '"
                                          +_item.getClass().getName()
                                          +"' in search condition!");
       }

    }
  }

  // Groups left empty, for instance after a nested condition at the end of a term, are dropped.
  for( i = groupList.size() -1; i>=0 ; i-- ){
    if(((Vector)groupList.elementAt(i)).size()==0){
      groupList.removeElementAt(i);
    }
  }
  // searchConditionGroups is built from the innermost condition reached by the descent above,
  // not from the one passed in.
  searchConditionGroups = convertASTSearchCondition2Vector(sc);

}

/**
 * The logic that joins a boolean factor to the one before it: AND inside a term, OR for the
 * first factor of a term after the first, none for the very first. level 2 marks a factor of a
 * nested condition, level 1 one of the outer condition.
 */
private static String _getLogic(ASTBooleanFactor item, int level){
  // Example: terms [x, y] and [z] give x no logic, y AND and z OR. The level argument does not
  // change the result.
  Node term = item.jjtGetParent();
  if(term == null)
    return "";
  if(term.jjtGetChild(0) != item)
    return "AND";
  Node sc = term.jjtGetParent();
  if(sc == null || sc.jjtGetChild(0) == term)
    return "";
  return "OR";
}

/**
 * An and-line {logic, left, operator, right} of a boolean factor: a predicate gives its parts, a
 * nested condition or an explicit boolean its whole text; a NOT prefix goes before the left side
 * and a postfix (IS TRUE ...) after the right side.
 */
private static String[] _makeAndLine(ASTBooleanFactor item, Node node, String logic){
  // Example: prefix NOT on predicate "a > 1" gives {logic, "NOT a", ">", "1"}. A postfixed nested
  // condition has its text in parentheses as left, and the postfix as right.
  String left;
  String op = "";
  String right = "";
  if(node instanceof ASTPredicate){
    ASTPredicate pred = (ASTPredicate)node;
    left = pred.getLeftExpression();
    op = pred.getOperator() == null ? "" : pred.getOperator();
    right = pred.getRightExpression() == null ? "" : pred.getRightExpression();
  }else if(node instanceof ASTExplicitBoolean){
    left = ((ASTExplicitBoolean)node).getValue();
  }else if(node instanceof ASTSearchCondition){
    left = "(" + ((ASTSearchCondition)node).getExpression() + ")";
  }else{
    left = ((SimpleNode)node).getImage();
  }
  if(item.getPrefix() != null)
    left = "NOT " + left;
  if(item.getPostfix() != null)
    right = right.length() == 0 ? item.getPostfix() : right + " " + item.getPostfix();
  return new String[]{logic, left, op, right};
}

/**
 * The groups of and-lines of a search condition, as splitSearchCondition makes them: one group
 * for each OR term, and one for each nested condition without postfix.
 */
private static Vector convertASTSearchCondition2Vector(ASTSearchCondition sc) throws ReloadQueryException{
  // Builds the same structure as splitSearchCondition without touching groupList, so the result
  // can be stored as searchConditionGroups.
  Vector groups = new Vector();
  for(int i = 0; i < sc.jjtGetNumChildren(); i++){
    Vector v = new Vector();
    groups.addElement(v);
    ASTBooleanTerm term = (ASTBooleanTerm)sc.jjtGetChild(i);
    for(int j = 0; j < term.jjtGetNumChildren(); j++){
      ASTBooleanFactor item = (ASTBooleanFactor)term.jjtGetChild(j);
      Node node = item.jjtGetChild(0);
      if(node instanceof ASTExplicitBoolean || node instanceof ASTPredicate
         || (node instanceof ASTSearchCondition && item.getPostfix() != null)){
        v.addElement(_makeAndLine(item, node, _getLogic(item, 1)));
      }else if(node instanceof ASTSearchCondition){
        Vector elem = new Vector();
        groups.addElement(elem);
        ASTSearchCondition nested = (ASTSearchCondition)node;
        for(int k = 0; k < nested.jjtGetNumChildren(); k++){
          ASTBooleanTerm nestedTerm = (ASTBooleanTerm)nested.jjtGetChild(k);
          for(int t = 0; t < nestedTerm.jjtGetNumChildren(); t++){
            ASTBooleanFactor nestedItem = (ASTBooleanFactor)nestedTerm.jjtGetChild(t);
            elem.addElement(_makeAndLine(nestedItem, nestedItem.jjtGetChild(0), _getLogic(nestedItem, 2)));
          }
        }
        v = new Vector();
        groups.addElement(v);
      }else{
        throw new ReloadQueryException("Unexpected node '" + node.getClass().getName() + "' in search condition!");
      }
    }
  }
  for(int i = groups.size() - 1; i >= 0; i--){
    if(((Vector)groups.elementAt(i)).size() == 0)
      groups.removeElementAt(i);
  }
  return groups;
}

/**
 * Returns the query to its saved tables, columns, joins and distinct flag. It also clears
 * grouping, ordering, "and", having, union and where overrides, and rebuilds the search condition
 * from searchConditionGroups.
 */
private void applyParsedQuery(){
    // copyVector refills the existing vectors in place, so anything holding them sees the new
    // content. Group-by and order-by columns are emptied because a reload rejects those clauses.
    copyVector(this.vTables, tableList);
    copyVector(this.vSelCols, parsedSelColumns);
    this.vGroupbySelCols.removeAllElements();
    this.vOrderbySelCols.removeAllElements();
    copyVector(this.vPsqlJoin, parsedJoins);
    // If compression fails, the uncompressed expression stays in place.
    searchConditionExpression = scGroup2scExpression(this.searchConditionGroups);
    try{
        searchConditionExpression = ExpressionToolKit.compressExpression(this.searchConditionExpression);
    }catch(ConditionException e){
        // the condition stays as scGroup2scExpression made it
    }
    sAndExpression = null;
    vAndExpression.removeAllElements();
    sHavingExpression = null;
    this.vHavingExpression.removeAllElements();
    this.vUnion.removeAllElements();
    sExtWhere = null;
    sReplWhere = null;
    altWhereClause = null;
    this.userDefinedQueryStmt = "";
    this.bDistinct = selectDistinct;
    this.cachedExpression = null;
}
/**
 * Empties destination and appends the elements of source in order; source must be non-null.
 */
private void copyVector(Vector destination, Vector source){
  if(destination != null){
    destination.removeAllElements();
  }else{
    destination = new Vector();
  }
  int i;
  for( i = 0; i < source.size(); i++ ) destination.addElement(source.elementAt(i));
  
}
private transient boolean auxiliaryFlag = false;
private transient Hashtable fieldCache = new Hashtable(5);
private transient Hashtable fieldQueryCache = new Hashtable(5);
private transient Hashtable formulaQueryCache = new Hashtable(5);
private transient Hashtable referenceCache = null;
private transient Hashtable conditionCache = null;
private transient Hashtable parameterCache = null;
private transient String cachedExpression = null;
	private final int pairFlag = 1;

	private transient boolean elementAdded = false;

	private transient Hashtable tableCache = null;

	private transient Vector clonedItems = null;

	private transient Vector expressionClones = null;
	

	private transient String trailingText = "";

    private transient Vector savedElements = null;


    /**
     * Merges the field's query into this one and returns null whether or not the merge happened.
     */
    public PsqlSelColumn addUFldQueryFieldEntity(JetUFldQueryField f,
            String fName) {
        if (f == null) {
            return null;
        }
        merge(f.getQuery().getPsqlQuery());

        return null;
    }

    /**
     * @param f JetUFmlQueryField not JetUFormula
     */
    public PsqlSelColumn addUFmlQueryFieldEntity(JetUFmlQueryField f,
            String fName) {
        // Like addUFldQueryFieldEntity, merges the owning query and returns null.
        if (f == null) {
            return null;
        }
        merge(f.getQuery().getPsqlQuery());
        return null;
    }

    /**
     * Renames every table mapping name and every select-column table name equal to oldTabName,
     * ignoring case; returns true if anything changed.
     */
    public boolean replaceTabName(String oldTabName, String newTabName) {
        boolean replaced = false;

        Vector vec = getPsqlTables();
        int numTab = (vec == null) ? 0 : vec.size();

      
        for (int i = 0; i < numTab; i++) {
            PsqlTable tab = (PsqlTable) vec.elementAt(i);
            if (tab.getMappingName().equalsIgnoreCase(oldTabName)) {
                tab.setMappingName(newTabName);
                replaced = true;
            }
        }

        int numSel = (vSelCols == null) ? 0 : vSelCols.size();
        for (int i = 0; i < numSel; i++) {
            PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
            if (col.sTableName.equalsIgnoreCase(oldTabName)) {
                col.sTableName = newTabName;
                replaced = true;
            }
        }
        return replaced;
    }

    /**
     * Renames oldName to newName, as a name and as a parameter name, in the stored condition
     * strings, in table column mapping names, in select column names and in column conditions.
     * UniverseUtil returns null when a text has nothing to replace, and that is taken as no
     * change. The query is resolved first so mapping names are current.
     */
    public boolean replaceFldName(String oldName, String newName) {

        if (resolved != true) {
            resolveAll();
        }
        boolean replaced = false;
        // The parameter-name pass runs on the already renamed text, so one string can change in
        // both passes.
        if (sExtWhere != null) {
            String newCond = UniverseUtil.replaceName(sExtWhere, oldName, newName);
            if (newCond != null) {
                sExtWhere = newCond;
                replaced = true;
            }
            String paramreplace = UniverseUtil.replaceParamName(sExtWhere, oldName, newName);
            if (paramreplace != null) {
                sExtWhere = paramreplace;
                replaced = true;
            }
        }


        if (sReplWhere != null) {
            String newCond = UniverseUtil.replaceName(sReplWhere, oldName, newName);
            if (newCond != null) {
                sReplWhere = newCond;
                replaced = true;
            }
            String paramreplace = UniverseUtil.replaceParamName(sReplWhere, oldName, newName);
            if (paramreplace != null) {
                sReplWhere = paramreplace;
                replaced = true;
            }
        }

        int numTab = (vTables == null) ? 0 : vTables.size();
        for (int i = 0; i < numTab; i++) {
            PsqlTable tab = (PsqlTable) vTables.elementAt(i);
            Vector vec = tab.getColumns();

            int numCol = (vec == null) ? 0 : vec.size();
            for (int j = 0; j < numCol; j++) {
                PsqlColumn col = (PsqlColumn) vec.elementAt(j);
                if (col.getMappingName().equalsIgnoreCase(oldName)) {
                    col.setMappingName(newName);
                    replaced = true;
                }
            }
        }

        if (sAndExpression != null) {
            String newCond = UniverseUtil.replaceName(sAndExpression, oldName, newName);
            if (newCond != null) {
                sAndExpression = newCond;
                replaced = true;
            }
            String paramreplace = UniverseUtil.replaceParamName(sAndExpression, oldName, newName);
            if (paramreplace != null) {
                sAndExpression = paramreplace;
                replaced = true;
            }
        }

        int numAndTokens = (vAndExpression == null) ? 0 : vAndExpression.size();
        // Tokens are rewritten in place by removing and reinserting at the same index, which keeps
        // their order.
        for (int i = numAndTokens - 1; i >= 0; i--) {
            String expr = (String) vAndExpression.elementAt(i);
            String repl = UniverseUtil.replaceName(expr, oldName, newName);
            if (repl != null) {
                vAndExpression.removeElementAt(i);
				String paramreplace = UniverseUtil.replaceParamName(repl, oldName, newName);
				if ( paramreplace != null ) {
					vAndExpression.insertElementAt(paramreplace, i);
				} else {
                vAndExpression.insertElementAt(repl, i);
				}
                replaced = true;
			} else {
				String paramreplace = UniverseUtil.replaceParamName(expr, oldName, newName);
				if ( paramreplace != null ) {
					vAndExpression.removeElementAt(i);
					vAndExpression.insertElementAt(paramreplace, i);
					replaced = true;
				}
            }
        }

        if (sHavingExpression != null) {
            String newCond = UniverseUtil.replaceName(sHavingExpression, oldName, newName);
            if (newCond != null) {
                sHavingExpression = newCond;
                replaced = true;
            }
            String paramreplace = UniverseUtil.replaceParamName(sHavingExpression, oldName, newName);
            if (paramreplace != null) {
                sHavingExpression = paramreplace;
                replaced = true;
            }
        }

        int numHaving = (vHavingExpression == null) ? 0 : vHavingExpression.size();
        for (int i = 0; i < numHaving; i++) {
            String s = (String) vHavingExpression.elementAt(i);
            String repl = UniverseUtil.replaceName(s, oldName, newName);
            if (repl != null) {
                vHavingExpression.removeElement(s);
				String paramreplace = UniverseUtil.replaceParamName(repl, oldName, newName);
				if ( paramreplace != null ) {
					vHavingExpression.insertElementAt(paramreplace, i);
				} else {
                vHavingExpression.insertElementAt(repl, i);
                }
                replaced = true;
			} else {
				String paramreplace = UniverseUtil.replaceParamName(s, oldName, newName);
				if ( paramreplace != null ) {
					vHavingExpression.removeElement(s);
					vHavingExpression.insertElementAt(paramreplace, i);
					replaced = true;
				}
            }
        }

        int numSel = (vSelCols == null) ? 0 : vSelCols.size();
        for (int i = 0; i < numSel; i++) {
            PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
            if (col.getSuperMappingName() == null) {
                // A select column without a super mapping name is a formula or computed column. A
                // formula column named oldName is rebound to the formula that newName names in the
                // connection's database; a computed column's mapping name is renamed.
                if (col instanceof RptPsqlFormulaColumn) {
                    if (col.getName() != null && col.getName().equalsIgnoreCase(oldName)) {
                        RptPsqlFormulaColumn c = (RptPsqlFormulaColumn) col;
                        c.setUFormulaEntity((JetUFormula) connection.getDatabase().getResourceByName(newName));
                        col.setSuperMappingName(newName);
                        col.setName(newName);
                    }
                } else {
                    if (col.isCompCol() && col.getMappingName().equalsIgnoreCase(oldName)) {
                        col.mappingName = newName;
                    }
                }

            } else {
                if (col.getSuperMappingName().equalsIgnoreCase(oldName)) {
                    col.setSuperMappingName(newName);
                    replaced = true;
                }
            }
            // Column conditions are rewritten in place, last to first, and only when one of the
            // passes changed them.
            Vector cond = col.getConditionsVector();
            int numConds = (cond == null) ? 0 : cond.size();
            boolean repl = false;
            for (int j = numConds - 1; j >= 0; j--) {
                repl = false;
                String c = (String) cond.elementAt(j);

                if (c != null) {
                    String newc = UniverseUtil.replaceName(c, oldName, newName);
                    if (newc != null) {
                        c = newc;
                        replaced = true;
                        repl = true;
                    }
                    String paramreplace = UniverseUtil.replaceParamName(c, oldName, newName);
                    if (paramreplace != null) {
                        c = paramreplace;
                        replaced = true;
                        repl = true;
                    }
                }
                if (repl) {
                    cond.removeElementAt(j);
                    cond.insertElementAt(c, j);
                }
            }
        }

        return replaced;
    }

    /**
     * Resolves this query first, then builds a separate query. Tables, select columns, resolved
     * joins and unions are copied, while universe, connection, loadedJetQuery and the connection
     * info object are shared with the original. Unresolved joins are dropped.
     */
    public RptPsqlQuery getCopy() {
        // The copy gets its own psqlJoins list, which contains the original, so the copy treats
        // the original as already merged.
        RptPsqlQuery copy = new RptPsqlQuery();
        if (resolved != true)
            resolveAll();

        copy.ver = ver;
        copy.loadedJetQuery = loadedJetQuery;
        copy.universe = universe;
        copy.dataSourceName = dataSourceName;
        copy.mappingName = mappingName;
        copy.sExtWhere = sExtWhere;
        copy.sReplWhere = sReplWhere;
        copy.altWhereClause = altWhereClause;
        copy.bDistinct = bDistinct;
		copy.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;
        copy.rptUserName = rptUserName;
        copy.username = username;
        copy.password = password;
        copy.share = share;
        int numTables = vTables.size();
        // Tables are deep-copied first because select columns are copied against the copy's table
        // list.
        copy.vTables = new Vector(numTables);
        for (int i = 0; i < numTables; i++) {
            PsqlTable tab =(PsqlTable) vTables.elementAt(i);
            copy.vTables.addElement(tab.getCopy());
        }

        // If cloning fails, the copy keeps its default search condition expression.
        try{
            copy.searchConditionExpression = ExpressionToolKit.
            cloneExpression(searchConditionExpression);
        }
        catch(ConditionException e)
        {}

        copy.sAndExpression = sAndExpression;
        copy.vAndExpression = (vAndExpression == null) ? null : (Vector)
            vAndExpression.clone();
        copy.sHavingExpression = sHavingExpression;
        copy.vHavingExpression = (vHavingExpression == null) ? null : (Vector)
            vHavingExpression.clone();

        copy.userDefinedQueryStmt = userDefinedQueryStmt;

        copy.bStateOfUnqualifiedName = bStateOfUnqualifiedName;
        copy.bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys;
        copy.bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey;
        copy.bStateOfJoinOnLikeName = bStateOfJoinOnLikeName;
        copy.bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts;
        copy.bStateOfShowTableNames = bStateOfShowTableNames;
        copy.bShowMappingName = bShowMappingName;

        copy.objConnectInfo = objConnectInfo;
        copy.connection = connection;
        copy.connectionName = connectionName;

        copy.psqlJoins = (Vector) psqlJoins.clone();
        copy.psqlJoins.addElement(this);
        int numSel = vSelCols.size();
        for (int i = 0; i < numSel; i++) {
            PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
            if (col != null) {
                copy.vSelCols.addElement(col.getCopy(copy.vTables));
            }
        }
        int numJoins = vPsqlJoin.size();
        for (int i = 0; i < numJoins; i++) {
            PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);
            if (join != null && !join.isNotResolved()) {
                copy.vPsqlJoin.addElement(join.getCopy());
            }
        }

        copy.relinkTables();
        copy.relinkPairs();

        int numUnion = vUnion.size();
        copy.vUnion = new Vector(numUnion);
        for (int i = 0; i < numUnion; i++) {
            PsqlUnion u = (PsqlUnion) vUnion.elementAt(i);
            copy.vUnion.addElement(u.getCopy());
        }


        copy.trailingText = trailingText;

        return copy;
    }

    /**
     * Prefers the cached connection. Otherwise it asks the database for the view of each table,
     * last table first, by the table's connection and real name, and returns the first view's
     * connection. Failing that, it takes the database's default connection when a universe is set,
     * else null. The result is not stored; callers assign it themselves.
     */
    public JetUConnection getUConnection(){

    	if( connection != null ){
			return connection;
        }

    	JetUConnection c = null;
    	int numTables = vTables.size();
    	for( int i = numTables - 1; i >= 0;  i-- ){
    		PsqlTable t = (PsqlTable)vTables.elementAt(i);
    		if( t != null ){
    			JetUTableView tab = getDatabase().GetTableOrViewByRealName(t.getConnection(), t.getName());
    			if( tab != null ){
    				c = tab.getConnection();
    				if( c != null ){
                		return c;
                    }
                }
            }
        }

        if (universe != null) {
            c =  getDatabase().getConnection();
        }
        return c;
    }

    public String getConnectionName() {
        return connectionName;
    }

    private String replaceParamMarkers(String sql) {
        if(StringTools.nullOrAllSpaces(sql) == true || isMirevoObjProtocal() == true )
            return sql;
        int state = 0;
        final int outside = 0;
        final int sawMarker = 1;
        final int sawQuotedParam = 2;
        StringBuffer result = new StringBuffer();
        StringBuffer paramName = new StringBuffer();
        int len = sql.length();
        for (int i = 0; i < len; i++) {
            char c = sql.charAt(i);
            switch (state) {
            case outside:
                if (c == '@') {
                    state = sawMarker;
                    paramName.setLength(0);
                } else {
                    result.append(c);
                }
                break;
            case sawMarker:
                if (c == '"') {
                    state = sawQuotedParam;
                    paramName.append(c);
                } else if ( Character.isLetterOrDigit(c) || c=='_' ) {
                    paramName.append(c);
                } else {
                    state = outside;
                    result.append(resolveParamReference(paramName.toString()));
                    // process the character that ended the parameter name again
                    i--;
                }
                break;
            case sawQuotedParam:
                paramName.append(c);
                if (c == '"') {
                    state = outside;
                    result.append(resolveParamReference(paramName.toString()));
                }
                break;
            }
        }

        // A reference that runs to the end of the text is resolved too, including an unterminated
        // quoted one.
        if (state != outside) {
            result.append(resolveParamReference(paramName.toString()));
        }
        return result.toString();
    }

    /**
     * Looks the name up, with quotes removed, in the query's database. A universe field becomes
     * table.field, with the table name taken from sqlMapInfo's table map when that is set, and a
     * field-query field becomes its table.field; quoting follows the current support info.
     * Anything else, or no universe, returns "@" plus the name as given. Example: field CID on
     * table CUSTOMERS becomes CUSTOMERS.CID.
     */
    private String resolveParamReference(String s) {
        connection = getUConnection();
        if( connection != null ){
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }

        if (universe == null){
            return ( new StringBuffer("@").append(s).toString() );
        }else{
            JetUResourceEntity e = (JetUResourceEntity)getDatabase().getResourceByName(SqlTools.removeQuotes(s));

            if( null != e ){
                if( e instanceof JetUField ){
                    JetUField fe = (JetUField)e;
                    String tabName;
                    if(sqlMapInfo == null)
                        tabName = fe.getTable().getTableName();
                    else
                        tabName = (String)sqlMapInfo.getTabMap().get(fe.getTable().getResourceName().toUpperCase());
                    tabName = DbTools.quotedWhenNeed(tabName, strExtraNameChar, strQuoteChar,strExtraKeywords);
                    return ( new StringBuffer(tabName).append(".").append(DbTools.quotedWhenNeed(fe.getFldName(), strExtraNameChar, strQuoteChar,strExtraKeywords)).toString() );
                }else if(e instanceof JetUFldQueryField){
                    JetUFldQueryField fe = (JetUFldQueryField)e;
                    return ( new StringBuffer(DbTools.quotedWhenNeed(fe.getTable().getTableName(), strExtraNameChar, strQuoteChar,strExtraKeywords)).append(".").append(DbTools.quotedWhenNeed(fe.getFldName(), strExtraNameChar, strQuoteChar,strExtraKeywords)).toString() );
                }
            }
            return ( new StringBuffer("@").append(s).toString() );
        }
    }

    /**
     * Returns the live table, not a copy; prepareWhereClauseString copies union queries' entries
     * in through it.
     */
    public Hashtable getParameterValuePairs(){
    	return fieldEntities;
    }

    public Hashtable getParameterObjectPairs(){
    	return fldQueryFieldEntities;
    }

    public Hashtable getFormulaValuePairs(){
    	return formulasByName;
    }

    public Hashtable getMappingNameFormulaPairs(){
    	return formulas;
    }

    /**
     * Keys of fldQueryFieldEntities are the placeholders and its values are the parameters. Each
     * parameter's value is fetched from fieldEntities with the parameter object itself as the
     * key.
     */
    private void applyParameterValues(){

        // apply the parameter values to the mappingnames and parameters placed
        // correctly as in the mapping name hashtable.
        Enumeration parameterKeys = fldQueryFieldEntities.keys();
        // Entries whose value is not a JetUParameter are skipped. The parameter's entry in
        // fieldEntities may be null; then applyParameterValue falls back to the parameter's own
        // value.
        while (parameterKeys.hasMoreElements()) {
            Object key = parameterKeys.nextElement();

            Object uParm = fldQueryFieldEntities.get(key);
            if (uParm != null && uParm instanceof JetUParameter) {

                applyParameterValue(key, fieldEntities.get(uParm), (JetUParameter)uParm);
            }
        }
        // Each union query receives this query's values for the placeholder keys and parameter
        // keys it already has, then applies them recursively. Names that resolve to no query are
        // skipped.
        int num = vUnion.size() ;
        if(num>0){
        	JetUQuery unionQuery = null;
        	Object key = null;
        	Object uParm = null;

        	for (int i = 0; i <num; i++) {
            	PsqlUnion union = (PsqlUnion)vUnion.elementAt(i);
				unionQuery = universe.GetQueryByResourceName(dataSourceName,union.getUnionQuery());
            	if (unionQuery != null) {
            		RptPsqlQuery unionPsql = unionQuery.getPsqlQuery();
                    // put parameters into the union query
                    parameterKeys = unionPsql.fldQueryFieldEntities.keys();
                    while (parameterKeys.hasMoreElements()) {
                        key = parameterKeys.nextElement();
                        unionPsql.fldQueryFieldEntities.put(key, fldQueryFieldEntities.get(key));
                    }

                    parameterKeys = unionPsql.fieldEntities.keys();
                    while (parameterKeys.hasMoreElements()) {
                        uParm = parameterKeys.nextElement();
                        unionPsql.fieldEntities.put(uParm, fieldEntities.get(uParm));
                    }
                    unionPsql.applyParameterValues();  		

            	}
            }

        }

    }

    /**
     * For a MappingName, a ParamDesc value supplies the type and value, except that an all-values
     * marker sets isAll4Parm instead; without a ParamDesc, the parameter's own type and value are
     * used. A produced value clears localId. A ValueExpressionPrimary is set only from a
     * ParamDesc, always quoted. A null key is ignored.
     */
    private void applyParameterValue(Object key, Object value, JetUParameter uParm){

        if (key != null) {
            if (key instanceof MappingName) {
            	if (value != null && value instanceof ParamDesc) 
            	{
					if(((ParamDesc)value).getValue() instanceof IAllValue){
						((MappingName) key).isAll4Parm = true;
					}else{
						((MappingName) key).paramVal = getValueOfRptParameter(
							((ParamDesc)value).type, ((ParamDesc)value).getValue(), universe, connection, ((MappingName) key).isSqlParam, getSupportInfo());
						 ((MappingName)key).isAll4Parm = false;
					}
                    if( ((MappingName)key).paramVal != null )
                        ((MappingName)key).localId = false; 

				} else {
	                ((MappingName) key).paramVal = getValueOfRptParameter(
    	                    uParm.type.get(), uParm.getValue(), universe,
        	                connection, ((MappingName) key).isSqlParam, getSupportInfo());			
                    if( ((MappingName)key).paramVal != null )
                        ((MappingName)key).localId = false; 
				}

            } else if (key instanceof ValueExpressionPrimary) {
            	if (value != null && value instanceof ParamDesc) 
            	{
					((ValueExpressionPrimary) key).paramValue = getValueOfRptParameter(
						((ParamDesc)value).type, ((ParamDesc)value).getValue(), universe, connection, false, getSupportInfo());
				} 

            }
        }
    }

    /**
     * Get the escaped Sql String representing the formula.
     */
    public static String getSqlStringOfFormula(
            JetUFormula uFormula,
        Hashtable paramValues, JetUUniverse jetUUniverse, JetUConnection con,
        JetUJdbcSupportInfo sp) {
        // Defaults bNoQuote to false.
        return getSqlStringOfFormula(uFormula, paramValues, jetUUniverse, con, false, sp);
    }

    /**
     * Passes an empty user name.
     */
    public static String getSqlStringOfFormula(
            JetUFormula uFormula,
            Hashtable paramValues, JetUUniverse jetUUniverse, JetUConnection con,
            boolean bNoQuote,JetUJdbcSupportInfo sp) {
        return getSqlStringOfFormula(uFormula, paramValues, jetUUniverse, con, bNoQuote, sp, "");
    }

    /**
     * Constant formulas are converted without getSqlWhere, passing a null node, and keep bNoQuote
     * and the user name. For other formulas a failing getSqlWhere is logged and conversion goes on
     * with a null node, through an overload that takes neither bNoQuote nor the user name.
     */
    public static String getSqlStringOfFormula(
            JetUFormula uFormula,
            Hashtable paramValues, JetUUniverse jetUUniverse, JetUConnection con,
            boolean bNoQuote, JetUJdbcSupportInfo sp, String jetUserName) {
        SqlwNode wNode = null;
        String str = null;
        if (uFormula.isConstant()) {
          	str = getSqlStringOfNode( uFormula, wNode, paramValues, jetUUniverse, con, bNoQuote, sp, jetUserName);

        } else {
            try {
                wNode = uFormula.getSqlWhere();
            } catch (Exception e) {
                if (logger.isErrorEnabled())
                    logger.error("", e);
            }
           	str = getSqlStringOfNode( uFormula, wNode, paramValues, jetUUniverse, con, sp );

        }
        // When no SQL could be made, the formula is left as "@" plus its resource name.
        if (str == null) {
            str = new StringBuffer("@").append(uFormula.getResourceName()).toString();
        }

        return str;
    }

    /**
     * Replaces each formula's value in formulasByName with its SQL text, leaving the keys
     * unchanged. A non-constant formula whose getSqlWhere throws is logged and skipped, so it
     * keeps its old value.
     */
    public void getSqlWhereOfFormula(Hashtable paramValues){
    	// Constant formulas are evaluated with the values in paramValues, the rest converted from
    	// their node. A failed conversion stores an empty string, while a failing getSqlWhere
    	// leaves the formula's old value.
    	String str = null;
    	SqlwNode wNode = null;
    	for(Enumeration e = formulasByName.keys(); e.hasMoreElements();){
    		JetUFormula uFormula = (JetUFormula)e.nextElement();
            if( uFormula != null ){

		        if (uFormula.isConstant()) {
          			str = getSqlStringOfNode( uFormula, wNode, paramValues, universe, connection, (JetUJdbcSupportInfo)getSupportInfo(), rptUserName);

		        } else {
		            try {
		                wNode = uFormula.getSqlWhere();
		            } catch (Exception e1) {
		                if (logger.isErrorEnabled())
		                    logger.error("", e1);
                        continue;
		            }
           			str = getSqlStringOfNode( uFormula, wNode, paramValues, universe, connection, (JetUJdbcSupportInfo)getSupportInfo(), rptUserName);                
		        }
            	
			    formulasByName.put( uFormula, (str == null ? "" : str) );
            }			
            
		}
        return;
	}
	/*
	 * Query used by the report engine; extends PsqlQuery.
	 */
    private transient Hashtable unionAll = null;
    private transient String convertDateFormat = null;
    private transient String convertStringFormat = null;

    /**
     * Unlike the overload that takes parameters, this calls getSqlWhere for constant formulas as
     * well. Conversion goes through the instance method getSqlWhereString, which evaluates
     * constant formulas with this query's own ParamDesc values.
     */
    public void getSqlWhereOfFormula() {
        JetUFormula formula = null;
        String sqlWhereString = null;
        SqlwNode root = null;
        for (Enumeration e = formulasByName.keys(); e.hasMoreElements();) {
            formula = (JetUFormula) e.nextElement();
            if ((formula != null)) {
                try {
                    root = formula.getSqlWhere();
                } catch (Exception e1) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", e1);
                    }
                    continue;
                }
                sqlWhereString = getSqlWhereString(formula, root);
                formulasByName.put(formula, sqlWhereString == null ? ""
                        : sqlWhereString);
            }
        }
    }

    /**
     * Every formula placeholder gets its formula's SQL as paramVal, with localId false. A formula
     * without SQL text sets localId true and keeps any earlier paramVal.
     */
    public void resolveFormulaWhere() {
        getSqlWhereOfFormula();
        String where = null;
        JetUFormula formula = null;
        for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
            MappingName mappingName = (MappingName) e.nextElement();
            formula = (JetUFormula) formulas.get(mappingName);
            if ((formula != null) && (mappingName != null)) {
                where = (String) formulasByName.get(formula);
                if ((where != null) && (where.length() > 0)) {
                    //replace the formula where;
                    mappingName.paramVal = where;
                    mappingName.localId = false;
                } else {
                    mappingName.localId = true;
                }
            }
        }
    }

    /**
     * Like resolveFormulaWhere(), but uses the given parameter values and turns the all-values
     * marker into isAll4Parm.
     */
    public void resolveFormulaWhere(Hashtable userParameters) {
        getSqlWhereOfFormula(userParameters);
        String where = null;
        JetUFormula formula = null;
        for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
            MappingName mappingName = (MappingName) e.nextElement();
            formula = (JetUFormula) formulas.get(mappingName);
            if ((formula != null) && (mappingName != null)) {
                where = (String) formulasByName.get(formula);
                if ((where != null) && (where.length() > 0)) {
                    //replace the formula where;
                    if(where == "ALLVALUE") {
                        mappingName.isAll4Parm = true;
                    }
                    else {
                        mappingName.paramVal = where;
                        mappingName.isAll4Parm = false;
                    }
                    mappingName.localId = false;
                } else {
                    mappingName.localId = true;
                }
            }

        }

    }

    /**
     * Holds the SQL text made by the last getLocalId call for a non-constant formula.
     */
    public String getFormulaString() {
        return strFormula;
    }

    /**
     * Returns true under the object protocol and false for a null or constant formula. Otherwise
     * it returns true when the formula's node cannot be obtained or converted. For a constant
     * formula, each referenced parameter is registered in fieldEntities with an empty value.
     */
    public boolean getLocalId(JetUFormula formula) {
        if(isMirevoObjProtocal()) return true;
        boolean localId = false;
        SqlwNode root = null;
        if (formula != null) {
            if (formula.isConstant()) {
                Vector v = null;
                v = formula.getRefParamFld();
                for (int i = 0; i < v.size(); i++) {
                    String paramName = (String) v.elementAt(i);
                    JetUResourceEntity res = universe.getResourceByName(
                            dataSourceName, mappingName, paramName);
                    fieldEntities.put(res, "");
                }
                return false;
            }
            try {
                root = formula.getSqlWhere();
            } catch (Exception e1) {
                return true;
            }
            strFormula = RptPsqlQuery.getSqlStringOfNode(formula, root, null, universe, connection, getSupportInfo(), rptUserName);
            if (strFormula == null)
                localId = true;

        }
        return localId;
    }

    /**
     * Turns a report value into SQL literal text chosen by the type name, ignoring case. A null
     * value gives the multi-value null text for arrays and the value's own text otherwise. Arrays
     * become a parenthesised comma list. Example: numeric array 1, 2, 3 gives "( 1,2,3)"; an empty
     * array gives "()", because removing the last character takes the space. dvalue and fType must
     * be non-null.
     */
    public static String getValueOfRptParameter(String fType, DbValue dvalue,
            JetUUniverse universe, JetUConnection connection, boolean bNoQuote, JetUSupportInfo sp) {
        if (dvalue.bNull) {
            if (dvalue instanceof fArray) {
                fArray parameterItem = (fArray) dvalue;
                return Types.getMutiValueParameterNullStringValue(connection,
                        parameterItem.getSqlType(), universe, sp);
            } else
                return dvalue.toString();
        }
        if (fType.equalsIgnoreCase("string")) {
            if (dvalue instanceof fArray) {
                fArray parameterItem = (fArray) dvalue;
                DbValue[] values = parameterItem.value;
                StringBuffer returnValue = new StringBuffer();
                returnValue.append("( ");
                for (int i = 0; i < values.length; i++) {
                    String temp = (new CharBinaryFormat("XX"))
                            .format(values[i]);
                    returnValue.append(convertStringString(temp));
                    returnValue.append(",");
                }
                returnValue.deleteCharAt(returnValue.length() - 1);
                returnValue.append(")");
                return returnValue.toString();
            } else {
                String temp = (new CharBinaryFormat("XX")).format(dvalue);
                // Single string values are quoted unless bNoQuote is set; array items are always
                // quoted.
                if (!bNoQuote)
                	return convertStringString(temp);
                return temp;
            }
        } else if (fType.equalsIgnoreCase("date")) {
            // Date, time and datetime values are formatted with the connection's matching format
            // and then wrapped by convertDateString, so connection must be non-null here.
            if (dvalue instanceof fArray) {
                fArray parameterItem = (fArray) dvalue;
                DbValue[] values = parameterItem.value;
                StringBuffer returnValue = new StringBuffer();
                returnValue.append("( ");
                for (int i = 0; i < values.length; i++) {
                    returnValue.append(convertDateString(
                            ((DbDateTime) values[i])
                                    .toFormatString(connection.getDateFormat()),
                            universe, connection, sp));
                    returnValue.append(",");
                }
                returnValue.deleteCharAt(returnValue.length() - 1);
                returnValue.append(")");
                return returnValue.toString();
            } else
                return convertDateString(((DbDateTime) dvalue)
                        .toFormatString(connection.getDateFormat()), universe,
                        connection, sp);
        } else if (fType.equalsIgnoreCase("time")) {
            if (dvalue instanceof fArray) {
                fArray parameterItem = (fArray) dvalue;
                DbValue[] values = parameterItem.value;
                StringBuffer returnValue = new StringBuffer();
                returnValue.append("( ");
                for (int i = 0; i < values.length; i++) {
                    returnValue.append(convertDateString(
                            ((DbDateTime) values[i])
                                    .toFormatString(connection.getTimeFormat()),
                            universe, connection, sp));
                    returnValue.append(",");
                }
                returnValue.deleteCharAt(returnValue.length() - 1);
                returnValue.append(")");
                return returnValue.toString();
            } else
                return convertDateString(((DbDateTime) dvalue)
                        .toFormatString(connection.getTimeFormat()), universe,
                        connection, sp);
        } else if (fType.equalsIgnoreCase("datetime")) {
            if (dvalue instanceof fArray) {
                fArray parameterItem = (fArray) dvalue;
                DbValue[] values = parameterItem.value;
                StringBuffer returnValue = new StringBuffer();
                returnValue.append("( ");
                for (int i = 0; i < values.length; i++) {
                    returnValue
                            .append(convertDateString(
                                    ((DbDateTime) values[i])
                                            .toFormatString(connection
                                                    .getTimestampFormat()),
                                    universe, connection, sp));
                    returnValue.append(",");
                }
                returnValue.deleteCharAt(returnValue.length() - 1);
                returnValue.append(")");
                return returnValue.toString();
            } else
                return convertDateString(((DbDateTime) dvalue)
                        .toFormatString(connection.getTimestampFormat()),
                        universe, connection, sp);

        } else {
            // Other types pass values through as their text; the all-values marker becomes the
            // string ALLVALUE, which resolveFormulaWhere(Hashtable) checks for.
            if (dvalue instanceof IAllValue) {
               IAllValue all = (IAllValue) dvalue;
                return "ALLVALUE";
            } else if (dvalue instanceof fArray) {
                fArray parameterItem = (fArray) dvalue;
                DbValue[] values = parameterItem.value;
                StringBuffer returnValue = new StringBuffer();
                returnValue.append("( ");
                for (int i = 0; i < values.length; i++) {
                    returnValue.append(values[i].toString());
                    returnValue.append(",");
                }
                returnValue.deleteCharAt(returnValue.length() - 1);
                returnValue.append(")");
                return returnValue.toString();
            } else {
                return dvalue.toString();
            }

        }
    }

    /**
     * Database kinds 2 and 4 from isWhichDB wrap the text in cdate('...'); all others wrap it in
     * single quotes. Example: value v gives 'v' by default.
     */
    public static String convertDateString(String value, JetUUniverse universe,
            JetUConnection connection, JetUSupportInfo sp) {
        String strValue = value;
        switch (isWhichDB(sp)) {
        case 2:

            strValue = "cdate('" + strValue + "')";
            break;
        case 4:

            strValue = "cdate('" + strValue + "')";
            break;
        default:
            strValue = "'" + strValue + "'";
        }
        return strValue;
    }

    /**
     * Database kinds 1 and 2 concatenate with " + ", all others with " || ".
     */
    public static String getConcatOP(JetUSupportInfo sp) {
        String concatOP = null;
        switch (isWhichDB(sp)) {
        case 1:

            concatOP = " + ";
            break;
        case 2:

            concatOP = " + ";
            break;
        default:
            concatOP = " || ";
        }
        return concatOP;
    }

    /**
     * Instance form using this query's universe, connection and support info.
     */
    public String convertDateString(String value) {
        return RptPsqlQuery.convertDateString(value, universe, connection, getSupportInfo());
    }

    /**
     * Delegates quoting and escaping to DbTools.makeSqlString.
     */
    public static String convertStringString(String value) {
        return DbTools.makeSqlString(value);
    }

    /**
     * Converts a formula tree to SQL text recursively. A constant formula is first evaluated with
     * the report user name and this query's ParamDesc values, keyed by upper-cased name; if that
     * throws, the tree is converted instead. Operator nodes combine both children, NOT wraps its
     * right child, value nodes return their text and name nodes resolve a field, parameter or
     * formula. A null from any child makes the whole result null.
     */
    private String getSqlWhereString(JetUFormula formula, SqlwNode root) {
        connection = getUConnection();
        if (connection != null) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        if (formula != null && formula.isConstant()) {
            JetRptFormula rptFormula = formula.createJetRptFormula();
            DbValue dbValue = null;
            try {
                JavaFormula jFormula = universe.loadJavaFormula(dataSourceName);

                jFormula.__sys__USERNAME().set(rptUserName);

                Hashtable parameter = new Hashtable(fieldEntities.size());
                for (Iterator it = fieldEntities.values().iterator(); it.hasNext();) {
                    Object obj = it.next();
                    if (obj instanceof ParamDesc) {
                        ParamDesc pd = (ParamDesc) obj;
                        parameter.put(pd.getName().toUpperCase(), pd.getValue());
                    }
                }
                jFormula.setParameters(parameter);
                dbValue = rptFormula.execConstFML(jFormula);
                String fType = DataTypeDef.toString(rptFormula.formulainfo.formulatype.getDataType());
                // The type name may come back in single quotes. Example: "'string'" becomes
                // "string".
                if (fType.startsWith("'"))
                    fType = fType.substring(1, fType.length());
                if (fType.endsWith("'"))
                    fType = fType.substring(0, fType.length() - 1);
                return getValueOfRptParameter(fType, dbValue, universe,
                        connection, false, getSupportInfo());
            } catch (java.lang.Throwable e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
            }

        }
        if (root != null && universe != null) {
            int constantType = formula.formulainfo.formulatype.getDataType();
            String leftStr = null;
            String rightStr = null;
            String operator = null;
            String tableName = null;
            String fieldName = null;
            // Attribute codes map to the operator strings listed; codes not listed give null,
            // which makes the whole formula unconvertible.
            switch (root.getAttr()) {
            case 0:
                // For formula data type 5 the addition node uses the database's concatenation
                // operator from getConcatOP.
                if (constantType == 5)
                    operator = getConcatOP(getSupportInfo());
                else
                    operator = " + ";
                break;
            case 1:
                operator = " - ";
                break;
            case 2:
                operator = " * ";
                break;
            case 3:
                operator = " / ";
                break;
            case 6:
                operator = " < ";
                break;
            case 7:
                operator = " > ";
                break;
            case 8:
                operator = " = ";
                break;
            case 9:
                operator = " <= ";
                break;
            case 10:
                operator = " >= ";
                break;
            case 11:
                operator = " <> ";
                break;
            case 12:
                operator = " AND ";
                break;
            case 13:
                operator = " OR ";
                break;
            case 14:
                String NOTwhere = getSqlWhereString(formula, root.getRchild());
                if (NOTwhere != null) {
                    NOTwhere = new StringBuffer().append("( NOT (").append(
                            NOTwhere).append("))").toString();
                }
                return NOTwhere;
            case 20:
                return root.getValue();
            case 21:
                // A name node is resolved in the query's database. Fields and field-query fields
                // become a quoted table.field, a parameter becomes its current value (a ParamDesc
                // in fieldEntities first, else the parameter's own), and a formula becomes its own
                // converted tree.
                JetUResourceEntity fieldEntity = getDatabase().getResourceByName(root.getValue());
                if (fieldEntity != null) {
                    if (fieldEntity instanceof JetUFldQueryField) {
                        JetUFldQueryField aj = (JetUFldQueryField) fieldEntity;
                        tableName = aj.getTable().getTableName();
                        fieldName = aj.getFldName();
                    } else if (fieldEntity instanceof JetUField) {
                        JetUField aj = (JetUField) fieldEntity;
                        tableName = aj.getTable().getTableName();
                        fieldName = aj.getFldName();

                    } else if (fieldEntity instanceof JetUParameter) {
                        JetUParameter parm = (JetUParameter) fieldEntity;
                        String name = parm.getResourceName();
                        if (name != null) {
                            Object param = fieldEntities.get(parm);
                            if (param instanceof ParamDesc) {
                                ParamDesc pd = (ParamDesc) param;

                                return getValueOfRptParameter(pd.type, pd.getValue(),
                                        universe, connection, false, getSupportInfo());

                            }
                            return getValueOfRptParameter(
                                    parm.type.get(), parm.getValue(), universe,
                                    connection, false, getSupportInfo());
                        } else {
                            return new StringBuffer().append("@").append(
                            		DbTools.quotedWhenNeed(name, strExtraNameChar, strQuoteChar, strExtraKeywords)).toString();
                        }
                    } else if (fieldEntity instanceof JetUFormula) {
                        JetUFormula fml = (JetUFormula) fieldEntity;
                        SqlwNode where = null;
                        try {
                            where = fml.getSqlWhere();
                        } catch (Exception e) {
                            return null;
                        }
                        return getSqlWhereString(fml, where);

                    }
                    if (tableName == null || fieldName == null) {
                        return null;
                    } else {
                        return new StringBuffer().append(DbTools.quotedWhenNeed(tableName, strExtraNameChar, strQuoteChar, strExtraKeywords)).
                                append(".").append(DbTools.quotedWhenNeed(fieldName, strExtraNameChar, strQuoteChar, strExtraKeywords)).toString();

                    }
                } else
                    return null;
            default:
                return null;
            }
            // The right child is written before the operator and the left child after it. Example:
            // a minus node with left child 1 and right child T.A gives "(T.A - 1)".
            leftStr = getSqlWhereString(formula, root.getLchild());
            rightStr = getSqlWhereString(formula, root.getRchild());
            if (leftStr == null || rightStr == null) {
                return null;
            } else {
                return new StringBuffer().append("(").append(rightStr).append(
                        operator).append(leftStr).append(")").toString();
            }

        } else
            return null;

    }

    /**
     * Passes an empty user name; quoting stays enabled.
     */
    public static String getSqlStringOfNode(JetUFormula formula, SqlwNode root,
            Hashtable ht, JetUUniverse universe, JetUConnection connection, JetUSupportInfo sp) {
        return getSqlStringOfNode(formula, root, ht, universe, connection, sp, "");
    }

    /**
     * Passes bNoQuote false.
     */
    public static String getSqlStringOfNode(JetUFormula formula, SqlwNode root,
            Hashtable ht, JetUUniverse universe, JetUConnection connection, JetUSupportInfo sp,
            String username) {
        return getSqlStringOfNode(formula, root, ht, universe, connection, false, sp, username);
    }

    /**
     * Static counterpart of getSqlWhereString. Quoting settings come from sp, defaulting to no
     * extra characters and a double quote. Constant formulas are evaluated with parameters from
     * ht: JetUParameter keys become upper-cased names, ParamDesc values give their value, other
     * parameter keys give their own ParamDesc value and other entries their text. Recursive calls
     * go through the six-argument overload, so nested conversions use an empty user name and
     * quoted values.
     */
    public static String getSqlStringOfNode(JetUFormula formula,
            SqlwNode root, Hashtable ht, JetUUniverse universe,
            JetUConnection connection, boolean bNoQuote, JetUSupportInfo sp, String username) {
        String extraNameChar = "";
        String quoteChar = "\"";
        String extraKeywords = "";
        if (sp != null) {
            extraNameChar = sp.getExtraNameChar();
            quoteChar = sp.getQuoteChar();
            extraKeywords = sp.getExtraKeywords();
        }
        if (formula != null && formula.isConstant()) {
            JetRptFormula rptFormula = formula.createJetRptFormula();
            DbValue dbValue = null;
            try {
                JavaFormula jFormula = universe.loadJavaFormula(
                		formula.getDatabase().getResourceName());
                jFormula.__sys__USERNAME().set(username);
                Hashtable parameters = new Hashtable(ht.size());
                JetUParameter uParameter = null;
                for (Enumeration e = ht.keys(); e.hasMoreElements();) {
                    Object key = e.nextElement();
                    Object objKey;
                    if (key instanceof JetUParameter) {
                        uParameter = (JetUParameter) key;
                        objKey = uParameter.getResourceName().toUpperCase();
                    } else
                        objKey = key;
                    Object obj = ht.get(key);
                    if (obj instanceof ParamDesc) {
                        ParamDesc pd = (ParamDesc) obj;
                        parameters.put(objKey, pd.getValue());
                    } else if (key instanceof JetUParameter) {
                        uParameter = (JetUParameter) key;
                        parameters.put(objKey, uParameter.getParamDesc().getValue());
                    } else {
                        parameters.put(objKey, obj.toString());
                    }
                }
                jFormula.setParameters(parameters);
                jFormula.setCurrentExecutingFormula(rptFormula);
                dbValue = rptFormula.execConstFML(jFormula);
                String fType = DataTypeDef.toString(rptFormula.formulainfo.formulatype.getDataType());
                if (fType.startsWith("'"))
                    fType = fType.substring(1, fType.length());
                if (fType.endsWith("'"))
                    fType = fType.substring(0, fType.length() - 1);

                return getValueOfRptParameter(fType, dbValue, universe,
                        connection, bNoQuote, sp);
            } catch (java.lang.Throwable e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
            }

        }
        if (root != null && universe != null) {
            int constantType = formula.formulainfo.formulatype.getDataType();
            String leftStr = null;
            String rightStr = null;
            String operator = null;
            String tableName = null;
            String fieldName = null;
            switch (root.getAttr()) {
            case 0:
                if (constantType == 5)
                    operator = RptPsqlQuery.getConcatOP(sp);
                else
                    operator = " + ";
                break;
            case 1:
                operator = " - ";
                break;
            case 2:
                operator = " * ";
                break;
            case 3:
                operator = " / ";
                break;
            case 6:
                operator = " < ";
                break;
            case 7:
                operator = " > ";
                break;
            case 8:
                operator = " = ";
                break;
            case 9:
                operator = " <= ";
                break;
            case 10:
                operator = " >= ";
                break;
            case 11:
                operator = " <> ";
                break;
            case 12:
                operator = " AND ";
                break;
            case 13:
                operator = " OR ";
                break;
            case 14:
                String NOTwhere = RptPsqlQuery.getSqlStringOfNode(formula, root.getRchild(), ht,
                        universe, connection, sp);
                if (NOTwhere != null) {
                    NOTwhere = new StringBuffer().append("( NOT (").append(
                            NOTwhere).append("))").toString();
                }
                return NOTwhere;
            case 20:
                return root.getValue();
            case 21:
                // Names are resolved through connection's database, so connection must be non-null
                // on this path.
                JetUResourceEntity fieldEntity = connection.getDatabase().getResourceByName(root.getValue());
                if (fieldEntity != null) {
                    if (fieldEntity instanceof JetUFldQueryField) {
                        JetUFldQueryField aj = (JetUFldQueryField) fieldEntity;
                        tableName = aj.getTable().getTableName();
                        fieldName = aj.getFldName();
                    } else if (fieldEntity instanceof JetUField) {
                        JetUField aj = (JetUField) fieldEntity;
                        tableName = aj.getTable().getTableName();
                        fieldName = aj.getFldName();

                    } else if (fieldEntity instanceof JetUParameter) {
                        JetUParameter parm = (JetUParameter) fieldEntity;
                        String name = parm.getResourceName();
                        // A parameter takes its value from ht under its upper-cased name. With ht
                        // null it is written as "@" plus its quoted name; an entry that is missing
                        // or not a ParamDesc ends as null below.
                        if (name != null && ht != null) {
                            Object param = ht.get(name.toUpperCase());
                            if (param instanceof ParamDesc) {
                                ParamDesc pd = (ParamDesc) param;
                                return getValueOfRptParameter(pd.type, pd.getValue(), universe,
                                        connection, false, sp);
                            }
                        } else {
                            return new StringBuffer().append("@").append(
                            		DbTools.quotedWhenNeed(name, extraNameChar, quoteChar, extraKeywords)).toString();
                        }
                    } else if (fieldEntity instanceof JetUFormula) {
                        JetUFormula fml = (JetUFormula) fieldEntity;
                        SqlwNode where = null;
                        try {
                            where = fml.getSqlWhere();
                        } catch (Exception e) {
                            return null;
                        }
                        return RptPsqlQuery.getSqlStringOfNode(fml, where, ht, universe, connection, sp);
                    }
                    if (tableName == null || fieldName == null) {
                        return null;
                    } else {
                        return new StringBuffer().append(DbTools.quotedWhenNeed(tableName, extraNameChar, quoteChar, extraKeywords)).
                        			append(".").append(DbTools.quotedWhenNeed(fieldName, extraNameChar, quoteChar, extraKeywords)).toString();
                    }
                } else
                    return null;
            default:
                return null;
            }
            leftStr = RptPsqlQuery.getSqlStringOfNode(formula, root.getLchild(), ht, universe, connection, sp);
            rightStr = RptPsqlQuery.getSqlStringOfNode(formula, root.getRchild(), ht, universe, connection, sp);
            if (leftStr == null || rightStr == null) {
                return null;
            } else {
                return new StringBuffer().append("(").append(rightStr).append(
                        operator).append(leftStr).append(")").toString();
            }

        } else
            return null;

    }

    /**
     * 0 when sp is null; otherwise the kind that DbTools derives from the database name.
     */
    public static int isWhichDB(JetUSupportInfo sp) {
        int db = 0;
        if (sp != null) {
            db = DbTools.isWhichDB(sp.getDatabaseName());
        }
        return db;
    }

    /**
     * Makes every later where getter rebuild its text.
     */
    public void setModified() {
        this.modified = true;
    }

    /**
     * Forces the next prepareWhereClauseString to parse every part again.
     */
    public void setReparse() {
        getLogic = false;
        whereClausePrepared = false;
    }

    /**
     * Walks tables from last to first and removes each one that no select column points at by
     * identity, so computed and formula columns without a table keep no table in place. Joins are
     * re-synced if anything was removed.
     */
    public boolean removeUnselectedTables() {
        boolean changed = false;
        for (int i = vTables.size() - 1; i >= 0; i--) {
            PsqlTable psqlTable = (PsqlTable) vTables.elementAt(i);
            int j = 0;
            for (; j != vSelCols.size(); j++) {
                if (((PsqlSelColumn) vSelCols.elementAt(j)).getPsqlTable() == psqlTable) {
                    break;
                }
            }
            if (j == vSelCols.size()) {
                vTables.removeElement(psqlTable);
                changed = true;
            }
        }
        if (changed) {
            syncJoinsWithTables();
        }
        return changed;
    }

    /**
     * Removes the table and every select column bound to it, then renumbers or drops joins through
     * syncJoinsWithTables. Returns false only for a null table; a table not in the query still
     * returns true.
     */
    public boolean removePsqlTable(PsqlTable pTable)
    {
        if(pTable == null)
            return false;
        for(int i = vSelCols.size() - 1; i >= 0; i--)
        {
            PsqlSelColumn psqlSel = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlSel.getPsqlTable() == pTable)
                vSelCols.removeElement(psqlSel);
        }

        vTables.removeElement(pTable);
        syncJoinsWithTables();
        return true;
    }

    /**
     * Removes tables that no select column uses (formulas count the tables they reference) and
     * that sit at neither end of a join. Join tables are found through the stored join indexes,
     * which are refreshed afterwards.
     */
    public boolean removeUnusedTables()
    {
        boolean bChanged = false;
        Vector vTablesOfJoins = getRefTablesVectorOfJoins();
        for(int i = 0; i < vTablesOfJoins.size(); i++)
        {
            PsqlTable pTable = (PsqlTable)vTablesOfJoins.elementAt(i);
        }

        // getTablesOfSelCols(true) returns the tables that no select column uses.
        Vector vOtherTables = getTablesOfSelCols(true);
        int size = vOtherTables.size();
        for(int i = 0; i < size; i++)
        {
            PsqlTable pTable = (PsqlTable)vOtherTables.elementAt(i);
            if(!vTablesOfJoins.contains(pTable))
            {
                vTables.removeElement(pTable);
                bChanged = true;
            }
        }

        if(bChanged)
            syncJoinsWithTables();
        return bChanged;
    }

    /**
     * Computed columns that name a formula mark the formula's referenced tables as used; other
     * columns mark their own table. With isverse true the unused tables are returned in vTables
     * order, otherwise the used ones in order of first use. Example: tables A, B, C, a column on A
     * and a formula using C give B for true, and A and C for false.
     */
    private Vector getTablesOfSelCols(boolean isverse)
    {
        Vector vector = new Vector();
        Vector tableBuf = (Vector)vTables.clone();
        PsqlTable psqlFmlTable = null;
        int size = vSelCols.size();
        for(int i = 0; i < size; i++)
        {
            PsqlSelColumn psqlCol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlCol == null)
                continue;
            if(psqlCol.isCompCol())
            {
                JetUFormula fml = getDatabase().getFormulaByResourceName(psqlCol.getName());
                if(fml != null)
                {
                    Vector vec = RptPsqlTools.getRefTablesOfFormula(universe, fml);
                    int fmlSize = vec.size();
                    for(int k = 0; k < fmlSize; k++)
                    {
                        psqlFmlTable = getTableByUTable((JetUTableView)vec.elementAt(k));
                        if(psqlFmlTable != null && tableBuf.contains(psqlFmlTable))
                        {
                            tableBuf.removeElement(psqlFmlTable);
                            if(!isverse)
                                vector.addElement(psqlFmlTable);
                        }
                    }

                }
                continue;
            }
            psqlFmlTable = psqlCol.getPsqlTable();
            if(psqlFmlTable != null && tableBuf.contains(psqlFmlTable))
            {
                tableBuf.removeElement(psqlFmlTable);
                if(!isverse)
                    vector.addElement(psqlFmlTable);
            }
        }

        return isverse ? tableBuf : vector;
    }

    /**
     * Collects the distinct tables at either end of a join, looked up by the join's stored indexes
     * rather than its table references. A join whose from-index is past the end of vTables is
     * skipped whole; a to-index past the end skips only that end. So the result matches the joins
     * only after syncJoinsWithTables has refreshed the indexes.
     */
    public Vector getRefTablesVectorOfJoins()
    {
        Vector vector = new Vector();
        int size = vTables.size();
        for(int i = vPsqlJoin.size() - 1; i >= 0; i--)
        {
            PsqlJoin pJoin = (PsqlJoin)vPsqlJoin.elementAt(i);
            int index = pJoin.getIndexOfTableFrom();
            if(index >= size)
                continue;
            PsqlTable pTable = (PsqlTable)vTables.elementAt(index);
            if(pTable != null)
            {
                if(!vector.contains(pTable))
                    vector.addElement(pTable);
                index = pJoin.getIndexOfTableTo();
                if(index < size)
                {
                    PsqlTable pTTable = (PsqlTable)vTables.elementAt(index);
                    if(pTTable != null && !vector.contains(pTTable))
                        vector.addElement(pTTable);
                }
            }
        }

        return vector;
    }

    /**
     * Looks the view up among vTables by its qualifier, owner and resource name.
     */
    public PsqlTable getTableByUTable(JetUTableView tView)
    {
        if(tView != null)
        {
            String qualifier = tView.getQualifier();
            String owner = tView.getOwner();
            String sName = tView.getResourceName();
            return PsqlTable.getTableByName(vTables, qualifier, owner, sName, true);
        } else
        {
            return null;
        }
    }

    /**
     * True while extra joins are held in this.psqlJoins; that vector is transient, so it starts empty
     * again after deserialization.
     */
    public boolean isMergedQueries()
    {
        return this.psqlJoins.size() > 0;
    }

    /**
     * Forgets which queries were merged, so they can be merged again even when skipIfMerged is
     * set.
     */
    public void clearMergedQueries()
    {
        this.psqlJoins.removeAllElements();
    }

    /**
     * Drops joins whose from-table or to-table is no longer in vTables and refreshes the stored
     * indexes of the rest, walking backwards so removals do not skip joins.
     */
    private void syncJoinsWithTables()
    {
        Vector vJoins = getPsqlJoinsVector();
        for(int i = vJoins.size() - 1; i >= 0; i--)
        {
            PsqlJoin psqlJoin = (PsqlJoin)vJoins.elementAt(i);
            PsqlTable tFrom = psqlJoin.getTableFrom();
            if(!vTables.contains(psqlJoin.getTableFrom()))
            {
                vJoins.removeElementAt(i);
                continue;
            }
            psqlJoin.setIndexOfTableFrom(vTables.indexOf(tFrom));
            psqlJoin.setTableFrom(tFrom);
            PsqlTable tTo = psqlJoin.getTableTo();
            if(!vTables.contains(tTo))
            {
                vJoins.removeElementAt(i);
            } else
            {
                psqlJoin.setIndexOfTableTo(vTables.indexOf(tTo));
                psqlJoin.setTableTo(tTo);
            }
        }

    }

    /**
     * A column that a formula column in this query references cannot be removed; null is always
     * removable.
     */
    public boolean canRemove(PsqlSelColumn psqlSel)
    {
        if(psqlSel == null)
            return true;
        Vector vFmlCols = getRefSelColsOfFmlCols();
        if(vFmlCols.contains(psqlSel))
            return false;
        else
            return true;
    }

    /**
     * Collects, over all formula columns, the select columns their formulas read.
     */
    public Vector getRefSelColsOfFmlCols()
    {
        Vector vector = new Vector();
        int size = vSelCols.size();
        for(int i = 0; i < size; i++)
        {
            PsqlSelColumn psqlCol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlCol instanceof RptPsqlFormulaColumn)
                collectFormulaColumns((RptPsqlFormulaColumn)psqlCol, vector);
        }

        return vector;
    }

    /**
     * For each universe field the formula references, adds the select column selecting that
     * table.field. A column can be added more than once when several formulas use it.
     */
    private void collectFormulaColumns(PsqlSelColumn psqlColFormula, Vector vector)
    {
        if(psqlColFormula == null || vector == null)
            return;
        if(!(psqlColFormula instanceof RptPsqlFormulaColumn))
            return;
        RptPsqlFormulaColumn psqlFormula = (RptPsqlFormulaColumn)psqlColFormula;
        Vector vFormulaFields = new Vector();
        RptPsqlTools.getColumnsOfFormula(universe, psqlFormula.getUFormulaEntity(), vFormulaFields);
        JetUResourceEntity re = null;
        JetUField uField = null;
        PsqlSelColumn psqlSelCol = null;
        int size = vFormulaFields.size();
        for(int i = 0; i < size; i++)
        {
            String sName = (String)vFormulaFields.elementAt(i);
            if(sName == null)
                continue;
            re = getDatabase().getResourceByName(sName);
            if(re == null || !(re instanceof JetUField))
                continue;
            uField = (JetUField)re;
            psqlSelCol = PsqlSelColumn.getSelColByDBColumnName(vSelCols, (new StringBuffer()).append(uField.getTable().getTableName()).append(".").append(uField.getFldName()).toString());
            if(psqlSelCol != null)
                vector.addElement(psqlSelCol);
        }

    }

    /**
     * A user-defined statement is returned as it is. Otherwise the text is SELECT, an optional
     * DISTINCT and the select list with formula references, then FROM with the plain tables before
     * the outer and self joins built by JoinsImpl. Then come the raw where text and each union
     * query's raw text after UNION or UNION ALL. Union queries always use newlines internally.
     */
    public String getRawQueryString(boolean newline)
    {
        if(!StringTools.nullOrAllSpaces(userDefinedQueryStmt))
            return userDefinedQueryStmt;
        // The connection field is used as it stands here; getSelectList, called below, refreshes
        // it.
        if(connection != null)
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        Vector tables = (Vector)vTables.clone();
        StringBuffer sBuffer = new StringBuffer("SELECT ");
        if(isDistinct())
            sBuffer.append("DISTINCT ");
        JoinsImpl joinsImpl = new JoinsImpl(universe, dataSourceName, mappingName);
        joinsImpl.setDbQuery(this);
        joinsImpl.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
        Vector psqlJoins = getPsqlJoinsVector();
        int size = psqlJoins.size();
        PsqlJoin psqlJoin = null;
        for(int i = 0; i < size; i++)
        {
            psqlJoin = (PsqlJoin)psqlJoins.elementAt(i);
            if(psqlJoin.isOuterJoin() || psqlJoin.isSelfJoin())
                joinsImpl.addPsqlJoin(psqlJoin);
        }

        String strJoin = joinsImpl.getJoinedTables();
        String strNonJoin = joinsImpl.getNon_JoinedTables();
        sBuffer.append(getSelectList(true));
        if(newline)
            sBuffer.append("\n");
        else
            sBuffer.append(" ");
        sBuffer.append("FROM ");
        sBuffer.append(strNonJoin);
        if(strJoin.length() > 0)
        {
            if(strNonJoin.length() > 0)
                sBuffer.append(",");
            sBuffer.append(strJoin);
        }
        String sWhereClause = getRawWhereClauseString(newline);
        if(sWhereClause.length() > 0)
        {
            if(newline)
                sBuffer.append("\n");
            else
                sBuffer.append(" ");
            sBuffer.append("WHERE ");
            sBuffer.append(sWhereClause);
        }
        int size1 = vUnion.size();
        if(size1 > 0)
        {
            StringBuffer unionBuf = new StringBuffer(128);
            PsqlUnion psqlUnion = null;
            JetUQuery uQuery = null;
            for(int i = 0; i < size1; i++)
            {
                psqlUnion = (PsqlUnion)vUnion.elementAt(i);
                uQuery = universe.GetQueryByResourceName(dataSourceName, psqlUnion.getUnionQuery());
                if(uQuery == null)
                    continue;
                String sQuery = uQuery.getPsqlQuery().getRawQueryString(true);
                sBuffer.append(newline ? "\n" : "").append(" UNION ").append(psqlUnion.isUnionAll() ? "ALL " : "").append(newline ? "\n" : "").append(sQuery);
            }

        }
        return sBuffer.toString();
    }

    /**
     * Same layout as getRawQueryString, but with a where clause supplied by the caller, no union
     * part and no user-defined statement check; sWhereClause must be non-null.
     */
    public String getUnionQueryString(boolean newline, String sWhereClause)
    {
        if(connection != null)
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        Vector tables = (Vector)vTables.clone();
        StringBuffer sBuffer = new StringBuffer("SELECT ");
        if(isDistinct())
            sBuffer.append("DISTINCT ");
        JoinsImpl joinsImpl = new JoinsImpl(universe, dataSourceName, mappingName);
        joinsImpl.setDbQuery(this);
        joinsImpl.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
        Vector psqlJoins = getPsqlJoinsVector();
        int size = psqlJoins.size();
        PsqlJoin psqlJoin = null;
        for(int i = 0; i < size; i++)
        {
            psqlJoin = (PsqlJoin)psqlJoins.elementAt(i);
            if(psqlJoin.isOuterJoin() || psqlJoin.isSelfJoin())
                joinsImpl.addPsqlJoin(psqlJoin);
        }

        String strJoin = joinsImpl.getJoinedTables();
        String strNonJoin = joinsImpl.getNon_JoinedTables();
        sBuffer.append(getSelectList(true));
        if(newline)
            sBuffer.append("\n");
        else
            sBuffer.append(" ");
        sBuffer.append("FROM ");
        sBuffer.append(strNonJoin);
        if(strJoin.length() > 0)
        {
            if(strNonJoin.length() > 0)
                sBuffer.append(",");
            sBuffer.append(strJoin);
        }
        if(sWhereClause.length() > 0)
        {
            if(newline)
                sBuffer.append("\n");
            else
                sBuffer.append(" ");
            sBuffer.append("WHERE ");
            sBuffer.append(sWhereClause);
        }
        return sBuffer.toString();
    }

    /**
     * Also sets connection from getUConnection, which later calls that test connection rely
     * on.
     */
    public String getSelectList(boolean newline)
    {
        // Table columns are written as qualified table name, dot and quoted column name. A formula
        // column without a table becomes "@" and its name only when newline is set, the name taken
        // from mapping name, super mapping name, formula resource name or column name in that
        // order. A computed column writes its expression, with an AS alias when it has a name.
        connection = getUConnection();
        if(connection != null)
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        StringBuffer sBuffer = new StringBuffer();
        int size = vSelCols.size();
        PsqlSelColumn psqlSelCol = null;
        int namePattern = connection == null ? 0 : connection.getQualifiedNamePattern();
        for(int i = 0; i < size; i++)
        {
            psqlSelCol = (PsqlSelColumn)vSelCols.elementAt(i);
            PsqlTable pTable = psqlSelCol.getPsqlTable();
            if(sBuffer.length() > 0)
                sBuffer.append(", ");
            if(pTable == null)
            {
                if(newline && (psqlSelCol instanceof RptPsqlFormulaColumn))
                {
                    String umn = null;
                    if(psqlSelCol.getMappingName() != null)
                        umn = psqlSelCol.getMappingName();
                    else
                    if(psqlSelCol.getSuperMappingName() != null)
                        umn = psqlSelCol.getSuperMappingName();
                    else
                    if(((RptPsqlFormulaColumn)psqlSelCol).getUFormulaEntity() != null)
                        umn = ((RptPsqlFormulaColumn)psqlSelCol).getUFormulaEntity().getResourceName();
                    else
                        umn = psqlSelCol.getName();
                    if(umn != null)
                    {
                        sBuffer.append("@");
                        sBuffer.append(DbTools.quotedWhenNeed(umn, strExtraNameChar, strQuoteChar, strExtraKeywords));
                    }
                } else
                if(psqlSelCol.isCompCol())
                {
                    sBuffer.append(psqlSelCol.getExpressionOfCompCol());
                    if(psqlSelCol.getName() != null && psqlSelCol.getName().length() != 0)
                    {
                        sBuffer.append(" AS ");
                        sBuffer.append(DbTools.quotedWhenNeed(psqlSelCol.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
                    }
                }
            } else
            {
                sBuffer.append(pTable.getQaulifiedNameCorr(namePattern, strExtraNameChar, strQuoteChar, strExtraKeywords, null));
                sBuffer.append(".");
                sBuffer.append(DbTools.quotedWhenNeed(psqlSelCol.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
            }
        }

        return sBuffer.toString();
    }

    /**
     * JDBC connections get their types from a probe query, and XML connections need none and
     * return null. Any other connection trips an assertion when assertions are enabled and returns
     * null otherwise.
     */
    public String setCompColsType()
    {
        String errMsg = null;
        connection = getUConnection();
        if(connection instanceof JetUJDBCConnection)
        {
            errMsg = resolveCompColsTypes();
        } else
        if(connection instanceof JetUXMLConnection)
            return null;
        else
            assert false;
        return errMsg;
    }

    /**
     * Builds one probe query selecting every computed column that has no table, is not a formula
     * column and is not yet typed, using the query's FROM and server-side WHERE. It executes that
     * query and reads the result metadata, where result column i describes compCols element i.
     * Returns the exception message on failure, null otherwise.
     */
    private String resolveCompColsTypes()
    {
        String errMsg = null;
        JetUJDBCConnection jdbcConnection = (JetUJDBCConnection)getUConnection();
        if(jdbcConnection != null)
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        Vector compCols = new Vector();
        StringBuffer sBuffer = new StringBuffer();
        int size = vSelCols.size();
        PsqlSelColumn psqlSelCol = null;
        for(int i = 0; i < size; i++)
        {
            psqlSelCol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlSelCol.getPsqlTable() != null || !psqlSelCol.isCompCol() || (psqlSelCol instanceof RptPsqlFormulaColumn) || psqlSelCol.isTypeSet)
                continue;
            if(sBuffer.length() > 0)
                sBuffer.append(",");
            // Each expression has its mapping names resolved through FileQuery before it goes into
            // the probe select list.
            sBuffer.append(FileQuery.getResolvedStatement(psqlSelCol.getExpressionOfCompCol(), null, universe, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo));
            if(psqlSelCol.getName() != null && psqlSelCol.getName().length() != 0)
            {
                sBuffer.append(" AS ");
                sBuffer.append(DbTools.quotedWhenNeed(psqlSelCol.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
            }
            compCols.addElement(psqlSelCol);
        }

        if(compCols.size() > 0)
        {
            JoinsImpl joinsImpl = new JoinsImpl(universe, dataSourceName, mappingName);
            joinsImpl.setDbQuery(this);
            joinsImpl.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
            Vector psqlJoins = getPsqlJoinsVector();
            int joinSize = psqlJoins.size();
            PsqlJoin psqlJoin = null;
            for(int i = 0; i < joinSize; i++)
            {
                psqlJoin = (PsqlJoin)psqlJoins.elementAt(i);
                if(psqlJoin.isOuterJoin() || psqlJoin.isSelfJoin())
                    joinsImpl.addPsqlJoin(psqlJoin);
            }

            String strJoin = joinsImpl.getJoinedTables();
            String strNonJoin = joinsImpl.getNon_JoinedTables();
            StringBuffer queryBuffer = new StringBuffer("SELECT ");
            if(isDistinct())
                queryBuffer.append("DISTINCT ");
            // The where clause is prepared and built here, then whereClausePrepared is cleared, so
            // the next regular preparation parses again.
            prepareWhereClauseString(false);
            applyParameterValues();
            resolveFormulaWhere();
            String sWhere = getServerSideCondition();
            whereClausePrepared = false;
            getLogic = false;
            queryBuffer.append(sBuffer.toString());
            queryBuffer.append(" FROM ");
            queryBuffer.append(strNonJoin);
            if(strJoin.length() > 0)
            {
                if(strNonJoin.length() > 0)
                    queryBuffer.append(",");
                queryBuffer.append(strJoin);
            }
            if(sWhere != null && sWhere.length() > 0)
                queryBuffer.append(" WHERE ").append(sWhere);
            try
            {
                jdbcConnection.connect();
                Connection con = jdbcConnection.getConnection();
                DatabaseMetaData dbMetaData = con.getMetaData();
                String compType = null;
                Statement stmt = con.createStatement();
                // Only the result metadata is read; no rows are fetched.
                ResultSet rs = stmt.executeQuery(queryBuffer.toString());
                ResultSetMetaData rsMetaData = rs.getMetaData();
                int columnCount = rsMetaData.getColumnCount();
                Vector vtmp = new Vector();
                int colType = 0;
                int colPrecise = 0;
                int colScale = 0;
                for(int i = 0; i < columnCount; i++)
                {
                    psqlSelCol = (PsqlSelColumn)compCols.elementAt(i);
                    if(psqlSelCol == null)
                        continue;
                    // Table-origin metadata may be unavailable from a driver; then the origin
                    // fields are left null.
                    try
                    {
                        psqlSelCol.qualifier = rsMetaData.getCatalogName(i + 1);
                        psqlSelCol.owner = rsMetaData.getSchemaName(i + 1);
                        psqlSelCol.sTableName = rsMetaData.getTableName(i + 1);
                    }
                    catch(Exception e)
                    {
                        psqlSelCol.qualifier = null;
                        psqlSelCol.owner = null;
                        psqlSelCol.sTableName = null;
                    }
                    int displaySize = rsMetaData.getColumnDisplaySize(i + 1);
                    colPrecise = rsMetaData.getPrecision(i + 1);
                    colScale = rsMetaData.getScale(i + 1);
                    colType = rsMetaData.getColumnType(i + 1);
                    compType = rsMetaData.getColumnTypeName(i + 1);
                    // HSQLDB may report no precision for VARCHAR expressions
                    if(jdbcConnection.getJdbcDriver().toLowerCase().equals("org.hsqldb.jdbcdriver") && colPrecise == 0 && colType == 12)
                        colPrecise = 255;
                    // Map Oracle NUMERIC columns to DOUBLE or DECIMAL by scale and precision
                    if(dbMetaData.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1 && colType == 2)
                    {
                        // Scale -127 maps to DOUBLE with scale 0. Scale 0 with precision 0 maps to
                        // DOUBLE with precision 126, and scale 0 with a precision maps to DECIMAL,
                        // as does any other scale.
                        if(colScale == -127)
                        {
                            colType = 8;
                            compType = "DOUBLE";
                            colScale = 0;
                        } else
                        if(colScale == 0)
                        {
                            if(colPrecise == 0)
                            {
                                colType = 8;
                                compType = "DOUBLE";
                                colPrecise = 126;
                            } else
                            {
                                colType = 3;
                                compType = "DECIMAL";
                            }
                        } else
                        {
                            colType = 3;
                            compType = "DECIMAL";
                        }
                    }
                    // Missing precision takes the display size, a negative scale becomes 0, and
                    // length is precision plus one. Example: precision 0, display size 20 and
                    // scale -2 give precision 20, scale 0 and length 21.
                    if(colPrecise <= 0 && displaySize > 0)
                        colPrecise = displaySize;
                    if(colScale < 0)
                        colScale = 0;
                    psqlSelCol.precision = colPrecise;
                    psqlSelCol.scale = colScale;
                    psqlSelCol.name = rsMetaData.getColumnName(i + 1);
                    psqlSelCol.type = colType;
                    psqlSelCol.type_name = compType;
                    psqlSelCol.length = colPrecise + 1;
                    psqlSelCol.nullable = rsMetaData.isNullable(i + 1);
                    psqlSelCol.isTypeSet = true;
                    // Type code 2003 marks the column as an array.
                    if(colType == 2003)
                        psqlSelCol.array = true;
                }

                rs.close();
                stmt.close();
                jdbcConnection.disconnect();
            }
            catch(Exception e)
            {
                errMsg = e.getMessage();
            }
        }
        return errMsg;
    }

    private void parseCompColumns()
    {
        // Only computed columns that have no table and are not formula columns are parsed.
        int size = vSelCols.size();
        PsqlSelColumn psqlSelCol = null;
        for(int i = 0; i < size; i++)
        {
            psqlSelCol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlSelCol.getPsqlTable() != null || !psqlSelCol.isCompCol() || (psqlSelCol instanceof RptPsqlFormulaColumn))
                continue;
            // Only fieldEntities outlives the call; the other hashtables and vector are new for
            // each expression.
            FileQuery.parseStatement(psqlSelCol.getExpressionOfCompCol(), fieldEntities, new Hashtable(3), new Hashtable(3), new Vector(3), universe, dataSourceName, connection, getSupportInfo(), sqlMapInfo, rptUserName);
        }

    }

    private transient Vector columnBuffer = null;

    private transient Vector clearedColumns = null;

    private transient CritNode critNode = null;
        private transient String    pathName               =               "";
	    public String getDataSourceName() 
	    {
	         return dataSourceName; 
	    }
	    
        /**
         * Stored only; nothing else in this class reads it.
         */
        public void setPathName(String pathName)
	    {
	        this.pathName = pathName;
	    } 
	    public String getPathName(){ return pathName;}   

		/**
		 * Joins the resolved statement with each union query's resolved statement through UNION or
		 * UNION ALL. Missing union queries are skipped, and union queries' own unions are not
		 * followed, because getResolvedStatement leaves them out.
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
	        // Executable form of the query, all on one line: the select list without formula
	        // references, the server-side WHERE from getServerSideCondition (which may rebuild it)
	        // and no union part.
	        connection = getUConnection();
	        if (connection != null)
	        {
    	        strExtraNameChar = getSupportInfo().getExtraNameChar();
    	        strQuoteChar = getSupportInfo().getQuoteChar();
    	        strExtraKeywords = getSupportInfo()
    	            .getExtraKeywords();
	        }
	 
            String whereCondition = getServerSideCondition();
	        int countSelCols = vSelCols.size();
	        JoinsImpl j = new JoinsImpl(universe,dataSourceName, mappingName);
            j.setDbQuery(this);
            j.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);
	        
	        Vector psqlJoins = getPsqlJoinsVector();
	        int countJoins = psqlJoins.size();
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
	        if (tables.length() > 0)
	        {
	            if (noJoinTables.length() > 0)
	            {
	                stmt.append(",");
	            }
	            stmt.append(tables);
	        }
	        if (whereCondition != null && whereCondition.length() > 0) 
            {
                stmt.append(" WHERE ");
                stmt.append(whereCondition);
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
			// Replaces mapping names with SQL names using fieldEntities, the current connection,
			// its support info and sqlMapInfo; buildOrConditions uses it for computed-column
			// expressions.
			return FileQuery.getResolvedStatement(statement, fieldEntities,
				universe, dataSourceName,
				connection, getSupportInfo(), sqlMapInfo);
		}

		/**
		 * Releases the universe, the connection, the loaded object, the cached criteria, the
		 * merged-query list and the parameter and formula maps; each map is cleared and then set
		 * to null.
		 */
		public void clearMem()
		{
			universe = null;
            connection = null;

			loadedJetQuery = null;
			criteriaRoot = null;
			criteriaCache = null;
			serverCriteria = null;
			clientCriteria = null;
			extraCriteria = null;
			if ( this.psqlJoins != null )
				{
					this.psqlJoins.removeAllElements();
					this.psqlJoins = null;
				}
			if ( fieldEntities != null )
				{
					fieldEntities.clear();
					fieldEntities = null;
				}
			if ( fldQueryFieldEntities != null )
				{
					fldQueryFieldEntities.clear();
					fldQueryFieldEntities = null;
				}
			if ( formulasByName != null )
				{
					formulasByName.clear();
					formulasByName = null;
				}
			if ( formulas != null )
				{
					formulas.clear();
					formulas = null;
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
			// Also refreshes connection. True only for a JDBC connection whose URL DbTools
			// recognises as the object protocol; false without a connection.
			connection = getUConnection();
			if ( connection != null
				&& connection instanceof JetUJDBCConnection )
				{
					JetUJDBCConnection conn = (JetUJDBCConnection) connection;
					String url = conn.getURL();
					return DbTools.isMirevoObjProtocal(url);
				}
			return false;
		}

		private transient boolean supportInfoApplied = false;

		/**
		 * Only JDBC connections can carry object parameters; any other connection trips an
		 * assertion when assertions are enabled.
		 */
		private void initObjectParameters()
		{
			connection = getUConnection();
			if ( connection instanceof JetUJDBCConnection )
				{
					loadObjectParameters();
				}
			else {
				assert false;
			}
		}

		// 表名 -> {参数, 参数名} 数组
		private transient Hashtable tableParameters = new Hashtable();

		/**
		 * Builds tableParameters from the object connection: for each table it asks for the
		 * table's parameters and binds each one to a universe parameter. The binding uses the
		 * objName.objParamName defaults when the table has no links, and the table's bind
		 * parameter otherwise. Parameters with no value in fieldEntities receive the driver's
		 * default value text, or an empty string.
		 */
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
					// A connection that existed before this call is left open; only one opened
					// here is closed afterwards.
					Connection existingConnection = conn.getConnection();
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
							// Example: object name T and parameter name P are stored under "T.P".
							defaultParams.put(new StringBuffer().append(tp)
								.append(".").append(pn).toString(), par);
						}
					JetUTableView table = null;
					Vector paramPairs = null;
					int numTables = vTables.size();
					tableParameters.clear();
					paramPairs = new Vector();
					for ( int i = 0; i < numTables; i++ )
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
									par = table.isEmptyLinks()
										? (JetUParameter) defaultParams
											.get(new StringBuffer()
												.append(psqTable.getName())
												.append(".").append(
													parameter.name).toString())
										: table
											.getBindParameter(parameter.name);
									if ( par != null
										&& fieldEntities.get(par) == null )
										{
											String strV = parameter.defaultValue == null
												? ""
												: parameter.defaultValue
													.toString();
											fieldEntities.put(par,
												strV == null ? "" : strV);
										}
									if ( par != null )
										{
											paramPairs
												.addElement(new Object[] {
													par, parameter.name });
										}
								}
							// Stored under the table's real name. toArray copies the pairs, so
							// reusing paramPairs for the next table does not change the stored
							// arrays.
							tableParameters.put(psqTable.getName(), toArray(paramPairs));
							paramPairs.removeAllElements();
						}
					if ( existingConnection == null )
						{
							conn.disconnect();
						}
				}
			catch ( Throwable th )
				{
					// Any failure is logged, and tableParameters keeps whatever was stored before
					// the failure.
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
		 * For each table, turns the bound parameters that have a ParamDesc value in fieldEntities
		 * into driver parameter descriptions carrying name and value; tables with none are left
		 * out.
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
							value = fieldEntities.get(par);
							if (!(value instanceof ParamDesc))
								continue;
							vs.addElement(new com.mirevo.jdbc.model.ParameterDesc(
								(String) ((Object[]) pars[i])[1],
								-1,
								((ParamDesc) value).getValue()));
						}
					if ( vs.size() > 0 )
						{
							params.put(key, vs);
						}
				}
			return params;
		}

		/**
		 * Reads connection without refreshing it; 0 when none is set.
		 */
		public int getQlfOpt()
		{
			return connection == null
				? 0
				: connection.getQualifiedNamePattern();
		}

		/**
		 * One DbTableLink per table, in vTables order, with the current quoting settings.
		 */
		public Vector getTableLinksVector()
		{
			Vector psqlTablesVector = getPsqlTablesVector();
			int maxPsqlTables = psqlTablesVector.size();
			PsqlTable psqlTable = null;
			Vector tldTableLinks = new Vector();
			connection = getUConnection();
			if ( connection  != null )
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
			// Marks the support info as supplied by the user and lets it be applied again.
			this.userSupportInfo = userSupportInfo;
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
		    // Without user support info, connection must be set, since its support info is read
		    // directly.
		    return (userSupportInfo == null ? connection.getSupportInfo() : userSupportInfo);
		}
		
		private transient boolean userSupportInfoSet = false;

		// Replaces each reference to a dependent query in the statement with that query's SQL text.
		private String replaceQueryReferences(String where, boolean join_with_newlines)
		{
			// References are replaced from last to first, so earlier positions stay valid. Only
			// tokens naming a JetUQuery in dataSourceName are replaced. The replaced span starts
			// at the last occurrence of the position's leader before the token, and ends after a
			// closing double quote when one follows.
			String source = where;
			Vector positions = SQLTraveler.find(source);
			String token = null;
			SQLTraveler.Position loc = null;
			JetUQueriable view = null;
			String sql = null;
			for ( int k = positions.size() - 1; k >= 0; k-- )
				{
					loc = (SQLTraveler.Position) positions.elementAt(k);
					token = source.substring(loc.start, loc.end);
					view = universe.getQueriableByResourceName(
						dataSourceName, token);
					if (!(view instanceof JetUQuery))
						continue;
					sql = ((JetUQuery) view).getSQLString();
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
			// Example: "a IN @Q" with span 5 to 7 and sql "SELECT 1" gives "a IN ( SELECT 1 )".
			StringBuffer target = new StringBuffer();
			target.append(source.substring(0, startIndex));
			target.append("( " + sql + " )");
			target.append(source.substring(endIndex));
			return target.toString();
		}

		/**
		 * The map lists upper-cased table and column mapping names with empty values; columns come
		 * from the select columns and from both ends of every join.
		 */
		public SQLMapInfo createSQLMapInfo()
		{
			SQLMapInfo info = new SQLMapInfo();
			info.setQlfOpt(getQlfOpt());
			Hashtable tables = info.getTabMap();
			Object obj = null;
			for (Enumeration e = vTables.elements(); e.hasMoreElements();)
				{
					obj = e.nextElement();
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
			for (Enumeration e = vPsqlJoin.elements(); e.hasMoreElements();)
				{
					join = (PsqlJoin) e.nextElement();
					columns.put(join.getColumnFrom().getMappingName().toUpperCase(), "");
					columns.put(join.getColumnTo().getMappingName().toUpperCase(), "");
				}
			return info;
		}

		// collects the names of parameters whose values are empty and records whether that set changed
		private final void updateEmptyParams(Hashtable pvInfo)
		{
			// Every key of fieldEntities is treated as a JetUParameter. A value counts as empty
			// when it is null or a zero-length character value. Example: pvInfo with A empty and B
			// = 5 leaves emptyParamNames as [A]; a repeat call with the same values clears
			// emptyParamsChanged.
			if (pvInfo == null || pvInfo.size() == 0) return;

			DbValue value = null;
			Vector vector = new Vector(5);
			for (Enumeration e = fieldEntities.keys(); e.hasMoreElements();)
				{
					String resourceName = ((JetUParameter) e.nextElement()).getResourceNameInUpperCase();
					ParamDesc parameter = (ParamDesc) pvInfo.get(resourceName);
					if (parameter == null) continue;
					value = parameter.getValue();
					if (value.isNull() || (value instanceof DbChar && ((DbChar) value).get().length() == 0))
						{
							vector.addElement(resourceName);
						}
				}
			emptyParamsChanged = !sameElements(emptyParamNames, vector);
			emptyParamNames = vector.size() == 0 ? null : vector;
		}

		/**
		 * Compares as sets, ignoring order and repeats; null counts as equal to empty. Example:
		 * [A, A, B] and [B, A] are equal.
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

		/**
		 * universe must be set.
		 */
		public JetUDatabase getDatabase()
		{
			return dataSourceName == null ? universe
				.getDatabase() : universe.getDatabase(dataSourceName);
		}

		private transient Vector cachedGroups = null;

		private transient Vector cachedConditions = null;

		private transient Vector cachedExpressions = null;

		/**
		 * Returns the quadruple groups set by setSearchConditionGroups.
		 */
		public Vector getSearchConditionGroupsAsQuaternion()
		{
			return vSCGrps;
		}

		/**
		 * A conversion failure replaces errors with its message; the expression is still handed to
		 * the superclass.
		 */
		public void setSearchConditionGroups(IExpression scGroups)
		{
			convertFromOldSCGroup = false;
			try
				{
					vSCGrps = PsqlQuery.convertExpression2Vector(scGroups);
				}
			catch (Throwable ed)
				{
					this.errors = ed.getMessage();
				}
			super.setSearchConditionGroups(scGroups);
		}


		public boolean isConvertFromOldSCGroup()
		{
			return convertFromOldSCGroup;
		}

		private transient CritNode criteriaCache = null;

		private transient CritNode serverCriteria = null;

		private transient CritNode criteriaRoot = null;

		/**
		 * The given table is used directly as fieldEntities, so later changes made through either
		 * reference are shared.
		 */
		public void setParameterValuePairs(Hashtable pairs)
		{
			this.fieldEntities = pairs;
		}
}
