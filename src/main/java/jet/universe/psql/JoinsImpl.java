package jet.universe.psql;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.log.JRLogger;
import jet.universe.JetUFileQuery;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

/**
 * <p/>
 * Implements the joins relations.
 * 
 * notes: After update, not compute JOins immediately, but only when querying the computed if stale.
 */
public class JoinsImpl implements JoinsIntf {
	private static final JRLogger log = JRLogger.getLogger(JetUFileQuery.class.getName());
	private static boolean outerJoin = false;
	static {
		// Read once at class load; only "true", in any case and with surrounding spaces, enables
		// it. Any failure, such as denied property access, is logged at debug and keeps the
		// default.
		try {
			String flag = System.getProperty("jrpt.outer");
			if (flag != null && flag.trim().equalsIgnoreCase("true")) {
				outerJoin = true;
			}
		} catch (Throwable e) {
			log.debug(e);
		}
	}
	/**
	 * Static initializers run in textual order, so this must stay after the block; placed above
	 * it, it would always be " JOIN ".
	 */
	public static final String JOIN_TERM = outerJoin ? " OUTER JOIN " : " JOIN ";
	public static final String LEFT_TERM = " LEFT";
	public static final String RIGHT_TERM = " RIGHT";
	public static final String FULL_TERM = " FULL";
	public static final String ON_TERM = " ON ";

	private String prefix = "";
	private String quote = "\"";
	private String suffix = "";

	private java.util.Vector psqlJoins = new Vector();
	private QueryIntf query = null;
	private Vector tableLinks = null;

	/**
	 * Every setter marks the cache stale, and each getter recomputes when stale or when its string
	 * is still null.
	 */
	private boolean stale = false;
	private SQLMapInfo mapInfo = null;

	private String joinedTables = null;
	private String nonJoinedTables = null;
	private String selectedColumns = null;
	private String selfJoinConditions = null;

	private JetUUniverse universe;
	private String correlationName;
	private String correlationNameOfTable;

	public JoinsImpl(JetUUniverse universe, String correlationName, String correlationNameOfTable) {
		this.universe = universe;
		this.correlationName = correlationName;
		this.correlationNameOfTable = correlationNameOfTable;
	}

	public String getJoinedTables() {
		if (stale || joinedTables == null) {
			computeJoins();
		}
		return joinedTables;
	}

	public String getNon_JoinedTables() {
		if (stale || nonJoinedTables == null) {
			computeNonJoinedTables();
		}
		return nonJoinedTables;
	}

	public String getSelectedColumns() {
		if (stale || selectedColumns == null) {
			// selectedColumns is filled by computeNonJoinedTables, not computeJoins.
			computeNonJoinedTables();
		}
		return selectedColumns;
	}

	public String getSelfJoinConditions() {
		if (stale || selfJoinConditions == null) {
			computeJoins();
		}
		return selfJoinConditions;
	}

	/**
	 * set support info for quoting when need add tablename columnname when use SQLMAP column or table name
	 * 
	 * @param prefix
	 *            the quote prefix
	 * @param quote
	 *            the quote string
	 * @param suffix
	 *            the quote suffix
	 */
	public void setSupportInfo(String prefix, String quote, String suffix) {
		this.prefix = prefix;
		this.quote = quote;
		this.suffix = suffix;
	}

	/**
	 * Adds a join between two columns.
	 */
	public void addPsqlJoin(PsqlJoin join) {
		psqlJoins.addElement(join);
		stale = true;
	}

	public void setDbQuery(QueryIntf query) {
		this.query = query;
		this.tableLinks = query.getTableLinksVector();
		stale = true;
	}

	/**
	 * Passes in the current SQL mapping info.
	 * 
	 * @param mapInfo
	 *            the SQL mapping info
	 */
	public void setSQLMapInfo(SQLMapInfo mapInfo) {
		this.mapInfo = mapInfo;
		stale = true;
	}

