/*
 * Declares one edge of a cube view query as an Ordinate. The edge owns an ordered List of
 * dimension views, plus Collections of segments and tuples, and each of these can be created,
 * replaced whole or removed one at a time. Dimension views can be added or moved before or after
 * another view, so their order within the edge matters. createCursor returns an EdgeCursor over
 * the edge's result. The CubeView that owns the edge is reported through two accessors, one for
 * ownership as a page and one for ownership as an ordinate.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;

public abstract interface EdgeView extends Ordinate
{
  /**
   * The type string selects the kind of dimension view that is created.
   */
  public abstract DimensionView createDimensionView (String type) throws DSException;

  public abstract MeasureView createMeasreView () throws DSException;

  public abstract CubeView getPageOwner () throws DSException;

  public abstract CubeView getOrdinateOwner () throws DSException;

  /**
   * Dimension views are held as a List, so their position matters; segments and tuples are held as
   * plain Collections.
   */
  public abstract void setDimensionView (List value) throws DSException;

  public abstract List getDimensionView () throws DSException;

  public abstract void addDimensionView (DimensionView dimensionTemplate) throws DSException;

  public abstract void removeDimensionView (DimensionView dimensionTemplate) throws DSException;

  public abstract void addDimensionViewBefore (DimensionView add, DimensionView before) throws DSException;

  public abstract void addDimensionViewAfter (DimensionView add, DimensionView $end) throws DSException;

  public abstract void moveDimensionViewBefore (DimensionView move, DimensionView before) throws DSException;

  public abstract void moveDimensionViewAfter (DimensionView toMove, DimensionView after) throws DSException;

  public abstract void setSegment (Collection value) throws DSException;

  public abstract Collection getSegment () throws DSException;

  public abstract void removeSegment (Segment segment) throws DSException;

  public abstract void setTuple (Collection value) throws DSException;

  public abstract Collection getTuple () throws DSException;

  public abstract void removeTuple (Tuple tuple) throws DSException;

  public abstract Tuple createTuple () throws DSException;

  public abstract EdgeCursor createCursor () throws DSException;

  public abstract Segment createSegment () throws DSException;

  public abstract Segment createSegmentBefore (Segment segment) throws DSException;

  public abstract Segment createSegmentAfter (Segment segment) throws DSException;

  public abstract CurrentEdgeMember createCurrentEdgeMember () throws DSException;
}
