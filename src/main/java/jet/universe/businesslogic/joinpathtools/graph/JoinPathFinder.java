package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import jet.universe.JetUDemandQuery;
import jet.universe.JetUJoinPath;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.GraphJoinPathAPI;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderAPI;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Finds the joins that link the tables of a query of the catalog. The tables are the vertices
 * of a graph whose edges are the query's joins; the names given are mapping names of the
 * query's columns (or of its tables), each standing for its table. The joins used are those of
 * the join paths chosen, or all joins of the query when none is chosen; the joins that link the
 * tables are the shortest paths between them (Graph.getTreeCover), one section for each group
 * of tables that the joins link.
 */
public class JoinPathFinder implements JoinPathFinderAPI {

	private JetUQuery query = null;
	private Vector tables = new Vector();
	private Vector joins = new Vector();
	private Vector joinPaths = new Vector();

	/**
	 * Anything but a query of the catalog, or a query with no statement, leaves tables and joins
	 * empty, so every lookup below finds nothing. Join paths are read only from a demand query.
	 */
	public JoinPathFinder(JetUUniverse universe, String dataSourceName, String queryName) throws BLException {
		JetUQueriable q = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q instanceof JetUQuery) {
			query = (JetUQuery) q;
			RptPsqlQuery psql = query.getPsqlQuery();
			if (psql != null) {
				// These are the query's own vectors, not copies, so changes to the query show
				// here.
				tables = psql.vTables;
				joins = psql.vPsqlJoin;
			}
			if (q instanceof JetUDemandQuery)
				joinPaths = ((JetUDemandQuery) q).getJoinPathes();
		}
	}

	/**
	 * The vertex key of a table: its correlation name, else its name.
	 */
	static String key(PsqlTable t) {
		return t.getNameCorr();
	}

	/**
	 * The table a name stands for: a table of that name or mapping name, or the table of the
	 * column of that mapping name; null for other names (formulas, parameters).
	 */
	private PsqlTable tableOf(String name) {
		if (name == null)
			return null;
		for (int i = 0; i < tables.size(); i++) {
			PsqlTable t = (PsqlTable) tables.elementAt(i);
			// Tables are tried before columns, names match without case, and the first match wins.
			if (name.equalsIgnoreCase(key(t)) || name.equalsIgnoreCase(t.getMappingName()))
				return t;
		}
		Vector cols = query == null || query.getPsqlQuery() == null ? null : query.getPsqlQuery().vSelCols;
		for (int i = 0; cols != null && i < cols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) cols.elementAt(i);
			if (name.equalsIgnoreCase(c.getMappingName()))
				return c.getPsqlTable();
		}
		return null;
	}

	/**
	 * The vertex keys of the tables the names stand for, each once.
	 */
	private String[] tableKeys(String[] names) {
		ArrayList keys = new ArrayList();
		for (int i = 0; names != null && i < names.length; i++) {
			PsqlTable t = tableOf(names[i]);
			// Duplicates are dropped and the first-seen order is kept.
			if (t != null && !keys.contains(key(t)))
				keys.add(key(t));
		}
		return (String[]) keys.toArray(new String[keys.size()]);
	}

	private JetUJoinPath getJoinPath(String name) {
		for (int i = 0; i < joinPaths.size(); i++) {
			JetUJoinPath p = (JetUJoinPath) joinPaths.elementAt(i);
			// Join path names match with case, unlike table names.
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}

	/**
	 * The joins of the join paths named; all joins of the query when none is named.
	 */
	private JoinList joinsOf(String[] joinPathNames) {
		JoinList list = new JoinList();
		// Only a null or empty list means all joins. Names that match no join path add nothing, so
		// a list of unknown names gives no joins at all.
		if (joinPathNames == null || joinPathNames.length == 0) {
			for (int i = 0; i < joins.size(); i++)
				list.add((PsqlJoin) joins.elementAt(i));
			return list;
		}
		for (int i = 0; i < joinPathNames.length; i++) {
			JetUJoinPath p = getJoinPath(joinPathNames[i]);
			PsqlJoin[] js = p == null ? new PsqlJoin[0] : p.getJoins();
			for (int j = 0; j < js.length; j++) {
				// A join shared by two chosen paths is taken once.
				if (!list.contains(js[j]))
					list.add(js[j]);
			}
		}
		return list;
	}

	/**
	 * The graph of the joins: one edge for each pair of tables joined, holding its joins.
	 */
	static Graph graphOf(JoinList list) {
		EdgeHashMap edges = new EdgeHashMap();
		VertexHashMap vertices = new VertexHashMap();
		for (int i = 0; i < list.size(); i++) {
			PsqlJoin j = (PsqlJoin) list.get(i);
			// A join missing either table is left out. A join of a table with itself adds its
			// vertex but no edge.
			if (j.getTableFrom() == null || j.getTableTo() == null)
				continue;
			String from = key(j.getTableFrom());
			String to = key(j.getTableTo());
			if (!vertices.containsKey(from))
				vertices.add(new Vertex(from));
			if (!vertices.containsKey(to))
				vertices.add(new Vertex(to));
			if (from.equals(to))
				continue;
			// Looked up in both orders, so A to B and B to A share one edge and its joins.
			Edge e = (Edge) edges.get(Edge.key(from, to));
			if (e == null)
				e = (Edge) edges.get(Edge.key(to, from));
			if (e == null) {
				e = new Edge(from, to);
				edges.add(e);
			}
			e.addPeerObject(j);
		}
		return new Graph(edges, vertices);
	}

	public String[] getDependentTableQName(String[] tablesQName) throws BLException {
		String[] keys = tableKeys(tablesQName);
		ArrayList result = new ArrayList();
		for (int i = 0; i < keys.length; i++)
			result.add(keys[i]);
		// tables joined to one already found are added until no join adds one
		boolean added = true;
		// This runs over all joins of the query, not those of the join paths. It ends because each
		// pass that adds grows the result, which is bounded by the tables joined.
		while (added) {
			added = false;
			for (int i = 0; i < joins.size(); i++) {
				PsqlJoin j = (PsqlJoin) joins.elementAt(i);
				if (j.getTableFrom() == null || j.getTableTo() == null)
					continue;
				String from = key(j.getTableFrom());
				String to = key(j.getTableTo());
				if (result.contains(from) && !result.contains(to)) {
					result.add(to);
					added = true;
				}
				else if (result.contains(to) && !result.contains(from)) {
					result.add(from);
					added = true;
				}
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * The first argument names the join paths chosen, the second the columns used (as the
	 * callers pass them).
	 */
	public JoinPathSetAPI findJoinPaths(String[] joinPathNames, String[] mappingNames) throws BLException {
		final Vector sections = new Vector();
		Graph g = graphOf(joinsOf(joinPathNames));
		String[] keys = g.getCanCoverVertexes(tableKeys(mappingNames));
		TreeList trees = g.getTreeCover(keys);
		for (int i = 0; i < trees.size(); i++) {
			EdgeList edges = (EdgeList) trees.get(i);
			JoinList list = new JoinList();
			for (int k = 0; k < edges.size(); k++) {
				// the edges of a tree are those of the paths found; the joins are on the graph's
				Edge e = (Edge) edges.get(k);
				Edge ge = (Edge) g.getEdgeList().get(Edge.key(e.startKey(), e.endKey()));
				if (ge == null)
					ge = (Edge) g.getEdgeList().get(Edge.key(e.endKey(), e.startKey()));
				// If the graph has no such edge, the tree edge's own joins are used.
				ArrayList peers = (ge != null ? ge : e).getPeerObjects();
				for (Iterator it = peers.iterator(); it.hasNext();) {
					PsqlJoin j = (PsqlJoin) it.next();
					if (!list.contains(j))
						list.add(j);
				}
			}
			GraphJoinPath section = new GraphJoinPath();
			section.setJoins(list);
			// A null choice is stored as an empty array.
			section.setUsedJoinPathsQualifyName(joinPathNames == null ? new String[0] : joinPathNames);
			sections.addElement(section);
		}
		return new JoinPathSetAPI() {
			public int getSectionCount() {
				return sections.size();
			}

			/**
			 * Sections are numbered from 1.
			 */
			public GraphJoinPathAPI getSections(int index) {
				// Index 1 gives the first section; 0, or more than the count, throws
				// ArrayIndexOutOfBoundsException.
				return (GraphJoinPathAPI) sections.elementAt(index - 1);
			}
		};
	}

	/**
	 * The join paths still to choose, as the callers pass the arguments: none when the tables of
	 * the columns are linked by the joins chosen, or when the query's joins make no loop (so they
	 * link the tables one way only); else the join paths not chosen yet that link them.
	 */
	public String[] getCandidateJoinPathsQualifyName(String[] joinPathNames, String[] mappingNames)
			throws BLException {
		String[] keys = tableKeys(mappingNames);
		ArrayList result = new ArrayList();
		// Fewer than two tables need no link, and with no join paths there is nothing to offer.
		if (keys.length < 2 || joinPaths.isEmpty())
			return new String[0];
		if (joinPathNames != null && joinPathNames.length > 0 && links(graphOf(joinsOf(joinPathNames)), keys))
			return new String[0];
		// without a loop (edges no more than vertices less groups) the joins link the tables one way
		Graph all = graphOf(joinsOf(null));
		// For example, 4 tables in 1 group with 3 edges: 3 <= 4 - 1, so there is no loop; a fourth
		// edge makes one.
		if (all.getEdgeList().size() <= all.getVertexList().size() - all.getConnectedGraphNum())
			return new String[0];
		for (int i = 0; i < joinPaths.size(); i++) {
			JetUJoinPath p = (JetUJoinPath) joinPaths.elementAt(i);
			if (contains(joinPathNames, p.getName()))
				continue;
			// Each join path is tried alone, so one that links the tables only together with
			// another is not offered.
			if (links(graphOf(joinsOf(new String[] {p.getName()})), keys))
				result.add(p.getName());
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Whether the graph links all the tables in one group.
	 */
	private static boolean links(Graph g, String[] keys) {
		if (!g.canCoverVertexes(keys))
			return false;
		return g.getTreeCover(keys).size() <= 1;
	}

	private static boolean contains(String[] names, String name) {
		for (int i = 0; names != null && i < names.length; i++) {
			if (name.equals(names[i]))
				return true;
		}
		return false;
	}

	/**
	 * The names whose tables the joins of the join paths do not reach.
	 */
	public String[] getCannotAddTable(String[] tablesQName, String[] joinPathsQName) throws BLException {
		return uncontained(tablesQName, joinsOf(joinPathsQName));
	}

	public String[] getUncontainTables(String[] tablesQName, PsqlJoin[] joins) throws BLException {
		JoinList list = new JoinList();
		for (int i = 0; joins != null && i < joins.length; i++)
			list.add(joins[i]);
		return uncontained(tablesQName, list);
	}

	public String[] getUncontainTables(String[] tablesQName, JoinList joinList) throws BLException {
		return uncontained(tablesQName, joinList);
	}

	public String[] getUncontainTables(String[] tablesQName, JoinPathList joinPathList) throws BLException {
		JoinList list = new JoinList();
		for (int i = 0; joinPathList != null && i < joinPathList.size(); i++) {
			PsqlJoin[] js = ((JetUJoinPath) joinPathList.get(i)).getJoins();
			for (int j = 0; j < js.length; j++)
				list.add(js[j]);
		}
		return uncontained(tablesQName, list);
	}

	private String[] uncontained(String[] names, JoinList list) {
		Graph g = graphOf(list);
		ArrayList result = new ArrayList();
		for (int i = 0; names != null && i < names.length; i++) {
			PsqlTable t = tableOf(names[i]);
			// Names with no table are reported too.
			if (t == null || !g.getVertexList().containsKey(key(t)))
				result.add(names[i]);
		}
		return (String[]) result.toArray(new String[result.size()]);
	}
}
