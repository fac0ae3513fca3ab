/*
 * Represents an embedded object element in a report. The constructor registers a set of attribute
 * properties, and the children are handled as JetRptOLEParam parameter entries. The
 * extra-parameter accessors read those children by position, and nameToProperty searches them by
 * name before falling back to the inherited lookup. Two static tables are shared by every
 * instance: propertyIndexMap gives each property name a fixed index, and propertyGroups sorts
 * property names into named groups. The groups are returned only while the object is editable.
 */
package jet.report.ole;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptRectangle;
import jet.util.HashVector;

public class JetRptOLEObject extends JetRptRectangle
{
    /**
     * Each property is owned by this object and registered under the name that
     * PropertyNameConstant.getNameByID returns for a fixed numeric ID.
     */
    public JetBoolean declaration;
    public JetString classid;
    public JetString codebase;
    public JetString type;
    public JetString archive;
    public JetString standby;
    public JetString usemap;
    public JetString name;
    public JetNumber tabindex;

    public JetString accesskey;
    public JetString lang;
    public JetString alt;
    public JetString title;

    public JetUnitNumber vspace;
    public JetUnitNumber hspace;

    public JetRptOLEObject()
    {
        // Most string properties default to the empty string and both spacing values to 0, while
        // archive and tabindex are created without an explicit default.
        declaration = new JetBoolean(this, PropertyNameConstant.getNameByID(621), false);
        classid = new JetString(this, PropertyNameConstant.getNameByID(580), "");
        codebase = new JetString(this, PropertyNameConstant.getNameByID(581), "");
        type = new JetString(this, PropertyNameConstant.getNameByID(1723), "");
        archive = new JetString(this, PropertyNameConstant.getNameByID(24));
        standby = new JetString(this, PropertyNameConstant.getNameByID(1583), "");
        usemap = new JetString(this, PropertyNameConstant.getNameByID(1744), "");
        name = new JetString(this, PropertyNameConstant.getNameByID(1277), "");
        tabindex = new JetNumber(this, PropertyNameConstant.getNameByID(1640));

        accesskey = new JetString(this, PropertyNameConstant.getNameByID(4), "");
        lang = new JetString(this, PropertyNameConstant.getNameByID(1194), "");
        alt = new JetString(this, PropertyNameConstant.getNameByID(8), "");
        title = new JetString(this, PropertyNameConstant.getNameByID(1708), "");

        vspace = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1749), 0);
        hspace = new JetUnitNumber(this, PropertyNameConstant.getNameByID(907), 0);

        setObjectType(1048578);
    }

    /**
     * get the extra parameters,from start to end,they are <param>-Element
     * @return the Vector object represent the <param>-Element
     */
    public Vector getExtraParams()
    {
        // Extra parameters are the children, in child order; each child must be a JetRptOLEParam,
        // because the casts here and in nameToProperty throw ClassCastException for any other
        // child.
        return getChildren();
    }

    /**
     *  get the extra parameter count of the OLEObject 
     * @return the parameters count for the OLEObject
     */
    public int getExtraParamSize()
    {
        // Counts every child, since all children are treated as parameters.
        return getChildren().size();
    }

    /**
     * get param-string for extra parameter with index
     * @param i param index
     * @return param-string for extra parameter with index
     */
    public JetString getExtraParamToJetString(int i)
    {
        // i must lie between 0 and getExtraParamSize()-1 or Vector.get throws; the result is a new
        // JetString with no owner, named after the parameter and carrying its plain or change-by
        // value as the parameter's flag selects.
        return ((JetRptOLEParam)getChildren().get(i)).toJetString();
    }

    /**
     * get param for extra parameter with index
     * @param i param index
     * @return param for extra parameter with index
     */
    public JetRptOLEParam getExtraParam(int i)
    {
        // Returns the parameter itself, so changes made through it act on this object's child.
        return (JetRptOLEParam)getChildren().get(i);
    }
    
    public boolean canBeBrowse()
    {
    	// Unlike its JetRptOLEParam children, which answer false, the object itself can be
    	// browsed.
    	return true;
    }
    
    public String getInstancePrefix()
    {
        return "OLEObject";
    }
    
    public JetProperty nameToProperty(String name){

       Vector v = this.getChildren();
       // A null child vector counts as no parameters.
       int nCount = ( v == null ? 0 : v.size() );
       
       for( int i = 0; i < nCount; i ++ ){
           JetRptOLEParam cell = (JetRptOLEParam) v.get(i);
           
           // Names match exactly and case-sensitively, and the first match wins when two
           // parameters share a name, so a parameter named like a built-in property hides that
           // property from this lookup.
           if( cell.getParamName().equals( name ) ){
               return cell.toJetString();
           }                     
       }

       // Only names that match no parameter reach the inherited lookup.
       return super.nameToProperty(name);
   }
    
    /**
     * Maps each property name to an index given in insertion order: border-bottom-width gets 0,
     * RTFID 1, and the last entry, ExternalID, 77. Moving or inserting an entry shifts every later
     * index, so anything relying on these indexes must change with it.
     */
    private final static HashMap propertyIndexMap = new HashMap(76);
    /**
     * Named groups of property names, each group a vector of names; every name listed in a group
     * is also a key of propertyIndexMap.
     */
    private final static HashVector propertyGroups = new HashVector(7);
    static
    {
        // Incremented after each put, so each name's index equals its position in the list.
        int index = 0;
        propertyIndexMap.put("border-bottom-width", new Integer(index++));
        propertyIndexMap.put("RTFID", new Integer(index++));
        propertyIndexMap.put("Suppressed", new Integer(index++));
        propertyIndexMap.put("SuppressedIfNoRecords", new Integer(index++));
        propertyIndexMap.put("AnchorDispValue", new Integer(index++));
        propertyIndexMap.put("padding-top", new Integer(index++));
        propertyIndexMap.put("UDORenderName", new Integer(index++));
        propertyIndexMap.put("ExportToXLS", new Integer(index++));
        propertyIndexMap.put("CodeBase", new Integer(index++));
        propertyIndexMap.put("Name", new Integer(index++));
        propertyIndexMap.put("padding-bottom", new Integer(index++));
        propertyIndexMap.put("LeftLine", new Integer(index++));
        propertyIndexMap.put("ExportToCSV", new Integer(index++));
        propertyIndexMap.put("border-right-width", new Integer(index++));
        propertyIndexMap.put("DisplayName", new Integer(index++));
        propertyIndexMap.put("clear", new Integer(index++));
        propertyIndexMap.put("Usemap", new Integer(index++));
        propertyIndexMap.put("margin-right", new Integer(index++));
        propertyIndexMap.put("Width", new Integer(index++));
        propertyIndexMap.put("Shadow", new Integer(index++));
        propertyIndexMap.put("Alt", new Integer(index++));
        propertyIndexMap.put("StandBy", new Integer(index++));
        propertyIndexMap.put("Invisible", new Integer(index++));
        propertyIndexMap.put("BorderColor", new Integer(index++));
        propertyIndexMap.put("Background", new Integer(index++));
        propertyIndexMap.put("padding-left", new Integer(index++));
        propertyIndexMap.put("ObjectIndex", new Integer(index++));
        propertyIndexMap.put("Type", new Integer(index++));
        propertyIndexMap.put("Lang", new Integer(index++));
        propertyIndexMap.put("TopLine", new Integer(index++));
        propertyIndexMap.put("HSpace", new Integer(index++));
        propertyIndexMap.put("ShadowColor", new Integer(index++));
        propertyIndexMap.put("Y", new Integer(index++));
        propertyIndexMap.put("float", new Integer(index++));
        propertyIndexMap.put("X", new Integer(index++));
        propertyIndexMap.put("Alignment", new Integer(index++));
        propertyIndexMap.put("padding-right", new Integer(index++));
        propertyIndexMap.put("border-left-color", new Integer(index++));
        propertyIndexMap.put("VSpace", new Integer(index++));
        propertyIndexMap.put("border-top-color", new Integer(index++));
        propertyIndexMap.put("TabIndex", new Integer(index++));
        propertyIndexMap.put("margin-top", new Integer(index++));
        propertyIndexMap.put("UDOName", new Integer(index++));
        propertyIndexMap.put("z-order", new Integer(index++));
        propertyIndexMap.put("BottomLine", new Integer(index++));
        propertyIndexMap.put("TOCAnchor", new Integer(index++));
        propertyIndexMap.put("refMode", new Integer(index++));
        propertyIndexMap.put("margin-left", new Integer(index++));
        propertyIndexMap.put("Height", new Integer(index++));
        propertyIndexMap.put("BorderWidth", new Integer(index++));
        propertyIndexMap.put("Title", new Integer(index++));
        propertyIndexMap.put("margin-bottom", new Integer(index++));
        propertyIndexMap.put("position", new Integer(index++));
        propertyIndexMap.put("border-left-width", new Integer(index++));
        propertyIndexMap.put("border-bottom-color", new Integer(index++));
        propertyIndexMap.put("Name_", new Integer(index++));
        propertyIndexMap.put("border-top-width", new Integer(index++));
        propertyIndexMap.put("ExternalCSSClassValue", new Integer(index++));
        propertyIndexMap.put("Accesskey", new Integer(index++));
        propertyIndexMap.put("UDOResultName", new Integer(index++));
        propertyIndexMap.put("id", new Integer(index++));
        propertyIndexMap.put("Style", new Integer(index++));
        propertyIndexMap.put("Declare", new Integer(index++));
        propertyIndexMap.put("RightLine", new Integer(index++));
        propertyIndexMap.put("Archive", new Integer(index++));
        propertyIndexMap.put("RecordLocation", new Integer(index++));
        propertyIndexMap.put("WebStyleGroup", new Integer(index++));
        propertyIndexMap.put("ClassID", new Integer(index++));
        propertyIndexMap.put("display", new Integer(index++));
        propertyIndexMap.put("border-right-color", new Integer(index++));
        propertyIndexMap.put("WebStyleName", new Integer(index++));
        propertyIndexMap.put("ColumnIndex", new Integer(index++));
        propertyIndexMap.put("StyleName", new Integer(index++));
        propertyIndexMap.put("class", new Integer(index++));
        propertyIndexMap.put("RowIndex", new Integer(index++));
        propertyIndexMap.put("ExportToDHTML", new Integer(index++));
        propertyIndexMap.put("ExternalStyle", new Integer(index++));
        propertyIndexMap.put("ExternalID", new Integer(index++));


        //setup group information
        {
            // Each group is built in its own block so the next block can declare key and
            // properties again; each vector's initial capacity equals the number of names it
            // receives.
            String key;
            Vector properties;
            key = "Geometry";
            properties = new Vector(4);
            
            properties.add("X");
            properties.add("Y");
            properties.add("Width");
            properties.add("Height");
            propertyGroups.put(key, properties);
        } 
        
        {
         String key;
         Vector properties;
         key = "Color";
         properties = new Vector(1); 
         // A group with a single name still gets its own vector.
         properties.add("Background");
         propertyGroups.put(key, properties);
        }
        
        {
            String key;
            Vector properties;
            key = "CSS";
            properties = new Vector(3);
            // The lowercase class key is a separate name from ClassID, which belongs to Object
            // Settings.
            properties.add("Style");
            properties.add("class");
            properties.add("ExternalCSSClassValue");
            propertyGroups.put(key, properties);
        }              

        {
           String key;
           Vector properties;
           key = "Others";
           properties = new Vector(6); 
           // Position, export, visibility, suppression and record-location names are gathered
           // here.
           properties.add("position");           
           properties.add("ExportToDHTML");
           properties.add("Invisible");
           properties.add("Suppressed");
           properties.add("SuppressedIfNoRecords");
           properties.add("RecordLocation");
           propertyGroups.put(key, properties);
        }
        
        {
           String key;
           Vector properties;
           key = "Excel";
           properties = new Vector(2);
           // Column and row index names form their own group.
           properties.add("ColumnIndex");
           properties.add("RowIndex");
           propertyGroups.put(key, properties);
        }  
        
        {
            String key;
            Vector properties;
            key = "Border";
            properties = new Vector(6);
            // The overall width and colour sit together with one line setting for each side.
            properties.add("BorderWidth");
            properties.add("TopLine");
            properties.add("BottomLine");
            properties.add("LeftLine");
            properties.add("RightLine");
            properties.add("BorderColor");
            propertyGroups.put(key, properties);
         }
        
        {
            // store the property name for OLEObject property
            String key = "Object Settings";
            // Fourteen names, listed in this order, each also a key of propertyIndexMap.
            Vector properties;
            properties = new Vector(14);
            properties.add("Declare");
            properties.add("ClassID");
            properties.add("CodeBase");
            properties.add("Type");
            properties.add("Archive");
            properties.add("StandBy");
            properties.add("Usemap");
            properties.add("Name");
            properties.add("TabIndex");
            properties.add("Accesskey");
            properties.add("Alt");
            properties.add("Title");
            properties.add("VSpace");
            properties.add("HSpace");
            propertyGroups.put(key, properties);
        }
    }

    public HashMap getIndecialMap()
    {
        // Returns the single static map shared by every instance, so any change a caller makes to
        // it affects all OLE objects.
        return propertyIndexMap;
    }
    
    public HashVector getPropGrpsDesc()
    {
        // Groups are offered only while the inherited bEditable flag is true; otherwise callers
        // get null and must handle it.
        if (bEditable)
            return propertyGroups;
        else
            return null;
    }
        
}
