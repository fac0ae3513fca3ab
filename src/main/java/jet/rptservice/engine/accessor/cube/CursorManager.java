package jet.rptservice.engine.accessor.cube;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.ForceExpiredTable;

/**
 * Keeps the cursors of the cube views of a report view (by the cube's instance name), so a
 * later run reuses a cursor instead of making the cube view again.
 *
 * Status of a cube view: 0 no cursor, 1 a cursor exists, 2 it is reused in this run.
 */
public class CursorManager {
	/**
	 * All four tables are keyed by the cube view id. Hashtable takes no null key, so a null id
	 * throws NullPointerException.
	 */
	private Hashtable cursors = new Hashtable();
	private Hashtable status = new Hashtable();
	private Hashtable queryIds = new Hashtable();
	private Hashtable filters = new Hashtable();

	public CursorManager() {
	}

	/**
	 * The cube views that the table expires lose their cursors.
	 */
	public synchronized void initialize(ForceExpiredTable fet) {
		if (fet == null)
			return;
		List names = fet.getExpiredDataContainers();
		// A null list means nothing has expired.
		for (int i = 0; names != null && i < names.size(); i++)
			closeCursor((String) names.get(i));
	}

	public synchronized int getStatus(String cubeViewID) {
		Integer s = (Integer) status.get(cubeViewID);
		return s == null ? 0 : s.intValue();
	}

	/**
	 * Makes the cube view of the query and its cursor (the browse filter in force is kept with
	 * it).
	 */
	public synchronized void addCursor(String cubeViewID, int cubeQueryID, CubeViewInfo info, JDataEngine dataEngine,
		IBooleanExpression browseFilter) throws DSException, ConditionException, JRStopEngineException {
		// If making the view or its cursor throws, no table is changed.
		CubeView view = dataEngine.createCubeView(cubeQueryID);
		CubeCursor cursor = view.createCursor();
		cursors.put(cubeViewID, cursor);
		queryIds.put(cubeViewID, new Integer(cubeQueryID));
		// Hashtable takes no null value, so a null filter is not stored.
		if (browseFilter != null)
			filters.put(cubeViewID, browseFilter);
		// Here status 1 is set only after the cursor is stored.
		status.put(cubeViewID, new Integer(1));
	}

	public synchronized void reuseCursor(String cubeViewID) {
		// An id without a cursor keeps status 0.
		if (cursors.containsKey(cubeViewID))
			status.put(cubeViewID, new Integer(2));
	}

	public synchronized CubeCursor getCursor(String cubeViewID) {
		return (CubeCursor) cursors.get(cubeViewID);
	}

	/**
	 * The run is over: the cursors reused in it are ready for the next one.
	 */
	public synchronized void submit() {
		for (Iterator it = status.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			// Replacing the value of a key already present is no structural change, so the
			// iterator does not fail.
			status.put(key, new Integer(1));
		}
	}

	public synchronized void closeCursor(String cubeViewID) {
		cursors.remove(cubeViewID);
		status.remove(cubeViewID);
		queryIds.remove(cubeViewID);
		filters.remove(cubeViewID);
	}

	public synchronized void closeAll() {
		if (JRLog.isTrace(5))
			JRLog.trace(5, "close cube view cursors: " + cursors.size());
		cursors.clear();
		status.clear();
		queryIds.clear();
		filters.clear();
	}
}
