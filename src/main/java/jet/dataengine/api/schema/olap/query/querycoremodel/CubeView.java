/*
 * Declares the query model of a cube view. It holds ordered ordinate edges and page edges, a
 * default ordinate precedence list and a logic view typed as plain Object. Edges are created,
 * moved, removed or replaced as a whole list. pivot takes a dimension view with a source edge and
 * a target edge, and rotate takes two edges. createCursor produces the cube cursor that reads the
 * view.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;

public interface CubeView extends QueryObject
{
	public void addDefaultOrdinatePrecedence(Ordinate item) throws DSException;
	public void addDefaultOrdinatePrecedenceAfter(Ordinate previous, Ordinate target) throws DSException;
	/**
	 * The After and Before variants both name their anchor parameter previous; the anchor comes
	 * first and the ordinate being placed comes second.
	 */
	public void addDefaultOrdinatePrecedenceBefore(Ordinate previous, Ordinate target) throws DSException;
	public CalculationRelationship createCalculationRelationship() throws DSException;
	public CubeCursor createCursor() throws DSException;
	public EdgeView createOrdinateEdge() throws DSException;
	/**
	 * Ordinate edges have a single create method, while page edges can also be created after or
	 * before a given edge.
	 */
	public EdgeView createPageEdge() throws DSException;
	public EdgeView createPageEdgeAfter(EdgeView target) throws DSException;
	public EdgeView createPageEdgeBefore(EdgeView target) throws DSException;
	public List getDefaultOrdinatePrecedence() throws DSException;
	public Object getLogicView();
	public List getOrdinateEdge() throws DSException;
	public List getPageEdge() throws DSException;
	public void moveDefaultOrdinatePrecedenceAfter(Ordinate previous, Ordinate target) throws DSException;
	public void moveDefaultOrdinatePrecedenceBefore(Ordinate previous, Ordinate target) throws DSException;
	public void moveOrdinateEdgeAfter(EdgeView previous, EdgeView target) throws DSException;
	public void moveOrdinateEdgeBefore(EdgeView previous, EdgeView target) throws DSException;
	public void pivot(DimensionView fromView, EdgeView from, EdgeView to) throws DSException;
	/**
	 * This overload takes the same three arguments as the one above plus an int ordinal.
	 */
	public void pivot(DimensionView fromView, EdgeView from, EdgeView to, int ordinal) throws DSException;
	public void removeDefaultOrdinatePrecedence(Ordinate item) throws DSException;
	public void removeOrdinateEdge(EdgeView item) throws DSException;
	public void removePageEdge(EdgeView item) throws DSException;
	/**
	 * rotate takes two edge views and no dimension view, unlike pivot.
	 */
	public void rotate(EdgeView one, EdgeView other) throws DSException;
	public void setDefaultOrdinatePrecedence(Collection col) throws DSException;
	public void setLogicView(Object logicView);
	public void setOrdinateEdge(List ordinateEdges) throws DSException;
	public void setPageEdge(List seq) throws DSException;
}