	// prepare joined tables and self join conditions
	private void computeJoins() {
		// With no query set, nothing is computed and the getters return null.
		if (psqlJoins == null || query == null)
			return;

		joinedTables = "";
		selfJoinConditions = "";
		nonJoinedTables = null;
		selectedColumns = null;

		int jSize = psqlJoins.size();

		Vector outerJoins = new Vector(20);
		Vector outerTables = new Vector(20);
		Hashtable join_tables = new Hashtable();

		for (int i = 0; i < jSize; i++) {
			PsqlJoin join = (PsqlJoin) psqlJoins.elementAt(i);
			
			// Self-join only when both ends are the same PsqlTable instance. The linked table gets
			// a generated alias and the condition reads from.col <op> alias.col, with conditions
			// joined by AND.
			if (join.isSelfJoin() && join.getTableFrom() == join.getTableTo()) {
				// Self-join.
				TableIntf t = DbTableLink.getTableByName(tableLinks, join.getTableTo().getName(), join.getTableTo()
						.getCorrelationName());
				if (t != null) {
					t.setSelfJoined(true);

					// Adds join condition A.Field1 <op> A2.Field2
					String alias = DbTools.getCorrelationNameOfTable(100, t
							.getTableName(false));
					t.setCorrelationName(alias);

					if (!selfJoinConditions.equals(""))
						selfJoinConditions += " AND ";
					selfJoinConditions += (join.getTableFrom().getNameCorr(mapInfo) + '.'
							+ DbTools.quotedWhenNeed(join.getColumnFrom().getName(mapInfo), prefix, quote, suffix)
							+ join.getOperator() + alias + '.' + DbTools.quotedWhenNeed(
							join.getColumnTo().getName(mapInfo), prefix, quote, suffix));
				}
			}

			// Only SQL-92 outer joins are laid out here, and only when both tables are among the
			// query's table links. Marking a table outer-joined keeps it out of the non-joined
			// list.
			if (join.isOuterJoin() && join.isSql92()) {
				TableIntf table_from = DbTableLink.getTableByName(tableLinks,
						join.getTableFrom().getName(), join.getTableFrom().getCorrelationName());
				TableIntf table_to = DbTableLink.getTableByName(tableLinks,
						join.getTableTo().getName(), join.getTableTo()
								.getCorrelationName());

				// context may selected table,fields,only,but not all
				if (table_from == null || table_to == null)
					continue;

				outerJoins.addElement(join);
				// Every join placed in outerJoins must have its [from, to] pair here; the grouping
				// methods read it without a null check.
				join_tables.put(join, new TableIntf[] { table_from, table_to });

				if (!outerTables.contains(table_from)) {
					table_from.setOuterJoined(true);
					outerTables.addElement(table_from);
				}
				if (!outerTables.contains(table_to)) {
					table_to.setOuterJoined(true);
					outerTables.addElement(table_to);
				}
			}
		}

		buildJoinedTables(outerJoins, outerTables, join_tables, universe, correlationName, correlationNameOfTable);
		stale = false;
	}

	/**
	 * Return the vector of JoinedTable elems
	 */
	private Vector takeNextJoinGroup(Vector allJoins, Vector allTabs, Vector placedTabs, Hashtable join_tables) {
		// Cleared per group, so tables placed in an earlier comma-separated group do not pull
		// joins into this one.
		placedTabs.removeAllElements();
		if (allJoins.size() <= 0) {
			return null;
		}

		Vector ret = new Vector(20);
		PsqlJoin join = ((PsqlJoin) allJoins.elementAt(0));
		TableIntf[] tabs = (TableIntf[]) join_tables.get(join);

		addJoinGroup(new JoinedTable(join, tabs[0], tabs[1]), allJoins, allTabs, placedTabs, join_tables, ret);
		return ret;
	}

