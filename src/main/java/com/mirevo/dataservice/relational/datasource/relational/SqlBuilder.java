/*
 * Builds one SQL string per instance and keeps it for getSqlStatement. One constructor makes a
 * SELECT query from an SQLBuilderInfo, and the other makes a JDBC stored-procedure call escape
 * from a connection, an object name and parameter mappings. The SELECT constructor appends its
 * clauses in a fixed order: select list, FROM, WHERE, UNION parts, ORDER BY. Each clause comes
 * from a private helper that joins its pieces with a separator and trims the trailing one. Both
 * constructors set the connection field first, because the naming and quoting calls in every
 * helper read it.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.HashSet;
import java.util.Iterator;

import jet.dataengine.api.DSEnvironmentConstant;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.querybuilder.info.SQLBuilderInfo;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUUniverse;

/**
 * The class SqlBuilder is a utility that can build sql statement from different kind of sql info.
 */
public class SqlBuilder {
   /**
    * Data Service Logger
    */
    private DSLog                   logger               = DSLog.getDSLog(getClass().getName());

    /**
     * Holds the finished SQL; it stays empty until a constructor assigns its built buffer as its
     * last step.
     */
    private StringBuffer            statement            = new StringBuffer();
    /**
     * Passed to NamingTools and quotedWhenNeed by every builder method, so it must be assigned
     * before any of them runs.
     */
    private RdbConnection              connection;
    public static final String      EQUALS               = " = ";
    public static final String		IN                   = " in ";
    public static final String      LIKE                 = " like ";
    public static final String      MORE_THAN            = ">";
    public static final String      MORE_THAN_EUQALS     = ">=";
    public static final int         INNERJOIN            = 0;
    public static final int         LEFTJOIN             = 1;
    public static final int         RIGHTJOIN            = 2;
    public static final int         FULLOUTTERJOIN       = 3;

    /**
     * The keywords carry a space on each side so they can be appended directly; where one trims to
     * empty, the constructor falls back to a fixed literal instead.
     */
    private String                  selectKeyword        = " SELECT ";
    private String                  asKeyword            = " AS ";
    private String                  fromKeyword          = " FROM ";
    private String                  whereKeyword         = " WHERE ";
    private String                  orderByKeyword       = " ORDER BY ";

   /**
    * <code>getSqlStatement</code>
    * @return String
    */
    public String getSqlStatement() {
        // The message is built and logged only when debug logging is enabled.
        if (logger.isDebugEnabled())
            logger.debug(statement.toString());
        return statement.toString();
    }

