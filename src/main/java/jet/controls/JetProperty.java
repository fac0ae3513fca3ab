/*
 * Abstract base for a named property value owned by a JetObject, with layered overrides on top of
 * the plain value. Reads go through a fixed priority: getUnifiedObject prefers the Fmtt layer,
 * then the BL layer, then the getObject chain. That chain tries an attached JetChangeBy, then the
 * "other" value, then value, or defaultValue while isnull holds. Each setter notifies the owner
 * through toPrimitive and then every registered PropertyChangeListener; setObject also posts an
 * AWT Event to the owner. saveFullChangeBy and loadFullChangeBy write and read the override layers
 * plus the unit string as one BEL-separated string.
 */
package jet.controls;

import java.awt.Component;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Types;
import java.util.Vector;

import jet.convert.PropInfo;
import jet.exception.UnsupportedFunctionException;
import jet.util.JStringToolKit;
import jet.util.Propertiable;

public abstract class JetProperty implements Propertiable ,PropInfo
{
    /**
     * Editor kinds are distinct single bits, so they can be ORed together; the shifted ones
     * continue the sequence, e.g. CHART_FILTER_EDITOR_NO_DATE is 0x4000 and
     * CHART_BACKGROUND_EDITOR is 0x800000.
     */
    public static int TEXT_EDITOR = 0x0001;
    public static int COMBO_EDITOR = 0x0004;
    public static int COLOR_EDITOR = 0x0008;
    public static int COMMAND_EDITOR = 0x0010;
    public static int CHOICE_EDITOR = 0x0020;
    public static int DBCOL_EDITOR = 0x0040;
    public static int PARAMCOL_EDITOR = 0x0080;
    public static int QUERY_EDITOR = 0x0100;
    public static int CHART_PATTERN_LIST_EDITOR = 0x0200;
    public static int LINK_EDITOR = 0x0400;
    public static int RECORDDB_EDITOR = 0x0800;
    public static int MULSEL_EDITOR = 0x1000;
    public static int CHART_FILTER_EDITOR = 0x2000;
    public static int CHART_FILTER_EDITOR_NO_DATE = CHART_FILTER_EDITOR<<1;
    public static int CHART_ICON_STYLE = CHART_FILTER_EDITOR_NO_DATE << 1;
    public static int DATASOURCE_EDITOR = (CHART_ICON_STYLE << 1);
    public static int SECURITY_EDITOR = (DATASOURCE_EDITOR<<1);
    public static int DETAIL_REPORT_EDITOR = (SECURITY_EDITOR<<1);
    public static int CONTROL_SELECT_ITEMS = (DETAIL_REPORT_EDITOR << 1);
    /**
     * Edit flags are plain codes 0 to 3, not bits, and are stored in editFlag.
     */
    public static final int EDIT_FORBIDDEN = 0;
    public static final int EDIT_FORBIDDEN_INIT = 1;
    public static final int EDITABLE_ALLTIME = 2;
    public static final int INTERNAL = 3;
    public static int CHART_TEXTSTYLE_EDITOR = (CONTROL_SELECT_ITEMS << 1);
    public static int CHART_PENSTYLE_EDITOR = (CHART_TEXTSTYLE_EDITOR << 1);
    public static int CHART_FILLPATTERN_EDITOR = (CHART_PENSTYLE_EDITOR << 1);
    public static int CHART_BACKGROUND_EDITOR = (CHART_FILLPATTERN_EDITOR << 1);
    JetObject owner = null;
    protected Object value = null;
    Object defaultValue = null;
    int editorType = TEXT_EDITOR;
    int editFlag = EDITABLE_ALLTIME;
    /**
     * Stays true until setObject runs; while true, getV and the getObject chain return
     * defaultValue instead of value.
     */
    protected boolean isnull = true;
    String name;
    boolean appendToPropManager = false;

    public JetProperty()
    {
    }

    /**
     * Registers with the owner's property manager under cname; with a null owner, or the no-arg
     * constructor, nothing is registered and the owner-side notifications are skipped.
     */
    public JetProperty(JetObject own, String cname)
    {
        owner = own;
        name = cname;
        if (own != null)
            own.appendToPropManager(name, this);
    }

    public String getName()
    {
        return name;
    }

    public boolean isNull()
    {
        return isnull;
    }

    public Vector getPropertyChoice()
    {
        return null;
    }

