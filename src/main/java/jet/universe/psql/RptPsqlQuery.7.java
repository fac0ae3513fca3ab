package jet.universe.psql;

import com.mirevo.api.datatypes.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.IAllValue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.formula.fArray;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.util.CharBinaryFormat;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.sql.MappingName;

/**
 * Query used by the report engine; extends PsqlQuery.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
    private static JRLogger logger;

    private transient boolean modified = false;
    private transient boolean logicParsed = false;
    private transient boolean andLineMade = false;
    private transient Hashtable refParamEntities = new Hashtable(5);
    private transient Hashtable formulaWheres = new Hashtable(
            5);
    private transient Hashtable formulaMappings = new Hashtable(5);
    private transient Hashtable unionAll = null;
    private transient JetUUniverse universe = null;
    private transient JetUConnection connection = null;
    private transient String convertDateFormat = null;
    private transient String convertStringFormat = null;
    private String strExtraNameChar = DbTools.sExtraNameChar;
    private String strQuoteChar = DbTools.sQuoteChar;
    private String strExtraKeywords = DbTools.strExtraKeywords;
    String dataSourceName = "";
    private String rptUserName;
    private String strFormula;

    public void getSqlWhereOfFormula() {
        JetUFormula formula = null;
        String sqlWhereString = null;
        SqlwNode root = null;
        for (Enumeration e = formulaWheres.keys(); e.hasMoreElements();) {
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
                formulaWheres.put(formula, sqlWhereString == null ? ""
                        : sqlWhereString);
            }
        }
    }

    public void resolveFormulaWhere() {
        getSqlWhereOfFormula();
        String where = null;
        JetUFormula formula = null;
        for (Enumeration e = formulaMappings.keys(); e.hasMoreElements();) {
            MappingName mappingName = (MappingName) e.nextElement();
            formula = (JetUFormula) formulaMappings.get(mappingName);
            if ((formula != null) && (mappingName != null)) {
                where = (String) formulaWheres.get(formula);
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

    public void resolveFormulaWhere(Hashtable userParameters) {
        getSqlWhereOfFormula(userParameters);
        String where = null;
        JetUFormula formula = null;
        for (Enumeration e = formulaMappings.keys(); e.hasMoreElements();) {
            MappingName mappingName = (MappingName) e.nextElement();
            formula = (JetUFormula) formulaMappings.get(mappingName);
            if ((formula != null) && (mappingName != null)) {
                where = (String) formulaWheres.get(formula);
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

    public String getFormulaString() {
        return strFormula;
    }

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
                    refParamEntities.put(res, "");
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
                if (!bNoQuote)
                	return convertStringString(temp);
                return temp;
            }
        } else if (fType.equalsIgnoreCase("date")) {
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

    public String convertDateString(String value) {
        return RptPsqlQuery.convertDateString(value, universe, connection, getSupportInfo());
    }

    public static String convertStringString(String value) {
        return DbTools.makeSqlString(value);
    }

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

                Hashtable parameter = new Hashtable(refParamEntities.size());
                for (Iterator it = refParamEntities.values().iterator(); it.hasNext();) {
                    Object obj = it.next();
                    if (obj instanceof ParamDesc) {
                        ParamDesc pd = (ParamDesc) obj;
                        parameter.put(pd.getName().toUpperCase(), pd.getValue());
                    }
                }
                jFormula.setParameters(parameter);
                dbValue = rptFormula.execConstFML(jFormula);
                String fType = DataTypeDef.toString(rptFormula.formulainfo.formulatype.getDataType());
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
            switch (root.getAttr()) {
            case 0:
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
                            Object param = refParamEntities.get(parm);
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

    public static String getSqlStringOfNode(JetUFormula formula, SqlwNode root,
            Hashtable ht, JetUUniverse universe, JetUConnection connection, JetUSupportInfo sp) {
        return getSqlStringOfNode(formula, root, ht, universe, connection, sp, "");
    }

    public static String getSqlStringOfNode(JetUFormula formula, SqlwNode root,
            Hashtable ht, JetUUniverse universe, JetUConnection connection, JetUSupportInfo sp,
            String username) {
        return getSqlStringOfNode(formula, root, ht, universe, connection, false, sp, username);
    }

    public static String getSqlStringOfNode(JetUFormula formula,
            SqlwNode root, Hashtable ht, JetUUniverse universe,
            JetUConnection connection, boolean bQuote, JetUSupportInfo sp, String username) {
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
                Hashtable hhh = new Hashtable(ht.size());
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
                        hhh.put(objKey, pd.getValue());
                    } else if (key instanceof JetUParameter) {
                        uParameter = (JetUParameter) key;
                        hhh.put(objKey, uParameter.getParamDesc().getValue());
                    } else {
                        hhh.put(objKey, obj.toString());
                    }
                }
                jFormula.setParameters(hhh);
                jFormula.setCurrentExecutingFormula(rptFormula);
                dbValue = rptFormula.execConstFML(jFormula);
                String fType = DataTypeDef.toString(rptFormula.formulainfo.formulatype.getDataType());
                if (fType.startsWith("'"))
                    fType = fType.substring(1, fType.length());
                if (fType.endsWith("'"))
                    fType = fType.substring(0, fType.length() - 1);

                return getValueOfRptParameter(fType, dbValue, universe,
                        connection, bQuote, sp);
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

    public static int isWhichDB(JetUSupportInfo sp) {
        int db = 0;
        if (sp != null) {
            db = DbTools.isWhichDB(sp.getDatabaseName());
        }
        return db;
    }

    public void setModified() {
        this.modified = true;
    }

    public void setReparse() {
        logicParsed = false;
        andLineMade = false;
    }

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
            checkId();
        }
        return changed;
    }

}
