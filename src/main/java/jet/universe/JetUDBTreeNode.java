/*
 * Abstract base for named, described nodes of a database tree: it keeps name and description
 * properties, finds its enclosing JetUDatabase by walking up the parents, and reaches the map
 * table and universe through that database. afterInit calls the overridable InitAfterLoad hook,
 * and setParent(null) calls BeforeRemove before the node is detached. isEqual compares name
 * ignoring case, concrete class and every property, while isSimilar checks only name and class.
 * Static findNodeByName helpers scan a vector for the first matching node.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;

/**
 * This class is root of all objects in database
 */
public abstract class JetUDBTreeNode extends JetUTreeNode 
{
	public JetString  name = new JetString(this, "Name");
	public JetString  desc = new JetString(this, "Description");

	// ctor
	public JetUDBTreeNode()
	{
		super();
	}

	public JetUDBTreeNode(String name, String desc)
	{
		super();
		this.name.set(name);
		this.desc.set(desc);
	}

	//==========================================
	//		name and desciption
	//==========================================
	
	public String getResourceName()
	{
		return name.get();
	}
	
	public void setResourceName(String resName)
	{
		name.set(resName);
	}

	public String getDesc()
	{
		return desc.get();
	}
	
	public void setDesc(String desc)
	{
		this.desc.set(desc);
	}

	public void setParent(JetContainable parent)
	{
		// A null parent means the node is being detached, so BeforeRemove runs before
		// super.setParent changes the parent.
		if (parent == null)
			BeforeRemove();
		super.setParent(parent);
	}
	
	//==========================================
	//		Intializtion functions
	//==========================================
		
	public void afterInit()
	{
		// Base initialization runs first, then InitAfterLoad, so an overriding hook sees an
		// initialized base.
		super.afterInit();
		//this function set inherited from JetRObeject to initialize *
		//after loading and just after crating object 
		InitAfterLoad();
	}
	
	 /**summary
	 * Initializations after load from storage
	 * @roseuid 3DAF11B4008E
	 */
	public void InitAfterLoad()
	{
		
	}
	    
	/**summary
	 * Initializations after create just before destroy 
	 * @roseuid 3DAF11D300CB
	 */
	public void InitAfterCreate()
	{
		
	}  
    
	/**summary
	 * Initializations before remove 
	 * @roseuid 3DAF11E402BC
	 */
	public void BeforeRemove()
	{
		
	}

	/**summary
	 * Initializations after add
	 * @roseuid 3DAF11E90330
	 */
	public void AfterAdd()
	{
		
	}
		
	/**
	 * Returns null when the node has no enclosing database.
	 */
	public UMapTable getMapTable()
	{
		JetUDatabase db = getDatabase();
		if (db != null)
			return db.getMapTable();
		else 
			return null;
	}
	
	/**
	 * Returns null when the node has no enclosing database.
	 */
	public JetUUniverse getUniverse()
	{
		JetUDatabase db = getDatabase();
		if (db != null)
			return db.getUniverse();
		else 
			return null;
	}
	
	//=========================================
	//		Methods for Object Inspector
	//=========================================
	
	/**
	 * Get its enclosing database(could be null)
	 */
	public JetUDatabase getDatabase()
	{
		// The walk starts at the parent, not at this node, and casts each ancestor to
		// JetUDBTreeNode, so every ancestor up to the database must be one; it returns null at the
		// top of the tree.
		JetUDBTreeNode curNode = (JetUDBTreeNode)getParent();
		while (curNode != null)
		{
			if (curNode instanceof JetUDatabase)
				return (JetUDatabase)curNode;
			curNode = (JetUDBTreeNode)curNode.getParent();
		}
		return null;
	}
	
	public String toString()
	{
		return getClass().getName() + "[ " + name.get() + " ]";
	}

	//=========================================================
	//			Create ObjectInspector functions
	//=========================================================
	
	transient ObjectInfo objectInfo = null; 
	
	protected void createObjectInfo()
	{
		objectInfo = new ObjectInfo(this,null);
	}
	
	public ObjectInfo getObjectInfo()
	{
		if (objectInfo == null)
			createObjectInfo(); 
		return objectInfo;
	}
	
	public boolean isEqual(JetUDBTreeNode another)
	{
		boolean ret = false;
		ret = name.get().equalsIgnoreCase(another.getResourceName());
		
		// Any two JetUTableView instances skip the class-name check and can compare equal across
		// subclasses; every other pair must share the exact class.
		if (this instanceof JetUTableView && another instanceof JetUTableView)
            ;
        else
            ret &= getClass().getName().equals(another.getClass().getName());
        
		if (ret)
		{
				
			// Only reached when name and class match; the loop stops at the first property of this
			// node whose counterpart in the other node reports a difference. Example: "Orders" and
			// "ORDERS" of one class with different descriptions give false.
			Hashtable thisProps = getProperties();
			Hashtable anotherProps = another.getProperties();
			String propName;
			Enumeration propNames = thisProps.keys();
			while (propNames.hasMoreElements())
			{
				propName = (String)propNames.nextElement();
								
				if ( !((JetProperty)anotherProps.get(propName)).equal((JetProperty)thisProps.get(propName)) )
				{
					ret = false;
					break;
				}
			}			
		}
		return ret;
	}	
	
	public boolean isSimilar(JetUDBTreeNode another)
	{
		boolean ret = false;
		// Unlike isEqual, the name is compared through the property's own equal and no other
		// properties are checked.
		ret = name.equal(another.name);
		ret &= another.getClass().getName().equals(getClass().getName());
		return ret;
	} 
	
	// check for a node by name from a vector of nodes
	public static JetUDBTreeNode findNodeByName(Vector nodeList, String name)
	{
		JetUDBTreeNode foundNode = null;
		
		// Entries that are not JetUDBTreeNode are skipped; the first name match ignoring case
		// wins, or null if none.
		for (int i = 0; i < nodeList.size(); i++)
		{
			if (nodeList.get(i) instanceof JetUDBTreeNode)
			{
				JetUDBTreeNode tempNode = (JetUDBTreeNode)nodeList.get(i);

				if (tempNode.getResourceName().equalsIgnoreCase(name))
				{
					foundNode = tempNode;
					break;
				}
			}	
		}

		return foundNode;
	}

	// check for a node by name and type from a vector of nodes
	public static JetUDBTreeNode findNodeByName(Vector nodeList, String name, String type)
	{
		JetUDBTreeNode foundNode = null;

		for (int i = 0; i < nodeList.size(); i++)
		{
			if (nodeList.get(i) instanceof JetUDBTreeNode)
			{
				JetUDBTreeNode tempNode = (JetUDBTreeNode)nodeList.get(i);

				// type must equal the fully qualified class name exactly, except that
				// "jet.universe.JetUTableView" matches any JetUTableView subclass.
				if (tempNode.getResourceName().equalsIgnoreCase(name) && (tempNode.getClass().getName().equals(type) || 
					(tempNode instanceof JetUTableView && type.equals("jet.universe.JetUTableView"))))
				{
					foundNode = tempNode;
					break;
				}
			}	
		}

		return foundNode;
	}
    
	public boolean equalsTo(JetUDBTreeNode resource)
	{
		return isEqual(resource);
	}
	
	private static JRLogger logger = JRLogger.getLogger(JetUDBTreeNode.class.getName());
}
