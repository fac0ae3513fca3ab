/*
 * Abstract container JetObject that keeps its children in a Vector. add moves an object out of any
 * previous container before inserting it and setting its parent link, and remove clears that link.
 * broadcast recurses into the child containers.
 */
package jet.controls;

import java.util.Vector;

public abstract class JetSet extends JetObject implements JetContainable
{
    Vector children = new Vector();
    public Vector getChildren()
    {
        return children;
    }

    public JetObject add( JetObject obj)
    {
        return add( obj, -1);
    }
    /**
     * An object already in this set is returned as it is and not moved to index. Index -1 appends;
     * any other index must be between 0 and the size, or Vector throws.
     */
    public synchronized JetObject add( JetObject obj, int index)
    {
		if( obj != null)
	     {
    	    JetContainable parent = obj.getParent();
        	if( parent != null)
        	{
        		if( parent == this)
        			return obj;
            	parent.remove( obj);
	    	 }
	        if(index == -1)
	        	children.addElement( obj);
	        else
	        	children.insertElementAt( obj, index);
	        obj.setParent( this);
	     }
        return obj;
    }

    /**
     * setParent(null) runs whether or not obj was a child; a null obj throws NullPointerException.
     */
    public JetObject remove( JetObject obj)
    {
        children.removeElement( obj);
        obj.setParent( null);
        return obj;
    }

	public synchronized JetObject remove(int index) {
		return remove((JetObject) children.elementAt(index));
	}

    /**
     * Children themselves are not acted on; the call only recurses into children that are
     * containers, skipping any equal to obj. The size is read once, so children appended during
     * the loop are not visited.
     */
    public void broadcast( JetObject obj, int action)
    {
    	JetObject o;
    	int count = children.size();
        for( int i = 0; i < count; i ++)
        {
        	o = (JetObject) children.elementAt(i);
			if (!o.equals(obj))
				if (o instanceof JetContainable)
					((JetContainable) o).broadcast(obj, action);
        }
    }
}
