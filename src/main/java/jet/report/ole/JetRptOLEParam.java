package jet.report.ole;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;

public class JetRptOLEParam extends JetRptObject
{
    private JetString paramName;
    private JetString paramValue;
    private JetBoolean isChangeBy;

    public JetRptOLEParam()
    {
        // Runs before the three properties below are created.
        removePropertiesAndGroups();

        paramName = new JetString(this, PropertyNameConstant.getNameByID(1351), "");
        paramValue = new JetString(this, PropertyNameConstant.getNameByID(1352), "");
        isChangeBy = new JetBoolean(this, PropertyNameConstant.getNameByID(1089), false);
        // name and change-by flag cannot be changed by others
        paramName.setCanChangeByOthers(false);
        isChangeBy.setCanChangeByOthers(false);
    }

    /**
     * construct one param of the JetRptOLEParam
     * @param name the param name
     * @param value the param value
     * @param changeBy flag which means whether the JetProperty is changeBy or not
     */
    public JetRptOLEParam(String name, Object value, boolean changeBy)
    {
        this();
        paramName.set(name);
        // In change-by mode the value goes only to the change-by slot, and the plain value stays
        // at its default "". Strings use set; other objects use setObject.
        if (!changeBy)
        {
            if (value instanceof String)
            {
                paramValue.set((String)value);
            }
            else
            {
                paramValue.setObject(value);
            }
        }
        else
        {
            paramValue.setChangeByObject(value);
        }
        isChangeBy.set(changeBy);
    }

    /**
     * get the param name
     * @return the param name
     */
    public String getParamName()
    {
        return paramName.get();
    }

    /**
     * get the param value
     * @return the param value
     */
    public Object getParamValue()
    {
        // The flag decides which of the two stored values counts.
        if (!isChangeBy.get())
        {
            return paramValue.getObject();
        }
        else
        {
            return paramValue.getChangeByObject();
        }
    }

    /**
     * reset the param value
     * @param value the param new value
     */
    public void resetParamValue(Object value, boolean changeBy)
    {
        if (!changeBy)
        {
            // Clears any earlier change-by value so a stale one is not kept. The change-by path
            // leaves the plain value untouched.
            paramValue.setChangeByObject(null);
            if (value instanceof String)
            {
                paramValue.set((String)value);
            }
            else
            {
                paramValue.setObject(value);
            }
        }
        else
        {
            paramValue.setChangeByObject(value);
        }
        isChangeBy.set(changeBy);
    }

    /**
     * return the flag whether the JetProperty is changeBy or not
     */
    public boolean getIsChangeBy()
    {
        return isChangeBy.get();
    }

    public String getInstancePrefix()
    {
        return "OLEParameter";
    }
    
    public boolean canBeBrowse()
    {
    	return false;
    }
    
    public String toString()
    {
        // Format is name:value:flag, for example "Loop:true:false". A value containing ':' makes
        // it ambiguous.
        StringBuffer str = new StringBuffer();
        str.append(getParamName());
        str.append(":");
        str.append(getParamValue());
        str.append(":");
        str.append(getIsChangeBy());
        return str.toString();
    }

    public JetString toJetString()
    {
        // A new ownerless JetString named after the param. It copies only the value that the flag
        // selects.
        JetString temp = new JetString(null, paramName.get(), "");
        if (isChangeBy.get())
        {
            temp.setChangeByObject(paramValue.getChangeByObject());
        }
        else
        {
            temp.setObject(paramValue.getObject());
        }

        return temp;
    }
    /*-----------------------------------------------------------------*
    *	static followings
    -------------------------------------------------------------------*/
   private final static HashMap indexMap = new HashMap(3);
   
   static
   {
      // Positions 0 to 2 in insertion order.
      int index = 0;
      
      indexMap.put("ParamName",         new Integer(index++));
      indexMap.put("IsChangeBy",        new Integer(index++));
      indexMap.put("ParamValue",        new Integer(index++));
   }
   
   public HashMap getIndecialMap()
   {
      return indexMap;
   }
}
