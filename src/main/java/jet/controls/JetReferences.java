/*
 * A multi-valued reference property. value holds a JetObject array whose first count slots are in
 * use. The string form joins instance names with BEL. Before the owner reports isAfterInit, a name
 * string is parked in pendingValue until setReference applies it. Each add registers owner as a
 * referencer on the target and fires events; clear and removeReference deregister silently.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

import jet.util.JStringToolKit;

public class JetReferences extends JetProperty
{
    /**
     * Both constructors preallocate 4 slots, which clear relies on because it dereferences value.
     */
    public JetReferences()
    {
    	value=new JetObject [4];
    }

    public JetReferences( JetObject owner, String name)
    {
        super( owner, name);
    	value=new JetObject [4];
    }

    public void set( String names)
    {
        setValue( names);
    }

    /**
     * Names are added from last to first, so ["a","b"] is stored as b, a. Each add fires its own
     * events, and unresolved names are skipped.
     */
    public void set( String[] names)
    {
        if( names == null || names.length == 0)
            clear();
        else
        {
            clear();
            for( int i = names.length; --i >= 0; )
                addAndNotify( owner.nameToObject(names[i]));
        }
    }

    /**
     * Appends without clearing; a duplicate or null is ignored.
     */
    public void set( JetObject control)
    {
        addAndNotify( control);
    }
    /**
     * Does nothing until the parent is after init; the pending string is kept until then.
     */
    public void setReference()
    {
        if( pendingValue!= null && getParent().isAfterInit())
        {
            setValue(pendingValue);
            pendingValue=null;
        }
    }
    /**
     * Null clears and sets isnull true. An empty string clears but leaves isnull unchanged. Before
     * init, the string is only parked and the current targets stay. Otherwise each BEL-separated
     * name is resolved in order, skipping unresolved names and duplicates.
     */
    private void setValue( String names)
    {
        if( names != null )
		{	
			if( getParent().isAfterInit())
        	{
        		clear();
        		if (names.length()==0)
        			return;
	            String[] namesToDealWith= JStringToolKit.splitString( names, "\007");
	            for( int i = 0; i < namesToDealWith.length; i++ ) //order objects by original order
	            	if( namesToDealWith[i] != null)
	                	addAndNotify( owner.nameToObject(namesToDealWith[i]));
	            isnull = false;
	        }
	        else
	            pendingValue= names;
		}
        else
        {
            clear();
            isnull = true;
        }

    }

    /**
     * Returns a fresh copy of exactly count entries, so callers cannot alter the stored array.
     */
    public JetObject[] get()
    {
        JetObject[] newOne=new JetObject[count];
        System.arraycopy(value, 0, newOne, 0, count);
        return newOne;
    }

    public String[] getRefNames()
    {
        JetObject[] objs=get();
        if (objs==null)
            return null;
        String[] result=new String[objs.length];
        for( int i = objs.length; --i >= 0; )
            result[i]=objs[i].getInstName();

        return result;
    }
    public String getRefName(int i)
    {
        if (i<0 || i>=count)
            return null;
        JetObject obj=getObject(i);
		return obj==null?null:obj.getInstName();
    }

    /**
     * The clone made before the add becomes the event's old value, including the spare null slots;
     * the new value is the internal array itself.
     */
    private void addAndNotify(JetObject added)
    {
        if( added != null && !isIn( added))
        {
            JetObject[] oldObjects= (JetObject[])((JetObject[])value).clone();
            added.addReferencer( owner);
            add( added);
            propertyChanged( new PropertyChangeEvent( this, name, oldObjects, value));
            propertyChanged();
	    }
    }

    /**
     * Unlike adding, removal fires no event.
     */
    public void removeReference( JetObject removed)
    {
        if( removed != null && isIn( removed))
        {
            removed.removeReferencer( owner);
            remove( removed);
	    }
    }

    /**
     * Inverse of setValue: targets a, b, c give "a\007b\007c", and no targets give "".
     */
    public String toString()
    {
        String s = "";
        JetObject[] objs = get();
        if( objs == null)
            return s;
        for( int i = 0; i < count; i ++)
        {
            s += objs[i].getInstName();
            if( i != count-1)
                s += "\007";
        }
        return s;
    }


    public final boolean isChangeByOther()
	{
		return false;
	}

    /**
     * An unknown name yields index -1, which getObject(int) maps to null.
     */
    public JetObject getObject( String name)
    {
        return getObject( indexOf( name));
    }

    /**
     * Bounds are checked against the array's capacity, not count.
     */
    public JetObject getObject( int index)
    {
        JetObject[] objs = (JetObject[])value;
        if( objs == null)
	        return null;
   	    if( index < objs.length && index>=0)
       		return objs[index];
       return null;
    }

    public boolean isIn( String s)
    {
        return isIn( owner.nameToObject( s));
    }
    /**
     * Identity comparison over the used slots only.
     */
    public boolean isIn( JetObject obj)
    {
        JetObject[] objs = (JetObject[])value;
        if( objs == null)
	        return false;
       	for( int i = count; --i >= 0; )
       		if( objs[i] == obj)
	    	   	return true;
       return false;
    }
    private void add( JetObject obj)
    {
        insertAt( obj, count);
    }
    /**
     * pos must be between 0 and count, else false. A full array doubles first, e.g. 4 used of 4
     * slots grows to 8. A middle insert shifts the tail right by one.
     */
    private boolean insertAt( JetObject obj, int pos)
    {
        if( pos >= 0 && pos <= count)
        {
	        JetObject[] objs = (JetObject[])value;
            if( objs == null)
                objs=new JetObject[4];
	       	if( objs.length == count)
	       	{
	   	    	JetObject[] newObjs = new JetObject[count + count];
               	System.arraycopy(objs, 0, newObjs, 0, count);
              	objs = newObjs;
           	}
            if( pos == count)
                objs[count++] = obj;
            else
            {
                System.arraycopy(objs, pos, objs, pos + 1, count-pos);
                objs[pos] = obj;
                count ++;
            }

            value = objs;
            return true;
        }
        return false;
    }

    private void remove( JetObject obj)
    {
        remove( indexOf(obj));
    }

    /**
     * Shifts the tail left. The array is then cut to count+1 slots once count drops below half its
     * length, e.g. 8 slots with count going from 4 to 3 becomes 4 slots.
     */
    private void remove( int index)
    {
        if( index>= 0 && index < count)
        {
	        JetObject[] objs = (JetObject[])value;
	        if( index< count-1)
    	    	System.arraycopy(objs, index + 1, objs, index, count - index - 1);

       		if( --count < objs.length / 2)
       		{
	   	    	JetObject[] newObjs = new JetObject[count + 1];
               	System.arraycopy(objs, 0, newObjs, 0, count);
              	objs = newObjs;
           	}
            value = objs;
       	}
    }

    /**
     * Deregisters owner from every non-null slot of the whole array, then resets to 4 empty slots;
     * no event fires and isnull is untouched.
     */
    private void clear()
    {
        JetObject[] objs=(JetObject[]) value;
        for( int i = 0; i < objs.length; i++)
            if( objs[i] != null)
            {
                    objs[i].removeReferencer( owner);
            }
        value = new JetObject[4];
        count = 0;
    }

    /**
     * Identity search from the end, over a copy from get.
     */
    public int indexOf( JetObject obj)
    {
        JetObject[] objs = get();
        if( objs == null)
	        return -1;

	    for( int i = count; --i >= 0; )
    		if( objs[i] == obj )
	    		return i;
        return -1;
    }
    public int indexOf( String name)
    {
        JetObject[] objs = (JetObject[])value;
	    for( int i = count; --i >= 0; )
    		if( objs[i].getInstName().equals( name))
	    		return i;
        return -1;
    }

    public int getLength()
    {
        return count;
    }

    /**
     * Number of used slots at the front of value.
     */
    int count;
    
    /**
     * Name string waiting for the owner to reach isAfterInit.
     */
    String pendingValue;
}