    /**
     * Resolution order: a non-null value from changeBy wins, then changeByOtherValue, then the
     * plain value. A changeBy that returns null falls through rather than masking the lower
     * layers.
     */
    public Object getObject()
    {
        if (changeBy != null)
        {
            Object o = changeBy.getValue();
            if (o != null)
            {
                return o;
            }
        }
        if (changeByOtherValue != null)
        {
            return changeByOtherValue;
        }
        return isnull ? defaultValue : value;
    }

    /**
     * Same chain as getObject, but the Fmtt and then BL overrides take precedence over it.
     */
    public Object getUnifiedObject()
    {
        if (changeByFmttValue != null)
            return changeByFmttValue;
        else if (changeByBLValue!=null)
            return changeByBLValue;
        else
        {
            if (changeBy != null)
            {
                Object o = changeBy.getValue();
                if (o != null)
                {
                    return o;
                }
            }
            if (changeByOtherValue != null)
            {
                return changeByOtherValue;
            }
            return isnull ? defaultValue : value;
        }
    }

    /**
     * Ignores every override layer.
     */
    public Object getNormalObject()
    {
        return isnull ? defaultValue : value;
    }

    /**
     * The event's old value is the raw previous value, not the default. Listener and toPrimitive
     * notification runs before the owner's Event.
     */
    public void setObject(Object o)
    {
        Object oldv = value;
        value = o;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldv, value));
        propertyChanged();
    }

    /**
     * Raw stored value, returned even while isnull is true.
     */
    public Object getValue()
    {
        return value;
    }

    protected Object getV()
    {
        return isnull ? defaultValue : value;
    }

    /**
     * Subclasses that parse strings override this; otherwise both set and setUnitValue throw,
     * which loadFullChangeBy hits when it restores a unit value.
     */
    public void set(String value)
    {
        throw new UnsupportedFunctionException();
    }

    public void setUnitValue(String value)
    {
        set(value);
    }

    public void setEditorType(int i)
    {
        editorType = i;
    }

    public int getEditorType()
    {
        return editorType;
    }


    Object changeByOtherValue = null;
    Object changeByFmttValue = null;
    Object changeByBLValue = null;
    JetChangeBy changeBy = null;

    boolean changeByOthersAllowed = true;
    boolean changeByFmttAllowed = true;
    boolean changeByBLAllowed = true;
    /**
     * When the flag is off, the call is ignored and no event fires. Otherwise it writes into the
     * attached changeBy if present, else into changeByOtherValue. The event code is 0 here, 1 for
     * Fmtt and 2 for BL.
     */
    public final void setChangeByObject(Object obj)
    {
        if(changeByOthersAllowed)
        {
            Object old=null;
            if (changeBy != null )
            {
                old=changeBy.value;
                changeBy.setObject(obj);
            }
            else
            {
                old=changeByOtherValue;
                changeByOtherValue = obj;
            }
            propertyChanged(new ChangeByOtherEvent(this, name,old, obj, 0));
        }
    }

    public final void setChangeByFmtt(Object obj)
    {
        if (changeByFmttAllowed)
        {
            Object old = changeByFmttValue;
            changeByFmttValue = obj;
            ChangeByOtherEvent md = new ChangeByOtherEvent(this, name, old, obj, 1);
            propertyChanged(md);
        }
    }

    public final void setChangeByBL(Object obj)
    {
        if (changeByBLAllowed)
        {
            Object old = changeByBLValue;
            changeByBLValue = obj;
            ChangeByOtherEvent md = new ChangeByOtherEvent(this, name, old, obj, 2);
            propertyChanged(md);
        }
    }

    public final Object getChangeByObject()
    {
        if (changeBy != null )
        {
            return changeBy.getValue();
        }
        return changeByOtherValue;
    }

    public final Object getChangeByFmtt()
    {
        return changeByFmttValue;
    }

    public final Object getChangeByBL()
    {
        return changeByBLValue;
    }

    /**
     * These casts throw ClassCastException if a non-String override was stored.
     */
    public final String getChangeByObjectName()
    {
        return (String) getChangeByObject();
    }

    public final String getChangeByFmttName()
    {
        return (String) getChangeByFmtt();
    }

    public final String getChangeByBLName()
    {
        return (String) getChangeByBL();
    }

    public boolean isChangeByOther()
    {
        if ( changeBy!=null)
        {
            return changeBy.getValue() != null;
        }
        return changeByOtherValue != null;
    }

    public boolean isChagneByFmtt()
    {
        return changeByFmttValue != null;
    }

    public boolean isChangeByBL()
    {
        return changeByBLValue != null;
    }

    public JetChangeBy getChangeBy()
    {
        return changeBy;
    }

    public void setCanChangeByOthers(boolean b)
    {
        changeByOthersAllowed = b;
    }

    public void setCanChangeByFmtt(boolean b)
    {
        changeByFmttAllowed = b;
    }

    public void setCanChangeByBL(boolean b)
    {
        changeByBLAllowed = b;
    }

    public boolean canChangeByOthers()
    {
        return changeByOthersAllowed;
    }

    public boolean canChangeByFmtt()
    {
        return changeByFmttAllowed;
    }

    public boolean canChangeByBL()
    {
        return changeByBLAllowed;
    }

    /**
     * Layout: other, BEL, Fmtt, BEL, BL, then, if any override is active, BEL, the count of BELs
     * inside toUnitString, BEL and the unit string. The other field is written only when no
     * changeBy is attached. Example: other "a", no Fmtt, BL "b", unit "x\007y" gives a,"",b,1,x,y
     * joined by BEL. With no overrides it is just two BELs.
     */
    public String saveFullChangeBy()
    {
        StringBuffer sb = new StringBuffer();
        if ( isChangeByOther() && this.getChangeBy()==null)
        {
            sb.append(getChangeByObject());
        }
        else
        {
            sb.append("");
        }
        sb.append("\007");
        if ( isChagneByFmtt())
        {
            sb.append(getChangeByFmtt());
        }
        else
        {
            sb.append("");
        }
        sb.append("\007");
        if ( isChangeByBL())
        {
            sb.append(getChangeByBL());
        }
        else
        {
            sb.append("");
        }
        if( isChagneByFmtt() || isChangeByBL() || isChangeByOther())
        {
            sb.append("\007");
        	int n = countSeparators(toUnitString());
    		sb.append(String.valueOf(n));
    		sb.append("\007");
            sb.append(toUnitString());
        }
        return sb.toString();
    }

    /**
     * Counts occurrences of BEL, e.g. "x\007y" gives 1.
     */
    private static int countSeparators(String input)
    {
    	int i = 0;
    	int pos = input.indexOf("\007");
    	while( pos >= 0)
    	{	i ++; 
    		input = input.substring( pos + 1);
    		pos = input.indexOf("\007");
    	}
    	return i;
    }
    
    /**
     * A single field is taken as the other-layer value alone. Otherwise fields 0 to 2 fill the
     * three layers when non-empty, so at least three fields are expected. Field 3, if present, is
     * the count n; fields 4 to 4+n are rejoined with BEL and passed to setUnitValue. For the
     * example above, n=1 rejoins "x" and "y" into "x\007y".
     */
    public void loadFullChangeBy(String s)
    {
        String[] changebyString = JStringToolKit.splitString(s, "\007");
        if( changebyString.length == 1)
        {
        	setChangeByObject(changebyString[0]);
        }
        else
        {
        	if (changebyString[0].length() > 0)
        	{
        		setChangeByObject(changebyString[0]);
        	}
        	if (changebyString[1].length() > 0)
        	{
        		setChangeByFmtt(changebyString[1]);
        	}
        	if (changebyString[2].length() > 0)
        	{
        		setChangeByBL(changebyString[2]);
        	}
        	if( changebyString.length > 3)
        	{
        		int count = Integer.parseInt(changebyString[3]);
        		StringBuffer sb = new StringBuffer();
        		for( int i = 0; i < count ; i ++)
        		{
        			sb.append(changebyString[4+i]).append("\007");
        		}
    			sb.append(changebyString[4+count]);
    			setUnitValue(sb.toString());
        	}
        }
    }

    /**
     * Posts an AWT Event with id -1000 and the property name as argument; it only reaches the
     * owner, never the listeners.
     */
    public void propertyChanged()
    {
        if (owner != null)
            owner.handleEvent(new Event(this, 0L, -1000, 0, 0, 0, 0, name));
    }

    /**
     * Strips a trailing "_by" before calling owner.toPrimitive, so "color_by" becomes "color".
     * Listeners run from last added to first, even when there is no owner.
     */
    protected void propertyChanged(PropertyChangeEvent evt)
    {
        if (owner != null)
        {
            String n = evt.getPropertyName();
            if (n != null)
            {
                if (n.endsWith("_by"))
                    n = n.substring(0, n.length() - 3);
                owner.toPrimitive(n);
            }
        }
        for (int i = listenerCount; --i >= 0;)
        {
            listeners[i].propertyChange(evt);
        }
    }

    int listenerCount;
    PropertyChangeListener[] listeners;

    /**
     * Null is ignored and duplicates are kept, so a listener added twice is called twice. Storage
     * starts at 4 slots and doubles when full.
     */
    public final void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (listener == null)
        {
            return;
        }
        // The length-0 case covers the empty array left by removePropertyChangeListener after the
        // last listener goes.
        if (listeners == null || listeners.length == 0)
        {
            listeners = new PropertyChangeListener[4];
        }
        else if (listeners.length == listenerCount)
        {
            PropertyChangeListener[] tmp = new PropertyChangeListener[listenerCount + listenerCount];
            System.arraycopy(listeners, 0, tmp, 0, listenerCount);
            listeners = tmp;
        }
        listeners[listenerCount++] = listener;
    }

    /**
     * Removes only the last matching entry; an absent listener is a no-op. The array is cut to
     * exact size when free slots outnumber used ones, e.g. length 8 with 3 left becomes length 3.
     */
    public final void removePropertyChangeListener(PropertyChangeListener listener)
    {
        int index;
        if ((index = indexOfListener(listener)) != -1)
        {
            System.arraycopy(listeners, index + 1, listeners, index, --listenerCount - index);
            if ((listeners.length - listenerCount) > listenerCount)
            {
                PropertyChangeListener[] l = new PropertyChangeListener[listenerCount];
                System.arraycopy(listeners, 0, l, 0, listenerCount);
                listeners = l;
            }
        }
    }

    int indexOfListener(PropertyChangeListener listener)
    {
        if (listener != null)
        {
            for (int i = listenerCount; --i >= 0;)
            {
                if (listeners[i] == listener)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Default accepts every handle.
     */
    public boolean addToAtomicAction(String handle)
    {
        return true;
    }

    /**
     * Defaults to toString; saveFullChangeBy and the inspector getters both route through here,
     * and getInspValue ignores its tab and item indexes.
     */
    public String toUnitString()
    {
        return toString();
    }
    public String getInspValue(int tabIndex, int itemIndex)
    {
        return getInspValue();
    }
    public String getInspValue()
    {
        return toUnitString();
    }

    public void setEditFlag(int flag)
    {
        editFlag = flag;
    }

    public int getEditFlag()
    {
        return editFlag;
    }

    public JetObject getParent()
    {
        return owner;
    }

    /**
     * The first matching instanceof test wins, so the order fixes the code for a class that passes
     * more than one test. It returns 0 for none of them.
     */
    public int getPropType()
    {
        int t = 0;
        if (this instanceof JetBoolean)
        {
            t = 1;
        }
        else if (this instanceof JetColor)
        {
            t = 2;
        }
        else if (this instanceof JetEnumeration)
        {
            t = 3;
        }
        else if (this instanceof JetUnitNumber)
        {
            t = 4;
        }
        else if (this instanceof JetNumber)
        {
            t = 5;
        }
        else if (this instanceof JetImgProperty)
        {
            t = 7;
        }
        else if (this instanceof JetString)
        {
            t = 6;
        }
        else if (this instanceof JetVector)
        {
            t = 9;
        }
        else if (this instanceof JetCustomerProperty)
        {
            t = 8;
        }
        else if (this instanceof JetReference)
        {
            t = 10;
        }
        return t;
    }

    /**
     * A new array on each call.
     */
    public int [] getMatchingSqlType()
    {
        return new int[]{Types.OTHER};
    }

    /**
     * The transient flag lives in appendToPropManager; the constructor's registration does not
     * read it.
     */
    public void setTransient(boolean b)
    {
        appendToPropManager = b;
    }

    public boolean isTransient()
    {
        return appendToPropManager;
    }

    /**
     * Default accepts any text.
     */
    public boolean checkValue(String text, Component now)
    {
        return true;
    }

    /**
     * Compares effective values via getV, so unset properties compare by their defaults; override
     * layers are ignored. Two nulls are equal.
     */
    public boolean equal(JetProperty p)
    {
        int pv = 0;
        Object ov = getV();
        Object tv = p.getV();
        boolean bValue = false;
        if ((ov != null) && (tv != null))
            bValue = ov.equals(tv);
        else if ((ov == null) && (tv == null))
            bValue = true;
        else
            bValue = false;
        return bValue;
    }
}