	/**
	 * Append joins depends from "join" to the "ret". The "ret" will be changed.
	 */
	private void addJoinGroup(JoinedTable joined, Vector allJoins, Vector allTabs, Vector placedTabs,
			Hashtable join_tables, Vector ret) {
		takeJoin(joined, allJoins, allTabs, placedTabs, ret);
		appendConnectedJoins(joined, allJoins, allTabs, placedTabs, join_tables, ret);
	}

	/**
	 * Delete the join from allJoins. Delete the tables from allTabs and add them to placedTabs if they are absent in
	 * it. Append the join to retJoins.
	 */
	private void takeJoin(JoinedTable taken, Vector allJoins, Vector allTabs, Vector placedTabs, Vector retJoins) {
		allJoins.removeElement(taken.join);
		retJoins.addElement(taken);

		allTabs.removeElement(taken.from);
		allTabs.removeElement(taken.to);

		if (!placedTabs.contains(taken.from))
			placedTabs.addElement(taken.from);
		if (!placedTabs.contains(taken.to))
			placedTabs.addElement(taken.to);
	}

	/**
	 * This method uses the "tabs" as filter for "join_tables". That is for each taken join "join" the from and to
	 * tables of "join" must exists in the "tabs". Append the fitting joins to retJoin.
	 */
	private void appendConnectedJoins(JoinedTable taken, Vector allJoins, Vector allTabs, Vector placedTabs,
			Hashtable join_tables, Vector ret) {
		boolean inserted;
		PsqlJoin join;
		TableIntf[] tabs = null;

		// collect joins that directly depends from join
		for (int i = allJoins.size() - 1; i >= 0; i--) {
			inserted = false;
			join = (PsqlJoin) allJoins.elementAt(i);
			tabs = (TableIntf[]) join_tables.get(join);

			if ((tabs[0] == taken.from && tabs[1] == taken.to) || (tabs[1] == taken.from && tabs[0] == taken.to)) {
				takeJoin(new JoinedTable(join, tabs[0], tabs[1]), allJoins, allTabs, placedTabs, ret);
				inserted = true;
			}
			if (inserted)
				continue;

			int size = placedTabs.size();
			for (int j = 0; j < size; j++) {
				TableIntf tab = (TableIntf) placedTabs.elementAt(j);
				if ((tabs[0] == taken.from && tabs[1] == tab) || (tabs[1] == taken.from && tabs[0] == tab)
						|| (tabs[0] == taken.to && tabs[1] == tab) || (tabs[1] == taken.to && tabs[0] == tab)) {
					takeJoin(new JoinedTable(join, tabs[0], tabs[1]), allJoins, allTabs, placedTabs, ret);
					break;
				}
			}
		}
	}

	/**
	 * Appends joins to ret that depends from the table tab. allJoins and allTabs will be changed. It should be placed
	 * now in placedTabs.
	 */
	private boolean addJoinForTable(TableIntf tab, Vector allJoins, Vector allTabs, Vector placedTabs,
			Hashtable join_tables, Vector ret) {
		PsqlJoin join;
		TableIntf[] tabs = null;
		// Only the first match found from the end is taken, together with its connected joins.
		for (int i = allJoins.size() - 1; i >= 0; i--) {
			join = (PsqlJoin) allJoins.elementAt(i);
			tabs = (TableIntf[]) join_tables.get(join);

			if (tabs[0] == tab || tabs[1] == tab) {
				addJoinGroup(new JoinedTable(join, tabs[0], tabs[1]), allJoins, allTabs, placedTabs, join_tables, ret);
				return true;
			}
		}

		return false;
	}

	/**
	 * Appends joins to ret that depends from taken.to or taken.from. allJoins and allTabs will be changed. It should be
	 * placed now in placedTabs.
	 */
	private boolean addJoinForTables(JoinedTable taken, Vector allJoins, Vector allTabs, Vector placedTabs,
			Hashtable join_tables, Vector ret) {
		// taken.to is tried before taken.from.
		if (!addJoinForTable(taken.to, allJoins, allTabs, placedTabs, join_tables, ret)) {
			if (!addJoinForTable(taken.from, allJoins, allTabs, placedTabs, join_tables, ret))
				return false;
		}
		return true;
	}