    /**
     * The constructor of SqlBuilder
     * @param info SQLBuilderInfo
     */
    public SqlBuilder(SQLBuilderInfo info) {
        // Assigned before buildSelect and tableList, which both quote and qualify names through
        // this connection.
        connection = info.getConnectionInfo();
        StringBuffer sql = new StringBuffer();

        sql.append((StringTools.isEmptyStringWithTrim(selectKeyword) ? "SELECT " : selectKeyword));
        if (info.isDistinct()) {
            sql.append(" DISTINCT ");
        }
        // The select fields are cast to JRdbDataField[]; buildSelect throws a RuntimeException
        // when the array is null or empty, so a query with no fields fails here.
        sql.append(buildSelect((JRdbDataField[]) info.getSelectFields(), info.useAsName()));
        // With tables, tableList still ignores them when the from clause is non-blank; without
        // tables, the from clause is appended verbatim after the keyword.
        if (info.getUserdTables() != null && info.getUserdTables().length > 0) {
            sql.append(DSEnvironmentConstant.ENTER_STRING);
            sql.append(StringTools.isEmptyStringWithTrim(fromKeyword) ? " FROM " : fromKeyword);
            sql.append(
                tableList(info.getUserdTables(), info.getFromClause()));
        } else {
            sql.append(DSEnvironmentConstant.ENTER_STRING);
            sql.append(StringTools.isEmptyStringWithTrim(fromKeyword) ? " FROM " : fromKeyword);
            sql.append(info.getFromClause());
        }
        // Any of a where string, a where expression or a non-empty join array opens this section,
        // but the WHERE keyword is written only for a non-blank condition, so joins that are all
        // skipped leave just the line break.
        if (!StringTools.isEmptyString(info.getWhereString()) || info.getWhereExp() != null
            || (info.getJoins() != null && info.getJoins().length > 0)) {
            sql.append(DSEnvironmentConstant.ENTER_STRING);
            String condition =
                buildWhere(
                    info.getResourceContainer(),
                    info.getWhereString(),
                    info.getWhereExp(),
                    info.getJoins(),
                    info.getUniverse(),
                    info.getDatasourceName(),
                    info.getQueryName());
            if (!StringTools.isEmptyStringWithTrim(condition)) {
                sql.append(StringTools.isEmptyStringWithTrim(whereKeyword) ? " WHERE " : whereKeyword);
                sql.append(condition);
            }
        }
        // Each union string is appended before ORDER BY with " UNION " before it.
        String[] union = info.getUnionString();
        if (!StringTools.isEmptyStringArray(union)) {
            int l = union.length;
            for (int i = 0; i < l; i++) {
                sql.append(" UNION ");
                sql.append(union[i]);
            }
        }
        // This line break is appended even when no ORDER BY follows.
        sql.append(DSEnvironmentConstant.ENTER_STRING);
        JRdbDataField[] orderbyFileds = info.getOrderByFileds();
        int[] sortTypes = info.getOrderType();
        String sortString = info.getSortString();

        // A non-blank sort string takes priority over field-based ordering and is appended
        // verbatim after an extra space.
        if (!StringTools.isEmptyStringWithTrim(sortString)) {
            sql.append(StringTools.isEmptyStringWithTrim(orderByKeyword) ? " ORDER BY " : orderByKeyword);
            sql.append(" ");
            sql.append(sortString);

        } else {
            // Field-based ordering needs both arrays non-empty and of equal length; otherwise no
            // ORDER BY is written and no error is raised.
            if (orderbyFileds != null
                && orderbyFileds.length > 0
                && sortTypes != null
                && sortTypes.length > 0
                && sortTypes.length == orderbyFileds.length) {
                String orderBy = buildOrderBy(orderbyFileds, sortTypes);
                // buildOrderBy returns an empty string when every sort type is 0, and then the
                // keyword is skipped.
                if (orderBy.length() > 0) {
                    sql.append(StringTools.isEmptyStringWithTrim(orderByKeyword) ? " ORDER BY " : orderByKeyword);
                    sql.append(orderBy);
                }
            }

        }
        statement = sql;
    }

    /**
     * Pairs field i with sortTypes[i], writing "( name) ASC, " or "( name) DESC, " and skipping
     * fields whose type is 0; for example, types {1, 0, 2} over a, b, c give "( a) ASC, ( c)
     * DESC".
     */
    private String buildOrderBy(JRdbDataField[] orderbyFileds, int[] sortTypes) {
        StringBuffer sb = new StringBuffer();
        int l = sortTypes.length;
        for (int i = 0; i < l; i++) {
            // sort type 0 means no sorting, 1 ascending, 2 descending
            if (sortTypes[i] != 0) {
                sb.append("( ");
                sb.append(NamingTools.getDSName(connection, orderbyFileds[i]));
                switch (sortTypes[i]) {
                    case 1:
                        sb.append(") ASC, ");
                        break;
                    case 2:
                        sb.append(") DESC, ");
                        break;
                    default :
                        assert false : "Unknow sort type!" + sortTypes[i];
                        break;
                }
            }

        }
        // Removes the trailing ", ", e.g. "( a) ASC, ( b) DESC, " becomes "( a) ASC, ( b) DESC".
        if (sb.length() > 2)
            sb = sb.delete(sb.length() - 2, sb.length());
        return sb.toString();
    }

