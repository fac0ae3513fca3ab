/*
 * A fixed set of vertex objects with a 0/1 adjacency matrix; subclasses add and remove edges by
 * vertex index, and topoSort orders the vertexes. topoSort works on a copy of the matrix and on
 * freshly counted in-degrees, so sorting leaves the edges intact and can be repeated.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.IntStack;
import jet.util.IntVector;

public abstract class DirectedGraph
{
	private Object[] vertexes;
	/**
	 * adjacency[i][j] is 1 when an edge runs from vertex i to vertex j; it stays null when the
	 * vertex array is null.
	 */
	private int[][] adjacency;

	protected DirectedGraph(Object[] vertexes)
	{
		// The array is kept by reference, so later changes by the caller show through.
		this.vertexes = vertexes;
		if (vertexes != null)
		{
			int indxNum = vertexes.length;
			adjacency = new int[indxNum][indxNum];
			for (int i = 0; i < indxNum; i++)
			{
				for (int j = 0; j < indxNum; j++)
				{
					adjacency[i][j] = 0;
				}
			}
		}
	}

	/**
	 * Returns false for a null vertex set, an index out of range or an edge already present; a
	 * self-loop is accepted but keeps its vertex out of topoSort's result.
	 */
	protected boolean addEdge(int startVertexIndx, int endVertexIndx) 
	{
		if (vertexes == null)
		{
			return false;
		}
		if ( !(startVertexIndx >=0 && startVertexIndx < vertexes.length) ||
		        !(endVertexIndx >= 0 && endVertexIndx < vertexes.length) )
		{
			return false;
		}
		boolean success = false;
		if (adjacency[startVertexIndx][endVertexIndx] == 0)
		{
			adjacency[startVertexIndx][endVertexIndx] = 1;
			success = true;
		}
		return success;
	}

	/**
	 * True only when the edge existed and is now cleared.
	 */
	protected boolean removeEdge(int startVertexIndx, int endVertexIndx)
	{
		if (vertexes == null)
		{
			return false;
		}
		if ( !(startVertexIndx >=0 && startVertexIndx < vertexes.length) ||
		        !(endVertexIndx >= 0 && endVertexIndx < vertexes.length) )
		{
			return false;
		}
		boolean success = false;
		if (adjacency[startVertexIndx][endVertexIndx] == 1)
		{
			adjacency[startVertexIndx][endVertexIndx] = 0;
			success = true;
		}
		return success;
	}

	/**
	 * Searches the array passed in, not the graph's own, using equals; a null target matches the
	 * first null slot, and -1 means not found.
	 */
	protected int indexOf(Object anYObj, Object[] vertexes)
	{
		int i = -1;
		if (vertexes == null || vertexes.length == 0)
		{
			return i;
		}
		if (anYObj == null)
		{
			for (int j = 0; j < vertexes.length; j++)
			{
				if (vertexes[j] == null)
				{
					return j;
				}
			}
			return i;
		}
		for (int j = 0; j < vertexes.length; j++)
		{
			if ( anYObj.equals(vertexes[j]) )
			{
				i = j;
				break;
			}
		}
		return i;
	}

	/**
	 * Returns a new array so callers cannot reorder the graph's, though the vertex objects are
	 * shared.
	 */
	protected Object[] getVertexes()
	{
		if (vertexes == null)
		{
			return null;
		}
		Object[] vs = new Object[vertexes.length];
		for (int i = 0; i < vs.length; i++)
		{
			vs[i] = vertexes[i];
		}
		return vs;
	}

	/**
	 * Rows are copied so topoSort can clear edges without touching adjacency; null or empty rows
	 * are shared as they are.
	 */
	private int[][] copyMatrix(int[][] matrix)
	{
		if (matrix == null || matrix.length == 0)
		{
			return matrix;
		}
		int[][] copy = new int[matrix.length][];
		for (int i = 0; i < matrix.length; i++)
		{
			if (matrix[i] == null || matrix[i].length == 0)
			{
				copy[i] = matrix[i];
				continue;
			}
			copy[i] = new int[matrix[i].length];
			for (int j = 0; j < matrix[i].length; j++)
			{
				copy[i][j] = matrix[i][j];
			}
		}
		return copy;
	}


	private int[] inDegrees()
	{
		if (vertexes == null)
		{
			return null;
		}
		int[] inDegs = new int[vertexes.length];
		for (int i = 0; i < adjacency.length; i++)
		{
			inDegs[i] = 0;
			for (int j = 0; j < adjacency[i].length; j++)
			{
				if (adjacency[j][i] > 0)
				{
					inDegs[i]++;
				}
			}
		}
		return inDegs;
	}

	/**
	 * Clears each outgoing edge of vIndx in the copy and pushes every successor whose in-degree
	 * drops to zero.
	 */
	private void releaseSuccessors(int[][] adj, int[] inDegs, int vIndx, IntStack s)
	{
		for (int j = 0; j < vertexes.length; j++)
		{
			if (adj[vIndx][j] > 0)
			{
				adj[vIndx][j] = 0;
				inDegs[j]--;
				if (inDegs[j] == 0)
				{
					s.push(j);
				}
			}
		}
	}


	/**
	 * Vertexes with no incoming edge seed the stack, and each popped vertex is output and frees
	 * its successors; vertexes on a cycle never reach in-degree zero, e.g. edges 0 to 1, 1 to 2
	 * and 2 to 1 give only vertex 0.
	 */
	public Object[] topoSort()
	{
		if (vertexes == null)
		{
			return null;
		}
		int[] inDegs = this.inDegrees();
		int[][] adjMatrix = this.copyMatrix(adjacency);
		IntStack theStack = new IntStack();
		for (int i = 0; i < inDegs.length; i++)
		{
			if (inDegs[i] == 0)
			{
				theStack.push(i);
			}
		}
		IntVector vs = new IntVector();
		while (!theStack.isEmpty())
		{
			int indx = theStack.pop();
			vs.addElement(indx);
			this.releaseSuccessors(adjMatrix, inDegs, indx, theStack);
		}
		// A shorter result means a cycle; the left-out vertexes are only logged, not thrown.
		if (vs.size() != vertexes.length)
		{
			if (JRLog.isTrace(5))
			{
				Vector v = new Vector();
				for (int i = 0; i < vertexes.length; i++)
				{
					if ( vs.contains(i) == false )
					{
						v.addElement(vertexes[i]);
					}
				}
				JRLog.trace(5,
					"waring: there exists circle in following vertexes!!!!");
				JRLog.trace(5,
					Tools.toString(v));
			}
		}
		Object[] objs = new Object[vs.size()];
		for (int i = 0; i < objs.length; i++)
		{
			objs[i] = vertexes[vs.elementAt(i)];
		}
		return objs;
	}

}
