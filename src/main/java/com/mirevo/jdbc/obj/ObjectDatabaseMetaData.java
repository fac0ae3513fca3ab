/*
 * Serves JDBC metadata for a connection whose tables come from a Vector of TableDefination objects
 * handed to the constructor. Fixed product, driver and naming facts are returned as constants.
 * Type, table and column queries are answered by wrapping TypeResultSet, TableDefResultSet or
 * ColumnDefResultSet in an ObjectResultSet, so callers always read these results through the same
 * ResultSet wrapper. Table and column lookups read the shared tableDefs vector at call time.
 * Nearly every capability question, limit and other catalog query throws UnsupportedException
 * instead of answering.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDefResultSet;
import com.mirevo.jdbc.JDatabaseMetaData;
import com.mirevo.jdbc.TableDefResultSet;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.TypeResultSet;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Callers get real answers only from the constant getters, getTypeInfo, getTables and getColumns.
 * Any other metadata question ends in UnsupportedException, so a tool that probes capabilities
 * must handle that exception per call.
 */
public class ObjectDatabaseMetaData extends JDatabaseMetaData {
  /**
   * Holds TableDefination elements, as the cast in getColumns requires. When it is null, getTables
   * and getColumns return null rather than an empty result set.
   */
  private Vector tableDefs;
  /**
   * The vector is stored as passed, with no copy, so elements the caller adds or removes later are
   * seen by the next getTables or getColumns call.
   */
  public ObjectDatabaseMetaData(Vector tableDefs){
    this.tableDefs = tableDefs;
  }

