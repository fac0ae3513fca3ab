package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.universe.JetShare;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * The stored form of a query of the catalog (kept as the child of its JetUQuery): its settings as
 * properties, and its tables, selected columns, joins, AND conditions, search condition groups and
 * unions as children. RptPsqlQuery reads it back with getFromJetObject.
 */
public class JetRptPsqlQuery extends JetSet
{
	/** the version of the stored form: 1 matches tables and columns by their catalog names */
	public static final int VERSION = 1;

	public JetNumber ver = new JetNumber(this, "Version", VERSION);
	public JetString mappingName = new JetString(this, "MappingName");
	public JetString connection = new JetString(this, "Connection");
	public JetBoolean bDistinct = new JetBoolean(this, "Distinct", false);
	public JetBoolean bIgnorePredicateIfParamIsNull = new JetBoolean(this, "IgnorePredicateIfParamIsNull", false);
	public JetBoolean bStateOfUnqualifiedName = new JetBoolean(this, "UnqualifiedName", false);
	public JetBoolean bStateOfJoinOnForeignKeys = new JetBoolean(this, "JoinOnForeignKeys", false);
	public JetBoolean bStateOfJoinOnPrimaryKey = new JetBoolean(this, "JoinOnPrimaryKey", false);
	public JetBoolean bStateOfJoinOnLikeName = new JetBoolean(this, "JoinOnLikeName", false);
	public JetBoolean bStateOfProhibitCartesianProducts = new JetBoolean(this, "ProhibitCartesianProducts", false);
	public JetBoolean bStateOfShowTableNames = new JetBoolean(this, "ShowTableNames", false);
	public JetBoolean bShowMappingName = new JetBoolean(this, "ShowMappingName", false);
	public JetString extWhere = new JetString(this, "ExtendedWhere");
	public JetString replWhere = new JetString(this, "ReplacedWhere");
	public JetString username = new JetString(this, "UserName");
	public JetString password = new JetString(this, "Password");
	public JetShare share = new JetShare(this, "Share", false);
	public JetString userDefinedQueryStmt = new JetString(this, "UserDefinedQueryStmt");

	public JetRptPsqlQuery()
	{
		super();
	}

	public String getUserDefinedQueryStmt()
	{
		return userDefinedQueryStmt.get();
	}

	/**
	 * Stores the settings and parts of the query.
	 */
	public void initFromPsqlQuery(PsqlQuery q)
	{
		// The stored form is always written at VERSION.
		ver.set(VERSION);
		bDistinct.set(q.bDistinct);
		bIgnorePredicateIfParamIsNull.set(q.bIgnorePredicateIfParamIsNull);
		bStateOfUnqualifiedName.set(q.bStateOfUnqualifiedName);
		bStateOfJoinOnForeignKeys.set(q.bStateOfJoinOnForeignKeys);
		bStateOfJoinOnPrimaryKey.set(q.bStateOfJoinOnPrimaryKey);
		bStateOfJoinOnLikeName.set(q.bStateOfJoinOnLikeName);
		bStateOfProhibitCartesianProducts.set(q.bStateOfProhibitCartesianProducts);
		bStateOfShowTableNames.set(q.bStateOfShowTableNames);
		bShowMappingName.set(q.bShowMappingName);
		extWhere.set(q.sExtWhere);
		replWhere.set(q.sReplWhere);
		username.set(q.username);
		password.set(q.password);
		share.set(q.share);
		userDefinedQueryStmt.set(q.userDefinedQueryStmt);

		// Children are only added, never cleared: call this on a new object, or the parts are
		// stored twice. Tables are added in vTables order, the order tableIndex counts in.
		for (int i = 0; q.vTables != null && i < q.vTables.size(); i++)
			add(new JetPsqlTable((PsqlTable) q.vTables.elementAt(i)));
		for (int i = 0; q.vSelCols != null && i < q.vSelCols.size(); i++)
		{
			PsqlSelColumn col = (PsqlSelColumn) q.vSelCols.elementAt(i);
			// a formula column is stored as a computed column and becomes one again on resolve
			if (col.isCompCol())
				add(new JetStmtSelCol(col));
			else
			{
				JetPsqlSelColumn sc = new JetPsqlSelColumn(col);
				// the column's table is stored by its position among the query's tables
				int t = col.table == null || q.vTables == null ? -1 : q.vTables.indexOf(col.table);
				// A table not found in vTables leaves the index the column itself held.
				if (t >= 0)
					sc.tableIndex.set(t);
				add(sc);
			}
		}
		for (int i = 0; q.vPsqlJoin != null && i < q.vPsqlJoin.size(); i++)
			add(new JetPsqlJoin((PsqlJoin) q.vPsqlJoin.elementAt(i)));
		// vAndExpression is flat, four strings per condition; a last group of fewer than four is
		// dropped. Example: 9 elements give 2 conditions.
		for (int i = 0; q.vAndExpression != null && i + 3 < q.vAndExpression.size(); i += 4)
			add(new JetPsqlAndCondition((String) q.vAndExpression.elementAt(i), (String) q.vAndExpression.elementAt(i + 1),
				(String) q.vAndExpression.elementAt(i + 2), (String) q.vAndExpression.elementAt(i + 3)));
		Vector groups = q.vSCGrps;
		// Each group is a Vector of String[4], stored as one JetSCGroup.
		for (int i = 0; groups != null && i < groups.size(); i++)
			add(new JetSCGroup((Vector) groups.elementAt(i)));
		for (int i = 0; q.vUnion != null && i < q.vUnion.size(); i++)
		{
			PsqlUnion u = (PsqlUnion) q.vUnion.elementAt(i);
			// The union query is stored by name, with its ALL flag.
			add(new JetPsqlUnion(u.getUnionQuery(), u.isUnionAll()));
		}
	}

	public String getInstancePrefix()
	{
		return "RptPsqlQuery";
	}
}
