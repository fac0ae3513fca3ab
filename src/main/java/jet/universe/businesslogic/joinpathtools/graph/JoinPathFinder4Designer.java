package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Vector;

import jet.universe.JetUJoinPath;
import jet.universe.businesslogic.joinpathtools.JoinPathFinder4DesignerAPI;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * Checks the joins and join paths of a query as a designer edits them. A loop of joins (two
 * ways to join the same tables) is solved by a join path that takes part of the loop and leaves
 * the rest; a join path whose own joins make a loop is illegal.
 */
public class JoinPathFinder4Designer implements JoinPathFinder4DesignerAPI {

	private Graph graph;
	private JetUJoinPath[] paths;
	private PathList unsolved = new PathList();
	private String[] illegal;

	public JoinPathFinder4Designer(PsqlJoin[] joins, PsqlTable[] tables, JetUJoinPath[] paths) {
		// A null array counts as no join paths.
		this.paths = paths == null ? new JetUJoinPath[0] : paths;
		JoinList all = new JoinList();
		for (int i = 0; joins != null && i < joins.length; i++)
			all.add(joins[i]);
		graph = JoinPathFinder.graphOf(all);
		// Tables in no join are added as vertices on their own, so they are in the graph but in no
		// loop.
		for (int i = 0; tables != null && i < tables.length; i++) {
			String key = JoinPathFinder.key(tables[i]);
			if (!graph.getVertexList().containsKey(key))
				graph.getVertexList().add(new Vertex(key));
		}

		Vector bad = new Vector();
		Graph[] pathGraphs = new Graph[this.paths.length];
		for (int i = 0; i < this.paths.length; i++) {
			JoinList list = new JoinList();
			PsqlJoin[] js = this.paths[i].getJoins();
			for (int j = 0; j < js.length; j++)
				list.add(js[j]);
			pathGraphs[i] = JoinPathFinder.graphOf(list);
			// A join path whose own joins make a loop is illegal and is never used to solve a loop
			// below.
			if (pathGraphs[i].getLoop().size() > 0)
				bad.addElement(this.paths[i].getName());
		}
		illegal = (String[]) bad.toArray(new String[bad.size()]);

		PathList loops = graph.getLoop();
		for (int i = 0; i < loops.size(); i++) {
			Path loop = (Path) loops.get(i);
			EdgeList edges = loop.getEdges();
			boolean solved = false;
			for (int p = 0; p < pathGraphs.length && !solved; p++) {
				if (bad.contains(this.paths[p].getName()))
					continue;
				int in = 0;
				for (int k = 0; edges != null && k < edges.size(); k++) {
					if (pathGraphs[p].isContainsEdge((Edge) edges.get(k)))
						in++;
				}
				// A path solves a loop when it holds some of the loop's edges but not all: for a
				// loop of 3 edges, 1 or 2 solve it, while 0 or 3 do not. The first legal path that
				// solves it ends the search.
				solved = in > 0 && edges != null && in < edges.size();
			}
			if (!solved)
				unsolved.add(loop);
		}
	}

	public String[] getIllegalJoinPaths() {
		return illegal;
	}

	/**
	 * Each unsolved loop as its edges, each edge as its two tables.
	 */
	public String[][][] getUnsolvedLoopsGroup() {
		String[][][] result = new String[unsolved.size()][][];
		for (int i = 0; i < result.length; i++) {
			EdgeList edges = ((Path) unsolved.get(i)).getEdges();
			result[i] = edges == null ? new String[0][] : edges.toTwoDimensionArray();
		}
		return result;
	}

	/**
	 * Each unsolved loop as its edges, each edge as the joins between its two tables.
	 */
	public PsqlJoin[][][] getUnsolvedLoopsGroupByJoins() {
		PsqlJoin[][][] result = new PsqlJoin[unsolved.size()][][];
		for (int i = 0; i < result.length; i++) {
			EdgeList edges = ((Path) unsolved.get(i)).getEdges();
			int n = edges == null ? 0 : edges.size();
			result[i] = new PsqlJoin[n][];
			for (int k = 0; k < n; k++) {
				Edge e = (Edge) edges.get(k);
				// The edge is looked up under both key orders; an edge not in the graph gives an
				// empty array.
				Edge g = (Edge) graph.getEdgeList().get(e.getKey());
				if (g == null)
					g = (Edge) graph.getEdgeList().get(e.getKey2());
				ArrayList peers = g == null ? new ArrayList() : g.getPeerObjects();
				result[i][k] = (PsqlJoin[]) peers.toArray(new PsqlJoin[peers.size()]);
			}
		}
		return result;
	}

	/**
	 * The tables of each unsolved loop.
	 */
	public String[][] getUnsolvedTables() {
		String[][] result = new String[unsolved.size()][];
		for (int i = 0; i < result.length; i++) {
			VertexList vertices = ((Path) unsolved.get(i)).getVertexList();
			ArrayList keys = new ArrayList();
			for (int k = 0; k < vertices.size(); k++) {
				String key = ((Vertex) vertices.get(k)).getKey();
				// Each table is listed once, in the order first met.
				if (!keys.contains(key))
					keys.add(key);
			}
			result[i] = (String[]) keys.toArray(new String[keys.size()]);
		}
		return result;
	}
}
