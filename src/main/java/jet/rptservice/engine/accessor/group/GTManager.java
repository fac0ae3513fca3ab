package jet.rptservice.engine.accessor.group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JQuery;
import jet.rptservice.engine.infocenter.ForceExpiredTable;

/**
 * Keeps, for each data container (by instance name), the queries registered for its group
 * trees and their state, so a later run of the view can reuse a tree instead of querying again.
 *
 * Status of a container: 0 no tree, 1 a tree exists, 2 it is being made again.
 */
public class GTManager {

	/** One data container: its queries (ids, in order of registration) and what is reused. */
	static class Entry {
		int status = 0;
		List groupQueryIds = new ArrayList();
		List componentQueryIds = new ArrayList();
		/**
		 * Set by the first query registered and kept until the entry is removed, even when its
		 * group queries are closed.
		 */
		int originalQueryId = -1;
		/**
		 * The last query registered; it is -1 again once its buffer or all group queries are
		 * closed.
		 */
		int reusedQueryId = -1;
		boolean reused = false;
		/**
		 * Cleared by prepareReCreating and stopRunning, and set again only by registering a query.
		 */
		boolean reusable = true;
		/**
		 * Maps a query id to the group tree the data engine gave for it, filled on first request.
		 */
		Hashtable trees = new Hashtable();
	}

	private Hashtable entries = new Hashtable();
	private boolean submitted = false;

	public GTManager() {
	}

	/**
	 * Used by the methods that record state and by getGroupTree. The plain lookups use
	 * entries.get, so asking about a name adds no entry.
	 */
	private Entry entry(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		if (e == null) {
			e = new Entry();
			entries.put(dcName, e);
		}
		return e;
	}

	public synchronized int getStatus(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		return e == null ? 0 : e.status;
	}

	/**
	 * A tree of the container can be used again: it has one, and it has not been expired or
	 * made again since.
	 */
	public synchronized boolean isTreeReusable(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		// After stopRunning every entry fails here until a query is registered for it again.
		return e != null && e.status == 1 && e.reusable;
	}

	/**
	 * The tree of the container is to be made again: its queries are kept as original.
	 */
	public synchronized void prepareReCreating(String dcName) {
		Entry e = entry(dcName);
		e.status = 2;
		e.reusable = false;
	}

	public synchronized int getQueryIndex(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		return e == null ? -1 : e.groupQueryIds.size() - 1;
	}

	public synchronized boolean hasGroupTree(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		return e != null && e.reusedQueryId != -1;
	}

	public synchronized int getOriginalQueryId(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		return e == null ? -1 : e.originalQueryId;
	}

	public synchronized int getReusedQueryId(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		return e == null ? -1 : e.reusedQueryId;
	}

	public synchronized void markTreeReused(String dcName) {
		entry(dcName).reused = true;
	}

	/**
	 * Registers the component query and the group query built for the container; gives the
	 * index of the group query.
	 */
	public synchronized int registerQueries(String dcName, JQuery componentQuery, JQuery groupQuery) throws DSException {
		Entry e = entry(dcName);
		if (componentQuery != null)
			e.componentQueryIds.add(new Integer(componentQuery.getQueryId()));
		return registerQuery(dcName, groupQuery);
	}

	/**
	 * Registers the group query built for the container; gives its index.
	 */
	public synchronized int registerQuery(String dcName, JQuery query) throws DSException {
		Entry e = entry(dcName);
		// If getQueryId throws, the entry already exists but holds nothing new.
		int qId = query.getQueryId();
		e.groupQueryIds.add(new Integer(qId));
		if (e.originalQueryId == -1)
			e.originalQueryId = qId;
		// Registering makes the new query the reused one and the tree reusable again, even in
		// status 2.
		e.reusedQueryId = qId;
		e.status = 1;
		e.reusable = true;
		e.reused = false;
		// For example, the third query registered gives 2.
		return e.groupQueryIds.size() - 1;
	}

	/**
	 * The index of the query whose tree the group belongs to, -1 when none.
	 */
	public synchronized int getQueryIndexByGroup(String dcName, Group group, JDataEngine dataEngine) throws DSException {
		Entry e = (Entry) entries.get(dcName);
		if (e == null || group == null)
			return -1;
		Group root = group;
		while (root.getParent() != null)
			root = root.getParent();
		for (Iterator it = e.trees.keySet().iterator(); it.hasNext();) {
			Integer qId = (Integer) it.next();
			// Compared by identity with the kept roots, so only a tree already got through
			// getGroupTree can match.
			if (e.trees.get(qId) == root)
				return e.groupQueryIds.indexOf(qId);
		}
		return -1;
	}

	public synchronized int getQueryIndexById(String dcName, int qId) {
		Entry e = (Entry) entries.get(dcName);
		return e == null ? -1 : e.groupQueryIds.indexOf(new Integer(qId));
	}

