package jet.universe.psql;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.HashVector;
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
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;

/**
 * Implements a query.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
	private static JRLogger logger;
	
	private final int NODE = 0;
	private final int PO_PAIRS = 1;
	private final int V_POS = 2;

	private transient boolean resolved = false;
	private transient JetUUniverse currentUniverse = null;
	private transient JetUConnection connection = null;
	private transient String connectionName = null;
	private transient String logTag = "";
	private transient String tableSpec = "";
	private transient boolean selectListFlag = false;
	private transient boolean whereFlag = false;
	private transient Hashtable nullTable = null;
	private transient JetRptPsqlQuery createdFormula = null;
	
	String dataSourceName = "";
	
	private transient Vector tableList = null;
	private transient Vector aliasList = null;
	private transient Vector operandList = null;
	private transient Vector groupList = null;
	private transient boolean endFlag = false;
	private transient Hashtable lookupTable = null; 
	private transient HashVector orderedMap = null;
	private transient Hashtable ciLookup = null;
	private transient int errorCount = 0;
	private transient JetUConnection execConnection = null ;

	public void resolveAll(JetUUniverse universe)
	{
		// Skips the work only when already resolved outside id-check mode. With checkId set, every
		// call re-resolves so the error list stays current.
		if(resolved && checkId == false) return;
		if(universe == null) return;
		currentUniverse = universe;
		if( StringTools.nullOrAllSpaces(connectionName) ) {
			// if connection name not specified then get the default connection ... 
			connection = getUConnection();
			if(connection != null) 
				connectionName = connection.getResourceName();
		}else
			connection = universe.getDatabase(dataSourceName).getConnectionByResourceName(connectionName);
		// Falls back to the default connection when the named one is not found, so a stale
		// connection name does not by itself stop resolution.
		if (connection ==null) connection=getUConnection();
		if(connection != null){
			// The error text is cleared only when a connection was found. With no connection it
			// keeps growing on each call.
			errors = "";
			// Tables must be resolved first, because column resolution reads vTables and each
			// table's column list. Joins come next, then computed columns, which only rebind
			// formulas.
			resolveTables(universe);
			resolveColumns();
			resolveJoins();
			resolveComputedColumns();
		}else{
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
		
		private void resolveTables(JetUUniverse universe)
		{
			if(universe == null) return;
			Vector connections = getDatabase().getConnections();
			if(connections == null) return;
			int csize = connections.size();
			if(csize <= 0) return;
			// Runs backwards because unresolved tables may be removed. Removing at ii leaves the
			// lower indexes still to be visited unchanged.
			for(int ii = vTables.size() - 1; ii >= 0; ii--){
				PsqlTable table = (PsqlTable)vTables.elementAt(ii);
				if(table == null){
					errors = errors + JResource.getMessage("CAT_PSQL_2",new Object [] { String.valueOf(ii), getMappingName() }) + "\n";
					// In id-check mode the bad entry is kept and only reported, so the caller sees
					// every problem without the query changing.
					if(checkId == false){
						vTables.removeElementAt(ii);
						// Must follow the table removal. Columns that pointed past ii have their
						// tableIndex decremented to match the shortened vTables, and columns on
						// the removed table are dropped or marked.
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
					// Clears the old columns before copying the universe fields, so repeated
					// resolves do not add duplicates.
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
		
		private void resolveColumns()
		{
			// Runs backwards because entries may be removed, or replaced in place at the same
			// index.
			for(int ii = vSelCols.size() - 1; ii >= 0; ii--){
				PsqlSelColumn column = (PsqlSelColumn)vSelCols.elementAt(ii);
				int cindex=0;
				if(column == null) continue;
				if(column.isCompCol() == true){
					// A computed column that already carries its own expression is not a formula
					// reference and needs no lookup.
					if(column.getExpressionOfCompCol() != null) continue;
					JetUFormula formula = getDatabase().getFormulaByResourceName(column.getName());
					if(formula != null){						
						Object obj = null;
						if( column instanceof RptPsqlFormulaColumn ){
							((RptPsqlFormulaColumn)column).setUFormulaEntity(formula);
						}else{
							// Swaps the plain column for a formula column at the same index,
							// keeping its mapping name and conditions.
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
				
					if(column.table == null){
						// tableIndex is only trusted if the table at that index still has the
						// expected name. With ver 1 or higher that is the mapping name, otherwise
						// the physical name.
						if(column.tableIndex < vTables.size()){
							column.table = (PsqlTable)vTables.elementAt(column.tableIndex);
							String tmNm = (ver >= 1 ? column.table.getMappingName():column.table.getName());
							if(tmNm.equals(column.getTableName()) == false)
								column.table = null;
						}
						// Only ver 0 queries fall back to a search by qualifier, owner, name and
						// correlation name.
						if(ver == 0 && column.table == null)
							column.table = PsqlTable.getTableByName(vTables,column.getQualifier(),column.getOwner(),column.getTableName(),column.getTableCorrName(),false);
					}else{
						// The held table object is no longer in vTables, so an equal table is
						// looked up by name.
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
						// With ver above 0 columns are matched by mapping name, and the physical
						// name is then copied from the table column.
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
							if( checkId ){
								errors = errors + JResource.getMessage("CAT_PSQL_6",new Object [] {column.getMappingName(), column.table.getMappingName() == null?column.table.getName():column.table.getMappingName()}) + "\n";
								column.setNotResolved();
							}else{
								// The mapping name no longer matches, so the column is retried by
								// physical name before it is dropped.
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
		
		private void resolveJoins()
		{
			super.updatePsqlJoins();
			if(getResolveErrors() != null) resolved = false;
			else resolved = true;
	}
	
	private void removeTableColumns(int tindex, String tableName)
	{
		for(int ii = vSelCols.size() - 1; ii >= 0; ii--){
			PsqlSelColumn column = (PsqlSelColumn)vSelCols.elementAt(ii);
			if(column == null) continue;
			// Keeps tableIndex aligned with vTables after the table at tindex is removed.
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
		// Does nothing until a connection is set, which resolveAll does. The connection is also
		// needed to detect the object driver below.
		if(jObj == null || connection==null) return;
		if(jObj instanceof JetRptPsqlQuery){
			resolved = false;
			JetRptPsqlQuery jftop = (JetRptPsqlQuery)jObj;
			createdFormula = jftop;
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
			// A blank where text is stored as null so later code can test for its presence with a
			// null check.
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
			for(int k=0; k<size; k++){
				JetObject tmp = (JetObject)subs.elementAt(k);
				if(tmp instanceof JetPsqlTable){
					// For the object driver every table and column is forced to this fixed
					// qualifier and owner before conversion.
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
					// Each condition adds four entries in this fixed order: logic, left, operator,
					// right. convertToAndExpressionString reads them in groups of four.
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
					// Each filter expression overwrites the previous one, so only the last one is
					// kept.
					searchConditionExpression = iexpr;
				}else if(tmp instanceof JetSCGroup){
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
			// Grouped conditions replace any filter expression read above. The flag records that
			// the condition came from the group form.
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
		this.resolveAll();
		// An unresolved query returns the object it was loaded from unchanged, so entries that
		// failed to resolve are not lost when it is saved.
		if(isResolved() == false && createdFormula != null) return createdFormula;
		JetRptPsqlQuery jfTop = new JetRptPsqlQuery();
		jfTop.mappingName.set(this.mappingName);
		if(connection!=null)
			jfTop.connection.set(connection.getResourceName());
		jfTop.initFromPsqlQuery(this);
		return jfTop;
	}

	public void reloadFromQueryTree(ASTQueryStatement stmt) throws ReloadQueryException {
		// Initialize all collections.
		tableList = new Vector();
		aliasList = new Vector();
		operandList = new Vector();
		groupList = new Vector();
		lookupTable = new Hashtable();
		orderedMap = new HashVector();
		ciLookup = new Hashtable();
		
		int i;
		int num = stmt.jjtGetNumChildren();
		Node child = null;
		for (i=0; i<num; i++) {
			// FROM clauses are read in a pass of their own first, so tables and aliases exist
			// before the select list and where clause refer to them.
			if ((child = stmt.jjtGetChild(i)) instanceof ASTFromClause)
				reloadFromClause((ASTFromClause) child);
		}
	
		// Process the remaining clauses; from clauses were handled above.
		num = stmt.jjtGetNumChildren();
		for (i=0; i<num; i++) {
			child = stmt.jjtGetChild(i);
			if (child instanceof ASTSetQuantifier)
				reloadSetQuantifier((ASTSetQuantifier) child);
			else if (child instanceof ASTSelectList)
				reloadSelectList((ASTSelectList) child);
			else if (child instanceof ASTFromClause)
				continue;
			else if (child instanceof ASTWhereClause) {
				reloadWhereClause((ASTWhereClause) child);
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
		
		// Applies the reloaded clauses while the working tables and lookups are still filled. They
		// are released afterwards.
		applyReloadedClauses();
		
		tableList.removeAllElements();
		tableList = null;
		aliasList.removeAllElements();
		aliasList = null;
		operandList.removeAllElements();
		operandList = null;
	
		endFlag = false;
		
		lookupTable.clear();
		lookupTable = null;
		orderedMap.clear();
		orderedMap = null;
		ciLookup.clear();
		ciLookup = null;
	
		errorCount = 0;
		execConnection = null;
	}

}
