/*
 * A property whose value is a single JetObject, named by instance name. set stores the name as
 * pending, drops the current target and fires change events; the target is looked up lazily by
 * getObject, getRefName or toString. setObject keeps referencer bookkeeping on the targets in step
 * and fires nothing; setReference adds the events.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

public class JetReference extends JetProperty
{
    String pendingInstName = null;
    String propName;
    public JetReference()
    {}

    public JetReference(JetObject own, String name)
    {
        super(own, name);
        propName = name;
    }

    public String getPropName()
    {
        return propName;
    }

    public void set(String instName)
    {
        pendingInstName = instName;
        JetObject oldObject;
        if(value != null)
        {
            oldObject = (JetObject)value;
            ((JetObject)value).removeReferencer(owner);
        }
        else
        	oldObject = null;

        value = null;
        // The event carries the instance name, not the property name, as its property name.
        propertyChanged(new PropertyChangeEvent(this, instName, oldObject, value));
    	propertyChanged();
    }

    public String getRefName()
    {
    	if(pendingInstName != null && value == null)
       	{
        	setInstanceName(pendingInstName);
        	pendingInstName = null;
        }

        return (value != null) ? ((JetObject)value).getInstName(): null;
    }

    /**
     * Re-setting the same object is a no-op. The old target loses owner as a referencer and the
     * new one gains it. Setting null leaves isnull as it was.
     */
    public void setObject(Object o)
    {
        if(value != o)
        {
	        if(value != null)
	        {
	            ((JetObject)value).removeReferencer(owner);
	        }
	        if(o != null)
	        {
	            ((JetObject)o).addReferencer(owner);
	            value = o;
	            isnull = false;
        	}
	        else
	            value = null;
        }
    }

    /**
     * Events fire only for a non-null object that differs from the old one; clearing with null is
     * silent.
     */
    public void setReference(Object obj)
    {
    	Object oldRef = value;
        setObject(obj);
        if(obj != null)
        {
        	if (value!=oldRef)
        	{
        		propertyChanged(new PropertyChangeEvent(this, pendingInstName, oldRef, value));
        		propertyChanged();
        	}
        }
    }

    public String toString()
    {
    	String s = getRefName();
    	return s != null ? s : "null";
    }

    /**
     * Override layers are never reported for references.
     */
    public final boolean isChangeByOther()
	{
		return false;
	}

    /**
     * Bypasses the base override chain and returns the raw target. The pending name is tried once
     * and then discarded, whether or not the lookup succeeds.
     */
    public Object getObject()
    {
    	if( pendingInstName != null && value == null)
		{
			setInstanceName(pendingInstName);
			pendingInstName = null;
		}

        return value;
    }

    /**
     * Starts at the owner if it is a container, else at its parent. At each level it tests the
     * container itself, then its direct children in order, and then moves one level out. The first
     * match wins, so nearer names shadow outer ones: a sibling in the owner's set is found before
     * a same-named object in the enclosing set.
     */
    public boolean setInstanceName(String newName)
    {
		boolean ret = false;
		JetContainable parent;
		if (owner instanceof JetContainable)
			parent = (JetContainable) owner;
		else
			parent = owner.getParent();

		while( parent != null && !ret)
		{
			if( ((JetObject)parent).getInstName().equals( newName))
			{
				setObject( parent);
				ret = true;
				break;
			}
			Vector v = parent.getChildren();
			JetObject child = null;
			for( int i = 0; i < v.size() ; i ++)
			{
				child = (JetObject)v.elementAt(i);
				if( child.getInstName().equals( newName))
				{	setObject(child);
					ret = true;
					break;
				}
			}
			parent = ((JetObject)parent).getParent();
		}
		return ret;
    }
}
