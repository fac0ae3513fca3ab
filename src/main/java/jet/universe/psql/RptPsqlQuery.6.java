package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.formula.IAllValue;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.ValueExpressionPrimary;

public class RptPsqlQuery 
	extends PsqlQuery
	implements QueryIntf
{
	
	private static JRLogger logger;
	private final int pairFlag = 1;
	
	private transient boolean queryResolved = false;

    private transient JetUUniverse universe = null;

	private transient JetUConnection connection = null;

	private transient String connectionName = null;

	private transient boolean elementAdded = false;

	private transient Vector psqlJoins = new Vector(2);

	private transient Hashtable parameterValues = new Hashtable(5);

	private transient Hashtable parameterObjects = new Hashtable(5);

	private transient Hashtable formulaValues = new Hashtable(5);

	private transient Hashtable mappingNameFormulas = new Hashtable(5);

	private transient Hashtable tableCache = null;

	private transient Vector clonedItems = null;

	private transient Vector expressionClones = null;

	private transient JetRptPsqlQuery jetRptQuery = null;

    /**
     * These start from the DbTools defaults; resolveParamReference replaces them with the
     * connection's values once a connection is found.
     */
    private String strExtraNameChar = DbTools.sExtraNameChar;

    private String strQuoteChar = DbTools.sQuoteChar;

    private String strExtraKeywords = DbTools.strExtraKeywords;
    
	String dataSourceName = "";
	

	private transient String trailingText = "";

    private String rptUserName;

    private transient Vector savedElements = null;


    /**
     * Merges the field's whole query into this one. No column is built and null is always
     * returned; a null field changes nothing.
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
        if (f == null) {
            return null;
        }
        merge(f.getQuery().getPsqlQuery());
        return null;
    }

    /**
     * Renames a table in the table list and in the select columns, matching case-insensitively.
     * Returns true when at least one entry changed.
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
     * Renames a field or parameter throughout the query: the where, replacement where, AND and
     * HAVING clauses, table columns, select columns and their conditions. Column names are matched
     * without regard to case. Resolves the query first and returns true when anything changed.
     */
    public boolean replaceFldName(String oldName, String newName) {

        if (queryResolved != true) {
            resolveAll();
        }
        boolean replaced = false;
        // Parameter renaming runs on the text already renamed for fields, so one clause can take
        // both changes.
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
        for (int i = numAndTokens - 1; i >= 0; i--) {
            String expr = (String) vAndExpression.elementAt(i);
            String repl = UniverseUtil.replaceName(expr, oldName, newName);
            // Removing the element and then inserting at i keeps the vector's size and the
            // element's position.
            if (repl != null) {
                vAndExpression.removeElement(expr);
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
					vAndExpression.removeElement(expr);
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
                if (col instanceof RptPsqlFormulaColumn) {
                    RptPsqlFormulaColumn c = (RptPsqlFormulaColumn) col;
                    c.setUFormulaEntity((JetUFormula) connection.getDatabase().getResourceByName(newName));
                    col.setSuperMappingName(newName);
                    col.setName(newName);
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
     * joins and unions are copied, while universe, connection, jetRptQuery and the connection info
     * object are shared with the original. Unresolved joins are dropped.
     */
    public RptPsqlQuery getCopy() {
        RptPsqlQuery copy = new RptPsqlQuery();
        if (queryResolved != true)
            resolveAll();

        copy.ver = ver;
        copy.jetRptQuery = jetRptQuery;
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
        copy.vTables = new Vector(numTables);
        for (int i = 0; i < numTables; i++) {
            PsqlTable tab =(PsqlTable) vTables.elementAt(i);
            copy.vTables.addElement(tab.getCopy());
        }

        // If the search condition cannot be cloned, the error is ignored and the copy keeps its
        // own initial value.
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
        // The copy's psqlJoins holds this query's entries followed by this query itself.
        copy.psqlJoins.addElement(this);
        int numSel = vSelCols.size();
        for (int i = 0; i < numSel; i++) {
            PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
            if (col != null) {
                // Columns are copied against the copy's tables so they refer to those tables, not
                // to this query's.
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

        // Relinking must come after the column and join copies, which it reconnects to the new
        // tables.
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
     * Tries, in order: the cached connection, then the connection of the last table in vTables
     * that maps to a known table or view, then the database connection when a universe is set.
     * Returns null when none applies. The result is not cached here.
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
                // The opening quote stays part of the collected name, so a quoted marker reaches
                // resolveParamReference with both quotes: @"a b" passes "a b" with its quotes
                // kept.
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

        // When the text ends while a marker is still open, as in "a=@x", that last name is still
        // resolved.
        if (state != outside) {
            result.append(resolveParamReference(paramName.toString()));
        }
        return result.toString();
    }

    /**
     * Turns a marker name into a qualified table.column reference. It also stores the found
     * connection in the field and, when there is one, reloads the name quoting settings from its
     * support info. A name that cannot be resolved comes back as "@" plus the name, so the marker
     * stays in the text. Every name comes back that way when no universe is set.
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
                    // Without SQL map info the table's own name is used. With it, the mapped name
                    // is looked up by the table's upper-cased resource name.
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

    public Hashtable getParameterValuePairs(){
    	return parameterValues;
    }

    public Hashtable getParameterObjectPairs(){
    	return parameterObjects;
    }

    public Hashtable getFormulaValuePairs(){
    	return formulaValues;
    }

    public Hashtable getMappingNameFormulaPairs(){
    	return mappingNameFormulas;
    }

    /**
     * Keys of parameterObjects are the placeholders and its values are the parameters. Each
     * parameter's value is fetched from parameterValues with the parameter object itself as the
     * key.
     */
    private void applyParameterValues(){

        // apply the parameter values to the mappingnames and parameters placed
        // correctly as in the mapping name hashtable.
        Enumeration parameterKeys = parameterObjects.keys();
        while (parameterKeys.hasMoreElements()) {
            Object key = parameterKeys.nextElement();

            Object uParm = parameterObjects.get(key);
            if (uParm != null && uParm instanceof JetUParameter) {

                applyParameterValue(key, parameterValues.get(uParm), (JetUParameter)uParm);
            }
        }
        int num = vUnion.size() ;
        if(num>0){
        	JetUQuery unionQuery = null;
        	Object key = null;
        	Object uParm = null;

        	// Union queries are found by name within this query's data source. Only keys the union
        	// query already holds are overwritten with this query's entries. The call then
        	// recurses, so nested unions receive them too.
        	for (int i = 0; i <num; i++) {
            	PsqlUnion union = (PsqlUnion)vUnion.elementAt(i);
				unionQuery = universe.GetQueryByResourceName(dataSourceName,union.getUnionQuery());
            	if (unionQuery != null) {
            		RptPsqlQuery unionPsql = unionQuery.getPsqlQuery();
                    // put parameters into the union query
                    parameterKeys = unionPsql.parameterObjects.keys();
                    while (parameterKeys.hasMoreElements()) {
                        key = parameterKeys.nextElement();
                        unionPsql.parameterObjects.put(key, parameterObjects.get(key));
                    }

                    parameterKeys = unionPsql.parameterValues.keys();
                    while (parameterKeys.hasMoreElements()) {
                        uParm = parameterKeys.nextElement();
                        unionPsql.parameterValues.put(uParm, parameterValues.get(uParm));
                    }
                    unionPsql.applyParameterValues();  		

            	}
            }

        }

    }

    private void applyParameterValue(Object key, Object value, JetUParameter uParm){

        if (key != null) {
            if (key instanceof MappingName) {
            	// An all-values parameter only sets isAll4Parm and leaves paramVal as it was. Any
            	// other ParamDesc value is converted for SQL use. Without a ParamDesc, the
            	// parameter's own type and current value are converted instead.
            	if (value != null && value instanceof ParamDesc) 
            	{
					if(((ParamDesc)value).getValue() instanceof IAllValue){
						((MappingName) key).isAll4Parm = true;
					}else{
						((MappingName) key).paramVal = getValueOfRptParameter(
							((ParamDesc)value).type, ((ParamDesc)value).getValue(), universe, connection, ((MappingName) key).isSqlParam, getSupportInfo());
						 ((MappingName)key).isAll4Parm = false;
					}
                    // localId is cleared only once a value exists; a null conversion leaves it
                    // set.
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
						((ParamDesc)value).type, ((ParamDesc)value).getValue(), universe, connection, ((MappingName) key).isSqlParam, getSupportInfo());
				} 

            }
        }
    }

    /**
     * Get the escaped Sql String representing the formula.
     */
    public static String getSqlStringOfFormula(
            JetUFormula uFormula,
        Hashtable fldTabMap, JetUUniverse jetUUniverse, JetUConnection con,
        JetUJdbcSupportInfo j) {
        // Defaults isReport to false.
        return getSqlStringOfFormula(uFormula, fldTabMap, jetUUniverse, con, false, j);
    }

    public static String getSqlStringOfFormula(
            JetUFormula uFormula,
            Hashtable fldTabMap, JetUUniverse jetUUniverse, JetUConnection con,
            boolean isReport,JetUJdbcSupportInfo j) {
        // Defaults the user name to an empty string.
        return getSqlStringOfFormula(uFormula, fldTabMap, jetUUniverse, con, isReport, j, "");
    }

    /**
     * Constant formulas are converted without getSqlWhere, passing a null node, and keep isReport
     * and the user name. For other formulas a failing getSqlWhere is logged and conversion goes on
     * with a null node, through an overload that takes neither isReport nor the user name.
     */
    public static String getSqlStringOfFormula(
            JetUFormula uFormula,
            Hashtable fldTabMap, JetUUniverse jetUUniverse, JetUConnection con,
            boolean isReport, JetUJdbcSupportInfo j, String jetUserName) {
        SqlwNode wNode = null;
        String str = null;
        if (uFormula.isConstant()) {
          	str = getSqlStringOfNode( uFormula, wNode, fldTabMap, jetUUniverse, con, isReport, j, jetUserName);

        } else {
            try {
                wNode = uFormula.getSqlWhere();
            } catch (Exception e) {
                if (logger.isErrorEnabled())
                    logger.error("", e);
            }
           	str = getSqlStringOfNode( uFormula, wNode, fldTabMap, jetUUniverse, con, j );

        }
        // A formula that yields no SQL stays in the text as "@" plus its resource name, the same
        // form as an unresolved parameter marker.
        if (str == null) {
            str = new StringBuffer("@").append(uFormula.getResourceName()).toString();
        }

        return str;
    }

    /**
     * Replaces each formula's value in formulaValues with its SQL text, leaving the keys
     * unchanged. A non-constant formula whose getSqlWhere throws is logged and skipped, so it
     * keeps its old value.
     */
    public void getSqlWhereOfFormula(Hashtable fldTabMap){
    	String str = null;
    	SqlwNode wNode = null;
    	for(Enumeration e = formulaValues.keys(); e.hasMoreElements();){
    		JetUFormula uFormula = (JetUFormula)e.nextElement();
            if( uFormula != null ){

		        if (uFormula.isConstant()) {
          			str = getSqlStringOfNode( uFormula, wNode, fldTabMap, universe, connection, (JetUJdbcSupportInfo)getSupportInfo(), rptUserName);

		        } else {
		            try {
		                wNode = uFormula.getSqlWhere();
		            } catch (Exception e1) {
		                if (logger.isErrorEnabled())
		                    logger.error("", e1);
                        continue;
		            }
           			str = getSqlStringOfNode( uFormula, wNode, fldTabMap, universe, connection, (JetUJdbcSupportInfo)getSupportInfo(), rptUserName);                
		        }
            	
			    // Hashtable accepts no null values, so a missing result is stored as an empty
			    // string.
			    formulaValues.put( uFormula, (str == null ? "" : str) );
            }			
            
		}
        return;
	}

}