    /**
     * Returns an empty string when no join is kept and the where string is blank.
     */
    private String buildWhere(ResourceContainer res,
        String where,
        IExpression whereExp,
        JRDBJoin[] joins,
        JetUUniverse uni,
        String queryDBName,
        String queryName) {
        StringBuffer sb = new StringBuffer();
        // Joins come first, then the where string in parentheses, so that an OR in it does not
        // bind across the " AND " that joins them.
        if (joins != null) {
            sb.append(buildJoinCondition(joins, uni, queryDBName, queryName));
        }
        if (!StringTools.isEmptyStringWithTrim(where)) { 
            if (sb.length() > 0)
                sb.append(" AND ");
            sb.append("(").append(where).append(")");
        }
        return sb.toString();
    }

    /**
     * Keeps outer, self and union joins only when they are not flagged SQL92, and inner joins only
     * when they are flagged SQL92; every other join is dropped. Each kept condition is wrapped in
     * parentheses and joined with " AND ".
     */
    private String buildJoinCondition(JRDBJoin[] joins, JetUUniverse universe, String queryDBName, String queryName) {
        StringBuffer joinstring = new StringBuffer();
        StringBuffer ret = new StringBuffer();
        JRDBJoin jn = null;
        boolean isSQL92 = false;
        boolean isAdd = false;
        for (int i = 0, l = joins.length; i < l; i++) {
            jn = joins[i];
            isAdd = false;
            isSQL92 = jn.isSQL92();
            // The parentheses are written before it is known whether the join is kept; the buffer
            // is cleared at the end of every iteration, so a dropped join leaves nothing in the
            // result.
            joinstring.append("(");
            if (jn.isFullOuter() && !isSQL92) {
                isAdd = true;
                joinstring.append(
                    ExpressionToolKit.getJoinCondition(jn, universe, queryDBName, queryName));
            } else if (jn.isLeftOuter() && !isSQL92) {
                isAdd = true;
                joinstring.append(
                    ExpressionToolKit.getJoinCondition(jn, universe, queryDBName, queryName));
            } else if (jn.isRightOuter() && !isSQL92) {
                isAdd = true;
                joinstring.append(
                    ExpressionToolKit.getJoinCondition(jn, universe, queryDBName, queryName));
            } else if (jn.isSelf() && !isSQL92) {
                isAdd = true;
                joinstring.append(
                    ExpressionToolKit.getJoinCondition(jn, universe, queryDBName, queryName));
            } else if (jn.isUnionJoin() && !isSQL92) {
                isAdd = true;
                joinstring.append(
                    ExpressionToolKit.getJoinCondition(jn, universe, queryDBName, queryName));
            } else if (jn.isInnerJoin() && isSQL92) {
                isAdd = true;
                joinstring.append(
                    ExpressionToolKit.getJoinCondition(jn, universe, queryDBName, queryName));
            }
            joinstring.append(")");
            if (isAdd) {
                ret.append(joinstring);
                ret.append(" AND ");
            }
            joinstring.delete(0, joinstring.length());
        }

        if (ret.length() > 0) {
            // Removes the trailing five-character " AND ", e.g. "(a=b) AND (c=d) AND " becomes
            // "(a=b) AND (c=d)".
            ret = ret.delete(ret.length() - 5, ret.length());
        }
        return ret.toString();
    }

    /**
     * When the from clause is blank, each table is named through the connection, with " AS alias"
     * added for alias models. The names go into a HashSet, so duplicates collapse to one entry and
     * the FROM order need not match the array order. A non-blank from clause is returned
     * unchanged.
     */
    private String tableList(RelationModel[] tables, String fromClause) {
        HashSet listSet = new HashSet();
        Iterator it=null;
        String t="";
        StringBuffer sb = new StringBuffer();
        if(StringTools.isEmptyStringWithTrim(fromClause)){
            for(int i=0,l=tables.length;i<l;i++){
                t = NamingTools.getDSName(connection,tables[i]);
                if(tables[i] instanceof RdbRelationModel && 
                	((RdbRelationModel)tables[i]).isAlias()){
                    t = new StringBuffer().append(t).append(asKeyword).append(connection.quotedWhenNeed(tables[i].getAliasName())).toString();
                }
                listSet.add(t);
            }
        it = listSet.iterator();
        while (it.hasNext()) {
            t = (String) it.next();
            sb.append(t);
            sb.append(", ");
        }
        if (sb.length() > 2)
            sb = sb.delete(sb.length() - 2, sb.length());
        } else {
            sb.append(fromClause);
        }
        return sb.toString();
    }