  /**
   * Constant answers: procedures are reported as not callable, every table as selectable, and DDL
   * as neither committing nor ignored in transactions.
   */
  public boolean allProceduresAreCallable() throws SQLException { return false; }
  public boolean allTablesAreSelectable() throws SQLException { return true; }
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }

  /**
   * Catalog parts are reported as joined with a dot, and the term for them is "Catalog".
   */
  public String getCatalogSeparator() throws SQLException { return "."; }
  public String getCatalogTerm() throws SQLException { return "Catalog"; }
  public String getDatabaseProductName() throws SQLException { return "Mirevo"; }
  public String getDatabaseProductVersion() throws SQLException { return "1.0"; }
  /**
   * The default isolation level has no answer, unlike the constant getters around it, so this call
   * must be guarded.
   */
  public int getDefaultTransactionIsolation() throws SQLException { throw new UnsupportedException(); }
  /**
   * Unlike most members, the two driver version getters declare no SQLException, and they return 1
   * and 0.
   */
  public int getDriverMajorVersion(){ return 1; }
  public int getDriverMinorVersion(){ return 0; }
  public String getDriverName() throws SQLException { return "object"; }
  public String getDriverVersion() throws SQLException { return "1.0"; }
  
  public String getExtraNameCharacters() throws SQLException { return ""; }
  /**
   * Identifiers are reported as quoted with a double quote character.
   */
  public String getIdentifierQuoteString() throws SQLException { return "\""; }

  public String getSchemaTerm() throws SQLException { return "Schema"; }
  public String getUserName() throws SQLException { return "mirevo"; }

  /**
   * Builds a fresh TypeResultSet on every call and calls init with null before wrapping it. Two
   * callers therefore never share one cursor position.
   */
  public ResultSet getTypeInfo() throws SQLException {
    TypeResultSet tr = new TypeResultSet();
    tr.init(null);
    return new ObjectResultSet(tr);
  }

  /**
   * Foreign key data is not available. Exported keys and cross references below also throw.
   */
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * None of the four arguments is read. Any catalog, pattern or types filter still yields every
   * definition in tableDefs, in vector order.
   */
  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern,
      String[] types) throws SQLException {
    // we only return the tables registered in the ODF
    if(tableDefs!=null){
      // A new TableDefResultSet is built over the whole shared vector on each call. When tableDefs
      // is null, the method falls through and returns null, so callers must check for null before
      // reading rows.
      TableDefResultSet tr = new TableDefResultSet(tableDefs);
      return new ObjectResultSet(tr);
    }
    return null;
  }

  /**
   * Only tableNamePattern takes part in the lookup. Catalog, schema and columnNamePattern are
   * ignored, so all columns of the matched table are returned.
   */
  public ResultSet getColumns(
    java.lang.String catalog, 
    java.lang.String schemaPattern, 
    java.lang.String tableNamePattern, 
    java.lang.String columnNamePattern) throws SQLException {
    
    // Vector.indexOf calls equals on the new TableDefination against each element in turn. The
    // TableDefination equals method therefore decides what counts as a match.
    if(tableDefs!=null){
      // indexOf returns -1 when no table matches. That is reported as an SQLException, so a name
      // not found does not come back as an empty result.
      int idx = tableDefs.indexOf(new TableDefination(tableNamePattern));
      if(idx < 0){
        throw new SQLException("No such table: " + tableNamePattern);
      }
      // If tableDefs holds two definitions and the one built from "ITEMS" equals the element at
      // index 1, idx is 1. That element is then cast and its columns wrapped. The cast relies on
      // every element being a TableDefination.
      ColumnDefResultSet cr = new ColumnDefResultSet((TableDefination)tableDefs.elementAt(idx));
      return new ObjectResultSet(cr);
    }
    return null;
  }
  
  /**
   * There is no connection URL to report here, so the call throws.
   */
  public String getURL() throws SQLException { throw new UnsupportedException(); }
  /**
   * Reports the database as read-only. The sorting, file-use and identifier-case questions that
   * follow all throw UnsupportedException.
   */
  public boolean isReadOnly() throws SQLException { return true; }
  public boolean nullsAreSortedHigh() throws SQLException { throw new UnsupportedException(); }
  public boolean nullsAreSortedLow() throws SQLException { throw new UnsupportedException(); }
  public boolean nullsAreSortedAtStart() throws SQLException { throw new UnsupportedException(); }
  public boolean nullsAreSortedAtEnd() throws SQLException { throw new UnsupportedException(); }
  public boolean usesLocalFiles() throws SQLException { throw new UnsupportedException(); }
  public boolean usesLocalFilePerTable() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsMixedCaseIdentifiers() throws SQLException { throw new UnsupportedException(); }
  public boolean storesUpperCaseIdentifiers() throws SQLException { throw new UnsupportedException(); }
  public boolean storesLowerCaseIdentifiers() throws SQLException { throw new UnsupportedException(); }
  public boolean storesMixedCaseIdentifiers() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw new UnsupportedException(); }
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw new UnsupportedException(); }
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw new UnsupportedException(); }
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw new UnsupportedException(); }

  /**
   * Keyword and function lists are not published, so a query builder cannot learn supported SQL
   * functions from this object.
   */
  public String getSQLKeywords() throws SQLException { throw new UnsupportedException(); }
  public String getNumericFunctions() throws SQLException { throw new UnsupportedException(); }
  public String getStringFunctions() throws SQLException { throw new UnsupportedException(); }
  public String getSystemFunctions() throws SQLException { throw new UnsupportedException(); }
  public String getTimeDateFunctions() throws SQLException { throw new UnsupportedException(); }

  /**
   * No search escape string is offered. Callers cannot escape wildcard characters in pattern
   * arguments through this metadata.
   */
  public String getSearchStringEscape() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsAlterTableWithAddColumn() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsAlterTableWithDropColumn() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsColumnAliasing() throws SQLException { throw new UnsupportedException(); }
  public boolean nullPlusNonNullIsNull() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsConvert() throws SQLException { throw new UnsupportedException(); }
  /**
   * The two-argument convert check throws just as the no-argument one does, whatever type codes
   * are passed.
   */
  public boolean supportsConvert(int fromType, int toType) throws SQLException { throw new UnsupportedException(); }
  public boolean supportsTableCorrelationNames() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsExpressionsInOrderBy() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsOrderByUnrelated() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsGroupBy() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsGroupByUnrelated() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsGroupByBeyondSelect() throws SQLException { throw new UnsupportedException(); }

  /**
   * The grammar level, ANSI level and join support questions in this block all throw, so they give
   * no way to test SQL support.
   */
  public boolean supportsLikeEscapeClause() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsMultipleResultSets() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsMultipleTransactions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsNonNullableColumns() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsMinimumSQLGrammar() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsCoreSQLGrammar() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsExtendedSQLGrammar() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsANSI92IntermediateSQL() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsANSI92FullSQL() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsOuterJoins() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsFullOuterJoins() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsLimitedOuterJoins() throws SQLException { throw new UnsupportedException(); }
  public String getProcedureTerm() throws SQLException { throw new UnsupportedException(); }

  /**
   * Catalog placement and every schema or catalog usage question throw UnsupportedException, as do
   * the positioned update and subquery checks below.
   */
  public boolean isCatalogAtStart() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSchemasInDataManipulation() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSchemasInProcedureCalls() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSchemasInTableDefinitions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsCatalogsInDataManipulation() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsPositionedDelete() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsPositionedUpdate() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSelectForUpdate() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsStoredProcedures() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSubqueriesInComparisons() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSubqueriesInExists() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSubqueriesInIns() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw new UnsupportedException(); }

  public boolean supportsCorrelatedSubqueries() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsUnion() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsUnionAll() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw new UnsupportedException(); }
  /**
   * None of the size or count limits is reported. Every getMax method here throws rather than
   * returning zero for "no known limit".
   */
  public int getMaxBinaryLiteralLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxCharLiteralLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxColumnNameLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxColumnsInGroupBy() throws SQLException { throw new UnsupportedException(); }
  public int getMaxColumnsInIndex() throws SQLException { throw new UnsupportedException(); }
  public int getMaxColumnsInOrderBy() throws SQLException { throw new UnsupportedException(); }
  public int getMaxColumnsInSelect() throws SQLException { throw new UnsupportedException(); }
  public int getMaxColumnsInTable() throws SQLException { throw new UnsupportedException(); }
  public int getMaxConnections() throws SQLException { throw new UnsupportedException(); }
  public int getMaxCursorNameLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxIndexLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxSchemaNameLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxProcedureNameLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxCatalogNameLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxRowSize() throws SQLException { throw new UnsupportedException(); }

  public int getMaxStatementLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxStatements() throws SQLException { throw new UnsupportedException(); }
  public int getMaxTableNameLength() throws SQLException { throw new UnsupportedException(); }
  public int getMaxTablesInSelect() throws SQLException { throw new UnsupportedException(); }
  public int getMaxUserNameLength() throws SQLException { throw new UnsupportedException(); }
  /**
   * Transaction support, including any isolation level passed in, is not answered. Callers must
   * not take a missing answer to mean support.
   */
  public boolean supportsTransactions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsTransactionIsolationLevel(int level) throws SQLException { throw new UnsupportedException(); }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw new UnsupportedException(); }
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw new UnsupportedException(); }

  /**
   * Stored procedure metadata and procedure columns are not available.
   */
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    throw new UnsupportedException();
  }
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Schema, catalog and table type listings throw, even though getTables returns rows.
   */
  public ResultSet getSchemas() throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getCatalogs() throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getTableTypes() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Column and table privilege queries throw for any arguments.
   */
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Row identifier, version column and primary key lookups are not provided for any table,
   * including tables that getTables lists.
   */
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    throw new UnsupportedException();
  }

  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Index information is not available, whatever the unique and approximate flags.
   */
  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    throw new UnsupportedException();
  }
}