	/**
	 * Takes the next group of joins connected to the taken join or to any placed table.
	 */
	private Vector takeConnectedGroup(JoinedTable taken, Vector allJoins, Vector allTabs, Vector placedTabs,
			Hashtable join_tables) {
		if (allJoins.size() <= 0) {
			return null;
		}

		Vector ret = new Vector(20);
		// Falls back to any placed table. An empty result ends the inner loop in
		// buildJoinedTables, and the remaining joins start a new comma-separated group.
		if (!addJoinForTables(taken, allJoins, allTabs, placedTabs, join_tables, ret)) {
			// add join for any connected with
			// some placed tables
			int size = placedTabs.size();
			for (int i = 0; i < size; i++) {
				TableIntf tab = (TableIntf) placedTabs.elementAt(i);
				if (!addJoinForTable(tab, allJoins, allTabs, placedTabs, join_tables, ret)) {
					continue;
				} else {
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * append join
	 * 
	 * @param joined
	 * 
	 */
	private void appendJoin(JoinedTable joined, Vector placedTabs, StringBuffer buffer, JetUUniverse universe,
			String correlationName, String correlationNameOfTable) {
		PsqlJoin join = joined.join;
		boolean reverse = false;

		PsqlTable t = null;
		// Here placedTabs is the vector buildJoinedTables keeps across all groups. If from is
		// placed, the text so far is wrapped, e.g. "(A LEFT JOIN B ON (c1)) LEFT JOIN C ON (c2)".
		// If only to is placed, the sides swap, so the direction flips.
		if (placedTabs.contains(joined.from)) {
			t = join.getTableTo();
			buffer.insert(0, '(');
			buffer.append(')');
		} else if (placedTabs.contains(joined.to)) {
			t = join.getTableFrom();
			reverse = true;

			buffer.insert(0, '(');
			buffer.append(')');
		} else {
			t = join.getTableTo();
			buffer.append(join.getTableFrom().getTableRef(query.getQlfOpt(), prefix, quote, suffix, mapInfo));
			placedTabs.addElement(joined.from);
		}

		// left join term
		if (join.isFullOuterJoin()) {
			buffer.append(JoinsImpl.FULL_TERM);
		} else if (join.isLeftOuterJoin()) {
			if (reverse) {
				buffer.append(JoinsImpl.RIGHT_TERM);
			} else {
				buffer.append(JoinsImpl.LEFT_TERM);
			}
		} else {
			if (reverse) {
				buffer.append(JoinsImpl.LEFT_TERM);
			} else {
				buffer.append(JoinsImpl.RIGHT_TERM);
			}
		}
		buffer.append(JoinsImpl.JOIN_TERM);
		buffer.append(t.getTableRef(query.getQlfOpt(), prefix, quote, suffix, mapInfo));
		buffer.append(JoinsImpl.ON_TERM);
		appendJoinCondition(joined, buffer, universe, correlationName, correlationNameOfTable);

		// Records the newly joined table so later joins attach to it instead of restarting.
		placedTabs.addElement(reverse ? joined.from : joined.to);
	}

	/**
	 * append the join condition in parentheses
	 */
	private void appendJoinCondition(JoinedTable joined, StringBuffer buffer, JetUUniverse universe,
			String correlationName, String correlationNameOfTable) {
		PsqlJoin join = joined.join;
		// Parentheses keep each condition intact when several are chained with AND.
		buffer.append('(');
		buffer.append(ExpressionToolKit.getJoinCondition((IUnCheckedExpression) join.getJoinCondition(), universe,
				correlationName, correlationNameOfTable));
		buffer.append(')');
	}

	/**
	 * Appends the first join of the group and the join conditions of the others.
	 */
	private void appendJoinGroup(Vector allJoins, Vector placedTabs, StringBuffer buffer, JetUUniverse universe,
			String correlationName, String correlationNameOfTable) {
		JoinedTable table = null;

		// Only the group's first join writes a JOIN clause; the others just add AND conditions to
		// its ON.
		table = (JoinedTable) allJoins.elementAt(0);
		appendJoin(table, placedTabs, buffer, universe, correlationName, correlationNameOfTable);

		for (int i = 1, size = allJoins.size(); i < size; i++) {
			table = (JoinedTable) allJoins.elementAt(i);
			buffer.append(" AND ");
			appendJoinCondition(table, buffer, universe, correlationName, correlationNameOfTable);
		}
	}

	/**
	 * Build Joined tables. Put it in "joinedTables" string.
	 * 
	 * @param allJoins
	 *            the outer joins to place.
	 * @param allTabs
	 *            the outer-joined tables.
	 * @param join_tables
	 *            this table container contains all joined tables to fast access to joined tables.
	 */
	private void buildJoinedTables(Vector allJoins, Vector allTabs, Hashtable join_tables, JetUUniverse universe,
			String correlationName, String correlationNameOfTable) {
		if (allJoins.size() <= 0)
			return;

		joinedTables = "";

		// Works on clones so the caller's vectors are not emptied.
		Vector allJoins_cp = (Vector) allJoins.clone();
		Vector allTabs_cp = (Vector) allTabs.clone();

		Vector ret = null;
		Vector placedTabs = new Vector(20);
		Vector placedJoins = new Vector(40);

		StringBuffer buffer = null;

		while (allJoins_cp.size() > 0) {
			buffer = new StringBuffer();
			ret = takeNextJoinGroup(allJoins_cp, allTabs_cp, placedTabs, join_tables);
			while (ret != null && ret.size() > 0) {
				appendJoinGroup(ret, placedJoins, buffer, universe, correlationName, correlationNameOfTable);
				ret = takeConnectedGroup((JoinedTable) ret.elementAt(0), allJoins_cp, allTabs_cp, placedTabs,
						join_tables);
			}

			// Disconnected groups are separated by ", ", e.g. "A LEFT JOIN B ON (c1), C RIGHT JOIN
			// D ON (c2)".
			if (joinedTables.length() > 0)
				buffer.insert(0, ", ");
			joinedTables += buffer.toString();
		}

		stale = false;
	}

	/**
	 * Builds the list of tables that are not outer joined and the list of selected columns.
	 */
	private void computeNonJoinedTables() {
		// Joins must be computed first, because they set the outer-joined flags read below.
		if (stale || joinedTables == null || selfJoinConditions == null) {
			computeJoins();
		}

		if (psqlJoins == null || query == null)
			return;

		nonJoinedTables = "";
		selectedColumns = "";

		int qlfOpt = query.getQlfOpt();

		for (int i = 0, size = tableLinks.size(); i < size; i++) {
			TableIntf t = (TableIntf) tableLinks.elementAt(i);
			String tableName;

			// Outer-joined tables already appear in joinedTables and are left out here; the list
			// is comma-separated without spaces.
			if (!t.isOuterJoined()) {
				tableName = t.getTableRef(qlfOpt, mapInfo);
				if (!nonJoinedTables.equals(""))
					nonJoinedTables += ',';

				nonJoinedTables += tableName;
			}

			// Columns of every table are selected, outer-joined or not, each qualified by the
			// table and quoted when needed.
			Vector columns = t.getColumnsVector(mapInfo);
			for (int j = 0, jSize = columns.size(); j < jSize; j++) {
				String theColumn = (String) columns.elementAt(j);
				String newColStr = t.getQaulifiedName(qlfOpt, mapInfo) + '.'
						+ DbTools.quotedWhenNeed(theColumn, prefix, quote, suffix);

				if (!selectedColumns.equals(""))
					selectedColumns += ',';

				selectedColumns += newColStr;
			}
		}
	}
}