	/**
	 * The group tree of the container's group query at the index, got from the data engine once
	 * and kept; null when the container has no query at the index.
	 */
	public synchronized Group getGroupTree(String dcName, int index, JDataEngine dataEngine) throws DSException, JRStopEngineException {
		// This creates an entry even for an unknown container.
		Entry e = entry(dcName);
		if (index < 0 || index >= e.groupQueryIds.size())
			return null;
		Integer key = (Integer) e.groupQueryIds.get(index);
		Group g = (Group) e.trees.get(key);
		// A null result is not kept, so the next call asks again. With no data engine, only a kept
		// tree is given.
		if (g == null && dataEngine != null) {
			g = dataEngine.getResult(key.intValue());
			if (g != null)
				e.trees.put(key, g);
		}
		return g;
	}

	public synchronized List getComponentQueryIds(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		return e == null ? new ArrayList() : new ArrayList(e.componentQueryIds);
	}

	public synchronized List getGroupQueryIds(String dcName) {
		Entry e = (Entry) entries.get(dcName);
		return e == null ? new ArrayList() : new ArrayList(e.groupQueryIds);
	}

	public synchronized List getCurQueryIds(String dcName) {
		return getGroupQueryIds(dcName);
	}

	/**
	 * The container query ids that a later run may reuse: container name -> list of query ids.
	 */
	public synchronized HashMap getReusedQueryIds() {
		HashMap m = new HashMap();
		for (Iterator it = entries.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			Entry e = (Entry) entries.get(name);
			// Containers in status 0 or 2 are left out, and each list holds only the reused id.
			if (e.status == 1 && e.reusedQueryId != -1) {
				ArrayList ids = new ArrayList();
				ids.add(new Integer(e.reusedQueryId));
				m.put(name, ids);
			}
		}
		return m;
	}

	/**
	 * The containers the table expires lose their queries; gives the ids of the queries dropped.
	 */
	public synchronized List removeExpiredQueries(ForceExpiredTable fet, JDataEngine dataEngine) {
		List removed = new ArrayList();
		if (fet == null)
			return removed;
		List names = fet.getExpiredDataContainers();
		for (int i = 0; names != null && i < names.size(); i++) {
			Entry e = (Entry) entries.remove(names.get(i));
			if (e != null) {
				removed.addAll(e.componentQueryIds);
				removed.addAll(e.groupQueryIds);
			}
		}
		return removed;
	}

	/**
	 * The run is over: what was registered may now be reused by the next run.
	 */
	public synchronized void submit() {
		submitted = true;
		for (Iterator it = entries.values().iterator(); it.hasNext();)
			((Entry) it.next()).reused = false;
	}

	public boolean isSubmitted() {
		return submitted;
	}

	public synchronized void closeAllGroups(JDataEngine dataEngine) {
		entries.clear();
	}

	/**
	 * Drops the tree of the query of the container; gives the query id, -1 when it was not
	 * registered.
	 */
	public synchronized int closeDataBuffer(String dcName, int qId, JDataEngine dataEngine) {
		Entry e = (Entry) entries.get(dcName);
		if (e == null)
			return -1;
		Integer key = new Integer(qId);
		e.trees.remove(key);
		// The Integer key makes this List.remove(Object); an int would remove by index instead.
		if (!e.groupQueryIds.remove(key))
			return -1;
		if (e.reusedQueryId == qId)
			e.reusedQueryId = -1;
		// The original query id stays when the last group query goes.
		if (e.groupQueryIds.isEmpty())
			e.status = 0;
		return qId;
	}

	public synchronized List closeComponentQueries(String dcName, JDataEngine dataEngine) {
		Entry e = (Entry) entries.get(dcName);
		if (e == null)
			return new ArrayList();
		List l = new ArrayList(e.componentQueryIds);
		// Group queries, trees and status are left as they are.
		e.componentQueryIds.clear();
		return l;
	}

	public synchronized List closeGroupQueries(String dcName, JDataEngine dataEngine) {
		Entry e = (Entry) entries.get(dcName);
		if (e == null)
			return new ArrayList();
		List l = new ArrayList(e.groupQueryIds);
		e.groupQueryIds.clear();
		e.trees.clear();
		e.reusedQueryId = -1;
		e.status = 0;
		return l;
	}

	/**
	 * The run stops: the trees being made are not reused.
	 */
	public synchronized void stopRunning(JDataEngine dataEngine) {
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			Entry e = (Entry) it.next();
			if (e.status == 2)
				e.status = 0;
			e.reusable = false;
		}
		if (JRLog.isTrace(5))
			JRLog.trace(5, "GTManager stopped, containers: " + entries.size());
	}
}