    /**
     * Every field must be of type DATAFIELD or an unmessaged RuntimeException is thrown. A field
     * using an expression contributes that expression verbatim. Otherwise it contributes its
     * qualified name, plus " AS alias" when its relation model is an alias; that check casts the
     * model to RdbRelationModel.
     */
    private String buildSelect(JRdbDataField[] selects, boolean isAs) {
        if (selects == null || selects.length == 0) {
            throw new RuntimeException("There is no RDBField in query, plase cleck RawDataQuery!");
        }
        JRdbDataField f;
        String buf;
        StringBuffer sb = new StringBuffer();

        for (int j = 0; j < selects.length; j++) {
        	f = selects[j];
        	if(f.getTypedObjectType()!=DataSchemaObjectType.DATAFIELD)
            {
                throw new RuntimeException();
            }
            if (!(f.useExpression())) {
                if (((RdbRelationModel) (f.getRelationModel())).isAlias()){
                    buf = new StringBuffer()
                        .append(NamingTools.getDSNameUseRDBRelationModelAliasName(connection, f))
                        .append(asKeyword)
                        .append(connection.quotedWhenNeed(f.getAliasName()))
                        .toString();
                }
                else {
                    buf = NamingTools.getDSName(connection, f);
                }
            }
            else{
                buf = f.getExpression();
            }
            sb.append(buf);
            sb.append(", ");
        }
        // Removes the trailing ", ", e.g. "a, b, " becomes "a, b".
        if (sb.length() > 2)
            sb = sb.delete(sb.length() - 2, sb.length());
        return sb.toString();
    }

    /**
     * The sql builder used for a stored procedure call
     *
     * @param cp
     * @param objName
     * @param catalogName
     * @param schemaName
     * @param info
     */
    public SqlBuilder(
        RdbConnection cp,
        String objName,
        String catalogName,
        String schemaName,
        ParameterMapping[] info) {
            // Assigned first, because the name format checks and quoting below depend on it.
            connection = cp;

            // Produces the JDBC escape form, e.g. three mappings with indexes 1, 2, 3 give "{call
            // name(?, ?, ? ) }".
            StringBuffer sql = new StringBuffer("{call");
            sql.append(" ");
            // Two-part naming prefixes only the schema and three-part naming prefixes catalog then
            // schema; blank parts are skipped, and any other naming uses the bare object name.
            if(connection.is2PartName()){
                if(!StringTools.isEmptyStringWithTrim(schemaName)){
                    sql.append(connection.quotedWhenNeed(schemaName)).append('.');
                }
            }
            else if(connection.is3PartName()){
                if(!StringTools.isEmptyStringWithTrim(catalogName)){
                    sql.append(connection.quotedWhenNeed(catalogName)).append('.');
                }
                if(!StringTools.isEmptyStringWithTrim(schemaName)){
                    sql.append(connection.quotedWhenNeed(schemaName)).append('.');
                }
            }
            sql.append(connection.quotedWhenNeed(objName));
            sql.append("(");
            // Every parameter but the last gets "?, " only when its index is not -1; the last
            // gets "? " under the same rule.
            for (int i = 0, len = info.length-1; i < len; i++) {
                if (info[i].getparameterIndex() != -1) {
                    sql.append("?, ");
                }
            }
            // If the last mapping is skipped but earlier ones were added, the trailing ", " is
            // cut: indexes 1, -1 give "(?) }". With no mappings, or all at -1, the buffer ends in
            // "(", nothing is cut, and the result is "() }".
            if(info.length > 0 && info[info.length-1].getparameterIndex() != -1){
                sql.append("? ");
            } else if (sql.charAt(sql.length() - 1) == ' ') {
                sql.setLength(sql.length() - 2);
            }
            sql.append(") }");

            // Replaces the empty initial buffer with the finished call text.
            statement=sql;
        }
    
    
}
