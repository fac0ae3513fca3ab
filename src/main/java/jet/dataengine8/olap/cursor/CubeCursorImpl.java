package jet.dataengine8.olap.cursor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine8.olap.core.CoordinateCalculator;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.LeafLayer;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.query.querycoremodel.CubeViewImpl;
import jet.dataengine8.olap.util.DataValue;
import jet.dataengine8.olap.util.LongHashMap;

/**
 * Reads a cube through a cube view: the edge cursors position the dimension members and the
 * measure, and column 1 of this cursor is the value of that measure in the cell at those members,
 * totalled over the dimensions no cursor is positioned on.
 */
public class CubeCursorImpl extends RowDataAccessorSupport implements CubeCursor
{
	private final CubeInstance cubeInstance;
	private final List ordinateEdges = new ArrayList();
	private final List pageEdges = new ArrayList();
	private final DataValue dataValue = new DataValue(Types.NULL, null);
	private boolean positionChanged = true;
	private ANode cell;
	private MeasureMember measure;

	public CubeCursorImpl(CubeViewImpl view, CubeInstance cubeInstance) throws DSException
	{
		super(cubeInstance.getCube().getName(), "CubeCursor");
		this.cubeInstance = cubeInstance;
		// One DOUBLE column named MeasureValue. Both accessor methods ignore the column index or
		// name and return getValue().
		this.rowDataMetaData = new CubeRowDataMetaData("MeasureValue", "MeasureValue", Types.DOUBLE, 0, 0);
		this.accessor = new Accessor() {
			public DataValue getDataValue(int columnIndex) throws DSException
			{
				return getValue();
			}

			public DataValue getDataValue(String columnName) throws DSException
			{
				return getValue();
			}
		};
		List edges = view.getOrdinateEdge();
		for (int i = 0; i < edges.size(); i++)
			ordinateEdges.add(new EdgeCursorImpl(this, (EdgeView) edges.get(i)));
		edges = view.getPageEdge();
		for (int i = 0; i < edges.size(); i++)
			pageEdges.add(new EdgeCursorImpl(this, (EdgeView) edges.get(i)));
	}

	public CubeInstance getCubeInstance()
	{
		return cubeInstance;
	}

	public List getOrdinateEdge() throws DSException
	{
		return ordinateEdges;
	}

	public boolean isNoRecord() throws DSException
	{
		// True only when the cube instance has no leaf nodes at all.
		return cubeInstance.getAllLeafNodes().isEmpty();
	}

	/**
	 * A dimension or measure cursor moved: the cell is looked up again on the next read.
	 */
	void notifyPositionChanged()
	{
		// The lookup is done lazily in getValue(), so several cursor moves cost one lookup.
		positionChanged = true;
	}

	/**
	 * The cell at the given members (dimension index to one-based coordinate), totalled over the
	 * other dimensions (with no members, the grand total); null when no fact row has those members.
	 */
	ANode getCell(LongHashMap coordinates) throws DSException
	{
		// Sorted so the dimensions are added to the query, and their coordinates to point, in
		// ascending dimension index. The layer's radix is used in that same order.
		long[] dims = coordinates.keys();
		Arrays.sort(dims);
		DimensionInstance[] instances = cubeInstance.getDimensionInstances();
		JCube query = new CubeImpl("");
		int[] point = new int[dims.length];
		for (int i = 0; i < dims.length; i++)
		{
			query.addCubeMetaData(instances[(int) dims[i]].getDimension());
			// Coordinates are one-based member positions, narrowed from long to int.
			point[i] = (int) coordinates.get(dims[i]);
		}
		// A query with no dimensions selects the grand total layer.
		LeafLayer layer = cubeInstance.getLayer(query, false);
		return layer.getNodes().get(CoordinateCalculator.convertToDecimal(layer.getRadix(), point));
	}

	/**
	 * Finds the members and the measure the cursors of all edges are on, and the cell there.
	 */
	private void locate() throws DSException
	{
		LongHashMap coordinates = new LongHashMap();
		measure = null;
		// Page edges are scanned after ordinate edges, so for a dimension cursor on both, the
		// later one's coordinate wins.
		List all = new ArrayList(ordinateEdges);
		all.addAll(pageEdges);
		for (int e = 0; e < all.size(); e++)
		{
			List cursors = ((EdgeCursorImpl) all.get(e)).getDimensionCursor();
			for (int i = 0; i < cursors.size(); i++)
			{
				DimensionCursorImpl cursor = (DimensionCursorImpl) cursors.get(i);
				if (cursor instanceof MeasureCursorImpl)
				{
					MeasureCursorImpl m = (MeasureCursorImpl) cursor;
					// Only a positioned measure cursor sets the measure; when several are
					// positioned, the last one scanned wins.
					if (m.isPositioned())
						measure = m.measureMembers[m.coordinateArray[m.position]];
				}
				else if (cursor.isPositioned() && !cursor.isTotal())
					coordinates.put(cursor.getDimensionIndex(), cursor.getCurrentCoordinate());
			}
		}
		cell = getCell(coordinates);
		positionChanged = false;
	}

	/**
	 * The value of the current measure in the current cell; null where there is no cell.
	 */
	DataValue getValue() throws DSException
	{
		checkIsClose();
		if (positionChanged)
			locate();
		// No cell means no fact row has these members; no measure means no measure cursor is
		// positioned. Both give NULL rather than an error.
		if (cell == null || measure == null)
		{
			dataValue.set(Types.NULL, null);
			return dataValue;
		}
		// The measure's mapping name selects the calculator, and its aggregation type selects the
		// value computed.
		return cubeInstance.getCalculator(measure.getMappingName()).calculate(cell,
			measure.getAggregationType(), dataValue);
	}

	public void close() throws DSException
	{
		// Only marks the cursor closed; checkIsClose then fails every later read.
		isClose = true;
	}
}
