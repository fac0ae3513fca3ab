package jet.universe.businesslogic.joinpathtools.graph;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * K4, the join path rule the business view queries rest on: over the tables and joins of a
 * query, the joins that link two tables are the shortest path between them; tables no join
 * reaches form a section of their own; a loop of joins is found.
 */
public class GraphTest extends TestCase
{
	private static Set edges(EdgeList list)
	{
		Set s = new HashSet();
		for (int i = 0; i < list.size(); i++)
		{
			Edge e = (Edge) list.get(i);
			// The key puts the smaller table name first, so an edge gives the same key in either
			// direction: Orders to Customers gives "Customers-Orders".
			s.add(e.startKey().compareTo(e.endKey()) < 0 ? e.startKey() + "-" + e.endKey() : e.endKey() + "-" + e.startKey());
		}
		return s;
	}

	public void testShortestJoinPathBetweenTwoTables() throws Exception
	{
		// Orders - Customers - Regions, Orders - Items - Products, and a longer way
		// Orders - Shipments - Regions.
		Graph g = new Graph(new String[][] {
			{"Orders", "Customers"}, {"Customers", "Regions"}, {"Orders", "Items"},
			{"Items", "Products"}, {"Orders", "Shipments"}, {"Shipments", "Warehouses"},
			{"Warehouses", "Regions"}});
		// Orders to Regions takes 2 joins through Customers and 3 through Shipments and
		// Warehouses, so the 2 through Customers are chosen.
		TreeList trees = g.getTreeCover(new String[] {"Orders", "Regions"});
		assertEquals(1, trees.size());
		Set s = edges((EdgeList) trees.get(0));
		assertEquals(2, s.size());
		assertTrue(s.contains("Customers-Orders"));
		assertTrue(s.contains("Customers-Regions"));

		// Products given twice counts once; Products-Items-Orders-Customers needs 3 joins.
		trees = g.getTreeCover(new String[] {"Products", "Customers", "Products"});
		assertEquals(1, trees.size());
		assertEquals(3, ((EdgeList) trees.get(0)).size());
	}

	public void testUnlinkedTablesGiveSeparateSections() throws Exception
	{
		Graph g = new Graph(new String[][] {{"A", "B"}, {"C", "D"}});
		assertEquals(2, g.getConnectedGraphNum());
		TreeList trees = g.getTreeCover(new String[] {"A", "B", "C", "D"});
		assertEquals(2, trees.size());
		assertEquals(1, ((EdgeList) trees.get(0)).size());
		assertEquals(1, ((EdgeList) trees.get(1)).size());
		// A single table needs no join, so it gives no tree.
		assertEquals(0, g.getTreeCover(new String[] {"A"}).size());
		// X is in no join, so it alone cannot be covered; A can.
		assertEquals(1, g.getCannotCoverVertexes(new String[] {"A", "X"}).length);
	}

	public void testLoopOfJoinsIsFound() throws Exception
	{
		Graph tree = new Graph(new String[][] {{"A", "B"}, {"B", "C"}});
		assertEquals(0, tree.getLoop().size());
		Graph loop = new Graph(new String[][] {{"A", "B"}, {"B", "C"}, {"C", "A"}, {"C", "D"}});
		PathList loops = loop.getLoop();
		assertEquals(1, loops.size());
		// The loop is A-B-C, 3 edges; C-D hangs off it and is not part of it.
		assertEquals(3, ((Path) loops.get(0)).getEdges().size());
	}
}
