package jet.universe.psql;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery
    implements QueryIntf
{

    /**
     * Removes the table and every select column bound to it, then renumbers or drops joins through
     * checkId. Returns false only for a null table; a table not in the query still returns true.
     */
    public boolean removePsqlTable(PsqlTable pTable)
    {
        if(pTable == null)
            return false;
        // Walks backward so removeElement does not shift elements not yet visited.
        for(int i = vSelCols.size() - 1; i >= 0; i--)
        {
            PsqlSelColumn psqlSel = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlSel.getPsqlTable() == pTable)
                vSelCols.removeElement(psqlSel);
        }

        vTables.removeElement(pTable);
        checkId();
        return true;
    }

    /**
     * Meant to remove tables that no select column uses and that are not an end of any join.
     * Returns true when at least one table was removed, and only then renumbers joins.
     */
    public boolean removeUnusedTables()
    {
        boolean bChanged = false;
        Vector vTablesOfJoins = getRefTablesVectorOfJoins();
        for(int i = 0; i < vTablesOfJoins.size(); i++)
        {
            PsqlTable pTable = (PsqlTable)vTablesOfJoins.elementAt(i);
        }

        // With true, yields the tables left after taking out those used by select columns,
        // directly or through a formula.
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
            checkId();
        return bChanged;
    }

    /**
     * With isverse true, returns the tables of vTables that no select column uses. With false,
     * returns the used tables, each once, in order of first use. A computed column counts through
     * the tables referenced by the formula of the same resource name; a computed column with no
     * such formula adds nothing.
     */
    private Vector getTablesOfSelCols(boolean isverse)
    {
        Vector vector = new Vector();
        // Works on a copy so vTables is untouched; removing each used table from the copy also
        // keeps duplicates out of the result.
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
     * only after checkId has refreshed the indexes.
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
     * Matches on the view's qualifier, owner and resource name; null for a null view or no match.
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
     * True while extra joins are held in addPsqlJoin; that vector is transient, so it starts empty
     * again after deserialization.
     */
    public boolean isMergedQueries()
    {
        return addPsqlJoin.size() > 0;
    }

    public void clearMergedQueries()
    {
        addPsqlJoin.removeAllElements();
    }

    /**
     * Brings joins back in line with vTables after tables are removed. A join is dropped when
     * either end table is gone; otherwise its stored from/to indexes are reset to the tables'
     * current positions. For example, with tables [A,B,C] and B removed, a join A-C has its
     * to-index changed from 2 to 1 and a join A-B is dropped. It walks backward because joins are
     * removed by index.
     */
    private void checkId()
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
     * A column cannot be removed while a formula column in the select list refers to it; null
     * counts as removable.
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
     * Adds to vector each select column the formula reads, matched by a "table.field" name such as
     * "Orders.Amount". Names that are not fields in the database are skipped. A column read by
     * several formulas is added once per formula.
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
     * Builds SELECT [DISTINCT] list FROM tables [WHERE ...] followed by each union query. Only
     * outer and self joins are handed to JoinsImpl, which returns the joined tables and the plain
     * comma-separated tables as two strings.
     */
    public String getRawQueryString(boolean newline)
    {
        if(userDefinedQueryStmt != "")
            return userDefinedQueryStmt;
        if(jetConnection != null)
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
        // A comma goes between the plain table list and the join text only when both are
        // non-empty.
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
                // Union queries are looked up by name in the same data source; a name that does
                // not resolve is skipped without error.
                uQuery = universe.GetQueryByResourceName(dataSourceName, psqlUnion.getUnionQuery());
                if(uQuery == null)
                    continue;
                // Each union part is rendered with newlines whatever newline is.
                String sQuery = uQuery.getPsqlQuery().getRawQueryString(true);
                sBuffer.append(newline ? "\n" : "").append(" UNION ").append(psqlUnion.isUnionAll() ? "ALL " : "").append(newline ? "\n" : "").append(sQuery);
            }

        }
        return sBuffer.toString();
    }

    /**
     * Same shape as getRawQueryString, but with the caller's where clause, no union parts and no
     * user-defined statement. sWhereClause must not be null.
     */
    public String getUnionQueryString(boolean newline, String sWhereClause)
    {
        if(jetConnection != null)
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
     * Also sets jetConnection from getUConnection, which later calls that test jetConnection rely
     * on.
     */
    public String getSelectList(boolean newline)
    {
        jetConnection = getUConnection();
        if(jetConnection != null)
        {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        StringBuffer sBuffer = new StringBuffer();
        int size = vSelCols.size();
        PsqlSelColumn psqlSelCol = null;
        // Pattern 0 is used when there is no connection.
        int namePattern = jetConnection == null ? 0 : jetConnection.getQualifiedNamePattern();
        for(int i = 0; i < size; i++)
        {
            psqlSelCol = (PsqlSelColumn)vSelCols.elementAt(i);
            PsqlTable pTable = psqlSelCol.getPsqlTable();
            if(sBuffer.length() > 0)
                sBuffer.append(", ");
            if(pTable == null)
            {
                // With newline true, a formula column is written as "@" plus a name. Mapping name
                // comes first, then super mapping name, then the formula resource name, then the
                // column name.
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
     * For JDBC connections, returns the result of resolving computed column types. For XML
     * connections it returns null. Any other connection type fails the assertion when assertions
     * are enabled and otherwise returns null.
     */
    public String setCompColsType()
    {
        String errMsg = null;
        jetConnection = getUConnection();
        if(jetConnection instanceof JetUJDBCConnection)
        {
            errMsg = resolveCompColsTypes();
        } else
        if(jetConnection instanceof JetUXMLConnection)
            return null;
        else
            assert false;
        return errMsg;
    }

    /**
     * Builds one probe query selecting every computed column that has no table, is not a formula
     * column and has no type yet. It runs that query and copies type, precision, scale,
     * nullability and origin from the result metadata into each column. Returns null on success or
     * when nothing needs resolving, otherwise the exception message.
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
            // Only the text sent to the database is resolved; the stored expression is left as is.
            sBuffer.append(FileQuery.getResolvedStatement(psqlSelCol.getExpressionOfCompCol(), null, universe, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo));
            if(psqlSelCol.getName() != null && psqlSelCol.getName().length() != 0)
            {
                sBuffer.append(" AS ");
                sBuffer.append(DbTools.quotedWhenNeed(psqlSelCol.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
            }
            // compCols keeps the order of the probe query's select list, so result column i+1
            // belongs to compCols element i.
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
            prepareWhereClauseString(false);
            bStateOfShowTableNames();
            resolveFormulaWhere();
            String sWhere = getServerSideCondition();
            _makeAndLine = false;
            _getLogic = false;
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
                    // When any of the three origin lookups throws, all three are set to null so no
                    // partial origin is kept.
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
                    // Display size replaces a missing precision. For example, precision 0 with
                    // display size 40 gives precision 40.
                    int colPattern = rsMetaData.getColumnDisplaySize(i + 1);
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
                        // Oracle NUMERIC (java.sql.Types 2). Scale -127 becomes DOUBLE (8) with
                        // scale 0. Scale 0 with precision 0 becomes DOUBLE with precision 126.
                        // Anything else becomes DECIMAL (3).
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
                    if(colPrecise <= 0 && colPattern > 0)
                        colPrecise = colPattern;
                    // Applied after the Oracle mapping, so the stored scale is never negative.
                    if(colScale < 0)
                        colScale = 0;
                    psqlSelCol.precision = colPrecise;
                    psqlSelCol.scale = colScale;
                    psqlSelCol.name = rsMetaData.getColumnName(i + 1);
                    psqlSelCol.type = colType;
                    psqlSelCol.type_name = compType;
                    // Length is precision plus one; precision 10 gives length 11.
                    psqlSelCol.length = colPrecise + 1;
                    psqlSelCol.nullable = rsMetaData.isNullable(i + 1);
                    // Marks the column so later resolve passes skip it.
                    psqlSelCol.isTypeSet = true;
                    // 2003 is java.sql.Types.ARRAY.
                    if(colType == 2003)
                        psqlSelCol.array = true;
                }

                rs.close();
                stmt.close();
                jdbcConnection.disconnect();
            }
            catch(Exception e)
            {
                // An exception at any point only yields its message; columns already updated keep
                // their new types.
                errMsg = e.getMessage();
            }
        }
        return errMsg;
    }

    private void parseCompColumns()
    {
        int size = vSelCols.size();
        PsqlSelColumn psqlSelCol = null;
        for(int i = 0; i < size; i++)
        {
            psqlSelCol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psqlSelCol.getPsqlTable() != null || !psqlSelCol.isCompCol() || (psqlSelCol instanceof RptPsqlFormulaColumn))
                continue;
            // Only addUFieldEntity outlives the call; the other hashtables and vector are new for
            // each expression.
            FileQuery.parseStatement(psqlSelCol.getExpressionOfCompCol(), addUFieldEntity, new Hashtable(3), new Hashtable(3), new Vector(3), universe, dataSourceName, jetConnection, getSupportInfo(), sqlMapInfo, rptUserName);
        }

    }

    /**
     * Transient state is not serialized; only the quoting strings, dataSourceName and rptUserName
     * are.
     */
    private transient Vector addPsqlJoin = new Vector(2);

    private transient Hashtable addUFieldEntity = new Hashtable(5);

    private transient Hashtable tableCache = null;

    private transient JetUUniverse universe = null;

    private transient JetUConnection jetConnection = null;

    private transient Vector columnBuffer = null;

    private transient Vector clearedColumns = null;

    private transient boolean _getLogic = false;

    private transient boolean _makeAndLine = false;

    private transient CritNode critNode = null;

    /**
     * Quoting rules start from the DbTools defaults and are replaced from the connection's support
     * info whenever a connection is present.
     */
    private String strExtraNameChar = DbTools.sExtraNameChar;

    private String strQuoteChar = DbTools.sQuoteChar;

    private String strExtraKeywords = DbTools.strExtraKeywords;

    String dataSourceName = "";

    private String rptUserName;

}
