package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUTableView;
import jet.util.HashVector;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;

/**
 * Builds the FROM tables, select columns and join list of a PsqlQuery from a parsed SQL tree, and
 * rejects SQL shapes it cannot represent by throwing ReloadQueryException.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{

	private final int V_POS = 2;
	/**
	 * Transient fields are left out of Java serialization and are rebuilt from the parse tree.
	 */
	private transient String sqlText = "";
	private transient boolean prepared = false;
	private transient boolean resolved = false;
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
	private boolean bGotSTW = false;
	// tables of the FROM clause
	private transient Vector fromTables = null;
	private transient Vector selectColumns = null;
	private transient Vector whereJoins = null;
	private transient boolean isDistinct = false;
	// upper-cased table mapping name -> qualified name used in the query
	private transient Hashtable tableQualifiedNames = null;
	// upper-cased column mapping name -> selected column
	private transient HashVector selColumnMap = null;
	// upper-cased column name -> count of duplicates already generated
	private transient Hashtable duplicateCounts = null;
	private transient int fieldCounter = 0;
	private transient JetUConnection connection = null;

	private final void parseFromClause(ASTFromClause node) throws ReloadQueryException
	{

		// toPsqlTable reads this connection, so it has to be set before the first table reference
		// is converted.
		connection = this.getDatabase().getConnection();


		PsqlTable t = null;
		PsqlColumn lc = null,lc2 = null;

		for (int i=0; i<node.jjtGetNumChildren(); i++)
		{
            Node node1 = (Node)node.jjtGetChild(i);
        
            if (node1 instanceof ASTTableReference)
            {
                ASTTableReference tabref = (ASTTableReference)node1;
        
                t = toPsqlTable(tabref);
        
                fromTables.addElement(t);
                // createSelColumn reads this entry back to build the expression for a duplicate
                // column name.
                tableQualifiedNames.put(t.getMappingName().toUpperCase(), tabref.getQualifiedName());
            }
            else if (node1 instanceof ASTLocalTableReference)
            {
                throw new ReloadQueryException("Do not support local table reference!");
            }
            else if (node1 instanceof ASTQualifiedJoinClause)
            {
                ASTQualifiedJoinClause join = (ASTQualifiedJoinClause)node1;
                Node child1 = join.jjtGetChild(0);
                PsqlTable fromtable = null;
                if (child1 instanceof ASTTableReference)
                {
                	ASTTableReference tabRef1 = (ASTTableReference)child1;
                
	                fromtable = toPsqlTable(tabRef1);
	                fromTables.addElement(fromtable);
	                tableQualifiedNames.put(fromtable.getMappingName().toUpperCase(), tabRef1.getQualifiedName());
                }
                else if (child1 instanceof ASTLocalTableReference)
                {
                    throw new ReloadQueryException("Do not support local table reference!");
                }
                else
                    throw new ReloadQueryException("Unexpected node: '"
                    + child1.getClass().getName() + "' in FROM clause! '");

                // Only ASTTableReference children become tables here; all other FROM shapes throw.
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
                		// The left column is resolved in t, the table last added by a plain table
                		// reference earlier in this FROM clause, not in the join's own table.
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
                		// The right column is resolved in fromtable, the first child of this join
                		// clause.
                		lc2 = findColumn(fromtable, (ASTColumnReference)tempCol2);
                	}
                	else if (tempCol2 instanceof ASTLocalColumnReference)
                	{
                		throw new ReloadQueryException("Do not support local column reference!");
                	}
                	else
                		throw new ReloadQueryException("Unexpected node: '"
                		+ tempCol2.getClass().getName() + "' in join condition! ");
                
                
                	PsqlJoin pjq = new PsqlJoin(fromTables, t,fromtable,lc,lc2,condition);
                	pjq.setOuterJoin(jtype);
                	whereJoins.addElement(pjq);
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
	
	private final void parseSetQuantifier(ASTSetQuantifier setQuantifier) throws ReloadQueryException
	{
		String quantifier = setQuantifier.getQuantifier();

		// DISTINCT is the only quantifier accepted; ALL and anything else throw.
		if (quantifier.equalsIgnoreCase("DISTINCT"))
		{
			isDistinct = true;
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

	private void parseSelectList(ASTSelectList selectList) throws ReloadQueryException
	{
		int nc = selectList.jjtGetNumChildren();

		for (int i=0; i<nc; i++)
		{
            Node child = (Node)selectList.jjtGetChild(i);

            if (child instanceof ASTAsterisk)
            {
            	addAllColumns(fromTables);
            }
            else if (child instanceof ASTAllColumnsOfOneTable)
            {
            	Node table = child.jjtGetChild(0);
            
            	if (table instanceof ASTTableReference)
            	{
            		addTableColumns(findTable(fromTables, (ASTTableReference)table));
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

		// selectColumns gets the entries in the order selColumnMap.elements() yields them, after
		// all items are added, so a later item stored under an existing upper-cased name has
		// already replaced the earlier one.
		Enumeration enum1 = selColumnMap.elements();
		while (enum1.hasMoreElements())
		{
			selectColumns.addElement(selColumnMap.get(enum1.nextElement()));
		}
	}

	private final void parseWhereClause(ASTWhereClause whereClause) throws ReloadQueryException
	{

		// Child 0 is taken before the child count is checked, so a WHERE clause is expected to
		// hold a search condition here.
		ASTSearchCondition searchCondition = (ASTSearchCondition)whereClause.jjtGetChild(0);
		processSearchCondition(searchCondition);

		// extractJoins may have moved every predicate into whereJoins and pruned the tree down to
		// this clause. An empty WHERE clause is then removed from its parent.
		if (whereClause.jjtGetNumChildren() == 0)
		{
			whereClause.jjtGetParent().jjtRemoveChild(whereClause);
		}
		else
			bIgnorePredicateIfParamIsNull(searchCondition);
	}

	private final PsqlTable toPsqlTable(ASTTableReference tabRef) throws ReloadQueryException
	{

		PsqlTable t = null;

		// The lookup must return exactly one table view: none gives the CAT_PSQL_3 message, more
		// than one is ambiguous.
		Vector UTableList = connection.getTableViewsBy3PartName(tabRef.getCatalogName(), tabRef.getSchemaName(), tabRef.getTableName(), 15);
		if (UTableList.size() == 0)
		{
			throw new ReloadQueryException (JResource.getMessage("CAT_PSQL_3", new String[]{tabRef.getQualifiedName()}));
		}
		else if (UTableList.size() > 1)
		{
			throw new ReloadQueryException("Ambiguous table defined: '" + tabRef.getQualifiedName() + "'!");
		}

		t = RptPsqlTools.UTableToPsqlTable((JetUTableView)UTableList.elementAt(0),bShowMappingName);

		// With an alias set, matchTables finds this table only by that alias.
		if (tabRef.getAliasName()!=null)
			t.setCorrelationName(tabRef.getAliasName());

		return t;
	}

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

	/**
	 * Applies to SELECT *, covering every FROM table in FROM order.
	 */
	private final void addAllColumns(Vector tt) throws ReloadQueryException
	{
		int sz = tt.size();
		for (int i = 0; i < sz; i++)
		{
			addTableColumns((PsqlTable)tt.elementAt(i));
		}
	}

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
			// Keys are upper-cased, so names differing only in case share one entry.
			selColumnMap.put(p.getMappingName().toUpperCase(),p);
		}
	}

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

	private final void addColumnReference(ASTColumnReference aColumnRef, String sAliasName) throws ReloadQueryException
	{
		// An unqualified reference has a null table name, so every FROM table without an alias is
		// searched.
		Vector tt = matchTables(this.fromTables, aColumnRef.getCatalogName(), aColumnRef.getSchemaName(), aColumnRef.getTableName());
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
					// A second match in any searched table is an error, unlike findColumn, which
					// takes the first match.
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


		// An aliased column becomes a computed column whose expression is the reference as
		// written.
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
		selColumnMap.put(p.getMappingName().toUpperCase(),p);
	}

	private final void addJRColumnReference(ASTDerivedColumn aDerivedColumn, ASTJRColumnReference anTJRColumnRef, String sAliasName)
	{
		String jrColName = anTJRColumnRef.getColumnName();

		// A formula column is made only for an unaliased name that resolves to a
		// JetUFormulaInterface. A null or non-formula resource falls back to a computed column.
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
			selColumnMap.put(q.getMappingName().toUpperCase(),q);
		}
	}

	private final void addComputedColumn(ASTDerivedColumn aDerivedColumn)
	{
		PsqlSelColumn p = new PsqlSelColumn();
		String sAliasName = aDerivedColumn.getAliasName();
		if (sAliasName == null)
		{
			// Generated names skip ones already in use. Example: with FIELD0 taken and the counter
			// at 0, this gives Field1 and leaves the counter at 2.
			sAliasName = "Field" + fieldCounter++;
			while (selColumnMap.get(sAliasName.toUpperCase()) != null)
			{
				sAliasName = "Field" + fieldCounter++;
			}
		}

		p.setName(sAliasName);
		p.setMappingName(sAliasName);
		p.setExpressionOfCompCol(aDerivedColumn.getExpression());
		p.setCompCol(true);
		boolean isAggrCol = PsqlSelColumn.isAggrExpression(p.getExpressionOfCompCol());
		p.setAggregateColumn(isAggrCol);
		selColumnMap.put(p.getMappingName().toUpperCase(), p);
	}

	private final PsqlSelColumn createSelColumn(PsqlTable table, PsqlColumn column) throws ReloadQueryException
	{
		String sAliasName,colName;

		PsqlSelColumn p = null;
		// The name is correlation name plus "_" plus column mapping name, or just the mapping name
		// without an alias. Example: alias O and column ID give O_ID.
		String name = table.getCorrelationName(); sAliasName = name;
		  if( sAliasName == null )
			 sAliasName = "";
		  else
			 sAliasName += "_";
		sAliasName += column.getMappingName();


		colName = sAliasName.toUpperCase();

		// Only the first use of a name maps straight to the column. Later uses become numbered
		// computed columns.
		if (!selColumnMap.containsKey(colName))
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
			// duplicateCounts holds the next suffix per name. Example: the second O_ID becomes
			// O_ID_0, the third O_ID_1.
			Integer mIndex = (Integer)duplicateCounts.get(colName);
			if (mIndex == null)
			{
				mapindex = 0;
				duplicateCounts.put(colName, new Integer(1));
			}
			else
			{
				mapindex = mIndex.intValue();
				duplicateCounts.put(colName, new Integer(mapindex + 1));
			}
			p = new PsqlSelColumn();		
			p.setName(sAliasName + "_" + mapindex);
			p.setMappingName(sAliasName + "_" + mapindex);
			p.setCompCol(true);
			
			
			// The expression uses the qualified name stored by parseFromClause under the table's
			// upper-cased mapping name.
			p.setExpressionOfCompCol((String)tableQualifiedNames.get(table.getMappingName().toUpperCase())+"."+column.getName(null));

			p.setShowMappingName(table.isShowMappingName());
		}
		return p;
	}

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
		Vector result = new Vector();
		PsqlTable tableView = null;

		for (int i = 0; i < tables.size(); i++)
		{
			tableView = (PsqlTable)tables.elementAt(i);

			// A table with a correlation name matches only when the reference gives a bare name
			// equal to the alias, ignoring case. A null table name never matches it.
			if (tableView.getCorrelationName() != null)
			{
				// A catalog or schema prefix cannot name an aliased table, so such tables are
				// skipped.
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
				// With no schema, the catalog is not checked. Example: C..ORDERS matches any
				// unaliased ORDERS.
				if (schemaName == null)
					result.addElement(tableView);
				else if (schemaName.equalsIgnoreCase(tableView.getOwner()))
				{
					// A catalog is checked only after the schema matched.
					if (catalogName == null || catalogName.equalsIgnoreCase(tableView.getQualifier()))
						result.addElement(tableView);
				}
			}
		}
		return result;
	}

	private final PsqlColumn findColumn(PsqlTable table, ASTColumnReferenceAbstract aColumnRef) throws ReloadQueryException
	{
		String cname = null;
		if (aColumnRef instanceof ASTColumnReference)
		{
			cname = aColumnRef.getColumnName();
		}
		else if (aColumnRef instanceof ASTJRColumnReference)
		{
			// A JR column is mapped to its field name before the table's columns are searched.
			String jrColName = ((ASTJRColumnReference)aColumnRef).getColumnName();
			JetUField uFld=(JetUField)getDatabase().getResourceByName(this.mappingName,jrColName);
			JetUField jE = (JetUField)uFld;
			cname = jE.getFldName();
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
			// Matching ignores case, and the first match wins.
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

	private final void processSearchCondition(ASTSearchCondition node) throws ReloadQueryException
	{
		extractJoins(node);

		validateSearchCondition(node);
	}

	// moves join predicates of a single AND term from the WHERE clause into the join list
	private final void extractJoins(ASTSearchCondition node) throws ReloadQueryException
	{
		
		int cb = node.jjtGetNumChildren();
		// Joins are extracted only when the condition is a single AND term. With OR present, every
		// predicate stays in the WHERE clause.
		if ( cb > 1 ) return ;
	
		ASTBooleanTerm booleanTerm= null;
		booleanTerm = (ASTBooleanTerm) node.jjtGetChild(0);
		int nBooleanTerms = booleanTerm.jjtGetNumChildren();

		int n1 = 0;
		n1 = nBooleanTerms-1;
		ASTBooleanFactor booleanFactor = null;

		// The loop runs backwards so that removing child i does not shift factors not yet visited.
		for (int i=n1; i>=0; i--)
		{
            PsqlJoin equalBn;
            booleanFactor = (ASTBooleanFactor) booleanTerm.jjtGetChild(i);
            equalBn = toJoin(booleanFactor);
				
            if (equalBn!=null)
            {
                whereJoins.addElement(equalBn);
                booleanTerm.jjtRemoveChild(i);


                // Ancestors left empty after the removal are pruned, stopping at the WHERE clause.
                // parseWhereClause then decides whether to drop that clause.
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
				extractJoins((ASTSearchCondition) booleanFactor.jjtGetChild(0));
			}
        }
	}
}
