/*
 * Keeps a map from cube view ID strings to small holders that each wrap a cube cursor; entries are
 * looked up by exact ID, and clear empties the map.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.HashMap;

import jet.dataengine.api.schema.olap.cursor.CubeCursor;

/**
 * Cache of cube views' cursor.
 */
public class CubeExpiredTable {
	private HashMap values;

	private class Value {
		private CubeCursor cursor;
	}

	private Value getValue(String cubeViewID) {
		return (Value) values.get(cubeViewID);
	}

	CubeExpiredTable(){
		values = new HashMap();
	}

	/**
	 * Remove all Cache cursor.
	 */
	void clear() {
		values.clear();
	}
}
