/*
 * Collects what a single action changed: the operation object, objects added per container with
 * their positions, deleted and replaced objects, replacement maps and fields added per container.
 * Every collection starts empty and is never null. The getters return the live collections, so a
 * caller sees later additions and can change them.
 */
package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class ActionResult {

	private JetObject operationObject;

    private Hashtable addedObjectsMap;

	private Vector addedObjPos;

    private Vector deletedObjects;

	private Hashtable deleteObjMap;

	private Vector replacedObjects;

	private Hashtable replacedObjectsMap;

	private Hashtable replacingObjectsMap;

	private Hashtable addingFldsMap;

	public ActionResult() {

		addedObjectsMap=new Hashtable(0);

        addedObjPos = new Vector(0);

        deletedObjects = new Vector(0);

        deleteObjMap = new Hashtable(0);

        replacedObjects = new Vector(0);

        replacedObjectsMap=new Hashtable(0);

        replacingObjectsMap=new Hashtable(0);

		addingFldsMap = new Hashtable(0);

	}

	public Hashtable getAddedObjects() {
		return addedObjectsMap;
	}

    /**
     * The map is nested: container → (added object → Integer position). A null addedObj still
     * registers the container with an empty inner map. Adding the same object twice keeps the
     * later position. A null container makes Hashtable throw NullPointerException.
     */
    public void addAddedObjects(JetContainable container, JetObject addedObj,int addingPos) {
		Hashtable vecTemp = (Hashtable) addedObjectsMap.get(container);

		if (vecTemp == null) {
			vecTemp = new Hashtable(0);
			this.addedObjectsMap.put(container, vecTemp);
		}

		if (addedObj != null) {
            vecTemp.put(addedObj,new Integer(addingPos));
		}
	}

	public Vector getDeletedObjects() {
		return deletedObjects;
	}

    /**
     * The contains check is linear and uses equals, so an equal object is recorded only once.
     */
    public void addDeletedObjects(JetObject deletedObj) {
		if (deletedObjects.contains(deletedObj)) {
			return;
		}
        this.deletedObjects.add(deletedObj);
	}

	public Vector getReplacedObjects() {
		return replacedObjects;
	}

    public void addReplacedObjects(JetObject replacedObj) {
        if (replacedObjects.contains(replacedObj)) {
			return;
		}
        this.replacedObjects.add(replacedObj);
	}

	public JetObject getOperationObject() {
		return operationObject;
	}

	public void setOperationObject(JetObject obj) {
		this.operationObject = obj;
	}

	public Hashtable getAddingFldsMap() {
		return addingFldsMap;
	}

	/**
	 * Follows the same container-first pattern, but the inner Vector keeps duplicates.
	 */
	public void putAddingFldsMap(JetContainable container, Object addingField) {
		Vector vecTemp = (Vector) addingFldsMap.get(container);

		if (vecTemp == null) {
			vecTemp = new Vector(0);
			addingFldsMap.put(container, vecTemp);
		}

		if (addingField != null) {
			vecTemp.add(addingField);
		}
	}

	public Hashtable getReplacedObjectsMap() {
		return replacedObjectsMap;
	}

	/**
	 * The first mapping for a key wins and later puts are ignored. In putDeleteObjMap, by
	 * contrast, the later put replaces the earlier one.
	 */
	public void putReplacedObjectsMap(Object replacedObj, DisplayFieldInfo field) {
		if (!replacedObjectsMap.containsKey(replacedObj)) {
			replacedObjectsMap.put(replacedObj, field);
		}
	}

    public Hashtable getReplacingObjectsMap() {
		return replacingObjectsMap;
	}

    public void putReplacingObjectsMap(Object key, Object value) {
		if (!replacingObjectsMap.containsKey(key)) {
			replacingObjectsMap.put(key,value);
		}
	}

    public Vector getAddedObjPos() {
        return addedObjPos;
    }

    /**
     * There is no duplicate check here; each call appends.
     */
    public void addAddedObjPos(Object addedObjPos) {
        this.addedObjPos.add(addedObjPos);
    }

    public Hashtable getDeleteObjMap() {
        return deleteObjMap;
    }

    public void putDeleteObjMap(Object deletedObjPos, Object parentObj) {
        this.deleteObjMap.put(deletedObjPos,parentObj);
    }
}
