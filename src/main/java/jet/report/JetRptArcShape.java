/*
 * Models an arc shape report object with a start angle and an arc angle. The angles live in the
 * int fields iNStartAngle and iNArcAngle, which the getters and writePrim read and setInt writes.
 * In edit mode, setEditable wraps them in JetNumber properties, and toPrimitive copies edited
 * values back into the ints. Static tables supply the shared metadata: angle names mapped to their
 * ids, an ordinal for every property name, and property groups for the editor.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptArcShape extends JetRptGTBox
{
  /**
   * Null until setEditable runs; while arcAngle is null, toPrimitive does nothing, not even for
   * other property names.
   */
  public JetNumber startAngle;
  public JetNumber arcAngle;
  /**
   * Defaults set by the constructor are 0 and 180, an arc starting at 0 that spans 180.
   */
  public int iNStartAngle;
  public int iNArcAngle;

  private boolean primPropsLoaded=false;
  private Hashtable primPropTable=new Hashtable();	
  /**
   * Built on the first call from the superclass table plus the two angle ids, then returned
   * unchanged on later calls.
   */
  public Hashtable getPrimProp()
  {
        if ( !primPropsLoaded ){
                primPropsLoaded=true;	
                primPropTable=super.getPrimProp();
                primPropTable.put("StartAngle",new Integer(109));
                primPropTable.put("ArcAngle",new Integer(110));
        }
        return primPropTable;
  }

  public void setEditable()
  {
  	super.setEditable();
  	// The properties are seeded from the current ints, so values set through setInt beforehand
  	// appear in the editor.
  	this.initAngleProperties();
  	closeAllPropertyChangeByOfGeometryObject();
  }

  public JetRptArcShape()
  {
    // Accounts for the two angle primitives this class adds in getPrimProp and writePrim.
    primProSize+=2;
    this.iNStartAngle=0;
    // Default shape is an arc that starts at 0 and spans 180. initAngleProperties copies the current
    // values.
    this.iNArcAngle=180;
    this.setObjectType(18);
    style.setDefault(JRObjectTemplate.ARCSHAPE_STL);
    // Makes sure the arc style is in the style list, creating the list or inserting the style at
    // its front; the contains check keeps it from being added twice.
    if (style.getList() == null){
	    Vector tmpVect = new Vector();
			tmpVect.add(ARCSHAPE_STL);	
  		style.setList(tmpVect);
    }else{
	    if (!style.getList().contains(ARCSHAPE_STL)){
   		  style.getList().insertElementAt(ARCSHAPE_STL,0);
	    }
    }
    closeAllPropertyChangeByOfGeometryObject();
  }
  /**
   * Same ids as in getPrimProp; toPrimitive and setInt dispatch on them, and any other name goes
   * to the superclass.
   */
  private static Hashtable angleIdByName = new Hashtable();
  static{
     angleIdByName.put("StartAngle", new Integer(109));
     angleIdByName.put("ArcAngle", new Integer(110));
  }

  /**
   * Ordinals follow the order of the puts, starting at 0: StartAngle is 0, BottomAttachRow 1 and
   * ArcAngle 16, across 55 names in total. The map is static and shared, and getIndecialMap
   * returns it.
   */
  private static final HashMap indexByName = new HashMap(51);
  static
  {
	  int i = 0;
	  indexByName.put("StartAngle", new Integer(i++));
	  indexByName.put("BottomAttachRow", new Integer(i++));
	  indexByName.put("SuppressedIfNoRecords", new Integer(i++));
	  indexByName.put("class", new Integer(i++));
	  indexByName.put("ObjectIndex", new Integer(i++));
	  indexByName.put("Suppressed", new Integer(i++));
	  indexByName.put("RTFID", new Integer(i++));
	  indexByName.put("BottomAttach", new Integer(i++));
	  indexByName.put("Style", new Integer(i++));
	  indexByName.put("Width", new Integer(i++));
	  indexByName.put("Height", new Integer(i++));
	  indexByName.put("TopAttachPosY", new Integer(i++));
	  indexByName.put("TopAttachPosX", new Integer(i++));
	  indexByName.put("Name_", new Integer(i++));
	  indexByName.put("ExportToCSV", new Integer(i++));
	  indexByName.put("float", new Integer(i++));
	  indexByName.put("ArcAngle", new Integer(i++));
	  indexByName.put("refMode", new Integer(i++));
	  indexByName.put("clear", new Integer(i++));
	  indexByName.put("ColumnIndex", new Integer(i++));
	  indexByName.put("DisplayName", new Integer(i++));
	  indexByName.put("id", new Integer(i++));
	  indexByName.put("BorderStyle", new Integer(i++));
	  indexByName.put("BorderWidth", new Integer(i++));
	  indexByName.put("Background", new Integer(i++));
	  indexByName.put("Invisible", new Integer(i++));
	  indexByName.put("WebStyleName", new Integer(i++));
	  indexByName.put("position", new Integer(i++));
	  indexByName.put("z-order", new Integer(i++));
	  indexByName.put("TopAttachCol", new Integer(i++));
	  indexByName.put("UDOResultName", new Integer(i++));
	  indexByName.put("ExternalCSSClassValue", new Integer(i++));
	  indexByName.put("AnchorDispValue", new Integer(i++));
	  indexByName.put("TopAttach", new Integer(i++));
	  indexByName.put("RowIndex", new Integer(i++));
	  indexByName.put("BottomAttachPosY", new Integer(i++));
	  indexByName.put("RecordLocation", new Integer(i++));
	  indexByName.put("BottomAttachPosX", new Integer(i++));
	  indexByName.put("TopAttachRow", new Integer(i++));
	  indexByName.put("TOCAnchor", new Integer(i++));
	  indexByName.put("UDORenderName", new Integer(i++));
	  indexByName.put("WebStyleGroup", new Integer(i++));
	  indexByName.put("BottomAttachCol", new Integer(i++));
	  indexByName.put("ExportToDHTML", new Integer(i++));
	  indexByName.put("ExportToXLS", new Integer(i++));
	  indexByName.put("BorderColor", new Integer(i++));
	  indexByName.put("UDOName", new Integer(i++));
	  indexByName.put("Y", new Integer(i++));
	  indexByName.put("display", new Integer(i++));
	  indexByName.put("X", new Integer(i++));
	  indexByName.put("StyleName", new Integer(i++));
	  indexByName.put("ExternalTitle", new Integer(i++));
	  indexByName.put("Lang", new Integer(i++));
	  indexByName.put("ExternalStyle", new Integer(i++));
	  indexByName.put("ExternalID", new Integer(i++));
  }

  public void toPrimitive( String propName )
  {
    if( this.arcAngle != null )
    {
      int primValue = 0;
      int nGrp = 0;
      String grpName = null;
      // Names other than the two angles are handed to the superclass.
      Integer auxProp = (Integer)angleIdByName.get(propName);
      if (auxProp == null){
		  super.toPrimitive(propName);
		  return;
      }
      int pt = auxProp.intValue();
      switch(pt)
      {
      case 109:
        // Copies the edited JetNumber value into the int field that the getters and writePrim
        // read.
        this.iNStartAngle = this.startAngle.get();
        break;
      case 110:
        this.iNArcAngle = this.arcAngle.get();
        break;
      }

      if (grpName != null)
		  this.addPrimByF(grpName, pt);
    }
  }

  /**
   * Maps a group name to the property names shown under it; the table is static and shared by all
   * arc shapes.
   */
  static HashVector propGroups=new HashVector(6);
  static
  {
	  String Geometry = "Geometry";
      Vector vectGeometry=new Vector(4);
	  vectGeometry.add("TopAttachPosX");
	  vectGeometry.add("TopAttachPosY");
	  vectGeometry.add("BottomAttachPosX");
	  vectGeometry.add("BottomAttachPosY");
	  propGroups.put(Geometry,vectGeometry);

	  String Color = "Color";
	  Vector vectColor = new Vector(1);
	  vectColor.add("Background");
	  propGroups.put(Color,vectColor);

	  String CSS = "CSS";
	  Vector vectCSS = new Vector(2);
	  vectCSS.add("Style");
	  vectCSS.add("class");
	  propGroups.put(CSS,vectCSS);
		  
	  String Others ="Others";
	  Vector vectOthers = new Vector(4);
	  vectOthers.add("ExportToDHTML");
	  vectOthers.add("Invisible");
	  vectOthers.add("SuppressedIfNoRecords");
	  vectOthers.add("RecordLocation");
	  propGroups.put(Others,vectOthers);

	  String ArcProperty="ArcProperty";
	  Vector az=new Vector(5);
	  az.add("StartAngle");
	  az.add("ArcAngle");
	  az.add("BorderColor");
	  az.add("BorderStyle");
	  az.add("BorderWidth");
	  propGroups.put(ArcProperty,az);

	  String Accessibility="Accessibility";
	  Vector az1=new Vector(5);
	  az1.add("ExternalCSSClassValue");
	  az1.add("ExternalID");
	  az1.add("ExternalStyle");
	  az1.add("Lang");
	  az1.add("ExternalTitle");
	  propGroups.put(Accessibility,az1);
  }

  public HashVector getPropGrpsDesc()
  {
    // Groups are offered only in edit mode; otherwise null is returned.
    if (this.bEditable)
      return this.propGroups;
    else 
      return null;
  }

  public String getInstancePrefix()
  {
    return "ArcShape";
  }
  
  public String getPrefix()
  {
    // Unlike getInstancePrefix, this is the localized text looked up under the "ArcShape" message
    // key.
    return JResource.getMessage("ArcShape");
  }

  public int getStartAngle(JRObjectResult obj)
  {
    // obj is not used; every result gets the stored angle.
    return this.iNStartAngle;
  }

  public int getArcAngle(JRObjectResult obj)
  {
    return this.iNArcAngle;
  }

  public void setInt(String propName, int propValue, int depth)
  {
	  int primValue = 0;
	  int nGrp = 0;
	  // Angle names update only the int fields, not the JetNumber properties, so an open editor
	  // keeps showing the old values until initAngleProperties runs again.
	  Integer auxProp = (Integer)angleIdByName.get(propName);
	  if (auxProp == null){
		  super.setInt(propName, propValue, depth);
	  }else{
		  primValue = auxProp.intValue();
	  }
	  boolean primPrima = true;
	  switch(primValue)
	  {
	  case 109:
	    this.iNStartAngle = propValue;
	    break;
	  case 110:
	    this.iNArcAngle = propValue;
	    break;
	  default:
	    primPrima = false;
	  }
	  if (!primPrima)
		  super.setInt(propName, propValue, depth);
  }

  public short writePrim( short idx, HashVector h, DataOutput out )
    throws IOException
  {
    Short i = null;
    // The superclass writes its primitives first and returns the next free index.
    idx = super.writePrim(idx, h, out);
    
    i = (Short)h.get("StartAngle");
    // The index is looked up by name in the shared table and assigned only when it is missing. For
    // example, if super returns 20 and neither name is present, StartAngle gets 20, ArcAngle gets
    // 21, and 22 is returned.
    if (i == null)
    {
      i = new Short(idx ++);
      h.put("StartAngle", i);
    }
    WriterTool.writePrimUnit( i, false, this.iNStartAngle, null, out, 5 );
    
    i = (Short)h.get("ArcAngle");
    if (i == null)
    {
      i = new Short(idx ++);
      h.put("ArcAngle", i);
    }
    WriterTool.writePrimUnit( i, false, this.iNArcAngle , null, out, 5 );
    
    return idx;
  }
  		public HashMap getIndecialMap()
		{
			return indexByName;
		}

/**
 * Creates the editable angle properties with the current values of the int fields. toPrimitive
 * later copies their values back into those fields.
 */
private void initAngleProperties() 
{
// Each call replaces any earlier property objects with new ones.
this.startAngle = new JetNumber(this, "StartAngle");
this.arcAngle = new JetNumber(this, "ArcAngle");
this.startAngle.set(this.iNStartAngle);
this.arcAngle.set(this.iNArcAngle);
}

}
